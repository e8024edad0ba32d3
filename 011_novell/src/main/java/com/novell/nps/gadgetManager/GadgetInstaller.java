/*
 * Keeps gadgets installed under the web application in step with their directory objects.
 * isGadgetUpdated compares the bhVersion on a gadget's directory object with the GADGETVERSION in
 * its local GadgetSetup.xml. When the comparison calls for it, isGadgetUpdated starts an
 * UpdateGadgetAsync thread that runs updateGadget. updateGadget downloads the package from another
 * server listed in bhLocation, writes it under packages/, and hands it to UnZipGadget. All methods
 * share the static webAppBase root, the cached local address and path, the per-DN working table
 * and the per-package gadget counts. CleanupDeletedGadgets and DeleteGadgetFiles remove gadget
 * content directories, and remove a package's class tree once its count reaches zero.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.serviceProviders.UnZipGadget;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Finds installed gadgets that need updating and launches the process to do the
 * updating.
 * 
 */
public class GadgetInstaller
{
    private static String DT = "gadgetManager.GadgetInstaller";
    /**
     * Maps a gadget DN to "WORKING" while an update thread holds it. Every read and write locks on
     * the table itself, so two threads never update the same gadget at once.
     */
    private static Hashtable currentGadgetState = new Hashtable();

    /**
     * Local host address, looked up once by isGadgetUpdated. getPackageFromServers compares server
     * hosts against it, so it must be set before any update runs.
     */
    private static String m_localAddress = null;
    /**
     * Prefix of the first configured location that contains the local address, cut after its first
     * path segment. updateGadget installs only when this is set.
     */
    private static String m_localPath = null;
    /**
     * Paths are built by appending directly to this root, as in webAppBase + "packages/", so it
     * must end with a separator. The thread constructor and DeleteGadgetFiles(String, String)
     * overwrite it, which affects every method here.
     */
    private static String webAppBase = WebappUtil.getRealPath("/");
   /**
     * An async thread that is a safe way to start an update process.
     * 
     */
    private static class UpdateGadgetAsync extends Thread
    {
        /** Keeps track of the current gadget we are updating */
        String gadgetDN = null;
        PortalConnection m_pc = null;

        /**
         * Creates a thread that updates the specified gadget.
         * 
         * @param gadgetDN
         *                the gadget to update
         * @param pc
         *                the connection we are using
         */
        public UpdateGadgetAsync(String gadgetDN, PortalConnection pc)
        {
            this.gadgetDN = gadgetDN;
            this.m_pc = pc;
            // Refreshes the shared static root, so every later path built in this class uses the
            // value read here.
            webAppBase = WebappUtil.getRealPath("/");
        }

        /**
         * Claims the gadget. The check and the insert happen under one lock, so of two threads for
         * the same DN only the first sees null, stores WORKING and returns true. The other returns
         * false, and its run does nothing.
         */
        private boolean startGadgetUpdate()
        {
            String state = null;
            Object obj = null;
            synchronized (currentGadgetState)
            {
                state = (String) currentGadgetState.get(gadgetDN);

                if (state == null)
                    currentGadgetState.put(gadgetDN, "WORKING");
            }
            if (state == null)
                return true;
            else
                return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Thread#run()
         */
        public void run()
        {
            // The entry is removed only after updateGadget returns. Until then, threads started by
            // further isGadgetUpdated calls for this DN exit at once.
            if (startGadgetUpdate())
            {
                updateGadget(gadgetDN, m_pc);
                synchronized (currentGadgetState)
                {
                    currentGadgetState.remove(gadgetDN);
                }
            }
        }

    }

    /**
     * Returns false only when it has just started an update thread. Every undecidable case returns
     * true, as does a comparison that does not call for an update. The undecidable cases are: no
     * local address, no class name, no directory version, or no local version.
     */
    public static boolean isGadgetUpdated(String gadgetDN, PortalConnection pc)
    {
        String gadgetCode = null;
        NPSVersion gadgetDNVersion = null;
        NPSVersion gadgetLocalVersion = null;

        if (m_localAddress == null)
        {
            try
            {
                m_localAddress = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e)
            {
                m_localAddress = null;
            }
        }
        // Without an address neither the local path nor the server filtering can work, so the
        // gadget is reported current.
        if (m_localAddress == null)
            return true;

        if (m_localPath == null)
        {
            Vector locationList = ConfigManager.getLocationList();
            if (locationList != null)
            {
                for (Enumeration locations = locationList.elements(); locations.hasMoreElements();)
                {
                    String nextLocation = (String) locations.nextElement();
                    int findIt = 0;
                    if ((findIt = nextLocation.indexOf(m_localAddress)) != -1)
                    {

                        // Actual paths after the address
                        int slashOne = nextLocation.indexOf("/", findIt + 1);
                        if (slashOne != -1)
                        {
                            int slashTwo = nextLocation.indexOf("/", slashOne + 1);
                            if (slashTwo != -1)
                            {
                                m_localPath = nextLocation.substring(0, slashTwo);
                            }
                        }
                        // Only the first location containing the address is used, even when it
                        // yields no path.
                        break;
                    }
                }
            }
        }
        gadgetCode = getGadgetCode(gadgetDN, pc);
        if (gadgetCode == null)
            return true;

        gadgetDNVersion = getGadgetDNVersion(gadgetDN, pc);
        if (gadgetDNVersion != null)
        {
            // getLocalVersion gives 0.0.0 when GadgetSetup.xml is missing or unreadable. It gives
            // null when the file lacks GADGETVERSION, which leads to the final return true.
            gadgetLocalVersion = getLocalVersion(gadgetCode);
        } else
            return true;

        // startup update if necessary
        if (gadgetDNVersion != null && gadgetLocalVersion != null)
        {
            // An update starts only when the local version compares greater than the directory
            // version under NPSVersion.compareTo.
            if (gadgetLocalVersion.compareTo(gadgetDNVersion) > 0)
            {
                UpdateGadgetAsync updateStarter = new UpdateGadgetAsync(gadgetDN, pc);
                // The thread does the download and install. Its own startGadgetUpdate check drops
                // it if another thread already holds this DN.
                updateStarter.start();
                return false;
            }

        } else
            return true;

        return true;
    }

    /**
     * Deletes a directory tree recursively, emptying each subdirectory first so that File.delete
     * can remove it. Failures on single entries are ignored, so true means only that the path was
     * a directory. A missing path or a plain file gives false.
     */
    public static boolean DeleteGadgetDirectory(String path)
    {
        boolean passed = true;
        File targetDir = null;

        try
        {
            targetDir = new File(path);
            if (targetDir.isDirectory())
            {
                String list[] = targetDir.list();
                for (int i = 0; i < list.length; i++)
                {
                    try
                    {
                        File dest = new File(path + "/" + list[i]);
                        if (dest.isDirectory())
                        {
                            DeleteGadgetDirectory(path + "/" + list[i]);
                        }
                        // Runs for files and for emptied subdirectories alike, since File.delete
                        // refuses a directory that still has entries.
                        dest.delete();
                    } catch (Exception e)
                    {
                    }
                }
                targetDir.delete();

            } else
                passed = false;
        } catch (Exception e)
        {
            passed = false;
        }

        return passed;
    }

    /**
     * Sets the shared webAppBase before deleting, so later calls anywhere in this class also use
     * the new root.
     */
    public static boolean DeleteGadgetFiles(String gadgetCode, String webAppBaseRoot)
    {
        webAppBase = webAppBaseRoot;
        return DeleteGadgetFiles(gadgetCode);
    }

    /**
     * Removes the gadget files and content from the filesystem.
     * 
     * @param gadgetCode
     *            the instance class name of the gadget
     * @return true: completed the task.
     */
    public static boolean DeleteGadgetFiles(String gadgetCode)
    {
        boolean passed = true;

        // Get rid of the gadget content directory
        if (!DeleteGadgetDirectory(webAppBase + "portal/gadgets/" + gadgetCode))
            passed = false;

        // If need be delete package directories from classes
        String packageName = getPackageForClass(gadgetCode);
        // A class name with no dot has no package, so only the content directory is removed.
        if (packageName != null)
        {
            int okRemove = 0;
            // okRemove stays 0 for a package with no recorded count, so its class tree is deleted.
            // For example, a count of 2 becomes 1 and the tree is kept, while a count of 1 becomes
            // 0 and the tree is removed.
            if (sm_gadgetObjectPackages.containsKey(packageName))
            {
                // Update the count
                okRemove = (new Integer((String) sm_gadgetObjectPackages.get(packageName))).intValue();
                if (okRemove > 0)
                {
                    okRemove--;
                    sm_gadgetObjectPackages.put(packageName, String.valueOf(okRemove));
                }
            }
            // We may have more then one gadget in the same tree, so if
            // we modified the count above we might not care
            if (okRemove == 0)
            {
                // For example, com.x.gadget becomes com/x/gadget under WEB-INF/classes. The whole
                // subtree goes, including any subpackages below it.
                String cleanedPackageName = packageName.replace('.', '/');
                if (!DeleteGadgetDirectory(webAppBase + "WEB-INF/classes/" + cleanedPackageName))
                    passed = false;
            }

        }

        return passed;
    }

    /**
     * Counts how many directory gadgets use each package, keyed by package name and stored as
     * decimal strings. DeleteGadgetFiles decrements these counts to decide when a class tree may
     * be deleted.
     */
    private static Hashtable sm_gadgetObjectPackages = new Hashtable();

    /**
     * Rebuilds the counts from scratch from the directory gadget list. It clears the table first,
     * and directory read errors propagate to the caller.
     */
    public static void ResetGadgetObjectPackagesSet(PortalConnection pc) throws PortalDirectoryException
    {
        Vector currentObjects = ConfigManager.getGadgetDNList();
        sm_gadgetObjectPackages.clear();
        for (Enumeration en = currentObjects.elements(); en.hasMoreElements();)
        {
            String currentDN = (String) en.nextElement();

            String gadgetCode = pc.readStringAttribute(currentDN, "bhInstanceClassName");
            String packageName = getPackageForClass(gadgetCode);
            int currentCount = 1;
            if (sm_gadgetObjectPackages.containsKey(packageName))
            {
                currentCount = (new Integer((String) sm_gadgetObjectPackages.get(packageName))).intValue() + 1;
            }
            // put it in ( replacing if need be )
            sm_gadgetObjectPackages.put(packageName, String.valueOf(currentCount));
        }
    }

    /**
     * Returns everything before the last dot, so com.x.Foo gives com.x. A name with no dot gives
     * null.
     */
    static String getPackageForClass(String className)
    {
        String packageName = null;
        int lastIndex = className.lastIndexOf(".");
        if (lastIndex != -1)
            packageName = className.substring(0, lastIndex);

        return packageName;
    }

    /**
     * Finds directories in the filesystem that don't have an associated gadget
     * in ldap and deletes their files.
     * 
     * @param pc
     */
    public static void CleanupDeletedGadgets(PortalConnection pc)
    {
        // Holds each class name found in the directory, so installed directories can be checked
        // against it.
        Hashtable DNList = new Hashtable();
        String gadgetCode = null;
        String gadgetDN = null;
        String currentDN = null;
        boolean passed = true;

        Vector currentObjects = ConfigManager.getGadgetDNList();
        // Update the count
        for (Enumeration en = currentObjects.elements(); en.hasMoreElements() && passed == true;)
        {
            currentDN = (String) en.nextElement();
            try
            {
                gadgetCode = pc.readStringAttribute(currentDN, "bhInstanceClassName");
                if (gadgetCode != null)
                {
                    DNList.put(gadgetCode, "0");

                    String packageName = getPackageForClass(gadgetCode);
                    int currentCount = 1;
                    // Counts are added on top of whatever the table already holds, since it is not
                    // cleared here.
                    if (sm_gadgetObjectPackages.containsKey(packageName))
                    {
                        // Update the count
                        currentCount = (new Integer((String) sm_gadgetObjectPackages.get(packageName))).intValue() + 1;
                    }
                    // put it in ( replacing if need be )
                    sm_gadgetObjectPackages.put(packageName, String.valueOf(currentCount));
                } else
                    passed = false;
            } catch (Exception e)
            {
                passed = false;
            }
        }
        // if we hit trouble don't continue
        if (passed == false || DNList.isEmpty())
            return;

        String gadgetsDirPath = webAppBase + "portal/gadgets";

        File gadgetRoot = new File(gadgetsDirPath);
        if (!gadgetRoot.isDirectory())
            return;
        String list[] = gadgetRoot.list();

        // Each subdirectory is identified by the GADGETCODE in its own GadgetSetup.xml rather than
        // by its name. Directories whose setup file is missing or unparsable fall into the empty
        // catch and are left alone.
        for (int i = 0; i < list.length; i++)
        {
            // Make the path
            String dest = gadgetsDirPath + "/" + list[i];
            // Make sure it is a directory, because only directories
            // should be there
            File destPath = new File(dest);
            if (destPath.isDirectory())
            {
                try
                {
                    File modulePropertyFile = new File(dest + "/GadgetSetup.xml");
                    XMLParser parser = new SAXParserImpl();
                    Document domTree = parser.parse(new FileInputStream(modulePropertyFile));
                    Properties moduleProperties = domToProperties(domTree);
                    if (moduleProperties != null)
                    {
                        gadgetCode = moduleProperties.getProperty("GADGETCODE");
                        if (gadgetCode != null)
                        {
                            // DeleteGadgetFiles removes portal/gadgets/<GADGETCODE> and its
                            // package tree. It acts only for codes that no directory gadget
                            // carries.
                            if (DNList.get(gadgetCode) == null)
                                DeleteGadgetFiles(gadgetCode);
                        }
                    }
                } catch (Exception e)
                {
                }

            }
        }
    }

    /**
     * Re-reads both versions and repeats the comparison from isGadgetUpdated, then downloads and
     * installs the package. Any failure ends the method silently: no class name, a missing
     * version, no local path, no successful download, or an exception during install.
     */
    public static void updateGadget(String gadgetDN, PortalConnection pc)
    {
        String gadgetCode = null;
        NPSVersion gadgetDNVersion = null;
        NPSVersion gadgetLocalVersion = null;

        gadgetCode = getGadgetCode(gadgetDN, pc);
        if (gadgetCode == null)
            return;

        gadgetDNVersion = getGadgetDNVersion(gadgetDN, pc);
        gadgetLocalVersion = getLocalVersion(gadgetCode);

        // startup update if necessary
        if (gadgetDNVersion != null && gadgetLocalVersion != null)
        {
            if (gadgetLocalVersion.compareTo(gadgetDNVersion) > 0)
            {
                // m_localPath is set only by isGadgetUpdated, so a call made before it has found a
                // path installs nothing.
                if (m_localPath != null)
                {
                    if (getPackageFromServers(gadgetDN, pc))
                    {
                        try
                        {
                            String fileToMove = getLocalPackagePath(gadgetDN, pc);

                            UnZipGadget ugz = new UnZipGadget(fileToMove);
                            // The install receives the local path with its first seven characters
                            // dropped, along with the PCO DN from ConfigManager.
                            ugz.installGadget(pc, webAppBase, m_localPath.substring(7), gadgetDN, ConfigManager.getPCOFDN(), false);
                            gadgetLocalVersion = getLocalVersion(gadgetCode);
                        } catch (PortalDirectoryException pe)
                        {
                        } catch (Exception e)
                        {
                        }
                    }
                }
            }

        } else
            return;

    }

    /**
     * For class com.x.Foo this gives webAppBase + packages/Foo.npg. getPackage writes the download
     * to this path, and updateGadget reads it back from here.
     */
    public static String getLocalPackagePath(String gadgetDN, PortalConnection pc)
    {
        return webAppBase + "packages/" + getPackageName(gadgetDN, pc) + ".npg";
    }

    /**
     * Returns null when bhInstanceClassName is absent or the directory read fails.
     */
    public static String getGadgetCode(String gadgetDN, PortalConnection pc)
    {
        String gadgetCode = null;

        try
        {
            gadgetCode = pc.readStringAttribute(gadgetDN, "bhInstanceClassName");
        } catch (PortalDirectoryException pe)
        {
        }
        return gadgetCode;
    }

    /**
     * Returns null when bhVersion is missing, empty or unreadable, and callers then treat the
     * gadget as needing no update.
     */
    public static NPSVersion getGadgetDNVersion(String gadgetDN, PortalConnection pc)
    {
        String gadgetDNVersion = null;
        NPSVersion version = null;

        try
        {
            gadgetDNVersion = pc.readStringAttribute(gadgetDN, "bhVersion");
            if (gadgetDNVersion != null && gadgetDNVersion.length() > 0)
            {
                version = new NPSVersion(gadgetDNVersion);
            }
        } catch (PortalDirectoryException pe)
        {
        }
        return version;
    }

    /**
     * Has two distinct results. A missing or unparsable GadgetSetup.xml yields version 0.0.0 with
     * an empty suffix. A parsed file without GADGETVERSION yields null.
     */
    public static NPSVersion getLocalVersion(String gadgetCode)
    {
        NPSVersion version = null;
        Properties gadgetProperties = getLocalGadgetSetupConfig(gadgetCode);
        if (gadgetProperties != null)
        {
            String gadgetLocalVersion = gadgetProperties.getProperty("GADGETVERSION");
            if (gadgetLocalVersion != null)
            {
                version = new NPSVersion(gadgetLocalVersion);
            }
        } else
            version = new NPSVersion(0,0,0,"");

        return version;
    }

    /**
     * Copies the multi-valued bhLocation attribute into an array, and a directory error gives
     * null.
     */
    private static String[] getPackageServers(String gadgetDN, PortalConnection pc)
    {
        Vector locations = null;
        String[] returnValue = null;
        Enumeration members = null;
        int i = 0;

        try
        {
            locations = pc.readMultiStringAttribute(gadgetDN, "bhLocation");
            members = locations.elements();
            returnValue = new String[locations.size()];
            // If the enumeration runs out before size() elements, the filled slots are kept and
            // the rest stay null. If no slot was filled, the result is null.
            for (i = 0; i < returnValue.length; i++)
            {
                returnValue[i] = (String) members.nextElement();
            }
        } catch (PortalDirectoryException e)
        {
        } catch (NoSuchElementException e)
        {
            // We had partial success, don't delete available
            if (i == 0)
                returnValue = null;
        }

        return returnValue;
    }

    /**
     * Streams the URL's content in 1024-byte chunks into the local package path. It returns true
     * only after the whole stream is copied and the file is closed.
     */
    private static boolean getPackage(String serverPath, String gadgetDN, PortalConnection pc)
    {
        boolean gotFile = false;
        InputStream in = null;
        FileOutputStream out = null;
        File targetFile = null;
        int numRead = 0;
        byte[] beffer = new byte[1024];

        try
        {
            URL url = new URL(serverPath);
            in = url.openStream();

            if (in != null)
            {
                targetFile = new File(getLocalPackagePath(gadgetDN, pc));
                // Create output
                out = new FileOutputStream(targetFile);

                numRead = in.read(beffer);
                while (numRead != -1)
                {
                    out.write(beffer, 0, numRead);
                    numRead = in.read(beffer);
                }
                out.close();
                gotFile = true;
            }
        } catch (Exception e)
        {
        } finally
        {
            try
            {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception e)
            {
            }
            // a failed copy leaves no partial package behind
            if (!gotFile && out != null)
                targetFile.delete();
        }
        return gotFile;
    }

    /**
     * Returns the simple class name: com.x.Foo gives Foo, and Foo stays Foo. The gadget must have
     * a class name, because lastIndexOf is called on the result.
     */
    private static String getPackageName(String gadgetDN, PortalConnection pc)
    {
        int index = -1;
        String returnValue = null;
        String instanceClass = null;

        instanceClass = getGadgetCode(gadgetDN, pc);
        index = instanceClass.lastIndexOf(".");
        if (index == -1)
        {
            returnValue = instanceClass;
        } else
            returnValue = instanceClass.substring(index + 1);

        return returnValue;
    }

    /**
     * Tries each bhLocation in order and stops at the first successful download. Any server whose
     * URL host equals the local address is skipped, so the package is never fetched from this
     * server.
     */
    private static boolean getPackageFromServers(String gadgetDN, PortalConnection pc)
    {
        String[] servers = getPackageServers(gadgetDN, pc);
        String location = null;
        boolean gotIt = false;
        // Loop through all of the favorite servers
        if (servers != null)
        {
            for (int i = 0; i < servers.length && gotIt == false; i++)
            {
                // Is it the same server as this server
                location = servers[i];
                String host = null;
                try
                {
                    host = new URL(location).getHost();
                } catch (Exception e)
                {
                }
                // The comparison is called on m_localAddress because host is null for an
                // unparsable URL. Such a URL is then attempted and fails inside getPackage.
                if (!m_localAddress.equals(host))
                {
                    if (getPackage(servers[i], gadgetDN, pc))
                    {
                        gotIt = true;
                    }
                }
            }
        }
        return gotIt;
    }

    /**
     * Any failure opening or parsing the file returns null, and getLocalVersion maps that to
     * 0.0.0.
     */
    private static Properties getLocalGadgetSetupConfig(String gadgetCode)
    {
        Properties moduleProperties = null;
        File file = null;

        try
        {
            file = new File(webAppBase + "portal/gadgets/" + gadgetCode + "/GadgetSetup.xml");
            XMLParser parser = new SAXParserImpl();
            Document domTree = parser.parse(new FileInputStream(file));
            moduleProperties = domToProperties(domTree);
        } catch (Exception e)
        {
            moduleProperties = null;
        }
        return moduleProperties;
    }

    /**
     * Parses a dom tree created from the default gsetSetup file.
     * 
     * @param node
     *                the dom document
     * @return the properties of the gadgetSetup file.
     */
    private static Properties domToProperties(Document node)
    {
        Node child = null;
        Node stuff = null;
        String nodeName = null;
        String nodeValue = null;
        Properties props = new Properties();

        // Reads only the root's direct children: for
        // <setup><GADGETCODE>com.x.Foo</GADGETCODE></setup> the result is GADGETCODE=com.x.Foo.
        // Whitespace text nodes have no child and are skipped. An element whose first child is
        // another element adds nothing, because that child's node value is null.
        child = node.getDocumentElement();
        child = child.getFirstChild();
        while (child != null)
        {
            nodeName = child.getNodeName();

            stuff = child.getFirstChild();
            nodeValue = null;
            if (stuff != null)
            {
                nodeValue = child.getFirstChild().getNodeValue();
            }

            if (nodeName != null && nodeValue != null)
                props.setProperty(nodeName, nodeValue);
            child = child.getNextSibling();
        }
        return props;
    }

}
