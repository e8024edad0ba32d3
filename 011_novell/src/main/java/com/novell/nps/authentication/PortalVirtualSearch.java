package com.novell.nps.authentication;

/**
 * The window of a virtual list view search. The search reads the target offset,
 * list size and before and after counts, and writes back what the server answered.
 */
public class PortalVirtualSearch
{
	public PortalVirtualSearch(int iTargetOffset, int iListSize, int iBeforeCount, int iAfterCount)
	{
		this.iTargetOffset = iTargetOffset;
		this.iListSize = iListSize;
		this.iBeforeCount = iBeforeCount;
		this.iAfterCount = iAfterCount;
	}

	public int getTargetOffset()
	{
		return iTargetOffset;
	}

	public void setTargetOffset(int iTargetOffset)
	{
		this.iTargetOffset = iTargetOffset;
	}

	public int getListSize()
	{
		return iListSize;
	}

	public void setListSize(int iListSize)
	{
		this.iListSize = iListSize;
	}

	public int getBeforeCount()
	{
		return iBeforeCount;
	}

	public int getAfterCount()
	{
		return iAfterCount;
	}

	public int getResultCode()
	{
		return iResultCode;
	}

	public void setResultCode(int iResultCode)
	{
		this.iResultCode = iResultCode;
	}

	public byte[] getContextID()
	{
		return baContextID;
	}

	public void setContextID(byte[] baContextID)
	{
		this.baContextID = baContextID;
	}

	private int iTargetOffset;

	private int iListSize;

	private int iBeforeCount;

	private int iAfterCount;

	private int iResultCode;

	private byte[] baContextID;
}
