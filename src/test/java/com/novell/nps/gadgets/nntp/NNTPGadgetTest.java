package com.novell.nps.gadgets.nntp;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/** The news gadget lists a group's articles and shows one, from a news server on 127.0.0.1 (port 119, as the gadget uses). */
public class NNTPGadgetTest
{
	static final String[][] ARTICLES = {
		{"<1@test>", "Subject: Welcome\r\nFrom: bob@localhost\r\nDate: Mon, 1 Jan 2024 10:00:00 GMT\r\nMessage-ID: <1@test>", "Hello group"},
		{"<2@test>", "Subject: Agenda\r\nFrom: ann@localhost\r\nDate: Mon, 1 Jan 2024 11:00:00 GMT\r\nMessage-ID: <2@test>", "Item one"}};

	/** answers the NNTP commands the gadget sends, for one group of two articles */
	static void serve(Socket socket) throws Exception
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
		PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
		out.print("200 ready\r\n");
		out.flush();
		int current = 0;
		for (String line; (line = in.readLine()) != null; out.flush())
		{
			String[] words = line.split(" ");
			String command = words[0].toUpperCase();
			int article = current;
			if (words.length > 1 && words[1].startsWith("<"))
				article = words[1].equals(ARTICLES[0][0]) ? 0 : 1;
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
				break;
			}
			else
				out.print("421 no such article or command\r\n");
		}
		socket.close();
	}

	@Test
	public void listsAndReadsArticles() throws Exception
	{
		ServerSocket server = new ServerSocket(119, 10, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			try
			{
				while (true)
				{
					Socket socket = server.accept();
					new Thread(() -> {
						try
						{
							serve(socket);
						}
						catch (Exception e)
						{
						}
					}).start();
				}
			}
			catch (Exception e)
			{
			}
		});
		thread.setDaemon(true);
		thread.start();
		try
		{
			PortalSession session = session();
			NNTPGadget gadget = start(new NNTPGadget(), session);
			String page = getData(gadget, request(session, "FULLPAGE", "branding", "GroupList", "news://127.0.0.1/local.test"));
			assertTrue(page, page.contains("Welcome") && page.contains("Agenda"));

			page = getData(gadget, request(session, "FULLPAGE", "branding", "GroupList", "news://127.0.0.1/local.test", "ArtID", "<2@test>"));
			assertTrue(page, page.contains("Item one") && page.contains("ann@localhost"));
		}
		finally
		{
			server.close();
		}
	}
}
