// Stand-in for the console's localization helper (com.novell.utility.localization): sets a text whose "&" marks the
// mnemonic, and ties a label to its field.
package com.novell.utility.localization;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class Loc {
    public static void setText(AbstractButton button, String text) {
        int i = text.indexOf('&');
        button.setText(text.replace("&", ""));
        if (i >= 0 && i + 1 < text.length()) button.setMnemonic(text.charAt(i + 1));
    }

    public static void setText(JLabel label, Component field, String text) {
        int i = text.indexOf('&');
        label.setText(text.replace("&", ""));
        if (i >= 0 && i + 1 < text.length()) label.setDisplayedMnemonic(text.charAt(i + 1));
        label.setLabelFor(field);
    }
}
