/*
 * Context type created by NdsContextFactory for "Messaging Server" objects; it adds only a fixed
 * base-class answer to NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class MessagingServerDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Messaging Server";
    
// implementation

// constructor    
    protected MessagingServerDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        // Passes both arguments up unchanged; the factory supplies the accessor itself and that
        // accessor's own environment here.
        super(i_impl, i_environment);
    }
    
    public String getBaseClass() throws NSIException {
        return baseClass;
    }


}
