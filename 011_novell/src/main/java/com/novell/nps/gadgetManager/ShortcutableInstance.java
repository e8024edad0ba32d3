package com.novell.nps.gadgetManager;

/**
 * Base class of the gadgets that run either on their own or as the link of
 * a shortcut gadget.
 */
public class ShortcutableInstance extends BaseSSGadgetInstance implements Shortcutable
{
	private boolean isShortcut = false;

	public void setIsShortcut(boolean isShortcut)
	{
		this.isShortcut = isShortcut;
	}

	/**
	 * @return true when the instance runs as the link of a shortcut gadget
	 */
	public boolean isAShortcut()
	{
		return isShortcut;
	}
}
