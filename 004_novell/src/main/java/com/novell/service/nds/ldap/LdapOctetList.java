/*
 * Gives an NdsOctetList the LDAP value interface, built from an existing NDS list through the copy
 * constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsOctetList;

/**
 * LDAP specific Octet List attribute value.
 * 
 */
public final class LdapOctetList
	extends NdsOctetList
	implements LdapAttributeValue
{
	protected LdapOctetList(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory reaches this constructor for syntax 13.
	 */
	protected LdapOctetList(NdsOctetList that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
