/*
 * Gives static access to the portal servlet's name, context, config and real paths for code that
 * holds no servlet reference. PortalServlet.init stores the servlet here before it builds any
 * managers. Every getter then reads through that stored reference, and getContext only forwards to
 * PortalServlet.getContext.
 */
package com.novell.nps;

import java.io.File;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

/**
 * WebappUtil gives static access to the portal servlet, its context and
 * its configuration.
 */
public class WebappUtil {
    
    // A reference to the servlet the portal is running in.
    private static PortalServlet portalServlet;
    private static boolean initialized = false;
    
    /** 
     * This stores a reference to the portal servlet.
     */
    public static void init(PortalServlet servlet){
        // PortalServlet.init calls this; a later call replaces the stored servlet.
        WebappUtil.portalServlet = servlet;
    }
    
    /**
     * This method returns the real path for the given path within this
     * servlet context.  Directory paths get a trailing file separator.
     */
    public static String getRealPath(final String aPath) {
        String ret = null;
        
        // If its not a directory just check the file
        if (aPath == null || aPath.length() <= 0 || aPath.charAt(aPath.length() - 1) == '/') {
            // Directory branch for null, "" or a trailing "/". For example, "/conf/" resolving to
            // ".../conf" comes back as ".../conf" plus File.separator, while "/conf/a.xml" is
            // resolved in the else branch with nothing added.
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
        // Null until PortalServlet.init has called init.
        return portalServlet;
    }
    /**
     * This method gets the servlet name.
     */
    public static String getStaticServletName(){
        // This and the getters below go through portalServlet, so they throw NullPointerException
        // if init has not run. getRealPath fails the same way because it uses
        // getStaticServletContext.
        return portalServlet.getServletName();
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
    
    /**
     * If the servlet context name is other than /nps, this returns that name.
     * It defaults to /nps.
     */
    public static String getContext(){
        // Gives the WebApp portal setting, or "/nps" when that setting is absent.
        return PortalServlet.getContext();
    }
    
}
