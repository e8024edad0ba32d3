/*
 * Builds a fully populated attribute set for one object at construction by draining a
 * NetAttributeEnumerator for the requested IDs (null meaning all) and storing each merged
 * attribute; nothing further is read from the server afterwards.
 */
package com.novell.service.nds.naming.net;

import com.novell.utility.naming.directory.NAttributes;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public final class NetAttributes extends NAttributes {
	private String objectName;
	private NetEnvironment environment;
	
	protected NetAttributes(String objectName, NetEnvironment environment, String attrIDs[]) throws NamingException {
		super(true);
		NetAttributeEnumerator enumerator;
		
		this.objectName = objectName;
		this.environment = environment;
		enumerator = new NetAttributeEnumerator(objectName, environment, attrIDs);
		while (enumerator.hasMore()) {
			super.put((Attribute)enumerator.next());
		}
	}
}
