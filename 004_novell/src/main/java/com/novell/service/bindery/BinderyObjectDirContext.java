/*
 * A bindery object of a server as a DirContext. Its attributes are its properties, each value a
 * BinderyPropertyAttrVal holding the property's data segments; modifying an attribute creates,
 * rewrites or deletes the property. A bindery object has no children, so names below it are
 * refused; queue, server and tree objects (subclasses) lead on to the next naming system.
 */
package com.novell.service.bindery;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerErrors;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.Environment;
import com.novell.utility.naming.FlatNameParser;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Any name other than the empty one is refused, so every operation that succeeds acts on this
 * object alone.
 */
public class BinderyObjectDirContext extends AtomicDirContext
{
	/**
	 * One flat parser is shared by all instances, since names here have no hierarchy.
	 */
	private static NameParser nameParser = new FlatNameParser();

	/**
	 * Built from the environment given to the constructor; every property call reaches the
	 * server's CallsService through it.
	 */
	protected BinderyEnvironment environment;
	/**
	 * The bare object name; together with the type it identifies the object in every property
	 * call.
	 */
	protected String binderyObjectNameOnly;
	protected int binderyObjectID;
	protected int binderyObjectType;
	protected int binderyObjectSecurity;
	protected int binderyObjectHasProperties;
	protected int binderyObjectFlags;

	public BinderyObjectDirContext(Environment environ, String name, int objectID, int objectType,
			int securityEquiv, int objectHasProperties, int objectFlags)
		throws NamingException
	{
		environment = new BinderyEnvironment(environ);
		binderyObjectNameOnly = name;
		binderyObjectID = objectID;
		binderyObjectType = objectType;
		binderyObjectSecurity = securityEquiv;
		binderyObjectHasProperties = objectHasProperties;
		binderyObjectFlags = objectFlags;
	}

	public String getNameInNamespace() throws NamingException
	{
		// Joins the name and the type in hex with a plus, for example an object FS1 of type 4
		// gives FS1+4.
		return binderyObjectNameOnly + "+" + Integer.toHexString(binderyObjectType);
	}

	public Hashtable getEnvironment() throws NamingException
	{
		return environment.getEnvironment(true);
	}

	public Object addToEnvironment(String propName, Object o) throws NamingException
	{
		return environment.addToEnvironment(propName, o);
	}

	public Object removeFromEnvironment(String propName) throws NamingException
	{
		return environment.removeFromEnvironment(propName);
	}

	/**
	 * Does nothing, as the object keeps no open resources of its own.
	 */
	public void close() throws NamingException
	{
	}

	/**
	 * Every CallsService call gets the type through BinderyUtil.byteswapID, never the stored value
	 * directly.
	 */
	private int wireType()
	{
		return BinderyUtil.byteswapID(binderyObjectType);
	}

	/**
	 * Keeps the message of the failure and sets the failure itself as root cause, so callers can
	 * reach the server error.
	 */
	private NamingException wrap(Exception e)
	{
		NamingException ne = new NamingException(e.getMessage());
		ne.setRootCause(e);
		return ne;
	}

	/**
	 * Reads every property of the object (or those named) with all of its value segments.
	 */
	protected Attributes readProperties(String[] attrIDs) throws NamingException
	{
		// Attribute names are matched ignoring case, as with property names in contains.
		Attributes attrs = new BasicAttributes(true);
		try
		{
			CallsService calls = environment.getCallsService();
			// The same sequence buffer is reused for every scanProperty call of this read,
			// starting from NW_FIRST_SCAN_ID.
			IntegerBuffer sequence = new IntegerBuffer(BinderyUtil.NW_FIRST_SCAN_ID);
			while (true)
			{
				// New buffers on each pass keep values of the previous property from carrying
				// over.
				StringBuffer propName = new StringBuffer();
				IntegerBuffer flags = new IntegerBuffer();
				IntegerBuffer security = new IntegerBuffer();
				IntegerBuffer isSet = new IntegerBuffer();
				IntegerBuffer hasValue = new IntegerBuffer();
				try
				{
					calls.scanProperty(binderyObjectNameOnly, wireType(), "*", sequence, propName, flags, security, isSet, hasValue);
				}
				catch (NSIException e)
				{
					// The scan ends only on NWE_BIND_NO_SUCH_PROP; any other server error is
					// rethrown and then wrapped below.
					if (e.getCCode() == ServerErrors.NWE_BIND_NO_SUCH_PROP) // no more properties
						break;
					throw e;
				}
				String name = propName.toString();
				// With attrIDs given, other properties are still scanned but skipped; null keeps
				// every property, while an empty array keeps none.
				if (attrIDs != null && !contains(attrIDs, name))
					continue;
				BinderyPropertyAttrVal value = new BinderyPropertyAttrVal(name, flags.intValue(), security.intValue());
				// Segments are read while the server's more flag stays nonzero, numbered from 1; a
				// property whose hasValue is 0 becomes an attribute with no segments.
				IntegerBuffer more = new IntegerBuffer(hasValue.intValue());
				for (int segment = 1; more.intValue() != 0; segment++)
				{
					byte[] data = new byte[BinderyPropertyDataSegment.SEGMENT_LENGTH];
					IntegerBuffer segFlags = new IntegerBuffer();
					calls.readPropertyValue(binderyObjectNameOnly, wireType(), name, segment, data, more, segFlags);
					value.addDataSegment(new BinderyPropertyDataSegment(data, segment, segFlags.intValue()));
				}
				// Each property becomes one attribute holding one BinderyPropertyAttrVal with all
				// of its segments.
				attrs.put(new BasicAttribute(name, value));
			}
		}
		catch (NSIException e)
		{
			throw wrap(e);
		}
		catch (Exception e)
		{
			// NamingExceptions, such as from the environment, pass through unchanged; any other
			// failure is wrapped.
			if (e instanceof NamingException)
				throw (NamingException)e;
			throw wrap(e);
		}
		return attrs;
	}

	private static boolean contains(String[] ids, String id)
	{
		for (int i = 0; i < ids.length; i++)
			if (ids[i].equalsIgnoreCase(id))
				return true;
		return false;
	}

	/**
	 * Applies one change: ADD and REPLACE (re)write each value given as a property, REMOVE
	 * deletes the property.
	 */
	protected void modifyProperty(int mod_op, Attribute attr) throws NamingException
	{
		try
		{
			CallsService calls = environment.getCallsService();
			String name = attr.getID();
			// REMOVE deletes the whole property, whatever values the attribute carries.
			if (mod_op == DirContext.REMOVE_ATTRIBUTE)
			{
				calls.deleteProperty(binderyObjectNameOnly, wireType(), name);
				return;
			}
			// Each value must be a BinderyPropertyAttrVal; with REPLACE and several values, each
			// pass deletes what the previous one wrote, so only the last remains.
			for (NamingEnumeration e = attr.getAll(); e.hasMore();)
			{
				BinderyPropertyAttrVal value = (BinderyPropertyAttrVal)e.next();
				if (mod_op == DirContext.REPLACE_ATTRIBUTE)
				{
					try
					{
						// Delete failures are ignored so that REPLACE also works when the property
						// does not exist yet.
						calls.deleteProperty(binderyObjectNameOnly, wireType(), name);
					}
					catch (NSIException ignored)
					{
					}
				}
				calls.createProperty(binderyObjectNameOnly, wireType(), name, value.getPropertyFlags(), value.getSecurity());
				int count = value.getNumOfSegs();
				for (int i = 0; i < count; i++)
				{
					BinderyPropertyDataSegment segment = value.getDataSegment(i);
					// Segments are written from number 1 with the more flag set on all but the
					// last, for example three segments go out as 1 and 2 with more, then 3
					// without.
					calls.writePropertyValue(binderyObjectNameOnly, wireType(), name, i + 1, segment.getByteData(), i + 1 < count);
				}
			}
		}
		catch (NSIException e)
		{
			throw wrap(e);
		}
		catch (Exception e)
		{
			if (e instanceof NamingException)
				throw (NamingException)e;
			throw wrap(e);
		}
	}

	/**
	 * The failing name is recorded on the continuation before it fills in the exception it throws.
	 */
	private void notFound(String name, Continuation cont) throws NamingException
	{
		cont.setError(this, name);
		throw cont.fillInException(new NameNotFoundException(name));
	}

	private Object notSupported(String name, Continuation cont) throws NamingException
	{
		cont.setError(this, name);
		throw cont.fillInException(new OperationNotSupportedException());
	}

	/**
	 * The whole remaining name becomes one atomic component with no tail, so a name is never split
	 * into parts here.
	 */
	protected StringHeadTail c_parseComponent(String name, Continuation cont) throws NamingException
	{
		return new StringHeadTail(name, null);
	}

	protected Object a_lookup(String name, Continuation cont) throws NamingException
	{
		// Only the empty name resolves, and it resolves to this object.
		if (!isEmpty(name))
			notFound(name, cont);
		cont.setSuccess();
		return this;
	}

	protected Object a_lookupLink(String name, Continuation cont) throws NamingException
	{
		return a_lookup(name, cont);
	}

	/**
	 * An empty enumeration, as the object has no children to list.
	 */
	protected NamingEnumeration a_list(Continuation cont) throws NamingException
	{
		cont.setSuccess();
		return new SearchEnumerator();
	}

	protected NamingEnumeration a_listBindings(Continuation cont) throws NamingException
	{
		cont.setSuccess();
		return new SearchEnumerator();
	}

	protected void a_bind(String name, Object obj, Continuation cont) throws NamingException
	{
		notSupported(name, cont);
	}

	protected void a_rebind(String name, Object obj, Continuation cont) throws NamingException
	{
		notSupported(name, cont);
	}

	protected void a_unbind(String name, Continuation cont) throws NamingException
	{
		notSupported(name, cont);
	}

	protected void a_destroySubcontext(String name, Continuation cont) throws NamingException
	{
		notSupported(name, cont);
	}

	protected Context a_createSubcontext(String name, Continuation cont) throws NamingException
	{
		// notSupported always throws, so the cast never sees a returned value.
		return (Context)notSupported(name, cont);
	}

	protected void a_rename(String oldname, Name newname, Continuation cont) throws NamingException
	{
		notSupported(oldname, cont);
	}

	protected NameParser a_getNameParser(Continuation cont) throws NamingException
	{
		cont.setSuccess();
		return nameParser;
	}

	/**
	 * Properties are read from the server on every call; nothing is cached between calls.
	 */
	protected Attributes a_getAttributes(String name, String[] attrIDs, Continuation cont) throws NamingException
	{
		if (!isEmpty(name))
			notFound(name, cont);
		Attributes attrs = readProperties(attrIDs);
		cont.setSuccess();
		return attrs;
	}

	protected void a_modifyAttributes(String name, int mod_op, Attributes attrs, Continuation cont) throws NamingException
	{
		if (!isEmpty(name))
			notFound(name, cont);
		// Attributes are applied one at a time, so a failure partway leaves the earlier changes in
		// place.
		for (NamingEnumeration e = attrs.getAll(); e.hasMore();)
			modifyProperty(mod_op, (Attribute)e.next());
		cont.setSuccess();
	}

	protected void a_modifyAttributes(String name, ModificationItem[] mods, Continuation cont) throws NamingException
	{
		if (!isEmpty(name))
			notFound(name, cont);
		for (int i = 0; i < mods.length; i++)
			modifyProperty(mods[i].getModificationOp(), mods[i].getAttribute());
		cont.setSuccess();
	}

	protected void a_bind(String name, Object obj, Attributes attrs, Continuation cont) throws NamingException
	{
		notSupported(name, cont);
	}

	protected void a_rebind(String name, Object obj, Attributes attrs, Continuation cont) throws NamingException
	{
		notSupported(name, cont);
	}

	protected DirContext a_createSubcontext(String name, Attributes attrs, Continuation cont) throws NamingException
	{
		return (DirContext)notSupported(name, cont);
	}

	protected NamingEnumeration a_search(Attributes matchingAttributes, String[] attributesToReturn, Continuation cont) throws NamingException
	{
		// Every wanted attribute must be present and contain each wanted value; an empty
		// matchingAttributes matches, and the only possible result is this object under the empty
		// name.
		Attributes attrs = readProperties(null);
		Vector answer = new Vector();
		boolean match = true;
		for (NamingEnumeration e = matchingAttributes.getAll(); e.hasMore() && match;)
		{
			Attribute wanted = (Attribute)e.next();
			Attribute have = attrs.get(wanted.getID());
			match = have != null;
			for (NamingEnumeration v = wanted.getAll(); match && v.hasMore();)
				match = have.contains(v.next());
		}
		if (match)
			answer.addElement(new SearchResult("", this, attributesToReturn == null ? attrs : readProperties(attributesToReturn)));
		cont.setSuccess();
		return new SearchEnumerator(answer);
	}

	/**
	 * Tests this object against the filter (a search of any scope finds at most the object
	 * itself).
	 */
	protected NamingEnumeration a_search(String name, String filter, Object[] filterArgs, SearchControls cons, Continuation cont) throws NamingException
	{
		if (!isEmpty(name))
			notFound(name, cont);
		Vector answer = new Vector();
		Attributes attrs = readProperties(null);
		if (matches(new Rfc1960Parser(filter), attrs, filterArgs))
		{
			// A null cons or null returning list returns all properties; an empty list returns
			// none.
			String[] ids = cons == null ? null : cons.getReturningAttributes();
			answer.addElement(new SearchResult("", this, ids == null ? attrs : readProperties(ids)));
		}
		cont.setSuccess();
		return new SearchEnumerator(answer);
	}

	/**
	 * A component matches when the object has the property it names (presence) or, for the other
	 * operations, when a value of the property compares as its string form.
	 */
	private static boolean matches(Rfc1960Parser parser, Attributes attrs, Object[] filterArgs) throws NamingException
	{
		// Each component's result is fed back to the parser with setCompareResult, and the parser
		// then yields the result of the whole filter.
		while (parser.hasMoreElements())
		{
			SearchStringComponent component = parser.next();
			Attribute attr = attrs.get(component.getAttributeId());
			boolean result = false;
			if (attr != null)
			{
				int op = component.getOperationType();
				if (op == SearchStringComponent.PRESENT)
					result = true;
				else
				{
					// A component that uses a replacement takes its operand from filterArgs at its
					// index, turned into a string, so a null argument becomes "null".
					String operand = component.operandReplacement()
						? String.valueOf(filterArgs[component.getReplacementIndex()])
						: component.getOperand();
					// One matching value is enough; the loop stops at the first.
					for (NamingEnumeration v = attr.getAll(); v.hasMore() && !result;)
						result = SearchStringComponent.compareString(op, operand, String.valueOf(v.next()), true);
				}
			}
			parser.setCompareResult(component, result);
		}
		return parser.compared();
	}

	protected NamingEnumeration a_search(String name, String filterExpr, SearchControls cons, Continuation cont) throws NamingException
	{
		// The filter is evaluated with no filter arguments.
		return a_search(name, filterExpr, null, cons, cont);
	}

	protected DirContext a_getSchema(Continuation cont) throws NamingException
	{
		cont.setSuccess();
		// A new schema context is made on each call.
		return new BinderySchemaContext();
	}

	protected DirContext a_getSchemaClassDefinition(Continuation cont) throws NamingException
	{
		cont.setSuccess();
		return new BinderyObjectClassDefContext();
	}

	protected Object a_lookup_nns(String name, Continuation cont) throws NamingException
	{
		// A plain bindery object refuses to resolve into a next naming system.
		return notSupported(name, cont);
	}

	protected Object a_resolveIntermediate_nns(String name, Continuation cont) throws NamingException
	{
		return notSupported(name, cont);
	}
}
