/*
 * A JNDI attribute holding directory values, built from a reply buffer, from an attribute record,
 * or from one value. It keeps the syntax id, owning object name and environment so it can resolve
 * the schema contexts for its own definition and for its syntax through the schema context
 * factory.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAttrRecord;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsSyntaxId;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.nds.net.NetAttributeValue;
import com.novell.service.nds.net.NetAttributeValueFactory;
import com.novell.service.nds.net.NetStream;
import com.novell.service.toolkit.jcl.NWInteger;
import com.novell.utility.naming.spi.ContextFactory;

import java.util.Enumeration;

import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

public final class NetAttribute extends BasicAttribute {

	private static NameParser nameParser = new NdsNameParser();

	private static ContextFactory factory = new SchemaContextFactory();

	private static NdsNamingExceptionFactory exceptionFactory =
		new NdsNamingExceptionFactory();

	private int syntaxId;
	private String objectName;
	private NetService service;
	private NetEnvironment environment;

	protected NetAttribute(String objectName, NetEnvironment environment, NetBuffer buffer)
		throws NamingException {
		// Starts with a null id, then sets attrID once the name has been read from the buffer.
		super(null);

		this.objectName = objectName;

		try {

			String level = environment.getObjectAttributeLevel();

			StringBuffer attrName = new StringBuffer();
			NWInteger attrValues = new NWInteger();
			NWInteger syntax = new NWInteger();

			// Reads the attribute header into three out-parameters: name, value count and syntax.
			buffer.getAttrName(attrName, attrValues, syntax);

			attrID = new String(attrName);
			syntaxId = syntax.getValue();
			this.environment = environment;
			service = environment.getService();


			new NetAttributeValueFactory();
			// Values are read only at the OBJECT_ATTRS level; at other levels the attribute keeps
			// its name and syntax but holds no values. With a count of 3, the loop reads three
			// consecutive raw values from the buffer, each decoded by syntax.
			if (level.equals("OBJECT_ATTRS")) {
				int valuesCount = attrValues.getValue();

				while (valuesCount > 0) {
					byte[] rawValue = buffer.getAttributeValue(syntaxId);
					add(
						NetAttributeValueFactory.createValue(
							syntaxId,
							rawValue,
							environment.getSession(),
							environment.getService(),
							objectName,
							attrID));
					--valuesCount;
				}
			}
		}
		catch (NSIException e) {
			// The exception is converted before printing and then rethrown as NamingException.
			NamingException ex = exceptionFactory.getNamingException(e);
			e.printStackTrace();
			throw ex;
		}


	}

	protected NetAttribute(String objectName, NetEnvironment environment, NetAttrRecord attrRecord)
		throws NamingException {
		super(attrRecord.getName());

		this.objectName = objectName;
		syntaxId = attrRecord.getSyntaxId();
		this.environment = environment;
		service = environment.getService();
		NetAttributeValue[] values = attrRecord.getValues();
		// A record with null values gives an attribute with no values.
		if (values != null) {
			for (int i = 0; i < values.length; ++i) {
				// stream values need the session to read their data
				if (syntaxId == 21) {
					((NetStream)values[i]).initialize(environment.getSession(),
													  environment.getService(),
													  objectName,
													  attrRecord.getName(),
													  environment.getBatchSize());
				}
				add(values[i]);
			}
		}
	}

	/**
	 * Only the id, one value and the syntax id are set here; objectName, service and environment
	 * stay null.
	 */
	protected NetAttribute(String attrId, NdsAttributeValue value)
		throws NamingException {
		super(attrId, value);
		syntaxId = value.getNdsSyntaxId();
	}

	protected void add(NetAttrRecord attrRecord) {
		NetAttributeValue[] values = attrRecord.getValues();
		// Appends every value of the record to this attribute.
		for (int i = 0; i < values.length; ++i) {
			add(values[i]);
		}
	}

	public DirContext getAttributeDefinition() throws NamingException {
		// Names the schema entry by inserting at index 0, so for id CN the components are
		// [SC=Schema, SC=Attributes, CN].
		Name nm = nameParser.parse(attrID);
		nm.add(0, "SC=Attributes");
		nm.add(0, "SC=Schema");
		return (DirContext) factory.getContextInstance(nm.toString(), environment);
	}

	public DirContext getAttributeSyntaxDefinition() throws NamingException {
		// The syntax id is mapped to its name and placed under SC=Syntaxes in the same way as
		// attribute definitions.
		Name nm = nameParser.parse(NdsSyntaxId.mapIdToString(syntaxId));
		nm.add(0, "SC=Syntaxes");
		nm.add(0, "SC=Schema");
		return (DirContext) factory.getContextInstance(
			nm.toString(),
			"Schema Syntax",
			environment);
	}

	public int getSyntaxId() {
		return syntaxId;
	}

	public String toString() {
		StringBuffer str = new StringBuffer(attrID + ": ");

		// Gives "id: v1, v2" for values, or "id: null" when there are none.
		if (values.size() != 0) {
			Enumeration e = values.elements();
			str.append(e.nextElement());
			while (e.hasMoreElements()) {
				str.append(", ");
				str.append(e.nextElement());
			}
		}
		else {
			str.append("null");
		}

		return str.toString();
	}

	/**
	 * Compares ids only, case-sensitively, against a record's name or another NetAttribute's id.
	 * Values are not compared. Any other type, or null, returns false.
	 */
	protected boolean equalsApproximate(Object obj) {
		if ((obj != null) && (obj instanceof NetAttrRecord)) 
		{
			NetAttrRecord record = (NetAttrRecord)obj;
			if (this.attrID.equals(record.getName()))
				return true;
			else
				return false;
		}
		else
		if ((obj != null) && (obj instanceof NetAttribute)) 
		{
			NetAttribute att = (NetAttribute)obj;
			        
			if (this.attrID.equals(att.getID()))
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
}
