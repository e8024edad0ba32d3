/*
 * Exposes the read-only NetWare file system schema for attribute definitions as a JNDI DirContext
 * with two levels: a root context built by the one-argument constructor, and one leaf context per
 * definition type built by the two-argument constructor. A non-empty name passed to list,
 * listBindings, lookup, getAttributes or getNameParser goes to objectFromName. That method maps
 * the whole name to a type index through typeFromName and then builds the answer for the request.
 * Each leaf holds a syntax name, a type class name and a list of implemented interfaces, which
 * getAttributes turns into attributes. Every binding, modification, search and schema call throws,
 * and all contexts made here share one FSEnvironment instance.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.NamingEnumerator;
import com.novell.utility.naming.directory.NAttributes;

import java.util.Hashtable;

import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

/**
 * Implemented <code>DirContext</code> to provide the schema attribute
 * definitions of the NetWare file system.
 * 
 * @see DirContext
 * @see Context
 */

public class SchemaAttrDef implements DirContext {
	/**
	 * Type codes for the two-argument constructor; objectFromName passes the position found by
	 * typeFromName as this code, so the order of SchemaADNCEnumerator.names must match these
	 * values (position 2 builds a trustee definition).
	 */
	public static final int DEI_ATTRDEF = 0x00000000;

	public static final int EA_ATTRDEF = 0x00000001;

	public static final int TL_ATTRDEF = 0x00000002;

	public static final int DSI_ATTRDEF = 0x00000003;

	public static final int VI_ATTRDEF = 0x00000004;

	public static final int VU_ATTRDEF = 0x00000005;

	public static final int VR_ATTRDEF = 0x00000006;

	public static final int EFR_ATTRDEF = 0x00000007;

	private String[] nodesAttrIds;

	/**
	 * True only for the root context from the one-argument constructor; it decides whether an
	 * empty name lists the definitions or nothing, and whether getAttributes returns an empty set.
	 */
	private boolean staticSchemaTree = true;

	/**
	 * Stays -1 for the root; otherwise holds the type code given to the constructor, even if that
	 * code matches no case.
	 */
	private int contextType = -1;

	private String distinguishedName;

	/**
	 * Syntax name, type class name and implemented interface names stay null for the root and for
	 * any type code outside 0 to 7; getAttributes skips each one that is null.
	 */
	private String syntaxName;

	private String attributeType;

	private String[] implemented;

	/**
	 * Shared by reference with every context, parser and enumerator this class creates, so
	 * environment changes made through one are seen by the others.
	 */
	private FSEnvironment environment;

	/**
	 * Builds the root context of the attribute-definition tree; contextType stays -1 and the type
	 * fields stay null.
	 */
	public SchemaAttrDef(FSEnvironment environment) {
		this.environment = environment;
		distinguishedName = "Attributes";
	}

	/**
	 * Builds a leaf for one definition; the switch fills the fields getAttributes reports, and
	 * every known type lists java.io.Serializable as its one implemented interface.
	 */
	public SchemaAttrDef(int type, FSEnvironment environment) {
		this(environment);
		staticSchemaTree = false;
		contextType = type;
		switch (contextType) {
		case DEI_ATTRDEF:
			syntaxName = "Entry Information Definition";
			attributeType = "com.novell.service.file.nw.DirectoryEntryInformation";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case EA_ATTRDEF:
			syntaxName = "Extended Attribute Definition";
			attributeType = "com.novell.service.file.nw.ExtendedAttribute";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case TL_ATTRDEF:
			syntaxName = "Trustee Definition";
			attributeType = "com.novell.service.file.nw.Trustee";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case DSI_ATTRDEF:
			syntaxName = "Directory Space Information Definition";
			attributeType = "com.novell.service.file.nw.DirectorySpaceInformation";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case VI_ATTRDEF:
			syntaxName = "Volume Information Definition";
			attributeType = "com.novell.service.file.nw.VolumeInformation";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case VU_ATTRDEF:
			syntaxName = "Volume Utilization Definition";
			attributeType = "com.novell.service.file.nw.VolumeUtilization";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case VR_ATTRDEF:
			syntaxName = "Volume Restriction Definition";
			attributeType = "com.novell.service.file.nw.VolumeRestriction";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		case EFR_ATTRDEF:
			syntaxName = "Effective Rights Definition";
			attributeType = "com.novell.service.file.nw.EffectiveRights";
			implemented = new String[1];
			implemented[0] = new String("java.io.Serializable");
			break;
		}
		// Built after the switch so it can use syntaxName; for the trustee type it becomes
		// Attributes/Trustee Definition.
		distinguishedName = new StringBuffer("Attributes").append("/").append(
				syntaxName).toString();
	}

	public int getContextType() {
		return contextType;
	}

	public String getNameInNamespace() throws NamingException {

		// Always throws, so callers cannot obtain a full name for any node of this tree.
		throw new OperationNotSupportedException();
	}

	/**
	 * Lists subcontexts of this object.
	 * 
	 * @param name
	 *            The name of the context to list.
	 * @return NamingEnumeration of the names and the objects' classes.
	 * @exception NamingException
	 *                if the name does not name a context or any other naming
	 *                exception occurs.
	 */
	public NamingEnumeration list(String name) throws NamingException {
		NamingEnumeration result = null;
		// A named request goes through objectFromName, which throws NameNotFoundException for an
		// unknown name; only an empty or null name lists this context itself.
		if ((name != null) && (name.length() != 0)) {
			result = (NamingEnumeration) objectFromName(name, Schema.NCP_OBJECT, environment);
		} else if (staticSchemaTree) { // the static tree lists the attribute
			// definitions; a single definition has
			// no subcontexts.
			result = new SchemaADNCEnumerator();
		} else {
			result = new NamingEnumerator();
		}
		return result;
	}

	/**
	 * Lists subcontexts of this object.
	 * 
	 * @param name
	 *            The name of the context to list.
	 * @return NamingEnumeration of the names and the objects' classes.
	 * @exception NamingException
	 *                if the name does not name a context or any other naming
	 *                exception occurs.
	 */
	public NamingEnumeration list(Name name) throws NamingException {
		// Uses the string form of the Name, so a multi-component name must equal a definition name
		// as a whole.
		return list(name.toString());
	}

	/**
	 * Lists bindings of this objects subcontexts.
	 * 
	 * @param name
	 *            The name of the context to list.
	 * @return NamingEnumeration of the bindings and the objects' classes.
	 * @exception NamingException
	 *                if the name does not name a context or any other naming
	 *                exception occurs.
	 */
	public NamingEnumeration listBindings(String name) throws NamingException {
		NamingEnumeration result = null;
		if ((name != null) && (name.length() != 0)) {
			// Request type 1 in objectFromName; as with list, a named definition yields a fresh
			// NamingEnumerator rather than bindings of its own.
			result = (NamingEnumeration) objectFromName(name, Schema.BINDING_OBJECT, environment);
		} else if (staticSchemaTree) { // the static tree binds the attribute
			// definitions; a single definition has
			// no subcontexts.
			result = new SchemaADBindingEnumerator(environment);
		} else {
			result = new NamingEnumerator();
		}
		return result;
	}

	/**
	 * Lists bindings of this objects subcontexts.
	 * 
	 * @param name
	 *            The name of the context to list.
	 * @return NamingEnumeration of the bindings and the objects' classes.
	 * @exception NamingException
	 *                if the name does not name a context or any other naming
	 *                exception occurs.
	 */
	public NamingEnumeration listBindings(Name name) throws NamingException {
		return listBindings(name.toString());
	}

	public Object lookup(String name) throws NamingException {
		if ((name != null) && (name.length() != 0)) {
			// A known name produces a new leaf context of that type on each call, so two lookups
			// of one name return distinct objects.
			return objectFromName(name, Schema.LOOKUP_OBJECT, environment);
		}
		// An empty or null name returns this same context.
		return this;
	}

	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	public NameParser getNameParser(String name) throws NamingException {
		NameParser result = null;
		if ((name != null) && (name.length() != 0)) {
			// Even when named, the parser is the same kind as for the empty name; the name only
			// has to exist.
			result = (NameParser) objectFromName(name, Schema.NP_OBJECT, environment);
		} else {
			result = new FileSystemNameParser(environment.getServerName(), true);
		}
		return result;
	}

	public NameParser getNameParser(Name name) throws NamingException {
		return getNameParser(name.toString());
	}

	public String composeName(String name, String prefix)
			throws NamingException {
		// Both strings are parsed as composite names, so with prefix a/b and name c the result is
		// a/b/c.
		return composeName(new CompositeName(name),
				new CompositeName(prefix)).toString();
	}

	public Name composeName(Name name, Name prefix) throws NamingException {
		// Cloning leaves the caller's prefix unchanged while components are appended to the copy.
		Name result = (Name) prefix.clone();
		if (name == null) {
			// A null name returns just a copy of the prefix.
			return result;
		}
		result.addAll(name);
		return result;
	}

	public Hashtable getEnvironment() throws NamingException {
		// Reads and changes go to the shared FSEnvironment rather than to a table kept by this
		// context.
		return environment.getEnvironment(true);
	}

	public Object addToEnvironment(String propName, Object propVal)
			throws NamingException {
		return environment.addToEnvironment(propName, propVal);
	}

	public Object removeFromEnvironment(String propName) throws NamingException {
		return environment.removeFromEnvironment(propName);
	}

	public void bind(String name, Object obj) throws NamingException {
		// The tree is fixed: all binding, renaming and subcontext calls throw
		// OperationNotSupportedException.
		throw new OperationNotSupportedException();
	}

	public void bind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(String name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(Name name, Object obj) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void unbind(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void unbind(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rename(String oldName, String newName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rename(Name oldName, Name newName) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void destroySubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Context createSubcontext(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public Object lookupLink(String name) throws NamingException {
		// No links exist in this tree, so resolving a link is the same as lookup.
		return lookup(name);
	}

	public Object lookupLink(Name name) throws NamingException {
		return lookup(name);
	}

	public void close() throws NamingException {}; // empty implementation

	public Attributes getAttributes(String name) throws NamingException {
		// A null ID array means every attribute of the context is returned.
		return getAttributes(name, null);
	}

	public Attributes getAttributes(Name name) throws NamingException {
		return getAttributes(name.toString(), null);
	}

	public Attributes getAttributes(String name, String[] attrIds)
			throws NamingException {
		Attributes result = null;
		if ((name != null) && (name.length() != 0)) {
			// For a named definition, objectFromName builds that leaf, which then returns its
			// own attributes filtered by attrIds.
			result = ((SchemaAttrDef) objectFromName(name, Schema.LOOKUP_OBJECT, environment)).getAttributes("", attrIds);
		} else {
			result = new NAttributes(true);
			// The root has no attributes of its own and always gets an empty set.
			if (staticSchemaTree)
				return result;
			if (attrIds != null) {
				// Each requested ID is compared, ignoring case, with the attribute names: Syntax
				// Attribute ID yields the syntax name, Type yields the type class name, and
				// Implements yields the interface list; IDs that match nothing are ignored.
				for (int ii = 0; ii < attrIds.length; ii++) {
					if (syntaxName != null && attrIds[ii].equalsIgnoreCase("Syntax Attribute ID")) {
						BasicAttribute aSynId = new BasicAttribute(
								"Syntax Attribute ID");
						aSynId.add(new String(syntaxName));
						result.put(aSynId);
					}
					if (attributeType != null && attrIds[ii].equalsIgnoreCase("Type")) {
						BasicAttribute attrType = new BasicAttribute("Type");
						attrType.add(new String(attributeType));
						result.put(attrType);
					}
					if (attrIds[ii].equalsIgnoreCase("Implements")) {
						BasicAttribute imp = new BasicAttribute("Implements");
						// For a leaf with no interface list, a request for Implements adds
						// nothing.
						if (implemented != null) {
							for (int aa = 0; aa < implemented.length; aa++) {
								imp.add(new String(implemented[aa]));
							}
							result.put(imp);
						}
					}
				}
			} else {
				// Without an ID filter, every non-null field becomes one single-valued attribute,
				// except Implements, which holds one value per interface name.
				if (syntaxName != null) {
					BasicAttribute aSynId = new BasicAttribute(
							"Syntax Attribute ID");
					aSynId.add(new String(syntaxName));
					result.put(aSynId);
				}
				if (attributeType != null) {
					BasicAttribute attrType = new BasicAttribute("Type");
					attrType.add(new String(attributeType));
					result.put(attrType);
				}
				if (implemented != null) {
					BasicAttribute imp = new BasicAttribute("Implements");
					for (int aa = 0; aa < implemented.length; aa++) {
						imp.add(new String(implemented[aa]));
					}
					result.put(imp);
				}
			}
		}
		return result;
	}

	public Attributes getAttributes(Name name, String[] attrIds)
			throws NamingException {
		return getAttributes(name.toString(), attrIds);
	}

	public void modifyAttributes(String name, int mod_op, Attributes attrs)
			throws NamingException {
		// All definitions are read-only, so every form of modifyAttributes throws.
		throw new AttributeModificationException();
	}

	public void modifyAttributes(Name name, int mod_op, Attributes attrs)
			throws NamingException {
		throw new AttributeModificationException();
	}

	public void modifyAttributes(String name, ModificationItem[] mods)
			throws NamingException {
		throw new AttributeModificationException();
	}

	public void modifyAttributes(Name name, ModificationItem[] mods)
			throws NamingException {
		throw new AttributeModificationException();
	}

	public void bind(String name, Object obj, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void bind(Name name, Object obj, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(String name, Object obj, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public void rebind(Name name, Object obj, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext createSubcontext(String name, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext createSubcontext(Name name, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext getSchema(String name) throws NamingException {
		// Schema calls on the schema tree itself are not supported.
		throw new OperationNotSupportedException();
	}

	public DirContext getSchema(Name name) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext getSchemaClassDefinition(String name)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public DirContext getSchemaClassDefinition(Name name)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(String name, Attributes attrs)
			throws NamingException {
		// Searching is not supported at any level of this tree.
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(Name name, Attributes attrs)
			throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(String name, Attributes attrs,
			String[] attributesToReturn) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(Name name, Attributes attrs,
			String[] attributesToReturn) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(String name, String filterExpr,
			SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(Name name, String filterExpr,
			SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(String name, String filterExpr,
			Object[] filterArgs, SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	public NamingEnumeration search(Name name, String filterExpr,
			Object[] filterArgs, SearchControls cons) throws NamingException {
		throw new OperationNotSupportedException();
	}

	/**
	 * Returns the position of the first entry in SchemaADNCEnumerator.names equal to the whole
	 * name, ignoring case, or -1 when none matches; that position is then used directly as a
	 * definition type code.
	 */
	public static int typeFromName(String name) {
		for (int ii = 0; ii < SchemaADNCEnumerator.names.length; ii++) {
			if (SchemaADNCEnumerator.names[ii].equalsIgnoreCase(name))
				return ii;
		}
		return -1;
	}

	/**
	 * Type 0 gives a name-and-class enumeration of the definitions and type 1 a binding
	 * enumeration; any other value throws InvalidNameException.
	 */
	public static Object getEnumeration(int type, FSEnvironment environment)
			throws NamingException {
		Object result = null;

		if (type == Schema.NCP_OBJECT) {
			result = new SchemaADNCEnumerator();
		} else if (type == Schema.BINDING_OBJECT) {
			result = new SchemaADBindingEnumerator(environment);
		} else {
			throw new InvalidNameException();
		}
		return result;
	}

	// requestType: 0 list, 1 listBindings, 2 lookup, 3 getAttributes,
	// 4 getNameParser
	private Object objectFromName(String name, int requestType,
			FSEnvironment environment) throws NamingException {
		Object result = null;

		// The name is checked before the request type, so an unknown name always fails with
		// NameNotFoundException whatever was asked.
		int nodeType = SchemaAttrDef.typeFromName(name);
		if (nodeType == -1) {
			throw new NameNotFoundException();
		}
		switch (requestType) {
		case Schema.NCP_OBJECT:
		case Schema.BINDING_OBJECT:
			// A definition has no children, so listing it by name gives a fresh NamingEnumerator,
			// just as an unnamed leaf does.
			result = new NamingEnumerator();
			break;
		case Schema.LOOKUP_OBJECT:
		case Schema.AS_OBJECT:
			// Lookup and getAttributes both build a leaf for the type; lookup returns the leaf,
			// while getAttributes goes on to read all of its attributes.
			result = new SchemaAttrDef(nodeType, environment);
			if (requestType == Schema.LOOKUP_OBJECT) {
				break;
			}
			result = ((SchemaAttrDef) result).getAttributes("");
			break;
		case Schema.NP_OBJECT:
			result = new FileSystemNameParser(environment.getServerName(), true);
			break;
		default:
			// Unreachable from this class, which only passes request codes 0 to 4.
			throw new InvalidNameException();
		}
		return result;
	}
}
