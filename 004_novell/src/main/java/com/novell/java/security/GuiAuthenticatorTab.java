/*
 * AWT panel for one authenticator tab; subclasses give its page name, its interface need and
 * whether it may close.
 */
package com.novell.java.security;

import java.awt.Panel;

/**
 * A tab panel of the graphical authenticator user interface.
 */
public abstract class GuiAuthenticatorTab extends Panel
{
	public abstract boolean requiresUserInterface();

	public abstract String getPageName();

	public abstract boolean canClose();
}
