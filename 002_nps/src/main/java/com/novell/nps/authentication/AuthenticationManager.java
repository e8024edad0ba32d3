/*
 * Manages portal sign-in state for a session. portalLogin opens a directory connection with the
 * supplied credentials and stores it, together with the credentials, in the session. It then drops
 * any public-user connection, opens the secret store and notifies events and listeners;
 * portalLogout tears all of this down in a fixed order. getConnection returns the user's
 * connection, or lazily creates and caches one logged in as the configured public user. Secret
 * store work is delegated to one AuthSSProvider chosen from configuration during init, which must
 * run first. State lives in session attributes keyed by the constants at the end, plus a global
 * listener list shared by all sessions.
 */
package com.novell.nps.authentication;

import com.novell.nps.authentication.sso.AuthSSProvider;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalInitLoginPublicFailedEvent;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLogoutEvent;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.serviceProviders.PortalLang;
import com.novell.nps.serviceProviders.ServiceManager;
import com.novell.nps.sessionManager.PortalSession;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import sun.misc.BASE64Decoder;

public class AuthenticationManager
{
    /**
     * Loaded with the default locale at class load so lookups work before init; init replaces it
     * with the bundle for the configured system locale.
     */
    static ResourceBundle m_res =
           ResourceBundle.getBundle("com.novell.nps.authentication.AuthenticationRes");

    /**
     * Tag passed to Debug.log so messages from this class can be told apart.
     */
    private static final String DT = "AuthenticationManager";



    /**
     * Must run after ConfigManager has loaded its settings, since both the locale and the provider
     * class name are read from it.
     */
    public static void init() {
        // Set up a resource bundle to deal with the locale properly.
        m_res = ResourceBundle.getBundle(
                        "com.novell.nps.authentication.AuthenticationRes",
                        ConfigManager.getSystemLocale());

        // Set up the SS provider
        initSSProvider();
    }

    // Initialize the SSProvider being used.  The class is taken from the
    // config, defaulting to PortalSecretStoreImpl.  If it cannot be
    // created, no provider is set.
    private static void initSSProvider() {
        // A provider is created only while none exists, so repeated init calls keep the first
        // instance, and a call after a failed creation tries again.
        if (ssProvider == null) {
            Class newClass;
            // The AuthSSProvider property wins. Otherwise the AuthSSProvider single setting is
            // used, and otherwise the built-in PortalSecretStoreImpl class name.
            String provider = ConfigManager.getProperty("AuthSSProvider",
                ConfigManager.getSingleSetting("AuthSSProvider",
                "com.novell.nps.authentication.sso.PortalSecretStoreImpl"));
            try {
              newClass = Class.forName(provider);
              // The class needs a public no-argument constructor and must implement
              // AuthSSProvider. A missing class, a failed construction or a wrong type is caught
              // and logged, and ssProvider stays null.
              ssProvider = (AuthSSProvider)newClass.newInstance();
            }
            catch (Exception e) {
                // Couldn't set up a new SS provider
                Debug.log(DT, 1,
                    "Could not create a SSProvider instance: " + provider);
                Debug.log(DT, 1, e);
            }
        }
    }

    /**
     * unlockSS attempts to unlock the secret store, and if it can, then will
     * also set the encryption key for it.
     */

    public static void unlockSS(String oldPassword,
                                String newPassword,
                                PortalSession session)
    {
        try {
            Properties props = new Properties();
            // Opening the store with the old password throws SSException when it does not match,
            // which skips the resync and the credential update and marks the store locked.
            ssProvider.initializeAuthMgr(session, oldPassword, 1);
            // An empty new password skips the resync, and the portal credential entry below is
            // then written with the old password.
            if (newPassword.length() > 0) {
                ssProvider.syncStorage(session, oldPassword, newPassword);
            }
            LDAPCredentials theUser = new LDAPCredentials(
                                            session.getUserName(),
                                            newPassword.length() > 0 ? newPassword : oldPassword);

            // Stores the user's name and current password under the portal's own entry: gadget id
            // Portal, sub id USER, key PORTAL_ID_KEY.
            setCredentials(session, PORTAL_ID, USER_CREDENTIALS_ENTRY, theUser, PORTAL_ID_KEY);

            session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
        }
        catch (SSException ss) {
            // Didn't unlock; mark the store as locked.
            session.setAttribute(STATE_SS_VALUE, STATE_SS_LOCKED);
            session.setAttribute("SS_MESSAGE", m_res.getString("Password_Invalid"));
            Debug.log(DT, 1, "Couldn't set credentials for the Secret Store.");
        }
    }

    /**
        Portal mode uses the supplied credentials to logon to the LDAP directory
        Extracts from the Properties;
        o  Username, and Context or Directory
        o  Password
        o  UseSSL
        NOTE:  The generated connection is cached in the session, throws a
                LoginException if a PortalConnection has already been established
        @param properties                   A Properties list containing Portal-specific attributes.
        @throws LoginException              error logging into the server.
    */
    public static void portalLogin(Properties properties, PortalSession session)
        throws SSException, LoginException
    {
        // Login to the server, and if sucessful:
        // 1. create a connection object
        // 2. cache the connection

        // Check to see if current session is already logged in
        PortalConnection pc= (PortalConnection)
        session.getAttribute(PORTAL_CONNECTION);
        // A session may hold only one portal connection, so logging in again requires portalLogout
        // first.
        if (pc != null) {
            throw new LoginException(m_res.getString("Already_logged_in_"));
        }

        pc = new PortalConnection();

        if (ConfigManager.useDirectorySSL())
        {
            // This writes UseSSL into the caller's Properties object itself.
            properties.setProperty("UseSSL", "true");
        }

        // login
        pc.setProperties(properties);
        // If login throws, nothing has been stored in the session yet, so the session keeps its
        // public connection and logged-out state.
        pc.login();

        // The user connection is stored before the public one is cleared; from here on,
        // getConnection returns it instead of the public connection.
        session.setAttribute(PORTAL_CONNECTION, pc);

        clearPublicConnection(session);

        // change the visual state
        session.setAttribute(STATE_VALUE, STATE_LOGGED_IN);

        // set session username
        String userName = properties.getProperty("Username");
        // Username is optional here. When it is absent, the session username is left as it was and
        // fixUpUser receives null.
        if (userName != null)
        {
            session.setAttribute(PortalSession.USERNAME, properties.getProperty("Username"));
        }

        // A failed user fix-up is only logged, and the login still goes ahead.
        try
        {
            ConfigManager.fixUpUser(userName);
        }
        catch (PortalDirectoryException e)
        {
            Debug.log(DT, 1,
                      "Unable to fixup user: [" + userName + "]");
        }

        try  {
            // The login password opens the secret store. Only an out-of-sync store marks it
            // locked; any other SSException leaves STATE_SS_VALUE as it was, and neither case
            // fails the login.
            ssProvider.initializeAuthMgr(session, properties.getProperty(
                            "Password"),
                            1);
            session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
        }
        catch (SSException ss) {
            if (ss.getMessage().equals(SSException.SS_STORE_OUT_OF_SYNC)) {
                session.setAttribute(STATE_SS_VALUE, STATE_SS_LOCKED);
            }
            Debug.log(DT, 1, "Couldn't set credentials for the Secret Store.");
        }

        // save the credentials after the user has logged in
        LDAPCredentials theUser = new LDAPCredentials(
                        properties.getProperty("Username"),
                        properties.getProperty("Password"));
        // These are the credentials getCurrentCredentials later returns.
        session.setAttribute(CREDENTIALS, theUser);

        PortalEventManager.postEvent(new PortalLoginEvent(session));

        // Only global listeners hear about logins; per-session gadget listeners are called only
        // during logout.
        Enumeration enumeration = authListeners.elements();
        while (enumeration.hasMoreElements())
        {
            AuthenticationEventListener authListener = (AuthenticationEventListener)
            enumeration.nextElement();
            authListener.loginEvent(session);
        }

        PortalLang.setupLang(session);

        // update the logged on connections last used tickler
        pc.setLastUsed(0);
    }


    /**
        Logs the session out of the portal: notifies listeners, logs out
        of all service providers and the primary connection, and resets
        the session state.

        @param session            An http session object containing a ref to connection object.
        @throws LogoutException   error logging out from the server.
    */
    public static void portalLogout(PortalSession session)
                    throws LogoutException
    {
        // check to see if we're logged in first
        PortalConnection pc = (PortalConnection)
                        session.getAttribute(PORTAL_CONNECTION);

        // Logging out without a portal connection throws LogoutException and changes nothing in
        // the session.
        if (pc != null)
        {
            // Teardown order is global pre-logout listeners, session pre-logout listeners, every
            // service provider, the session cookies, the secret store, then the directory
            // connection. Only after that is the session reset and the post-logout notifications
            // sent.
            Enumeration enumeration = authListeners.elements();
            while (enumeration.hasMoreElements())
            {
                AuthenticationEventListener authListener = (AuthenticationEventListener)
                                enumeration.nextElement();
                authListener.preLogoutEvent(session);
            }

            // Session listeners are notified before logging
            // out from the service providers.
            @SuppressWarnings("unchecked")
            Vector<AuthenticationEventListener> sessListeners =
                (Vector<AuthenticationEventListener>) session.getAttribute(SESS_LISTENERS);
            // The list is read once and reused for the post-logout pass below, which is why it is
            // removed only after both passes.
            if (sessListeners != null) {
                enumeration = sessListeners.elements();
                while (enumeration.hasMoreElements())
                {
                    AuthenticationEventListener authListener = (AuthenticationEventListener) enumeration.nextElement();
                    authListener.preLogoutEvent(session);
                }
            }

            // Loop through all the providers and log out of them
            Enumeration providerEnum = ServiceManager.getProviders(session);
            while (providerEnum.hasMoreElements())
            {
                // Every provider ServiceManager returns for the session is cast to
                // Authenticatable. One that does not implement it raises ClassCastException and
                // ends the logout before the connection is closed.
                Authenticatable authProvider = (Authenticatable) providerEnum.nextElement();
                authProvider.logout();
            }

            session.removeAttribute("SESSION_COOKIES");

            ssProvider.logoutAuthMgr(session);

            // log out of primary provider

            pc.logout();


            // If pc.logout throws LogoutException, the method exits before this point, so the
            // connection attribute and logged-in state remain.
            session.removeAttribute(PORTAL_CONNECTION);

            // change the visual presentation
            session.setAttribute(STATE_VALUE, STATE_LOGGED_OUT);

            session.removeAttribute(PortalSession.USERNAME);
            // remove the sessiondirectoryProvider, if we have one.
            session.removeAttribute("System.SessionDirectoryProvider");

            // The event is posted after the session has been reset, so handlers see the logged-out
            // state.
            PortalEventManager.postEvent(new PortalLogoutEvent(session));

            enumeration = authListeners.elements();
            while (enumeration.hasMoreElements())
            {
                AuthenticationEventListener authListener = (AuthenticationEventListener)
                                enumeration.nextElement();
                authListener.postLogoutEvent(session);
            }

            // Notify session listeners.
            if (sessListeners != null) {
                // After this pass the session's listener list is dropped, so gadget listeners must
                // register again for a later login.
                enumeration = sessListeners.elements();
                while (enumeration.hasMoreElements())
                {
                    AuthenticationEventListener authListener = (AuthenticationEventListener) enumeration.nextElement();
                    authListener.postLogoutEvent(session);
                }
                // Remove the reference to the list of listeners.
                session.removeAttribute(SESS_LISTENERS);
            }
        }
        else
        {
            throw new LogoutException(m_res.getString("Not_logged_in_"));
        }
    }

    public static void processSingleSignOn(HttpServletRequest req, PortalSession session)
    {
        Properties props = new Properties();
        // Expects an HTTP Basic Authorization header; without one the method returns and the
        // session is left untouched.
        String encoded = req.getHeader("Authorization");

        if (encoded == null)
            return;

        try  {
            // substring(6) drops the six-character scheme prefix, as in "Basic ", without checking
            // which scheme it is. The rest is decoded from Base64 into user:password.
            byte[] decoded = new BASE64Decoder().decodeBuffer(
                                                encoded.substring(6));

            // The decoded bytes become text using the platform default charset.
            String basic = new String(decoded);

            // Splits at the first colon, so a password may itself contain colons; for example,
            // "ann:x:y" gives username ann and password x:y. With no colon, substring(0, -1)
            // throws and the general catch below logs it.
            String username =
                new String(basic.substring(0, basic.indexOf(":")));

            String password =
                basic.substring(basic.indexOf(":") + 1, basic.length());

            String directory = ConfigManager.getPortalDirectory();


            if (username != null)
                props.setProperty("Username",
                                  username);
            if (password != null)
                props.setProperty("Password",
                                  password);
            // The configured directory may be null, in which case Directory is simply left out of
            // props.
            if (directory != null)
                props.setProperty("Directory",
                                  directory);

            Debug.log(DT, 1, "Login as user: [" + username + "]");
            // ICS_SSO is set only if portalLogin returns normally. Every failure, including an
            // existing login, is only logged, so the caller sees nothing beyond the session state.
            portalLogin(props, session);

            // Mark that this login came from basic auth
            session.setAttribute(ICS_SSO, "true");
        }
        catch (LoginException le)
        {
            Debug.log(DT, 1, le);
        }
        catch (Exception e)
        {
            Debug.log(DT, 1, e);
        }
    }

    public static void addAuthenticationListener(AuthenticationEventListener authListener) {
        // Ignore a null listener.
        if (authListener == null) return;

        // Gadget instances are tied to their session: they go into a per-session list under
        // SESS_LISTENERS and are dropped at that session's logout. Any other listener joins the
        // global list and hears logins and logouts of every session.
        if (authListener instanceof GadgetInstance) {
            // Instance implements listener.
            GadgetInstance gadInst = (GadgetInstance) authListener;

            PortalSession sess = gadInst.getSession();
            // No session, skip.
            if (sess == null) {
                // A gadget listener without a session has nowhere to be stored, so it is dropped
                // after logging.
                Debug.log("AuthListener: No Session found in " + authListener.getClass().toString());

                return;
            }
            // Store session listeners with the session.
            @SuppressWarnings("unchecked")
            Vector<AuthenticationEventListener> sessListeners =
                (Vector<AuthenticationEventListener>) sess.getAttribute(SESS_LISTENERS);

            // The per-session list is created on the first gadget listener and kept in the
            // session, so later additions go into the same Vector.
            if (sessListeners == null) {
                sessListeners = new Vector<AuthenticationEventListener>();
                sess.setAttribute(SESS_LISTENERS, sessListeners);
            }

            sessListeners.addElement(authListener);

        }
        else {
            // Instance implements listener.
            authListeners.addElement(authListener);
        }
    }

    public static void removeAuthenticationListener(AuthenticationEventListener authListener) {
    }

    /**
     * Retrieve a Java Object that is stored in the secret store.
     */
    public static Object getCredentials(PortalSession session,
                                        String gadgetID,
                                        String subID,
                                        String key)
                        throws SSException {
        // The caller's gadgetID is used as the store id unchanged, unlike the GadgetInstance
        // overloads below.
        return ssProvider.getCredentials(session, gadgetID, subID, key);
    }

    /**
     * Use a GadgetInstance to retrieve a Java Object from the secret store.
     */
    public static Object getCredentials(PortalSession session,
                                        GadgetInstance gadgetInst,
                                        String subID,
                                        String key)
                        throws SSException {

        // Get the unique ID for the GadgetAssignment.  In the case
        // where there is more than one GadgetAssignment per Gadget,
        // we need to ensure that all gadgets have a unique id.
        GadgetAssignment ga = gadgetInst.getGadgetAssignment();
        String id = null;
        // The store id is the assignment's unique id. If getGadgetAssignment returns null,
        // ga.getUniqueID throws, which is caught and logged, and then, as with a null unique id,
        // the gadget's class name is used. For example, a framed gadget with no assignment reads
        // under its fully qualified class name.
        try {
            id = ga.getUniqueID();
        }
        catch (Exception e) {
            Debug.log("No assignment found", e);
        }

        if (id == null) {
            // Null GadgetAssignments for optional (framed) gadgets.
            id = gadgetInst.getClass().getName();
        }

        // Uses the same id rule as setCredentials with a GadgetInstance, which is what lets a
        // gadget read back what it stored.
        return ssProvider.getCredentials(session, id, subID, key);
    }

    public static Object getCredentials(PortalSession session,
                                        String gadgetID,
                                        String subID)
                        throws SSException {
        // The shorter overloads forward a null key to the provider.
        return getCredentials(session, gadgetID, subID, null);
    }

    public static Object getCredentials(PortalSession session,
                                        GadgetInstance gadgetInst,
                                        String subID)
                        throws SSException {
        return getCredentials(session, gadgetInst, subID, null);
    }

    public static void setCredentials(PortalSession session,
                                      String gadgetID,
                                      String subID,
                                      Object credentials)
                        throws SSException
    {
        setCredentials(session, gadgetID, subID, credentials, null);
    }

    public static void setCredentials(PortalSession session,
                                      GadgetInstance gadgetInst,
                                      String subID,
                                      Object credentials)
                        throws SSException
    {
        setCredentials(session, gadgetInst, subID, credentials, null);
    }

    public static void setCredentials(PortalSession session,
                                      String gadgetID,
                                      String subID,
                                      Object credentials,
                                      String key)
                        throws SSException {
        // Writes directly under the given gadgetID; unlockSS and deleteSS use this form with
        // PORTAL_ID for the portal's own login entry.
        ssProvider.setCredentials(session, gadgetID, subID, credentials, key);
    }

    /**
     * Store an encrypted java object in the secret store.  The objects
     * are stored based on the GadgetID and SubID entered.  To ensure that
     * any given gadget has a unique ID for a secret store, we internally
     * use the unique ID of the GadgetAssignment, or the gadget's class
     * name if there is no assignment.
     * If the GadgetInstance used to set the credentials has more than one
     * GadgetAssignment, we use the unique id of the assignment being used.
     * What this means is that a single gadget can have multiple secret stores,
     * one for each of the assignments.
     */
    public static void setCredentials(PortalSession session,
                                      GadgetInstance gadgetInst,
                                      String subID,
                                      Object credentials,
                                      String key)
                        throws SSException {

        // Get the unique ID for the GadgetAssignment.  In the case
        // where there is more than one GadgetAssignment per Gadget,
        // we need to ensure that all gadgets have a unique id.
        GadgetAssignment ga = gadgetInst.getGadgetAssignment();
        String id = null;
        try {
            // Same id rule as getCredentials: the assignment's unique id, else the class name when
            // there is no assignment or no id.
            id = ga.getUniqueID();
        }
        catch (Exception e) {
            Debug.log("No assignment found", e);
        }

        if (id == null) {
            // Null GadgetAssignments for optional (framed) gadgets.
            id = gadgetInst.getClass().getName();
        }

        ssProvider.setCredentials(session, id, subID, credentials, key);
    }

    public static void removeSecretStore(PortalSession session,
                                      String gadgetID,
                                      String subID) {
        try {
            // Removal failures are logged and swallowed, so callers cannot tell whether the store
            // was removed.
            ssProvider.removeSecretStore(session, gadgetID, subID);
        }
        catch (SSException ss) {
            Debug.log("SecretStore", ss);
        }
    }


    public static void removeSecretStore(PortalSession session,
                                      GadgetInstance gadgetInst, String subID) {

        // Get the unique ID for the GadgetAssignment.  In the case
        // where there is more than one GadgetAssignment per Gadget,
        // we need to ensure that all gadgets have a unique id.
        GadgetAssignment ga = gadgetInst.getGadgetAssignment();
        String id = null;
        try {
            // Same id rule as the credential methods, so this removes the store those methods
            // wrote for this gadget.
            id = ga.getUniqueID();
        }
        catch (Exception e) {
            Debug.log("No assignment found", e);
        }

        if (id == null) {
            // Null GadgetAssignments for optional (framed) gadgets.
            id = gadgetInst.getClass().getName();
        }

        try {
            ssProvider.removeSecretStore(session, id, subID);
        }
        catch (SSException ss) {
            Debug.log("SecretStore", ss);
        }
    }

    public static void syncStorage(PortalSession session, String oldPassword, String newPassword) {
        try {
            // Passes both passwords to the provider. Unlike unlockSS, it neither rewrites the
            // portal credential entry nor changes STATE_SS_VALUE, and failures are only logged.
            ssProvider.syncStorage(session, oldPassword, newPassword);
        }
        catch (SSException ss) {
            Debug.log("SecretStore", ss);
        }
    }

    public static int getAuthFlags(PortalSession session) {
        // The flags are stored and interpreted by the provider; these two methods pass them
        // through unchanged.
        return ssProvider.getAuthFlags(session);
    }

    public static void setAuthFlags(PortalSession session, int authFlags) {
        ssProvider.setAuthFlags(session, authFlags);
    }

    public static void unlockSecrets(PortalSession session, Object key) {

        try {
            // Unlock failures are logged and swallowed, and STATE_SS_VALUE is not touched here.
            ssProvider.unlockSecrets(session, key);
        }
        catch (SSException ss) {
            Debug.log("SecretStore", ss);
        }

    }


    // deleteSS deletes the settings in the secret store, and stores the
    // portal credentials again when a new password is given.
    public static void deleteSS(PortalSession session, String newPassword) {
        try {
            // After the store is cleared, a non-empty new password re-creates the portal's own
            // entry and marks the store usable. An empty one leaves the store empty and the SS
            // state unchanged.
            ssProvider.deleteSS(session);
            if (newPassword.length() > 0) {
                LDAPCredentials theUser = new LDAPCredentials(
                    session.getUserName(), newPassword);
                setCredentials(session, PORTAL_ID, USER_CREDENTIALS_ENTRY,
                               theUser, PORTAL_ID_KEY);
                session.setAttribute(STATE_SS_VALUE, STATE_SS_OKAY);
            }
        }
        catch (SSException ss) {
            // A failure from deleteSS or setCredentials is only logged, and STATE_SS_VALUE keeps
            // its previous value.
            Debug.log(DT, 1, "Couldn't set credentials for the Secret Store.");
        }
    }

    public static PortalConnection getConnection(PortalSession session)
    {
        PortalConnection pc = (PortalConnection)
                        session.getAttribute(PORTAL_CONNECTION);

        // A logged-in user's connection always wins. Otherwise a single public-user connection is
        // created per session and reused on later calls.
        if (pc == null)
        {
            PortalConnection publicConnection = (PortalConnection)
            session.getAttribute(PUBLIC_CONNECTION);

            if (publicConnection == null)
            {
                Properties props = new Properties();
                String directory = ConfigManager.getPortalDirectory();

                // The public account's name and password come from ConfigManager, and SSL follows
                // the same setting as user logins.
                props.setProperty("Username",
                                  ConfigManager.getPublicUserName());
                props.setProperty("Password",
                                  ConfigManager.getPublicUserPassword());
                props.setProperty("Directory",
                                  directory);

                publicConnection = new PortalConnection();

                if (ConfigManager.useDirectorySSL())
                {
                    props.setProperty("UseSSL","true");
                }

                publicConnection.setProperties(props);


                MessageFormat mf  = new MessageFormat(
                                        "Login as PUBLIC USER: [{0}]");

                Debug.log(DT, 1,
                          mf.format(new Object[]{props.getProperty("Username")}));

                try
                {
                    // A failed public login is logged and announced by event, but the connection
                    // is still cached below and returned, so later calls do not retry the login.
                    publicConnection.login();
                }
                catch (LoginException e)
                {
                    // Unable to log on as public user.
                    mf  = new MessageFormat("Unable to login as: [{0}]");

                    Debug.log(DT, 1,
                              mf.format(new Object[]{props.getProperty("Username")}));
                    Debug.log(DT, 1, e);
                    PortalEventManager.postEvent(new PortalInitLoginPublicFailedEvent(session));
                }

                Debug.log(DT, 1, "  Done!");

                session.setAttribute(PUBLIC_CONNECTION, publicConnection);

                // update the lang for the session
                PortalLang.setupLang(session);

                // update the logged on connections last used tickler
                publicConnection.setLastUsed(0);
            }

            pc = publicConnection;
        }

        return pc;
    }

    private static void clearPublicConnection(PortalSession session)
    {
        PortalConnection pc = (PortalConnection)
        session.getAttribute(PUBLIC_CONNECTION);
        // A public logout failure is only logged; the attribute is removed either way, so
        // afterwards getConnection returns the user's connection.
        if (pc != null)
        {
            try
            {
                // log out
                pc.logout();
            }
            catch (LogoutException ex)
            {
                Debug.log(DT, 1, "Clearing public connection");
                Debug.log(DT, 1, ex);
            }
            session.removeAttribute(PUBLIC_CONNECTION);
        }
    }

    public static LDAPCredentials getCurrentCredentials(PortalSession session)
    {
        LDAPCredentials theUser = null;

        // Returns what portalLogin stored, or null if there has been no login in this session;
        // portalLogout does not remove this attribute.
        theUser = (LDAPCredentials)session.getAttribute(CREDENTIALS);

        return theUser;
    }

    public static String getAuthenticationState(PortalSession session)
    {
        String authState = (String) session.getAttribute(STATE_VALUE);
        // Any value other than STATE_LOGGED_IN, including a missing one, reports logged out.
        if (authState != null && authState.equals(STATE_LOGGED_IN))
            return STATE_LOGGED_IN;
        else
            return STATE_LOGGED_OUT;
    }

    public static ResourceBundle getResourceBundle()
    {
        return m_res;
    }

    /**
     * Global listeners shared by every session; GadgetInstance listeners are kept per session
     * instead.
     */
    private static java.util.Vector authListeners = new java.util.Vector();
    /**
     * Session attribute keys for the user's connection and the public-user one; getConnection
     * prefers the first.
     */
    private static final String PORTAL_CONNECTION = "AuthenticationManager.PortalConnection";
    private static final String PUBLIC_CONNECTION = "AuthenticationManager.PublicConnection";
    public static final SingleSignOnProvider defaultSSOProvider = new DefaultSSO();
    /**
     * Session attribute holding the LDAPCredentials saved at login.
     */
    private static final String CREDENTIALS = "PortalCredentials";
    /**
     * Gadget id, sub id and key under which the portal keeps the user's own credentials in the
     * secret store.
     */
    private static final String PORTAL_ID   = "Portal";
    private static final String USER_CREDENTIALS_ENTRY = "USER";
    private static final String PORTAL_ID_KEY = "Portal_2000";
    /**
     * Session attribute and values for the login state that getAuthenticationState reads.
     */
    public static final String STATE_VALUE     = "System.CurrentState";
    public static final String STATE_LOGGED_IN = "StateLoggedIn";
    public static final String STATE_LOGGED_OUT = "StateLoggedOut";

    /**
     * Session attribute for the secret store state; of these values, the methods here set only
     * SSLocked and SSOkay.
     */
    public static final String STATE_SS_VALUE = "SS.CurrentState";
    public static final String STATE_SS_LOCKED = "SSLocked";
    public static final String STATE_SS_PROMPT = "SSLockedPrompt";
    public static final String STATE_SS_OKAY = "SSOkay";
    public static final String STATE_SS_MANAGE = "SSManage";

    /**
     * Session attribute holding the per-session Vector of gadget listeners.
     */
    public static final String SESS_LISTENERS  = "SessionListeners";
    /**
     * Session attribute set to "true" when the login came from the Authorization header.
     */
    public static final String ICS_SSO         = "ICS_SSO";

    public static final String CONTEXTLESS_LOGIN_ALLOW_WILDCARD =
        "Authentication.AllowWildcard";

    /**
     * Set by initSSProvider; every secret store method delegates to it, so init must have created
     * it successfully.
     */
    private static AuthSSProvider ssProvider = null;
}
