/*
 * Wraps a partition-side directory context so that any context it hands back is wrapped again,
 * which keeps callers inside the wrapper layer as they navigate. Lookups and subcontext creation
 * check whether the raw result implements PartitionDirContextWrappable. If it does, the result
 * goes to the shared static factory, which chooses the concrete subclass; other results pass
 * through unchanged. The two listing methods wrap enumerations tagged
 * NdsNamingEnumeratorWrappable, and listBindings also passes the stored environment along. Schema,
 * search and reference calls go straight to the wrapped object with no rewrapping.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.PartitionDirContextWrappable;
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
* This is a wrapper class for the interface,
* {@link com.novell.service.nds.naming.PartitionDirContextWrappable PartitionDirContextWrappable}.
* Results of the wrapped context that implement
* PartitionDirContextWrappable are returned as instances of
* PartitionDirContextWrapper's children, created by the partition
* context factory.
*/
public class PartitionDirContextWrapper extends DirContextWrapper implements Referenceable, Serializable {

/**
 * The factory used to get instances of this class's children
 */
	protected static ContextFactory factory = new PartitionContextFactory();
	
/**
 * A object holding the environment to associate with this context
 */	
	protected NdsEnvironment environment;
	
/**
 * A constructor which accepts an instance of PartitionDirContextWrappable
 *
 * @param   impl		The reference for which the context is being created
 * @param   environment	The environment to associate with this context
 */	
	protected PartitionDirContextWrapper(PartitionDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		// The superclass keeps the wrapped object as impl, and every method below reads it back
		// from there and casts it to Context or DirContext as needed.
		super(impl);
		// In this class only listBindings reads this field, handing it to each
		// NdsBindingEnumerator it creates; a null argument is stored as is and reaches that
		// enumerator.
		this.environment = environment;
	}
	
/**
 * Retrieves a named object.
 * If the object is a PartitionDirContextWrappable, it is wrapped
 * by the factory.
 *
 * @param     name	the part of the name relative to the
 *                      context that should be searched
 *
 * @return    The object bound to name.
 * @throws 	NamingException if a naming exception occurs.
 */
	public Object lookup(Name name) throws NamingException {
		// The local variable hides the inherited impl field, so the wrapped context has to be
		// named as this.impl here; an unqualified impl would mean the local being declared.
		Object impl = ((Context)this.impl).lookup(name);
		
		// Only results tagged PartitionDirContextWrappable are rewrapped; a leaf value or a
		// context from another provider is returned as the raw object.
		if (impl instanceof PartitionDirContextWrappable)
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
		// No local hides the field in this method, so plain impl is the wrapped context.
		NamingEnumeration localEnum = ((Context)impl).list(name);
		
		// Enumerations tagged NdsNamingEnumeratorWrappable are handed to NdsNameClassEnumerator;
		// an untagged one comes back unchanged.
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
		// Takes the same path as list, but asks the wrapped context for bindings instead of name
		// and class pairs.
		NamingEnumeration localEnum = ((Context)impl).listBindings(name);
		
		// Unlike list, this passes the stored environment to the enumerator; JNDI Binding elements
		// carry the bound objects, not only names and class names.
		if (localEnum instanceof NdsNamingEnumeratorWrappable)
			return new NdsBindingEnumerator(localEnum, environment);
		else
			return localEnum;
	}
	
/**
 * Creates and binds a new context.
 * If the created context is a PartitionDirContextWrappable, it is
 * wrapped by the factory.
 *
 * @param     name	the name of the context to create.
 * @return    	The newly created context
 * @throws 	NamingException if a naming exception occurs.
 */
	public Context createSubcontext(Name name) throws NamingException {
		// Creation happens on the raw context first, so a failure there propagates as its
		// NamingException before any wrapping is tried.
		Context impl = ((Context)this.impl).createSubcontext(name);
		
		// The local is already typed Context, so it goes to the factory without a cast.
		if (impl instanceof PartitionDirContextWrappable)
			return factory.getContextInstance(impl);
		else
			return impl;
	}
	
/**
 * Retrieves the named object, following links except
 * for the terminal atomic component of the name.
 * If the object is a PartitionDirContextWrappable, it is wrapped
 * by the factory.
 *
 * @param     name	the name of the object to look up
 *
 * @return    		The object bound to name.
 * @throws 	NamingException if a naming exception occurs.
 */
	
	public Object lookupLink(Name name) throws NamingException {
		// Same shape as lookup, except that the raw lookupLink leaves a link in the last name
		// component unresolved.
		Object impl = ((Context)this.impl).lookupLink(name);
		
		// A tagged result is rewrapped through the factory, and an untagged one is returned as it
		// came from the wrapped context.
		if (impl instanceof PartitionDirContextWrappable)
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
		// The attribute-taking overload exists only on DirContext, so this.impl is cast to
		// DirContext; the wrapped object must implement DirContext or the cast throws
		// ClassCastException.
		DirContext impl = ((DirContext)this.impl).createSubcontext(name,attributes);
		
		// The factory returns a Context, so its result is cast back to DirContext to fit this
		// method's return type.
		if (impl instanceof PartitionDirContextWrappable)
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
		// The schema tree comes back exactly as the wrapped context gives it, so calls on it do
		// not pass through this wrapper.
		return ((DirContext)impl).getSchema(name);
	}
	
/**
 * Retrieves the schema class definitions of the named object.
 *
 * @param     name	 the name of the object from which to retrieve the schema
 *
 * @return                     the schema class definitions associated with the named object.
 * @throws 	NamingException if a naming exception occurs.
 */
	
	public DirContext getSchemaClassDefinition(Name name) throws NamingException {
		// Forwarded directly with no rewrapping, like getSchema.
		return ((DirContext)impl).getSchemaClassDefinition(name);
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
		// All three search overloads forward directly, and the SearchResult enumeration is
		// returned as is, even when it is tagged NdsNamingEnumeratorWrappable.
		return ((DirContext)impl).search(name, matchingAttributes, attributesToReturn);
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
		// Filter and controls are passed through untouched.
		return ((DirContext)impl).search(name, filterExpr, searchControls);
	}
	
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
		// The filter arguments are passed through untouched, so any substitution into the filter
		// is done by the wrapped context.
		return ((DirContext)impl).search(name, filterExpr, filterArgs, searchControls);
	}
	
/**
 * Retrieves the Reference of this object.
 *
 * @return 	The Reference of this object.
 * @throws NamingException if a naming exception occurs.
 */
	public Reference getReference() throws NamingException {
		// The reference comes from the wrapped object, so binding this wrapper stores the wrapped
		// object's reference; the wrapped object must implement Referenceable or the cast throws
		// ClassCastException.
		return ((javax.naming.Referenceable)impl).getReference();
	}
}
