package com.novell.nps.gadgets.registration;

import org.w3c.dom.Node;

/**
 * The DOMNodeQueryInfoOption implements the QueryInfoOption interface for
 * situations where those methods will be called on a configuration object that
 * is represented as DOM Nodes.
 * 
 */
public class DOMNodeQueryInfoOption implements QueryInfoOption
{
  private Node theNode = null;

  // private so no one can use this
  private DOMNodeQueryInfoOption()
  {
  }

  /**
   * DOM Node constructor
   * <p/>
   * 
   * @param theNodeIn
   *            a Node that is assumed to be the representation of a
   *            QueryInfoOption object
   */
  public DOMNodeQueryInfoOption(Node theNodeIn)
  {
    this.theNode = theNodeIn;
  }

  /**
   * Get the name of this option. This will be what is rendered on the screen
   * and users will actually see. The name described here or returned should not
   * be used for any programmatic access.
   * 
   * @return the visible name of this option
   */
  public String getName()
  {
    String nameReturn = null;

    if (this.theNode != null)
    {
      Node textNode = this.theNode.getFirstChild();

      if (textNode != null)
      {
        nameReturn = textNode.getNodeValue();
      }
    }

    return nameReturn;
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfoOption#setName(java.lang.String)
   */
  public void setName(String nameIn)
  {
  }

  /**
   * Get the value of this item. This is what will be used programmatic. Not
   * what the user will see.
   * 
   * @return the String value out of this item
   */
  public String getValue()
  {
    return DOMNodeQueryInfo.getAttribValue(this.theNode, "value");
  }

  /**
   * This is not applicable to this implementation
   * 
   * @see com.novell.nps.gadgets.registration.QueryInfoOption#setValue(java.lang.String)
   */
  public void setValue(String valueIn)
  {
  }

  /**
   * Get the text representation of this QueryInfoOption
   */
  public String toXML()
  {
    StringBuffer returnValue = new StringBuffer();

    returnValue.append("<option value=\""); // $NON-NLS-1$
    returnValue.append(getValue());
    returnValue.append("\">"); // $NON-NLS-1$
    returnValue.append(getName());
    returnValue.append("</option>"); // $NON-NLS-1$

    return returnValue.toString();
  }
}
