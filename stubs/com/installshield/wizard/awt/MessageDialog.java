// Stand-in for the installer framework's message dialog helpers (com.installshield.wizard.awt.MessageDialog).
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Frame;

public class MessageDialog {
    /** The frame that holds the component, or null when it is not in one. */
    public static Frame getParentFrame(Component c) {
        while (c != null && !(c instanceof Frame)) c = c.getParent();
        return (Frame) c;
    }
}
