/*
 * Serves every portal request and builds the portal's managers at startup. init creates the
 * session, gadget, config and statistics managers, loads the properties file, then starts SNMP,
 * logging, gadgets, sessions and authentication in a fixed order. Each GET or POST is wrapped,
 * matched to a portal session, surrounded by begin and end events, and handed to the gadget
 * manager, which writes the response. The first initialized instance is kept in a static field, so
 * the static accessors can give code without a servlet reference this servlet's name, context,
 * config and resolved file paths. init must finish before any request arrives, because
 * processRequest uses the managers it creates.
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
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.sessionManager.SessionManager;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.StatBroker;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Main Portal servlet
 */
public class PortalServlet extends HttpServlet {

    /**
     * A path inside the web application; it is turned into a filesystem path through the servlet
     * context before it is loaded.
     */
    public final static String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";

    private SessionManager sessionMan;
    private GadgetManager gadgetMan;
    private ConfigManager configMan;
    private StatBroker statBrok;
    private SnmpTrapManager trapMan;
    private LoggingManager logMan;

    /**
     * Set only by the first init call. A later instance logs an error and leaves the field
     * pointing at the first one, so the static getters always answer for that first servlet and
     * cannot be used before any init has run.
     */
    static PortalServlet portalServlet;

	/**
	 * The Portal Servlet processes all requests to the portal as a 
	 * doPost and/or doGet method type. Both methnods are processed 
	 * identically by the underlying generic method called 
	 * processRequest. 
	 *
	 * @param request 	request information	
	 * @param response  response information	
	 * @exception ServletException
	 */

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) 
	          throws ServletException, IOException {
        // GET and POST take the same path, so links and form posts are handled alike.
        processRequest(request, response);
    }

    public void doPost(HttpServletRequest request, 
                       HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    /**
     * The begin event is posted after the session is found, and the end event only after the
     * gadget manager returns, so a request whose processing throws posts no end event.
     */
    void processRequest(HttpServletRequest request,
                        HttpServletResponse response)
            throws ServletException, IOException {

        // Package up the servlet request
        DefaultPortalRequest pReq = new DefaultPortalRequest(request);
        
        // Get/create the session
        PortalSession pses = sessionMan.getSession(pReq);
        
        // Send an event to indicate a request begin
        PortalEventManager.postEvent(new PortalRequestBeginEvent(pses));
        
        // Process the drill and the gadget manager will handle the rest
        gadgetMan.processRequest(pReq, response, pses);
        
        // Send an event to indicate a request end
        PortalEventManager.postEvent(new PortalRequestEndEvent(pses));
    }

	/**
     * Init is the first code the Portal executes within the servlet engine
	 *
	 * @param config 		servlet config
	 * @exception ServletException
	 */

    public void init(ServletConfig config) throws ServletException {
		/*  This code will do an out of date check.  First today's date is taken, 
			then an expire date for this version and a warning date are set.  
			The warning date is 30 days prior to the expire date.  
			If the expire date is passed, the software will stop working.  If the
			warning date is passed, the console will print out a warning.
		 */

        super.init(config);
        // The servlet registers itself right after super.init, so the static accessors work for
        // everything init calls below.
        if (portalServlet != null)
            log("Error:  multiple portal servlets instanciated!");
        else
            portalServlet = this;
		Calendar today = Calendar.getInstance();				// save todays date
 		Calendar version = Calendar.getInstance();				// set the expiration date for this version
		Calendar warning = Calendar.getInstance();				// set date to start warning during
		// clear() zeroes every field, including the time of day, so each limit falls at the start
		// of its day; expiry is tested first because the warning limit comes earlier.
		warning.clear();
		warning.set(2001,Calendar.DECEMBER,1);
 		version.clear(); 
        version.set(2001,Calendar.DECEMBER,31);
		// Past expiry init throws, so the container never puts the servlet into service and no
		// manager is created.
		if (today.after(version)) {					// out of date check
 			String err = "Error: This software is out of date and cannot proceed";
            log(err);
            throw new ServletException(err);
 		}
		else if (today.after(warning)) {						// warning that version will expire soon
			// Beeps on the host and writes twenty asterisks to both stderr and the servlet log, so
			// the warning stands out.
			for (int i=0; i<20; i++) {
				Toolkit.getDefaultToolkit().beep();
				System.err.println("*");
				log("*");
			}
			// SimpleDateFormat with no arguments uses the default locale's short date and time
			// pattern.
			String when = new SimpleDateFormat().format(version.getTime());
  			String WARN = new StringBuffer().append("*****\nWarning:  This software is out of date and will cease to fuction on ").append(when).append("\n*****\n").toString();
 		    System.err.println(WARN);
            log(WARN);
		}

		// get the ServletContext for use in getting filesystem resources
        ServletContext servletContext = config.getServletContext();      
        
		// get all of the NPS classes
        sessionMan = new SessionManager();
        gadgetMan = new GadgetManager();
        configMan = new ConfigManager();
        statBrok = new StatBroker();

		// find and load the properties             
        String s = PORTAL_PROPERTIES;
        // If loading fails, the message comes from the ErrorLoadingFileFrom resource, with the
        // relative path as argument 0 and the resolved real path as argument 1, and init stops
        // with a ServletException that wraps the cause.
        try {
            // Load the properties
            ConfigManager.setProperties(servletContext.getRealPath(s));
        } catch (Exception e) {
			// error loading the properties
            System.err.println(e.getLocalizedMessage());
            ResourceBundle r = ConfigManager.getResourceBundle();
            Object[] args = new Object[2];
            args[0] = s;
            args[1] = servletContext.getRealPath(s);
           MessageFormat errFmt = new MessageFormat(r.getString("ErrorLoadingFileFrom"));
            String err = errFmt.format(args);
            System.err.println(err);
            log("Error loading properties: ", e);
            throw new ServletException(err, e);
        }

		// now initialize all of the NPS classes
        Debug.init();

		// initialize SNMP
        trapMan = new SnmpTrapManager();
        // Runs after setProperties and Debug.init; the trap-manager update, logging and statistics
        // start only after this configuration step.
        ConfigManager.init();
        trapMan.updateSnmpTrapManager();

        logMan = new LoggingManager();
        statBrok.init();

		// call the init code for all major classes
        PortalEventManager.postEvent(new PortalStartupEvent());
        gadgetMan.init();
        sessionMan.init();

		// do authentication stuff
        AuthenticationManager.init();
    }

	// stop the debug output on shutdown
	public void destroy(){
		// Only debug output is stopped before the container's own teardown; no other manager is
		// shut down here.
		Debug.stop();
		super.destroy();
	}

    public void getSystemConfig() {}

    /**
     * Each accessor delegates to the registered instance.
     */
    public static String getStaticServletName() { return portalServlet.getServletName(); }
    public static ServletContext getStaticServletContext() { return portalServlet.getServletContext(); }
    public static ServletConfig getStaticServletConfig() { return portalServlet.getServletConfig(); }

    /**
     * Just like the method with the same name in the {@link ServletContext} class except that
     * for a directory path (null, empty or ending in '/') the result ends with a file separator.
     */
    public static String getRealPath(String filename) {
        // A null or empty name, or one ending in '/', counts as a directory. For example, if
        // "/WEB-INF/" resolves to a path with no trailing separator, File.separator is appended. A
        // name such as "/WEB-INF/a.properties" is returned exactly as the context resolves it.
        if (filename == null || filename.length() <=0 || filename.charAt(filename.length() - 1) == '/')
            filename = getStaticServletContext().getRealPath(filename);
        else
            return getStaticServletContext().getRealPath(filename);

        // A null or empty result from the context is returned unchanged.
        if (filename != null && filename.length() > 0 && filename.charAt(filename.length() - 1) != File.separatorChar)
            filename = filename + File.separator;
        return filename;
    }

    public static PortalServlet getPortalServlet() { return portalServlet; }
}
