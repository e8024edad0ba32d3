/*
 * Builds a ResourceFileMap rooted at a gadget's published resource directory and merges in the
 * locales, skins and devices known to the system resource map. This lets the gadget's fallback
 * table cover every combination the system offers, even when the gadget ships fewer variants. The
 * merge happens in the constructor, before any refresh, so the merged values take part in the
 * permutations built by populateTable.
 */
package com.novell.nps.i18n;

import com.novell.nps.PortalServlet;
import com.novell.nps.gadgetManager.GadgetManager;

/**
 * Resource File Map for gadgets. The available locales, skins and devices are
 * extended with those of the system resource file map.
 */
public class GadgetResourceFileMap extends ResourceFileMap
{
	/**
	 * With no base path, a refresh scans nothing, so this map holds only the system values merged
	 * below plus the defaults from init.
	 */
	private GadgetResourceFileMap()
	{
		super();

		populateWithSystem();
	}

	/**
	 * Constructs a <code>ResourceFileMap</code> instance specifically for a
	 * particular gadget.
	 * 
	 * @param gadgetInstanceClassName The class name (e.g.
	 *            "com.company.gadgetstuff.MyGadget") of the gadget.
	 */
	public GadgetResourceFileMap( String gadgetInstanceClassName )
	{
		// The base path must be computed before super runs, which is why it comes from a static
		// helper rather than instance code.
		super( buildRealPath( gadgetInstanceClassName ) );

		populateWithSystem();
	}

	/**
	 * For a given gadget class canonical name, return the resource file map's
	 * real path.
	 */
	private static String buildRealPath( String gadgetInstanceClassName )
	{
		StringBuffer realPathBuff = new StringBuffer();
		// For a class name com.x.MyGadget, the path becomes the published resource path followed
		// by /gadgets/com.x.MyGadget; PortalServlet.getRealPath then turns it into a file system
		// path.
		realPathBuff.append( GadgetManager.getPublishedResourcePathRelToCX() );
		realPathBuff.append( "/gadgets" );
		realPathBuff.append( "/" );
		realPathBuff.append( gadgetInstanceClassName );

		return PortalServlet.getRealPath( realPathBuff.toString() );
	}

	/**
	 * This gadget resource file map gets locales, skins and devices from the
	 * GadgetManager's resource file map that is used for system resources. Using
	 * HashSet gets rid of any duplicates.
	 */
	private void populateWithSystem()
	{
		ResourceFileMap systemRFM = GadgetManager.getSystemResourceFileMap();
		// With no system map available, only the default skin and device added by init remain.
		if (systemRFM != null)
		{
			availableLocales.addAll( systemRFM.getAvailableLocales() );
			availableSkins.addAll( systemRFM.getAvailableSkins() );
			availableDevices.addAll( systemRFM.getAvailableDevices() );
		}
	}
}
