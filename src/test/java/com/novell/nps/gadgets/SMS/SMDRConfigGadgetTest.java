/*
 * Drives the SMDR configuration gadget through the running framework and checks the file it
 * writes. The store folder is pointed at a temporary directory, one updateSMDRConfiguration
 * request is posted, and smdrd.conf under that folder is read back once both servers are stopped.
 */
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

/** The backup agent's SMDR task, run by the framework, saves discovery settings in the agent's configuration file. */
public class SMDRConfigGadgetTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savesDiscoverySettings() throws Exception {
        // Set before the framework starts, so anything that reads it at startup already sees the
        // temporary folder the file is read from below.
        System.setProperty("wbem.store", tmp.getRoot().getPath());
        InMemoryDirectoryServer ds = WebAdminExample.startDirectory();
        Server web = WebAdminExample.startFramework("127.0.0.1:" + ds.getListenPort());
        try {
            // The setting names keep their trailing colon and space exactly; "true" is expected
            // back as enable and "false" as disable.
            WebAdminExample.request(web, "com.novell.nps.gadgets.SMS.SMDRConfigGadget", "nextState", "updateSMDRConfiguration",
                "smsServerName", "FS1.example", "SLP: ", "true", "HOSTS: ", "false");
        } finally {
            web.stop();
            ds.shutDown(true);
        }
        String conf = new String(Files.readAllBytes(Paths.get(tmp.getRoot().getPath(), "etc/opt/novell/sms/smdrd.conf")), "UTF-8");
        assertTrue(conf.contains("\nslp: enable"));
        assertTrue(conf.contains("\nhosts: disable"));
    }
}
