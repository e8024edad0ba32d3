package com.novell.ondemand.command.commerce;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.util.CommerceUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ListCommercePackages is used to retreive the available
 * commerce packages and to indicate those that have been
 * purchased.
 */
public class ListCommercePackages implements OnDemandCommand {

  private PortalConnection connection = null;
  private String baseContext = "";
  private String purchaserDName = null;
  private String currencyCode = "";
  private String reason = "";
  private ArrayList arrayPkgs = new ArrayList();
  private ArrayList arrayPkgNames = new ArrayList();
  private boolean searchSubTree = false;
  private boolean enabledOnly = false;

  /**
   * Constructor.
   */
  public ListCommercePackages() {
    // no-op
  }

  /**
   * Overloaded Constructor.
   *
   * @param portalCon   An PortalConnection
   * @param basePath    A string of the commerce base path
   * @param user        A user's distiguished name (nullable)
   * @param code        A string of three character ISO 4217 currency code
   *
   * @see  #setPortalConnection
   * @see  #setBaseContext
   * @see  #setPurchaserName
   * @see  #setCurrencyCode
   */
  public ListCommercePackages(PortalConnection portalCon, String basePath, String user, String code) {
    setPortalConnection(portalCon);
    setBaseContext(basePath);
    setPurchaserName(user);
    setCurrencyCode(code);

  }

  /**
   * Overloaded Constructor.
   *
   * @param portalCon   An PortalLDAP Connection object
   * @param basePath    A string of the commerce base path
   * @param user        A user's distiguished name (nullable)
   * @param code        A string of three character ISO 4217 currency code
   * @param recursive   if true, also search subtree
   *
   * @see  #setPortalConnection
   * @see  #setBaseContext
   * @see  #setPurchaserName
   * @see  #setCurrencyCode
   * @see  #setSearchSubTree
   */
  public ListCommercePackages(PortalConnection portalCon, String basePath, String user, String code, boolean recursive) {
    setPortalConnection(portalCon);
    setBaseContext(basePath);
    setPurchaserName(user);
    setCurrencyCode(code);
    setSearchSubTree(recursive);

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
   * <li> {@link #setCurrencyCode setCurrencyCode } - Three character ISO 4217 currency code</li>
   * </ul>
   *
   * @return   True or False
   * @see      #getReasonMessage
   * @see      #setBaseContext
   * @see      #setCurrencyCode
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


    if ((currencyCode == null) || (currencyCode.length() == 0)) {
      reason = CommandResources.getString("currencyCodeNotSet");
      return false;
    }

    return true;
  }

  /**
   * Attempts to retreive a list of commerce packages with the base context.
   *
   * @exception OnDemandException
   *   - Thrown when an error occurs executing command
   */
  public void execute() throws OnDemandException {
    if (isReady() == false) {
      throw new OnDemandException(CommandResources.getString("invalidState")+" "+reason);
    }

    Vector binary = new Vector();
    binary.add(new String("commerceIcon")); 
    connection.addBinaryAttributes(binary);

    try {
      String filter = null;
      if (enabledOnly) {
         filter = "(&(objectclass=commercePackage)(commerceEnable=true))";
      } else {
         filter = "(objectclass=commercePackage)";
      }

      Hashtable attrsReturned = null;
      // scope 1: one level, 2: subtree
      int scope = PortalConnection.SEARCH_SCOPE_ONE;
      if (searchSubTree) {
         scope = PortalConnection.SEARCH_SCOPE_SUB;
      }

      Hashtable results = connection.searchDirectory(baseContext, 
                                                     filter, 
                                                     scope, 
                                                     null, 
                                                     0, 
                                                     0);

      if (results.size() != 0) {
        Enumeration e = results.keys();
        while (e.hasMoreElements()) {
          String dn = (String)e.nextElement();

          arrayPkgNames.add(dn);

          attrsReturned = (Hashtable)results.get(dn);

          CommercePackage cpkg = new CommercePackage(attrsReturned, dn);
          cpkg.setCurrencyCode(currencyCode);

          arrayPkgs.add(cpkg);
        }
      }
    }
    catch (PortalDirectoryException err) {
      Object[] params = {baseContext, err.getMessage()};
      throw new OnDemandException(MessageFormat.format(CommandResources.getString("errorReading"), params), err);
    }

    if (purchaserDName != null) {
      getPackagesPurchased();
    }
  }

  /**
   * <p>Reset this command to a clean state. </p>
   *
   * @see   #execute
   */
  public void reset() {
    reason = "";

    arrayPkgs.clear();
    arrayPkgNames.clear();
  }

  private void getPackagesPurchased() {
    Vector attrs = new Vector();
    attrs.add(new PortalObjectAttribute("commercePurchases", PortalObjectAttribute.ATTR_TYPE_MULTI_STRING));
    try {
      connection.readAttributes(purchaserDName, attrs);
    }
    catch (PortalDirectoryException e) {
      return;
    }
    PortalObjectAttribute cpkgPurchases = (PortalObjectAttribute) attrs.elementAt(0);

    String[] pkgs = cpkgPurchases.getStringValues();
    if ((pkgs == null) || (pkgs.length == 0)) {
      return;
    }

    String[] cplistpkg = new String[arrayPkgNames.size()];
    arrayPkgNames.toArray(cplistpkg);

    // Get date 
    Date todayDate = new Date();
    Hashtable readHash = new Hashtable();
    readHash.put("commerceDateStart", new PortalObjectAttribute("commerceDateStart", PortalObjectAttribute.ATTR_TYPE_STRING));
    readHash.put("commerceDateEnd", new PortalObjectAttribute("commerceDateEnd", PortalObjectAttribute.ATTR_TYPE_STRING));
    readHash.put("commercePurchaseFlag", new PortalObjectAttribute("commercePurchaseFlag", PortalObjectAttribute.ATTR_TYPE_STRING));

    for (int i = 0; i < pkgs.length; i++) {
      String pkgDN = pkgs[i];
      String pkgDNshort = CommerceUtils.getContainer(pkgDN);
      String pkgDNparent = CommerceUtils.getContainer(pkgDNshort);

      if (pkgDNparent.equalsIgnoreCase(baseContext)) {
        for(int cpid = 0; cpid < cplistpkg.length; ++cpid) {
          String listpkgDN = cplistpkg[cpid];
          if (pkgDNshort.equalsIgnoreCase(listpkgDN) == true) {
            try {
              // Read in purchase object to get start/end dates
              connection.readAttributes(pkgDN, readHash);
              int flag = ((PortalObjectAttribute)readHash.get("commercePurchaseFlag")).getIntValue(0);
              if  (((flag & 4) != 4) &&
                  (CommerceUtils.isActive(todayDate, 
                                CommerceUtils.getDate(((PortalObjectAttribute)readHash.get("commerceDateStart")).getStringValue()),
                                CommerceUtils.getDate(((PortalObjectAttribute)readHash.get("commerceDateEnd")).getStringValue())) == true)) {
                 ((CommercePackage)arrayPkgs.get(cpid)).setPurchasedFlag(true);
              }
            }
            catch (PortalDirectoryException err) {
            }
            break;
          }
        }
      }
    }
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
   * order for the execute method to succeed. This is the directory
   * container that the search of commerce packages starts.
   *
   * @param    path   The commerce base context
   * @see      #isReady
   * @see      #setPortalConnection
   */
  public void setBaseContext(String path) {
    baseContext = path;

  }

  /**
   * Sets distinguished name of a user. If specified, each commerce package
   * object will indicate if it was purchased.
   *
   * @param    user   The DN of a user
   * @see      #isReady
   */
  public void setPurchaserName(String user) {
    purchaserDName = user;

  }

  /**
   * Sets the flag to search a subtree.
   *
   * @param    recursive   A flag to indicate if the search is one level or subtree.
   * @see      #isReady
   * @see      #setPortalConnection
   * @see      #setBaseContext
   * @see      #setCurrencyCode
   */
  public void setSearchSubTree(boolean recursive) {
    searchSubTree = recursive;

  }

  /**
   * Sets the three character ISO 4217 currency code. This must be specified
   * in order for the execute method to succeed.
   * @param    code   A three character string
   * @see      #isReady
   * @see      #setPortalConnection
   * @see      #setBaseContext
   * @see      #setPurchaserName
   * @see      #setSearchSubTree
   */
  public void setCurrencyCode(String code) {
    currencyCode = code;

  }

  /**
   * Sets if enabled only packages should be returned. If specified to
   * false, all packages will be returned including those that are disabled.
   * By default all packages are returned.
   *
   * @param    enabledOnly   true to return only enabled packages
   * @see      #isReady
   * @see      #setPortalConnection
   * @see      #setBaseContext
   * @see      #setPurchaserName
   * @see      #setCurrencyCode
   */
  public void setReturnEnabledOnly(boolean enabledOnly) {
    this.enabledOnly = enabledOnly;

  }

  /**
   * Returns the number of commerce package objects returned by this command.
   */
  public int getCommercePackageCount() {
    return arrayPkgs.size();
  }

  /**
   * Returns the specified CommercePackage object.
   *
   * @param    index The zero base index of the object to return
   */
  public com.novell.ondemand.command.commerce.CommercePackage getCommercePackage(int index) {
    return (com.novell.ondemand.command.commerce.CommercePackage)arrayPkgs.get(index);
  }

  /**
   * Returns the list of commerce package objects.
   */
  public com.novell.ondemand.command.commerce.CommercePackage[] getCommercePackages() {
    CommercePackage[] output = new CommercePackage[arrayPkgs.size()];
    arrayPkgs.toArray(output);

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
