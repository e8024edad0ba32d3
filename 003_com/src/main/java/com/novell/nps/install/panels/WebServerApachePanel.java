/*
 * Wizard panel that asks for the Tomcat configuration file that WebServerApacheAction extends for
 * Apache and for the portal's publishing alias, checks them on exit and stores them as configFile
 * and publishAlias of the product bean. Modelled on WebServerIISPanel; all text comes from the
 * locale's WebServerApachePanelBundle.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Builds its form in initialize, lets the browse button fill the file field through
 * actionPerformed, and in queryExit first validates both fields and then saves them. The two text
 * fields are the only state shared between these steps.
 */
public class WebServerApachePanel extends ExtendedWizardPanel implements ActionListener {
  /**
   * Names of entries in WebServerApachePanelBundle. The SF_ entries are patterns that are passed a
   * file path through resolveString, and the S_ entries are looked up as plain text.
   */
  public static final String S_TOMCAT_CONF_FILEPATH_LABEL   = "S_TOMCAT_CONF_FILEPATH_LABEL";
  public static final String SF_TOMCAT_CONF_FILEPATH_EXAMPLE = "SF_TOMCAT_CONF_FILEPATH_EXAMPLE";
  public static final String S_BUTTON_BROWSE                = "S_BUTTON_BROWSE";
  public static final String S_PORTAL_ALIAS_LABEL           = "S_PORTAL_ALIAS_LABEL";
  public static final String S_ERROR_FNF_TITLE              = "S_ERROR_FNF_TITLE";
  public static final String SF_ERROR_FNF                   = "SF_ERROR_FNF";
  public static final String S_ERROR_NO_WRITE_TITLE         = "S_ERROR_NO_WRITE_TITLE";
  public static final String SF_ERROR_NO_WRITE              = "SF_ERROR_NO_WRITE";
  public static final String S_ERROR_NO_ALIAS_TITLE         = "S_ERROR_NO_ALIAS_TITLE";
  public static final String S_ERROR_NO_ALIAS               = "S_ERROR_NO_ALIAS";
  public static final String S_OK                           = "S_OK";

  /**
   * Identifier under which the wizard registers this panel bean.
   */
  public static final String BEAN_ID          = "WebServerApachePanel_beanId";
  private static final String DISPLAY_NAME    = "Web Server Apache Panel";

  /** Tomcat configuration directory and the file in it that Apache includes. */
  public static final String TOMCAT_CONF_DEF_DIR  = "conf";
  /**
   * Together with TOMCAT_CONF_DEF_DIR, this gives the default location of the file, built in
   * initialize.
   */
  public static final String TOMCAT_CONF_FILENAME = "tomcat-apache.conf";
  /**
   * Initial text of the alias field.
   */
  public static final String DEF_PUBLISH_ALIAS    = "nps";

  /**
   * Created in initialize, so both fields are null before it runs; getPublishAlias and queryExit
   * depend on initialize having run first.
   */
  private transient TextField m_textFieldConfigFile;
  private transient TextField m_textFieldAlias;

  /**
   * Loaded once, when the class loads, for the default locale.
   */
  static ResourceBundle resourceBundle = ResourceBundle.getBundle(WebServerApachePanelBundle.class.getName());

  /**
   * Title and description are $L(bundle, key) references that the wizard resolves later. The
   * bundle name is the class name plus "Bundle", and each key starts with the short class name, so
   * renaming the class also means renaming the bundle class and its keys.
   */
  public WebServerApachePanel()
  {
    String panelName = getClass().getName();
    // Text after the last dot, for example WebServerApachePanel.
    String shortPanelName = panelName.substring(panelName.lastIndexOf('.')+1);
    this.setBeanId(BEAN_ID);
    this.setDisplayName(DISPLAY_NAME);
    this.setTitle("$L(" + panelName + "Bundle, " + shortPanelName + "_title)");
    this.setDescription("$L(" + panelName + "Bundle, " + shortPanelName + "_description)");
  }

  protected void initialize() {
    super.initialize();
    // The default file sits in the conf directory beside the web apps directory of the install.
    String initialFile = "";
    try {
      // getInstallDirectory may return null, and a null here is caught below.
      String dir = ProductKeyProductAction.getInstallDirectory((ProductService)getService("productService"));
      // Cuts the install path at its last "webapps". For example, /srv/app/webapps/portal gives
      // /srv/app/, and the default becomes /srv/app/conf/tomcat-apache.conf. A path without
      // "webapps" makes lastIndexOf return -1, so substring throws; the catch then leaves the
      // field empty.
      initialFile = new File(new File(dir.substring(0, dir.lastIndexOf("webapps")), TOMCAT_CONF_DEF_DIR), TOMCAT_CONF_FILENAME).getPath();
    } catch (Exception e) {
      logEvent(this, "err", e);
    }

    // A single column laid out by gridy, with label, field, example and alias rows.
    Panel west = new Panel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 5, 0, 5);
    c.weightx = 1.0;
    c.gridy = 0;
    west.add(new Label(resourceBundle.getString(S_TOMCAT_CONF_FILEPATH_LABEL), Label.LEFT), c);
    c.gridy = 1;
    m_textFieldConfigFile = new TextField(initialFile, 40);
    west.add(m_textFieldConfigFile, c);
    Button browse = new Button(resourceBundle.getString(S_BUTTON_BROWSE));
    browse.addActionListener(this);
    // The browse button shares row 1 with the text field and sits to its right at its natural
    // size. fill is reset to BOTH for the rows that follow.
    c.fill = GridBagConstraints.NONE;
    west.add(browse, c);
    c.fill = GridBagConstraints.BOTH;
    c.gridy = 2;
    // Resolves SF_TOMCAT_CONF_FILEPATH_EXAMPLE with the default path as {0}, so the hint keeps
    // showing the computed default even after the user edits the field.
    west.add(new Label(resolveString("$L(" + resourceBundle.getClass().getName() + ", " +
                       SF_TOMCAT_CONF_FILEPATH_EXAMPLE + ", " + initialFile + ")"), Label.RIGHT), c);
    c.gridy = 3;
    west.add(new Label(resourceBundle.getString(S_PORTAL_ALIAS_LABEL), Label.LEFT), c);
    c.gridy = 4;
    m_textFieldAlias = new TextField(DEF_PUBLISH_ALIAS, 20);
    west.add(m_textFieldAlias, c);

    Panel panel = new Panel(new BorderLayout());
    panel.add(west, BorderLayout.NORTH);
    getContentPane().add(panel, BorderLayout.CENTER);
  }

  /** The publishing alias as entered. */
  public String getPublishAlias() {
    return m_textFieldAlias.getText().trim();
  }

  /**
   * Because && short-circuits, saveInput runs only after validateInput returns true, so invalid
   * input is never written to the product bean.
   */
  public boolean queryExit(WizardBeanEvent event) {
    String alias = getPublishAlias();
    String configFile = m_textFieldConfigFile.getText().trim();
    return validateInput(alias, configFile) && saveInput(alias, configFile);
  }

  /** Checks the alias, then that the configuration file exists and can be written. */
  private boolean validateInput(String alias, String configFile) {
    // The alias has already been trimmed, so an alias of only spaces counts as empty.
    if (0 >= alias.length()) {
      return showError(S_ERROR_NO_ALIAS_TITLE, resourceBundle.getString(S_ERROR_NO_ALIAS));
    }
    File f = new File(configFile);
    // isFile is false both for a missing path and for a directory, so both give the not-found
    // message.
    if (!f.isFile()) {
      return showError(S_ERROR_FNF_TITLE, resolveString("$L(" + resourceBundle.getClass().getName() +
                       ", " + SF_ERROR_FNF + ", " + f.getAbsolutePath() + ")"));
    }
    if (!f.canWrite()) {
      return showError(S_ERROR_NO_WRITE_TITLE, resolveString("$L(" + resourceBundle.getClass().getName() +
                       ", " + SF_ERROR_NO_WRITE + ", " + f.getAbsolutePath() + ")"));
    }
    return true;
  }

  /** Shows a one-button error message and returns false. */
  private boolean showError(String titleKey, String msg) {
    try {
      String ok = resourceBundle.getString(S_OK);
      // Shows a dialog whose only option, and default, is OK. The user's answer is not used.
      getWizard().getServices().getUserInput(resourceBundle.getString(titleKey), msg, new Object[] { ok }, ok);
    } catch (ServiceException e) {
      // A failure to show the dialog is only logged, and the method still returns false, so the
      // validation still fails.
      logEvent(this, "err", e);
    }
    return false;
  }

  /** Writes the alias and the file as publishAlias and configFile of the product bean. */
  private boolean saveInput(String alias, String configFile) {
    try {
      ProductService productService = (ProductService)getService("productService");
      // Both values go to the ProductKeyProductAction bean of /product.xml, where other actions
      // read them by property name.
      productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias", alias);
      productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "configFile", configFile);
    } catch (Exception e) {
      // A failure is only logged, and the method returns true in every case, so leaving the panel
      // does not depend on the properties having been stored.
      logEvent(this, "err", e);
    }
    return true;
  }

  /** The browse button picks the configuration file. */
  public void actionPerformed(ActionEvent event) {
    // The dialog is parented to the frame that holds this panel, and the field's current text
    // preselects the file.
    FileDialog fd = new FileDialog(MessageDialog.getParentFrame(getContentPane()));
    fd.setFile(m_textFieldConfigFile.getText());
    fd.setVisible(true);
    // getFile returns null when the dialog is cancelled, and the field is then left as it was.
    if (null != fd.getFile()) {
      m_textFieldConfigFile.setText(new File(fd.getDirectory(), fd.getFile()).getPath());
    }
  }

  /**
   * Registers this class, its resource bundle and the wizard awt package with the builder. An
   * IOException is logged and does not propagate.
   */
  public void build(WizardBuilderSupport builder) {
    try {
      super.build(builder);
      builder.putClass(getClass().getName());
      builder.putResourceBundles(resourceBundle.getBaseBundleName());
      builder.putPackage("com.installshield.wizard.awt");
    } catch (IOException e) {
      builder.logEvent(this, "err", e);
    }
  }
}
