/*
 * Provides the installer wizard panel that collects the distinguished name (DN) and password seed
 * of a portal configuration object, checks them against the LDAP directory, and records the
 * outcome for later install steps. initialize builds two text fields, and their text listener
 * keeps the Next button enabled only while both fields hold non-blank text. When the user tries to
 * leave the panel, queryExit calls validateInput, which logs in with the admin account taken from
 * the LDAP panel. It then checks the DN's context, WebAccess use, password and version, and asks
 * whether to upgrade or attach. Only if that passes does saveInput store the DN, the password and
 * the chosen status as bean properties.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.actions.ReadGadgetsAction;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class PortalConfigObjectPanel extends ExtendedWizardPanel implements TextListener {
  
  /**
   * Keys into PortalConfigObjectPanelBundle. S_ keys hold plain text, while SF_ keys hold
   * MessageFormat patterns whose {0} is filled with the entered DN or its context.
   */
  public static final String S_LABEL_PCO_DN                    = "S_LABEL_PCO_DN";
  public static final String S_LABEL_PCO_DN_EXAMPLE            = "S_LABEL_PCO_DN_EXAMPLE";
  public static final String S_LABEL_PCO_PASSWORD              = "S_LABEL_PCO_PASSWORD";
  public static final String S_QUERY_UPGRADE_EXISTING_PCO_TITLE= "S_QUERY_UPGRADE_EXISTING_PCO_TITLE";
  public static final String SF_QUERY_UPGRADE_EXISTING_PCO     = "SF_QUERY_UPGRADE_EXISTING_PCO";
  public static final String S_QUERY_USE_EXISTING_PCO_TITLE    = "S_QUERY_USE_EXISTING_PCO_TITLE";
  public static final String SF_QUERY_USE_GREATER_EXISTING_PCO = "SF_QUERY_USE_GREATER_EXISTING_PCO";
  public static final String SF_QUERY_USE_EXISTING_PCO         = "SF_QUERY_USE_EXISTING_PCO";
  public static final String S_ERROR_LOGIN_TITLE               = "S_ERROR_LOGIN_TITLE";
  public static final String S_ERROR_LOGIN                     = "S_ERROR_LOGIN";
  public static final String S_ERROR_LOGOUT_TITLE              = "S_ERROR_LOGOUT_TITLE";
  public static final String S_ERROR_LOGOUT                    = "S_ERROR_LOGOUT";
  public static final String S_ERROR_BLANK_PCO_TITLE           = "S_ERROR_BLANK_PCO_TITLE";
  public static final String S_ERROR_BLANK_PCO                 = "S_ERROR_BLANK_PCO";
  public static final String S_ERROR_BAD_PCO_CONTEXT_TITLE     = "S_ERROR_BAD_PCO_CONTEXT_TITLE";
  public static final String SF_ERROR_BAD_PCO_CONTEXT          = "SF_ERROR_BAD_PCO_CONTEXT";
  public static final String S_ERROR_BAD_PCO_FORMAT_TITLE      = "S_ERROR_BAD_PCO_FORMAT_TITLE";
  public static final String S_ERROR_BAD_PCO_FORMAT            = "S_ERROR_BAD_PCO_FORMAT";
  public static final String S_ERROR_WEBACCESS_PCO_TITLE       = "S_ERROR_WEBACCESS_PCO_TITLE";
  public static final String SF_ERROR_WEBACCESS_PCO            = "SF_ERROR_WEBACCESS_PCO";
  public static final String S_ERROR_BAD_PCO_PASSWORD_TITLE    = "S_ERROR_BAD_PCO_PASSWORD_TITLE";
  public static final String S_ERROR_BAD_PCO_PASSWORD          = "S_ERROR_BAD_PCO_PASSWORD";
  public static final String S_OK                              = "S_OK";
  public static final String S_YES                             = "S_YES";
  public static final String S_NO                              = "S_NO";
  
  public static final String BEAN_ID                           = "PortalConfigObjectPanel_beanId";
  
  /** Bean Property Object attributes (fields) */
  public static final String PROP_PCO_STATUS = "pcoStatus";
  
  /**
   * Values of pcoStatus. NEW stays when no existing object was found or the user accepted neither
   * prompt path; UPGRADE is set when the user answers Yes to the upgrade prompt; ATTACH is set
   * when the user answers Yes to the use-existing prompt.
   */
  public static final int    GPV_PCO_NEW        = 0;
  public static final int    GPV_PCO_UPGRADE    = 1;
  public static final int    GPV_PCO_ATTACH     = 2;
  
  public static final String ATTR_USER_PASSWORD = "userPassword";
  public static final String ATTR_SURNAME       = "sn";
  
  private static final char PASSWORD_ECHO_CHAR    = '*';
  
  /**
   * These fields are transient, so the widgets, the working status and the navigation controller
   * are not kept when the bean is serialized; only p_iPCOStatus is kept.
   */
  private transient TextField              m_textFieldPCODN          = null;
  private transient TextField              m_textFieldPCOPassword    = null;
  /**
   * Working status. queryExit resets it to NEW and validateInput may change it; saveInput then
   * copies it into the pcoStatus property.
   */
  private transient int                    m_iPCOStatus              = GPV_PCO_NEW;
  /**
   * Set in entered only when the wizard runs under the AWT UI. It stays null otherwise, and every
   * Next-button update is then skipped.
   */
  private transient AWTWizardUI.NavigationController m_navigationController = null;
  /**
   * Backing field of the pcoStatus bean property read by other install steps. It changes only
   * through setPCOStatus.
   */
  private int                              p_iPCOStatus              = GPV_PCO_NEW;
  
  /**
   * Resolves the bundle class once through loadClass and caches it in bundleClass. A missing
   * bundle class therefore surfaces as NoClassDefFoundError while this class is initialized.
   */
  static ResourceBundle resourceBundle = ResourceBundle.getBundle( ( PortalConfigObjectPanel.bundleClass == null ?
    ( PortalConfigObjectPanel.bundleClass = loadClass( "com.novell.nps.install.panels.PortalConfigObjectPanelBundle" ) )
    : PortalConfigObjectPanel.bundleClass
  ).getName() );
  
  private static final String DISPLAY_NAME = "Portal Config Object Panel";
  
  public PortalConfigObjectPanel () {
    super();
    String className  = getClass().getName();
    // Takes the simple class name, e.g. "PortalConfigObjectPanel" from the fully qualified name,
    // to build the bundle keys below.
    String lastItem   = className.substring( className.lastIndexOf( '.' ) + 1 );
    
    setBeanId( BEAN_ID );
    setDisplayName( DISPLAY_NAME );
    // The wizard resolves each $L(bundle, key) expression at display time. For this class it looks
    // up PortalConfigObjectPanel_title and PortalConfigObjectPanel_description in
    // PortalConfigObjectPanelBundle, the two non-constant keys defined there.
    setTitle( "$L(" + getClass().getName() + "Bundle, " + lastItem + "_title)" );
    setDescription( "$L(" + getClass().getName() + "Bundle, " + lastItem + "_description)" );
    
  }
  
  // Setter for the PCO status bean property
  public void setPCOStatus( int p_iPCOStatus ) {
    this.p_iPCOStatus = p_iPCOStatus;
  }
  
  // Getter for the PCO status bean property
  public int getPCOStatus() {
    return p_iPCOStatus;
  }
  
  /**
   * Builds the panel body once. Both fields register this panel as their text listener, so every
   * keystroke reaches textValueChanged.
   */
  protected void initialize() {
    super.initialize();
    Panel panLayout       = new Panel( new GridBagLayout() );
    GridBagConstraints gc = new GridBagConstraints();
    
    gc.insets     = new Insets( 0, 5, 0, 5 );
    gc.weightx    = 1;
    gc.fill       = gc.BOTH;
    gc.gridwidth  = gc.REMAINDER;
    // Each row spans the full width because of REMAINDER and stacks by gridy from 1 to 5: DN
    // label, DN field, example label, password label, password field.
    gc.gridy      = 1;
    panLayout.add( new Label( resourceBundle.getString( S_LABEL_PCO_DN ), Label.LEFT ), gc );
    gc.gridy      = 2;
    m_textFieldPCODN = new TextField( 35 );
    m_textFieldPCODN.addTextListener( this );
    panLayout.add( m_textFieldPCODN, gc );
    gc.gridy      = 3;
    panLayout.add( new Label( resourceBundle.getString( S_LABEL_PCO_DN_EXAMPLE ), Label.RIGHT ),  gc );
    gc.gridy      = 4;
    panLayout.add( new Label( resourceBundle.getString( S_LABEL_PCO_PASSWORD ), Label.LEFT ),  gc );
    gc.gridy      = 5;
    m_textFieldPCOPassword  = new TextField( 35 );
    m_textFieldPCOPassword.setEchoChar( PASSWORD_ECHO_CHAR );
    m_textFieldPCOPassword.addTextListener( this );
    panLayout.add( m_textFieldPCOPassword, gc );
    
    // Layout panels
    Panel panContentPane  = new Panel( new BorderLayout() );
    // Placing the grid in NORTH of a BorderLayout keeps the rows at their preferred height at the
    // top, instead of stretching them over the whole content pane.
    panContentPane.add( panLayout, BorderLayout.NORTH );
    
    getContentPane().add( panContentPane, BorderLayout.CENTER );
  }
  
  /**
   * Runs each time the panel is shown. It always returns true, so entry is never refused.
   */
  public boolean entered( WizardBeanEvent evt ) {
    
    if ( evt.getUserInterface() instanceof AWTWizardUI ) {
      m_navigationController  =
        ((AWTWizardUI)evt.getUserInterface()).getNavigationController();
    }
    
    boolean bRCode  = true;
    
    if ( null != m_navigationController ) {
      // Syncs Next with any text already in the fields, e.g. when the user returns to this panel.
      m_navigationController.next().setEnabled( isNextPossible() );
    }
    
    m_textFieldPCODN.requestFocus();
    
    return bRCode;
  }
  
  /**
   * Returning false keeps the wizard on this panel. The DN is trimmed before checking, but the
   * password is passed as typed.
   */
  public boolean queryExit( WizardBeanEvent evt ) {
    boolean bRCode            = true;
    String pcoDN              = m_textFieldPCODN.getText().trim();
    String pcoPassword        = m_textFieldPCOPassword.getText();
    
    // Resets the status so that a choice made on an earlier exit attempt cannot carry over into
    // this one.
    m_iPCOStatus              = GPV_PCO_NEW;
    
    // Short-circuit order matters: saveInput runs, and properties are written, only after
    // validateInput succeeds.
    if ( !validateInput( pcoDN, pcoPassword ) ||
         !saveInput( pcoDN, pcoPassword ) ) {
      bRCode  = false;
    }
    
    return bRCode;
  }
  
  /**
   * Re-evaluates Next after leaving, using the same rule as entered and textValueChanged.
   */
  public void exited( WizardBeanEvent evt ) {
    
    if ( null != m_navigationController ) {
      m_navigationController.next().setEnabled( isNextPossible() );
    }
    
  }
  
  /**
   * Returns true only if every check passes. Each failure path sets the result to false and shows
   * an OK dialog, and a Yes/No prompt decides the result for an existing object. A
   * ServiceException from a dialog is logged, and one from a Yes/No prompt fails the result.
   */
  private boolean validateInput( String p_pcoDN, String p_pcoPassword ) {
    boolean bRCode  = true;
    
    // Blank check. Because queryExit trims the DN first, a DN made only of spaces counts as empty
    // here.
    if ( (null == p_pcoDN) || (0 == p_pcoDN.length()) ||
         (null == p_pcoPassword) || (0 == p_pcoPassword.length()) ) {
      bRCode  = false;
      
      try {
        String strTitle = resourceBundle.getString( S_ERROR_BLANK_PCO_TITLE );
        String strMsg   = resourceBundle.getString( S_ERROR_BLANK_PCO );
        Object[] buttons  = { resourceBundle.getString( S_OK ) };
        String defaultId  = resourceBundle.getString( S_OK );
        getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
        
      } catch ( ServiceException e ) {
        logEvent(this, "err", e);
      }
      
    }
    
    // Authenticate and get the Portal Configuration Object
    if ( bRCode ) {
      PortalConnection ldapConn;
      
      try {
        // authenticate and login as the directory admin
        ProductService  productService  =
          (ProductService)getService( "productService" );
        // Connection settings come from ProductKeyProductAction properties in /product.xml.
        // InstallSSL must be a Boolean there, or the cast fails into the generic catch below.
        String ldapServer = (String)productService.getProductBeanProperty(
          "/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory" );
        String ldapPort = (String)productService.getProductBeanProperty(
          "/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort" );
        boolean installSSL = ((Boolean)productService.getProductBeanProperty(
          "/product.xml", "ProductKeyProductAction_beanId", "InstallSSL" )).booleanValue();
        // Joins server and port, e.g. "server" and "389" become "server:389".
        String ldapHost = ldapServer + ":" + ldapPort;
        // Admin credentials are the values entered on the LDAP panel, read through $W resolution
        // of its bean properties.
        String adminDN = resolveString( "$W(LDAPPanel_beanId.adminDN)" );
        String adminPassword = resolveString( "$W(LDAPPanel_beanId.adminPassword)" );
        ldapConn = new PortalConnection( ldapHost, adminDN, adminPassword, installSSL );
        // A LoginException here skips all checks and shows the critical login dialog.
        ldapConn.login();
        
        
        // Get the Portal Configuration Object
        String ctx  = "";
        // The context is everything after the first comma. For "cn=Portal,ou=Dept,o=Org" the comma
        // is at index 9, so ctx is "ou=Dept,o=Org". With no comma, indexOf gives -1, pos becomes
        // 0, and ctx is the whole DN.
        int pos     = p_pcoDN.indexOf( ',' );
        ctx         = p_pcoDN.substring( ++pos );
        
        // Empty only when the first comma is the DN's last character, e.g. "cn=Portal,". That case
        // gets the bad-format dialog.
        if ( (null != ctx) && (0 < ctx.length()) ) {
          
          //get object to make sure context is valid
          try {
            // Used only as an existence check. Any exception from here or from the outer code of
            // this block leads to the bad-context dialog with ctx as {0}.
            ldapConn.getObjectType( ctx );
            
            // validate link to portal object
            String guidPco = null;
            try {
              
              // Get the GUID
              guidPco = ldapConn.getObjectGUID( p_pcoDN );
              
              // Get the WebAccess PCO
              ExtendedDestinationPanel destPanel =
                (ExtendedDestinationPanel)getWizardTree().getBean( "ExtendedDestinationPanel_beanId" );
              // The DN already claimed by WebAccess on the destination panel. A null value
              // disables this check.
              String strWebAccessPCO = destPanel.getWebAccessPCO();
              String strPCODN = p_pcoDN;
              
              // Normalizing DNs
              try {
                // If normalizing fails, the DN as typed is compared instead, and only a warning is
                // logged.
                strPCODN    = ldapConn.normalizeObjectDN( strPCODN );
              } catch ( Exception e ) {
                logEvent(this, "wrn", e);
                logEvent(this, "wrn", "Error normalizing DNs" );
              }
              
              // Case-insensitive match against the normalized DN. A match rejects the DN with an
              // error naming it as typed.
              if ( (null != strWebAccessPCO) && (strWebAccessPCO.equalsIgnoreCase( strPCODN )) ) {
                bRCode  = false;
                
                try {
                  String strTitle = resourceBundle.getString( S_ERROR_WEBACCESS_PCO_TITLE );
                  Object[] arrParms = { p_pcoDN };
                  String strMsg   =
                    MessageFormat.format( resourceBundle.getString( SF_ERROR_WEBACCESS_PCO ), arrParms );
                  Object[] buttons  = { resourceBundle.getString( S_OK ) };
                  String defaultId  = resourceBundle.getString( S_OK );
                  getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
                  
                } catch ( ServiceException ex ) {
                  logEvent(this, "err", ex);
                }
                
              }
              
              // The GUID read above is passed along with the DN and password, and verifyPassword's
              // answer becomes the result.
              if ( bRCode ) {
                // Verify password
                bRCode  = ldapConn.verifyPassword( p_pcoDN, p_pcoPassword, guidPco );
                
                if ( bRCode ) {
                  // Do version checking
                  // The object's bhVersion attribute is compared with
                  // NPSVersion.getPortalVersion() number by number; e.g. "1.10" is newer than "1.9".
                  String pcoVersion  = ldapConn.readStringAttribute( p_pcoDN, "bhVersion" );
                  
                  // Compare versions
                  int comparison = NPSVersion.getPortalVersion().compareTo( pcoVersion );
                  
                  // A negative comparison, where the object's version is older than the
                  // portal version, shows the upgrade prompt.
                  if ( comparison < 0 ) {
                    // Upgrade portal object?
                    bRCode  = false;
                    try {
                      
                      String strTitle = resourceBundle.getString( S_QUERY_UPGRADE_EXISTING_PCO_TITLE );
                      Object[] arrParms = { p_pcoDN };
                      String strMsg   =
                        MessageFormat.format( resourceBundle.getString( SF_QUERY_UPGRADE_EXISTING_PCO ), arrParms );
                      Object[]  arrButtons  =
                        { resourceBundle.getString( S_YES ), resourceBundle.getString( S_NO ) };
                      String    defaultId  = resourceBundle.getString( S_YES );
                      // getUserInput returns the label of the chosen button, so the answer is
                      // identified by comparing it with the Yes label.
                      String    strKey = (String)getWizard().getServices().getUserInput( strTitle, strMsg, arrButtons, defaultId );
                      
                      if ( resourceBundle.getString( S_YES ).equalsIgnoreCase( strKey ) ) {
                        m_iPCOStatus  = GPV_PCO_UPGRADE;
                        bRCode  = true;
                      } else {
                        bRCode  = false;
                      }
                      
                    } catch ( ServiceException e ) {
                      logEvent(this, "err", e);
                    }
                    
                  } else {
                    String strMsg = null;
                    bRCode  = false;
                    
                    // A positive comparison picks the newer-object wording and zero picks the
                    // plain exists wording. Both use the same title and Yes/No buttons, and Yes
                    // sets ATTACH.
                    if ( comparison > 0 ) {
                      Object[] arrParms = { p_pcoDN };
                      String strValue   =
                        MessageFormat.format( resourceBundle.getString( SF_QUERY_USE_GREATER_EXISTING_PCO ), arrParms );
                      
                      strMsg        = strValue;
                    } else {
                      Object[] arrParms = { p_pcoDN };
                      String strValue   =
                        MessageFormat.format( resourceBundle.getString( SF_QUERY_USE_EXISTING_PCO ), arrParms );
                      
                      strMsg        = strValue;
                    }
                    
                    try {
                      
                      String  strTitle  = resourceBundle.getString( S_QUERY_USE_EXISTING_PCO_TITLE );
                      Object[]  arrButtons  =
                        { resourceBundle.getString( S_YES ),
                      resourceBundle.getString( S_NO ) };
                      String    defaultId = resourceBundle.getString( S_YES );
                      String    strKey    = (String)getWizard().getServices().getUserInput( strTitle, strMsg, arrButtons, defaultId );
                      
                      if ( resourceBundle.getString( S_YES ).equalsIgnoreCase( strKey ) ) {
                        m_iPCOStatus  = GPV_PCO_ATTACH;
                        bRCode  = true;
                      } else {
                        bRCode  = false;
                      }
                      
                    } catch ( ServiceException e ) {
                      logEvent(this, "err", e);
                    }
                    
                  }
                  
                } else {
                  // Incorrect password
                  try {
                    String strTitle = resourceBundle.getString( S_ERROR_BAD_PCO_PASSWORD_TITLE );
                    String strMsg   =
                      resourceBundle.getString( S_ERROR_BAD_PCO_PASSWORD );
                    Object[] buttons  = { resourceBundle.getString( S_OK ) };
                    String defaultId  = resourceBundle.getString( S_OK );
                    getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
                    
                  } catch ( ServiceException ex ) {
                    logEvent(this, "err", ex);
                  }
                  
                }
              }
            } catch ( Exception ex ) {
              // Portal Objects whose GUID cannot be read do not exist yet and are created as new ones
              bRCode = ( null == guidPco );
              // guidPco is still null only when getObjectGUID itself threw; the result is then
              // true and the status stays NEW. A failure after the GUID was read fails validation
              // and is only logged, with no dialog.
              if ( !bRCode ) {
                logEvent(this, "err", ex);
              }
            }
            
          } catch ( Exception e ) {
            // Reached when getObjectType throws, or when any other exception escapes the inner
            // block.
            bRCode  = false;
            
            try {
              String strTitle = resourceBundle.getString( S_ERROR_BAD_PCO_CONTEXT_TITLE );
              Object[] arrParms = { ctx };
              String strMsg       = MessageFormat.format( resourceBundle.getString( SF_ERROR_BAD_PCO_CONTEXT ), arrParms );
              Object[] buttons  = { resourceBundle.getString( S_OK ) };
              String defaultId  = resourceBundle.getString( S_OK );
              getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
              
            } catch ( ServiceException ex ) {
              logEvent(this, "err", ex);
            }
            
          }
          
        } else {
          // Bad-format path for an empty context.
          bRCode  = false;
          
          try {
            String strTitle = resourceBundle.getString( S_ERROR_BAD_PCO_FORMAT_TITLE );
            String strMsg   = resourceBundle.getString( S_ERROR_BAD_PCO_FORMAT );
            Object[] buttons  = { resourceBundle.getString( S_OK ) };
            String defaultId  = resourceBundle.getString( S_OK );
            getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
            
          } catch ( ServiceException ex ) {
            logEvent(this, "err", ex);
          }
          
        }
        
        // Reached only when nothing above threw past the inner catches. A LogoutException here
        // fails validation even though all checks passed.
        ldapConn.logout();
      } catch ( LoginException le ) {
        // Login failure: the critical dialog asks the user to re-run setup.
        bRCode  = false;
        
        try {
          String strTitle = resourceBundle.getString( S_ERROR_LOGIN_TITLE );
          String strMsg   = resourceBundle.getString( S_ERROR_LOGIN );
          Object[] buttons  = { resourceBundle.getString( S_OK ) };
          String defaultId  = resourceBundle.getString( S_OK );
          getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
          
        } catch ( ServiceException e ) {
          logEvent(this, "err", e);
        }
        
      } catch ( LogoutException le ) {
        // Logout failure: the critical dialog is shown and exit is refused.
        bRCode  = false;
        
        try {
          String strTitle = resourceBundle.getString( S_ERROR_LOGOUT_TITLE );
          String strMsg   = resourceBundle.getString( S_ERROR_LOGOUT );
          Object[] buttons  = { resourceBundle.getString( S_OK ) };
          String defaultId  = resourceBundle.getString( S_OK );
          getServices().getUserInput( strTitle, strMsg, buttons, defaultId );
          
        } catch ( ServiceException e ) {
          logEvent(this, "err", e);
        }
        
      } catch ( Exception e ) {
        // Any other exception, such as a failed cast or property lookup, is logged and fails
        // validation.
        bRCode  = false;
        logEvent(this, "err", e);
      }
      
    }
    
    return bRCode;
  }
  
  /**
   * Writes the PCODN and PCOPassword properties read by later steps, and clears state held by the
   * gadget beans, each looked up by id and skipped if absent. Errors are only logged, and bRCode
   * is never changed, so this always returns true.
   */
  private boolean saveInput( String p_pcoDN, String p_pcoPassword ) {
    boolean bRCode = true;
    
    try {
      // Store the dn and password as product bean properties
      ProductService  productService  =
        (ProductService)getService( "productService" );
      productService.setProductBeanProperty( "/product.xml",
        "ProductKeyProductAction_beanId", "PCODN",
        p_pcoDN );
      productService.setProductBeanProperty( "/product.xml",
        "ProductKeyProductAction_beanId", "PCOPassword",
        p_pcoPassword );
      
      // Clear invalid info from other panels
      GadgetsPanel gadgetsPanel = (GadgetsPanel)getWizardTree().getBean( "GadgetsPanel_beanId" );
      if (null != gadgetsPanel) {
        gadgetsPanel.setContext(null);
      }
      ReadGadgetsAction readGadgetsAction = (ReadGadgetsAction)getWizardTree().getBean( "ReadGadgetsAction_beanId" );
      if (null != readGadgetsAction) {
        readGadgetsAction.setExistingGadgets(null);
      }
      
    } catch ( Exception e ) {
      logEvent(this, "err", e);
    }
    
    // The status is published even when storing the properties failed.
    this.setPCOStatus( m_iPCOStatus );
    
    return bRCode;
  }
  
  /**
   * Trims both fields, so a password made only of spaces keeps Next disabled even though
   * validateInput does not trim it.
   */
  private boolean isNextPossible() {
    boolean bRCode      = false;
    
    if ( (0 < m_textFieldPCODN.getText().trim().length()) &&
         (0 < m_textFieldPCOPassword.getText().trim().length()) ) {
      bRCode  = true;
    }
    
    return bRCode;
  }
  
  /**
   * Called for each edit in either field. It keeps Next in step with isNextPossible while the
   * panel is shown.
   */
  public void textValueChanged( TextEvent evt ) {
    
    if ( null != m_navigationController ) {
      m_navigationController.next().setEnabled( isNextPossible() );
    }
    
  }
  
  /**
   * Runs when the installer is built. It registers this class, its bundle, the wizard UI packages,
   * LDAPPanel and whole jar archives needed at install time. An IOException is logged and the
   * build continues.
   */
  public void build( WizardBuilderSupport support ) {
    super.build( support );
    
    // add class and resource bundle resources
    try {
      support.putClass( getClass().getName() );
      // Uses the base name of the loaded bundle, PortalConfigObjectPanelBundle, so the built
      // installer includes it.
      support.putResourceBundles( resourceBundle.getBaseBundleName() );
      support.putPackage("com.installshield.wizardx.ui");
      support.putPackage("com.installshield.wizard.awt");
      // The class is loaded on first use and cached in ldapPanelClass, like bundleClass.
      support.putClass( ( ldapPanelClass == null ? ( ldapPanelClass =
        loadClass( "com.novell.nps.install.panels.LDAPPanel" ) ) : ldapPanelClass ).getName() );
      support.putArchive( "nps.jar", new AllArchiveFilter() );
      support.putArchive( "collections.jar", new AllArchiveFilter() );
      support.putArchive( "nxsl.jar", new AllArchiveFilter() );
      support.putArchive( "servlet.jar", new AllArchiveFilter() );
      support.putArchive( "xp.jar", new AllArchiveFilter() );
      support.putArchive( "jsse.jar", new AllArchiveFilter() );
      support.putArchive( "ldapbp.jar", new AllArchiveFilter() );
      support.putArchive( "novbp.jar", new AllArchiveFilter() );
      support.putArchive( "soap.jar", new AllArchiveFilter() );
      support.putArchive( "xerces.jar", new AllArchiveFilter() );
    } catch ( IOException e ) {
      support.logEvent(this, "err", e);
    }
    
  }
  
  /**
   * These caches have no initializer, so the value stored in bundleClass while resourceBundle is
   * being initialized is not reset when static initialization reaches these declarations.
   */
  static Class ldapPanelClass;
  static Class bundleClass;
  
  /**
   * Converts ClassNotFoundException into NoClassDefFoundError, so a missing class fails as an
   * error rather than a checked exception.
   */
  static Class loadClass( String className ) {
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
    
  }
  
  /** The configuration object's DN and password as entered, the values queryExit checks. */
  public String getPCODN() { return m_textFieldPCODN.getText().trim(); }
  public String getPCOPassword() { return m_textFieldPCOPassword.getText(); }

}
