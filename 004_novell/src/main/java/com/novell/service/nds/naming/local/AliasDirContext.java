/*
 * Context wrapper that NdsContextFactory creates for directory objects whose base class is
 * "Alias"; it adds only a fixed base-class answer to NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class AliasDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Alias";         // default formal class implemented by this context
    
// implementation

// constructor    
    protected AliasDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        // The factory finds this protected constructor by its exact parameter types, so those
        // types must stay as declared.
        super(i_impl, i_environment);
    }
    
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
