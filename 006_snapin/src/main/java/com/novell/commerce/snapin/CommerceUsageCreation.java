package com.novell.commerce.snapin;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;

import java.awt.Panel;

import javax.swing.JTextArea;

/**
 * Snapin - Creator - CommerceUsageCreation
 *
 */
public class CommerceUsageCreation extends CreatorSnapinPanel
{
	private Shell theShell;
	
    /**
    * Get the name of the snapin for the add-in abstraction NOT THE PageSnapin abstraction
    */
    public String getSnapinName() {
    	return "Commerce:Usage CreatorSnapin";
    }

    /**
    * Get the description of the snapin
    */
    public String getSnapinDescription() {
    	return "Commerce:Usage CreatorSnapin";
    }

    /**
    *	Initialize the snapin
    */
    public boolean initSnapin( InitSnapinInfo info ) {
		theShell = info.getShell();
		return true;
    }
	
    /**
    *	Shutdown the snapin
    */
	public void shutdownSnapin() {
	}


	//---------------------------------------------
	// General Panel Interface Overrides
	//---------------------------------------------

	/**
	*	No attributes are handled by this snapin
	*/
	public String[] getHandledAttributeNames() {
		return null;
	}
	
	/*
	*	We can be aware that a name was generated
	*/
	public void onNameSet( String dn ) {
	}

	/*
	*	Is it ok to create the object now?
	*/
	public boolean canCreate() {
		return true;
	}
	
	/*
	*	Show the creation warning text
	*/
	public void layoutControls() {
		JTextArea comp = new JTextArea( CommerceResources.getString("Commerce_Usage_Create_Warning"), 0, 0);
		comp.setEditable(false);

		Panel thePanel = new Panel();
		thePanel.setSize( 320, 80 );
		thePanel.setLayout( null );
		thePanel.add( comp );
		comp.setBounds( 0, 0, 320, 80 );
		add( thePanel, "Center" );
	}
	
	/*
	*	No attributes are set on creation
	*/
	public ObjectAttribute[] getAttributes() {
		return null;
	}

	/*
	 *	Nothing to do after creation
	 */
	public void onPostCreate(ObjectEntry obj) {
	}
}
