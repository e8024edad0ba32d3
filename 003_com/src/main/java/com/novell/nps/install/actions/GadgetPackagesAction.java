/*
 * Installs the gadget packages chosen in the gadget package panel onto a portal while the
 * installer runs. execute takes the admin credentials from the LDAP panel, plus the directory, web
 * server and config-object settings stored on the product bean. processGadgets then logs into the
 * directory once. For each package it copies the file into the install's packages folder, builds
 * an unzipper that has the web app's classes folder and every WEB-INF/lib entry as extra paths,
 * and installs the gadget. getSummary lists the same packages as HTML, and build bundles the panel
 * classes and jars the action relies on. Failures are logged, not thrown.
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
import com.novell.nps.install.panels.GadgetPackagesPanel;
import com.novell.nps.install.panels.GadgetsPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.serviceProviders.UnZipGadget;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

public class GadgetPackagesAction extends WizardAction
{
	static final String S_PREINSTALL_SUMMARY="S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY="S_POSTINSTALL_SUMMARY";
	public static final String BEAN_ID = "GadgetPackagesAction_beanId";
	
  /**
   * Display name of this action
   */
  private static final String DISPLAY_NAME = "Gadget Packages Action";
  
  private static final String SYS_PROPERTY_FILE_SEPARATOR = "file.separator";
  /**
   * Relative paths joined with the separator of the JVM running the installer, for example
   * WEB-INF/classes and WEB-INF/lib on a system whose separator is /.
   */
  protected static final String GADGET_CLASSES_DIR= "WEB-INF" + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "classes";
  protected static final String WEBAPP_JARS_DIR= "WEB-INF" + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "lib";
	
  /**
   * Same lookup as in the other actions: bundleClass is still null at this point, so classForName
   * loads and caches the default bundle class, and ResourceBundle then picks the locale variant.
   */
  static ResourceBundle resourceBundle =  ResourceBundle.getBundle((GadgetPackagesAction.bundleClass == null ? (GadgetPackagesAction.bundleClass = classForName("com.novell.nps.install.actions.GadgetPackagesActionBundle")) : GadgetPackagesAction.bundleClass).getName());
  static Class bundleClass;

  public GadgetPackagesAction() {
	super();
    setDisplayName(DISPLAY_NAME);
  }
  
  public void execute(WizardBeanEvent evt) {
	  getState().setStatusDescription(resourceBundle.getString("GadgetPackagesAction_description"));
	  
	  String[][] gadgetPackages = null;
	  // If the panel is missing from the wizard tree, or it returns no packages, execute installs
	  // nothing.
	  GadgetPackagesPanel gadgetsBean =(GadgetPackagesPanel) getWizardTree().getBean("GadgetPackagesPanel_beanId");
	  if (null != gadgetsBean) {
		  gadgetPackages = gadgetsBean.getGadgetPackages();
	  }

	  if (null != gadgetPackages ) {
		  // resolveString expands these wizard bean references into the admin DN and password that
		  // the LDAP panel collected.
		  String sAdmin = resolveString("$W(LDAPPanel_beanId.adminDN)");
		  String sAdminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");
		  try {
			  ProductService service = (ProductService)getService("productService");
			  String sInstallDir = ProductKeyProductAction.getInstallDirectory(service);
			  String sDirectoryUrl = (String)	service.getProductBeanProperty("/product.xml", 
					  								"ProductKeyProductAction_beanId", "LDAPDirectory");
			  String sDirectoryAddress = (String)	service.getProductBeanProperty("/product.xml", 
					  								"ProductKeyProductAction_beanId", "LDAPInstallPort");
			  // InstallSSL must be stored as a Boolean; a missing value throws
			  // NullPointerException, the catch below logs it, and no package is installed.
			  boolean bSSL = ((Boolean) service.getProductBeanProperty("/product.xml", 
						"ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
			  String sWebServerPort =  (String)	service.getProductBeanProperty("/product.xml", 
											"ProductKeyProductAction_beanId", "WSPort");
			  String sPCODN =  (String)	service.getProductBeanProperty("/product.xml", 
						"ProductKeyProductAction_beanId", "PCODN");	
			  String sWebServerAddress =  (String)	service.getProductBeanProperty("/product.xml", 
					"ProductKeyProductAction_beanId", "WSAddress");
			  String sPublishAlias =  (String)	service.getProductBeanProperty("/product.xml", 
						"ProductKeyProductAction_beanId", "publishAlias");
			  // With WSAddress "host", WSPort "8080" and publishAlias "nps", this gives
			  // "host:8080/nps".
			  String sPortalUrl = sWebServerAddress+":"+sWebServerPort+"/"+sPublishAlias;
			  // The directory address and port are joined the same way, for example
			  // "ldaphost:389".
			  processGadgets(gadgetPackages, sInstallDir, sPortalUrl, sAdmin, sDirectoryUrl+":"+sDirectoryAddress, sAdminPassword, sPCODN, bSSL);
		  } catch (Exception ex) {
			  logEvent(this, "err", ex);
		  }
		  
	  }
  }
  
  /**
   * Installs every package row over one shared directory connection; each row is read through the
   * panel's INDEX_DN and INDEX_PACKAGE_PATH columns.
   */
  private void processGadgets(String[][] gadgetPackages, String sInstallDir, String sPortalUrl, String sAdminDn,
			String sLdapUrl, String sAdminPassword, String sPCODN, boolean bSSL) {

		try {
			PortalConnection portal = new PortalConnection(sLdapUrl, sAdminDn, sAdminPassword, bSSL);
			// If login throws LoginException, every package is skipped and only the login error is
			// logged.
			portal.login();
			
			// Normalizing is best effort: if it fails, the admin and config-object DNs are used as
			// given.
			try {
				sAdminDn = portal.normalizeObjectDN(sAdminDn);
				sPCODN = portal.normalizeObjectDN(sPCODN);
			} catch (Exception ex) {
				logEvent(this, "wrn", ex);
				logEvent(this, "wrn", "Error normalizing DNs");
			}
			
			// Falls back to / when the file service can't report its separator. This separator
			// builds the copy target and the install path given to installGadget, while the
			// package's file name is cut at File.separator instead.
			String sPathSeparator = "/";
			try {
				sPathSeparator = ((FileService)getService("fileService")).getSeparator();
			} catch (ServiceException ex) {
				logEvent(this, "wrn", ex);
				logEvent(this, "wrn", "Failed to resolve separator.  Using default.");
			}
			
			for (int u=0; u<gadgetPackages.length; u++) {
				// Install package on server
				try {
					// For each package the steps run in order: normalize its DN, copy the file
					// into the packages folder, then unzip and install. For example,
					// C:\pkgs\news.npg with a \ separator is copied to the install directory's
					// packages\news.npg.
					try {
						// The row's DN is overwritten in the array with its normalized form, and
						// the status line then names the package being installed.
						gadgetPackages[u][GadgetPackagesPanel.INDEX_DN] = portal.normalizeObjectDN(gadgetPackages[u][GadgetPackagesPanel.INDEX_DN]);
						getState().setStatusDescription(resourceBundle.getString("GadgetPackagesAction_description") + ": " + gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH]);
					} catch (Exception ex) {
						logEvent(this, "wrn", ex);
						logEvent(this, "wrn", "Error normalizing DNs");
					}
					// copy file to install location
					((FileService)getService("fileService")).copyFile(gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH],
							sInstallDir + sPathSeparator + "packages" + sPathSeparator + 
								gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH].substring(gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH].lastIndexOf(File.separator)+1), true);
					// The unzipper reads the package from its original path, not from the copy
					// under packages.
					UnZipGadget U_ZIP = new UnZipGadget(gadgetPackages[u][GadgetPackagesPanel.INDEX_PACKAGE_PATH]);
					
					U_ZIP.addAdditionalPaths(sInstallDir + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + GADGET_CLASSES_DIR);

					
					File jarPath = new File(sInstallDir+System.getProperty(SYS_PROPERTY_FILE_SEPARATOR)+WEBAPP_JARS_DIR);
					// Every entry in WEB-INF/lib is added, whatever its extension; if the
					// directory is absent, only the classes folder is added.
					if (jarPath.exists() && jarPath.isDirectory()){
						String[] S_Files = jarPath.list();
						for (int z = 0; z < S_Files.length; z++)
						{
							U_ZIP.addAdditionalPaths(jarPath.getAbsolutePath()+System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + S_Files[z]);
						}
					}
					
					// installGadget gets the install directory with a trailing separator, the
					// portal URL, and the package's DN and config-object DN.
					U_ZIP.installGadget(portal, sInstallDir+sPathSeparator, sPortalUrl, 
						gadgetPackages[u][GadgetPackagesPanel.INDEX_DN], sPCODN);
				} catch (ServiceException ex) {
					// Each catch ends only this package, and the loop moves on to the next row; a
					// ServiceException here comes from getService or copyFile.
					logEvent(this, "wrn", "Failed to copy file: " + gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH] + ".npg");
					logEvent(this, "wrn", ex);
				} catch (IOException ex) {
					logEvent(this, "err", ex);
					logEvent(this, "err", "Error accessing package \"" + gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH] + "\"");
				} catch (Exception ex) {
					logEvent(this, "err", ex);
					logEvent(this, "err", "Error installing package \"" + gadgetPackages[u][GadgetsPanel.INDEX_PACKAGE_PATH] + "\"");
				}
			}
			// Logout is reached once the loop finishes, because every exception inside the loop is
			// caught per package.
			portal.logout();
		} catch (LoginException ex) {
			// A LoginException or LogoutException comes from login or logout respectively; the
			// catch-all below covers anything else thrown outside the per-package handling.
			logEvent(this, "err", ex);
			logEvent(this, "err", "Error logging into Directory");
		} catch (LogoutException ex) {
			logEvent(this, "err", ex);
			logEvent(this, "err", "Error logging out of Directory");
		} catch (Exception ex) {
			logEvent(this, "err", ex);
			logEvent(this, "err", "Error logging out of Directory");
		}
  }
  
	/**
	 * Returns the summary text followed by an HTML list of the
	 * selected gadget packages.
	 */
	public String getSummary(int evt) {
		// Returns an empty string when the panel or its packages are missing. evt 1 or 11 selects
		// the pre-install heading, 2 or 12 the post-install heading, and any other value leaves
		// the heading empty but still builds the list. For example, evt 2 with packages a.npg and
		// b.npg gives Installed Gadget Packages:<ul><li>a.npg</li><li>b.npg</li></ul>.
		String s_Summary = "";
		
		String[][] s_CDName = null;
		GadgetPackagesPanel gadgetsBean =(GadgetPackagesPanel) getWizardTree().getBean("GadgetPackagesPanel_beanId");
		if (null != gadgetsBean)
			s_CDName = gadgetsBean.getGadgetPackages();
		
		if( null != s_CDName )
		{
			switch (evt) 
			{
				case 1:
				case 11:
					s_Summary =  resourceBundle.getString(S_PREINSTALL_SUMMARY);
					break;
				case 2:
				case 12:
					s_Summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
					break;
				default:
					break;
			}
			
			s_Summary ="" + s_Summary + "<ul>";
			
			
			for (int i=0; i<s_CDName.length; i++)
			{
				s_Summary = s_Summary + "<li>" + s_CDName[i][GadgetsPanel.INDEX_PACKAGE_PATH] + "</li>";
			}
			
			s_Summary = s_Summary + "</ul>";
		}
		
		return s_Summary;
	}
	
  public void build(WizardBuilderSupport support)
	{
		// Registers this class, its bundle, the file service, the listed panel classes and whole
		// jars with the setup.
		super.build(support);
        try
        {
            support.putClass(getClass().getName());
            support.putResourceBundles((bundleClass == null ? (bundleClass = classForName("com.novell.nps.install.actions.GadgetPackagesActionBundle")) : bundleClass).getName());
			support.putRequiredService("fileService");
			// Each ternary loads its class once and caches it in the matching static field. A
			// missing class throws NoClassDefFoundError, which is an Error and so escapes the
			// catch below.
			support.putClass((gadgetPackagesPanelClass == null ? (gadgetPackagesPanelClass = classForName("com.novell.nps.install.panels.GadgetPackagesPanel")) : gadgetPackagesPanelClass).getName());
			support.putClass((ldapPanelClass == null ? (ldapPanelClass = classForName("com.novell.nps.install.panels.LDAPPanel")) : ldapPanelClass).getName());
			support.putClass((extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = classForName("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass).getName());
			support.putClass((portalConfigObjectPanelClass == null ? (portalConfigObjectPanelClass = classForName("com.novell.nps.install.panels.PortalConfigObjectPanel")) : portalConfigObjectPanelClass).getName());
			support.putClass((webServerPanelClass == null ? (webServerPanelClass = classForName("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName());
			support.putClass((systemPanelClass == null ? (systemPanelClass = classForName("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName());
			
			support.putClass((webServerApachePanelClass == null ? (webServerApachePanelClass = classForName("com.novell.nps.install.panels.WebServerApachePanel")) : webServerApachePanelClass).getName());
			support.putClass((webServerIISPanelClass == null ? (webServerIISPanelClass = classForName("com.novell.nps.install.panels.WebServerIISPanel")) : webServerIISPanelClass).getName());
			support.putClass((webServerNovonyxPanelClass == null ? (webServerNovonyxPanelClass = classForName("com.novell.nps.install.panels.WebServerNovonyxPanel")) : webServerNovonyxPanelClass).getName());
			
			// AllArchiveFilter adds every entry of each named jar; if one putArchive call throws,
			// the jars after it are not added and only one error is logged.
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
        }
        catch (Exception e)
        {
            support.logEvent(this, "err",
                "Unable to build " + getClass().getName());
        }
	}

	/**
	 * Caches for the Class objects that build resolves lazily by name; each is null until first
	 * use.
	 */
	static Class gadgetPackagesPanelClass;
	static Class ldapPanelClass;
	static Class extendedDestinationPanelClass;
	static Class portalConfigObjectPanelClass;
	static Class webServerPanelClass;
	static Class systemPanelClass;
	
	static Class webServerApachePanelClass;
	static Class webServerIISPanelClass;
	static Class webServerNovonyxPanelClass;
	
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be used
	 * inside static initializers and ternary expressions.
	 */
	static Class classForName(String theClassName)
	{
		try
		{
			return Class.forName(theClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
