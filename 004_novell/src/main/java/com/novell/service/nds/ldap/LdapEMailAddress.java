/*
 * Gives an NdsEMailAddress the LDAP value interface, built from an existing NDS address through
 * the copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsEMailAddress;

/**
 * LDAP specific EMail Address attribute value.
 * 
 */
public final class LdapEMailAddress
	extends NdsEMailAddress
	implements LdapAttributeValue
{
	protected LdapEMailAddress(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory reaches this constructor for syntax 14.
	 */
	protected LdapEMailAddress(NdsEMailAddress that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
