/*
 * Carries an NDS interval as an LDAP value written in decimal.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsInterval;

/**
 * LDAP specific Interval attribute value.
 * 
 */
public final class LdapInterval
	extends NdsInterval
	implements LdapAttributeValue
{
	protected LdapInterval(String obj) throws Exception
	{
		// Parses a signed decimal int: 60 as text gives 60, while non-numeric text throws
		// NumberFormatException.
		this.value=Integer.parseInt(obj);
	}
	protected LdapInterval(NdsInterval that)
	{
		super(that);
	}

	public String toString()
	{
		return String.valueOf(this.value);
	}
}
