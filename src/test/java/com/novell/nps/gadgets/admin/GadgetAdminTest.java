/*
 * Drives GadgetAdmin directly with requests built by GadgetHarness, using the session
 * AdminPortal.login returns. Each test makes the packages folder under the web application root,
 * opens the create form with ConfigureGadgets, posts an upload, and then reads the screen through
 * getData. The upload helper builds a multipart body around a zip held in memory. It wraps a
 * harness request in a dynamic proxy that answers the content type and input stream itself and
 * forwards every other call to the harness request.
 */
package com.novell.nps.gadgets.admin;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.novell.nps.WebappUtil;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** The administrator installs a gadget from an uploaded package; a gadget without a name is refused. */
public class GadgetAdminTest
{
	@Test
	public void installsAGadgetPackage() throws Exception
	{
		PortalSession session = AdminPortal.login();
		// mkdirs makes the folder if it is missing and leaves an existing one as it is.
		new File(WebappUtil.getRealPath("/"), "packages").mkdirs();
		GadgetAdmin admin = start(new GadgetAdmin(), session);
		admin.processRequest(request(session, "gadget_action", "ConfigureGadgets", "Create", "x"));
		// The package is posted with an empty GadgetName.
		admin.processRequest(upload(session, ""));
		String page = getData(admin, request(session));
		assertTrue(page, page.contains("You must specify a name."));

		// The same package with the name Hello is accepted.
		admin.processRequest(upload(session, "Hello"));
		GadgetConfig gadget = new GadgetConfig(AdminPortal.connection(), "cn=Hello,o=portal", ConfigManager.getPCOID());
		// The instance class comes from the package's GADGETCODE element.
		assertEquals("com.example.HelloGadget", gadget.getGadgetInstanceClass());
		assertTrue(getData(admin, request(session)).contains("SavedCreatedGadgetObject"));
		// the package's library, stored with a leading slash, goes to the web application's library folder
		assertTrue(new File(WebappUtil.getRealPath("/"), "WEB-INF/lib/hello.jar").exists());
	}

	/** a package file that cannot be written (a folder stands in its place) fails the install instead of reporting it saved */
	@Test
	public void packageFileNotWrittenFailsTheInstall() throws Exception
	{
		PortalSession session = AdminPortal.login();
		new File(WebappUtil.getRealPath("/"), "packages").mkdirs();
		// A folder at the path of the package's a.x entry stands where that file would be written.
		// The delete first removes anything left at that path, then mkdirs makes the folder.
		File blocked = new File(WebappUtil.getRealPath("/"), "portal/gadgets/com.example.HelloGadget/a.x");
		blocked.delete();
		blocked.mkdirs();
		try
		{
			GadgetAdmin admin = start(new GadgetAdmin(), session);
			admin.processRequest(request(session, "gadget_action", "ConfigureGadgets", "Create", "x"));
			admin.processRequest(upload(session, "Blocked"));
			String page = getData(admin, request(session));
			assertFalse(page, page.contains("SavedCreatedGadgetObject"));
			// The failure message names the entry that could not be written.
			assertTrue(page, page.contains("a.x"));
		}
		finally
		{
			// delete removes the folder here because it is still empty.
			blocked.delete();
		}
	}

	/** the create form posted as multipart/form-data with a package holding GadgetSetup.xml (a comment before its root), a short-named file and a library */
	private static HttpServletRequest upload(PortalSession session, String name) throws Exception
	{
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			// The leading XML comment checks that the setup file is read past a comment before its
			// root element.
			out.putNextEntry(new ZipEntry("GadgetSetup.xml"));
			out.write("<!-- Hello --><GadgetSetup><GADGETCODE>com.example.HelloGadget</GADGETCODE><GADGETNAME>Hello</GADGETNAME><GADGETVERSION>1.0</GADGETVERSION></GadgetSetup>".getBytes("UTF-8"));
			// a.x gets no bytes, because the next putNextEntry closes it empty.
			out.putNextEntry(new ZipEntry("a.x"));
			// A library entry whose name begins with a slash, holding one byte.
			out.putNextEntry(new ZipEntry("/bin/lib/hello.jar"));
			out.write(new byte[] { 1 });
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String part = "--b\r\nContent-Disposition: form-data; name=\"";
		// The boundary is b, and the parts are GadgetName, the zip as GadgetPackage, and a Create
		// field.
		body.write((part + "GadgetName\"\r\n\r\n" + name + "\r\n" + part + "GadgetPackage\"; filename=\"hello.zip\"\r\nContent-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		body.write(zip.toByteArray());
		body.write(("\r\n" + part + "Create\"\r\n\r\nCreate\r\n--b--\r\n").getBytes("UTF-8"));
		ByteArrayInputStream in = new ByteArrayInputStream(body.toByteArray());
		// Only read() is given, and it serves the body byte by byte, returning -1 at the end as
		// ByteArrayInputStream does.
		ServletInputStream stream = new ServletInputStream() {
			public int read() { return in.read(); }
		};
		// The base request holds the session, the CreateGadgetObject action and METHOD=POST. The
		// proxy answers every other call from it.
		HttpServletRequest get = request(session, "gadget_action", "CreateGadgetObject", "METHOD", "POST");
		return (HttpServletRequest) Proxy.newProxyInstance(GadgetAdminTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getContentType": return "multipart/form-data; boundary=b";
					case "getInputStream": return stream;
					default: return method.invoke(get, args);
				}
			});
	}
}
