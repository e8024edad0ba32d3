package com.novell.nps.gadgets.admin;

import com.novell.nps.configManager.PageConfig;

/**
 * A callback interface for completion of the Page Edit dialog.
 */
public interface PageEditComplete
{
    public final static int OPERATION_SUCCESS = 1;
    public final static int OPERATION_CANCELLED = 2;
        
    void operationComplete(int operationStatus, PageConfig newPageData);
}
