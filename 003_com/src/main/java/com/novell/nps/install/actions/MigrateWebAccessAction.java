/*
 * Migrates an older installation into the new portal during setup. execute reads the install
 * choices stored on ProductKeyProductAction_beanId and copies the old WEB-INF code and
 * portal/gadgets stylesheets into the install directory. It then deletes the old directory tree
 * and a fixed list of extra files, and rewrites the portal configuration object in the LDAP
 * directory. The copy must run before the tree is wiped, since it reads from that tree. getSummary
 * reports the result, and build packs the classes, bundles and file service the action needs.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.panels._SystemPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.File;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public class MigrateWebAccessAction extends WizardAction
{
	/**
	 * Resource keys; getSummary passes SF_POSTINSTALL_SUMMARY into a $L(...) lookup but uses a
	 * literal key string for the preinstall text.
	 */
	final static String	S_PREINSTALL_SUMMARY		= "S_PREINSTALL_SUMMARY";
	final static String	SF_POSTINSTALL_SUMMARY	= "SF_POSTINSTALL_SUMMARY";

	public final static String	BEAN_ID	= "MigrateWebAccessAction_beanId";
	private final static String DISPLAY_NAME = "Migrate WebAccess Action";
	
	private final static String GADGETS_CODE_DIRECTORY		= "/WEB-INF";
	private final static String GADGETS_STYLESHEETS_DIRECTORY	= "/portal/gadgets";
	private final static String REDIRECTOR_FILE = "index.html";
	private final static String HTML_EXTENSION = ".html";

	// first column: suffix of the WebAccess directory, remaining columns: files to delete
	private static final String[][]	m_saaFiles	=
		{{"WebAccess",
			"SYS:public/mgmt/consoleone/1.2/snapins/nwwa.jar",
			"SYS:TOMCAT/33/CONF/nwapps-webaccess.xml"},};

	public MigrateWebAccessAction()
	{
		setDisplayName(DISPLAY_NAME);
	}

	/**
	 * The admin DN and password come from the LDAP panel bean through $W(...) resolution. If
	 * reading a product property throws, nothing is migrated and the exception is only logged. For
	 * instance, a missing InstallSSL or OSType makes the unboxing of a null cast throw.
	 */
	public void execute(WizardBeanEvent event)
	{
		getState().setStatusDescription(resourceBundle.getString("MigrateWebAccessAction_description"));

		try
		{
			String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
			String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");

			// get any properties we need to complete the migration
			ProductService pService = (ProductService) getServices().getService("productService");
			
			String PCODN = null;
			String LDAPDirectory = null;
			String LDAPPort = null;
			boolean installSSL = false;
			
			PCODN = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN");
			LDAPDirectory = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory");
			LDAPPort = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
			installSSL = ((Boolean) (pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL"))).booleanValue();

			// Do all the real work
			String webAccessDirectory = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "webAccessDirectory");
			String WSAddress = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
			String installDir = ProductKeyProductAction.getInstallDirectory(pService);
			int osType = ((Integer) (pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "OSType"))).intValue();
			int webAppServerType = ((Integer) (pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WASType"))).intValue();
			String[] userContexts = (String[]) (pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "userContexts"));
			
			FileService fService = (FileService) getService("fileService");
			
			// Copying must come before wipeFileTree, which removes the source directories. A null
			// or too-short webAccessDirectory matches no row in deleteOtherFiles, so updatePCO
			// still runs.
			migrateGadgets(fService, webAccessDirectory, installDir);
			wipeFileTree(fService, webAccessDirectory);
			deleteOtherFiles(fService, webAccessDirectory, WSAddress, osType);
			updatePCO(adminDN, adminPassword, LDAPDirectory, LDAPPort, installSSL, PCODN, userContexts);
		} 
		catch (Exception e)
		{
			logEvent(this, "err", e);
		}
	}
	
	/**
	 * Each copy runs only when its source is an existing directory and has its own try, so a
	 * failed code copy still lets the stylesheet copy run. A null old path becomes the text "null"
	 * in the concatenation and finds no directory.
	 */
	private void migrateGadgets(FileService fService, String oldWebAccessDirectory, String newPortalDirectory)
	{
		// first, just copy the directory
		File sourceCodeDirectory = new File(oldWebAccessDirectory + GADGETS_CODE_DIRECTORY);
		File destinationCodeDirectory = new File(newPortalDirectory + GADGETS_CODE_DIRECTORY);
		
		if (sourceCodeDirectory.isDirectory())
		{
			try
			{
				fService.copyDirectory(sourceCodeDirectory.getAbsolutePath(), destinationCodeDirectory.getAbsolutePath(), true, true);
			}
			catch (Exception e)
			{
				logEvent(this, "err", "Failed to migrate gadget code.");
				logEvent(this, "err", e);
			}
		}

		// now copy the stylesheets
		File sourceStylesheetsDirectory = new File(oldWebAccessDirectory + GADGETS_STYLESHEETS_DIRECTORY);
		File destinationStylesheetsDirectory = new File(newPortalDirectory + GADGETS_STYLESHEETS_DIRECTORY);

		if (sourceStylesheetsDirectory.isDirectory())
		{
			try
			{
				fService.copyDirectory(sourceStylesheetsDirectory.getAbsolutePath(), destinationStylesheetsDirectory.getAbsolutePath(), true, true);
			}
			catch (Exception e)
			{
				logEvent(this, "err", "Failed to migrate gadget stylesheets.");
				logEvent(this, "err", e);
			}
		}
	}

	/**
	 * A null path throws inside the try and is logged together with the path.
	 */
	private void wipeFileTree(FileService fService, String directoryPath)
	{
		try
		{
			// Delete the old WebAccess directory tree.
			File file = new File(directoryPath);
			if (file.isDirectory())
			{
				fService.deleteDirectory(file.getAbsolutePath(), false, true);
			}
		} catch (Exception e)
		{
			logEvent(this, "err", "Failed to delete WebAccess installation. (" + directoryPath + ")");
			logEvent(this, "err", e);
		}
	}

	/**
	 * Takes the first m_saaFiles row whose first column matches the end of webAccessDirectory,
	 * then deletes that row's remaining paths one at a time. Each deletion has its own try, so one
	 * failure is logged and the rest still run. Files that do not exist are skipped, and with no
	 * matching row nothing is deleted.
	 */
	private void deleteOtherFiles(FileService fService, String webAccessDirectory, String WSAddress, int osType)
	{
		int rowIndex = 0;
		int i = 0;
		String[] saFiles = null;
		String sFilePath = null;
		File file2Delete = null;

		for (rowIndex = 0; rowIndex < m_saaFiles.length; rowIndex++)
		{
			// Case-insensitive suffix test: "SYS:/webaccess" ends with "webaccess", which
			// equalsIgnoreCase "WebAccess". A null string, or one shorter than the suffix,
			// matches no row.
			if ((null != webAccessDirectory) && (webAccessDirectory.length() >= m_saaFiles[rowIndex][0].length())
				&& m_saaFiles[rowIndex][0].equalsIgnoreCase(webAccessDirectory.substring(webAccessDirectory.length() - m_saaFiles[rowIndex][0].length())))
			{
				saFiles = m_saaFiles[rowIndex];
				break;
			}
		}

		if (null != saFiles)
		{
			for (i = 1; i < saFiles.length; i++)
			{
				try
				{
					// With osType 1 on Windows, the stored path is converted with
					// JRVUtilities.NetWaretoUNC and WSAddress; otherwise it is used as written.
					if ((_SystemPanel.GPV_OS_TYPE_NETWARE == osType) && JRVUtilities.isWindows())
					{
						sFilePath = JRVUtilities.NetWaretoUNC(saFiles[i], WSAddress);
					} else
					{
						sFilePath = saFiles[i];
					}

					file2Delete = new File(sFilePath);

					if (file2Delete.exists())
					{
						fService.deleteFile(file2Delete.getAbsolutePath());
					}
				} catch (Exception e)
				{
					logEvent(this, "err", "Failed to delete: " + saFiles[i]);
					logEvent(this, "err", e);
				}
			}
		}
	}

	/**
	 * Logs in to LDAPDirectory:ldapPort; for example, "host" and "389" give "host:389". It then
	 * clears bhLocation on the PCO object, writes the bean lists from PortalConfigObjectAction and
	 * replaces the portal containers with userContexts. If the connection or login fails, nothing
	 * changes and logout is not reached.
	 */
	private void updatePCO(String adminDN, String adminPassword, String LDAPDirectory, String ldapPort, boolean installSSL, 
		String pCODN, String[] userContexts)
	{
		try
		{
			PortalConnection portalConnection = new PortalConnection(LDAPDirectory + ":" + ldapPort, adminDN, adminPassword, installSSL);
			portalConnection.login();
			try
			{
				// On failure only a warning is logged and the DN is used as passed in.
				pCODN = portalConnection.normalizeObjectDN(pCODN);
			} catch (Exception e)
			{
				logEvent(this, "wrn", e);
				logEvent(this, "wrn", "Error normalizing DNs");
			}

			try
			{
				// Values are removed one by one, and any error here, including a missing
				// attribute, is swallowed so the settings update still runs.
				try
				{
					// Delete the bhLocation attribute
					Enumeration avLocations2Delete = portalConnection.readMultiStringAttribute(pCODN, "bhLocation").elements();
					while (avLocations2Delete.hasMoreElements())
					{
						portalConnection.removeStringAttribute(pCODN, "bhLocation",
							avLocations2Delete.nextElement().toString());
					}
				} catch (Exception e)
				{
				}

				// Settings are stored before the container list. If userContexts is null, the loop
				// below throws after the settings are written, and this is logged as a PCO update
				// failure.
				PCO pco = new PCO(portalConnection, pCODN);
				ConfigSettings settings = pco.getConfigSettings();
				settings.setSetting("Available statBeans", PortalConfigObjectAction.m_saBeansStat);
				settings.setSetting("Available loggerBeans", PortalConfigObjectAction.m_saBeansLogger);
				settings.setSetting("Available snmpBeans", PortalConfigObjectAction.m_saBeansSNMP);
				pco.setConfigSettings(settings);
				pco.writeConfigSettings(portalConnection);

				Vector portalContainers = new Vector();
				for (int k = 0; k < userContexts.length; k++)
				{
					portalContainers.addElement(userContexts[k]);
				}

				pco.setPortalContainers(portalContainers);
				pco.writePortalDNList(portalConnection);
			} catch (Exception e)
			{
				logEvent(this, "err", "Failed to update PCO.");
				logEvent(this, "err", e);
			}

			// Don't need this anymore
			portalConnection.logout();
		} catch (Exception e)
		{
			logEvent(this, "err", "Failed to access directory to update PCO.");
			logEvent(this, "err", e);
		}
	}

	/**
	 * Returns null when webAccessDirectory is unset, when summaryType is neither 1 nor 2, or when
	 * any lookup throws, since the catch discards the exception.
	 */
	public String getSummary(int summaryType)
	{
		String summary = null;
		// do all the real work
		try
		{
			ProductService pService = (ProductService) getService("productService");
			String webAccessDirectory = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "webAccessDirectory");
			if (null != webAccessDirectory)
			{
				switch (summaryType)
				{
					case 1 :
					{
						summary = resourceBundle.getString("S_PREINSTALL_SUMMARY");
					}
					break;

					case 2 :
					{
						String WSAddress = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
						String webPortalDirectory = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory");
						String WSPort = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSPort");
						String WSProtocol = (String) pService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSProtocol");
						String portalURL = WSProtocol + "://" + WSAddress + ":" + WSPort + "/" + webPortalDirectory;
						String webWC = "http://" + WSAddress + "/webaccess";
						// Fills {0} of SF_POSTINSTALL_SUMMARY from the loaded bundle class with
						// portalURL and {1} with webWC.
						summary = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_POSTINSTALL_SUMMARY + ", " + portalURL + ", " + webWC + ")");
					}
					break;
				}
			}
		} 
		catch (Exception e)
		{
		}
		
		return summary;
	}

	/** 
	 * This method sets up all resources needed for the wizard bean in a wizard console.
	 */
	public void build(WizardBuilderSupport support)
	{
		super.build(support);

		try
		{
			// A failure while registering is logged, and the build goes on.
			support.putClass(getClass().getName());
			support.putResourceBundles(resourceBundle.getBaseBundleName());
			support.putClass((jrvUtilitiesClass == null
				? (jrvUtilitiesClass = loadClass("com.novell.nps.install.common.JRVUtilities"))
				: jrvUtilitiesClass).getName());
			support.putClass((systemPanelClass == null
				? (systemPanelClass = loadClass("com.novell.nps.install.panels._SystemPanel"))
				: systemPanelClass).getName());
			support.putRequiredService("fileService");
		} catch (Exception e)
		{
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}

	/**
	 * ResourceBundle.getBundle picks a locale subclass such as MigrateWebAccessActionBundle_de
	 * when one matches, otherwise the base bundle. A missing base class makes class initialization
	 * fail with NoClassDefFoundError.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle((MigrateWebAccessAction.bundleClass == null
		? (MigrateWebAccessAction.bundleClass = loadClass("com.novell.nps.install.actions.MigrateWebAccessActionBundle"))
		: MigrateWebAccessAction.bundleClass).getName());
	static Class jrvUtilitiesClass;
	
	static Class systemPanelClass;

	/**
	 * Has no initializer on purpose: one such as "= null" would run after the assignment above and
	 * reset it.
	 */
	static Class bundleClass;

	/**
	 * Turns the checked ClassNotFoundException into an error so this can run inside static field
	 * initializers.
	 */
	static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
