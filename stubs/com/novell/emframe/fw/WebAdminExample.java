// Example for the web admin framework stand-in: plays the framework's "webacc" servlet in Jetty, which keeps one
// task object per session and calls its execute(TaskContext, Properties) once a request, the request's nextState
// choosing the step; a property book page (taskId its class) it shows or saves for the object TargetObject names.
// Logged in over SSL to an in-memory LDAP directory on 127.0.0.1 it extends the schema, creates a realm and a
// principal, sets the principal's password and exports its keytab, drives the principal's four property book
// pages, then saves a backup-agent setting.
// Run: java -cp <classes>:<libraries> com.novell.emframe.fw.WebAdminExample [keytab file]
package com.novell.emframe.fw;

import com.novell.admin.common.exceptions.SPIException;
import com.novell.admin.ns.NSObject;
import com.novell.admin.ns.nds.NDSNamespace;
import com.novell.application.console.snapin.ObjectEntry;
import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.DirPropertyBook;
import com.novell.emframe.dev.DirPropertyBookPage;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.PageException;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.dev.eMFrameUtils;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustStoreTrustManager;
import com.unboundid.util.ssl.cert.ManageCertificates;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLContext;
import javax.security.auth.kerberos.KerberosKey;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.wbem.client.CIMClient;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class WebAdminExample extends HttpServlet {
    static final String ADMIN = "cn=admin,o=example", PASSWORD = "secret";
    private static String ldapServer;
    private static final Map<Server, String> sessions = new HashMap<Server, String>();

    /** One request to a task or property book page: its result strings as "key=value" lines, or what it wrote itself. */
    protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
        HttpSession session = req.getSession();
        if (session.getAttribute(ManagementServiceSet.SESSION_KEY) == null)
            session.setAttribute(ManagementServiceSet.SESSION_KEY,
                new ManagementServiceSet(new AuthenticationBroker(ldapServer, ADMIN, PASSWORD, "TREE")));
        Map<String, Object> tasks = (Map<String, Object>) session.getAttribute("tasks");
        if (tasks == null) session.setAttribute("tasks", tasks = new HashMap<String, Object>());
        String id = req.getParameter("taskId");
        try {
            if (!tasks.containsKey(id)) tasks.put(id, Class.forName(id).newInstance());
        } catch (ReflectiveOperationException e) {
            res.sendError(404, id);
            return;
        }
        Properties results = new Properties();
        Object task = tasks.get(id);
        TaskContext context = new TaskContext(req, res, results, task);
        boolean ok = task instanceof DirPropertyBookPage ? page((DirPropertyBookPage) task, context, results)
            : ((Task) task).execute(context, results);
        if (res.isCommitted()) return;
        res.setContentType("text/plain; charset=UTF-8");
        results.put("execute", String.valueOf(ok));
        results.store(res.getOutputStream(), id);
    }

    /**
     * A property book page for the object that TargetObject names (a dotted name): put in a book for the object,
     * then, if it should show, shown, or saved and applied when nextState is save.
     */
    static boolean page(DirPropertyBookPage page, TaskContext context, Properties results) {
        HttpServletRequest req = context.getHttpServletRequest();
        try {
            ObjectEntry root = (ObjectEntry) context.getAuthenticationBroker().getAPIObject("NDSNamespace");
            NDSNamespace ns = (NDSNamespace) root.getNamespace();
            NSObject target = ns.getDetails(ns.getObjectEntry(req.getParameter("TargetObject")));
            new DirPropertyBook(target).addPage(page);
            if (!page.shouldShow(target, context)) return false;
            if ("save".equals(req.getParameter("nextState"))) {
                page.save(context, results);
                page.apply(context, results);
            } else {
                page.show(context, results);
            }
            return true;
        } catch (PageException | SPIException e) {
            eMFrameUtils.setErrorMessage(e, context);
            return false;
        }
    }

    /**
     * Starts the directory (base o=example and cn=Security, user cn=admin,o=example) on 127.0.0.1, listeners "ldap"
     * and "ldaps" (a new self-signed certificate, which this JVM's default SSL context then trusts).
     */
    public static InMemoryDirectoryServer startDirectory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("o=example", "cn=Security");
        InetAddress local = InetAddress.getByName("127.0.0.1");
        File cert = File.createTempFile("webadmin", ".jks");
        cert.delete();
        cert.deleteOnExit();
        ManageCertificates.main((InputStream) null, null, null, "generate-self-signed-certificate", "--keystore", cert.getPath(),
            "--keystore-password", PASSWORD, "--keystore-type", "JKS", "--alias", "ldaps", "--subject-dn", "CN=127.0.0.1",
            "--subject-alternative-ip-address", "127.0.0.1");
        SSLUtil server = new SSLUtil(new KeyStoreKeyManager(cert, PASSWORD.toCharArray(), "JKS", null), null);
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", local, 0, null),
            InMemoryListenerConfig.createLDAPSConfig("ldaps", local, 0, server.createSSLServerSocketFactory(), null));
        SSLContext.setDefault(new SSLUtil(new TrustStoreTrustManager(cert, PASSWORD.toCharArray(), "JKS", true)).createSSLContext());
        InMemoryDirectoryServer ds = new InMemoryDirectoryServer(cfg);
        ds.startListening();
        ds.add("dn: o=example", "objectClass: organization", "o: example");
        ds.add("dn: cn=Security", "objectClass: organizationalRole", "cn: Security");
        ds.add("dn: " + ADMIN, "objectClass: inetOrgPerson", "cn: admin", "sn: admin", "userPassword: " + PASSWORD);
        // a file server of the tree, as the backup-agent tasks look it up
        ds.modify("cn=schema", new Modification(ModificationType.ADD, "attributeTypes",
            "( 2.25.283837194612109631204613187653820374.4.1 NAME 'networkAddress' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )",
            "( 2.25.283837194612109631204613187653820374.4.2 NAME 'version' SYNTAX 1.3.6.1.4.1.1466.115.121.1.15 )"),
            new Modification(ModificationType.ADD, "objectClasses",
            "( 2.25.283837194612109631204613187653820374.4.3 NAME 'ncpServer' SUP top STRUCTURAL MUST cn MAY ( networkAddress $ version ) )"));
        ds.add("dn: cn=FS1,o=example", "objectClass: ncpServer", "cn: FS1", "networkAddress: TCP:127.0.0.1",
            "version: Linux 5.14 / 1 Processors");
        return ds;
    }

    /** Starts the framework servlet at http://127.0.0.1:port/webacc for the directory on ldapHostPort. */
    public static Server startFramework(String ldapHostPort) throws Exception {
        ldapServer = ldapHostPort;
        Server server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler ctx = new ServletContextHandler(ServletContextHandler.SESSIONS);
        ctx.addServlet(new ServletHolder(new WebAdminExample()), "/webacc");
        server.setHandler(ctx);
        server.start();
        return server;
    }

    /** POSTs one request (taskId and parameters as name, value pairs) in the server's session; returns the answer. */
    public static byte[] request(Server server, String taskId, String... params) throws IOException {
        StringBuilder body = new StringBuilder("taskId=" + URLEncoder.encode(taskId, "UTF-8"));
        for (int i = 0; i < params.length; i += 2)
            body.append('&').append(URLEncoder.encode(params[i], "UTF-8")).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(server.getURI().resolve("/webacc").toURL().toString()).openConnection();
        c.setDoOutput(true);
        if (sessions.containsKey(server)) c.setRequestProperty("Cookie", sessions.get(server));
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        String cookie = c.getHeaderField("Set-Cookie");
        if (cookie != null) sessions.put(server, cookie.split(";")[0]);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int n; (n = in.read()) >= 0;) b.write(n);
        }
        return b.toByteArray();
    }

    /** The result strings of a request. */
    public static Properties results(byte[] answer) throws IOException {
        Properties p = new Properties();
        p.load(new java.io.ByteArrayInputStream(answer));
        return p;
    }

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer ds = startDirectory();
        Server web = startFramework("ldaps://127.0.0.1:" + ds.getListenPort("ldaps"));
        try {
            kerberos(web, args.length > 0 ? args[0] : "web.keytab");
            for (Properties p : pages(web)) System.out.println(p);
            backupAgent(web);
        } finally {
            web.stop();
            ds.shutDown(true);
        }
    }

    /** Extends the schema, creates realm EXAMPLE.COM and principal host/web, sets its password, exports its keytab. */
    public static void kerberos(Server web, String keytabFile) throws Exception {
        String k = "com.novell.nps.kerberos.";
        request(web, k + "ExtendKerberosSchema", "nextState", "initialState");
        System.out.println(results(request(web, k + "ExtendKerberosSchema", "nextState", "doExtendSchema")));
        request(web, k + "CreateKrbRealm", "nextState", "initialState");
        System.out.println(results(request(web, k + "CreateKrbRealm", "nextState", "getRealmInputs", "realmName", "EXAMPLE.COM",
            "realmContainerHiddenField", "Kerberos.Security", "princContainer", "example",
            "KDCServersHiddenField", "[]", "PwdServersHiddenField", "[]", "AdmServersHiddenField", "[]")));
        request(web, k + "CreateKrbPrincipal", "nextState", "initialState");
        System.out.println(results(request(web, k + "CreateKrbPrincipal", "nextState", "doCreate", "principalType", "1",
            "principalName", "host/web", "realmName", "EXAMPLE\\.COM.Kerberos.Security",
            "importKeyHiddenField", "false", "randomKeyHiddenField", "true")));
        String principal = "host/web@EXAMPLE\\.COM.example";
        request(web, k + "KrbPasswordManagement", "nextState", "initialState");
        request(web, k + "KrbPasswordManagement", "nextState", "retriveNDSPrincipalConfigs", "principalFDN", principal);
        System.out.println(results(request(web, k + "KrbPasswordManagement", "nextState", "setPassword",
            "randomKeyHiddenField", "false", "Password", "web-secret", "principalName", "host/web@EXAMPLE.COM")));
        request(web, k + "ModifyKrbPrincipal", "nextState", "initialState");
        request(web, k + "ModifyKrbPrincipal", "nextState", "retriveNDSPrincipalConfigs", "principalFDN", principal);
        byte[] keytab = request(web, k + "ModifyKrbPrincipal", "nextState", "exportKey", "principalName", "host/web@EXAMPLE.COM",
            "keyAppendList", "18");
        Files.write(Paths.get(keytabFile), keytab);
        KerberosPrincipal host = new KerberosPrincipal("host/web@EXAMPLE.COM");
        KerberosKey key = KeyTab.getInstance(new File(keytabFile)).getKeys(host)[0];
        KerberosKey fromPassword = new KerberosKey(host, "web-secret".toCharArray(), "aes256-cts-hmac-sha1-96");
        System.out.println("keytab " + keytabFile + ": " + key + "; matches the password: "
            + Arrays.equals(key.getEncoded(), fromPassword.getEncoded()));
    }

    /**
     * The property book pages of principal host/web: its attributes shown, then its maximum ticket life saved (10
     * hours); its password set, then a name that is not its own refused; its keys listed; its foreign principals
     * saved, then listed. The result strings of each step, in that order.
     */
    public static Properties[] pages(Server web) throws Exception {
        String k = "com.novell.nps.kerberos.", principal = "host/web@EXAMPLE\\.COM.example";
        return new Properties[] {results(request(web, k + "KrbModifyPrincipalPage", "TargetObject", principal)),
            results(request(web, k + "KrbModifyPrincipalPage", "TargetObject", principal, "nextState", "save",
                "EnablePolicyRefHidden", "false", "policyMaxTicketLife", "10", "policyMaxTicketLifeF", "1")),
            results(request(web, k + "KrbSetPasswordPage", "TargetObject", principal)),
            results(request(web, k + "KrbSetPasswordPage", "TargetObject", principal, "nextState", "save",
                "principalName", "host/web@EXAMPLE.COM", "randomKeyHiddenField", "false", "Password", "new-secret")),
            results(request(web, k + "KrbSetPasswordPage", "TargetObject", principal, "nextState", "save",
                "principalName", "nobody@EXAMPLE.COM", "randomKeyHiddenField", "false", "Password", "new-secret")),
            results(request(web, k + "KrbViewKeyInformationPage", "TargetObject", principal)),
            results(request(web, k + "KrbForeignPrincipalsPage", "TargetObject", principal)),
            results(request(web, k + "KrbForeignPrincipalsPage", "TargetObject", principal, "nextState", "save",
                "foreignPrincipalNamesHiddenField", "alice@OTHER.ORG#bob@OTHER.ORG")),
            results(request(web, k + "KrbForeignPrincipalsPage", "TargetObject", principal))};
    }

    /** Sets the read buffer size of the backup agent (TSA) of server FS1 to 131072. */
    public static void backupAgent(Server web) throws Exception {
        System.out.println(results(request(web, "com.novell.nps.gadgets.SMS.TSAConfigGadget",
            "nextState", "updateTSAConfiguration", "smsServerName", "FS1.example", "Read Buffer Size:", "131072")));
        String conf = new String(Files.readAllBytes(Paths.get(CIMClient.store().getPath(), "etc/opt/novell/sms/tsafs.conf")), "UTF-8");
        System.out.println(conf.contains("readbuffersize=131072") ? "setting saved" : "setting not saved");
    }
}
