// Example host for the other vendor's portal plug-in API (stand-in): one page whose content comes from
// TibcoContentPlugin, called as that portal calls a category's plug-in source for each subscription it shows.
// Run: java com.tibco.portal.plugin.PlugInHostExample portalHost portalPort portalUser password serviceID [httpPort]
// then open http://127.0.0.1:httpPort/page (the deployment is written to the file c:\pi.xml of the working folder;
// the plug-in's login page, npi/resources/npilogin.xsl, is read from portal.installation.directory).
// The page's links and forms go to PIServlet at /npi, the source URL that TibcoConfig writes, whose web folder is
// portal.installation.directory; as the host fetches a category's source, it fills in the source's variables.
package com.tibco.portal.plugin;

import com.novell.pi.PIServlet;
import com.novell.pi.tibco.TibcoConfig;
import com.novell.pi.tibco.TibcoContentPlugin;
import com.tibco.portal.APPortal;
import com.tibco.portal.APRepositoryObjectNotFoundException;
import com.tibco.portal.profile.APUser;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class PlugInHostExample extends HttpServlet {
    private final APAbstractPlugInSourceHandler plugIn = new TibcoContentPlugin();
    private final APPlugInController controller = new APPlugInController();
    private static final String[] SOURCE_VARIABLES = {"NPIDeployment", "NPIServiceID", "SubscriptionID", "NPIcyUsername", "NPIServletURL"};

    PlugInHostExample(String serviceID, String servletURL) {
        // the properties of the category's plug-in source, with the host's variables filled in
        controller.setPlugInProperty("NPIDeployment", "nps");
        controller.setPlugInProperty("NPIServiceID", serviceID);
        controller.setPlugInProperty("SubscriptionID", "1");
        controller.setPlugInProperty("NPIcyUsername", "cyuser");
        controller.setPlugInProperty("NPIServletURL", servletURL);
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // as the host does, the request's decoded parameters, one value each, for the plug-in
        HashMap<String, String> parameters = new HashMap<>();
        for (Enumeration<?> names = req.getParameterNames(); names.hasMoreElements(); ) {
            String name = (String) names.nextElement();
            parameters.put(name, req.getParameter(name));
        }
        req.setAttribute("TibcoRequestParameterHashMap", parameters);
        try {
            Object content = plugIn.getContent(controller, new APPlugInContext(req, resp), new APHeadlineSet());
            resp.setContentType("text/html");
            resp.getWriter().write(String.valueOf(content));
        } catch (APPlugInExecutionException e) {
            throw new ServletException(e);
        }
    }

    /** the request as the host sends it to the source: its data, and the source's variables where it has none */
    HttpServletRequest withSourceVariables(HttpServletRequest req) {
        return new HttpServletRequestWrapper(req) {
            public String getParameter(String name) {
                String value = super.getParameter(name);
                return value != null ? value : controller.getPlugInProperty(name);
            }

            public Enumeration getParameterNames() {
                Set<Object> names = new LinkedHashSet<>(Collections.list(super.getParameterNames()));
                names.addAll(Arrays.asList(SOURCE_VARIABLES));
                return Collections.enumeration(names);
            }
        };
    }

    /** Registers the portal as deployment "nps", a host user holding the portal login, and serves /page and /npi. */
    public static Server start(String host, String port, String user, String password, String serviceID, int httpPort) throws Exception {
        new TibcoConfig().commitDeployment("nps", host, port);
        try {
            APUser.getUser("cyuser").remove(); // the host user of an earlier start, kept in the repository
        } catch (APRepositoryObjectNotFoundException e) {
        }
        APUser cyUser = new APUser();
        cyUser.setName("cyuser");
        cyUser.setExtraSecureProperty("nps_username", user);
        cyUser.setExtraSecureProperty("nps_password", password);
        cyUser.save();
        Server server = new Server(new InetSocketAddress("127.0.0.1", httpPort));
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setResourceBase(APPortal.getPortalInstallationDirectory());
        PlugInHostExample page = new PlugInHostExample(serviceID, "http://127.0.0.1:" + httpPort + "/npi");
        context.addServlet(new ServletHolder(page), "/page");
        context.addServlet(new ServletHolder(new PIServlet() {
            protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
                super.service(page.withSourceVariables(req), resp);
            }
        }), "/npi");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args[0], args[1], args[2], args[3], args[4], args.length > 5 ? Integer.parseInt(args[5]) : 8090).join();
    }
}
