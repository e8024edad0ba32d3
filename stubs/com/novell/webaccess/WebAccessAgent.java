/*
 * Stand-in for the maker's web access agent (the mail server's web access servlet, outside code that
 * can't be had), written from its callers, the mail and calendar gadgets (GWMailGadget,
 * GWCalendarGadget). It serves /servlet/webacc on 127.0.0.1 and answers from a data file that stands
 * for the post office (webacc-data.txt beside this file: users with their passwords, inbox messages,
 * calendar appointments). User.Login checks the password and hands out a context (a line
 * User.context=...), else answers LOGIN FAILURE; Folder.List names the inbox; Folder.Open lists its
 * messages, Folder.queryCount at a time (Folder.queryNext: the next ones); Calendar.Search lists the
 * appointments of Calendar.queryDay, queryMonth (1-12) and queryYear, or of today, after a line with
 * that date; User.Logout ends the context. An unknown context is answered "Please login again". One
 * message or appointment a line: <Message><From/><Subject/></Message>,
 * <appointment><from/><subject/></appointment>. Parameters come in the query or a posted form.
 * Run: java -cp target/classes com.novell.webaccess.WebAccessAgent [port [data file]] (defaults 8090
 * and stubs/com/novell/webaccess/webacc-data.txt).
 */
package com.novell.webaccess;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WebAccessAgent
{
	public static final String DATA = "stubs/com/novell/webaccess/webacc-data.txt";

	public static void main(String[] args) throws IOException
	{
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? args[1] : DATA);
		System.out.println("web access agent on http://127.0.0.1:" + server.getAddress().getPort() + "/servlet/webacc");
	}

	/** serves the data file's post office on 127.0.0.1:port (0: a free port) */
	public static HttpServer start(int port, String dataFile) throws IOException
	{
		List<String> data = Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8);
		Map<String, String> contexts = new HashMap<>();
		Map<String, Integer> next = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/servlet/webacc", exchange -> {
			Map<String, String> query = new HashMap<>();
			String raw = exchange.getRequestURI().getRawQuery(), form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			for (String pair : ((raw == null ? "" : raw) + "&" + form).split("&"))
			{
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			String action = query.getOrDefault("action", "");
			String user, context = query.get("User.context");
			int count = Integer.parseInt(query.getOrDefault("Folder.queryCount", "5")), first = 0;
			StringBuilder body = new StringBuilder();
			synchronized (contexts)
			{
				user = contexts.get(context);
				if (action.equals("User.Logout"))
					contexts.remove(context);
				else if (action.equals("Folder.Open"))
				{
					// from the first message on, or (Folder.queryNext) from the one after those shown last
					if ("Folder.queryNext".equals(query.get("Folder.queryType")))
						first = next.getOrDefault(context, 0);
					next.put(context, first + count);
				}
			}
			if (action.equals("User.Login"))
			{
				if (find(data, "user", query.get("User.id"), query.get("User.password")) != null)
				{
					context = UUID.randomUUID().toString();
					synchronized (contexts)
					{
						contexts.put(context, query.get("User.id"));
					}
					body.append("User.context=").append(context);
				}
				else
					body.append("LOGIN FAILURE");
			}
			else if (user == null)
				body.append("Please login again");
			else if (action.equals("Folder.List"))
				body.append("Folder.id=inbox");
			else if (action.equals("Folder.Open"))
			{
				List<String[]> messages = all(data, "message", user);
				for (int i = first; i < Math.min(first + count, messages.size()); i++)
					body.append("<Message><From>").append(xml(messages.get(i)[2])).append("</From><Subject>")
						.append(xml(messages.get(i)[3])).append("</Subject></Message>\n");
			}
			else if (action.equals("Calendar.Search"))
			{
				LocalDate day = LocalDate.now();
				if (query.containsKey("Calendar.queryDay"))
					day = LocalDate.of(Integer.parseInt(query.get("Calendar.queryYear")), Integer.parseInt(query.get("Calendar.queryMonth")),
						Integer.parseInt(query.get("Calendar.queryDay")));
				body.append("<date>").append(day).append("</date>\n");
				for (String[] appointment : all(data, "appointment", user))
					if (appointment[2].equals(day.toString()))
						body.append("<appointment><from>").append(xml(appointment[3])).append("</from><subject>")
							.append(xml(appointment[4])).append("</subject></appointment>\n");
			}
			else if (!action.equals("User.Logout"))
				body.append("Error: unknown action ").append(action);
			byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	/** the data file's line of that kind, user and field, or null */
	static String[] find(List<String> data, String kind, String user, String field)
	{
		for (String[] line : all(data, kind, user))
			if (line.length > 2 && line[2].equals(field))
				return line;
		return null;
	}

	/** the data file's lines of that kind and user, split at | */
	static List<String[]> all(List<String> data, String kind, String user)
	{
		List<String[]> lines = new ArrayList<>();
		for (String line : data)
		{
			String[] fields = line.trim().split("\\s*\\|\\s*");
			if (!line.startsWith("#") && fields.length > 1 && fields[0].equals(kind) && fields[1].equals(user))
				lines.add(fields);
		}
		return lines;
	}

	static String xml(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;");
	}
}
