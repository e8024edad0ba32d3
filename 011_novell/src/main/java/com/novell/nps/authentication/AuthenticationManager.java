package com.novell.nps.authentication;

import com.novell.nps.PortalException;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.nps.authentication.sso.AuthSSProvider;
import com.novell.nps.authentication.sso.CryptSS;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.authentication.sso.XORCrypt;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GUID;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalInitLoginPublicFailedEvent;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLoginFailedBadCredentialsEvent;
import com.novell.nps.event.PortalLogoutEvent;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.PortalLang;
import com.novell.nps.serviceProviders.ServiceManager;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import java.util.Base64;

/**
 * AuthenticationManager handles user authentication and provides
 * authentication services. This class is made up of static
 * methods only and is not instantiated.
 *
 */
public class AuthenticationManager
{
    // this is initialized  again when call to init() is made
    static ResourceBundle m_res = ResourceBundle.getBundle("com.novell.nps.authentication.AuthenticationRes");

    /**
    * Constant for context login username attribute.
    */
    public static final String CTX_LOGIN_USER_DNS = "CTX_LOGIN_USER_DNS";

    /*
     * Internal private data.
     */
    private static Vector authListeners  = new Vector();
    private static final String PORTAL_CONNECTION = "AuthenticationManager.PortalConnection";
    private static final String PUBLIC_CONNECTION = "AuthenticationManager.PublicConnection";
    private static final String DT = "AuthenticationManager";

    /*
     * Session Attributes to filter the
     * Portal credentials from others.
     */
    public static final SingleSignOnProvider defaultSSOProvider = new DefaultSSO();
    private static final String CREDENTIALS = "PortalCredentials";
    private static final String PORTAL_ID = "Portal";
    private static final String USER_CREDENTIALS_ENTRY = "USER";
    private static final String PORTAL_ID_KEY = "Portal_2000";

    public static final String STATE_VALUE = "System.CurrentState";
    public static final String STATE_LOGGED_IN = "StateLoggedIn";
    public static final String STATE_LOGGED_OUT = "StateLoggedOut";
    public static final String STATE_SS_VALUE = "SS.CurrentState";
    public static final String STATE_SS_LOCKED = "SSLocked";
    public static final String STATE_SS_PROMPT = "SSLockedPrompt";
    public static final String STATE_SS_OKAY = "SSOkay";
    public static final String STATE_SS_MANAGE = "SSManage";
    public static final String SESS_LISTENERS ="SessionListeners";

    /**
     * Set to "true" in the session when the login was made through basic authentication.
     *
     */
    public static final String ICS_SSO = "ICS_SSO";

    public static final String CONTEXTLESS_LOGIN_ALLOW_WILDCARD = "Authentication.AllowWildcard";

    private static AuthSSProvider ssProvider = null;

    /**
     * Initializes the AuthenticationManager
     */
    public static void init()
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.authentication.AuthenticationRes",ConfigManager.getSystemLocale());
        initSSProvider();
    }

    private static void initSSProvider()
    {
        if (ssProvider == null)
        {
            String className = ConfigManager.getProperty("AuthSSProvider", ConfigManager.getSingleSetting("AuthSSProvider", "com.novell.nps.authentication.sso.PortalSecretStoreImpl"));
            try
            {
                ssProvider = (AuthSSProvider) Class.forName(className).newInstance();
            }
            catch (Exception e)
            {
                Debug.log(DT, Debug.LOG_HIGH, "Could not create a SSProvider instance: "+className);
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
        }
    }

    /**
     * Unlock the secrets based on the new password provided by the user
     *
     * @param oldPassword the old password
     * @param newPassword the new password
     * @param session The PortalSession for the current user session
     */
    public static void unlockSS(String oldPassword, String newPassword, PortalSession session)
    {

        try
        {
            Properties authProperties = new Properties();
            ssProvider.initializeAuthMgr (session, oldPassword, 1);
            if (newPassword.length()>0)
               ssProvider.syncStorage(session, oldPassword, newPassword);
            else
               newPassword = oldPassword;
            // store the password in sesssion and secure storage
            setCredentials(session, PORTAL_ID, USER_CREDENTIALS_ENTRY, new LDAPCredentials (session.getUserName(), newPassword), PORTAL_ID_KEY);

            //cookie password change..if cookie based sso is used
            updateCookiePassword(session, newPassword);

            session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
        }
        catch (SSException ssx)
        {
            session.setAttribute(STATE_SS_VALUE, STATE_SS_LOCKED);
            session.setAttribute("SS_MESSAGE", m_res.getString("Password_Invalid"));
            Debug.log(DT, Debug.LOG_HIGH, "Couldn't set credentials for the Secret Store.");
        }
    }

    /**
     * Login a user to the portal. Updates the Session for a user with
     * User, System and NetWork credentials. Posts a login event. Used to
     * verify the State of the user after login.
     *
     * @param loginProperties the Username, Password, Directory prop set
     * @param session The PortalSession for the current user session
     * @exception LoginException if an error occurs
     */
    public static void portalLogin(Properties loginProperties, PortalSession session) throws LoginException, SSException
    {
        if(null != session.getAttribute(PORTAL_CONNECTION))
            throw new LoginException(m_res.getString("Already_logged_in_"));

        // Get a connection for the logged in user.
        PortalConnection userConn = new PortalConnection();
        if (ConfigManager.useDirectorySSL() == true)
        {
            loginProperties.setProperty("UseSSL", "true");
        }

        userConn.setProperties(loginProperties);
        userConn.login();

        session.setAttribute(PORTAL_CONNECTION, userConn);

        // Clear the public user connection.
        clearPublicConnection(session);

        session.setAttribute(STATE_VALUE, STATE_LOGGED_IN);
        String userDN =loginProperties.getProperty("Username");

        // Update the User DN and CN in the session
        setUserDNAndCN(session, userDN);

        // Fix up the user
        try
        {
            ConfigManager.fixUpUser(userDN);
        }
        catch(PortalDirectoryException pde)
        {
            Debug.log(DT, Debug.LOG_HIGH, "Unable to fixup user: ["+userDN+"]");
        }

        // unlock the secret store and set the SS.CurrentState accordingly
        try
        {
            ssProvider.initializeAuthMgr(session,loginProperties.getProperty("Password"), 1);
            session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
        }
        catch(SSException ssx)
        {
            if(ssx.getMessage().equals(SSException.SS_STORE_OUT_OF_SYNC))
            {
                session.setAttribute(STATE_SS_VALUE,STATE_SS_LOCKED);
            }
            Debug.log(DT, Debug.LOG_HIGH, "Couldn't set credentials for the Secret Store.");
        }
        /*
         * Store the credentials in a special holder.
         */
        session.setAttribute(CREDENTIALS,
                new LDAPCredentials(loginProperties.getProperty("Username"),
                    loginProperties.getProperty("Password")));

        /*
         * Broadcast the login event
         */
         session.setLoginTime(new Date());
         PortalEventManager.postEvent(new PortalLoginEvent(session));

        // Notify all listeners that a successful login has occurred.
        for (Enumeration e = authListeners.elements(); e.hasMoreElements(); )
        {
            AuthenticationEventListener listener = (AuthenticationEventListener)e.nextElement();
            listener.loginEvent(session);
        }

        /*
         * Setup the lang related items.
         */
        PortalLang.setupLang(session);

        ConfigManager.buildMyPage(session);

        userConn.setLastUsed(0);
    }

    /**
     * Set the User DN and CN in the session.
     *
     * @param session The PortalSession for the current user session
     * @param userDN DN of the logged in user
     */
    public static final void setUserDNAndCN(PortalSession session, String userDN)
    {
        String userCN;

        if((userDN != null) && (!userDN.equals("")))
        {
            session.setAttribute("USERDN", userDN);
            int equalIndex = userDN.indexOf("=");
            int commaIndex = userDN.indexOf(',');
            if(commaIndex != -1)
            {
                userCN = userDN.substring(equalIndex+1, commaIndex);
            }
            else
            {
                userCN = userDN.substring(equalIndex+1);
            }
            userCN = userCN.trim();
            session.setAttribute("USERCN", userCN);
        }
        else
        {
            Debug.log(DT, Debug.LOG_MED, "UserDN and CN could not be set.");
        }
    }

    /**
     * Logout the user from the portal. Also posts a logout event.
     *
     * @param session The PortalSession for the current user session
     * @exception LogoutException if an error occurs
     */
    public static void portalLogout (PortalSession session) throws LogoutException
    {
        // check connection.
        PortalConnection userConn = (PortalConnection)session.getAttribute(PORTAL_CONNECTION);
        if(null == userConn)
            throw new LogoutException(m_res.getString("Not_logged_in_"));

        // notify all listeners that the logout is about to happen.
        for (Enumeration e = authListeners.elements(); e.hasMoreElements(); )
        {
            AuthenticationEventListener listener = (AuthenticationEventListener)e.nextElement();
            listener.preLogoutEvent(session);
        }

        // now run through the session specific listeners.
        Vector sessListeners = (Vector) session.getAttribute(SESS_LISTENERS);
        if(null != sessListeners)
        {
            for (Enumeration e = sessListeners.elements(); e.hasMoreElements(); )
            {
                AuthenticationEventListener listener = (AuthenticationEventListener)e.nextElement();
                listener.preLogoutEvent(session);
            }
        }

        /*
         * Log out all service providers
         */
        Enumeration e = ServiceManager.getProviders(session);
        while(e.hasMoreElements())
        {
            ((Authenticatable)e.nextElement()).logout();
        }

        // Clear up for next time.
        session.removeAttribute("SESSION_COOKIES");

        ssProvider.logoutAuthMgr(session);
        // Logout the user connection.
        userConn.logout();

        // Set up the session to reflect that we are logged out.
        session.removeAttribute(PORTAL_CONNECTION);
        session.removeAttribute(CREDENTIALS);
        session.setAttribute(STATE_VALUE, STATE_LOGGED_OUT);
        setUserDNAndCN(session, ConfigManager.getPublicUserName());

        //Change directory provider name to Portal
        session.removeAttribute("System.SessionDirectoryProvider");

         /*
          * Broadcast the logout event
          */
          PortalEventManager.postEvent(new PortalLogoutEvent(session));

        // Notify all listeners that a logout has occurred.
        for (Enumeration entry = authListeners.elements(); entry.hasMoreElements(); )
        {
            AuthenticationEventListener listener = (AuthenticationEventListener)entry.nextElement();
            listener.postLogoutEvent(session);
        }
        // For the session specific listeners.
        if(sessListeners != null)
        {
            for (Enumeration entry = sessListeners.elements(); entry.hasMoreElements(); )
            {
                AuthenticationEventListener listener = (AuthenticationEventListener)entry.nextElement();
                listener.postLogoutEvent(session);
            }
        // Now the session ends so remove the listeners
        session.removeAttribute(SESS_LISTENERS);
        }
    }

    /**
    * This method uses the basic authentication method to login to the portal.
    *
    * @param request HttpServletRequest
    * @param session The PortalSession for the current user session
    */
    public static void processBasicAuth(HttpServletRequest request, PortalSession session) throws LoginException
    {
        Properties loginProperties = new Properties();
        String password = null;

        String basicAuth = request.getHeader("Authorization");
        if (basicAuth == null)
            return;

        try
        {

            // decode the value and extract the userName and password
            Base64.Decoder decoder = Base64.getMimeDecoder();
            byte[] decoded = decoder.decode(basicAuth.substring(6));
            String decodedString = new String(decoded);

            String userName = new String(decodedString.substring(0,decodedString.indexOf(":")));
            password = decodedString.substring(decodedString.indexOf(":") + 1, decodedString.length());

            //obtain the directory name
            String directory = ConfigManager.getPortalDirectory();

            if (userName != null)
            {
                 userName = getFullLdapDN(userName, session);
                 loginProperties.setProperty("Username", userName);
            }

            // set the username and password for portalLogin
            if (password != null)
                loginProperties.setProperty("Password", password);

            if (directory != null)
                loginProperties.setProperty("Directory", directory);

            //login through the portalLogin method
            Debug.log(DT, Debug.LOG_HIGH, "Login as user: ["+userName+"]");

            portalLogin(loginProperties, session);

            //we dont need the error string anymore, remove it from the session if any error occured earlier
            session.removeAttribute("Gadget.Authenticator.ErrorString");
            session.removeAttribute("Gadget.Authenticator.ErrorStringEx");

            /*
            * Do some customization for ICS SSO, setting the session attribute to true indicates the
            * origin of the login is basic auth
            */
            session.setAttribute(ICS_SSO, "true");
        }
        catch (MultipleLdapObjectsException MLDPoException)
        {
            // need to prompt the user to select the dn from the list

            //set the password in the session
            if(password != null)
                session.setAttribute("CTX_LOGIN_PW",password);
            throw new BasicAuthException();

        }
        catch (LoginException portalLogin)
        {
            //update the session with the correct error string
            String basicError = m_res.getString("Login_failed_Please");
            String basicErrorEx =portalLogin.getLocalizedMessage();

            if(basicError != null)
                session.setAttribute("Gadget.Authenticator.ErrorString",basicError);
            if(basicErrorEx != null)
                session.setAttribute("Gadget.Authenticator.ErrorStringEx",basicErrorEx);

            PortalEventManager.postEvent(new PortalLoginFailedBadCredentialsEvent (loginProperties));
            Debug.log(DT, Debug.LOG_HIGH, portalLogin);
        }
        catch (Exception e)
        {
            Debug.log(DT, Debug.LOG_HIGH, e);
        }
    }

    public static String getFullLdapDN(String userName, PortalSession session) throws MultipleLdapObjectsException
    {
        String userDN = isLdapFormat(userName, session);

        if (userDN == null)
        {
            userDN = userName;
            if((ConfigManager.getSingleIntSetting("Contextless Login", 1) != 0) &&
                ConfigManager.getPublicUserName().length() > 0)
            {
                if(userName != null)
                {
                    // get the list of names for the list object
                    Collection userNames = null;
                    try
                    {
                        userNames = ObjectContextSearch.getObjectFullDNList(userName, session);
                    }
                    catch (PortalException pe)
                    {
                        Debug.log(DT, Debug.LOG_HIGH, pe);
                    }
                    if(userNames != null)
                    {
                        int listSize = userNames.size();
                        if(listSize > 0)
                        {
                            if(listSize > 1)//multiple names found
                            {
                                session.setAttribute(CTX_LOGIN_USER_DNS, userNames);
                                throw new MultipleLdapObjectsException();
                            }
                            else
                            {
                                Iterator it = userNames.iterator();
                                if(it != null)
                                {
                                    userDN = (String) it.next();
                                }
                            }
                        }
                    }
                }
            }
        }
        return userDN;
    }

    public static String isLdapFormat(String userName, PortalSession session)
    {
        PortalConnection userConn = getConnection(session);
        String userDN = null;
        try
        {
            userDN = userConn.normalizeObjectDN(userName);

            if (userDN.indexOf('=')==-1)
                userDN = null;
        }
        catch (PortalDirectoryException pde)
        {
        }
        return userDN;
    }

       /**
     * Add a listener to the list of objects that would like to know
     * about authentication events.
     *
     * @param listener an AuthenticationEventListener to notify when an
     * event occurs.
     */
    public static void addAuthenticationListener(final AuthenticationEventListener listener)
    {
        if(null == listener)
            return;
        if(listener instanceof GadgetInstance)
        {
            GadgetInstance gadgetSelf = (GadgetInstance)listener;
            PortalSession session = gadgetSelf.getSession();
            if(session == null)
            {
                Debug.log("AuthListener: No Session found in "+listener.getClass().toString());
                return ;
            }
            Vector sessListeners = (Vector)session.getAttribute(SESS_LISTENERS);
            if(sessListeners == null)
            {
                sessListeners = new Vector();
                session.setAttribute(SESS_LISTENERS,sessListeners);
            }
            sessListeners.addElement(listener);
            return ;
        }

        authListeners.addElement(listener);
    }

    /**
     * Returns the web admin framework's management service set that the session holds,
     * or null while the user has not logged in to the framework.
     *
     * @param session The PortalSession for the current user session
     * @param type the kind of management service set asked for
     */
    public static ManagementServiceSet getManagementServiceSet(PortalSession session, int type)
    {
        return (ManagementServiceSet) session.getAttribute(ManagementServiceSet.SESSION_KEY);
    }

    public static void removeAuthenticationListener(AuthenticationEventListener listener)
    {
        //No function yet
    }

    /**
     * getCredentials() returns the credentials
     * that are stored for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param unique_id  unique string identifying this user
     * @param id         identifier for this service
     *
     * @exception SSException if an error occurs
     *
     * @return LDAPCredentials object for this service
     */
    public static Object getCredentials(PortalSession session, String unique_id, String id) throws SSException
    {
        return (getCredentials(session, unique_id, id, null));
    }

    /**
     * getCredentials() returns the credentials
     * that are stored for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param instance  the GadgetInstance obj associated with the Authenticator instance
     * @param id         identifier for this service
     *
     * @exception SSException if an error occurs
     *
     * @return LDAPCredentials object for this service
     */
    public static Object getCredentials(PortalSession session, GadgetInstance instance, String id) throws SSException
    {
        return(getCredentials(session, instance, id, null));
    }

    /**
     * getCredentials() returns the credentials
     * that are stored for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param unique_id  unique string identifying this user
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     *
     * @exception SSException if an error occurs
     *
     * @return LDAPCredentials object for this service
     */
    public static Object getCredentials(PortalSession session, String unique_id, String id, String key) throws SSException
    {
        return(ssProvider.getCredentials(session, unique_id, id, key));
    }

    /**
     * getCredentials() returns the credentials
     * that are stored for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param instance  the GadgetInstance obj associated with the Authenticator instance
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     *
     * @exception SSException if an error occurs
     *
     * @return LDAPCredentials object for this service
     */

    public static Object getCredentials(PortalSession session, GadgetInstance instance, String id, String key) throws SSException
    {
      GadgetAssignment gadgetAssignment = instance.getGadgetAssignment();
      String uniqueID = null;
      try
        {
            uniqueID = gadgetAssignment.getUniqueID();
        }
        catch (Exception pe)
        {
            Debug.log("No assignment found", pe);
                    }
        if (uniqueID == null)
        {
            uniqueID = instance.getClass().getName();
        }

        return(ssProvider.getCredentials(session, uniqueID, id, key));
    }

    /**
     * getCredentials() returns the credentials
     * that are stored for the given user in the
     * system Secret Store.
     *
     * @param conn       portal connection
     * @param unique_id  unique string identifying this user
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     * @param type       type of credentials to return
     *
     * @exception SSException if an error occurs
     *
     * @return LDAPCredentials object for this service
     */
    public static Object getCredentials(PortalConnection conn, String unique_id, String id, String key, String type)
        throws SSException, PortalDirectoryException
    {
        return(ssProvider.getCredentials(conn, unique_id, id, key, type));
    }

    /**
     * Gets the credentials.
     *
     * @param session    portal session container
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     * @return BasicCredentials object for this user and id
     */
    public static BasicCredentials getSharedCredentials(PortalSession session,
        String id, String key) throws SSException, PortalDirectoryException
    {
        return(ssProvider.getSharedCredentials(session,id,key));
    }

    /**
     * setCredentials() stores the credentials
     * for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param unique_id  unique string identifying the user
     * @param id         identifier for this service
     * @param creds      LDAPCredentials object Or AttributeList object for this service
     *
     * @exception SSException if an error occurs
     */
    public static void setCredentials(PortalSession session, String unique_id, String id, Object creds) throws SSException
    {
        setCredentials(session, unique_id, id, creds, null);
    }

    /**
     * setCredentials() stores the credentials
     * for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param instance   the GadgetInstance obj associated with the Authenticator instance
     * @param id         identifier for this service
     * @param cred       LDAPCredentials object Or AttributeList object for this service
     *
     * @exception SSException if an error occurs
     */
    public static void setCredentials(PortalSession session,
                            GadgetInstance instance, String id,
                            Object cred) throws SSException
    {
        setCredentials(session, instance, id, cred, null);
    }


    /**
     * setCredentials() stores the credentials
     * for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param unique_id  unique string identifying the user
     * @param id         identifier for this service
     * @param creds      LDAPCredentials object Or AttributeList object for this service
     * @param key        key associated with credentials for this
     *                   service
     *
     * @exception SSException if an error occurs
     */
    public static void setCredentials(PortalSession session, String unique_id, String id, Object creds, String key) throws SSException
    {
        ssProvider.setCredentials(session, unique_id, id, creds, key);
    }

    /**
     * setCredentials() stores the credentials
     * for the given user in the
     * system Secret Store.
     *
     * @param session    portal session container
     * @param instance   the GadgetInstance obj associated with the Authenticator instance
     * @param id         identifier for this service
     * @param cred       LDAPCredentials object Or AttributeList object for this service
     * @param key        key associated with credentials for this
     *                   service
     *
     * @exception SSException if an error occurs
     */
    public static void setCredentials(PortalSession session,
                            GadgetInstance instance, String id,
                            Object cred, String key) throws SSException
    {
      GadgetAssignment gadgetAssignment = instance.getGadgetAssignment();
      String uniqueID = null;
            try
        {
            uniqueID = gadgetAssignment.getUniqueID();
        }
        catch (Exception pe)
        {
            Debug.log("No assignment found", pe);
        }
        if (uniqueID == null)
        {
            uniqueID = instance.getClass().getName();
        }
        ssProvider.setCredentials(session, uniqueID, id, cred,key);
     }


    /**
     * setCredentials() stores the credentials
     * for the given user in the
     * system Secret Store.
     *
     * @param conn       portal connection
     * @param uid        unique string identifying the user
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     * @param value      attributelist/credentials object
     * @param type       type of credentials to be stored
     *
     * @exception SSException if an error occurs
     */
    public static void setCredentials(PortalConnection conn, String uid, String id, String key, Object value, String type)
        throws SSException, PortalDirectoryException
    {
        ssProvider.setCredentials(conn, uid, id, key, value, type);
    }

    /**
     * Sets the shared credentials
     *
     * @param session    portal session container
     * @param id         identifier for this service
     * @param bc    BasicCredentials object for this service
     * @param key        key associated with credentials for this
     *                   service
     *
     * @exception SSException if an error occurs
     */
    public static void setSharedCredentials(PortalSession session, String id,
        BasicCredentials bc, String key) throws SSException, PortalDirectoryException
    {
        ssProvider.setSharedCredentials(session, id, bc, key);
    }

    /**
     * Remove a secret store
     *
     * @param session    portal session container
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     */
    public static void removeSecretStore(PortalSession session, String id, String key)
    {
        try
        {
            ssProvider.removeSecretStore(session, id, key);
        }
        catch(SSException ssx)
        {
            Debug.log("SecretStore",ssx);
        }
    }

    /**
     * Remove a shared secret store
     *
     * @param session    portal session container
     * @param id         identifier for this service
     */
    public static void removeSharedSecretStore(PortalSession session, String id)
    {
        try
        {
            ssProvider.removeSharedSecretStore(session, id);
        }
        catch(SSException ssx)
        {
            Debug.log("SecretStore",ssx);
        }
    }
    /**
     * Remove the credentials
     *
     * @param conn       portal connection
     * @param uid        unique string identifying the user
     * @param id         identifier for this service
     * @param key        key associated with credentials for this
     *                   service
     *
     */
    public static void removeCredentials(PortalConnection conn, String uid, String id, String key)
        throws PortalDirectoryException
    {
        ssProvider.removeCredentials(conn, uid, id, key);
    }

    /**
     * Remove a secret store
     *
     * @param session    portal session container
     * @param instance   the GadgetInstance obj associated with the Authenticator instance
     * @param key        key associated with credentials for this
     *                   service
     */
    public static void removeSecretStore(PortalSession session,
                            GadgetInstance instance,
                            String key)
    {
      GadgetAssignment gadgetAssignment = instance.getGadgetAssignment();
      String uniqueID = null;
            try
        {
            uniqueID = gadgetAssignment.getUniqueID();
        }
        catch (Exception pe)
        {
            Debug.log("No assignment found", pe);
        }
        if (uniqueID == null)
        {
            uniqueID = instance.getClass().getName();
        }
        try
        {
            ssProvider.removeSecretStore(session, uniqueID, key);
        }
        catch(SSException ssx)
        {
            Debug.log("SecretStore",ssx);
        }
    }
     /**
     * SyncStorage
     *
     * @param session    portal session container
     */

    public static void syncStorage(PortalSession session, String oldpasswd, String newpasswd)
    {
        try
        {
            ssProvider.syncStorage(session,oldpasswd,newpasswd);
        }
        catch(SSException ssx)
        {
            Debug.log("SecretStore",ssx);
        }
    }

    public static int getAuthFlags(PortalSession session)
    {
        return(ssProvider.getAuthFlags(session));
    }

    public static void setAuthFlags(PortalSession session, int flag)
    {
        ssProvider.setAuthFlags(session, flag);
    }

       /**
     * Unlocks the secrets again
     *
     * @param session    portal session container
     * @param credentials  credentials to unlock the secrets (simplecredentials)
     */
    public static void unlockSecrets(PortalSession session, Object credentials)
    {
        try
        {
            ssProvider.unlockSecrets(session, credentials);
        }
        catch(SSException ssx)
        {
            Debug.log("SecretStore",ssx);
        }
    }

    /**
     * deletes the secrets again
     *
     * @param session    portal session container
     */
    public static void deleteSS(PortalSession session, String password)
    {
        try
        {
            ssProvider.deleteSS(session);

                //reset Secret Store
            if (password.length() > 0)
            {
                setCredentials(session, PORTAL_ID, USER_CREDENTIALS_ENTRY, new LDAPCredentials (session.getUserName(), password), PORTAL_ID_KEY);
                session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
            }
        }
        catch(SSException ssx)
        {
            Debug.log(DT, Debug.LOG_HIGH, "Couldn't set credentials for the Secret Store.");
        }
    }

    /**
     * Update the encrypted cookie storedon the user object with the new
     * password (to be set in the secret stores)
     *
     * @param session  the Session object
     * @param password the new password
     */
    private static void updateCookiePassword(PortalSession session, String password)
    {
        // First try to get the password attributes name.
        String pwdName = ConfigManager.getSingleSetting("Encrypted Password Attribute");
        if (null == pwdName || 0 == pwdName.length())
            return;

        try
        {
            // See if we have already set a password?
            String encKey = (String) getCredentials(session, "Cookie", "Key");
            CryptSS crypt = new XORCrypt();

            byte[] byts = null;

            // Serialize and prepare the new password for encryption
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(password);
            byts = bos.toByteArray();
            out.flush();
            bos.close();

            // generate a new key and encrypt
            encKey = (new GUID()).toString();
            crypt.encryptCredentials(encKey, byts);

            // write the new password's encrypted data to the user object
            getConnection(session).writeByteArrayAttribute(session.getUserName(), pwdName, byts );

            // store the key in the user's secret store
            setCredentials(session, "Cookie", "Key", encKey);

            //Also send a message to the login screen to create a cookie and send it the cilent.
            session.setAttribute("SET_COOKIE", "true");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Gets a Portal connection for the requesting session. If no
     * user is logged in, a public connection is returned.
     *
     * @param session The PortalSession for the current user session
     * @return the PortalConnection for the session
     */
    public static PortalConnection getConnection(PortalSession session)
    {
        PortalConnection conn = (PortalConnection)session.getAttribute(PORTAL_CONNECTION);
        if(null == conn)
        {
            conn = (PortalConnection)session.getAttribute(PUBLIC_CONNECTION);
            if(null == conn)
            {
                Properties loginProperties = new Properties();
                String directory = ConfigManager.getPortalDirectory();

                loginProperties.setProperty("Username", ConfigManager.getPublicUserName());
                loginProperties.setProperty("Password", ConfigManager.getPublicUserPassword());
                loginProperties.setProperty("Directory", directory);

                // Login the public user.
                conn = new PortalConnection();
                if (ConfigManager.useDirectorySSL() == true)
                {
                    loginProperties.setProperty("UseSSL", "true");
                }

                conn.setProperties(loginProperties);

                Debug.log(DT, Debug.LOG_HIGH,
                    new MessageFormat("Login as PUBLIC USER: [{0}]").format(new Object[] {loginProperties.getProperty("Username")}));
                try
                {
                    conn.login();
                }
                catch (LoginException le)
                {
                    Debug.log(DT, Debug.LOG_HIGH,
                        new MessageFormat("Unable to login as: [{0}]").format(new Object[] {loginProperties.getProperty("Username")}));
                    Debug.log(DT, Debug.LOG_HIGH, le);

                    PortalEventManager.postEvent(new PortalInitLoginPublicFailedEvent(session));
                }
                Debug.log(DT, Debug.LOG_HIGH, "  Done!");

                // setupLang asks getConnection again, so the connection is in the session first;
                // one whose login failed is not kept, and the next call logs in again.
                session.setAttribute(PUBLIC_CONNECTION, conn);
                PortalLang.setupLang(session);
                conn.setLastUsed(0);
                if (!conn.isAuthenticated())
                    session.removeAttribute(PUBLIC_CONNECTION);
            }

        }
        return conn;
    }


    /**
     * Clear the public connection if it exists
     *
     * @param session The PortalSession for the current user session
     */
    private static void clearPublicConnection(PortalSession session)
    {
        PortalConnection conn = (PortalConnection)session.getAttribute(PUBLIC_CONNECTION);
        if(null != conn)
        {
            try
            {
                conn.logout();
            }
            catch (LogoutException le)
            {
                Debug.log(DT, Debug.LOG_HIGH, "Clearing public connection");
                Debug.log(DT, Debug.LOG_HIGH, le);
            }
            session.removeAttribute(PUBLIC_CONNECTION);
        }
    }

    /**
     * Gets the current credentials for the user.
     *
     * @param session The PortalSession for the current user session
     * @return the current credentials for the user, or null if not logged in.
     */
    public static LDAPCredentials getCurrentCredentials(PortalSession session)
    {
        return (LDAPCredentials)session.getAttribute(CREDENTIALS);
    }

    /**
     * This method returns the State of the logged in user
     *
     * @param session The PortalSession for the current user session
     * @return "StateLoggedIn" or "StateLoggedOut" accordingly.
     */
    public static String getAuthenticationState(PortalSession session)
    {
        String sState = (String)session.getAttribute(STATE_VALUE);

        if (sState != null)
        {
            if (sState.equals(STATE_LOGGED_IN))
               return STATE_LOGGED_IN;
        }

        return STATE_LOGGED_OUT;
    }

    public static ResourceBundle getResourceBundle()
    {
        return(m_res);
    }

        public static boolean authenticate(String username, String password, PortalSession session) {
                boolean authenticated = false;
                if (session != null) {
                        Authenticator authSvc = (Authenticator) GadgetManager.getAuthService(null, session);
                        authSvc.performLogin(username, password, ConfigManager.getPortalDirectory());

                        String state = AuthenticationManager.getAuthenticationState(session);
                        if (state.equals(AuthenticationManager.STATE_LOGGED_IN))
                                authenticated = true;
                }
                return authenticated;
        }
}
