/*
 * Runs as an installer wizard step that logs into the LDAP directory with the administrator
 * credentials, may create a one-column portal administration page holding the admin gadget, and
 * then grants the administrator access to the portal configuration object. execute gathers
 * connection settings from the product bean and values from other wizard beans, normalizes DNs
 * over the open connection and hands page creation to addAdminPage. The status from the portal
 * configuration object panel steers both execute and getSummary, and status 2 skips the page and
 * the summary. Failures are logged, not thrown, so the wizard continues.
 */
package com.novell.nps.install.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.install.panels.GadgetsPanel;
import com.novell.nps.install.panels.PortalConfigObjectPanel;

import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This is a wizard action that creates a Portal Administration
 * Scheme and adds the administrator as the Portal Object Administrator.
 *
 */
public class AdminUserAction extends WizardAction {
    
    // Resource keys
    static final String S_PREINSTALL_SUMMARY         = "S_PREINSTALL_SUMMARY";
    /**
     * Each of these keys has to exist in the base bundle or in the chosen locale variant, or
     * getString throws MissingResourceException.
     */
    static final String S_POSTINSTALL_SUMMARY        = "S_POSTINSTALL_SUMMARY";
    // Portal Admin Gadget Scheme Name
    static final String S_ADMIN_SCHEME_NAME          = "S_ADMIN_SCHEME_NAME";
    // Portal Admin Gadget Assignment Name
    static final String S_ADMIN_GADGET_ASSIGNMENT_NAME= "S_ADMIN_GADGET_ASSIGNMENT_NAME";

    // The display name of this wizard bean
    private static final String DISPLAY_NAME         = "Admin User Action";
    // the DN for the administration page
    protected static final String DEFAULT_ADMIN_PAGE_DN = "[*Admin Page*]"; 
    // End of file
    private static final char EOF                    = (char) -1;

    /**
     * AdminUserAction constructor.
     */ 
    public AdminUserAction() {
            setDisplayName( DISPLAY_NAME );
    }

    /**
     * Execute the action. Logs into the directory with the administrator
     * credentials, creates the administration page when needed and adds
     * the administrator as the portal object administrator.
     * 
     * @param event the event that caused this bean to execute
     */
    public void execute(WizardBeanEvent event) {
        // This lookup sits outside the try block, so a key missing from the bundle throws
        // MissingResourceException out of execute instead of being logged.
        getState().setStatusDescription(resourceBundle.getString("AdminUserAction_description"));

        //--- Get administrator name and password ---
        String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
        // Both values come from the bean with id LDAPPanel_beanId through the wizard's $W property
        // resolution, and the connection below logs in with them.
        String password = resolveString("$W(LDAPPanel_beanId.adminPassword)");

        // get pco status
        int pcoStatus =  ((PortalConfigObjectPanel)
                getWizardTree().getBean("PortalConfigObjectPanel_beanId")).getPCOStatus();

        PortalConnection openConnection = null;
        // From here on every failure is caught and logged by exception type and execute returns
        // normally; the bean lookups above are not guarded.
        try {
            ProductService productService = (ProductService) getService("productService");
            String directoryName = (String) productService.getProductBeanProperty("/product.xml",
                                "ProductKeyProductAction_beanId", "LDAPDirectory");
            String directoryPort = (String) productService.getProductBeanProperty("/product.xml",
                                "ProductKeyProductAction_beanId", "LDAPInstallPort");
            // If InstallSSL comes back null, booleanValue throws NullPointerException, which only
            // the final generic catch logs.
            boolean useSSL = ((Boolean) productService.getProductBeanProperty("/product.xml",
                                "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
            String pcoDN = (String) productService.getProductBeanProperty("/product.xml",
                                "ProductKeyProductAction_beanId", "PCODN");
            // The server address is built as name:port, so a directory named dir with port 636
            // gives dir:636; useSSL is passed along unchanged.
            PortalConnection portalConnection = new PortalConnection(directoryName + ":" + directoryPort,
                                                                      adminDN, password, useSSL);
            // Login has to succeed before the normalization and directory writes below; a
            // LoginException jumps straight to its catch, so neither the page nor admin access is
            // set up.
            portalConnection.login();
            openConnection = portalConnection;
            // normalize names
            try {
                // A normalization failure is only logged as a warning, and the DNs as read above
                // stay in use for the rest of the method.
                adminDN = portalConnection.normalizeObjectDN(adminDN);
                pcoDN = portalConnection.normalizeObjectDN(pcoDN);
            } catch (Exception e) {
                logEvent(this, "wrn", e);
                logEvent(this, "wrn", "Error normalizing DNs"); 
            } 
            // no admin page when pco status is 2
            if(2 != pcoStatus) {
                // Reached only for status values other than 2; the gadget DN and the page context
                // come from the GadgetsAction and GadgetsPanel beans of this wizard tree.
                GadgetsAction gAction =
                    (GadgetsAction) getWizardTree().getBean("GadgetsAction_beanId");
                String adminGadgetDN = gAction.getAdminGadgetDN();
                String adminPageContext =
                    ((GadgetsPanel) getWizardTree().getBean("GadgetsPanel_beanId")).getContext();
                
                try {
                    // As with the admin DN, a failure here leaves the gadget DN exactly as
                    // GadgetsAction returned it.
                    adminGadgetDN = portalConnection.normalizeObjectDN(adminGadgetDN);
                } catch (Exception e) {
                    logEvent(this, "wrn", e);
                    logEvent(this, "wrn", "Error normalizing DNs"); 
                } 
                //set the guid for later
                try {
                    // Any exception from storing the admin GUID is logged as a warning,
                    // and execution continues.
                    portalConnection.setObjectGUID(adminDN);
                } catch (Exception e) {
                    logEvent(this, "wrn", e);
                    logEvent(this, "wrn", "Error storing admin GUID");
                }
                // create admin page only if a web access directory is set or pco status is 0
                String installType = "";
                // isFullInstall turns true only when the webAccessDirectory property is non-null
                // with at least one character; a failed read leaves it false.
                boolean isFullInstall = false;
                try {
                    installType = (String) productService.getProductBeanProperty("/product.xml",
                            "ProductKeyProductAction_beanId", "webAccessDirectory");
                    if( null != installType && 0 < installType.length()) {
                        isFullInstall = true;
                    }    
                }catch(Exception e){
                }
                // For example, status 0 always creates the page, while status 1 creates it only
                // when a web access directory is set.
                if(isFullInstall  || 0 == pcoStatus )  {
                    addAdminPage(portalConnection, adminDN, pcoDN, adminPageContext, adminGadgetDN);
                }
            }
            // add the admin as the portal object administrator
            PCO.addAdminAccess(portalConnection, pcoDN, adminDN);
            // Logout follows addAdminAccess, which runs for every status including 2; after an
            // exception anywhere above, the finally block logs out instead.
            openConnection = null;
            portalConnection.logout();

        } catch (LoginException le) {
            // The catches run from the three portal exception types to the generic Exception, and
            // that last one logs only the exception itself.
            logEvent(this, "err", le);
            logEvent(this, "err", "Error logging into Directory");
        } catch (LogoutException le) {
            logEvent(this, "err", le);
            logEvent(this, "err", "Error logging out of Directory");
        } catch (PortalDirectoryException pde) {
            logEvent(this, "err", pde);
            logEvent(this, "err", "Error writing scheme to admin");
        }catch (Exception ex) {
            logEvent(this, "err", ex);
        } finally {
            if (openConnection != null) {
                try {
                    openConnection.logout();
                } catch (Exception e) {
                    logEvent(this, "err", e);
                    logEvent(this, "err", "Error logging out of Directory");
                }
            }
        }       
    }
    
    /**
     * Creates the administration page only when no page in the portal's scheme list has an FDN
     * starting with cn=[*Admin Page*], so a page found by that prefix is left as is. Any exception
     * is logged here and not rethrown, so execute still goes on to grant admin access.
     */
    public void addAdminPage(PortalConnection portalConnection, String adminDN, String pcoDN, String adminPageContext, String adminGadgetDN) {
        try {
            // create a page and add the gadget
            PCO pco = new PCO(portalConnection, pcoDN);
            pco.readPortalSchemes(portalConnection);
            Object[] schemes = pco.getPageList().toArray();
            boolean isPageNew = true;
            // The loop never breaks early; one match is enough to clear isPageNew, and entries
            // that are not PageConfig are ignored.
            for (int i = 0; i < schemes.length; i++) {
                if (schemes[i] instanceof PageConfig) {
                    // The literal is cn= followed by DEFAULT_ADMIN_PAGE_DN, so changing that
                    // constant without this string would stop an existing page from being found.
                    if((((PageConfig)schemes[i]).getFDN()).startsWith("cn=[*Admin Page*]")) {
                        isPageNew = false;
                    }
                }      
            }
            // no admin page yet: create one and assign the user to it
            if(isPageNew) {
                // The scheme gets a fresh ID from ConfigManager and is tied to the portal by the
                // PCO's GUID; its Name setting is localized, so the stored name depends on the
                // installer's locale.
                Scheme adminScheme = new Scheme();
                adminScheme.setSchemeType( 1);
                adminScheme.setSchemeID(ConfigManager.getGUIDAsInt());
                adminScheme.setPortalID(pco.getGUID());
                ConfigSettings settings = new ConfigSettings();
                settings.setSetting("Name", resourceBundle.getString(S_ADMIN_SCHEME_NAME));
                // The 1 Column scheme setting pairs with the gadget's Column 1 placement below.
                settings.setSetting("Scheme Type", "1 Column");
                settings.setIntSetting("Scheme Priority", 0);
                adminScheme.setSettings(settings);
                // create gadget assignments
                Vector gadgets = new Vector();
                // A single assignment places the admin gadget, under its own fresh ID, in the Body
                // of Column 1 at priority 1 with no frame.
                GadgetAssignment adminGadget = new GadgetAssignment();
                adminGadget.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
                adminGadget.setScheme(adminScheme);
                adminGadget.setAssignmentName(resourceBundle.getString(S_ADMIN_GADGET_ASSIGNMENT_NAME));
                adminGadget.setColumn("Column 1");              
                adminGadget.setLocation("Body");
                adminGadget.setIntPriority(1);
                adminGadget.setHasFrame(false);     
                adminGadget.setGadgetClass("com.novell.nps.gadgets.admin.AdminGadget");
                adminGadget.setGadgetDN(adminGadgetDN);
                // The gadget ID is read from the directory for adminGadgetDN over the open
                // connection, using the normalized DN when normalization succeeded.
                adminGadget.setGadgetID(portalConnection.getObjectGUID(adminGadgetDN));
                gadgets.add(adminGadget);
                adminScheme.setGadgetAssignments(gadgets);
                // create page
                PageConfig adminPage = new PageConfig();
                // getUniqueDN gets the default page name and the context chosen in GadgetsPanel,
                // and its result becomes both the new object's DN and the scheme's FDN.
                String uniqueDN = portalConnection.getUniqueDN(DEFAULT_ADMIN_PAGE_DN, adminPageContext);
                // The page object is created first because the scheme's object ID below is taken
                // from the new page's GUID, and writeScheme comes last, once the scheme is
                // complete.
                adminPage.createObject(portalConnection, uniqueDN, pcoDN);
                adminScheme.setFDN(uniqueDN);
                adminScheme.setObjectID(adminPage.getGUID());
                adminPage.setScheme(adminScheme);
                adminPage.writeScheme(portalConnection);
                // assign user
                AdminAPI.assignObject(portalConnection, adminDN, adminPage.getGUID());
            }
        } catch (Exception ex) {
            logEvent(this, "err", ex);
            logEvent(this, "err", "Error creating Admininstration Page.");
        } 
    }

    //---------------------------- summary ------------------------------ 
    public String getSummary(int stage) {
        // Stage 1 returns the preinstall text and stage 2 the postinstall text; any other stage,
        // for example 3, falls through the switch and returns null.
        String summary = null;
        // get pco status
        int pcoStatus =  ((PortalConfigObjectPanel)
            getWizardTree().getBean("PortalConfigObjectPanel_beanId")).getPCOStatus();
        // no summary when pco status is 2
        if(2 == pcoStatus)
        {
            // Status 2 is the same case in which execute skips the admin page, so no summary is
            // shown at any stage.
            return null;
        }
        switch (stage) {
        case 1 :
                summary = resourceBundle.getString( S_PREINSTALL_SUMMARY );
                break;
        case 2 :
                summary = resourceBundle.getString( S_POSTINSTALL_SUMMARY);
                break;
        }
        return( summary );
    }

    // 
    // Build stuff
    //
    public void build(WizardBuilderSupport support) {
        // Registers what the built wizard carries: this class, the loaded resource bundle, the
        // bean classes that execute casts to or looks up, and the listed jar archives.
        super.build( support );
        try {
            support.putClass( this.getClass().getName() );
            // Needed classes, archives and resources
            support.putResourceBundles( resourceBundle.getBaseBundleName() );
            // Each Class field is filled on first use and reused afterwards; loadClass throws
            // NoClassDefFoundError, an Error that the catch below does not handle.
            support.putClass( (ldapPanelClass == null ? ldapPanelClass=loadClass("com.novell.nps.install.panels.LDAPPanel") : ldapPanelClass).getName() );
            support.putClass( (portalConfigObjectPanelClass == null ? portalConfigObjectPanelClass=loadClass("com.novell.nps.install.panels.PortalConfigObjectPanel") : portalConfigObjectPanelClass).getName() );
            support.putClass( (gadgetsPanelClass == null ? gadgetsPanelClass=loadClass("com.novell.nps.install.panels.GadgetsPanel") : gadgetsPanelClass).getName() );
            support.putClass( (gadgetsActionClass == null ? gadgetsActionClass=loadClass("com.novell.nps.install.actions.GadgetsAction") : gadgetsActionClass).getName() );
            support.putClass((portalConfigObjectActionClass == null ? portalConfigObjectActionClass=loadClass("com.novell.nps.install.actions.PortalConfigObjectAction") : portalConfigObjectActionClass).getName());
            // AllArchiveFilter takes every entry of each archive.
            support.putArchive("nps.jar", new AllArchiveFilter());
            support.putArchive("collections.jar", new AllArchiveFilter());
            support.putArchive("nxsl.jar", new AllArchiveFilter());
            support.putArchive("servlet.jar", new AllArchiveFilter());
            support.putArchive("xp.jar", new AllArchiveFilter());
            support.putArchive("jsse.jar", new AllArchiveFilter());
            support.putArchive("ldapbp.jar", new AllArchiveFilter());
            support.putArchive("novbp.jar", new AllArchiveFilter());
            support.putArchive("soap.jar", new AllArchiveFilter());
            support.putArchive("xerces.jar", new AllArchiveFilter());

        } catch( Exception e ) {
            // Only an Exception lands here; the build logs it and goes on.
            support.logEvent( this, "err", "Unable to build " + this.getClass()
                .getName() );
        }
    }

//--------------------------- Member variables ----------------------
    static ResourceBundle resourceBundle =
        ResourceBundle.getBundle( (AdminUserAction.adminUserActionBundleClass == null ? AdminUserAction.adminUserActionBundleClass=loadClass("com.novell.nps.install.actions.AdminUserActionBundle") : AdminUserAction.adminUserActionBundleClass).getName() );
    /**
     * The resourceBundle above is created when the class initializes, so a missing
     * AdminUserActionBundle makes class initialization fail; these Class fields start null and are
     * filled lazily by the ternaries in build.
     */
    static Class ldapPanelClass;
    static Class portalConfigObjectPanelClass;
    static Class gadgetsPanelClass;
    static Class gadgetsActionClass;
    static Class portalConfigObjectActionClass;
    /**
     * Used only by the resourceBundle initializer above.
     */
    static Class adminUserActionBundleClass;

//-----------------------------Methods-------------------------------------
    // Needed by build methods
    static Class loadClass(String className) {
        // Class.forName resolves through the caller's class loader, and a ClassNotFoundException
        // is rethrown as NoClassDefFoundError carrying the same message.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Follows the same _beanId naming as the ids passed to getBean in execute.
     */
    public static final String BEAN_ID = "AdminUserAction_beanId";
}
