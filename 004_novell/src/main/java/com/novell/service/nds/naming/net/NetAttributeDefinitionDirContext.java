/*
 * A schema context for one attribute definition, exposing the flags, syntax id, lower and upper
 * limits, and ASN.1 id of a NetAttrInfo as five single-valued attributes. Both modification entry
 * points fail with OperationNotSupportedException after setting the continuation error.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAttrInfo;
import com.novell.service.nds.NdsAttributeDefinition;
import com.novell.service.nds.NdsAttributeDefinitionInfo;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.SchemaAttribute;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.SingleValueAttribute;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

public class NetAttributeDefinitionDirContext
	extends NetSchemaDefinitionDirContext
	implements NdsAttributeDefinition, SchemaAttribute {

	private static Vector attrItemsAttrIDs = new Vector();

	static {
		attrItemsAttrIDs.addElement("Flags");
		attrItemsAttrIDs.addElement("Syntax ID");
		attrItemsAttrIDs.addElement("Lower Limit");
		attrItemsAttrIDs.addElement("Upper Limit");
		attrItemsAttrIDs.addElement("ASN1Name");
	}

	private NetAttrInfo attrInfo;

	protected NetAttributeDefinitionDirContext(
		String distinguishedName,
		NetAttrInfo attrInfo,
		NetEnvironment environment)
		throws NamingException {
		super(distinguishedName, "Schema Attribute", environment);
		this.attrInfo = attrInfo;
	}

	protected Attributes c_getAttributes(Name name, String[] attrIDs, Continuation cont)
		throws NamingException {

		// Copies only the requested ids that exist; unknown ids are skipped without error. An
		// empty array gives an empty set, and null gives every attribute.
		if (attrIDs != null) {
			Attribute attr;
			Attributes allAttr = getAttributes();
			Attributes retAttr = new NAttributes( true);

			for (int i = 0; i < attrIDs.length; ++i) {
				if ((attr = allAttr.get(attrIDs[i])) != null) {
					retAttr.put(attr);
				}
			}
			return retAttr;
		}
		else {
			return getAttributes();
		}
	}

	protected void schema_modifyAttributes(ModificationItem[] mods, Continuation cont)
		throws NamingException {
		// The remaining name is set to an empty string, since the error concerns this context
		// itself.
		cont.setError(this, "");
		throw cont.fillInException(new OperationNotSupportedException());
	}

	public void schema_modifyAttributes(
		int newSyntaxID,
		Attributes attrToModify,
		Continuation cont)
		throws NamingException {
		cont.setError(this, "");
		throw cont.fillInException(new OperationNotSupportedException());
	}

	/**
	 * Recreates an equivalent context from the same name, attribute info and environment.
	 */
	protected Object getInstance() throws NamingException {
		return NetSchemaDirContext.factory.getContextInstance(
			getDistinguishedName(),
			attrInfo,
			environment);
	}

	protected Hashtable getAttrItems() throws NamingException {
		// Always throws; attributes come from getAttributes instead.
		throw new NamingException();
	}

	/**
	 * Rebuilt on each call from attrInfo, so each call returns a new set of the five attributes.
	 */
	protected Attributes getAttributes() throws NamingException {
		Attributes attrs = new NAttributes(true);
		attrs.put(new SingleValueAttribute("Flags", new NdsInteger(attrInfo.getFlags())));
		attrs.put(
			new SingleValueAttribute("Syntax ID", new NdsInteger(attrInfo.getSyntaxID())));
		attrs.put(
			new SingleValueAttribute("Lower Limit", new NdsInteger(attrInfo.getLowerLimit())));
		attrs.put(
			new SingleValueAttribute("Upper Limit", new NdsInteger(attrInfo.getUpperLimit())));
		attrs.put(
			new SingleValueAttribute("ASN1Name", new NdsOctetString(attrInfo.getASN1ID())));
		return attrs;
	}

	/**
	 * Returns the stored NetAttrInfo itself, which the return type shows is an
	 * NdsAttributeDefinitionInfo.
	 */
	public NdsAttributeDefinitionInfo getAttributeInfo() throws NSIException {
		return attrInfo;
	}
}
