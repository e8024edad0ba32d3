/*
 * Installer wizard action that creates or upgrades PortalServlet.properties under the install
 * directory's WEB-INF folder. execute gathers settings from ProductKeyProductAction_beanId product
 * bean properties, the admin login from the LDAP panel and the GUID from the
 * PortalConfigObjectAction bean. It then logs in through PortalConnection, normalizes the
 * configuration object DN and passes everything to writePortalServletsPropeties. That method
 * writes a fresh file when none exists; otherwise MigrateCustomSessionData rewrites "Custom
 * Session Data" lines into tagged form for newer upgrade versions. build registers this class, its
 * bundle and related panels with the wizard builder.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class PortalServletPropertiesAction extends WizardAction {
	
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";
	public static final String BEAN_ID = "PortalServletPropertiesAction_beanId";
	private static final String DISPLAY_NAME = "Portal Servlet Properties Action";
	public static final String PSP_DIRECTORY = "WEB-INF";
	public static final String SERVLET_PROPERTIES_FILE_NAME = "PortalServlet.properties";
	
	/**
	 * An existing file is migrated only when NPSVersion.compareTo of the upgrade version against
	 * this string returns a positive value.
	 */
	public static final String CSD_UPGRADE_VERSION = "1.50.0000";
	
	private static final char EOF = (char)-1;
	/**
	 * Resolves the bundle class once through classForName, caching it in
	 * portalServletPropertiesActionBundleClass, but uses only its name; getBundle then picks the
	 * locale variant such as _de or _ja for the default locale.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle(( PortalServletPropertiesAction.portalServletPropertiesActionBundleClass == null ? (PortalServletPropertiesAction.portalServletPropertiesActionBundleClass = classForName("com.novell.nps.install.actions.PortalServletPropertiesActionBundle")) : PortalServletPropertiesAction.portalServletPropertiesActionBundleClass ).getName() );
	
	public PortalServletPropertiesAction() {
		setDisplayName(DISPLAY_NAME);
	}
	
	public void execute(WizardBeanEvent event) {
		
		
		getState().setStatusDescription(resourceBundle.getString("PortalServletPropertiesAction_description"));
		
		// The GUID comes from whatever bean is registered under this id; the cast fails if that
		// bean is not a PortalConfigObjectAction.
		PortalConfigObjectAction webConfigAction = (PortalConfigObjectAction)
		getWizardTree().getBean("PortalConfigObjectAction_beanId");
		String pcoGuid = webConfigAction.getPCOGUID();
			
		try {
			FileService fileServ = (FileService) getService("fileService");

			ProductService productService = (ProductService)getService("productService");
			// Every setting is a property of the same product bean in /product.xml; LDAPDirectory
			// and LDAPInstallPort build the admin connection, while LDAPUserPort is what ends up
			// in the properties file.
			String pcoDN = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN");
			String pcoPassword = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCOPassword");
			String wsAddress = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
			String ldapDir = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory");
			String ldapPort = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
			
			// Receber SSL 
			boolean sslVal  = ((Boolean)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
			
			// Pegar porta LDAP de usuario
			String ldapUserPort= (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPUserPort");
			// Pegar Portal SSL
			boolean portalSSLVal= ((Boolean)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "portalSSL")).booleanValue();
			
			// Pegar URL Alias
			String publishAlias = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias");			
			// Pegar upgradeversion
			String upgradeVersion = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeVersion");			
			
			/* Obter diretorio de instalacao e normalizar o separador local de caminho */
			char pathSep = fileServ.getSeparator().charAt(0);
			// Normalizing to '/' keeps later path building uniform, e.g. "C:\Novell\Portal" with a
			// '\' separator becomes "C:/Novell/Portal".
			String installDir = ProductKeyProductAction.getInstallDirectory(productService, 1).replace(pathSep, '/');
			
			
			/* Pegar o login de administrador baseado em Panels */
			
			String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
			String password = resolveString("$W(LDAPPanel_beanId.adminPassword)");
			
			try {
				// The address is host and install port joined by a colon, e.g. ldapDir "dirhost"
				// and ldapPort "389" give "dirhost:389".
				PortalConnection pconn = new PortalConnection(ldapDir +":"+ldapPort, adminDN, password, sslVal);
				pconn.login();
				// A failed normalization keeps the DN as read and still writes the file.
				try {
					pcoDN = pconn.normalizeObjectDN(pcoDN);
				} catch (Exception e) {
					logEvent(this, "wrn", e);
					logEvent(this, "wrn", "Error normalizing DNs" );
				}
				
				// If the constructor or login throws, this call is skipped, so no file is created
				// or migrated and only a warning is logged.
				writePortalServletsPropeties(pconn, wsAddress, ldapDir, ldapUserPort, installDir.replace(pathSep, '/'), pcoDN, pcoPassword, pcoGuid, publishAlias, portalSSLVal, upgradeVersion);
				pconn.logout();
			} catch (Exception e) {
				logEvent(this, "wrn", e);
				logEvent(this, "wrn", "Error normalizing DNs" );
			}
		} catch (ServiceException e) {
			logEvent(this, "err", e);
			logEvent(this, "err", "Error accessing globals" );
			
		}
	}
	
	/**
	 * Creates the file only when it is missing; an existing file is never overwritten here and
	 * goes to migration instead, which is the only use of pconn.
	 */
	private void writePortalServletsPropeties(PortalConnection pconn, String wsAddress, String ldapDir, String ldapUserPort, String installDir, String pcoDN, String pcoPassword, String pcoGuid, String publishAlias, boolean portalSSLVal, String upgradeVersion) {
			// '/' is the fallback separator when the file service cannot be obtained.
			char pathSep = '/';
		try {
			FileService fileServ = (FileService) getService("fileService");
			pathSep = fileServ.getSeparator().charAt(0);
		} catch (ServiceException e) {
			logEvent(this, "wrn", e);
			logEvent(this, "wrn", "Couldn't find fileSystem for separator char.  Using Default" );
		}
		
		// File joins parent and name with the platform separator, e.g. "C:/Novell/Portal" and '\'
		// give "C:/Novell/Portal\WEB-INF\PortalServlet.properties"; WEB-INF must already exist or
		// opening the stream throws an IOException that is logged.
		File props = new File(installDir + pathSep + PSP_DIRECTORY, SERVLET_PROPERTIES_FILE_NAME);
		
		if (!props.exists()) {
			try {
				FileOutputStream fos = new FileOutputStream(props);
				// The new file is encoded as UTF-8 and every line ends with CRLF.
				Writer out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
				
				// DirectoryAddress pairs the directory host with the user LDAP port, not the
				// install port used for the admin login.
				String cfgValues = 
				"System.DirectoryAddress=" + ldapDir +":"+ldapUserPort + "\r\n" +
				"System.PortalConfigurationObjectDN=" + pcoDN + "\r\n" +
				"System.GUID=" + pcoGuid + "\r\n" +
				"System.Password=" + pcoPassword + "\r\n";
				out.write (cfgValues);
				
				String defLog = "\r\nSystem.Logging=false\r\n" +
				"System.Logging.Priority=high\r\n" +
				"System.Logging.Output=err\r\n";
				out.write (defLog);
				
				// Lines starting with '!' are comments in Java properties format, so the two
				// SessionManager entries are written disabled.
				String sslVal = "\r\nSystem.DirectorySSL="+portalSSLVal+"\r\n" +
				"!System.SessionManager.Render=true\r\n" +
				"!System.SessionManager.RenderOverride=true\r\n";
				out.write(sslVal);
				
				out.flush();
				out.close();
				
			} catch (IOException e) {
				logEvent(this, "err", e);
			}
		}
		else
		{
			//Portal Servlet Propeties  File alread exist so check and update if needed
			MigrateCustomSessionData(pconn, props, upgradeVersion);
		}

	}
	
	/**
	 * Reads the whole file into memory before opening a FileWriter on the same path, because that
	 * writer truncates the file on open and would otherwise destroy the data being read.
	 */
	private void MigrateCustomSessionData(PortalConnection pconn, File props, String upgradeVersion)
	{

		try
		{
			// A positive compareTo is required, so an upgrade version equal to or older than
			// CSD_UPGRADE_VERSION leaves the file untouched.
			if (0 < (new NPSVersion(upgradeVersion).compareTo(CSD_UPGRADE_VERSION)) ) {
				//Migrate CSD to new Property file format
				ByteArrayOutputStream PortalServletPropeties = new ByteArrayOutputStream(); 
				FileInputStream fis = new FileInputStream(props);
				
				char ch;
				// Copies the file byte by byte; write(int) keeps only the low 8 bits of each char,
				// so the buffer holds the original bytes.
				while( (ch=(char) fis.read()) != EOF ) {
					PortalServletPropeties.write(ch);
				}
				fis.close();
				
				ByteArrayInputStream fitr = new ByteArrayInputStream(PortalServletPropeties.toByteArray());
				
				
				try {
					PortalServletPropeties.close();
				} catch (IOException e) { 
					// Nothing to do here.
				}
			
				// Both this reader and the writer below use UTF-8, matching the created file.
				BufferedReader  in  = new BufferedReader( new InputStreamReader(  fitr, "UTF8" ));
				BufferedWriter out  = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( props ), "UTF8" ));
				
				String line;
				line = in.readLine();
				while( null != line ) {
					// The substring drops the prefix plus one separator character, e.g. "Custom
					// Session Data=a,1,b,2" leaves "a,1,b,2"; every other line is copied
					// unchanged.
					if(line.startsWith("Custom Session Data")) {
						//fix this line
						String tmp = line.substring("Custom Session Data".length()+1) ;
						out.write("Custom Session Data="+ MigrateCustomSessionDataSettings(tmp) );
					}
					else
					{
						out.write(line);
					}
					// newLine writes the platform line separator, so CRLF endings from creation
					// may become LF after migration on some systems.
					out.newLine();
					line = in.readLine();
				}	
				out.flush();
				out.close();
			}
			
		}
		catch (Exception e) {
			logEvent(this, "err", "Error migrating Custom Session Data" );
			logEvent(this, "err", e );
		}
		
	}
	
	/**
	 * Treats the comma-separated tokens as key/value pairs and wraps each value in tags named by
	 * its key, joined by commas, e.g. "a,1,b,2" gives "<a>1</a>,<b>2</b>". A trailing key with no
	 * value is dropped, empty input gives "", and StringTokenizer skips empty tokens, so "a,,1"
	 * pairs a with 1.
	 */
	private static String MigrateCustomSessionDataSettings(String CustomSessionData)
	{
		String customsessiondata;
		
		customsessiondata = "";
		StringTokenizer st = new StringTokenizer(CustomSessionData, ",");
		while(st.hasMoreTokens()) {
			String key = st.nextToken();
		if(st.hasMoreTokens()) {
				String value = st.nextToken();
				if (0 != customsessiondata.length()) customsessiondata += ",";
				customsessiondata += "<" + key + ">" + value + "</" + key + ">";
			}
		}
		return customsessiondata;
	}
	
	
	
	/* Returns action summary based on the install stage */
	public String getSummary(int stage) {
		String summary = null;
		
		// Stage 1 gives the pre-install text and stage 2 the post-install text; any other stage
		// returns null.
		switch (stage) {
			
			case 1: {
				summary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
				break;
			}
			case 2: {
				summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
				break;
			}
		}
		return summary;
	}
	
	/**
	 * Registers this class, the class of the loaded bundle, the fileService requirement and the
	 * related panel and action classes so the builder includes them.
	 */
	public void build(WizardBuilderSupport support) {
   		super.build(support);
   		try {
   			support.putClass(this.getClass().getName());
   			// The base bundle name is registered, independent of the build-time locale.
   			support.putResourceBundles(( portalServletPropertiesActionBundleClass == null ? (portalServletPropertiesActionBundleClass = classForName("com.novell.nps.install.actions.PortalServletPropertiesActionBundle")) : portalServletPropertiesActionBundleClass ).getName());
   			support.putRequiredService("fileService");
   			
   			support.putClass(( portalConfigObjectPanelClass == null ? (portalConfigObjectPanelClass = classForName("com.novell.nps.install.panels.PortalConfigObjectPanel")) : portalConfigObjectPanelClass ).getName());
   			support.putClass(( portalConfigObjectActionClass == null ? (portalConfigObjectActionClass = classForName("com.novell.nps.install.actions.PortalConfigObjectAction")) : portalConfigObjectActionClass ).getName());
   			
   			support.putClass(( webServerPanelClass == null ? (webServerPanelClass = classForName("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass ).getName());
   			support.putClass(( ldapPanelClass == null ? (ldapPanelClass = classForName("com.novell.nps.install.panels.LDAPPanel")) : ldapPanelClass ).getName());
   			support.putClass(( systemPanelClass == null ? (systemPanelClass = classForName("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass ).getName());

   			support.putClass(( webServerApachePanelClass == null ? (webServerApachePanelClass = classForName("com.novell.nps.install.panels.WebServerApachePanel")) : webServerApachePanelClass ).getName());
   			support.putClass(( webServerIISPanelClass == null ? (webServerIISPanelClass = classForName("com.novell.nps.install.panels.WebServerIISPanel")) : webServerIISPanelClass ).getName());
   			support.putClass(( webServerNovonyxPanelClass == null ? (webServerNovonyxPanelClass = classForName("com.novell.nps.install.panels.WebServerNovonyxPanel")) : webServerNovonyxPanelClass ).getName());

   			support.putClass(( extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = classForName("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass ).getName());
		} 
		catch (Exception e) {
				support.logEvent(this, "err", "Unable to build " + this.getClass().getName());
		}
	}
	/**
	 * Wraps Class.forName so the checked ClassNotFoundException becomes a NoClassDefFoundError;
	 * the static Class fields below cache each result after first use.
	 */
	static Class classForName(String x)
		{try {return Class.forName(x);} catch(ClassNotFoundException ex) {throw new NoClassDefFoundError(ex.getMessage());}}
	static Class portalConfigObjectPanelClass;
	static Class portalConfigObjectActionClass;
	static Class webServerPanelClass;
	static Class ldapPanelClass;
	static Class systemPanelClass;
	static Class webServerApachePanelClass;
	static Class webServerIISPanelClass;
	static Class webServerNovonyxPanelClass;
	static Class extendedDestinationPanelClass;
	static Class portalServletPropertiesActionBundleClass;
}
