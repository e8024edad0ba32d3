package com.novell.nps.gadgets.cmAdmin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.CommunityConfig;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.PageSetConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.admin.Breadcrumb;
import com.novell.nps.gadgets.admin.PageAdmin;
import com.novell.nps.gadgets.admin.PageEditComplete;
import com.novell.nps.gadgets.admin.SubAdminGadget;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
The CmAdminGadget allows administrators to view, create, delete, and edit communities
within the portal realm.
<p>
There are multiple screens that the gadget goes through depending on the operations the
administrator wishes to perform. The initial page shows a list of available
existing communities from which the administrator can choose. In addition, the administrator may
elect to create a new community.
<p>
Once the administrator selects a community, the administrator is presented with a page to choose
the operations they want to perform for the selected community. The administrator may choose to
view or edit the owner, members, invitations, requests, or assignment list for the community.
<p>
When the user elects to view or edit the assignment, membership, invitations, or owner lists, the
corresponding update views are presented to the administrator. In addition, when viewing the
invitations and requests list, an operation may be performed on each entry in the list.
<p>
From the list of communities, the administrator may choose to delete a community.
When proceeding with this operation, the administrator is given one last chance to cancel this
option.
*/

public class CmAdminGadget extends BaseGadgetInstance implements SubAdminGadget, PageEditComplete
{
    public static final String DT = "CmAdminGadget";
    
    private ResourceBundle m_res = null;
    
    private static final String GADGET_TAG = "com.novell.nps.gadgets.cmAdmin.CmAdminGadget";

    public static final String COMMUNITIES_ENTRY_POINT = "Communities";

    /** Represents a special category to signify to show all available communities */
    private static final String CATEGORY_SHOW_ALL = "*";

    /** Represents a special category to signify to show all un-classified communities */
    private static final String CATEGORY_UNCLASSIFIED = "-";
    
    private static final String SUCCESS_TAG = "Success";
    private static final String CHANGED_TAG = "Changed";
    private static final String COMMUNITY_TAG = "Community";
    private static final String CATEGORY_TAG = "Category";
    private static final String AVAILABLE_CATEGORY_TAG = "AvailableCategory";
    private static final String NAME_TAG = "Name";
    private static final String DISPLAY_NAME_TAG = "DisplayName";
    private static final String DESC_TAG = "Description";
    private static final String TYPE_TAG = "Type";
    private static final String MODIFIED_TAG = "Modified";
    private static final String GUID_TAG = "GUID";
    private static final String USER_DN_TAG = "UserDN";
    private static final String NAME_FILTER_TAG = "NameFilter";
    private static final String UNSAVED_DATA_TAG = "UnsavedData";
    private static final String SUCCESS_STATE_TAG = "SuccessState";
    private static final String CM_SERVICE_NEWS_TAG = "CmServiceNews";
    private static final String CM_SERVICE_LINKS_TAG = "CmServiceLinks";
    private static final String CM_SERVICE_DISCUSSION_TAG = "CmServiceDiscussion";
    private static final String CM_SERVICE_CHAT_TAG = "CmServiceChat";
    private static final String CM_SERVICE_FILE_TAG = "CmServiceFile";
    private static final String CM_SERVICE_CALENDAR_TAG = "CmServiceCalendar";

    /** Show the list of Communities */
    private static final String STATE_LIST = "List";
    
    /** Create a Community */
    private static final String STATE_CREATE = "Create";
    
    /** Successfully created a community */
    private static final String STATE_CREATE_SUCCESS = "CreateSuccess";
    
    /** Editing a community */
    private static final String STATE_EDIT = "Edit";
    
    /** Edit the assignment list for a community */
    private static final String STATE_EDIT_ASSIGNMENTS = "EditAssignments";
    
    /** Add users to the assignment list for a community */
    private static final String STATE_EDIT_ASSIGNMENTS_ADD = "EditAssignmentsAdd";
    
    /** Remove users from the assignment list for a community */
    private static final String STATE_EDIT_ASSIGNMENTS_REMOVE = "EditAssignmentsRemove";
    
    /** Edit the membership list for a community */
    private static final String STATE_EDIT_MEMBERSHIP = "EditMembership";
    
    /** Add users to the membership list for a community */
    private static final String STATE_EDIT_MEMBERSHIP_ADD = "EditMembershipAdd";
    
    /** Remove users from the membership list for a community */
    private static final String STATE_EDIT_MEMBERSHIP_REMOVE = "EditMembershipRemove";
    
    /** Edit the invitations list for a community */
    private static final String STATE_EDIT_INVITATIONS = "EditInvitations";
    
    /** Add users to the invitations list for a community */
    private static final String STATE_EDIT_INVITATIONS_ADD = "EditInvitationsAdd";
    
    /** Remove users from the invitations list for a community */
    private static final String STATE_EDIT_INVITATIONS_REMOVE = "EditInvitationsRemove";
    
    /** Edit the requests list for a community */
    private static final String STATE_EDIT_REQUESTS = "EditRequests";
    
    /** Edit properties for a community */
    private static final String STATE_EDIT_PROPERTIES = "EditProperties";
    
    /** Edit the owners for a community */
    private static final String STATE_EDIT_OWNERS = "EditOwners";
    
    /** Add users to the owner list for a community */
    private static final String STATE_EDIT_OWNERS_ADD = "EditOwnersAdd";
    
    /** Edit the blocked users for a community */
    private static final String STATE_EDIT_BLOCKED_USERS = "EditBlockedUsers";
    
    /** Add users to the blocked users list for a community */
    private static final String STATE_EDIT_BLOCKED_USERS_ADD = "EditBlockedUsersAdd";
    
    /** Edit the categories that a community belongs to */
    private static final String STATE_EDIT_CATEGORIES = "EditCategories";
    
    /** Successfully edited a community. */
    private static final String STATE_EDIT_SAVED = "EditSaved";
    
    /** Delete a community */
    private static final String STATE_DELETE = "Delete";
    
    /** Successfully deleted a community. */
    private static final String STATE_DELETE_SUCCESS = "DeleteSuccess";
    
    /** Edit portal categories View */
    private static final String STATE_CATEGORIES = "Categories";
    
    /** Create category View */
    private static final String STATE_CATEGORIES_CREATE = "CategoriesCreate";
    
    /** Rename category View */
    private static final String STATE_CATEGORIES_RENAME = "CategoriesRename";
    
    /** Successfully edited the category */
    private static final String STATE_CATEGORIES_SUCCESS = "CategoriesSuccess";
    

    /** Current administration state */
    private String m_sState = null;
    
    /** In case of an update gadget, need to retain the success state */
    private String m_sSuccessState = null;

    /** Current system error message */
    private String m_sSystemErrorMsg = null;
    
    /** Current user error message */
    private String m_sUserErrorMsg = null;
    
    /** Current error code (if needed) */
    private int m_iErrorCode = 0;

    /** List of available communities */
    private Hashtable m_htCommunities = null;
    
    /** The current CommunityConfiguration object (if in Edit mode) */
    private CommunityConfig m_cmCurrentConfig = null;
    
    /** The current CmConfigManager (if in Edit mode) */
    private CmConfigManager m_cmCurrentConfigMgr = null;
    
    /** The current list of stuff (if in Edit mode) */
    private Vector m_vCurrentList = null;
    
    /** The list of Stuff for removal (if in ...Remove mode) */
    private Vector m_vDeleteList = null;
    
    /** True if a change has been made */
    private boolean m_bChanged = false;
    
    /** True if anything on the edit screen has changed and needs to be saved */
    private boolean m_bUnsavedData = false;
    
    /** True if the previous action was successful and the state may need to be retained */
    private boolean m_bSuccess = false;

    /** List of potentially available users */
    private Vector m_vSearchList = null;
    
    /** Name filter */
    private String m_sNameFilter = null;
    
    /** Are we running as a sub admin gadget? */
    private boolean m_bActingAsSubAdminGadget = false;
    
    /** PageAdmin gadget instance (if running) */
    private PageAdmin m_PageAdmin = null;
    
    /** The currently selected community */
    private String m_sCurrentGUID = null;
    
    /** The currently selected category in the list view */
    private String m_sCurrentCategory = null;

    /** The category to rename (if in STATE_CATEGORIES_RENAME) */
    private String m_sEditCategory = null;
    
    /** Hashtable keyed by category name that will contain the category names found in
    CommunityCategories setting */
    private Hashtable m_htCategories = null;
    
    /** Communities/Categories/CommunityCategories setting. */
    private Setting m_categorySetting = null;

    /** Breadcrumb that refers to the list of communities */
	private Breadcrumb m_bcPageSets = null; 
	
	
    /**
    Initialize the resource bundle and the starting state.
    */
    public void init(String[] args)
    {
    	m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.cmAdmin.CmAdminRes",
    								getLocale());
        m_sState = STATE_LIST;
    }

    /**
    Get data for the gadget from stored persistence or whatever before the gadget is to be
    rendered.
    <p>
    This routine will deliver the data we are to show in an XML format.
    
    @param request	The request object for this transaction.
    @param writer	The response writer for this data.
    @param data		The XML document that will maintain the data.
    
    @exception GadgetInstanceException	Generic gadget error (not administrator/Novell DS related).
    */
    public void getData(HttpServletRequest request,
    					BufferedWriter writer,
    					Document data) throws GadgetInstanceException
    {
    	// Do we have a PageAdmin gadget running?
    	if (m_PageAdmin != null)
    	{
    		m_PageAdmin.getData(request, writer, data);
    		return;
    	}

	    AuthenticationManager.getConnection(session);
	    try
	    {
			XmlUtil.writeStartTag(GADGET_TAG, writer);
			
			// First, make sure we have administrator rights.
			if (!AdminAPI.hasAdminAccess(session))
			{
			    setError(m_res.getString("Not_portal_administrator"));
			    writeError(writer);
			    XmlUtil.writeEndTag(GADGET_TAG, writer);
			    return;
			}
			
			// Write out any error information can also.
			if (m_sSystemErrorMsg != null)
			    writeError(writer);
			
			/////////////////////////////////////////////////////////////////////////////////////////
			if (m_sState.equals(STATE_LIST))
			{
			    XmlUtil.writeStartTag(m_sState, writer);
		
				// If we don't have a list of categories, then load it now.
				if (m_htCategories == null)
						buildCategoryList();
			    
			    if (m_sCurrentCategory == null)
			    	m_sCurrentCategory = CATEGORY_SHOW_ALL;
			    Properties selected = new Properties();
			    selected.setProperty("Selected", "true");
			    AdminAPI.writeAvailableCategories(writer, m_htCategories, m_sCurrentCategory);
			    
				// If we don't have a list of communities, then load it now.
				if (m_htCommunities == null)
						buildCommunityList();
				
				String key = null;
				CommunityConfig config = null;
				for(Enumeration e = m_htCommunities.keys(); e.hasMoreElements(); )
				{
				    key = (String)e.nextElement();
				    config = (CommunityConfig)m_htCommunities.get(key);
				    if ((m_sCurrentGUID != null) &&
				    			key.equalsIgnoreCase(m_sCurrentGUID))
				    	XmlUtil.writeStartTag(COMMUNITY_TAG, selected, writer);
				    else
				    	XmlUtil.writeStartTag(COMMUNITY_TAG, writer);
					XmlUtil.writeCDataTag(NAME_TAG, config.getName(), writer);
					XmlUtil.writeCDataTag(GUID_TAG, key, writer);
				    XmlUtil.writeEndTag(COMMUNITY_TAG, writer);
				}
			    XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_CREATE))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				
				// Need to write out the "pre-defined" categories.
				Properties selected = new Properties();
				selected.setProperty("Selected", "true");
				String categoryName = null;
				String currentCategoryName = null;
				Vector v = null;
				SettingValue sv = null;
				if (m_categorySetting != null)
				{
					v = m_categorySetting.getValues();
					if ((v != null) && (v.size() != 0))
					{
						for(Enumeration e = v.elements(); e.hasMoreElements(); )
						{
							sv = (SettingValue)e.nextElement();
							categoryName = sv.getValue();
							currentCategoryName = sv.getDisplayValue(session);
							if ((m_sCurrentCategory != null) &&
										(categoryName.equals(m_sCurrentCategory)))
						    	XmlUtil.writeStartTag(CATEGORY_TAG, selected, writer);
						    else
						    	XmlUtil.writeStartTag(CATEGORY_TAG, writer);
							XmlUtil.writeCDataTag(NAME_TAG, categoryName, writer);
							XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, currentCategoryName, writer);
						    XmlUtil.writeEndTag(CATEGORY_TAG, writer);
						}
					}
				}
				
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_CREATE_SUCCESS))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT))
			{
			    XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
				{
				// Pass the community name.
				XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
				}
			    if (m_bChanged)
			    	XmlUtil.writeCDataTag(CHANGED_TAG, "true", writer);
			    XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT_SAVED))
			{
			    XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
				{
				// Pass the community name.
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
				}
				
				if (m_sSuccessState != null)
					XmlUtil.writeCDataTag(SUCCESS_STATE_TAG, m_sSuccessState, writer);

			    XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT_PROPERTIES))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				String value = null;
				ConfigSettings configSettings = m_cmCurrentConfig.getConfigSettings();
				value = configSettings.getSingleSetting("CmName");
				if (value != null)
					XmlUtil.writeCDataTag(NAME_TAG, value, writer);
				value = configSettings.getSingleSetting("CmDescription");
				if (value != null)
					XmlUtil.writeCDataTag(DESC_TAG, value, writer);
				value = configSettings.getSingleSetting("CmType");
				if (value != null)
					XmlUtil.writeCDataTag(TYPE_TAG, value, writer);
				
				// Once the community page has been modified through the page editor, the
				// CmModified setting is written instead of the list of enabled services.
				value = configSettings.getSingleSetting("CmModified");
				if (value != null)
				{
					XmlUtil.writeCDataTag(MODIFIED_TAG, value, writer);
				}
				else if (m_vCurrentList != null)
				{
					for(int i = 0; i < m_vCurrentList.size(); i++)
						XmlUtil.writeCDataTag((String)m_vCurrentList.elementAt(i),
									"true", writer);
				}
				
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT_OWNERS) ||
						m_sState.equals(STATE_EDIT_BLOCKED_USERS) ||
						m_sState.equals(STATE_EDIT_ASSIGNMENTS) ||
						m_sState.equals(STATE_EDIT_MEMBERSHIP) ||
						m_sState.equals(STATE_EDIT_INVITATIONS) || 
						m_sState.equals(STATE_EDIT_REQUESTS))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
				{
					// Pass the community name and the current list.
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
					for(int i = 0; i < m_vCurrentList.size(); i++)
						XmlUtil.writeCDataTag(USER_DN_TAG, (String)m_vCurrentList.elementAt(i),
													writer);
				}

			    if (m_bUnsavedData)
			    	XmlUtil.writeCDataTag(UNSAVED_DATA_TAG, "true", writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT_ASSIGNMENTS_ADD) ||
						m_sState.equals(STATE_EDIT_OWNERS_ADD) || 
						m_sState.equals(STATE_EDIT_BLOCKED_USERS_ADD) || 
						m_sState.equals(STATE_EDIT_MEMBERSHIP_ADD) ||
						m_sState.equals(STATE_EDIT_INVITATIONS_ADD))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
				{
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
					if (m_vSearchList != null)
					{
						for(int i = 0; i < m_vSearchList.size(); i++)
							XmlUtil.writeCDataTag(USER_DN_TAG, (String)m_vSearchList.elementAt(i),
														writer);
					}
					if (m_sNameFilter != null)
						XmlUtil.writeCDataTag(NAME_FILTER_TAG, m_sNameFilter, writer);
				}
				if (m_bSuccess)
				{
					XmlUtil.writeCDataTag(SUCCESS_TAG, "true", writer);
					m_bSuccess = false;
				}
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT_ASSIGNMENTS_REMOVE) ||
						m_sState.equals(STATE_EDIT_INVITATIONS_REMOVE) ||
						m_sState.equals(STATE_EDIT_MEMBERSHIP_REMOVE))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
				{
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
					if (m_vDeleteList != null)
					{
						for(int i = 0; i < m_vDeleteList.size(); i++)
							XmlUtil.writeCDataTag(USER_DN_TAG, (String)m_vDeleteList.elementAt(i),
														writer);
					}
				}
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_EDIT_CATEGORIES))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				
				String category = null;
				String value = null;
				if (m_cmCurrentConfig != null)
				{
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
					
					// Start with the list of selected categories.
					if ((m_vCurrentList != null) && (m_vCurrentList.size() != 0))
					{
						for(int i = 0; i < m_vCurrentList.size(); i++)
						{
							category = (String)m_vCurrentList.elementAt(i);
							
							XmlUtil.writeStartTag(CATEGORY_TAG, writer);
							XmlUtil.writeCDataTag(NAME_TAG, category, writer);
							
							// Default to the category name if there is no categories setting.
							value = category;
							if (m_categorySetting != null)
							{
								value = m_categorySetting.getSettingValueDisplayValue(category,
																	session);
							}
							XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, value, writer);
							XmlUtil.writeEndTag(CATEGORY_TAG, writer);
						}
					}
					
					// Need to write out the rest of the "pre-defined" categories.
					if (m_categorySetting != null)
					{
						Vector v = m_categorySetting.getValues();
						if ((v != null) && (v.size() != 0))
						{
							SettingValue sv = null;
							for(Enumeration e = v.elements(); e.hasMoreElements(); )
							{
								sv = (SettingValue)e.nextElement();
								category = sv.getValue();
								value = sv.getDisplayValue(session);
								XmlUtil.writeStartTag(AVAILABLE_CATEGORY_TAG, writer);
								XmlUtil.writeCDataTag(NAME_TAG, category, writer);
								XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, value, writer);
								XmlUtil.writeEndTag(AVAILABLE_CATEGORY_TAG, writer);
							}
						}
					}
				}
				if (m_bUnsavedData)
			    	XmlUtil.writeCDataTag(UNSAVED_DATA_TAG, "true", writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_DELETE))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_DELETE_SUCCESS))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				if (m_cmCurrentConfig != null)
					XmlUtil.writeCDataTag(NAME_TAG, m_cmCurrentConfig.getName(), writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_CATEGORIES))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				
				// Need to write out the "pre-defined" categories.
				String category = null;
				String value = null;
				Vector v = null;
				SettingValue sv = null;
				if (m_categorySetting != null)
				{
					v = m_categorySetting.getValues();
					if ((v != null) && (v.size() != 0))
					{
						for(Enumeration e = v.elements(); e.hasMoreElements(); )
						{
							sv = (SettingValue)e.nextElement();
							category = sv.getValue();
							value = sv.getDisplayValue(session);
							XmlUtil.writeStartTag(CATEGORY_TAG, writer);
							XmlUtil.writeCDataTag(NAME_TAG, category, writer);
							XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, value, writer);
							XmlUtil.writeEndTag(CATEGORY_TAG, writer);
						}
					}
				}
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_CATEGORIES_CREATE))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_CATEGORIES_RENAME))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				XmlUtil.writeCDataTag(CATEGORY_TAG, m_sEditCategory, writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			/////////////////////////////////////////////////////////////////////////////////////////
			else if (m_sState.equals(STATE_CATEGORIES_SUCCESS))
			{
				XmlUtil.writeStartTag(m_sState, writer);
				XmlUtil.writeEndTag(m_sState, writer);
			}
			
			/////////////////////////////////////////////////////////////////////////////////////////
			/////////////////////////////////////////////////////////////////////////////////////////
			// Write out the breadcrumbs if we are not acting as a sub admin gadget.
			if (!m_bActingAsSubAdminGadget)
			{
				Vector breadcrumbs = getBreadcrumbs();
				if ((breadcrumbs != null) && (breadcrumbs.size() > 1))
				{
					Breadcrumb bc = null;
					for(Enumeration e = breadcrumbs.elements(); e.hasMoreElements(); )
					{
						bc = (Breadcrumb)e.nextElement();
						if (e.hasMoreElements())
							XmlUtil.writeStartTag("Breadcrumb", writer);
						else
							XmlUtil.writeStartTag("LastBreadcrumb", writer);
						
						XmlUtil.writeCDataTag(DISPLAY_NAME_TAG,
										bc.getDisplayName(), writer);
						XmlUtil.writeCDataTag("Link", bc.getLink(), writer);
						XmlUtil.writeCDataTag("GI_ID", bc.getInstanceID(), writer);
						
						if (e.hasMoreElements())
							XmlUtil.writeEndTag("Breadcrumb", writer);
						else
							XmlUtil.writeEndTag("LastBreadcrumb", writer);
					}
				}
			}
			
			XmlUtil.writeEndTag(GADGET_TAG, writer);
	    }
	    catch (IOException e)
	    {
	    	throw new GadgetInstanceException(e.getLocalizedMessage());
	    }
	}

    private void writeNameAndDescription(PageSetConfig psConfig, BufferedWriter writer)
    {
    	try
    	{
	    	String name = psConfig.getName();
	    	String desc = psConfig.getDescription();
	    	XmlUtil.writeTag("FDN", psConfig.getFDN(), writer);
	    	if ((name == null) || (name.length() == 0))
	    		name = psConfig.getFDN();
	    	XmlUtil.writeTag("Name", name, writer);
	    	if ((desc != null) && (desc.length() != 0))
	    		XmlUtil.writeTag("Description", desc, writer);
    	}
    	catch (IOException e)
    	{
    	}
    }
    
    /**
    Get data when the event is triggered in the show user gadget configuration box. This type of
    configuration is used when the gadget is configured from a sub gadget manager gadget.
    
    @param request		The servlet request object for this transaction
    @param writer		The XML writer for writing our data to
    @param xmlDocument	The XML document instance for this gadget
    
    @exception GadgetInstanceException	Generic gadget instance error
    */
    public void getShowUserConfigData(	HttpServletRequest request,
										BufferedWriter writer,
										Document xmlDocument) throws GadgetInstanceException
	{
		getData(request, writer, xmlDocument);
	}

    /**
    Process an action triggered in the show user gadget configuration box. This type of
    configuration is used when the gadget is configured from a sub gadget manager gadget.
    
    @param request		The servlet request object for this transaction
    
    @exception GadgetInstanceException	Generic gadget instance error
    */
    public void onShowUserConfigAction(HttpServletRequest request)
								throws GadgetInstanceException
	{
		processRequest(request);
	}

    /**
    Get data when the event is triggered in the edit user gadget configuration box. This type of
    configuration is used when the gadget is configured directly from the "Edit this Page" box.
    
    @param request		The servlet request object for this transaction
    @param writer		The XML writer for writing our data to
    @param xmlDocument	The XML document instance for this gadget
    
    @exception GadgetInstanceException	Generic gadget instance error
    */
    public void getUserConfigCompleteData(	HttpServletRequest request,
											BufferedWriter writer,
											Document xmlDocument) throws GadgetInstanceException
	{
		getData(request, writer, xmlDocument);
	}

    /**
    Process an action triggered in the edit user gadget configuration box. This type of
    configuration is used when the gadget is configured directly from the "Edit this Page" box.
    
    @param request		The servlet request object for this transaction
    
    @exception GadgetInstanceException	Generic gadget instance error
    */
    public void onUserConfigCompleteAction(HttpServletRequest request)
									throws GadgetInstanceException
	{
		processRequest(request);
	}

    /**
    Process a request from the end user
    
    @param request		The servlet request object for this transaction.
    @param response		The servlet response object for this transaction.
    
    @exception GadgetInstanceException	Generic gadget instance error
    */
    public void processRequest(HttpServletRequest request,
    							HttpServletResponse response)
								throws GadgetInstanceException
	{
    	// Do we have a PageAdmin gadget running?
    	if (m_PageAdmin != null)
    	{
    		m_PageAdmin.processRequest(request, response);
    		return;
    	}
	}

    /**
    Process a request from the end user
    
    @param request		The servlet request object for this transaction.
    
    @exception GadgetInstanceException	Generic gadget instance error
    */
    public void processRequest(HttpServletRequest request)
											throws GadgetInstanceException
    {
    	// Do we have a PageAdmin gadget running?
    	if (m_PageAdmin != null)
    	{
    		m_PageAdmin.processRequest(request);
    		return;
    	}
    	
    	PortalConnection pc = AuthenticationManager.getConnection(session);
    	
	    String command = request.getParameter("page");
    
		String communityName = null;
		CommunityConfig config = null;
		String cmName = null;
	    String cmDescription = null;
	    String cmTypeStr = null;
	    int cmType = 1;
		String selectedCategory = null;
    	
    	if (command == null)
    		return;
    	m_sState = command;
    
    	// ===================================================================================
    	// List View.
    	if (command.equals(STATE_LIST))
    	{
    		String category = getParam(request, "go");
    		if (category != null)
    		{
    			category = getParam(request, "CategoryList");
    			if ((category != null) && (category.length() > 0))
    			{
    				m_sCurrentCategory = category;
    				// Force the list of communities to be reconstructed.
    				m_htCommunities = null;
    			}
    		}
    		else if ((getParam(request, "EditCategories")) != null)
    		{
    			m_sState = STATE_CATEGORIES;
    			
    			// Need to get the category setting in case that we need to modify it.
    			// Make a clone of the setting.
    			m_categorySetting = ConfigManager.getSingleSettingObject("CommunityCategories");
    			if (m_categorySetting != null)
    				m_categorySetting = m_categorySetting.copy();
    		}
    	    else if ((getParam(request, "create")) != null)
    		{
    	    	// Set the state.
    	    	m_sState = STATE_CREATE;
    	    	
    	    	// Need to get the category setting in case that we need to modify it.
    			// Make a clone of the setting.
    			m_categorySetting = ConfigManager.getSingleSettingObject("CommunityCategories");
    			if (m_categorySetting != null)
    				m_categorySetting = m_categorySetting.copy();
    		}
    		else if ((getParam(request, "edit")) != null)
    		{
    			communityName = getParam(request, "CommunityList");
    			if ((communityName != null) && (communityName.length() != 0))
    			{
    				try
    				{
    					m_sCurrentGUID = communityName;
    					initCommunityEdit(pc, communityName);
					    
						// Set the state.
						m_sState = STATE_EDIT;
    				}
    				catch(PortalDirectoryException pde)
    				{
    					setError(pde);
    				}
    			}
    		}
    		else if ((getParam(request, "delete")) != null)
    		{
    			communityName = getParam(request, "CommunityList");
    			if ((communityName != null) && (communityName.length() != 0))
    			{
    				m_sCurrentGUID = communityName;
					m_cmCurrentConfig = (CommunityConfig)m_htCommunities.get(communityName);
    			    // Set the state.
    					m_sState = STATE_DELETE;
    			}
    		}
    		else if ((getParam(request, "update")) != null)
    		{
				// Refresh the community list.
				buildCommunityList();
			}
    	}
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Create functionality.
		else if (command.equals(STATE_CREATE))
        {
            String cancelOp = getParam(request, "cancel");
			if (cancelOp != null)
			{
				m_sState = STATE_LIST;
				resetState();
			}
            else
            {
                // Initialize a community configuration object.
                cmName = request.getParameter("cmName");
                cmDescription = request.getParameter("cmDescription");
                cmTypeStr = request.getParameter("cmType");
                selectedCategory = request.getParameter("CategoryList");
                if ((cmName == null) || (cmName.length() == 0))
                {
                	setError(m_res.getString("Unable_to_create"));
                    return;
                }
                
                // Determine the Community Type. Default to type 1.
                if (cmTypeStr != null)
                {
                    try
                    {
                        cmType = Integer.parseInt(cmTypeStr);
                        if  (!((cmType == 1) ||
                                    (cmType == 2) ||
                                    (cmType == 3)))
                            cmType = 1;
                    }
                    catch(NumberFormatException nfe)
                    {
                        cmType = 1;
                    }
                }
                
                // Construct the community configuration.
                config = new CommunityConfig();
                ConfigSettings settings = new ConfigSettings();
                if ((selectedCategory != null) && (selectedCategory.length() > 0))
                	settings.setSetting("Categories", selectedCategory);
                settings.setSetting("CmName", cmName);
                if (cmDescription != null)
                    settings.setSetting("CmDescription", cmDescription);
                settings.setIntSetting("CmType", cmType);
                config.setSettings(settings);
                
                try
                {
                    // Create the community.
                    ConfigManager.createCommunity(pc, config);
                    
                    // Build the community page scheme with one assignment per service. Services
                    // that were not selected are hidden.
                    Scheme scheme = new Scheme();
                    scheme.setSchemeType(1);
                    scheme.setSchemeID(ConfigManager.getGUIDAsInt());
                    scheme.setPortalID(ConfigManager.getPCOID());
                    ConfigSettings schemeSettings = new ConfigSettings();
                    schemeSettings.setSetting("Name", cmName);
                    schemeSettings.setSetting("Path", "%*communitypagename%");
                    schemeSettings.setSetting("Scheme Type", "2 Column");
                    schemeSettings.setIntSetting("Scheme Priority", Integer.MAX_VALUE);
                    scheme.setSettings(schemeSettings);
                    
                    Vector gas = new Vector();
                    GadgetAssignment ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmManagerTitle"));
                    ga.setColumn("Column 1");
                    ga.setLocation("Header");
                    ga.setIntPriority(1);
                    ga.setHasFrame(false);
                    GadgetConfig gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.cmManager.CmManagerGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
                    gas.add(ga);

                    // News service.
                    ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(10L);
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmNewsTitle"));
                    ga.setColumn("Column 1");
                    String newsParam = request.getParameter(CM_SERVICE_NEWS_TAG);
                    if (newsParam != null)
                    {
	                    ga.setLocation("Body");
	                    ga.setMinimized(false);
                    }
                    else
                    {
	                    ga.setLocation("Hidden");
	                    ga.setMinimized(true);
                    }
                    ga.setIntPriority(10);
                    ga.setHasFrame(true);
                    ga.setIsUserConfigurable(true);
                    gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.message.MessageGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
			        ConfigSettings messageConfig = new ConfigSettings();
			        Vector values = new Vector();
			        values.add(new SettingValue(cmDescription));
					messageConfig.addNewSetting("Message", values, true, false);
				    ga.setGadgetConfig(messageConfig);
				    gas.add(ga);
                    
                    // Links service.
                    ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(20L);
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmLinksTitle"));
                    ga.setColumn("Column 1");
                    newsParam = request.getParameter(CM_SERVICE_LINKS_TAG);
                    if (newsParam != null)
                    {
	                    ga.setLocation("Body");
	                    ga.setMinimized(false);
                    }
                    else
                    {
	                    ga.setLocation("Hidden");
	                    ga.setMinimized(true);
                    }
                    ga.setIntPriority(20);
                    ga.setHasFrame(true);
                    ga.setIsUserConfigurable(true);
                    gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.bookmark.BookmarkGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
                    gas.add(ga);

                    // Discussion service.
                    ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(30L);
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmDiscussionTitle"));
                    ga.setColumn("Column 1");
                    newsParam = request.getParameter(CM_SERVICE_DISCUSSION_TAG);
                    if (newsParam != null)
                    {
	                    ga.setLocation("Body");
	                    ga.setMinimized(false);
                    }
                    else
                    {
	                    ga.setLocation("Hidden");
	                    ga.setMinimized(true);
                    }
                    ga.setIntPriority(30);
                    ga.setHasFrame(true);
                    ga.setIsUserConfigurable(true);
                    gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.cmDiscussion.CmDiscussionGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
				    gas.add(ga);

                    // Calendar service.
                    ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(60L);
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmCalendarTitle"));
                    ga.setColumn("Column 2");
                    newsParam = request.getParameter(CM_SERVICE_CALENDAR_TAG);
                    if (newsParam != null)
                    {
	                    ga.setLocation("Body");
	                    ga.setMinimized(false);
                    }
                    else
                    {
	                    ga.setLocation("Hidden");
	                    ga.setMinimized(true);
                    }
                    ga.setIntPriority(10);
                    ga.setHasFrame(true);
                    ga.setIsUserConfigurable(true);
                    gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.cmCalendar.CmCalendarGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
                    gas.add(ga);
                    
                    // Chat service.
                    ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(40L);
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmChatTitle"));
                    ga.setColumn("Column 2");
                    newsParam = request.getParameter(CM_SERVICE_CHAT_TAG);
                    if (newsParam != null)
                    {
	                    ga.setLocation("Body");
	                    ga.setMinimized(false);
                    }
                    else
                    {
	                    ga.setLocation("Hidden");
	                    ga.setMinimized(true);
                    }
                    ga.setIntPriority(20);
                    ga.setHasFrame(true);
                    ga.setIsUserConfigurable(true);
                    gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.chat.ChatGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
                    gas.add(ga);
                    
                    // File service.
                    ga = new GadgetAssignment();
                    ga.setGadgetAssignmentID(50L);
                    ga.setScheme(scheme);
                    ga.setAssignmentName(m_res.getString("CmFileTitle"));
                    ga.setColumn("Column 1");
                    newsParam = request.getParameter(CM_SERVICE_FILE_TAG);
                    if (newsParam != null)
                    {
	                    ga.setLocation("Footer");
	                    ga.setMinimized(false);
                    }
                    else
                    {
	                    ga.setLocation("Hidden");
	                    ga.setMinimized(true);
                    }
                    ga.setIntPriority(10);
                    ga.setHasFrame(true);
                    ga.setIsUserConfigurable(true);
                    gc = ConfigManager.lookupGadget("com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget");
        			if (gc != null)
        			{
        			    ga.setGadgetDN(gc.getFDN());
        			    ga.setGadgetID(gc.getGUID());
        			}
                    gas.add(ga);
                    
                    scheme.setGadgetAssignments(gas);
                    
                    // Now set the page.
                    PageConfig pageConfig = new PageConfig();
                    pageConfig.setScheme(scheme);
                    // Update the actual change to the directory.
					CmConfigManager cmConfig = ConfigManager.getCommunity(config.getGUID());
					if (cmConfig != null)
	                    cmConfig.writeScheme(pc, pageConfig);

                    // Add the community to our list.
					CommunityConfig newConfig = new CommunityConfig(pc, config.getFDN());
					if (newConfig.getGUID() != null)
						newConfig.readSettings(pc);
                    m_htCommunities.put(newConfig.getGUID(), newConfig);
                    m_cmCurrentConfig = newConfig;
                    m_sState = STATE_CREATE_SUCCESS;
                }
                catch (PortalDirectoryException pde)
                {
                    setError(pde);
                    return;
                }
            }
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Create action.
		else if (command.equals(STATE_CREATE_SUCCESS))
        {
            if (getParam(request, "ok") != null)
			{
				m_sState = STATE_LIST;
				resetState();
			}
            else if ((getParam(request, "edit")) != null)
    		{
    			try
    			{
    				if (m_cmCurrentConfig != null)
    				{
						initCommunityEdit(pc, m_cmCurrentConfig.getGUID());
					    
						// Set the state.
						m_sState = STATE_EDIT;
    				}
    			}
    			catch(PortalDirectoryException pde)
    			{
    				setError(pde);
    			}
    		}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Edit functionality.
		else if (command.equals(STATE_EDIT))
        {
            String cancelOp = getParam(request, "close");
			if (cancelOp != null)
			{
				if (m_bChanged)
				{
					try
					{
						ConfigManager.refreshPortalCommunity(m_cmCurrentConfig.getFDN());
					}
					catch(PortalDirectoryException pde)
					{
						setError(pde);
					}
				}
				m_sState = STATE_LIST;
				resetState();
			}
        	// ==============================================================================
			// Assignment list operation?
    		else if ((getParam(request, "EditAssignments")) != null)
    		{
    			try
    			{
    				// Set the state.
    				m_sState = STATE_EDIT_ASSIGNMENTS;
					m_vCurrentList = m_cmCurrentConfigMgr.getAssignList(pc);
					if (m_vCurrentList == null)
						m_vCurrentList = new Vector();
    			}
    			catch(PortalDirectoryException pde)
    			{
    				setError(pde);
    			}
    		}
        	// ==============================================================================
			// Membership list operation?
    		else if ((getParam(request, "EditMembership")) != null)
    		{
    			try
    			{
    				// Set the state.
    				m_sState = STATE_EDIT_MEMBERSHIP;
					m_vCurrentList = m_cmCurrentConfigMgr.getAcceptList(pc);
					if (m_vCurrentList == null)
						m_vCurrentList = new Vector();
    			}
    			catch(PortalDirectoryException pde)
    			{
    				setError(pde);
    			}
    		}
        	// ==============================================================================
			// Invitations list operation?
    		else if ((getParam(request, "EditInvitations")) != null)
    		{
    			try
    			{
    				// Set the state.
    				m_sState = STATE_EDIT_INVITATIONS;
					m_vCurrentList = m_cmCurrentConfigMgr.getInvitationList(pc);
					if (m_vCurrentList == null)
						m_vCurrentList = new Vector();
    			}
    			catch(PortalDirectoryException pde)
    			{
    				setError(pde);
    			}
    		}
        	// ==============================================================================
			// Requests list operation?
    		else if ((getParam(request, "EditRequests")) != null)
    		{
    			try
    			{
    				// Set the state.
    				m_sState = STATE_EDIT_REQUESTS;
					m_vCurrentList = m_cmCurrentConfigMgr.getRequestList(pc);
					if (m_vCurrentList == null)
						m_vCurrentList = new Vector();
    			}
    			catch(PortalDirectoryException pde)
    			{
    				setError(pde);
    			}
    		}
        	// ==============================================================================
        	// Properties list operation?
    		else if ((getParam(request, "EditProperties")) != null)
    		{
    			// Set the state.
    			m_sState = STATE_EDIT_PROPERTIES;
    			
    			// Need to pull back the assignments and search for CM service gadgets.
    			// Initialize the current list with the visible services.
				m_vCurrentList = new Vector();
				Vector pages = m_cmCurrentConfig.getPageList();
				if ((pages == null) || (pages.size() <= 0))
					return;
				PageConfig page = (PageConfig)pages.elementAt(0);
				Scheme scheme = page.getScheme();
				Vector gas = scheme.getGadgetAssignments();
				if (gas == null)
					return;
				GadgetAssignment ga = null;
				String location = null;
				long id;
				for(int i = 0; i < gas.size(); i++)
				{
					ga = (GadgetAssignment)gas.elementAt(i);
					location = ga.getLocation();
					id = ga.getGadgetAssignmentID();
					if (!location.equals("Hidden"))
					{
						switch ((int)id)
						{
							case 10:
									m_vCurrentList.add(CM_SERVICE_NEWS_TAG);
									break;
							case 20:
									m_vCurrentList.add(CM_SERVICE_LINKS_TAG);
									break;
							case 30:
									m_vCurrentList.add(CM_SERVICE_DISCUSSION_TAG);
									break;
							case 40:
									m_vCurrentList.add(CM_SERVICE_CHAT_TAG);
									break;
							case 50:
									m_vCurrentList.add(CM_SERVICE_FILE_TAG);
									break;
							case 60:
									m_vCurrentList.add(CM_SERVICE_CALENDAR_TAG);
									break;
							default:
									break;
						}
					}
				}
    		}
        	// ==============================================================================
			// Owner list operation?
    		else if ((getParam(request, "EditOwners")) != null)
    		{
				// Set the state.
				m_sState = STATE_EDIT_OWNERS;
				Vector v = null;
				v = m_cmCurrentConfig.getOwnerList();
				m_vCurrentList = new Vector();
				if (v != null)
				{
					m_vCurrentList.addAll(v);
				}
				m_bUnsavedData = false;
			}
        	// ==============================================================================
			// Blocked users list operation?
    		else if ((getParam(request, "EditBlockedUsers")) != null)
    		{
				// Set the state.
				m_sState = STATE_EDIT_BLOCKED_USERS;
				Vector v = null;
				v = m_cmCurrentConfig.getExcludeList();
				m_vCurrentList = new Vector();
				if (v != null)
				{
					m_vCurrentList.addAll(v);
				}
			}
        	// ==============================================================================
        	// Edit the categories associated with this community.
    		else if ((getParam(request, "EditCategories")) != null)
    		{
				// Set the state.
				m_sState = STATE_EDIT_CATEGORIES;
				
				// Make a clone of the setting.
				m_categorySetting = ConfigManager.getSingleSettingObject("CommunityCategories");
				if (m_categorySetting != null)
					m_categorySetting = m_categorySetting.copy();

				m_vCurrentList = m_cmCurrentConfig.getCategoryList();
			}
		}

        /////////////////////////////////////////////////////////////////////////////////////////
        // Edit saved action.
		else if (command.equals(STATE_EDIT_SAVED))
        {
            String continueOp = getParam(request, "continue");
            if (continueOp != null)
            {
            	// Set the state.
            	m_sState = STATE_EDIT;
            }
            else
            {
                String closeOp = getParam(request, "close");
                if (closeOp != null)
                {
					try
					{
						ConfigManager.refreshPortalCommunity(m_cmCurrentConfig.getFDN());
					}
					catch(PortalDirectoryException pde)
					{
						setError(pde);
					}
                	m_sState = STATE_LIST;
            		resetState();
                }
            }
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Properties edit functionality.
		else if (command.equals(STATE_EDIT_PROPERTIES))
        {
        	if ((getParam(request, "cancel")) != null)
        	{
        		m_sState = STATE_EDIT;
        		m_vCurrentList = null;
        	}
        	else if ((getParam(request, "modify")) != null)
        	{
        		// Hand the community page over to a PageAdmin gadget.
        		m_PageAdmin = new PageAdmin();
        		m_PageAdmin.setSession(session);
        		m_PageAdmin.setLocale(getLocale());
        		m_PageAdmin.setGadgetInstanceID(getGadgetInstanceID());
        		m_PageAdmin.init(null);
        		Vector pages = m_cmCurrentConfig.getPageList();
        		if ((pages != null) && (pages.size() > 0))
        		{
        			PageConfig page = (PageConfig)pages.elementAt(0);
        			m_PageAdmin.editPage(page, this, false);
        		}
        	}
        	else if ((getParam(request, "save")) != null)
        	{
        		cmName = request.getParameter("cmName");
        		cmDescription = request.getParameter("cmDescription");
        		cmTypeStr = request.getParameter("cmType");
        		try
        		{
        			cmType = Integer.parseInt(cmTypeStr);
        			if  (!((cmType == 1) ||
        						(cmType == 2) ||
        						(cmType == 3)))
        				cmType = 1;
        		}
        		catch(NumberFormatException nfe)
        		{
        		}
        		
        		ConfigSettings configSettings = m_cmCurrentConfig.getConfigSettings();
        		if ((cmName != null) && (cmName.length() > 0))
        			configSettings.setSetting("CmName", cmName);
        		if ((cmDescription != null) && (cmDescription.length() != 0))
        			configSettings.setSetting("CmDescription", cmDescription);
        		else
        			configSettings.setSetting("CmDescription", "");
        		configSettings.setIntSetting("CmType", cmType);
        		
        		// The services can only be toggled while the page has not been modified.
        		String modified = configSettings.getSingleSetting("CmModified");
        		if (modified == null)
        		{
        			toggleService(request, m_vCurrentList, CM_SERVICE_NEWS_TAG);
        			toggleService(request, m_vCurrentList, CM_SERVICE_LINKS_TAG);
        			toggleService(request, m_vCurrentList, CM_SERVICE_DISCUSSION_TAG);
        			toggleService(request, m_vCurrentList, CM_SERVICE_CHAT_TAG);
        			toggleService(request, m_vCurrentList, CM_SERVICE_FILE_TAG);
        			toggleService(request, m_vCurrentList, CM_SERVICE_CALENDAR_TAG);
        		}
        		
        		Vector pages = m_cmCurrentConfig.getPageList();
        		if ((pages != null) && (pages.size() > 0))
        		{
        			PageConfig page = (PageConfig)pages.elementAt(0);
        			Vector gas = page.getScheme().getGadgetAssignments();
        			if (gas != null)
        			{
        				if (modified == null)
        				{
        					GadgetAssignment ga = null;
        					for(int i = 0; i < gas.size(); i++)
        					{
        						ga = (GadgetAssignment)gas.elementAt(i);
        						ga.getLocation();
        						switch ((int)ga.getGadgetAssignmentID())
        						{
        							case 10:
        									toggleAssignment(ga, m_vCurrentList, CM_SERVICE_NEWS_TAG);
        									break;
        							case 20:
        									toggleAssignment(ga, m_vCurrentList, CM_SERVICE_LINKS_TAG);
        									break;
        							case 30:
        									toggleAssignment(ga, m_vCurrentList, CM_SERVICE_DISCUSSION_TAG);
        									break;
        							case 40:
        									toggleAssignment(ga, m_vCurrentList, CM_SERVICE_CHAT_TAG);
        									break;
        							case 50:
        									toggleAssignment(ga, m_vCurrentList, CM_SERVICE_FILE_TAG);
        									break;
        							case 60:
        									toggleAssignment(ga, m_vCurrentList, CM_SERVICE_CALENDAR_TAG);
        									break;
        							default:
        									break;
        						}
        					}
        				}
        				m_bChanged = true;
        				try
        				{
        					m_cmCurrentConfig.writeConfigSettings(pc);
        					m_cmCurrentConfigMgr.writeScheme(pc, page);
        					
        					// Refresh the community in our list.
        					CommunityConfig newConfig = new CommunityConfig(pc, m_cmCurrentConfigMgr.getFDN());
        					if (newConfig.getGUID() != null)
        						newConfig.readSettings(pc);
        					m_htCommunities.put(newConfig.getGUID(), newConfig);
        					m_sSuccessState = m_sState;
        					m_sState = STATE_EDIT_SAVED;
        				}
        				catch(PortalDirectoryException pde)
        				{
        					setError(pde);
        				}
        			}
        		}
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Owners edit functionality.
		else if (command.equals(STATE_EDIT_OWNERS))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_OWNERS;
        	if ((getParam(request, "add")) != null)
        	{
        		m_sState = STATE_EDIT_OWNERS_ADD;
				m_vSearchList = null;
				m_sNameFilter = null;
        	}
        	else if ((getParam(request, "remove")) != null)
        	{
        		String[] users = request.getParameterValues("OwnerList");
        		if ((users != null) && (m_cmCurrentConfig != null))
        		{
        			removeUsersFromList(m_vCurrentList, users);
					m_bUnsavedData = true;
        		}
        	}
        	else if ((getParam(request, "save")) != null)
        	{
				try
				{
					// Need to pass the list of owners to the configuration object.
					m_cmCurrentConfig.setOwnerList(m_vCurrentList);
					m_cmCurrentConfig.writeParameters(pc);
					m_bChanged = true;
					m_bUnsavedData = false;
					m_sSuccessState = m_sState;
					m_sState = STATE_EDIT_SAVED;
				}
				catch(PortalDirectoryException pde)
				{
					setError(pde);
				}
        	}
        	else if ((getParam(request, "cancel")) != null)
        	{
        		m_sState = STATE_EDIT;
        		m_vCurrentList = null;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Owners add functionality.
		else if (command.equals(STATE_EDIT_OWNERS_ADD))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_OWNERS_ADD;
        	if ((getParam(request, "search")) != null)
        	{
        		String filter = getParam(request, "nameFilter");
        		if (filter == null)
        			filter = "";
				m_sNameFilter = filter;
				
				try
				{
					m_vSearchList = findUsers(pc, filter);
				}
			    catch(PortalDirectoryException pde)
			    {
					setError(pde);
			    }

        	}
        	else if ((getParam(request, "add")) != null)
			{
        		String[] users = request.getParameterValues("UserList");
        		if ((users != null) && (m_cmCurrentConfig != null))
        		{
        			addUsersToList(m_vCurrentList, users);
	        		m_bSuccess = true;
					m_bUnsavedData = true;
        		}
			}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT_OWNERS;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Blocked users edit functionality.
		else if (command.equals(STATE_EDIT_BLOCKED_USERS))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_BLOCKED_USERS;
        	if ((getParam(request, "add")) != null)
        	{
        		m_sState = STATE_EDIT_BLOCKED_USERS_ADD;
				m_vSearchList = null;
				m_sNameFilter = null;
        	}
        	else if ((getParam(request, "remove")) != null)
        	{
        		String[] users = request.getParameterValues("BlockedUserList");
        		if ((users != null) && (m_cmCurrentConfig != null))
        		{
        			removeUsersFromList(m_vCurrentList, users);
        			m_bUnsavedData = true;
        		}
        	}
        	else if ((getParam(request, "save")) != null)
        	{
				try
				{
					// Need to pass the list of blocked users to the configuration object.
					m_cmCurrentConfig.setExcludeList(m_vCurrentList);
					m_cmCurrentConfig.writeParameters(pc);
					m_bChanged = true;
					m_bUnsavedData = false;
					m_sSuccessState = m_sState;
					m_sState = STATE_EDIT_SAVED;
				}
				catch(PortalDirectoryException pde)
				{
					setError(pde);
				}
        	}
        	else if ((getParam(request, "cancel")) != null)
        	{
        		m_sState = STATE_EDIT;
        		m_vCurrentList = null;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Blocked users add functionality.
		else if (command.equals(STATE_EDIT_BLOCKED_USERS_ADD))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_BLOCKED_USERS_ADD;
        	if ((getParam(request, "search")) != null)
        	{
        		String filter = getParam(request, "nameFilter");
        		if (filter == null)
        			filter = "";
				m_sNameFilter = filter;
				
				try
				{
					m_vSearchList = findUsers(pc, filter);
				}
			    catch(PortalDirectoryException pde)
			    {
					setError(pde);
			    }
        	}
        	else if ((getParam(request, "add")) != null)
        	{
        		String[] users = request.getParameterValues("UserList");
        		if ((users != null) && (m_cmCurrentConfig != null))
        		{
        			addUsersToList(m_vCurrentList, users);
	        		m_bSuccess = true;
					m_bUnsavedData = true;
        		}
        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT_BLOCKED_USERS;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Category edit functionality.
		else if (command.equals(STATE_EDIT_CATEGORIES))
        {
        	if ((getParam(request, "save")) != null)
        	{
				try
				{
					// Need to pass the list of categories to the configuration object.
					// Its a separate values in a single setting.
					ConfigSettings configSettings = m_cmCurrentConfig.getConfigSettings();
					if (configSettings == null)
						configSettings = new ConfigSettings();
					
					if ((m_vCurrentList != null) && (m_vCurrentList.size() > 0))
					{
						String[] categories = new String[m_vCurrentList.size()];
						m_vCurrentList.toArray(categories);
						// Set the category settings.
						configSettings.setSetting("Categories", categories);
					}
					else
						configSettings.removeSetting("Categories");
						
					m_cmCurrentConfig.setSettings(configSettings);
					m_cmCurrentConfig.writeConfigSettings(pc);
					m_bChanged = true;
					m_bUnsavedData = false;
					
					m_sSuccessState = m_sState;
					m_sState = STATE_EDIT_SAVED;
				}
				catch(PortalDirectoryException pde)
				{
					setError(pde);
				}
        	}
        	else if ((getParam(request, "add")) != null)
			{
        		String[] categories = request.getParameterValues(
        										"AvailableCategoryList");
        		if (categories != null)
        		{
        			for(int i = 0; i < categories.length; i++)
        			{
	        			if (PortalConnection.containsString(m_vCurrentList, categories[i])
	        										== null)
	        			{
	        				m_vCurrentList.add(categories[i]);
							m_bUnsavedData = true;
	        			}
        			}
        		}
			}
        	else if ((getParam(request, "remove")) != null)
        	{
        		String[] categories = request.getParameterValues(
        										"CurrentCategoryList");
        		if (categories != null)
        		{
        			for(int i = 0; i < categories.length; i++)
        			{
	        			if (PortalConnection.containsString(m_vCurrentList, categories[i])
	        										!= null)
	        			{
	        				m_vCurrentList.remove(categories[i]);
	        				m_bUnsavedData = true;
	        			}
        			}
        		}
        	}
        	else if ((getParam(request, "cancel")) != null)
        	{
        		m_vCurrentList = new Vector();
        		m_sState = STATE_EDIT;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Delete functionality.
		else if (command.equals(STATE_DELETE))
        {
        	if ((getParam(request, "delete")) != null)
			{
				try
				{
					ConfigManager.removeCommunity(pc, m_cmCurrentConfig.getGUID());
				    m_htCommunities.remove(m_cmCurrentConfig.getGUID());
					m_sState = STATE_DELETE_SUCCESS;
				}
				catch(PortalDirectoryException pde)
				{
					setError(pde);
				}
			}
        	else if ((getParam(request, "cancel")) != null)
			{
				m_sState = STATE_LIST;
            	resetState();
			}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Delete success action.
		else if (command.equals(STATE_DELETE_SUCCESS))
        {
            if (getParam(request, "ok") != null)
			{
				m_sState = STATE_LIST;
				resetState();
			}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Assignment list functionality.
		else if (command.equals(STATE_EDIT_ASSIGNMENTS))
        {
        	if ((getParam(request, "add")) != null)
        	{
        		m_sState = STATE_EDIT_ASSIGNMENTS_ADD;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        	else if ((getParam(request, "remove")) != null)
        	{
        		String[] users = request.getParameterValues("AssignmentList");
        		if (users != null)
        		{
        			// Collect the users to be confirmed for removal.
        			m_vDeleteList = new Vector();
        			for(int i = 0; i < users.length; i++)
        			{
        				if (users[i].length() > 0)
        				{
        					m_vDeleteList.add(users[i]);
        					m_sState = STATE_EDIT_ASSIGNMENTS_REMOVE;
        				}
        			}
        		}
        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT;
        	}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Assignment add functionality.
		else if (command.equals(STATE_EDIT_ASSIGNMENTS_ADD))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_ASSIGNMENTS_ADD;
        	if ((getParam(request, "search")) != null)
        	{
        		String filter = getParam(request, "nameFilter");
        		if (filter == null)
        			filter = "";
				m_sNameFilter = filter;
				
				try
				{
					m_vSearchList = findUsers(pc, filter);
				}
			    catch(PortalDirectoryException pde)
			    {
					setError(pde);
			    }
        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT_ASSIGNMENTS;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        	else if ((getParam(request, "add")) != null)
			{
        		String[] users = request.getParameterValues("UserList");
        		if (users != null)
        		{
	        		try
	        		{
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        			m_cmCurrentConfigMgr.addAssignment(pc, users[i]);
			        	}
			        	// Add the users to the list.
						addUsersToList(m_vCurrentList, users);
		        		m_bSuccess = true;
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
        		}
			}
        }
        /////////////////////////////////////////////////////////////////////////////////////////
        // Assignment remove functionality.
		else if (command.equals(STATE_EDIT_ASSIGNMENTS_REMOVE))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_ASSIGNMENTS_REMOVE;
        	if ((getParam(request, "cancel")) != null)
        	{
        		m_sState = STATE_EDIT_ASSIGNMENTS;
        		m_vDeleteList = null;
        	}
        	else if ((getParam(request, "remove")) != null)
			{
				if (m_vDeleteList != null)
				{
	        		try
	        		{
	        			String[] users = new String[m_vDeleteList.size()];
	        			m_vDeleteList.toArray(users);
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        			m_cmCurrentConfigMgr.removeAssignment(pc, users[i]);
			        	}
			        	// Remove the users from the list.
			        	removeUsersFromList(m_vCurrentList, users);
		        		m_sState = STATE_EDIT_ASSIGNMENTS;
		        		m_vDeleteList = null;
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
				}
			}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Membership list functionality.
		else if (command.equals(STATE_EDIT_MEMBERSHIP))
        {
        	if ((getParam(request, "add")) != null)
        	{
        		m_sState = STATE_EDIT_MEMBERSHIP_ADD;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        	else if ((getParam(request, "remove")) != null)
        	{
        		String[] users = request.getParameterValues("MembersList");
        		if (users != null)
        		{
        			// Collect the users to be confirmed for removal.
        			m_vDeleteList = new Vector();
        			for(int i = 0; i < users.length; i++)
        			{
        				if (users[i].length() > 0)
        				{
        					m_vDeleteList.add(users[i]);
        					m_sState = STATE_EDIT_MEMBERSHIP_REMOVE;
        				}
        			}
        		}
        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT;
        	}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Membership add functionality.
		else if (command.equals(STATE_EDIT_MEMBERSHIP_ADD))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_MEMBERSHIP_ADD;
        	if ((getParam(request, "search")) != null)
        	{
        		String filter = getParam(request, "nameFilter");
        		if (filter == null)
        			filter = "";
				m_sNameFilter = filter;
				
				try
				{
					m_vSearchList = findUsers(pc, filter);
				}
			    catch(PortalDirectoryException pde)
			    {
					setError(pde);
			    }

        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT_MEMBERSHIP;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        	else if ((getParam(request, "add")) != null)
			{
        		String[] users = request.getParameterValues("UserList");
        		if (users != null)
        		{
	        		try
	        		{
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        			m_cmCurrentConfigMgr.addMembership(pc, users[i]);
			        	}
			        	// Add the users to the list.
						addUsersToList(m_vCurrentList, users);
			    		m_bSuccess = true;
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
        		}
			}
        }
        /////////////////////////////////////////////////////////////////////////////////////////
        // Membership remove functionality.
		else if (command.equals(STATE_EDIT_MEMBERSHIP_REMOVE))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_MEMBERSHIP_REMOVE;
        	if ((getParam(request, "cancel")) != null)
        	{
        		m_sState = STATE_EDIT_MEMBERSHIP;
        		m_vDeleteList = null;
        	}
        	else if ((getParam(request, "remove")) != null)
			{
				if (m_vDeleteList != null)
				{
	        		try
	        		{
	        			String[] users = new String[m_vDeleteList.size()];
	        			m_vDeleteList.toArray(users);
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        			m_cmCurrentConfigMgr.removeMembership(pc, users[i]);
			        	}
			        	// Remove the users from the list.
			        	removeUsersFromList(m_vCurrentList, users);
		        		m_sState = STATE_EDIT_MEMBERSHIP;
		        		m_vDeleteList = null;
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
				}
			}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Invitations list functionality.
		else if (command.equals(STATE_EDIT_INVITATIONS))
        {
        	if ((getParam(request, "add")) != null)
        	{
        		m_sState = STATE_EDIT_INVITATIONS_ADD;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        	else if ((getParam(request, "remove")) != null)
        	{
        		String[] users = request.getParameterValues("InvitationsList");
        		if (users != null)
        		{
        			// Collect the users to be confirmed for removal.
        			m_vDeleteList = new Vector();
        			for(int i = 0; i < users.length; i++)
        			{
        				if (users[i].length() > 0)
        				{
        					m_vDeleteList.add(users[i]);
        					m_sState = STATE_EDIT_INVITATIONS_REMOVE;
        				}
        			}
        		}
        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT;
        	}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Invitations add functionality.
		else if (command.equals(STATE_EDIT_INVITATIONS_ADD))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_INVITATIONS_ADD;
        	if ((getParam(request, "search")) != null)
        	{
        		String filter = getParam(request, "nameFilter");
        		if (filter == null)
        			filter = "";
				m_sNameFilter = filter;
				
				try
				{
					m_vSearchList = findUsers(pc, filter);
				}
			    catch(PortalDirectoryException pde)
			    {
					setError(pde);
			    }
        	}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT_INVITATIONS;
        		m_vSearchList = null;
        		m_sNameFilter = null;
        	}
        	else if ((getParam(request, "add")) != null)
			{
        		String[] users = request.getParameterValues("UserList");
        		if (users != null)
        		{
	        		try
	        		{
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        			m_cmCurrentConfigMgr.addInvitation(pc, users[i]);
			        	}
			        	// Add the users to the list.
						addUsersToList(m_vCurrentList, users);
		        		m_bSuccess = true;
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
        		}
			}
        }
        /////////////////////////////////////////////////////////////////////////////////////////
        // Invitation list remove functionality.
		else if (command.equals(STATE_EDIT_INVITATIONS_REMOVE))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_INVITATIONS_REMOVE;
        	if ((getParam(request, "cancel")) != null)
        	{
        		m_sState = STATE_EDIT_INVITATIONS;
        		m_vDeleteList = null;
        	}
        	else if ((getParam(request, "remove")) != null)
			{
				if (m_vDeleteList != null)
				{
	        		try
	        		{
	        			String[] users = new String[m_vDeleteList.size()];
	        			m_vDeleteList.toArray(users);
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        			m_cmCurrentConfigMgr.removeInvitation(pc, users[i]);
			        	}
			        	// Remove the users from the list.
			        	removeUsersFromList(m_vCurrentList, users);
		        		m_sState = STATE_EDIT_INVITATIONS;
		        		m_vDeleteList = null;
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
				}
			}
        }
    
        /////////////////////////////////////////////////////////////////////////////////////////
        // Requests functionality.
		else if (command.equals(STATE_EDIT_REQUESTS))
        {
        	// Set the state.
        	m_sState = STATE_EDIT_REQUESTS;
        	if ((getParam(request, "approve")) != null)
			{
        		String[] users = request.getParameterValues("RequestList");
        		if (users != null)
        		{
	        		try
	        		{
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        		{
			        			m_cmCurrentConfigMgr.routeRequest(pc, users[i], true);
					        	m_cmCurrentConfigMgr.removeRequest(pc, users[i]);
			        		}
			        	}
			        	// Now remove from the list.
			        	removeUsersFromList(m_vCurrentList, users);
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
        		}
			}
        	else if ((getParam(request, "deny")) != null)
			{
        		String[] users = request.getParameterValues("RequestList");
        		if (users != null)
        		{
	        		try
	        		{
			        	for(int i = 0; i < users.length; i++)
			        	{
			        		if (users[i].length() > 0)
			        		{
			        			m_cmCurrentConfigMgr.routeRequest(pc, users[i], false);
			    	        	m_cmCurrentConfigMgr.removeRequest(pc, users[i]);
			        		}
			        	}
			        	// Now remove from the list.
			        	removeUsersFromList(m_vCurrentList, users);
	        		}
	        		catch (PortalDirectoryException pde)
	        		{
	        			setError(pde);
	        		}
        		}
			}
        	else if ((getParam(request, "close")) != null)
        	{
        		m_sState = STATE_EDIT;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Categories functionality.
		else if (command.equals(STATE_CATEGORIES))
        {
        	// Set the state.
        	m_sState = STATE_CATEGORIES;
        	if ((getParam(request, "create")) != null)
        	{
    			// Set the state.
    			m_sState = STATE_CATEGORIES_CREATE;
        	}
        	else if ((getParam(request, "rename")) != null)
			{
        		String category = request.getParameter("CategoryList");
        		if ((category != null) && (category.length() > 0))
        		{
        			m_sEditCategory = category;
        			m_sState = STATE_CATEGORIES_RENAME;
        		}
			}
        	else if ((getParam(request, "delete")) != null)
			{
        		String[] categories = request.getParameterValues(
										"CategoryList");
        		if ((categories != null) && (categories.length > 0))
        		{
        			for(int i = 0; i < categories.length; i++)
        			{
        				if ((categories[i] == null) || (categories[i].length() == 0))
        					continue;
        				m_categorySetting.removeSettingValue(categories[i]);
        			}
        		}
			}
        	else if ((getParam(request, "save")) != null)
			{
				PCO pco = new PCO(ConfigManager.getPCOFDN());
				try
				{
					// Update the setting in the PCO settings and write them out.
					ConfigSettings pcoConfigSettings = pco.getConfigSettings(pc);
					pcoConfigSettings.setSingleSettingObject(m_categorySetting);
					pco.writeConfigSettings(pc);
					
					// Now refresh.
					ConfigManager.refreshPortalSettings();
					
					// Force the category list to be rebuilt.
					m_htCategories = null;
					m_categorySetting = null;
					
					// Switch to the success view.
					m_sState = STATE_CATEGORIES_SUCCESS;
				}
				catch (PortalDirectoryException pde)
	    		{
					setError(pde);
	    		}
			}
        	else if ((getParam(request, "cancel")) != null)
        	{
        		m_categorySetting = null;
        		m_sState = STATE_LIST;
        	}
        }

        /////////////////////////////////////////////////////////////////////////////////////////
        // Category success action
		else if (command.equals(STATE_CATEGORIES_SUCCESS))
        {
            if (getParam(request, "ok") != null)
			{
				m_sState = STATE_LIST;
			}
        }
        
        /////////////////////////////////////////////////////////////////////////////////////////
        // Categories create functionality.
		else if (command.equals(STATE_CATEGORIES_CREATE))
        {
            String cancelOp = getParam(request, "cancel");
			if (cancelOp != null)
			{
				// If Cancel, then simply return to ...Categories.
				m_sState = STATE_CATEGORIES;
			}
            else
            {
                String category = getParam(request, "category");
                if (category != null)
                {
                	if (category.length() > 1)
                	{
                		if (m_categorySetting == null)
                		{
                			m_categorySetting = new Setting();
                			m_categorySetting.setName("CommunityCategories");
                		}
                		// Before we create this category, make sure that there are no
                		// duplicates.
                		if (m_categorySetting.getSettingValue(category) != null)
                	    	setError(m_res.getString("Duplicate_Category_Error"));
                		else
                		{
                			Vector v = m_categorySetting.getValues();
                			if (v == null)
                				v = new Vector();
                			v.add(new SettingValue(category));
                			m_categorySetting.setValues(v);
                			// Switch to the categories now that we created this category.
            				m_sState = STATE_CATEGORIES;
                		}
                	}
                    else
                    {
                    	setError(m_res.getString("Category_Too_Short_Error"));
                	}
            	}
            }
        }
        /////////////////////////////////////////////////////////////////////////////////////////
        // Categories edit functionality.
		else if (command.equals(STATE_CATEGORIES_RENAME))
        {
            String cancelOp = getParam(request, "cancel");
			if (cancelOp != null)
			{
				// If Cancel, then simply return to ...Categories.
				m_sState = STATE_CATEGORIES;
				m_sEditCategory = null;
			}
            else
            {
                String category = getParam(request, "category");
                if (category != null)
                {
                	if (category.length() > 1)
                	{
                		// Before we rename this category, make sure that there are no
                		// duplicates.
                		if (m_categorySetting.getSettingValue(category) != null)
                	    	setError(m_res.getString("Duplicate_Category_Error"));
                		else
                		{
                			// Get the values and find the entry of the category name being changed.
                			Vector v = m_categorySetting.getValues();
                			if (v != null)
                			{
                				// Get the SettingValue of our edit category.
                				SettingValue sv = m_categorySetting.getSettingValue(m_sEditCategory);
                				if (sv != null)
                				{
                					v.remove(sv);
                				}
                				v.add(new SettingValue(category));
                			}
                			// Switch back to the categories view.
            				m_sState = STATE_CATEGORIES;
            				m_sEditCategory = null;
                		}
                	}
                    else
                    {
                    	setError(m_res.getString("Category_Too_Short_Error"));
                	}
            	}
            }
        }
	}
    
    // define a static stylesheet set for this gadget that determines which stylesheets need
    // to be rendered in order to render this gadget. The set is initialized to the name of
    // this gadget, plus the other stylesheets that this gadget depends on.
    static StylesheetSet m_gadgetSet = new StylesheetSet(GADGET_TAG);

    static
    {
		// Add our gadget stylesheet.
		m_gadgetSet.add("main.xsl");
		
		// Add our language-specific gadget stylesheet.
		m_gadgetSet.add("main_lang.xsl");
    }
    
    /**
    Get the set of stylesheets that should be rendered for this gadget.  The set is a list of
    stylesheets filenames that would be found under the gadget's static webroot location.
    <p>
    The gadget's <code>StylesheetSet</code> is added to the provided <code>StylesheetSetMap</code>.
    If a PageAdmin gadget is active, its sets are added as well.
    
    @param request			The servlet request object for this transaction.
    @param map				The StylesheetSetMap to add our StylesheetSet to.
    @param resourceSetMap	The ResourceSetMap passed along to the PageAdmin gadget.
    */
    public void getStylesheetAndResourceSets(HttpServletRequest request,
                                				StylesheetSetMap map,
                                				ResourceSetMap resourceSetMap)
    {
        // set the gadget stylesheet set in the StylesheetSetMap.
        map.put(m_gadgetSet);

		// If we have an active PageAdmin gadget, then pass along the request information.
		if (m_PageAdmin != null)
			m_PageAdmin.getStylesheetAndResourceSets(request, map, resourceSetMap);
    }
    
    // ***********************************************************************************************
    // SubAdminGadget methods.
    // ***********************************************************************************************
    /**
	Get the display string for an entry point of this gadget.
	
	@param entryPoint	the entry point we are to deliver a string for.
	@return	Returns the entry point string.
	
	*/
	public String getEntryString(String entryPoint)
	{
		if (entryPoint.equalsIgnoreCase(COMMUNITIES_ENTRY_POINT))
			return m_res.getString("Communities_Entry_Point");
		else
			return entryPoint;
	}
	
	/**
	Entry point called.
	
	@param entryPoint	entry point called by the administrator.
	*/
	public void entryPointCalled(String entryPoint)
	{
		if (entryPoint.equalsIgnoreCase(COMMUNITIES_ENTRY_POINT))
		{
	        m_sState = STATE_LIST;
			resetState();
		}
		
		m_htCategories = null;
		m_categorySetting = null;
		
		m_bActingAsSubAdminGadget = true;
	}

	/**
	Returns a Vector of breadcrumbs for this gadget and along with any children gadgets.

	@return	Returns the Vector containing the collected breadcrumb objects.
	*/
	public Vector getBreadcrumbs()
	{
	    Vector breadcrumbs = new Vector();
	    Breadcrumb bc = null;
	    Vector v = null;
	    
	    // Set the page head breadcrumb.
		if (m_bcPageSets == null)
		{
			StringBuffer sb = new StringBuffer();
			sb.append("page=").append(STATE_LIST);
			m_bcPageSets = new Breadcrumb(m_res.getString("Communities_Title"),
											sb.toString(), getGadgetInstanceID());
		}
		breadcrumbs.add(m_bcPageSets);
		
		// The list view only has the communities breadcrumb.
		if (m_sState.equals(STATE_LIST))
			return(breadcrumbs);
		
		// Check for each of the operations that we will be adding a breadcrumb for.
		if (m_sState.startsWith(STATE_EDIT))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("page=").append(STATE_EDIT);
			bc = new Breadcrumb(m_res.getString("Edit_Title"), sb.toString(), getGadgetInstanceID());
			breadcrumbs.add(bc);
			
			if (m_sState.startsWith(STATE_EDIT_ASSIGNMENTS))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_ASSIGNMENTS);
				bc = new Breadcrumb(m_res.getString("Edit_Assignments_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
				
				if (m_sState.equals(STATE_EDIT_ASSIGNMENTS_ADD))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_ASSIGNMENTS_ADD);
					bc = new Breadcrumb(m_res.getString("Edit_Assignments_Add_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
				else if (m_sState.equals(STATE_EDIT_ASSIGNMENTS_REMOVE))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_ASSIGNMENTS_REMOVE);
					bc = new Breadcrumb(m_res.getString("Edit_Assignments_Remove_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
			}
			else if (m_sState.startsWith(STATE_EDIT_MEMBERSHIP))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_MEMBERSHIP);
				bc = new Breadcrumb(m_res.getString("Edit_Membership_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
				
				if (m_sState.equals(STATE_EDIT_MEMBERSHIP_ADD))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_MEMBERSHIP_ADD);
					bc = new Breadcrumb(m_res.getString("Edit_Membership_Add_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
				else if (m_sState.equals(STATE_EDIT_MEMBERSHIP_REMOVE))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_MEMBERSHIP_REMOVE);
					bc = new Breadcrumb(m_res.getString("Edit_Membership_Remove_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
			}
			else if (m_sState.startsWith(STATE_EDIT_INVITATIONS))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_INVITATIONS);
				bc = new Breadcrumb(m_res.getString("Edit_Invitations_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
				
				if (m_sState.equals(STATE_EDIT_INVITATIONS_ADD))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_INVITATIONS_ADD);
					bc = new Breadcrumb(m_res.getString("Edit_Invitations_Add_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
				else if (m_sState.equals(STATE_EDIT_INVITATIONS_REMOVE))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_INVITATIONS_REMOVE);
					bc = new Breadcrumb(m_res.getString("Edit_Invitations_Remove_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
			}
			else if (m_sState.equals(STATE_EDIT_REQUESTS))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_REQUESTS);
				bc = new Breadcrumb(m_res.getString("Edit_Requests_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
			}
			else if (m_sState.equals(STATE_EDIT_PROPERTIES))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_PROPERTIES);
				bc = new Breadcrumb(m_res.getString("Edit_Properties_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
				// Get the breadcrumb from the PageAdmin gadget.
				if (m_PageAdmin != null)
				{
					v = m_PageAdmin.getBreadcrumbs();
					if (v != null)
						breadcrumbs.addAll(v);
				}
			}
			else if (m_sState.startsWith(STATE_EDIT_OWNERS))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_OWNERS);
				bc = new Breadcrumb(m_res.getString("Edit_Owners_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
				
				if (m_sState.equals(STATE_EDIT_OWNERS_ADD))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_OWNERS_ADD);
					bc = new Breadcrumb(m_res.getString("Edit_Owners_Add_Title"),
										sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
			}
			else if (m_sState.startsWith(STATE_EDIT_BLOCKED_USERS))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_BLOCKED_USERS);
				bc = new Breadcrumb(m_res.getString("Edit_Blocked_Users_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
				
				if (m_sState.equals(STATE_EDIT_BLOCKED_USERS_ADD))
				{
					sb = new StringBuffer();
					sb.append("page=").append(STATE_EDIT_BLOCKED_USERS_ADD);
					bc = new Breadcrumb(m_res.getString("Edit_Blocked_Users_Add_Title"),
											sb.toString(), getGadgetInstanceID());
					breadcrumbs.add(bc);
				}
			}
			else if (m_sState.startsWith(STATE_EDIT_CATEGORIES))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_CATEGORIES);
				bc = new Breadcrumb(m_res.getString("Edit_Categories_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
			}
			else if (m_sState.equals(STATE_EDIT_SAVED))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_EDIT_SAVED);
				bc = new Breadcrumb(m_res.getString("Edit_Saved_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
			}
		}
		else if (m_sState.startsWith(STATE_DELETE))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("page=").append(STATE_DELETE);
			bc = new Breadcrumb(m_res.getString("Edit_Delete_Title"), sb.toString(), getGadgetInstanceID());
			breadcrumbs.add(bc);
		}
		else if (m_sState.startsWith(STATE_CREATE))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("page=").append(STATE_CREATE);
			bc = new Breadcrumb(m_res.getString("Edit_Create_Title"), sb.toString(), getGadgetInstanceID());
			breadcrumbs.add(bc);
	    }
		else if (m_sState.startsWith(STATE_CATEGORIES))
		{
			StringBuffer sb = new StringBuffer();
			sb.append("page=").append(STATE_CATEGORIES);
			bc = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Title"), sb.toString(), getGadgetInstanceID());
			breadcrumbs.add(bc);
			
			if (m_sState.equals(STATE_CATEGORIES_CREATE))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_CATEGORIES_CREATE);
				bc = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Create_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
			}
			else if (m_sState.equals(STATE_CATEGORIES_RENAME))
			{
				sb = new StringBuffer();
				sb.append("page=").append(STATE_CATEGORIES_RENAME);
				bc = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Rename_Title"),
									sb.toString(), getGadgetInstanceID());
				breadcrumbs.add(bc);
			}
		}
		return(breadcrumbs);
	}

	/**
	Called to notify this gadget that the parent (SubAdminParentGadget gadget) is exiting
	administration mode.
	*/
	public void exitAdmin()
	{
		m_sState = STATE_LIST;
		resetState();
		
	    m_htCommunities = null;
	    m_sCurrentCategory = null;
	    m_sEditCategory = null;
	    m_sCurrentGUID = null;
	    
	    m_htCategories = null;
	    m_categorySetting = null;
	    
	    m_sSuccessState = null;
	    m_sSystemErrorMsg = null;
	    m_sUserErrorMsg = null;
	    m_iErrorCode = 0;
	
		m_bActingAsSubAdminGadget = false;
		
		m_PageAdmin = null;
		
		m_bcPageSets = null;
	}
	
	// ***********************************************************************************************
	// Helper methods.
	// ***********************************************************************************************
    /** Rebuild the list of available communities. */
    private void buildCommunityList()
    {
        Hashtable communitiesHT = new Hashtable();
        Vector v = ConfigManager.getCommunityList(m_sCurrentCategory);
        
		if (v != null)
		{
		    CommunityConfig config = null;
		    for(int i = 0; i < v.size(); i++)
		    {
		        config = (CommunityConfig)v.elementAt(i);
		        if (config.getGUID() != null)
		            communitiesHT.put(config.getGUID(), config);
		    }
		}
		m_htCommunities = communitiesHT;
	}
	
    /** Rebuild the list of available categories. */
    private void buildCategoryList()
    {
        m_htCategories = new Hashtable();
        String categoryValue = m_res.getString("Category_Show_All");
        m_htCategories.put(CATEGORY_SHOW_ALL, categoryValue);
        categoryValue = m_res.getString("Category_Unclassified");
        m_htCategories.put(CATEGORY_UNCLASSIFIED, categoryValue);
        
		Setting categories = ConfigManager.getSingleSettingObject("CommunityCategories");
		if (categories != null)
		{
		    String categoryName = null;
		    SettingValue sv = null;
		    Vector v = categories.getValues();
			if ((v != null) && (v.size() != 0))
			{
				for(Enumeration e = v.elements(); e.hasMoreElements(); )
				{
					sv = (SettingValue)e.nextElement();
					categoryValue = sv.getValue();
					categoryName = sv.getDisplayValue(session);
		        	m_htCategories.put(categoryValue, categoryName);
				}
			}
		}
	}
	
    /** Remove users from a list. */
    private void removeUsersFromList(Vector list, String[] users)
    {
        if (list == null)
            return;
            
        String value = null;
        for(int i = 0; i < users.length; i++)
        {
            if (users[i].length() > 0)
            {
			    // Need to make sure that the string is really in the list.
				value = PortalConnection.containsString(list, users[i]);
				if (value != null)
				    list.remove(value);
            }
        }
    }
    
    /** Add users to a list. */
    private void addUsersToList(Vector list, String[] users)
    {
        if (list == null)
            return;

        String user = null;
        for(int i = 0; i < users.length; i++)
        {
            if (users[i].length() > 0)
            {
                // Need to make sure that the string is not already in the list.
			    user = PortalConnection.containsString(list, users[i]);
				if (user == null)
				    list.add(users[i]);
            }
        }
	}
	
    /** Find users. */
    private Vector findUsers(PortalConnection pc, String filter) throws PortalDirectoryException
    {
        // Adjust the filter so that it contains a wildcard.
        if (filter.indexOf("*") == -1)
            filter = filter + "*";
        
        Vector userList = new Vector();
       	StringBuffer sb = new StringBuffer();
		sb.append("(&(objectClass=");
		sb.append(PortalConnection.getUserClass());
		sb.append(")");
		sb.append("(cn=").append(escapeFilterValue(filter)).append(")");
		sb.append(")");
		String searchFilter = sb.toString();
        
		// Need to search from a list of contexts defined in the PCO. Then build a vector
		// of results to pass back.
		Vector portalContexts = ConfigManager.getPortalContainers();
		
		Hashtable searchHT = null;
		String userDN = null;
		String context = null;
		for(int i = 0; i < portalContexts.size(); i ++)
		{
			context = (String)portalContexts.elementAt(i);
			// Search for the candidate users.
			searchHT = pc.searchDirectory(context, searchFilter,
												PortalConnection.SEARCH_SCOPE_SUB,
												new Vector(), AdminAPI.getSearchLimit(), 0);
			if (searchHT != null)
			{
				// Fill in the user list from the user hashtable.
				for(Enumeration e = searchHT.keys(); e.hasMoreElements(); )
				{
					userDN = (String)e.nextElement();
					userList.add(userDN);
				}
			}
			
		}
		
		return(userList);
    }
    
    /** Escape the LDAP filter special characters of a search value, keeping '*' as a wildcard. */
    private static String escapeFilterValue(String value)
    {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            switch (c)
            {
                case '\\':
                        sb.append("\\5c");
                        break;
                case '(':
                        sb.append("\\28");
                        break;
                case ')':
                        sb.append("\\29");
                        break;
                case '\0':
                        sb.append("\\00");
                        break;
                default:
                        sb.append(c);
                        break;
            }
        }
        return sb.toString();
    }
	
	/**
	Reset the view specific data structures.
	*/
    private void resetState()
    {
        m_vSearchList = null;
        m_sNameFilter = null;
        m_cmCurrentConfig = null;
        m_cmCurrentConfigMgr = null;
        m_bChanged = false;
        m_bUnsavedData = false;
        m_sSuccessState = null;
        m_vDeleteList = null;
        m_bSuccess = false;
    }
    
    /** Add the service to the list if it is checked in the request, otherwise remove it. */
    private void toggleService(HttpServletRequest request, Vector curr, String param)
    {
        String value = request.getParameter(param);
        String currValue = null;
        if (value != null)
        {
            // Is it already in our list?
            if (PortalConnection.containsString(curr, param) == null)
                curr.add(param);
        }
        else
        {
            currValue = PortalConnection.containsString(curr, param);
            if (currValue != null)
                curr.remove(currValue);
        }
    }
    
    /** Set the location and minimized state of this service. */
    private void toggleAssignment(GadgetAssignment ga, Vector curr, String param)
    {
        String currValue = PortalConnection.containsString(curr, param);
        if (currValue != null)
        {
            switch((int)ga.getGadgetAssignmentID())
            {
                case 10:
                case 20:
                case 30:
                case 40:
                case 60:
                        ga.setLocation("Body");
	                    ga.setMinimized(false);
                        break;
                case 50:
                        ga.setLocation("Footer");
                        ga.setMinimized(false);
                        break;
                        
                default:
                        break;
            }
        }
        else
        {
            ga.setLocation("Hidden");
            ga.setMinimized(true);
        }
    }
    
	//===============================================================================
	// PageEditComplete interface functions.
	//===============================================================================
    public void operationComplete(int state, PageConfig pageConfig)
    {
        m_PageAdmin = null;
        
        if (state == OPERATION_SUCCESS)
        {
            // Add the CmModified setting.
            m_cmCurrentConfig.getConfigSettings().setSetting("CmModified",
            		"true");
            try
            {
                PortalConnection pc = AuthenticationManager.getConnection(session);
    				m_cmCurrentConfig.writeConfigSettings(pc);
		            m_sSuccessState = m_sState;
					m_sState = STATE_EDIT_SAVED;
            }
            catch (PortalDirectoryException pde)
            {
                setError(pde);
            }
        }
    }
    
	// ***********************************************************************************************
	// CmAdminGadget specific routines.
	// ***********************************************************************************************
    /** Initialize the process of editing this community. */
    private void initCommunityEdit(PortalConnection pc, String guid)
    	throws PortalDirectoryException
    {
	    CommunityConfig tempConfig = (CommunityConfig)m_htCommunities.get(guid);
		m_cmCurrentConfig = new CommunityConfig(pc, tempConfig.getFDN());
		if (m_cmCurrentConfig.getGUID() != null)
			m_cmCurrentConfig.readSettings(pc);
		m_cmCurrentConfigMgr = new CmConfigManager(pc, m_cmCurrentConfig);
		m_bChanged = false;
    }
    
	// ***********************************************************************************************
	// Error routines.
	// ***********************************************************************************************
    
    /**
	This routine sets up the member user/system error variables.
	
	@param sysMsg	The system error message
	@param code		Pertinent error code if given
	@param userMsg	User error message (if not equal to display name)
    */
	private void setError(String sysMsg, int code, String userMsg)
	{
	    m_sSystemErrorMsg = sysMsg;
	    m_iErrorCode = code;
	    if (userMsg != null)
	        m_sUserErrorMsg = userMsg;
	}

	/**
	This routine sets up the member system error variable.
	
	@param msg	The system error message
    */
	private void setError(String msg)
	{
		setError(msg, 0, null);
	}

	/**
	This routine sets up the member system error variable and error code from the
	PortalDirectoryException.
	
	@param	pde		The PortalDirectoryException exception
    */
	private void setError(PortalDirectoryException pde)
	{
		setError(pde.getLocalizedMessage(), pde.getErrorCode(), null);
	}

	/** This routine writes out the error information. */
	private void writeError(BufferedWriter writer) throws IOException
	{
		AdminAPI.writeErrorData(writer, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);
		m_sSystemErrorMsg = null;
		m_sUserErrorMsg = null;
		m_iErrorCode = 0;
	}
}
