/*
 * Session exception whose message shows two differing names as "dn1 != dn2", optionally followed
 * by " @ " and an Address.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

public class DomainNameMismatchException
	extends SessionException
{

	public DomainNameMismatchException(String dn1, String dn2)
	{
		super(dn1+" != "+dn2);
	}

	public DomainNameMismatchException(String dn1, String dn2, Address address)
	{
		super(dn1+" != "+dn2+" @ "+address);
	}

	// getMessage() defined in base class.

}
