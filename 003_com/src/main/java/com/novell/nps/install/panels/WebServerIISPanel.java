/*
 * Wizard panel that asks for the directory holding the web server's connector configuration,
 * checks it on exit, and stores it with a fixed publishing alias in the product bean. initialize()
 * reads the install directory and the WASType property, derives a default directory from them, and
 * builds a label, a text field, a browse button and an example label. entered() then captures the
 * AWT navigation controller and frame, which the text listener and the directory browser use. Any
 * edit, typed or browsed, enables Next only while the field is non-blank. queryExit() runs
 * validateInput() and calls saveInput() only if validation passes; all text comes from the
 * locale's WebServerIISPanelBundle.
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
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

/*******************************************************************************************************************************
 * This class is the visual panel that collects the Web Server user information used during installation.
 *******************************************************************************************************************************
 */

public class WebServerIISPanel extends ExtendedWizardPanel implements ActionListener, 
                                                                      TextListener {
  /**
   * Keys into WebServerIISPanelBundle. Each must exist at least in the base bundle, because
   * getString throws MissingResourceException for a key missing from the whole bundle chain.
   */
  public static final String  S_TOMCAT_CONF_PATH_LABEL    = "S_TOMCAT_CONF_PATH_LABEL";
  public static final String  S_WEBLOGIC_CONF_PATH_LABEL  = "S_WEBLOGIC_CONF_PATH_LABEL";
  public static final String  SF_CONF_PATH_EXAMPLE        = "SF_CONF_PATH_EXAMPLE";
  public static final String  S_BUTTON_BROWSE             = "S_BUTTON_BROWSE";
  public static final String S_PORTAL_ALIAS_LABEL         = "S_PORTAL_ALIAS_LABEL";
  public static final String  S_ERROR_FNF_TITLE           = "S_ERROR_FNF_TITLE";
  public static final String  SF_ERROR_FNF                = "SF_ERROR_FNF";
  public static final String  S_ERROR_NO_WRITE_TITLE      = "S_ERROR_NO_WRITE_TITLE";
  public static final String  SF_ERROR_NO_WRITE           = "SF_ERROR_NO_WRITE";
  public static final String  S_ERROR_NO_ALIAS_TITLE      = "S_ERROR_NO_ALIAS_TITLE";
  public static final String  S_ERROR_NO_ALIAS            = "S_ERROR_NO_ALIAS";
  public static final String  S_OK                        = "S_OK";

  /**
   * Identifier under which the wizard knows this bean; the constructor assigns it.
   */
  public static final String BEAN_ID          = "WebServerIISPanel_beanId";
  private static final String DISPLAY_NAME    = "Web Server IIS Panel";
     
  /**
   * Name of button that launches directory browser for the configuration file 
   * directory
   */
  private static final String BROWSE_CONFIG_DIR = "BROWSE_CONFIG_DIR";

  /**
   * Tomcat configuration directory i.e. the conf directory.
   */
  public static final String TOMCAT_CONF_DEF_DIR = "conf";

  /**
   * Weblogic configuration directory i.e. the bin directory.
   */
  public static final String WEBLOGIC_CONF_DEF_DIR = "bin";
  
  /**
   * Tomcat jk configuration directory
   */
  public static final String JK_DEF_DIR = "\\jk";

  /**
   * Tomcat's configuration file.
   */
  public static final String TOMCAT_CONF_FILENAME = "uriworkermap.properties";
  
  /**
   * Weblogic's IIS proxy configuration file.
   */
  public static final String WEBLOGIC_CONF_FILENAME = "iisproxy.ini";

  /**
   * Editable TextField that receives the config directory from the user
   */
  private transient TextField m_textFieldConfigDirectory;

  /**
   * Navigation Controller associated with the Navigation Panel.
   */
  private transient AWTWizardUI.NavigationController m_navigationController = null;

  /**
   * Reference to Frame that is used to create modal dialogs.
   */
  private transient Frame m_frame = null;

  /**
   * Instance of the internationalization resourceBundle for this class.
   */
  static ResourceBundle resourceBundle = ResourceBundle.getBundle(classForName("com.novell.nps.install.panels.WebServerIISPanelBundle").getName());

  /*******************************************************************************************************************************
   * This default constructor is used for all initialization of the instance variables.
   *******************************************************************************************************************************
   * 
   * @return none
   */

  public WebServerIISPanel()
  {
    // Keeps only the text after the last dot, so com.novell.nps.install.panels.WebServerIISPanel
    // becomes WebServerIISPanel, which prefixes the _title and _description bundle keys.
    String panelName = getClass().getName();
    String shortPanelName = panelName.substring(panelName.lastIndexOf('.')+1);


    this.setBeanId(BEAN_ID);
    this.setDisplayName(DISPLAY_NAME);
    // Stores a $L(bundle, key) expression rather than text, so the wizard resolves it against the
    // locale's bundle: here WebServerIISPanelBundle with key WebServerIISPanel_title.
    this.setTitle("$L(" + getClass().getName() + "Bundle, " +
                         shortPanelName + "_title)");
    this.setDescription("$L(" + getClass().getName() + "Bundle, " +
                                shortPanelName + "_description)");
  }

  /*******************************************************************************************************************************
   * Initialize() creates visual components. Called by the framework.
   *******************************************************************************************************************************
   * 
   * @return none
   */

  protected void initialize() {
    super.initialize();
    // Defaults for a failed lookup: an empty directory and WAS type 0, which takes the
    // Tomcat-style branch below.
    String dir = "";
    int webServer = 0;
    
    try{
       ProductService productService = (ProductService)getService("productService");
       dir = ProductKeyProductAction.getInstallDirectory(productService);
       String url = (String) productService.getProductBeanProperty("/product.xml",
                                                           "ProductKeyProductAction_beanId",
                                                           "WSAddress");
       // WASType is stored as an Integer. A missing property yields null, intValue() then throws,
       // and the catch below handles it.
       webServer = ((Integer) productService.getProductBeanProperty("/product.xml",
                                                           "ProductKeyProductAction_beanId",
                                                           "WASType")).intValue();
       String portalConfigName = (String) productService.getProductBeanProperty("/product.xml",
                                                           "ProductKeyProductAction_beanId",
                                                           "PortalDirectory");
    }catch(Exception e){
        // Any failure, whether a bad cast, a null property or a service error, is logged and both
        // defaults are restored.
        logEvent(this, "err", e);
        dir = "";
        webServer = 0;
    }
    
    String label = "";
    String initialDirectory = "";
    
    // WAS type 6 is WebLogic
    if (  6 ==  webServer)
    {
        label = S_WEBLOGIC_CONF_PATH_LABEL;
        // Cuts the install directory just before its last "config" and appends bin, so
        // C:\dom\config\app gives C:\dom\bin; an install directory without "config" gives bin
        // alone, for the user to complete.
        String tempDir = dir.substring(0, Math.max(0, dir.lastIndexOf("config")));
        initialDirectory =  tempDir + WEBLOGIC_CONF_DEF_DIR;
    }
    else
    {
        label = S_TOMCAT_CONF_PATH_LABEL;
        // Same cut at the last "webapps", then conf is appended: C:\srv\webapps\nps gives
        // C:\srv\conf, or C:\srv\conf\jk for type 4, since JK_DEF_DIR already begins with a
        // backslash.
        String tempDir = dir.substring(0, Math.max(0, dir.lastIndexOf("webapps")));
        initialDirectory =  tempDir + TOMCAT_CONF_DEF_DIR;
        // WAS type 4 keeps its configuration in the jk subdirectory
        if ( 4 ==  webServer)
            initialDirectory +=  JK_DEF_DIR;
    }
    
    
    Panel west = new Panel();

    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    west.setLayout(gridbag);

    // BOTH fill and weightx 1.0 let each row stretch across the panel width, and the insets add 5
    // pixels on the left and right.
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 5, 0, 5);
    c.weightx = 1.0;
    // Rows start at 4, but only their order matters, since GridBagLayout gives rows without
    // components no height.
    c.gridy = 4;

    // Configuration directory entry
    Label tomcatConfigDirectoryLabel = new Label(resourceBundle.getString(label),
                                                  Label.LEFT);
    west.add(tomcatConfigDirectoryLabel, c);

    // row 5
    c.gridy = 5;

    // The field and the browse button share row 5. gridx stays RELATIVE, so the button is placed
    // to the right of the field.
    m_textFieldConfigDirectory = new TextField(40);
    west.add(m_textFieldConfigDirectory, c);
    // The listener is attached before setText below, so the initial value also reaches
    // textValueChanged, which does nothing while the navigation controller is still null.
    m_textFieldConfigDirectory.addTextListener(this);

    // browse button
    Button browseConfigDir = new Button(resourceBundle.getString(S_BUTTON_BROWSE));
    // Named for identification only; actionPerformed does not check it because this button is the
    // panel's only action source.
    browseConfigDir.setName(BROWSE_CONFIG_DIR);
    // NONE keeps the button at its preferred size. fill is reset to BOTH right after so the
    // example row still stretches.
    c.fill = GridBagConstraints.NONE;
    west.add(browseConfigDir, c);
    c.fill = GridBagConstraints.BOTH;
    browseConfigDir.addActionListener(this);
    m_textFieldConfigDirectory.setText(initialDirectory);

    // row 6
    c.gridy = 6;
    // The default path becomes the {0} argument, giving "(e.g. C:\srv\conf)" with the English
    // bundle. The bundle name used is that of the locale variant actually loaded.
    String example = resolveString("$L(" + resourceBundle.getClass().getName() + ", " +
                         SF_CONF_PATH_EXAMPLE + ", " + initialDirectory + ")");
    Label tomcatConfigDirectoryExample = new Label(example, Label.RIGHT);
    west.add(tomcatConfigDirectoryExample, c);
    
    // Placing the grid at NORTH of a BorderLayout holds the rows at their preferred height at the
    // top instead of spreading them over the content pane.
    Panel tomcatConfigDirectoryPanel = new Panel(new BorderLayout());
    tomcatConfigDirectoryPanel.add(west, BorderLayout.NORTH);
    getContentPane().add(tomcatConfigDirectoryPanel, BorderLayout.CENTER);
  }

  /*******************************************************************************************************************************
   * entered() is called when the panel is entered.
   *******************************************************************************************************************************
   * 
   * @param event
   *          com.installshield.wizard.WizardBeanEvent
   * 
   * @return boolean
   */

  public boolean entered(WizardBeanEvent event) {
    // Only an AWT interface supplies a navigation controller and a frame. Otherwise both stay
    // null, so textValueChanged never toggles Next and the directory browser gets a null owner.
    if (event.getUserInterface() instanceof AWTWizardUI) {
      AWTWizardUI wizardUI = (AWTWizardUI) event.getUserInterface();

      m_navigationController = wizardUI.getNavigationController();
      m_frame = ((AWTWizardUI) event.getUserInterface()).getFrame();
    }

    boolean success = true;
    // Relies on initialize() having created the field; entering always reports success.
    m_textFieldConfigDirectory.requestFocus();
    return success;
  }

  /*******************************************************************************************************************************
   * queryExit() is called when the panel is exited.
   *******************************************************************************************************************************
   * 
   * @param event
   *          com.installshield.wizard.WizardBeanEvent
   * 
   * @return boolean
   */
  public boolean queryExit(WizardBeanEvent event) {
    boolean ok = true;
    // The alias is fixed, not entered, so the alias check in validateInput never fails for this
    // caller.
    String alias = "nps";
    String tomcatConfigFilePath = m_textFieldConfigDirectory.getText().trim();

    // Validate and save input (publishing alias and config directory)
    if (!(validateInput(alias, tomcatConfigFilePath) && saveInput(alias, tomcatConfigFilePath))) {
      ok = false;
    }
    return ok;
  }

  /**
   * Checks the alias and then the configuration path, shows one error dialog per failed check, and
   * returns false if either failed. A dialog that cannot be shown is only logged and does not
   * change the result.
   */
  private boolean validateInput(String alias, String directory) {
    boolean valid = true;
    String msg = "";

    // Make sure the alias name was entered.
    if (null == alias || 0 >= alias.length()) {
      valid = false;

      try {
        String s = "";
        s = resourceBundle.getString(S_ERROR_NO_ALIAS_TITLE);
        msg = resourceBundle.getString(S_ERROR_NO_ALIAS);
        Object[] o = new Object[1];
        o[0] = resourceBundle.getString(S_OK);
        String okString = resourceBundle.getString(S_OK);
        // Both the options array and the default hold the localized OK text, so the prompt works
        // as a one-button message box.
        getWizard().getServices().getUserInput(s, msg, o, okString);
      } catch (ServiceException e) {
        logEvent(this, "err", e);
      }
    }

    // Make sure the configuration file exists and is writable
    File f = null;
    // WASType is read again here rather than kept from initialize(). On failure, 0 selects the
    // uriworkermap.properties check.
    int webServer = 0;
    
    try{
       ProductService productService = (ProductService)getService("productService");
       webServer = ((Integer) productService.getProductBeanProperty("/product.xml",
                                                           "ProductKeyProductAction_beanId",
                                                           "WASType")).intValue();
    }catch(Exception e){
       webServer = 0;
    }
    
    // WAS type 6 (WebLogic) checks the directory itself
    if (  6 ==  webServer)
       f = new File(directory);
    else
       f = new File(directory, TOMCAT_CONF_FILENAME);
    if (!f.exists()) {
      valid = false;

      try {
        String s = "";
        s = resourceBundle.getString(S_ERROR_FNF_TITLE);
        // The absolute path fills {0}, so the message names the exact location that was checked.
        msg = resolveString("$L(" + resourceBundle.getClass().getName() +
                            ", " + SF_ERROR_FNF + ", " + f.getAbsolutePath() + ")");
        Object[] o = new Object[1];
        o[0] = resourceBundle.getString(S_OK);
        String okString = resourceBundle.getString(S_OK);
        getWizard().getServices().getUserInput(s, msg, o, okString);
      } catch (ServiceException e) {
        logEvent(this, "err", e);
      }
    } else if (!f.canWrite()) {
      // The path exists but cannot be written, which fails validation the same way as a missing
      // file.
      valid = false;

      try {
        String s = "";
        s = resourceBundle.getString(S_ERROR_NO_WRITE_TITLE);
        msg = resolveString("$L(" + resourceBundle.getClass().getName() +
                            ", " +  SF_ERROR_NO_WRITE +
                            ", " + f.getAbsolutePath() + ")");
        Object[] o = new Object[1];
        o[0] = resourceBundle.getString(S_OK);
        String okString = resourceBundle.getString(S_OK);
        getWizard().getServices().getUserInput(s, msg, o, okString);
      } catch (ServiceException e) {
        logEvent(this, "err", e);
      }
    }
    return valid;
  }

  /**
   * Writes the alias and the directory as publishAlias and configDir of the
   * ProductKeyProductAction bean in /product.xml. A failure is logged, but the method still
   * returns true, so it never blocks leaving the panel.
   */
  private boolean saveInput(String alias, String directory) {
    boolean ok = true;

    try {
        ProductService productService = (ProductService)getService("productService");
        
        // Save the publishing alias
        productService.setProductBeanProperty("/product.xml",
                                                         "ProductKeyProductAction_beanId",
                                                         "publishAlias", alias);
        
        // Save the config directory
        productService.setProductBeanProperty("/product.xml",
                                                         "ProductKeyProductAction_beanId",
                                                         "configDir", directory);

    } catch (Exception e) {
      logEvent(this, "err", e);
    }

    return ok;
  }

  /*******************************************************************************************************************************
   * isNextPossible() checks whether a config directory has been entered.
   *******************************************************************************************************************************
   * 
   * @return boolean
   */

  private boolean isNextPossible() {
    boolean ok = true;

    // Blank or whitespace-only text disables Next; whether the path exists is checked only in
    // queryExit.
    if (0 >= m_textFieldConfigDirectory.getText().trim().length()) {
      ok = false;
    }

    return ok;
  }

  /*******************************************************************************************************************************
   * actionPerformed() is called when a button is pressed.
   *******************************************************************************************************************************
   * 
   * @param event
   *          java.awt.event.ActionEvent
   * 
   * @return none
   */

  public void actionPerformed(ActionEvent event) {
    String curDirectory = "";
    curDirectory = m_textFieldConfigDirectory.getText();

    try {
      FileService fileService = (FileService) getService("fileService");
      DirectoryBrowser fileDirBrowser = new DirectoryBrowser(m_frame, "",
                                                        fileService);

      // initialize the directory to point to where it is currently set
      if (fileService.isDirectory(curDirectory)) {
        // The browser starts at the typed path only when that path names an existing directory.
        fileDirBrowser.setInitialDirectory(curDirectory);
      }

      fileDirBrowser.run();
      // A null result leaves the field unchanged. A new value fires textValueChanged and so
      // updates the Next button.
      String directorySelected = fileDirBrowser.dirName();

      if (null != directorySelected) {
        m_textFieldConfigDirectory.setText(directorySelected);
      }
    } catch (ServiceException e) {
      logEvent(this, "err", e);
      logEvent(this, "err", "Couldn't run path browser.");
    }
  }

  /*******************************************************************************************************************************
   * textValueChanged() is called when a text value is changed.
   *******************************************************************************************************************************
   * 
   * @param event
   *          java.awt.event.TextEvent
   * 
   * @return none
   */

  public void textValueChanged(TextEvent event) {
    // enable/disable Next button depending on if OK to proceed

    if (null != m_navigationController) {
      // Re-evaluated on every edit, including the text set by the browse button.
      m_navigationController.next().setEnabled(isNextPossible());
    }
  }

  /*******************************************************************************************************************************
   * build(), calls necessary methods to persist panel
   *******************************************************************************************************************************
   * 
   * @param builder
   *          com.installshield.wizard.WizardBuilderSupport
   * 
   * @return none
   */

  public void build(WizardBuilderSupport builder) {
    try {
      // Registers what the built installer needs at run time: this class, its bundle, the file
      // service used for browsing, ExtendedDestinationPanel and the wizard UI packages. An
      // IOException is logged rather than thrown.
      super.build(builder);

      builder.putClass(getClass().getName());
      // Uses the base bundle, not the class loaded at build time, which may be a locale variant.
      builder.putResourceBundles(resourceBundle.getBaseBundleName());
      
      builder.putRequiredService("fileService");
      builder.putClass(classForName("com.novell.nps.install.panels.ExtendedDestinationPanel").getName());

      builder.putPackage("com.installshield.wizardx.ui");
      builder.putPackage("com.installshield.wizard.awt");
    } catch (IOException e) {
      builder.logEvent(this, "err", e);
    }
  }

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can run in
	 * the static resourceBundle initializer; a missing class then makes initialization of this
	 * class fail.
	 */
	static Class classForName(String className) { 
		try
		{
			return Class.forName(className); 
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

  /** The publishing alias queryExit saves, which is fixed for IIS. */
  public String getPublishAlias() { return "nps"; }

}
