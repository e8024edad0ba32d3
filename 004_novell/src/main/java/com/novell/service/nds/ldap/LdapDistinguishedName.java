/*
 * Gives an NDS distinguished name the LDAP value interface, parsing strings through the
 * NdsDistinguishedName string constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsDistinguishedName;

/**
 * LDAP specific Distinguished Name attribute value.
 * 
 */
public final class LdapDistinguishedName
	extends NdsDistinguishedName
	implements LdapAttributeValue
{
	protected LdapDistinguishedName(String obj) throws Exception
	{
		// Parsing, and any Exception it raises, come from NdsDistinguishedName.
		super(obj);
	}

	protected LdapDistinguishedName(NdsDistinguishedName that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
