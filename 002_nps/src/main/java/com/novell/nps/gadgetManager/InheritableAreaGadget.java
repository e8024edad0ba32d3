package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class InheritableAreaGadget
	extends ContainerGadget
{
	// the currently maximized object scheme gadget instance
	protected GadgetInstance activeObjectScheme = null;
	protected Boolean bPagedMode = null;
	protected Integer numberOfColumns = null;
	
	/**
	 * Handle request actions for this gadget. This gadget supports
	 * Minimizing all contained portlets.
	 * 
	 * The "maxWnd" parameter with a value for an object scheme number
	 * will be used to determine which object scheme to maximize.
	 *  
	 * param req The servlet request
	 */
	public void processRequest( HttpServletRequest req ) throws GadgetInstanceException {
		String activateObjScheme = req.getParameter( "maxWnd" );
		if (activateObjScheme != null)
		{
			// If there was a request to maximize a specific object scheme...
			GadgetInstance gadgetInstance = GadgetManager.getGadgetInstance(activateObjScheme, session);
			if (gadgetInstance != null)
			{
				if (activeObjectScheme == null)
				{
					// if no object scheme has been maximized then make sure
					// everything is minimized
					minimizeAllGadgets();
				}
				else
				{
					// minimize the currently active object scheme
					activeObjectScheme.setWindowState("min");
				}
				// make the requested object scheme the current active scheme.
				activeObjectScheme = gadgetInstance;
				// maximize it
				activeObjectScheme.setWindowState("max");
			}
		}
	}

	/**
	 * Get the ordered collection of gadget instances that are the contents of
	 * this gadget.
	 * 
	 * In paged mode, this function returns one gadget assignment per object scheme;
	 * otherwise it returns the inherited gadget assignments.
	 *  
	 * return A vector of GadgetAssignment nodes
	 */
	public Vector getGadgetAssignments()
	{
		Vector gadgetAssignments = null;
		Inheritance inh = null;
		
		inh = ConfigManager.buildMyPage(session);
		if (inh == null)
		{
			return null;
		}
		
		Scheme baScheme = inh.getBrandingAreaScheme();
		if (baScheme == null)
		{
			return null;
		}

		ConfigData baSchemeSettings = baScheme.getSettings();
		if (baSchemeSettings == null)
		{
			return null;
		}
		
		String inhAreaSchemeType = baSchemeSettings.getSingleSetting("Inherited Area Scheme Type","1 Column");
		if (inhAreaSchemeType.equals("Paged") == true)
		{
			Vector objSchemes = inh.getObjectSchemes();
			if (objSchemes == null)
			{
				return null;
			}
			
			boolean bSetMaximized = false;
			boolean bDefaultFound = false;
			int maxPrioritySchemeIndex = 0;
			int maxSchemePriority = Integer.MAX_VALUE;
			ConfigData baSettings = baScheme.getSettings();
			String defaultObjectScheme = baSettings.getSingleSetting("Default Scheme");
			gadgetAssignments = new Vector();
			Scheme currentScheme = null;
			for (int i=0; i<objSchemes.size(); i++)
			{
				bSetMaximized = false;
				currentScheme = (Scheme)objSchemes.elementAt(i);
				ConfigData schemeSettings = currentScheme.getSettings();
				if (defaultObjectScheme != null && bDefaultFound == false)
				{
					String schemeName = schemeSettings.getSingleSetting("Name");
					if (schemeName != null)
					{
						if (defaultObjectScheme.compareToIgnoreCase(schemeName) == 0)
						{
							bDefaultFound = true;
							bSetMaximized = true;
						}
					}
				}
				
				int priority = schemeSettings.getSingleIntSetting("Scheme Priority");
				if (priority < maxSchemePriority)
				{
					maxPrioritySchemeIndex = i;
					maxSchemePriority = priority;
				}
				
				GadgetAssignment gadgetAssignment = createObjectSchemeGadgetAssignment(
					(Scheme)objSchemes.elementAt(i), bSetMaximized);
				if (gadgetAssignment != null)
				{
					gadgetAssignments.addElement(gadgetAssignment);
				}
			}
			
			if (bDefaultFound == false && gadgetAssignments != null && gadgetAssignments.size() > 0)
			{
				// if the default scheme was not found, default to the highest priority
				// object scheme
				GadgetAssignment gadgetAssignment = (GadgetAssignment)gadgetAssignments.elementAt(maxPrioritySchemeIndex);
				String [] args = gadgetAssignment.getGadgetInstanceArgs();
				args[2] = String.valueOf(true);
				gadgetAssignment.setGadgetInstanceArgs(args);
			}
		}
		else
		{
			gadgetAssignments = inh.getGadgetAssignments();
		}
		return gadgetAssignments;
	}
	
	protected GadgetAssignment createObjectSchemeGadgetAssignment(
		Scheme objScheme, boolean bActive)
	{
		GadgetAssignment gadgetAssignment = null;
		if (objScheme != null)
		{
			gadgetAssignment = new GadgetAssignment();
			gadgetAssignment.setGadgetDN("System.ObjectSchemeGadgetInstanceClass");
			gadgetAssignment.setLocation("Header");
			gadgetAssignment.setColumn("Column 1");
			gadgetAssignment.setPriority( "0" );
			
			// get the object scheme name/priority
			ConfigData cd = objScheme.getSettings();
			if (cd != null)
			{
				String objSchemeName = cd.getSingleSetting("Name", "Object Scheme");
				gadgetAssignment.setAssignmentName(objSchemeName);
				gadgetAssignment.setPriority( cd.getSingleSetting("Scheme Priority", "0") );
			}
			// spoof the scheme object so that the gadget instance will get the
			// correct settings
			Scheme spoofedScheme = new Scheme();
			spoofedScheme.setFDN(objScheme.getFDN());
			Vector tempVector = new Vector();
			tempVector.addElement(gadgetAssignment);
			spoofedScheme.setGadgetAssignments(tempVector);
			spoofedScheme.setObjectID(objScheme.getObjectID());
			spoofedScheme.setSchemeID(objScheme.getSchemeID());
			gadgetAssignment.setScheme(spoofedScheme);

			String [] args = new String[3];
			args[0] = objScheme.getObjectID();
			args[1] = String.valueOf(objScheme.getSchemeID());
			args[2] = String.valueOf(bActive);
			gadgetAssignment.setGadgetInstanceArgs(args);
		}
		return gadgetAssignment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.novell.nps.gadgetManager.GadgetInstance#getGadgetXMLStartTag()
	 */
	public String getGadgetXMLStartTag()
	{
		return "<com.novell.nps.MainPage>";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.novell.nps.gadgetManager.GadgetInstance#getGadgetXMLEndTag()
	 */
	public String getGadgetXMLEndTag()
	{
		return "</com.novell.nps.MainPage>";
	}

	public String getSchemeType()
	{
		if (schemeType == null)
		{
			// read the inherited area scheme type from the branding area scheme
			Inheritance inh = ConfigManager.buildMyPage(session);
			Scheme baScheme = (inh != null) ? inh.getBrandingAreaScheme() : null;
			ConfigData baSchemeSettings = (baScheme != null) ? baScheme.getSettings() : null;
			if (baSchemeSettings == null)
			{
				return "1 Column";
			}
			schemeType = baSchemeSettings.getSingleSetting("Inherited Area Scheme Type", "1 Column");
		}
		return schemeType;
	}

	public String getStyleSheetName(HttpServletRequest req)
	{
		return null;
	}
}
