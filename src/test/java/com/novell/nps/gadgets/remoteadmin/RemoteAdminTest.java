package com.novell.nps.gadgets.remoteadmin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import org.junit.Test;

/** From another portal the administrator edits the settings of one gadget assignment of a page; an assignment ID that names none is refused. */
public class RemoteAdminTest
{
	@Test
	public void editsAnAssignmentOfAPage() throws Exception
	{
		PortalSession session = AdminPortal.login();
		PortalConnection conn = AdminPortal.connection();
		// a page holding one assignment of a gadget, as the page and scheme admins write them
		GadgetConfig gadget = new GadgetConfig();
		gadget.setGadgetName("Clipper");
		gadget.setGadgetInstanceClass("com.novell.nps.gadgets.html.HTMLGadget");
		gadget.setConfigSettings(new ConfigSettings());
		gadget.createObject(conn, "cn=Clipper,o=portal", ConfigManager.getPCOFDN());
		ConfigManager.refreshPortalGadget("cn=Clipper,o=portal");
		PageConfig page = new PageConfig();
		Scheme scheme = new Scheme();
		scheme.setSettings(new ConfigSettings());
		scheme.setSchemeType(1);
		page.setScheme(scheme);
		page.createObject(conn, "cn=Sales,o=portal", ConfigManager.getPCOFDN());
		scheme.setFDN("cn=Sales,o=portal");
		scheme.setObjectID(page.getGUID());
		scheme.setSchemeID(7);
		GadgetAssignment assignment = new GadgetAssignment();
		assignment.setGadgetAssignmentID(42);
		assignment.setAssignmentName("Clipper");
		assignment.setGadgetDN("cn=Clipper,o=portal");
		assignment.setGadgetID(ConfigManager.getGadget("cn=Clipper,o=portal").getGUID());
		assignment.setScheme(scheme);
		Vector assignments = new Vector();
		assignments.add(assignment);
		scheme.setGadgetAssignments(assignments);
		page.writeScheme(conn);
		ConfigManager.refreshPortalScheme(page.getFDN(), page.getGUID());

		RemoteAdmin admin = start(new RemoteAdmin(), session);
		admin.processRequest(request(session, "remote_action", "EnterRemoteAdminMode", "Select", "true", "AssignmentID", page.getGUID() + ":7:43"));
		String data = getData(admin, request(session));
		assertTrue(data, data.contains("Invalid assignment ID specified"));

		admin.processRequest(request(session, "remote_action", "EnterRemoteAdminMode", "Select", "true", "AssignmentID", assignment.getUniqueID()));
		admin.processRequest(request(session, "remote_action", "RemoteEditAssignmentData", "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Gadget Timeout", "30"));
		PageConfig read = new PageConfig(conn, "cn=Sales,o=portal");
		read.readConfig(conn, ConfigManager.getPCOID());
		GadgetAssignment saved = (GadgetAssignment) read.getScheme().getGadgetAssignments().get(0);
		assertEquals("30", saved.getGadgetConfig().getSingleSetting("Gadget Timeout"));
	}
}
