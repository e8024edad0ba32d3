/*
 * A portal event that carries a portal session and a registration gadget: the constructor keeps
 * both references and the getters return them as given.
 */
package com.novell.nps.gadgets.registration;

import com.novell.nps.event.DefaultPortalEventImpl;
import com.novell.nps.sessionManager.PortalSession;

public class UserCreatedEvent  extends DefaultPortalEventImpl {
	PortalSession session;
	RegistrationGadget registrationGadget;
	/**
	 * The superclass no-argument constructor runs implicitly, and neither argument is checked, so
	 * either may be null.
	 */
	public UserCreatedEvent(PortalSession session, RegistrationGadget registrationGadget) {
		this.session=session;
		this.registrationGadget=registrationGadget;
	}
	public RegistrationGadget getRegistrationGadget() {
		return registrationGadget;
	}
	public PortalSession getSession() {
		return session;
	}

}
