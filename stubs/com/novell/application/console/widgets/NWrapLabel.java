// Stand-in for the admin console's NWrapLabel (com.novell.application.console.widgets).
package com.novell.application.console.widgets;

import javax.swing.JLabel;

public class NWrapLabel extends JLabel {
    public NWrapLabel(String text) {
        super(text);
    }
}
