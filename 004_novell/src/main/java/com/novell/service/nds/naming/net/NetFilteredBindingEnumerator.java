/*
 * Walks the entries beneath one directory context in batches and returns each as a JNDI Binding
 * whose object is a context made by a shared NetContextFactory. A constructor chooses the filter
 * mode (containers only, or by class and name), creates an iteration handle and a list buffer, and
 * fetches the first batch at once, so a failing list call shows up as a NamingException from the
 * constructor. After that, next() drains the current batch. It asks getSubordinates() for another
 * batch only when that batch is empty and the handle reports more iterations. close() ends the
 * iteration held by the handle.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetEntryInfo;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetListBuffer;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingEnumeratorWrappable;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.utility.naming.spi.ContextFactory;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * NetFilteredBindingEnumerator supports the binding enumeration of
 * subordinate entries.  The entries enumerated are filtered given the
 * arguments you supply to the respective enumeration constructor.  Remote
 * method calls are made to return subsets of the specified entries so that
 * all entries need not reside in memory at one time.  Instances of 
 * NamingEnumeration return Bindings for each of the subordinate entries.
 *
 */
class NetFilteredBindingEnumerator 
                               implements NamingEnumeration, 
                                          NdsNamingEnumeratorWrappable
{
	/*
	 * Enumerates only the containers below contextName.
	 */
	NetFilteredBindingEnumerator(
		String contextName,
		boolean containers,
		NetEnvironment environment0)
		throws NamingException
	{
		objectName = contextName;
		environment = environment0;
		service = environment0.getService();
		// The mode is set to container listing here, whatever value the boolean argument holds.
		// getSubordinates() reads this flag on every fetch, so it must be set before the first
		// fetch below.
		this.containers = true;
		try
		{
			// One handle and one buffer are reused for every batch, so the iteration state carries
			// over between list calls. The buffer is sized by the environment's batch size.
			iterationHandle = new NetIterationHandle(service, 5);
			subordinates = new NetListBuffer(service,
				environment0.getBatchSize());
			// Loading the first batch during construction means entries is never null once the
			// object exists, and hasMoreElements() depends on that.
			getSubordinates();
		}
		catch(NSIException e)
		{
			// Library NSIExceptions are converted into JNDI NamingExceptions by the shared
			// exception factory.
			throw exceptionFactory.getNamingException(e);
		}
	}

	/*
	 * Enumerates the entries below contextName that match the given
	 * class and name.
	 */
	NetFilteredBindingEnumerator(
		String contextName, 
		String className, 
		String currentValue, 
		NetEnvironment environment0) 
		throws NamingException
	{
		objectName = contextName;
		this.className = className;
		// className and currentValue are kept for every later listByClassAndName call. containers
		// keeps its false initializer, and that selects this mode.
		subordinateName = currentValue;
		environment = environment0;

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
			// Both list calls fill the same buffer and advance the same handle. entries is then
			// replaced with the buffer's new contents.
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
			// The SessionException becomes the root cause of an NSIException, so callers of this
			// helper handle one exception type, which the public methods then map to
			// NamingException.
			NSIException nsie = new NSIException();
			nsie.setRootCause(e);
			throw nsie;
		}
	}

	public boolean hasMoreElements()
	{
		// True while the current batch has unread entries, or while the handle reports that more
		// batches remain. Once a batch is used up, the answer depends only on the handle.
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
		// When both the batch and the handle are exhausted, this check makes the method throw the
		// unchecked NoSuchElementException rather than a NamingException.
		if (!hasMoreElements())
			 throw new NoSuchElementException();

		try
		{
			// Batches are fetched lazily, only when the current one is used up, so only one batch
			// is held in memory at a time.
			if (!entries.hasMoreElements())
				getSubordinates();

			NetEntryInfo entry = (NetEntryInfo)entries.nextElement();

			// The binding name is the entry's relative name, while the bound context is built from
			// the full DN, the entry info and this enumerator's environment.
			return new Binding(
				entry.getEntryRDN(), 
				factory.getContextInstance(
					entry.getEntryDN(),
					entry,
					environment));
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
			// Enumeration.nextElement cannot declare checked exceptions, so a NamingException from
			// next() is rethrown as a NoSuchElementException and its cause is dropped.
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
			// Ends the iteration that the handle keeps open across batch fetches.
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
	private static ContextFactory factory = new NetContextFactory();
	private static NdsNamingExceptionFactory exceptionFactory = 
		new NdsNamingExceptionFactory();
	/**
	 * True selects listContainers and false selects listByClassAndName. It is read on every batch
	 * fetch.
	 */
	private boolean containers = false;
	private NetIterationHandle iterationHandle;
	/**
	 * The current batch. Each fetch replaces it.
	 */
	private Enumeration entries;
	private String objectName;
	private String className;
	private String subordinateName;
	private NetEnvironment environment;
	private NetService service;
	private NetListBuffer subordinates;
}
