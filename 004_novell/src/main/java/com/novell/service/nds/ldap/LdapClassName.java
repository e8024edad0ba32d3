/*
 * Carries an NDS class name as an LDAP value whose text is the name itself.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsClassName;

/**
 * LDAP specific Class Name attribute value.
 * 
 */
public final class LdapClassName
	extends NdsClassName
	implements LdapAttributeValue
{
	protected LdapClassName(String obj)
	{
		super();
		// A null obj throws NullPointerException here.
		this.value=new String(obj);
	}

	protected LdapClassName(NdsClassName that)
	{
		super(that);
	}

	public String toString()
	{
		return this.value;
	}
}
