/*
 * Presents a file server as a JNDI directory context. The constructor takes the session from the
 * environment, binds references for the Bindery, NCPExtensions and FileSystem children, and
 * registers five attribute value objects keyed by upper-cased ID. Each c_ operation called by the
 * ComponentDirContext framework answers an empty name for this object itself and hands any other
 * name to resolveNext, which resolves the child and has the continuation repeat the operation
 * there. Filter searches test only this object's attributes through searchObject. Write operations
 * all go through notSupported, and the module and time methods call a calls service fetched from
 * the session on each use.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.rfc1960.Rfc1960Parser;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.FlatNameParser;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.StaticAttributeValue;
import com.novell.utility.naming.directory.StaticSchemaContext;
import com.novell.utility.naming.spi.ReferenceFactory;
import com.sun.jndi.toolkit.ctx.ComponentDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidSearchFilterException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.spi.NamingManager;

/**
 * JNDI DirContext implementation for the Fileserver
 * Service holon in the JNDI tree.
 *
 */
public class ServerDirContext extends ComponentDirContext
	implements Referenceable, NWServer {

	/** Parser for the naming conventions of Server */
	private FlatNameParser parser;

	/** Environment variables */
	private Hashtable environment;

	/** Child contexts bound within this NetWare Server */
	private Hashtable bindings = new Hashtable();

	/** Values for the attributes within the server object */
	private Hashtable attributeValues = new Hashtable();

	/** Session for this context */
	private Session session;


	/** Name of this NetWare Server */
	private String serverName;

	/**
	 * Root of the schema for this server object.  The following are returned from this pointer
	 * <blockquote>
	 *  ClassDefinition
	 *		Server
	 *		    Attributes
	 *  AttributeDefinition
	 *		ServerDescription
	 *		ServerVersions
	 *		ServerDiagnostics
	 *		ServerCounts
	 *		ServerLoginStatus
	 * </blockquote>
	 * @see com.novell.service.server.ServerSchemaContext
	 */
	private ServerSchemaContext schema;


	/**
	 * Builds a new Server object
	 * @param env The environment for this context
	 */
	protected ServerDirContext(Hashtable env)
		throws NamingException, SessionException, RemoteException {

		// The environment must already hold a Session under this key, as ServerObjectFactory
		// arranges; without one the getDomainName call below fails with a NullPointerException.
		session = (Session)env.get("java.naming.session");

		// The table is kept as given, not copied, so addToEnvironment and removeFromEnvironment
		// change it in place, and getReference and c_listBindings see those changes.
		environment = env;

		// The domain name becomes the server name used by getNameInNamespace, the lazily built
		// name parser and the schema tree.
		this.serverName = session.getDomainName();

		/*
		 * Setup the references of child console operators for JNDI
		 */
		schema = new ServerSchemaContext("[Root]", true, serverName);

		// The children get a clone taken here, so properties added to this context later do not
		// appear in childEnv.
		ReferenceFactory f;
		/* Build a clone of themain environment for the children */
		Hashtable childEnv = (Hashtable)environment.clone();

		/*
		 *  [Bindery Console Operator]
		 */
		f = new com.novell.service.bindery.ReferenceFactoryImpl();
		// c_lookup matches binding keys exactly and case-sensitively, so a lookup of bindery finds
		// nothing while Bindery does.
		bindings.put("Bindery", f.createReference(childEnv));

		/*
		 * [NCP Extensions Console Operator]
		 */
		f = new com.novell.service.ncpext.ReferenceFactoryImpl();
		bindings.put("NCPExtensions", f.createReference(childEnv));

		/*
		 * [Filesystem Console Operator]
		 */
		f = new com.novell.service.file.nw.naming.ReferenceFactoryImpl();
		bindings.put("FileSystem", f.createReference(childEnv));



		/*
		 * Setup the values for the attributes of this server object
		 */


		// versions
		StaticAttributeValue attr;

		attr = new ServerVersionsImpl(session);
		// Keys are upper-cased IDs because c_getAttributes and searchObject upper-case the
		// requested ID before looking it up, which makes attribute names case-insensitive:
		// serverversions and ServerVersions both reach the same entry. If two values had the same
		// ID, only the later one would remain.
		attributeValues.put(attr.getID().toUpperCase(), attr);

		// description
		attr = new ServerDescriptionImpl(session);
		attributeValues.put(attr.getID().toUpperCase(), attr);

		// counts
		attr = new ServerCountsImpl(session);
		attributeValues.put(attr.getID().toUpperCase(), attr);

		// diagnostics
		attr = new ServerDiagnosticsImpl(session);
		attributeValues.put(attr.getID().toUpperCase(), attr);

		// login status
		attr = new ServerLoginStatusImpl(session);
		attributeValues.put(attr.getID().toUpperCase(), attr);


	}


	/**
	 * @see javax.naming.Context#getNameInNamespace
	 */
	public String getNameInNamespace() throws NamingException {
		// Returns only the server name, with no parent path prefixed.
		return serverName;
	}


	/*
	 * -------------------- Reading Operations --------------------
	 */

	/**
	 * Contiuation for a look up operation on a Server object.  If
	 * <B>c_lookup</B> is called with an empty name, it returns itself,
	 * otherwise, it will match the name to a child binding and return
	 * the object it refers to.
	 *
	 * @param name <b>Name</b> of object to lookup
	 * @param cont Continuation
	 *
	 * @return Object requested
	 */
	protected Object c_lookup(Name name, Continuation cont)
		throws NamingException {
		/* If the name passed to the context is empty - this is me */
		if(name.isEmpty()) {
			// Success is recorded before returning, so the framework treats the lookup as finished
			// at this context.
			cont.setSuccess();
			return this;
		}

		try {
			// The entire remaining name is turned into one string and must equal a binding key
			// exactly.
			Object value = bindings.get(name.toString());
			// NamingManager turns a stored Reference into a live object, using a fresh copy of the
			// environment each time. The result is not stored back, so every lookup builds a new
			// child object.
			if(value instanceof Reference) {
				value = NamingManager.getObjectInstance(value, null, null,
					getEnvironment());
			}

			if(value != null) {
				cont.setSuccess();
				return value;
			}

			// This NameNotFoundException is itself caught just below and wrapped again. Callers
			// therefore always get a NameNotFoundException whose root cause is either this one or
			// the factory failure.
			throw new NameNotFoundException();

		} catch(Exception e) {
			// Recording this context and name lets fillInException add resolved-name details to
			// the exception before it is thrown.
			cont.setError(this, name);
			NamingException e1 = new NameNotFoundException();
			e1.setRootCause(e);
			throw cont.fillInException(e1);
		}
	}


	/**
	 * Context for lookupLink operation.  Since links are not supported,
	 * this is the same as <b>c_lookup</b>
	 *
	 * @param name Name of object to lookup
	 * @param cont Continuation
	 *
	 * @return Object requested
	 */
	protected Object c_lookupLink(Name name, Continuation cont)
		throws NamingException {
		return c_lookup(name, cont);
	}


	/**
	 * Context for <b>list</b> operation.  If made with an empty string, this
	 * returns an enumeration of the child bindings of the current server
	 * object, otherwise, the operation continues in the child context
	 * named in the path provided.
	 *
	 * @param name Name to list
	 * @param cont Continuation
	 *
	 * @return enumeration of <b>NameClassPair</b>
	 */
	protected NamingEnumeration c_list(Name name, Continuation cont)
		throws NamingException {
		if(name.isEmpty()) {
			cont.setSuccess();
			// Lists the three child names registered in the constructor.
			return new ServerNameClassEnumerator(bindings);
		} else
			return (NamingEnumeration)resolveNext(name, cont);
	}


	/**
	 * Context for <b>listBindings</b> operation.  If made with an empty string,
	 * this returns an enumeration of the child bindings of the current server
	 * object, otherwise, the operation continues in the child context named
	 * in the path provided.
	 *
	 * @param name Name to list
	 * @param cont Continuation
	 *
	 * @return enumeration of <b>Binding</b>
	 */

	protected NamingEnumeration c_listBindings(Name name, Continuation cont)
		throws NamingException {
		if(name.isEmpty()) {
			cont.setSuccess();
			// The enumerator gets the bindings and this context's own environment table, not a
			// copy.
			return new ServerBindingEnumerator(
				bindings,
				environment);
		} else
			return (NamingEnumeration)resolveNext(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */

	protected void c_bind(Name name, Object obj, Continuation cont) 
		throws NamingException {
		notSupported(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected void c_rebind(Name name, Object obj, Continuation cont) 
		throws NamingException {
		notSupported(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected void c_unbind(Name name, Continuation cont) 
		throws NamingException {
		notSupported(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected void c_rename(Name oldname, Name newname, Continuation cont) 
		throws NamingException {
		notSupported(oldname, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */

	protected void c_destroySubcontext(Name name, Continuation cont) 
		throws NamingException {
		notSupported(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected Context c_createSubcontext(Name name, Continuation cont) 
		throws NamingException {
		// notSupported always throws, so this cast never runs and only satisfies the return type;
		// the same holds for the DirContext variant further down.
		return (Context)notSupported(name, cont);
	}


	/**
	 * Context for getting the parser
	 *
	 * @param name The name of the sub context to return the parser for
	 * @param cont The continuation
	 *
	 * @return The <b>NameParser</b> for a Server name
	 *
	 * @see javax.naming.Context#getNameParser
	 */
	protected NameParser c_getNameParser(Name name, Continuation cont)
		throws NamingException {
		if(name.isEmpty()) {
			// The parser is built once, on first use, and then reused. Its name is server+
			// followed by the server name, for example server+FS1 for a server named FS1. A
			// non-empty name is forwarded to the child, which supplies the parser.
			if(parser == null) {
				parser = new FlatNameParser(
					new StringBuffer("server+")
					.append(this.serverName).toString());
			}
			return parser;
		}
		return (NameParser)resolveNext(name, cont);
	}


	/**
	 * Context for adding an environment property
	 *
	 * @param propName Property Name
	 * @param propVal Property Value
	 *
	 * @return The previous value of the property, or null
	 */
	public Object addToEnvironment(String propName, Object propVal)
		throws NamingException {
		// The shared environment table changes in place; Hashtable rejects a null name or value
		// with a NullPointerException.
		return environment.put(propName,propVal);
	}


	/**
	 * Context for removing an environment property
	 *
	 * @param propName Property Name
	 *
	 * @return The value that was removed, or null
	 */
	public Object removeFromEnvironment(String propName)
		throws NamingException {
		return environment.remove(propName);
	}


	/**
	 * Called to get the environment for this object.
	 *
	 * @return A copy of the environment
	 */
	public Hashtable getEnvironment() throws NamingException {
		// The copy is shallow: its keys and values, such as the session, are the same objects this
		// context uses.
		return (Hashtable)environment.clone();
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected DirContext c_createSubcontext(Name name, Attributes attrs, 
		Continuation cont) throws NamingException {
		return (DirContext)notSupported(name, cont);
	}


	/**
	 * Context for <b>getAttributes</b> method - will return all
	 * attributes when <b>attrIds</b> array is null
	 *
	 * @param name Name of the object, empty for this server
	 * @param attrIds An array of attributes to list, null if they are to
	 *                be returned.
	 * @param cont Continuation
	 *
	 * @return Attribute set
	 */
	protected Attributes c_getAttributes(Name name, String[] attrIds, 
		Continuation cont) throws NamingException {
		if(name.isEmpty()) {

			Attributes attrSet = new NAttributes(true);
			// A null list returns every registered attribute. Otherwise each requested ID is
			// upper-cased and looked up, and unknown IDs are skipped without error. For example,
			// {"serverversions", "Foo"} yields only the ServerVersions attribute, and an empty
			// array yields an empty set.
			if(attrIds == null) {
				Enumeration e = attributeValues.elements();
				while(e.hasMoreElements()) {
					StaticAttributeValue a
						= (StaticAttributeValue)e.nextElement();
					// Each call builds a new Attribute from the stored value object.
					attrSet.put(a.buildAttribute());
				}
			} else {
				for(int i = 0; i < attrIds.length; i++) {
					StaticAttributeValue a;
					if((a = (StaticAttributeValue) 
						attributeValues.get(
							attrIds[i].toUpperCase())) != null)
						attrSet.put(a.buildAttribute());
				}
			}
			cont.setSuccess();
			return attrSet;
		} else {
			return (Attributes)resolveNext(name, cont);
		}
	}


	/*
	 * -------------------- Writting Operations --------------------
	 */

	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected void c_modifyAttributes(Name name, int mod_op, Attributes attrs, 
		Continuation cont) throws NamingException {
		// An empty name still fails as unsupported; a non-empty name is forwarded so that the
		// child context decides.
		if(name.isEmpty()) {
			notSupported(name, cont);
		} else
			resolveNext(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected void c_modifyAttributes(Name name, ModificationItem[] mods, 
		Continuation cont) throws NamingException {
		if(name.isEmpty()) {
			notSupported(name, cont);
		} else
			resolveNext(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */
	protected void c_bind(Name name, Object obj, Attributes attrs, 
		Continuation cont) throws NamingException {
		notSupported(name, cont);
	}


	/**
	 * Not implemented - returns <b>OperationNotSupportException</b>
	 * @see javax.naming.OperationNotSupportedException
	 */

	protected void c_rebind(Name name, Object obj, Attributes attrs, 
		Continuation cont) throws NamingException {
		notSupported(name, cont);
	}


	/*
	 * -------------------- Directory and Searching Operations --------------------
	 */

	/**
	 * Searching this server by matching attributes returns an empty
	 * enumeration; for a non-empty name the search continues in the
	 * named child context.
	 *
	 * @param name Subcontext to search
	 * @param attributes Attributes to match
	 * @param attrIds Attributes to return
	 * @param cont Continuation
	 *
	 * @return An enumeration of search results
	 */
	protected NamingEnumeration c_search(Name name, Attributes attributes, 
		String[] attrIds, Continuation cont) throws NamingException {
		if(name.isEmpty()) {
			cont.setSuccess();
			return new com.novell.utility.naming.directory.SearchEnumerator();
		} else
			return (NamingEnumeration)resolveNext(name, cont);
	}


	/**
	 * Searches this Server with an RFC 1960 filter without filter
	 * arguments. In this case, as in all NetWare objects, there is no
	 * hierarchy, so search does not recurse within the current server.
	 * If <b>cons</b> is null, an empty enumeration is returned.
	 *
	 * @param name Subcontext to search
	 * @param filter RFC 1960 conform filtering string
	 * @param cons Controls for the filter
	 *
	 * @return An enumeration of search results with the attributes
	 * requested
	 *
	 * @see com.novell.service.rfc1960.Rfc1960Parser
	 * @see javax.naming.directory.InvalidSearchFilterException
	 */
	protected NamingEnumeration c_search(Name name, String filter, 
		SearchControls cons, Continuation cont) throws NamingException
	{
		if(name.isEmpty()) {
			// Delegates to the variant below with filterArgs set to null.
			return c_search(name, filter, null, cons, cont);
		} else
			return (NamingEnumeration)resolveNext(name, cont);
	}


	/**
	 * Searches this Server with an RFC 1960 filter. In this case, as in
	 * all NetWare objects, there is no hierarchy, so search does not
	 * recurse within the current server; only the server object itself
	 * can match. If <b>cons</b> is null or the scope is one level, an
	 * empty enumeration is returned.
	 *
	 * @param name Subcontext to search
	 * @param filter RFC 1960 conform filtering string
	 * @param filterArgs Arguments for the filter string
	 * @param cons Controls for the filter
	 *
	 * @return An enumeration of search results with the attributes
	 * requested
	 *
	 * @see com.novell.service.rfc1960.Rfc1960Parser
	 * @see javax.naming.directory.InvalidSearchFilterException
	 */
	protected NamingEnumeration c_search(Name name, String filter, 
										 Object[] filterArgs,
										 SearchControls cons, 
										 Continuation cont) 
		throws NamingException {
		if(name.isEmpty()) {
			try {
				if(cons != null) {
					// OBJECT_SCOPE and SUBTREE_SCOPE take this branch, and both test just this
					// object. A null cons or ONELEVEL_SCOPE falls through to the empty enumeration
					// below.
					if(cons.getSearchScope() != SearchControls.ONELEVEL_SCOPE) {

						/*
						 * Only the server object itself can match; a one
						 * level search has no children to return.
						 */
						Rfc1960Parser parser = new Rfc1960Parser(filter);
						// Holds at most one result, this server object.
						Vector searchVec = new Vector();

						SearchResult searchObj = searchObject(parser, cons, 
																filterArgs);
						if(searchObj != null) {
							searchVec.addElement(searchObj);
						}

						cont.setSuccess();
						return new com.novell.utility.naming.directory.
							SearchEnumerator(searchVec);

					}
				}
				cont.setSuccess();
				return new com.novell.utility.naming.directory.
					SearchEnumerator();
			} catch(IllegalArgumentException e) {
				cont.setError(this, name);
				NamingException e1 = new InvalidSearchFilterException();
				e1.setRootCause(e);
				throw cont.fillInException(e1);
			} catch(NamingException e) {
				cont.setError(this, name);
				throw cont.fillInException(e);
			}
		} else
			return (NamingEnumeration)resolveNext(name, cont);
	}


	/**
	 * Returns the root of the schema for this server object, or continues
	 * in the named child context.
	 *
	 * @param name Subcontext whose schema is requested
	 * @param cont Continuation
	 *
	 * @return The schema context
	 */
	protected DirContext c_getSchema(Name name, Continuation cont)
		throws NamingException {
		if(name.isEmpty()) {
			cont.setSuccess();
			// The same schema tree built in the constructor is returned on every call.
			return schema;
		} else
			return (DirContext)resolveNext(name, cont);
	}


	/**
	 * Returns a context holding the Server class definition from the
	 * schema, or continues in the named child context.
	 *
	 * @param name Subcontext whose class definition is requested
	 * @param cont Continuation
	 *
	 * @return A context containing the class definition
	 */

	protected DirContext c_getSchemaClassDefinition(Name name,
		Continuation cont) throws NamingException {
		if(name.isEmpty()) {
			// we need to get an actual pointer here as specified in the schema

			DirContext t = (DirContext)
				((DirContext)schema.lookup("ClassDefinition"))
					.lookup("Server");

			// The Server definition is wrapped in a new single-binding StaticSchemaContext named
			// [Root], built afresh on each call.
			Binding[] bindArr = new Binding[1];
			// The binding records the runtime class of the found definition, which the schema tree
			// builds as a ServerSchemaDefContext.
			bindArr[0] = new Binding("Server",  t.getClass().getName(), t);
					StaticSchemaContext cd
				= new StaticSchemaContext("[Root]", bindArr);

			cont.setSuccess();
			return cd;
		} else
			return (DirContext)resolveNext(name, cont);
	}


	/**
	 * Not implemented, does nothing.
	 */
	public void close() throws NamingException {
		/* Does nothing.. */
	}


	/*
	 * --------------------------- Utilities --------------------------- 
	 */

	/**
	 * Returns a reference object to this Service object
	 *
	 * @return Reference to this object
	 */
	public Reference getReference(){
		try {
			// The reference is built from this context's own environment table. Because the method
			// declares no checked exceptions, a failure comes back as null rather than as an
			// exception.
			ReferenceFactoryImpl rf = new ReferenceFactoryImpl();
			return rf.createReference(environment);
		} catch(NamingException e) {
			return null;
		}
	}
	
	/**
	 * Utility routine to resolve out of the current context and continue to the 
	 * next context
	 *
	 * @param name Name to complete search
	 * @param cont Continuation
	 *
	 * @return Always null; the result comes from the next context
	 */
	private Object resolveNext(Name name, Continuation cont)
		throws NamingException {
		// c_lookup either returns the child object or throws NameNotFoundException. setContinue
		// then records that object and the name, so the framework repeats the original operation
		// in the child.
		Object next = c_lookup(name, cont);
		if(next != null) {
			cont.setContinue(next, name, this);
		}
		return null;
	}


	/**
	 * Returns error that method is not supported
	 */
	private Object notSupported(Name name, Continuation cont)
		throws NamingException {
		// setError records where resolution stopped, and fillInException adds that to the
		// exception. The method always throws; its Object return type only lets callers write
		// return notSupported(...).
		cont.setError(this, name);
		throw cont.fillInException(new OperationNotSupportedException());
	}


	/**
	 * Returns function scope search result to operator
	 *
	 * @param parser The parser with the objectfilter
	 * @param cons The controls for the search
	 * @param filterArgs replacement args
	 *
	 * @return A search result or null if the filter did not match
	 */
	private SearchResult searchObject(Rfc1960Parser parser, SearchControls
									  cons, Object[] filterArgs)
		throws NamingException {
		try {
			StaticAttributeValue attr;
			// Each filter component is tested on its own and its outcome is handed back to the
			// parser, which combines them; compared() then gives the overall verdict for this
			// object.
			while(parser.hasMoreElements()) {
				// The flag is reset for each component, so a component naming an attribute this
				// server does not have counts as false.
				boolean result = false;
				SearchStringComponent filter 
					= parser.next();

				if((attr = (StaticAttributeValue)attributeValues.get(
					filter.getAttributeId().toUpperCase())) != null) {


					// A component with a replacement operand takes its value from filterArgs at
					// the component's index. For example, index 2 with two arguments throws
					// ArrayIndexOutOfBoundsException, which is turned into
					// InvalidSearchFilterException below.
					if(filter.operandReplacement()) {
						filter.setReplacementObject(
							filterArgs[filter.getReplacementIndex()]);
					}

					result = attr.compare(filter);
				}
				parser.setCompareResult(filter, result);
			}

			if(parser.compared()) {
				// A match yields one result with an empty relative name and this class name. The
				// object itself is included only when the controls ask for it. The attributes are
				// read from this context using the controls' returning attribute list, where null
				// means all attributes.
				return new SearchResult(
					"", 
					this.getClass().getName(), 
					(cons.getReturningObjFlag() ? this : null), 
					getAttributes(
									"", 
									cons.getReturningAttributes())
							  );
			} else {
				return null;
			}
		} catch(ArrayIndexOutOfBoundsException e) {
			throw new InvalidSearchFilterException();
		}
	}


	/**
	 * This method instructs the remote NetWare Server to load a NetWare Loadable Module (NLM).
	 * @param nlmName The name of the NLM to be loaded
	 * @exception NSIException See the ExceptionCodes interface in this package for
	 * possible reason codes and their descriptions.
	 * @see com.novell.service.jncp.NSIException
	 * @see com.novell.service.jncp.ExceptionCodes
	 */
	public void loadNLM(String nlmName) throws NSIException
	{
		try
		{
			// The calls service is looked up from the session by a fixed service key on every
			// call. Any failure, whether in the lookup, the cast or the call, is rethrown as an
			// NSIException built from it.
			CallsService callsService
				= (CallsService)session.getService(
					"com.novell.service.session.xplat.CallsService.4461766964");
			callsService.loadNLM(nlmName);
		}
		catch(Exception e)
		{
			throw NSIExceptionBuilder.build(e);
		}
		return;
	}

	/**
	 * This method instructs the remote NetWare Server to unload a NetWare Loadable Module (NLM).
	 * @param nlmName The name of the loadable module to be unloaded
	 * @exception NSIException See the ExceptionCodes interface in this package for
	 * possible reason codes and their descriptions.
	 * @see com.novell.service.jncp.NSIException
	 * @see com.novell.service.jncp.ExceptionCodes
	 */
	public void unloadNLM(String nlmName) throws NSIException
	{
		try
		{
			// Uses the same service lookup and error wrapping as loadNLM.
			CallsService callsService
				= (CallsService)session.getService(
					"com.novell.service.session.xplat.CallsService.4461766964");
			callsService.unloadNLM(nlmName);
		}
		catch(Exception e)
		{
			throw NSIExceptionBuilder.build(e);
		}
		return;
	}

	/**
	 * This method requests the NetWare Server's system time.
	 * @return Date and time of this server
	 * @exception NSIException See the ExceptionCodes interface in this package for
	 * possible reason codes and their descriptions.
	 * @see com.novell.service.jncp.NSIException
	 * @see com.novell.service.jncp.ExceptionCodes
	 */
	public Calendar getTime() throws NSIException
	{
		Calendar fsDate;
		try
		{
			// The one-element array is an out-parameter; the service fills index 0 with the raw
			// date and time bytes.
			Object parms[] = new Object[1];
			CallsService callsService
				= (CallsService)session.getService(
					"com.novell.service.session.xplat.CallsService.4461766964");
			callsService.getFileServerDateAndTime(parms);

			// As the set call below shows, the bytes are read as year offset from 1900, month 1 to
			// 12, day, hour of day, minute and second. For example, {99, 3, 15, 14, 30, 0} becomes
			// 15 March 1999 14:30:00, with 3 mapped to Calendar.MARCH.
			byte dateTime[] = (byte[])parms[0];
			// Starts from the current time in the default time zone; set then overwrites the six
			// fields listed above.
			fsDate = Calendar.getInstance();
			// values outside 1 - 12 are passed through unchanged
			int month = dateTime[1];

			switch(dateTime[1])
			{
				case 1:
					month = Calendar.JANUARY;
					break;
				case 2:
					month = Calendar.FEBRUARY;
					break;
				case 3:
					month = Calendar.MARCH;
					break;
				case 4:
					month = Calendar.APRIL;
					break;
				case 5:
					month = Calendar.MAY;
					break;
				case 6:
					month = Calendar.JUNE;
					break;
				case 7:
					month = Calendar.JULY;
					break;
				case 8:
					month = Calendar.AUGUST;
					break;
				case 9:
					month = Calendar.SEPTEMBER;
					break;
				case 10:
					month = Calendar.OCTOBER;
					break;
				case 11:
					month = Calendar.NOVEMBER;
					break;
				case 12:
					month = Calendar.DECEMBER;
					break;
			}

			// Only the year byte is masked to 0 to 255, so the year ranges from 1900 to 2155; the
			// other bytes are used as signed values.
			fsDate.set(1900 + ((int)dateTime[0] & 0xFF),
				month,
				dateTime[2],
				dateTime[3],
				dateTime[4],
				dateTime[5]);
		}
		catch(Exception e)
		{
			throw NSIExceptionBuilder.build(e);
		}
		return fsDate;
	}



	/**
	 * This method sets the NetWare Server's system time. Years before 1980
	 * or after 2079 are rejected. Use the getTime method to determine that
	 * the Calendar object value is accepted by the NetWare Server.
	 * @param fsDate The Calendar object representing the date and time to be set
	 * @exception NSIException See the ExceptionCodes interface in this package for
	 * possible reason codes and their descriptions.
	 * @see com.novell.service.jncp.NSIException
	 * @see com.novell.service.jncp.ExceptionCodes
	 */
	public void setTime(Calendar fsDate) throws NSIException
	{
		// For example, a date in 2024 gives y = 124, inside the accepted 80 to 179 range, while
		// 1979 gives 79 and is rejected.
		int y, m, d, h, i, s;
		try
		{
			// NCP takes the year as an offset from 1900
			y = fsDate.get(Calendar.YEAR) - 1900;

			// Make sure we don't get a year lower than 1980 or higher than 2079
			if (y < 80 || y > 179)
				throw NSIExceptionBuilder.build(34870);

			// Calendar months are zero-based, and the switch converts them to 1 to 12; for
			// example, Calendar.MARCH (2) becomes 3.
			m = fsDate.get(Calendar.MONTH);

			switch(m)
			{
				case Calendar.JANUARY:
					m = 1;
					break;
				case Calendar.FEBRUARY:
					m = 2;
					break;
				case Calendar.MARCH:
					m = 3;
					break;
				case Calendar.APRIL:
					m = 4;
					break;
				case Calendar.MAY:
					m = 5;
					break;
				case Calendar.JUNE:
					m = 6;
					break;
				case Calendar.JULY:
					m = 7;
					break;
				case Calendar.AUGUST:
					m = 8;
					break;
				case Calendar.SEPTEMBER:
					m = 9;
					break;
				case Calendar.OCTOBER:
					m = 10;
					break;
				case Calendar.NOVEMBER:
					m = 11;
					break;
				case Calendar.DECEMBER:
					m = 12;
					break;
			}

			// Day of month, hour in 24-hour form, minute and second are sent unchanged.
			d = fsDate.get(Calendar.DAY_OF_MONTH);
			h = fsDate.get(Calendar.HOUR_OF_DAY);
			i = fsDate.get(Calendar.MINUTE);
			s = fsDate.get(Calendar.SECOND);

			CallsService callsService
				= (CallsService)session.getService(
					"com.novell.service.session.xplat.CallsService.4461766964");
			callsService.setFileServerDateAndTime(y,m,d,h,i,s);
		}
		catch(Exception e)
		{
			// The NSIException thrown for an out-of-range year is also caught here and passed
			// through NSIExceptionBuilder.build once more.
			throw NSIExceptionBuilder.build(e);
		}
		return;
	}


}
