/*
 * Creator panel for package objects that seeds two counter attributes and refuses names with
 * leading or trailing spaces. initSnapin records the shell, a parent entry taken from the current
 * selection or the tree selection, and its NDS namespace. onNameSet sets a flag that canCreate
 * reports. getAttributes supplies commerceCounterTotal as 0 and commerceCounterSince as the
 * current time.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.Syntax;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.utility.nmsgbox.NMsgBox;

import java.util.Date;

import javax.swing.JOptionPane;

public class CommercePackageCreation extends CreatorSnapinPanel {

    public String getSnapinName() {
	return CommerceResources.getString("Commerce_Package_Creation");
    }
    
    public String getSnapinDescription() {
	return CommerceResources.getString("Commerce_Package_Creation");
    }
    
    /**
     * Must run before getAttributes, which depends on the three fields set here.
     */
    public boolean initSnapin(InitSnapinInfo initSnapinInfo) {
	theShell = initSnapinInfo.getShell();
	oeParent = theShell.getCurrentSelections().getFirstElement();
	if (oeParent == null)
		oeParent = theShell.getTreeSelection();
	nsNDS = (NDSNamespace)oeParent.getObjectType().getNamespace();
	return true;
    }
    
    public void shutdownSnapin()  {
    }
    
    /**
     * "pkg" sets trimmed true; " pkg" or "pkg " warns the user and sets it false until a trimmed
     * name is set again.
     */
    public void onNameSet(String strName) {
	if (!strName.equals(strName.trim())) {
	    trimmed = false;
	    JOptionPane.showMessageDialog(null, CommerceResources.getString("Commerce_Package_Creation_Space_Error"));
	} else {
	    trimmed = true;
	}
    }
    
    /**
     * Reports the flag onNameSet last stored.
     */
    public boolean canCreate() { 
	if (trimmed)
	    return true;
	else
	    return false;
    }

    public void layoutControls() {}
    
    // do not allow set

    public String[] getHandledAttributeNames() {
	// These two names match the attributes getAttributes fills in.
	String[] strs = new String[2];
	strs[0] = "commerceCounterTotal";
	strs[1] = "commerceCounterSince";
	return(strs);
    }

    public ObjectAttribute[] getAttributes() {
	    ObjectAttribute[] attributes = new ObjectAttribute[2];
	    try {
		NDSAttributeDefinition commerceCounterAttrDef = (NDSAttributeDefinition)((AdminNamespace)nsNDS).getAttributeDefinition(oeParent, "commerceCounterTotal");
		ObjectAttribute commerceCounterAttribute = new NDSObjectAttribute(commerceCounterAttrDef);
	    // The counter starts at zero, given as the string "0".
	    commerceCounterAttribute.addComponent(((Syntax)NDSSyntax.SYN_INTEGER).createValueComponent("0"));
	    attributes[0] = commerceCounterAttribute;
		NDSAttributeDefinition commerceCounterSinceAttrDef = (NDSAttributeDefinition)((AdminNamespace)nsNDS).getAttributeDefinition(oeParent, "commerceCounterSince");
		ObjectAttribute commerceCounterSinceAttribute = new NDSObjectAttribute(commerceCounterSinceAttrDef);
		// The since time is the moment getAttributes runs.
		Date d = new Date();
	    commerceCounterSinceAttribute.addComponent(((Syntax)NDSSyntax.SYN_TIME).createValueComponent(d));
	    attributes[1] = commerceCounterSinceAttribute;
	} catch (SPIException ex) {
	    new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3).launch();
	    return null;
	} catch (NamespaceException ex) {
	    new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3).launch();
	    return null;
	} catch (ComponentCreationException ex) {
	    new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3).launch();
	    return null;
	}
	return(attributes);
    }

    public void onPostCreate(ObjectEntry oeExample) {
	oeExample.getName().trim();
    }

    /*
	private implementation
    */

    private ObjectEntry oeParent;
    private Shell theShell;
    private NDSNamespace nsNDS;
    /**
     * Starts true, so canCreate allows creation if onNameSet is never called.
     */
    private boolean trimmed = true;
}
