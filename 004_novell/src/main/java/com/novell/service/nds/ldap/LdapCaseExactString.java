/*
 * Carries an NDS case-exact string as an LDAP value whose text is the string itself.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsCaseExactString;

/**
 * LDAP specific Case Exact String attribute value.
 * 
 */
public final class LdapCaseExactString
	extends NdsCaseExactString
	implements LdapAttributeValue
{
	protected LdapCaseExactString(String obj)
	{
		super();
		// A null obj throws NullPointerException in the String copy constructor.
		this.value=new String(obj);
	}

	protected LdapCaseExactString(NdsCaseExactString that)
	{
		super(that);
	}

	public String toString()
	{
		return this.value;
	}
}
