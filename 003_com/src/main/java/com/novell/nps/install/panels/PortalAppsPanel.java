/*
 * Wizard panel that lists the gadget packages inside the portal application that PortalAppAction
 * found, one check box and object name per package, and hands the checked ones to
 * PortalAppsAction through getPortalAppGadgets. Object names default to cn=<package name> in the
 * context of the portal configuration object. Its text comes from GadgetPackagesPanelBundle, whose
 * panel asks the same for loose gadget packages.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.install.actions.PortalAppAction;
import com.novell.nps.serviceProviders.UnZipPortalApp;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

public class PortalAppsPanel extends ExtendedWizardPanel {
  public static final String BEAN_ID = "PortalAppsPanel_beanId";
  private static final String DISPLAY_NAME = "Portal Apps Panel";
  private static final String PACKAGE_EXTENSION = ".npg";

  static ResourceBundle resourceBundle = ResourceBundle.getBundle(GadgetPackagesPanelBundle.class.getName());

  /** Gadget package names of the portal application, as UnZipPortalApp names them. */
  private String[] m_saPackages = new String[0];
  private transient Checkbox[] m_checkPackages;
  private transient TextField[] m_textFieldDNs;

  public PortalAppsPanel() {
    setBeanId(BEAN_ID);
    setDisplayName(DISPLAY_NAME);
    setTitle("$L(" + GadgetPackagesPanelBundle.class.getName() + ", GadgetPackagesPanel_title)");
  }

  protected void initialize() {
    super.initialize();
    String context = "";
    try {
      UnZipPortalApp portalApp = ((PortalAppAction)getWizardTree().getBean("PortalAppAction_beanId")).getPortalApp();
      if (null != portalApp) {
        m_saPackages = portalApp.getGadgetNames();
      }
      String pcoDN = (String)((ProductService)getService("productService")).getProductBeanProperty(
                                  "/product.xml", "ProductKeyProductAction_beanId", "PCODN");
      context = pcoDN.substring(pcoDN.indexOf(',') + 1);
    } catch (Exception e) {
      logEvent(this, "err", e);
    }

    Panel grid = new Panel(new GridLayout(0, 2));
    grid.add(new Label(resourceBundle.getString(GadgetPackagesPanel.S_GADGET_LABEL)));
    grid.add(new Label(resourceBundle.getString(GadgetPackagesPanel.S_DN_LABEL)));
    m_checkPackages = new Checkbox[m_saPackages.length];
    m_textFieldDNs = new TextField[m_saPackages.length];
    for (int i = 0; i < m_saPackages.length; i++) {
      String name = m_saPackages[i];
      if (name.endsWith(PACKAGE_EXTENSION)) {
        name = name.substring(0, name.length() - PACKAGE_EXTENSION.length());
      }
      m_checkPackages[i] = new Checkbox(name, true);
      m_textFieldDNs[i] = new TextField("cn=" + name + "," + context, 40);
      grid.add(m_checkPackages[i]);
      grid.add(m_textFieldDNs[i]);
    }
    getContentPane().add(grid, BorderLayout.NORTH);
  }

  /**
   * The checked packages as rows in UnZipPortalApp's INDEX_ layout (package name and object name),
   * or null when none is checked.
   */
  public String[][] getPortalAppGadgets() {
    Vector rows = new Vector();
    for (int i = 0; null != m_checkPackages && i < m_checkPackages.length; i++) {
      if (m_checkPackages[i].getState()) {
        String[] row = new String[3];
        row[UnZipPortalApp.INDEX_PACKAGE_NAME] = m_saPackages[i];
        row[UnZipPortalApp.INDEX_DN] = m_textFieldDNs[i].getText().trim();
        rows.add(row);
      }
    }
    return rows.isEmpty() ? null : (String[][])rows.toArray(new String[rows.size()][]);
  }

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
