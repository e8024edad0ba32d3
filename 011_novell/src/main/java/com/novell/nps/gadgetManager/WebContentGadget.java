package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.Configurable;

/**
 * A gadget that shows the web content a content wizard sets up; the wizard
 * hands the content's WebContentConfig from one such gadget to another.
 */
public interface WebContentGadget extends GadgetInstance, Configurable
{
	public String getGadgetCode();

	public WebContentConfig getWebContentConfig();

	public void setWebContentConfig(WebContentConfig webContentConfig);
}
