/*
 * Adds a property page for the commerceSecretStore attribute of a directory object. initSnapin
 * takes the first selected entry, reads its details from its namespace and builds an
 * AuxPanelRefreshiChain around them. setActive then has the panel lay out, load and activate
 * itself, and saveData hands writing to the panel. The panel is created only when initSnapin
 * returns true, so setActive, saveData and getPage rely on that call having succeeded.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ndssnapins.classes.auxclass.AuxiliaryClassSnapin;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;

import java.awt.Component;

/**
 *
 * AuxSnapinRefreshiChain
 *
 */

public class AuxSnapinRefreshiChain extends AuxiliaryClassSnapin
{
	private Shell shell = null;
	private PropertyBook propertyBook;
	private InitSnapinInfo info;
	private NDSNamespace ns;
	private NSObject nsObj = null;
	private AuxPanelRefreshiChain thePanel;
	private ObjectEntryCollection objectCollection;

	private Object self = null;

	/**
	** initSnapin -- perform Snapin initialization
	*/

	public boolean initSnapin( InitSnapinInfo initInfo)
	{
		info = initInfo;
		PageSnapinContext context = (PageSnapinContext)info.getSnapinContext();
		propertyBook = context.getPropertyBook();
		shell = info.getShell();
		objectCollection = context.getObjectCollection();
		// An empty selection returns false before any panel is built.
		if( objectCollection.hasNoElements()) {
		    return false;
		}
		// Only the first selected entry is read; any further entries in the collection are
		// ignored.
		ObjectEntry entry = objectCollection.getFirstElement();
		// The cast assumes the entry's namespace is an NDSNamespace; any other namespace type
		// throws ClassCastException here.
		ns = (NDSNamespace)entry.getObjectType().getNamespace();
		try {
	    	// Read detailed data about the object from the Namespace
	    	    nsObj = ((AdminNamespace)ns).getDetails(entry, propertyBook);
		}
		catch (SPIException spiE) {
		    // A failed details read is shown in a dialog and returns false, which leaves thePanel
		    // null.
		    NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(shell, spiE, "Unable to initialize Snapin.");
		    msgBox.show();
		    return false;
		}

		thePanel = new AuxPanelRefreshiChain( info, nsObj, this);
		self = this;
		return true;
	}

	/**
	 * setActive -- Render visible
	 */

	public void setActive(boolean active)
	{
		// Activation lays out the panel, fills it from the object, then marks it active; a false
		// argument does nothing.
		if ( active )
		{
			thePanel.layoutControls();
			thePanel.readData();

			thePanel.setActive(active);
			// Tell the panel is it active
		}
	}

	/**
	 * killActive -- Render inactive
	 */

	public boolean killActive()
	{
		return true;
	}
	/**
	 * saveData
	 */

	public boolean saveData()
	{
		// The save result is the panel's own, returned unchanged.
		return thePanel.saveData();
	}

	/**
	 * Return the panel for the property page.
	 */
	public Component getPage()
	{
		return thePanel;
	}

	/**
	 ** return true if the snapin can save the modifications to Directory
	 */
	public boolean canSave()
	{
		return true;
	}

	/**
	 ** return true if the snapin has help text
	 */
	public boolean hasHelp()
	{
		return true;
	}

	public void showHelp()
	{
		shell.launchHelp("novellondemand", "ondemandSecretStore", shell.getShellFrame());
	}

	/**
	 * shutdownSnapin
	 */

	public void shutdownSnapin()
	{
		// Do any shutdown activities here;
	};
	/**
	 * getSnapinName
	 */

	public String getSnapinName()
	{
		return CommerceResources.getString("Commerce_Aux_iChain_Snapin_Name");
	}
	/**
	 * getMenuName
	 */

	public String getMenuName()
	{
		return CommerceResources.getString("Commerce_Aux_iChain_Menu_Name");
	}

	/**
	 * getSnapinDescription
	 */

	public String getSnapinDescription()
	{
		return CommerceResources.getString("Commerce_Aux_iChain_Snapin_Desc");
	}
	/**
	 * getHandledAttributeNames
	 */

	public String[] getHandledAttributeNames()
	{
		// A single attribute name is returned, matching the one attribute this page edits.
		String [] namesOfTheAttrsHandled = new String[1];
		namesOfTheAttrsHandled[0] = "commerceSecretStore";
		return namesOfTheAttrsHandled;
	}
}
