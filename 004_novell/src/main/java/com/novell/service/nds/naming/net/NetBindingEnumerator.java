/*
 * Lists the entries that NetEntryInfoEnumerator returns for an object as JNDI Bindings. Each
 * binding pairs the entry's relative name with a context built by NetContextFactory from its full
 * name and entry info. hasMore delegates directly to the underlying enumerator. next converts
 * NSIException to NamingException, and nextElement further converts that into
 * NoSuchElementException.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetEntryInfo;
import com.novell.service.jncpv2.net.NetEntryInfoEnumerator;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.utility.naming.spi.ContextFactory;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NetBindingEnumerator implements NamingEnumeration, NdsNamingEnumeratorWrappable {

	private static ContextFactory factory = new NetContextFactory();
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
	private NetService service;
	private String objectName;
	private NetEnvironment environment;
	private Enumeration entries;
	
	protected NetBindingEnumerator(String objectName, NetEnvironment environment) throws NamingException {
		try {
			this.objectName = objectName;
			this.service = environment.getService();
			// The environment is cloned once at construction, and that one copy is shared by every
			// context this enumerator creates, while the service is taken from the original
			// environment.
			this.environment = (NetEnvironment)environment.clone();
			entries = new NetEntryInfoEnumerator(service, objectName, environment.getBatchSize());
		} catch (NSIException nsie) {
			throw exceptionFactory.getNamingException(nsie);
		}
	}

	public boolean hasMoreElements() {
		return entries.hasMoreElements();
	}

	public boolean hasMore() throws NamingException {
		return entries.hasMoreElements();
	}

	/**
	 * Enumeration callers cannot receive NamingException, so a failure becomes
	 * NoSuchElementException and the original cause is dropped.
	 */
	public Object nextElement() {
		try {
			return next();
		} catch (NamingException ne) {
			throw new NoSuchElementException();
		}
	}
	
	public Object next() throws NamingException {
		try {
			NetEntryInfo data = (NetEntryInfo)entries.nextElement();
			// The binding name is the entry's RDN, while the context is created from the full DN
			// together with the entry info already read.
			return new Binding(data.getEntryRDN(), factory.getContextInstance(data.getEntryDN(), data, environment));
		} catch (NSIException nsie) {
			throw exceptionFactory.getNamingException(nsie);
		}
	}

	public void close() throws NamingException {
	}
}
