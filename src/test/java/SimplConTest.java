import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.start.PortalStart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.eclipse.jetty.server.Server;
import org.junit.Test;

public class SimplConTest
{
    /**
     * A portal exported from one directory (-r) and imported into another (-w) exports the same
     * from both; with -l file the run's lines are logged to the file.
     */
    @Test
    public void exportThenImportCarriesThePortalToAnotherDirectory() throws Exception
    {
        File dir = Files.createTempDirectory("simplcon").toFile();
        Server from = PortalStart.start(0, 0);
        String ldapFrom = ConfigManager.getPortalDirectory();
        Server to = PortalStart.start(0, 0);
        String ldapTo = ConfigManager.getPortalDirectory();
        try
        {
            File exported = new File(dir, "from.zip");
            File reexported = new File(dir, "to.zip");
            DumpLog.m_sLogFile = new File(dir, "npsdump.log").getPath();
            SimplCon.main(new String[] {"-l", "file", "-r", "cn=PortalConfig,o=portal", "-p", properties(dir, "from", ldapFrom), "-f", exported.getPath()});
            SimplCon.main(new String[] {"-w", "portal", "-p", properties(dir, "to", ldapTo), "-f", exported.getPath()});
            SimplCon.main(new String[] {"-r", "cn=PortalConfig,o=portal", "-p", properties(dir, "to", ldapTo), "-f", reexported.getPath()});

            Properties before = portal(exported);
            Properties after = portal(reexported);
            // each directory's portal started with its own location; the import wrote the exported one
            assertEquals(before.getProperty("Location0"), after.getProperty("Location0"));
            assertEquals("cn=public,o=portal", after.getProperty("PublicUser"));
            assertEquals(before.getProperty("NumRecords"), after.getProperty("NumRecords"));
            // -l file: the run's lines are in the log file
            String log = new String(Files.readAllBytes(new File(DumpLog.m_sLogFile).toPath()), "UTF-8");
            assertTrue(log, log.contains("Reading portal configuration:"));
        }
        finally
        {
            from.stop();
            to.stop();
        }
    }

    /** The files of an export are UTF-8: a location beyond ASCII reads back as it was written. */
    @Test
    public void exportedTextBeyondAsciiReadsBackAsWritten() throws Exception
    {
        Properties properties = DumpPortal.loadProperties(new ByteArrayInputStream("Location0=Z\u00fcrich\n".getBytes("UTF-8")));
        assertEquals("Z\u00fcrich", properties.getProperty("Location0"));
    }

    private static String properties(File dir, String name, String directory) throws Exception
    {
        File file = new File(dir, name + ".properties");
        Properties properties = new Properties();
        properties.setProperty("Server", directory);
        properties.setProperty("User", "cn=admin,o=portal");
        properties.setProperty("Password", "admin");
        try (OutputStream out = new FileOutputStream(file))
        {
            properties.store(out, null);
        }
        return file.getPath();
    }

    private static Properties portal(File zip) throws Exception
    {
        Properties properties = new Properties();
        try (ZipFile zipFile = new ZipFile(zip); InputStream in = zipFile.getInputStream(zipFile.getEntry("P0.portal")))
        {
            properties.load(in);
        }
        return properties;
    }
}
