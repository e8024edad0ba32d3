/*
 * Schema context type over SchemaDirContext that only forwards its constructor arguments;
 * NdsContextFactory's table does not name it, and its parameter types differ from the ones that
 * factory looks up.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

public class ClassContainerDirContext extends SchemaDirContext implements Serializable {

// implementation

// constructor    
    protected ClassContainerDirContext(
                    SchemaDirContextWrappable i_impl,
                    NdsEnvironment i_environment) 
                throws NamingException {
        super(i_impl, i_environment);
    }

}
