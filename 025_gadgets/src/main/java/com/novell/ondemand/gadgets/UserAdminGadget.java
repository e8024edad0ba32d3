package com.novell.ondemand.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.ondemand.command.CommerceConstants;
import com.novell.ondemand.command.DeframeConstants;
import com.novell.ondemand.command.ModifyDirectoryObject;
import com.novell.ondemand.command.OnDemandException;
import com.novell.ondemand.command.ReadDirectoryObject;
import com.novell.ondemand.command.commerce.BudgetHolderDirectReports;
import com.novell.ondemand.command.commerce.BudgetHolderRole;
import com.novell.ondemand.command.commerce.CheckAvailableUserName;
import com.novell.ondemand.command.commerce.CommerceDirectReport;
import com.novell.ondemand.command.commerce.CommerceItem;
import com.novell.ondemand.command.commerce.CommercePackage;
import com.novell.ondemand.command.commerce.CreateCommerceUser;
import com.novell.ondemand.command.commerce.ListCommercePackagesPurchased;
import com.novell.ondemand.command.commerce.ListRolesForManager;
import com.novell.ondemand.command.commerce.ReadCommercePackage;
import com.novell.ondemand.command.deframe.ChangeDeframeUserPassword;
import com.novell.ondemand.command.deframe.EnableUserForDeframe;
import com.novell.ondemand.util.CommerceUtils;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpUtils;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class UserAdminGadget extends OnDemandGadget
					implements DeframeConstants, CommerceConstants, 
							   OnDemandXSLConstants, OnDemandGadgetConstants
{
	
	// Configuration settable parameters
	private final static String USER_LIST_HEIGHT 		= "UserListHeight";
	private final static String PACKAGE_LIST_HEIGHT 	= "PackageListHeight";
	private static final String PORTAL_ROOT 			= "/nps";
	
	private PortalConnection superConnection = null;
	
	private String userNameNew;
	private String firstNameNew;
	private String lastNameNew;
	private String passwordNew;
	private String passwordNew2;
	private String accountNew;
	private String emailNew;
	private String userIDNew;
	private String contextNew;
	private String templateNew;
	
	private String userNameEdit;
	private String firstNameEdit;
	private String lastNameEdit;
	private String passwordEdit;
	private String passwordEdit2;
	private String accountEdit;
	private String emailEdit;
	private String userIDEdit;
	private String emailNotifyEdit;
	private String noUnsubscribeEdit;
	private String streetEdit;
	private String postOfficeBoxEdit;
	private String cityEdit;
	private String stateOrProvinceEdit;
	private String postalCodeEdit;
	
	private String userID;
	private String mgrID;
	private String roleID;
	private String defaultContext = null;
	private String defaultTemplate = null;
	
	private CommercePackage pack = null;
	private CommerceDirectReport directReport[] = null;
	private ReadDirectoryObject read = null;
	private ReadDirectoryObject readRole = null;
	private CommercePackage packages[] = null;
	private CommerceItem items[] = null;
	private String userList[] = null;
	private BudgetHolderRole[] roleObjectList = null;
	private String name = null;
	private StringWriter sWriter = null;
	private boolean noUnsubscribe = false;
	private int purchaseMethodFlag;
	
	/**
	 * The instance first time initialization method which <br>
	 * should include an execution of onDefaultAction method
	 * 
	 * @param hash      The settings parameters
	 * @param param     The parameter element
	 * @throw Exception
	 */
	public void init(String[] hash, Element param) throws Exception
	{
		getPortalConnection();
        if (!readCommerceService())	return;
		
		mgrID = super.portalConnection.getUsername();
		if(mgrID == null || mgrID.equals(""))
		{
			throw new Exception(super.msg.getString("portalConnectionNotSet"));
		}
		
		perform(null, param);
	}
	
	/**
	 * The default action handler which <br>
	 * will be called after init method call.
	 * So it should begin output producing.
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onDefaultAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		perform(request, param);
	}
	
	//popuate the list of direct reports
	private void populateList() throws Exception
	{
		resetStatus();
		
		BudgetHolderDirectReports command = null;

		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		command = new BudgetHolderDirectReports
		(superConnection, roleID, super.companyRoot);
		command.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		if (getStatus() == 0) //no exception
			directReport = command.getDirectReports();
	}
	
	private void perform(HttpServletRequest req, Element param) 
			throws Exception 
	{
		if ( req != null && req.getAttribute("CallbackReturn") != null )
		{

			setStateForElement("", param);
			resetStatus();
			ListRolesForManager command = null;
			String pageBeforerole = null;

			if ( req != null ) {
				pageBeforerole = req.getParameter("roleID");
			}
			
			// get a super user connection
			try
			{
				// get existence user connection or setup a new one
				superConnection = SuperUserConnection.getConnection();
			}
			catch(Exception e)
			{
				handleWarning(e.getMessage(), false);
				return;
			}

			command = new ListRolesForManager
			(superConnection, mgrID, super.companyRoot);
			command.execute();
			
			// releases super user connection
			try
			{
				// release existence user connection
				SuperUserConnection.releaseConnection(superConnection);
			}
			catch(Exception e)
			{
				handleWarning(e.getMessage(), false);
				return;
			}
			roleObjectList = command.getCurrentRoleObjects();
			
			int noOfRoles = roleObjectList.length;
		
			// if there aren't any roles warn the user
			if (noOfRoles <= 0)
			{
				handleWarning(super.msg.getString("noRoles"));
				return;
			}
			
			// check for role provided in request:
			if ( pageBeforerole != null ) {
				roleID = pageBeforerole;
			}
			// otherwise keep the previously chosen role or take the first one:
			else if ( roleID == null || roleID.equals("") ) { 
				roleID = roleObjectList[0].getRoleFullName();
			}
			
			populateList();
			// stop if the list could not be read
			if ( getStatus() != 0 )
			{
				return;
			}
			
			Element useSSL = OnDemandGadget.createParameterElement("useSSL", getConfigSetting("Secure Sensitive Pages:", "true"));
			Element windowHeight = OnDemandGadget.createParameterElement("windowHeight", getConfigSetting("Window Height:", "172"));
			Element chosenRole = OnDemandGadget.createParameterElement("chosenRoleID", roleID);
			param.addContent(useSSL).addContent(windowHeight).addContent(chosenRole);
			
			for(int i = 0; i < roleObjectList.length; i++)
			{
				String roleFullName = roleObjectList[i].getRoleFullName();
				Element willHaveRole = OnDemandGadget.createRoleElement(roleObjectList[i].getRoleName(), roleFullName);
				param.addContent(willHaveRole);
			}
			
			for (int j = 0; j < directReport.length; j++)
			{
				name = CommerceUtils.getObject(directReport[j].getDirectReportName());

				String directReportFullName = directReport[j].getDirectReportName();
				Element willHaveUA = OnDemandGadget.createUserAccountElement(name, directReportFullName);
				Element disabled = OnDemandGadget.createAttributeElement("loginDisabled", String.valueOf(directReport[j].isUserDisabled()));
				willHaveUA.addContent(disabled);
				param.addContent(willHaveUA);
			}
		}
		else
		{
			doPleaseWaitDialog(req, param, "", super.msg.getString("userListWait"), false, false, "Default");
		}
		
	}
	
	/**
	 * The new user action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onNewAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		
		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		read = new ReadDirectoryObject(superConnection, mgrID);
		read.request("commerceAccountID", 1);
		read.execute();
		
		readRole = new ReadDirectoryObject(superConnection, roleID);
		readRole.request("commerceDefaultLocations",
		1);
		readRole.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		// get available templates
		String[] availableTemplates =
		getConfigSettings("Available Templates:");

		Element createElement = OnDemandGadget.createUserAccountElement("", "");
		
		if ( read.getString("commerceAccountID") != null )
		{
			Element managerAccountID = OnDemandGadget.createAttributeElement("account", read.getString("commerceAccountID"));
			createElement.addContent(managerAccountID);
			
			String[] defaultLocNames = readRole.getStrings("commerceDefaultLocations");
			
			if (defaultLocNames == null || defaultLocNames.length == 0)
			{
				Element defaultLocations = OnDemandGadget.createContextElement(CommerceUtils.getObject(CommerceUtils.getContainer(roleID)),
																		       CommerceUtils.getContainer(roleID));
				createElement.addContent(defaultLocations);
			}
			else
			{
				for(int i = 0; i < defaultLocNames.length; i++)
				{
					Element defaultLocations = OnDemandGadget.createContextElement(CommerceUtils.getObject(defaultLocNames[i]),
																		       defaultLocNames[i]);
					createElement.addContent(defaultLocations);
					
				}
			}
			
			if (availableTemplates != null && availableTemplates.length > 0)
			{
				for(int i = 0; i < availableTemplates.length; i++)
				{
					Element templates = OnDemandGadget.createTemplateElement(CommerceUtils.getObject(availableTemplates[i]),
																 		     availableTemplates[i]);
					createElement.addContent(templates);
				}
			}
			
			if (defaultContext != null)
			{
				Element defaultContextElement = OnDemandGadget.createParameterElement("defaultContext", defaultContext);
				param.addContent(defaultContextElement);
			}
			if ( defaultTemplate != null )
			{
				Element defaultTemplateElement = OnDemandGadget.createParameterElement("defaultTemplate", defaultTemplate);
				param.addContent(defaultTemplateElement);
			}
			
			param.addContent(createElement);
		}
		else
		{
			handleWarning(super.msg.getString("missingAccountID"));
			return;
		}
	}
	
	/**
	 * The new user submit action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onNewSubmitAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		
		contextNew = request.getParameter("context");
		defaultContext = contextNew;
		
		templateNew = request.getParameter("template");
		defaultTemplate = templateNew;
		
		userNameNew = request.getParameter("userName");
		firstNameNew = request.getParameter("firstName");
		lastNameNew = request.getParameter("lastName");
		passwordNew = request.getParameter("password");
		passwordNew2 = request.getParameter("password2");
		accountNew = request.getParameter("account");
		emailNew = request.getParameter("email");
		
		if(   contextNew.length()   == 0
		   || userNameNew.length()  == 0
		   || lastNameNew.length()  == 0
		   || passwordNew.length()  == 0
		   || accountNew.length()   == 0
		   || emailNew.length()     == 0	)
		{
			handleWarning(super.msg.getString("missingRequiredField"));
			return;
		}
		
		// check passowrd matching
		if(!passwordNew.equals(passwordNew2))
		{
			handleWarning(super.msg.getString("passwordMissMatch"));
			return;
		}

		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		// check user availability
		CheckAvailableUserName command = new CheckAvailableUserName
		(superConnection, contextNew, userNameNew);
		command.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		if(!command.isAvailable())
		{
			handleWarning(super.msg.getString("userAlreadyExists"));
			return;
		}
		
		// set up creation command
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		CreateCommerceUser userCommand = new CreateCommerceUser
		(superConnection, contextNew, userNameNew, firstNameNew, 
						  lastNameNew, passwordNew, accountNew, emailNew);
		
		// set the user template
		userCommand.setUserTemplate(templateNew);
		// set the manager, which is 
		// the current portal user
		userCommand.set("manager", mgrID);
		// set the budget holder role
		userCommand.set("commerceBudgetHolder", roleID);
		
		userCommand.set("commerceEmailNotification", "true");
		
		// set to disable unsubscription by the new user
		boolean disableUnsubscribe = Boolean.valueOf(getConfigSetting("Disable Unsubscribe:", "true")).booleanValue();
		purchaseMethodFlag = 0;
		if (disableUnsubscribe)
		{
			purchaseMethodFlag |= 8; 
		}
		userCommand.set("commercePurchaseMethodFlags", 
			            Integer.toString(purchaseMethodFlag));
		
		// execute
		try
		{
			userCommand.execute();
		} 
		catch(OnDemandException e)
		{
			handleWarning(super.msg.getString("unableToCreateUser"), e.getMessage(), true);
			return;
		}

		userIDNew = CommerceUtils.getFullName(userNameNew, contextNew);
		
		// enable user for Deframe
		try
		{
			EnableUserForDeframe command3 = new EnableUserForDeframe(superConnection, userIDNew, passwordNew, 
			Boolean.valueOf(getConfigSetting("RDP:", "true")).booleanValue(), 
			Boolean.valueOf(getConfigSetting("ICA:", "true")).booleanValue(),
			getConfigSetting("Profile Path:", ""),
			Boolean.valueOf(getConfigSetting("DDU:", "true")).booleanValue(), 
			Boolean.valueOf((getConfigSetting("Store Roaming Profiles--Registry:", "false"))).booleanValue(),
			Boolean.valueOf((getConfigSetting("Store Roaming Profiles--Files:", "false"))).booleanValue());
			command3.execute();
			
			String[] iFolderServersList = getConfigSettings("iFolder Server Object:");
			if (iFolderServersList != null)
			{
				try
				{
					ModifyDirectoryObject iFolderCommand = new ModifyDirectoryObject(superConnection, userIDNew);
					iFolderCommand.addValues("deframeUserIFolderSrvr", iFolderServersList);
					iFolderCommand.execute();
				}
				catch(OnDemandException e)
				{
					handleWarning(super.msg.getString("badIFolderName"), e.getMessage());
					return;
				}
			}
		}
		//TODO:log this error
		catch(OnDemandException e)
		{
			
		}
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		setStateForElement("NewSubmit", param);
		if (getStatus() == 0)
		{
			Element au = OnDemandGadget.createUserAccountElement(userNameNew, userIDNew);
			
			param.addContent(au);
		}
		else
		{
			setStateForElement("NewSubmitFailure", param);
			Element warning = OnDemandGadget.createParameterElement("message", getWarningMessage());
			Element createElement = OnDemandGadget.createUserAccountElement("", "");
			Element uName = OnDemandGadget.createAttributeElement("userName", userNameNew);
			Element ctext = OnDemandGadget.createAttributeElement("context", contextNew);
			Element tmplate = OnDemandGadget.createAttributeElement("template", templateNew);
			Element fName = OnDemandGadget.createAttributeElement("firstName", firstNameNew);
			Element lName = OnDemandGadget.createAttributeElement("lastName", lastNameNew);
			Element accntId = OnDemandGadget.createAttributeElement("account", accountNew);
			Element email = OnDemandGadget.createAttributeElement("email", emailNew);
			
			createElement.addContent(uName).addContent(ctext).addContent(fName).
				addContent(lName).addContent(accntId).addContent(email);
				
			param.addContent(createElement);
		}
		
		resetStatus();
	}
	
	/**
	 * The edit user action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onEditAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		userIDEdit = request.getParameter("userID");
		
		if(userIDEdit == null || userIDEdit.equals(""))
		{
			throw new Exception(super.msg.getString("userIDNotSet"));
		}
		
		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		read = new ReadDirectoryObject(superConnection, userIDEdit);
		
		read.request("cn", 1);
		read.request("givenName", 1);
		read.request("surname", 1);
		read.request("commerceAccountID", 1);
		read.request("mail", 1);
		read.request("commerceEmailNotification", 
						1);
		read.request("commercePurchaseMethodFlags",
						1);
		read.request("street", 1);
		read.request("postOfficeBox", 1);
		read.request("city", 1);
		read.request("stateOrProvinceName", 
						1);
		read.request("postalCode", 1);
		read.execute();
		
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		purchaseMethodFlag = read.getInteger("commercePurchaseMethodFlags");
		// flag 8 disables unsubscription by the user
		if ((purchaseMethodFlag & 
		     8) 	== 8)
			noUnsubscribe = true;
		else
			noUnsubscribe = false;

		Element create = OnDemandGadget.createUserAccountElement(CommerceUtils.getObject(userIDEdit), userIDEdit);
		Element userName = OnDemandGadget.createAttributeElement("userName", CommerceUtils.getObject(userIDEdit));
		Element lastName = OnDemandGadget.createAttributeElement("lastName", read.getString("surname"));
		Element noUnsubscribeAttr = OnDemandGadget.createAttributeElement("noUnsubscribe", String.valueOf(noUnsubscribe));
		Element sendEmail = OnDemandGadget.createAttributeElement("sendEmail", 
																	read.getString("commerceEmailNotification").toLowerCase());
		
		create.addContent(userName).addContent(lastName)
				.addContent(noUnsubscribeAttr).addContent(sendEmail);
		
		if (read.getString("givenName") != null)
		{
			Element firstName = OnDemandGadget.createAttributeElement("firstName", read.getString("givenName"));
			create.addContent(firstName);
		}
		if (read.getString("commerceAccountID") != null)
		{
			Element accountID = OnDemandGadget.createAttributeElement("account", read.getString("commerceAccountID"));
			create.addContent(accountID);
		}
		if (read.getString("mail") != null)
		{
			Element userEmail = OnDemandGadget.createAttributeElement("email", read.getString("mail"));
			create.addContent(userEmail);
		}
		if (read.getString("street") != null)
		{
			Element userStreet = OnDemandGadget.createAttributeElement("street", read.getString("street"));
			create.addContent(userStreet);
		}
		if (read.getString("postOfficeBox") != null)
		{
			Element PO = OnDemandGadget.createAttributeElement("postOfficeBox", read.getString("postOfficeBox"));
			create.addContent(PO);
		}
		if (read.getString("city") != null)
		{
			Element city = OnDemandGadget.createAttributeElement("city", read.getString("city"));
			create.addContent(city);
		}
		if (read.getString("stateOrProvinceName") != null)
		{
			Element stateOrProvinceName = OnDemandGadget.createAttributeElement("stateOrProvinceName", read.getString("stateOrProvinceName"));
			create.addContent(stateOrProvinceName);
		}
		if (read.getString("postalCode") != null)
		{
			Element postalCode = OnDemandGadget.createAttributeElement("postalCode", read.getString("postalCode"));
			create.addContent(postalCode);
		}
		param.addContent(create);
	}
	
	/**
	 * The edit user submit action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onEditSubmitAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		
		userNameEdit = request.getParameter("userName");
		firstNameEdit = request.getParameter("firstName");
		lastNameEdit = request.getParameter("lastName");
		passwordEdit = request.getParameter("password");
		passwordEdit2 = request.getParameter("password2");
		emailEdit = request.getParameter("email");
		accountEdit = request.getParameter("account");
		emailNotifyEdit = request.getParameter("sendEmail");
		noUnsubscribeEdit = request.getParameter("noUnsubscribe");
		streetEdit = request.getParameter("street");
		postOfficeBoxEdit = request.getParameter("postOfficeBox");
		cityEdit = request.getParameter("city");
		stateOrProvinceEdit = request.getParameter("stateOrProvinceName");
		postalCodeEdit = request.getParameter("postalCode");
		
		if(!passwordEdit.equals(passwordEdit2))
		{
			handleWarning(super.msg.getString("passwordMissMatch"));
			return;
		}
		
		if(   lastNameEdit  == null || lastNameEdit.equals("")
		   || emailEdit     == null || emailEdit.equals("")    )
		{
			handleWarning(super.msg.getString("missingRequiredField"));
			return;
		}
		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;	
		}

		ModifyDirectoryObject command = new ModifyDirectoryObject
		(superConnection, userIDEdit);
		
		if(firstNameEdit != null) 
		{
			if(firstNameEdit.equals("")) firstNameEdit = " ";
			command.replaceValue("givenName", firstNameEdit);
		}
		if(lastNameEdit != null)  
		{
			command.replaceValue("surname", lastNameEdit);
		}
		if(passwordEdit != null && !passwordEdit.equals(""))
		{
			command.replaceValue("userPassword", passwordEdit);
			try
			{
				ChangeDeframeUserPassword passcommand = new ChangeDeframeUserPassword(superConnection, userIDEdit, passwordEdit);
				passcommand.execute();
			}catch(OnDemandException e){}
		}
		if(emailEdit != null)     
		{
			command.replaceValue("mail", emailEdit);
		}

		if(accountEdit != null && !accountEdit.equals(""))  
		{
			command.replaceValue("commerceAccountID", accountEdit);
		}
		else
		{
			command.replaceValue("commerceAccountID", 
							            super.msg.getString("notSet"));
		}
		if(emailNotifyEdit != null) 
		{
			command.replaceValue("commerceEmailNotification", 
					                       emailNotifyEdit);
		} 
		if(streetEdit != null) 
		{
			command.replaceValue("street", streetEdit);
		}
		if(postOfficeBoxEdit != null) 
		{
			command.replaceValue("postOfficeBox", postOfficeBoxEdit);
		}
		if(cityEdit != null) 
		{
			command.replaceValue("city", cityEdit);
		}
		if(stateOrProvinceEdit != null) 
		{
			command.replaceValue("stateOrProvinceName", 
							            stateOrProvinceEdit);
		}
		if(postalCodeEdit != null) 
		{
			command.replaceValue("postalCode", postalCodeEdit);
		}
		if(noUnsubscribeEdit != null)
		{
			if (noUnsubscribeEdit.equals("true"))
			{
				purchaseMethodFlag |= 8;
			}
			else if ((purchaseMethodFlag & 8) == 
					 8)
			{
				purchaseMethodFlag -= 8;
			}
			command.replaceValue("commercePurchaseMethodFlags", 
						            Integer.toString(purchaseMethodFlag));
		}
		
		command.execute();
		
		
		
		// rename only if the new user name differs from the current cn
		command.reset();
		if (userNameEdit != null && !userNameEdit.equals(read.getString("cn")) &&  !userNameEdit.equals("") )
		{
			command.renameObject(CommerceUtils.getFullName(userNameEdit, CommerceUtils.getContainer(userIDEdit)));
		}
		command.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		setStateForElement("EditSubmit", param);
		
		if (getStatus() == 0)
		{
			Element editSubmit = OnDemandGadget.createUserAccountElement(CommerceUtils.getObject(userIDEdit), userIDEdit);
			
			param.addContent(editSubmit);
		}
		else
		{
			setStateForElement("EditSubmitFailure", param);
			Element warning = OnDemandGadget.createParameterElement("message", getWarningMessage());
			Element editFailure = OnDemandGadget.createUserAccountElement(CommerceUtils.getObject(userIDEdit), userIDEdit);
			
			if (userNameEdit != null)
			{
				Element userName = OnDemandGadget.createAttributeElement("userName", userNameEdit);
				editFailure.addContent(userName);
			}
			if (lastNameEdit != null)
			{
				Element lastName = OnDemandGadget.createAttributeElement("lastName", lastNameEdit);
				editFailure.addContent(lastName);
			}
			if (noUnsubscribeEdit != null)
			{
				Element noUnsubscribe = OnDemandGadget.createAttributeElement("noUnsubscribe", noUnsubscribeEdit);
				editFailure.addContent(noUnsubscribe);
			}
			if (firstNameEdit != null) 
			{
				Element firstName = OnDemandGadget.createAttributeElement("firstName", firstNameEdit);
				editFailure.addContent(firstName);
			}
			if (accountEdit != null) 
			{
				Element account = OnDemandGadget.createAttributeElement("account", accountEdit);
				editFailure.addContent(account);
			}
			if (emailEdit != null) 
			{
				Element email = OnDemandGadget.createAttributeElement("email", emailEdit);
				editFailure.addContent(email);
			}
			if (emailNotifyEdit != null) 
			{
				Element createElement = OnDemandGadget.createAttributeElement("sendEmail", emailNotifyEdit);
				editFailure.addContent(createElement);
			}
			if (streetEdit != null) 
			{
				Element createElement = OnDemandGadget.createAttributeElement("street", streetEdit);
				editFailure.addContent(createElement);
			}
			if (postOfficeBoxEdit != null) 
			{
				Element createElement = OnDemandGadget.createAttributeElement("postOfficeBox", postOfficeBoxEdit);
				editFailure.addContent(createElement);
			}
			if (cityEdit != null) 
			{
				Element createElement = OnDemandGadget.createAttributeElement("city", cityEdit);
				editFailure.addContent(createElement);
			}
			if (stateOrProvinceEdit != null) 
			{
				Element createElement = OnDemandGadget.createAttributeElement("stateOrProvinceName", stateOrProvinceEdit);
				editFailure.addContent(createElement);
			}
			if (postalCodeEdit != null) 
			{
				Element createElement = OnDemandGadget.createAttributeElement("postalCode", postalCodeEdit);
				editFailure.addContent(createElement);
			}
			param.addContent(editFailure);
		}
		
		resetStatus();
	}
	
	/**
	 * The progress info retrieve action handler
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onProgressAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		param.addContent(super.progress.getXML());
		
		if (super.progress.getPercentage() == 100)
			super.progress.resetProgress();
	}
	
	/**
	 * The disable user action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onDisableAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		setStateForElement("", param);
		resetStatus();
		
		String[] userList = request.getParameterValues("userIDList");
		
		if(userList == null || userList.length == 0) 
		{
			handleWarning(super.msg.getString("userIDListNotSet"));
			return;
		}

		//create the thread
		DisableUsers t = new DisableUsers(this, userList);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		if(userList.length < 10)
		{	
			// wait for the thread to finish
			while (true) 
			{
				if (t.threadIsDone())
				{
				break;
				}
				else 
				{
					Thread.currentThread().sleep(250);
				}
			}
			if (t.getExceptions() != null)
			{
				handleWarning(t.getExceptions().getMessage());
				return;
			}
			else
			{
				onDefaultAction(request, param);		
			}
		}
		else 
		{
			Object[] parameters = {(new Integer(userList.length)).toString()};
			doPleaseWaitDialog(request, param, "", 
							MessageFormat.format(super.msg.getString("disableUserWait"), 
											parameters), false, false, t);
			
		}
	}

	
	/**
	 * The enable user action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onEnableAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		setStateForElement("", param);
		resetStatus();
		
		String[] userList = request.getParameterValues("userIDList");
		
		if(userList == null || userList.length == 0) 
		{
			handleWarning(super.msg.getString("userIDListNotSet"));
			return;
		}
		
		EnableUsers t =  new EnableUsers(this, userList);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		if(userList.length < 10)
		{	
			// wait for the thread to finish
			while (true) 
			{
				if (t.threadIsDone())
				{
				break;
				}
				else 
				{
					Thread.currentThread().sleep(250);
				}
			}
			if (t.getExceptions() != null)
			{
				handleWarning(t.getExceptions().getMessage());
				return;
			}
			else
			{
				onDefaultAction(request, param);		
			}
		}
		else 
		{
			Object[] parameters = {(new Integer(userList.length)).toString()};
			doPleaseWaitDialog(request, param, "", 
							MessageFormat.format(super.msg.getString("enableUserWait"), 
											parameters), false, false, t);
			
		}
	}
	
	/**
	 * The provision user action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onProvisionAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		if(request.getParameterValues("userIDList") == null) 
		{
			handleWarning(super.msg.getString("userIDListNotSet"));
			return;
		}

		
		userList = request.getParameterValues("userIDList");
		
		
		ProvisionStartup t = new ProvisionStartup(this, userList);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		
		//few users: wait here
		if(userList.length < 20)
		{	
			// wait for the thread to finish
			while (true) 
			{
				if (t.threadIsDone())
				{
				break;
				}
				else 
				{
					Thread.currentThread().sleep(250);
				}
			}
			if (t.getExceptions() != null)
			{
				handleWarning(t.getExceptions().getMessage());
			}
			else
			{
				param.setContent(t.rootList);		
			}
		}
		//many users: show the waiting dialog
		else 
		{
			Object[] parameters = {(new Integer(userList.length)).toString()};
			doPleaseWaitDialog(request, param, "Provision", 
							MessageFormat.format(super.msg.getString("provisionUserWait"), 
											parameters), false, false, t);
			
		}
	
		resetStatus();
		
	}
		
	/**
	 * The provision submit action handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onProvisionSubmitAction(
						   HttpServletRequest request, Element param) 
			throws Exception
	{
		
		String[] userIDList     = null;
		String[] packageIDList  = null;
		String root = null;
		
		if(request.getParameterValues("userIDList") == null) 
		{
			handleWarning(super.msg.getString("userIDListNotSet"));
			return;
		}
		
		if(request.getParameterValues("packageIDList") == null) 
		{
			handleWarning(super.msg.getString("packageListIsNull"));
			return;
		}
		
		userIDList    = request.getParameterValues("userIDList");
		packageIDList = request.getParameterValues("packageIDList");
		root = HttpUtils.getRequestURL(request).toString();
		
		
		ProvisionPackages t = new ProvisionPackages(this, userIDList, packageIDList, root);
		t.setPriority(Thread.MAX_PRIORITY);
		t.start();
		if ( userIDList.length < 5 )
		{
			// wait for the thread to finish
			while (true) 
			{
			if (t.threadIsDone()) 
			{
				break;
			}
			else 
			{
				Thread.currentThread().sleep(250);
			}
			}
			if (t.getExceptions() != null)
			{
				handleWarning(t.getExceptions().getMessage());
			}
		}
		else
		{
			Object[] parameters = {(new Integer(userIDList.length)).toString()};
			doPleaseWaitDialog(request, param, "", 
							MessageFormat.format(super.msg.getString("assignPackageWait"), 
											parameters), false, true, t);
		}
	}
	
	/**
	 * The user package list selection handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onUserPackagesAction(
							  HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		userID = request.getParameter("userID");
		
		if(userID == null || userID.equals(""))
		{
			throw new Exception(super.msg.getString("userIDNotSet"));
		}
		
		ListCommercePackagesPurchased command = null;
		
		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		command = new ListCommercePackagesPurchased
		(superConnection, userID, super.currencyCode);
		command.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}

		packages = command.getCommercePackages();
		
		Element createElement = OnDemandGadget.createUserAccountElement(CommerceUtils.getObject(userID), userID);
		param.addContent(createElement);

		for (int i = 0; i < packages.length; i++)
		{
			String disName;
			if (packages[i].getDisplayName() != null && packages[i].getDisplayName() != "")
			{
				disName = packages[i].getDisplayName();
			}
			else
			{
				disName = packages[i].getPackageName();
			}
			
			Element packageTitle = OnDemandGadget.createPackageElement(disName, packages[i].getPackageFullName());
			param.addContent(packageTitle);
		}
	}
	
	/**
	 * The package list selection handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onDetailAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		String packageID = request.getParameter("packageID");
		
		if(packageID == null || packageID.equals(""))
		{
			handleWarning(super.msg.getString("packageListIsNull"));
			return;
		}
		
		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		ReadCommercePackage command = 
							new ReadCommercePackage
							(superConnection, packageID, super.currencyCode);
				
		command.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		pack = command.getCommercePackage();
		String disName;
		if (pack.getDisplayName() != null && pack.getDisplayName() != "")
		{
			disName = pack.getDisplayName();
		}
		else
		{
			disName = CommerceUtils.getObject(pack.getPackageFullName());
		}
		Element createElement = OnDemandGadget.createPackageElement(disName, pack.getPackageFullName());
		
		if (pack.getDescription() != null)
		{
			Element packageDescription = OnDemandGadget.createAttributeElement("description", pack.getDescription());
			createElement.addContent(packageDescription);
		}
		
		String[] packCost = pack.getPricingStrings();
		
		for (int i = 0; i < packCost.length; i++)
		{
			Element cost = OnDemandGadget.createAttributeElement("cost", packCost[i]);
			createElement.addContent(cost);
		}
		
		param.addContent(createElement);
		resetStatus();
	}

	/**
	 * The package item selection handler 
	 *
	 * @param request     The HTTP request object
	 * @param param       The parameter element
	 * @throw Exception
	 */
	public void onItemDetailAction(HttpServletRequest request, Element param) 
			throws Exception
	{
		resetStatus();
		String packageID = request.getParameter("packageID");
		
		if(packageID == null || packageID.equals(""))
		{
			handleWarning(super.msg.getString("packageListIsNull"));
			return;
		}
		
		// get a super user connection
		try
		{
			// get existence user connection or setup a new one
			superConnection = SuperUserConnection.getConnection();
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		ReadCommercePackage command = 
							new ReadCommercePackage
							(superConnection, packageID, super.currencyCode);
		
		command.execute();
		
		// releases super user connection
		try
		{
			// release existence user connection
			SuperUserConnection.releaseConnection(superConnection);
		}
		catch(Exception e)
		{
			handleWarning(e.getMessage(), false);
			return;
		}
		
		pack = command.getCommercePackage();
		items = command.getCommerceItems();		
		String disName;
		if (pack.getDisplayName() != null && pack.getDisplayName() != "")
		{
			disName = pack.getDisplayName();
		}
		else
		{
			disName = CommerceUtils.getObject(pack.getPackageFullName());
		}
		Element createElement = OnDemandGadget.createPackageElement(disName, pack.getPackageFullName());
		
		for (int i = 0; i < items.length; i++)
		{
			String itemDisName;
			if (items[i].getDisplayName() != "")
			{
				itemDisName = items[i].getDisplayName();
			}
			else
			{
				itemDisName = items[i].getItemName();
			}
			
			Element itemElement = OnDemandGadget.createItemElement(itemDisName, 
																  Integer.toString(items[i].getItemType()), 
																  items[i].getItemFullName());
			
			if (items[i].getDescription() != null)
			{
				Element itemDescription = OnDemandGadget.createAttributeElement("description", items[i].getDescription());
				itemElement.addContent(itemDescription);
			}
	
			if(items[i].getItemOption() != null && items[i].getItemOption() != "")
			{
				// parse the item's XML options
				Element options = OnDemandGadget.createOptionsElement();
				
				SAXBuilder builder = new SAXBuilder();
				try
				{
					Element xmlOptions = 
							builder.build(
								 new StringReader(items[i].getItemOption()))
								.getRootElement();
					
					Element clone = (Element) xmlOptions.clone();
					options.addContent(clone);			
					itemElement.addContent(options);
	
				} catch(Exception e)
				{
					handleWarning(super.msg.getString("errorReadingBundledItems"), e.getMessage());
					return;
				}
			}
			
			createElement.addContent(itemElement);
		}
		
		param.addContent(createElement);

	}
}
