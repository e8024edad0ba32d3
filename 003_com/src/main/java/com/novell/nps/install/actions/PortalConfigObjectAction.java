/*
 * Runs as an installer wizard step that puts the portal configuration object (PCO) into the LDAP
 * directory, either by upgrading an existing one or by creating a new one. execute gathers the
 * settings from the LDAP panel and the product bean, logs in, and hands everything to processPCO.
 * processPCO treats a successful GUID lookup as proof that the object exists. When it exists,
 * processPCO runs the version-gated migrations in updatePCO if the panel status asks for them;
 * when the lookup throws, createPCO builds the object. The resulting GUID is kept in a field, and
 * every failure is logged rather than thrown to the wizard.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.panels.PortalConfigObjectPanel;
import com.novell.nps.install.panels._SystemPanel;

import java.util.ResourceBundle;
import java.util.Vector;

public class PortalConfigObjectAction extends com.installshield.wizard.WizardAction {

    /**
     * Resource keys for getSummary: the PREINSTALL keys serve stage 1 and the POSTINSTALL keys
     * stage 2, each split by panel status 0 (create) or 1 (upgrade).
     */
    final static String S_PREINSTALL_SUMMARY_CREATE = "S_PREINSTALL_SUMMARY_CREATE";
    final static String S_PREINSTALL_SUMMARY_UPGRADE = "S_PREINSTALL_SUMMARY_UPGRADE";
    final static String S_POSTINSTALL_SUMMARY_CREATE= "S_POSTINSTALL_SUMMARY_CREATE";
    final static String S_POSTINSTALL_SUMMARY_UPGRADE= "S_POSTINSTALL_SUMMARY_UPGRADE";

    /** Bean ID constant. */
    public static final String BEAN_ID = "PortalConfigObjectAction_beanId";
    
    /** Bean display name. */
    private static final String DISPLAY_NAME = "Portal Config Object Action";

    public PortalConfigObjectAction() {
        setDisplayName(DISPLAY_NAME);
    }

    public static final String ATTR_USER_PASSWORD = "userPassword";
    
    /**
     * updatePCO grants gadget rights only when the upgrade version compares as positive against
     * this value.
     */
    public final static String VERSION_UPGRADE_GGR = "1.51.0000";
    /**
     * Class names stored under "Available statBeans" on a newly created PCO only; an upgrade never
     * rewrites them.
     */
    public final static String [] m_saBeansStat =
    {
        "com.novell.nps.statistics.statBeans.PortalAccessStatBean",
        "com.novell.nps.statistics.statBeans.PortalLoggedInUserStatBean",
        "com.novell.nps.statistics.statBeans.PortalUptimeStatBean"
    };

    /**
     * Stored under "Available loggerBeans" when a PCO is created.
     */
    public final static String [] m_saBeansLogger =
    {
        "com.novell.nps.logging.logBeans.PortalLoggingLogLoginBean",
        "com.novell.nps.logging.logBeans.PortalLoggingLogGadgetHitBean"
    };

    /**
     * Stored under "Available snmpBeans" when a PCO is created.
     */
    public final static String [] m_saBeansSNMP =
    {
        "com.novell.nps.snmp.snmpBeans.GadgetCreateFailureSnmpBean",
        "com.novell.nps.snmp.snmpBeans.GadgetInitFailureSnmpBean",
        "com.novell.nps.snmp.snmpBeans.PortalInitLoginFailedSnmpBean",
        "com.novell.nps.snmp.snmpBeans.PortalLoginFailedSnmpBean"
    };

    /**
     * GUID recorded by processPCO; it stays null if execute fails before processPCO runs, for
     * example on a login error.
     */
    private String p_sPCOGUID = null;
    public String getPCOGUID(){
        return p_sPCOGUID;
    }
    public void setPCOGUID(String sPCOGUID){
        p_sPCOGUID = sPCOGUID;
    }

    /**
     * Every exception is caught and logged here, so the wizard continues even if the directory
     * step fails.
     */
    public void execute(WizardBeanEvent event) {

        //set the proper running text
        getState().setStatusDescription(resourceBundle.getString("PortalConfigObjectAction_description"));

        PortalConnection pcon = null;

        //get the PCO bean
        PortalConfigObjectPanel PCOBean = (PortalConfigObjectPanel) getWizardTree().getBean("PortalConfigObjectPanel_beanId");
        // Status 1 triggers the upgrade migrations in processPCO; getSummary treats 0 as create.
        int iPCOState = PCOBean.getPCOStatus();

        //get a few other property values
        String sLDAPAdminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
        // $W(...) resolves to a property of another wizard bean, here the admin credentials typed
        // into the LDAP panel.
        String sLDAPPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");

        try {
			ProductService productService =(ProductService)getService("productService");



        String sWSAddress = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
        String sPublicDN = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publicUserDN");
        String sPublicPwd = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publicUserPassword");
        String sPCODN = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN");
        String sPCOPwd= (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCOPassword");
        String sPortalDir= (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory");
        String sWSPort = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSPort");
        String sWSProtocol = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSProtocol");
        // bWebAS is true only for WASType 2. A null WASType or InstallSSL value throws
        // NullPointerException, which the catch-all below logs.
        Integer integerWASType = (Integer)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WASType");
        boolean bWebAS = (_SystemPanel.GPV_WEB_APP_SERVER_TYPE_WEBSPHERE == integerWASType.intValue());
        String sLDAPDir = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory");
        String sLDAPPort = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
        boolean bUseSSL= ((Boolean)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
        String sVersion = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeVersion");

        // Builds a host:port address, so LDAPDirectory "dirhost" with port "389" gives
        // "dirhost:389".
        pcon = new PortalConnection(sLDAPDir + ":" + sLDAPPort,sLDAPAdminDN,sLDAPPassword, bUseSSL);

        //login to the directory
        pcon.login();

        //normalize DNs
        try{
            sLDAPAdminDN = pcon.normalizeObjectDN(sLDAPAdminDN);
            sPublicDN = pcon.normalizeObjectDN(sPublicDN);
            sPCODN = pcon.normalizeObjectDN(sPCODN);
        } catch(Exception nme){
            logEvent(this,"wrn", nme);
            logEvent(this,"wrn", "Error normalizing DNs");
        }

        // Runs only after a successful login, so processPCO can assume pcon is authenticated.
        processPCO(pcon,
                    sLDAPAdminDN,
                    sLDAPPassword,
                    sPCODN,
                    sPCOPwd,
                    sPublicDN,
                    sPublicPwd,
                    sWSProtocol,
                    sWSAddress,
                    sWSPort,
                    sPortalDir,
                    bWebAS,
                    iPCOState,
                    sVersion);


        //logout
        pcon.logout();
        } catch(LoginException le){
            // Login, logout and other failures are told apart only in the log text; none stops the
            // wizard.
            logEvent(this,"err", le);
            logEvent(this,"err", "Error logging into Directory");
        } catch(LogoutException le){
            logEvent(this,"err", le);
            logEvent(this,"err", "Error logging out of Directory");
        } catch (Exception e) {
            logEvent(this,"err", e);
        }
    }

    /**
     * Decides between create and update, then stores the GUID with setPCOGUID.
     */
    private void processPCO(PortalConnection pcon,
                            String sLDAPAdminDN,
                            String sLDAPPassword,
                            String sPCODN,
                            String sPCOPwd,
                            String sPublicDN,
                            String sPublicPwd,
                            String sWSProtocol,
                            String sWSAddress,
                            String sWSPort,
                            String sPortalDir,
                            boolean bWebAS,
                            int iPCOState,
                            String sVersion){
        try{

 			String sPCOGUID = null;
 			// An exception from getObjectGUID in this block is read as "no PCO" and sends
 			// control to createPCO; updatePCO failures are logged separately.
 			try{

				//an existing PCO is found by its GUID
				sPCOGUID = pcon.getObjectGUID(sPCODN);
	
				//update the PCO, if the state specifies
				if(iPCOState == 1){
					// Only status 1 runs the migrations; any other status just refreshes
					// bhLocation on the existing object.
					try {
						updatePCO(pcon,sPCODN,sVersion);
					} catch(Exception e){
						logEvent(this,"err", e);
						logEvent(this,"err", "Error updating the PCO.");
					}
				}

				//always update the bhLocation
				try {
					pcon.writeMultiStringAttribute(sPCODN,"bhLocation",new String[]{sWSProtocol + "://" + sWSAddress + ":" + sWSPort + "/" + sPortalDir + "/servlet/portal"}, false);
				} catch(Exception e){
					//progress is still OK
					logEvent(this,"err", e);
					logEvent(this,"err", "Error writing bhLocation to the PCO.");
				}
			} catch(Exception e) {
				//must create the pco...
				sPCOGUID = createPCO(pcon, sPCODN,sPCOPwd,sPublicDN,sPublicPwd,sWSProtocol,sWSAddress,sWSPort,sPortalDir,bWebAS);
			}
            //remember the PCO GUID
            setPCOGUID( sPCOGUID );

        } catch(Exception e){
            // createPCO and updatePCO catch their own errors, so this catch handles only what
            // escapes them.
            logEvent(this,"err", e);
            logEvent(this,"err", "Error processing PCO.");
        }
    }
	
    /**
     * Builds a PCO with a single location, the public user, the default bean lists and a proxy
     * when needed, creates it under sPCODN, and returns its GUID.
     */
    private String createPCO(PortalConnection pcon,
    							String sPCODN,
								String sPCOPwd,
								String sPublicDN,
								String sPublicPwd,
								String sWSProtocol,
								String sWSAddress,
								String sWSPort,
								String sPortalDir,
                                boolean bWebAS)
    {
        //construct the new PCO object...
        PCO pco = new PCO();
        Vector vLocations = new Vector();
		// Same URL format that processPCO writes to bhLocation for an existing PCO.
		vLocations.addElement(sWSProtocol + "://" + sWSAddress + ":" + sWSPort + "/" + 	sPortalDir + "/servlet/portal" );
		pco.setLocation(vLocations);


        //set the public user acct password
		ConfigSettings configSettings = new ConfigSettings();
        pco.setPublicUserName(sPublicDN);
        // The public user DN is set directly on the PCO, while its password is stored as a config
        // setting.
        configSettings.setSetting("PublicPassword", sPublicPwd);

        //set the proxy server
        if (bWebAS)
        {
            configSettings.setSetting("ProxyServer", sWSProtocol + "://" + sWSAddress + ":" + sWSPort);
        }

        //set the stat beans
        configSettings.setSetting("Available statBeans", m_saBeansStat);

        //set the logger beans
		configSettings.setSetting("Available loggerBeans", m_saBeansLogger);
		
        //set the snmp beans
		configSettings.setSetting("Available snmpBeans", m_saBeansSNMP);

        // Fixed value, stored as a string like the other settings.
        configSettings.setSetting("System.GadgetGetDataAsynchThreshold", "500");

        // Now that the config settings have been set, assign them to the PCO.
        pco.setConfigSettings(configSettings);
        //create the new PCO object...
        try {
            // A creation failure is logged but not rethrown, and getGUID is still returned below.
            pco.createObject(pcon, sPCODN, sPCOPwd);
        } catch(Exception e){
            logEvent(this,"err", e);
            logEvent(this,"err", "Error creating the PCO in the Directory.");
        }
		return pco.getGUID();
    }
	
    /**
     * Runs two independent migrations, each gated on sCurVersion (the product bean's
     * upgradeVersion). Each one loads its own PCO from the directory and has its own catch, so a
     * failure in the first does not stop the second.
     */
    private void updatePCO(PortalConnection pcon, String sPCODN, String sCurVersion){
        NPSVersion versionCur = new NPSVersion(sCurVersion);
        //migrate Custom Session Data settings
        if (0 < versionCur.compareTo("1.50.0000"))
        {

			// Runs only when versionCur.compareTo returns a positive value against "1.50.0000".
			try {
				PCO pco = new PCO(pcon, sPCODN);
                ConfigSettings collCurSettings = pco.getConfigSettings();
				String[] saCustomData = collCurSettings.getSetting("Custom Session Data");
				// With no Custom Session Data, nothing is written back to the directory.
				if (null != saCustomData && 0 < saCustomData.length)
				{
					// The settings are changed in memory first and then stored with
					// writeConfigSettings; setConfigSettings alone does not write to the
					// directory.
					String[] saData = MigrateCustomSessionDataSettings(saCustomData);
                    collCurSettings.setSetting("Custom Session Data",saData);
                    pco.setConfigSettings(collCurSettings);
					pco.writeConfigSettings(pcon);
				}
			} catch(Exception e){
				logEvent(this,"err", "Error migrating Custom Session Data");
				logEvent(this,"err", e);
			}

        }

        // This uses the same positive-compare rule as the block above, with VERSION_UPGRADE_GGR as
        // the threshold.
        if (0 < versionCur.compareTo(VERSION_UPGRADE_GGR)){
			try {
				PCO pco = new PCO(pcon, sPCODN);
				pco.grantGadgetRights(pcon);
			} catch(Exception e){
				logEvent(this,"err", "Error granting gadgets rights");
				logEvent(this,"err", e);
			}
        }
	}

	//We need to migrate the Custom Session Data to new format that uses xml tags
	private String[] MigrateCustomSessionDataSettings(String[] saData)
	{
		// Reads the input as name/value pairs. Integer division sizes the result, so an odd length
		// such as 3 yields 1 entry and the unpaired last name is dropped.
		String[] saNewData = new String[saData.length / 2 ];

		// The bound of length - 1 keeps i+1 within the array when the length is odd.
		for(int i=0; i < saData.length - 1; i+=2)
		{
			StringBuffer sbName = new StringBuffer();
			sbName.append("<");
			sbName.append(saData[i]);
			sbName.append(">");
			sbName.append(saData[i+1]);
			sbName.append("</");
			sbName.append(saData[i]);
			sbName.append(">");
			//store in new array
			saNewData[i/2] = sbName.toString();
		}

		return saNewData;
	}

    /**
     * Stage 1 returns the pre-install text and stage 2 the post-install text. A panel status other
     * than 0 or 1, or any other stage, returns null.
     */
    public String getSummary(int targetStage) {
        switch(targetStage) {
            case 1:
            {
                PortalConfigObjectPanel PCOBean =(PortalConfigObjectPanel) getWizardTree().getBean("PortalConfigObjectPanel_beanId");
                if(PCOBean.getPCOStatus() == 0){
                    return resourceBundle.getString(S_PREINSTALL_SUMMARY_CREATE);
                } else if(PCOBean.getPCOStatus() == 1){
                    return resourceBundle.getString(S_PREINSTALL_SUMMARY_UPGRADE);
                }
            }
            break;
            case 2:
            {
                PortalConfigObjectPanel PCOBean =(PortalConfigObjectPanel) getWizardTree().getBean("PortalConfigObjectPanel_beanId");
                if(PCOBean.getPCOStatus() == 0){
                    return resourceBundle.getString(S_POSTINSTALL_SUMMARY_CREATE);
                } else if(PCOBean.getPCOStatus() == 1){
                    return resourceBundle.getString(S_POSTINSTALL_SUMMARY_UPGRADE);
                }
            }
            break;
            default:
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Loads the bundle once when the class initializes, and getBundle picks a locale variant such
     * as _de if one matches. If the bundle class is missing, classForName throws
     * NoClassDefFoundError and class initialization fails.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle((PortalConfigObjectAction.portalConfigObjectActionBundleClass == null ? (PortalConfigObjectAction.portalConfigObjectActionBundleClass = PortalConfigObjectAction.classForName("com.novell.nps.install.actions.PortalConfigObjectActionBundle")) : PortalConfigObjectAction.portalConfigObjectActionBundleClass).getName());

    /**
     * Registers this class, its bundle, the panel classes it reads, and the listed jars for
     * packaging. The first exception logs one error and skips all registrations after it.
     */
    public void build(com.installshield.wizard.WizardBuilderSupport support) {
        super.build(support);
        try {
            support.putClass(getClass().getName());
            // Registers the base bundle, not the class of the instance that was actually loaded, which
            // may be a locale variant.
            support.putResourceBundles(resourceBundle.getBaseBundleName());
            support.putClass((webServerPanelClass == null ? (webServerPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName());
            support.putClass((publicUserObjectPanelClass == null ? (publicUserObjectPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels.PublicUserObjectPanel")) : publicUserObjectPanelClass).getName());
            support.putClass((portalConfigObjectPanelClass == null ? (portalConfigObjectPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels.PortalConfigObjectPanel")) : portalConfigObjectPanelClass).getName());
            support.putClass((userContextsPanelClass == null ? (userContextsPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels.UserContextsPanel")) : userContextsPanelClass).getName());
            support.putClass((extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass).getName());
            support.putClass((systemPanelClass == null ? (systemPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName());
            support.putClass((ldapPanelClass == null ? (ldapPanelClass = PortalConfigObjectAction.classForName("com.novell.nps.install.panels.LDAPPanel")) : ldapPanelClass).getName());

            support.putArchive("nps.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("collections.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("nxsl.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("servlet.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("xp.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("jsse.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("ldapbp.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("novbp.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("soap.jar", new com.installshield.archive.AllArchiveFilter());
            support.putArchive("xerces.jar", new com.installshield.archive.AllArchiveFilter());
        } catch (java.lang.Exception e) {
            support.logEvent(this, "err", new StringBuffer().append("Unable to build ").append(getClass().getName()).toString());
        }
    }
    /**
     * Class lookups cached on first use; null means the lookup has not happened yet.
     */
    static java.lang.Class portalConfigObjectActionBundleClass;
    static java.lang.Class webServerPanelClass;
    static java.lang.Class publicUserObjectPanelClass;
    static java.lang.Class portalConfigObjectPanelClass;
    static java.lang.Class userContextsPanelClass;
    static java.lang.Class extendedDestinationPanelClass;
    static java.lang.Class systemPanelClass;
    static java.lang.Class ldapPanelClass;
    /**
     * Turns the checked ClassNotFoundException into an error, so the Class lookups can run inside
     * field initializers and expressions.
     */
    static java.lang.Class classForName(String name) {
        try {
            return java.lang.Class.forName(name);
        } catch(java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
