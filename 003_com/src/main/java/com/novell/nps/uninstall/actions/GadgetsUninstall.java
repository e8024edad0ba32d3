/*
 * Removes the files that deployed gadgets left under the install directory, as one uninstall
 * wizard step. execute reads the LDAP address, SSL flag and configuration object key from the
 * product bean properties, logs in, and walks the gadget entries listed by PCO. For each gadget
 * whose class is not built in, DeleteGadgetFiles removes its stylesheet directory and its class
 * package directory through DeleteDir. cleanTree then prunes the directories left empty under
 * WEB-INF/classes and portal/gadgets, and the packages directory is removed. getSummary and build
 * give the wizard its localized summary text and the classes, bundles and archives the uninstaller
 * must carry.
 */
package com.novell.nps.uninstall.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * 
 * Bean to uninstall the Gadgets.
 */
public class GadgetsUninstall extends WizardAction
{
    /**
     * getSummary looks these keys up in the resource bundle, so every locale bundle must define
     * them or getString throws MissingResourceException.
     */
    static final String S_PREUNINSTALL_SUMMARY = "S_PREUNINSTALL_SUMMARY";
    static final String S_POSTUNINSTALL_SUMMARY = "S_POSTUNINSTALL_SUMMARY";

    public static final String BEAN_ID = "GadgetsUninstall_beanId";
    
    private static final String DISPLAY_NAME = "Gadgets Uninstall";   
    /**
     * Relative to the install directory; used both when deleting one gadget's class package and
     * when pruning empty directories afterward.
     */
    private static final String GADGET_CLASSES_PATH = "WEB-INF/classes";   
    /**
     * Relative to the install directory and pruned by cleanTree in execute, while
     * DeleteGadgetFiles writes this same path inline when it deletes one gadget's directory.
     */
    private static final String GADGET_STYLESHEETS_PATH = "portal/gadgets";   
    /**
     * internalGadget matches these fully qualified class names exactly. Gadgets with these classes
     * are skipped, so a new built-in gadget must be added here or execute will try to delete files
     * for it.
     */
    String[] m_saInternalGadgets = new String[] { 
            "com.novell.nps.authentication.Authenticator",
            "com.novell.nps.gadgetManager.BrandingAreaGadget",
            "com.novell.nps.gadgetManager.InheritableAreaGadget",
            "com.novell.nps.gadgetManager.ObjectSchemeGadget"
    }; 

    /**
     * The bundle is loaded once, when the class is initialized, using the default locale at that
     * time, so a suffixed variant such as GadgetsUninstallBundle_de is chosen, with the base
     * bundle supplying any key it lacks.
     */
    static ResourceBundle resourceBundle; 
    static {
        resourceBundle = ResourceBundle.getBundle(GadgetsUninstallBundle.class.getName()); 
    }
    
    /**
     * Creation of a new GadgetsUninstall sets the DisplayName.
     */
    public GadgetsUninstall()
    {
        setDisplayName(DISPLAY_NAME);
    }
        
    /**
     * Delete the files of each deployed gadget, clean the gadget directories
     * and remove the packages directory.
     * 
     * @param event       - The event that this Bean's should do its thing from.
     */
    public void execute(WizardBeanEvent event)
    {
        // The plain description is shown first; the loop below replaces it for each gadget, with
        // the class's simple name appended.
        getState().setStatusDescription(resourceBundle.getString("GadgetsUninstall_description"));

        try
        {
            // Every value read here is needed before any file is touched: a failure to read a
            // property, log in or list gadgets lands in the outer catch and skips all deletions,
            // including the directory cleanup.
            ProductService ps = (ProductService) getService("productService");
            String sTomcat = ProductKeyProductAction.getInstallDirectory(ps);
            String sDirectory = (String) ps.getProductBeanProperty("/product.xml", 
                    "ProductKeyProductAction_beanId", "LDAPDirectory");
            String sPort = (String) ps.getProductBeanProperty("/product.xml", 
                    "ProductKeyProductAction_beanId", "LDAPInstallPort");
            // If InstallSSL is absent, unboxing the null Boolean throws NullPointerException,
            // which also ends in the outer catch.
            boolean useSSL = (Boolean) ps.getProductBeanProperty("/product.xml", 
                    "ProductKeyProductAction_beanId", "InstallSSL");
            String sKey = (String) ps.getProductBeanProperty("/product.xml", 
                    "ProductKeyProductAction_beanId", "PCODN");
            // resolveString expands these wizard placeholders to the admin DN and password entered
            // on the LDAP panel.
            String sUser = resolveString("$W(LDAPPanel_beanId.adminDN)");
            String sPass = resolveString("$W(LDAPPanel_beanId.adminPassword)");
            
            //Connect to the LDAP.
            PortalConnection conn = new PortalConnection(
                new StringBuffer().append(sDirectory).append(":").append(sPort).toString(), sUser, sPass, useSSL);
            // The address is host:port, e.g. a directory of ldap1 with port 389 gives ldap1:389.
            // Login must succeed before PCO or readStringAttribute can use the connection.
            conn.login();
            PCO pco = new PCO(conn, sKey);
            // Each element is the distinguished name of a gadget entry; the loop reads that
            // entry's bhInstanceClassName to learn the class, and so the package, whose files are
            // deleted.
            Vector vGadgetDNs = pco.getGadgetDNList();
            
            String sGadgetClass;
            for(int i=0; i<vGadgetDNs.size(); i++)
            {
                //Read the gadget object class to get the gadget package.
                sGadgetClass = conn.readStringAttribute((String) vGadgetDNs.elementAt(i), "bhInstanceClassName");
                // Built-in gadgets have no deployed packages, so only the others reach the status
                // update and the deletion.
                if(!internalGadget(sGadgetClass))
                {
                    // The status shows the simple class name, e.g. a.b.MyGadget gives
                    // "Uninstalling Gadgets: MyGadget" with the base bundle. This line is outside
                    // the inner try, so an exception here ends the whole loop through the outer
                    // catch.
                    getState().setStatusDescription(
                        new StringBuffer(resourceBundle.getString("GadgetsUninstall_description")).append(": ").
                        append(sGadgetClass.substring(sGadgetClass.lastIndexOf('.')+1)).toString());
                    // Each gadget gets its own try, so a failing gadget is logged and the
                    // remaining ones are still processed.
                    try
                    {
                        DeleteGadgetFiles(sGadgetClass, sTomcat);
                    }
                    catch(Exception e)
                    {
                        logEvent(this, "err", e);
                        logEvent(this, "err", new StringBuffer("Failed to uninstall ").append(sGadgetClass).append(".").toString());
                    }
                }
            }
            
            // fileService is the service build registers. Its separator joins the paths below, and
            // "/" is used if it cannot be read.
            FileService fs = (FileService) getService("fileService");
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
    
            // cleanTree removes only directories that end up empty, so class trees that still hold
            // other files stay. Its ServiceException is ignored so the later steps still run.
            String sFileName = new StringBuffer().append(sTomcat).append(separator).append(GADGET_CLASSES_PATH).toString();
            try
            {
                cleanTree(fs, sFileName);
            }
            catch(ServiceException e)
            {
            }
    
            // The stylesheet tree is pruned the same way, after the per-gadget directories were
            // deleted in the loop.
            sFileName = new StringBuffer().append(sTomcat).append(separator).append(GADGET_STYLESHEETS_PATH).toString();
            try
            {
                cleanTree(fs, sFileName);
            }
            catch(ServiceException e)
            {
            }
    
            //Recursively delete the packages directory.
            sFileName = new StringBuffer().append(sTomcat).append(separator).append("packages").toString();
            try
            {
                // A failure here is only logged as a warning, since it is the last step.
                fs.deleteDirectory(sFileName, false, true);
            }
            catch(ServiceException e)
            {
                logEvent(this, "wrn", e);
                logEvent(this, "wrn", new StringBuffer("Failed to remove ").append(sTomcat).append(separator).append("packages").toString());
            }
        }    
        catch(Exception e)
        {
            // This is reached only by failures outside the per-step catches, such as reading
            // product properties, the LDAP login or the gadget lookup.
            logEvent(this, "err", e);
            logEvent(this, "err", "Failed to delete packages.");
        }
    }
    

    /**
     * For Internal gadget, there is no packages to delete.
     * 
     * @param sGadget       - The gadget class.
     * @return boolean true when it is an internal gadget.
     */
    private boolean internalGadget(String sGadget)
    {
        // An exact linear match over m_saInternalGadgets; a null class name matches nothing and
        // yields false.
        boolean b = false;
        
        for(int i=0; i<m_saInternalGadgets.length; i++)
        {
            if(m_saInternalGadgets[i].equals(sGadget))
            {
                b = true;
                break;
            }
        }

        return b;
    }


    /**
     * Delete the portal/gadgets directory of the deployed gadget.  
     * Delete the class package directory of the deployed gadget.
     * 
     * @param sGadgetClass       - The deployed gadget class.
     * @param sTomcatHome       - The location of Tomcat.
     */
    private void DeleteGadgetFiles(String sGadgetClass, String sTomcatHome)
    {
        // Both deletions share one try: if the stylesheet directory cannot be removed, DeleteDir
        // throws and the class package directory is left in place. Paths here
        // are joined with "/", not the file service separator.
        try
        {
            //Recursively delete the gadget's directory under portal/gadgets.
            if (new File(sTomcatHome+"/"+"portal/gadgets/"+sGadgetClass).isDirectory())
                DeleteDir(sTomcatHome+"/"+"portal/gadgets/"+sGadgetClass);
    
            //Turn the package name into a path.
            String sRoot = sGadgetClass.substring(0, sGadgetClass.lastIndexOf('.'));
            int i = 0;
            // Dots are replaced one at a time, e.g. a.b.c.MyGadget gives sRoot a.b.c, then a/b.c,
            // then a/b/c, so <install>/WEB-INF/classes/a/b/c is deleted. A class with no package
            // makes the substring above throw, which the catch logs.
            while((i = sRoot.indexOf('.')) != -1)
            {
                sRoot = sRoot.substring(0, i) +
                        "/" + 
                        sRoot.substring(i+1);
            }
            // The whole package directory goes, including any other classes placed in the same
            // package. A package that held no classes (the gadget's classes are the web
            // application's own) put none there.
            if (new File(sTomcatHome+"/"+GADGET_CLASSES_PATH+"/"+sRoot).isDirectory())
                DeleteDir(sTomcatHome+"/"+GADGET_CLASSES_PATH+"/"+sRoot);
        }    
        catch(Exception e)
        {
            logEvent(this, "err", e);
            logEvent(this, "err", "Failed to delete packages.");
        }
    }


    /**
     * Deleted all the files under this directory and then the directory.
     * 
     * @param sDir       - The directory to be deleted.
     * @throws Exception when it fails to delete the directory.
     */
    private void DeleteDir(String sDir) throws Exception
    {
        File chkDir = new File(sDir);
            
        // A missing path is not a directory either, so it also throws.
        if( !chkDir.isDirectory() )
        {
            throw new Exception("ERROR: "+sDir+" is not a Directory!");
        }
        else
        {
            // Depth first: subdirectories are emptied and removed by the recursive call before
            // this directory's own delete, because File.delete only removes an empty directory.
            String children[] = chkDir.list();
            for (int i=0; i<children.length; i++)
            {
                File chkFile = new File(sDir+"/"+children[i]);
                if(chkFile.isDirectory())
                {
                    DeleteDir(chkFile.getAbsolutePath());
                }
                else
                {
                    // The first file that cannot be deleted aborts the whole walk; what was
                    // already deleted stays gone and the rest stays in place.
                    if( !chkFile.delete() )
                    {
                        throw new Exception("ERROR: Couldn't delete "+children[i]+"!");
                    }
                }
            }
        }
        if( !chkDir.delete() )
        {
            throw new Exception("ERROR: Couldn't delete "+sDir+"!");
        }
    }
    
    
    /**
     * Recursively clean the directory given, removing it when it is empty.
     * 
     * @param fs       - The file service.
     * @param sDirectory       - The directory to be cleaned.
     * @throws ServiceException when the file service fails.
     */
    private void cleanTree(FileService fs, String sDirectory) throws ServiceException
    {
        String[] sFiles;
        
        // Files and missing paths fail this test and are left alone, so only directories are ever
        // removed.
        if( fs.isDirectory(sDirectory) )
        {
            // The listing is taken once, before recursing, and each child path is joined with "/".
            sFiles = fs.getDirectoryList(sDirectory, 1);
            for(int i=0; i<sFiles.length; i++)
            {
                cleanTree(fs, new StringBuffer(sDirectory).append("/").append(sFiles[i]).toString());
            }
            // The directory is listed again because the recursion may have removed children. E.g.
            // with classes/a/b emptied, b is removed first, then a if b was its only entry, and
            // finally the starting directory if nothing is left.
            if(0 == fs.getDirectoryList(sDirectory, 1).length)
        	{
                fs.deleteDirectory(sDirectory);
        	}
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
        // This registers what the uninstaller must carry for execute to run: this class, its
        // bundle, the file service and the listed archives in full through AllArchiveFilter. A
        // failure is only logged through the builder, not rethrown.
        try
        {
            //uninstall classes
            sb.putClass(getClass().getName());
            
            //resource bundles
            sb.putResourceBundles(GadgetsUninstallBundle.class.getName());
            
            //services
            sb.putRequiredService("fileService");

            //nps classes and jars
            sb.putArchive("nps.jar", new AllArchiveFilter());
            sb.putArchive("collections.jar", new AllArchiveFilter());
            sb.putArchive("nxsl.jar", new AllArchiveFilter());
            sb.putArchive("servlet.jar", new AllArchiveFilter());
            sb.putArchive("xp.jar", new AllArchiveFilter());
            sb.putArchive("jsse.jar", new AllArchiveFilter());
            sb.putArchive("ldapbp.jar", new AllArchiveFilter());
            sb.putArchive("novbp.jar", new AllArchiveFilter());
            sb.putArchive("soap.jar", new AllArchiveFilter());
            sb.putArchive("xerces.jar", new AllArchiveFilter());
        }
        catch(Exception e)
        {
            sb.logEvent(this, "err", 
                    new StringBuffer("Unable to build ").append(getClass().getName()).toString());
        }    
    }    
}
