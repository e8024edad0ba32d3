/*
 * NdsDirContext subclass for "Organizational Role" objects. Its base class comes from the static
 * field rather than from the wrapped implementation.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class OrganizationalRoleDirContext extends NdsDirContext implements Serializable {

	protected static String baseClass = "Organizational Role";
	
	protected OrganizationalRoleDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}

	public String getBaseClass() throws NSIException {
		
		return OrganizationalRoleDirContext.baseClass;
	}
}
