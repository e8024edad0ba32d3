/*
 * Records user logins and logouts as XML entries in the shared portal log. It registers for the
 * login and logout event classes, and onPortalEvent sends each event both to a per-session record
 * and to a write method. The table of logged-in users maps session ids to the user name and login
 * time, and the logout entry uses it to compute how long the session lasted. Every instance writes
 * through one static writer, which init and refreshSettings obtain from getPrintWriter.
 */
package com.novell.nps.logging.logBeans;

import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalLoginEvent;
import com.novell.nps.event.PortalLogoutEvent;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;

public class PortalLoggingLogLoginBean extends PortalLogBean implements Serializable
{

   // Hashtable of Users logged in
   // Key is the session id
   // Value is UserInfo
   private transient Hashtable loggedInUsers;

   /**
    * These are static, so all instances share the writer that the most recent init or
    * refreshSettings obtained.
    */
   private static String m_sFile = "PortalLog.xml";
   private static File m_fLog = null;
   private static PrintWriter m_p = null;

   public PortalLoggingLogLoginBean()
   {
      init();
   }

   /**
    * super.init must run before getLogFile so that the configured file name, not the default,
    * selects the writer.
    */
   public void init() {
      // Register with Portal Event
      PortalEventManager.registerEventListener( this, this.PortalLoginEvents );
     
      // Create the hashtable
      loggedInUsers = new Hashtable();
      
      // Load any configuration settings that we may use.
      super.init();
      
      m_sFile = getLogFile();     
      m_p = getPrintWriter(m_sFile);
   }
   
   /**
    * Re-reads the configured file name; when the resolved path is unchanged, getPrintWriter
    * returns the cached writer.
    */
   public void refreshSettings() {
      super.init();
      m_sFile = getLogFile(); 
      m_p = getPrintWriter(m_sFile);
   }
   
   /**
    * Only unregisters the listener; the shared writer stays cached and open.
    */
   public void shutdown() {
      PortalEventManager.unRegisterEventListener(this, PortalLoginEvents);
   }
   
   protected void writeLoginEvent(PortalLoginEvent loginEvent)
   {
      Date dt = new Date();
      Long currentDate = new Long(dt.getTime());
      String currentDateString = currentDate.toString();
      // Short date and medium time in the default locale; DateLong carries the same moment as
      // epoch milliseconds.
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                     DateFormat.MEDIUM);
      // write it out as xml
      if (m_p != null) {
         // When no writer could be opened, the entry is silently skipped.
         StringBuffer sb = new StringBuffer();
         sb.append("<LogEntry>");
         sb.append("<DateString>");
         sb.append(df.format(dt));
         sb.append("</DateString>");
         sb.append("<DateLong>");
         sb.append(currentDateString);
         sb.append("</DateLong>");
         sb.append("<UserName>");
         sb.append(escapeXml(loginEvent.getPortalSession().getUserName()));
         sb.append("</UserName>");
         sb.append("<Event>");
         sb.append("PortalLoginEvent");
         sb.append("</Event>");
         sb.append("</LogEntry>");
         
         // Goes through the class-wide lock, then flushes so each entry reaches the file at once.
         this.writeToPrintWriter(m_p, sb.toString());
         m_p.flush();
      }

   }

   protected void writeLogoutEvent(PortalLogoutEvent logoutEvent)
   {
      Date dt = new Date();
      Long currentDate = new Long(dt.getTime());
      String currentDateString = currentDate.toString();
      DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                     DateFormat.MEDIUM);
      long timeLoggedIn;
      String userName;

      // The portal session must be an HttpSession, otherwise this cast throws ClassCastException.
      UserInfo usrinf = (UserInfo)loggedInUsers.get(((HttpSession)logoutEvent.getPortalSession()).getId());
      if (usrinf != null) {
         Date logindt = usrinf.loginTime;
         long loginDate = logindt.getTime();
         // Both values are epoch milliseconds: a login at 1,000 and a logout at 61,000 gives
         // 60,000.
         timeLoggedIn = (currentDate - loginDate); // ms   
         userName = usrinf.userName;
      } else {
         // With no login record for the session, the entry shows a duration of 0 and the user
         // "unknown".
         timeLoggedIn = 0;
         userName = "unknown";
      }

      // write it out as xml
      if (m_p != null) {
         StringBuffer sb = new StringBuffer();
         sb.append("<LogEntry>");
         sb.append("<DateString>");
         sb.append(df.format(dt));
         sb.append("</DateString>");
         sb.append("<DateLong>");
         sb.append(currentDateString);
         sb.append("</DateLong>");
         sb.append("<UserName>");
         sb.append(escapeXml(userName));
         sb.append("</UserName>");
         sb.append("<Event>");
         sb.append("PortalLogoutEvent");
         sb.append("</Event>");
         sb.append("<LoginDuration>");
         sb.append(timeLoggedIn);
         sb.append("</LoginDuration>");
         sb.append("</LogEntry>");

         this.writeToPrintWriter(m_p, sb.toString());
         m_p.flush();
      }

   }

   // Escapes XML markup characters so a value cannot alter the log structure
   private static String escapeXml(Object value) {
      // String.valueOf turns null into "null". "&" is replaced first so the entities added
      // afterwards are not escaped again: "a<b&c" becomes "a&lt;b&amp;c".
      String s = String.valueOf(value);
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
   }

   /**
    * Login record stored per session id and read back when the logout entry is written.
    */
   class UserInfo {
      Date loginTime;
      String userName;

      UserInfo(String user, Date lgnTime) {
         userName = user;
         loginTime = lgnTime;
      }
   }

   protected void recordUserLogin(PortalLoginEvent loginEvent) {
      synchronized (loggedInUsers) {
         // A second login on the same session id replaces the earlier record.
         loggedInUsers.put(((HttpSession)loginEvent.getPortalSession()).getId(), 
                           new UserInfo(loginEvent.getUserName(), loginEvent.getPortalSession().getLoginTime()));
      }
   }

   protected void recordUserLogout(PortalLogoutEvent logoutEvent) {
      synchronized (loggedInUsers) {
         loggedInUsers.remove(((HttpSession)logoutEvent.getPortalSession()).getId());
      }
   }

   /**
    * On logout the entry is written before the record is removed, because writeLogoutEvent reads
    * the record for the user name and duration.
    */
   public void onPortalEvent(PortalEvent event) {
      if (event instanceof PortalLoginEvent) {
         recordUserLogin((PortalLoginEvent)event);
         writeLoginEvent((PortalLoginEvent) event);
      } else if (event instanceof PortalLogoutEvent) {
         writeLogoutEvent((PortalLogoutEvent)event);
         recordUserLogout((PortalLogoutEvent) event);
      }
   }

   /**
    * Fully qualified event class names passed to register and unregister, so these two event types
    * reach onPortalEvent.
    */
   private static String[] PortalLoginEvents = 
   {
      "com.novell.nps.event.PortalLoginEvent",
      "com.novell.nps.event.PortalLogoutEvent"
   };

}
