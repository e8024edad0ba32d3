/*
 * Gives directory objects of base class "AFP Server" their own context type; NdsContextFactory
 * selects it by that name and builds it by reflection, and everything except getBaseClass is
 * inherited from NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class AFPServerDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "AFP Server";         // default formal class implemented by this context
    
// implementation

// constructor    
    protected AFPServerDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }

    /**
     * Reads the static field instead of the wrapped object, so the answer matches this class's key
     * in the factory table.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
