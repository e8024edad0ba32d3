/*
 * Starts every server once for the whole class: GreenMail holding three messages for the test
 * user, an HTTP server whose root serves a printer-queue page and whose web access path records
 * request URLs, a news server on a socket, the web access agent, a temporary folder and the portal
 * itself, with the gadgets assigned and configured. Each test then acts as a fresh browser that
 * logs in through the login gadget, posts the gadget's forms and checks the HTML of its box or of
 * the full page the box links to. Index 0 of PortalPage.box serves as the gadget's GI_ID, and
 * index 1 as its box markup.
 */
package com.novell.nps.gadgets;

import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.novell.nps.Browser;
import com.novell.webaccess.WebAccessAgent;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The mail, calendar, news, file, printing and messaging gadgets installed from their packages on
 * the page of o=portal and used by jdoe over HTTP, against servers on 127.0.0.1: GreenMail (IMAP
 * and SMTP), the web access agent's stand-in (its data file's post office), a small HTTP server
 * playing the framed applications, a
 * small news server on 127.0.0.1:119 (the gadget's fixed port: run as root, as CI does), and a
 * folder of this machine for the files.
 */
public class CommunicationGadgetsTest
{
	/**
	 * Shared between setup, the tests and teardown; webMail also checks what GreenMail received.
	 */
	static GreenMail mail;
	static HttpServer web, agent;
	static ServerSocket news;
	/**
	 * Appended to from the HTTP server's handler threads, hence a synchronized StringBuffer; each
	 * test empties it just before the request it checks.
	 */
	static StringBuffer webacc = new StringBuffer();
	static Path files;

	/**
	 * Each row holds a message ID, the header lines joined by CRLF, and the body; serve picks a
	 * row either by ID or as the current article.
	 */
	static final String[][] ARTICLES = {
		{"<1@test>", "Subject: Welcome\r\nFrom: bob@localhost\r\nDate: Mon, 1 Jan 2024 10:00:00 GMT\r\nMessage-ID: <1@test>", "Hello group"},
		{"<2@test>", "Subject: Agenda\r\nFrom: ann@localhost\r\nDate: Mon, 1 Jan 2024 11:00:00 GMT\r\nMessage-ID: <2@test>", "Item one"}};

	@BeforeClass
	public static void start() throws Exception
	{
		// SMTP and IMAP both get port 0, so each takes a free port, which is read back below.
		mail = new GreenMail(new ServerSetup[] {new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "imap")});
		// GreenMail parses multipart mail with its own (jakarta) mail library: the older mail library's handler, first on the class path, fails it
		((jakarta.activation.MailcapCommandMap) jakarta.activation.CommandMap.getDefaultCommandMap())
			.addMailcap("multipart/*;; x-java-content-handler=org.eclipse.angus.mail.handlers.multipart_mixed");
		mail.start();
		mail.setUser("jdoe@localhost", "jdoe", "secret");
		// Mail sessions built from the system properties, like the one below, then reach
		// GreenMail's actual ports on the loopback host.
		System.setProperty("mail.imap.port", Integer.toString(mail.getImap().getPort()));
		System.setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
		System.setProperty("mail.smtp.host", "127.0.0.1");
		// Sent in this order, so the mailbox numbers the messages 1 Lunch, 2 Budget and 3 Agenda,
		// which is how webMail reads them by MSGNUM.
		for (String[] sent : new String[][] {{"bob@localhost", "Lunch", "At noon?", "plain"}, {"ann@localhost", "Budget", "Figures attached", "plain"},
			{"ann@localhost", "Agenda", "<p>Item <b>one</b></p><script>document.title = 'Agenda'</script>", "html"}})
		{
			MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
			message.setFrom(new InternetAddress(sent[0]));
			message.setRecipients(Message.RecipientType.TO, "jdoe@localhost");
			message.setSubject(sent[1]);
			// The fourth column gives the text subtype, either plain or html.
			message.setText(sent[2], "UTF-8", sent[3]);
			if (sent[1].equals("Budget")) // with the figures attached, in a file whose name holds markup characters
			{
				MimeBodyPart text = new MimeBodyPart(), file = new MimeBodyPart(), page = new MimeBodyPart();
				MimeMultipart parts = new MimeMultipart();
				text.setText(sent[2]);
				file.setDataHandler(new DataHandler(new ByteArrayDataSource("1,2".getBytes("UTF-8"), "text/csv")));
				file.setFileName("Q1 <draft>.csv");
				page.setDataHandler(new DataHandler(new ByteArrayDataSource("<p>Zürich</p>".getBytes("UTF-8"), "text/html")));
				page.setFileName("notes.html");
				// Forced to base64, so that downloading the attachment shows whether it comes back
				// decoded.
				page.setHeader("Content-Transfer-Encoding", "base64");
				parts.addBodyPart(text);
				parts.addBodyPart(file);
				parts.addBodyPart(page);
				message.setContent(parts);
			}
			Transport.send(message);
		}

		web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			// The content length is the byte count of the ISO-8859-1 encoding, which for this
			// ASCII page equals its character count.
			byte[] bytes = "<html><body>Printer queue: empty</body></html>".getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		web.createContext("/servlet/webacc", exchange -> { // records the URL of each web access request, as a server's log does
			webacc.append(exchange.getRequestURI()).append('\n');
			// Every web access request gets the same failure text in reply.
			byte[] bytes = "LOGIN FAILURE".getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		web.start();

		// Bound to the loopback host only, with up to 10 connections waiting to be accepted.
		news = new ServerSocket(119, 10, InetAddress.getByName("127.0.0.1"));
		// Accepts connections without end, serving each on its own thread; when stop closes the
		// socket, accept throws and the loop ends quietly.
		Thread thread = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket socket = news.accept();
					new Thread(() -> serve(socket)).start();
				}
			}
			catch (Exception e)
			{
			}
		});
		// A daemon thread, so it never keeps the JVM alive after the tests finish.
		thread.setDaemon(true);
		thread.start();

		files = Files.createTempDirectory("files");
		String apps = "http://127.0.0.1:" + web.getAddress().getPort();
		// Also started on a free port; agent() builds its URL from the port actually taken.
		agent = WebAccessAgent.start(0, WebAccessAgent.DATA);
		Browser.start();
		// Each row names a gadget and, where present, one setting with its value; rows that hold
		// only a name give no setting.
		Browser.assign(new String[][] {
			{"GWMailGadget", "Server", agent()},
			{"GWCalendarGadget", "Server", agent()},
			{"WebMailGadget"},
			{"NNTPGadget"},
			{"NetworkFileGadget", "Initial Destination Entity", files.toString()},
			{"IPPGadget", "URL", apps + "/printers/"},
			{"NIMSGadget", "URL", apps + "/im/"}});
	}

	@AfterClass
	public static void stop() throws Exception
	{
		// The portal stops first, while the servers its gadgets use are still up; closing the news
		// socket ends the accept loop.
		Browser.server.stop();
		web.stop(0);
		agent.stop(0);
		news.close();
		mail.stop();
	}

	@Test
	public void groupWiseMail() throws Exception
	{
		Browser jdoe = new Browser();
		String gadget = PortalPage.box(login(jdoe), "GWMailGadget")[0];
		// The configuration form carrying the agent's URL and an empty password, which each post
		// below completes.
		String form = "GI_ID=" + gadget + "&action=AdminComplete&Save=Save&Server=" + URLEncoder.encode(agent(), "UTF-8") + "&gwap.location=Local&DisplayCount=5&User=jdoe&Password=";
		webacc.setLength(0);
		// Points the form at the recorder instead of the agent, so webacc captures the login
		// request; the password must not appear in its URL.
		jdoe.post(form.replace(URLEncoder.encode(agent(), "UTF-8"), URLEncoder.encode(recorder(), "UTF-8")) + "mailpw");
		assertTrue(webacc.toString(), webacc.toString().contains("User.Login") && !webacc.toString().contains("mailpw"));
		// A wrong password brings back the error together with the form, including its location
		// field.
		String box = PortalPage.box(jdoe.post(form + "wrong"), "GWMailGadget")[1];
		assertTrue(box, box.contains("Invalid user name or password.") && box.contains("name=\"gwap.location\""));
		// With pw1 the box lists the agent's messages.
		box = PortalPage.box(jdoe.post(form + "pw1"), "GWMailGadget")[1];
		assertTrue(box, box.contains("<td>Quarterly report</td>") && box.contains("<td>Team lunch</td>"));
	}

	@Test
	public void groupWiseCalendar() throws Exception
	{
		Browser jdoe = new Browser();
		String gadget = PortalPage.box(login(jdoe), "GWCalendarGadget")[0];
		String form = "GI_ID=" + gadget + "&action=AdminComplete&Submit=Save&Server=" + URLEncoder.encode(agent(), "UTF-8") + "&gwap.location=Local&User=jdoe&Password=";
		webacc.setLength(0);
		// As in the mail test, the login is sent to the recorder to check that the password stays
		// out of the URL.
		jdoe.post(form.replace(URLEncoder.encode(agent(), "UTF-8"), URLEncoder.encode(recorder(), "UTF-8")) + "calendarpw");
		assertTrue(webacc.toString(), webacc.toString().contains("User.Login") && !webacc.toString().contains("calendarpw"));
		String box = PortalPage.box(jdoe.post(form + "wrong"), "GWCalendarGadget")[1];
		assertTrue(box, box.contains("Invalid user name or password."));
		box = PortalPage.box(jdoe.post(form + "pw1"), "GWCalendarGadget")[1];
		// Once logged in, the box offers the day form but does not yet show the Standup entry.
		assertTrue(box, box.contains("name=\"day\"") && !box.contains("<td>Standup</td>"));
		// Choosing a day through the day, month and year fields lists that day's entries and
		// leaves out the budget meeting.
		box = PortalPage.box(jdoe.post("GI_ID=" + gadget + "&day=2&month=4&year=2026"), "GWCalendarGadget")[1];
		assertTrue(box, box.contains("<td>Design review</td>") && box.contains("<td>Standup</td>") && !box.contains("Budget meeting"));
	}

	/** the calendar gadget asks again for a missing user name or password and keeps none of them */
	@Test
	public void groupWiseCalendarAsksForUserAndPassword() throws Exception
	{
		Browser jdoe = new Browser();
		String gadget = PortalPage.box(login(jdoe), "GWCalendarGadget")[0];
		String form = "GI_ID=" + gadget + "&action=AdminComplete&Submit=Save&Server=" + URLEncoder.encode(agent(), "UTF-8") + "&gwap.location=Local";
		// An empty password, and then an empty user name, each bring back the same message.
		String box = PortalPage.box(jdoe.post(form + "&User=jdoe&Password="), "GWCalendarGadget")[1];
		assertTrue(box, box.contains("A user name and password are required."));
		box = PortalPage.box(jdoe.post(form + "&User=&Password=pw1"), "GWCalendarGadget")[1];
		assertTrue(box, box.contains("A user name and password are required."));
	}

	@Test
	public void webMail() throws Exception
	{
		Browser jdoe = new Browser();
		String page = login(jdoe);
		String gadget = PortalPage.box(page, "WebMailGadget")[0];
		// Before any setup, the box shows the configuration form, recognized by its SMTPServer
		// field.
		assertTrue(page, PortalPage.box(page, "WebMailGadget")[1].contains("name=\"SMTPServer\""));
		String form = "GI_ID=" + gadget + "&action=AdminComplete&Save=Save&Server=127.0.0.1&Protocol=imap&Inbox=INBOX&DisplayCount=5"
			+ "&SMTPServer=127.0.0.1&EmailAddr=jdoe%40localhost&CommonName=John&User=jdoe&Password=";
		String box = PortalPage.box(jdoe.post(form + "wrong"), "WebMailGadget")[1];
		assertTrue(box, box.contains("Invalid user name or password."));
		box = PortalPage.box(jdoe.post(form + "secret"), "WebMailGadget")[1];
		assertTrue(box, box.contains(">Lunch</a>") && box.contains(">Budget</a>"));
		box = PortalPage.box(jdoe.post(form), "WebMailGadget")[1]; // saved again, password left blank as the form shows it
		assertTrue(box, box.contains(">Lunch</a>"));

		// Opens a message on a full page; MSGNUM follows the order in which setup sent the mail.
		String read = "GI_ID=" + gadget + "&FULLPAGE=branding&WINDOWSTATE=ReadMail&MSGNUM=";
		page = jdoe.get(read + "2");
		// The angle brackets in the attachment's name come out as entities, so the file name
		// cannot add markup to the page.
		assertTrue(page, page.contains("Figures attached") && page.contains(">Q1 &lt;draft&gt;.csv ("));
		// The link to the HTML attachment, with &amp; turned back into & before the download.
		Matcher file = Pattern.compile("href=\"([^\"]*)\">notes.html \\(").matcher(page);
		assertTrue(page, file.find());
		assertTrue(new String(jdoe.download(file.group(1).replace("&amp;", "&")), StandardCharsets.UTF_8).equals("<p>Zürich</p>")); // the attachment, decoded
		page = jdoe.get(read + "1");
		assertTrue(page, page.contains("At noon?"));
		page = jdoe.get(read + "3"); // a mail in HTML is shown as HTML, without its script
		assertTrue(page, page.contains("<b>one</b>") && !page.contains("document.title"));
		// Reply fills TO with the first message's sender.
		page = jdoe.post(read + "1&REPLYBTTN=Reply");
		assertTrue(page, Browser.value(page, "TO").equals("bob@localhost"));
		// The subject is taken from the reply page as shown and sent back URL-encoded.
		page = jdoe.post("GI_ID=" + gadget + "&FULLPAGE=branding&WINDOWSTATE=ReplyMail&MSGNUM=1&FROM=jdoe%40localhost&TO=bob%40localhost"
			+ "&SUBJECT=" + URLEncoder.encode(Browser.value(page, "SUBJECT"), "UTF-8") + "&MSGBODY=Yes&SENDBTTN=Send");
		assertTrue(page, page.contains("The message was sent."));
		// The three mails from setup plus this reply make four received messages, waited for up to
		// 5000 ms.
		assertTrue(mail.waitForIncomingEmail(5000, 4));
		// Only the reply was sent to this address, so the first message found there is the reply.
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessagesForDomain("bob@localhost")[0]).contains("Yes"));
	}

	@Test
	public void news() throws Exception
	{
		Browser jdoe = new Browser();
		String gadget = PortalPage.box(login(jdoe), "NNTPGadget")[0];
		// The Add button opens the form for a new group.
		jdoe.post("GI_ID=" + gadget + "&FormName=GroupList&AddBttn=Add");
		// The group is stored as server:port/group, which is the option value the list then shows.
		String box = PortalPage.box(jdoe.post("GI_ID=" + gadget + "&FormName=AddGroup&ServerID=127.0.0.1&Port=119&GroupID=local.test&SubmitBttn=Add"), "NNTPGadget")[1];
		assertTrue(box, box.contains("<option value=\"127.0.0.1:119/local.test\">"));
		box = PortalPage.box(jdoe.post("GI_ID=" + gadget + "&FormName=GroupList&GroupList=127.0.0.1%3A119%2Flocal.test&ReadBttn=Read"), "NNTPGadget")[1];
		// Follows the group's link from the read view to its list of articles.
		String page = jdoe.get(link(box, "news://127.0.0.1/local.test"));
		assertTrue(page, page.contains(">Welcome</a>") && page.contains(">Agenda</a>"));
		page = jdoe.get(link(page, "Agenda"));
		assertTrue(page, page.contains("Item one") && page.contains("ann@localhost"));
	}

	@Test
	public void networkFiles() throws Exception
	{
		// Uses Client rather than Browser, because this test posts a multipart form.
		Client jdoe = new Client();
		String gadget = PortalPage.box(jdoe.login(), "NetworkFileGadget")[0];
		// The create-directory form supplies the current path, which the creating post sends back.
		String page = jdoe.request("?GI_ID=" + gadget + "&NPState=CreateDirectory", null, null);
		page = jdoe.request("", "application/x-www-form-urlencoded", "GI_ID=" + gadget + "&NPAction=createDirectory&NPState=CreateDirectoryResult&path="
			+ URLEncoder.encode(Browser.value(page, "path"), "UTF-8") + "&directoryName=reports");
		String box = PortalPage.box(jdoe.request("?GI_ID=" + gadget, null, null), "NetworkFileGadget")[1];
		assertTrue(box, box.contains(">reports/</a>"));

		page = jdoe.request("?GI_ID=" + gadget + "&NPState=UploadFiles", null, null);
		// The upload form's action is reused as the query of the multipart post.
		Matcher upload = Pattern.compile("enctype=\"multipart/form-data\" action=\"portal([^\"]*)\"").matcher(page);
		assertTrue(page, upload.find());
		String action = upload.group(1).replace("&amp;", "&");
		String part = "--XX\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"%s\"\r\nContent-Type: text/plain\r\n\r\n%s\r\n--XX--\r\n";
		// A single part with an empty file name and empty content triggers the empty-file error.
		box = PortalPage.box(jdoe.request(action, "multipart/form-data; boundary=XX", String.format(part, "", "")), "NetworkFileGadget")[1];
		assertTrue(box, box.contains("The file to upload is empty."));
		jdoe.request(action, "multipart/form-data; boundary=XX", String.format(part, "notes.txt", "bring the slides"));
		box = PortalPage.box(jdoe.request("?GI_ID=" + gadget, null, null), "NetworkFileGadget")[1];
		// The file's link returns exactly the uploaded text.
		assertTrue(jdoe.request("?" + link(box, "notes.txt"), null, null).equals("bring the slides"));
	}

	@Test
	public void printing() throws Exception
	{
		Browser jdoe = new Browser();
		String box = PortalPage.box(login(jdoe), "IPPGadget")[1];
		// The box draws a frame, and fetching the frame's address reaches the root handler's
		// printer page.
		assertTrue(box, jdoe.request(frame(box), null).contains("Printer queue"));
	}

	@Test
	public void messaging() throws Exception
	{
		Browser jdoe = new Browser();
		String page = login(jdoe);
		String gadget = PortalPage.box(page, "NIMSGadget")[0];
		assertTrue(page, PortalPage.box(page, "NIMSGadget")[1].contains("name=\"SSLogin\""));
		// Logs in through the gadget's own form, giving a frame entry URL under /im/ on the local
		// web server.
		String box = PortalPage.box(jdoe.post("GI_ID=" + gadget + "&GADGETINSTANCE=" + gadget + "&ENTRY=" + URLEncoder.encode("http://127.0.0.1:" + web.getAddress().getPort() + "/im/", "UTF-8")
			+ "&BASIC=false&username=jdoe&password=im1&SSLogin=Log+in"), "NIMSGadget")[1];
		assertTrue(box, jdoe.request(frame(box), null).contains("jdoe:im1@127.0.0.1"));
	}

	/** jdoe logged in through the login form (the page of o=portal, which the public user sees too, holds other forms with a user name) */
	static String login(Browser browser) throws Exception
	{
		return browser.post("GI_ID=" + Browser.gadget(browser.get(null), "loginButton") + "&username=jdoe&password=jdoe&loginButton=Login");
	}

	static String agent()
	{
		return "http://127.0.0.1:" + agent.getAddress().getPort();
	}

	/** the web server that records the web access requests */
	static String recorder()
	{
		return "http://127.0.0.1:" + web.getAddress().getPort();
	}

	/** the address of the frame the box draws */
	static String frame(String box)
	{
		// Takes the first iframe in the box and builds an absolute address from the portal URL cut
		// back to the server root plus the frame's path, with &amp; turned into &.
		Matcher m = Pattern.compile("<iframe src=\"([^\"]*)\"").matcher(box);
		assertTrue(box, m.find());
		return Browser.portal.replace("/nps/servlet/portal", "") + m.group(1).replace("&amp;", "&");
	}

	/** the query of the link whose text starts so */
	static String link(String page, String text)
	{
		// Matches a link into the portal whose text begins with the given text; the text is quoted
		// so that dots or slashes in it match literally.
		Matcher m = Pattern.compile("<a href=\"portal\\?([^\"]*)\">" + Pattern.quote(text)).matcher(page);
		assertTrue(text + " in " + page, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	/** answers the NNTP commands the news gadget sends, for one group of two articles */
	static void serve(Socket socket)
	{
		try
		{
			// ISO-8859-1 maps each byte to one char, so any bytes the client sends can be read
			// without a decoding error.
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			out.print("200 ready\r\n");
			out.flush();
			// The current article starts at the first; only NEXT moves it, and only once, to the
			// second.
			int current = 0;
			// The update step flushes after each answer, because the writer flushes automatically
			// only on println, printf or format, not on print.
			for (String line; (line = in.readLine()) != null; out.flush())
			{
				String[] words = line.split(" ");
				String command = words[0].toUpperCase();
				// A message-ID argument picks its article, <1@test> giving row 0 and any other ID
				// row 1, so HEAD <2@test> answers with the Agenda headers; without an ID the
				// current article is used.
				int article = current;
				if (words.length > 1 && words[1].startsWith("<"))
					article = words[1].equals(ARTICLES[0][0]) ? 0 : 1;
				// GROUP reports two articles numbered 1 to 2; NEXT from the second article, or any
				// unknown command, gets 421.
				if (command.equals("GROUP"))
					out.print("211 2 1 2 " + words[1] + "\r\n");
				else if (command.equals("NEXT") && current == 0)
					out.print("223 2 " + ARTICLES[current = 1][0] + "\r\n");
				else if (command.equals("STAT"))
					out.print("223 0 " + ARTICLES[article][0] + "\r\n");
				else if (command.equals("HEAD"))
					out.print("221 0 " + ARTICLES[article][0] + "\r\n" + ARTICLES[article][1] + "\r\n.\r\n");
				else if (command.equals("BODY"))
					out.print("222 0 " + ARTICLES[article][0] + "\r\n" + ARTICLES[article][2] + "\r\n.\r\n");
				else if (command.equals("QUIT"))
				{
					out.print("205 bye\r\n");
					// QUIT ends the loop, so the socket is closed after the goodbye line.
					break;
				}
				else
					out.print("421 no such article or command\r\n");
			}
			socket.close();
		}
		catch (Exception e)
		{
		}
	}

	/** a browser that also posts files (multipart forms), as Browser does the rest */
	static class Client
	{
		/**
		 * The session cookie from the latest Set-Cookie answer, sent back on each later request.
		 */
		String cookie;

		String login() throws Exception
		{
			String page = request("", null, null);
			return request("", "application/x-www-form-urlencoded", "GI_ID=" + Browser.gadget(page, "loginButton") + "&username=jdoe&password=jdoe&loginButton=Login");
		}

		/** the portal with the query (from "?"), posting the body of that content type when there is one */
		String request(String query, String contentType, String body) throws Exception
		{
			HttpURLConnection http = (HttpURLConnection) new URL(Browser.portal + query).openConnection();
			http.setRequestProperty("Accept-Language", "en-US");
			http.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Linux x86_64)");
			if (cookie != null)
				http.setRequestProperty("Cookie", cookie);
			if (body != null)
			{
				// The body is written before any header is read, because asking for a header sends
				// the request, and no output can be written after that.
				http.setDoOutput(true);
				http.setRequestProperty("Content-Type", contentType);
				try (OutputStream out = http.getOutputStream())
				{
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// Only the name=value part before the first semicolon is kept, so attributes such as
			// Path are dropped.
			String set = http.getHeaderField("Set-Cookie");
			if (set != null)
				cookie = set.split(";")[0];
			// Any status other than 200 fails the test, with the query as the failure message.
			assertTrue(query, http.getResponseCode() == 200);
			try (InputStream in = http.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8"))
			{
				// The \A delimiter makes next return the whole body, and an empty body gives an
				// empty string.
				return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
			}
		}
	}
}
