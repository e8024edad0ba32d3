/*
 * Directory context of a Volume object, which also tells the name of the server's volume it stands
 * for (its Host Resource Name).
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsObjectInfo;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

public class NetVolumeDirContext extends NetDirContext
{
	protected NetVolumeDirContext(String distinguishedName, NdsObjectInfo objectInfo, NetEnvironment environment)
		throws NamingException
	{
		super(distinguishedName, objectInfo, environment);
	}

	public String getHostResourceName() throws NamingException
	{
		Attribute attribute = getAttributes("", new String[] {"Host Resource Name"}).get("Host Resource Name");
		return attribute == null ? null : attribute.get().toString();
	}
}
