/*
 * Parses one attribute definition from an EndianInputStream positioned at its entry. The name is
 * always read. When fType is 0, parsing stops there and the flags, syntax, limits and ASN1ID keep
 * their defaults; otherwise those fields follow after another 32-bit alignment. Any IOException
 * surfaces as a plain NSIException.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianInputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsAttributeDefinitionInfo;

import java.io.IOException;
import java.io.Serializable;

public final class NetAttrInfo implements NdsAttributeDefinitionInfo, Serializable
{
	private int		type;
	private String	name;
	private int		flags;
	private int		syntaxId;
	private int		lowerLimit;
	private int		upperLimit;
	private byte[]	ASN1ID;

	public NetAttrInfo(EndianInputStream byteStream, int fType) throws NSIException
	{
		type = fType;
		try
		{
			byteStream.align32(); // skip past boundary00
			byteStream.readLoHiInt(); // name length, not used
			name = byteStream.readLoHiChars();

			if (type == 0)
			{
				return;
			}

			byteStream.align32(); // skip past boundary01
			flags = byteStream.readLoHiInt();
			syntaxId = byteStream.readLoHiInt();
			lowerLimit = byteStream.readLoHiInt();
			upperLimit = byteStream.readLoHiInt();
			int lenASN1ID = byteStream.readLoHiInt();

			// The array length comes straight from the stream, and readFully needs exactly that
			// many bytes or throws EOFException, which the catch also converts.
			ASN1ID = new byte[lenASN1ID];
			byteStream.readFully(ASN1ID);
		}
		catch (IOException e)
		{
			throw new NSIException();
		}
	}

	public String getName()
	{
		return name;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getAttributeFlags()
	{
		return flags;
	}

	public int getSyntaxID()
	{
		return syntaxId;
	}

	public int getLowerLimit()
	{
		return lowerLimit;
	}

	public int getUpperLimit()
	{
		return upperLimit;
	}

	/**
	 * Null for an entry read with type 0, because the array is only created after the early
	 * return.
	 */
	public byte[] getASN1ID()
	{
		return ASN1ID;
	}
}
