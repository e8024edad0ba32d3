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
 * GetMgrDirectReport is used to determine if a user is a manager
 * and to get direct reports of a user.
 */
public class GetMgrDirectReport implements OnDemandCommand {

  private PortalConnection connection = null;
  private String mgrName = "";
  private String reason = "";
  private boolean isManager = false;
  private ArrayList arrayReports = new ArrayList();

  /**
   * Constructor.
   */
  public GetMgrDirectReport() {
    // no-op
  }

  /**
   * Overloaded Constructor.
   *
   * @param    portalCon   A PortalLDAP Connection object
   * @param    user        A user's distiguished name 
   */
  public GetMgrDirectReport(PortalConnection portalCon, String user) {
    setPortalConnection(portalCon);
    setMgrName(user);
  }

  /** 
   * <p> Determines if the parameters are set to event execute. </p> 
   *
   * <u><b>Required parameters</b></u>
   *
   * <ul>
   * <li> {@link #setPortalConnection setPortalConnection } - An PortalLDAP Connection with
   *      the directory. </li>
   * <li> {@link #setMgrName setMgrName } - Distinguished name of the user </li>
   * </ul>
   *
   * @return   True or False
   * @see      #getReasonMessage
   * @see      #setMgrName
   * @see      #setPortalConnection
   */
  public boolean isReady() {
    reason = "";

    if (connection == null) {
      reason = CommandResources.getString("connectionNotSet");
      return false;
    }

    if ((mgrName == null) || (mgrName.length() == 0)) {
      reason = CommandResources.getString("userNotSet");
      return false;
    }

    return true;
  }

  /**
   * Determines if the user is a manager and, if so, retrieves the
   * user's direct reports.
   *
   * @exception OnDemandException
   *   - Thrown when an error occurs executing command
   */
  public void execute() throws OnDemandException {
    if (isReady() == false) {
      throw new OnDemandException(CommandResources.getString("invalidState")+" "+reason);
    }

    Vector attrs = new Vector();
    PortalObjectAttribute pkgEnable = new PortalObjectAttribute("isManager", PortalObjectAttribute.ATTR_TYPE_STRING, null);
    attrs.add(pkgEnable);

    try {
      connection.readAttributes(mgrName, attrs);
    } catch (PortalDirectoryException err) {
      Object[] params = {mgrName, err.getMessage()};
      throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), params), err);
    }
    pkgEnable = (PortalObjectAttribute) attrs.elementAt(0);

    isManager = pkgEnable.getBooleanValue(false);

    if (isManager == true) {
      getManagerReports();
    }
  }

  /**
   * <p>Reset this command to a clean state. </p>
   *
   * @see   #execute
   */
  public void reset() {
    reason = "";

    isManager = false;
    arrayReports.clear();
  }

  public void getManagerReports() throws OnDemandException {

    //----------------------------------------------------------------------
    // Strip the mgrName to get the base context
    //----------------------------------------------------------------------
    int contextIndex = mgrName.toLowerCase().indexOf("o=");
    if (contextIndex < 0) {
      Object[] params = {mgrName, ""};
      throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidContext"), params));
    }
    String baseContext = mgrName.substring(contextIndex);

    try {
      StringBuffer filter_b = new StringBuffer(80);
      filter_b.append("(&(objectClass="); 
      filter_b.append("inetOrgPerson");
      filter_b.append(")(manager=");
      filter_b.append(escapeFilterValue(mgrName));
      filter_b.append("))");

      Vector attrsToReturn = new Vector();
      Hashtable attrsReturned = null;
      PortalObjectAttribute attrReturned = null;

      attrsToReturn.add(new PortalObjectAttribute("cn", PortalObjectAttribute.ATTR_TYPE_STRING));
      attrsToReturn.add(new PortalObjectAttribute("givenName", PortalObjectAttribute.ATTR_TYPE_STRING));
      attrsToReturn.add(new PortalObjectAttribute("surname", PortalObjectAttribute.ATTR_TYPE_STRING));
      attrsToReturn.add(new PortalObjectAttribute("loginDisabled", PortalObjectAttribute.ATTR_TYPE_STRING));

      // scope 2: subtree
      Hashtable results = connection.searchDirectory(baseContext, 
                                                     filter_b.toString(), 
                                                     PortalConnection.SEARCH_SCOPE_SUB, 
                                                     attrsToReturn, 
                                                     0, 
                                                     0);

      if (results.size() != 0) {
        Enumeration e = results.keys();
        while (e.hasMoreElements()) {
          String firstName = null;
          String surName = null;
          boolean disable = false;

          String dn = (String) e.nextElement();
          attrsReturned = (Hashtable) results.get(dn);

          attrReturned = (PortalObjectAttribute)attrsReturned.get("givenName");
          if (attrReturned != null) {
            firstName = attrReturned.getStringValue();
          }

          attrReturned = (PortalObjectAttribute)attrsReturned.get("surname");
          if (attrReturned != null) {
            surName = attrReturned.getStringValue();
          }

          attrReturned = (PortalObjectAttribute)attrsReturned.get("loginDisabled");
          if (attrReturned != null) {
            disable = attrReturned.getBooleanValue(false);
          }

          arrayReports.add(new CommerceDirectReport(dn, firstName, surName, disable));

        }
      }
    }
    catch (PortalDirectoryException err) {
      Object[] params = {baseContext, err.getMessage()};
      throw new OnDemandException(MessageFormat.format(CommandResources.getString("invalidContext"), params), err);
    }

  }

  /**
   * Escapes the characters that are special in an LDAP search filter value.
   */
  private static String escapeFilterValue(String value) {
    StringBuffer escaped = new StringBuffer(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '\\': escaped.append("\\5c"); break;
        case '*':  escaped.append("\\2a"); break;
        case '(':  escaped.append("\\28"); break;
        case ')':  escaped.append("\\29"); break;
        case '\0': escaped.append("\\00"); break;
        default:   escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Sets the LDAP connectioned to be used for executing this command. The
   * connection object must be connected to a directory.
   *
   * @param    aConnection   An LDAP Connection object
   * @see      #isReady
   * @see      #setMgrName
   */
  public void setPortalConnection(PortalConnection aConnection) {
    connection = aConnection;

  }

  /**
   * Sets the manager's name. This must be specified in
   * order for the execute method to succeed.
   *
   * @param    user   The FDN or DN of a user
   * @see      #isReady
   * @see      #setPortalConnection
   */
  public void setMgrName(String user) {
    mgrName = user;

  }

  /**
   * <p> Determines if the user is a manager. </p>
   */
  public boolean isManager() {
    return isManager;
  }

  /**
   * Returns the number of direct reports returned by this command.
   */
  public int getDirectReportCount() {
    return arrayReports.size();
  }

  /**
   * Returns the list of direct reports for this manager.
   */
  public com.novell.ondemand.command.commerce.CommerceDirectReport[] getDirectReports() {
    CommerceDirectReport[] output = new CommerceDirectReport[arrayReports.size()];
    arrayReports.toArray(output);

    return output;
  }

  /**
   * Returns the specified CommerceDirectReport object.
   *
   * @param    index The zero base index of the object to return
   */
  public com.novell.ondemand.command.commerce.CommerceDirectReport getDirectReport(int index) {
    return (com.novell.ondemand.command.commerce.CommerceDirectReport)arrayReports.get(index);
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
