/*
 * Runs a portal administration page for dynamic groups as a server-side state machine, including
 * listing, creating, editing and deleting groups, testing their filters, assigning portals and
 * managing categories. processRequest reads the posted dynamic_group_action and button parameters,
 * validates input, writes changes to the directory through a PortalConnection, and moves m_state
 * to the next page. getData then writes an XML fragment for whatever page m_state names, followed
 * by any pending error and, when the gadget runs on its own, a breadcrumb trail built by
 * getBreadcrumbs. The two methods share instance fields across requests: the selected group's DN
 * and configuration, an editable copy for the properties page, the filter-test inputs, a working
 * copy of the category setting, and the error message that writeError clears once it is shown.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.DynamicGroupConfig;
import com.novell.nps.configManager.GroupFilterNode;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.ParseFilterException;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Each STATE_ constant names one page. The same string is held in m_state, posted back by the page
 * as dynamic_group_action, and used as the XML element that wraps that page's output.
 */
public class DynamicGroupAdmin extends BaseGadgetInstance implements SubAdminGadget {

	
	// Dynamic Groups Admin gadget
	private ResourceBundle m_res = null;
	/**
	 * Tag passed to Debug.log when a directory exception is logged.
	 */
	public static final String DT = "DynamicGroupAdmin"; //$NON-NLS-1$
	
	/**
	 * Outer element of every getData response, including the early error returns, so the output
	 * always has one balanced root.
	 */
	private static final String GADGET_TAG = "com.novell.nps.gadgets.admin.DynamicGroupAdmin"; //$NON-NLS-1$

	/**
	 * Compared case-insensitively by getEntryString and entryPointCalled.
	 */
	public final static String DYNAMIC_GROUPS_ENTRY_POINT = "Dynamic Groups"; //$NON-NLS-1$
	
	/**
	 * getData and processRequest match most states with equalsIgnoreCase, but the category states
	 * further down are matched with equals, so those values must be posted with exact case.
	 */
	private static final String STATE_CONFIGURE_DYNAMIC_GROUPS = "ConfigureDynamicGroups"; //$NON-NLS-1$
	private static final String STATE_CREATE_DYNAMIC_GROUP = "CreateDynamicGroupObject"; //$NON-NLS-1$
	private static final String STATE_CREATE_DYNAMIC_GROUP_SAVED = "SavedCreatedDynamicGroupObject"; //$NON-NLS-1$
	private static final String STATE_DELETE_DYNAMIC_GROUP = "DeleteDynamicGroupObject"; //$NON-NLS-1$
	private static final String STATE_EDIT_DYNAMIC_GROUP = "EditDynamicGroupObject"; //$NON-NLS-1$
	private static final String STATE_EDIT_DYNAMIC_GROUP_PROPERTIES = "EditDynamicGroupObjectProperties"; //$NON-NLS-1$
	private static final String STATE_ADD_PCO_TO_DYNAMIC_GROUP = "AddPCOToDynamicGroupObject"; //$NON-NLS-1$
	private static final String STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP = "RemovePCOFromDynamicGroupObject"; //$NON-NLS-1$
	private static final String STATE_SAVED_DYNAMIC_GROUP = "SavedDynamicGroupObject"; //$NON-NLS-1$
	
	private static final String STATE_EDIT_DYNAMIC_GROUP_FILTER = "EditDynamicGroupFilter"; //$NON-NLS-1$

	private static final String STATE_EDIT_VIEW_MEMBERSHIP = "EditViewMembership"; //$NON-NLS-1$

	private static final String STATE_EDIT_CATEGORIES = "EditCategories"; //$NON-NLS-1$
	private static final String STATE_CATEGORIES = "Categories"; //$NON-NLS-1$
	private static final String STATE_CATEGORIES_CREATE = "CategoriesCreate"; //$NON-NLS-1$
	private static final String STATE_CATEGORIES_RENAME = "CategoriesRename"; //$NON-NLS-1$
	private static final String STATE_CATEGORIES_SUCCESS = "CategoriesSuccess"; //$NON-NLS-1$
	
	
	/**
	 * Pseudo-category value for the list filter: with it, no category filter list is built and all
	 * dynamic groups are listed.
	 */
	private static final String CATEGORY_SHOW_ALL = "*"; //$NON-NLS-1$
	/**
	 * Pseudo-category value for groups without a category: it produces an empty filter list
	 * instead of null.
	 */
	private static final String CATEGORY_UNCLASSIFIED = "-"; //$NON-NLS-1$
	
	/**
	 * Element names shared by every page that writes categories, so the stylesheets can read them
	 * the same way everywhere.
	 */
	private final static String CATEGORY_TAG = "Category"; //$NON-NLS-1$
	private final static String AVAILABLE_CATEGORY_TAG = "AvailableCategory"; //$NON-NLS-1$
	private final static String NAME_TAG = "Name"; //$NON-NLS-1$
	private final static String DISPLAY_NAME_TAG = "DisplayName"; //$NON-NLS-1$
	

    /**
     * A new instance starts on the dynamic group list page.
     */
    public DynamicGroupAdmin() {
        m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
    }

    /**
     *  @param initArgs initialization arguments; currently ignored
     */
    public void init(String[] initArgs)
    {
    	// The bundle follows the gadget's locale, so all error texts and breadcrumb labels are
    	// localized.
    	m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", //$NON-NLS-1$
                getLocale());
    	// The schema check runs once per instance. Its result is kept in m_bDynGroupSupport, and
    	// when it is false getData refuses every page.
    	PortalConnection dc = AuthenticationManager.getConnection(session);
    	
    	// check to see if the schema includes dynamic group support
    	m_bDynGroupSupport = checkDirectoryVersion(dc);
    }
    
    /**
     * Writes the XML for the current page. The checks run in this order: admin access, then schema
     * support, then the branch for m_state, then any pending error, then breadcrumbs. An
     * IOException from the writer is caught at the end, and rendering simply stops there.
     */
    public void getData(HttpServletRequest request,
                            BufferedWriter writer, 
                            Document doc) throws GadgetInstanceException {
    	
    	PortalConnection dc = AuthenticationManager.getConnection(session);
    	
    	try {
    		// The start tag is written before the access checks, so each early return below must
    		// also write the end tag itself.
    		XmlUtil.writeStartTag(GADGET_TAG, writer);
    		
			// If the user isn't an administrator, then display a "Not Portal administrator" error
			if (! AdminAPI.hasAdminAccess(session)) {
				setError(m_res.getString("Not_portal_administrator")); //$NON-NLS-1$
				writeError(writer);
				XmlUtil.writeEndTag(GADGET_TAG, writer);
				return;
			}
			
			// If the server being administered does not support dynamic groups, then
			// display a "Dynamic Groups feature not supported" error
			if (! m_bDynGroupSupport) {
				setError(m_res.getString("Dynamic_Groups_Not_Supported")); //$NON-NLS-1$
				writeError(writer);
				XmlUtil.writeEndTag(GADGET_TAG, writer);
				return;
			}
			
    		// List page. It resets the advanced flag so the properties page reopens in basic mode
    		// the next time a group is edited.
    		if (m_state.equalsIgnoreCase(STATE_CONFIGURE_DYNAMIC_GROUPS)) {
    			m_bShowingAdvanced = false;
    			XmlUtil.writeStartTag(STATE_CONFIGURE_DYNAMIC_GROUPS, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);
			    
    			Properties props = new Properties();
    			props.setProperty("Selected", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			    
			    // Get the list of categories
			    if (m_htCategories == null)
			    	buildCategoryList();
			    
			    // On first display the filter falls back to showing every group.
			    if (m_sCurrentCategory == null)
			    	m_sCurrentCategory = CATEGORY_SHOW_ALL;
			    
			    // Write the available categories
			    AdminAPI.writeAvailableCategories(writer, m_htCategories, m_sCurrentCategory);
			    
			    // Get the list of dynamic groups
			    Vector dg = ConfigManager.getDynamicGroupsList();
			    // The filter list is built from the current category. For "*" it stays null. For
			    // "-" it is an empty Vector. For a real category such as "Sales" it holds one
			    // entry, "Sales". Nothing is written when no dynamic groups exist.
			    if ((dg != null) && (! dg.isEmpty())) {
			    	Vector catFilterList = null;
			    	if (! m_sCurrentCategory.equals(CATEGORY_SHOW_ALL)) {
			    		catFilterList = new Vector();
			    		if (! m_sCurrentCategory.equals(CATEGORY_UNCLASSIFIED))
			    			catFilterList.add(m_sCurrentCategory);
			    	}
			    	AdminAPI.writeAvailableDynamicGroups(writer, dg, 
			    			m_sCurrentObject, catFilterList);
			    }
			    XmlUtil.writeEndTag(STATE_CONFIGURE_DYNAMIC_GROUPS, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP)) {
    			XmlUtil.writeStartTag(STATE_CREATE_DYNAMIC_GROUP, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);
    			
    			if (m_sGroupName != null)
    				XmlUtil.writeCDataTag(NAME_TAG, 
    						m_sGroupName, writer);
    			
    			if (m_sGroupDescription != null)
    				XmlUtil.writeCDataTag("Description", //$NON-NLS-1$
    						m_sGroupDescription, writer);
    			
			    // Write the current value of the filter string
    			if (m_sFilterString != null)
    				XmlUtil.writeCDataTag("FilterString", m_sFilterString, writer); //$NON-NLS-1$

    			// Write the container filter
			    if (m_sContainer != null)
				    XmlUtil.writeCDataTag("Container", m_sContainer, writer); //$NON-NLS-1$
			    
			    // Write the categories and mark the current selected category
			    // If we want to make tags for the category choice item
			    // we should make a new method to write the categories
			    Properties props = new Properties();
			    props.setProperty("Selected", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			    SettingValue sv = null;
			    Vector categories = null;
				// m_categorySetting is the working copy taken when Create was pressed. Only the
				// entry equal to m_sCreateCategory gets the Selected="true" attribute, so the page
				// can preselect it.
				if (m_categorySetting != null) {
					categories = m_categorySetting.getValues();
					if ((categories != null) && (categories.size() != 0)) {						
						sv = null;
						for (Enumeration e = categories.elements(); e.hasMoreElements() ;) {
							sv = (SettingValue)e.nextElement();
							String catName = sv.getValue();
							String dispName = sv.getDisplayValue(session);
							
							// Check if this is the current selected categoroy
							if ((m_sCreateCategory != null) && (catName.equals(m_sCreateCategory)))
								XmlUtil.writeStartTag(CATEGORY_TAG, props, writer);								
							else
								XmlUtil.writeStartTag(CATEGORY_TAG, writer);
							XmlUtil.writeCDataTag(NAME_TAG, catName, writer);
							XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, dispName, writer);				
							XmlUtil.writeEndTag(CATEGORY_TAG, writer);
						}
					}
				}	
			    XmlUtil.writeEndTag(STATE_CREATE_DYNAMIC_GROUP, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_DELETE_DYNAMIC_GROUP)) {
    			// Delete confirmation. It lists the DNs stored in the object's bhGroupList
    			// attribute in the directory. A read failure is stored as an error and still
    			// shown, because the error check after this chain runs in the same response.
    			XmlUtil.writeStartTag(STATE_DELETE_DYNAMIC_GROUP, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			writeNameAndDescription(m_currentDynamicGroupConfig, writer);    			
			
    			try {
    				// get the current contents of bhGroupList and 
    				// write it in the XML.
    				//
    				Vector groups = dc.readMultiStringAttribute(m_sCurrentObject, "bhGroupList"); //$NON-NLS-1$
    				for (Enumeration e = groups.elements(); e.hasMoreElements() ;) {
    					String groupname = (String)e.nextElement();
    					XmlUtil.writeCDataTag("PortalDN", groupname, writer); //$NON-NLS-1$
    				}
    			} catch (PortalDirectoryException pde) {
    				if (Debug.isLoggable(1) == true) {
    					Debug.log(DT, Debug.LOG_HIGH, pde );
    				}
    				setError(pde);
    			}
    			XmlUtil.writeEndTag(STATE_DELETE_DYNAMIC_GROUP, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP)) {
    			// Edit page. Portal DNs come from the in-memory configuration, so additions and
    			// removals not yet saved are already visible here.
    			XmlUtil.writeStartTag(STATE_EDIT_DYNAMIC_GROUP, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			writeNameAndDescription(m_currentDynamicGroupConfig, writer);

				Vector portalDNs = m_currentDynamicGroupConfig.getPortalDNs();
				if (portalDNs != null) {
					for (Enumeration e = portalDNs.elements(); e.hasMoreElements(); ) {
						String portalDN = (String)e.nextElement();
						XmlUtil.writeCDataTag("PortalDN", portalDN, writer); //$NON-NLS-1$
					}
				}
			
    			XmlUtil.writeEndTag(STATE_EDIT_DYNAMIC_GROUP, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES)) {
    			
    			// Takes a copy only if none exists. This covers reaching the page other than
    			// through the EditProperties button, such as a breadcrumb link. Edits made on this
    			// page then go to the copy until Continue adopts it.
    			if (m_currentDynamicGroupConfigProperties == null) {
    				m_currentDynamicGroupConfigProperties = m_currentDynamicGroupConfig.copy();
    			}
    			
    			// Advanced mode is marked with an attribute on the element rather than a different
    			// element, so one stylesheet template handles both modes.
    			if (m_bShowingAdvanced) {
		    		Properties props = new Properties();
		    		props.setProperty("advanced", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        			XmlUtil.writeStartTag(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES, props, writer);
    			} else
    				XmlUtil.writeStartTag(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES, writer);
    			
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			// always writes the FDN, and writes the name & description
    			// if they're not empty
    			writeNameAndDescription(m_currentDynamicGroupConfigProperties, writer);
    			
    			XmlUtil.writeCDataTag("ObjectGUID", m_currentDynamicGroupConfigProperties.getGUID(), writer); //$NON-NLS-1$
    			
    			Vector qsl = m_currentDynamicGroupConfigProperties.getQueryStringList();
    			
    			// Each query string is split into container and filter and numbered from 0 in list
    			// order.
    			for (int i = 0; i < qsl.size(); i++) {
    				String query = (String)qsl.elementAt(i);
    				writeQueryString(query, i, writer);
    			}

    			XmlUtil.writeEndTag(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_ADD_PCO_TO_DYNAMIC_GROUP))  {
    			XmlUtil.writeStartTag(STATE_ADD_PCO_TO_DYNAMIC_GROUP, writer);
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			writeNameAndDescription(m_currentDynamicGroupConfig, writer);
    				
    			// Add-portal page. It searches from the empty base for all bhPortal objects. If
    			// the search fails, pcoList stays null and only the error is shown.
    			Vector pcoList = null;
    			
    			try {
					pcoList = dc.searchDirectory("", "(objectClass=bhPortal)", true); //$NON-NLS-1$ //$NON-NLS-2$
				} catch (PortalDirectoryException e1) {
    				if (Debug.isLoggable(1) == true) {
    					Debug.log(DT, Debug.LOG_HIGH, e1 );
    				}
    				
    				setError(e1);
				}
				
				// write out the PCO list
				if (pcoList != null) {
					for (Enumeration e = pcoList.elements(); e.hasMoreElements() ;) {
			    		String dn = (String)e.nextElement();
			    		XmlUtil.writeCDataTag("PortalDN", dn, writer); //$NON-NLS-1$
			    	}
				}
    			XmlUtil.writeEndTag(STATE_ADD_PCO_TO_DYNAMIC_GROUP, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP))  {
    			XmlUtil.writeStartTag(STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			writeNameAndDescription(m_currentDynamicGroupConfig, writer);
    				
    			// The selection was stored when RemovePCO was pressed on the edit page, and this
    			// page asks the user to confirm it.
    			if ((m_sSelectedPCO != null) && (m_sSelectedPCO.length() != 0)) {
    				XmlUtil.writeCDataTag("SelectedPCO", m_sSelectedPCO, writer); //$NON-NLS-1$
    			}    			
    			XmlUtil.writeEndTag(STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_SAVED_DYNAMIC_GROUP)) {
    			XmlUtil.writeStartTag(STATE_SAVED_DYNAMIC_GROUP, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			writeNameAndDescription(m_currentDynamicGroupConfig, writer);
    			XmlUtil.writeEndTag(STATE_SAVED_DYNAMIC_GROUP, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP_SAVED)) {
    			XmlUtil.writeStartTag(STATE_CREATE_DYNAMIC_GROUP_SAVED, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);
    			
    			// Guarded because this page can be reached with no loaded configuration, for
    			// example through a posted action.
    			if (m_currentDynamicGroupConfig != null)
    				writeNameAndDescription(m_currentDynamicGroupConfig, writer);
    			XmlUtil.writeEndTag(STATE_CREATE_DYNAMIC_GROUP_SAVED, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_FILTER)) {
    			XmlUtil.writeStartTag(STATE_EDIT_DYNAMIC_GROUP_FILTER, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			// Filter test page. An empty filter is replaced by (cn=*), which matches any
    			// object with a cn, so the page always has a filter to show and parse.
    			if (m_sTestFilterString.length() == 0)
    				m_sTestFilterString = new String("(cn=*)"); //$NON-NLS-1$
    			// Build the root filter node
    			m_FilterTreeBase = new GroupFilterNode(
    					GroupFilterNode.COMPARE_ITEM, null);
    			// Parse the filter string; if it yields no sub-node,
    			// fall back to (cn=*) so there is a valid sub-node to work with
    			try {
    				// The filter is parsed into a fresh tree on every render. A syntax error is
    				// stored with its character position for the error output.
    				PortalGroupConfig.buildFilterNode(m_FilterTreeBase, m_sTestFilterString, 0);
    			} catch (ParseFilterException p) {
    				setError(p.m_sMessage, p.m_iPosition, null);
    			}
    			// If parsing left no first sub-node, for instance after the syntax error above,
    			// the filter is reset to (cn=*) and parsed again. That parse cannot fail, so its
    			// exception is ignored, and the page shows the fallback filter alongside the
    			// earlier error.
    			if ((m_FilterTreeBase.m_nodes == null) || 
    					(m_FilterTreeBase.m_nodes[0] == null)) {
    				m_sTestFilterString = new String("(cn=*)"); //$NON-NLS-1$
    				try {
    					PortalGroupConfig.buildFilterNode(m_FilterTreeBase, m_sTestFilterString, 0);
    				} catch (ParseFilterException p) {
    					// Do nothing since this is not possible
    				}
    			}
    			// Write the current filter string value
    			XmlUtil.writeCDataTag("FilterString", m_sTestFilterString, writer); //$NON-NLS-1$
    			// Write the current test container
    			XmlUtil.writeCDataTag("TestContainer", m_sTestContainer, writer); //$NON-NLS-1$

    			// The search runs only when no error is pending, a test container is set and the
    			// Test button set m_bDoTest.
    			boolean bDoIt = true;
    			
    			if (m_sSystemErrorMsg != null)
    				bDoIt = false;
    			
    			if (m_sTestContainer == null)
    				bDoIt = false;
			    
    			/* Attempt the search if we have no error so far, and we have a base DN */
    			if ((bDoIt) && (m_bDoTest)) {
    				PortalConnection sConn = null;
    				Vector searchAttrs = null;
    				try	{
    					sConn = dc;
    					searchAttrs = sConn.searchDirectory(m_sTestContainer, 
    							m_sTestFilterString, PortalConnection.SEARCH_SCOPE_SUB ); 
    					// An empty result is reported with a generic message rather than as an
    					// empty list.
    					if ((searchAttrs != null) && (searchAttrs.size() != 0)) {
    						for (Enumeration e = searchAttrs.elements(); 
							e.hasMoreElements() ;) 	{
    							String obj = (String)e.nextElement();
								XmlUtil.writeCDataTag("SearchMatch", obj, writer); //$NON-NLS-1$
						}
    				} else {
    					// No objects found.  Just display generic
	    				// "The search was unable to retrieve" message
    					setError(m_res.getString("The_search_was_unable")); //$NON-NLS-1$
    				}
    				} catch (PortalDirectoryException p) {
    					// Had a problem with the search; report the directory error
	    				setError(p);
    				}
                    
                    // And, now the associated live login id
    				XmlUtil.writeCDataTag("SearchIdentity", //$NON-NLS-1$
    						dc.getUsername(), writer);

    				// The flag is cleared once the search has run, so a later redisplay of this
    				// page does not repeat the search until Test is pressed again.
    				m_bDoTest = false;
    			}
    			XmlUtil.writeEndTag(STATE_EDIT_DYNAMIC_GROUP_FILTER, writer);
    		} else if (m_state.equalsIgnoreCase(STATE_EDIT_VIEW_MEMBERSHIP)) {
    			// Membership page. It reads the uniqueMember values stored on the group object in
    			// the directory, not the in-memory configuration, so unsaved filter changes do not
    			// affect this list.
    			XmlUtil.writeStartTag(STATE_EDIT_VIEW_MEMBERSHIP, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);

    			try {
    				Vector uniqueMembers = dc.readMultiStringAttribute(
    						m_sCurrentObject, "uniqueMember"); //$NON-NLS-1$
    				if ((uniqueMembers != null) && 
    						(uniqueMembers.size() != 0)) {
    					for (int i = 0; i < uniqueMembers.size(); i++) {
    						XmlUtil.writeCDataTag("SearchMatch", //$NON-NLS-1$
    								(String)uniqueMembers.elementAt(i), writer);
    					}
    				}
    			} catch (PortalDirectoryException pe) {
    				setError(pe);	
    			}
    			XmlUtil.writeEndTag(STATE_EDIT_VIEW_MEMBERSHIP, writer);
    		} else if (m_state.equals(STATE_CATEGORIES)) {
    			XmlUtil.writeStartTag(m_state, writer);
				Vector categories = null;
				if (m_categorySetting != null) {
					categories = m_categorySetting.getValues();
					if ((categories != null) && (categories.size() != 0)) {						
						SettingValue sv = null;
						for (Enumeration e = categories.elements(); e.hasMoreElements() ;) {
							sv = (SettingValue)e.nextElement();
							String catName = sv.getValue();
							String dispName = sv.getDisplayValue(session);
							XmlUtil.writeStartTag(CATEGORY_TAG, writer);
							XmlUtil.writeCDataTag(NAME_TAG, catName, writer);
							XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, dispName, writer);				
							XmlUtil.writeEndTag(CATEGORY_TAG, writer);
						}
					}
				}				    				
    			XmlUtil.writeEndTag(m_state, writer);
    		} else if (m_state.equals(STATE_CATEGORIES_CREATE)) {
    			XmlUtil.writeStartTag(m_state, writer);				    				
    			XmlUtil.writeEndTag(m_state, writer);
    		} else if (m_state.equals(STATE_CATEGORIES_RENAME)) {
    			XmlUtil.writeStartTag(m_state, writer);				    				
   				// Rename page. It shows the category chosen on the Categories page, which
   				// processRequest kept in m_sEditCategory.
   				XmlUtil.writeCDataTag(CATEGORY_TAG, m_sEditCategory, writer);				    				
    			XmlUtil.writeEndTag(m_state, writer);
    		} else if (m_state.equals(STATE_CATEGORIES_SUCCESS)) {
    			XmlUtil.writeStartTag(m_state, writer);				    				
    			XmlUtil.writeEndTag(m_state, writer);
    		} else if (m_state.equals(STATE_EDIT_CATEGORIES)) {
    			// Write the categories
    			XmlUtil.writeStartTag(m_state, writer);
    			// Write the GI_ID
    			XmlUtil.writeCDataTag("GI_ID", //$NON-NLS-1$
    					getGadgetInstanceID(), writer);
    			    			
    			// Write the name and description
    			writeNameAndDescription(m_currentDynamicGroupConfig, writer);
    			// Category assignment page, first part: the categories in the group's working list
    			// m_vCurrentList. Each display name is looked up in the category setting and falls
    			// back to the raw name when no setting exists.
    			String catName = null;
    			String dispName = null;
    			if ((m_vCurrentList != null) && (m_vCurrentList.size() != 0)) {
    			    for (Enumeration e = m_vCurrentList.elements(); e.hasMoreElements() ;) {
    			    	catName = (String)e.nextElement();
    			    	// Output the semantically correct set of tags for 
    			    	// categories.
    					XmlUtil.writeStartTag(CATEGORY_TAG, writer);
    					XmlUtil.writeCDataTag(NAME_TAG, catName, writer);
    					dispName = catName;
    					if (m_categorySetting != null)
    						dispName = m_categorySetting.getSettingValueDisplayValue(catName, session);
    					XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, dispName, writer); 
    					XmlUtil.writeEndTag(CATEGORY_TAG, writer);
    			    }
    			}

				// Second part: every category defined in the setting, offered as
				// AvailableCategory, so the page can move items between the two lists.
				Vector categories = null;
				if (m_categorySetting != null) {
					categories = m_categorySetting.getValues();
					if ((categories != null) && (categories.size() != 0)) {						
						SettingValue sv = null;
						for (Enumeration e = categories.elements(); e.hasMoreElements() ;) {
							sv = (SettingValue)e.nextElement();
							catName = sv.getValue();
							dispName = sv.getDisplayValue(session);
							// Output a reasonable set of semantically correct
							// tags for available categories
							XmlUtil.writeStartTag(AVAILABLE_CATEGORY_TAG, writer);
							XmlUtil.writeCDataTag(NAME_TAG, catName, writer);
							XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, dispName, writer);				
							XmlUtil.writeEndTag(AVAILABLE_CATEGORY_TAG, writer);
						}
					}
				}				    				
    			XmlUtil.writeEndTag(m_state, writer);    			
    		}
			
	    	// Write the error, if there is one
	    	if (m_sSystemErrorMsg != null) {
	    		writeError(writer);
	    	}

    		// Breadcrumbs are left out when a containing admin gadget called entryPointCalled. A
    		// trail of only one entry, the list page itself, is not written.
    		if (! m_bActingAsSubAdminGadget) {

    			Vector breadcrumbs = getBreadcrumbs();
    			if ((breadcrumbs != null) && (breadcrumbs.size() > 1)) {
    				Breadcrumb bc = null;
    				for (Enumeration e = breadcrumbs.elements(); e.hasMoreElements(); ) {
    					bc = (Breadcrumb)e.nextElement();
    					// The last crumb is written as LastBreadcrumb so it can be shown as the
    					// current page. With three crumbs, such as list, edit and properties, the
    					// first two are Breadcrumb and the third is LastBreadcrumb.
    					if (e.hasMoreElements()) {
    						XmlUtil.writeStartTag("Breadcrumb", writer); //$NON-NLS-1$
    					} else {
    						XmlUtil.writeStartTag("LastBreadcrumb", writer); //$NON-NLS-1$
    					}
    					XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, bc.getDisplayName(), writer);
    					XmlUtil.writeCDataTag("Link", bc.getLink(), writer); //$NON-NLS-1$
    					XmlUtil.writeCDataTag("GI_ID", bc.getInstanceID(), writer); //$NON-NLS-1$
    					if (e.hasMoreElements()) {
    						XmlUtil.writeEndTag("Breadcrumb", writer); //$NON-NLS-1$
    					} else {    						
    						XmlUtil.writeEndTag("LastBreadcrumb", writer); //$NON-NLS-1$
    					}
    				}
    			}
    			
    		}
    		
    		XmlUtil.writeEndTag(GADGET_TAG, writer);
        } catch (IOException e) {
        }
    	
    }
   
	/**
	 * Always writes the FDN. The Name element falls back to the FDN when the name is null or
	 * empty. Description is written only when it is non-empty. For example, a group with no name
	 * and DN cn=X,o=Y gets Name cn=X,o=Y and no Description. An IOException is caught here and the
	 * remaining tags are skipped.
	 */
	private void writeNameAndDescription(DynamicGroupConfig dgc,
			BufferedWriter writer) {
		
		try {
			String name = dgc.getName();
			String desc = dgc.getDescription();
			
			XmlUtil.writeCDataTag("FDN", dgc.getFDN(), writer); //$NON-NLS-1$
			
			if ((name == null) || (name.length() == 0))
				XmlUtil.writeCDataTag(NAME_TAG, dgc.getFDN(), writer);
			else
				XmlUtil.writeCDataTag(NAME_TAG, name, writer);
			
			if ((desc != null) && (desc.length() != 0))
				XmlUtil.writeCDataTag("Description", desc, writer); //$NON-NLS-1$
		} catch (IOException e) {
		}
		
	}
	/**
	 * Applies one posted form. The posted action first becomes m_state, and then a matching button
	 * may move it on. If no button matches, the same page is shown again. A request without
	 * dynamic_group_action changes nothing, and the same page is shown again.
	 */
	public void processRequest(HttpServletRequest request) 
        throws GadgetInstanceException
    {

        String action = null;
        
        /* Sync up the state */
        action = request.getParameter("dynamic_group_action"); //$NON-NLS-1$
        if (action != null) {
            m_state = action;                      
        }
        
        if (action == null)
        	return;
        
        if (action.equalsIgnoreCase(STATE_CONFIGURE_DYNAMIC_GROUPS)) {
        	// Create button: clears the form fields and takes a copy of the category setting for
        	// the drop-down. The category currently filtering the list becomes the default
        	// category for the new group.
        	if (getParam(request, "Create") != null) { //$NON-NLS-1$
        		m_sCurrentObject = null;
        		m_sFilterString = null;
        		m_sContainer = null;
        		m_sGroupName = null;
        		m_sGroupDescription = null;
        		m_state = STATE_CREATE_DYNAMIC_GROUP;
        		m_categorySetting = ConfigManager.getSingleSettingObject("DynamicGroupCategories");
        		if (m_categorySetting != null)
        			m_categorySetting = m_categorySetting.copy();
        		m_sCreateCategory = m_sCurrentCategory;
        		return;
        	} else if ((getParam(request, "Delete") != null) ||  //$NON-NLS-1$
        			(getParam(request, "Edit") != null) || //$NON-NLS-1$
        			(getParam(request, "Assign") != null)) { //$NON-NLS-1$
        			// Delete, Edit and Assign all need the selected group loaded from the
        			// directory. If nothing is selected or loading fails, the list page is shown
        			// again with the error.
        			PortalConnection dc = AuthenticationManager.getConnection(session);
        			String current_obj = getParam(request, "SelectedDynamicGroup"); //$NON-NLS-1$
        			
        			// check to see if current_obj(ie. entry that was
        			// selected ) is empty or not. If it's empty
        			// display the "No Dynamic Group selected" error
        			//
        			if ((current_obj == null) || (current_obj.length() == 0)) {
        				setError(m_res.getString("No_dynamic_group_selected")); //$NON-NLS-1$
        				return;
        			}
        			
        			m_sCurrentObject = current_obj;
        			try {
        				m_currentDynamicGroupConfig = new DynamicGroupConfig(dc, m_sCurrentObject, ConfigManager.getPCOID());
        			} catch (PortalDirectoryException pe) {
        				if (Debug.isLoggable(1) == true) {
        					Debug.log(DT, Debug.LOG_HIGH, pe );
        				}
        				
        				setError(pe);
        				
        				return;
        			}
        			
        			// Assign has no branch of its own here. After the group is loaded, control
        			// falls through to the checks below and the list page stays current.
        			if (getParam(request, "Delete") != null) { //$NON-NLS-1$
        				m_state = STATE_DELETE_DYNAMIC_GROUP;
        				return;
        			} else if (getParam(request, "Edit") != null) { //$NON-NLS-1$
        				m_state = STATE_EDIT_DYNAMIC_GROUP;
        				return;
        			}
        	}	 
        	// The "go" button only changes the category used to filter the list. An empty
        	// selection keeps the previous category.
        	if (getParam(request, "go") != null) { //$NON-NLS-1$
        		String param = getParam(request, "CategoryList"); //$NON-NLS-1$
        		if ((param != null) && (param.length() > 0))
        			m_sCurrentCategory = param;
        		return;
        	} else if (getParam(request, "EditCategories") != null) { //$NON-NLS-1$
        		m_state = STATE_CATEGORIES;
        		m_categorySetting = ConfigManager.getSingleSettingObject("DynamicGroupCategories");
        		if (m_categorySetting != null)
        			m_categorySetting = m_categorySetting.copy();
        		return;
        	}
        } else if (action.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP)) {
			// The fields are captured before any button is checked, so Cancel, FilterWizard and
			// failed validation all keep what the user typed. A missing container becomes the
			// empty string, which later means no container check.
			m_sGroupName = request.getParameter(NAME_TAG);
			m_sGroupDescription = request.getParameter("Description"); //$NON-NLS-1$
			m_sFilterString = request.getParameter("FilterString"); //$NON-NLS-1$
			m_sContainer = request.getParameter("Container"); //$NON-NLS-1$
			if (m_sContainer == null)
				m_sContainer = "";	 //$NON-NLS-1$
			String param = request.getParameter("CategoryList"); //$NON-NLS-1$
			if ((param != null) && (param.length() > 0)) {
				m_sCreateCategory = param;
			}
			if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
				// Cancel.  Return to the Administer Dynamic Groups Ako
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			} else if (getParam(request, "Create") != null) { //$NON-NLS-1$
				// Create the object immediately.  
				if ((m_sGroupName == null) || (m_sGroupName.length() == 0)) {
					setError(m_res.getString("You_must_specify_a1")); //$NON-NLS-1$
					return;
				}
				if ((m_sFilterString == null) || (m_sFilterString.length() == 0)) {
					setError(m_res.getString("You_must_specify_a_filter_string")); //$NON-NLS-1$
					return;
				}
				
				PortalConnection dc = AuthenticationManager.getConnection(session);

				// And the container, if we have one
				if ((m_sContainer != null) && (m_sContainer.length() > 0)) {
					try {
						// Only the exception matters here. The returned type is discarded, and a
						// failure is reported as "not a container" with the directory error code
						// and the container text.
						dc.getObjectType(m_sContainer);
					} catch (PortalDirectoryException p) {
						setError(m_res.getString("Object_is_not_a_container"), p.getErrorCode(), m_sContainer); //$NON-NLS-1$
						return;
					}
				}
				
				// CHECK CONTENTS OF FILTER STRING; TELL USER IF IT'S INVALID
				if ((m_sFilterString != null) && (m_sFilterString.length() > 0)) {
					// The filter is parsed into a throwaway node only to check its syntax. The
					// error carries the failing position.
					GroupFilterNode filterNode = new GroupFilterNode(
							GroupFilterNode.COMPARE_ITEM, null);
					try {
						PortalGroupConfig.buildFilterNode(filterNode, m_sFilterString, 0);
					} catch (ParseFilterException p) {
						setError(p.m_sMessage, p.m_iPosition, null);
						return;
					}
				}
				
				// The new configuration holds exactly one query string, made from the container
				// and filter, plus the name, description and the current portal's ID.
				m_currentDynamicGroupConfig = new DynamicGroupConfig();
				
				m_currentDynamicGroupConfig.addQueryString(m_sContainer, m_sFilterString);
				m_currentDynamicGroupConfig.setName(m_sGroupName);
				m_currentDynamicGroupConfig.setDescription(m_sGroupDescription);
				m_currentDynamicGroupConfig.setPortalGUID(ConfigManager.getPCOID());
				
				// Figure out if we added this dynamic group to a category
				if ((m_sCreateCategory != null) && (m_sCreateCategory.length() > 0)){
					// Add the dynamic group object to this category
					ConfigSettings cs = m_currentDynamicGroupConfig.getConfigSettings();
					cs.setSetting("Categories", m_sCreateCategory); //$NON-NLS-1$
					m_currentDynamicGroupConfig.setConfigSettings(cs);
				}
				
				/* create the object */
	    		try	{
	    			// The DN is made unique from the group name under the scheme container. The
	    			// object is created, rights for the filter are granted, and the cache is
	    			// refreshed so the list page shows the group. Any directory failure stops the
	    			// sequence and leaves the create page current.
	    			m_sCurrentObject = dc.getUniqueDN(m_sGroupName, 
	    					ConfigManager.getSchemeContainer());
	    			m_currentDynamicGroupConfig.createObject(dc,
	    					m_sCurrentObject, ConfigManager.getPCOFDN());
	    			m_currentDynamicGroupConfig.grantFilterStringRights(dc);
	    			// Refresh cached dynamic group configuration information
	    			// so that this shows up in the list of dynamic groups if
	    			// we have to go back to the configure dynamic groups ako
	    			ConfigManager.refreshDynamicGroup(m_sCurrentObject);
	    			// Reset the create category flag
	    			m_sCreateCategory = null;
	    			m_state = STATE_CREATE_DYNAMIC_GROUP_SAVED;
	    		} catch (PortalDirectoryException pe)	{
	    			if (Debug.isLoggable(1) == true) {
	    				Debug.log(DT, Debug.LOG_HIGH, pe );
	    			}
					setError(pe);
					return;
	    		}
			} else if (getParam(request, "FilterWizard") != null) { //$NON-NLS-1$
				// Remembers which page opened the wizard so OK and Cancel can return there. Null
				// becomes "" because getData calls length() on the test filter.
				m_stateBeforeFilter = m_state;
				m_state = STATE_EDIT_DYNAMIC_GROUP_FILTER;
				m_sTestFilterString = (m_sFilterString == null) ? "" : m_sFilterString; //$NON-NLS-1$
				m_sTestContainer = m_sContainer;
				return;
			}
		} else if (action.equals(STATE_EDIT_DYNAMIC_GROUP_FILTER)) {
    		// Are we doing a test?
	    	if (getParam(request, "TestFilterString") != null)	{ //$NON-NLS-1$
	    		m_bDoTest = true;
	    		m_sTestFilterString = request.getParameter("FilterString"); //$NON-NLS-1$
	    		m_sTestContainer = request.getParameter("Container"); //$NON-NLS-1$
	    	} else if (getParam(request, "OK") != null) { //$NON-NLS-1$
	    		// Take over the edited filter string and container
		        m_sTestFilterString = request.getParameter("FilterString"); //$NON-NLS-1$
		        m_sTestContainer = request.getParameter("Container"); //$NON-NLS-1$
	    		
	    		// Copy the filter string into the filter and base DN
	    		if (m_stateBeforeFilter.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP)) {    			
	    			m_sFilterString = m_sTestFilterString;
	    			m_sContainer = m_sTestContainer;
	    		} else {	    			
		        	String qs = DynamicGroupConfig.buildQueryString(
		        			m_sTestContainer, m_sTestFilterString);
		        	Vector qsl = new Vector();
		        	qsl.add(qs);
		        	m_currentDynamicGroupConfigProperties.setQueryStringList(qsl);
	    		}
	    		    		
	    		// Release the filter tree
	    		m_sTestFilterString = null;
	    		m_FilterTreeBase = null;
	    		m_sTestContainer = null;
	    		m_state = m_stateBeforeFilter;
			} else if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
	    		// Release the filter tree
	    		m_sTestFilterString = null;
	    		m_FilterTreeBase = null;
	    		m_sTestContainer = null;
	    		m_state = m_stateBeforeFilter;
			}
		} else if (action.equalsIgnoreCase(STATE_DELETE_DYNAMIC_GROUP)) {
			// Cancel returns to the list without deleting.
			if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
				// Cancel.  Return to the Dynamic Groups Ako
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			} else if (getParam(request, "Delete") != null) { //$NON-NLS-1$
				
	    		PortalConnection dc = AuthenticationManager.getConnection(session);

				// The object is deleted, and then the cache entry is refreshed so the list no
				// longer shows it. On failure the confirmation page stays current with the error.
				try {
					// delete the object
					dc.deleteObject(m_sCurrentObject);
					// Refresh cached dynamic group configuration information.
					// This removes that dynamic group from the dynamic groups list
					ConfigManager.refreshDynamicGroup(m_sCurrentObject);
				} catch (PortalDirectoryException pe) {
    				if (Debug.isLoggable(1) == true) {
    					Debug.log(DT, Debug.LOG_HIGH, pe );
    				}
					setError(pe);
					return;
				}
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;			
			}
		} else if (action.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP)) {
			// Cancel returns to the list, and unsaved changes in m_currentDynamicGroupConfig are
			// not written.
			if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
				// Cancel.  Return to the Administer Dynamic Groups Ako
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			} else if (getParam(request, "Save") != null) { //$NON-NLS-1$
				//
				// Write out state for this Dynamic Group object.
				//
				PortalConnection dc = AuthenticationManager.getConnection(session);
				
				// Save writes the parameters, filter rights and config settings in that order,
				// then refreshes the cache. An exception at any step skips the remaining steps and
				// keeps the edit page.
				try {
					m_currentDynamicGroupConfig.writeParameters(dc);
					
					m_currentDynamicGroupConfig.grantFilterStringRights(dc);
					
					m_currentDynamicGroupConfig.writeConfigSettings(dc);
										
					ConfigManager.refreshDynamicGroup(m_sCurrentObject);
				} catch (PortalDirectoryException pe) {
    				if (Debug.isLoggable(1) == true) {
    					Debug.log(DT, Debug.LOG_HIGH, pe );
    				}
					setError(pe);
					return;
				}
				m_state = STATE_SAVED_DYNAMIC_GROUP;
				return;			
			} else if (getParam(request, "EditProperties") != null)  { //$NON-NLS-1$
				// Copy the dynamic group
				m_currentDynamicGroupConfigProperties = m_currentDynamicGroupConfig.copy();
				m_state = STATE_EDIT_DYNAMIC_GROUP_PROPERTIES;
				return;
			} else if (getParam(request, "ViewMembership") != null) { //$NON-NLS-1$
				m_state = STATE_EDIT_VIEW_MEMBERSHIP;
				return;
			} else if (getParam(request, "AddPCO") != null) { //$NON-NLS-1$
				// go to the add pco page
				m_state = STATE_ADD_PCO_TO_DYNAMIC_GROUP;
				return;
			} else if (getParam(request, "RemovePCO") != null) { //$NON-NLS-1$
				// The selection is kept for the confirmation page and for the Remove step that
				// follows it.
				m_sSelectedPCO = getParam(request, "SelectedPCO"); //$NON-NLS-1$
				if ((m_sSelectedPCO == null) || (m_sSelectedPCO.length() == 0)) {
					setError(m_res.getString("No_pco_selected")); //$NON-NLS-1$
					return;
				}
				m_state = STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP;
				return;
			} else if (getParam(request, "Categories") != null) { //$NON-NLS-1$
				m_state = STATE_EDIT_CATEGORIES;
				m_categorySetting = ConfigManager.getSingleSettingObject("DynamicGroupCategories");
				if (m_categorySetting != null)
					m_categorySetting = m_categorySetting.copy();
				// The group's category list is copied into a new Vector, so add and remove on the
				// assignment page touch only the working list until OK.
				Vector categories = m_currentDynamicGroupConfig.getCategoryList();
				m_vCurrentList = new Vector();
				if (categories != null)
					m_vCurrentList.addAll(categories);
				return;
			}
		} else if (action.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES)) {
    		// Did we hit cancel?
			if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
				m_state = STATE_EDIT_DYNAMIC_GROUP;
    			return;
    		}
    		
			String name = request.getParameter(NAME_TAG);
			String desc = request.getParameter("Description"); //$NON-NLS-1$
    		String filterString = request.getParameter("FilterString"); //$NON-NLS-1$
    		if (filterString == null)
    			filterString = "";
    		String container = request.getParameter("Container"); //$NON-NLS-1$
    		if (container == null)
    			container = "";
    		    		
    		// The posted values are applied to the copy before they are validated, so after an
    		// error the properties page shows back the values the user entered.
    		m_currentDynamicGroupConfigProperties.setName(name);
    		m_currentDynamicGroupConfigProperties.setDescription(desc);
        	String queryString = DynamicGroupConfig.buildQueryString(
        			container, filterString);
        	Vector qsl = new Vector();
        	qsl.add(queryString);
        	m_currentDynamicGroupConfigProperties.setQueryStringList(qsl);
    		
			// Verify that the container can be read
			if ((container != null) && (container.length() > 0)) {
		   		PortalConnection dc = AuthenticationManager.getConnection(session);
				try {
					dc.getObjectType(container);
				} catch (PortalDirectoryException p) {
					setError(m_res.getString("Object_is_not_a_container"), p.getErrorCode(), container); //$NON-NLS-1$
					return;
				}
			}

			// CHECK CONTENTS OF FILTER STRING; TELL USER IF IT'S INVALID
			if ((filterString != null) && (filterString.length() > 0)) {
				GroupFilterNode filterNode = new GroupFilterNode(
						GroupFilterNode.COMPARE_ITEM, null);
				try {
					PortalGroupConfig.buildFilterNode(filterNode, filterString, 0);
				} catch (ParseFilterException p) {
					setError(p.m_sMessage, p.m_iPosition, null);
					return;
				}
			}
			
			// Basic vs. Advanced panel?
			if (getParam(request, "advanced") != null) { //$NON-NLS-1$
				m_bShowingAdvanced = true;
				return;
			} else if (getParam(request, "basic") != null) { //$NON-NLS-1$
				m_bShowingAdvanced = false;
				return;
			}
			
			// Continue with updated dynamic group properties?
			if (getParam(request, "Continue") != null) { //$NON-NLS-1$
				// Take over the edited properties and return to the Edit Dynamic Group
				// panel
				m_currentDynamicGroupConfig = m_currentDynamicGroupConfigProperties;
				m_currentDynamicGroupConfigProperties = null;
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			}
			// Opens the filter wizard seeded with the posted filter and container. On OK the
			// result replaces the copy's query string list.
			if (getParam(request, "FilterWizard") != null) { //$NON-NLS-1$
				// Put up the filter wizard
				m_sFilterString = filterString;
				
				m_stateBeforeFilter = m_state;
				m_state = STATE_EDIT_DYNAMIC_GROUP_FILTER;
				m_sTestFilterString = m_sFilterString;
				m_sTestContainer = container;
				return;
			}
			
		} else if (action.equalsIgnoreCase(STATE_ADD_PCO_TO_DYNAMIC_GROUP)) {
			// Cancel returns to the edit page and discards the selection.
			if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
				// Cancel.  Go back to the edit dynamic group page.
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			} else if (getParam(request, "Add") != null) { //$NON-NLS-1$
				// An empty selection keeps the add page with an error. Otherwise the portal is
				// added to the in-memory configuration only.
				String pco = getParam(request, "SelectedPCO"); //$NON-NLS-1$
				if ((pco == null) || (pco.length() == 0)) {
					setError(m_res.getString("No_pco_selected")); //$NON-NLS-1$
					return;
				}
				addPCOToDynamicGroup(m_currentDynamicGroupConfig, pco);
				// Back to the edit dynamic group page
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			}
		} else if (action.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP)) {
			if (getParam(request, "Cancel") != null) { //$NON-NLS-1$
				// Cancel.  Go back to the edit dynamic group page.
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			} else if (getParam(request, "Remove") != null) { //$NON-NLS-1$
				// Removes the portal chosen on the edit page, which was checked for emptiness
				// there.
				removePCOFromDynamicGroup(m_currentDynamicGroupConfig, m_sSelectedPCO);
				// Back to the edit dynamic group page
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			}
		} else if (action.equalsIgnoreCase(STATE_SAVED_DYNAMIC_GROUP)) {
			// Both confirmation pages lead back to the list. The create confirmation can also go
			// straight to editing the new group.
			if  (getParam(request, "OK") != null) { //$NON-NLS-1$
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			}
		} else if (action.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP_SAVED)) {
			if (getParam(request, "OK") != null) { //$NON-NLS-1$
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			} else if (getParam(request, "Edit") != null) { //$NON-NLS-1$
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			}
		} else if (action.equalsIgnoreCase(STATE_EDIT_VIEW_MEMBERSHIP)) {
			// Close returns to the edit page without changes.
			if (getParam(request, "Close") != null) { //$NON-NLS-1$
				// Just go back to the edit dynamic groups page
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			}	    				
		} else if (action.equals(STATE_EDIT_CATEGORIES)) {
			if (getParam(request, "OK") != null) { //$NON-NLS-1$
				// Store the category list in this Dynamic Group object's settings.
				//
				ConfigSettings cfg = m_currentDynamicGroupConfig.getConfigSettings();
				
				if ((m_vCurrentList != null) && (m_vCurrentList.size() > 0)) {
					String[] categories = new String[m_vCurrentList.size()];
					m_vCurrentList.toArray(categories);
					cfg.setSetting("Categories", categories); //$NON-NLS-1$
				} else {
					cfg.removeSetting("Categories"); //$NON-NLS-1$
				}
				
				m_currentDynamicGroupConfig.setConfigSettings(cfg);
				m_state = STATE_EDIT_DYNAMIC_GROUP;				
				return;
			} else if (getParam(request, "add") != null) { //$NON-NLS-1$
				
				// The add button was used to put a new category on the current list of categories
				String[] sList = request.getParameterValues("AvailableCategoryList"); //$NON-NLS-1$
				if (sList != null) {
					for (int i = 0; i < sList.length; i++) {
						if (PortalConnection.containsString(m_vCurrentList, sList[i]) == null)
							m_vCurrentList.add(sList[i]);
					}
				}
				
				return;
			} else if (getParam(request, "remove") != null) { //$NON-NLS-1$
				
				// The remove button was used to delete selected items from the categories list
				String[] sList = request.getParameterValues("CurrentCategoryList"); //$NON-NLS-1$
				// Each selected entry is removed only if containsString finds it in the working
				// list.
				if (sList != null) {
					for (int i = 0; i < sList.length; i++) {
						if (PortalConnection.containsString(m_vCurrentList, sList[i]) != null)
							m_vCurrentList.remove(sList[i]);
					}
				}				
				return;
			} else if (getParam(request, "cancel") != null) { //$NON-NLS-1$
				// Cancel.  Return to the Edit Dynamic Group page
				m_vCurrentList = new Vector();
				m_state = STATE_EDIT_DYNAMIC_GROUP;
				return;
			}
		} else if (action.equals(STATE_CATEGORIES)) {
			// The create and rename pages edit m_categorySetting and return here, and delete
			// changes it in place. Nothing reaches the directory until save.
			if (getParam(request, "create") != null) { //$NON-NLS-1$
				m_state = STATE_CATEGORIES_CREATE;
				return;
			} else if (getParam(request, "rename") != null) { //$NON-NLS-1$
				// Rename needs a selection. Without one, this page stays current and no error is
				// shown.
				String param = request.getParameter("CategoryList"); //$NON-NLS-1$
				if ((param != null) && (param.length() > 0)) {
					m_sEditCategory = param;
					m_state = STATE_CATEGORIES_RENAME;
				}
				return;
			} else if (getParam(request, "delete") != null) { //$NON-NLS-1$
				// Every selected category is removed from the working setting, and empty entries
				// are skipped.
				String[] deleteList = request.getParameterValues("CategoryList"); //$NON-NLS-1$
				if ((deleteList != null) && (deleteList.length > 0)) {
					for (int i = 0; i < deleteList.length; i++) {
						if ((deleteList[i] != null) && (deleteList[i].length() != 0)) {
							m_categorySetting.removeSettingValue(deleteList[i]);
						}
					}
				}
				return;
			} else if (getParam(request, "save") != null) { //$NON-NLS-1$

				// Writes the edited category setting into the current portal object's config
				// settings and refreshes the cached settings. Clearing m_htCategories makes the
				// list page rebuild its category drop-down from the new values.
				PCO thePCO = new PCO(ConfigManager.getPCOFDN());
                try {	    	    	
	    			PortalConnection dc = AuthenticationManager.getConnection(session);
                	ConfigSettings theConfig = thePCO.getConfigSettings(dc);
                	theConfig.setSingleSettingObject(m_categorySetting);
                	thePCO.writeConfigSettings(dc);
                	
                	// Refresh the settings object cache
	    		    ConfigManager.refreshPortalSettings();
				    m_htCategories = null;
				    m_categorySetting = null;
                	m_state = STATE_CATEGORIES_SUCCESS;
                } catch (PortalDirectoryException pe)	{
	    		   setError(pe);
                }
	    	    return;
			} else if (getParam(request, "cancel") != null) { //$NON-NLS-1$
				m_categorySetting = null;
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			}
		} else if (action.equals(STATE_CATEGORIES_SUCCESS)) {
			if (getParam(request, "ok") != null) { //$NON-NLS-1$
				m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
				return;
			}
		} else if (action.equals(STATE_CATEGORIES_CREATE)) {
			if (getParam(request, "cancel") != null) { //$NON-NLS-1$
				m_state = STATE_CATEGORIES;
			} else {
				// A new name needs at least two characters: "a" is rejected and "ab" is accepted.
				// A name already present is refused. On either error m_state stays on the create
				// page. If no setting exists yet, one named DynamicGroupCategories is created to
				// hold the value.
				String newCat = getParam(request, "category"); //$NON-NLS-1$
				if (newCat != null) {
					if (newCat.length() > 1) {
						if (m_categorySetting == null) {
							m_categorySetting = new Setting();
							m_categorySetting.setName("DynamicGroupCategories");
						}
						if (m_categorySetting.getSettingValue(newCat) != null){
							setError(m_res.getString("Duplicate_Category_Error"));
						} else {
							Vector settingValues = m_categorySetting.getValues();
							if (settingValues == null)
								settingValues = new Vector();
							settingValues.add(new SettingValue(newCat));
							m_categorySetting.setValues(settingValues);
							m_state = STATE_CATEGORIES;
						}
					} else {
						setError(m_res.getString("Category_Too_Short_Error"));							
					} 
				}
		    }
		} else if (action.equals(STATE_CATEGORIES_RENAME)) {
			if (getParam(request, "cancel") != null) { //$NON-NLS-1$
				m_state = STATE_CATEGORIES;
				m_sEditCategory = null;
			} else {
				// The old value is removed and the new one appended, so the renamed category moves
				// to the end. For example, with A, B and C, renaming A to D gives B, C, D. The
				// same length and duplicate rules as create apply.
				String newCat = getParam(request, "category"); //$NON-NLS-1$
				if (newCat != null) {
					if (newCat.length() > 1) {
						if (m_categorySetting.getSettingValue(newCat) != null){
							setError(m_res.getString("Duplicate_Category_Error"));
						} else {
							Vector settingValues = m_categorySetting.getValues();
							if (settingValues != null) {
								SettingValue oldValue = m_categorySetting.getSettingValue(m_sEditCategory);
								if (oldValue != null)
									settingValues.remove(oldValue);
								settingValues.add(new SettingValue(newCat));
							}
							m_state = STATE_CATEGORIES;
							m_sEditCategory = null;
						}
					} else {
						setError(m_res.getString("Category_Too_Short_Error"));							
					} 
				}
		    }
		}
    }

    /**
     * The getContainedGadgetInstanceStylesheets returns a list of child 
     * stylesheets associated with this gadget.
     * 
     *  @return HashSet containing stylesheet names
     */

    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request) {
        // Both the page stylesheet and its language stylesheet are returned, so the XML written by
        // getData can be transformed and localized.
        HashSet stylesheets = new HashSet();
        stylesheets.add("dynamicgroupadmin.xsl"); //$NON-NLS-1$
        stylesheets.add("dynamicgroupadmin_lang.xsl"); //$NON-NLS-1$
        return stylesheets;
    }
    
	/**
	 * A group with no portal list gets a new one. The portal is added only if containsString finds
	 * no match, and the list is stored back only when it changed.
	 */
	public void addPCOToDynamicGroup(DynamicGroupConfig dgc, String portalDN) {
		// First, check to see if the PCO is already in there
		// If not, add it
		Vector portalDNs = dgc.getPortalDNs();
		if (portalDNs == null) {
			portalDNs = new Vector();
		}
		
		if (PortalConnection.containsString(portalDNs, portalDN) == null) {
			portalDNs.add(portalDN);
			dgc.setPortalDNs(portalDNs);
		}
	}

	/**
	 * Removes the entry that containsString returned rather than the argument itself, so the
	 * element actually stored in the list is the one removed. A missing list or a portal that is
	 * not present leaves the group unchanged.
	 */
	public void removePCOFromDynamicGroup(DynamicGroupConfig dgc, String portalDN) {
		// If in there, delete it.
		Vector portalDNs = dgc.getPortalDNs();

		if (portalDNs == null)
			return;
		
		String pcoMatch = PortalConnection.containsString(portalDNs, portalDN);
		if (pcoMatch != null) {
			portalDNs.remove(pcoMatch);
			dgc.setPortalDNs(portalDNs);
		}
	}

	// SubAdminGadget methods
    public String getEntryString(String entry_point) {
    	// Returns the localized label for this gadget's only entry point, and null for any other
    	// name.
    	if (entry_point.equalsIgnoreCase(DYNAMIC_GROUPS_ENTRY_POINT)) {
	    	return m_res.getString("Dynamic_Groups_Entry_Point"); //$NON-NLS-1$
    	}
    	
    	return null;
    }
    /**
     * Called by a containing admin gadget. It returns to the list page, drops cached category data
     * so it is read again, and marks the instance as embedded so getData writes no breadcrumbs.
     */
    public void entryPointCalled(String entry_point) {
    	if (entry_point.equalsIgnoreCase(DYNAMIC_GROUPS_ENTRY_POINT)) {
    		m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
    	}
    	m_htCategories = null;
    	m_categorySetting = null;
    	m_bActingAsSubAdminGadget = true;
    }
    public Vector getBreadcrumbs() {
    	// Builds the trail for the current page. The first crumb, the list page, is created once
    	// and reused. For the add-portal page, for example, the trail is list, edit group, add
    	// portal, and each crumb links back by posting its state as dynamic_group_action.
    	Vector vec = new Vector();
    	StringBuffer sb = null;
    	
    	// Min breadcrumb trail is "Administer Dynamic Groups"
    	if (m_bcDynamicGroups == null)
    		m_bcDynamicGroups = new Breadcrumb(m_res.getString("Dynamic_groups"), //$NON-NLS-1$
    				"dynamic_group_action=" + STATE_CONFIGURE_DYNAMIC_GROUPS, getGadgetInstanceID()); //$NON-NLS-1$
    	
    	vec.add(m_bcDynamicGroups);

    	if (m_state.equalsIgnoreCase(STATE_CONFIGURE_DYNAMIC_GROUPS)) {
    		return vec;
    	} else if ((m_state.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP)) ||
    			  (m_state.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP_SAVED))) {
    		vec.add(new Breadcrumb(m_res.getString("Create_dynamic_group"),  //$NON-NLS-1$
    				"dynamic_group_action=" + STATE_CREATE_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
    		if (m_state.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP_SAVED)) {
    			vec.add(new Breadcrumb(m_res.getString("Dynamic_group_saved"), //$NON-NLS-1$  
    					"dynamic_group_action=" + STATE_CREATE_DYNAMIC_GROUP_SAVED, getGadgetInstanceID())); //$NON-NLS-1$
    		}
    	} else if (m_state.equalsIgnoreCase(STATE_DELETE_DYNAMIC_GROUP)) {
    		vec.add(new Breadcrumb(m_res.getString("Delete_dynamic_group"),  //$NON-NLS-1$
    				"dynamic_group_action=" + STATE_DELETE_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
    	} else if ((m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP)) ||
    			(m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES)) ||
    			(m_state.equalsIgnoreCase(STATE_ADD_PCO_TO_DYNAMIC_GROUP)) ||
    			(m_state.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP)) ||
    			(m_state.equalsIgnoreCase(STATE_SAVED_DYNAMIC_GROUP)) ||
    			(m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES))) {
    		vec.add(new Breadcrumb(m_res.getString("Edit_dynamic_group"),  //$NON-NLS-1$
    				"dynamic_group_action=" + STATE_EDIT_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
    		if (m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES)) {
    			vec.add(new Breadcrumb(m_res.getString("Dynamic_group_properties"),  //$NON-NLS-1$
        				"dynamic_group_action=" + STATE_EDIT_DYNAMIC_GROUP_PROPERTIES, getGadgetInstanceID())); //$NON-NLS-1$
    		} else if (m_state.equalsIgnoreCase(STATE_ADD_PCO_TO_DYNAMIC_GROUP)) {
    			vec.add(new Breadcrumb(m_res.getString("Add_pco_to_dynamic_group"),  //$NON-NLS-1$
        				"dynamic_group_action=" + STATE_ADD_PCO_TO_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
    		} else if (m_state.equalsIgnoreCase(STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP)) {
    			vec.add(new Breadcrumb(m_res.getString("Remove_pco_from_dynamic_group"),  //$NON-NLS-1$
        				"dynamic_group_action=" + STATE_REMOVE_PCO_FROM_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
    		} else if (m_state.equalsIgnoreCase(STATE_SAVED_DYNAMIC_GROUP)) {
    			vec.add(new Breadcrumb(m_res.getString("Dynamic_group_saved"),  //$NON-NLS-1$
        				"dynamic_group_action=" + STATE_SAVED_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
    		} else if (m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES)) {
    			sb = new StringBuffer("dynamic_group_action="); //$NON-NLS-1$
    			sb.append(STATE_EDIT_CATEGORIES);
    			vec.add(new Breadcrumb(m_res.getString("Edit_Categories_Title"), sb.toString(), getGadgetInstanceID()));
    		} 
    	} else if (m_state.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_FILTER)) {
    		// The filter wizard's trail depends on which page opened it: edit group then test from
    		// properties, or create group then test from the create page. Any other previous state
    		// leaves only the list crumb.
    		if (m_stateBeforeFilter.equalsIgnoreCase(STATE_EDIT_DYNAMIC_GROUP_PROPERTIES)) {
	    		vec.add(new Breadcrumb(m_res.getString("Edit_dynamic_group"),  //$NON-NLS-1$
	    				"dynamic_group_action=" + STATE_EDIT_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
	    		vec.add(new Breadcrumb(m_res.getString("Test_Filter_String"),  //$NON-NLS-1$
	    				"dynamic_group_action=" + STATE_EDIT_DYNAMIC_GROUP_FILTER, getGadgetInstanceID())); //$NON-NLS-1$
    		} else if (m_stateBeforeFilter.equalsIgnoreCase(STATE_CREATE_DYNAMIC_GROUP)) {
    			vec.add(new Breadcrumb(m_res.getString("Create_dynamic_group"),  //$NON-NLS-1$
	    				"dynamic_group_action=" + STATE_CREATE_DYNAMIC_GROUP, getGadgetInstanceID())); //$NON-NLS-1$
	    		vec.add(new Breadcrumb(m_res.getString("Test_Filter_String"),  //$NON-NLS-1$
	    				"dynamic_group_action=" + STATE_EDIT_DYNAMIC_GROUP_FILTER, getGadgetInstanceID())); //$NON-NLS-1$
    		}
    	} else if (m_state.equalsIgnoreCase(STATE_EDIT_VIEW_MEMBERSHIP)) {
    		vec.add(new Breadcrumb(m_res.getString("View_dg_membership"),  //$NON-NLS-1$
    				"dynamic_group_action=" + STATE_EDIT_VIEW_MEMBERSHIP, getGadgetInstanceID())); //$NON-NLS-1$
    	} else if (m_state.startsWith(STATE_CATEGORIES)) {
			sb = new StringBuffer("dynamic_group_action="); //$NON-NLS-1$
			sb.append(STATE_CATEGORIES);
    		vec.add(new Breadcrumb(m_res.getString("Edit_Portal_Categories_Title"), sb.toString(), getGadgetInstanceID())); 
            if (m_state.equals(STATE_CATEGORIES_CREATE)) {
            	sb = new StringBuffer("dynamic_group_action="); //$NON-NLS-1$
            	sb.append(STATE_CATEGORIES_CREATE);
            	vec.add(new Breadcrumb(m_res.getString("Edit_Portal_Categories_Create_Title"), sb.toString(), getGadgetInstanceID())); 
            } else if (m_state.equals(STATE_CATEGORIES_RENAME)) {
            	sb = new StringBuffer("dynamic_group_action="); //$NON-NLS-1$
            	sb.append(STATE_CATEGORIES_RENAME);
            	vec.add(new Breadcrumb(m_res.getString("Edit_Portal_Categories_Rename_Title"), sb.toString(), getGadgetInstanceID())); 
            }
    	}
    	
    	return vec;
    }
    /**
     * Returns the instance to its just-constructed state when the admin session ends. The working
     * configurations, filter-test data, category caches and pending errors are all dropped, and
     * the sub-admin flag is cleared.
     */
    public void exitAdmin() {
    	
		m_state = STATE_CONFIGURE_DYNAMIC_GROUPS;
		m_sSystemErrorMsg = null;
		m_sUserErrorMsg = null;
		
		m_sCurrentObject = null;
		m_bActingAsSubAdminGadget = false;
		
		m_sFilterString = null;
		m_currentDynamicGroupConfig = null;
		m_currentDynamicGroupConfigProperties = null;
		m_sSelectedPCO = null;
		m_bShowingAdvanced = false;
		
		m_stateBeforeFilter = null;
		m_FilterTreeBase = null;
		m_sTestFilterString = null;
		m_sTestContainer = null;
		m_bcDynamicGroups = null;
		
		m_sCurrentCategory = null;
		m_sEditCategory = null;
		m_htCategories = null;
		m_categorySetting = null;
		m_vCurrentList = null;
		m_sCreateCategory = null;
    }
    
    /**************
     * private methods
     ***************/
    
    private boolean checkDirectoryVersion(PortalConnection dc) {
    	
    	// Searches the subschema entry at cn=schema with base scope for an objectClasses value of
    	// dynamicGroup. A non-empty result means the schema defines it. A directory error or an
    	// empty result gives false.
    	boolean ret = false;
    	
    	try {
	    	Vector schemaInfo = dc.searchDirectory("cn=schema", //$NON-NLS-1$
	    			"(&(objectClass=subschema)(objectClasses=dynamicGroup))", PortalConnection.SEARCH_SCOPE_BASE); //$NON-NLS-1$
	    	if ( (schemaInfo != null) && (schemaInfo.size() > 0)) {								
	    		// The schema knows the dynamicGroup object class
	    		ret = true;
	    	}    	   
    	} catch (PortalDirectoryException pe) {
    		
    	}
    	
    	return ret;
    }
    
    /**
     * Writes one query string as a QueryString element with its index. Container and filter are
     * split out by DynamicGroupConfig, and each is left out when it comes back null.
     */
    private void writeQueryString(String query, int number, BufferedWriter output)
    	throws IOException {
    	
    	String filter = DynamicGroupConfig.parseQueryStringFilter(query);
    	String container = DynamicGroupConfig.parseQueryStringContainer(query);
    	
		XmlUtil.writeStartTag( "QueryString", output ); //$NON-NLS-1$
		XmlUtil.writeCDataTag( "QueryNumber", //$NON-NLS-1$
				Integer.toString(number), output );
		if (container != null)
			XmlUtil.writeCDataTag( "Container", container, //$NON-NLS-1$
					output );
		if (filter != null)
			XmlUtil.writeCDataTag( "FilterString", filter, //$NON-NLS-1$
					output );
		XmlUtil.writeEndTag( "QueryString", output ); //$NON-NLS-1$
    }
    /**
     * Maps category value to display name for the list filter. The "*" and "-" entries are put
     * first, and configured categories follow, so a configured category with either of those
     * values would replace its display name.
     */
    private void buildCategoryList() {
		m_htCategories = new Hashtable();
		m_htCategories.put(CATEGORY_SHOW_ALL, m_res.getString("Category_Show_All"));
		m_htCategories.put(CATEGORY_UNCLASSIFIED, m_res.getString("Category_Unclassified"));
		Setting stng = ConfigManager.getSingleSettingObject("DynamicGroupCategories");
		if (stng != null) {
			SettingValue sv = null;
			String catName = null;
			String dispName = null;
			Vector categories = stng.getValues();
			if ((categories != null) && (categories.size() != 0)) {						
				sv = null;
				for (Enumeration e = categories.elements(); e.hasMoreElements() ;) {
					sv = (SettingValue)e.nextElement();
					catName = sv.getValue();
					dispName = sv.getDisplayValue(session);
					m_htCategories.put(catName, dispName);
				}
			}
		}		
    }
    
    /**
     * Central error setter. The message and code are always replaced. The user data replaces the
     * previous value only when it is non-null, so an earlier user message can still show beside a
     * new system message.
     */
    private void setError(String msg, int err, String userData) {
    	this.m_sSystemErrorMsg = msg;
    	this.m_iErrorCode = err;
    	if (userData != null)
    		this.m_sUserErrorMsg = userData;
    }
    private void setError(String msg) {
    	setError(msg, 0, null);
    }
    
    private void setError(PortalDirectoryException pe, String userData) {
    	setError(pe.getLocalizedMessage(), pe.getErrorCode(), userData);
    }
    private void setError(PortalDirectoryException pe) {
    	setError(pe, null);
    }
    /**
     * Writes the pending message, user data and code through AdminAPI, then clears all three so
     * each error is shown once.
     */
    private void writeError(BufferedWriter writer) throws IOException {
        AdminAPI.writeErrorData(writer,
        		m_sSystemErrorMsg,
        		m_sUserErrorMsg,
                m_iErrorCode);
        
        // Once the error's been written out, we shouldn't need 
        // it anymore - so clear it out.
        m_sSystemErrorMsg = null;
        m_sUserErrorMsg = null;
        m_iErrorCode = 0;
    }
    /**
     * The current page. It is set by the constructor, processRequest, entryPointCalled and
     * exitAdmin, and read by getData and getBreadcrumbs.
     */
    private String m_state = null;
    
    /**
     * A non-null system message means an error is pending. getData writes it and suppresses the
     * filter test search while it is set.
     */
    private String m_sSystemErrorMsg = null; 
    private String m_sUserErrorMsg = null;
	private int m_iErrorCode = 0;
	/**
	 * DN of the selected or newly created group, used for deletion, membership reads and cache
	 * refreshes.
	 */
	private String m_sCurrentObject = null;
	private boolean m_bActingAsSubAdminGadget = false;
	private String m_sFilterString = null;
	/**
	 * The selected group's configuration. Edits, portal changes and category changes accumulate
	 * here until Save on the edit page.
	 */
	private DynamicGroupConfig m_currentDynamicGroupConfig = null;
	/**
	 * Copy of the configuration edited on the properties page. It is adopted on Continue and set
	 * back to null afterwards.
	 */
	private DynamicGroupConfig m_currentDynamicGroupConfigProperties = null;
	private String m_sSelectedPCO = null;
	private boolean m_bShowingAdvanced = false;
	/**
	 * The page that opened the filter wizard, used by OK, Cancel and the wizard's breadcrumbs.
	 */
	private String m_stateBeforeFilter = null;
	private String m_sContainer = null;
	
	// Filter support
	private GroupFilterNode	m_FilterTreeBase = null;
	/**
	 * Working filter, container and test flag of the filter wizard. They are kept apart from the
	 * create form's fields until OK copies them back.
	 */
	private String m_sTestFilterString = null;
	private String m_sTestContainer = null;
	private boolean	m_bDoTest = false;	/* Set when we should re-run the search */
	private String m_sGroupName = null;
	private String m_sGroupDescription = null;
	private Breadcrumb m_bcDynamicGroups = null;
	/**
	 * Set by init from the schema check. When false, getData only writes an error.
	 */
	private boolean m_bDynGroupSupport = false;
	
	private int m_iEditIndex;
	
	/**
	 * Category selected in the list page's filter: "*", "-" or a configured category value.
	 */
	private String m_sCurrentCategory = null;
	private String m_sEditCategory = null;	
	/**
	 * Category drop-down for the list page. It is built lazily and set to null whenever categories
	 * may have changed.
	 */
	private Hashtable m_htCategories = null;
	/**
	 * Working list of the categories assigned to the selected group on the assignment page.
	 */
	private Vector m_vCurrentList = null;
	/**
	 * Category preselected for, and assigned to, a group being created. It is cleared after a
	 * successful create.
	 */
	private String m_sCreateCategory = null;
	/**
	 * Working copy of the DynamicGroupCategories setting. It is used by the create page, the
	 * category editor and the assignment page, and written only by the category editor's save.
	 */
	private Setting m_categorySetting = null;	
}
