/*
 * Builds the shortcut model for one gadget. It reads the GADGET settings into Properties, sets the
 * local-apps flag and wraps each LINK setting entry in a Link. Links keep the order in which they
 * were read, so a link's index in the Vector is the link number callers use. getGadgetInstance
 * prepares a link's gadget only when first asked. The two lookups return the first link whose
 * description or store value matches, or null.
 */
package com.novell.nps.gadgets.shortcut;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class ShortcutConfig {
	int totalLinks;
	/**
	 * Holds links in LINK setting order, so index i is link number i.
	 */
	Vector linkRefs = new Vector();
	Properties gadgets = null;
	ShortcutGadget currentGad = null;
	/**
	 * Becomes true only when LAUNCHES_LOCAL_APPS is exactly "1". A missing setting or any other
	 * value leaves it false.
	 */
	boolean doesApps = false;
	
	public ShortcutConfig (PortalSession _session, ShortcutGadget _currentGad)
	{
		currentGad = _currentGad;
		String[] gadgetSettings = currentGad.getConfigSettings("GADGET");
		gadgets = convertSettingsToProperties(gadgetSettings);
		
		String syncApps = currentGad.getConfigSetting("LAUNCHES_LOCAL_APPS");

		if (syncApps != null)
		{
			if (syncApps.equals("1"))
				doesApps = true;
		}

		ConfigData configInfo = currentGad.getConfig();
		Object[] linkHash = null;
		try
		{
			// If reading LINK fails, the error is logged and linkHash stays null, so the gadget
			// ends up with no links.
			linkHash = configInfo.getObjectSetting("LINK");
		}
		catch (Exception e)
		{
			Debug.log("Shortcut Gadget", e);
		}

		if (linkHash != null)
		{
			for (int i = 0; i < linkHash.length; i++)
			{
				// Each entry must be a Hashtable; any other type throws ClassCastException out of
				// the constructor.
				Link nextLink = new Link((Hashtable)linkHash[i], _session, currentGad, gadgets);
				linkRefs.addElement(nextLink);
			}
		}
	}

	private Properties convertSettingsToProperties(String[] gadgetSettings)
	{
		Properties props = new Properties();
		if (gadgetSettings != null)
		{
			for (int i = 0; i < gadgetSettings.length; i++)
			{
				try
				{
					// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". An entry
					// without '=' makes substring(0,-1) throw, so that entry is logged and
					// skipped.
					props.setProperty(gadgetSettings[i].substring(0,gadgetSettings[i].indexOf("=")), gadgetSettings[i].substring(gadgetSettings[i].indexOf("=")+1));
				}
				catch (Exception e)
				{
					Debug.log("ShortcutConfig",e);
				}
			}
		}
		return props;
	}
	
	public GadgetInstance getGadgetInstance(int linkNum, PortalSession _session)
	{
		Link thisLink = (Link)(linkRefs.elementAt(linkNum));
		GadgetInstance gi = thisLink.gadgetInstance;
		// The gadget instance is set up on the first request, using the shared GADGET properties,
		// and later calls reuse it. An out-of-range linkNum throws from elementAt.
		if (gi == null)
		{
			thisLink.setupGadget(gadgets);
			gi = thisLink.gadgetInstance;			
			linkRefs.setElementAt(thisLink, linkNum);
		}
		return gi;	
	}
	
	public Link getLinkFromDescription(String description)
	{
		Link matchLink = null;
		for (int i = 0; i < linkRefs.size(); i++)
		{
			Link curLink = (Link) linkRefs.elementAt(i);
			if (curLink.descriptionText.equals(description))
			{
				matchLink = curLink;
				break;
			}
		}
		return matchLink;
	}
	
	public Link getLinkFromStoreDesc(String linkNum)
	{
		Link matchLink = null;
		for (int i = 0; i < linkRefs.size(); i++)
		{
			Link curLink = (Link) linkRefs.elementAt(i);
			if (curLink.storeURL.equals(linkNum))
			{
				matchLink = curLink;
				break;
			}	
		}
		return matchLink;
	}	
}
