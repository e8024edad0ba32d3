/*
 * Follows one admin session screen by screen, scraping each returned page with regular
 * expressions. link and gadget pull out the query or GI_ID for the next step, query re-encodes its
 * values, and upload sends the package form by hand with the Browser's session cookie, read by
 * reflection. Each post builds on the state the previous one left, so their order follows the
 * portal's screens. Most assertions check that a page holds the marker the next step reads.
 */
package com.novell.nps.gadgets.admin;

import static org.junit.Assert.assertTrue;

import com.novell.nps.Browser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Over HTTP through PortalServlet on the README's start: the admin enters the AdminGadget's
 * administration, uploads a built package through GadgetAdmin's Create (first with the required
 * name left empty), puts the new gadget on the page of o=portal with the legacy scheme screens,
 * and jdoe sees it drawn by its own stylesheet.
 */
public class AdminPageTest
{
	@Test
	public void adminUploadsAndAssignsGadgetThatUserSees() throws Exception
	{
		// The finally below stops this server even when an assertion fails.
		Browser.start();
		try
		{
			Browser admin = new Browser();
			String page = admin.login("admin", "admin");
			assertTrue(page, page.contains("name=\"EnterAdmin\""));
			// GI_ID selects the gadget instance that takes the post; it is encoded because
			// gadget() returns it unescaped, possibly holding & or =.
			page = admin.post("GI_ID=" + enc(Browser.gadget(page, "EnterAdmin")) + "&container_action=EnterAdminContainerMode&EnterAdmin=x");
			assertTrue(page, page.contains("Gadgets Entry Point") && page.contains("Legacy Schemes Entry"));

			page = admin.get(link(page, "Gadgets Entry Point"));
			String gadgetAdmin = gadget(page, "gadget_action", "ConfigureGadgets");
			page = admin.post("GI_ID=" + enc(gadgetAdmin) + "&gadget_action=ConfigureGadgets&Create=Create");
			// The multipart body carries no GI_ID or gadget_action, so the form action's query is
			// captured once and reused for both uploads.
			Matcher action = Pattern.compile("enctype=\"multipart/form-data\" action=\"portal\\?([^\"]*)\"").matcher(page);
			assertTrue(page, action.find());
			// An empty GadgetName is expected to be rejected with a message; the same query is
			// then posted again with the name Tools.
			page = upload(admin, query(action.group(1)), "Create", "", "AdminGadget.npg");
			assertTrue(page, page.contains("You must specify a name."));
			page = upload(admin, query(action.group(1)), "Create", "Tools", "AdminGadget.npg");
			assertTrue(page, page.contains("name=\"gadget_action\" value=\"SavedCreatedGadgetObject\""));

			page = admin.get(link(page, "Legacy Schemes Entry"));
			String legacy = enc(gadget(page, "legacy_action", "ConfigureLegacySchemes"));
			// Its page is not checked; the following selection relies on the state this post
			// leaves.
			admin.post("GI_ID=" + legacy + "&legacy_action=ConfigureLegacySchemes&SetupObjectSchemes=x");
			// ObjectName is o=portal with its = encoded as %3D.
			page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeObject&Select=x&ObjectName=o%3Dportal");
			assertTrue(page, page.contains("value=\"Create a new Object\""));
			page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Create+a+new+Object");
			assertTrue(page, page.contains("name=\"Scheme Priority\""));
			admin.post("GI_ID=" + legacy + "&gadget_action=ShowSchemeData&ConfigDataForm=y&Name=Main&Description=&Scheme+Priority=1&SaveScheme=Save");
			admin.post("GI_ID=" + legacy + "&gadget_action=UpdatedSchemeData&Continue=OK");
			page = admin.post("GI_ID=" + legacy + "&legacy_action=SelectLegacySchemeOperation&Submit=x&Operation=Edit+an+Object+Scheme");
			// The scheme id is read from the edit page rather than fixed here, so whatever value
			// the portal gave the saved Main scheme is used.
			admin.post("GI_ID=" + legacy + "&gadget_action=PickScheme&Submit=OK&PickScheme=" + Browser.value(page, "PickScheme"));
			page = admin.post("GI_ID=" + legacy + "&gadget_action=ShowGadgetAssignments&Add=Add");
			// Tools appears as an option only if the upload above registered the gadget under that
			// name.
			assertTrue(page, page.contains("<option value=\"Tools\">"));
			page = admin.post("GI_ID=" + legacy + "&gadget_action=AddGadgetAssignment&GadgetName=Tools&Submit=OK");
			assertTrue(page, page.contains("name=\"AssignmentName\""));
			page = admin.post("GI_ID=" + legacy + "&gadget_action=ShowAssignmentData&AssignmentName=Tools&SaveScheme=Save");
			assertTrue(page, page.contains("value=\"UpdatedGadgetAssignments\""));

			// A new Browser has its own session, so this page is drawn for jdoe without the
			// admin's cookie.
			page = new Browser().login("jdoe", "jdoe");
			assertTrue(page, page.contains("name=\"EnterAdmin\" value=\"Administer the portal\""));
		}
		finally
		{
			Browser.server.stop();
		}
	}

	static String enc(String s) throws Exception
	{
		return URLEncoder.encode(s, "UTF-8");
	}

	/** the query of the page's link with that text, its values encoded */
	static String link(String page, String text)
	{
		// Only an anchor whose text is exactly the given text followed by < matches; the first
		// such link is used.
		Matcher m = Pattern.compile("href=\"portal\\?([^\"]*)\">" + Pattern.quote(text) + "<").matcher(page);
		assertTrue(text + " in " + page, m.find());
		return query(m.group(1));
	}

	static String query(String href)
	{
		StringBuilder query = new StringBuilder();
		try
		{
			// Attribute values escape & as &amp;, so it is restored before the pairs are split.
			for (String pair : href.replace("&amp;", "&").split("&"))
			{
				// The limit 2 keeps any later = inside the value; a pair with no = throws, and the
				// catch below rethrows it unchecked.
				String[] nv = pair.split("=", 2);
				// Decoding then encoding gives one form whether the href held a value raw or
				// escaped: both o=portal and o%3Dportal come out as o%3Dportal.
				query.append(query.length() == 0 ? "" : "&").append(nv[0]).append('=').append(enc(java.net.URLDecoder.decode(nv[1], "UTF-8")));
			}
		}
		catch (Exception e)
		{
			// URLDecoder and enc declare checked exceptions; wrapping them lets link call this
			// without a throws clause.
			throw new RuntimeException(e);
		}
		return query.toString();
	}

	/** the GI_ID of the form that posts name=value */
	static String gadget(String page, String name, String value)
	{
		Matcher m = Pattern.compile("name=\"GI_ID\" value=\"([^\"]*)\"><input type=\"hidden\" name=\"" + name + "\" value=\"" + value + "\"").matcher(page);
		assertTrue(value + " in " + page, m.find());
		// The id is unescaped but not URL-encoded; callers pass it through enc before posting.
		return m.group(1).replace("&amp;", "&");
	}

	/**
	 * GadgetAdmin's Create or Update form (its button) posted as a browser does: multipart, GI_ID
	 * and gadget_action in the query, the package of target/packages/sys with that file name
	 */
	static String upload(Browser browser, String query, String button, String name, String npg) throws Exception
	{
		// nanoTime makes the boundary unlikely to appear inside the package bytes.
		String boundary = "----portal" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String fields = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"GadgetName\"\r\n\r\n" + name + "\r\n"
			+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"GadgetDescription\"\r\n\r\n\r\n"
			+ "--" + boundary + "\r\nContent-Disposition: form-data; name=\"GadgetPackage\"; filename=\"" + npg + "\"\r\n"
			+ "Content-Type: application/octet-stream\r\n\r\n";
		body.write(fields.getBytes(StandardCharsets.UTF_8));
		// The path is relative to the working directory, so the package has to be built into
		// target/packages/sys before the test runs.
		body.write(Files.readAllBytes(Paths.get("target/packages/sys", npg)));
		// The button field tells the portal which action the form takes; the final boundary ends
		// with -- to close the body.
		body.write(("\r\n--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + button + "\"\r\n\r\nOK\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection http = (HttpURLConnection) new URL(Browser.portal + "?" + query).openConnection();
		http.setRequestProperty("Accept-Language", "en-US");
		http.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64)");
		// Reusing the Browser's session cookie makes the upload run in the logged-in admin's
		// session.
		http.setRequestProperty("Cookie", cookie(browser));
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = http.getOutputStream())
		{
			body.writeTo(out);
		}
		try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
		{
			// The \A delimiter makes the whole response one token, so next() returns the full
			// page.
			return scanner.useDelimiter("\\A").next();
		}
	}

	/** the browser's session cookie */
	static String cookie(Browser browser) throws Exception
	{
		// Browser keeps its cookie in a private field named cookie; reading it this way ties the
		// test to that field name.
		java.lang.reflect.Field field = Browser.class.getDeclaredField("cookie");
		field.setAccessible(true);
		return (String) field.get(browser);
	}
}
