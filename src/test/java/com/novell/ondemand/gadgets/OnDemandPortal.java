package com.novell.ondemand.gadgets;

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

/**
 * The running portal for the on-demand gadget tests: the commerce service in its directory (the start ships the schema),
 * the super user stored as the configuration wizard gadget does it, and jdoe logged in.
 */
class OnDemandPortal implements AutoCloseable {

    final LDAPConnection ldap;
    final PortalSession session;
    private final Server portal;

    OnDemandPortal() throws Exception {
        int ldapPort = freePort();
        portal = PortalStart.start(ldapPort, freePort());
        ldap = new LDAPConnection("127.0.0.1", ldapPort, "cn=admin,o=portal", "admin");
        ldap.add("dn: cn=service,o=portal", "objectClass: commerceService", "cn: service", "commerceCurrencyCode: USD",
            "commerceCatalogRoot: o=portal", "commerceCompanyLocation: o=portal");

        PortalConnection admin = new PortalConnection("127.0.0.1:" + ldapPort, "cn=admin,o=portal", "admin");
        admin.login();
        ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "Userpink", "cn=admin,o=portal",
            KeyBuilder.buildUserKey(ConfigManager.getPCOID()));
        ConfigManager.setCredentials(admin, "com.novell.ondemand.gadgets.OnDemandGadgetConstants", "passwordpink", "admin",
            KeyBuilder.buildPasswordKey(ConfigManager.getPCOID()));

        session = (PortalSession) new DefaultPortalRequest(new Properties(), new Properties(), null).getSession();
        AuthenticationManager.authenticate("cn=jdoe,o=portal", "jdoe", session);
    }

    /** Loads the gadget for jdoe as the portal does, set to the on-demand service. */
    <T extends OnDemandGadget> T load(T gadget) {
        gadget.setSession(session);
        gadget.setGadgetAssignment(new GadgetAssignment());
        gadget.setGadgetInstanceID("gadget");
        gadget.setConfigSetting("OnDemandService object:", "cn=service,o=portal");
        gadget.init(new String[0]);
        return gadget;
    }

    /** Posts the form (names and values) to the gadget's action and answers the page data it then renders. */
    static String act(OnDemandGadget gadget, String action, Object... form) throws Exception {
        Map<Object, Object> values = new HashMap<>(Map.of("NPState", action, "GI_ID", "gadget"));
        for (int i = 0; i < form.length; i += 2) {
            values.put(form[i], form[i + 1]);
        }
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(OnDemandPortal.class.getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().startsWith("getParameter")
                || method.getName().equals("getAttribute") ? values.get(args[0])
                : method.getName().equals("setAttribute") ? values.put(args[0], args[1]) : null);
        gadget.handleAction(action, request);
        StringWriter page = new StringWriter();
        try (BufferedWriter out = new BufferedWriter(page)) {
            gadget.getData(request, out, null);
        }
        return page.toString();
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Override
    public void close() throws Exception {
        ldap.close();
        portal.stop();
    }
}
