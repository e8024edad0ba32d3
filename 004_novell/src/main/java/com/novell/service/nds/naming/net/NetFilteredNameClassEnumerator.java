/*
 * Lists the entries beneath a directory context in batches and returns each as an NdsNameClassPair
 * built from the entry's relative name and its entry info; no context objects are created. A
 * constructor fixes the filter mode (containers only, or a class and name match), sets up a
 * reusable iteration handle and list buffer, and loads the first batch straight away. next() takes
 * entries from that batch and calls getSubordinates() for a fresh one only when the batch is empty
 * and the handle still reports more. close() ends the handle's iteration.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetEntryInfo;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetListBuffer;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNameClassPair;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * NetFilteredNameClassEnumerator supports the enumeration of subordinate
 * entries.  The entries enumerated are filtered given the arguments 
 * you supply to the respective enumeration constructor.  Remote method calls 
 * are made to return subsets of the specified entries so that all entries 
 * need not reside in memory at one time.  Instances of 
 * NamingEnumeration return nameclasspairs for each of the subordinate entries.
 *
 */
class NetFilteredNameClassEnumerator implements NamingEnumeration, NdsNamingEnumeratorWrappable
{
	/*
	 * Enumerates only the containers below contextName.
	 */
	NetFilteredNameClassEnumerator(
		String contextName,
		boolean containers,
		NetEnvironment environment0)
		throws NamingException
	{
		objectName = contextName;
		// The container mode is fixed here regardless of the boolean argument, and it must be set
		// before the first fetch below, because getSubordinates() checks it on each call.
		this.containers = true;
		service = environment0.getService();
		try
		{
			// The handle keeps the iteration state, and the buffer (sized by the environment's
			// batch size) receives each batch. Both are reused for the lifetime of the enumerator.
			iterationHandle = new NetIterationHandle(service, 5);
			subordinates = new NetListBuffer(service,
				environment0.getBatchSize());
			// The first batch is loaded now, so entries is set before hasMoreElements() can
			// dereference it.
			getSubordinates();
		}
		catch(NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	/*
	 * Enumerates the entries below contextName that match the given
	 * class and name.
	 */
	NetFilteredNameClassEnumerator(
		String contextName, 
		String className, 
		String currentValue, 
		NetEnvironment environment0) 
		throws NamingException
	{
		objectName = contextName;
		this.className = className;
		// These two values are passed to every listByClassAndName call. containers stays false
		// from its initializer, which selects that call.
		subordinateName = currentValue;

		service = environment0.getService();
		try
		{
			iterationHandle = new NetIterationHandle(service, 5);
			subordinates = new NetListBuffer(service,
				environment0.getBatchSize());
			getSubordinates();
		}
		catch(NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	/*
	 * Fetches the next batch of subordinate entries.
	 */
	private void getSubordinates() throws NSIException 
	{
		try
		{
			// Each call refills the shared buffer and moves the shared handle forward, and then
			// entries points at the new batch.
			if (containers)
				service.listContainers(
					objectName, 
					iterationHandle, 
					subordinates);
			else 
				service.listByClassAndName(
					objectName, 
					className, 
					subordinateName, 
					iterationHandle, 
					subordinates);

			entries = subordinates.getEntries();
		}
		catch(SessionException e)
		{
			// The session failure is wrapped as the root cause of an NSIException, which the
			// public methods translate into a NamingException.
			NSIException nsie = new NSIException();
			nsie.setRootCause(e);
			throw nsie;
		}
	}

	public boolean hasMoreElements()
	{
		// An empty current batch still counts as more when the handle reports further iterations,
		// because next() will fetch them.
		if (entries.hasMoreElements() ||
			iterationHandle.moreIterations())
			return true;
		else 
			return false;
	}

	public boolean hasMore() throws NamingException 
	{
		return hasMoreElements();
	}

	public Object next() throws NamingException
	{
		// Exhaustion is signalled with the unchecked NoSuchElementException, not with a
		// NamingException.
		if (!hasMoreElements())
			 throw new NoSuchElementException();

		try
		{
			// A new batch is requested only after the current one is fully read, which keeps one
			// batch in memory at a time.
			if (!entries.hasMoreElements())
				getSubordinates();

			NetEntryInfo entry = (NetEntryInfo)entries.nextElement();

			// Only the relative name is used as the pair's name, and the entry info is handed over
			// as well.
			return new NdsNameClassPair(
				entry.getEntryRDN(), 
				entry);
		}
		catch(NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	public Object nextElement()
	{
		Object nextElement = null;

		try
		{
			// Any NamingException from next() is turned into a NoSuchElementException without its
			// cause, because Enumeration.nextElement cannot throw checked exceptions.
			nextElement = next();
		}
		catch(NamingException e)
		{
			throw new NoSuchElementException();
		}

		return nextElement;
	}

	public void close() throws NamingException 
	{
		try
		{
			// Releases the iteration that the handle keeps open between batch fetches.
			iterationHandle.closeIteration();
		}
		catch(NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	/* ---------------------------------------------------------------------
	/* private data
	/* ---------------------------------------------------------------------
	*/
	private static NdsNamingExceptionFactory exceptionFactory = 
		new NdsNamingExceptionFactory();
	/**
	 * Chooses listContainers (true) or listByClassAndName (false) on every fetch.
	 */
	private boolean containers = false;
	private NetIterationHandle iterationHandle;
	private Enumeration entries;
	private String objectName;
	private String className;
	private String subordinateName;
	private NetService service;
	private NetListBuffer subordinates;
}
