package com.novell.nps.event;

import java.io.Serializable;

/**
 * This class provides a default implementation of a portal event.
 * It implements the {@link PortalEvent} interface, which is required of all
 * portal events.  Portal Events that extend this class will initially receive a
 * timestamp of the time that the event was posted and a boolean for specifying
 * if the PortalEvent should be sent to other web servers.
 */
public class DefaultPortalEventImpl implements PortalEvent, Serializable{

	/** Returns the time, measured in milliseconds, that the PortalEvent was posted.
	 * @return long time, in milliseconds, that the event was posted.
	 **/
	public long getTimeStamp(){
		long lTimeStamp = 0;
		if ( timeStamp != null )
			lTimeStamp = timeStamp.longValue();
		return lTimeStamp;
	}

	/** This method sets the time, measured in milliseconds, that the PortalEvent was posted.
	 * Normally this time should be set by the Portal Event Manager object.
	 * @param lTimeStamp Sets the time, measured in milliseconds, that the PortalEvent was posted.
	 **/
	public void setTimeStamp(long lTimeStamp){
		timeStamp = new Long (lTimeStamp);
	}

	/** By default this method does nothing.
	 * To implement the ability to transmit SNMP events, you can override
	 * this method.  Pass this method a String which will uniquely identify an
	 * event, so that a Network Management Server can sort and categorize based
	 * on this event ID.
	 * @param sEvent uniquely identifies an event.
	 */
	public void SendTrap( String sEvent ){
		// You can implement SNMP events by overriding this method in your
		// custom postable PortalEvent classes.
	}

	/**
	 * This method returns whether or not this event should be sent to
	 * other servers.  It is used by the
	 * <code>com.novell.nps.event.PortalEventManager</code>
	 * to determine whether or not an event should be sent to the other servers listed
	 * in the location list.
	 * For posting events to other servers, use the
	 * <code>com.novell.nps.event.PortalEventManager postEvent(PortalEvent, boolean)</code>
	 * method.
	 * For the listener(s) on remote servers to receive the event, it must also be registered using
	 * <code>com.novell.nps.event.PortalEventManager registerEventListener(PortalEventListener, String)</code>
	 * on those servers.
	 * @return true if the event should be sent to all servers
	 * @see com.novell.nps.event.PortalEvent
	 * @see com.novell.nps.event.PortalEventManager
	*/
	public boolean getSendToAllServers(){
		boolean bRet = false;
		if ( bSendToAllServers != null )
			bRet = bSendToAllServers.booleanValue();
		return bRet;
	}

	/** This method sets whether or not this event should be sent to
	 * other servers.
	 * @param bSendToAllServers boolean that sets the state of sendToAllServers
	 * @see com.novell.nps.event.PortalEvent
	 * @see com.novell.nps.event.PortalEventManager
	*/
	public void setSendToAllServers(boolean bSendToAllServers){
		this.bSendToAllServers = new Boolean (bSendToAllServers);
	}

	/** Defines the ID of the origin server.
	 * This is most likely to be the fully qualified URL for the server.
	 * It is not necessary to set this value in your class, as it is set by the framework.
	 * @return A string representing an unique ID for the origin server.
	 */
	public String getOriginServerID(){
		return originServerID;
	}

	/** Defines the ID of the origin server.
	 * This is most likely to be the fully qualified URL for the server.
	 * It is not necessary to set this value in your class, as it is set by the framework.
	 * @param originServerID A Unique ID for the origin server.
	 */
	public void setOriginServerID(String originServerID){
		this.originServerID = originServerID;
	}

	/** This method returns the boolean indicating whether the event was sent remotely
	 * or if this was a locally posted event.
	 * @return true if this event was posted locally.
	 */
	public boolean isLocalEvent(){
		return bIsLocalEvent;
	}

	/** This method sets the boolean indicating whether the event was sent remotely
	 * or if this was a locally posted event.
	 * It is not necessary to set this value in your class, as it is set by the framework.
	 * @param bIsLocalEvent true if this event was posted locally.
	 */
	public void setLocal(boolean bIsLocalEvent){
		this.bIsLocalEvent = bIsLocalEvent;
	}

	/**
	 * Indicates whether this PortalEvent object was posted locally.
	 */
	private boolean bIsLocalEvent = true;

	/**
	 * This long value contains the time in milliseconds when this object was posted.
	 */
	private Long timeStamp = null;

	/**
	 * This object stores whether or not this event should be sent to
	 * other servers.
	 */
	private Boolean bSendToAllServers = null;

	/** This is the unique ID identifying the server that the event was originally posted from.  It is not necessary to set this value in your class, as it is set by the framework.
	 * <p>
	 * This string would appear as similar to the following:
	 * <br>
	 * <i>http://portal.example/webappname/portal</i>
	 */
	private String originServerID = null;
}
