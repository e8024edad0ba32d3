/*
 * Short example of the network-OS library over the in-memory client (stubs/.../jncpv2/memory): makes a server
 * FS1 with volume VOL1 and a tree ACME-TREE, logs in as the user and password given (admin / pw are the
 * right ones), lists the volume, writes a file and reads it back, looks up a directory object and searches
 * the tree. A wrong password ends in the library's own LoginException.
 * Usage: MemoryClientExample [user password]
 */
package com.novell.service;

import com.novell.java.io.DataAccessable;
import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.NFileInputStream;
import com.novell.service.file.nw.NFileOutputStream;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;

/**
 * A single run in main, with login as its only helper; any exception, including a failed login,
 * leaves main and ends the program.
 */
public class MemoryClientExample
{
    public static void main(String[] args) throws Exception
    {
        // The user and password come from the arguments only when at least two are given; with
        // zero or one argument both fall back to admin and pw, so a lone argument is ignored.
        String user = args.length > 1 ? args[0] : "admin";
        String password = args.length > 1 ? args[1] : "pw";
        MemoryServer server = MemoryServer.create("FS1");
        // The same user and password are registered on both FS1 and the tree, so one pair of
        // credentials serves both login calls below.
        server.addUser("admin", "pw");
        server.addVolume("VOL1").mkdir("docs");
        MemoryServer tree = MemoryServer.createTree("ACME-TREE");
        tree.addUser("admin", "pw");
        tree.addObject("O=acme", "Organization");
        tree.addObject("OU=sales.O=acme", "Organizational Unit");
        // This Title value is what the subtree search filter further down matches, so this User
        // object is the one it is expected to find.
        tree.addObject("CN=jdoe.OU=sales.O=acme", "User").put("Title", new NdsCaseIgnoreString("Manager"));

        SessionEnv sessionEnv = new SessionEnv();
        // The session environment carries the class name of the in-memory factory, not an instance
        // of it.
        sessionEnv.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        SessionManager manager = SessionManagerFactory.getPrivate(sessionEnv);
        Session fs = manager.getSession("FS1");
        // The session is logged in before it is handed to the file-system context below.
        login(fs, user, password);
        System.out.println("logged in to FS1 as " + user);
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.file.nw.naming.FileSystemInitialContextFactory");
        env.put(Context.PROVIDER_URL, "FS1/VOL1");
        // The file-system context receives the logged-in session itself, while the directory
        // context later receives the session manager instead, under a different key.
        env.put("java.naming.session", fs);
        // Looking up the empty name yields the context named by the provider URL itself, here
        // volume VOL1 on FS1.
        Context volume = (Context) new InitialContext(env).lookup("");
        // a file is created as an entry whose information has no subdirectory bit
        ((DirContext) volume).createSubcontext("DOCS/HELLO.TXT", new BasicAttributes("Entry Information", new DirectoryEntryInformation()));
        OutputStream out = new NFileOutputStream((DataAccessable) volume.lookup("DOCS/HELLO.TXT"));
        // The text is encoded as UTF-8 here and decoded with the same charset when read back
        // below.
        out.write("hello from the example".getBytes("UTF-8"));
        out.close();
        for (NamingEnumeration e = volume.list("DOCS"); e.hasMore();)
            System.out.println("VOL1:DOCS holds " + e.next());
        InputStream in = new NFileInputStream((DataAccessable) volume.lookup("DOCS/HELLO.TXT"));
        byte[] buffer = new byte[64];
        // read fills at most the 64 bytes of buffer and returns how many it read; the 22-byte text
        // fits, and the String is built from just that count of bytes.
        System.out.println("HELLO.TXT reads: " + new String(buffer, 0, in.read(buffer), "UTF-8"));
        in.close();

        Session nds = manager.getSession("ACME-TREE");
        login(nds, user, password);
        env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.novell.service.nds.naming.NdsInitialContextFactory");
        // The URL names the tree and O=acme, so the empty-name lookup gives the O=acme context and
        // later names are relative to it.
        env.put(Context.PROVIDER_URL, "nds://ACME-TREE/O=acme");
        env.put("java.naming.session.manager", manager);
        DirContext acme = (DirContext) new InitialContext(env).lookup("");
        // The lookup takes two steps, OU=sales from O=acme and then CN=jdoe from that context, and
        // asks only for the Title attribute.
        System.out.println("CN=jdoe.OU=sales: " + ((DirContext) acme.lookup("OU=sales")).getAttributes("CN=jdoe", new String[] {"Title"}));
        SearchControls subtree = new SearchControls();
        // SUBTREE_SCOPE lets the search reach objects at any depth below O=acme, such as CN=jdoe
        // two levels down, not only direct children.
        subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
        for (NamingEnumeration e = acme.search("", "(&(baseclass=User)(Title=Manager))", subtree); e.hasMore();)
            System.out.println("found " + e.next());
        manager.close();
    }

    private static void login(Session session, String user, String password) throws Exception
    {
        // The session creates the identity for the user name, and the factory cast yields the
        // password identity that receives the password before Authenticator.login is called.
        PasswordIdentity login = ((PasswordIdentityFactory) session.createIdentity(user)).getPasswordIdentityInstance();
        login.setPassword(new Password(password));
        Authenticator.login((Identity) login);
    }
}
