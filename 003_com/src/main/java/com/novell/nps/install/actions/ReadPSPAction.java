/*
 * Reads PortalServlet.properties from the WEB-INF folder of the web access directory and copies
 * two of its entries into the ProductKeyProductAction_beanId properties PCODN and PCOPassword.
 * ReadPCOAction later reads PCODN from there to locate the object in the directory. execute sets a
 * status line, builds the path with the file service separator, loads the file and writes the
 * values. build registers the classes and the product service the action needs.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.ResourceBundle;

public class ReadPSPAction extends WizardAction
{

	private static final String DISPLAY_NAME = "Read PSP Action";
	public static final String BEAN_ID = "ReadPSPAction_beanId";
	
	/**
	 * Keys exactly as they appear in PortalServlet.properties.
	 */
	public static final String PROP_PCO_DN = "System.PortalConfigurationObjectDN";
	private static final String PROP_PCO_PASSWORD_SEED = "System.Password";
	private static final String PROP_DIRECTORY_ADDRESS_PORT = "System.DirectoryAddress";

    /**
     * Chosen once at class initialisation from ReadPSPActionBundle and its locale variants,
     * matching the default locale.
     */
    static ResourceBundle resourceBundle  = ResourceBundle.getBundle( (ReadPSPAction.readPSPActionBundleClass == null ? ReadPSPAction.readPSPActionBundleClass = loadClass( "com.novell.nps.install.actions.ReadPSPActionBundle" ) : ReadPSPAction.readPSPActionBundleClass).getName() );
	
	/**
	 * Default constructor.
	 */
	public ReadPSPAction()
	{
		setDisplayName(DISPLAY_NAME);
	}

    /**
     * @param event The set of arguments.<br>
     * Note:  The event may not be used by most beans.
     */
    public void execute(WizardBeanEvent event)
    {
		getState().setStatusDescription(resourceBundle.getString("ReadPSPAction_description"));
    	try
    	{
			ProductService productService =(ProductService)getService("productService");
            
			String portalPath = (String)productService.getProductBeanProperty("/product.xml","ProductKeyProductAction_beanId","webAccessDirectory");
			// Kept as / when getService throws ServiceException, which is only logged as warnings;
			// otherwise replaced by the file service separator.
			String separator = "/";
			try
			{
			  separator = ((FileService)getService("fileService")).getSeparator();
			}
			catch (ServiceException ex)
			{
			  logEvent(this, "wrn", ex);
			  logEvent(this, "wrn", "Couldn't find fileSystem for separator char.  Using Default");
			}

			// For example webAccessDirectory /srv/portal with separator / gives
			// /srv/portal/WEB-INF/PortalServlet.properties; a missing webAccessDirectory yields a
			// path starting with null.
			File pspFile = new File(portalPath + separator + "WEB-INF","PortalServlet.properties");
			java.util.Properties pspProperties = new java.util.Properties();
			// A missing file throws FileNotFoundException into the outer catch, leaving PCODN and
			// PCOPassword unchanged.
			FileInputStream pspFis = new FileInputStream(pspFile);
			try
			{
			pspProperties.load(pspFis);
			
			// Properties.getProperty returns null for an absent key, so a file lacking these
			// entries stores null in PCODN or PCOPassword.
			productService.setProductBeanProperty("/product.xml","ProductKeyProductAction_beanId","PCODN",pspProperties.getProperty(PROP_PCO_DN));
			productService.setProductBeanProperty("/product.xml","ProductKeyProductAction_beanId","PCOPassword",pspProperties.getProperty(PROP_PCO_PASSWORD_SEED));
			
			}
			finally
			{
				pspFis.close();
			}
       	}
       	catch (Exception e)
       	{
       		// a missing or unreadable properties file is silently ignored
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
            builder.putResourceBundles(resourceBundle.getBaseBundleName());
           
    		// Declares productService as needed at run time, since execute fetches it by that
    		// name.
    		builder.putRequiredService("productService");
    		
            builder.putClass( (ldapPanelClass == null ? ldapPanelClass = loadClass( "com.novell.nps.install.panels.LDAPPanel" ) : ldapPanelClass).getName() );
            builder.putClass( (systemPanelClass == null ? systemPanelClass = loadClass( "com.novell.nps.install.panels._SystemPanel" ) : systemPanelClass).getName() );                                                                                                                                                                              
            builder.putClass( (portalServletPropertiesActionClass == null ? portalServletPropertiesActionClass = loadClass( "com.novell.nps.install.actions.PortalServletPropertiesAction" ) : portalServletPropertiesActionClass).getName() );                                                                                                                                                                              
        }
        catch (Exception e)
        {
            builder.logEvent(this,"err","Unable to build " + getClass().getName());
        }
    }
    
    static  private Class ldapPanelClass;
	static private Class systemPanelClass;
	static private Class portalServletPropertiesActionClass;
	static private Class readPSPActionBundleClass;

    /**
     * Class.forName with ClassNotFoundException rethrown as NoClassDefFoundError, which the catch
     * in build does not intercept.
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
