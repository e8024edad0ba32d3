/*
 * Starts the portal once per JVM and dispatches its requests. init wraps initCatchException so
 * that any startup failure is stored in a static field instead of failing the servlet, and doPost
 * then renders that failure as an HTML page on every request; otherwise doPost hands off to
 * processRequest, which subclasses override. Setup runs under a lock on the static initialized
 * flag, builds the shared managers and starts them in a fixed order. Static accessors expose the
 * first initialized instance's name, context and config to the rest of the portal.
 */
package com.novell.nps;

import com.novell.emframe.fw.iManager;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalRequestBeginEvent;
import com.novell.nps.event.PortalRequestEndEvent;
import com.novell.nps.event.PortalStartupEvent;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.i18n.ResourceFileManager;
import com.novell.nps.logging.LoggingManager;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.sessionManager.SessionManager;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.StatBroker;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** This class provides the initialization for the entire servlet. */
public class PortalServlet extends HttpServlet
{

	public static final String PORTAL_PROPERTIES = "/WEB-INF/PortalServlet.properties";

	/**
	 * Static so that every instance, subclasses included, uses the managers built by the first
	 * successful setup.
	 */
	protected static SessionManager sessionMan;
	protected static GadgetManager gadgetMan;
	protected static ResourceFileManager resourceFileMan;

	public PortalServlet()
	{
	}

	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		// GET and POST take the same path.
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{

		// initException is static, so a failed setup in any instance makes every servlet of this
		// class answer with the error page.
		if (initException != null)
		{
			// Something went wrong in the init() method.
			String sProblemTitle = null;
			String sDescription = null;
			// Texts come from ConfigManagerRes for the request locale; if the bundle or a key is
			// missing, the built-in English texts below are used.
			try
			{
				Locale loc = req.getLocale();
				ResourceBundle res = ResourceBundle.getBundle(
						"com.novell.nps.configManager.ConfigManagerRes", loc);
				sProblemTitle = res.getString("ProblemStartingServlet");
				sDescription = res.getString("ProblemStartupServletDescription");
			}
			catch (Exception e)
			{
				sProblemTitle = "There was a problem starting the servlet:";
				sDescription = "Most problems starting up are related to missing information in the PortalServlet.properties file.  If this is the second server you are installing into the same eDirectory tree, please copy the PortalServlet.properties file from another server to remedy the problem (making sure to update IP addresses of settings to match the new server such as the Custom_Backend_Renderer_Portal_Location setting).  The PortalServlet.properties file is generally found in webapps/nps/WEB-INF of your web servlet directory.";
			}

			resp.setContentType("text/html; charset=UTF-8");
			BufferedWriter out = new BufferedWriter(resp.getWriter());
			PrintWriter pout = new PrintWriter(out);
			pout.write("<html><body>");
			pout
					.write("<table border=\"0\" cellpadding=\"3\" cellspacing=\"0\">");
			pout.write("<tr valign=\"bottom\">");
			pout.write("<td valign=\"bottom\">");
			pout.write("<img border=\"0\" alt=\"");
			// The stack trace is written into the image's alt attribute, so it appears as the
			// image tooltip rather than as page text.
			initException.printStackTrace(pout);

			// The error image is resolved through the configured web
			// application context.
			pout.write(new StringBuffer().append("\"src=\"").append(
					WebappUtil.getContext()).append(
					"/portal/stylesheets/skins/default/images/Error32.gif\"/>")
					.toString());
			pout.write("</td>");
			pout.write("<td valign=\"bottom\" width=\"100%\">");
			pout.write("<b>" + sProblemTitle + "</b>");
			pout.write("</td>");
			pout.write("</tr>");
			pout.write("<tr>");
			pout.write("<td colspan=\"2\">");
			pout.write("<b>" + initException.getLocalizedMessage() + "</b>");
			pout.write("</td>");
			pout.write("</tr>");
			pout.write("<tr>");
			pout.write("<td colspan=\"2\">");
			pout.write(sDescription);
			pout.write("</td>");
			pout.write("</tr>");
			pout.write("</table></body></html>");
			pout.close();
			out.close();
		}
		else
		{
			// processRequest is package-private and is overridden by the portal's other servlets
			// to add their own routing.
			processRequest(req, resp);
		}
	}

	void processRequest(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		DefaultPortalRequest reqWrapper = new DefaultPortalRequest(req, resp,
				true);
		PortalSession session = reqWrapper.getPortalSession(true);

		// The begin and end events bracket the gadget manager's handling of the request.
		PortalEventManager.postEvent(new PortalRequestBeginEvent(session));

		gadgetMan.processRequest(reqWrapper, resp, session);

		PortalEventManager.postEvent(new PortalRequestEndEvent(session));
	}

	public void init(ServletConfig config) throws ServletException
	{
		try
		{
			// Catching Exception here also catches the UnavailableException raised when the
			// properties file cannot be loaded.
			initCatchException(config);
		}
		catch (Exception e)
		{
			// Keep the exception so that doPost can report it as a page.
			initException = e;
			initException.printStackTrace();
		}
	}

	private void initCatchException(ServletConfig config) throws ServletException
	{
		// super.init must run first so that getServletContext and getServletConfig work for the
		// static accessors.
		super.init(config);
		synchronized (initialized)
		{
			boolean developerMode = false;

			// Only the first instance to reach this point runs setup; later instances skip it and
			// share the static managers.
			if (!initialized.booleanValue())
			{
				// The first instance is kept as portalServlet, and the static accessors below
				// depend on it.
				if (portalServlet != null)
					log("Error:  multiple portal servlets instanciated!");
				else
					portalServlet = this;

				// Registered with WebappUtil before any manager is created, so that its context
				// lookups resolve against this servlet.
				WebappUtil.init(this);
				ServletContext sc = config.getServletContext();

				sessionMan = new SessionManager();
				gadgetMan = new GadgetManager();
				resourceFileMan = new ResourceFileManager();
				configMan = new ConfigManager();
				statBrok = new StatBroker();

				String PropertiesURI = PortalServlet.PORTAL_PROPERTIES;
				try
				{
					StringBuffer sb = new StringBuffer();
					sb.append("PortalServlet.properties file = ");
					sb.append(PropertiesURI);
					System.out.println(sb.toString());
					// Properties must be loaded before any getPortalSetting call, DEVELOPERMODE
					// included. Boolean parses only "true", in any case, as true, and the default
					// is "false".
					ConfigManager.setProperties(PropertiesURI);
					// debugging mode check
					developerMode = (new Boolean(ConfigManager
							.getPortalSetting("DEVELOPERMODE", "false")))
							.booleanValue();
				}
				catch (Exception e)
				{
					System.err.println(e.toString());
					// Rethrown as UnavailableException, which init catches and stores for doPost
					// to report.
					throw new UnavailableException(e.toString(), 0);
				}

				Debug.init();
				trapMan = new SnmpTrapManager();

				// The PortalURL is only started outside developer mode.
				if (developerMode == false)
					portalURL = new PortalURL();

				//Initialize all the Managers that depend on PortalServlet objs
				ConfigManager.init();
				System.gc();
				trapMan.updateSnmpTrapManager();
				logMan = new LoggingManager();
				statBrok.init();

				PortalEventManager.postEvent(new PortalStartupEvent());

				gadgetMan.init();
				System.gc();
				resourceFileMan.init();

				sessionMan.init();

				//Prime the pump on the authentication manager
				AuthenticationManager.init();

				iManager.init(config);

				// Set only at the end, so a failed setup leaves isInitialized false.
				initialized = new Boolean(true);
			}
		}
	}

	public void destroy()
	{
		super.destroy();
		// The static flag makes shutdown run once, even when several servlet instances are
		// destroyed.
		synchronized (s_bDestroyed)
		{
			if (s_bDestroyed.booleanValue() == false)
			{
				Debug.stop();

				AuthenticationManager.destroy();
				s_bDestroyed = Boolean.TRUE;
			}
		}
	}

	public void getSystemConfig()
	{

	}

	public static boolean isDisconnected()
	{
		return bDisconnected;
	}

	public static String getRealPath(String relativeURI)
	{
		// A non-empty URI that does not end in '/' is resolved as it is. A null, empty or
		// '/'-ended URI is treated as a directory: for example "/WEB-INF/" resolves to the real
		// directory path with File.separator appended when the container omits it.
		if ((relativeURI != null) && (relativeURI.length()>0) && ((relativeURI.charAt(relativeURI.length()-1) != '/'))) 
		{
			//not a directory get the real path only
			return (getStaticServletContext().getRealPath(relativeURI));
		}
		
		//if this is a directory and doesnt end with a separator then we need to add one
		String path = getStaticServletContext().getRealPath(relativeURI);
		if ((path != null) && (path.length()>0) && ((path.charAt(path.length()-1) != File.separatorChar)))
			path = path + File.separator;
		return path  ;
	}
	
	/** If this server is running in a disconnected state */
	protected static boolean bDisconnected = false;

	private PortalURL portalURL;
	private ConfigManager configMan;
	private StatBroker statBrok;
	private SnmpTrapManager trapMan;
	private LoggingManager logMan;

	static PortalServlet portalServlet;

	private static Boolean initialized = new Boolean(false);
	private static Boolean s_bDestroyed = new Boolean(false);

	/** Whether an exception was thrown in the init() method */
	private static Exception initException = null;

	public static HttpServlet getPortalServlet()
	{
		return portalServlet;
	}

	public static String getStaticServletName()
	{
		// Needs an instance to have run init; until then portalServlet is null.
		return portalServlet.getServletName();
	}
	
	public static String getContext()
	{
		// Falls back to "/nps" when the WebApp setting is absent.
		return ConfigManager.getPortalSetting("WebApp",
		"/nps");
	}
	
	public static ServletContext getStaticServletContext()
	{
		return portalServlet.getServletContext();
	}
	
	public static ServletConfig getStaticServletConfig()
	{
		return portalServlet.getServletConfig();
	}
	
	public static boolean isInitialized()
	{
		// The Boolean is auto-unboxed and is true only after a setup has completed.
		return initialized;
	}
	
	public static Exception getInitException()
	{
		return initException;
	}
}
