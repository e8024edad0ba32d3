package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertEquals;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.start.PortalStart;
import com.unboundid.ldap.sdk.LDAPConnection;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

/** The approval gadget's Deny action marks the purchase request denied in the directory, with the manager and reason. */
public class ApprovalGadgetTest {

    @Test
    public void aDeniedRequestIsMarkedInTheDirectory() throws Exception {
        int ldapPort = freePort();
        Server portal = PortalStart.start(ldapPort, freePort());
        try (LDAPConnection ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=admin,o=portal", "admin")) {
            String[] names = {"commerceCurrencyCode", "commerceCatalogRoot", "commerceCompanyLocation", "commercePurchaser",
                "commerceRequestStatus", "commerceApprovalJustification", "commerceApprovalDate", "commerceApprovalManager"};
            StringBuilder may = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                ldap.modify("dn: cn=schema", "changetype: modify", "add: attributeTypes", "attributeTypes: ( 1.3.6.1.4.1.99999.1." + (i + 1)
                    + " NAME '" + names[i] + "' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )");
                may.append(i == 0 ? "" : " $ ").append(names[i]);
            }
            ldap.modify("dn: cn=schema", "changetype: modify", "add: objectClasses", "objectClasses: ( 1.3.6.1.4.1.99999.2.1 NAME"
                + " ( 'commerceService' 'commercePurchase' ) SUP top STRUCTURAL MUST cn MAY ( " + may + " ) )");
            ldap.add("dn: cn=service,o=portal", "objectClass: commerceService", "cn: service", "commerceCurrencyCode: USD",
                "commerceCatalogRoot: o=portal", "commerceCompanyLocation: o=portal");
            ldap.add("dn: cn=p1,o=portal", "objectClass: commercePurchase", "cn: p1", "commercePurchaser: cn=jdoe,o=portal",
                "commerceRequestStatus: 1");

            // the super user, as the configuration wizard gadget stores it
            PortalConnection admin = new PortalConnection("127.0.0.1:" + ldapPort, "cn=admin,o=portal", "admin");
            admin.login();
            admin.addAuxClasses(ConfigManager.getPCOFDN(), new String[] {"bhConfigSecretStore"});
            ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "Userpink", "cn=admin,o=portal",
                KeyBuilder.buildUserKey(ConfigManager.getPCOID()));
            ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "passwordpink", "admin",
                KeyBuilder.buildPasswordKey(ConfigManager.getPCOID()));

            PortalSession session = (PortalSession) new DefaultPortalRequest(new Properties(), new Properties(), null).getSession();
            AuthenticationManager.authenticate("cn=jdoe,o=portal", "jdoe", session);
            ApprovalGadget gadget = new ApprovalGadget();
            gadget.setSession(session);
            gadget.setGadgetAssignment(new GadgetAssignment());
            gadget.setConfigSetting("OnDemandService object:", "cn=service,o=portal");
            gadget.init(new String[0]);

            // the approval form as the browser posts it
            Map<String, Object> form = Map.of("requestIDList", new String[] {"cn=p1,o=portal"}, "approvalReason", "no budget",
                "getScheme", "http", "getServerName", "127.0.0.1", "getServerPort", 8080, "getRequestURI", "/nps/servlet/portal");
            gadget.handleAction("Deny", (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (proxy, method, args) ->
                    method.getName().startsWith("getParameter") ? form.get(args[0]) : form.get(method.getName())));

            assertEquals("4", ldap.getEntry("cn=p1,o=portal").getAttributeValue("commerceRequestStatus"));
            assertEquals("no budget", ldap.getEntry("cn=p1,o=portal").getAttributeValue("commerceApprovalJustification"));
            assertEquals("cn=jdoe,o=portal", ldap.getEntry("cn=p1,o=portal").getAttributeValue("commerceApprovalManager"));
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
