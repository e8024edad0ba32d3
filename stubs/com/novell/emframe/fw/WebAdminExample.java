// Example for the web admin framework stand-in: plays the framework's "webacc" servlet in Jetty, which keeps one
// task object per session and calls its execute(TaskContext, Properties) once a request, the request's nextState
// choosing the step. Against an in-memory LDAP directory on 127.0.0.1 it extends the schema, creates a realm
// and a principal, sets the principal's password and exports its keytab, then saves a backup-agent setting.
// Run: java -cp <classes>:<libraries> com.novell.emframe.fw.WebAdminExample [keytab file]
package com.novell.emframe.fw;

import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.Task;
import com.novell.emframe.dev.TaskContext;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;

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

    /** One request to a task: its result strings as "key=value" lines, or what the task wrote itself. */
    protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
        HttpSession session = req.getSession();
        if (session.getAttribute(ManagementServiceSet.SESSION_KEY) == null)
            session.setAttribute(ManagementServiceSet.SESSION_KEY,
                new ManagementServiceSet(new AuthenticationBroker(ldapServer, ADMIN, PASSWORD, "TREE")));
        Map<String, Task> tasks = (Map<String, Task>) session.getAttribute("tasks");
        if (tasks == null) session.setAttribute("tasks", tasks = new HashMap<String, Task>());
        String id = req.getParameter("taskId");
        try {
            if (!tasks.containsKey(id)) tasks.put(id, (Task) Class.forName(id).newInstance());
        } catch (ReflectiveOperationException e) {
            res.sendError(404, id);
            return;
        }
        Properties results = new Properties();
        Task task = tasks.get(id);
        boolean ok = task.execute(new TaskContext(req, res, results, task), results);
        if (res.isCommitted()) return;
        res.setContentType("text/plain; charset=UTF-8");
        results.put("execute", String.valueOf(ok));
        results.store(res.getOutputStream(), id);
    }

    /** Starts the directory (base o=example and cn=Security, user cn=admin,o=example) on 127.0.0.1. */
    public static InMemoryDirectoryServer startDirectory() throws Exception {
        InMemoryDirectoryServerConfig cfg = new InMemoryDirectoryServerConfig("o=example", "cn=Security");
        cfg.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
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
        Server web = startFramework("127.0.0.1:" + ds.getListenPort());
        try {
            kerberos(web, args.length > 0 ? args[0] : "web.keytab");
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

    /** Sets the read buffer size of the backup agent (TSA) of server FS1 to 131072. */
    public static void backupAgent(Server web) throws Exception {
        System.out.println(results(request(web, "com.novell.nps.gadgets.SMS.TSAConfigGadget",
            "nextState", "updateTSAConfiguration", "smsServerName", "FS1.example", "Read Buffer Size:", "131072")));
        String conf = new String(Files.readAllBytes(Paths.get(CIMClient.store().getPath(), "etc/opt/novell/sms/tsafs.conf")), "UTF-8");
        System.out.println(conf.contains("readbuffersize=131072") ? "setting saved" : "setting not saved");
    }
}
