/*
 * A panel for URLDlg with one labelled URL field. It reports the typed URL together with the
 * launch type it was built with.
 */
package com.novell.commerce.snapin;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The editor of URLDlg: the URL of the given launch type.
 */
class URLEditor extends JPanel {
    private final int type;
    private final JTextField url = new JTextField(40);

    /**
     * Starts with an empty field for a new URL.
     */
    URLEditor(int type, ObjectEntry oe, Shell shell) {
        this("", type, oe, shell);
    }

    /**
     * Prefills the field with the given URL; the type is only stored and reported back.
     */
    URLEditor(String url, int type, ObjectEntry oe, Shell shell) {
        super(new BorderLayout(5, 5));
        this.type = type;
        this.url.setText(url);
        add(new JLabel(CommerceResources.getString("Commerce_Package_General_URL_Title")), BorderLayout.NORTH);
        add(this.url, BorderLayout.CENTER);
    }

    void setEditorFocus() {
        url.requestFocus();
    }

    int getSelectedURLType() {
        return type;
    }

    /**
     * Returns the text exactly as typed, without trimming or checking.
     */
    String getSelectedURL() {
        return url.getText();
    }
}
