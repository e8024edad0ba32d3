/*
 * Reads an upgrade key file line by line and copies each key/value setting into properties of the
 * ProductKeyProductAction bean in /product.xml, through the product service. execute takes the
 * file path from that bean's upgradeKeyFile property, splits each line with
 * ProductKeyProductAction.parseProductKeyLine and passes the pair to storeData, which matches the
 * key ignoring case. Names of OS, web server and web app server types become integer codes. Line
 * order matters: NPSDir reads the OSType that an earlier NPSOS line stored, and NPSPortalSSL
 * overwrites LDAPUserPort. A failure inside storeData is logged and only that line is skipped; any
 * other exception ends the reading silently, and lines already stored stay set. build registers
 * the classes, bundles and service that the action needs at run time.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.panels.PortalConfigObjectPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

/**
 * A wizard action with one configurable property, productReference, which names the bean that
 * receives installLocation.
 */
public class ReadProductKeyAction extends WizardAction
{
	
//	PRIVATE GLOBALS
	private String p_sProductReference = "product";

//	PUBLIC GLOBALS
	public final static String BEAN_ID = "ReadProductKeyAction_beanId";
	
//	CONFIGURABLE PROPERTIES
	static final String PROP_PRODUCT_REFERENCE = "productReference";


	/**
	 * The bundle class is resolved once through classForName and cached in bundleClass. getBundle
	 * then picks the variant for the default locale, such as ReadProductKeyActionBundle_de, and
	 * falls back to the base bundle.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle( ( ReadProductKeyAction.bundleClass == null ? (ReadProductKeyAction.bundleClass = classForName( "com.novell.nps.install.actions.ReadProductKeyActionBundle" )) : ReadProductKeyAction.bundleClass ).getName() );
	private final static String DISPLAY_NAME = "Read Product Key Action";
	
	// What strings should be used
	// the following types should be
	// equivalent
	// 1) NPSOS - int or OS_TYPES
	// 2) NPSWebServerType - int or WS_TYPES
	// 3) NPSWebAppServerType - int or WAS_TYPES
	//
	// OS_TYPE
	private final static String GPVS_OS_TYPE_LINUX = "Linux";
	/**
	 * The value is compared with these strings exactly, so case counts; any other value must parse
	 * as an integer.
	 */
	private final static String GPVS_OS_TYPE_NETWARE = "NetWare";
	private final static String GPVS_OS_TYPE_SOLARIS = "Solaris";
	private final static String GPVS_OS_TYPE_WINDOWS = "Windows NT or 2000";
	private final static String GPVS_OS_TYPE_OTHER = "Other";
	
	// WS_TYPES
	private final static String GPVS_SERVER_TYPE_APACHE = "Apache Web Server";
	private final static String GPVS_SERVER_TYPE_IIS = "IIS Web Server";
	private final static String GPVS_SERVER_TYPE_IPLANET = "iPlanet Web Server";
	private final static String GPVS_SERVER_TYPE_NOVONYX = "NetWare Enterprise Web Server";
	private final static String GPVS_SERVER_TYPE_TOMCAT = "Tomcat as a Web Server";
	private final static String GPVS_SERVER_TYPE_OTHER = "Other";
	
	// WAS_TYPES
	private final static String GPVS_WEB_APP_SERVER_TYPE_IPLANET = "iPlanet built-in Web App Server";
	private final static String GPVS_WEB_APP_SERVER_TYPE_TOMCAT = "Tomcat Web App Server";
	private final static String GPVS_WEB_APP_SERVER_TYPE_WEBSPHERE = "WebSphere";
	private final static String GPVS_WEB_APP_SERVER_TYPE_OTHER = "Other";

	// End-of-file marker
	private final static char EOF = 0xFFFF;
	
	
	
	public ReadProductKeyAction()
	{
		super();
		setDisplayName( DISPLAY_NAME );
	}


	/**
	 * Return the String name that identifies the property that holds the productReference name
	* 
	* @return Property name
	*/
	public String getProductReference()
	{
		return p_sProductReference;
	}


	/**
	 * Set the String name of the productReference
	* 
	* @param sProductReference the product reference name
	*/
	public void setProductReference(String sProductReference)
	{
		// The reference set here is read in the NPSDir branch as the bean id whose installLocation
		// is written.
		p_sProductReference = sProductReference;
	}


	public void execute(WizardBeanEvent event)
	{
		
		// The status text comes from the bundle for the current locale.
		getState().setStatusDescription( resourceBundle.getString("ReadProductKeyAction_description") );

		try
		{
		   ProductService productService = (ProductService)getService( "productService" );
           // The key file path must already be set on the bean; if it is null, new File throws
           // NullPointerException, execute catches it, and nothing is read.
           String upgradeKeyFile = (String)productService.getProductBeanProperty(
                                                      "/product.xml",
                                                      "ProductKeyProductAction_beanId",
                                                      "upgradeKeyFile" );

           File file = new File(upgradeKeyFile);
           FileInputStream fis = new FileInputStream(file);
           // No charset is given, so the file is decoded with the platform default encoding.
           InputStreamReader isr = new InputStreamReader(fis);
           BufferedReader br = new BufferedReader(isr);

           // Lines are handled in file order until readLine returns null, so a key that appears
           // twice ends with the value from its later line.
           try
           {
              String line = br.readLine();
              while( null != line )
              {
                 String keyValue[] = ProductKeyProductAction.parseProductKeyLine( line );
                 this.storeData(productService, keyValue);
                 line = br.readLine();
              }
           }
           finally
           {
              br.close();
           }
		}
		catch(Exception exc)
		{
			// A missing or unreadable key file leaves the current settings unchanged
		}
	}


	private void storeData(ProductService productService, String[] keyValue)
	{
		// Index 0 is the key and index 1 is the value. A shorter array throws here, outside
		// storeData's try, which ends the loop in execute.
		storeData(productService, keyValue[0], keyValue[1]);
	}


	/**
	 * A key that matches no branch is ignored without a log entry. Any exception in a branch is
	 * caught and logged, and execute moves on to the next line.
	 */
	private void storeData(ProductService productService, String key, String value)
	{
		try
		{
			if(
				"NPSOS".equalsIgnoreCase(key)
			)
		    {
		        int type;
		        
				// Example: "Linux" becomes 3 and "7" becomes 7. "linux" matches nothing, so
				// parseInt throws NumberFormatException, the error is logged, and OSType keeps its
				// old value.
				if( GPVS_OS_TYPE_LINUX.equals(value) )
			       	type = 3;
		        	
				else if( GPVS_OS_TYPE_NETWARE.equals(value) )
					type = 1;
				
				else if( GPVS_OS_TYPE_SOLARIS.equals(value) )
					type = 4;
				
				else if( GPVS_OS_TYPE_WINDOWS.equals(value) )
					type = 2;
				
				else if( GPVS_OS_TYPE_OTHER.equals(value) )
					type = 0;
				
				else
					type = Integer.parseInt(value);

		    	// The code is stored as an Integer, and the NPSDir branch casts it back to that
		    	// type.
		    	productService.setProductBeanProperty(
		             "/product.xml",
		             "ProductKeyProductAction_beanId",
		             "OSType",
		             new Integer(type) );
		   }
		   
			else if( 
				"NPSWebServerType".equalsIgnoreCase(key)
			)
			{
				int type;
	
				// Example: "Apache Web Server" becomes 2; any other unmatched text must be
				// numeric.
				if( GPVS_SERVER_TYPE_APACHE.equals(value) )
					type = 2;
				
				else if( GPVS_SERVER_TYPE_IIS.equals(value) )
					type = 3;
				
				else if( GPVS_SERVER_TYPE_IPLANET.equals(value) )
					type = 4;
				
				else if( GPVS_SERVER_TYPE_NOVONYX.equals(value) )
					type = 1;
				
				else if( GPVS_SERVER_TYPE_TOMCAT.equals(value) )
					type = 5;
				
				else if( GPVS_SERVER_TYPE_OTHER.equals(value) )
					type = 0;
				
				else 
					type = Integer.parseInt(value);
	
			   productService.setProductBeanProperty(
					   "/product.xml", 
					   "ProductKeyProductAction_beanId",
					   "WSType",
					   new Integer(type) );
			   
			}
		   
			else if( 
				"NPSWebAppServerType".equalsIgnoreCase(key)
			)
		   {
				int type;
	
				if( GPVS_WEB_APP_SERVER_TYPE_IPLANET.equals(value) )
					type = 3;
				
				else if( GPVS_WEB_APP_SERVER_TYPE_TOMCAT.equals(value) )
					type = 1;
				
				else if( GPVS_WEB_APP_SERVER_TYPE_WEBSPHERE.equals(value) )
					type = 2;
				
				else if( GPVS_WEB_APP_SERVER_TYPE_OTHER.equals(value) )
					type = 0;
				
				else
					type = Integer.parseInt(value);
	
			   productService.setProductBeanProperty(
					   "/product.xml", 
					   "ProductKeyProductAction_beanId",
					   "WASType",
					   new Integer(type) ); 
		   }
		   
			else if( 
				"NPSVersion".equalsIgnoreCase(key)
			)
		   {
				// The version is stored as the raw string, not parsed.
				productService.setProductBeanProperty(
						"/product.xml", 
						"ProductKeyProductAction_beanId",
						"upgradeVersion",
						value);
		   }
		   
			else if( 
				"NPSLDAPDir".equalsIgnoreCase(key)
			)
		   {
				productService.setProductBeanProperty(
					"/product.xml",
					"ProductKeyProductAction_beanId",
					"LDAPDirectory",
					value );	
		   }
		   
			else if( 
				"NPSLDAPInstallPort".equalsIgnoreCase(key)
			)
		   {
				productService.setProductBeanProperty(
					"/product.xml",
					"ProductKeyProductAction_beanId",
					"LDAPInstallPort",
					value ); 
		   }
		   
			else if( 
				"NPSLDAPUserPort".equalsIgnoreCase(key)
			)
		   {
				productService.setProductBeanProperty(
					"/product.xml",
					"ProductKeyProductAction_beanId",
					"LDAPUserPort",
					value );
		   }
		   
			else if( 
				"NPSPortalSSL".equalsIgnoreCase(key)
			)
		   {
				// new Boolean(String) is true only for "true" in any case; every other value, null
				// included, gives false.
				Boolean portalSSL = new Boolean(value);
				productService.setProductBeanProperty(
					"/product.xml",
					"ProductKeyProductAction_beanId",
					"portalSSL",
					new Boolean( portalSSL.booleanValue() ) );

				// The LDAP user port follows the portal SSL setting
				productService.setProductBeanProperty(
					"/product.xml",
					"ProductKeyProductAction_beanId",
					"LDAPUserPort",
					 portalSSL.booleanValue() ? "636" : "389" );
		   }
		   
			else if( 
				"NPSPCO".equalsIgnoreCase(key)
			)
		   {
				// After PCODN is stored, the panel bean from the wizard tree gets status 1. If
				// that bean is missing or of another type, the exception is logged but PCODN stays
				// set.
				productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN", value);
				((PortalConfigObjectPanel)(this.getWizardTree().getBean("PortalConfigObjectPanel_beanId"))).setPCOStatus(1);
		   }
		   
			else if( 
				"NPSSeed".equalsIgnoreCase(key)
			)
		   {
				// This value is masked as asterisks in the error log below.
				productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCOPassword", value);
		   }
		   
			else if( 
				"NPSWebServerProtocol".equalsIgnoreCase(key)
			)
		   {
				productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSProtocol", value);
		   }
		   
			else if( 
				"NPSWebServerPort".equalsIgnoreCase(key)
			)
		   {
				productService.setProductBeanProperty(
						"/product.xml", 
						"ProductKeyProductAction_beanId",
						"WSPort",
						value);
		   }
		   
			else if( 
				"NPSWebServerAddress".equalsIgnoreCase(key)
			)
		   {   
				productService.setProductBeanProperty(
						"/product.xml", 
						"ProductKeyProductAction_beanId",
						"WSAddress",
						value);
		   }
		   
			else if( 
				"NPSAlias".equalsIgnoreCase(key)
			)
		   {
				productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias", value);
		    }

			else if( 
				"NPSDir".equalsIgnoreCase(key)
			)
			{
				// These properties are saved here and written back after the
				// install location has been set.
				Object wsAddressProperty = productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WSAddress" );
				Object upgradeKeyFileProperty = productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile" );
				// OSType must already have been stored by an earlier NPSOS line. If it is null,
				// intValue throws NullPointerException, the error is logged, and installLocation
				// is not set.
				Object OSTypeProperty = productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "OSType" );
			

				// Do some system specific processing of the NPSDir string
				// so that the Key and NPS install directories are valid
				// network paths.
				if( 1 == ((Integer)OSTypeProperty).intValue() )
				{
					// This runs only for OS code 1, the code "NetWare" maps to. A path starting
					// with two backslashes is changed to NetWare form when running on NetWare. Any
					// other path is changed to UNC form, using the saved WSAddress, when running
					// on Windows. All other combinations leave the path as it is.
					if( value.startsWith( "\\\\" ) )
					{
						if( JRVUtilities.isNetWare() )
						{
							value = JRVUtilities.UNCtoNetWare( value );
						}
					}
					else
					{
						if( JRVUtilities.isWindows() )
						{
							value = JRVUtilities.NetWaretoUNC( value, (String)wsAddressProperty );
						}
					}
				}
					
				// This is written to the configurable product reference bean, not to
				// ProductKeyProductAction_beanId.
				productService.setProductBeanProperty( "/product.xml", this.getProductReference(), "installLocation", value );
			
				// The three values read before installLocation was set are written back in the
				// same form.
				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WSAddress", wsAddressProperty );

				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile", upgradeKeyFileProperty );
				
				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "OSType", OSTypeProperty );
			}
			
			else if( 
				"NPSPortalDir".equalsIgnoreCase(key)
			)
			{
				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory", value);
			}
			
			else if( 
				"NPSLDAPUserPort".equalsIgnoreCase(key)
			)
			{
				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPUserPort", value);
			}
			
			else if( 
				"NPSInstallSSL".equalsIgnoreCase(key)
			)
			{
				// The Boolean parse rule applies here: only "true", in any case, gives true.
				productService.setProductBeanProperty(
						"/product.xml",
						"ProductKeyProductAction_beanId",
						"InstallSSL",
						new Boolean(value) );
			}
		   
			else if( 
				"NPSEnableCommunities".equalsIgnoreCase(key)
			)
			{
				// The Boolean parse rule applies here as well: only "true", in any case, gives
				// true.
				productService.setProductBeanProperty( 
						"/product.xml", 
						"ProductKeyProductAction_beanId",
						"enableCommunities", new Boolean(value) );
			}
		   
			else if( 
				"NPSCommunitiesContext".equalsIgnoreCase(key)
			)
			{
				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "communitiesContext", value );
			}
		   
			else if( 
				"NPSCommunityPageName".equalsIgnoreCase(key)
			)
			{
				productService.setProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "communityPageName", value );
			}
	   }
	   catch(Exception exc)
	   {
		   // The PCO password is not written to the log
		   logEvent(this, "err", "Error setting: "+key+": "+( "NPSSeed".equalsIgnoreCase(key) ? "********" : value ) );
		   // The exception is logged as a separate entry after the line that names the key.
		   logEvent(this, "err", exc );
	   }
  }
	
	
	//calls internal InstallShield method
	public void build(WizardBuilderSupport support)
	{
		// The classes, bundles and service named here are the ones execute and storeData load at
		// run time, including the panel that storeData casts to.
		super.build(support);
		try
		{
			support.putClass( getClass().getName() );
			support.putResourceBundles( resourceBundle.getBaseBundleName() );
			
			support.putRequiredService( "productService" );
		   // The same lazy caching as for bundleClass: each class is resolved on first use and
		   // reused after that.
		   support.putClass( (portalConfigObjectPanelClass == null ? (portalConfigObjectPanelClass = classForName( "com.novell.nps.install.panels.PortalConfigObjectPanel" )) : portalConfigObjectPanelClass).getName() );
		   support.putClass( (ldapPanelClass == null ? (ldapPanelClass = classForName( "com.novell.nps.install.panels.LDAPPanel" )) : ldapPanelClass).getName() );
		   support.putClass( (systemPanelClass == null ? (systemPanelClass = classForName( "com.novell.nps.install.panels._SystemPanel" )) : systemPanelClass).getName() );

		}
		catch (Exception e)
		{
			// Any failure is logged, and the build continues without the remaining registrations.
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}


	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lookup
	 * can be used inside static initializers and expressions.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	/**
	 * These caches start as null and are filled by the first classForName lookup in build or in
	 * the bundle initializer.
	 */
	static Class portalConfigObjectPanelClass;
	static Class ldapPanelClass;
	static Class systemPanelClass;
	static Class bundleClass;
   
}
