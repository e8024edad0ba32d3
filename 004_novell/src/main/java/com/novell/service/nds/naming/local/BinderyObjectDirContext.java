/*
 * Wrapper context for directory objects of base class "Bindery Object", chosen by
 * NdsContextFactory through its name table.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class BinderyObjectDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Bindery Object";      // default formal class implemented by this context
    
// implementation

// constructor    
    protected BinderyObjectDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }
    
    /**
     * Returns the shared static string, which must match this class's key in NdsContextFactory's
     * table; because the field is static and non-final, reassigning it would affect every
     * instance.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }


}
