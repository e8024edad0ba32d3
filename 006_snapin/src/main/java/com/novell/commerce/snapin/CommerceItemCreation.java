/*
 * Creator panel that adds a commerceEnable attribute set to true to each new object it helps
 * create. initSnapin records the shell and a parent entry, taken from the first current selection
 * or else the tree selection, plus that entry's NDS namespace. getAttributes then uses these to
 * look up the attribute definition. It handles no attribute names itself and always allows
 * creation.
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

public class CommerceItemCreation extends CreatorSnapinPanel {

    public String getSnapinName() {
	return CommerceResources.getString("Commerce_Item_Creation");
    }
    
    public String getSnapinDescription() {
	return CommerceResources.getString("Commerce_Item_Creation");
    }
    
    /**
     * Must run before getAttributes, which needs oeParent, nsNDS and theShell.
     */
    public boolean initSnapin(InitSnapinInfo initSnapinInfo) {
	theShell = initSnapinInfo.getShell();
	oeParent = theShell.getCurrentSelections().getFirstElement();
	if (oeParent == null)
		oeParent = theShell.getTreeSelection();
	// The cast assumes the parent entry's namespace is NDS; any other namespace throws
	// ClassCastException here.
	nsNDS = (NDSNamespace)oeParent.getObjectType().getNamespace();
	return true;
    }
    
    public void shutdownSnapin()  {
    }
    
    public void onNameSet(String strName) {
    }
    
    public boolean canCreate() { 
	return true;
    }

    public void layoutControls() {}
    
    /**
     * An empty array, so the creator handles no attribute names on this panel's behalf.
     */
    public String[] getHandledAttributeNames() {
	String[] strs = new String[0];
	return(strs);
    }

    public ObjectAttribute[] getAttributes() {
	ObjectAttribute[] attributes = new ObjectAttribute[1];
	try {
	    NDSAttributeDefinition commerceEnableAttrDef = 
		(NDSAttributeDefinition)((AdminNamespace)nsNDS).getAttributeDefinition(oeParent, "commerceEnable");
	    ObjectAttribute commerceEnableAttr = new NDSObjectAttribute(commerceEnableAttrDef);
	    // One boolean component with value true.
	    commerceEnableAttr.addComponent(((Syntax)NDSSyntax.SYN_BOOLEAN).createValueComponent(new Boolean(true)));
	    attributes[0] = commerceEnableAttr;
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

    public void onPostCreate(ObjectEntry oeExample) {}

    /*
	private implementation
    */

    private ObjectEntry oeParent;
    private Shell theShell;
    private NDSNamespace nsNDS;
}
