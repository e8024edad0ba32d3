/*
 * Shows a read-only console property page with the purchase charges stored on a directory object.
 * initSnapin keeps the shell, property book and selected objects, and it loads the first object's
 * details from its NDS namespace. getPage then lays out a grid of labels and reads five charge
 * attributes through CommercePurchase. When the object carries the commerceCreditCard class,
 * showPay also reads and shows how the purchase was paid. initSnapin must succeed before getPage,
 * which depends on nsObj, theShell, theObjects and thePropertyBook. saveData writes nothing back
 * to the object.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommercePurchase;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CommercePurchaseCost extends JPanel implements AttributeHandler, PageSnapin
{
  private Shell theShell = null;
  private PropertyBook thePropertyBook = null;
  private ObjectEntryCollection theObjects = null;
  private Object thisRef = null;
  private CommerceIdentity identity = null;
  /**
   * Set in getPage when any class definition of the object is named commerceCreditCard. It decides
   * whether the payment rows get bounds and whether showPay runs.
   */
  boolean creditCardAuxClassFound = false;
  private NSObject nsObj = null;
  NDSNamespace ns;
  ClassDefinition[] classDefs;

  private JLabel labelPaidValue = new JLabel();
  private JLabel labelTransIDValue = new JLabel();
  private JLabel labelAuthCodeValue = new JLabel();
  /**
   * The payment labels are fields rather than locals because both getPage and showPay position
   * them.
   */
  private JLabel labelPaid = new JLabel(
                               CommerceResources.getString("Commerce_Purchase_Cost_Method"));
  private JLabel labelTransID = new JLabel(
                               CommerceResources.getString("Commerce_Purchase_Cost_TransID"));
  private JLabel labelAuthCode = new JLabel(
                               CommerceResources.getString("Commerce_Purchase_Cost_AuthCode"));
  /**
   * Running top edge, in pixels, of the next row, shared by getPage and showPay. getPage adds to
   * it without resetting it, and showPay continues from the value getPage leaves.
   */
  int iy=10;

  public String getSnapinName()
  {
    return CommerceResources.getString("Commerce_Purchase_Cost");
  }

  public String getSnapinDescription()
  {
    return CommerceResources.getString("Commerce_Purchase_Cost");
  }

  public boolean initSnapin( InitSnapinInfo info )
  {
    theShell = info.getShell(); //store the shell
    //store the property book
    PageSnapinContext context = (PageSnapinContext)info.getSnapinContext();
    thePropertyBook = context.getPropertyBook();
    //store the object collection for later
    theObjects = context.getObjectCollection();
    // Only the first selected entry is read, even if the collection holds more.
    ObjectEntry obj = context.getObjectCollection().getFirstElement();
    ns = (NDSNamespace)obj.getObjectType().getNamespace();
    //get the NSObject, placing into the property book
    try {
      // getDetails stores the object's details in the property book. On an SPIException the user
      // sees a message box, and returning false tells the console the snapin failed to start.
      nsObj = ((AdminNamespace)ns).getDetails(obj ,thePropertyBook);
    } catch ( SPIException e ) {
      new NSPIExceptionMsgBox(theShell , e, "Unable to read the object\'s attributes from NDS.").show();
      return false;
    }
    thisRef = this;
    return true;
  }

  public void shutdownSnapin()
  {
  }

  /**
   * With a null layout each label needs explicit bounds. The payment labels are always added, but
   * without bounds they keep zero size and show nothing.
   */
  public Component getPage()
  {
    //show the info
    this.setLayout(null);
    // The panel stays hidden until the console calls setActive(true).
    this.setVisible(false);
    this.setSize(640, 480);

    JLabel labelEach = new JLabel(
                       CommerceResources.getString("Commerce_Purchase_Cost_Each"));
    JLabel labelPurchase = new JLabel("   " +
                       CommerceResources.getString("Commerce_Purchase_Cost_Purchase"));
    JLabel labelPurchaseValue = new JLabel();

    JLabel labelMinute = new JLabel("   " +
                         CommerceResources.getString("Commerce_Purchase_Cost_Minute"));
    JLabel labelMinuteValue = new JLabel();

    JLabel labelUse = new JLabel("   " +
                       CommerceResources.getString("Commerce_Purchase_Cost_Use"));
    JLabel labelUseValue = new JLabel();

    JLabel labelUsage = new JLabel("   " +
                        CommerceResources.getString("Commerce_Purchase_Cost_Usage"));
    JLabel labelUsageValue = new JLabel();

    JLabel labelTotal = new JLabel(
                        CommerceResources.getString("Commerce_Purchase_Cost_Total"));
    JLabel labelTotalValue = new JLabel();

    classDefs = nsObj.getClassDefinitions();

    // Scans every class definition, including auxiliary ones, for the credit-card class.
    for ( int i=0; i< classDefs.length; i++) {
      if ( classDefs[i].getName().equals( "commerceCreditCard" ) ) {
        creditCardAuxClassFound = true;
      }
    }

    //add the components
    this.add( labelEach );
    this.add( labelPurchase );
    this.add( labelPurchaseValue );
    this.add( labelMinute );
    this.add( labelMinuteValue );
    this.add( labelUse );
    this.add( labelUseValue );
    this.add( labelUsage );
    this.add( labelUsageValue );
    this.add( labelTotal );
    this.add( labelTotalValue );
    this.add( labelPaid );
    this.add( labelPaidValue );
    this.add( labelTransID );
    this.add( labelTransIDValue );
    this.add( labelAuthCode );
    this.add( labelAuthCodeValue );

    //position the components
    labelEach.setBounds(10, iy, 150, 20);
    // Rows are 20 px high and start 24 px apart. The extra 40 px before the total leaves a visible
    // gap. Tracing from 10 gives Purchase 34, Minute 58, Use 82, Usage 106 and Total 146.
    iy += 24;
    labelPurchase.setBounds(10, iy, 150, 20);
    labelPurchaseValue.setBounds(160, iy, 150, 20);
    iy += 24;
    labelMinute.setBounds(10, iy, 150, 20);
    labelMinuteValue.setBounds(160, iy, 150, 20);
    iy += 24;
    labelUse.setBounds(10, iy, 150, 20);
    labelUseValue.setBounds(160, iy, 150, 20);
    iy += 24;
    labelUsage.setBounds(10, iy, 150, 20);
    labelUsageValue.setBounds(160, iy, 150, 20);
    iy += 40;
    labelTotal.setBounds(10, iy, 150, 20);
    labelTotalValue.setBounds(160, iy, 150, 20);

    // With the credit-card class the payment rows land at 170, 194 and 218, and iy ends at 258.
    if ( creditCardAuxClassFound )
    {
      iy += 24;
      labelPaid.setBounds(10, iy, 150, 20);
      labelPaidValue.setBounds(160, iy, 150, 20);
      iy += 24;
      labelTransID.setBounds(10, iy, 150, 20);
      labelTransIDValue.setBounds(160, iy, 150, 20);
      iy += 24;
      labelAuthCode.setBounds(10, iy, 150, 20);
      labelAuthCodeValue.setBounds(160, iy, 150, 20);
      iy += 40;
    }

    //request the cost attributes
    CommerceAttributeRead tableNames = new CommerceAttributeRead();
    tableNames.request("commerceChargePurchase");
    tableNames.request("commerceChargeTime");
    tableNames.request("commerceChargeUse");
    tableNames.request("commerceChargeUsage");
    tableNames.request("commerceCost");

    String fullName = theObjects.getFirstElement().getFullName();
    // tmp is the NDS form of the object name. It is used both for the cost read here and for the
    // payment read in showPay.
    String tmp = CommerceNameSpace.toNDS( fullName );
    //get the identity for the object's tree
    try {
      // The identity is looked up per tree from the full name. If that fails, the page is returned
      // with captions but no values.
      identity = CommerceGeneral.getIdentity( CommerceNameSpace.getTree( fullName ) );
    } catch ( CommerceException e ) {
      new NMsgBox(theShell.getShellFrame(),
          "Directory Commerce", e.getMessage(),
          3).launch();
      return this;
    }


    //read the cost attributes
    CommercePurchase freeTime = new CommercePurchase( identity );
    // If the read fails, a message box appears and the page is returned with its value labels
    // still empty.
    try {
      freeTime.read( tmp, tableNames );
    } catch ( CommerceException e ) {
      new NMsgBox(theShell.getShellFrame(),
          "Directory Commerce", e.getMessage(),
          3).launch();
      return this;
    }

    // Each charge is stored as an integer, and CommerceGeneral.getCurrency turns it into display
    // text.
    labelPurchaseValue.setText( CommerceGeneral.getCurrency(tableNames.getInteger("commerceChargePurchase")) );
    labelMinuteValue.setText( CommerceGeneral.getCurrency(tableNames.getInteger("commerceChargeTime")) );
    labelUseValue.setText( CommerceGeneral.getCurrency(tableNames.getInteger("commerceChargeUse")) );
    labelUsageValue.setText( CommerceGeneral.getCurrency(tableNames.getInteger("commerceChargeUsage")) );
    labelTotalValue.setText( CommerceGeneral.getCurrency(tableNames.getInteger("commerceCost")) );


    // Payment details are read only for objects that carry the credit-card class.
    if ( creditCardAuxClassFound )
      showPay( tmp , freeTime );

    //reset the page dirty state to false
    thePropertyBook.setModified( false, this );

    return this;
  }

  /**
   * Reads the payment attributes with the same CommercePurchase and name used for the cost read. A
   * failed read is reported but does not stop the method, so the switch still runs on whatever
   * payment returns.
   */
  void showPay( String tmp, CommercePurchase cd )
  {
    CommerceAttributeRead payment = new CommerceAttributeRead();
    payment.request("commercePayMethod");
    payment.request("commercePayTransactionID");
    payment.request("commercePayAuthorizationCode");
    try {
      cd.read( tmp, payment );
    } catch ( CommerceException e ) {
      new NMsgBox(theShell.getShellFrame(),
           "Directory Commerce", e.getMessage(), 3).launch();
    }

    int valueMethod = payment.getInteger( "commercePayMethod" );
    int valueTransID = payment.getInteger( "commercePayTransactionID" );
    int valueAuthCode = payment.getInteger( "commercePayAuthorizationCode" );
    // Method 1 is shown as the credit-card text with its transaction ID and authorization code.
    // Method 2 only gets the phone text. Any other value leaves every payment value label empty.
    switch ( valueMethod ) {
      case 1:
        //only need the transID and the authCode for creditCards
        this.add( labelTransIDValue );
        this.add( labelAuthCode );
        this.add( labelAuthCodeValue );
        // These bounds start from iy as getPage left it. After the credit-card layout that is 258,
        // giving rows at 258, 282 and 306.
        labelPaid.setBounds(10, iy, 150, 20);
        labelPaidValue.setBounds(160, iy, 150, 20);
        iy += 24;
        labelTransID.setBounds(10, iy, 150, 20);
        labelTransIDValue.setBounds(160, iy, 150, 20);
        iy += 24;
        labelAuthCode.setBounds(10, iy, 150, 20);
        labelAuthCodeValue.setBounds(160, iy, 150, 20);

        labelPaidValue.setText( CommerceResources.getString("Commerce_Purchase_Cost_CC") );
        // The transaction ID and authorization code are stored as integers and shown in decimal.
        labelTransIDValue.setText( new Integer(valueTransID).toString() );
        labelAuthCodeValue.setText( new Integer(valueAuthCode).toString() );
        break;
      case 2:
        labelPaidValue.setText( CommerceResources.getString("Commerce_Purchase_Cost_Phone") );
        break;
    }
  }


  /**
   * Lists only the five cost attributes; the payment attributes read in showPay are not included.
   */
  public String[] getHandledAttributeNames()
  {
    String [] attrs = new String[5];
    attrs[0] = "commerceChargePurchase";
    attrs[1] = "commerceChargeTime";
    attrs[2] = "commerceChargeUse";
    attrs[3] = "commerceChargeUsage";
    attrs[4] = "commerceCost";
    return attrs;
  }

  public String getTabName()
  {
    return CommerceResources.getString("Commerce_Purchase_Cost_Tabname");
  }

  public String getTabID()
  {
    return "CommercePurchaseCostTabID";
  }

  public String getMenuName()
  {
    return CommerceResources.getString("Commerce_Purchase_Cost_Tabname");
  }

  public void setActive(boolean active)
  {
    // Only activation shows the panel; deactivation leaves visibility unchanged.
    if ( active ) {
      setVisible(true);
    }
  }

  /**
   * Leaving the page is always allowed, because it holds nothing that could be edited.
   */
  public boolean killActive()
  {
    return true;
  }

  public boolean canSave()
  {
    return true;
  }

  /**
   * Reports success without writing anything, since no value on this page can be changed.
   */
  public boolean saveData()
  {
    return true;
  }

  // ********************************************************************
  // Help interface functions
  // ********************************************************************

  /**
   * Determines whether help is available for your implementation
   */
  public boolean hasHelp()
  {
    return true;
  }

  /**
   * Called if the user clicks on the help button, if provided
   */
  public void showHelp()
  {
    // Opens the purchase-cost help topic with the shell frame as owner.
    theShell.launchHelp("novellondemand", "ondemandpurchcost", theShell.getShellFrame() );
  }

}
