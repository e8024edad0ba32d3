package com.novell.ondemand.gadgets;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.ModifyDirectoryObject;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.ListUsersAssociatedApps;
import com.novell.ondemand.command.commerce.ListUsersCommerceItems;
import com.novell.ondemand.command.commerce.ReadCommerceItem;
import com.novell.ondemand.command.commerce.ReadTreeName;
import com.novell.ondemand.command.commerce.ecb.StartCommerceUsage;
import com.novell.ondemand.command.commerce.ecb.StopCommerceUsage;
import com.novell.ondemand.command.deframe.ChangeDeframeUserPassword;
import com.novell.ondemand.command.deframe.CheckDeframeUserEnabled;
import com.novell.ondemand.command.deframe.EnableUserForDeframe;
import com.novell.ondemand.command.deframe.ReadDeframeLaunchInfo;
import com.novell.ondemand.util.Base64;
import com.novell.ondemand.util.CommerceUtils;
import com.novell.ondemand.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.naming.ldap.LdapContext;
import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A gadget to deliver on demand apps.
 *
 */
public class LaunchItemGadget extends OnDemandGadget implements CommerceConstants,
															OnDemandXSLConstants, 
															OnDemandGadgetConstants,
															DeframeConstants {
	
	private PortalConnection superConnection = null;	 // The superuser connection we use throughout the gadget
	private ArrayList itemsList = null;		 // Contains the list of items (apps and webapp) available to the user		
	private Hashtable hashUserItems = null;  // The list of items (apps and webapp) the user can see
	private HashSet hashUserFolders = null; // The list of folders the user can see
	private CommerceItem launchItem = null;	 // The currently selected item					
	private String currentUserID = "";		 // The current user ID
	private String currentFolder = "";		 // The current folder the user is viewing	
	private String parentFolder = "";		 // The parent of the current folder
	private Element itemElement = null;		 // The XML element of the current item
	private boolean displayThinClient = false; // Whether to display thin client apps or not
	private boolean displayWebApps = false;	 // Whether to display webapps or not
	private boolean displayZenApps = false;	 // Whether to display ZENworks apps or not
	
	/**
	 * Does nothing; declared as a method, not as a constructor.
	 */
	public void LaunchItemGadget() {
	}
	
	/**
	 * Sets the portal session; declared as a method, not as a constructor.
	 */
	public void LaunchItemGadget(PortalSession portalSession) {
		super.session = portalSession;
	}
	
	/**
	 * This method gets the current user's ID and the configuration information from the gadget editor, and determines
	 * what type of apps to include in the list.
	 * 
	 * @param args The gadget arguments
     * @param contentElement The JDOM Element that will contain the XML configuration information that will be used to render the content of the gadget.
     * @throws Exception
	 */
	public void init(String[] args, Element contentElement) throws Exception {
		// Get the current user's ID.
		super.getPortalConnection();
		currentUserID = super.portalConnection.getUsername();
		
		// Reset the status and error pages.
		resetStatus();

		// Get the configuration information from the gadget editor.
		contentElement.addContent(createParameterElement("windowHeight",getConfigSetting("Window Height:", "250")));
		displayThinClient = Boolean.valueOf(getConfigSetting("Display Thin-Client Applications:", "true")).booleanValue();
		displayWebApps = Boolean.valueOf(getConfigSetting("Display Web Content:", "true")).booleanValue();
		displayZenApps = Boolean.valueOf(getConfigSetting("Display Workstation Applications:", "true")).booleanValue();
	}
		
	/**
	 * This method reads the items available to the user and lists them.
	 * 
	 * @param req the current request
	 * @param contentElement The JDOM Element that will contain the XML configuration information that will be used to render the content of the gadget.
     * @throws Exception
	 */
	public void onDefaultAction(HttpServletRequest req,Element  contentElement) throws Exception {
		
		// Set the resulting page to show the list of items.
		setStateForElement("ListItems", contentElement);
		// the page draws the gadget in the state it keeps
		setState("ListItems");
		
		// Reset the status and error pages.
		resetStatus();
		
		int itemCount = 0;		 // The number of apps the user can see				
				
		// Connect to the directory by establishing a superuser connection.
		try {
			superConnection = SuperUserConnection.getConnection();
		} catch (Exception e) {
			// The superuser connection couldn't be established.
			handleWarning(e.getMessage(), false);
			return;
		}

		ListUsersAssociatedApps usersAssociatedApps = null;
		ListUsersCommerceItems usersCommerceItems = null;
		try {
		// Check to see if the user is a member of any regular apps.
		usersAssociatedApps = new ListUsersAssociatedApps(superConnection,currentUserID);
		usersAssociatedApps.execute();
		itemCount += usersAssociatedApps.getCommerceItemCount();
		
		// Now check to see if the user is a member of any pre-configured webapps.
		usersCommerceItems = new ListUsersCommerceItems(superConnection,currentUserID);
		usersCommerceItems.execute();					
		
		// Add this item to the amount of items the user can see.
		itemCount += usersCommerceItems.getCommerceItemCount();
		} catch (Exception e) {
			releaseSuperConnectionQuietly();
			throw e;
		}
		
		// Release the connection so other servlets can establish connections.
		try {
			SuperUserConnection.releaseConnection(superConnection);
		} catch (Exception e) {
			// The superuser connection couldn't be released.
			handleWarning(e.getMessage(), false);
			return;
		}
		
		// Size the arraylist to hold all items the user can see.
		itemsList = new ArrayList(itemCount);
		
		// Put this user's regular applications into the items list.
		CommerceItem[] userApps = usersAssociatedApps.getCommerceItems();
		for (int i = 0; i < userApps.length; i++) {
			itemsList.add(userApps[i]);
		}
		
		// Put the list of webapps into the items list.
		CommerceItem[] commerceItems = usersCommerceItems.getCommerceItems();
		for (int i = 0; i < commerceItems.length; i++) {
			itemsList.add(commerceItems[i]);
		}
		
		// Build the XML for the items list.
		onListItemsAction(req, contentElement);
	}
	/**
	 * This method takes the items list and creates the XML for the gadget to display by passing parameters that style the items.
	 * 
	 * @param req the current request
	 * @param contentElement The JDOM Element that will contain the XML configuration information that will be used to render the content of the gadget.
     * @throws Exception
	 */
	public void onListItemsAction(HttpServletRequest req, Element contentElement) throws Exception {
		
		// Reset the status and error pages.
		resetStatus();
		
		int i = 0;					// Counter variable 
		
		// Get the user's items.
		hashUserItems = new Hashtable(itemsList.size());
		hashUserFolders = new HashSet(itemsList.size());
		
		// If this action was not invoked as a callback, get the new requested folder and the subsequent parent folder.
		if (req.getAttribute("CallbackReturn")==null) {
		
			currentFolder = req.getParameter("folderID");
		
			// Do a bunch of filtering to ensure the parent folder is valid.
			if (currentFolder == null || "".equals(currentFolder) || "/".equals(currentFolder) || "\\".equals(currentFolder)) {
				currentFolder = "/";
				parentFolder = "";
			} else {
				// Get the parent folder name.
				parentFolder = currentFolder.substring(0, currentFolder.lastIndexOf("/"));

				// If the parent folder name becomes blank, the parent folder is actually root.
				if ("".equals(parentFolder)) parentFolder = "/";
			}
		}
				
		// Show the please wait screen if there are a lot of items to display (more than 10).
		if (itemsList.size() > 10 && req.getAttribute("CallbackReturn")==null) {
			doPleaseWaitDialog(req, contentElement, "ListItems", msg.getString("listItemWait"), false, false, "ListItems");
			return;
		}
	    
		// Check each item in the complete items list...
		for(; i < itemsList.size(); i++) {
			
			// Get an item.
			CommerceItem currentItem = (CommerceItem) itemsList.get(i);
		
			File itemIcon = null;		// The image for the item 		
				
			// See if the item's icon has been written to the server; if it hasn't, write it so it can be used as the item's image.
			String itemFullName = currentItem.getItemFullName();
			String stylesheetURI = GadgetManager.getStylesheetURIForFile(itemFullName + ".ico");
			String strIconFile = WebappUtil.getRealPath(stylesheetURI);
			
			if (strIconFile != null) {
				// The icon file is skipped only when the path contains all of these characters.
				if (strIconFile.indexOf('#')==-1 || strIconFile.indexOf('&')==-1 || strIconFile.indexOf('?')==-1 || strIconFile.indexOf(',')==-1 || strIconFile.indexOf(';')==-1 || strIconFile.indexOf('/')==-1 || strIconFile.indexOf(':')==-1 || strIconFile.indexOf('@')==-1 || strIconFile.indexOf('=')==-1 || strIconFile.indexOf('+')==-1 || strIconFile.indexOf('$')==-1) {
					itemIcon = new File(strIconFile);				
				}
			}
					         
			// Write the icon only if it isn't already on the server.
			if(itemIcon != null && !itemIcon.exists()) { 											
				try {
					byte[] data = currentItem.getItemIcon();
					if(data != null && data.length > 0) {
						FileOutputStream fos = new FileOutputStream(itemIcon);
						try {
							fos.write(data);
							fos.flush();
						} finally {
							fos.close();
						}
						data = null;
					}
				} catch (Exception e) {
					// There was an error accessing the item's icon.
					handleError(e);
				}
			}
									
			// See if the current item is of a type that should be displayed in the gadget, depending on the configuration.
			if (displayItemInGadget(currentItem.getItemType())) {
							
				// Get the folders where the item appears in the user's catalog, including folders of items that the user can see that are below the current folder.
				String[] itemCatalogPositions = currentItem.getItemCatalogPositions();
				boolean folderAssigned = true;		// Whether the item should be assigned to the current folder

				// Check each folder that contains the item.
				for (int currentFolderCount=0; currentFolderCount < itemCatalogPositions.length; currentFolderCount++) {
					// Get a folder where the item appears.
					String currentItemFolder = itemCatalogPositions[currentFolderCount];
										
					// Strip a trailing slash from the folder path; an empty path is the root.
					if (currentItemFolder.length() > 1 && currentItemFolder.charAt(currentItemFolder.length()-1) == '/') currentItemFolder = currentItemFolder.substring(0,currentItemFolder.lastIndexOf('/'));
					if ("".equals(currentItemFolder)) currentItemFolder = "/";

					// See if the item appears in the folder we're trying to display.
					if (currentItemFolder.equalsIgnoreCase(currentFolder) && folderAssigned) {
						// It should display in the gadget, so add it to the list of users' items in the gadget.
						hashUserItems.put(currentItem.getItemFullName(),currentItem);
						folderAssigned = false;
					} else {
						// This item doesn't show in the current folder, so check if it is a sub-folder of the current folder.
						String folderPrefix = currentFolder.endsWith("/") ? currentFolder : currentFolder + "/";
						if (currentItemFolder.length() > folderPrefix.length() && currentItemFolder.toUpperCase().startsWith(folderPrefix.toUpperCase())) {
							// This is a sub-folder of the current folder; will only display if not already added to list.
							String sub = currentItemFolder.substring(folderPrefix.length());
							StringTokenizer tokens = new StringTokenizer(sub,"/");
							hashUserFolders.add(tokens.nextToken());
						}
					}
				}
			}
		}		
				
		// Pass whether to use SSL, whether to use large icons, and the number of columns as gadget parameters.
		Element useSSLElement = createParameterElement("useSSL", getConfigSetting("Secure Sensitive Pages:", "true"));
		Element largeIcons = createParameterElement("largeIcons", getConfigSetting("Display Large Icons:", "false"));
		Element columns = createParameterElement("columns", getConfigSetting("Number of columns:","4"));
		contentElement.addContent(useSSLElement).addContent(largeIcons).addContent(columns);
			
		// Set up a container for the items that will be in the current folder.						
		Element ContentList = createContentListElement(parentFolder, currentFolder);					
										
		// Create a "folder" element for each item/folder within the current folder. 
		for (Iterator folders = hashUserFolders.iterator(); folders.hasNext();) {
			String nextFolder = (String)folders.next();
			Element Folder = null;
			String currentPath = currentFolder +"/"+ nextFolder;
			currentPath.trim();
			if (currentPath.startsWith("//")) {
				currentPath = currentPath.substring(1);
				}
			Folder = createFolderElement(nextFolder, currentPath);
			ContentList.addContent(Folder);
	    }

		// Create elements for each item in the folder, including title, ID and type.
		for (Enumeration items = hashUserItems.elements(); items.hasMoreElements();) {
			CommerceItem currentItem = (CommerceItem) items.nextElement();
			String currentID = currentItem.getItemFullName();
			String title;
			
			if(currentItem.getDisplayName() != null && !"".equals(currentItem.getDisplayName())) {
				title = currentItem.getDisplayName();
			} else {
				title = currentItem.getItemName();
			}

			// Create an item element.
            itemElement = createItemElement(title, typeToString(currentItem.getItemType()), currentID);
		
			// Add the item to the list of items this user can see.
			ContentList.addContent(itemElement);
		}
	    
	    // Add the list of items to the XML document that renders the gadget contents in the portal.
	    contentElement.addContent(ContentList);
	}

	/**
	  * This method creates a string representation of the passed in CommerceItem's type. Every type
	  * not specificly required in code will be treated as "content".
	  * 
	  * @param type the item type integer from commerceItem
	  * @return the xml string version of the type
	  */
	private String typeToString(int type) { 
		int cmpType = 0;		
		
		cmpType = type;
		
		// 1 is a thin client application, 2 a ZENworks application.
		switch (cmpType) {
			case 1:
				return ("thinApp");		
			case 2:
				return ("zenApp");
			default:
				return ("content");
		}
	}
	
	/**
	 * Launches the selected item. Enables the user for deFrame if needed, or otherwise updates the user's deFrame
	 * password and profile settings, adds the configured iFolder servers, looks up the item, optionally records a
	 * commerce usage, and adds the type-specific launch XML.
	 * 
	 * @param req the object representing the current HttpServletRequest. 
	 * @param contentElement The JDOM Element that will contain the XML configuration information that will be used to render the content of the gadget. 
	 * @throws Exception 
	 */
	public void onLaunchItemAction(HttpServletRequest req, Element contentElement) throws Exception {
		
		// Reset the status and error pages.
		resetStatus();
				
		// Get a connection so that we can get the information for the user.
		try {
			superConnection = SuperUserConnection.getConnection();
		} catch (Exception e) {
			// The superuser connection couldn't be established.
			handleWarning(e.getMessage(), false);
			return;
		}
		
		// See if the user is already enabled for thin client, and enable them if they are not.
		CheckDeframeUserEnabled checkEnabled = new CheckDeframeUserEnabled(superConnection, currentUserID);
		try {checkEnabled.execute();} catch (Exception e){};
		
		// Get the password we'll use to enable the user for deFrame.
		String userPassword = AuthenticationManager.getCurrentCredentials(this.getSession()).getPassword();

		// If the user is not enabled for deFrame, do so.
		if (!checkEnabled.isDeframeUser()) {
			EnableUserForDeframe deFrameEnable = new EnableUserForDeframe(superConnection, 
																		  currentUserID, 
																		  userPassword, 
																		  Boolean.valueOf(getConfigSetting("RDP:", "true")).booleanValue(), 
																		  Boolean.valueOf(getConfigSetting("ICA:", "true")).booleanValue(), 
																		  getConfigSetting("Profile Path:", ""), 
																		  Boolean.valueOf(getConfigSetting("DDU:", "true")).booleanValue(),
																		  Boolean.valueOf(getConfigSetting("Store Roaming Profiles--Registry:", "false")).booleanValue(),
																		  Boolean.valueOf(getConfigSetting("Store Roaming Profiles--Files:", "false")).booleanValue());
			try {deFrameEnable.execute();} catch (Exception e){}; 
		} else {
			try {
				// Set the user's deFrame password to the current portal password.
				ChangeDeframeUserPassword changePassword = new ChangeDeframeUserPassword(superConnection, currentUserID, userPassword);
				changePassword.execute();
				
				ModifyDirectoryObject modifyDeframeParams = new ModifyDirectoryObject(superConnection, currentUserID);
				modifyDeframeParams.replaceValue("deframeUserStoreDocProfile", getConfigSetting("Store Roaming Profiles--Files:", "false"));
				modifyDeframeParams.replaceValue("deframeUserUseProfile", getConfigSetting("Store Roaming Profiles--Registry:", "false"));
				if(getConfigSetting("Profile Path:")!=null && !(getConfigSetting("Profile Path:").equals(""))) {
					modifyDeframeParams.replaceValue("deframeUserProfilePath", getConfigSetting("Profile Path:"));
				}
				modifyDeframeParams.execute();
			} catch (Exception e) {
				// The deFrame attributes couldn't be updated, so we can only warn the user that the app may not 
				// launch successfully as a result.
				handleWarning(msg.getString("failedToModifyDeframeAttributes"), e.getMessage(), true);
			}	
			}

		// If the user is enabled for deFrame and iFolder servers are configured, add them to the user's object.
		try { checkEnabled.execute(); } catch (Exception e) {}
		if (checkEnabled.isDeframeUser() && getConfigSettings("iFolder Server Object:") != null) {
			ModifyDirectoryObject modifyDeframeParams;
			
			try {
				modifyDeframeParams = new ModifyDirectoryObject(superConnection, currentUserID);
				modifyDeframeParams.addValuesIfNotPresent("deframeUserIFolderSrvr", getConfigSettings("iFolder Server Object:"));
				modifyDeframeParams.execute();				
			} catch (OnDemandException e) {
				handleWarning(msg.getString("badIFolderName"), e.getMessage());
				releaseSuperConnectionQuietly();
				return;
			}		
		}
		
		// Release the connection.
		try {
			SuperUserConnection.releaseConnection(superConnection);
		} catch (Exception e) {
			// The superuser connection couldn't be released.
			handleWarning(e.getMessage(), false);
			return;
		}
		    
		// Grab the item ID since this item will be one we will use from now on.
		String itemID = req.getParameter("itemID");
		if (hashUserItems != null) {
			launchItem = (CommerceItem) hashUserItems.get(itemID);
		} else {
			launchItem = null;
		}
		
		// If the commerce item is null, it wasn't found in the local list of the user's items in this folder, 
		// so we'll read it from the directory when it is one of the user's items.
		if (launchItem == null && isUserItem(itemID)) {
			// Connect to the directory by establishing a superuser connection.
			try {
				superConnection = SuperUserConnection.getConnection();
				ReadCommerceItem readCommerceItem = new ReadCommerceItem(superConnection, itemID);
				try {
					readCommerceItem.execute();
				} catch (Exception e) {
					releaseSuperConnectionQuietly();
					throw e;
				}
				
				// Release the connection.
				try {
					SuperUserConnection.releaseConnection(superConnection);
				} catch (Exception e) {
					// The superuser connection couldn't be released.
					handleWarning(e.getMessage(), false);
					return;
				}

				// Use the item read from the directory, with an unspecified package.
				launchItem = readCommerceItem.getCommerceItem();
				launchItem.setPackageName("(unspecified)");
			} 
			catch (Exception e) {
				// The item couldn't be read from the directory.
				handleWarning(e.getMessage(), false);
				return;
			}
		}
		
		if (launchItem == null) {
			handleWarning(msg.getString("badAppName"));
			return;
		}
		
		// See whether a usage ping was requested.
		Boolean sendCommerceUsage = new Boolean(req.getParameter("usagePing"));
		
		// Only send the commerce usage command when requested.
		if(sendCommerceUsage.booleanValue()) {
			LdapConnection commerceUsageConnection = null;
			String theVendor = null;
			try {
				theVendor = launchItem.getPackageName();
			} catch (Exception e) {
				handleWarning(msg.getString("badAppName"), e.getMessage());
				return;
			}

			// Set up the connection for the start/stop commerce usage command
			// by establishing a superuser connection.
			try {
				superConnection = SuperUserConnection.getConnection();
			} catch (Exception e) {	
				// The superuser connection couldn't be established.
				handleWarning(e.getMessage(), false);
				return;
			}
			
			LdapContext ldapContext = (LdapContext) superConnection.getBaseConnection();
			commerceUsageConnection = new LdapConnection(ldapContext);
			
			try {
				StartCommerceUsage startCommerceUsage = new StartCommerceUsage(commerceUsageConnection, currentUserID, theVendor, itemID);
				startCommerceUsage.execute();
				
				// Stop the commerce usage so that we can do the next start usage.
				StopCommerceUsage stopCommerceUsage = new StopCommerceUsage(commerceUsageConnection, startCommerceUsage.getUsageName());
				stopCommerceUsage.execute();
			} catch(Exception e) {
				// There was an error starting commerce usage, so handle it.
				handleWarning(msg.getString("unableToStartUsage"), e.getMessage());
				releaseSuperConnectionQuietly();
				return;
			}
		}
		
		// Release the connection.
		if(sendCommerceUsage.booleanValue()) {
			try {
				SuperUserConnection.releaseConnection(superConnection);
			} catch (Exception e) {
				// The superuser connection couldn't be released.
				handleWarning(e.getMessage(), false);
				return;
			}
		}
		
		// Get the item XML by using this item's properties.
		Element packageelem = createParameterElement("packageID", launchItem.getPackageName());
		itemElement = createItemElement(launchItem.getDisplayName(), typeToString(launchItem.getItemType()), launchItem.getItemFullName());
		getTypeSpecificLaunchXML(launchItem.getItemType());	
		contentElement.addContent(packageelem).addContent(itemElement);
		req.setAttribute("NPPostRequestActions", "");
	}
	
	/***
	 * This method determines whether to get the XML pertaining to a thin client app, ZENworks app, or an article.
	 * 
	 * @param itemType The type of item (CommerceItem) that has been launched
	 * @throws Exception
	 */
	private void getTypeSpecificLaunchXML(int itemType)throws Exception {
		// 1 is a thin client application, 2 a ZENworks application.
		switch (itemType) {
			case 1 : 
				getThinAppXML();
				break;
			case 2 : 
				getZenAppXML();
				break;
			default:
				getItemXML();
				break;
		}
	}
	
	/**
	 * Creates a builder for the launch XML that doesn't load external entities or DTDs.
	 */
	private static SAXBuilder newLaunchXMLBuilder() {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
	
	/**
	 * This function builds XML for thin client applications that are to be launched.
	 * 
	 * @exception Exception
	 * @throws Exception
	 */
	private void getThinAppXML() throws Exception {
		// Add the item's launch XML, if any.
		if(launchItem.getItemLaunch() != null && !"".equals(launchItem.getItemLaunch())) {
			Element elem = newLaunchXMLBuilder().build(new StringReader(launchItem.getItemLaunch())).getRootElement();
			Element extraParam = (Element) elem.clone();									
			itemElement.addContent(extraParam);
		}

		// Connect to the directory by establishing a superuser connection.
		try {
			superConnection = SuperUserConnection.getConnection();
		} catch (Exception e) {
			// The superuser connection couldn't be established.
			handleWarning(e.getMessage(), false);
			return;
		}
		
		// Read in the deFrame data for this user.
		ReadDeframeLaunchInfo readDeframeLaunchInfo = new ReadDeframeLaunchInfo(superConnection, currentUserID, launchItem.getPackageName(), launchItem.getItemFullName());
		try {
			readDeframeLaunchInfo.execute();

			// Encode the directory password that the deFrame server can use as the session password.
			readDeframeLaunchInfo.getDeframeSession().setPassword(Base64.encode(AuthenticationManager.getCurrentCredentials(this.getSession()).getPassword()));
			readDeframeLaunchInfo.getDeframeSessionXML(itemElement);
		} catch (OnDemandException e) {
			// There was an exception, so add a message to the status/error message page.
			String errorMessage = msg.getString("errorReadingThinApp");
			releaseSuperConnectionQuietly();
			throw new OnDemandException(errorMessage, e);
		}
		
		// Release the connection so other servlets can establish connections.
		try {
			SuperUserConnection.releaseConnection(superConnection);
		} catch (Exception e) {
			// The superuser connection couldn't be released.
			handleWarning(e.getMessage(), false);
			return;
		}
		return;
	}

	/**
	 * This function builds the XML parameters for launching a ZENworks application.
	 */
	private void getZenAppXML() throws Exception {
		// Add the item's launch XML, if any.
		if(launchItem.getItemLaunch() != null && !"".equals(launchItem.getItemLaunch())) {
			Element elem = newLaunchXMLBuilder().build(new StringReader(launchItem.getItemLaunch())).getRootElement();
			Element item = (Element) elem.clone();									
			itemElement.addContent(item);
		}
		
		// Convert the item and user names to dotted DNs.
		String itemDN = StringUtils.toDotDN(launchItem.getItemFullName());
		String currentUserDN = StringUtils.toDotDN(currentUserID);

		// Get the userContext from the currentUserDN.
		String userContext = currentUserDN.substring(currentUserDN.indexOf('.')+1, currentUserDN.length());
		String userName = CommerceUtils.getObject(currentUserID);

		// Connect to the directory by establishing a superuser connection.
		try {
			superConnection = com.novell.ondemand.gadgets.SuperUserConnection.getConnection();
		} catch (Exception e) {
			// The superuser connection couldn't be established.
			handleWarning(e.getMessage(), false);
			return;
		}
		
		ReadTreeName command = new ReadTreeName(superConnection);
		try {
			command.execute();
		} catch (Exception e) {
			releaseSuperConnectionQuietly();
			throw e;
		}
		String treeName = command.getTreeName();
		
		// Release the connection so other servlets can establish connections.
		try {
			SuperUserConnection.releaseConnection(superConnection);
		} catch (Exception e) {
			// The superuser connection couldn't be released.
			handleWarning(e.getMessage(), false);
			return;
		}
		
		// Add the launch parameters to the item element.
		Element itemNameElement = createAttributeElement("itemDN", itemDN);
		itemElement.addContent(itemNameElement);
		
		// Encode the password.
		Element passwordElement = createAttributeElement("password", Base64.encode(AuthenticationManager.getCurrentCredentials(this.getSession()).getPassword()));
		itemElement.addContent(passwordElement);

		Element userNameElement = createAttributeElement("userName", userName);
		itemElement.addContent(userNameElement);

		Element treeNameElement = createAttributeElement("tree", treeName);
		itemElement.addContent(treeNameElement);
		
		Element userContextElement = createAttributeElement("userContext", userContext);
		itemElement.addContent(userContextElement);
		
		// See if the application host is valid before we launch.
		String zenHost = getConfigSetting("ZENworks Host Server:","");
		if("".equals(zenHost))
		{
			handleWarning(msg.getString("missingServerAddress"));
			return;
		}
		
		// Check the server name for illegal DNS characters.
		if (zenHost.indexOf('!')!=-1 || zenHost.indexOf('@')!=-1 || zenHost.indexOf('#')!=-1 || zenHost.indexOf('$')!=-1 || zenHost.indexOf('%')!=-1 || zenHost.indexOf('^')!=-1 || zenHost.indexOf('&')!=-1 || zenHost.indexOf('*')!=-1 || zenHost.indexOf('_')!=-1) {
			handleWarning(msg.getString("invalidDNSChars"));
			return;					
		} else {
			Element zenhost = createAttributeElement("zenServerHost", zenHost);
			itemElement.addContent(zenhost);
		}
		
		// Now add the rest of the parameters needed to launch the application.
		Element xtierportElement = createAttributeElement("xtierPort", getConfigSetting("XTier Port:","80"));
		itemElement.addContent(xtierportElement);

		Element usageserverElement = createAttributeElement("usageServer", getConfigSetting("Usage Server:",""));
		itemElement.addContent(usageserverElement);
		
		return;
	}
	
	/**
	 * This function adds the launch XML of a webapp or other content item to the item element.
	 *  
	 * @exception Exception
	 * @throws Exception
	 */
	private void getItemXML() throws Exception {
		// Add the item's launch XML, if any.
		if(launchItem.getItemLaunch() != null && !"".equals(launchItem.getItemLaunch())) {
			Element elem = newLaunchXMLBuilder().build(new StringReader(launchItem.getItemLaunch())).getRootElement();
			Element extraParam = (Element) elem.clone();									
			itemElement.addContent(extraParam);
		}
		return;
	}
	
	/**
	 * Gets whether the item is one of the items the user can see.
	 * 
	 * @param itemID The item's full name
	 * @return Whether the items list holds the item
	 */
	private boolean isUserItem(String itemID) {
		for (int i = 0; itemsList != null && i < itemsList.size(); i++) {
			if (((CommerceItem) itemsList.get(i)).getItemFullName().equalsIgnoreCase(itemID)) return true;
		}
		return false;
	}
	
	/**
	 * Releases the superuser connection, ignoring any error while doing so.
	 */
	private void releaseSuperConnectionQuietly() {
		try {
			SuperUserConnection.releaseConnection(superConnection);
		} catch (Exception e) {
			// The superuser connection couldn't be released.
		}
	}
	
	/**
	 * Gets whether the item should be displayed in the gadget or not.
	 * 
	 * @param itemType The item type
	 * @return Whether or not the item should be displayed in the gadget
	 */
	private boolean displayItemInGadget(int itemType) {
		// 1 is a thin client application, 2 a ZENworks application.
		switch (itemType) {
			case 1 : 
				return displayThinClient;
			case 2 : 
				return displayZenApps;
			default:
				return displayWebApps;
		}
	}
}
