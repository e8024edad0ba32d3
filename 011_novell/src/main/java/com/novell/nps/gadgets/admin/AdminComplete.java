/*
 * Callback contract reporting whether an admin operation succeeded or was cancelled.
 */
package com.novell.nps.gadgets.admin;

public interface AdminComplete
{

    public static final int OPERATION_SUCCESS = 1;
    public static final int OPERATION_CANCELLED = 2;

    public abstract void operationComplete(int i, String s);
}
