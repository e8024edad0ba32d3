/*
 * When the wizard runs this action, it reads the chosen gadget packages from the PortalAppsPanel
 * bean, the LDAP credentials from the LDAP panel and the connection and web-server settings from
 * product.xml, then hands them all to processPortalApps. That method logs in to the directory
 * through a PortalConnection, normalizes the DNs, initializes ConfigManager and asks the
 * UnZipPortalApp held by the PortalAppAction bean to install the gadgets before logging out.
 * getSummary turns that same portal app's name into an HTML summary, and build registers the
 * classes, bundle, service and archives the action needs. The Class-holder fields are filled
 * lazily on first use through classForName.
 */
package com.novell.nps.install.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.install.panels.PortalAppsPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.serviceProviders.UnZipPortalApp;

import java.io.File;
import java.util.ResourceBundle;

public class PortalAppsAction extends WizardAction
{
    /**
     * Resource bundle key for the summary text that getSummary shows for configuration types 1 and
     * 11.
     */
    static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
    /**
     * Resource bundle key for the summary text that getSummary shows for configuration types 2 and
     * 12.
     */
    static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";

    public static final String BEAN_ID = "PortalAppsAction_beanId";

    private static final String DISPLAY_NAME = "Gadget Packages Action";
    private static final String SYS_PROPERTY_FILE_SEPARATOR = "file.separator";

    /**
     * Path relative to the install directory, built with the running JVM's file.separator, for
     * example "WEB-INF/classes" where the separator is "/"; execute adds it to the portal app's
     * extra paths.
     */
    protected static final String GADGET_CLASSES_DIR = "WEB-INF"
        + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "classes";

    /**
     * Relative lib directory; execute lists every entry in it and adds each one as an extra path.
     */
    protected static final String WEBAPP_JARS_DIR = "WEB-INF"
        + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "lib";

    /**
     * Loads the bundle by the bundle class's name, caching that Class in bundleClass so it is
     * looked up only once; build repeats this null-check-then-assign pattern for each panel class.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle((PortalAppsAction.bundleClass == null ? (PortalAppsAction.bundleClass = classForName("com.novell.nps.install.actions.PortalAppsActionBundle")) : PortalAppsAction.bundleClass).getName());
    /**
     * Cached Class objects, null until build first resolves them through classForName.
     */
    static Class portalAppsPanelClass;
    static Class ldapPanelClass;
    static Class extendedDestinationPanelClass;
    static Class portalConfigObjectPanelClass;
    static Class webServerPanelClass;
    static Class systemPanelClass;
    static Class webServerApachePanelClass;
    static Class webServerIISPanelClass;
    static Class webServerNovonyxPanelClass;
    static Class bundleClass;

    public PortalAppsAction() 
    {
        // set a user-visible name for the wizard action
        setDisplayName(DISPLAY_NAME);
    }

    public void execute(WizardBeanEvent event) 
    {
        getState().setStatusDescription(resourceBundle.getString("PortalAppsAction_description"));

        // the user-selected gadget packages
        String[][] gadgets = null;

        // get the user's selection of Portal gadgets
        PortalAppsPanel panel_Portal = (PortalAppsPanel)getWizardTree().getBean("PortalAppsPanel_beanId");
        // If the panel bean is absent, gadgets stays null and the whole install step is skipped.
        if (null != panel_Portal)
        {
            gadgets = panel_Portal.getPortalAppGadgets();
        }

        if (null != gadgets)
        {
            // The same PortalAppAction bean is read by getSummary, so both report and install the
            // same UnZipPortalApp.
            PortalAppAction action_PortalApps = (PortalAppAction)getWizardTree().getBean("PortalAppAction_beanId");
            UnZipPortalApp portalApp = action_PortalApps.getPortalApp();

            // get the LDAP panel properties
            String userDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
            String password = resolveString("$W(LDAPPanel_beanId.adminPassword)");

            try 
            {
                // productService the API for interacting with product.xml
                ProductService psvc = (ProductService)getService("productService");

                String instDir = ProductKeyProductAction.getInstallDirectory(psvc);

                // get the LDAP host and port from the product.xml file
                String host = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory" );
                String port = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort" );
                // A missing or non-Boolean property throws here, which the catch below logs before
                // skipping the install.
                boolean enableSSL = ((Boolean) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "InstallSSL" )).booleanValue();

                // get the Web Server host and port
                String wsPort = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WSPort");
                String pcodn = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "PCODN");
                String wsAddr = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
                String publishAlias = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "publishAlias");
                String publishURL = wsAddr + ":" + wsPort + "/" + publishAlias;
                String upgradeKeyFile = (String) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile");
                // Evaluation mode is chosen when no upgrade key file is set, whether the property
                // is null or an empty string.
                boolean isEvalMode = (upgradeKeyFile == null || 0 >= upgradeKeyFile.length() ? true : false);
                Integer oType = (Integer) psvc.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "OSType");
                int ostype = oType.intValue();

                // install the Portal apps
                portalApp.addAdditionalPaths(instDir + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + GADGET_CLASSES_DIR);

                File lib = new File(instDir + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + WEBAPP_JARS_DIR);
                // Every entry in the lib directory, not only jars, is added by its absolute path;
                // nothing is added if the directory is missing.
                if (lib.exists() && lib.isDirectory()) {
                    String[] children = lib.list();
                    for (int i = 0; i < children.length; i++) {
                        portalApp.addAdditionalPaths(lib.getAbsolutePath() + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + children[i]);
                    }
                }

                // The LDAP address is passed as host and port joined by a colon, for example
                // "ldap1" and "389" give "ldap1:389".
                processPortalApps(gadgets, portalApp, wsAddr, instDir, publishURL, userDN, host + ":" + port, password, pcodn, enableSSL, isEvalMode, ostype);
            }
            catch (Exception e) {
                // Any failure while reading services or properties is logged as an error, and no
                // gadgets are installed.
                logEvent(this, "err", e);
            }
        }
    }

    
    /**
     * Logs in first, because normalization, ConfigManager initialization and the install all use
     * the open connection; login, logout and other failures are each logged as errors rather than
     * thrown.
     */
    private void processPortalApps(String[][] gadgets, UnZipPortalApp portalApp, String wsAddr, String instDir, String publishURL, String userDN, String ldapAddr, String password, String pcodn, boolean enableSSL, boolean isEvalMode, int ostype)
    {
        try
        {
            PortalConnection pc = new PortalConnection(ldapAddr, userDN, password, enableSSL);
            pc.login();

            // normalize dn's
            try 
            {
                // The normalized forms replace the parameters for every later call; if
                // normalization fails, the original strings are used and only a warning is logged.
                userDN = pc.normalizeObjectDN(userDN);
                pcodn = pc.normalizeObjectDN(pcodn);
            }
            catch (Exception e)
            {
                logEvent(this, "wrn", e);
                logEvent(this, "wrn", "Error normalizing DNs");
            }

            String separator = null;

            try 
            {
                // The separator comes from the installer's file service; if that service cannot be
                // obtained, "/" is used instead.
                FileService fileService = (FileService)getService( "fileService" );
                separator = fileService.getSeparator();
            }
            catch (ServiceException e) 
            {
                separator = "/";
                logEvent(this, "wrn", e);
                logEvent(this, "wrn", "Failed to resolve separator.  Using default.");
            }

            try 
            {
                // ConfigManager is initialized with the connection and configuration object DN
                // before installPortalApp runs; if it fails, the error is logged and the install
                // is skipped.
                ConfigManager.installInit(pc, pcodn);
            }
            catch (Exception e) { 
                logEvent(this, "err", e);
                logEvent(this, "err", "Error initializing configuration");
                pc.logout();
                return;
            }

            // Logout runs whether the install returns normally or throws; an exception from the
            // install then goes to the catches below.
            try
            {
                portalApp.installPortalApp(pc, wsAddr, publishURL, pcodn, instDir, gadgets, isEvalMode, ostype); 
            }
            finally
            {
                pc.logout();
            }
        }
        catch (LoginException loginException)
        {
            // Reached when login fails, so nothing is installed.
            logEvent(this, "err", loginException);
            logEvent(this, "err", "Error logging into Directory");
        }
        catch (LogoutException logoutException)
        {
            logEvent(this, "err", logoutException);
            logEvent(this, "err", "Error logging out of Directory");
        }
        catch (Exception ex)
        {
            logEvent(this, "err", ex);
            logEvent(this, "err", "Some other error");
        }
    }

    public String getSummary(int configurationType) 
    {
        // Stays empty when the portal app's name cannot be found, so the wizard then shows no
        // summary for this action.
        String summary = "";

        PortalAppAction action = null;
        UnZipPortalApp portalApp = null;
        String portalAppName = null; 

        try 
        {
            // Any Throwable here, such as a missing bean or a null portal app, leaves
            // portalAppName null.
            action = (PortalAppAction)getWizardTree().getBean("PortalAppAction_beanId");
            portalApp = action.getPortalApp();
            portalAppName = portalApp.getName(); 
        }
        catch(Throwable t) {
        }

        if (null != portalAppName)
        {
            // get the summary string
            switch(configurationType) 
            {
            // Types 1 and 11 choose the pre-install header and 2 and 12 the post-install one; any
            // other type leaves the header empty but still appends the list.
            case 1 : 
            case 11 : 
                summary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
                break;
            case 2 : 
            case 12 : 
                summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
                break;
            }

            // add the chosen archive(s)
            summary += "<ul>";

            // For a portal app named "Gadgets", "<ul><li>Gadgets</li></ul>" is appended after the
            // header.
            summary += "<li>" + portalAppName + "</li>";

            summary += "</ul>";
        }

        return summary;
    } 

    public void build(WizardBuilderSupport support) 
    {
        // let the super class do some work
        super.build(support);

        try
        {
            // Registers this action's class so that it is packaged with the installer.
            support.putClass(getClass().getName());
            support.putResourceBundles(resourceBundle.getBaseBundleName());
            // The file service is declared required because processPortalApps asks for it at run
            // time.
            support.putRequiredService("fileService");

            // Each panel class is resolved once and cached in its static field; a missing class
            // makes classForName throw NoClassDefFoundError, which is an Error, so the catch below
            // does not handle it.
            support.putClass((portalAppsPanelClass == null ? (portalAppsPanelClass = classForName("com.novell.nps.install.panels.PortalAppsPanel")) : portalAppsPanelClass).getName());
            support.putClass((ldapPanelClass == null ? (ldapPanelClass = classForName("com.novell.nps.install.panels.LDAPPanel")) : ldapPanelClass).getName());
            support.putClass((extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = classForName("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass).getName());
            support.putClass((portalConfigObjectPanelClass == null ? (portalConfigObjectPanelClass = classForName("com.novell.nps.install.panels.PortalConfigObjectPanel")) : portalConfigObjectPanelClass).getName());
            support.putClass((webServerPanelClass == null ? (webServerPanelClass = classForName("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName());

            support.putClass((systemPanelClass == null ? (systemPanelClass = classForName("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName());
            support.putClass((webServerApachePanelClass == null ? (webServerApachePanelClass = classForName("com.novell.nps.install.panels.WebServerApachePanel")) : webServerApachePanelClass).getName());
            support.putClass((webServerIISPanelClass == null ? (webServerIISPanelClass = classForName("com.novell.nps.install.panels.WebServerIISPanel")) : webServerIISPanelClass).getName());
            support.putClass((webServerNovonyxPanelClass == null ? (webServerNovonyxPanelClass = classForName("com.novell.nps.install.panels.WebServerNovonyxPanel")) : webServerNovonyxPanelClass).getName());
            // AllArchiveFilter includes each named archive in full.
            support.putArchive("nps.jar" , new AllArchiveFilter());
            support.putArchive("collections.jar" , new AllArchiveFilter());
            support.putArchive("nxsl.jar" , new AllArchiveFilter());
            support.putArchive("servlet.jar" , new AllArchiveFilter());
            support.putArchive("xp.jar" , new AllArchiveFilter());
            support.putArchive("jsse.jar", new AllArchiveFilter());
            support.putArchive("ldapbp.jar", new AllArchiveFilter());
            support.putArchive("novbp.jar" , new AllArchiveFilter());
            support.putArchive("soap.jar" , new AllArchiveFilter());
            support.putArchive("xerces.jar" , new AllArchiveFilter());
        }
        catch(Exception ex) {
            // A build failure is logged and not rethrown, so the build goes on without the rest of
            // this action's resources.
            support.logEvent(this, "err", "Unable to build "+getClass().getName());
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so that
     * callers can use the lookup inside field initializers and expressions without a try block.
     */
    static Class classForName(String className)
    {
        try 
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException cnfe) 
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
