/*
 * Checks the file system naming provider against an in-memory server. A volume with a docs
 * directory holding a subdirectory and a file is listed, read through a file stream and extended
 * with a new directory. Unlike the other provider tests, the environment carries the session
 * itself under java.naming.session rather than a session manager. The schema test uses a server
 * with no users and no login. It checks that schema contexts answer getAttributes with only the
 * IDs asked for, or with none.
 */
package com.novell.service.file.nw.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.java.io.DataAccessable;
import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.service.file.nw.DirectoryEntryInformation;
import com.novell.service.file.nw.NFileInputStream;
import com.novell.service.file.nw.NetwareDirectory;
import com.novell.service.jncpv2.memory.MemoryInitialSessionFactory;
import com.novell.service.jncpv2.memory.MemoryServer;
import com.novell.service.security.Password;
import com.novell.service.security.PasswordIdentity;
import com.novell.service.security.PasswordIdentityFactory;
import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManagerFactory;

import java.io.InputStream;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.Test;

public class FileSystemInitialContextFactoryTest
{
    @Test
    public void listsAndReadsTheEntriesOfAVolume() throws Exception
    {
        MemoryServer server = MemoryServer.create("DOC-FS");
        server.addUser("admin", "pw");
        // addVolume returns the volume's root node and mkdir returns the new node, so docs is the
        // directory that both archive and report.txt go into.
        MemoryServer.Node docs = server.addVolume("VOL1").mkdir("docs");
        docs.mkdir("archive");
        docs.writeFile("report.txt", "quarterly figures".getBytes("UTF-8"));

        SessionEnv sessionEnv = new SessionEnv();
        sessionEnv.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        // The session is kept, not just the manager, because the environment below takes a
        // session.
        Session session = SessionManagerFactory.getPrivate(sessionEnv).getSession("DOC-FS");
        Identity identity = session.createIdentity("admin");
        PasswordIdentity login = ((PasswordIdentityFactory) identity).getPasswordIdentityInstance();
        login.setPassword(new Password("pw"));
        // Admin is logged in on this session's identity before any context is built from it.
        Authenticator.login((Identity) login);

        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, FileSystemInitialContextFactory.class.getName());
        // The URL names the server, then the volume, so lookup("") yields the volume's root
        // context.
        env.put(Context.PROVIDER_URL, "DOC-FS/VOL1");
        env.put("java.naming.session", session);
        Context volume = (Context) new InitialContext(env).lookup("");

        TreeSet names = new TreeSet();
        for (NamingEnumeration e = volume.list("DOCS"); e.hasMore();)
            names.add(((NameClassPair) e.next()).getName());
        // Entries created in lower case are listed upper-cased, and the lookups below use that
        // form.
        assertEquals("[ARCHIVE, REPORT.TXT]", names.toString());
        assertTrue(volume.lookup("DOCS/ARCHIVE") instanceof NetwareDirectory);

        InputStream in = new NFileInputStream((DataAccessable) volume.lookup("DOCS/REPORT.TXT"));
        byte[] buffer = new byte[64];
        // A single read of up to 64 bytes is enough: the 17-byte content fits, so n is 17.
        int n = in.read(buffer);
        in.close();
        assertEquals("quarterly figures", new String(buffer, 0, n, "UTF-8"));

        DirectoryEntryInformation directory = new DirectoryEntryInformation();
        // The value 0x10 is passed as given; the test then expects the new entry to look up as a
        // NetwareDirectory.
        directory.setAttributes(0x10);
        ((DirContext) volume).createSubcontext("DOCS/2024", new BasicAttributes("Entry Information", directory));
        assertTrue(volume.lookup("DOCS/2024") instanceof NetwareDirectory);
    }

    private static String ids(Attributes attributes)
    {
        // Sorted IDs as a string, e.g. [Type], so comparisons ignore order.
        return new TreeSet(Collections.list(attributes.getIDs())).toString();
    }

    @Test
    public void schemaDefinitionsReturnOnlyTheRequestedAttributes() throws Exception
    {
        MemoryServer.create("SCHEMA-FS");
        SessionEnv sessionEnv = new SessionEnv();
        sessionEnv.put(SessionEnv.INITIAL_SESSION_FACTORY, MemoryInitialSessionFactory.class.getName());
        Hashtable env = new Hashtable();
        env.put(Context.INITIAL_CONTEXT_FACTORY, FileSystemInitialContextFactory.class.getName());
        env.put(Context.PROVIDER_URL, "SCHEMA-FS");
        // No identity is logged in here; the schema is read through a session that never went
        // through Authenticator.
        env.put("java.naming.session", SessionManagerFactory.getPrivate(sessionEnv).getSession("SCHEMA-FS"));
        DirContext schema = ((DirContext) new InitialContext(env).lookup("")).getSchema("");
        String[] type = {"Type"};

        // Asking for Type alone yields [Type]: no other attribute of the definition comes back.
        assertEquals("[Type]", ids(((DirContext) schema.lookup("Attributes")).getAttributes("Trustee Definition", type)));
        assertEquals("[Implements]", ids(((DirContext) schema.lookup("Classes")).getAttributes("Volume Definitions", new String[] {"Implements"})));
        // The same name under Syntaxes yields an empty set, not an exception, when Type is
        // requested.
        assertEquals("[]", ids(((DirContext) schema.lookup("Syntaxes")).getAttributes("Trustee Definition", type)));
    }
}
