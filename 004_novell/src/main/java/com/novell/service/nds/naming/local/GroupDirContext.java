/*
 * Gives "Group" directory objects their own context type; NdsContextFactory picks it from its name
 * table, and only getBaseClass is specific to it.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class GroupDirContext extends NdsDirContext implements Serializable {
    
// variables
    protected static String baseClass = "Group";            // default formal class implemented by this context

// implementation

// constructor    
    protected GroupDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        // Does no work of its own; the wrapped object and environment go straight to
        // NdsDirContext.
        super(i_impl, i_environment);
    }

    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
