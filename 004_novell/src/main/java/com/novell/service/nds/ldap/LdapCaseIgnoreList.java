/*
 * Gives an NdsCaseIgnoreList the LDAP value interface, built from an existing NDS list through the
 * copy constructor.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsCaseIgnoreList;

/**
 * LDAP specific Case Ignore List attribute value.
 * 
 */
public final class LdapCaseIgnoreList
	extends NdsCaseIgnoreList
	implements LdapAttributeValue
{
	protected LdapCaseIgnoreList(String obj) throws Exception
	{
		throw new Exception();
	}

	/**
	 * The factory's NDS-value overload reaches this constructor for syntax 6.
	 */
	protected LdapCaseIgnoreList(NdsCaseIgnoreList that)
	{
		super(that);
	}

	public String toString()
	{
		return null;
	}
}
