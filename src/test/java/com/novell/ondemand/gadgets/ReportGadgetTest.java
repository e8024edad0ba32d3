package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.start.PortalStart;
import com.unboundid.ldap.sdk.LDAPConnection;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

/** The report gadget's Report action runs the package usage report against the portal's directory. */
public class ReportGadgetTest {

    @Test
    public void theReportListsThePackagesWithTheirUsage() throws Exception {
        int ldapPort = freePort();
        Server portal = PortalStart.start(ldapPort, freePort());
        try (LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=admin,o=portal", "admin")) {
            // a catalog with one package used for 30 minutes by jdoe
            ldap.add("dn: cn=service,o=portal", "objectClass: commerceService", "cn: service", "commerceCurrencyCode: USD",
                "commerceCatalogRoot: o=portal", "commerceCompanyLocation: o=portal");
            ldap.add("dn: cn=office,o=portal", "objectClass: commercePackage", "cn: office", "commerceEnable: true", "commerceChargeUsage: 2");
            ldap.add("dn: cn=p1,cn=office,o=portal", "objectClass: commercePurchase", "cn: p1", "commercePurchaser: cn=jdoe,o=portal");
            ldap.add("dn: cn=u1,cn=p1,cn=office,o=portal", "objectClass: commerceUsage", "cn: u1",
                "commerceDateStart: 20260105120000Z", "commerceDateEnd: 20260105123000Z", "commerceCost: 60");

            // the super user, as the configuration wizard gadget stores it
            PortalConnection admin = new PortalConnection("127.0.0.1:" + ldapPort, "cn=admin,o=portal", "admin");
            admin.login();
            ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "Userpink", "cn=admin,o=portal",
                KeyBuilder.buildUserKey(ConfigManager.getPCOID()));
            ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "passwordpink", "admin",
                KeyBuilder.buildPasswordKey(ConfigManager.getPCOID()));

            PortalSession session = (PortalSession) new DefaultPortalRequest(new Properties(), new Properties(), null).getSession();
            assertTrue(AuthenticationManager.authenticate("cn=jdoe,o=portal", "jdoe", session));
            ReportGadget gadget = new ReportGadget();
            gadget.setSession(session);
            gadget.setGadgetAssignment(new GadgetAssignment());
            gadget.setConfigSetting("OnDemandService object:", "cn=service,o=portal");
            gadget.init(new String[0]);

            // the report form as the browser posts it
            Map<String, String> form = new HashMap<>();
            form.put("reportName", "user");
            form.put("beginDate", "2026-01-01");
            form.put("endDate", "2026-01-31");
            gadget.handleAction("Report", (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getParameter") ? form.get(args[0]) : null));
            for (int i = 0; i < 100 && !gadget.reportThread.threadIsDone(); i++) {
                Thread.sleep(100);
            }
            StringWriter page = new StringWriter();
            gadget.getReportData(null, new BufferedWriter(page), null);
            String report = gadget.reportResult.toString();
            assertTrue(report, report.contains("packageID='cn=office,o=portal' users='1' minutes='30'"));
        } finally {
            portal.stop();
        }
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
