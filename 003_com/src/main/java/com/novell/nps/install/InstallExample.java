/*
 * Example run of the installer. It does the installer framework's part, with the stand-in in
 * stubs/com/installshield, and no more: it lays out the product tree, then walks the part's beans
 * in install order (a bean's condition first; panels: queryEnter, initialize, entered, the
 * answers a user would type, queryExit, exited; actions: execute; the product bean: install), and
 * the uninstall beans in the uninstall order. The answers are given up front; a panel that keeps
 * Next disabled or refuses queryExit stops the run, as it would stop a user. The install goes to a
 * folder and an LDAP directory given on the command line; with no directory given, the start's
 * in-memory directory (PortalStart.directory, portal.ldif: admin/admin) is started on 127.0.0.1.
 * The product's files are those the build makes (src/main/webapp, target/packages), laid out at
 * the install location once it is chosen. The window needs a display (xvfb-run where there is none).
 *
 * The system panel takes the OS, web server and web app server by the names it shows (setting
 * install.system, comma-separated; Linux, Apache, Tomcat 3.3 where unset); the chosen web server's
 * panel is answered with the folder FOLDER/conf, which holds the server files the panels check.
 *
 * java [-Dinstall.system=OS,WEB-SERVER,APP-SERVER] com.novell.nps.install.InstallExample FOLDER [HOST PORT ADMIN-DN PASSWORD]
 */
package com.novell.nps.install;

import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductAction;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.actions.UninstallerArchive;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanCondition;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.install.actions.*;
import com.novell.nps.install.conditions.Upgrade_Condition;
import com.novell.nps.install.conditions.WebAccess_Condition;
import com.novell.nps.install.conditions.WebServer_Condition;
import com.novell.nps.install.panels.*;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.uninstall.actions.DisconnectServerUninstall;
import com.novell.nps.uninstall.actions.GadgetsUninstall;
import com.novell.nps.uninstall.actions.MiscFilesUninstall;
import com.novell.nps.uninstall.actions.WebServerApacheUninstall;
import com.novell.nps.uninstall.actions.WebServerIISUninstall;
import com.novell.nps.start.PortalStart;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import javax.swing.JTree;

public class InstallExample {
    /** The directory the portal goes in: FOLDER/webapps/nps. */
    public static final String WEBAPPS = "webapps";
    /** The web server configuration file the install extends: FOLDER/conf/tomcat-apache.conf. */
    public static final String APACHE_CONF = "conf" + File.separator + WebServerApachePanel.TOMCAT_CONF_FILENAME;
    /** iPlanet's: FOLDER/conf/web-apps.xml. */
    public static final String IPLANET_CONF = "conf" + File.separator + WebServerIPlanetPanel.WEB_APPS_FILENAME;

    /** The product's files as the build makes them: the web application and the gadget packages. */
    public static final Path WEBAPP = Paths.get(System.getProperty("portal.webapp", "src/main/webapp"));
    public static final Path PACKAGES = Paths.get(System.getProperty("portal.packages", "target/packages"));

    /** The licence the licence panel shows, among the installer's resources. */
    public static final String LICENSE = "license.txt";

    private final Wizard wizard = new Wizard();
    private final ProductService productService = new ProductService(wizard);
    private final Map answers = new HashMap();

    /**
     * Sets up the wizard, its services, the product tree and the answers: the web apps and web
     * server configuration under folder, the directory at host:port with the admin's name and
     * password, the portal configuration object cn=portal in the admin's container, and the
     * system panel's answers (OS, web server, web app server; none: Linux, Apache, Tomcat 3.3).
     */
    public InstallExample(File folder, String host, int port, String adminDN, String password, String... system) throws Exception {
        wizard.setUI(new AWTWizardUI(new Frame()));
        wizard.getServices().putService("productService", productService);
        wizard.getServices().putService("fileService", new FileService());
        productService.setProductBeanProperty("/product.xml", ProductService.PRODUCT, "key", new SoftwareObjectKey("portal"));
        productService.setProductBeanProperty("/product.xml", ProductService.PRODUCT, "uninstallerArchive", new UninstallerArchive("_uninst", "uninstall.dat"));
        ProductKeyProductAction product = new ProductKeyProductAction();
        product.setRunTime(true);
        productService.addBean(product);

        File webapps = new File(folder, WEBAPPS);
        webapps.mkdirs();
        File conf = new File(folder, APACHE_CONF);
        conf.getParentFile().mkdirs();
        FileWriter w = new FileWriter(conf);
        w.write("<IfModule mod_jserv.c>\n</IfModule>\n");
        w.close();
        w = new FileWriter(new File(folder, IPLANET_CONF));
        w.write("<vs>\n</vs>\n");
        w.close();

        String context = adminDN.substring(adminDN.indexOf(',') + 1);
        answer(ExtendedLicensePanel.BEAN_ID, new String[] { "true" });
        answer(_SystemPanel.BEAN_ID, 3 == system.length ? system : new String[] { "Linux", "Apache Web Server", "Tomcat Web App Server 3.3" });
        answer(WebServerPanel.BEAN_ID, new String[] { InetAddress.getLocalHost().getHostName() });
        answer(ExtendedDestinationPanel.BEAN_ID, new String[] { "http", "8080", webapps.getAbsolutePath() });
        answer(WebServerApachePanel.BEAN_ID, new String[] { conf.getAbsolutePath(), "nps" });
        answer(WebServerIISPanel.BEAN_ID, new String[] { conf.getParent() });
        answer(WebServerIPlanetPanel.BEAN_ID, new String[] { conf.getParent(), "nps" });
        answer(LDAPPanel.BEAN_ID, new String[] { host, "false", String.valueOf(port), "false", String.valueOf(port), adminDN, password });
        answer(PortalConfigObjectPanel.BEAN_ID, new String[] { "cn=portal," + context, password });
        answer(UserContextsPanel.BEAN_ID, new String[] { context });
        // the public user of the start's directory (portal.ldif), created with this password where missing
        answer(PublicUserObjectPanel.BEAN_ID, new String[] { "cn=public," + context, "public" });
    }

    private void answer(String beanId, String[] values) {
        answers.put(beanId, values);
    }

    public ProductService getProductService() {
        return productService;
    }

    /** The rows of a web server run under a condition on its type. */
    private static WebServer_Condition webServer(int type) {
        WebServer_Condition condition = new WebServer_Condition();
        condition.setWSType(type);
        return condition;
    }

    /** The install order: each row a bean and the condition it runs under, or null. */
    public boolean install() {
        WebServer_Condition apache = webServer(_SystemPanel.GPV_SERVER_TYPE_APACHE);
        WebServer_Condition iis = webServer(_SystemPanel.GPV_SERVER_TYPE_IIS);
        WebServer_Condition iPlanet = webServer(_SystemPanel.GPV_SERVER_TYPE_IPLANET);
        ExtendedLicensePanel license = new ExtendedLicensePanel();
        license.setFileName(LICENSE);
        // No dependency jars are packed into this example's installer.
        ExtractDependencyAction dependencies = new ExtractDependencyAction();
        dependencies.setTargetDir("WEB-INF" + File.separator + "lib");
        dependencies.setFiles(new String[0]);
        return walk(true, new Object[][] {
            { new ExtendedWelcomePanel(), null },
            { license, null },
            { new PortalAppAction(), null },
            { new _SystemPanel(), null },
            { new WebServerPanel(), null },
            { new ReadProductKeyAction(), new Upgrade_Condition() },
            { new ForceUpgradePanel(), new Upgrade_Condition() },
            { new ExtendedDestinationPanel(), null },
            { new ReadPSPAction(), new WebAccess_Condition() },
            { new WebServerApachePanel(), apache },
            { new WebServerIISPanel(), iis },
            { new WebServerIPlanetPanel(), iPlanet },
            { new LDAPPanel(), null },
            { new PortalConfigObjectPanel(), null },
            { new ReadPCOAction(), null },
            { new ReadGadgetsAction(), null },
            { new GadgetsPanel(), null },
            { new GadgetPackagesPanel(), null },
            { new PortalAppsPanel(), null },
            { new CommunitiesPanel(), null },
            { new UserContextsPanel(), null },
            { new PublicUserObjectPanel(), null },
            { new ExtendedSummaryPanel(), null },
            { new PreUpgradeAction(), new Upgrade_Condition() },
            { new MkDirAction(), null },
            { dependencies, null },
            { productService, null },
            { new LDAPSchemaAction(), null },
            { new PortalConfigObjectAction(), null },
            { new PCOVersionAction(), null },
            { new GadgetsAction(), null },
            { new CommunitiesAction(), null },
            { new UserContextsAction(), null },
            { new PublicUserAction(), null },
            { new AdminUserAction(), null },
            { new PortalServletPropertiesAction(), null },
            { new GadgetPackagesAction(), null },
            { new PortalAppsAction(), null },
            { new WebServerApacheAction(), apache },
            { new WebServerIISAction(), iis },
            { new WebServerIPlanetAction(), iPlanet },
            { new MigrateWebAccessAction(), new WebAccess_Condition() },
            { new PostInstallAction(), null },
        });
    }

    /** The uninstall order: the admin logs in, then the uninstall actions, the product bean last. */
    public boolean uninstall() {
        return walk(false, new Object[][] {
            { new LDAPPanel(), null },
            { new DisconnectServerUninstall(), null },
            { new GadgetsUninstall(), null },
            { new WebServerApacheUninstall(), webServer(_SystemPanel.GPV_SERVER_TYPE_APACHE) },
            { new WebServerIISUninstall(), webServer(_SystemPanel.GPV_SERVER_TYPE_IIS) },
            { new MiscFilesUninstall(), null },
            { productService, null },
        });
    }

    /**
     * Runs the rows in order; the product service row installs (or, in an uninstall, uninstalls)
     * the product beans. Returns false where a panel stops the run.
     */
    private boolean walk(boolean install, Object[][] rows) {
        for (int i = 0; i < rows.length; i++) {
            if (rows[i][0] == productService) {
                ProductAction product = (ProductAction) productService.getProductBean(ProductKeyProductAction.BEAN_ID);
                if (install) {
                    product.install(new ProductActionSupport());
                } else {
                    product.uninstall(new ProductActionSupport());
                    try {
                        // The framework removes the product's files and the folders the install made.
                        remove(WEBAPP, location());
                        remove(PACKAGES, location().resolve(ReadGadgetsAction.PATH_GADGETS));
                        remove(null, location());
                    } catch (IOException e) {
                        Wizard.log(this, "err", e);
                    }
                }
                continue;
            }
            WizardBean bean = (WizardBean) rows[i][0];
            if (null == bean.getBeanId()) {
                String name = bean.getClass().getName();
                bean.setBeanId(name.substring(name.lastIndexOf('.') + 1) + "_beanId");
            }
            bean.setWizard(wizard);
            wizard.getWizardTree().add(bean);
            WizardBeanCondition condition = (WizardBeanCondition) rows[i][1];
            if (null != condition) {
                condition.setWizardBean(bean);
                if (!condition.evaluate()) continue;
            }
            WizardBeanEvent event = new WizardBeanEvent(bean, wizard);
            if (bean instanceof WizardAction) {
                ((WizardAction) bean).execute(event);
            } else if (!walkPanel((ExtendedWizardPanel) bean, event)) {
                Wizard.log(this, "err", "the run stops at " + bean.getBeanId());
                return false;
            }
            // Once the install location is chosen, the framework puts the product's files there,
            // the portal web application and its gadget packages, as the build makes them; the
            // panels that follow read the packages. The portal's settings file is not one of
            // them: the install writes it (PortalServletPropertiesAction).
            if (bean instanceof ExtendedDestinationPanel) {
                try {
                    PortalStart.copy(WEBAPP, location());
                    PortalStart.copy(PACKAGES, location().resolve(ReadGadgetsAction.PATH_GADGETS));
                    Files.deleteIfExists(location().resolve("WEB-INF/PortalServlet.properties"));
                } catch (Exception e) {
                    Wizard.log(this, "err", e);
                    return false;
                }
            }
        }
        return true;
    }

    private Path location() {
        return Paths.get(wizard.resolveString("$P(absoluteInstallLocation)"));
    }

    /**
     * Removes the files of from that stand in to; with from null, the folders of to left empty.
     * Folders that hold other files stay.
     */
    private static void remove(Path from, Path to) throws IOException {
        if (from != null && !Files.exists(from)) return;
        try (Stream<Path> paths = Files.walk(from == null ? to : from)) {
            for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                try {
                    if (from == null) {
                        if (Files.isDirectory(path)) Files.delete(path);
                    } else {
                        Files.deleteIfExists(to.resolve(from.relativize(path).toString()));
                    }
                } catch (DirectoryNotEmptyException e) {
                    // a folder holding other files stays
                }
            }
        }
    }

    private boolean walkPanel(ExtendedWizardPanel panel, WizardBeanEvent event) {
        if (!panel.queryEnter(event)) return true;
        panel.display(event);
        if (!panel.entered(event)) return false;
        String[] values = (String[]) answers.get(panel.getBeanId());
        if (null != values) type(panel.getContentPane(), values, 0);
        AWTWizardUI ui = (AWTWizardUI) wizard.getUI();
        if (!ui.getNavigationController().next().isEnabled() || !panel.queryExit(event)) return false;
        panel.exited(event);
        return true;
    }

    /**
     * Enters the values into the panel's fields in their order on screen, as a user would, each
     * with the event the field sends: text for a text field, the item's label for a list, true or
     * false for a check box, the label of the row to select in a tree; null leaves a field as it is.
     */
    private static int type(Container container, String[] values, int index) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length && index < values.length; i++) {
            Component c = components[i];
            if (c instanceof TextField || c instanceof Choice || c instanceof Checkbox || c instanceof JTree) {
                String value = values[index++];
                if (null == value) continue;
                if (c instanceof TextField) {
                    ((TextField) c).setText(value);
                    TextListener[] listeners = ((TextField) c).getTextListeners();
                    for (int l = 0; l < listeners.length; l++) listeners[l].textValueChanged(new TextEvent(c, TextEvent.TEXT_VALUE_CHANGED));
                } else if (c instanceof JTree) {
                    JTree tree = (JTree) c;
                    for (int row = 0; row < tree.getRowCount(); row++) {
                        if (value.equals(tree.getPathForRow(row).getLastPathComponent().toString())) tree.setSelectionRow(row);
                    }
                } else if (c instanceof Choice) {
                    ((Choice) c).select(value);
                    ItemListener[] listeners = ((Choice) c).getItemListeners();
                    for (int l = 0; l < listeners.length; l++) listeners[l].itemStateChanged(new ItemEvent((Choice) c, ItemEvent.ITEM_STATE_CHANGED, value, ItemEvent.SELECTED));
                } else {
                    boolean state = Boolean.valueOf(value).booleanValue();
                    ((Checkbox) c).setState(state);
                    ItemListener[] listeners = ((Checkbox) c).getItemListeners();
                    for (int l = 0; l < listeners.length; l++) listeners[l].itemStateChanged(new ItemEvent((Checkbox) c, ItemEvent.ITEM_STATE_CHANGED, c, state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
                }
            } else if (c instanceof Container) {
                index = type((Container) c, values, index);
            }
        }
        return index;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args[0]);
        InMemoryDirectoryServer server = null;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        String adminDN = args.length > 3 ? args[3] : "cn=admin,o=portal";
        String password = args.length > 4 ? args[4] : "admin";
        if (args.length < 2) {
            server = PortalStart.directory(0);
            port = server.getListenPort();
        }
        String system = System.getProperty("install.system");
        InstallExample example = new InstallExample(folder, host, port, adminDN, password, null == system ? new String[0] : system.split(","));
        boolean installed = example.install();
        System.out.println("install " + (installed ? "done" : "stopped") + "; product file: "
            + example.getProductService().getProductBeanProperty("/product.xml", ProductKeyProductAction.BEAN_ID, "productKeyFile"));
        if (null != server) System.out.println(server.getEntry("cn=portal,o=portal"));
        boolean uninstalled = example.uninstall();
        System.out.println("uninstall " + (uninstalled ? "done" : "stopped"));
        if (null != server) server.shutDown(true);
        System.exit(installed && uninstalled ? 0 : 1);
    }
}
