// Stand-in for the admin console's NVerticalFlowLayout (com.novell.application.console.widgets): components one under another.
package com.novell.application.console.widgets;

import java.awt.GridLayout;

public class NVerticalFlowLayout extends GridLayout {
    public NVerticalFlowLayout() {
        this(true, 5);
    }

    public NVerticalFlowLayout(boolean fill, int gap) {
        super(0, 1, 0, gap);
    }
}
