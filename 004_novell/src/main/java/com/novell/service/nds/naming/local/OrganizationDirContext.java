/*
 * Directory context for objects of base class "Organization". `getBaseClass` answers from a
 * constant without asking `impl`, and everything else is inherited from NdsDirContext.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class OrganizationDirContext extends NdsDirContext implements Serializable {

	protected static String baseClass = "Organization";
	
	protected OrganizationDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}

	public String getBaseClass() throws NSIException {
		
		return OrganizationDirContext.baseClass;
	}
}
