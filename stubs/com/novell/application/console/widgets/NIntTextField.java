// Stand-in for the admin console's NIntTextField (com.novell.application.console.widgets): a field for a whole number up to a maximum.
package com.novell.application.console.widgets;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NIntTextField extends JTextField {
    public NIntTextField(int columns, final long max) {
        super(columns);
        setDocument(new PlainDocument() {
            public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
                String s = getText(0, getLength());
                s = s.substring(0, offs) + str + s.substring(offs);
                if (s.matches("\\d{1,18}") && Long.parseLong(s) <= max) super.insertString(offs, str, a);
            }
        });
    }
}
