/*
 * The synchronization state of one replica of a partition: when it last synchronized
 * successfully, and the error of its last attempt (0 when none).
 */
package com.novell.service.nds.naming.net;

public class NetReplicaSyncInfo
{
	private int lastSyncTime;
	private int errorCode;

	public int getLastSyncTime()
	{
		return this.lastSyncTime;
	}

	public void setLastSyncTime(int lastSyncTime)
	{
		this.lastSyncTime = lastSyncTime;
	}

	public int getErrorCode()
	{
		return this.errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}
}
