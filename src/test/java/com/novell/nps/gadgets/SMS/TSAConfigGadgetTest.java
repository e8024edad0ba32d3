package com.novell.nps.gadgets.SMS;

import static org.junit.Assert.assertTrue;

import com.novell.emframe.fw.WebAdminExample;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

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
            WebAdminExample.backupAgent(web);
        } finally {
            web.stop();
            ds.shutDown(true);
        }
        String conf = new String(Files.readAllBytes(Paths.get(tmp.getRoot().getPath(), "etc/opt/novell/sms/tsafs.conf")), "UTF-8");
        assertTrue(conf.contains("\nreadbuffersize=131072"));
        assertTrue(conf.contains("\nreadthreadsperjob=4"));
    }
}
