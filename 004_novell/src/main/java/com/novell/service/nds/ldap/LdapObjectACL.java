/*
 * Gives an NdsObjectACL the LDAP value interface, built from an existing NDS ACL through the copy
 * constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsObjectACL;

/**
 * LDAP specific ObjectACL attribute value.
 * 
 */
public final class LdapObjectACL
	extends NdsObjectACL
	implements LdapAttributeValue
{
	protected LdapObjectACL(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory reaches this constructor for syntax 17.
	 */
	protected LdapObjectACL(NdsObjectACL that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
