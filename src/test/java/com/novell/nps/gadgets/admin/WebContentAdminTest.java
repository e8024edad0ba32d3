/*
 * Drives the legacy admin through an ordered series of requests on one portal session. It installs
 * an HTML gadget object directly in the directory, then creates and edits a branding scheme on
 * o=portal. Next it adds a Web Content assignment whose wizard records a page served by a local
 * HTTP server, and finally reads the directory back. Each request acts on the state the previous
 * one left in the admin gadget, so the order cannot change.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.util.Vector;

import org.junit.Test;

/** In a branding scheme's gadget assignments the administrator adds web content: a page recorded by the content wizard becomes a new gadget. */
public class WebContentAdminTest
{
	@Test
	public void addsWebContentAsAGadget() throws Exception
	{
		// The served page gives the content wizard a real URL to record. The server is stopped
		// only after the last admin request, before the directory is read.
		HttpServer server = serve("text/html", "/news.html", "<html><body><p>News of the day</p></body></html>");
		PortalSession session = AdminPortal.login();
		// a gadget the portal already holds, so that gadgets are offered for the assignment
		GadgetConfig installed = new GadgetConfig();
		installed.setGadgetName("Clipper");
		installed.setGadgetInstanceClass("com.novell.nps.gadgets.html.HTMLGadget");
		installed.setConfigSettings(new ConfigSettings());
		installed.createObject(AdminPortal.connection(), "cn=Clipper,o=portal", ConfigManager.getPCOFDN());
		// Refreshing lets the config manager see the object that was just written straight to the
		// directory.
		ConfigManager.refreshPortalGadget("cn=Clipper,o=portal");
		LegacyAdmin admin = start(new LegacyAdmin(), session);
		admin.processRequest(request(session, "legacy_action", "ConfigureLegacySchemes", "SetupBrandingSchemes", "x"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeObject", "ObjectName", "o=portal"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeOperation", "Submit", "x", "Operation", "Create the Branding"));
		// This form answers the create operation with the scheme name Brand. FinishedOperation
		// then closes that operation, and only after that can the edit operation be selected.
		admin.processRequest(request(session, "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "Brand"));
		admin.processRequest(request(session, "legacy_action", "PickedLegacySchemeOperation", "FinishedOperation", "x"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeOperation", "Submit", "x", "Operation", "Edit the Branding"));
		admin.processRequest(request(session, "gadget_action", "ShowGadgetAssignments", "Add", "x"));
		admin.processRequest(request(session, "gadget_action", "AddGadgetAssignment", "Submit", "x", "GadgetName", "Web Content"));
		// This is sent through getData rather than processRequest, so the wizard's page for the
		// recording step is also produced.
		getData(admin, request(session, "WIZARD_STATE", "STARTRECORD", "URL", url(server, "/news.html")));
		admin.processRequest(request(session, "FINISH", "x"));
		// The name News given here becomes the new gadget's common name, cn=News,o=portal, which
		// the checks below look up.
		admin.processRequest(request(session, "PAGE_ID", "2", "NAME", "News"));
		admin.processRequest(request(session, "gadget_action", "ShowGadgetAssignments", "Submit", "x"));
		server.stop(0);

		GadgetConfig gadget = new GadgetConfig(AdminPortal.connection(), "cn=News,o=portal", ConfigManager.getPCOID());
		assertEquals("com.novell.nps.gadgets.html.HTMLGadget", gadget.getGadgetInstanceClass());
		Inheritance read = new Inheritance();
		read.setBaseDirectoryObject("o=portal");
		// readAll fills the inheritance with the scheme data stored on o=portal, and the branding
		// scheme's assignments are taken from that.
		read.readAll(AdminPortal.connection(), ConfigManager.getPCOID(), true, true, true);
		// after the branding scheme's Authenticator
		Vector assignments = read.getBrandingAreaScheme().getGadgetAssignments();
		// If the vector were empty, the index would be -1 and the get would throw, which fails the
		// test.
		GadgetAssignment news = (GadgetAssignment) assignments.get(assignments.size() - 1);
		assertEquals("cn=News,o=portal", news.getGadgetDN());
	}
}
