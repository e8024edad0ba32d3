package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.ReadDirectoryObject;
import com.novell.ondemand.command.commerce.AddBudgetHolder;
import com.novell.ondemand.command.commerce.AssignCurrentBudgetHolder;
import com.novell.ondemand.command.commerce.BudgetHolderRole;
import com.novell.ondemand.command.commerce.ListRolesForManager;
import com.novell.ondemand.command.commerce.ListUsers;
import com.novell.ondemand.command.commerce.ReadRoleObject;
import com.novell.ondemand.command.commerce.RemoveBudgetHolder;
import com.novell.ondemand.util.CommerceUtils;

import java.util.Arrays;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class CurrentBHGadget extends OnDemandGadget 
									implements CommerceConstants, 
											   OnDemandXSLConstants,
											   OnDemandGadgetConstants
{
	
	private PortalConnection 	superConnection 					= null;	
	private static final String OCCUPANT_LIST_HEIGHT 				= "OccupantListHeight";
	private static final String USER_LIST_HEIGHT 					= "UserListHeight";
	private String				roleID;
	private String 				userID;
	private String 				occupantID;
	private String 				mgrID;
  	private BudgetHolderRole 	role	 			= null;
    private String 				userDisplayName		= null;
    private String[] 			userIDList 			= null;
    private String 				chosenRole 			= null;
    private String 				currentOccupant		= null;
    private BudgetHolderRole[] 	roleObjectList 		= null;
    private String[] 			occupantList 		= null;
    private ReadDirectoryObject	readObject			= null;
    private BudgetHolderRole 	budgetHolderRole 	= null;
	    		
    
	/**
	 * init method is called when the gadget module is first initialized.
	 * It's sole purpose is to dispatch to the perform method in the
	 * event that there may be privileged requests before a user has
	 * clicked the gadget.
	 * 
	 * @param		configuration		Configuration settings for the gadget
     * @exception 	Exception 			An exception
	 */	
	public void init (String[] configuration, Element settings) throws Exception 
	{
		boolean	notifyWarnings 	= true;
		
		// connection to Portal
		getPortalConnection ();

		if (!readCommerceService ())
			return;

		// set manager id
		mgrID = super.portalConnection.getUsername ();

		if (mgrID == null || mgrID.equals (""))
			throw new Exception (super.msg.getString ("portalConnectionNotSet"));

		// perform before init
		perform (null, settings);
	}

	
	/**
	 * onDefaultAction is fired when a user clicks on the gadget in the
	 * UI in the browser.  The perform method is called to assemble the
	 * initial UI view.
	 *
	 * @param		request			HTTP request coming into the class		
	 * @exception 	Exception
	 */
	public void onDefaultAction (HttpServletRequest request, Element settings) throws Exception 
	{		
		// reset status
		resetStatus ();
		
		perform (request, settings);	
		
	}	// end onDefaultAction method	
	

	/**
	 * perform method is called after onDefaultAction and or in the event
	 * of a privileged request.
	 * 
	 * @param		request				HTTP request coming into the class
     * @param		rootElement			JDOM element
     * @exception 	Exception
	 */
	private void perform (HttpServletRequest request, Element rootElement) throws Exception 
	{		
		// set top status
		setStateForElement ("", rootElement);

		/***************************************************************
		* get parameters
		***************************************************************/				
		String 	strRoleObjectID 	= null; 
		
		if (request != null)		
			strRoleObjectID = request.getParameter ("roleID");

		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}

		/***************************************************************
		* get all commerce roles for this manager
		***************************************************************/				
		ListRolesForManager listRolesObj = new ListRolesForManager (superConnection, mgrID, super.companyRoot);

		listRolesObj.execute ();

		this.roleObjectList = listRolesObj.getRoleObjects ();

		/***************************************************************
		*  display list of roles
		***************************************************************/		
		if (this.roleObjectList.length > 0)
		{
			/***************************************************************
			* determine chosenRole
			***************************************************************/
			if (strRoleObjectID != null)
			{
				// set chosenRole so it's highlited in the UI
				this.chosenRole = strRoleObjectID;
				
				// read role object
				ReadRoleObject readRoleObj = new ReadRoleObject (superConnection, this.chosenRole);
								
				// execute command
				readRoleObj.execute ();
				
				// get budget holder role
				this.budgetHolderRole = readRoleObj.getRole ();
				
				// array of budget holder dns
				this.occupantList = budgetHolderRole.getBudgetHolderList ();
				
				// current budget holder dn
				this.currentOccupant = budgetHolderRole.getCurrentBudgetHolder ();			
			}
			else if (this.chosenRole == null || this.chosenRole.equals (""))
			{
				// on first page call mark the first role
				// set the occupant list by getting the occupants on the current role
				this.occupantList 		= this.roleObjectList[0].getBudgetHolderList ();
				
				// the current occupant
				this.currentOccupant 	= this.roleObjectList[0].getCurrentBudgetHolder ();
				
				// set the thisRoleFullName so that it is marked in UI
				this.chosenRole 		= this.roleObjectList[0].getRoleFullName ();
			}
					

			/***************************************************************
			* release connection
			***************************************************************/	
			try
			{
				SuperUserConnection.releaseConnection (superConnection);
			}
			catch (Exception ex)
			{
				handleWarning (ex.getMessage (), false);
				
				return;
			}												

			/***************************************************************
			* build XML for gadget settings
			***************************************************************/	
			Element windowHeight 	= OnDemandGadget.createParameterElement ("windowHeight", 	getConfigSetting ("Window Height:", "172"));

			// pass along chosen role
			Element chosenRole 		= OnDemandGadget.createParameterElement ("chosenRoleID",  	this.chosenRole);

			// add to root element
			rootElement.addContent (windowHeight).addContent (chosenRole);

			/***************************************************************
			* build XML for roles
			***************************************************************/	
			Element fillRole 	 	= null;
			Element fillBH		 	= null;

			// loop through all the roles
			for (int i = 0; i < this.roleObjectList.length; i++)
			{
				// get current budget holder
				String currentBudgetHolder = this.roleObjectList[i].getCurrentBudgetHolder ();

				// if null pass back empty string
				if (currentBudgetHolder == null)
					currentBudgetHolder = "";

				// create role element
				fillRole = OnDemandGadget.createRoleElement 
									(
										this.roleObjectList[i].getRoleName (), 
										this.roleObjectList[i].getRoleFullName (),
										currentBudgetHolder
									);

				// only the chosen role gets its budget holders listed
				if (this.chosenRole.equals (this.roleObjectList[i].getRoleFullName ()))
				{
					// set the occupant list by getting the occupants on the current role
					this.occupantList 		= this.roleObjectList[i].getBudgetHolderList ();
															
					// create tree with the Budget Holders on this roleChosen
					for (int j = 0; j < this.occupantList.length; j++)
					{
						fillBH 	= OnDemandGadget.createOccupantElement 
								(
									CommerceUtils.getObject(this.occupantList[j]), 
									this.occupantList[j]
								);
	
						fillRole.addContent (fillBH);
					}
				}
				
				rootElement.addContent (fillRole);
			}
		}
		else
		{
			SuperUserConnection.releaseConnection (superConnection);

			handleWarning (super.msg.getString ("noRolesFound"));
		}		
	}

	
	/**
	 * onChangeSubmitAction is called when a user clicks on a role or 
	 * occupant
	 *
	 * @param		request				HTTP request coming into the class
     * @param		rootElement			JDOM element
     * @exception 	Exception
	 */
	public void onChangeSubmitAction (HttpServletRequest request, Element rootElement)  throws Exception
	{		
		// reset status
		resetStatus ();
		
		/***************************************************************
		* get parameters
		***************************************************************/				
		this.occupantID 	= request.getParameter ("occupantID");

		if (this.occupantID == null || this.occupantID.equals (""))
		{
			handleWarning (super.msg.getString ("occupantIDNotSet"));
			
			return;
		}		

		this.roleID 		= request.getParameter ("roleID");

		if (this.roleID == null || this.roleID.equals (""))
		{
			throw new Exception (super.msg.getString ("roleIDNotSet"));
		}
						
		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			this.superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		

		// only a role that the manager holds
		checkRole ();

		/***************************************************************
		* assign current occupant to role
		***************************************************************/
		AssignCurrentBudgetHolder assignCurrentBudgetHolderObj = new AssignCurrentBudgetHolder 
															(
																this.superConnection, 
																this.occupantID, 
																this.roleID
															);

		assignCurrentBudgetHolderObj.execute ();

		/***************************************************************
		* release connection
		***************************************************************/	
		try
		{
			SuperUserConnection.releaseConnection (this.superConnection);
		}
		catch (Exception ex)
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		
				
		/***************************************************************
		* call onDefault Action after change
		***************************************************************/	
		resetStatus ();
		
		onDefaultAction (request, rootElement);				
	}


	/**
	 * onAddAction is called when user clicks the 'add' button in the
	 * UI in order to assemble the data used by the PortalTree element
	 * to list available users that may be added as occupants of the
	 * current role.
	 * 
	 * @param		request			HTTP request coming into the class
     * @param		rootElement		JDOM element
     * @exception 	Exception
	 */
	public void onAddAction (HttpServletRequest request, Element rootElement) throws Exception
	{		
		// reset status
		resetStatus ();

		/***************************************************************
		* get parameters
		***************************************************************/				
		this.roleID 		= request.getParameter ("roleID");

		if (this.roleID == null || this.roleID.equals (""))
		{
			throw new Exception (super.msg.getString ("roleIDNotSet"));
		}
	
		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			this.superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		

		/***************************************************************
		* get users that can be added
		***************************************************************/				
		ListUsers listUsersObj = new ListUsers (this.superConnection, super.companyRoot);
	
		listUsersObj.execute ();
		
		/***************************************************************
		* release connection
		***************************************************************/	
		try
		{
			SuperUserConnection.releaseConnection (this.superConnection);
		}
		catch (Exception ex)
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		
				
		/***************************************************************
		* set up the arraylist of users to pick from
		***************************************************************/				
		this.userIDList = listUsersObj.getUserList ();
				
		/***************************************************************
		* Begin XML
		***************************************************************/				
		Element fillUser = null;

		// create role element
		Element fillRole = OnDemandGadget.createRoleElement 
							(
								CommerceUtils.getObject (this.roleID), 
								this.roleID
							);

		rootElement.addContent (fillRole);									

		// add an element for each user that can be picked
		for (int j = 0; j < this.userIDList.length; j++)
		{
			// create account user element
			fillUser = OnDemandGadget.createUserAccountElement 
						(
							CommerceUtils.getObject (this.userIDList[j]), 
							this.userIDList[j]
						);

			rootElement.addContent (fillUser);
		}
	}


	/**
	 * onInfoAction is called when the user clicks on the Edit icon
	 * in the portal tree
	 * 
	 * @param		rootElement			JDOM element
     * @exception 	Exception
	 */
	public void onInfoAction (HttpServletRequest request, Element rootElement) throws Exception
	{			
		// reset status
		resetStatus ();

		/***************************************************************
		* get parameters
		***************************************************************/				
		this.userID = request.getParameter ("userID");

		if (this.userID == null || this.userID.equals (""))
		{
			throw new Exception (super.msg.getString ("userIDNotSet"));
		}

		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		
		
		// only a user that the pick list offers
		checkUsers (new String[] {this.userID});

		/***************************************************************
		* Read User
		***************************************************************/				
        // Retrieve the User's commerce attributes
        readObject = new ReadDirectoryObject (superConnection, this.userID);
	
        readObject.request ("commerceAccountID",			1);
        readObject.request ("givenName", 					1);
        readObject.request ("surname", 						1);
        readObject.request ("cn", 							1);
        readObject.request ("commerceBudgetHolder",			1);		
		readObject.request ("mail", 						1);

		readObject.execute ();
                                   
		/***************************************************************
		* release connection
		***************************************************************/	
		try
		{
			SuperUserConnection.releaseConnection (superConnection);
		}
		catch (Exception ex)
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}				
                
		/***************************************************************
		*  Check for nulls and Assign Attributs                
		***************************************************************/				
        if (this.readObject.getString ("givenName") != null)
        {
            this.userDisplayName = readObject.getString ("givenName") + " " + readObject.getString ("surname");
        }
        else
        {
            this.userDisplayName = CommerceUtils.getObject (this.userID);
        }

        /***************************************************************
		*  Assemble XML Element for returning
		***************************************************************/		                
		Element fill = OnDemandGadget.createUserAccountElement (this.userDisplayName, this.userID);

		if (this.readObject.getString ("commerceAccountID") != null)
			fill.addContent (OnDemandGadget.createAttributeElement ("account", 		this.readObject.getString ("commerceAccountID")));

		if (this.readObject.getString ("commerceBudgetHolder") != null)
			fill.addContent (OnDemandGadget.createAttributeElement ("roleID", 		this.readObject.getString ("commerceBudgetHolder")));

		if (this.readObject.getString ("mail") != null)
			fill.addContent (OnDemandGadget.createAttributeElement ("email", 		this.readObject.getString ("mail")));

		if (this.readObject.getString ("givenName") != null)
			fill.addContent (OnDemandGadget.createAttributeElement ("firstName", 	this.readObject.getString ("givenName")));

		if (this.readObject.getString ("surname") != null)
			fill.addContent (OnDemandGadget.createAttributeElement ("lastName", 	this.readObject.getString ("surname")));				

		rootElement.addContent (fill);
     }


	/**
	 * onAddSubmitAction method is called when the Add button is pressed.	
	 *
	 * @param		request			HTTP request coming into the class		
	 * @param		rootElement		JDOM element
	 */
	public void onAddSubmitAction (HttpServletRequest request, Element rootElement) throws Exception
	{			
		// update state
		setStateForElement ("AddSubmit", rootElement);

		// reset status
		resetStatus ();
		
		/***************************************************************
		* Get access to any local variables
		***************************************************************/				        
        this.userIDList = request.getParameterValues ("userIDList");       

        if (this.userIDList == null || this.userIDList.length == 0)
        {
            handleWarning (super.msg.getString ("userIDListNotSet"));
			
			return;
        }

		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			this.superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}

		// only a role that the manager holds
		checkRole ();

		// only users that the pick list offers
		checkUsers (this.userIDList);

		/***************************************************************
		* add the budget holders that the user choose
		***************************************************************/
		AddBudgetHolder addBudgetHolder = new AddBudgetHolder ();		                   
            
		addBudgetHolder.setConnection (this.superConnection);
		addBudgetHolder.setRoleDN (this.roleID);
  
		for (int i = 0; i < this.userIDList.length; i++)
		{
			addBudgetHolder.setNewManagerDN (this.userIDList [i]);
			addBudgetHolder.execute ();         
		}
			
		/***************************************************************
		* release connection
		***************************************************************/	
		try
		{
			SuperUserConnection.releaseConnection (this.superConnection);
		}
		catch (Exception ex)
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}				

		// show the role with its occupants, the added ones among them
		onDefaultAction (request, rootElement);
	}   	
        
   	
	/**
	 * onRemoveSubmitAction method is called when remove is clicked		
	 *		
	 * @param		request			HTTP request coming into the class		
	 * @param		rootElement		JDOM element
	 */
	public void onRemoveSubmitAction (HttpServletRequest request, Element rootElement) throws Exception
	{			
		// reset status
		resetStatus ();

		/***************************************************************
		* get parameters
		***************************************************************/				
		this.roleID 		= request.getParameter ("roleID");

		if (this.roleID == null || this.roleID.equals (""))
		{
			throw new Exception (super.msg.getString ("roleIDNotSet"));
		}	

		this.occupantID 	= request.getParameter ("occupantID");

		if (this.occupantID == null || this.occupantID.equals (""))
		{
			handleWarning (super.msg.getString ("occupantIDNotSet"));
						
			return;
		}

		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			this.superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}

		// only a role that the manager holds
		checkRole ();

		/***************************************************************
		* Get current occupant of this role
		***************************************************************/
		ReadRoleObject readRoleObj = new ReadRoleObject (superConnection, this.roleID);
								
		// execute command
		readRoleObj.execute ();
				
		/***************************************************************
		* release connection
		***************************************************************/	
		try
		{
			SuperUserConnection.releaseConnection (superConnection);
		}
		catch (Exception ex)
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		
		
		/***************************************************************
		* get current occupant
		***************************************************************/					
		// get budget holder role
		this.budgetHolderRole = readRoleObj.getRole ();
		
		// array of budget holder dns
		this.occupantList = budgetHolderRole.getBudgetHolderList ();
		
		// current budget holder dn
		this.currentOccupant = budgetHolderRole.getCurrentBudgetHolder ();			

		// the current occupant cannot be removed; warn and stop
		if (this.occupantID.equals (this.currentOccupant))
		{
			handleWarning (super.msg.getString ("cannotRemoveCurrentBH"));
			
			return;
		}

		/***************************************************************
		* get connection
		***************************************************************/				
		try
		{
			superConnection = SuperUserConnection.getConnection ();
		}
		catch (Exception ex )
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}

		/***************************************************************
		* remove budget holder
		***************************************************************/		
		RemoveBudgetHolder removeBudgetHolderObj = new RemoveBudgetHolder (this.superConnection, this.occupantID, this.roleID);

		removeBudgetHolderObj.execute ();

		/***************************************************************
		* release connection
		***************************************************************/	
		try
		{
			SuperUserConnection.releaseConnection (this.superConnection);
		}
		catch (Exception ex)
		{
			handleWarning (ex.getMessage (), false);
			
			return;
		}		
		
		/***************************************************************
		* call onDefault Action after remove. Make sure error
		* flag is reset
		***************************************************************/				
		onDefaultAction (request, rootElement);			
	}         


	/**
	 * checkRole throws when the role is none of those the manager
	 * holds, and releases the super-user connection then
	 *
	 * @exception 	Exception
	 */
	private void checkRole () throws Exception
	{
		ListRolesForManager listRolesObj = new ListRolesForManager (this.superConnection, mgrID, super.companyRoot);

		listRolesObj.execute ();

		if (!listRolesObj.getRoleNamesList ().contains (this.roleID))
		{
			SuperUserConnection.releaseConnection (this.superConnection);

			throw new Exception (super.msg.getString ("roleIDNotSet"));
		}
	}


	/**
	 * checkUsers throws when a user is none of those the pick list
	 * offers, and releases the super-user connection then
	 *
	 * @param		userIDs			the users that the request names
	 * @exception 	Exception
	 */
	private void checkUsers (String[] userIDs) throws Exception
	{
		ListUsers listUsersObj = new ListUsers (this.superConnection, super.companyRoot);

		listUsersObj.execute ();

		for (int i = 0; i < userIDs.length; i++)
		{
			if (!Arrays.asList (listUsersObj.getUserList ()).contains (userIDs [i]))
			{
				SuperUserConnection.releaseConnection (this.superConnection);

				throw new Exception (super.msg.getString ("userIDNotSet"));
			}
		}
	}
}
