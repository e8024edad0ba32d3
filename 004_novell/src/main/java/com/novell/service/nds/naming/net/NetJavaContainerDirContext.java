/*
 * A directory context for an entry that stores a serialized Java object among its attributes. Only
 * decodeObject() is overridden; construction and everything else are left to NetDirContext.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsObjectInfo;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

/**
 * <p>
 * This is a Container DirContext that can deal with Java Objects.
 * </p>
 * <p>
 * This class is used internally to the Netware Provider implementation
 * of the JNDI.
 * </p>
 * 
 */
public class NetJavaContainerDirContext extends NetDirContext
{

	// -----------------------------------------------------------------------------
	//     CONSTRUCTORS
	// -----------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	* @param   name         a String object containing the name of the object 
	*                        which this javaObjectInstance reprsents.
	*
	* @param   entryInfo    the NdsObjectInfo instance for the object that the 
	*                       NetDirContext instance represents.
	* 
	* @param   environment  is the NetEnvironemnt associated with this NetDirContext 
	*/
	protected NetJavaContainerDirContext(final String name,
		final NdsObjectInfo entryInfo,
		final NetEnvironment environment) throws NamingException 
	{
		super(name, entryInfo, environment);
	}


	/*	============================================================================
	//     NETDIRCONTEXT METHOD OVERRIDES
	//  ===========================================================================
	 */

	/*
	 * Overridden to decode the Java object stored in this entry's attributes
	 */
	protected Object decodeObject()
		throws NamingException
	{  
		try
		{
			// Get the NetAttributes instance for this object
			String objName = getNameInstance().getCanonicalString();
			// The attributes are looked up by the context's canonical name string in this
			// context's environment.
			NetAttributes attrs
				= new NetAttributes(objName, environment, null);

			// Decode the java object
			Object o = JavaObject.decodeObject(attrs);
			// instance of a reference, get the object instance
			if(o instanceof Reference)
			{
				// A decoded Reference is resolved through the standard JNDI NamingManager, using
				// this context and the environment's properties. If no factory produces an object,
				// JNDI returns the reference itself.
				return NamingManager.getObjectInstance(o, getNameInstance(),
					this, environment.getEnvironment(true));
			}
			else
			{
				return o;
			}
		}
		catch(Exception e)
		{
			// Every failure, including a NamingException of a more specific type, is rethrown as a
			// plain NamingException with the original as root cause, so callers cannot tell
			// failure kinds apart by type.
			NamingException ne = new NamingException();

			ne.setRootCause(e);

			throw ne;
		}  
	}

}
