/*
 * Carries an attribute definition's flags, syntax id, lower and upper limits and NetAsn1ID. Public
 * getters read these values, while the protected setters let package code or subclasses fill an
 * instance made with the no-argument constructor.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIException;

import java.io.Serializable;

public final class NetAttributeInfo implements Serializable
{
	private int			flags;
	private int			syntaxID;
	private int			lower;
	private int			upper;
	private NetAsn1ID	asn1ID;

	public NetAttributeInfo()
	{
		asn1ID = new NetAsn1ID();
	}

	public NetAttributeInfo(int flags, int syntaxID, int lower, int upper, NetAsn1ID asn1ID)
	{
		this.flags = flags;
		this.syntaxID = syntaxID;
		this.lower = lower;
		this.upper = upper;
		// Keeps the given NetAsn1ID itself rather than a copy, so later changes to that object
		// show through getAsn1ID.
		this.asn1ID = asn1ID;
	}

	public int getFlags()
	{
		return flags;
	}

	public int getSyntaxID()
	{
		return syntaxID;
	}

	public int getLowerLimit()
	{
		return lower;
	}

	public int getUpperLimit()
	{
		return upper;
	}

	public NetAsn1ID getAsn1ID()
	{
		return asn1ID;
	}

	protected void setFlags(int flags)
	{
		this.flags = flags;
	}

	protected void setSyntaxID(int id)
	{
		this.syntaxID = id;
	}

	protected void setLowerLimit(int limit)
	{
		lower = limit;
	}

	protected void setUpperLimit(int limit)
	{
		upper = limit;
	}

	protected void setAsn1IDData(byte[] array) throws NSIException
	{
		// Copies 32 bytes into the held identifier through NetAsn1ID.setData.
		asn1ID.setData(array);
	}
}
