package com.novell.nps.gadgets.shortcut;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.Shortcutable;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Examines the XML to create the ShortcutConfig class. Holds a reference
 * to all of the current links and the gadgets that are used to create them.
 */
public class ShortcutConfig 
{
    Vector linkRefs;
    int totalLinks;
    Properties gadgets = null;
    ShortcutGadget currentGad = null;
	boolean doesApps = false;
	
/**
 * Construct a new ShortcutConfig and fill the link data.
 * 
 * @param sess	PortalSession for the currently logged in user.
 * @param gad	an instance of the Shortcut Gadget
 */
	public ShortcutConfig(PortalSession sess, ShortcutGadget gad)
	{

		linkRefs = new Vector();
		currentGad = gad;
		gadgets = convertSettingsToProperties(currentGad.getConfigSettings("GADGET"));
		String value = currentGad.getConfigSetting("LAUNCHES_LOCAL_APPS");
		
		if ((value != null) && (value.equals("1")))
			doesApps = true;
		
		ConfigData data = currentGad.getConfig();
		Object[] hashtables = null;
		
		try
		{
			hashtables = data.getObjectSetting("LINK");
		}
		catch (Exception e)
		{
			Debug.log("Shortcut Gadget", e);
		}
		
		if (hashtables != null)
		{
			for (int i = 0; i < hashtables.length; i++)
			{
				Link tempLink = new Link((Hashtable) hashtables[i], sess, currentGad, gadgets);
				linkRefs.addElement(tempLink);
			}
		}
	}
	
/**
 * Utility method to convert Strings to Properties. Properties are stored using the following
 * format: key=value
 * 
 * @param	settings propeties to be stored in String array format
 * @returns	converted <code>Properties</code> representation of the settings
 */
	private Properties convertSettingsToProperties(String[] settings)
	{
		Properties props = new Properties();
		
		if (settings != null)
		{
			for (int i = 0; i < settings.length; i++)
				props.setProperty(settings[i].substring(0, settings[i].indexOf("=")), settings[i].substring(settings[i].indexOf("=") + 1));
		}
		
		return props;
	}
	
/**
 * Retrieves a gadget instance based on the ID number of the link.
 * 
 * @param	linknumber	index to referenced gadget
 * @param	ses			PortalSession for the currently logged in user
 * @returns	<code>GadgetInstance</code> the referenced instance of the ShortcutGadget
 */	
	public GadgetInstance getGadgetInstance(int linknumber, PortalSession ses)
	{
		
		Link theLink = (Link) linkRefs.get(linknumber);
		Shortcutable tempInst = theLink.gadgetInstance;
		
		if (tempInst == null)
		{
			theLink.setupGadget(gadgets);
			tempInst = theLink.gadgetInstance;
			linkRefs.setElementAt(theLink, linknumber);
		}
		
		return tempInst;
	}
	
/**
 * Retrieves a link based on the description of the link.
 * 
 * @param	descr	description of link
 * @returns	the referenced instance of the link
 */	
	public Link getLinkFromDescription(String descr)
	{
		Link tempLink = null;
		
		for (int i = 0; i < linkRefs.size(); i++)
		{
			Link theLink = (Link) linkRefs.get(i);
			
			if (theLink.descriptionText.equals(descr))
			{
				tempLink = theLink;
				break;
			}
		}
		
		return tempLink;
	}
/**
 * Retrieves a link based on the store URL of the link.
 * 
 * @param	descr	store URL of link
 * @returns	the referenced instance of the link
 */	
	public Link getLinkFromStoreDesc(String descr)
	{
		Link tempLink = null;
		
		for (int i = 0; i < linkRefs.size(); i++)
		{
			Link theLink = (Link) linkRefs.get(i);
			
			if (theLink.storeURL.equals(descr))
			{
				tempLink = theLink;
				break;
			}
		}
		
		return tempLink;
	}
}
