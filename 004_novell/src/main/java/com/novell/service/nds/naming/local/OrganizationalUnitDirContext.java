/*
 * NdsDirContext subclass for "Organizational Unit" objects. `getBaseClass` returns the fixed
 * string and performs no directory call.
 */
package com.novell.service.nds.naming.local;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.naming.NdsDirContextWrappable;
import com.novell.service.nds.naming.NdsEnvironment;

import java.io.Serializable;

import javax.naming.NamingException;

public class OrganizationalUnitDirContext  extends NdsDirContext implements Serializable {
	
	protected static String baseClass = "Organizational Unit";
	
	protected OrganizationalUnitDirContext(NdsDirContextWrappable impl, NdsEnvironment environment) throws NamingException {
		super(impl, environment);
	}

	public String getBaseClass() throws NSIException {
		
		return OrganizationalUnitDirContext.baseClass;
	}
}
