/*
 * The results of a directory search from a base object: an NDS iterator runs the search (by
 * matching attributes, or by an RFC 1960 filter with search controls) and its results are handed
 * out in batches, at most the count limit of the controls.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsIteratorControls;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * Joins a BasicNdsIterator to the NamingEnumeration API. hasMore refills a current batch from the
 * iterator and enforces the count limit, next hands out one element from that batch, and close
 * ends the iterator.
 */
class NetSearchEnumerator implements NamingEnumeration
{
	/**
	 * Number of results asked of the iterator per request.
	 */
	private static final int BATCH = 50;
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

	private BasicNdsIterator iterator;
	private NamingEnumeration batch;
	/**
	 * 0 means no limit. The attribute-matching constructor never sets this or timeLimit, so that
	 * search is unlimited on the client side.
	 */
	private long countLimit;
	private long returned;
	private int timeLimit;

	NetSearchEnumerator(String base, NetEnvironment environment, Attributes matchingAttributes, String[] attributesToReturn)
		throws NamingException
	{
		try
		{
			iterator = new BasicNdsIterator(base, environment, matchingAttributes, attributesToReturn);
		}
		catch (NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	NetSearchEnumerator(String base, DirContext schema, NetEnvironment environment, String filter, Object[] filterArgs, SearchControls controls)
		throws NamingException
	{
		if (controls == null)
			controls = new SearchControls();
		countLimit = controls.getCountLimit();
		timeLimit = controls.getTimeLimit();
		// NdsIteratorControls is passed through as it is. Other controls are copied, and the time
		// limit is converted from milliseconds to whole seconds, so 2500 becomes 2.
		NdsIteratorControls iteratorControls = controls instanceof NdsIteratorControls
			? (NdsIteratorControls)controls
			: new NdsIteratorControls(controls.getSearchScope(), countLimit, timeLimit / 1000,
				controls.getReturningAttributes(), controls.getReturningObjFlag(),
				controls.getDerefLinkFlag(), null, null, 0);
		try
		{
			iterator = new BasicNdsIterator(base, schema, environment, filter, filterArgs, iteratorControls);
		}
		catch (NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	public boolean hasMore() throws NamingException
	{
		// Example: with countLimit 3, after three next calls returned is 3 and this returns false,
		// even if the batch still holds results.
		if (countLimit != 0 && returned >= countLimit)
			return false;
		try
		{
			// Refills only when the current batch is used up. A refill that comes back empty ends
			// the enumeration, even if the iterator still reports more.
			while (batch == null || !batch.hasMore())
			{
				if (!iterator.hasNext())
					return false;
				batch = iterator.next(BATCH, timeLimit);
				if (!batch.hasMore())
					return false;
			}
			return true;
		}
		catch (NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}

	public Object next() throws NamingException
	{
		if (!hasMore())
			throw new NoSuchElementException();
		// hasMore has just made sure that batch holds an element, so the count is raised only for
		// a result that is really returned.
		returned++;
		return batch.next();
	}

	public boolean hasMoreElements()
	{
		try
		{
			// The NamingEnumeration form's errors are swallowed, so a service failure simply looks
			// like the end here.
			return hasMore();
		}
		catch (NamingException e)
		{
			return false;
		}
	}

	public Object nextElement()
	{
		try
		{
			return next();
		}
		catch (NamingException e)
		{
			// The error's message is kept, but its type and root cause are lost in the unchecked
			// exception.
			throw new NoSuchElementException(e.getMessage());
		}
	}

	public void close() throws NamingException
	{
		try
		{
			// Ends the iterator for both constructors; an NSIException is mapped to a
			// NamingException.
			iterator.close();
		}
		catch (NSIException e)
		{
			throw exceptionFactory.getNamingException(e);
		}
	}
}
