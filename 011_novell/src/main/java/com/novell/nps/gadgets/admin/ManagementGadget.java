/*
 * Contract for a gadget exposing admin tasks: it returns a task Vector for a LegacyAdmin, takes
 * object info and a resource bundle, and runs tasks by integer ID.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.sessionManager.PortalSession;

import java.util.ResourceBundle;
import java.util.Vector;

public interface ManagementGadget
{

    public static final int GET_STATUS_ID = 0;

    public abstract Vector getTaskList(LegacyAdmin legacyadmin);

    public abstract void setObjectInfo(String s, String s1);

    public abstract void setAdminResourceBundle(ResourceBundle resourcebundle);

    public abstract void performTask(int i, String s, PortalSession portalsession, int j)
        throws CannotPerformTaskException;
}
