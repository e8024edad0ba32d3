package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.PCO;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** The report gadget's Report action runs the package usage report against the directory. */
public class ReportGadgetTest {

    private InMemoryDirectoryServer directory;

    @After
    public void stop() {
        directory.shutDown(true);
    }

    @Test
    public void theReportListsThePackagesWithTheirUsage() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
        config.addAdditionalBindCredentials("cn=admin,o=portal", "admin");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
        config.setSchema(null);   // the commerce classes are not in the standard schema
        directory = new InMemoryDirectoryServer(config);
        directory.startListening();
        directory.add("dn: o=portal", "objectClass: organization", "o: portal");
        directory.add("dn: cn=jdoe,o=portal", "objectClass: inetOrgPerson", "cn: jdoe", "sn: Doe", "userPassword: jdoe");
        directory.add("dn: cn=service,o=portal", "objectClass: commerceService", "cn: service", "commerceCurrencyCode: USD",
            "commerceCatalogRoot: o=portal", "commerceCompanyLocation: o=portal");
        directory.add("dn: cn=office,o=portal", "objectClass: commercePackage", "cn: office", "commerceEnable: true",
            "commerceChargeUsage: 2");
        directory.add("dn: cn=p1,cn=office,o=portal", "objectClass: commercePurchase", "cn: p1", "commercePurchaser: cn=jdoe,o=portal");
        directory.add("dn: cn=u1,cn=p1,cn=office,o=portal", "objectClass: commerceUsage", "cn: u1",
            "commerceDateStart: 20260105120000Z", "commerceDateEnd: 20260105123000Z", "commerceCost: 60");

        // the portal's settings and configuration object, as the start writes them
        String address = "127.0.0.1:" + directory.getListenPort();
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/webapp/WEB-INF/PortalServlet.properties")) {
            settings.load(in);
        }
        settings.setProperty("System.DirectoryAddress", address);
        File settingsFile = File.createTempFile("PortalServlet", ".properties");
        try (FileOutputStream out = new FileOutputStream(settingsFile)) {
            settings.store(out, null);
        }
        ConfigManager.setProperties(settingsFile.getPath());
        PortalConnection admin = new PortalConnection(address, "cn=admin,o=portal", "admin");
        admin.login();
        PCO pco = new PCO();
        pco.setGUID(settings.getProperty(ConfigManager.SYSTEM_GUID));
        pco.setLocation(new Vector(Arrays.asList("http://127.0.0.1/nps/servlet/portal")));
        pco.setPublicUserName("cn=jdoe,o=portal");
        ConfigSettings pcoSettings = new ConfigSettings();
        pcoSettings.setSetting("PublicPassword", "jdoe");
        pco.setConfigSettings(pcoSettings);
        pco.createObject(admin, settings.getProperty(ConfigManager.SYSTEM_DN), settings.getProperty(ConfigManager.SYSTEM_PASSWORD));
        ConfigManager.init();
        AuthenticationManager.init();
        // the super user, as the configuration wizard gadget stores it
        ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "Userpink", "cn=admin,o=portal",
            KeyBuilder.buildUserKey(ConfigManager.getPCOID()));
        ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "passwordpink", "admin",
            KeyBuilder.buildPasswordKey(ConfigManager.getPCOID()));

        PortalSession session = (PortalSession) new DefaultPortalRequest(new Properties(), new Properties(), null).getSession();
        assertTrue(AuthenticationManager.authenticate("cn=jdoe,o=portal", "jdoe", session));
        ReportGadget gadget = new ReportGadget();
        gadget.setSession(session);
        gadget.setConfigSetting("OnDemandService object:", "cn=service,o=portal");
        gadget.init(new String[0]);

        Properties form = new Properties();
        form.setProperty("reportName", "user");
        form.setProperty("beginDate", "2026-01-01");
        form.setProperty("endDate", "2026-01-31");
        gadget.handleAction("Report", new DefaultPortalRequest(form, new Properties(), null));
        for (int i = 0; i < 100 && (gadget.reportThread == null || !gadget.reportThread.threadIsDone()); i++) {
            Thread.sleep(100);
        }
        StringWriter result = new StringWriter();
        gadget.getReportData(null, new BufferedWriter(result), null);
        String report = gadget.reportResult.toString();
        assertTrue(report, report.contains("packageID='cn=office,o=portal' users='1' minutes='30'"));
    }
}
