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
import com.novell.ondemand.command.commerce.Progress;
import com.novell.ondemand.command.SendSMTPMail;
import com.novell.ondemand.command.commerce.CommerceEmailNotifyFormat;
import com.novell.ondemand.command.commerce.CommercePurchase;
import com.novell.ondemand.command.commerce.PurchasePackage;
import com.novell.ondemand.command.commerce.PurchaseResult;
import com.novell.ondemand.command.commerce.ListCommercePackages;
import java.util.Vector;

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
	
	//check that a user is one of the direct reports read last by populateList
	private boolean isDirectReport(String id)
	{
		if (directReport == null || id == null) return false;
		for (int i = 0; i < directReport.length; i++)
		{
			if (id.equalsIgnoreCase(directReport[i].getDirectReportName())) return true;
		}
		return false;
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
			SuperUserConnection.releaseConnection(superConnection);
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
					SuperUserConnection.releaseConnection(superConnection);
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
		populateList();
		if(!isDirectReport(userIDEdit))
		{
			userIDEdit = null;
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

		populateList();
		for (int i = 0; i < userList.length; i++)
		{
			if (!isDirectReport(userList[i]))
			{
				handleWarning(super.msg.getString("userIDListNotSet"));
				return;
			}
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
		
		populateList();
		for (int i = 0; i < userList.length; i++)
		{
			if (!isDirectReport(userList[i]))
			{
				handleWarning(super.msg.getString("userIDListNotSet"));
				return;
			}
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
			if (packages[i].getDisplayName() != null && !packages[i].getDisplayName().equals(""))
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
		if (pack.getDisplayName() != null && !pack.getDisplayName().equals(""))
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
		if (pack.getDisplayName() != null && !pack.getDisplayName().equals(""))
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
			if (!"".equals(items[i].getDisplayName()))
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
/*
 * Runs on its own thread to set each listed user's loginDisabled attribute to true through one
 * ModifyDirectoryObject. It borrows a super-user connection from the SuperUserConnection pool and
 * returns it afterwards. While run works, the owning gadget polls threadIsDone, getExceptions and
 * getProgress. The borrowed connection is stored in the gadget's shared portalConnection field.
 */

/**
 * This thread disables the login of a set of users. It keeps
 * a Progress object which is polled by the gadget to determine how
 * much of the process has been completed.
 */

class DisableUsers extends Thread implements WaitThread
{
    /**
     * A reference to any exception that occurred during execution.
     */
    private Exception exception;

    /**
     * A flag to indicate if the thread run has completed.
     */
    public boolean threadDone;
    
    /**
     * The array of users to disable.
     */
    String[] userIDList = null;
    
    /**
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;
    
    /**
     * Create a new thread to disable a set of users.
     *
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to disable.
     */

    public DisableUsers(UserAdminGadget thisGadget, String[] userIDList)
    {
        gadget = thisGadget;
        exception = null;
        // Set to true only at the end of run; the gadget uses it to stop polling.
        threadDone = false;
        this.userIDList = null;
        progress = new Progress();
        this.userIDList = userIDList;
    }

    /**
     * Return a boolean flag telling if the thread.run method is done.
     *
     * @return  true if the thread has completed.
     */

    public boolean threadIsDone()
    {
        return threadDone;
    }

    /**
     * Return any runtime exceptions from the thread execution.
     *
     * @return  Exception
     */

    public Exception getExceptions()
    {
        return exception;
    }

    /**
     * Return the Progress object status.
     *
     * @return  Progress object status
     */
    public Progress getProgress()
    {
        return progress;
    }
    public void run()
    {
        try
        {
                    try
                    {
                        // A failure to get a connection is shown to the gadget as a warning and
                        // run returns at once, leaving exception null.
                        gadget.portalConnection = SuperUserConnection.getConnection();
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        threadDone = true;
                        return;
                    }
                    ModifyDirectoryObject mdo = new ModifyDirectoryObject();
                    mdo.setPortalConnection(gadget.portalConnection);
                    // The new value is set once and reused; only the object name changes per user.
                    mdo.replaceValue("loginDisabled", "true");
                    
                    int listSize = 0;
                    // Each user adds an equal share of 100; with four users the bar reads 25, 50,
                    // 75 and 100. An empty array gives an infinite float rather than an exception,
                    // and the loop then never runs.
                    float progressIncrement = (float)100 / userIDList.length;

                    // disable each selected user
                    for (int idx = 0; idx < userIDList.length; idx++)
                    {
                        mdo.setObjectName(userIDList[idx]);
                        // An exception for any user stops the loop; the outer catch stores it and
                        // later users stay unchanged.
                        mdo.execute();
                        progress.setPercentage((int)(progressIncrement * (idx+1))); 
                    }
                    
                    // Make sure the status bar reports done.
                    progress.setPercentage(100);

                    
                    try
                    {
                        // The connection goes back to the pool as available, so later threads
                        // reuse it instead of authenticating again.
                        SuperUserConnection.releaseConnection(gadget.portalConnection);
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        threadDone = true;
                        return;
                    }

                    
        }
        catch (Exception e)
        {
            // Kept for getExceptions; threadDone is still set below, so the gadget sees completion
            // with an error.
            exception = e;
        }
        
        threadDone = true;
        
        // Return to calling method
        return;
    }
}

/*
 * Runs on its own thread to set each listed user's loginDisabled attribute to false, reusing one
 * ModifyDirectoryObject for all users. A super-user connection is borrowed from
 * SuperUserConnection, stored in the gadget's shared portalConnection field and released after the
 * last user. The gadget polls threadIsDone, getExceptions and getProgress while run works.
 */

/**
 * This thread enables the login of a set of users. It keeps
 * a Progress object which is polled by the gadget to determine how
 * much of the process has been completed.
 */

class EnableUsers extends Thread implements WaitThread
{
    /**
     * A reference to any exception that occurred during execution.
     */
    private Exception exception;

    /**
     * A flag to indicate if the thread run has completed.
     */
    public boolean threadDone;
    
    /**
     * The array of users to enable.
     */
    String[] userIDList = null;
    
    /**
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;
    
    /**
     * Create a new thread to enable a set of users.
     *
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to enable.
     */

    public EnableUsers(UserAdminGadget thisGadget, String[] userIDList)
    {
        gadget = thisGadget;
        exception = null;
        // Becomes true only at the end of run, which the gadget takes as the signal that the job
        // is over.
        threadDone = false;
        this.userIDList = null;
        progress = new Progress();
        this.userIDList = userIDList;
    }

    /**
     * Return a boolean flag telling if the thread.run method is done.
     *
     * @return  true if the thread has completed.
     */

    public boolean threadIsDone()
    {
        return threadDone;
    }

    /**
     * Return any runtime exceptions from the thread execution.
     *
     * @return  Exception
     */

    public Exception getExceptions()
    {
        return exception;
    }

    /**
     * Return the Progress object status.
     *
     * @return  Progress object status
     */
    public Progress getProgress()
    {
        return progress;
    }
    public void run()
    {
        try
        {
                    try
                    {
                        // If no connection can be obtained, the message is shown as a warning and
                        // run ends with exception still null.
                        gadget.portalConnection = SuperUserConnection.getConnection();
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        threadDone = true;
                        return;
                    }
                    ModifyDirectoryObject mdo = new ModifyDirectoryObject();
                    mdo.setPortalConnection(gadget.portalConnection);
                    // Only the attribute value differs from the disabling thread; each user then
                    // just swaps the object name.
                    mdo.replaceValue("loginDisabled", "false");
                    
                    int listSize = 0;
                    // 100 is split evenly across the users; three users give about 33.3 each,
                    // truncated to whole percentages as the loop advances.
                    float progressIncrement = (float)100 / userIDList.length;

                    // enable each selected user
                    for (int idx = 0; idx < userIDList.length; idx++)
                    {
                        mdo.setObjectName(userIDList[idx]);
                        // The first failing user ends the loop, and the outer catch keeps that
                        // exception; users after it are not touched.
                        mdo.execute();
                        progress.setPercentage((int)(progressIncrement * (idx+1))); 
                    }
                    // Make sure the status bar reports done.
                    progress.setPercentage(100);

                    
                    try
                    {
                        // Returning the connection marks it available in the pool for the next
                        // worker thread.
                        SuperUserConnection.releaseConnection(gadget.portalConnection);
                    }
                    catch (Exception e)
                    {
                        gadget.handleWarning(e.getMessage(), false);
                        threadDone = true;
                        return;
                    }

                    
        }
        catch (Exception e)
        {
            // Kept for getExceptions so the gadget can report the failure after seeing threadDone.
            exception = e;
        }
        
        threadDone = true;
        
        // Return to calling method
        return;
    }
}

/*
 * Runs on its own thread to buy a set of packages for a set of users through PurchasePackage, then
 * emails the users whose purchase succeeded. It borrows a super-user connection from
 * SuperUserConnection, stores it in the gadget's shared portalConnection field and releases it at
 * the end. The purchase command advances the Progress object, and the gadget polls it along with
 * threadIsDone and getExceptions. Errors at each stage are shown as warnings and the latest is
 * kept in exception, so a run can finish with some purchases or mails done and others not.
 */

/**
 * This thread provisions a package array to a set of users. It keeps
 * a Progress object which is polled by the gadget to determine how
 * much of the process has been completed.
 */

class ProvisionPackages extends Thread implements WaitThread
{
    /**
     * A reference to any exception that occurred during execution.
     */
    private Exception exception;

    /**
     * A flag to indicate if the thread run has completed.
     */
    public boolean threadDone;
    
    /**
     * The array of users to provision for.
     */
    String[] userIDList = null;

    /**
     * The array of packages to provision.
     */
    String[] packageIDList = null;

    /**
     * The url of the portal form.  Used for the return URL
     */
    String requestEmail = null;

    /**
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;
    
    /**
     * Create a new thread to provision packages to a set of users.
     *
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to provision for.
     * @param packageIDList The array of packages to provision.
     * @param requestEmail  The url of the portal form.  Used for the return URL
     */

    public ProvisionPackages(UserAdminGadget thisGadget, String[] userIDList, String[] packageIDList, String requestEmail)
    {
        gadget = thisGadget;
        exception = null;
        threadDone = false;
        this.userIDList = null;
        this.packageIDList = null;
        this.requestEmail = null;
        progress = new Progress();
        this.userIDList = userIDList;
        this.packageIDList = packageIDList;
        this.requestEmail = requestEmail;
    }

    /**
     * Return a boolean flag telling if the thread.run method is done.
     *
     * @return  true if the thread has completed.
     */

    public boolean threadIsDone()
    {
        return threadDone;
    }

    /**
     * Return any runtime exceptions from the thread execution.
     *
     * @return  Exception
     */

    public Exception getExceptions()
    {
        return exception;
    }

    /**
     * Return the Progress object status.
     *
     * @return  Progress object status
     */
    public Progress getProgress()
    {
        return progress;
    }

    public void run()
    {
        try
        {
            
            // Reset any existing warning text from the gadget
            gadget.resetStatus();

            // Refuses to start while this thread's own Progress sits strictly between 0 and 100,
            // meaning a purchase is part way through; the run is marked done at once with a
            // warning.
            if (progress.getPercentage() > 0 && progress.getPercentage() < 100)
            {
                gadget.handleWarning(gadget.msg.getString("provisionInProgress"));
                threadDone = true;
                return;
            }
                
            try
            {
                // If no connection can be obtained, the error is both stored and shown, and run
                // ends before any purchase.
                gadget.portalConnection = SuperUserConnection.getConnection();
            }

            catch (Exception e)
            {
                exception = e;
                gadget.handleWarning(e.getMessage(), false);
                threadDone = true;
                return;
            }
            
            // iterate over the user list and purchase for each, across the packages
            
            PurchasePackage pp = new PurchasePackage();
            
            pp.setPortalConnection(gadget.portalConnection);
            pp.setBudgetHolder(gadget.roleID);
            pp.setCurrencyCode(gadget.currencyCode);
            pp.setPurchaserName(userIDList);
            pp.setPackageName(packageIDList);
            // The purchase command updates this Progress itself, so the bar advances without code
            // in this class.
            pp.setStatusCounter(progress);
            
            CommerceEmailNotifyFormat cf = new CommerceEmailNotifyFormat(1);
            
            // The "Include URL in Email:" setting defaults to "true" when absent; any value other
            // than a case-insensitive "true" leaves the mail without a URL reference.
            if (Boolean.valueOf(((BaseGadgetInstance) gadget).getConfigSetting("Include URL in Email:", "true")).booleanValue() == true)
            {
               String iChainURL = null;
               
               if (((BaseGadgetInstance) gadget).getConfigSetting("iChain URL:") != null)
               {
                  iChainURL = ((BaseGadgetInstance) gadget).getConfigSetting("iChain URL:");
               }
               else
               {
                  // Without a configured "iChain URL:", the requestEmail value is used, cut before
                  // its first '?' so its query part is left out of the mail.
                  iChainURL = requestEmail;
                  int pos = iChainURL.indexOf("?");
                  if (pos != -1)
                  {
                     iChainURL = iChainURL.substring(0, pos);
                  }
               }
               
               cf.setURLReference(iChainURL);
            }
            
            SendSMTPMail ssm = new SendSMTPMail();
            
            ssm.setMailServer(gadget.config.getMailServer());
            ssm.setMailFrom(gadget.config.getMailFromField());
            ssm.setMailSubject(gadget.config.getMailSubjectField());

            // Counts recipients added since the last send; the message text lives outside the try
            // so the finally block can use it again.
            int mailMessages = 0;
            String mailMessage = null;
            
            try                               
            {      
                try
                {
                   // A failing purchase command is reported but not fatal, and the code goes on to
                   // mail whatever results it produced.
                   pp.execute();
                }
                catch (OnDemandException e)
                {
                   exception = e;
                   gadget.handleWarning(gadget.msg.getString("purchasesMayHaveFailed"), e.getMessage());
                }
               
                try
                {
                   // Add each package's purchase to the notification format.
                   for (int idx = 0; idx < packageIDList.length; idx++)
                   {               
                      // Purchases are fetched by package index; a null entry is left out of the
                      // notification.
                      CommercePurchase cp = pp.getCommercePurchase(idx);
                      if (cp != null)
                      {
                         cf.setFormatObject(cp);
                      }
                   }
                  
                    
                   // One message body is built from all purchases and sent to every notified user.
                   mailMessage = cf.format();               
                   ssm.setMailMessage(mailMessage);
                   
                   PurchaseResult[] results = pp.getResultSet();
                   
                   for (int r = 0; r < results.length; r++)
                   {
                      // A user is mailed only when the result's first status equals 1, the result
                      // asks for notification and an email address exists; every other result
                      // falls to the warning branch.
                      if ((results[r].getResultStatus(0) == 1) &&
                    	   (results[r].notifyUser()) &&
                    	    (results[r].getUserEmailAddress() != null))
                      {
                         mailMessages += 1;
                         ssm.setMailTo(results[r].getUserEmailAddress());
                         
                         // Send the mail in batches of 25 recipients
                         if (mailMessages >= 25)
                         {
                            try
                            {
                               // Example: the 25th qualifying result triggers a send, after which
                               // ssm is reset and counting restarts at zero, so 60 recipients go
                               // out as 25, 25 and, in the finally block, 10.
                               ssm.execute();
                            }
                            catch (Exception e)
                            {
                               exception = e;
                               // A failed batch is kept as the exception but does not stop the
                               // loop over later results.
                               gadget.handleWarning(gadget.msg.getString("emailFailed"), e.getMessage(), true);
                            }
                            ssm.reset();
                            mailMessages = 0;
                         }
                      }
                      else
                      {
                         // 
                         // This purchase failed; report the result's exceptions.
                         //
                         
                         if (results[r] != null)
                         {
                            Exception[] e = results[r].getResultException();

                            // Every non-null exception with a message is shown; the last one shown
                            // also becomes the stored exception.
                            for (int exc = 0; exc < e.length; exc++)
                            {
                               if (e[exc] != null && e[exc].getMessage() != null)
                               {
                                   exception = e[exc];
                                   gadget.handleWarning(gadget.msg.getString("purchasesMayHaveFailed"), e[exc].getMessage());
                               }
                            }
                         }
                         else
                         {
                             gadget.handleWarning(gadget.msg.getString("purchasesMayHaveFailed"));
                         }
                      }
                   }
                      
                }
                catch (OnDemandException e)
                {
                   // Errors while building or sending the notification are reported as possible
                   // mail failures, since the purchases already ran.
                   exception = e;
                   gadget.handleWarning(gadget.msg.getString("emailMayHaveFailed"), e.getMessage());
                }    
            }
            finally
            {
                // Forces a finished bar even when the purchase command stopped early or threw.
                if (progress.getPercentage() != 100)
                {
                    progress.setPercentage(100);
                }
                
                // Sends the leftover batch of fewer than 25 recipients; because this is in
                // finally, it happens even after an exception above.
                if (mailMessages > 0)
                {
                
                   ssm.setMailMessage(mailMessage);
                   try
                   {
                      ssm.execute();
                   }
                   catch (Exception e)
                   {
                      gadget.handleWarning(gadget.msg.getString("emailFailed"), e.getMessage(), true);
                   }
                   
                   ssm.reset();
                   mailMessages = 0;
                }   
            }
            
            try
            {
                // Reached only when the purchase and mail block ends without an escaping
                // exception; otherwise the outer catch records it.
                SuperUserConnection.releaseConnection(gadget.portalConnection);
            }
            catch (Exception e)
            {
                exception = e;
                gadget.handleWarning(e.getMessage(), false);
                threadDone = true;
                return;
            }
        }
        catch (Exception e)
        {
            // Catches anything not handled above, such as a runtime error, so threadDone is still
            // set.
            exception = e;
        }
        
        threadDone = true;
        
        // Return to calling method
        return;
    }
}

/*
 * Runs on its own thread to build the entries of the gadget's provisioning tree: one element per
 * user in the gadget's users array and one per available package in the gadget's catalog. A
 * super-user connection is borrowed from SuperUserConnection only for listing the packages, and it
 * is released before the elements are built. The package array is written to the gadget. The
 * elements are collected in the public rootList, which the gadget reads once threadIsDone reports
 * completion.
 */

/**
 * This thread loads the users and the available packages into a list of
 * tree elements. It keeps a Progress object which is polled by the gadget
 * to determine how much of the process has been completed.
 */

class ProvisionStartup extends Thread implements WaitThread
{
    /**
     * A reference to any exception that occurred during execution.
     */
    private Exception exception;

    /**
     * A flag to indicate if the thread run has completed.
     */
    public boolean threadDone;
    
    /**
     * The array of users to provision for.
     */
    String[] userIDList = null;

    /**
     * The array of packages to provision.
     */
    String[] packageIDList = null;

    /**
     * The persistent operation status object for this thread.
     */
    protected Progress progress;
    
    /**
     * The owning gadget.
     */
    private final UserAdminGadget gadget;

    /**
     * Tree structure
     */
    public Vector rootList;

    /**
     * Create a new thread to build the user and package lists.
     * @param thisGadget  The owning gadget.
     * @param userIDList   The array of users to provision for.
     */

    public ProvisionStartup(UserAdminGadget thisGadget, String[] userIDList)
    {
        gadget = thisGadget;
        exception = null;
        threadDone = false;
        this.userIDList = null;
        this.packageIDList = null;
        progress = new Progress();
        // Created empty here and only appended to by run, users first and then packages.
        rootList = new Vector();
        this.userIDList = userIDList;
    }

    /**
     * Return a boolean flag telling if the thread.run method is done.
     *
     * @return  true if the thread has completed.
     */

    public boolean threadIsDone()
    {
        return threadDone;
    }

    /**
     * Return any runtime exceptions from the thread execution.
     *
     * @return  Exception
     */

    public Exception getExceptions()
    {
        return exception;
    }

    /**
     * Return the Progress object status.
     *
     * @return  Progress object status
     */
    public Progress getProgress()
    {
        return progress;
    }

    public void run()
    {
        int idx;
        Element currentAE;
        
        try
        {
            gadget.resetStatus();
            // Same guard as the purchase thread: a Progress already part way through means a run
            // is active, so this one ends with a warning.
            if (progress.getPercentage() > 0 && progress.getPercentage() < 100)
            {
                gadget.handleWarning(gadget.msg.getString("provisionInProgress"));
                threadDone = true;
                return;                
            }
            
            try
            {
                gadget.portalConnection = SuperUserConnection.getConnection();
            }
 
            catch (Exception e)
            {
                threadDone = true;
                gadget.handleWarning(e.getMessage(), false);
                return;
            }
            
            // Lists the packages of the gadget's catalog priced in its currency code, and the next
            // call restricts the result to enabled ones.
            ListCommercePackages lps = new ListCommercePackages(gadget.portalConnection, gadget.catalog, null, gadget.currencyCode, true);
            lps.setReturnEnabledOnly(true);
            lps.execute();
            
            try
            {
                // The connection is returned right after the listing, because building the
                // elements below needs no directory access.
                SuperUserConnection.releaseConnection(gadget.portalConnection);
            }
            catch (Exception e)
            {
                gadget.handleWarning(e.getMessage(), false);
                threadDone = true;
                return;
            }
            
            // The gadget's packages field is replaced only after a successful listing and release.
            gadget.packages = lps.getCommercePackages();
        
            // Populate the users list box.
            for (idx = 0; idx < gadget.userList.length; idx ++)
            {
                // Each user element is built with an empty first argument and the user entry from
                // the gadget's users array.
                currentAE = gadget.createUserAccountElement("", gadget.userList[idx]);
                rootList.add(currentAE);
                progress.setPercentage((int)(((float)idx/gadget.userList.length)*50));
            }
     
            // Iterate the list and populate the available packages object.
            for (idx = 0; idx < gadget.packages.length; idx ++) 
            {
                // Don't show disabled objects in the tree
                if (gadget.packages[idx].isAvailable() == false)
                {
                    // Packages reporting not available are skipped, so rootList may hold fewer
                    // package elements than gadget.packages has.
                    continue;
                }
                
                // Substitute the displayname if it is present
                String displayName = null;
                
                if (gadget.packages[idx].getDisplayName() != null && 
                    !gadget.packages[idx].getDisplayName().equals(""))
                {
                    displayName = gadget.packages[idx].getDisplayName();
                }
                else
                {
                    // Without a non-empty display name, the label falls back to
                    // CommerceUtils.getObject of the package's full name; the full name itself is
                    // still passed as the element's second argument.
                    displayName = CommerceUtils.getObject(gadget.packages[idx].getPackageFullName());
                }
                currentAE = gadget.createPackageElement(displayName, gadget.packages[idx].getPackageFullName());
                rootList.add(currentAE);
                progress.setPercentage((int)(((float)idx/gadget.packages.length)*50));
                    
            }
            //
            // Done building the tree
            //
            gadget.resetStatus();
        }
        catch (Exception e)
        {
            // Any failure in listing or building is kept for getExceptions, and rootList keeps
            // whatever elements were added before it.
            exception = e;
        }

        threadDone = true;
    
        // Return to calling method
        return;
    }
}
}
