/*
 * Carries an NDS counter as an LDAP value written in decimal.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsCounter;

/**
 * LDAP specific Counter attribute value.
 * 
 */
public final class LdapCounter
	extends NdsCounter
	implements LdapAttributeValue
{
	protected LdapCounter(String obj) throws Exception
	{
		// Parses a signed decimal int: 42 as text gives 42, while text or values past 2147483647
		// throw NumberFormatException.
		this.value=Integer.parseInt(obj);
	}
	protected LdapCounter(NdsCounter that)
	{
		super(that);
	}

	public String toString()
	{
		return String.valueOf(this.value);
	}
}
