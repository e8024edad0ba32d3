package com.novell.nps.gadgets.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.applets.chat.ChatApplet;
import com.novell.nps.applets.chat.ChatAppletLauncher;
import com.novell.nps.applets.chat.JID;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.sessionManager.PortalSession;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

/**
 * Two chat applets, started the way the browser starts them, log in through Proxy; one sends a
 * line and the other gets it decrypted. Needs a display (run under Xvfb).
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
		ServerSocket free = new ServerSocket(0);
		String port = String.valueOf(free.getLocalPort());
		free.close();
		Proxy.main(new String[] {port});

		RecordingApplet alice = new RecordingApplet();
		ChatAppletLauncher.launch(alice, new URL("http://localhost/"), params("cn=alice,o=acme", "Alice", "secretA", port));
		assertTrue(alice.received("response='login'"));
		RecordingApplet bob = new RecordingApplet();
		ChatAppletLauncher.launch(bob, new URL("http://localhost/"), params("cn=bob,o=acme", "Bob", "secretB", port));
		// the user list comes after the server has taken bob's key
		assertTrue(bob.received("name='cn=alice,o=acme'"));

		alice.msgSend(new JID("cn=bob,o=acme"), null, "hello bob");
		assertTrue(bob.received("<message"));
		assertEquals("[cn=alice,o=acme:hello bob]", bob.bodies.toString());
		assertFalse(bob.raw.toString().contains("hello bob"));
	}

	/** the applet's parameters as ChatGadget writes them, after signing the user on to the chat */
	private static Properties params(String dn, String name, String password, String port)
	{
		Hashtable attributes = new Hashtable();
		attributes.put("PortalCredentials", new LDAPCredentials(dn, password));
		PortalSession session = (PortalSession)java.lang.reflect.Proxy.newProxyInstance(ChatTest.class.getClassLoader(),
			new Class[] {PortalSession.class}, (proxy, method, args) -> "getAttribute".equals(method.getName()) ? attributes.get(args[0]) : null);
		Properties p = new Properties();
		p.setProperty("dn", dn);
		p.setProperty("user", name);
		p.setProperty("pwd", ProcessConnection.updateChatUsers(dn, name, password, "community1", session, true));
		p.setProperty("CID", "community1");
		p.setProperty("hostport", port);
		p.setProperty("showLoggedOut", "1");
		return p;
	}
}
