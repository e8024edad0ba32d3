// Stand-in for the admin console's NDialog (com.novell.application.console.widgets): a dialog that remembers the button pressed.
package com.novell.application.console.widgets;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

public class NDialog extends JDialog implements ActionListener {
    private int pressedButton;

    public NDialog(Component parent, String title, boolean modal) {
        super(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), title,
            modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
    }

    public void actionPerformed(ActionEvent event) {
    }

    public void setPressedButton(int button) {
        pressedButton = button;
    }

    public int getPressedButton() {
        return pressedButton;
    }
}
