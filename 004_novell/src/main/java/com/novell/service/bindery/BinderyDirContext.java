/*
 * Root directory context of a bindery naming tree, built on the JNDI toolkit's atomic context so
 * the toolkit splits composite names and this class handles one flat component at a time. Child
 * objects are named "{name}+{hex type}"; lookup, rename, delete and create parse that form, call
 * the server through the calls service held by the BinderyEnvironment, and wrap found objects in
 * the BinderyObjectDirContext subclass chosen by createObject. Listing and root-level search are
 * driven by enumerators over every object, while attribute and search calls on a named child look
 * it up and forward with an empty name. Failures mark the Continuation and throw the exception it
 * fills in.
 */
package com.novell.service.bindery;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerErrors;
import com.novell.utility.naming.FlatNameParser;
import com.novell.utility.naming.directory.SearchEnumerator;
import com.novell.utility.naming.directory.SearchFilterFactory;
import com.sun.jndi.toolkit.ctx.AtomicDirContext;
import com.sun.jndi.toolkit.ctx.Continuation;
import com.sun.jndi.toolkit.ctx.StringHeadTail;

import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InvalidAttributesException;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class BinderyDirContext extends AtomicDirContext implements Referenceable
{

	/**
	 * Static, so one parser instance is shared by every context; a_getNameParser hands it out and
	 * c_parseComponent uses it.
	 */
	private static NameParser nameParser = new FlatNameParser();

	/**
	 * Source of the session and calls service for every server call; each object made by
	 * createObject is given a separate BinderyEnvironment built from this one.
	 */
	protected BinderyEnvironment environment;

	public BinderyDirContext(BinderyEnvironment environment)
	{
		this.environment = environment;
	}

	/**
	 * Chooses the context class from objectType alone: types 3, 8 and 10 get the queue subclass, 4
	 * the server subclass, 632 the tree subclass, and any other value the plain
	 * BinderyObjectDirContext. The other arguments go to the chosen constructor.
	 */
	public BinderyObjectDirContext createObject(String objectLabel, int objectType, int objectID, int objectFlags, int objectProperties, int objectSecurity)
			throws NamingException
	{
		BinderyObjectDirContext objectContext = null;

		switch (objectType)
		{
			case 3:
			case 8:
			case 10:
				objectContext = new QueueBinderyObjectDirContext(this.environment, objectLabel, objectID, objectType, objectSecurity, objectProperties, objectFlags);
				break;
			case 4:
				objectContext = new ServerBinderyObjectDirContext(this.environment, objectLabel, objectID, objectType, objectSecurity, objectProperties, objectFlags);
				break;
			case 632: // 0x278
				objectContext = new TreeBinderyObjectDirContext(this.environment, objectLabel, objectID, objectType, objectSecurity, objectProperties, objectFlags);
				break;
			default:
				objectContext = new BinderyObjectDirContext(this.environment, objectLabel, objectID, objectType, objectSecurity, objectProperties, objectFlags);
				break;
		}

		// Replaces the environment the constructor stored with a new BinderyEnvironment made from
		// this context's, so the child does not hold this context's environment object.
		objectContext.environment = new BinderyEnvironment(this.environment);
		return objectContext;
	}

	public String getNameInNamespace()
			throws NamingException
	{
		// The root has a fixed name in the namespace that does not depend on the session or
		// server.
		return "[Root]";
	}

	public Object addToEnvironment(String propName, Object o)
			throws NamingException
	{
		return this.environment.addToEnvironment(propName, o);
	}

	public Object removeFromEnvironment(String propName)
			throws NamingException
	{
		return this.environment.removeFromEnvironment(propName);
	}

	public Hashtable getEnvironment()
			throws NamingException
	{
		return this.environment.getEnvironment(true);
	}

	public void close()
			throws NamingException
	{
	}

	/**
	 * An empty or single-component parse returns the whole string as head with a null tail;
	 * otherwise the head is the first component and the tail the rest, rebuilt by
	 * CompoundName.toString. A parse failure is recorded against the full name.
	 */
	protected StringHeadTail c_parseComponent(String name, Continuation cont)
			throws NamingException
	{
		try
		{
			CompoundName cname = (CompoundName) nameParser.parse(name);

			if (cname.isEmpty() || cname.size() == 1)
				return new StringHeadTail(name, null);

			return new StringHeadTail(cname.getPrefix(1).toString(), cname.getSuffix(1).toString());
		}
		catch (NamingException e)
		{
			cont.setError(this, name);
			throw cont.fillInException(e);
		}
	}

	protected Object a_lookup(String name, Continuation cont)
			throws NamingException
	{
		// An empty name refers to this root context itself.
		if (name.length() == 0)
		{
			cont.setSuccess();
			return this;
		}

		// lastIndexOf lets the object name itself contain '+': "A+B+4" splits into name "A+B" and
		// type 4. A name with no '+' carries no type and is rejected.
		int ndx = name.lastIndexOf("+");
		if (ndx < 0)
		{
			cont.setError(this, name);
			throw cont.fillInException(new InvalidNameException());
		}

		IntegerBuffer objFlag;
		IntegerBuffer objSecurity;
		IntegerBuffer objectHasProperties;
		IntegerBuffer objectID;
		Integer id;
		BinderyObjectDirContext objectCtx = null;

		objFlag = new IntegerBuffer(0);
		objSecurity = new IntegerBuffer(0);
		objectHasProperties = new IntegerBuffer(0);
		objectID = new IntegerBuffer(0);

		try
		{
			StringBuffer objectNameTemp = new StringBuffer();
			IntegerBuffer objectType2 = new IntegerBuffer(0xffffffff);

			String objectName = new String(name.substring(0, ndx));
			// The suffix is hexadecimal, so "FS1+4" gives type 4 and "Q+a" gives 10. A suffix that
			// is not valid hex throws NumberFormatException, which the generic catch below wraps.
			id = Integer.valueOf(name.substring(ndx + 1), 16);
			Integer objectType3 = new Integer(BinderyUtil.byteswapID(id.intValue()));

			try
			{
				// Any NSIException from the scan, including the one for an absent object, is
				// turned into NameNotFoundException for the full name.
				this.environment.getCallsService().scanObject(objectName, objectType3.intValue(), objectType2, objectNameTemp, objFlag, objSecurity, objectHasProperties, objectID);
			}
			catch (NSIException e)
			{
				NamingException n = new NameNotFoundException(name);
				n.setRootCause(e);
				cont.setError(this, name);
				throw cont.fillInException(n);
			}

			// id, the type parsed from the name, is the argument createObject's switch selects on.
			objectCtx = createObject(objectName, id.intValue(), objectType2.intValue(), objSecurity.intValue(), objectID.intValue(), objectHasProperties.intValue());
		}
		catch (NamingException e)
		{
			cont.setError(this, name);
			throw cont.fillInException(e);
		}
		catch (Exception e)
		{
			// Anything else, such as a NumberFormatException from a bad hex suffix, becomes a
			// NamingException with the original as root cause.
			cont.setError(this, name);
			NamingException n = new NamingException();
			n.setRootCause(e);
			throw cont.fillInException(n);
		}
		if (objectCtx == null)
		{
			cont.setError(this, name);
			throw cont.fillInException(new NameNotFoundException());
		}
		cont.setSuccess();
		return objectCtx;
	}

	protected Object a_lookupLink(String name, Continuation cont)
			throws NamingException
	{
		// Links are not distinguished here; lookupLink behaves exactly like lookup.
		return a_lookup(name, cont);
	}

	protected NamingEnumeration a_list(Continuation cont)
			throws NamingException
	{
		cont.setSuccess();
		return new BinderyObjectNCEnumerator(this.environment);
	}

	protected NamingEnumeration a_listBindings(Continuation cont)
			throws NamingException
	{
		cont.setSuccess();
		// The bindings enumerator gets this context so it can reach the environment and build each
		// object through createObject.
		return new BinderyObjectBEnumerator(this);
	}

	protected void a_bind(String atomicName, Object obj, Continuation cont)
			throws NamingException
	{
		// bind, rebind and unbind without attributes always fail with
		// OperationNotSupportedException through notSupported.
		notSupported(cont);
	}

	protected void a_rebind(String atomicName, Object obj, Continuation cont)
			throws NamingException
	{
		notSupported(cont);
	}

	protected void a_unbind(String atomicName, Continuation cont)
			throws NamingException
	{
		notSupported(cont);
	}

	/**
	 * Only the object name changes: the new name loses any "+suffix" and the type always comes
	 * from the old name, so renaming "A+4" to "B+7" renames A to B and keeps type 4.
	 */
	protected void a_rename(String oldAtomicName, Name newName, Continuation cont)
			throws NamingException
	{
		String objName;
		Integer objID;
		String newContextName;
		String newObjName;
		Integer newObjID;

		if (isEmpty(oldAtomicName))
		{
			cont.setError(this, oldAtomicName);
			throw cont.fillInException(new InvalidNameException());
		}

		// check for old name must be type-ID string
		int ndx = oldAtomicName.lastIndexOf("+");
		if (ndx == -1)
		{
			cont.setError(this, oldAtomicName);
			throw cont.fillInException(new InvalidNameException());
		}

		// objName is old name, objID is old ID
		objName = new String(oldAtomicName.substring(0, ndx));
		// A non-hex suffix throws NumberFormatException from here, before the try block below.
		objID = Integer.valueOf(oldAtomicName.substring(ndx + 1), 16);

		newContextName = newName.toString();

		// newObjName is new objName without any "+" suffix, newObjID keeps the old ID
		ndx = newContextName.lastIndexOf("+");
		if (ndx == -1)
			newObjName = newContextName;
		else
			newObjName = new String(newContextName.substring(0, ndx));

		newObjID = new Integer(objID.intValue());

		// rename object
		try
		{
			// Any failure of the server call is wrapped in a NamingException reported against
			// newName.
			this.environment.getCallsService().renameObject(objName, newObjName, BinderyUtil.byteswapID(newObjID.intValue()));
		}
		catch (Exception e)
		{
			cont.setError(this, newName);
			NamingException n = new NamingException();
			n.setRootCause(e);
			throw cont.fillInException(n);
		}
	}

	/**
	 * Deletes the object named "{name}+{hex type}"; deleting an object that does not exist counts
	 * as success, so repeating the call does not fail.
	 */
	protected void a_destroySubcontext(String name, Continuation cont)
			throws NamingException
	{
		String objectName;
		Integer objectID;

		Exception nsi = null;

		// make sure name is in {name}+{ID} format
		int ndx = name.lastIndexOf("+");
		if (ndx == -1)
		{
			cont.setError(this, name);
			throw cont.fillInException(new InvalidNameException());
		}

		// take name from 0 to ndx of {name}+{ID} format
		objectName = new String(name.substring(0, ndx));
		// take name from ndx+1 of {name}+{ID} format
		objectID = Integer.valueOf(name.substring(ndx + 1), 16);

		// destroy object using BinderyListCalls, ignore the error if it does not exist
		try
		{
			this.environment.getCallsService().deleteObject(objectName, BinderyUtil.byteswapID(objectID.intValue()));
		}
		catch (Exception e)
		{
			nsi = e;
			if (e instanceof NSIException)
			{
				// NWE_BIND_NO_SUCH_OBJ clears nsi so nothing is thrown; every other failure is
				// wrapped with its root cause.
				if (((NSIException) e).getCCode() == ServerErrors.NWE_BIND_NO_SUCH_OBJ)
				{
					// object doesn't exist so we are done
					nsi = null;
				}
			}
			if (nsi != null)
			{
				cont.setError(this, name);
				NamingException n = new NamingException();
				n.setRootCause(nsi);
				throw cont.fillInException(n);
			}
		}
	}

	protected Context a_createSubcontext(String atomicName, Continuation cont)
			throws NamingException
	{
		// Only the attributed form below creates objects; this one always throws, so the return is
		// never reached.
		notSupported(cont);
		return null;
	}

	protected NameParser a_getNameParser(Continuation cont)
			throws NamingException
	{

		cont.setSuccess();
		return nameParser;
	}

	protected Attributes a_getAttributes(String atomicName, String[] attrIDs, Continuation cont)
			throws NamingException
	{

		// The root has no attributes of its own, so an empty name yields an empty set whose IDs
		// ignore case.
		if (atomicName.equals(""))
		{
			cont.setSuccess();
			return new BasicAttributes(true);
		}
		else
		{
			// a_lookup settles the continuation for the child, which is then asked for its own
			// attributes with an empty name.
			BinderyObjectDirContext tempContext = (BinderyObjectDirContext) a_lookup(atomicName, cont);
			return tempContext.a_getAttributes("", attrIDs, cont);
		}
	}

	protected void a_modifyAttributes(String atomicName, int mod_op, Attributes attrs, Continuation cont)
			throws NamingException
	{

		// The root's attributes cannot be modified; a named child is looked up and the change
		// forwarded to it with an empty name.
		if (atomicName.equals(""))
		{
			cont.setError(this, atomicName);
			throw cont.fillInException(new OperationNotSupportedException());
		}
		BinderyObjectDirContext tempContext = (BinderyObjectDirContext) a_lookup(atomicName, cont);
		tempContext.a_modifyAttributes("", mod_op, attrs, cont);
	}

	protected void a_modifyAttributes(String atomicName, ModificationItem[] mods, Continuation cont)
			throws NamingException
	{

		// Same rule as the single-operation form above.
		if (atomicName.equals(""))
		{
			cont.setError(this, atomicName);
			throw cont.fillInException(new OperationNotSupportedException());
		}
		BinderyObjectDirContext tempContext = (BinderyObjectDirContext) a_lookup(atomicName, cont);
		tempContext.a_modifyAttributes("", mods, cont);
	}

	protected void a_bind(String atomicName, Object obj, Attributes attrs, Continuation cont)
			throws NamingException
	{
		notSupported(cont);
	}

	protected void a_rebind(String atomicName, Object obj, Attributes attrs, Continuation cont)
			throws NamingException
	{
		notSupported(cont);
	}

	protected DirContext a_createSubcontext(String atomicName, Attributes attrs, Continuation cont)
			throws NamingException
	{
		if (atomicName.length() == 0)
		{
			// name is zero length which is non-conforming
			cont.setError(this, atomicName);
			throw cont.fillInException(new InvalidNameException());
		}

		DirContext newContext = null;
		String objectName = new String();
		int Type = 0;
		int ID = 0;
		int Flags = 0;
		BinderyObjectClassDefContext classContext = new BinderyObjectClassDefContext();

		// Get at dynamic name and type if name is {dynamic name}+{type}

		int ndx = atomicName.lastIndexOf("+");
		// ndx > 0, so a name without '+' or starting with '+' is used whole as the object name and
		// Type stays 0 unless the Bindery Type attribute sets it. "PRN+3" gives name "PRN" and
		// Type 3.
		if (ndx > 0)
		{
			objectName = new String(atomicName.substring(0, ndx));
			Type = Integer.valueOf(atomicName.substring(ndx + 1), 16).intValue();
		}
		else
			objectName = new String(atomicName); // get object name

		// Check for required type, security and dynamic values in attrs

		Attribute tempAttr = null;

		boolean missingTypeAttrVal = false;
		// A nonzero hex suffix takes precedence; the Bindery Type attribute is read only when the
		// suffix gave 0, and its first value must then be an Integer. The type counts as missing
		// when neither source gives it.
		tempAttr = attrs.get(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.TYPE_NAME]);
		if (tempAttr == null)
		{
			if (Type == 0)
				missingTypeAttrVal = true;
		}
		else
		{
			if (Type == 0)
			{
				try
				{
					Type = ((Integer) tempAttr.getAll().nextElement()).intValue();
				}
				catch (NoSuchElementException ne1)
				{
					missingTypeAttrVal = true;
				}
			}
		}

		boolean missingSecurityAttrVal = false;
		// Security is mandatory and its first Integer value becomes Flags, the last argument to
		// the server's createObject.
		tempAttr = attrs.get(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.SECURITY_NAME]);
		if (tempAttr == null)
			missingSecurityAttrVal = true;
		else
		{
			try
			{
				Flags = ((Integer) tempAttr.getAll().nextElement()).intValue();
			}
			catch (NoSuchElementException ne1)
			{
				missingSecurityAttrVal = true;
			}
		}

		boolean missingDynamicAttrVal = false;
		// Dynamic is mandatory and may be an Integer or a Boolean; true becomes 1 and false 0,
		// stored in ID. A value of any other class leaves ID at 0.
		tempAttr = attrs.get(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.DYNAMIC_NAME]);
		if (tempAttr == null)
			missingDynamicAttrVal = true;
		else
		{
			try
			{
				Object obj = tempAttr.getAll().nextElement();
				if (obj instanceof Integer)
					ID = ((Integer) obj).intValue();
				else
				{
					if (obj instanceof Boolean)
						ID = ((Boolean) obj).booleanValue() ? 1 : 0;
				}
			}
			catch (NoSuchElementException ne1)
			{
				missingDynamicAttrVal = true;
			}
		}

		// All missing names are reported together: with only Security and Dynamic absent the
		// message is " Security Dynamic", with all three "Bindery Type Security Dynamic".
		if ((missingTypeAttrVal) || (missingSecurityAttrVal) || (missingDynamicAttrVal))
		{
			// build string of missing attribute names and throw
			// InvalidAttributesException
			StringBuffer attrNamesTemp = new StringBuffer();
			if (missingTypeAttrVal)
			{
				attrNamesTemp.append(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.TYPE_NAME]);
			}
			if (missingSecurityAttrVal)
			{
				attrNamesTemp.append(" ").append(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.SECURITY_NAME]);
			}
			if (missingDynamicAttrVal)
			{
				attrNamesTemp.append(" ").append(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.DYNAMIC_NAME]);
			}
			InvalidAttributesException ia = new InvalidAttributesException(attrNamesTemp.toString());

			cont.setError(this, atomicName);
			throw cont.fillInException(ia);
		}

		// the bindery calls take the byte-swapped type
		int objectID = BinderyUtil.byteswapID(Type);
		try
		{
			this.environment.getCallsService().createObject(objectName, objectID, ID, Flags);
		}
		catch (NSIException nsi)
		{
			if (nsi.getCCode() == ServerErrors.NWE_BIND_OBJ_ALREADY_EXISTS) // 35310
			{
				// The name is already in use. Throw a NameAlreadyBoundException.
				cont.setError(this, objectName);
				// An existing object maps to NameAlreadyBoundException reported against the bare
				// objectName; any other server code becomes a generic NamingException carrying the
				// cause.
				throw cont.fillInException(new NameAlreadyBoundException());
			}
			else
			{
				NamingException e2 = new NamingException();
				cont.setError(this, atomicName);
				e2.setRootCause(nsi);
				throw cont.fillInException(e2);
			}
		}
		catch (Exception e)
		{
			// Failures that are not NSIException are wrapped the same way.
			NamingException e2 = new NamingException();
			cont.setError(this, atomicName);
			e2.setRootCause(e);
			throw cont.fillInException(e2);
		}
		// if object creation succeeds
		// get a reference to the newly created context
		newContext = (DirContext) a_lookup(new String(objectName + "+" + Integer.toHexString(Type)), cont);

		// also build up a list of all other attributes to be modified
		BasicAttributes rest = new BasicAttributes(true);
		// Every attribute except Bindery Type, Security and Dynamic, compared case-insensitively,
		// is gathered for a follow-up add on the new object.
		for (NamingEnumeration e = attrs.getAll(); e.hasMoreElements();)
		{
			Attribute attr = (Attribute) e.next();
			String attr_id = attr.getID().toUpperCase();
			if ((attr_id.equals(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.TYPE_NAME].toUpperCase())) || (attr_id.equals(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.SECURITY_NAME].toUpperCase())) || (attr_id.equals(BinderyObjectClassDefContext.attrNames[BinderyObjectClassDefContext.DYNAMIC_NAME].toUpperCase())))
			{
				// already used when creating the object
			}
			else
				rest.put(attr);
		}

		// if there are still attributes to change
		// add attributes to the new object
		if (rest.size() > 0)
		{
			// The new context was looked up as objectName plus "+" plus Type in hex, e.g. "PRN+a"
			// for type 10; if this add fails the object already exists on the server.
			newContext.modifyAttributes("", DirContext.ADD_ATTRIBUTE, rest);
		}
		return newContext;
	}

	protected NamingEnumeration a_search(Attributes matchingAttributes, String[] attributesToReturn, Continuation cont)
			throws NamingException
	{
		Vector results;
		SearchControls searchCtls;
		String filterExpr;
		Object[] filterArgs;

		// With no matching attributes every object matches: each binding is asked for the
		// requested attributes and returned under its binding name.
		if ((matchingAttributes == null) || (matchingAttributes.size() == 0))
		{
			results = new Vector();
			NamingEnumeration e = listBindings("");
			while (e.hasMoreElements())
			{
				Binding b = (Binding) e.next();
				Attributes atts = ((DirContext) b.getObject()).getAttributes("", attributesToReturn);
				results.addElement(new SearchResult(b.getName(), b.getClassName(), null, atts));
			}

			cont.setSuccess();
			return new SearchEnumerator(results);
		}

		// Otherwise the attribute set becomes a filter expression with arguments, searched from
		// the root by the filter form below.
		SearchFilterFactory sf = new SearchFilterFactory(matchingAttributes);
		searchCtls = new SearchControls();
		searchCtls.setReturningAttributes(attributesToReturn);
		filterExpr = sf.getExpression();
		filterArgs = sf.getArgs();
		return a_search("", filterExpr, filterArgs, searchCtls, cont);
	}

	protected NamingEnumeration a_search(String name, String filter, Object[] filterArgs, SearchControls cons, Continuation cont)
			throws NamingException
	{
		BinderyObjectDirContext context;

		// An empty name searches below the root; any other name is looked up and the search
		// forwarded to that object with an empty name.
		if (isEmpty(name)) {
			if (cons == null)
				cons = new SearchControls();
			Vector answer;

			int timeLimit = cons.getTimeLimit();
			long endTime = 0;
			boolean isTimeLimit = false;
			long countLimit = cons.getCountLimit();
			boolean isCountLimit = (countLimit != 0);
			int searchScope = cons.getSearchScope();
			if (timeLimit != 0) {
				endTime = System.currentTimeMillis() + timeLimit;
				isTimeLimit = true;
			}
			try
			{
				answer = new Vector();
				// The root itself is never returned, so an object-scope search gives an empty
				// enumeration.
				if (searchScope == SearchControls.OBJECT_SCOPE) {
					cont.setSuccess();
					return new SearchEnumerator();
				}
				else {
					// for all searches below, use a minimally-filled copy of "cons"
					int limitedScope = (searchScope == SearchControls.ONELEVEL_SCOPE) ? 0 : searchScope;
					SearchControls limitedCons = new SearchControls(
						limitedScope,
						countLimit,
						timeLimit,
						cons.getReturningAttributes(), // careful: non-cloned reference
						cons.getReturningObjFlag(),
						cons.getDerefLinkFlag());

					NamingEnumeration<Binding> contexts = a_listBindings(cont);
					while (contexts.hasMoreElements()) {
						// Before each child the remaining time is recomputed and handed down; once
						// the deadline passes the remaining children are skipped.
						if (isTimeLimit) {
							long timeLeft = endTime - System.currentTimeMillis();
							if (timeLeft <= 0)
								break;
							limitedCons.setTimeLimit((int)timeLeft); // truncate cast
						}
						// countLimit drops by one per result gathered, so the next child receives
						// only what remains: a limit of 5 with 3 hits from the first child gives
						// the second a limit of 2, and reaching the limit stops the loop.
						if (isCountLimit) {
							if (countLimit <= 0)
								break;
							limitedCons.setCountLimit(countLimit);
						}

						Binding target = contexts.next();
						String targetName = target.getName();
						DirContext targetContext = (DirContext) target.getObject();
						NamingEnumeration<SearchResult> answers = targetContext.search("", filter, filterArgs, limitedCons);
						while (answers.hasMoreElements()) {
							SearchResult next = answers.next();
							String nextName = next.getName();
							// Child results are relative to the child; composeName joins them with
							// the child's binding name so they are relative to this root.
							next.setName(composeName(nextName, targetName));
							answer.addElement(next);
							if (isCountLimit) {
								countLimit--;
							}
						}
					}
					cont.setSuccess();
					return new SearchEnumerator(answer);
				}
			}
			catch (NamingException e)
			{
				cont.setError(this, name);
				throw cont.fillInException(e);
			}
		}

		context = (BinderyObjectDirContext) a_lookup(name, cont);
		return context.a_search("", filter, filterArgs, cons, cont);
	}

	protected NamingEnumeration a_search(String name, String filterExpr, SearchControls cons, Continuation cont)
			throws NamingException
	{
		// A filter string without arguments is the argument form with null arguments.
		return a_search(name, filterExpr, null, cons, cont);
	}

	protected DirContext a_getSchema(Continuation cont)
			throws NamingException
	{
		// A new schema context is built on every call.
		BinderySchemaContext schema = new BinderySchemaContext();
		cont.setSuccess();
		return schema;
	}

	protected DirContext a_getSchemaClassDefinition(Continuation cont)
			throws NamingException
	{
		// No class definition is offered for the root.
		cont.setError(this, "");
		throw cont.fillInException(new OperationNotSupportedException());
	}

	public Reference getReference()
			throws NamingException
	{

		Hashtable environmentProperties;

		try
		{
			// The session's domain name becomes PROVIDER_URL, the only property placed in the
			// reference's environment.
			String ipAddress = this.environment.getSession().getDomainName();

			environmentProperties = new Properties();
			environmentProperties.put(Context.PROVIDER_URL, ipAddress);

			return (new ReferenceFactoryImpl()).createReference(environmentProperties);
		}
		catch (Exception e)
		{
			// Any failure, including one reaching the session, is wrapped as the root cause.
			NamingException n = new NamingException();
			n.setRootCause(e);
			throw n;
		}
	}

	private void notSupported(Continuation cont)
			throws NamingException
	{
		// Shared by every unsupported operation; it always throws, reporting an empty name.
		cont.setError(this, "");
		throw cont.fillInException(new OperationNotSupportedException());
	}

}
