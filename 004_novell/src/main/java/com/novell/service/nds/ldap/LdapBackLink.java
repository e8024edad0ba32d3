/*
 * Gives an NdsBackLink the LDAP value interface, built by the factory from an existing NDS back
 * link through the copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsBackLink;

/**
 * LDAP specific Back Link attribute value.
 * 
 */
public final class LdapBackLink
	extends NdsBackLink
	implements LdapAttributeValue
{
	protected LdapBackLink(String obj) throws Exception
	{
		throw new Exception();
	}

	protected LdapBackLink(NdsBackLink that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
