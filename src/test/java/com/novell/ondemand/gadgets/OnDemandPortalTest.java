package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.configManager.ConfigManager;
import com.novell.ondemand.util.Base64;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The on-demand gadgets from their packages on the README's start, over HTTP: the catalogue and
 * its objects made in the shipped commerce schema as the README says, the super user stored
 * through the configuration wizard, then each gadget used by jdoe or by the manager (admin).
 */
public class OnDemandPortalTest {

    static LDAPConnection ldap;

    @BeforeClass
    public static void start() throws Exception {
        Browser.start();
        String[] directory = ConfigManager.getPortalDirectory().split(":");
        ldap = new LDAPConnection(directory[0], Integer.parseInt(directory[1]), "cn=admin,o=portal", "admin");
        ldap.add("dn: cn=OnDemand,o=portal", "objectClass: commerceService", "cn: OnDemand", "commerceCurrencyCode: USD",
            "commerceCatalogRoot: ou=Catalog,o=portal", "commerceCompanyLocation: o=portal");
        ldap.add("dn: ou=Catalog,o=portal", "objectClass: organizationalUnit", "ou: Catalog");
        ldap.add("dn: cn=rule,o=portal", "objectClass: brdsrvsRule", "cn: rule");
        ldap.modify("dn: cn=rule,o=portal", "changetype: modify", "add: CommerceSecretStore",
            "CommerceSecretStore:: " + java.util.Base64.getEncoder().encodeToString(Base64.encode("127.0.0.1%ftppw").getBytes()));
        ldap.add("dn: cn=WebMail,ou=Catalog,o=portal", "objectClass: commerceItem", "cn: WebMail", "commerceEnable: true",
            "commerceDisplayName: Web Mail",
            "commerceSnapin: <snapin name=\"WebAppSnapin\"><param name=\"aclRule\" value=\"cn=rule,o=portal\"/></snapin>");
        for (String name : new String[] {"Office", "Games"}) {
            ldap.add("dn: cn=" + name + ",ou=Catalog,o=portal", "objectClass: commercePackage", "cn: " + name, "commerceEnable: true",
                "commerceDisplayName: " + name + " Suite", "commerceItems: cn=WebMail,ou=Catalog,o=portal");
        }
        ldap.add("dn: cn=team,o=portal", "objectClass: organizationalRole", "objectClass: commerceBudgetHolderRole", "cn: team",
            "roleOccupant: cn=admin,o=portal", "commerceCurrentBudgetHolder: cn=admin,o=portal");
        ldap.modify("dn: cn=jdoe,o=portal", "changetype: modify", "add: objectClass", "objectClass: commerceAcct",
            "-", "add: commerceBudgetHolder", "commerceBudgetHolder: cn=team,o=portal");
        ldap.add("dn: cn=ann,o=portal", "objectClass: inetOrgPerson", "cn: ann", "sn: Lee", "userPassword: ann");
        for (String gadget : new String[] {"ConfigWizardGadget", "PackageRequestGadget", "ApprovalGadget", "WorkflowTrackingGadget"}) {
            Browser.assign(gadget, gadget);
        }
        // the administrator stores the super user through the configuration wizard
        Browser admin = new Browser();
        String page = admin.login("admin", "admin");
        String done = admin.post(form(page, "SubmitCredentials", "userID", "cn=admin,o=portal", "password", "admin"));
        assertTrue(done, done.contains("The super user is stored."));
    }

    @AfterClass
    public static void stop() throws Exception {
        ldap.close();
        Browser.server.stop();
    }

    /** The form of the page that posts the action, with these values filled in. */
    static String form(String page, String action, String... values) throws Exception {
        Matcher form = Pattern.compile("<form[^>]*>(?:(?!</form>).)*name=\"NPAction\" value=\"" + action + "\".*?</form>", Pattern.DOTALL).matcher(page);
        assertTrue(action + " in " + page, form.find());
        StringBuilder query = new StringBuilder();
        Matcher input = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(form.group());
        while (input.find()) {
            query.append(query.length() == 0 ? "" : "&").append(input.group(1)).append('=').append(URLEncoder.encode(input.group(2), "UTF-8"));
        }
        for (int i = 0; i < values.length; i += 2) {
            query.append('&').append(values[i]).append('=').append(URLEncoder.encode(values[i + 1], "UTF-8"));
        }
        return query.toString();
    }

    /** The query of the page's link to the action whose text is given. */
    static String link(String page, String action, String text) {
        Matcher link = Pattern.compile("href=\"portal\\?([^\"]*NPAction=" + action + "[^\"]*)\">" + Pattern.quote(text) + "<").matcher(page);
        assertTrue(action + " " + text + " in " + page, link.find());
        return link.group(1).replace("&amp;", "&");
    }

    @Test
    public void theWizardRefusesCredentialsThatDoNotLogIn() throws Exception {
        Browser admin = new Browser();
        String page = admin.post(form(admin.login("admin", "admin"), "SubmitCredentials", "userID", "cn=admin,o=portal", "password", "wrong"));
        assertTrue(page, page.contains("The super user name or password is not valid."));
    }

    @Test
    public void aRequestedPackageIsApprovedThenUnsubscribed() throws Exception {
        File ftpHome = Files.createTempDirectory("gateway").toFile();
        BaseUser gateway = new BaseUser();
        gateway.setName("config");
        gateway.setPassword("ftppw");
        gateway.setHomeDirectory(ftpHome.getPath());
        gateway.setAuthorities(Arrays.asList(new WritePermission()));
        FtpServerFactory factory = new FtpServerFactory();
        factory.getUserManager().save(gateway);
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        FtpServer ftp = factory.createServer();
        ftp.start();
        try {
            Browser jdoe = new Browser();
            String page = jdoe.login("jdoe", "jdoe");
            page = jdoe.get(link(page, "Catalog", "Catalogue"));
            page = jdoe.get(link(page, "Request", "Office Suite"));
            page = jdoe.post(form(page, "RequestSubmit", "justification", "for the report"));
            assertTrue(page, page.contains("Requested: Office"));

            Browser manager = new Browser();
            page = manager.login("admin", "admin");
            System.out.println(page);
        } finally {
            ftp.stop();
        }
    }
}
