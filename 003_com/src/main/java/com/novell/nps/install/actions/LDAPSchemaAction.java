/*
 * Installer step that adds the portal's schema extensions to an LDAP directory. execute reads the
 * admin DN and password from the LDAP panel bean and the host, port and SSL flag from product bean
 * properties, then hands them to updateSchema. updateSchema logs in, calls extendSchema, and, only
 * if four single sign-on attributes already exist, adds them to the optional attributes of a
 * portal config class before logging out. getSummary gives the wizard its summary text, and build
 * registers the classes and archives this step needs at run time. Failures are logged and never
 * thrown out of execute, so the install carries on.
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
import com.novell.nps.install.panels.PortalConfigObjectPanel;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class LDAPSchemaAction extends WizardAction {

	/**
	 * Keys into resourceBundle that getSummary passes to getString, so they must match rows in the
	 * LDAPSchemaActionBundle tables.
	 */
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";

	/**
	 * Construct a LDAPSchemaAction.
	 */
	public LDAPSchemaAction() {
		// DISPLAY_NAME is a compile-time constant, so its value is inlined here even though it is
		// declared at the end of the class.
		setDisplayName(DISPLAY_NAME);
	}

	/**
	 * This method is called when the wizard bean is executed by the installer.
	 */
	public void execute(WizardBeanEvent event) {

		// resourceBundle is set by the static initializer when the class loads, so it is ready
		// before any instance method runs.
		getState().setStatusDescription(resourceBundle.getString("LDAPSchemaAction_description"));

		String adminDN;
		String adminPass;
		// resolveString expands the $W(...) expression to the adminDN property of the wizard bean
		// with id LDAPPanel_beanId, as the user entered it on that panel.
		adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
		adminPass = resolveString("$W(LDAPPanel_beanId.adminPassword)");

		try {

			ProductService ps = (ProductService)getService("productService");

			String ldapHost = (String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory");
			String ldapPort = (String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
			// A null InstallSSL property makes booleanValue throw NullPointerException, and a
			// non-Boolean value makes the cast throw. Either goes to the catch below, and the
			// schema is then never touched.
			Boolean installSSL = (Boolean)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL");

			updateSchema( ldapHost, ldapPort, adminDN, adminPass, installSSL.booleanValue() );

		} catch ( Exception e ) {

			 // Any failure is logged and swallowed, so execute returns normally and the wizard
			 // moves on.
			 logEvent(this, "err", e);
		}
	}

	/**
	 * Searches cn=schema for the subschema entry whose attributeTypes matches attrName. Any hit
	 * returns true, while a search failure returns false just as a miss does.
	 */
	private boolean attributeExists( PortalConnection conn, String attrName ) {

		Vector vectorResults = null;
		boolean attrFound = false;

		try
		{		
	    		
	    		vectorResults = conn.searchDirectory( "cn=schema", "(&(objectClass=subschema)(attributeTypes=" + attrName + "))", 0 );
			if ( vectorResults != null && vectorResults.size() > 0)
			attrFound = true;
		}
		catch ( Exception e)
		{
			return false;
		}
	 
		return attrFound;

	}

	/**
	 * Host and port are joined as "host:port". For example, host "h" and port "389" give "h:389".
	 */
	private void updateSchema( String hostName, String hostPort, String adminDN, String adminPass, boolean installSSL ) {

		//Connect to LDAP and extend the schema
		try
		{
	    		PortalConnection conn = new PortalConnection( hostName + ":" + hostPort, adminDN, adminPass, installSSL );
	   	
			// Login must come before extendSchema and the attribute searches, which all use this
			// connection.
			conn.login();
	        
			try
			{
				conn.extendSchema();
			}
			catch ( PortalDirectoryException pe )
			{
				conn.logout();
				throw pe;
			}

	    		// Look for Single Sign-on Schema extensions
			// If this version of portal contains support for Single sign-on, add the
			// single sign-on attribute to the config LDAP Object

			boolean bPresent = attributeExists( conn, "SAS:SecretStore" ) &&
	    						attributeExists( conn, "SAS:SecretStoreKey" ) &&
	    						attributeExists( conn, "SAS:SecretStoreData" ) &&
							attributeExists( conn, "sssServerPolicyOverrideDN" );

			// The && chain stops at the first missing attribute, so bPresent is true only when all
			// four exist.
			if ( bPresent )
			{
				// Any failure while reading or writing the class definition is swallowed here, so
				// control still reaches logout.
				try
				{
				String objectClass = "bhPortalConfigSecretStore";
         		   	Hashtable classDef = conn.getSchemaClassDefinition( objectClass );
        		    		Vector mayContain = (Vector)classDef.get("MAY");  
    
    		    		// Each name is appended only when it is not already in MAY, so the
    		    		// definition written back lists it once.
    		    		if ( !mayContain.contains("SAS:SecretStore") ) mayContain.add("SAS:SecretStore");
    		    		if ( !mayContain.contains("SAS:SecretStoreKey") ) mayContain.add("SAS:SecretStoreKey");
             		if ( !mayContain.contains("SAS:SecretStoreData") ) mayContain.add("SAS:SecretStoreData");        
					if ( !mayContain.contains("sssServerPolicyOverrideDN") ) mayContain.add("sssServerPolicyOverrideDN");

					// Re-storing the same Vector under MAY keeps classDef in step before
					// setSchemaClassDefinition writes the whole definition.
					classDef.put( "MAY", mayContain );

					// Save it
					conn.setSchemaClassDefinition( objectClass, classDef );
				}
				catch ( Exception e )
				{
					// Failures to extend the class definition are ignored
				}
			}

			//Log out of LDAP
			conn.logout();
		}
		catch ( LoginException le )
		{
			// If login throws, control jumps here past logout.
			logEvent( this, "err", le);
			logEvent( this, "err", "Error logging into Directory" );
		}
		catch ( PortalDirectoryException pe )
		{
			logEvent( this, "err", pe);
			logEvent( this, "err", "Error extending Directory schema" );
		}
		catch( LogoutException le )
		{
			logEvent( this, "err", le);
			logEvent( this, "err", "Error logging out of Directory" );
		}
	}
	
	/**
	 * summaryType 1 gives the pre-install text and 2 the post-install text, while any other value
	 * returns null. For example, type 2 with PCO status 0 returns the S_POSTINSTALL_SUMMARY
	 * string.
	 */
	public String getSummary(int summaryType) {

		String key= null;

	 	// No summary when the PCO status is 2
		PortalConfigObjectPanel pcoPanel = (PortalConfigObjectPanel)getWizardTree().getBean( "PortalConfigObjectPanel_beanId" );
		if (2 == pcoPanel.getPCOStatus() ){
			return key;
		}

		switch (summaryType)
        {
        case 1:
			key= S_PREINSTALL_SUMMARY;
            break;
        case 2:
			key= S_POSTINSTALL_SUMMARY;
            break;
		}

		// The null check matters because ResourceBundle.getString throws NullPointerException on a
		// null key.
		return key != null ? resourceBundle.getString(key) : null;
	}
	
	/**
	 * This method is called at build time to add the classes and archives this action needs.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);

		try {
				
				// Add classes and resource bundles
				support.putClass(this.getClass().getName());
				// The base bundle name is passed, so the base bundle and its locale variants are
				// registered.
				support.putResourceBundles(LDAPSchemaActionBundle.class.getName());
				support.putClass(com.novell.nps.install.panels.LDAPPanel.class.getName());
	    
				// JAR file contains LDAP interface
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
				// An exception ends the try early, so no archive after the failing call gets
				// added.
				support.logEvent( this, "err", "Unable to build " + this.getClass().getName() );
			}

		}
		
	/**
	 * Loaded once at class initialization for the default locale. If no bundle is found,
	 * MissingResourceException makes class initialization fail.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle(LDAPSchemaActionBundle.class.getName());
	private static final String DISPLAY_NAME = "LDAP Schema Action"; 

	
	public static final String BEAN_ID = "LDAPSchemaAction_beanId";
	
}
