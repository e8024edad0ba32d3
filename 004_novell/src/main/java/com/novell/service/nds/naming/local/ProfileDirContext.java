/*
 * Marks NDS objects of the Profile base class and reports that name from getBaseClass without
 * asking the wrapped object.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* Context for objects whose base class is "Profile".
*/

public class ProfileDirContext extends NdsDirContext implements Serializable {
	
	/**
	 * The base class of objects retrieved with this implementation
	 */
	protected static String baseClass = "Profile";
	
	/**
	 * Both arguments go unchanged to NdsDirContext.
	 */
	protected ProfileDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}

/**
 * Gets the base class of the object represented by this context.
 *
 * @return 		the String class name representing the base class of this object
 * @throws 	NSIException if an error occurs.
 */
	public String getBaseClass() throws NSIException {
		// Java resolves a static field by the class that names it, so this override is what makes
		// the value returned here come from this class's own field.
		return baseClass;
	}
	
	
}
