// Stand-in for the admin console's AdminPage (com.novell.admin.common.ui): the panel of an AdminPageSnapin.
package com.novell.admin.common.ui;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;

import javax.swing.JPanel;

public abstract class AdminPage extends JPanel {
    protected AdminPageSnapin pageSnapin;
    protected PropertyBook propertyBook;
    protected Shell shell;
    protected NSObject nsObj;

    public AdminPage(InitSnapinInfo info, AdminPageSnapin pageSnapin, NSObject nsObj) {
        this.pageSnapin = pageSnapin;
        this.nsObj = nsObj;
        shell = info.getShell();
        propertyBook = ((PageSnapinContext) info.getSnapinContext()).getPropertyBook();
    }

    protected abstract void checkRights() throws SPIException;

    protected abstract void readData();

    public abstract void layoutControls();

    public abstract boolean saveData();
}
