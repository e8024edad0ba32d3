/*
 * Writes a configuration record onto the directory's public user object during install. execute
 * gathers admin credentials from the LDAP panel, the PCO GUID from PortalConfigObjectAction, and
 * the directory address, port, SSL flag and public user DN from product bean properties.
 * addPublicUserSettings then logs in, normalizes the DNs, obtains the user's GUID and writes an
 * ObjectConfig record. getbhConfig fills that record's data from portal/public.xml in the install
 * directory. Every failure is logged rather than thrown, so the install carries on without the
 * record. getSummary reports only when the PCO panel's status is 0, and build packages the classes
 * and jars this depends on.
 */
package com.novell.nps.install.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.install.panels.PortalConfigObjectPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ResourceBundle;

public class PublicUserAction extends WizardAction
{
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";

    public static final String BEAN_ID = "PublicUserAction_beanId";
	
    private static final String DISPLAY_NAME = "Public User Action";
    private static final String PUBLIC_USER_SETTINGS_FILENAME = "public.xml";
    /**
     * Reader.read returns -1 at end of stream, and casting -1 to char gives 0xffff. The
     * noncharacter U+FFFF is not expected in the file, so this value marks the end.
     */
    private static final char EOF = 0xffff;
    
    static ResourceBundle resourceBundle = ResourceBundle.getBundle ( PublicUserAction.publicUserActionBundleClass == null ? ( publicUserActionBundleClass = loadClass ( "com.novell.nps.install.actions.PublicUserActionBundle" ) ).getName() : PublicUserAction.publicUserActionBundleClass.getName());    
    public PublicUserAction()
    {
        setDisplayName( DISPLAY_NAME );
    }

    public void execute(WizardBeanEvent event) 
    {
		// Obtain PCOGUID and Admin DN/Password.
		getState().setStatusDescription( resourceBundle.getString("PublicUserAction_description") );

		// Admin credentials entered on the LDAP panel
		String sAdminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
		// resolveString replaces the $W(bean.property) placeholder with that wizard bean
		// property's current value.
		String sAdminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");

		// Get the PCOGUID from the PortalConfigObjectAction
		String sPCOGUID = ((PortalConfigObjectAction)getWizardTree().getBean( "PortalConfigObjectAction_beanId" )).getPCOGUID();
		((GadgetsAction)getWizardTree().getBean( "GadgetsAction_beanId" )).getAdminGadgetGUID();
		try
		{
			ProductService service = (ProductService)getService( "productService" );
			String sDirectoryAddress = (String)service.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPDirectory" );
			String sPortNumber = (String)service.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "LDAPInstallPort" );
			// A missing InstallSSL property makes this cast-and-unbox throw; the outer catch logs
			// it and no record is written.
			boolean bSSLRequired = ((Boolean)service.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "InstallSSL" )).booleanValue();
			String sPublicUserDN =  (String)service.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "publicUserDN" );

			// Create the Public User information.
			addPublicUserSettings( sDirectoryAddress + ":" + sPortNumber, sAdminDN, sAdminPassword, sPublicUserDN, sPCOGUID, bSSLRequired );
		}
		catch( Exception e )
		{
			logEvent( this, "err", e );
		}
	}


	/**
	 * Login failures skip everything, including logout. Errors after login only log warnings, and
	 * the method still reaches logout.
	 */
	private void addPublicUserSettings( String sDirectoryAddress, String sAdminDN, String sAdminPassword, String sPublicUserDN, String sPCOGUID, boolean bSSLRequired )
	{
		PortalConnection pc;
		String sPublicUserGUID;

		try
		{
			pc = new com.novell.nps.authentication.PortalConnection( sDirectoryAddress, sAdminDN, sAdminPassword, bSSLRequired );
			pc.login();

			// Normalize the AdminDN and PublicUserDN
			try
			{
				// If normalization throws, the DNs entered or configured are used unchanged, and
				// the record is written against them.
				sAdminDN = pc.normalizeObjectDN(sAdminDN);
				sPublicUserDN = pc.normalizeObjectDN(sPublicUserDN);
			}
			catch (Exception ex)
			{
                logEvent(this , "wrn", ex);
                logEvent(this , "wrn", "Error normalizing DNs");
			}

			try
			{
				// Get the guid of the Public User
				sPublicUserGUID = pc.setObjectGUID( sPublicUserDN );

				ObjectConfig newPublicUserRecord = new ObjectConfig(sPCOGUID, sPublicUserDN, "bhConfig");
				
				newPublicUserRecord.writeRecord( pc, getbhConfig(sPublicUserGUID, sPCOGUID) );
			}
			catch( Exception e )
			{
                logEvent(this , "wrn", e);
                // A write failure is only a warning, because the record may already be present
                // from an earlier install.
                logEvent(this , "wrn", "Error writing RO record to Public User. (May already exist.)");
			}

			pc.logout();
		}
		catch ( LoginException e)
		{
            logEvent(this , "err", e);
            logEvent(this , "err", "Error logging into Directory");
		}
		catch( LogoutException e )
		{
            logEvent(this , "err", e);
            logEvent(this , "err", "Error logging out of Directory");
		}
	}
	
	/**
	 * Builds a record of type 7 bound to the given PCO and user, with gadget and scheme IDs of 0.
	 * Its data is the text of public.xml. When the file is missing or unreadable, the data is
	 * whatever was read, possibly empty, and the record is still returned.
	 */
	private ObjectConfigRecord getbhConfig(String sUserGUID, String sPCOGUID)
	{
		ObjectConfigRecord rec = new ObjectConfigRecord();
		rec.setType(7);
		rec.setPCO(sPCOGUID);
		rec.setObjectGUID(sUserGUID);
		rec.setGadgetID(0);     
		rec.setSchemeID(0);
		char c;
		String sRecordData = "";

        try
        {
            // Only the first character of the separator string is used when joining the install
            // directory and "portal".
            char directorySeparator = ( (FileService) getService("fileService") ).getSeparator().charAt(0);
            ProductService service = (ProductService)getService( "productService" );

            // Public user settings file in the portal directory
            File settingsFile = new File( ProductKeyProductAction.getInstallDirectory(service) + directorySeparator + "portal", PUBLIC_USER_SETTINGS_FILENAME );
            Reader publicXML = new InputStreamReader ( new FileInputStream ( settingsFile ), "UTF8" );

            // The file is decoded as UTF-8 and each char is appended one at a time until the
            // end marker appears.
            while ((c=(char)publicXML.read())!=EOF) 
                sRecordData += c;            
                
		    publicXML.close();
        }
        catch (FileNotFoundException fe)
        {           
            logEvent(this , "wrn", fe); 
            logEvent(this , "wrn", "No settings available for Public User");
        }
        catch (IOException ie)
        {
            logEvent(this , "err", ie);
            logEvent(this , "err", "Error reading public.xml.");
        }
        catch (ServiceException se)
        {
            logEvent( this , "err", se );
            logEvent( this , "err", "Error accessing file service." );
        }

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The text is encoded to UTF-8 bytes in memory. flush must run before toByteArray, or
            // the bytes would still sit in the BufferedWriter and the record data would be empty
            // or short.
            Writer out = new BufferedWriter(new OutputStreamWriter(baos, "UTF8"));
            out.write(sRecordData);
            out.flush();
            
			rec.setRecordData( baos.toByteArray() );
			
			out.close();
        }
        catch (IOException e)
        {
            logEvent(this, "err", e);
        }
        // The record is always returned; a failed encoding leaves its data unset.
        return rec;
    }

    public String getSummary(int summaryType) 
    {
        String summary = null;
        // Summaries are given only when the PCO status is 0
        if ( 0 == ((PortalConfigObjectPanel)getWizardTree().getBean( "PortalConfigObjectPanel_beanId" ) ).getPCOStatus() )
        {
            switch(summaryType)
            {
                case 1:
                    summary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
                    break;
                case 2:
                    summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
                    break;
            }
        }

        return summary;
    }

    public void build(WizardBuilderSupport builder) 
    {
        super.build(builder);

        try 
        {   
            // Classes fetched at run time through getWizardTree().getBean are registered here so
            // the builder packages them; each is loaded and cached on first build.
            builder.putClass(getClass().getName());
            builder.putResourceBundles(resourceBundle.getBaseBundleName());
            builder.putRequiredService("fileService");
            builder.putClass(portalConfigObjectPanelClass==null ? (portalConfigObjectPanelClass = loadClass("com.novell.nps.install.panels.PortalConfigObjectPanel")).getName() : portalConfigObjectPanelClass.getName());
            builder.putClass(ldapPanelClass==null ? (ldapPanelClass = loadClass("com.novell.nps.install.panels.LDAPPanel")).getName() : ldapPanelClass.getName());
            builder.putClass(portalConfigObjectActionClass==null ? (portalConfigObjectActionClass = loadClass("com.novell.nps.install.actions.PortalConfigObjectAction")).getName() : portalConfigObjectActionClass.getName());
            builder.putClass(gadgetsActionClass==null ? (gadgetsActionClass = loadClass("com.novell.nps.install.actions.GadgetsAction")).getName() : gadgetsActionClass.getName());
            builder.putClass(publicUserObjectPanelClass==null ? (publicUserObjectPanelClass = loadClass("com.novell.nps.install.panels.PublicUserObjectPanel")).getName() : publicUserObjectPanelClass.getName());

            // Binary Dependencies
            builder.putArchive("nps.jar", new AllArchiveFilter());
            builder.putArchive("collections.jar", new AllArchiveFilter());
            builder.putArchive("nxsl.jar", new AllArchiveFilter());
            builder.putArchive("servlet.jar", new AllArchiveFilter());
            builder.putArchive("xp.jar", new AllArchiveFilter());
            builder.putArchive("jsse.jar", new AllArchiveFilter());
            builder.putArchive("ldapbp.jar", new AllArchiveFilter());
            builder.putArchive("novbp.jar", new AllArchiveFilter());
            builder.putArchive("soap.jar", new AllArchiveFilter());
            builder.putArchive("xerces.jar", new AllArchiveFilter());
        }
        catch (Exception e)
        {
            // The first failing step ends registration, so entries after it are not added.
            builder.logEvent(this, "err", "Unable to build " + getClass().getName());
        }
    }
/**
 * Cached class references, set by the ternaries in the bundle field and in build.
 */
static Class publicUserActionBundleClass;
static Class publicUserObjectPanelClass;
static Class gadgetsActionClass;
static Class portalConfigObjectActionClass;
static Class ldapPanelClass;
static Class portalConfigObjectPanelClass;
    //same as Class.forName but rethrows as NoClassDefFoundError
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
