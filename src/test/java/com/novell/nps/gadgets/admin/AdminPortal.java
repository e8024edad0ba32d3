package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.sessionManager.DefaultPortalSession;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.nps.start.PortalStart;

import java.net.URL;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

/**
 * The portal started once per test run as PortalStart starts it, and a session of cn=jdoe,o=portal
 * logged in through the portal's login and made an administrator of the portal as the installer does.
 */
public class AdminPortal
{
	private static PortalSession session;
	private static String directory;

	public static synchronized PortalSession login() throws Exception
	{
		// started again when another test's portal has taken over the configuration since
		if (session == null || !ConfigManager.getPortalDirectory().equals(directory))
		{
			Server server = PortalStart.start(0, 0);
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// the first request starts PortalServlet, which reads the configuration object
			new URL("http://127.0.0.1:" + port + "/nps/servlet/portal").openStream().close();
			directory = ConfigManager.getPortalDirectory();
			PortalConnection installer = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
			installer.login();
			PCO.addAdminAccess(installer, ConfigManager.getPCOFDN(), "cn=jdoe,o=portal");
			installer.logout();
			session = new DefaultPortalSession(null);
			Properties login = new Properties();
			login.setProperty("Username", "cn=jdoe,o=portal");
			login.setProperty("Password", "jdoe");
			login.setProperty("Directory", ConfigManager.getPortalDirectory());
			AuthenticationManager.portalLogin(login, session);
		}
		return session;
	}

	public static PortalConnection connection()
	{
		return AuthenticationManager.getConnection(session);
	}
}
