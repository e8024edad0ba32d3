/*
 * Base wrapper for NDS schema contexts, so that walking the schema tree keeps returning wrapper
 * objects. Lookup, lookupLink and both createSubcontext overloads send any result tagged
 * SchemaDirContextWrappable to the shared static SchemaContextFactory. That factory reads the
 * result's base class and builds the matching subclass, falling back to this class. Listing wraps
 * tagged enumerations, and listBindings also passes the stored environment. Schema, search and
 * reference requests go straight to the wrapped object.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.SchemaDirContextWrappable;
import com.novell.utility.naming.directory.DirContextWrapper;
import com.novell.utility.naming.spi.ContextFactory;

import java.io.Serializable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
* A wrapper class for the interface
* {@link com.novell.service.nds.naming.SchemaDirContextWrappable SchemaDirContextWrappable}.
* Results of the wrapped context that implement SchemaDirContextWrappable
* are returned as instances of this class's children, created by the
* schema context factory.
*/
public class SchemaDirContext extends DirContextWrapper implements Referenceable, Serializable {

/**
 * The factory used to get instances of this class's children
 */
	protected static ContextFactory factory = new com.novell.service.nds.naming.local.SchemaContextFactory();

/**
 * A object holding the environment for which 
 * this context is associated
 */	
	protected NdsEnvironment environment;
	
/**
 * A constructor which accepts an SchemaDirContextWrappable
 *
 * @param   impl		The reference for which the context is being created
 * @param   environment	The environment to associate with this context
 */	
	protected SchemaDirContext(SchemaDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		// Subclasses reach this through SchemaContextFactory, which passes the raw accessor as
		// impl and the accessor's own environment as the second argument.
		super(impl);
		// Only listBindings reads this field; lookups do not pass it on, because the factory takes
		// each new context's environment from the raw result.
		this.environment = environment;
	}
	
/**
 * Retrieves a named object.
 * If the object is a SchemaDirContextWrappable, it is wrapped
 * by the factory.
 *
 * @param     name	the part of the name relative to the
 *                      context that should be searched
 *
 * @return    The object bound to name.
 * @throws 	NamingException if a naming exception occurs.
 */
	public Object lookup(Name name) throws NamingException {
		// this.impl is required because the local of the same name hides the inherited field from
		// here to the end of the method.
		Object impl = ((Context)this.impl).lookup(name);
		
		// If the raw lookup returns an accessor whose base class is Schema Attribute, the factory
		// hands back a SchemaAttributeDirContext; a tagged result that is not an NdsDataAccessor
		// makes the factory throw NamingException, and an untagged result is returned unchanged.
		if (impl instanceof SchemaDirContextWrappable)
			return factory.getContextInstance((Context)impl);
		else
			return impl;
	}
	
/**
 * Enumerates the names bound in the named context, along with the
 * class names of objects bound to them.
 *
 * @param     name	the name of the context to list
 * @return  	An enumeration of the names and class names of the
 *                   bindings in this context. Each element of the
 *                   enumeration is of type NameClassPair.
 * @throws 	NamingException if a naming exception occurs.
 */

	public NamingEnumeration list(Name name) throws NamingException {
		// No local hides the field here, so plain impl is the wrapped context.
		NamingEnumeration localEnum = ((Context)impl).list(name);
		
		// Tagged enumerations are handed to NdsNameClassEnumerator, and anything else goes back
		// untouched.
		if (localEnum instanceof NdsNamingEnumeratorWrappable)
			return new NdsNameClassEnumerator(localEnum);
		else
			return localEnum;
	}
	
/**
 * Enumerates the names bound in the named context, along with the
 * objects bound to them.
 *
 * @param     name	the name of the context to list
 * @return  	An enumeration of the bindings in this context.
 *                   Each element of the enumeration is of type javax.naming.Binding
 * @throws 	NamingException if a naming exception occurs.
 */
	public NamingEnumeration listBindings(Name name) throws NamingException {
		// Takes the same path as list, but fetches bindings from the wrapped context.
		NamingEnumeration localEnum = ((Context)impl).listBindings(name);
		
		// Unlike list, this gives the enumerator the stored environment, because binding elements
		// carry the bound objects themselves.
		if (localEnum instanceof NdsNamingEnumeratorWrappable)
			return new NdsBindingEnumerator(localEnum, environment);
		else
			return localEnum;
	}
	
/**
 * Creates and binds a new context.
 * If the created context is a SchemaDirContextWrappable, it is
 * wrapped by the factory.
 *
 * @param     name	the name of the context to create.
 * @return    	The newly created context
 * @throws 	NamingException if a naming exception occurs.
 */
	public Context createSubcontext(Name name) throws NamingException {
		// A failed creation throws from the raw context before the check below runs.
		Context impl = ((Context)this.impl).createSubcontext(name);
		
		// A new subcontext tagged SchemaDirContextWrappable comes back as the subclass its base
		// class maps to, such as SchemaClassDirContext for Schema Class.
		if (impl instanceof SchemaDirContextWrappable)
			return factory.getContextInstance(impl);
		else
			return impl;
	}
	
/**
 * Retrieves the named object, following links except
 * for the terminal atomic component of the name.
 * If the object is a SchemaDirContextWrappable, it is wrapped
 * by the factory.
 *
 * @param     name	the name of the object to look up
 *
 * @return    		The object bound to name.
 * @throws 	NamingException if a naming exception occurs.
 */
	
	public Object lookupLink(Name name) throws NamingException {
		// Works like lookup, except that the raw lookupLink does not follow a link in the final
		// name component.
		Object impl = ((Context)this.impl).lookupLink(name);
		
		// The result is rewrapped through the factory only when it is tagged
		// SchemaDirContextWrappable.
		if (impl instanceof SchemaDirContextWrappable)
			return factory.getContextInstance((Context)impl);
		else
			return impl;
	}
/**
 * Creates a new context with the given name and binds it in the namespace.
 * Any attributes passed in are bound as part of the new
 * context.
 *
 * @param     name		The name of the context to be created
 * @param     attributes		The attributes to be associated with the
 				context being created
 *                  or null if no attributes are to be bound.
 *
 *
 * @return                     Returns the object (instance of  javax.naming.directory.DirContext) that represents the
 *                                 newly created subcontext.
 * @throws 	NamingException if a naming exception occurs.
 */
	
	public DirContext createSubcontext(Name name, Attributes attributes) throws NamingException {
		// The attribute-taking overload needs DirContext, so the wrapped object must implement
		// DirContext or the cast throws ClassCastException.
		DirContext impl = ((DirContext)this.impl).createSubcontext(name,attributes);
		
		// The factory is typed to return Context, so its result is cast back to DirContext to
		// match this method's return type.
		if (impl instanceof SchemaDirContextWrappable)
			return (DirContext)factory.getContextInstance(impl);
		else
			return impl;
	}


/**
 * Retrieves the schema associated with the named object.
 *
 * @param     name	the name of the object from which to retrieve the schema
 * @return                     the schema associated with the named object (a  DirContext ).
 * @throws 	NamingException if a naming exception occurs.
 */

public DirContext getSchema(Name name) throws NamingException {
	// The returned schema context is the raw one from the wrapped object and is not rewrapped.
	return ((DirContext)this.impl).getSchema(name);
}

/**
 * Retrieves the schema class definitions of the named object.
 * See {@link #getSchema(Name)} for more information.
 *
 * @param     name	 the name of the object from which to retrieve the schema
 *
 * @return                     the schema class definitions associated with the named object.
 * @throws 	NamingException if a naming exception occurs.
 */

public DirContext getSchemaClassDefinition(Name name) throws NamingException {
	// Forwarded with no rewrapping, just like getSchema.
	return ((DirContext)this.impl).getSchemaClassDefinition(name);
}
	
/**
 * Searches in a single context for objects that contain a
 * specified set of attributes, and retrieves selected attributes.
 *
 * @param     name	the name of the context to search
 * @param     matchingAttributes	the attributes to search for.
 * @param     attributesToReturn	the attributes that should be returned as part
 *                              of the search.
 *
 * @return                  An enumeration of SearchResult objects.
 * @throws 	NamingException if a naming exception occurs.
 */
	
	
public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {
		// Search results are never rewrapped here, whatever their type.
		return ((DirContext)this.impl).search(name, matchingAttributes, attributesToReturn);
	}
	
/**
 * Searches in a single context for objects that satisfy the
 * given filter expression, using the specified SearchControls.
 *
 * @param     name	the name of the context to search
 * @param     filterExpr	the filter expression to use for the search.
 * @param     searchControls	controls the search operation.
 *
 * @return                   An enumeration of SearchResult objects.
 * @throws 	NamingException if a naming exception occurs.
 */

public NamingEnumeration search(Name name, String filterExpr, SearchControls searchControls) throws NamingException {
		// Filter and controls go to the wrapped context unchanged.
		return ((DirContext)this.impl).search(name, filterExpr, searchControls);	}
	
/**
 * Searches in a single context for objects that satisfy the
 * given filter expression, where the filter may contain variables
 * of the form "{i}" that correspond to indices in the filterArgs array.
 *
 * @param     name			the name of the context to search
 * @param     filterExpr		the filter expression to use for the search.
 * @param     filterArgs	array of arguments to substitute into the filter expression
 * @param     searchControls		the search controls that control the search.
 *
 * @return                   An enumeration of SearchResult objects
 * @throws 	NamingException if a naming exception occurs.
 */

public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls searchControls) throws NamingException {
		// Substituting the filter arguments is left entirely to the wrapped context.
		return ((DirContext)this.impl).search(name, filterExpr, filterArgs, searchControls);	
	}
	
/**
 * Retrieves the Reference of this object.
 *
 * @return 	The Reference of this object.
 * @throws NamingException if a naming exception occurs.
 */
	public Reference getReference() throws NamingException {
		// Binding this wrapper stores the wrapped object's reference, and the wrapped object must
		// implement Referenceable or the cast throws ClassCastException.
		return ((javax.naming.Referenceable)impl).getReference();
	}
}
