/*
 * One class definition of the tree's schema; its attributes (flags, ASN.1 name, super classes,
 * containment classes, naming, mandatory and optional attributes) come from the class information
 * read from the server. The definition can't be modified through this context.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetClassInfo;
import com.novell.service.nds.NdsClassDefinition;
import com.novell.service.nds.NdsClassDefinitionInfo;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.SchemaClass;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.SingleValueAttribute;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Hashtable;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.ModificationItem;

/**
 * Read-only view of one schema class definition. Its attributes are rebuilt from the NetClassInfo
 * on each request, and both modify forms are refused.
 */
public class NetClassDefinitionDirContext
	extends NetSchemaDefinitionDirContext
	implements NdsClassDefinition, SchemaClass {

	/**
	 * Set once by the constructor; it supplies every attribute value and getClassInfo's result.
	 */
	private NetClassInfo classInfo;

	protected NetClassDefinitionDirContext(
		String distinguishedName,
		NetClassInfo classInfo,
		NetEnvironment environment)
		throws NamingException {
		// "Schema Class" is the same class name the class container lists for these entries.
		super(distinguishedName, "Schema Class", environment);
		this.classInfo = classInfo;
	}

	protected Attributes c_getAttributes(Name name, String[] attrIDs, Continuation cont)
		throws NamingException {
		// The name argument is ignored; the attributes are always this definition's own.
		Attributes allAttr = getAttributes();
		// Null IDs mean all attributes. An ID that isn't present is skipped, so unknown IDs yield
		// an empty set rather than an error.
		if (attrIDs == null)
			return allAttr;
		Attributes retAttr = new NAttributes(true);
		Attribute attr;
		for (int i = 0; i < attrIDs.length; ++i) {
			if ((attr = allAttr.get(attrIDs[i])) != null)
				retAttr.put(attr);
		}
		return retAttr;
	}

	protected void schema_modifyAttributes(ModificationItem[] mods, Continuation cont)
		throws NamingException {
		// Reports failure at this context with an empty remaining name, then throws
		// OperationNotSupportedException filled in from the continuation.
		cont.setError(this, "");
		throw cont.fillInException(new OperationNotSupportedException());
	}

	protected void schema_modifyAttributes(int mod_op, Attributes attrs, Continuation cont)
		throws NamingException {
		// Same refusal for the attribute-set form of modify.
		cont.setError(this, "");
		throw cont.fillInException(new OperationNotSupportedException());
	}

	/**
	 * Asks the shared factory for a context with this DN and the same class info.
	 */
	protected Object getInstance() throws NamingException {
		return NetSchemaDirContext.factory.getContextInstance(
			getDistinguishedName(),
			classInfo,
			environment);
	}

	/**
	 * Always throws; this context builds its attributes in getAttributes instead.
	 */
	protected Hashtable getAttrItems() throws NamingException {
		throw new NamingException();
	}

	/**
	 * A null array gives an attribute with no values, so the ID is still present in the result.
	 */
	private static Attribute listAttribute(String id, String[] values) {
		Attribute attr = new BasicAttribute(id);
		for (int i = 0; values != null && i < values.length; i++)
			attr.add(values[i]);
		return attr;
	}

	protected Attributes getAttributes() throws NamingException {
		Attributes attrs = new NAttributes(true);
		// Flags and the ASN.1 name are single-valued; the class and attribute lists below are
		// multi-valued.
		attrs.put(new SingleValueAttribute(ATTR_FLAGS, new NdsInteger(classInfo.getClassFlags())));
		attrs.put(new SingleValueAttribute(ATTR_ASN1NAME, new NdsOctetString(classInfo.getASN1ID())));
		attrs.put(listAttribute(ATTR_OBJECT_SUPER_CLASSES, classInfo.getSuperClasses()));
		attrs.put(listAttribute(ATTR_OBJECT_CONTAINMENT_CLASSES, classInfo.getContainmentClasses()));
		attrs.put(listAttribute(ATTR_OBJECT_NAMING_ATTRIBUTES, classInfo.getNamingAttributes()));
		attrs.put(listAttribute(ATTR_OBJECT_MANDATORY_ATTRIBUTES, classInfo.getMandatoryAttributes()));
		attrs.put(listAttribute(ATTR_OBJECT_OPTIONAL_ATTRIBUTES, classInfo.getOptionalAttributes()));
		return attrs;
	}

	/**
	 * Returns the held info object itself.
	 */
	public NdsClassDefinitionInfo getClassInfo() throws NSIException {
		return classInfo;
	}
}
