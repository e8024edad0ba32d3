// Stand-in for the admin console's NSPIExceptionMsgBox (com.novell.admin.common.ui): a message box telling of a failed directory call.
package com.novell.admin.common.ui;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.application.console.snapin.Shell;
import com.novell.utility.nmsgbox.NMsgBox;

public class NSPIExceptionMsgBox extends NMsgBox {
    public NSPIExceptionMsgBox(Shell shell, SPIException e) {
        this(shell, e, "");
    }

    public NSPIExceptionMsgBox(Shell shell, SPIException e, String message) {
        super(shell.getShellFrame(), "Directory", message + "\n" + e.getMessage(), 3);
    }
}
