/*
 * Creator panel that makes a purchase object under the selected package. layoutControls builds a
 * form with a buyer field and optional start and end dates, which the three listeners fill in.
 * canCreate checks the package, the buyer and the dates, and stores the buyer's account ID in
 * acctID. getAttributes reads acctID, so canCreate must run first. After the object exists,
 * onPostCreate writes the purchaser, the chosen dates and the full name through CommercePurchase.
 * The shared fields dateStart and dateEnd use 0 to mean "not chosen".
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.admin.snapins.creator.CreatorSnapinPanel;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.application.console.widgets.NDateTimeDlg;
import com.novell.commerce.CommerceAttributeAdd;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceCreditCardException;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommercePackage;
import com.novell.commerce.CommercePurchase;
import com.novell.commerce.CommerceUser;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CommercePurchaseCreation extends CreatorSnapinPanel
{
	// Strings
	private String acctID = null;
	// GUI Contorls
	private TextField textBuyer = new TextField();
	/**
	 * Labels, not input fields: they only show the text of a date picked in StartLookupListener or
	 * EndLookupListener.
	 */
	private JLabel textStart = new JLabel();
	private JLabel textEnd = new JLabel();
	// Dates
	private Date dateStart = new Date(0);
	/**
	 * Epoch 0 marks a date the user never picked. The listeners never store 0, so canCreate and
	 * onPostCreate can test getTime() != 0 to tell a chosen date from an unset one.
	 */
	private Date dateEnd = new Date(0);
	// NetWare Stuff
	private NDSNamespace nsNDS;
	private Shell theShell;
	/**
	 * The entry the purchase is created under. Its full name gives the tree for the identity
	 * lookup, the package name read in canCreate, and the namespace used for attribute
	 * definitions.
	 */
	private ObjectEntry oeParent;
	private JFrame frameParent;

	// CreatorSnapinPanel Abstract Methods
	public String getSnapinName()
	{
		return CommerceResources.getString("Commerce_Purchase_Creation");
	}

	public String getSnapinDescription()
	{
		return CommerceResources.getString("Commerce_Purchase_Creation");
	}

	/**
	 * Takes the first current selection as the parent and falls back to the tree selection when
	 * there is none. The namespace is taken from the parent's object type and cast to
	 * NDSNamespace, which getAttributes needs later.
	 */
	public boolean initSnapin(InitSnapinInfo initinfo)
	{
		theShell = initinfo.getShell();
		oeParent = theShell.getCurrentSelections().getFirstElement();
		frameParent = theShell.getShellFrame();
		if (null == oeParent)
		{
			oeParent = theShell.getTreeSelection();
		}
		nsNDS = (NDSNamespace)oeParent.getObjectType().getNamespace();
		return true;
	}

	public void shutdownSnapin()
	{
	}

	/**
	 * Returns the names of the attributes this panel handles itself.
	 */
	public String[] getHandledAttributeNames()
	{
		// These are the three attributes that getAttributes builds.
		return new String[] { "commercePurchaser", "commerceAccountID", "commerceDatePurchased" };
	}

	/**
	 * Called when the object name is set.
	 */
	public void onNameSet(String objectName)
	{
	}

	/**
	 * Allows the panel to determine at run-time whether or not
	 * the object should be created.
	 *
	 * @return True if the object should be created, false if not.
	 */
	public boolean canCreate()
	{
		// The checks run in a fixed order: identity, package read, package enabled, counter limit,
		// buyer text, buyer lookup, account ID, date order. The first failure shows a message box
		// and returns false, so later checks and the acctID assignment are skipped.
		CommerceAttributeRead read = null;
		CommerceIdentity cid = null;
		try
		{
			// One identity, taken from the tree in the parent's full name, serves both the package
			// read and the buyer read below.
			cid = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(oeParent.getFullName()));
		}
		catch (CommerceException ce)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ce.getMessage(), 3);
			warning.launch();
			return false;
		}
		// The parent's name in NDS form. It is used both to read the package and in the "not
		// enabled" and "limit" messages.
		String strPackageFullName = CommerceNameSpace.toNDS(oeParent.getFullName());
		read = new CommerceAttributeRead();
		read.request("commerceCounterLimit");
		read.request("commerceCounterTotal");
		read.request("commerceEnable");
		CommercePackage cp = new CommercePackage(cid);
		try
		{
			cp.read(strPackageFullName, read);
		}
		catch (CommerceException ce)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ce.getMessage(), 3);
			warning.launch();
			return false;
		}

		// Check total and limit
		boolean bEnable = read.getBoolean("commerceEnable");
		if (!bEnable)
		{
			// Not enabled
			Object[] args = { strPackageFullName };
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), MessageFormat.format(CommerceResources.getString("Commerce_Purchase_Creation_Purchase_Msg"), args), 1);
			warning.launch();
			return false;
		}
		int nLimit = read.getInteger("commerceCounterLimit");
		int nTotal = read.getInteger("commerceCounterTotal");
		// A limit of 0 means no cap. Otherwise the total is counted as if this purchase were
		// already added: with limit 5 and total 5 the count becomes 6 > 5 and is rejected; with
		// total 4 it becomes 5 and passes.
		if (nLimit != 0)
		{
			nTotal++;
			if (nTotal > nLimit)
			{
				Object[] args = { new Integer(nLimit), strPackageFullName };
				NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), MessageFormat.format(CommerceResources.getString("Commerce_Purchase_Creation_Limit_Msg"), args), 1);
				warning.launch();
				return false;
			}
		}

		String strBuyer = textBuyer.getText();
		// An empty buyer field is rejected before any directory read, and focus returns to the
		// field.
		if (strBuyer.equals(""))
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), CommerceResources.getString("Commerce_Purchase_Creation_Buyer_Msg"), 3);
			warning.launch();
			textBuyer.requestFocus();
			return false;
		}

		// A fresh read set for the buyer. The field text is passed as typed, which after a browse
		// is the NDS-form name set by BuyerLookupListener.
		read = new CommerceAttributeRead();
		read.request("CN");
		read.request("commerceAccountID");
		CommerceUser cu = new CommerceUser(cid);
		try
		{
			cu.read(strBuyer, read);
		}
		catch (CommerceException ce)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ce.getMessage(), 3);
			warning.launch();
			textBuyer.requestFocus();
			return false;
		}
		// Stored in the field so that getAttributes can write it. A buyer whose account ID is
		// empty is rejected.
		acctID = read.getString("commerceAccountID");
		if (acctID.equals(""))
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), CommerceResources.getString("Commerce_Purchase_Creation_ID_Msg"), 3);
			warning.launch();
			textBuyer.requestFocus();
			return false;
		}
		long lStart = dateStart.getTime();
		long lEnd = dateEnd.getTime();
		// The order is checked only when both dates were picked. Equal dates pass; only a start
		// strictly later than the end is refused.
		if (lStart != 0 && lEnd != 0)
		{
			if (lStart > lEnd)
			{
				NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), CommerceResources.getString("Commerce_Purchase_Creation_Constraint_Msg"), 1);
				warning.launch();
				return false;
			}
		}
		return true;
	}


	/**
	 * Layout the GUI widgets required of this panel.
	 */
	public void layoutControls()
	{
		// Uses absolute positions on a null-layout panel. Each row is 20 pixels high with a
		// 4-pixel gap, so rows start at y = 10, 34, 58 and 82. The columns are label at x = 10,
		// field at 80 and browse button at 265.
		JLabel labelBuyer = new JLabel();
		JLabel labelConstraints = new JLabel(CommerceResources.getString("Commerce_Purchase_Creation_Constraints"));
		JLabel labelStart = new JLabel();
		JLabel labelEnd = new JLabel();
		Button buttonBuyer = new Button(CommerceResources.getString("Commerce_Purchase_Creation_Dots"));
		Button buttonStart = new Button(CommerceResources.getString("Commerce_Purchase_Creation_Dots"));
		Button buttonEnd = new Button(CommerceResources.getString("Commerce_Purchase_Creation_Dots"));
		// The buyer label is bound to the text field, while the start and end labels are bound to
		// their browse buttons.
		Loc.setText(labelBuyer, textBuyer, CommerceResources.getString("Commerce_Purchase_Creation_Buyer"));
		Loc.setText(labelStart, buttonStart, CommerceResources.getString("Commerce_Purchase_Creation_Start"));
		Loc.setText(labelEnd, buttonEnd, CommerceResources.getString("Commerce_Purchase_Creation_End"));
		buttonBuyer.addActionListener(new BuyerLookupListener());
		buttonStart.addActionListener(new StartLookupListener());
		buttonEnd.addActionListener(new EndLookupListener());
		Panel p = new Panel();
		p.setSize(300, 120);
		p.setLayout(null);
		p.add(labelBuyer);
		p.add(textBuyer);
		p.add(buttonBuyer);
		p.add(labelConstraints);
		p.add(labelStart);
		p.add(textStart);
		p.add(buttonStart);
		p.add(labelEnd);
		p.add(textEnd);
		p.add(buttonEnd);
		int y = 10, x = 10;
		labelBuyer.setBounds(x, y, 65, 20);
		textBuyer.setBounds(x+70, y, 180, 20);
		buttonBuyer.setBounds(x+70+180+15, y, 20, 20);
		y += 20+4;
		labelConstraints.setBounds(x, y, 130, 20);
		y += 20+4;
		labelStart.setBounds(x, y, 65, 20);
		labelStart.setHorizontalTextPosition(SwingConstants.RIGHT);
		textStart.setBounds(x+70, y, 180, 20);
		buttonStart.setBounds(x+70+180+15, y, 20, 20);
		y += 20+4;
		labelEnd.setBounds(x, y, 65, 20);
		labelEnd.setHorizontalTextPosition(SwingConstants.RIGHT);
		textEnd.setBounds(x+70, y, 180, 20);
		buttonEnd.setBounds(x+70+180+15, y, 20, 20);
		y += 20+4;
		add(p, BorderLayout.CENTER);
	}

	/**
	 * Returns the attributes to apply to the object at
	 * creation time.
	 *
	 * @return The attributes to apply to the new object.
	 */
	public ObjectAttribute[] getAttributes()
	{
		// Builds the three values in a fixed slot order. If any definition lookup or value
		// creation fails, a message is shown and null is returned instead of a partly filled
		// array.
		ObjectAttribute[] attributes = new ObjectAttribute[3];
		try
		{
			// Buyer
			NDSAttributeDefinition attribDef = (NDSAttributeDefinition)nsNDS.getAttributeDefinition(oeParent, "commercePurchaser");
			NDSObjectAttribute objAttib = new NDSObjectAttribute(attribDef);
			// The buyer is written with distinguished-name syntax straight from the field text.
			objAttib.addComponent(NDSSyntax.SYN_DIST_NAME.createValueComponent(textBuyer.getText()));
			attributes[0] = objAttib;
			// Account ID
			attribDef = (NDSAttributeDefinition)nsNDS.getAttributeDefinition(oeParent, "commerceAccountID");
			objAttib = new NDSObjectAttribute(attribDef);
			// Uses the account ID that canCreate stored. If canCreate has not run, acctID is still
			// null.
			objAttib.addComponent(NDSSyntax.SYN_CI_STRING.createValueComponent(acctID));
			attributes[1] = objAttib;
			// Date Purchased
			attribDef = (NDSAttributeDefinition)nsNDS.getAttributeDefinition(oeParent, "commerceDatePurchased");
			objAttib = new NDSObjectAttribute(attribDef);
			// The purchase date is the moment attributes are built, not the start date chosen in
			// the form.
			Date dateNow = new Date();
			objAttib.addComponent(NDSSyntax.SYN_TIME.createValueComponent(dateNow));
			attributes[2] = objAttib;
		}
		catch (SPIException se)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), se.getMessage(), 3);
			warning.launch();
			return null;
		}
		catch (NamespaceException ne)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ne.getMessage(), 3);
			warning.launch();
			return null;
		}
		catch (ComponentCreationException ce)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ce.getMessage(), 3);
			warning.launch();
			return null;
		}
		return attributes;
	}

	/**
	 * Called when the corresponding object is created.
	 */
	public void onPostCreate(ObjectEntry objectentry)
	{
		// Set the deferred operations
		String strPurchase = CommerceNameSpace.toNDS(objectentry.getFullName());
		// A second attribute set, applied after the console has created the object. The start and
		// end dates are added only if they were picked.
		CommerceAttributeAdd attrsPurchase = new CommerceAttributeAdd();
		attrsPurchase.setStringCI("ConsoleOneCheatFullName", strPurchase);
		attrsPurchase.setStringDN("commercePurchaser", textBuyer.getText());
		if (dateStart.getTime() != 0)
		{
			attrsPurchase.set("commerceDateStart", dateStart);
		}
		if (dateEnd.getTime() != 0)
		{
			attrsPurchase.set("commerceDateEnd", dateEnd);
		}
		CommerceIdentity cid = null;
		try
		{
			// The identity is looked up again from the new object's own name rather than reused
			// from canCreate.
			cid = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(objectentry.getFullName()));
		}
		catch (CommerceException ce)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ce.getMessage(), 3);
			warning.launch();
			return;
		}
		CommercePurchase cp = new CommercePurchase(cid);
		try
		{
			// Adds the attributes into the container of the purchase's NDS name. Each exception
			// type is shown in a message box, and none of them undoes the console's creation.
			cp.add(CommerceNameSpace.getContainer(strPurchase), attrsPurchase);
		}
		catch (ClassNotFoundException cnf) { new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), cnf.toString(), 3).launch(); }
		catch (IllegalAccessException ia) { new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ia.toString(), 3).launch(); }
		catch (InstantiationException ie) { new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ie.toString(), 3).launch(); }
		catch (CommerceCreditCardException aex) { new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), aex.getMessage(), 3).launch(); }
		catch (CommerceException ce)
		{
			NMsgBox warning = new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("Commerce_Directory_Commerce_Title"), ce.getMessage(), 3);
			warning.launch();
			return;
		}
	}

	// Listeners
	class BuyerLookupListener implements ActionListener
	{
		/**
		 * Opens a selector limited to User objects. The first selected entry's name, converted to
		 * NDS form, replaces the buyer text; with no selection the field is left as it was.
		 */
		public void actionPerformed(ActionEvent e)
		{
			ObjectEntrySelector objUser = new ObjectEntrySelector(frameParent);
			String[] strFilters = { "User" };
			objUser.setFilter("*", strFilters);
			objUser.show();
			ObjectEntry objLookupOE[] = objUser.getSelectedObjectEntries();
			if (objLookupOE != null && objLookupOE[0] != null)
				textBuyer.setText(CommerceNameSpace.toNDS(objLookupOE[0].getFullName()));
		}
	}

	class StartLookupListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Opens the date dialog at the current time. Only a launch result of 1 is taken, and a
			// result of epoch 0 is ignored so that 0 keeps meaning "unset".
			Calendar calInit = Calendar.getInstance();
			NDateTimeDlg ndtd = new NDateTimeDlg(frameParent, calInit);
			int i = ndtd.launch();
			if (i == 1)
			{
				Calendar cal = ndtd.getCalendar();
				Date date = cal.getTime();
				if (date != null && date.getTime() != 0)
				{
					dateStart = date;
					textStart.setText(date.toString());
				}
			}
		}
	}

	class EndLookupListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Same flow as StartLookupListener, but it fills dateEnd and textEnd.
			Calendar calInit = Calendar.getInstance();
			NDateTimeDlg ndtd = new NDateTimeDlg(frameParent, calInit);
			int i = ndtd.launch();
			if (i == 1)
			{
				Calendar cal = ndtd.getCalendar();
				Date date = cal.getTime();
				if (date != null && date.getTime() != 0)
				{
					dateEnd = date;
					textEnd.setText(date.toString());
				}
			}
		}
	}
}
