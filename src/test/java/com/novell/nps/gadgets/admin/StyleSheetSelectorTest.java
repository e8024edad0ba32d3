package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.sessionManager.PortalSession;

import org.junit.Test;

/** Creating a branding scheme, the administrator picks its skin in the skin selector; a submit without a skin gets its message. */
public class StyleSheetSelectorTest
{
	@Test
	public void picksTheSkinOfABrandingScheme() throws Exception
	{
		PortalSession session = AdminPortal.login();
		LegacyAdmin admin = start(new LegacyAdmin(), session);
		admin.processRequest(request(session, "legacy_action", "ConfigureLegacySchemes", "SetupBrandingSchemes", "x"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeObject", "ObjectName", "o=portal"));
		admin.processRequest(request(session, "legacy_action", "SelectLegacySchemeOperation", "Submit", "x", "Operation", "Create the Branding"));
		admin.processRequest(request(session, "ConfigDataForm", "1", "wizard:Skin Name", "x"));
		admin.processRequest(request(session, "stylesheet_action", "SkinSelector", "Submit", "x", "SelectSkin", ""));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("No Skin is selected."));

		admin.processRequest(request(session, "stylesheet_action", "SkinSelector", "Submit", "x", "SelectSkin", "blue"));
		admin.processRequest(request(session, "ConfigDataForm", "1", "ConfigurableSubmit", "x", "Name", "Brand"));
		Inheritance read = new Inheritance();
		read.setBaseDirectoryObject("o=portal");
		read.readAll(AdminPortal.connection(), ConfigManager.getPCOID(), true, true, true);
		assertEquals("blue", read.getBrandingAreaScheme().getSettings().getSingleSetting("Skin Name"));
	}
}
