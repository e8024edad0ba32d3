package com.novell.nps.gadgets.registration;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgets.admin.PCOAdmin;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.junit.Test;

/** A visitor signs up through the form of QueryInformation.xml, then forgets the password and sets a new one after the pass phrase. */
public class RegistrationGadgetTest
{
	@Test
	public void signsUpAndResetsAForgottenPassword() throws Exception
	{
		PortalSession admin = AdminPortal.login();
		// the administrator makes o=portal a container of the portal, where new users are created
		PCOAdmin pcoAdmin = start(new PCOAdmin(), admin);
		pcoAdmin.processRequest(request(admin, "portal_action", "EditPortalConfigurationObject", "EditProperties", "x"));
		pcoAdmin.processRequest(request(admin, "portal_action", "EditPCOProperties", "AddPortalContainer", "x"));
		pcoAdmin.processRequest(request(admin, "portal_action", "AddPortalContainer", "Add", "x", "PortalContainerList", "o=portal"));
		pcoAdmin.processRequest(request(admin, "portal_action", "EditPCOProperties", "Save", "x"));
		// the configuration object holds the secret store (its aux class is not added by the start)
		AdminPortal.connection().addAuxClasses(ConfigManager.getPCOFDN(), new String[] {"bhConfigSecretStore"});
		// the administrator the gadget searches and resets passwords with, as its configuration stores it
		ConfigManager.setCredentials(AdminPortal.connection(), "Registration", "AdminUser",
			new BasicCredentials("cn=admin,o=portal", "admin"), ConfigManager.getPortalSetting("System.Password"));
		// the gadget is installed from its package by the start, which maps its resource files
		PortalSession session = session();
		RegistrationGadget gadget = start(new RegistrationGadget(), session, "Support Forgotten Password", "true",
			"Passphrase Attribute", "description", "Passphrase Answer Attribute", "title");
		gadget.handleAction("ShowForm", request(session));
		String form = page(gadget, session);
		assertTrue(form, form.contains("Pass phrase question"));

		gadget.handleAction("Register", request(session, "Username", "ann", "Password", "secret1", "Password2", "secret1",
			"Surname", "Lee", "EMail", "ann@example.com", "PassPhrase", "Name of your first pet?", "PassPhraseAnswer", "Rex", "PassPhraseAnswer2", "Rex"));
		PortalConnection directory = AdminPortal.connection();
		assertEquals("ann@example.com", directory.readStringAttribute("cn=ann,o=portal", "mail"));
		assertTrue(page(gadget, session).contains("<success/>"));

		gadget.handleAction("ForgotPassword", request(session));
		gadget.handleAction("ForgotPasswordEMail", request(session, "EMailAddress", "ann@example.com", "Username", "ann"));
		String page = page(gadget, session);
		assertTrue(page, page.contains("Name of your first pet?"));
		gadget.handleAction("PassPhraseChallenge", request(session, "PassPhraseAnswer", "Max"));
		page = page(gadget, session);
		assertTrue(page, page.contains("PassPhraseFailedVerification"));
		gadget.handleAction("PassPhraseChallenge", request(session, "PassPhraseAnswer", "Rex"));
		gadget.handleAction("SetPassword", request(session, "Password", "secret2", "VerifyPassword", "secret2"));
		assertTrue(page(gadget, session).contains("<PasswordChanged/>"));
		PortalConnection ann = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=ann,o=portal", "secret2");
		ann.login();
		assertTrue(ann.isAuthenticated());
	}

	/** each automatically generated username is another one, as a taken name is generated again */
	@Test
	public void generatesANewUsernameEachTime() throws Exception
	{
		PortalSession session = AdminPortal.login();
		RegistrationGadget gadget = start(new RegistrationGadget(), session, "Username Generation Info", "1");
		// the counter is kept in the user's settings of the assignment, as on the user's page
		Scheme page = new Scheme();
		page.setFDN("o=portal");
		page.setObjectID(AdminPortal.connection().setObjectGUID("o=portal"));
		gadget.getGadgetAssignment().setScheme(page);
		QueryInfo username = (QueryInfo) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {QueryInfo.class},
			(proxy, method, args) -> method.getName().equals("isUsername"));
		String first = ItemValueCalculator.getItemValue(username, gadget, request(session), session);
		assertNotEquals(first, ItemValueCalculator.getItemValue(username, gadget, request(session), session));
	}

	/** what the portal renders for the gadget's state, as GadgetManager asks for it */
	private static String page(RegistrationGadget gadget, PortalSession session) throws Exception
	{
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		GadgetManager.callGetData(gadget, request(session), out, null);
		out.flush();
		return text.toString();
	}
}
