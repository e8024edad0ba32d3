/*
 * Carries an NDS boolean as an LDAP value written as TRUE or FALSE.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsBoolean;

/**
 * LDAP specific Boolean attribute value.
 * 
 */
public final class LdapBoolean
	extends NdsBoolean
	implements LdapAttributeValue
{
	protected LdapBoolean(String obj)
	{
		super();
		// The match is exact and case-sensitive, so lower-case true gives false; null throws
		// NullPointerException.
		if (obj.equals( "TRUE" ))
			this.value=true;
		else
			this.value=false;
	}

	protected LdapBoolean(NdsBoolean that)
	{
		super(that);
	}

	public String toString()
	{
		if (value) return "TRUE"; else return "FALSE";
	}
}
