package com.novell.nps.authentication;

import com.novell.nps.PortalException;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginFailedBadCredentialsEvent;
import com.novell.nps.event.PortalLoginFailedBadCredentialsNullPasswordEvent;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/** This class is responsible for writing and processing of the Authentication Gadget.  This
 * class handles performing login, logout and producing the gadget data.  If a user is logged in, this
 * class will return the user's name.  If a user isn't logged in, this class will
 * return the data for a login screen.
 *
 */
public class Authenticator extends BaseGadgetInstance {
    /** The ResourceBundle that contains text translations */
    private ResourceBundle m_res = null;

    private static final String DT = "Authenticator";

    private static final int LOGIN_BUTTON = 1;
    private static final int LOGOUT_BUTTON = 0;

    /**
     * Default constructor, initialize default fields
     */
    public Authenticator()
    {
        if (systemDirectory == null) {
            systemDirectory = ConfigManager.getPortalDirectory();
        }
        if (allowWildcard == null) {
            String strAllowWildcard = ConfigManager.getSingleSetting("Authentication.AllowWildcard", "false");
            if (strAllowWildcard.equalsIgnoreCase("true")) {
                allowWildcard = new Boolean(true);
            } else {
                allowWildcard = new Boolean(false);
            }
        }
    }

    /** Called by the Portal Engine after construction */
    public void init(String strParams[]) {
        Locale loc = getLocale();
        m_res = ResourceBundle.getBundle("com.novell.nps.authentication.AuthenticationRes", loc);
    }

    /** Called by the Portal Engine prior to the producing the html. This is the entry point for
     * an NPS Gadget. During this method, there should be no output sent to the Portal Engine.
     * All output should occur in the method getData.
     *
     * @param  req The HttpServeltRequest.
     * @param  resp The HttpServeltResponse.
     */
    public void processRequest(HttpServletRequest req, HttpServletResponse resp) {
        processRequest(req);

        String sLogoutPage = req.getParameter("ICSLogoutPage");
        String sso = (String)session.getAttribute(ICS_SSO);

        if (sso != null && sso.equalsIgnoreCase("true") && sLogoutPage != null && sLogoutPage.length() > 0
            && onThisServer(sLogoutPage, req)) {
            try {
                session.removeAttribute(ICS_SSO);
                session.removeAttribute("PORTAL_SESSION");
                resp.sendRedirect(sLogoutPage);
                return;
            }
            catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // once logged in, on to the URL the user asked for before the login (GadgetManager keeps it)
        String asked = (String)session.getAttribute(GadgetManager.SESSION_AUTH_SERVICE_REDIRECT);
        try {
            if (asked != null && AuthenticationManager.getAuthenticationState(session).equals("StateLoggedIn")) {
                session.removeAttribute(GadgetManager.SESSION_AUTH_SERVICE_REDIRECT);
                resp.sendRedirect(asked);
            }
            else {
                resp.sendRedirect(req.getContextPath() + req.getServletPath());
            }
        }
        catch(IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /** True when the address is a path on this server or names the host the request came to. */
    private static boolean onThisServer(String address, HttpServletRequest req) {
        try {
            URI uri = new URI(address);
            if (uri.getHost() == null)
                return uri.getScheme() == null && uri.getRawAuthority() == null;
            return uri.getHost().equalsIgnoreCase(req.getServerName());
        }
        catch (URISyntaxException e) {
            return false;
        }
    }

    /** Retrieves the parameter for "loginButton" and "logoutButton" and processes the
     * login/logout from the request parameters.
     *
     * @param req The HttpServeltRequest.
     */
    public void processRequest(HttpServletRequest req) {
        String login = getParam(req, PARAM_LOGIN_BUTTON);
        String logout = getParam(req, PARAM_LOGOUT_BUTTON);
        String passwordChangeRequest = getParam(req, "PasswordChangeRequest");

        String authState = AuthenticationManager.getAuthenticationState(session);

        String deleteSS = null;
        String unlockSS = null;
        String displayPrompts = null;
        String ssState = (String)session.getAttribute("SS.CurrentState");
        if ((ssState != null)
            && (ssState.equals("SSLocked")
                || (ssState.equals("SSLockedPrompt")))) {

            deleteSS = getParam(req, PARAM_DELETE_SS_BUTTON);
            unlockSS = getParam(req, PARAM_UNLOCK_SS_BUTTON);
            displayPrompts = getParam(req, PARAM_DISPLAY_PROMPT_BUTTON);

            String newPassword = req.getParameter(PARAM_NEW_PASSWORD);
            String newPassword2 = req.getParameter(PARAM_NEW_PASSWORD2);


            if (displayPrompts != null) {
                // Switch to prompt state
                session.setAttribute("SS.CurrentState", "SSLockedPrompt");
                return;
            }
            else if (unlockSS != null) {
                String oldPassword = req.getParameter(PARAM_OLD_PASSWORD);
                if (oldPassword.length() > 0) {
                    if (newPassword.length() > 0 && !newPassword.equals(newPassword2)) {
                        session.setAttribute("SS_MESSAGE",
                                     m_res.getString("New_passwords_do_not"));
                        return;
                    }
                    unLockSS(oldPassword, newPassword);
                }
                return;
            }
            else if (deleteSS != null) {
                deleteSS(newPassword);
                session.setAttribute("SS.CurrentState", "SSOkay");
                return;
            }
        }

        // check to see what button they hit
        if (login != null) {
            String username = req.getParameter(PARAM_USERNAME);
            String password = req.getParameter(PARAM_PASSWORD);

            // synchronize on the session so concurrent requests of one session do not collide
            synchronized (session) {
                if (authState.equals("StateLoggedIn")) {
                    String oldUsername = session.getUserName();
                    //If user name contains comma, compare whole user name,
                    //otherwise user name may be in distinguished name format,
                    //so compare cn part only.
                    boolean bLogin=false;
                    if (username.indexOf(',') == -1) {
                        String rdn = oldUsername;
                        int commaPos = rdn.indexOf(',');
                        if (commaPos != -1)
                            rdn = rdn.substring(0, commaPos).trim();
                        String cn = rdn;
                        int eqPos = cn.indexOf('=');
                        if (eqPos != -1)
                            cn = cn.substring(eqPos + 1).trim();
                        bLogin = cn.equalsIgnoreCase(username) || rdn.equalsIgnoreCase(username);
                    }
                    else
                        bLogin = oldUsername.equals(username);

                    if (bLogin)
                        return;

                    // user is logging in as someone else - so logout first
                    performLogout();
                    session.setAttribute("SS.CurrentState", "SSOkay");
                }

                authState = AuthenticationManager.getAuthenticationState(session);
                if (authState.equals("StateLoggedIn")) {
                    // a user has logged in already
                    return;
                }

                //
                // Support for LDAP and Contextless Login
                //

                // Try and find all the possible users that match what is entered

                try {
                    username = getFullLdapDN(username);
                }
                catch(MultipleLdapObjectsException dme) {
                    // Save the password rather than make them type it again
                    userPassword = password;
                    return;
                }

                // Note if we have more then one DN entry for this user a user
                // selection dialog will be posted (at least in override if this
                // routine passing the call back through the data pass.
                if (userDNs != null) {
                    password = userPassword;
                }


                if (password != null && password.length() > 0) {
                    // attempt to login
                    performLogin(username, password, systemDirectory);

                } else {
                    errorStr = m_res.getString("Login_failed_You_must");
                    errorStrEx = null;
                    PortalEventManager.postEvent(new PortalLoginFailedBadCredentialsNullPasswordEvent(username));
                }

                if (userDNs != null) {
                    userPassword = null; // no longer needed
                    userDNs = null;      // done with this user list
                }
            }
        } else if (logout != null && authState.equals("StateLoggedIn")) {
            // must first check if they are logged in
            performLogout();
            session.setAttribute("SS.CurrentState", "SSOkay");
        } else if (passwordChangeRequest != null) {
            String oldPassword = req.getParameter(PARAM_OLD_PASSWORD);
            String newPassword = req.getParameter(PARAM_NEW_PASSWORD);
            String newPassword2 = req.getParameter(PARAM_NEW_PASSWORD2);
            if (oldPassword.length() > 0) {
                if (newPassword.length() > 0) {
                    if (!newPassword.equals(newPassword2)) {
                        // password mismatch
                        session.setAttribute("CHANGEPASSWORD_MESSAGE",
                                     m_res.getString("New_passwords_do_not"));
                        return;
                    }
                }
                PortalConnection pc = AuthenticationManager.getConnection(session);
                try {
                    pc.setPassword(pc.getUsername(), oldPassword, newPassword);
                    session.setAttribute("PASSWORD_CHANGED", "true");
                    unLockSS(oldPassword, newPassword);
                    pc.setConnectionPassword(newPassword);
                } catch (PortalDirectoryException e) {
                    // need to alert user
                    session.setAttribute("CHANGEPASSWORD_MESSAGE",e.getLocalizedMessage());
                }
            }
            return;
        }
    }

    /**
     * Return the name of the stylesheet for this Gadget or null if the gadget
     * does not wrap itself in a stylesheet.
     *
     * @param req  The HttpServletReqest.
     */
    public String getStyleSheetName(HttpServletRequest req)
    {
        return(null);
    }

    /**
     * Return the name of the stylesheets that will be used to render this Gadget
     * and contained gadget instances.
     * Authenticator depends on different stylesheets, based on what type of data
     * is being returned to the Gadget engine from getData().
     *
     * @param req  The HttpServletReqest.
     * @return java.util.Set A set of strings - file names of the type <name>.xsl
     */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
    {
        HashSet stylesheets = new HashSet();

        // Check the parameters to see what kind of data the Portal Engine is asking for.
        if (req != null && GadgetManager.isFullData(req, session)) {
            stylesheets.add("fullpage.xsl");
            stylesheets.add("main_lang.xsl");
        }
        else {
            stylesheets.add("main.xsl");
            stylesheets.add("main_lang.xsl");
        }

        return(stylesheets);
    }

    /**
     * Called by the Portal Engine. This represents the bulk of the Gadget functionality.
     * This method writes the html and other output to the Portal Engine.
     *
     * @param req The HttpServletRequest.
     * @param bout The buffered writer that is writting to the Portal Engine.
     * @param domTree An xml DOM from the Portal Layout File.
     */
    public void getData(HttpServletRequest req, BufferedWriter bout, Document domTree) {

     try {
            // Check the parameters to see what kind of data the Portal Engine is asking for.
            if (req != null && GadgetManager.isFullData(req, session)) {
                // dump the xml data for full page operation
                getFullPageData(req,bout,domTree);
                return; // no one looking for anything else than full data here
            }

         writeGadgetXMLStartTag(bout);

         String authState =  AuthenticationManager.getAuthenticationState(session);
         bout.write("<State><![CDATA[");
         bout.write(authState);
         bout.write("]]></State>");

         String SS_State = (String)session.getAttribute("SS.CurrentState");
         if (SS_State != null) {
            bout.write("<SS_State>");
            bout.write(SS_State);

          if (SS_State.equalsIgnoreCase("SSLocked")) {

              StringBuffer sb = new StringBuffer();
              sb.append(req.getServerName());
              sb.append(req.getServletPath());
              sb.append("?FULLPAGE=Y&amp;GI_ID=");
              sb.append(getGadgetInstanceID());
              XmlUtil.writeCDataTag("HREF", sb.toString(), bout);
          }
            bout.write("</SS_State>");
        }
        PortalConnection pc = AuthenticationManager.getConnection(session);
        if (pc.isPasswordExpired()) {
            XmlUtil.writeCDataTag("PasswordExpired", "true", bout);
            XmlUtil.writeCDataTag("GraceRemaining", pc.getGraceRemaining(), bout);
        }
        //if there is a error then show it
        if (errorStr != null) {
                 writeErrorString(req,bout);
         }

         // if we are logged in, show user's name
         if( authState.equals( "StateLoggedIn" ) ) {
            // add logged in stuff here
                 writeLoggedInInfo(req,bout);
         // not logged in yet - check for multiple users on same object
         } else if( userDNs != null ) {
            // show each DN to the user so that they can pick one to login with
                 writeUserDNs(bout);
         }

         // closing out the xml data for the portal to parse
     writeGadgetXMLEndTag(bout);
     }
     catch( IOException err ) {
         Debug.log( DT,
            Debug.LOG_HIGH, err );
     }
    }

    /**
     * Called by the Portal Engine. This represents the bulk of the Gadget functionality
     * item when the Portlet is displayed on a full page. (aka full screen)
     *
     * @param req The HttpServletRequest.
     * @param bout The BufferedWriter that is writting to the Portal Engine.
     * @param domTree An XML DOM from the Portal layout file.
     * @exception IOException thrown should an error occur writting to bout.
     */
    public void getFullPageData(HttpServletRequest req, BufferedWriter bout, Document domTree)
                 throws IOException {
     writeGadgetXMLStartTag(bout);

        String passwordChangePrompt = req.getParameter("PasswordChangePrompt");
        String passwordChangeRequest = req.getParameter("PasswordChangeRequest");


        if (passwordChangePrompt == null && passwordChangeRequest == null) {
            // check if SS is locked
            String SS_State = (String)session.getAttribute("SS.CurrentState");
            if (SS_State != null) {
                bout.write("<SS_State>");
                bout.write(SS_State);
                bout.write("</SS_State>");
                bout.write("<GI_ID>");
                bout.write(getGadgetInstanceID());
                bout.write("</GI_ID>");
                String message = (String)session.getAttribute("SS_MESSAGE");
                if (message != null) {
                    XmlUtil.writeCDataTag("SS_MESSAGE", message, bout);
                    session.removeAttribute("SS_MESSAGE");
                }
            }

        } else {
            // check if password has changed
            String message = (String)session.getAttribute("PASSWORD_CHANGED");
            if (message != null) {
                XmlUtil.writeCDataTag("PasswordChanged", "true", bout);
                session.removeAttribute("PASSWORD_CHANGED");
            } else {
                // check if password expired
                PortalConnection pc = AuthenticationManager.getConnection(session);
                pc.setPasswordExpired(false);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), bout);
                XmlUtil.writeCDataTag("PasswordExpired", "true", bout);
                XmlUtil.writeCDataTag("GraceRemaining", pc.getGraceRemaining(), bout);
                message = (String)session.getAttribute("CHANGEPASSWORD_MESSAGE");
                if (message != null) {
                    XmlUtil.writeCDataTag("CHANGEPASSWORD_MESSAGE", message, bout);
                    session.removeAttribute("CHANGEPASSWORD_MESSAGE");
                }
            }
        }

     writeGadgetXMLEndTag(bout);
    }

   /**
    * Unlocks the secret store.
    *
    * @param oldPassword  Old password
    * @param newPassword  New Password
    */
    protected void unLockSS(String oldPassword, String newPassword) {
        if (oldPassword != null) {
            AuthenticationManager.unlockSS(oldPassword, newPassword, session);
        }
    }

   /**
    * Deletes the contents of the Secret Store.
    *
    * @param password  The password.
    */
    protected void deleteSS(String password) {
        AuthenticationManager.deleteSS(session, password);
    }

    /** Logs in to the Portal using the given username and password.  If the AuthenticationManager throws
     * a LoginExecption, the error string is written back to the html so the user is notified.
     *
     * @param username The full LDAP dn of the user trying to authenticate.
     * @param password The password of the user trying to authenticate.
     * @param directory The directory of the LDAP server in ICS configuration format.
     */
    public void performLogin(String username, String password, String directory) {
        Properties props = new Properties();

        if (username != null && username.length() > 0) {
            PortalConnection pc = AuthenticationManager.getConnection(session);
            String sTempName = null;
            try {
                sTempName=pc.normalizeObjectDN(username);
            } catch (PortalDirectoryException ex) {
                sTempName = username;
            }

            props.setProperty("Username", sTempName);
        }
        if (password != null && password.length() > 0) {
            props.setProperty("Password", password);
        }
        if (directory != null && directory.length() > 0) {
            props.setProperty("Directory", directory);
        }

        StringBuffer sb = new StringBuffer();
   		sb.append("Login as user: [");
  		sb.append(username);
    	sb.append("]");
     	Debug.log( DT, Debug.LOG_HIGH, sb.toString() );

        try {
            AuthenticationManager.portalLogin(props, session);
            errorStr = null;
            errorStrEx = null;

        }
        catch(LoginException le) {
             errorStr = m_res.getString("Login_failed_Please");
             errorStrEx = le.getLocalizedMessage();
             PortalEventManager.postEvent(new PortalLoginFailedBadCredentialsEvent(props));

             Debug.log( DT, Debug.LOG_HIGH, "[Authenticator] A login has failed" );
             Debug.log( DT, Debug.LOG_HIGH, le.getLocalizedMessage() );
        }
        catch(SSException ssException) {
            // The secret store is out of sync and needs to be initialized.
            if( ssException.getMessage().equals(SSException.SS_STORE_OUT_OF_SYNC) ) {
                Debug.log(DT, Debug.LOG_HIGH, "ssException is not being handled...Secret Store needs init.");
            }
        }

    	Debug.log( DT, Debug.LOG_HIGH, "  Done!" );
    }

    /** Performs the logout. Any exceptions are logged but no notification is
     * sent to the user.
     */
    protected void performLogout() {
    	StringBuffer sb = new StringBuffer();
		sb.append("Logout user: [");
  		sb.append(session.getUserName());
    	sb.append("]");
     	Debug.log( DT, Debug.LOG_HIGH, sb.toString() );

        try {
            AuthenticationManager.portalLogout(session);
            errorStr = null;
            errorStrEx = null;
         } catch( LogoutException le ) {
             Debug.log( DT, Debug.LOG_HIGH, "A logout has failed" );
             Debug.log( DT, Debug.LOG_HIGH, le.getLocalizedMessage() );
         }
    }

    /**
     * Get the full LDAP location of the user name.
     *
     * @param username The username.
     * @returns String The full LDAP context (dn) of the username..
     * @exception MultipleLdapObjectsException thrown if there are multiple LDAP objects that match the username.
     */
    protected String getFullLdapDN(String username) throws MultipleLdapObjectsException {
        String fullDN = null;
        // Check if this is already a fully qualified name
        fullDN = isLdapFormat(username);

        // If it isn't we try to determin if the user want's to do a contextless login
        // and if the system is set up for contextless logins.
        if (fullDN == null) {
            // Default if nothing gets matched
            fullDN = username;

            // Check if system is set up for contextless logins
            // and if a public user name has been defined by the admin
            if (ConfigManager.getSingleIntSetting("Contextless Login", 1) != 0 && ConfigManager.getPublicUserName().length() > 0 && username != null) {

                Collection objDNs = null;
                try {
                    // Search for objects whose login attributes match the username.
                    objDNs = ObjectContextSearch.getObjectFullDNList(username,session);
                } catch (PortalException e) {
                    Debug.log(DT, Debug.LOG_HIGH, e);
                }

                if (objDNs != null) {
                    // It is possible to have no matching DN at this point.
                    // If there is more then one DN available we pop up a list of possible names
                    int size = objDNs.size();
                    if (size > 0) {
                        if (size > 1) {
                            // Save list of DN's and password for popup dialog, then throw exception
                            userDNs = objDNs;
                            throw(new MultipleLdapObjectsException());
                        }
                        else {
                            // Here is where we handle the one user found.
                            Iterator iter = objDNs.iterator();
                            if (iter != null) {
                                fullDN = (String)iter.next();
                            }
                        }
                    }
                }
            }
        }
        return(fullDN);
    }

    /**
     * Try to determin if the login entry in a DN or CN
     *
     * @param sLdapName The login attempt in text.
     * @returns String The LDAP DN of the login attempt.
     */
    protected String isLdapFormat(String sLdapName) {
        PortalConnection pc = AuthenticationManager.getConnection(session);
        String sName = null;
        try {
            sName = pc.normalizeObjectDN(sLdapName);
            // Now we check for '=' which is a good indicater of a user dn.
            if (sName.indexOf('=') == -1)
                sName = null;

        } catch (PortalDirectoryException e){
            sName = null;
        }

        return(sName);
    }

    /**
     * Write the logged in information to bout.
     *
     * @param req  The HttpServletRequest.
     * @param bout The BufferedWriter that is writting to the Portal Engine.
     * @exception IOException will be thrown should an error occur writting to
     *    the Portal Engine.
     */
    protected void writeLoggedInInfo(HttpServletRequest req, BufferedWriter bout) throws IOException {
        //get username from Session
        String userName = session.getUserName();

        if (userName != null) {
            bout.write("<USERINFO>");

         // Failback incase we are unable to get CN name
         bout.write("<CN><![CDATA[");

         int cnPos=userName.indexOf("cn=");
         if (cnPos != -1) {
             userName=userName.substring(cnPos);
             int eqPos=userName.indexOf('=');
             int commaPos=userName.indexOf(',');
             if ((eqPos!=-1) && (commaPos!=-1)) {
                 userName=userName.substring(eqPos+1,commaPos);
                 userName=userName.trim();
             }
         }
         bout.write(userName);
            bout.write("]]></CN>");
            bout.write("</USERINFO>");
        } else {
         Debug.log( DT, Debug.LOG_LOW, "[Authenticator] Could not get " +
               "current username from Session." );
        }
    }

    /**
     * Write error string to bout.
     *
     * @param req  The HttpServletRequest.
     * @param bout The BufferedWriter that is writing to the Portal Engine.
     *
     * @exception IOException will be thrown should an error occur writting to
     *    the Portal Engine.
     */
    protected void writeErrorString(HttpServletRequest req,BufferedWriter bout) throws IOException
    {
        if (errorStr != null) {
         bout.write(TAG_BEGIN_ERROR);
            bout.write(errorStr);
         bout.write(TAG_END_ERROR);
         errorStr = null;
      }
        if (ConfigManager.getPortalSetting("Show Extended Authentication Errors", "0").matches("(?i)1|true")) {
            if (errorStrEx != null) {
                XmlUtil.writeCDataTag("ErrorEx", errorStrEx, bout);
                errorStrEx = null;
          }
        }
    }

    /**
     * Write the current user's login DN's to the Portal Engine.
     *
     * @param bout The BufferedWriter that is writting to the Portal Engine.
     *
     * @exception IOException will be thrown should an error occur writting to
     *    the Portal Engine.
     */
    protected void writeUserDNs(BufferedWriter bout) throws IOException
    {
        // if somehow we have no where to write or no user identifiers then do nothing
        if (bout != null && userDNs != null) {

            Iterator i = userDNs.iterator();
            if (i != null) {
                // start the list of available DNs
                bout.write(TAG_BEGIN_USER_DNS);

                // list each DN pointing to the same identifier the screen can
                // pick which one the user wants.
                while (i.hasNext()) {
                    String userDN = (String)i.next();
                    if (userDN != null) {
                        XmlUtil.writeTag(TAG_USER_DN, userDN, bout);
                    }
                }

                // Close out the DNs list
                bout.write(TAG_END_USER_DNS);
            }
        }
    }

    /** The username used for login */
    static final String PARAM_USERNAME = "username";
    /** The user's password used for login */
    static final String PARAM_PASSWORD = "password";
    /** The name of the parameter that will be tested to determine if the login button was clicked  */
    static final String PARAM_LOGIN_BUTTON = "loginButton";
    /** The name of the parameter that will be tested to determine if the logout button was clicked  */
    static final String PARAM_LOGOUT_BUTTON = "logoutButton";

    static final String PARAM_DELETE_SS_BUTTON = "deleteSS";
    static final String PARAM_UNLOCK_SS_BUTTON = "unlockSS";
    static final String PARAM_DISPLAY_PROMPT_BUTTON = "displayPrompts";
    static final String PARAM_NEW_PASSWORD = "newpw";
    static final String PARAM_NEW_PASSWORD2 = "newpw2";
    static final String PARAM_OLD_PASSWORD = "oldpw";

    /** XML tags used for producing the Portal Engine data */
    static final String TAG_BEGIN_ERROR = "<ERROR>";
    /** The closing xml tag for the error message */
    static final String TAG_END_ERROR = "</ERROR>";
    /** The opening xml tag for the list of user's DN */
    static final String TAG_BEGIN_USER_DNS = "<USER_DN_LIST>";
    /** The closing xml tag for the list of user's DN */
    static final String TAG_END_USER_DNS = "</USER_DN_LIST>";
    /** The xml tag for each user's DN */
    static final String TAG_USER_DN = "USER_DN";

    /** The system's portal directory. */
    private static String systemDirectory = null;
    /** The error string used for processing the error message */
    private String errorStr = null;

    private String errorStrEx = null;
    /** The collection of user's DN's that match the entered username */
    private Collection userDNs = null;
    /** The password of the user used during multiple user DN's logins */
    private String userPassword = null;

    static Boolean allowWildcard = null;

    public static final String ICS_SSO = "ICS_SSO";
}
