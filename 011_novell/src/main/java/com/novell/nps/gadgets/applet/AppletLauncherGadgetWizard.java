/*
 * Drives a multi-page configuration wizard for an applet launcher gadget, holding applet
 * parameters, a JavaScript block and a JavaScript-only flag between requests.
 * AppletConfigureSetting must run first: it keeps the ConfigData and completion callback and
 * decodes the saved "name=value~name=value" string into m_appletParams. Each round trip pairs
 * AppletGetConfigData, which writes XML for the page chosen by m_state, with AppletOnConfigAction,
 * which reads the posted form, edits the parameters and sets the next state. Side pages append
 * macros or directory attributes, or parse pasted PARAM tags, and a submit re-encodes the rows and
 * returns the ConfigData through the callback.
 */
package com.novell.nps.gadgets.applet;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class AppletLauncherGadgetWizard {

    private ResourceBundle m_res = null;
    AppletLauncherGadget m_gadgetInstance = null;
    PortalSession m_session = null;
    ConfigData m_configData = null;
    ConfigurationComplete m_configComplete = null;
    /**
     * Working copy of the applet parameters, keyed by name; AppletConfigureSetting creates it
     * fresh, so the other methods need that call first.
     */
    ConfigData m_appletParams = null;
    /**
     * Number of parameter rows last rendered on the main page; AppletOnConfigAction loops over
     * ParamName0 to ParamName(m_index-1), so it must match what AppletGetConfigData wrote.
     */
    int m_index = 0;
    /**
     * Name and value typed into the new-parameter fields, kept across pages so macros can be
     * appended to the value before the row is added.
     */
    String m_newSettingName = "";
    String m_newSettingValue = "";
    /**
     * Name of the row that a chosen attribute macro is appended to; null means the attribute goes
     * onto m_newSettingValue instead.
     */
    String m_currentName = "";
    String m_javascript = "";
    /**
     * Flag text stored and written back as-is under AppletJavascriptOnly; "0" is used when the
     * saved data has none.
     */
    String m_javascriptOnly = "0";
    String[][] m_macroPairs;
    /**
     * Flat list of display label followed by its macro text; the two attribute labels have empty
     * text because they open a selection page instead of inserting text directly.
     */
    String[] m_macros =
    {
	    "Portal User Name",
	    "%*portaluser%",
	    "Portal User Name(Full DN)",
	    "%*portaluserdn%",

	    "Portal Password",
	    "%*portalpass%",

	    "Secret Store User Name",
	    "%username%",

	    "Secret Store Password",
	    "%password%",
	    "[Portal User] Attribute",
	    "",
	    "[Other User] Attribute",
	    ""

    };

    /**
     * Attribute names offered on both attribute pages; the chosen one is wrapped in percent signs
     * and appended to a value.
     */
    String[] m_attrMacros =
    {
	    "Description",
	    "Full Name",
	    "Generational Qualifier",
	    "Given Name",
	    "Surname",
	    "Initials",
	    "Telephone Number",
	    "accessCardNumber",
	    "assistantPhone",
	    "city",
	    "co",
	    "company",
	    "costCenter",
	    "costCenterDescription",
	    "departmentNumber",
	    "employeeStatus",
	    "employeeType",
	    "instantMessagingID",
	    "jackNumber",
	    "jobCode",
	    "mailstop",
	    "managerWorkforceID",
	    "mobile",
	    "otherPhoneNumber",
	    "pager",
	    "personalTitle",
	    "preferredName",
	    "roomNumber",
	    "siteLocation",
	    "tollFreePhoneNumber",
	    "uniqueID",
	    "vehicleInformation",
	    "workforceID",
	    "Language",
	    "carLicense",
	    "displayName",
	    "homePhone",
	    "labeledUri",
	    "preferredLanguage"
    };

    /**
     * m_state is echoed to the page as WIZARD_STATE_VALUE and read back from the WIZARD_STATE
     * parameter, so these numbers are part of the form contract.
     */
    private final static int STATE_INIT = 0;
    private final static int STATE_PORTAL_ATTR = 1;
    private final static int STATE_OTHER_ATTR = 2;
    private final static int STATE_PARSE_START = 3;
    int m_state = STATE_INIT;

    /**
     * Used by cdata to wrap text that may contain markup; the end marker is also split when it
     * occurs inside the text.
     */
    public final static String START_CDATA = "<![CDATA[";
    public final static String END_CDATA = "]]>";

    //
    // Gadget with state directory browsing state variables
    //
    public final static String DEFAULT_BASE = "";
    /**
     * Directory context shown on the other-user page; empty means top of tree, otherwise a
     * comma-separated DN built by prepending selected container names.
     */
    public String m_sBrowseBase = DEFAULT_BASE;

    /**
     * Loads the locale's resource bundle for page descriptions and regroups m_macros into
     * label/macro rows; its 14 entries give 7 rows, and an odd length would throw on the last i +
     * 1.
     */
    public AppletLauncherGadgetWizard(AppletLauncherGadget gadgetInstance, PortalSession session, Locale locale) {
	m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.applet.AppletLauncherRes", locale);
	m_gadgetInstance = gadgetInstance;
	m_session = session;

	//
	// Crete the macro pairs for lookup after selection
	//
	m_macroPairs = new String[m_macros.length / 2][2];

	int tIndex = 0;
	for (int i = 0; i < m_macros.length; i += 2) {
	    m_macroPairs[tIndex][0] = m_macros[i];
	    m_macroPairs[tIndex][1] = m_macros[i + 1];

	    tIndex++;
	}
    }

    /**
     * Stores cd and cc for later writes and the final callback, then loads the saved parameters,
     * script and flag into the wizard fields; pName and edit are not used.
     */
    public void AppletConfigureSetting(
	    String pName,
	    ConfigData cd,
	    boolean edit,
	    ConfigurationComplete cc) {
	String tname = null;
	String tvalue = null;
	int offset = -1;

	// Set up our return data pointers
	m_configData = cd;
	m_configComplete = cc;

	//
	// Allocate our data structures
	//
	m_appletParams = new ConfigSettings();

	//
	// Get our parameters into a hash table
	//
	String value = m_configData.getSingleSetting("AppletParams");
	String tempval;
	tempval = value;
	// Decodes "name=value~name=value". For "width=100~height=50" the first pass takes "width" and
	// "100" and leaves "height=50"; the second takes "height" and "50", finds no ~, and sets
	// tempval to null to end. A null AppletParams skips the loop.
	while ((tempval != null) && (tempval.length() > 0)) {
	    tname = null;
	    tvalue = null;
	    offset = tempval.indexOf("=");
	    if (offset != -1) {
		tname = tempval.substring(0, offset);
		if ((offset + 1) < tempval.length()) {
		    tempval = tempval.substring(offset + 1);
		} else {
		    tempval = "";
		}
	    }
	    // The value ends at the next ~, so a value may contain = ("a=b=c" gives name "a" and value
	    // "b=c") but never ~.
	    offset = tempval.indexOf("~");
	    if (offset != -1) {
		tvalue = tempval.substring(0, offset);
		if ((offset + 1) < tempval.length()) {
		    tempval = tempval.substring(offset + 1);
		} else {
		    tempval = null;
		}
	    } else {
		tvalue = tempval;
		tempval = null;
	    }
	    m_appletParams.setSetting(tname, tvalue);
	}

	//
	// Get the javascript
	//
	value = m_configData.getSingleSetting("AppletJavascript");
	// Missing settings keep the field defaults: an empty script and "0".
	if (value != null) {
	    m_javascript = value;
	}

	//
	// Get the javascript only value
	//
	value = m_configData.getSingleSetting("AppletJavascriptOnly");
	if (value != null) {
	    m_javascriptOnly = value;
	}
    }

    /**
     * Returns the raw stored value of the named setting; edit is not used.
     */
    public String AppletGetTextualRepresentationOfSetting(String pName, ConfigData cd, boolean edit) {
	return cd.getSingleSetting(pName);
    }

    /**
     * Escapes the five XML special characters for element text; a null text goes through
     * String.valueOf and comes out as "null".
     */
    private static String escapeXml(String text) {
	String s = String.valueOf(text);
	StringBuffer out = new StringBuffer(s.length());
	for (int i = 0; i < s.length(); i++) {
	    char c = s.charAt(i);
	    switch (c) {
		case '&': out.append("&amp;"); break;
		case '<': out.append("&lt;"); break;
		case '>': out.append("&gt;"); break;
		case '"': out.append("&quot;"); break;
		case '\'': out.append("&apos;"); break;
		default: out.append(c);
	    }
	}
	return out.toString();
    }

    /**
     * Any "]]>" inside the text is split across two sections: "a]]>b" becomes
     * "<![CDATA[a]]]]><![CDATA[>b]]>", which reads back as "a]]>b".
     */
    private static String cdata(String text) {
	return START_CDATA + String.valueOf(text).replace(END_CDATA, "]]" + END_CDATA + START_CDATA + ">") + END_CDATA;
    }

    /**
     * Cuts a DN to its first component unless the next component starts with DC=.
     * "cn=jdoe,ou=users,o=org" gives "cn=jdoe", "ou=x,dc=example,dc=com" is returned whole, and a
     * DN with no comma is returned as is. At least three characters must follow the first comma
     * for the check.
     */
    private String relativeDN(String path) {
	int oLoc = path.indexOf(",");
	if (oLoc != -1) {
	    String testDC = path.substring(oLoc + 1, oLoc + 4);
	    if (! testDC.equalsIgnoreCase("DC=")) {
		return path.substring(0, oLoc);
	    }
	}
	return path;
    }

    /**
     * Moves one level up by dropping everything through the first comma whose next component is
     * not DC=. "ou=sales,o=org" gives "o=org"; "o=org", having no comma, gives "" (top of tree),
     * as does a DN whose later components all start with DC=.
     */
    private String upTree(String path) {
	String newPath = "";
	int dIndex = path.indexOf(",");
	while (dIndex != -1) {
	    String testDC = path.substring(dIndex + 1, dIndex + 4);
	    if (! testDC.equalsIgnoreCase("DC=")) {
		newPath = path.substring(dIndex + 1);
		break;
	    }
	    dIndex = path.indexOf(",", dIndex + 1);
	}
	return newPath;
    }

    /**
     * Writes the XML for the page selected by m_state; each page repeats the gadget instance ID
     * and state number so the posted form can report which page it came from. request and
     * configDoc are not used.
     */
    public void AppletGetConfigData(
	    HttpServletRequest request,
	    BufferedWriter configOutBuffer,
	    Document configDoc)
	    throws GadgetInstanceException {
	// PrintWriter adds no buffering of its own, so each println lands in configOutBuffer, which
	// this method leaves open.
	PrintWriter configOutWriter = new PrintWriter(configOutBuffer);

	//
	// Write out data XML
	//
	if (m_state == STATE_INIT) {
	    // Main page: one ParamSet per stored parameter, the macro list, the new-parameter fields,
	    // the script text and the flag.
	    configOutWriter.println("	<AppletWizard>");

	    configOutWriter.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
	    configOutWriter.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

	    // Set up our current state
	    String tDescription = m_res.getString("ParamManagement");
	    configOutWriter.println("	<PageDescription>" + tDescription + "</PageDescription>");

	    Enumeration p = m_appletParams.getSettingsHash().elements();
	    // m_index is recounted here, so the names ParamName0, ParamValue0, DeleteParam0,
	    // MacroSelection0, Append0 and so on line up with what AppletOnConfigAction reads back.
	    // Hash order does not matter because each name travels with its value under the same
	    // index.
	    m_index = 0;
	    while (p.hasMoreElements()) {

		// Get the structure
		configOutWriter.println("	<ParamSet>");
		Setting mySet = (Setting) p.nextElement();

		// Write out the name and value parameters
		configOutWriter.println("		<ParamNameName>ParamName" + m_index + "</ParamNameName>");
		configOutWriter.println("		<ParamNameValue>" + cdata(mySet.getName()) + "</ParamNameValue>");
		Vector v = mySet.getValues();
		String value = "";
		// Only the first value of a setting is shown; a setting with no values shows an empty
		// string.
		if ((v != null) && (! v.isEmpty())) {
		    SettingValue tSet = (SettingValue) v.firstElement();
		    value = tSet.getValue();
		}
		configOutWriter.println("		<ParamValueName>ParamValue" + m_index + "</ParamValueName>");
		configOutWriter.println("		<ParamValueValue>" + cdata(value) + "</ParamValueValue>");

		// Write out button names
		configOutWriter.println("		<DeleteName>DeleteParam" + m_index + "</DeleteName>");
		configOutWriter.println("		<MacroSelectionName>MacroSelection" + m_index + "</MacroSelectionName>");
		configOutWriter.println("		<AppendName>Append" + m_index + "</AppendName>");

		// Terminate the structure
		configOutWriter.println("	</ParamSet>");
		m_index++;
	    }

	    //
	    // Write out the option elements for the macro selection combobox
	    //
	    for (int i = 0; i < m_macroPairs.length; i++) {
		// The first macro is marked selected so the combobox always posts a choice.
		if (i == 0) {
		    configOutWriter.println("		<MacroSelectionOption Selected=\"true\">" + m_macroPairs[i][0] +
		            "</MacroSelectionOption>");
		} else {
		    configOutWriter.println("		<MacroSelectionOption>" + m_macroPairs[i][0] + "</MacroSelectionOption>");
		}
	    }

	    //
	    // Write out the new parameter name and value fields
	    //
	    configOutWriter.println("		<NewSettingNameValue>" + escapeXml(m_newSettingName) + "</NewSettingNameValue>");
	    // User-typed text uses entity escaping here, while parameter names, values and the script
	    // use CDATA.
	    configOutWriter.println("		<NewSettingValueValue>" + escapeXml(m_newSettingValue) + "</NewSettingValueValue>");

	    //
	    // Write out the javascript
	    //
	    configOutWriter.println("		<JavascriptText>" + cdata(m_javascript) + "</JavascriptText>");

	    //
	    // Write out the javascript only flag
	    //
	    configOutWriter.println("		<JavascriptOnlyValue>" + escapeXml(m_javascriptOnly) + "</JavascriptOnlyValue>");

	    configOutWriter.println("	</AppletWizard>");
	} else if (m_state == STATE_PARSE_START) {
	    configOutWriter.println("	<AppletWizardParseStart>");

	    configOutWriter.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
	    configOutWriter.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

	    configOutWriter.println("	</AppletWizardParseStart>");
	} else if (m_state == STATE_PORTAL_ATTR) {
	    configOutWriter.println("	<AppletWizardPortalAttr>");

	    configOutWriter.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
	    configOutWriter.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

	    // Set up our current state
	    String tDescription = m_res.getString("ChoosePortalUserAttr");
	    configOutWriter.println("	<PageDescription>" + tDescription + "</PageDescription>");

	    //
	    // Write out the option elements for the attribute selection list
	    //
	    for (int i = 0; i < m_attrMacros.length; i++) {
		// Lists the attributes with the first preselected; the chosen one is posted back as
		// Attributes.
		if (i == 0) {
		    configOutWriter.println("<AttrName Selected=\"true\">" + m_attrMacros[i] + "</AttrName>");
		} else {
		    configOutWriter.println("<AttrName>" + m_attrMacros[i] + "</AttrName>");
		}
	    }

	    configOutWriter.println("	</AppletWizardPortalAttr>");
	} else if (m_state == STATE_OTHER_ATTR) {
	    configOutWriter.println("	<AppletWizardOtherAttr>");

	    configOutWriter.println("<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>");
	    configOutWriter.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

	    // Set up our current state
	    String tDescription = m_res.getString("ChooseUserAttr");
	    configOutWriter.println("	<PageDescription>" + tDescription + "</PageDescription>");

	    //
	    // Show the context
	    //
	    configOutWriter.println("<CurrentContext>" + escapeXml(m_sBrowseBase) + "</CurrentContext>");

	    //
	    // Write out the option elements for the attribute selection list
	    //
	    for (int i = 0; i < m_attrMacros.length; i++) {
		if (i == 0) {
		    configOutWriter.println("<AttrName Selected=\"true\">" + m_attrMacros[i] + "</AttrName>");
		} else {
		    configOutWriter.println("<AttrName>" + m_attrMacros[i] + "</AttrName>");
		}
	    }

	    //
	    // Get our connection back to directory
	    //
	    PortalConnection conn = AuthenticationManager.getConnection(m_session);
	    // Containers are organizations, units, countries and localities; selectable users are
	    // inetOrgPerson entries.
	    String containerFilter = "";
	    String objectFilter = "";
	    containerFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";
	    objectFilter = "(objectClass=inetOrgPerson)";
	    int containerRows = 0;
	    int objectRows = 0;
	    Vector containerList = null; // The list of strings to be used for the ldap search
	    Enumeration k = null;

	    // A call with third argument 0 probes the current base; if it throws, the base is reset to
	    // the top so the listing below starts from a valid point.
	    try {
		// See if current base is searchable
		conn.searchDirectory(m_sBrowseBase, containerFilter, PortalConnection.SEARCH_SCOPE_BASE);
	    } catch (PortalDirectoryException e) {
		// It is not a searchable container, so reset to the top of tree.
		m_sBrowseBase = DEFAULT_BASE;
	    }

	    // Container list
	    try {
		// Write out the back marker if not at top of tree
		if ((m_sBrowseBase.length() > 0)) {
		    // The [back] entry lets the user climb; AppletOnConfigAction maps it to upTree.
		    configOutWriter.println("<ContainerName>" + START_CDATA + "[back]" + END_CDATA + "</ContainerName>");
		    containerRows++;
		}

		// Each result is cut by relativeDN to one component, which ChangeContext later prepends to
		// m_sBrowseBase to go down.
		containerList = conn.searchDirectory(m_sBrowseBase, containerFilter, PortalConnection.SEARCH_SCOPE_ONE);
		if (containerList == null) {
		    containerList = new Vector();
		}

		k = containerList.elements();
		while (k.hasMoreElements()) {
		    String myDn = relativeDN((String) k.nextElement());
		    configOutWriter.println("<ContainerName>" + cdata(myDn) + "</ContainerName>");
		    containerRows++;
		} // end containerlist while loop
	    } catch (PortalDirectoryException e) {
		// On a directory error the container listing stops, and rows already written stay in the
		// output.
		containerList = new Vector();
	    } catch (Exception e) {
		// Silently discard the error
	    }

	    // User list
	    try {
		int ObjectsSelected = 0;
		// Users are prefixed with "[User] " (7 characters), which the Submit handler strips with
		// substring(7) before adding the base DN.
		containerList = conn.searchDirectory(m_sBrowseBase, objectFilter, PortalConnection.SEARCH_SCOPE_ONE);
		if (containerList == null) {
		    containerList = new Vector();
		}

		k = containerList.elements();
		while (k.hasMoreElements()) {
		    String myDn = relativeDN((String) k.nextElement());
		    if (ObjectsSelected == 0) {
			configOutWriter.println("<ObjectName Selected=\"true\">" + cdata("[User] " + myDn) +
			        "</ObjectName>");
		    } else {
			configOutWriter.println("<ObjectName>" + cdata("[User] " + myDn) + "</ObjectName>");
		    }
		    ObjectsSelected++;
		    objectRows++;
		}

		// Both lists share one height: the larger count, clamped to 2..8. With 3 containers and 12
		// users it is 8; with 0 and 1 it is 2. These rows are not written if the user search
		// throws.
		if (containerRows > objectRows) {
		    objectRows = containerRows;
		}

		if (objectRows > 8) {
		    objectRows = 8;
		} else if (objectRows < 2) {
		    objectRows = 2;
		}

		configOutWriter.println("<ContainerRows>" + objectRows + "</ContainerRows>");
		configOutWriter.println("<ObjectRows>" + objectRows + "</ObjectRows>");
	    } catch (PortalDirectoryException e) {
		containerList = new Vector();
	    } catch (Exception e) {
		// Silently discard the error
	    }

	    configOutWriter.println("	</AppletWizardOtherAttr>");
	}
    }

    /**
     * Returns the index of the first character at or after index that is not space, newline,
     * carriage return or tab, or -1 if only whitespace remains.
     */
    private int SkipWhiteSpace(String pName, int index) {
	String whiteSpace = " \n\r\t";

	for (int i = index; pName.length() > i; i++) {
	    if (whiteSpace.indexOf(pName.charAt(i)) == -1) {
		return i;
	    }
	}

	return -1;
    }

    /**
     * Reads the value after an attribute name at index: optional whitespace, '=', optional
     * whitespace, then a quoted or bare value. Returns null when no '=' follows, the text ends
     * first, or a quote is left open.
     */
    private String GetParamTagValue(String pName, int index) {
	String retValue = null;
	int currLoc = index;
	int endLoc;
	String textTerminatorString = "> \n\r\t";
	char quoteType = ' ';
	int offset;

	offset = SkipWhiteSpace(pName, currLoc);
	if (offset == -1) {
	    return retValue;
	}

	// If anything other than '=' comes next, the name had no value and null is returned.
	if (pName.charAt(offset) == '=') {
	    currLoc = offset + 1;

	    // Skip to end of white space
	    offset = SkipWhiteSpace(pName, currLoc);
	    if (offset == -1) {
		return retValue;
	    }
	    currLoc = offset;

	    // See if we have a quote for our text
	    if ((pName.charAt(currLoc) == '\'') || (pName.charAt(currLoc) == '"')) {
		// Single and double quotes are both accepted; the value then runs to the next matching
		// quote, so it may hold spaces and '>'.
		quoteType = pName.charAt(currLoc);
		currLoc++;
	    }

	    if (quoteType == ' ') {
		// Search for text terminator
		endLoc = currLoc + 1;
		// A bare value always takes its first character, then stops at '>' or whitespace; "=100>"
		// yields "100", and a bare value running to the end of the text yields null.
		while ((endLoc < pName.length()) && (textTerminatorString.indexOf(pName.charAt(endLoc)) == -1)) {
		    endLoc++;
		}

		if (endLoc >= pName.length()) {
		    return retValue;
		}
	    } else {
		// Search for quote
		endLoc = pName.indexOf(quoteType, currLoc);
		if (endLoc == -1) {
		    return retValue;
		}
	    }

	    // For ` = "width" ` this yields width, without the quotes.
	    retValue = pName.substring(currLoc, endLoc);
	}

	return retValue;
    }

    /**
     * Reads one posted wizard page, applies the pressed button's action and sets m_state for the
     * next AppletGetConfigData call. Buttons are detected by name or by name + ".x", the
     * coordinate field an image button posts.
     */
    public void AppletOnConfigAction(HttpServletRequest request) throws GadgetInstanceException {
	String tname = null;
	String tvalue = null;
	String cState = request.getParameter("WIZARD_STATE");

	if (cState == null) {
	    return;
	}

	// A missing WIZARD_STATE leaves everything unchanged; a non-numeric one throws
	// NumberFormatException out of this method.
	m_state = Integer.valueOf(cState).intValue();

	//
	// Handle regular state processing
	//
	if (m_state == STATE_INIT) {
	    // Edited rows are copied back before any button is handled, so typing in a row survives
	    // every action on this page.
	    for (int i = 0; i < m_index; i++) {
		tname = request.getParameter("ParamName" + i);
		tvalue = request.getParameter("ParamValue" + i);
		m_appletParams.setSetting(tname, tvalue);
	    }

	    // Get the javascript
	    m_javascript = request.getParameter("JavascriptArea");

	    // Get the javascript only flag
	    m_javascriptOnly = request.getParameter("JavascriptOnly");

	    // Handle the parse start action
	    if ((request.getParameter("ParseStart") != null) || (request.getParameter("ParseStart.x") != null)) {
		// Only switches to the paste page; the tags are parsed when that page posts back.
		m_state = STATE_PARSE_START;
		return;
	    }

	    // Handle the new setting
	    if ((request.getParameter("NewSetting") != null) || (request.getParameter("NewSetting.x") != null)) {
		// Get our incoming values
		tname = request.getParameter("NewSettingName");
		// A row is added only when both name and value are non-empty; either way the fields are
		// cleared.
		tvalue = request.getParameter("NewSettingValue");

		// Add it to our hash if the parameters are there
		if ((tname != null) && (tname.length() > 0) && (tvalue != null) && (tvalue.length() > 0)) {

		    // Set the value
		    m_appletParams.setSetting(tname, tvalue);
		}

		// Clear the new setting parameters so they don't show up in the browser UI
		m_newSettingName = "";
		m_newSettingValue = "";

		return;
	    }

	    // Handle the new setting append
	    if ((request.getParameter("NewSettingAppend") != null) || (request.getParameter("NewSettingAppend.x") != null)) {
		// Get the tag
		tname = request.getParameter("NewSettingMacro");

		// Get the current newly entered values
		m_newSettingName = request.getParameter("NewSettingName");
		m_newSettingValue = request.getParameter("NewSettingValue");

		// The two attribute entries have no macro text, so they divert to a selection page;
		// m_currentName null sends the chosen attribute to m_newSettingValue.
		if (tname.equals("[Portal User] Attribute")) {
		    m_state = STATE_PORTAL_ATTR;
		    m_currentName = null;
		    return;
		}
		if (tname.equals("[Other User] Attribute")) {
		    m_state = STATE_OTHER_ATTR;
		    m_currentName = null;
		    return;
		}
		for (int i = 0; i < m_macroPairs.length; i++) {
		    if (m_macroPairs[i][0].equals(tname)) {
			// Plain macros are appended at once, e.g. choosing "Portal Password" adds
			// %*portalpass% to the new value.
			m_newSettingValue += m_macroPairs[i][1];
			break;
		    }
		}

		return;
	    }

	    //
	    // Handle the submit action
	    //
	    if ((request.getParameter("Submit") != null) || ((request.getParameter("Submit.x") != null) && (m_configComplete != null))) {
		// Encodes rows in the format AppletConfigureSetting decodes, with ~ only between rows:
		// width/100 and height/50 give "width=100~height=50", and no rows give "". Names and
		// values come from the request, not m_appletParams.
		StringBuffer paramString = new StringBuffer("");

		//
		// Encode our preference parameter
		//
		for (int i = 0; i < m_index; i++) {
		    tname = request.getParameter("ParamName" + i);
		    paramString.append(tname + "=");
		    tvalue = request.getParameter("ParamValue" + i);
		    paramString.append(tvalue);

		    // Append string termination character if needed
		    if (i < (m_index - 1)) {
			paramString.append("~");
		    }
		}

		// Set the data
		m_configData.setSetting("AppletParams", paramString.toString());
		// Only the rows, script and flag are saved; new-parameter text that was never added is
		// dropped.
		m_configData.setSetting("AppletJavascript", m_javascript);
		m_configData.setSetting("AppletJavascriptOnly", m_javascriptOnly);

		// Hands the updated ConfigData to the callback stored by AppletConfigureSetting.
		m_configComplete.configureComplete(m_configData);

		return;
	    }

	    //
	    // Handle the append operation
	    //
	    for (int i = 0; i < m_index; i++) {
		// The first row whose Append button was posted wins, and the method returns after it.
		if ((request.getParameter("Append" + i) != null) || (request.getParameter("Append" + i + ".x") != null)) {
		    // Read in the name and value fields
		    tname = request.getParameter("ParamName" + i);
		    // This value was already refreshed from the request above, so the macro lands after
		    // what the user just typed.
		    String [] value = m_appletParams.getSetting(tname);

		    // Get the tag
		    String myTag = request.getParameter("MacroSelection" + i);

		    // Attribute choices open a selection page and remember this row's name so the
		    // attribute is appended to it there.
		    if (myTag.equals("[Portal User] Attribute")) {
			m_state = STATE_PORTAL_ATTR;
			m_currentName = tname;
			return;
		    }
		    if (myTag.equals("[Other User] Attribute")) {
			m_state = STATE_OTHER_ATTR;
			m_currentName = tname;
			return;
		    }

		    for (int i2 = 0; i2 < m_macroPairs.length; i2++) {
			if (m_macroPairs[i2][0].equals(myTag)) {
			    // Appends to the first value only, e.g. an empty value plus "Secret Store User
			    // Name" becomes "%username%".
			    m_appletParams.setSetting(tname, value[0] + m_macroPairs[i2][1]);
			    break;
			}
		    }

		    return;
		}
	    }

	    //
	    // Handle the delete operation
	    //
	    for (int i = 0; i < m_index; i++) {
		// Removes the setting by its posted name and handles only the first pressed Delete; when
		// no button matched at all, the code after this loop completes the configuration.
		if ((request.getParameter("DeleteParam" + i) != null) || (request.getParameter("DeleteParam" + i + ".x") != null)) {
		    tname = request.getParameter("ParamName" + i);
		    m_appletParams.removeSetting(tname);
		    return;
		}
	    }

	    // No action button was pressed, so finish the configuration
	    m_configComplete.configureComplete(m_configData);
	} //end get form data for general state

	//
	// Process the parse start state
	//
	else if (m_state == STATE_PARSE_START) {
	    //
	    // Handle the parse button
	    //
	    if ((request.getParameter("Parse") != null) || (request.getParameter("Parse.x") != null)) {
		// Parses pasted applet HTML such as <param name="width" value="100"> and stores each
		// name/value pair.
		boolean valueFound;
		// An empty paste returns to the main page without changes.
		String value = request.getParameter("ParameterArea");
		String tempval;
		String paramNameValue = null;
		String paramValueValue = null;
		int offset;
		int startLoc = 0;
		int endLoc = 0;

		if ((value == null) || (value.length() <= 0)) {
		    m_state = STATE_INIT;
		    return;
		}

		// Keywords are searched in an upper-case copy so matching ignores case, while values are
		// read from the original text at the same offsets so they keep their case.
		tempval = value.toUpperCase();
		// startLoc moves past each handled tag; any missing piece ends the whole parse, and pairs
		// found before it stay stored.
		do {
		    valueFound = true;

		    // Search for param tag
		    offset = tempval.indexOf("<PARAM", startLoc);
		    if (offset == -1) {
			valueFound = false;
			break;
		    }

		    // Skip past param identifier
		    offset = offset + 6;

		    // Search for > character
		    endLoc = tempval.indexOf('>', offset);
		    // endLoc is the tag's closing '>', used to check that NAME and VALUE belong to this
		    // tag.
		    if (endLoc == -1) {
			valueFound = false;
			break;
		    }

		    // Search for name tag
		    offset = tempval.indexOf("NAME", offset);
		    if (offset == -1) {
			valueFound = false;
			break;
		    }

		    // Check if it is part of our param tag
		    if (offset > endLoc) {
			// A NAME after this tag's '>' belongs to a later tag, so this one is skipped and the
			// search resumes at its end; continue jumps to the loop test, which is still true.
			startLoc = endLoc;
			continue;
		    }

		    // Get the name tag value
		    offset = offset + 4;
		    paramNameValue = GetParamTagValue(value, offset);
		    if (paramNameValue == null) {
			valueFound = false;
			break;
		    }

		    // Search for value tag
		    offset = tempval.indexOf("VALUE", offset);
		    // VALUE is searched after NAME, so a tag listing VALUE before NAME is skipped as if it
		    // had no value.
		    if (offset == -1) {
			valueFound = false;
			break;
		    }

		    // Check if it is part of our param tag
		    if (offset > endLoc) {
			startLoc = endLoc;
			continue;
		    }

		    // Get the value tag
		    offset = offset + 5;
		    // The next <PARAM search starts after this VALUE keyword.
		    startLoc = offset;
		    paramValueValue = GetParamTagValue(value, offset);
		    if (paramValueValue == null) {
			valueFound = false;
			break;
		    }

		    // A repeated name replaces the earlier pair.
		    m_appletParams.setSetting(paramNameValue, paramValueValue);
		} while (valueFound == true);
	    }
	    // Every path through this page returns to the main page, whether or not Parse was pressed.
	    m_state = STATE_INIT;
	} //end get form data for STATE_PARSE_START state
	//
	// Process the portal user attribute state
	//
	else if (m_state == STATE_PORTAL_ATTR) {
	    //
	    // Handle the submit button
	    //
	    if ((request.getParameter("Submit") != null) || (request.getParameter("Submit.x") != null)) {
		// The attribute becomes a macro such as %Surname%; with nothing chosen nothing is added.
		String value = request.getParameter("Attributes");
		if ((value != null) && (value.length() > 0)) {
		    if (m_currentName != null) {
			String [] data = m_appletParams.getSetting(m_currentName);
			// Appends to the first value of the row remembered when this page was opened.
			m_appletParams.setSetting(m_currentName, data[0] + "%" + value + "%");
		    } else {
			m_newSettingValue += "%" + value + "%";
		    }
		}
	    }

	    // In all cases drop to the initial state
	    m_state = STATE_INIT;
	} //end get form data for STATE_PORTAL_ATTR state
	//
	// Process the other user attribute state
	//
	else if (m_state == STATE_OTHER_ATTR) {
	    // Navigation buttons return early and leave m_state at STATE_OTHER_ATTR, so the same page
	    // is redrawn with the new context.
	    String tDN = null;

	    //
	    // Handle the change context button
	    //
	    if ((request.getParameter("ChangeContext") != null) || (request.getParameter("ChangeContext.x") != null)) {
		// Handle the container value return for navigating directory
		String[] containers = request.getParameterValues("Containers");
		if (containers != null && containers.length != 0 && containers[0].length() != 0) {
		    // [back] climbs one level; any other choice is a one-component name prepended to the
		    // base, e.g. "ou=sales" under "o=org" gives "ou=sales,o=org".
		    if (containers[0].equals("[back]")) {
			m_sBrowseBase = upTree(m_sBrowseBase);
			return;
		    }

		    // We did not navigate up tree so navigate down tree
		    if (m_sBrowseBase.length() == 0) {
			m_sBrowseBase = containers[0].toString();
		    } else {
			tDN = m_sBrowseBase;
			m_sBrowseBase = containers[0].toString() + "," + tDN;
		    }
		}

		return;
	    }

	    if ((request.getParameter("Up") != null) || (request.getParameter("Up.x") != null)) {
		m_sBrowseBase = upTree(m_sBrowseBase);
		return;
	    }

	    if ((request.getParameter("SetContext") != null) || (request.getParameter("SetContext.x") != null)) {
		// Reset to top of tree
		m_sBrowseBase = DEFAULT_BASE;

		// Handle the container value return for navigating directory
		String[] containers = request.getParameterValues("NewContext");
		// A typed context replaces the base as entered, and an empty one leaves the top of tree;
		// an unsearchable context is reset to the top when the page is next drawn.
		if (containers != null && containers.length != 0 && containers[0].length() != 0) {
		    m_sBrowseBase = containers[0];
		}
		return;
	    }

	    if ((request.getParameter("Submit") != null) || (request.getParameter("Submit.x") != null)) {
		String attrValue = request.getParameter("Attributes");
		String value = request.getParameter("Objects");
		// Both an attribute and a user must be chosen; otherwise nothing is appended, but the page
		// still returns to the main state.
		if ((attrValue != null) && (attrValue.length() > 0) && (value != null) && (value.length() > 0)) {
		    if ((m_sBrowseBase != null) && (m_sBrowseBase.length() > 0)) {
			// Strips the "[User] " prefix and adds the base, so "[User] cn=jdoe" under
			// "ou=sales,o=org" becomes "cn=jdoe,ou=sales,o=org".
			value = value.substring(7) + "," + m_sBrowseBase;
		    } else {
			value = value.substring(7);
		    }
		    if (m_currentName != null) {
			String [] data = m_appletParams.getSetting(m_currentName);
			// The macro joins DN and attribute with a semicolon, e.g. %cn=jdoe,o=org;Surname%.
			m_appletParams.setSetting(m_currentName, data[0] + "%" + value + ";" + attrValue + "%");
		    } else {
			m_newSettingValue += "%" + value + ";" + attrValue + "%";
		    }
		}

		// After a submit drop to the initial state
		m_state = STATE_INIT;
	    }
	} //end get form data for STATE_OTHER_ATTR state
    }
}
