package com.novell.ondemand.command.commerce;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.ondemand.command.CommandResources;
import com.novell.ondemand.command.OnDemandCommand;
import com.novell.ondemand.command.OnDemandException;

import java.io.StringReader;
import java.text.MessageFormat;

import javax.naming.ldap.LdapContext;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * ExecuteCommerceSnapin is used to call the executeCreate,
 * executeStart, executeStop or executeExpire methods of the
 * CommerceSnapin class named in the snapin string.
 */
public class ExecuteCommerceSnapin implements OnDemandCommand {
  public static final int SNAPIN_CREATE = 1; // create 
  public static final int SNAPIN_START = 2; // start
  public static final int SNAPIN_STOP = 3; // cancel
  public static final int SNAPIN_EXPIRE = 4; // expire

  private LdapConnection connection = null;
  private int snapinType = 0; 
  private String snapinString = ""; 
  private String userName = ""; 
  private String reason = "";

  /**
   * Constructor.
   */
  public ExecuteCommerceSnapin() {
   // no-op
  }

  /**
   * Overloaded Constructor.
   *
   * @param    ldapCon      A Novell LDAP Connection object
   * @param    snapType     An integer setting for create, start, stop or expire
   * @param    snapString   A String of snapin specific data
   * @param    user         A user's distiguished name
   */
  public ExecuteCommerceSnapin(LdapConnection ldapCon, int snapType, String snapString, String user) {
    setLdapConnection(ldapCon);
    setSnapinType(snapType);
    setSnapinString(snapString);
    setUserName(user);
  }

  /**
   * Overloaded Constructor.
   *
   * @param    portalCon    A PortalLDAP Connection object
   * @param    snapType     An integer setting for create, start, stop or expire
   * @param    snapString   A String of snapin specific data
   * @param    user         A user's distiguished name
   */
  public ExecuteCommerceSnapin(PortalConnection portalCon, int snapType, String snapString, String user) {
    setPortalConnection(portalCon);
    setSnapinType(snapType);
    setSnapinString(snapString);
    setUserName(user);
  }

  /** 
   * <p> Determines if the parameters are set to event execute. </p> 
   *
   * <u><b>Required parameters</b></u>
   *
   * <ul>
   * <li> {@link #setLdapConnection setLdapConnection } or 
   *      {@link #setPortalConnection setPortalConnection } - Either an PortalConnection or 
   *      established LdapConnection. </li>
   * <li> {@link #setSnapinType setSnapinType } - a snapin type of SNAPIN_CREATE, SNAPIN_START, SNAPIN_STOP or SNAPIN_EXPIRE</li>
   * <li> {@link #setSnapinString setSnapinString } - an snapin string containing attributes unique to the snapin</li>
   * <li> {@link #setUserName setUserName } - dn of the user who purchased the service being executed </li>
   * </ul>
   *
   * @return   True or False
   * @see      #getReasonMessage
   * @see      #setLdapConnection
   * @see      #setPortalConnection
   * @see      #setSnapinType
   * @see      #setSnapinString
   * @see      #setUserName
   */
  public boolean isReady() {
    reason = "";

    if (connection == null) {
      reason = CommandResources.getString("connectionNotSet");
      return false;
    }

    if (snapinType == 0) {
      reason = CommandResources.getString("snapinTypeNotSet");
      return false;
    }

    if ((snapinString == null) || (snapinString.length() == 0)) {
      reason = CommandResources.getString("snapinStringNotSet");
      return false;
    }

    if ((userName == null) || (userName.length() == 0)) {
      reason = CommandResources.getString("userDNNotSet");
      return false;
    }

    return true;
  }

  /**
   * Execute the action of creating, starting, stopping or expiring
   * (depending upon the snapinType). 
   *
   * @exception OnDemandException
   *   - Thrown when an error occurs executing command
   */   
  public void execute() throws OnDemandException {
    if (isReady() == false) {
      throw new OnDemandException(CommandResources.getString("invalidState")+" "+reason);
    }

    CommerceSnapin snapin = null; 
    String className = "";

    //---------------------------------------------------------------
    // First need to get the class name from the XML snapin string
    //--------------------------------------------------------------- 
    try {
      SAXBuilder builder = new SAXBuilder ( );
      // External entities resolve to nothing
      builder.setEntityResolver(new EntityResolver() {
        public InputSource resolveEntity(String publicId, String systemId) {
          return new InputSource(new StringReader(""));
        }
      });

      Document doc = builder.build(new StringReader(snapinString));
      Element root = doc.getRootElement ( );
      className = root.getAttributeValue("name");
    } 
    catch (JDOMException | java.io.IOException e) {
      return;
    }

    //----------------------------------------------------------------------
    // className should contain the name of the commerce snapin class.Create
    // an instance of the snapin object and invoke the requested action.
    //----------------------------------------------------------------------

    if (className.length() > 0) {
      try {
        snapin = (CommerceSnapin)Class.forName(className).newInstance();
      } catch (Exception e) {
        Object[] params = {className}; 
        throw new OnDemandException(MessageFormat.format(CommandResources.getString("snapinClassNotInstantiated"), params), e);
      }
    }
    else {
      throw new OnDemandException(CommandResources.getString("snapinError5"));
    }

    switch (snapinType) { 
      case SNAPIN_CREATE:
        try {
          // createService
          snapin.executeCreate(snapinString, userName, connection);
        }
        catch (OnDemandException err) {
          Object[] params = {className, snapinString, err.getMessage()};
          throw new OnDemandException(MessageFormat.format(CommandResources.getString("snapinError1"), params), err);
        }
        break;

      case SNAPIN_START:
        try {
          // startService
          snapin.executeStart(snapinString, userName, connection);
        }
        catch (OnDemandException err) {
          Object[] params = {className, snapinString, err.getMessage()};
          throw new OnDemandException(MessageFormat.format(CommandResources.getString("snapinError2"), params), err);
        }
        break;

      case SNAPIN_STOP:
         try {
           // cancelService
           snapin.executeStop(snapinString, userName, connection);
        }
        catch (OnDemandException err) {
          Object[] params = {className, snapinString, err.getMessage()};
          throw new OnDemandException(MessageFormat.format(CommandResources.getString("snapinError3"), params), err);
        }
        break;

      case SNAPIN_EXPIRE:
         try {
           snapin.executeExpire(snapinString, userName, connection);
        }
        catch (OnDemandException err) {
          Object[] params = {className, snapinString, err.getMessage()};
          throw new OnDemandException(MessageFormat.format(CommandResources.getString("snapinError4"), params), err);
        }
        break;

      default:
        break;
    }

  }

  /**
   * <p>Reset this command to a clean state. </p>
   *
   * @see   #execute
   */
  public void reset() {
    reason = "";

    return;
  }

  //--------------------- Setter methods for this class ---------------------

  /**
   * Sets the Novell LDAP connection object of this command. The specified
   * connection object must have already been connected to a directory.
   *
   * @param    aConnection   A Novell LDAP Connection object
   * @see      #setPortalConnection
   */
  public void setLdapConnection(LdapConnection aConnection) {
    connection = aConnection;

  }

  /**
   * Sets the Novell LDAP connection object of this command. The specified
   * connection object must have already been connected to a directory.
   *
   * @param    aConnection   A PortalLDAP Connection object
   * @see      #setLdapConnection
   */
  public void setPortalConnection(PortalConnection aConnection) {
    try {
      LdapContext lctx = (LdapContext)aConnection.getBaseConnection(); 
      connection = new LdapConnection(lctx);
    } catch (PortalDirectoryException err) { 
    }
  }

  /**
   * Sets the snapinType of this command. 
   *
   * @param    type         An integer setting for create, start, stop or expire
   * @see      #setSnapinString
   * @see      #setUserName
   */
  public void setSnapinType(int type) {
    snapinType = type;

  }

  /**
   * Sets the XML snapin string.
   *
   * @param    data      A String of snapin specific data
   * @see      #setSnapinType
   * @see      #setUserName
   */
  public void setSnapinString(String data) {
    snapinString = data;

  }

  /**
   * Sets the userName of this command.
   *
   * @param    name   A user's distiguished name
   * @see      #setSnapinType
   * @see      #setSnapinString
   */
  public void setUserName(String name) {
    userName = name;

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
