// Stand-in for the admin console's InitSnapinInfo (com.novell.application.console.snapin): what a snap-in is handed at start.
package com.novell.application.console.snapin;

public class InitSnapinInfo {
    private final Shell shell;
    private final Object context;

    public InitSnapinInfo(Shell shell, Object context) {
        this.shell = shell;
        this.context = context;
    }

    public Shell getShell() {
        return shell;
    }

    public Object getSnapinContext() {
        return context;
    }
}
