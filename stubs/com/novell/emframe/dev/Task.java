// Stand-in for the web admin framework's Task (com.novell.emframe.dev): a gadget of the portal that the
// framework runs once a request through execute(TaskContext, Properties).
package com.novell.emframe.dev;

import com.novell.nps.gadgetManager.BaseGadgetInstance;

import java.util.Properties;

public class Task extends BaseGadgetInstance {
    TaskContext context;
    /** Whether the task may be run again from its last page. */
    protected boolean repeatable = true;

    public boolean execute(TaskContext context, Properties resultStrings) {
        return true;
    }

    public ManagementServiceSet getManagementServiceSet() {
        return context.getManagementServiceSet();
    }
}
