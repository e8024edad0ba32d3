/*
 * Builds a dialog on the shell frame that collects an address and a password typed twice, then
 * exposes the entries through getters. actionPerformed routes every event. Enter in the second
 * password field, or in the first once the second has text, runs checkPasswords early, and OK
 * closes the dialog only when both passwords match. The chosen button is recorded with
 * setPressedButton, 1 for OK and 2 for Cancel. Every event that does not return early is passed on
 * to NDialog.actionPerformed.
 */
package com.novell.commerce.snapin;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.widgets.NDialog;
import com.novell.application.console.widgets.NTextField;
import com.novell.application.console.widgets.NTitledPanel;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

public class ProxyDlg extends NDialog implements ActionListener, KeyListener
{
   private Shell       shell;
   private ObjectEntry oe;

   /**
    * The fields are created with the object, so the getters read the same components the user
    * typed into.
    */
   private NTextField textIpAddress = new NTextField();
   private JPasswordField textPassword1 = new JPasswordField();
   private JPasswordField textPassword2 = new JPasswordField();

   private JButton cancelButton;
   private JButton okButton;
   private JButton helpButton;


   public ProxyDlg(Shell shell, ObjectEntry oe)
   {
      super(shell.getShellFrame(), CommerceResources.getString("Commerce_Aux_iChain_Proxy_Address"), true);

      this.shell = shell;
      this.oe    = oe;

      setLayout(new BorderLayout(0, 5));

      NTitledPanel panelA = new NTitledPanel(CommerceResources.getString("Commerce_Aux_iChain_Enter_Server"), new GridLayout(4, 1, 0, 10));
      JPanel panelUserName = new JPanel(new BorderLayout(0, 5));
      JLabel label2 = new JLabel();
      Loc.setText(label2, textIpAddress, CommerceResources.getString("Commerce_Aux_iChain_IP_Address"));
      textIpAddress.addActionListener(this);
      panelUserName.add(label2, BorderLayout.NORTH);
      panelUserName.add(textIpAddress, BorderLayout.CENTER);

      JPanel panelPassword1 = new JPanel(new BorderLayout(0, 5));
      JLabel label3 = new JLabel();
      Loc.setText(label3, textPassword1, CommerceResources.getString("Commerce_Aux_iChain_Refresh_Password"));
      textPassword1.addActionListener(this);
      panelPassword1.add(label3, BorderLayout.NORTH);
      panelPassword1.add(textPassword1, BorderLayout.CENTER);

      JPanel panelPassword2 = new JPanel(new BorderLayout(0, 5));
      JLabel label4 = new JLabel();
      Loc.setText(label4, textPassword2, CommerceResources.getString("Commerce_Aux_iChain_Retype_Password"));
      textPassword2.addActionListener(this);
      panelPassword2.add(label4, BorderLayout.NORTH);
      panelPassword2.add(textPassword2, BorderLayout.CENTER);

      panelA.add(panelUserName);
      panelA.add(panelPassword1);
      panelA.add(panelPassword2);

      add(panelA, BorderLayout.CENTER);

      // Buttons
      JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 0));
      okButton = new JButton();
      Loc.setText(okButton, CommerceResources.getString("Commerce_Package_General_OK"));
      // OK is the root pane's default button, and Cancel and Help opt out of that role with
      // setDefaultCapable(false).
      getRootPane().setDefaultButton(okButton);
      buttonPanel.add(okButton);
      okButton.addActionListener(this);

      cancelButton = new JButton();
      Loc.setText(cancelButton, CommerceResources.getString("Commerce_Package_General_CANCEL"));
      cancelButton.setDefaultCapable(false);
      buttonPanel.add(cancelButton);
      cancelButton.addActionListener(this);

      // Help button
      helpButton = new JButton();
      Loc.setText(helpButton, CommerceResources.getString("Commerce_Package_General_HELP"));
      helpButton.setDefaultCapable(false);
      buttonPanel.add(helpButton);
      helpButton.addActionListener(this);
      // F1 anywhere in the window fires this listener with the command HELP. Its source is the
      // panel rather than helpButton, so it matches none of the branches in actionPerformed and
      // only reaches NDialog.actionPerformed.
      buttonPanel.registerKeyboardAction(this, "HELP",
                                         KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);

      add(buttonPanel, BorderLayout.SOUTH);

      // Pack the dialog
      pack();
   }


   public void actionPerformed( ActionEvent event )
   {
      Object source = event.getSource();

      // Enter in textPassword1 triggers a check only when textPassword2 already has content, so
      // the mismatch box does not appear before the second copy is typed. The result is ignored
      // here, and the event carries on to the checks below.
      if ( (source == textPassword2) || ((source == textPassword1) && (textPassword2.getPassword().length > 0)) )
      {
         checkPasswords();
         System.gc();
      }

      // Check if it is the OK button
      if ( source == okButton )
      {
         // On a mismatch, checkPasswords has already shown the message box. Returning here skips
         // setPressedButton and super.actionPerformed, which leaves the dialog open with focus on
         // the retype field.
         if (checkPasswords()) // Passwords match?
         {
            // 1 marks OK and 2 below marks Cancel for whoever reads the pressed button.
            setPressedButton(1);
            setVisible(false);
            dispose();
         }
         else
         {
            textPassword2.requestFocus(); // NO - Give focus to the second password
            return;
         }
      }

      // Check if it is the cancel button
      else if ( source == cancelButton )
      {
         setPressedButton(2);
         dispose();
      }

      // Check if it is the help button
      else if ( source == helpButton )
         shell.launchHelp("novellondemand", "packagegenerallaunch", this);

      // This is reached for OK after a match, for Cancel, for Help, and for any other source, such
      // as Enter in the address field or the F1 action.
      super.actionPerformed(event);
   }


   /**
    * Compares the two fields with String.equals, so the match is exact and case-sensitive, and two
    * empty fields count as matching. On a mismatch it shows a message box on the shell frame and
    * returns false, leaving the caller to decide where focus goes.
    */
   private boolean checkPasswords()
   {
      if (textPassword1.getText().equals(textPassword2.getText()) == false)
      {
         NMsgBox info = new NMsgBox(shell.getShellFrame(),
                                    "Directory Commerce",
                                    CommerceResources.getString("Commerce_Service_General_Msg1"),3);
         info.launch();
         return false;
      }
      System.gc(); // Request garbage collection
      return true;
   }


   /**
    * These KeyListener methods do nothing; key handling in this dialog comes through the F1 action
    * and the default button.
    */
   public void keyPressed( KeyEvent event )
      {}
   public void keyReleased( KeyEvent event )
      {}
   public void keyTyped( KeyEvent event )
      {}


   /**
    * Reads the field directly, so it returns whatever text is present whether or not OK was
    * pressed; check the pressed button before trusting it.
    */
   public String getIPAddress()
      { return(textIpAddress.getText()); }
   /**
    * Returns only the first password field; after an OK close, the second field is known to hold
    * the same text.
    */
   public String getPassword()
      { return(textPassword1.getText()); }
}
