/*
 * Gives an NdsHold the LDAP value interface, built from an existing NDS hold through the copy
 * constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsHold;

/**
 * LDAP specific Hold attribute value.
 * 
 */
public final class LdapHold
	extends NdsHold
	implements LdapAttributeValue
{
	protected LdapHold(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory reaches this constructor for syntax 26.
	 */
	protected LdapHold(NdsHold that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
