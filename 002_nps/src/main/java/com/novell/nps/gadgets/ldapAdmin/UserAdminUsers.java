/*
 * Runs a multi-page dialog for adding a directory user or editing one user's attributes. It writes
 * XML for a stylesheet and applies posted form data through a PortalConnection. getData renders
 * the page for the current m_state. processRequest reads the posted form, moves m_state and writes
 * changes to the directory. Between requests the instance keeps the context, object name, browse
 * position and attribute values. Values live in shared UserAdminAttr objects: ReadUserAttributes
 * fills them, the request handlers edit them in memory, and processSaveAttrs writes back the ones
 * marked modified.
 */
package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * One instance holds the whole dialog state for one add or edit session, from STATE_INIT until
 * ObjectAdminComplete is told the dialog has ended.
 */
class UserAdminUsers
{
	/**
	 * These markers wrap member, container and object names in getDataDN. escapeCData splits any
	 * embedded end marker so a value cannot close the section early.
	 */
	public final static String START_CDATA = "<![CDATA[";
	public final static String END_CDATA = "]]>";

	// Attribute Names
	final static public String A_GIVEN_NAME = "Given Name";
	final static public String A_LAST_NAME = "Surname";
	final static public String A_FULL_NAME = "Full Name";
	final static public String A_GEN_QUALIFIER = "Generational Qualifier";
	final static public String A_INITIALS = "Initials";
	/**
	 * The CN attribute gets special handling. Reading and saving skip its first value, so the
	 * object's own naming value is never shown or deleted.
	 */
	final static public String A_PREFERRED_NAME = "CN";
	final static public String A_TITLE = "Title";
	final static public String A_LOCATION = "L";
	final static public String A_DEPARTMENT = "OU";
	final static public String A_TELEPHONE = "Telephone Number";
	final static public String A_EMAIL_ADDR = "Internet EMail Address";
	final static public String A_DESCRIPTION = "Description";
	final static public String A_STREET = "SA";
	final static public String A_PO_BOX = "Postal Office Box";
	final static public String A_CITY = "Physical Delivery Office Name";
	final static public String A_STATE="S";
	final static public String A_ZIP = "Postal Code";
	final static public String A_LANGUAGE = "Language";
	final static public String A_MESSAGE_SERVER = "Message Server";
	final static public String A_SEE_ALSO = "See Also";
	final static public String A_UID = "workforceID";
	final static public String A_PREFERRED = "preferredName";
	final static public String A_PREFIX = "personalTitle";
	final static public String A_SPOUSE = "spouse";
	final static public String A_CHILDREN = "children";
	final static public String A_HOME_PHONE = "homePhone";
	final static public String A_HOME_FAX =  "homeFax";
	final static public String A_HOME_MOBILE = "mobile";
	final static public String A_HOME_PAGER = "pager";
	final static public String A_HOME_ADDR = "homePostalAddress";
	final static public String A_POSTAL_ADDR = "Postal Address";
	final static public String A_HOME_EMAIL = "homeEmailAddress";
	final static public String A_HOME_CITY = "homeCity";
	final static public String A_HOME_STATE = "homeState";
	final static public String A_HOME_ZIP = "homeZipCode";
	final static public String A_HOME_COUNTRY = "co";
	final static public String A_COMPANY = "company";
	final static public String A_MANAGER = "manager";
	final static public String A_ASSISTANT = "assistant";
	final static public String A_DIRECT_REPORTS = "directReports";
	final static public String A_ASSISTANT_PHONE = "assistantPhone";
	final static public String A_MAILSTOP = "mailstop";
	final static public String A_FAX = "Facsimile Telephone Number";
	/**
	 * Group Membership and Security Equals are not saved by overwriting. processSaveAttrs compares
	 * them with the originals and also updates the back-links on the referenced objects.
	 */
	final static public String A_GROUP_MEMBERSHIP = "Group Membership";
	final static public String A_ETM = "Equivalent To Me";
	final static public String A_ET = "Security Equals";
	final static public String A_PASS_ALLOW_CHANGE = "Password Allow Change";

	// admin dialog requested by the caller
	public final static int ADMIN_ADD_USER = 16;
	/**
	 * getData and getStyleSheetName compare the requested dialog only against ADMIN_ADD_USER, so
	 * any other value, not only this one, opens the edit dialog.
	 */
	public final static int ADMIN_EDIT_USER = 17;

	// valid states for Edit User tabs
	public final static int STATE_INIT = 0;							// default and only valid state outside of user edit
	public final static int STATE_ADD_USER = 1;					// used to initiate add new user dialog
	/**
	 * The ten page states 20 to 29 are contiguous. Subtracting STATE_EDIT_USER_IDENT gives the
	 * index into pageNames and m_active, so STATE_EDIT_USER_GROUPS (27) uses index 7, "Group
	 * Membership".
	 */
	public final static int STATE_EDIT_USER_IDENT = 20;			// for page 1 of edit user
	public final static int STATE_EDIT_USER_POSTAL = 21;		// for page 2 of edit user
	public final static int STATE_EDIT_USER_ENV = 22;				// for page 3 of edit user
	public final static int STATE_EDIT_USER_SEE_ALSO_PAGE = 23;				// for page 4 of edit user
	public final static int STATE_EDIT_USER_PERSONAL = 24;		// for page 5 of edit user
	public final static int STATE_EDIT_USER_BUSINESS = 25;		// for page 6 of edit user
	public final static int STATE_EDIT_USER_PASSWORD = 26;		// for page 7 of edit user
	public final static int STATE_EDIT_USER_GROUPS = 27;			// for page 8 of edit user
	public final static int STATE_EDIT_USER_SEC_EQU_TO = 28;	// for page 9 of edit user
	public final static int STATE_EDIT_USER_SEC_EQU_TO_ME = 29;	// for page 10 of edit user

	/**
	 * States 40 to 84 each open the editor for a single attribute. The constructor registers every
	 * attribute in m_attrObjs under its state as a string, which is how getData and processRequest
	 * find the attribute for such a state.
	 */
	public final static int STATE_EDIT_USER_GIVEN_NAME = 40;	// for page 1 of edit user
	public final static int STATE_EDIT_USER_LAST_NAME = 41;	// for page 1 of edit user
	public final static int STATE_EDIT_USER_FULL_NAME = 42;	// for page 1 of edit user
	public final static int STATE_EDIT_USER_QUALIFIER = 43;	// for page 1 of edit user
	public final static int STATE_EDIT_USER_INITIALS = 44;	// for page 1 of edit user

	public final static int STATE_EDIT_USER_PREFERRED_NAME = 45;	// for page 1 of edit user
	public final static int STATE_EDIT_USER_TITLE = 46;				// for page 1 of edit user
	public final static int STATE_EDIT_USER_LOCATION = 47;			// for page 1 of edit user
	public final static int STATE_EDIT_USER_DEPARTMENT = 48;		// for page 1 of edit user
	public final static int STATE_EDIT_USER_TELEPHONE = 49;		// for page 1 of edit user
	public final static int STATE_EDIT_USER_EMAIL_ADDR = 50;		// for page 1 of edit user
	public final static int STATE_EDIT_USER_DESCRIPTION = 51;	// for page 1 of edit user

	public final static int STATE_EDIT_USER_STREET = 52;			// for page 2 of edit user
	public final static int STATE_EDIT_USER_PO_BOX = 53;			// for page 2 of edit user
	public final static int STATE_EDIT_USER_CITY = 54;				// for page 2 of edit user
	public final static int STATE_EDIT_USER_STATE = 55;			// for page 2 of edit user
	public final static int STATE_EDIT_USER_ZIP = 56;				// for page 2 of edit user

	public final static int STATE_EDIT_USER_LANGUAGE = 57;		// for page 3 of edit user
	public final static int STATE_EDIT_USER_MESSAGE_SERVER = 58;// for page 3 of edit user
	public final static int STATE_EDIT_USER_SEE_ALSO = 59;		// for page 4 of edit user

	public final static int STATE_EDIT_USER_UID = 60;						// for page 5 of edit user
	public final static int STATE_EDIT_USER_PREFERRED = 61;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_PREFIX = 62;					// for page 5 of edit user
	public final static int STATE_EDIT_USER_SPOUSE = 63;					// for page 5 of edit user
	public final static int STATE_EDIT_USER_CHILDREN = 64;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_PHONE = 65;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_FAX = 66;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_MOBILE = 67;			// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_PAGER = 68;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_EMAIL = 69;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_ADDR = 70;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_CITY = 71;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_STATE = 72;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_ZIP = 73;				// for page 5 of edit user
	public final static int STATE_EDIT_USER_HOME_COUNTRY = 74;			// for page 5 of edit user

	public final static int STATE_EDIT_USER_COMPANY = 75;					// for page 6 of edit user
	public final static int STATE_EDIT_USER_MANAGER = 76;					// for page 6 of edit user
	public final static int STATE_EDIT_USER_ASSISTANT = 77;				// for page 6 of edit user
	public final static int STATE_EDIT_USER_DIRECT_REPORTS = 78;		// for page 6 of edit user
	public final static int STATE_EDIT_USER_ASSISTANT_PHONE = 79;		// for page 6 of edit user
	public final static int STATE_EDIT_USER_MAILSTOP = 80;				// for page 6 of edit user
	public final static int STATE_EDIT_USER_FAX = 81;						// for page 6 of edit user

	public final static int STATE_EDIT_USER_GROUP_MEMBERSHIP = 82;		// for page 8 of edit user
	public final static int STATE_EDIT_USER_ETM = 83;							// for page 10 of edit user
	public final static int STATE_EDIT_USER_ET = 84;							// for page 9 of edit user

	/**
	 * This value lies above the 40–99 range that getStyleSheetName sends to edituser.xsl, so the
	 * password change page is styled with main.xsl.
	 */
	public final static int STATE_EDIT_USER_PASSWORD_CHANGE = 100;	// for password change page

	/**
	 * Indexed by page state minus STATE_EDIT_USER_IDENT. printPageHeaders reads only the first ten
	 * entries.
	 */
	public static String pageNames[] =
	{
		"Identification",
		"Postal Address",
		"Environment",
		"See Also",
		"Personal Info",
		"Business Info",
		"Password Restrictions",
		"Group Membership",
		"Security Equal To",
		"Security Equal To Me",
		"Other"
	};

	/**
	 * The current page or sub-page. processRequest overwrites it from the posted USER_STATE, then
	 * handlers may move it. getData renders whatever it holds, and STATE_INIT means no dialog is
	 * in progress.
	 */
	int m_state = STATE_INIT;
	/**
	 * Messages collected during the session. They are handed to objectSnapinComplete when the
	 * dialog ends and then reset to null.
	 */
	String m_error = null;
	String m_info = null;

	/**
	 * The user DN is always built as m_objectName alone when m_context is null, and otherwise as
	 * m_objectName plus a comma plus m_context.
	 */
	String m_context = null;
	String m_objectName = null;
	/**
	 * Set after a successful create to "cn=" plus the username. While it is non-null, getData uses
	 * it instead of the caller's object name, and the password handlers skip their success
	 * message.
	 */
	String m_objectCreated = null;
	/**
	 * Callback notified once at each dialog end with the pending error and info text.
	 */
	ObjectAdminComplete m_adminComplete = null;

	/**
	 * Keys are String.valueOf of an attribute's state, for example "40" for the given name. A
	 * posted state string must match that form exactly to find its attribute.
	 */
	Hashtable m_attrObjs = new Hashtable();

	// Internal attributes
	boolean m_createDefineProps = false;

	/**
	 * The container the DN picker is browsing, as a comma-joined DN. An empty string means the
	 * directory root. getData resets it to the context on each new dialog.
	 */
	private String m_sGroupBase = "";
	/**
	 * The user's objectClass values, read in ReadUserAttributes. processSaveAttrs consults and
	 * extends this list so that an auxiliary class is written only once.
	 */
	Vector m_vClasses;

	/**
	 * Each descriptor below is a single UserAdminAttr instance. The arrays that follow reuse the
	 * same instances, so a value edited on one page is the value shown and saved on every other
	 * page that lists it.
	 */
	public UserAdminAttr attrGivenName =
		new UserAdminAttr(A_GIVEN_NAME, "Given/First Name", 1,
								32, "GivenName", STATE_EDIT_USER_GIVEN_NAME);
	public UserAdminAttr attrLastName =
		new UserAdminAttr(A_LAST_NAME, "Last Name", 1,
								64, "LastName", STATE_EDIT_USER_LAST_NAME);
	public UserAdminAttr attrFullName =
		new UserAdminAttr(A_FULL_NAME, "Full Name", 1,
								127, "FullName", STATE_EDIT_USER_FULL_NAME);
	public UserAdminAttr attrQualifier =
		new UserAdminAttr(A_GEN_QUALIFIER, "Qualifier/Suffix", -2147483647,
								8, "Qualifier", STATE_EDIT_USER_QUALIFIER);
	public UserAdminAttr attrInitials =
		new UserAdminAttr(A_INITIALS, "Middle Initial", 1,
								8, "Initials", STATE_EDIT_USER_INITIALS);
	public UserAdminAttr attrPrefName =
		new UserAdminAttr(A_PREFERRED_NAME, "Other Name", 1,
								64, "PreferredName", STATE_EDIT_USER_PREFERRED_NAME);
	public UserAdminAttr attrTitle =
		new UserAdminAttr(A_TITLE, "Title", 1,
								64, "Title", STATE_EDIT_USER_TITLE);
	public UserAdminAttr attrLocation =
		new UserAdminAttr(A_LOCATION, "Location", 1,
								128, "Location", STATE_EDIT_USER_LOCATION);
	public UserAdminAttr attrDepartment =
		new UserAdminAttr(A_DEPARTMENT, "Department", 1,
								64, "Department", STATE_EDIT_USER_DEPARTMENT);
	public UserAdminAttr attrTelephone =
		new UserAdminAttr(A_TELEPHONE, "Telephone", 1,
								32, "Telephone", STATE_EDIT_USER_TELEPHONE);
	public UserAdminAttr attrEmailAddr =
		new UserAdminAttr(A_EMAIL_ADDR, "E-Mail Address", 1,
								1024, "EmailAddr", STATE_EDIT_USER_EMAIL_ADDR);
	public UserAdminAttr attrDescription =
		new UserAdminAttr(A_DESCRIPTION, "Description", 65537,
								1024, "Description", STATE_EDIT_USER_DESCRIPTION, "4");

	public UserAdminAttr attrStreet =
		new UserAdminAttr(A_STREET, "Street", 1,
								128, "Street", STATE_EDIT_USER_STREET);
	public UserAdminAttr attrPOBox =
		new UserAdminAttr(A_PO_BOX, "Post Office Box", 1,
								40, "POBox", STATE_EDIT_USER_PO_BOX);
	public UserAdminAttr attrCity =
		new UserAdminAttr(A_CITY, "City", 1,
								128, "City", STATE_EDIT_USER_CITY);
	public UserAdminAttr attrState =
		new UserAdminAttr(A_STATE, "State/Prov", 1,
								128, "State", STATE_EDIT_USER_STATE);
	public UserAdminAttr attrZip =
		new UserAdminAttr(A_ZIP, "Zip Code/Postal", 1,
								40, "ZipCode", STATE_EDIT_USER_ZIP);

	/**
	 * Attributes shown on the Postal Address page. The Business page reuses attrStreet, attrCity,
	 * attrState and attrZip, so both pages edit the same objects.
	 */
	public UserAdminAttr postalAttrs[] =
	{
		attrStreet,
		attrPOBox,
		attrCity,
		attrState,
		attrZip
	};

	public UserAdminAttr attrLanguage =
		new UserAdminAttr(A_LANGUAGE, "Language", -2147483647,
								256, "Language", STATE_EDIT_USER_LANGUAGE);
	public UserAdminAttr attrMessageServer =
		new UserAdminAttr(A_MESSAGE_SERVER, "Default Server", -2147483646,
								256, "MessageServer", STATE_EDIT_USER_MESSAGE_SERVER,"1",
								"(objectClass=ncpServer)");

	/**
	 * Environment page attributes. Which of these get a DN picker sub-page depends on isDN,
	 * decided inside UserAdminAttr.
	 */
	public UserAdminAttr envAttrs[] =
	{
		attrLanguage,
		attrMessageServer
	};

	public UserAdminAttr attrSeeAlso =
		new UserAdminAttr(A_SEE_ALSO, "See Also", 65538,
								256, "SeeAlso", STATE_EDIT_USER_SEE_ALSO,"15",
								"(objectClass=*)");

	public UserAdminAttr seeAlsoAttrs[] =
	{
		attrSeeAlso
	};
	// end of page 4 content

	// start of page 5 content
	public UserAdminAttr attrUID =
		new UserAdminAttr(A_UID, "Personal ID", -2147483647,
								64, "PersonalID", STATE_EDIT_USER_UID);
	public UserAdminAttr attrPreferred =
		new UserAdminAttr(A_PREFERRED, "Preferred", -2147483647,
								256, "Preferred", STATE_EDIT_USER_PREFERRED);
	public UserAdminAttr attrPrefix =
		new UserAdminAttr(A_PREFIX, "Prefix", 1,
								256, "Prefix", STATE_EDIT_USER_PREFIX);

	public UserAdminAttr attrSpouse =
		new UserAdminAttr(A_SPOUSE, "Spouse", 1,
								256, "Spouse", STATE_EDIT_USER_SPOUSE, null, null, "homeInfo");
	public UserAdminAttr attrChildren =
		new UserAdminAttr(A_CHILDREN, "Children", 1,
								256, "Children", STATE_EDIT_USER_CHILDREN, null, null, "homeInfo");
	public UserAdminAttr attrHomePhone =
		new UserAdminAttr(A_HOME_PHONE, "Home Phone", 1,
								32, "HomePhone", STATE_EDIT_USER_HOME_PHONE, null, null, "homeInfo");
	public UserAdminAttr attrHomeFax =
		new UserAdminAttr(A_HOME_FAX, "Home Fax", 1,
								32, "HomeFax", STATE_EDIT_USER_HOME_FAX, null, null, "homeInfo");
	public UserAdminAttr attrHomeMobile =
		new UserAdminAttr(A_HOME_MOBILE, "Home Mobile", 1,
								32, "HomeMobile", STATE_EDIT_USER_HOME_MOBILE);
	public UserAdminAttr attrHomePager =
		new UserAdminAttr(A_HOME_PAGER, "Home Pager", 1,
								32, "HomePager", STATE_EDIT_USER_HOME_PAGER);
	public UserAdminAttr attrHomeEmail =
		new UserAdminAttr(A_HOME_EMAIL, "Home Email", 1,
								256, "HomeEmail", STATE_EDIT_USER_HOME_EMAIL, null, null,"homeInfo");
	public UserAdminAttr attrHomeAddr =
		new UserAdminAttr(A_HOME_ADDR, "Home Address", 1,
								128, "HomeAddr", STATE_EDIT_USER_HOME_ADDR, null, null, "homeInfo");
	public UserAdminAttr attrHomeCity =
		new UserAdminAttr(A_HOME_CITY, "Home-City", 1,
								128, "HomeCity", STATE_EDIT_USER_HOME_CITY, null, null, "homeInfo");
	public UserAdminAttr attrHomeState =
		new UserAdminAttr(A_HOME_STATE, "Home-State/Prov", 1,
								128, "HomeState", STATE_EDIT_USER_HOME_STATE, null, null, "homeInfo");
	public UserAdminAttr attrHomeZip =
		new UserAdminAttr(A_HOME_ZIP, "Home-Zip Code/Postal", 1,
								40, "HomeZip", STATE_EDIT_USER_HOME_ZIP, null, null, "homeInfo");
	public UserAdminAttr attrHomeCountry =
		new UserAdminAttr(A_HOME_COUNTRY, "Home-Country", 1,
								128, "HomeCountry", STATE_EDIT_USER_HOME_COUNTRY);

	/**
	 * Personal Info page list. It reuses the name attributes from identAttrs and the mobile, pager
	 * and country objects that businessAttrs also lists.
	 */
	public UserAdminAttr personalAttrs[] =
	{
		attrUID,
		attrPreferred,
		attrPrefix,
		attrGivenName,
		attrInitials,
		attrLastName,
		attrQualifier,
		attrFullName,
		attrSpouse,
		attrChildren,
		attrHomePhone,
		attrHomeFax,
		attrHomeMobile,
		attrHomePager,
		attrHomeEmail,
		attrHomeCity,
		attrHomeState,
		attrHomeZip,
		attrHomeCountry
	};
	// start of page 6 content
	public UserAdminAttr attrCompany =
		new UserAdminAttr(A_COMPANY, "Company", 1,
								256, "Company", STATE_EDIT_USER_COMPANY);
	public UserAdminAttr attrManager =
		new UserAdminAttr(A_MANAGER, "Manager", 2,
								256, "Manager", STATE_EDIT_USER_MANAGER, "1",
								"(objectClass=inetOrgPerson)");
	public UserAdminAttr attrAssistant =
		new UserAdminAttr(A_ASSISTANT, "Assistant", 2,
								256, "Assistant", STATE_EDIT_USER_ASSISTANT, "1",
								"(objectClass=inetOrgPerson)");
	public UserAdminAttr attrDirectReports =
		new UserAdminAttr(A_DIRECT_REPORTS, "Direct Reports", 65538,
								256, "DirectReports", STATE_EDIT_USER_DIRECT_REPORTS, "3",
								"(objectClass=inetOrgPerson)");
	public UserAdminAttr attrAssistantPhone =
		new UserAdminAttr(A_ASSISTANT_PHONE, "Assistant Phone", 1,
								32, "AssistantPhone", STATE_EDIT_USER_ASSISTANT_PHONE);
	public UserAdminAttr attrMailstop =
		new UserAdminAttr("mailstop", "Mailstop", 1,
								256, "Mailstop", STATE_EDIT_USER_MAILSTOP);
	public UserAdminAttr attrFax =
		new UserAdminAttr(A_FAX, "Fax Number", 1,
								32, "Fax", STATE_EDIT_USER_FAX);

	/**
	 * Identification page list. It is also the only group rendered and processed for the Identity
	 * page when EditUserPages is not "0".
	 */
	public UserAdminAttr identAttrs[] =
	{
		attrGivenName,
		attrLastName,
		attrFullName,
		attrQualifier,
		attrInitials,
		attrPrefName,
		attrTitle,
		attrLocation,
		attrDepartment,
		attrTelephone,
		attrFax,
		attrEmailAddr,
		attrDescription
	};
	/**
	 * Business Info page list. attrUID, attrTitle, attrLocation, attrDepartment, attrTelephone,
	 * attrFax and attrEmailAddr are shared with other page lists.
	 */
	public UserAdminAttr businessAttrs[] =
	{
		attrUID,
		attrCompany,
		attrTitle,
		attrLocation,
		attrDepartment,
		attrManager,
		attrAssistant,
		attrDirectReports,
		attrTelephone,
		attrFax,
		attrHomeMobile,
		attrHomePager,
		attrAssistantPhone,
		attrEmailAddr,
		attrStreet,
		attrMailstop,
		attrCity,
		attrState,
		attrZip,
		attrHomeCountry
	};
	public UserAdminAttr attrGroupMembership =
		new UserAdminAttr(A_GROUP_MEMBERSHIP, "Memberships", 65538,
								256, "GroupMembership", STATE_EDIT_USER_GROUP_MEMBERSHIP, "15",
								"(objectClass=group)");
	public UserAdminAttr membershipsAttrs[] =
	{
		attrGroupMembership
	};
	public UserAdminAttr attrET =
		new UserAdminAttr(A_ET, "Security Equal To", 65538,
								256, "SecurityEqualTo", STATE_EDIT_USER_ET, "15",
								"(objectClass=*)");
	public UserAdminAttr attrETM =
		new UserAdminAttr(A_ETM, "Security Equal To Me", 65538,
								256, "SecurityEqualToMe", STATE_EDIT_USER_ETM, "15",
								"(objectClass=*)");

	/**
	 * Its state is 0, the same number as STATE_INIT, so the constructor registers it in m_attrObjs
	 * under the key "0".
	 */
	public UserAdminAttr attrPassAllow =
		new UserAdminAttr(A_PASS_ALLOW_CHANGE, "Allow user to change password", -2147483647,
								32, "PassAllowChange", 0);

	public UserAdminAttr etmAttrs[] =
	{
		attrETM
	};
	public UserAdminAttr etAttrs[] =
	{
		attrET
	};


	/**
	 * Master list: the constructor registers these, ReadUserAttributes loads them in this order,
	 * and Apply or Finish passes them all to processSaveAttrs. An attribute missing from here is
	 * never read or saved, even if a page lists it.
	 */
	public UserAdminAttr allAttrs[] =
	{
		attrGivenName,
		attrLastName,
		attrFullName,
		attrQualifier,
		attrInitials,
		attrPrefName,
		attrTitle,
		attrLocation,
		attrDepartment,
		attrTelephone,
		attrEmailAddr,
		attrDescription,
		attrStreet,
		attrPOBox,
		attrCity,
		attrState,
		attrZip,
		attrLanguage,
		attrMessageServer,
		attrSeeAlso,
		attrUID,
		attrPreferred,
		attrPrefix,
		attrSpouse,
		attrChildren,
		attrHomePhone,
		attrHomeFax,
		attrHomeMobile,
		attrHomePager,
		attrHomeEmail,
		attrHomeCity,
		attrHomeState,
		attrHomeZip,
		attrHomeCountry,
		attrCompany,
		attrManager,
		attrAssistant,
		attrDirectReports,
		attrAssistantPhone,
		attrMailstop,
		attrFax,
		attrGroupMembership,
		attrET,
		attrETM,
		attrPassAllow
	};

	/**
	 * Per-page visibility flags, filled by VerifyCurrentPage. Index i stands for page state
	 * STATE_EDIT_USER_IDENT + i, and only indexes 0 to 9 are read.
	 */
	boolean m_active[] = new boolean[16];

	/**
	 * Besides storing the callback, builds the state-to-attribute lookup used to route attribute
	 * sub-page requests.
	 */
	public UserAdminUsers(ObjectAdminComplete adminComplete)
	{
		m_adminComplete = adminComplete;
		for (int i=0; i < allAttrs.length; i++)
		{
			// The state becomes a string key, for example 42 becomes "42". processRequest can then
			// look up the raw USER_STATE parameter without converting it.
			String sState = String.valueOf(allAttrs[i].getState());
			m_attrObjs.put(sState, allAttrs[i]);
		}
	}
	
	/**
	 * Before the dialog starts, the state is mapped the way getData would map it: add gives 1,
	 * anything else gives 20. Example: with m_state 0 and state 17 the result is 20, giving
	 * edituser.xsl.
	 */
	public String getStyleSheetName(HttpServletRequest req, int state)
	{
		int currentState = m_state;
		
		if(currentState == STATE_INIT)
		{
			if (state == UserAdminUsers.ADMIN_ADD_USER)
				currentState = STATE_ADD_USER;
			else //Edit User Dialog
				currentState = STATE_EDIT_USER_IDENT;
		}
		// Taken together, the three ranges select edituser.xsl for every state from 1 to 99. The
		// password change state 100, and anything outside 1 to 99, falls to main.xsl.
		if ((currentState >= STATE_ADD_USER && currentState < STATE_EDIT_USER_GIVEN_NAME)||
		   ((currentState >= STATE_EDIT_USER_IDENT && currentState < STATE_EDIT_USER_GIVEN_NAME) )||
		   (currentState >= STATE_EDIT_USER_GIVEN_NAME && currentState < STATE_EDIT_USER_PASSWORD_CHANGE))
		  return "edituser.xsl";
		
		else
		  return "main.xsl";
	}
	
	/**
	 * Replaces the five XML special characters with entities, for example `a<b & "c"` becomes
	 * `a&lt;b &amp; &quot;c&quot;`. A null input is returned as null.
	 */
	private static String escapeXml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The caller wraps the result in START_CDATA/END_CDATA. Each embedded "]]>" is rewritten so
	 * the section closes and reopens around it: "a]]>b" becomes "a]]]]><![CDATA[>b", which reads
	 * back as "a]]>b".
	 */
	private static String escapeCData(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		int start = 0;
		int idx;
		while ((idx = s.indexOf(END_CDATA, start)) != -1)
		{
			// The first "]]" of the match stays in the current section and the ">" goes into a
			// fresh one. The loop then continues after the three matched characters.
			sb.append(s.substring(start, idx)).append("]]").append(END_CDATA).append(START_CDATA).append(">");
			start = idx + END_CDATA.length();
		}
		sb.append(s.substring(start));
		return sb.toString();
	}

	/**
	 * Writes one EditPageName tab element for each active page, in page order. Inactive pages are
	 * left out entirely.
	 */
	private void printPageHeaders(PrintWriter p)
	{
		StringBuffer sb = null;

		for (int i = STATE_EDIT_USER_IDENT; i <= STATE_EDIT_USER_SEC_EQU_TO_ME; i++)
		{
			if (m_active[i-STATE_EDIT_USER_IDENT]==true)
			{
				sb = new StringBuffer("<EditPageName page=\"");
				sb.append(i).append("\"");
				// Marks the tab of the page being rendered. It has no effect on an attribute
				// sub-page, whose state lies outside 20–29.
				if (m_state == i)
				   sb.append(" state=\"max\"");
				sb.append(" >").append(pageNames[i-STATE_EDIT_USER_IDENT]);
				sb.append("</EditPageName>");
				p.println(sb.toString());
			}
		}
	}

	/**
	 * Loads all values of one attribute into attrObj. A read failure is logged and leaves the
	 * value null, exactly as if the attribute were empty.
	 */
	private void ReadUserMultiString(PortalConnection pc, String userDN,
												UserAdminAttr attrObj)
	{
		Vector vAttr = null;
		Enumeration enumeration = null;
		String[] attrs = null;
		String attrName = attrObj.getAttrName();
		try
		{
			vAttr = pc.readMultiStringAttribute(userDN, attrName);
			enumeration = vAttr.elements();
			int count  = vAttr.size();
			// The CN's first value is the naming value itself. It is excluded from the count and
			// skipped below, so a CN with values [Bob, Robert] loads as [Robert].
			if(attrName.equals(A_PREFERRED_NAME) && count > 0)
			{
				//Ignore the first value
				count--;
			}
			if (count > 0)
			{
				attrs = new String[count];
				int i = 0;
				//Ignore the first value
				if(attrName.equals(A_PREFERRED_NAME) )
				   enumeration.nextElement();

				while(enumeration.hasMoreElements())
				{
					attrs[i] = (String)enumeration.nextElement();
					i++;
				}
			}
		}
		catch (Exception e)
		{
			// A failed read falls through with attrs still null, so the descriptor is cleared
			// rather than keeping a value from an earlier user.
			System.err.println(e);
		}
		// The modified flag is cleared before the value is set. A freshly loaded value therefore
		// does not count as an edit when processSaveAttrs runs.
		attrObj.clearModified();
		attrObj.setValue(attrs);
		// Only these two attributes keep a copy of what was read. processSaveAttrs compares that
		// copy with the edited list to find which links to add and which to remove.
		if ((attrName.equals(A_GROUP_MEMBERSHIP)) ||
			 (attrName.equals(A_ET)))
		{
			if (attrs != null)
			{
				String origAttrs[] = new String[attrs.length];
				System.arraycopy(attrs,0,origAttrs,0,attrs.length);
				attrObj.setOriginalValue(origAttrs);
			}
		}
	}

	/**
	 * Loads a single-valued attribute into attrObj. A read failure is logged and stores null.
	 */
	private void ReadUserString(PortalConnection pc, String userDN,
												UserAdminAttr attrObj)
	{
		Vector vAttr = null;
		Enumeration enumeration = null;
		String attr = null;
		byte[] ba = null;
		try
		{
			attr = pc.readStringAttribute(userDN, attrObj.getAttrName());
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
		attrObj.clearModified();
		attrObj.setValue(attr);
	}

	/**
	 * Reloads every attribute in allAttrs, plus the object classes, for the user named by
	 * m_objectName and m_context. This discards any unsaved in-memory edits.
	 */
	private void ReadUserAttributes(PortalConnection pc)
	{
		String userDN = null;
		if (m_context == null)
		{
			userDN = m_objectName;
		}
		else
		{
			userDN = m_objectName + "," + m_context;
		}
		try
		{
			// Must run before any save, because processSaveAttrs checks this vector before adding
			// an auxiliary object class.
			m_vClasses = pc.readMultiStringAttribute(userDN,"objectClass");
		}
		catch (Exception e)
		{
			System.err.println(e);
		}

		for (int i=0; i < allAttrs.length; i++)
		{
			if (allAttrs[i].isMultiValue())
			{
				ReadUserMultiString(pc, userDN, allAttrs[i]);
			}
			else
			{
				ReadUserString(pc, userDN, allAttrs[i]);
			}
		}
	}

	/**
	 * Handles a post from the plain multi-value editor. It returns true when the editor should
	 * close (Apply, or Cancel after restoring the backup) and false to show the editor again after
	 * an add or delete.
	 */
	private boolean processRequestMultiString(HttpServletRequest req, PortalConnection pc,
															UserAdminAttr attrObj)
	{
		int i = 0;
		int j = 0;
		int k = 0;
		int attrCount=0;
		String newAttrs[] = null;
		String attrValues[] = attrObj.getMultiStringValue();
		String sTemp = null;

		// Fields named AttrValue0, AttrValue1 and so on, as written by getDataMultiString, are
		// copied into the current array in place. A field is marked modified only when it differs.
		if (attrValues != null)
		{
			attrCount = attrValues.length;
			for (i=0; i < attrValues.length; i++)
			{
				sTemp = req.getParameter("AttrValue"+i);
				if (!sTemp.equals(attrValues[i]))
				{
					attrValues[i] = sTemp;
					attrObj.setModified();
				}
			}
		}

		// Image submit buttons post name.x and name.y, so each button is tested under both its
		// plain name and name.x. Cancel wins over Apply, Apply over add, and add over delete.
		if ((( req.getParameter("Cancel") != null) ||
			 (req.getParameter("Cancel.x") != null)) != true)
		{
			if ((( req.getParameter("Apply") != null) ||
				 (req.getParameter("Apply.x") != null)) == true)
			{
				return true;
			}
			// An empty NewAttrValue is ignored and the editor redisplays unchanged. Otherwise the
			// value is appended: [a, b] plus c gives [a, b, c].
			if ((( req.getParameter("OnAddNewAttrValue") != null) ||
				 (req.getParameter("OnAddNewAttrValue.x") != null)) == true)
			{
				String newValue = req.getParameter("NewAttrValue");
				if ((newValue == null)||(newValue.length() == 0))
				{
					return false;
				}
				if (attrValues == null)
				{
					attrValues = new String[1];
					attrValues[0] = newValue;
					attrObj.setValue(attrValues);
					attrObj.setModified();
				}
				else
				{
					// Copies the existing values and puts the new one in the last slot, which the
					// loop index reaches on exit (i equals attrCount).
					newAttrs = new String[attrCount + 1];
					for (i=0; i < attrCount; i++)
					{
						newAttrs[i] = attrValues[i];
					}
					newAttrs[i] = newValue;
					attrObj.setValue(newAttrs);
					attrObj.setModified();
				}
				return false;
			}
			// Only the first AttrDelete button found is acted on. Deleting index 0 of [a, b, c]
			// leaves [b, c], and deleting the only value leaves null instead of an empty array.
			for (i=0; i < attrCount; i++)
			{
				if ((( req.getParameter("AttrDelete"+i) != null) ||
					 (req.getParameter("AttrDelete"+i+".x") != null)) == true)
				{
					newAttrs = null;
					if (attrCount > 1)
					{
						newAttrs = new String[attrCount - 1];
						k=0;
						for (j=0; j<attrCount;j++)
						{
							if (i != j)
							{
								newAttrs[k] = attrValues[j];
								k++;
							}
						}
					}
					attrObj.setValue(newAttrs);
					attrObj.setModified();
					return false;
				}
			}
		}
		else
		{
			attrObj.RestoreValues();
			return true;
		}
		return false;
	}

	/**
	 * Handles the DN picker for one attribute, covering browsing containers, adding or removing
	 * members and changing the context. Only Cancel (after restoring the backup) and Apply return
	 * true, so the caller goes back to the parent page; every other action returns false to redraw
	 * the picker.
	 */
	private boolean processRequestDN(HttpServletRequest req, PortalConnection pc,
															UserAdminAttr attrObj)
	{
		int i = 0;
		int j = 0;
		int attrCount=0;
		String sTemp = null;
		String tempValues[] = null;
		String attrValues[] = attrObj.getMultiStringValue();

		if ((( req.getParameter("Cancel") != null) ||
			 (req.getParameter("Cancel.x") != null)) != true)
		{
			if ((( req.getParameter("Apply") != null) ||
				 (req.getParameter("Apply.x") != null)) == true)
			{
				return true;
			}
			else
			{
				// Each nested test falls through to the next action only when its own button is
				// absent. The order is Up, ChangeContext, SetContext, RemoveMembers, AddMembers,
				// and a post without any of them does nothing.
				if ((( req.getParameter("Up") != null) ||
					 (req.getParameter("Up.x") != null)) != true)
				{
					if ((( req.getParameter("ChangeContext") != null) ||
						 (req.getParameter("ChangeContext.x") != null)) != true)
					{
						if ((( req.getParameter("SetContext") != null) ||
							 (req.getParameter("SetContext.x") != null)) != true)
						{
							if ((( req.getParameter("RemoveMembers") != null) ||
								 (req.getParameter("RemoveMembers.x") != null)) != true)
							{
								if ((( req.getParameter("AddMembers") != null) ||
									 (req.getParameter("AddMembers.x") != null)) != true)
								{
									return false;
								}
								else
								{
									// Objects holds relative names shown under the current browse
									// container. They are made absolute with m_sGroupBase, for
									// example "cn=Bob" under "ou=Sales,o=Acme" gives
									// "cn=Bob,ou=Sales,o=Acme".
									if (attrValues != null)
									{
										attrCount = attrValues.length;
									}
									tempValues = req.getParameterValues("Objects");
									if ((tempValues == null)||
										 (tempValues.length == 0) ||
										 (tempValues[0].length() == 0))
									{
									}
									else
									{
										String sa[] = new String[attrCount+tempValues.length];
										String memberDN=null;
										i = 0;
										// For a single-valued attribute, only the first selected
										// object is used, and it replaces the current value
										// instead of being appended.
										if (!attrObj.isMultiValue())
										{
											if (m_sGroupBase.length() > 0)
											{
												memberDN = tempValues[0]+","+m_sGroupBase;
											}
											else
											{
												memberDN = tempValues[0];
											}
											attrObj.setValue(memberDN);
											attrObj.setModified();
											return false;
										}

										if (attrValues != null)
										{
											for (i=0; i < attrValues.length; i++)
											{
												sa[i] = attrValues[i];
											}
										}
										// The index i continues from the copied existing values,
										// so new members are appended after them in selection
										// order.
										for (j=0; j<tempValues.length;j++)
										{
											if (m_sGroupBase.length() > 0)
											{
												memberDN = tempValues[j]+","+m_sGroupBase;
											}
											else
											{
												memberDN = tempValues[j];
											}
											sa[i] = memberDN;
											i++;
										}

										attrObj.setValue(sa);
										attrObj.setModified();
									}
								}
							}
							else
							{
								// Each selected member clears the first stored value equal to it
								// (case-sensitive) and lowers the count. The survivors are then
								// packed into a new array in their original order.
								tempValues = req.getParameterValues("Members");
								if ((tempValues == null)||
									 (tempValues.length == 0) ||
									 (tempValues[0].length() == 0))
								{
								}
								else
								{
									attrCount = attrValues.length;
									for (i=0; i < tempValues.length;i++)
									{
										for (j=0;j<attrValues.length;j++)
										{
											if (attrValues[j] != null)
											{
												if (attrValues[j].equals(tempValues[i]))
												{
													attrValues[j] = null;
													attrCount--;
													break;
												}
											}
										}
									}
									// If every member was removed, the attribute becomes null
									// instead of an empty array.
									if (attrCount == 0)
									{
										attrObj.setValue((String)null);
										attrObj.setModified();
									}
									else
									{
										String sa[] = new String[attrCount];
										i=0;
										for (j=0;j<attrValues.length;j++)
										{
											if (attrValues[j] != null)
											{
												sa[i] = attrValues[j];
												i++;
											}
										}
										attrObj.setValue(sa);
										attrObj.setModified();
									}
								}
							}
						}
						else
						{
							// Changes the dialog's own context, not the browse base. The new
							// context is accepted only if the search below succeeds. Otherwise
							// m_context is left as it was and m_error records the rejected name.
							tempValues = req.getParameterValues("NewContext");
							if ((tempValues == null)||
								 (tempValues.length == 0) ||
								 (tempValues[0].length() == 0))
							{
							}
							else
							{
								try
								{
									// The search results are discarded. The call serves only as a
									// check that the named container exists and can be searched.
									pc.searchDirectory(tempValues[0],
															"objectClass=organizationalUnit", 0);
									m_context = tempValues[0];
								}
								catch (PortalDirectoryException e)
								{
									m_error = "Context "+tempValues[0] + " is invalid.";
								}
							}
						}
					}
					else
					{
						// Descends into the selected container, or moves up one level when the
						// "[back]" entry written by getDataDN is chosen.
						tempValues = req.getParameterValues("Containers");
						if ((tempValues == null)||
							 (tempValues.length == 0) ||
							 (tempValues[0].length() == 0))
						{
						}
						else
						{
							// The text "[back]" is compared literally, so a container whose
							// relative name were exactly "[back]" would also move up.
							if (tempValues[0].equals("[back]"))
							{
								m_sGroupBase = upTree(m_sGroupBase);
							}
							else
							{
								if (m_sGroupBase.length() == 0)
								{
									m_sGroupBase = tempValues[0].toString();
								}
								else
								{
									// The selected relative name is put in front of the base:
									// choosing "ou=Sales" under "o=Acme" gives "ou=Sales,o=Acme".
									sTemp = m_sGroupBase;
									m_sGroupBase = tempValues[0].toString()+
										","+sTemp;
								}
							}
						}
					}
				}
				else
				{
					m_sGroupBase = upTree(m_sGroupBase);
				}
			}
		}
		else
		{
			attrObj.RestoreValues();
			return true;
		}
		return false;
	}

	/**
	 * Copies one page's posted fields into its attributes. It then checks for an "On<label>" edit
	 * button, which opens that attribute's sub-page; the return value is true only when a sub-page
	 * was opened.
	 */
	private boolean processRequestAttrObjs(HttpServletRequest req, UserAdminAttr attrObjs[],
														int parentState)
	{
		String attrValues[] = null;
		String sTemp = null;

		// for each attribute, determine if state has been modified
		for (int i=0; i < attrObjs.length; i++)
		{
			attrValues = attrObjs[i].getMultiStringValue();
			sTemp = req.getParameter(attrObjs[i].getTagLabel());
			if (sTemp != null)
			{
				// A field is matched only against an attribute holding exactly one value.
				// Multi-valued attributes with two or more values are shown joined, so their
				// posted field is ignored here and edited on their sub-page instead.
				if ((attrValues != null)&&(attrValues.length == 1))
				{
					if (!sTemp.equals(attrValues[0]))
					{
						attrValues[0] = sTemp;
						attrObjs[i].setModified();
					}
				}
				else if ((attrValues == null)&&(sTemp.length() >0))
				{
					// An empty field for an attribute with no value is not stored, so merely
					// viewing the page does not mark the attribute modified.
					attrObjs[i].setValue(sTemp);
					attrObjs[i].setModified();
				}
			}
		}
		// The first button found wins. The parent state tells processRequest where to return, and
		// BackupValues gives Cancel in the sub-page a snapshot to restore.
		for (int i=0; i < attrObjs.length; i++)
		{
			if ((( req.getParameter("On"+attrObjs[i].getTagLabel()) != null) ||
				 (req.getParameter("On"+attrObjs[i].getTagLabel()+".x") != null)) == true)
			{
				attrObjs[i].setParentState(parentState);
				m_state = attrObjs[i].getState();
				attrObjs[i].BackupValues();
				return true;
			}
		}

		return false;
	}

	/**
	 * Case-insensitive membership test over a Vector of strings. It is used so that "homeinfo"
	 * already on the object counts as a match for "homeInfo".
	 */
	private boolean containsString(Vector vStrings, String sString)
	{	
		boolean bRet = false;
		String sTemp=null;
		Enumeration e = vStrings.elements();
		if (e != null)
		{
			while (e.hasMoreElements())
			{
				sTemp = (String)e.nextElement();
				if (sTemp.equalsIgnoreCase(sString))
				{
					bRet = true;
					break;
				}
			}
		}

		return bRet;
	}

	/**
	 * Writes every modified attribute of attrObjs to the user's entry. Failures are logged or kept
	 * in m_error and never stop the loop, so the remaining attributes are still attempted.
	 */
	private void processSaveAttrs(HttpServletRequest req, PortalConnection pc,
												UserAdminAttr attrObjs[])
	{
		String attrValues[] = null;
		String sTemp = null;
		String attrName;
		String userDN = null;
		Vector vAttr = null;
		Enumeration enumeration = null;

		if (m_context == null)
		{
			userDN = m_objectName;
		}
		else
		{
			userDN = m_objectName + "," + m_context;
		}

		for (int i=0; i < attrObjs.length; i++)
		{
			attrName = attrObjs[i].getAttrName();
			if (attrObjs[i].isModified())
			{
				attrValues = attrObjs[i].getMultiStringValue();
				// Every attribute except the two link lists is written directly: auxiliary class
				// first, then deletion or replacement of the values.
				if ((!attrName.equals(A_GROUP_MEMBERSHIP)) &&
					 (!attrName.equals(A_ET)))
				{
					String auxClass = attrObjs[i].getAuxClass();
					if (auxClass != null)
					{
						String auxClasses[] = new String[1];
						auxClasses[0] = auxClass;
						try
						{
							 // add the auxiliary class only if the object does not have it yet
							 if(!containsString(m_vClasses, auxClass))
							 {
								 // The auxiliary class is added before the attribute is written.
								 // The local m_vClasses copy is updated so later attributes
								 // needing the same class skip the write.
								 pc.writeMultiStringAttribute(userDN,"objectClass",
																		auxClasses, false);
								 m_vClasses.addElement(auxClass);
							 }
						}
						catch (Exception e)
						{
							m_error = e.getMessage();
						}
					}
					// A null value, or a single empty string such as a cleared text field, means
					// the attribute is deleted. Each value currently stored in the directory is
					// read back and removed one by one.
					if ((attrValues == null)||
						 ((attrValues.length == 1)&&((attrValues[0].length()==0))))
					{
						// delete all attributes for this field
						try
						{
							vAttr = pc.readMultiStringAttribute(userDN, attrName);
							enumeration = vAttr.elements();
							// Skipping the first CN value keeps the naming value, matching how
							// ReadUserMultiString hid it.
							if (attrName.equals(A_PREFERRED_NAME))
							{
								// delete all values, except CN attribute itself
								if (enumeration.hasMoreElements())
								{
									enumeration.nextElement();
								}
							}
							while (enumeration.hasMoreElements())
							{
								pc.deleteStringAttributeValue(userDN, attrName,
											(String)enumeration.nextElement());
							}
						}
						catch (Exception e)
						{
							System.err.println(e);
						}
					}
					else
					{
						try
						{
							if (attrObjs[i].isMultiValue())
							{
								// For CN, every value but the first is deleted here and the new
								// ones are then added. The naming value survives and the remaining
								// values are replaced by the edited list.
								if (attrName.equals(A_PREFERRED_NAME))
								{
									// delete all values, except CN attribute itself
									vAttr = pc.readMultiStringAttribute(userDN, attrName);
									enumeration = vAttr.elements();
									if (enumeration.hasMoreElements())
									{
										enumeration.nextElement();
									}
									while (enumeration.hasMoreElements())
									{
										pc.deleteStringAttributeValue(userDN, attrName,
													(String)enumeration.nextElement());
									}
									pc.writeMultiStringAttribute(userDN, attrName,
																		attrValues, false);
								}
								else
								{
									// Other multi-valued attributes are written in one call with
									// the last argument set to true. The CN branch above removes
									// the old values itself before its call with false.
									pc.writeMultiStringAttribute(userDN, attrName,
																		attrValues, true);
								}
							}
							else
							{
								// Single-valued attributes are written with the first array
								// element only.
								pc.writeStringAttribute(userDN, attrName,
																	attrValues[0]);
							}
						}
						catch (Exception e)
						{
							System.err.println(e);
						}
					}
				}
				else
				{
					// For Group Membership and Security Equals, the current and original lists are
					// compared case-insensitively. Example: original [G1, G2] and current [G2, G3]
					// add G3 and remove G1, while G2 is untouched.
					boolean bFound = false;
					String originalValues[] = attrObjs[i].getMultiStringOriginalValue();
					String memberObj[] = new String[1];
					if (attrValues!=null)
					{
						for (int j=0;j < attrValues.length; j++)
						{
							bFound = false;
							if (attrValues[j] != null)
							{
								if (originalValues != null)
								{
									for (int k=0; k < originalValues.length; k++)
									{
										if (originalValues[k] != null)
										{
											if (originalValues[k].equalsIgnoreCase(attrValues[j]))
											{
												bFound = true;
												break;
											}
										}
									}
								}
							}
							// A value that was not in the original list is added to the user, and
							// the user's DN is written back to the target. The target gets Member
							// for groups, and Equivalent To Me in both cases.
							if ((attrValues[j] != null) && (!bFound))
							{
								try
								{
									memberObj[0] = attrValues[j];
									// add group and equivalent to attributes
									pc.writeMultiStringAttribute(userDN, attrName,
																		memberObj, false);
									// The same one-element array is reused. It now carries the
									// user DN for the writes to the target object.
									memberObj[0] = userDN;
									if (attrName.equals(A_GROUP_MEMBERSHIP))
									{
										pc.writeMultiStringAttribute(attrValues[j], "Member",
																		memberObj, false);
									}
									pc.writeMultiStringAttribute(attrValues[j], A_ETM,
																		memberObj, false);
								}
								catch (Exception e)
								{
									m_error = e.getMessage();
								}
							}
						}
					}
					// A value missing from the current list is removed from the user and from the
					// target's back-link attributes. Any failure during removal is discarded
					// without recording an error.
					if (originalValues != null)
					{
						for (int j=0; j < originalValues.length; j++)
						{
							bFound = false;
							if (originalValues[j] != null)
							{
								if (attrValues != null)
								{
									for (int k=0; k < attrValues.length; k++)
									{
										if (attrValues[k] != null)
										{
											if (attrValues[k].equalsIgnoreCase(originalValues[j]))
											{
												bFound = true;
												break;
											}
										}
									}
								}
							}
							if ((originalValues[j] != null) && (!bFound))
							{
								try
								{
									// remove group and equivalent to me attributes
									pc.removeStringAttribute(userDN, attrName, originalValues[j]);
									if (attrName.equals(A_GROUP_MEMBERSHIP))
									{
										pc.removeStringAttribute(originalValues[j], "Member", userDN);
									}
									pc.removeStringAttribute(originalValues[j], A_ETM, userDN);
								}
								catch (Exception e)
								{
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Writes one AttrSet element per attribute of a group. Display settings come from
	 * configDisplay keyed "<group>:<attribute>". Attributes the configuration switches off are
	 * skipped.
	 */
	private void getDataAttrs(PrintWriter p, UserAdminAttr attrObjs[],
										String groupName, Hashtable configDisplay)
	{
		String attrValues[] = null;
		String displayValue="";
		String editButtonName=null;

		for (int i=0; i < attrObjs.length; i++)
		{
			String sAttrName = attrObjs[i].getAttrName();
			// The configured value packs a flag and a label: "0..." hides the attribute, and
			// "1Family name" shows it labelled "Family name". Without an entry, the attribute
			// shows with its own description.
			String sTemp = (String)configDisplay.get(groupName+":"+sAttrName);
			String sUse = null;
			String sDesc = null;

			if (sTemp != null)
			{
				sUse = sTemp.substring(0, 1);
				if(sUse.equals("0"))
					continue;
				sDesc = sTemp.substring(1);
			}

			StringBuffer attrSetTag = new StringBuffer("<AttrSet");
			attrValues = attrObjs[i].getMultiStringValue();
			displayValue = "";
			if (attrObjs[i].isMultiValue())
			{
				// Two or more values are shown as one string: each value on its own line for DN
				// attributes shown as text boxes, and separated by ";" otherwise, for example
				// "a;b;c".
				if ((attrValues != null)&&(attrValues.length > 1))
				{
					attrSetTag.append(" multi=\"true\" count=\"").append(attrValues.length).append("\"");
					StringBuffer sbValue = new StringBuffer("");
					for (int j=0; j<attrValues.length; j++)
					{
						sbValue.append(attrValues[j]);
						if ((j+1) < attrValues.length)
						{
							if ((attrObjs[i].isDN())&&
								 (attrObjs[i].isTextBox()))
							{
								sbValue.append("\n");
							}
							else
							{
								sbValue.append(";");
							}
						}
					}
					displayValue = sbValue.toString();
				}
				else
				{
					attrSetTag.append(" multi=\"true\" count=\"1\"");
					if ((attrValues!=null)&&(attrValues[0] != null))
					{
						displayValue = attrValues[0];
					}
				}
				// Multi-valued attributes always get an edit button. Its name "On<label>" is the
				// parameter processRequestAttrObjs looks for to open the sub-page.
				editButtonName = new StringBuffer("<EditButtonName>On")
					.append(attrObjs[i].getTagLabel()).append("</EditButtonName>").toString();
			}
			else
			{
				attrSetTag.append(" multi=\"false\" count=\"1\"");
				if ((attrValues!=null)&&(attrValues[0] != null))
				{
					displayValue = attrValues[0];
				}
				// Single-valued attributes get an edit button only when they hold a DN, which is
				// then picked in the DN browser.
				if ((attrObjs[i].isDN()))
				{
					editButtonName = new StringBuffer("<EditButtonName>On")
					.append(attrObjs[i].getTagLabel()).append("</EditButtonName>").toString();
				}
			}
			if (attrObjs[i].isTextBox())
			{
				attrSetTag.append(" multiline=\"true\"");
			}
			if (attrObjs[i].isDN())
			{
				attrSetTag.append(" isDN=\"true\"");
			}
			attrSetTag.append(">");

			p.println(attrSetTag.toString());

			if (editButtonName != null)
			{
				p.println(editButtonName);
				editButtonName=null;
			}

			int maxLength = attrObjs[i].getMaxSize();
			int length = 0;

			// The visible field width is capped at 40 while the maximum length is passed on
			// unchanged. A 1024-character attribute gets a width of 40, and a 32-character one
			// gets 32.
			if (maxLength > 40)
			{
				length = 40;
			}
			else
			{
				length = maxLength;
			}

			p.println("<EditName>"+attrObjs[i].getTagLabel()+"</EditName>");
			// A label from configDisplay takes precedence over the attribute's own description.
			if (sDesc != null)
				p.println("<AttrDescription>"+ sDesc + "</AttrDescription>");
			else
				p.println("<AttrDescription>"+ attrObjs[i].getDescription() + "</AttrDescription>");
			p.println("<AttrValue>"+escapeXml(displayValue)+"</AttrValue>");
			p.println("<EditLength>"+length+"</EditLength>");
			p.println("<MaxValueLength>"+maxLength+"</MaxValueLength>");
			if (attrObjs[i].isTextBox())
			{
				p.println("<EditRows>"+attrObjs[i].getTextRows()+"</EditRows>");
			}
			p.println("</AttrSet>");
		}
	}

	/**
	 * Renders the multi-value editor for one attribute. Each value gets its own text field and
	 * delete button; if anything fails the error is logged and the closing element may be missing.
	 */
	private void getDataMultiString(PrintWriter p, PortalConnection pc,
												String gadgetID, int state,
												UserAdminAttr attrObj)
	{
		try
		{
			String userDN=null;
			p.println("<EditMultiString>");
			p.println("<GI_ID>"+gadgetID+"</GI_ID>");
			p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
			p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

			if (m_context == null)
			{
				userDN = m_objectName;
			}
			else
			{
				userDN = m_objectName + "," + m_context;
			}
			p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");
			p.println("<UserAttribute>"+attrObj.getAttrName()+"</UserAttribute>");

			int maxLength = attrObj.getMaxSize();
			int length = 0;

			if (maxLength > 40)
			{
				length = 40;
			}
			else
			{
				length = maxLength;
			}

			String attrValues[] = attrObj.getMultiStringValue();
			if (attrValues != null)
			{
				for (int i=0;i < attrValues.length; i++)
				{
					p.println("<AttrSet>");
					// The names AttrValue<i> and AttrDelete<i> are the parameter names
					// processRequestMultiString reads, so the indices must follow the array order.
					p.println("<AttrName>AttrValue"+i+"</AttrName>");
					p.println("<AttrValue>"+escapeXml(attrValues[i])+"</AttrValue>");
					p.println("<AttrDelete>AttrDelete"+i+"</AttrDelete>");
					p.println("<EditLength>"+length+"</EditLength>");
					p.println("<MaxValueLength>"+maxLength+"</MaxValueLength>");
					p.println("</AttrSet>");
				}
			}
			p.println("</EditMultiString>");
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
	}

	/**
	 * Drops the parent part of a DN unless the next component is a DC, so "cn=Bob,ou=Sales,o=Acme"
	 * becomes "cn=Bob". A DN whose second component is a DC, such as "ou=Sales,dc=ex", is returned
	 * unchanged.
	 */
	private String relativeDN(String sDN)
	{
		int index = sDN.indexOf(",");
		if (index != -1)
		{
			String contextType = sDN.substring(index+1,index+4);
			if (!contextType.equalsIgnoreCase("DC="))
				return sDN.substring(0,index);
		}
		return sDN;
	}

	/**
	 * Returns the parent of a context, treating a run of DC components as one level.
	 * "ou=Sales,o=Acme" gives "o=Acme". "ou=Sales,dc=ex,dc=com" gives "", because the DC run
	 * reaches the end of the string.
	 */
	private String upTree(String context)
	{
		int end;
		String contextType;
		String upContext = "";
		
		end = context.indexOf(",");

		while(end != -1)
		{
			contextType = context.substring(end+1,end+4);
			if (contextType.equalsIgnoreCase("DC="))
			{
				end = context.indexOf(",",end+1);
			}
			else
			   break;
		}
		
		if(end != -1)
		   upContext = context.substring(end+1);
		  
		return upContext;
	}

	/**
	 * Case-insensitive search of an array that may be null or contain null entries. A null array
	 * simply yields false.
	 */
	private boolean ContainsStringIgnoreCase(String sa[], String sMatch)
	{
		if (sa != null)
		{
			for (int i=0; i<sa.length;i++)
			{
				if (sa[i] != null)
				{
					if (sMatch.equalsIgnoreCase((String)sa[i]))
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Renders the DN picker in three sections: the current members, the containers under
	 * m_sGroupBase and the selectable objects there. Each section has its own try block, so a
	 * failed search still lets the closing element be written.
	 */
	private void getDataDN(PrintWriter p, PortalConnection pc,
											String gadgetID, int state,
											UserAdminAttr attrObj)
	{
		int rows = 0;
		int i = 0;
		String sContainerFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";
		Enumeration enumeration = null;
		Vector vDNs=null;
		Vector vObjectDNs = null;
		String sDN = null;
		String attrValues[] = attrObj.getMultiStringValue();
		try
		{
			String userDN=null;
			p.println("<EditDNAttr>");
			p.println("<GI_ID>"+gadgetID+"</GI_ID>");
			p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
			p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

			if (m_context == null)
			{
				userDN = m_objectName;
			}
			else
			{
				userDN = m_objectName + "," + m_context;
			}
			p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");
			p.println("<UserAttribute>"+attrObj.getAttrName()+"</UserAttribute>");
			if ((m_sGroupBase != null)&&(m_sGroupBase.length() > 0))
			{
				p.println("<CurrentContext>"+escapeXml(m_sGroupBase)+"</CurrentContext>");
			}
			else
			{
				// At the root the element carries the literal text Context="" instead of an empty
				// value.
				p.println("<CurrentContext>Context=\"\"</CurrentContext>");
			}

			if (attrValues != null)
			{
				for (i=0;i < attrValues.length; i++)
				{
					// Stored members are written in full DN form inside CDATA sections.
					// processRequestDN's RemoveMembers compares the posted selections against
					// these exact strings.
					p.println("<MemberName>"+
									START_CDATA+escapeCData(attrValues[i])+END_CDATA+
									"</MemberName>");
				}
				// The list box height is clamped to between 2 and 8 rows: one member gives 2 rows,
				// and twelve give 8.
				rows = attrValues.length;
				if (rows > 8)
				{
					rows = 8;
				}
				else if (rows < 2)
				{
					rows = 2;
				}
				p.println("<MembersRows>"+rows+"</MembersRows>");
			}
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
		try
		{
			rows = 0;
			// Below the root, a "[back]" entry comes first. processRequestDN recognises it and
			// moves up one level.
			if (m_sGroupBase.length() > 0)
			{
				p.println("<ContainerName>"+
					START_CDATA+"[back]"+END_CDATA+
					"</ContainerName>");
				rows++;
			}
			// Containers of the four listed classes are found under the browse base and shown by
			// relative name. processRequestDN prefixes the selected name to m_sGroupBase again.
			// Container rows are clamped to between 2 and 4.
			vDNs = pc.searchDirectory(m_sGroupBase, sContainerFilter, 1);
			if (vDNs == null)
			{
				vDNs = new Vector();
			}
			enumeration = vDNs.elements();
			while (enumeration.hasMoreElements())
			{
				sDN = (String)enumeration.nextElement();
				sDN = relativeDN(sDN);
				p.println("<ContainerName>"+
					START_CDATA+escapeCData(sDN)+END_CDATA+
					"</ContainerName>");
				rows++;
			}
			if (rows > 4)
			{
				rows = 4;
			}
			else if (rows < 2)
			{
				rows = 2;
			}
			p.println("<ContainerRows>"+rows+"</ContainerRows>");
			//end of build containers

			//build object section
			vObjectDNs = pc.searchDirectory(m_sGroupBase,attrObj.getSearchFilter(), 1);
			if (vObjectDNs == null)
			{
				vObjectDNs = new Vector();
			}
			// Objects matching the attribute's own search filter are listed by relative name.
			// Their full DN is rebuilt only to compare with the current values.
			String memberFullDN;
			enumeration = vObjectDNs.elements();
			rows = 0;
			while (enumeration.hasMoreElements())
			{
				memberFullDN=null;
				sDN = (String)enumeration.nextElement();
				sDN = relativeDN(sDN);
				if (m_sGroupBase.length() > 0)
				{
					memberFullDN = sDN+","+m_sGroupBase;
				}
				else
				{
					memberFullDN = sDN;
				}
				// Objects that are already values of the attribute are left out, so the list
				// offers only objects not yet added.
				if (!ContainsStringIgnoreCase(attrValues,memberFullDN))
				{
					p.println("<ObjectName>"+
						START_CDATA+escapeCData(sDN)+END_CDATA+
						"</ObjectName>");
					rows++;
				}
			}
			if (rows > 8)
			{
				rows = 8;
			}
			else if (rows < 2)
			{
				rows = 2;
			}
			p.println("<ObjectRows>"+rows+"</ObjectRows>");
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
		try
		{
			p.println("</EditDNAttr>");
		}
		catch (Exception e)
		{
			System.err.println(e);
		}
	}

	/**
	 * A group counts as active if any of its attributes has no configuration entry or an entry
	 * beginning with "1". A group whose attributes are all set to "0" is inactive.
	 */
	private boolean IsGroupActive(UserAdminAttr attrObjs[], String groupName, Hashtable configDisplay)
	{
		String sAttrName = null;
		String sTemp = null;
		String sUse = null;

		for (int i=0; i<attrObjs.length; i++)
		{
			sAttrName = attrObjs[i].getAttrName();
			sTemp = (String)configDisplay.get(groupName+":"+sAttrName);
			if (sTemp == null)
				return true;
			sUse = sTemp.substring(0, 1);
			if (sUse.equals("1"))
				return true;
		}
		return false;
	}

	/**
	 * Recomputes which pages are available from configDisplay. If the current page has been
	 * switched off, it moves m_state to the first active page in tab order.
	 */
	private void VerifyCurrentPage(Hashtable configDisplay)
	{
		m_active[0] = IsGroupActive(identAttrs, "Identity", configDisplay); 
		m_active[1] = IsGroupActive(postalAttrs, "Postal", configDisplay); 
		m_active[2] = IsGroupActive(envAttrs, "Environment", configDisplay); 
		m_active[3] = IsGroupActive(seeAlsoAttrs, "SeeAlso", configDisplay); 
		m_active[4] = IsGroupActive(personalAttrs, "Personal", configDisplay); 
		m_active[5] = IsGroupActive(businessAttrs, "Business", configDisplay); 
		String sPassword = (String)configDisplay.get("PasswordRestrictions:SetPassword");
		// The password page has no attribute group. It is shown unless its setting exists and does
		// not start with "1".
		m_active[6] = (sPassword == null) || sPassword.startsWith("1");
		m_active[7] = IsGroupActive(membershipsAttrs, "Memberships", configDisplay); 
		m_active[8] = IsGroupActive(etAttrs, "ET", configDisplay); 
		m_active[9] = IsGroupActive(etmAttrs, "ETM", configDisplay); 

		// Only the ten page states are checked. Attribute sub-pages, the add dialog, the password
		// change page and STATE_INIT keep their state unchanged.
		if ((m_state < STATE_EDIT_USER_IDENT)||(m_state > STATE_EDIT_USER_SEC_EQU_TO_ME))
			return;

		if (m_active[m_state-STATE_EDIT_USER_IDENT]==true)
			return;

		// need to move to a valid page
		for (int i = STATE_EDIT_USER_IDENT; i <= STATE_EDIT_USER_SEC_EQU_TO_ME; i++)
		{
			// If no page is active at all, the loop finds nothing and m_state stays on the
			// inactive page.
			if (m_active[i-STATE_EDIT_USER_IDENT]==true)
			{
				m_state = i;
				return;
			}
		}
	}

	/**
	 * Renders the XML for m_state. On STATE_INIT it first starts a new add or edit dialog, reading
	 * the user's attributes for an edit. The context and object name passed in replace the stored
	 * ones on every call.
	 */
	public void getData(PrintWriter p, PortalConnection pc, String gadgetID, int state, String context,
								String objectName, Hashtable configDisplay)
	{
		String sTemp = null;

		//set current context
		m_context = context;
		// After a create, m_objectCreated ("cn=<username>") takes the place of the caller's object
		// name, so following pages address the new user within m_context.
		if (m_objectCreated == null)
		{
			m_objectName = objectName;
		}
		else
		{
			m_objectName = m_objectCreated;
		}

		// Runs before the STATE_INIT branch. A state that has just been initialised below is
		// therefore not checked against the active pages during this call.
		VerifyCurrentPage(configDisplay);

		// A new dialog starts browsing from the current context, or from the root when there is
		// none.
		if (m_state == STATE_INIT)
		{
			if (m_context == null)
			{
				m_sGroupBase = "";
			}
			else
			{
				m_sGroupBase = m_context;
			}
			if (state == UserAdminUsers.ADMIN_ADD_USER)
			{
				m_state = STATE_ADD_USER;
			}
			else //Edit user Dialog
			{
				// populate user's attribute values
				ReadUserAttributes(pc);
				m_state = STATE_EDIT_USER_IDENT;
			}
		}
		// The add dialog emits only identifiers and states. Its fields are read by
		// processRequest's Create handling.
		if (m_state == STATE_ADD_USER)
		{  
			try  
			{  
				p.println("<UserAdminAddUser>");  
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");  
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");  
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");  
				p.println("</UserAdminAddUser>");  
			} 
			catch (Exception e) 
			{ 
				System.err.println(e);
			}  
		}
		else if (m_state == STATE_EDIT_USER_IDENT)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				// Missing display settings fall back to a grey background and a DISPLAY_TABLE of
				// "0".
				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// With EditUserPages set to "0", every group is put on this single page and no
				// tabs are written. processRequest then reads all groups, plus the password
				// fields, from a post of this page.
				sTemp = (String)configDisplay.get("EditUserPages");
				if ((sTemp != null)&&(sTemp.equals("0")))
				{
					//only build active attributes
					// create Identification attributes
					getDataAttrs(p,identAttrs,"Identity", configDisplay);
					// create Postal attributes
					getDataAttrs(p,postalAttrs,"Postal", configDisplay);
					// create Environment attributes
					getDataAttrs(p,envAttrs,"Environment", configDisplay);
					// create SeeAlso attributes
					getDataAttrs(p,seeAlsoAttrs,"SeeAlso", configDisplay);
					// create Personal attributes
					getDataAttrs(p,personalAttrs,"Personal", configDisplay);
					// create Business attributes
					getDataAttrs(p,businessAttrs,"Business", configDisplay);
					// Like the other entries, the setting is split into a flag character and a
					// label. Without it, the password block is shown with the label "Change
					// Password".
					sTemp = (String)configDisplay.get("PasswordRestrictions:SetPassword");
					String sUse = "1";
					String sDesc = "Change Password";
					if (sTemp != null)
					{
						sUse = sTemp.substring(0, 1);
						sDesc = sTemp.substring(1);
					}
					if(sUse.equals("1"))
					{
						p.println("<AttrSet password=\"true\">");
						p.println("<AttrDescription>"+sDesc+"</AttrDescription>");
						p.println("</AttrSet>");
					}
					// create Memberships attributes
					getDataAttrs(p,membershipsAttrs, "Memberships", configDisplay);
					// create Security Equal attributes
					getDataAttrs(p,etAttrs,"ET", configDisplay);
					// create Security Equal To Me attributes
					getDataAttrs(p,etmAttrs,"ETM", configDisplay);
				}  
				else
				{
					//only build active attributes
					// create Identity attributes
					getDataAttrs(p,identAttrs,"Identity", configDisplay);
					// In tabbed mode only the Identification group is written here, followed by
					// the tab headers for the active pages.
					printPageHeaders(p);
				}

				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_POSTAL)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Postal attributes
				getDataAttrs(p,postalAttrs,"Postal", configDisplay);
				// Each tabbed page repeats the same header, colour and table elements, then writes
				// its own group and the tabs.
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_ENV)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");
				
				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Environment attributes
				getDataAttrs(p,envAttrs,"Environment", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_SEE_ALSO_PAGE)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");
				
				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create SeeAlso attributes
				getDataAttrs(p,seeAlsoAttrs,"SeeAlso", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_PERSONAL)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Personal attributes
				getDataAttrs(p,personalAttrs,"Personal", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_BUSINESS)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Business attributes
				getDataAttrs(p,businessAttrs,"Business", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_PASSWORD)
		{
			// The password restrictions page carries no attribute data, only the user DN and tabs.
			// Its ChangePassword button moves to the password change state.
			try
			{
				String userDN=null;
				p.println("<EditUserPassword>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");
				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				printPageHeaders(p);
				p.println("</EditUserPassword>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_GROUPS)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Memberships attributes
				getDataAttrs(p,membershipsAttrs, "Memberships", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_SEC_EQU_TO)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Security Equal attributes
				getDataAttrs(p,etAttrs,"ET", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == STATE_EDIT_USER_SEC_EQU_TO_ME)
		{
			String sAttrValue = null;
			try
			{
				String userDN=null;
				p.println("<EditUserIdent>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");

				sTemp = (String)configDisplay.get("DisplayColor");
				if (sTemp == null)
					sTemp = "#D8D8D8";
				p.println("<BACKGROUND_COLOR>"+sTemp+"</BACKGROUND_COLOR>");

				sTemp = (String)configDisplay.get("DisplayTable");
				if (sTemp == null)
					sTemp = "0";
				p.println("<DISPLAY_TABLE>"+sTemp+"</DISPLAY_TABLE>");

				// create Security Equal To Me attributes
				getDataAttrs(p,etmAttrs, "ETM", configDisplay);
				printPageHeaders(p);
				p.println("</EditUserIdent>");
			}
			catch (Exception e)
			{
				System.err.println(e);
			}
		}
		else if (m_state == UserAdminUsers.STATE_EDIT_USER_PASSWORD_CHANGE)
		{
			// The password change dialog has no tabs. processRequest reads NewPassword1 and
			// NewPassword2 from it.
			try
			{
				String userDN=null;
				p.println("<UserAdminEditUserPassword>");
				p.println("<GI_ID>"+gadgetID+"</GI_ID>");
				p.println("<USERADMIN_STATE_VALUE>"+state+"</USERADMIN_STATE_VALUE>");
				p.println("<USER_STATE_VALUE>"+m_state+"</USER_STATE_VALUE>");

				if (m_context == null)
				{
					userDN = m_objectName;
				}
				else
				{
					userDN = m_objectName + "," + m_context;
				}
				p.println("<UserDN>"+escapeXml(userDN)+"</UserDN>");
				p.println("</UserAdminEditUserPassword>");
			}
			catch(Exception e)
			{
				System.err.println(e);
			}
		}
		else // STATE_EDIT_USER_GIVEN_NAME to STATE_EDIT_USER_ET
		{
			// Any other state is looked up as an attribute sub-page. DN attributes get the picker
			// and the rest get the multi-value editor, while an unknown state writes nothing.
			String sState = String.valueOf(m_state);
			UserAdminAttr attrObj = (UserAdminAttr)m_attrObjs.get(sState);
			if (attrObj != null)
			{
				if (attrObj.isDN())
				{
					getDataDN(p, pc, gadgetID, state, attrObj);
				}
				else
				{
					getDataMultiString(p, pc, gadgetID, state, attrObj);
				}
			}
		}
	}

	/**
	 * Applies one posted form. USER_STATE says which page was posted; the matching handler updates
	 * attributes or the directory and moves m_state. Afterwards Apply, Finish or Cancel from any
	 * of the ten pages saves or ends the dialog.
	 */
	public void processRequest(HttpServletRequest req, PortalConnection pc, Hashtable configDisplay)
	{
		String tempValues[] = null;
		String sTemp = null;
		String sState = null;
		int thisPageState = 0;
		boolean setPassword = false;
		boolean bCreated = false;

		// Without USER_STATE the post is ignored and m_state is unchanged.
		sState = req.getParameter("USER_STATE");
		if (sState == null)
		{
			// unexpected error
			return;
		}
		// thisPageState keeps the posted page even when a handler below changes m_state. A value
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		m_state = thisPageState = Integer.valueOf(sState).intValue();
		// A tab click only switches pages. Nothing else posted in this request is copied into the
		// attributes or saved.
		if (req.getParameter("EDIT_PAGE") != null)
		{
			// only change page
			tempValues = req.getParameterValues("EDIT_PAGE");
			if ((tempValues == null)||
				 (tempValues.length == 0) ||
				 (tempValues[0].length() == 0))
			{
			}
			else
			{
				m_state = Integer.valueOf(tempValues[0]).intValue();
			}
			return;
		}
		if (m_state == STATE_ADD_USER)
		{  
			// Without Create (for example when cancelled), bCreated stays false and the branch
			// below ends the dialog with whatever messages are pending.
			if((req.getParameter("Create") != null) || (req.getParameter("Create.x") != null))
			{
				String username = null;
				String surname = null;
				Vector vTemp = null;
				PortalObjectAttribute poa = null;
				Vector vAttrs = new Vector();
				String userDN = null;

				// add user to directory
				tempValues = req.getParameterValues("Username");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0))
				{
				}
				else
				{
					username = tempValues[0];
				}
				tempValues = req.getParameterValues("Surname");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0))
				{
				}
				else
				{
					surname = tempValues[0];
				}
				// A checkbox counts as set only when its posted value is "on", the value browsers
				// send for a checked box that has no value attribute.
				tempValues = req.getParameterValues("SetPassword");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0) ||
					 (tempValues[0].equalsIgnoreCase("on") == false))
				{
				}
				else
				{
					setPassword = true;
				}
				tempValues = req.getParameterValues("DefineProps");
				m_createDefineProps = false;
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0) ||
					 (tempValues[0].equalsIgnoreCase("on") == false))
				{
				}
				else
				{
					m_createDefineProps = true;
				}
				// The user is created as "cn=<username>" directly under the current context, for
				// example "cn=jdoe,ou=Sales,o=Acme", or as just "cn=jdoe" when there is no
				// context.
				if (m_context == null)
				{
					userDN = "cn="+username;
				}
				else
				{
					userDN = "cn="+username+","+m_context;
				}
				vTemp = new Vector();
				vTemp.add(username);
				// The new object is given a cn and a Surname. A missing surname is passed as a
				// null element in its value list.
				poa = new PortalObjectAttribute("cn", 1, vTemp);
				vAttrs.add(poa);
				vTemp = new Vector();
				vTemp.add(surname);
				poa = new PortalObjectAttribute("Surname", 1, vTemp);
				vAttrs.add(poa);

				// The create call is skipped without a username, but the error is only reported
				// later, when the dialog ends.
				if (username == null)
				{
					m_error = "ERROR: Username is required.";
				}
				else
				{
					try
					{
						pc.createObject(userDN, "inetOrgPerson", vAttrs);
						m_info = userDN+" was created successfully!";
						// Only the relative name is kept. getData combines it with m_context for
						// the pages that follow.
						m_objectCreated = "cn="+username;
						bCreated = true;
					}
					catch (PortalDirectoryException e)
					{
						m_error = e.getMessage();
					}
				}
			}
			// After a successful create, setting a password comes first. Defining properties
			// follows if also requested, because the password change handler checks
			// m_createDefineProps before finishing.
			if ((bCreated)&&(setPassword))
			{
				m_state = STATE_EDIT_USER_PASSWORD_CHANGE;
			}
			else if ((bCreated)&&(m_createDefineProps))
			{
				ReadUserAttributes(pc);
				m_state = STATE_EDIT_USER_IDENT;
			 }
			else
			{
				// Ending the dialog resets to STATE_INIT and reports the messages. The session
				// fields are then cleared so the next dialog starts clean.
				m_state = STATE_INIT;
				m_adminComplete.objectSnapinComplete(m_error, m_info);
			 	m_info = null;
				m_error = null;
				m_objectCreated = null;
			}
		}
		else if (m_state == STATE_EDIT_USER_IDENT)
		{
			// Copies the Identification fields. Its return value, which signals an opened
			// sub-page, is not needed, because processRequestAttrObjs sets m_state itself.
			processRequestAttrObjs(req, identAttrs,m_state);
			sTemp = (String)configDisplay.get("EditUserPages");
			if ((sTemp != null)&&(sTemp.equals("0")))
			{
				// In single-page mode every group is processed with the Identification page as
				// parent, so a sub-page opened here returns to it.
				int state = m_state;
				processRequestAttrObjs(req, postalAttrs,state);
				processRequestAttrObjs(req, envAttrs,state);
				processRequestAttrObjs(req, seeAlsoAttrs,state);
				processRequestAttrObjs(req, personalAttrs,state);
				processRequestAttrObjs(req, businessAttrs,state);
				processRequestAttrObjs(req, membershipsAttrs,state);
				processRequestAttrObjs(req, etAttrs,state);
				processRequestAttrObjs(req, etmAttrs,state);

				/* attempt to set password */
				String newPassword1 = null;
				String newPassword2 = null;
				String userDN = null;

				tempValues = req.getParameterValues("Password1Name");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0))
				{
				}
				else
				{
					newPassword1 = tempValues[0];
				}
				tempValues = req.getParameterValues("Password2Name");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0))
				{
				}
				else
				{
					newPassword2 = tempValues[0];
				}

				// The password is set only when both fields are non-empty and equal.
				if ((newPassword1 != null)&&(newPassword2!= null))
				{
					if (newPassword1.equals(newPassword2))
					{
						if (m_context == null)
						{
							userDN = m_objectName;
						}
						else
						{
							userDN = m_objectName + "," + m_context;
						}
						try
						{
							pc.setPassword(userDN, null, newPassword1);
							if (m_objectCreated == null)
							{
								m_info = "Password for "+userDN+" was set successfully!";
							}
						}
						catch (PortalDirectoryException e)
						{
							m_error = e.getMessage();
						}
					}
				}
			}
		}
		else if (m_state == STATE_EDIT_USER_POSTAL)
		{
			processRequestAttrObjs(req, postalAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_ENV)
		{
			processRequestAttrObjs(req, envAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_SEE_ALSO_PAGE)
		{
			processRequestAttrObjs(req, seeAlsoAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_PERSONAL)
		{
			processRequestAttrObjs(req, personalAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_BUSINESS)
		{
			processRequestAttrObjs(req, businessAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_PASSWORD)
		{
			// The restrictions page only forwards to the password change dialog. Any other post
			// leaves m_state as posted.
			if ((req.getParameter("ChangePassword") != null) ||
				(req.getParameter("ChangePassword.x") != null))
			{
				m_state = STATE_EDIT_USER_PASSWORD_CHANGE;
			}
		}
		else if (m_state == STATE_EDIT_USER_GROUPS)
		{
			processRequestAttrObjs(req, membershipsAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_SEC_EQU_TO)
		{
			processRequestAttrObjs(req, etAttrs,m_state);
		}
		else if (m_state == STATE_EDIT_USER_SEC_EQU_TO_ME)
		{
			processRequestAttrObjs(req, etmAttrs,m_state);
		}
		else if (m_state == UserAdminUsers.STATE_EDIT_USER_PASSWORD_CHANGE)
		{
			String newPassword1 = "";
			String newPassword2 = "";
			String userDN = null;
			// An empty first entry and a mismatch each set an error, and the directory call is
			// made only when both entries agree. Without ChangePassword nothing is attempted and
			// the dialog just moves on.
			if ((req.getParameter("ChangePassword") != null) ||
				 (req.getParameter("ChangePassword.x") != null))	
			{
				tempValues = req.getParameterValues("NewPassword1");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0))	
				{	
				}	
				else	
				{	
					newPassword1 = tempValues[0];
				}	
				tempValues = req.getParameterValues("NewPassword2");
				if ((tempValues == null)||
					 (tempValues.length == 0) ||
					 (tempValues[0].length() == 0))	
				{	
				}	
				else	
				{	
					newPassword2 = tempValues[0];
				}
				// newPassword1 starts as "" instead of null, so the length test reliably catches a
				// missing entry.
				if (newPassword1.length() == 0)
				{
					m_error = "ERROR: New Password was not entered.";
				}
				else if (newPassword1.equals(newPassword2))
				{
					if (m_context == null)
					{
						userDN = m_objectName;
					}
					else
					{
						userDN = m_objectName + "," + m_context;
					}
					try
					{
						pc.setPassword(userDN, null, newPassword1);
						if (m_objectCreated == null)
						{
							m_info = "Password for "+userDN+" was set successfully!";
						}
					}
					catch (PortalDirectoryException e)
					{
						m_error = e.getMessage();
					}
				}
				else
				{
					m_error = "ERROR: New Password entries did not match.";
				}
			}
			// When the add dialog asked to define properties, the flag is consumed here. The new
			// user's attributes are read and the Identification page follows instead of ending.
			if (m_createDefineProps == true)
			{
				m_createDefineProps = false;
				m_state = STATE_EDIT_USER_IDENT;
				ReadUserAttributes(pc);
			}
			else
			{
				m_state = STATE_INIT;
				m_adminComplete.objectSnapinComplete(m_error, m_info);
			 	m_info = null;
				m_error = null;
				m_objectCreated = null;
			}
		}
		else // STATE_EDIT_USER_GIVEN_NAME to STATE_EDIT_USER_ET
		{
			// Sub-page posts are routed by the raw USER_STATE string. When the editor reports
			// completion, m_state returns to the page that opened it.
			UserAdminAttr attrObj = (UserAdminAttr)m_attrObjs.get(sState);
			if (attrObj != null)
			{
				if (attrObj.isDN())
				{
					if(processRequestDN(req, pc, attrObj))
					{
						m_state = attrObj.getParentState();
					}
				}
				else
				{
					if (processRequestMultiString(req, pc, attrObj))
					{
						m_state = attrObj.getParentState();
					}
				}
			}
		}


		// Decided from the posted page, not from m_state, so a handler that moved m_state does not
		// stop Apply, Finish or Cancel from taking effect here.
		if ((thisPageState >= STATE_EDIT_USER_IDENT)&&(thisPageState < STATE_EDIT_USER_GIVEN_NAME))
		{
			if ((( req.getParameter("Apply") != null) ||
				 (req.getParameter("Apply.x") != null)) == true)
			{
				// Apply saves the modified attributes of every group, not just the posted page,
				// and the dialog stays open.
				processSaveAttrs(req, pc, allAttrs);
			}
			else if ((( req.getParameter("Finish") != null) ||
				 (req.getParameter("Finish.x") != null)) == true)
			{
				processSaveAttrs(req, pc, allAttrs);
				m_state = STATE_INIT;
				m_adminComplete.objectSnapinComplete(m_error, m_info);

				m_info = null;
				m_error = null;
				m_objectCreated = null;
			}
			else if ((( req.getParameter("Cancel") != null) ||
				 (req.getParameter("Cancel.x") != null)) == true)
			{
				// Cancel ends the dialog without saving. Edits made only in memory are discarded
				// when the next dialog reads its attributes again.
				m_state = STATE_INIT;
				m_adminComplete.objectSnapinComplete(m_error, m_info);
			 	m_info = null;
				m_error = null;
				m_objectCreated = null;
			}
		}
	}
}
