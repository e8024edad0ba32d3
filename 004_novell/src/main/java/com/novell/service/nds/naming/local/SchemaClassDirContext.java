/*
 * Represents a class definition in the NDS schema; SchemaContextFactory builds it when the base
 * class is Schema Class, and only getClassInfo is added to SchemaDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsClassDefinition;
import com.novell.service.nds.NdsClassDefinitionInfo;
import com.novell.service.nds.SchemaClass;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* This class implements the
* {@link com.novell.service.nds.NdsClassDefinition NdsClassDefinition} interface.
*/

public class SchemaClassDirContext extends SchemaDirContext implements
		NdsClassDefinition, SchemaClass, Serializable {
			
	/**
	 * SchemaContextFactory finds this constructor reflectively by its exact parameter types.
	 */
	protected SchemaClassDirContext(SchemaDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
/**
     * Retrieves special information about the class.
	 *
     * @return 			The class information.
     * @exception 	NSIException if an error occurs.
     * @see com.novell.service.nds.NdsClassDefinitionInfo
     */
public NdsClassDefinitionInfo getClassInfo() throws NSIException {
	// Forwarded to the wrapped object, which must implement NdsClassDefinition or the cast throws
	// ClassCastException.
	return ((NdsClassDefinition)impl).getClassInfo();
}
	
}
