/*
 * The class-definition container of the tree's schema (SC=Classes.SC=Schema): lists the class
 * definitions the server reports, binds each name to its definition context, defines a new class
 * (its flags and ASN.1 name) and removes one. Create and destroy first probe the server with one
 * read of the named definition, any failure counting as absence, as the attribute container does.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAsn1ID;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetClassInfo;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetReadClassDefBuffer;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.NamingEnumerator;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Enumeration;
import java.util.Vector;

import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * Names are read from the server afresh on every list or listBindings call; nothing is cached
 * between calls.
 */
public class NetClassDefinitionsDirContext extends NetSchemaContainerDirContext {
	/**
	 * Shared by all instances; it maps an NSIException to a NamingException.
	 */
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

	protected NetClassDefinitionsDirContext(String name, String netPlusName, NetEnvironment environment) throws NamingException {
		super(name, netPlusName, environment);
	}

	/** The names of all class definitions, read in batches. */
	private Vector classNames() throws NamingException {
		Vector names = new Vector();
		try {
			// One handle serves the whole scan. The do/while means at least one read happens, and
			// moreIterations after each read decides whether to continue.
			NetIterationHandle handle = new NetIterationHandle(getService(), NetBuffer.DSV_READ_CLASS_DEF);
			do {
				// A fresh buffer for each batch; its names are copied out before the next read.
				NetReadClassDefBuffer classDefs = new NetReadClassDefBuffer(getService(), 0, environment.getBatchSize());
				// Reads the next batch, continuing from the handle's position.
				getService().readClassDef(0, true, 0, handle, classDefs);
				for (Enumeration e = classDefs.getEntries(); e.hasMoreElements();)
					names.addElement(((NetClassInfo)e.nextElement()).getName());
			} while (handle.moreIterations());
		} catch (NSIException nsie) {
			// Server errors are mapped by the factory; session failures become a plain
			// NamingException with the cause attached.
			throw exceptionFactory.getNamingException(nsie);
		} catch (SessionException se) {
			NamingException ne = new NamingException();
			ne.setRootCause(se);
			throw ne;
		}
		return names;
	}

	/**
	 * The full list is read first, so a server failure throws before the continuation is marked
	 * successful.
	 */
	protected NamingEnumeration schema_list(Continuation com) throws NamingException {
		Vector pairs = new Vector();
		for (Enumeration e = classNames().elements(); e.hasMoreElements();)
			pairs.addElement(new NameClassPair((String)e.nextElement(), "Schema Class"));
		com.setSuccess();
		return new NamingEnumerator(pairs);
	}

	/**
	 * Names are read eagerly here; the binding enumerator builds each definition context lazily.
	 */
	protected NamingEnumeration schema_listBindings(Continuation com) throws NamingException {
		NamingEnumeration ne = new NetClassDefinitionsBindingEnumerator(
			new NamingEnumerator(classNames()), environment);
		com.setSuccess();
		return ne;
	}

	protected void schema_destroySubcontext(String targetName, Continuation com) throws NamingException {
		// Any failed probe counts as absence, so an unreachable server also ends in
		// NameNotFoundException.
		if (exists(targetName) == false) {
			com.setError(this, targetName);
			throw com.fillInException(new NameNotFoundException());
		}
		try {
			// The name is passed to the server as given; create, by contrast, parses it first.
			environment.getService().removeClassDef(targetName);
		} catch (NSIException nsie) {
			com.setError(this, targetName);
			throw com.fillInException(exceptionFactory.getNamingException(nsie));
		} catch (SessionException se) {
			NamingException ne = new NamingException();
			com.setError(this, targetName);
			ne.setRootCause(se);
			throw com.fillInException(ne);
		}
		com.setSuccess();
	}

	protected DirContext schema_createSubcontext(String newName, Attributes attributes, Continuation com) throws NamingException {
		// An empty name is rejected before parsing.
		if (isEmpty(newName)) {
			com.setError(this, newName);
			throw com.fillInException(new InvalidNameException());
		}
		// Only the first component of the parsed name becomes the class name.
		String className = nameParser.parse(newName).get(0);
		// Because exists reports false on any error, a failed probe lets creation go ahead to
		// defineClass, whose own error is then reported.
		if (exists(className)) {
			com.setError(this, newName);
			throw com.fillInException(new NameAlreadyBoundException());
		}
		try {
			int flags = 0;
			NetAsn1ID asn1ID = new NetAsn1ID();
			// Only Flags and ASN1Name are read from the attributes. A missing one leaves flags at
			// 0 or the NetAsn1ID without data.
			Attribute attrFlags = attributes == null ? null : attributes.get("Flags");
			Attribute attrASN1ID = attributes == null ? null : attributes.get("ASN1Name");
			// The values must be an NdsInteger and an NdsOctetString; any other type throws
			// ClassCastException, which the catches below don't handle.
			if (attrFlags != null) flags = (int)((NdsInteger)attrFlags.get()).getInteger();
			if (attrASN1ID != null) asn1ID.setData(((NdsOctetString)attrASN1ID.get()).getOctetString());
			environment.getService().defineClass(className, new NetClassInfo(flags, asn1ID), 0);
			// Returns the new definition by looking up the full newName through this container.
			return (DirContext)a_lookup(newName, com);
		} catch (NSIException nsie) {
			com.setError(this, newName);
			throw com.fillInException(exceptionFactory.getNamingException(nsie));
		} catch (SessionException se) {
			NamingException ne = new NamingException();
			com.setError(this, newName);
			ne.setRootCause(se);
			throw com.fillInException(ne);
		}
	}

	/**
	 * Probes for a single definition by reading it through a selection buffer that holds only the
	 * name. Success means it exists; a NamingException, NSIException or SessionException means
	 * absent.
	 */
	protected boolean exists(String name) {
		try {
			NetIterationHandle handle = new NetIterationHandle(getService(), NetBuffer.DSV_READ_CLASS_DEF);
			NetBuffer selection = new NetBuffer(getService(), NetBuffer.DSV_READ_CLASS_DEF, environment.getBatchSize());
			NetReadClassDefBuffer values = new NetReadClassDefBuffer(getService(), 0, environment.getBatchSize());
			selection.putClassName(name);
			// Unlike the full scan, this read is limited to the class named in the selection
			// buffer.
			environment.getService().readClassDef(0, false, selection.getHandle(), handle, values);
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
