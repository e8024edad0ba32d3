/*
 * Represents one object scheme, picked by an object id and a scheme id, as a container of gadgets.
 * init stores the two ids and the window state. getGadgetAssignments and getSchemeType then find
 * the matching Scheme in the session's built page and read its assignments and settings. On
 * single-gadget devices, the create and update steps choose one gadget instance to keep maximized
 * and minimize the others; the scheme's default assignment is preferred, otherwise the first
 * available gadget is used. activeGadget carries that choice from one update to the next.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * A container gadget that represents an object scheme, identified by
 * an object id and a scheme id.
 *
 */
public class ObjectSchemeGadget extends ContainerGadget
{
	/**
	* Initialize the gadget
	* objID = String holding the object id that we are representing
	* schemeID = long value holding the scheme id that we are representing
	* args[2] == "true" means first(maximized) gadget, else one not first(like minimized in 2 col).
	*
	*/
	public void init( String[] args )
	{
		// When args is given it needs at least three elements: args[1] must parse as a long or
		// init throws NumberFormatException, and args[2] must be non-null; any value other than
		// exactly "true" gives the minimized state.
		if ( args != null ) {
			objID = args[ 0 ];
			schemeID = Long.parseLong( args[ 1 ] );
			if ( objID == null )
				objID = "";
			if(args[2].equals("true"))
				setWindowState("max");
			else // args is false, or garbage
				setWindowState("min");
		}
	}

	protected void createGadgetInfos( Vector gadgetAssignments )
	{
		// The superclass fills gadgetInfos first, and the single-gadget choice looks instances up
		// there, so it has to run afterwards.
		super.createGadgetInfos(gadgetAssignments);

		if( session.isSingleGadgetDevice() )
			setSingleGadgetInstance();
	}

	protected void updateGadgetInfos( Vector gadgetAssignments )
	{
		super.updateGadgetInfos(gadgetAssignments);

		if( session.isSingleGadgetDevice() )
		{
			if(activeGadget != null)
			{
				// Make sure the active gadget is still in the gadgetInfos
				if(gadgetInfos.get(activeGadget.getGadgetAssignment().getUniqueID()) == null)
				{
					// The active gadget was not in the gadgetInfos so set a new default gadget
					setSingleGadgetInstance();
				}
			}
			else
			{
				// activeGadget is null so we should default to a single instance
				setSingleGadgetInstance();
			}
		}
	}

	public void setSingleGadgetInstance()
	{
		// objectScheme is used without a null check, so a matching scheme must already have been
		// found, as getGadgetAssignments does; with no default, the loop takes the first
		// GadgetInfo in the map's enumeration order that has a non-null instance.
		defaultGadgetAssignment = objectScheme.getDefaultGadgetAssignment();

		// No default gadget assignment was specified so select the first one in the list
		if(defaultGadgetAssignment == null && gadgetInfos.size() > 0)
		{
			Enumeration enumeration = gadgetInfos.elements();
			GadgetInfo gi;
			GadgetInstance gadget = null;

			while(defaultGadgetAssignment == null && enumeration.hasMoreElements())
			{
				gi = (GadgetInfo)enumeration.nextElement();
				if(gi != null)
				{
					gadget = gi.getGadgetInstance();
					if(gadget != null)
						defaultGadgetAssignment = gadget.getGadgetAssignment();
				}
			}
		}

		if(defaultGadgetAssignment != null)
		{
			// gadgetInfos is keyed by assignment unique id; if the default has no entry, the first
			// element is used even when its instance is null, and then nothing changes.
			GadgetInfo gadgetInfo = (GadgetInfo)gadgetInfos.get(defaultGadgetAssignment.getUniqueID());
			GadgetInstance gadget = null;

			// If the default cannot be found, grab the first one in the gadgetInfos
			if(gadgetInfo != null)
				gadget = gadgetInfo.getGadgetInstance();
			else
			{
				Enumeration enumeration = gadgetInfos.elements();
				if(enumeration.hasMoreElements())
				{
					GadgetInfo gi = (GadgetInfo)enumeration.nextElement();
					if(gi != null)
						gadget = gi.getGadgetInstance();
				}
			}

			setSingleGadgetInstance(gadget);
		}
	}

	public void setSingleGadgetInstance(GadgetInstance gadgetInstance)
	{
		// A null instance is ignored, leaving the active gadget and all window states as they
		// were.
		if(gadgetInstance != null)
		{
			// Minimize the previously active gadget, or all gadgets if none was active yet
			if(activeGadget == null) {
				minimizeAllGadgets();
			} else {
				activeGadget.setWindowState("min");
			}

			// Update the activeGadget to be the new gadget instance
			activeGadget = gadgetInstance;
			activeGadget.setWindowState("max");
		}
	}

	public Vector getGadgetAssignments()
	{
		Vector gadgetAssignments = null;

		// The scheme is looked up again on every call, so a rebuilt page is seen; when nothing
		// matches, objectScheme keeps whatever value it held before.
		setupMyObjectScheme();

		if(objectScheme != null)
			gadgetAssignments = objectScheme.getGadgetAssignments();

		return gadgetAssignments;
	}

	public String getGadgetXMLStartTag()
	{
		return "<com.novell.nps.gadgetManager.ObjectSchemeGadget>";
	}

	public String getGadgetXMLEndTag()
	{
		return "</com.novell.nps.gadgetManager.ObjectSchemeGadget>";
	}

	private void setupMyObjectScheme()
	{
		// Stops at the first scheme whose scheme id equals schemeID and whose object id equals
		// objID; a null objID never matches, and objectScheme is left unchanged when the page has
		// no schemes or none match.
		Inheritance inh = ConfigManager.buildMyPage( session );

		if( inh != null )
		{
			Vector objSchemes = inh.getObjectSchemes();

			if( objSchemes != null )
			{
				Scheme currObjScheme;
				String currObjID;
				Scheme myObjScheme = null;

				for(int i = 0; i < objSchemes.size(); i++ )
				{
					currObjScheme = (Scheme)objSchemes.elementAt( i );

					if( currObjScheme != null ) {
						if( schemeID == currObjScheme.getSchemeID() ) {
							currObjID = currObjScheme.getObjectID();

							if( ( currObjID != null )&&
									( currObjID.equals( objID ) ) ) {
								objectScheme = currObjScheme;
								return;
							}
						}

					}
				}
			}
		}
	}

	public String getSchemeType() {
		ConfigData cd;
		if (objectScheme == null) {
			setupMyObjectScheme();
		}
		if (objectScheme != null) {
			// When the scheme has settings, the "Scheme Type" value is read with "1 Column" as the
			// default; with null settings the schemeType field is returned as it stood.
			cd = objectScheme.getSettings();
			if (cd != null) {
				schemeType = cd.getSingleSetting("Scheme Type", "1 Column");
			}
		} else {
			schemeType = super.getSchemeType();
		}
		return schemeType;
	}
  // The ObjectSchemeGadget does not supply a stylesheet name
  public String getStyleSheetName(HttpServletRequest req)
	{
    return null;
  }


	protected String objID = null;
	protected long schemeID = -1;
	protected Scheme objectScheme = null;

	// If set, this will hold the active gadget used in single instance devices
	private GadgetInstance activeGadget;

	// If set, this will hold the default gadget assignment used in single instance devices
	protected GadgetAssignment defaultGadgetAssignment;
}
