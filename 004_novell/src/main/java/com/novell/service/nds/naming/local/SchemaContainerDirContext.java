/*
 * Built by SchemaContextFactory for the Schema Container base class; it inherits all its behaviour
 * from SchemaDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* Context for schema objects whose base class is "Schema Container".
*/

public class SchemaContainerDirContext extends SchemaDirContext implements
		Serializable {
			
	/**
	 * The factory finds this constructor by reflection, so its parameters must stay as they are.
	 */
	protected SchemaContainerDirContext(SchemaDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
}
