/*
 * Creator panel for new commerceService objects. It shows no fields and supplies no attributes
 * while the object is created. initSnapin records the shell and a parent entry, preferring the
 * first current selection and falling back to the tree selection. onPostCreate then builds a
 * CommerceAttributeAdd holding the entry's NDS full name, resolves a CommerceIdentity for the
 * entry's tree, and calls CommerceService.add in the matching container.
 */
package com.novell.commerce.snapin;

import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.commerce.CommerceAttributeAdd;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommerceService;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.TextField;

import javax.swing.JFrame;
import javax.swing.JPasswordField;

public class CommerceServiceCreation
    extends CreatorSnapinPanel{

	private String acctID = null;

	private TextField textUID = new TextField();
	private JPasswordField textPswd1 = new JPasswordField (32);
	private JPasswordField textPswd2 = new JPasswordField( 32 );

	private NDSNamespace nsNDS;
  	private Shell theShell;

  	private ObjectEntry oeParent;
  	private JFrame frameParent;

  	public String getSnapinName()
  	{
     	 // Snapin Name
	     return CommerceResources.getString( "Commerce_Service_Creation" );
  	}

  	public String getSnapinDescription()
  	{
     	 // Snapin Description
	     return CommerceResources.getString( "Commerce_Service_Creation" );
  	}

  	public boolean initSnapin( InitSnapinInfo initSnapinInfo )
  	{
      // Save for later use
      	theShell = initSnapinInfo.getShell();
        // getFirstElement can yield null when nothing is selected, which is why the tree selection
        // is used next.
        oeParent = theShell.getCurrentSelections().getFirstElement();
        frameParent = theShell.getShellFrame();
        if( oeParent == null )
        {
            oeParent = theShell.getTreeSelection();
        }
        nsNDS = (NDSNamespace)oeParent.getObjectType().getNamespace();
     	return true;
  	}

  	public void shutdownSnapin()
  	{
  	}

  	public String[] getHandledAttributeNames()
  	{
       return new String[]
        	{
        	};
  	}

  	public boolean canCreate()
  	{
       // Disable the Create button if this condition is not met
     	return true;
  	}

  	public void onNameSet( String objectName )
  	{
       // Called to set name of object.  Do nothing.

  	}

  	public void layoutControls()
  	{
  	}

  	/**
  	 * Returning an empty array means this panel adds no attributes at creation time.
  	 */
  	public ObjectAttribute[] getAttributes()
  	{
     /**
      *  Called when the attributes are built to add. Return
      *  mandatory attributes.
      */

     	return  new ObjectAttribute[]
     	{
     	};
  	}


  	public void onPostCreate(ObjectEntry anEntry)
	{
		/*
		 * Registers the newly created object with the commerce service.
		*/
		String strCheatFullName = CommerceNameSpace.toNDS(anEntry.getFullName());
		CommerceAttributeAdd cam =  new CommerceAttributeAdd ( );
		cam.setStringCI("ConsoleOneCheatFullName", strCheatFullName);
		CommerceIdentity identity = null;

		// Failures here only raise a message box and return; the entry passed in is left as it is,
		// since this method undoes nothing.
		try{
		     identity =  CommerceGeneral.getIdentity(CommerceNameSpace.getTree(anEntry.getFullName()));
		}catch(CommerceException ce)
		{
		     new NMsgBox( theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3 ).launch();
		     return;
		}
		CommerceService cs = new CommerceService ( identity );

		try{
		     // The service entry is added to the container of the NDS name, under the entry's own
		     // short name, with the NDS full name attached through cam.
		     cs.add (CommerceNameSpace.getContainer(strCheatFullName), anEntry.getName(),null,cam);
		}catch (CommerceException ce)
		{
		     new NMsgBox( theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3 ).launch();
		     return;
		}
	return;
	}

}
