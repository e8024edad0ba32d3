/*
 * After installation, deletes the uninstall directory under the install location through the
 * InstallShield file service. execute sets its status text from PostInstallActionBundle, then
 * builds the path from the resolved install location, the service's separator and the directory
 * name. build registers the class, its bundle and the file service for the built installer.
 */
package com.novell.nps.install.actions;

import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.file.FileService;

import java.util.ResourceBundle;

public class PostInstallAction extends WizardAction
{
  // instance variables
    private String UNINSTALL_DIR_NAME = "uninstall"; 

   
  // resources
  static ResourceBundle resourceBundle = 
    ResourceBundle.getBundle( (PostInstallAction.postInstallActionBundleClass == null ?
                                (PostInstallAction.postInstallActionBundleClass = classForName("com.novell.nps.install.actions.PostInstallActionBundle")) : PostInstallAction.postInstallActionBundleClass).getName());

  /**
   * Called by the wizard framework when executing the bean.
   */
  public void execute( WizardBeanEvent event ) {
    getState().setStatusDescription( resourceBundle.getString("PostInstallAction_description") );
    
    // Any exception here, whether from the service lookup or from the delete, is logged and does
    // not stop the wizard.
    try
    {
      FileService fileService = 
        (FileService)getService("fileService"); 
      String separator = fileService.getSeparator();

      fileService.deleteDirectory(resolveString("$P(absoluteInstallLocation)") + separator + UNINSTALL_DIR_NAME, false, true);      

    }
    catch(Exception e) 
      {
         logEvent( this, "err", e );
         logEvent( this, "err", "Failed to clean up uninstall.");
      }
      
    }

  /**
   * Called at build time to examine the bean.
   * @param support WizardBuilderSupport
   */
  public void build( WizardBuilderSupport support ) {
    super.build( support );

    try {
      support.putClass(getClass().getName());

      support.putResourceBundles( resourceBundle.getBaseBundleName() );

      support.putRequiredService("fileService");
    }
    catch ( Exception e ) {
      support.logEvent( this, "err",
        "Unable to build " + getClass().getName() );
    }
  }
  

  static Class postInstallActionBundleClass;

  /**
   * A missing bundle class surfaces as NoClassDefFoundError while the static resourceBundle is
   * being initialized.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  

}
