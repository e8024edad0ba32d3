/*
 * Runs as an install wizard action that grants directory rights to each configured user context,
 * then records the contexts that succeeded on the portal configuration object. execute reads the
 * admin credentials from the LDAPPanel bean and reads the server, port, SSL flag, contexts and
 * object DNs from the product bean. It hands these to grantRights, which opens one
 * PortalConnection and keeps it from login to logout. getSummary returns text only when the
 * configuration object panel reports status 0. build registers the panel classes and jar archives
 * for packaging.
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
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.panels.PortalConfigObjectPanel;

import java.util.ResourceBundle;
import java.util.Vector;

public class UserContextsAction extends WizardAction
{
	/**
	 * Keys into the resource bundle for the two summary texts that getSummary picks between.
	 */
	final static String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	final static String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";
	public final static String BEAN_ID = "UserContextsAction_beanId";
    private final static String DISPLAY_NAME = "User Contexts Action";

    /**
     * Loaded once when the class initialises; getBundle picks the UserContextsActionBundle variant
     * that matches the default locale at that moment.
     */
    final static ResourceBundle resourceBundle =
            ResourceBundle.getBundle(
            com.novell.nps.install.actions.UserContextsActionBundle.class.getName());
    
    public UserContextsAction()
    {
        setDisplayName(DISPLAY_NAME);

    }
    public void execute(WizardBeanEvent event)
    {
        getState().setStatusDescription(resourceBundle.getString("UserContextsAction_description"));

        // These placeholders resolve against the LDAPPanel bean's properties, so they hold
        // whatever that panel holds when this action runs.
        String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)");
        String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");
        try{
            ProductService ps = (ProductService)getService("productService");
            String[] userContexts = (String[])ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId","userContexts");
            String LDAPDirectory = (String)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId","LDAPDirectory");
            String LDAPInstallPort = (String)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId","LDAPInstallPort");
            // If the property is missing or is not a Boolean, the cast or unboxing throws. The
            // catch below logs that error, and no rights are granted.
            boolean InstallSSL = ((Boolean)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId","InstallSSL")).booleanValue();
            String pcoDN = (String)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId","PCODN");
			String publicUserDN = (String)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId","publicUserDN");

            // Server and port are joined as host:port; for example, a directory of ldap1 and a
            // port of 636 give ldap1:636.
            grantRights(userContexts, LDAPDirectory+":"+LDAPInstallPort, adminDN, adminPassword,
                    pcoDN, publicUserDN, InstallSSL);

        }
        catch(Exception e)
        {
            logEvent(this,"err", e);
        }
    }
    
    /**
     * Per-context trustee failures and DN normalization failures are logged as warnings, so
     * processing continues. Login, configuration object and logout failures are logged as errors.
     */
    void grantRights(String[] rawUserContexts, String ldapServer, String adminDN, String adminPassword,
    				String pcoDN, String publicUserDN,boolean useSSL)
    {
        try{
	    	// If login throws LoginException, control jumps to its catch and skips every grant and
	    	// the configuration object update.
	    	PortalConnection pc = new PortalConnection(ldapServer, adminDN, adminPassword, useSSL);
            pc.login();
			try{
				// Normalizing is best effort: a DN that fails to normalize keeps the value it was
				// given, and the grants still use it.
				adminDN = pc.normalizeObjectDN(adminDN);
				pcoDN = pc.normalizeObjectDN(pcoDN);
			}catch(Exception e1)
			{
				logEvent(this,"wrn", e1);
				logEvent(this, "wrn", "Error normalizing DNs");
			}
	    
            // Collects only the contexts whose four trustee calls all succeeded. A context that
            // fails after its first grant is left out, even though the earlier grants may already
            // be applied.
            Vector userContexts = new Vector();
	    	for(int i = 0; i < rawUserContexts.length; i++)
            {
            	try{
	    			// Each context gets the same rights value and flags on three attributes of the
	    			// configuration object, and a different value on the public user's cn.
	    			pc.addTrustee(rawUserContexts[i], pcoDN, "objectClass", 
	    					6, true,false);
	    			pc.addTrustee(rawUserContexts[i], pcoDN, "bhObjectGUID", 
	    					6, true,false);
	    			pc.addTrustee(rawUserContexts[i], pcoDN, "ACL", 
	    					6, true,false);
	    			pc.addTrustee(rawUserContexts[i], publicUserDN, "cn", 
	    					2, true,false);
		    		userContexts.addElement(rawUserContexts[i]);
            	}catch(PortalDirectoryException e2)
            	{
            		logEvent(this,"wrn", e2);
					logEvent(this, "wrn", "Error adding Trustees. (Relationship may already be set.)");
            	}
    		}
    		// Runs even when no context succeeded, in which case setPortalContainers receives an
    		// empty Vector.
    		try{
	    		PCO pco = new PCO(pc, pcoDN);
	    		pco.setPortalContainers(userContexts);
				pco.writePortalDNList(pc);
    		}catch(Exception e3)
    		{
    			logEvent(this,"err", e3);
				logEvent(this, "err", "Error setting PortalContainers.");
    			
    		}
    		
	    	// Reached whether or not the configuration object step failed, because that step
	    	// catches every Exception itself.
	    	pc.logout();
        }
		catch(LoginException e4)
        {
        	logEvent(this, "err", e4);
        	logEvent(this, "err", "Error logging into Directory");
        }
    	catch(LogoutException e5)
    	{
    		logEvent(this, "err", e5);
        	logEvent(this, "err", "Error logging out of Directory");
    	}
	    
    }
    
    /**
     * type 1 gives the pre-install text and type 2 the post-install text. Any other type, or a
     * panel status other than 0, returns null. The panel bean is fetched by id and cast, so it
     * must be in the wizard tree.
     */
    public String getSummary(int type)
    {
    	String summary = null;
    	if(0 == ((PortalConfigObjectPanel)getWizardTree().getBean("PortalConfigObjectPanel_beanId")).getPCOStatus())
    	{
	        switch(type)
	        {
	           case 1:
	                summary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
	                break;
	           case 2:
	                 summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
	        }
		}
        return summary;
    }

    /**
     * If any registration throws, the remaining ones are skipped and only a single error is
     * logged.
     */
    public void build(WizardBuilderSupport support)
    {
        super.build(support);

        try{
            support.putClass(getClass().getName());
            // Registers the base bundle by name, whatever variant the default locale selected
            // when the class was loaded.
            support.putResourceBundles(com.novell.nps.install.actions.UserContextsActionBundle.class.getName());
            support.putClass(com.novell.nps.install.panels.UserContextsPanel.class.getName());
            support.putClass(com.novell.nps.install.panels.LDAPPanel.class.getName());
            support.putClass(com.novell.nps.install.panels.PortalConfigObjectPanel.class.getName());
            support.putClass(com.novell.nps.install.panels.PublicUserObjectPanel.class.getName());

            //Put in the archives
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
        catch(Exception e)
        {
            support.logEvent(this,"err","Unable to build "+getClass().getName());
        }
    }
}
