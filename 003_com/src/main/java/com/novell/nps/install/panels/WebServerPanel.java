/*
 * Collects the destination web server address on an installer wizard page, checks it, and records
 * it along with any earlier installation's key file for the product key action bean. The text
 * field keeps Next enabled only while it is non-blank. On leaving, queryExit looks for an nps.pdt
 * file naming that server, and validateInput resolves the host. Depending on the runTime and
 * force-upgrade settings, it then checks the installed version, asks whether to upgrade, or
 * demands an upgradeable NPS_setup.jar, after which saveInput stores the address and key path. A
 * one-element array carries the key path so validation can clear it before saving.
 */
package com.novell.nps.install.panels;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.MessageDialog;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.tools.NPSClassLoader;

import java.awt.BorderLayout;
import java.awt.FileDialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.TextListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * Acts as its own TextListener to track the address field and as the FilenameFilter for the
 * setup-file dialog.
 */
public class WebServerPanel extends ExtendedWizardPanel implements TextListener, FilenameFilter
{
   /**
    * Loaded once for the class by the static block, with getBundle choosing the variant for the
    * default locale.
    */
   static ResourceBundle 		resourceBundle;
	private transient TextField  m_textFieldServerAddress;
	/**
	 * Set only when entered sees an AWT wizard UI, and while it is null this panel never toggles
	 * the Next button.
	 */
	private transient AWTWizardUI.NavigationController m_navigationController = null;
	/**
	 * When true, the upgrade question is skipped, and a server without a matching key file makes
	 * the user pick an upgradeable setup jar.
	 */
	boolean						p_bForceUpgrade = false;
   /**
    * These values are bundle keys, not texts. The SF_ ones name texts with placeholders filled
    * through resolveString, and SF_ERROR_SERVER_ACCESS holds the key S_ERROR_SERVER_ACCESS to
    * match the bundle.
    */
   public static final  String S_SERVER_ADDRESS_LABEL	= "S_SERVER_ADDRESS_LABEL";
   public static final  String S_SERVER_ADDRESS_EXAMPLE = "S_SERVER_ADDRESS_EXAMPLE";
   public static final  String S_QUERY_UPGRADE_TITLE	= "S_QUERY_UPGRADE_TITLE";
   public static final  String S_QUERY_UPGRADE			= "S_QUERY_UPGRADE";
   public static final  String S_ERROR_SERVER_ACCESS_TITLE  = "S_ERROR_SERVER_ACCESS_TITLE";
   public static final  String SF_ERROR_SERVER_ACCESS		 = "S_ERROR_SERVER_ACCESS";
   public static final  String S_ERROR_NOT_UPGRADEABLE_TITLE  = "S_ERROR_NOT_UPGRADEABLE_TITLE";
   public static final  String SF_ERROR_NOT_UPGRADEABLE		 = "S_ERROR_NOT_UPGRADEABLE";
   public static final  String S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE  = "S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE";
   public static final  String SF_ERROR_NOT_UPGRADEABLE_INSTALL		 = "SF_ERROR_NOT_UPGRADEABLE_INSTALL";
   public static final  String S_ERROR_VERSION_TOO_SMALL_TITLE  = "S_ERROR_VERSION_TOO_SMALL_TITLE";
   public static final  String SF_ERROR_VERSION_TOO_SMALL		 = "SF_ERROR_VERSION_TOO_SMALL";
   public static final  String S_OK	= "S_OK";
   public static final  String S_YES	= "S_YES";
   public static final  String S_NO	= "S_NO";
   public static final  String BEAN_ID = "WebServerPanel_beanId";
	private static final String DISPLAY_NAME = "Web Server Panel";
	/**
	 * Only a file with exactly this name, compared case-sensitively, passes accept.
	 */
	private static final String FILE_NAME_SETUP = "NPS_setup.jar";

	
	static 
	{
		
		// Resolves the bundle class through the cached classForName lookup and uses its name as
		// the base name, so if the class is absent, class initialisation fails with
		// NoClassDefFoundError.
		resourceBundle = ResourceBundle.getBundle((WebServerPanel.webServerPanelBundleClass == null ? (WebServerPanel.webServerPanelBundleClass = classForName("com.novell.nps.install.panels.WebServerPanelBundle")) : WebServerPanel.webServerPanelBundleClass).getName());
		
	}
   
	public WebServerPanel()
	{
		super();
		// Strips the package so that a subclass gets its own simple name. For this class the title
		// key becomes WebServerPanel_title in WebServerPanelBundle.
		String tempString  =  getClass().getName(); 
		int indx = tempString.lastIndexOf('.');
		String shortClassName = tempString.substring(indx + 1);
		
		setBeanId(BEAN_ID);
		setDisplayName(DISPLAY_NAME);
		// The $L(bundle, key) strings are resolved later by the wizard, so the bundle named here
		// must contain the _title and _description keys.
		setTitle("$L(" + getClass().getName() + "Bundle, " + shortClassName + "_title)");
		setDescription("$L(" + getClass().getName() + "Bundle, " + shortClassName + "_description)");
	}
	/**
	 * Read by validateInput to choose between asking about an upgrade and insisting on one.
	 */
	public boolean getForceUpgrade()
	{
		return p_bForceUpgrade;
	}
	public void setForceUpgrade(boolean bForcUp)
	{
		p_bForceUpgrade = bForcUp;
	}

protected void initialize() 
{	 
	super.initialize();
	// Stays empty if the local host name cannot be found, which leaves Next disabled until the
	// user types an address.
	String sDefaultName = "";
	try
	{
		sDefaultName = InetAddress.getLocalHost().getHostName();
	}
	catch (Exception e){}// turn a deaf ear
	
	getContentPane().setLayout(new BorderLayout());

	Panel  panelNorth = new Panel(new GridBagLayout());

	// One GridBagConstraints object is reused for every add, so gridy and gridwidth are reset
	// before each component, and gridwidth REMAINDER ends a row.
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = new Insets(0, 5, 0, 5);
	gbc.weightx = 1;
	gbc.gridy   = 0;

	Panel panelDialog = new Panel(new GridBagLayout());
	// Rows start at 4 inside panelDialog, and only their relative order affects placement.
	gbc.gridy   = 4;

	Label label = new Label(resourceBundle.getString(S_SERVER_ADDRESS_LABEL), Label.LEFT);

	gbc.gridwidth = gbc.REMAINDER;

	panelDialog.add(label, gbc);

	gbc.gridwidth = 1;
	gbc.gridy   += 1;

	m_textFieldServerAddress = new TextField(40);
	m_textFieldServerAddress.addTextListener(this);
	panelDialog.add(m_textFieldServerAddress, gbc);
	// Filled in after the listener is attached. Because entered re-checks the field, Next starts
	// in the right state even before any edit.
	m_textFieldServerAddress.setText(sDefaultName);

	gbc.gridy   += 1;
	panelDialog.add(new Label(resourceBundle.getString(S_SERVER_ADDRESS_EXAMPLE), Label.RIGHT), gbc);

	gbc.gridwidth = gbc.REMAINDER;
	panelNorth.add(panelDialog, gbc);

	gbc.gridwidth = 1;

	// Placing panelNorth in the NORTH of a BorderLayout panel keeps the fields at their preferred
	// height instead of stretching them.
	Panel panel = new Panel(new BorderLayout());
	panel.add(panelNorth, BorderLayout.NORTH);

	getContentPane().add(panel, BorderLayout.CENTER);

}

	/**
	 * This method is sent to a panel before the panel is displayed to the user.
	 */
	public boolean entered(WizardBeanEvent evt)
	{
		boolean bRc = true;
		// find the navigation controller
		if(evt.getUserInterface() instanceof AWTWizardUI)
		{
			// The controller is fetched on every entry because only the AWT UI offers one. With
			// any other UI the field still works, but the button is left alone.
			AWTWizardUI head = (AWTWizardUI)evt.getUserInterface();
			m_navigationController = head.getNavigationController();
		}
		if( null != m_navigationController )
		{
			// enable the forward button only when a server address has been entered
			m_navigationController.next().setEnabled(isNextPossible());
		}
		
		m_textFieldServerAddress.requestFocus();
		
		return bRc;
	}
	/**
	 * This method is sent to panels before moving to another panel.
	 */
	public boolean queryExit(WizardBeanEvent evt)
	{
		boolean bRc =  true;
		
		// Trimmed once here so the key-file search, the validation and the saved WSAddress all use
		// the same string.
		String sAddress = m_textFieldServerAddress.getText().trim();
		
		// Wrapped in a one-element array so validateInput can null the path to mean no upgrade
		// key. findProductKey returns null when no key file names this server.
		String[] setupPaths = {findProductKey(sAddress)};

		bRc = validateInput(sAddress, setupPaths);
		// Saving runs only after validation passes. saveInput always returns true, so a failed
		// write does not keep the user on this page.
		if (bRc) bRc = saveInput(sAddress, setupPaths);

		return bRc;
	}
	public void exited(WizardBeanEvent evt)
	{
		if( null != m_navigationController )
		{
			// Re-enables Next on the way out so later panels do not inherit a disabled button from
			// this one.
			m_navigationController.next().setEnabled(true);
		}
	}
	
	/**
	 * Returns true for a fresh install, an accepted upgrade, or a forced-upgrade jar the user
	 * picked. Any key path it rejects is cleared in setupPaths[0].
	 */
	private boolean validateInput(String sAddress, String[] setupPaths)
	{
		boolean bRc = true;
		try        
		{
			// Resolve the address -- punt it if it fails
			InetAddress ia = InetAddress.getByName( sAddress );
		
			// A found key file means an earlier installation on this server, and the branch then
			// depends on the runTime property of the product key action.
			if (null != setupPaths && null != setupPaths[0])
			{
				try
				{
					// Any exception thrown in this block is caught below and leaves bRc as it was
					// at that point.
					ProductService service = (ProductService) getService("productService");
					
					Boolean runTime = (Boolean) service.getProductBeanProperty("/product.xml",
														"ProductKeyProductAction_beanId",
														"runTime");
					
					if (runTime.booleanValue())
					{
						String sUpgradeVersion = (String) service.getProductBeanProperty("/product.xml",
																					 	"ProductKeyProductAction_beanId",
																					 	"upgradeVersion");
						// The installed version comes from the NPSVersion entry of the found key
						// file, and readVersion gives an empty string if there is none.
						NPSVersion install = new NPSVersion(readVersion(setupPaths[0]));
						
						// refuse when the installed version compares greater than the upgrade version
						if (0 < install.compareTo(sUpgradeVersion))
						{
							bRc = false;
							if (null != setupPaths) setupPaths[0] = null;
							
							String sTitle = resourceBundle.getString(S_ERROR_VERSION_TOO_SMALL_TITLE);
							// Passes the address and installed version as {0} and {1}. For server
							// web1 holding version 2.0, the message reads "The server web1 has an
							// installation of Novell Portal Services 2.0".
							String sMessage = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_VERSION_TOO_SMALL + ", " + sAddress + "," + install.toString() + ")");
							Object[] options = {resourceBundle.getString(S_OK)};
							String sDefault = resourceBundle.getString(S_OK);
							getWizard().getServices().getUserInput(sTitle, sMessage, options, sDefault);
						}
					}
					else 
					{
						// Without a forced upgrade the user chooses. Answering No clears the path,
						// so saveInput stores an empty upgradeKeyFile while validation still
						// passes.
						if (!getForceUpgrade())
						{
							try
							{
								String sTitle = resourceBundle.getString(S_QUERY_UPGRADE_TITLE);
								String sMessage = resourceBundle.getString(S_QUERY_UPGRADE);
								Object[] options = {resourceBundle.getString(S_YES), resourceBundle.getString(S_NO)};
								String sDefault = resourceBundle.getString(S_YES);
								String sReturn = (String)getWizard().getServices().getUserInput(sTitle, sMessage, options, sDefault);
								// The reply is compared with the bundle's No text, so any other
								// reply, including Yes, keeps the key path.
								if (resourceBundle.getString(S_NO).equalsIgnoreCase(sReturn))
									setupPaths[0] = null;
							}
							catch ( ServiceException e)
							{
								logEvent(this, "err", e);
							}
						}
					}
				}
				catch (Exception e) {}
			}
			else
			{
				// No key file was found: a normal install passes untouched, but a forced upgrade
				// must be satisfied by a setup jar picked below.
				if (getForceUpgrade())
				{
					try
					{
						try
						{
							// Set before the message so that if the file loop below ends in the
							// outer catch, the method still reports failure.
							bRc = false;
							if (null != setupPaths) setupPaths[0] = null;
							
							String sTitle = resourceBundle.getString(S_ERROR_NOT_UPGRADEABLE_TITLE);
							String sMessage = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_NOT_UPGRADEABLE + ", " + sAddress + ")");
							Object[] options = {resourceBundle.getString(S_OK)};
							String sDefault = resourceBundle.getString(S_OK);
							getWizard().getServices().getUserInput(sTitle, sMessage, options, sDefault);
						}
						catch ( ServiceException e)
						{
							logEvent(this, "err", e);
						}

						// Repeats until the user cancels the dialog, answers No, or picks a jar
						// that passes both checks. An exception inside one pass is dropped, and
						// the dialog simply opens again.
						while (true)
						{
							try
							{
								FileDialog fd = new FileDialog(MessageDialog.getParentFrame( getContentPane() ));
								fd.setFilenameFilter(this);
								fd.show();
								String sFile = fd.getFile();
								// Cancelling gives a null file name and ends validation with
								// false.
								if (null == sFile)
									return false;
								File f = new File(fd.getDirectory(), sFile);
								if (f.exists())
								{
									// Loads NPSVersion through an NPSClassLoader built on the
									// chosen jar and calls its static getPortalVersion by
									// reflection, so it can be compared with the version this
									// installer carries.
									NPSClassLoader serverLoader = new NPSClassLoader(f.getAbsolutePath());
									serverLoader.setOverride(true);
									Class NPSVerClass = serverLoader.loadClass((npsVersionClass == null ? (npsVersionClass = classForName("com.novell.nps.configManager.NPSVersion")) : npsVersionClass).getName());
									Method getPortalVersionMethod = NPSVerClass.getMethod("getPortalVersion", null);
									Object version = getPortalVersionMethod.invoke(null, null);
									// Accepts the jar only if its portal version text differs from
									// the running one and ForceUpgradePanel reports it
									// upgradeable. setupPaths stays null, so saveInput records an
									// empty upgradeKeyFile.
									if (!NPSVersion.getPortalVersion().toString().equals(version.toString())
										&& ((ForceUpgradePanel)getWizardTree().getBean("ForceUpgradePanel_beanId")).isUpgradeable(f))
										return true;
								}
								try
								{
									String sTitle = resourceBundle.getString(S_ERROR_NOT_UPGRADEABLE_INSTALL_TITLE);
									String sMessage = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_NOT_UPGRADEABLE_INSTALL + ", " + sFile + ")");
									Object[] options = {resourceBundle.getString(S_YES), resourceBundle.getString(S_NO)};
									String sDefault = resourceBundle.getString(S_YES);
									String sReturn = (String)getWizard().getServices().getUserInput(sTitle, sMessage, options, sDefault);
									// No ends validation with false, while Yes or a failed prompt
									// loops back to the file dialog.
									if (resourceBundle.getString(S_NO).equalsIgnoreCase(sReturn))
										return false;
								}
								catch ( ServiceException e)
								{
									logEvent(this, "err", e);
								}
							}
							catch(Exception e)
							{
								logEvent(this, "err", e);
							}
						}
					}
					catch (Exception e)
					{
						logEvent(this, "err", e);
					}
				}
			}
		}
		catch ( UnknownHostException ignore )
		{   
			// An unresolvable address rejects the page whether or not a key file was found.
			bRc = false;

			try
			{
				String sTitle = resourceBundle.getString(S_ERROR_SERVER_ACCESS_TITLE);
				String sMessage = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_SERVER_ACCESS + ", " + sAddress + ")");
				Object[] options = {resourceBundle.getString(S_OK)};
				String sDefault = resourceBundle.getString(S_OK);
				getWizard().getServices().getUserInput(sTitle, sMessage, options, sDefault);
			}
			catch ( ServiceException e)
			{
				logEvent(this, "err", e);
			}
		}	                            

		return bRc;
	}

	/**
	 * Writes both values into the ProductKeyProductAction bean and stores an absent key path as an
	 * empty string. Errors are only logged.
	 */
	private boolean saveInput(String sAddress, String[] setupPaths)
	{
		boolean bRc = true;
		
		try
		{
			ProductService service = (ProductService) getService("productService");
			
			service.setProductBeanProperty("/product.xml",
										"ProductKeyProductAction_beanId",
										"WSAddress",
										sAddress);
			service.setProductBeanProperty("/product.xml",
											"ProductKeyProductAction_beanId",
											"upgradeKeyFile",
											null != setupPaths && null != setupPaths[0] ? setupPaths[0] : "");
		}
		catch (Exception e)
		{
			logEvent(this, "err", e);
		}

		return bRc;
	}
	
	/**
	 * Check to see if the user has added what we need to continue the install.
	 */

	private boolean isNextPossible()
	{
		boolean bRc = false;
		
		// Only non-blank input enables Next, and the address is not resolved until queryExit.
		if (0 < m_textFieldServerAddress.getText().trim().length() )
			bRc = true;
		
		return bRc;
	}
	
	/**
	 * Tries nps.pdt in a fixed order of local and remote locations. It returns the absolute path
	 * of the first file whose NPSWebServerAddress entry equals sDestination ignoring case, or null
	 * if none does. For destination web1 the remote Windows candidate is \\web1\C$\nps.pdt.
	 */
	private String findProductKey(String sDestination)
	{
		String sFile = null;
		File f = new File("/usr", "nps.pdt");
		if (!correctProductKey(f, sDestination))
		{
			f = new File("SYS:system", "nps.pdt");
			if (!correctProductKey(f, sDestination))
			{
				f = new File (JRVUtilities.NetWaretoUNC("SYS:system", sDestination), "nps.pdt");
				if (!correctProductKey(f, sDestination))
				{
					f = new File("/usr", "nps.pdt");
					if (!correctProductKey(f, sDestination))
					{
						f = new File("\\\\" + sDestination + "\\C$", "nps.pdt");
						if (!correctProductKey(f, sDestination))
						{
							f = new File("C:", "nps.pdt");
							if (!correctProductKey(f, sDestination))
							{
								f = null;
							}
						}
					}
				}
			}
		}
		if (null != f)
			sFile = f.getAbsolutePath();
		
		return sFile;
	}
	
	/**
	 * Stops at the first NPSWebServerAddress entry, so a later entry in the same file is never
	 * considered. A line parsed to {NPSWebServerAddress, WEB1} with destination web1 gives true,
	 * while unreadable files and lines parsed into fewer than two fields give false through the
	 * catch.
	 */
	private boolean correctProductKey(File f, String sDestination)
	{
		boolean bRc = false;
		if (f.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(f);
				BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
				String sLine = reader.readLine();
				while (null != sLine)
				{
					String[] s = ProductKeyProductAction.parseProductKeyLine(sLine);
					if ("NPSWebServerAddress".equalsIgnoreCase(s[0]))
					{
						if (s[1].equalsIgnoreCase(sDestination))
							bRc = true;
						break;
					}
					else
						sLine = reader.readLine();
				}
			}
			catch (Exception ignore){}
			finally
			{
				if (null != fis) try { fis.close(); } catch (IOException ignore){}
			}
		}
		return bRc;
	}
	
	/**
	 * Returns the value of the first NPSVersion entry, or an empty string when the file has none
	 * or cannot be read.
	 */
	private String readVersion(String sPath)
	{
		String sReturn = "";
		FileInputStream fis = null;
	
		try 
		{
			File f = new File(sPath);
			fis = new FileInputStream(f);
			InputStreamReader reader = new InputStreamReader(fis);
			BufferedReader buff = new BufferedReader(reader);
			String sLine = buff.readLine();
			while (null != sLine)
			{
				String[] s = ProductKeyProductAction.parseProductKeyLine(sLine);
				if ("NPSVersion".equalsIgnoreCase(s[0]))
				{
					sReturn = s[1];
					break;
				}
				else
					sLine = buff.readLine();
			}
		}
		catch (Exception ignore){}
		finally
		{
			if (null != fis) try { fis.close(); } catch (IOException ignore){}
		}
		return sReturn;
	}

	/**
	 * Ignores the directory and serves as the FileDialog filter during a forced upgrade.
	 */
	public boolean accept(File dir, String name)
	{
			return FILE_NAME_SETUP.equals(name);
	}

	/**
	 * Called on each edit so that Next follows the field. Until entered has found a controller,
	 * the call does nothing.
	 */
	public void textValueChanged(java.awt.event.TextEvent textEvent) 
	{
		// something has changed -- see if we can enable the 'next' button
		if( null != m_navigationController )
	{
		// enable the forward button only when a server address has been entered
		m_navigationController.next().setEnabled(isNextPossible());
	}	
	}
	
	/**
	 * Registers this class, its loaded bundle, JRVUtilities, ProductKeyProductAction and two
	 * InstallShield UI packages with the builder so they are packaged with the built wizard. An
	 * IOException is logged and the build continues.
	 */
	public void build(com.installshield.wizard.WizardBuilderSupport support) 
	{
		super.build(support);
		try 
      	{
			support.putClass(getClass().getName());
			support.putResourceBundles(resourceBundle.getBaseBundleName());
			support.putClass((jrvUtilitiesClass == null ? (jrvUtilitiesClass = classForName("com.novell.nps.install.common.JRVUtilities")) : jrvUtilitiesClass).getName());
			support.putPackage("com.installshield.wizardx.ui");
			support.putPackage("com.installshield.wizard.awt");
			support.putClass((productKeyProductActionClass == null ? (productKeyProductActionClass = classForName("com.novell.nps.install.product_actions.ProductKeyProductAction")) : productKeyProductActionClass).getName());
			
       } 
      	catch (IOException e) 
      	{
			support.logEvent(this, "err", e);
      	}
	}

   // Added these variables to cache the value of the 'class' keyword so
   // that they would only have to be resolved once                            
   static Class npsVersionClass;
   static Class jrvUtilitiesClass;
   static Class productKeyProductActionClass;
   static Class webServerPanelBundleClass;

   /**
    * Turns ClassNotFoundException into an unchecked NoClassDefFoundError so the method can be used
    * in the static initializer and inline expressions. The cache fields above keep each result
    * after its first use.
    */
   static Class classForName(String s)
   {
       try
       {
           return Class.forName(s);
       }
       catch(ClassNotFoundException classnotfoundexception)
       {
          throw new NoClassDefFoundError(classnotfoundexception.getMessage());
       }       
   }

	/** The server address as typed, the value saveInput stores as WSAddress. */
	public String getWebServerAddress()
	{
		return m_textFieldServerAddress.getText().trim();
	}

}
