/*
 * A setup wizard panel that asks where the portal's web server is reached and where its web
 * applications directory lies, checks the answer on disk, and writes the results into bean
 * properties of "/product.xml". initialize builds the AWT form, filling it with defaults derived
 * from OSType, WASType, WSType and WSAddress already stored on "ProductKeyProductAction_beanId".
 * entered captures the AWT navigation controller and frame, and the text, item and action
 * listeners keep the Next button, the port and the path in step while the user edits. queryExit
 * runs validateInput and then saveInput, passing a one-element array between them so a found
 * WebAccess directory reaches the save step. initialize must run before entered, queryExit or any
 * listener, because they all read the controls it creates.
 */
package com.novell.nps.install.panels;

import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.installshield.wizardx.ui.DirectoryBrowser;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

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
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
* The class <b> ExtendedDestinationPanel </b> is an extension of the
* standard product wizard ExtendedDestinationPanel.  This class collects
* information from the user about the web server.
*   <ul> <li>
* 	 The target web server IP address
*   </li><li>
*    The web server protocol
*   </li><li>
* 	 The web server port
*   </li><li>
* 	 The full path to the web applications directory
*   </li></ul>
*/
public class ExtendedDestinationPanel extends ExtendedWizardPanel
                                      implements ActionListener,
                                                 TextListener,
                                                 ItemListener
{
//----------------------------------------------------------------------//
// Resource constants
//----------------------------------------------------------------------//
  public static final String S_SERVER_PROTOCOL_LABEL         = "S_SERVER_PROTOCOL_LABEL"; 
  /**
   * Bundle keys looked up in resourceBundle; the keys passed with extra arguments (the bad-path,
   * example-path and WebAccess query keys) are resolved through a $L expression by resolveString
   * rather than by getString.
   */
  public static final String S_LABEL_BROWSE                  = "S_LABEL_BROWSE";
  public static final String S_SERVER_PORT_LABEL             = "S_SERVER_PORT_LABEL";
  public static final String S_INSTALL_PATH_LABEL            = "S_INSTALL_PATH_LABEL";
  public static final String S_INSTALL_PATH_EXAMPLE          = "S_INSTALL_PATH_EXAMPLE";
  public static final String S_ERROR_BAD_INSTALL_PATH_TITLE  = "S_ERROR_BAD_INSTALL_PATH_TITLE";
  public static final String SF_ERROR_BAD_INSTALL_PATH       = "SF_ERROR_BAD_INSTALL_PATH";
  /**
   * The constant name says QUERY but the key it looks up is "S_ERROR_PREVIOUS_INSTALL_TITLE", and
   * the next constant likewise maps to "S_ERROR_PREVIOUS_INSTALL"; a bundle must define the ERROR
   * spellings.
   */
  public static final String S_QUERY_PREVIOUS_INSTALL_TITLE  = "S_ERROR_PREVIOUS_INSTALL_TITLE";
  public static final String S_QUERY_PREVIOUS_INSTALL        = "S_ERROR_PREVIOUS_INSTALL";  
  public static final String S_QUERY_WEBACCESS_TITLE         = "S_QUERY_WEBACCESS_TITLE";  
  /**
   * The constant carries an SF_ prefix but the bundle key is "S_QUERY_WEBACCESS"; it is resolved
   * with four arguments in validateInput: WebAccess path, server address, server URL and portal
   * directory.
   */
  public static final String SF_QUERY_WEBACCESS              = "S_QUERY_WEBACCESS";
  public static final String S_WARNING_WEBACCESS_TITLE       = "S_WARNING_WEBACCESS_TITLE";  
  public static final String S_WARNING_WEBACCESS             = "S_WARNING_WEBACCESS";  
  public static final String S_ERROR_CANT_MK_DIR_TITLE       = "S_ERROR_CANT_MK_DIR_TITLE";
  public static final String S_ERROR_CANT_MK_DIR             = "S_ERROR_CANT_MK_DIR";
  
  /**
   * Captions for the option buttons of every dialog raised through getUserInput; answers are
   * matched against the S_NO text, so any response that is not the No caption counts as yes.
   */
  public static final String S_OK                            = "S_OK";
  public static final String S_YES                           = "S_YES";
  public static final String S_NO                            = "S_NO";
  
//----------------------------------------------------------------------//
// Property constants
//----------------------------------------------------------------------//
  public static final String BEAN_ID = "ExtendedDestinationPanel_beanId";
  /**
   * Passed to setDisplayName in the constructor, alongside BEAN_ID, which other panels can use to
   * fetch this bean from the wizard tree.
   */
  private static final String DISPLAY_NAME = "Extended Destination Panel";
  
//---------------------------------------------------------------------------//
// Constants
//---------------------------------------------------------------------------//
  static final String  PROP_PRODUCT_REFERENCE = "productReference";
  /**
   * Product tree property under which saveInput finds the UninstallerArchive whose resource file
   * path it rewrites.
   */
  private static final String ISMPE_PROPERTY_UNINSTALLER = "uninstallerArchive";
  /**
   * Subdirectory name appended to the chosen web apps path; validateInput checks and creates it,
   * and saveInput stores it as PortalDirectory and as the tail of installLocation.
   */
  public static final String  DEF_PORTAL_DIR          = "nps";
  
  
  /**
   * Default ports returned by getDefPort: 80 or 443 by protocol, or "8080" for both protocols when
   * WSType is 5.
   */
  private static final String DEF_HTTP_WEB_SERVER_PORT              = "80";
  private static final String DEF_HTTPS_WEB_SERVER_PORT             = "443";
  private static final String DEF_TOMCAT_HTTP_WEB_SERVER_PORT       = "8080";
  private static final String DEF_TOMCAT_HTTPS_WEB_SERVER_PORT      = "8080";
  
  /**
   * Order matters: "http" at index 0 is the first item added to the Choice, so it is the initial
   * selection that getDefPort reads during initialize.
   */
  private static final String[] WEB_SERVER_PROTOCOLS = {"http", "https"};
   private static final int INDEX_HTTP = 0;
   
   /**
    * Column indexes into INSTALL_PATH_DEFAULTS; only INDEX_NETWARE is compared, in
    * getDefaultWebAppsPath, where column 1 selects the "sys:" style paths that may be converted to
    * UNC form.
    */
   private static final int INDEX_WINDOWS   = 0;
   private static final int INDEX_NETWARE   = 1;
   private static final int INDEX_NFS       = 2;
   
  // Rows are indexed by web application server type, columns by OS type
  private final static String[][] INSTALL_PATH_DEFAULTS = {
       /*  none */  {"", "sys:", "C:\\", "/usr", "/usr"},
       /* Tomcat */ {"", "sys:tomcat/webapps", "C:\\jakarta-tomcat\\webapps", "/usr/local/jakarta-tomcat-3.2.3/webapps",
                     "/usr/jakarta-tomcat-3.2.3/webapps"},
       /* WebSph */ {"", "sys:websphere/appserver/hosts/default_host", "C:\\websphere\\appserver\\hosts\\default_host",
                     "/usr/websphere/appserver/hosts/default_host", "/usr/websphere/appserver/hosts/default_host"},
       /* iPlanet*/ {"", "sys:iPlanet", "C:\\iPlanet", "/usr/iplanet/servers/docs", "/usr/iplanet/servers/docs"},
       /* Tomcat33*/{"", "sys:webapps", "C:\\jakarta-tomcat-3.3\\webapps", "/usr/local/jakarta-tomcat-3.3/webapps",
                     "/usr/jakarta-tomcat-3.3/webapps"},
       /* Tomcat40*/{"", "sys:webapps", "C:\\jakarta-tomcat-4.0\\webapps", "/usr/local/jakarta-tomcat-4.0/webapps",
                     "/usr/jakarta-tomcat-4.0/webapps"},
       /* Weblogic*/{"", "", "C:\\bea\\wlserver6.0\\config\\mydomain\\applications", "", "/usr/wlserver"}
  };
  
//----------------------------------------------------------------------//
// Members
//----------------------------------------------------------------------//
  private transient Choice     m_choiceServerProtocol;
  /**
   * Controls created in initialize and read by queryExit, getDefPort, isNextPossible and the
   * listeners; transient, so they are rebuilt rather than serialized with the bean.
   */
  private transient TextField  m_textFieldServerPort;
  private transient TextField  m_textFieldWebAppsPath;
  private transient Button     m_buttonDirectoryBrowse;
  public transient Label      m_labelWebAppsPathExample;

  /**
   * Set in entered only when the wizard runs an AWTWizardUI; under any other interface both stay
   * null, Next-button updates are skipped and the directory browser gets a null owner frame.
   */
  private transient AWTWizardUI.NavigationController m_navigationController = null;
  private transient Frame m_frame = null;
  
  /**
   * Bean id whose "installLocation" property saveInput sets; defaults to "product" and can be
   * changed through setProductReference.
   */
  private String p_sProductReference   = "product";
  /**
   * Filled only when the user declines to reuse a found WebAccess directory, with the DN read by
   * findPCO, which may itself be null.
   */
  private String p_sWebAccessPCO   = null;
  /**
   * Resource file name of the uninstaller archive as it stood before the first save run.
   */
  private transient String m_strUninstallerResourcesFileName = null;
  //----------------------------------------------------------------------//
// Bundle initialization
//----------------------------------------------------------------------//
  static ResourceBundle resourceBundle =
        ResourceBundle.getBundle((ExtendedDestinationPanel.bundleClass == null ? (ExtendedDestinationPanel.bundleClass = loadClass("com.novell.nps.install.panels.ExtendedDestinationPanelBundle")) : ExtendedDestinationPanel.bundleClass).getName());
  /**
   * Class objects cached by the conditional expressions in the resourceBundle initializer and in
   * build; each is loaded through loadClass on first use and reused afterwards.
   */
  static  Class        webServerPanelClass; 
  static  Class        systemPanelClass; 
  static  Class        jrvUtilitiesClass; 
  static  Class        bundleClass; 
  
//----------------------------------------------------------------------//
// Public methods
//----------------------------------------------------------------------//
  /**
  *  Constructs a new <code>ExtendedDestinationPanel</code> instance with default values for the bean properties.
  */
  public ExtendedDestinationPanel()
  {
    // Strips the package, so for com.novell.nps.install.panels.ExtendedDestinationPanel the basic
    // name is "ExtendedDestinationPanel"; getClass() means a subclass would use its own name.
    String strClassName = getClass().getName();
    String strBasicName = strClassName.substring( 1 + strClassName.lastIndexOf( '.' ));
    
    // set the default display name
    setBeanId(BEAN_ID);
    // Title and description are stored as unresolved $L expressions; with the name above the title
    // becomes "$L(com.novell.nps.install.panels.ExtendedDestinationPanelBundle,
    // ExtendedDestinationPanel_title)".
    setDisplayName(DISPLAY_NAME);
    
    // set the default title and description
    setTitle("$L("+ getClass().getName() +"Bundle, " + strBasicName + "_title)");
    setDescription("$L("+ getClass().getName() +"Bundle, " + strBasicName + "_description)");  
  }
  
  /**
  * Gets the id that identifies the productReference value (The product that will be installed)
  * @return The unique ID identifying the productReference value.
  */
  public String getProductReference()
  {
	return p_sProductReference;
  }
      
  public void setProductReference( String sProductReference )
  {
	this.p_sProductReference = sProductReference;
  }
  
  /**
  * Gets the portal configuration object read from an existing WebAccess installation.
  * @return The portal configuration object DN, or null if none was found.
  */
  public String getWebAccessPCO()
  {
	return p_sWebAccessPCO;
  }
      
  /**
   * Stores the DN found by findPCO; the parameter keeps the name sProductReference but holds a DN.
   */
  public void setWebAccessPCO( String sProductReference )
  {
	this.p_sWebAccessPCO = sProductReference;
  }
//----------------------------------------------------------------------//
// Protected methods
//----------------------------------------------------------------------//

  /**
  * Allows the panel to initialize its visual elements.
  */
  protected void initialize()
  {
    // Let the base panel set up first, since the content pane filled at the end of this method
    // comes from it.
    super.initialize();
    
    // May be null if the product properties can't be read or index outside the defaults table; the
    // path field is then given that null value.
    String     strDefWebAppsPath               = getDefaultWebAppsPath();
    String     strWSAddress                    = "";
    
    // Look for a web server
    // If we find one, use its host name.
    try
    {
       // Reads the address stored on "ProductKeyProductAction_beanId"; any failure, including a
       // non-String value, is logged as a warning and leaves the address empty so the form can
       // still be built.
       strWSAddress = (String)((ProductService)getService( "productService" )).getProductBeanProperty(
             "/product.xml",
             "ProductKeyProductAction_beanId",
             "WSAddress");
    }
    catch ( Exception e )
    {
      logEvent( this, "wrn", e);
      strWSAddress = "";
    }
    
    // create the ui
    Panel panel = new Panel( new GridBagLayout() );
    // One shared constraints object is reused for every row; only gridy, and later gridwidth,
    // change, so each control inherits the fill, insets and weight set here.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets( 0, 5, 0, 5 );
    gbc.weightx = 1.0;
    
    // the web server name/address
    gbc.gridy = 1;
    // Shows the address as a heading such as "websrv:", which leaves a bare ":" when the lookup
    // failed.
    panel.add( new Label( strWSAddress + ":", Label.LEFT ), gbc );
    // add some blank space
    gbc.gridy = 2;
    panel.add( new Label( " " ), gbc );
    
    // the web server protocol
    gbc.gridy = 3;
    Label wsLabel = new Label( resourceBundle.getString( S_SERVER_PROTOCOL_LABEL ), Label.LEFT );
    panel.add(wsLabel, gbc );
    // The Choice must be created and filled before getDefPort is called below, because getDefPort
    // reads its selected item and would otherwise fail on a null or empty control.
    m_choiceServerProtocol = new Choice();
    for( int i=0; i<WEB_SERVER_PROTOCOLS.length; i++ )
    {
      m_choiceServerProtocol.add( WEB_SERVER_PROTOCOLS[i] );
    }
    // This listener resets the port field whenever the protocol changes.
    m_choiceServerProtocol.addItemListener( this );
    panel.add( m_choiceServerProtocol, gbc );
    
    // the web server port
    gbc.gridy = 4;
    panel.add( new Label( resourceBundle.getString( S_SERVER_PORT_LABEL ), Label.LEFT ), gbc );
    m_textFieldServerPort = new TextField( 7 );
    // Initial port depends on WSType as well as the protocol, unlike the later resets made by
    // itemStateChanged.
    m_textFieldServerPort.setText( getDefPort() );
    panel.add( m_textFieldServerPort, gbc );
    
    // add some blank space
    gbc.gridy = 5;
    panel.add( new Label( " " ), gbc);
    
    // the web server directory
    gbc.gridy = 6;
    // REMAINDER lets the directory sub-panel take the rest of the row at full width.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    Panel directoryPanel = new Panel( new BorderLayout(3, 3) );
    directoryPanel.add(  new Label( resourceBundle.getString( S_INSTALL_PATH_LABEL ), Label.LEFT ),
                         BorderLayout.NORTH );
    m_textFieldWebAppsPath = new TextField( 40 );
    // The listener is attached before setText, so filling in the default already fires
    // textValueChanged; the Next button is untouched then because the navigation controller is
    // still null.
    m_textFieldWebAppsPath.addTextListener( this );
    m_textFieldWebAppsPath.setText(strDefWebAppsPath );
    directoryPanel.add( m_textFieldWebAppsPath, BorderLayout.CENTER);
    m_buttonDirectoryBrowse = new Button( resourceBundle.getString( S_LABEL_BROWSE ) );
    m_buttonDirectoryBrowse.addActionListener( this );
    directoryPanel.add( m_buttonDirectoryBrowse, BorderLayout.EAST );
    // Left blank here; entered fills it with the example text each time the panel is shown.
    m_labelWebAppsPathExample = new Label("", Label.RIGHT );
    directoryPanel.add( m_labelWebAppsPathExample, BorderLayout.SOUTH );
    panel.add( directoryPanel, gbc);
    
    // Position controls at north and center. 
    Panel dummy = new Panel( new BorderLayout() );
    // Putting the form in the NORTH slot of a BorderLayout keeps it at its preferred height at the
    // top instead of stretching to fill the content pane.
    dummy.add( panel, BorderLayout.NORTH );
    getContentPane().add( dummy, BorderLayout.CENTER );
  }

  /**
  * This method is called when the wizard enters the panel.
  *
  */
  public boolean entered( WizardBeanEvent event )
  {
    // Only the AWT interface exposes a navigation controller and frame; other interfaces leave
    // both fields null.
    if ( event.getUserInterface() instanceof AWTWizardUI )
    {
      m_navigationController = ((AWTWizardUI)event.getUserInterface()).getNavigationController();
      m_frame = ((AWTWizardUI)event.getUserInterface()).getFrame();
    }
    
    // Recomputed on every entry, so changes made on earlier panels to OSType, WASType or WSAddress
    // are reflected in the example label, though not in the path field set during initialize.
    String strDefWebAppsPath = getDefaultWebAppsPath();
    
    // Set the path example
    if ( null == strDefWebAppsPath )
    {
      // no default... set blank
      m_labelWebAppsPathExample.setText( "" );
    }
    else
    {
      // set to default
      String sInstallPathExample =
            resolveString("$L("
                          + resourceBundle.getClass().getName() + ", "
                          + S_INSTALL_PATH_EXAMPLE + ", "
                          + strDefWebAppsPath + ")"
             );
      
      // The example comes from S_INSTALL_PATH_EXAMPLE formatted with the default path as its
      // argument, via a $L expression naming the loaded bundle's class.
      m_labelWebAppsPathExample.setText( sInstallPathExample );
    }
    // check to see if the next button should be enabled
    if ( null != m_navigationController  )
    {
      // Disables Next when the path field is blank; textValueChanged keeps this in step
      // afterwards.
      m_navigationController.next().setEnabled( isNextPossible() );
    }
    
    // set the initial focus
    m_textFieldWebAppsPath.requestFocus();
    
    // Returning true lets the wizard show this panel.
    return true;
  }
  
  /**
  * This method is called when the wizard exits the panel.
  *
  */
  public void exited( WizardBeanEvent event )
  {
    if ( null != m_navigationController )
    {
      // Re-enables Next on leaving, so a button disabled by this panel's empty path does not stay
      // disabled on the panels that follow.
      m_navigationController.next().setEnabled( true );
    }
  }
  
  /**
  * This method is called before the wizard exits the panel.
  *
  */
  public boolean queryExit( WizardBeanEvent event )
  {
    // Returning false from queryExit keeps the wizard on this panel so the user can correct the
    // input.
    boolean bSuccess = true;
    
    // get the path
    String strWebAppsPath = m_textFieldWebAppsPath.getText().trim();
    // The portal directory is not user editable; the constant is passed through both steps.
    String strPortalDirPath = DEF_PORTAL_DIR;
    String strWebServerPort = m_textFieldServerPort.getText().trim();
    String strWebServerProtocol = m_choiceServerProtocol.getSelectedItem().trim();
    // One-element array used as an out parameter: validateInput stores a found WebAccess directory
    // in it, or null, and saveInput reads it.
    String[] strWebAccessPath = new String[1]; // used to catch the webaccess path from validate and pass it to save
	strWebAccessPath[0] = null; // set to a default to begin with
    
	// validateInput appends the separator and portal directory only to its own copy of the path,
	// so saveInput still receives the trimmed path as typed.
	boolean bOkay = validateInput( strWebServerProtocol, strWebServerPort, strWebAppsPath, strPortalDirPath, strWebAccessPath );
    
    // Short-circuit order means saveInput runs only after validation succeeds; a failed validation
    // never writes product data.
    if ( !bOkay || !saveInput( strWebServerProtocol, strWebServerPort, strWebAppsPath, strPortalDirPath, strWebAccessPath ) )
    {
      bSuccess = false;
    }
    return bSuccess;
  }  
  
//----------------------------------------------------------------------//
// private methods
//----------------------------------------------------------------------//
  /**
  * Validates to ensure that everything needed for installation is correct. If
  * not, return false and inform the user of the problem.
  *
  */
  private boolean validateInput( String strWebServerProtocol, String strWebServerPort, String strWebAppsPath, String strPortalDirPath
    , String[] outWebAccessPath )
  {
    // Starts true and is cleared by any failed check; if the file service itself can't be
    // obtained, the outer catch logs it and the flag is returned unchanged.
    boolean bOkay = true;
    
    try
    {
      // get the fileService
      FileService fileService = (FileService)getService( "fileService" );
      // The first character of the file service separator is used below to decide whether the path
      // already ends in a separator.
      char chSeparator = fileService.getSeparator().charAt(0);
      
      // ensure the specified apps dir exists
      if ( !fileService.isDirectory( strWebAppsPath ) )
      {
        // A path that is not an existing directory fails validation outright after one
        // informational dialog; no directory is created.
        bOkay = false;
        
        // tell the user that the path is bad
        try
        {
          // try to inform the user
          String sTitle = resourceBundle.getString( S_ERROR_BAD_INSTALL_PATH_TITLE );
          String sMessage =
                resolveString("$L("
                              + resourceBundle.getClass().getName() + ", "
                              + SF_ERROR_BAD_INSTALL_PATH + ", "
                              + strWebAppsPath + ")"
                );
          
          Object[] asOptions = {
                                 resourceBundle.getString( S_OK )
                               };
          
          String sDefault = resourceBundle.getString( S_OK );
          
          // Single-button dialog; the choice is not examined because the outcome is already
          // failure.
          Object  objectChosenOption = getServices().getUserInput(sTitle, sMessage, asOptions, sDefault);
        }
        catch( ServiceException ex )
        {
          logEvent( this, "err", ex );
        }
      }
      else
      {
        // look for an existing WebAccess directory under the web apps path
        outWebAccessPath[0] = findWebAccessDirectory(strWebAppsPath);
        
        // A WebAccess subdirectory triggers a yes/no query: No clears the out path and records
        // that installation's PCO, while any other answer keeps the path and shows a follow-up
        // warning.
        if( null!=outWebAccessPath[0])
        {
          // They appear to already have WebAccess installed,
		  // ask the user if they want to use it or create a new portal site
          try
          {
            String strG2UProductBeanProperty = (String)((ProductService)getService( "productService" )).getProductBeanProperty(
              "/product.xml",
              "ProductKeyProductAction_beanId",
              "WSAddress");
            String resolvedWebAccessString = strWebServerProtocol+"://"+strG2UProductBeanProperty+":"+strWebServerPort;
            
            // found
            // we will ask the user what he wants to do
            String sTitle    = resourceBundle.getString( S_QUERY_WEBACCESS_TITLE );
            String sMessage =
                  resolveString("$L("
                                + resourceBundle.getClass().getName() + ", "
                                + SF_QUERY_WEBACCESS + ", "
                                + outWebAccessPath[0] + ", "
                                + strG2UProductBeanProperty + ", "
                                + resolvedWebAccessString + ", "
                                + strPortalDirPath + ")"
                  );
            
            Object[] asOptions = {
                                   resourceBundle.getString( S_YES ),
                                   resourceBundle.getString( S_NO )
                                 };
            String sDefault = resourceBundle.getString( S_YES );
            
            // A null response, for example from a dialog closed without a choice, does not equal
            // the No caption and so takes the keep-WebAccess branch.
            String strResponse = (String)getServices().getUserInput(sTitle, sMessage, asOptions, sDefault);

            if( resourceBundle.getString( S_NO ).equalsIgnoreCase(strResponse) )
            {
              // The PCO is read before the path is cleared, since findPCO needs that directory to
              // locate WEB-INF.
              setWebAccessPCO( findPCO( outWebAccessPath[0] ) );
              // Clearing the out path makes saveInput store an empty webAccessDirectory and skip
              // the PortalConfigObjectPanel update.
              outWebAccessPath[0] = null;
            }
            else
            {
              sTitle = resourceBundle.getString( S_WARNING_WEBACCESS_TITLE );
              sMessage = resourceBundle.getString( S_WARNING_WEBACCESS );
          
              asOptions = new Object[] {
                                         resourceBundle.getString( S_OK )
                                       };
              sDefault = resourceBundle.getString( S_OK );
            
              Object  objectChosenOption = getServices().getUserInput(sTitle, sMessage, asOptions, sDefault);
            }
          }
          catch( ServiceException ex )
          {
            logEvent( this, "err", ex );
          }
        }
        
        // Adds a separator only when one is missing, so both "C:\webapps" and "C:\webapps\" become
        // "C:\webapps\" on a backslash system before "nps" is appended.
        if (chSeparator != strWebAppsPath.charAt(strWebAppsPath.length() -1))
        {
          String sbWebAppsPath = new StringBuffer(strWebAppsPath).append(chSeparator).toString();
          strWebAppsPath = sbWebAppsPath;
        }
      		
      	// The path now names the portal directory itself, for example "C:\webapps\nps".
      	strWebAppsPath = new StringBuffer(strWebAppsPath).append( DEF_PORTAL_DIR ).toString();
        
        // An existing portal directory is treated as a previous installation; answering No fails
        // validation, while any other answer proceeds and reuses the directory.
        if ( fileService.isDirectory( strWebAppsPath ) )
        {
          // the specified directory is a current installation
          
          // inform user
          try
          {
            String sTitle = resourceBundle.getString( S_QUERY_PREVIOUS_INSTALL_TITLE );
            String sMessage = resourceBundle.getString( S_QUERY_PREVIOUS_INSTALL );
            
            Object[] asOptions = {
                                   resourceBundle.getString( S_YES ),
                                   resourceBundle.getString( S_NO )
                                 };
            String sDefault = resourceBundle.getString( S_YES );
            
            String strResponse = (String)getServices().getUserInput(sTitle, sMessage, asOptions, sDefault);

            if( resourceBundle.getString( S_NO ).equalsIgnoreCase(strResponse) )
            {
              bOkay = false;
            }
          }
          catch( ServiceException ex )
          {
            logEvent( this, "err", ex );
          }
        }
        
        // If we should, try to create the full the directory under apps
        if( bOkay )
        {
          // try to create the nps directory in the given directory
          try
          {
            // Runs both for a new directory and for a previous installation the user chose to
            // reuse, so the file service call must tolerate an existing directory.
            fileService.createDirectory( strWebAppsPath );
          }
          catch( ServiceException ex )
          {
            /* we were unable to create the directory */
            bOkay = false;
          
            // tell the user about the error
            try
            {
              String sTitle = resourceBundle.getString( S_ERROR_CANT_MK_DIR_TITLE );
              // The path is concatenated straight after the bundle text, with no formatting or
              // separator between them.
              String sMessage = resourceBundle.getString( S_ERROR_CANT_MK_DIR )+ strWebAppsPath;
          
              Object[] asOptions = {
                                     resourceBundle.getString( S_OK )
                                   };
          
              String sDefault = resourceBundle.getString( S_OK );
            
              Object  objectChosenOption = getServices().getUserInput(sTitle, sMessage, asOptions, sDefault);
            }
            catch( ServiceException e )
            {
              logEvent( this, "err", e );
            }
          }
        }
      }
    }
    catch( ServiceException ex )
    {
      logEvent( this, "err", ex );
    }
    
    // True only when the path exists, the user did not reject a previous installation and the
    // portal directory could be created.
    return bOkay;
  }
  
  /**
  * saves the data to the product.xml file and handles any other error checking or data needed.
  *
  */
  private boolean saveInput( String strWebServerProtocol, String strWebServerPort, String strWebAppsPath, String strPortalDirPath
	, String[] strWebAccessPath )
  {
    // Never cleared below: every failure is caught and logged, so saveInput always returns true
    // and only validateInput can block leaving the panel.
    boolean bOkay = true;
    // Fallback used when the file service can't supply its separator.
    String strSeparator = "/";
    
    // get the apps directory seperator
    try
    {
      strSeparator = ((FileService)getService( "fileService" )).getSeparator();
    }
    catch ( ServiceException e )
    {
      // we were unable to get the separator, fall back to a forward slash
      logEvent( this, "wrn", e );
      logEvent( this, "wrn", "Couldn't get separator. Using default" );
    }
    
    // concat the seperator to the the end of the directory
    if( !strWebAppsPath.endsWith(strSeparator) )
    {
      // Same trailing-separator rule as in validateInput, applied to the unmodified path passed in
      // from queryExit.
      StringBuffer strBufWebAppsPath = new StringBuffer(strWebAppsPath);
      strBufWebAppsPath.append( strSeparator );
      strWebAppsPath = strBufWebAppsPath.toString();
    }
    
    // final install dir, used for the uninstaller   
    StringBuffer strBufInstallDir = new StringBuffer(strWebAppsPath);
    // For "C:\webapps" with separator "\" this yields "C:\webapps\nps", the value stored as
    // installLocation.
    strBufInstallDir.append( strPortalDirPath );
    String  strInstallDir = strBufInstallDir.toString();
    
    // Update web server attributes in the product data
    try
    {
      // Every property below lives in "/product.xml"; all except installLocation go to
      // "ProductKeyProductAction_beanId".
      ProductService productService = (ProductService)getService( "productService" );

      // We must get attributes out, then put them back in
      Object objWebAddr = productService.getProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WSAddress"
                                              );
      
      Object objOsType   = productService.getProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "OSType"
                                              );
      Object objWebSvrType   = productService.getProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WSType"
                                              );                                            
      Object objWASType   = productService.getProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WASType"
                                              );                                            
      
      
      /**************************************
       *** write the data back to iShield ***
       **************************************/
      
      // main install dir
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              getProductReference(),
                                              "installLocation",
                                              strInstallDir
                                           );
                                           
      // web server info
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WSAddress",
                                              objWebAddr
                                           );                                           
      // The four values read above are written back unchanged; any exception along the way jumps
      // to the single catch, leaving the later properties unwritten.
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "OSType",
                                              objOsType
                                           );
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WSType",
                                              objWebSvrType
                                           );                                           
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WASType",
                                              objWASType
                                           );                                           

      // Port and protocol are stored as the trimmed text from the form, without any numeric check.
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WSPort",
                                              strWebServerPort
                                           );                                           
      productService.setProductBeanProperty(
                                              "/product.xml",
                                              "ProductKeyProductAction_beanId",
                                              "WSProtocol",
                                              strWebServerProtocol
                                           );                                           
                                           
      // portal info
      productService.setProductBeanProperty(
                                            "/product.xml",
                                            "ProductKeyProductAction_beanId",
                                            "PortalDirectory",
                                            strPortalDirPath
                                           );


	  // Set only when the user kept an existing WebAccess installation in validateInput.
	  if (strWebAccessPath!=null && strWebAccessPath[0]!=null)
	  {
      // webaccess info
      productService.setProductBeanProperty(
                                            "/product.xml",
                                            "ProductKeyProductAction_beanId",
                                            "webAccessDirectory",
                                            strWebAccessPath[0]
                                           );
                                           
	  // Assumes the wizard tree holds a PortalConfigObjectPanel under this id; status 1 is set
	  // only here, after webAccessDirectory has been written.
	  PortalConfigObjectPanel pcop = (PortalConfigObjectPanel)getWizardTree().getBean("PortalConfigObjectPanel_beanId");
	  pcop.setPCOStatus(1);
	  }
	  else
	  {
      // Writes an empty string rather than leaving any earlier value, so going back and answering
      // differently does not leave a stale directory.
      productService.setProductBeanProperty(
                                            "/product.xml",
                                            "ProductKeyProductAction_beanId",
                                            "webAccessDirectory",
                                            ""
                                           );
	  }
                                           
      // fix the uninstaller
      
      // set the resourceFileName field to the full path of the uninstaller archive
      UninstallerArchive uninstallerArchive =
            (UninstallerArchive)productService.getProductTreeProperty(
                                                                       "/product.xml",
                                                                       ISMPE_PROPERTY_UNINSTALLER
                                                                     );
      
      // The install directory is read back through ProductKeyProductAction after installLocation
      // was set above, so it can reflect the path just stored.
      String strProductDir = ProductKeyProductAction.getInstallDirectory( productService );
      
      // Joins product directory, archive install location and the original resource file name with
      // the separator; the original name is kept from the first save run.
      if ( null == m_strUninstallerResourcesFileName )
      {
        m_strUninstallerResourcesFileName = uninstallerArchive.getResourcesFileName();
      }
      uninstallerArchive.setResourcesFileName( strProductDir + strSeparator +
                                               uninstallerArchive.getInstallLocation() + strSeparator +
                                               m_strUninstallerResourcesFileName
                                             );
    }
    catch ( Exception e )
    {
      // Logged only; the panel still exits because the return value stays true.
      logEvent( this, "err", e );
    }
    
    return bOkay;
  }

  /**
   * Looks for a child named "WebAccess" directly under the given directory using java.io.File
   * rather than the wizard file service.
   */
  private String findWebAccessDirectory(String rootDirectory)
  {
    String results = null;
    
    File index = new File(rootDirectory, "WebAccess");
    if (index.isDirectory()) 
    {
     			// Absolute path of the WebAccess directory; null is returned whenever it is absent
     			// or is not a directory.
     			results = index.getAbsolutePath();
    }
    
    return results;
  }

  /**
   * Returns the value of "System.PortalConfigurationObjectDN" from
   * WEB-INF/PortalServlet.properties under the given WebAccess directory, or null.
   */
  private String findPCO(String rootDirectory)
  {
    String pco = null;
    
	try
	{
      String strSeparator = "/";
      
      // get the apps directory seperator
      try
      {
        // The separator joins rootDirectory and "WEB-INF"; the properties file name is then added
        // by the File constructor.
        strSeparator = ((FileService)getService( "fileService" )).getSeparator();
      }
      catch ( ServiceException e )
      {
        // we were unable to get the separator, fall back to a forward slash
        strSeparator = "/";
        logEvent( this, "wrn", e );
        logEvent( this, "wrn", "Couldn't find fileSystem for separator char.  Using Default" );
      }

      // With root "C:\webapps\WebAccess" and separator "\" this names
      // "C:\webapps\WebAccess\WEB-INF\PortalServlet.properties".
      File pcoPro = new File(rootDirectory+strSeparator+"WEB-INF", "PortalServlet.properties");
      Properties pcoDat = new Properties();
      // A missing file makes this throw, which the outer catch turns into a null result.
      FileInputStream inPut = new FileInputStream(pcoPro);
      pcoDat.load(inPut);
      // Null when the file lacks the key; Properties.getProperty returns null in that case.
      pco = pcoDat.getProperty("System.PortalConfigurationObjectDN");
      inPut.close();
    }
	catch(Exception e)
	{
      // a missing or unreadable properties file leaves the PCO unset
	}

    return pco;
  }
  
  /**
  * Deteremines if the next button within the wizard should be enabled.
  *
  */
  private boolean isNextPossible()
  {
    // check that a web server directory is specified
    String strWebAppsPath = m_textFieldWebAppsPath.getText().trim();
    
    // Whitespace-only input counts as empty, matching the trim applied in queryExit.
    if( 0 < strWebAppsPath.length() )
    {
      return true;
    }
    
    return false;
  }
  
  /**
  * Returns the default web apps path base on defaults.
  *
  * This will take into account OS type and web application server type.
  *
  * @return The bases an Apps dir that is the default for this user
  */
  private String getDefaultWebAppsPath()
  {
    // Stays null when any lookup below fails, which entered shows as a blank example.
    String strReturn = null;
    
    try
    {
      // Get the web server data
      ProductService productService = (ProductService)getService( "productService" );

      // The casts assume both properties are stored as Integer; a missing or differently typed
      // value throws and leaves the result null.
      int nOsType     = ((Integer)productService.getProductBeanProperty(
                                                     "/product.xml",
                                                     "ProductKeyProductAction_beanId",
                                                     "OSType"
                                                    )
        ).intValue();
        
        
      int nWebAppSvrType     = ((Integer)productService.getProductBeanProperty(
                                                     "/product.xml",
                                                     "ProductKeyProductAction_beanId",
                                                     "WASType"
                                                    )
        ).intValue();
      
      // Rows follow WASType and columns OSType, so WASType 1 with OSType 2 gives
      // "C:\jakarta-tomcat\webapps"; an index outside 0..6 or 0..4 throws and is swallowed below.
      strReturn = INSTALL_PATH_DEFAULTS[nWebAppSvrType][nOsType];
      
      // Only the NetWare column is converted, and only when the installer itself runs on Windows,
      // so a "sys:" path becomes reachable through the server named by WSAddress.
      if ( INDEX_NETWARE == nOsType )
      {
        String sWSAddress = (String)productService.getProductBeanProperty(
            "/product.xml",
            "ProductKeyProductAction_beanId",
            "WSAddress"
        );

        // get servername for UNC conversion
        if ( JRVUtilities.isWindows() )
        {
          // We are running on Windows.
          // Convert NetWare style path to UNC style
		  strReturn = JRVUtilities.NetWaretoUNC( strReturn, sWSAddress );
        }
      }
    }
    catch (  Exception ex )
    {
      // we don't mind if it doesn't work, the user can still type in a path
    }
    
    // Either a path from the table, its UNC conversion, or null.
    return (strReturn);
  }
  
  /**
  * Returns the default port for the web server base on defaults.
  *
  * This will take into account the web server protocol and web server type.
  *
  * @return The bases port that is the default for this user
  */
  private String getDefPort()
  {
    String strReturn = null;
    
    // WSType 0 is the fallback when the property can't be read, which selects the plain 80 or 443
    // default.
    int nWebSvrType = 0; // catch this so later we know what it is.
    
    try
    {
      nWebSvrType = ((Integer)((ProductService)getService( "productService" )).getProductBeanProperty(
                                                     "/product.xml",
                                                     "ProductKeyProductAction_beanId",
                                                     "WSType"
                                                    )
                          ).intValue();
    }
    catch (  Exception ex )
    {
      // fall back to the default ports, the user can still type in a port
      logEvent( this, "wrn", ex );
      nWebSvrType = 0;
    }
    
    // Reads the Choice's current selection, so the control must already exist and hold at least
    // one item.
    if ( m_choiceServerProtocol.getSelectedItem().trim().equals(WEB_SERVER_PROTOCOLS[INDEX_HTTP]) )
    {
      // Accessable HTTP
      if ( _SystemPanel.GPV_SERVER_TYPE_TOMCAT == nWebSvrType )
      {
        // WSType 5 gives "8080" for both protocols, since the HTTP and HTTPS Tomcat constants hold
        // the same value.
        strReturn = DEF_TOMCAT_HTTP_WEB_SERVER_PORT;
      }
      else
      {
        strReturn = DEF_HTTP_WEB_SERVER_PORT;
      }
    }
    else
    {
      // Accessable HTTPS
      if ( _SystemPanel.GPV_SERVER_TYPE_TOMCAT == nWebSvrType )
      {
        strReturn = DEF_TOMCAT_HTTPS_WEB_SERVER_PORT;
      }
      else
      {
        strReturn = DEF_HTTPS_WEB_SERVER_PORT;
      }
    }
    
    return (strReturn);
  }
//----------------------------------------------------------------------//
// Event handler methods
//----------------------------------------------------------------------//
  /**
  * Gets called when the Browse button is pressed.
  * Presents a browse dialog to get the web applications directory.
  *
  * @param actionEvent The event is not utilized.
  */
  public void actionPerformed(ActionEvent actionEvent)
  {
    // present the directory browser dialog
    
    String strDirectory = m_textFieldWebAppsPath.getText().trim();
    // The path is trimmed before being offered as the browser's start directory.
    FileService fs = null;
    
    try
    {
      fs = (FileService)getService( "fileService" );
      
      // m_frame is null unless entered ran under an AWTWizardUI.
      DirectoryBrowser directoryBrowser = new DirectoryBrowser( m_frame, "", fs );
      
      //set the initial directory if one already exists
      if ( fs.isDirectory( strDirectory ) )
      {
        // A start directory is set only when the typed path exists; otherwise the browser opens at
        // its own default.
        directoryBrowser.setInitialDirectory( strDirectory );
      }
      
      // run is expected to block until the dialog closes, since dirName is read right after.
      directoryBrowser.run();
      String sDirectory = directoryBrowser.dirName();
      
      // if the user choose a directory other than null, then set the variable
      if ( null != sDirectory )
      {
        // Setting the text fires textValueChanged, which updates the Next button.
        m_textFieldWebAppsPath.setText( sDirectory );
      }
    }
    catch( ServiceException ex )
    {
      // Failure to get the file service is logged twice, the exception and a plain message; the
      // field keeps its text.
      logEvent( this, "err", ex );
      logEvent( this, "err", "Couldn't run path browser." );
    }
  }
  
  /**
  * Gets called when the web server path text field in the panel is changed.
  *
  * @param textEvent The event is not utilized.
  */
  public void textValueChanged(TextEvent textEvent)
  {
    // Null until entered runs under AWT, so edits made during initialize or under other interfaces
    // do nothing here.
    if ( null != m_navigationController )
    {
      m_navigationController.next().setEnabled( isNextPossible() );
    }
  }
  
  /**
  * Gets called when the protocol choice box is changed.
  * Presents the new port that should be used
  *
  * @param itemEvent The event is not utilized.
  */
  public void itemStateChanged(ItemEvent itemEvent)
  {
    // Reset to the protocol's default port by the same WSType rule as the initial port,
    // overwriting any typed port.
    m_textFieldServerPort.setText( getDefPort() );
  }
  
  /**
  * This method is called by the wizard builder in order to construct as bean.
  *
  * @param builder The builder interface used to construct the panel.
  */
  public void build(WizardBuilderSupport builder)
  {
    // Base panel contributions go in first; the calls below add what this panel needs at run time.
    super.build( builder );

    try
    {
      
      // Add the Code that corresponds to this Class
      builder.putClass( getClass().getName() );
      
      // Add this class' base and supporting resource bundles
      builder.putResourceBundles( resourceBundle.getBaseBundleName() );
      
      // Add all packages that implement the supporting services
      builder.putRequiredService( "fileService" );
      // Both services are obtained by name through getService elsewhere in this class, so they
      // must be declared here.
      builder.putRequiredService( "productService" );
      builder.putPackage( "com.installshield.wizardx.ui" );
      builder.putPackage( "com.installshield.wizard.awt" );
      
      // Add the classes that Bean uses
      builder.putClass( (webServerPanelClass == null ? (webServerPanelClass = loadClass("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName()           );
      // The three Class references are resolved through the cached static fields, loading each on
      // first use.
      builder.putClass( (systemPanelClass == null ? (systemPanelClass = loadClass("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName()                      );
      builder.putClass( (jrvUtilitiesClass == null ? (jrvUtilitiesClass = loadClass("com.novell.nps.install.common.JRVUtilities")) : jrvUtilitiesClass).getName()        );
      
    }
    catch ( IOException e )
    {
      // Log the exception
      builder.logEvent( this, "err", e );
    }
  }

   /**
    * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError, an Error, which lets
    * the static bundle initializer and build use it without catching a checked exception.
    */
   static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // Only the message of the original exception is carried over; the cause itself is not
         // attached.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
