/*
 * Provides a property-book page for editing the request fields of a directory object: approval
 * manager, budget holder, request status, the two dates and the two justifications. The
 * constructor only captures context, so a caller must run layoutControls to build the widgets,
 * then readData to fill them and cache attribute handles, before saveData writes changes back.
 * Key, item and document listeners mark the property book modified, while the text fields' own
 * modified flags decide which attributes saveData rewrites. Attributes absent when read are
 * created from schema definitions and attached during saving. A private approvePurchase path
 * checks a package's enable flag and counter limit and the purchaser's account before requesting
 * approval.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.ClassDefinition;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.DateValue;
import com.novell.admin.ns.LongValue;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StringValue;
import com.novell.admin.ns.Syntax;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.util.objectentryselector.ObjectEntrySelector;
import com.novell.application.console.widgets.NTextArea;
import com.novell.application.console.widgets.NTextField;
import com.novell.commerce.CommerceAttributeRead;
import com.novell.commerce.CommerceException;
import com.novell.commerce.CommerceIdentity;
import com.novell.commerce.CommerceNameSpace;
import com.novell.commerce.CommercePackage;
import com.novell.commerce.CommercePurchase;
import com.novell.commerce.CommerceUser;
import com.novell.utility.localization.Loc;
import com.novell.utility.nmsgbox.NMsgBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Places its own widgets at fixed positions and is the key and action listener for its text
 * fields; inner classes handle radio, document and lookup-button events.
 */
public class AuxPanelProvision extends JPanel implements ActionListener, KeyListener
{

	private Shell shell = null;
	private PropertyBook book = null;
	private PageSnapin pageSnapin = null;
	/**
	 * The directory object being edited; every attribute read and write goes through it, and
	 * saveData pushes it to the namespace with update.
	 */
	private NSObject nsObj = null;
	private ObjectEntry oe = null;
	/**
	 * Namespace of the object's type, cast to AdminNamespace wherever schema and attribute
	 * definitions are looked up or the object is updated.
	 */
	private NDSNamespace ns = null;

	/**
	 * Approval justification as loaded by readData; it stays null when the object had none, which
	 * saveData treats like empty text when deciding whether the justification changed.
	 */
	private String initialApprovalJustification = null;
	/**
	 * Status bits as loaded by readData; zero when the object has no status value, so any selected
	 * status differs from it and gets written.
	 */
	private int initialFlagValue = 0x00;
	/**
	 * Single-bit status flags: readData tests them as masks, while saveData writes exactly one of
	 * them, or zero when no button is selected.
	 */
	private int CMRC_REQUEST_STATUS_PENDING = 0x0001;
	private int CMRC_REQUEST_STATUS_APPROVED = 0x0002;
	private int CMRC_REQUEST_STATUS_DENIED = 0x0004;

	/**
	 * Attribute and auxiliary class names, looked up by name both on the object and in the schema.
	 */
	private String attrCommerceApprovalManager = "commerceApprovalManager";
	private String attrCommerceBudgetHolder = "commerceBudgetHolder";
	private String attrCommerceRequestStatus = "commerceRequestStatus";
	private String attrCommerceRequestDate = "commerceRequestDate";
	private String attrCommerceRequestJustification = "commerceRequestJustification";
	private String attrCommerceApprovalDate = "commerceApprovalDate";
	private String attrCommerceApprovalJustification = "commerceApprovalJustification";
	private String objectCommerceRequest = "commerceRequest";

	private NTextField textManager = new NTextField();
	private NTextField textBudgetHolder = new NTextField();
	private JRadioButton pendingStatus = new JRadioButton();
	private JRadioButton approvedStatus = new JRadioButton();
	private JRadioButton deniedStatus = new JRadioButton();
	/**
	 * Makes the three status radios mutually exclusive; readData relies on this when several bits
	 * are set.
	 */
	private ButtonGroup requestStatusGroup = new ButtonGroup();
	private NTextArea	textareaRequestJustification = new NTextArea();
	private NTextArea	textareaApproveDenyJustification = new NTextArea();
	private JLabel labelApproveDenyDateValue = new JLabel();
	private JLabel labelRequestDateValue = new JLabel();

	/**
	 * Attribute handles cached by readData; null means the object had no such attribute, and
	 * saveData then creates one and caches it here.
	 */
	private NDSObjectAttribute managerAttr = null;
	private NDSObjectAttribute budgetAttr = null;
	private NDSObjectAttribute requestAttr = null;
	private NDSObjectAttribute appJustAttr = null;
	/**
	 * Result flag of SetApproveDenyDate, set true when writing the date failed; saveData checks it
	 * right after each call.
	 */
	private boolean approveDenyDateFailed = false;


	/**
	 * Captures the shell, property book and object, and sizes the panel while it is still hidden;
	 * no controls exist until layoutControls runs.
	 */
	public AuxPanelProvision(InitSnapinInfo snapenv, NSObject nsObj, PageSnapin pageSnapin)
	{
		PageSnapinContext pageSnapinContext = (PageSnapinContext)snapenv.getSnapinContext();
		this.book = pageSnapinContext.getPropertyBook();
		this.shell = snapenv.getShell();
		this.pageSnapin = pageSnapin;
		this.nsObj = nsObj;
		oe = this.nsObj.getObjectEntry();
		// The namespace comes from the object entry's type and is cast, so this panel expects a
		// directory namespace.
		ns = (NDSNamespace)oe.getObjectType().getNamespace();
		// With a null layout every control is placed only by the fixed setBounds values in
		// layoutControls, on a 640 by 480 panel.
		setLayout(null);
		setVisible(false);
		setSize(640, 480);
	}

	/**
	 * Creates labels, fields, lookup buttons and status radios, wires the listeners that mark the
	 * book modified, and places everything in one column of rows.
	 */
	protected void layoutControls()
	{

		JLabel labelManager = new JLabel();
		JLabel labelBudgetHolder = new JLabel();

		JButton buttonLookupManager = new JButton(CommerceResources.getString( "Commerce_Aux_Provision_Dots" ));
		JButton buttonLookupBudgetHolder = new JButton(CommerceResources.getString( "Commerce_Aux_Provision_Dots" ));

		Loc.setText(labelManager, textManager, CommerceResources.getString( "Commerce_Aux_Provision_Manager" ));
		// The dots button opens a browser restricted to User objects and writes the chosen name
		// into the manager field.
		buttonLookupManager.addActionListener(new ManagerLookupListener());
		this.add(labelManager);
		this.add(textManager);
		this.add(buttonLookupManager);
		// Typing in the field marks the page modified through keyPressed.
		textManager.addKeyListener(this);

		Loc.setText(labelBudgetHolder, textBudgetHolder, CommerceResources.getString( "Commerce_Aux_Provision_Budget_Holder" ));
		buttonLookupBudgetHolder.addActionListener(new BudgetHolderLookupListener());
		this.add(labelBudgetHolder);
		this.add(textBudgetHolder);
		this.add(buttonLookupBudgetHolder);
		textBudgetHolder.addKeyListener(this);

		requestStatusGroup.add(pendingStatus);
		requestStatusGroup.add(approvedStatus);
		requestStatusGroup.add(deniedStatus);

		JLabel labelRequestStatus = new JLabel(CommerceResources.getString( "Commerce_Aux_Provision_Request_Status" ));
		Loc.setText(pendingStatus, CommerceResources.getString( "Commerce_Aux_Provision_Pending" ));
		Loc.setText(approvedStatus, CommerceResources.getString( "Commerce_Aux_Provision_Approved" ));
		Loc.setText(deniedStatus, CommerceResources.getString( "Commerce_Aux_Provision_Denied" ));

		// One listener shared by all three radios marks the book modified on every select or
		// deselect.
		CheckDirty checkDirtyListener = new CheckDirty();
		pendingStatus.addItemListener(checkDirtyListener);
		approvedStatus.addItemListener(checkDirtyListener);
		deniedStatus.addItemListener(checkDirtyListener);

		this.add(labelRequestStatus);
		this.add(pendingStatus);
		this.add(approvedStatus);
		this.add(deniedStatus);


		JLabel labelRequestDate = new JLabel(CommerceResources.getString( "Commerce_Aux_Provision_Request_Date" ));
		this.add(labelRequestDate);
		this.add(labelRequestDateValue);


		JLabel labelRequestJustification = new JLabel();
		Loc.setText(labelRequestJustification, textareaRequestJustification, CommerceResources.getString( "Commerce_Aux_Provision_Request_Justification" ));
		// The request justification is shown read-only; saveData never writes it.
		textareaRequestJustification.setEnabled(false);
		this.add(labelRequestJustification);
		this.add(textareaRequestJustification);


		JLabel labelApproveDenyDate = new JLabel(CommerceResources.getString( "Commerce_Aux_Provision_Approve_Deny_Date" ));
		this.add(labelApproveDenyDate);
		this.add(labelApproveDenyDateValue);


		JLabel labelApproveDenyJustification = new JLabel();
		Loc.setText(labelApproveDenyJustification, textareaApproveDenyJustification, CommerceResources.getString( "Commerce_Aux_Provision_Approve_Deny_Justification" ));
		// Any insert, removal or change in the approve/deny justification marks the book modified,
		// text set by code included.
		TextDirty textDirtyListener = new TextDirty();
		textareaApproveDenyJustification.getDocument().addDocumentListener(textDirtyListener);


		// Also receives keyPressed, which moves focus out of this text area on Ctrl-Tab and
		// Shift-Tab.
		textareaApproveDenyJustification.addKeyListener(this);
		this.add(labelApproveDenyJustification);
		this.add(textareaApproveDenyJustification);


		/******** LAYOUT CONTROLS ********/
		int yCoord = 8;
		// Rows start at y=8 and step 22 pixels: manager 8, budget holder 30, status radios 52, 74
		// and 96, request date 118, request justification 140, approve/deny date 262 after the
		// 100-pixel area plus a gap, and its justification 284.
		int left = 10;

		labelManager.setBounds(left, yCoord, 85, 20);
		textManager.setBounds(160, yCoord, 320, 20);
		buttonLookupManager.setBounds(485, yCoord, 20, 20);
		yCoord += 22;

		labelBudgetHolder.setBounds(left, yCoord, 120, 20);
		textBudgetHolder.setBounds(160, yCoord, 320, 20);
		buttonLookupBudgetHolder.setBounds(485, yCoord, 20, 20);
		yCoord += 22;

		labelRequestStatus.setBounds(10, yCoord, 200, 20);
		pendingStatus.setBounds(210, yCoord, 250, 20);
		yCoord += 22;
		approvedStatus.setBounds(210, yCoord, 250, 20);
		yCoord += 22;
		deniedStatus.setBounds(210, yCoord, 250, 20);
		yCoord += 22;

		labelRequestDate.setBounds(10, yCoord, 200, 20);
		labelRequestDateValue.setBounds(160, yCoord, 350, 20);
		yCoord += 22;

		labelRequestJustification.setBounds(10, yCoord, 130, 20);
		textareaRequestJustification.setBounds(160, yCoord, 350, 100);
		yCoord += 122;

		labelApproveDenyDate.setBounds(10, yCoord, 200, 20);
		labelApproveDenyDateValue.setBounds(160, yCoord, 350, 20);
		yCoord += 22;

		labelApproveDenyJustification.setBounds(10, yCoord, 150, 20);
		textareaApproveDenyJustification.setBounds(160, yCoord, 350, 100);


		// Building the controls does not count as an edit, so the page starts unmodified.
		book.setModified( false, pageSnapin );
	}

	/**
	 * Marks the page modified when an action event comes from either name field; events from any
	 * other source are ignored.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == textManager)
		{
			book.setModified( true, pageSnapin );
		}

		else if (source == textBudgetHolder)
		{
			book.setModified( true, pageSnapin );
		}
	}

	public void keyPressed(KeyEvent event)
	{
		// Every key press, navigation keys included, marks the page modified before any focus
		// handling.
		book.setModified( true, pageSnapin );

		int keyCode = event.getKeyCode();
		int modifiers = event.getModifiers();


		// Modifiers are compared for equality, so only Ctrl alone or Shift alone matches;
		// Ctrl+Shift+Tab falls through both branches.
		if (modifiers == KeyEvent.CTRL_MASK)
		{
			// ctrl-tab pressed
			if (event.getSource() == textareaApproveDenyJustification)
			{
				if (keyCode == KeyEvent.VK_TAB)
				{
					// Ctrl-Tab from the last text area wraps focus back to the first field, the
					// manager name.
					textManager.requestFocus();
				}
			}
		}
		else if (modifiers == KeyEvent.SHIFT_MASK)
		{
			// shift-tab pressed
			if (event.getSource() == textareaApproveDenyJustification)
			{
				if (keyCode == KeyEvent.VK_TAB)
				{
					// Shift-Tab from the last text area moves focus back to the Denied radio.
					deniedStatus.requestFocus();
				}
			}
		}

	}

	public void keyTyped(KeyEvent event)
	{
	}

	public void keyReleased(KeyEvent event)
	{
	}


	/**
	 * Strips a leading tree prefix up to the first slash, e.g. "TREE/Admin.Org" gives "Admin.Org".
	 * A name with no slash, or whose first slash is its last character such as "TREE/", is
	 * returned unchanged; a null name throws NullPointerException.
	 */
	protected String toNDS(String dn)
	{
		int dotIndex = dn.indexOf('/');

		// No tree prefix to strip
		if (dotIndex == -1 || (dotIndex + 1) == dn.length())
		{
			return dn;
		}

		return dn.substring(dotIndex + 1);
	}

	/**
	 * Fills the controls from the object's attributes, using only the first value of each, and
	 * caches the manager, budget, status and approval-justification attributes for saveData. An
	 * absent attribute, or one with no values, leaves its control untouched.
	 */
	protected void readData()
	{
		budgetAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceBudgetHolder);
		if (budgetAttr != null)
		{
			Enumeration e = budgetAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				// The cast requires the first value to be a StringValue; any other value type
				// throws ClassCastException.
				StringValue d = (StringValue)e.nextElement();
				textBudgetHolder.setText(d.getValue());
			}
		}


		managerAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceApprovalManager);
		if (managerAttr != null)
		{
			Enumeration e = managerAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				StringValue d = (StringValue)e.nextElement();
				textManager.setText(d.getValue());
			}
		}


		requestAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceRequestStatus);
		if (requestAttr != null)
		{
			Enumeration e = requestAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				LongValue d = (LongValue)e.nextElement();
				Long longVal = d.getLongValue();

				// The long is narrowed to int, and only the three low status bits are examined.
				initialFlagValue = longVal.intValue();

				// Each bit is tested on its own and the ButtonGroup keeps only the last selection,
				// so value 3 (pending and approved) ends with Approved selected, and value 6 ends
				// with Denied selected while Pending and Denied are already disabled by the
				// approved bit.
				if ((initialFlagValue & CMRC_REQUEST_STATUS_PENDING) == CMRC_REQUEST_STATUS_PENDING)
				{
				    pendingStatus.setSelected(true);
				}

				if ((initialFlagValue & CMRC_REQUEST_STATUS_APPROVED) == CMRC_REQUEST_STATUS_APPROVED)
				{
					approvedStatus.setSelected(true);
					// Once approved, the request cannot be moved back to pending or to denied from
					// this page.
					pendingStatus.setEnabled(false);
					deniedStatus.setEnabled(false);
				}

				if ((initialFlagValue & CMRC_REQUEST_STATUS_DENIED) == CMRC_REQUEST_STATUS_DENIED)
				{
					deniedStatus.setSelected(true);
				}
			}

			// Selecting radios fired CheckDirty, so the modified flag is cleared again after
			// loading the status.
			book.setModified(false, pageSnapin);
		}

		// Approved is disabled whether or not a status was read, so on this page it can be shown
		// as selected but not clicked.
		approvedStatus.setEnabled(false);


		NDSObjectAttribute requestDateAttr = null;
		requestDateAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceRequestDate);
		if (requestDateAttr != null)
		{
			// Retrieve Date
			Enumeration e = requestDateAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				DateValue d = (DateValue)e.nextElement();
				Date date = d.getValue();
				String strDate = "";

				// A time of zero is shown as an empty label rather than as the epoch date.
				if (date.getTime() != 0L)
				{
					strDate = date.toString();
				}

				labelRequestDateValue.setText(strDate);
			}
		}


		NDSObjectAttribute reqJustAttr = null;
		reqJustAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceRequestJustification);
		if (reqJustAttr != null)
		{
			// Retrieve Request Justification
			Enumeration e = reqJustAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				StringValue d = (StringValue)e.nextElement();
				String strJust = d.getValue();
				textareaRequestJustification.setText(strJust);
			}
		}


		NDSObjectAttribute appDateAttr = null;
		appDateAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceApprovalDate);
		if (appDateAttr != null)
		{
			// Retrieve Date
			Enumeration e = appDateAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				DateValue d = (DateValue)e.nextElement();
				Date date = d.getValue();
				String strDate = "";

				if (date.getTime() != 0L)
				{
					strDate = date.toString();
				}

				labelApproveDenyDateValue.setText(strDate);
			}
		}


		appJustAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceApprovalJustification);
		if (appJustAttr != null)
		{
			Enumeration e = appJustAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				StringValue d = (StringValue)e.nextElement();
				// Kept so saveData can compare the edited text against it.
				initialApprovalJustification = d.getValue();
				textareaApproveDenyJustification.setText(initialApprovalJustification);
			}
		}


	}

	/**
	 * Writes edited values back and updates the object in the namespace, returning true on
	 * success. On any failure it shows a message box and returns false; attribute changes already
	 * made to nsObj in memory are left as they are.
	 */
	protected boolean saveData()
	{
		boolean hasClass = false;
		ClassDefinition[] defs = nsObj.getClassDefinitions();
		// Scans every class definition of the object for the commerceRequest class; a repeated
		// match just sets the flag again.
		for (int i = 0; i < defs.length; i++)
		{
			ClassDefinition def = defs[i];
			if (def.getName().equals(objectCommerceRequest))
			{
				hasClass = true;
			}
		}



		// When the class is missing, it is added and the object updated at once, before any
		// attribute below is written, so those attributes go onto an object that already carries
		// the class.
		if (hasClass == false)
		{
			try
			{
				ClassDefinition def = null;

				// Get the class definition from the schema
				def = ((AdminNamespace)ns).getSchemaDefinition(oe).getClassDefinition(objectCommerceRequest);

				// Add the class definition and a empty array of attributes
				nsObj.addAuxiliaryClassDefinition(def, new ObjectAttribute[0]);

				((AdminNamespace)ns).update(nsObj);

			}

			catch (SPIException e)
			{
				// Each failure here ends the save before any attribute is changed.
				new NSPIExceptionMsgBox(shell, e, CommerceResources.getString( "SPI_Exception" )).show();
				return false;
			}

			catch (NamespaceException e)
			{
				new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "NameSpace_Exception" ), e.getMessage(), 3).launch();
				return false;
			}

			catch (SnapinVetoException e)
			{
				new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "ChangesVetoed" ), CommerceResources.getString( "Snapin_Veto_Exception" ), 1).show();
				return false;
			}
		}


		try
		{
			// Only fields whose own modified flag is set are rewritten; the lookup buttons set
			// that flag explicitly.
			if (textManager.isModified())
			{
				if (managerAttr != null)
				{
					// Existing values are cleared first, so an empty field leaves the attribute
					// with no values instead of an empty name.
					managerAttr.removeAllComponents();
					String managerString = textManager.getText();
					if (managerString.length() != 0)
					{
						Syntax integerSyntax = (Syntax)NDSSyntax.SYN_DIST_NAME;

						ValueComponent managerMemVal = managerString.length() != 0 ? integerSyntax.createValueComponent(managerString) : null;

						managerAttr.addComponent(managerMemVal);
					}
				}
				else
				{
					// create the NDSAttributeDefinition
					NDSAttributeDefinition def = (NDSAttributeDefinition)((AdminNamespace)ns).getAttributeDefinition(oe, attrCommerceApprovalManager);

					// Create the empty ObjectAttribute
					managerAttr = new NDSObjectAttribute(def);

					// A new attribute is built from the schema definition, given the field text as
					// a distinguished-name value, attached to the object and cached in
					// managerAttr.
					Syntax distNameSyntax = (Syntax)NDSSyntax.SYN_DIST_NAME;
					ValueComponent memVal = distNameSyntax.createValueComponent(textManager.getText());
					managerAttr.addComponent(memVal);
					nsObj.addAttribute(managerAttr);
				}

				// Clearing the flag keeps a later save from rewriting an unchanged value.
				textManager.setModified(false);
			} //if (textManager.isModified())


			// Handled the same way as the manager, for the budget holder's distinguished name.
			if (textBudgetHolder.isModified())
			{
				// Set Budget Holder
				if (budgetAttr != null)
				{
					budgetAttr.removeAllComponents();
					String budgetString = textBudgetHolder.getText();
					if (budgetString.length() != 0)
					{
						Syntax integerSyntax = (Syntax)NDSSyntax.SYN_DIST_NAME;

						ValueComponent budgetMemVal = budgetString.length() != 0 ? integerSyntax.createValueComponent(budgetString) : null;

						budgetAttr.addComponent(budgetMemVal);
					}
				}
				else
				{
					// create the NDSAttributeDefinition
					NDSAttributeDefinition def = (NDSAttributeDefinition)((AdminNamespace)ns).getAttributeDefinition(oe, attrCommerceBudgetHolder);

					// Create the empty ObjectAttribute
					budgetAttr = new NDSObjectAttribute(def);

					Syntax distNameSyntax = (Syntax)NDSSyntax.SYN_DIST_NAME;
					ValueComponent memVal = distNameSyntax.createValueComponent(textBudgetHolder.getText());
					budgetAttr.addComponent(memVal);
					nsObj.addAttribute(budgetAttr);
				}

				textBudgetHolder.setModified(false);
			}

			// Set Request Status
			// Set the value of the flags.
			int flagValue = 0x00;

			// The first selected button in this order wins; with none selected the flag stays 0.
			if (pendingStatus.isSelected())
				flagValue = CMRC_REQUEST_STATUS_PENDING;
			else if (approvedStatus.isSelected())
				flagValue = CMRC_REQUEST_STATUS_APPROVED;
			else if (deniedStatus.isSelected())
				flagValue = CMRC_REQUEST_STATUS_DENIED;

			String message = String.valueOf(flagValue);

			// Only a pending request may be saved without an approval manager.
			if (managerAttr == null)
			{
				// managerAttr can be null here only if the object had no manager attribute and the
				// manager field was not modified, since editing it above creates the attribute.
				if (flagValue != CMRC_REQUEST_STATUS_PENDING)
				{
					new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "Component_Creation_Exception" ), CommerceResources.getString( "Commerce_Aux_Provision_NoManager" ), 3).launch();
					return false;
				}
			}


			// Dates and status are written only when the status differs from what readData loaded.
			if (initialFlagValue != flagValue)
			{
				// Leaving Pending stamps the approve/deny date with the current time; for Pending
				// to Approved SetApproveDenyDate runs here and again below, both times writing the
				// current time.
				if (initialFlagValue == CMRC_REQUEST_STATUS_PENDING)
				{
					SetApproveDenyDate();
					if (approveDenyDateFailed)
						return false;
				}

				if (flagValue == CMRC_REQUEST_STATUS_PENDING)
				{
					// Returning to Pending clears the date values but keeps the attribute.
					RemoveApproveDenyDate();
				}

				if (flagValue == CMRC_REQUEST_STATUS_APPROVED)
				{
					SetApproveDenyDate();
					if (approveDenyDateFailed)
						return false;
					// After approval Pending and Denied are locked, as readData does for an
					// approved status.
					pendingStatus.setEnabled(false);
					deniedStatus.setEnabled(false);
				}

				// Denied is disabled after any status change.
				deniedStatus.setEnabled(false);


				// The status is stored with integer syntax as one flag value, e.g. 4 for Denied,
				// replacing all earlier values.
				if (requestAttr != null)
				{
					requestAttr.removeAllComponents();
					Syntax integerSyntax = (Syntax)NDSSyntax.SYN_INTEGER;
					ValueComponent requestMemVal = integerSyntax.createValueComponent(new Integer(flagValue));
					requestAttr.addComponent(requestMemVal);
				}
				else
				{
					// create the NDSAttributeDefinition
					NDSAttributeDefinition def = (NDSAttributeDefinition)((AdminNamespace)ns).getAttributeDefinition(oe, attrCommerceRequestStatus);

					// Create the empty ObjectAttribute
					requestAttr = new NDSObjectAttribute(def);

					Syntax integerSyntax = (Syntax)NDSSyntax.SYN_INTEGER;

					// Add the memberValue
					ValueComponent requestMemVal = integerSyntax.createValueComponent(new Integer(flagValue));
					requestAttr.addComponent(requestMemVal);

					// Add the attribute to the object
					nsObj.addAttribute(requestAttr);
				}
			}

			String approvalJustification = textareaApproveDenyJustification.getText();

			// The justification is written only if it differs, ignoring case, from the loaded
			// value; a null loaded value and empty text count as equal, and changing only letter
			// case, e.g. "ok" to "OK", saves nothing.
			if (!(((initialApprovalJustification == null) && (approvalJustification.length() == 0)) || ((initialApprovalJustification != null) && (initialApprovalJustification.equalsIgnoreCase(approvalJustification)))))
			{
				if (appJustAttr != null)
				{
					// Clear and re-add; empty text leaves the attribute with no values.
					appJustAttr.removeAllComponents();
					String strAppJustification = textareaApproveDenyJustification.getText();
					if (strAppJustification.length() != 0)
					{
						Syntax ciStringSyntax = (Syntax)NDSSyntax.SYN_CI_STRING;
						ValueComponent approvalMemVal = strAppJustification.length() != 0 ? ciStringSyntax.createValueComponent(strAppJustification) : null;
						appJustAttr.addComponent(approvalMemVal);
					}
				}
				else
				{
					// create the NDSAttributeDefinition
					NDSAttributeDefinition def = (NDSAttributeDefinition)((AdminNamespace)ns).getAttributeDefinition(oe, attrCommerceApprovalJustification);

					// Create the empty ObjectAttribute
					appJustAttr = new NDSObjectAttribute(def);

					// The new attribute uses case-ignore string syntax with the text as its only
					// value.
					Syntax ciStringSyntax = (Syntax)NDSSyntax.SYN_CI_STRING;
					ValueComponent memVal = ciStringSyntax.createValueComponent(textareaApproveDenyJustification.getText());
					appJustAttr.addComponent(memVal);
					nsObj.addAttribute(appJustAttr);
				}
			}

			((AdminNamespace)ns).update(nsObj);

			// Reached only after the final update succeeds, which commits every attribute change
			// made above.
			return true;

		}

		catch (NamespaceException e)
		{
			new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "NameSpace_Exception" ), e.getMessage(), 3).launch();
			return false;
		}


		catch (ComponentCreationException e)
		{
			// Raised when a value component cannot be built from the entered text.
			new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "Component_Creation_Exception" ), e.getMessage(), 3).launch();
			return false;

		}

		catch (SnapinVetoException e)
		{
			new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "ChangesVetoed" ), CommerceResources.getString( "Snapin_Veto_Exception" ), 1).show();
			return false;
		}

		catch (SPIException e)
		{
			new NSPIExceptionMsgBox(shell, e, CommerceResources.getString( "SPI_Exception" )).show();
			return false;
		}

	}


	/**
	 * Sets the approval date attribute to the current time, replacing its values or creating and
	 * attaching the attribute. It does not update the namespace; saveData's final update does. A
	 * failure shows a message and sets approveDenyDateFailed instead of throwing.
	 */
	protected void SetApproveDenyDate()
	{
		// Reset first so a failure from an earlier call is not reported again.
		approveDenyDateFailed = false;
		try
		{
			Date today = new Date();
			NDSObjectAttribute appDateAttr = null;
			appDateAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceApprovalDate);
			if (appDateAttr != null)
			{
				appDateAttr.removeAllComponents();
				appDateAttr.addComponent(((Syntax)NDSSyntax.SYN_TIME).createValueComponent(today));
			}
			else
			{
				// create the NDSAttributeDefinition
				NDSAttributeDefinition def = (NDSAttributeDefinition)((AdminNamespace)ns).getAttributeDefinition(oe, attrCommerceApprovalDate);

				// Create the empty ObjectAttribute
				NDSObjectAttribute attr = new NDSObjectAttribute(def);

				// Add the value component
				attr.addComponent(((Syntax)NDSSyntax.SYN_TIME).createValueComponent(today));

				nsObj.addAttribute(attr);
			}
		}

		catch (NamespaceException e)
		{
			approveDenyDateFailed = true;
			new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "NameSpace_Exception" ), e.getMessage(), 3).launch();
		}

		catch (ComponentCreationException e)
		{
			approveDenyDateFailed = true;
			new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "Component_Creation_Exception" ), e.getMessage(), 3).launch();
		}

		catch (SPIException e)
		{
			approveDenyDateFailed = true;
			new NSPIExceptionMsgBox(shell, e, CommerceResources.getString( "SPI_Exception" )).show();
		}
	}

	/**
	 * Clears every approval date value but keeps the attribute; does nothing when the object has
	 * no such attribute, and never updates the namespace itself.
	 */
	protected void RemoveApproveDenyDate()
	{
		NDSObjectAttribute appDateAttr = null;
		appDateAttr = (NDSObjectAttribute)nsObj.getAttribute(attrCommerceApprovalDate);
		if (appDateAttr != null)
		{
			appDateAttr.removeAllComponents();
		}
	}


	/**
	 * Shows the panel when activated; false leaves visibility as it is.
	 */
	protected void setActive(boolean state)
	{
		if (state)
		{
			this.setVisible(true);
		}
	}



	/**
	 * Runs on every item event, so one radio click, which deselects one button and selects
	 * another, marks the book modified twice.
	 */
	class CheckDirty implements ItemListener
	{
		public void itemStateChanged(ItemEvent event)
		{
			book.setModified( true, pageSnapin );
		}
	}



	/**
	 * Routes all three document notifications to one handler that marks the book modified.
	 */
	protected class TextDirty implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			updateText(e);
		}

		public void removeUpdate(DocumentEvent e)
		{
			updateText(e);
		}

		public void changedUpdate(DocumentEvent e)
		{
			updateText(e);
		}

		private void updateText(DocumentEvent e)
		{
			book.setModified( true, pageSnapin );
		}
	}

		/**
		 * Opens a browser filtered to User objects and puts the first selected entry's full name,
		 * tree prefix stripped, into the manager field.
		 */
		class ManagerLookupListener implements ActionListener
		{
			public void actionPerformed(ActionEvent evt)
			{
				ObjectEntrySelector selector = new ObjectEntrySelector(shell.getShellFrame());
				String classNames[] = new String[1];
				classNames[0] = "User";
				selector.setFilter("*", classNames);
				selector.show();
				getParent().requestFocus();
				ObjectEntry[] objEntries = selector.getSelectedObjectEntries();
				// A null array or a null first entry leaves the field unchanged.
				if ((objEntries == null) || (objEntries[0] == null))
				{
					return;
				}
				else
				{
					textManager.setText(toNDS(objEntries[0].getFullName()));
					// Text set by code is flagged so that saveData rewrites the manager attribute.
					textManager.setModified(true);
					book.setModified( true, pageSnapin );
				}

			}
		}

		/**
		 * Same as the manager lookup, but restricted to Organizational Role objects and filling
		 * the budget holder field.
		 */
		class BudgetHolderLookupListener implements ActionListener
		{
			public void actionPerformed(ActionEvent evt)
			{
				ObjectEntrySelector selector = new ObjectEntrySelector(shell.getShellFrame());
				String classNames[] = new String[1];
				classNames[0] = "Organizational Role";
				selector.setFilter("*", classNames);
				selector.show();
				getParent().requestFocus();
				ObjectEntry[] objEntries = selector.getSelectedObjectEntries();
				if ((objEntries == null) || (objEntries[0] == null))
				{
					return;
				}
				else
				{
					textBudgetHolder.setText(toNDS(objEntries[0].getFullName()));
					textBudgetHolder.setModified(true);
					book.setModified( true, pageSnapin );
				}

			}
		}


	/**
	 * Approves the purchase for this product
	 */
	private boolean approvePurchase()
	{
		CommerceIdentity identity = null;
		try
		{
			// The identity is looked up for the tree taken from the object's full name; failure
			// aborts with a message.
			identity = CommerceGeneral.getIdentity(CommerceNameSpace.getTree(oe.getFullName()));
		}
		catch (CommerceException e)
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), e.getMessage(), 3 ).launch();
			return false;
		}

		// Get the full DN of the Package
		String fulldn = CommerceNameSpace.toNDS( oe.getFullName() );

		// Need the container name.
		String strPackage = fulldn.substring( fulldn.indexOf('.') + 1 );

		// strPackage drops the first dot-separated part of the name, e.g. "Req.Pkg.Org" gives
		// "Pkg.Org"; with no dot indexOf gives -1 and the whole name is kept.
		System.out.println("strPackage: " + strPackage);

		// Only read the essentials
		CommerceAttributeRead ar1 = new CommerceAttributeRead();
		// Only the counter limit, counter total and enable flag are requested, since the checks
		// below use nothing else.
		ar1.request( "commerceCounterLimit" );
		ar1.request( "commerceCounterTotal" );
		ar1.request( "commerceEnable" );

		// Read the package
		CommercePackage pkg = new CommercePackage(identity);

		try
		{
			// A read failure aborts before any check is made.
			pkg.read( strPackage, ar1 );

		}
		catch ( CommerceException e )
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), e.getMessage(), 3 ).launch();
			return false;
		}

		// First Check that this package is available.
		if ( !ar1.getBoolean( "commerceEnable" ) )
		{
			Object message[] = { strPackage };
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), MessageFormat.format( CommerceResources.getString( "Commerce_Purchase_Creation_Purchase_Msg" ), message ),
				1 ).launch();
			return false;
		}


		// Also check if the limit has been reached
		int packageLimit = ar1.getInteger( "commerceCounterLimit" );
		int packageTotal = ar1.getInteger( "commerceCounterTotal" );

		// A limit of 0 means no limit; otherwise one more purchase must fit, e.g. limit 10 allows
		// total 9 (10 > 10 is false) but refuses total 10.
		if ((packageLimit != 0) && (packageTotal + 1 > packageLimit))
		{
			Object message[] = { new Integer( packageLimit ), strPackage };
			new NMsgBox(shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), MessageFormat.format(CommerceResources.getString( "Commerce_Purchase_Creation_Limit_Msg" ), message ),
				1).launch();

			return false;
		}

		String purchaseUser = "";

		NDSObjectAttribute buyerAttr = null;
		// The purchaser comes from the first commercePurchaser value; an absent attribute or value
		// leaves it empty and the approval is refused.
		buyerAttr = (NDSObjectAttribute)nsObj.getAttribute("commercePurchaser");
		if (buyerAttr != null)
		{
			Enumeration e = buyerAttr.getValueComponents();
			if (e.hasMoreElements())
			{
				StringValue d = (StringValue)e.nextElement();
				purchaseUser = d.getValue();
			}
		}



		if ( purchaseUser.equals("") )
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), CommerceResources.getString( "Commerce_Purchase_Creation_Buyer_Msg" ), 3 ).launch();
			return false;
		}


		CommerceAttributeRead ar2 = new CommerceAttributeRead();
		ar2.request( "CN" );
		ar2.request( "commerceAccountID" );


		// Now read extra user attributes.
		CommerceUser userObj = new CommerceUser(identity);
		try
		{
			userObj.read ( purchaseUser, ar2 );
		}
		catch ( CommerceException e )
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), e.getMessage(), 3 ).launch();
			return false;
		}

		// A user whose account ID reads as empty is refused before any approval is requested.
		if ( ar2.getString( "commerceAccountID" ).equals("") )
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), CommerceResources.getString( "Commerce_Purchase_Creation_ID_Msg" ), 3 ).launch();
			return false;
		}


		// Ok, got the info for user and the package, now approve
		CommercePurchase commercePurchase = new CommercePurchase( identity );
		try
		{
			// Approval is requested for the package container and the object's full name;
			// reflection and commerce errors are each shown in a message box and give false.
			commercePurchase.approval( strPackage, fulldn );
		}
		catch (ClassNotFoundException ex)
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), ex.toString(), 3 ).launch();
			return false;
		}
		catch (InstantiationException ex)
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), ex.toString(), 3 ).launch();
			return false;
		}
		catch (IllegalAccessException ex)
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), ex.toString(), 3 ).launch();
			return false;
		}
		catch ( CommerceException e )
		{
			new NMsgBox( shell.getShellFrame(), CommerceResources.getString( "Commerce_Directory_Commerce_Title" ), e.getMessage(), 3 ).launch();
			return false;
		}

		return true;

	}


}
