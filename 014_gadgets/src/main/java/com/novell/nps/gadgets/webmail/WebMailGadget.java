/*
 * Runs a web mail client inside a portal gadget and renders every view as an XML fragment wrapped
 * in START_TAG and END_TAG. getData picks the mailbox view or the configuration view from m_state,
 * and getMailData connects to the IMAP or POP3 store on first use. getMailData then dispatches on
 * the WINDOWSTATE parameter and button names to listing, reading, replying or attachment screens.
 * The two processRequest overloads handle uploads, folder switches, saving settings and streaming
 * a single message part. The open store, current folder, credentials, draft messages and per-draft
 * attachment tables live in fields across requests until logout clears them.
 */
package com.novell.nps.gadgets.webmail;

import com.novell.nps.PortalServlet;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseSSGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.sessionManager.PortalSession;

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

/**
 * One instance serves one user's gadget, so its fields keep the mail connection and drafts between
 * requests; registering as an AuthenticationEventListener in init lets a portal sign-out run
 * logout.
 */
public class WebMailGadget extends BaseSSGadgetInstance implements AuthenticationEventListener
{
    /**
     * Loaded in init for the gadget's locale; every user-visible string below is read from it, so
     * init must run before any request is handled.
     */
    private ResourceBundle m_res;
    /**
     * Filled by processListMail from getMessages(), so index i holds the message whose 1-based
     * message number is usually i+1.
     */
    Message m_msgs[];
    long m_msgsGetTime;
    /**
     * Total message count seen by the last listing; processReplyMail adds 1000 to it to make a key
     * for a new draft, e.g. 42 listed messages give the key "1042".
     */
    int currentMsgCount; 
    /**
     * Full names of every folder under the store's default folder, parent before children, rebuilt
     * on each connect.
     */
    Vector m_vFolderList;
    /**
     * The open folder that every MSGNUM in a request refers to; replaced by setFolder and cleared
     * by logout.
     */
    Folder m_currentFolder;
    /**
     * True when m_currentFolder was opened READ_WRITE; it decides whether the seen flag is stored,
     * whether expunge runs on close and whether the listing reports ReadOnly.
     */
    boolean canModify;
    Session mailSession;
    Store m_store;
    Properties props;
    Message m_ReplyMessage;
    /**
     * Maps a draft's message-number string to a Hashtable of FileInfo keyed by the uploaded file's
     * name; filled by processUploadFiles and emptied by sending, removing files or logout.
     */
    Hashtable m_MessageList;
    Hashtable m_FileList;
    /**
     * Draft MimeMessages keyed by message-number string, stored before the attach-files screen and
     * preferred by processReplyMail over building a fresh reply.
     */
    Hashtable savedMsgs;
    /**
     * Error text from the last send attempt; getMailData clears it before reply handling and
     * prints it afterwards if set.
     */
    private String m_Error;
    /**
     * Name of a folder that could not be opened; cleared at the start of each action request and
     * printed by processListMail.
     */
    private String m_FolderError;
    /**
     * Mail account credentials, taken from single sign-on storage or from configured macros; used
     * for both the store and SMTP, and set to null by logout so they are loaded again.
     */
    private BasicCredentials bc;
    /**
     * Static, so all gadget instances share it and each init overwrites it; the first entry is the
     * default store protocol when SetProtocol is unset.
     */
    private static String sAvailableProtocols[] = null;
    
    /**
     * Cached sender details used to build the From address when the compose form leaves FROM
     * empty.
     */
    private String m_sCommonName;
    private String m_sEmailAddr;
    
    /**
     * Every getData response is wrapped in this element so the portal can find this gadget's data.
     */
    private static final String START_TAG = "<com.novell.nps.gadgets.webmail>";    
    private static final String END_TAG = "</com.novell.nps.gadgets.webmail>";
    
    /**
     * Subjects, addresses and bodies are wrapped in CDATA so markup characters inside them don't
     * break the surrounding XML.
     */
    private static final String START_CDATA = "<![CDATA[";
    private static final String END_CDATA = "]]>";
    
    /**
     * Values of m_state: getData renders the mailbox for the first and the settings form for the
     * second.
     */
    private static final int STATE_SHOW_MAIL = 1;
    private static final int STATE_SHOW_CONFIG = 2;
    
    /**
     * Storage name and key passed to getUserInformation and setUserInformation for the saved mail
     * credentials.
     */
    private static final String SSO_STORAGE_NAME = "com.novell.WebMail";
    private static final String WEBMAIL = "ssWebMail";
    
    private int m_state;
    
    /**
     * One uploaded attachment: the draft's message number, the name the user uploaded it under
     * (the attachment's file name and the table key) and the temp file path holding its bytes.
     */
    private class FileInfo
    {
        String msgNum;
        String srcFile;
        String dstFile;
        
        public void FileInfo()
        {   
        }
        
        /**
         * Each argument is copied into a new String, so a null argument throws here.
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
        Vector  AttachedFiles;
        
        public MsgFileList()
        {
            AttachedFiles= new Vector();
        }
    }
    
    /**
     * Starts in the mailbox view with empty tables; no connection is made until the first getData
     * reaches getMailData.
     */
    public WebMailGadget()
    {
        m_res = null;
        m_msgs = null;
        m_msgsGetTime = 0;
        currentMsgCount = 0;
        m_vFolderList = null;
        m_currentFolder = null;
        canModify = false;
        mailSession = null;
        m_store = null;
        props = null;
        m_ReplyMessage = null;
        m_MessageList = new Hashtable();
        m_FileList = new Hashtable();
        savedMsgs = new Hashtable();
        m_Error = null;
        m_FolderError = null;
        bc = null;
        m_sCommonName = null;
        m_sEmailAddr = null;
        m_state = STATE_SHOW_MAIL; 
    }
    
    /*
     * init should read in any configuration settings
     */
    public void init(String[] options)
    {
        // Runs before any request; getLocale comes from the base gadget class.
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.webmail.WebMailGadgetRes", getLocale());
        // A multi-valued Protocol setting lists the store protocols offered in the settings form;
        // without one, imap and pop3 are offered and imap becomes the default.
        sAvailableProtocols = (String [])getConfigSettings("Protocol");
        if (sAvailableProtocols == null) {
           sAvailableProtocols = new String[2];
           sAvailableProtocols[0] = new String ("imap");
           sAvailableProtocols[1] = new String ("pop3");
        }
        
        // Resolved once here and cached, so the macros in EmailAddr are expanded against this
        // session.
        m_sEmailAddr = getEmailAddr();
        // The common name becomes the personal part of the From address when the user leaves FROM
        // empty.
        m_sCommonName = NPSMacroParser.parseMacroString(
                                           getConfigSetting("CommonName"), session, false);
        // Without this registration preLogoutEvent would never run, and the folder and store would
        // stay open after portal sign-out.
        AuthenticationManager.addAuthenticationListener(this);
    }
    
    
    /**
     * Returns the cached address if there is one; otherwise it reads the EmailAddr setting and
     * expands portal macros when the value contains '%'.
     */
    private String getEmailAddr()
    {
        if (m_sEmailAddr != null) {
            return m_sEmailAddr;
        }
        
        String emailAddrSetting = getConfigSetting("EmailAddr");
        // A value without '%' skips parsing and is used unchanged at the fallback below.
        if (emailAddrSetting != null && emailAddrSetting.indexOf("%") != -1 )
        {
            // Splits at the first '@' and expands the local part and the domain separately, then
            // joins them again with '@', so an expansion can't swallow the separator.
            int i = emailAddrSetting.indexOf("@");                                           
            if (i != -1)
            {
                // Only perform macro replacement on pieces if there is
                // an @ in the email addr
                
                String local = NPSMacroParser.parseMacroString( 
                        emailAddrSetting.substring(0,i), session, false);
                String domain = NPSMacroParser.parseMacroString(
                        emailAddrSetting.substring(i+1,emailAddrSetting.length()), session, false);
                m_sEmailAddr = new StringBuffer().append(local).append("@").append(domain).toString();
            } else {
                // just try to parse the whole string.
                m_sEmailAddr = NPSMacroParser.parseMacroString(emailAddrSetting, session, false);
            }
        }
        
        // Covers a setting without macros, or a parse that returned null; if the setting itself is
        // null the cache stays null, so the next call reads the setting again.
        if (m_sEmailAddr == null) {
            m_sEmailAddr = emailAddrSetting;
        } 
        return m_sEmailAddr;
    }
    
    
    /**
     * The portal appends this to open the customize view; processRequest turns action=Admin into
     * the configuration state.
     */
    public String getCustomizeQueryString() 
    {
        return "action=Admin";
    }
    
    
    /**
     * Retrieves data for this gadget.
     */
    public void getData(HttpServletRequest request,
                            BufferedWriter out,
                            Document doc) throws GadgetInstanceException 
    {
        // All output for this request goes through respOut into the caller's writer.
        PrintWriter respOut = new PrintWriter(out);
        String server;
        
        // Read here only to decide whether the mailbox can be shown at all; connectToServer reads
        // it again.
        server = getConfigSetting("Server");

        // Credentials are loaded only when bc is empty, i.e. on the first request or after logout
        // cleared them.
        if (bc == null) {
            try {
                 bc = getUserInformation(request, SSO_STORAGE_NAME, WEBMAIL);
            } catch (GadgetInstanceException ge) {
                // getting credentials failed. Try to figure out some defaults.
                String username = NPSMacroParser.parseMacroString(
                                               getConfigSetting("User"), session, false);
                // The password macro is parsed with the last argument true, unlike the user name;
                // a null password is allowed here, but it later makes connectToServer throw
                // AuthenticationFailedException.
                String password = NPSMacroParser.parseMacroString(
                                               getConfigSetting("Password"), session, true);
                // With no user name there is nothing to log in with, so the settings form is shown
                // instead of the mailbox.
                if (username == null) {
                   m_state = STATE_SHOW_CONFIG;
                } else {
                   bc = new BasicCredentials(username,password);
                }
            }
        } 

        // A missing server forces the settings form even when credentials exist; m_state stays so
        // until AdminComplete sets it back.
        if (server == null) { 
            m_state = STATE_SHOW_CONFIG;
        }
        
        // Begin the node for this Gadget Proxy
        respOut.println(START_TAG);
               
        // m_state persists between requests, so a switch to the settings view lasts until the
        // settings are saved or cancelled.
        if (m_state == STATE_SHOW_MAIL) {
            getMailData(request, respOut, session);
        } else if (m_state == STATE_SHOW_CONFIG) {
            getConfigData(request, respOut, session);
        }

        // End the node for this Gadget Proxy
        respOut.println(END_TAG);

    } // End getData method
    
    
    /**
     * Builds the mail session, connects the store with bc, opens the configured folder (read-write
     * if possible) and fills the folder list; getMailData calls it whenever m_store is missing or
     * disconnected.
     */
    private void connectToServer()
                                 throws MessagingException
    {
        Boolean debugValue = new Boolean(false);

        // props is the JVM's own System properties object, so the mail.debug entry is visible
        // process-wide; Session.getDefaultInstance returns the shared default session, so
        // properties given after its first creation are not applied again.
        props = System.getProperties();
        props.put("mail.debug", debugValue);
        mailSession = Session.getDefaultInstance(props, null);
        
        Store store = null;
        try {
            // SetProtocol wins over the default of the first available protocol, and is
            // lower-cased because JavaMail provider names are lower case.
            String protocol = getConfigSetting("SetProtocol",sAvailableProtocols[0]);
            store = mailSession.getStore(protocol.toLowerCase());
        } catch ( NoSuchProviderException noProviderExcept ) {
            noProviderExcept.printStackTrace();
        }
        try {
            String host = getConfigSetting("Server");
            String username = bc.getUserName();
            String password = bc.getPassword();
            getConfigSetting("Inbox");
            
            // Missing connection data is reported as an authentication failure so that getMailData
            // shows the settings form rather than a generic connection error.
            if (host == null ||
                username == null || password == null )  {
                throw new 
                 AuthenticationFailedException();
            }
            
            long stTime = System.currentTimeMillis();
            // m_store is assigned only after a successful connect, so a failed attempt leaves
            // getMailData trying again on the next request.
            store.connect(host,username,password);
            m_store = store;
            Debug.log("WebMail Connect took "+
                       (System.currentTimeMillis() - stTime));
        } catch (MessagingException e) {
            throw e;
        }
        
        long st = System.currentTimeMillis();
        // The Inbox setting names the starting folder; without it the store's "Inbox" folder is
        // used.
        String strFolder = getConfigSetting("Inbox");
        
        if (strFolder != null) {
            try {
                m_currentFolder = store.getFolder(strFolder);
            } catch ( Exception e) {
                m_currentFolder = store.getFolder("Inbox");
            }
        } else {
            m_currentFolder = store.getFolder("Inbox");
        }
        try {
            // Read-write is tried first so deletions and seen flags can be stored; if read-only
            // also fails, the store's Inbox is opened read-write, and any error there leaves this
            // method as a MessagingException.
            m_currentFolder.open(Folder.READ_WRITE);
            this.canModify = true;
        } catch (Exception e) {
            try {
                m_currentFolder.open(Folder.READ_ONLY);
                this.canModify = false;
            } catch ( Exception e1) {
                // couldnt get anything. Just give them the inbox
                m_currentFolder = store.getFolder("Inbox");
                m_currentFolder.open(Folder.READ_WRITE);
                this.canModify = true;
            }
        }   
        // The default folder is the store's root, so the folder list covers every folder the
        // account exposes.
        Folder folder = store.getDefaultFolder();
        this.getFolders(folder);
        Debug.log("WebMail: Open Folder took "+
                   (System.currentTimeMillis() - st));   
    }
    
    
    /**
     * Retreive all sub folder names for the
     * current Store
     */
    private void getFolders(Folder fldr)
    {
        // fldr shouldn't be null, since its coming from an active account
        if (fldr == null) 
            return;
        
        // A new Vector replaces the old list on each connect, so folders removed on the server
        // disappear from the list; errors are logged and leave whatever was gathered so far.
        m_vFolderList = new Vector();
        try {
            // Only a folder that can hold subfolders is listed; the "%" pattern returns its direct
            // children, and getSubFolders adds the deeper levels depth-first after each parent.
            if (( fldr.getType() & Folder.HOLDS_FOLDERS) != 0 ) {
                    Folder[] fs = fldr.list("%");
                    for (int i = 0; i < fs.length; i++) {
                        m_vFolderList.add(fs[i].getFullName());
                        getSubFolders(fs[i]);
                    }
            }
        } catch ( Exception e ) {
            Debug.log("WebMail",e);
        }   
    } 
    
    private void getSubFolders(Folder fldr)
    {
        // list() with no pattern returns only the direct children, so the recursion walks one
        // level per call; an error is logged and that branch stops while its siblings continue.
        try {
                if (( fldr.getType() & Folder.HOLDS_FOLDERS) != 0 ) {
                        Folder[] fs = fldr.list();
                        for (int i = 0; i < fs.length; i++) {
                            m_vFolderList.add(fs[i].getFullName());
                            getSubFolders(fs[i]);
                        }
                }
        } catch ( Exception e ) {
            Debug.log("WebMail SubFolder Error: "+e);
        }   
    }
    
    
    private StringBuffer getRecipients( Message msg, 
                                        Message.RecipientType rt,
                                        boolean pers)
                          throws MessagingException
    {
        // don't bother if no mssg or type not set
        if ( (msg == null) || (rt == null) )
            return null;
            
        boolean isFirst = true;
        StringBuffer cs = new StringBuffer();
        Address[] isR = msg.getRecipients(rt);
        if (isR != null)
        {
            for (int ii = 0; ii < isR.length; ii++) 
            {
                InternetAddress iAddr = (InternetAddress)isR[ii];
                if (isFirst)
                    isFirst = false;
                else
                    cs.append(", ");
                
                if (pers == true && iAddr.getPersonal() != null)
                    cs.append(iAddr.getPersonal());
                else
                    cs.append(iAddr.getAddress().toString());         
            }
        }
        return cs;
    }

    
    private void printFrom(PrintWriter respOut,
                           Message msg)
                           throws MessagingException
    {          
        // getFrom never returns null, so the From element is always written, possibly empty.
        String from = new String(getFrom(msg, true));
        respOut.println("\t\t<From>"+ START_CDATA+from+END_CDATA+"</From>");
    }
    
    private StringBuffer getFrom( Message msg,
                                  boolean pers)
                           throws MessagingException
    {
        String from = null;
        Address[] isTo = msg.getFrom();
        if (isTo != null )
        {
            // grab the first address in the list
            InternetAddress iAddr = (InternetAddress)isTo[0];
            if (pers == true )              // first look up personals if allowed
                from = iAddr.getPersonal();
            if (from == null || from.length() == 0)     // if personal is blank, get generic
                from = iAddr.getAddress();
            return  new StringBuffer(from);
        }
        return new StringBuffer("");
    }


    private void printAllRecipients(        PrintWriter respOut,
                                            Message msg,
                                            boolean  pers )
                                             throws MessagingException
    {
        // Writes TO, CC and BCC elements in that order, each in CDATA; an exception for one type
        // leaves that element empty and the other two are still written.
        StringBuffer sb = new StringBuffer();
   
        sb.append ("<TO><![CDATA[");
        try {
        sb.append(this.getRecipients(msg, Message.RecipientType.TO, pers));
        } catch (Exception e) {
            // just ignore
        }
        sb.append("]]></TO>");
        sb.append ("<CC><![CDATA[");
        try {
        sb.append(this.getRecipients(msg, Message.RecipientType.CC, pers));  
        }
        catch (Exception e) {
            //just ignore
        }
        sb.append("]]></CC>");
        sb.append ("<BCC><![CDATA[");
        try {
        sb.append(this.getRecipients(msg, Message.RecipientType.BCC, pers));
        }
        catch (Exception e) {
            //just ignore
        }
        sb.append("]]></BCC>");   
        respOut.println(sb);
    }
    
    /**
     * Replaces the message content with a multipart of the body text plus one part per uploaded
     * file of this draft. It returns true only when the text part was added, and a false result
     * makes WebMailsendMessage set the body as plain text itself.
     */
    private boolean addAttachments(String msgNum, Message msg,String content)
    {
        boolean rv = false;
        // Attachments are looked up by the draft's message-number string, the same key
        // processUploadFiles stored them under.
        Hashtable MsgFiles = (Hashtable)m_MessageList.get(msgNum);
        
        if (MsgFiles == null)  // No files to send. Just send normal message
            return rv;
        
        
        MimeMultipart mp = new MimeMultipart();
        // Create and fill the first message part
        if (content != null) {
            try {
                MimeBodyPart mbp1 = new MimeBodyPart();
                mbp1.setText(content);
                mp.addBodyPart(mbp1);
                rv = true;
            } catch ( Exception e) {
                System.err.println("WebMail-Attach Message Error: "+e);
            }
        }
        
        try {
            
            // Create and fill the second message part
            Enumeration e = MsgFiles.elements();
            while (e.hasMoreElements())
            {
                FileInfo fi = (FileInfo)e.nextElement();
                MimeBodyPart mbp2 = new MimeBodyPart();
                FileInputStream fin = null;
                
                try {
                    // A temp file that no longer exists is skipped with a log entry; the other
                    // files are still attached.
                    fin = new FileInputStream(fi.dstFile);
                } catch (FileNotFoundException fe ) {
                    Debug.log ("WebMail: File Not Found "+fe);
                    continue;
                }
                // The MIME type is looked up from the temp file's path, while the name the
                // recipient sees is the uploaded srcFile.
                String type = getFileType(fi.dstFile);
                mbp2.setDataHandler(new DataHandler(new ByteArrayDataSource(fin,type)));
                mbp2.setFileName(fi.srcFile);
                mp.addBodyPart(mbp2);
                try {
                    // The input stream is closed as soon as its part has been added, before the
                    // message is sent.
                    fin.close();
                } catch ( IOException io ) {
                    Debug.log("Could Not Close File " +fi.dstFile);
                }
            }
            // Reached only when every part was built without a MessagingException; such an
            // exception leaves the message content unchanged.
            msg.setContent(mp);
            return rv;
        } catch (MessagingException me) {
            Debug.log("WebMail: Unable to Attach messages "+me);
        }
        return rv;
}

    private String getFileType(String filename)
    {
            String mimeType = null;
            // Uses the servlet container's extension-to-type mapping; with no servlet context or
            // an unknown extension the generic application/octet-stream type is used.
            ServletContext sc =  PortalServlet.getStaticServletContext();
            if (sc != null)
                mimeType = sc.getMimeType(filename);
            if ( mimeType == null ) {
                    mimeType = new String("application/octet-stream");
            }   
            return mimeType;
    }
    
    private void addSendTo(MimeMessage m, String sendto,Message.RecipientType rt)
    {
            InternetAddress[] to = null;
            // Splits the field on commas and parses each piece on its own; e.g. three pieces where
            // one fails to parse leave i at 2, and the array is then cut to two addresses.
            StringTokenizer st  = new StringTokenizer(sendto,",");
            to = new InternetAddress[st.countTokens()];
            
            int i = 0;
            InternetAddress t =null;
            while(st.hasMoreTokens())
            {
                String ta = st.nextToken();
                try {
                t= new InternetAddress(ta);
                    to[i] = t;
                    i++;
                } catch (AddressException e) {
                    Debug.log("WebMail: Could Not create address "+e);
                } 
            }
            // Cuts the array to the addresses that parsed, so setRecipients never gets null
            // entries.
            if (i < to.length)
            {
                InternetAddress[] valid = new InternetAddress[i];
                System.arraycopy(to, 0, valid, 0, i);
                to = valid;
            }
            // When no address parsed, the recipients of this type are left untouched.
            if (to.length > 0)
            {
            try {
                m.setRecipients(rt,to);
            }
            catch (MessagingException me) {
                Debug.log("WebMail: Could Not Set address "+me);
            }
            }
            return;
    }
    /**
     * Serves the reply and compose window: Cancel drops the draft, MSGNUM "new" starts a blank
     * draft, Send goes to WebMailsendMessage, and any other request writes the reply form from a
     * saved draft or from a fresh reply to the folder message.
     */
    private void processReplyMail( HttpServletRequest request,
                                   PrintWriter respOut,
                                   PortalSession s)
    {
    
        int msgNum;
        String sMsgNum ;
        MimeMessage replyMsg =null ;
        
        String bttn = request.getParameter("MSGNUM");
        // Cancel closes the window and forgets the saved draft, but any uploaded attachments for
        // that number stay in m_MessageList.
        if ((String) (request.getParameter("CANCELBTTN")) != null )  {
            //STD: Cancel the window by sending close window
            respOut.println("<CloseWindow>");
            respOut.println(m_res.getString("New_Message_Canceled"));
            respOut.println("</CloseWindow>");
            if (bttn != null) {
                             savedMsgs.remove(bttn);
            }
            return;
        }
        if (bttn != null) {
            sMsgNum = bttn;
            // A new draft gets currentMsgCount+1000 as its key, so its attachments and saved form
            // live under a number apart from the folder's listed messages, e.g. 42 messages give
            // "1042".
            if ( sMsgNum.equalsIgnoreCase("new")) {
                int msgCount = currentMsgCount+1000;
                sMsgNum = String.valueOf(msgCount);
                respOut.println("<NewMessage>");
                respOut.println("<MSGNUM>"+sMsgNum+"</MSGNUM>");
                String from = this.getEmailAddr();
                respOut.println("<FROM>"+from+"</FROM>");
                respOut.println("</NewMessage>");
                return;
            }
            // A MSGNUM that is not a number throws NumberFormatException here, which this method
            // does not catch.
            msgNum = (Integer.valueOf(bttn)).intValue();
            // Send is checked before any reply is built, so the posted form fields are what gets
            // sent.
            if ( (String)getParam(request, "SENDBTTN") != null )  {
                //STD: Send Mail
                this.WebMailsendMessage( request, respOut, sMsgNum );
                return;
            }
            boolean usedSaved = false;
            try {
                if ( bttn != null )  {
                getParam(request,"REPLYBTTN");
                String replyAllBttnStr = (String)getParam(request, "REPLYALLBTTN");
                    // A draft saved before the attach-files screen is reused as is, keeping the
                    // user's edits.
                    replyMsg = (MimeMessage)savedMsgs.get(sMsgNum);
                    usedSaved = false;
                    MimeMessage m = null;
                    if (replyMsg == null)
                    {
                        // MimeMessage.reply builds a message addressed to the sender with a "Re:"
                        // subject; reply(true) also adds the other recipients for Reply All.
                        m = (MimeMessage) m_currentFolder.getMessage(Integer.parseInt(sMsgNum));
                        try {
                            if ( replyAllBttnStr!= null) 
                                replyMsg = (MimeMessage) m.reply(true);
                                 else {
                               replyMsg = (MimeMessage) m.reply(false);
                            }  
                          } catch ( MessagingException me) {
                          Debug.log("WebMail: "+me);
                          throw me;
                        }
                    } else {
                            usedSaved = true;
                    }
                    respOut.println("<ReplyMessage>");
                    respOut.println("<MSGNUM>"+sMsgNum+"</MSGNUM>");
                    respOut.print("\t<SendTo>");
                    // pers is false so the form gets bare addresses the user can edit and send,
                    // not display names.
                    printAllRecipients(respOut, replyMsg,false) ;
                    respOut.print("\t</SendTo>");
                    if (replyMsg.getSubject () != null)
                        respOut.println ("\t<Subject>"+START_CDATA+replyMsg.getSubject()+END_CDATA+"</Subject>");
                                    // INCLUDEMSG quotes the original body only for a freshly built
                                    // reply; m stays null when a saved draft is used, and the
                                    // draft prints its own body at the next step.
                                    if ( (String)request.getParameter("INCLUDEMSG")!=null&& m!=null)
                                        printMessageContent(request, msgNum, respOut,m,null);                                   
                                    if (usedSaved)
                                            printMessageContent(request, msgNum, respOut,replyMsg,null);                                   
                    // Lists the files already uploaded for this draft so the form can show them.
                    displayAttachedFiles(respOut, sMsgNum);
                    respOut.println("</ReplyMessage>");
                     return;
                 }
            }
            catch (MessagingException me)
            {
                Debug.log("WebMail: ReplyMail "+me);
                return;
            }
        }
        else
            Debug.log("WebMail: No message Number");

    }
    /**
     * Builds a MimeMessage from the form fields and this draft's attachments and sends it over
     * SMTP with the mailbox credentials. On success it tells the client to close the window and
     * deletes the draft and its temp files; a MessagingException is reported in an Error element
     * instead.
     */
    private void WebMailsendMessage( HttpServletRequest request,
                                      PrintWriter respOut,
                                      String sMsgNum)
        {
                String smtpServer;
                
                smtpServer = NPSMacroParser.parseMacroString(
                              getConfigSetting("SMTPServer"), session, false);

                // SMTPServer is macro-expanded, and a result shorter than two characters counts as
                // no server.
                if (smtpServer == null || smtpServer.length()<2)  {
                        m_Error = (m_res.getString("No_SMTP_Server"));
                    respOut.println("<Error>");
                    respOut.println(m_Error);
                    respOut.println("</Error>");
                        return;                 
                } 
                
                String from = request.getParameter("FROM");
                String to = request.getParameter("TO");
                 String cc = request.getParameter("CC");
                String bcc = request.getParameter("BCC");
                String content = request.getParameter("MSGBODY");
                String subj = request.getParameter("SUBJECT");
                try {
                        // mailSession is set only by connectToServer, so sending needs the store
                        // connection to have been made first.
                        if (mailSession == null) {
                                Debug.log("WebMail: No mailsession found");
                                return;
                        }
                        MimeMessage m= new MimeMessage(mailSession);
                        // An explicit FROM field wins; otherwise the configured address is used
                        // with the common name as its display name, and with no address no From is
                        // set here.
                        if (from != null && from.length() > 0) 
                                m.setFrom( new InternetAddress(from));
                        else {
                                // set default 
                                if (m_sEmailAddr != null) {
                                    InternetAddress iAddr =new InternetAddress(m_sEmailAddr);
                                    try {
                                        if (m_sCommonName != null) {
                                           iAddr.setPersonal(m_sCommonName);
                                        }
                                    } catch (java.io.UnsupportedEncodingException e) {
                                        Debug.log("Encoding error ",e);
                                    }
                                    m.setFrom(iAddr); 
                                }
                                
                        }
                        if (subj != null && subj.length() > 0) 
                                m.setSubject(subj);
                        
                        if (to != null && to.length() > 0)
                            this.addSendTo(m,to,Message.RecipientType.TO);
                        if (cc != null && cc.length() > 0)
                            this.addSendTo(m,cc,Message.RecipientType.CC);
                        if (bcc != null && bcc.length() > 0)
                            this.addSendTo(m,bcc,Message.RecipientType.BCC);
                        
                        // When there are no attachments for this draft, the body is plain text.
                        if ( this.addAttachments(sMsgNum, m, content) == false)
                        {
                            if ( content != null) 
                                    m.setText(content);
                            else 
                                    m.setText(null);
                        } 
                
                        // The transport comes from the same session as the store; the SMTP host
                        // and login are passed to connect, and close runs in the finally block
                        // even if sending fails.
                        Transport transport = mailSession.getTransport("smtp");
                        try {
                            // SMTP authenticates with the same user name and password as the mail
                            // store.
                            transport.connect(NPSMacroParser.parseMacroString(
                                getConfigSetting("SMTPServer"), session, false), bc.getUserName(), bc.getPassword());
                            // saveChanges updates the message headers before sending, and
                            // getAllRecipients covers TO, CC and BCC together.
                            m.saveChanges();
                            transport.sendMessage(m, m.getAllRecipients());
                        } finally {
                            transport.close();
                        }
                        
                    respOut.println("<CloseWindow>");
                    respOut.println(m_res.getString("Message_Sent"));
                    respOut.println("</CloseWindow>");
                        if ( sMsgNum != null)
                                savedMsgs.remove(sMsgNum);
                    // Temp files are deleted only after a successful send; a failed send keeps
                    // them so the user can try again.
                    Hashtable MsgFiles = (Hashtable)m_MessageList.get(sMsgNum);
                    if (MsgFiles != null) {
                        Enumeration em = MsgFiles.elements();
                        while (em.hasMoreElements())
                        {
                            FileInfo fi = (FileInfo)em.nextElement();
                            this.deleteTempFile(fi.dstFile);                        
                        }
                    }
                    m_MessageList.remove(sMsgNum);
                }
                catch (MessagingException me) {
                        // assume trouble with sending mssg
                        m_Error = new MessageFormat(m_res.getString("Message_not_sent_0_"))
                                .format(new Object[] {me.getLocalizedMessage()});

                        respOut.println("<Error>");
                        respOut.println(m_Error);
                        respOut.println("</Error>");
                }
                return;
        }

    private void displayAttachedFiles(PrintWriter respOut, String MsgNum)
    {
            // Prints each attached file's uploaded name; Hashtable enumeration order is not the
            // order of upload.
            Hashtable MsgFiles = (Hashtable)m_MessageList.get(MsgNum);
            if (MsgFiles == null) return;
            Enumeration em = MsgFiles.elements();
            while (em.hasMoreElements())
            {
                FileInfo fi = (FileInfo)em.nextElement();
                
            respOut.print("<ATTACHEDFILE>");
            respOut.print(fi.srcFile);
                respOut.println("</ATTACHEDFILE>");
            }
    }

    /**
     * returns an embedded msg part.
     * The part if found, otherwise the message itself.
     */
    private Part locateRequestedPart(MimeMessage msg,
                                                        String      partPointer)

    {
            // Walks a dotted part id from the top message, each number indexing a multipart body
            // part and a forwarded message/rfc822 part being unwrapped to its inner message. E.g.
            // "1.0": part 1 of the top multipart is a forwarded message, which is unwrapped, then
            // part 0 of that message's multipart is returned. Any exception stops the walk and
            // returns the last part reached.
            Part        retPart = msg;
        
            // for now assume it a multi level pointer E.g. 0.1.0
            // we need to find a message embedded in a multipart within a message which
            // is embedded in a multipart of the top level
            try {
            StringTokenizer st = new StringTokenizer(partPointer,".");
            while (st.hasMoreTokens()) {
                    // When the current part itself has type message/rfc822, unwrapping it takes a
                    // token without using its number.
                    if ( retPart.isMimeType("message/rfc822"))  {
                     retPart = (Part)retPart.getContent();
                     st.nextToken();    // need to flush one token
                    } else {
                                    Multipart mp = (Multipart)retPart.getContent();
                            retPart = mp.getBodyPart(Integer.parseInt(st.nextToken()));
                            if (retPart.isMimeType("message/rfc822")) {
                                retPart = (Part)retPart.getContent();
                            } 
                    }
            }
            } catch (Exception e ) {
                    Debug.log("Could not locate Embedded msg "+e);
            }
            if (retPart != null)
                return retPart;
        return msg;
    }
        
    /**
     * Shows one message in full-page branding mode: it handles Prev/Next stepping, marks the
     * message seen when the folder is writable, optionally switches to a forwarded message given
     * by PARTID, and prints headers and body in a ReadMessage element.
     */
    private void processReadMail(HttpServletRequest request,
                                 PrintWriter respOut,
                                 PortalSession s) throws MessagingException
        {
                int msgNum;
                MimeMessage msg= null;

            // Writes nothing unless GadgetManager reports full branding for this request.
            if ((request == null) || (GadgetManager.isFullBranding(request, s) == false ))
                return;

        // Write out the Gadget Instance ID as a child of the service provider element
        // Assume this single node will tell all the services branding this gadget that this is for them
        respOut.println("\t\t<GI_ID>" +
                            getGadgetInstanceID() +
                            "</GI_ID>");
                
        String msgNumStr = request.getParameter("MSGNUM");
            if (msgNumStr == null) {
               Debug.log("WebMail: No Message Num found");
               return;
        }
        // A non-numeric MSGNUM throws NumberFormatException, which this method does not catch.
        msgNum = (Integer.valueOf(msgNumStr)).intValue();

        String prev = (String)getParam(request, "PrevBttn");
        String next = (String)getParam(request, "NextBttn");
        // Each round moves one step and keeps going while it lands on a deleted message, e.g. from
        // 5 with Prev and 4 and 3 deleted it stops at 2. It stops at message 1 or at the folder's
        // last message even if that one is deleted.
        if ((prev != null) || (next != null))
        {
            // step throught msg on the current page, skipping deleted ones
                 do {
                     if (prev != null)
                     {
                            if (msgNum > 1) msgNum--;
                            else break;
                    }
                    else if (next != null)
                    {
                            if ( m_currentFolder.getMessageCount() > msgNum )
                                msgNum++;
                            else break;
                    }
                } while (((MimeMessage)m_currentFolder.getMessage(msgNum)).isSet(Flags.Flag.DELETED) );
                        
        }
        
            try {
            // A message number that can't be fetched, e.g. one past the end, closes the window
            // with the cancel text instead of an error.
            msg = (MimeMessage)m_currentFolder.getMessage(msgNum);
            } catch ( Exception e) {
                respOut.println("<CloseWindow>");
                respOut.println(m_res.getString("New_Message_Canceled"));
                respOut.println("</CloseWindow>");
                return;
            }
        // The seen flag is only stored on a folder opened read-write.
        if (canModify == true)
            {
        if (msg.isSet(Flags.Flag.SEEN) == false )
            {
                    msg.setFlag(Flags.Flag.SEEN, true);
        }
            }  

        // PARTID lets a link from displayPart show a forwarded message in place; if the part found
        // isn't a MimeMessage only its class is logged, and just the GI_ID element has been
        // written.
        String partNumStr = request.getParameter("PARTID");
        if ( partNumStr != null) {
            Part tmpPart = locateRequestedPart(msg, partNumStr);
            if ( tmpPart instanceof MimeMessage) {
                   msg = (MimeMessage)tmpPart;
            } else {
                Debug.log ("Part Class: "+tmpPart.getClass().getName());
                    return;
            }
        }
      // User flags are only logged, not sent to the client.
      Flags f  = msg.getFlags();
      String ss[] = f.getUserFlags();

      for (int ii = 0; ii < ss.length; ii++)
         Debug.log("Flag: "+ss[ii]);
        

        respOut.println("\t\t<ReadMessage>");
        respOut.println("\t\t<MSGNUM>"+msgNum+"</MSGNUM>");
        printFrom(respOut,msg);
        printAllRecipients( respOut, msg,true);
        respOut.println("\t\t<Subject>"+START_CDATA+msg.getSubject()+
                                END_CDATA+"</Subject>");
        // partNumStr is passed on so the ids of nested parts are built relative to the part being
        // shown.
        printMessageContent(request, msgNum, respOut,msg,partNumStr);
        respOut.println("</ReadMessage>");
    }
        
    /**
     * Writes the body in a MsgData element by content type: plain text in CDATA, cleaned HTML,
     * every part of a multipart through displayPart, or only the HTML alternative of
     * multipart/alternative. A forwarded message becomes a link, and any other type only prints
     * its content-type string.
     */
    private void printMessageContent(HttpServletRequest request, int msgNum,
                                         PrintWriter respOut, MimeMessage om,
                                         String partNumStr)
                throws MessagingException
        {
                InputStream is;
                
            try {
               try {
                   // The data handler is only a probe; when it can't be created, the raw undecoded
                   // source bytes are written under a notice instead of the decoded content.
                   DataHandler dh = om.getDataHandler();
               } catch (Exception e) {
                    respOut.println("\t\t<MsgData>");
                        respOut.println("<TEXTDATA>");
                        respOut.println(m_res.getString("No_DataHandler_found"));
                        is = om.getRawInputStream();
                        int rawInt;
                        while ((rawInt = is.read())!= -1)
                        {
                            respOut.write(rawInt);
                        }
                        respOut.println("</TEXTDATA>");
                        respOut.println("\t\t</MsgData>");
                        return;
               }
                
                // getContent decodes the transfer encoding, so text parts arrive as Strings and
                // multiparts as Multipart objects.
                Object o = om.getContent();
                respOut.println("\t\t<MsgData>");
                if (om.isMimeType("text/plain")) {
                 respOut.println("<TEXTDATA>");
                        respOut.println(START_CDATA);
                    respOut.println((String)o);
                        respOut.println(END_CDATA);
                        respOut.println("</TEXTDATA>");
                }  
            else if (om.isMimeType("multipart/alternative")){
                         //search for text/html
                    // grab multipart and go through the parts
                    // until find html
                    boolean found = false;
                    Multipart mp = (Multipart)o;
                    int count = mp.getCount();
                    int i;
                    Part p = null;
                    for (i = 0; i < count; i++)
                    {
                        p=mp.getBodyPart(i);
                        String contentType = p.getContentType();
                        if (contentType != null && (new ContentType(contentType)).match("text/html") ){
                           found = true; break;
                        }
                    }
                    if (found) {
                        displayPart(msgNum, p,i,request,respOut,count,String.valueOf(i));                                       
                    }
                
            }
                else if (om.isMimeType("multipart/*")) {
                Multipart mp = (Multipart) o;
                int count = mp.getCount();
                int i;
                for (i = 0; i < count; i++) {
                            // A nested part's id is its parent id plus ".i", e.g. PARTID "1" and
                            // part 2 give "1.2"; at the top level it is just "2".
                            if (partNumStr != null) 
                        displayPart( msgNum,  mp.getBodyPart(i), i,
                           request,respOut, count,(partNumStr.concat(new StringBuffer().append(".").append(String.valueOf(i)).toString())));
                    else
                        displayPart( msgNum,  mp.getBodyPart(i), i,
                            request, respOut,count, String.valueOf(i));
                }
            } else if (om.isMimeType("message/rfc822")) {
                // A message whose own type is message/rfc822 is handed to displayPart, which
                // writes a link to it rather than its body.
                if (partNumStr != null)
                    displayPart( msgNum, om, 0, request,respOut, 0,partNumStr);                                 
                else
                        displayPart( msgNum, om, 0, request,respOut, 0,"0");                                   
            } else if (om.isMimeType("text/html")) {       
                        respOut.println("<HTMLDATA>");
                        respOut.println(START_CDATA);
                        // the sender's html, decoded, less what could run in the page
                        respOut.println(Jsoup.clean((String)o, Safelist.relaxed()));
                        respOut.println(END_CDATA);
                        respOut.println("</HTMLDATA>");
            } else {
                      // Any other content type only has its content-type string written.
                      respOut.println (om.getContentType());
                }
                respOut.println("\t\t</MsgData>");
            } catch ( IOException ie) {
                respOut.println("\t\t<MsgData>"+m_res.getString("Message_could_not_be")+"</MsgData>");
            }
    return;         
    }

    
    /**
     * Shows an error as a single unread message from the mail administrator, so the client's usual
     * list view can display it.
     */
    private void printAdminMessage(PrintWriter out, String mssg)
    {
        out.println("<MailboxData>"); 
            out.println("\t<Message>");
                out.println("\t\t<From>"+m_res.getString("Mail_Admin")+"</From>");
                out.println("\t\t<Subject>"); 
                out.println(mssg);
                out.println("</Subject>");
                out.println("\t\t<New>1</New>");
            out.println("\t</Message>");
        out.println("</MailboxData>");
    }
    
    /**
     * Applies deletions posted for this gadget, then writes the folder list, message counts, one
     * page of messages newest first and the position of the next page.
     */
    private void processListMail( HttpServletRequest request,
                                  PrintWriter out,
                                  PortalSession s)
    {
        // first handle any delete msgs
        
        String giid = request.getParameter("GI_ID");
        // GI_ID must match this instance so a delete posted by another gadget on the same page is
        // ignored; messages are only flagged DELETED here and are removed when setFolder or logout
        // expunge a writable folder.
        if (giid != null && (this.getGadgetInstanceID()).equalsIgnoreCase(giid) == true) {
            String deleteArray[] = (String[] )request.getParameterValues("DELETEMSG");
            if ((deleteArray != null) && (deleteArray.length > 0)) {
                for (int ii=0; ii < deleteArray.length; ii++ ) {
                    try {
                        m_currentFolder.getMessage(Integer.parseInt(deleteArray[ii])).setFlag(Flags.Flag.DELETED,true);
                    } catch (MessagingException msgEx) {
                        Debug.log("WebMail Delete Error: "+msgEx);
                    }
                }
            }
        }
        
        out.println("<MailboxData>");
        int i;
        
        // get the list of folders
        if (m_FolderError != null) 
        {

            out.println("<FolderError>"+
                                       m_FolderError+
                                       "</FolderError>");
        }    
        if (m_vFolderList != null)
        {
            out.println("<FolderList>");
            Enumeration e = m_vFolderList.elements();
            while (e.hasMoreElements())
            {
                String fullname = (String)e.nextElement();
                out.print("<Folder");
                // Marks the open folder so the client can preselect it.
                if (fullname.equalsIgnoreCase(m_currentFolder.getFullName()))
                        out.print(" current=\"true\"");
                out.print(">");
                        out.print(fullname);
                out.println("</Folder>");
            }
            out.println("</FolderList>");
        }
        
        
        try {
            int mcount = m_currentFolder.getMessageCount();
            // Remembered for processReplyMail, which numbers new drafts from this count.
            currentMsgCount = mcount;
            out.println("\t<TotalMessageCount>"+mcount +"</TotalMessageCount>");
            int ncount = m_currentFolder.getNewMessageCount();
            out.println("\t<NewMessageCount>"+ncount +"</NewMessageCount>");
            long st = System.currentTimeMillis();
            m_msgs = m_currentFolder.getMessages();
            Debug.log("WebMail: Get all messages took "+
                       (System.currentTimeMillis() - st)); 
            
            /*  Msg array is in the natural order of the server msg order
             *  We construct the table from the end, that last msg first
             */
                    
            
            // setup count
            int maxMsgsPerPage = 5;
            // Get display count or use default
            String dispCount = getConfigSetting("DisplayCount");
            if ((dispCount != null ) && (dispCount.length() > 0) ) {
                try {
                    // Unboxed from Integer; a value that isn't a number falls back to five per
                    // page.
                    maxMsgsPerPage = new Integer(dispCount);
                } catch (NumberFormatException nfe) {
                    maxMsgsPerPage = 5;
                }
            }
                
            // Get the position based on button
            String nextbttn = (String)getParam(request, "NEXTBTTN");
            // Paging counts down from the newest message: with 12 messages and 5 per page, the
            // first page shows indexes 11 to 7 and reports CurrentPosition 7, NEXTBTTN with
            // Position 7 shows 6 to 2 and reports 2, and Position 2 shows 1 and 0 with no
            // CurrentPosition, which marks the last page.
            int pos = mcount;
            if (nextbttn != null) {
                String positionStr = request.getParameter("Position");
                if (positionStr != null) {
                    try {
                        pos = Integer.parseInt(positionStr);
                    } catch (Exception e) {
                        pos = mcount;
                    }
                }
            }
            
            // Keeps a posted Position larger than the fetched array from indexing past its end.
            pos = Math.min(pos, m_msgs.length);
            // pos is the current position, the next position is pos-1;
            for (i=pos-1; i >= Math.max(pos-maxMsgsPerPage,0); i--)
            {
                out.println("\t<Message>"); 
                printFrom(out, m_msgs[i]);
                printAllRecipients(out, m_msgs[i], true);
                out.println("\t\t<Subject>" +
                                        START_CDATA + m_msgs[i].getSubject()
                            + END_CDATA + "</Subject>");
                // New is 2 for a message flagged deleted, 0 for a seen one and 1 for an unread
                // one.
                if (m_msgs[i].isSet(Flags.Flag.DELETED) == true )
                    out.println("\t\t<New>2</New>");
                else if (m_msgs[i].isSet(Flags.Flag.SEEN) == true )
                    out.println("\t\t<New>0</New>");
                else
                    out.println("\t\t<New>1</New>");
                // The server's message number, not the array index, is sent so later read and
                // reply requests can fetch the message from the folder.
                out.println("\t\t<MSGNUM>"+m_msgs[i].getMessageNumber()+"</MSGNUM>");
                out.println("\t</Message>");
            }
            // i ends at -1 when the page reached the oldest message, so CurrentPosition is only
            // written while older messages remain.
            if ( i >= 0 )
                    out.println("<CurrentPosition>"+(i+1)+"</CurrentPosition>");
                
        } catch ( MessagingException me)
        {
            Debug.log("WebMail: ListMail error"+me);
        }
        // Tells the client the folder was opened read-only, so deletions and seen flags won't be
        // kept.
        if (this.canModify == false )
            out.println("<ReadOnly>true</ReadOnly>");
        out.println("</MailboxData>");
    return;
    }
    
    /**
     * Debug helpers: level is the nesting depth while dumpPart walks a message, and showStructure
     * limits the output to the part layout without bodies.
     */
    static String indentStr = " ";
    static int level = 0;
    static boolean showStructure = true;

    /**
     * Logs s, first logging an indent cut from indentStr by the current level when showStructure
     * is set.
     */
    public static void pr(String s) {
        if (showStructure)
            Debug.log(indentStr.substring(0, level * 2));
        Debug.log(s);
    }

    /**
     * Logs a part's content type and recurses into multipart children and forwarded messages,
     * raising level around them; bodies are logged only when showStructure is false.
     */
    public static void dumpPart(Part p) throws Exception  {
        pr("CONTENT-TYPE: " + p.getContentType());

        if (p.isMimeType("text/plain")) {
            pr("This is plain text");
            pr("---------------------------");
            if (showStructure == false)
                    Debug.log((String)p.getContent());
        }  
        else if (p.isMimeType("multipart/*")) {
            pr("This is a Multipart");
            pr("---------------------------");
            Multipart mp = (Multipart)p.getContent();
            level++;
            int count = mp.getCount();
            for (int i = 0; i < count; i++)
                dumpPart(mp.getBodyPart(i));
            level--;
        }
        else if (p.isMimeType("message/rfc822")) {
                pr("This is a Nested Message");
                pr("---------------------------");
                level++;
                dumpPart((Part)p.getContent());
                level--;
        }
        else
        if ( showStructure == false ) {
            Object o = p.getContent();
            if (o instanceof String) {
            pr("This is a string");
            pr("---------------------------");
                Debug.log((String)o);
            }
            else if (o instanceof InputStream) {
            pr("This is just an input stream");
            pr("---------------------------");
                InputStream is = (InputStream)o;
                int c;
                while ((c = is.read()) != -1)
                            System.out.write(c);
            }
            else {
            pr("This is an unknown type");
            pr("---------------------------");
            pr(o.toString());
            }
        } else {
                pr("This is an unknown type");
                pr("---------------------------");
            }
    }
    
    /*
     * Dumps part and any subparts
     * NOT INTENDED to be used to write out the message, just gets the data
     * information we need to inline
     */
    private void displayPart(int msgNum, Part p, int partNum, HttpServletRequest request,
                             PrintWriter respOut, int parent_count,String partNumStr)
    throws IOException
    {
        // Writes one part: a PartType element, then plain text, cleaned HTML, a link for a
        // forwarded message or named attachment, or the HTML choice of a nested
        // multipart/alternative. partNum is the index within the parent, and partNumStr is the
        // dotted id placed in links for locateRequestedPart.
        Multipart mmp;
        // A negative partNum writes nothing; the callers here pass zero or more.
        if (partNum >= 0) {
                try {
                    String type = p.getContentType();
                    if (type == null )
                    {
                    respOut.println("invalid part");
                    return;
                }
                    ContentType ct = new ContentType(type);
                    respOut.println("\t\t<PartType>");
                        respOut.println("\t\t\t"+ct.getBaseType());
                    respOut.println("\t\t</PartType>");
                // A failure reading the text is written inside the CDATA as an error line, so the
                // TEXTDATA element still closes.
                if (ct.match("text/plain")) {
                    respOut.println("\t\t<TEXTDATA>");
                            respOut.println(START_CDATA);
                    Object o = null;
                    try {
                        o = p.getContent();
                                respOut.println("\t\t\t"+(String)o);
                    }
                    catch(Exception e)
                    {
                       respOut.println("Web Mail Error: "+e);
                    }
                           respOut.println(END_CDATA);
                           respOut.println("\t\t</TEXTDATA>");
                } else
                if ( ct.match("text/html") && p.getFileName() == null) {
                        respOut.println("<HTMLDATA>");
                        respOut.println(START_CDATA);
                        try {
                        // the sender's html, decoded, less what could run in the page
                        respOut.println(Jsoup.clean((String)p.getContent(), Safelist.relaxed()));
                        } catch ( Exception e) {
                            System.out.println("Web Mail Error: "+e);
                        }
                    respOut.println(END_CDATA);
                    respOut.println("</HTMLDATA>");
                } else
                if (ct.match("message/rfc822")) {
                            // A forwarded message is not shown inline; the link goes back to this
                            // gadget with WINDOWSTATE=ReadMail and PARTID, so processReadMail
                            // shows it in place. Parameters are joined with "&amp;" because the
                            // link is HTML text.
                            respOut.println("<ATTACHDATA>");
                            respOut.println("<![CDATA[");
                                        // just provide the link
                            respOut.print
                    ("<a href=\"" + HttpUtils.getRequestURL(request) +
                     "?MSGNUM=" + msgNum
                     + "&amp;" + "PARTNUM=" +partNum
                     + "&amp;" + "PARTID=" + partNumStr
                         + "&amp;" + "GI_ID=" + this.getGadgetInstanceID()
                         + "&amp;" + "FULLPAGE=branding"
                     + "&amp;" + "WINDOWSTATE=ReadMail"
                                 + "\">" + "Envelope");
                        // getSize is the part's size as stored, and -1 when it can't be told.
                        respOut.println(" (" + p.getSize() + " bytes)</a>");
                       respOut.println("]]>");
                       respOut.println("</ATTACHDATA>");
                        return;
                } else {
                    // Prefers the HTML alternative and shows only that; with none, every
                    // alternative is shown, each with its own nested id.
                    if (ct.match("multipart/alternative")) {
                        //search for text/html
                        // grab multipart and go through the parts
                        // until find html, otherwise show them all
                        boolean found = false;
                        int i;
                        mmp = (Multipart)p.getContent();
                        int count = mmp.getCount();
                        for (i = 0; i< count; i++) {
                            p = mmp.getBodyPart(i);
                            String contentType = p.getContentType();
                            if (contentType != null && (new ContentType(contentType)).match("text/html") ){
                               found = true; break;
                            }
                        }

                        if (found)
                            displayPart( msgNum,  (Part) p, i, request,respOut, count,(partNumStr.concat(new StringBuffer().append(".").append(String.valueOf(i)).toString())));
                        else
                            for (i = 0; i< count; i++)
                                    displayPart( msgNum,  mmp.getBodyPart(i), i, request,respOut, count,(partNumStr.concat(new StringBuffer().append(".").append(String.valueOf(i)).toString())));
                    } else {
                    // check first for a filename 
                    String fname;
                    // A part with a file name gets a download link carrying MSGNUM, PARTNUM and
                    // PARTID, the parameters the two-argument processRequest reads to stream a
                    // part.
                    if ((fname = p.getFileName())!= null ) {
                            respOut.println("<ATTACHDATA>");
                            respOut.println("<![CDATA[");
                        respOut.print("<a href=\"" +
                                      HttpUtils.getRequestURL(request)
                                      + "?MSGNUM=" +msgNum
                                      +"&amp;PARTNUM="+partNum
                                         + "&amp;" + "GI_ID=" + this.getGadgetInstanceID()
                                      + "&amp;" + "PARTID=" + partNumStr
                                 + "&amp;" + "CUSTOM_CONTENT_TYPE" + "=y"
                                      + "\">" );
                                // The file name comes from the sender, so it is escaped before
                                // going into the link text.
                                respOut.println(escapeXml(fname) + " (" + p.getSize() + " bytes)</a>");
                            respOut.println("]]>");
                            respOut.println("</ATTACHDATA>");
                        } 
                        else {
                            // A part with no file name and no known type gets a localized notice
                            // plus whatever its content object prints as.
                            respOut.println("\t\t<TEXTDATA>");
                            respOut.println(START_CDATA);
                            respOut.println(m_res.getString("_Content_Type_not"));
                            respOut.println(p.getContent());
                            respOut.println(END_CDATA);
                            respOut.println("\t\t</TEXTDATA>");
                        }
                    }
                    }
                } catch ( MessagingException e) {
                    // A MessagingException is written in place of the part so the rest of the
                    // message still renders.
                    respOut.println(e.toString());
                }       
        }   
        return;
    }
    
    private void dumpHeaders(Part p)
    {
        try {
            // Logs each header of the part through its toString.
            Enumeration e = p.getAllHeaders();
            while (e.hasMoreElements())
                    Debug.log(e.nextElement().toString());
        } catch (MessagingException me) {
                Debug.log("Could not dump Headers");
        }
        return;
    }

    private void saveOffReplyMessage( HttpServletRequest request)
    {
        // Copies the reply form into a MimeMessage kept in savedMsgs under MSGNUM, so
        // processReplyMail can refill the form after the attach-files screen; nothing is saved
        // without a MSGNUM.
        String sMsgNum = request.getParameter("MSGNUM");
        String from = request.getParameter("FROM");
        String to = request.getParameter("TO");
        String subj = request.getParameter("SUBJECT");
        String cc = request.getParameter("CC");
        String bcc = request.getParameter("BCC");
        String content = request.getParameter("MSGBODY");

        if (sMsgNum != null ) {
                try {
                        MimeMessage m= new MimeMessage(mailSession);

                        if (subj != null && subj.length() > 0) 
                                m.setSubject(subj);
                        
                        if (to != null && to.length() > 0)
                            this.addSendTo(m,to,Message.RecipientType.TO);
                        if (cc != null && cc.length() > 0)
                            this.addSendTo(m,cc,Message.RecipientType.CC);
                        if (bcc != null && bcc.length() > 0)
                            this.addSendTo(m,bcc,Message.RecipientType.BCC);
                        if ( content != null) 
                                m.setText(content);
                        // A later save for the same number replaces the earlier draft.
                        savedMsgs.put(sMsgNum,m);
                } catch (MessagingException me) {
                        Debug.log("WebMail: Could not save Reply Message "+me);
                }
        }
    }
    
    private void deleteTempFile(String fileName)
    {
        // A null path is ignored, and a failed delete is only logged.
        if (fileName == null)
            return;
        File file = new File(fileName);
        if (!file.delete())
            Debug.log("Could not delete temp file: " + fileName);
}
    
    private static String escapeXml(String s)
    {
        if (s == null)
            return null;
        // Replaces &, <, > and " with entities one character at a time, so nothing is escaped
        // twice; e.g. a"b&c gives a&quot;b&amp;c, and null gives null.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&') sb.append("&amp;");
            else if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '"') sb.append("&quot;");
            else sb.append(c);
        }
        return sb.toString();
    }
    
    private void removeAttachedFiles(HttpServletRequest request)
        {
                String removeFiles [];
        
                // REMOVEFILE values are uploaded file names, the keys of the draft's attachment
                // table; each one's temp file is deleted and its entry removed.
                removeFiles = (String[])request.getParameterValues("REMOVEFILE");
                
                if ((removeFiles == null ) ||( removeFiles.length <= 0))
                        return;         
                String msgNum = request.getParameter("MSGNUM");
                Hashtable MsgFiles = (Hashtable)m_MessageList.get(msgNum);
                if (MsgFiles == null) return;
                for (int j = 0; j < removeFiles.length; j++) {
                        // get files
                        FileInfo fi = (FileInfo)MsgFiles.get(removeFiles[j]);
                        this.deleteTempFile(fi.dstFile);
                        MsgFiles.remove(removeFiles[j]);
                }
    }    
    
    private void cleanUpTempFiles( )
    {
        // Deletes the temp file of every attachment of every draft; called from logout before the
        // connection is closed.
        if (m_MessageList == null) 
            return;
            Enumeration e = m_MessageList.elements();
            while (e.hasMoreElements())
            {
            Hashtable MsgFiles = (Hashtable)e.nextElement();
                    Enumeration ee = MsgFiles.elements();
            while (ee.hasMoreElements())
            {
                FileInfo fi= (FileInfo)ee.nextElement();
            this.deleteTempFile(fi.dstFile);
            }
        }
    }
            
   private void getMailData(HttpServletRequest request, PrintWriter respOut, PortalSession s)
                     throws GadgetInstanceException
   {
        // Connects on first use or after the store dropped; an authentication failure switches to
        // the settings form with an AUTHFAILED marker, and any other failure shows an admin
        // message in the list.
        if (m_store == null || m_store.isConnected() == false) {
            try {
                this.connectToServer();
            } catch (AuthenticationFailedException afe) {
                m_state = STATE_SHOW_CONFIG;
                // need to show config dialog
                respOut.println("<MESSAGE>AUTHFAILED</MESSAGE>");
                getConfigData(request, respOut, s);
                return;     
            } catch (Exception ex) {
                ex.printStackTrace();
                printAdminMessage(respOut,m_res.getString("Unable_to_connect_to"));
                return;
            }
        }   
        
        String currState = null;
            
        // Write out the Gadget Instance ID as a child of the service provider element
        // Assume this single node will tell all the services branding this gadget that this is for them
        respOut.println("<GI_ID>" +
                            getGadgetInstanceID() +
                            "</GI_ID>");
            
        // WINDOWSTATE names the view that submitted the form; the buttons in it pick the next
        // view, and with no button the same view is shown again.
        String wState = request.getParameter("WINDOWSTATE");
        //
        // This is where the current window is determined.
        // Any procesing is done to determine what window we are going to next
        if ( wState != null)
        {
            // Reply or Reply All on the read view goes straight to the reply form in this same
            // request.
            if ( wState.equalsIgnoreCase("ReadMail"))
            {
                // need to check for Reply, if going to
                // reply screen want to set up the msg NOW
                // instead of waiting for the next round trip
                String replyBtn = (String)getParam(request, "REPLYBTTN");
                if (replyBtn != null)
                        currState = "ReplyMail";
                else if ( (String)getParam(request,"REPLYALLBTTN") != null )
                        currState = "ReplyMail";
            }
            else if ( wState.equalsIgnoreCase("ReplyMail"))
            {
                //STD: Attach Files
                String attach = (String)getParam(request, "ATTACHFILESBTTN");
                // The form fields are saved first so they come back when the user returns from
                // attaching files.
                if (attach != null) {
                    this.saveOffReplyMessage(request);
                    currState = "AttachFiles";
                }
                //STD: Cancel
                if ((String) (getParam(request, "CANCELBTTN")) != null )  {
                            String msgNum = request.getParameter("MSGNUM");
                            if (msgNum != null) {
                                savedMsgs.remove(msgNum);
                            }
                            currState = "ReadMail";
                }
            }
            else if ( wState.equalsIgnoreCase("ComposeMail"))
            {
            }
            else if ( wState.equalsIgnoreCase("AttachFiles"))
            {
                //STD: Done
                String done = (String)getParam(request, "DONEBTTN");
                // Done goes back to the reply form, which picks up the draft saved before
                // attaching.
                if (done != null)
                    currState = "ReplyMail";
                else {
                    String remove = (String)getParam(request, "REMOVEBTTN");
                    if (remove != null) {
                        this.removeAttachedFiles(request);
                    }
                }
            } else
            {
                Debug.log("WebMail: Current State unknown "+currState);
            }
        }
        // if no next state was found, stay with
        // the same state
        if( currState == null )
            currState = wState; 
        // With a known state the matching handler runs; ComposeMail writes nothing beyond GI_ID,
        // and an unknown or missing state shows the message list.
        if (currState != null )
        {
            if ( currState.equalsIgnoreCase("ReadMail")) 
            {
                try {
                        this.processReadMail(request, respOut, s);
                } catch ( MessagingException melex) {
                        Debug.log("WebMail processReadMail: "+melex);
                }
            } 
            else if ( currState.equalsIgnoreCase("ReplyMail")) 
            {
                // Cleared so only an error from this request is printed after the reply handling.
                m_Error = null;
                this.processReplyMail(request, respOut, s);
                if (m_Error != null)
                    {
                        respOut.println(m_Error);
                    }
            }
            else if ( currState.equalsIgnoreCase("ComposeMail")) 
            {
            }
            else if ( currState.equalsIgnoreCase("AttachFiles")) 
            {
                // This is a shadow State. It will force the other services on this page
                // to display. The other infomation has just been saved off and is displayed
                // in the Gadget
                String msgNum = request.getParameter("MSGNUM");
                respOut.println("<GI_ID>"+this.getGadgetInstanceID()+"</GI_ID>");
                // MSGNUM comes straight from the request, so it is escaped before being written.
                respOut.println("<MSGNUM>"+escapeXml(msgNum)+"</MSGNUM>");
                respOut.println("<AttachFiles>");
                String currentMsg = request.getParameter("MSGNUM");
                this.displayAttachedFiles(respOut, currentMsg);
                respOut.println("</AttachFiles>");
                return;
            } 
            else 
            {
                Debug.log("WebMail: Current State unknown "+currState);
                    // To be safe just show the list of mail
                this.processListMail(request, respOut, s);
            }
        } 
        else 
        {
            // default is to display the mail
            this.processListMail(request, respOut, s);
        }
        return;
    }
   
   /**
    * Writes the MailboxConfig element with the current settings for the settings form. When
    * credentials aren't loaded it falls back to the User and Password macros and then to
    * PresetUsername and PresetPassword. The password is never written, and the saved protocol is
    * listed before the other available ones.
    */
   private void getConfigData(HttpServletRequest request, PrintWriter respOut, PortalSession s)
                       throws GadgetInstanceException
   {
        String value=null;
        
        respOut.println("<MailboxConfig>");
        
        String theValue = "";
        
        value = getConfigSetting("Server");
        if (value != null) {
            theValue = value;
        } 
            
        respOut.println("\t<Server>"+
                                      START_CDATA+theValue+END_CDATA+
                                      "</Server>");
        String username = "";
        String password = "";

        // Unlike getData, this fallback also tries the preset user name and password when the
        // macros give nothing.
        if (bc == null ) {
                try {
                         bc = getUserInformation(request, SSO_STORAGE_NAME, WEBMAIL);
                } catch (GadgetInstanceException e ) {
                        username = NPSMacroParser.parseMacroString(
                                            getConfigSetting("User"), s, false);
                        if (username == null)
                            username = getConfigSetting("PresetUsername");
                            
                        password = NPSMacroParser.parseMacroString(
                                            getConfigSetting("Password"), s, true);
                        if (password == null) 
                            password = getConfigSetting("PresetPassword");
                        
                        if (username != null)
                            bc = new BasicCredentials(username,password);
                }
        }          
        if (bc != null && bc.getUserName() != null)
            theValue = bc.getUserName();
        else 
            theValue = "";
            
                respOut.println("\t<User>"+
                                                START_CDATA+theValue+END_CDATA+
                                                "</User>");
            
        // The password is never sent back; we just send an empty element.
            respOut.println("\t<Password></Password>");
    
        value = getConfigSetting("DisplayCount");
        if (value != null) {
            theValue = value;
        } else {
            // Five matches the default page size used by processListMail.
            theValue = "5";
        }
        
        respOut.println("\t<DisplayCount>"+theValue+"</DisplayCount>");
            
        value = getConfigSetting("Inbox");
        if (value != null) {
            theValue = value;
        } else {
            theValue = "Inbox";
        }            
        
        respOut.println("\t<Inbox>"+
                                        START_CDATA+theValue+END_CDATA+
                                        "</Inbox>");
            
        value = getConfigSetting("WebServer");
        if (value != null) {
            theValue = value;
        } else {
            theValue = "";
        }
        
        respOut.println("\t<WebServer>"+
                                      START_CDATA+theValue+END_CDATA+
                                      "</WebServer>");
            
        value = getConfigSetting("SMTPServer");
        if (value != null) {
            theValue = value;
        } else {
            theValue = "";
        } 
        
        respOut.println("\t<SMTPServer>"+
                                      START_CDATA+theValue+END_CDATA+
                                      "</SMTPServer>");
        
        value = getEmailAddr();
        if (value != null) {
            theValue = value;
        } else {
            theValue = "";
        } 
            
        respOut.println("\t<EmailAddr>"+
                                    START_CDATA+theValue+END_CDATA+
                                    "</EmailAddr>");
        
        value = NPSMacroParser.parseMacroString(
                                getConfigSetting("CommonName"), s, false);
            
        if (value != null) {
            theValue = value;
        } else {
            theValue = "";
        } 
            
        respOut.println("\t<CommonName>"+
                                        START_CDATA+theValue+END_CDATA+
                                        "</CommonName>");
        int i;
        String proto = null;
        // The saved protocol comes first, then every other available one; e.g. SetProtocol "pop3"
        // with imap and pop3 available gives pop3 then imap. The "noProtocolSet" marker matches
        // none, so all of them are listed.
        proto = getConfigSetting("SetProtocol");
        if ( proto != null) 
            respOut.println("\t<Protocol>"+proto+"</Protocol>");
        else  
            proto = new String("noProtocolSet");        
 
        // show the remaining available protocols
        i = 0;
        while (i < sAvailableProtocols.length){
            if (!(proto.equalsIgnoreCase(sAvailableProtocols[i]))) {
                respOut.println("\t<Protocol>"+sAvailableProtocols[i]+"</Protocol>");
            }
            i++;
        }
        respOut.println("</MailboxConfig>");
   }
        
    // Here we just want 
    // MSGNUM
    // FILENAME
    // Temp File Location
    private void processUploadFiles(HttpServletRequest request)
        {
            // Parses the upload and records its temp file under the draft's MSGNUM, keyed by the
            // uploaded name; an upload with a name already in the table replaces that entry.
            FileUploader upload = new FileUploader(getLocale());
            try {                   
                    upload.processRequest(request);
                    String msgNum = request.getParameter("MSGNUM");
                    if (msgNum != null) {
                        String filename = upload.getFileName();
                        String tempfileName = upload.getTempFileName();
                        if ((filename != null) && (tempfileName != null)) {
                            boolean firstMsg = false;
                            FileInfo MsgInfo = new FileInfo(msgNum, filename, tempfileName);
                                    
                            // will go into the MsgFiles list
                            Hashtable MsgFiles = (Hashtable)m_MessageList.get(msgNum);
                            if (MsgFiles == null) {
                                MsgFiles = new Hashtable();
                                firstMsg = true;
                            }
                            MsgFiles.put(filename, MsgInfo);
                            // A new table is registered only for the first file of a draft; later
                            // files go into the table already stored.
                            if (firstMsg == true) {
                                m_MessageList.put(msgNum, MsgFiles);
                            }
                         }
                } 
            } catch (GadgetInstanceException ins) {
                Debug.log("FileUploader: "+ins);
            }
            return;
        }
        
   /**
    * Responsible for processing requests in special situations
    */
    public void processRequest(HttpServletRequest request,
                                   HttpServletResponse response)
                              throws GadgetInstanceException
    {
        // Serves download requests: an upload button is handled as an upload and nothing is
        // written; otherwise the part chosen by MSGNUM and PARTID, or by PARTNUM when PARTID is
        // absent, is streamed as the whole response. E.g. MSGNUM=3, PARTNUM=1 and no PARTID send
        // body part 1 of message 3's top multipart.
        String bttn = (String)getParam(request, "ADDFILEBTTN");
        
        if (bttn != null ) {
            this.processUploadFiles(request);
            return;
        }
        int msgNum = -1;
        String partNum;
        // 1. Get the String of bits on a read
        // 2. wrap the stream in a response writer.
        // 3. send it on its way
        String msgNumStr = request.getParameter ("MSGNUM");
        partNum = request.getParameter ("PARTNUM");
        PrintWriter out = null;
        try {
            if (msgNumStr == null || partNum == null)
            {
                        response.getWriter().write(m_res.getString("No_message_or_part"));
                        return;
            }
            msgNum = (Integer.valueOf(msgNumStr)).intValue();
            // PARTNUM must be present and numeric even when PARTID decides the part, as both are
            // parsed first.
            int partIndex = (Integer.valueOf(partNum)).intValue();
            MimeMessage origMsg = null;
            try
                {
                origMsg = (MimeMessage)m_currentFolder.getMessage(msgNum);
                String partNumStr = request.getParameter("PARTID");
                Part attMsgPart = null;
                if ( partNumStr != null) {
                    attMsgPart = locateRequestedPart(origMsg, partNumStr);
                } else  {
                    Multipart mm = (Multipart)origMsg.getContent();
                    attMsgPart = mm.getBodyPart(partIndex);
                }       
                if (attMsgPart != null)
                {
                    // set the content type for one big chunk
                    String type = attMsgPart.getContentType();
                        if (type == null )
                    {
                                out = response.getWriter();
                        out.println(m_res.getString("invalid_message_part"));
                        return;
                    }
                        ContentType ct = new ContentType(type);
                        // Only the base type is sent, so parameters such as charset are dropped
                        // from the header.
                        response.setContentType(ct.getBaseType());
                    // disposition it; the size is that of the part as mailed: it is the length sent only where nothing is decoded
                    String encoding = ((MimePart)attMsgPart).getEncoding();
                    if (encoding == null || encoding.equalsIgnoreCase("7bit") || encoding.equalsIgnoreCase("8bit") || encoding.equalsIgnoreCase("binary"))
                        response.setContentLength(attMsgPart.getSize());
                    String filename = attMsgPart.getFileName();
                    if (filename != null)
                    {
                           // The file name is sent in quotes in an attachment disposition, so
                           // browsers download the part; without a name a bare attachment
                           // disposition is sent.
                           response.setHeader("Content-Disposition", ("attachment; filename=\"" + filename + "\";"));
                    }
                    else
                       response.setHeader("Content-Disposition","attachment");
                    
                        response.setHeader("Content-Description", filename);
                    response.setHeader("Cache-Control", "no-cache");
                    // send the stream as it is with no translation
                    OutputStream os = response.getOutputStream();
                    int rawInt;
                     InputStream is = attMsgPart.getInputStream();
                     try {
                         while ((rawInt = is.read())!= -1) {
                                        os.write(rawInt);
                         }
                     } finally {
                         is.close();
                     }
                       os.flush();
                    os.close();
                }
                else
                {
                    Debug.log("WebMail: Error getting part");
                }
            } catch ( MessagingException me ) {
                    Debug.log("WebMail:",me);
                } catch ( Exception e) {
                    Debug.log("WebMail:",e);
                }
            } catch ( Exception outEx ) {
            Debug.log("WebMail: Could not get Output Stream");
        }
        return;
    }

   /**
    * Switches the gadget to the configuration view.
    */
    public void onConfigurableAction(HttpServletRequest request)
                                throws GadgetInstanceException
    {
        // The next getData renders the settings form instead of the mailbox.
        m_state = STATE_SHOW_CONFIG;
        return;
    }
    
    
    private void setFolder(String newFolderName)
    {
        Folder newFolder = null;
        boolean CanModify = false;
        
        // A switch happens only when the name differs from the current folder's, ignoring case;
        // the new folder is opened first so a failure keeps the current one.
        if ((newFolderName != null) &&(newFolderName.equalsIgnoreCase(
                            m_currentFolder.getFullName() ) == false ) ) {
            // swap out folder
            try {
                newFolder = m_store.getFolder(newFolderName);
                try {
                    newFolder.open(Folder.READ_WRITE);
                    CanModify = true;
                } catch (Exception e) {
                    // If read-only also fails, the MessagingException is caught below, the name is
                    // stored in m_FolderError and the current folder stays open.
                    newFolder.open(Folder.READ_ONLY);
                    CanModify = false;
                }
            }
            // should only get this on a new folder error.
            catch (MessagingException ex )  {
                Debug.log ("Webmail - Set Folder", ex);
                m_FolderError = new String(newFolderName);
                return;
            }
            try {
                // if currentFolder is open close it
                if (m_currentFolder != null && m_currentFolder.isOpen() ) {
                    // The old folder is expunged only if it was writable, which removes messages
                    // flagged deleted in the list, and is then closed.
                    if (canModify)
                        m_currentFolder.expunge();
                    m_currentFolder.close(false);
                }
            }
            catch (MessagingException me) {
                Debug.log("Webmail - Set Folder",me);
            }
            // canModify switches with the folder, taking the new folder's open mode.
            canModify = CanModify;
        m_currentFolder = newFolder;
        }
    }
   /**
    * Responsible for processing requests from user to handle user actions,
    * such as button clicks.
    */
    public void processRequest(HttpServletRequest request)
                              throws GadgetInstanceException
    {
        // Handles, in order, an upload, a folder switch and the Admin or AdminComplete actions;
        // m_FolderError is cleared first so only this request's folder failure is shown.
        String newFolderName;
        m_FolderError = null;
        
        String bttn;
        if ((bttn =(String)getParam(request, "ADDFILEBTTN")) != null )
                this.processUploadFiles(request);
        bttn =(String)getParam(request, "FOLDERBTTN");
        if ( bttn != null ) {
                newFolderName = request.getParameter("Folder");
                this.setFolder(newFolderName);
        }
        
        String action = request.getParameter("action");
        if (action != null)
        {
            if (action.equalsIgnoreCase("Admin"))
            {
                m_state = STATE_SHOW_CONFIG;
            }
            else if (action.equalsIgnoreCase("AdminComplete"))
            {
                if (request.getParameter("Save") != null) 
                {
                    
                    String strServer = request.getParameter("Server");
                    String strUser = request.getParameter("User");
                    String strPassword = request.getParameter("Password");                    
                    
                    // The settings form never carries the password back, so an empty field keeps
                    // the current one.
                    if (strPassword != null && strPassword.length() == 0 && bc != null)
                        strPassword = bc.getPassword();
                    boolean setPass = false;
                    // Credentials are replaced and saved only for a non-empty user name that
                    // differs from the current user or password, compared ignoring case; e.g. the
                    // same user with an empty password field saves nothing.
                    if ( strUser != null && strUser.length() > 0)
                    {
                        if (bc != null) {
                            if (strUser.equalsIgnoreCase(bc.getUserName()) == false)
                                setPass = true;
                            if (strPassword != null && strPassword.equalsIgnoreCase(bc.getPassword())==false)
                                setPass = true;
                        } else {
                            setPass = true;
                        }
                        if (setPass == true) {
                            // logout below sets bc to null again, so the next getData reloads the
                            // credentials from storage where they were just saved.
                            bc = new BasicCredentials(strUser,strPassword);
                            try {
                                setUserInformation(strUser,strPassword,SSO_STORAGE_NAME, false,true,WEBMAIL);
                            } catch (GadgetInstanceException ge) {
                                Debug.log("WebMailGadget",3,"Could Not Save Credentials");
                            }
                        }
                    }
                    
                    String strInbox = request.getParameter("Inbox");
                    String strDispCount = request.getParameter("DisplayCount");
                    String strSMTPServer = request.getParameter("SMTPServer");
                    String strProtocol = request.getParameter("Protocol");

                    String emailAddr = request.getParameter("EmailAddr");
                    String commonName = request.getParameter("CommonName");
                    
                    setConfigSetting("Server", strServer);
                    setConfigSetting("Inbox", strInbox);
                    setConfigSetting("DisplayCount", strDispCount);
                    setConfigSetting("SMTPServer", strSMTPServer);
                    setConfigSetting("SetProtocol", strProtocol);
                    // The address is stored only when it changed; a missing field clears the cache
                    // so getEmailAddr reads the setting again.
                    if (emailAddr != null && emailAddr.equalsIgnoreCase(m_sEmailAddr) == false) {
                        m_sEmailAddr = new String(emailAddr);
                        setConfigSetting("EmailAddr", m_sEmailAddr);
                    } else if (emailAddr == null) {
                        m_sEmailAddr = null;
                    }
                    
                    if (commonName != null &&
                         commonName.equalsIgnoreCase(m_sCommonName) == false) {
                        m_sCommonName = new String(commonName);
                        setConfigSetting("CommonName", commonName);
                    } else if (commonName == null) {
                        m_sCommonName = null;
                    }
                    
                    // Runs after all setConfigSetting calls so every changed value is written
                    // together.
                    writeConfig();
                    
                    // disconnect so the new settings are used on the next connect
                    logout();
                    // Returns to the mailbox view, which reconnects with the new settings on the
                    // next getData.
                    m_state = STATE_SHOW_MAIL;
                }
                else
                {
                    //Cancel or didn't click Save
                    m_state = STATE_SHOW_MAIL;
                }
            }
        }
    }

    /**
     * Deletes the drafts' temp files, expunges and closes a writable folder, closes the store and
     * clears the connection and credentials, so the next getData reconnects and reloads them.
     * Errors are logged or ignored.
     */
    private void logout()
    {
        cleanUpTempFiles();
        
        // perform logout of the store, any disconnects or sign outs needed
        try
        {
            if ( m_currentFolder != null)
                        {   
                if (m_currentFolder.isOpen())
                {   
                                        if (canModify)
                                                m_currentFolder.expunge();
                    m_currentFolder.close(false);
                }
                }
            if (m_store != null ) {
                if (m_store.isConnected())
                        m_store.close();
            }  
        }
        catch ( MessagingException me )
        {
            Debug.log("WebMail Logout:",me);
        } catch (Exception e) {
            // swallow
        }
        // Reset even when closing failed, so a broken connection is not reused.
        canModify = false;
        m_currentFolder = null;
        m_store = null;
        bc = null;
    }
    
   /**
    * Notification from AuthenticationManager that it successfully 
    * authenticated the user.
    */
    public void loginEvent(PortalSession session)
    {
        // Nothing to do.
    }
    
    
   /**
    * Notification from AuthenticationManager that the user is about to logout.
    *   Do any necessary cleanup including performing a logout
    *   if necessary.
    */
    public void preLogoutEvent(PortalSession session)
    {
        // A portal sign-out closes the mailbox and deletes the temp files before the session ends.
        logout();
    }   
    
    
   /**
    * Notification from AuthenticationManager informing that the user has 
    * finished logging out.
    */
    public void postLogoutEvent(PortalSession session)
    {
        // nothing to do
    }
    
    public void  removeSecret( )
    {
        // The connection and cached credentials are dropped before the base class removes the
        // stored secret; a failure there is only logged.
        logout();
        try {
            super.removeSecret();
        } catch (GadgetInstanceException e) {
            Debug.log("GWMail",e);
        }
    }
}
