package com.novell.nps.gadgets.registration;

import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The DOMNodeQueryInfo implements the QueryInfo interface for situations where
 * those methods will be called on a configuration object that is represented as
 * DOM Nodes.
 * 
 */
public class DOMNodeQueryInfo implements QueryInfo
{
  private Node theNode = null;

  /**
   * Store a calculated value so it can be set and retrieved during one pass of
   * the request processing
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setValue(java.lang.Object)
   */
  private Object nodeValue = null;

  /**
   * stores the last error that occured concerning an input. Errors are String
   * constants:
   * 
   * Missing_Reqired - input was marked as required, but no input was supplied
   * 
   * Failed_Verification - input was marked as verify, but input was not same as
   * verifying input
   */
  private String error = null;
  static final String MISSING_REQUIRED_ERROR = "Missing_Reqired";
  static final String FAILED_VERIFICATION_ERROR = "Failed_Verification";

  /** different values for <ldapAttrType></ldapAttrType> */
  static final String LDAP_ATTR_TYPE_MULTI_STRING = "MULTI_STRING";
  static final String LDAP_ATTR_TYPE_STRING = "STRING";
  static final String LDAP_ATTR_TYPE_BYTE_ARRAY = "BYTE_ARRAY";

  // private so no one can use this
  private DOMNodeQueryInfo()
  {
  }

  /**
   * DOM Node constructor
   * <p/>
   * 
   * @param theNodeIn
   *            a Node that is assumed to be the representation of a QueryInfo
   *            object
   */
  public DOMNodeQueryInfo(Node theNodeIn)
  {
    this.theNode = theNodeIn;
  }

  /**
   * Get the identifying name for this input
   * 
   * @return the value stored in the name attribute
   */
  public String getName()
  {
    return getAttribValue("name"); //$NON-NLS-1$
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setName(java.lang.String)
   */
  public void setName(String nameIn)
  {
  }

  /**
   * Store a calculated value so it can be used during its processing
   * 
   * @param objectIn
   *            the Object to store as the value
   */
  public void setValue(Object objectIn)
  {
    this.nodeValue = objectIn;
  }

  /**
   * Get an Object with a specified value If no value was set then the value
   * attribute from the xml is used
   * 
   * @return object containing the value
   */
  public Object getValue()
  {
    Object objectToReturn = nodeValue;

    if (objectToReturn == null)
    {
      objectToReturn = getAttribValue("value"); //$NON-NLS-1$
    }

    return objectToReturn;
  }

  /**
   * Priorities determine the order in which the query infos will be processed
   * and the presented. Together with row keys these will determine where the
   * item is placed on the row Possible values for this field are: integer
   * values
   * 
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setPriority(java.lang.String)
   */
  public void setPriority(String priorityIn)
  {
  }

  /**
   * Get the priority associated with this queryInfo. The priorities will be
   * sorted from least to greatest meaning that those with lower priorities will
   * be processed first. If there are two with the same priority there is no
   * determination on input order.
   */
  public String getPriority()
  {
    return getAttribValue("priority"); //$NON-NLS-1$
  }

  /**
   * If an input is to be verified then user will be required to re-enter the
   * input a second time to ensure that the won't have an issue with their first
   * entry. A value of true will mean that this extra check is to be done, false
   * will cause the second entry to be ignored and only the first entry will be
   * used.
   * 
   * @return true if the user is to verify the input, false if not
   */
  public boolean mustVerify()
  {
    boolean booReturn = false;
    String verifyStr = getAttribValue("verify"); //$NON-NLS-1$

    if (verifyStr != null && verifyStr.equals("yes")) //$NON-NLS-1$
    {
      booReturn = true;
    }

    return booReturn;
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setVerify(boolean)
   */
  public void setVerify(boolean verifyFlag)
  {
  }

  /**
   * Verify that 2 inputs are same Checks the verify attribute of the node. If
   * it is not set to "yes" then the 2 inputs need not be the same, hence true
   * is returned. If it is set to "yes" and the 2 inputs are the same, then true
   * is returned If it is set to "yes" and the 2 inputs are not the same, then
   * false is returned
   * 
   */
  public boolean verify(String inputOne, String inputTwo)
  {
    boolean booReturn = true;

    if (mustVerify())
    {
      booReturn = inputOne.equals(inputTwo);
    }

    // set or unset error
    if (booReturn == false)
    {
      this.error = FAILED_VERIFICATION_ERROR;
    }
    else
    {
      if (error != null && error.equals(FAILED_VERIFICATION_ERROR))
      {
        error = null;
      }
    }

    return booReturn;
  }

  /**
   * For items with automatically generated values the value is calculated
   * first. The given input is then stored as the value and checked against the
   * required flag.
   */
  public boolean validate(String input,
      RegistrationGadget parent,
      HttpServletRequest req,
      PortalSession portalSession)
  {
    boolean booReturn = true;

    if (isAutoGen())
    {
      setValue(ItemValueCalculator.getItemValue(this, parent, req, portalSession));
    }

    setValue(input);
    booReturn = !isRequired() || (input != null && input.length() != 0);

    if (!booReturn)
    {
      error = MISSING_REQUIRED_ERROR;
    }
    else
    {
      if (error != null && error.equals(MISSING_REQUIRED_ERROR))
      {
        error = null;
      }
    }

    return booReturn;
  }

  /**
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#getType()
   */
  public int getType()
  {
    int intReturn = TYPE_UNKNOWN;

    String typeString = getAttribValue("type"); //$NON-NLS-1$

    if (typeString != null)
    {
      if (typeString.equals("text")) //$NON-NLS-1$
      {
        intReturn = TYPE_TEXT;
      }
      else if (typeString.equals("password")) //$NON-NLS-1$
      {
        intReturn = TYPE_PASSWORD;
      }
      else if (typeString.equals("radio")) //$NON-NLS-1$
      {
        intReturn = TYPE_RADIO;
      }
      else if (typeString.equals("checkbox")) //$NON-NLS-1$
      {
        intReturn = TYPE_CHECKBOX;
      }
      else if (typeString.equals("hidden")) //$NON-NLS-1$
      {
        intReturn = TYPE_HIDDEN;
      }
      else if (typeString.equals("file")) //$NON-NLS-1$
      {
        intReturn = TYPE_FILE;
      }
      else if (typeString.equals("select")) //$NON-NLS-1$
      {
        intReturn = TYPE_SELECT;
      }
      else if (typeString.equals("submit")) //$NON-NLS-1$
      {
        intReturn = TYPE_SUBMIT;
      }
      else if (typeString.equals("button")) //$NON-NLS-1$
      {
        intReturn = TYPE_BUTTON;
      }
    }

    return intReturn;
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setType(int)
   */
  public void setType(int typeIn)
  {
  }

  /**
   * Get the text representation of this QueryInfo
   */
  public String toXML()
  {
    StringBuffer returnValue = new StringBuffer();

    returnValue.append("<input"); //$NON-NLS-1$

    String name = getName();

    if (name != null)
    {
      returnValue.append(" name=\""); //$NON-NLS-1$
      returnValue.append(name);
      returnValue.append("\""); //$NON-NLS-1$
    }

    String value = (String) getValue();

    if (value != null)
    {
      returnValue.append(" value=\""); //$NON-NLS-1$
      returnValue.append(escapeAttribute(value));
      returnValue.append("\""); //$NON-NLS-1$
    }

    int size = getSize();

    if (size > 0)
    {
      returnValue.append(" size=\""); //$NON-NLS-1$
      returnValue.append(String.valueOf(size));
      returnValue.append("\""); //$NON-NLS-1$
    }

    int maxLength = getMaxLength();

    if (maxLength > 0)
    {
      returnValue.append(" maxlength=\""); //$NON-NLS-1$
      returnValue.append(String.valueOf(maxLength));
      returnValue.append("\""); //$NON-NLS-1$
    }

    int type = getType();

    returnValue.append(" type=\""); //$NON-NLS-1$
    returnValue.append(getTypeString(type));
    returnValue.append("\""); //$NON-NLS-1$

    String prompt = getPrompt();

    if (prompt != null)
    {
      returnValue.append(" prompt=\""); //$NON-NLS-1$
      returnValue.append(prompt);
      returnValue.append("\""); //$NON-NLS-1$
    }

    if (isRequired())
    {
      returnValue.append(" required=\"yes\""); //$NON-NLS-1$
    }

    if (mustVerify())
    {
      returnValue.append(" verify=\"yes\""); //$NON-NLS-1$
    }

    String priority = getPriority();

    if (priority != null)
    {
      returnValue.append(" priority=\""); //$NON-NLS-1$
      returnValue.append(priority);
      returnValue.append("\""); //$NON-NLS-1$
    }

    if (error != null)
    {
      returnValue.append(" error=\""); //$NON-NLS-1$
      returnValue.append(error);
      returnValue.append("\""); //$NON-NLS-1$
    }

    if (getType() == TYPE_SELECT)
    {
      // possibly options to print out
      returnValue.append(">"); //$NON-NLS-1$

      String optionsXML = getOptionsXML();

      if (optionsXML != null)
      {
        returnValue.append(optionsXML);
      }

      returnValue.append("</input>"); //$NON-NLS-1$
    }
    else
    {
      returnValue.append("/>"); //$NON-NLS-1$
    }

    return returnValue.toString();
  }

  /**
   * Encodes the XML special characters of a String for use inside a quoted
   * attribute value
   */
  private static String escapeAttribute(String text)
  {
    StringBuffer escaped = new StringBuffer(text.length());

    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);

      switch (c)
      {
        case '&':
          escaped.append("&amp;"); //$NON-NLS-1$
          break;
        case '<':
          escaped.append("&lt;"); //$NON-NLS-1$
          break;
        case '>':
          escaped.append("&gt;"); //$NON-NLS-1$
          break;
        case '"':
          escaped.append("&quot;"); //$NON-NLS-1$
          break;
        case '\'':
          escaped.append("&#39;"); //$NON-NLS-1$
          break;
        default:
          escaped.append(c);
          break;
      }
    }

    return escaped.toString();
  }

  /**
   * If this QueryInfo represents a list of options, then we must return those
   * options. If there are none available, an empty String will be returned.
   */
  private String getOptionsXML()
  {
    StringBuffer optionsXML = new StringBuffer();
    // look for children
    QueryInfoOption[] options = getOptions();

    if ((options != null) && (options.length > 0))
    {
      // we have options to fill in
      for (int i = 0; i < options.length; i++)
      {
        optionsXML.append((options[i]).toXML());
      }
    }

    return optionsXML.toString();
  }

  /**
   * Returns a string representation of the specified type
   */
  private String getTypeString(int type)
  {
    String typeString = null;

    switch (type)
    {
      case TYPE_PASSWORD:
        typeString = "password"; //$NON-NLS-1$
        break;

      case TYPE_RADIO:
        typeString = "radio"; //$NON-NLS-1$
        break;

      case TYPE_CHECKBOX:
        typeString = "checkbox"; //$NON-NLS-1$
        break;

      case TYPE_HIDDEN:
        typeString = "hidden"; //$NON-NLS-1$
        break;

      case TYPE_FILE:
        typeString = "file"; //$NON-NLS-1$
        break;

      case TYPE_SELECT:
        typeString = "select"; //$NON-NLS-1$
        break;

      case TYPE_SUBMIT:
        typeString = "submit"; //$NON-NLS-1$
        break;

      case TYPE_BUTTON:
        typeString = "button"; //$NON-NLS-1$
        break;

      default:
        typeString = "text"; //$NON-NLS-1$
        break;
    }

    return typeString;
  }

  /**
   * Prompts are the visible description of the User Input area The returned
   * prompt can be used when re-prompting the user after their input fails to
   * validate.
   * 
   * @return the prompt String for this item
   */
  public String getPrompt()
  {
    return getAttribValue("prompt"); //$NON-NLS-1$
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setPrompt(java.lang.String)
   */
  public void setPrompt(String promptIn)
  {
  }

  /**
   * Determine whether the User Input is Mandatory or not.
   * 
   */
  public boolean isRequired()
  {
    boolean booReturn = false;
    String requiredStr = getAttribValue("required"); //$NON-NLS-1$

    if (requiredStr != null && requiredStr.equals("yes")) //$NON-NLS-1$
    {
      booReturn = true;
    }

    return booReturn;
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setRequired(boolean)
   */
  public void setRequired(boolean requiredIn)
  {
  }

  /**
   * Find out to which ldap attribute this QueryInfo's value is mapped
   * 
   * @return String representing which ldap attribute this QueryInfo's value is
   *         mapped to, null if it doesn't map
   */
  public String getLDAPMap()
  {
    return getAttribValue("ldapMap");
  }

  /**
   * Find out whether the mapped LDAP attribute is a multi-valued string, a
   * single-valued string or a byte array
   * 
   * @return int representing the kind of the mapped attribute; single string
   *         if not specified
   */
  public int getLDAPAttrType()
  {
    int intReturn = TYPE_TEXT;

    String typeString = getAttribValue("ldapAttrType");

    if (typeString != null)
    {
      if (typeString.equals(LDAP_ATTR_TYPE_MULTI_STRING))
      {
        intReturn = TYPE_PASSWORD;
      }
      else if (typeString.equals(LDAP_ATTR_TYPE_STRING))
      {
        intReturn = TYPE_TEXT;
      }
      else if (typeString.equals(LDAP_ATTR_TYPE_BYTE_ARRAY))
      {
        intReturn = TYPE_RADIO;
      }
    }

    return intReturn;
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setLDAPMap(java.lang.String)
   */
  public void setLDAPMap(String ldapMapIn)
  {
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setSize(int)
   */
  public void setSize(int sizeIn)
  {
  }

  /**
   * Find out what size this QueryInfo's is supposed to be This is used to
   * generate front end components comparable to HTML's input items
   * 
   * @return int representing size of the input
   */
  public int getSize()
  {
    int sizeReturn = 0;

    String sizeStr = getAttribValue("size");

    if (sizeStr != null)
    {
      sizeReturn = Integer.parseInt(sizeStr);
    }

    return sizeReturn;
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfo#setMaxLength(int)
   */
  public void setMaxLength(int maxLengthIN)
  {
  }

  /**
   * Find out what the maximum length is supposed to be for this QueryInfo This
   * is used to generate front end components comparable to HTML's input items
   * 
   * @return int Maximun length of the input
   */
  public int getMaxLength()
  {
    int maxLengthReturn = 0;

    String maxLengthStr = getAttribValue("maxlength");

    if (maxLengthStr != null)
    {
      maxLengthReturn = Integer.parseInt(maxLengthStr);
    }

    return maxLengthReturn;
  }

  /**
   * Finds the value for the corresonding attribNameIn If no node exists then
   * null is returned. If the attribute does not exist then null is returned.
   * 
   * @param attribNameIn
   *            Name of the attribute to search for
   * @return String if exists, otherwise null
   */
  private String getAttribValue(String attribNameIn)
  {
    return DOMNodeQueryInfo.getAttribValue(this.theNode, attribNameIn);
  }

  /**
   * This static method is to be used by anyone interested in extracting values
   * by the attribute name from the Node provided. If no node exists then null
   * is returned. If the attribute does not exist then null is returned.
   * 
   * @param nodeIn
   *            node containing the attributes desired
   * @param attribNameIn
   *            name of the attribute for which to search for the value
   * @return String if exists, otherwise null
   */
  public static String getAttribValue(Node nodeIn, String attribNameIn)
  {
    String valueReturn = null;

    // check params
    if (nodeIn != null && attribNameIn != null)
    {
      NamedNodeMap attribMap = nodeIn.getAttributes();

      if (attribMap != null)
      {
        // look for the required attribute
        Node theAttrib = attribMap.getNamedItem(attribNameIn);

        if (theAttrib != null)
        {
          Node theChild = theAttrib.getFirstChild();

          if (theChild != null)
          {
            valueReturn = theChild.getNodeValue();
          }
        }
      }
    }

    return valueReturn;
  }

  /**
   * This is to be used when only options are specified here instead of on a
   * value predefined via an assigned Map. If no options are present the array
   * will have 0 items in it
   * 
   * @return QueryInfoOption[] containing the options, if there are none, then
   *         array will be 0 long
   */
  public QueryInfoOption[] getOptions()
  {
    QueryInfoOption[] optionsReturn = new QueryInfoOption[0];

    if (getType() == TYPE_SELECT)
    {
      NodeList children = this.theNode.getChildNodes();

      if (children != null)
      {
        Vector optionVec = new Vector();

        for (int i = 0; i < children.getLength(); i++)
        {
          Node theChild = children.item(i);

          if (theChild.getNodeType() == Node.ELEMENT_NODE)
          {
            DOMNodeQueryInfoOption newOption = new DOMNodeQueryInfoOption(theChild);

            if (newOption != null)
              optionVec.add(newOption);
          }
        }

        optionsReturn = (QueryInfoOption[]) optionVec.toArray(optionsReturn);
      }
    }

    return optionsReturn;
  }

  /**
   * See whether or not this particular queryInfo's data is mapped to the cn
   * attribute, which holds the account name
   * 
   * @return true if the attribute is that value, false otherwise
   */
  public boolean isUsername()
  {
    return "cn".equalsIgnoreCase(getLDAPMap());
  }

  /**
   * See whether or not this particular queryInfo's data is that of what
   * corresponds to an correct String representation of the password
   * 
   * @return true if the attribute is that value, false otherwise
   */
  public boolean isPassword()
  {
    return "userPassword".equals(getLDAPMap());
  }

  /**
   * This is used for those fields which require a particular value calculated
   * then passed to the end user or the processing entity
   * 
   * @return true if the QueryInfo is to be given a value, false if not
   */
  public boolean isAutoGen()
  {
    return (null != getAttribValue("autogen"));
  }
}
