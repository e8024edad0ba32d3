package com.novell.nps.gadgets.chat;

import static com.novell.nps.gadgets.GadgetHarness.getData;
import static com.novell.nps.gadgets.GadgetHarness.request;
import static com.novell.nps.gadgets.GadgetHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.applets.chat.ChatApplet;
import com.novell.nps.applets.chat.ChatAppletLauncher;
import com.novell.nps.applets.chat.JID;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.DefaultPortalSession;
import com.novell.nps.sessionManager.PortalSession;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The portal shows ChatGadget to two logged-in users; the gadget starts Proxy on the ChatHostPort
 * setting, and two chat applets, started the way the browser starts them with the parameters the
 * gadget writes, log in through it; one sends a line and the other gets it decrypted. Needs a
 * display (run under Xvfb).
 */
public class ChatTest
{
	/** a chat applet that keeps what it receives */
	static class RecordingApplet extends ChatApplet
	{
		Vector raw = new Vector();
		Vector bodies = new Vector();

		public synchronized void dataReceived(String XML)
		{
			super.dataReceived(XML);
			raw.addElement(XML);
		}

		public void msgReceived(String sFrom, String sNick, String sGroupID, String sSubject, String sBody, String sThread, String sError, String sCode)
		{
			bodies.addElement(sFrom + ":" + sBody);
			super.msgReceived(sFrom, sNick, sGroupID, sSubject, sBody, sThread, sError, sCode);
		}

		boolean received(String part) throws InterruptedException
		{
			for (int i = 0; i < 200; i++, Thread.sleep(100))
				if (raw.toString().contains(part))
					return true;
			return false;
		}
	}

	@Test
	public void lineSentByOneUserArrivesDecryptedAtTheOther() throws Exception
	{
		PortalSession jdoe = AdminPortal.login();
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		// the administrator sets the chat port among the portal settings
		PortalConnection connection = AdminPortal.connection();
		PCO pco = new PCO(connection, ConfigManager.getPCOFDN());
		pco.getConfigSettings(connection).setSetting("ChatHostPort", port);
		pco.writeConfigSettings(connection);
		ConfigManager.refreshPortalSettings();

		Properties page = params(jdoe);
		assertEquals(port, page.getProperty("hostport"));
		RecordingApplet jdoeApplet = new RecordingApplet();
		ChatAppletLauncher.launch(jdoeApplet, new URL("http://localhost/"), page);
		assertTrue(jdoeApplet.received("response='login'"));
		RecordingApplet adminApplet = new RecordingApplet();
		ChatAppletLauncher.launch(adminApplet, new URL("http://localhost/"), params(login("cn=admin,o=portal", "admin")));
		// the user list comes after the server has taken the second user's key
		assertTrue(adminApplet.received("name='cn=jdoe,o=portal'"));

		jdoeApplet.msgSend(new JID("cn=admin,o=portal"), null, "hello admin");
		assertTrue(adminApplet.received("<message"));
		assertEquals("[cn=jdoe,o=portal:hello admin]", adminApplet.bodies.toString());
		assertFalse(adminApplet.raw.toString().contains("hello admin"));
	}

	private static PortalSession login(String dn, String password) throws Exception
	{
		PortalSession session = new DefaultPortalSession(null);
		Properties login = new Properties();
		login.setProperty("Username", dn);
		login.setProperty("Password", password);
		login.setProperty("Directory", ConfigManager.getPortalDirectory());
		AuthenticationManager.portalLogin(login, session);
		return session;
	}

	/** the applet's parameters as the page of ChatGadget holds them */
	private static Properties params(PortalSession session) throws Exception
	{
		ChatGadget gadget = start(new ChatGadget(), session, "SecureMessages", "true");
		Matcher param = Pattern.compile("<NAME><!\\[CDATA\\[(.*?)]]></NAME><VALUE><!\\[CDATA\\[(.*?)]]></VALUE>")
			.matcher(getData(gadget, request(session)));
		Properties p = new Properties();
		while (param.find())
			p.setProperty(param.group(1), param.group(2));
		return p;
	}
}
