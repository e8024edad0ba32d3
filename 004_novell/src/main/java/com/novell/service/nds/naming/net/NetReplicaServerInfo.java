/*
 * The server that holds a replica: its name and network addresses, the server the information was
 * read from, its synchronization time unit, the modification timestamp of its entry and whether it
 * is busy.
 */
package com.novell.service.nds.naming.net;

import java.util.Vector;

public class NetReplicaServerInfo
{
	private String serverName = "";
	private String serverRead = "";
	private Vector netAddresses = new Vector();
	private int timeInSync;
	private Object modificationTime;
	private Boolean busyState = Boolean.FALSE;

	public String getServerName()
	{
		return this.serverName;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerRead()
	{
		return this.serverRead;
	}

	public void setServerRead(String serverRead)
	{
		this.serverRead = serverRead;
	}

	public Vector getNetAddresses()
	{
		return this.netAddresses;
	}

	public int getTimeInSync()
	{
		return this.timeInSync;
	}

	public void setTimeInSync(int timeInSync)
	{
		this.timeInSync = timeInSync;
	}

	public Object getModificationTime()
	{
		return this.modificationTime;
	}

	public void setModificationTime(Object modificationTime)
	{
		this.modificationTime = modificationTime;
	}

	public Boolean getBusyState()
	{
		return this.busyState;
	}

	public void setBusyState(Boolean busyState)
	{
		this.busyState = busyState;
	}
}
