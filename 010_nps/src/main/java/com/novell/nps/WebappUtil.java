package com.novell.nps;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.resourceSet.ResourceSetClassLoader;
import com.novell.nps.sessionManager.PortalSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;

/**
 * This class is an internal utility used to query information about
 * the NPS servlet and its operating environment. This class is not
 * thread-safe and is prone to  null pointer exception during the shutdown
 * process since it references a HttpServlet object directly.   To ensure
 * that your code does not fail you should ensure that you check for null
 * pointers and init the class with a servlet if you expect the portal 
 * servlet object to be null.  
 */
public class WebappUtil
{
	private static HttpServlet portalServlet;

	public static void init(HttpServlet currentServlet)
	{
		portalServlet = currentServlet;
	}

	public static String getRealPath(String relativeURI)
	{
	
		String finalPath = null;

		// A null or empty URI is treated as the root "/".
		if ((null == relativeURI) || (0 == relativeURI.length()))
		{
			relativeURI = "/";
		}

		ServletContext context = getStaticServletContext();
		if (null != context)
		{
			finalPath = context.getRealPath(relativeURI);
		}

		// Add a separator if the resolved path does not already end with one.
		if ((null != finalPath) && !finalPath.endsWith(File.separator))
		{
			finalPath = new StringBuffer().append(finalPath).append(File.separator).toString();
		}

		return finalPath;
	}

	public static HttpServlet getPortalServlet()
	{
		return portalServlet;
	}

	public static String getStaticServletName()
	{
		return portalServlet.getServletName();
	}

	public static ServletContext getStaticServletContext()
	{
		// null outside a servlet container, where Debug and the log beans use plain file names
		return (null == portalServlet) ? null : portalServlet.getServletContext();
	}

	public static ServletConfig getStaticServletConfig()
	{
		return portalServlet.getServletConfig();
	}

	/**
	 * This method returns the name that this web based
	 * portal is hosted under. This should return the web application
	 * name under which the portal services are running. 
	 * 
	 * @return String - The value of the WebApp portal setting. If that value
	 *  is not available then we default to the name /nps.
	 */
	public static String getContext()
	{
		return ConfigManager.getPortalSetting("WebApp",	"/nps");
	}

	/**
	 * Get the path to the Resource Set Folder.
	 * 
	 * @return String - Absolute path to the RS folder.
	 */
	public static String getResourceSetPath()
	{
		return (getResourceSetFile().getAbsolutePath());
	}

	/**
	 * Get the Resource Set Folder as located by the ResourceSetClassLoader.
	 * @return File - Pointer to the Resource Set location.
	 */
	public static File getResourceSetFile()
	{
		return ResourceSetClassLoader.getClassLoader().getResourceSetFolder();
	}

	/**
	 * This helper method detects that we are running in a
	 * compressed WAR mode, using the current servlet context.
	 * 
	 * @return boolean - True if we're running in a compressed WAR 
	 * mode, false otherwise.
	 */
	public static boolean isCompressedWar()
	{
		return (isCompressedWar(getStaticServletContext()));
	}

	/**
	 * This helper method detects that we are running in a
	 * compressed WAR mode: the context cannot resolve a real
	 * path for the root.
	 * @return boolean - True if we're running in a compressed WAR 
	 * mode, false otherwise.
	 */
	public static boolean isCompressedWar(ServletContext context)
	{
		return (null == context.getRealPath("/"));
	}
	
	public static void saveOSRequest(HttpServletRequest tReq, PortalSession gsession)
	{
		if (tReq != null)
		{
			BaseGadgetInstance bgi = (BaseGadgetInstance)  tReq.getAttribute("BGI");		
			
			Hashtable htSessionCache = bgi.getManagementServiceSet().getSessionCache();
	
			htSessionCache.remove("OS.Anchor");
			
			if(tReq.getRequestURI()!= null)
			{
				htSessionCache.put("LastTaskURI", tReq.getRequestURI());
			}
			htSessionCache.put("LastTaskParams" , buildParamTable(tReq));
			
		}
	}
	
	/**
	 * This method builds a table of the request parameters, keeping the
	 * first value of each.
	 * 
	 * @param tReq
	 * 
	 * @return Hashtable of the mapped parameters
	 */
	private static Hashtable buildParamTable(HttpServletRequest tReq) 
	{
		Hashtable htTaskParams = new Hashtable();
	
		Enumeration names = tReq.getParameterNames();
			while(names.hasMoreElements())
			{
				String name  = (String)names.nextElement();
				String[] values =  tReq.getParameterValues(name);
				if ((values != null) && (values.length>0))
					htTaskParams.put(name, values[0]);
			}
		return htTaskParams;
	}
}
