/*
 * Tells listeners who hit a scheme, through which gadget assignment and with which action; the
 * values are fixed at construction and exposed read-only.
 */
package com.novell.nps.event;

import com.novell.nps.configManager.GadgetAssignment;

/**
 * Posted when a user hits a scheme, with the action requested.
 */
public class GadgetHitSchemeEvent extends DefaultPortalEventImpl
{
	public GadgetHitSchemeEvent(String userName, GadgetAssignment gadgetAssignment, String action)
	{
		this.userName = userName;
		this.gadgetAssignment = gadgetAssignment;
		this.action = action;
	}

	public String getUserName()
	{
		return userName;
	}

	public GadgetAssignment getGadgetAssignment()
	{
		return gadgetAssignment;
	}

	public String getAction()
	{
		return action;
	}

	private String userName;

	/**
	 * Transient, so any serialized copy of the event has a null assignment, while userName and
	 * action survive.
	 */
	private transient GadgetAssignment gadgetAssignment;

	private String action;
}
