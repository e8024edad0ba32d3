/*
 * Modal dialog of the authentication protocols (login, logout, create, modify and verify tokens):
 * one tab per identity type (added by tabPanels), OK and Cancel buttons, and Enter or Escape in a
 * field acting as them. The subclass's okayPressed and cancelPressed leave the outcome in isReady
 * and exception, which the caller reads after show returns.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.AuthenticatorException;
import com.novell.java.security.Identity;
import com.novell.service.security.Password;
import com.novell.service.security.protocols.nls.I2L;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * selectedPanel casts the chosen tab to NameDomainPasswordReady, so tabPanels must add only such
 * components to tabPane. tabPanels is called from this constructor, before a subclass's own field
 * initializers run, so it can rely only on its argument and on the fields of this class.
 */
abstract class BasicUserInterface extends JDialog implements KeyListener
{
    Identity identity;
    JFrame frame;
    JTabbedPane tabPane = new JTabbedPane();
    String helpId;
    boolean isReady = true;
    boolean removeDialog = true;
    AuthenticatorException exception;
    /**
     * Holds the thread that built the dialog, which is not necessarily the thread that later shows
     * it or handles its events.
     */
    Thread currentThread = Thread.currentThread();

    BasicUserInterface(Identity identity, JFrame frame, String title)
    {
        // The true flag makes the dialog modal, so showing it blocks the caller until the dialog
        // is hidden.
        super(frame, title, true);
        this.identity = identity;
        this.frame = frame;
        // The tabs are added before the buttons and before pack, so pack sizes the dialog to
        // include them.
        tabPanels(identity);
        JPanel buttons = new JPanel();
        JButton ok = new JButton(I2L.getString("OK"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                okayPressed();
            }
        });
        JButton cancel = new JButton(I2L.getString("CANCEL"));
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cancelPressed();
            }
        });
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(tabPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        // Centring uses the size pack just computed; with a null frame the dialog is centred on
        // the screen.
        setLocationRelativeTo(frame);
    }

    abstract void tabPanels(Identity identity);

    abstract void okayPressed();

    abstract void cancelPressed();

    NameDomainPasswordReady selectedPanel()
    {
        // With no tabs the selected component is null, so the getters below would throw
        // NullPointerException; a tab of another type gives ClassCastException.
        return (NameDomainPasswordReady) tabPane.getSelectedComponent();
    }

    public String getName()
    {
        // tabPane is null only while the JDialog constructor runs, before field initializers. A
        // call at that point falls back to the component name; later calls return the name typed
        // into the selected tab.
        return tabPane == null ? super.getName() : selectedPanel().getName();
    }

    public String getDomain()
    {
        return selectedPanel().getDomain();
    }

    public Password getPassword()
    {
        return selectedPanel().getPassword();
    }

    public Password getNewPassword()
    {
        return selectedPanel().getNewPassword();
    }

    public boolean isReady()
    {
        return isReady;
    }

    public AuthenticatorException getException()
    {
        return exception;
    }

    /**
     * Enter and Escape reach this method only from components this listener is registered on. The
     * constructor registers it on none, so tabPanels or a subclass has to add it.
     */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            okayPressed();
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            cancelPressed();
    }

    public void keyReleased(KeyEvent e)
    {
    }

    public void keyTyped(KeyEvent e)
    {
    }
}
