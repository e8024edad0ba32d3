/*
 * Enumerates every subordinate of one context as NdsNameClassPair values, with no filtering.
 * Batching is delegated entirely to a NetEntryInfoEnumerator, which is created in the constructor
 * with the environment's batch size. The JNDI methods hasMore and next, and the Enumeration
 * methods hasMoreElements and nextElement, all read from that single enumerator. close() does
 * nothing.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetEntryInfo;
import com.novell.service.jncpv2.net.NetEntryInfoEnumerator;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNameClassPair;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * NetNameClassPairEnumerator supports the enumeration of name, class pairs 
 * for all entries that are subordinates to the entry specified by the 
 * naming context.  Remote method calls are made to return subsets of the 
 * subordinate entries in batches so that all entries need not reside in 
 * memory at one time.  Instances of NamingEnumeration an methods specified 
 * in the NamingEnumerator interface to access the NdsNameClassPair data 
 * for each of the subordinate entries.
 *
 */
class NetNameClassPairEnumerator implements NamingEnumeration, NdsNamingEnumeratorWrappable
{
	NetNameClassPairEnumerator(String contextName, NetEnvironment environment0)
		throws NamingException
	{
		try
		{
			objectName = contextName;
			service = environment0.getService();
			environment = environment0;
			// The underlying enumerator is created here, so any NSIException it raises during
			// creation reaches the caller as a NamingException from this constructor.
			entries = new NetEntryInfoEnumerator(
				service, 
				contextName, 
				environment0.getBatchSize());
		}
		catch(NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	public boolean hasMoreElements()
	{
		// Answers directly from the underlying enumerator, which handles fetching further batches.
		return entries.hasMoreElements();
	}

	public boolean hasMore() throws NamingException 
	{
		return entries.hasMoreElements();
	}

	public Object nextElement()
	{
		Object nextElement = null;

		try
		{
			// A NamingException from next() is rethrown as NoSuchElementException without its
			// cause, since Enumeration.nextElement cannot throw checked exceptions.
			nextElement = next();
		}
		catch(NamingException e)
		{
			throw new NoSuchElementException();
		}

		return nextElement;
	}

	public Object next() throws NamingException 
	{
		try
		{
			// There is no hasMoreElements() check here, so calling next() after the end leaves the
			// result to the underlying enumerator.
			NetEntryInfo entry = (NetEntryInfo)entries.nextElement();

			// Each pair's name is the entry's relative name, and the pair also carries the entry
			// info.
			return new NdsNameClassPair(
				entry.getEntryRDN(), 
				entry);
		}
		catch(NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	/**
	 * Performs no action, so calling it has no effect on the underlying enumerator.
	 */
	public void close() throws NamingException {}

	/* ---------------------------------------------------------------------
	/* private data
	/* ---------------------------------------------------------------------
	*/
	private static NdsNamingExceptionFactory exceptionFactory = 
		new NdsNamingExceptionFactory();
	private NetService service;
	private String objectName;
	private NetEnvironment environment;
	private Enumeration entries;
}
