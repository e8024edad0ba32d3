/*
 * Builds and shows an HTML summary page for an install, uninstall or patch wizard, whose mode is
 * the integer set by setType. Before the panel is entered, queryEnter gathers three parts: the
 * product service's own summary, a bulleted list taken from whichever known action beans are in
 * the wizard tree, and a closing to-do paragraph. When a PortalAppAction bean has a portal app
 * with summary text, that text is used as a MessageFormat template that places the three parts.
 * Otherwise the three parts are joined. entered then puts the stored result into the read-only
 * editor pane that initialize created.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBean;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.install.actions.AdminUserAction;
import com.novell.nps.install.actions.CommunitiesAction;
import com.novell.nps.install.actions.GadgetPackagesAction;
import com.novell.nps.install.actions.GadgetsAction;
import com.novell.nps.install.actions.LDAPSchemaAction;
import com.novell.nps.install.actions.MigrateWebAccessAction;
import com.novell.nps.install.actions.PortalAppAction;
import com.novell.nps.install.actions.PortalAppsAction;
import com.novell.nps.install.actions.PortalConfigObjectAction;
import com.novell.nps.install.actions.PortalServletPropertiesAction;
import com.novell.nps.install.actions.PreUpgradeAction;
import com.novell.nps.install.actions.PublicUserAction;
import com.novell.nps.install.actions.UserContextsAction;
import com.novell.nps.install.actions.WebServerApacheAction;
import com.novell.nps.install.actions.WebServerIISAction;
import com.novell.nps.install.actions.WebServerIPlanetAction;
import com.novell.nps.install.actions.WebServerNovonyxAction;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.serviceProviders.UnZipPortalApp;
import com.novell.nps.uninstall.actions.DisconnectServerUninstall;
import com.novell.nps.uninstall.actions.GadgetsUninstall;
import com.novell.nps.uninstall.actions.MiscFilesUninstall;
import com.novell.nps.uninstall.actions.WebServerApacheUninstall;
import com.novell.nps.uninstall.actions.WebServerIISUninstall;
import com.novell.nps.uninstall.actions.WebServerNovonyxUninstall;

import java.awt.BorderLayout;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * Summary panel listing the install, uninstall and patch activities.
 * 
 */
public class ExtendedSummaryPanel extends ExtendedWizardPanel
{
// Install pre and post installation messages
	static final String S_PREINSTALL_HEADER     = "S_PREINSTALL_HEADER";
	static final String S_POSTINSTALL_HEADER    = "S_POSTINSTALL_HEADER";
	static final String S_PREUNINSTALL_HEADER   = "S_PREUNINSTALL_HEADER";
	static final String S_POSTUNINSTALL_HEADER  = "S_POSTUNINSTALL_HEADER";
	/**
	 * Patch modes have no headings of their own: they reuse the install keys, so the bundle needs
	 * only the four install and uninstall headings.
	 */
	static final String S_PREPATCH_HEADER		= S_PREINSTALL_HEADER;
	static final String S_POSTPATCH_HEADER		= S_POSTINSTALL_HEADER;
	
// To-do messages
	static final String SF_INSTALL_TODO      = "SF_INSTALL_TODO";
	/**
	 * Unlike the SF_ keys, this one is resolved with no argument appended.
	 */
	static final String S_UPGRADE_TODO       = "S_UPGRADE_TODO";

    static final String SF_UNINSTALL_TODO    = "SF_UNINSTALL_TODO";


    static final String SF_PATCH_TODO   	 = "SF_PATCH_TODO";
    
    /**
     * Fixed id under which the panel registers itself in the wizard tree.
     */
    public static final String BEAN_ID = "ExtendedSummaryPanel_beanId";
    private static final String DISPLAY_NAME = "Extended Summary Panel";
 
    /**
     * Defines the display type that is shown at the beginning of the
     * text (e.g. Prepatch vs. Postpatch).
     */
    public static final int PRE_PATCH = 11;
    public static final int POST_PATCH = 12;

    /**
     * Created in initialize and filled in entered. Being transient, it is rebuilt rather than
     * carried along when the bean is serialized.
     */
    private transient JEditorPane m_textField = null;
    /**
     * Text built by queryEnter and held until entered shows it, so queryEnter must run first for
     * the pane to show current content.
     */
    private transient String m_sSummary = "";
    /**
     * Mode of the panel: 1 to 4 select the pre/post install and uninstall headings, and PRE_PATCH
     * or POST_PATCH the patch ones. Any other value gets a heading-less list and no to-do text. It
     * is not transient, so it persists with the bean's settings.
     */
    private int p_iType = 0;
    
    /**
     * Loaded once when the class is initialised, from the bundle whose base name is the name of
     * the ExtendedSummaryPanelBundle class. A missing class surfaces as NoClassDefFoundError
     * through classForName.
     */
    static ResourceBundle
    resourceBundle = ResourceBundle.getBundle((ExtendedSummaryPanel.panelBundleClass == null ? (ExtendedSummaryPanel.panelBundleClass = classForName("com.novell.nps.install.panels.ExtendedSummaryPanelBundle")) : ExtendedSummaryPanel.panelBundleClass).getName());

    /**
     * Lazily filled caches of Class objects, so that each name passed to classForName is resolved
     * once. They are shared by every instance.
     */
    static Class portalAppsActionClass,
	portalAppActionClass,
	preUpgradeActionClass,
	migrateWebAccessActionClass,
	webServerApacheActionClass,
	webServerIISActionClass,
	webServerNovonyxActionClass,
	webServerIPlanetActionClass,
	ldapSchemaActionClass,
	portalConfigObjectActionClass,
	gadgetsActionClass,
	communitiesActionClass,
	userContextsActionClass,
	publicUserActionClass,
	adminUserActionClass,
	portalServletPropertiesActionClass,
	gadgetPackagesActionClass,

	disconnectServerUninstallClass,
	gadgetsUninstallClass,
	miscFilesUninstallClass,
	webServerApacheUninstallClass,
	webServerIISUninstallClass,
	webServerNovonyxUninstallClass,
	panelBundleClass
    ;

/**
 * @bean An extended common panel that shows a summary list of change management activities.
 */
public ExtendedSummaryPanel() {

	// The short class name keys the title and description. For this class it is
	// "ExtendedSummaryPanel", giving keys such as ExtendedSummaryPanel_title in the
	// ExtendedSummaryPanelBundle bundle. A subclass uses its own name and bundle, because
	// getClass() is used rather than a literal.
	String sClass = this.getClass().getName();
	String sBaseClass =sClass.substring(sClass.lastIndexOf((int)'.')+1);
    
	setBeanId(BEAN_ID);
	setDisplayName(DISPLAY_NAME);
    // Stored as a $L reference rather than as text, so the wizard resolves it against the bundle
    // when it is displayed.
    setTitle("$L("+this.getClass().getName() + "Bundle, " + sBaseClass + "_title)");
    setDescription("$L("+this.getClass().getName() + "Bundle, " + sBaseClass + "_description)");
}

/**
 * Returns the panel type.
 */
public int getType() {
	return p_iType;
}

/**
 * Sets the panel type.
 */
public void setType(int iType) {
	p_iType = iType;
}

/**
 *  Initialize the panel
 */
protected void initialize() {
	// The content pane must exist from the superclass before the scroller is added to it.
	super.initialize();

    // HTML content type is needed because every summary part is built with tags such as <li>, <ul>
    // and <br>.
    m_textField = new JEditorPane("text/html", "");
	m_textField.setEditable(false);
	JScrollPane field_scroller = new JScrollPane(m_textField);
	getContentPane().add(field_scroller, BorderLayout.CENTER);
}

/**
 * Builds the summary text before the panel is entered and returns <code>true</code>.
 */
public boolean queryEnter(WizardBeanEvent event) {
	boolean bReturn = true;
    
    // Cleared first so that a second entry into the panel never shows the previous visit's text.
    m_sSummary = "";
	// Each part may come back null, and the checks turn null into "" so that neither the
	// concatenation nor the MessageFormat arguments ever contain the word null.
	String sInstallShieldSummary = getInstallShieldSummary();
	if ( null == sInstallShieldSummary ) {
		sInstallShieldSummary = "";
	}
	
	String sAdditionalSummary = getAdditionalSummary();
	if ( null == sAdditionalSummary ) {
		sAdditionalSummary = "";
	}

	String sToDoSummary = getToDoSummary();
	if ( null == sToDoSummary ) {
		sToDoSummary = "";
	}
	
	String sPortalApp = null;
	
	// A missing PortalAppAction bean, or one without a portal app, leaves sPortalApp null and
	// selects the plain concatenation below.
	WizardBean action = getWizardTree().getBean("PortalAppAction_beanId");
	if ( null != action ) {
		UnZipPortalApp portalApp = ((PortalAppAction)action).getPortalApp();
		if ( null != portalApp ) {
			// Only type 1 selects text 5. Every other type, including the uninstall and patch
			// modes, selects text 6.
			try	{
				// 5: pre-install summary text, 6: post-install summary text
				sPortalApp = portalApp.getText((1 == getType())?5:6 );
				// A null text skips formatting and falls through to the plain concatenation.
				if ( null != sPortalApp ) {
					ProductService productService = (ProductService)getService("productService");
					String portalServer = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
					String portalDir = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory");
					String portalPort = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSPort");
					String protocol = (String) productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSProtocol");
					
					String sInstallLocation = ProductKeyProductAction.getInstallDirectory(productService);
					String sPortalUrl = protocol + "://" + portalServer +":"+portalPort + "/" + portalDir;
					// The template's placeholders map as follows: {0} is the install directory,
					// {1} the portal URL, {2} the product summary, {3} the action list and {4} the
					// to-do text. The template may use any subset of them.
					sPortalApp = MessageFormat.format(sPortalApp, sInstallLocation, sPortalUrl, sInstallShieldSummary, sAdditionalSummary, sToDoSummary);
				}
			} catch (Throwable e) 	{
				logEvent(this, "err", e);
				sPortalApp = null;
			}
		}
	}
	
	if ( null != sPortalApp ) {
		m_sSummary = sPortalApp;
	} else {
		// Fallback order: product summary, then the bulleted action list, then the to-do text.
		m_sSummary = sInstallShieldSummary + sAdditionalSummary + sToDoSummary;
	}
	
	return bReturn;
}

/**
 * Called when the user enters the panel. 
 * <p>
 */
public boolean entered(WizardBeanEvent event) {
	boolean bReturn = true;

	// Display only: the text was already computed in queryEnter, and m_textField is non-null only
	// because initialize ran before this.
	m_textField.setText(m_sSummary);

	return bReturn;
}


/**
 * Returns the product service's HTML summary with its $L references resolved. It returns "" when
 * the run is a runTime patch with a non-empty upgrade key file, and null when the summary service
 * call throws ServiceException.
 */
private String getInstallShieldSummary()
{
	String sSummary = null;
	boolean bPerformSummary = true;

	try {		
		// Skip the summary for a run-time upgrade with an upgrade key file.
		ProductService productService = (ProductService)getService("productService");

		// An absent runTime property throws NullPointerException on unboxing. The catch below logs
		// it and the summary is still produced.
		boolean bPatch = ((Boolean)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "runTime")).booleanValue();
		String sUpgradeKeyFile = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile");
		// Both conditions must hold: a runTime run with no key file, or with an empty one, still
		// gets the summary.
		if ( bPatch && (null != sUpgradeKeyFile) && (0 < sUpgradeKeyFile.length()) ) {
			bPerformSummary = false;
		}
	}
	catch ( Exception e ) {
		// Log and go on with the summary.
		logEvent( this, "wrn", e );
	}

	if ( bPerformSummary ) {
		try {
			// Call the InstallShield summary action
			ProductService productService = (ProductService)getService("productService");
			
			int iType = getType();
			// The product summary only understands the base modes, so the patch modes are mapped
			// first: PRE_PATCH (11) becomes 1 and POST_PATCH (12) becomes 2. Other values pass
			// through unchanged.
			if (PRE_PATCH == iType) {
				iType = 1;
			} 
			else if (POST_PATCH == iType) {
				iType = 2;
			} 
			String sSummaryType = "html";
			// The summary is requested as HTML so that it can sit in the same page as the tagged
			// parts. Only its summary.msg property is used.
			String sTemplate = productService.getProductSummary("/product.xml", iType, sSummaryType).getProperty( "summary.msg" );
			// The template may contain $L and similar references that must be expanded before
			// display.
			sTemplate = resolveString( sTemplate );
			sSummary = sTemplate;

		} catch( ServiceException se ) {
			logEvent(this, "err", se);
		}
	} else {
		sSummary = "";
	}
	return sSummary;
}

/**
 * Asks each known action bean for its summary line for the current type and gathers the non-null
 * lines as <li> items. The order of the lookups below fixes the order of the list. The list is
 * wrapped under a heading chosen by type, or "" is returned when no bean contributed.
 */
private String getAdditionalSummary()
{
	String sNewSummary = "";
	WizardBean action;	
	String sSummary;
	
	// getBean returns null for beans that are not part of this wizard, so the same panel serves
	// install, uninstall and patch wizards. The cast assumes that the bean under each id is of the
	// named class.
	action = getWizardTree().getBean("PreUpgradeAction_beanId");
	if ( null != action ) {
		sSummary = ((PreUpgradeAction)action).getSummary(getType());
		// A null summary means the action has nothing to report for this type, and no empty <li>
		// is added.
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("MigrateWebAccessAction_beanId");
	if ( null != action ) {
		sSummary = ((MigrateWebAccessAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("WebServerApacheAction_beanId");
	if ( null != action ) {
		sSummary = ((WebServerApacheAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("WebServerIISAction_beanId");
	if ( null != action ) {
		sSummary = ((WebServerIISAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("WebServerNovonyxAction_beanId");
	if ( null != action ) {
		sSummary = ((WebServerNovonyxAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("WebServerIPlanetAction_beanId");
	if ( null != action ) {
		sSummary = ((WebServerIPlanetAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("LDAPSchemaAction_beanId");
	if ( null != action ) {
		sSummary = ((LDAPSchemaAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("PortalConfigObjectAction_beanId");
	if ( null != action ) {
		sSummary = ((PortalConfigObjectAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("GadgetsAction_beanId");
	if ( null != action ) {
		sSummary = ((GadgetsAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("CommunitiesAction_beanId");
	if ( null != action ) {
		sSummary = ((CommunitiesAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("UserContextsAction_beanId");
	if ( null != action ) {
		sSummary = ((UserContextsAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("PublicUserAction_beanId");
	if ( null != action ) {
		sSummary = ((PublicUserAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("AdminUserAction_beanId");
	if ( null != action ) {
		sSummary = ((AdminUserAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("PortalServletPropertiesAction_beanId");
	if ( null != action ) {
		sSummary = ((PortalServletPropertiesAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("GadgetPackagesAction_beanId");
	if ( null != action ) {
		sSummary = ((GadgetPackagesAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("PortalAppsAction_beanId");
	if ( null != action ) {
		sSummary = ((PortalAppsAction)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	
	// Uninstall actions are queried the same way and appended after the install actions, so a
	// wizard holding both kinds lists the install items first.
	action = getWizardTree().getBean("DisconnectServerUninstall_beanId");
	if ( null != action ) {
		sSummary = ((DisconnectServerUninstall)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("GadgetsUninstall_beanId");
	if ( null != action ) {
		sSummary = ((GadgetsUninstall)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("MiscFilesUninstall_beanId");
	if ( null != action ) {
		sSummary = ((MiscFilesUninstall)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("WebServerApacheUninstall_beanId");
	if ( null != action ) {
		sSummary = ((WebServerApacheUninstall)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}

	action = getWizardTree().getBean("WebServerIISUninstall_beanId");
	if ( null != action ) {
		sSummary = ((WebServerIISUninstall)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	action = getWizardTree().getBean("WebServerNovonyxUninstall_beanId");
	if ( null != action ) {
		sSummary = ((WebServerNovonyxUninstall)action).getSummary(getType());
		if ( null != sSummary ) {
			sNewSummary += ("<li>" + sSummary + "</li>");
		}
	}
	
	// The wrap step is needed because the items alone are not valid list markup. For example, type
	// 3 with items a and b yields "<br><br>" + the pre-uninstall heading +
	// "<ul><li>a</li><li>b</li></ul><br>".
	if ( 0 < sNewSummary.length() ) {
		// The raw items are kept in sSummary, because sNewSummary is reused for the wrapped
		// result.
		sSummary = sNewSummary;
		if ( getType() == 1 ) {
			sNewSummary = "<br><br>" + resourceBundle.getString( S_PREINSTALL_HEADER ) + "<ul>";
		} else if ( getType() == 2 ) {
			sNewSummary = "<br><br>" + resourceBundle.getString( S_POSTINSTALL_HEADER ) + "<ul>";
		} else if ( getType() == 3 ) {
			sNewSummary = "<br><br>" + resourceBundle.getString( S_PREUNINSTALL_HEADER ) + "<ul>";
		} else if ( getType() == 4 ) {
			sNewSummary = "<br><br>" + resourceBundle.getString( S_POSTUNINSTALL_HEADER ) + "<ul>";
		} else if ( getType() == PRE_PATCH ) {
			sNewSummary = "<br><br>" + resourceBundle.getString( S_PREPATCH_HEADER ) + "<ul>";
		} else if ( getType() == POST_PATCH ) {
			sNewSummary = "<br><br>" + resourceBundle.getString( S_POSTPATCH_HEADER ) + "<ul>";
		} else {
			// Any other type still gets a list, only with no heading.
			sNewSummary = "<br><br><ul>";
		}
		sNewSummary += (sSummary + "</ul><br>");
	} else {
		sNewSummary = "";
	}
	
	return sNewSummary;
}

/**
 * Returns the closing to-do paragraph for the three types that have one. Type 2 gets the upgrade
 * or install note, type 4 the uninstall note and POST_PATCH the patch note. Every other type
 * returns "". Any exception is logged and returns whatever was built before it, possibly "".
 */
private String getToDoSummary()
{
	String sSummary = "";
	
	try	{
		ProductService productService = (ProductService)getService("productService");
		String sSeparator;
		try	{
			FileService fileService = (FileService)getService("fileService");
			sSeparator = fileService.getSeparator();
		} catch( ServiceException ignore ) {
			sSeparator = "/";
			this.logEvent(this, "wrn", ignore);
			this.logEvent(this, "wrn", "Couldn't get separator. Using default");
		}
		
		// Only the exact value 2 enters here. PRE_PATCH and POST_PATCH are not mapped to base
		// types in this method, unlike in getInstallShieldSummary.
		if (2 == getType()) {

			String sUpgradeKeyFile = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile");
			// The else that follows belongs to this key-file test, despite its indentation. So
			// type 2 with a non-empty key file gets the upgrade note, and type 2 without one gets
			// the install note carrying the access URL.
			if ( (null != sUpgradeKeyFile) && (0 < sUpgradeKeyFile.length()) ) {
				sSummary += ("<br><br>");
				// The $L reference names the loaded bundle's concrete class as the bundle and the
				// constant as the key.
				sSummary += resolveString("$L(" + resourceBundle.getClass().getName() + ", " + S_UPGRADE_TODO + ")" );
		} else {
			String portalServer   = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSAddress");
			String portalDir      = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory");
			String portalPort     = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSPort");
			String protocol       = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSProtocol");

			// Built like the portal URL in queryEnter, from the same four properties, and passed
			// as the argument of SF_INSTALL_TODO.
			String sAccessUrl = protocol+"://"+portalServer+":"+portalPort+"/"+portalDir;
				
			sSummary += ("<br><br>");
			// The URL is placed inside the $L reference after the key, as its argument. A URL
			// containing a comma or a closing parenthesis would end up inside that reference text.
			sSummary += resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_INSTALL_TODO + ", "+ sAccessUrl + ")" );
		}
		} else if (4 == getType()) {
			// The uninstall note is given the product's install directory as its argument.
			String filePath = ProductKeyProductAction.getInstallDirectory(productService);
			sSummary += ("<br><br>");
			sSummary += resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_UNINSTALL_TODO + ", " + filePath + ")" );
		} else if (POST_PATCH == getType()) {      		
			// The patch note takes its path from the installLocation property of a different
			// product bean, not from the install directory used for type 4.
			String filePath = (String) productService.getProductBeanProperty("/product.xml", "AltaVista Install", "installLocation");
			sSummary += ("<br><br>");
			sSummary += resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_PATCH_TODO + ", " + filePath + ")" );
		}
	} catch( Exception pe ) {
		logEvent(this, "err", pe);
	}
	
	return sSummary;
}

/**
 * Registers the classes, bundles, packages and services the panel needs.
 *
 * @param builder support for building the wizard.
 */
public void build( WizardBuilderSupport builder ) {
	// The superclass registration runs first. The registrations below then add what this panel
	// needs at run time.
	super.build(builder);
	
	try  {
		// Registers the panel class and its bundle so that both are available when the built
		// wizard runs.
		builder.putClass( this.getClass().getName() );
		builder.putResourceBundles( resourceBundle.getBaseBundleName() );

	    // Each action class that getAdditionalSummary or queryEnter casts to is registered here,
	    // and each is resolved through the static cache. Adding a new summary source needs both a
	    // lookup there and a line here.
	    builder.putClass((portalAppsActionClass == null ? (portalAppsActionClass = classForName("com.novell.nps.install.actions.PortalAppsAction")) : portalAppsActionClass).getName());
	    builder.putClass((portalAppActionClass == null ? (portalAppActionClass = classForName("com.novell.nps.install.actions.PortalAppAction")) : portalAppActionClass).getName());
	    builder.putClass((preUpgradeActionClass == null ? (preUpgradeActionClass = classForName("com.novell.nps.install.actions.PreUpgradeAction")) : preUpgradeActionClass).getName());
	    builder.putClass((migrateWebAccessActionClass == null ? (migrateWebAccessActionClass = classForName("com.novell.nps.install.actions.MigrateWebAccessAction")) : migrateWebAccessActionClass).getName());
	    builder.putClass((webServerApacheActionClass == null ? (webServerApacheActionClass = classForName("com.novell.nps.install.actions.WebServerApacheAction")) : webServerApacheActionClass).getName());
	    builder.putClass((webServerIISActionClass == null ? (webServerIISActionClass = classForName("com.novell.nps.install.actions.WebServerIISAction")) : webServerIISActionClass).getName());
	    builder.putClass((webServerNovonyxActionClass == null ? (webServerNovonyxActionClass = classForName("com.novell.nps.install.actions.WebServerNovonyxAction")) : webServerNovonyxActionClass).getName());
	    builder.putClass((webServerIPlanetActionClass == null ? (webServerIPlanetActionClass = classForName("com.novell.nps.install.actions.WebServerIPlanetAction")) : webServerIPlanetActionClass).getName());
	    builder.putClass((ldapSchemaActionClass == null ? (ldapSchemaActionClass = classForName("com.novell.nps.install.actions.LDAPSchemaAction")) : ldapSchemaActionClass).getName());
	    builder.putClass((portalConfigObjectActionClass == null ? (portalConfigObjectActionClass = classForName("com.novell.nps.install.actions.PortalConfigObjectAction")) : portalConfigObjectActionClass).getName());
	    builder.putClass((gadgetsActionClass == null ? (gadgetsActionClass = classForName("com.novell.nps.install.actions.GadgetsAction")) : gadgetsActionClass).getName());
	    builder.putClass((communitiesActionClass == null ? (communitiesActionClass = classForName("com.novell.nps.install.actions.CommunitiesAction")) : communitiesActionClass).getName());
	    builder.putClass((userContextsActionClass == null ? (userContextsActionClass = classForName("com.novell.nps.install.actions.UserContextsAction")) : userContextsActionClass).getName());
	    builder.putClass((publicUserActionClass == null ? (publicUserActionClass = classForName("com.novell.nps.install.actions.PublicUserAction")) : publicUserActionClass).getName());
	    builder.putClass((adminUserActionClass == null ? (adminUserActionClass = classForName("com.novell.nps.install.actions.AdminUserAction")) : adminUserActionClass).getName());
	    builder.putClass((portalServletPropertiesActionClass == null ? (portalServletPropertiesActionClass = classForName("com.novell.nps.install.actions.PortalServletPropertiesAction")) : portalServletPropertiesActionClass).getName());
	    builder.putClass((gadgetPackagesActionClass == null ? (gadgetPackagesActionClass = classForName("com.novell.nps.install.actions.GadgetPackagesAction")) : gadgetPackagesActionClass).getName());

	    // The uninstall action classes are registered as well, so one build serves both kinds of
	    // wizard.
	    builder.putClass((disconnectServerUninstallClass == null ? (disconnectServerUninstallClass = classForName("com.novell.nps.uninstall.actions.DisconnectServerUninstall")) : disconnectServerUninstallClass).getName());
	    builder.putClass((gadgetsUninstallClass == null ? (gadgetsUninstallClass = classForName("com.novell.nps.uninstall.actions.GadgetsUninstall")) : gadgetsUninstallClass).getName());
	    builder.putClass((miscFilesUninstallClass == null ? (miscFilesUninstallClass = classForName("com.novell.nps.uninstall.actions.MiscFilesUninstall")) : miscFilesUninstallClass).getName());
	    builder.putClass((webServerApacheUninstallClass == null ? (webServerApacheUninstallClass = classForName("com.novell.nps.uninstall.actions.WebServerApacheUninstall")) : webServerApacheUninstallClass).getName());
	    builder.putClass((webServerIISUninstallClass == null ? (webServerIISUninstallClass = classForName("com.novell.nps.uninstall.actions.WebServerIISUninstall")) : webServerIISUninstallClass).getName());
	    builder.putClass((webServerNovonyxUninstallClass == null ? (webServerNovonyxUninstallClass = classForName("com.novell.nps.uninstall.actions.WebServerNovonyxUninstall")) : webServerNovonyxUninstallClass).getName());
	    builder.putPackage( "com.installshield.wizardx.ui" );
	    builder.putPackage( "com.installshield.wizard.awt" );

	    // productService is declared required because all three summary parts, and queryEnter's
	    // URL, read product bean properties through it.
	    builder.putRequiredService( "productService" );

	} catch( IOException ioe ) {
	    // A registration failure is logged and not rethrown, so a partial registration leaves the
	    // build still running.
	    builder.logEvent(this, "err", ioe);
	}
}

    /**
     * Resolves a class by name for the static caches. A missing class becomes
     * NoClassDefFoundError, an unchecked error, so callers such as the resourceBundle initialiser
     * need no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
}
}
