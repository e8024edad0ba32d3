/*
 * Carries an NDS integer as an LDAP value written in decimal.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsInteger;

/**
 * LDAP specific Integer attribute value.
 * 
 */
public final class LdapInteger
	extends NdsInteger
	implements LdapAttributeValue
{
	protected LdapInteger(String obj) throws Exception
	{
		// Parses a signed decimal int: -7 as text gives -7, while text or values past 2147483647
		// throw NumberFormatException.
		this.value=Integer.parseInt(obj);
	}
	protected LdapInteger(NdsInteger that)
	{
		super(that);
	}

	public String toString()
	{
		return String.valueOf(this.value);
	}
}
