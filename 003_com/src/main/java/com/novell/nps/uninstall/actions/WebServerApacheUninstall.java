/*
 * During uninstall, rewrites the Apache configuration file named in the product bean and prefixes
 * "#" to each line of the portal block between the BEGIN and END marker lines. execute reads its
 * settings from the ProductKeyProductAction bean in /product.xml and hands the file name to
 * configureWebAppServer. That method loads the whole file into memory and then truncates and
 * rewrites it. getSummary returns text only for an Apache setup with an application server and no
 * product key file.
 */
package com.novell.nps.uninstall.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.install.panels._SystemPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

/**
 * WebServerApacheUninstall comments out the Novell Portal Services block
 * of the Apache Web Server configuration file during uninstall.
 */

public class WebServerApacheUninstall extends WizardAction {
    /**
     * These are keys into resourceBundle, so every WebServerApacheUninstallBundle locale must
     * define them under exactly these names.
     */
    static final String S_PREUNINSTALL_SUMMARY = "S_PREUNINSTALL_SUMMARY";
    static final String S_POSTUNINSTALL_SUMMARY = "S_POSTUNINSTALL_SUMMARY";
    public static final String BEAN_ID = "WebServerApacheUninstall_beanId";
    private static final String DISPLAY_NAME =
            "Web Server Apache Action";
    private static final String PORTAL_DATA_TOKEN = "</IfModule>";
    private static final String PORTAL_SECTION_TOKEN = "<IfModule mod_jserv.c>";
    private static final String JK_AUTO_FILENAME = "mod_jk.conf-auto";
    /**
     * read() returns -1 at end of stream, and casting -1 to char gives 0xffff; a real byte casts
     * to 0..255, so only end of stream matches this value.
     */
    private static final char EOF = (char)0xffff; //-1 EOF

    /**
     * The bundle is loaded once, at class initialisation, for the default locale; if it cannot be
     * found, initialising the class fails.
     */
    static ResourceBundle resourceBundle =
            ResourceBundle.getBundle("com.novell.nps.uninstall.actions.WebServerApacheUninstallBundle");

/** Constructor. */

    public WebServerApacheUninstall() {
        setDisplayName(DISPLAY_NAME);
    }

    /**
     * Any exception, such as a missing bean property or a failed cast, is logged and swallowed, so
     * the wizard carries on.
     */
    public void execute(WizardBeanEvent evt) {
        // setup the status of the product action
        getState().setStatusDescription(
            resourceBundle.getString("WebServerApacheUninstall_description"));
        try {
            ProductService productService = (ProductService) getService("productService");
            String configFile = (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "configFile");

            // A file name ending in mod_jk.conf-auto is skipped entirely, while any other name,
            // for example httpd.conf, is rewritten; a null configFile throws here and is caught
            // below.
            if ( !configFile.endsWith(JK_AUTO_FILENAME) ){

                // configuration file where output is saved
                String webServerConfigFileName = configFile;

                // Get the IP address
                String ipAddress = (String)productService.getProductBeanProperty(
                     "/product.xml",
                     "ProductKeyProductAction_beanId",
                     "WSAddress");

                // Get the OS type
                int osType = ( (Integer)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "OSType")).intValue();

                // Get the directory
                String portalDirectory = (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "PortalDirectory");

                String publishAlias = (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "publishAlias");


                this.configureWebAppServer( ipAddress,
                            ProductKeyProductAction.getInstallDirectory(productService, osType),
                            webServerConfigFileName,
                            publishAlias,
                            osType,
                            portalDirectory);
            }
        }
        catch (Exception e) {
            logEvent(this, "err", e);
        }

    }

    /**
     * The file is copied into memory first because new FileWriter(file) truncates it, so
     * afterwards the in-memory bytes are the only copy of the original lines; if the file cannot
     * be opened, the error is logged and nothing is written.
     */
    private void configureWebAppServer(String ipAddress, String installDirectory,
                                       String webServerConfigFileName, String publishAlias,
                                       int osType,String portalDirectory){
        ByteArrayOutputStream configuredFileOut = new ByteArrayOutputStream();
        File file = new File(webServerConfigFileName);
        FileInputStream in;
        boolean blockOfSectionKey = false;
        char c;
        String line;
        try {
            in = new FileInputStream(file);
            while ((c = (char) in.read()) != EOF) //-1 EOF
                {
                    configuredFileOut.write(c);
                }
                in.close();

                // Now that we have the contents, close the file, close the stream and reopen
                // with the buffered machinery.
                ByteArrayInputStream configuredFile =
                    new ByteArrayInputStream(configuredFileOut.toByteArray());

                try { configuredFileOut.close(); } catch (IOException io) { logEvent(this, "wrn", io); }

                // Decoding here and FileWriter both use the platform default charset, and readLine
                // strips terminators, so every rewritten line ends with the platform separator
                // from newLine().
                InputStreamReader configuredFileIn = new InputStreamReader(configuredFile);
                BufferedReader configuredFileReader = new BufferedReader(configuredFileIn);
                FileWriter configuredFileWriter = new FileWriter(file);
                BufferedWriter configuredFileBuf = new BufferedWriter(configuredFileWriter);

                line = configuredFileReader.readLine();
                while(null != line){

                        // The flag is set before the prefix test, so the BEGIN line is commented
                        // out too, while the END line clears it first and is written unchanged;
                        // for example, BEGIN, "LoadModule x", END becomes "## NOVELL PORTAL
                        // SERVICES BEGIN #", "#LoadModule x" and the unchanged END line.
                        if ( line.startsWith("# NOVELL PORTAL SERVICES BEGIN #")) {
                                blockOfSectionKey = true;
                        }
                        else if ( line.startsWith("# NOVELL PORTAL SERVICES END   #")) {
                                blockOfSectionKey = false;
                        }

                        // Matching needs the exact marker text, including the three spaces after
                        // END, and without an END line every later line is prefixed; after one run
                        // the BEGIN line starts with "##" and no longer matches, so running again
                        // leaves the file unchanged.
                        if (blockOfSectionKey == true)
                                line = "#" + line;

                        configuredFileBuf.write(line);
                        configuredFileBuf.newLine();


                    line = configuredFileReader.readLine();
                }
                configuredFileBuf.flush();
                configuredFileBuf.close();
        }
        catch(FileNotFoundException e){
            logEvent(this, "err", e);
        }
        catch(IOException e){
            logEvent(this, "err", e);
        }



    }

    /**
     * Provides a summary...
     * @param status summary status code
     * @return the String created by this method
     * @see WizardAction#getSummary
     */
    public String getSummary(int status) {
        int wsType;
        int wasType;
        String prodLicFile;
        String summary = null;

        // The result is null unless WSType is 2, WASType is non-zero and productKeyFile is null or
        // of zero length; for example WSType 2 and WASType 1 with no key file give the preview
        // text for status 3, the summary text for status 4, and null for any other status.
        try {
            ProductService productService = (ProductService) getService("productService");
            wsType = ( (Integer)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "WSType")).intValue();
            wasType = ( (Integer)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "WASType")).intValue();
            prodLicFile = (String)productService.getProductBeanProperty(
                    "/product.xml",
                    "ProductKeyProductAction_beanId",
                    "productKeyFile");

            // Apache web server, some web application server, no product key file
            if ( (wsType == _SystemPanel.GPV_SERVER_TYPE_APACHE)
                    && ( wasType != _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER )
                    && ( null == prodLicFile || 0 >= prodLicFile.length())) {
                switch (status) {
                    case 3:  // TRANSACTION PREVIEW PANEL
                        summary = resourceBundle.getString(S_PREUNINSTALL_SUMMARY);
                        break;
                    case 4: // TRANSACTION SUMMARY PANEL
                        summary = resourceBundle.getString(S_POSTUNINSTALL_SUMMARY);
                        break;
                }
            }
        }
        catch (Exception e) {
            // A lookup or cast failure is logged and yields null, the same as when no summary
            // applies.
            logEvent(this, "err", e);
        }
        return summary;
    }

/** Support building.
    @param support describes the environment where this action lives
*/
    public void build(WizardBuilderSupport support) {
        super.build(support);

        try {
            // The base bundle is registered, not the locale-specific subclass that getBundle picked on
            // the build machine, for example WebServerApacheUninstallBundle_de under a German locale.
            support.putClass(this.getClass().getName());
            support.putResourceBundles(resourceBundle.getBaseBundleName());
            support.putRequiredService("fileService");
            support.putClass(com.novell.nps.install.panels.WebServerApachePanel.class.getName());
            support.putClass(com.novell.nps.install.panels.WebServerPanel.class.getName());
            support.putClass(com.novell.nps.install.panels._SystemPanel.class.getName());
            support.putClass(com.novell.nps.install.panels.ExtendedDestinationPanel.class.getName());
        } catch ( Exception e ) {
            // The failure is only logged, and the build continues without the registrations that
            // remain.
            support.logEvent(this, "err", "Unable to build " + this.getClass().getName() );
        }
    }
}
