/*
 * Writes the product version into the bhVersion attribute of the portal configuration object in
 * the directory while installing. execute takes the admin DN and password from the LDAP panel
 * bean, and the object DN, version, directory host, port and SSL flag from product bean
 * properties. It then opens a PortalConnection, normalizes the DN, writes the attribute through
 * setPCOVersion and logs out. getSummary serves text from the PCOVersionActionBundle family, and
 * build registers what must be packed with the action.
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
import com.novell.nps.install.panels.PortalConfigObjectPanel;

import java.util.ResourceBundle;

public class PCOVersionAction extends WizardAction {
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";
	public static final String BEAN_ID = "PCOVersionAction_beanId";
private static final String DISPLAY_NAME = "Portal Config Object Action";
/**
 * Loaded once, at class initialization, for the default locale; classForName caches the bundle
 * Class in bundleClass, and a missing bundle class surfaces as NoClassDefFoundError during that
 * initialization.
 */
static ResourceBundle resourceBundle = ResourceBundle.getBundle((PCOVersionAction.bundleClass == null ? (PCOVersionAction.bundleClass = classForName("com.novell.nps.install.actions.PCOVersionActionBundle")) : PCOVersionAction.bundleClass).getName());


public PCOVersionAction() {
	setDisplayName(DISPLAY_NAME);
}


public void execute(WizardBeanEvent event) {
	getState().setStatusDescription(resourceBundle.getString("PCOVersionAction_description"));

	// Both credentials are resolved from the LDAP panel's wizard bean at the moment this action
	// runs and are handed to PortalConnection unchanged.
	String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
	String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");
	
	try {
		// Get product service so that we can get some of the bean information
		// set via panels. We need this information for update the Directory
		// with our version information.
		ProductService prod = (ProductService) getService("productService");
		String s_PCODN = (String) prod.getProductBeanProperty("/product.xml",
			"ProductKeyProductAction_beanId","PCODN");
			
		String s_ver = (String) prod.getProductBeanProperty("/product.xml",
			"ProductKeyProductAction_beanId","version");

		String s_treeName = (String) prod.getProductBeanProperty("/product.xml",
			"ProductKeyProductAction_beanId","LDAPDirectory");

		String s_treePort = (String) prod.getProductBeanProperty("/product.xml",
			"ProductKeyProductAction_beanId","LDAPInstallPort");

		// If InstallSSL is absent, this cast and unboxing throw NullPointerException, which the
		// last catch logs.
		boolean b_SSL = ((Boolean) prod.getProductBeanProperty("/product.xml",
			"ProductKeyProductAction_beanId","InstallSSL")).booleanValue();

		// Create a new connection to Directory
		PortalConnection pc = new PortalConnection((s_treeName + ":" + s_treePort), adminDN, adminPassword, b_SSL);
		// The address is host and port joined by a colon, so an LDAPDirectory of "portal" and a
		// port of "389" give "portal:389". Login must succeed before the DN can be normalized or
		// written.
		pc.login();
	
		// Normalize the DN names
		try{
			// If normalization throws, only a warning is logged and the DN as read from the
			// product bean is used for the write.
			s_PCODN = pc.normalizeObjectDN(s_PCODN);
		}catch (Exception e) {
			logEvent(this, "wrn", e);
			logEvent(this, "wrn", "Error normalizing DNs");
		}
	
		// Updating the objects in Directory with versioning information
		setPCOVersion(pc, s_PCODN, s_ver);

		// Close Directory
		pc.logout();
	}
	catch (LoginException e) {
		// Every Exception from the property lookups through logout ends in one of these catches,
		// so execute only logs and never throws out of the wizard step.
		logEvent(this, "err", e);
		logEvent(this, "err", "Error logging into Directory");
	}	
	catch (LogoutException e) {
		logEvent(this, "err", e);
		logEvent(this, "err", "Error logging out of Directory");
	}		
	catch (Exception e) {
		logEvent(this, "err", e);
	}	
	
}


/**
 * Sets s_ver as the string attribute bhVersion on the object named by s_Obj, using the connection
 * execute has already logged in.
 */
private void setPCOVersion(PortalConnection pc, String s_Obj, String s_ver) {
	try {
		// Writing version to the PCO object
		pc.writeStringAttribute(s_Obj, "bhVersion",  s_ver);
	}
	catch(Exception e) {
		logEvent(this, "err", e);
		logEvent(this, "err", "Error writing version to Directory");
		
	}
	
}


/**
 * Type 1 gives the pre-install text and type 2 the post-install text, both read by the same key
 * strings the S_ constants hold; any other type returns null.
 */
public String getSummary(int type) {
	String summary = null;
	PortalConfigObjectPanel pcpPanel = ((PortalConfigObjectPanel)getWizardTree().getBean("PortalConfigObjectPanel_beanId"));
	switch(type) {
		case 1:
			summary = resourceBundle.getString("S_PREINSTALL_SUMMARY");
			break;
		case 2:
			summary = resourceBundle.getString("S_POSTINSTALL_SUMMARY");
			break;                
	}
	return summary;
}


public void build(WizardBuilderSupport support) {
	super.build(support);
	try {
		// Registers this action, its base bundle, whatever variant getBundle picked for the default
		// locale, and the panel classes, which are cached in the static Class fields on first use.
		// It then adds whole archives through AllArchiveFilter.
		support.putClass(getClass().getName());
		support.putResourceBundles(resourceBundle.getBaseBundleName());
			support.putClass((webServerPanelClass == null ? (webServerPanelClass = classForName("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName());
			support.putClass((publicUserObjectPanelClass == null ? (publicUserObjectPanelClass = classForName("com.novell.nps.install.panels.PublicUserObjectPanel")) : publicUserObjectPanelClass).getName());
			support.putClass((portalConfigObjectPanelClass == null ? (portalConfigObjectPanelClass = classForName("com.novell.nps.install.panels.PortalConfigObjectPanel")) : portalConfigObjectPanelClass).getName());
			support.putClass((userContextsPanelClass == null ? (userContextsPanelClass = classForName("com.novell.nps.install.panels.UserContextsPanel")) : userContextsPanelClass).getName());
			support.putClass((extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = classForName("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass).getName());
			support.putClass((systemPanelClass == null ? (systemPanelClass = classForName("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName());
			support.putClass((ldapPanelClass == null ? (ldapPanelClass = classForName("com.novell.nps.install.panels.LDAPPanel")) : ldapPanelClass).getName());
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
	catch (Exception e) {
		// Any Exception is only logged, while a NoClassDefFoundError from classForName is an Error
		// and passes through this catch.
		support.logEvent(this, "err", "Unable to build " + getClass().getName());
	}
}

/**
 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the method can be used
 * inside static field initializers.
 */
static Class classForName(String realClassName) {
	try {
		return Class.forName(realClassName);
	} catch (ClassNotFoundException e) {
		throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
}
	static Class webServerPanelClass;
	static Class publicUserObjectPanelClass;
	static Class portalConfigObjectPanelClass;
	static Class userContextsPanelClass;
	static Class extendedDestinationPanelClass;
	static Class systemPanelClass;
	static Class ldapPanelClass;
	static Class bundleClass;

}
