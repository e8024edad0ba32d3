/*
 * Runs CustomizeGadget in-process with an AdminPortal session, posting actions through
 * processRequest and reading its XML screen through getData from GadgetHarness. The first test
 * writes a page and two themes on o=portal with scheme, has the gadget pick the Blue theme and
 * move the page's one assignment to Column 2, and reads the Inheritance of cn=jdoe,o=portal back
 * from the directory to find both among its saved schemes. The second test checks that an unknown
 * action falls back to the first screen.
 */
package com.novell.nps.gadgets.customize;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgets.admin.AdminPortal;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

import org.junit.Test;

/** A user whose container offers a page and two themes picks a theme and moves a gadget; both land in the user's own configuration. */
public class CustomizeGadgetTest
{
	@Test
	public void savesThemeAndLayout() throws Exception
	{
		// The session is the one the gadget acts in, and the connection writes the schemes and
		// reads the user's configuration.
		PortalSession session = AdminPortal.login();
		PortalConnection connection = AdminPortal.connection();
		// the gadget installed from its package by the start; a page and two themes on the user's container, as the administrator makes them
		Scheme main = scheme(connection, 1, "Main", "default");
		scheme(connection, 2, "Default theme", "default");
		// Only Main and Blue are kept, for the checks below; the default theme just makes a second
		// choice.
		Scheme blue = scheme(connection, 2, "Blue", "blue");

		// the user's page as read at login is built again
		ConfigManager.removeSavedInheritance(session);
		// The gadget is started on the same session that every request below is built from.
		CustomizeGadget gadget = start(new CustomizeGadget(), session);
		// Customize mode is entered first, then the theme list is opened.
		gadget.processRequest(request(session, "action", "EnterCustomizeMode", "Personalize", "x"));
		gadget.processRequest(request(session, "action", "CustomizeTasks", "SelectTheme", "x"));
		String page = getData(gadget, request(session, "GI_ID", "GI1"));
		// A theme is named by its object id and scheme id joined by a colon.
		String id = blue.getObjectID() + ":" + blue.getSchemeID();
		assertTrue(page, page.contains("<SelectTheme>") && page.contains("<ID>" + id + "</ID>"));

		// nothing:1 names no scheme, so the gadget must draw an ERROR element and save nothing.
		gadget.processRequest(request(session, "action", "SelectTheme", "Submit", "x", "PickTheme", "nothing:1"));
		assertTrue(getData(gadget, request(session, "GI_ID", "GI1")).contains("<ERROR>"));

		gadget.processRequest(request(session, "action", "SelectTheme", "Submit", "x", "PickTheme", id));
		// A new Inheritance based at cn=jdoe,o=portal reads the user's saved configuration from
		// the directory.
		Inheritance user = new Inheritance();
		user.setBaseDirectoryObject("cn=jdoe,o=portal");
		user.readAll(connection, ConfigManager.getPCOID(), true, true, false);
		Vector themes = user.getBrandingAreaSchemes();
		// Exactly one branding scheme must be saved, and it must be Blue.
		assertEquals(1, themes.size());
		assertEquals(blue.getSchemeID(), ((Scheme) themes.get(0)).getSchemeID());

		// Main holds one assignment, built by scheme; its id is what EditScheme must list and
		// move.
		long assignment = ((GadgetAssignment) main.getGadgetAssignments().get(0)).getGadgetAssignmentID();
		gadget.processRequest(request(session, "action", "CustomizeTasks", "MoveContent", "x"));
		page = getData(gadget, request(session, "GI_ID", "GI1"));
		assertTrue(page, page.contains("<EditScheme>") && page.contains("<AssignmentID>" + assignment + "</AssignmentID>"));
		// ToColumn2 moves the assignment, and the Submit post after it saves the layout before it
		// is read.
		gadget.processRequest(request(session, "action", "EditScheme", "Assignment", "" + assignment, "ToColumn2", "x"));
		gadget.processRequest(request(session, "action", "EditScheme", "Submit", "x"));
		// The same Inheritance is read again to see the layout written by Submit.
		user.readAll(connection, ConfigManager.getPCOID(), true, true, false);
		// The first scheme override must be the user's copy of Main, with its assignment now in
		// Column 2.
		Scheme layout = (Scheme) user.getSchemeOverrides().get(0);
		assertEquals(main.getSchemeID(), layout.getSchemeID());
		assertEquals("Column 2", ((GadgetAssignment) layout.getGadgetAssignments().get(0)).getColumn());
	}

	/** an action the gadget does not handle brings it back to its first screen */
	@Test
	public void unknownActionShowsFirstScreen() throws Exception
	{
		PortalSession session = AdminPortal.login();
		CustomizeGadget gadget = start(new CustomizeGadget(), session);
		// NoSuchScreen is an action the gadget does not handle.
		gadget.processRequest(request(session, "action", "NoSuchScreen"));
		String page = getData(gadget, request(session, "GI_ID", "GI1"));
		assertTrue(page, page.contains("<EnterCustomizeMode>"));
	}

	/** a scheme of o=portal (type 1 a page, 2 a theme) written as the scheme admin writes it, with one assignment */
	private static Scheme scheme(PortalConnection connection, int type, String name, String skin) throws Exception
	{
		// The scheme belongs to o=portal: its object id comes from setObjectGUID on that entry and
		// its scheme id is a fresh value from getGUIDAsInt.
		Scheme scheme = new Scheme();
		scheme.setFDN("o=portal");
		scheme.setObjectID(connection.setObjectGUID("o=portal"));
		scheme.setSchemeID(ConfigManager.getGUIDAsInt());
		ConfigSettings settings = new ConfigSettings();
		settings.setSetting("Name", name);
		// Every scheme uses the 3 Column layout; only Name and Skin Name vary.
		settings.setSetting("Scheme Type", "3 Column");
		settings.setSetting("Skin Name", skin);
		scheme.setSettings(settings);
		GadgetAssignment assignment = new GadgetAssignment();
		// The assignment gets a fresh id, points at cn=Customize,o=portal and is marked
		// overwriteable.
		assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
		assignment.setAssignmentName("Customize");
		assignment.setGadgetDN("cn=Customize,o=portal");
		assignment.setGadgetID(connection.getObjectGUID("cn=Customize,o=portal"));
		// Assignment and scheme refer to each other: setScheme here, setGadgetAssignments below.
		assignment.setScheme(scheme);
		assignment.setColumn("Column 1");
		assignment.setLocation("Body");
		assignment.setIntPriority(1);
		assignment.setIsAssignmentOverwriteable(true);
		Vector assignments = new Vector();
		assignments.add(assignment);
		scheme.setGadgetAssignments(assignments);
		// type decides whether the scheme is written as a page or a theme.
		scheme.writeSchemeSettings(connection, ConfigManager.getPCOID(), type);
		return scheme;
	}
}
