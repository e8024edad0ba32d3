package com.novell.nps.configManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.file.NPSFile;
import com.novell.nps.file.NPSFileInputStream;
import com.novell.nps.file.NPSFileOutputStream;
import com.novell.nps.sessionManager.PortalSession;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

public class CmConfigManager implements Serializable
{
	protected transient ResourceBundle m_resUser = null;
    
    /**
     * Manages a single community: its owners, excluded users, invitations,
     * requests, assignments, memberships, schemes and notification flags.
     * Most operations are restricted to owners or members of the community.
     */

	private static final String DT = "CmConfigManager";
    protected PortalConnection m_pcPortal = null;
    protected CommunityConfig m_cmConfig = null;
    
    public static final String ALL_USER_DEFAULTS = "All_USER_DEFAULTS";

    public static final String CM_MANAGER_GADGET_CLASS = "com.novell.nps.gadgets.cmManager.CmManagerGadget";
    public static final String MESSAGE_GADGET_CLASS = "com.novell.nps.gadgets.message.MessageGadget";
    public static final int    MESSAGE_GADGET_ID = 10;
    public static final String BOOKMARK_GADGET_CLASS = "com.novell.nps.gadgets.bookmark.BookmarkGadget";
    public static final int    BOOKMARK_GADGET_ID = 20;
    public static final String DISCUSSION_GADGET_CLASS = "com.novell.nps.gadgets.cmDiscussion.CmDiscussionGadget";
    public static final int    DISCUSSION_GADGET_ID = 30;
    public static final String CHAT_GADGET_CLASS = "com.novell.nps.gadgets.chat.ChatGadget";
    public static final int    CHAT_GADGET_ID = 40;
    public static final String FILE_GADGET_CLASS = "com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget";
    public static final int    FILE_GADGET_ID = 50;
    public static final String CALENDAR_GADGET_CLASS = "com.novell.nps.gadgets.cmCalendar.CmCalendarGadget";
    public static final int    CALENDAR_GADGET_ID = 60;

    Properties m_pCmFlags = null;

    
    /**
     * @param pc PortalConnection for all directory interation.
     * @param cmConfig CommunityConfig object that this object mangages.
     */
	public CmConfigManager(PortalConnection pc, CommunityConfig cmConfig)
	{
        m_pcPortal = pc;
        m_cmConfig = cmConfig;
	}


    /** 
     * @return Shared GUID of Community
     */
    public String getGUID()
    {
    	return(m_cmConfig.getGUID());
    }


    /** 
     * @return Object DN of the Community
     */
    public String getFDN()
    {
    	return(m_cmConfig.getFDN());
    }


    /**
     * @return Type of Community
     * 
     */
    public int getType()
    {
    	return(m_cmConfig.getType());
    }


    /** 
     * @return Name of Community
     */
    public String getName()
    {
    	return(m_cmConfig.getName());
    }


    /**
     * @return Description of Community
     * 
     */
    public String getDescription()
    {
    	return(m_cmConfig.getDescription());
    }

    
    /**
     * @return Vector of Owner DNs
     * */
    public Vector getOwnerList()
    {
        Vector vList = new Vector();
    	Vector vTemp = null;

        if (m_cmConfig != null)
        {
        	vTemp = m_cmConfig.getOwnerList();
			if (vTemp != null)
			{
				vList.addAll(vTemp);
			}
		}
		
		return(vList);
    }
    
    
    /**
     * @param session PortalSession to gather users session requrested user based filters.
     * @return Vector of User DNs
     * */
    public Vector getExcludedUsersList(PortalSession session)
    {
        Vector vList = new Vector();
    	Vector vTemp = null;
        
        if (m_cmConfig != null)
        {
        	vTemp = m_cmConfig.getExcludeList();
			if (vTemp != null)
			{
				vList.addAll(vTemp);
			}
		}
		
		return(vList);
    }
    
    /**
     * @param session PortalSession to gather users session requested user based filters.
     * @return Vector of Member User DNs
     * @throws PortalDirectoryException
     */
    public Vector getMemberList(PortalSession session) throws PortalDirectoryException
    {
    	return(getMemberList(session, null)); 
    }


    /**
     * @param session PortalSession to gather users session requested user based filters.
     * @param sExtraFilter An extra filter for ldap searches
     * @return Vector of Member User DNs
     * @throws PortalDirectoryException
     */
    public Vector getMemberList(PortalSession session, String sExtraFilter) throws PortalDirectoryException
    {
    	if(Debug.isLoggable(3))
    		Debug.log(DT, Debug.LOG_LOW, "getMemberList");
    	
    	if (!isMember(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Member"),-6006);
    	}
    	
        Vector vList = new Vector();
        
        // Get a list of users who accepted or were assigned to the community
        StringBuffer sb = new StringBuffer(65 + m_cmConfig.getGUID().length());
        sb.append("(&");
        sb.append("(");
        sb.append("objectClass=");
        sb.append(PortalConnection.getUserClass());
        sb.append(")");
        sb.append("(|");
        sb.append("(");
        sb.append("bhCmAcceptList");
        sb.append("=");
        sb.append(m_cmConfig.getGUID());
        sb.append(")");
        sb.append("(");
        sb.append("bhCmAssignList");
        sb.append("=");
        sb.append(m_cmConfig.getGUID());
        sb.append(")");
        sb.append(")");
        if (sExtraFilter != null)
        {
        	sb.append(sExtraFilter);
        }
        sb.append(")");
        String sFilter = sb.toString();
        
        vList = AdminAPI.searchPortal(m_pcPortal, 
                                      2, 
                                      sFilter, 
                                      2);

        Vector vDGs = ConfigManager.getDynamicGroupsList();
        DynamicGroupConfig dgc = null;
        Vector vTemp = null;
        
        for (int i=0; i<vDGs.size(); i++)
        {
        	dgc = (DynamicGroupConfig)vDGs.elementAt(i);
        	if (dgc.isCommunityAssigned(m_cmConfig.getGUID()))
        	{
        		vTemp = m_pcPortal.readMultiStringAttribute(dgc.getFDN(), 
                                                          "uniqueMember");
        		vList.addAll(vTemp);
        	}
        }

        return(vList);
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @return An array of NDS DNs of users invited into the community.
     * @throws PortalDirectoryException
     */
    public Vector getInvitationList(PortalSession session) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	return(getInvitationList(m_pcPortal));
    }


    /**
     * @param pc PortalConnection to directory to do work.
     * @return An array of NDS DNs of users invited into the community.
     * @throws PortalDirectoryException
     */
    public Vector getInvitationList(PortalConnection pc) throws PortalDirectoryException
    {
        Vector vList = new Vector();
        
        // Get a list of community invited users
        StringBuffer sb = new StringBuffer(65 + m_cmConfig.getGUID().length());
        sb.append("(&(objectClass=");
        sb.append(PortalConnection.getUserClass());
        sb.append(")");
        sb.append("(");
        sb.append("bhCmInviteList");
        sb.append("=");
        sb.append(m_cmConfig.getGUID());
        sb.append(")");
        sb.append(")");
        String sFilter = sb.toString();
        
        vList = AdminAPI.searchPortal(pc, 
                                      2, 
                                      sFilter, 
                                      2);
        return(vList);
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @return An array of NDS DNs of users assigned into the community.
     * @throws PortalDirectoryException
     */
    public Vector getAssignList(PortalSession session) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	return(getAssignList(m_pcPortal));
    }


    /**
     * @param pc PortalConneciton to operate on.
     * @return An array of NDS DNs of users assigned into the community.
     * @throws PortalDirectoryException
     */
    public Vector getAssignList(PortalConnection pc) throws PortalDirectoryException
    {
        Vector vList = new Vector();
        
        // Get a list of community assigned users
        StringBuffer sb = new StringBuffer(65 + m_cmConfig.getGUID().length());
        sb.append("(&");
        sb.append("(");
        sb.append("objectClass=");
        sb.append(PortalConnection.getUserClass());
        sb.append(")");
        sb.append("(");
        sb.append("bhCmAssignList");
        sb.append("=");
        sb.append(m_cmConfig.getGUID());
        sb.append(")");
        sb.append(")");
        String sFilter = sb.toString();
        
        vList = AdminAPI.searchPortal(pc, 
                                      2, 
                                      sFilter, 
                                      2);

        Vector vDGs = ConfigManager.getDynamicGroupsList();
        DynamicGroupConfig dgc = null;
        for (int i=0; i<vDGs.size(); i++)
        {
        	dgc = (DynamicGroupConfig)vDGs.elementAt(i);
        	if (dgc.isCommunityAssigned(m_cmConfig.getGUID()))
        	{
        		vList.add(dgc.getFDN());
        	}
        }

        return(vList);
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @return An array of user DNs.
     * @throws PortalDirectoryException
     */
    public Vector getAcceptList(PortalSession session) throws PortalDirectoryException
    {
    	if (!isMember(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Member"),-6006);
    	}
    	
    	return(getAcceptList(m_pcPortal));
    }


    /**
     * @param pc PortalConnection to operate on.
     * @return An array of user DNs.
     * @throws PortalDirectoryException
     */
    public Vector getAcceptList(PortalConnection pc) throws PortalDirectoryException
    {
        Vector vList = new Vector();
        
        // Get a list of users who accepted the community
        StringBuffer sb = new StringBuffer(65 + m_cmConfig.getGUID().length());
        sb.append("(");
        sb.append("bhCmAcceptList");
        sb.append("=");
        sb.append(m_cmConfig.getGUID());
        sb.append(")");
        String sFilter = sb.toString();
        
        vList = AdminAPI.searchPortal(pc, 
                                      2, 
                                      sFilter, 
                                      2);
        return(vList);
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @return An array of user DNs.
     * @throws PortalDirectoryException
     */
    public Vector getRequestList(PortalSession session) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	return(getRequestList(m_pcPortal));
    }


    /**
     * @param pc PortalConnection to operate on
     * @return An array of user DNs.
     * @throws PortalDirectoryException
     */
    public Vector getRequestList(PortalConnection pc) throws PortalDirectoryException
    {
    	Vector vList = pc.readMultiStringAttribute(m_cmConfig.getFDN(), 
                                           "bhRequestList");
        return(vList);
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @param sUserDN NDS DN of a user under request review.
     * @param bApproved Approved or denied.
     * @throws PortalDirectoryException
     */
    public void routeRequest(PortalSession session, String sUserDN, boolean bApproved) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	routeRequest(m_pcPortal, sUserDN, bApproved);
    }


    /**
     * @param pc PortalConnection to operate on.
     * @param sUserDN NDS DN of a user under request review.
     * @param bApproved Approved or denied.
     * @throws PortalDirectoryException
     */
    public void routeRequest(PortalConnection pc, String sUserDN, boolean bApproved) throws PortalDirectoryException
    {
		String sAttr = null;
		if(bApproved)
		{
			sAttr = "bhCmApprovedList";
		}
		else
		{
			sAttr = "bhCmDeniedList";
		}

		// Check the approve or denied list for this community
		// Make sure the user isn't already there
		if (!pc.compareStringAttribute(sUserDN, 
                                    sAttr, 
                                    m_cmConfig.getGUID()))
		{
			// Add aux class if necessary
			pc.addAuxClass(sUserDN, sAttr);
			
			// Add community GUID to approved or denied list
			String[] sa = new String[1];
			sa[0] = m_cmConfig.getGUID();
			pc.writeMultiStringAttribute(sUserDN, 
                                         sAttr, 
                                         sa, 
                                         false);
		}
    }


    /**
     * Remove user request from the community
     * @param session PortalSession to determine user permissions.
     * @param sUserDN NDS DN of user under request review.
     * @throws PortalDirectoryException
     */
    public void removeRequest(PortalSession session, String sUserDN) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	removeRequest(m_pcPortal, sUserDN);
    }


    /**
     * Remove user request from the community
     * @param pc PortalConnection to operate on.
     * @param sUserDN NDS DN of user under request review.
     * @throws PortalDirectoryException
     */
    public void removeRequest(PortalConnection pc, String sUserDN) throws PortalDirectoryException
    {
        pc.removeStringAttribute(m_cmConfig.getFDN(), 
                                 "bhRequestList", 
                                 sUserDN);
    }


    /**
     * Remove processed request from the user
     * @param session PortalSession to determine user permissions
     * @param bApproved Approved or denied request to remove
     * @throws PortalDirectoryException
     */
    public void removeProcessedRequest(PortalSession session, boolean bApproved) throws PortalDirectoryException
    {
    	PortalConnection pc = AuthenticationManager.getConnection(session);
    	if (pc.isAuthenticated())
    	{
	        String sAttr = null;
	        if (bApproved)
	        {
	        	sAttr = "bhCmApprovedList";
			}
			else
			{
				sAttr = "bhCmDeniedList";
			}
		
	        m_pcPortal.removeStringAttribute(pc.getUsername(), 
	                                         sAttr, 
	                                         m_cmConfig.getGUID());
		}
    }


    /** 
     * Get communities config settings
     */
    public ConfigSettings getSettings()
    {
		if (m_cmConfig != null)
		{
			ConfigSettings settings = m_cmConfig.getConfigSettings();
			if (settings != null)
			{
				return (ConfigSettings)settings.copy();
			}
        }
        return(null);
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @param settings New configuration settings for the community
     */
    public void setSettings(PortalSession session, ConfigSettings settings)
    {
    	if (isOwner(session))
     	{
	        if (m_cmConfig != null)
	        {
	        	m_cmConfig.setSettings(settings);
			}
		}
	}

	/**
	 * Joins the community.
	 * @param session PortalSession to determine user permissions.
	 * @throws PortalDirectoryException
	 */
	public void join(PortalSession session) throws PortalDirectoryException
	{
		Debug.log(DT, Debug.LOG_LOW, "join::Start");
		if (m_cmConfig == null)
		{
			throw new PortalDirectoryException(getUserString(session, "Community_Not_Found"),-6002);
		}
		
		PortalConnection pc = AuthenticationManager.getConnection(session);

		// Check if the user is an owner or invited member or blocked
		if (!m_cmConfig.isOwner(pc.getUsername()))
		{
			// Check if the user is blocked
			if (m_cmConfig.isUserExcluded(pc.getUsername()))
			{
				throw new PortalDirectoryException(getUserString(session, "User_Is_Blocked"),-6004);
			}
			
			// If this is a private or hidden community, 
			// make sure there is an invite or approval for the user.
			int iType = m_cmConfig.getType();
			if (iType == 2 ||
				iType == 3)
			{
				if (!m_pcPortal.compareStringAttribute(pc.getUsername(), 
                                                     "bhCmInviteList",
												                             m_cmConfig.getGUID()) &&
					!m_pcPortal.compareStringAttribute(pc.getUsername(), 
                                                     "bhCmApprovedList",
												                             m_cmConfig.getGUID()))
				{
					throw new PortalDirectoryException(getUserString(session, "No_Community_Invitation"),-6005);
				}
			}
		}

		// If the user isn't already listed as a member.
		// Add them and write back to users directory object.
        if (!m_pcPortal.compareStringAttribute(pc.getUsername(),
                								                   "bhCmAcceptList", 
								                                   m_cmConfig.getGUID()))
        {
	        m_pcPortal.addAuxClass(pc.getUsername(), 
                                   "bhCmAcceptList");
		    
           	String[] sa = new String[1];
           	sa[0] = m_cmConfig.getGUID();
           	m_pcPortal.writeMultiStringAttribute(pc.getUsername(), 
                                                 "bhCmAcceptList", 
                                                 sa,
                                                 false);

			// Drop the saved inheritance so the new membership is picked up.
           	ConfigManager.removeSavedInheritance(session);

		}

		Debug.log(DT, Debug.LOG_LOW, "join::End");
	}


    /**
     * Invite a user into the community.
     * */
    public void addInvitation(PortalSession session, String sUserDN) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	addInvitation(m_pcPortal, sUserDN);
    }


    /**
     * @param pc PortalConnection to operate on.
     * @param sUserDN NDS DN of the user under invite.
     * @throws PortalDirectoryException
     */
    public void addInvitation(PortalConnection pc, String sUserDN) throws PortalDirectoryException
    {
        if (!pc.compareStringAttribute(sUserDN, 
                                       "bhCmInviteList", 
                                       m_cmConfig.getGUID()))
        {
	        pc.addAuxClass(sUserDN, 
                    		   "bhCmInviteList");
        			
	        String[] sa = new String[1];
	        sa[0] = m_cmConfig.getGUID();
	        pc.writeMultiStringAttribute(sUserDN, 
                                         "bhCmInviteList", 
                                         sa,
                                         false);
        }
    }


    /**
     * @param session PortalSession to gather communities.
     * @throws PortalDirectoryException
     */
    public void removeInvitation(PortalSession session) throws PortalDirectoryException
    {
    	PortalConnection pc = AuthenticationManager.getConnection(session);
		m_pcPortal.removeStringAttribute(pc.getUsername(), 
                                         "bhCmInviteList", 
		                                 m_cmConfig.getGUID());
    }


	/**
     * The owner removes the invitation from the community. 
	 * @param session PortalSession to determine user permissions.
	 * @param sUserDN NDS DN of user under invitation.
     * @throws PortalDirectoryException
	 */
	public void removeInvitation(PortalSession session, String sUserDN) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	removeInvitation(m_pcPortal, sUserDN);
	}


    /**
     * @param pc PortalConnection to operate on.
     * @param sUserDN NDS DN of user under invitation.
     * @throws PortalDirectoryException
     */
    public void removeInvitation(PortalConnection pc, String sUserDN) throws PortalDirectoryException
    {
    	pc.removeStringAttribute(sUserDN, 
                                 "bhCmInviteList", 
                                 m_cmConfig.getGUID());
    }


    /**
     * @param session PortalSession to determine user permissions.
     * @throws PortalDirectoryException
     */
    public void removeMembership(PortalSession session) throws PortalDirectoryException
    {
    	PortalConnection pc = AuthenticationManager.getConnection(session);

    	if (m_pcPortal.compareStringAttribute(pc.getUsername(), 
                                            "bhCmAcceptList", 
                                            m_cmConfig.getGUID()))
    	{
    		m_pcPortal.removeStringAttribute(pc.getUsername(), 
                                           "bhCmAcceptList", 
                                           m_cmConfig.getGUID());
        ConfigManager.removeSavedInheritance(session);
      }
    	else if (m_pcPortal.compareStringAttribute(pc.getUsername(), 
                                             "bhCmAssignList", 
                                             m_cmConfig.getGUID()))
    	{
			throw new PortalDirectoryException(getUserString(session, "Cannot_Remove_Assigned_Communities"),-6008);
		}
	}
	
	
	/**
	 * The owner removes a member from the community.
	 * 
	 * @param session PortalSession to determine user permissions.
	 * @param sUserDN NDS DN of the user to remove.
	 * @throws PortalDirectoryException
	 */
	public void removeMembership(PortalSession session, String sUserDN) throws PortalDirectoryException
	{
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}

    	m_pcPortal.removeStringAttribute(sUserDN, 
                                                   "bhCmAcceptList", 
								                   m_cmConfig.getGUID());
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @param sUserDN NDS DN of the user to assign.
	 * @throws PortalDirectoryException
	 */
	public void addAssignment(PortalSession session, String sUserDN) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	addAssignment(m_pcPortal, sUserDN);
	}


	/**
	 * @param pc PortalConnection to operate on.
	 * @param sUserDN NDS DN of the user to assign.
	 * @throws PortalDirectoryException
	 */
	public void addAssignment(PortalConnection pc, String sUserDN) throws PortalDirectoryException
	{
        if (!pc.compareStringAttribute(sUserDN, 
                                       "bhCmAssignList", 
                                       m_cmConfig.getGUID()))
        {
	        pc.addAuxClass(sUserDN, 
                    		   "bhCmAssignList");
        			
	        String[] sa = new String[1];
	        sa[0] = m_cmConfig.getGUID();
	        pc.writeMultiStringAttribute(sUserDN, 
                                         "bhCmAssignList", 
                                         sa,
                                         false);
        }
	}


	/**
	 * @param pc PortalConnection to operate on.
	 * @param sUserDN NDS DN of the user to add as a member.
	 * @throws PortalDirectoryException
	 */
	public void addMembership(PortalConnection pc, String sUserDN) throws PortalDirectoryException
	{
        if (!pc.compareStringAttribute(sUserDN, 
                                       "bhCmAcceptList", 
                                       m_cmConfig.getGUID()))
        {
	        pc.addAuxClass(sUserDN, 
                    		   "bhCmAcceptList");
        			
	        String[] sa = new String[1];
	        sa[0] = m_cmConfig.getGUID();
	        pc.writeMultiStringAttribute(sUserDN, 
                                         "bhCmAcceptList", 
                                         sa,
                                         false);
        }
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @param sUserDN NDS DN of the assigned user.
	 * @throws PortalDirectoryException
	 */
	public void removeAssignment(PortalSession session, String sUserDN) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	removeAssignment(m_pcPortal, sUserDN);
	}


	/**
	 * @param pc PortalConnection to operate on.
	 * @param sUserDN NDS DN of the assigned user.
	 * @throws PortalDirectoryException
	 */
	public void removeAssignment(PortalConnection pc, String sUserDN) throws PortalDirectoryException
	{
    	pc.removeStringAttribute(sUserDN, 
                                 "bhCmAssignList", 
                                 m_cmConfig.getGUID());
	}


	/**
	 * @param pc PortalConnection to operate on.
	 * @param sUserDN NDS DN of the member to remove.
	 * @throws PortalDirectoryException
	 */
	public void removeMembership(PortalConnection pc, String sUserDN) throws PortalDirectoryException
	{
    	pc.removeStringAttribute(sUserDN, 
                                 "bhCmAcceptList", 
                                 m_cmConfig.getGUID());
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @throws PortalDirectoryException
	 */
	public void writeSettings(PortalSession session) throws PortalDirectoryException
    {
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
    	m_cmConfig.writeConfigSettings(m_pcPortal);
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @return True if the user is an owner.
	 */
	public boolean isOwner(PortalSession session)
	{
		boolean bRet = false;
		String sUserDN = null;
		
		if (m_cmConfig != null)
		{
			PortalConnection pc = AuthenticationManager.getConnection(session);
			if (pc.isAuthenticated())
			{
				sUserDN = pc.getUsername();
	        	bRet = m_cmConfig.isOwner(sUserDN);
			}
		}
		return(bRet);
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @return True if the user is a member.
	 * @throws PortalDirectoryException
	 */
	public boolean isMember(PortalSession session) throws PortalDirectoryException
	{
		boolean bRet = false;
		String sUserDN = null;
		
		if (m_cmConfig != null)
		{
			PortalConnection pc = AuthenticationManager.getConnection(session);
			if (pc.isAuthenticated())
			{
				sUserDN = pc.getUsername();
	        	bRet = m_cmConfig.isMember(m_pcPortal, sUserDN);
			}
        }
        
        return(bRet);
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @param sNewOwnerDN NDS DN of the user to add as a new owner.
	 * @throws PortalDirectoryException
	 */
	public void addOwner(PortalSession session, String sNewOwnerDN) throws PortalDirectoryException
	{
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
		if (m_cmConfig != null)
		{
        	m_cmConfig.addOwner(m_pcPortal, sNewOwnerDN);
        	if (!m_cmConfig.isMember(m_pcPortal, sNewOwnerDN))
        	{
        		// If the user is not yet a member
        		// invite them
        		addInvitation(session, sNewOwnerDN);
        	}
        }
	}
	

	/**
	 * @param session PortalSession to determine user permissions.
	 * @param sOwnerDN NDS DN of user to be removed
	 * @throws PortalDirectoryException
	 */
	public void removeOwner(PortalSession session, String sOwnerDN) throws PortalDirectoryException
	{
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
		if (m_cmConfig != null)
		{
			m_cmConfig.removeOwner(m_pcPortal, sOwnerDN);
		}
	}


	/**
	 * @param session PortalSession to determine user permissions.
	 * @param sNewExUserDN Add an excluded user.
	 * @throws PortalDirectoryException
	 */
	public void addExcludedUser(PortalSession session, String sNewExUserDN) throws PortalDirectoryException
	{
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
		if (m_cmConfig != null)
		{
	      	m_cmConfig.addExcludedUser(m_pcPortal, sNewExUserDN);
		}
	}
	

	/**
	 * @param session PortalSession to determine user permissions.
	 * @param sExUserDN NDS DN of excluded user.
	 * @throws PortalDirectoryException
	 */
	public void removeExcludedUser(PortalSession session, String sExUserDN) throws PortalDirectoryException
	{
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
    	
		if (m_cmConfig != null)
		{
	      	m_cmConfig.removeExcludedUser(m_pcPortal, sExUserDN);
		}
	}
	

	/**
	 * Write a scheme to the community.
	 * @param session PortalSession to determine user permissions.
	 * @param schemeConfig SchemeConfig to write.
	 * @throws PortalDirectoryException
	 */
	public void writeScheme(PortalSession session, SchemeConfig schemeConfig) throws PortalDirectoryException
	{
    	if (!isOwner(session))
    	{
    		throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
    	}
		
		writeScheme(m_pcPortal, session, schemeConfig);
	}
	

	/**
	 * Write a scheme to the community.
	 * @param pc PortalConnection to operate on.
	 * @param schemeConfig SchemeConfig to write.
	 * @throws PortalDirectoryException
	 */
	public void writeScheme(PortalConnection pc, SchemeConfig schemeConfig) throws PortalDirectoryException
	{
		writeScheme(pc, null, schemeConfig);
	}
	

	/**
	 * Write a scheme to the community.
	 * @param pc PortalConnection to operate on.
	 * @param session PortalSession used for localized error messages; may be null.
	 * @param schemeConfig SchemeConfig to write.
	 * @throws PortalDirectoryException
	 */
	public void writeScheme(PortalConnection pc, PortalSession session, SchemeConfig schemeConfig) throws PortalDirectoryException
	{
		long lStart = 0;
		if (Debug.isLoggable(3))
		{
			lStart = System.currentTimeMillis();
			Debug.log(DT, Debug.LOG_LOW, "writeScheme::Start");
		}
		
		// Make sure that communities can be created in this portal
		String sContainer = ConfigManager.getCommunityContainer();
		if (sContainer == null || sContainer.length() == 0)
		{
			throw new PortalDirectoryException(getUserString(session, "Create_Comm_Disabled"),-6001);
		}

		if (m_cmConfig == null)
		{
			return;
		}

		ConfigData cd = schemeConfig.getSchemeProperties();
		if (cd != null)
		{
			// Set the filter string for the users
			cd.setSetting("Admin Filter String", 
                      "Community");
			cd.setSetting("Community GUID", 
	                  getGUID());
		}
		
		// Go ahead and save it
		String sSchGUID = schemeConfig.getGUID();
		if (sSchGUID == null)
		{
			String sPrefix = "";
			String sName = schemeConfig.getName();
			if (schemeConfig instanceof PageConfig)
			{
				sPrefix = "Page";
			}
			else if (schemeConfig instanceof ThemeConfig)
			{
				sPrefix = "Theme";
			}

			// Generate a unique object DN
			String sObjectDN = pc.getUniqueDN(sPrefix + sName,
					                          sContainer);

			if (schemeConfig instanceof PageConfig)
			{
				PageConfig pageConfig = (PageConfig)schemeConfig;
				pageConfig.createObject(pc,
						           sObjectDN,
						           ConfigManager.getPCOFDN());
			}
			else if (schemeConfig instanceof ThemeConfig)
			{
				ThemeConfig themeConfig = (ThemeConfig)schemeConfig;
				themeConfig.createObject(pc,
						            sObjectDN,
						            ConfigManager.getPCOFDN());
			}

			GadgetAssignment ga = null;

			Scheme sch = schemeConfig.getScheme();

			if (sch != null)
			{
	        	sch.setFDN(sObjectDN);
	        	sch.setObjectID(schemeConfig.getGUID());
	        	schemeConfig.writeScheme(pc);

              
	        	// Write the gadget assignments and their config settings.
	        	
				Vector vGAs = sch.getGadgetAssignments();
				if (vGAs != null)
				{
					for (int g=0; g<vGAs.size(); g++)
					{
						ga = (GadgetAssignment)vGAs.elementAt(g);
						if (ga.hasGadgetConfig())
						{
							ga.writeConfigSettings(pc, sch.getPortalID());
						}
					}
				}
			}

			// Give the portal the rights to the scheme
			pc.addTrustee(sObjectDN,
					      ConfigManager.getPCOFDN(),
					      "[All Attributes Rights]",
					      6,
	                      false,
	                      false);
    	  
			ObjectConfig.resolveLinks(pc,
	                                  sObjectDN);

			// Add the object to the cached list of scheme objects
			ConfigManager.refreshPortalScheme(sObjectDN, schemeConfig.getGUID());

			// Write back to the community
        if (m_cmConfig.getFDN() != null)
        {
        	m_cmConfig.addSchemeGUID(pc, schemeConfig.getGUID());
        }
		}
		else
		{
			Scheme sch = schemeConfig.getScheme();
			if (sch != null)
			{
				// Update the FDN piece of Scheme
	        	sch.setFDN(schemeConfig.getFDN());

	        	sch.setObjectID(schemeConfig.getGUID());
	        	schemeConfig.writeScheme(pc);

	        	
				// Write the gadget assignments and their config settings.
				GadgetAssignment ga = null;
				Vector vGAs = sch.getGadgetAssignments();
				if (vGAs != null)
				{
					for (int g=0; g<vGAs.size(); g++)
					{
						ga = (GadgetAssignment)vGAs.elementAt(g);
						if (ga.hasGadgetConfig())
						{
							ga.writeConfigSettings(pc, sch.getPortalID());
						}
					}
				}
        }
	
			// Give the portal the rights to the scheme
			pc.addTrustee(schemeConfig.getFDN(),
						  ConfigManager.getPCOFDN(),
						  "[All Attributes Rights]",
						  6,
                          false,
                          false);
    	  
			ObjectConfig.resolveLinks(pc,
		                          schemeConfig.getFDN());

			// Update cache
			ConfigManager.refreshPortalScheme(schemeConfig.getFDN(), schemeConfig.getGUID());
		}

		if (Debug.isLoggable(3))
		{
			StringBuffer sb = new StringBuffer(50);
			sb.append("writeScheme::End ");
			sb.append(System.currentTimeMillis() - lStart);
			sb.append("ms");
			Debug.log(DT, Debug.LOG_LOW, sb.toString());
			sb.append(System.currentTimeMillis() - lStart);
		}
	}
	

	/**
	 * Write configuration settings for gadgets used within a scheme.
	 * @param session PortalSession to determine user permissions.
	 * @param schemeConfig A scheme config to filter what scheme may be read.
	 * @param ocr XML document object containing all of the objects to write.
	 * @param bClear Clear the configuration.
	 * @throws PortalDirectoryException
	 */
	public void writeSchemeGadgetSettings(PortalSession session, SchemeConfig schemeConfig, ObjectConfigRecord ocr, boolean bClear) throws PortalDirectoryException
	{
		if (!isOwner(session))
		{
			throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
		}

		// Make sure the scheme is in the community
		Vector vSchemes = m_cmConfig.getPageList();
		if (vSchemes == null)
		{
			return;
		}

		if (!vSchemes.contains(schemeConfig))
		{
			return;
		}

		if (ocr == null)
		{
			return;
		}
 
        ocr.convertDOMtoXML();
        ObjectConfig oc = new ObjectConfig(ocr.getObjectGUID(),
                                           schemeConfig.getFDN(),
                                           "bhConfig");
        
		if (bClear)
		{
			// This is a request to delete this configuration
			oc.deleteRecord(m_pcPortal, ocr);
		}
		else
		{
			// Just a normal write
			oc.writeRecord(m_pcPortal, ocr);
		}

		// Update cache
		ConfigManager.refreshPortalScheme(schemeConfig.getFDN(), schemeConfig.getGUID());
	}
	

	/**
	 * Remove a template scheme from a community
	 * @param session PortalSession to determine user permissions.
	 * @param sSchGUID Scheme to remove.
	 * @throws PortalDirectoryException
	 */
	public void removeScheme(PortalSession session, String sSchGUID) throws PortalDirectoryException
	{
		if (!isOwner(session))
		{
			throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
		}
		
		if (m_cmConfig != null)
		{
			// Make sure the scheme is in the community
			Vector vList = null;
			vList = m_cmConfig.getGUIDList();
			if (PortalConnection.containsString(vList, sSchGUID) == null)
			{
				throw new PortalDirectoryException(getUserString(session, "Scheme_Not_In_Comm"),-6003);
			}
	
			Object obj = ConfigManager.lookupPortalScheme(sSchGUID);
			if (obj != null)
			{
				String sObjectDN = null;
				if (obj instanceof PageConfig)
				{
					PageConfig pgConfig = (PageConfig)obj;
					sObjectDN = pgConfig.getFDN();
				}
				else if (obj instanceof ThemeConfig)
				{
					ThemeConfig thConfig = (ThemeConfig)obj;
					sObjectDN = thConfig.getFDN();
				}
				
				if (sObjectDN != null)
				{
					m_pcPortal.deleteObject(sObjectDN);
					
					// Remove object from cached list of scheme objects
					ConfigManager.refreshPortalScheme(sObjectDN, sSchGUID);
					
		        	m_cmConfig.removeSchemeGUID(m_pcPortal, sSchGUID);
			    }
			}

		}
    }
	

	/**
	 * Request entry into the community
	 * @param session PortalSession to determine user permissions.
	 * @throws PortalDirectoryException
	 */
	public void addRequest(PortalSession session) throws PortalDirectoryException
	{
		PortalConnection pc = AuthenticationManager.getConnection(session);
		
		if (m_cmConfig != null)
		{
			// Only private communities accept requests
			if (m_cmConfig.getType() == 2)
			{
				String sUserDN = pc.getUsername();
				String sCmDN = m_cmConfig.getFDN();
				
				// Check if the user is blocked
				if (m_cmConfig.isUserExcluded(sUserDN))
				{
					throw new PortalDirectoryException(getUserString(session, "User_Is_Blocked"),-6004);
				}
				if (!m_pcPortal.compareStringAttribute(sCmDN, 
								                   "bhRequestList", 
								                   sUserDN))
				{
					String[] sa = {sUserDN};
					m_pcPortal.writeMultiStringAttribute(sCmDN, 
	 					                                 "bhRequestList", 
	 					                                 sa,
	 					                                 false);
				}
			}
		}
	}
	

	/**
	 * @param sGUID A unique identifier of the scheme.
	 * @return A SchemeConfig
	 */
	public SchemeConfig lookupScheme(String sGUID)
	{
		SchemeConfig schConfig = null;

		if (m_cmConfig != null)
		{
			Object obj = ConfigManager.lookupPortalScheme(sGUID);
			if (obj != null && obj instanceof SchemeConfig)
			{
				Vector vPages = m_cmConfig.getPageList();
				if (vPages != null && vPages.contains(obj))
				{
					schConfig = (SchemeConfig)obj;
				}
			}
		}
		return(schConfig);
	}
	

	/**
	 * Retrieve the community's page list.
	 * 
	 * @param session PortalSession to determine user permissions.
	 * @return A vector of PageConfig objects.
	 * @throws PortalDirectoryException
	 */
	public Vector getPageList(PortalSession session) throws PortalDirectoryException
	{
		if (!isOwner(session))
		{
			throw new PortalDirectoryException(getUserString(session, "Not_Community_Owner"),-6007);
		}

		Vector vRet = null;
		if (m_cmConfig != null)
		{
			vRet = m_cmConfig.getPageList();
		}
		return (vRet);
	}
	

	/**
	 * @return Vector of CategoryConfig objects
	 */
	public Vector getCategoryList()
	{
		return(m_cmConfig.getCategoryList());
	}
	

	/** 
	 * This function retrieves the notification flags for this community.
	 * 
	 * @return Notification flags
	 */
	public Properties getNotificationFlags()
	{
      	if (m_pCmFlags == null)
      	{
      		try
      		{
				NPSFileInputStream fis = new NPSFileInputStream(getGUID(), 
      	                                                m_cmConfig.getConfigSettings(),
      	                                                "/flags/flags.properties");
      	
	      		// Read settings into Properties object to manage
	      		Properties pCmFlags = new Properties();
	      		try
	      		{
	      			pCmFlags.load(fis);
	      		}
	      		finally
	      		{
	      			fis.close();
	      		}
				m_pCmFlags = pCmFlags;
      		}
      		catch(IOException ex)
      		{
      			m_pCmFlags = new Properties();
      		}
      	}
      	
      	return(m_pCmFlags);
	}


	/** 
	 * Get flags for a user to know how notifications are to be triggered.
	 * 
	 * @param sUserGUID Shared GUID of the user.
	 * @return Integer flags.
	 * @throws IOException
	 */
	public int getNotificationFlags(String sUserGUID) throws IOException
	{
      	// Check if a setting for this user exists.
		// If not get the setting for "All Users"
      	Properties pCmFlags = getNotificationFlags();
      	String sFlags = null;
      	if (pCmFlags != null)
      	{
      		sFlags = (String)pCmFlags.get(sUserGUID);
      		if (sFlags != null)
      		{
        		// If flags are set for this user, return them
        		return(Integer.parseInt(sFlags));
      		}
      		else
      		{
      			sFlags = (String)pCmFlags.get(ALL_USER_DEFAULTS);
              	if (sFlags != null)
          		{
            		// Otherwise return the defaults for all users
            		return(Integer.parseInt(sFlags));
          		}
      		}
      	}
    	return(0);
	}


	/** 
	 * This function sets a notification flag for a community.
	 * 
	 * @param sUserGUID Shared GUID of the user.
	 * @param iFlags Flags being set.
	 * @throws IOException
	 */
	public void setNotificationFlags(String sUserGUID, int iFlags) throws IOException
	{
		// Add notification flags
     	Properties pCmFlags = getNotificationFlags();
		pCmFlags.put(sUserGUID, String.valueOf(iFlags));
     	
     	// Set it back
     	writeNotificationFlags();
	}


	/** 
	 * This function writes notification flag for a community.
	 * 
	 * @throws IOException
	 */
	private void writeNotificationFlags() throws IOException
	{
		NPSFileOutputStream fos = null;
		try
      	{
          fos = new NPSFileOutputStream(getGUID(),
                                        m_cmConfig.getConfigSettings(),
                                        "/flags/flags.properties");
      	} 
      	catch (Exception ex)
      	{
          // Create the flags directory and try again
          NPSFile file = new NPSFile(getGUID(),
                                     m_cmConfig.getConfigSettings(),
                                     "/flags");
      	  file.mkdirs();
      	  
      	  fos = new NPSFileOutputStream(getGUID(),
                                        m_cmConfig.getConfigSettings(),
                                        "/flags/flags.properties");
      	}
		try
		{
			m_pCmFlags.store(fos, null);
		}
		finally
		{
			fos.close();
		}
		m_pCmFlags = null;
	}
	

	/** 
	 * This function resets the notification flags for a community back 
	 * to the default setting.
	 * 
	 * @param sUserGUID Shared GUID of the user.
	 * @throws IOException
	 */
	public void resetNotificationFlags(String sUserGUID) throws IOException
	{
	    // Remove a user notification flags
     	Properties pCmFlags = getNotificationFlags();
		pCmFlags.remove(sUserGUID);

     	// Set it back
     	writeNotificationFlags();
	}
	

	protected String getUserString(PortalSession session, String sTag)
	{
		ResourceBundle res = null;
		String sRet = null;
	
		if (m_resUser == null)
		{
			if (session != null)
			{
				m_resUser = ConfigManager.getUserResourceBundle(session);
				res = m_resUser;
			}
			else
			{
				res = ConfigManager.getResourceBundle();
			}
		}
		else
		{
			res = m_resUser;
		}
	
		if (res != null)
		{
			sRet = res.getString(sTag);
		}
		
		return(sRet);
	}
}
