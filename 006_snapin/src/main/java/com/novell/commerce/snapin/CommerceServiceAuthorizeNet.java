/*
 * Property page for a commerce service object, showing a URL, an account ID, an invoice number and
 * a password entered twice. initSnapin stores the shell, property book and selected objects.
 * getPage builds the form, resolves a CommerceIdentity for the object's tree, reads three
 * attributes through CommerceService.read and fills the fields. saveData gathers the edits into
 * one CommerceAttributeModify and writes them through CommerceService.modify with that same
 * identity. Listeners mark the property book modified when a field is edited. The order
 * initSnapin, getPage, saveData matters, because saveData relies on the identity and original
 * account ID that getPage captures.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.widgets.NVerticalFlowLayout;
import com.novell.commerce.CommerceAttributeModify;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommerceService;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class CommerceServiceAuthorizeNet
    extends JPanel
    implements PageSnapin, KeyListener, AttributeHandler
{
  private Shell               theShell      =  null;
  private PropertyBook        thePropertyBook = null;
  private ObjectEntryCollection theObjects  =  null;
  /**
   * Holds this panel so TextDirty and keyReleased can pass the page to setModified; it is set in
   * initSnapin, so no listener may fire before that runs.
   */
  private Object              This      =  null;
  /**
   * Set in getPage from the object's tree and reused by saveData; it stays null when that lookup
   * fails.
   */
  private CommerceIdentity    identity  =  null;

  private TextField           URLValue  =  new TextField();
  private TextField           InvoiceValue  =  new TextField();
  private TextField           UIDValue =   new TextField();

  /**
   * Password fields are never filled from the directory, so both start blank on every page load.
   */
  private JPasswordField      pswd1Value =   new JPasswordField (32);
  private JPasswordField      pswd2Value =   new JPasswordField (32);

  /**
   * Account ID as read in getPage; saveData compares the field with it so commerceAccountID is
   * only written when the user changed it.
   */
  private String              strOrigUID    =  null;

  public String getSnapinName(){
      return CommerceResources.getString( "Commerce_Service_AuthorizeNet" );
  }

  public String getSnapinDescription(){
     return CommerceResources.getString( "Commerce_Service_AuthorizeNet" );
  }

  /**
   * The context is cast to PageSnapinContext, so this class only works where registered as a page
   * snapin.
   */
  public boolean initSnapin(InitSnapinInfo initSnapInfo){
      theShell       =  initSnapInfo.getShell();
      PageSnapinContext pageCtx  =  (PageSnapinContext) initSnapInfo.getSnapinContext();
      thePropertyBook = pageCtx.getPropertyBook();
      theObjects     =  pageCtx.getObjectCollection();
      This = this;
      return true;
  }

  public void shutdownSnapin(){
  }

  public Component getPage(){

      this.setLayout(new NVerticalFlowLayout());

      // The page stays hidden until setActive(true) shows it.
      setVisible(false);
      setSize(640,480);

      JLabel    URLLabel =   new JLabel();
      JLabel    InvoiceLabel =  new JLabel();
      JLabel    UIDLabel =   new JLabel();
      JLabel    pswd1Label =   new JLabel();
      JLabel    pswd2Label =   new JLabel();
      JLabel    spacer = new JLabel();

      Loc.setText (URLLabel, URLValue, CommerceResources.getString("Commerce_Service_General_URL"));
      Loc.setText (InvoiceLabel, InvoiceValue, CommerceResources.getString("Commerce_Service_General_Invoice"));
      Loc.setText (UIDLabel, UIDValue, CommerceResources.getString("Commerce_Service_General_UID"));
      Loc.setText (pswd1Label, pswd1Value, CommerceResources.getString("Commerce_Service_General_Password"));
      Loc.setText (pswd2Label, pswd2Value, CommerceResources.getString("Commerce_Service_General_Retype"));
      spacer.setText(" ");  // Leave gaps at the end for I18n.

      // AWT text fields mark the page dirty through TextDirty. The Swing password fields get this
      // page's key listener instead. The invoice field also gets a digit-only key filter.
      TextListener tl = new TextDirty();
      KeyListener tl_ku = new TextNumbersOnly();

      InvoiceValue.addTextListener( tl );
      URLValue.addTextListener( tl );
      UIDValue.addTextListener( tl );
      pswd1Value.addKeyListener(this );
      pswd2Value.addKeyListener (this);
      InvoiceValue.addKeyListener( tl_ku );

      JPanel topPanel   =  new JPanel(new BorderLayout( 10, 10 ) );

      // Both grids have ten rows but hold only five label/field pairs, so each pair keeps its row
      // height and the lower rows stay empty.
      JPanel leftPanel  =  new JPanel (new GridLayout( 10, 1, 0, 8 ));
      JPanel middlePanel   =  new JPanel (new GridLayout( 10, 1, 0, 8 ));
      JPanel rightPanel   =  new JPanel (new GridLayout( 4, 1, 0, 8 ));

      leftPanel.add (URLLabel);
      leftPanel.add (UIDLabel);
      leftPanel.add (InvoiceLabel);
      leftPanel.add (pswd1Label);
      leftPanel.add (pswd2Label);

      middlePanel.add (URLValue);
      middlePanel.add (UIDValue);
      middlePanel.add (InvoiceValue);
      middlePanel.add (pswd1Value);
      middlePanel.add (pswd2Value);

      rightPanel.add(spacer);

      topPanel.add(leftPanel, BorderLayout.WEST);
      topPanel.add(middlePanel, BorderLayout.CENTER);
      topPanel.add(rightPanel,BorderLayout.SOUTH);

      this.add (topPanel);

      // GET THE RELEVANT DATA.
        CommerceAttributeRead cat =  new CommerceAttributeRead ( );

        // These are the three names read back from cat after cs.read below; commercePassword is
        // never requested.
        cat.request("commerceURL");
        cat.request("commerceCreditCardInvoice");
        cat.request("commerceAccountID");

      // FULL NAME OF THE SERVICE OBJECT.
      String fullName = theObjects.getFirstElement().getFullName();
      // If the identity lookup or the read fails, an error box is shown and the form is returned
      // with empty fields.
      try{
          identity =  CommerceGeneral.getIdentity(CommerceNameSpace.getTree(fullName));
      }catch(CommerceException ce)
      {
          new NMsgBox( theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3 ).launch();
          return this;
      }

      CommerceService cs = new CommerceService( identity );
      try{
	  // The console full name is turned into NDS form before the service call; saveData does the
	  // same conversion.
	  String fullNameNDS = CommerceNameSpace.toNDS(fullName);

          cs.read(fullNameNDS,cat);
      }catch(CommerceException ce)
      {
          new NMsgBox( theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3 ).launch();
          return this;
      }

      URLValue.setText(cat.getString("commerceURL"));
      // An invoice value of 0 shows as an empty field, and saveData turns an empty field back into
      // 0. So stored 0 shows as "" and saves as 0, while stored 42 shows as "42".
      Integer temp = new Integer(cat.getInteger("commerceCreditCardInvoice"));
      String strTemp = "";
      if(temp.intValue() !=0){
	  strTemp = temp.toString();
      }
      InvoiceValue.setText(strTemp);

      strOrigUID = cat.getString("commerceAccountID");
      UIDValue.setText( strOrigUID );

      // The setText calls above fire TextDirty through the listeners already attached, so the flag
      // is cleared last. Otherwise the page would count as modified before any edit.
      thePropertyBook.setModified (false, (PageSnapin) This);

      return this;
  }

  /**
   * Any key release in a password field marks the page modified, even keys such as arrows that
   * change nothing.
   */
  public void keyReleased(KeyEvent evt)
  {
      thePropertyBook.setModified (true, (PageSnapin) This);
  }

  public void keyTyped(KeyEvent evt)
  {

  }

  public void keyPressed(KeyEvent evt)
  {

  }

  public String getTabName( ) {
      return CommerceResources.getString( "Commerce_Service_AuthorizeNet_Tabname" );
  }

  public String getTabID( ){
      return  CommerceResources.getString( "Commerce_Service_AuthorizeNet_Tabname" );

  }

  public String getMenuName( ){
      return CommerceResources.getString( "Commerce_Service_AuthorizeNet_Tabname" );

  }

  /**
   * Only showing is handled; deactivation leaves visibility unchanged.
   */
  public void setActive( boolean activate ){
      if( activate )
	{
	  setVisible( true );
	}
  }

  public boolean killActive( ){
      return true;
  }

  /**
   * Neither leaving the page nor saving is ever blocked here; all checks happen in saveData, which
   * can still refuse by returning false.
   */
  public boolean canSave( ){
      return true;
  }

  /**
   * These are the four attributes saveData may write, including commercePassword, which getPage
   * never reads.
   */
  public String[] getHandledAttributeNames( ){
      return new String[]{
          "commerceURL",
	  "commerceCreditCardInvoice",
	  "commerceAccountID",
	  "commercePassword",
      };
  }

  /**
   * Edits are collected in one CommerceAttributeModify and sent by a single modify call at the
   * end. A bad invoice number or mismatched passwords return false before anything is sent, so no
   * partial write happens.
   */
  public boolean saveData( ) {
      CommerceAttributeModify cam = new CommerceAttributeModify();

      String blah = URLValue.getText();
      // An empty URL removes the attribute instead of storing an empty string.
      if( blah.length() == 0) {
	  cam.removeAttribute("commerceURL");
      } else {
	  cam.setStringCI("commerceURL", blah);
      }
      String tempTest = "0";
      if(InvoiceValue.getText().length() != 0){
	  tempTest = InvoiceValue.getText();
      }

      // Parsing can still fail despite the digit filter, for example "99999999999", which exceeds
      // the int range. The parse message is then shown and the save stops.
      try{
	  cam.set("commerceCreditCardInvoice",
		  new Integer(tempTest));
      }catch(NumberFormatException nfe)
      {
          new NMsgBox( theShell.getShellFrame(), "Directory Commerce", nfe.getMessage(), 3 ).launch();
          return false;
      }

      String tempUID = UIDValue.getText();
      // Cases: original null and field "" means no change; original "abc" and field "" removes the
      // attribute; original "abc" and field "xyz" replaces it.
      if( strOrigUID == null ? tempUID.length() != 0 : !strOrigUID.equals(tempUID) ){
	  if( tempUID.length() == 0 ) {
	      cam.removeAttribute("commerceAccountID");
	  } else {
	      cam.setStringCI("commerceAccountID",
			  tempUID);
	  }
      }

      /* password magic for commercePassword */
      char[] password1 = pswd1Value.getPassword();
      char[] password2 = pswd2Value.getPassword();
      // Both entries must match exactly; a mismatch, including one empty and one filled, aborts
      // the save with a message.
      if (!(new String(password1).equals(new String(password2)))){
	  new NMsgBox(theShell.getShellFrame(), "Directory Commerce", CommerceResources.getString( "Commerce_Service_General_Msg1"), 3).launch();
	  return false;
      }

      // The password is stored as the String's bytes in the platform default charset.
      byte[] encodedPassword = new String(password2).getBytes();

      // Suggest GC correct away
      System.gc();

      // only set these if we got something, say otherwise will clear.
      if (encodedPassword.length > 0) {
	  // Only a non-empty password is written, so leaving both fields empty keeps the stored
	  // password.
	  cam.set("commercePassword",   encodedPassword);
      }

      // Uses the identity resolved in getPage; the target name is derived again from the first
      // selected object.
      CommerceService cs = new CommerceService ( identity );
      String fullName = theObjects.getFirstElement().getFullName();
      try{
          cs.modify(CommerceNameSpace.toNDS(fullName),cam);
      }catch(CommerceException ce)
      {
          new NMsgBox( theShell.getShellFrame(), "Directory Commerce", ce.getMessage(), 3 ).launch();
          return false;
      }

      return true;
  }

  public boolean hasHelp() {
      return true;
  }

  public void showHelp() {
      theShell.launchHelp("novellondemand", "ondemandserviceautnet", theShell.getShellFrame() );
  }

  /**
   * A non-static inner class, so it can reach thePropertyBook and This of the enclosing page.
   */
  class TextDirty implements TextListener
  {
     public void textValueChanged(TextEvent e)
     {
	 thePropertyBook.setModified (true, (PageSnapin) This);
     }
  }

  /**
   * Consumes every typed character except the digits 0 to 9 and backspace. Typing "-5a" therefore
   * leaves only "5" in the invoice field.
   */
  static class TextNumbersOnly extends KeyAdapter
  {
      public void keyTyped( KeyEvent e ){
      char c = e.getKeyChar();
      if( ( c < '0' || c > '9' ) && ( c != KeyEvent.VK_BACK_SPACE ) ) //Sorry to hardcode but no I18N issues here
      {
            e.consume();
      }
}
  }
}
