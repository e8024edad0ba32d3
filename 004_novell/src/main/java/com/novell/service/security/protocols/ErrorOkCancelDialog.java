/*
 * ErrorOkDialog with a Cancel button as well; the caller's subclass says what cancelPressed does.
 */
package com.novell.service.security.protocols;

import com.novell.service.security.protocols.nls.I2L;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Subclasses must supply both okayPressed and cancelPressed; no default is given here for either.
 */
abstract class ErrorOkCancelDialog extends ErrorOkDialog
{
    ErrorOkCancelDialog(BasicUserInterface dialog, JFrame frame, String title, String message, Point point)
    {
        super(dialog, frame, title, message, point);
        // This is added after the superclass constructor has put OK into the button panel, so
        // Cancel follows OK in the panel's flow order.
        addButton(I2L.getString("CANCEL"), new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cancelPressed();
            }
        });
    }

    abstract void cancelPressed();
}
