/*
 * Runs the portal-containers step of the directory configuration wizard against the portal's
 * directory. The test creates a container, hands the step its inputs through a parameter table,
 * and then reads the portal's container list back through a PCO.
 */
package com.novell.nps.configManager.directoryConfig;

import static org.junit.Assert.assertTrue;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.PCO;
import com.novell.nps.gadgets.admin.AdminPortal;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/** The wizard's portal-containers step gives the portal a new user container; the old one stays. */
public class DirectoryConfigTest
{
	@Test
	public void addsAPortalContainer() throws Exception
	{
		AdminPortal.login();
		PortalConnection connection = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		connection.login();
		Vector values = new Vector();
		values.add("sales");
		Vector attributes = new Vector();
		attributes.add(new PortalObjectAttribute("ou", 1, values));
		// The container is created in the directory first, so the step is asked to add an entry
		// that already exists.
		connection.createObject("ou=sales,o=portal", "organizationalUnit", attributes);

		Hashtable parameters = new Hashtable();
		parameters.put(DirectoryConfigLDAP.PARAMETER_PORTAL_CONNECTION, connection);
		parameters.put(DirectoryConfigPCO.PARAMETER_PCO, new PCO(connection, ConfigManager.getPCOFDN()));
		parameters.put(DirectoryConfigPublicUser.PARAMETER_PUBLIC_USER_DN, "cn=public,o=portal");
		// The step looks this key up as a literal string, and its value lists the containers to
		// add.
		parameters.put("PARAMETER_PORTAL_CONTAINERS", new String[] { "ou=sales,o=portal" });
		DirectoryConfigPortalContainers step = new DirectoryConfigPortalContainers();
		// reset, getData and doConfig run in turn on the same table, and getData is given a null
		// request here.
		step.reset(parameters);
		step.getData(null, parameters);
		step.doConfig(parameters);

		// A fresh PCO is read back, so the check sees what doConfig stored rather than the
		// instance the step was handed.
		Vector containers = new PCO(connection, ConfigManager.getPCOFDN()).getPortalContainers(connection);
		connection.logout();
		assertTrue(containers.toString(), containers.contains("ou=sales,o=portal") && containers.contains("o=portal"));
	}
}
