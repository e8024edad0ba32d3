package com.novell.nps.gadgets;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page of o=portal holding installed gadgets, as the scheme administrator writes it (one page
 * for all, where Browser.assign writes one a call), and the parts of a user's page a gadget drew.
 */
public class PortalPage
{
	/** puts the gadgets cn=<package>,o=portal on one page of o=portal, titled by their package names */
	public static void assign(String... packageNames) throws Exception
	{
		PortalConnection admin = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		admin.login();
		Scheme scheme = new Scheme();
		scheme.setFDN("o=portal");
		scheme.setObjectID(admin.setObjectGUID("o=portal"));
		scheme.setSchemeID(ConfigManager.getGUIDAsInt());
		ConfigSettings settings = new ConfigSettings();
		settings.setSetting("Name", "Main");
		settings.setSetting("Scheme Type", "3 Column");
		settings.setSetting("Skin Name", "default");
		scheme.setSettings(settings);
		Vector assignments = new Vector();
		for (String packageName : packageNames)
		{
			String gadget = "cn=" + packageName + ",o=portal";
			GadgetAssignment assignment = new GadgetAssignment();
			assignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
			assignment.setAssignmentName(packageName);
			assignment.setGadgetDN(gadget);
			assignment.setGadgetID(admin.getObjectGUID(gadget));
			assignment.setColumn("Column 1");
			assignment.setLocation("Body");
			assignment.setIntPriority(assignments.size() + 1);
			assignment.setIsUserConfigurable(true);
			assignment.setScheme(scheme);
			assignments.add(assignment);
		}
		scheme.setGadgetAssignments(assignments);
		scheme.writeSchemeSettings(admin, ConfigManager.getPCOID(), 1);
		admin.logout();
	}

	/** the box of the page that the gadget titled so draws: its instance id and its html */
	public static String[] box(String page, String title)
	{
		Matcher m = Pattern.compile("<div class=\"gadget\" id=\"([^\"]*)\">\\s*<h2>" + Pattern.quote(title) + "</h2>(.*?)</div>\\s*(?=<div class=\"gadget\"|</td>|</body>)", Pattern.DOTALL).matcher(page);
		if (!m.find())
			throw new AssertionError(title + " in " + page);
		return new String[] {m.group(1), m.group(2)};
	}
}
