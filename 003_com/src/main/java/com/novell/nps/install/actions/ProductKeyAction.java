/*
 * Collects the values the user entered on several install wizard panels and writes them as a
 * plain-text product settings file, nps.pdt, in an OS-dependent directory. execute pulls each
 * value from panel beans looked up by bean id, picks the publish alias from the panel that matches
 * the chosen web server type, and splits the portal version string. It then passes everything to
 * writeProductKeySettings, which replaces the file's contents with one quoted KEY=value line per
 * setting. build registers this class, its resource bundle and a fixed set of jar archives for
 * packaging with the installer.
 */
package com.novell.nps.install.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.panels.DestinationPanel;
import com.novell.nps.install.panels.LDAPPanel;
import com.novell.nps.install.panels.PortalConfigObjectPanel;
import com.novell.nps.install.panels.WebServerApachePanel;
import com.novell.nps.install.panels.WebServerIISPanel;
import com.novell.nps.install.panels.WebServerNovonyxPanel;
import com.novell.nps.install.panels.WebServerPanel;
import com.novell.nps.install.panels._SystemPanel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;

public class ProductKeyAction extends WizardAction {
	/**
	 * Name of the settings file, created under the directory chosen from the OS code in
	 * writeProductKeySettings.
	 */
	public static final String NPS_PRODUCT_FILENAME = "nps.pdt";
	public static final String NPS_LINUX_PATH = "/usr";
	/**
	 * Appended after a UNC prefix and the web server address, so the NetWare file lands on that
	 * server's sys volume.
	 */
	public static final String NPS_NETWARE_PATH = "\\sys\\system";
	public static final String NPS_SOLARIS_PATH = "/usr";
	public static final String NPS_WINDOWS_PATH_OLD = "\\C$";
	public static final String NPS_WINDOWS_PATH = "C:";
	private static final String NPS_DESCRIPTION = "Novell Portal Services";
	private static final String NPS_KEY = "NPS";
	// PRODUCT IDENTIFIERS
	public static final String NPS_PRODUCT_VERSION = "NPSVersion";
	public static final String NPS_PRODUCT_DESCRIPTION = "NPSDescription";
	public static final String NPS_PRODUCT_KEY = "NPSKey";
	public static final String NPS_PRODUCT_VER_INFO = "NPSVerInfo";
	public static final String NPS_PRODUCT_OS = "NPSOS";
	public static final String NPS_PRODUCT_DIR = "NPSDir";
	public static final String NPS_PRODUCT_PCO = "NPSPCO";
	public static final String NPS_PRODUCT_SEED = "NPSSeed";
	public static final String NPS_PRODUCT_PORTAL_SSL = "NPSPortalSSL";
	public static final String NPS_PRODUCT_INSTALL_SSL = "NPSInstallSSL";
	public static final String NPS_PRODUCT_WEB_SERVER_TYPE = "NPSWebServerType";
	public static final String NPS_PRODUCT_WEB_SERVER_PROTOCOL = "NPSWebServerProtocol";
	public static final String NPS_PRODUCT_WEB_SERVER_ADDRESS = "NPSWebServerAddress";
	public static final String NPS_PRODUCT_WEB_SERVER_PORT = "NPSWebServerPort";
	public static final String NPS_PRODUCT_WEB_APP_SERVER_TYPE = "NPSWebAppServerType";
	public static final String NPS_PRODUCT_LDAP_DIR = "NPSLDAPDir";
	public static final String NPS_PRODUCT_LDAP_INSTALL_PORT = "NPSLDAPInstallPort";
	public static final String NPS_PRODUCT_LDAP_USER_PORT = "NPSLDAPUserPort";
	public static final String NPS_PRODUCT_ALIAS = "NPSAlias";
	public static final String NPS_PORTAL_DIR = "NPSPortalDir";

	/**
	 * Runs at class initialization: productKeyActionBundleClass is still null at that point, so
	 * loadClass is called and its result is cached. If the bundle class cannot be found,
	 * NoClassDefFoundError is thrown and ProductKeyAction fails to initialize.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle((ProductKeyAction.productKeyActionBundleClass == null ? (ProductKeyAction.productKeyActionBundleClass = loadClass("com.novell.nps.install.actions.ProductKeyActionBundle"))
			: ProductKeyAction.productKeyActionBundleClass).getName());

	/**
	 * Lazily filled cache of the bundle Class, assigned inside the resourceBundle initializer.
	 */
	static Class productKeyActionBundleClass;

	/**
	 * Each getBean result is cast straight to its panel type, so every bean id used here must
	 * exist in the wizard tree with that type.
	 */
	public void execute(WizardBeanEvent event) {
		getState().setStatusDescription(resourceBundle.getString("ProductKeyAction_description"));
		// Trimmed so stray spaces around the resolved install location are not written into the
		// NPSDir line.
		String installDir = resolveString("$P(absoluteInstallLocation)").trim();
		PortalConfigObjectPanel panel = (PortalConfigObjectPanel) getWizardTree().getBean("PortalConfigObjectPanel_beanId");
		String pcoDN = panel.getPCODN();
		String pcoPassword = panel.getPCOPassword();
		DestinationPanel destinationPanel = (DestinationPanel) getWizardTree().getBean("DestinationPanel_beanId");
		String portalPort = destinationPanel.getWebServerPort();
		String portalProtocol = destinationPanel.getWebServerProtocol();
		String portalDir = destinationPanel.getPortalDir();
		WebServerPanel serverPanel = (WebServerPanel) getWizardTree().getBean("WebServerPanel_beanId");
		String portalAddress = serverPanel.getWebServerAddress();
		LDAPPanel ldapPanel = (LDAPPanel) getWizardTree().getBean("LDAPPanel_beanId");
		String ldapDirectory = ldapPanel.getDirectory();
		String ldapInstallPort = ldapPanel.getInstallPort();
		String ldapUserPort = ldapPanel.getUserPort();
		boolean portalSSL = ldapPanel.getPortalSSL();
		boolean installSSL = ldapPanel.getInstallSSL();
		_SystemPanel systemPanel = (_SystemPanel) getWizardTree().getBean("_SystemPanel_beanId");
		int intOS = systemPanel.getOSType();
		int appType = systemPanel.getWebAppServerType();
		int serverType = systemPanel.getWebServerType();
		String alias;
		// Server types 1, 2 and 3 each read the alias from their own panel; any other value falls
		// back to the fixed alias "nps".
		switch (serverType) {
		case 1: // Novonyx
			WebServerNovonyxPanel novonyxPanel = (WebServerNovonyxPanel) getWizardTree().getBean("WebServerNovonyxPanel_beanId");
			alias = novonyxPanel.getPublishAlias();
			break;
		case 2: // Apache
			WebServerApachePanel apachePanel = (WebServerApachePanel) getWizardTree().getBean("WebServerApachePanel_beanId");
			alias = apachePanel.getPublishAlias();
			break;
		case 3: // IIS
			WebServerIISPanel iisPanel = (WebServerIISPanel) getWizardTree().getBean("WebServerIISPanel_beanId");
			alias = iisPanel.getPublishAlias();
			break;
		default:
			alias = "nps";
		}

		// Put component version in product key
		String version = NPSVersion.getPortalVersion().toString();
		// Splits at the last dot, so "2.0.1" gives mainVersion "2.0" and versionInfo "1". The
		// version must contain at least one dot, because an index of -1 makes substring throw.
		int index = version.lastIndexOf('.');
		String mainVersion = version.substring(0, index);
		String versionInfo = version.substring(index + 1);
		writeProductKeySettings(mainVersion, NPS_DESCRIPTION, NPS_KEY, versionInfo, intOS, installDir, pcoDN, pcoPassword, portalSSL, installSSL, portalProtocol, serverType, portalAddress, portalPort, appType,
				ldapDirectory, ldapInstallPort, ldapUserPort, alias, portalDir);
	}

	/**
	 * Writes the settings in a fixed order: version, description, key, version info, OS,
	 * directory, PCO DN and password, the two SSL flags, web server type, protocol, address and
	 * port, app server type, LDAP directory and ports, alias, portal directory.
	 */
	private void writeProductKeySettings(String version, String description, String key, String versionInfo, int intOS, String dir, String pcoDN, String pcoPassword, boolean portalSSL, boolean installSSL,
			String portalProtocol, int serverType, String portalAddress, String portalPort, int appType, String ldapDirectory, String installPort, String userPort, String alias, String portalDir) {

		String path;
		final String NEW_LINE = "\r\n";
		final String SEPARATOR = "=";
		final String QUOTE = "\"";
		// OS code 1 builds a UNC path from the web server address, e.g. address "srv" gives
		// \\srv\sys\system. Codes 3 and 4 both use /usr, and every other code, including 0 and 2,
		// uses the Windows drive.
		switch (intOS) {
		case 1: // NetWare
			path = "\\\\" + portalAddress + NPS_NETWARE_PATH;
			break;
		case 3:
			path = NPS_SOLARIS_PATH;
			break;
		case 4:
			path = NPS_LINUX_PATH;
			break;
		default:
			path = NPS_WINDOWS_PATH;
		}

		File file = new File(path, NPS_PRODUCT_FILENAME);

		try {
			RandomAccessFile write = new RandomAccessFile(file, "rw");
			// Opening with "rw" does not truncate, so the length is reset first; otherwise bytes
			// from an older, longer file would remain after the new text.
			write.setLength(0);

			// writeBytes keeps only the low eight bits of each char. Each setting becomes one line
			// such as "NPSOS=4" with quotes and a CRLF ending. The NPSVerInfo value is preceded by
			// an extra space, and the booleans print as true or false.
			write.writeBytes(QUOTE + NPS_PRODUCT_VERSION + SEPARATOR + version + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_DESCRIPTION + SEPARATOR + description + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_KEY + SEPARATOR
					+ key + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_VER_INFO + SEPARATOR + " " + versionInfo + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_OS + SEPARATOR + Integer.toString(intOS) + QUOTE + NEW_LINE
					+ QUOTE + NPS_PRODUCT_DIR + SEPARATOR + dir + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_PCO + SEPARATOR + pcoDN + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_SEED + SEPARATOR + pcoPassword + QUOTE
					+ NEW_LINE + QUOTE + NPS_PRODUCT_PORTAL_SSL + SEPARATOR + portalSSL + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_INSTALL_SSL + SEPARATOR + installSSL + QUOTE + NEW_LINE + QUOTE
					+ NPS_PRODUCT_WEB_SERVER_TYPE + SEPARATOR + Integer.toString(serverType) + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_WEB_SERVER_PROTOCOL + SEPARATOR + portalProtocol + QUOTE + NEW_LINE + QUOTE
					+ NPS_PRODUCT_WEB_SERVER_ADDRESS + SEPARATOR + portalAddress + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_WEB_SERVER_PORT + SEPARATOR + portalPort + QUOTE + NEW_LINE + QUOTE
					+ NPS_PRODUCT_WEB_APP_SERVER_TYPE + SEPARATOR + Integer.toString(appType) + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_LDAP_DIR + SEPARATOR + ldapDirectory + QUOTE + NEW_LINE + QUOTE
					+ NPS_PRODUCT_LDAP_INSTALL_PORT + SEPARATOR + installPort + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_LDAP_USER_PORT + SEPARATOR + userPort + QUOTE + NEW_LINE + QUOTE + NPS_PRODUCT_ALIAS + SEPARATOR + alias
					+ QUOTE + NEW_LINE + QUOTE + NPS_PORTAL_DIR + SEPARATOR + portalDir + QUOTE + NEW_LINE);
			write.close();
		} catch (IOException e) {
			// The failure is only logged and not rethrown, so the wizard carries on without the
			// product file.
			logEvent(this, "err", e);
			logEvent(this, "err", "Error writing NPS product file.");
		}
	}

	/**
	 * Called while the installer is built, not during installation, so that this action's class,
	 * its bundle and the jars the config manager and providerUtil code needs are bundled in.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			// add the class for this custom action to the support object
			support.putClass(this.getClass().getName());
			// add any resource bundles that are required to be packaged with
			// this action
			support.putResourceBundles(resourceBundle.getBaseBundleName());

			// include all the classes in the jar file
			support.putArchive("nps.jar", new AllArchiveFilter());
			// include the classes for config manager
			support.putArchive("collections.jar", new AllArchiveFilter());
			support.putArchive("nxsl.jar", new AllArchiveFilter());
			support.putArchive("servlet.jar", new AllArchiveFilter());
			support.putArchive("xp.jar", new AllArchiveFilter());

			// include classes for providerUtil
			support.putArchive("jsse.jar", new AllArchiveFilter());
			support.putArchive("jndi.jar", new AllArchiveFilter());
			support.putArchive("ldap.jar", new AllArchiveFilter());
			support.putArchive("providerutil.jar", new AllArchiveFilter());

		} catch (Exception e) {
			// The first failing put call skips all remaining registrations; the error is only
			// logged and build returns normally.
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
			}
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so it can be thrown from the static
	 * initializer.
	 */
	static Class loadClass(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
}
