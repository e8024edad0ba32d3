package com.novell.ondemand.gadgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.ondemand.util.Base64;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.SearchScope;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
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
 * through the configuration wizard, then each gadget used by jdoe or by their manager.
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
            "commerceDisplayName: Web Mail", "commerceLaunchCmd: <launch url=\"http://127.0.0.1/mail\"/>",
            "commerceSnapin: <snapin name=\"WebAppSnapin\"><param name=\"aclRule\" value=\"cn=rule,o=portal\"/></snapin>");
        for (String name : new String[] {"Office", "Games"}) {
            ldap.add("dn: cn=" + name + ",ou=Catalog,o=portal", "objectClass: commercePackage", "cn: " + name, "commerceEnable: true",
                "commerceDisplayName: " + name + " Suite", "commerceItems: cn=WebMail,ou=Catalog,o=portal");
        }
        ldap.add("dn: cn=team,o=portal", "objectClass: organizationalRole", "objectClass: commerceBudgetHolderRole", "cn: team",
            "roleOccupant: cn=boss,o=portal", "commerceCurrentBudgetHolder: cn=boss,o=portal");
        ldap.modify("dn: cn=jdoe,o=portal", "changetype: modify", "add: objectClass", "objectClass: commerceAcct",
            "-", "add: commerceBudgetHolder", "commerceBudgetHolder: cn=team,o=portal");
        ldap.add("dn: cn=boss,o=portal", "objectClass: inetOrgPerson", "objectClass: commerceAcct", "cn: boss", "sn: Boss",
            "userPassword: boss", "commerceAccountID: 42");
        ldap.add("dn: cn=ann,o=portal", "objectClass: inetOrgPerson", "cn: ann", "sn: Lee", "userPassword: ann");
        assign("Main", null, "ConfigWizardGadget", "PackageRequestGadget", "ApprovalGadget", "WorkflowTrackingGadget", "CurrentBHGadget",
            "EditAccountGadget", "LaunchItemGadget", "OnDemandGadget", "ReportGadget", "UserAdminGadget", "TabbedContainerGadget");
        // the pages of the tabbed container
        assign("Apps", "OnDemand", "LaunchItemGadget");
        assign("Reports", "OnDemand", "ReportGadget");
        // the manager stores the administrator as the super user through the configuration wizard
        Browser manager = new Browser();
        String page = manager.login("boss", "boss");
        String done = manager.post(form(page, "SubmitCredentials", "userID", "cn=admin,o=portal", "password", "admin"));
        assertTrue(done, done.contains("The super user is stored."));
    }

    /**
     * Puts the installed gadgets cn=<package>,o=portal on a page of o=portal with that user filter
     * string, as the scheme administrator writes it, each set to the on-demand service.
     */
    static void assign(String name, String filter, String... gadgets) throws Exception {
        PortalConnection admin = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
        admin.login();
        Scheme scheme = new Scheme();
        scheme.setFDN("o=portal");
        scheme.setObjectID(admin.setObjectGUID("o=portal"));
        scheme.setSchemeID(ConfigManager.getGUIDAsInt());
        ConfigSettings settings = new ConfigSettings();
        settings.setSetting("Name", name);
        settings.setSetting("Scheme Type", "3 Column");
        if (filter != null) {
            settings.setSetting("User Filter String", filter);
        }
        settings.setSetting("Skin Name", "default");
        scheme.setSettings(settings);
        Vector assignments = new Vector();
        for (String gadget : gadgets) {
            GadgetAssignment assignment = new GadgetAssignment();
            assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
            assignment.setAssignmentName(gadget);
            assignment.setGadgetDN("cn=" + gadget + ",o=portal");
            assignment.setGadgetID(admin.getObjectGUID("cn=" + gadget + ",o=portal"));
            assignment.setColumn("Column 1");
            assignment.setLocation("Body");
            assignment.setIntPriority(assignments.size() + 1);
            ConfigSettings config = new ConfigSettings();
            config.addSettingValue("OnDemandService object:", "cn=OnDemand,o=portal");
            assignment.setGadgetConfig(config);
            assignment.setScheme(scheme);
            assignments.add(assignment);
        }
        scheme.setGadgetAssignments(assignments);
        scheme.writeSchemeSettings(admin, ConfigManager.getPCOID(), 1);
        for (int i = 0; i < assignments.size(); i++) {
            ((GadgetAssignment) assignments.get(i)).writeConfigSettings(admin, ConfigManager.getPCOID());
        }
        admin.logout();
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

    /** From the page, the user opens the catalogue and requests the package with the justification. */
    static String request(Browser user, String page, String packageName, String justification) throws Exception {
        page = user.get(link(page, "Catalog", "Catalogue"));
        page = user.get(link(page, "Request", packageName));
        return user.post(form(page, "RequestSubmit", "justification", justification));
    }

    /** The instance id of the gadget box with this title. */
    static String id(String page, String title) {
        Matcher box = Pattern.compile("<div class=\"gadget\" id=\"([^\"]*)\">\\s*<h2>" + title + "</h2>").matcher(page);
        assertTrue(title + " in " + page, box.find());
        return box.group(1);
    }

    /** The super user connections that the gadgets have taken and not given back. */
    static int inUse() throws Exception {
        Field pool = SuperUserConnection.class.getDeclaredField("connectionHash");
        pool.setAccessible(true);
        return Collections.frequency(((Hashtable) pool.get(null)).values(), "inUse");
    }

    /** The manager's page draws the other gadgets from their packages' stylesheets. */
    @Test
    public void theManagersGadgetsAreDrawn() throws Exception {
        Browser manager = new Browser();
        String page = manager.login("boss", "boss");
        assertTrue(page, page.contains("name=\"NPAction\" value=\"IsPleaseWaitDone\"") && page.contains("Add occupants")
            && page.contains("Edit my account") && page.contains("name=\"reportName\""));
        page = manager.get(link(page, "Edit", "Edit my account"));
        assertEquals(page, "Boss", Browser.value(page, "lastName"));
    }

    /**
     * The manager adds an occupant to the budget holder role, listed at once, makes it the current
     * budget holder and back, then removes it; the holder is not removed, and a change with no
     * occupant chosen gets the gadget's message.
     */
    @Test
    public void theManagerAddsAndRemovesAnOccupantOfTheRole() throws Exception {
        Browser manager = new Browser();
        String page = manager.get(link(manager.login("boss", "boss"), "Add", "Add occupants"));
        String list = manager.post(form(page, "AddSubmit", "userIDList", "cn=jdoe,o=portal"));
        assertTrue(ldap.getEntry("cn=team,o=portal").hasAttributeValue("roleOccupant", "cn=jdoe,o=portal"));
        // an object that the list of users does not offer is not added, nor its details shown
        manager.post(form(page, "AddSubmit", "userIDList", "cn=OnDemand,o=portal"));
        assertFalse(ldap.getEntry("cn=team,o=portal").hasAttributeValue("roleOccupant", "cn=OnDemand,o=portal"));
        String info = manager.get("GI_ID=" + Browser.gadget(list, "occupantID") + "&NPAction=Info&NPState=Info&userID=cn%3DOnDemand%2Co%3Dportal");
        assertTrue(info, info.contains("No user was chosen."));
        assertTrue(list, list.contains("name=\"occupantID\" value=\"cn=jdoe,o=portal\""));
        manager.post(form(list, "ChangeSubmit", "NPAction", "ChangeSubmit", "occupantID", "cn=jdoe,o=portal"));
        assertEquals("cn=jdoe,o=portal", ldap.getEntry("cn=team,o=portal").getAttributeValue("commerceCurrentBudgetHolder"));
        manager.post(form(list, "ChangeSubmit", "NPAction", "ChangeSubmit", "occupantID", "cn=boss,o=portal"));
        page = manager.post(form(list, "RemoveSubmit", "NPAction", "RemoveSubmit", "occupantID", "cn=boss,o=portal"));
        assertTrue(page, page.contains("The current budget holder cannot be removed."));
        page = manager.post(form(list, "RemoveSubmit", "NPAction", "RemoveSubmit", "occupantID", "cn=jdoe,o=portal"));
        assertFalse(ldap.getEntry("cn=team,o=portal").hasAttributeValue("roleOccupant", "cn=jdoe,o=portal"));
        assertTrue(page, page.contains("name=\"occupantID\" value=\"cn=boss,o=portal\"") && !page.contains("name=\"occupantID\" value=\"cn=jdoe,o=portal\""));
        page = manager.post(form(list, "ChangeSubmit", "NPAction", "ChangeSubmit"));
        assertTrue(page, page.contains("No occupant was chosen."));
    }

    /** A change, a removal or an addition that the manager sends for a role the manager does not hold leaves that role as it is. */
    @Test
    public void theManagerChangesNoRoleThatTheManagerDoesNotHold() throws Exception {
        ldap.add("dn: cn=lab,o=portal", "objectClass: organizationalRole", "objectClass: commerceBudgetHolderRole", "cn: lab",
            "roleOccupant: cn=ann,o=portal", "roleOccupant: cn=sam,o=portal", "commerceCurrentBudgetHolder: cn=ann,o=portal");
        Browser manager = new Browser();
        String gadget = "GI_ID=" + Browser.gadget(manager.login("boss", "boss"), "occupantID") + "&roleID=cn%3Dlab%2Co%3Dportal";
        String page = manager.post(gadget + "&NPAction=ChangeSubmit&occupantID=cn%3Dsam%2Co%3Dportal");
        assertEquals(page, "cn=ann,o=portal", ldap.getEntry("cn=lab,o=portal").getAttributeValue("commerceCurrentBudgetHolder"));
        manager.post(gadget + "&NPAction=RemoveSubmit&occupantID=cn%3Dsam%2Co%3Dportal");
        assertTrue(ldap.getEntry("cn=lab,o=portal").hasAttributeValue("roleOccupant", "cn=sam,o=portal"));
        manager.get(gadget + "&NPAction=Add&NPState=Add");
        manager.post(gadget + "&NPAction=AddSubmit&userIDList=cn%3Dboss%2Co%3Dportal");
        assertFalse(ldap.getEntry("cn=lab,o=portal").hasAttributeValue("roleOccupant", "cn=boss,o=portal"));
    }

    /** Approve or Unsubscribe with no request ticked gets the gadget's message. */
    @Test
    public void theManagerApprovesWithNoRequestChosen() throws Exception {
        Browser manager = new Browser();
        String list = manager.login("boss", "boss");
        for (String action : new String[] {"Approve", "Unsubscribe"}) {
            String page = manager.post(form(list, action, "NPAction", action, "approvalReason", "none"));
            assertTrue(page, page.contains("No request was chosen."));
        }
    }

    /** A user saves the account's address and phones (the state under its alias) and sees them again. */
    @Test
    public void myAccountIsSavedAndShownAgain() throws Exception {
        Browser ann = new Browser();
        String page = ann.get(link(ann.login("ann", "ann"), "Edit", "Edit my account"));
        page = ann.post(form(page, "EditSubmit", "lastName", "Lee", "email", "ann@example.com", "street", "1 Main St", "city", "Provo",
            "stateOrProvinceName", "Utah", "workPhone", "555-1", "homePhone", "555-2"));
        assertTrue(page, page.contains("Your account is saved."));
        page = ann.get(link(page, "Edit", "Edit my account"));
        assertEquals("1 Main St Provo Utah 555-1 555-2", Browser.value(page, "street") + " " + Browser.value(page, "city") + " "
            + Browser.value(page, "stateOrProvinceName") + " " + Browser.value(page, "workPhone") + " " + Browser.value(page, "homePhone"));
    }

    /** The manager creates a user in the role through the user admin gadget, then disables it. */
    @Test
    public void theManagerCreatesAUserInTheRole() throws Exception {
        Browser manager = new Browser();
        String page = manager.post(form(manager.login("boss", "boss"), "IsPleaseWaitDone"));
        page = manager.get(link(page, "New", "New user"));
        page = manager.post(form(page, "NewSubmit", "context", "o=portal", "account", Browser.value(page, "account"), "userName", "bob", "firstName", "Bob", "lastName", "Jones", "password", "pw",
            "password2", "pw", "email", "bob@example.com"));
        assertEquals("cn=team,o=portal", ldap.getEntry("cn=bob,o=portal").getAttributeValue("commerceBudgetHolder"));
        manager.post("GI_ID=" + id(page, "UserAdminGadget") + "&NPAction=Disable&userIDList=cn%3Dbob%2Co%3Dportal");
        assertEquals("true", ldap.getEntry("cn=bob,o=portal").getAttributeValue("loginDisabled"));
    }

    /** In a folder of the applications list, a sibling folder whose name starts with its name is no subfolder. */
    @Test
    public void theApplicationsFolderListsOnlyItsOwnSubfolders() throws Exception {
        for (String folder : new String[] {"Office", "OfficeTools"}) {
            ldap.add("dn: cn=" + folder + "App,o=portal", "objectClass: commerceItem", "cn: " + folder + "App", "commerceEnable: true",
                "commerceCatalogPosition: /" + folder);
        }
        ldap.add("dn: cn=Kit,o=portal", "objectClass: commercePackage", "cn: Kit", "commerceItems: cn=OfficeApp,o=portal",
            "commerceItems: cn=OfficeToolsApp,o=portal");
        ldap.add("dn: cn=k1,cn=Kit,o=portal", "objectClass: commercePurchase", "cn: k1", "commercePurchaseFlag: 1");
        ldap.add("dn: cn=carl,o=portal", "objectClass: inetOrgPerson", "objectClass: commerceAcct", "cn: carl", "sn: Carl",
            "userPassword: carl", "commercePurchases: cn=k1,cn=Kit,o=portal");
        Browser carl = new Browser();
        String page = carl.get(link(carl.get(link(carl.login("carl", "carl"), "Default", "My applications")), "ListItems", "Office"));
        assertTrue(page, page.contains(">OfficeApp<") && !page.contains("folderID=/Office/Tools"));
    }

    /** A user launches no item that none of the user's purchases holds. */
    @Test
    public void aUserLaunchesNoItemThatIsNotTheirs() throws Exception {
        Browser ann = new Browser();
        String page = ann.get("GI_ID=" + id(ann.login("ann", "ann"), "LaunchItemGadget") + "&NPAction=LaunchItem&NPState=LaunchItem&itemID=cn%3DWebMail%2Cou%3DCatalog%2Co%3Dportal");
        assertTrue(page, page.contains("The application name is not valid.") && !page.contains("http://127.0.0.1/mail"));
    }

    /** jdoe's usage report lists a package used in the period (a subscription since ended) with its users and minutes. */
    @Test
    public void theUsageReportListsAPackageWithItsUsage() throws Exception {
        ldap.add("dn: cn=Desk,ou=Catalog,o=portal", "objectClass: commercePackage", "cn: Desk", "commerceEnable: true", "commerceChargeUsage: 2");
        ldap.add("dn: cn=p1,cn=Desk,ou=Catalog,o=portal", "objectClass: commercePurchase", "cn: p1", "commercePurchaser: cn=jdoe,o=portal",
            "commercePurchaseFlag: 4");
        ldap.add("dn: cn=u1,cn=p1,cn=Desk,ou=Catalog,o=portal", "objectClass: commerceUsage", "cn: u1",
            "commerceDateStart: 20260105120000Z", "commerceDateEnd: 20260105123000Z", "commerceCost: 60");
        Browser jdoe = new Browser();
        String page = jdoe.post(form(jdoe.login("jdoe", "jdoe"), "Report", "reportName", "user", "beginDate", "2026-01-01", "endDate", "2026-01-31"));
        for (int i = 0; i < 50 && page.contains("Generating the report"); i++) {
            Thread.sleep(100);
            page = jdoe.post(form(page, "IsPleaseWaitDone"));
        }
        assertTrue(page, page.contains("<td>1</td><td>30</td>"));
        // the package's activity: each user with the minutes and amount
        Matcher activity = Pattern.compile("href=\"portal\\?([^\"]*NPAction=PackageActivity[^\"]*packageID=cn=Desk[^\"]*)\"").matcher(page);
        assertTrue(page, activity.find());
        page = jdoe.get(activity.group(1).replace("&amp;", "&"));
        for (int i = 0; i < 50 && page.contains("name=\"ThreadHash\""); i++) {
            Thread.sleep(100);
            page = jdoe.post(form(page, "IsPleaseWaitDone"));
        }
        assertTrue(page, page.contains("<td>jdoe</td><td>30</td><td>"));
        // the details of a user that the activity listed, and of no other
        String info = "GI_ID=" + id(page, "ReportGadget") + "&NPAction=UserInfo&NPState=UserInfo&userID=cn%3D";
        page = jdoe.get(info + "jdoe%2Co%3Dportal");
        assertTrue(page, page.contains("lastName: Doe"));
        page = jdoe.get(info + "ann%2Co%3Dportal");
        assertTrue(page, page.contains("No user was chosen.") && !page.contains("Lee"));
    }

    /** A user whose name holds an apostrophe is offered the budgetary report of the role the user occupies. */
    @Test
    public void aUserWithAnApostropheIsOfferedTheReportOfTheirRole() throws Exception {
        ldap.add("dn: cn=o'hara,o=portal", "objectClass: inetOrgPerson", "cn: o'hara", "sn: Hara", "userPassword: kim");
        ldap.add("dn: cn=crew,o=portal", "objectClass: organizationalRole", "cn: crew", "roleOccupant: cn=o'hara,o=portal");
        String page = new Browser().login("o'hara", "kim");
        assertTrue(page, page.contains("<option value=\"cn=crew,o=portal\">crew</option>"));
    }

    /**
     * The gadgets give back the super user connection they take: the budget holder and approval
     * gadgets for a user who holds no role, the report gadget for a package that cannot be read.
     */
    @Test
    public void theGadgetsGiveBackTheSuperUserConnection() throws Exception {
        int taken = inUse();
        Browser ann = new Browser();
        String info = "GI_ID=" + id(ann.login("ann", "ann"), "ReportGadget") + "&packageID=cn%3DNone%2Cou%3DCatalog%2Co%3Dportal&NPAction=";
        String page = ann.get(info + "PackageInfo&NPState=PackageInfo");
        ann.get(info + "ItemInfo&NPState=ItemInfo");
        assertEquals(page, taken, inUse());
    }

    /** An ordinary user who sends the asp report of a company gets no report. */
    @Test
    public void anOrdinaryUserGetsNoCompanysReport() throws Exception {
        Browser jdoe = new Browser();
        String page = jdoe.post(form(jdoe.login("jdoe", "jdoe"), "Report", "reportName", "asp", "companyID", "o=portal", "beginDate", "2026-01-01",
            "endDate", "2026-01-31"));
        for (int i = 0; i < 50 && page.contains("Generating the report"); i++) {
            Thread.sleep(100);
            page = jdoe.post(form(page, "IsPleaseWaitDone"));
        }
        assertTrue(page, page.contains("The request failed."));
    }

    /** The tabbed container holds the pages filtered OnDemand: the closed page's tab opens it. */
    @Test
    public void theTabbedContainerOpensItsOtherPage() throws Exception {
        Browser jdoe = new Browser();
        String page = jdoe.login("jdoe", "jdoe");
        Matcher tab = Pattern.compile("href=\"portal\\?(GI_ID=\\{[^\"]*&amp;maxWnd=[^\"]*)\">(Apps|Reports)<").matcher(page);
        assertTrue(page, tab.find());
        page = jdoe.get(tab.group(1).replace("&amp;", "&"));
        assertTrue(page, page.contains("<li>" + tab.group(2) + "</li>"));
    }

    /**
     * The admin creates a page of o=portal in the scheme screens and adds it the setting User
     * Filter String OnDemand: the page is a tab of the tabbed container, not on the main page.
     */
    @Test
    public void aPageTheAdminFiltersOnDemandIsATab() throws Exception {
        Browser admin = new Browser();
        String page = admin.login("admin", "admin");
        page = admin.post("GI_ID=" + URLEncoder.encode(Browser.gadget(page, "EnterAdmin"), "UTF-8") + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
        Matcher entry = Pattern.compile("href=\"portal\\?([^\"]*)\">Legacy Schemes Entry<").matcher(page);
        assertTrue(page, entry.find());
        page = admin.get(entry.group(1).replace("&amp;", "&"));
        Matcher form = Pattern.compile("name=\"GI_ID\" value=\"([^\"]*)\"><input type=\"hidden\" name=\"legacy_action\" value=\"ConfigureLegacySchemes\"").matcher(page);
        assertTrue(page, form.find());
        String legacy = "GI_ID=" + URLEncoder.encode(form.group(1).replace("&amp;", "&"), "UTF-8");
        admin.post(legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
        admin.post(legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
        admin.post(legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Create+a+new+Object");
        String scheme = legacy + "&gadget_action=ShowSchemeData&ConfigDataForm=y&Name=Extra&Description=&Scheme+Priority=1";
        admin.post(scheme + "&NewSettingName=User+Filter+String&NewSettingValue=OnDemand&NewSetting=Add");
        admin.post(scheme + "&NewSettingName=&NewSettingValue=&SaveScheme=Save");
        admin.post(legacy + "&gadget_action=UpdatedSchemeData&Continue=OK");

        page = new Browser().login("jdoe", "jdoe");
        assertTrue(page, page.split(">Extra<").length == 2 && Pattern.compile("GI_ID=\\{[^\"]*&amp;maxWnd=[^\"]*\">Extra<").matcher(page).find());
    }

    /** The base on-demand gadget answers a state it does not hold with its own message. */
    @Test
    public void theOnDemandGadgetNamesAStateItDoesNotHold() throws Exception {
        Browser jdoe = new Browser();
        String page = jdoe.get("GI_ID=" + id(jdoe.login("jdoe", "jdoe"), "OnDemandGadget") + "&NPState=Info");
        assertTrue(page, page.contains("No handler for the state Info."));
    }

    @Test
    public void theWizardRefusesCredentialsThatDoNotLogIn() throws Exception {
        Browser manager = new Browser();
        String page = manager.post(form(manager.login("boss", "boss"), "SubmitCredentials", "userID", "cn=admin,o=portal", "password", "wrong"));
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
            // with no manager set, the request gets the gadget's own message
            Browser ann = new Browser();
            String page = request(ann, ann.login("ann", "ann"), "Office Suite", "to try it");
            assertTrue(page, page.contains("No role was chosen."));

            Browser jdoe = new Browser();
            page = request(jdoe, jdoe.login("jdoe", "jdoe"), "Office Suite", "for the report");
            assertTrue(page, page.contains("Your request was sent. Office"));
            String purchase = ldap.search("cn=Office,ou=Catalog,o=portal", SearchScope.ONE, "(objectClass=*)").getSearchEntries().get(0).getDN();

            // the manager approves: the purchase is active, jdoe joins the rule, the gateway is refreshed
            Browser manager = new Browser();
            page = manager.login("boss", "boss");
            assertTrue(page, page.contains("for the report"));
            String approval = id(page, "ApprovalGadget");
            page = manager.post("GI_ID=" + approval + "&requestIDList=" + URLEncoder.encode(purchase, "UTF-8") + "&approvalReason=fine&NPAction=Approve");
            assertTrue(ldap.getEntry("cn=rule,o=portal").hasAttributeValue("brdsrvsApplyTo", "cn=jdoe,o=portal"));
            assertTrue(new File(ftpHome, "refresh.nas,execute").exists());
            assertEquals("2", ldap.getEntry(purchase).getAttributeValue("commerceRequestStatus"));

            // jdoe launches the package's item
            page = jdoe.get(link(jdoe.get(link(jdoe.get(null), "Default", "My applications")), "LaunchItem", "Web Mail"));
            assertTrue(page, page.contains("href=\"http://127.0.0.1/mail\""));

            // a second request is denied
            request(jdoe, jdoe.get(null), "Games Suite", "for fun");
            String second = ldap.search("cn=Games,ou=Catalog,o=portal", SearchScope.ONE, "(objectClass=*)").getSearchEntries().get(0).getDN();
            manager.post("GI_ID=" + approval + "&requestIDList=" + URLEncoder.encode(second, "UTF-8") + "&approvalReason=no&NPAction=Deny");
            assertEquals("4", ldap.getEntry(second).getAttributeValue("commerceRequestStatus"));
            page = jdoe.get(null);
            assertTrue(page, page.contains(">approved<") && page.contains(">denied<"));

            // the manager unsubscribes jdoe, who leaves the rule
            manager.post("GI_ID=" + approval + "&requestIDList=" + URLEncoder.encode(purchase, "UTF-8") + "&NPAction=Unsubscribe");
            assertFalse(ldap.getEntry("cn=rule,o=portal").hasAttributeValue("brdsrvsApplyTo", "cn=jdoe,o=portal"));
            assertEquals("4", ldap.getEntry(purchase).getAttributeValue("commercePurchaseFlag"));
        } finally {
            ftp.stop();
        }
    }
}
