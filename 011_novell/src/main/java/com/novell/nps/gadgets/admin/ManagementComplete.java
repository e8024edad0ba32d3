/*
 * Callback that receives a management state string, with STATE_FINISHED as a defined value.
 */
package com.novell.nps.gadgets.admin;

public interface ManagementComplete
{

    public static final String STATE_FINISHED = "ManagementComplete";

    public abstract void setManagementState(String s);
}
