/*
 * Sets up a running portal with one service and talks to its SOAP dispatcher. create first
 * installs an IFrame gadget through installFrame. It then logs jdoe in through send and passes the
 * returned Context to createService, asking for a page that holds that gadget. send wraps an
 * action and its parameters with envelope, posts them to the message router and picks the Response
 * element out of the reply. installFrame needs a portal already listening at the given URL, since
 * its first step fetches the portal servlet.
 */
package com.novell.pi;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.UnZipGadget;
import com.novell.xis.xml.DOMUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A started portal given one service: the IFrame gadget installed from a package (its setup and
 * stylesheet) as the gadget administrator installs one, then a page holding it made for
 * cn=jdoe,o=portal through the dispatcher's createService.
 */
public class PortalService
{
	/** portal is http://host:port; returns the service ID */
	public static String create(String portal) throws Exception
	{
		String gadget = installFrame(portal);
		// With a refused password the dispatcher answers an empty Context, as SendMessageTest
		// checks, so this password must match jdoe's in the directory.
		String context = DOMUtil.getString(send(portal, "login", "<Username>cn=jdoe,o=portal</Username><Password>jdoe</Password>"), "Context");
		return DOMUtil.getString(send(portal, "createService", "<UserContext>" + context + "</UserContext><ClientID>client</ClientID>"
			+ "<DisplayName>Applications</DisplayName><GadgetID>" + gadget + "</GadgetID>"), "ServiceID");
	}

	/** installs the IFrame gadget (URL http://127.0.0.1/app) from its package; returns its DN */
	public static String installFrame(String portal) throws Exception
	{
		// the first request starts PortalServlet
		new URL(portal + "/nps/servlet/portal").openStream().close();
		// The package is written under the webapp's real root, the same root later handed to
		// installGadget.
		File zip = new File(WebappUtil.getRealPath("/"), "packages/iframe.zip");
		// Creates packages/ when it is absent; FileOutputStream fails on a missing parent
		// directory.
		zip.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
		{
			// Setup entry naming the gadget class, the name Frame and the version; the stylesheet
			// entry turns IFRAMEINFO into an iframe from its REDIRURL and HEIGHT values.
			out.putNextEntry(new ZipEntry("GadgetSetup.xml"));
			out.write(("<GadgetSetup><GADGETCODE>com.novell.nps.gadgets.iframe.IFrameGadget</GADGETCODE>"
				+ "<GADGETNAME>Frame</GADGETNAME><GADGETVERSION>1.0</GADGETVERSION></GadgetSetup>").getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("bin/resources/main.xsl"));
			out.write(("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
				+ "<xsl:template match='IFRAMEINFO'><iframe src='{REDIRURL}' height='{HEIGHT}'/></xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
		}
		PortalConnection admin = new PortalConnection(ConfigManager.getPortalDirectory(), "cn=admin,o=portal", "admin");
		admin.login();
		// The DN obtained for a gadget named Frame is where installGadget puts the package, and it
		// is what create later sends as GadgetID.
		String gadget = admin.getUniqueDN("Frame", ConfigManager.getSchemeContainer());
		new UnZipGadget(zip.getPath()).installGadget(admin, WebappUtil.getRealPath("/"), "127.0.0.1/nps", gadget, ConfigManager.getPCOFDN(), true);
		GadgetConfig config = new GadgetConfig(admin, gadget, ConfigManager.getPCOID());
		ConfigSettings settings = new ConfigSettings();
		// The gadget's URL setting is written through the admin connection, so it must happen
		// before logout.
		settings.setSetting("URL", "http://127.0.0.1/app");
		config.setConfigSettings(settings);
		config.writeConfigSettings(admin);
		admin.logout();
		ConfigManager.refreshPortalGadget(gadget);
		// as the administrator's refresh of the skins does
		GadgetManager.rebuildResourceFileMaps();
		return gadget;
	}

	public static String envelope(String action, String parms)
	{
		// parms is pasted in as raw XML, so any value placed inside it must already be
		// XML-escaped.
		return "<s:Envelope xmlns:s='http://schemas.xmlsoap.org/soap/envelope/'><s:Body>"
			+ "<dispatch xmlns='urn:com.novell.pi.nps.SOAPDispatcher'><Event><Action>" + action + "</Action>"
			+ "<Parms>" + parms + "</Parms></Event></dispatch></s:Body></s:Envelope>";
	}

	/** the Response element of the dispatcher's answer */
	public static Element send(String portal, String action, String parms) throws Exception
	{
		BufferedReader reader = SendMessage.send(portal + "/nps/servlet/messagerouter", envelope(action, parms)).receive();
		Element event = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
		// The reply's document element holds Parms, whose Response child carries the action's
		// results, such as Context or ServiceID.
		return DOMUtil.get(DOMUtil.get(event, "Parms"), "Response");
	}
}
