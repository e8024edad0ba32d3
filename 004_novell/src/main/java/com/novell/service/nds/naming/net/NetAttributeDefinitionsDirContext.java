/*
 * Exposes the attribute-definition container of the directory schema as a JNDI context. Listing
 * returns name/class or binding enumerators built over this context. Creating a subcontext defines
 * a new attribute on the server and then looks it up, and destroying one removes the definition.
 * Create and destroy both call exists first, which probes the server with one read of the named
 * definition and treats any failure as absence. Server NSIExceptions go through a shared exception
 * factory, while session failures are wrapped in a plain NamingException with the session error as
 * root cause. In every error case the Continuation is marked with this context and the offending
 * name before the exception is filled in.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAsn1ID;
import com.novell.service.jncpv2.net.NetAttributeInfo;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetReadAttrDefBuffer;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.sun.jndi.toolkit.ctx.Continuation;

import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

public class NetAttributeDefinitionsDirContext extends NetSchemaContainerDirContext {
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
	
	protected NetAttributeDefinitionsDirContext(String name, String netPlusName, NetEnvironment environment) throws NamingException {
		super(name, netPlusName, environment);
	}

	protected NamingEnumeration schema_list(Continuation com) throws NamingException {
		NamingEnumeration ne;

		// The continuation is marked successful before the enumerator is built, so no failure from
		// the listing itself is reported through com here.
		com.setSuccess();
		ne = new AttributeDefinitionsNameClassEnumerator(this);
		return ne;
	}

	protected NamingEnumeration schema_listBindings(Continuation com) throws NamingException {
		NamingEnumeration ne;
		
		com.setSuccess();
		ne = new AttributeDefinitionsBindingEnumerator(this);
		return ne;
	}
	
	protected void schema_destroySubcontext(String targetName, Continuation com) throws NamingException {
		// Because exists returns false on any error, a server or session failure during the probe
		// also ends up here as NameNotFoundException.
		if (exists(targetName) == false) {
			com.setError(this, targetName);
			throw com.fillInException(new NameNotFoundException());
		}
		try {
			environment.getService().removeAttrDef(targetName);
		} catch (NSIException nsie) {
			NamingException ne;

			ne = exceptionFactory.getNamingException(nsie);
			com.setError(this, targetName);
			throw com.fillInException(ne);
		} catch (SessionException se) {
			NamingException ne;
			
			ne = new NamingException();
			com.setError(this, targetName);
			ne.setRootCause(se);
			throw com.fillInException(ne);
		}
		com.setSuccess();
		return;
	}
	
	protected DirContext schema_createSubcontext(String newName, Attributes attributes, Continuation com) throws NamingException {
		Name name;
		String attrName;
		
		// An empty name cannot identify a definition, so it is rejected before parsing.
		if (isEmpty(newName)) {
			com.setError(this, newName);
			throw com.fillInException(new InvalidNameException());
		}
		name = nameParser.parse(newName);
		// Only the first component is defined on the server and checked for existence, while the
		// full newName is still used for error reporting and for the final lookup.
		attrName = name.get(0);

		if (exists(attrName)) {
			com.setError(this, newName);
			throw com.fillInException(new NameAlreadyBoundException());
		}
		// A null set is treated as empty, so every field below keeps its default of zero and an
		// empty ASN.1 id.
		if (attributes == null) attributes = new BasicAttributes();
		try {
			long flags = 0;
			long syntaxID = 0;
			long lowerLimit = 0;
			long upperLimit = 0;
			NetAsn1ID asn1ID = new NetAsn1ID();
			
			Attribute attrFlags = attributes.get("Flags");
			Attribute attrSyntaxID = attributes.get("Syntax ID");
			Attribute attrLowerLimit = attributes.get("Lower Limit");
			Attribute attrUpperLimit = attributes.get("Upper Limit");
			Attribute attrASN1ID = attributes.get("ASN1Name");
			
			// Only the first value of each attribute is used, and it must be an NdsInteger
			// (NdsOctetString for ASN1Name); any other type throws ClassCastException, which is
			// not caught here.
			if (attrFlags != null) flags = ((NdsInteger)attrFlags.getAll().nextElement()).getInteger();
			if (attrSyntaxID != null) syntaxID = ((NdsInteger)attrSyntaxID.getAll().nextElement()).getInteger();
			if (attrLowerLimit != null) lowerLimit = ((NdsInteger)attrLowerLimit.getAll().nextElement()).getInteger();
			if (attrUpperLimit != null) upperLimit = ((NdsInteger)attrUpperLimit.getAll().nextElement()).getInteger();
			if (attrASN1ID != null) asn1ID.setData(((NdsOctetString)attrASN1ID.getAll().nextElement()).getOctetString());
			
			// The long values are narrowed to int, so anything outside the int range wraps, e.g.
			// 4294967297L becomes 1.
			NetAttributeInfo attr = new NetAttributeInfo((int)flags, (int)syntaxID, (int)lowerLimit, (int)upperLimit, asn1ID);
			environment.getService().defineAttr(attrName, attr);
			
			// The new definition is fetched through the normal lookup path, so the caller gets the
			// same context type a later lookup would return.
			return (DirContext)a_lookup(newName, com);
		} catch (NSIException nsie) {
			NamingException ne;

			ne = exceptionFactory.getNamingException(nsie);
			com.setError(this, newName);
			throw com.fillInException(ne);
		} catch (SessionException se) {
			NamingException ne;
			
			ne = new NamingException();
			com.setError(this, newName);
			ne.setRootCause(se);
			throw com.fillInException(ne);
		}
	}

	/**
	 * A read that succeeds is taken as proof of existence: a selection buffer holding only this
	 * name is passed to readAttrDef, and any NamingException, NSIException or SessionException,
	 * not just a not-found error, yields false. The read results are discarded.
	 */
	protected boolean exists(String name) {
		try {
			NetIterationHandle handle = new NetIterationHandle(getService(), 12);
			NetBuffer selection = new NetBuffer(getService(), 12, environment.getBatchSize());
			NetReadAttrDefBuffer values = new NetReadAttrDefBuffer(getService(), 0, environment.getBatchSize());
			
			selection.putAttributeName(name);
			
			environment.getService().readAttrDef(0, false, selection.getHandle(), handle, values);
		} catch (NamingException ne) {
			return false;
		} catch (NSIException nsie) {
			return false;
		} catch (SessionException se) {
			return false;
		}
		return true;
	}
}
