// Stand-in for the installer framework's text display (com.installshield.wizardx.ui.TextDisplayComponent):
// an AWT panel showing plain or HTML text in a scrolling editor pane.
package com.installshield.wizardx.ui;

import java.awt.BorderLayout;
import java.awt.Panel;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class TextDisplayComponent extends Panel {
    private final JEditorPane pane = new JEditorPane();

    public TextDisplayComponent() { this("", true); }

    public TextDisplayComponent(String text, boolean html) {
        super(new BorderLayout());
        pane.setEditable(false);
        pane.setContentType(html ? "text/html" : "text/plain");
        pane.setText(text);
        add(new JScrollPane(pane), BorderLayout.CENTER);
    }

    public void setDisplayType(int type) {
        String text = pane.getText();
        pane.setContentType(type == 1 ? "text/html" : "text/plain");
        pane.setText(text);
    }

    public void setShowBorder(boolean showBorder) { pane.setBorder(showBorder ? javax.swing.BorderFactory.createEtchedBorder() : null); }
    public void setText(String text) { pane.setText(text); }
    public String getText() { return pane.getText(); }
    public void createComponentUI() { }
}
