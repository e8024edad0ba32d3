/*
 * Context type that NdsContextFactory builds for "Locality" objects; apart from its fixed
 * base-class name it behaves as NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class LocalityDirContext extends NdsDirContext implements Serializable {

// variables
    protected static String baseClass = "Locality";           // default formal class implemented by this context

// implementation

// constructor    
    protected LocalityDirContext(
                    NdsDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        // Protected, yet the factory can reach it by reflection because both classes are in this
        // package; its parameter types must not change.
        super(i_impl, i_environment);
    }
    
    public String getBaseClass() throws NSIException {
        return baseClass;
    }


}
