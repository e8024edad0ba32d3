/*
 * Shows and edits a directory user's commerce settings: account ID, budget holder, a read-only
 * list of purchases, an email-notification flag and purchase-method bit flags.
 * setObjectEntryCollection must be called before layoutControls, because layoutControls reads only
 * the first selected object and resolves the identity that saveData and checkForAuxClass reuse.
 * Checkbox and key listeners mark the property book modified, and layoutControls clears that mark
 * once loading is done. saveData applies the same control values to every selected object. For
 * each object it re-reads the stored account ID and budget holder to decide whether to leave, set
 * or remove each one.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AdminPageSnapin;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.AdminPage;
import com.novell.admin.ns.NSObject;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.ObjectEntryEnumeration;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.commerce.CommerceAttributeModify;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommercePackage;
import com.novell.commerce.CommerceUser;
import com.novell.service.nds.NdsString;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class CommerceUserPurchasePanel extends AdminPage 
	implements AttributeHandler, KeyListener
{
	/**
	 * Objects this page edits. layoutControls shows the values of only the first entry, while
	 * saveData writes to every entry. It is null until setObjectEntryCollection runs.
	 */
	private ObjectEntryCollection theObjects = null;
	private Object This = this;
	/**
	 * Set once in layoutControls from the first object's tree and shared by saveData and
	 * checkForAuxClass for all objects. It stays null if that lookup fails.
	 */
	private CommerceIdentity identity = null;

	/**
	 * Filled from commercePurchases only when the snapin is not in MOD mode; the page never writes
	 * it back.
	 */
	private JList jList = new JList();
	private JTextField textAcctID = new JTextField();
	private JTextField textBudgetHolder = new JTextField();
	private JCheckBox emailNotificationFlag = new JCheckBox();
	/**
	 * These four boxes each map to one bit of commercePurchaseMethodFlags: layoutControls decodes
	 * them and saveData rebuilds the value.
	 */
	private JCheckBox billedFlag = new JCheckBox();
	private JCheckBox creditCardFlag = new JCheckBox();
	private JCheckBox approvalFlowFlag = new JCheckBox();
	private JCheckBox canUnSubscribeFlag = new JCheckBox();

	public CommerceUserPurchasePanel( InitSnapinInfo info, AdminPageSnapin adminSnapin, NSObject nSObject)
	{
		super( info, adminSnapin, nSObject);
		// BorderLayout lets layoutControls put the whole page into CENTER.
		this.setLayout(new java.awt.BorderLayout());
	}

	/**
	 * Sets the objects whose purchase settings this page shows and saves.
	 */
	public void setObjectEntryCollection(ObjectEntryCollection objs)
	{
		// The collection is stored as given and read later by layoutControls and saveData.
		theObjects = objs;
	}

	protected void checkRights() throws SPIException
	{
		return;
	}

	protected void readData()
	{
		return;
	}

	/**
	 * Show the data to controls.
	 */
	public void layoutControls()
	{
		// Builds the controls first and then loads directory values into them, so theObjects must
		// already hold at least one entry.
		setSize(640, 480);

		JButton browseButton = new JButton(CommerceResources.getString("Dots"));

		browseButton.getAccessibleContext().setAccessibleName( CommerceResources.getString("Accessible_Browse"));
		// The browse button fills textBudgetHolder with a chosen object's name.
		browseButton.addActionListener(new BudgetHolderBrowseListener());
		
		JLabel labelBudgetHolder = new JLabel();
		Loc.setText(labelBudgetHolder, textBudgetHolder, CommerceResources.getString("Commerce_User_Purchases_BudgetHolder") );
		// The blank label takes the first row of the three-row button grid, so the browse button
		// lines up with the budget holder field in row two.
		JLabel spacer = new JLabel();
		spacer.setText( " " );
		// One CheckDirty instance is shared by all five checkboxes.
		CheckDirty checkDirty = new CheckDirty();

		Loc.setText(emailNotificationFlag, CommerceResources.getString("Commerce_User_Email_Notification"));
		emailNotificationFlag.addItemListener(checkDirty);

		JLabel p = new JLabel(CommerceResources.getString("Commerce_User_Purchase_Method_Flag"));
		Loc.setText(billedFlag, CommerceResources.getString("Commerce_User_Purchase_Method_Billed"));
		Loc.setText(creditCardFlag, CommerceResources.getString("Commerce_User_Purchase_Method_Credit_Card"));
		Loc.setText(approvalFlowFlag, CommerceResources.getString("Commerce_User_Purchase_Method_Approval_Flow"));
		Loc.setText(canUnSubscribeFlag, CommerceResources.getString("Commerce_User_Purchase_Method_Can_Unsubscribe"));

		billedFlag.addItemListener(checkDirty);
		creditCardFlag.addItemListener(checkDirty);
		approvalFlowFlag.addItemListener(checkDirty);
		canUnSubscribeFlag.addItemListener(checkDirty);
	
		JLabel labelAcctID = new JLabel();
		JLabel labelPurchases = new JLabel();
		Loc.setText(labelPurchases, jList, CommerceResources.getString("Commerce_User_Purchases_Purchases"));
		Loc.setText(labelAcctID, textAcctID, CommerceResources.getString("Commerce_User_Purchases_AcctID"));

		TextDirty textDirty = new TextDirty();
		// Typing in either text field marks the page modified through keyPressed.
		textAcctID.addKeyListener(this);
		textBudgetHolder.addKeyListener(this);

		JPanel mainPanel = new JPanel(new java.awt.BorderLayout( 10,10 ));
		JPanel topPanel = new JPanel(new java.awt.BorderLayout( 10,10 ));
		JPanel BottomPanel = new JPanel(new java.awt.BorderLayout( 8,8 ));

		// The label, text and button grids are aligned row by row: account ID, then budget holder,
		// then (outside MOD mode) the purchases label.
		JPanel panelLabels = new JPanel(new java.awt.GridLayout( 3,1,0,8 ) );
		JPanel panelText = new JPanel(new java.awt.GridLayout( 3,1,0,8 ) );
		JPanel panelButtons = new JPanel(new java.awt.GridLayout( 3,1,0,8 ) );
		JPanel panelList = new JPanel(new java.awt.GridLayout( 1,1,0,8 ) );

		JPanel panelMethod = new JPanel(new java.awt.GridLayout( 3,1,0,0 ) );
		JPanel panelTemp1 = new JPanel(new java.awt.GridLayout( 3,1,0,0 ) );
		// canUnSubscribeFlag and emailNotificationFlag sit in panelTemp2 at the bottom of the
		// page.
		JPanel panelTemp2 = new JPanel(new java.awt.GridLayout( 2,1,0,8 ) );
		panelTemp2.add( canUnSubscribeFlag );
		panelTemp2.add( emailNotificationFlag );

		panelLabels.add( labelAcctID );
		panelLabels.add( labelBudgetHolder );
		// In MOD mode the purchases label and its scrolling list are both left out.
		if( !pageSnapin.isMOD() )
			panelLabels.add( labelPurchases );

		panelText.add( textAcctID );
		panelText.add( textBudgetHolder );

		panelButtons.add( spacer );
		panelButtons.add( browseButton );

		topPanel.add( panelLabels, java.awt.BorderLayout.WEST );
		topPanel.add( panelText, java.awt.BorderLayout.CENTER );
		topPanel.add( panelButtons, java.awt.BorderLayout.EAST );

		if( !pageSnapin.isMOD() )
		{
			JScrollPane scrollPane = new JScrollPane( jList );
			panelList.add( scrollPane );
		}

		BottomPanel.add( panelMethod, java.awt.BorderLayout.WEST );
		BottomPanel.add( panelTemp1, java.awt.BorderLayout.CENTER );
		BottomPanel.add( panelTemp2, java.awt.BorderLayout.SOUTH );

		mainPanel.add( topPanel, java.awt.BorderLayout.NORTH );
		mainPanel.add( panelList, java.awt.BorderLayout.CENTER );
		mainPanel.add( BottomPanel, java.awt.BorderLayout.SOUTH );

		this.add( mainPanel, java.awt.BorderLayout.CENTER);

		// Read the data for controls from the directory
		CommerceAttributeRead attributes = new CommerceAttributeRead();
		// Every attribute must be requested before user.read, which fills only the requested ones.
		// commercePurchases is asked for only outside MOD mode.
		attributes.request( "commerceAccountID" );
		attributes.request( "commerceBudgetHolder");
		if( !pageSnapin.isMOD() )
		{
			attributes.request( "commercePurchases");
		}
		attributes.request( "commercePurchaseMethodFlags");
		attributes.request( "commerceEmailNotification");
	
		// Only the first selected object's values are shown, even when several objects are
		// selected.
		String pathName = theObjects.getFirstElement().getFullName();
		try {
			identity = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(pathName));
		}
		catch (CommerceException commerceException) {
				// On failure the error text is shown and the method returns, leaving the controls
				// empty and the modified mark unchanged.
				NMsgBox msgBox = new NMsgBox(shell.getShellFrame(), "Directory Commerce", commerceException.getMessage(), 3);
				msgBox.launch();
				return;
	    }



		CommerceUser user = new CommerceUser(identity);
		try {
			// read fills the attributes object in place; the getters below then pull values out of
			// it.
			user.read( CommerceNameSpace.toNDS(pathName), attributes);
		}
		catch (CommerceException commerceException) {
			NMsgBox msgBox = new NMsgBox(shell.getShellFrame(), "Directory Commerce", commerceException.getMessage(), 3);
			msgBox.launch();
			return;
	    }

		// Loaded values are copied into the controls only outside MOD mode.
		if( !pageSnapin.isMOD() )
		{
			String accountID = attributes.getString("commerceAccountID");
			textAcctID.setText( accountID );
			String budgetHolder = attributes.getString("commerceBudgetHolder");
			textBudgetHolder.setText( budgetHolder );
			Enumeration purchases = attributes.getStringsEnumeration("commercePurchases");
			DefaultListModel listModel = new DefaultListModel();
			// A null enumeration (no purchases stored) leaves the list empty.
			if( purchases != null )
			{
				while( purchases.hasMoreElements())
				{
					// Each value comes back as an NdsString and is shown as plain text.
					NdsString n = (NdsString)purchases.nextElement();
					listModel.addElement( n.stringValue() );
				}
			}
			jList.setModel( listModel );

			Boolean theBoolean = new Boolean(attributes.getBoolean("commerceEmailNotification"));
			emailNotificationFlag.setSelected( theBoolean.booleanValue() );

			// bit flags: 1 billed, 2 credit card, 4 approval flow, 8 can unsubscribe
			Integer value = new Integer( attributes.getInteger( "commercePurchaseMethodFlags" ) );
			// The boxes are only ever switched on here, and they start unchecked. For example, a
			// value of 5 (1 + 4) checks billed and approval flow and leaves the other two clear.
			if( (value.intValue() & 1) == 1 )
			{
				billedFlag.setSelected( true );
			}
			if( (value.intValue() & 2) == 2 )
			{
				creditCardFlag.setSelected( true );
			}
			if( (value.intValue() & 4) == 4 )
			{
				approvalFlowFlag.setSelected( true );
			}
			if( (value.intValue() & 8) == 8 )
			{
				canUnSubscribeFlag.setSelected( true );
			}
		}
		// The setSelected calls above fire CheckDirty, so the modified mark is cleared here;
		// otherwise the page would open already marked as changed.
		propertyBook.setModified(false, pageSnapin);
	}

	/**
	 * Save the data to directory.
	 */
	public boolean saveData()
	{	
		// Returns false at the first read or modify failure. Objects handled before that point
		// keep their changes.
		for( ObjectEntryEnumeration entries = theObjects.elements(); entries.hasMoreElements();)
		{
		    ObjectEntry oe = entries.next();
			String pathName = oe.getFullName();

			// The current stored values are re-read for each object, so the comparison below uses
			// that object's values and not the first object's.
			CommerceAttributeRead preAttributes = new CommerceAttributeRead();
			preAttributes.request( "commerceAccountID" );
			preAttributes.request( "commerceBudgetHolder");

			CommerceUser preUser = new CommerceUser(identity);
			try {
				preUser.read( CommerceNameSpace.toNDS(pathName), preAttributes );
			}
			catch (CommerceException commerceException) {
					NMsgBox msgBox = new NMsgBox(shell.getShellFrame(), "Directory Commerce", commerceException.getMessage(), 3);
					msgBox.launch();
					return false;
		    }
			String originalBudgetHolder = preAttributes.getString("commerceBudgetHolder");
			String originalAcctID = preAttributes.getString("commerceAccountID");

			CommerceAttributeModify attributes = new CommerceAttributeModify();
			Boolean theBoolean = new Boolean( emailNotificationFlag.isSelected() );
			// The email flag is written on every save, whether or not it changed.
			attributes.set( "commerceEmailNotification", theBoolean.booleanValue() );

			String budgetHolderUpdate = textBudgetHolder.getText();
			// checkForAuxClass can run twice for one object, once here and once for the account
			// ID.
			if( originalBudgetHolder.length() == 0 )	// not exist
				checkForAuxClass( oe );
			// An unchanged value adds nothing to the modify request. Otherwise empty text removes
			// the attribute and any other text sets it. For example, stored "X" with an empty
			// field leads to removeAttribute.
			if( !originalBudgetHolder.equals( budgetHolderUpdate ) )
			{
				if( budgetHolderUpdate.length() == 0 ) // means delete
					attributes.removeAttribute( "commerceBudgetHolder" );
				else
					attributes.setStringDN( "commerceBudgetHolder", budgetHolderUpdate );
			}

			String acctIDUpdate = textAcctID.getText();
			if( originalAcctID.length() == 0 )	// not exist
				checkForAuxClass( oe );
			if( !originalAcctID.equals( acctIDUpdate ) )
			{
				if( acctIDUpdate.length() == 0 ) // means delete
					attributes.removeAttribute( "commerceAccountID" );
				else
					attributes.setStringCI( "commerceAccountID", acctIDUpdate );
			}

			// The mask is rebuilt from the checkboxes and always written. For example, billed plus
			// can-unsubscribe gives 1 + 8 = 9.
			int intPurchaseMethod = 0;
			if( billedFlag.isSelected() )
			{
				intPurchaseMethod += 1;
			}
			if( creditCardFlag.isSelected() )
			{
				intPurchaseMethod += 2;
			}
			if( approvalFlowFlag.isSelected() )
			{
				intPurchaseMethod += 4;
			}
			if( canUnSubscribeFlag.isSelected() )
			{
				intPurchaseMethod += 8;
			}
			Integer value = new Integer(intPurchaseMethod);
			attributes.set( "commercePurchaseMethodFlags", value);

			CommercePackage commercePkg = new CommercePackage(identity);
			try {
				// A single modify call per object applies the email flag, the optional budget
				// holder and account ID changes, and the method flags together.
				commercePkg.modify(CommerceNameSpace.toNDS(pathName), attributes);
			}
			catch (CommerceException commerceException) {
					NMsgBox msgBox = new NMsgBox(shell.getShellFrame(), "Directory Commerce", commerceException.getMessage(), 3);
					msgBox.launch();
					return false;
		    }
 		}
	
		// Reached only when every object was read and modified without error.
		return true;
	}

	/** Adds the commerceAcct auxiliary class to the object; failures are ignored */
	private void checkForAuxClass( ObjectEntry objOrg )
	{
		CommerceAttributeModify attributes = new CommerceAttributeModify();
		// Adds commerceAcct to the multi-valued Object Class attribute.
		attributes.addMultiClassName("Object Class", "commerceAcct");
		CommercePackage commercePkg = new CommercePackage(identity);

		String pathName = objOrg.getFullName();

		try {
			// This runs as its own modify call, before saveData's main modify for the same object.
			commercePkg.modify(CommerceNameSpace.toNDS(pathName), attributes);
		}
		catch (CommerceException commerceException) {
		}
	}


	class TextDirty implements TextListener
	{
		public void textValueChanged( TextEvent evt )
		{
			propertyBook.setModified(true, pageSnapin);
		}
	}

	/**
	 * Any checkbox change marks the page modified, including changes made by code in
	 * layoutControls.
	 */
	class CheckDirty implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			propertyBook.setModified(true, pageSnapin);
		}
	}

	class BudgetHolderBrowseListener implements ActionListener
	{
		public void actionPerformed(ActionEvent event)
		{
			ObjectEntrySelector dlg = new ObjectEntrySelector(shell.getShellFrame());
			
			String[] p = {"Organizational Role"};
			dlg.setFilter( "*", p );    // limit object browser filter to Org Roles
			dlg.show();
			((Component)getParent()).requestFocus();
			
			ObjectEntry[] objSel = dlg.getSelectedObjectEntries();
			// Only the first selected entry is used. A null array or a null first entry leaves the
			// field untouched.
			if( objSel != null && objSel[0] != null )
			{
				// The name is stored in NDS form, which saveData later passes to setStringDN.
				String dn = CommerceNameSpace.toNDS(objSel[0].getFullName());
				textBudgetHolder.setText( dn );
				propertyBook.setModified( true, pageSnapin );
			}
		}
	}

	/**
	 * Any key press, including navigation keys, marks the page modified; keyTyped and keyReleased
	 * do nothing.
	 */
	public void keyPressed(KeyEvent e) 
	{
		propertyBook.setModified(true, pageSnapin);
	}

	public void keyTyped(KeyEvent e) 
	{
	}
	
	public void keyReleased(KeyEvent e) 
	{
	}

	public String[] getHandledAttributeNames() 
	{
		// These are the same five attributes that layoutControls requests.
		String s[] = {"commerceAccountID", "commerceBudgetHolder", "commercePurchases", "commercePurchaseMethodFlags", "commerceEmailNotification"};
		return s;
	}
}
