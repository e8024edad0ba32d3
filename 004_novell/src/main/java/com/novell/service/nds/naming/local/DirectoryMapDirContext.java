/*
 * Per-class wrapper for "Directory Map" objects, built by reflection in NdsContextFactory and
 * otherwise identical to NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class DirectoryMapDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Directory Map";      // default formal class implemented by this context
    
// implementation

// constructor    
    protected DirectoryMapDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }
    
    /**
     * Returns the static value rather than asking the wrapped object; this is the same string
     * NdsContextFactory uses as the table key that maps to this class.
     */
    public String getBaseClass() throws NSIException {
        return baseClass;
    }
    


}
