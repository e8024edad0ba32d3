package com.novell.service.nds;

import com.novell.service.jncp.NSIException;

/**
 * Object model interface for the NdsUser class
 */
public interface NdsUser extends NdsObject
{


	/**
	 * Set the password for the specific user
	 */
	public void setPassword() throws NSIException;
}
