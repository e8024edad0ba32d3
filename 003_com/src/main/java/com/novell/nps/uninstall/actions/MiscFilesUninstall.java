/*
 * Removes leftover files and directories of the install, as one uninstall wizard step. execute
 * reads the product key file path and the WSAddress property, resolves the install directory, and
 * deletes in order the install-relative files in m_saPortalFiles, the platform-dependent files in
 * m_saOtherFiles, the install-relative directories in m_saPortalDirectories and finally the
 * product key file. Each listed item is deleted in its own try, so one failure is logged and the
 * rest continue. getSummary and build give the wizard its localized summaries and the classes the
 * uninstaller must carry.
 */
package com.novell.nps.uninstall.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.install.actions.PortalServletPropertiesAction;
import com.novell.nps.install.actions.WebServerApacheAction;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.panels._SystemPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.util.ResourceBundle;

/**
 * 
 * Bean to remove the miscellaneous files and folders deployed by the install.
 */
public class MiscFilesUninstall extends WizardAction
{
    /**
     * getSummary reads these keys from the bundle, so every locale variant must define them or
     * getString throws MissingResourceException.
     */
    static final String S_PREUNINSTALL_SUMMARY = "S_PREUNINSTALL_SUMMARY";
    static final String S_POSTUNINSTALL_SUMMARY = "S_POSTUNINSTALL_SUMMARY";

    public static final String BEAN_ID = "MiscFilesUninstall_beanId";
    
    private static final String DISPLAY_NAME = "Misc Files Uninstall";   
    /**
     * These paths are relative to the install directory and are joined with the file service
     * separator at delete time.
     */
    private static final String[] m_saPortalFiles = new String[] { 
            "WEB-INF/PortalServlet.properties",
            "log.txt",
    }; 
    /**
     * These absolute paths are used as written when JRVUtilities.isNetWare() holds, or converted
     * by JRVUtilities.NetWaretoUNC with WSAddress when JRVUtilities.isWindows() holds; on any
     * other platform they are skipped.
     */
    private static final String[] m_saOtherFiles = new String[] { 
            "SYS:TOMCAT/33/CONF/nwapps-nps.xml",
    }; 
    /**
     * Relative to the install directory, written with '\\' as MkDirAction writes them; these are
     * removed with fs.deleteDirectory after the files above are deleted.
     */
    private static final String[] m_saPortalDirectories = new String[] { 
            "portal\\work",
    }; 

    static ResourceBundle resourceBundle; 
    static {
        // The bundle is loaded once, at class initialization, for the default locale, falling back
        // to MiscFilesUninstallBundle for keys a variant lacks.
        resourceBundle = ResourceBundle.getBundle(MiscFilesUninstallBundle.class.getName()); 
    }
    
    /**
     * Creation of a new MiscFilesUninstall sets the DisplayName.
     */
    public MiscFilesUninstall()
    {
        setDisplayName(DISPLAY_NAME);
    }
        
    /**
     * Delete the miscellaneous files and folders deployed
     * 
     * @param event       - The event that this Bean's should do its thing from.
     */
    public void execute(WizardBeanEvent event)
    {
        getState().setStatusDescription(resourceBundle.getString("MiscFilesUninstall_description"));

        try
        {
            // A failure getting the product service, its properties or the install directory ends
            // in the outer catch before anything is deleted.
            ProductService ps = (ProductService) getService("productService");
            String productKeyFile = (String) ps.getProductBeanProperty("/product.xml", 
                    "ProductKeyProductAction_beanId", "productKeyFile");
            String WSAddress = (String) ps.getProductBeanProperty("/product.xml", 
                    "ProductKeyProductAction_beanId", "WSAddress");
            
            String sTomcat = ProductKeyProductAction.getInstallDirectory(ps);
            FileService fs = (FileService) getService("fileService");
            // If the file service cannot report its separator, "/" is kept and only a warning is
            // logged.
            String separator = "/";
            try
            {
                separator = fs.getSeparator();
            }
            catch(ServiceException e)
            {
                logEvent(this, "wrn", e);
                logEvent(this, "wrn", "Failed to resolve separator.  Using default.");
            }
    
            for(int i=0; i<m_saPortalFiles.length; i++)
            {
                try
                {
                    // E.g. an install directory /opt/tomcat with separator "/" gives
                    // /opt/tomcat/WEB-INF/PortalServlet.properties.
                    fs.deleteFile(new StringBuffer().append(sTomcat).append(separator).append(m_saPortalFiles[i]).toString());
                }
                catch(Exception e)
                {
                    logEvent(this, "err", e);
                    logEvent(this, "err", new StringBuffer("Failed to delete ").append(sTomcat).append(separator).append(m_saPortalFiles[i]).append(".").toString());
                }    
            }
            
            for(int i=0; i<m_saOtherFiles.length; i++)
            {
                try
                {
                    // sFile stays null on a platform that is neither, so the delete is skipped.
                    String sFile = null;
                    if(JRVUtilities.isWindows())
                    {
                        sFile = JRVUtilities.NetWaretoUNC(m_saOtherFiles[i], WSAddress);
                    }
                    else if( JRVUtilities.isNetWare())
                    {
                        sFile = m_saOtherFiles[i];
                    }
                    if(null != sFile)
                    {
                        fs.deleteFile(sFile);
                    }
                }
                catch(Exception e)
                {
                    logEvent(this, "err", e);
                    logEvent(this, "err", new StringBuffer("Failed to delete ").append(m_saOtherFiles[i]).append(".").toString());
                }    
            }
            
            for(int i=0; i<m_saPortalDirectories.length; i++)
            {
                try
                {
                    fs.deleteDirectory(new StringBuffer().append(sTomcat).append(separator).append(m_saPortalDirectories[i].replace('\\', separator.charAt(0))).toString(), false, true);
                }
                catch(Exception e)
                {
                    logEvent(this, "err", e);
                    logEvent(this, "err", new StringBuffer("Failed to remove ").append(sTomcat).append(separator).append(m_saPortalDirectories[i]).append(".").toString());
                }    
            }
            
            // The product key file is deleted last and outside any per-item try: a null property
            // skips it, and a failure falls to the outer catch with no later step to miss.
            if( null != productKeyFile )
            {
                fs.deleteFile(productKeyFile);
            }
        }    
        catch(Exception e)
        {
            logEvent(this, "err", e);
            logEvent(this, "err", "Failed to delete files.");
        }
    }
        
    /**
     * Retrieves a string representing the summary of the bean to be displayed in the 
     * wizard.
     *
     * @param type the type of summary desired (pre or post uninstall)
     * @return the summary of this WizardAction, or null for any other type.
     */
    public String getSummary(int type)
    {
        String sMessageKey = null;
        // Type 3 selects the pre-uninstall key and type 4 the post-uninstall key; any other type
        // returns null without reading the bundle.
        switch(type)
        {
        case 3:
            sMessageKey = S_PREUNINSTALL_SUMMARY;
            break;
        case 4:
            sMessageKey = S_POSTUNINSTALL_SUMMARY;
            break;
        default:
            break;
        }    
        
        return (null == sMessageKey) ? null : resourceBundle.getString(sMessageKey);
    }

    
    /**
     * Builds the WizardBean. Gives the builder environment all the information
     * necessary to perform the (uninstall) build properly.
     * @param sb A {@link WizardBuilderSupport WizardBuilderSupport} object.
     */
    public void build(WizardBuilderSupport sb)
    {
        super.build(sb);
        // This registers this class, its bundle, the file service and the install-side classes
        // listed below, so they are present at uninstall time; JRVUtilities supplies the platform
        // checks and path conversion execute calls. A failure is only logged through the builder.
        try
        {
            //uninstall classes
            sb.putClass(getClass().getName());
            
            //resource bundles
            sb.putResourceBundles(resourceBundle.getBaseBundleName());
            
            //services
            sb.putRequiredService("fileService");

            //nps classes
            sb.putClass(_SystemPanel.class.getName());
            sb.putClass(PortalServletPropertiesAction.class.getName());
            sb.putClass(WebServerApacheAction.class.getName());
            sb.putClass(JRVUtilities.class.getName());
        }
        catch(Exception e)
        {
            sb.logEvent(this, "err", 
                    new StringBuffer("Unable to build ").append(getClass().getName()).toString());
        }    
    }    
}
