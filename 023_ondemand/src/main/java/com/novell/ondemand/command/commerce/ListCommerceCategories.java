package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ListCommerceCategories is used to retreive the available
 * commerce categories. These are organizationalUnits.
 */
public class ListCommerceCategories implements OnDemandCommand {

  private PortalConnection connection = null;
  private String baseContext = "";
  private String reason = "";
  private ArrayList arrayCats = new ArrayList();

  /**
   * Constructor.
   */
  public ListCommerceCategories() {
    // no-op
  }

  /**
   * Overloaded Constructor.
   *
   * @param    portalCon   A PortalLDAP Connection object
   * @param    basePath    Base context of the commerce categories
   */
  public ListCommerceCategories(PortalConnection portalCon, String basePath) {
    setPortalConnection(portalCon);
    setBaseContext(basePath);
  }

  /** 
   * <p> Determines if the parameters are set to event execute. </p> 
   *
   * <u><b>Required parameters</b></u>
   *
   * <ul>
   * <li> {@link #setPortalConnection setPortalConnection } - An PortalLDAP Connection with
   *      the directory. </li>
   * <li> {@link #setBaseContext setBaseContext } - Base context of commerce 
   *           packages </li>
   * </ul>
   *
   * @return   True or False
   * @see      #getReasonMessage
   * @see      #setBaseContext
   * @see      #setPortalConnection
   */
  public boolean isReady() {
    reason = "";

    if (connection == null) {
      reason = CommandResources.getString("connectionNotSet");
      return false;
    }

    if ((baseContext == null) || (baseContext.length() == 0)) {
      reason = CommandResources.getString("baseContextNotSet");
      return false;
    }

    return true;
  }

  /**
   * Attempts to retreive a list of organizationalUnits within the class base context.
   *
   * @exception OnDemandException
   *   - Thrown when an error occurs executing command
   */
  public void execute() throws OnDemandException {
    if (isReady() == false) {
      throw new OnDemandException(CommandResources.getString("invalidState")+" "+reason);
    }

    try {
      String filter = "(objectclass=organizationalUnit)";

      Vector attrsToReturn = new Vector();
      Hashtable attrsReturned = null;
      PortalObjectAttribute attrReturned = null;

      attrsToReturn.add(new PortalObjectAttribute("Description", PortalObjectAttribute.ATTR_TYPE_STRING));
      attrsToReturn.add(new PortalObjectAttribute("ou", PortalObjectAttribute.ATTR_TYPE_STRING));

      // scope 1: one level
      Hashtable results = connection.searchDirectory(baseContext, filter, 
                                                     PortalConnection.SEARCH_SCOPE_ONE, 
                                                     attrsToReturn, 
                                                     0, 0);

      if (results.size() != 0) {
        Enumeration e = results.keys();
        while (e.hasMoreElements()) {
          String dn = (String)e.nextElement();

          attrsReturned = (Hashtable)results.get(dn);

          attrReturned = (PortalObjectAttribute)attrsReturned.get("ou");
          if (attrReturned != null) {
            String catName = attrReturned.getStringValue();
            String gifName = catName+".gif"; 

            String desc = null;
            attrReturned = (PortalObjectAttribute)attrsReturned.get("Description");
            if (attrReturned != null) {
              desc = attrReturned.getStringValue();
            }

            arrayCats.add(new CommerceCategory(dn, catName, gifName, desc, false));
          }
        }
      }
    }
    catch (PortalDirectoryException err) {
      Object[] params = {baseContext, err.getMessage()};
      throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidContext"), params), err);
    }

  }

  /**
   * <p>Reset this command to a clean state. </p>
   *
   * @see   #execute
   */
  public void reset() {
    reason = "";

    arrayCats.clear();
  }

  /**
   * Sets the LDAP connectioned to be used for executing this command. The
   * connection object must be connected to a directory.
   *
   * @param    aConnection   An LDAP Connection object
   * @see      #isReady
   * @see      #setBaseContext
   */
  public void setPortalConnection(PortalConnection aConnection) {
    connection = aConnection;
  }

  /**
   * Sets the base context. This must be specified in
   * order for the execute method to succeed. This is the LDAP server and organizational
   * container that the search of commerce categories, organizationalUnit, starts.
   *
   * @param    path   The commerce base context
   * @see      #isReady
   * @see      #setPortalConnection
   */
  public void setBaseContext(String path) {
    baseContext = path;
  }

  /**
   * Returns the number of commerce category objects returned by this command.
   */
  public int getCommerceCategoryCount() {
    return arrayCats.size();
  }

  /**
   * Returns the specified CommerceCategory object.
   *
   * @param    index The zero base index of the object to return
   */
  public com.novell.ondemand.command.commerce.CommerceCategory
           getCommerceCategory(int index) {
    return (com.novell.ondemand.command.commerce.CommerceCategory)arrayCats.get(index);
  }

  /**
   * Returns the list of commerce category objects.
   */
  public com.novell.ondemand.command.commerce.CommerceCategory[]
                       getCommerceCategories() {
    CommerceCategory[] output = new CommerceCategory[arrayCats.size()];
    arrayCats.toArray(output);

    return output;
  }

  /**
   * <p> Returns a localized error message that specified
   * when {@link #isReady isReady} returns false.
   * </p>
   * @see #isReady
   */
  public String getReasonMessage() {

     return reason;
  }
}
