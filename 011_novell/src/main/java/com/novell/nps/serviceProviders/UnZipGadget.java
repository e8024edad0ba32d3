/*
 * Unpacks a gadget package zip into a web application and registers the gadget in the directory.
 * The constructor parses the package's GadgetSetup.xml into setupConfig, which all get* property
 * methods read. installGadget routes src/ entries to WEB-INF/classes, entries containing bin/lib/
 * to WEB-INF/lib, and everything else to portal/gadgets/<GADGETCODE>. Any entry whose canonical
 * path falls outside its folder is skipped. installGadget then creates or reloads a GadgetConfig,
 * adds the package's URL as a location and runs the optional install class. The zipFile field is
 * reassigned by every method that opens the package.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstall;
import com.novell.nps.i18n.XliffUtil;
import com.novell.nps.tools.NPSClassLoader;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Extracts a gadget package and installs the gadget.
 */
public class UnZipGadget {
    /**
     * Path of the package zip; a new ZipFile is opened on it for each read, and its last path
     * segment becomes the file name in the package URL.
     */
    String currentPackage;
    /**
     * Shared by every method that opens the package; each one overwrites it, so it refers only to
     * the archive opened by the most recent such call.
     */
    ZipFile zipFile;
    /**
     * Maps each element name to its text value from GadgetSetup.xml, filled once by the
     * constructor.
     */
    Properties setupConfig;
    XliffUtil m_xliff = null;
    /**
     * Web application root as passed to installGadget, always ending in a separator once set.
     */
    String m_webAppBase="";
    /**
     * Extra class path entries; when any are present, the install class is loaded through
     * NPSClassLoader over them instead of Class.forName.
     */
    Vector m_vPaths = new Vector();
    
    public static int STYLESHEETFILE = 1;
    public static int GADGETFILE = 2;
    public static int JARFILE = 3;
    
    /**
     * Path segment placed between the host and the package file name in the location URL that
     * installGadget registers.
     */
    public static final String PACKAGES_DIR = "packages";
    
    public UnZipGadget(String zipFileName) throws IOException {
        currentPackage = zipFileName;
        // Reading the setup properties here means a failure to open or parse the package surfaces
        // at construction, and every getter reads this cached copy.
        setupConfig = this.getGadgetSetupConfig();
    }
    
    public void addAdditionalPaths(String path)
    {
        m_vPaths.add(path);
    }
    
    public Enumeration getAdditionalPaths()
    {
        return m_vPaths.elements();
    }
    
   /*
    * Unzip each entry
    */
    public void extractFile(ZipEntry fZipEntry, String destLocation) throws IOException
    {
        try 
        {
            FileOutputStream oos = null;
            File outputFileName = null;
            try
            {
                // new File(null) throws NullPointerException; if destLocation is null, the
                // lastIndexOf call below then fails as well and the outer catch logs it.
                outputFileName = new File(destLocation);
            }
            catch(NullPointerException e)
            {
            }
        
            // A destination ending in '/' is a directory entry and is only created. For example,
            // ".../gadgets/G/images/" goes to mkdirs, while ".../gadgets/G/a.xsl" is written as a
            // file.
            if ((destLocation.lastIndexOf("/") != (destLocation.length()-1))) 
            {
                try 
                {
                    oos = new FileOutputStream(outputFileName);
                    
                } 
                catch(Exception e) 
                {
                    // The first open fails when the parent folders do not exist yet, because a
                    // file entry may come before its directory entry; the parents are created and
                    // the open is retried once.
                    new File(outputFileName.getParent()).mkdirs();
                    
                    oos = new FileOutputStream(outputFileName);
                }
        
                try
                {
                    InputStream zis = zipFile.getInputStream( fZipEntry );
                    byte[] bytes = new byte[10240];
                
                    // Copies in 10240-byte chunks until read returns -1 at the end of the entry.
                    int read = zis.read(bytes);
                
                    while (read != -1) 
                    {
                        oos.write(bytes, 0 , read);
                        read = zis.read( bytes );
                    }
                    zis.close();
                }
                finally
                {
                    oos.close();
                }
            }
            else 
            {
                outputFileName.mkdirs();
            }
        }
        catch (Exception e)
        {
            // Every failure is logged and passed on, so the install fails instead of leaving
            // missing or truncated files behind a reported success.
            Debug.log("UnZipGadget", Debug.LOG_HIGH, e);
            throw e;
        }
    }

    /*
     * Process each entry and change the filename as needed
     */
    public void extractGadget(ZipEntry zipEntry, String gadgetEntriesDir) throws IOException
    {
        String filename = zipEntry.getName();

        // extractEntry sends only names starting with "src/" here, so substring(4) removes exactly
        // that prefix; "src/com/a/B.class" becomes gadgetEntriesDir + "/com/a/B.class".
        String outputFileName =  gadgetEntriesDir + "/" + 
                                    filename.substring(4); //strip "src/"

        // Replace backslashes in the file name with forward slashes.
        outputFileName = outputFileName.replace('\\', '/');

        // Backslashes were turned into '/' before this check so that they count as separators; the
        // check then rejects any name whose ".." segments would resolve outside gadgetEntriesDir.
        if (!isInsideDirectory(gadgetEntriesDir, outputFileName))
        {
            Debug.log("UnZipGadget", Debug.LOG_HIGH, "Skipping entry outside of target directory: " + filename);
            return;
        }

        extractFile(zipEntry, outputFileName);
    }
    
    /*
     * Checks that the given path resolves to a location inside the base directory.
     */
    private static boolean isInsideDirectory(String baseDir, String path)
    {
        try
        {
            // getCanonicalPath resolves ".." segments and symbolic links, so the comparison is
            // between real locations.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator makes a sibling such as "/web/lib2" fail the prefix test for
            // the base "/web/lib"; the base folder itself is accepted through equals.
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(basePrefix);
        }
        catch (IOException e)
        {
            Debug.log("UnZipGadget", Debug.LOG_HIGH, e);
            // A path that cannot be resolved is treated as outside, so its entry is skipped.
            return false;
        }
    }
    
    /*
     * Process each entry in the zipSrcFile and reformat the filename if needed.
     */
    public void extractJar(ZipEntry zipEntry, String jarEntriesDir) throws IOException
    {
        String filename = zipEntry.getName();

        // substring(7) drops the seven characters "bin/lib" and keeps the slash that follows, so
        // "bin/lib/x.jar" becomes jarEntriesDir + "/x.jar" with no separator added here; a
        // leading slash, as in "/bin/lib/x.jar", is dropped with them.
        String outputFileName =  jarEntriesDir + 
                                    filename.substring(filename.charAt(0) == '/' ? 8 : 7); //strip "bin/lib"

        // Replace backslashes in the file name with forward slashes.
        outputFileName = outputFileName.replace('\\', '/');

        // The same containment check as in extractGadget, applied against the jar folder.
        if (!isInsideDirectory(jarEntriesDir, outputFileName))
        {
            Debug.log("UnZipGadget", Debug.LOG_HIGH, "Skipping entry outside of target directory: " + filename);
            return;
        }

        extractFile(zipEntry, outputFileName);
    }
    
    public void extractStylesheet(ZipEntry zipEntry, String gadgetRootDir) throws Exception
    {
        String filename = zipEntry.getName();
        String outputFileName = null;
        
        String fileSuffix = null;
        int suffixIndex = filename.lastIndexOf('.');
        if (-1 != suffixIndex)
            fileSuffix = filename.substring(suffixIndex + 1);
            
        String gadgetResourcePath = "bin/resources";
        // A name containing "bin/resources" is placed directly under the gadget's own folder
        // without that prefix. For "bin/resources/a.xsl", the 13-character prefix is cut, leaving
        // "/a.xsl". For "/bin/resources/a.xsl", the prefix grows to 14 characters with its slash
        // and gives the same "/a.xsl". Both land in gadgetRootDir/<GADGETCODE>/a.xsl.
        if (filename.indexOf(gadgetResourcePath) != -1)
        {           
            if (filename.charAt(0) == '/')
                gadgetResourcePath += "/";
                
            outputFileName = 
                gadgetRootDir + 
                "/" + 
                getGadgetCode() + 
                filename.substring(gadgetResourcePath.length());                                
        }
        else
        {
            // Any other name keeps its full path under the gadget folder; for example,
            // "GadgetSetup.xml" goes to gadgetRootDir/<GADGETCODE>/GadgetSetup.xml.
            outputFileName = 
                gadgetRootDir + 
                "/" + 
                getGadgetCode() + 
                "/" +
                filename;
        }

        // Replace backslashes in the file name with forward slashes.
        outputFileName = outputFileName.replace('\\', '/');
        if (!isInsideDirectory(gadgetRootDir, outputFileName))
        {
            Debug.log("UnZipGadget", Debug.LOG_HIGH, "Skipping entry outside of target directory: " + filename);
            return;
        }
        extractFile(zipEntry, outputFileName);
    }

    /*
     * Process each entry in the zipSrcFile and reformat the filename if needed.
     */
    public void extractEntry(ZipEntry zipEntry, String unzippedGadgetEntriesDir, 
                                      String unzippedStylesheetEntriesDir,
                                      String unzippedJarEntriesDir) throws Exception
    {
        String filename = zipEntry.getName();
        
        // Stylesheets are the catchall for everything except
        //  src
        //  bin/lib
        String sourcePrefix = filename.substring(0, Math.min(filename.length(), "src/".length()));
        String libPrefix = "bin/lib/";

        // The order of tests matters: the src/ prefix is checked first, then "bin/lib/" anywhere
        // in the name, and everything else falls through to extractStylesheet.
        if (sourcePrefix.equals("src/"))
        {
            extractGadget(zipEntry, unzippedGadgetEntriesDir);
            return;
        }
        else if (filename.indexOf(libPrefix) != -1)
        {
            extractJar(zipEntry, unzippedJarEntriesDir);
        }
        else
        {
            extractStylesheet(zipEntry, unzippedStylesheetEntriesDir);
            return;
        }
    }
    
    public void unZip(String unzippedGadgetEntriesDir, 
            String unzippedStylesheetEntriesDir,
            String unzippedJarEntriesDir,
            int entryFilter) throws Exception
    {
        // Reset so that the close below applies only to an archive opened by this call.
        zipFile = null;

        try 
        {
            zipFile = new ZipFile(currentPackage);
            
            Enumeration entries = zipFile.entries();
        
            // Entries are handled in the archive's own order; a file may come before its directory
            // entry, which extractFile handles by creating parents on demand.
            while (entries.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                this.extractEntry(zipEntry, 
                                   unzippedGadgetEntriesDir, 
                                   unzippedStylesheetEntriesDir, 
                                   unzippedJarEntriesDir);
            }
        }
        catch (IOException ioe)
        {
            // An IOException from opening, listing or extracting the archive is logged and
            // passed on to the caller, and the archive is then closed below if it was opened.
            Debug.log("UnZipGadget", Debug.LOG_HIGH, ioe);
            throw ioe;
        }
        finally
        {
            if (null != zipFile)
            {
                try
                {
                    zipFile.close();
                } 
                catch (IOException ioe)
                {
                   Debug.log("UnZipGadget", Debug.LOG_HIGH, ioe);
                }
            }
        }
    }
    
    public String getGadgetCode()
    {
        // GADGETCODE names both the gadget's stylesheet subfolder and the instance class that
        // installGadget records.
        return setupConfig.getProperty("GADGETCODE");
    }

    public String getGadgetName()
    {
        return setupConfig.getProperty("GADGETNAME");
    }
    
    public Vector getGadgetCategories()
    {
        Vector gadgetCategories = new Vector();
        String categories = setupConfig.getProperty("GADGETCATEGORIES");
        if (categories != null)
        {
            if (categories != null)
            {
                // Splits on either ',' or ';', so "News;Tools,Misc" yields [News, Tools, Misc]; a
                // missing property gives an empty vector, never null.
                StringTokenizer tokens = new StringTokenizer(categories, ",;");
                while (tokens != null && tokens.hasMoreElements())
                {
                    gadgetCategories.add(tokens.nextToken());
                }
            }
        }
        
        return gadgetCategories;
    }

    public String getGadgetVersion()
    {
        return setupConfig.getProperty("GADGETVERSION");
    }
    
    public String getGadgetInstallClass()
    {
        return setupConfig.getProperty("GADGETINSTALLCLASS");
    }
    
    public boolean getGadgetIsUsingInit()
    {
        boolean isUsingInit = false;
        String usesInit = setupConfig.getProperty("GADGETUSINGINIT");
        // Only the text "true", in any letter case, counts; a missing or any other value gives
        // false.
        if (usesInit != null && usesInit.equalsIgnoreCase("true"))
            isUsingInit = true;
        return isUsingInit;
    }

    public InputStream getAvailableSettingsStream()
    {
        zipFile = null;
        ZipEntry zipEntry;
        InputStream iStream;
        try
        {
            // On success the archive is left open, since the returned stream reads from it.
            zipFile = new ZipFile(currentPackage);
            zipEntry = zipFile.getEntry("AvailableSettings.xml");
            iStream = zipFile.getInputStream(zipEntry);
        }
        catch (Exception e)
        {
            // Any failure closes the archive if it was opened and returns null.
            if (null != zipFile)
            {
                try
                {
                  zipFile.close();
                } 
                catch (IOException ioe)
                {
                  Debug.log("UnZipGadget", Debug.LOG_HIGH, ioe);
                }
            }
            return null;
        }
        return iStream;
    }
    
    public InputStream getSettingsStream()
    {
        zipFile = null;
        ZipEntry zipEntry;
        InputStream iStream;
        try
        {
            zipFile = new ZipFile(currentPackage);
            // The entry name is tried with a leading slash first and then without one. A null
            // result from this method means installGadget sets no config settings.
            zipEntry = zipFile.getEntry("/bin/resources/GadgetSettings.xml");
            if (zipEntry == null)
                zipEntry = zipFile.getEntry("bin/resources/GadgetSettings.xml");
            iStream = zipFile.getInputStream(zipEntry);
        }
        catch (Exception e)
        {
            if (null != zipFile)
            {
                try
                {
                    zipFile.close();
                } 
                catch (IOException ioe)
                {
                  Debug.log("UnZipGadget", Debug.LOG_HIGH, ioe);
                }
            }
            return null;
        }
        return iStream;    
    }
    
    public Properties getGadgetSetupConfig() throws IOException
    {
        Document doc = null;
        zipFile = null;

        try
        {
            // The archive is opened and GadgetSetup.xml is parsed into a DOM before the archive is
            // closed, so the document is complete by then; exceptions from opening or parsing
            // propagate to the caller.
            zipFile = new ZipFile(currentPackage);

            ZipEntry zipEntry = zipFile.getEntry("GadgetSetup.xml");

            XMLParser parser = new SAXParserImpl();
            doc = parser.parse(zipFile.getInputStream(zipEntry));
        }
        finally
        {
            if (null != zipFile)
            {
                try
                {
                    zipFile.close();
                } 
                catch (IOException ioe)
                {
                  Debug.log("UnZipGadget", Debug.LOG_HIGH, ioe);
                }
            }
        }

        return domToProperties(doc);
    }

    public Properties domToProperties(Document doc) 
    {
        // Starts from the document's root element, even when a comment or doctype precedes
        // it. Each child of that node becomes a property named after the node, whose value is the
        // node's first child's value. For example, <Setup><GADGETNAME>News</GADGETNAME></Setup>
        // gives GADGETNAME=News. Text nodes and empty elements have no first child and are
        // skipped.
        Node topNode = (Node) doc;
        Node item = null;

        Properties setup = new Properties();

        topNode = doc.getDocumentElement();
        item = topNode.getFirstChild();
        while (item != null)
        {
            Node value = item.getFirstChild();
            if (value != null)
            {
                setup.setProperty(item.getNodeName(), value.getNodeValue());
            }
            item = item.getNextSibling();
        }

        return setup;
    }
    
    public void installGadget(PortalConnection pc, String webserverFileBase,
                              String hostname, String location, String gadgetName)
        throws PortalDirectoryException, Exception
    {
        // Delegates with createDN true, so this form always creates a new directory object.
        installGadget(pc, webserverFileBase, hostname, location, gadgetName, true);
    }

    /**
     * Installs the package as the gadget gadgetDN of the portal pcoDN: an admin creates the gadget
     * object, others reuse it. Returns true once the gadget is installed.
     */
    public boolean installGadget(PortalConnection pc, String webserverFileBase, String hostname,
                                 String gadgetDN, String pcoDN, boolean isAdmin, boolean overrideContextPath)
            throws PortalDirectoryException, Exception
    {
        installGadget(pc, webserverFileBase, hostname, gadgetDN, pcoDN, isAdmin);
        return true;
    }

    public void installGadget(PortalConnection pc, String webserverFileBase,
                              String hostname, String location, String gadgetName, boolean createDN)
            throws PortalDirectoryException, Exception
    {
        // Ensures a trailing separator so the concatenations below form paths; for example,
        // "/srv/web" becomes "/srv/web/" and the jar folder becomes "/srv/web/WEB-INF/lib".
        if (!webserverFileBase.endsWith("\\") && !webserverFileBase.endsWith("/"))
        {
            webserverFileBase = webserverFileBase + "/";
        }
        m_webAppBase = webserverFileBase;
        
        // Extract the package if there is one to be installed
        if (null != currentPackage)
        {
            // Source classes go to WEB-INF/classes, jars to WEB-INF/lib and all other content to
            // portal/gadgets, following extractEntry's routing.
            unZip(webserverFileBase + "WEB-INF" + "/" +
               "classes",
               webserverFileBase + "portal/gadgets",
               webserverFileBase + "WEB-INF" + "/" +
               "lib", 1);
        }
    
        // Create the new GadgetObject object or retrieve the object's node            
        GadgetConfig gc = null;
        
        if (true == createDN)
        {
            gc = new GadgetConfig();
            
            String classname = this.getGadgetCode();
            // GADGETCODE is recorded as the instance class; it is also set as the gadget class
            // only when GADGETUSINGINIT is "true".
            gc.setGadgetInstanceClass(classname);
            
            if (getGadgetIsUsingInit() == true)
            {
                gc.setGadgetClass(classname);
            }
            
            gc.setGadgetName(this.getGadgetName());

            // Each backslash in the package path is written as the escape text \5c before it is
            // stored; for example, "C:\pkg\n.zip" becomes "C:\5cpkg\5cn.zip". Paths without a
            // backslash are stored unchanged.
            if (currentPackage.indexOf('\\') != -1)
            {
                StringBuffer nps = new StringBuffer();
                
                for (int i = 0; i < currentPackage.length(); i++)
                {
                 
                    if (currentPackage.charAt(i) == '\\')
                    {
                        nps.append("\\5c");
                    }
                    else
                    {
                        nps.append(currentPackage.charAt(i));                
                    }
                }
                 
                gc.setPackageName(nps.toString());
            }
            else
            {
                gc.setPackageName(currentPackage);    
            }
    
            gc.setVersion(this.getGadgetVersion());

            Vector gadgetCategories = this.getGadgetCategories();
            // Categories are stored only when at least one was given, and the object settings
            // container is created if GadgetConfig has none yet.
            if ((gadgetCategories != null) && (gadgetCategories.size() > 0))
            {
                String[] categories = new String[gadgetCategories.size()];
                gadgetCategories.toArray(categories);
                ConfigSettings objectSettings = gc.getGadgetObjectSettings();
                if (null == objectSettings)
                {
                    objectSettings = new ConfigSettings();    
                }
                objectSettings.setSetting("Categories", categories);
                gc.setGadgetObjectSettings(objectSettings);
            }
    
            // Settings come from bin/resources/GadgetSettings.xml when the package has that entry;
            // otherwise none are set.
            InputStream is = this.getSettingsStream();
            if (null != is)
            {
                try
                {
                    gc.setConfigSettings(is);
                }
                finally
                {
                    zipFile.close();
                }
            }
    
            // The directory object is created under location with the given name only after all of
            // its fields are filled.
            gc.createObject(pc, location, gadgetName);
        }
        else // Reuse the gadget object
        {       
            // Loads the existing object by the GUID of gadgetName, so none of the package's setup
            // data is written to it.
            gc = new GadgetConfig(pc, location, pc.getObjectGUID(gadgetName));
        }
    
        String protocol = "http";
        
        StringBuffer sb = new StringBuffer();
        sb.append(protocol);
        sb.append("://");
        sb.append(hostname);
        sb.append("/");        
        sb.append(PACKAGES_DIR);
        sb.append("/");
        // The short file name is the text after the last '/', or after the last '\' when there is
        // no '/'. For example, "/tmp/up/news.zip" yields "news.zip", which is appended after
        // "packages/".
        int filenameIndex = currentPackage.lastIndexOf('/');
        if (-1 == filenameIndex)
            filenameIndex = currentPackage.lastIndexOf('\\');        
        String shortPackageName = currentPackage.substring(filenameIndex + 1);
        sb.append(shortPackageName);
    
        try
        {
            // A directory failure while adding the location is caught and ignored, so the install
            // class step below still runs.
            gc.addLocation(pc, sb.toString(), false);
        }
        catch (PortalDirectoryException e)        
        {
        }

        // Run the gadget's install class if there is one            
        String installClass = this.getGadgetInstallClass();
        if (null != installClass)
        {
            GadgetInstall installer = null;
            try
            {        
                Class theInstaller = null;
                if (0 == m_vPaths.size())
                {
                    // With no extra paths, the class must be reachable through Class.forName from
                    // this class's own loader.
                    theInstaller = Class.forName(installClass);
                }
                else
                {
                    NPSClassLoader loader = 
                        new NPSClassLoader(m_vPaths);
                    theInstaller = loader.loadClass(installClass);
                }
                
                // The class needs a no-argument constructor and must implement GadgetInstall. Any
                // failure loading, creating or running it is caught and not rethrown, so
                // installGadget still returns normally.
                installer = (GadgetInstall)theInstaller.newInstance();
                        
                installer.installGadget(pc, 
                                        webserverFileBase, 
                                        hostname,
                                        location,
                                        gadgetName,
                                        createDN);
                        
            } catch (Exception ce)
            {
            }
        }
    }
}
