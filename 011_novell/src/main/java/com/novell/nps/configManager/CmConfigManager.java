/*
 * Manages one community's membership, invitations, assignments, requests, owners, exclusions,
 * settings and page or theme schemes against a directory. Most operations come in pairs: a
 * PortalSession overload first checks the caller with isOwner or isMember, then delegates to a
 * PortalConnection overload that does the directory work through m_pcPortal with no check of its
 * own. Membership state lives on each user's directory object as multi-valued attributes holding
 * the community GUID (invite, accept, assign, approved and denied lists). Pending requests live
 * instead on the community object's bhRequestList. Scheme writes create or update directory
 * objects and then refresh the scheme cache kept by ConfigManager.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
		Implements and exposes management functions required for Community administration.
		Other functions are provided to manage Community membership and permissions.
		<p>Use the {@link ConfigManager} class to create and manage
		other portal objects.
		@see com.novell.nps.configManager.ConfigManager
*/
public class CmConfigManager implements Serializable
{

	/**
	 * Tag passed to Debug.log by join and writeScheme so their start, end and timing lines can be
	 * told apart from other classes' output.
	 */
	private final static String		DT	= "CmConfigManager";
	/**
	 * Source of every error message thrown here; each permission or existence failure looks up a
	 * key such as Not_Community_Owner. It is transient, so it is skipped when the object is
	 * serialized.
	 */
	protected transient	ResourceBundle	m_res	= null;
	/**
	 * Privileged connection given at construction. The PortalSession overloads delegate to the
	 * PortalConnection overloads with this connection, so a caller's own session connection is
	 * only used to learn their username or whether they are authenticated.
	 */
	protected	PortalConnection	m_pcPortal	= null;
	/**
	 * Community whose GUID is written into user attributes and whose FDN holds bhRequestList. Some
	 * methods test it for null and quietly do nothing or return defaults; others dereference it
	 * directly.
	 */
	protected	CommunityConfig		m_cmConfig	= null;

	/**
		The static CmManagerGadget class name is provided for uniform reference.
	*/
	public final static String		CM_MANAGER_GADGET_CLASS		= "com.novell.nps.gadgets.cmManager.CmManagerGadget";
    /**
    The static MessageGadget class name is provided for uniform reference.
    */
    public final static String      MESSAGE_GADGET_CLASS        = "com.novell.nps.gadgets.message.MessageGadget";
    /**
     * Each gadget ID pairs with the class-name constant just above it; the IDs step by ten, from
     * 10 for messages to 60 for the calendar.
     */
    public final static int 		MESSAGE_GADGET_ID			= 10;
    /**
    The static BookmarkGadget class name is provided for uniform reference.
    */
    public final static String      BOOKMARK_GADGET_CLASS       = "com.novell.nps.gadgets.bookmark.BookmarkGadget";
	public final static int 		BOOKMARK_GADGET_ID			= 20;
    /**
    The static CmDiscussionGadget class name is provided for uniform reference.
    */
    public final static String      DISCUSSION_GADGET_CLASS     = "com.novell.nps.gadgets.cmDiscussion.CmDiscussionGadget";
	public final static int 		DISCUSSION_GADGET_ID		= 30;
    /**
    The static ChatGadget class name is provided for uniform reference.
    */
    public final static String      CHAT_GADGET_CLASS     	    = "com.novell.nps.gadgets.chat.ChatGadget";
	public final static int 		CHAT_GADGET_ID			    = 40;
    /**
    The static CmFileSharingGadget class name is provided for uniform reference.
    */
    public final static String      FILE_GADGET_CLASS           = "com.novell.nps.gadgets.cmFileSharing.CmFileSharingGadget";
	public final static int 		FILE_GADGET_ID			    = 50;
    /**
    The static CmCalendarGadget class name is provided for uniform reference.
    */
    public final static String      CALENDAR_GADGET_CLASS       = "com.novell.nps.gadgets.cmCalendar.CmCalendarGadget";
	public final static int 		CALENDAR_GADGET_ID			= 60;


// Constructor

	public CmConfigManager(PortalConnection pcPortal, CommunityConfig cmConfig)
	{
		// Get resource bundle
		m_res = ConfigManager.getResourceBundle();

		// Store parameters
		m_pcPortal	=	pcPortal;
		// Keeps both references as given. A null cmConfig is tolerated only by the methods that
		// test m_cmConfig, such as getOwnerList, getSettings, isOwner, isMember and join.
		m_cmConfig	=	cmConfig;
	}


// Methods

	/**
		Retrieves the Community Globally Unique Identifier

		@return The Community Globally Unique Identifier
	*/
	public String getGUID()
	{
		// Reads straight from m_cmConfig without the null test used by getOwnerList, so this
		// getter needs a non-null config.
		return m_cmConfig.getGUID();
	}

	/**
		Retrieves the Community fully distinguished directory name

		@return The Community full distinguished name
	*/
	public String getFDN()
	{
		// The FDN names the community's own directory object; requests are read from and written
		// to its bhRequestList, and writeScheme links a new scheme only when this is non-null.
		return m_cmConfig.getFDN();
	}

	/**
		Retrieves the Community type.

		@return The CommunityConfig type
		@see CommunityConfig
		@see CommunityConfig#getType
	*/
	public int getType()
	{
		// join and addRequest compare this value against 2 and 3 to decide whether an invitation,
		// approval or request applies.
		return m_cmConfig.getType();
	}

	/**
		Retrieves the Community name
	
		@return The Community name
	*/
	public String getName()
	{
		return m_cmConfig.getName();
	}

	/**
		Retrieves the Community description

		@return The Community description
	*/
	public String getDescription()
	{
		return m_cmConfig.getDescription();
	}
	
	/**
		Returns a copy of the current list of Community Owners.

		@return	A Vector of community owner strings
	*/
	public Vector getOwnerList()
	{
		// Use requested connection
		Vector	vInitialList	= new	Vector();

		// Builds a new Vector so callers can add or remove entries without changing the list held
		// by m_cmConfig. A null config or a null owner list both give an empty result.
		if(m_cmConfig != null)
		{
			// Read and correlate
			Vector	vUserList	= m_cmConfig.getOwnerList();

			if(vUserList != null)
				vInitialList.addAll(vUserList);
		}

		// The result is never null, only possibly empty.
		return	vInitialList;
	}

	/**
		Returns a copy of the current list of excluded users for the Community.
		<p>The incoming value for the session is ignored.

		@param	psSession	PortalSession for the user making the call

		@return	A Vector of excluded community user strings
	*/
	public Vector getExcludedUsersList(PortalSession psSession)
	{
		// psSession is never read; the result depends only on m_cmConfig, and callers get a fresh
		// Vector as in getOwnerList.
		Vector	vInitialList	= new	Vector();

		if(m_cmConfig != null)
		{
			// Read and correlate
			Vector	vUserList	= m_cmConfig.getExcludeList();

			if(vUserList != null)
				vInitialList.addAll(vUserList);
		}

		// Empty rather than null when there is no config or no exclude list.
		return	vInitialList;
	}
	

	/** 
		Returns the current list of Community members (accepted and assigned users).
		This function requires that the caller be a Community member.

		@param	psSession	PortalSession for the user making the call

		@return	A Vector of community member user strings
		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not a member or the directory cannot be searched
	*/
	public Vector getMemberList(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Check permissions
		if(!isMember(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Member"));

		// Create resulting list
		Vector	vInitialList	= new	Vector();

		// Read and correlate
		StringBuffer	sbFilter	= new	StringBuffer();
		
		// Builds an LDAP OR filter, so a member is anyone whose accept list or assign list holds
		// this GUID. For a GUID g1 the result is (|(bhCmAcceptList=g1)(bhCmAssignList=g1)). It
		// therefore unions getAcceptList and getAssignList in a single search per container.
		sbFilter.append("(|");
		sbFilter.append("(");
		sbFilter.append("bhCmAcceptList");
		sbFilter.append("=");
		sbFilter.append(this.m_cmConfig.getGUID());
		sbFilter.append(")");
		sbFilter.append("(");
		sbFilter.append("bhCmAssignList");
		sbFilter.append("=");
		sbFilter.append(this.m_cmConfig.getGUID());
		sbFilter.append(")");
		sbFilter.append(")");
		
		// The same filter string is reused for every container searched below.
		String	sFilter	= sbFilter.toString();

		// Members can live under several portal containers, so each one returned by ConfigManager
		// is searched separately with the same filter.
		Vector	vPortalContainers	= ConfigManager.getPortalContainers();

		for(int i=0; i<vPortalContainers.size(); i++)
		{
			String	sContainer	= (String)vPortalContainers.elementAt(i);

			// Search container(s)
			Vector	vResults	= null;
			// A null result from one container is skipped rather than ending the loop. Results are
			// appended in container order with no removal of duplicates. The arguments match those
			// in the other list searches here.
			if((vResults = this.m_pcPortal.searchDirectory(sContainer, sFilter, 2)) != null)
				vInitialList.addAll(vResults);
		}

		// Empty when no container holds a match; a failed search surfaces as the declared
		// PortalDirectoryException instead.
		return	vInitialList;
	}

	/** 
		Returns the current list of Community invitations.
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call

		@return	A Vector of community invitation user strings
		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be searched
	*/
	public Vector getInvitationList(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Check permissions
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Once the owner check passes, the search runs on the privileged m_pcPortal, not on the
		// caller's session connection.
		return	this.getInvitationList(this.m_pcPortal);
	}

	/** 
		Returns the current list of Community invitation users.
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call

		@return	A Vector of community invitation user strings
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be searched
	*/
	public Vector getInvitationList(PortalConnection pcPortal)
		throws	PortalDirectoryException
	{
		// Create resulting list
		Vector	vInitialList	= new	Vector();

		// Read and correlate
		StringBuffer	sbFilter	= new	StringBuffer();
		
		// Unlike the member, assign and accept filters, this one also requires the user object
		// class. For GUID g1 and user class u it reads (&(objectClass=u)(bhCmInviteList=g1)).
		sbFilter.append("(&(objectClass=");
		sbFilter.append(PortalConnection.getUserClass());
		sbFilter.append(")");
		sbFilter.append("(");
		sbFilter.append("bhCmInviteList");
		sbFilter.append("=");
		sbFilter.append(this.m_cmConfig.getGUID());
		sbFilter.append(")");
		sbFilter.append(")");
		
		String	sFilter	= sbFilter.toString();

		Vector	vPortalContainers	= ConfigManager.getPortalContainers();

		for(int i=0; i<vPortalContainers.size(); i++)
		{
			String	sContainer	= (String)vPortalContainers.elementAt(i);

			// Search container(s)
			Vector	vResults	= null;
			// Searches with the connection passed in, not m_pcPortal, so the caller chooses which
			// rights are used.
			if((vResults = pcPortal.searchDirectory(sContainer, sFilter, 2)) != null)
				vInitialList.addAll(vResults);
		}

		// Empty Vector when no container holds an invited user.
		return	vInitialList;
	}
	
	/** 
		Returns the current list of Community assignments.
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call

		@return	A Vector of community assigned user strings
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be searched
	*/
	public Vector getAssignList(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Check permissions
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// The owner-gated path always uses m_pcPortal for the actual search.
		return	this.getAssignList(this.m_pcPortal);
	}	

	/** 
		Returns the current list of Community assignments.
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call

		@return	A Vector of community assigned user strings
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be searched
	*/
	public Vector getAssignList(PortalConnection pcPortal)
		throws	PortalDirectoryException
	{
		// Create resulting list
		Vector	vInitialList	= new	Vector();

		// Read and correlate
		StringBuffer	sbFilter	= new	StringBuffer();
		
		// Single-term filter; for GUID g1 it is (bhCmAssignList=g1), with no object-class
		// restriction.
		sbFilter.append("(");
		sbFilter.append("bhCmAssignList");
		sbFilter.append("=");
		sbFilter.append(this.m_cmConfig.getGUID());
		sbFilter.append(")");
		
		String	sFilter	= sbFilter.toString();

		Vector	vPortalContainers	= ConfigManager.getPortalContainers();

		for(int i=0; i<vPortalContainers.size(); i++)
		{
			String	sContainer	= (String)vPortalContainers.elementAt(i);

			// Search container(s)
			Vector	vResults	= null;
			// Null results are skipped, so a container with no matches adds nothing.
			if((vResults = pcPortal.searchDirectory(sContainer, sFilter, 2)) != null)
				vInitialList.addAll(vResults);
		}

		return	vInitialList;
	}

	/** 
		Returns the current list of users who accepted Community membership.
		This function requires that the caller be a Community member.

		@param	psSession	PortalSession for the user making the call

		@return	A Vector of community member user strings
		@exception	PortalDirectoryException	Thrown if the caller is not a member or the directory cannot be searched
	*/
	public Vector getAcceptList(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Check permissions
		if(!isMember(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Member"));

		// Reading the accept list needs only membership, while the assign, invite and request
		// lists need ownership.
		return	this.getAcceptList(this.m_pcPortal);
	}	

	/** 
		Returns the current list of users who accepted Community membership.
		This function does not require that the caller be a Community member.
		
		@param	pcPortal	privileged PortalConnection for the user making the call

		@return	A Vector of user DNs
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be searched
	*/
	public Vector getAcceptList(PortalConnection pcPortal)
		throws	PortalDirectoryException
	{
		// Create resulting list
		Vector	vInitialList	= new	Vector();

		// Read and correlate
		StringBuffer	sbFilter	= new	StringBuffer();
		
		// For GUID g1 the filter is (bhCmAcceptList=g1). getMemberList's filter is the OR of this
		// and the assign filter.
		sbFilter.append("(");
		sbFilter.append("bhCmAcceptList");
		sbFilter.append("=");
		sbFilter.append(this.m_cmConfig.getGUID());
		sbFilter.append(")");
		
		String	sFilter	= sbFilter.toString();

		Vector	vPortalContainers	= ConfigManager.getPortalContainers();

		for(int i=0; i<vPortalContainers.size(); i++)
		{
			String	sContainer	= (String)vPortalContainers.elementAt(i);

			// Search container(s)
			Vector	vResults	= null;
			if((vResults = pcPortal.searchDirectory(sContainer, sFilter, 2)) != null)
				vInitialList.addAll(vResults);
		}

		// Empty Vector when nobody has accepted in any container.
		return	vInitialList;
	}
	
	/** 
		Returns the current list of Community membership requests.
		This function requires that the caller be a Community owner.
		
		@param	psSession	PortalSession for the user making the call

		@return	A Vector of user DNs
		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be read
	*/
	public Vector getRequestList(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Authentication check first
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Owner check first, then the privileged read of the community object.
		return	this.getRequestList(this.m_pcPortal);
	}
	
	
	/** 
		Returns the current list of Community membership requests.
		This function does not require that the caller be a Community owner.
		
		@param	pcPortal	privileged PortalConnection for the user making the call

		@return	A Vector of user DNs
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be read
	*/
	public Vector getRequestList(PortalConnection pcPortal)
		throws	PortalDirectoryException
	{
		// Requests are stored on the community object, not on users, so this is a single attribute
		// read at the community FDN rather than a container search. The result is whatever
		// readMultiStringAttribute returns for that attribute.
		return	(pcPortal.readMultiStringAttribute(m_cmConfig.getFDN(), "bhRequestList"));
	}

	/** 
		Approves/rejects Community membership requests.<br>
		This function requires that the caller be a Community owner.
		<p>Clients can query a user's approved or denied list to determine the disposition of their membership request.
		
		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	The user distinguished name of the request being processed
		@param	fAccept	Indicates whether the request is approved or not
	
		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void routeRequest(PortalSession psSession, String sUserDN, boolean fAccept)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Write disposition
		this.routeRequest(this.m_pcPortal, sUserDN, fAccept);
	}

	/** 
		Approves/rejects Community membership requests.<br>
		This function does not require that the caller be a Community owner.
		<p>Clients can query a user's approved or denied list to determine the disposition of their membership request.
		
		
		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	The user distinguished name of the request being processed
		@param	fAccept	Indicates whether the request is approved or not
		
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void routeRequest(PortalConnection pcPortal, String sUserDN, boolean fAccept)
		throws	PortalDirectoryException
	{
		// No auth check

		String		sAttribute	= null;

		// The decision is recorded on the requesting user's object: approved list when fAccept is
		// true, denied list otherwise. join later treats an approved-list entry the same as an
		// invitation.
		if(fAccept == true)
		{
			sAttribute	= "bhCmApprovedList";
		}
		else
		{
			sAttribute	= "bhCmDeniedList";
		}

		// Comparing first means a GUID already present is not written again; the auxiliary class
		// named after the attribute is added before the value is written, the same order used by
		// every write here. The entry in the community's bhRequestList is left in place;
		// removeRequest clears it separately.
		if(!pcPortal.compareStringAttribute(sUserDN, sAttribute, m_cmConfig.getGUID()))
		{
			pcPortal.addAuxClass(sUserDN, sAttribute);
			pcPortal.writeMultiStringAttribute(sUserDN, sAttribute, new String[] {this.m_cmConfig.getGUID()}, false);
		}
	
	}

	/** 
		Removes requests for Community membership.<br>
		This function requires that the caller be a Community owner.


		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	The user distinguished name of the request being processed

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void removeRequest(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// The privileged connection does the removal once ownership is confirmed.
		this.removeRequest(this.m_pcPortal, sUserDN);
	}

	/** 
		Removes requests for Community membership.<br>
		This function does not require that the caller be a Community owner.


		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	The user distinguished name of the request being processed

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void removeRequest(PortalConnection pcPortal, String sUserDN)
		throws	PortalDirectoryException
	{
		// Removes one value from the community's bhRequestList. addRequest stores the requester's
		// session username, so sUserDN must be in that same form to match.
		pcPortal.removeStringAttribute(this.m_cmConfig.getFDN(), "bhRequestList", sUserDN);
	}
	
	/** 
		Clears this Community from the approved or denied list of the logged-in user.

		If <b>fAccept</b> is true, the Community is removed from the approved list,
		otherwise it is removed from the denied list.
		
		@param	psSession	PortalSession for the user making the call
		@param	fAccept	Indicates whether the approved or the denied list is cleared

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void removeProcessedRequest(PortalSession psSession, boolean fAccept)
		throws	PortalDirectoryException
	{
		// Authentication check first
		PortalConnection	pcSession	= AuthenticationManager.getConnection(psSession);

		// An unauthenticated session does nothing and throws nothing. Because the target is the
		// caller's own username, a caller can only clear entries on their own object.
		if(pcSession.isAuthenticated())
		{
			String		sAttribute	= null;

			// Same true-to-approved, false-to-denied mapping that routeRequest uses when it writes
			// the entry.
			if(fAccept == true)
			{
				sAttribute	= "bhCmApprovedList";
			}
			else
			{
				sAttribute	= "bhCmDeniedList";
			}

			// Remove the processed request using the admin connection
			this.m_pcPortal.removeStringAttribute(pcSession.getUsername(), sAttribute, this.m_cmConfig.getGUID());
		}
	}

	/**
		Retrieves a copy of the Community configuration settings

		@return A ConfigSettings object containing various Community-specific settings
		@see CommunityConfig#getConfigSettings
	*/
	public ConfigSettings getSettings()
	{
		// Returns a copy made by copy(), so changes to it reach the community only through
		// setSettings. The result is null when either the config or its settings are missing.
		ConfigSettings	csSettings	= null;
	
		if(m_cmConfig != null)
		{
			// Read settings
			ConfigSettings	csConfig	= m_cmConfig.getConfigSettings();
			// A null settings object is passed through as null rather than replaced by defaults.
			if(csConfig != null)
				csSettings	= (ConfigSettings)csConfig.copy();
		}

		return	csSettings;
	}

	
	
	/**
		Sets the Community configuration settings.<br>
		The settings are only changed if the caller is a Community owner.

		@param psSession    PortalSession for the user making the call
		@param csConfig	    A new ConfigSettings object containing various Community-specific settings
		
		@see CommunityConfig#getConfigSettings
	*/
	public void setSettings(PortalSession psSession, ConfigSettings csConfig)
	{
		// A non-owner call is ignored silently, unlike the other owner-gated methods, which throw.
		// Writing the settings to the directory is the separate writeSettings call.
		if(this.isOwner(psSession) && m_cmConfig != null)
			m_cmConfig.setSettings(csConfig);
	}

	/** 
		Join the Community.

		<p>Owners may always join. Excluded users are rejected. For
		Communities of type 2 or 3 the caller must have been invited
		or have an approved membership request.

		@param	psSession	PortalSession for the user making the call

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the Community does not exist or the user is not permitted to join
	*/
	public void join(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// join logs at level 3 on entry and on normal exit; thrown exceptions skip the end line.
		Debug.log(DT, 3, "join::Start");
		
		// Check existence
		if(m_cmConfig == null)
			throw	new	PortalDirectoryException(this.m_res.getString("Community_Not_Found"));	
	
		// The caller's connection supplies only the username; every compare and write below goes
		// through m_pcPortal.
		PortalConnection	pcSession	= AuthenticationManager.getConnection(psSession);

		// Owners skip both the exclusion check and the invitation check and go straight to the
		// membership write.
		if(!m_cmConfig.isOwner(pcSession.getUsername()))
		{

			// User caller
			if(m_cmConfig.isUserExcluded(pcSession.getUsername()))
				throw	new	PortalDirectoryException(this.m_res.getString("User_Is_Blocked"));

			// If Community not open, verify invitation
			int	iCommunityType	= m_cmConfig.getType();

			// Only types 2 and 3 need an invite or approval; any other type lets a non-excluded
			// user join directly. For a type 3 community, a user whose GUID is only in
			// bhCmApprovedList passes, while a user with neither entry gets
			// No_Community_Invitation.
			if((iCommunityType == 2) ||
				(iCommunityType == 3))
			{
				if(!this.m_pcPortal.compareStringAttribute(pcSession.getUsername(), "bhCmInviteList", this.m_cmConfig.getGUID()) &&
					(!this.m_pcPortal.compareStringAttribute(pcSession.getUsername(), "bhCmApprovedList", this.m_cmConfig.getGUID())))
					throw	new	PortalDirectoryException(this.m_res.getString("No_Community_Invitation"));
			}
		}

		// If not a member already, join using the admin connection
		if(!this.m_pcPortal.compareStringAttribute(pcSession.getUsername(), "bhCmAcceptList", this.m_cmConfig.getGUID()))
		{
			// Add the auxiliary class
			this.m_pcPortal.addAuxClass(pcSession.getUsername(), "bhCmAcceptList");

			// Write value
			this.m_pcPortal.writeMultiStringAttribute(pcSession.getUsername(), "bhCmAcceptList", new String[] {this.m_cmConfig.getGUID()}, false);

			// Clear existing portal identity sessions so new Communities can be enabled
			ConfigManager.removeSavedInheritance(psSession);
		}
		
		// When the caller already has the GUID in bhCmAcceptList, join writes nothing and leaves
		// saved inheritance alone, so repeat calls have no effect.
		Debug.log(DT, 3, "join::End");
	}
	
	/**
		Adds a user to the Community invitation list.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
		@param	targetObjectDN	A portal user to add to the invitation list

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void addInvitation(PortalSession psSession, String targetObjectDN)
		throws	PortalDirectoryException
	{
		// Authentication check first
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));
	
		// Ownership is checked here; the overload then compares first, adds the auxiliary class
		// and writes the GUID only if the user lacks it, so inviting twice has no effect.
		this.addInvitation(this.m_pcPortal, targetObjectDN);
	}

	/**
		Adds a user to the Community invitation list.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	targetObjectDN	A portal user to add to the invitation list

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void addInvitation(PortalConnection pcPortal, String targetObjectDN)
		throws	PortalDirectoryException
	{

		// Write portal user auxiliary attribute
		if(!pcPortal.compareStringAttribute(targetObjectDN, "bhCmInviteList", this.m_cmConfig.getGUID()))
		{
			// Add the auxiliary class
			pcPortal.addAuxClass(targetObjectDN, "bhCmInviteList");

			// Write value
			pcPortal.writeMultiStringAttribute(targetObjectDN, "bhCmInviteList", new String[] {this.m_cmConfig.getGUID()}, false);
		}
	}

	/** 
		Removes the calling user from the Community invitation list.

		@param	psSession	PortalSession for the user making the call

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void removeInvitation(PortalSession psSession)
		throws	PortalDirectoryException
	{
        // No owner or authentication check: the target is always the caller's own username, and
        // the removal itself runs on the privileged connection.
        PortalConnection    pcSession   = AuthenticationManager.getConnection(psSession);

		// Remove property
		this.m_pcPortal.removeStringAttribute(pcSession.getUsername(), "bhCmInviteList", this.m_cmConfig.getGUID());
    }

	/** 
		Removes a user from the Community invitation list.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void removeInvitation(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Owner-gated removal of another user's invite, done through m_pcPortal.
		this.removeInvitation(this.m_pcPortal, sUserDN);
	}

	/** 
		Removes a user from the Community invitation list.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void removeInvitation(PortalConnection pcPortal, String sUserDN)
		throws	PortalDirectoryException
	{
		// Remove property
		pcPortal.removeStringAttribute(sUserDN, "bhCmInviteList", this.m_cmConfig.getGUID());
	}

	/** 
		Removes the calling user from the Community membership list.
		Assigned memberships cannot be removed this way.

		@param	psSession	PortalSession for the user making the call

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the membership is an assignment or the directory cannot be updated
	*/
	public void removeMembership(PortalSession psSession)
		throws	PortalDirectoryException
	{
        // Three cases. An accepted member loses the accept entry and their saved inheritance is
        // cleared. A user who is only assigned gets Cannot_Remove_Assigned_Communities. Anyone
        // else passes through with no change. A user holding both entries loses only the accept
        // entry and still matches getMemberList through the assign list.
        PortalConnection    pcSession   = AuthenticationManager.getConnection(psSession);

		// Remove property
		if(this.m_pcPortal.compareStringAttribute(pcSession.getUsername(), "bhCmAcceptList", this.m_cmConfig.getGUID()))
		{
			this.m_pcPortal.removeStringAttribute(pcSession.getUsername(), "bhCmAcceptList", this.m_cmConfig.getGUID());
			// Mirrors join: once membership changes, the saved inheritance is cleared so it no
			// longer reflects the removed community.
			ConfigManager.removeSavedInheritance(psSession);
		}
		else if(this.m_pcPortal.compareStringAttribute(pcSession.getUsername(), "bhCmAssignList", this.m_cmConfig.getGUID()))
			throw	new	PortalDirectoryException(this.m_res.getString("Cannot_Remove_Assigned_Communities"));
    }

	/** 
		Removes a user from the Community membership list.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void removeMembership(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		AuthenticationManager.getConnection(psSession);

		// Remove property
		this.m_pcPortal.removeStringAttribute(sUserDN, "bhCmAcceptList", this.m_cmConfig.getGUID());
	}

	
	/** 
		Adds a user to the Community assignment list.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void addAssignment(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Ownership checked, then the idempotent compare-and-write on the assign list through
		// m_pcPortal.
		this.addAssignment(this.m_pcPortal, sUserDN);
	}

	/** 
		Adds a user to the Community assignment list.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void addAssignment(PortalConnection pcPortal, String sUserDN)
		throws	PortalDirectoryException
	{
		// Read and set property
		if(!pcPortal.compareStringAttribute(sUserDN, "bhCmAssignList", this.m_cmConfig.getGUID()))
		{
			// Add the auxiliary class
			pcPortal.addAuxClass(sUserDN, "bhCmAssignList");

			// Write value
			pcPortal.writeMultiStringAttribute(sUserDN, "bhCmAssignList", new String[] {this.m_cmConfig.getGUID()}, false);
		}
	}

	/** 
		Adds a user to the Community membership list.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void addMembership(PortalConnection pcPortal, String sUserDN)
		throws	PortalDirectoryException
	{
		// Read and set property
		if(!pcPortal.compareStringAttribute(sUserDN, "bhCmAcceptList", this.m_cmConfig.getGUID()))
		{
			// Add the auxiliary class
			pcPortal.addAuxClass(sUserDN, "bhCmAcceptList");

			// Write value
			pcPortal.writeMultiStringAttribute(sUserDN, "bhCmAcceptList", new String[] {this.m_cmConfig.getGUID()}, false);
		}
	}

	/** 
		Removes a user from the Community assignment list.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void removeAssignment(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Removes only the assign entry; an accept entry for the same user is untouched.
		this.removeAssignment(this.m_pcPortal, sUserDN);
	}

	/** 
		Removes a user from the Community assignment list.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void removeAssignment(PortalConnection pcPortal, String sUserDN)
		throws	PortalDirectoryException
	{
		// Remove property
		pcPortal.removeStringAttribute(sUserDN, "bhCmAssignList", this.m_cmConfig.getGUID());
	}

	/** 
		Removes a user from the Community membership list.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal	privileged PortalConnection for the user making the call
		@param	sUserDN	A portal user distinguished name

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the directory cannot be updated
	*/
	public void removeMembership(PortalConnection pcPortal, String sUserDN)
		throws	PortalDirectoryException
	{

		// Remove property
		pcPortal.removeStringAttribute(sUserDN, "bhCmAcceptList", this.m_cmConfig.getGUID());
	}

	/** 
		Writes the Community configuration settings to the directory.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
	
		@see	com.novell.nps.authentication.AuthenticationManager
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void writeSettings(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));
	
		// Writes whatever settings m_cmConfig currently holds, including those set through
		// setSettings, using the privileged connection. This method has no null test of
		// m_cmConfig.
		this.m_cmConfig.writeConfigSettings(this.m_pcPortal);
	}

	/**
		Tests whether the user is a Community owner or not.
		
		@param	psSession	PortalSession for the user making the call

	    @return  Returns true if the portal user is a Community owner
	*/
	public boolean isOwner(PortalSession psSession)
	{
		// Default value
		boolean	isOwner	= false;
	
		// No config means nobody is an owner, so every owner-gated method throws
		// Not_Community_Owner.
		if(this.m_cmConfig != null)
		{
			// Read settings
			PortalConnection	pcSession	= AuthenticationManager.getConnection(psSession);

			// An unauthenticated session is never an owner, whatever its username.
			if(pcSession.isAuthenticated())
			{
				String	sUser	= pcSession.getUsername();

				// Only authenticated users can be owners
				isOwner	= this.m_cmConfig.isOwner(sUser);
			}
		}

		// False by default; true only when the config exists, the session is authenticated and the
		// config lists the username as an owner.
		return	isOwner;
	}

	/**
		Tests whether the user is a Community member or not.
		
		@param	psSession	PortalSession for the user making the call

	    @return  Returns true if the portal user is a Community member
	*/
	public boolean isMember(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Default value
		boolean	isMember	= false;
	
		// Membership is decided by m_cmConfig.isMember through the privileged connection; any
		// PortalDirectoryException it raises reaches getMemberList and getAcceptList callers.
		if(this.m_cmConfig != null)
		{
			// Read settings
			PortalConnection	pcSession	= AuthenticationManager.getConnection(psSession);

			if(pcSession.isAuthenticated())
			{
				String	sUser	= pcSession.getUsername();

				// Only authenticated users can be members
				isMember	= this.m_cmConfig.isMember(this.m_pcPortal, sUser);
			}
		}

		// False for a null config or an unauthenticated session.
		return	isMember;
	}	

	/** Adds a Community owner.
		
		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void addOwner(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));
	
		// Read settings
		if(this.m_cmConfig != null)
		{
			// The owner is added before the membership test. If the new owner is not yet a member,
			// they are invited through the session overload, which repeats the owner check. A
			// failure in the invitation step leaves the owner already added.
			this.m_cmConfig.addOwner(this.m_pcPortal, sUserDN);

			// If the user does not have membership rights, invite the user to the Community
			if(!this.m_cmConfig.isMember(this.m_pcPortal, sUserDN))
				this.addInvitation(psSession, sUserDN);
		}
	}	

	/** Removes a Community owner.
		
		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void removeOwner(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));
	
		// Read settings
		if(this.m_cmConfig != null)
		{
			// Removal goes through the config with the privileged connection; a null config makes
			// this a silent no-op once the owner check passes.
			this.m_cmConfig.removeOwner(this.m_pcPortal, sUserDN);
		}
	}	
	
	/** Adds an excluded user.
		
		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void addExcludedUser(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));
	
		// Read settings
		if(this.m_cmConfig != null)
			this.m_cmConfig.addExcludedUser(this.m_pcPortal, sUserDN);
	}	

	 /** Removes an excluded user.
		
		@param	psSession	PortalSession for the user making the call
		@param	sUserDN	A portal user distinguished name

		@exception	PortalDirectoryException	Thrown if the caller is not an owner or the directory cannot be updated
	*/
	public void removeExcludedUser(PortalSession psSession, String sUserDN)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));
	
		// Read settings
		if(this.m_cmConfig != null)
			this.m_cmConfig.removeExcludedUser(this.m_pcPortal, sUserDN);
	}	

	/**
		Writes a scheme for the Community. A scheme without a GUID is
		created as a new PageConfig or ThemeConfig object in the Community
		container; otherwise the existing scheme is updated.<br>
		This function requires that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
		@param	scSchemeConfig	SchemeConfig for the current desktop layout

		@exception	PortalDirectoryException	Thrown if the caller is not an owner, Community creation is disabled or the directory cannot be updated
	*/
	public void writeScheme(PortalSession psSession, SchemeConfig scSchemeConfig)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Owner check first; creating or updating the scheme then runs with m_pcPortal.
		this.writeScheme(this.m_pcPortal, scSchemeConfig);
	}
	
	/**
		Writes a scheme for the Community. A scheme without a GUID is
		created as a new PageConfig or ThemeConfig object in the Community
		container; otherwise the existing scheme is updated.<br>
		This function does not require that the caller be a Community owner.

		@param	pcPortal		privileged PortalConnection for the user making the call
		@param	scSchemeConfig	SchemeConfig for the current desktop layout

		@exception	PortalDirectoryException	Thrown if Community creation is disabled or the directory cannot be updated
	*/
	public void writeScheme(PortalConnection pcPortal, SchemeConfig scSchemeConfig)
		throws	PortalDirectoryException
	{
		// Check performance
		long longStart = 0;
		// The start time is captured only when level-3 logging is on; the end-of-method log is
		// guarded by the same test.
		if(Debug.isLoggable(3))
		{
			longStart = System.currentTimeMillis();
			Debug.log(DT, 3, "writeScheme::Start");
		}
	
		// Allow Community storage
		String	sCommunityStorage	= ConfigManager.getCommunityContainer();
		
		// A missing or empty community container stops the call before anything is written, even
		// when an existing scheme is only being updated.
		if(sCommunityStorage == null || sCommunityStorage.length() == 0)
			throw	new	PortalDirectoryException(this.m_res.getString("Create_Comm_Disabled"));

		// Verify required values
		if(this.m_cmConfig == null)
			return;

		// Get the scheme configuration data
		ConfigData	cdData	= scSchemeConfig.getSchemeProperties();
		
		// Both settings are added to the scheme properties before either branch stores the scheme,
		// so new and updated schemes both carry the filter tag and this community's GUID.
		if(cdData != null)
		{
			// Set a custom setting so a Community administrator
			// can find any scheme object if necessary
			cdData.setSetting("Admin Filter String", "Community");

			// Indicate which Community is associated with the scheme
			cdData.setSetting("Community GUID", this.getGUID());
		}

		// Store the scheme
		if(scSchemeConfig.getGUID() == null)
		{
			// Creating a new scheme for a new or existing Community
			String	sName	= scSchemeConfig.getName();

			// The name gets a type suffix before a unique DN is chosen; a PageConfig named Sales
			// becomes SalesPage, a ThemeConfig named Sales becomes SalesTheme. Other SchemeConfig
			// types keep the plain name.
			if(scSchemeConfig instanceof PageConfig)
				sName += "Page";
			else if(scSchemeConfig instanceof ThemeConfig)
				sName += "Theme";

			// Get unique dn in Community storage area
			String	sSchemeDN	= pcPortal.getUniqueDN(sName, sCommunityStorage);

			// The object is created through its concrete type. Steps below read
			// scSchemeConfig.getGUID(), which was null on entry to this branch, so they rely on
			// the GUID recorded by this creation.
			if(scSchemeConfig instanceof PageConfig)
			{
				// Create object without a GUID and retrieve stored GUID
				PageConfig	pcPage	= (PageConfig)scSchemeConfig;

				pcPage.createObject(pcPortal, sSchemeDN, ConfigManager.getPCOFDN());
			}
			else if(scSchemeConfig instanceof ThemeConfig)
			{
				// Create object without a GUID and retrieve stored GUID
				ThemeConfig	tcTheme	= (ThemeConfig)scSchemeConfig;

				tcTheme.createObject(pcPortal, sSchemeDN, ConfigManager.getPCOFDN());
			}

			// Write any layout data
			Scheme	scLayout	= scSchemeConfig.getScheme();

			// Write grouped gadget settings
			if(scLayout != null)
			{
				// The layout is pointed at the new DN and GUID before writeScheme, so the layout
				// data lands on the object just created.
				scLayout.setFDN(sSchemeDN);
				scLayout.setObjectID(scSchemeConfig.getGUID());
				scSchemeConfig.writeScheme(pcPortal);
				
				// Save initial assignment values
				Vector	vAssignments	= null;

				// Only gadget assignments that carry a gadget config get their settings written,
				// keyed by the layout's portal ID; a null assignment list skips the loop.
				if((vAssignments = scLayout.getGadgetAssignments()) != null)
				{
					for(int i=0; i<vAssignments.size(); i++)
					{
						GadgetAssignment	gaGadget	= (GadgetAssignment)vAssignments.elementAt(i);

						if(gaGadget.hasGadgetConfig())
							gaGadget.writeConfigSettings(pcPortal, scLayout.getPortalID());
					}
				}
			}

			// Add admin trustee to tree
			pcPortal.addTrustee(sSchemeDN, ConfigManager.getPCOFDN(), "[All Attributes Rights]", 6, false, false);

			// Resolve links of the new object
			ObjectConfig.resolveLinks(pcPortal, sSchemeDN);

			// Update object cache
			ConfigManager.refreshPortalScheme(sSchemeDN, scSchemeConfig.getGUID());

			// Assign to the Community if it is stored in the directory
			if(this.m_cmConfig.getFDN() != null)
			{
				// The scheme GUID is linked to the community only when the community has a
				// directory object; otherwise the scheme object exists without a link. The update
				// branch below never calls addSchemeGUID.
				this.m_cmConfig.addSchemeGUID(pcPortal, scSchemeConfig.getGUID());
			}
		}
		else
		{ 
			// Update an existing Community scheme
			// First write the data
			Scheme	scLayout	= scSchemeConfig.getScheme();
			
			// Write grouped gadget settings
			if(scLayout != null)
			{
				// Updates use the scheme's existing FDN and GUID instead of creating a new object,
				// then follow the same layout, gadget-settings, trustee, link and cache steps as
				// creation.
				scLayout.setFDN(scSchemeConfig.getFDN());
				scLayout.setObjectID(scSchemeConfig.getGUID());
				scSchemeConfig.writeScheme(pcPortal);

				// Save initial assignment values
				Vector	vAssignments	= null;

				if((vAssignments = scLayout.getGadgetAssignments()) != null)
				{
					for(int i=0; i<vAssignments.size(); i++)
					{
						GadgetAssignment	gaGadget	= (GadgetAssignment)vAssignments.elementAt(i);

						if(gaGadget.hasGadgetConfig())
							gaGadget.writeConfigSettings(pcPortal, scLayout.getPortalID());
					}
				}

			}

			// Add admin trustee to tree
			pcPortal.addTrustee(scSchemeConfig.getFDN(), ConfigManager.getPCOFDN(), "[All Attributes Rights]", 6, false, false);
			
			// Resolve links of the updated object
			ObjectConfig.resolveLinks(pcPortal, scSchemeConfig.getFDN());

			// Update object cache
			ConfigManager.refreshPortalScheme(scSchemeConfig.getFDN(), scSchemeConfig.getGUID());
		}

		// Check performance
		if(Debug.isLoggable(3))
		{
			// Builds the timing line, for example writeScheme::End 42ms when 42 milliseconds have
			// passed since the start.
			StringBuffer	sbMessage	= new	StringBuffer();
			
			sbMessage.append("writeScheme::End ");
			sbMessage.append(System.currentTimeMillis() - longStart);
			sbMessage.append("ms");
			Debug.log(DT, 3, sbMessage.toString());
			sbMessage.append(System.currentTimeMillis() - longStart);
		}
	}

	/**
		Updates the Gadget Configuration settings and flushes the cache.

		@param	psSession	PortalSession for the user making the call
		@param	scSchemeConfig	SchemeConfig for the current desktop layout
	    @param  orGroupSettings ObjectConfigRecord representing a group of Gadget settings
	    @param  fDelete indicates whether a settings record should be deleted
	*/
	public void writeSchemeGadgetSettings(PortalSession psSession, SchemeConfig scSchemeConfig, ObjectConfigRecord orGroupSettings, boolean fDelete)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Verify scheme exists
		Vector vPageList = this.m_cmConfig.getPageList();
		// Three silent returns: no page list, a scheme not in the community's list (found through
		// contains), or no settings record. Nothing is written in any of these cases.
		if(vPageList == null)
			return;

		// Find scheme in Community list
		if(!vPageList.contains(scSchemeConfig))
			return;
		
		// Check gadget settings object
		if(orGroupSettings == null)
			return;

		// Convert root element to XML
		orGroupSettings.convertDOMtoXML();
		
		// Write object settings
		ObjectConfig	ocGroupSettings	= new	ObjectConfig(orGroupSettings.getObjectGUID(), scSchemeConfig.getFDN(), "bhConfig");

		// The record is written to or deleted from the scheme's object under the bhConfig
		// attribute, keyed by the record's object GUID. The cache is then refreshed so later reads
		// see the change.
		if(fDelete)
			ocGroupSettings.deleteRecord(this.m_pcPortal, orGroupSettings);
		else
			ocGroupSettings.writeRecord(this.m_pcPortal, orGroupSettings);
			
		// Sync portal cache
		ConfigManager.refreshPortalScheme(scSchemeConfig.getFDN(), scSchemeConfig.getGUID());
	}

	/** 
		Removes a Community scheme using the specified scheme identifier.

		@param	psSession	PortalSession for the user making the call
		@param	sSchemeGUID	The GUID for the scheme that will be deleted from the portal

		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the caller is not an owner, the scheme is not in the Community or the directory cannot be updated
	*/
	public void removeScheme(PortalSession psSession, String sSchemeGUID)
		throws	PortalDirectoryException
	{
		// Some request management rights
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// A null config makes this a no-op once the owner check passes; a GUID not linked to the
		// community throws Scheme_Not_In_Comm.
		if(this.m_cmConfig != null)
		{
			// Verify scheme exists
			if(PortalConnection.containsString(this.m_cmConfig.getGUIDList(), sSchemeGUID) == null)
				throw	new	PortalDirectoryException(this.m_res.getString("Scheme_Not_In_Comm"));

			// Lookup the cached object
			Object	poScheme	= ConfigManager.lookupPortalScheme(sSchemeGUID);

			// A scheme missing from the cache deletes nothing and leaves its GUID linked to the
			// community.
			if(poScheme != null)
			{
				// Get the distinguished name in order to delete the object
				String	sSchemeDN	= null;

				// Only PageConfig and ThemeConfig objects yield a DN; any other cached type leaves
				// sSchemeDN null and the branch below is skipped.
				if(poScheme instanceof PageConfig)
				{
					PageConfig	pcPage	= (PageConfig)poScheme;

					sSchemeDN = pcPage.getFDN();
				}
				else if(poScheme instanceof ThemeConfig)
				{
					ThemeConfig	tcTheme	= (ThemeConfig)poScheme;

					sSchemeDN = tcTheme.getFDN();
				}
				
				if(sSchemeDN != null)
				{
					// Delete the distinguished name
					this.m_pcPortal.deleteObject(sSchemeDN);
					
					// Update object cache
					ConfigManager.refreshPortalScheme(sSchemeDN, sSchemeGUID);

					// The GUID is unlinked only after the delete and the cache refresh; if
					// deleteObject throws, the link stays.
					this.m_cmConfig.removeSchemeGUID(this.m_pcPortal, sSchemeGUID);
				}
			}
		}
	}
	
	/** 
		Adds a user membership request for Communities of type 2.<br>
		This function does not require that the caller be a Community owner.

		@param	psSession	PortalSession for the user making the call
	
		@see	com.novell.nps.authentication.PortalConnection
		@exception	PortalDirectoryException	Thrown if the user is excluded or the directory cannot be updated
	*/
	public void addRequest(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// User caller
		PortalConnection	pcSession	= AuthenticationManager.getConnection(psSession);

		// Verify request
		if((this.m_cmConfig != null) && (this.m_cmConfig.getType() == 2))
		{
			// Read request list attribute
			String	sUser			= pcSession.getUsername();
			// Requests apply only to type 2 communities; other types and a null config return
			// without writing or throwing. The caller's username is stored in the community's
			// bhRequestList, compared first so it is not added twice, and excluded users are
			// refused before the write.
			String	sCommunityDN	= this.m_cmConfig.getFDN();

			// User caller
			if(this.m_cmConfig.isUserExcluded(sUser))
				throw	new	PortalDirectoryException(m_res.getString("User_Is_Blocked"));

			// Write request
			if(!this.m_pcPortal.compareStringAttribute(sCommunityDN, "bhRequestList", sUser))
				this.m_pcPortal.writeMultiStringAttribute(sCommunityDN, "bhRequestList", new String[] {sUser}, false);
		}
	}	

	
	/**
		Reads a SchemeConfig for the specified scheme GUID. The function returns null
		if the scheme is not in the Community's page list.

		@param	sSchemeGUID	The GUID of the SchemeConfig to read

	    @return  A SchemeConfig representing the requested layout
	*/
	public SchemeConfig lookupScheme(String sSchemeGUID)
	{
		// Scheme to return
		SchemeConfig	scScheme	= null;
	
		// Returns a scheme only if it is cached, is a SchemeConfig, and appears in this
		// community's page list; otherwise null.
		if(this.m_cmConfig != null)
		{
			// Read scheme from cache
			Object	poScheme	= ConfigManager.lookupPortalScheme(sSchemeGUID);
			
			// Check type and membership
			if((poScheme != null) && (poScheme instanceof SchemeConfig))
			{
				// Read list and compare
				Vector	vPageList	= this.m_cmConfig.getPageList();

				// Membership in the page list is tested with contains, so it relies on
				// SchemeConfig equality.
				if((vPageList != null) && vPageList.contains(poScheme))
					scScheme = (SchemeConfig)poScheme;
			}
		}	
		
		return	scScheme;
	}
	
	/**
		Reads the list of schemes that have been assigned to the Community.
		This function requires that the caller be a Community owner.
		
		@param	psSession	PortalSession for the user making the call

	    @return  A Vector of community schemes
		@exception	PortalDirectoryException	Thrown if the caller is not an owner
	*/
	public Vector getPageList(PortalSession psSession)
		throws	PortalDirectoryException
	{
		// Authentication check
		if(!isOwner(psSession))
			throw	new	PortalDirectoryException(this.m_res.getString("Not_Community_Owner"));

		// Null when there is no config.
		Vector	vPageList	= null;
		
		if(this.m_cmConfig != null)
			vPageList = this.m_cmConfig.getPageList();

		// Returns whatever m_cmConfig.getPageList returns, unlike the owner and exclude getters,
		// which build a fresh Vector.
		return	vPageList;
	}

	
	/**
		Retrieves the Community category list

		@return The Community category list
		@see CommunityConfig#getCategoryList
	*/
	public Vector getCategoryList()
	{
		// Delegates without a null test of m_cmConfig.
		return m_cmConfig.getCategoryList();
	}


}
