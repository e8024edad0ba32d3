/*
 * Forwards JNDI directory operations to the wrapped `impl`, casting it to Context, DirContext,
 * NdsObject, NdsIteratorFactory, Referenceable or Partitionable as each call needs. If `impl`
 * lacks one of these types, that call fails with a ClassCastException. Results carrying a
 * wrappable marker interface are rewrapped before they are returned: contexts through one of three
 * shared static factories, and enumerations through this package's enumerator classes. Any other
 * result is returned unchanged. The stored environment is passed only to the binding and search
 * enumerators.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsAttributeRights;
import com.novell.service.nds.NdsIterator;
import com.novell.service.nds.NdsIteratorControls;
import com.novell.service.nds.NdsIteratorFactory;
import com.novell.service.nds.NdsObject;
import com.novell.service.nds.NdsObjectRights;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.PartitionDirContextWrappable;
import com.novell.service.nds.naming.Partitionable;
import com.novell.service.nds.naming.SchemaDirContextWrappable;
import com.novell.utility.naming.directory.DirContextWrapper;
import com.novell.utility.naming.spi.ContextFactory;

import java.io.Serializable;
import java.util.Date;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

public class NdsDirContext extends DirContextWrapper implements NdsObject, Serializable {
		
	/**
	 * Static, so all instances share them. `factory` rewraps NdsDirContextWrappable results,
	 * `schemaFactory` rewraps SchemaDirContextWrappable results and `partitionFactory` rewraps
	 * PartitionDirContextWrappable results.
	 */
	protected static ContextFactory factory = new NdsContextFactory();
	protected static ContextFactory schemaFactory = new SchemaContextFactory();
	protected static ContextFactory partitionFactory = new PartitionContextFactory();

	/**
	 * Handed to NdsBindingEnumerator and NdsSearchEnumerator. The name-class and filtered
	 * enumerators are built without it.
	 */
	protected NdsEnvironment environment;
	
	/**
	 * Protected, so only subclasses and classes in this package construct it. The Organization
	 * subclasses pass both arguments straight through.
	 */
	protected NdsDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl);
		this.environment = environment;
	}
	
	/**
	 * If the looked-up object is an NdsDirContextWrappable, the caller gets the factory's wrapper
	 * instead of the raw implementation. Any other object is returned as it came.
	 */
	public Object lookup(Name name) throws NamingException {
	
		Object obj = ((Context)impl).lookup(name);
		if (obj instanceof NdsDirContextWrappable)
			return factory.getContextInstance((Context)obj);
		else
			return obj;
	}
	
	/**
	 * A wrappable enumeration is wrapped in NdsNameClassEnumerator, which replaces each pair's
	 * class name with the one `factory` maps from its base class.
	 */
	public NamingEnumeration list(Name name) throws NamingException {
		
		NamingEnumeration enumer = ((Context)impl).list(name);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsNameClassEnumerator(enumer);
		else
			return enumer;
	}
	
	/**
	 * Unlike `list`, this passes the environment on to the binding enumerator.
	 */
	public NamingEnumeration listBindings(Name name) throws NamingException {
		
		NamingEnumeration enumer = ((Context)impl).listBindings(name);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsBindingEnumerator(enumer, environment);
		else
			return enumer;
	}
	
	/**
	 * Uses the same marker test as `lookup`, so a new NDS subcontext comes back wrapped.
	 */
	public Context createSubcontext(Name name) throws NamingException {

		Context context = ((Context)impl).createSubcontext(name);
		if (context instanceof NdsDirContextWrappable)
			return factory.getContextInstance(context);
		else
			return context;
	}
	
	/**
	 * Same rule as `lookup`: only NdsDirContextWrappable results are rewrapped.
	 */
	public Object lookupLink(Name name) throws NamingException {
		
		Object obj = ((Context)impl).lookupLink(name);
		if (obj instanceof NdsDirContextWrappable)
			return factory.getContextInstance((Context)obj);
		else
			return obj;		
	}
		
	/**
	 * The cast back to DirContext is needed because `getContextInstance` is declared to return
	 * Context.
	 */
	public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException {

		DirContext context = ((DirContext)impl).createSubcontext(name, attrs);
		if (context instanceof NdsDirContextWrappable)
			return (DirContext)factory.getContextInstance(context);
		else
			return context;
	}
		
	/**
	 * Schema results are tested against SchemaDirContextWrappable and rewrapped by
	 * `schemaFactory`, not by the general factory.
	 */
	public DirContext getSchema(Name name) throws NamingException {
		
		DirContext schema = ((DirContext)impl).getSchema(name);
		if (schema instanceof SchemaDirContextWrappable)
			return (DirContext)schemaFactory.getContextInstance(schema);
		else
			return schema;
	}
		
	/**
	 * Follows the same schema-wrapping rule as `getSchema`.
	 */
	public DirContext getSchemaClassDefinition(Name name) throws NamingException {
		
		DirContext classDef = ((DirContext)impl).getSchemaClassDefinition(name);
		if (classDef instanceof SchemaDirContextWrappable)
			return (DirContext)schemaFactory.getContextInstance(classDef);
		else
			return classDef;
	}
		
	/**
	 * All three search overloads wrap a wrappable result in NdsSearchEnumerator. That enumerator
	 * maps each result's class name and wraps its object when the object is present.
	 */
	public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException {

		NamingEnumeration enumer = ((DirContext)impl).search(name, matchingAttributes, attributesToReturn);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsSearchEnumerator(enumer, environment);
		else
			return enumer;
	}
		
	/**
	 * Identical wrapping to the attribute-matching overload.
	 */
	public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException {
		
		NamingEnumeration enumer = ((DirContext)impl).search(name, filter, cons);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsSearchEnumerator(enumer, environment);
		else
			return enumer;
	}
		
	/**
	 * Identical wrapping; `filterArgs` goes straight to `impl`.
	 */
	public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException {

		NamingEnumeration enumer = ((DirContext)impl).search(name, filterExpr, filterArgs, cons);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsSearchEnumerator(enumer, environment);
		else
			return enumer;
	}
		
	/**
	 * The NdsObject accessors below are plain delegation with no result wrapping. Subclasses such
	 * as OrganizationDirContext override `getBaseClass` to return a constant instead.
	 */
	public String getDistinguishedName() {
		
		return ((NdsObject)impl).getDistinguishedName();
	}

	public int getObjectFlags() throws NSIException {
		
		return ((NdsObject)impl).getObjectFlags();
	}
	
	public int getSubordinateCount() throws NSIException {
	
		return ((NdsObject)impl).getSubordinateCount();
	}
	
	public Date getModificationTime() throws NSIException {
	
		return ((NdsObject)impl).getModificationTime();
	}
	
	public String getBaseClass() throws NSIException {
	
		return ((NdsObject)impl).getBaseClass();
	}
	
	public String getTreeName() {

		return ((NdsObject)impl).getTreeName();
	}
	
	/**
	 * The effective-rights overloads accept either an NdsObject or a name string and return
	 * whatever `impl` computes.
	 */
	public NdsObjectRights getObjectEffectiveRights(NdsObject obj) throws NSIException {
		
		return ((NdsObject)impl).getObjectEffectiveRights(obj);
	}
	
	public NdsObjectRights getObjectEffectiveRights(String name) throws NSIException {
		
		return ((NdsObject)impl).getObjectEffectiveRights(name);
	}
		
	public NdsAttributeRights getAttributeEffectiveRights(NdsObject obj) throws NSIException {
		
		return ((NdsObject)impl).getAttributeEffectiveRights(obj);
	}
	
	public NdsAttributeRights getAttributeEffectiveRights(String name) throws NSIException {
		
		return ((NdsObject)impl).getAttributeEffectiveRights(name);
	}
	
	public NdsAttributeRights getAttributeEffectiveRights(NdsObject obj, String name) throws NSIException {
		
		return ((NdsObject)impl).getAttributeEffectiveRights(obj, name);
	}
	
	public NdsAttributeRights getAttributeEffectiveRights(String object, String name) throws NSIException {
		
		return ((NdsObject)impl).getAttributeEffectiveRights(object, name);
	}
		
	/**
	 * The returned enumeration is passed through unwrapped, unlike the listing methods.
	 */
	public NamingEnumeration getAttributesEffectiveRights(NdsObject obj, String[] names)
		throws NSIException {

		return ((NdsObject)impl).getAttributesEffectiveRights(obj, names);
	}

	public NamingEnumeration getAttributesEffectiveRights(String object, String[] names) throws NSIException {
	
		return ((NdsObject)impl).getAttributesEffectiveRights(object, names);
	}
	
	/**
	 * The `String`-based list variants wrap in NdsFilteredNameClassEnumerator. It maps class names
	 * the same way NdsNameClassEnumerator does.
	 */
	public NamingEnumeration list(String object, boolean cascade) throws NamingException {
		
		NamingEnumeration enumer = ((NdsObject)impl).list(object, cascade);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsFilteredNameClassEnumerator(enumer);
		else
			return enumer;
	}
	
	public NamingEnumeration list(String object, String filterAttr, String filterValue) throws NamingException {
		
		NamingEnumeration enumer = ((NdsObject)impl).list(object, filterAttr, filterValue);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsFilteredNameClassEnumerator(enumer);
		else
			return enumer;
	}
	
	/**
	 * The filtered binding enumerator turns every binding's object into a wrapped context, so each
	 * object `impl` returns must be a Context.
	 */
	public NamingEnumeration listBindings(String object, boolean cascade) throws NamingException {

		NamingEnumeration enumer = ((NdsObject)impl).listBindings(object, cascade);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsFilteredBindingEnumerator(enumer);
		else
			return enumer;	
	}
	
	public NamingEnumeration listBindings(String object, String filterAttr, String filterValue) throws NamingException {
		
		NamingEnumeration enumer = ((NdsObject)impl).listBindings(object, filterAttr, filterValue);
		if (enumer instanceof NdsNamingEnumeratorWrappable)
			return new NdsFilteredBindingEnumerator(enumer);
		else
			return enumer;
	}

	/**
	 * Iterator creation is forwarded to `impl` as an NdsIteratorFactory, and the iterators come
	 * back unwrapped.
	 */
	public NdsIterator createIterator(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NSIException {

		return ((NdsIteratorFactory)impl).createIterator(name, matchingAttributes, attributesToReturn);
	}

	public NdsIterator createIterator(String object, Attributes matchingAttributes) throws NSIException {
		
		return ((NdsIteratorFactory)impl).createIterator(object, matchingAttributes);
	}

	public NdsIterator createIterator(String object, String filterExpr, NdsIteratorControls cons) throws NSIException {
		
		return ((NdsIteratorFactory)impl).createIterator(object, filterExpr, cons);
	}

	public NdsIterator createIterator(String object, String filterExpr,	Object[] filterArgs, NdsIteratorControls cons) throws NSIException {

		return ((NdsIteratorFactory)impl).createIterator(object, filterExpr, filterArgs, cons);
	}

	public NdsIterator createIterator(String object, NdsIteratorControls cons, String filterAttr, String filterValue) throws NSIException {
		
		return ((NdsIteratorFactory)impl).createIterator(object, cons, filterAttr, filterValue);
	}

	/**
	 * The Reference comes entirely from `impl`; this wrapper adds nothing to it.
	 */
	public Reference getReference() throws NamingException {
	
		return ((Referenceable)impl).getReference();
	}
	
	/**
	 * Partition roots use `partitionFactory` and the PartitionDirContextWrappable test. The String
	 * and Name overloads behave identically.
	 */
	public Context getPartitionRoot(String name) throws NamingException {

		Context context = ((Partitionable)impl).getPartitionRoot(name);
		if (context instanceof PartitionDirContextWrappable)
			return partitionFactory.getContextInstance(context);
		else
			return context;
	}
	
	public Context getPartitionRoot(Name name) throws NamingException {

		Context context = ((Partitionable)impl).getPartitionRoot(name);
		if (context instanceof PartitionDirContextWrappable)
			return partitionFactory.getContextInstance(context);
		else
			return context;
	}
	
	/**
	 * Same partition wrapping rule as `getPartitionRoot`, returned as a DirContext.
	 */
	public DirContext getPartition(String schemaRoot) throws NamingException {

		DirContext context = ((Partitionable)impl).getPartition(schemaRoot);
		if (context instanceof PartitionDirContextWrappable)
			return (DirContext)partitionFactory.getContextInstance(context);
		else
			return context;
	}

	public DirContext getPartition(Name schemaRoot) throws NamingException {

		DirContext context = ((Partitionable)impl).getPartition(schemaRoot);
		if (context instanceof PartitionDirContextWrappable)
			return (DirContext)partitionFactory.getContextInstance(context);
		else
			return context;
	}
}
