// Stand-in for the admin console's VetoableSnapinListener (com.novell.application.console.snapin).
package com.novell.application.console.snapin;

public interface VetoableSnapinListener {
    void vetoableSnapinListener(SnapinEvent event) throws SnapinVetoException;
}
