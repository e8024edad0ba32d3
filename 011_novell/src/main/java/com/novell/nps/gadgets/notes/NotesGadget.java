/*
 * Serves a mail panel for a configured server inside a portal gadget: it checks configuration,
 * keeps a two-value state (show mail or ask for credentials) across requests, saves the mail file
 * setting and stored credentials from a form, and emits XML fragments for the stylesheets or an
 * HTTP redirect. processRequest(request) reads the "action" parameter and sets m_state and
 * m_message, and getData later reads them to choose its output, so the two must run in that order
 * for a request. onConfigurableAction raises m_personalize, which the next "AdminComplete" turns
 * into a one-shot m_ignoreAction for getData. A "REDIR" parameter switches getData's mail path to
 * a login-post fragment and makes processRequest(request, response) send a redirect.
 */
package com.novell.nps.gadgets.notes;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;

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

public class NotesGadget extends ShortcutableInstance
{
    /**
     * Loaded in init; every message lookup in processRequest, saveInfo and the print methods needs
     * init to have run first.
     */
    private ResourceBundle m_res                    = null;
    /**
     * The two states getData understands; any other value makes its switch print nothing.
     */
    private static final int STATE_GETMAIL          = 1;
    private static final int STATE_GETCREDENTIALS   = 2;
    /**
     * This lookup tag and the encrypt tag below are passed as a pair to every credential get and
     * set, so saved credentials are found again.
     */
    private static final String SSO_LOOKUP_TAG      = "bh.gadgets.notes";
    private static final String SSO_ENCRYPT_TAG     = "Notes";
    /**
     * Used by printDefaultXML whenever the WIDTH or HEIGHT setting is null or empty.
     */
    private static final String DEFAULT_FRAME_WIDTH = "750";
    private static final String DEFAULT_FRAME_HEIGHT= "450";
    /**
     * Return codes of saveInfo, consumed only by the switch in processRequest(request).
     */
    private static final int SAVE_INFO_CANCEL       = 1;
    private static final int SAVE_INFO_OK_VALID     = 2;
    private static final int SAVE_INFO_OK_INVALID   = 3;
    private static final String AUTH_TYPE_BASIC     = "Basic";
    private static final String AUTH_TYPE_FORM      = "Form";


    /**
     * Scheme put before the server name in both the login-post URL and the redirect URL; init
     * replaces it with the "Protocol" setting.
     */
    private String m_protocol                       = "http";
    /**
     * Text printConfig shows in a Message element; set by saveInfo and the cancel case, cleared
     * only by a valid save, so it persists across later form displays.
     */
    private String m_message                        = null;
    /**
     * Set in init; when true, printDefaultXML adds a CUSTOMCONTENT element.
     */
    private boolean m_doBasic                       = true;
    private boolean m_personalize                   = false;
    /**
     * One-shot flag: set after a personalize save, consumed and cleared by the next getData.
     */
    private boolean m_ignoreAction                  = false;
    /**
     * Instance field, so the state chosen in one request carries into later ones.
     */
    int m_state                                     = STATE_GETMAIL;
    

    /*-------------------
       public interface
      -------------------*/

    public void init(String args[])
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.notes.NotesGadgetRes",
                                        getLocale());
        // Any value other than "Basic" (case ignored), such as "Form" or a misspelling, turns
        // m_doBasic off.
        String authType = getConfigSetting("Authentication", AUTH_TYPE_BASIC);
        if (authType.equalsIgnoreCase(AUTH_TYPE_BASIC))
        {
            m_doBasic = true;
        }
        else
        {
            m_doBasic = false;
        }
        m_protocol = getConfigSetting("Protocol", "http");
    }


    public void getData(HttpServletRequest request, BufferedWriter writer,
                        Document doc)
    {
        Object instance = null;
        
        logDebug("NotesGadget", "Entered getData() ");        

        // Without a server nothing else can work, so a bare HTML message is written instead of XML
        // and the state is not touched.
        if (!serverAddressConfigured())
        {
            logDebug("NotesGadget",
                     "Server Address Not Configured. Please Contact Administrator");
            printServerNotConfigured(writer);
            return;
        }
        String action = request.getParameter("action");

        logDebug("NotesGadget", "action=" + action);

        // Skips action re-evaluation once, keeping the state processRequest set after a
        // personalize.
        if (m_ignoreAction)
        {
            m_ignoreAction = false;
        }
        else if (null != action && !action.equalsIgnoreCase("GetCredentials"))
        {
            if (userParamsConfigured(request))
            {
                m_state = STATE_GETMAIL;
            }
            else
            {
                m_state = STATE_GETCREDENTIALS;
            }
        }

        // Wraps the same writer, so form output from printConfig and mail output from getMail land
        // in one stream.
        PrintWriter out = new PrintWriter(writer);

        switch (m_state)
        {
            case STATE_GETMAIL:
                // Checked again because the state may be carried over from an earlier request
                // while configuration has since gone.
                if (userParamsConfigured(request))
                    getMail(request, writer);
                else
                    printConfig(request, out);
                break;

            case STATE_GETCREDENTIALS:
                printConfig(request, out);
                break;
        }
        logDebug("NotesGadget", "Exited getData() ");        

    }

    public void processRequest(HttpServletRequest request)
        throws GadgetInstanceException
    {
        String action = request.getParameter("action");
        
        logDebug("NotesGadget", "Entered processRequest(1) ");        
        logDebug("NotesGadget", "action=" + action);        
        if (action != null)
        {
            // Returns before the AdminComplete handling, leaving m_personalize and m_message
            // untouched.
            if (action.equalsIgnoreCase("GetCredentials"))
            {
                m_state = STATE_GETCREDENTIALS;
                return;
            }
            else if (action.equalsIgnoreCase("AdminComplete"))
            {
                // saveInfo also sets m_message on its failure paths, which is why the invalid case
                // below sets none.
                switch (saveInfo(request))
                {
                    case SAVE_INFO_CANCEL:
                        // A cancelled personalize returns to the mail view, while a cancelled
                        // first setup keeps asking; both set the prompt message.
                        if (m_personalize)
                        {
                            m_state = STATE_GETMAIL;
                        }
                        else
                        {
                            m_state = STATE_GETCREDENTIALS;
                        }
                        m_message = m_res.getString("Please_enter_the");
                        break;

                    case SAVE_INFO_OK_VALID:
                        m_state = STATE_GETMAIL;
                        m_message = null;
                        break;

                    case SAVE_INFO_OK_INVALID:
                        m_state = STATE_GETCREDENTIALS;
                        break;

                }

                if (m_personalize)
                {
                    // After a personalize, the next getData() keeps the
                    // state set here instead of re-evaluating the action.
                    m_ignoreAction = true;
                }
                // Cleared after any AdminComplete outcome, so only the save right after
                // onConfigurableAction counts as a personalize.
                m_personalize = false;
            }

        }
        logDebug("NotesGadget", "Exited processRequest(1) ");        
    }


    public void getStylesheetAndResourceSets(HttpServletRequest request,
                                             StylesheetSetMap stylesheetSets,
                                             ResourceSetMap resourceSets)
    {
        // Only the stylesheet map is filled; the resource set map is left as passed in.
        StylesheetSet sset = new StylesheetSet(
                                         "com.novell.nps.gadgets.notes.NotesGadget");
        // Browsers that pass supportsIFrame get the frame stylesheets, all others the no-frame
        // pair.
        if (supportsIFrame(this))
        {
            sset.add("main.xsl");
            sset.add("main_lang.xsl");
        }
        else
        {
            sset.add("noiframe.xsl");
            sset.add("noiframe_lang.xsl");
        }
        stylesheetSets.put(sset);
    }


    public void processRequest(HttpServletRequest request,
                               HttpServletResponse response)
        throws GadgetInstanceException
    {

        logDebug("NotesGadget", "Entered processRequest(2) ");
        
        String redir_param = request.getParameter("REDIR");
        // Any value of REDIR, even empty, triggers the redirect; the URL built by printDefaultXML
        // sets it to TRUE.
        if (null != redir_param)
        {
            printBasicRedir(request, response);
        }
        logDebug("NotesGadget", "Exited processRequest(2) ");
        
    }


    public String getCustomizeQueryString()
    {
        logDebug("NotesGadget", "Entered getCustomizeQueryString() - GetCredentials ");
        
        // This query string makes processRequest set STATE_GETCREDENTIALS, so customizing opens
        // the credential form.
        return "action=GetCredentials";
    }

    
    public void onConfigurableAction(HttpServletRequest request)
        throws GadgetInstanceException
    {
        // Forces the form and marks the next AdminComplete as a personalize, which changes how
        // cancel and the following getData behave.
        m_state = STATE_GETCREDENTIALS;
        m_personalize = true;
        logDebug("NotesGadget", "Entered onConfigurableAction() - personalize = true ");
        
    }


    /*-------------------------------------------
       Private helper methods
      -------------------------------------------*/

    private boolean userParamsConfigured(HttpServletRequest request)
    {
        // True only when a mail file is set and the credential lookup does not throw; the
        // looked-up credentials are not used, the call serves as a check.
        boolean valid = true;
        Object authToken = null;

        if (!configInfoPresent())
        {
            valid = false;
        }
        else
        {
            try
            {
                getUserInformation(request, SSO_LOOKUP_TAG, SSO_ENCRYPT_TAG);
            }
            catch (GadgetInstanceException e)
            {
                valid = false;
            }
        }
        return valid;
    }


    private boolean serverAddressConfigured()
    {
        // Null and empty both count as not configured.
        String server = getConfigSetting("Server");

        if (server != null && server.length() != 0)
        {
            return true;
        }
        return false;
    }


    private boolean configInfoPresent()
    {
        // Null and empty both count as missing, which sends getData to the form.
        String mailFile = getConfigSetting("MailFile");

        if (mailFile != null && mailFile.length() != 0)
        {
            return true;
        }
        return false;
    }

    private void logInfo(String context, String what)
    {
        com.novell.nps.debug.Debug.log(Debug.LOG_HIGH, context,
                                       what);
    }
    
    private void logDebug(String context, String what)
    {
        Debug.log(Debug.LOG_LOW, context, what);
    }
    
    /**
     * Exception variant: logs at high level and also prints the exception to standard output.
     */
    private void logInfo(String context, Exception e)
    {
        com.novell.nps.debug.Debug.log(context,
                                       Debug.LOG_HIGH, e);
        System.out.println(e);
    }

    private boolean supportsIFrame(NotesGadget nG)
    {
        // Matches by substring on the browser string, which must be non-null here.
        String browser = nG.getSession().getCurrentBrowser();

        if (browser.indexOf("MSIE") != -1 
            || browser.indexOf("Netscape6") != -1)
        {
            return true;
        }
        return false;
    }


    private static String escapeXml(String s)
    {
        // "&" is replaced first so the entities added afterwards are not escaped again: "a<b&c"
        // becomes "a&lt;b&amp;c"; only these four characters are changed.
        return s.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }


    private static String encodeUserInfo(String s)
    {
        if (s == null) return s;
        try
        {
            // Form encoding turns a space into "+", which is rewritten to "%20" for the user part
            // of a URL: "j doe@x" becomes "j%20doe%40x". UTF-8 is a charset every Java platform
            // must support, so the catch is not expected to run.
            return URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20");
        }
        catch (UnsupportedEncodingException e)
        {
            return s;
        }
    }


    private int saveInfo(HttpServletRequest request)
    {
        // Only whether Save is non-null matters; any request without it, with or without Cancel,
        // is treated as a cancel.
        String save = getParam(request, "Save");
        String cancel = getParam(request, "Cancel");

        if (null != save)
        {
            try
            {
                // The mail file is validated and written before the user is checked, so a missing
                // user still leaves a new mail file saved.
                String mailFile = request.getParameter("MailFile");
                if (mailFile == null || mailFile.length() == 0)
                {
                    m_message = m_res.getString("Please_specify_the");
                    return SAVE_INFO_OK_INVALID;
                }

                setConfigSetting("MailFile", mailFile);
                writeConfig();
            }
            catch (GadgetInstanceException e)
            {
                logInfo("NotesGadget",
                         "saveInfo(): Could Not write configuration information");
                m_message = m_res.getString("Could_not_write");
                return SAVE_INFO_OK_INVALID;
            }

            String user = request.getParameter("User");
            String password = request.getParameter("Password");
            // An empty or missing user is rejected, while a null or empty password is passed
            // through as given.
            if (user == null || user.equalsIgnoreCase(""))
            {
                m_message = m_res.getString("Please_specify_the1");
                return SAVE_INFO_OK_INVALID;
            }

            try
            {
                setUserInformation(user, password, SSO_LOOKUP_TAG, false, true,
                                   SSO_ENCRYPT_TAG);

            }
            catch (GadgetInstanceException e)
            {
                logInfo("NotesGadget",
                         "saveInfoRequest(): Could Not Set Credentials");
                m_message = m_res.getString("Could_not_set");
                return SAVE_INFO_OK_INVALID;
            }

            return SAVE_INFO_OK_VALID;
        }
        return SAVE_INFO_CANCEL;
    }


    private void printServerNotConfigured(BufferedWriter writer)
    {
        // Written as plain HTML, unlike every other output, which is XML for the stylesheets.
        String string = m_res.getString("Notes_Server_Address");

        try
        {
            writer.write("<HTML>" + string + "</HTML>");
        }
        catch (IOException e)
        {
            logInfo("NotesGadget: " + "printServerNotConfigured", e);
        }
    }


    private void printConfig(HttpServletRequest request, PrintWriter writer)
    {
        logDebug("NotesGadget", "printConfig() - Sending Config Form ");        
        
        BasicCredentials cred;
        try
        {
            // A failed lookup falls back to empty strings, so the form still renders with blank
            // fields.
            cred = getUserInformation(request, SSO_LOOKUP_TAG, SSO_ENCRYPT_TAG);
        }
        catch (GadgetInstanceException e)
        {
            cred = new BasicCredentials("", "");
        }

        writer.println("<notes_get_credentials>");
        String mailfile = getConfigSetting("MailFile");
        if (null == mailfile)
        {
            mailfile = "";
        }
        // Only the mail file is entity-escaped; user and password go inside CDATA sections.
        writer.println("\t<MailFile>" + escapeXml(mailfile) + "</MailFile>");
        writer.println("\t<User><![CDATA[" + cred.getUserName() + "]]></User>");
        writer.println("\t<Password><![CDATA[" + cred.getPassword()
                       + "]]></Password>");
        if (null != m_message)
        {
            writer.println("\t<Message>" + m_message + "</Message>");
        }

        writer.println("</notes_get_credentials>");
    }


    private void printDefaultXML(HttpServletRequest request, BufferedWriter writer)
    {
        boolean bIframe = supportsIFrame(this);
        
        logDebug("NotesGadget", "Entered printDefaultXML()");
        
        try
        {
            // The URL points back to this gadget instance with REDIR=TRUE; for instance ID 42 it
            // is "GI_ID=42&REDIR=TRUE&FULLPAGE=branding", which the REDIR checks in
            // processRequest(request, response) and getMail react to.
            String gi_id = "GI_ID=" + getGadgetInstanceID();
            String url = gi_id + "&REDIR=TRUE" + "&FULLPAGE=branding";              
            
            logDebug("NotesGadget", "URL=" + url);
            
            String width = getConfigSetting("WIDTH");
            // Null or empty settings fall back to 750 by 450.
            if (null == width || 0 == width.length()) width = DEFAULT_FRAME_WIDTH;
            String height = getConfigSetting("HEIGHT");
            if (null == height || 0 == height.length()) height = DEFAULT_FRAME_HEIGHT;

            // The root element name tells the stylesheets whether the frame layout is in use; open
            // and close tags are chosen by the same flag.
            if (bIframe)
            {
                writer.write("<notes_info>");
            }
            else
            {
                writer.write("<notes_info_noframe>");
            }
            writer.write("<HEIGHT>" + height + "</HEIGHT>");
            writer.write("<WIDTH>" + width + "</WIDTH>");
            writer.write("<REDIRURL><![CDATA[" + url + "]]></REDIRURL>");                    
            if (m_doBasic)
            {
                writer.write("<CUSTOMCONTENT>true</CUSTOMCONTENT>");                
            }
            if (bIframe)
            {
                writer.write("</notes_info>");
            }
            else
            {
                writer.write("</notes_info_noframe>");
            }

        }
        catch (IOException e)
        {
            logInfo("NotesGadget: " + "printDefaultXML", e);
        }
        logDebug("NotesGadget", "Exited printDefaultXML()");
    }
    

    private void printFormRedir(BufferedWriter writer)
    {
        logDebug("NotesGadget", "Entered printFormRedir()");        
              
        BasicCredentials cred;
        try
        {
            // Called with a null request, unlike the lookups in userParamsConfigured and
            // printConfig.
            cred = getUserInformation(null, SSO_LOOKUP_TAG, SSO_ENCRYPT_TAG);
        }
        catch (GadgetInstanceException e1)
        {
            cred = new BasicCredentials("", "");
        }
        
        try
        {
            writer.write("<notes_post>");
            String server = getConfigSetting("Server");                                    
            // The login URL is the scheme, the configured server and a fixed login path; the mail
            // file is sent as the "redirectto" value.
            writer.write("<URL>" + m_protocol + "://" + server + "/names.nsf?Login" + "</URL>");
            logDebug("NotesGadget", "<URL>" + m_protocol + "://" + server + "/names.nsf?Login" + "</URL>");                    
            Hashtable params = new Hashtable();                
            params.put("username", cred.getUserName());                
            params.put("password", cred.getPassword());
            String redir = getConfigSetting("MailFile");
            if (null == redir) redir = "";
            params.put("redirectto", redir);                                                
                
            if (params != null && params.size() > 0)
            {
                // Hashtable enumeration order is unspecified, so the three PARAM elements can come
                // out in any order.
                for (Enumeration e = params.keys(); e
                    .hasMoreElements();)
                {
                    writer.write("<PARAM>");
                    String key = (String)e.nextElement();                    
                    String value = (String)params.get(key);
                    writer.write("<NAME>" + key
                                 + "</NAME>");
                    // Keys are fixed literals and are written unescaped; only values are
                    // entity-escaped.
                    writer.write("<VALUE>" + escapeXml(value)
                                 + "</VALUE>");
                    writer.write("</PARAM>");
                    // The password is masked in the log
                    logDebug("NotesGadget", key + "="
                             + ("password".equals(key) ? "****" : value));
                }
            }
            writer.write("</notes_post>");
                
        }
        catch (IOException e)
        {
            logInfo("NotesGadget: " + "printFormRedir", e);                
        }                
        logDebug("NotesGadget", "Exited printFormRedir()");
    }

    
    private void printBasicRedir(HttpServletRequest request,
                                 HttpServletResponse response)
    {
        Object instance = null;
        
        logDebug("NotesGadget", "Entered printBasicRedir()");
        
        BasicCredentials cred;
        try
        {
            // Failed lookup yields empty strings, giving a URL with an empty user and password.
            cred = getUserInformation(null, SSO_LOOKUP_TAG, SSO_ENCRYPT_TAG);
        }
        catch (GadgetInstanceException e2)
        {
            cred = new BasicCredentials("", "");
        }

        String server = getConfigSetting("Server");
        String mailFile = getConfigSetting("MailFile");
        if (null == mailFile) mailFile = "";
        String redirUrl = m_protocol + "://" + encodeUserInfo(cred.getUserName()) + ":" 
                                + encodeUserInfo(cred.getPassword()) + "@" + server + mailFile;
        
        // The password is masked in the log
        logDebug("NotesGadget", "URL=" + m_protocol + "://" + cred.getUserName()
                                + ":****@" + server + mailFile);            
        
        // Set before sendRedirect, which commits the response.
        response.setContentType("text/html");        
        try
        {               
            response.sendRedirect(redirUrl);                
        }
        catch (IOException e3)
        {
            logInfo("NotesGadget: " + "printBasicRedir ", e3);
        }        
        logDebug("NotesGadget", "Exited printBasicRedir()");
    }
    

    private void getMail(HttpServletRequest request, BufferedWriter writer)
    {
        logDebug("NotesGadget", "Entered getMail()");

        String redir_param = request.getParameter("REDIR");
        // A REDIR parameter selects the login-post fragment instead of the default frame XML.
        if (null != redir_param)
        {
            printFormRedir(writer);
            logDebug("NotesGadget", "Exited getMail()");
            return;
        }
        
        printDefaultXML(request, writer);
        
        logDebug("NotesGadget", "Exited getMail()");
    }

}
