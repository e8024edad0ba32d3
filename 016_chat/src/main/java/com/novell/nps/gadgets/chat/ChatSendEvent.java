/*
 * Portal event carrying one chat message string, which ChatGadget forwards to ProcessConnection
 * when the event comes from another server.
 */
package com.novell.nps.gadgets.chat;

import com.novell.nps.event.DefaultPortalEventImpl;

public class ChatSendEvent	extends DefaultPortalEventImpl
{
	/**
	 * Stays null when the no-argument constructor is used.
	 */
	protected String message = null;

	public ChatSendEvent()
	{
		super();
	}

	/**
	 * Creates the event with the given message
	 * 
	 */
	public ChatSendEvent(String message)
	{
		super();

		this.message = message;
	}

	/**
	 * Returns the public event data.
	 * 
	 */
	public String getMessage()
	{
		return(this.message);
	}

} // end class ChatSendEvent
