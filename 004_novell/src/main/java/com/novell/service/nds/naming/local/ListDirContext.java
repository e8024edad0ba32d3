/*
 * Wrapper context for directory objects of base class "List"; NdsContextFactory creates it, and
 * NdsDirContext handles all directory operations.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class ListDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "List";               // default formal class implemented by this context
    
// implementation

// constructor    
    protected ListDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }

    /**
     * Answers from the class-wide static field, so every ListDirContext reports the same base
     * class whatever object it wraps.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
