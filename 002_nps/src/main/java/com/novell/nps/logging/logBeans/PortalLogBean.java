/*
 * Base logging bean that writes XML log entries to a file whose name comes from configuration.
 * init takes the file name from the properties key first and falls back to the PCO setting.
 * getPrintWriter resolves that name under WEB-INF when a servlet context exists, keeps one
 * appending writer per resolved path in a static cache, and starts empty files with the XML
 * header. writeToPrintWriter serializes writes from all beans through one class-wide lock.
 */
package com.novell.nps.logging.logBeans;

import com.novell.nps.PortalBean;
import com.novell.nps.PortalServlet;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/*
  XML Logging Schema:

  Login:
  LogEntry
  DateString
  DateLong
  UserName
  Event -- PortalLoginEvent
  EndLogEntry

  Logout:
  LogEntry
  DateString
  DateLong
  UserName
  Event -- PortalLogoutEvent
  LoginDuration
  EndLogEntry

  A new log file starts with:
  <?xml version="1.0"?>
  <PortalLog>
  */

public class PortalLogBean implements PortalEventListener, Serializable, PortalBean
{
   
   /**
    * Shared by all instances and keyed by the resolved file path, so beans writing to the same
    * file share one writer.
    */
   private static transient Hashtable printWriters = null;

   /**
    * getPortalUptime reports 0 while this holds 0.
    */
   private static long portalStartupTime = 0;

   protected String logFile = "portallog.xml";
    
   /**
    * Because init can be overridden, a subclass override runs here, before that subclass's own
    * field initializers and constructor body.
    */
   public PortalLogBean() {
      init();
   }
    
   /**
    * Does not call init, so the configured file name is not read.
    */
   public PortalLogBean(String logFile) {
      this.logFile=logFile;
   }
    
   /**
    * Initializes all of the settings for this logger.
    */
   public void init() {
      // Check for settings in property file first, then check PCO
      String logFile = ConfigManager.getProperty(LOGFILE_FOR_BEANS_PROPERTIES);
      // The properties file wins; the PCO setting is used only when the property is absent, with
      // "portallog.xml" as the default.
      if (logFile == null) {
         logFile = ConfigManager.getSingleSetting(LOGFILE_FOR_BEANS_PCO, 
                                                  "portallog.xml");
      }
      this.logFile = logFile;    
   }
    
   /**
    * Called when this logger is about to be shut down.
    */
   public void shutdown() {
      return;
   }
    
   /**
    * Refreshes the properties used by this logger.
    */
   public void refreshSettings() {
      return;
   }
   
   public void setLogFile(String logFile) {
      this.logFile = logFile;
   }
    
   public String getLogFile() {
      return logFile;
   }
    
   public static synchronized PrintWriter getPrintWriter(String logFile) {
      // Adjust the log file to be in the WEB-INF directory
      ServletContext sc = PortalServlet.getStaticServletContext();
      String sPath = null;
      if (sc != null) {
         // With no servlet context the name is used as given, relative to the process working
         // directory.
         sPath = sc.getRealPath("/WEB-INF") + File.separator + logFile;
      } else {
         sPath = logFile;
      }

      if (printWriters == null)
         printWriters = new Hashtable();
       
      // A cached writer is returned as it is, so repeated calls never reopen the file.
      PrintWriter pw = (PrintWriter)printWriters.get(sPath);
      if (pw != null)
         return pw;
          
      try{
         // The true argument opens the file in append mode, keeping earlier entries.
         FileWriter fLog = new FileWriter(sPath,
                                          true);
         pw = new PrintWriter(fLog);
         File fLtest = new File(sPath);
         // Only an empty file gets the header, so reopening an existing log does not repeat it;
         // the header stays in the buffer until the writer is flushed.
         if (fLtest.length() == 0) {
            // New file
            pw.println("<?xml version=\"1.0\"?>");
            pw.println("<PortalLog>");
         }
      }catch( IOException ioe ) {
         // The log file could not be opened
         Debug.log( "PortalLogBean",
                   Debug.LOG_MED, ioe );
         // A failed open is not cached, so the next call tries again; callers must handle null.
         return null;
      }
          
      printWriters.put(sPath, pw);
      return pw;
   }
    
   /**
    * Locks on the class, so lines from different beans and threads do not interleave.
    */
   public static synchronized void writeToPrintWriter(PrintWriter pw, String string)
   {
      pw.println(string);
   }

   /**
    * Returns the portal uptime in milliseconds, the difference between portalStartupTime and the current time.
    * Returns 0 if the startup time is not available.
    *
    *@return a long value representing the portal uptime since its initiation.
    */
    
   public synchronized long getPortalUptime()
   {
      if (portalStartupTime == 0)
      {
         Debug.log( "PortalLogBean", Debug.LOG_MED, 
                   "The Portal Startup Time is not available.");
         return 0;
      }

      return (System.currentTimeMillis() - portalStartupTime);
   }

   public void onPortalEvent(PortalEvent event)
   {

   }
   
   public static final String LOGFILE_FOR_BEANS_PCO =
   "LoggerBeansLogFile";
   
   /**
    * Evaluates to "Logger.LoggerBeansLogFile", the PCO key with a "Logger." prefix.
    */
   public static final String LOGFILE_FOR_BEANS_PROPERTIES =
   "Logger." + "LoggerBeansLogFile";
   
}
