/*
 * Checks over HTTP, as jdoe, that each content gadget in PACKAGES renders on the o=portal page,
 * takes a valid post and answers a bad one with its own message. Each test opens its own Browser,
 * logs in with login, finds the gadget instance under its heading with id, and builds URL-encoded
 * bodies with form, whose first pair is always GI_ID. All tests share one portal and jdoe's
 * account, so the password test sets the password back to jdoe before it ends.
 */
package com.novell.nps.gadgets.content;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The content gadgets installed from their packages, on the page of o=portal: jdoe sees each drawn
 * by its stylesheet, uses it, and makes one mistake that the gadget answers with its own message.
 */
public class UserGadgetsTest
{
	/**
	 * These names are also the headings id looks gadgets up by in the tests below.
	 */
	static final String[] PACKAGES = {"ChangePasswordGadget", "phonebookGadget", "NotesGadget", "StockAppletGadget",
		"SelfAdminGadget", "AppletLauncherGadget", "CitrixGadget", "XMLRemoteGadget", "AVSearchGadget", "NetStorage"};

	@BeforeClass
	public static void start() throws Exception
	{
		Browser.start();
		// Only AppletLauncherGadget is assigned with a setting name and value as well; every other
		// package is passed alone.
		for (String packageName : PACKAGES)
			// the applet launcher with the parameters its assignment form offers (AvailableSettings.xml)
			Browser.assign(packageName.equals("AppletLauncherGadget") ? new String[] {packageName, "AppletParams", "user=%username%~password=%password%"} : new String[] {packageName});
	}

	@AfterClass
	public static void stop() throws Exception
	{
		Browser.server.stop();
	}

	@Test
	public void changePassword() throws Exception
	{
		Browser jdoe = new Browser();
		String id = id(login(jdoe, "jdoe"), "ChangePasswordGadget");
		// A wrong old password must redraw the form with an error while the oldPassword field is
		// still there.
		String page = jdoe.post(form(id, "oldPassword", "wrong", "newPassword1", "n3w", "newPassword2", "n3w", "change", "x"));
		assertTrue(page, page.contains("class=\"error\"") && page.contains("name=\"oldPassword\""));
		page = jdoe.post(form(id, "oldPassword", "jdoe", "newPassword1", "n3w", "newPassword2", "n3w", "change", "x"));
		assertTrue(page, page.contains("Your password was changed."));

		// A second Browser logs in with n3w to prove the new password took effect.
		Browser again = new Browser();
		page = login(again, "n3w");
		assertTrue(page, page.contains("name=\"logoutButton\""));
		// Changes the password back to jdoe, which every other test logs in with.
		again.post(form(id(page, "ChangePasswordGadget"), "oldPassword", "n3w", "newPassword1", "jdoe", "newPassword2", "jdoe", "change", "x"));
	}

	@Test
	public void phoneBook() throws Exception
	{
		Browser jdoe = new Browser();
		String id = id(login(jdoe, "jdoe"), "phonebookGadget");
		// An empty first-name filter with last name Do must list a row 0, whose Details button is
		// ViewUser0.
		String page = jdoe.post(form(id, "LastNameFilter", "Do", "FirstNameFilter", "", "search", "Search"));
		assertTrue(page, page.contains("name=\"ViewUser0\""));
		page = jdoe.post(form(id, "ViewUser0", "Details"));
		assertTrue(page, page.contains("cn=jdoe,o=portal"));
		// Zzz is expected to match no user.
		page = jdoe.post(form(id, "LastNameFilter", "Zzz", "FirstNameFilter", "", "search", "Search"));
		assertTrue(page, page.contains("No users found"));
	}

	@Test
	public void notes() throws Exception
	{
		Browser jdoe = new Browser();
		String id = id(login(jdoe, "jdoe"), "NotesGadget");
		// The three saves each differ in one field: first MailFile empty, then User empty, then
		// all filled, and each error names the missing field.
		String page = jdoe.post(form(id, "action", "AdminComplete", "MailFile", "", "User", "jdoe", "Password", "pw", "Save", "Save"));
		assertTrue(page, page.contains("Please specify the mail file") && page.contains("name=\"MailFile\""));
		page = jdoe.post(form(id, "action", "AdminComplete", "MailFile", "/mail/jdoe.nsf", "User", "", "Password", "pw", "Save", "Save"));
		assertTrue(page, page.contains("Please specify the user name"));
		page = jdoe.post(form(id, "action", "AdminComplete", "MailFile", "/mail/jdoe.nsf", "User", "jdoe", "Password", "pw", "Save", "Save"));
		// The complete save must draw the Open my mail link carrying REDIR=TRUE.
		assertTrue(page, page.contains("Open my mail") && page.contains("REDIR=TRUE"));
	}

	@Test
	public void stockSymbols() throws Exception
	{
		Browser jdoe = new Browser();
		String id = id(login(jdoe, "jdoe"), "StockAppletGadget");
		// Two lower-case symbols separated by a space must be listed upper-cased as separate
		// items; equal indexOf and lastIndexOf means NOVL appears at most once.
		String page = jdoe.post(form(id, "Symbol", "acme novl", "QAddButton", "Add"));
		assertTrue(page, page.contains("<li>ACME</li>") && page.indexOf("<li>NOVL</li>") == page.lastIndexOf("<li>NOVL</li>"));
		// Personalize is fetched with GET and the raw id is encoded by hand, since form is not
		// used here.
		page = jdoe.get("GI_ID=" + URLEncoder.encode(id, "UTF-8") + "&action=Personalize");
		assertTrue(page, page.contains("name=\"Delete\" value=\"ACME\"") && page.contains("name=\"AddButton\""));
		// The personalize screen adds one symbol through its own Add field and AddButton.
		page = jdoe.post(form(id, "Add", "ibm", "AddButton", "Add"));
		assertTrue(page, page.contains("name=\"Delete\" value=\"IBM\""));
	}

	@Test
	public void selfAdministration() throws Exception
	{
		Browser jdoe = new Browser();
		String page = login(jdoe, "jdoe");
		String id = id(page, "SelfAdminGadget");
		// Attribute fields carry a 1: prefix; an empty Mail with the other fields filled must be
		// accepted and the phone redrawn.
		page = jdoe.post(form(id, "ADMIN_STATE", "1", "GROUP_ID", "0", "1:GivenName", "John", "1:Surname", "Doe", "1:Mail", "",
			"1:Phone", "555-0199", "Apply", "Apply"));
		assertTrue(page, page.contains("value=\"555-0199\""));
		// The same post with Surname emptied must yield an error beginning with Attribute.
		page = jdoe.post(form(id, "ADMIN_STATE", "1", "GROUP_ID", "0", "1:GivenName", "John", "1:Surname", "", "1:Mail", "",
			"1:Phone", "555-0199", "Apply", "Apply"));
		assertTrue(page, page.contains("class=\"error\">Attribute"));
	}

	@Test
	public void appletAndCitrixAskForTheSignInFirst() throws Exception
	{
		Browser jdoe = new Browser();
		String page = login(jdoe, "jdoe");
		String applet = id(page, "AppletLauncherGadget");
		// The sign-in form is posted with BASIC=false, user jd and the ENTRY address of the applet
		// launcher gadget.
		page = jdoe.post(form(applet, "GADGETINSTANCE", applet, "BASIC", "false", "ENTRY",
			"http://127.0.0.1:8080/nps/portal/gadgets/com.novell.nps.gadgets.applet.AppletLauncherGadget/", "username", "jd", "password", "pw", "SSLogin", "x"));
		// The applet page must draw the applet and put jd into its user param.
		assertTrue(page, page.contains("<applet code=\"Applet.class\"") && page.contains("<param name=\"user\" value=\"jd\">"));
		// The Citrix instance id is taken from the page returned after the applet sign-in rather
		// than the login page.
		String citrix = id(page, "CitrixGadget");
		page = jdoe.post(form(citrix, "GADGETINSTANCE", citrix, "BASIC", "false", "username", "jd", "password", "pw", "SSLogin", "x"));
		assertTrue(page, page.contains("archive=\"JICAEngJ.cab\"") && page.contains("<param name=\"Username\" value=\"jd\">"));
	}

	@Test
	public void appletParametersThroughTheWizard() throws Exception
	{
		Browser jdoe = new Browser();
		String id = id(login(jdoe, "jdoe"), "AppletLauncherGadget");
		jdoe.get(form(id, "NPAction", "Configurable"));
		// Configurable must be fetched before the Edit post, as in the other wizard tests.
		String page = jdoe.post(form(id, "NPAction", "ShowUserConfig", "ConfigDataForm", "y", "wizard:AppletParams", "Edit"));
		// ParamName1 and %password% show the two rows the assignment started with.
		assertTrue(page, page.contains("name=\"ParamName1\"") && page.contains("value=\"%password%\""));
		// the wizard reads its rows back from every post: ParamName<i>, ParamValue<i> as drawn
		String[] add = {"NewSettingName", "lang", "NewSettingValue", "en", "NewSetting", "Add"}, save = {"Submit", "Save"};
		for (String[] button : new String[][] {add, save})
		{
			String wizard = form(id, "NPAction", "ShowUserConfig", "WIZARD_STATE", "0", "JavascriptOnly", "0");
			for (int i = 0; page.contains("name=\"ParamName" + i + "\""); i++)
				wizard += form("", "ParamName" + i, Browser.value(page, "ParamName" + i), "ParamValue" + i, Browser.value(page, "ParamValue" + i)).substring(6);
			// Each answer becomes the page read in the next round, so Save posts the row that Add
			// created.
			page = jdoe.post(wizard + form("", button).substring(6));
		}
		// After Save the configuration form is back with lang=en in the stored setting.
		assertTrue(page, page.contains("name=\"wizard:AppletParams\"") && page.contains("lang=en"));
	}

	@Test
	public void citrixSettingsThroughTheWizard() throws Exception
	{
		Browser jdoe = new Browser();
		String id = id(login(jdoe, "jdoe"), "CitrixGadget");
		jdoe.get(form(id, "NPAction", "Configurable"));
		String page = jdoe.post(form(id, "NPAction", "ShowUserConfig", "ConfigDataForm", "y", "wizard:CITRIXPARAMS", "Edit"));
		// The wizard must open in state 0 with the LOGINMETHOD choice.
		assertTrue(page, page.contains("name=\"LOGINMETHOD\"") && page.contains("name=\"WIZARD_STATE\" value=\"0\""));
		page = jdoe.post(form(id, "NPAction", "ShowUserConfig", "WIZARD_STATE", "0", "LOGINMETHOD", "Secret Store", "PUBLISHED_APP", "0", "Submit", "Next"));
		// State 1 offers the address, prefilled with 127.0.0.1.
		assertTrue(page, page.contains("name=\"Address\" value=\"127.0.0.1\""));
		// the package leaves the connection to the administrator (not overwriteable): the user's address is not kept
		page = jdoe.post(form(id, "NPAction", "ShowUserConfig", "WIZARD_STATE", "1", "Address", "localhost", "Submit", "Save"));
		assertTrue(page, page.contains("name=\"wizard:CITRIXPARAMS\"") && page.contains("Address=127.0.0.1") && !page.contains("Address=localhost"));
	}

	@Test
	public void unreachableServersShowTheirMessages() throws Exception
	{
		Browser jdoe = new Browser();
		String page = login(jdoe, "jdoe");
		// The login page itself must already carry the error texts of the XML and NetStorage
		// gadgets.
		assertTrue(page, page.contains("The XML document could not be read (error 11)"));
		assertTrue(page, page.contains("NetStorage getData: IOException"));
		// An empty Keyword must be answered with No keyword entered.
		page = jdoe.post(form(id(page, "AVSearchGadget"), "NPAction", "getSearchData", "NPState", "Search", "Keyword", ""));
		assertTrue(page, page.contains("No keyword entered"));
	}

	/** jdoe logs in through the login gadget's form (the page's first GI_ID may be another gadget's) */
	static String login(Browser jdoe, String password) throws Exception
	{
		// The captured GI_ID is the one whose hidden field sits right before a label holding the
		// username text input, matched on the page that jdoe.get(null) returns.
		Matcher m = Pattern.compile("name=\"GI_ID\" value=\"([^\"]+)\"><label>[^<]*<input type=\"text\" name=\"username\"").matcher(jdoe.get(null));
		assertTrue(m.find());
		// The username is always jdoe; only the password varies, which the password test relies
		// on.
		String page = jdoe.post(form(m.group(1), "username", "jdoe", "password", password, "loginButton", "Login"));
		// A logout button shows the login succeeded; the page is returned for id lookups.
		assertTrue(page, page.contains("name=\"logoutButton\""));
		return page;
	}

	/** the instance id of the gadget drawn under that title */
	static String id(String page, String title)
	{
		// title goes into the regex unquoted; the package names passed here hold no
		// metacharacters.
		Matcher m = Pattern.compile("<div class=\"gadget\" id=\"([^\"]+)\">\\s*<h2>" + title + "</h2>").matcher(page);
		assertTrue(title + " in " + page, m.find());
		// Returns the raw id; form encodes it, as does the GET in stockSymbols.
		return m.group(1);
	}

	static String form(String id, String... pairs) throws Exception
	{
		// Pairs alternate name and value after the GI_ID, e.g. form("x", "a", "b c") gives
		// GI_ID=x&a=b+c; an odd count throws ArrayIndexOutOfBoundsException on pairs[i + 1].
		StringBuilder form = new StringBuilder("GI_ID=" + URLEncoder.encode(id, "UTF-8"));
		for (int i = 0; i < pairs.length; i += 2)
			form.append('&').append(URLEncoder.encode(pairs[i], "UTF-8")).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
		return form.toString();
	}

}
