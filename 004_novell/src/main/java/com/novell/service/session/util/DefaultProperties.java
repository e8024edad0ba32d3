/*
 * Properties with a table of defaults, saved and loaded in the properties file format.
 */
package com.novell.service.session.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public class DefaultProperties extends Properties
{
    public DefaultProperties()
    {
    }

    public DefaultProperties(Properties defaults)
    {
        super(defaults);
    }

    /**
     * Writes the properties, the defaults included, with a comment line.
     */
    public void save(OutputStream out, String header)
    {
        Properties all = new Properties();
        for (java.util.Enumeration e = propertyNames(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            all.put(key, getProperty(key));
        }
        try
        {
            all.store(out, header);
        }
        catch (IOException e)
        {
        }
    }
}
