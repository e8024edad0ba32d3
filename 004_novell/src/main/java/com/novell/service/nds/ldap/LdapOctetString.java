/*
 * Gives an NdsOctetString the LDAP value interface, built from a string's bytes or from an
 * existing NDS octet string.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsOctetString;

/**
 * LDAP specific Octet String attribute value.
 * 
 */
public final class LdapOctetString
	extends NdsOctetString
	implements LdapAttributeValue
{
	protected LdapOctetString(String obj) throws Exception
	{
		// getBytes encodes with the platform default charset, so non-ASCII text may give different
		// bytes on different systems.
		super(obj.getBytes());
	}

	protected LdapOctetString(NdsOctetString that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
