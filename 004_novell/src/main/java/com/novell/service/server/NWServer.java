/*
 * Declares loading and unloading NLMs by name and reading or setting the server clock as a
 * Calendar, each able to throw NSIException.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;

import java.util.Calendar;

public interface NWServer
{
    void loadNLM(String nlmName)
        throws NSIException;

    void unloadNLM(String nlmName)
        throws NSIException;

    Calendar getTime()
        throws NSIException;

    void setTime(Calendar cal)
        throws NSIException;
}
