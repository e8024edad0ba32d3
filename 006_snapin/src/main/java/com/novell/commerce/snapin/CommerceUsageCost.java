/*
 * Shows the charges recorded on a commerce usage object in a read-only console property page, and
 * shows how the usage was paid when the object carries the commerceCreditCard class. initSnapin
 * reads the first selected object's NDS details into nsObj. getPage then checks that object's
 * class definitions, builds a label grid with fixed positions, and binds an identity for the
 * object's tree. It reads the cost attributes through a CommerceUsage and passes that same reader
 * to showPay for the payment fields. initSnapin must succeed before getPage runs, because getPage
 * dereferences nsObj, theShell and thePropertyBook.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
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
import com.novell.commerce.CommerceUsage;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Snapin - CommerceUsageCost
 */

public class CommerceUsageCost extends JPanel
		implements AttributeHandler, PageSnapin
{
	private Shell theShell = null;
    private PropertyBook thePropertyBook = null;
    private ObjectEntryCollection theObjects = null;
    private Object page = null;
    private CommerceIdentity identity = null;

    /**
     * Only ever set to true, in getPage, and never reset. It decides whether the payment rows are
     * added, positioned and filled by showPay.
     */
    boolean creditCardAuxClassFound = false;

    private NSObject nsObj = null;
    NDSNamespace ns;
    ClassDefinition classDefs[];

	
	/**
	 * These value labels, and the two captions below, are fields rather than locals because
	 * showPay fills them after getPage has added and positioned them.
	 */
	private JLabel labelPaidValue = new JLabel();
	private JLabel labelTransIDValue = new JLabel();
	private JLabel labelAuthCodeValue = new JLabel();
	
	private JLabel labelTransID = new JLabel(CommerceResources.getString("Commerce_Usage_Cost_TransID"));
	private JLabel labelAuthCode = new JLabel(CommerceResources.getString("Commerce_Usage_Cost_AuthCode"));
	
    /**
    * Get the name of the snapin for the add-in abstraction _NOT_ the PageSnapin interface.
    */
	public String getSnapinName() {
		return CommerceResources.getString("Commerce_Usage_Cost");
	}

    /**
    * Get the description of the snapin for the add-in abstraction _NOT_ the PageSnapin interface.
    */
	public String getSnapinDescription() {
		return CommerceResources.getString("Commerce_Usage_Cost");
	}
	
    /**
    * Initialize the snapin.
    */
	public boolean initSnapin(InitSnapinInfo info) {
        theShell = info.getShell();
        PageSnapinContext context = (PageSnapinContext)info.getSnapinContext();
        thePropertyBook = context.getPropertyBook();
        theObjects = context.getObjectCollection();

        // Read the details of the 1st object.
        ObjectEntry obj = context.getObjectCollection().getFirstElement();

		ns = (NDSNamespace)obj.getObjectType().getNamespace();
		try {
			// getDetails fetches the attributes and class definitions that getPage scans later. On
			// failure the method returns false before page is assigned, so the page is never built
			// from a null nsObj.
			nsObj = ns.getDetails(obj, thePropertyBook);
		} 
		catch(SPIException ex) {
			new NSPIExceptionMsgBox(theShell, ex, "Unable to read the object's attributes from NDS.").show();
			return false;
		}
		
        page = this;
		return true;
	}

    /**
    * Shutdown the snapin.
    */
	public void shutdownSnapin() {
	}
	
    /**
    * Get the page 
    */
    public Component getPage() {
		// With a null layout, every child added below needs explicit bounds. The page stays hidden
		// until setActive(true) is called.
		setLayout(null);  //Required to use bounds
		setVisible(false); //Intialize hidden
		setSize(640, 480);

		JLabel labelEach = new JLabel(CommerceResources.getString("Commerce_Usage_Cost_Each"));
		JLabel labelUse = new JLabel("   " + CommerceResources.getString("Commerce_Usage_Cost_Use"));
		JLabel labelUseValue = new JLabel();
		JLabel labelUsage = new JLabel("   " + CommerceResources.getString("Commerce_Usage_Cost_Usage"));
		JLabel labelUsageValue = new JLabel();
		JLabel labelTotal = new JLabel(CommerceResources.getString("Commerce_Usage_Cost_Total"));
		JLabel labelTotalValue = new JLabel();
		JLabel labelMethod = new JLabel(CommerceResources.getString("Commerce_Usage_Cost_Method"));

		classDefs = nsObj.getClassDefinitions();

		// Scans every class definition without breaking early, so any one match named
		// commerceCreditCard turns the payment section on.
		for(int i=0; i < classDefs.length; i++) 
		{
			if (classDefs[i].getName().equals("commerceCreditCard")) 
			{
				creditCardAuxClassFound = true;
			}
		}
		
		add(labelEach);
		add(labelUse);
		add(labelUseValue);
		add(labelUsage);
		add(labelUsageValue);
		add(labelTotal);
		add(labelTotalValue);

		if (creditCardAuxClassFound == true) 
		{
			add(labelMethod);
			add(labelPaidValue);
			add(labelTransID);
			add(labelTransIDValue);
			add(labelAuthCode);
			add(labelAuthCodeValue);
		}
		
		// Rows are 24 pixels apart (20 high plus 4 padding), and the Total row gets an extra 16.
		// With the payment rows, the y positions are Each 10, Use 34, Usage 58, Total 98, Method
		// 122, TransID 146, AuthCode 170. Value labels start at x 140 (10 + 130) and are 150 wide.
		int top = 10;
		int listBoxHeight = 20;
		int vertPad = 4;
		int lineHeight = listBoxHeight + vertPad;
		int colPad = 10;
		int colWidth = 130;
		int listBoxWidth = 150;

		labelEach.setBounds(colPad, top, colWidth, listBoxHeight);
		top += lineHeight;
		labelUse.setBounds(colPad, top, colWidth, listBoxHeight);
		labelUseValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += lineHeight;
		labelUsage.setBounds(colPad, top, colWidth, listBoxHeight);
		labelUsageValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += (lineHeight + 16);
		labelTotal.setBounds(colPad, top, colWidth, listBoxHeight);
		labelTotalValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);

		if (creditCardAuxClassFound == true) 
		{
			top += lineHeight;
			labelMethod.setBounds(colPad, top, colWidth,listBoxHeight);
			labelPaidValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
			top += lineHeight;
			labelTransID.setBounds(colPad, top, colWidth, listBoxHeight);
			labelTransIDValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
			top += lineHeight;		
			labelAuthCode.setBounds(colPad, top, colWidth, listBoxHeight);
			labelAuthCodeValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
			top += (lineHeight + 16);
		}		
		// Retrieve the required attributes
        CommerceAttributeRead attributes = new CommerceAttributeRead();
		attributes.request("commerceChargeUse");
		attributes.request("commerceChargeUsage");
		attributes.request("commerceCost");

		// Bind to the tree where we'll read
        String ndsPathString = theObjects.getFirstElement().getFullName();
        // The NDS form of the path is kept in objectName because showPay reads from the same
        // object. The read below converts the path again the same way.
        String objectName = CommerceNameSpace.toNDS( ndsPathString );
		try 
		{
			// The identity is obtained for the tree named in the object's path. If this fails, a
			// message box appears and the page is returned with its captions but empty values, and
			// the modified flag is left untouched.
			identity = CommerceGeneral.getIdentity( CommerceNameSpace.getTree( ndsPathString ) );
		}
		catch (CommerceException ex) 
		{
			NMsgBox box = new NMsgBox( theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3 );
			box.launch();
			return this;
		}

		// Read the values
        CommerceUsage usage = new CommerceUsage( identity );

		try
		{
			// One read call fills all three requested cost attributes into the attributes holder.
			usage.read( CommerceNameSpace.toNDS(ndsPathString), attributes );
		}
		catch (CommerceException ex)
		{
			NMsgBox box = new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3);
	        box.launch();
			return this;
		}

		// Display the result
		labelUseValue.setText(CommerceGeneral.getCurrency(attributes.getInteger("commerceChargeUse")));
		labelUsageValue.setText(CommerceGeneral.getCurrency(attributes.getInteger("commerceChargeUsage")));
		labelTotalValue.setText(CommerceGeneral.getCurrency(attributes.getInteger("commerceCost")));

		// Payment details are read in a second request only for objects that have the credit card
		// class, reusing the reader already bound to the identity.
		if (creditCardAuxClassFound == true) 
		{
			showPay(objectName, usage);	
		}

        // After a successful load, this clears the book's modified state for this page, since
        // displaying values is not an edit.
        thePropertyBook.setModified(false, this);
        return this;
    }	

	/**
	 * Uses a fresh attribute holder for the three payment attributes and the CommerceUsage passed
	 * in from getPage. A read failure shows a message box but does not return early.
	 */
	void showPay(String objectName, CommerceUsage usage) 
	{
		// Retrieve the required attributes
		CommerceAttributeRead attributes = new CommerceAttributeRead();
		attributes.request("commercePayMethod");
		attributes.request("commercePayTransactionID");
		attributes.request("commercePayAuthorizationCode");

		try
		{
			usage.read(objectName, attributes);
		}
		catch (CommerceException ex)
		{
			NMsgBox box = new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3);
			box.launch();
		}

		int method = attributes.getInteger("commercePayMethod");
		int trans = attributes.getInteger("commercePayTransactionID");
		int auth = attributes.getInteger("commercePayAuthorizationCode");
		
		// Method 1 shows the credit card text, plus the transaction ID and authorization code as
		// decimal numbers. Method 2 shows only the phone text. Any other value leaves all three
		// payment value labels without text.
		switch(method)
		{
			case 1:
				// Paid by credit card
				labelPaidValue.setText(CommerceResources.getString("Commerce_Usage_Cost_CC"));

				// Show the transaction ID and authorization code
				labelTransIDValue.setText(new Integer(trans).toString());
				labelAuthCodeValue.setText(new Integer(auth).toString());
				break;
			case 2:
				labelPaidValue.setText(CommerceResources.getString("Commerce_Usage_Cost_Phone"));
				break;		
		}

	}

    /**
    * Return the set of attributes that this PageSnapin supports.
    */
	public String[] getHandledAttributeNames() {
		// Lists only the three payment attributes read in showPay. The cost attributes shown on
		// this page are not included.
		String[] names = new String[3];
		names[0] = "commercePayMethod";
		names[1] = "commercePayTransactionID";
		names[2] = "commercePayAuthorizationCode";
		return names;
	}

    /**
    * Return the tab name for this page.
    */
	public String getTabName() {
		return CommerceResources.getString("Commerce_Usage_Cost_Tabname");
	}
	
    /**
    * Return an ID for the tab.
    */
	public String getTabID() {
		return "CommerceUsageCostTabID";
	}

    /**
    * Return the menu name for this page.
    */
	public String getMenuName() {
		return CommerceResources.getString("Commerce_Usage_Cost_Tabname");
	}

    /**
    * Set the snapin page  active.
    */
    public void setActive(boolean set) {
		// Only makes the page visible. A false argument does nothing, so the page is not hidden
		// again.
		if (set == true)
		{
			setVisible(true);
		}
		return;
	}

    /**
    * The page can always be left.
    */
    public boolean killActive() {
		return true;
	}

    /**
    * Is the page in a state in which save can be executed (true) or not (false).
    */
    public boolean canSave() {
		return true;
	}

    /**
    * Save the data.
    */
    public boolean saveData() {
		return true;
	}

    /**
    * Are we enabling help for this page? True or false.
    */
    public boolean hasHelp() {
		return true;
	}

    /**
    * Show help.
    */
	public void showHelp() 
	{
		// Opens the help topic for this page by its book and topic keys, with the shell frame as
		// parent.
		theShell.launchHelp("novellondemand", "ondemandusagecost", theShell.getShellFrame());
	}
}
