/*
 * Wrapper context for "Message Routing Group" objects, selected by NdsContextFactory through its
 * name table and otherwise inheriting NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class MessageRoutingGroupDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Message Routing Group";
    
// implementation

// constructor    
    protected MessageRoutingGroupDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }

    /**
     * Returns the static name rather than reading it from the wrapped object; it must keep
     * matching the factory's table key.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
}
