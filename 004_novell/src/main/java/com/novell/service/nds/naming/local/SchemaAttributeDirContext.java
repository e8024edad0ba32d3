/*
 * Represents an attribute definition in the NDS schema; SchemaContextFactory builds it when the
 * base class is Schema Attribute, and only getAttributeInfo is added to what SchemaDirContext
 * does.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsAttributeDefinition;
import com.novell.service.nds.NdsAttributeDefinitionInfo;
import com.novell.service.nds.SchemaAttribute;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.SchemaDirContextWrappable;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* This class implements the
* {@link com.novell.service.nds.NdsAttributeDefinition NdsAttributeDefinition} interface.
*/

public class SchemaAttributeDirContext extends SchemaDirContext implements
		NdsAttributeDefinition, SchemaAttribute, Serializable  {
			
	/**
	 * SchemaContextFactory calls this reflectively and looks up exactly this parameter list, so
	 * the signature must stay as it is.
	 */
	protected SchemaAttributeDirContext(SchemaDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
	 /**
     * Retrieves special information about the attribute.
	 *
     * @return 			The attribute information.
     * @exception 	NSIException if an error occurs.
     * @see com.novell.service.nds.NdsAttributeDefinitionInfo
     */
    public NdsAttributeDefinitionInfo getAttributeInfo() throws NSIException {
    	// Forwarded to the wrapped object, which must implement NdsAttributeDefinition or the cast
    	// throws ClassCastException.
    	return ((NdsAttributeDefinition)impl).getAttributeInfo();
    }
}
