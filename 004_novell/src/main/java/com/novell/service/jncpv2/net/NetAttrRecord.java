/*
 * Holds one attribute read from the directory, namely its syntax id, name and array of values, all
 * exposed through getters only.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.nds.net.NetAttributeValue;

import java.io.Serializable;

public final class NetAttrRecord implements Serializable
{
	private int						syntaxId;
	private String					name;
	private NetAttributeValue[]		values;

	public int getSyntaxId()
	{
		return syntaxId;
	}

	public String getName()
	{
		return name;
	}

	public int getSize()
	{
		return values.length;
	}

	public NetAttributeValue[] getValues()
	{
		return values;
	}
}
