// Stand-in for the admin console's CreatorSnapinPanel (com.novell.admin.snapins.creator): the part of the console's
// "create object" dialog that a snap-in adds for one class: its controls and the attributes the new object gets.
package com.novell.admin.snapins.creator;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Snapin;

import javax.swing.JPanel;

public abstract class CreatorSnapinPanel extends JPanel implements Snapin, AttributeHandler {
    public abstract void onNameSet(String name);

    public abstract boolean canCreate();

    public abstract void layoutControls();

    public abstract ObjectAttribute[] getAttributes();

    public abstract void onPostCreate(ObjectEntry created);
}
