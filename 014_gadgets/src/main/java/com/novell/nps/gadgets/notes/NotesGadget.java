package com.novell.nps.gadgets.notes;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * The NotesGadget class implements a gadget that displays
 * mail from a Lotus Notes server.
 *
 * A NotesGadget uses the following configuration settings:
 *
 *    Server   - The address of the Notes server.
 *    MailFile - Specifies which mail file the gadget should display.
 */
public class NotesGadget extends ShortcutableInstance {

    /**
     * Resource bundle for message translations
     */
    private ResourceBundle m_res = null;

    /** States of the gadget */
    private static final int STATE_GETMAIL = 1;
    private static final int STATE_GETCREDENTIALS = 2;

    /** Lookup tag for user information */
    private static final String SSO_LOOKUP_TAG = "bh.gadgets.notes";
    private static final String SSO_ENCRYPT_TAG = "Notes";

    private static final String DEFAULT_FRAME_WIDTH = "750";
    private static final String DEFAULT_FRAME_HEIGHT = "450";

    private static final int SAVE_INFO_CANCEL = 1;
    private static final int SAVE_INFO_OK_VALID = 2;
    private static final int SAVE_INFO_OK_INVALID = 3;

    private static final String AUTH_TYPE_BASIC = "Basic";
    private static final String AUTH_TYPE_FORM = "Form";


    /** Boolean indicates basic or form authentication */
    private boolean m_doBasic = true;

    /** Which HTTP/HTTPS Protocol */
    private String m_protocol = "http";


    /** Remember current error message */
    private String m_message = null;

    /** Exceptional flags for state changes */
    private boolean m_personalize = false;
    private boolean m_ignoreAction = false;

    /** Current state of the gadget */
    int m_state = STATE_GETMAIL;


    /**
     * Called when an instance of the gadget is created.
     *
     * @param params The array of parameters for this gadget
     *               instance.
     */
    public void init(String params[]) {

        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.notes.NotesGadgetRes",
                                         super.getLocale());

        String bhAuth = super.getConfigSetting("Authentication", NotesGadget.AUTH_TYPE_BASIC);

        if(bhAuth.equalsIgnoreCase(NotesGadget.AUTH_TYPE_BASIC)) {
            m_doBasic = true;
        }
        else {
            m_doBasic = false;
        }

        m_protocol = super.getConfigSetting("Protocol", "http");

    } // init(String[])

    /**
     * Retrieves data for the gadget.
     *
     * @param ou Output writer for gadget output
     * @param owner The dom document that owns elements passed
     *              to the function
     *
     */
    public void getData(HttpServletRequest request, BufferedWriter ou, Document owner) {

        Object p = null;

        logDebug("NotesGadget", "Entered getData() ");

        //if no notes server configured
        if ( !this.serverAddressConfigured() ) {
            logDebug("NotesGadget", "Server Address Not Configured. Please Contact Administrator");
            this.printServerNotConfigured( ou);
            return;
        }

        String action = request.getParameter("action");

        logDebug("NotesGadget", "action="+ action);

        // Is it time to ignore the specified action?
        if (m_ignoreAction == true) {
            m_ignoreAction = false;
        }
        else if (action != null && ! action.equalsIgnoreCase("GetCredentials")) {
            if (this.userParamsConfigured(request)) {
                m_state = STATE_GETMAIL;
            }
            else {
                m_state = STATE_GETCREDENTIALS;
            }
        }

        PrintWriter out = new PrintWriter(ou);

        switch (m_state) {

        case STATE_GETCREDENTIALS:
            printConfig(request, out);
            break;

        case STATE_GETMAIL:
            if ( this.userParamsConfigured( request)) {
                this.getMail(request, ou);
            }
            else {
                printConfig(request, out);
            }
            break;
        } // switch (m_state)

        logDebug("NotesGadget", "Exited getData() ");

    } // getData(HttpServletRequest, BufferedWriter)


    /**
     * Processes additional requests from the user
     *
     * @param request The request originating from the user
     */
    public void processRequest(HttpServletRequest request)
        throws GadgetInstanceException {

        String action = request.getParameter("action");

        logDebug("NotesGadget", "Entered processRequest(1) ");
        logDebug("NotesGadget", "action="+ action);

        if (action != null) {

            if ( action.equalsIgnoreCase("GetCredentials")) {
                m_state = STATE_GETCREDENTIALS;
                return;
            }

            else if (action.equalsIgnoreCase("AdminComplete")) {
                switch (saveInfo(request)) {

                case SAVE_INFO_CANCEL:
                    // If we're in "edit mode", go back to showing
                    // messages, otherwise keep showing the
                    // credentials form.
                    if ( m_personalize ) {
                        m_state = STATE_GETMAIL;
                    }
                    else {
                        m_state = STATE_GETCREDENTIALS;
                    }
                    m_message = m_res.getString("Please_enter_the");
                    break;

                case SAVE_INFO_OK_VALID:
                    // Go back to showing messages.
                    m_state = STATE_GETMAIL;
                    break;

                case SAVE_INFO_OK_INVALID:
                    // Continue to show the credentials form.
                    m_state = STATE_GETCREDENTIALS;
                    break;
                }
                // After personalizing, ignore the action of the next request.
                if (m_personalize) {
                    m_ignoreAction = true;
                }
                // Personalization is finished.
                m_personalize = false;
            }
        }

        logDebug("NotesGadget", "Exited processRequest(1) ");

    } // ProcessRequest(HttpServletRequest) throws GadgetInstanceException

    /**
     * Processes additional requests from the user.
     *
     * @param request The request originating from the user
     * @param response The response to the user
     */
    public void processRequest(HttpServletRequest request,
                               HttpServletResponse response)
        throws GadgetInstanceException {

        logDebug("NotesGadget", "Entered processRequest(2) ");

        // Redirect to the mail server when requested
        String redir = request.getParameter("REDIR");

        if (redir != null) {
            this.printBasicRedir(request, response);
        }

        logDebug("NotesGadget", "Exited processRequest(2) ");

    } // processRequest(HttpServletRequest, HttpServletResponse)



    /**
     * This method is called to retrieve the query string used
     * to customize the gadget.
     *
     * @return The query string.
     */
    public String getCustomizeQueryString() {
        logDebug("NotesGadget", "Entered getCustomizeQueryString() - GetCredentials ");
        return "action=GetCredentials";
    }

    /**
     * This method is called to notify the gadget to enter its
     * credentials state.
     */
    public void onConfigurableAction(HttpServletRequest request) throws GadgetInstanceException {
        m_state = STATE_GETCREDENTIALS;
        m_personalize = true;

        logDebug("NotesGadget", "Entered onConfigurableAction() - personalize = true ");
    }

    /**
     * Checks that the mail file is configured and user info is stored.
     */
    private boolean userParamsConfigured(HttpServletRequest req) {
        //first, we must have Config settings configured by admin.  If they are not,
        // they must be set.
        boolean configured = true;
        Object p = null;

        if (this.configInfoPresent() == false) {
            configured = false;
        }
        else {
            try {
                p = super.getUserInformation( req, NotesGadget.SSO_LOOKUP_TAG, NotesGadget.SSO_ENCRYPT_TAG);
            }
            // No stored user information
            catch (GadgetInstanceException e) {
                configured = false;
            }
        }

        return configured;
    }


    /**
     * Checks whether a server address is configured
     */
    private boolean serverAddressConfigured() {

        String value = super.getConfigSetting( "Server");

        if (value == null || value.length() == 0) {
            return false;
        }

        return true;
    }

    /**
     * Checks whether a mail file is configured
     */
    private boolean configInfoPresent() {

		String value = super.getConfigSetting( "MailFile");
        if (value == null || value.length() == 0) {
            return false;
        }
		else {
			return true;
		}
    }



    /** Log gadget information messages to server log file */
    private void logInfo(String method, String msg) {
        Debug.log( 1, method, msg);
    }

    /** Log gadget debug message to server log file */
    private void logDebug(String method, String msg) {
        Debug.log( 3, method, msg);
    }

    /** Log exception information to server log file */
    private void logInfo(String method, Exception e) {
        Debug.log( method, 1, e);
        System.out.println(e);
    }

    /**
     * This method checks browser capabilities to determine
     * if client can do iframes.
     */
    private boolean supportsIFrame(NotesGadget gadget) {
        String userAgent = gadget.getSession().getCurrentBrowser();
        boolean supportsIFrames = true;

        if (userAgent.indexOf("MSIE") == -1 &&
            userAgent.indexOf("Netscape6") == -1) {
            supportsIFrames = false;
        }
        return supportsIFrames;
    }


    private int saveInfo(HttpServletRequest req) {

        String save = req.getParameter("Save");
        String cancel = req.getParameter("Cancel");

        if (save == null) {
            return SAVE_INFO_CANCEL;
        }

        // User has elected to "Save" the info.

        String mailFile = null;
        String password = null;
        String user = null;

        try {
            mailFile = req.getParameter("MailFile");
            if (mailFile == null || mailFile.length() == 0) {
                // We weren't given a mail file.
                // Tell the user and return.
                m_message = m_res.getString("Please_specify_the");
                return SAVE_INFO_OK_INVALID;
            }

            //save to Gadget Config
            this.setConfigSetting("MailFile", mailFile);
            this.writeConfig();

        } catch (GadgetInstanceException e) {
            logInfo("NotesGadget", "saveInfo(): Could Not write configuration information");
            // Major failure!
            // Tell the user and return.
            m_message = m_res.getString("Could_not_write");

            return SAVE_INFO_OK_INVALID;
        }

        // Now get the credentials from the form
        user = req.getParameter("User");
        password = req.getParameter("Password");
        if (user != null && !user.equalsIgnoreCase("")) {
            try {

                this.setUserInformation(user, password, NotesGadget.SSO_LOOKUP_TAG, false, true, NotesGadget.SSO_ENCRYPT_TAG);
                return SAVE_INFO_OK_VALID;
            } catch (GadgetInstanceException e) {
                logInfo("NotesGadget", "saveInfoRequest(): Could Not Set Credentials");

                // Major failure!
                // Tell the user and return.
                m_message = m_res.getString("Could_not_set");

                return SAVE_INFO_OK_INVALID;
            }
        }
        else {
            // We weren't given a user name.
            // Tell the user and return.
            m_message = m_res.getString("Please_specify_the1");
            return SAVE_INFO_OK_INVALID;
        }
    }


    /**
     * Send the server-not-configured message to the browser
     */
    private void printServerNotConfigured( BufferedWriter out) {

        String defaultMsg = m_res.getString("Notes_Server_Address");

		try {
			out.write( "<HTML>" + defaultMsg+ "</HTML>");
		} catch( IOException ioe) {
			logInfo( "NotesGadget: printServerNotConfigured", ioe);
		}



	}

    /**
     * Send Config Form to the browser
     */
    private void printConfig(HttpServletRequest request, PrintWriter out) {

		String value;

        logDebug("NotesGadget", "printConfig() - Sending Config Form ");

        BasicCredentials creds = null;

		try {
            creds = super.getUserInformation( request, NotesGadget.SSO_LOOKUP_TAG, NotesGadget.SSO_ENCRYPT_TAG);
		} catch( GadgetInstanceException e) {
			creds = new BasicCredentials( "", "");
		}

        out.println("<notes_get_credentials>");

        value = super.getConfigSetting( "MailFile");
		if ( value == null) {
			value = "";
		}
        out.println("\t<MailFile>"+ value+ "</MailFile>");

        value = creds.getUserName();
        out.println("\t<User><![CDATA["+ value+ "]]></User>");

        value = creds.getPassword();
        out.println("\t<Password><![CDATA["+ value+ "]]></Password>");

        if( m_message != null) {
            out.println("\t<Message>"+ m_message+ "</Message>");
        }

        out.println("</notes_get_credentials>");

    }

	/**
	 * This method prints the default xml for the gadget.
	 **/
	private void printDefaultXML( HttpServletRequest req, BufferedWriter out)
	{
        boolean supportsIFrames = this.supportsIFrame( this);

        logDebug("NotesGadget", "Entered printDefaultXML()");

		try {
            String newParams = "GI_ID=" + this.getGadgetInstanceID();
            newParams += "&REDIR=TRUE&FULLPAGE=branding";

            String url = req.getContextPath() +
                req.getServletPath() + "?" + newParams;

            if ( m_doBasic) {
                url += "&"+ "CUSTOM_CONTENT_TYPE" +"=yes";
            }

            logDebug("NotesGadget", "URL="+ url);

            // Get the frame size
            String wdth = super.getConfigSetting( "WIDTH");
            if ( wdth == null || wdth.length() == 0) {
                wdth = NotesGadget.DEFAULT_FRAME_WIDTH;
            }

            String heght = super.getConfigSetting( "HEIGHT");
            if ( heght == null || heght.length() == 0) {
                heght = NotesGadget.DEFAULT_FRAME_HEIGHT;
            }

            if ( supportsIFrames) {
                out.write("<notes_info>");
            }
            else {
                out.write("<notes_info_noframe>");
            }

            out.write("<HEIGHT>"+heght+"</HEIGHT>");
            out.write("<WIDTH>"+wdth+"</WIDTH>");

            out.write("<REDIRURL><![CDATA["+ url + "]]></REDIRURL>");

            if ( supportsIFrames) {
                out.write("</notes_info>");
            }
            else {
                out.write("</notes_info_noframe>");
            }
		}
		catch (IOException e) {
			logInfo( "NotesGadget: printDefaultXML", e);
		}

        logDebug("NotesGadget", "Exited printDefaultXML()");

	}

	/**
	 * This method prints the form redirect for the gadget.
	 */
	private void printFormRedir( BufferedWriter out)
	{
        BasicCredentials creds = null;
        String value;

        logDebug("NotesGadget", "Entered printFormRedir()");

        try {
            creds = super.getUserInformation( null, NotesGadget.SSO_LOOKUP_TAG, NotesGadget.SSO_ENCRYPT_TAG);
        }
        catch (GadgetInstanceException e) {
            creds = new BasicCredentials( "", "");
        }

		try {
			out.write("<notes_post>");

            value = super.getConfigSetting( "Server");
            out.write("<URL>"+ m_protocol +"://"+value+"/names.nsf?Login"+"</URL>");

            logDebug("NotesGadget", "<URL>"+ m_protocol +"://"+value+"/names.nsf?Login"+"</URL>");

			Hashtable parameters = new Hashtable();
			parameters.put("username", creds.getUserName());
			parameters.put("password", creds.getPassword());

            value = super.getConfigSetting( "MailFile");
            if ( value == null) {
                value = "";
            }
            parameters.put("redirectto", value);

            if ( parameters != null && parameters.size() > 0)
            {
                Enumeration e = parameters.keys();
                while (e.hasMoreElements()) {
                   out.write("<PARAM>");
                   String name = (String) e.nextElement();
                   String val = (String) parameters.get(name);
                   out.write("<NAME>"+xmlEscape(name)+"</NAME>");
                   out.write("<VALUE>"+xmlEscape(val)+"</VALUE>");
                   out.write("</PARAM>");

                    logDebug("NotesGadget", name+ "=" + ("password".equals(name) ? "****" : val));
                }
            }

			out.write("</notes_post>");
		}
		catch (IOException e) {
			logInfo( "NotesGadget: printFormRedir", e);
		}

        logDebug("NotesGadget", "Exited printFormRedir()");
	}

    /**
     * This method prints the basic auth redirect for the gadget.
     */
    private void printBasicRedir(HttpServletRequest request,
                                 HttpServletResponse response)
    {
        Object p = null;
        BasicCredentials creds = null;
        String host = null;
        String mailFile = null;

        logDebug("NotesGadget", "Entered printBasicRedir()");

        try {
            creds = super.getUserInformation( null, NotesGadget.SSO_LOOKUP_TAG, NotesGadget.SSO_ENCRYPT_TAG);
        }
            catch (GadgetInstanceException e) {
                creds = new BasicCredentials( "", "");
            }

        host = super.getConfigSetting( "Server");

        mailFile = super.getConfigSetting( "MailFile");

        // Are we even asking for a particular mail file to be
        // displayed?
        if ( mailFile == null) {
            // No only display the default...
            mailFile = "";
        }

        String url = m_protocol + "://"+ encodeUserInfo(creds.getUserName()) +
            ":"+ encodeUserInfo(creds.getPassword()) +
            "@"+ host + mailFile;

        logDebug("NotesGadget", "URL="+ m_protocol + "://"+ creds.getUserName() +
            ":****@"+ host + mailFile);

        response.setContentType("text/html");

        try {
            PrintWriter out =
                new PrintWriter(response.getOutputStream());
            out.write("<HTML><HEADER>");

            out.write( "<META HTTP-EQUIV=\"Refresh\" "
                     + "CONTENT=\"0;URL="+ url+ "\"/>");

            out.write("</HEADER></HTML>");
            out.flush();
            out.close();
        }
        catch (IOException e) {
            logInfo( "NotesGadget: printBasicRedir ", e);
        }

        logDebug("NotesGadget", "Exited printBasicRedir()");

    }

    /** Escapes text for use as XML element content. */
    private static String xmlEscape(String s) {
        if (s == null) {
            return s;
        }
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    /** Percent-encodes a user name or password for the user info part of a URL. */
    private static String encodeUserInfo(String s) {
        if (s == null) {
            return s;
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

	/**
	 * This method gets mail from notes.
	 *
     * Sends the form redirect when the REDIR parameter is present,
     * otherwise the default XML.
	 **/
	private void getMail( HttpServletRequest req, BufferedWriter out)
	{
        logDebug("NotesGadget", "Entered getMail()");

        if ( req.getParameter("REDIR") != null) {
            printFormRedir( out);

            logDebug("NotesGadget", "Exited getMail()");
            return;
        }
		else {
            printDefaultXML( req, out);

            logDebug("NotesGadget", "Exited getMail()");
		}
	}

}
