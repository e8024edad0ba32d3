/*
 * Wizard panel that asks for the iPlanet Web Server's configuration folder, whose web-apps.xml
 * WebServerIPlanetAction extends, and for the portal's publishing alias, checks them on exit and
 * stores them as configDir and publishAlias of the product bean. Modelled on
 * WebServerApachePanel; all text comes from the locale's WebServerIPlanetPanelBundle.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

/**
 * Builds its form in initialize, then in queryExit checks that the alias is not empty and that the
 * folder holds a writable web-apps.xml before saving. It has no browse button.
 */
public class WebServerIPlanetPanel extends ExtendedWizardPanel {
  /**
   * Names of entries in WebServerIPlanetPanelBundle. The SF_ entries are passed the absolute path
   * of web-apps.xml.
   */
  public static final String S_CONF_DIR_LABEL       = "S_CONF_DIR_LABEL";
  public static final String S_PORTAL_ALIAS_LABEL   = "S_PORTAL_ALIAS_LABEL";
  public static final String S_ERROR_FNF_TITLE      = "S_ERROR_FNF_TITLE";
  public static final String SF_ERROR_FNF           = "SF_ERROR_FNF";
  public static final String S_ERROR_NO_WRITE_TITLE = "S_ERROR_NO_WRITE_TITLE";
  public static final String SF_ERROR_NO_WRITE      = "SF_ERROR_NO_WRITE";
  public static final String S_ERROR_NO_ALIAS_TITLE = "S_ERROR_NO_ALIAS_TITLE";
  public static final String S_ERROR_NO_ALIAS       = "S_ERROR_NO_ALIAS";
  public static final String S_OK                   = "S_OK";

  public static final String BEAN_ID          = "WebServerIPlanetPanel_beanId";
  private static final String DISPLAY_NAME    = "Web Server IPlanet Panel";

  /** The server's configuration folder and the file in it that WebServerIPlanetAction extends. */
  public static final String CONF_DEF_DIR     = "config";
  /**
   * Only the folder is saved, and validateInput appends this name to it to find the file.
   */
  public static final String WEB_APPS_FILENAME = "web-apps.xml";

  /**
   * Created in initialize, so both fields are null until it has run.
   */
  private transient TextField m_textFieldConfigDir;
  private transient TextField m_textFieldAlias;

  static ResourceBundle resourceBundle = ResourceBundle.getBundle(WebServerIPlanetPanelBundle.class.getName());

  public WebServerIPlanetPanel()
  {
    String panelName = getClass().getName();
    String shortPanelName = panelName.substring(panelName.lastIndexOf('.')+1);
    this.setBeanId(BEAN_ID);
    this.setDisplayName(DISPLAY_NAME);
    // Resolves from WebServerIPlanetPanelBundle with the keys WebServerIPlanetPanel_title and
    // WebServerIPlanetPanel_description, so the class, its bundle and those keys must keep
    // matching names.
    this.setTitle("$L(" + panelName + "Bundle, " + shortPanelName + "_title)");
    this.setDescription("$L(" + panelName + "Bundle, " + shortPanelName + "_description)");
  }

  protected void initialize() {
    super.initialize();
    // The default folder is config beside the folder that holds the portal's; the alias is the
    // portal's folder name.
    String initialDir = "";
    String alias = "";
    try {
      ProductService productService = (ProductService)getService("productService");
      // Goes up two levels from the install directory and appends config. For example,
      // /srv/web/docs/portal gives /srv/web/config. A path with fewer than two parent levels makes
      // getParentFile return null, which is caught, leaving the field empty.
      initialDir = new File(new File(ProductKeyProductAction.getInstallDirectory(productService)).getParentFile().getParent(), CONF_DEF_DIR).getPath();
      // Read only after the folder is computed, so an exception on the line above also leaves the
      // alias empty.
      alias = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory");
    } catch (Exception e) {
      logEvent(this, "err", e);
    }

    Panel west = new Panel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(0, 5, 0, 5);
    c.weightx = 1.0;
    c.gridy = 0;
    west.add(new Label(resourceBundle.getString(S_CONF_DIR_LABEL), Label.LEFT), c);
    c.gridy = 1;
    m_textFieldConfigDir = new TextField(initialDir, 40);
    west.add(m_textFieldConfigDir, c);
    c.gridy = 2;
    west.add(new Label(resourceBundle.getString(S_PORTAL_ALIAS_LABEL), Label.LEFT), c);
    c.gridy = 3;
    m_textFieldAlias = new TextField(alias, 20);
    west.add(m_textFieldAlias, c);

    Panel panel = new Panel(new BorderLayout());
    panel.add(west, BorderLayout.NORTH);
    getContentPane().add(panel, BorderLayout.CENTER);
  }

  public boolean queryExit(WizardBeanEvent event) {
    String alias = m_textFieldAlias.getText().trim();
    String configDir = m_textFieldConfigDir.getText().trim();
    // saveInput runs only when validateInput returns true.
    return validateInput(alias, configDir) && saveInput(alias, configDir);
  }

  /** Checks the alias, then that the folder's web-apps.xml exists and can be written. */
  private boolean validateInput(String alias, String configDir) {
    if (0 >= alias.length()) {
      return showError(S_ERROR_NO_ALIAS_TITLE, resourceBundle.getString(S_ERROR_NO_ALIAS));
    }
    // Checks the file inside the folder, not the folder itself. For example, /srv/web/config is
    // tested as /srv/web/config/web-apps.xml.
    File f = new File(configDir, WEB_APPS_FILENAME);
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
      // Shows a dialog with the single option OK, and the answer is not used.
      getWizard().getServices().getUserInput(resourceBundle.getString(titleKey), msg, new Object[] { ok }, ok);
    } catch (ServiceException e) {
      // Only logged; the method still returns false, so validation still fails.
      logEvent(this, "err", e);
    }
    return false;
  }

  /** Writes the alias and the folder as publishAlias and configDir of the product bean. */
  private boolean saveInput(String alias, String configDir) {
    try {
      ProductService productService = (ProductService)getService("productService");
      productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias", alias);
      // Stores the folder, not the full web-apps.xml path.
      productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "configDir", configDir);
    } catch (Exception e) {
      // Only logged, and the method always returns true, so leaving the panel does not depend on
      // the save.
      logEvent(this, "err", e);
    }
    return true;
  }

  /**
   * Registers the class and its bundle with the builder, logging an IOException instead of
   * throwing it.
   */
  public void build(WizardBuilderSupport builder) {
    try {
      super.build(builder);
      builder.putClass(getClass().getName());
      builder.putResourceBundles(resourceBundle.getBaseBundleName());
    } catch (IOException e) {
      builder.logEvent(this, "err", e);
    }
  }
}
