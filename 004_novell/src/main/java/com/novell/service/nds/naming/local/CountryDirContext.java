/*
 * Context that NdsContextFactory instantiates for objects whose base class is "Country"; all
 * directory behaviour is inherited from NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class CountryDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Country";          // default formal class implemented by this context
    
// implementation

// constructor    
    protected CountryDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        // Must keep this exact (NdsDirContextWrappable, NdsEnvironment) signature, because the
        // factory looks the constructor up by reflection using those types.
        super(i_impl, i_environment);
    }
    
    public String getBaseClass() throws NSIException {
        return baseClass;
    }


}
