/*
 * Carries an NDS case-ignore string as an LDAP value whose text is the string itself.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsCaseIgnoreString;

/**
 * LDAP specific Case Ignore String attribute value.
 * 
 */
public final class LdapCaseIgnoreString
	extends NdsCaseIgnoreString
	implements LdapAttributeValue
{
	protected LdapCaseIgnoreString(String obj)
	{
		super();
		// A null obj throws NullPointerException in the String copy constructor.
		this.value=new String(obj);
	}

	protected LdapCaseIgnoreString(NdsCaseIgnoreString that)
	{
		super(that);
	}

	public String toString()
	{
		return this.value;
	}
}
