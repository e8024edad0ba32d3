/*
 * Hosts a SnapinEditor fixed to type 3 inside a dialog with OK, Cancel and Help buttons, and turns
 * the editor's input into an XML definition string. On OK, actionPerformed calls getString.
 * getString reads the selected type and the info array from the editor and, for type 3 only, wraps
 * the escaped first info value in a commerceSnapin element. The result lands in stringField before
 * the dialog closes. Cancel records button 2 and leaves stringField as it was.
 */
package com.novell.commerce.snapin;

import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.widgets.NDialog;
import com.novell.application.console.widgets.NSizedTextField;
import com.novell.utility.localization.Loc;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class SnapinDlg extends NDialog implements ActionListener, KeyListener
{		
   /**
    * This stays empty until OK is pressed; it then holds getString's result, which is null when
    * the editor reports a type other than 3.
    */
   String stringField = ""; 
   private SnapinEditor editor;
   private JButton      cancelButton;
   private JButton      okButton;
   private JButton      helpButton;
   private NSizedTextField snapinTF;
   /**
    * This is refreshed from the editor on every getString call.
    */
   private long         snapinType = 0;

   private Shell       shell;
   private ObjectEntry oe;

   /**
    * Guards paint so that focus is taken only once, and later repaints leave the user's focus
    * alone.
    */
   private boolean	paintCalled = false;

   /**
    * This is the type passed to the editor and the only type getString turns into a string.
    */
   private static final int WEBAPP_DEF = 3;
	
   public SnapinDlg(Shell shell, ObjectEntry oe)
   {
      super(shell.getShellFrame(), CommerceResources.getString("Commerce_Package_General_Snapin_Title"), true);

      this.shell = shell;
      this.oe    = oe;

      setLayout( new BorderLayout(0, 5) );

      // Only the WebAppDef snapin is supported.

      // Web app def editor.
      editor = new SnapinEditor( WEBAPP_DEF, oe, shell );
      add(editor, BorderLayout.CENTER);
      // Focus set here is replaced on the first paint, which moves it to okButton.
      editor.setEditorFocus();
		
      // Buttons
      JPanel buttonPanel = new JPanel(new GridLayout( 1, 3, 10, 0 ));
      okButton = new JButton();
      Loc.setText(okButton, CommerceResources.getString("Commerce_Package_General_OK"));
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
      // F1 fires this listener with the command HELP from the panel, not from helpButton, so it
      // only reaches NDialog.actionPerformed.
      buttonPanel.registerKeyboardAction(this, "HELP",
                                         KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0),
                                         JComponent.WHEN_IN_FOCUSED_WINDOW);

      add(buttonPanel, BorderLayout.SOUTH);

      pack();
   }
	
   public String getString()
   {
      // Only the WebAppDef snapin produces a definition string.

      snapinType = editor.getSelectedSnapinType();
      // The type 3 branch reads info[0], so info must have at least one element.
      String [] info = editor.getInfo();

      switch ( (int)snapinType )
      {
         case WEBAPP_DEF:

            StringBuffer builder = new StringBuffer(200);
            builder.append("<commerceSnapin name='WebAppSnapin'>");
            // For example, an info[0] of a<b&'c yields value='a&lt;b&amp;&apos;c'. A null info[0]
            // makes escapeXml return null, which StringBuffer appends as the text null.
            builder.append("  <attribute name='aclRule' value='").append(escapeXml(info[0])).append("'/>");
            builder.append("</commerceSnapin>");

            return builder.toString();

         default:
            break;
      }

      // Any other type, including the initial 0, gives null.
      return null;
   }

   /**
    * Replaces the five XML special characters with entity references and copies every other
    * character as it is. The buffer starts 16 characters larger to leave room for a few
    * expansions, and null input returns null.
    */
   private static String escapeXml(String s)
   {
      if (s == null)
         return null;
      StringBuffer sb = new StringBuffer(s.length() + 16);
      for (int i = 0; i < s.length(); i++)
      {
         char c = s.charAt(i);
         switch (c)
         {
            case '&':  sb.append("&amp;");  break;
            case '<':  sb.append("&lt;");   break;
            case '>':  sb.append("&gt;");   break;
            case '\'': sb.append("&apos;"); break;
            case '"':  sb.append("&quot;"); break;
            default:   sb.append(c);
         }
      }
      return sb.toString();
   }
	
   public void actionPerformed(ActionEvent event)
   {
      Object source = event.getSource();

      // Check if it is the OK button
      if (source == okButton)
      {
         // stringField is set from getString before the pressed button is recorded and the dialog
         // closes.
         stringField = getString();
         setPressedButton(1);
         setVisible(false);
         dispose();
      }

      // Check if it is the cancel button
      else if ( source == cancelButton )
      {
         setPressedButton(2);
         dispose();
      }

      // Check if it is the help button
      else if ( source == helpButton )
         shell.launchHelp("novellondemand", "packagegeneralsnapin", this);

      super.actionPerformed(event);
   }

   public void paint(Graphics g)
   {
   	// Runs once: the first paint sends focus to OK, overriding the editor focus set in the
   	// constructor.
   	if(paintCalled == false)
   	{
   		paintCalled = true;
   		okButton.requestFocus();
   	}

	super.paint(g);
   }

   /**
    * These KeyListener methods do nothing; keys in this dialog are handled through the F1 action
    * and the root pane's default button.
    */
   public void keyPressed( KeyEvent event ) {}
   public void keyReleased( KeyEvent event ) {}
   public void keyTyped( KeyEvent event ) {}
}
