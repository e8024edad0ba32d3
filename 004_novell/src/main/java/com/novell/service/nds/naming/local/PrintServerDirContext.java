/*
 * Adds nothing to NdsDirContext except a static baseClass field; all behaviour comes from the
 * superclass and the wrapped context.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

/**
* Context for objects whose base class is "Print Server".
*/

public class PrintServerDirContext extends NdsDirContext implements Serializable {
	
	/**
 * The base class of objects retrieved with this implementation
 */
	protected static String baseClass = "Print Server";
	
	/**
	 * Both arguments go unchanged to NdsDirContext.
	 */
	protected PrintServerDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}
	
	
}
