package com.novell.nps.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.novell.nps.Browser;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.actions.ReadProductKeyAction;
import com.novell.nps.install.panels.PortalConfigObjectPanel;
import com.novell.nps.install.panels.PortalConfigObjectPanelBundle;
import com.novell.nps.install.panels._SystemPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.serviceProviders.UnZipPortalApp;
import com.novell.nps.start.PortalStart;
import com.novell.nps.tools.NPSClassLoader;
import com.novell.nps.uninstall.actions.DisconnectServerUninstall;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.SearchScope;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The installer's install and uninstall runs, walked by InstallExample on the start's directory;
 * needs a display (xvfb-run).
 */
public class InstallerTest {
    private static final String ADMIN = "cn=admin,o=portal";
    private static final String PASSWORD = "admin";
    private static final String PCO = "cn=portal,o=portal";

    private InMemoryDirectoryServer server;
    private File folder;
    private InstallExample example;

    @Before
    public void setUp() throws Exception {
        server = PortalStart.directory(0);
        folder = Files.createTempDirectory("install").toFile();
        example = new InstallExample(folder, InetAddress.getLoopbackAddress().getHostAddress(), server.getListenPort(), ADMIN, PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        server.shutDown(true);
        Object productFile = example.getProductService().getProductBeanProperty("/product.xml", ProductKeyProductAction.BEAN_ID, "productKeyFile");
        if (null != productFile) new File(productFile.toString()).delete();
    }

    private File portal() {
        return new File(folder, InstallExample.WEBAPPS + "/nps");
    }

    /** The portal served from the install location: the admin's page holds the AdminGadget, and admin mode lists the tasks. */
    @Test
    public void installedPortalGivesTheAdminHisPage() throws Exception {
        assertTrue(example.install());
        assertNotNull(server.getSchema().getObjectClass("bhPortalConfig"));
        assertTrue(server.getEntry(PCO).hasAttribute("bhLocation"));
        assertFalse(server.search("o=portal", SearchScope.SUB, "(bhInstanceClassName=com.novell.nps.gadgets.admin.AdminGadget)").getSearchEntries().isEmpty());
        Server jetty = new Server(0);
        jetty.setHandler(new WebAppContext(portal().getPath(), "/nps"));
        jetty.start();
        try {
            Browser.portal = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/nps/servlet/portal";
            Browser admin = new Browser();
            String page = admin.login("admin", PASSWORD);
            assertTrue(page, page.contains("name=\"EnterAdmin\""));
            page = admin.post("GI_ID=" + Browser.gadget(page, "EnterAdmin") + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
            assertTrue(page, page.contains("Gadgets Entry Point"));
        } finally {
            jetty.stop();
        }
    }

    @Test
    public void uninstallRemovesWhatTheInstallAdded() throws Exception {
        assertTrue(example.install());
        assertTrue(example.uninstall());
        // none of the product's files stays, the installed packages' stylesheets included
        assertFalse(portal().exists());
        assertFalse(server.getEntry(PCO).hasAttribute("bhLocation"));
    }

    /** iPlanet: its panel hands the configuration folder on, and the action adds the portal to the server's web-apps.xml. */
    @Test
    public void iPlanetAddsThePortalToTheServersWebApps() throws Exception {
        example = new InstallExample(folder, InetAddress.getLoopbackAddress().getHostAddress(), server.getListenPort(), ADMIN, PASSWORD, "Solaris", "iPlanet Web Server", "iPlanet built-in Web App Server");
        assertTrue(example.install());
        String webApps = new String(Files.readAllBytes(new File(folder, InstallExample.IPLANET_CONF).toPath()));
        assertTrue(webApps, webApps.contains("<web-app uri=\"/nps\" dir = \"" + portal().getAbsolutePath() + "\">"));
    }

    /** iPlanet again: the section an earlier install left is commented out, and the lines after it stay. */
    @Test
    public void iPlanetCommentsOutTheEarlierSectionOnly() throws Exception {
        example = new InstallExample(folder, InetAddress.getLoopbackAddress().getHostAddress(), server.getListenPort(), ADMIN, PASSWORD, "Solaris", "iPlanet Web Server", "iPlanet built-in Web App Server");
        File conf = new File(folder, InstallExample.IPLANET_CONF);
        Files.write(conf.toPath(), ("<vs>\n<!--###################-->\n<!--# NOVELL PORTAL SERVICES BEGIN #-->\n<!--###################-->\n"
            + "<web-app uri=\"/old\" dir = \"/old\">\n</web-app>\n<!--###################-->\n<!--# NOVELL PORTAL SERVICES END   #-->\n<!--###################-->\n</vs>\n").getBytes());
        assertTrue(example.install());
        String webApps = new String(Files.readAllBytes(conf.toPath()));
        assertTrue(webApps, webApps.contains("<!--<web-app uri=\"/old\" dir = \"/old\">-->"));
        assertTrue(webApps, webApps.contains("\n</vs>"));
    }

    /** Other web server: no panel asks for an alias, and the gadgets are located under the portal's folder name. */
    @Test
    public void otherWebServerLocatesGadgetsUnderThePortalFolder() throws Exception {
        example = new InstallExample(folder, InetAddress.getLoopbackAddress().getHostAddress(), server.getListenPort(), ADMIN, PASSWORD, "Linux", "Other", "Other");
        assertTrue(example.install());
        String location = server.getEntry("cn=HTML,o=portal").getAttributeValue("bhLocation");
        assertTrue(location, location.endsWith("/nps/packages/HTML.npg"));
    }

    /** The upgrade check's loader, set to override, gives the version class it defined from the portal's classes again on a second load. */
    @Test
    public void overridingLoaderGivesADefinedClassAgain() throws Exception {
        NPSClassLoader loader = new NPSClassLoader(new File(NPSVersion.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath());
        loader.setOverride(true);
        Class version = loader.loadClass(NPSVersion.class.getName());
        assertNotSame(NPSVersion.class, version);
        assertSame(version, loader.loadClass(NPSVersion.class.getName()));
    }

    /** French: the question on an existing portal object names the object, as the panel formats it. */
    @Test
    public void frenchExistingPortalObjectQuestionNamesTheObject() throws Exception {
        ResourceBundle french = ResourceBundle.getBundle(PortalConfigObjectPanelBundle.class.getName(), Locale.FRENCH);
        String question = MessageFormat.format(french.getString(PortalConfigObjectPanel.SF_QUERY_USE_EXISTING_PCO), PCO);
        assertTrue(question, question.startsWith("L'objet Portail \"" + PCO + "\""));
    }

    /** An upgrade's key file naming the Tomcat web app server gives Tomcat's code, not iPlanet's. */
    @Test
    public void keyFileNamingTomcatGivesTomcatsAppServerType() throws Exception {
        File key = new File(folder, "nps.key");
        Files.write(key.toPath(), "\"NPSWebAppServerType=Tomcat Web App Server\"\r\n".getBytes());
        Wizard wizard = new Wizard();
        ProductService products = new ProductService(wizard);
        wizard.getServices().putService("productService", products);
        products.addBean(new ProductKeyProductAction());
        products.setProductBeanProperty("/product.xml", ProductKeyProductAction.BEAN_ID, "upgradeKeyFile", key.getPath());
        ReadProductKeyAction read = new ReadProductKeyAction();
        read.setWizard(wizard);
        read.execute(new WizardBeanEvent(read, wizard));
        assertEquals(_SystemPanel.GPV_WEB_APP_SERVER_TYPE_TOMCAT, ((Integer) products.getProductBeanProperty("/product.xml", ProductKeyProductAction.BEAN_ID, "WASType")).intValue());
    }

    /** A portal app's gadget package that was not written whole fails that gadget's install, which the app's installer then hears of. */
    @Test(expected = IOException.class)
    public void portalAppGadgetNotWrittenWholeFailsItsInstall() throws Exception {
        File npg = new File(folder, "Mail.npg");
        Files.write(npg.toPath(), "PK\u0003\u0004".getBytes());
        new UnZipPortalApp(new File(folder, "Sales.npa"), null).installGadget(npg, null, folder.getPath(), PCO, "Mail", "127.0.0.1");
    }

    /** With no product settings to build the server's location from, the summary claims no removal. */
    @Test
    public void disconnectThatFailsClaimsNoRemoval() {
        Wizard wizard = new Wizard();
        wizard.getServices().putService("productService", new ProductService(wizard));
        DisconnectServerUninstall disconnect = new DisconnectServerUninstall();
        disconnect.setWizard(wizard);
        disconnect.execute(new WizardBeanEvent(disconnect, wizard));
        assertNull(disconnect.getSummary(4));
    }
}
