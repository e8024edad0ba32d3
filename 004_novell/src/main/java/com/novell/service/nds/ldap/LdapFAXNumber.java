/*
 * Gives an NdsFAXNumber the LDAP value interface, built from an existing NDS number through the
 * copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsFAXNumber;

/**
 * LDAP specific FAX Number attribute value.
 * 
 */
public final class LdapFAXNumber
	extends NdsFAXNumber
	implements LdapAttributeValue
{
	protected LdapFAXNumber(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory reaches this constructor for syntax 11.
	 */
	protected LdapFAXNumber(NdsFAXNumber that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
