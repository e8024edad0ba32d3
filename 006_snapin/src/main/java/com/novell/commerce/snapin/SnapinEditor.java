/*
 * A panel for SnapinDlg with one labelled text field for an ACL rule. getInfo returns the field's
 * text, and getSelectedSnapinType returns the type given at construction.
 */
package com.novell.commerce.snapin;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of SnapinDlg: the ACL rule of a web application snap-in.
 */
class SnapinEditor extends JPanel {
    private final int type;
    private final JTextField aclRule = new JTextField(40);

    SnapinEditor(int type, ObjectEntry oe, Shell shell) {
        super(new BorderLayout(5, 5));
        this.type = type;
        add(new JLabel("aclRule"), BorderLayout.NORTH);
        add(aclRule, BorderLayout.CENTER);
    }

    void setEditorFocus() {
        aclRule.requestFocus();
    }

    /**
     * Returns the constructor's type unchanged; the editor never alters it.
     */
    int getSelectedSnapinType() {
        return type;
    }

    /**
     * A one-element array holding the field text exactly as typed, without trimming.
     */
    String[] getInfo() {
        return new String[] {aclRule.getText()};
    }
}
