/*
 * Sets up the portal once and serves as the base for every servlet in this package. The first
 * instance whose init completes loads the properties file, then creates and initializes the static
 * SessionManager and GadgetManager and the other managers, and posts the startup event. It then
 * records that the portal is initialized. doGet and doPost both go to the package-private
 * processRequest, which each subclass overrides; every override wraps the request and brackets the
 * GadgetManager work with begin and end events. The static getters then give access to this first
 * instance, its context and its config.
 */
package com.novell.nps;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.event.PortalStartupEvent;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.logging.LoggingManager;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.sessionManager.SessionManager;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.StatBroker;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The PortaServlet is responsible for setting up and initializing the 
 * portal.  It extends the HttpServlet base class.
 */
public class PortalServlet extends HttpServlet {
    // System configuration file.
    public static final String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";
    
    //Session manager. initialized in the init() method.
    protected static SessionManager sessionMan;
    
    //GadgetManager. initialized in the init() method.
    protected static GadgetManager gadgetMan;
    
    //Portal URL.  initialized in the init() method.
    private PortalURL portalURL;
    
    //Configuration manager.  initialized in the init() method.
    private ConfigManager configMan;
    
    //Stats Broker.  Initialized in the init() method.
    private StatBroker statBrok;
    
    //The trap manager.  Initialized in the init() method.
    private SnmpTrapManager trapMan;
    
    // Manages the portal log file.  Initialized in the init() method.
    private LoggingManager logMan;
    
    //A reference to the portal servlet object.
    static PortalServlet portalServlet;
    
    /** 
     * Method responsible for receiving doGet Requests from a client.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // GET and POST take the same path; processRequest is overridden in each subclass, so this
        // call runs the subclass's version.
        processRequest(request, response);
    }
    
    /** 
     * Method responsible for receiving doPost Requests from a client.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        // Same dispatch as doGet.
        processRequest(request, response);
    }
    
    /*
     * This method is responsible for creating the PortalRequest, PortalSession
     * and fireing appropriate events before passing off processing to the 
     * GadgetManager.
     * 
     * @param  HttpServletRequest request - the HttpServletRequest initiated from
     *         a client.
     * @param  HttpServletResponse response - the HttpServletResponse sent back
     *         to the client.
     */
    void processRequest(HttpServletRequest request,HttpServletResponse response)
        throws ServletException,IOException
    {
        // The base servlet uses the one-argument DefaultPortalRequest constructor, while every
        // subclass shown passes true as a second argument.
        DefaultPortalRequest portReq = new DefaultPortalRequest(request);
        PortalSession portSession = portReq.getPortalSession(true);
        PortalEventManager.postEvent(
            new PortalRequestBeginEvent(portSession));
        // gadgetMan is static, so every servlet instance shares the GadgetManager created by the
        // first init that completed.
        try
        {
            this.gadgetMan.processRequest(portReq, response, portSession);
        }
        finally
        {
            PortalEventManager.postEvent(
                new PortalRequestEndEvent(portSession));
        }
    }
    
    /**
     * This method is responsible for initializing the portal. It loads the
     * PortalServlet parameters found in the WEB-INF properties file and 
     * initializes the WebappUtil with this servlet.  This also posts the
     * PortalStartupEvent and calls init for the statBrok, GadgetMan and
     * SessionMan.
     * 
     * @param  ServletConfig config
     * @exception  ServletException
     */
    public void init(ServletConfig inConfig) throws ServletException {
        //	 call super.init
        super.init(inConfig);
        // Each subclass instance reaches this through super.init. Only the first to finish the
        // block builds the managers; later instances find initialized true and skip it, so their
        // instance fields configMan, statBrok, trapMan, logMan and portalURL stay null.
        synchronized(initialized) {
            if (!initialized.booleanValue()) {
                // portalServlet is already set here only if an earlier init got this far and then
                // threw before initialized was set, for example when the properties file failed to
                // load. In that case the earlier instance is kept and this one is only logged.
                if (this.portalServlet != null) {
                    this.log("Error:  multiple portal servlets instanciated!");
                } else {
                    this.portalServlet = this;
                }
                // WebappUtil gets this servlet now, before any step below could use its static
                // getters.
                WebappUtil.init(this);
                
                Boolean devMode = Boolean.FALSE;
                ServletContext ctx = inConfig.getServletContext();
                this.sessionMan = new SessionManager();
                this.gadgetMan  = new GadgetManager();
                this.configMan  = new ConfigManager();
                this.statBrok   = new StatBroker();
                //This contains the configuration of the servlet class, not the 
                // configuration for each portal object as given by the datastore
                String cfgFile = this.PORTAL_PROPERTIES;
                try {
                    String adjCfgFileName = null;
                    adjCfgFileName = ctx.getRealPath(cfgFile);
                    StringBuffer buf = new StringBuffer();
                    buf.append("PortalServlet.properties file = ");
                    buf.append(adjCfgFileName);
                    System.out.println(buf.toString());
                    ConfigManager.setProperties(adjCfgFileName);
                    
                    // new Boolean(String) is true only for "true" in any letter case. So "TRUE"
                    // turns developer mode on, while "yes" or "1" leave it off, and a missing
                    // setting gives "false".
                    devMode = new Boolean(ConfigManager.getPortalSetting("DEVELOPERMODE", "false"));
                } catch (Exception e) {
                    // Any failure while the path is resolved or the properties are loaded ends
                    // init with a ServletException. Its message is the ErrorLoadingFileFrom
                    // pattern filled with the resource name and its real path. initialized stays
                    // false, so a later init runs the whole block again.
                    System.err.println(e.getLocalizedMessage());
                    ResourceBundle rb = ConfigManager.getResourceBundle();
                    MessageFormat mf = new MessageFormat(rb.getString("ErrorLoadingFileFrom") );
                    Object someArgs [] = {cfgFile, ctx.getRealPath(cfgFile)};
                    String errString = mf.format(someArgs);
                    System.err.println(errString);
                    this.log("Error loading properties: ", e);
                    throw new ServletException(errString, e);
                }
                
                Debug.init();
                //Creates the trap manager before ConfigManager.init()
                this.trapMan = new SnmpTrapManager();
                // In developer mode no PortalURL is created and portalURL stays null.
                if (!devMode.booleanValue())
                    this.portalURL  = new PortalURL();
                
                ConfigManager.init();
                this.trapMan.updateSnmpTrapManager();
                
                this.logMan = new LoggingManager(); // Manages the portal log file.
                this.statBrok.init();
                // When this event is posted, gadgetMan and sessionMan exist but their init has not
                // been called, and AuthenticationManager.init has not run either.
                PortalEventManager.postEvent(new PortalStartupEvent());
                this.gadgetMan.init();
                this.sessionMan.init();
                AuthenticationManager.init();
                // This is set last, so initialized becomes true only after every step above has
                // finished without throwing.
                this.initialized = new Boolean(true);
                
            }
        }
    }
    
    /**
     * This method stops the debugger and destroys the servlet.
     */
    public void destroy() {
        // Only Debug is stopped here; initialized, portalServlet and the static managers keep
        // their values.
        Debug.stop();
        super.destroy();
    }
    
    public void getSystemConfig() {
    }
    
    /**
     * Shared by all PortalServlet instances: init uses it to run its setup once, and isInitialized
     * reads it.
     */
    private static Boolean initialized = new Boolean(false);
    
    /**
     * This method returns the real path for the given path within this
     * servlet context.  Directory paths get a trailing file separator.
     */
    public static String getRealPath(final String aPath) {
        String ret = null;
        
        // If its not a directory just check the file 
        if (aPath == null || aPath.length() <= 0 || aPath.charAt(aPath.length()-1) == '/') {
            // Directory branch, taken for null, for "" and for paths such as "/images/". If the
            // container returns ".../images" with no trailing separator, File.separator is added
            // to give ".../images/" on Unix. A path such as "/a.txt" goes to the else branch and
            // is returned as resolved.
            ret = getStaticServletContext().getRealPath(aPath);
            // add a trailing separator for directories
            if (ret != null && ret.length() > 0 && ret.charAt(ret.length() - 1) != File.separatorChar)
                ret += File.separator;
        } else {
            ret = getStaticServletContext().getRealPath(aPath);
        }
        
        return ret;
    }
    
    /**
     * This method gets the portalServlet.
     */
    public static HttpServlet getPortalServlet() {
        // Null until the first init reaches the assignment to portalServlet.
        return portalServlet;
    }
    
    /**
     * This method gets the servlet name.
     */
    public static String getStaticServletName(){
        // This getter and the two below go through portalServlet, so calling them before init has
        // stored it throws NullPointerException.
        return portalServlet.getServletName();
    }
    
    /**
     * If the servlet context name is other than /nps, this returns that name.
     * It defaults to /nps.
     */
    public static String getContext(){
        // Returns the WebApp portal setting, or "/nps" when that setting is absent.
        return ConfigManager.getPortalSetting("WebApp", "/nps");
    }
    
    /**
     * This method returns the ServletContext of the portal servlet.
     */
    public static ServletContext getStaticServletContext(){
        return portalServlet.getServletContext();
    }
    
    /**
     * This method returns the ServletConfig.
     */
    public static ServletConfig getStaticServletConfig(){
        return portalServlet.getServletConfig();
    }
    
    /** If this server is running in a disconnected state (set by DisconnectedServlet) */
    protected static boolean bDisconnected = false;

    /**
     * This method returns true if the portal servlet has been initialized are
     * false if not.
     */
    public static boolean isInitialized() {
        // This reflects the shared one-time setup, not the state of any single servlet instance.
        return initialized.booleanValue();
    }
}
