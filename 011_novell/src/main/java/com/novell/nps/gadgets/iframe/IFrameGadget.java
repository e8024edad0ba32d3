package com.novell.nps.gadgets.iframe;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.WebContentConfig;
import com.novell.nps.gadgetManager.WebContentGadget;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * This is the IFrame Gadget.  An IFrame gadget
 * loads the specified content into an HTML IFrame.
 */
public class IFrameGadget extends ShortcutableInstance implements WebContentGadget {

    /**
     * The resource bundle for text strings (error and debug messages are
     * not included.)
     */
    private ResourceBundle m_res = null;  

    /**
     * The configuration data for an IFrame gadget.
     */
    public IFrameConfig config = null;
    /**
     * Keeps track of whether getData needs to recreate
     * the configuration object from the saved settings.
     */
    private boolean resetConfig = false;

    /**
     * The ConfigData object for the configuration 
     * information.  This is needed by the wizard
     * while configuring with the administrative widget
     * set.
     */
    private ConfigData configInfo = null;

    /**
    * The configuration complete callback as a result of 
    * pressing the OK button.  This is set by the 
    * configureSetting and used by the IFrameWizard class to 
    * tell the framework configuration is complete.
    */
    private ConfigurationComplete configComplete = null;

    /**
     * The standard Gadget.init implementation.
     * 
     * @param args A string array of any arguments to be passed to init
     */
    public void init(String[] args) {
        m_res = ResourceBundle.getBundle( "com.novell.nps.gadgets.iframe.IFrameGadgetRes", getLocale());
        config = new IFrameConfig(this);		
    }

    public void configureComplete(ConfigData configInfo) {
        super.configureComplete(configInfo);
        config = new IFrameConfig(this);
    }

    /**
     * Helper function that writes a standard error message in XML.
     */
    public static void writeErrorMessage( int errorCode, BufferedWriter w) {
        try {
            w.write("<ERROR_MESSAGE>");
            w.write("<ERROR>" + errorCode + "</ERROR>");
            w.write("</ERROR_MESSAGE>");
        }
        catch (Exception e0) {
            Debug.log("HTMLGadget - Exception", e0);
        }
    }
    /**
    * This method is called when the application launcher does a configuration
    * by using the administrative widget set.
    *  
    * There are 2 instances where this is being called from.
    * 
    *  1.  From the gadget list containing the gadget edited.
    *  2.  The portal instance editing the gadget.

    * @param sharing Tells whether this is being configured from
    * the gadget list (NPS CONFIGURATION MODE)/the portal instance 
    * lists (PORTAL CONFIGURATION MODE).
    * @param configInfo Contains all configuration
    * information for this naclet.  It is the ConfigData object that 
    * is stored in the current session.
    * @param reset True if the configuration should be start from
    * scratch, false if it should be current data.
    * @param callback The callback object which notifies the framework 
    * a naclet has completed configuration.
    */
    public void configureSetting(String sharing, ConfigData configInfo, boolean reset, 
                                 ConfigurationComplete callback) {

        // Save the callback and ConfigData objects.
        configComplete = callback;
        this.configInfo = configInfo;  

        // Make sure the gadget assignment knows about the configuration
        // data so it can save it directly. 
        GadgetAssignment ga = getGadgetAssignment();
        ga.setGadgetConfig(configInfo);
        setGadgetAssignment(ga);

        // Create a current configuration.
        if(config == null || reset == true) {
            config = new IFrameConfig(this);
        }

    }
    /**
     * This gets the configuration settings textual representation
     * from the gadget being configured. 
     *  
     * @param sharing Tells whether this is being configured from
     * the gadget list or the individual portal.
     * @param configInfo Contains all configuration
     * information for this naclet.  It is the ConfigData object that 
     * is stored in the current session.
     * @param reset True if the configuration should be start from
     * scratch, false if it should be current data.
     * 
     * @return The textual representation of the gadget 
     * being configured. 
     */
    public String getTextualRepresentationOfSetting(String sharing,
                           ConfigData configInfo,
                           boolean reset) {

        // Save the ConfigData objects.
        this.configInfo = configInfo;

        // Make sure the gadget assignment knows about the configuration
        // data so it can save it directly. 
        GadgetAssignment ga = getGadgetAssignment();
        ga.setGadgetConfig(configInfo);		
        setGadgetAssignment(ga);

        // Create a current configuration.
        if(config == null || reset == true) {
            config = new IFrameConfig(this);
        }

        return config.url;
    }



    public void getConfigData(HttpServletRequest request, BufferedWriter out, Document xslProc) throws GadgetInstanceException {
        // If this is during the redirect phase, send out the list of
        // parsed parameters.
        if(request.getParameter("REDIR") != null) {
            Properties p = parseParams(config.iframeParams, request);
            printPostRedir(out, p);
        }
        // If this isn't the redirect phase, send back the other data.
        else {
            IFrameWizard.outputWizardXML(this, request, out, xslProc);
        }

    }

    public void onConfigAction(HttpServletRequest request) throws GadgetInstanceException {
        IFrameWizard.processWizardRequest(this, request, configInfo, configComplete);

    }

    
    /**
     * Replaces macros with the actual data.
     * @param params The parameters to parse.
     * @param request The user's session.
     * @return The array of parameters with macros replaced.
     * @throws GadgetInstanceException
     */
    public Properties parseParams(Properties params, HttpServletRequest request) throws GadgetInstanceException {

        Properties macroParams;
        BasicCredentials thisUser = null;
        if(params != null) {
            Enumeration en = params.keys();
            macroParams = new Properties();

            while(en.hasMoreElements()) {
                String key = (String) en.nextElement();
                String value = params.getProperty(key);

                // Check if the entry is the special basic macro.
                if(value.equals("%username%") || value.equals("%password%")) {
                    if(thisUser == null) {
                        thisUser = getUserInformation(request, config.url, null);
                    }
                    if(value.equals("%username%")) {
                        value = thisUser.getUserName();
                    }
                    if(value.equals("%password%")) {
                        value = thisUser.getPassword();
                    }
                }

                // Sanity check just in case they put in NPS macros,
                // parse any NPS macros.
                value = NPSMacroParser.parseMacroString(value, 
                        getSession(), true);
                macroParams.setProperty(key, value);
            }

            return macroParams; 
        }
        return null;
    }

    /**
     * Because getting basic authentication info may take user input,
     * do this once per request and save it for later use.
     * @param request The user's session.
     * @throws GadgetInstanceException
     */
    public void getBasicInfo(HttpServletRequest request) throws GadgetInstanceException {
        BasicCredentials thisUser = null;
        if(config.usesBasic == true || 
                (config.basicUser != null &&
                 config.basicUser.equals("") == false) || 
                 (config.basicPass != null &&
                  config.basicPass.equals("") == false)) {

            // If the user is using a special username, get the username
            // password pair.
            if((config.basicUser != null && 
                    config.basicUser.equals("%username%")) ||
                         config.basicUser == null) {
                thisUser = getUserInformation(request, config.url, null);
                config.usesBasic = true;
            }		

            // If the username is from some data from the user.
            if(config.basicUser != null && 
                    config.basicUser.equals("") == false &&
                          config.basicUser.equals("%username%") == false) {
                config.usesBasic = true;
                thisUser = new BasicCredentials(
                        NPSMacroParser.parseMacroString(config.basicUser, 
                                getSession(), true), 
                                NPSMacroParser.parseMacroString(config.basicPass,
                                        getSession(), true));				 
            }

            config.theUser = thisUser;
        }
    }

    /**
     * Prints out the data to make a browser perform a POST
     * redirect. 
     * @param out The HttpServletRequest's OutputStream.
     * @param p The parameters for the POST redirect.
     */
    public void printPostRedir(BufferedWriter out, Properties p) {
        try {
            out.write("<IFRAMEPOST>");
            out.write("<URL><![CDATA[" + config.url + "]]></URL>");

            if(p != null && p.size() > 0) {
                Enumeration en = p.keys(); 
                while(en.hasMoreElements()) {
                    out.write("<PARAM>");
                    String key = (String) en.nextElement();
                    String value = p.getProperty(key);
                    out.write("<NAME>" + escapeXml(key) + "</NAME>");
                    out.write("<VALUE>" + escapeXml(value) + "</VALUE>");
                    out.write("</PARAM>");
                }
            }
            out.write("</IFRAMEPOST>");		
        }
        catch(IOException e) {
            Debug.log("IFRAMEREDIR", e);
        }
    }
    /**
     * Not used; always returns null.
     *   
     * @return null.
     */
    public String printBasicRedir() {
        return null;
    }

    /**
     * This prints out the data needed for the XSL stylesheets to draw 
     * the naclet.
     * @param request The user's session.
     * @param out The HttpServletRequest's OutputStream.
     * @param p The parameters for this IFrame naclet.
     */
    public void printDefaultXML(HttpServletRequest request,
            BufferedWriter out,
            Properties p) {
        try{
            String url = "GI_ID=" + getGadgetInstanceID() +
                         "&REDIR=TRUE&FULLPAGE=branding";
            
            
            out.write("<IFRAMEINFO>");

            out.write("<HEIGHT>" + escapeXml(config.height) + "</HEIGHT>");
            out.write("<WIDTH>" + escapeXml(config.width) + "</WIDTH>");
            out.write("<BORDER>" + config.border + "</BORDER>");
            out.write("<SCROLLBAR>" + config.scrollBar + "</SCROLLBAR>");
            out.write("<REDIRURL><![CDATA[" + url + "]]></REDIRURL>");
            if(config.doPost == false ) {
                out.write("<CUSTOMCONTENT>true</CUSTOMCONTENT>");
            }		

            out.write("</IFRAMEINFO>");
        }
        catch(IOException e) {
            Debug.log("IFrameGadget", e);
        }

    }

    public void onConfigurableAction(HttpServletRequest request) throws GadgetInstanceException {
        // Make getData recreate the config info from the saved settings.
        resetConfig = true;
        super.onConfigurableAction(request);
    }

    /**
     * This is the initial invocation 
     * for an IFrame naclet. 
     *
     * @param request The HttpServletRequest for this IFrame naclet.
     * @param out The HttpServletRequest's OutputStream.
     */
    public void getData(HttpServletRequest request, BufferedWriter out, Document xslProc) {
        Properties p;
        Debug.log("IFrameGadget", "Starting IFrameGadget");

        // If we are reseting the config information, create a new
        // config object.
        if(resetConfig == true) {
            config = new IFrameConfig(this);
            resetConfig = false;
        }

        // Set the user's credentials for this application.
        try {
            setUserInformation(request, null, null);
        }
        catch(Exception e) {
            Debug.log("IFrame", "Failed to setup credentials");
        }

        // Gadget is either loaded by normal means, or as the result of 
        // a POST redirect.  If it is loaded, but there is no url, 
        // output an error message.
        if(config.url == null) {
            writeErrorMessage(11, out);		
            return;
        }	
        
        // Setup the parameters the browser user will use, if any. 
        p = null;
        try {
            getBasicInfo(request);
            p = parseParams(config.iframeParams, request);
        }
        catch(Exception ex) {
            // If this exception occured, we couldn't handle a %username% or
            // %password% macro without a user of some sort. This means we need
            // to ask the user for the username or password.
            displayGetCredentials(out, m_res.getString("Please_Enter_Username"), config.url, false, false);
            return;
        }

        // If this is during the redirect phase, send out the list of
        // parsed parameters.
        if(request.getParameter("REDIR") != null) {		
            printPostRedir(out, p);
        }
        // If this isn't the redirect phase, send back the other data.
        else {
            printDefaultXML(request, out, p);
        }		
    }

    /**
     *  Picks the XSL stylesheets depending on whether the 
     *  browser supports iframes.
     *
     *  @param request The HttpServletRequest for this IFrame naclet.
     *  @param stylesheets The list of XSL stylesheets associated with this
     *  naclet.
     *
     */
    public void getStylesheetAndResourceSets(HttpServletRequest request, 
            StylesheetSetMap stylesheets, ResourceSetMap resources) {

        // Create a new set of XSL stylesheets for the IFrame naclet.
        StylesheetSet set = new StylesheetSet("com.novell.nps.gadgets.iframe.IFrameGadget" );

        // If the browser doesn't support iframes, use the no iframe
        // stylesheet.  Otherwise use the normal one.
        if(config != null && !config.iFrameSupport ) {
            set.add("noiframe.xsl");
            set.add("noiframe_lang.xsl");
        }
        else {
            set.add("main.xsl");
            set.add("main_lang.xsl");
        }

        // Add the finished stylesheets to the list of stylesheets 
        // for this naclet.
        stylesheets.put(set);

    }

    public void processRequest(HttpServletRequest request, 
            HttpServletResponse response) throws GadgetInstanceException {
        String url = new String(NPSMacroParser.parseMacroString(config.url, 
                getSession(), true));

        StringBuffer sb = new StringBuffer(url);
        boolean first = url.indexOf('?') == -1;
        Properties p;

        // Add the parameters to the URL.  Parameters are first in
        // the URL are introduced with a "?".  Every parameter after
        // that is introduced with a "&".
        if(config.iframeParams != null && config.iframeParams.size() > 0) {
            p = parseParams(config.iframeParams, request);
            Enumeration en = p.keys();

            while(en.hasMoreElements()) {
                String key =(String) en.nextElement();
                String value = p.getProperty(key);

                key = URLEncoder.encode(key);
                value = URLEncoder.encode(value);

                // Parameters are first in the URL are introduced with a "?".
                if(first == true) {
                    sb.append("?" + key + "=" + value);
                    first = false;
                }
                // Every parameter after that is introduced with a "&".
                else {
                    sb.append("&" + key + "=" + value);
                }
            }
        }
        try {
            // If basic authentication is used, write the user name, password
            // pair into the URL as described by the basic authentication
            // specification. 
            if(config.usesBasic && config.theUser != null) {
                String u = sb.toString();
                int loc = u.indexOf("//") + 2;
                String a = u.substring(0,loc);
                String b = u.substring(loc);

                response.setContentType("text/html");
                PrintWriter out = new PrintWriter(response.getOutputStream());

                out.write("<HTML><HEADER>");
                out.write("<META HTTP-EQUIV=\"Refresh\" CONTENT=\"0;URL=" +
                        escapeXml(a + URLEncoder.encode(config.theUser.getUserName()).replaceAll("\\+", "%20") + ":" +
                        URLEncoder.encode(config.theUser.getPassword()).replaceAll("\\+", "%20") +
                        "@" + b) + "\"/>");
                out.write("</HEADER></HTML>");
                out.flush();
                out.close();
            }
            else {
                response.sendRedirect(sb.toString());
            }
        }
        catch(IOException e) {
            Debug.log("IFRAMERedirect", e);
        }
    }

    public void setWebContentConfig(WebContentConfig webContentConfig) {
        // Give the gadget a new assignment with empty config settings.
        GadgetAssignment ga = new GadgetAssignment();
        ga.setGadgetConfig(new ConfigSettings());
        setGadgetAssignment(ga);

        if (config == null) {
            config = new IFrameConfig(this);
        }

        config.url = webContentConfig.url;
        config.doPost = webContentConfig.doPost;

        if (webContentConfig.params != null) {
            config.iframeParams = webContentConfig.params;
        }

        if (webContentConfig.hasBasic) {
            config.basicUser = "%username%";
            config.basicPass = "%password%";
        }
    }

    public WebContentConfig getWebContentConfig() {
        return null;
    }

    public String getGadgetCode() {
        return "com.novell.nps.gadgets.iframe.IFrameGadget";
    }

    /**
     * Encodes the XML special characters of a text value.
     */
    private static String escapeXml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
