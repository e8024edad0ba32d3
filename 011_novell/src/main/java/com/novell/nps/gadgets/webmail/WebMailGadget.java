/*
 * Runs a portal gadget that gives one user webmail over IMAP or POP3: it lists a folder, shows a
 * message, builds replies and new messages with uploaded files, sends them by SMTP and streams
 * single MIME parts as downloads. processRequest(req) acts on form submits first (uploads, folder
 * change, settings save). getData then resolves credentials and either prints the settings form
 * or, through getMailData, connects on demand and picks the list, read, reply or attach view from
 * the WINDOWSTATE parameter. The open store, current folder, credentials, saved reply drafts and
 * uploaded-file lists persist between requests in instance fields. logout closes the mailbox,
 * deletes uploaded temp files and clears the credentials, so the next render reconnects from
 * scratch.
 */
package com.novell.nps.gadgets.webmail;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceActionIcon;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.AuthenticationFailedException;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimePart;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.jsoup.Jsoup;
import org.jsoup.safety.Safelist;
import org.w3c.dom.Document;

/* 
 * Supports IMAP and POP3 protocols
*/

 
public class WebMailGadget extends BaseSSGadgetInstance
	implements AuthenticationEventListener
{
/* obtain package resources */
	private ResourceBundle m_res = null; 	
/* message list */
	Message[] m_msgs = null;
	long m_msgsGetTime = 0;
/* Message Count */
	int currentMsgCount = 0;
/* Folder List */
	Vector m_vFolderList = null;
/* current folder */
	Folder m_currentFolder = null;
	/**
	 * True only while the current folder is open READ_WRITE; processReadMail sets the SEEN flag on
	 * a message only when this is set.
	 */
	private boolean m_bCanModify = false;
	/**
	 * Set only when a folder opens read-write under the imap protocol and cleared only by logout;
	 * it makes setFolder and logout expunge before closing and makes the list print AllowDelete.
	 */
	private boolean m_bCanDelete = false;
/* mail session */
	Session mailSession = null;
/* store session */
	Store m_store =	null;	
/* properties */
	Properties props;
	Message m_ReplyMessage = null;
/* this Hashtable contains a list (by message number) of Message Attached files */
	Hashtable m_MessageList = new Hashtable();
	Hashtable m_FileList = new Hashtable();
/* list of saved off message while waiting for attached files */
	Hashtable savedMsgs = new Hashtable();
/* error string */	
	private String m_Error = null;
	/**
	 * Name of the folder that setFolder could not open; processRequest(req) clears it on each
	 * request and processListMail prints it as FolderError.
	 */
	private String m_FolderError = null;
/* user info */
	private BasicCredentials bc = null;
/* available Protocol list */
	private static String[] sAvailableProtocols = null;
/* use Common Name and Email Address to send messages */	
	private String m_sCommonName = null;
	/**
	 * Cache filled by getEmailAddr; the settings save in processRequest(req) replaces or clears it
	 * so a new address takes effect.
	 */
	private String m_sEmailAddr = null;
	
	
	
/**
 *	FileInfo Object - Used with the Msg Files List define above.
 *		This class is used to keep attached files with the appropriate messages
 */
	private class FileInfo
	{
		/**
		 * Key under which the upload was filed in m_MessageList, either a folder message number or
		 * a number made up for a new message.
		 */
		String msgNum;
		/**
		 * File name as the user uploaded it; shown in the attach lists and used as the
		 * attachment's file name in the sent message.
		 */
		String	srcFile;
		/**
		 * Path of the temp copy on disk; addAttachments reads it and deleteTempFile removes it.
		 */
		String	dstFile;
		
		public void FileInfo()
		{
			
		}
		
		/**
		 * Each argument must be non-null, since new String throws NullPointerException on null;
		 * processUploadFiles creates one only after checking all three.
		 */
		public FileInfo(String msgNum, String srcFile, String dstFile)
		{
			this.msgNum = new String(msgNum);
			this.srcFile = new String(srcFile);
			this.dstFile = new String(dstFile);
		}
	}
	
	public class MsgFileList
	{
		Vector AttachedFiles = null;
		
		public MsgFileList()
		{
			AttachedFiles = new Vector();
		}
	}
	
	/**
	 * Must run before any other call, because every view reads m_res. It also fills the static
	 * protocol list shared by all instances, caches the sender identity once and registers for
	 * portal logout events so preLogoutEvent can close the mailbox.
	 */
	public void init(java.lang.String[] args)
	{
		m_res  = ResourceBundle.getBundle (
		    "com.novell.nps.gadgets.webmail.WebMailGadgetRes", getLocale());


/* get protocol from configuration */
		sAvailableProtocols = getConfigSettings("Protocol");
/* now that we have a protocol we must set the default off the bat */
		if (sAvailableProtocols == null)
		{
			// Order matters: element 0 is the protocol connectToServer uses when SetProtocol is
			// unset, and getConfigData offers the entries in this order.
			sAvailableProtocols = new String[2];
			sAvailableProtocols[0] = new String("imap");
			sAvailableProtocols[1] =  new String("pop3");
		}
		
/* get email address and common name for sending messages */
		m_sEmailAddr = getEmailAddr();

		// Expanded once here against the portal session; the settings save in processRequest(req)
		// later replaces this cached value directly.
		m_sCommonName = NPSMacroParser.parseMacroString(getConfigSetting("CommonName"),
				session, false);
/* register for events */			
		AuthenticationManager.addAuthenticationListener(this);

		// pActionProperties is static, so this entry is shared by every instance; the NPAction
		// value matches the action name registered on the next line, and the handler,
		// onRefreshMailAction, drops the connection.
		pActionProperties.put("NPAction", "refreshMail");
		addActionListener(this, "refreshMail");

	}
	
	/*------------------------------
	Custom refresh button for webmail
	---------------------------*/
	public GadgetInstanceActionIcon[] getActionIcons (HttpServletRequest req)
    {
        // Exactly one action icon, the refresh button, labelled from the resource bundle and drawn
        // from refresh.gif under the gadget's resource path.
        GadgetInstanceActionIcon[] icons = new GadgetInstanceActionIcon[1];


        icons[0] = new GadgetInstanceActionIcon (
				m_res.getString("Refresh"),
				req.getContextPath() + getResourcePathBase() + "/refresh.gif",
				pActionProperties, 0);

        return icons;
    }

/* retrieve the email address from configuration or get it from the macro parser */
	private String getEmailAddr()
	{
		// Once an address has been computed it is returned unchanged, so a new EmailAddr setting
		// only shows after the cache is reset.
		if (m_sEmailAddr != null)
			return m_sEmailAddr;
		
		String sEmail = getConfigSetting("EmailAddr");
		// Only a value holding a '%' goes through macro expansion. When it also holds an '@', the
		// parts before and after the first '@' are expanded separately and joined again with one
		// '@'; for A@B, A and B each go through the parser.
		if (sEmail != null && sEmail.indexOf("%") != -1 )
		{
			int index = sEmail.indexOf("@");
			if (index != -1)
			{
				String sBeforeAt = sEmail.substring(0, index);
				sBeforeAt = NPSMacroParser.parseMacroString(sBeforeAt, session, false);
				String sAfterAt = sEmail.substring(index+1, sEmail.length());
				sAfterAt = NPSMacroParser.parseMacroString(sAfterAt, session, false);
				m_sEmailAddr = new StringBuffer().append(sBeforeAt).append("@").append(sAfterAt).toString();
			} else {
				m_sEmailAddr = NPSMacroParser.parseMacroString(sEmail,	session, false);
			}
		} 
			
		// With no '%', or when expansion gave null, the raw setting is cached as is; if that is
		// null too, the cache stays empty and the next call tries again.
		if (m_sEmailAddr == null)
			m_sEmailAddr = sEmail;
			
		return m_sEmailAddr;
	}

	public String getCustomizeQueryString()
	{
		// This query makes processRequest(req) switch m_state to STATE_SHOW_CONFIG, so the
		// settings form is shown.
		return "action=Admin";
	}
	
	public void getData (HttpServletRequest req, BufferedWriter outputWriter,
			Document doc)
		throws GadgetInstanceException
	{
		PrintWriter writer = new PrintWriter (outputWriter);
		String webmailServer = getConfigSetting("Server");
		
// check authentication - return configPage if not
		if (bc == null)
		{
			// Credentials are looked up only while bc is null and are then kept until logout:
			// first the single sign-on store, then the User and Password settings after macro
			// expansion (the password with the flag set to true).
			try {
				bc = getUserInformation(req, SSO_STORAGE_NAME, WEBMAIL);
			} catch (GadgetInstanceException genError )
			{
// try to get the user id and password from configuration settings
				String username = NPSMacroParser.parseMacroString (getConfigSetting("User"),
						session,false);
						
				String password = NPSMacroParser.parseMacroString (getConfigSetting("Password"),
						session,true);
// if username is blank send ot configuration
				if (username != null)
				{
					// The password may be null here; connectToServer then throws
					// AuthenticationFailedException and getMailData falls back to the settings
					// form.
					bc = new BasicCredentials(username, password);
				} else {
					// Without a user name the form is shown and bc stays null, so the next render
					// tries the lookup again.
					m_state = STATE_SHOW_CONFIG;
				}
			}
		}
			
	
// case server property is null send to config
		if (webmailServer == null)
		{
			// A missing Server setting forces the form even when credentials exist; m_state stays
			// there until processRequest(req) sets it back.
			m_state = STATE_SHOW_CONFIG;
		}
	
		// Every response is wrapped in the gadget's root element; an m_state that matches neither
		// view yields an empty wrapper.
		writer.println(START_TAG);
		if (m_state == STATE_SHOW_MAIL)
		{
			getMailData(req, writer, session);
		} else if (m_state == STATE_SHOW_CONFIG)
		{
			getConfigData(req, writer, session);
		}
		writer.println(END_TAG);
		
	return;
	}
	
	
	private void connectToServer()
		throws MessagingException
	{
		// props is the JVM-wide system properties object, so mail.debug is set for the whole
		// process. getDefaultInstance returns the shared default session, which is built from
		// these properties on the first call and reused on later calls.
		Boolean bDebug = new Boolean(true);
		props = System.getProperties();
		props.put("mail.debug", bDebug);
		mailSession =	Session.getDefaultInstance(props, null);
		String sFolder = null;
		Store store =	null;
		
		try {
			// The protocol chosen here is kept in m_sPROTOCOL; it later decides whether deleted
			// messages are expunged. It defaults to the first available protocol.
			m_sPROTOCOL = getConfigSetting("SetProtocol",sAvailableProtocols[0]);
			store = mailSession.getStore (m_sPROTOCOL.toLowerCase()); 	
		} catch (NoSuchProviderException provExc)
		{
			provExc.printStackTrace();
			// An unknown protocol is only printed; the method returns without throwing and leaves
			// m_store and m_currentFolder unchanged.
			return;
		}
		
		try
		{
			String sMailhost = getConfigSetting("Server");
			String username = bc.getUserName();
			String password = bc.getPassword();
			sFolder = getConfigSetting("Inbox");

				
			// A missing host, user or password is reported as an authentication failure, so
			// getMailData shows the form with the AUTHFAILED marker.
			if (sMailhost == null || username == null || password == null)
				throw new AuthenticationFailedException();
			
			long time = System.currentTimeMillis();
			store.connect (sMailhost, username, password);
			
			// m_store is assigned only after connect succeeds, so getMailData's check still sees
			// null or a closed store after a failure and tries again next time.
			m_store = store;
			Debug.log("WebMail Connect took " + (System.currentTimeMillis() - time));
			
		} catch (MessagingException msgExc)
		{
			throw msgExc;
		}
/* open folder if available */
		long time = System.currentTimeMillis();

		m_currentFolder = store.getDefaultFolder();
		if (m_currentFolder ==  null)
		{
		}

		// The Inbox setting names the folder to open, with "Inbox" as the fallback; the default
		// folder fetched above is replaced here.
		sFolder = getConfigSetting("Inbox");
		if (sFolder != null )
		{
			m_currentFolder = store.getFolder(sFolder);
		} else {
			m_currentFolder = store.getFolder("Inbox");
		}
		// Read-write is tried first and read-only is the fallback for any failure. The fallback
		// leaves m_bCanDelete as it was; an exception from the read-only open goes to the caller.
		try {
/* open read & write if possible */		
			m_currentFolder.open (Folder.READ_WRITE);
			m_bCanModify = true;

/* check the protocol - if we can delete we need to expunge */
			if (m_sPROTOCOL != null && m_sPROTOCOL.equalsIgnoreCase("imap"))
			{
				// Deletes are only expunged under IMAP, so the delete control is offered only for
				// an IMAP folder opened read-write.
				m_bCanDelete = true;
			}
		} catch (Exception e)
		{
/* open it read only */
			m_currentFolder.open (Folder.READ_ONLY);
			m_bCanModify = false;
		}
/* get the list of folders available */
		getFolders(store.getDefaultFolder());
		Debug.log("WebMail: Open Folder took " + (System.currentTimeMillis() - time));
		
		
		
		
	}
	
	/**
	 * Rebuilds m_vFolderList with full names, depth first: each top-level folder is followed by
	 * all its descendants. A null default folder leaves the old list, and an error stops the walk
	 * and keeps what was gathered so far.
	 */
	private void getFolders(Folder dfolder)
	{
		Folder[] folders = null;
		
		if ( dfolder == null)
			return;

		m_vFolderList = new Vector();
		
		try {
			if ((dfolder.getType() & Folder.HOLDS_FOLDERS) != 0)
			{
				// The "%" pattern lists only the direct children of the default folder;
				// getSubFolders descends from there.
				folders = dfolder.list( "%");
				
				for (int i = 0; i < folders.length; i++)
				{
					m_vFolderList.add(folders[i].getFullName());
					getSubFolders(folders[i]);
				}
				
			}
		} catch (Exception e)
		{
			Debug.log("WebMail", e);
		}
	}
	
	/**
	 * Recursive step of getFolders. For top-level folders A and B, where A holds X, the list reads
	 * A, then A's full name joined to X by the store's separator, then B. A failure in one branch
	 * is logged and that branch is skipped.
	 */
	private void getSubFolders(Folder folder)
	{
		Folder[] folders= null;
		
		try {
			if ((folder.getType() & Folder.HOLDS_FOLDERS) != 0)
			{
				folders = folder.list();
				for (int i = 0; i < folders.length; i++)
				{
					m_vFolderList.add(folders[i].getFullName());
					getSubFolders(folders[i]);
				}	
			}
		} catch (Exception e)
		{
			Debug.log("WebMail SubFolder Error: " + e);
		}
	}

	
/* Retrieve the Appropriate Recipients.  Indicate whether to display just the 
 * address or personal part of the internet address.
 */
	private StringBuffer getRecipients( Message msg, Message.RecipientType type, 
			boolean bPersonal)
		throws MessagingException
	{
		// Joins the recipients of one header type with ", ". It returns null for a null message or
		// type and an empty buffer when that header is absent. With bPersonal true, each address
		// shows its display name when it has one and the bare address otherwise, so two recipients
		// where only the first has a name give "name, address".
		if (msg == null || type == null)
			return null;
		
		StringBuffer sRcp = new StringBuffer();
		boolean bIsFirstT = true;
		Address rcpts[] = msg.getRecipients(type); 
		
		if (rcpts != null)
		{
			for (int i = 0; i< rcpts.length; i++)
			{
				// The cast assumes every address is an InternetAddress; printAllRecipients catches
				// any exception from here.
				InternetAddress addr= (InternetAddress)rcpts[i];
				if (bIsFirstT)
				{
					bIsFirstT = false;
				} else {
					sRcp.append(", ");
				}
				
				if (bPersonal && addr.getPersonal() != null)
				{
					sRcp.append(addr.getPersonal());
				} else {
					sRcp.append(addr.getAddress().toString());
				}
			}
		} 

	
		return sRcp;
	}
	
	private void printFrom(PrintWriter w, Message msg)
		throws MessagingException
	{
		// getFrom always returns a buffer, at worst an empty one, so this line only fails on
		// message errors.
		String fromAddress = new String(getFrom(msg, true));

		w.println ("\t\t<From><![CDATA[" + fromAddress + "]]>" + "</From>");
	}
	
	
	/**
	 * Uses only the first From address. The display name is preferred when bPersonal is set, and
	 * the bare address is used when the name is null or empty; with no From header the result is
	 * empty.
	 */
	private StringBuffer getFrom( Message msg, boolean bPersonal)
		throws MessagingException
	{
		StringBuffer sFrom = null;
		String sAddr = null;
		Address rcpts[] = msg.getFrom();
		
		if (rcpts != null)
		{
			InternetAddress addr= (InternetAddress)rcpts[0];
			if (bPersonal)
			{	
				sAddr = addr.getPersonal();
			} else {
				sAddr = addr.getAddress();
			}
						
			if (sAddr == null || sAddr.length() == 0)
			{
				sAddr = addr.getAddress();
			}
			
			sFrom = new StringBuffer(sAddr);
		} else {
			sFrom = new StringBuffer("");
		}

		return sFrom;	
	}
	
/* 
 * Print To, Cc, and Bcc recipients.
 * Indicate whether to print addresses or Personal data.
 */
	private void printAllRecipients(PrintWriter w, Message msg, boolean bPrintPersonal)
		throws MessagingException
	{
		// Always prints TO, CC and BCC elements, each possibly empty. A failure reading one header
		// type empties only that element, so the other two still appear.
		StringBuffer sbRcpServer = new StringBuffer();
		
		sbRcpServer.append("<TO><![CDATA[");
		
		try {
			sbRcpServer.append(getRecipients(msg, Message.RecipientType.TO, 
					bPrintPersonal));
		} catch (Exception e)
		{
		
		}

		sbRcpServer.append("]]></TO>");		
		sbRcpServer.append("<CC><![CDATA[");
		try {
			sbRcpServer.append(getRecipients(msg, Message.RecipientType.CC,
					bPrintPersonal));
		} catch (Exception e)
		{
		
		}
		sbRcpServer.append("]]></CC>");
		sbRcpServer.append("<BCC><![CDATA[");
		try {
			sbRcpServer.append(getRecipients(msg, Message.RecipientType.BCC,
					bPrintPersonal));
		} catch (Exception e)
		{
		
		}
		sbRcpServer.append("]]></BCC>");
		
		w.println(sbRcpServer);
	}
	
		
	
/* Add Attachements to the Mimemessage */
	private boolean addAttachments(String messageNum, Message msg,
			String sTextBody)
	{
		
		// Builds a multipart body from the uploads filed under messageNum: the text part first,
		// then one part per file. The returned flag reports only whether the text part was added,
		// not whether any file was attached.
		boolean bAttached = false;
		Hashtable flist = (Hashtable)m_MessageList.get(messageNum);
		
		// With no uploads filed under this number the message is left untouched and false tells
		// the caller to set plain text itself.
		if (flist == null)
		{
			return bAttached;
		}
			
		Multipart mp = new MimeMultipart();
		FileInfo fileInfo = null;

/* set up text body */	
		if (sTextBody != null)
		{
			try {
			    
				MimeBodyPart mbp1 = new MimeBodyPart();
				
				mbp1.setText(sTextBody);
				mp.addBodyPart(mbp1);
				bAttached = true;
			} catch (Exception e)
			{
				System.err.println("WebMail-Attach Message Error: " + e);
			}
		}
			
		// Files come out in Hashtable enumeration order, which is not upload order. A temp file
		// that no longer exists is logged and skipped, and the rest are still attached.
		try {
			Enumeration enum1 = flist.elements();
			while (enum1.hasMoreElements())
			{
				fileInfo = (FileInfo)enum1.nextElement();
				MimeBodyPart mbp = new MimeBodyPart();
				FileInputStream fileStream = null;
				
				try {
					fileStream  = new FileInputStream(fileInfo.dstFile);
				} catch (FileNotFoundException fne)
				{
					Debug.log("WebMail: File Not Found " + fne);
					continue;
				}
					
				// The MIME type is looked up from the temp file's path, so the temp name's
				// extension decides it, not the uploaded name's.
				String sType = getFileType(fileInfo.dstFile);
				mbp.setDataHandler(
					new DataHandler(new ByteArrayDataSource(fileStream, sType)));
				mbp.setFileName(fileInfo.srcFile);
						
				mp.addBodyPart(mbp);
				try {
					fileStream.close();
				} catch (IOException ioEx)
				{
					Debug.log("Could Not Close File " + fileInfo.dstFile);
				}
			}
						
			
			// Replaces any content already on the message with the assembled multipart; a
			// MessagingException leaves the content as it was before this call.
			msg.setContent(mp);
			return bAttached;
		
		} catch (MessagingException msgExc)
		{
			Debug.log("WebMail: Unable to Attach messages " + msgExc);
		}
	
		return bAttached;
	}


//  Use the supplied filename to get the content type
	private String getFileType(String fileName)
	{
		// Asks the servlet context's extension mapping for the type. With no context, or an
		// extension it does not know, the result is application/octet-stream.
		String fileTypeName = null;
		ServletContext sc = WebappUtil.getStaticServletContext();

		if (sc != null)
		{
			fileTypeName = sc.getMimeType(fileName) ;
		}
		if( fileTypeName != null)
			return fileTypeName;
		
		return new String ("application/octet-stream" );
		
	}
	
/* Separate the list of Recipient e-mail Addresses 
 * Create A new Address for each	
 * Add To or Cc Recipients
 */
	private void addSendTo( MimeMessage msg, String sSendTo, Message.RecipientType rcpType)
	{	
		// Splits on commas only and parses each token on its own. A token that fails to parse is
		// logged and dropped. For three tokens where the middle one fails, the array of three is
		// cut down to the two that parsed. setRecipients replaces earlier recipients of this type,
		// and nothing is set when no token parses.
		StringTokenizer st = new StringTokenizer (sSendTo, ",");
		
		InternetAddress addresses[]  = new InternetAddress[st.countTokens()];
		int index = 0;
		InternetAddress add = null;
		
		while (st.hasMoreTokens())
		{
			try {
				String address = st.nextToken();
				add = new InternetAddress(address);
				addresses[index] = add;
				index++;	
			
			} catch (AddressException addExp)
			{
				Debug.log("WebMail: Could Not create address " +addExp);
			}
		}
		if (index < addresses.length)
		{
			InternetAddress valid[] = new InternetAddress[index];
			System.arraycopy(addresses, 0, valid, 0, index);
			addresses = valid;
		}
		
		if (addresses.length > 0)
		{
			try {
				msg.setRecipients(rcpType, addresses);
			} catch (MessagingException msgEx)
			{
				Debug.log("WebMail: Could Not Set address " + msgEx);
			}
		}
	
	}
		
		
	/**
	 * Handles the reply and compose window. Cancel closes it; "new" only hands out a number for a
	 * new message. Send goes to WebMailsendMessage; anything else prints a reply form, built from
	 * a saved draft or from the folder message with that number.
	 */
	private void processReplyMail(HttpServletRequest req, PrintWriter w, 
			PortalSession npsSession)
	{
		MimeMessage replyMsg = null;
/* get the message number */
		String messageNum;
		int msgNum = 0;
		
		messageNum = req.getParameter("MSGNUM");
/* case we don't do anything - cancel is hit */
		if (req.getParameter("CANCELBTTN") != null)
		{
/* we send a specific string to the js so that it will go back to main page */
			w.println("<CloseWindow>");
			w.println(m_res.getString("New_Message_Canceled"));
			w.println("</CloseWindow>");
/* remove any saved off messages related to this number */
			if (messageNum != null)
				savedMsgs.remove(messageNum);

			return;
		}

/* a message number indicates that we are involved with reply mail */		
		if (messageNum != null)
		{
			// The made-up number is the count of the last listing plus 1000, so its uploads and
			// draft do not share a key with a real message. With 42 messages listed it is 1042,
			// and before any listing it is 1000. Two new messages started before the count changes
			// get the same number.
			if (messageNum.equalsIgnoreCase("new"))
			{
/* set msg number to current message count + 1000 to get the file stuff out of the way */
				messageNum = String.valueOf(currentMsgCount + 1000);
				w.println("<NewMessage>");
				w.println ("<MSGNUM>" + messageNum + "</MSGNUM>");
				w.println ("<FROM>" + getEmailAddr() + "</FROM>");	
				w.println("</NewMessage>");
				return;
			} 

			// Any value other than "new" must be numeric; parseInt throws NumberFormatException
			// otherwise, and this method does not catch it.
			msgNum = Integer.parseInt(messageNum);
			if (getParam(req, "SENDBTTN") != null)
			{
				WebMailsendMessage(req, w, messageNum);
			} else {
	/* return Status */
				int iReturnStatus = 0;
	
	/* see if this is a previously saved message */
				try {
					if (messageNum != null)
					{
						String sReplyBttn = getParam(req, "REPLYBTTN");
						String sReplyAllBttn = getParam(req, "REPLYALLBTTN");
						
	/* check if we have a Reply Message */
						replyMsg = (MimeMessage)savedMsgs.get(messageNum);
						MimeMessage msg = null;
						// A saved draft means the user came back from the attach page. It is
						// restored in place of a new reply, and msg stays null, so INCLUDEMSG has
						// no effect in that case.
						if (replyMsg != null)
						{
	/* we have a Reply Message and we hit back from the Attach files page */
							iReturnStatus = 1;
						} else {
	/* create a new reply message */					
							msg = (MimeMessage)m_currentFolder.getMessage(
								Integer.parseInt(messageNum));
	/* or we have a new message */
							try {
								// JavaMail's reply builds the answer's recipients and its "Re:"
								// subject from the original; true adds every original recipient,
								// false answers only the sender or Reply-To.
								if (sReplyAllBttn != null)
								{
									replyMsg = (MimeMessage)msg.reply(true);
								} else {
									replyMsg = (MimeMessage) msg.reply(false);
								} 
							} catch (MessagingException msgEx)
							{
								Debug.log("WebMail: " + msgEx);
								throw msgEx;
							}
						}							
	/* method specific to creating reply form */
						w.println("<ReplyMessage>");
						w.println("<MSGNUM>" + messageNum + "</MSGNUM>");
						// Recipients are printed as bare addresses, not display names, so the form
						// holds values that addSendTo can parse again when sending.
						w.print( "\t<SendTo>");
/* just want addresses - both to and cc and even bcc */
						printAllRecipients(w, replyMsg, false);
						w.print ("\t</SendTo>");
/* get the subject */
						if (replyMsg.getSubject() != null)
							w.println("\t<Subject><![CDATA[" + replyMsg.getSubject() + "]]></Subject>");
	/* add message back in if it is specified for response */
						if (req.getParameter("INCLUDEMSG") != null  && msg != null)
						{
							// The original is printed with a null part id, so its parts get ids
							// counted from the top of that message.
							printMessageContent(req, msgNum, w, msg, null);
						}
/* check the return code - we do allow multiple, so insert the old message right back in */
						if (iReturnStatus == 1)
						{
							// Prints a restored draft's text body back into the form, so the
							// user's edits survive the trip to the attach page.
							printMessageContent(req, msgNum, w, replyMsg, null);
						}	
						// Lists the files already uploaded under this number, so the form shows
						// what will be attached.
						displayAttachedFiles(w, messageNum);	
						w.println("</ReplyMessage>");
					}
				} catch (MessagingException msgEx)
				{
					Debug.log("WebMail: ReplyMail " + msgEx);
				}
			}
		}else {
			Debug.log ("WebMail: No message Number");
		}
	}
	
	private void WebMailsendMessage(HttpServletRequest req, PrintWriter w,
		String messageNum)
	{
		String sServer = NPSMacroParser.parseMacroString(getConfigSetting("SMTPServer"),
				session, false);
		
		// A server value shorter than two characters, or missing after expansion, counts as unset;
		// the error goes both to m_Error and into the response.
		if (sServer == null || sServer.length() < 2)
		{
			m_Error = m_res.getString("No_SMTP_Server");
			w.println("<Error>");
			w.println ( m_Error );
			w.println("</Error>");
			return;
		}
		
		String fm = req.getParameter("FROM");
		String to = req.getParameter("TO");
		String sub = req.getParameter("SUBJECT");
		String cc = req.getParameter("CC");
		String bcc = req.getParameter("BCC");
		String body = req.getParameter("MSGBODY");
		// mailSession is set only by connectToServer, so sending works only after the mailbox has
		// connected at least once.
		try {
/* Just in case we call without creating the mailsession */
			if (mailSession == null)
			{
				Debug.log("WebMail: No mailsession found");
				return;
			}
			MimeMessage msg = new MimeMessage(mailSession);
			// The FROM field wins when given. Otherwise the configured address is used with the
			// common name as display name; a name that cannot be encoded is logged and the bare
			// address is still used.
			if (fm != null && fm.length() > 0)
			{	
				msg.setFrom(new InternetAddress(fm));
			} else {
				if (m_sEmailAddr != null)
				{
					InternetAddress from = new InternetAddress(m_sEmailAddr);
					try {
						if (m_sCommonName != null)
						    from.setPersonal(m_sCommonName);
				    } catch (UnsupportedEncodingException encodeEx)
				    {
				    	Debug.log("Encoding error ", encodeEx);
				    }
					msg.setFrom(from);
				}
			}
			if (sub != null && sub.length() > 0)
				msg.setSubject(sub);
				
			if (to != null &&  to.length() > 0)
				addSendTo(msg, to, Message.RecipientType.TO);
					
			if (cc != null && cc.length() > 0)
				addSendTo(msg, cc, Message.RecipientType.CC);
							
			if (bcc != null && bcc.length() > 0)
				addSendTo(msg, bcc, Message.RecipientType.BCC);
	/* Send off Attachments */
			
			if (!addAttachments(messageNum, msg, body))
			{
				// Plain text is set only when addAttachments did not add a text part itself; a
				// null body is passed on as null text.
				if (body != null)
					msg.setText(body);
				else
					msg.setText(null);
			}
				
			Transport trans= mailSession.getTransport("smtp");
			try
			{
			// The SMTP host is expanded again, and the mailbox user name and password are reused
			// as the SMTP login.
			trans.connect(NPSMacroParser.parseMacroString(getConfigSetting("SMTPServer"),
				session, false),
			bc.getUserName(), bc.getPassword());
/* set Flags to update the content */
			msg.saveChanges();
			// saveChanges above brings the headers in line with the content before sending, and
			// the message goes to every To, Cc and Bcc recipient together.
			trans.sendMessage(msg, msg.getAllRecipients());
			}
			finally
			{
			// The transport is closed even when connect or send throws; the exception then reaches
			// the catch below and is shown to the user.
			trans.close();
			}
			

			w.println("<CloseWindow>");
			w.println(m_res.getString("Message_Sent"));
			w.println("</CloseWindow>");
			
/* by this time the email is sent so delete any saved reply mail */
			if(messageNum != null)
				savedMsgs.remove(messageNum);
/* delete all temp saved files */
			Hashtable flist = (Hashtable)m_MessageList.get(messageNum);
			// Reached only after a successful send: the draft, every temp file for this number and
			// the number's file list are removed. After a failure all of them stay, so the user
			// can try again.
			FileInfo fileInfo = null;
			if (flist != null)
			{
/* deleted attached files */
				Enumeration enum1 = flist.elements();
				while (enum1.hasMoreElements())
				{
					fileInfo = (FileInfo)enum1.nextElement();
					deleteTempFile(fileInfo.dstFile);
				}
			}
/* clean up list */
			m_MessageList.remove(messageNum);
		}catch (MessagingException msgExp)
		{
			// The resource text is a MessageFormat pattern whose {0} receives the exception's
			// localized message.
			Object params[] = new Object[1];
			params[0] = msgExp.getLocalizedMessage();
			MessageFormat mf = new MessageFormat(m_res.getString("Message_not_sent_0_"));
			String sMsg = mf.format(params);
			m_Error = sMsg;
			w.println("<Error>");
			w.println ( m_Error );
			w.println("</Error>");
		}
	}
	
	/**
	 * Prints one ATTACHEDFILE element per upload filed under the number, using the name the user
	 * uploaded; with none filed it prints nothing.
	 */
	private void displayAttachedFiles(PrintWriter w, String messageNum)
	{
		Hashtable flist = (Hashtable)m_MessageList.get(messageNum);
		FileInfo fileInfo = null;
		
		if (flist != null)
		{
			Enumeration enum1 = flist.elements();
			while (enum1.hasMoreElements())
			{
				fileInfo = (FileInfo)enum1.nextElement();
				w.print("<ATTACHEDFILE>");
				w.print(fileInfo.srcFile);
				w.println("</ATTACHEDFILE>");
			}
		}
	}
		
	
	/** 
	 * Return the requested Part according to its Part ID
	*/
	private Part locateRequestedPart(MimeMessage msg, String partId)
	{
	
		// Walks a dot-separated path of zero-based body indexes. A body part that is an attached
		// message is opened at once, so "1.0" means the first body part of the message attached as
		// part 1. When the current part is itself an attached message, a token is used up to open
		// it. On any error the walk stops and returns the part reached so far.
		Part part = msg;
		// retrieve envelope part recursively
		try{
			StringTokenizer st = new StringTokenizer (partId, ".");
			while (st.hasMoreTokens())
			{
				if (part.isMimeType("message/rfc822"))
				{
					part = (Part)part.getContent();
					st.nextToken();									
				} else {
					part = ((Multipart)part.getContent()).getBodyPart(
						Integer.parseInt(st.nextToken()));
					if(part.isMimeType("message/rfc822"))
						part = (Part)part.getContent();			
				}			
			}
		}
		catch(Exception ex)
		{
			Debug.log("Could not locate Embedded msg " + ex);
		}
		if (part != null)
		{
			return part;
		} else {
			return msg;
		}
	}
					
			
			
	private void processReadMail(HttpServletRequest req, PrintWriter w, 
			PortalSession npsSession)
		throws MessagingException
	{
		MimeMessage msg = null;
		int msgNum = 0;
		
		if (req == null)
		{
			return;
		}
				
		// The read view is produced only for a full branded page request; otherwise the method
		// writes nothing.
		if ( !GadgetManager.isFullBranding(req, npsSession) )
		{
			return;
		}
			
		w.println("\t\t<GI_ID><![CDATA[" + this.getGadgetInstanceID() + "]]>" +  
			"</GI_ID>");
				
		String sMsgnum = req.getParameter("MSGNUM");
					
		if ( sMsgnum == null)
		{
			Debug.log("WebMail: No Message Num found");
			return;
		}
		
		msgNum = Integer.parseInt(sMsgnum);
		String sPrevBttn = getParam(req, "PrevBttn");
		String sNextBttn = getParam(req, "NextBttn");
/* check for previous or next button clicked - skip messages marked deleted */	
		if (sPrevBttn != null || sNextBttn != null)
		{
			// Prev and Next step one message at a time and go on past messages flagged DELETED.
			// From 5 with 4 deleted, Prev lands on 3. The walk stops at message 1 or at the
			// folder's message count, even when the message there is deleted.
			do {
				if (sPrevBttn != null)
				{
					if (msgNum <= 1)
						break;
					msgNum--;
				} else if (sNextBttn != null)
				{
					if (m_currentFolder.getMessageCount() <= msgNum)
						break;
					msgNum++;
				} else {
					msgNum = 1;
					break;
				}

			} while (((MimeMessage)m_currentFolder.getMessage(msgNum)).isSet(Flags.Flag.DELETED));
		} 
		
		// A number that cannot be fetched writes the same CloseWindow text as a cancel, so the
		// window closes.
		try {
			msg = (MimeMessage)m_currentFolder.getMessage(msgNum);
		} catch (Exception e)
		{
// message not available - send the specific string that makes the js go back to main page 
			w.println("<CloseWindow>");
			w.println(m_res.getString("New_Message_Canceled"));
			w.println("</CloseWindow>");
			return;
		}
		// The SEEN flag is set only on a writable folder; in a read-only folder a message stays
		// unread after viewing.
		if (m_bCanModify)
		{
			if (!msg.isSet(Flags.Flag.SEEN))
			{
				msg.setFlag(Flags.Flag.SEEN, true);
			}
		}

				
		// PARTID points into an attached message and the view shows that message instead. A part
		// that is not a MimeMessage ends the request with nothing written after GI_ID.
		String partId = req.getParameter("PARTID");
// return the requested part needed by previous or in in subsequent pages
// related to that message - it is set when the window is opened based on
// attachements within the message
		if (partId != null)
		{
			Part part= locateRequestedPart(msg, partId);
			if (!(part instanceof MimeMessage))
			{
				Debug.log("Part Class: " + part.getClass().getName());
				return;
			}
			msg = (MimeMessage)part;
			
		}
		// dump the flags on that message
		Flags flags = msg.getFlags();
		// User-defined flags are only logged, not shown.
		String[] userFlags = flags.getUserFlags();
		for(int uf = 0; uf < userFlags.length; uf++)
		{
			Debug.log("Flag: " + userFlags[uf]);
		}
		
		w.println("\t\t<ReadMessage>");
		// MSGNUM stays the outer message's number even when an attached message is shown, so Prev
		// and Next move within the folder.
		w.println("\t\t<MSGNUM>" + msgNum + "</MSGNUM>");
		printFrom(w, msg);
		printAllRecipients(w, msg, true);					
		w.println("\t\t<Subject><![CDATA[" + msg.getSubject() + "]]>" +  "</Subject>");
		
/* method to handle message content */
		printMessageContent(req, msgNum, w, msg, partId);	
		w.println("</ReadMessage>");
	}
	
	
/** 
 * print the message text
 * allow for html pages, and sub parts
*/
	private void printMessageContent(HttpServletRequest req, int msgNum, 
			PrintWriter w, MimeMessage msg, String partId)
		throws MessagingException
	{	
		// Writes the message body as MsgData. Plain text and HTML go inline. For
		// multipart/alternative only the first HTML alternative is shown. Other multiparts show
		// every part through displayPart, and an attached message is handed to displayPart whole.
		// Any other type prints only its content type.
		int i;
		Object content;
		ContentType cType = null;
		String allTypes = "multipart/*";
		String cTypeStr = null;
		
		try 
		{

			// This probes for a usable data handler. If there is none, the raw undecoded source
			// bytes are copied into the CDATA one by one and the method returns.
			try{
				msg.getDataHandler();
			}
			catch(Exception e)
			{
				// no usable data handler - print the raw message stream
				w.println("\t\t<MsgData>");
				w.println("<TEXTDATA>");
				w.println("<![CDATA[");
				InputStream is;
				is = msg.getRawInputStream();
				int c;
				while((c = is.read()) != -1)	
					w.write(c);
				
				w.println("]]>");
				w.println("</TEXTDATA>");
				w.println("\t\t</MsgData>");
				return;

			}
			content = msg.getContent();
			
			w.println("\t\t<MsgData>");

			if (msg.isMimeType("text/plain")) 
			{
				w.println("<TEXTDATA>");
				w.println("<![CDATA[");
				w.println((String)content);
				w.println("]]>");
				w.println("</TEXTDATA>");
			} else if (msg.isMimeType("multipart/alternative"))
			{
/* Only the html part of the alternatives is displayed */
				Part bp = null;
				// Only the first text/html alternative is displayed, with its plain index as part
				// id. When no alternative is HTML, MsgData stays empty.
				Multipart mp = (Multipart)content;
				int count = mp.getCount();
				for (i = 0; i < count; i++)
				{
					bp = mp.getBodyPart(i);
					cTypeStr = bp.getContentType();
					if (cTypeStr != null)
					{
						cType  = new ContentType(cTypeStr);
						if (cType.match("text/html"))
						{
/* make sure we create an index based off of multipart response */
							displayPart(msgNum, bp, i, req, w, count, String.valueOf(i));
							break;
						}
					}
				}
			} else if (msg.isMimeType(allTypes))
			{
				// Child ids extend the given part id with "." and the index: the second child
				// under "1" is "1.1", and at the top level it is just "1". processRequest and
				// locateRequestedPart read these ids back.
				Multipart mp = (Multipart)content;
				int count = mp.getCount();
				for (i = 0; i < count; i++)
				{
					if (partId != null)
					{
						displayPart(msgNum, mp.getBodyPart(i), i, req, w, count, 
							partId.concat(new StringBuffer().append(".").append(String.valueOf(i)).toString()));
					} else {
						displayPart(msgNum, mp.getBodyPart(i), i, req, w, count, 
							String.valueOf(i));
					}
				}		
			} else if (msg.isMimeType("message/rfc822"))
			{
				// The whole message is passed as part 0 of a count of 0, and keeps the given id,
				// or "0" when there is none.
				if (partId != null)
				{
					displayPart(msgNum, msg, 0, req, w, 0, partId);
				} else {
					displayPart(msgNum, msg, 0, req, w, 0, "0");
				}
			} else if (msg.isMimeType("text/html"))
			{
				// Jsoup.clean keeps only the tags and attributes that the relaxed safelist allows,
				// so script elements and event-handler attributes are dropped from the mail's
				// HTML.
				w.println("<HTMLDATA>");
				w.println("<![CDATA[");

/* the sender's html, decoded, less what could run in the page */
				w.println(Jsoup.clean((String)content, Safelist.relaxed()));
				w.println("]]>");
				w.println("</HTMLDATA>");
			} else {
			
/* Case we don't know what it is lets display the type */
				w.println(msg.getContentType());
			}	
				
			w.println("\t\t</MsgData>");
							
		} catch (IOException ioExcep)
		{
			// An IOException while reading content replaces the body with a localized note.
			w.println("\t\t<MsgData>" + m_res.getString("Message_could_not_be") + "</MsgData>");
			
		}
	}
	
	/**
	 * Reports an error in the shape of a one-message mailbox: the sender is the localized admin
	 * label, the text is the subject, and it is marked new, so the list view shows it without a
	 * separate error layout.
	 */
	private void printAdminMessage(PrintWriter w, String sAdminMsg)
	{
		w.println("<MailboxData>");
		w.println("\t<Message>");
		w.println("\t\t<From>" + m_res.getString("Mail_Admin") + "</From>");

		w.println("\t\t<Subject>");
		w.println(sAdminMsg);
		w.println("</Subject>");
		w.println("\t\t<New>1</New>");
		w.println("\t</Message>");
		w.println("</MailboxData>");
		
	}
	
	private void processListMail(HttpServletRequest req, PrintWriter w, 
			PortalSession npsSession)
	{

				
		String ufolder;
		String gi_id = req.getParameter("GI_ID");
		
		// Deletes run only when the request's GI_ID names this instance, so a form from another
		// gadget cannot flag messages here. Flagging DELETED hides a message from the list; it is
		// only removed when an IMAP folder is expunged, in setFolder or logout.
		if ( gi_id != null && getGadgetInstanceID().equalsIgnoreCase( 
				gi_id ))
		{
			String dmList[] = req.getParameterValues("DELETEMSG");
			if (dmList != null && dmList.length > 0)
			{
				for (int i = 0; i < dmList.length; i++)
				{
					Message mDelMsg;
					try {
						mDelMsg = m_currentFolder.getMessage(
							Integer.parseInt(dmList[i]));
						mDelMsg.setFlag(Flags.Flag.DELETED, true);					
					} catch (MessagingException msgExc)
					{
						Debug.log("WebMail Delete Error: " + msgExc);
					}	
				}
			}
		}
	
			
		w.println("<MailboxData>");
// if we had a folder error print it
		if (m_FolderError != null)
		{
			w.println("<FolderError>" + m_FolderError + "</FolderError>");
		}	
// folder list
		if (m_vFolderList != null)
		{
			w.println("<FolderList>");
			Enumeration myEnum = m_vFolderList.elements();
			
			while (myEnum.hasMoreElements())
			{
				ufolder = (String)myEnum.nextElement();
				w.print("<Folder");
				// The open folder is marked by a case-insensitive match on its full name.
				if (ufolder.equalsIgnoreCase(m_currentFolder.getFullName()))
				{
					w.print(" current=\"true\"");
				}
				w.print(">");
				w.print(ufolder);
				w.println("</Folder>");
			}
			
			w.println("</FolderList>");
		}
		try
		{
		 	int count = m_currentFolder.getMessageCount();
			// The count is kept for processReplyMail, which builds new-message numbers from it.
			currentMsgCount = count;
			w.println("\t<TotalMessageCount>" + count + "</TotalMessageCount>");
      			int nCount = m_currentFolder.getNewMessageCount();
			w.println("\t<NewMessageCount>" + nCount + "</NewMessageCount>");
			long time = System.currentTimeMillis();
			m_msgs = m_currentFolder.getMessages();
			Debug.log("WebMail: Get all messages took " + (System.currentTimeMillis() - time));
			
			// The page size comes from DisplayCount, with 5 used when it is missing, empty or not
			// a number.
			int displayMsgCount = 5;
			String dCount = getConfigSetting("DisplayCount");
			if (dCount != null && dCount.length() > 0)
			{
				try {
					displayMsgCount = (new Integer(dCount)).intValue();
				} catch (NumberFormatException e)
				{
					displayMsgCount = 5;
				}
			}
			
			// Listing starts from the newest message. NEXTBTTN with a Position value continues
			// from there toward older ones, and a Position that is not a number starts over from
			// the newest.
			int startPosition = count;
			String sButton = getParam(req, "NEXTBTTN");
			if (sButton != null)
			{
				String sPos =req.getParameter("Position");
				if (sPos != null)
				{

					try {
						startPosition = Integer.parseInt(sPos);
					} catch (Exception e)
					{
						startPosition = count;
					}
						
				}
			}

			// The loop walks backwards from startPosition. With 42 messages and 5 per page it
			// shows 42 down to 38 and prints CurrentPosition 37. A Next with Position 37 then
			// shows 37 down to 33 and prints 32.
			startPosition = Math.min(startPosition, m_msgs.length);
			int totalStart = Math.max(startPosition - displayMsgCount, 0);
			int index = startPosition - 1;
			for (index = startPosition-1; index >= totalStart; index--)
			{

// filter out those marked to be deleted
				if (!m_msgs[index].isSet(Flags.Flag.DELETED))
				{
					w.println("\t<Message>");
					printFrom (w, m_msgs[index]);
					printAllRecipients (w, m_msgs[index], true);
					w.println("\t\t<Subject><![CDATA[" + m_msgs[index].getSubject() + "]]>" +  
						"</Subject>");
					if (m_msgs[index].isSet(Flags.Flag.DELETED))
					{
						w.println("\t\t<New>2</New>");
					} else if (m_msgs[index].isSet(Flags.Flag.SEEN))
					{
						w.println("\t\t<New>0</New>");
					} else {
						w.println("\t\t<New>1</New>");
					}
					// The folder's own message number; read, reply and delete requests use it to
					// find the message.
					w.println ("\t\t<MSGNUM>" + m_msgs[index].getMessageNumber() +"</MSGNUM>");
					w.println("\t</Message>");
				} else {
					// A deleted message does not use up a slot: the lower bound moves one further
					// so the page still fills, but never below 0.
					totalStart--;
					if (totalStart < 0)
						totalStart = 0;
				}
			}
			
			// index ends one below the last slot examined. CurrentPosition is printed only when
			// older messages remain; at the oldest message it is left out, which marks the last
			// page.
			if (index >= 0)
			{
				w.println("<CurrentPosition>" + (index + 1) + "</CurrentPosition>");
			}
					
		} catch (MessagingException msgEx)
		{
			Debug.log("WebMail: ListMail error" + msgEx);
		}
		// Tells the client to offer deletion, which happens only for an IMAP folder opened
		// read-write.
		if (m_bCanDelete)
			w.println("<AllowDelete>true</AllowDelete>");		
			


				
		w.println("</MailboxData>");
	
	}
	
	
	static String indentStr = " ";
	/**
	 * Nesting depth used by pr for indentation; dumpPart raises it while it recurses into parts
	 * and lowers it after.
	 */
	static int level = 0;
	/**
	 * While true, dumpPart logs only types and headings and leaves part contents out.
	 */
	static boolean showStructure = true;

/**
 * Print a, possibly indented, string.
 */
	public static void pr(String s)
	{
		if (showStructure)
  			Debug.log(indentStr.substring(0, level * 2));
		Debug.log(s);
	}
	
	/**
	 * Logs a part's MIME tree depth first: each part's content type, then the children of a
	 * multipart or the inner message of an attached message. With showStructure off it also logs
	 * text contents and copies stream contents to standard output.
	 */
	public static void dumpPart(Part p)
		throws Exception
	{
		pr("CONTENT-TYPE: " + p.getContentType());
	
		if (p.isMimeType("text/plain"))
		{
			pr("This is plain text");
			pr("---------------------------");
			if(!showStructure)
			{
				Debug.log((String)p.getContent());
			}
			
		} else if (p.isMimeType("multipart/*"))
		{
			pr("This is a Multipart");
			pr("---------------------------");
			Multipart mp = (Multipart)p.getContent();
			level++;
			int count = mp.getCount();
			for (int j = 0; j < count; j++)
				dumpPart(mp.getBodyPart(j));
			level--;
		} else if (p.isMimeType("message/rfc822"))
		{
			pr("This is a Nested Message");
			pr("---------------------------");
			level++;
			dumpPart((Part)p.getContent());
			level--;
		} else {
			if (!showStructure)
			{
				Object o = p.getContent();
				if (o instanceof String)
				{
					pr("This is a string");
					pr("---------------------------");
					Debug.log((String)o);
				} else if (o instanceof InputStream)
				{
					pr("This is just an input stream");
					pr("---------------------------");
					InputStream is = (InputStream)o;
					int c;
					while((c = is.read()) != -1)
					{
						System.out.write(c);
					}
				} else {
					pr("This is an unknown type");
					pr("---------------------------");
					pr(o.toString());
				}	
			} else {
				pr("This is an unknown type");
				pr("---------------------------");
			
			}
		}
	}
	
	/**
	 * Writes one part. The checks run in this order: plain text inline; HTML without a file name
	 * inline after cleaning; an attached message as a link that reopens the read view at this part
	 * id; multipart/alternative as its first HTML child, or else every child; any other part with
	 * a file name as a download link; anything else as a labelled dump of its content. Messaging
	 * errors are printed as text.
	 */
	private void displayPart(int msgNum, Part p, int partNum, 
			HttpServletRequest req, PrintWriter w, int partCount, String partId)
		throws IOException 
	{
		Part p1 = null;
		String sdmFileName = null;
		if (partNum >= 0)
		{
			try {
				String sContent = p.getContentType();
				if (sContent == null)
				{
					w.println("invalid part");
					return;
				}
				// Only the base type goes into PartType, so "text/plain; charset=..." is shown as
				// text/plain.
				ContentType ct = new ContentType(sContent);			
				w.println("\t\t<PartType>");
				w.println("\t\t\t" + ct.getBaseType());
				w.println("\t\t</PartType>");
				if(ct.match("text/plain"))
				{
					w.println("\t\t<TEXTDATA>");
					w.println("<![CDATA[");
					try {
						if(p != null)
							w.println("\t\t\t" + (String)p.getContent());
					} catch(Exception e)
					{
						e.printStackTrace();
						w.println("Web Mail Error: " + e);
					}
					w.println("]]>");
					w.println("\t\t</TEXTDATA>");
				}
				else if(ct.match("text/html")&&
					p.getFileName()==null)
				{
					w.println("<HTMLDATA>");
					w.println("<![CDATA[");
					try{
// the sender's html, decoded, less what could run in the page
						w.println(Jsoup.clean((String)p.getContent(), Safelist.relaxed()));
					}catch(Exception e)
					{
						System.out.println("Web Mail Error: " + e);
					}

					w.println("]]>");
					w.println("</HTMLDATA>");
				}
				else if(ct.match("message/rfc822"))
				{
					w.println("<ATTACHDATA>");
					w.println("<![CDATA[");
					// The link asks for a full branded page in the ReadMail window with PARTID,
					// which processReadMail resolves through locateRequestedPart to show the
					// attached message.
					w.println("<a href=\"" +
						HttpUtils.getRequestURL(req) + "?" +
						REQ_PARAM_MSGNUM + "=" + 
						msgNum + "&amp;" + 
						REQ_PARAM_PARTNUM + "=" + 
						partNum + "&amp;" + 
						REQ_PARAM_PARTID + "=" + 
						partId + "&amp;" + 
						REQ_PARAM_GI_ID + "=" + 
						getGadgetInstanceID() + "&amp;" + 
						REQ_PARAM_FULLPAGE + "=" +
						REQ_VAL_BRANDING + "&amp;" +
						REQ_PARAM_WINDOWSTATE + "=" +
						REQ_VAL_ReadMailWINDOW +
						"\">" +
							"Envelope" + " (" + p.getSize() + " bytes)</a>");

					w.println("]]>");
					w.println("</ATTACHDATA>");
				}
				else if(ct.match("multipart/alternative"))
				{ 
				        Multipart mp = (Multipart)p.getContent();
					int count = mp.getCount();
					for (int j=0, n=count; j<n; j++)
					{
						p1 = mp.getBodyPart(j);
						String contentType = p1.getContentType();
						if(contentType != null && new ContentType(contentType).match("text/html"))
						{
/* make sure we create an index based off of multipart response */
							displayPart(msgNum, p1, j, req, w, count, 
								partId.concat(new StringBuffer().append(".").append(String.valueOf(j)).toString()));
							return;
						}
					}

					// Used only when no alternative is HTML: then every alternative is shown in
					// order.
					for (int j=0, n=count; j<n; j++)
					{
						displayPart(msgNum, mp.getBodyPart(j), j, req, w, count, 
							partId.concat(new StringBuffer().append(".").append(String.valueOf(j)).toString()));
					}
				}
				else if((sdmFileName = p.getFileName()) != null)
				{
					w.println("<ATTACHDATA>");
					w.println("<![CDATA[");
					// The download link carries MSGNUM, PARTNUM and PARTID, which processRequest
					// with a response reads to stream this part; the file name is escaped for the
					// link text.
					w.println("<a href=\"" +
						HttpUtils.getRequestURL(req) + "?" +
						REQ_PARAM_MSGNUM + "=" + 
						msgNum + "&amp;" + 
						REQ_PARAM_PARTNUM + "=" + 
						partNum + "&amp;" + 
						REQ_PARAM_GI_ID + "=" + 
						getGadgetInstanceID() + "&amp;" +
						REQ_PARAM_PARTID + "=" + 
						partId + "&amp;" + 
						REQ_PARAM_CUSTOM_CT + "=y\">" +
							XMLUtil.escape(sdmFileName) + " (" + p.getSize() + " bytes)</a>");
					w.println("]]>");
					w.println("</ATTACHDATA>");
				}
				else
				{
					// Unrecognised parts print a localized label followed by the content's
					// toString form.
					w.println("\t\t<TEXTDATA>");
					w.println("<![CDATA[");
					w.println(m_res.getString("_Content_Type_not"));
					w.println(p.getContent());
					w.println("]]>");
					w.println("\t\t</TEXTDATA>");
				}
			} catch (MessagingException msgExc)
			{
			
				w.println(msgExc.toString());
			}
		}
	}
	
	/**
	 * Logs every header of a part, one per line; a header read failure logs one line and stops.
	 */
	private void dumpHeaders(Part p)
	{
		try
		{
		Enumeration headers = p.getAllHeaders();
		while (headers.hasMoreElements())
		{
			Debug.log(headers.nextElement().toString());
		}
		}
		catch(MessagingException msgExp)
		{
			Debug.log("Could not dump Headers");
		}
	}
	
	/**
	 * Saves the reply form's subject, recipients and body as a draft under its MSGNUM, so
	 * processReplyMail can restore it after the attach page. A later save under the same number
	 * replaces the earlier draft, and a missing MSGNUM saves nothing.
	 */
	private void saveOffReplyMessage(HttpServletRequest req)
	{
		String msgNum = req.getParameter("MSGNUM");
		String fm = req.getParameter("FROM");
		String to = req.getParameter("TO");
		String sub = req.getParameter("SUBJECT");
		String cc = req.getParameter("CC");
		String bcc = req.getParameter("BCC");
		String body = req.getParameter("MSGBODY");
		
		if (msgNum != null)
		{
			try {
				MimeMessage msg = null;
				msg = new MimeMessage(mailSession);
				if (sub != null && sub.length() > 0)
					msg.setSubject(sub);
				
				if (to != null &&  to.length() > 0)
					addSendTo(msg, to, Message.RecipientType.TO);
					
				if (cc != null && cc.length() > 0)
					addSendTo(msg, cc, Message.RecipientType.CC);
							
				if (bcc != null && bcc.length() > 0)
					addSendTo(msg, bcc, Message.RecipientType.BCC);
	
				if (body != null)
					msg.setText(body);
	/* place into the saved message hash table for retrieval later */
				savedMsgs.put(msgNum, msg);
			}catch (MessagingException msgExp)
			{
				Debug.log("WebMail: Could not save Reply Message " + msgExp );
			}	
		}
	}	
	
	/**
	 * A null path is ignored, and a failed delete is only logged.
	 */
	private void deleteTempFile(String sFilepath)
	{
		if ( sFilepath == null)
			return;
		
		File tempFile = new File(sFilepath);
		if ( !tempFile.delete())
		{
			Debug.log("Could not delete temp file: " + sFilepath);
		}
	}
	
	
		
	/**
	 * Each REMOVEFILE value names an upload by its original file name, the key processUploadFiles
	 * used. For each one the temp file is deleted and the entry removed from the MSGNUM's list.
	 */
	private void removeAttachedFiles(HttpServletRequest req)
	{
		String SelectedFileList[] = req.getParameterValues("REMOVEFILE");
		
		if (SelectedFileList == null || SelectedFileList.length <= 0)
			return;
		
		String sMsgNum = req.getParameter("MSGNUM");

		Hashtable flist = (Hashtable)m_MessageList.get(sMsgNum);
		FileInfo fileInfo = null;
		
		if (flist != null)
		{
			for (int i = 0; i < SelectedFileList.length; i++)
			{
				fileInfo = (FileInfo)flist.get(SelectedFileList[i]);
// delete physical file
				deleteTempFile( fileInfo.dstFile);
				flist.remove(SelectedFileList[i]);
			}
		}
	}
	
	/**
	 * Deletes the temp file behind every upload of every message number; the map entries
	 * themselves are left in place.
	 */
	private void cleanUpTempFiles(  )
	{
	
		FileInfo fileInfo = null;

		if ( m_MessageList == null)
			return;

		Enumeration enum1;
		Enumeration enum2;
	
		enum1 = m_MessageList.elements();
		while (enum1.hasMoreElements())
		{
			Hashtable flist = (Hashtable)enum1.nextElement();
			enum2 = flist.elements();
			while (enum2.hasMoreElements())
			{
				fileInfo = (FileInfo)enum2.nextElement();
				deleteTempFile(fileInfo.dstFile);
			}
		}

	}

	
	/**
	 * Connects when there is no store or it has dropped, then maps the current WINDOWSTATE and the
	 * button pressed to the next view and writes that view. A missing or unknown state shows the
	 * message list.
	 */
	private void getMailData (HttpServletRequest req, PrintWriter w, 
			PortalSession npsSession)
		throws GadgetInstanceException
	{
	
/* check for open connection */
		if (m_store == null || !m_store.isConnected())
		{
			try {
				connectToServer();
			} catch (AuthenticationFailedException authFail)
			{
				// A failed login switches the gadget to the settings form and writes the
				// AUTHFAILED marker ahead of it.
				m_state = STATE_SHOW_CONFIG;
				w.println("<MESSAGE>AUTHFAILED</MESSAGE>");
				getConfigData(req, w, npsSession);
				return;
			} catch (Exception e)
			{
				// Any other connect failure shows a localized error in the message list's shape.
				e.printStackTrace();
				printAdminMessage(w, m_res.getString("Unable_to_connect_to"));
				return;
			}
		}
		
		w.println("<GI_ID><![CDATA[" + this.getGadgetInstanceID() + "]]>" +  
			"</GI_ID>");

		String newWindowState = null;
					
		// Transitions: reply buttons in ReadMail go to ReplyMail. Attach in ReplyMail saves the
		// draft and goes to AttachFiles; Cancel there drops the draft and goes back to ReadMail,
		// and wins if both are sent. Done in AttachFiles returns to ReplyMail, while Remove there
		// deletes the chosen uploads and stays.
		String currentState = req.getParameter("WINDOWSTATE");
		if (currentState != null)
		{
/* READ MAIL */
			if (currentState.equalsIgnoreCase("ReadMail"))
			{
				if (getParam(req, "REPLYBTTN") != null ||
					getParam(req, "REPLYALLBTTN") != null)
				{
					newWindowState = "ReplyMail";
				}
/* REPLY MAIL */
			} else if (currentState.equalsIgnoreCase("ReplyMail"))
			{
				if (getParam(req, "ATTACHFILESBTTN") != null)
				{
/* we must save the current reply mail so that we have it when we come back */	
					saveOffReplyMessage(req);
					newWindowState = "AttachFiles";
				}
				if (getParam(req, "CANCELBTTN") != null)
				{
/* remove our saved off reply message based on messagenumber */
					String sMsgNum = req.getParameter("MSGNUM");
					if (sMsgNum != null)
						savedMsgs.remove(sMsgNum);
						
					newWindowState = "ReadMail";
				}
/* COMPOSE MAIL */
			} else if (currentState.equalsIgnoreCase("ComposeMail"))
			{
/* ATTACH FILES */
			} else if (currentState.equalsIgnoreCase("AttachFiles"))
			{
				if (getParam(req, "DONEBTTN") != null)
				{
					newWindowState = "ReplyMail";
				} else if (getParam(req, "REMOVEBTTN") != null)
				{
					removeAttachedFiles(req);
				}
			} else {
				Debug.log ("WebMail: Current State unknown " + newWindowState);
			}
		}
			
		// With no transition, the current state is written again.
		if (newWindowState == null)
		{
			newWindowState = currentState;
		}
			
		if (newWindowState != null)
		{
			if (newWindowState.equalsIgnoreCase("ReadMail"))
			{
				
				try {
					processReadMail(req, w, npsSession);
				} catch (MessagingException msgEx)
				{
					Debug.log("WebMail processReadMail: " + msgEx);
				}
			} else if (newWindowState.equalsIgnoreCase("ReplyMail"))
			{
				// Cleared first, so only an error from this request's reply or send is printed
				// after the view.
				m_Error = null;
				processReplyMail(req, w, npsSession);
				if (m_Error != null)
				{
					w.println(m_Error);
				}
			} else if (newWindowState.equalsIgnoreCase("ComposeMail"))
			{

			} else if (newWindowState.equalsIgnoreCase("AttachFiles"))
			{

				w.println("<GI_ID><![CDATA[" + this.getGadgetInstanceID() + "]]>" +  
					"</GI_ID>");						
				// MSGNUM is echoed escaped, and the upload list for it is printed, so the attach
				// page knows which message it serves.
				w.println("<MSGNUM>" + XMLUtil.escape(req.getParameter("MSGNUM")) + "</MSGNUM>");
				w.println("<AttachFiles>");
				displayAttachedFiles(w, req.getParameter("MSGNUM"));
				w.println("</AttachFiles>");
			} else {
				Debug.log ("WebMail: Current State unknown " + newWindowState);
				processListMail(req, w, npsSession);
			}
		}  else {
			processListMail(req, w, npsSession);
		
		}
	}

	/**
	 * Writes the settings form from the current settings, with fallbacks: Inbox "Inbox",
	 * DisplayCount 5, others empty. The password element is always empty, and processRequest(req)
	 * keeps the stored password when the field comes back blank. As a side effect it may set bc
	 * from single sign-on or the settings, falling back to the Preset values.
	 */
	private void getConfigData (HttpServletRequest req, PrintWriter w, 
			PortalSession npsSession) 
		throws GadgetInstanceException
	{
// header
		w.println("<MailboxConfig>");
	
		String sSrvr = getConfigSetting("Server");
		if (sSrvr != null)
		{
			sSrvr = sSrvr;
		} else {
			sSrvr = "";
		}
		w.println("\t<Server><![CDATA[" + sSrvr + "]]>" + "</Server>");
	
		String sUser = null;
		String sPassword = null;
		
		if (bc == null)
		{
/* first check for SSO */
			try {
				bc = getUserInformation(req, SSO_STORAGE_NAME, WEBMAIL);
			} catch (GadgetInstanceException genError )
			{
// try to get the user id and password from configuration settings
				sUser = NPSMacroParser.parseMacroString (getConfigSetting("User"),
						session,false);

/* now if there is no known configured value and we can't lookup then get presetting */
				if (sUser == null)
				{
					sUser = getConfigSetting("PresetUsername");
				}
						
				sPassword = NPSMacroParser.parseMacroString (getConfigSetting("Password"),
						session,true);
				
				if(sPassword == null) 
				{
					sPassword = getConfigSetting("PresetPassword");
				}
		
				if (sUser != null)
				{
					bc = new BasicCredentials(sUser, sPassword);
				}
			}
		} 
		
		if (bc != null && bc.getUserName() != null)
		{
			sUser = bc.getUserName();
		} else {
			sUser = "";
		}
		
		w.println("\t<User><![CDATA[" + sUser + "]]>" + "</User>");
		w.println("\t<Password></Password>");	
// Display count
		String dCount = getConfigSetting("DisplayCount");
		if (dCount != null)
		{
			dCount = dCount;
		} else {
			dCount = "5";
		}
		w.println ("\t<DisplayCount><![CDATA["
			+ dCount + "]]>" + "</DisplayCount>");
// Inbox
		String Inbox = getConfigSetting("Inbox");
		if (Inbox != null)
		{
			Inbox = Inbox;
		} else {
			Inbox = "Inbox";
		}
		w.println("\t<Inbox><![CDATA[" + Inbox + "]]>" + "</Inbox>");	
// Web server
		String sWebServer = getConfigSetting("WebServer");
		if (sWebServer != null)
		{
			sWebServer = sWebServer;
		} else {
			sWebServer = "";
		}
		w.println("\t<WebServer><![CDATA[" + sWebServer + "]]>" + "</WebServer>");
// SMTP Server
		String sSMTPServer = getConfigSetting("SMTPServer");
		if ( sSMTPServer != null)
		{
			sSMTPServer = sSMTPServer;
		} else {
			sSMTPServer = "";
		}
		w.println("\t<SMTPServer><![CDATA[" + sSMTPServer + "]]>" 
			+ "</SMTPServer>");
// Email Address
		String sEmailAddr = getEmailAddr();
		if (sEmailAddr != null)
		{
			sEmailAddr = sEmailAddr;
		} else {
			sEmailAddr = "";
		}
		w.println("\t<EmailAddr><![CDATA[" + sEmailAddr + "]]>" 
			+ "</EmailAddr>");
// Common Name
		String sCommonName = NPSMacroParser.parseMacroString(getConfigSetting("CommonName"),
				session, false);
		if (sCommonName != null)
		{
			sCommonName = sCommonName;
		} else {
			sCommonName = "";
		}
		w.println("\t<CommonName><![CDATA[" + sCommonName + "]]>" 
			+ "</CommonName>");
		
/* now that we have a protocol we will set the configuration value to be default */
		int i = 0;
		// The configured protocol is listed first, and then each available one not equal to it
		// ignoring case. With SetProtocol "pop3" and imap, pop3 available, the order is pop3,
		// imap. When nothing is set, every available protocol is listed and the first is the
		// default.
		String sPROTOCOL = getConfigSetting("SetProtocol");
/* if we have no protocol set - set it to get rid of configuration error when no 
 * configuration information has been saved
 */
		if (sPROTOCOL != null)
		{
			w.println("\t<Protocol>" + sPROTOCOL+ "</Protocol>");
		} else {
			sPROTOCOL = "noProtocolSet";
		}
		
		for (i = 0; i < sAvailableProtocols.length; i++)
		{
			if (!(sPROTOCOL.equalsIgnoreCase(sAvailableProtocols[i])))
			{
				w.println("\t<Protocol>" + sAvailableProtocols[i]+ "</Protocol>");
			}
		}	
		
		
// footer
		w.println("</MailboxConfig>");
	}


	/**
	 * Hands the multipart request to FileUploader and files the resulting name pair under MSGNUM.
	 * A new inner table is created and stored for the first upload under a number. Uploading the
	 * same file name again under the same number replaces the earlier entry.
	 */
	private void processUploadFiles(HttpServletRequest req)
	{
	 	FileUploader fu = new FileUploader(getLocale());

		try {
			fu.processRequest(req);
			FileInfo finfo = null;
			String sMsgNum = req.getParameter("MSGNUM");
			if (sMsgNum != null)
			{
// get new file and old pointers from uploader
				String sFileName = fu.getFileName();
				String sTempFileName = fu.getTempFileName();
				int flag = 0;
				if (sFileName != null && sTempFileName != null)
				{
					finfo= new FileInfo(sMsgNum, sFileName, sTempFileName);
					Hashtable flist = (Hashtable)m_MessageList.get(sMsgNum);
					if (flist == null)
					{
						flag = 1;
						flist = new Hashtable();
					}

					flist.put(sFileName, finfo);
					if (flag != 0)
					{
						m_MessageList.put(sMsgNum, flist);
					}
				}
			} 
		} catch (GadgetInstanceException gEx)
		{
			Debug.log("FileUploader: " + gEx);
		}
	}
  

    /**
     * Download endpoint. An upload submit is only filed and nothing is written back. Otherwise the
     * part named by PARTID, or the top-level body part number PARTNUM, is streamed with its
     * content type as an attachment. MSGNUM and PARTNUM must both be present even when PARTID is
     * used.
     */
    public void processRequest (
			HttpServletRequest req,
			HttpServletResponse res)
		throws GadgetInstanceException
	{
/* upload button hit */
		String sUploadBttn = null;
	
		if ((sUploadBttn = getParam(req, "ADDFILEBTTN")) != null)
		{
			processUploadFiles(req);
			return;
		} 		


		String messageNum = null;
		String partNum = null;
		
/* get message and part number from request */
		messageNum = req.getParameter(REQ_PARAM_MSGNUM);
		partNum = req.getParameter(REQ_PARAM_PARTNUM);
		String partId = null;
		try {
			if (messageNum == null || partNum == null)
			{
				res.getWriter().write(m_res.getString("No_message_or_part"));
				return;
			}
			
			MimeMessage msg;
			int msgNumber = Integer.parseInt(messageNum);
			int partNumber= Integer.parseInt(partNum);
			Part part;
			
			try {
				msg = (MimeMessage)m_currentFolder.getMessage(msgNumber);
				partId = req.getParameter("PARTID");
				if (partId != null)
				{
					part = locateRequestedPart(msg, partId);
				} else {
					// Without PARTID the message content must be a multipart, and PARTNUM is a
					// zero-based index into it; a wrong cast or index ends in the general catch
					// below.
					part = ((Multipart)msg.getContent()).getBodyPart(partNumber);
				}
			
				if (part == null)
				{
					Debug.log("WebMail: Error getting part");
					return;
				}
					
				String contentType = part.getContentType();
				if (contentType == null)
				{
					res.getWriter().println(m_res.getString("invalid_message_part"));
					return;
				}
				
/* parse out the type so that we can evaluate it */
				ContentType ct = new ContentType(contentType);			
				res.setContentType(ct.getBaseType());
				// the size is that of the part as mailed: it is the length sent only where nothing is decoded
				String encoding = ((MimePart)part).getEncoding();
				// getSize is the size as mailed, before decoding. For base64 it is about a third
				// larger than the bytes sent, so Content-Length is set only for encodings that
				// pass bytes through unchanged.
				if (encoding == null || encoding.equalsIgnoreCase("7bit") || encoding.equalsIgnoreCase("8bit") || encoding.equalsIgnoreCase("binary"))
					res.setContentLength(part.getSize());
				String sfileName = part.getFileName();
				if ( sfileName != null)
				{
					// Names the download after the part's file name when it has one; otherwise the
					// disposition is a bare attachment.
					res.setHeader("Content-Disposition","attachment; filename=\"" +
							sfileName + "\";");
				} else {
					res.setHeader("Content-Disposition","attachment");
				}
					
				res.setHeader("Content-Description", sfileName);
				res.setHeader("Cache-Control", "no-cache");
				OutputStream pw = res.getOutputStream();
				InputStream is = part.getInputStream();
				
				
				int ch;
				try {
					// Copies the decoded part byte by byte; the input is closed even when the copy
					// fails.
					while ((ch = is.read()) != -1)
						pw.write(ch);
				} finally
				{
					is.close();
				}
/* make sure stream is closed */
				pw.flush();
				pw.close();
			} catch (MessagingException msgEx)
			{
				Debug.log("WebMail:", msgEx);
			} catch (Exception e)
			{
				Debug.log("WebMail:", e);
			}
		} catch (Exception e)
		{
			// Failures before streaming, such as a non-numeric MSGNUM or PARTNUM, end here with
			// only a log line.
			Debug.log("WebMail: Could not get Output Stream");
		}
	}
	
	private void setFolder(String sfolder)
	{
		// Switching to the folder already open, compared ignoring case, or to a null name does
		// nothing.
		if (sfolder == null || sfolder.equalsIgnoreCase(m_currentFolder.getFullName()))
			return;
			
		Folder tFolder = null;
		try {
			// The new folder is opened before the old one is touched, so a folder that cannot be
			// opened leaves the current one in use and its name in m_FolderError.
			tFolder = m_store.getFolder(sfolder);
			try {
/* open read & write if possible */		
				tFolder.open (Folder.READ_WRITE);
				m_bCanModify = true;
/* check the protocol */
				if (m_sPROTOCOL != null && m_sPROTOCOL.equalsIgnoreCase("imap"))
				{
					m_bCanDelete = true;
				}
			} catch (Exception e)
			{
/* open it read only */
				tFolder.open (Folder.READ_ONLY);
				m_bCanModify = false;
			}
		} catch (MessagingException msgExc)
		{
			Debug.log("Webmail - Set Folder", msgExc);
			m_FolderError = new String(sfolder);
			return;
		}
			
		// The old folder is expunged under IMAP, then closed without expunging a second time, and
		// only then replaced by the new one.
		try {
			if (m_currentFolder != null)
			{
				if (m_currentFolder.isOpen())
				{
					if (m_bCanDelete)
						m_currentFolder.expunge();
						
					m_currentFolder.close(false);
				}
			}
		} catch (MessagingException msgEx)
		{
			Debug.log("Webmail - Set Folder", msgEx);
		}
		m_currentFolder = tFolder;

	}
	
	
	public void onShowUserConfigAction (HttpServletRequest req)
		throws GadgetInstanceException
	{
		String param;
			
		// Submitting the portal's configuration form logs out first, so the next render connects
		// with the new settings.
		if ((param = getParam (req, "ConfigurableSubmit")) != null)
		{
			logout();
		}
		
		super.onShowUserConfigAction (req);
	}


	
	public void processRequest (HttpServletRequest req) throws GadgetInstanceException
	{
/* Error string */		
		m_FolderError = null;
			
/* file upload */		
		if (getParam(req, "ADDFILEBTTN") != null)
		{
			processUploadFiles(req);
		}
			
/* subfolder */		
		if (getParam(req, "FOLDERBTTN") != null)
		{
			// Runs before the action handling below, so a folder change and a settings save in one
			// request both take effect.
			setFolder(req.getParameter("Folder"));
		}
		
		String sParam = req.getParameter("action");
		if (sParam != null)
		{
			// "Admin" opens the settings form. "AdminComplete" with Save stores the settings and
			// reconnects; without Save it just returns to mail.
			if (sParam.equalsIgnoreCase("Admin"))
			{
				m_state = STATE_SHOW_CONFIG;
			} else if (sParam.equalsIgnoreCase("AdminComplete"))
			{
				String sSave = req.getParameter("Save");
				String sCancel = req.getParameter("Cancel");
				if (sSave != null)
				{
					String sServer = req.getParameter("Server");
					String sUser = req.getParameter("User");
					String sPassword = req.getParameter("Password");
					boolean bChg = false;
					
				
					// The form never echoes the password, so a blank field keeps the stored one
					// instead of erasing it.
					if (sPassword != null && sPassword.length() == 0 && bc != null)
						sPassword = bc.getPassword();
					// A blank user name leaves the credentials untouched. The user name is
					// compared ignoring case and the password exactly; only a change is written to
					// the single sign-on store.
					if (sUser != null && sUser.length() > 0)
					{				
						if (bc != null)
						{
							if (!sUser.equalsIgnoreCase(bc.getUserName()))
							{
								bChg = true;
							}
							
							if (sPassword != null &&
									!sPassword.equals(bc.getPassword()))
							{
								bChg = true;
							}
						} else {
							bChg = true;
						}
						
						if (bChg)
						{								
							bc = new BasicCredentials(sUser, sPassword);
							try {
								setUserInformation(sUser, sPassword, SSO_STORAGE_NAME, false, true, WEBMAIL);
							}catch (GadgetInstanceException e)
							{
								Debug.log("WebMailGadget", Debug.LOG_LOW, "Could Not Save Credentials");
							}
						}
					}
					
					String sInbox = req.getParameter("Inbox");
					String dCount = req.getParameter("DisplayCount");
					String sSMTPServer = req.getParameter("SMTPServer");
					String sProtocol = req.getParameter("Protocol");
					String sEmailAddr = req.getParameter("EmailAddr");
					String sCommonName = req.getParameter("CommonName");

					// Only fields sent with a value replace a setting; an empty field keeps the
					// old one.
					if (sServer != null && sServer.length() > 0)
						setConfigSetting("Server", sServer);

					if (sInbox != null && sInbox.length() > 0)
						setConfigSetting("Inbox", sInbox);
	
					if (dCount != null && dCount.length() > 0)
						setConfigSetting("DisplayCount", dCount);

					if (sSMTPServer != null && sSMTPServer.length() > 0)
						setConfigSetting("SMTPServer", sSMTPServer);

					if (sProtocol != null && sProtocol.length() > 0)
						setConfigSetting("SetProtocol", sProtocol);
						
					// A sent address that differs from the cache, even an empty one, is cached and
					// saved; when the field is absent, the cache is cleared so getEmailAddr reads
					// the setting again. The common name follows the same rule below.
					if (sEmailAddr != null && !sEmailAddr.equalsIgnoreCase(m_sEmailAddr) )
					{
						m_sEmailAddr = new String(sEmailAddr);
						setConfigSetting("EmailAddr", m_sEmailAddr);
					} else if (sEmailAddr == null)
					{
						m_sEmailAddr = null;
					}

					if (sCommonName != null && !sCommonName.equalsIgnoreCase(m_sCommonName) )
					{
						m_sCommonName = new String(sCommonName );
						setConfigSetting("CommonName", sCommonName);
					} else if (sCommonName == null)
					{
						m_sCommonName = null;
					}

					// The settings are written first, and then logout closes the mailbox and
					// clears bc, so the next render connects with the new server, protocol and
					// credentials.
					writeConfig();
					
					logout();
					m_state = STATE_SHOW_MAIL;
				} else {
					m_state = STATE_SHOW_MAIL;
				}
			}
		}	
	}




	/**
	 * Ends the mailbox session. It deletes upload temp files, expunges an IMAP folder opened
	 * read-write, closes the folder and store, and resets the flags, store and credentials. Saved
	 * drafts and the upload table entries are kept.
	 */
	private void logout()
	{
/* clean up temp folders */
		cleanUpTempFiles();

/* we must do the following to refresh the folder and get new messages */
		try {
			if (m_currentFolder != null && m_currentFolder.isOpen())
			{
					if (m_bCanDelete)
						m_currentFolder.expunge();
						
					// close(false) does not expunge; under IMAP the expunge above has already been
					// done.
					m_currentFolder.close(false);
			}

			if (m_store != null && m_store.isConnected())
				m_store.close();
		} catch (MessagingException msgEx)
		{
			Debug.log("WebMail Logout:", msgEx);
		} catch (Exception e)
		{
		
		}

/* reset these variables */		
		m_bCanModify = false;
		m_bCanDelete = false;
		m_currentFolder = null;
		m_store = null;
		bc = null;
		

	}
	
	
	
	
	public void loginEvent(PortalSession session)
	{
	}


	/**
	 * A portal logout closes the mailbox and deletes temp files before the session ends.
	 */
	public void preLogoutEvent(PortalSession session)
	{
		logout();
	
	}


	public void postLogoutEvent(PortalSession session)
	{
	}
	
	
	/**
	 * Closes the mailbox and clears bc before the stored secret is removed, so no open connection
	 * keeps using the old credentials.
	 */
	public void removeSecret( )
	{
		logout();

		try {
			super.removeSecret();
		} catch (GadgetInstanceException e)
		{
			Debug.log("GWMail", e);
		}
		
	}
	
	/**
	 * Refresh only drops the connection; the next render reconnects and lists the folder again
	 * with fresh counts.
	 */
	public void onRefreshMailAction(HttpServletRequest request)
    {

	      	logout();

    }

		    
		    
	/**
	 * Protocol of the current store, set by connectToServer; setFolder and connectToServer check
	 * it for "imap" to decide on deletion.
	 */
	private String m_sPROTOCOL = null;

    /**
     * Storage name and key under which getUserInformation and setUserInformation keep this
     * gadget's login.
     */
    private static final String SSO_STORAGE_NAME = "com.novell.WebMail";
	private static final String WEBMAIL = "ssWebMail";

    
	/**
	 * Query parameter names shared by the links displayPart writes and the code that reads them
	 * back in processRequest and processReadMail.
	 */
	private static final String REQ_PARAM_MSGNUM  = "MSGNUM";
	private static final String REQ_PARAM_PARTNUM = "PARTNUM";
	private static final String REQ_PARAM_GI_ID   = "GI_ID";
	private static final String REQ_PARAM_PARTID   = "PARTID";
	private static final String REQ_PARAM_WINDOWSTATE   = "WINDOWSTATE";	
		
		
	// use CDATA wrappers for those fields likely to contain markup.
	
	private static final String START_TAG = "<com.novell.nps.gadgets.webmail>";
	private static final String END_TAG = "</com.novell.nps.gadgets.webmail>";
	private static final String START_CDATA = "<![CDATA[";
	private static final String END_CDATA = "]]>";


	// values for REQ_PARAM_FULLPAGE
		private static final String REQ_PARAM_FULLPAGE = "FULLPAGE";
		/**
		 * Sent in attached-message links: FULLPAGE=branding opens a full page and
		 * WINDOWSTATE=ReadMail picks the read view.
		 */
		private static final String REQ_VAL_BRANDING   = "branding";
		private static final String REQ_VAL_ReadMailWINDOW   = "ReadMail";		
	    /**
	     * Set to "y" on download links, which processRequest with a response serves.
	     */
	    private static final String REQ_PARAM_CUSTOM_CT = "CUSTOM_CONTENT_TYPE";		
		
	/**
	 * View selector used by getData: mail shows the mailbox views and config shows the settings
	 * form.
	 */
	private static final int STATE_SHOW_MAIL = 1;
	private static final int STATE_SHOW_CONFIG = 2;
	/**
	 * Static, so the refresh action entry that init adds is shared by every instance of the
	 * gadget.
	 */
	private static Properties pActionProperties = new Properties();

	/**
	 * Starts in the mail view; getData switches to the form when the server or user name is
	 * missing.
	 */
	private int m_state = STATE_SHOW_MAIL;

}
