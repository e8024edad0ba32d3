/*
 * Carries an NDS numeric string as an LDAP value whose text is the string itself.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsNumericString;

/**
 * LDAP specific Numeric String attribute value.
 * 
 */
public final class LdapNumericString
	extends NdsNumericString
	implements LdapAttributeValue
{
	protected LdapNumericString(String obj)
	{
		super();
		// A null obj throws NullPointerException in the String copy constructor.
		this.value=new String(obj);
	}

	protected LdapNumericString(NdsNumericString that)
	{
		super(that);
	}

	public String toString()
	{
		return this.value;
	}
}
