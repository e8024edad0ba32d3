package com.novell.nps.authentication;

/**
 * A service provider holding a login of its own, which the AuthenticationManager
 * ends when the portal user logs out.
 */
public interface Authenticatable
{
	void logout();
}
