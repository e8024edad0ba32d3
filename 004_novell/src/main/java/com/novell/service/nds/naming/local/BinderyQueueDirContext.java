/*
 * Context type for "Bindery Queue" objects, created by NdsContextFactory and otherwise behaving as
 * a plain NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class BinderyQueueDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Bindery Queue";
    
// implementation

// constructor    
    protected BinderyQueueDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        // Hands the wrapped object and environment to NdsDirContext unchanged; a NamingException
        // thrown there reaches the factory wrapped in an InvocationTargetException.
        super(i_impl, i_environment);
    }
    
    public String getBaseClass() throws NSIException {
        return baseClass;
    }


}
