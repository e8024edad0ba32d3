/*
 * Unpacks a gadget package archive and registers the gadget with the portal. The constructor reads
 * GadgetSetup.xml from the archive into a Properties table, and the getter methods read that table
 * by key. unZip walks every entry, and extractEntry sends each one to the gadget-class, jar or
 * stylesheet root according to its name. The matching extract method rewrites the name into a
 * target path, skips it if it resolves outside that root, and hands it to extractFile.
 * installGadget runs unZip, then creates or loads the gadget's directory configuration, records a
 * download location and runs an optional install class.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstall;
import com.novell.nps.i18n.XliffUtil;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class UnZipGadget
{
  /**
   * Archive currently open. unZip, getAvailableSettingsStream and getGadgetSetupConfig each
   * reassign it and close it before they return.
   */
  ZipFile zipFile;
  String currentPackage;
  /**
   * Values parsed from GadgetSetup.xml at construction, keyed by element name.
   */
  Properties setupConfig;
  XliffUtil       m_xliff         = null;
  /**
   * Prefixed to the xliff stylesheet path and passed to the conversion; installGadget sets it
   * before unzipping, otherwise it stays empty.
   */
  String          m_webAppBase    = "";

  public static int STYLESHEETFILE = 1;
  public static int GADGETFILE     = 2;
  public static int JARFILE        = 3;

  /**
   * Parses the setup file at once, so a path that cannot be opened as a zip fails here with
   * IOException.
   */
  public UnZipGadget(String packagePath) throws IOException {
    currentPackage = packagePath;
    setupConfig = this.getGadgetSetupConfig();
  }

  /**
   * Reads through the zipFile field, so the archive must already be open, as it is during unZip;
   * any exception is logged and rethrown.
   */
  public void extractFile(ZipEntry ze, String filePath) throws IOException {
    try {
      int n;
      File newFile = null;

      try {
        newFile = new File(filePath);
      } catch (NullPointerException e) {
        System.out.println(e);
      }

      // A path ending in '/' names a directory entry, so only that directory and its parents are
      // created.
      if (filePath.lastIndexOf("/") == filePath.length()-1) {
        newFile.mkdirs();
      } else {

        FileOutputStream out = null;
        try {
          out = new FileOutputStream(newFile);
        } catch (Exception e) {
          // Opening fails when the parent folders do not exist yet, so they are created and the
          // open is retried once; a second failure propagates.
          File dirFile = new File(newFile.getParent());
          dirFile.mkdirs();
          out = new FileOutputStream(newFile);
        }

        try {
          InputStream in = zipFile.getInputStream(ze);

          // Copies in 10 KB chunks until read returns -1.
          byte[] buf = new byte[10 *1024];
          n = in.read(buf);
          while (n != -1) {
            out.write(buf, 0, n);
            n = in.read(buf);
          }

          out.flush();
        } finally {
          out.close();
        }
      }
    }
    catch(Exception e) {
      Debug.log("UnZipGadget", 1, e);
      throw e;
    }
  }

  /**
   * Strips the leading "src/" and re-roots the rest: "src/com/x/A.class" under
   * "/w/WEB-INF/classes" becomes "/w/WEB-INF/classes/com/x/A.class".
   */
  public void extractGadget(ZipEntry ze, String gadgetPath) throws IOException {
    String newGadgetPath = ze.getName();

    //take out the src/ from the name
    newGadgetPath = gadgetPath + "/" + newGadgetPath.substring(4);
    // Backslashes become forward slashes before the containment check and before extractFile tests
    // for a trailing slash.
    newGadgetPath = newGadgetPath.replace('\\', '/');
    if (!isWithinBase(gadgetPath, newGadgetPath)) {
      Debug.log("UnZipGadget", 1, "UnZipGadget: Skipping entry outside of target folder: " + ze.getName());
      return;
    }
    extractFile(ze, newGadgetPath);
  }

  /**
   * Compares canonical paths, so ".." segments are resolved first. The separator is appended
   * before the prefix test so that base "/a/b" accepts "/a/b/c" but not "/a/bc". A path that
   * cannot be resolved counts as outside.
   */
  private static boolean isWithinBase(String basePath, String filePath) {
    try {
      String base = new File(basePath).getCanonicalPath();
      String target = new File(filePath).getCanonicalPath();
      return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * Drops the first seven characters, which keeps the slash after "bin/lib": "bin/lib/a.jar" under
   * "/w/WEB-INF/lib" becomes "/w/WEB-INF/lib/a.jar".
   */
  public void extractJar(ZipEntry ze, String jarPath) throws IOException {
    String newJarPath = ze.getName();

    //take out the bin/lib from the name
    newJarPath = jarPath + newJarPath.substring(7);
    newJarPath = newJarPath.replace('\\', '/');
    if (!isWithinBase(jarPath, newJarPath)) {
      Debug.log("UnZipGadget", 1, "UnZipGadget: Skipping entry outside of target folder: " + ze.getName());
      return;
    }
    extractFile(ze, newJarPath);
  }

  public void extractStylesheet(ZipEntry ze, String stylesheetPath) throws Exception {
    String newPath = ze.getName();
	String sExtension = null;
	// Extension is the text after the last dot, for example "xlf" for "msgs.xlf"; a name without a
	// dot leaves it null, so no conversion runs.
	int iExtension = newPath.lastIndexOf('.');
	if (iExtension != -1)
	  sExtension = newPath.substring(iExtension + 1);

    // Entries under bin/resources lose that prefix and go into a folder named by the gadget code:
    // "bin/resources/x.xsl" becomes stylesheetPath + "/CODE/x.xsl", and a leading slash moves the
    // cut by one character. Any other name is kept whole below the code folder.
    if (newPath.indexOf("bin/resources") != -1) {
      if (newPath.charAt(0) == '/') //if there is a slash in front of bin
        newPath = stylesheetPath + "/" + getGadgetCode() + newPath.substring(14);
      else
        newPath = stylesheetPath + "/" + getGadgetCode() + newPath.substring(13);
    }
    else {
      newPath = stylesheetPath + "/" + getGadgetCode() + "/" +newPath;
    }

    newPath = newPath.replace('\\', '/');
    if (!isWithinBase(stylesheetPath, newPath)) {
      Debug.log("UnZipGadget", 1, "UnZipGadget: Skipping entry outside of target folder: " + ze.getName());
      return;
    }
    extractFile(ze, newPath);

    if (sExtension != null && sExtension.equalsIgnoreCase("xlf")) {
      // Setup Xliff Parser
      if (m_xliff == null) {
        m_xliff = new XliffUtil();
        try {
          XliffUtil.setupStylesheet(m_webAppBase + "portal/xliff-to-native.xsl");
        } catch (Exception e) {
          throw new Exception("Error setting up Stylesheet " + m_webAppBase + "portal/xliff-to-native.xsl : " + e.getLocalizedMessage());
        }
      }
      // Parse xlf files
      try {
        // Runs after the write, so it converts the extracted copy at newPath.
        XliffUtil.convertXliffToNative(newPath, m_webAppBase);
      }  catch (Exception e) {
        throw new Exception("Error Parsing " + newPath + " : " + e.getLocalizedMessage());
      }
    }
  }

  /**
   * Checks in this order: names starting "src/" go to the gadget root, then names containing
   * "bin/lib/" anywhere go to the jar root, and everything else, including the setup and settings
   * files, goes to the stylesheet root.
   */
  public void extractEntry(ZipEntry ze, String gadgetPath, String stylesheetPath, String jarPath) throws Exception {
    String name;

    name = ze.getName();

    if (name.substring(0, 4).equals("src/")) {
      extractGadget(ze, gadgetPath);
    }
    else if (name.indexOf("bin/lib/") != -1) {
      extractJar(ze, jarPath);
    }
    else {
      extractStylesheet(ze, stylesheetPath);
    }
  }

  /**
   * Extracts entries in enumeration order and closes the archive even on failure; a failed close
   * is only logged. IOExceptions are logged and rethrown, while other exceptions propagate
   * unlogged.
   */
  public String[] unZip(String gadgetRootPath, String stylesheetRootPath, String jarRootPath, int overWrite) throws Exception {
    zipFile = null;
    try {
      zipFile = new ZipFile(currentPackage);

      Enumeration zipEnum = zipFile.entries();

      while (zipEnum.hasMoreElements()) {
        ZipEntry ze = (ZipEntry)zipEnum.nextElement();
        extractEntry(ze, gadgetRootPath, stylesheetRootPath, jarRootPath);
      }
    }
    catch(IOException io) {
      Debug.log("UnZipGadget", 1, io);
      throw io;
    }
    finally {
      if (zipFile != null)
        try {
          zipFile.close();
        } catch (IOException io) {
          Debug.log("UnZipGadget", 1, io);
        }
    }

    return null;
  }

  public String getGadgetCode() {
    return setupConfig.getProperty("GADGETCODE");
  }

  public String getGadgetName() {
    return setupConfig.getProperty("GADGETNAME");
  }

  public String getGadgetVersion() {
    return setupConfig.getProperty("GADGETVERSION");
  }

  public String getGadgetInstallClass() {
    return setupConfig.getProperty("GADGETINSTALLCLASS");
  }

  /**
   * True only for the value "true" in any letter case; a missing or different value gives false.
   */
  public boolean getGadgetIsUsingInit() {
    boolean isUsingInit = false;
    String  sTemp = setupConfig.getProperty("GADGETUSINGINIT");
    if (sTemp != null && sTemp.equalsIgnoreCase("true"))
      isUsingInit = true;
    return isUsingInit;
  }

  /**
   * Buffers AvailableSettings.xml in memory so the returned stream stays readable after the
   * archive closes. Any failure, such as a missing entry, yields null.
   */
  public InputStream getAvailableSettingsStream() {
    zipFile = null;
    InputStream settings = null;
    try {
      zipFile = new ZipFile(currentPackage);
      ZipEntry ze = zipFile.getEntry("AvailableSettings.xml");

      InputStream in = zipFile.getInputStream(ze);
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] buf = new byte[10 * 1024];
      int n;
      while ((n = in.read(buf)) != -1)
        bytes.write(buf, 0, n);
      in.close();
      settings = new ByteArrayInputStream(bytes.toByteArray());

    } catch(Exception e) {
      // fall through: close the archive and report no settings
    }

    if (zipFile != null)
      try {
        zipFile.close();
      } catch (IOException io) {
        Debug.log("UnZipGadget", 1, io);
      }

    return settings;
  }

  /**
   * Closes the archive before converting, because the parsed document no longer needs it; a
   * failure to open the archive propagates as IOException.
   */
  public Properties getGadgetSetupConfig() throws IOException
  {
    Document m_dom = null;

    zipFile = null;

    zipFile = new ZipFile(currentPackage);
    try {
      ZipEntry ze = zipFile.getEntry("GadgetSetup.xml");

      XMLParser xmlParser = new SAXParserImpl();
      m_dom = xmlParser.parse(zipFile.getInputStream(ze));
    } finally {
      if (zipFile != null)
        try {
          zipFile.close();
        } catch (IOException io) {
          Debug.log("UnZipGadget", 1, io);
        }
    }
    return this.domToProperties(m_dom);
  }

  /**
   * Takes the document's first child as the root and makes each of its children that has content a
   * property, named by the element and valued by its first child: <GADGETCODE>Foo</GADGETCODE>
   * gives GADGETCODE=Foo. Whitespace text nodes and empty elements have no first child and are
   * skipped.
   */
  public Properties domToProperties(Document myDom)
  {
    Node node = myDom;
    Properties setup = new Properties();

    Node currentNode = node.getFirstChild(); //This should be gadgetsetup
    currentNode = currentNode.getFirstChild(); //This should be the first element
    while (currentNode != null)
    {
      Node firstChild = currentNode.getFirstChild();
      if (firstChild != null)
        setup.setProperty(currentNode.getNodeName(), firstChild.getNodeValue());

      currentNode = currentNode.getNextSibling();
    }
    return setup;
  }

  /**
   * Installs with administrator rights.
   */
  public void installGadget(PortalConnection connection,
                            String webAppBase,
                            String contextPath,
                            String gadgetDN,
                            String PCO) throws Exception, PortalDirectoryException
  {
    installGadget(connection, webAppBase, contextPath, gadgetDN, PCO, true);
  }

  public void installGadget(PortalConnection connection,
                            String webAppBase,
                            String contextPath,
                            String gadgetDN,
                            String PCO,
                            boolean isAdmin) throws Exception, PortalDirectoryException
  {
    GadgetConfig gadConfig = null;
    // Must be set before unZip so that xlf conversion during extraction finds the stylesheet under
    // this base.
    m_webAppBase = webAppBase;


    if (currentPackage != null) {
      // webAppBase is joined with no separator, so it is expected to end with one.
      unZip(webAppBase + "WEB-INF" + "/" + "classes",
        webAppBase + "portal/gadgets",
        webAppBase + "WEB-INF" + "/" + "lib",
        1);
    }

    // An administrator creates a new directory object from the setup values; otherwise the
    // existing configuration is loaded using the GUID of the PCO object.
    if (isAdmin) {
      gadConfig = new GadgetConfig();
      String sGadgetCode = getGadgetCode();
      gadConfig.setGadgetInstanceClass(sGadgetCode);
      if (this.getGadgetIsUsingInit()) {
        gadConfig.setGadgetClass(sGadgetCode);
      }
      gadConfig.setGadgetName(getGadgetName());
      gadConfig.setPackageName(currentPackage);
      gadConfig.setVersion(getGadgetVersion());
      gadConfig.createObject(connection, gadgetDN, PCO);
    }
    else {
      gadConfig = new GadgetConfig(connection, gadgetDN, connection.getObjectGUID(PCO));
    }


    int fileOffset = currentPackage.lastIndexOf('/');
    if (fileOffset == -1) {
      fileOffset = currentPackage.lastIndexOf('\\');
    }
    String packageName = currentPackage.substring(fileOffset+1);
    String location = "http://" + contextPath + "/packages/" + packageName;

    // If adding the location fails, the failure is logged and installation continues.
    try {
      gadConfig.addLocation(connection, location, isAdmin);
    } catch (PortalDirectoryException e) {
      Debug.log("UnZipGadget", 1, "UnZipGadget Warning: Unable to update location attr. It may already be set.");
      Debug.log("UnZipGadget", 1, e);
    }

    // The install class is loaded by name and must implement GadgetInstall with a no-argument
    // constructor; it receives the same arguments, and any failure is logged, not thrown.
    String installClass = getGadgetInstallClass();
    if ( installClass != null) {
      GadgetInstall gi = null;
      try {
        Class newClass = Class.forName(installClass);
        gi = (GadgetInstall)newClass.newInstance();
        gi.installGadget(connection, webAppBase, contextPath, gadgetDN, PCO, isAdmin);
      }
      catch ( Exception e ) {
        Debug.log("UnZipGadget", 1, "UnZipGadget: Install Class could not be found or instantiated");
        Debug.log("UnZipGadget", 1, e);
      }
    }
  }
}
