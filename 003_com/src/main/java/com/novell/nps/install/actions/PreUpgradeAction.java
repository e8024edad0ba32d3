/*
 * Before an upgrade, backs up the portal style-sheet directory under the product's install
 * directory. The backup goes to a sibling path with a timestamp suffix, and a failed copy falls
 * back to renaming the directory. execute resolves the path separator and the install directory
 * through wizard services, builds the backup name and keeps it in m_sBackupFile. getSummary reads
 * that field after install to report where the backup went. Before install it reports only when
 * the product has a non-empty upgradeKeyFile property. build registers this class, its bundle, the
 * fileService and the panel class so they are present at run time.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

public class PreUpgradeAction extends WizardAction 
{
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";
	static final String S_MESSAGE_TITLE = "S_MESSAGE_TITLE";
	static final String S_MESSAGE = "S_MESSAGE";
	static final String S_OK = "S_OK";

    public static final String BEAN_ID = "PreUpgradeAction_beanId";

    private static final String DISPLAY_NAME 	= "PreUpgrade Action";
    private static final String DIR_STYLESHEETS = "portal";    
    /**
     * Stays null unless execute backed up the style-sheet directory; getSummary type 2 treats null as
     * "no backup made" and returns no summary.
     */
    private String m_sBackupFile = null;
    
    /**
     * Loads the bundle class by name once, then resolves the bundle by that base name, so the
     * default locale picks a suffixed variant such as PreUpgradeActionBundle_de when one exists.
     */
    static ResourceBundle resourceBundle = ResourceBundle.getBundle ( PreUpgradeAction.PreUpgradeActionBundleClass == null ? ( PreUpgradeActionBundleClass = loadClass ( "com.novell.nps.install.actions.PreUpgradeActionBundle" ) ).getName() : PreUpgradeAction.PreUpgradeActionBundleClass.getName());
    public PreUpgradeAction() 
    {
        setDisplayName( DISPLAY_NAME );
    }

    public void execute(WizardBeanEvent event) 
    {
        getState().setStatusDescription( resourceBundle.getString("PreUpgradeAction_description") );
        // Fallback kept when the file service cannot be reached, so the path below is still built
        // with "/".
        String sDirectorySeparator = "/";
        
		try
        {
			sDirectorySeparator = (( FileService )getService("fileService")).getSeparator();
        }
        catch (ServiceException e)
        {
            logEvent(this, "wrn", e);
            logEvent(this, "wrn", "Failed to distinguish separators. Using defaults.");
        }

        String sInstallDirectory;
        try
        {
            sInstallDirectory = ProductKeyProductAction.getInstallDirectory( (( ProductService )getService("productService")) );
        }
        catch (Exception e)
        {
            logEvent(this, "err", e);
            // Without the install directory the style-sheet path cannot be built, so no backup is
            // made.
            return;
        }

        File pathToStyleSheets = new File ( sInstallDirectory + sDirectorySeparator + DIR_STYLESHEETS);

        if ( pathToStyleSheets.exists() )
        {
            Calendar todaysDate = new GregorianCalendar();
            DecimalFormat df = new DecimalFormat("00");
            // Calendar.MONTH is zero-based, hence the +1, and the "00" format pads each field to
            // two digits. The third month, fifth day, at 9:07:02 gives a suffix of the year
            // followed by "0305-090702".
            m_sBackupFile = pathToStyleSheets.getAbsolutePath() +
                    "." + todaysDate.get(Calendar.YEAR) +
                    df.format(todaysDate.get(Calendar.MONTH) + 1) +
                    df.format(todaysDate.get(Calendar.DAY_OF_MONTH)) + "-" +
                    df.format(todaysDate.get(Calendar.HOUR_OF_DAY)) +
                    df.format(todaysDate.get(Calendar.MINUTE)) +
                    df.format(todaysDate.get(Calendar.SECOND));

            // Any failure of the copy, not only a service error, falls through to renaming. The
            // rename moves the directory away, so after that path no portal directory remains at
            // the original location.
            try
            {
                (( FileService )getService("fileService")).copyDirectory(pathToStyleSheets.getAbsolutePath(), m_sBackupFile, true, true);
            }
            catch (Exception e)
            {
                if ( !pathToStyleSheets.renameTo( new File(m_sBackupFile) ) )
                    m_sBackupFile = null;
            }
        }
    }

    public String getSummary(int summaryType) 
    {
        String sUpgradeKeyFile;
        String summary = null;

        switch( summaryType )
        {
			// Pre-install summary: text is returned only when the upgradeKeyFile product property
			// is a non-empty string; a lookup failure is logged and leaves the summary null.
			case 1:
				try
				{
					ProductService service = (ProductService)getServices().getService( "productService" );
					sUpgradeKeyFile = (String)service.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile" );
					
					if ( null != sUpgradeKeyFile && 0 < sUpgradeKeyFile.length() )
						summary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
				}
				catch (Exception e)
				{
				    logEvent(this, "wrn", e);
				}
				break;
				
			// Post-install summary: the localized prefix is followed directly by the backup path,
			// so bundle texts supply their own trailing space.
			case 2:
                if ( null != m_sBackupFile )
					summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY) + m_sBackupFile;
				break;
        }
        // Any summary type other than 1 or 2 yields null.
        return summary;
    }

    public void build(WizardBuilderSupport builder) 
    {
        super.build(builder);
        try 
        {
            builder.putClass(getClass().getName());
            builder.putResourceBundles(PreUpgradeActionBundleClass.getName());
            builder.putRequiredService("fileService");
            // The panel class is loaded by name on first build and cached, then registered so the
            // builder packages it.
            builder.putClass(extendedDestinationPanelClass == null ? ( extendedDestinationPanelClass = loadClass ( "com.novell.nps.install.panels.ExtendedDestinationPanel" ) ).getName() : extendedDestinationPanelClass.getName());
        }
        catch (Exception e)
        {
            builder.logEvent(this, "err", "Unable to build " + getClass().getName());
        }
    }
/**
 * Cached class references, filled the first time the matching ternary above runs.
 */
static Class extendedDestinationPanelClass;
static Class PreUpgradeActionBundleClass;
    //same as Class.forName but rethrows as NoClassDefFoundError
    static Class loadClass(String  className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
