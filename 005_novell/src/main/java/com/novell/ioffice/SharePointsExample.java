/*
 * Short example of SharePoints: starts a directory on 127.0.0.1 (in memory) holding volume SALES-FS_VOL1
 * (host resource VOL1) and user jdoe (password pw) whose home directory is home\jdoe on it, logs the user
 * given in to it as the portal logs a user in (PortalConnection kept in the portal session), and lists
 * that user's shares: the home directory's volume and path, and the printers found through the tree
 * ACME-TREE of the in-memory network-OS client (stubs/.../jncpv2/memory). A wrong password ends in the
 * portal's own LoginException.
 * Usage: SharePointsExample [user password]
 */
package com.novell.ioffice;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.sessionManager.DefaultPortalSession;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.session.SessionEnv;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;

public class SharePointsExample {
	public static void main(String[] args) throws Exception {
		String user = args.length > 1 ? args[0] : "jdoe";
		String password = args.length > 1 ? args[1] : "pw";
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=acme");
		config.setSchema(null);	// the network-OS directory's classes (volume) and attributes
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try {
			server.add("dn: o=acme", "objectClass: organization", "o: acme");
			server.add("dn: cn=SALES-FS_VOL1,o=acme", "objectClass: volume", "cn: SALES-FS_VOL1", "hostResourceName: VOL1");
			server.add("dn: cn=jdoe,o=acme", "objectClass: person", "cn: jdoe", "sn: doe", "userPassword: pw",
				"ndsHomeDirectory: cn=SALES-FS_VOL1,o=acme#0#home\\jdoe");
			MemoryServer.createTree("ACME-TREE");
			System.setProperty(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
			System.setProperty("com.novell.ioffice.protocolinfo.NCP.tree", "ACME-TREE");

			PortalSession session = new DefaultPortalSession(null);
			session.setAttribute(PortalSession.BROWSER_PLATFORM, "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
			PortalConnection connection = new PortalConnection("127.0.0.1:" + server.getListenPort(), "cn=" + user + ",o=acme", password);
			connection.login();
			session.setAttribute("AuthenticationManager.PortalConnection", connection);
			AuthenticationManager.setUserDNAndCN(session, connection.getUsername());

			SharePoints shares = new SharePoints(session);
			SharePoints.SharePointsData data = shares.getSharePointsData();
			System.out.println("user " + data.getUserName() + " (" + data.getFdnUserName() + "), " + data.getOS());
			SharePoints.HomeDirObj home = data.getHomeDir();
			System.out.println(home == null ? "no home directory" : "home directory: volume " + home.volume + ", path " + home.path);
			Collection printers = shares.getPrinters();
			System.out.println("printers: " + (printers == null ? "none found" : String.valueOf(printers.size())));
			for (Iterator i = printers == null ? null : printers.iterator(); i != null && i.hasNext();) {
				SharePoints.PrinterObj p = (SharePoints.PrinterObj) i.next();
				System.out.println("  " + p.name + " " + p.uri + " " + p.status);
			}
		} finally {
			server.shutDown(true);
		}
	}
}
