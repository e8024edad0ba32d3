/*
 * Installer action that writes a portal configuration block into a web server's Apache-style
 * config file and, for one OS/server pairing, writes a Tomcat context XML file. execute reads its
 * settings from the ProductKeyProductAction bean in product.xml and decides whether to rewrite the
 * config. It then calls configureWebAppServer, which buffers the whole file and rewrites it in
 * place line by line. While doing so it comments out any earlier block between the BEGIN/END
 * marker lines and calls insertNDSPortalData exactly once, at the position chosen through
 * foundSection and foundLine. writeNPSXML overwrites nwapps-nps.xml under the Tomcat conf path.
 * getSummary and build serve the wizard framework, and the static Class fields cache lookups made
 * through classForName.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.panels._SystemPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;

/**
 * WebServerApacheAction wizard bean
 */

public class WebServerApacheAction extends WizardAction {

	//summary phases
    static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
    /**
     * Both summary keys must exist in WebServerApacheActionBundle; getSummary returns this one for
     * phase 2 and S_PREINSTALL_SUMMARY for phase 1.
     */
    static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";

    public static final String BEAN_ID = "WebServerApacheAction_beanId";
    private static final String DISPLAY_NAME = "Web Server Apache Action";

    /**
     * NetWare-style location of the Tomcat conf directory; writeNPSXML converts it with
     * NetWaretoUNC when running on Windows before creating TOMCAT_XML_FILENAME inside it.
     */
    public static final String TOMCAT_XML_PATH = "SYS:TOMCAT/33/CONF";
    public static final String TOMCAT_XML_FILENAME = "nwapps-nps.xml";

    /**
     * Closing tag searched for by foundLine: when ws is not 1, the portal block is written just
     * above the first line containing it at or after the section start, so the block lands inside
     * that IfModule.
     */
    private static final String PORTAL_DATA_TOKEN = "</IfModule>";
    /**
     * Start of the section that foundSection looks for when ws is not 1; matching is by substring,
     * so a line that also carries the closing tag counts as both the start and the insertion
     * point.
     */
    private static final String PORTAL_SECTION_TOKEN = "<IfModule " +
                                                       "mod_jserv.c>";
    /**
     * execute skips the rewrite when was is 1 and the config file name ends with this, or when was
     * is 4 and the path contains JK_AUTO_PATHNAME; the backslashes make that a Windows-style path
     * test.
     */
    private static final String JK_AUTO_FILENAME = "mod_jk.conf-auto";
    private static final String JK_AUTO_PATHNAME = "\\auto\\";
    /**
     * Exact line prefix that configureWebAppServer comments out when a non-empty
     * webAccessDirectory is recorded.
     */
    private static final String WEBACCESS_LINE = "Include " +
                                                 "sys:/webapps/webaccess/web-inf/nwwaApache.conf";
    private static final char EOF = (char)-1;

    /**
     * Loaded once during class initialisation; the bundle class is resolved through classForName
     * and cached in bundleClass, so a missing bundle fails with NoClassDefFoundError or
     * MissingResourceException while the class loads, not inside execute.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle((WebServerApacheAction.bundleClass == null ? (WebServerApacheAction.bundleClass = classForName("com.novell.nps.install.actions.WebServerApacheActionBundle")) : WebServerApacheAction.bundleClass).getName());

    /**
     * Default constructor
     */
    public WebServerApacheAction() {
        setDisplayName(DISPLAY_NAME);
    }

    /**
     * called when the bean is performing its principal work.
     * @param event the event
     */

    public void execute(WizardBeanEvent event) {
        // A missing bundle key throws here, before the try, so that failure is not caught by the
        // catch below.
        getState().setStatusDescription(resourceBundle.getString("WebServerApacheAction_description"));

        try {
            // The Integer casts need OSType and WASType to be set, because a null property makes
            // intValue throw NullPointerException; like every failure in this block, it is only
            // logged.
            ProductService service = (ProductService)getService("productService");

            String configFile = (String)service.getProductBeanProperty("/product.xml",
                                                                       "ProductKeyProductAction_beanId",
                                                                       "configFile");

            int ws = ((Integer)service.getProductBeanProperty("/product.xml",
                                                              "ProductKeyProductAction_beanId",
                                                              "OSType")).intValue();

            int was = ( (Integer)service.getProductBeanProperty("/product.xml",
                                                                "ProductKeyProductAction_beanId",
                                                                "WASType")).intValue();

            String alias = (String)service.getProductBeanProperty("/product.xml",
                                                                  "ProductKeyProductAction_beanId",
                                                                  "publishAlias");

            String fsAddress = (String)service.getProductBeanProperty("/product.xml",
                                                                      "ProductKeyProductAction_beanId",
                                                                      "WSAddress");

            // The install directory is resolved through the product service with ws passed along.
            String installDir = ProductKeyProductAction.getInstallDirectory(service,
                                                                            ws);
	
            // For ws 1 on a Windows installer host, the directory is converted from UNC form to
            // NetWare form before any directive is written, so every later use sees the converted
            // path.
            if ((1 == ws) &&
                (JRVUtilities.isWindows())) {

                installDir = JRVUtilities.UNCtoNetWare(installDir);
            }

            //we don't integrate for mod_jk auto configurations
            if (!((4 == was) &&
                  (0 <= configFile.indexOf(JK_AUTO_PATHNAME)))
                &&
                !((1 == was) &&
                  (configFile.endsWith(JK_AUTO_FILENAME)))) {

                // Reached only when neither auto-config case matches. Example: was 1 with
                // configFile ending in mod_jk.conf-auto skips this call, while was 1 with
                // httpd.conf proceeds. PortalDirectory is passed as portalDirAlias, which the
                // JkMount, ApJServMount and Location lines use, while alias feeds the Alias line.
                configureWebAppServer(fsAddress, installDir, configFile , 
                                      alias, ws, was, 
                                      (String)service.getProductBeanProperty("/product.xml",
                                                                             "ProductKeyProductAction_beanId",
                                                                             "PortalDirectory"));
                    
            } 
	
            //special case for tomcat
            if ((4 == was) &&
                (1 == ws)) {

                // Runs independently of the skip test above, so for was 4 on ws 1 the Tomcat XML
                // is written even when the Apache file was left untouched.
                writeNPSXML(fsAddress, alias, installDir);
            }
        } catch (Exception e) {

            logEvent(this,"err",e);
        }	
    }

    /*
     * apache and tomcat have different models of serving up web content
     */
    private void configureWebAppServer(String fsAddress, String installDir, String configFile, String alias, int ws, int was, String portalDirAlias) {
	
        // The whole file is buffered in memory first because the same file is then reopened for
        // writing, which truncates it; reading and writing it at the same time would lose the
        // content.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        File conf = new File(configFile);

        try {

            //Copy apache config file to ByteArrayOutputStream 
            FileInputStream reader = new FileInputStream(conf);
     
            char data;
            // Copies byte by byte; ByteArrayOutputStream.write keeps only the low 8 bits, so the
            // char cast loses nothing for bytes 0 to 255.
            while ((int)EOF != (data = (char)reader.read())) {
                byteStream.write(data); 
            }
            reader.close();

            //Open ByteArrayOutputStream to read
            ByteArrayInputStream byteInputStream = new ByteArrayInputStream(byteStream.toByteArray());

            //Clean up memory
            try {
                // toByteArray has already copied the data out, so closing the output stream does
                // not affect the reader; a failure here is only a warning.
                byteStream.close();
            } catch (IOException ioe) {
                logEvent(this,"wrn",ioe);
            }

            // InputStreamReader and FileWriter both use the platform default charset, so text is
            // decoded and re-encoded the same way on one machine.
            BufferedReader br = new BufferedReader(new InputStreamReader(byteInputStream));
            // Opening FileWriter truncates the config file at once; everything after this point
            // rebuilds it from the buffered copy.
            BufferedWriter bw = new BufferedWriter(new FileWriter(conf));

            String line;

            // foundSection latches true once the section start is seen, foundStartPortal latches
            // true once the insertion point is reached, and inNPS is true between the BEGIN and
            // END marker lines of an earlier block.
            boolean foundSection = false;
            boolean foundStartPortal = false;
            boolean inNPS = false;
            // One pass per line, plus a final pass with line null at end of file, so the block can
            // be appended there when no insertion point was met.
            do {
	
                line = br.readLine();
            
                if (null != line) {

                    // The BEGIN marker itself gets the # prefix below because inNPS is already
                    // true, which turns it into a line starting with ## that no later run will
                    // match; the END marker clears inNPS first and stays unchanged. Each run
                    // therefore comments out the previous block and writes a fresh one.
                    if (line.startsWith("# NOVELL PORTAL SERVICES BEGIN #")) {
                        inNPS = true;
                    } else if (line.startsWith("# NOVELL PORTAL SERVICES END   #")) {
                        inNPS = false;
                    }
                    /* Comment out the WebAccess Include line if WebAccess is installed */
                    else if (line.startsWith(WEBACCESS_LINE)) {

                        // A failure to read webAccessDirectory is ignored and the line is kept as
                        // is; a null or empty value also keeps it active.
                        try {

                            String waDir = (String)((ProductService)getService("productService")).getProductBeanProperty("/product.xml",
                                                                                                                        "ProductKeyProductAction_beanId",
                                                                                                                        "webAccessDirectory");

                            if ((null != waDir) &&
                                (0 < waDir.length())) {

                                // Once prefixed, the line no longer starts with WEBACCESS_LINE, so
                                // a later run does not prefix it again.
                                line = new StringBuffer().append("#").append(line).toString();
                            } 
                        } catch (Exception e) {
                            //failed to resolve a waDir
                        }
                    }
                }

                // Applies to every line from BEGIN up to, but not including, END; a WebAccess line
                // inside such a block can end up with two leading # characters.
                if (inNPS && (null != line)) {
                    line = new StringBuffer().append("#").append(line).toString();
                }

                // Evaluated on the current line before the insertion test, so the section-start
                // line can itself be the insertion point; for ws 1 foundSection is true from the
                // first line.
                if (!foundSection) {
                    foundSection = foundSection(line, ws);
                }
	
                // Inserts the block exactly once, before the current line is written. That happens
                // either when foundLine matches inside the section, which the assignment in the
                // condition records, or at end of file if that never happened. Example: with ws 2,
                // a file holding <IfModule mod_jserv.c> ... </IfModule> gets the block just above
                // </IfModule>. With ws 1, foundLine never matches a real line, so the block always
                // goes at the end.
                if (!foundStartPortal && ((null == line) ||
                                          (foundSection &&
                                           (foundStartPortal = foundLine(line, ws))))) {

                    // foundSection tells insertNDSPortalData which layout to use when ws is not 1:
                    // the ApJServMount form inside the section, or the JkMount form at end of
                    // file.
                    insertNDSPortalData(bw, installDir, alias, portalDirAlias, ws, was, foundSection); 
                }

                // The null pass writes nothing; it exists only to trigger the end-of-file
                // insertion.
                if (null != line) {
                    bw.write(line);
                    bw.newLine();
                }
            } while (null != line);

            bw.flush();
            bw.close();

        } catch (FileNotFoundException fnfe) {

            // A missing config file is logged and the file is left as it was, because the
            // exception is thrown before FileWriter opens it.
            logEvent(this,"err",fnfe);
        } catch (IOException ioe) {
	
            logEvent(this,"err",ioe);
        } catch (Exception e) {
        
            logEvent(this,"err",e);
        } 
    }

    /**
     * Returns true for ws 1 whatever the line, and otherwise only when the line contains <IfModule
     * mod_jserv.c>; null yields false.
     */
    private boolean foundSection(String line, int ws) {

        boolean retval = false;

        if (1 == ws) {
            retval = true;
        } else if ((null != line) &&
                   (-1 != line.indexOf(PORTAL_SECTION_TOKEN))) {
            retval = true;
        }

        return retval;
    }

    /**
     * For ws 1 only the end-of-file null matches; otherwise any line containing </IfModule>
     * matches, and null does not.
     */
    private boolean foundLine(String line, int ws) {

        boolean retval = false;

        if (1 == ws) {

            if (null == line) {
                retval = true;
            }

        } else if ((null != line) &&
                   (-1 != line.indexOf(PORTAL_DATA_TOKEN))) {

            retval = true;
        }

        return retval;
    }

    /**
     * Writes a complete block framed by the BEGIN/END marker lines that configureWebAppServer
     * later recognises, so the marker text must stay identical to the strings tested there. The
     * layout depends on ws, was and foundSection; with ws 1 and a was other than 1 or 4, only the
     * markers are written.
     */
    private void insertNDSPortalData(BufferedWriter bw, String installDir, String alias, String portalDirAlias, int ws, int was, boolean foundSection) throws IOException {

        char separator;
        char forwardSlash = '/';

        try {
            // The file service separator is the character replaced by '/' in the ws-not-1 paths;
            // if the service cannot be reached, '/' is used, which makes those replace calls
            // change nothing.
            separator = ((FileService)getService("fileService")).getSeparator().charAt(0); 
        } catch (ServiceException se) {
            logEvent(this,"wrn",se);
            logEvent(this,"wrn","Failed to resolve separators.  Using default.");
            separator = forwardSlash;
        }

        //insert begin block token
        bw.write("###################");
        bw.newLine();
        bw.write("# NOVELL PORTAL SERVICES BEGIN #");
        bw.newLine();
        bw.write("###################");
        bw.newLine();

        // The ws 1 layouts use installDir exactly as passed, without separator replacement.
        if (1 == ws) {

            // was 1 mounts to the ajp12 worker with Order allow,deny; the was 4 branch below is
            // identical apart from ajp13 and Order deny,allow.
            if (1 == was) {

                //insert alias and directory lines
                bw.write("#");
                bw.newLine();
                bw.write("# The following line makes apache aware of the location of the portal context");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                // Example: alias nps and installDir D:/web/portal give Alias /nps "D:/web/portal",
                // and the Directory line below names the same path.
                bw.write(new StringBuffer().append("Alias /").append(alias).append(" \"").append(installDir).append("\"").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir).append("\">").toString());
                bw.newLine();
                bw.write("	Options Indexes FollowSymLinks");
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	Order allow,deny");
                bw.newLine();
                bw.write("	Allow from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line mounts all JSP files and the /servlet/ uri to tomcat");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                // JkMount uses portalDirAlias, not alias, so the URL prefixes of Alias and the
                // mounts agree only when the two properties are equal.
                bw.write(new StringBuffer().append("JkMount /").append(portalDirAlias).append("/servlet/* ajp12").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("JkMount /").append(portalDirAlias).append("/*.jsp ajp12").toString());
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line prohibits users from directly accessing WEB-INF");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                // Each protected folder gets both a Location rule keyed by URL and a Directory
                // rule keyed by the file path.
                bw.write(new StringBuffer().append("<Location \"/").append(portalDirAlias).append("/WEB-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Location>");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# Use Directory too. On Windows, Location doesn't work unless case matches");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir).append("/WEB-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line prohibits users from directly accessing META-INF");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Location \"/").append(portalDirAlias).append("/META-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Location>");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# Use Directory too. On Windows, Location doesn't work unless case matches");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir).append("/META-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();

            } else if (4 == was) { 

                //insert alias and directory lines
                bw.write("#");
                bw.newLine();
                bw.write("# The following line makes apache aware of the location of the portal context");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("Alias /").append(alias).append(" \"").append(installDir).append("\"").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir).append("\">").toString());
                bw.newLine();
                bw.write("	Options Indexes FollowSymLinks");
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                // Deny-before-allow order here, unlike the allow,deny order in the was 1 branch;
                // with Allow from all and no Deny line, both orders admit every client.
                bw.write("	Order deny,allow");
		bw.newLine();
		bw.write("	Allow from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line mounts all JSP files and the /servlet/ uri to tomcat");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                // ajp13 is the worker name for was 4, against ajp12 for was 1.
                bw.write(new StringBuffer().append("JkMount /").append(portalDirAlias).append("/servlet/* ajp13").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("JkMount /").append(portalDirAlias).append("/*.jsp ajp13").toString());
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line prohibits users from directly accessing WEB-INF");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Location \"/").append(portalDirAlias).append("/WEB-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Location>");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# Use Directory too. On Windows, Location doesn't work unless case matches");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir).append("/WEB-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line prohibits users from directly accessing META-INF");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Location \"/").append(portalDirAlias).append("/META-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Location>");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# Use Directory too. On Windows, Location doesn't work unless case matches");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir).append("/META-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
            }

        } else {

            //insert alias and directory lines

            if (foundSection) {
                // mod_jserv layout, the only one that appends /portal. Example: installDir C:\nps
                // with a backslash separator and alias nps gives Alias /nps "C:/nps/portal".
                bw.write(new StringBuffer().append("Alias /").append(alias).append(" ").append("\"").append(installDir.replace(separator, forwardSlash)).append(forwardSlash).append("portal\"").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir.replace(separator, forwardSlash)).append(forwardSlash).append("portal\">").toString());
                bw.newLine();
                bw.write("	Options Indexes FollowSymLinks");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
                //insert mount
                bw.write(new StringBuffer().append("ApJServMount /").append(portalDirAlias).append(" /ROOT").toString());
                bw.newLine();

            } else {

                //We'd like to pre-populate directory entries with forward slashes
                //We use Apache's default OS independant separator. 
                installDir = installDir.replace('\\', forwardSlash); 

                // Backslashes were already replaced just above, so the later replace(separator,
                // '/') calls only matter when the separator is something other than a backslash.
                bw.write("#");
                bw.newLine();
                // The comment text names portalDirAlias, while the Alias directive below uses
                // alias.
                bw.write(new StringBuffer().append("# The following line makes apache aware of the location of the /").append(portalDirAlias).append(" context").toString());
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("Alias /").append(alias).append(" \"").append(installDir.replace(separator, forwardSlash)).append("\"").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir.replace(separator, forwardSlash)).append("\">").toString());
                bw.newLine();
                bw.write("	Options Indexes FollowSymLinks");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();

                //insert mount
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line mounts all JSP files and the /servlet/ uri to tomcat");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                // Same mount and deny rules as the ws 1, was 4 layout, but with forward-slash
                // paths.
                bw.write(new StringBuffer().append("JkMount /").append(portalDirAlias).append("/servlet/* ajp13").toString());
                bw.newLine();
                bw.write(new StringBuffer().append("JkMount /").append(portalDirAlias).append("/*.jsp ajp13").toString());
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line prohibits users from directly accessing WEB-INF");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Location \"/").append(portalDirAlias).append("/WEB-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Location>");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# Use Directory too. On Windows, Location doesn't work unless case matches");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir.replace(separator, forwardSlash)).append("/WEB-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# The following line prohibits users from directly accessing META-INF");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Location \"/").append(portalDirAlias).append("/META-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Location>");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write("# Use Directory too. On Windows, Location doesn't work unless case matches");
                bw.newLine();
                bw.write("#");
                bw.newLine();
                bw.write(new StringBuffer().append("<Directory \"").append(installDir.replace(separator, forwardSlash)).append("/META-INF/\">").toString());
                bw.newLine();
                bw.write("	AllowOverride None");
                bw.newLine();
                bw.write("	deny from all");
                bw.newLine();
                bw.write("</Directory>");
                bw.newLine();
            }
        }

        //insert end block token
        bw.write("###################");
        // The END line must match configureWebAppServer's startsWith test exactly, including the
        // three spaces before the final #.
        bw.newLine();
        bw.write("# NOVELL PORTAL SERVICES END   #");
        bw.newLine();
        bw.write("###################");
        bw.newLine();
    }


    /**
     * Creates or overwrites nwapps-nps.xml in the Tomcat conf directory with a single Context
     * whose path is /alias and whose docBase is installDir; fsAddress is used only for the UNC
     * conversion on Windows.
     */
    private void writeNPSXML(String fsAddress, String alias, String installDir)  {

        String location = TOMCAT_XML_PATH;

        // On other hosts the NetWare path is handed to File unchanged.
        if (JRVUtilities.isWindows()) {
             location = JRVUtilities.NetWaretoUNC(location,fsAddress);
        } 

        File f = new File(location, TOMCAT_XML_FILENAME);

        try {

            FileOutputStream stream = new FileOutputStream(f);
            Writer writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF8"));

            //<webapps>
            writer.write(new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").append("<webapps>").toString());

            //<!--  Setting special properties for nps context  -->
            writer.write("	<!--  Setting special properties for nps context  -->");

            //<Context path="/nps"
            writer.write(new StringBuffer().append("	<Context path=\"/").append(alias).append("\"").toString());

            //               docBase="c:\program files\novell\nps\portal"
            writer.write(new StringBuffer().append("		docBase=\"").append(installDir).append("\"").toString());

            //               debug="0"
            writer.write("		debug=\"0\"");

            //               reloadable="false" >
            writer.write("		reloadable=\"false\" >");

            //</Context>
            writer.write("	</Context>");

            //</webapps>
            writer.write("</webapps>");

            // No newlines are written, so the whole document ends up on one line, with tab
            // characters as the only separators between elements and attributes.
            writer.flush();
            writer.close();

        } catch (java.io.IOException ioe) {

            //Could not write .xml file
            logEvent(this,"err",ioe);
            // The target path is logged after the exception so that the failing location shows up
            // in the log.
            logEvent(this,"err", new StringBuffer().append("Couldn't write ").append(f.getAbsolutePath()).toString());
        }
    }

    /**
     * returns a string representing a summary of the action performed.  The text may be multiline, but should not be fully verbose.
     * @param phase int the phase
     * @return text to display
     */
    public String getSummary(int phase) {

        // Stays null, meaning no summary, unless the conditions below hold and phase is 1 or 2.
        String data = null; 

        try {

            ProductService service = (ProductService)getService("productService");

            // The OS value is read from WSType here, whereas execute reads OSType.
            int wsType = ((Integer)service.getProductBeanProperty("/product.xml",
                                                                  "ProductKeyProductAction_beanId",
                                                                  "WSType")).intValue();

            int wasType = ((Integer)service.getProductBeanProperty("/product.xml",
                                                                   "ProductKeyProductAction_beanId",
                                                                   "WASType")).intValue();

            String upgradeKeyFile = (String)service.getProductBeanProperty("/product.xml",
                                                                           "ProductKeyProductAction_beanId",
                                                                           "upgradeKeyFile");


            //We should add this section only if we integrate
            if ((_SystemPanel.GPV_SERVER_TYPE_APACHE == wsType) &&
                (_SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER != wasType) &&
                ( (null == upgradeKeyFile) || (0 >= upgradeKeyFile.length()))) {

                // Example: wsType 2, wasType 4, no upgradeKeyFile and phase 1 return the
                // pre-install text; wasType 0, a non-empty upgradeKeyFile, a wsType other than 2
                // or any other phase gives null.
                switch (phase) {
                    case 1:     
                        data = resourceBundle.getString(S_PREINSTALL_SUMMARY);
                        break;

                    case 2:     
                        data = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
                        break;
                }
            }

        } catch (Exception e) {
            // Errors, including a missing property that makes intValue throw, are logged and null
            // is returned.
            logEvent(this,"err",e);
        }

        return data;
    }

    /**
     * Registers with the builder this class, the bundle, the file service used by
     * insertNDSPortalData, the listed panel classes and JRVUtilities.
     */
    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            //self
            support.putClass(getClass().getName());
            // The base bundle's name is registered, not that of the locale variant actually found.
            support.putResourceBundles(resourceBundle.getBaseBundleName());

            support.putRequiredService("fileService");

            //uses WebServerApachePanel and any Panels it uses
	     support.putClass((webServerApachePanelClass == null ? (webServerApachePanelClass = classForName("com.novell.nps.install.panels.WebServerApachePanel")) : webServerApachePanelClass).getName());
            // Each Class field caches its lookup; a missing class raises NoClassDefFoundError, an
            // Error that the catch below does not handle.
            support.putClass((webServerPanelClass == null ? (webServerPanelClass = classForName("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName());
            support.putClass((systemPanelClass == null ? (systemPanelClass = classForName("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName());
            support.putClass((extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = classForName("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass).getName());

            //uses common JRVUtilities and any classes it uses
            support.putClass((jrvUtilitiesClass == null ? (jrvUtilitiesClass = classForName("com.novell.nps.install.common.JRVUtilities")) : jrvUtilitiesClass).getName());

        } catch (Exception e) {
            // Any other failure is logged, and the remaining registrations in the try are skipped.
            support.logEvent(this, "err",
                             "Unable to build " + this.getClass().getName());
        }
    } 


    /**
     * Wraps Class.forName so that callers, including the static initialiser of resourceBundle,
     * need not handle the checked ClassNotFoundException.
     */
    static Class classForName(String s) {
    	try {
    		return Class.forName(s);
    	} catch (ClassNotFoundException classnotfoundexception) {
    		throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    	}
    }

    /**
     * Caches for classForName results, null until first used; bundleClass is filled while
     * resourceBundle is initialised.
     */
    static Class webServerApachePanelClass;
    static Class webServerPanelClass;
    static Class systemPanelClass;
    static Class extendedDestinationPanelClass;
    static Class jrvUtilitiesClass;
    static Class bundleClass;
}
