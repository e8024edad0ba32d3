package com.novell.nps.gadgets.admin;

import com.novell.nps.sessionManager.PortalSession;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Defines a Gadget Instance as a normal Gadget instance, with the added requirement
 * to define one or more tasks it can perform.
 */
public interface ManagementGadget {
	/** Gets a list of tasks which are included in this instance.
	 */
	public Vector getTaskList(AdminGadget myGadgetInstance);

	/** Pass the object and object type that is currently selected to the
	management gadget.
	@param name the dn of the currently selected object
	@param type the type of the above object */
	public void setObjectInfo(String name, String type);

	/** Gives the gadget access to the resource bundle for localizing the Gadget Instance info. */
	public void setAdminResourceBundle(ResourceBundle aBundle);

	/** The status task id. */
	public static final int GET_STATUS_ID = 0;

	/** Perform the identified task. */
	public void performTask(int taskID, String currentObject, PortalSession session, int rights)
		throws CannotPerformTaskException;
}
