/*
 * Provides the General property page for a commerce package object: the display name, the icon,
 * the enable flag, the purchase limit, the purchase counters and the description. initSnapin
 * fetches the namespace details of the first selected object, and getPage then builds the Swing
 * form, loads the icon from the commerceIcon stream attribute and fills the other fields through a
 * CommercePackage read. Listeners mark the property book modified as the user edits. saveData
 * first writes icon changes through the namespace update and then sends the remaining values in
 * one CommercePackage modify. The calls must come in the order initSnapin, getPage, saveData,
 * because getPage needs nsObj and entry, and saveData compares against the original strings that
 * getPage records.
 */
package com.novell.commerce.snapin;

import com.novell.admin.common.exceptions.AdminError;
import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.common.snapins.AttributeHandler;
import com.novell.admin.common.ui.ImageLoader;
import com.novell.admin.common.ui.NSPIExceptionMsgBox;
import com.novell.admin.ns.AdminNamespace;
import com.novell.admin.ns.ComponentCreationException;
import com.novell.admin.ns.InputStreamFactory;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.NamespaceException;
import com.novell.admin.ns.ObjectAttribute;
import com.novell.admin.ns.StreamValue;
import com.novell.admin.ns.ValueComponent;
import com.novell.admin.ns.nds.NDSAttributeDefinition;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.admin.ns.nds.NDSObjectAttribute;
import com.novell.admin.ns.nds.NDSSyntax;
import com.novell.application.console.snapin.InitSnapinInfo;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.application.console.snapin.ObjectEntryCollection;
import com.novell.application.console.snapin.PageSnapin;
import com.novell.application.console.snapin.PropertyBook;
import com.novell.application.console.snapin.Shell;
import com.novell.application.console.snapin.SnapinVetoException;
import com.novell.application.console.snapin.context.PageSnapinContext;
import com.novell.application.console.widgets.NTextArea;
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
import java.awt.Button;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Serves as both the attribute handler and the page snapin, and acts as the key listener for the
 * name, limit and description fields and as the action listener for the icon button.
 */
public class CommercePackageGeneral extends JPanel implements AttributeHandler, PageSnapin, ActionListener, KeyListener
{ 
	private Shell 						theShell = null;
	private PropertyBook 				propertyBook = null;
	private ObjectEntryCollection 		theObjects = null;
	/**
	 * Set to this only when initSnapin succeeds; every listener passes it to setModified so the
	 * property book knows which page has changed.
	 */
	private Object 						pageSnapin = null;
	private CommerceIdentity 			identity = null;
	private JFrame 						frameParent = null;
	private ObjectEntry 				entry = null;
	/**
	 * Error code placed in the AdminError thrown when saveData cannot create the stream value
	 * component for the icon.
	 */
	private final int					COMPONENT_CREATION_EXCEPTION = 1;
	/**
	 * Holds the same first object as entry; used for the namespace lookups of the object's details
	 * and of the commerceIcon attribute definition.
	 */
	ObjectEntry 						oe;
	/**
	 * Namespace copy of the object; saveData adds, replaces or deletes the icon attribute on it
	 * before calling update.
	 */
	private NSObject 					nsObj=null;
	private NDSNamespace 				ns;

	// Enabled
	private JCheckBox 					checkEnable = new JCheckBox();

	// Display Name
	private JTextField 					textName = new JTextField();

	// Icon
	private JButton 					iconBrowserButton;
	private JLabel 						applicationIcon;
	/**
	 * Relative file name, so it resolves against the process working directory; it is written when
	 * an icon is chosen or read, then read and deleted by saveData.
	 */
	private String 						iconTempFile = "CPTemp.ico";
	/**
	 * Null means the object has no commerceIcon attribute; saveData uses this to choose between
	 * creating and replacing the attribute, and clearing the icon only counts as a change when it
	 * is non-null.
	 */
	private NDSObjectAttribute 			iconAttribute = null;
	private boolean 					paintCalled = false;
	/**
	 * False means the temp file holds icon bytes not yet written; saveData uploads only when this
	 * is false and iconImage is non-null.
	 */
	private boolean 					bIconHasBeenSaved = false; 
	/**
	 * Current icon image; set to null when the user clears the icon, which makes saveData delete
	 * the commerceIcon attribute.
	 */
	private Image 						iconImage;

	// URL
	private JTextField 					textURL = new JTextField();

	// Snapin
	private JTextField 					textSnapin = new JTextField();

	// Email
	private JTextField 					textEmail = new JTextField();

	// Purchase limit
	private JTextField 					textLimit = new JTextField(9);
	
	// Reset counters
	private JCheckBox 					checkClear = new JCheckBox();

	// Description
	private NTextArea 					textareaDescription = new NTextArea();

	// Purchase counters
	private JLabel 						labelTimesValue = new CommercePackageGeneralClosure(this);
	private JLabel 						labelDateValue = new CommercePackageGeneralClosure2(this);
	private JLabel 						labelLimitUnlimited = new JLabel();
	private JLabel 						labelBlank = new JLabel();
	private JLabel 						labelBlank1 = new JLabel();

	// Original Values
	private String 						strOrigName = null;
	/**
	 * Baseline values; saveData compares current text against the name and description entries so
	 * only edited values are sent.
	 */
	private String 						strOrigGraphic = null;
	private String 						strOrigURL = null;
	private String 						strOrigSnapin = null;
	private String 						strOrigEmail = null;
	private String 						strOrigDesc = null;

	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: getSnapinName
	// Desc: returns the name of the snapin.
	//
	// ///////////////////////////////////////////////////////////////////////////
	public String getSnapinName()
	{
		// The name and the description of the snapin come from the same resource key.
		return CommerceResources.getString("Commerce_Package_General");
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: getSnapinDescription
	// Desc: returns a short description of the snapin.
	//
	// ///////////////////////////////////////////////////////////////////////////
	public String getSnapinDescription()
	{
		return CommerceResources.getString("Commerce_Package_General");
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: initSnapin
	// Desc: initializes the snapin and reads the object's attributes.
	// Parms: initInfo - gives access to the shell and the snapin context
	// ///////////////////////////////////////////////////////////////////////////
	public boolean initSnapin(InitSnapinInfo initInfo)
	{
		// The shell frame is kept as the parent for this page's dialogs and message boxes.
		this.theShell = initInfo.getShell();

		frameParent = theShell.getShellFrame();
		
		PageSnapinContext pageContext = (PageSnapinContext) initInfo.getSnapinContext();
		propertyBook = pageContext.getPropertyBook();

		this.theObjects = pageContext.getObjectCollection();
		// Only the first object in the selection is edited, even when several are selected.
		entry = theObjects.getFirstElement();
		oe = pageContext.getObjectCollection().getFirstElement();
		ns = (NDSNamespace)oe.getObjectType().getNamespace();

		try
		{
			// Reads the object's attributes into nsObj, which readIconData and saveData later use.
			nsObj = ((AdminNamespace)ns).getDetails(oe, this.propertyBook);
		} catch (SPIException spie)
		{
			new NSPIExceptionMsgBox(theShell, spie, "Unable to read the object's attributes from NDS.").show();
			// Returning false reports that initialisation failed, and pageSnapin stays null.
			return false;
		}
		pageSnapin = this;
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: shutdownSnapin
	// Desc: called when the snapin is shut down; nothing to release.
	//
	// ///////////////////////////////////////////////////////////////////////////
	public void shutdownSnapin()
	{}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: actionPerformed
	// Desc: When the icon button is pressed, this method is called to display
	// the icon file picker window
	//
	// ///////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent evt)
	{
		// if icon button was pressed
		if ( evt.getSource() == this.iconBrowserButton )
		{
			FileOutputStream streamFileOutput = null;
			ImageConverter converter = new ImageConverter( this );
			// The current icon and image are kept so they can be restored if extracting the new
			// icon fails.
			Icon icon = applicationIcon.getIcon();
			Image previousImage = this.iconImage;
			Image[] images = null;
			// Wraps the current image in a one-element array so the chooser opens showing it; with
			// no icon the chooser gets null.
			if ( icon != null)
			{
				ImageIcon ii = (ImageIcon)icon;
				images = new Image[1];
				images[0] = ii.getImage();
			}
			// Bring up the chooser with the current icon, if any
			ImageChooserDlg dlg = new ImageChooserDlg( this, images, "",
					0, converter );
			// The code treats a result of 0 as the OK button.
			int button_pressed = dlg.launch();

			// if dlg OK was pressed
			if ( button_pressed == 0 )
			{
				ImageIcon selectedIcon = dlg.getImage();

				// A null selection after OK is handled as the user clearing the icon.
				if (selectedIcon != null)
				{
					// get the selected image and display it in the dialog
					this.iconImage = selectedIcon.getImage();

					this.applicationIcon.setIcon( dlg.getImage() );

					propertyBook.setModified(true, (PageSnapin) pageSnapin);

					try
					{
						// Find the location of the selected image
						String filePath = dlg.getPath();
						int index = dlg.getIndex();

						// extract the icons from the file and store them in a temp_file
						File tmpFile = new File( this.iconTempFile );
						// The temp file stream is closed in the finally block whether or not the
						// conversion throws.
						FileOutputStream tmpFileStream = new FileOutputStream( tmpFile );
						try
						{
							// Extracts the image at the chosen index of the chosen file into the
							// temp file; any stream it returns is closed once the extraction
							// succeeds.
							streamFileOutput = converter.getIconFromFile(
									filePath,
									index,
									tmpFileStream );
						} finally
						{
							tmpFileStream.close();
						}

						// if the extract was successful
						if ( streamFileOutput != null)
						{
							// Marks the temp file contents as unsaved so the next saveData uploads
							// them.
							this.bIconHasBeenSaved = false;
							streamFileOutput.close();
						}

					} catch ( IOException ioe )
					{
						// On failure the previous image and icon come back, and the saved flag is
						// set so saveData does not upload a partial temp file.
						System.out.println( "Action Perfromed_2: IO Exception in reading stream" );
						// keep the previous icon and do not save from the temp file
						this.iconImage = previousImage;
						this.applicationIcon.setIcon( icon );
						this.bIconHasBeenSaved = true;
					}
				} else
				{
					// Clearing only matters when the object already has an icon attribute;
					// otherwise the displayed icon is left as it is and nothing is marked
					// modified.
					if ( this.iconAttribute != null)
					{
						this.iconImage = null;
						this.applicationIcon.setIcon(null);
						propertyBook.setModified(true, (PageSnapin) pageSnapin);
					}

				}
			}

			// Returns keyboard focus to the property book after the modal chooser closes.
			fixFocus();

		}

	}

	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: paint
	// Desc: paints the panel and records that paint has been called
	//
	// ///////////////////////////////////////////////////////////////////////////
	public void paint(Graphics g)
	{

		if (!this.paintCalled)
		{
			paintCalled = true;
		}

		super.paint(g);
	}


	// ///////////////////////////////////////////////////////////////////////////
	//
	// Name: layoutIconPanel
	// Desc: creates the icon label and the panel that holds it
	// Returns: the icon panel
	//
	// ///////////////////////////////////////////////////////////////////////////
	protected JPanel layoutIconPanel() {
		// Builds nested border and grid panels; the icon label is created here, so this must run
		// before readIconData, as getPage arranges.
		JPanel containerIcon = new JPanel( new BorderLayout(10, 0) );        
		JPanel containerIconImageViewSpacing = new JPanel( new BorderLayout(10, 0) );
		JPanel westPanel = new JPanel( new GridLayout(1, 0) );
		JPanel containerIconControls = new JPanel( new NVerticalFlowLayout(true, 10) );
		JPanel containerIconImageView = new JPanel( new BorderLayout( 10, 0) );        
		applicationIcon = new CommercePackageGeneralClosure3( this );
		containerIconControls.add( new JPanel(), "Left" );
		containerIconImageView.add(westPanel, "West");
		containerIconImageView.add(containerIconControls, "Center");
		containerIconImageViewSpacing.add( containerIconImageView, "Center");
		containerIcon.add(containerIconImageViewSpacing, "West");
		return containerIcon;
	}


	/**
	 * Loads the icon for display: it shows a bundled default image when the object lacks
	 * commerceIcon, and otherwise converts the stored ICO stream into images through the temp
	 * file.
	 */
	protected void readIconData()
	{
	 ImageConverter converter = new ImageConverter( this );
     // see if object has image attribute
     this.iconAttribute = (NDSObjectAttribute) nsObj.getAttribute("commerceIcon");
    // No stored icon, so the default package image is shown and iconAttribute stays null.
    if ( this.iconAttribute == null )
	{
		Image image = new ImageLoader("/com/novell/commerce/snapin/").get("package.gif");
		applicationIcon.setIcon(new ImageIcon( image ));
	}

	// if the object has a icon attribute
	if ( this.iconAttribute != null )
	{
		try
		{
			InputStream stream = null;
			DataInputStream dataStreamInput = null;
			Image tmpImages[] = null;

			// get the attributes value components
			Enumeration vals = this.iconAttribute.getValueComponents();

			// Only the first value component is read; the attribute is treated as holding a single
			// stream.
			StreamValue val = (StreamValue) vals.nextElement();

			// extract the data from the icon attributes stream
			stream = val.getValue();

			// convert the stream of data into an InputStream
			dataStreamInput = new DataInputStream(stream);

			// extract icon images from input stream into a temp file
			tmpImages = converter.getImagesFromICOStream( dataStreamInput,
					this.iconTempFile );

			// Marking the icon unsaved means the next saveData re-uploads the temp file even if
			// the user never changed the icon.
			if ( tmpImages != null)
			{
				this.bIconHasBeenSaved = false;

				// Display the image
				this.iconImage = tmpImages[0];
				
				ImageIcon icon = new ImageIcon( tmpImages[0] );
				
				applicationIcon.setIcon(icon);
			}

			stream.close();
			dataStreamInput.close();

		} catch ( SPIException e )
		{
			// Read errors are reported or printed, and the page continues without the stored icon.
			new NSPIExceptionMsgBox(theShell, e).setVisible(true);
			e.printStackTrace();
		} catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	}


	/**
	 * Focus goes to the property book's component rather than to this panel.
	 */
	protected void fixFocus()
	{
		propertyBook.getComponent().requestFocus();
	}


	/**
	 * Builds the whole form, then reads the icon and the commerce attributes into it; it returns
	 * this panel even when a read fails, leaving the fields unfilled.
	 */
	public Component getPage()
	{
		this.setLayout(new BorderLayout(10, 10));
    	// Kept hidden until the shell calls setActive(true).
    	this.setVisible(false);
		this.setSize( 640, 480 );

		// create and initialize components for this panel
		JLabel labelSeller = new JLabel(CommerceResources.getString("Commerce_Package_General_Seller"));
		JLabel labelSellerValue = new JLabel();
		JLabel labelDisplay = new JLabel();
		JLabel labelURL = new JLabel();
		JLabel labelSnapin = new JLabel();
		JLabel labelEmail = new JLabel();
		JLabel labelTimes = new JLabel(CommerceResources.getString("Commerce_Package_General_Times"));
		JLabel labelDate = new JLabel(CommerceResources.getString("Commerce_Package_General_Since"));
		JLabel labelDescription = new JLabel();
		JLabel labelDescription1 = new JLabel();
		
		
		Button buttonURL = new Button(CommerceResources.getString("Dots"));
		Button buttonSnapin = new Button(CommerceResources.getString("Dots"));

		Loc.setText(this.checkEnable,
				CommerceResources.getString("Commerce_Package_General_Allow"));
		Loc.setText(labelDisplay,
				this.textName,
				CommerceResources.getString("Commerce_Package_General_Display"));
		Loc.setText(labelURL,
				this.textURL,
				CommerceResources.getString("Commerce_Package_General_URL"));
		Loc.setText(labelSnapin,
				this.textSnapin,
				CommerceResources.getString("Commerce_Package_General_Snapin"));
		Loc.setText(this.checkClear,
				CommerceResources.getString("Commerce_Package_General_Reset"));

		Loc.setText(labelEmail,
				this.textEmail,
				CommerceResources.getString("Commerce_Package_General_Notify"));

		// labelDescription is the caption of the purchase limit field, and labelDescription1 is
		// the caption of the description area.
		Loc.setText(labelDescription,
				this.textLimit,
				CommerceResources.getString("Commerce_Package_General_Pur"));
		Loc.setText(labelDescription1,
				this.textareaDescription,
				CommerceResources.getString("Commerce_Package_General_Description"));


		this.labelBlank.setText(" ");
		this.labelBlank1.setText(" ");


		labelDescription1.setVerticalAlignment( SwingConstants.TOP );

		// Create dirty-checking listeners
		TextDirty textDirty = new TextDirty();
		CheckDirty checkDirty = new CheckDirty();
		TextNumbersOnly textNumsOnly = new TextNumbersOnly(this);

		this.checkEnable.addItemListener(checkDirty);
		this.checkClear.addItemListener(checkDirty);

		// This class's keyPressed marks the page dirty and handles the Tab moves for the name,
		// limit and description fields.
		this.textName.addKeyListener(this);
		this.textURL.getDocument().addDocumentListener(textDirty);
		buttonURL.addActionListener(new URLBrowseListener());
		buttonSnapin.addActionListener(new SnapinBrowseListener());
		this.textSnapin.getDocument().addDocumentListener(textDirty);
		this.textEmail.getDocument().addDocumentListener(textDirty);
		this.textLimit.addKeyListener(this);
		this.textareaDescription.getDocument().addDocumentListener(new TextDirty());
		// Restrict the purchase limit to digits and at most nine characters
		this.textLimit.addKeyListener(textNumsOnly);
		this.textLimit.addKeyListener(new LimitNumbers(this));
		this.textareaDescription.addKeyListener(this);
		// Create containers
		JPanel containerPage = new JPanel( new BorderLayout(10, 10) );
		JPanel containerName = new JPanel( new BorderLayout(10, 0) );
		JPanel containerDislpayName = new JPanel( new GridLayout(1, 1, 0, 8) );
		containerDislpayName.add(labelDisplay);
		JPanel containerDislpayNameTxt = new JPanel( new GridLayout(1, 1, 0, 8) );
		containerDislpayNameTxt.add(this.textName);
		containerName.add(containerDislpayName, "West");
		containerName.add(containerDislpayNameTxt, "Center");
		containerName.add( layoutIconPanel(), "South");
		JPanel containerDescription = new JPanel( new BorderLayout(10, 0) );
		containerDescription.add(labelDescription1, "West");
		containerDescription.add(this.textareaDescription, "Center");

		// Create entry panel
		JPanel containerEntry = new JPanel( new BorderLayout(10, 10) );
		JPanel containerEnable = new JPanel( new GridLayout(1, 1, 0, 8) );
		containerEnable.add(this.checkEnable);
		JPanel containerPurchaseStats = new JPanel( new GridLayout(3, 1, 0, 8) );
		containerPurchaseStats.add(labelDescription);
		containerPurchaseStats.add(labelTimes);
		containerPurchaseStats.add(labelDate);
		JPanel containerPurchaseStatsValues = new JPanel( new GridLayout(3, 1, 0, 8) );
		containerPurchaseStatsValues.add(this.textLimit);
		containerPurchaseStatsValues.add(this.labelTimesValue);
		containerPurchaseStatsValues.add(this.labelDateValue);
		JPanel containerReset = new JPanel( new GridLayout(1, 1, 0, 8) );
		containerReset.add(this.checkClear);

		// Add everything to the containers
		containerEntry.add(containerEnable, "North");
		containerEntry.add(containerPurchaseStatsValues, "Center");
		containerEntry.add(containerPurchaseStats, "West");
		containerEntry.add(containerReset, "South");

		containerPage.add(containerName, "North");
	 	containerPage.add(containerDescription, "Center");
		containerPage.add(containerEntry, "South");
		this.add(containerPage, "Center");


		// Must follow layoutIconPanel, because applicationIcon is created there.
		readIconData();

		// Lists the attributes to fetch; the read call below fills the request and the getters
		// then return the values.
		CommerceAttributeRead read = new CommerceAttributeRead();
		read.request( "commerceEnable" );
		read.request( "commerceDisplayName" );
		read.request( "commerceIcon" );
		read.request( "commerceCounterLimit" );
		read.request( "commerceCounterTotal" );
		read.request( "commerceCounterSince" );
		read.request( "description" );
		
		String ndsPath = entry.getFullName();

		try
		{
			// The commerce identity is looked up for the directory tree named in the object's full
			// name, and later reads and the modify in saveData use it.
			identity = CommerceGeneral.getIdentity( CommerceNameSpace.getTree( ndsPath ) );
		} catch ( CommerceException ce )
		{
			new NMsgBox(theShell.getShellFrame(), "Directory Commerce",	ce.getMessage(), 3).launch();
			// Returns the laid-out page without values if the identity cannot be obtained.
			return this;
		}

		CommercePackage commercePackage1 = new CommercePackage( identity );   	
		try
		{
			commercePackage1.read( CommerceNameSpace.toNDS( ndsPath) , read);
		} catch ( CommerceException ce )
		{
			new NMsgBox(theShell.getShellFrame(), "Directory Commerce",	ce.getMessage(), 3).launch();
			return this;
		}

		Boolean enable = new Boolean( read.getBoolean( "commerceEnable" ) );
		this.checkEnable.setSelected(enable.booleanValue());

		// get original name
		this.strOrigName = read.getString( "commerceDisplayName" );
		this.textName.setText( this.strOrigName );

		// Purchase limit
		Integer num = new Integer( read.getInteger( "commerceCounterLimit" ) );
		
		// A stored limit of 0 appears as an empty field, and saveData turns an empty field back
		// into 0.
		if ( num.intValue() == 0 )
		{
			this.textLimit.setText("");
		}
		else
		{
			this.textLimit.setText( num.toString() );
		}
		
		setLimitUnlimited();

		Integer num1 = new Integer( read.getInteger( "commerceCounterTotal" ) );
		this.labelTimesValue.setText( num1.toString() );


		// Add text to accessible region
		if ( true )
		{
			String name = CommerceResources.getString("Commerce_Package_General_Times");
			name = name + this.labelTimesValue.getText();
			this.labelTimesValue.getAccessibleContext().setAccessibleName(name);
		}

		// Purchase date
		Date date = read.getDate( "commerceCounterSince" );
		// A date at epoch time 0 is treated as never reset and shown as an empty label.
		if ( date.getTime() != 0 )
		{
			this.labelDateValue.setText( date.toString() );
		}
		else
		{
			this.labelDateValue.setText("");
		}
		
		// Add text to accessible region
		if ( true )
		{
			String name = CommerceResources.getString("Commerce_Package_General_Since");
			name = name + this.labelDateValue.getText();
			this.labelDateValue.getAccessibleContext().setAccessibleName(name);
		}
		
		
		// get original description
		this.strOrigDesc = read.getString( "description" );
		this.textareaDescription.setText( this.strOrigDesc );
		
		// The setText calls above fired document listeners that marked the page dirty, so the flag
		// is cleared after the fields are loaded.
		propertyBook.setModified(false, (PageSnapin) pageSnapin);

		return this;
	}

	/**
	 * Shows the unlimited caption when the limit text is empty or parses to 0, and blank text
	 * otherwise; for example "" and "0" give the caption, while "25" gives "".
	 */
	private void setLimitUnlimited()
	{
		// Purchase Limit
		String limit = this.textLimit.getText();
		if (limit.length() == 0)
		{
			this.labelLimitUnlimited.setText(CommerceResources.getString("Commerce_Package_General_Limit"));
		}
		else if (new Integer(limit).intValue() == 0)
		{
			this.labelLimitUnlimited.setText(CommerceResources.getString("Commerce_Package_General_Limit"));
		}
		else
		{
			this.labelLimitUnlimited.setText("");
		}
	}
	
	
	/**
	 * Recomputes the unlimited caption whenever an AWT text component it listens to changes.
	 */
	class LimitUnlimited implements TextListener
	{
		public void textValueChanged(TextEvent e)
		{
			setLimitUnlimited();			
		}		
	}


	/**
	 * Rejects a typed "0" while the field is empty, so the limit cannot start with zero; once the
	 * text is longer than 8 characters, every key except backspace is consumed, which caps the
	 * limit at nine digits, for example "123456789".
	 */
	static class LimitNumbers extends KeyAdapter
	{
		private final CommercePackageGeneral general;
		LimitNumbers(CommercePackageGeneral general)
		{
			this.general = general;
		}

		public void keyTyped(KeyEvent e)
		{
			char character = e.getKeyChar();

			if ( character == '0' )
			{
				if ( general.textLimit.getText().length() == 0 )
					e.consume();
			}

			if ( general.textLimit.getText().length() > 8 )
			{
				if ( character != KeyEvent.VK_BACK_SPACE )
					e.consume();
			}
		} 
	} 


	/**
	 * The tab name, the tab ID and the menu name all use the same resource key.
	 */
	public String getTabName()
	{
		return CommerceResources.getString("Commerce_Package_General_Tabname");
	}


	public String getTabID()
	{
		return CommerceResources.getString("Commerce_Package_General_Tabname");
	}


	public String getMenuName()
	{
		return CommerceResources.getString("Commerce_Package_General_Tabname");
	}

	/**
	 * Only activation is handled; deactivating leaves the panel visible.
	 */
	public void setActive(boolean active)
	{
		if (active)
		{
			this.setVisible( true );
		}
	}

	/**
	 * Always allows leaving the page and saving it, since no validation is done here.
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
	 * Saves in two phases: icon changes go through the namespace update first, then the other
	 * fields go through one CommercePackage modify; a failure in the first phase returns false
	 * before the second starts.
	 */
	public boolean saveData()
	{
		try
		{	
			// if a newly chosen icon has not been saved yet
			if ( this.iconImage != null && ( bIconHasBeenSaved == false ) )
			{
				DataOutputStream oStream = null;
				ByteArrayOutputStream oByteArrayStream = new ByteArrayOutputStream();
				oStream = new DataOutputStream( oByteArrayStream );  
				IconFile iconFile = new IconFile();
				// Copies the temp file into an in-memory stream, then deletes the file and marks
				// the icon as saved.
				iconFile.saveIconsToStream( this.iconTempFile, oStream );
				File tempFile = new File( this.iconTempFile );
				tempFile.delete();
				this.bIconHasBeenSaved = true;        		
				// the object has no icon attribute yet, so one needs to be created
				if (this.iconAttribute == null)
				{								
					// The object has no icon attribute yet, so one is built from the attribute
					// definition with a single stream value.
					NDSAttributeDefinition attrDef = (NDSAttributeDefinition)
					((AdminNamespace)ns).getAttributeDefinition(oe, "commerceIcon");

					this.iconAttribute = new NDSObjectAttribute( attrDef );

					// The stream value is built from a factory that wraps the icon bytes collected
					// above.
					ByteStreamFactory factory1 = new ByteStreamFactory(oByteArrayStream.toByteArray());

					ValueComponent component = NDSSyntax.SYN_STREAM.createValueComponent(factory1);
												   
					((ObjectAttribute)this.iconAttribute).addComponent(component);

					this.nsObj.addAttribute(this.iconAttribute);
				}				    			
			    
		 		else
		    	{		      
					((ObjectAttribute)this.iconAttribute).removeAllComponents();
					ByteStreamFactory factory1 = new ByteStreamFactory(oByteArrayStream.toByteArray());
					ValueComponent component = NDSSyntax.SYN_STREAM.createValueComponent(factory1);    			
					((ObjectAttribute)this.iconAttribute).addComponent(component);											
		    	} 
		  	}

	 	else if (this.iconImage == null)
		{
			if ( this.iconAttribute != null)
			{
				this.nsObj.deleteAttribute("commerceIcon");
		  		this.iconAttribute = null;		        		  	  
		  	}
		}
	 	((AdminNamespace)ns).update(nsObj);

		}			
	catch (SPIException spie)
	{
		new NSPIExceptionMsgBox(theShell, spie, "An error occurred writing the changes to NDS.\nSome attributes may not have been written.").show();        
		return false;
	}
	catch (NamespaceException ne)
	{
		new NMsgBox(theShell.getShellFrame(), CommerceResources.getString("NameSpace_Exception"),
				ne.getMessage(), 3).launch();
		return false;
	}
	catch (SnapinVetoException ve)
	{
		NMsgBox msgBox = new NMsgBox(this.theShell.getShellFrame(), "ChangesVetoed", "Snapin_Veto_Exception", 1);
		msgBox.show();
		return false;
	}
	catch (ComponentCreationException ce)
	{    	
		// A failure to create the value component is rethrown as an unchecked admin error rather
		// than reported in a message box.
		throw new AdminError(COMPONENT_CREATION_EXCEPTION, getClass().getName());
	}

		CommerceAttributeModify modify = new CommerceAttributeModify();
	   
	    	
		modify.set("commerceEnable", this.checkEnable.isSelected());


		// Purchase limit
		String limit = "0";
		if (this.textLimit.getText().length() != 0)
		{
			limit = this.textLimit.getText();
		}
		
		try
		{
			// Text that cannot be parsed as an int aborts the save before the commerce modify
			// runs; icon changes already written stay in place.
			modify.set("commerceCounterLimit", new Integer(limit) );
		} catch ( NumberFormatException nfe )
		{
			new NMsgBox(theShell.getShellFrame(), "Directory Commerce",	nfe.getMessage(), 3).launch();
			return false;
		}
		
		
		// A reset sets the counter to 0 and the start date to now, updates the labels directly,
		// and unchecks the box so the next save does not reset again.
		if (this.checkClear.isSelected())
		{
			Date date = new Date();
			modify.set("commerceCounterTotal", 0 );
			modify.set("commerceCounterSince", date );	

			// Update display to show changes
			this.labelTimesValue.setText("0");
			this.labelDateValue.setText(date.toString());

			this.checkClear.setSelected(false);
		}

		// Display name
		String name = this.textName.getText();
		// The name is sent only when it differs from the loaded value; an empty name removes the
		// attribute instead of storing an empty string.
		if (!this.strOrigName.equals(name))
		{
			if ( name.length() == 0 )
			{
				modify.removeAttribute( "commerceDisplayName" );
			}
			else
			{
				modify.setStringCI( "commerceDisplayName", name );
			}  
		}


		// Description
		String description = this.textareaDescription.getText();
		// Same rule as the name: unchanged text is skipped, and empty text removes the attribute.
		if (!this.strOrigDesc.equals(description))
		{
			if ( description.length() == 0 )
			{
				modify.removeAttribute( "description" );
			}
			else
			{
				modify.setStringCI( "description", description );
			}
		}

		// Refreshes the unlimited caption to match the limit text just saved.
		setLimitUnlimited();

		CommercePackage cp = new CommercePackage( identity );

		String fname = this.theObjects.getFirstElement().getFullName();

		try
		{
			// Sends every collected change in a single modify call against the object's directory
			// name.
			cp.modify( CommerceNameSpace.toNDS( fname ), modify );
		}
		catch ( CommerceException ce )
		{
			new NMsgBox(theShell.getShellFrame(), "Directory Commerce",	ce.getMessage(), 3).launch();
			return false;
		}

		return true;
	}
	
	public boolean hasHelp()
	{
		return true;
	}


	/**
	 * Opens the help topic for this page, parented to the shell frame.
	 */
	public void showHelp()
	{
		this.theShell.launchHelp("novellondemand", "ondemandpackgen", this.theShell.getShellFrame());
	}
		
	
	/**
	 * Names the attributes that this page claims to handle.
	 */
	public String[] getHandledAttributeNames()
	{
		String[] handledAttribs = { "commerceEnable", "commerceDisplayName", "commerceCounterLimit",
				"commerceCounterTotal", "commerceCounterSince", "Description", "commerceIcon"};

		return handledAttribs;

	}


	/**
	 * Opens the snapin dialog; its value is copied into the field and the page is marked dirty
	 * only when button 1 was pressed and the value is non-empty, so the dialog cannot clear the
	 * field.
	 */
	class SnapinBrowseListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{

			SnapinDlg snapinDlg = new SnapinDlg(theShell, entry);
			snapinDlg.show();

			if ( snapinDlg.getPressedButton() == 1)
			{
				String strAttrValue = snapinDlg.getString();
				if (!strAttrValue.equals(""))
				{
					textSnapin.setText(strAttrValue);
					propertyBook.setModified(true, (PageSnapin) pageSnapin);
				}
			}
		}
	}

	/**
	 * Opens the URL dialog prefilled with the current text and uses the same rule: button 1 and a
	 * non-empty value update the field and mark the page dirty.
	 */
	class URLBrowseListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			URLDlg attrDlg = new URLDlg(theShell, entry, textURL.getText());
			attrDlg.show();

			if ( attrDlg.getPressedButton() == 1)
			{
				String strAttrValue = attrDlg.getString();
				if (!strAttrValue.equals(""))
				{
					textURL.setText(strAttrValue);
					propertyBook.setModified(true, (PageSnapin) pageSnapin);
				}
			}
		}
	}


	/**
	 * Any insert, remove or attribute change in a listened document marks the page dirty,
	 * including programmatic setText calls.
	 */
	protected class TextDirty implements DocumentListener
	{
		public void insertUpdate(DocumentEvent de)
		{
			updateText(de);
		}

		public void removeUpdate(DocumentEvent de)
		{
			updateText(de);
		}

		public void changedUpdate(DocumentEvent de)
		{
			updateText(de);
		}

		private void updateText(DocumentEvent de)
		{
			propertyBook.setModified(true, (PageSnapin) pageSnapin);
		}
	}


	/**
	 * Any change in a checkbox's state marks the page dirty.
	 */
	class CheckDirty implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			propertyBook.setModified(true, (PageSnapin) pageSnapin);
			// we need to set something modified here so Shell will up the dirty
			// bit on the PropertyBook
		}
	}
	
	
	
	/**
	 * Marks the page dirty on every key press, including pure navigation keys, then moves focus on
	 * Tab; the modifier mask must match exactly, so Ctrl+Shift+Tab falls through to the plain
	 * branch.
	 */
	public void keyPressed(KeyEvent e)
	{
	
		propertyBook.setModified(true, (PageSnapin) pageSnapin);
		
		
		int virtKeyCode = e.getKeyCode();
		int modifier = e.getModifiers();
	
		// Ctrl+Tab in the description area moves focus to the enable checkbox.
		if ( modifier == KeyEvent.CTRL_MASK  )
		{
			if ( e.getSource() == this.textareaDescription)
				if (virtKeyCode == KeyEvent.VK_TAB)
						{
						this.checkEnable.requestFocus(); 
						}
				
		}
	
		else if ( modifier == KeyEvent.SHIFT_MASK )
		{
			if ( e.getSource() == this.textareaDescription)
				if ( virtKeyCode == KeyEvent.VK_TAB) 
						{	
						this.textName.requestFocus();
						}
		}
		
		else
		{
		 // Plain Tab moves from the name field to the description area, and from the limit field
		 // to the reset checkbox.
		 if ( e.getSource() == this.textName)
		 {
		 	if (virtKeyCode == KeyEvent.VK_TAB )
		 	{
		 	this.textareaDescription.requestFocus();	
		 	}
		 }
			
			else if ( e.getSource() == this.textLimit )
				if (virtKeyCode == KeyEvent.VK_TAB )
				{
				this.checkClear.requestFocus();
				}
		}
	
	}
	
		/**
		 * Empty, but required by KeyListener; the key handling is done in keyPressed.
		 */
		public void keyTyped(KeyEvent e)
		{
	
		}
	
		public void keyReleased(KeyEvent e)
		{

		}
	
	
	/**
	 * Lets only digits and backspace through; the VK_0 to VK_9 constants equal the character codes
	 * '0' to '9', and VK_BACK_SPACE equals '\b', so the switch can compare typed characters
	 * directly.
	 */
	static class TextNumbersOnly extends KeyAdapter
	{
		private final CommercePackageGeneral general;
		TextNumbersOnly(CommercePackageGeneral general)
		{
			this.general = general;
		}

		public void keyTyped(KeyEvent e)
		{
			char character = e.getKeyChar();
			switch ( character )
			{
			case KeyEvent.VK_0:
			case KeyEvent.VK_1:
			case KeyEvent.VK_2:
			case KeyEvent.VK_3:
			case KeyEvent.VK_4:
			case KeyEvent.VK_5:
			case KeyEvent.VK_6:
			case KeyEvent.VK_7:
			case KeyEvent.VK_8:
			case KeyEvent.VK_9:
			case KeyEvent.VK_BACK_SPACE:
				break;
			default:
				// Consuming the typed event stops the character from reaching the field.
				e.consume();
			}
		} 

	}  


	/**
	 * Wraps an existing stream so it can be passed where an InputStreamFactory is required; each
	 * call returns that same stream.
	 */
	private class StreamFactory implements InputStreamFactory
	{
		private InputStream is = null;
		public StreamFactory(InputStream is)
		{
			this.is = is;
		}

		// from the InputStreamFactory interface
		public InputStream getInputStream()
		{
			return this.is;
		}
	} 
	
	
}
