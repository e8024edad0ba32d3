package com.novell.nps.gadgets.registration;

import com.novell.nps.sessionManager.PortalSession;

import javax.servlet.http.HttpServletRequest;

/**
 * Implmentations of the QueryInfo interface are to keep track of all the
 * attributes that control the querying of the user.
 */
public interface QueryInfo
{
  /**
   * If the type of the input is not known or not applicable, then
   * TYPE_UNKNOWN should be returned
   */
  static int TYPE_UNKNOWN = 0;

  /**
   * If the type of the input eqauls a text box with alphanumeric characters
   * then TYPE_TEXT will be returned
   */
  static int TYPE_TEXT = 1;

  /**
   * If the type of the input is a text box with alphanumeric characters that
   * will be obscured as they are typed, then TYPE_PASSWORD will be returned
   */
  static int TYPE_PASSWORD = 2;

  /**
   * If the type of the input is a set of items that are displayed next to a
   * name and can be selected Only one item from this set can be selected at any
   * given time
   * 
   * If this is used all the QueryInfos must have the same name Only the one
   * that is marked "selected" will be seen by processing entity
   */
  static int TYPE_RADIO = 3;

  /**
   * If the type of the input is a set of items that are displayed next to a
   * name and can be selected Any number of items from this set can be selected
   * at any given time
   * 
   * If this is used all the QueryInfos must have the same name Only the ones
   * that are marked "checked" will be seen by processing entity
   */
  static int TYPE_CHECKBOX = 4;

  /**
   * If the type of the input is an item that will not be displayed on the
   * screen of the gadget and will not retrieve data from the user, but will be
   * automatically filled in as part of the initial screen setup.
   */
  static int TYPE_HIDDEN = 5;

  /**
   * If the type of the input is a file name field that will allow the user to
   * specifiy a file for uploading
   */
  static int TYPE_FILE = 6;

  /**
   * If the type of the input is a "select" displlayed as a box with a list
   * attached that can pop down whenever a user needs select an option
   */
  static int TYPE_SELECT = 7;

  /**
   * If the type of the input is a "submit" item displayed as a standard
   * "submit button"
   */
  static int TYPE_SUBMIT = 8;

  /**
   * If the type of the input is a "button" item displayed as only a button that
   * if properly programmed should do an action similar to submit, but on the
   * front end only.
   */
  static int TYPE_BUTTON = 9;

  /**
   * Get the identifying name for this input It will contain the name attribute
   * query element - like:
   * <p/>
   * <code><pre>select name="new_address"</pre></code>
   * 
   * @return the value stored in the name attribute
   */
  public String getName();

  /**
   * Set the identifying name for this input This will contain the name
   * attribute query element - like:
   * <p/>
   * <code><pre>select name="new_address"</pre></code>
   * 
   * @param nameIn
   *            the String context to store for the name
   */
  public void setName(String nameIn);

  /**
   * Set the value of this item. This is what will be used programmatic. Not
   * what the user will see
   * 
   * @param valueIn
   *            the Object to store as the value
   */
  public void setValue(Object valueIn);

  /**
   * Get an Object with a specified value. This is what will be used
   * programmatic. Not what the user will see
   * 
   * @return object containing the value
   */
  public Object getValue();

  /**
   * getter for the boolean representing if its value is to be double checked
   * for the user.
   * 
   * @return true if the user is to verify the input, false if not
   */
  public boolean mustVerify();

  /**
   * If an input is to be verified then user will be required to re-enter the
   * input a second time to ensure that they won't have an issue with their
   * first entry. A value of true will mean that this extra check is to be done,
   * false will cause the second entry to be ignored and only the first entry
   * will be used.
   * 
   * @param booIn
   *            true if the user is to verify the input, false if not
   */
  public void setVerify(boolean booIn);

  /**
   * Verify that 2 inputs are same
   * 
   * Checks the verify attribute. If it is not set to "yes" then the 2 inputs
   * need not be the same, hence "true" is returned. If it is set to "yes" and
   * the 2 inputs are the same, then "true" is returned If it is set to "yes"
   * and the 2 inputs are not the same, then "false" is returned
   * 
   * @param inputOne
   *            One of the elements to validate
   * @param inputTwo
   *            The other element to validate
   * @return true if these 2 items are the same, false otherwise
   */
  public boolean verify(String inputOne, String inputTwo);

  /**
   * Check that an actual input is acceptable. An acceptable input is one that
   * is not "null" if it is required and one that is not of zero length if it is
   * required
   * 
   * @param input
   *            The String to value to validation
   * @param parent
   *            the parent gadget calling this ... it can be used to store a
   *            particular state if need be
   * @return true if this item passes the following test, false if it does not:
   *         If it is "required" then it should not be null and also it should
   *         not be of 0 length
   */
  public boolean validate(String input,
      RegistrationGadget parent,
      HttpServletRequest req,
      PortalSession portalSession);

  /**
   * Get the type that was assigned to this QueryInfo Types are determined by
   * the value of this attribute in the QueryData input xml element
   * 
   * One of the TYPE_ constants found in this class... Usually checking if one
   * of those is equivalent to this data will be done using the vlaue of this
   * method as the logical expression
   * 
   * @return int representing the type of the input
   */
  public int getType();

  /**
   * Set the type that was assigned to this QueryInfo One of the TYPE_ constants
   * found in this class
   * 
   * @param typeIn
   *            int representing the type of the input
   */
  public void setType(int typeIn);

  /**
   * Each QueryInfo must be able to provide a returnable XML element type.
   * Usually one will want to return the element actual.
   */
  public String toXML();

  /**
   * Find out what the prompt for this QueryInfo is supposed to be
   * <p/>
   * Prompts are the visible description of the User Input area E.g. the
   * label for the name or the address within the form that the user sees on
   * the screen before the actual input area. The returned prompt can be used
   * when re-prompting the user after their input fails to validate or any
   * other such time when the actual QueryInfo can not be used
   * 
   * @return the prompt String for this item
   */
  public String getPrompt();

  /**
   * Set the prompt for this QueryInfo is supposed to be
   * 
   * @see #getPrompt()
   * @param promptIn
   *            the String representing the prompt for this QueryInfo Object
   */
  public void setPrompt(String promptIn);

  /**
   * Set whether the User Input is Mandatory or not.
   * 
   * @param requiredIn
   *            boolean value where true means it is required, false means it is
   *            not
   */
  public void setRequired(boolean requiredIn);

  /**
   * Determine whether the User Input is Mandatory or not.
   * 
   * @return if the user is required to provide input, otherwise no
   */
  public boolean isRequired();

  /**
   * Set to which ldap attribute this QueryInfo's value is supposed to map
   * 
   * @param ldapMapIn
   *            the String representing the map QueryInfo Object
   */
  public void setLDAPMap(String ldapMapIn);

  /**
   * Find out to which ldap attribute this QueryInfo's value is mapped
   * 
   * @return String representing which ldap attribute this QueryInfo's value is
   *         mapped to, null if it doesn't map
   */
  public String getLDAPMap();

  /**
   * Find out whether the mapped LDAP attribute is a multi-vlaued or a
   * single-valued string is mapped
   * 
   * @return int representing whether the mapped attribute is a MULTI string or
   *         a single string
   */
  public int getLDAPAttrType();

  /**
   * Set the size to the front end of what this QueryInfo is supposed to be This
   * is used to generate front end components comparable to HTML's input items
   * 
   * @param sizeIn
   *            int representing size of the input
   */
  public void setSize(int sizeIn);

  /**
   * Find out what size this QueryInfo's is supposed to be This is used to
   * generate front end components comparable to HTML's input items
   * 
   * @return int representing size of the input
   */
  public int getSize();

  /**
   * Set what the maximum length is supposed to be for this QueryInfo This is
   * used to generate front end components comparable to HTML's input items
   * 
   * @param maxLengthIN
   *            int Maximun length of the input
   */
  public void setMaxLength(int maxLengthIN);

  /**
   * Find out what the maximum length is supposed to be for this QueryInfo This
   * is used to generate front end components comparable to HTML's input items
   * 
   * @return int Maximun length of the input
   */
  public int getMaxLength();

  /**
   * This is to be used when only options are specified here instead of on a
   * value predefined via an assigned Map. If no options are present the array
   * will have 0 items in it
   * 
   * @return QueryInfoOption[] containing the options, if there are none, then
   *         array will be 0 long
   */
  public QueryInfoOption[] getOptions();

  /**
   * Priorities determine the order in which the query infos will be processed
   * and the presented. Together with row keys these will determine where the
   * item is placed on the row
   * <p/>
   * Possible values for this field are: integer values
   * 
   * @param priorityIn
   *            the String indication the priority for this item
   */
  public void setPriority(String priorityIn);

  /**
   * Get the priority associated with this queryInfo. The priorities will be
   * sorted from least to greatest
   * <p/>
   * meaning that those with lower priorities will be processed first. If there
   * are two with the same priority there is no determination on input order.
   */
  public String getPriority();

  /**
   * See whether or not this particular queryInfo's data is that of what
   * corresponds to the account name.
   * <p/>
   * It does't matter what it is named, just that the data corresponds to the
   * account name.
   * 
   * @return true if the attribute is that value, false otherwise
   */
  public boolean isUsername();

  /**
   * See whether or not this particular queryInfo's data is that of what
   * corresponds to the password.
   * <p/>
   * It does't matter what it is named, just that the data corresponds to this
   * general entity.
   * 
   * @return true if the attribute is that value, false otherwise
   */
  public boolean isPassword();

  /**
   * This is used for those who require to have some predefined value given to
   * them.
   * 
   * @return true if the QueryInfo is to be given a value, false if not
   */
  public boolean isAutoGen();
}
