// Stand-in for the admin console's AdminPageSnapin (com.novell.admin.common.snapins): a page snap-in that reads its
// object's details and hands the page work to an AdminPage.
package com.novell.admin.common.snapins;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;

import java.awt.Component;

public class AdminPageSnapin implements PageSnapin {
    protected String tabName;
    protected String menuName;
    protected String snapin_name;
    protected String snapin_description;
    protected AdminPage thePanel;
    protected InitSnapinInfo info;
    protected NSObject nsObj;
    protected Shell shell;
    private ObjectEntryCollection objects;

    public boolean initSnapin(InitSnapinInfo info) {
        this.info = info;
        shell = info.getShell();
        PageSnapinContext context = (PageSnapinContext) info.getSnapinContext();
        objects = context.getObjectCollection();
        if (objects.hasNoElements()) return false;
        try {
            nsObj = ((AdminNamespace) objects.getFirstElement().getObjectType().getNamespace())
                .getDetails(objects.getFirstElement(), context.getPropertyBook());
        } catch (SPIException e) {
            return false;
        }
        return true;
    }

    public ObjectEntryCollection getObjectEntryCollection() {
        return objects;
    }

    /** Whether the page is open on several objects at once. */
    public boolean isMOD() {
        int n = 0;
        for (com.novell.application.console.snapin.ObjectEntryEnumeration e = objects.elements(); e.hasMoreElements(); e.next()) n++;
        return n > 1;
    }

    public String getSnapinName() {
        return snapin_name;
    }

    public String getSnapinDescription() {
        return snapin_description;
    }

    public void shutdownSnapin() {
    }

    public Component getPage() {
        return thePanel;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabID() {
        return tabName;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setActive(boolean active) {
        if (active) thePanel.layoutControls();
    }

    public boolean killActive() {
        return true;
    }

    public boolean canSave() {
        return true;
    }

    public boolean saveData() {
        return thePanel.saveData();
    }

    public boolean hasHelp() {
        return true;
    }

    public void showHelp() {
    }
}
