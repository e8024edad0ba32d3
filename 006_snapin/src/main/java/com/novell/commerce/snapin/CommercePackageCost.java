/*
 * Property page for a package's charges: purchase price, clock time (price plus minutes), actual
 * time with minutes, per-minute, per-use and a subscription flag. getPage builds the panel, reads
 * six attributes of the first selected object, derives a scheme bit set with getPricingScheme, and
 * sets the check boxes, fields and currency labels from it. actionPerformed keeps the boxes
 * consistent, and keyReleased refreshes the currency labels while typing. killActive and saveData
 * both run validateData, which fills the values that saveData writes back. initSnapin must run
 * before getPage, and getPage before saveData, since each relies on state the earlier one stores.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.widgets.NIntTextField;
import com.novell.application.console.widgets.NTitledPanel;
import com.novell.application.console.widgets.NVerticalFlowLayout;
import com.novell.commerce.CommerceAttributeModify;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommercePackage;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.BitSet;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Serves as its own page component, check-box action listener and text-field key listener, so
 * every listener registered in getPage is this one instance.
 */
public class CommercePackageCost extends JPanel
		implements	AttributeHandler, PageSnapin, ActionListener,KeyListener
{	
	/**
	 * Set by initSnapin; only the first object in the collection is ever read or written.
	 */
	private ObjectEntryCollection theObjects		= null;
	private PropertyBook		  thePropertyBook	= null;
	/**
	 * Directory identity resolved in getPage from the package's tree and reused by saveData for
	 * the write.
	 */
	private CommerceIdentity	  identity			= null;
	private Shell				  theShell			= null;
	
	
	/**
	 * Holds this instance, stored by initSnapin, and cast back to PageSnapin when the book is
	 * marked unmodified at the end of getPage.
	 */
	private Object                    pageSnapin	= null;
	
	/**
	 * Values parsed from the fields by validateData and written by saveData; each run resets them
	 * to 0, so a scheme whose box is unchecked is saved as 0.
	 */
	private int	  			attrPurchaseValue	= 0;
	private int				attrActualTimeValue	= 0;
	private int				attrMinutesValue	= 0;
	private int				attrPerMinValue		= 0;
	private int				attrPerUseValue		= 0;
    private JLabel          labelHeaderLabel    = new JLabel();
    private JLabel          labelHeaderField    = new JLabel();
    private JLabel          labelHeaderUnit     = new JLabel();	
	
    private JCheckBox       chxPurchase         = new JCheckBox();
    private JCheckBox       chxClockTime        = new JCheckBox();
    private JCheckBox       chxActualTime       = new JCheckBox();
    private JCheckBox       chxPerMin           = new JCheckBox();
    private JCheckBox       chxPerUse           = new JCheckBox();
    private JCheckBox       chxSubscription     = new JCheckBox();
	private JLabel			labelPurchase		= new JLabel();		
	private NIntTextField	tfPurchase			= new NIntTextField( 10, 999999999);
	private JLabel			labelPurchaseUnit	= new JLabel();
	private JLabel			labelTime			= new JLabel();		
	private NIntTextField	tfTime				= new NIntTextField( 10, 999999999);
	private JLabel			labelTimeUnit		= new JLabel();
	private JLabel			labelMinutes		= new JLabel();		
	private NIntTextField	tfMinutes			= new NIntTextField( 10, 5256000);
	private JLabel			labelMinutesUnit	= new JLabel(CommerceResources.getString("Commerce_Package_Cost_Minutes"));
	private JLabel			labelPerMin			= new JLabel();		
	private NIntTextField	tfPerMin			= new NIntTextField( 10, 999999999);
	private JLabel			labelPerMinUnit		= new JLabel();
	private JLabel			labelPerUse			= new JLabel();		
	private NIntTextField	tfPerUse			= new NIntTextField( 10, 999999999);
	private JLabel			labelPerUseUnit		= new JLabel();
	private int	  			pricingScheme		= 0;
	/**
	 * Number of fractional digits in the default locale's currency pattern, set by getDecimals in
	 * getPage; getCurrency divides stored amounts by ten to this power.
	 */
	private int	  			iDecimals			= 0;
	
	/**
	 * Scheme derived once at load time and indexed by the ips* bits; actionPerformed never updates
	 * it, so setActive picks focus from the loaded scheme rather than from the current check
	 * boxes.
	 */
	BitSet					bsPricingScheme= new BitSet(5);
	
	/**
	 * Bit indices into the scheme sets; they start at 1, so bit 0 is never set, and index 5 lies
	 * past the five-bit size hint, which BitSet grows to hold.
	 */
	private int				ipsPurchase		= 1;
	private int				ipsClockTime	= 2;
	private int				ipsActualTime	= 3;
	private int				ipsPerMin		= 4;
	private int				ipsPerUse		= 5;

	private DecimalFormat currencyFormatter = null;
	
	/**	PageSnapin.getSnapinName
	*
	* gets the snapin name for the page
	*
	* @return string - page name
	*/	
	public String getSnapinName()
	{
		return CommerceResources.getString("Commerce_Package_Cost");
	}
	
	/**	PageSnapin.getSnapinDescription
	*
	* gets the snapin description for the page
	*
	* @return string - page description
	*/	
	public String getSnapinDescription()
	{
		return CommerceResources.getString("Commerce_Package_Cost");
	}

	/**PageSnapin.initSnapin
	*
	* initialize snapin components
	*
	* @param InitSnapinInfo <code> theSnapinInfo </code>
	* @return boolean - success or failure
	*/

	public boolean initSnapin(InitSnapinInfo theSnapinInfo)
	{
		// The casts assume the console supplies a page context; the book, collection and shell
		// stored here are all used later by getPage, saveData and the message boxes.
		PageSnapinContext pageInfo = (PageSnapinContext)theSnapinInfo.getSnapinContext();

		thePropertyBook 	= pageInfo.getPropertyBook();
		theObjects	 	= pageInfo.getObjectCollection();
		theShell 		= theSnapinInfo.getShell();
		pageSnapin		= this;

		return true;
	}

	/**
	*
	* this method is called when the snapin is shut down.
	*
	*/
	public void shutdownSnapin()
	{
	}

	/**PageSnapin.getPage
	*
	* creates a self contained panel of the page
	*
	* This method sets up the GUI elements (TextFields, Buttons, etc.)
	* and registers to listen for events. 
	*
	* The getPage() method is called from the Console framework.
	*/
	public java.awt.Component getPage()
	{
		this.setLayout(new NVerticalFlowLayout());
		// The panel stays hidden until setActive(true) makes it visible.
		this.setVisible(false);
		
		Loc.setText( chxPurchase, CommerceResources.getString("Commerce_Package_Cost_ChxPurchase"));
		Loc.setText( chxClockTime, CommerceResources.getString("Commerce_Package_Cost_ChxClockTime"));
		Loc.setText( chxActualTime, CommerceResources.getString("Commerce_Package_Cost_ChxActualTime"));
		Loc.setText( chxPerMin, CommerceResources.getString("Commerce_Package_Cost_ChxPerMin"));
		Loc.setText( chxPerUse, CommerceResources.getString("Commerce_Package_Cost_ChxPerUse"));
		Loc.setText( chxSubscription, CommerceResources.getString("Commerce_Purchase_Cost_Subscription"));

		Loc.setText( labelPurchase, tfPurchase, CommerceResources.getString("Commerce_Package_Cost_LabelPurchase")); 
		Loc.setText( labelTime, tfTime,         CommerceResources.getString("Commerce_Package_Cost_LabelActualTime"));
		Loc.setText( labelMinutes, tfMinutes,   CommerceResources.getString("Commerce_Package_Cost_LabelMinutes")); 
		Loc.setText( labelPerMin, tfPerMin,     CommerceResources.getString("Commerce_Package_Cost_LabelPerMin"));
		Loc.setText( labelPerUse, tfPerUse,     CommerceResources.getString("Commerce_Package_Cost_LabelPerUse"));

		labelHeaderLabel.setText(CommerceResources.getString("Commerce_Package_Cost_Label_Header_Label"));
		labelHeaderField.setText(CommerceResources.getString("Commerce_Package_Cost_Label_Header_Field"));
		labelHeaderUnit.setText(CommerceResources.getString("Commerce_Package_Cost_Label_Header_Unit"));

		Container contCostPanel		= new JPanel(new NVerticalFlowLayout(true, 10));	// add top spacing between panels
		// Titled box with two rows: the six check boxes on top, and the label, field and unit
		// columns below them.
		Container contRoot = new NTitledPanel(CommerceResources.getString("Commerce_PricingScheme"),new GridLayout(2,1,8 ,4));
		Container contRootR1 = new JPanel(new GridLayout(6,1,0,0));

		contRootR1.add(chxPurchase);
		contRootR1.add(chxClockTime);
		contRootR1.add(chxActualTime);
		contRootR1.add(chxPerMin);
		contRootR1.add(chxPerUse);
		contRootR1.add(chxSubscription);

		Container contRootR2 = new JPanel(new BorderLayout(10,0));
		// Each of the three columns has six rows: a header, then purchase, minutes, time,
		// per-minute and per-use. BorderLayout sets the columns side by side, so a row added to
		// one column must be added to the other two at the same position.
		Container contR2Labels = new JPanel(new GridLayout(6,1,0,8));
		Container contR2Fields = new JPanel(new GridLayout(6,1,0,8));
		Container contR2Units = new JPanel(new GridLayout(6,1,0,8));

		contR2Labels.add(labelHeaderLabel);
		contR2Labels.add(labelPurchase);
		contR2Labels.add(labelMinutes);
		contR2Labels.add(labelTime);
		contR2Labels.add(labelPerMin);
		contR2Labels.add(labelPerUse);

		contR2Fields.add(labelHeaderField);
		contR2Fields.add(tfPurchase);
		contR2Fields.add(tfMinutes);
		contR2Fields.add(tfTime);
		contR2Fields.add(tfPerMin);
		contR2Fields.add(tfPerUse);

		contR2Units.add(labelHeaderUnit);
		contR2Units.add(labelPurchaseUnit);
		contR2Units.add(labelMinutesUnit);
		contR2Units.add(labelTimeUnit);
		contR2Units.add(labelPerMinUnit);
		contR2Units.add(labelPerUseUnit);

		contRootR2.add(contR2Labels,BorderLayout.WEST);
		contRootR2.add(contR2Fields,BorderLayout.CENTER);
		contRootR2.add(contR2Units,BorderLayout.EAST);

		contRoot.add(contRootR1);
		contRoot.add(contRootR2);
	
		contCostPanel.add(contRoot,"Left");

		this.add(contCostPanel);

		// read the property attributes		
		CommerceAttributeRead attrInfo = new CommerceAttributeRead();
		// Read Fee_Purchase
		attrInfo.request ("commerceChargePurchase");
		// Read Fee_Use
		attrInfo.request ("commerceChargeUse");		
		// Read Fee_Time_Consumption
        attrInfo.request ("commerceChargeUsage");
		// Read Fee_Actual_Time
        attrInfo.request ("commerceChargeTime");
		// Read Number_Of_Minutes
        attrInfo.request ("commerceNumberOfMinutes");
		// Read Subscription Services
        attrInfo.request ("commerceSubscription");
		// setup the package that will be read
		String			pkgDN 	 = theObjects.getFirstElement().getFullName();

		// Only the first selected object's full name is used; its tree part selects the identity.
		// On failure an error box is shown and the panel is returned with its controls built but
		// not filled and no listeners attached.
		try	{  identity = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(pkgDN)); }
		catch(CommerceException resultCode)
		{
			NMsgBox errBox = new NMsgBox(theShell.getShellFrame(),
			CommerceResources.getString("Commerce_Directory_Commerce_Title"),
			resultCode.getMessage(), 3);
			errBox.launch();
			return this;
		}
		CommercePackage pkg	= new CommercePackage(identity);

		// Fetches the six requested attributes into attrInfo; a failure ends the same way as the
		// identity lookup above.
		try	{ pkg.read(CommerceNameSpace.toNDS(pkgDN), attrInfo); }
		catch(CommerceException resultCode)
		{
			NMsgBox errBox = new NMsgBox(theShell.getShellFrame(),
			CommerceResources.getString("Commerce_Directory_Commerce_Title"),
			resultCode.getMessage(), 3);
			errBox.launch();
			return this;
		}

		// set the Subscription Indicator
		chxSubscription.setSelected((new Boolean(attrInfo.getBoolean("commerceSubscription"))).booleanValue());

		// Must run before any getCurrency call below, because it sets both the decimal count and
		// the formatter they use.
		iDecimals = getDecimals();			// Initialize format variables
		
		// fill the fields
		Integer purchasePrice	= new Integer(attrInfo.getInteger("commerceChargePurchase"));
		Integer useprice		= new Integer(attrInfo.getInteger("commerceChargeUse"));
		Integer timeConPrice	= new Integer(attrInfo.getInteger("commerceChargeUsage"));
		Integer actualTimePrice	= new Integer(attrInfo.getInteger("commerceChargeTime"));
		int     Minutes			= (new Integer(attrInfo.getInteger("commerceNumberOfMinutes"))).intValue();

		// Example: purchase 500, minutes 60 and actual time 0 give only the clock-time bit, so the
		// first branch below enables the purchase and minutes rows and the subscription box.
		bsPricingScheme = getPricingScheme (purchasePrice.intValue(),useprice.intValue(),timeConPrice.intValue(),actualTimePrice.intValue(),Minutes);

		//Initialize booleans.

		if (bsPricingScheme.get(ipsClockTime)) {
			chxClockTime.setSelected(true);
			chxSubscription.setEnabled(true);

			enablePurchaseFields();

			disableActualTimeFields();
			enableMinutesFields();
			disablePerMinFields();

		}else {
			
			chxSubscription.setEnabled(false);
			chxSubscription.setSelected(false);
		
			if (bsPricingScheme.get(ipsPurchase)) {
				chxPurchase.setSelected(true);
				enablePurchaseFields();
			}else {
				disablePurchaseFields();
			}
		
			disableActualTimeFields();
			disableMinutesFields();
			disablePerMinFields();

			// Actual time and per-minute are alternatives; per-minute is checked only when actual
			// time is not.
			if (bsPricingScheme.get(ipsActualTime)) {
				chxActualTime.setSelected(true);
				enableActualTimeFields();
				enableMinutesFields();
			}else {
				if (bsPricingScheme.get(ipsPerMin)) {
					chxPerMin.setSelected(true);
					enablePerMinFields();
				}
			}
		}
		
		// Per-use does not depend on the other schemes and is applied after either branch.
		if (bsPricingScheme.get(ipsPerUse)) {
			chxPerUse.setSelected(true);
			enablePerUseFields();
		}else{
			disablePerUseFields();
		}

		// A zero amount leaves its field empty rather than showing 0.
		if (purchasePrice.intValue()>0) {
			tfPurchase.setText(String.valueOf(purchasePrice));
		}

		if (actualTimePrice.intValue()>0) {
			tfTime.setText(String.valueOf(actualTimePrice));
		}
		
		if (Minutes>0) {
			tfMinutes.setText(String.valueOf(Minutes));
		}

		if (timeConPrice.intValue()>0) {
			tfPerMin.setText(String.valueOf(timeConPrice));
		}

		if (useprice.intValue()>0) {
			tfPerUse.setText(String.valueOf(useprice));
		}
	
		// Unit labels show each stored integer as currency; for example, 1999 with two decimals is
		// formatted as 19.99.
		labelPurchaseUnit.setText(getCurrency(purchasePrice.intValue()));

		labelTimeUnit.setText(getCurrency(actualTimePrice.intValue()));

		labelMinutesUnit.setText(CommerceResources.getString("Commerce_Package_Cost_Minutes"));

		Object[] perMinMsg = {getCurrency(timeConPrice.intValue()),CommerceResources.getString("Commerce_Package_Cost_PerMin")};
			labelPerMinUnit.setText(MessageFormat.format(CommerceResources.getString("Commerce_Package_Cost_PerMin_Msg"), perMinMsg));

		Object[] perUseMsg = {getCurrency(useprice.intValue()),CommerceResources.getString("Commerce_Package_Cost_PerUse")};
			labelPerUseUnit.setText(MessageFormat.format(CommerceResources.getString("Commerce_Package_Cost_PerUse_Msg"), perUseMsg));

		// Listeners are attached only after the controls are loaded, and the book is then reset to
		// unmodified so that loading does not count as an edit.
		chxPurchase.addActionListener( this);
		chxClockTime.addActionListener( this);
		chxActualTime.addActionListener( this);
		chxPerMin.addActionListener( this);
		chxPerUse.addActionListener( this);
		chxSubscription.addActionListener( this);
		tfPurchase.addKeyListener(this);
		tfTime.addKeyListener(this);
		tfMinutes.addKeyListener(this);
		tfPerMin.addKeyListener(this);
		tfPerUse.addKeyListener(this);

		// set modified to false;
		thePropertyBook.setModified(false, (PageSnapin)pageSnapin);
		return this;
	}
	
	/**
	 * Each enable/disable helper toggles a row's label, field and unit label together; the field
	 * keeps its text, so a disabled row still holds its last value.
	 */
	private void enablePurchaseFields() {
		labelPurchase.setEnabled(true);
		tfPurchase.setEnabled(true);
		labelPurchaseUnit.setEnabled(true);
	}

	private void disablePurchaseFields() {
		labelPurchase.setEnabled(false);
		tfPurchase.setEnabled(false);
		labelPurchaseUnit.setEnabled(false);
	}

	private void enableActualTimeFields() {
		labelTime.setEnabled(true);
		tfTime.setEnabled(true);
		labelTimeUnit.setEnabled(true);
	}
	
	private void disableActualTimeFields() {
		labelTime.setEnabled(false);
		tfTime.setEnabled(false);
		labelTimeUnit.setEnabled(false);
	}

	private void enableMinutesFields() {
		labelMinutes.setEnabled(true);
		tfMinutes.setEnabled(true);
		labelMinutesUnit.setEnabled(true);
	}
	
	private void disableMinutesFields() {
		labelMinutes.setEnabled(false);
		tfMinutes.setEnabled(false);
		labelMinutesUnit.setEnabled(false);
	}

	private void enablePerMinFields() {
		labelPerMin.setEnabled(true);
		tfPerMin.setEnabled(true);
		labelPerMinUnit.setEnabled(true);
	}
	
	private void disablePerMinFields() {
		labelPerMin.setEnabled(false);
		tfPerMin.setEnabled(false);
		labelPerMinUnit.setEnabled(false);
	}

	private void enablePerUseFields() {
		labelPerUse.setEnabled(true);
		tfPerUse.setEnabled(true);
		labelPerUseUnit.setEnabled(true);
	}
	
	private void disablePerUseFields() {
		labelPerUse.setEnabled(false);
		tfPerUse.setEnabled(false);
		labelPerUseUnit.setEnabled(false);
	}

	/**
	 * Maps the five stored amounts to scheme bits, where non-zero means in use. A purchase price
	 * with no minutes is a plain purchase; with minutes but no actual-time charge it is clock
	 * time; with both it is purchase plus actual time. Minutes together with an actual-time charge
	 * set the actual-time bit even without a price. Per-minute counts only when neither clock time
	 * nor actual time is set. Example: purchase 0, minutes 30, actual time 5, per-minute 2 sets
	 * only the actual-time bit, because per-minute is suppressed.
	 */
	private BitSet getPricingScheme(int purchase,int use,int timeConsum,int actualTime,int minutes){

		BitSet bsRet = new BitSet (5);

		if  (purchase != 0) {
			if (minutes == 0) {
				bsRet.set(ipsPurchase);
			}else {
				if (actualTime==0) {
					bsRet.set(ipsClockTime);
				}else {
					bsRet.set(ipsPurchase);
					bsRet.set(ipsActualTime);
				}
			}
		}

		if (minutes != 0 && actualTime != 0) {
			bsRet.set(ipsActualTime);
		}

		if (timeConsum != 0 && bsRet.get(ipsClockTime)==false && bsRet.get(ipsActualTime)==false) {
			bsRet.set(ipsPerMin);
		}

		if (use != 0) {
			bsRet.set(ipsPerUse);
		}
			
		// The caller receives a copy of a set built on each call, so successive results never
		// share a set.
		return (BitSet)bsRet.clone();
	}	

	
	/**getTabName
	*
	* gets the name to be placed on the tab.
	*
	* @return string - tab label
	*/
	public String getTabName()
	{
		return CommerceResources.getString("Commerce_Package_Cost_Tabname");
	}

	/**getTabID
	*
	* gets the id string for the tab.
	*
	* @return string - tab ID
	*/
	public String getTabID()
	{
		// Fixed identifier, unlike the localized tab and menu names.
		return "CommercePackageCostTabID";
	}

	/**PageSnapin.getMenuName
	*
	* Returns the menu name for this page
	*
	* @return String - The menu item name
	*/
	public String getMenuName()
	{
		return CommerceResources.getString("Commerce_Package_Cost_Tabname");
	}

	/**setActive
	*
	* method is called to notify the panel when it is the active panel
	*
	* The GUI classes should not request focus until setActive(true) is called.
	*
	* @param boolean - true if active
	*
	*/
	public void setActive(boolean bActive)
	{
		// Focus goes to the first field of the loaded scheme in this order: the purchase field for
		// clock time or purchase, then the actual-time field, then per-minute, then per-use. With
		// no scheme bit set, no field receives focus.
		if (bActive)
		{
			setVisible (true);
			boolean bSetFocus = false;

			if (bsPricingScheme.get(ipsClockTime)) {
				tfPurchase.requestFocus();
				bSetFocus = true;				
			}else{
				if (bsPricingScheme.get(ipsPurchase)){
					tfPurchase.requestFocus();
					bSetFocus = true;				
				}

				if (bsPricingScheme.get(ipsActualTime) && !bSetFocus) {
					tfTime.requestFocus();
					bSetFocus = true;				
				}
			}

			if (bsPricingScheme.get(ipsPerMin) && !bSetFocus) {
				tfPerMin.requestFocus();
				bSetFocus = true;				
			}

			if (bsPricingScheme.get(ipsPerUse) && !bSetFocus) {
				tfPerUse.requestFocus();
				bSetFocus = true;
			}
		}
	}

	/**PageSnapin.killActive
	*
	* this method called just before this panel loses control of the
	* property page, allowing this panel to do any validation.
	*
	* @return boolean - false if page fails validation
	*/
	public boolean killActive()
	{
		// override for additional validation
		return (validateData());
	}

	/**
	*
	* called to determine if it is okay to perform the Save operation
	*
	* @return boolean - true if okay to do Save operation.
	*/
	public boolean canSave()
	{
		// Always allows saving; the actual checks run in killActive and saveData.
		return true;
	}

	/** fixFocus 
	*
	* sets the focus back on the panel
	*/
	protected void fixFocus()
	{
		// Called after each validation message box to return focus to the property book.
		thePropertyBook.getComponent().requestFocus();
	}

	/**validateData
	*
	* This method is called to validate the data before we
	* try to process it.  Here it verifies that the values required
	* by the selected pricing schemes are not zero.
	*
	* @return boolean - true if okay to continue 
	*/
	private boolean validateData() 
	{
		// Reset first, so a value from an earlier run never survives once its box is unchecked.
		attrPurchaseValue	= 0;
		attrActualTimeValue	= 0;
		attrMinutesValue	= 0;
		attrPerMinValue		= 0;
		attrPerUseValue		= 0;

		// Checks run in a fixed order and stop at the first failure. Each failure shows a message
		// naming the row's label, beeps and restores focus. Text that does not parse as an
		// integer, including an empty field, leaves the value at 0 and fails the check.
		if (chxPurchase.isSelected()) {
			try { attrPurchaseValue = Integer.valueOf(tfPurchase.getText()).intValue(); }
			catch (NumberFormatException num) {}

			if (attrPurchaseValue == 0) {
				// the purchase price is the only required one here
				Object[] notifyMessage = {labelPurchase.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
					getToolkit().beep();
					notify.launch();
					fixFocus();
				return false;
			}
		}

		// Clock time needs both the purchase price and the minutes; checking clock time clears the
		// purchase box, so the purchase value is read here as well.
		if ( chxClockTime.isSelected()) {
			try { attrPurchaseValue = Integer.valueOf(tfPurchase.getText()).intValue(); }
			catch (NumberFormatException num) {}

			try { attrMinutesValue = Integer.valueOf(tfMinutes.getText()).intValue(); }
			catch (NumberFormatException num) {}
			
			if (attrPurchaseValue == 0) {
				Object[] notifyMessage = {labelPurchase.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
				this.getToolkit().beep();
				notify.launch();
				fixFocus();
				return false;
			}

			if (attrMinutesValue == 0) {
				Object[] notifyMessage = {labelMinutes.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
				this.getToolkit().beep();
				notify.launch();
				fixFocus();
				return false;
			}
		}

		// Actual time needs both minutes and a time charge; minutes are checked first.
		if (chxActualTime.isSelected()) {
			try { attrMinutesValue = Integer.valueOf(tfMinutes.getText()).intValue(); }
			catch (NumberFormatException num) {}

			if (attrMinutesValue == 0) {
				Object[] notifyMessage = {labelMinutes.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
				this.getToolkit().beep();
				notify.launch();
				fixFocus();
				return false;
			}

			try { attrActualTimeValue = Integer.valueOf(tfTime.getText()).intValue(); }
			catch (NumberFormatException num) {}

			if (attrActualTimeValue == 0) {
				Object[] notifyMessage = {labelTime.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
				this.getToolkit().beep();
				notify.launch();
				fixFocus();
				return false;
			}
		}

		// Per-minute and per-use each need only their own amount to be non-zero.
		if ( chxPerMin.isSelected()) {
			try { attrPerMinValue = Integer.valueOf(tfPerMin.getText()).intValue(); }
			catch (NumberFormatException num) {}
			
			if (attrPerMinValue == 0) {
				Object[] notifyMessage = {labelPerMin.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
				this.getToolkit().beep();
				notify.launch();
				fixFocus();
				return false;
			}
		}

		if ( chxPerUse.isSelected()) {
			try { attrPerUseValue = Integer.valueOf(tfPerUse.getText()).intValue(); }
			catch (NumberFormatException num) {}
			
			if (attrPerUseValue == 0) {
				Object[] notifyMessage = {labelPerUse.getText()};
				NMsgBox notify = new NMsgBox(this, CommerceResources.getString("Commerce_InvalidDataEntry"),
					MessageFormat.format(CommerceResources.getString("Commerce_InvalidDataEntry_Msg"),notifyMessage), 3);
				this.getToolkit().beep();
				notify.launch();
				fixFocus();
				return false;
			}
		}

		return true;
	}	

	/**saveData - called on request from The Tabbed Panel.
	*
	* @return boolean - true if okay to continue
	*/
	public boolean saveData()
	{
		// Validation also fills the values written below, so it must run here even if killActive
		// has already run.
		if (validateData() == false) {
			return false;
		}

		// modify the atributes
		CommerceAttributeModify attrInfo = new CommerceAttributeModify();
		// All six attributes are written every time; an unchecked scheme is written as 0, which
		// getPricingScheme reads back as not in use.
		attrInfo.set("commerceChargePurchase",new Integer(attrPurchaseValue));
		attrInfo.set("commerceChargeUse",new Integer(attrPerUseValue));
		attrInfo.set("commerceChargeUsage",new Integer(attrPerMinValue));
		attrInfo.set("commerceChargeTime",new Integer(attrActualTimeValue));
		attrInfo.set("commerceNumberOfMinutes",new Integer(attrMinutesValue));
		// Only clock time leaves the subscription box selectable, because every other path clears
		// it.
		attrInfo.set("commerceSubscription",chxSubscription.isSelected());

		// Reuses the identity resolved in getPage and, like getPage, writes only to the first
		// selected object.
		CommercePackage pkg	= new CommercePackage(identity);
		String		 pkgDN 	= theObjects.getFirstElement().getFullName();

		try	{ pkg.modify(CommerceNameSpace.toNDS(pkgDN), attrInfo); }
		catch(CommerceException resultCode)
		{
			NMsgBox errBox = new NMsgBox(theShell.getShellFrame(),
			CommerceResources.getString("Commerce_Directory_Commerce_Title"),
			resultCode.getMessage(), 3);
			errBox.launch();
			// A failed write shows the error and reports failure to the book.
			return false;
		}
		return true;
	}

	/**hasHelp
	*
	* boolean to request if the panel has help.
	*
	* @return boolean - true if help button should be displayed
	*/
	public boolean hasHelp()
	{
		return true;
	}

	/**showHelp
	*
	* method is called when help should be displayed for this page.
	*/
	public void showHelp()
	{
		// Opens this page's help topic through the shell, parented to the shell frame.
		theShell.launchHelp("novellondemand",
							"ondemandpackcost",
							theShell.getShellFrame());
	}

	/**
	 * Any check-box click marks the page modified and then keeps the boxes consistent. Checking
	 * purchase, clock time or actual time clears whichever of the other two is checked. Clock time
	 * and actual time each clear per-minute, and per-minute clears them in turn. Per-use combines
	 * with anything. Subscription is enabled only while clock time is checked and is cleared when
	 * clock time is turned off.
	 */
	public void actionPerformed(ActionEvent e) {

		thePropertyBook.setModified(true, this);

		Object obj = e.getSource();

		if (obj == chxPurchase) {
			if (chxPurchase.isSelected()) {
				enablePurchaseFields();

				if (chxClockTime.isSelected()) {
					chxClockTime.setSelected(false);
					chxSubscription.setEnabled(false);
					chxSubscription.setSelected(false);
					disableMinutesFields();
				}

				if (chxActualTime.isSelected()) {
					chxActualTime.setSelected(false);
					disableActualTimeFields();
				}
			}else{
				disablePurchaseFields();
			}

		}else{
			if (obj == chxClockTime) {
				if (chxClockTime.isSelected()) {
					// Clock time uses the purchase field too, so unchecking the purchase box here
					// leaves that field enabled.
					enablePurchaseFields();
					enableMinutesFields();
					chxSubscription.setEnabled(true);

					if (chxPurchase.isSelected()) {
						chxPurchase.setSelected(false);
					}

					if (chxActualTime.isSelected()) {
						chxActualTime.setSelected(false);
						disableActualTimeFields();
					}else{
						if (chxPerMin.isSelected()) {
							chxPerMin.setSelected(false);
							disablePerMinFields();
						}
					}
				}else{
					disablePurchaseFields();
					disableMinutesFields();
					chxSubscription.setEnabled(false);
					chxSubscription.setSelected(false);
				}
			}else{
				if (obj == chxActualTime) {
					if (chxActualTime.isSelected()) {
						enableActualTimeFields();
						enableMinutesFields();
						if (chxClockTime.isSelected()) {
							chxClockTime.setSelected(false);
							chxSubscription.setEnabled(false);
							chxSubscription.setSelected(false);
							// The purchase field belongs to clock time, so it is disabled when
							// actual time replaces clock time.
							disablePurchaseFields();
						}else{
							if (chxPerMin.isSelected()) {
								chxPerMin.setSelected(false);
								disablePerMinFields();
							}
						}
						if (chxPurchase.isSelected()) {
							chxPurchase.setSelected(false);
							disablePurchaseFields();
						}

					}else{
						disableActualTimeFields();
						disableMinutesFields();
					}
				}else{
					if (obj == chxPerMin) {
						if (chxPerMin.isSelected()) {
							enablePerMinFields();

							if (chxClockTime.isSelected()) {
								chxClockTime.setSelected(false);
								chxSubscription.setEnabled(false);
								chxSubscription.setSelected(false);
								disablePurchaseFields();
								disableMinutesFields();
							}else{
								if (chxActualTime.isSelected()) {
									chxActualTime.setSelected(false);
									disableActualTimeFields();
									disableMinutesFields();
								}
							}
						}else{
							disablePerMinFields();
						}
					}else{
						if (obj == chxPerUse) {
							if (chxPerUse.isSelected()) {
								enablePerUseFields();
							}else{
								disablePerUseFields();
							}
						}
					}
				}
			}
		}
	}

    public void keyPressed(KeyEvent e) {
    }

    /**
     * Every key release marks the page modified and re-parses the edited field to refresh its
     * currency label; non-numeric or empty text shows a zero amount. The minutes field has no
     * currency label, so for it the only effect is marking the page modified.
     */
    public void keyReleased(KeyEvent e) {
		thePropertyBook.setModified(true, this);

		Object obj = e.getSource();
		int iVal = 0;
		
		if (obj == tfPurchase) {
			try {iVal = new Integer(tfPurchase.getText()).intValue();}
			catch (NumberFormatException num){}

			labelPurchaseUnit.setText(getCurrency(iVal));
		}else{
			if (obj == tfTime) {
				try {iVal = new Integer(tfTime.getText()).intValue();}
				catch (NumberFormatException num){}

				labelTimeUnit.setText(getCurrency(iVal));
			}else{
				if (obj == tfPerMin) {
					try {iVal = new Integer(tfPerMin.getText()).intValue();}
					catch (NumberFormatException num){}

					// The per-minute and per-use labels wrap the amount and a localized unit in a
					// message pattern, in the same way as getPage.
					Object[] perMinMsg = {getCurrency(iVal),CommerceResources.getString("Commerce_Package_Cost_PerMin")};
					labelPerMinUnit.setText(MessageFormat.format(CommerceResources.getString("Commerce_Package_Cost_PerMin_Msg"), perMinMsg));

				}else{
					if (obj == tfPerUse) {
						try {iVal = new Integer(tfPerUse.getText()).intValue();}
						catch (NumberFormatException num){}

						Object[] perUseMsg = {getCurrency(iVal),CommerceResources.getString("Commerce_Package_Cost_PerUse")};
							labelPerUseUnit.setText(MessageFormat.format(CommerceResources.getString("Commerce_Package_Cost_PerUse_Msg"), perUseMsg));
					}
				}
			}
		}
	}

    public void keyTyped(KeyEvent e) {
	}

    /**
     * Counts the characters after the decimal separator in the default-locale currency pattern,
     * stopping at the first one that is neither the digit nor the zero-digit symbol. Example: a
     * pattern ending in 0.00 with '.' as separator gives 2. A pattern without the separator gives
     * 0. Also stores the formatter that getCurrency uses.
     */
    private int getDecimals() {
		currencyFormatter =
			(DecimalFormat)NumberFormat.getCurrencyInstance(Locale.getDefault());

		String pattern = currencyFormatter.toPattern();
		DecimalFormatSymbols symbols = currencyFormatter.getDecimalFormatSymbols();
		char dl_Separator = symbols.getDecimalSeparator();
		char dl_Digit = symbols.getDigit();
		char dl_ZeroDigit = symbols.getZeroDigit();
		int iDecimals = 0;
		int ePos = 0;

		// Take the position of the decimal separator...
		int iPos = pattern.indexOf(dl_Separator);

		if (iPos == -1) {
			return iDecimals;
		}
		// count the number of digets used
		for(ePos = iPos + 1; ePos < pattern.length(); ePos++) {
			char E = pattern.charAt(ePos);

			if (E != dl_Digit && E != dl_ZeroDigit) {
				break;
			}
			iDecimals++;
		}

		return iDecimals;
	}

	/**
	 * Treats the value as a count of the smallest currency unit: with iDecimals at 2, 1999 becomes
	 * 19.99 before formatting. If getDecimals has not run, the formatter is created here and
	 * iDecimals is still 0, so the divisor is 1.
	 */
	private String getCurrency(double dVal) {
		if (currencyFormatter == null) {
			currencyFormatter =
				(DecimalFormat)NumberFormat.getCurrencyInstance(Locale.getDefault());
		}

		double dB = Math.pow(10,iDecimals);
		
		dVal = dVal / dB;
		return (currencyFormatter.format(dVal));	
	}

	/**AttributeHandler.getHandledAttributeNames
	*
	* returns the names of the attributes handled by this page
	*
	* @return String []
	*/
	public String[] getHandledAttributeNames()
	{
		// Lists seven attribute names: the six that getPage reads and saveData writes, plus
		// commerceCounterTotal.
		String[] retArray = new String[7];
		retArray[0] = "commerceChargePurchase";
		retArray[1] = "commerceChargeUse";		
		retArray[2] = "commerceChargeUsage";
		retArray[3] = "commerceCounterTotal";
		retArray[4] = "commerceChargeTime";
		retArray[5] = "commerceNumberOfMinutes";
		retArray[6] = "commerceSubscription";
		return retArray;
	}
		
}
