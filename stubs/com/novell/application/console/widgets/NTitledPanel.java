// Stand-in for the admin console's NTitledPanel (com.novell.application.console.widgets): a panel with a titled border.
package com.novell.application.console.widgets;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class NTitledPanel extends JPanel {
    public NTitledPanel(String title, LayoutManager layout) {
        super(layout);
        setBorder(BorderFactory.createTitledBorder(title));
    }
}
