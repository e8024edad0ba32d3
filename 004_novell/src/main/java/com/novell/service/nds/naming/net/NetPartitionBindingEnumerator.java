/*
 * Turns an enumeration of partition DNs for a server into JNDI Bindings. Each Binding's object is
 * a new NetPartitionDirContext, built lazily as elements are read, with the environment passed to
 * the constructor. The JNDI methods hasMore and next simply forward to the Enumeration methods,
 * and close() ends the partition iteration.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * 	NetPartitionBindingEnumerator supports the binding enumeration of
 *  partitions, returning a Binding to a NetPartitionDirContext for each
 *  partition name.
 *
 */
public class NetPartitionBindingEnumerator implements NamingEnumeration
{
	/**
	 *  Constructor
	 *
	*	@param	netEnv 		an NetEnvironment instance for this NdsContext	
	* 
	*	@param	serverDN 	the name given to the partition enumerator
	 */
	public NetPartitionBindingEnumerator( NetEnvironment netEnv, String serverDN )
		throws NamingException
	{
		try
		{
			// The partition enumerator is built from the environment's service and the server DN.
			// An NSIException during creation surfaces as a NamingException.
			this.partEnum = new NetPartitionEnumerator( netEnv.getService(), serverDN );
			this.netEnv = netEnv;
		}
		catch( NSIException e )
		{
			throw exceptionFactory.getNamingException( e );
		}
	}

	/**
	 *  Does this enumeration of entries have more entries?
	 *
	 * @return <code>boolean</code> of the entries.
	 */
	public boolean hasMoreElements()
	{
		// Forwards directly to the partition enumerator.
		return partEnum.hasMoreElements();
	}

	/**
	 *  Get the next element (Binding) of the enumeration.
	 *
	 * <br><br>
	 * @return <code>Binding</code> of the next entry.
    * @throws NoSuchElementException if the context cannot be created.
	 */
	public Object nextElement()
		throws NoSuchElementException
	{
		// Each element of the partition enumerator is cast to a String and treated as a partition
		// DN.
		String partitionDN = ( String )partEnum.nextElement();
		NetPartitionDirContext ctx = null;
		try
		{
			ctx = new NetPartitionDirContext( partitionDN, netEnv );
		}
		catch( NamingException e )
		{
			// A failure to build the context becomes a NoSuchElementException that keeps only the
			// message. Because next() calls this method, a failing context also reaches JNDI
			// callers as a NoSuchElementException rather than a NamingException.
			throw new NoSuchElementException( e.getMessage() );
		}
		// The binding's name is the partition DN itself, not a relative name.
		return new Binding( partitionDN, ctx );
	}
	
	 /**
	  * Does this enumeration of results have more elements?.
	  */
	 public boolean hasMore() 
	 {
	  return hasMoreElements();
	 }
	 
	 /**
	  * Get the next element.
 * @throws NamingException
	  */
	 public Object next() 
	   throws NamingException 
	 {
	  // Both the JNDI and the Enumeration interfaces are served by the same single code path.
	  return nextElement();
	 }
	 
	 /**
	  * Close the enumeration.
 * @throws NamingException
	  */
	 public void close() 
	   throws NamingException 
	 {
	   // Ends the iteration of the partition enumerator.
	   partEnum.closeIteration();
	 }
  
	/* ---------------------------------------------------------------------
	/* private data
	/* ---------------------------------------------------------------------
	*/	
	private NetPartitionEnumerator partEnum;
	private NetEnvironment netEnv;
	private static NdsNamingExceptionFactory exceptionFactory = 
		new NdsNamingExceptionFactory();

}
