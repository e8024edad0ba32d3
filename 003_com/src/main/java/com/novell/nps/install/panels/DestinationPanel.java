/*
 * Builds and drives the installer page where the user picks the web server protocol, the port and
 * a base web apps directory, then turns these into the product's install location. initialize
 * builds the AWT controls and their defaults once, reading the _SystemPanel and WebServerPanel
 * beans. entered refreshes the example path and the Next button each time the page is shown.
 * Listeners keep the port in step with the protocol and keep Next enabled only while the path is
 * non-blank. On Next, queryExit validates and prepares the directory, then saveInput stores
 * protocol, port and portal dir and writes installLocation through the product service.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryBrowser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Installer panel that lets the user choose the web server protocol
 * and port and the web apps directory the portal is installed into.
 */
public class DestinationPanel extends ExtendedWizardPanel 
	implements ActionListener, TextListener, ItemListener
{
	/*
	 * Set of constants used to define the resource bundle keys.
	 * Note: One important note is that these resource bundle 
	 * keys must be unique.
	 */
	public static final String S_SERVER_PROTOCOL_LABEL = "S_SERVER_PROTOCOL_LABEL";
	public static final String S_LABEL_BROWSE = "S_LABEL_BROWSE";
	public static final String S_SERVER_PORT_LABEL = "S_SERVER_PORT_LABEL";
	public static final String S_INSTALL_PATH_LABEL = "S_INSTALL_PATH_LABEL";
	public static final String S_INSTALL_PATH_EXAMPLE = "S_INSTALL_PATH_EXAMPLE";
	public static final String S_ERROR_BAD_INSTALL_PATH_TITLE = "S_ERROR_BAD_INSTALL_PATH_TITLE";
	public static final String S_ERROR_BAD_INSTALL_PATH = "S_ERROR_BAD_INSTALL_PATH";
	/**
	 * The bundle key is the string value, not the constant's name, so the previous-install query
	 * is looked up under the S_ERROR_ keys.
	 */
	public static final String S_QUERY_PREVIOUS_INSTALL_TITLE = "S_ERROR_PREVIOUS_INSTALL_TITLE";
	public static final String S_QUERY_PREVIOUS_INSTALL = "S_ERROR_PREVIOUS_INSTALL";
	public static final String S_ERROR_CANT_MK_DIR_TITLE = "S_ERROR_CANT_MK_DIR_TITLE";
	public static final String S_ERROR_CANT_MK_DIR = "S_ERROR_CANT_MK_DIR";
	public static final String S_OK = "S_OK";
	public static final String S_YES = "S_YES";
	public static final String S_NO = "S_NO";

	/* Section: Constants, variables, and functions private to this class */
	private static final String INSERT_MARKER = "%s";

	/* Section: Bean properties */
	public static final String BEAN_ID = "DestinationPanel_beanId";

	/**
	 * Default Portal directory. This is the final directory under
	 * the web apps directory where the Portal application is installed.
	 * User cannot change this so it can always be found.
	 */
	public static final String DEF_PORTAL_DIR = "nps"; 

	/**
	 * Default web server ports.
	 */
	private static final String DEF_HTTP_WEB_SERVER_PORT = "80";
	private static final String DEF_HTTPS_WEB_SERVER_PORT = "443";
	private static final String DEF_TOMCAT_HTTP_WEB_SERVER_PORT = "8080";
	/**
	 * The HTTPS default equals the HTTP default here, so getDefPort gives 8080 for web server type
	 * 5 whichever protocol is selected.
	 */
	private static final String DEF_TOMCAT_HTTPS_WEB_SERVER_PORT = "8080";
	

	/**
	 * Web server protocols supported.
	 */
	private static final String[] WEB_SERVER_PROTOCOLS = { "http", "https" };

	/**
	 * Index into protocols for each supported type of web server.
	 */
	private static final int INDEX_HTTP = 0;

	/** 
	 * Default install directory - web server specific.
	 */
	private static final int INDEX_WINDOWS = 0;
	private static final int INDEX_NETWARE = 1;
	private static final int INDEX_NFS = 2;
	/**
	 * getDefaultWebAppsPath indexes this table as [web app server type][OS type], so the types
	 * must fall in 0..3 and 0..4. An index outside those ranges is caught there and yields null.
	 * For OS type 1, the column 1 entries are relative and get the web server address as a prefix.
	 */
	private static final String[][] INSTALL_PATH_DEFAULTS = 
	{
		// rows: web app server type, columns: OS type
		{ "", "sys", "C:\\", "/usr", "/usr" },
		{ "", "sys\\tomcat\\webapps", "C:\\jakarta-tomcat\\webapps", "/usr/jakarta-tomcat/webapps", "/usr/jakarta-tomcat/webapps" },
		{ "", "sys\\websphere\\appserver\\hosts\\default_host", "C:\\websphere\\appserver\\hosts\\default_host", "/usr/websphere/appserver/hosts/default_host", "/usr/websphere/appserver/hosts/default_host" },
		{ "", "sys\\iPlanet", "C:\\iPlanet", "/usr/iPlanet", "/usr/iPlanet" }
	};
	/* End Section: constants, variables and functions private to this class */

	/* Section: Protected and private variables */
	/**
	 * Components on installation panel.
	 */
	private transient Choice m_choiceServerProtocol;
	private transient TextField m_textFieldServerPort;
	private transient TextField m_textFieldWebAppsPath;
	private transient Button m_buttonDirectoryBrowse;
	/**
	 * entered writes this label, and it is created in initialize, so initialize must run before
	 * the page is first entered.
	 */
	public transient Label m_labelWebAppsPathExample;

	/**
	* Navigation control panel supplied by AWT wizards.
	*/
	private transient AWTWizardUI.NavigationController
		m_navigationController = null;

	/**
	* Parent frame.
	*/
	private transient Frame m_frame = null;

	/**
	 * Bean property variables.
	 */

	/**
	 * The sole or main product refernce on which the install directory
	 * is based.
	 */
	private String p_sProductReference = null;

	/**
	 * The portal directory appended to the web apps path.
	 */
	private String p_sPortalDir = null;

	/**
	* The protocol to be used when contacting the web server.
	*/
	private String p_sWebServerProtocol = null;

	/**
	* The port to be used when contacting the web server.
	*/
	private String p_sWebServerPort = null;

	/**
	 * Resource bundle for all strings, errors, etc.
	 */
	static ResourceBundle resourceBundle =
		ResourceBundle.getBundle( DestinationPanelBundle.class.getName() );

	/* End Section: Protected and private variables */

	/**
	 * Constructor
	 */
	public DestinationPanel() 
	{
		// set properties based on bean id from bean info file
		setBeanId( BEAN_ID );
		// The bundle lookups run in the constructor, so a missing key stops the panel from being
		// constructed.
		setDisplayName( resourceBundle.getString( "DestinationPanel_displayName" ) );
		setTitle( resourceBundle.getString( "DestinationPanel_title" ) );
		setDescription( resourceBundle.getString( "DestinationPanel_description" ) );
	}

	/**
	* Sets the product reference property which indicates which
	* product is eihter going to be installed or upgraded.
	*/
	public String getProductReference()
	{	return( p_sProductReference );	}
	/**
	 * Must be set before the user leaves the page, because saveInput passes it as the product bean
	 * reference when it writes installLocation.
	 */
	public void setProductReference( String p_sProductReference )
	{	this.p_sProductReference = p_sProductReference;	}

	/**
	 * Returns the portal directory that is appended to the
	 * web apps path chosen by the user.
	 */
	public String getPortalDir()
	{	return( p_sPortalDir );	}
	/**
	 * queryExit always passes DEF_PORTAL_DIR to saveInput, so after a successful Next this holds
	 * that value, whatever was set before.
	 */
	public void setPortalDir( String p_sPortalDir )
	{	this.p_sPortalDir = p_sPortalDir;	}

	/**
	* Returns the protocol to be used when contacting the web server.
	*/
	public String getWebServerProtocol()
	{	return( p_sWebServerProtocol );	}
	/**
	 * Written only by saveInput after validation passes, so it holds the last accepted protocol
	 * and stays null until then.
	 */
	public void setWebServerProtocol( String p_sWebProtocol )
	{	this.p_sWebServerProtocol = p_sWebProtocol;	}

	/**
	* Returns the port to be used when contacting the web server.
	*/
	public String getWebServerPort()
	{	return( p_sWebServerPort );	}
	/**
	 * Stored as the trimmed text of the port field, without parsing it as a number.
	 */
	public void setWebServerPort( String p_sPort )
	{	this.p_sWebServerPort = p_sPort;	}

	/* Section: Overridden functions */
	/**
	 * Called when panel is instantiated.
	 */
	protected void initialize() 
	{
		super.initialize();

		// get components for panel
		String sDefPath = getDefaultWebAppsPath();
		String sWebServerAddr = ((WebServerPanel)
			getWizardTree().getBean( "WebServerPanel_beanId" )).
			getWebServerAddress();
		Label labWSNameRO = new Label( sWebServerAddr + ":\n", Label.LEFT );
		Label labServerProtocol = new Label(
			resourceBundle.getString( S_SERVER_PROTOCOL_LABEL ),
			Label.LEFT );
		m_choiceServerProtocol = new Choice();
		// http is added first, so AWT selects it by default, and getDefPort below sees http.
		for( int i = 0; i < WEB_SERVER_PROTOCOLS.length; ++i )
			m_choiceServerProtocol.add( WEB_SERVER_PROTOCOLS[i] );
		m_choiceServerProtocol.addItemListener( this );
		Label labServerPort = new Label(resourceBundle.getString(
			S_SERVER_PORT_LABEL ), Label.LEFT );
		m_textFieldServerPort = new TextField( 7 );

		// set initial value based on selected web server protocol
		String sPort = getDefPort();
		// getDefPort reads the choice's selection, so the choice must be filled first. With http
		// selected, the field starts at 80, or at 8080 for web server type 5.
		m_textFieldServerPort.setText( sPort );

		// let user know what is coming
		Label labSpacer1 = new Label( " " );
		Label labInstallLabel = new Label( resourceBundle.getString(
			S_INSTALL_PATH_LABEL ), Label.LEFT );
		m_textFieldWebAppsPath = new TextField( 40 );
		m_textFieldWebAppsPath.addTextListener( this );
		// The value is the same default path that entered later shows in the example label.
		m_textFieldWebAppsPath.setText( sDefPath );
		m_buttonDirectoryBrowse = new Button( resourceBundle.getString(
			S_LABEL_BROWSE ) );
		m_buttonDirectoryBrowse.addActionListener( this );
		m_labelWebAppsPathExample = new Label( "", Label.RIGHT );

		// create layout manager
		Panel panelDestMain = new Panel( new GridBagLayout() );
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets( 0, 5, 0, 5 );
		gbc.weightx = 1.0;

		// set up panel
		gbc.gridy = 1; panelDestMain.add( labServerProtocol, gbc );
		gbc.gridy = 1; panelDestMain.add( m_choiceServerProtocol, gbc );
		gbc.gridy = 2; panelDestMain.add( labServerPort, gbc );
		gbc.gridy = 2; panelDestMain.add( m_textFieldServerPort, gbc );
		gbc.gridy = 3; panelDestMain.add( labSpacer1, gbc );
		gbc.gridy = 4; panelDestMain.add( labInstallLabel, gbc );
		gbc.gridy = 5; panelDestMain.add( m_textFieldWebAppsPath, gbc );
		// The browse button gets fill NONE so it keeps its preferred size beside the stretched
		// path field; fill is set back to BOTH for the example label.
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridy = 5; panelDestMain.add( m_buttonDirectoryBrowse, gbc );
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy = 6; panelDestMain.add( m_labelWebAppsPathExample, gbc );

	 	// use NORTH so resizing doesn't strecth things up
		Panel panelDestMainHack = new Panel( new BorderLayout() );
		panelDestMainHack.add( panelDestMain, BorderLayout.NORTH );
		getContentPane().add( panelDestMainHack, BorderLayout.CENTER );
	}

	/**
	 * Called before panel is displayed.
	 */
	public boolean entered( WizardBeanEvent e ) 
	{
		// get navigation controller and frame from AWT wizards
		if( e.getUserInterface() instanceof AWTWizardUI )
		{
			// Only an AWT UI supplies a navigation controller and a frame. Under any other UI both
			// stay null, so every Next toggle is skipped and the directory browser gets a null
			// parent frame.
			m_navigationController = ((AWTWizardUI)
				e.getUserInterface()).getNavigationController();
			m_frame = ((AWTWizardUI)e.getUserInterface()).getFrame();
		}

		// create a default web apps directory based on platform
		// specifics and default locations for each web server, used
		// to show user what would have been used
		String sDefPath = getDefaultWebAppsPath();
		// null comes back when the defaults lookup failed, for example when the server or OS type
		// is outside the table.
		if( null == sDefPath )
			m_labelWebAppsPathExample.setText( "" );
		else
		{
			// The bundle text must contain INSERT_MARKER, and its first occurrence is replaced by
			// the default path. For example, "A %s B" with path /usr becomes "A /usr B".
			String sExampleDir = resourceBundle.getString(
				S_INSTALL_PATH_EXAMPLE );

			// find the insertion point for the real path
			int iIndex = sExampleDir.indexOf( INSERT_MARKER );

			// construct the final value for the example path
			String sSpec = sExampleDir.substring( 0, iIndex );
			sSpec += sDefPath;
			sSpec += sExampleDir.substring( iIndex + INSERT_MARKER.length() );

			// insert the example path into the panel
			m_labelWebAppsPathExample.setText( sSpec );
		}

		if( null != m_navigationController )
		{
			// Recomputed on every entry, because exited always re-enables Next and the field may
			// have been left blank.
			m_navigationController.next().setEnabled( isNextPossible() );
		}

		// focus the web apps path field
		m_textFieldWebAppsPath.requestFocus();
		
		return( true );
	}

	/**
	* Called after leaving this panel.
	*/
	public void exited( WizardBeanEvent e )
	{
		// make next available after we leave this wizard page
		if( null != m_navigationController )
		{
			// Later panels use the same Next button, so it is re-enabled here in case this page
			// left it disabled.
			m_navigationController.next().setEnabled( true );
		}
	}

	/**
	 * Called when the "Next" or "Finish" button is pressed.
	 * Used to validate user input.
	 */
	public boolean queryExit(WizardBeanEvent wizardBeanEvent) 
	{
		// for quick error checks
		boolean bValid = true;

		// get user's choice of install location
		String sInstallPath = m_textFieldWebAppsPath.getText().trim();
		// The portal directory is always DEF_PORTAL_DIR; the user only chooses its parent
		// directory.
		String sPortalDir = DEF_PORTAL_DIR;
		String sPort = m_textFieldServerPort.getText().trim();
		// The choice always holds the two protocol items with one selected, so getSelectedItem
		// returns one of them here.
		String sProtocol = m_choiceServerProtocol.getSelectedItem().trim();

		// ensure directories are valid (exist) and create final path
		if( false == validateInput(sProtocol, sPort, sInstallPath, sPortalDir) )
			bValid = false;

		// save results only when we know they are valid
		else if( false == saveInput(sProtocol, sPort, sInstallPath, sPortalDir) )
			bValid = false;

		// return - tell installer if we are ok with the changes so far
		return( bValid );
	}

	/**
	* Validates input from panel.
	*/
	private boolean validateInput( String sProtocol, String sPort, 
		String sInstallPath, String sPortalDir )
	{
		// Becomes false only on a failed check or a declined prompt. A file service exception
		// thrown before any check is caught at the end and leaves it true.
		boolean bValid = true;

		// ensure base directory exists
		try
		{
			FileService fileService = (FileService)getService( "fileService" );
			// Only the first character of the service's separator is used to test the path's last
			// character.
			char sep = fileService.getSeparator().charAt(0);
			// A missing base directory is reported in an OK-only dialog and rejects the page, so
			// the user stays here to correct it.
			if( false == fileService.isDirectory(sInstallPath) )
			{
				bValid = false;
				try
				{
					// check with installer, give user another chance
					String sTitle = resourceBundle.getString(
						S_ERROR_BAD_INSTALL_PATH_TITLE );
					String sMsg = resourceBundle.getString(
						S_ERROR_BAD_INSTALL_PATH ) + sInstallPath;
					String[] sOptions = { resourceBundle.getString( S_OK ) };
					String sDefault = resourceBundle.getString( S_OK );
					getServices().getUserInput(
						sTitle, sMsg, sOptions, sDefault );
				}

				// eat exception, but log error
				catch( ServiceException e )
				{
					logEvent( this, "err", e );
				}
			}  // end if base path doesn't exist
			else	// create final install path
			{
				// just in case user didn't add one
				if( sep != sInstallPath.charAt(sInstallPath.length()-1) )
					sInstallPath += sep;
				// Example: base C:\webapps with separator \ becomes C:\webapps\nps, and a base
				// that already ends in \ gets no second one. The charAt test above needs a
				// non-blank path, which the disabled Next button normally ensures.
				sInstallPath += DEF_PORTAL_DIR;

				//
				// see if the package for this dir already exists
				//
				if( fileService.isDirectory(sInstallPath) )
				{
					try
					{
						// check with installer, give user another chance
						String sTitle = resourceBundle.getString(
							S_QUERY_PREVIOUS_INSTALL_TITLE );
						String sMsg = resourceBundle.getString(
							S_QUERY_PREVIOUS_INSTALL );
						String[] sOptions = {
							resourceBundle.getString( S_YES ),
							resourceBundle.getString( S_NO ) };
						String sDefault = resourceBundle.getString( S_YES );
						// Only a reply equal to the bundle's No text, ignoring case, rejects the
						// page. Yes, the default, or any other reply keeps it valid and goes on to
						// createDirectory.
						String sKey = (String)getServices().getUserInput(
							sTitle, sMsg, sOptions, sDefault );

						// did they say "no"?
						if( resourceBundle.getString(S_NO).equalsIgnoreCase(sKey) )
							bValid = false;
					}

					// eat exception, but log error
					catch( ServiceException e )
					{
						logEvent( this, "err", e );
					}
				}	// end previous install exists

				// create the directory unless the user declined
				if( bValid )
				{
					try
					{
						// Called for a new directory and also after the user agrees to reuse an
						// existing one.
						fileService.createDirectory( sInstallPath );
					}

					catch( ServiceException e )
					{
						// A creation failure rejects the page and tells the user the full path
						// that could not be made.
						bValid = false;
						try
						{
							// check with installer, give user another chance
							String sTitle = resourceBundle.getString(
								S_ERROR_CANT_MK_DIR_TITLE );
							String sMsg = resourceBundle.getString(
								S_ERROR_CANT_MK_DIR ) + sInstallPath;
							String[] sOptions = { resourceBundle.getString( S_OK ) };
							String sDefault = resourceBundle.getString( S_OK );
							getServices().getUserInput(
								sTitle, sMsg, sOptions, sDefault );
						}

						// eat exception, but log error
						catch( ServiceException e2 )
						{
							logEvent( this, "err", e2 );
						}
					}
				}	// end if created new directory
			}	// end else base path is good, create final path
		}

		// eat exception, but log error
		catch( ServiceException e )
		{
			logEvent( this, "err", e );
		}

		// tell installer if we are ok with this
		return( bValid );
	}

	/**
	* Save the input locally where installer can use it to customize
	* that various components. This allows the back and next buttons
	* to retain user input.
	*/
	private boolean saveInput( String sProtocol, String sPort, 
		String sInstallPath, String sPortalDir )
	{
		// Never set to false, so saveInput always returns true and queryExit's result depends only
		// on validateInput.
		boolean bValid = true;

		// save the desired protocol, port, dir in the local properties
		// so changes to text fields don't cause jumps if the session
		// goes back and forward in the wizard
		setWebServerProtocol( sProtocol );
		setWebServerPort( sPort );
		setPortalDir( sPortalDir );

		// save the dir into the product bean property file so the 
		// product packages will get installed in the right place

		// just in case user didn't add one
		String sep = "/";
		try 
		{
			// Falls back to "/" if the file service is unavailable. The path is rebuilt here from
			// the trimmed field text, because the appended copy in validateInput was local to that
			// method.
			sep = ((FileService)getService("fileService")).getSeparator();
		}
		catch (ServiceException e)
		{
			logEvent( this, "wrn", e );
			logEvent( this, "wrn", "Couldn't get separator. Using default" );
		}
		// Tests the whole separator string with endsWith. For example, /usr/webapps becomes
		// /usr/webapps/nps, and /usr/webapps/ gets no second separator.
		if( !sInstallPath.endsWith(sep) )
			sInstallPath += sep;

		// append portal dir
		sInstallPath += sPortalDir;

		// save value so installer knows where to install the package(s)
		try 
		{
			((ProductService )getService("productService")) 
				.setProductBeanProperty("/product.xml",
				getProductReference(), "installLocation", sInstallPath);
		}
		catch( Exception e )
		{
			// Any exception from the product service is only logged; the user is not told, and the
			// page still advances.
			logEvent( this, "err", e );
		}
		return( bValid );
	}

	/**
	* Checks to see if preconditions have been satisfied.
	*/
	private boolean isNextPossible()
	{
		// Needs only a non-blank path; whether the directory exists is left to validateInput when
		// Next is pressed.
		boolean bValid = false;

		// check to see if we can let user continue quickly
		if( 0 < m_textFieldWebAppsPath.getText().trim().length() )
			bValid = true;

		return( bValid );
	}

	/**
	 * Gets the default web apps directory based on the web app server
	 * type and the OS type chosen in the system panel.
	 * @return the default web apps directory.
	 */
	private String getDefaultWebAppsPath()
	{
		String sPath = null;
		try
		{
			_SystemPanel pluginPanel =
				(_SystemPanel)getWizardTree().getBean( "_SystemPanel_beanId" );
			int iOSType = pluginPanel.getOSType();
			int iWASType = pluginPanel.getWebAppServerType();
			// Example: web app server type 1 with OS type 3 gives /usr/jakarta-tomcat/webapps.
			sPath = INSTALL_PATH_DEFAULTS[iWASType][iOSType];
			if( _SystemPanel.GPV_OS_TYPE_NETWARE == iOSType )
			{
				// looks like \\<server addr>\<default path>
				String sWebServerAddr =	((WebServerPanel)
					getWizardTree().getBean("WebServerPanel_beanId")).
					getWebServerAddress();
				// For OS type 1, the relative entry becomes a path under the web server address;
				// for example, address srv and entry sys give \\srv\sys.
				sPath = ( "\\\\" + sWebServerAddr + "\\" + sPath );
			}
		}

		// ignore; return whatever path was found so far
		catch( Exception e )
		{
		}
		// If the table lookup threw, sPath is still null. If only the address lookup threw, the
		// table entry is returned without the prefix.
		return( sPath );
	}

	/*
	 * Gets default web server port.
	 */
	private String getDefPort()
	{
		String sPort = null;

		// assume for HTTP - base decision on web server being used
		int iWSType = ((_SystemPanel)
			getWizardTree().getBean("_SystemPanel_beanId")).getWebServerType();
		// Depends on the choice already being filled, because it reads the current selection. Web
		// server type 5 selects the DEF_TOMCAT_ constants.
		if( m_choiceServerProtocol.getSelectedItem().trim().equals(
			WEB_SERVER_PROTOCOLS[INDEX_HTTP]) )
		{
			if( _SystemPanel.GPV_SERVER_TYPE_TOMCAT == iWSType )
				sPort = DEF_TOMCAT_HTTP_WEB_SERVER_PORT;
			else
				sPort = DEF_HTTP_WEB_SERVER_PORT;
		}
		else	// HTTPS
		{
			if( _SystemPanel.GPV_SERVER_TYPE_TOMCAT == iWSType )
				sPort = DEF_TOMCAT_HTTPS_WEB_SERVER_PORT;
			else
				sPort = DEF_HTTPS_WEB_SERVER_PORT;
		}
		return( sPort );
	}
	/* Section: End overridden functions */

	/* Section: Interface implementations */

	/**
	* Method implementation is an ActionListener.
	* Note: Supports button and menus click events.
	*/
	public void actionPerformed( ActionEvent e )
	{
		// get user's choice
		String sPath = m_textFieldWebAppsPath.getText().trim();

		try
		{
			// use IS API Query feature to let user choose installation dir
			FileService pFileService =
				(FileService)getService( "fileService" );
			// m_frame is the parent recorded in entered and may be null when the UI is not AWT.
			DirectoryBrowser browser =
				new DirectoryBrowser( m_frame, "", pFileService );

			// start at currently selected directory
			if( pFileService.isDirectory(sPath) )
				browser.setInitialDirectory( sPath );

			// run dialog and save results if valid
			browser.run();
			// A null result leaves the field unchanged; any other directory name replaces the
			// field text.
			String sNewDir = browser.dirName();
			if( null != sNewDir )
				m_textFieldWebAppsPath.setText( sNewDir );
		}

		// eat exception, but log error
		catch( ServiceException se )
		{
			logEvent( this, "err", se );
			logEvent( this, "err", "Couldn't run path browser." );
		}
	}

	/**
	* Method implementation is an interface TextListener.
	* Note: Supports text field change event. 
	*/
	public void textValueChanged( TextEvent e )
	{
		// tell installer we are ready to proceed
		if( null != m_navigationController )
		{
			// Runs on every text change, so Next follows the field as the user types.
			m_navigationController.next().setEnabled( isNextPossible() );
		}
	}

	/**
	* Method implementation is an ItemListener.
	* Note: Supports combo box item selected event.
	*/
	public void itemStateChanged( ItemEvent e )
	{
		String sPort = null;

		// base decision on the selected protocol and the web server type
		String sProtocol = m_choiceServerProtocol.getSelectedItem().trim();
		// Uses the same defaults as the initial port, so web server type 5 keeps its own
		// defaults. It also overwrites any port the user typed.
		sPort = getDefPort();

		// update port
		m_textFieldServerPort.setText( sPort );
	}
	/* End Section: Interface implementations */

	/* Section: WizardBean methods needed by InstallShield */
	
	/**
	 * Called in IDE at build time.
	 * @param builder Does the actually building.
	 */
	public void build( WizardBuilderSupport builder ) 
	{
		// call base class
		super.build( builder );

		// add anything else to the build
		try
		{
			// Registers what the panel needs at run time in the built installer: its class, its
			// resource bundle, the file and product services it requests, the browser and AWT
			// wizard packages, and the two panel classes it casts beans to.
			builder.putClass( this.getClass().getName() );
			builder.putResourceBundles( resourceBundle.getBaseBundleName() );
			builder.putRequiredService( "fileService" );
			builder.putRequiredService( "productService" );
			// packages for the directory browser and the AWT wizard UI
			builder.putPackage( "com.installshield.wizardx.ui" );
			builder.putPackage( "com.installshield.wizard.awt" );

			// support classes
			builder.putClass( WebServerPanel.class.getName() );
			builder.putClass( _SystemPanel.class.getName() );
		}

		// eat exception, but log error
		catch( IOException e )
		{
			builder.logEvent( this, "err", e );
		}
	}
	/* End Section: WizardBean methods needed by InstallShield */

}
