package com.novell.pi.tibco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.novell.nps.start.PortalStart;
import com.novell.pi.PortalService;
import com.tibco.portal.category.APCategory;
import com.tibco.portal.category.APCategoryGroupEngine;
import com.tibco.portal.page.APPageEngine;
import com.tibco.portal.plugin.APPlugInSettingsEngine;
import com.tibco.portal.plugin.PlugInHostExample;
import com.tibco.portal.profile.APUser;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The other portal's page gets its content from the running portal through TibcoContentPlugin. */
public class TibcoContentPluginTest {
    private static Server portal;
    private static int portalPort;
    private static String service;
    private Server host;
    private String page;

    @BeforeClass
    public static void startPortal() throws Exception {
        // the plug-in's stylesheets, npi/resources, as the build puts them; a browser's session cookie
        System.setProperty("portal.installation.directory", "target/classes");
        new File("target/classes/repository.ser").delete();
        CookieHandler.setDefault(new CookieManager());
        portal = PortalStart.start(0, 0);
        portalPort = ((ServerConnector) portal.getConnectors()[0]).getLocalPort();
        service = PortalService.create("http://127.0.0.1:" + portalPort);
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        portal.stop();
    }

    /** the host's page of the service, its user holding the portal login cn=jdoe,o=portal with this password */
    private String start(String password, String serviceID) throws Exception {
        int hostPort = freePort();
        host = PlugInHostExample.start("127.0.0.1", "" + portalPort, "cn=jdoe,o=portal", password, serviceID, hostPort);
        page = "http://127.0.0.1:" + hostPort + "/page";
        return get(page);
    }

    @After
    public void stopHost() throws Exception {
        if (host == null) return;
        host.stop();
        APUser.getUser("cyuser").remove();
    }

    @Test
    public void thePlugInBringsThePortalsContentIntoThePage() throws Exception {
        String content = start("jdoe", service);
        // the plug-in logged in to the portal and asked its dispatcher for the service: the page holds the rendered gadget
        assertTrue(content, content.contains("<iframe src=\"GI_ID=") && content.contains("REDIR=TRUE"));
    }

    /** The admin view on a host with no categories, whose stored password the portal refuses. */
    @Test
    public void theAdminViewLogsInWithADistinguishedNameAndAddsACategory() throws Exception {
        String view = get(link(start("wrong", "npiadmin"), "Categories"));
        assertTrue(view, view.contains("<h3>Categories</h3><ul></ul>"));
        // updating the services needs the portal: the login form takes the user's DN
        view = form(get(link(get(page), "Update services")), "username", "cn=jdoe,o=portal", "password", "jdoe");
        assertTrue(view, view.contains("Categories created: 0"));
        // Continue, no category there yet, makes one for the first service
        view = form(view);
        assertTrue(view, view.contains("Categories created: 1"));
        // Categories, Add..., Next, the deployment, the service, a name, OK
        view = get(link(form(form(get(link(get(page), "Categories")))), "nps"));
        view = form(get(link(view, "Frame")), "c_name", "My frame");
        assertTrue(view, view.contains("My frame:"));
    }

    /** The page's login form goes to PIServlet at /npi, whose TibcoClient logs in and draws the service. */
    @Test
    public void theLoginFormGoesThroughPIServletToTheService() throws Exception {
        String login = start("wrong", service);
        assertTrue(login, login.contains("/npi\">"));
        String content = form(login, "username", "cn=jdoe,o=portal", "password", "jdoe");
        assertTrue(content, content.contains("<iframe src=\"GI_ID=") && content.contains("REDIR=TRUE"));
    }

    /** The stored login of another host user, named in a request of this session, is neither used nor overwritten. */
    @Test
    public void aRequestNamingAnotherHostUserGetsNotThatUsersLogin() throws Exception {
        APUser other = new APUser();
        other.setName("other");
        other.setExtraSecureProperty("nps_username", "cn=jdoe,o=portal");
        other.setExtraSecureProperty("nps_password", "jdoe");
        other.save();
        try {
            start("wrong", service);
            String npi = page.replace("/page", "/npi") + "?SubscriptionID=1&NPIDeployment=nps&NPIServiceID="
                + URLEncoder.encode(service, "UTF-8") + "&NPIcyUsername=other";
            String content = get(npi);
            assertTrue(content, !content.contains("<iframe src=\"GI_ID="));
            get(npi + "&npiypbloginbutton=Login&username=x&password=x");
            assertEquals("jdoe", APUser.getUser("other").getExtraSecureProperty("nps_password"));
        } finally {
            APUser.getUser("other").remove();
        }
    }

    /** A request that PIServlet fails on gets the error as text, its characters not read as markup. */
    @Test
    public void aFailedRequestGetsTheErrorAsText() throws Exception {
        start("wrong", service);
        String error = get(page.replace("/page", "/npi") + "?name=%<b");
        assertTrue(error, error.contains("&lt;b") && error.matches("(?s).*\\.java:\\d+\\)<br>.*"));
    }

    /** The installer engine, run as a program from the install.xml the build ships, fills the host's repository. */
    @Test
    public void theInstallerEngineMakesTheAdminCategoryAndPagesAndRegistersThePlugInForTheHost() throws Exception {
        Process engine = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            "-Dportal.installation.directory=" + new File("target/classes").getAbsolutePath(), TibcoInstallerEngine.class.getName())
            .directory(new File("target")).inheritIO().start();
        assertEquals(0, engine.waitFor());
        APCategory admin = (APCategory) APCategoryGroupEngine.getCategoryGroup(TibcoConfig.CATEGORY_GROUP_NAME).getCategories().next();
        assertEquals(TibcoConfig.ADMIN_CATEGORY_NAME, admin.getName());
        APPageEngine.getPage(TibcoConfig.ADMIN_PAGE_NAME);
        APPageEngine.getPage(TibcoConfig.PERSONALIZE_PAGE_NAME);
        assertNotNull(APPlugInSettingsEngine.getSettings(TibcoConfig.PLUGIN_NAME));
    }

    /** The launcher, run in npi/install of an image, echoes doinstall.bat's output, its error output and its exit code. */
    @Test
    public void theInstallerLauncherEchoesTheBatchFilesOutputAndErrorsAndItsExitCode() throws Exception {
        // no cmd.exe here: a shell script of that name, found on PATH, stands for the batch file whose engine fails
        File install = new File("target/tibco-image/npi/install");
        install.mkdirs();
        Files.copy(Paths.get("target/classes/npi/install/install.xml"), install.toPath().resolve("install.xml"), StandardCopyOption.REPLACE_EXISTING);
        File bat = new File(install, "doinstall.bat");
        Files.write(bat.toPath(), "#!/bin/sh\necho engine line\necho engine error >&2\nexit 3\n".getBytes());
        bat.setExecutable(true);
        ProcessBuilder launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            TibcoInstaller.class.getName()).directory(install).redirectErrorStream(true);
        launcher.environment().put("PATH", install.getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        Process run = launcher.start();
        String out = new String(run.getInputStream().readAllBytes());
        assertTrue(out, out.contains("engine line") && out.contains("engine error") && out.contains("Subprocess returned: 3"));
    }

    /** A batch file that writes much error output before its engine's end line does not stall the launcher. */
    @Test(timeout = 60000)
    public void theInstallerLauncherReadsMuchErrorOutputWhileTheBatchFileRuns() throws Exception {
        File install = new File("target/tibco-image2/npi/install");
        install.mkdirs();
        Files.copy(Paths.get("target/classes/npi/install/install.xml"), install.toPath().resolve("install.xml"), StandardCopyOption.REPLACE_EXISTING);
        File bat = new File(install, "doinstall.bat");
        Files.write(bat.toPath(), "#!/bin/sh\nhead -c 200000 /dev/zero | tr '\\0' e >&2\necho engine line\n".getBytes());
        bat.setExecutable(true);
        ProcessBuilder launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            TibcoInstaller.class.getName()).directory(install).redirectErrorStream(true);
        launcher.environment().put("PATH", install.getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
        String out = new String(launcher.start().getInputStream().readAllBytes());
        assertTrue(out.contains("engine line") && out.contains("Subprocess returned: 0"));
    }

    /** Closing the install dialog's window ends the program: in a JVM of its own, main below closes it. */
    @Test
    public void closingTheInstallDialogsWindowEndsTheProgram() throws Exception {
        Process ui = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            TibcoContentPluginTest.class.getName()).inheritIO().start();
        assertEquals(0, ui.waitFor());
    }

    /** opens the install dialog and closes its window; a program still running then ends with 1 */
    public static void main(String[] args) throws Exception {
        TibcoInstallerUI installer = new TibcoInstallerUI();
        EventQueue.invokeAndWait(() -> {
            installer.setVisible(true);
            installer.dispatchEvent(new WindowEvent(installer, WindowEvent.WINDOW_CLOSING));
        });
        System.exit(1);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /** follows the link of this text, as a browser sends it */
    private static String link(String view, String text) {
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + Pattern.quote(text) + "<").matcher(view);
        assertTrue(view, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** sends the view's form with its fields, these names and values changed */
    private static String form(String view, String... values) throws Exception {
        Matcher f = Pattern.compile("<form method=\"get\" action=\"([^\"]*)\">(.*?)</form>", Pattern.DOTALL).matcher(view);
        assertTrue(view, f.find());
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher i = Pattern.compile("<input type=\"\\w+\" name=\"([^\"]*)\"(?: value=\"([^\"]*)\")?>").matcher(f.group(2));
        while (i.find())
            fields.put(i.group(1), i.group(2) == null ? "" : i.group(2));
        for (int k = 0; k < values.length; k += 2)
            fields.put(values[k], values[k + 1]);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet())
            query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
        return get(f.group(1) + query);
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
