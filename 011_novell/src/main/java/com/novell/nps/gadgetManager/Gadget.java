package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.sessionManager.PortalSession;

/**
 * Creates the gadget instances of gadget assignments.
 * @see DefaultGadgetImpl
 */
public interface Gadget
{
	public GadgetInstance createGadgetInstance(GadgetAssignment gadgetAssign, PortalSession session);
}
