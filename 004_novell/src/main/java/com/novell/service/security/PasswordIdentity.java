package com.novell.service.security;

/**
 * This interface provides the methods needed by PasswordIdentity. 
 * 
 * 
 * @see Password
 * @see Identity
 */

public interface PasswordIdentity
{
	/**
	 * Sets the login password for the user.
	 * 
	 * @param password Login password for the user.
	 */
	public void setPassword(Password password);

	/**
	 * Gets the login password for the user.
	 * 
	 * @return Login password for the user.
	 */
	public Password getPassword();

	/**
	 * Sets the new password for the user.
	 * 
	 * @param newPassword New password for the user.
	 */
	public void setNewPassword(Password newPassword);

	/**
	 * Gets the new password for the user.
	 * 
	 *  @return New password for the user.
	 */
	public Password getNewPassword();
}
