/*
 * Installer step that creates or refreshes gadget objects in a directory under a portal
 * configuration object (PCO). execute gathers its inputs from other wizard beans and product
 * properties: the gadget table from GadgetsPanel, the create/upgrade status from
 * PortalConfigObjectPanel, and admin credentials from the LDAP panel. It also reads host, port and
 * web-server values, then hands everything to processGadgets. processGadgets logs in once and
 * walks the table, updating, creating or package-installing each row, and logs out at the end.
 * getSummary chooses text from GadgetsActionBundle by the same status, and build declares what the
 * installer must carry for this step to run.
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
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.install.panels.GadgetsPanel;
import com.novell.nps.install.panels.PortalConfigObjectPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.serviceProviders.UnZipGadget;

import java.io.File;
import java.util.ResourceBundle;

public class GadgetsAction extends WizardAction {

	/**
	 * Keys into GadgetsActionBundle; getSummary picks one of these four by summary type and PCO
	 * status.
	 */
	static final String S_PREINSTALL_SUMMARY_CREATE = "S_PREINSTALL_SUMMARY_CREATE";
	static final String S_PREINSTALL_SUMMARY_UPGRADE = "S_PREINSTALL_SUMMARY_UPGRADE";
	static final String S_POSTINSTALL_SUMMARY_CREATE = "S_POSTINSTALL_SUMMARY_CREATE";
	static final String S_POSTINSTALL_SUMMARY_UPGRADE = "S_POSTINSTALL_SUMMARY_UPGRADE";

	public final static String BEAN_ID = "GadgetsAction_beanId";

	private static final String DISPLAY_NAME = "Gadgets Action";

	private static final String SYS_PROPERTY_FILE_SEPARATOR = "file.separator";
	private static final String SYS_PROPERTY_PATH_SEPARATOR = "path.separator";

	/**
	 * Relative WEB-INF/classes path built with the JVM file separator; it is appended to the
	 * install directory to give package reinstalls an extra class path.
	 */
	protected static final String GADGET_CLASSES_DIR
		= "WEB-INF" + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "classes";

	/**
	 * Relative WEB-INF/lib path; when reinstalling an existing packaged gadget, every entry listed
	 * in this directory is added as an extra path.
	 */
	protected static final String WEBAPP_JARS_DIR
		= "WEB-INF" + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "lib";

	protected static final String AVAILABLE_SETTINGS_FILE_NAME = "AvailableSettings.xml";
	private static final char EOF = (char)-1;
	
	/**
	 * DN of the last processed row whose class name is the AdminGadget class; it stays null if no
	 * such non-null row appears.
	 */
	private String p_sAdminGadgetDN = null;
	/**
	 * GUID read from the directory for that DN; it stays unchanged if the lookup throws, because
	 * that failure is swallowed after the DN has already been set.
	 */
	private String p_sAdminGadgetGUID = null;

	/**
	 * Resolved once at class initialization with the default locale. gadgetsActionBundleClass is
	 * still null at this point, so loadClass always runs here. A missing bundle class fails class
	 * initialization with NoClassDefFoundError.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle((GadgetsAction.gadgetsActionBundleClass == null
				? (GadgetsAction.gadgetsActionBundleClass = loadClass("com.novell.nps.install.actions.GadgetsActionBundle")) : GadgetsAction.gadgetsActionBundleClass).getName());

	/**
	 * Creates an GadgetsAction object.
	 */
	public GadgetsAction() {
		// set the bean's display name - this is the name shown in tree views
		setDisplayName(DISPLAY_NAME);
	}

	public String getAdminGadgetDN() {
		return p_sAdminGadgetDN;
	}

	public void setAdminGadgetDN(String p_sAdminGadgetDN) {
		this.p_sAdminGadgetDN = p_sAdminGadgetDN;
	}

	public String getAdminGadgetGUID() {
		return p_sAdminGadgetGUID;
	}

	public void setAdminGadgetGUID(String p_sAdminGadgetGUID) {
		this.p_sAdminGadgetGUID = p_sAdminGadgetGUID;
	}

	/**
	 * This method called if the bean is being run.
	 *
	 * @param event com.installshield.wizard.WizardBeanEvent
	 */
	public void execute(WizardBeanEvent event) {
		// Generic status text; processGadgets later replaces it for each gadget with a suffix
		// taken from the class name.
		getState().setStatusDescription(resourceBundle.getString("GadgetsAction_description"));

		String[][] gadgets = null;

		// retrieve the gadgets
		gadgets = ((GadgetsPanel) getWizardTree().getBean("GadgetsPanel_beanId")).getGadgets();

		// retrieve the PCO status (0 = create, 1 = upgrade)
		int nPCOStatus = ((PortalConfigObjectPanel) getWizardTree().getBean("PortalConfigObjectPanel_beanId")).getPCOStatus();

		// retrieve the admin DN and password
		String sLDAPAdminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
		// Both credentials come from the LDAPPanel bean through the wizard's string resolver. They
		// are passed unchanged to the PortalConnection login.
		String sLDAPAdminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");

		// read options from the product bean properties
		ProductService productService = null;
		String sInstallDir = null;
		String sPCODN = null;
		String sWSAddress = null;
		String sLDAPDirectory = null;
		String sLDAPInstallPort = null;
		String sPublishAlias = null;
		String sWSPort = null;
		String sWSURL = null;
		boolean isLDAPSecure = false;

		// Any failure reading product properties is caught below, and then no gadget is processed.
		// This includes an absent InstallSSL value, whose cast result is unboxed.
		try {
			productService = (ProductService) getService("productService");
			sInstallDir = ProductKeyProductAction.getInstallDirectory(productService);
			sPCODN = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN");
			sWSAddress = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
			sLDAPDirectory = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory");
			// The directory and this port are later joined as host:port, so "ldaphost" and "389"
			// give "ldaphost:389".
			sLDAPInstallPort = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
			isLDAPSecure = ((Boolean) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
			sWSPort = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSPort");
			sPublishAlias = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias");
			// For example, WSAddress "A", WSPort "80" and publishAlias "nps" give "A:80/nps". A
			// null part is written as the text null.
			sWSURL = sWSAddress + ":" + sWSPort + "/" + sPublishAlias;

			// process the gadgets
			processGadgets(gadgets, 
				sLDAPAdminDN, sLDAPDirectory + ":" + sLDAPInstallPort, sLDAPAdminPassword, sPCODN, sWSAddress, 
				nPCOStatus, sInstallDir, sWSURL, isLDAPSecure);
		} catch (Exception e) {
			// processGadgets handles per-row failures and login/logout failures itself. Only other
			// exceptions reach this point, such as a null gadget table failing on its length.
			logEvent(this, "err", e);
		}
	}

	/**
	 * Creates or updates the gadgets to be installed.
	 */
	private void processGadgets(String[][] gadgets, String sPortaladminDN, String sLDAPHost, String sPortalAdminPassword, 
		String sPCODN, String sWSAddress, int nPCOStatus, String sInstallDir, String sWSURL, boolean isSecure) {
		// first we want to login to the directory
		try {
			// One connection serves every row. If login throws LoginException, no row is touched
			// and the method only logs.
			PortalConnection conn = new PortalConnection(sLDAPHost, sPortaladminDN, sPortalAdminPassword, isSecure);
			conn.login();

			// If normalization fails, the DN as entered is kept and used for every later call.
			try { 
				sPCODN = conn.normalizeObjectDN(sPCODN); } 
			catch (Exception e) { 
				logEvent(this, "wrn", e); 
				logEvent(this, "wrn", "Error normalizing DNs");
			}

			// retrieve the correct file separator to use
			String sFileSeparator = "/";
			try {
				FileService fileService = (FileService) getService("fileService");
				sFileSeparator = fileService.getSeparator();
			} catch (ServiceException e) {
				logEvent(this, "wrn", e);
				logEvent(this, "wrn", "Failed to resolve separator.  Using default.");
			}

			//init the cache (do not care if this fails)
			try {
				// Failures here are ignored completely and not even logged; the gadget loop runs
				// either way.
				ConfigManager.installInit(conn, sPCODN);
				} catch (Exception e) { }


			// process the gadgets
			int nCount = 0;
			// Each row has its own try, so one failing gadget does not stop the remaining rows.
			for (; nCount < gadgets.length; nCount++) {
				try {
						// Null rows skip all directory work. For the status text, the class name
						// is cut after its last dot, so com.a.B shows as B, and a name with no dot
						// is shown whole. A null class name throws, and the outer per-row catch
						// handles it.
						if(null != gadgets[nCount]) {
						 try { 
						     // The normalized DN is written back into this row of the gadgets
						     // array, so every later step, including the admin check, uses the
						     // normalized form.
						     gadgets[nCount][GadgetsPanel.INDEX_DN] 
							 		= conn.normalizeObjectDN(gadgets[nCount][GadgetsPanel.INDEX_DN]); } 
						 catch (Exception e) { 
							 logEvent(this, "wrn", e); 
							 logEvent(this, "wrn", "Error normalizing DNs");
						 }
						
						// update the status description
						getState().setStatusDescription(
							resourceBundle.getString("GadgetsAction_description") + ": " +
							gadgets[nCount][GadgetsPanel.INDEX_CLASSNAME].substring(
								gadgets[nCount][GadgetsPanel.INDEX_CLASSNAME].lastIndexOf('.') + 1));

						// getObjectType acts as an existence probe. If it returns, the gadget is
						// treated as existing and is updated or reinstalled. Any exception in this
						// block goes to the catch below, which takes the create path, including
						// one thrown by UnZipGadget or installGadget after the probe succeeded.
						try {
							// check if the gadget already exists
							conn.getObjectType(gadgets[nCount][GadgetsPanel.INDEX_DN]);
							
							// if the gadget is from core gadgets
							if (null == gadgets[nCount][GadgetsPanel.INDEX_PACKAGE_PATH]) {
								// update the gadget...
								updateGadget(conn, sPCODN, gadgets[nCount][GadgetsPanel.INDEX_DN], gadgets[nCount][GadgetsPanel.INDEX_CLASSNAME]);
							} else {
								// if the gadget/provider is from a package
								UnZipGadget unzipGadget = new UnZipGadget(gadgets[nCount][GadgetsPanel.INDEX_PACKAGE_PATH]);

								// adding additional classpaths required by the installer
								unzipGadget.addAdditionalPaths(sInstallDir 
									+ System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + GADGET_CLASSES_DIR);

					    		// For an existing packaged gadget, both the install directory's
					    		// WEB-INF/classes and each name listed in WEB-INF/lib are added as
					    		// extra paths before installing.
					    		File jarDir = new File(sInstallDir 
									+ System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + WEBAPP_JARS_DIR);

								// If the lib directory is absent, this step is skipped. Every
								// listed name is added, whatever its kind.
								if(jarDir.exists() && jarDir.isDirectory()) {
									String[] jarList = jarDir.list();
									for(int nIndex = 0; nIndex < jarList.length; nIndex++) {
										unzipGadget.addAdditionalPaths(jarDir.getAbsolutePath() 
											+ System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + jarList[nIndex]);
									}
								}

								// install the new gadget
								unzipGadget.installGadget(conn, sInstallDir + sFileSeparator, sWSURL, gadgets[nCount][GadgetsPanel.INDEX_DN], sPCODN);
								
							}
							
							// record the web server location on the gadget (failures are ignored)
							try { 
									// Replaces bhLocation with a one-element list holding only the
									// web server address. Any failure is silently ignored. This
									// happens only on the existing-gadget path.
									String[] sWSLocation = {sWSAddress};
									conn.writeMultiStringAttribute(gadgets[nCount][GadgetsPanel.INDEX_DN], "bhLocation", sWSLocation,false);
							} catch (Exception e) { 
							
							}
							
							
																
						} catch (Exception e) {
							// the gadget doesn't exist
							try {
								// install from package or create gadget
								if (null == gadgets[nCount][GadgetsPanel.INDEX_PACKAGE_PATH]) {
									// New core gadget: it is built from its class name with the
									// default System category.
									createGadget(conn, sPCODN, gadgets[nCount][GadgetsPanel.INDEX_DN], gadgets[nCount][GadgetsPanel.INDEX_CLASSNAME]);
								} else {
									// New packaged gadget: unlike the existing-gadget path, no
									// extra class paths are added before installing.
									UnZipGadget unzipGadget = new UnZipGadget(gadgets[nCount][GadgetsPanel.INDEX_PACKAGE_PATH]);

									unzipGadget.installGadget(conn, sInstallDir + sFileSeparator, sWSURL, gadgets[nCount][GadgetsPanel.INDEX_DN], sPCODN);
								}

								// Only newly created gadgets are linked to the PCO. A link failure
								// is logged, and the created object is left in place.
								try {
									conn.linkObjects(sPCODN, gadgets[nCount][GadgetsPanel.INDEX_DN]);
								} catch (Exception ex) {
									logEvent(this, "err", 
										"Error linking gadget \"" + gadgets[nCount][GadgetsPanel.INDEX_DN] + "\" to \"" + sPCODN + "\".");
									logEvent(this, "err", ex);
								}
							}

							catch( Exception ex ) {
									// Reached when creation or package install fails. The row is
									// left unlinked, and the loop moves on.
									logEvent(this, "err", "Error creating gadget \""+gadgets[nCount][GadgetsPanel.INDEX_DN]+"\"");
									logEvent(this, "err", ex);
							}
						}
					}
					
					// remember the admin gadget
					if(null != gadgets[nCount] && "com.novell.nps.gadgets.admin.AdminGadget".equals(gadgets[nCount][GadgetsPanel.INDEX_CLASSNAME])) {
						// The admin check runs whether or not the create or update succeeded. The
						// DN is stored first, so a failed GUID lookup leaves a fresh DN next to an
						// older or null GUID.
						try {
							setAdminGadgetDN(gadgets[nCount][GadgetsPanel.INDEX_DN]);
							setAdminGadgetGUID(conn.getObjectGUID(gadgets[nCount][GadgetsPanel.INDEX_DN]));
						} catch(Exception e) {
						}
					}

				} catch (Exception e) {
					logEvent(this, "err", e);
					logEvent(this, "err", "Error processing gadget \"" + gadgets[nCount][GadgetsPanel.INDEX_DN] + "\"");
				}
			}

			// clean up
			conn.logout();

		} catch (LoginException e) {
			// A LogoutException can come only after every row has been handled, so its log does
			// not mean gadgets were skipped.
			logEvent(this, "err", e);
			logEvent(this, "err", "Error logging into Directory");
		} catch (LogoutException e) {
			logEvent(this, "err", e);
			logEvent(this, "err", "Error logging out of Directory");
		}
	}

	/**
	 * Creates a new gadget object in eDirectory from the definition
	 * @param conn A valid authenticated PortalConnection
	 * @param sPCODN The DN of the PCO to create the gadget under
	 * @param sGadgetDN The DN of the gadget to create
	 * @param sDefinitionClassName The instance class name of the gadget
	 */
	protected void createGadget(	PortalConnection conn, String sPCODN, String sGadgetDN, 
														String sDefinitionClassName) throws Exception {
		// now load the gadget and create it in eDir

		GadgetConfig definition = new GadgetConfig();

		// setup some of the standard information
		definition.setGadgetInstanceClass(sDefinitionClassName);

		// Categories set to {System} is the only setting supplied; everything else comes from the
		// GadgetConfig defaults.
		ConfigSettings available = new ConfigSettings();

		available.setSetting("Categories", new String[] { "System" } );

		definition.setGadgetObjectSettings(available);

		// create it in eDir
		definition.createObject(conn, sGadgetDN, sPCODN);
	}

	/**
	 * Updates an existing gadget
	 */
	private void updateGadget(PortalConnection conn, String sPCODN, String sGadgetDN, String sDefinitionClassName) {
		try { 
			// Clears any bhVersion value before the object is rewritten. Failure is ignored, for
			// example when the attribute is absent.
			conn.removeStringAttribute(sGadgetDN,"bhVersion",null);
		}
		catch (Exception e) { }

		GadgetConfig definition = null;
		// reload the definition to make sure we have the latest attributes
		try {
			// Rewrites the existing DN through createObject. Every exception is swallowed, so an
			// update never fails the row, and the caller goes on to write bhLocation.
			definition = new GadgetConfig();
			definition.setGadgetInstanceClass(sDefinitionClassName);

			ConfigSettings defaultSettings = new ConfigSettings();
			defaultSettings.setSetting("Categories", new String[] { "System" } );

			definition.setGadgetObjectSettings(defaultSettings);

			// create it in eDir
			definition.createObject(conn, sGadgetDN, sPCODN);
		} catch (Exception e) {
		}
	}

	/**
	 * Called by install script to display the summary text for this bean.
	 */
	public String getSummary(int nType) {
		String sSummary = null;

		// Type 1 gives pre-install text and type 2 gives post-install text. Status 0 means create
		// and 1 means upgrade. Any other type or status returns null.
		PortalConfigObjectPanel pcoPanel = (PortalConfigObjectPanel) getWizardTree().getBean("PortalConfigObjectPanel_beanId");
		pcoPanel.getPCOStatus();

		switch (nType) {
		case 1:
			if (pcoPanel.getPCOStatus() == 0) {
				sSummary = resourceBundle.getString(S_PREINSTALL_SUMMARY_CREATE);
			} else if (pcoPanel.getPCOStatus() == 1) {
				sSummary = resourceBundle.getString(S_PREINSTALL_SUMMARY_UPGRADE);
			}
			break;
		case 2:
			if (pcoPanel.getPCOStatus() == 0) {
				sSummary = resourceBundle.getString(S_POSTINSTALL_SUMMARY_CREATE);
			} else if (pcoPanel.getPCOStatus() == 1) {
				sSummary = resourceBundle.getString(S_POSTINSTALL_SUMMARY_UPGRADE);
			}
			break;
		default:
			break;
		}

		return sSummary;
	}

	/**
	 * Called by Install Shield to inform this bean of all files and services it
	 * should make available from the installer.
	 */
	public void build(WizardBuilderSupport support) {
		// Everything below is declared so the installer packages it. An Exception only logs a
		// build error, but the NoClassDefFoundError from loadClass is an Error and is not caught
		// here.
		super.build(support);
		try {
			support.putClass(getClass().getName());
			// Registers the base bundle, whatever variant getBundle loaded for the build machine's
			// default locale.
			support.putResourceBundles(resourceBundle.getBaseBundleName());
			// processGadgets asks for this service to learn the file separator; if it is missing,
			// it falls back to "/".
			support.putRequiredService("fileService");

			// Each entry uses the cached Class if present; otherwise it loads the class and stores
			// it in its static field first.
			support.putClass((portalConfigObjectPanelClass == null
				? portalConfigObjectPanelClass = loadClass( "com.novell.nps.install.panels.PortalConfigObjectPanel" )
				: portalConfigObjectPanelClass).getName() );
			support.putClass((gadgetsPanelClass == null
				? gadgetsPanelClass = loadClass( "com.novell.nps.install.panels.GadgetsPanel" )
				: gadgetsPanelClass).getName() );
			support.putClass((webServerPanelClass == null
				? webServerPanelClass = loadClass( "com.novell.nps.install.panels.WebServerPanel" )
				: webServerPanelClass).getName() );
			support.putClass((ldapPanelClass == null
				? ldapPanelClass = loadClass( "com.novell.nps.install.panels.LDAPPanel" )
				: ldapPanelClass).getName() );
			support.putClass((extendedDestinationPanelClass == null
				? extendedDestinationPanelClass = loadClass( "com.novell.nps.install.panels.ExtendedDestinationPanel" )
				: extendedDestinationPanelClass).getName() );
			support.putClass((portalConfigObjectActionClass == null
				? portalConfigObjectActionClass = loadClass( "com.novell.nps.install.actions.PortalConfigObjectAction" )
				: portalConfigObjectActionClass).getName() );
			support.putClass((systemPanelClass == null
				? systemPanelClass = loadClass( "com.novell.nps.install.panels._SystemPanel" )
				: systemPanelClass).getName() );
			support.putClass((webServerApachePanelClass == null
				? webServerApachePanelClass = loadClass( "com.novell.nps.install.panels.WebServerApachePanel" )
				: webServerApachePanelClass).getName() );
			support.putClass((webServerIISPanelClass == null
				? webServerIISPanelClass = loadClass( "com.novell.nps.install.panels.WebServerIISPanel" )
				: webServerIISPanelClass).getName() );
			support.putClass((webServerNovonyxPanelClass == null
				? webServerNovonyxPanelClass = loadClass( "com.novell.nps.install.panels.WebServerNovonyxPanel" )
				: webServerNovonyxPanelClass).getName() );

			// Each archive is included whole, using AllArchiveFilter.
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
		} catch (Exception e) {
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}

	/**
	 * Loads the class with the given name.
	 */
	static Class loadClass(String t_className) {
		// ClassNotFoundException is wrapped in NoClassDefFoundError, so static initializers and
		// build can call this without handling checked exceptions.
		try {
			return Class.forName(t_className);
		} catch (ClassNotFoundException t_e) {
			throw new NoClassDefFoundError(t_e.getMessage());
		}
	}

	/**
	 * Lazily filled caches for loadClass results. They are set on first use and reused on every
	 * later build call.
	 */
	static Class portalConfigObjectPanelClass;
	static Class gadgetsPanelClass;
	static Class webServerPanelClass;
	static Class ldapPanelClass;
	static Class extendedDestinationPanelClass;
	static Class portalConfigObjectActionClass;
	static Class systemPanelClass;
	static Class webServerApachePanelClass;
	static Class webServerIISPanelClass;
	static Class webServerNovonyxPanelClass;
	/**
	 * This field has no initializer, so the value stored while initializing resourceBundle is
	 * kept.
	 */
	static Class gadgetsActionBundleClass;
}
