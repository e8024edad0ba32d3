package com.novell.nps.gadgets.webmail;

import static com.novell.nps.gadgets.GadgetHarness.*;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.novell.nps.sessionManager.PortalSession;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The mail gadget lists and reads the user's mail and sends a reply, on a mail server on 127.0.0.1. */
public class WebMailGadgetTest
{
	@Test
	public void listsReadsAndSends() throws Exception
	{
		GreenMail mail = new GreenMail(new ServerSetup[] {new ServerSetup(0, "127.0.0.1", "smtp"), new ServerSetup(0, "127.0.0.1", "imap")});
		mail.start();
		try
		{
			mail.setUser("jdoe@localhost", "jdoe", "secret");
			System.setProperty("mail.imap.port", Integer.toString(mail.getImap().getPort()));
			System.setProperty("mail.smtp.port", Integer.toString(mail.getSmtp().getPort()));
			System.setProperty("mail.smtp.host", "127.0.0.1");
			MimeMessage message = new MimeMessage(Session.getInstance(System.getProperties()));
			message.setFrom(new InternetAddress("bob@localhost"));
			message.setRecipients(Message.RecipientType.TO, "jdoe@localhost");
			message.setSubject("Lunch");
			message.setText("At noon?");
			Transport.send(message);

			PortalSession session = session();
			WebMailGadget gadget = start(new WebMailGadget(), session, "Server", "127.0.0.1", "SMTPServer", "127.0.0.1",
				"User", "jdoe", "Password", "secret", "SetProtocol", "imap", "Inbox", "INBOX", "EmailAddr", "jdoe@localhost");
			String page = getData(gadget, request(session));
			assertTrue(page, page.contains("Lunch"));

			page = getData(gadget, request(session, "FULLPAGE", "branding", "WINDOWSTATE", "ReadMail", "MSGNUM", "1"));
			assertTrue(page, page.contains("At noon?"));

			getData(gadget, request(session, "WINDOWSTATE", "ReplyMail", "MSGNUM", "1", "SENDBTTN", "Send",
				"FROM", "jdoe@localhost", "TO", "bob@localhost", "SUBJECT", "Re: Lunch", "MSGBODY", "Yes"));
			assertTrue(mail.waitForIncomingEmail(5000, 2));
			assertTrue(GreenMailUtil.getBody(mail.getReceivedMessagesForDomain("bob@localhost")[0]).contains("Yes"));
		}
		finally
		{
			mail.stop();
		}
	}
}
