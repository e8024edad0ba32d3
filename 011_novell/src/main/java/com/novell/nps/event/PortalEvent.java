package com.novell.nps.event;

/**
 * This interface is required of all portal events posted through the {@link PortalEventManager}.
 */
public interface PortalEvent
{
	long getTimeStamp();

	void setTimeStamp(long lTimeStamp);

	boolean getSendToAllServers();

	void setSendToAllServers(boolean bSendToAllServers);

	String getOriginServerID();

	void setOriginServerID(String originServerID);

	boolean isLocalEvent();

	void setLocal(boolean bIsLocalEvent);
}
