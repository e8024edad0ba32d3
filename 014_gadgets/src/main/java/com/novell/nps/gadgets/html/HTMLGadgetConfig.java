/*
 * Builds the settings used to fetch and render one HTML gadget page: the target URL or list of
 * URLs, request parameters, flags for parsing, redirecting, caching and posting, and Basic-auth
 * options. One of three constructors fills these fields, from a wizard recording request, from a
 * cache entry, or from the gadget's stored settings together with the current request.
 * HTMLGadgetUtil then reads the package-private fields and fills in the rest during the fetch
 * (host, protocol, relativePath, encoding, currentURL, latestInput). Settings read as booleans
 * count as true only when stored as "1".
 */
package com.novell.nps.gadgets.html;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.sessionManager.PortalSession;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Fields have package access so HTMLGadgetUtil can read them and fill several of them in lazily
 * during a fetch.
 */
public class HTMLGadgetConfig
{
    /**
     * Parsed from the POSTPAGEPARAMS setting, and only in the settings-driven branch; it stays
     * null otherwise.
     */
    Properties postPageParams = null;
    /**
     * Parameters sent with a single-URL fetch. A URL list is fetched with each SetupEntry's own
     * parameters instead. In the wizard path this is null when the request carried no usable
     * parameters.
     */
    Properties params = null;

    Date lastModified = null;
    /**
     * Once getURLInputStream has set this, later calls return the same stream without
     * reconnecting.
     */
    InputStream latestInput = null;
    /**
     * Taken from getContentLength, which gives -1 when the server sends no length.
     */
    int inputLength = 0;

    /**
     * Filled by getUserInformation before PARAMS is parsed, so %username% and %password% values
     * can be replaced from it.
     */
    BasicCredentials theUser = null;

    String title = "HTML Gadget";
    String postPageURL = null;

    String host = null;

    String urlString = null;
    String protocol = null;
    String servletPath = null;
    String baseDomain = null;
    /**
     * Holds SetupEntry objects. When it is non-null, getURLInputStream requests every entry in
     * order and reads only the response of the last one.
     */
    Vector urlList = null;
    /**
     * Integer indexes into the table list built by getTableEntries; sectionLevel is the table
     * nesting depth passed to that method.
     */
    Vector sectionList = null;
    int sectionLevel;
    boolean launchInSepWin = false;
    boolean doBasic = false;
    boolean linkFullPage = false;
    boolean doFullPage = false;
    boolean basicUsesPortalUser = false;
    boolean basicUsesPortalPass = false;
    boolean forwardCookies = false;

    boolean parseData = true;
    boolean redirURL = false;
    boolean cacheData = false;
    boolean doPost = false;
    
    boolean displayURLEntry = false;
    /**
     * Set by parseConfigParams when a credential placeholder is found but no user is known yet.
     */
    boolean getCredentials = false;

    /**
     * When true, printHTML wraps output in WIZARDRECORD instead of HTMLDATA, and HTMLParser
     * receives it as an argument.
     */
    boolean wizardEntry = false;
    
    HTMLGadget currentGad = null;
    PortalSession session = null;
    String gadgetInstanceID;

    String relativePath;
    
    /**
     * Only the wizard constructor creates this; displayPage passes it to the credential prompt.
     */
    Properties stateParams = null;
    
    String configBasicUser = null;
    String configBasicPass = null;
    boolean useManualConfig = false;
    
    /**
     * From the CHAR-ENCODING setting, otherwise from the charset in the response Content-Type;
     * writePlainURL falls back to ISO-8859-1.
     */
    String encoding = null;
    /**
     * The PortalURL opened most recently; displayPage uses its host when storing or asking for
     * Basic credentials.
     */
    PortalURL currentURL;

    /**
     * Wizard recording constructor: parsing, link redirection and full-page output are forced on,
     * and caching is forced off.
     */
    public HTMLGadgetConfig(String urlString, HttpServletRequest request, HTMLGadget currentGad, Vector urlList, Vector sectionList, int sectionLevel)
    {
        this.stateParams = new Properties();
	
        this.stateParams.setProperty("STATE", "WIZARD");
        this.stateParams.setProperty("WIZARD_STATE", "RECORD");
	
        // Example: server "portal" on port 8080 gives "portal:8080".
        this.baseDomain  = new StringBuffer().append(request.getServerName()).append(":").append(request.getServerPort()).toString(); 
        // Example: context "/app" and servlet path "/main" give "/app/main".
        this.servletPath = new StringBuffer().append(request.getContextPath()).append(request.getServletPath()).toString();
        
        this.session = currentGad.getSession();
        this.gadgetInstanceID = currentGad.getGadgetInstanceID();
        this.currentGad = currentGad;
        
        this.urlString = urlString;
        this.parseData = true;
        this.redirURL = true;
        this.cacheData = false;
        this.wizardEntry = true;
        this.doFullPage = true;
        
        String state = request.getParameter("WIZARD_STATE");
        
        // The URL list is adopted only when no single URL is given. The section list is adopted
        // only when it is non-empty; otherwise sectionLevel keeps its default of 0.
        if (this.urlString == null)
        {
            this.urlList = urlList;            
            if ((sectionList != null) && (sectionList.size() > 0)) 
            {
                this.sectionList = sectionList;
                this.sectionLevel = sectionLevel;
            }
        }
        
        // Posting is replayed only for a POST that arrives while the wizard state is RECORD.
        if ((state != null && state.equals("RECORD")) && request.getMethod().equals("POST"))
        {
            this.doPost = true;
        }
        
        params = HTMLGadgetUtil.getWizardParams(request);
    }
    
    /**
     * Rebuilds a config from a cache entry with caching forced on. session, currentGad and
     * gadgetInstanceID are not copied and stay null, so a fetch made from this config takes
     * getURLInputStream's plain-connection branch.
     */
    public HTMLGadgetConfig(HTMLGadgetCacheEntry cacheEntry)
    {
        this.urlString = cacheEntry.entryURL;
        this.parseData = cacheEntry.parseData;
        this.redirURL = cacheEntry.redirURL;
        this.cacheData = true;
        this.doPost = cacheEntry.doPost;
        this.params = cacheEntry.params;
        this.launchInSepWin = cacheEntry.launchInSepWin; 
        this.host = cacheEntry.host; 
        this.servletPath = cacheEntry.servletPath;
        this.baseDomain = cacheEntry.baseDomain;
        this.urlList = cacheEntry.urlList;
        this.relativePath = cacheEntry.relativePath;
        this.protocol = cacheEntry.protocol;
    }
    
    /**
     * Settings-driven constructor. It takes the form branch when the request targets this gadget
     * instance; otherwise it takes the stored-settings branch, which throws
     * GadgetInstanceException when no URL can be found.
     */
    public HTMLGadgetConfig(HttpServletRequest request, HTMLGadget currentGad, boolean printTitle) throws GadgetInstanceException 
    {
        String formGI_ID = null;
        
        this.currentGad = currentGad;
        this.session = currentGad.getSession();
        
        this.gadgetInstanceID = currentGad.getGadgetInstanceID();
                                        
        this.urlString = null;
                
        if (request != null)
        {
            formGI_ID = request.getParameter("GI_ID");
        }

        this.baseDomain  = new StringBuffer().append(request.getServerName()).append(":").append(request.getServerPort()).toString();
        this.servletPath = new StringBuffer().append(request.getContextPath()).append(request.getServletPath()).toString();
        
        // Shortcut gadgets always render full page; in the settings branch they also get
        // linkFullPage.
        if (currentGad.isAShortcut())
        {
            this.doFullPage = true;
        } 
        this.host = this.currentGad.getConfigSetting("URLHOST", null);
        this.redirURL = getBooleanValue("REDIRTHROUGHPORTAL", false);
        this.parseData = getBooleanValue("PARSE", true);
        this.title = this.currentGad.getConfigSetting("TITLE", "HTMLGadget");
        this.cacheData = getBooleanValue("CACHE", false);
        this.displayURLEntry = getBooleanValue("URLENTRY", false);
        
        this.configBasicUser = currentGad.getConfigSetting("CONFIGBASICUSER", null);
        this.configBasicPass = currentGad.getConfigSetting("CONFIGBASICPASS", null);
        this.basicUsesPortalUser = getBooleanValue("BASICUSESPORTALUSER", false);
        this.basicUsesPortalPass = getBooleanValue("BASICUSESPORTALPASS", false);
        
        this.useManualConfig = getBooleanValue("MANUALCONFIG", false);
        this.forwardCookies = getBooleanValue("FORWARDCOOKIES", false);

        this.protocol = this.currentGad.getConfigSetting("URLPROTOCOL", null);
        
        this.encoding = this.currentGad.getConfigSetting("CHAR-ENCODING", null);
                        
        // Check to see if user cancelled login or didnt enter a username/password.
        String display_login = request.getParameter("DISPLAY_LOGIN");

        // Set the url to what is stored in the form...
        this.urlString = request.getParameter("URL");
        
        // The form branch needs four things: a GI_ID equal to this instance's ID, a URL parameter,
        // and no DISPLAY_LOGIN parameter.
        if ((formGI_ID != null) && (display_login == null) && (formGI_ID.equals(currentGad.getGadgetInstanceID())) && (this.urlString != null))
        {   
            this.launchInSepWin = false;
            this.displayURLEntry = false;
            
            // A posted form is re-posted upstream, and its response is never cached.
            if (request.getMethod().equals("POST"))
            {
                this.doPost = true;
                this.cacheData = false;
            }
            
            Enumeration hparamNames = request.getParameterNames();
            params = new Properties();

            while (hparamNames.hasMoreElements())
            {
                String paramName = (String)hparamNames.nextElement();
                
                // Everything except the portal's own control parameters is forwarded upstream.
                if (!paramName.equals("URL") && 
                    !paramName.equals("GI_ID") && 
                    !paramName.equals("FULLPAGE") &&
                    !paramName.equals("FIND"))
                {
                    params.setProperty(paramName, request.getParameter(paramName));
                    Debug.log("HTMLGadget", "Params : " + paramName);
                }
            }     
        }
        else
        {     
            try 
            {
                // Any failure reading URLLIST is ignored and leaves urlList null, so the manual
                // URL setting is used instead.
                this.urlList = (Vector)currentGad.getConfigObject("URLLIST");
            }
            catch (Exception ex)
            {
            }

            // MANUALCONFIG overrides a stored URL list. The single URL and its PARAM settings are
            // wrapped into a one-entry list so the fetch code follows one path.
            if ((this.urlList == null) || (useManualConfig))
            {
                this.urlString = currentGad.getConfigSetting("URL");

                if (this.urlString == null)
                {
                    throw new GadgetInstanceException();
                }
                    
                Properties tempParams = null;

                // We need to create a URL list for Manual config.
                String setParams[] = currentGad.getConfigSettings("PARAM");
                tempParams = new Properties();
                    
                if (setParams != null)
                {
                    for (int i = 0; i < setParams.length; i++)
                    {
                        // Each PARAM is split at its first '='; "q=a=b" gives key "q" and value
                        // "a=b". Entries with no '=' are skipped.
                        int index = setParams[i].indexOf("=");
                        if (index == -1)
                            continue;
                        String key = setParams[i].substring(0, index);
                        String val = setParams[i].substring(index+1);

                        tempParams.setProperty(key, val);
                    }
                }
                
                SetupEntry se = new SetupEntry(this.urlString, tempParams, getBooleanValue("DOPOST", false));
                urlList = new Vector();
                urlList.add(se);
            }
            else
            {
                try 
                {
                    // Only the last entry's URL becomes urlString, but the whole list is still
                    // requested during the fetch.
                    SetupEntry se = (SetupEntry)this.urlList.lastElement();

                    this.urlString = se.url;

                    this.sectionList = (Vector)currentGad.getConfigObject("SECTIONS");
    
                    String secverid = currentGad.getConfigSetting("SECTIONLEVEL");

                    if (secverid != null)
                    {
                        // SECTIONLEVEL must be a decimal integer such as "2". A bad value is
                        // swallowed by the catch below, which throws only when urlString is still
                        // null.
                        sectionLevel = (new Integer(secverid)).intValue();
                    }
                    
                }
                catch (Exception ex) 
                {
                    if (this.urlString == null)
                    {
                        throw new GadgetInstanceException();
                    }
                }
            }
            
            try 
            {
                // A failed lookup is ignored and leaves theUser null; parseConfigParams then keeps
                // the placeholders and sets getCredentials.
                this.theUser = currentGad.getUserInformation(request, this.urlString, null);
            }
            catch (Exception ex) 
            {
            }
            
            String htmlParams = currentGad.getConfigSetting("PARAMS");

            if (htmlParams != null)
            {
                this.params = parseConfigParams(htmlParams, request);
            }
            
            // In this branch DOPOST decides posting for the single URL, whatever method the
            // current request used.
            this.doPost  = getBooleanValue("DOPOST", false);
            this.launchInSepWin = getBooleanValue("LAUNCHINSEPWINDOW", false);
            this.linkFullPage = getBooleanValue("LINKFULLPAGE", false);
            
            if (currentGad.isAShortcut())
            {
                this.linkFullPage = true;
            }
            
            this.postPageURL = currentGad.getConfigSetting("POSTPAGEURL", null);
            
            String htmlRedirParams = currentGad.getConfigSetting("POSTPAGEPARAMS", null);
            // parseConfigParams returns null for a null string, so postPageParams stays null when
            // the setting is missing.
            this.postPageParams = parseConfigParams(htmlRedirParams, request);
        }
        
        // Now we parse the URL before it gets sent into the Gadget.
        if (urlString != null)
        {
            // Macros are expanded in both branches, but only after all branch logic, so the cache
            // key and credential lookup above used the raw URL.
            urlString = NPSMacroParser.parseMacroString(urlString, currentGad.getSession(), true);
        }
        
        Debug.log("HTMLGadget", "URL: " + this.urlString + " PARSE: " + this.parseData);
    }

    /**
     * Only the exact string "1" is true; any other stored value, such as "true", is false. A
     * missing setting gives defaultValue.
     */
    private boolean getBooleanValue(String key, boolean defaultValue)
    {
        Object value =  currentGad.getConfigSetting(key);
        if (value != null)
        {
            if (((String)value).equals("1"))
            {
                return(true);
            }
            else
            {
                return(false);
            }
        }
        else
        {
            return(defaultValue);
        }
    }
    
    /**
     * Parses "key=value~key=value" into Properties, expanding macros in each value. Example:
     * "user=%username%~lang=en" gives user set to theUser's name and lang set to "en" after macro
     * parsing.
     */
    private Properties parseConfigParams(String configParams, HttpServletRequest request)
    {
        Properties validParams = null;
        boolean doneParsing = false;

        if (configParams != null)
        {
            validParams = new Properties();
            
            while(!doneParsing)
            {
                String key = null;
                String val = null;
                
                int index = -1;
                index = configParams.indexOf("=");

                // Parsing stops when no '=' remains, so a trailing '~' or leftover text without
                // '=' is dropped.
                if (index == -1)
                    break;

                key = configParams.substring(0, index);
                configParams = configParams.substring(index+1);

                index = configParams.indexOf("~");

                // The last pair has no '~' after it; its value runs to the end of the string and
                // ends the loop.
                if (index == -1)
                {
                    val = configParams;
                    doneParsing = true;
                }
                else
                {
                    val = configParams.substring(0, index);
                    configParams = configParams.substring(index+1);
                }
                
                // Credential placeholders skip macro parsing and must match the whole value
                // exactly.
                if (!val.equals("%username%") && !val.equals("%password%"))
                {
                    val = NPSMacroParser.parseMacroString(val, currentGad.getSession(), true);
                }
                else
                {
                    if (this.theUser == null)
                    {
                        // No user credentials known yet; the token is kept as is.
                        this.getCredentials = true;
                    }
                    else
                    {
                        // The password is checked first. A value replaced by the password is then
                        // compared with "%username%" as well.
                        if (val.equals("%password%"))
                        {
                            val = this.theUser.getPassword();
                        }
                        if (val.equals("%username%")) 
                        {
                            val = this.theUser.getUserName();
                        }
                    }   
                }

                validParams.setProperty(key, val);
            }
        }

        return(validParams);
    }

    /**
     * Replaces the first "%portal%" with the gadget's resource path base; 8 is the length of that
     * token.
     */
    private String parseURL(String inputURL)
    {
        int location = inputURL.indexOf("%portal%");
        String newURL = inputURL;
        
        if (location != -1)
        {                       
            newURL = new StringBuffer().append(inputURL.substring(0, location)).append(currentGad.getResourcePathBase()).append(inputURL.substring(location + 8)).toString();   
        }
        
        return(newURL);
    }


}
