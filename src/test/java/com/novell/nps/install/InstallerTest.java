package com.novell.nps.install;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.SearchScope;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The installer's install and uninstall runs, walked by InstallExample; needs a display (xvfb-run). */
public class InstallerTest {
    private static final String ADMIN = "cn=admin,o=portal";
    private static final String PASSWORD = "secret";
    private static final String PCO = "cn=portal,o=portal";

    private InMemoryDirectoryServer server;
    private File folder;
    private InstallExample example;

    @Before
    public void setUp() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
        config.addAdditionalBindCredentials(ADMIN, PASSWORD);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: o=portal", "objectClass: organization", "o: portal");
        server.startListening();
        folder = Files.createTempDirectory("install").toFile();
        example = new InstallExample(folder, InetAddress.getLoopbackAddress().getHostAddress(), server.getListenPort(), ADMIN, PASSWORD);
    }

    @After
    public void tearDown() throws Exception {
        server.shutDown(true);
        Object productFile = example.getProductService().getProductBeanProperty("/product.xml", ProductKeyProductAction.BEAN_ID, "productKeyFile");
        if (null != productFile) new File(productFile.toString()).delete();
    }

    private File portalServletProperties() {
        return new File(folder, InstallExample.WEBAPPS + "/nps/WEB-INF/PortalServlet.properties");
    }

    @Test
    public void installWritesTheFilesAndTheDirectory() throws Exception {
        assertTrue(example.install());
        String productFile = (String) example.getProductService().getProductBeanProperty("/product.xml", ProductKeyProductAction.BEAN_ID, "productKeyFile");
        assertTrue(new String(Files.readAllBytes(new File(productFile).toPath())).contains("\"NPSPCO=" + PCO + "\""));
        assertTrue(portalServletProperties().isFile());
        assertNotNull(server.getSchema().getObjectClass("bhPortalConfig"));
        assertTrue(server.getEntry(PCO).hasAttribute("bhLocation"));
        assertNotNull(server.getEntry("cn=public,o=portal"));
        assertFalse(server.search("o=portal", SearchScope.SUB, "(bhInstanceClassName=*)").getSearchEntries().isEmpty());
    }

    @Test
    public void uninstallRemovesWhatTheInstallAdded() throws Exception {
        assertTrue(example.install());
        assertTrue(example.uninstall());
        assertFalse(portalServletProperties().exists());
        assertFalse(server.getEntry(PCO).hasAttribute("bhLocation"));
    }
}
