/*
 * Drives a portal gadget that lets the signed-in user browse, join, leave and create communities,
 * and renders that activity as XML. processRequest reads one submitted request: a setmode
 * parameter switches mode, and otherwise the page parameter plus the first button parameter found
 * picks an action, which calls the configuration and directory layers and records its outcome in
 * the instance fields. getData later writes those same fields out under the gadget element, one
 * mode element per render. The pending error and the join and remove success markers are cleared
 * as they are written, so each shows on one render only. Community choices come back from forms
 * either as bare GUIDs or as "type::GUID" strings, which getType and getGUID split.
 */
package com.novell.nps.gadgets.cmAccess;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.CommunityConfig;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.NPSMacroParser;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class CmAccessGadget
extends BaseGadgetInstance {

    /**
     * Loaded in init and used for every user-facing error string and for the gadget titles given
     * to a new community page; processRequest branches that report errors depend on init having
     * run first.
     */
    private ResourceBundle m_res = null;

    // Constants
    private static final String DT = "CmAccessGadget";

    /**
     * Root element that getData opens first and closes last around the whole gadget output.
     */
    private static final String GADGET_TAG = "com.novell.nps.gadgets.cmAccess";

    /**
     * Element holding the pending m_sError text; getData writes it at most once per stored
     * message.
     */
    private static final String ERROR_TAG = "CmAccessError";

    /**
     * Each mode name serves twice: as the element getData opens for that state and as the value of
     * the setmode and page request parameters, which processRequest compares case-insensitively.
     */
    private static final String INTRO_MODE_TAG = "IntroMode";
    private static final String MEMBERSHIP_MODE_TAG = "MembershipMode";
    private static final String SEARCH_MODE_TAG = "SearchMode";
    private static final String CREATE_MODE_TAG = "CreateMode";

    /**
     * Markers written with the text "true" after an action succeeds; Search and Create modes both
     * use SUCCESS_TAG, while Membership mode uses the two specific tags.
     */
    private static final String SUCCESS_TAG = "Success";
    private static final String SUCCESS_JOIN_TAG = "SuccessJoin";
    private static final String SUCCESS_REMOVE_TAG = "SuccessRemove";

    /**
     * Search-mode markers for the two steps of asking to join a community that needs approval:
     * showing the confirmation, then reporting that the request was filed.
     */
    private static final String CONFIRM_REQUEST_TAG = "ConfirmRequest";
    private static final String CONFIRM_REQUEST_SUCCESS_TAG = "ConfirmRequestSuccess";
    private static final String JOIN_SUCCESS_TAG = "JoinSuccess";

    private static final String COMMUNITY_PAGE_NAME_TAG = "CommunityPageName";

    /**
     * Element names for one community entry in a list and for the separate properties panel of the
     * selected community.
     */
    private static final String COMMUNITY_TAG = "Community";
    private static final String COMMUNITY_PROPERTIES_TAG = "CommunityProperties";
    private static final String CM_GUID_TAG = "CmGUID";
    private static final String CM_NAME_TAG = "CmName";
    private static final String CM_DESCRIPTION_TAG = "CmDescription";

    /**
     * Element names for each owner written inside the properties panel by outputUserList.
     */
    private static final String USER_TAG = "User";
    private static final String DN_TAG = "DN";
    private static final String NAME_TAG = "Name";
    private static final String DISPLAY_NAME_TAG = "DisplayName";
    private static final String EMAIL_TAG = "Email";

    /**
     * Written only when the "Community Creation" setting is nonzero.
     */
    private static final String CREATE_AVAILABLE_TAG = "CreateAvailable";

    /**
     * Category entries carry a display Name and an ID in search mode, and a Name and DisplayName
     * in create mode.
     */
    private static final String CATEGORY_TAG = "Category";
    private static final String ID_TAG = "ID";

    /**
     * Attribute name on Community elements that carries one of the TYPE_ codes below.
     */
    private static final String TYPE_ATTR = "Type";

    /**
     * Codes for how a community relates to the user. They go out in the Type attribute of
     * membership lists and come back as the prefix of InboxList or CommunityList values such as
     * "4::guid", where processRequest checks them before acting; 1 to 3 are inbox entries, 4 to 6
     * are membership entries.
     */
    private static final String TYPE_INVITATION = "1";
    private static final String TYPE_REQ_APPROVED = "2";
    private static final String TYPE_REQ_DENIED = "3";
    private static final String TYPE_MEMBER = "4";
    private static final String TYPE_OWNER = "5";
    private static final String TYPE_MEMBER_OWNER = "6";

    /**
     * Sub-state values are the state value times ten plus a step number, for example 21 and 31;
     * SUB_STATE_JOIN_SUCCESS is also set by Membership-mode joins, and getData reads it in both
     * modes.
     */
    private static final int STATE_MEMBERSHIP = 2;
    private static final int SUB_STATE_MEMBERSHIP_DELETE_SUCCESS = 21;

    private static final int STATE_SEARCH = 3;
    private static final int SUB_STATE_JOIN_SUCCESS = 31;
    private static final int SUB_STATE_CONFIRM_REQUEST = 32;
    private static final int SUB_STATE_CONFIRM_REQUEST_SUCCESS = 33;

    private static final int STATE_CREATE = 5;
    private static final int SUB_STATE_CREATE_SUCCESS = 51;

    private static final int STATE_INTRO = 7;

    /**
     * Name of the scheme this gadget is assigned to, after macro expansion; empty when no
     * assignment or scheme exists, and written on every render.
     */
    private String m_sCommunityPageName = "";

    // State variables
    private int m_iState = STATE_INTRO;

    /**
     * Zero means no pending step; every setmode request resets it.
     */
    private int m_iSubState = 0;

    /**
     * Pending message for the next render; a later failure in the same request overwrites an
     * earlier one, and getData clears it after writing it.
     */
    private String m_sError = null;

    /**
     * Community whose properties panel is shown, or in search mode the community awaiting a
     * confirmed access request; cleared on every mode switch.
     */
    private CmConfigManager m_cmCurrent = null;

    /**
     * GUID that writeCmList marks as Selected; unlike m_cmCurrent it survives mode switches.
     */
    private String m_sCurrentGUID = null;

    /**
     * Category key used to fetch the search list; init sets "*", which writeCategoryList maps to
     * the show-all label.
     */
    private String m_sCurrentCategory = null;

    /**
     * Search results for m_sCurrentCategory; null makes getCommunityList fetch again, and it is
     * reset when the category changes or a community is created.
     */
    private Vector m_vCachedList = null;

    /**
     * Category key to display-name map, built lazily by writeCategoryList and dropped each time
     * search mode is entered so configuration changes show up.
     */
    private Hashtable m_htCategories = null;

    /**
     * Stylesheet set shared by every instance of this class, built on the first
     * getStylesheetAndResourceSets call and reused afterwards.
     */
    private static volatile StylesheetSet m_ssSet = null;

    public void init(String[] aArgs)
    {
        getLocale();
        // The one-argument getBundle resolves against the JVM default locale, not against anything
        // getLocale obtained.
        m_res= ResourceBundle.getBundle("com.novell.nps.gadgets.cmAccess.CmAccessRes");

        // The page name comes from the scheme that holds this gadget's assignment; if the
        // assignment or its scheme is absent the name stays empty.
        GadgetAssignment gaGadgetAssignment = getGadgetAssignment();
        if(gaGadgetAssignment != null)
        {
            Scheme cfScheme = gaGadgetAssignment.getScheme();
            if(cfScheme != null)
            {
                m_sCommunityPageName = cfScheme.getName();
            }
        }
        // Macros are expanded against the session even when the name is empty.
        m_sCommunityPageName = NPSMacroParser.parseMacroString(m_sCommunityPageName, session, false);
        // Search mode starts with every category shown.
        m_sCurrentCategory = "*";
    }

    /**
     * Writes the gadget element with the page name, the optional CreateAvailable flag and pending
     * error, then exactly one mode element for the current state, or none if the state value
     * matches no mode. An IOException from the writer ends output at that point and is caught
     * here.
     */
    public void getData(HttpServletRequest rqContext, BufferedWriter bwWriter, Document dContentDoc)
    throws GadgetInstanceException
    {
        try
        {
            XmlUtil.writeStartTag(GADGET_TAG, bwWriter);
            XmlUtil.writeCDataTag(COMMUNITY_PAGE_NAME_TAG, m_sCommunityPageName, bwWriter);

            // Any nonzero value of the setting, default 0, advertises the create option to the
            // stylesheet.
            if(ConfigManager.getSingleIntSetting("Community Creation", 0) != 0) // enabled
                XmlUtil.writeCDataTag(CREATE_AVAILABLE_TAG, "true", bwWriter);

            // The error is written before any mode content and then cleared, so errors raised
            // later in this same call, such as failed directory reads below, appear on the
            // following render instead.
            if(m_sError != null)
            {
                XmlUtil.writeCDataTag(ERROR_TAG, m_sError, bwWriter);
                m_sError = null;
            }
            if(m_iState == STATE_INTRO)
            {
                XmlUtil.writeStartTag(INTRO_MODE_TAG, bwWriter);
                XmlUtil.writeEndTag(INTRO_MODE_TAG, bwWriter);
            }
            else if(m_iState == STATE_MEMBERSHIP)
            {
                XmlUtil.writeStartTag(MEMBERSHIP_MODE_TAG, bwWriter);
                PortalConnection pcConnection = null;

                // One connection serves every directory read in this mode.
                pcConnection = AuthenticationManager.getConnection(session);

                // Each group of reads has its own try, so a failure in one still lets the later
                // groups render; approved and denied share a block, so a failed approved read also
                // skips the denied list.
                try
                {
                    Vector vData = null;
                    // Invitations waiting in the user's inbox, listed with type 1.
                    vData = pcConnection.readMultiStringAttribute(pcConnection.getUsername(), "bhCmInviteList");
                    Properties pProps = new Properties();
                    pProps.setProperty(TYPE_ATTR, TYPE_INVITATION);
                    writeCmList(vData, pProps, bwWriter);
                }
                catch(PortalDirectoryException pdeException)
                {
                    m_sError = pdeException.getLocalizedMessage();
                }

                try
                {
                    Vector vData = null;
                    vData = pcConnection.readMultiStringAttribute(pcConnection.getUsername(), "bhCmApprovedList");
                    Properties pProps = new Properties();
                    pProps.setProperty(TYPE_ATTR, TYPE_REQ_APPROVED);
                    writeCmList(vData, pProps, bwWriter);

                    vData = null;
                    vData = pcConnection.readMultiStringAttribute(pcConnection.getUsername(), "bhCmDeniedList");
                    pProps = new Properties();
                    pProps.setProperty(TYPE_ATTR, TYPE_REQ_DENIED);
                    writeCmList(vData, pProps, bwWriter);
                }
                catch(PortalDirectoryException pdeException)
                {
                    m_sError = pdeException.getLocalizedMessage();
                }

                // Accepted memberships become type 4, assigned ones type 4 with Assigned set,
                // owned ones type 5, and communities both owned and joined type 6.
                try
                {
                    Vector vData = null;
                    vData = pcConnection.readMultiStringAttribute(pcConnection.getUsername(), "bhCmAcceptList");

                    Vector vData2 = null;
                    vData2 = pcConnection.readMultiStringAttribute(pcConnection.getUsername(), "bhCmAssignList");

                    Vector vData3 = ConfigManager.getCommunitiesOwned(session);
                    Vector vMemberOwnerDuplicates = new Vector();
                    Vector vAssignedMemberOwnerDuplicates = new Vector();

                    // Moves each owned GUID that is also in the accepted or assigned list into a
                    // duplicate list and removes it from both sources, so every community appears
                    // once; i-- offsets the shift after remove(i). Example: accepted [A,B],
                    // assigned [C], owned [B,C,D] gives accepted [A], assigned [], owned [D],
                    // member-owner [B], assigned member-owner [C].
                    String sDuplicate = null;
                    for(int i = 0; i < vData3.size(); i++)
                    {
                        sDuplicate = PortalConnection.containsString(vData, (String)vData3.elementAt(i));
                        if(sDuplicate != null)
                        {
                            vMemberOwnerDuplicates.add(sDuplicate);
                            vData.remove(sDuplicate);
                            vData3.remove(i);
                            i--;
                        }
                        else
                        {
                            sDuplicate = PortalConnection.containsString(vData2, (String)vData3.elementAt(i));
                            if(sDuplicate != null)
                            {
                                vAssignedMemberOwnerDuplicates.add(sDuplicate);
                                vData2.remove(sDuplicate);
                                vData3.remove(i);
                                i--;
                            }
                        }
                    }

                    Properties pProps = new Properties();
                    pProps.setProperty(TYPE_ATTR, TYPE_MEMBER);
                    writeCmList(vData, pProps, bwWriter);
                    // The same Properties object is reused so assigned entries keep Type 4 and add
                    // Assigned; a fresh object follows so owned entries carry no Assigned flag.
                    pProps.setProperty("Assigned", "true");
                    writeCmList(vData2, pProps, bwWriter);
                    pProps = new Properties();
                    pProps.setProperty(TYPE_ATTR, TYPE_OWNER);
                    writeCmList(vData3, pProps, bwWriter);
                    pProps = new Properties();
                    pProps.setProperty(TYPE_ATTR, TYPE_MEMBER_OWNER);
                    writeCmList(vMemberOwnerDuplicates, pProps, bwWriter);
                    // As above, the second type 6 list adds Assigned to the same properties.
                    pProps.setProperty("Assigned", "true");
                    writeCmList(vAssignedMemberOwnerDuplicates, pProps, bwWriter);
                }
                catch(PortalDirectoryException pdeException)
                {
                    m_sError = pdeException.getLocalizedMessage();
                }

                // The properties panel appears under the lists when a properties or
                // inbox-properties action selected a community.
                if(m_cmCurrent != null)
                {
                    writeCmProps(m_cmCurrent, bwWriter);
                }
                // Success markers are shown once and then reset; the join marker here comes from
                // the inbox and owner join actions.
                if(m_iSubState == SUB_STATE_MEMBERSHIP_DELETE_SUCCESS)
                {
                    XmlUtil.writeCDataTag(SUCCESS_REMOVE_TAG, "true", bwWriter);
                    m_iSubState = 0;
                }
                else if(m_iSubState == SUB_STATE_JOIN_SUCCESS)
                {
                    XmlUtil.writeCDataTag(SUCCESS_JOIN_TAG, "true", bwWriter);
                    m_iSubState = 0;
                }
                XmlUtil.writeEndTag(MEMBERSHIP_MODE_TAG, bwWriter);
            }
            else if(m_iState == STATE_SEARCH)
            {
                Vector vData = null;
                XmlUtil.writeStartTag(SEARCH_MODE_TAG, bwWriter);
                // The confirmation view replaces the list. CONFIRM_REQUEST_SUCCESS is not reset
                // here, so its view persists until an ok, cancel or mode switch.
                if(m_iSubState == SUB_STATE_CONFIRM_REQUEST)
                {
                    XmlUtil.writeStartTag(CONFIRM_REQUEST_TAG, bwWriter);
                    if(m_cmCurrent != null)
                    {
                        writeCmProps(m_cmCurrent, bwWriter);
                    }
                    XmlUtil.writeEndTag(CONFIRM_REQUEST_TAG, bwWriter);
                }
                else if(m_iSubState == SUB_STATE_CONFIRM_REQUEST_SUCCESS)
                {
                    XmlUtil.writeCDataTag(CONFIRM_REQUEST_SUCCESS_TAG, "true", bwWriter);
                }
                else
                {
                    // A failure inside getCommunityList sets m_sError after the error element was
                    // already written, so the message appears on the next render.
                    vData = getCommunityList();
                    writeCategoryList(bwWriter);
                    // Null properties give Community elements without a Type attribute; only the
                    // Selected flag can appear.
                    writeCmList(vData, null, bwWriter);
                    if(m_cmCurrent != null)
                    {
                        writeCmProps(m_cmCurrent, bwWriter);
                    }
                    // Search mode reports joins with the generic SUCCESS_TAG instead of
                    // SUCCESS_JOIN_TAG.
                    if(m_iSubState == SUB_STATE_JOIN_SUCCESS)
                    {
                        XmlUtil.writeCDataTag(SUCCESS_TAG, "true", bwWriter);
                        m_iSubState = 0;
                    }
                }
                XmlUtil.writeEndTag(SEARCH_MODE_TAG, bwWriter);
            }
            else if(m_iState == STATE_CREATE)
            {
                XmlUtil.writeStartTag(CREATE_MODE_TAG, bwWriter);
                // The success view stays until an ok submission resets the sub-state; otherwise
                // the creation form's category choices are written.
                if (m_iSubState == SUB_STATE_CREATE_SUCCESS)
                    XmlUtil.writeCDataTag(SUCCESS_TAG, "true", bwWriter);
                else
                    writeCreateCategoryList(bwWriter);
                XmlUtil.writeEndTag(CREATE_MODE_TAG, bwWriter);
            }
            XmlUtil.writeEndTag(GADGET_TAG, bwWriter);
        }
        catch(IOException ioeException)
        {
        }
    }

    /**
     * A setmode parameter takes precedence and no action runs in that request. Otherwise page
     * names the form that was submitted, and the first button parameter present, in the order
     * checked below, selects one action; the page value is not compared with m_iState.
     */
    public void processRequest(HttpServletRequest rqContext)
    throws GadgetInstanceException
    {
        String sMode = getParam(rqContext, "setmode");
        if(sMode != null)
        {
            // Every mode switch drops the selected community and pending step; an unrecognised
            // mode value still clears them but leaves m_iState unchanged.
            m_cmCurrent = null;
            m_iSubState = 0;

            if(sMode.equalsIgnoreCase(INTRO_MODE_TAG))
            {
                m_iState = STATE_INTRO;
            }
            else if(sMode.equalsIgnoreCase(MEMBERSHIP_MODE_TAG))
            {
                m_iState = STATE_MEMBERSHIP;
            }
            else if(sMode.equalsIgnoreCase(SEARCH_MODE_TAG))
            {
                m_iState = STATE_SEARCH;
                // Dropping the category map forces a rebuild on the next render; the cached result
                // list is kept, so the last category's results remain.
                m_htCategories = null;
            }
            else if(sMode.equalsIgnoreCase(CREATE_MODE_TAG))
            {
                m_iState = STATE_CREATE;
            }
        }
        else
        {
            sMode = getParam(rqContext, "page");
            if(sMode != null)
            {
                if(sMode.equalsIgnoreCase(MEMBERSHIP_MODE_TAG))
                {
                    // Accepts an inbox entry: an invitation or an approved join request.
                    if (getParam(rqContext, "joinInbox") != null)
                    {
                        String sData = getParam(rqContext, "InboxList");
                        if(sData != null && sData.length() > 0)
                        {
                            try
                            {
                                // A value such as "1::guid" splits into type "1" and GUID "guid";
                                // without a separator both parts become the whole value, so the
                                // type matches no code.
                                String sGUID = getGUID(sData);
                                String sType = getType(sData);
                                CmConfigManager cmManager = null;
                                cmManager = ConfigManager.getCommunity(sGUID);
                                if(cmManager != null)
                                {
                                    // Besides the posted type code, the GUID must still be in the
                                    // user's matching directory list for the join to run.
                                    if(sType.equals(TYPE_INVITATION) && userListContains("bhCmInviteList", sGUID))
                                    {
                                        cmManager.join(session);
                                        // Join runs first, so if it throws the invitation stays in
                                        // the inbox and the error is reported.
                                        cmManager.removeInvitation(session);
                                        m_iSubState = SUB_STATE_JOIN_SUCCESS;
                                    }
                                    else if(sType.equals(TYPE_REQ_APPROVED) && userListContains("bhCmApprovedList", sGUID))
                                    {
                                        cmManager.join(session);
                                        cmManager.removeProcessedRequest(session, true);
                                        m_iSubState = SUB_STATE_JOIN_SUCCESS;
                                    }
                                    else if(sType.equals(TYPE_INVITATION) || sType.equals(TYPE_REQ_APPROVED) || sType.equals(TYPE_REQ_DENIED))
                                    {
                                        m_sError = m_res.getString("Invalid_Operation");
                                    }
                                }
                            }
                            catch(PortalDirectoryException pdeException)
                            {
                                m_sError = pdeException.getLocalizedMessage();
                            }
                        }
                        else
                        {
                            m_sError = m_res.getString("Nothing_Selected");
                        }
                    }
                    else if(getParam(rqContext, "join") != null)
                    {
                        // On the membership page, join only works for an owned-only entry (type 5)
                        // whose community confirms the session is an owner.
                        String sData = getParam(rqContext, "CommunityList");
                        if(sData != null && sData.length() > 0)
                        {
                            try
                            {
                                String sGUID = getGUID(sData);
                                String sType = getType(sData);
                                CmConfigManager cmManager = null;
                                cmManager = ConfigManager.getCommunity(sGUID);
                                if(cmManager != null)
                                {
                                    // Set before the checks, so the entry stays highlighted even
                                    // when the join is refused or fails.
                                    m_sCurrentGUID = sGUID;
                                    if(sType.equals(TYPE_OWNER) && cmManager.isOwner(session))
                                    {
                                        cmManager.join(session);
                                        m_iSubState = SUB_STATE_JOIN_SUCCESS;
                                    }
                                    else
                                    {
                                        m_sError = m_res.getString("Invalid_Operation");
                                    }
                                }
                            }
                            catch(PortalDirectoryException pdeException)
                            {
                                m_sError = pdeException.getLocalizedMessage();
                            }
                        }
                        else
                        {
                            m_sError = m_res.getString("Nothing_Selected");
                        }
                    }
                    else if (getParam(rqContext, "propertiesInbox") != null)
                    {
                        // Shows properties for an inbox entry without moving the highlight; an
                        // unknown GUID yields null and simply hides the panel.
                        String sData = getParam(rqContext, "InboxList");
                        if(sData != null && sData.length() > 0)
                        {
                            String sGUID = getGUID(sData);
                            m_cmCurrent = ConfigManager.getCommunity(sGUID);
                        }
                        else
                        {
                            m_sError = m_res.getString("Nothing_Selected");
                        }
                    }
                    else if (getParam(rqContext, "properties") != null)
                    {
                        String sData = getParam(rqContext, "CommunityList");
                        if(sData != null && sData.length() > 0)
                        {
                            String sGUID = getGUID(sData);
                            m_cmCurrent = ConfigManager.getCommunity(sGUID);
                            m_sCurrentGUID = sGUID;
                        }
                        else
                        {
                            m_sError = m_res.getString("Nothing_Selected");
                        }
                    }
                    else if (getParam(rqContext, "removeInbox") != null)
                    {
                        // Declines an invitation or dismisses a processed request; the boolean
                        // picks the approved or denied list. No success marker is set, and type
                        // codes outside 1 to 3 do nothing.
                        m_cmCurrent = null;
                        String sData = getParam(rqContext, "InboxList");
                        if(sData != null && sData.length() > 0)
                        {
                            try
                            {
                                String sGUID = getGUID(sData);
                                String sType = getType(sData);

                                CmConfigManager cmManager = null;
                                cmManager = ConfigManager.getCommunity(sGUID);
                                if(cmManager != null)
                                {
                                    if(sType.equals(TYPE_INVITATION))
                                    {
                                        cmManager.removeInvitation(session);
                                    }
                                    else if(sType.equals(TYPE_REQ_APPROVED))
                                    {
                                        cmManager.removeProcessedRequest(session, true);
                                    }
                                    else if(sType.equals(TYPE_REQ_DENIED))
                                    {
                                        cmManager.removeProcessedRequest(session, false);
                                    }
                                }
                            }
                            catch(PortalDirectoryException pdeException)
                            {
                                m_sError = pdeException.getLocalizedMessage();
                            }
                        }
                        else
                        {
                            m_sError = m_res.getString("Nothing_Selected");
                        }
                    }
                    else if (getParam(rqContext, "remove") != null)
                    {
                        m_cmCurrent = null;
                        String sData = getParam(rqContext, "CommunityList");
                        if(sData != null && sData.length() > 0)
                        {
                            try
                            {
                                String sGUID = getGUID(sData);
                                String sType = getType(sData);

                                CmConfigManager cmManager = null;
                                cmManager = ConfigManager.getCommunity(sGUID);
                                if(cmManager != null)
                                {
                                    m_sCurrentGUID = sGUID;
                                    // Only entries the user belongs to, types 4 and 6, can be
                                    // left; an owned-only entry gives Invalid_Operation.
                                    if(sType.equals(TYPE_MEMBER) || sType.equals(TYPE_MEMBER_OWNER))
                                    {
                                        cmManager.removeMembership(session);
                                        m_iSubState = SUB_STATE_MEMBERSHIP_DELETE_SUCCESS;
                                    }
                                    else
                                    {
                                        m_sError = m_res.getString("Invalid_Operation");
                                    }
                                }
                            }
                            catch(PortalDirectoryException pdeException)
                            {
                                m_sError = pdeException.getLocalizedMessage();
                            }
                        }
                        else
                        {
                            m_sError = m_res.getString("Nothing_Selected");
                        }
                    }
                }
                else if(sMode.equalsIgnoreCase(SEARCH_MODE_TAG))
                {
                    // Request needs the community stored by an earlier join that entered the
                    // confirmation step; without it the remaining buttons are checked instead.
                    if (getParam(rqContext, "request") != null && m_cmCurrent != null)
                    {
                        try
                        {
                            m_cmCurrent.addRequest(session);
                            // The stored community is cleared only on success, so a failure keeps
                            // the confirmation view with the error.
                            m_iSubState = SUB_STATE_CONFIRM_REQUEST_SUCCESS;
                            m_cmCurrent = null;
                        }
                        catch (PortalDirectoryException pdeException)
                        {
                            m_sError = pdeException.getLocalizedMessage();
                        }
                    }
                    else if (getParam(rqContext, "cancel") != null)
                    {
                        // Cancel and ok both return to the plain list view.
                        m_iSubState = 0;
                        m_cmCurrent = null;
                    }
                    else if (getParam(rqContext, "ok") != null)
                    {
                        m_iSubState = 0;
                        m_cmCurrent = null;
                    }
                    else if (getParam(rqContext, "go") != null)
                    {
                        // The raw category key is stored, an empty string included, and the cache
                        // is dropped so the next render fetches that category.
                        String sData = getParam(rqContext, "CategoryList");
                        if(sData != null)
                        {
                            m_sCurrentCategory = sData;
                            m_vCachedList = null;
                        }
                    }
                    else if (getParam(rqContext, "properties") != null)
                    {
                        String sData = getParam(rqContext, "CommunityList");
                        if(sData != null && sData.length() > 0)
                        {
                            // Search-mode values are used directly as the GUID, without getGUID
                            // splitting.
                            m_cmCurrent = ConfigManager.getCommunity(sData);
                            m_sCurrentGUID = sData;
                        }
                    }
                    else if (getParam(rqContext, "join") != null)
                    {
                        m_cmCurrent = null;
                        String sData = rqContext.getParameter("CommunityList");
                        if(sData != null && sData.length() > 0)
                        {
                            try
                            {
                                CmConfigManager cmManager = null;
                                cmManager = ConfigManager.getCommunity(sData);
                                if(cmManager != null)
                                {
                                    m_sCurrentGUID = sData;
                                    // type 2 communities need a confirmed access request unless the user owns them
                                    if(cmManager.getType() == 2 && !cmManager.isOwner(session))
                                    {
                                        // A second lookup stores the community for the
                                        // confirmation panel, and a later request submission calls
                                        // addRequest on it; types other than 2 are joined at once.
                                        m_cmCurrent = ConfigManager.getCommunity(sData);
                                        m_iSubState = SUB_STATE_CONFIRM_REQUEST;
                                    }
                                    else
                                    {
                                        cmManager.join(session);
                                        m_iSubState = SUB_STATE_JOIN_SUCCESS;
                                    }
                                }
                            }
                            catch(PortalDirectoryException pdeException)
                            {
                                m_sError = pdeException.getLocalizedMessage();
                            }
                        }
                    }
                }
                else if(sMode.equalsIgnoreCase(CREATE_MODE_TAG))
                {
                    // Ok acknowledges the create success view and brings the form back.
                    if (getParam(rqContext, "ok") != null)
                    {
                        m_iSubState = 0;
                    }
                    else
                    {
                        // Any other create-page submission builds and stores a new community from
                        // the form fields.
                        CommunityConfig cfConfig = null;
                        String sName = rqContext.getParameter("cmName");
                        String sDesc = rqContext.getParameter("cmDescription");
                        String sType = rqContext.getParameter("cmType");
                        // Defaults to 1; a value that is non-numeric or outside 1 to 3 leaves 1,
                        // so "7" and "x" both give type 1.
                        int iType = 1;
                        String sCategory = rqContext.getParameter("CategoryList");

                        if(sName == null || sName.length() == 0)
                        {
                            m_sError = m_res.getString("Missing_Name");
                            // A missing name only records the error; the sub-state and other
                            // fields keep their values.
                            return;
                        }
                        if(sType != null)
                        {
                            try
                            {
                                iType = Integer.parseInt(sType);
                                if(iType != 1 && iType != 2 && iType != 3)
                                {
                                    iType = 1;
                                }
                            }
                            catch(NumberFormatException nfeException)
                            {
                            }
                        }

                        cfConfig = new CommunityConfig();
                        ConfigSettings csSettings = new ConfigSettings();

                        // The category is stored only when one was chosen.
                        if(sCategory != null && sCategory.length() > 0)
                        {
                            csSettings.setSetting("Categories", sCategory);
                        }
                        csSettings.setSetting("CmName", sName);
                        if(sDesc != null)
                        {
                            csSettings.setSetting("CmDescription", sDesc);
                        }
                        csSettings.setIntSetting("CmType", iType);

                        cfConfig.setSettings(csSettings);

                        // Timing runs only when level 3 logging is on; lTime stays 0 otherwise.
                        long lTime = 0L;
                        if(Debug.isLoggable(3))
                        {
                            lTime = System.currentTimeMillis();
                            Debug.log(DT, Debug.LOG_LOW, "CreateCommunity::Start");
                        }

                        try
                        {
                            // Builds the community's page scheme: type 1, a freshly generated ID
                            // and the current portal's ID.
                            Scheme schmScheme = new Scheme();
                            schmScheme.setSchemeType(1);
                            schmScheme.setSchemeID(ConfigManager.getGUIDAsInt());
                            schmScheme.setPortalID(ConfigManager.getPCOID());

                            boolean hasFrame=false;
                            ConfigSettings cfGadgetConfig = null;

                            ConfigSettings schmSettings = new ConfigSettings();
                            schmSettings.setSetting("Name", sName);
                            // The concatenation yields the literal path "%*communitypagename%".
                            schmSettings.setSetting("Path", "%*" + "communitypagename%");
                            schmSettings.setSetting("Scheme Type", "2 Column");
                            // Integer.MAX_VALUE is the largest priority the int setting can hold.
                            schmSettings.setIntSetting("Scheme Priority", Integer.MAX_VALUE);

                            schmScheme.setSettings(schmSettings);

                            Vector vGadgetAssignments = new Vector();
                            GadgetAssignment gaGadgetAssignment = null;
                            GadgetConfig gcGadget = null;
                            String sServiceUri = null;

                            // The manager gadget sits in the header without a frame and has no
                            // Service checkbox, so it is always visible; its assignment ID comes
                            // from getGUIDAsInt while the six optional services use the fixed IDs
                            // 10 to 60.
                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_Manager"));
                            gaGadgetAssignment.setColumn("Column 1");
                            gaGadgetAssignment.setLocation("Header");
                            gaGadgetAssignment.setIntPriority(1);
                            hasFrame = false;
                            gaGadgetAssignment.setHasFrame(hasFrame);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.cmManager.CmManagerGadget";
                            // Gadgets are found by class name; when lookup returns null the
                            // assignment is still added, only without DN and ID.
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);

                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }
                            vGadgetAssignments.add(gaGadgetAssignment);

                            // Each optional service follows one pattern: if its Service checkbox
                            // parameter is present it goes to Body, Footer for files, expanded;
                            // otherwise Hidden and minimized. All six are framed and
                            // user-configurable and are added either way.
                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(10);
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_News"));
                            gaGadgetAssignment.setColumn("Column 1");
                            if (rqContext.getParameter("ServiceNews") != null)
                            {
                                gaGadgetAssignment.setLocation("Body");
                                gaGadgetAssignment.setMinimized(false);
                            }
                            else
                            {
                                gaGadgetAssignment.setLocation("Hidden");
                                gaGadgetAssignment.setMinimized(true);
                            }
                            gaGadgetAssignment.setIntPriority(10);
                            hasFrame = true;
                            gaGadgetAssignment.setHasFrame(hasFrame);
                            gaGadgetAssignment.setIsUserConfigurable(true);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.message.MessageGadget";
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);

                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }

                            cfGadgetConfig = new ConfigSettings();
                            Vector vData = new Vector();
                            // The community description becomes the news message; when no
                            // description was posted the value wraps null.
                            vData.add(new SettingValue(sDesc));
                            cfGadgetConfig.addNewSetting("Message", vData, true, false); // Use the community description as the news message
                            gaGadgetAssignment.setGadgetConfig(cfGadgetConfig); // Set the Configuration Object for the news gadget

                            vGadgetAssignments.add(gaGadgetAssignment);

                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(20);
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_Links"));
                            gaGadgetAssignment.setColumn("Column 1");
                            if (rqContext.getParameter("ServiceLinks") != null)
                            {
                                gaGadgetAssignment.setLocation("Body");
                                gaGadgetAssignment.setMinimized(false);
                            }
                            else
                            {
                                gaGadgetAssignment.setLocation("Hidden");
                                gaGadgetAssignment.setMinimized(true);
                            }
                            gaGadgetAssignment.setIntPriority(20);
                            hasFrame = true;
                            gaGadgetAssignment.setHasFrame(hasFrame);
                            gaGadgetAssignment.setIsUserConfigurable(true);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.bookmark.BookmarkGadget";
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);
                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }

                            vGadgetAssignments.add(gaGadgetAssignment);

                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(30);
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_Discussion"));
                            gaGadgetAssignment.setColumn("Column 1");
                            if (rqContext.getParameter("ServiceDiscussion") != null)
                            {
                                gaGadgetAssignment.setLocation("Body");
                                gaGadgetAssignment.setMinimized(false);
                            }
                            else
                            {
                                gaGadgetAssignment.setLocation("Hidden");
                                gaGadgetAssignment.setMinimized(true);
                            }
                            gaGadgetAssignment.setIntPriority(30);
                            hasFrame = true;
                            gaGadgetAssignment.setHasFrame(hasFrame);
                            gaGadgetAssignment.setIsUserConfigurable(true);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.cmDiscussion.CmDiscussionGadget";
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);

                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }

                            vGadgetAssignments.add(gaGadgetAssignment);

                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(60);
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_Calendar"));
                            // Calendar and chat share Column 2 with priorities 10 and 20; Column 1
                            // holds manager 1, news 10, links 20 and discussion 30, with files at
                            // 10 in the Footer.
                            gaGadgetAssignment.setColumn("Column 2");
                            if (rqContext.getParameter("ServiceCalendar") != null)
                            {
                                gaGadgetAssignment.setLocation("Body");
                                gaGadgetAssignment.setMinimized(false);
                            }
                            else
                            {
                                gaGadgetAssignment.setLocation("Hidden");
                                gaGadgetAssignment.setMinimized(true);
                            }
                            gaGadgetAssignment.setIntPriority(10);
                            hasFrame = true;
                            gaGadgetAssignment.setHasFrame(hasFrame);
                            gaGadgetAssignment.setIsUserConfigurable(true);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.cmCalendar.CmCalendarGadget";
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);

                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }

                            vGadgetAssignments.add(gaGadgetAssignment);

                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(40);
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_Chat"));
                            gaGadgetAssignment.setColumn("Column 2");
                            if (rqContext.getParameter("ServiceChat") != null)
                            {
                                gaGadgetAssignment.setLocation("Body");
                                gaGadgetAssignment.setMinimized(false);
                            }
                            else
                            {
                                gaGadgetAssignment.setLocation("Hidden");
                                gaGadgetAssignment.setMinimized(true);
                            }
                            gaGadgetAssignment.setIntPriority(20);
                            hasFrame = true;
                            gaGadgetAssignment.setHasFrame(hasFrame);
                            gaGadgetAssignment.setIsUserConfigurable(true);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.chat.ChatGadget";
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);

                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }

                            vGadgetAssignments.add(gaGadgetAssignment);

                            gaGadgetAssignment = new GadgetAssignment();
                            gaGadgetAssignment.setGadgetAssignmentID(50);
                            gaGadgetAssignment.setScheme(schmScheme);
                            gaGadgetAssignment.setAssignmentName(m_res.getString("Gadget_Title_Files"));
                            gaGadgetAssignment.setColumn("Column 1");
                            if (rqContext.getParameter("ServiceFile") != null)
                            {
                                gaGadgetAssignment.setLocation("Footer");
                                gaGadgetAssignment.setMinimized(false);
                            }
                            else
                            {
                                gaGadgetAssignment.setLocation("Hidden");
                                gaGadgetAssignment.setMinimized(true);
                            }
                            gaGadgetAssignment.setIntPriority(10);
                            hasFrame = true;
                            gaGadgetAssignment.setHasFrame(hasFrame);
                            gaGadgetAssignment.setIsUserConfigurable(true);

                            gcGadget = null;
                            sServiceUri="com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget";
                            gcGadget = ConfigManager.lookupGadget(sServiceUri);

                            if(gcGadget != null)
                            {
                                gaGadgetAssignment.setGadgetDN(gcGadget.getFDN());
                                gaGadgetAssignment.setGadgetID(gcGadget.getGUID());
                            }

                            vGadgetAssignments.add(gaGadgetAssignment);

                            // The assignments hang off the scheme, the scheme off a page, and the
                            // page off the community configuration, which createCommunity then
                            // stores for this session.
                            schmScheme.setGadgetAssignments(vGadgetAssignments);

                            PageConfig pgConfig = new PageConfig();
                            pgConfig.setScheme(schmScheme);

                            cfConfig.addNewPage(pgConfig);
                            ConfigManager.createCommunity(session, cfConfig);
                            // Dropping the cached search list lets the new community appear the
                            // next time a search list is rendered.
                            m_vCachedList = null;

                            // On a directory failure the sub-state is not set, so the form stays
                            // with the error.
                            m_iSubState = SUB_STATE_CREATE_SUCCESS;
                        }
                        catch(PortalDirectoryException pdeException)
                        {
                            m_sError = pdeException.getLocalizedMessage();
                        }

                        // Logs elapsed milliseconds since the start timestamp.
                        if(Debug.isLoggable(3))
                        {
                            StringBuffer sbMsg = new StringBuffer();
                            sbMsg.append("CreateCommunity::End ");
                            sbMsg.append(System.currentTimeMillis() - lTime);
                            sbMsg.append("ms");
                            Debug.log(DT, Debug.LOG_LOW, sbMsg.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the properties panel: name, falling back to the GUID, description, defaulting to
     * empty, then a User element for each owner, whose list entries are read as directory DNs.
     */
    private void writeCmProps(CmConfigManager cmManager, BufferedWriter bwWriter)
    throws IOException
    {
        XmlUtil.writeStartTag(COMMUNITY_PROPERTIES_TAG, bwWriter);

        ConfigSettings cfSettings = cmManager.getSettings();
        if(cfSettings != null)
        {
            String sDesc = cfSettings.getSingleSetting("CmDescription", "");
            XmlUtil.writeCDataTag(CM_NAME_TAG, cfSettings.getSingleSetting("CmName", cmManager.getGUID()), bwWriter);
            XmlUtil.writeCDataTag(CM_DESCRIPTION_TAG, sDesc, bwWriter);
        }

        Vector vList = cmManager.getOwnerList();
        if(vList != null)
        {
            PortalConnection pcConnection = null;

            pcConnection = AuthenticationManager.getConnection(session);
            vList = buildUserList(pcConnection, vList);
            if(vList != null)
            {
                outputUserList(vList, bwWriter);
            }
        }

        XmlUtil.writeEndTag(COMMUNITY_PROPERTIES_TAG, bwWriter);
    }

    /**
     * Asks the directory for every named attribute in one call and keeps the first value of each
     * that came back with data; attributes without values are left out. It never returns null, so
     * with no values found the table is empty.
     */
    private Hashtable readObjectInfo(PortalConnection pcConnection, String sDN, Vector vAttributes)
    throws PortalDirectoryException
    {
        Hashtable htAttributes = new Hashtable();
        Vector vData = null;
        Vector vAttrList = new Vector();

        PortalObjectAttribute poaAttribute = null;
        for(int i = 0; i < vAttributes.size(); i++)
        {
            // The request objects are passed to readAttributes and their data is read back from
            // the same objects afterwards.
            poaAttribute = new PortalObjectAttribute((String)vAttributes.elementAt(i), 1, null);
            vAttrList.add(poaAttribute);
        }

        pcConnection.readAttributes(sDN, vAttrList);
        for(int i = 0; i < vAttrList.size(); i++)
        {
            poaAttribute = (PortalObjectAttribute)vAttrList.elementAt(i);

            vData = poaAttribute.getData();
            if(vData != null)
            {
                String sData = poaAttribute.getName();
                if(vData.size() > 0)
                    htAttributes.put(sData, vData.elementAt(0));
            }
        }
        return (htAttributes);
    }

    /**
     * One try wraps the whole loop, so a failed read stops at that owner; users read so far are
     * still returned and the error is stored for the next render.
     */
    private Vector buildUserList(PortalConnection pcConnection, Vector vGUIDs)
    {
        Vector vUserList = new Vector();
        try
        {
            Hashtable htAttributes = null;
            String sDN = null;

            Vector vAttributes = new Vector();
            vAttributes.add("givenName");
            vAttributes.add("sn");
            vAttributes.add("fullName");
            vAttributes.add("mail");

            for(int i = 0; i < vGUIDs.size(); i++)
            {
                sDN = (String)vGUIDs.elementAt(i);
                htAttributes = readObjectInfo(pcConnection, sDN, vAttributes);
                if(htAttributes != null)
                {
                    // The DN is added under the DN key so outputUserList can fall back to it for
                    // the name.
                    htAttributes.put(DN_TAG, sDN);
                    vUserList.add(htAttributes);
                }
            }
        }
        catch(PortalDirectoryException pdeException)
        {
            m_sError = pdeException.getLocalizedMessage();
        }
        return (vUserList);
    }

    /**
     * Chooses a display name per user: given name and surname joined by one space when both exist,
     * else fullName, else the DN; the email element is written only when present.
     */
    private void outputUserList(Vector vUserList, BufferedWriter bwWriter)
    throws IOException
    {
        if(vUserList != null)
        {
            String sUser = null;
            String sDN = null;
            String sGivenName = null;
            String sSurname = null;
            String sFullName = null;
            String sEmail = null;
            Hashtable hData = null;

            for(int i = 0; i < vUserList.size(); i++)
            {
                hData = (Hashtable)vUserList.elementAt(i);
                sDN = (String)hData.get(DN_TAG);
                sGivenName = (String)hData.get("givenName");
                sSurname = (String)hData.get("sn");
                sFullName = (String)hData.get("fullName");
                sEmail = (String)hData.get("mail");

                if(sGivenName != null && sSurname != null)
                {
                    StringBuffer sbTmp = new StringBuffer();
                    sbTmp.append(sGivenName);
                    sbTmp.append(" ");
                    sbTmp.append(sSurname);
                    sUser = sbTmp.toString();
                }
                else if(sFullName != null)
                {
                    sUser = sFullName;
                }
                else
                {
                    sUser = sDN;
                }

                XmlUtil.writeStartTag(USER_TAG, bwWriter);

                XmlUtil.writeCDataTag(DN_TAG, sDN, bwWriter);
                XmlUtil.writeCDataTag(NAME_TAG, sUser, bwWriter);
                if(sEmail != null)
                    XmlUtil.writeCDataTag(EMAIL_TAG, sEmail, bwWriter);

                XmlUtil.writeEndTag(USER_TAG, bwWriter);
            }
        }
    }

    /**
     * Writes one Community element per GUID that resolves to a community and skips the others; the
     * name falls back to the GUID. Null lists write nothing.
     */
    private void writeCmList(Vector vList, Properties pProps, BufferedWriter bwWriter)
    throws IOException
    {
        String sGUID = null;
        String sName = null;
        CmConfigManager cmManager = null;

        // The Selected variant takes pProps as its defaults table and adds Selected, so it carries
        // the same Type and Assigned entries; with null pProps it holds only Selected.
        Properties pSelectedProps = new Properties(pProps);
        pSelectedProps.setProperty("Selected", "true");

        for(int i = 0; vList != null && i < vList.size(); i++)
        {
            sGUID = (String)vList.elementAt(i);
            sName = null;
            cmManager = ConfigManager.getCommunity(sGUID);
            if(cmManager != null)
            {
                sName = cmManager.getName();
                if(sName == null)
                    sName = sGUID;
                // The highlighted GUID is matched case-insensitively.
                if(m_sCurrentGUID != null && m_sCurrentGUID.equalsIgnoreCase(sGUID))
                    XmlUtil.writeStartTag(COMMUNITY_TAG, pSelectedProps, bwWriter);
                else
                    XmlUtil.writeStartTag(COMMUNITY_TAG, pProps, bwWriter);
                XmlUtil.writeCDataTag(CM_GUID_TAG, sGUID, bwWriter);
                XmlUtil.writeCDataTag(CM_NAME_TAG, sName, bwWriter);
                XmlUtil.writeEndTag(COMMUNITY_TAG, bwWriter);
            }
        }
    }

    /**
     * Reads the attribute fresh from the directory on each call, so the check reflects the current
     * stored list rather than what was rendered.
     */
    private boolean userListContains(String sAttribute, String sGUID)
    throws PortalDirectoryException
    {
        PortalConnection pcConnection = AuthenticationManager.getConnection(session);
        Vector vData = pcConnection.readMultiStringAttribute(pcConnection.getUsername(), sAttribute);
        return (vData != null && PortalConnection.containsString(vData, sGUID) != null);
    }

    /**
     * Returns the text after the first "::", for example "4::a::b" gives "a::b"; without a
     * separator the whole value is returned.
     */
    private String getGUID(String sValue)
    {
        int iIndx = sValue.indexOf("::");
        String sReturn = null;

        if(iIndx != -1)
        {
            sReturn = sValue.substring(iIndx + 2);
        }
        else
        {
            sReturn = sValue;
        }
        return (sReturn);
    }

    /**
     * Returns the text before the first "::", for example "4::a::b" gives "4"; without a separator
     * the whole value is returned.
     */
    private String getType(String sValue)
    {
        int iIndx = sValue.indexOf("::");
        String sReturn = null;

        if(iIndx != -1)
        {
            sReturn = sValue.substring(0, iIndx);
        }
        else
        {
            sReturn = sValue;
        }
        return (sReturn);
    }

    public String getStyleSheetName(HttpServletRequest rqContext)
    {
        return (null);
    }

    /**
     * Registers the shared stylesheet set; the resource set map is left untouched.
     */
    public void getStylesheetAndResourceSets(HttpServletRequest rqContext, StylesheetSetMap mapStylesheetSets, ResourceSetMap mapResourceSets)
    {
        // The set is filled in a local before being assigned to the volatile field, so a reader of
        // the field gets it with both stylesheets added.
        if (m_ssSet == null) {
            StylesheetSet ssSet = new StylesheetSet(getClass().getName());
            ssSet.add("main.xsl");
            ssSet.add("main_lang.xsl");
            m_ssSet = ssSet;
        }
        mapStylesheetSets.put(m_ssSet);
    }

    /**
     * Returns the cached search list, fetching it for m_sCurrentCategory when the cache is empty;
     * a failed fetch stores null, so the next render tries again and writeCmList writes nothing
     * meanwhile.
     */
    private Vector getCommunityList()
    {
        Vector vData = null;

        if(m_vCachedList == null)
        {
            try
            {
                vData = ConfigManager.getCommunityGUIDList(m_sCurrentCategory);
            }
            catch(PortalDirectoryException pdeException)
            {
                m_sError = pdeException.getLocalizedMessage();
            }
            m_vCachedList = vData;
        }
        else
        {
            vData = m_vCachedList;
        }
        return (vData);
    }

    private void writeCategoryList(BufferedWriter bwWriter)
    throws IOException
    {
        // The map starts with the "*" show-all and "-" unclassified entries, then adds each
        // configured category by value; a configured key of "*" or "-" replaces the built-in
        // label. Display names are computed for this session and kept until search mode is entered
        // again.
        if(m_htCategories == null)
        {
            m_htCategories = new Hashtable();
            m_htCategories.put("*", m_res.getString("Category_Show_All"));
            m_htCategories.put("-", m_res.getString("Category_Unclassified"));
            Setting sCategories = ConfigManager.getSingleSettingObject("CommunityCategories");

            if(sCategories != null)
            {
                String sKey = null;
                String sData = null;
                Vector vList = null;
                SettingValue sValue = null;

                vList = sCategories.getValues();
                if(vList != null && vList.size() != 0)
                {
                    Enumeration enList = vList.elements();
                    while(enList.hasMoreElements())
                    {
                        sValue = (SettingValue)enList.nextElement();
                        sKey = sValue.getValue();
                        sData = sValue.getDisplayValue(session);
                        m_htCategories.put(sKey, sData);
                    }
                }
            }
        }

        Properties pProps = new Properties();
        pProps.setProperty("Selected", "true");

        // Output order follows Hashtable enumeration, not the configured order; the entry whose
        // key matches the current category case-insensitively gets Selected.
        Enumeration enCatList = m_htCategories.keys();
        String sKey = null;
        String sValue = null;

        while(enCatList.hasMoreElements())
        {
            sKey = (String)enCatList.nextElement();
            sValue = (String)m_htCategories.get(sKey);

            if(sKey.equalsIgnoreCase(m_sCurrentCategory))
            {
                XmlUtil.writeStartTag(CATEGORY_TAG, pProps, bwWriter);
            }
            else
            {
                XmlUtil.writeStartTag(CATEGORY_TAG, bwWriter);
            }
            XmlUtil.writeCDataTag(NAME_TAG, sValue, bwWriter);
            XmlUtil.writeCDataTag(ID_TAG, sKey, bwWriter);
            XmlUtil.writeEndTag(CATEGORY_TAG, bwWriter);
        }
    }

    /**
     * Lists the configured categories in their configured order for the creation form, without the
     * show-all and unclassified entries or any Selected flag. Here Name holds the key and
     * DisplayName the text, whereas writeCategoryList puts the text in Name and the key in ID.
     */
    private void writeCreateCategoryList(BufferedWriter bwWriter)
    throws IOException
    {
        Vector vList = null;
        Setting sCategories = ConfigManager.getSingleSettingObject("CommunityCategories");
        if(sCategories != null)
        {
            // Values are read from a copy of the setting, not from the shared setting object.
            sCategories = sCategories.copy();

            vList = sCategories.getValues();
            if(vList != null && vList.size() != 0)
            {
                String sKey = null;
                String sValue = null;
                SettingValue sValueDT = null;
                Enumeration enList = null;

                enList = vList.elements();
                while(enList.hasMoreElements())
                {
                    sValueDT = (SettingValue)enList.nextElement();
                    sKey = sValueDT.getValue();
                    sValue = sValueDT.getDisplayValue(session);
                    XmlUtil.writeStartTag(CATEGORY_TAG, bwWriter);
                    XmlUtil.writeCDataTag(NAME_TAG, sKey, bwWriter);
                    XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, sValue, bwWriter);
                    XmlUtil.writeEndTag(CATEGORY_TAG, bwWriter);
                }
            }
        }
    }
}
