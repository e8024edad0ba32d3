package com.novell.nps.gadgets.file;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.sessionManager.PortalSession;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * A user logged in to the directory browses the home directory that the local provider keeps,
 * uploads a file into it and downloads it again.
 */
public class NetworkFileGadgetTest
{
	@Test
	public void browsesUploadsAndDownloads() throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=portal");
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try
		{
			server.add("dn: o=portal", "objectClass: organization", "o: portal");
			server.add("dn: cn=jdoe,o=portal", "objectClass: person", "cn: jdoe", "sn: Doe", "userPassword: secret");
			PortalConnection connection = new PortalConnection("127.0.0.1:" + server.getListenPort(), "cn=jdoe,o=portal", "secret");
			connection.login();
			PortalSession harnessSession = session();
			PortalSession session = (PortalSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {PortalSession.class},
				(proxy, method, args) -> method.getName().equals("getCurrentBrowser") ? "Mozilla/5.0" : method.invoke(harnessSession, args));
			session.setAttribute("AuthenticationManager.PortalConnection", connection);
			session.setAttribute("PortalCredentials", new LDAPCredentials("cn=jdoe,o=portal", "secret"));

			Path root = Files.createTempDirectory("files");
			Files.createDirectories(root.resolve("jdoe/reports"));
			NetworkFileGadgetInstance gadget = start(new NetworkFileGadgetInstance(), session,
				"Network File Provider", "com.novell.nps.gadgets.file.provider.local.LocalFileProvider",
				"Initial Destination Entity", root.toString());
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("reports"));

			String body = "--XX\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"notes.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nbring the slides\r\n--XX--\r\n";
			gadget.handleAction("upload", upload(request(session), body));
			assertEquals("bring the slides", new String(Files.readAllBytes(root.resolve("jdoe/notes.txt")), "UTF-8"));
			page = getData(gadget, request(session));
			assertTrue(page, page.contains("notes.txt"));

			ServletContext context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ServletContext.class},
				(proxy, method, args) -> method.getName().equals("getMimeType") ? "text/plain" : null);
			WebappUtil.init(new HttpServlet()
			{
				public ServletContext getServletContext()
				{
					return context;
				}
			});
			ByteArrayOutputStream download = new ByteArrayOutputStream();
			gadget.processRequest(request(session, "file", "/notes.txt"), response(download));
			assertEquals("bring the slides", download.toString("UTF-8"));
		}
		finally
		{
			server.shutDown(true);
		}
	}

	/** the request with a multipart body, as a browser posts a form with a file */
	static HttpServletRequest upload(HttpServletRequest request, String body) throws Exception
	{
		byte[] bytes = body.getBytes("UTF-8");
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		ServletInputStream stream = new ServletInputStream()
		{
			public int read()
			{
				return in.read();
			}
		};
		return (HttpServletRequest) Proxy.newProxyInstance(NetworkFileGadgetTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getContentType": return "multipart/form-data; boundary=XX";
					case "getHeader": return args[0].equals("Content-Length") ? Integer.toString(bytes.length) : null;
					case "getContentLength": return bytes.length;
					case "getInputStream": return stream;
					case "getMethod": return "POST";
					default: return method.invoke(request, args);
				}
			});
	}

	/** a response whose body goes to out */
	static HttpServletResponse response(ByteArrayOutputStream out)
	{
		ServletOutputStream stream = new ServletOutputStream()
		{
			public void write(int b)
			{
				out.write(b);
			}
		};
		return (HttpServletResponse) Proxy.newProxyInstance(NetworkFileGadgetTest.class.getClassLoader(), new Class[] {HttpServletResponse.class},
			(proxy, method, args) -> method.getName().equals("getOutputStream") ? stream : null);
	}
}
