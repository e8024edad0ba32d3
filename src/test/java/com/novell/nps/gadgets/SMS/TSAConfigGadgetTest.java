/*
 * Checks that the TSA configuration gadget, driven through the framework, writes its settings into
 * tsafs.conf: first through the store folder, then with that store made unusable and a local Samba
 * server on port 445 as the only route. Each test sets wbem.store, starts a directory server and a
 * web server, and stops them in finally before reading the file. That way the assertions see only
 * what the request left behind.
 */
package com.novell.nps.gadgets.SMS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.emframe.fw.WebAdminExample;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The backup agent's TSA task, run by the framework, saves a setting in the agent's configuration file. */
public class TSAConfigGadgetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesReadBufferSize() throws Exception {
        System.setProperty("wbem.store", tmp.getRoot().getPath());
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        try {
            // No values are passed here, so the 131072 and 4 checked below are whatever
            // backupAgent submits.
            WebAdminExample.backupAgent(web);
        } finally {
            web.stop();
            ds.shutDown(true);
        }
        String conf = new String(Files.readAllBytes(Paths.get(tmp.getRoot().getPath(), "etc/opt/novell/sms/tsafs.conf")), "UTF-8");
        // The leading newline makes each match start a line rather than end a longer key.
        assertTrue(conf.contains("\nreadbuffersize=131072"));
        assertTrue(conf.contains("\nreadthreadsperjob=4"));
    }

    /**
     * Where the agent cannot open the file over WBEM, the task reads and rewrites it over SMB: Debian's Samba server,
     * started as root on 127.0.0.1:445 (the port the task uses), shares the agent's /etc as "etc" and takes the
     * admin's name and password (mapped to the Samba user root).
     */
    @Test
    public void savesReadBufferSizeOverSmb() throws Exception {
        String d = tmp.getRoot().getPath();
        File conf = new File(d, "etc/opt/novell/sms/tsafs.conf");
        conf.getParentFile().mkdirs();
        // The starting buffer size (65536) differs from the one posted (131072), and
        // readthreadsperjob=8 is expected to survive, so the last assertion shows one line changed
        // and the rest kept.
        Files.write(conf.toPath(), "readbuffersize=65536\nreadthreadsperjob=8\n".getBytes("UTF-8"));
        Files.write(Paths.get(d, "users.map"), "root = admin\n".getBytes("UTF-8"));
        Files.write(Paths.get(d, "smb.conf"), ("[global]\nserver role = standalone server\nsmb ports = 445\ninterfaces = 127.0.0.1\n"
            + "bind interfaces only = yes\nserver min protocol = NT1\nntlm auth = yes\ndisable netbios = yes\nload printers = no\n"
            + "printcap name = /dev/null\ndisable spoolss = yes\nusername map = " + d + "/users.map\npid directory = " + d
            + "\nlock directory = " + d + "\nstate directory = " + d + "\ncache directory = " + d + "\nprivate dir = " + d
            + "\nncalrpc dir = " + d + "/ncalrpc\npassdb backend = tdbsam:" + d + "/passdb.tdb\nlog file = " + d + "/log\n"
            + "[etc]\npath = " + d + "/etc\nread only = no\n").getBytes("UTF-8"));
        // -s reads the new password twice from standard input instead of a terminal, and -a adds
        // root to the passdb named in smb.conf.
        Process passwd = new ProcessBuilder("smbpasswd", "-c", d + "/smb.conf", "-s", "-a", "root").redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        passwd.getOutputStream().write("secret\nsecret\n".getBytes("UTF-8"));
        // Closing standard input ends the password text so smbpasswd can finish; exit code 0 means
        // root was added.
        passwd.getOutputStream().close();
        assertEquals(0, passwd.waitFor());
        // Output goes to smbd.out in the temporary folder, where it can be read if the port never
        // opens.
        Process smbd = new ProcessBuilder("smbd", "--foreground", "--configfile=" + d + "/smb.conf").redirectErrorStream(true)
            .redirectOutput(new File(d, "smbd.out")).start();
        // a file where the WBEM store's folder should be: the agent opens nothing over WBEM
        System.setProperty("wbem.store", tmp.newFile("no-store").getPath());
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        try {
            // Connects every 100 ms for up to 101 tries (about 10 seconds), because smbd binds the
            // port some time after its process starts.
            for (int i = 0; ; i++, Thread.sleep(100)) {
                try (Socket socket = new Socket("127.0.0.1", 445)) {
                    break;
                } catch (Exception e) {
                    // Rethrows the connect error at once if smbd has exited instead of waiting out
                    // every try.
                    if (i == 100 || !smbd.isAlive()) throw e;
                }
            }
            WebAdminExample.request(web, "com.novell.nps.gadgets.SMS.TSAConfigGadget", "nextState", "updateTSAConfiguration",
                "smsServerName", "FS1.example", "Read Buffer Size:", "131072");
        } finally {
            web.stop();
            ds.shutDown(true);
            // Waiting for smbd to exit releases port 445 and its files in the folder before the
            // file is checked and the folder is removed.
            smbd.destroy();
            smbd.waitFor();
        }
        // Carriage returns are removed so CRLF and LF line ends compare alike; exact equality
        // shows only the buffer size line changed.
        assertEquals("readbuffersize=131072\nreadthreadsperjob=8\n", new String(Files.readAllBytes(conf.toPath()), "UTF-8").replace("\r", ""));
    }
}
