/*
 * Represents NDS objects of the User base class; it reports that name from its own static field
 * and otherwise relies on NdsDirContext and the wrapped object.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsUser;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* This class implements the
* {@link com.novell.service.nds.NdsUser NdsUser} interface.
*/

public class UserDirContext extends NdsDirContext implements NdsUser, Serializable {
	
	/**
	 * The base class of objects retrieved with this implementation
	 */
		protected static String baseClass = "User";

	/**
	 * Both arguments go unchanged to NdsDirContext.
	 */
	protected UserDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}

/**
 * Does nothing in this implementation.
 *
 * @throws 	NSIException if an error occurs.
 */
	public void setPassword() throws NSIException {
		
	}

/**
 * Gets the base class of the object represented by this context.
 *
 * @return 	the String class name representing the base class of this object
 * @throws 	NSIException if an error occurs.
 */
	public String getBaseClass() throws NSIException {
		// Java resolves a static field by the class that names it, so this override is what makes
		// the returned value come from this class's own baseClass rather than from the wrapped
		// object.
		return baseClass;
	}
	
}
