/*
 * Lets the installer choose the directory context in which the portal's gadget objects are
 * created, and the common name of each gadget. initialize builds one field for the context and a
 * table with a label and a name field for each built-in gadget class and each gadget package found
 * under the install directory. Every edit re-runs isNextPossible to enable or disable Next. On
 * leaving the panel, getGadgetInfo turns the fields into DN rows, and validateInput checks them
 * against the LDAP server. saveInput then stores the context and rows in the bean properties,
 * which initialize and queryEnter read on a later visit.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.install.LDAPBrowser;
import com.novell.nps.install.actions.ReadGadgetsAction;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Listens to its own browse button (actionPerformed) and to every text field it creates
 * (textValueChanged).
 */
public class GadgetsPanel extends ExtendedWizardPanel implements ActionListener, TextListener
{
  public static final String S_LABEL_CONTEXT = "S_LABEL_CONTEXT";
  public static final String S_GADGET_LABEL = "S_GADGET_LABEL";
  public static final String S_DN_LABEL = "S_DN_LABEL";
  public static final String S_BUTTON_BROWSE = "S_BUTTON_BROWSE";
  public static final String S_ERROR_EMPTY_DN_TITLE = "S_ERROR_EMPTY_DN_TITLE";
  public static final String SF_ERROR_EMPTY_DN = "SF_ERROR_EMPTY_DN";
  public static final String S_ERROR_WRONG_PCO_DN_TITLE = "S_ERROR_WRONG_PCO_DN_TITLE";
  public static final String SF_ERROR_WRONG_PCO_DN = "SF_ERROR_WRONG_PCO_DN";
  public static final String S_ERROR_DN_WRONG_TYPE_TITLE = "S_ERROR_DN_WRONG_TYPE_TITLE";
  public static final String SF_ERROR_DN_WRONG_TYPE = "SF_ERROR_DN_WRONG_TYPE";
  public static final String S_ERROR_DN_IN_USE_TITLE = "S_ERROR_DN_IN_USE_TITLE";
  public static final String SF_ERROR_DN_IN_USE = "SF_ERROR_DN_IN_USE";
  public static final String S_ERROR_INVALID_CONTEXT_TITLE = "S_ERROR_INVALID_CONTEXT_TITLE";
  public static final String SF_ERROR_INVALID_CONTEXT = "SF_ERROR_INVALID_CONTEXT";
  public static final String S_ERROR_LOGIN_TITLE = "S_ERROR_LOGIN_TITLE";
  public static final String S_ERROR_LOGIN = "S_ERROR_LOGIN";
  public static final String S_ERROR_LOGOUT_TITLE = "S_ERROR_LOGOUT_TITLE";
  public static final String S_ERROR_LOGOUT = "S_ERROR_LOGOUT";
  public static final String S_QUERY_USE_GADGET_TITLE = "S_QUERY_USE_GADGET_TITLE";
  public static final String SF_QUERY_USE_GADGET = "SF_QUERY_USE_GADGET";
  public static final String S_YES = "S_YES";
  public static final String S_NO = "S_NO";
  public static final String S_UPDATE_ALL = "S_UPDATE_ALL";
  public static final String S_OK = "S_OK";
  public static final String BEAN_ID = "GadgetsPanel_beanId";
  private static final String DISPLAY_NAME = "Gadgets Panel";
  private static final String SYS_PROPERTY_FILE_SEPARATOR = "file.separator";
  public static final String BROWSE_NAME = "BROWSE_NAME";
  /**
   * Column positions inside each row of the gadget array built by getGadgetInfo and held in
   * p_saaGadgets.
   */
  public static int INDEX_CLASSNAME = 0;
  public static int INDEX_PACKAGE_PATH = 1;
  public static int INDEX_DN = 2;
  /**
   * Prefix put on a name field's component name when the row comes from a package file;
   * getGadgetInfo uses it to tell package rows from built-in class rows.
   */
  private static final String MARKER_PATH = "*";
  /**
   * Subdirectory under "packages" in the install directory that fillTable scans for gadget
   * packages.
   */
  private static final String PATH_GADGETS = "sys";
  public static final String CLASS_GADGET_ADMIN = "com.novell.nps.gadgets.admin.AdminGadget";
  private static final String FEATURE_SYSTEM_GADGETS_BEANID = "System Gadgets";
  private transient Panel m_panelTable;
  private transient TextField m_textContext;
  /**
   * Set only when the panel is entered through an AWT user interface; every method that touches
   * the Next button checks it for null first.
   */
  private transient AWTWizardUI.NavigationController m_navigationController = null;
  /**
   * Gadget classes that get a table row without any package file; their name fields are named by
   * the class name itself.
   */
  public static final String m_saInternalGadgets[] =
    {
    "com.novell.nps.authentication.Authenticator"
  };
  /**
   * Saved context and gadget rows; both stay null until saveInput runs from queryExit.
   */
  String p_sContext = null;
  String p_saaGadgets[][] = null;
  
  /**
   * The bundle class is loaded through loadClass and cached in gadgetsPanelBundleClass; because
   * that field has no initializer, the value stored here during static initialization is not
   * overwritten later.
   */
  static ResourceBundle resourceBundle = ResourceBundle.getBundle((GadgetsPanel.gadgetsPanelBundleClass!=null?GadgetsPanel.gadgetsPanelBundleClass:(GadgetsPanel.gadgetsPanelBundleClass=loadClass("com.novell.nps.install.panels.GadgetsPanelBundle"))).getName());
  static Class ldapBrowserClass;
  static Class ldapBrowserBundleClass;
  static Class portalConfigObjectPanelClass;
  static Class ldapPanelClass;
  static Class readGadgetsActionClass;
  static Class readGadgetsActionBundleClass;
  static Class npgFilterClass;
  static Class gadgetsPanelBundleClass;
  
  
  /**
   * Builds localizable title and description keys from the runtime class name, so a subclass
   * resolves its own bundle. For this class the title becomes
   * "$L(com.novell.nps.install.panels.GadgetsPanelBundle, GadgetsPanel_title)".
   */
  public GadgetsPanel()
  {
    String sName = getClass().getName();
    int nDot = sName.lastIndexOf('.');
    String sSimpleName = sName.substring( nDot + 1 );
    
    setBeanId( BEAN_ID );
    setDisplayName( DISPLAY_NAME );
    setTitle( "$L(" + getClass().getName() + "Bundle, " + sSimpleName + "_title)" );
    setDescription( "$L(" + getClass().getName() + "Bundle, " + sSimpleName + "_description)" );
  }
  
  
  public String getContext()
  {
    return p_sContext;
  }
  
  public void setContext( String sContext )
  {
    p_sContext = sContext;
  }
  
  /**
   * Each row holds class name, package path (null for built-in gadgets) and full DN, in the
   * INDEX_* order.
   */
  public String[][] getGadgets()
  {
    return p_saaGadgets;
  }
  
  public void setGadgets( String[][] saaGadgets )
  {
    p_saaGadgets = saaGadgets;
  }

  /**
   * Reads the product's PCODN and runtime flag from the product bean, then builds the context row
   * and the gadget table. If the product service call fails, the warning is logged and sPCODN
   * stays empty, so the context field starts empty.
   */
  protected void initialize()
  {
    super.initialize();
    
    String sPCODN = "";
    boolean bInstall = false;
    try {
      ProductService productService =
        (ProductService)getService( "productService" );
      sPCODN = (String)productService.getProductBeanProperty(
        "/product.xml", "ProductKeyProductAction_beanId",
        "PCODN" );
      bInstall = ((Boolean)productService.getProductBeanProperty(
        "/product.xml", "ProductKeyProductAction_beanId",
        "runTime" )).booleanValue();
    }
    catch( Exception e ) { logEvent( this, "wrn", e ); }
    Panel panelMain = new Panel(new BorderLayout());
    Panel panelContext = new Panel(new BorderLayout());
    
    m_textContext = new TextField(55);
    // On the first visit the context is derived from PCODN by dropping its first RDN, so
    // "cn=pco,o=corp" gives "o=corp". A PCODN with no comma is used whole, because indexOf returns
    // -1 and the substring starts at 0. Once a context has been saved, it is shown again and
    // locked.
    if ( null == getContext() )
    {
      m_textContext.setText(sPCODN.substring(sPCODN.indexOf(",") + 1).trim());
    }
    else
    {
      m_textContext.setText(getContext());
      m_textContext.setEditable(false);
    }
    // Any change to the context re-evaluates whether Next may be enabled.
    m_textContext.addTextListener(this);
    panelContext.add(m_textContext, BorderLayout.CENTER);
    Button btBrowse = new Button(resourceBundle.getString(S_BUTTON_BROWSE));
    // actionPerformed recognises the browse button by this component name.
    btBrowse.setName( BROWSE_NAME );
    btBrowse.addActionListener(this);
    panelContext.add(btBrowse, BorderLayout.EAST);
    
    panelMain.add(panelContext, BorderLayout.NORTH);
    
    ScrollPane panelScroll = new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);
    
    m_panelTable = new Panel(new GridBagLayout());
    // Adds the rows to m_panelTable, so the table must exist before this call.
    fillTable(bInstall);

    panelScroll.add(m_panelTable, BorderLayout.SOUTH);
    panelMain.add(panelScroll, BorderLayout.CENTER);
    getContentPane().add(panelMain);
  }
  
  /**
   * Stays true whenever the table has been built. Before initialize has run, the panel is skipped
   * once saved gadget rows exist and none of them is null, and is entered when nothing has been
   * saved or some row is null.
   */
  public boolean queryEnter( WizardBeanEvent evt )
  {
    boolean bRet = true;
    if ( null == m_panelTable )
    {
      String[][] gadgets = getGadgets();
      if ( null != gadgets )
      {
        bRet = false;
        for ( int i = 0; i < gadgets.length; i++ ) 
        {
          /* if 1 or more gadgets is null, then proceed to next panel */
          if ( null == gadgets[i] )
          {
            bRet = true;
            break;
          }
        }
      }
    }
    return bRet;
  }
  
  public boolean entered( WizardBeanEvent evt )
  {
    boolean bRet = true;
    if ( evt.getUserInterface() instanceof AWTWizardUI )
    {
      // Kept so that textValueChanged and exited can reach the Next button later.
      m_navigationController = ((AWTWizardUI)evt.getUserInterface()).getNavigationController();
    }
    if ( null != m_navigationController )
    {
      // Next starts disabled when the prefilled context or a gadget name already fails
      // isNextPossible.
      m_navigationController.next().setEnabled( isNextPossible() );
    }
    return bRet;
  }
  
  /**
   * Reads the same fields that isNextPossible checks. Leaving is refused when validation fails;
   * saveInput runs only after validation succeeds, because of the short-circuit &&.
   */
  public boolean queryExit( WizardBeanEvent evt )
  {
    boolean bRet = true;
    /* get user field input */
    String sContext = m_textContext.getText().trim();
    String[][] saaGadgetInfo = getGadgetInfo( sContext );
    /* ensure user input is valid and track it */
    if ( !( validateInput(sContext, saaGadgetInfo) &&
      saveInput(sContext, saaGadgetInfo) ) )
    {
      bRet = false;
    }
    return bRet;
  }
  
  public void exited( WizardBeanEvent evt )
  {
    if ( null != m_navigationController )
    {
      // Re-enables Next so that the button state set by this panel does not carry over to the next
      // panel.
      m_navigationController.next().setEnabled( true );
    }
  }
  
  /* ensure user input is valid */
  private boolean validateInput(String sContext, String saaGadgetInfo[][])
  {
    // Logs in with host:port, admin DN and password taken from the product bean and the LDAP panel
    // bean. The context must resolve to an object. Then each gadget DN that can be looked up must
    // be of type "bhGadget", and its PCODN must match the product's PCODN. Each failure shows a
    // one-button dialog and returns false; the first gadget failure stops the loop.
    boolean bRet = true;
    try {
      ProductService productService =
        (ProductService)getService( "productService" );
      String sHost = (String)productService.getProductBeanProperty(
        "/product.xml", "ProductKeyProductAction_beanId",
        "LDAPDirectory" );
      String sPort = (String)productService.getProductBeanProperty
        ("/product.xml", "ProductKeyProductAction_beanId",
        "LDAPInstallPort" );
      boolean bSSL = ((Boolean)productService.getProductBeanProperty(
        "/product.xml", "ProductKeyProductAction_beanId",
        "InstallSSL" ) ).booleanValue();
      String sAdminDN = resolveString( "$W(LDAPPanel_beanId.adminDN)" );
      String sPassword = resolveString( "$W(LDAPPanel_beanId.adminPassword)" );
      
      PortalConnection conn = new PortalConnection(
        sHost + ":" + sPort, sAdminDN, sPassword, bSSL );
      
      conn.login();
      
      /* ensure context is valid */
      try
      {
        conn.getObjectType( sContext );
      }
      catch ( Exception e )
      {
        try
        {
          String sTitle =
            resourceBundle.getString( S_ERROR_INVALID_CONTEXT_TITLE );
          String sMessage = resolveString( "$L(" +
            resourceBundle.getClass().getName() + ", " +
            SF_ERROR_INVALID_CONTEXT + ", " + sContext + ")" );
          Object[] options = new Object[] { resourceBundle.getString( S_OK ) };
          String sDefault = resourceBundle.getString( S_OK );
          // The dialog's answer is ignored; if the dialog itself fails, the error is only logged
          // and the input is still rejected.
          getServices().getUserInput(sTitle, sMessage, options, sDefault);
        }
        catch (ServiceException e2)
        {
          logEvent( this, "err", e2 );
        }
        bRet = false;
      }
      if( bRet )
      {
        for ( int i = 0; i < saaGadgetInfo.length; i++ )
        {
          // For example, the row for Authenticator with context o=corp checks
          // "cn=Authenticator,o=corp".
          String sDN = saaGadgetInfo[i][INDEX_DN];
          try
          {
          /* gadget must be of right type */
          /* if gadget already exists, must belong to correct product */
          if ( !( conn.getObjectType(sDN).equals( "bhGadget" ) ) )
          {
            try
            {
              String sTitle =
                resourceBundle.getString( S_ERROR_DN_WRONG_TYPE_TITLE );
              String sMessage = resolveString( "$L(" +
                resourceBundle.getClass().getName() + ", " +
                SF_ERROR_DN_WRONG_TYPE + ", " + sDN + ")" );
              Object[] options = new Object[] { resourceBundle.getString( S_OK ) };
              String sDefault = resourceBundle.getString( S_OK );
              getServices().getUserInput(sTitle, sMessage, options, sDefault);
            }
            catch (ServiceException e2)
            {
              logEvent( this, "err", e2 );
            }
            bRet = false;
            break;
          }
          String sGadgetPCODN = ReadGadgetsAction.getGadgetPCODN( conn, sDN );
          String sPCODN = (String)productService.getProductBeanProperty(
            "/product.xml", "ProductKeyProductAction_beanId",
            "PCODN" );
          try
          {
            // Both sides are compared in normalized form when possible; if normalization throws,
            // the raw product PCODN is compared as is.
            sPCODN = conn.normalizeObjectDN( sPCODN );
          }
          catch( Exception e ) {}
          // The comparison ignores case, so DNs that differ only in letter case count as the same
          // configuration object.
          if ( !( sPCODN.equalsIgnoreCase( sGadgetPCODN ) ) )
          {
            try
            {
              String sTitle =
                resourceBundle.getString( S_ERROR_WRONG_PCO_DN_TITLE );
              String sMessage = resolveString( "$L(" +
                resourceBundle.getClass().getName() + ", " +
                SF_ERROR_WRONG_PCO_DN + ", " + sDN + ")" );
              Object[] options = new Object[] { resourceBundle.getString( S_OK ) };
              String sDefault = resourceBundle.getString( S_OK );
              getServices().getUserInput(sTitle, sMessage, options, sDefault);
            }
            catch (ServiceException e2)
            {
              logEvent( this, "err", e2 );
            }
            bRet = false;
            break;
          }
        }
        catch( Exception e )
        {
          /* a gadget that cannot be looked up does not block the input */
          bRet = true;
        }
        }
      }
      // Logout is reached only when no exception escaped earlier; the catch blocks below handle
      // login and logout failures.
      conn.logout();
    }
    catch( LoginException le )
    {
      // A failed login rejects the input and shows the login error dialog instead of the per-field
      // messages.
      bRet = false;
      try {
      String sTitle = resourceBundle.getString( S_ERROR_LOGIN_TITLE );
      String sMessage = resourceBundle.getString( S_ERROR_LOGIN );
      Object[] options = new Object[] { resourceBundle.getString( S_OK ) };
      String sDefault = resourceBundle.getString( S_OK );
      getServices().getUserInput(sTitle, sMessage, options, sDefault);
      }
      catch (ServiceException e2)
      {
        logEvent( this, "err", e2 );
      }
    }
    catch( LogoutException le )
    {
      bRet = false;
      try {
      String sTitle = resourceBundle.getString( S_ERROR_LOGOUT_TITLE );
      String sMessage = resourceBundle.getString( S_ERROR_LOGOUT );
      Object[] options = new Object[] { resourceBundle.getString( S_OK ) };
      String sDefault = resourceBundle.getString( S_OK );
      getServices().getUserInput(sTitle, sMessage, options, sDefault);
      }
      catch (ServiceException e2)
      {
        logEvent( this, "err", e2 );
      }
    }
    catch ( Exception e )
    {
      // Any other failure, such as a product property lookup, is only logged, and bRet keeps
      // whatever value it already had.
      logEvent( this, "err", e );
    }
    return bRet;
  }
  
  /* keep track of user input */
  private boolean saveInput(String sContext, String saaGadgetInfo[][])
  {
    // Never refuses; queryExit's result on valid input depends only on validateInput.
    boolean bRet = true;
    setContext( sContext );
    setGadgets( saaGadgetInfo );
    return bRet;
  }
  
  /* fill the table with one row per gadget; returns the number of new gadgets */
  private int fillTable(boolean bInstall)
  {
    // Counts the package rows whose name field stayed editable. Built-in gadgets are not counted,
    // and neither are gadgets already found in the directory. Rows start at gridy 2; the header
    // labels go at gridy 0 after the rows. Each add uses the default relative gridx, so the label
    // and the field share a row. If an exception occurs, it is logged and the rows added before it
    // stay.
    int j = 0;
    try {
    /* from package dir, read in gadgets provided */
    ProductService productService =
        (ProductService)getService( "productService" );
    String sPackagesDir = ProductKeyProductAction.getInstallDirectory( productService );
    sPackagesDir += File.separator + "packages" +
      File.separator + PATH_GADGETS;
    String[] saPackages = ReadGadgetsAction.findGadgetPackages( sPackagesDir );
    
    GridBagConstraints gc = new GridBagConstraints();
    gc.fill = GridBagConstraints.BOTH;
    Insets insets = new Insets( 0, 5, 0, 5 );
    gc.insets = insets;
    gc.weightx = 1;
    gc.gridy = 1;
    
    for ( int i = 0; i < m_saInternalGadgets.length; i++ ) {
      gc.gridy++;
      addGadget( null, m_saInternalGadgets[i], gc );
    }
    
    for ( int i = 0; i < saPackages.length; i++ ) {
      gc.gridy++;
      if ( addGadget(( new File( sPackagesDir, saPackages[i] ) ).getAbsolutePath(), null, gc) )
      {
        j++;
      }
    }
    gc.gridy = 0;
    Label lCurrentGadgetName = new Label(resourceBundle.getString(S_GADGET_LABEL), Label.LEFT );
    m_panelTable.add(lCurrentGadgetName, gc );
    Label lCurrentGadgetDN = new Label(resourceBundle.getString(S_DN_LABEL), Label.LEFT );
    m_panelTable.add(lCurrentGadgetDN, gc );
    } catch (Exception ex) {
      logEvent(this, "err", "Couldn't build table");
      logEvent(this, "err", ex);
    }
    return j;
  }
  
  
  /**
   * Takes either a package file path or a class name; a null class name is read from the package.
   * It adds a label and a name field in the current row. It returns false when the gadget already
   * exists, because its name is then fixed.
   */
  private boolean addGadget(String sPackageName, String sClassName, GridBagConstraints gc)
  {
    boolean bNext = true;
    if ( null == sClassName )
    {
      sClassName = ReadGadgetsAction.getPackageClassName( sPackageName );
    }
    String sShortGadgetName = null;
    if ( null != sPackageName )
    {
      // The short name is the file name minus a four-character ".npg" suffix, for example
      // ".../sys/Foo.npg" gives "Foo".
      sShortGadgetName = sPackageName.substring(sPackageName.lastIndexOf(File.separator) + 1,
          sPackageName.length() - ".npg".length());
    }
    else
    {
      sShortGadgetName = sClassName.substring( sClassName.lastIndexOf( '.' ) + 1 );
    }
    
    Label lPackage = new Label(sShortGadgetName, Label.LEFT);
    m_panelTable.add(lPackage, gc);
    String sDN = null;
    // check to see if gadget already exists
    try {
      // The existing gadgets come from the ReadGadgetsAction bean in the wizard tree; a failure
      // here is only logged, and the row is treated as new.
      ReadGadgetsAction bean = (ReadGadgetsAction)getWizardTree().getBean( "ReadGadgetsAction_beanId" );
      String saExisting[][] = bean.getExistingGadgets();
      if ( null != saExisting )
      {
        for ( int i = 0; i < saExisting.length; i++ )
        {
          // Matched by class name in column 1; column 0 holds the gadget's DN.
          if ( saExisting[i][1].equals( sClassName ) )
          {
            // use exist RDN of gadget
            String cn = saExisting[i][0];
            // Takes the value of the first RDN, skipping the three characters of "cn=", so
            // "cn=Foo,o=corp" gives "Foo".
            sDN = cn.substring( 3, cn.indexOf(",") ).trim();
            break;
          }
        }
      }
    } catch (Exception ex) {
      logEvent( this, "wrn", "Error checking for existing gadget" );
      logEvent( this, "wrn", ex );
    }
    
    // text field for the gadget's common name
    TextField editGadgetCommonName = new TextField(30);
    // New gadgets start with their short name and can be edited; existing ones keep their current
    // name and are locked.
    if ( null == sDN )
    {
      editGadgetCommonName.setText(sShortGadgetName);
    }
    else
    {
      editGadgetCommonName.setText(sDN);
      editGadgetCommonName.setEditable(false );
      bNext = false;
    }
    editGadgetCommonName.addTextListener( this );
    // The component name records where the row came from, so getGadgetInfo can rebuild the class
    // name and package path without keeping separate state.
    if ( null != sPackageName )
    {
      editGadgetCommonName.setName( MARKER_PATH + sPackageName );
    }
    else
    {
      editGadgetCommonName.setName( sClassName );
    }
    m_panelTable.add(editGadgetCommonName, gc);
    return bNext;
  }
  
  
  /**
   * Walks the table in component order and builds one row for each name field; labels, including
   * the headers, are skipped. The result is never null and is empty when the table has no fields.
   */
  String[][] getGadgetInfo(String sContext)
  {
    String[][] saaRet = null;
    Vector vPackages = new Vector();
    Component[] caChildren = m_panelTable.getComponents();
    for ( int i = 0, iEdit = 0; i < caChildren.length; i++ )
    {
      if ( caChildren[i] instanceof TextField )
      {
        TextField editGadgetCommonName = (TextField)caChildren[i];
        //get user input value
        String[] saPackage = new String[3];
        // For example, "Foo" with context "o=corp" becomes "cn=Foo,o=corp". Text that already
        // starts with "cn=" is not prefixed again, and the check is case-sensitive.
        saPackage[INDEX_DN] = editGadgetCommonName.getText();
        saPackage[INDEX_DN] += ("," + sContext);
        if ( !( saPackage[INDEX_DN].startsWith("cn=") ) )
          saPackage[INDEX_DN] = "cn=" + saPackage[INDEX_DN];
        String sName = editGadgetCommonName.getName();
        // A marked name gives the package path, and the class name is read back from the package;
        // otherwise the name itself is the class name.
        if ( sName.startsWith( MARKER_PATH ) )
        {
          saPackage[INDEX_PACKAGE_PATH] = sName.substring( MARKER_PATH.length() );
          saPackage[INDEX_CLASSNAME] = ReadGadgetsAction.getPackageClassName( saPackage[INDEX_PACKAGE_PATH] );
        }
        else
        {
          saPackage[INDEX_PACKAGE_PATH] = null;
          saPackage[INDEX_CLASSNAME] = sName;
        }
        vPackages.add( saPackage );
      }
    }
    saaRet = new String[vPackages.size()][];
    for ( int i = 0; i < vPackages.size(); i++ )
    {
      saaRet[i] = (String[])vPackages.elementAt( i );
    }
    return saaRet;
  }
  
  
  /**
   * Next is allowed only when the trimmed context is non-empty and the common name inside every
   * built gadget DN is non-empty after trimming.
   */
  private boolean isNextPossible()
  {
    boolean bRet = true;
    String sContext = m_textContext.getText().trim();
    if ( 0 < sContext.length() )
    {
      String[][] saaGadgetInfo = getGadgetInfo( sContext );
      for ( int i = 0; i < saaGadgetInfo.length; i++ )
      {
        String sDN = saaGadgetInfo[i][INDEX_DN];
        if ( 0 >= sDN.substring( 3, sDN.length() - sContext.length() - 1 ).trim().length() )
        {
          bRet = false;
          break;
        }
      }
    }
    else
    {
      bRet = false;
    }
    return bRet;
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent event)
  {
    // The cast assumes the source is a Button; only the browse button registers this listener.
    Button bt = (Button)event.getSource();
    if(bt.getName().equals(BROWSE_NAME)) {
      try {
        
        ProductService productService =
          (ProductService)getService( "productService" );
        String sHost = (String)productService.getProductBeanProperty(
          "/product.xml", "ProductKeyProductAction_beanId",
          "LDAPDirectory" );
        String sPort = (String)productService.getProductBeanProperty
          ("/product.xml", "ProductKeyProductAction_beanId",
          "LDAPInstallPort" );
        boolean bSSL = ((Boolean)productService.getProductBeanProperty(
          "/product.xml", "ProductKeyProductAction_beanId",
          "InstallSSL" ) ).booleanValue();
        String sDN = resolveString( "$W(LDAPPanel_beanId.adminDN)" );
        String sPassword = resolveString( "$W(LDAPPanel_beanId.adminPassword)" );
        
        // The browser connects with the same credentials as validateInput and starts at whatever
        // is typed in the context field.
        LDAPBrowser browser = new LDAPBrowser(MessageDialog.getParentFrame(
          getContentPane()), sHost + ":" + sPort, sDN, sPassword,
          m_textContext.getText(), bSSL );
        
        String sContext = browser.getContext();
        // A null result leaves the field unchanged; setting a result fires textValueChanged, which
        // updates Next.
        if ( null != sContext )
        {
          m_textContext.setText( sContext );
        }
      }
      catch (Exception e)
      {
        logEvent( this, "err", e );
      }
    }
  }
  
  /* (non-Javadoc)
   * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
   */
  public void textValueChanged(TextEvent event)
  {
    // Shared by the context field and every gadget name field, so any keystroke re-checks whether
    // Next may be enabled.
    if ( null != m_navigationController )
    {
      m_navigationController.next().setEnabled( isNextPossible() );
    }
  }
  
  /**
   * Lists the classes, resource bundles, packages and archives the builder must include so this
   * panel and the LDAP browser it opens can run inside the built installer. An IOException from
   * any put call is logged, and the entries after it are not added.
   */
  public void build(WizardBuilderSupport builder) {
    super.build(builder);
    try {
      builder.putClass(getClass().getName());
      builder.putResourceBundles(resourceBundle.getBaseBundleName());
      builder.putPackage("com.installshield.wizardx.ui");
      builder.putPackage("com.installshield.wizard.awt");
      builder.putClass((ldapBrowserClass!=null?ldapBrowserClass:(ldapBrowserClass=loadClass("com.novell.nps.install.LDAPBrowser"))).getName());
      builder.putResourceBundles((ldapBrowserBundleClass!=null?ldapBrowserBundleClass:(ldapBrowserBundleClass=loadClass("com.novell.nps.install.LDAPBrowserBundle"))).getName(), builder.getSelectedLocales());
      builder.putClass((portalConfigObjectPanelClass!=null?portalConfigObjectPanelClass:(portalConfigObjectPanelClass=loadClass("com.novell.nps.install.panels.PortalConfigObjectPanel"))).getName());
      builder.putClass((ldapPanelClass!=null?ldapPanelClass:(ldapPanelClass=loadClass("com.novell.nps.install.panels.LDAPPanel"))).getName());
      builder.putClass((readGadgetsActionClass!=null?readGadgetsActionClass:(readGadgetsActionClass=loadClass("com.novell.nps.install.actions.ReadGadgetsAction"))).getName());
      builder.putResourceBundles((readGadgetsActionBundleClass!=null?readGadgetsActionBundleClass:(readGadgetsActionBundleClass=loadClass("com.novell.nps.install.actions.ReadGadgetsActionBundle"))).getName());
      builder.putClass((npgFilterClass!=null?npgFilterClass:(npgFilterClass=loadClass("com.novell.nps.install.actions.ReadGadgetsAction$NPGFilter"))).getName());
      builder.putArchive("nps.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("collections.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("nxsl.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("servlet.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("xp.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("jsse.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("ldapbp.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("novbp.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("soap.jar", new com.installshield.archive.AllArchiveFilter());
      builder.putArchive("xerces.jar", new com.installshield.archive.AllArchiveFilter());
    } catch (IOException ioe) {
      builder.logEvent(this, "err", ioe);
    }
  }

  /**
   * Used by the static fields above to load and cache classes by name; a missing class becomes a
   * NoClassDefFoundError instead of a checked exception.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    } catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
