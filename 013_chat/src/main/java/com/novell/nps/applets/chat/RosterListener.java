/*
 * Callback that a roster model invokes after its contents change.
 */
package com.novell.nps.applets.chat;

import java.util.EventListener;
import java.util.EventObject;

	public interface RosterListener extends EventListener {
		public abstract void rosterChanged(EventObject eo);
}
