/*
 * Each web test starts an in-memory directory and the web admin framework pointed at it, runs
 * WebAdminExample.kerberos to set up the realm, principal and keytab, then drives a Kerberos task
 * with form requests. It checks the directory entries, the keytab files and the result properties
 * that the tasks return. Most tests reach the directory by plain host:port; the page tests and the
 * SSL setup use its ldaps listener. The web tests stop the web server and shut the directory down
 * in finally. The logout test needs no web server and builds its task context from proxies
 * instead.
 */
package com.novell.nps.kerberos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.emframe.dev.AuthenticationBroker;
import com.novell.emframe.dev.ManagementServiceSet;
import com.novell.emframe.dev.TaskContext;
import com.novell.emframe.fw.WebAdminExample;
import com.novell.ldap.LDAPConnection;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.Entry;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Properties;

import javax.security.auth.kerberos.KerberosKey;
import javax.security.auth.kerberos.KerberosPrincipal;
import javax.security.auth.kerberos.KeyTab;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The Kerberos tasks run by the framework against a local directory: realm, principal, password, keytab. */
public class KerberosTasksTest {
    /**
     * The rule gives each test a fresh folder for its keytab files and deletes it after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void createsRealmAndPrincipalSetsPasswordAndExportsKeytab() throws Exception {
        // The directory starts already holding the o=example tree that the setup and the later
        // lookups rely on.
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        // The framework gets the directory as a plain host:port string, so it talks LDAP without
        // SSL here.
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        File keytab = tmp.newFile("web.keytab");
        try {
            // The setup writes the exported keytab to this path, which the checks below read back.
            WebAdminExample.kerberos(web, keytab.getPath());
            Entry realm = ds.getEntry("cn=EXAMPLE.COM,cn=Kerberos,cn=Security");
            assertEquals("o=example", realm.getAttributeValue("krbPrincContainerRef"));
            Entry principal = ds.getEntry("krbPrincipalName=host/web@EXAMPLE.COM,o=example");
            assertEquals(2, principal.getAttributeValues("krbPrincipalKey").length);
            KerberosPrincipal host = new KerberosPrincipal("host/web@EXAMPLE.COM");
            KerberosKey[] keys = KeyTab.getInstance(keytab).getKeys(host);
            assertEquals(1, keys.length);
            assertEquals(2, keys[0].getVersionNumber());
            // KerberosKey derives a key from the password with the principal's default salt, so
            // equal bytes show that the exported key came from the password web-secret.
            assertArrayEquals(new KerberosKey(host, "web-secret".toCharArray(), "aes256-cts-hmac-sha1-96").getEncoded(),
                keys[0].getEncoded());
            // The stored key value starts with the principal name and the key version 2, separated
            // by bars.
            assertTrue(principal.getAttributeValue("krbPrincipalKey").startsWith("host/web@EXAMPLE.COM|2|"));
            // several types in one export: one keytab holding a key of each
            File both = tmp.newFile("both.keytab");
            // The request's response body is the keytab itself. keyAppendList joins the requested
            // key types with a percent sign.
            Files.write(both.toPath(), WebAdminExample.request(web, "com.novell.nps.kerberos.ModifyKrbPrincipal",
                "nextState", "exportKey", "principalName", "host/web@EXAMPLE.COM", "keyAppendList", "18%17"));
            keys = KeyTab.getInstance(both).getKeys(host);
            assertEquals(2, keys.length);
            // The keytab's order of keys is not fixed, so the types are checked by their sum, 18 +
            // 17 = 35, which passes in either order.
            assertEquals(18 + 17, keys[0].getKeyType() + keys[1].getKeyType());
            // a name without keys exports nothing and says so
            Properties failed = WebAdminExample.results(WebAdminExample.request(web, "com.novell.nps.kerberos.ModifyKrbPrincipal",
                "nextState", "exportKey", "principalName", "nobody@EXAMPLE.COM", "keyAppendList", "18"));
            // The failed export answers with result properties in place of a keytab, and its
            // message mode is error.
            assertEquals("error", failed.getProperty("GeneralMsg.Mode"));
        } finally {
            web.stop();
            ds.shutDown(true);
        }
    }

    @Test
    public void createsPrincipalWithItsExpirationInUtc() throws Exception {
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            WebAdminExample.kerberos(web, tmp.newFile("web.keytab").getPath());
            // The default zone changes only after the setup, so only the create request runs in
            // GMT+05:00. The finally block puts the JVM's zone back for later tests.
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+05:00"));
            // The realm is given in dotted form. The backslash escapes the dot inside EXAMPLE.COM,
            // so the realm name stays one component under Kerberos.Security.
            WebAdminExample.request(web, "com.novell.nps.kerberos.CreateKrbPrincipal", "nextState", "doCreate", "principalType", "1",
                "principalName", "host/db", "realmName", "EXAMPLE\\.COM.Kerberos.Security", "importKeyHiddenField", "false",
                "randomKeyHiddenField", "true", "_krbPrincipalExpiration_ms", "86400000");
            Entry principal = ds.getEntry("krbPrincipalName=host/db@EXAMPLE.COM,o=example");
            // 86400000 ms is one day after the epoch, and in UTC that is 19700102000000Z.
            // Formatting in the default GMT+05:00 zone would give 19700102050000 instead.
            assertEquals("19700102000000Z", principal.getAttributeValue("krbPrincipalExpiration"));
        } finally {
            java.util.TimeZone.setDefault(zone);
            web.stop();
            ds.shutDown(true);
        }
    }

    @Test
    public void deletesWholePrincipalObjectAndShowsTheResult() throws Exception {
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        String task = "com.novell.nps.kerberos.DeleteKrbPrincipal", name = "host/web@EXAMPLE\\.COM.example";
        try {
            WebAdminExample.kerberos(web, tmp.newFile("web.keytab").getPath());
            // The four requests walk the task's pages in order: start, the top frame for the
            // object type, the principal type of the selected name, then the delete itself.
            WebAdminExample.request(web, task, "nextState", "initialState");
            WebAdminExample.request(web, task, "nextState", "loadDeleteKrbPrincipalTopFrame", "objectTypeName", "krbPrincipal");
            WebAdminExample.request(web, task, "nextState", "getPrincipalType", "single", name);
            WebAdminExample.request(web, task, "nextState", "doDeleteObject", "DeleteObjectName", name);
            Properties progress = new Properties();
            // The delete's outcome shows up only in a later refresh, so refresh is polled up to 50
            // times, sleeping 100 ms after each miss, about five seconds in all, until UrlTask.url
            // appears.
            for (int i = 0; i < 50 && !progress.containsKey("UrlTask.url"); i++, Thread.sleep(100))
                progress = WebAdminExample.results(WebAdminExample.request(web, task, "nextState", "refresh"));
            // The follow-up URL goes to the error state, but it carries GeneralMsg.Mode=success,
            // so the next request renders a success message.
            assertTrue(progress.getProperty("UrlTask.url").endsWith("nextState=error&merge=dev.GenMsg&GeneralMsg.Mode=success&dev.refreshOV=true"));
            Properties result = WebAdminExample.results(WebAdminExample.request(web, task, "nextState", "error"));
            assertEquals("success", result.getProperty("GeneralMsg.Mode"));
            assertEquals(null, ds.getEntry("krbPrincipalName=host/web@EXAMPLE.COM,o=example"));
        } finally {
            web.stop();
            ds.shutDown(true);
        }
    }

    @Test
    public void propertyBookPagesShowAndSaveThePrincipal() throws Exception {
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        // This framework connects to the directory's ldaps listener, so the page tasks run over
        // SSL.
        Server web = WebAdminExample.startFramework("ldaps://127.0.0.1:" + ds.getListenPort("ldaps"));
        try {
            WebAdminExample.kerberos(web, tmp.newFile("web.keytab").getPath());
            // pages returns one set of result properties for each page request, in request order,
            // and the indexes below pick from them.
            Properties[] r = WebAdminExample.pages(web);
            // The principal name is URL-encoded inside the list: / becomes %2F and @ becomes %40.
            assertEquals("[host%2Fweb%40EXAMPLE.COM]", r[0].getProperty("principalNames"));
            Entry principal = ds.getEntry("krbPrincipalName=host/web@EXAMPLE.COM,o=example");
            assertEquals("36000", principal.getAttributeValue("krbMaxTicketLife"));
            assertEquals("3", r[2].getProperty("keyVersion"));
            assertEquals("success", r[3].getProperty("GeneralMsg.Mode"));
            // a name that is not the object's own is refused with the page's error, and its keys stay
            assertEquals("Error", r[4].getProperty("GeneralMsg.MsgTitle"));
            assertEquals("2", r[5].getProperty("KeyCount"));
            assertEquals("3", r[5].getProperty("Key.1.Version"));
            assertEquals("bob@OTHER.ORG", r[8].getProperty("fpNames.1"));
        } finally {
            web.stop();
            ds.shutDown(true);
            // LDAPConnection's socket factory is static, so it is cleared here to keep the SSL
            // setup from carrying into later tests that connect in plain text.
            LDAPConnection.setSocketFactory(null);
        }
    }

    @Test
    public void principalPageSaveSaysSuccessAndRefusesAWordAsTicketLife() throws Exception {
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server web = WebAdminExample.startFramework("ldaps://127.0.0.1:" + ds.getListenPort("ldaps"));
        String page = "com.novell.nps.kerberos.KrbModifyPrincipalPage", principal = "host/web@EXAMPLE\\.COM.example";
        try {
            WebAdminExample.kerberos(web, tmp.newFile("web.keytab").getPath());
            // The page is loaded once for the principal before any save is posted to it.
            WebAdminExample.request(web, page, "TargetObject", principal);
            Properties saved = WebAdminExample.results(WebAdminExample.request(web, page, "TargetObject", principal,
                "nextState", "save", "EnablePolicyRefHidden", "false", "policyMaxTicketLife", "10", "policyMaxTicketLifeF", "1"));
            // A successful save leaves the message title empty. A refused one sets it to Error.
            assertEquals("", saved.getProperty("GeneralMsg.MsgTitle"));
            Properties refused = WebAdminExample.results(WebAdminExample.request(web, page, "TargetObject", principal,
                "nextState", "save", "EnablePolicyRefHidden", "false", "policyMaxTicketLife", "ten", "policyMaxTicketLifeF", "1"));
            assertEquals("Error", refused.getProperty("GeneralMsg.MsgTitle"));
            // After both saves the entry still holds the 36000 that the setup left, so the refused
            // save wrote nothing.
            assertEquals("36000", ds.getEntry("krbPrincipalName=host/web@EXAMPLE.COM,o=example").getAttributeValue("krbMaxTicketLife"));
        } finally {
            web.stop();
            ds.shutDown(true);
            LDAPConnection.setSocketFactory(null);
        }
    }

    @Test
    public void clearLoginConnectsAfterAnSslLogin() throws Exception {
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server ssl = WebAdminExample.startFramework("ldaps://127.0.0.1:" + ds.getListenPort("ldaps"));
        String task = "com.novell.nps.kerberos.KrbPasswordManagement";
        try {
            // The setup runs over SSL, and that framework stops before a plain-text framework
            // starts against the same directory, which keeps the principal.
            WebAdminExample.kerberos(ssl, tmp.newFile("web.keytab").getPath());
        } finally {
            ssl.stop();
        }
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        try {
            WebAdminExample.request(web, task, "nextState", "initialState");
            // The task has to load the principal's configuration before it can accept setPassword.
            WebAdminExample.request(web, task, "nextState", "retriveNDSPrincipalConfigs", "principalFDN", "host/web@EXAMPLE\\.COM.example");
            Properties set = WebAdminExample.results(WebAdminExample.request(web, task, "nextState", "setPassword",
                "randomKeyHiddenField", "false", "Password", "new-secret", "principalName", "host/web@EXAMPLE.COM"));
            assertEquals("success", set.getProperty("GeneralMsg.Mode"));
        } finally {
            web.stop();
            ds.shutDown(true);
        }
    }

    /** logout drops the connection that login cached for the session, so the next login makes a new one */
    @Test
    public void logoutDropsTheCachedConnection() throws Exception {
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        // The broker gets the directory's host:port, the admin's DN, the password and a tree name.
        ManagementServiceSet services = new ManagementServiceSet(new AuthenticationBroker("127.0.0.1:" + ds.getListenPort(),
            "cn=admin,o=example", "secret", "TREE"));
        // The session proxy answers every call with the service set, so any session attribute the
        // code looks up yields it.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpSession.class},
            (proxy, method, args) -> services);
        // The request proxy returns the session for getSession and null for every other method.
        TaskContext context = new TaskContext((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (proxy, method, args) -> method.getName().equals("getSession") ? session : null),
            null, new Properties(), null);
        try {
            NovellLDAPAuthenticator auth = new NovellLDAPAuthenticator(context);
            Object first = auth.login();
            auth.logout();
            // This reads null even though the session proxy answers every call with the service
            // set, so the attribute is not read through the session.
            assertNull(context.getAttribute("KerberosLDAPContext"));
            assertNotSame(first, auth.login());
        } finally {
            ds.shutDown(true);
        }
    }
}
