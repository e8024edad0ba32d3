/*
 * Provides a ServletContext for a resource set that layers the set over a parent context.
 * getResource looks in the resource set first and falls back to the parent. getRealPath resolves
 * only under the resource set folder. Every other method delegates unchanged, so attributes,
 * logging, dispatchers and init parameters are the parent's own and are shared with everything
 * else that uses it.
 */
package com.novell.nps.resourceSet;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

public class ResourceServletContext implements ServletContext
{
    ServletContext m_contextParent;
    ResourceSet m_resourceSet;

    public ResourceServletContext(ServletContext contextParent, ResourceSet resourceSet)
    {
        m_contextParent = contextParent;
        m_resourceSet = resourceSet;
    }

    /**
     * Get a resource from either the resource set, or the parent context.
     * @param path
     * @return the URL of the resource, or null if neither has it
     * @throws MalformedURLException
     */
    public URL getResource(String path) throws MalformedURLException
    {
        URL urlRet = null;
        // try to claim the file from the resource set first, if not there,
        // forward to parent
        urlRet = m_resourceSet.getResource(path);
        if (null == urlRet)
        {
            urlRet = m_contextParent.getResource(path);
        }
        return urlRet;
    }

    public InputStream getResourceAsStream(String path)
    {
        InputStream isRet = null;
        try
        {
            // If neither source has the path, getResource returns null and the resulting exception
            // is caught here too, so both a missing resource and a failed open return null.
            isRet = getResource(path).openStream();
        }
        catch (Exception e)
        {

        }
        return isRet;
    }

    /**
     * Lists only the parent context's paths; files that exist only in the resource set do not
     * appear.
     */
    public java.util.Set getResourcePaths(String path)
    {
        return m_contextParent.getResourcePaths(path);
    }

    public String getRealPath(String path)
    {
        // Never consults the parent and does not check that the file exists. For example, folder
        // /x/rs and path "/img/a.gif" give /x/rs/img/a.gif, because File joins a leading-slash
        // child onto its parent.
        File fResourceFolder = m_resourceSet.getResourceSetFolder();
        return new File(fResourceFolder, path).getAbsolutePath();
    }

    public ServletContext getContext(String uripath)
    {
        return m_contextParent.getContext(uripath);
    }

    public int getMajorVersion()
    {
        return m_contextParent.getMajorVersion();
    }

    public int getMinorVersion()
    {
        return m_contextParent.getMinorVersion();
    }

    public String getMimeType(String file)
    {
        return m_contextParent.getMimeType(file);
    }

    public RequestDispatcher getRequestDispatcher(String path)
    {
        return m_contextParent.getRequestDispatcher(path);
    }

    public RequestDispatcher getNamedDispatcher(String name)
    {
        return m_contextParent.getNamedDispatcher(name);
    }

    public Servlet getServlet(String name) throws ServletException
    {
        return m_contextParent.getServlet(name);
    }

    public Enumeration getServlets()
    {
        return m_contextParent.getServlets();
    }

    public Enumeration getServletNames()
    {
        return m_contextParent.getServletNames();
    }

    public void log(String msg)
    {
        m_contextParent.log(msg);
    }

    public void log(Exception exception, String msg)
    {
        m_contextParent.log(exception, msg);
    }

    public void log(String message, Throwable throwable)
    {
        m_contextParent.log(message, throwable);
    }

    public String getServerInfo()
    {
        return m_contextParent.getServerInfo();
    }

    public String getInitParameter(String name)
    {
        return m_contextParent.getInitParameter(name);
    }

    public Enumeration getInitParameterNames()
    {
        return m_contextParent.getInitParameterNames();
    }

    public Object getAttribute(String name)
    {
        return m_contextParent.getAttribute(name);
    }

    public Enumeration getAttributeNames()
    {
        return m_contextParent.getAttributeNames();
    }

    /**
     * Attributes go straight to the parent, so they are visible to every other user of the parent
     * context.
     */
    public void setAttribute(String name, Object object)
    {
        m_contextParent.setAttribute(name, object);
    }

    public void removeAttribute(String name)
    {
        m_contextParent.removeAttribute(name);
    }

    public String getServletContextName()
    {
        return m_contextParent.getServletContextName();
    }

    public String getContextPath()
    {
        return m_contextParent.getContextPath();
    }
    
}
