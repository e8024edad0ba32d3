/*
 * Builds an InstallShield wizard panel that asks for the distinguished name and password of the
 * portal's public directory user, checks them against the LDAP directory, offers to create the
 * user if it is absent, and stores the result as product bean properties. initialize lays out two
 * AWT text fields, entered captures the AWT navigation controller, and every edit goes through
 * textValueChanged, which enables Next only while both fields hold non-blank text. queryExit runs
 * verifyInput and then saveInput, and the panel is left only when both return true. verifyInput
 * logs in with admin credentials taken from LDAPPanel and the product properties, and may call
 * createUser before logging out. exited re-enables Next, and build packages this class and the
 * archives it needs at runtime.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;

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
import java.util.Vector;

/**
 * The panel registers itself as the TextListener of both text fields, so each edit reaches
 * textValueChanged.
 */
public class PublicUserObjectPanel extends ExtendedWizardPanel
                                implements TextListener {

  // resource string keys
  public static final String S_LABEL_PUBLIC_USER_DN         = "S_LABEL_PUBLIC_USER_DN";
  public static final String S_LABEL_PUBLIC_USER_EXAMPLE    = "S_LABEL_PUBLIC_USER_EXAMPLE";
  public static final String S_LABEL_PUBLIC_USER_PASSWORD   =
                                                    "S_LABEL_PUBLIC_USER_PASSWORD";
  
  /**
   * Keys starting with SF_ are passed through MessageFormat.format with the DN or the context as
   * argument {0}; the query key also has its own title key.
   */
  public static final String S_QUERY_CREATE_PUBLIC_USER_TITLE   = 
                                                  "S_QUERY_CREATE_PUBLIC_USER_TITLE";
  public static final String SF_QUERY_CREATE_PUBLIC_USER        = 
                                                  "SF_QUERY_CREATE_PUBLIC_USER";
  
  public static final String S_ERROR_LOGIN_TITLE            = "S_ERROR_LOGIN_TITLE";
  public static final String S_ERROR_LOGIN                  = "S_ERROR_LOGIN";
  public static final String S_ERROR_LOGOUT_TITLE           = "S_ERROR_LOGOUT_TITLE";
  public static final String S_ERROR_LOGOUT                 = "S_ERROR_LOGOUT";

  public static final String S_ERROR_BLANK_PUBLIC_USER_TITLE       = 
                                                  "S_ERROR_BLANK_PUBLIC_USER_TITLE";
  public static final String S_ERROR_BLANK_PUBLIC_USER      =
                                                      "S_ERROR_BLANK_PUBLIC_USER";

  public static final String S_ERROR_BAD_PUBLIC_USER_TITLE         = 
                                                  "S_ERROR_BAD_PUBLIC_USER_TITLE";
  public static final String S_ERROR_BAD_PUBLIC_USER        =
                                                    "S_ERROR_BAD_PUBLIC_USER";
                                                    
  public static final String S_ERROR_BAD_PUBLIC_USER_DN_TITLE       = 
                                                  "S_ERROR_CONFLICT_PUBLIC_USER_TITLE";
  public static final String S_ERROR_BAD_PUBLIC_USER_DN      = 
                                                      "S_ERROR_CONFLICT_PUBLIC_USER";

  public static final String S_ERROR_CREATING_PUBLIC_USER_TITLE    = 
                                                    "S_ERROR_CREATING_PUBLIC_USER_TITLE";
  public static final String S_ERROR_CREATING_PUBLIC_USER          =
                                                      "S_ERROR_CREATING_PUBLIC_USER";

  public static final String S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE = 
                                            "S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE";
  public static final String SF_ERROR_BAD_PUBLIC_USER_CONTEXT      =
                                                "SF_ERROR_BAD_PUBLIC_USER_CONTEXT";

  /**
   * Button labels for the dialogs; verifyInput compares the reply to the create query with the
   * S_YES text, so the reply must equal that localized label string.
   */
  public static final String S_OK                           = "S_OK";
  public static final String S_YES                          = "S_YES";
  public static final String S_NO                           = "S_NO";

  // this is the bean id, as reported to builder
  public static final String BEAN_ID =
	     "PublicUserObjectPanel_beanId";

  // this is the name that will show up in the tree
  // in InstallShield Java Edition
  private static final String DISPLAY_NAME = 
    "Public User Object Panel";
  
  /**
   * LDAP attribute names used by createUser when it builds the new inetOrgPerson entry.
   */
  public static final String ATTR_USER_PASSWORD     = "userPassword";
  public static final String ATTR_SURNAME           = "sn";
  
  private static final char PASSWORD_ECHO_CHAR      = '*';

  /**
   * Both fields are created in initialize, so every method that reads them needs initialize to
   * have run first.
   */
  private transient TextField   m_textFieldPublicUser;
  private transient TextField   m_textFieldPublicPassword;
  
  /**
   * Set in entered only when the wizard runs with the AWT UI; otherwise it stays null and
   * textValueChanged does nothing.
   */
  private transient AWTWizardUI.NavigationController m_navigationController = null;

  /**
   * Loaded once for the JVM default locale when the class is initialized, so under a German
   * default locale getString returns the texts of PublicUserObjectPanelBundle_de.
   */
  static ResourceBundle resourceBundle =
    ResourceBundle.getBundle(PublicUserObjectPanelBundle.class.getName());

	/**
	 * PublicUserObjectPanel constructor
	 */
	public PublicUserObjectPanel() {

    String   classname  = getClass().getName();
    // propPrefix is the simple class name, PublicUserObjectPanel, which matches the
    // PublicUserObjectPanel_title and PublicUserObjectPanel_description keys in the bundle.
    String   propPrefix = classname.substring(classname.lastIndexOf('.')+1);

    setBeanId (BEAN_ID); // bean ID
    setDisplayName (DISPLAY_NAME);

    // The $L(bundle, key) expression names the bundle class and the key, here the class name plus
    // Bundle and PublicUserObjectPanel_title, for the wizard to look up when it shows the panel.
    setTitle (
      "$L("+getClass().getName()+"Bundle, "+propPrefix+"_"+"title)"
    );

    setDescription (
      "$L("+getClass().getName()+"Bundle, "+propPrefix+"_"+"description)"
    );

	}

  protected void initialize() {
    super.initialize();
    Panel panel = new Panel( new GridBagLayout() );
    GridBagConstraints gc = new GridBagConstraints();
    gc.insets = new Insets( 0, 5, 0, 5 );
    gc.weightx = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    // REMAINDER makes every component the last in its row, so each gridy value holds one
    // full-width row that weightx and fill stretch horizontally.
    gc.gridwidth = GridBagConstraints.REMAINDER;

    // Label for the line 1
    gc.gridy = 1;
    panel.add( new Label( resourceBundle.getString(S_LABEL_PUBLIC_USER_DN),
                          Label.LEFT ), gc );

    // Public User DN
    gc.gridy = 2;
    // 35 columns sets the preferred width; the listener makes every keystroke re-evaluate whether
    // Next may be enabled.
    m_textFieldPublicUser = new TextField( 35 ); 
    m_textFieldPublicUser.addTextListener( this );   
    panel.add (m_textFieldPublicUser, gc);
   
    // Example
    gc.gridy = 3;
    panel.add( new Label( 
      resourceBundle.getString(S_LABEL_PUBLIC_USER_EXAMPLE), Label.RIGHT ), gc );
    
    // Password label
    gc.gridy = 4;
    panel.add( new Label( resourceBundle.getString(S_LABEL_PUBLIC_USER_PASSWORD),
                          Label.LEFT ), gc );
      
    // Password
    gc.gridy = 5;
    m_textFieldPublicPassword = new TextField( 35 ); 
    // The echo character masks the typed password; getText still returns the real text.
    m_textFieldPublicPassword.setEchoChar( PASSWORD_ECHO_CHAR );
    m_textFieldPublicPassword.addTextListener( this );
    panel.add (m_textFieldPublicPassword, gc);
    
    // Placing the grid in the NORTH of a BorderLayout keeps its rows at their preferred height at
    // the top instead of spreading them over the whole content pane.
    Panel topPanel = new Panel( new BorderLayout() );
    topPanel.add( panel, BorderLayout.NORTH );

    getContentPane().add( topPanel,BorderLayout.CENTER );
	}

	/**
	 * panel is entered
   * @param evt 
	 */
  public boolean entered(com.installshield.wizard.WizardBeanEvent evt) {
    // The navigation controller exists only for the AWT UI; textValueChanged uses it later to
    // switch Next on and off.
    if (evt.getUserInterface() instanceof AWTWizardUI) {
      AWTWizardUI ui = (AWTWizardUI)evt.getUserInterface();
      m_navigationController = ui.getNavigationController();
    }

    boolean res = true;
    m_textFieldPublicUser.requestFocus();
    return res;
	}
  
  /**
   * the panel may only be left once the input is verified and saved
   */
  public boolean queryExit(WizardBeanEvent evt) {
    boolean fRet = true;
    // The DN is trimmed before any check, but the password is used exactly as typed, so leading or
    // trailing spaces become part of it.
    String  publicUserDN = m_textFieldPublicUser.getText().trim();
    String  publicUserPassword = m_textFieldPublicPassword.getText();
    
    // Because || short-circuits, saveInput runs only after verifyInput succeeded, so rejected
    // input is never stored; returning false keeps the wizard on this panel.
    if (!verifyInput(publicUserDN, publicUserPassword) || 
        !saveInput(publicUserDN, publicUserPassword)) {
      fRet = false;    
    }
    return fRet;
  }
  
  
  /**
   * panel is exited
   * @param evt 
   */
  public void exited(WizardBeanEvent evt) {
    if (evt.getUserInterface() instanceof AWTWizardUI) {
      AWTWizardUI ui = (AWTWizardUI)evt.getUserInterface();
      AWTWizardUI.NavigationController navController = ui.getNavigationController();
      
      // Re-enabling Next on exit keeps a disabled state left by textValueChanged from carrying
      // past this panel.
      navController.next().setEnabled(true);
    }
  }
    
  
  /**
   *  verifies the DN, password and uniqueness of the user object.  If the 
   *  object doesn't exist, asks if they want one to be created
   */
  private boolean verifyInput(String dnName, String dnPassword) {
    // fRet starts true, and each failed check sets it false and shows a one-button dialog; the
    // directory checks run only if the blank check passed.
    boolean fRet = true;

    // Check for blank username and/or password
    if (fRet && ( (null == dnName) || (0 ==  dnName.length()) || 
                  (null == dnPassword) || (0 == dnPassword.length()) ) ) {
      fRet = false;
      try {
        String    dialogTitle   = resourceBundle.getString(
                                        S_ERROR_BLANK_PUBLIC_USER_TITLE);
        String    dialogText    = resourceBundle.getString(
                                        S_ERROR_BLANK_PUBLIC_USER);
        Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
        String    dialogDefault = resourceBundle.getString(S_OK);
        
      // The reply to this dialog is ignored, and a ServiceException from showing it is only
      // logged; fRet is already false in both cases.
      getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                             dialogOptions, dialogDefault);
      } catch (com.installshield.wizard.service.ServiceException sEx) {
        logEvent(this, "err", sEx);
      }
    }
    
    // Check for the object's existence in the directory
    ProductService ps;
    if (fRet) {
      try {
        // Host, port, SSL flag and PCO DN come from product bean properties, and the admin DN and
        // password from the LDAPPanel bean through $W(...) expressions, so the values entered on
        // that panel are the ones used.
        ps = (ProductService) getService( "productService" );
        String host         = (String)ps.getProductBeanProperty("/product.xml",
                                 "ProductKeyProductAction_beanId", "LDAPDirectory");
        String port         = (String)ps.getProductBeanProperty("/product.xml",
                                 "ProductKeyProductAction_beanId", "LDAPInstallPort");
        // A missing or non-Boolean InstallSSL value throws here, and the exception is handled by
        // the outermost catch at the end of this block.
        boolean useSSL      = ((Boolean)ps.getProductBeanProperty("/product.xml",
                                 "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
        String adminDN      = resolveString("$W(LDAPPanel_beanId.adminDN)");
        String adminPassword= resolveString("$W(LDAPPanel_beanId.adminPassword)");
        
        String pcoDN = 
          (String)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId", "PCODN"); 
 
        try {
          // The address is host and port joined by a colon, e.g. host dir1 and port 636 give
          // dir1:636.
          PortalConnection ldapConn = new PortalConnection(host+":"+port, adminDN, adminPassword, useSSL);
       
          // A LoginException from here skips all checks and lands in the login handler below,
          // which fails verification with a critical error dialog.
          ldapConn.login();
          try {
        
          try {
            // Both DNs pass through normalizeObjectDN so the comparison and lookups use the same
            // form; if that fails the DNs stay as typed and only warnings are logged.
            pcoDN = ldapConn.normalizeObjectDN(pcoDN);
            dnName = ldapConn.normalizeObjectDN(dnName);
          } catch (Exception normErr) {
            logEvent( this, "wrn", normErr );
            logEvent( this, "wrn", "Error normalizing DNs");
          }

          // Check that the DN isn't the PCO DN
          if (pcoDN.equalsIgnoreCase(dnName)) {
            // The public user may not be the PCO object itself, so that DN is refused.
            fRet = false;
            try {
              String    dialogTitle   = resourceBundle.getString(
                                              S_ERROR_BAD_PUBLIC_USER_TITLE);
              String    dialogText    = resourceBundle.getString(
                                              S_ERROR_BAD_PUBLIC_USER_DN);
              Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
              String    dialogDefault = resourceBundle.getString(S_OK);
              
              getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                                     dialogOptions, dialogDefault);
            } catch (com.installshield.wizard.service.ServiceException sEx) {
              logEvent(this, "err", sEx);
            }
          } else {
            // The context is everything after the first comma, e.g. cn=PublicUser,ou=Dept,o=Org
            // gives ou=Dept,o=Org; with no comma indexOf returns -1 and substring(0) yields the
            // whole DN.
            int  iIndex = dnName.indexOf(',');
            String context = dnName.substring(iIndex+1);

            // try to get the object type for the context
            try {
              // The returned type is ignored: this call only proves the context exists, and any
              // exception jumps to the gtErr handler that reports an invalid context.
              ldapConn.getObjectType(context);
              
              // see if we can get the object class for the public user's DN;
              // failing that, the user does not exist yet
              try {
                
                // only an existing inetOrgPerson is accepted
                if ("inetOrgPerson".equals(ldapConn.getObjectType(dnName))) {
                  // does it have the right password?
                  if (ldapConn.verifyPassword(dnName, dnPassword, null)) {
                    // An existing inetOrgPerson whose password verifies is accepted as it is, and
                    // nothing is created.
                    fRet = true;
                  } else {
                    // The object exists but the password does not verify, so the user must correct
                    // the input.
                    fRet = false;
                    try {
                      String    dialogTitle   = resourceBundle.getString(
                                                      S_ERROR_BAD_PUBLIC_USER_TITLE);
                      String    dialogText    = resourceBundle.getString(
                                                      S_ERROR_BAD_PUBLIC_USER);
                      Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
                      String    dialogDefault = resourceBundle.getString(S_OK);
                    
                      getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                                           dialogOptions, dialogDefault);
                    } catch (com.installshield.wizard.service.ServiceException sEx) {
                      logEvent(this, "err", sEx);
                    }
                  }
                } else {
                  // The DN names an object that is not an inetOrgPerson, so it cannot serve as the
                  // public user.
                  fRet = false;
                  try {
                    String    dialogTitle   = resourceBundle.getString(
                                                    S_ERROR_BAD_PUBLIC_USER_TITLE);
                    String    dialogText    = resourceBundle.getString(
                                                    S_ERROR_BAD_PUBLIC_USER);
                    Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
                    String    dialogDefault = resourceBundle.getString(S_OK);
                  
                    getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                                         dialogOptions, dialogDefault);
                  } catch (com.installshield.wizard.service.ServiceException sEx) {
                    logEvent(this, "err", sEx);
                  }
                }
              } catch (Exception uErr) {
                // Any exception from getObjectType(dnName) or from verifyPassword lands here and
                // is treated as the user not existing, so the user is offered creation.
                try {
                  // offer to create the object
                  String    dialogTitle   = resourceBundle.getString(
                                                  S_QUERY_CREATE_PUBLIC_USER_TITLE);
                  // MessageFormat puts the DN in its normalized form, when normalization
                  // succeeded, into {0} of the query text.
                  Object[]  args = { dnName };
                  String    dialogText    = MessageFormat.format(
                                                  resourceBundle.getString(
                                                      SF_QUERY_CREATE_PUBLIC_USER),
                                                  args);
                  Object[]  dialogOptions = { resourceBundle.getString(S_YES), 
                                              resourceBundle.getString(S_NO)};
                  String    dialogDefault = resourceBundle.getString(S_YES);
                  Object    response      = getWizard().getServices().getUserInput(
                                                  dialogTitle, dialogText, 
                                                  dialogOptions, dialogDefault);
                
                  // try to create the object
                  if (resourceBundle.getString(S_YES).equals(response)) {
                    try {
                      // After a successful create fRet stays true, so the new user is accepted
                      // without a further password check.
                      createUser(ldapConn, dnName, dnPassword);
                    } catch (Exception crErr) {
                      // couldn't do it (bad syntax, no rights, whatever)
                      fRet = false;
                      try {
                        String    dialogTitle2   = resourceBundle.getString(
                                                          S_ERROR_CREATING_PUBLIC_USER_TITLE);
                        String    dialogText2    = MessageFormat.format(resourceBundle.getString(
                                                          S_ERROR_CREATING_PUBLIC_USER), args);
                        Object[]  dialogOptions2 = { resourceBundle.getString(S_OK)};
                        String    dialogDefault2 = resourceBundle.getString(S_OK);
                        
                        getWizard().getServices().getUserInput(dialogTitle2, dialogText2, 
                                                               dialogOptions2, dialogDefault2);
                      } catch (com.installshield.wizard.service.ServiceException sEx) {
                        logEvent(this, "err", sEx);
                      } 
                    }
                  } else {
                    // Answering No, or any reply other than the S_YES label, blocks leaving the
                    // panel.
                    fRet = false; // can't go on
                  }
                } catch (com.installshield.wizard.service.ServiceException sEx) {
                  logEvent(this, "err", sEx);
                } 
              }
            } catch (Exception gtErr) {
              // bad context specified
              fRet = false;
              try {
                String    dialogTitle   = resourceBundle.getString(
                                                S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE);
                // {0} shows the derived context string, so the user sees which part after the
                // first comma was rejected.
                Object[]  args = { context };
                String    dialogText    = MessageFormat.format(
                                                resourceBundle.getString(
                                                    SF_ERROR_BAD_PUBLIC_USER_CONTEXT),
                                                args);
                Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
                String    dialogDefault = resourceBundle.getString(S_OK);
                
                getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                                       dialogOptions, dialogDefault);
              } catch (com.installshield.wizard.service.ServiceException sEx) {
                logEvent(this, "err", sEx);
              }
            }
          }
          
          } finally {
            // logout of ldapConn
            ldapConn.logout();
          }
        } catch (LoginException loginErr) {
          // Any path that reaches this handler fails verification and shows the critical login
          // error.
          fRet = false;
          try {
            String    dialogTitle   = resourceBundle.getString(S_ERROR_LOGIN_TITLE);
            String    dialogText    = resourceBundle.getString(S_ERROR_LOGIN);
            Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
            String    dialogDefault = resourceBundle.getString(S_OK);
            
            getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                                             dialogOptions, dialogDefault);
          } catch (com.installshield.wizard.service.ServiceException sEx) {
            logEvent(this, "err", sEx);
          }
        } catch (LogoutException logoutErr) {
          // LogoutException comes from the logout after all checks, so it turns an otherwise
          // successful verification into a failure.
          fRet = false;
          try {
            String    dialogTitle   = resourceBundle.getString(S_ERROR_LOGOUT_TITLE);
            String    dialogText    = resourceBundle.getString(S_ERROR_LOGOUT);
            Object[]  dialogOptions = { resourceBundle.getString(S_OK)};
            String    dialogDefault = resourceBundle.getString(S_OK);
            
            getWizard().getServices().getUserInput(dialogTitle, dialogText, 
                                                             dialogOptions, dialogDefault);
          } catch (com.installshield.wizard.service.ServiceException sEx) {
            logEvent(this, "err", sEx);
          }
        }
      } catch (Exception exp) {
        // Other exceptions, such as errors reading the product properties or resolving the admin
        // values, are logged here and fail verification.
        logEvent(this, "err", exp);
        fRet = false;
      }      
    }
    
    return fRet;
  }
  
  /**
   * Stores DN and password as the product bean properties publicUserDN and publicUserPassword for
   * the later installation steps; errors are logged.
   */
  private boolean saveInput(String dnName, String dnPassword) {
    boolean fRet = true;

    try {
      ProductService ps;        
    
      // queryExit passes the trimmed DN as typed, not the normalized form, because verifyInput
      // changed only its own parameter copy.
      ps = (ProductService) getService( "productService" );
      
      // Save the values to be read by the rest of the installation
      ps.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", 
        "publicUserDN", dnName);
      ps.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", 
        "publicUserPassword", dnPassword);
    } catch (Exception e) {
      logEvent(this,"err",e); 
    }    
    return fRet;
  }
  
  /**
   * Builds the attributes for a new inetOrgPerson entry, namely a cn taken from the DN, the
   * password as bytes and a fixed surname, and creates the entry under the given DN.
   */
  private void createUser(PortalConnection ldapConn, String dn, String password) throws Exception {
    Vector          dnAttrVector;
    Vector          attributes = new Vector();
    
    // get the cn from the DN
    int iStart = dn.indexOf('=') + 1;
    // cn is the text between the first '=' and the next ',', e.g. cn=PublicUser,ou=Dept gives
    // PublicUser; with no comma after the '=', no cn attribute is added.
    if (0 <= iStart) {

      int iEnd = dn.indexOf(',', iStart);
      if (0 <= iEnd) {
        dnAttrVector = new Vector();
        dnAttrVector.add(dn.substring(iStart, iEnd));
        attributes.add(new PortalObjectAttribute("cn",
                                                 1, dnAttrVector));
      }
    } 
    
    dnAttrVector = new Vector();
    // getBytes encodes the password with the platform default charset.
    dnAttrVector.add(password.getBytes());
    attributes.add(new PortalObjectAttribute(ATTR_USER_PASSWORD, 3, dnAttrVector));

    dnAttrVector = new Vector();
    dnAttrVector.add("Portal Public User");
    // sn is a required attribute of the inetOrgPerson class, so a fixed surname is always
    // supplied.
    attributes.add(new PortalObjectAttribute(ATTR_SURNAME, 1, dnAttrVector));
    
    // Directory errors propagate to verifyInput, which shows the creation error dialog and fails
    // the check.
    ldapConn.createObject(dn, "inetOrgPerson", attributes);
  }
  
  /**
   * the panel can proceed as long as there is something in each of the
   * text fields
   */
  private boolean isNextPossible() {
    // Both fields are trimmed here, so whitespace-only input keeps Next disabled.
    boolean fRet = false;
    
    if ( (0 < m_textFieldPublicUser.getText().trim().length()) && 
         (0 < m_textFieldPublicPassword.getText().trim().length())) {
        fRet = true;
    }
    return fRet;
  }
  
  // TextListener implementation
  public void textValueChanged(TextEvent e) {
    // The controller is null until entered has run with an AWT UI, so edits made before that
    // change nothing.
    if (null != m_navigationController) {
      m_navigationController.next().setEnabled( isNextPossible());
    } 
  }
  
  /**
   * Called by the wizard builder to bundle everything this panel loads at runtime into the
   * installer.
   */
  public void build( WizardBuilderSupport builder ) {

    super.build(builder);

    try {
      builder.putClass(getClass().getName());
      // The base bundle name is packaged, independent of the default locale at build time.
      builder.putResourceBundles(PublicUserObjectPanelBundle.class.getName());
      builder.putPackage("com.installshield.wizardx.ui");
      builder.putPackage("com.installshield.wizard.awt");
      
      Class ldapPanelClass = LDAPPanel.class;
      // LDAPPanel is included because verifyInput reads its adminDN and adminPassword through
      // $W(...) expressions.
      builder.putClass(ldapPanelClass.getName());
      
      // AllArchiveFilter adds the whole content of each named archive.
      builder.putArchive("nps.jar", new AllArchiveFilter());
      builder.putArchive("collections.jar", new AllArchiveFilter());
      
      builder.putArchive("nxsl.jar", new AllArchiveFilter());
      builder.putArchive("servlet.jar", new AllArchiveFilter());
      builder.putArchive("xp.jar", new AllArchiveFilter());
      builder.putArchive("jsse.jar", new AllArchiveFilter());
      
      builder.putArchive("ldapbp.jar", new AllArchiveFilter());
      builder.putArchive("novbp.jar", new AllArchiveFilter());
      builder.putArchive("soap.jar", new AllArchiveFilter());
      builder.putArchive("xerces.jar", new AllArchiveFilter());
    } catch (IOException ioErr) {
      // An IOException from any put call is logged, and the entries after it are not added.
      builder.logEvent( this, "err", ioErr );
    }
  }
  
}
