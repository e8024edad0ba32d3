package com.novell.commerce.snapin;

import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.application.console.snapin.InitSnapinInfo;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Snapin - CommerceUsageGeneral
 */

public class CommerceUsageGeneral extends JPanel
		implements AttributeHandler, PageSnapin
{
	private Shell theShell = null;
    private PropertyBook thePropertyBook = null;
    private ObjectEntryCollection theObjects = null;
    private Object page = null;
    private CommerceIdentity identity = null;

    /**
    * Get the name of the snapin for the add-in abstraction _NOT_ the PageSnapin interface.
    */
	public String getSnapinName() {
		return CommerceResources.getString("Commerce_Usage_General");
	}

    /**
    * Get the description of the snapin for the add-in abstraction _NOT_ the PageSnapin interface.
    */
	public String getSnapinDescription() {
		return CommerceResources.getString("Commerce_Usage_General");
	}
	
    /**
    * Initialize the snapin.
    */
	public boolean initSnapin(InitSnapinInfo info) {
        theShell = info.getShell();
        PageSnapinContext context = (PageSnapinContext)info.getSnapinContext();
        thePropertyBook = context.getPropertyBook();
        theObjects = context.getObjectCollection();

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
		setLayout(null);  //Required to use bounds
		setVisible(false); //Intialize hidden
		setSize(640, 480);

		JLabel labelAcctID = new JLabel(CommerceResources.getString("Commerce_Usage_General_AcctID"));
		JLabel labelAcctIDValue = new JLabel();
		JLabel labelUser = new JLabel(CommerceResources.getString("Commerce_Usage_General_User"));
		JLabel labelObject = new JLabel(CommerceResources.getString("Commerce_Usage_General_Object"));
		JLabel labelStart = new JLabel(CommerceResources.getString("Commerce_Usage_General_Start"));
		JLabel labelEnd = new JLabel(CommerceResources.getString("Commerce_Usage_General_End"));
		JLabel labelUserValue = new JLabel();
		JLabel labelObjectValue = new JLabel();
		JLabel labelStartValue = new JLabel();
		JLabel labelEndValue = new JLabel();

		add(labelAcctID);
		add(labelAcctIDValue);
		add(labelUser);
		add(labelUserValue);
		add(labelObject);
		add(labelObjectValue);
		add(labelStart);
		add(labelStartValue);
		add(labelEnd);
		add(labelEndValue);

		int top = 10;
		int listBoxHeight = 20;
		int vertPad = 4;
		int lineHeight = listBoxHeight + vertPad;
		int colPad = 10;
		int colWidth = 130;
		int listBoxWidth = 350;

		labelAcctID.setBounds(colPad, top, colWidth, listBoxHeight);
		labelAcctIDValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += lineHeight;
		labelUser.setBounds(colPad, top, colWidth, listBoxHeight);
		labelUserValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += lineHeight;
		labelObject.setBounds(colPad, top, colWidth, listBoxHeight);
		labelObjectValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += (lineHeight + 1);
		labelStart.setBounds(colPad, top, colWidth, listBoxHeight);
		labelStartValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += lineHeight;
		labelEnd.setBounds(colPad, top, colWidth, listBoxHeight);
		labelEndValue.setBounds(colPad+colWidth, top, listBoxWidth, listBoxHeight);
		top += lineHeight;
		
		// Retrieve the required attributes
        CommerceAttributeRead attributes = new CommerceAttributeRead();
		attributes.request("commerceAccountID");
		attributes.request("commerceUser");
		attributes.request("commerceObject");
		attributes.request("commerceDateStart");
		attributes.request("commerceDateEnd");

		// Bind to the tree where we'll read
        String ndsPathString = theObjects.getFirstElement().getFullName();
		try 
		{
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
			usage.read( CommerceNameSpace.toNDS(ndsPathString), attributes );
		}
		catch (CommerceException ex)
		{
			NMsgBox box = new NMsgBox(theShell.getShellFrame(), "Directory Commerce", ex.getMessage(), 3);
	        box.launch();
			return this;
		}

		// Display the result
		labelAcctIDValue.setText(attributes.getString("commerceAccountID"));
		labelUserValue.setText(attributes.getString("commerceUser"));
		labelObjectValue.setText(attributes.getString("commerceObject"));
		Date labelDateTmp = attributes.getDate("commerceDateStart");
		if (labelDateTmp.getTime() != 0 )
			labelStartValue.setText( labelDateTmp.toString() );
		else
			labelStartValue.setText("");
		labelDateTmp = attributes.getDate("commerceDateEnd");
		if (labelDateTmp.getTime() != 0 )
			labelEndValue.setText( labelDateTmp.toString() );
		else
			labelEndValue.setText("");
			
        return this;
    }	
	
    /**
    * Return the set of attributes that this PageSnapin supports.
    */
	public String[] getHandledAttributeNames() {
		String[] names = new String[5];
		names[0] = "commerceAccountID";
		names[1] = "commerceUser";
		names[2] = "commerceObject";
		names[3] = "commerceDateStart";
		names[4] = "commerceDateEnd";
		return names;
	}

    /**
    * Return the tab name for this page.
    */
	public String getTabName() {
		return CommerceResources.getString("Commerce_Usage_General_Tabname");
	}
	
    /**
    * Return an ID for the tab.
    */
	public String getTabID() {
		return "CommerceUsageGeneralTabID";
	}

    /**
    * Return the menu name for this page.
    */
	public String getMenuName() {
		return CommerceResources.getString("Commerce_Usage_General_Tabname");
	}

    /**
    * Set the snapin page  active.
    */
    public void setActive(boolean set) {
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
		theShell.launchHelp("novellondemand", "ondemandusagegen", theShell.getShellFrame());
	}

    class TextDirty implements TextListener  {
		// called when any text area in this snapin has its value changed
		public void textValueChanged(TextEvent ev) {
			thePropertyBook.setModified(true, (PageSnapin)page);
		}
	}

	class CheckDirty implements ItemListener  {
		// called when a checkbox in this snapin has its value changed
		public void itemStateChanged(ItemEvent ev) {
			thePropertyBook.setModified(true, (PageSnapin)page);
		}
	}
}
