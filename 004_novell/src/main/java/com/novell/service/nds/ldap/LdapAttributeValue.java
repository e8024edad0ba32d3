package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsAttributeValue;

/**
 * An interface for LDAP attribute value classes. Defines the common methods for an attribute value 
 * class which can be used with LDAP servers.
 * 
 */
public interface LdapAttributeValue 
	extends NdsAttributeValue
{
	/**
	 * Returns a String representing this attribute value
	 * @return The string representation of this value
	 */
	public String toString();
}
