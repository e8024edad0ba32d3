/*
 * Built by SchemaContextFactory for the Syntax Container base class; all of its behaviour comes
 * from SchemaDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* Context for schema objects whose base class is "Syntax Container".
*/

public class SyntaxContainerDirContext extends SchemaDirContext implements
		Serializable {
			
	/**
	 * The factory looks this constructor up by reflection, so its parameters must stay unchanged.
	 */
	protected SyntaxContainerDirContext(SchemaDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
}
