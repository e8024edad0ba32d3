/*
 * Manages one community through a single gadget: it turns user actions into changes made through
 * that community's CmConfigManager and renders the current screen as XML. init must run first,
 * because it resolves the community GUID (the instance setting, else the assigned scheme), fetches
 * the manager and caches whether the session user is an owner. processRequest reads a "setmode" or
 * "page" parameter, moves the three-level state (m_iState, m_iSubState, m_iSubSubState) and loads
 * data into shared fields. getData then writes the XML for whichever state is current. m_vList
 * changes meaning with the state, holding user hashtables, service tags or category names, and the
 * error and success flags are written once by the next getData.
 */
package com.novell.nps.gadgets.cmManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/////////////////////////////////////////////////////////////////////////
/**
 * This gadget is responsible for displaying the CommunityManager XML, 
 * and handling all of its requests.
 */
public class CmManagerGadget extends BaseGadgetInstance
{
    /**
     * Loaded in init; getData reads the "No_Community_Configured" text from it in the error state,
     * so getData depends on init having run.
     */
    private ResourceBundle m_res = null;

    //// Constants ////

    private final static String DT = "CmManagerGadget";

    /**
     * Root element of every getData response; each state's output is nested inside it.
     */
    private final static String GADGET_TAG = "com.novell.nps.gadgets.cmManager";

    /**
     * Carries m_sError text; getData may write it both before and after the state-specific output.
     */
    private final static String ERROR_TAG = "CmManagerError";
    /**
     * Element names for each view. Those from IntroMode onward are also the values of the "page"
     * parameter that processRequest compares case-insensitively, so renaming one changes both the
     * emitted XML and the form value the code expects back.
     */
    private final static String BUTTON_MODE_TAG = "ButtonMode";
    private final static String ERROR_MODE_TAG = "ErrorMode";
    private final static String OPEN_MODE_TAG = "OpenMode";
    private final static String INTRO_MODE_TAG = "IntroMode";
    private final static String LEAVE_MODE_TAG = "LeaveMode";
    private final static String LIST_MEMBERS_MODE_TAG = "ListMembersMode";
    private final static String LIST_OWNERS_MODE_TAG = "ListOwnersMode";
    private final static String EDIT_MEMBERS_MODE_TAG = "EditMembersMode";
    private final static String EDIT_INVITATIONS_MODE_TAG = "EditInvitationsMode";
    private final static String EDIT_OWNERS_MODE_TAG = "EditOwnersMode";
    private final static String EDIT_EXCLUDED_USERS_MODE_TAG = "EditExcludedUsersMode";
    private final static String EDIT_PROPERTIES_MODE_TAG = "EditPropertiesMode";
    private final static String EDIT_PROPERTIES_CATEGORIES_MODE_TAG = "EditPropertiesCategoriesMode";
    private final static String DELETE_MODE_TAG = "DeleteMode";
    private final static String PROCESS_REQUESTS_MODE_TAG = "ProcessRequestsMode";

    /**
     * Elements shared by several views. CmName holds the display name, IsOwner the cached owner
     * flag, and User/UserProperties wrap list entries and the single-user details panel.
     */
    private final static String CM_NAME_TAG = "CmName";
    private final static String IS_OWNER_TAG = "IsOwner";
    private final static String USER_TAG = "User";
    private final static String USER_PROPERTIES_TAG = "UserProperties";
    /**
     * Doubles as the key under which buildUserList stores each entry's DN in its hashtable;
     * lookupDN and the removal loops read that same key.
     */
    private final static String DN_TAG = "DN";
    private final static String NAME_TAG = "Name";
    private final static String DISPLAY_NAME_TAG = "DisplayName";
    private final static String EMAIL_TAG = "Email";

    /**
     * Echo the last search text back so the search form can be refilled after a postback.
     */
    private final static String FIRST_NAME_FILTER_TAG = "FirstNameFilter";
    private final static String LAST_NAME_FILTER_TAG = "LastNameFilter";

    /**
     * Used only by the properties and categories views to show stored settings and the choices
     * offered.
     */
    private final static String CM_REAL_NAME_TAG = "CmRealName";
    private final static String CATEGORY_TAG = "Category";
    private final static String AVAILABLE_CATEGORY_TAG = "AvailableCategory";

    /**
     * Child elements of the edit-invitations, edit-owners and edit-excluded-users views;
     * processRequest also compares the "subpage" parameter against these same strings.
     */
    private final static String SHOW_INVITATIONS_TAG = "ShowInvitations";
    private final static String ADD_INVITATIONS_TAG = "AddInvitations";
    private final static String DELETE_INVITATIONS_TAG = "DeleteInvitations";
    private final static String SHOW_OWNERS_TAG = "ShowOwners";
    private final static String ADD_OWNERS_TAG = "AddOwners";
    private final static String DELETE_OWNERS_TAG = "DeleteOwners";
    private final static String SHOW_EXUSERS_TAG = "ShowExUsers";
    private final static String ADD_EXUSERS_TAG = "AddExUsers";
    private final static String DELETE_EXUSERS_TAG = "DeleteExUsers";

    private final static String DELETE_MEMBERSHIP_TAG = "DeleteMembership";
    private final static String DELETE_COMMUNITY_TAG = "DeleteCommunity";
    /**
     * Written as "true" once after an add or save succeeds; getData clears m_bSuccess after
     * writing it.
     */
    private final static String SUCCESS_TAG = "Success";
    private final static String CM_GUID_TAG = "CmGUID";
    private final static String CM_DESCRIPTION_TAG = "CmDescription";
    private final static String CM_TYPE_TAG = "CmType";
    private final static String MODIFIED_TAG = "Modified";

    /**
     * Service tags play three roles: they are string entries in m_vList for the properties view,
     * element names written by getData, and request parameter names read by toggleService. The
     * switches map gadget assignment IDs 10, 20, 30, 40, 50 and 60 to these tags in that order.
     */
    private final static String CM_SERVICE_NEWS_TAG = "CmServiceNews";
    private final static String CM_SERVICE_LINKS_TAG = "CmServiceLinks";
    private final static String CM_SERVICE_DISCUSSION_TAG = "CmServiceDiscussion";
    private final static String CM_SERVICE_CHAT_TAG = "CmServiceChat";
    private final static String CM_SERVICE_FILE_TAG = "CmServiceFile";
    private final static String CM_SERVICE_CALENDAR_TAG = "CmServiceCalendar";

    // Top level states
    private final static int STATE_BUTTON = 1;
    /**
     * The button and open states are the only ones processRequest selects; getData picks
     * STATE_ERROR on its own.
     */
    private final static int STATE_OPEN = 2;

    // SubState of STATE_OPEN (top level options from the pulldown)
    private final static int SUB_STATE_INTRO = 20;
    /**
     * Substate values are only examined by getData when m_iState is STATE_OPEN; they are grouped
     * by tens, with sub-sub values below them.
     */
    private final static int SUB_STATE_LEAVE = 21;
    private final static int SUB_STATE_LIST_MEMBERS = 22;
    private final static int SUB_STATE_LIST_OWNERS = 23;
    /**
     * Owner editing uses m_iSubSubState to switch between showing the list, the add/search form
     * and the delete confirmation.
     */
    private final static int SUB_STATE_EDIT_OWNERS = 25;
     // SubSubState of SUB_STATE_EDIT_OWNERS 
     private final static int SUB_SUB_STATE_SHOW_OWNERS = 250;
     private final static int SUB_SUB_STATE_ADD_OWNERS = 251;
     private final static int SUB_SUB_STATE_DELETE_OWNERS = 252;
    /**
     * Excluded-user editing follows the same show/add/delete sub-sub pattern as owners and
     * invitations.
     */
    private final static int SUB_STATE_EDIT_EXCLUDED_USERS = 26;
     // SubSubState of SUB_STATE_EDIT_EXCLUDED_USERS 
     private final static int SUB_SUB_STATE_SHOW_EXUSERS = 260;
     private final static int SUB_SUB_STATE_ADD_EXUSERS = 261;
     private final static int SUB_SUB_STATE_DELETE_EXUSERS = 262;
    /**
     * Reached from setmode "EditPropertiesMode"; it loads the enabled services into m_vList before
     * rendering.
     */
    private final static int SUB_STATE_EDIT_PROPERTIES = 27;
     // SubSubstate of SUB_STATE_EDIT_PROPERTIES
     private final static int SUB_STATE_EDIT_PROPERTIES_CATEGORIES = 271;
    /**
     * Deleting is a two-step confirmation; the community is removed only while m_iSubSubState is
     * SUB_SUB_STATE_DELETE_COMMUNITY.
     */
    private final static int SUB_STATE_DELETE = 28;
     // SubSubState of SUB_STATE_DELETE
     private final static int SUB_SUB_STATE_DELETE_COMMUNITY = 281;
    /**
     * Invitation editing starts at SHOW_INVITATIONS, with the cache m_vInviteList reset so the
     * list is reread.
     */
    private final static int SUB_STATE_EDIT_INVITATIONS = 29;
     // SubSubState of SUB_STATE_EDIT_INVITATIONS 
     private final static int SUB_SUB_STATE_SHOW_INVITATIONS = 290;
     private final static int SUB_SUB_STATE_ADD_INVITATIONS = 291;
     private final static int SUB_SUB_STATE_DELETE_INVITATIONS = 292;
    /**
     * Edits the accept list, and the current user's own entry is routed to the leave view instead
     * of being removed directly.
     */
    private final static int SUB_STATE_EDIT_MEMBERS = 30;
    /**
     * Lists pending membership requests, which approve and deny route and then remove.
     */
    private final static int SUB_STATE_PROCESS_REQUESTS = 31;

    // This is an error state that is hit if no community has been configured
    private final static int STATE_ERROR = -1;

    //// Private Data Members ////

    private int m_iState = STATE_BUTTON;
    /**
     * Zero means no substate chosen; with STATE_OPEN and zero, getData writes only the community
     * name inside OpenMode.
     */
    private int m_iSubState = 0;
    /**
     * Only the edit-list setmodes and DeleteMode set this, and getData reads it only inside those
     * substates, so a value left over from another substate is overwritten before it matters.
     */
    private int m_iSubSubState = 0;
    /**
     * Set by any caught directory failure; getData writes it and nulls it, so a message appears in
     * exactly one response.
     */
    private String m_sError = null;
    /**
     * Set after successful adds and saves, and cleared only when a view that writes SUCCESS_TAG
     * renders it.
     */
    private boolean m_bSuccess = false;

    // Instance-specific settings data
    private final static String GUID_SETTING = "CmGUID";
    /**
     * Null or empty here makes getData fall into STATE_ERROR on every call.
     */
    private String m_sCurrentCmGUID = null;

    // Data used for communicating with the ConfigManager
    private CmConfigManager m_cmConfigMgr = null;
    /**
     * Computed once in init, so owner changes made in this gadget do not alter it for the life of
     * the instance.
     */
    private boolean m_bIsOwner = false;

    // List of data used throughout the gadget (types of list change on the fly)
    private Vector m_vList = null;

    // Misc data
    private Setting m_categorySetting = null;
    /**
     * Reset by every setmode and by several actions; set true only after fillInUserInfo succeeds,
     * and then getData writes m_sName and m_sEmail in a UserProperties element.
     */
    private boolean m_bShowProps = false;
    private String m_sName = null;
    private String m_sEmail = null;

    /**
     * Kept as the raw text the user typed; escaping is applied only inside findUsers.
     */
    private String m_sFilterFirst = null;
    private String m_sFilterLast = null;
    
    /**
     * Per-list caches of user hashtables. Null means getData must reread the list from the manager
     * the next time the matching show view renders, so actions that change a list set its cache to
     * null.
     */
    private Vector m_vInviteList = null;
    private Vector m_vOwnerList = null;
    private Vector m_vExUserList = null;

    //// Public Methods ////

    //////////////////////////////////////////////////////////////////////////
    /**
     * Called by the NPS framework to allow data and settings to be initialized
     *
     * @param sGadgetSettings (unused)
     */
    public void init(String[] sGadgetSettings) 
    {
        // Get the resource bundle
        this.getLocale();

        // getBundle(String) resolves against the JVM default locale, since no Locale argument is
        // passed here.
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.cmManager.CmManagerRes");

        // The instance setting takes precedence; the scheme's community GUID is consulted only
        // when it is absent.
        m_sCurrentCmGUID = getConfigSetting(GUID_SETTING);

        if (m_sCurrentCmGUID == null)
        {
            // Try to get the GUID from the scheme we're associated with
            GadgetAssignment ga = this.getGadgetAssignment();

            // If the assignment or its scheme is null the GUID stays null, and getData later turns
            // that into STATE_ERROR.
            if (ga != null)
            {
                Scheme s = ga.getScheme();

                if (s != null)
                    m_sCurrentCmGUID = s.getCommunityGUID();
            }
        }

        // A GUID that names no community leaves m_cmConfigMgr null, which getData also treats as
        // the error state.
        if (m_sCurrentCmGUID != null)
        {
            // Get the CmConfigManager for the configured community and see
            // if we are an owner
            m_cmConfigMgr = ConfigManager.getCommunity(m_sCurrentCmGUID);

            // The owner flag stays false unless the manager exists and confirms ownership for this
            // session.
            if (m_cmConfigMgr != null && m_cmConfigMgr.isOwner(session))
                m_bIsOwner = true;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Called by the framework to get data from this gadget.
     *
     * @param req The HTTPServletRequest object.
     * @param writer Writer to write the output XML.
     * @param xmlObjectFactory Unused.
     */
    public void getData(
        HttpServletRequest req, 
        BufferedWriter writer, 
        Document xmlObjectFactory
        ) throws GadgetInstanceException
    {
        // A single try covers the whole document, so an IOException from the writer stops output
        // wherever it occurred and the empty catch below discards it.
        try
        {
            XmlUtil.writeStartTag(GADGET_TAG, writer);

            // If they haven't yet selected a community to be associated with,
            // we'll show an appropriate error message
            if (m_sCurrentCmGUID == null || m_sCurrentCmGUID.length() == 0 ||
                m_cmConfigMgr == null)
            {
                // The check runs on every render, so even after processRequest sets STATE_OPEN a
                // missing manager still yields the error view; it also keeps the branches below
                // from calling methods on a null m_cmConfigMgr.
                m_iState = STATE_ERROR;
            }

            // Output any errors recently hit by a user action
            if (m_sError != null)
            {
                // This first block prints errors raised by processRequest and clears them; the
                // block at the end then prints only errors raised while this render loads lists.
                XmlUtil.writeCDataTag(ERROR_TAG, m_sError, writer);
                m_sError = null;
            }

            // Always output whether or not we are an "owner"
            if (m_bIsOwner)
                XmlUtil.writeCDataTag(IS_OWNER_TAG, "true", writer);
            else
                XmlUtil.writeCDataTag(IS_OWNER_TAG, "false", writer);

            // The button view writes only the community name, and processRequest's "Open" or
            // "Intro" setmode moves to the open view.
            if (m_iState == STATE_BUTTON)
            {
                // Show a button with the name of the community we're associated with
                XmlUtil.writeStartTag(BUTTON_MODE_TAG, writer);

                // A configured name is run through the macro parser for this session; with no name
                // the raw GUID is shown unparsed.
                String s = m_cmConfigMgr.getName();

                if (s == null)
                    s = m_cmConfigMgr.getGUID();
                else
                    s = NPSMacroParser.parseMacroString(s, session, false);

                // For example, a community with no stored name but GUID G is shown as G.
                XmlUtil.writeCDataTag(CM_NAME_TAG, s, writer);
                    
                XmlUtil.writeEndTag(BUTTON_MODE_TAG, writer);
            }
            else if (m_iState == STATE_ERROR)
            {
                // Show an error message indicating that a community has not been
                // configured for this gadget
                XmlUtil.writeCDataTag(ERROR_MODE_TAG, 
                    m_res.getString("No_Community_Configured"), writer);
            }
            else if (m_iState == STATE_OPEN)
            {
                // Show the open community view
                XmlUtil.writeStartTag(OPEN_MODE_TAG, writer);

                // Print the community name
                String s = m_cmConfigMgr.getName();
                
                if (s == null)
                    s = m_cmConfigMgr.getGUID();
                else
                    s = NPSMacroParser.parseMacroString(s, session, false);

                XmlUtil.writeCDataTag(CM_NAME_TAG, s, writer);
                    
                // Each substate below writes one child element of OpenMode; an unrecognised
                // substate leaves OpenMode with only the name.
                if (m_iSubState == SUB_STATE_INTRO)
                {
                    XmlUtil.writeCDataTag(INTRO_MODE_TAG, "", writer);
                } 
                else if (m_iSubState == SUB_STATE_LEAVE)
                    XmlUtil.writeCDataTag(LEAVE_MODE_TAG, "", writer);
                else if (m_iSubState == SUB_STATE_LIST_MEMBERS)
                {
                    // m_vList here holds the user hashtables loaded by setmode "ListMembersMode".
                    XmlUtil.writeStartTag(LIST_MEMBERS_MODE_TAG, writer);

                    if (m_vList != null)
                        outputUserList(m_vList, writer);

                    // The details panel reflects the single user last picked with "properties" and
                    // is dropped by the next setmode.
                    if (m_bShowProps)
                    {
                        XmlUtil.writeStartTag(USER_PROPERTIES_TAG, writer);
                        XmlUtil.writeCDataTag(NAME_TAG, m_sName, writer);
                        XmlUtil.writeCDataTag(EMAIL_TAG, m_sEmail, writer);
                        XmlUtil.writeEndTag(USER_PROPERTIES_TAG, writer);
                    }

                    XmlUtil.writeEndTag(LIST_MEMBERS_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_LIST_OWNERS)
                {
                    // Same layout as the members list, fed by the owner DNs that setmode
                    // "ListOwners" converted.
                    XmlUtil.writeStartTag(LIST_OWNERS_MODE_TAG, writer);

                    if (m_vList != null)
                        outputUserList(m_vList, writer);

                    if (m_bShowProps)
                    {
                        XmlUtil.writeStartTag(USER_PROPERTIES_TAG, writer);
                        XmlUtil.writeCDataTag(NAME_TAG, m_sName, writer);
                        XmlUtil.writeCDataTag(EMAIL_TAG, m_sEmail, writer);
                        XmlUtil.writeEndTag(USER_PROPERTIES_TAG, writer);
                    }

                    XmlUtil.writeEndTag(LIST_OWNERS_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_EDIT_MEMBERS)
                {
                    // m_vList holds the accept list built by setmode "EditMembersMode", or the
                    // list rebuilt after a removal.
                    XmlUtil.writeStartTag(EDIT_MEMBERS_MODE_TAG, writer);

                    if (m_vList != null)
                        outputUserList(m_vList, writer);

                    if (m_bShowProps)
                    {
                        XmlUtil.writeStartTag(USER_PROPERTIES_TAG, writer);
                        XmlUtil.writeCDataTag(NAME_TAG, m_sName, writer);
                        XmlUtil.writeCDataTag(EMAIL_TAG, m_sEmail, writer);
                        XmlUtil.writeEndTag(USER_PROPERTIES_TAG, writer);
                    }

                    XmlUtil.writeEndTag(EDIT_MEMBERS_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_EDIT_INVITATIONS)
                {
                    XmlUtil.writeStartTag(EDIT_INVITATIONS_MODE_TAG, writer);

                    // The show view lazily fills m_vInviteList, so it is read from the directory
                    // once per reset rather than once per render.
                    if (m_iSubSubState == SUB_SUB_STATE_SHOW_INVITATIONS)
                    {
                        XmlUtil.writeStartTag(SHOW_INVITATIONS_TAG, writer);

                        // Get the current invite list
                        if (m_vInviteList == null)
                        {
                            // The cache becomes an empty vector before the read, so a failed or
                            // empty load is not retried until an action sets the cache back to
                            // null.
                            m_vInviteList = new Vector();

                            try
                            {
                                // A failure here sets m_sError, which the trailing error block of
                                // this same getData call prints.
                                Vector vDnList = m_cmConfigMgr.getInvitationList(session);
    
                                if (vDnList != null)
                                {
                                    PortalConnection conn = AuthenticationManager.getConnection(session);
                                    m_vInviteList = buildUserList(conn, vDnList);
                                }
                            } 
                            catch (PortalDirectoryException pde)
                            {
                                m_sError = pde.getLocalizedMessage();
                            }
                        }

                        // The list is written even when empty, giving an empty ShowInvitations
                        // element.
                        outputUserList(m_vInviteList, writer);

                        XmlUtil.writeEndTag(SHOW_INVITATIONS_TAG, writer);
                    }
                    else if (m_iSubSubState == SUB_SUB_STATE_ADD_INVITATIONS)
                    {
                        XmlUtil.writeStartTag(ADD_INVITATIONS_TAG, writer);

                        // Filters appear only after a search; "clear" and "close" null them again.
                        if (m_sFilterFirst != null)
                            XmlUtil.writeCDataTag(FIRST_NAME_FILTER_TAG, m_sFilterFirst, writer);
                        if (m_sFilterLast != null)
                            XmlUtil.writeCDataTag(LAST_NAME_FILTER_TAG, m_sFilterLast, writer);

                        if (m_vList != null)
                            outputUserList(m_vList, writer);

                        // Printed once after invitations were added, then cleared so a later
                        // render of this view shows no success marker.
                        if (m_bSuccess)
                        {
                            XmlUtil.writeCDataTag(SUCCESS_TAG, "true", writer);
                            m_bSuccess = false;
                        }

                        XmlUtil.writeEndTag(ADD_INVITATIONS_TAG, writer);
                    }
                    else if (m_iSubSubState == SUB_SUB_STATE_DELETE_INVITATIONS)
                    {
                        // m_vList holds the entries selected for removal, found by lookupDN in the
                        // cache, shown for confirmation.
                        XmlUtil.writeStartTag(DELETE_INVITATIONS_TAG, writer);
                        if (m_vList != null)
                            outputUserList(m_vList, writer);
                        XmlUtil.writeEndTag(DELETE_INVITATIONS_TAG, writer);
                    }

                    XmlUtil.writeEndTag(EDIT_INVITATIONS_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_EDIT_OWNERS)
                {
                    XmlUtil.writeStartTag(EDIT_OWNERS_MODE_TAG, writer);

                    // Owner cache works like the invitation cache: filled on first render after a
                    // reset and reused until nulled.
                    if (m_iSubSubState == SUB_SUB_STATE_SHOW_OWNERS)
                    {
                        XmlUtil.writeStartTag(SHOW_OWNERS_TAG, writer);

                        // Get the current owner list
                        if (m_vOwnerList == null)
                        {
                            // Assigned empty first, so a null owner list from the manager shows as
                            // an empty list and is not reread on later renders.
                            m_vOwnerList = new Vector();

                            // Unlike the invitation and excluded-user reads, this call takes no
                            // session and sits outside any directory-exception handler.
                            Vector vDnList = m_cmConfigMgr.getOwnerList();

                            if (vDnList != null)
                            {
                                PortalConnection conn = AuthenticationManager.getConnection(session);
                                m_vOwnerList = buildUserList(conn, vDnList);
                            }
                        }

                        // Each owner is written as a User element with its DN and chosen display
                        // name.
                        outputUserList(m_vOwnerList, writer);

                        XmlUtil.writeEndTag(SHOW_OWNERS_TAG, writer);
                    }
                    else if (m_iSubSubState == SUB_SUB_STATE_ADD_OWNERS)
                    {
                        // Same search form layout as invitations; m_vList holds search results
                        // converted by buildUserList.
                        XmlUtil.writeStartTag(ADD_OWNERS_TAG, writer);

                        if (m_sFilterFirst != null)
                            XmlUtil.writeCDataTag(FIRST_NAME_FILTER_TAG, m_sFilterFirst, writer);
                        if (m_sFilterLast != null)
                            XmlUtil.writeCDataTag(LAST_NAME_FILTER_TAG, m_sFilterLast, writer);

                        if (m_vList != null)
                            outputUserList(m_vList, writer);

                        if (m_bSuccess)
                        {
                            XmlUtil.writeCDataTag(SUCCESS_TAG, "true", writer);
                            m_bSuccess = false;
                        }

                        XmlUtil.writeEndTag(ADD_OWNERS_TAG, writer);
                    }
                    else if (m_iSubSubState == SUB_SUB_STATE_DELETE_OWNERS)
                    {
                        // Lists the owners chosen for removal; the remove button on this view
                        // performs the removals.
                        XmlUtil.writeStartTag(DELETE_OWNERS_TAG, writer);
                        if (m_vList != null)
                            outputUserList(m_vList, writer);
                        XmlUtil.writeEndTag(DELETE_OWNERS_TAG, writer);
                    }

                    XmlUtil.writeEndTag(EDIT_OWNERS_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_EDIT_EXCLUDED_USERS)
                {
                    XmlUtil.writeStartTag(EDIT_EXCLUDED_USERS_MODE_TAG, writer);

                    // Excluded users follow the same cached-list pattern, with the session passed
                    // to the manager's list read.
                    if (m_iSubSubState == SUB_SUB_STATE_SHOW_EXUSERS)
                    {
                        XmlUtil.writeStartTag(SHOW_EXUSERS_TAG, writer);

                        // Get the current excluded user list
                        if (m_vExUserList == null)
                        {
                            m_vExUserList = new Vector();

                            // No try block here; a directory exception thrown by this read, if
                            // any, is not caught in this method.
                            Vector vDnList = m_cmConfigMgr.getExcludedUsersList(session);

                            if (vDnList != null)
                            {
                                PortalConnection conn = AuthenticationManager.getConnection(session);
                                m_vExUserList = buildUserList(conn, vDnList);
                            }
                        }

                        outputUserList(m_vExUserList, writer);

                        XmlUtil.writeEndTag(SHOW_EXUSERS_TAG, writer);
                    }
                    else if (m_iSubSubState == SUB_SUB_STATE_ADD_EXUSERS)
                    {
                        // Same search-and-add layout as the other two edit lists, with success
                        // shown once after an add.
                        XmlUtil.writeStartTag(ADD_EXUSERS_TAG, writer);

                        if (m_sFilterFirst != null)
                            XmlUtil.writeCDataTag(FIRST_NAME_FILTER_TAG, m_sFilterFirst, writer);
                        if (m_sFilterLast != null)
                            XmlUtil.writeCDataTag(LAST_NAME_FILTER_TAG, m_sFilterLast, writer);

                        if (m_vList != null)
                            outputUserList(m_vList, writer);

                        if (m_bSuccess)
                        {
                            XmlUtil.writeCDataTag(SUCCESS_TAG, "true", writer);
                            m_bSuccess = false;
                        }

                        XmlUtil.writeEndTag(ADD_EXUSERS_TAG, writer);
                    }
                    else if (m_iSubSubState == SUB_SUB_STATE_DELETE_EXUSERS)
                    {
                        XmlUtil.writeStartTag(DELETE_EXUSERS_TAG, writer);
                        if (m_vList != null)
                            outputUserList(m_vList, writer);
                        XmlUtil.writeEndTag(DELETE_EXUSERS_TAG, writer);
                    }

                    XmlUtil.writeEndTag(EDIT_EXCLUDED_USERS_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_EDIT_PROPERTIES)
                {
                    XmlUtil.writeStartTag(EDIT_PROPERTIES_MODE_TAG, writer);

                    // After a successful save only the success marker is written; the stored
                    // properties are shown again on the next render.
                    if (m_bSuccess)
                    {
                        XmlUtil.writeCDataTag(SUCCESS_TAG, "true", writer);
                        m_bSuccess = false;
                    }
                    else
                    {
                        // Settings come from the manager at render time, so values saved by
                        // processRequest are what appears here.
                        ConfigSettings settings = m_cmConfigMgr.getSettings();
    
                        // Output the community properties
                        s = settings.getSingleSetting("CmName", 
                            m_sCurrentCmGUID);
                        // Name and type default to the GUID string when unset, and the description
                        // defaults to an empty string.
                        XmlUtil.writeCDataTag(CM_REAL_NAME_TAG, s, writer);

                        s = settings.getSingleSetting("CmDescription", "");
                        XmlUtil.writeCDataTag(CM_DESCRIPTION_TAG, s, writer);

                        // The type is read as a string here although the save path writes it with
                        // setIntSetting.
                        s = settings.getSingleSetting("CmType", 
                            m_sCurrentCmGUID);
                        XmlUtil.writeCDataTag(CM_TYPE_TAG, s, writer);

                        // Output the modified flag, or else the enabled services
                        s = settings.getSingleSetting("CmModified");
                        // Once CmModified exists the services are no longer offered: only the flag
                        // is written, and the save path also stops rewriting the scheme.
                        if (s != null)
                        {
                            XmlUtil.writeCDataTag(MODIFIED_TAG, s, writer);
                        }
                        else 
                        {
                            if (m_vList != null)
                            {
                                // Each service tag in m_vList becomes an element containing
                                // "true"; tags absent from m_vList produce nothing, which marks
                                // the service off.
                                for (int i = 0; i < m_vList.size(); i++)
                                {
                                    XmlUtil.writeCDataTag((String)m_vList.elementAt(i), 
                                        "true", writer);
                                }
                            }
                        }
                    }

                    XmlUtil.writeEndTag(EDIT_PROPERTIES_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_EDIT_PROPERTIES_CATEGORIES)
                {
                    // The categories view writes the current list and then every value of the
                    // CommunityCategories setting as the available list.
                    XmlUtil.writeStartTag(EDIT_PROPERTIES_CATEGORIES_MODE_TAG, writer);
    
                    if (m_bSuccess)
                    {
                        XmlUtil.writeCDataTag(SUCCESS_TAG, "true", writer);
                        m_bSuccess = false;
                    }
                    else
                    {
                        // Get the current list of categories
                        Vector vCurrent = null;
                        Vector vAvailable = null;
    
                        // Current categories are the plain strings in m_vList; a null or empty
                        // list writes no Category elements.
                        if (m_vList != null && m_vList.size() != 0)
                        {
                            vCurrent = m_vList;
                        
                            for (Enumeration e = vCurrent.elements(); e.hasMoreElements();)
                            {
                                // Output the current category name and display name
                                s = (String)e.nextElement();
                                XmlUtil.writeStartTag(CATEGORY_TAG, writer);
                                XmlUtil.writeCDataTag(NAME_TAG, s, writer);
    
                                // The raw value is the fallback display name when the category
                                // setting could not be obtained.
                                String sDisplay = s;
                                if (m_categorySetting != null)
                                {
                                    sDisplay = m_categorySetting.getSettingValueDisplayValue(s, session);
                                }
    
                                XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sDisplay, writer);
                                XmlUtil.writeEndTag(CATEGORY_TAG, writer);
                            }
                        }
    
                        // Available choices come from the setting copy taken when the view was
                        // entered, not from the stored community settings.
                        if (m_categorySetting != null)
                        {
                            vAvailable = m_categorySetting.getValues();
                        }
    
                        // Each available value writes both its stored value and its display text
                        // for this session.
                        if (vAvailable != null && vAvailable.size() != 0)
                        {
                            SettingValue sv = null;
                            for (Enumeration e = vAvailable.elements(); e.hasMoreElements();)
                            {
                                sv = (SettingValue)e.nextElement();
                                s = sv.getValue();
                                String sDisplay = sv.getDisplayValue(session);
                                XmlUtil.writeStartTag(AVAILABLE_CATEGORY_TAG, writer);
                                XmlUtil.writeCDataTag(NAME_TAG, s, writer);
                                XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sDisplay, writer);
                                XmlUtil.writeEndTag(AVAILABLE_CATEGORY_TAG, writer);
                            }
                        }
                    }
                    XmlUtil.writeEndTag(EDIT_PROPERTIES_CATEGORIES_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_DELETE)
                {
                    XmlUtil.writeStartTag(DELETE_MODE_TAG, writer);

                    // DeleteCommunity appears only after the first delete click, asking for
                    // confirmation.
                    if (m_iSubSubState == SUB_SUB_STATE_DELETE_COMMUNITY)
                        XmlUtil.writeCDataTag(DELETE_COMMUNITY_TAG, "true", writer);

                    XmlUtil.writeEndTag(DELETE_MODE_TAG, writer);
                }
                else if (m_iSubState == SUB_STATE_PROCESS_REQUESTS)
                {
                    // m_vList holds the pending requests converted to user hashtables.
                    XmlUtil.writeStartTag(PROCESS_REQUESTS_MODE_TAG, writer);

                    if (m_vList != null)
                        outputUserList(m_vList, writer);

                    if (m_bShowProps)
                    {
                        XmlUtil.writeStartTag(USER_PROPERTIES_TAG, writer);
                        XmlUtil.writeCDataTag(NAME_TAG, m_sName, writer);
                        XmlUtil.writeCDataTag(EMAIL_TAG, m_sEmail, writer);
                        XmlUtil.writeEndTag(USER_PROPERTIES_TAG, writer);
                    }

                    XmlUtil.writeEndTag(PROCESS_REQUESTS_MODE_TAG, writer);
                }

                // OpenMode closes after whichever substate branch ran, including the case where
                // none matched.
                XmlUtil.writeEndTag(OPEN_MODE_TAG, writer);
            }

            // Output any errors recently hit by a user action
            if (m_sError != null)
            {
                // Catches errors set during this render, such as a failed invitation-list read.
                XmlUtil.writeCDataTag(ERROR_TAG, m_sError, writer);
                m_sError = null;
            }

            // The root element closes only if no IOException interrupted the writes above.
            XmlUtil.writeEndTag(GADGET_TAG, writer);
        }
        catch (IOException ioe)
        {
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Called by the NPS framework to give the gadget a chance to process
     * client requests.
     *
     * @param req The HttpServletRequest for the request.
     */
    public void processRequest(HttpServletRequest req) 
        throws GadgetInstanceException
    {
        // A setmode parameter takes priority; when present, any "page" parameter in the same
        // request is ignored.
        String sMode = getParam(req, "setmode");

        if (sMode != null)
        {
            // Switching views always discards the user details panel from the previous view.
            m_bShowProps = false;

            // "Open" and "Intro" both land on the intro view; comparisons here are
            // case-insensitive.
            if (sMode.equalsIgnoreCase("Open") ||
                sMode.equalsIgnoreCase("Intro"))
            {
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_INTRO;
            }
            else if (sMode.equalsIgnoreCase("LeaveMode"))
            {
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_LEAVE;
            }
            else if (sMode.equalsIgnoreCase("ListMembersMode"))
            {
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_LIST_MEMBERS;

                // List the members
                try
                {
                    // buildUserList handles its own directory errors, so this catch receives only
                    // failures from getMemberList or getConnection.
                    Vector v = m_cmConfigMgr.getMemberList(session);
                    PortalConnection conn = AuthenticationManager.getConnection(session);
                    m_vList = buildUserList(conn, v);
                }
                catch (PortalDirectoryException pde)
                {
                    // Output error
                    m_sError = pde.getLocalizedMessage();
                }
            }
            else if (sMode.equalsIgnoreCase("ListOwners"))
            {
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_LIST_OWNERS;

                // The expected setmode value is "ListOwners", without the "Mode" suffix the other
                // list views use, and a null owner list leaves m_vList as it was.
                Vector vDnList = m_cmConfigMgr.getOwnerList();

                if (vDnList != null)
                {
                    PortalConnection conn = AuthenticationManager.getConnection(session);
                    m_vList = buildUserList(conn, vDnList);
                }
            }
            else if (sMode.equalsIgnoreCase("Button"))
            {
                // Clear current state to revert back to the button view
                m_iState = STATE_BUTTON;
                // Only the top state and substate are reset; m_iSubSubState keeps its value until
                // an edit-list or delete mode sets it.
                m_iSubState = 0;
            }
            else if (sMode.equalsIgnoreCase("Refresh"))
            {
                // Force a reget of the scheme data (if they've been modified)
               ConfigManager.removeSavedInheritance(session);
            }
            else if (sMode.equalsIgnoreCase("EditMembersMode"))
            {
                // Get the existing member list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_EDIT_MEMBERS;

                try
                {
                    // The editable member list comes from the accept list, not from getMemberList
                    // used by the read-only view.
                    Vector v = m_cmConfigMgr.getAcceptList(session);
                    PortalConnection conn = AuthenticationManager.getConnection(session);
                    m_vList = buildUserList(conn, v);
                }
                catch (PortalDirectoryException pde)
                {
                    // Output error
                    m_sError = pde.getLocalizedMessage();
                }
            }
            else if (sMode.equalsIgnoreCase("EditInvitationsMode"))
            {
                // Get the existing invitation list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_EDIT_INVITATIONS;
                m_iSubSubState = SUB_SUB_STATE_SHOW_INVITATIONS;
                // Nulling the cache makes getData reread invitations, and clearing m_vList and the
                // filters empties any previous search.
                m_vInviteList = null;
                m_vList = null;
                m_sFilterFirst = null;
                m_sFilterLast = null;
            }
            else if (sMode.equalsIgnoreCase("EditOwnersMode"))
            {
                // Get the existing owner list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_EDIT_OWNERS;
                m_iSubSubState = SUB_SUB_STATE_SHOW_OWNERS;
                // Forces getData to reread owners; this is how changes made elsewhere become
                // visible on re-entry.
                m_vOwnerList = null;
                m_vList = null;
                m_sFilterFirst = null;
                m_sFilterLast = null;
            }
            else if (sMode.equalsIgnoreCase("EditExcludedUsersMode"))
            {
                // Get the existing excluded user list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_EDIT_EXCLUDED_USERS;
                m_iSubSubState = SUB_SUB_STATE_SHOW_EXUSERS;
                // Forces a reread of excluded users on the next render of the show view.
                m_vExUserList = null;
                m_vList = null;
                m_sFilterFirst = null;
                m_sFilterLast = null;
            }
            else if (sMode.equalsIgnoreCase("EditPropertiesMode"))
            {
                // Get the existing services list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_EDIT_PROPERTIES;

                // Populate a vector with the currently enabled services
                m_vList = null;

                try
                {
                    // Enabled services are judged from the scheme of the community's first page
                    // only.
                    Vector vPages = m_cmConfigMgr.getPageList(session);
    
                    if (vPages != null && vPages.size() > 0)
                    {
                        // For example, with pages P1 and P2 only P1's scheme is examined, and
                        // assignments on P2 never count.
                        PageConfig pc = (PageConfig)vPages.elementAt(0);

                        Scheme s = pc.getScheme();
                        Vector vGas = s.getGadgetAssignments();

                        if (vGas != null)
                        {
                            GadgetAssignment ga = null;
            
                            m_vList = new Vector();

                            for (int i = 0; i < vGas.size(); i++)
                            {
                                ga = (GadgetAssignment) vGas.elementAt(i);

                                String sLoc = ga.getLocation();
                                long id = ga.getGadgetAssignmentID();

                                // Hidden assignments count as disabled. For example, ID 30 in
                                // "Body" adds CmServiceDiscussion, while ID 50 in "Hidden" adds
                                // nothing.
                                if (!sLoc.equals("Hidden"))
                                {
                                    // The assignment ID is a long narrowed to int for the switch;
                                    // IDs outside 10 through 60 in steps of ten are ignored.
                                    switch((int)id)
                                    {
                                    case 10:
                                        m_vList.add(CM_SERVICE_NEWS_TAG);
                                        break;
                                    case 20:
                                        m_vList.add(CM_SERVICE_LINKS_TAG);
                                        break;
                                    case 30:
                                        m_vList.add(CM_SERVICE_DISCUSSION_TAG);
                                        break;
                                    case 40:
                                        m_vList.add(CM_SERVICE_CHAT_TAG);
                                        break;
                                    case 50:
                                        m_vList.add(CM_SERVICE_FILE_TAG);
                                        break;
                                    case 60:
                                        m_vList.add(CM_SERVICE_CALENDAR_TAG);
                                        break;
                                    default:
                                        // not a customizable service
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } 
                catch (PortalDirectoryException pde)
                {
                    m_sError = pde.getLocalizedMessage();
                }
            }
            else if (sMode.equalsIgnoreCase("EditPropertiesCategoriesMode"))
            {
                // Get the existing category list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_EDIT_PROPERTIES_CATEGORIES;
                // The global CommunityCategories setting supplies both the available values and
                // the display names shown for current ones.
                m_categorySetting = ConfigManager.getSingleSettingObject(
                    "CommunityCategories");
                if (m_categorySetting != null)
                {
                    // The view keeps the object returned by copy(), not the one returned by
                    // ConfigManager.
                    m_categorySetting = m_categorySetting.copy();
                }

                // Add and remove edit this vector in place until "save" writes it or "cancel"
                // reloads it from the manager.
                m_vList = m_cmConfigMgr.getCategoryList();
            }
            else if (sMode.equalsIgnoreCase("DeleteMode"))
            {
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_DELETE;
                // Resetting to zero means the first delete click asks for confirmation rather than
                // deleting.
                m_iSubSubState = 0;
            }
            else if (sMode.equalsIgnoreCase("ProcessRequestsMode"))
            {
                // Get the current membership request list
                m_iState = STATE_OPEN;
                m_iSubState = SUB_STATE_PROCESS_REQUESTS;

                try
                {
                    // Pending requests are DNs converted to user hashtables for display.
                    Vector v = m_cmConfigMgr.getRequestList(session);
                    PortalConnection conn = AuthenticationManager.getConnection(session);
                    m_vList = buildUserList(conn, v);
                }
                catch (PortalDirectoryException pde)
                {
                    // Output error
                    m_sError = pde.getLocalizedMessage();
                }
            }
        }
        else
        {
            // Page actions are interpreted relative to the view the form was posted from.
            String sPage = getParam(req, "page");

            if (sPage != null)
            {
                // The intro page only handles a refresh request, which drops the saved
                // inheritance.
                if (sPage.equalsIgnoreCase(INTRO_MODE_TAG))
                {
                    // Set the nextState
                    if (getParam(req, "refresh") != null)
                    {
                        // Force a reget of the scheme data (if they've been modified)
                       ConfigManager.removeSavedInheritance(session);
                    } 
                }
                else if (sPage.equalsIgnoreCase(LEAVE_MODE_TAG))
                {
                    // See what they clicked
                    if (getParam(req, "remove") != null)
                    {
                        try
                        {
                            // The active page is switched to the community page before the
                            // membership is removed; if removal then fails the state stays as it
                            // was and m_sError is set.
                            selectCommunityPage();
                            m_cmConfigMgr.removeMembership(session);
                            m_iState = STATE_OPEN;
                            m_iSubState = SUB_STATE_INTRO;
                        }
                        catch (PortalDirectoryException pde)
                        {
                            m_sError = pde.getLocalizedMessage();
                        }
                    }
                    else if (getParam(req, "cancel") != null)
                    {
                        // Cancelling leave returns owners to the editable member list and others
                        // to the read-only list, without reloading m_vList.
                        if (m_bIsOwner)
                        {
                            m_iState = STATE_OPEN;
                            m_iSubState = SUB_STATE_EDIT_MEMBERS;
                        }
                        else
                        {
                            m_iState = STATE_OPEN;
                            m_iSubState = SUB_STATE_LIST_MEMBERS;
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(LIST_MEMBERS_MODE_TAG))
                {
                    // See what they clicked
                    if (getParam(req, "properties") != null)
                    {
                        // getParam yields one DN, so with several selected only one user's details
                        // are shown.
                        String sTemp = getParam(req, "MemberList");

                        if (sTemp != null && sTemp.length() > 0)
                        {
                            try
                            {
                                fillInUserInfo(sTemp);
                                m_bShowProps = true;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                    }
                    else if (getParam(req, "RemoveMembership") != null)
                    {
                        // Leaving is confirmed on the leave view; no membership is removed here.
                        m_iState = STATE_OPEN;
                        m_iSubState = SUB_STATE_LEAVE;
                    }
                }
                else if (sPage.equalsIgnoreCase(LIST_OWNERS_MODE_TAG))
                {
                    // See what they clicked
                    if (getParam(req, "properties") != null)
                    {
                        String sTemp = getParam(req, "OwnerList");

                        if (sTemp != null && sTemp.length() > 0)
                        {
                            try
                            {
                                fillInUserInfo(sTemp);
                                m_bShowProps = true;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(EDIT_MEMBERS_MODE_TAG))
                {
                    // See what they clicked
                    if (getParam(req, "remove") != null)
                    {
                        // All selected DNs are read, unlike the properties action, which uses one
                        // value.
                        String[] sMembers = req.getParameterValues("MemberList");

                        if (sMembers != null && sMembers.length > 0)
                        {
                            // Records whether the current user was among the selection so the
                            // self-removal goes through the leave view instead.
                            boolean bHandleSelf = false;
                            m_bShowProps = false;

                            try
                            {
                                PortalConnection conn = AuthenticationManager.getConnection(session);
    
                                for (int i = 0; i < sMembers.length; i++)
                                {
                                    if (sMembers[i].length() > 0)
                                    {
                                        // The DN is compared with the connection's username
                                        // ignoring case; every other non-empty DN is removed at
                                        // once.
                                        if (sMembers[i].equalsIgnoreCase(conn.getUsername()))
                                            bHandleSelf = true;
                                        else 
                                            m_cmConfigMgr.removeMembership(
                                                session, sMembers[i]);
                                    }
                                }

                                // Regenerate the member list
                                Vector v = m_cmConfigMgr.getAcceptList(session);
                                // The accept list is reread after removals so the view reflects
                                // them; a failure part way skips this refresh.
                                m_vList = buildUserList(conn, v);

                                // For example, selecting the user's own DN and one other removes
                                // the other now and then opens the leave view for confirmation.
                                if (bHandleSelf)
                                {
                                    // Self-removal has to be handled last
                                    m_iState = STATE_OPEN;
                                    m_iSubState = SUB_STATE_LEAVE;
                                }
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                    }
                    else if (getParam(req, "properties") != null)
                    {
                        String sTemp = getParam(req, "MemberList");

                        if (sTemp != null && sTemp.length() > 0)
                        {
                            try
                            {
                                fillInUserInfo(sTemp);
                                m_bShowProps = true;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                    }
                    else if (getParam(req, "RemoveMembership") != null)
                    {
                        m_iState = STATE_OPEN;
                        m_iSubState = SUB_STATE_LEAVE;
                    }
                }
                else if (sPage.equalsIgnoreCase(EDIT_INVITATIONS_MODE_TAG))
                {
                    // The subpage parameter names which child form (show, add or delete) posted
                    // the request.
                    String sTemp = getParam(req, "subpage");

                    if (sTemp.equalsIgnoreCase(SHOW_INVITATIONS_TAG))
                    {
                        // Switching to add resets m_bSuccess so a success from an earlier add does
                        // not show on the fresh form.
                        if (getParam(req, "add") != null)
                        {
                            // Change state
                            m_iSubSubState = SUB_SUB_STATE_ADD_INVITATIONS;
                            m_bSuccess = false;
                        }
                        else if (getParam(req, "remove") != null)
                        {
                            // Get the selected members from the list
                            String[] sMembers = req.getParameterValues("InviteList");

                            // With nothing selected the view stays on the invite list.
                            if (sMembers != null && sMembers.length > 0)
                            {
                                // Change state
                                m_iSubSubState = SUB_SUB_STATE_DELETE_INVITATIONS;

                                // Populate a vector with the selected items
                                m_vList = new Vector();

                                Hashtable hTemp = null;

                                for (int i = 0; i < sMembers.length; i++)
                                {
                                    if (sMembers[i].length() > 0)
                                    {
                                        // Selected DNs are matched exactly against the cached
                                        // invite list; a DN not in the cache is dropped from the
                                        // confirmation list.
                                        hTemp = lookupDN(sMembers[i], m_vInviteList);

                                        if (hTemp != null)
                                        {
                                            m_vList.add(hTemp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (sTemp.equalsIgnoreCase(ADD_INVITATIONS_TAG))
                    {
                        if (getParam(req, "search") != null)
                        {
                            // Get the search params
                            PortalConnection conn = AuthenticationManager.getConnection(session);
                            // Either filter may be null or empty, in which case findUsers omits
                            // that clause.
                            m_sFilterFirst = req.getParameter("firstNameFilter");
                            m_sFilterLast = req.getParameter("lastNameFilter");
                            
                            try
                            {
                                // Found DNs are converted to user hashtables; a failure converting
                                // one keeps the entries read so far.
                                Vector vTemp = findUsers(conn, m_sFilterFirst, m_sFilterLast);
                                m_vList = buildUserList(conn, vTemp);
                            }
                            catch (PortalDirectoryException pde)
                            {
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                        else if (getParam(req, "clear") != null)
                        {
                            // Clear the search results
                            m_vList = null;
                            // Clearing stays on the add form; only "close" returns to the show
                            // view.
                            m_sFilterFirst = null;
                            m_sFilterLast = null;
                        }
                        else if (getParam(req, "close") != null)
                        {
                            // Go back to the invite list
                            m_iSubSubState = SUB_SUB_STATE_SHOW_INVITATIONS;
                            // Closing resets the search and returns to the invite list, which
                            // rereads if an add cleared the cache.
                            m_vList = null;
                            m_sFilterFirst = null;
                            m_sFilterLast = null;
                        }
                        else if (getParam(req, "add") != null)
                        {
                            // Get the selected members from the list
                            String[] sUsers = req.getParameterValues("UserList");

                            // Each non-empty selected DN is invited; a failure stops the loop,
                            // keeps invitations already made, and leaves m_bSuccess false.
                            if (sUsers != null)
                            {
                                try
                                {
                                    for (int i = 0; i < sUsers.length; i++)
                                    {
                                        if (sUsers[i].length() > 0)
                                        {
                                            // No check against the existing invite list is made
                                            // here.
                                            m_cmConfigMgr.addInvitation(session, sUsers[i]);
                                        }
                                    }

                                    // Success is flagged and the cache is cleared only when every
                                    // invitation call returned normally.
                                    m_bSuccess = true;

                                    // Regenerate the cache list
                                    m_vInviteList = null;
                                }
                                catch (PortalDirectoryException pde)
                                {
                                    m_sError = pde.getLocalizedMessage();
                                }
                            }
                        }
                    }
                    else if (sTemp.equalsIgnoreCase(DELETE_INVITATIONS_TAG))
                    {
                        if (getParam(req, "remove") != null)
                        {
                            String sDN = null;
                            Hashtable hTemp = null;

                            try
                            {
                                // Iterates the entries confirmed on the delete view; if a removal
                                // fails, the rest are not attempted and the cached invite list
                                // keeps its earlier contents.
                                for (int i = 0; i < m_vList.size(); i++)
                                {
                                    hTemp = (Hashtable)m_vList.elementAt(i);
                                    sDN = (String)hTemp.get(DN_TAG);
                                    m_cmConfigMgr.removeInvitation(session, sDN);
                                }

                                // Regenerate the invite list
                                m_vInviteList = null;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }

                            // The view returns to the invite list whether or not the removals all
                            // succeeded.
                            m_iSubSubState = SUB_SUB_STATE_SHOW_INVITATIONS;
                            m_vList = null;
                        }
                        else if (getParam(req, "cancel") != null)
                        {
                            // Cancel returns to the list without removing anything.
                            m_iSubSubState = SUB_SUB_STATE_SHOW_INVITATIONS;
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(EDIT_OWNERS_MODE_TAG))
                {
                    // See what they clicked
                    String sTemp = getParam(req, "subpage");

                    // Owner editing mirrors invitation editing step for step, with the owner cache
                    // and the owner manager calls.
                    if (sTemp.equalsIgnoreCase(SHOW_OWNERS_TAG))
                    {
                        if (getParam(req, "add") != null)
                        {
                            // Change state
                            m_iSubSubState = SUB_SUB_STATE_ADD_OWNERS;
                            m_bSuccess = false;
                        }
                        else if (getParam(req, "remove") != null)
                        {
                            // Get the selected members from the list
                            String[] sMembers = req.getParameterValues("OwnerList");

                            if (sMembers != null && sMembers.length > 0)
                            {
                                // Change state
                                m_iSubSubState = SUB_SUB_STATE_DELETE_OWNERS;

                                // Populate a vector with the selected items
                                m_vList = new Vector();

                                Hashtable hTemp = null;

                                for (int i = 0; i < sMembers.length; i++)
                                {
                                    if (sMembers[i].length() > 0)
                                    {
                                        // Matches against the cached owner list, so only owners
                                        // currently shown can be queued for removal.
                                        hTemp = lookupDN(sMembers[i], m_vOwnerList);

                                        if (hTemp != null)
                                        {
                                            m_vList.add(hTemp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (sTemp.equalsIgnoreCase(ADD_OWNERS_TAG))
                    {
                        if (getParam(req, "search") != null)
                        {
                            // Get the search params
                            PortalConnection conn = AuthenticationManager.getConnection(session);
                            m_sFilterFirst = req.getParameter("firstNameFilter");
                            m_sFilterLast = req.getParameter("lastNameFilter");
                            
                            try
                            {
                                Vector vTemp = findUsers(conn, m_sFilterFirst, m_sFilterLast);
                                m_vList = buildUserList(conn, vTemp);
                            }
                            catch (PortalDirectoryException pde)
                            {
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                        else if (getParam(req, "clear") != null)
                        {
                            // Clear the search results
                            m_vList = null;
                            m_sFilterFirst = null;
                            m_sFilterLast = null;
                        }
                        else if (getParam(req, "close") != null)
                        {
                            // Go back to the owner list
                            m_iSubSubState = SUB_SUB_STATE_SHOW_OWNERS;
                            m_vList = null;
                            m_sFilterFirst = null;
                            m_sFilterLast = null;
                        }
                        else if (getParam(req, "add") != null)
                        {
                            // Get the selected members from the list
                            String[] sUsers = req.getParameterValues("UserList");

                            if (sUsers != null)
                            {
                                try
                                {
                                    for (int i = 0; i < sUsers.length; i++)
                                    {
                                        if (sUsers[i].length() > 0)
                                        {
                                            // Each selected DN becomes an owner; a mid-loop
                                            // failure keeps owners already added.
                                            m_cmConfigMgr.addOwner(session, sUsers[i]);
                                        }
                                    }

                                    // The owner cache is reset so the show view rereads it,
                                    // although the instance's own m_bIsOwner flag is not
                                    // recalculated.
                                    m_bSuccess = true;

                                    // Regenerate the cache list
                                    m_vOwnerList = null;
                                }
                                catch (PortalDirectoryException pde)
                                {
                                    m_sError = pde.getLocalizedMessage();
                                }
                            }
                        }

                    }
                    else if (sTemp.equalsIgnoreCase(DELETE_OWNERS_TAG))
                    {
                        if (getParam(req, "remove") != null)
                        {
                            String sDN = null;
                            Hashtable hTemp = null;

                            try
                            {
                                for (int i = 0; i < m_vList.size(); i++)
                                {
                                    hTemp = (Hashtable)m_vList.elementAt(i);
                                    sDN = (String)hTemp.get(DN_TAG);
                                    // Removes each confirmed owner by the DN stored in its
                                    // hashtable.
                                    m_cmConfigMgr.removeOwner(session, sDN);
                                }

                                // Regenerate the owner list
                                m_vOwnerList = null;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }

                            m_iSubSubState = SUB_SUB_STATE_SHOW_OWNERS;
                            m_vList = null;
                        }
                        else if (getParam(req, "cancel") != null)
                        {
                            m_iSubSubState = SUB_SUB_STATE_SHOW_OWNERS;
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(EDIT_EXCLUDED_USERS_MODE_TAG))
                {
                    // See what they clicked
                    String sTemp = getParam(req, "subpage");

                    // Excluded-user editing mirrors the two flows above, using the ExUserList
                    // parameter and the excluded-user cache.
                    if (sTemp.equalsIgnoreCase(SHOW_EXUSERS_TAG))
                    {
                        if (getParam(req, "add") != null)
                        {
                            // Change state
                            m_iSubSubState = SUB_SUB_STATE_ADD_EXUSERS;
                            m_bSuccess = false;
                        }
                        else if (getParam(req, "remove") != null)
                        {
                            // Get the selected members from the list
                            String[] sMembers = req.getParameterValues("ExUserList");

                            if (sMembers != null && sMembers.length > 0)
                            {
                                // Change state
                                m_iSubSubState = SUB_SUB_STATE_DELETE_EXUSERS;

                                // Populate a vector with the selected items
                                m_vList = new Vector();

                                Hashtable hTemp = null;

                                for (int i = 0; i < sMembers.length; i++)
                                {
                                    if (sMembers[i].length() > 0)
                                    {
                                        // Only DNs present in the cached excluded-user list are
                                        // carried to the confirmation view.
                                        hTemp = lookupDN(sMembers[i], m_vExUserList);

                                        if (hTemp != null)
                                        {
                                            m_vList.add(hTemp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else if (sTemp.equalsIgnoreCase(ADD_EXUSERS_TAG))
                    {
                        if (getParam(req, "search") != null)
                        {
                            // Get the search params
                            PortalConnection conn = AuthenticationManager.getConnection(session);
                            m_sFilterFirst = req.getParameter("firstNameFilter");
                            m_sFilterLast = req.getParameter("lastNameFilter");
                            
                            try
                            {
                                Vector vTemp = findUsers(conn, m_sFilterFirst, m_sFilterLast);
                                m_vList = buildUserList(conn, vTemp);
                            }
                            catch (PortalDirectoryException pde)
                            {
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                        else if (getParam(req, "clear") != null)
                        {
                            // Clear the search results
                            m_vList = null;
                            m_sFilterFirst = null;
                            m_sFilterLast = null;
                        }
                        else if (getParam(req, "close") != null)
                        {
                            // Go back to the excluded user list
                            m_iSubSubState = SUB_SUB_STATE_SHOW_EXUSERS;
                            m_vList = null;
                            m_sFilterFirst = null;
                            m_sFilterLast = null;
                        }
                        else if (getParam(req, "add") != null)
                        {
                            // Get the selected members from the list
                            String[] sUsers = req.getParameterValues("UserList");

                            if (sUsers != null)
                            {
                                try
                                {
                                    for (int i = 0; i < sUsers.length; i++)
                                    {
                                        if (sUsers[i].length() > 0)
                                        {
                                            // Each selected non-empty DN is added to the excluded
                                            // users; failure stops the loop with earlier additions
                                            // kept.
                                            m_cmConfigMgr.addExcludedUser(session, sUsers[i]);
                                        }
                                    }

                                    m_bSuccess = true;

                                    // Regenerate the cache list
                                    m_vExUserList = null;
                                }
                                catch (PortalDirectoryException pde)
                                {
                                    m_sError = pde.getLocalizedMessage();
                                }
                            }
                        }

                    }
                    else if (sTemp.equalsIgnoreCase(DELETE_EXUSERS_TAG))
                    {
                        if (getParam(req, "remove") != null)
                        {
                            String sDN = null;
                            Hashtable hTemp = null;

                            try
                            {
                                for (int i = 0; i < m_vList.size(); i++)
                                {
                                    hTemp = (Hashtable)m_vList.elementAt(i);
                                    sDN = (String)hTemp.get(DN_TAG);
                                    // Removes each confirmed excluded user; the cache is reset
                                    // only if all removals succeed.
                                    m_cmConfigMgr.removeExcludedUser(session, sDN);
                                }

                                // Regenerate the exuser list
                                m_vExUserList = null;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }

                            m_iSubSubState = SUB_SUB_STATE_SHOW_EXUSERS;
                            m_vList = null;
                        }
                        else if (getParam(req, "cancel") != null)
                        {
                            m_iSubSubState = SUB_SUB_STATE_SHOW_EXUSERS;
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(EDIT_PROPERTIES_MODE_TAG))
                {
                    // See what they clicked
                    if (getParam(req, "save") != null)
                    {
                        // Any of these parameters may be missing; name and description handling
                        // below copes with null.
                        String sNewName = req.getParameter("cmName");
                        String sNewDescription = req.getParameter("cmDescription");
                        String sNewType = req.getParameter("cmType");
                        int iNewType = 1;

                        try
                        {
                            // Parsing fixes the type to 1, 2 or 3. For example "2" gives 2, "7"
                            // falls back to 1, and a missing or non-numeric value throws
                            // NumberFormatException and gives 1.
                            iNewType = Integer.parseInt(sNewType);

                            // Any number other than 1, 2 or 3 is coerced to 1.
                            if (iNewType != 1 && iNewType != 2 && iNewType != 3)
                                iNewType = 1;
                        }
                        catch (NumberFormatException nfe)
                        { 
                            iNewType = 1;
                        }

                        try
                        {
                            ConfigSettings settings = m_cmConfigMgr.getSettings();
                            // An empty or missing name keeps the stored name, whereas an empty
                            // description actively clears it.
                            if (sNewName != null && sNewName.length() > 0)
                                settings.setSetting("CmName", 
                                    sNewName);

                            // The description is always written, either the new text or an empty
                            // string.
                            if (sNewDescription != null && sNewDescription.length() != 0)
                                settings.setSetting("CmDescription", 
                                    sNewDescription);
                            else
                                // Reset description
                                settings.setSetting("CmDescription",
                                    "");
                            // The type is always written, so a save with no type field sets it to
                            // 1.
                            settings.setIntSetting("CmType", 
                                iNewType);
                            // Settings are handed to the manager and then persisted; writeSettings
                            // follows setSettings so it stores the updated values.
                            m_cmConfigMgr.setSettings(session, settings);
                            m_cmConfigMgr.writeSettings(session);

                            // If the "modified" setting has not yet appeared then
                            // we write out the "services" to the scheme
                            if (settings.getSingleSetting("CmModified") == null)
                            {
                                // Each checkbox parameter adds or removes its tag in the m_vList
                                // loaded by EditPropertiesMode, so m_vList ends up holding exactly
                                // the services checked in this request.
                                toggleService(req, m_vList, CM_SERVICE_NEWS_TAG);
                                toggleService(req, m_vList, CM_SERVICE_LINKS_TAG);
                                toggleService(req, m_vList, CM_SERVICE_DISCUSSION_TAG);
                                toggleService(req, m_vList, CM_SERVICE_CHAT_TAG);
                                toggleService(req, m_vList, CM_SERVICE_FILE_TAG);
                                toggleService(req, m_vList, CM_SERVICE_CALENDAR_TAG);

                                // Add or remove the service from the scheme
                                Vector vPages = m_cmConfigMgr.getPageList(session);
    
                                // Only the first page's scheme is changed, matching the page the
                                // properties view read services from.
                                if (vPages != null && vPages.size() > 0)
                                {
                                    // With no pages the settings are still saved and success is
                                    // still flagged, but no scheme is written.
                                    PageConfig pc = (PageConfig)vPages.elementAt(0);
    
                                    Scheme s = pc.getScheme();

                                    Vector vGas = s.getGadgetAssignments();

                                    if (vGas != null)
                                    {
                                        GadgetAssignment ga = null;
            
                                        for (int i = 0; i < vGas.size(); i++)
                                        {
                                            ga = (GadgetAssignment) vGas.elementAt(i);

                                            String sLoc = ga.getLocation();
                                            long id = ga.getGadgetAssignmentID();

                                            // Unlike the read in EditPropertiesMode, hidden
                                            // assignments are included here so a disabled service
                                            // can be shown again.
                                            switch((int)id)
                                            {
                                            case 10:
                                                // For example, with CmServiceNews checked,
                                                // assignment 10 moves to Body; unchecked, it moves
                                                // to Hidden and is minimized.
                                                toggleAssignment(ga, m_vList, CM_SERVICE_NEWS_TAG);
                                                break;
                                            case 20:
                                                toggleAssignment(ga, m_vList, CM_SERVICE_LINKS_TAG);
                                                break;
                                            case 30:
                                                toggleAssignment(ga, m_vList, CM_SERVICE_DISCUSSION_TAG);
                                                break;
                                            case 40:
                                                toggleAssignment(ga, m_vList, CM_SERVICE_CHAT_TAG);
                                                break;
                                            case 50:
                                                toggleAssignment(ga, m_vList, CM_SERVICE_FILE_TAG);
                                                break;
                                            case 60:
                                                toggleAssignment(ga, m_vList, CM_SERVICE_CALENDAR_TAG);
                                                break;
                                            default:
                                                // not a customizable service
                                                break;
                                            }
                                        }

                                        // The whole page configuration is written after every
                                        // assignment has been adjusted, then the saved inheritance
                                        // is dropped so the next page build picks up the change.
                                        m_cmConfigMgr.writeScheme(session, pc);

                                        // Force a reget of the scheme data (if they've been modified)
                                        ConfigManager.removeSavedInheritance(
                                            session);
                                    }
                                }
                            }

                            // Reached only if every write above returned normally; an exception
                            // skips it and sets m_sError.
                            m_bSuccess = true;
                        }
                        catch (PortalDirectoryException pde)
                        {
                            // Output error
                            m_sError = pde.getLocalizedMessage();
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(EDIT_PROPERTIES_CATEGORIES_MODE_TAG))
                {
                    // Save writes the edited list; add and remove only change m_vList in memory.
                    if (getParam(req, "save") != null)
                    {
                        try
                        {
                            ConfigSettings settings = m_cmConfigMgr.getSettings();
                            // A community without settings gets a fresh ConfigSettings object so
                            // the categories can still be written.
                            if (settings == null)
                                settings = new ConfigSettings();
    
                            // Now create the setting and write it out
                            
                            if (m_vList != null && m_vList.size() > 0)
                            {
                                // The vector's strings are copied into a String array because
                                // setSetting takes an array of values here.
                                String[] v = new String[m_vList.size()];
                                v = (String[])m_vList.toArray(v);
                                // For example, a list holding A and B stores the Categories
                                // setting with the two values A and B.
                                settings.setSetting("Categories", v);
                            }
                            else
                            {
                                // Since we can't set a 0 length setting value, make sure we
                                // wipe out a previous setting value if no values were present.
                                // This will ensure that settings inheritance does not come into play
                                settings.removeSetting("Categories");
                            }

                            // save the modified settings file
                            m_cmConfigMgr.setSettings(session, settings);
                            // The settings are persisted only after setSettings, so the removal or
                            // new values are included.
                            m_cmConfigMgr.writeSettings(session);
    
                            m_bSuccess = true;
                        }
                        catch (PortalDirectoryException pde)
                        {
                            // Output error
                            m_sError = pde.getLocalizedMessage();
                        }
                    }
                    else if (getParam(req, "cancel") != null)
                    {
                        // Restore category list to pre-edited state
                        m_vList = m_cmConfigMgr.getCategoryList();
                    }
                    else if (getParam(req, "add") != null)
                    {
                        // Get the selected items from the available category list and put them
                        // in the current list
                        String[] sCats = null;
                        // Each selected available category is added once; names already in m_vList
                        // are skipped by the containsString check.
                        sCats = req.getParameterValues("AvailableCategoryList");
    
                        if (sCats != null)
                        {
                            for (int i = 0; i < sCats.length; i++)
                            {
                                // For example, with m_vList holding A and the selection A and B,
                                // only B is appended.
                                if (PortalConnection.containsString(m_vList, sCats[i]) == null)
                                    m_vList.add(sCats[i]);
                            }
                        }
                    }
                    else if (getParam(req, "remove") != null)
                    {
                        // Get the selected items from the current category list and remove them
                        // from the list
                        String[] sCats = null;
                        // Removal uses the values posted from the current list; names not present
                        // are left alone.
                        sCats = req.getParameterValues("CurrentCategoryList");
    
                        if (sCats != null)
                        {
                            for (int i = 0; i < sCats.length; i++)
                            {
                                // Vector.remove(Object) deletes the first element equal to the
                                // posted string.
                                if (PortalConnection.containsString(m_vList, sCats[i]) != null)
                                    m_vList.remove(sCats[i]);
                            }
                        }
                    }
                }
                else if (sPage.equalsIgnoreCase(DELETE_MODE_TAG))
                {
                    // See what they clicked
                    if (m_iSubSubState == SUB_SUB_STATE_DELETE_COMMUNITY)
                    {
                        // In confirmation mode, cancel drops back to the first step and
                        // deleteCommunity performs the deletion.
                        if (getParam(req, "cancel") != null)
                        {
                            m_iSubSubState = 0;
                        }
                        else if (getParam(req, "deleteCommunity") != null)
                        {
                            // Removal, page switch and inheritance reset run in this order; a
                            // failure in removeCommunity skips the other two.
                            try
                            {
                                // Tell ConfigManager to delete the config storage
                                ConfigManager.removeCommunity(session, m_sCurrentCmGUID);

                                // See if we can change to the community page
                                selectCommunityPage();

                                // Force a reget of the scheme data (if they've been modified)
                                ConfigManager.removeSavedInheritance(session);

                                // The state is left at delete confirmation; m_bSuccess is set, but
                                // the delete view does not write it.
                                m_bSuccess = true;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                    }
                    else if (getParam(req, "deleteCommunity") != null)
                    {
                        // The first click only arms confirmation; nothing is deleted until a
                        // second deleteCommunity arrives.
                        m_iSubSubState = SUB_SUB_STATE_DELETE_COMMUNITY;
                    }
                }
                else if (sPage.equalsIgnoreCase(PROCESS_REQUESTS_MODE_TAG))
                {
                    // Approving and denying differ only in the boolean passed to routeRequest.
                    if (getParam(req, "approve") != null)
                    {
                        m_bShowProps = false;

                        try
                        {
                            // Get the selected members from the list
                            String[] sRequests = req.getParameterValues("RequestList");

                            // The request list is rebuilt only when at least one request was
                            // posted; with none, m_vList stays as it was.
                            if (sRequests != null)
                            {
                                for (int i = 0; i < sRequests.length; i++)
                                {
                                    if (sRequests[i].length() > 0)
                                    {
                                        // Each request is routed before it is removed, so a failed
                                        // route leaves that request pending.
                                        m_cmConfigMgr.routeRequest(session, sRequests[i], 
                                            true);
                                        m_cmConfigMgr.removeRequest(session, sRequests[i]);
                                    }
                                }

                                // Regenerate the request list
                                Vector v = m_cmConfigMgr.getRequestList(session);
                                // The rebuilt list reflects the removals just made.
                                PortalConnection conn = AuthenticationManager.getConnection(session);
                                m_vList = buildUserList(conn, v);
                            }
                        }
                        catch (PortalDirectoryException pde)
                        {
                            // Output error
                            m_sError = pde.getLocalizedMessage();
                        }
                    }
                    else if (getParam(req, "deny") != null)
                    {
                        // Denial hides the details panel just like approval.
                        m_bShowProps = false;

                        try
                        {
                            // Get the selected members from the list
                            String[] sRequests = req.getParameterValues("RequestList");

                            if (sRequests != null)
                            {
                                for (int i = 0; i < sRequests.length; i++)
                                {
                                    if (sRequests[i].length() > 0)
                                    {
                                        // Routes the request with false, then removes it from the
                                        // pending list.
                                        m_cmConfigMgr.routeRequest(session, sRequests[i], 
                                            false);
                                        m_cmConfigMgr.removeRequest(session, sRequests[i]);
                                    }
                                }

                                // Regenerate the request list
                                Vector v = m_cmConfigMgr.getRequestList(session);
                                PortalConnection conn = AuthenticationManager.getConnection(session);
                                m_vList = buildUserList(conn, v);
                            }
                        }
                        catch (PortalDirectoryException pde)
                        {
                            // Output error
                            m_sError = pde.getLocalizedMessage();
                        }
                    }
                    else if (getParam(req, "properties") != null)
                    {
                        // Shows details for one request's DN, in the same way as the member and
                        // owner lists.
                        String sTemp = getParam(req, "RequestList");

                        if (sTemp != null && sTemp.length() > 0)
                        {
                            try
                            {
                                fillInUserInfo(sTemp);
                                m_bShowProps = true;
                            }
                            catch (PortalDirectoryException pde)
                            {
                                // Output error
                                m_sError = pde.getLocalizedMessage();
                            }
                        }
                    }
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Get the name of the XML stylesheet used to transform this gadget's XML
     *
     * @return The stylesheet name.
     */
    public String getStyleSheetName(HttpServletRequest req) 
    {
        // Returns null for every request, while getContainedGadgetInstanceStylesheets below names
        // two stylesheet files.
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Get the list of XSLT stylesheet files used by this gadget instance.
     *
     * @return The set of files (names).
     */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
	{
		// A new set holding main.xsl and main_lang.xsl is returned on each call.
		HashSet set = new HashSet();
		set.add("main.xsl");
		set.add("main_lang.xsl");
		return set;
	}

    //// Private Methods ////

    //////////////////////////////////////////////////////////////////////////
    /**
     * Get additional data about a user.  
     *
     * @param sDn The DN of the user.
     */
    private void fillInUserInfo(String sDn) throws PortalDirectoryException
    {
        // Query the Directory for info
        PortalConnection conn = 
            AuthenticationManager.getConnection(session);
        
        // Reads two attributes of one directory object and stores the first value of each in
        // m_sName and m_sEmail.
        Vector vLdapPropertyObjList = null;
        PortalObjectAttribute ldapObjectAttribute = null;
        Vector vObjectData = null;

        // One attribute object is requested for the full name and one for the mail address.
        vLdapPropertyObjList = new Vector();

        // name
        ldapObjectAttribute = new PortalObjectAttribute("fullName",
            1,
            null);
        vLdapPropertyObjList.add(ldapObjectAttribute);

        // email
        ldapObjectAttribute = new PortalObjectAttribute("mail",
            1,
            null);
        vLdapPropertyObjList.add(ldapObjectAttribute);

        // readAttributes fills the data of the attribute objects in this same vector, which the
        // loop below reads.
        conn.readAttributes(sDn, vLdapPropertyObjList);

        String sName = null;

        // Default to the DN and an empty e-mail
        m_sName = sDn;
        // Defaults apply when an attribute is missing or empty. For example, a user with no mail
        // value shows an empty e-mail and, lacking fullName, their DN as the name.
        m_sEmail = "";

        // Attributes are matched by name ignoring case, so the read order of the vector does not
        // matter.
        for(int i = 0; i < vLdapPropertyObjList.size(); i++ )
        {
            ldapObjectAttribute = 
                (PortalObjectAttribute)vLdapPropertyObjList.elementAt(i);
            vObjectData = ldapObjectAttribute.getData();

            if( vObjectData != null )
            {
                sName = ldapObjectAttribute.getName();

                if (sName.equalsIgnoreCase("fullName"))
                {
                    // Only the first value of a multi-valued attribute is used.
                    if (vObjectData.size() > 0)
                        m_sName = (String)vObjectData.elementAt(0);
                }
                else if (sName.equalsIgnoreCase("mail"))
                {
                    if (vObjectData.size() > 0)
                        m_sEmail = (String)vObjectData.elementAt(0);
                }
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Common method to retrieve info about a LDAP object, storing the results
     * in a Hastable.
     *
     * @param conn The portal connection.
     * @param sDn The DN of the object.
     * @param vAttribs Vector of attribute names to retrieve.
     * @return Hashtable of results.
     */
    private Hashtable readObjectInfo(
        PortalConnection conn,
        String sDn,
        Vector vAttribs
        ) throws PortalDirectoryException
    {
        // Builds a map from attribute name to the first value read, for any set of attribute names
        // the caller supplies.
        Hashtable hResults = new Hashtable();

        Vector vProperties = null;
        PortalObjectAttribute ldapObjectAttribute = null;
        Vector vObjectData = null;

        // Format the attributes into what we need for the request
        vProperties = new Vector();

        // One request object is built per name in vAttribs, in the same order.
        for (int i = 0; i < vAttribs.size(); i++)
        {
            ldapObjectAttribute = new PortalObjectAttribute(
                (String)vAttribs.elementAt(i),
                1, null);
            vProperties.add(ldapObjectAttribute);
        }

        // Any directory failure propagates to the caller; buildUserList catches it.
        conn.readAttributes(sDn, vProperties);

        // Extract the data into the hashtable
        String sName = null;

        for(int i = 0; i < vProperties.size(); i++)
        {
            ldapObjectAttribute = 
                (PortalObjectAttribute)vProperties.elementAt(i);
            vObjectData = ldapObjectAttribute.getData();

            if( vObjectData != null )
            {
                sName = ldapObjectAttribute.getName();

                // Attributes with no data or an empty value list are left out of the map, so
                // callers must handle missing keys. For example, a user with givenName G and no sn
                // yields a map holding only givenName.
                if (vObjectData.size() > 0)
                {
                    hResults.put(sName, vObjectData.elementAt(0));
                }
            }
        }

        return hResults;
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Search the Directory for users matching the criteria.
     *
     * @param conn The portal connection.
     * @param sFirst The first name to search for.
     * @param sLast The last name to search for.
     * @return Vector of DNs, or empty Vector if not found.
     */
    private Vector findUsers(
        PortalConnection conn, 
        String sFirst, 
        String sLast
        ) throws PortalDirectoryException
    {
        // Returns DNs from every configured portal container; an empty vector means no containers
        // or no matches.
        Vector vResults = new Vector();

        // With no portal containers the search is skipped entirely and an empty vector is
        // returned.
        Vector vUserPaths = ConfigManager.getPortalContainers();

        if (vUserPaths != null)
        {
            StringBuffer sbFilter = new StringBuffer();

            // The filter always requires the portal user class, then ANDs in name clauses. For
            // example, first "jo" and last "sm" give
            // (&(objectClass=U)(|(givenName=jo*)(fullName=jo*))(sn=sm*)), where U is
            // getUserClass().
            sbFilter.append("(&(objectClass=");
            sbFilter.append(PortalConnection.getUserClass());
            sbFilter.append(")");

            // The first-name text matches either givenName or fullName; an empty or null value
            // adds no clause.
            if (sFirst != null && sFirst.length() > 0)
            {
                sbFilter.append("(|");

                // First name
                sbFilter.append("(givenName=");
                sbFilter.append(escapeFilterValue(sFirst));

                // A trailing '*' is added only when the user typed no wildcard, so "j*n" is used
                // as given while "jo" becomes "jo*".
                if (sFirst.indexOf('*') == -1)
                    sbFilter.append("*");

                sbFilter.append(")");

                // Full name
                sbFilter.append("(fullName=");
                sbFilter.append(escapeFilterValue(sFirst));

                if (sFirst.indexOf('*') == -1)
                    sbFilter.append("*");

                sbFilter.append(")");

                sbFilter.append(")");
            }

            // The last name is matched against sn with the same trailing-wildcard rule.
            if (sLast != null && sLast.length() > 0)
            {
                sbFilter.append("(sn=");
                sbFilter.append(escapeFilterValue(sLast));

                if (sLast.indexOf('*') == -1)
                    sbFilter.append("*");

                sbFilter.append(")");
            }

            // With both filters empty, the result is just the user-class clause, which returns
            // every user in the containers.
            sbFilter.append(")");

            String sFilter = sbFilter.toString();

            Vector vContainerResults = null;

            // Each container is searched over its whole subtree, and results are appended in
            // container order without removing duplicates.
            for (int i = 0; i < vUserPaths.size(); i++)
            {
                vContainerResults = conn.searchDirectory(
                    (String)vUserPaths.elementAt(i), sFilter, PortalConnection.SEARCH_SCOPE_SUB);
                    
                // A null result from a container adds nothing and does not stop the remaining
                // searches.
                if (vContainerResults != null)
                    vResults.addAll(vContainerResults);
            }
        }

        return vResults;
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Escapes the LDAP filter special characters in a search value, keeping
     * '*' so it still works as a wildcard.
     *
     * @param sValue The raw value.
     * @return The escaped value.
     */
    private static String escapeFilterValue(String sValue)
    {
        // Each character is copied unless it is special in LDAP filter syntax, in which case its
        // hex escape is written; '*' passes through as a wildcard.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < sValue.length(); i++)
        {
            char c = sValue.charAt(i);

            // For example, "a(b)" becomes "a\28b\29", and a backslash becomes "\5c".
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

    //////////////////////////////////////////////////////////////////////////
    /**
     * Convert a list of DNs to a list of user info objects.  An error returns
     * the entries read so far.
     *
     * @param conn The connection info/state
     * @param vDnList The vector of DNs.
     * @return Vector of Hashtable containing user info.
     */
    private Vector buildUserList(PortalConnection conn, Vector vDnList)
    {
        // Errors are recorded in m_sError instead of thrown, so callers receive the entries read
        // before the failure and their own catch blocks see no error from here.
        Vector vInviteList = new Vector();

        try
        {
            String sDN = null;
            Hashtable hTemp = null;
            Vector vAttribs = null;

            // These three attributes are what outputUserList needs to pick a display name.
            vAttribs = new Vector();
            vAttribs.add("givenName");
            vAttribs.add("sn");
            vAttribs.add("fullName");

            // DNs are processed in order, and the result keeps that order.
            for (int i = 0; i < vDnList.size(); i++)
            {
                sDN = (String)vDnList.elementAt(i);

                // Call common function to fill in the info
                hTemp = readObjectInfo(conn, sDN, vAttribs);

                // The DN is added under DN_TAG so lookupDN and the removal loops can identify each
                // entry.
                if (hTemp != null)
                {
                    // Tack on the DN to the hashtable
                    hTemp.put(DN_TAG, sDN);

                    vInviteList.add(hTemp);
                }
            }
        }
        catch (PortalDirectoryException pde)
        {
            // Output error
            m_sError = pde.getLocalizedMessage();
        }

        // An empty DN list yields an empty vector.
        return vInviteList;
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Output a vector of user info in our xml user-list format.  The 
     * vector must contain a list of hashtables, which in turn 
     * contain user attribute/value pairs.
     * The XML is of the form:
     * <User>
     *  <DN></DN>
     *  <Name></Name>
     * </User>
     *
     * @param vList Vector of user info.
     * @param writer Where to put the data.
     */
    private void outputUserList(Vector vList, 
        BufferedWriter writer) throws IOException
    {
        // A null list writes nothing; an empty list also writes nothing.
        if (vList != null)
        {
            String sFirst = null;
            String sLast = null;
            String sFull = null;
            String sName = null;
            Hashtable hTemp = null;
            String sDN = null;

            for (int i = 0; i < vList.size(); i++)
            {
                hTemp = (Hashtable)vList.elementAt(i);

                // The DN is expected under DN_TAG as placed there by buildUserList.
                sDN = (String)hTemp.get(DN_TAG);
                sFirst = (String)hTemp.get("givenName");
                sLast = (String)hTemp.get("sn");
                sFull = (String)hTemp.get("fullName");

                // The display name prefers givenName plus sn, then fullName, then the DN. For
                // example, givenName A and sn B give "A B"; with only fullName F, the name is F.
                if (sFirst != null && sLast != null)
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append(sFirst);
                    sb.append(" ");
                    sb.append(sLast);
                    sName = sb.toString();
                }
                else if (sFull != null)
                    sName = sFull;
                else
                    sName = sDN;

                // Each entry produces one User element with DN and Name children.
                XmlUtil.writeStartTag(USER_TAG, writer);
                XmlUtil.writeCDataTag(DN_TAG, sDN, writer);
                XmlUtil.writeCDataTag(NAME_TAG, sName, writer);
                XmlUtil.writeEndTag(USER_TAG, writer);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Performs a search on the vector of user info objects. The comparison
     * is done on the DN of each user.
     *
     * @param sDN The DN to look for.
     * @param vSearch The vector to search in.
     * @return The matching entry in the vector, or null if not found.
     */
    public Hashtable lookupDN(String sDN, Vector vSearch)
    {
        Hashtable hTemp = null;
        Hashtable hResult = null;
        String sTemp = null;

        // Linear scan that stops at the first entry whose DN is exactly equal, case included.
        for (int i = 0; i < vSearch.size(); i++)
        {
            // Loop thru the list, looking at the DN
            hTemp = (Hashtable)vSearch.elementAt(i);
            sTemp = (String)hTemp.get(DN_TAG);

            // Equality is case-sensitive here, unlike the username comparison used when removing
            // members.
            if (sTemp.equals(sDN))
            {
                // Bingo
                hResult = hTemp;
                break;
            }
        }

        // Null means no entry in vSearch carries that DN.
        return hResult;
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Adds a service to vServices if the request has a parameter for it,
     * otherwise removes it.
     *
     * @param req The request.
     * @param vServices The list of enabled services.
     * @param sServiceTag The XML tag for the service.
     */
    private void toggleService(HttpServletRequest req, Vector vServices, 
        String sServiceTag)
    {
        String sCheck = null;
        // The presence of a parameter named after the tag, as with a checked checkbox, means the
        // service is on, whatever its value.
        String sValue = req.getParameter(sServiceTag);

        if (sValue != null)
        {
            // Check and see if this service is already in the vector
            sCheck = PortalConnection.containsString(vServices, sServiceTag);
            // Adding only when absent keeps each tag in the list at most once.
            if (sCheck == null)
            {
                vServices.add(sServiceTag);
            }
        }
        else
        {
            // See if we can remove the service from the list

            sCheck = PortalConnection.containsString(vServices, sServiceTag);
            // The matched string returned by containsString is what gets removed from the vector.
            if (sCheck != null)
            {
                vServices.remove(sCheck);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Shows or hides a gadget assignment depending on whether its service
     * is in vList.
     *
     * @param ga The gadget assignment.
     * @param vList The list of enabled services.
     * @param sTag The XML tag for the service.
     */
    private void toggleAssignment(GadgetAssignment ga, Vector vList, 
        String sTag)
    {
        String sCheck = null;

        // A tag present in vList shows the assignment; an absent tag hides it.
        sCheck = PortalConnection.containsString(vList, sTag);

        if (sCheck != null)
        {
            // Add it to the page
            switch((int)ga.getGadgetAssignmentID())
            {
            // IDs 10, 20, 30, 40 and 60 are placed in Body and expanded.
            case 10:
            case 20:
            case 30:
            case 40:
            case 60:
                ga.setLocation("Body");
                ga.setMinimized(false);
                break;
            // ID 50 alone goes to Footer; other IDs are left unchanged even when listed.
            case 50:
                ga.setLocation("Footer");
                ga.setMinimized(false);
                break;
            default:
                // not a customizable service
                break;
            } 
        }
        else
        {
            // Put it in the Hidden portion of the page where it will not be seen
            ga.setLocation("Hidden");
            // Hidden assignments are also minimized, and this runs for any ID, not only the six
            // service IDs.
            ga.setMinimized(true);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    /**
     * Based on the list of schemes used by this person to build the page, we
     * search the list looking for the scheme whose name matches one that would
     * be used for the CommunityPage, and set the Active Page for the gadget framework.
     */
    private void selectCommunityPage()
    {
        // See if we can change to the community page
        Inheritance i = ConfigManager.buildMyPage(session);

        // A null inheritance or scheme list leaves the active page unchanged.
        if (i != null)
        {
            // Search thru the list of schemes needed by this user
            Vector vSchemes = i.getObjectSchemes();

            // The schemes are those the session user's page was built from.
            if (vSchemes != null)
            {
                // Build the name that will look like this:
                // "%*communitypagename%"
                StringBuffer sb = new StringBuffer();
                // The name is assembled from parts and then compared to each scheme name.
                sb.append("%*");
                sb.append("communitypagename");
                sb.append("%");
                String sCommunityPageName = sb.toString();

                Scheme sTemp = null;
                Scheme sCommunityScheme = null;

                // Loop through schemes looking for community page scheme
                for (int j = 0; j < vSchemes.size(); j++)
                {
                    sTemp = (Scheme)vSchemes.elementAt(j);

                    // Names are compared ignoring case, and the first matching scheme wins.
                    if (sTemp.getName().equalsIgnoreCase(sCommunityPageName))
                    {
                        sCommunityScheme = sTemp;
                        break;
                    }
                }
                
                // With no match the active page is left as it was; with a match the framework's
                // active page becomes that scheme's service name.
                if (sCommunityScheme != null)
                {
                    // Set the active scheme to the community page
                    GadgetManager.setActivePage(sCommunityScheme.getServiceName(), session);
                }
            } // if vSchemes not null
        } // if i not null
    }
}
