/*
 * Modal message box over an authentication dialog with an OK button; the caller's subclass says
 * what okayPressed does. dialog is the authentication dialog it belongs to.
 */
package com.novell.service.security.protocols;

import com.novell.service.security.protocols.nls.I2L;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

abstract class ErrorOkDialog extends JDialog
{
    BasicUserInterface dialog;
    JPanel buttons = new JPanel();

    ErrorOkDialog(BasicUserInterface dialog, JFrame frame, String title, String message, Point point)
    {
        super(dialog, title, true);
        this.dialog = dialog;
        getContentPane().add(new JLabel(message), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addButton(I2L.getString("OK"), new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                okayPressed();
            }
        });
        setLocation(point);
    }

    void addButton(String text, ActionListener listener)
    {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        buttons.add(button);
    }

    abstract void okayPressed();
}
