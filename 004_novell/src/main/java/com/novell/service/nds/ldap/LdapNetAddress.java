/*
 * Gives an NdsNetAddress the LDAP value interface, built from an existing NDS address through the
 * copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsNetAddress;

/**
 * LDAP specific NetAddress attribute value.
 * 
 */
public final class LdapNetAddress
	extends NdsNetAddress
	implements LdapAttributeValue
{
	protected LdapNetAddress(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory reaches this constructor for syntax 12.
	 */
	protected LdapNetAddress(NdsNetAddress that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
