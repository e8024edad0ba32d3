/*
 * Stands in front of a second servlet whose class is named by the init parameter
 * "resource-servlet-class" and loaded through the resource set class loader. init creates that
 * loader, wraps the container's config in a ResourceServletConfig bound to the loader's resource
 * set, and then loads and initializes the target with that wrapper. service sets the thread
 * context class loader and forwards each request to the target. If no target is held yet, it tries
 * to load one and, on failure, writes a bundle message and the stack trace to the response.
 */
package com.novell.nps.resourceSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.ResourceBundle;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.UnavailableException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceServlet extends HttpServlet
{
    private static final String BAD_SERVLET = "BAD_SERVLET";

    public static final String XML_TAG_RESOURCE_CLASS = "resource-servlet-class";
    public static final String RESOURCE_SET_CONFIG_CLASS = "com.novell.nps.resourceset.ResourceServletConfig";

    /**
     * The wrapped config, passed both to this servlet and to the target it loads.
     */
    ServletConfig m_config;
    HttpServlet m_servlet = null;

    /**
     * Initialize the Resource servlet. Load the real servlet specified in the resource set
     * web.xml.
     * 
     * @param config
     *            Servlet configuration from web.xml file.
     */

    public void init(ServletConfig config) throws ServletException
    {
        // Must come first, because the next line reads the resource set from the loader created
        // here.
        ResourceSetClassLoader.createClassLoader(null, config.getServletContext(), getClass().getClassLoader());
        m_config = new ResourceServletConfig(config, ResourceSetClassLoader.getClassLoader().getResourceSet());
        // Passing the wrapper makes getServletConfig return the resource set config instead of the
        // container's.
        super.init(m_config);
        loadServlet();
    }

    /**
     * Perform duties of servlet service Method. I.e., handle the HTTP requests.
     * 
     * @param request Client request object
     * @param response Server response object
     * @exception IOException if an I/O error occurs
     * @exception ServletException if a servlet error occurs
     */

    public void service(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException
    {
        // Set on every request so that class lookups made through the context loader while the
        // target runs go through the resource set loader.
        Thread.currentThread().setContextClassLoader(ResourceSetClassLoader.getClassLoader());
        if (null != m_servlet)
        {
            m_servlet.service(request, response);
        }
        else
        {
            try
            {
                // Loads and initializes a fresh target when none is held, and any failure is shown
                // to the client instead of being thrown.
                loadServlet().service(request, response);
            }
            catch (Throwable t)
            {
                displayError(response, t);
            }
        }

    }

    /**
     * Display an error to the client.
     */
    private void displayError(HttpServletResponse response, Throwable t) throws IOException
    {
        Writer writer = response.getWriter();
        writer.write(resourceBundle.getString(BAD_SERVLET));
        PrintWriter printWriter = new PrintWriter(writer);
        printWriter.println();
        t.printStackTrace(printWriter);
        printWriter.flush();
        writer.flush();
    }

    /**
     * Load the real servlet.
     * 
     * @return HttpServlet loaded.
     * @throws ServletException
     */
    private HttpServlet loadServlet() throws ServletException
    {
        try
        {
            String sClassName = m_config.getInitParameter(XML_TAG_RESOURCE_CLASS);
            ClassLoader loader = ResourceSetClassLoader.getClassLoader();
            // These ServletExceptions are caught by the Throwable clause below and wrapped once
            // more.
            if (null == loader)
                throw new ServletException("Could not find ResourceSetClassLoader");
            Class newClass = loader.loadClass(sClassName);
            if (null == newClass)
                throw new ServletException("Could not load servlet class: " + sClassName);

            // The class needs a public no-argument constructor. m_servlet is assigned before init
            // runs, so it stays set even if init throws.
            m_servlet = (HttpServlet) newClass.newInstance();
            m_servlet.init(m_config);

        }
        catch (ClassNotFoundException ex)
        {
            // A missing class becomes an UnavailableException with zero seconds, which the Servlet
            // API treats as no estimate of when it will be available.
            throw new UnavailableException(ex.toString(), 0);
        }
        catch (Throwable t)
        {
            throw new ServletException(t);
        }
        return m_servlet;
    }

    /**
     * The bundle base name is this class's fully qualified name, loaded during class
     * initialization, so a missing bundle makes the class fail to initialize. The field assigned
     * inside this expression keeps its value because its declaration below has no initializer.
     */
    private static ResourceBundle resourceBundle = ResourceBundle
            .getBundle((ResourceServlet.resourceServletClass == null ? (ResourceServlet.resourceServletClass = classForName("com.novell.nps.resourceSet.ResourceServlet")) : ResourceServlet.resourceServletClass).getName());

    static Class resourceServletClass;

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError so that it can be used
     * inside a static initializer.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
