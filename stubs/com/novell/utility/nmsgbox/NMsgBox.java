// Stand-in for the console's message box (com.novell.utility.nmsgbox): a modal box; type 0 asks Yes/No, others show OK.
// getPressedButton(): OK 1, Yes 8, No 16.
package com.novell.utility.nmsgbox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Shows a modal box with Yes (8) and No (16) for type 0, or OK (1) otherwise. launch blocks until
 * the box closes and gives 0 if it was closed without pressing a button.
 */
public class NMsgBox extends JDialog {
    private int pressed;

    public NMsgBox(Component parent, String title, String message, int type) {
        super(parent == null || parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), title,
            ModalityType.APPLICATION_MODAL);
        add(new JLabel("<html>" + message.replace("\n", "<br>") + "</html>"), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout());
        if (type == 0) {
            buttons.add(button("Yes", 8));
            buttons.add(button("No", 16));
        } else {
            buttons.add(button("OK", 1));
        }
        add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    private JButton button(String text, final int code) {
        JButton b = new JButton(text);
        b.addActionListener(e -> {
            pressed = code;
            dispose();
        });
        return b;
    }

    public int launch() {
        setVisible(true);
        return pressed;
    }

    public int getPressedButton() {
        return pressed;
    }
}
