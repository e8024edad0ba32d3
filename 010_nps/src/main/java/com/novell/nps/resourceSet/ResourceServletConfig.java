package com.novell.nps.resourceSet;

import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

/**
 * The configuration a ResourceServlet hands to the servlet it loads: the
 * servlet's own init parameters, and a context that serves resources from
 * the resource set first.
 */
public class ResourceServletConfig implements ServletConfig
{
    ServletConfig m_config;
    ServletContext m_context;

    public ResourceServletConfig(ServletConfig config, ResourceSet resourceSet)
    {
        m_config = config;
        m_context = new ResourceServletContext(config.getServletContext(), resourceSet);
    }

    public String getServletName()
    {
        return m_config.getServletName();
    }

    public ServletContext getServletContext()
    {
        return m_context;
    }

    public String getInitParameter(String name)
    {
        return m_config.getInitParameter(name);
    }

    public Enumeration getInitParameterNames()
    {
        return m_config.getInitParameterNames();
    }
}
