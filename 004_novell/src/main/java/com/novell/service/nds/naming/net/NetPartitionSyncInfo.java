/*
 * Holds sync details for a partition: the server read, the entry name, and the last successful and
 * last attempted sync times as plain ints. The strings start empty rather than null, and the times
 * start at 0 until set.
 */
package com.novell.service.nds.naming.net;

public class NetPartitionSyncInfo
{
	private String serverRead = "";
	private String entryName = "";
	private int lastSuccessfulSyncTime;
	private int lastAttemptedSyncTime;

	public String getServerRead()
	{
		return this.serverRead;
	}
	
	public void setServerRead(String serverRead)
	{
		this.serverRead = serverRead;
	}
	
	public String getEntryName()
	{
		return this.entryName;
	}
	
	public void setEntryName(String entryName)
	{
		this.entryName = entryName;
	}

	public int getLastSuccessfulSyncTime()
	{
		return this.lastSuccessfulSyncTime;
	}
	
	public void setLastSuccessfulSyncTime(int time)
	{
		this.lastSuccessfulSyncTime = time;
	}
	
	public int getLastAttemptedSyncTime()
	{
		return this.lastAttemptedSyncTime;
	}
	
	public void setLastAttemptedSyncTime(int time)
	{
		this.lastAttemptedSyncTime = time;
	}
}
