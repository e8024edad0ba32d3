/*
 * Wrapper context for directory objects of base class "Computer"; it reports that fixed class name
 * and leaves every other operation to NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class ComputerDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Computer";           // default formal class implemented by this context

// implementation

// constructor    
    protected ComputerDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }

    /**
     * Does not query the wrapped object, so the answer depends only on which wrapper the factory
     * picked.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
