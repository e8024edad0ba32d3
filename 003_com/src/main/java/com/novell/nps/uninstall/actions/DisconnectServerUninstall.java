/*
 * Wizard action that removes this server's portal servlet URL from the bhLocation attribute of the
 * portal container in the LDAP directory. execute reads the directory and web service settings
 * from the product key bean, logs in with the admin credentials from the LDAP panel, and removes
 * the URL built from them. If the attribute can't be read afterwards, the server is treated as the
 * last one. getSummary then appends a warning to the post-uninstall text, so that warning appears
 * only after execute has run.
 */
package com.novell.nps.uninstall.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;

import java.util.ResourceBundle;

public class DisconnectServerUninstall extends WizardAction
{
	//
	//	Constants here, please.
	//
	static final String S_PREUNINSTALL_SUMMARY = "S_PREUNINSTALL_SUMMARY";
	/**
	 * Keys into DisconnectServerUninstallBundle and its locale variants, package-private so those
	 * bundles can use them.
	 */
	static final String S_POSTUNINSTALL_SUMMARY = "S_POSTUNINSTALL_SUMMARY";
	static final String S_LAST_SERVER = "S_LAST_SERVER";

	/**
	  * Beans in the Novell Portal Services Installation must
	  * specify a bean id so that other beans can use it to
	  * refer to the bean.
	  */
	public static final String BEAN_ID = "DisconnectServerUninstall_beanId";
	
	private static final String DISPLAY_NAME = "Disconnect Server Action";
	
	/**
	 * Set only by execute; getSummary reads it to add the last-server warning.
	 */
	private boolean m_bLastServer = false;

	/**
	 * Set only by execute, once the location is removed; without it getSummary claims no removal.
	 */
	private boolean m_bRemoved = false;
	
	/**
	 * Loaded once for the default locale at class initialization; getSummary uses it.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle(
						DisconnectServerUninstallBundle.class.getName());		
	/**
	 * Sets the display name.
	 */
	public DisconnectServerUninstall()
	{
		setDisplayName(DISPLAY_NAME);
	}
	
	/**
	  * The InstallShield Wizard uses this method to execute the bean.
	  * Removes this server's location from the portal object.
	  *
	  * @see WizardBean#execute
	  */
	public void execute(WizardBeanEvent evt)
	{
		try
		{
			ProductService prodService = (ProductService)getService( "productService" );
			String ldapAdd = (String)prodService.getProductBeanProperty( "/product.xml",
					"ProductKeyProductAction_beanId" , "LDAPDirectory");
			String ldapPort = (String)prodService.getProductBeanProperty( "/product.xml",
					"ProductKeyProductAction_beanId" , "LDAPInstallPort");

			Boolean ssl = (Boolean)prodService.getProductBeanProperty( "/product.xml",
				"ProductKeyProductAction_beanId" , "InstallSSL");
			// An unset InstallSSL makes this throw, and like every failure here it lands in the
			// outer catch.
			boolean bSSL = ssl.booleanValue();
			
			String containerName  = (String)prodService.getProductBeanProperty( "/product.xml",
				"ProductKeyProductAction_beanId" , "PCODN");

			String webserviceProtocol = (String)prodService.getProductBeanProperty( "/product.xml",
				"ProductKeyProductAction_beanId" , "WSProtocol");
				
			String webserviceAddress = (String)prodService.getProductBeanProperty( "/product.xml",
				"ProductKeyProductAction_beanId" , "WSAddress");
				
			String webservicePort = (String)prodService.getProductBeanProperty( "/product.xml",
				"ProductKeyProductAction_beanId" , "WSPort");

			String portalPath = (String)prodService.getProductBeanProperty( "/product.xml",
				"ProductKeyProductAction_beanId" , "PortalDirectory");

			String root = ldapAdd + ":" + ldapPort;

			String rootDN = resolveString( "$W(LDAPPanel_beanId.adminDN)" );
			String password = resolveString( "$W(LDAPPanel_beanId.adminPassword)" );

			PortalConnection	conn = new PortalConnection( root, rootDN, password, bSSL );
			conn.login();

			// Built as <protocol>://<address>:<port>/<portalPath>/servlet/portal from the bean
			// values read above.
			String bhLocation = webserviceProtocol + "://" + webserviceAddress + ":" + webservicePort + "/" + portalPath + "/servlet/portal";

			conn.removeStringAttribute( containerName, "bhLocation", bhLocation );
			m_bRemoved = true;

			//if we can't get a list we're down to the last server.
			try
			{
				// Only a PortalDirectoryException marks the last server; any other exception goes
				// to the outer catch and leaves the flag false.
				conn.readMultiStringAttribute( containerName, "bhLocation" );
			}
			catch( PortalDirectoryException e )
			{
				m_bLastServer = true;
			}
			
			
		}
		catch (Exception e)
		{
			logEvent( this, "err", e );

			logEvent( this,
					  "err",
					  "Failed to uninstall packages.");
		}
	}
	
	/**
	 * Returns the summary text for the given summary type.
	 */
	public String getSummary(int type) 
	{
		String summary = null;
		switch (type)
		{
			// Type 3 gives the pre-uninstall text and type 4, once execute removed the server, the
			// post-uninstall text, with the warning appended without a separator; else null.
			case 3:
								summary = resourceBundle.getString
									(S_PREUNINSTALL_SUMMARY);
				break;
			case 4:
								if( false == m_bRemoved )
								{
									break;
								}
								summary = resourceBundle.getString
									(S_POSTUNINSTALL_SUMMARY);

								if( true == m_bLastServer )
								{
									summary += resourceBundle.getString
															(S_LAST_SERVER);
								}
				break;
			default:
				break;
		}
		
		return summary;
	}

	
	/**
	 * Declares what the built installer must carry for this bean: its class, the class of the
	 * bundle loaded for the current locale, the file service and the listed archives in full. Any
	 * failure is only logged.
	 */
	public void build(WizardBuilderSupport support) 
	{
		super.build(support);
		
		try 
		{
			support.putClass(getClass().getName());
			
			// resource bundle namespace used in bean
			support.putResourceBundles(DisconnectServerUninstallBundle.class.getName());	

			// services used by the bean
			support.putRequiredService("fileService");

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
		catch ( Exception e ) 
		{
    		support.logEvent( this, "err", "Unable to build " + getClass().getName());
		}
	}
}
