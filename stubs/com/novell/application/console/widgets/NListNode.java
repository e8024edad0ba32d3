// Stand-in for the admin console's NListNode (com.novell.application.console.widgets): a list row with text and icon.
package com.novell.application.console.widgets;

import javax.swing.Icon;
import javax.swing.JLabel;

public class NListNode extends JLabel {
    public NListNode() {
    }

    public NListNode(String text, Icon icon) {
        super(text, icon, LEADING);
    }
}
