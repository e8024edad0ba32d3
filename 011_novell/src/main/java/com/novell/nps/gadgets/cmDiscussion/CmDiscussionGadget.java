/*
 * Renders a community discussion forum as XML fragments for the portal page. init finds the
 * community GUID, either from the gadget's settings or from its scheme. It then loads the
 * community name and owner flag, makes sure a discussion name exists, opens the forum storage
 * through initDatabases and reads the user's e-mail and full name. On each request, getData first
 * calls VerifySettings to reload anything whose settings changed, then picks a topic from "tid"
 * and writes one XML view chosen from the request parameters. Expand/collapse state for each
 * message is kept per topic in TopicRecord.m_states. ForumFactory.add in init is paired with
 * ForumFactory.release in preLogoutEvent.
 */
package com.novell.nps.gadgets.cmDiscussion;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LDAPCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.CmConfigManager;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.file.NPSFile;
import com.novell.nps.file.NPSFileInputStream;
import com.novell.nps.file.NPSFileOutputStream;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Registers itself as an authentication listener during init, so the portal calls preLogoutEvent,
 * which is the only listener method that does any work.
 */
public class CmDiscussionGadget extends BaseGadgetInstance
	implements AuthenticationEventListener
	{
	/**
	* Maximum number of page links to show.
	*/
   private final static int NUMBER_OF_FOLDERS = 20;
	/**
	 * Number of top-level messages on one page: displayPage shows header entries from
	 * currentpage*20 up to, but not including, (currentpage+1)*20.
	 */
	private final static int SIZE_OF_FOLDERS = 20;
	/**
	 * One day in milliseconds, 86,400,000. Multiplied by 7 or 14 this still fits in an int
	 * (1,209,600,000 is below 2,147,483,647). Thirty days would be 2,592,000,000, so updateRolloff
	 * casts to long before multiplying for the longer periods.
	 */
	private final static int DAY_IN_MILLS = 1000*60*60*24;
	private ResourceBundle m_res = null;
	/**
	 * Path of the opened /Discussion folder. It stays null until initDatabases finds the folder,
	 * and VerifySettings and preLogoutEvent use that null to mean the storage was never opened.
	 */
	private String m_uri = null;
	private String m_dbName = null;
   /**
    * Single record used when topics are turned off. It wraps the discussion folder itself, has an
    * empty name and keeps m_id at -1.
    */
   private TopicRecord m_defaultTopic = null;
   private DateFormat m_DateFormat;

	private String m_username = null;
	private String m_useremail = null;
   /**
    * Cutoff age in milliseconds shared by every topic. Each call to updateRolloff overwrites it,
    * so it holds the value from the last topic that was updated. displayPage reads it to stop
    * listing older messages.
    */
   private long m_rolloffInMills = 0; // 0 = none
   /**
    * Message shown by displayError. It is set by init when there is no community and by
    * initDatabases when storage cannot be opened.
    */
   private String m_error = null;
   /**
    * True when the community config reports the session user as owner. It controls the isowner tag
    * and whether delete requests reach displayDeleteMessage.
    */
   private boolean m_bIsOwner = false;

   //----------------------------------------------------------------
	
	static private final String GUID_SETTING = "CmGUID"; 

   /**
    * Community GUID. It prefixes every ForumFactory folder key and is the key passed to add and
    * release.
    */
   private String m_sCurrentCmGUID = null;
   private CmConfigManager m_cmConfigMgr = null;

   /**
    * Mirrors whether the "AllowTopics" setting equalled "1" at the last load. VerifySettings
    * compares it with the current setting to decide on a reload.
    */
   private boolean m_bTopics = false;
   /**
    * Topic records. After setTopicIDs runs, each record's index equals its m_id, which is the
    * "tid" value that requests send back.
    */
   private Vector m_vTopics = new Vector();
   private String m_cmName = null;
   /**
    * Rolloff string last applied. VerifySettings compares it with the current "MessageRolloff"
    * setting so that rolloff is recomputed only when the setting changes.
    */
   private String m_sRollOff = null;
   /**
    * Set false only when no GUID can be found, which stops VerifySettings from calling
    * initDatabases again on every request.
    */
   private boolean m_inCommunity = true;

	public void init(String[] params)
		{
		// The resource bundle supplies the default discussion name, the placeholder subject and
		// author, and the error texts. It is loaded first because the error paths below need it.
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.cmDiscussion.CmDiscussionGadgetRes", getLocale());
      
		AuthenticationManager.addAuthenticationListener(this);
      
		// A stored GUID takes priority. The scheme lookup below only runs for an instance that has
		// never saved one.
		m_sCurrentCmGUID = getConfigSetting(GUID_SETTING);
 
		//If we don't have a guid, then we are just created.  Try to get
		//it from the scheme
		if (m_sCurrentCmGUID == null)
			{
			GadgetAssignment ga = getGadgetAssignment();
	        if (ga != null)
            	{
   	      	Scheme scheme = ga.getScheme();
   	      	if (scheme != null)
   	      		m_sCurrentCmGUID = scheme.getCommunityGUID();
            	}
			}
		
		if (m_sCurrentCmGUID != null)
			{
			// When the community lookup returns null, m_cmName stays null and the owner flag stays
			// false, but loading still continues.
			m_cmConfigMgr = ConfigManager.getCommunity(m_sCurrentCmGUID);
			if (m_cmConfigMgr != null)
				{
				m_cmName = m_cmConfigMgr.getName();
				if ( m_cmConfigMgr.isOwner(session) )
					m_bIsOwner = true;
				}
			// With no saved name, one is built from the bundle text plus the community name, for
			// example "<discussions_for> <community name>", and written back to the config so
			// later loads find it. Failures are ignored.
			m_dbName = getConfigSetting("discussionName");
			if (m_dbName == null || m_dbName.length() == 0)
				{
				try
					{
					m_dbName = m_res.getString("discussions_for");
					m_dbName = new StringBuffer(m_dbName).append(" ").append(m_cmName).toString();
					setConfigSetting("discussionName", m_dbName);
					writeConfig();
					}
				catch (Exception e)
					{
					}
				}
			// Topics are enabled only by the exact value "1". Any other value, or no setting at
			// all, means a single discussion.
			m_bTopics = false;
			String sSetting = getConfigSetting("AllowTopics");
			if (sSetting != null && sSetting.equals("1"))
				m_bTopics = true;
			// Returning here skips the user lookup, so m_username stays null and getData answers
			// every request with an error view instead of a page.
			initDatabases();
			if (m_error != null)
				return;

			// The session user name is the key for both directory reads below. Each read has its
			// own try block, so a failure for one attribute does not block the other.
			String key = session.getUserName();

  			PortalConnection runtimeConnection = AuthenticationManager.getConnection(session);
	   	try
  	     	{
   	   	// If this read fails, m_useremail stays null and every view leaves out its UserEmail tag.
   	   	m_useremail = runtimeConnection.readStringAttribute(key, "Internet EMail Address");
  	     	}
   		catch (Exception exc)
					{
					}

		 	// Try to get the user's full name
         try
				{
				m_username = runtimeConnection.readStringAttribute(key, "Full Name");
				}
			catch (Exception exc)
					{
					}

      	// When there is no full name, the login name from the current credentials is used. If
      	// there are no credentials either, the name is null and getData will report no_username.
      	if (m_username == null || m_username.length() == 0)
         	{
         	LDAPCredentials userCredentials = AuthenticationManager.getCurrentCredentials(session);
         	if(null != userCredentials)
            	{
            	m_username = userCredentials.getUserName();
            	}
         	else
            	{
            	m_username = null;
            	}
         	}
       	m_DateFormat = DateFormat.getDateTimeInstance();
			// Registers the community with ForumFactory. preLogoutEvent calls release with the
			// same GUID.
			ForumFactory.add(m_sCurrentCmGUID);
			}
		else
			{
			// Without a community, only the error view can be produced: m_defaultTopic stays null
			// and VerifySettings no longer retries.
			m_inCommunity = false;
			m_error = m_res.getString("no_community");
			}	
		}
		
	/**
	 * Nothing happens at login. User details are read once, in init.
	 */
	public void loginEvent(PortalSession session)
		{

		}

	// a topic is stored as a single folder directly below the discussion folder
	private static boolean isTopicFolderName(String name)
		{
		// Accepts a topic name only if it has no path separator and is not "." or "..". This keeps
		// a new topic to one folder directly under the discussion folder: "News" passes, "a/b" and
		// null do not.
		return name != null
			&& name.indexOf('/') < 0
			&& name.indexOf('\\') < 0
			&& !name.equals(".")
			&& !name.equals("..");
		}
	
	public void preLogoutEvent(PortalSession session)
		{
		// Release only if storage was opened, meaning initDatabases set m_uri after init had
		// called ForumFactory.add.
		if (m_uri != null)
			{
			ForumFactory.release(m_sCurrentCmGUID);
			}
		}
		
	public void postLogoutEvent(PortalSession session)
		{
		}

	 
   private void setTopicIDs()
   	{
      // Renumbers every record to its list position so that the "tid" values written in views
      // index straight into m_vTopics.
      for (int topic = 0; topic < m_vTopics.size(); topic++)
      	{
      	TopicRecord topicrec = (TopicRecord)m_vTopics.elementAt(topic);
         topicrec.m_id = topic;
      	}

      //Store the number of topics

      NPSFile file = new NPSFile(this, new StringBuffer(m_uri).append("/Topics.dat").toString());
      // Writes the topic count to Topics.dat. VerifySettings reads it back and reloads when the
      // count differs from the in-memory list. Write failures are ignored, and the finally block
      // closes the writer even if println throws.
      try
      	{
      	PrintWriter out = new PrintWriter(new BufferedOutputStream(new NPSFileOutputStream(file)));
         try
         	{
         	out.println(m_vTopics.size());
         	}
         finally
         	{
         	out.close();
         	}
      	}
      catch (Exception e)
      	{
      	}
   	}

	private void initDatabases()
		{
      // Clears all topic state first, so that a reload requested by VerifySettings never keeps
      // records for folders that were removed.
      m_defaultTopic = null;
      m_vTopics = new Vector();
      m_error = null;

	   // Saves the rolloff string that was applied, so VerifySettings can tell later whether it
	   // changed.
	   m_sRollOff = getConfigSetting("MessageRolloff");

      // open the discussion resources database
      NPSFile file = new NPSFile(this, "/Discussion");
      // Creates the discussion folder the first time. An exception here becomes m_error and ends
      // the load.
      try //The Discussion Database might not exist, so create it.
			{
		   if (!file.exists())  // it doesn't exist in NPS Resources
				{
		      file.mkdirs();
				}
      	}
      catch (Exception exc)
         {
         m_error = exc.getLocalizedMessage();
         }
      if (m_error != null)
         return;
      // Checks existence again because mkdirs may not have created the folder. If it is still
      // missing, the code falls through to the unable_to_open error.
      if (file.exists())
         {
			m_uri = file.getPath();
         if (m_bTopics)
            {
            // In topics mode, each subdirectory is one topic. Plain files such as Topics.dat are
            // skipped by the isDirectory test, and a null listing leaves the list empty without
            // rewriting Topics.dat.
            NPSFile[] files = file.listFiles();
            if (files != null)
               {
               for (int file2 = 0; file2 < files.length; file2++)
               	{
                  if (files[file2].isDirectory() == true)
                     {
                     String name = files[file2].getName();
                     MessageFolder folder = null;
                     try
                        {
                        // The folder key is the GUID joined directly to the folder name, for
                        // example GUID "abc" and folder "News" give "abcNews". If the lookup
                        // fails, that topic is left out.
                        folder =  ForumFactory.getMessageFolder(new StringBuffer(m_sCurrentCmGUID).append(name).toString(), new NPSFile(this, files[file2].getPath()));
                        }
                     catch (Exception e)
                        {
                        }
                     if (folder != null)
                     	{
                      	TopicRecord topicrec = new TopicRecord(name, folder);
                        m_vTopics.add(topicrec);
                        // Every loaded topic starts fully collapsed, and its rolloff comes from
                        // the setting read above.
                        setAllMessageStates(topicrec, 1);
						      updateRolloff(topicrec, m_sRollOff);
                     	}
                     }
               	}
               // IDs follow the order returned by listFiles, and the count written to disk matches
               // the topics that actually loaded.
               setTopicIDs();
               }
            }
         else
         	{
				try
					{
              // The default topic uses the GUID alone as its key. Its empty name means no Topic
              // tag is written for it.
              MessageFolder folder = ForumFactory.getMessageFolder(m_sCurrentCmGUID, new NPSFile(this, m_uri));
              m_defaultTopic = new TopicRecord("", folder);
              setAllMessageStates(m_defaultTopic, 1);
 				      updateRolloff(m_defaultTopic, m_sRollOff);
					}
            catch(Exception exc)
            	{
               if (m_error == null)
               	{
				      m_error = exc.getLocalizedMessage();
               	}
            	}
         	}
         }
      else
         {
         if (m_error == null)
            m_error = m_res.getString("unable_to_open");
         }
		}
		
	private void VerifySettings()
		{
		// Storage was never opened, or an earlier attempt failed, so the whole load is retried and
		// the checks below are skipped.
		if (m_uri == null && m_inCommunity == true)
			{
			initDatabases();
			return;
			}
			
		String sSetting = getConfigSetting("AllowTopics");
		boolean bAllowed = false;
		if (sSetting != null && sSetting.equals("1"))
			bAllowed = true;
		// Turning topics on or off changes the folder layout completely, so everything is
		// reloaded.
		if (bAllowed != m_bTopics)
			{
			initDatabases();
			}
		else //We are still in the same allowed state
        	{
         if (m_bTopics) //Check to see if we have the same number of topics
         	{
         	// If Topics.dat is missing or unreadable, numTopics stays 0. That forces a reload
         	// whenever topics are loaded in memory.
         	int numTopics = 0;
         	NPSFile file = new NPSFile(this, new StringBuffer(m_uri).append("/Topics.dat").toString());
         	try
         		{
         		BufferedReader in = new BufferedReader(new InputStreamReader(new NPSFileInputStream(file)));
         		try
         			{
         			String numStr = in.readLine();
         			numTopics = Integer.parseInt(numStr);
         			}
         		finally
         			{
         			in.close();
         			}
         		}
         	catch (Exception exc)
         		{
         		}
            // A count that differs from the list, for example 3 on disk against 2 in memory, means
            // topics changed outside this instance's list, so everything is reloaded.
            if (numTopics != m_vTopics.size())
               {
					initDatabases();
               return;
               }
         	}
			}  	
		
		//Check to see if the name or rolloff  have changed
		m_dbName = getConfigSetting("discussionName");
	   // The name is re-read on every request. Rolloff is reapplied only when its string changed,
	   // including a change to or from null.
	   sSetting = getConfigSetting("MessageRolloff");

	   if (sSetting == null && m_sRollOff == null)
	      return;

	   if (sSetting != null && m_sRollOff != null && sSetting.equals(m_sRollOff) == true)
	      return;

	   // The new value is pushed to the default topic and to every topic record, so all folders
	   // share one cutoff.
	   m_sRollOff = sSetting;
	   if (m_defaultTopic != null)
	      updateRolloff(m_defaultTopic, sSetting);
      for (int topic = 0; topic < m_vTopics.size(); topic++)
      	{
      	TopicRecord topicrec = (TopicRecord)m_vTopics.elementAt(topic);
	      updateRolloff(topicrec, sSetting);
      	}
		}	
		
	private void updateRolloff(TopicRecord topicrec, String sRolloff)
		{
		// Starts from 0, which means no cutoff. "No Rolloff", null and any unrecognised string all
		// stay at 0.
		m_rolloffInMills = 0;

      // from CmDiscussionOptions we can get one of the following:
      // 'No Rolloff', 1 week, 2 weeks, 1 month, 3 months, 6 months, 9 months, 1 year

      if (sRolloff != null)
	      {
			// Exact string match on the option labels. For example, "3 months" gives 86,400,000 *
			// 91 = 7,862,400,000 ms.
			if (sRolloff.equals("1 week") == true)
		      m_rolloffInMills = DAY_IN_MILLS*7;
		   else if (sRolloff.equals("2 weeks") == true)
		      m_rolloffInMills = DAY_IN_MILLS*14;
		   else if (sRolloff.equals("1 month") == true)
		      m_rolloffInMills = (long)DAY_IN_MILLS*30;
		   else if (sRolloff.equals("3 months") == true)
		      m_rolloffInMills = (long)DAY_IN_MILLS*91;
		   else if (sRolloff.equals("6 months") == true)
		      m_rolloffInMills = (long)DAY_IN_MILLS*182;
		   else if (sRolloff.equals("9 months") == true)
		      m_rolloffInMills = (long)DAY_IN_MILLS*273;
		   else if (sRolloff.equals("1 year") == true)
		      m_rolloffInMills = (long)DAY_IN_MILLS*364;
	      }
	   // Stores the cutoff on the topic's folder as well as in the shared field read by
	   // displayPage.
	   topicrec.m_folder.mRolloff = m_rolloffInMills;
		}

   // writes the tags common to all DiscussionGadgetXX pages
	private void writeMessageProperties(TopicRecord topicRec, int msgID, BufferedWriter sb, int page, boolean color)
			throws IOException
		{
		// Placeholder texts from the bundle, used when the message has an empty or null subject or
		// author.
		String subj = m_res.getString("no_title");
		String auth = m_res.getString("anonymous");
      Message tmpMsg = null;
      String msgState = null;

      tmpMsg = topicRec.m_folder.getMessage(msgID);

      if (tmpMsg.getSubject() != null && tmpMsg.getSubject().length() > 0)
      		subj = tmpMsg.getSubject();
      if (tmpMsg.getAuthor() != null && tmpMsg.getAuthor().length() > 0)
      		auth = tmpMsg.getAuthor();

		// States are stored under the decimal string of the message id. If none is stored yet, one
		// is set lazily: "0" when the message has no replies, "1" (collapsed) when it has some.
		// m_lastState is also raised so that getData's toggle scan covers this id.
		msgState = (String)topicRec.m_states.get(Integer.toString(msgID));
      if (msgState == null || msgState.length() == 0) // the message state is not saved
     	{
		msgState = "0"; // no replies
		if (tmpMsg.mReplies.isEmpty() == false)
			msgState = "1"; // collapsed
		topicRec.m_states.put(Integer.toString(msgID), msgState);
		if (msgID > topicRec.m_lastState)
			topicRec.m_lastState = msgID;
      	}

		//<mButtonName>Toggle(id)</mButtonName>
		XmlUtil.writeTag("mButtonName", new StringBuffer("Toggle").append(Integer.toString(msgID)).toString(), sb);
		//<mState>(0: no toggle, 1: collapsed, 2: expanded)</mState>
		XmlUtil.writeTag("mState", msgState, sb);
		//<mID>(Integer val)</mID>
		XmlUtil.writeTag("mID", Integer.toString(msgID), sb);
		//<mSubject>(String val: subject or default title)</mSubject>
		XmlUtil.writeCDataTag("mSubject", subj, sb);
		//<mAuthor>(String val: author or default name)</mAuthor>
		XmlUtil.writeCDataTag("mAuthor", auth, sb);

		//<mDate>(String val: modified date)</mDate>
		XmlUtil.writeCDataTag("mDate", m_DateFormat.format(tmpMsg.getDate()), sb);

		//<mPage>(Integer val)</mPage>
		XmlUtil.writeTag("mPage", Integer.toString(page), sb);
		//<mGID>(String val: GUID of gadget instance)</mGID>
		XmlUtil.writeTag("mGID", getGadgetInstanceID(), sb);

		//<mTID>(String val)</mTID>
		XmlUtil.writeTag("mTID", Integer.toString(topicRec.m_id), sb);
		// Shading is marked by whether the tag is present, never by a "false" value.
		if (color == true)
 			//<mAlternateColor>(if shaded, one tag)</mAlternateColor>
			XmlUtil.writeTag("mAlternateColor", "true", sb);
		}
		
	// prints out the summary of all the message's reply messages
	// replies that are not collapsed call printAllReplySummaries
	// to print out all of their messages summaries
	private void printAllReplySummaries(TopicRecord topicRec, Message message, BufferedWriter sb, int page, boolean color, boolean AddRefLinks, boolean refreshParent)
			throws IOException
		{
      // Depth-first walk over one message's replies. Each reply's element encloses its own
      // replies' elements, so the XML nests like the thread. The same color flag is passed down,
      // so a whole thread shares one shading. AddRefLinks selects the ShowMessageReply element
      // name instead of ForumMessageReply.
      for (Enumeration e = message.mReplies.elements(); e.hasMoreElements(); )
         {
			MessageReference ref = (MessageReference)e.nextElement();
			if (AddRefLinks == true)
				XmlUtil.writeStartTag("ShowMessageReply", null, sb);
			else
				XmlUtil.writeStartTag("ForumMessageReply", null, sb);

			// This call sets the reply's state if it had none, so the check below finds a stored
			// value.
			writeMessageProperties(topicRec, ref.getID(), sb, page, color);
			if (refreshParent == true)
				XmlUtil.writeTag("mRefreshParent", "true", sb);
			else
				XmlUtil.writeTag("mRefreshParent", "false", sb);
				
			// check if the message is Expanded or collapsed and behave accordingly
            Message tmpMsg = topicRec.m_folder.getMessage(ref.getID());
			if (tmpMsg.mReplies.isEmpty() == false)
				{
				String msgState = (String)topicRec.m_states.get(Integer.toString(ref.getID()));
				// Replies are only expanded when the reply's state is something other than "1",
				// for example "2". A collapsed reply shows its own summary but none of its
				// children.
				if (msgState == null || msgState.equals("1") == false)
					printAllReplySummaries(topicRec, tmpMsg, sb, page, color, AddRefLinks, refreshParent);
				}

			if (AddRefLinks == true)
				XmlUtil.writeEndTag("ShowMessageReply", sb);
			else
				XmlUtil.writeEndTag("ForumMessageReply", sb);
	        }
		}
		
	private void setAllMessageStates(TopicRecord topicRec, int state, Message message)
			throws IOException
		{
      // Recursive helper for the overload below. A message with no replies, or one that cannot be
      // loaded, gets "0". A message with replies gets the requested state when that state is above
      // 0 and keeps its old value when the state is 0. The walk then continues into the replies.
      for (Enumeration e = message.mReplies.elements(); e.hasMoreElements(); )
         {
			MessageReference ref = (MessageReference)e.nextElement();
			int notesID = ref.getID();
            Message tmpMsg = topicRec.m_folder.getMessage(notesID);
			if (tmpMsg == null || tmpMsg.mReplies == null || tmpMsg.mReplies.isEmpty() == true)
				topicRec.m_states.put(Integer.toString(ref.getID()), "0"); // no replies
			else
				{
				if (state > 0)
					topicRec.m_states.put(Integer.toString(notesID), Integer.toString(state));
				// get direct and indirect replies's id
				setAllMessageStates(topicRec, state, tmpMsg);
				}
			// Tracks the highest id seen, so the toggle scan in getData reaches every reply as
			// well as the top-level messages.
			if (notesID > topicRec.m_lastState)
				topicRec.m_lastState = notesID;
	        }
		}

	private void setAllMessageStates(TopicRecord topicRec, int state)
		{
      // Walks the folder's header list and applies the requested state, 1 (collapsed) or 2
      // (expanded), to every message that has replies, recursing through the reply trees.
      // m_lastState is reset to 0 first and then rebuilt from the ids visited.
      int size = topicRec.m_folder.mMAB.mHeaders.size();
      Message message = null;
		topicRec.m_lastState = 0;

      for (int x = 0; x < size; x++)
         {
         try
         	{
				int notesID = ((MessageReference)topicRec.m_folder.mMAB.mHeaders.elementAt(x)).getID();
            message = topicRec.m_folder.getMessage(notesID);
		      if (message.mReplies.isEmpty() == true)
			      topicRec.m_states.put(Integer.toString(notesID), "0"); // no replies
		      else
			      {
					if (state > 0)
			         topicRec.m_states.put(Integer.toString(notesID), Integer.toString(state));
					// get direct and indirect replies's id
					setAllMessageStates(topicRec, state, message);
			      }
				if (notesID > topicRec.m_lastState)
					topicRec.m_lastState = notesID;
         	}
         catch(IOException exc)
         	{
         	}
         }
		}
		
	// get the number of replies under this message
	private int numberOfReplies(TopicRecord topicRec, Message message)
		{
		// Counts direct replies, then adds the count for each reply that has replies of its own.
		// For example, 2 replies where one has 3 replies gives 2 + 3 = 5. A reply that cannot be
		// loaded counts only once, as a direct reply.
		int size = message.mReplies.size();

      for (Enumeration e = message.mReplies.elements(); e.hasMoreElements(); )
         {
			int notesID = ((MessageReference)e.nextElement()).getID();
            Message tmpMsg;
        	try
				{
            	tmpMsg = topicRec.m_folder.getMessage(notesID);
				if (tmpMsg != null && tmpMsg.mReplies != null && tmpMsg.mReplies.isEmpty()!= true)
            		size += numberOfReplies(topicRec, tmpMsg);
				}
        	catch (IOException exc)
				{
				}
			}
		return size;
		}
		
	private void displayNewTopic(BufferedWriter sb)
	   {
      // Start and end tags are written in separate try blocks, as in the other display methods, so
      // the element is closed even when writing its content fails part way.
      try
         {
         XmlUtil.writeStartTag("DiscussionGadgetSubmitNewTopic", sb);
         }
      catch (IOException exc)
         {
         }

      try
         {
         XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
         XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);
         }
      catch (Exception exc)
         {
         }

      try
         {
         XmlUtil.writeEndTag("DiscussionGadgetSubmitNewTopic", sb);
         }
      catch (IOException exc)
         {
         }
	   }	
		
	private void displayNewMessage(TopicRecord topicRec, int currentpage, BufferedWriter sb)
	   {
      try
         {
         XmlUtil.writeStartTag("DiscussionGadgetSubmitNew", sb);
         }
      catch (IOException exc)
         {
         }

      try
         {
         XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
         XmlUtil.writeCDataTag("currentpage", Integer.toString(currentpage), sb);
			if (topicRec != null)
	         {
		         XmlUtil.writeCDataTag("tid", Integer.toString(topicRec.m_id), sb);
		         if (topicRec.m_name.length() > 0)
		            XmlUtil.writeCDataTag("Topic", topicRec.m_name, sb);
	         }
         XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);
			if (m_username != null && m_username.length() > 0)
		    	XmlUtil.writeCDataTag("Username", m_username, sb);
	         if (m_useremail != null && m_useremail.length() > 0)
		    	XmlUtil.writeCDataTag("UserEmail", m_useremail, sb);
         }
      catch (Exception exc)
         {
         }

      try
          {
          XmlUtil.writeEndTag("DiscussionGadgetSubmitNew", sb);
          }
      catch (IOException exc)
          {
          }
	   }

	private void displayNewReply(TopicRecord topicRec, int currentpage, int msgID, String msgIDText, boolean refreshParent, BufferedWriter sb)
	   {
		Message notesMessage = null;

      try
          {
          XmlUtil.writeStartTag("DiscussionGadgetSubmitReply", sb);
          }
      catch (IOException exc)
          {
          }
		try
			{
			// The parent message's subject becomes ReplyTitle. The raw "messageid" text is echoed
			// as mID so the submit can post back to the same parent.
			notesMessage = topicRec.m_folder.getMessage(msgID);
		    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
		    XmlUtil.writeCDataTag("currentpage", Integer.toString(currentpage), sb);
		    if (refreshParent == true)
			   XmlUtil.writeCDataTag("refreshparent", "true", sb);
		    else
			   XmlUtil.writeCDataTag("refreshparent", "false", sb);
			if (topicRec != null)
	            {
		        XmlUtil.writeCDataTag("tid", Integer.toString(topicRec.m_id), sb);
		        if (topicRec.m_name.length() > 0)
		        	XmlUtil.writeCDataTag("Topic", topicRec.m_name, sb);
	            }
		    XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);
			if (m_username != null && m_username.length() > 0)
			    XmlUtil.writeCDataTag("Username", m_username, sb);
	        if (m_useremail != null && m_useremail.length() > 0)
		    	XmlUtil.writeCDataTag("UserEmail", m_useremail, sb);
	        XmlUtil.writeCDataTag("ReplyTitle", notesMessage.getSubject(), sb);
	        XmlUtil.writeCDataTag("mID", msgIDText, sb);
			}
		catch (Exception exc)
			{
			}
  	    try
	        {
        	XmlUtil.writeEndTag("DiscussionGadgetSubmitReply", sb);
	        }
    	catch (IOException exc)
        	{
        	}
		}
		
	private void displayTopics(BufferedWriter sb)
		{
   	   try
      	   {
    	   XmlUtil.writeStartTag("DiscussionGadgetTopics", sb);
        	}
    	catch (IOException exc)
       		{
    	   	}
    	try
       	   {
           XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
           XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);
           // The owner flag is written as an explicit "true" or "false".
           if (m_bIsOwner)
           	XmlUtil.writeCDataTag("isowner", "true", sb);
           else
           	XmlUtil.writeCDataTag("isowner", "false", sb);
           Message message = null;
          
			for (int topic = 0; topic < m_vTopics.size(); topic++)
				{
				TopicRecord topicRec = (TopicRecord)m_vTopics.elementAt(topic);
				int size =  0;
      			size = topicRec.m_folder.mMAB.mHeaders.size();
   				// A topic's message count starts with its top-level messages and then adds all
   				// nested replies from numberOfReplies. A header that fails to load adds nothing
   				// beyond its own top-level count.
   				int msgs = size;
            for (int x = 0; x < size; x++)
         		{
            try
             	{
					int notesID = ((MessageReference)topicRec.m_folder.mMAB.mHeaders.elementAt(x)).getID();
               message = topicRec.m_folder.getMessage(notesID);
            	msgs += numberOfReplies(topicRec, message);
             	}
            catch(Exception exc)
             	{
             	}
         		}
				Properties p = new Properties();
				p.setProperty("name", topicRec.m_name);
				p.setProperty("messages", Integer.toString(msgs));
				// The list position is used as tid, which matches m_id once setTopicIDs has run.
				p.setProperty("tid", Integer.toString(topic));
				XmlUtil.writeTag("TopicEntry", p, null, sb, true);
				}
	       }
    	catch (Exception exc)
   		   {
       	   }
    	try
        	{
 	       XmlUtil.writeEndTag("DiscussionGadgetTopics", sb);
       		}
    	catch (IOException exc)
	    	{
    	   	}
		}
	
	private void displayPage(int currentpage, BufferedWriter sb, TopicRecord topicRec)
	   {
		boolean color = false;
		// In topics mode with no topic chosen (tid missing or "-1"), the topic list is shown
		// instead of messages.
		if (m_bTopics == true && topicRec == null)
			{
			displayTopics(sb);
			return;
			}
	
      try
         {
         XmlUtil.writeStartTag("DiscussionGadgetMessages", sb);
         }
      catch (IOException exc)
         {
         }

      try
         {
         XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
         XmlUtil.writeCDataTag("currentpage", Integer.toString(currentpage), sb);
         if (topicRec != null)
	         {
		         XmlUtil.writeCDataTag("tid", Integer.toString(topicRec.m_id), sb);
		         if (topicRec.m_name.length() > 0)
		            XmlUtil.writeCDataTag("Topic", topicRec.m_name, sb);
	         }
         XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);
         // At most 20 page links are offered. No links are written when there is a single page.
         int numOfPages = (topicRec.m_folder.getNumberOfPages() > NUMBER_OF_FOLDERS) ? NUMBER_OF_FOLDERS: topicRec.m_folder.getNumberOfPages();
         if (numOfPages > 1)
         	{
            for (int x = 0; x < numOfPages; x++)
            	{
               Properties p = new Properties();
               // "page" is the 1-based label and "pageminus" is the 0-based value that currentpage
               // uses. "current" marks the link that matches, and "more" is "no" only on the last
               // link.
               p.setProperty("page", Integer.toString(x+1));
               p.setProperty("pageminus", Integer.toString(x));
               p.setProperty("current", (currentpage==x)?"yes":"no");
               p.setProperty("more", ((numOfPages > 1) & (x < numOfPages -1))?"yes":"no");
               XmlUtil.writeTag("PageNumber", p, Integer.toString(x+1), sb, true);
               }
            }

      	// Messages are listed only when the page's first index is inside the header list. For
      	// example, with 45 headers and currentpage 2, the start is 40 (not above 44) and the end
      	// is min(60, 45), so 5 messages are shown. For currentpage 3 the start is 60, so no
      	// messages are shown.
      	if(((currentpage*SIZE_OF_FOLDERS)) <= (topicRec.m_folder.mMAB.mHeaders.size()-1))
            {
            int temp = SIZE_OF_FOLDERS * (currentpage+1);  // determines the end of this page
            int x = (temp > topicRec.m_folder.mMAB.mHeaders.size()) ? topicRec.m_folder.mMAB.mHeaders.size(): temp;
	         long now = 0;
         	if (m_rolloffInMills > 0)
         		now = System.currentTimeMillis();  // get current time in millisecond
            for(int y=SIZE_OF_FOLDERS * currentpage; y < x; y++)  // iterate through the messages on this page
               {
					int notesID = ((MessageReference)topicRec.m_folder.mMAB.mHeaders.elementAt(y)).getID();
					Message message = topicRec.m_folder.getMessage(notesID);
               // With a cutoff set, the loop stops at the first message older than the cutoff, and
               // the remaining messages on the page are not written either.
               if (m_rolloffInMills > 0)
                  {
                  long time = message.getDate().getTime();   // get message time in millisecond
                  if (now > time && now - time > m_rolloffInMills)
                     break;
                  }
               XmlUtil.writeStartTag("ForumMessage", null, sb);

				  writeMessageProperties(topicRec, notesID, sb, currentpage, color);
		        String msgState = (String)topicRec.m_states.get(Integer.toString(notesID));
				  if (msgState == null || msgState.equals("1") == false)
	              printAllReplySummaries(topicRec, message, sb, currentpage, color, false, false); // 1 ==> collapsed
				  // Shading alternates for each top-level thread on the page, starting unshaded.
				  color = !color;

               XmlUtil.writeEndTag("ForumMessage", sb);
               }
            }
		    if (m_username != null && m_username.length() > 0)
		    	 XmlUtil.writeCDataTag("Username", m_username, sb);
		    if (m_useremail != null && m_useremail.length() > 0)
		    	 XmlUtil.writeCDataTag("UserEmail", m_useremail, sb);
         }
      catch (Exception exc)
         {
         }

      try
         {
         XmlUtil.writeEndTag("DiscussionGadgetMessages", sb);
         }
      catch (IOException exc)
         {
         }
	   }
		
	private void displayMessage(TopicRecord topicRec, int msgID, int currentpage, BufferedWriter sb, boolean refreshParent)
	   {
		boolean color = false;

      try
         {
         XmlUtil.writeStartTag("DiscussionGadgetShowMessage", sb);
         }
      catch (IOException exc)
         {
         }

      try
         {
         // Shows one message in full, with owner and refresh flags for the stylesheet, followed by
         // reply summaries that use ShowMessageReply elements.
         XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
         XmlUtil.writeCDataTag("currentpage", Integer.toString(currentpage), sb);
	         if (m_bIsOwner)
	         	XmlUtil.writeCDataTag("isowner", "true", sb);
	         else
	         	XmlUtil.writeCDataTag("isowner", "false", sb);
	         if (refreshParent == true)
				XmlUtil.writeCDataTag("refreshparent", "true", sb);
			else
				XmlUtil.writeCDataTag("refreshparent", "false", sb);
			if (topicRec != null)
	         {
		         XmlUtil.writeCDataTag("tid", Integer.toString(topicRec.m_id), sb);
		         if (topicRec.m_name.length() > 0)
		            XmlUtil.writeCDataTag("Topic", topicRec.m_name, sb);
	         }
			XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);
			Message message = null;
			message = topicRec.m_folder.getMessage(msgID);
	               
			writeMessageProperties(topicRec, msgID, sb, currentpage, color);
					
			if (message.getMessage() != null)
			{
				String msg = message.getFormattedMessage();
				// The formatted body is split on the 4-character "<BR>" marker into several
				// mMessage elements, for example "a<BR>b" gives "a" and "b". The count+4 step
				// skips past the marker.
				int count = msg.indexOf("<BR>");
				while (count != -1)
				{
					XmlUtil.writeCDataTag("mMessage", msg.substring(0, count), sb);
					msg = msg.substring(count+4);
					count = msg.indexOf("<BR>");
				}
				XmlUtil.writeCDataTag("mMessage", msg, sb);
			}

			// A negative in-reply-to id means a top-level message. mHasOneChild pairs with the
			// DisplayChild request, which opens the first reply.
			if (message.getInReplyTo() >= 0) // has a parent
				XmlUtil.writeTag("mHasParent", "true", sb);

			if (message.mReplies.size() == 1) // has one child
				XmlUtil.writeTag("mHasOneChild", "true", sb);

			printAllReplySummaries(topicRec, message, sb, currentpage, color, true, refreshParent);

			if (m_username != null && m_username.length() > 0)
				XmlUtil.writeCDataTag("Username", m_username, sb);
			if (m_useremail != null && m_useremail.length() > 0)
				XmlUtil.writeCDataTag("UserEmail", m_useremail, sb);
         }
      catch (Exception exc)
         {
         }
      try
          {
          XmlUtil.writeEndTag("DiscussionGadgetShowMessage", sb);
          }
      catch (IOException exc)
          {
          }
	   }	

	private void displayDeleteMessage(TopicRecord topicRec, int msgID, int currentpage, BufferedWriter sb)
   	{
      boolean color = false;

      try
         {
         XmlUtil.writeStartTag("DiscussionGadgetDeleteMessage", sb);
         }
      catch (IOException exc)
         {
         }

      try
         {
         // Confirmation view for a delete. When the message is a reply, the parent is shown first
         // inside ReplyToMessage, and the color flip shades the target message differently from
         // its parent.
         XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
               XmlUtil.writeCDataTag("currentpage", Integer.toString(currentpage), sb);
				if (topicRec != null)
		         {
			         XmlUtil.writeCDataTag("tid", Integer.toString(topicRec.m_id), sb);
			         if (topicRec.m_name.length() > 0)
			            XmlUtil.writeCDataTag("Topic", topicRec.m_name, sb);
		         }
               XmlUtil.writeCDataTag("discussiongroup", m_dbName, sb);

               Message message = null;
					message = topicRec.m_folder.getMessage(msgID);

					if (message.getInReplyTo() >= 0) // has a parent
					{
						XmlUtil.writeStartTag("ReplyToMessage", null, sb);
						writeMessageProperties(topicRec, message.getInReplyTo(), sb, currentpage, color);
			            XmlUtil.writeEndTag("ReplyToMessage", sb);
						color = !color;
					}

					writeMessageProperties(topicRec, msgID, sb, currentpage, color);

					if (message.getMessage() != null)
					{
						String msg = message.getFormattedMessage();
						int count = msg.indexOf("<BR>");
						while (count != -1)
						{
							XmlUtil.writeCDataTag("mMessage", msg.substring(0, count), sb);
							msg = msg.substring(count+4);
							count = msg.indexOf("<BR>");
						}
						XmlUtil.writeCDataTag("mMessage", msg, sb);
					} 
         }
      catch (Exception exc)
         {
         }

      try
         {
         XmlUtil.writeEndTag("DiscussionGadgetDeleteMessage", sb);
         }
      catch (IOException exc)
         {
         }
	   }	
   
	private void displayError(BufferedWriter sb)
		{
      try
         {
         XmlUtil.writeStartTag("DiscussionGadgetError", sb);
         }
      catch (IOException exc)
         {
         }

      try
         {
         XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), sb);
         // The discussion name is read again from the config because this view can be shown before
         // m_dbName has been set.
         XmlUtil.writeCDataTag("ErrorMessage", m_error, sb);
			XmlUtil.writeCDataTag("DiscussionName", getConfigSetting("discussionName"), sb);
         }
      catch (Exception exc)
         {
         }

      try
         {
         XmlUtil.writeEndTag("DiscussionGadgetError", sb);
         }
      catch (IOException exc)
         {
         }
		}

	private void refreshAndCloseWindow(BufferedWriter sb)
		{
		try
			{
	        // Empty element whose name alone tells the page to refresh and close the pop-up
	        // window.
	        XmlUtil.writeStartTag("DiscussionGadgetRefreshAndClose", sb);
			XmlUtil.writeEndTag("DiscussionGadgetRefreshAndClose", sb);
			}
		catch (IOException exc)
			{
			}
		}
	
	private void refreshTagAndCloseWindow(BufferedWriter sb)
		{
		try
			{
	        // Empty element used after a reply is posted. Its name differs from the plain
	        // refresh-and-close signal.
	        XmlUtil.writeStartTag("DiscussionGadgetRefreshTagAndClose", sb);
			XmlUtil.writeEndTag("DiscussionGadgetRefreshTagAndClose", sb);
			}
		catch (IOException exc)
			{
			}
		}

	private void closeWindow(BufferedWriter sb)
		{
		try
			{
	        // Empty element that asks for the window to close without a refresh.
	        XmlUtil.writeStartTag("DiscussionGadgetClose", sb);
			XmlUtil.writeEndTag("DiscussionGadgetClose", sb);
			}
		catch (IOException exc)
			{
			}
		}
		
	//-----------------------------------------------

	public void getData(HttpServletRequest req, BufferedWriter out, Document gadgetDoc)
		{
		// Reloads any storage or settings that changed before handling the request. The two checks
		// below stop with an error view when nothing could be opened or no user name is known.
		VerifySettings();
		if (m_bTopics == false && m_defaultTopic == null)
			{
			displayError(out);
			return;
			}

	    if (m_username == null)
   			{
    	 	m_error = m_res.getString("no_username");
   			displayError(out);
   			return;
   			}

		boolean bRefreshParent = false;
		// Only the exact value "true" turns on refreshParent.
		String strRefreshParent = getParam(req, "refreshparent");
		if (strRefreshParent != null)
			if (strRefreshParent.equals("true"))
				bRefreshParent = true;

		// A valid tid selects that topic. If tid is missing, "-1" or not a number, the default
		// topic is kept, which is null in topics mode. A too-large id is ignored, and a negative
		// id such as -2 makes elementAt throw, which is caught so the default is kept.
		TopicRecord topicRec = m_defaultTopic;
		String sTID = req.getParameter("tid");
		if (m_bTopics == true && sTID != null && sTID.length() > 0 && sTID.equals("-1") == false)
			{
			try
				{
				int id = Integer.parseInt(sTID);
				if (id < m_vTopics.size())
					topicRec = (TopicRecord)m_vTopics.elementAt(id);
				}
			catch (Exception exc)
				{
				}
			}

      	int currentpage = 0;
      	String strCurrentPage = getParam(req,"currentpage");
      	try
           	{
        	// If currentpage is missing or not a number, page 0 is used.
        	currentpage = Integer.valueOf(strCurrentPage).intValue();
        	}
      	catch (Exception e)
          	{
         	currentpage = 0;
          	}

        // msgID defaults to 0. Whether msgIDText is null decides below whether a submit is a reply
        // or a new top-level message.
        int msgID = 0;
	    String msgIDText = getParam(req, "messageid");
	    if (msgIDText == null)
           	{
           	msgID = 0;
           	}
        else
           	{
      	 	try
         		{
         		msgID = Integer.valueOf(msgIDText).intValue();
         		}
        	catch (Exception e)
         		{
         		msgID = 0;
         		}
           	}
        
		String replyStr = getParam(req, "ReplyRequest");
		if (replyStr != null)
			{
			// A reply-form request is handled before every other action.
			displayNewReply(topicRec, currentpage, msgID, msgIDText, bRefreshParent, out);
			return;
			}

		String displayIDText = null;
		String newStr = getParam(req, "SubmitReply");
        if (newStr != null || getParam(req, "SubmitNewMessage") != null)
			{
			// Every submitted field is trimmed. Only the author is also passed through
			// HTMLUtil.makeStringHTMLSafe.
			String subject = req.getParameter("Subject");
			if (subject != null)
				subject = subject.trim();
			String message = req.getParameter("Message");
			if (message != null)
				message = message.trim();
			String author = req.getParameter("Author");
			if  (author != null)
				author = HTMLUtil.makeStringHTMLSafe(author.trim());
			String email = req.getParameter("Email");
			if (email != null)
				email = email.trim();

			if (msgIDText != null)
				{
				try
					{
					// After a reply is added, its parent is marked "1" so the parent's reply
					// summaries are collapsed. Failures are ignored and the window is still
					// closed.
					topicRec.m_folder.addReply(msgID, subject, message, author, email);
		            topicRec.m_states.put(Integer.toString(msgID), "1");
					}
				catch (Exception exc)
					{
					}
				  refreshTagAndCloseWindow(out);
				}
			else
				{
				try
					{
 					topicRec.m_folder.addMessage(subject, message, author, email);
					}
				catch (Exception exc)
					{
					}
				  refreshAndCloseWindow(out);
				}
			}
        else if (getParam(req, "SubmitNewTopic") != null)
        	{
        	// An invalid name gets no folder, but the window is still refreshed and closed. A
        	// valid name creates a folder under m_uri keyed by GUID plus name, joins the list
        	// collapsed, takes the current rolloff and is renumbered, which also updates
        	// Topics.dat.
        	String topic = req.getParameter("Topic");
        	if (topic != null)
        		topic = topic.trim();
			MessageFolder folder = null;
			try
				{
            	if (isTopicFolderName(topic))
            		folder = ForumFactory.getMessageFolder(new StringBuffer(m_sCurrentCmGUID).append(topic).toString(), new NPSFile(this, new StringBuffer(m_uri).append("/").append(topic).toString()));
            	if (folder != null)
            		{
            		TopicRecord topicrec = new TopicRecord(topic, folder);
                    m_vTopics.add(topicrec);
                    setAllMessageStates(topicrec, 1);
					updateRolloff(topicrec, getConfigSetting("MessageRolloff"));
					setTopicIDs();
            		}
				}
	        catch (Exception e)
    	        {
        	    }
            	refreshAndCloseWindow(out);
        	}

	    else if (getParam(req, "DisplayParent") != null)
			{
            // Opens the parent message. When there is no parent (id below 0) or the lookup fails,
            // the same message is shown again.
            int notesID = -1;
            try
            	{
               notesID = topicRec.m_folder.getMessage(msgID).getInReplyTo();
            	}
            catch (IOException exc)
                {
                }
            if (notesID < 0)
               notesID = msgID;
			displayMessage(topicRec, notesID, currentpage, out, bRefreshParent);
			}

        else if (getParam(req, "DisplayChild") != null)
			{
            // Opens the first reply. When there are no replies, the lookup throws, the id stays -1
            // and the same message is shown again.
            int notesID = -1;
            try
            	{
               notesID = ((MessageReference)topicRec.m_folder.getMessage(msgID).mReplies.elementAt(0)).getID();
            	}
            catch (Exception exc)
                {
                }
            if (notesID < 0)
               notesID = msgID;
			displayMessage(topicRec, notesID, currentpage, out, bRefreshParent);
			}

		else if ((displayIDText = getParam(req, "DisplayMessage")) != null)
			{
			// The message id comes from the DisplayMessage value itself, not from "messageid".
			displayMessage(topicRec, Integer.parseInt(displayIDText),
					currentpage, out, bRefreshParent);
			}
		else if (getParam(req, "DeleteMessage") != null)
			{
			// Only the owner sees the delete confirmation. Any other user sees the message itself.
			if (m_bIsOwner)
				displayDeleteMessage(topicRec, msgID, currentpage, out);
			else
				displayMessage(topicRec, msgID, currentpage, out, bRefreshParent);
			}
		else if (getParam(req, "DoNotDeleteMessage") != null)
			{
			displayMessage(topicRec, msgID, currentpage, out, bRefreshParent);
			}
		else if (getParam(req, "ConfirmedDeleteMessage") != null)
			{
			if (m_bIsOwner)
			try
				{
	            // The parent id is read before the delete, while the message can still be loaded.
	            // Afterwards the parent's state is recomputed: "0" if it has no replies left, "1"
	            // (collapsed) otherwise.
	            int parentID = topicRec.m_folder.getMessage(msgID).getInReplyTo();
	            topicRec.m_folder.deleteMessage(msgID);
				if (parentID >= 0)
					{
	            	Message replyTo =  topicRec.m_folder.getMessage(parentID);
	            	String newState = "0";
	            	if (replyTo.mReplies.isEmpty() == false)
	            		newState = "1";
	            	topicRec.m_states.put(Integer.toString(parentID), newState);
	            	}
				}
			catch (Exception e)
				{
				}
	        refreshAndCloseWindow(out);
			}
		else if (getParam(req, "DisplayNewMessageForm") != null)
			{
			displayNewMessage(topicRec, currentpage, out);
			}
        else if (getParam(req, "DisplayNewTopicForm") != null)
			{
			displayNewTopic(out);
			}
		else if ((strCurrentPage = getParam(req, "SwitchPage")) != null)
			{
			// The SwitchPage value is the 0-based page to show, and it replaces currentpage.
			displayPage(Integer.parseInt(strCurrentPage), out, topicRec);
			}
		else if (getParam(req, "CollapseAll") != null)
			{
			// Resets every message in the topic and then redraws the current page. State 1
			// collapses and state 2 expands.
			setAllMessageStates(topicRec, 1); // 1 ==> collapsed
			displayPage(currentpage, out, topicRec);
            }
		else if (getParam(req, "ExpandAll") != null)
		 	{
		 	setAllMessageStates(topicRec, 2); // 2 ==> expanded
			displayPage(currentpage, out, topicRec);
            }
		else if (getParam(req, "Back") != null)
			{
			// Closes the pop-up window, refreshing the page only when refreshParent was requested.
			if (bRefreshParent == true)
	            refreshAndCloseWindow(out);
	        else
	        	closeWindow(out);
            }
		else
			{
			if (topicRec != null)
				{
				// With no other action matched, the code checks ids 0 to m_lastState for a
				// "Toggle<id>" parameter, skipping messages with state "0". The first match
				// switches "1" to "2" and any other state to "1", and only one toggle is applied
				// per request.
				for (int x = 0; x <= topicRec.m_lastState; x++) // loop through all the toggle button to see whether any one of them has been clicked
					{
					String msgState = (String)topicRec.m_states.get(Integer.toString(x));
					if (msgState != null && msgState.length() > 0 && msgState.equals("0") == false)
						{
						if (getParam(req, new StringBuffer("Toggle").append(x).toString()) != null)
							{
								String newState = "1";
							if (msgState.equals("1") == true)
								{
								newState = "2";
								}
							topicRec.m_states.put(Integer.toString(x), newState);
							break;
							}
						}
					}
				}
				
		   	// The view defaults to the main page. An unrecognised state writes no output.
		   	String state = getParam(req,"state");
		   	if (state == null)
		   		state = "StateDefault";

    		//		Note it is possible to call getData() with null strCurrentPage
 
	   		if (state.equals("StateDefault")) //just go to main page
	            {
	            displayPage(currentpage, out, topicRec);
				}
	   		else if (state.equals("StateNewReply"))
	   			{
				displayNewReply(topicRec, currentpage, msgID, msgIDText, bRefreshParent, out);
	   			}
	   		else if (state.equals("StateNewTopic"))
	   			{
	   			displayNewTopic(out);
	   			}
	   		else if (state.equals("StateNewMessage"))
	   			{
				displayNewMessage(topicRec, currentpage, out);
	   			}
	   		else if (state.equals("StateShowMessage"))
	   			{
				// The show-message state always passes true for refreshParent, whatever the
				// request contains.
				displayMessage(topicRec, msgID, currentpage, out, true);
	   			}
	   		else if (state.equals("StateDeleteMessage"))
	   			{
	  		    if (m_bIsOwner)
		        	displayDeleteMessage(topicRec, msgID, currentpage, out);
				else
					displayMessage(topicRec, msgID, currentpage, out, bRefreshParent);
	   			}
    	    }    
	    }
		
	//---------------------------------------------------
	
	/**
 	* Process the services request.
 	* @param req The HttpServletRequest.
 	* @exception GadgetInstanceException Thrown when an error occurs.
 	*/
	public void processRequest(HttpServletRequest req) throws GadgetInstanceException 
		{
		}
		
	public String getStyleSheetName(HttpServletRequest request)
		{
		// Returns no stylesheet name. The stylesheets are listed by
		// getContainedGadgetInstanceStylesheets instead.
		return null;
		}
		
	//Return the names of all the contained style sheets
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
		{
		// Both the main stylesheet and its language stylesheet are reported.
		HashSet hsRet = new HashSet();
		hsRet.add("main.xsl");
		hsRet.add("main_lang.xsl");
		return hsRet;
		}
		
	//-----------------------------------------------
	private class TopicRecord
		{
		/**
		 * Pairs a topic's display name with its message folder. The name is empty for the default
		 * topic, and the per-message view state starts empty.
		 */
		public TopicRecord(String name, MessageFolder folder)
			{
			m_name = name;
			m_folder = folder;
			}
		String m_name = null;
		MessageFolder m_folder = null;
		/**
		 * Maps a message id string to "0" (no replies), "1" (collapsed) or "2" (expanded).
		 */
		Hashtable m_states = new Hashtable();
		/**
		 * Highest message id given a state. It is the upper bound of the toggle scan in getData.
		 */
		int m_lastState = 0;
		/**
		 * Position in m_vTopics, set by setTopicIDs. The default topic keeps -1, so its views send
		 * tid "-1", which getData treats as no topic choice.
		 */
		int m_id = -1;
		}
		
	}
