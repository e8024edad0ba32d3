/*
 * Runs the portal as one HTTP servlet. init loads the properties file under WEB-INF, creates and
 * starts the session, gadget, config, statistics, SNMP trap and logging managers in a fixed order,
 * and records the first instance in a static field. GET and POST both go through processRequest.
 * It wraps the request, finds the user's portal session and lets the gadget manager produce the
 * response between begin and end events. The static accessors give the first instance's name,
 * context, configuration and path mapping to code that has no servlet reference, so they work only
 * after init has run.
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

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PortalServlet extends HttpServlet
{
    public static final String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";

    /**
     * Created in init and used by every request; processRequest relies on sessionMan and gadgetMan
     * being set.
     */
    private SessionManager   sessionMan;
    private GadgetManager    gadgetMan;
    private ConfigManager    configMan;
    private StatBroker       statBrok;
    private SnmpTrapManager  trapMan;
    private LoggingManager   logMan;

    /**
     * The first servlet instance to run init. Every static accessor below reads it, and it stays
     * null until then.
     */
    static PortalServlet portalServlet = null;

    public void doGet(HttpServletRequest req, HttpServletResponse resp)
                    throws IOException, ServletException
    {
        processRequest(req, resp);
    }



    public void doPost(HttpServletRequest req, HttpServletResponse resp)
                    throws IOException, ServletException
    {
        processRequest(req, resp);
    }


    // Wraps the request, looks up the user's portal session and hands
    // the request to the gadget manager, posting begin/end events around it.

    void processRequest(HttpServletRequest req, HttpServletResponse resp)
                    throws IOException, ServletException
    {
        // The wrapper, not the raw request, is what both the session lookup and the gadget manager
        // receive.
        HttpServletRequest reqWrapper = new DefaultPortalRequest(req);

        // Get a reference to this users portal session.
        PortalSession session = sessionMan.getSession(reqWrapper);
        PortalEventManager.postEvent(new PortalRequestBeginEvent(session));

        // The end event is posted whether gadget processing returns normally or throws.
        try
        {
            gadgetMan.processRequest(reqWrapper, resp, session);
        }
        finally
        {
            PortalEventManager.postEvent(new PortalRequestEndEvent(session));
        }
    }

    public void init(ServletConfig config) throws ServletException
    {
        super.init(config);


        // A second instance logs the problem but still builds its own managers, while the static
        // field keeps pointing at the first.
        if (portalServlet != null)
        {
            log("Error:  multiple portal servlets instanciated!");
        }
        else
        {
            portalServlet = this;
        }

        ServletContext sc = config.getServletContext();

        // initialize the different codelets that make the portal
        sessionMan = new SessionManager();
        gadgetMan = new GadgetManager();
        configMan = new ConfigManager();
        statBrok = new StatBroker();


        String PropertiesURI = PORTAL_PROPERTIES;
        try
        {

            // The properties must load before anything reads configuration, and any exception
            // while resolving or loading them ends init.
            String sFile = sc.getRealPath(PropertiesURI);
            ConfigManager.setProperties(sFile);
        }
        catch (Exception e)
        {
            System.err.println(e.getLocalizedMessage());

            // Write error message to standard log also.
            ResourceBundle res = ConfigManager.getResourceBundle();
            // The pattern comes from ConfigManager's bundle and receives the URI as {0} and its
            // resolved file path as {1}.
            MessageFormat  mf = new MessageFormat(
                                        res.getString("ErrorLoadingFileFrom"));

            String message = mf.format(new Object[] { PropertiesURI,
                                                  sc.getRealPath(PropertiesURI)});

            System.err.println(message);

            // Rethrowing as ServletException tells the container that init failed, so none of the
            // later managers get initialized.
            log("Error loading properties: ", e);


            // Pass the exception to the servlet container
            throw new ServletException( message, e);
        }

        // Order matters here. Debug is set up before ConfigManager.init, and the trap manager
        // exists before its settings are updated. The startup event is posted before the gadget
        // and session managers initialize, and authentication comes last, reading locale and
        // provider settings from the loaded configuration.
        Debug.init();

        trapMan = new SnmpTrapManager();

        // Finish initializing all settings after the debug stuff
        // has been initialized.
        ConfigManager.init();


        trapMan.updateSnmpTrapManager();

        logMan = new LoggingManager();

        statBrok.init();

        // Let all providers know that the servlet is starting.
        PortalEventManager.postEvent(new PortalStartupEvent());
        gadgetMan.init();
        sessionMan.init();

        // Set up the authentication manager's resources and secret store provider.
        AuthenticationManager.init();
    }

    public void getSystemConfig()
    {

    }

    /**
     * Returns the Portal Servlet name.
     * @return String
     */
    public static String getStaticServletName()
    {
        // Requires that init has run, because portalServlet is null before then.
        return portalServlet.getServletName();
    }

    /**
     * Returns a reference to the portals servlet context.
     * @return ServletContext
     */
    public static ServletContext getStaticServletContext()
    {
        return portalServlet.getServletContext();
    }
    /**
     * Returns a reference to the portals servlet configuration.
     * @return ServletConfig
     */
    public static ServletConfig getStaticServletConfig()
    {
        return portalServlet.getServletConfig();
    }

    /**
     * Utility method.  See ServletContext.  Paths for directories
     * (empty or ending in '/') get a trailing file separator.
     * @return String
     * @param relativeURI String
     */
    public static String getRealPath(String relativeURI)
    {
        // Directory-style arguments (null, empty or ending in '/') get a trailing separator. For
        // example, if the container maps "/images/" to a path without one, File.separator is
        // appended, while a null or empty result is returned unchanged. Any other URI goes
        // straight to the context.
        if (relativeURI == null || relativeURI.length() <=0 || relativeURI.charAt(relativeURI.length() -1) == '/')
        {
            String path = getStaticServletContext().getRealPath(relativeURI);
            if (path != null && path.length() > 0 && path.charAt(path.length() -1) != File.separatorChar)
                path = path + File.separator;
            return path;
        }
        else
            return getStaticServletContext().getRealPath(relativeURI);
    }

    public static PortalServlet getPortalServlet()
    {
        return portalServlet;
    }


} // END class PortalServlet
