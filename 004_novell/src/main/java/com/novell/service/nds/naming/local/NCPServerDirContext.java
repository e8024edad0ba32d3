/*
 * Context wrapper for "NCP Server" objects that also offers server operations: reloading DS,
 * listing partitions and reading the server's UTC time. Each of these calls casts the inherited
 * impl to NdsNCPServer and forwards to it. The wrapped object must therefore implement that
 * interface, or the call ends in a ClassCastException.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsNCPServer;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;

import javax.naming.NamingException;

/**
 * The <code>NCPServerDirContext</code> class is the context wrapper for
 * NDS objects of class "NCP Server". The <code>NdsNCPServer</code>
 * operations are delegated to the wrapped implementation.
 *
 * @see javax.naming.Context
 */
public class NCPServerDirContext extends NdsDirContext implements NdsNCPServer, Serializable {

// variables
    protected static String    baseClass = "NCP Server";
    
// implementation

// constructor    
    protected NCPServerDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }


    
//-- NdsNCPServer Interface --

    public void reloadDS()
            throws NSIException {
        ((NdsNCPServer)impl).reloadDS();
    }

    
    public Enumeration listPartitions()
            throws NSIException {
        // The enumeration comes straight from the wrapped object; its elements are not passed
        // through NdsContextFactory.
        return ((NdsNCPServer)impl).listPartitions();
    }

    public Date getUTCTime()
            throws NSIException {
        return ((NdsNCPServer)impl).getUTCTime();
    }

    /**
     * Fixed name, identical to this class's key in the factory table.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
