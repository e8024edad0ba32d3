/*
 * Built by SchemaContextFactory for the Schema Syntax base class; it declares no members beyond
 * its constructor and inherits all behaviour from SchemaDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.SchemaSyntax;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* This class implements the
* {@link com.novell.service.nds.SchemaSyntax SchemaSyntax} interface.
*/
public class SchemaSyntaxDirContext extends SchemaDirContext implements SchemaSyntax, Serializable {
	
	/**
	 * Reached reflectively by the factory, which depends on this exact signature.
	 */
	protected SchemaSyntaxDirContext(SchemaDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
}
