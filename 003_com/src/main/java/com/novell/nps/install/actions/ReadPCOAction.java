/*
 * Reads the portal configuration object (PCO) from the LDAP directory during installation and
 * copies its settings into wizard beans. execute hands off to readPCOData, which takes the admin
 * DN and password from the LDAP panel bean. It takes server, port, SSL flag and PCO DN from the
 * ProductKeyProductAction_beanId properties, logs in a PortalConnection and reads the PCO. It
 * writes the public user, user contexts and version back to that bean, and the GUID to the
 * PortalConfigObjectAction bean. build registers the classes, bundles and archives the action
 * needs.
 */
package com.novell.nps.install.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.PCO;

import java.util.ResourceBundle;
import java.util.Vector;

public class ReadPCOAction extends WizardAction
{

	private static final String DISPLAY_NAME = "Read PCO Action";
	public static final String BEAN_ID = "ReadPCOAction_beanId";

    /**
     * Loaded once at class initialisation; getBundle picks the variant of ReadPCOActionBundle
     * matching the default locale, such as ReadPCOActionBundle_de for German, else the base
     * bundle.
     */
    static ResourceBundle resourceBundle  = ResourceBundle.getBundle( (ReadPCOAction.readPCOActionBundleClass == null ? ReadPCOAction.readPCOActionBundleClass = loadClass( "com.novell.nps.install.actions.ReadPCOActionBundle" ) : ReadPCOAction.readPCOActionBundleClass).getName() );

	/**
	 * Default constructor.
	 */
	public ReadPCOAction()
	{
		setDisplayName(DISPLAY_NAME);
	}

    /**
     * @param event The set of arguments.<br>
     * Note:  The event may not be used by most beans.
     */
    public void execute(WizardBeanEvent event)
    {
    			// The event is unused, and because readPCOData catches every Exception, execute
    			// returns normally even when the directory read fails.
    			readPCOData();
    }
    
	/**
	 * Needs the LDAP panel's admin credentials and the PCODN product property, which ReadPSPAction
	 * writes, to be in place before it runs, since both are used as found.
	 */
	private void readPCOData()
	{
		getState().setStatusDescription(resourceBundle.getString("ReadPCOAction_description"));
		
		String username = resolveString("$W(LDAPPanel_beanId.adminDN)");
		String password = resolveString("$W(LDAPPanel_beanId.adminPassword)");
		
		try
		{
            ProductService productService =(ProductService)getService("productService");
			
            String ldapServer = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory"); 
            String ldapPort = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort");
            
            // The cast and unboxing need InstallSSL to hold a Boolean; a missing value throws
            // NullPointerException and another type ClassCastException, both caught below before
            // anything is written.
            boolean useSsl = ((Boolean)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();
            
            String pcoDn = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PCODN");


            // Joined with a colon: LDAPDirectory dirhost and LDAPInstallPort 636 give dirhost:636;
            // a missing value appears as the text null.
            String ldapAddress = ldapServer + ":" + ldapPort;

            PortalConnection pconn = new PortalConnection(ldapAddress, username, password, useSsl);
            
	    	// A login failure throws into the catch below before any property is written.
	    	pconn.login();
            
	        PCO pco = new PCO(pconn,  pcoDn );
           
	        String pco_guid = pco.getGUID();
            String pco_publicUserDN = pco.getPublicUserName();
            String pco_publicUserPassword = pco.getPublicUserPassword();
            String pco_ver = pco.getVersion();
            Vector pco_containerVector = pco.getPortalContainers();
            
            // Copies the container Vector so userContexts is stored as a String[]; an empty Vector
            // gives an empty array, and a non-String element throws ClassCastException.
            String[] pco_userContexts = new String[pco_containerVector.size()];
            for (int i=0;i<pco_userContexts.length;i++)
            {
            	pco_userContexts[i] = (String) pco_containerVector.elementAt(i);
            }
            
            // If no bean with this id is in the wizard tree, the GUID is dropped while the other
            // settings are still written.
            PortalConfigObjectAction pcoBean = (PortalConfigObjectAction)this.getWizardTree().getBean("PortalConfigObjectAction_beanId");
            
            if (null != pcoBean)
            	pcoBean.setPCOGUID(pco_guid);
            
			// These writes come only after every PCO read succeeded, so a read failure leaves the
			// product bean untouched.
			productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publicUserDN", pco_publicUserDN);
			productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publicUserPassword", pco_publicUserPassword);
			productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "userContexts", pco_userContexts);
			productService.setProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "upgradeVersion", pco_ver);

			}
			catch ( Exception e )
			{
				// Errors are only logged as warnings, so the wizard continues with whatever
				// product properties were already set.
				logEvent(this, "wrn", "Error reading PCO.");
				logEvent(this, "wrn", e);					
			}
		
	}

    /**
     * @param builder The builder for the current product.
     *
     * @see com.installshield.wizard.WizardBuilderSupport
     */
    public void build(WizardBuilderSupport builder)
    {
        super.build(builder);
        
        try
        {
            builder.putClass(getClass().getName());
            // The base ReadPCOActionBundle name is registered, whatever the current default locale.
            builder.putResourceBundles( (readPCOActionBundleClass == null ? readPCOActionBundleClass = loadClass( "com.novell.nps.install.actions.ReadPCOActionBundle" ) : readPCOActionBundleClass).getName() );
            
            builder.putClass( (ldapPanelClass == null ? ldapPanelClass = loadClass( "com.novell.nps.install.panels.LDAPPanel" ) : ldapPanelClass).getName() );                                                                                                                                                                              
            builder.putClass( (portalConfigObjectActionClass == null ? portalConfigObjectActionClass = loadClass( "com.novell.nps.install.actions.PortalConfigObjectAction" ) : portalConfigObjectActionClass).getName() );

            builder.putClass( (gadgetsPanelClass == null ? gadgetsPanelClass = loadClass( "com.novell.nps.install.panels.GadgetsPanel" ) : gadgetsPanelClass).getName() );                                                                                                                                                                              
            builder.putResourceBundles( (gadgetsPanelBundleClass == null ? gadgetsPanelBundleClass = loadClass( "com.novell.nps.install.panels.GadgetsPanelBundle" ) : gadgetsPanelBundleClass).getName() );
            
            builder.putClass( (communitiesPanelClass == null ? communitiesPanelClass = loadClass( "com.novell.nps.install.panels.CommunitiesPanel" ) : communitiesPanelClass).getName() );                                                                                                                                                                              
            builder.putResourceBundles( (communitiesPanelBundleClass == null ? communitiesPanelBundleClass = loadClass( "com.novell.nps.install.panels.CommunitiesPanelBundle" ) : communitiesPanelBundleClass).getName() );
                        
            builder.putArchive("nps.jar",                      new AllArchiveFilter());
            
        	builder.putArchive("collections.jar",					new AllArchiveFilter());
            
        	builder.putArchive("nxsl.jar",		new AllArchiveFilter());
        	
            builder.putArchive("servlet.jar",					new AllArchiveFilter());
          
            builder.putArchive("xp.jar",					new AllArchiveFilter());

            builder.putArchive("jsse.jar",                      new AllArchiveFilter());
            
            builder.putArchive("ldapbp.jar",                      new AllArchiveFilter());
        	
        	builder.putArchive("novbp.jar",                      new AllArchiveFilter());

        	builder.putArchive("soap.jar",                      new AllArchiveFilter());

        	builder.putArchive("xerces.jar",                      new AllArchiveFilter());


        }
        catch (Exception e)
        {
            // Exceptions are logged rather than thrown; loadClass failures are
            // NoClassDefFoundError, an Error, and pass through this catch.
            builder.logEvent(this,"err","Unable to build " + getClass().getName());
        }
    }
    
    /**
     * Class objects cached by the ternaries in build and the resourceBundle initialiser; each
     * stays null until its first lookup.
     */
    static private Class portalConfigObjectActionClass;
    static private Class gadgetsPanelClass;
 	static private Class gadgetsPanelBundleClass;
 	static private Class communitiesPanelClass;
 	static private Class communitiesPanelBundleClass;
    static  private Class ldapPanelClass;
	static private Class readPCOActionBundleClass;

    /**
     * Class.forName also initialises the class; ClassNotFoundException becomes
     * NoClassDefFoundError so callers declare no checked exception.
     */
    static Class loadClass( String className )
    {
        try
        {
            return Class.forName( className );
        }
        
        catch ( ClassNotFoundException e )
        {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }    


}
