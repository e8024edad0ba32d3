/*
 * Runs as an install wizard action that, when a communities context was entered, logs into the
 * LDAP directory as the admin and writes the community settings and container into the PCO object.
 * If community creation is also enabled, it installs each selected gadget and creates a default
 * community page, which it then assigns to the user contexts. execute reads all inputs from
 * ProductKeyProductAction_beanId properties and LDAPPanel values, then passes the gadget rows to
 * processGadgets, which either updates existing gadget objects or creates new ones and links them.
 * getSummary gives phase text only when communities are enabled. build registers the panel
 * classes, the localized bundle and the library archives the action needs at runtime.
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
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.install.panels.CommunitiesPanel;
import com.novell.nps.install.panels.GadgetsPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.serviceProviders.UnZipGadget;

import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

public class CommunitiesAction extends WizardAction
{

	/**
	 * Keys looked up in resourceBundle; each matches an entry in CommunitiesActionBundle and its
	 * localized variants.
	 */
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";
	static final String S_DESCRIPTION_DIRECTORY_WORK = "S_DESCRIPTION_DIRECTORY_WORK";
	
	/**
	* Unique bean ID. To retrieve an instance of this bean from other components, use
	* the following API:
	* <pre>
	* MyBean bean;
	* bean = (MyBean)beans.getBean( CommunitiesAction.BEAN_ID );
	* </pre>
	*/
	public static final String BEAN_ID = "CommunitiesAction_beanId";
	
	private static final String DISPLAY_NAME = "Communities Action";

	/**
	 * Common name of the default community page. It is used both to spot an existing page by its
	 * cn= prefix and as the base name for a new unique DN.
	 */
	private static final String DEFAULT_COMMUNITIES_PAGE_DN = "DefaultCommunityPage";

	private static final String SYS_PROPERTY_FILE_SEPARATOR = "file.separator";
	/**
	 * Paths relative to the install directory, built with the JVM's separator when the class
	 * loads, so on Unix these are WEB-INF/classes and WEB-INF/lib.
	 */
	protected static final String GADGET_CLASSES_DIR = "WEB-INF" + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "classes";
	protected static final String WEBAPP_JARS_DIR = "WEB-INF" + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + "lib";

	/**
	 * Class name matched against the selected gadgets to choose the one placed on the default
	 * community page.
	 */
	private static final String CLASSNAME_CMACCESS = "com.novell.nps.gadgets.cmAccess.CmAccessGadget";


	/**
	 * Loaded once during class initialization; if the bundle class cannot be found, loadClass
	 * turns that into a NoClassDefFoundError and the class fails to initialize.
	 */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle( (CommunitiesAction.communitiesActionBundleClass == null ? (CommunitiesAction.communitiesActionBundleClass = loadClass("com.novell.nps.install.actions.CommunitiesActionBundle")) : CommunitiesAction.communitiesActionBundleClass).getName()); // localized strings
	/**
	 * Class objects cached lazily by build; each stays null until its first use.
	 */
	static Class webServerPanelClass;
	static Class publicUserObjectPanelClass;
	static Class communitiesPanelClass;
	static Class userContextsPanelClass;
	static Class extendedDestinationPanelClass;
	static Class systemPanelClass;
	static Class ldapPanelClass;
	static Class communitiesActionBundleClass;


	public CommunitiesAction()
	{
		setDisplayName(DISPLAY_NAME);
	}


	/**
	 * Does nothing unless communitiesContext is non-null and non-empty. Failures are logged and
	 * never rethrown, so the wizard continues. A LoginException stops the work before any
	 * directory change. Errors while writing the PCO or creating the page are caught inside the
	 * method, so logout is still attempted.
	 */
	public void execute(WizardBeanEvent event)
	{
		getState().setStatusDescription(resourceBundle.getString("CommunitiesAction_description"));

		try
		{
			// All install inputs except the admin credentials come from properties of the
			// ProductKeyProductAction bean in /product.xml.
			ProductService productService = (ProductService)getService("productService");

			//	Are we creating communities?
			String communitiesContext = (String)productService.getProductBeanProperty("/product.xml",
																					  "ProductKeyProductAction_beanId",
																					  "communitiesContext");
			if (null != communitiesContext && 0 < communitiesContext.length())
			{
				// enableCommunities is read as a Boolean. It decides whether gadgets and the
				// default page are created; the PCO settings below are written in either case.
				boolean bEnableCommunities =
					((Boolean)productService.getProductBeanProperty("/product.xml",
												 					"ProductKeyProductAction_beanId",
												 					"enableCommunities")).booleanValue();

				PortalConnection connection = null;

				//	Read the admin info from the bean
				String adminDN = resolveString("$W(LDAPPanel_beanId.adminDN)" );
				String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");
				String pcoDN = (String)productService.getProductBeanProperty( "/product.xml",
														 					 "ProductKeyProductAction_beanId",
														 					 "PCODN" );

				String ldapDirectory = (String)productService.getProductBeanProperty("/product.xml",
																					 "ProductKeyProductAction_beanId",
																					 "LDAPDirectory" );
				String ldapPort = (String) productService.getProductBeanProperty("/product.xml",
																				 "ProductKeyProductAction_beanId",
																				 "LDAPInstallPort" );

				boolean bSSL = ((Boolean)productService.getProductBeanProperty("/product.xml",
																			   "ProductKeyProductAction_beanId",
																			   "InstallSSL")).booleanValue();
				String communityPageName = (String)productService.getProductBeanProperty("/product.xml",
																						 "ProductKeyProductAction_beanId",
																						 "communityPageName");

				//	login to the directory
				connection = new PortalConnection(ldapDirectory + ":" + ldapPort, adminDN, adminPassword, bSSL);
				connection.login();

				//	normalize the DNs
				try
				{
					adminDN = connection.normalizeObjectDN(adminDN);
					pcoDN = connection.normalizeObjectDN(pcoDN);
				}
				catch (Exception normalizeEx)
				{
					logEvent(this, "wrn", normalizeEx);
					logEvent(this, "wrn", "Error normalizing DNs");
				}

				//	set whether or not to enable community gadgets in the PCO
				try
				{
					// Community Creation is stored as 1 or 0. The settings are written before the
					// community container, and both are written whether or not communities are
					// enabled.
					PCO pco = new PCO(connection, pcoDN);
					ConfigSettings settings = pco.getConfigSettings();
					settings.setIntSetting("Community Creation", bEnableCommunities ? 1 : 0);
					settings.setSetting("Community Page Name", communityPageName);

					pco.setConfigSettings(settings);
					pco.writeConfigSettings(connection);
					pco.setCommunityContainer(communitiesContext);
					pco.writeParameters(connection);

					//	create the gadgets in the portal
					if (bEnableCommunities)
					{
						// Each gadgets row is indexed by the CommunitiesPanel.INDEX_* constants
						// for class name, DN and package path.
						CommunitiesPanel communitiesPanel = (CommunitiesPanel)this.getWizardTree().getBean("CommunitiesPanel_beanId");
						String [][] gadgets = communitiesPanel.getGadgets();

						String gadgetContext = null;
						// If the GadgetsPanel bean is absent or throws, gadgets are placed in the
						// communities context instead.
						try
						{
							//	Try to read the gadget context from the GadgetsPanel
							GadgetsPanel gadgetPanel = (GadgetsPanel)this.getWizardTree().getBean("GadgetsPanel_beanId");
							gadgetContext = gadgetPanel.getContext();
						}
						catch (Exception gadgetPanelEx)
						{
							//	That panel may not exist - if not, we default to the default community context
							gadgetContext = communitiesContext;
						}

						String installDir = ProductKeyProductAction.getInstallDirectory(productService);
						String webServiceURL = (String)productService.getProductBeanProperty("/product.xml",
																							 "ProductKeyProductAction_beanId",
																							 "WSAddress");
						// The web server's URL the packages are reached at, as GadgetsAction makes
						// it: WSAddress:WSPort/publishAlias.
						String webServerURL = webServiceURL + ":"
							+ productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSPort") + "/"
							+ productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias");
						// processGadgets replaces the DNs in the gadgets array in place, so the
						// later CM Access lookup uses normalized DNs.
						processGadgets(connection, gadgets, webServerURL, pcoDN, webServiceURL, installDir);

						//	add the community default page to the default portal page
						pco.readPortalSchemes(connection);
						Object[] pages = pco.getPageList().toArray();
						boolean bCreateDefaultPage = true;
						for (int i = 0; i < pages.length; i++)
						{
							if (pages[i] instanceof PageConfig)
							{
								PageConfig pageConfig = (PageConfig)pages[i];
								if (pageConfig.getFDN().startsWith("cn=" + DEFAULT_COMMUNITIES_PAGE_DN))
								{
									bCreateDefaultPage = false;
								}
							}
						}

						if (bCreateDefaultPage)
						{
							// The status text switches to the directory-work message only when a
							// new page is actually built.
							getState().setStatusDescription(resourceBundle.getString(S_DESCRIPTION_DIRECTORY_WORK));
	
							//	add the new page...
	
							//	Add default scheme
							Scheme scheme = new Scheme();
							scheme.setSchemeType(1);
							scheme.setSchemeID(ConfigManager.getGUIDAsInt());
							scheme.setPortalID(pco.getGUID());

							//	add settings to the scheme
							ConfigSettings schemeConfigSettings = new ConfigSettings();
							schemeConfigSettings.setSetting("Name", "%*communitypagename%");
							schemeConfigSettings.setSetting("Scheme Type", "1 Column");
							schemeConfigSettings.setIntSetting("Scheme Priority", 1);
							scheme.setSettings(schemeConfigSettings);

							//	add gadget assignments to the scheme
							Vector assignments = new Vector();
							GadgetAssignment assignment = new GadgetAssignment();
							assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
							assignment.setScheme(scheme);
							assignment.setAssignmentName("%*communitypagename%");
							assignment.setColumn("Column 1");
							assignment.setLocation("Body");
							assignment.setIntPriority(1);
							assignment.setHasFrame(false);

							//	add the cm access gadget to the assignment
							for (int i = 0; i < gadgets.length; i++)
							{
								//	find the CM Access gadget in our list (it will be listed here if the user selected it)
								if (gadgets[i][CommunitiesPanel.INDEX_CLASSNAME].equals(CLASSNAME_CMACCESS))
								{
									assignment.setGadgetClass(gadgets[i][CommunitiesPanel.INDEX_CLASSNAME]);
									assignment.setGadgetDN(gadgets[i][CommunitiesPanel.INDEX_DN]);
									assignment.setGadgetID(connection.getObjectGUID(gadgets[i][CommunitiesPanel.INDEX_DN]));
								}
							}

							assignments.add(assignment);

							//	add the gadget assignments to the scheme
							scheme.setGadgetAssignments(assignments);

							//	create the page in the directory
							PageConfig page = new PageConfig();
							// The page DN is made unique under the gadget context, and pcoDN is
							// passed to createObject. The page's GUID is read only after creation,
							// so the scheme's FDN and object ID are set afterwards.
							String pageDN = connection.getUniqueDN(DEFAULT_COMMUNITIES_PAGE_DN, gadgetContext);
							page.createObject(connection, pageDN, pcoDN);

							//	save the scheme to the page
							scheme.setFDN(pageDN);
							scheme.setObjectID(page.getGUID());
							page.setScheme(scheme);
							page.writeScheme(connection);

							//	assign the new page to user containers
							String[] containers = (String[])productService.getProductBeanProperty("/product.xml",
																								  "ProductKeyProductAction_beanId",
																								  "userContexts");
							for (int i = 0; i < containers.length; i++)
							{
								AdminAPI.assignObject(connection, containers[i], page.getGUID());
							}
						}
					}
				}
				catch (Exception createCommunitiesEx)
				{
					logEvent(this, "err", createCommunitiesEx);
					logEvent(this, "err", "Error setting communities in the Directory.");
				}

				//	log out
				connection.logout();
			}
		}
		catch (LoginException loginException)
		{
			logEvent(this, "err", loginException);
			logEvent(this, "err", "Error logging into Directory");
		}
		catch (LogoutException logoutException)
		{
			logEvent(this, "err", logoutException);
			logEvent(this, "err", "Error logging out of Directory");
		}
		catch (Exception ex)
		{
			logEvent(this, "err", ex);
		}
	}


	/**
	 * For each non-null row, probes whether the gadget's DN exists. If it does, the package is
	 * reinstalled with extra class paths and bhLocation is set to webAddress. If the probe or any
	 * update step throws, the package is installed fresh and linked to the PCO. Row DNs are
	 * replaced in place with their normalized forms. Each gadget's failures are logged and the
	 * loop goes on.
	 */
	private void processGadgets(PortalConnection connection, 
								String[][] gadgets, 
								String webServerURL, 
								String pcoDN,
								String webAddress,
								String installDir)
	{
		//	normalize the PCO DN
		try
		{
			// Reassigning the parameter affects only this method; execute's pcoDN is unchanged.
			pcoDN = connection.normalizeObjectDN(pcoDN);
		}
		catch (Exception normalizeEx)
		{
			logEvent(this, "wrn", normalizeEx);
			logEvent(this, "wrn", "Error normalizing DNs");
		}
		
		//	Get the file separator
		String separator = "/";
		try
		{
			separator = ((FileService)getService("fileService")).getSeparator();
		}
		catch (ServiceException separatorEx)
		{
			logEvent(this, "wrn", separatorEx);
			logEvent(this, "wrn", "Failed to resolve separator.  Using default.");
		}

		//	Loop through the assoc. array
		for (int i = 0; i < gadgets.length; i++)
		{
			if (null != gadgets[i])
			{
				//	Normalize the DN
				try
				{
					gadgets[i][CommunitiesPanel.INDEX_DN] = connection.normalizeObjectDN(gadgets[i][CommunitiesPanel.INDEX_DN]);
				}
				catch (Exception normalizeEx)
				{
					logEvent(this, "wrn", normalizeEx);
					logEvent(this, "wrn", "Error normalizing DNs");
				}

				// The status shows the simple class name. For com.a.B, lastIndexOf('.') + 1 points
				// past the last dot and gives B; a name with no dot gives -1 + 1 = 0 and stays
				// whole.
				getState().setStatusDescription(resourceBundle.getString("CommunitiesAction_description") + ": " +
								gadgets[i][CommunitiesPanel.INDEX_CLASSNAME].substring(
								gadgets[i][CommunitiesPanel.INDEX_CLASSNAME].lastIndexOf('.') + 1));

				//	Try to create/link the gadget
				try
				{
					//	check if the gadget object already exists
					connection.getObjectType(gadgets[i][CommunitiesPanel.INDEX_DN]);

					//	if we get here, the gadget already exists -Unzip the gadget
					UnZipGadget unziper = new UnZipGadget(gadgets[i][CommunitiesPanel.INDEX_PACKAGE_PATH]);
					// The update path adds WEB-INF/classes and every entry in WEB-INF/lib under
					// installDir as extra paths for UnZipGadget; the create path adds none.
					unziper.addAdditionalPaths(installDir + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + GADGET_CLASSES_DIR);
					File webappJarsDir = new File(installDir + System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + WEBAPP_JARS_DIR);
					// The exists and isDirectory check keeps list() from returning null here.
					if (webappJarsDir.exists() && webappJarsDir.isDirectory())
					{
						String[] webappJars = webappJarsDir.list();
						for (int index = 0; index < webappJars.length; index++)
						{
							unziper.addAdditionalPaths(webappJarsDir.getAbsolutePath() +
													   System.getProperty(SYS_PROPERTY_FILE_SEPARATOR) + webappJars[index]);
						}
					}
					unziper.installGadget(connection, installDir + separator, 
										  webServerURL, 
										  gadgets[i][CommunitiesPanel.INDEX_DN], 
										  pcoDN);

					//	write the new web service address
					try
					{
						// bhLocation is written as a one-element array holding the web service
						// address. A failure is ignored, so the gadget update still counts as
						// done.
						String[] serviceAddresses = {webAddress};
						connection.writeMultiStringAttribute(gadgets[i][CommunitiesPanel.INDEX_DN], "bhLocation", serviceAddresses, false);
					}
					catch (Exception webAddressEx)
					{
						//	ignore the failure and continue
					}
				}
				catch (Exception ex)
				{
					//	the gadget could not be updated - create it and link it to the PCO
					try
					{
					//	Unzip the gadget and install it
					UnZipGadget unziper = new UnZipGadget(gadgets[i][CommunitiesPanel.INDEX_PACKAGE_PATH]);
					// The create path installs without extra paths and then links the gadget DN to
					// the PCO. A link failure is logged on its own and the installed gadget is
					// kept.
					unziper.installGadget(connection, installDir + separator, 
										  webServerURL, 
										  gadgets[i][CommunitiesPanel.INDEX_DN], 
										  pcoDN);

					try
					{
						//	Link the object to the PCO
						connection.linkObjects(pcoDN, gadgets[i][CommunitiesPanel.INDEX_DN]);
					}
					catch (Exception linkEx)
					{
						logEvent(this, "err", linkEx);
						logEvent(this, "err", "Error linking gadget \"" + 
											gadgets[i][CommunitiesPanel.INDEX_DN] + 
											"\" to \"" +
											pcoDN +
											"\".");
					}
					}
					catch (Exception gadgetExists)
					{
						logEvent(this, "err", gadgetExists);
						logEvent(this, "err", "Error creating gadget \"" +
											gadgets[i][CommunitiesPanel.INDEX_DN] +
											"\"");
					}
				}
			}
		}
	}


	/**
	 * Returns the preinstall text for phase 1 and the postinstall text for phase 2, but only when
	 * enableCommunities is true. Any other phase, a false flag or any lookup failure returns null.
	 */
	public java.lang.String getSummary(int phase)
	{
		String summary = null;

		try
		{
			if (((Boolean)((ProductService)getService("productService")).getProductBeanProperty(
						"/product.xml", 
						"ProductKeyProductAction_beanId", 
						"enableCommunities")).booleanValue())
			{
				switch(phase)
				{
					case 1:
						summary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
						break;
			
					case 2:
						summary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
						break;
			
					default:
						break;
				}
			}
		}
		catch (Exception e) {}

		return summary;
	}


	/**
	 * Registers with the builder this class, the localized bundle, the panel classes and each
	 * listed library archive in full through AllArchiveFilter. A failure is logged through
	 * support, and the entries after it are skipped.
	 */
	public void build(WizardBuilderSupport support)
	{
		super.build(support);

		try
		{
			support.putClass(getClass().getName());

			// The base bundle name is registered, so every localized variant is included
			// whatever the default locale is where the build runs.
			support.putResourceBundles((communitiesActionBundleClass == null ? (communitiesActionBundleClass = loadClass("com.novell.nps.install.actions.CommunitiesActionBundle")) : communitiesActionBundleClass).getName());
			support.putClass((webServerPanelClass == null ? (webServerPanelClass = loadClass("com.novell.nps.install.panels.WebServerPanel")) : webServerPanelClass).getName());
			support.putClass((publicUserObjectPanelClass == null ? (publicUserObjectPanelClass = loadClass("com.novell.nps.install.panels.PublicUserObjectPanel")) : publicUserObjectPanelClass).getName());
			support.putClass((communitiesPanelClass == null ? (communitiesPanelClass = loadClass("com.novell.nps.install.panels.CommunitiesPanel")) : communitiesPanelClass).getName());
			support.putClass((userContextsPanelClass == null ? (userContextsPanelClass = loadClass("com.novell.nps.install.panels.UserContextsPanel")) : userContextsPanelClass).getName());
			support.putClass((extendedDestinationPanelClass == null ? (extendedDestinationPanelClass = loadClass("com.novell.nps.install.panels.ExtendedDestinationPanel")) : extendedDestinationPanelClass).getName());
			support.putClass((systemPanelClass == null ? (systemPanelClass = loadClass("com.novell.nps.install.panels._SystemPanel")) : systemPanelClass).getName());
			support.putClass((ldapPanelClass == null ? (ldapPanelClass = loadClass("com.novell.nps.install.panels.LDAPPanel")) : ldapPanelClass).getName());

			//	Add all the library JARs needed at runtime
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
		catch (Exception ex)
		{
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}


	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so it can
	 * be used in the static initializer and in inline expressions.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
