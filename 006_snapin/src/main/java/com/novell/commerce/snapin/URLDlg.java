/*
 * Modal dialog that edits a package's general launch URL. The constructor classifies the incoming
 * command string by its case-insensitive javascript prefix, or treats it as a plain web-app URL.
 * It then extracts the argument and seeds a URLEditor with the type and value. After the dialog
 * closes, getString reads the editor's chosen type and URL back and rebuilds a command string of
 * the same shapes, so getURLInfo and getString form a round trip.
 */
package com.novell.commerce.snapin;

import com.novell.admin.ns.ValueList;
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
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class URLDlg extends NDialog implements ActionListener, KeyListener
{
   private URLEditor editor;
   private ValueList vl = null;
   /**
    * Set to the editor's raw, untrimmed URL only when OK is pressed; it stays empty after Cancel.
    */
   String stringField = "";
   String sCommerceURL;
   /**
    * Type and argument parsed from sCommerceURL by getURLInfo; they are only filled when the
    * incoming string is non-empty.
    */
   int iURLType;
   String sURL;
   private JButton cancelButton;
   private JButton okButton;
   private JButton helpButton;
   private NSizedTextField urlTF;
   private long urlType = 0;

   private Shell shell;
   private ObjectEntry oe;
   private boolean paintCalled = false;

   /**
    * Type codes shared with URLEditor: they are passed into its constructors and compared with
    * getSelectedURLType in getString.
    */
   private static final int SOFTWARE_DEF              = 1;
   private static final int CONTENT_DEF               = 2;
   private static final int CERTIFICATE_DEF           = 3;
   private static final int DISKSPACE_DEF             = 4;
   private static final int DEFRAME_DEF               = 5;
   private static final int WEBAPP_DEF                = 6;

   /**
    * Command prefixes matched case-insensitively in getURLInfo and emitted verbatim by getString.
    */
   public static String ODCMD_LAUNCH = "javascript:doLaunch";
   public static String ODCMD_CONTENT = "javascript:doContent";
   public static String ODCMD_EXPCERT = "javascript:exportCert";
   public static String ODCMD_WEBDAV = "javascript:doWebDav";
   public static String ODCMD_DEFRAME = "javascript:doApxLaunch";

   public URLDlg( Shell shell, ObjectEntry oe, String sCommerceURL )
   {
      super( shell.getShellFrame(), CommerceResources.getString("Commerce_Package_General_URL_Title"), true );

           // Save calling classes
           this.shell = shell;
           this.oe = oe;
           this.sCommerceURL = sCommerceURL;

      this.setLayout( new BorderLayout(0, 5) );

      // sCommerceURL must not be null because its length is read; an empty value opens the editor
      // on the web-app type with no URL.
      if ( sCommerceURL.length() == 0 )
         this.editor = new URLEditor(WEBAPP_DEF, this.oe, this.shell);
      else
      {
         // Fills iURLType and sURL, which the editor is built from on the next line.
         getURLInfo();
         this.editor = new URLEditor( sURL, iURLType, this.oe, this.shell );
      }
      this.add(editor, BorderLayout.CENTER);
      editor.setEditorFocus();

      JPanel panel = new JPanel(new GridLayout(1,3,10,0));
      okButton = new JButton();
      Loc.setText(okButton, CommerceResources.getString("Commerce_Package_General_OK"));
      this.getRootPane().setDefaultButton(okButton);
      panel.add(okButton);
      okButton.addActionListener(this);

      cancelButton = new JButton();
      Loc.setText(cancelButton, CommerceResources.getString("Commerce_Package_General_CANCEL"));
      cancelButton.setDefaultCapable(false);
      panel.add(cancelButton);
      cancelButton.addActionListener(this);

      helpButton = new JButton();
      Loc.setText(helpButton, CommerceResources.getString("Commerce_Package_General_HELP"));
      helpButton.setDefaultCapable(false);
      panel.add(helpButton);
      helpButton.addActionListener(this);

      // F1 anywhere in the dialog sends a "HELP" action
      panel.registerKeyboardAction( this, "HELP", KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

      this.add(panel, BorderLayout.SOUTH);
      pack();
   }

   /**
    * Returns the first argument inside the parentheses that follow index, with one pair of
    * enclosing single quotes stripped. For "javascript:doLaunch( 'pkg/app','%package%' )" the
    * first comma token is "'pkg/app'", so the result is pkg/app. A missing '(' or ')' yields an
    * empty string, and the argument ends at the first ')' after '('.
    */
   private String getURL( int index )
   {
      int start, end;

      start = sCommerceURL.indexOf( '(', index );
      if ( start == -1 )
         return "";

      end = sCommerceURL.indexOf( ')', start );
      if ( end == -1 )
         return "";

      String sTmp = sCommerceURL.substring( start+1, end );

      // Get all the spaces and single quotes out
      sTmp = sTmp.trim();
      StringTokenizer st = new StringTokenizer( sTmp, "," );
      if ( st.hasMoreElements() )
         sTmp = st.nextToken();

      // Quotes are removed only when two distinct ones are found; a lone quote leaves the token
      // unchanged.
      start = sTmp.indexOf( '\'' );
      end = sTmp.lastIndexOf( '\'' );
      if ( start != -1 && end > start )
         return sTmp.substring( start+1, end );

      return sTmp;

   }

   private String getWebAppURL()
   {
      int start;

      start = sCommerceURL.indexOf("http://");
      if ( start == -1 )
         return "";

      int end = sCommerceURL.indexOf('\'', start);
      if ( end == -1 )
         return "";

      String sTmp = sCommerceURL.substring( start+7, end);

      // Get all the spaces out
      sTmp = sTmp.trim();

      return sTmp;
   }

   /**
    * The search for '(' starts at the last character of the matched prefix. The WebDAV command
    * carries no argument, so its URL is always empty, and anything matching no prefix is read as a
    * web-app attribute.
    */
   private void getURLInfo( )
   {
      String sTmp = sCommerceURL.toLowerCase();
      if ( sTmp.startsWith( ODCMD_LAUNCH.toLowerCase() ) )
      {
         iURLType = SOFTWARE_DEF;
         sURL = getURL( ODCMD_LAUNCH.length()-1 );
      }
      else
      if ( sTmp.startsWith( ODCMD_CONTENT.toLowerCase() ) )
      {
         iURLType = CONTENT_DEF;
         sURL = getURL( ODCMD_CONTENT.length()-1 );
      }
      else
      if ( sTmp.startsWith( ODCMD_EXPCERT.toLowerCase() ) )
      {
            iURLType = CERTIFICATE_DEF;
            sURL = getURL( ODCMD_EXPCERT.length()-1 );
      }
      else
      if ( sTmp.startsWith( ODCMD_WEBDAV.toLowerCase() ) )
      {
         iURLType = DISKSPACE_DEF;
         sURL = "";
      }
      else
      if ( sTmp.startsWith( ODCMD_DEFRAME.toLowerCase() ) )
      {
         iURLType = DEFRAME_DEF;
         sURL = getURL( ODCMD_DEFRAME.length()-1 );
      }
      else
      {
      iURLType = WEBAPP_DEF;
      sURL = getWebAppURL();
   }
}

   /**
    * Builds the command from the editor's type and trimmed URL. Launch and deframe commands gain a
    * second '%package%' argument, and an empty URL gives the bare prefix with "()". An empty
    * web-app URL, or an unknown type, returns an empty string.
    */
   public String getString()
   {
      urlType = editor.getSelectedURLType();
      if ( urlType == SOFTWARE_DEF )
      {
         String sURL = editor.getSelectedURL();
         sURL = sURL.trim();
         if ( sURL.length() == 0 )
            return ODCMD_LAUNCH + "()";
         else
            return ODCMD_LAUNCH + "( '" + sURL+ "','%package%' )";
   }
      if ( urlType == CONTENT_DEF )
      {
         String sURL = editor.getSelectedURL();
         sURL = sURL.trim();
         if ( sURL.length() == 0 )
            return ODCMD_CONTENT + "()";
         else
            return ODCMD_CONTENT + "( '" + sURL+ "' )";
   }

      if ( urlType == CERTIFICATE_DEF )
   {
         String sURL = editor.getSelectedURL();
         sURL = sURL.trim();
         if ( sURL.length() == 0 )
            return ODCMD_EXPCERT + "()";
         else
            return ODCMD_EXPCERT + "( '" + sURL+ "' )";
      }

   if ( urlType == DISKSPACE_DEF )
   {
      return ODCMD_WEBDAV + "()";
   }

   if ( urlType == DEFRAME_DEF )
   {
      String sURL = editor.getSelectedURL();
      sURL = sURL.trim();
      if ( sURL.length() == 0 )
         return ODCMD_DEFRAME + "()";
      else
         return ODCMD_DEFRAME + "( '" + sURL+ "','%package%' )";
   }

   if ( urlType == WEBAPP_DEF )
   {
      String sURL = editor.getSelectedURL();
      sURL = sURL.trim();
      if ( sURL.length() > 0 )
      {
         String sTmp;

         if ( sURL.indexOf("http") > -1  )
            sTmp = "<attribute name='contentUrl'  value='" + sURL + "'/>";
         else
            sTmp = "<attribute name='contentUrl'  value='http://" + sURL + "'/>";
         return sTmp;
      }
   }

   return "";
}


   /**
    * OK saves the editor URL and records button 1, Cancel records button 2, and Help opens the
    * help topic without closing. Every event, including the F1 "HELP" command, is then passed on
    * to the NDialog handler.
    */
   public void actionPerformed( ActionEvent ae )
   {
      Object source = ae.getSource();
      if (source == okButton)
      {
         stringField = editor.getSelectedURL();
         setPressedButton(1);
         setVisible( false );
         dispose();
      }
      else
      if (source == cancelButton)
      {
         setPressedButton(2);
         dispose();
      }
      else
      if (source == helpButton)
      shell.launchHelp( "novellondemand", "packagegenerallaunch", this );

      super.actionPerformed( ae);
   }

   public void paint( Graphics g )
   {
      // Runs only on the first paint, moving focus to OK once.
      if (!paintCalled)
      {
         paintCalled = true;
         okButton.requestFocus();
      }
      super.paint( g );
   }

   public void keyReleased(KeyEvent ke){}
   public void keyTyped(KeyEvent ke){}
   public void keyPressed(KeyEvent ke){}
}
