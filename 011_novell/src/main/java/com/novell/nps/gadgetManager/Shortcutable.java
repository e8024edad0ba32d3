package com.novell.nps.gadgetManager;

/**
 * A gadget instance that a shortcut gadget can run as one of its links.
 */
public interface Shortcutable extends GadgetInstance
{
	public void setIsShortcut(boolean isShortcut);

	public boolean isAShortcut();

	public boolean usesSecretStore();

	public void removeSecret() throws GadgetInstanceException;
}
