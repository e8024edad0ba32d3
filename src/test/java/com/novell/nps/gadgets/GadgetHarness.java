package com.novell.nps.gadgets;

import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.sessionManager.PortalSession;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Runs a gadget instance the way GadgetManager does: an assignment holding the settings, a
 * session, init, then an action or processRequest, then getData. Pages and feeds come from a
 * small HTTP server on 127.0.0.1.
 */
public class GadgetHarness
{
	/** serves each body at its path on 127.0.0.1 (free port): path, body, path, body...; stop it with stop(0) */
	public static HttpServer serve(String contentType, String... pathsAndBodies) throws Exception
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (int i = 0; i < pathsAndBodies.length; i += 2)
		{
			byte[] bytes = pathsAndBodies[i + 1].getBytes("UTF-8");
			server.createContext(pathsAndBodies[i], exchange -> {
				exchange.getResponseHeaders().add("Content-Type", contentType);
				exchange.sendResponseHeaders(200, bytes.length);
				exchange.getResponseBody().write(bytes);
				exchange.close();
			});
		}
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** a portal session of user cn=jdoe,o=portal that keeps its attributes */
	public static PortalSession session()
	{
		Map attributes = new HashMap();
		return (PortalSession) Proxy.newProxyInstance(GadgetHarness.class.getClassLoader(), new Class[] {PortalSession.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getAttribute": return attributes.get(args[0]);
					case "setAttribute": return attributes.put(args[0], args[1]);
					case "removeAttribute": return attributes.remove(args[0]);
					case "getAttributeNames": return Collections.enumeration(attributes.keySet());
					case "getUserDN": return "cn=jdoe,o=portal";
					case "getUserName": case "getUserCN": return "jdoe";
					case "getId": return "session1";
					case "getCurrentBrowser": return "Mozilla/5.0 (X11; Linux x86_64)";
					default: return defaultValue(method.getReturnType());
				}
			});
	}

	/** a GET (or, with "METHOD", "POST" among them, a POST) request to /portal/servlet/portal with the given name, value pairs */
	public static HttpServletRequest request(PortalSession session, String... pairs)
	{
		Map params = new HashMap();
		for (int i = 0; i < pairs.length; i += 2)
			params.put(pairs[i], new String[] {pairs[i + 1]});
		String httpMethod = params.containsKey("METHOD") ? ((String[]) params.remove("METHOD"))[0] : "GET";
		Map attributes = new HashMap();
		return (HttpServletRequest) Proxy.newProxyInstance(GadgetHarness.class.getClassLoader(), new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> {
				switch (method.getName())
				{
					case "getParameter": return params.containsKey(args[0]) ? ((String[]) params.get(args[0]))[0] : null;
					case "getParameterValues": return params.get(args[0]);
					case "getParameterNames": return Collections.enumeration(params.keySet());
					case "getParameterMap": return params;
					case "getAttribute": return attributes.get(args[0]);
					case "setAttribute": return attributes.put(args[0], args[1]);
					case "getMethod": return httpMethod;
					case "getServerName": return "127.0.0.1";
					case "getServerPort": return 8080;
					case "getScheme": return "http";
					case "getContextPath": return "/portal";
					case "getServletPath": return "/servlet/portal";
					case "getRequestURI": return "/portal/servlet/portal";
					case "getRequestURL": return new StringBuffer("http://127.0.0.1:8080/portal/servlet/portal");
					case "getHeaderNames": case "getHeaders": return Collections.emptyEnumeration();
					case "getCookies": return new javax.servlet.http.Cookie[0];
					case "getSession": return session;
					case "getLocale": return java.util.Locale.ENGLISH;
					default: return defaultValue(method.getReturnType());
				}
			});
	}

	/** a response that keeps the address it is redirected to in redirect */
	public static HttpServletResponse response(StringBuffer redirect)
	{
		return (HttpServletResponse) Proxy.newProxyInstance(GadgetHarness.class.getClassLoader(), new Class[] {HttpServletResponse.class},
			(proxy, method, args) -> {
				if (method.getName().equals("sendRedirect"))
					redirect.append(args[0]);
				return defaultValue(method.getReturnType());
			});
	}

	/** the gadget set up as GadgetManager sets up an assigned one: settings are name, value pairs */
	public static <T extends GadgetInstance> T start(T gadget, PortalSession session, String... settings)
	{
		ConfigSettings config = new ConfigSettings();
		for (int i = 0; i < settings.length; i += 2)
			config.addSettingValue(settings[i], settings[i + 1]);
		GadgetAssignment assignment = new GadgetAssignment();
		assignment.setGadgetInstanceClass(gadget.getClass().getName());
		assignment.setGadgetConfig(config);
		gadget.setGadgetAssignment(assignment);
		gadget.setSession(session);
		gadget.setGadgetInstanceID("GI1");
		gadget.init(null);
		return gadget;
	}

	/** what the gadget's getData writes for the request */
	public static String getData(GadgetInstance gadget, HttpServletRequest request) throws Exception
	{
		StringWriter text = new StringWriter();
		BufferedWriter out = new BufferedWriter(text);
		gadget.getData(request, out, null);
		out.flush();
		return text.toString();
	}

	private static Object defaultValue(Class type)
	{
		if (type == boolean.class) return Boolean.FALSE;
		if (type == int.class) return 0;
		if (type == long.class) return 0L;
		return null;
	}
}
