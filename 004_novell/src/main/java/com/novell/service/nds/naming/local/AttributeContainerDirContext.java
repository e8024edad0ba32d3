/*
 * Schema context type built on SchemaDirContext rather than NdsDirContext; it adds nothing of its
 * own and has no entry in NdsContextFactory's table, so that factory never selects it.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

public class AttributeContainerDirContext extends SchemaDirContext implements Serializable {

// implementation

// constructor    
    protected AttributeContainerDirContext(
                    SchemaDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }

}
