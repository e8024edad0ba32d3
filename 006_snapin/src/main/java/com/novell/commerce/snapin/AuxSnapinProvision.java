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
 * AuxSnapinProvision
 * The Aux Snapin to configure the approval flow of a provisioning request for OoD
 *
 */

public class AuxSnapinProvision extends AuxiliaryClassSnapin
{
	private Shell shell = null;
	private PropertyBook propertyBook;
	private InitSnapinInfo info;
	private NDSNamespace ns;
	private NSObject nsObj = null;
	private AuxPanelProvision m_thePanel;
	private ObjectEntryCollection m_objectCollection;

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
		m_objectCollection = context.getObjectCollection();
	if( m_objectCollection.hasNoElements()) {
	    return false;
	}
		ObjectEntry entry = m_objectCollection.getFirstElement();
		ns = (NDSNamespace)entry.getObjectType().getNamespace();
		try {
	    	// Read detailed data about the object from the Namespace
		    nsObj = ((AdminNamespace)ns).getDetails(entry, propertyBook);
		}
		catch (SPIException spiE) {
		    NSPIExceptionMsgBox msgBox = new NSPIExceptionMsgBox(shell, spiE, "Unable to initialize Snapin.");
		    msgBox.show();
		    return false;
		}

		m_thePanel =
			new AuxPanelProvision( info, nsObj, this);
		self = this;

		return true;
	}

	/**
     * setActive -- Render visible
     */

	public void setActive(boolean active)
	{
		if ( active )
		{
			m_thePanel.layoutControls();
			m_thePanel.readData();

			m_thePanel.setActive(active);
			// Tell the panel is it active
		}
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
		shell.launchHelp("novellondemand", "ondemandprovision", shell.getShellFrame());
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
	    return m_thePanel.saveData();
	}

	/**
    * Return the panel for the property page.
    */
    public Component getPage()
    {
        return m_thePanel;
    }

    /**
	** return true if the snapin can save the modifications to Directory
	*/
	public boolean canSave()
	{
		return true;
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
		return "ApprovalFlowSnapin";
	}
	/**
     * getMenuName
     */

	public String getMenuName()
	{
		return "ApprovalFlowMenu";
	}

	/**
     * getSnapinDescription
     */

	public String getSnapinDescription()
	{
		return "Approval Flow Description";
	}
	/**
     * getHandledAttributeNames
     */

	public String[] getHandledAttributeNames()
	{
		String [] namesOfTheAttrsHandled = new String[7];
		namesOfTheAttrsHandled[0] = "commerceApprovalManager";
		namesOfTheAttrsHandled[1] = "commerceBudgetHolder";
		namesOfTheAttrsHandled[2] = "commerceRequestStatus";
		namesOfTheAttrsHandled[3] = "commerceRequestDate";
		namesOfTheAttrsHandled[4] = "commerceRequestJustification";
		namesOfTheAttrsHandled[5] = "commerceApprovalDate";
		namesOfTheAttrsHandled[6] = "commerceApprovalJustification";
		return namesOfTheAttrsHandled;
	}
}
