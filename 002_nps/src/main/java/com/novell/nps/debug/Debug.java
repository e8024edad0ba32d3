/*
 * Sends diagnostic messages from static log calls through the portal event system to a file,
 * standard error and standard output. init reads the logging properties, registers one shared
 * Debug instance as the listener for DebugLogEvent, resolves the file path and opens the file
 * through start. The log methods then post events, and onPortalEvent writes each one that passes
 * the priority threshold. All configuration lives in static fields shared by every caller, so init
 * must run before anything is written, and deinit, which closes the file, should run last.
 */
package com.novell.nps.debug;

import com.novell.nps.PortalServlet;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletContext;

public class Debug implements PortalEventListener
{
    /**
     * Property names read from ConfigManager in init.
     */
    private static final String LOGGING = "System.Logging";
    private static final String LOGGING_PRIORITY = "System.Logging.Priority";
    private static final String LOGGING_FILE = "System.Logging.File";
    private static final String LOGGING_OUTPUT = "System.Logging.Output";

    /**
     * A lower number means a higher priority. An event is written when its level is at most
     * m_iLevel, so a LOG_LOW threshold lets every level through.
     */
    public static final int LOG_HIGH = 1; 
    public static final int LOG_MED = 2; 
    public static final int LOG_LOW = 3; 

    private static final String DEFAULT_LOGGING_FILE = "debug.xml";
    private static final String DEFAULT_LOGGING_OUTPUT = "file";
    private static final String DEFAULT_TAG = "Unknown";

    /**
     * m_bLog gates both posting and writing; it becomes true only in init when System.Logging is
     * true, or through setLoggingFlag.
     */
    private static boolean m_bLog = false;
    private static boolean m_bOutputFile = false;
    private static boolean m_bOutputErr = true;
    private static boolean m_bOutputOut = true;
    private static int m_iLevel = LOG_HIGH;
    private static String m_sFile = DEFAULT_LOGGING_FILE;
    private static File m_fLog = null;
    /**
     * Writer for the log file, non-null only between a successful start and stop.
     */
    private static PrintWriter m_p = null;

    /**
     * A single listener instance, created and registered on the first init only, so repeated init
     * calls do not add more listeners.
     */
    private static Debug theDebugInstance = null;

    //Method for initializing the debug logging system from the configuration
    //settings.  Debug.log() calls print nothing unless the System.Logging
    //setting is "true".
    public static void init()
    {
        String sSetting = null;

        //Register to receive DebugLogEvents.  The constructor does not do anything
        //in this class but it has to be called so that it can be registered as
        //a legitimate event listener.
        if (theDebugInstance == null)
        {
            theDebugInstance = new Debug();
            PortalEventManager.registerEventListener(theDebugInstance, DebugLogEvent.class.getName());
        }

        //Determine the log file path.
        sSetting = ConfigManager.getProperty(LOGGING_FILE);
        if (sSetting != null)
        {
            m_sFile = sSetting;
        }

        ServletContext sc = PortalServlet.getStaticServletContext();
        String sPath = null;

        if (sc != null)
            sPath = new String("" + sc.getRealPath("/WEB-INF") + "/" + m_sFile);
        else
            sPath = m_sFile;

        m_fLog= new File(sPath);

        //Check the configuration setting and see if we should be logging.
        sSetting = ConfigManager.getProperty(LOGGING, "false");
        // Any value other than true (case ignored) returns here. m_bLog is left as it was, no file
        // is opened, and the priority and output settings are not read.
        if (sSetting.equalsIgnoreCase("true"))
        {
            m_bLog = true;
        }
        else
            return;

        //If we are logging, get the debug level with which to capture messages.
        //This is used to filter out lower-priority messages.  Also get the output
        //destination(s).
        sSetting = ConfigManager.getProperty(LOGGING_PRIORITY);
        // Unrecognised values leave the threshold as it was, which is LOG_HIGH by default.
        if (sSetting != null)
        {
            if (sSetting.equalsIgnoreCase("low"))
            {
                m_iLevel = LOG_LOW;
            }
            else if (
                (sSetting.equalsIgnoreCase("medium")) 
                || (sSetting.equalsIgnoreCase("med")))
            {
                m_iLevel = LOG_MED;
            }
            else if (sSetting.equalsIgnoreCase("high"))
            {
                m_iLevel = LOG_HIGH;
            }
        }

        sSetting = ConfigManager.getProperty(LOGGING_OUTPUT);
        if (sSetting == null)
            sSetting = DEFAULT_LOGGING_OUTPUT;

        // Each destination is found by substring, so one value can enable several. For example,
        // file,err turns on file and stderr and turns stdout off. The default, file, turns off
        // both console outputs.
        if (sSetting.indexOf("file") != -1)
            m_bOutputFile = true;
        else
            m_bOutputFile = false;

        if (sSetting.indexOf("err") != -1)
            m_bOutputErr = true;
        else
            m_bOutputErr = false;

        if (sSetting.indexOf("out") != -1)
            m_bOutputOut = true;
        else
            m_bOutputOut = false;


        //Delete the file if it exists so that we start a new one for this run
        if( m_bOutputFile )
            m_fLog.delete();


        // The file was just deleted when file output is on, so start opens an empty file and
        // writes the XML header, and each init begins a fresh log.
        start();
    }

    //Method for logging an exception.
    public static void log(String sTag, Exception e)
    {
        // The flag is checked before posting so that no event is built while logging is off.
        // Overloads without a level post at LOG_LOW, which is written only when the threshold is
        // low.
        if (m_bLog == true)
        {
            PortalEventManager.postEvent(
                new DebugLogEvent(Debug.LOG_LOW, sTag, null, e));
        }
    }

    //Method for logging a string tagged with a source identifier.
    public static void log(String sTag, String sString)
    {
        if (m_bLog == true)
        {
            PortalEventManager.postEvent(
                new DebugLogEvent(Debug.LOG_LOW, sTag, sString, null));
        }
    }

    //Method for logging a string identified by the default tag.
    public static void log(String sString)
    {
        if (m_bLog == true)
        {
            PortalEventManager.postEvent(
                new DebugLogEvent(Debug.LOG_LOW, Debug.DEFAULT_TAG, sString, null));
        }
    }

    //Method for logging a string with priority tag.
    public static void log(String sTag, int iLevel, String sString)
    {
        if (m_bLog == true)
        {
            PortalEventManager.postEvent(
                new DebugLogEvent(iLevel, sTag, sString, null));
        }
    }
	
    //Method for logging a string with priority tag, level given first.
    public static void log(int iLevel, String sTag, String sString)
    {
        // Same as the overload above; only the argument order differs.
        if (m_bLog == true)
        {
            PortalEventManager.postEvent(
                new DebugLogEvent(iLevel, sTag, sString, null));
        }
    }

    //Method for logging an exception with priority tag.
    public static void log(String sTag, int iLevel, Exception e)
    {
        if (m_bLog == true)
        {
            PortalEventManager.postEvent(
                new DebugLogEvent(iLevel, sTag, null, e));
        }
    }

    //The debug event listener actually logs the debug message.
    protected void writeDebugLogEvent(DebugLogEvent debugEvent)
    {
        String errStr;
        Exception errEx;
        StringBuffer sb;
        String sourceTag;

        //Check if we're not logging or if the message priority is below the
        //threshold for logging.
        if (
            (m_bLog == false) 
            || (debugEvent.getDebugLevel() > Debug.m_iLevel))
        {
            // Reached when logging has been switched off since the event was posted, or when the
            // event level is numerically above the threshold. For example, a LOG_MED (2) threshold
            // drops LOG_LOW (3) events.
            return;
        }

        sourceTag = debugEvent.getSourceTag();
        // toString supplies the date, message and exception message; the tag is kept separate so
        // each output can place it in its own format.
        errStr = debugEvent.toString();

        //Write debug info to a file
        if (m_bOutputFile && m_p != null)
        {
            // A file entry is an XML element with the tag as the src attribute and the text inside
            // a CDATA section.
            sb = new StringBuffer();
            sb.append("<entry src=\"");
            sb.append(sourceTag); 
            sb.append("\"><![CDATA[");
            sb.append(errStr); 
            sb.append("]]></entry>");
            m_p.println(sb.toString());

            errEx = debugEvent.getException();
            // A stack trace goes in its own entry after the message entry.
            if (errEx != null)
            {
                sb = new StringBuffer();
                sb.append("<entry src=\"");
                sb.append(sourceTag); 
                sb.append("\"><![CDATA[");
                m_p.print(sb.toString());
                errEx.printStackTrace(m_p);
                m_p.println("]]></entry>");
            }

        }

        //Write debug info to stderr
        if (m_bOutputErr)
        {
            // Console lines use the form tag::text, and any stack trace follows on the same
            // stream.
            sb = new StringBuffer();
            sb.append(sourceTag);
            sb.append("::"); 
            sb.append(errStr);
            System.err.println(sb.toString());

            errEx = debugEvent.getException();
            if (errEx != null)
            {
                errEx.printStackTrace(System.err);
            }
        }

        //Write debug info to stdout
        if (m_bOutputOut)
        {
            sb = new StringBuffer();
            sb.append(sourceTag);
            sb.append("::"); 
            sb.append(errStr);
            System.out.println(sb.toString());

            errEx = debugEvent.getException();
            if (errEx != null)
            {
                errEx.printStackTrace(System.out);
            }
        }
    }

    //Open the log file for writing.
    public static void start()
    {
        if (m_bOutputFile)
        {
            try
            {
                // Opens in append mode, so when init has not deleted the file first, new entries
                // follow the old ones.
                if (m_p != null)
                    m_p.close();
                FileOutputStream fos = 
                    new FileOutputStream(m_fLog.getPath(), true);
                m_p = 
                    new PrintWriter(new OutputStreamWriter(fos, "UTF8"));

                // The header and opening log element are written only to an empty file, so
                // appending to an existing log does not repeat them; no closing log element is
                // ever written.
                if (m_fLog.length() == 0)
                {
                    m_p.println("<?xml version=\"1.0\"?>");
                    m_p.println("<!--  To view this file with Internet Explorer, add the closing");
                    m_p.println("      </log> tag at the end of the file and then open it.  You");
                    m_p.println("      must have the MSXML Parser installed for the browser to");
                    m_p.println("      perform an XSLT transform. -->");
                    m_p.println("<?xml-stylesheet type=\"text/xsl\" href=\"debug.xsl\"?>");
                    m_p.println("<log>");
                }
            }
            catch(IOException ioe)
            {
                // On failure, including an unsupported encoding, file output is turned off, so
                // later events go only to whichever console outputs are on.
                m_bOutputFile = false;
                System.err.println("Unable to open logging file:");
                System.err.print(ioe.toString());
            }
        }

    }

    //Method to flush current log data and close the output stream.
    public static void stop()
    {
        // Closes the writer whenever one is open.
        if (m_p != null)
        {
            m_p.flush();
            m_p.close();
            m_p = null;
        }
    }

    //Method to force a flush to the file debug stream.
    public static void flush()
    {
        if (m_bLog && m_p != null)
        {
            m_p.flush();
        }
    }

    //Method to shutdown the debug logging system.  This must be called
    //before shutdown for proper closing and flushing of the settings and
    //data streams.
    public static void deinit()
    {
        // stop flushes and closes the writer, then the flag is cleared.
        stop();
        m_bLog = false;
    }

    //Writes the DebugLogEvent to the configured outputs
    public void onPortalEvent(PortalEvent event)
    {
        // init registers this instance under the DebugLogEvent class name; an event of any other
        // type would fail the cast.
        writeDebugLogEvent((DebugLogEvent)event);
    }

    //Returns true if logging is enabled.
    public static boolean getLoggingFlag()
    {
        return m_bLog;
    }

    //Allows setting of the logging flag for debugging.
    public static void setLoggingFlag(boolean bSet)
    {
        // Changes only the gate; it neither opens nor closes the file.
        m_bLog = bSet;
    }

    //Returns true if logging to file is enabled.
    public static boolean getLoggingToFile()
    {
        return m_bOutputFile; 
    }

    //Sets enabling of logging to file.
    public static void setLoggingToFile(boolean bSet)
    {
        // Turning this on does not open the file; without a writer from start, file output is
        // still skipped.
        m_bOutputFile = bSet;
    }

    //Returns true if error output is enabled.
    public static boolean getLoggingToErr()
    {
        return m_bOutputErr; 
    }

    //Sets enabling for logging to error destination.
    public static void setLoggingToErr(boolean bSet)
    {
        m_bOutputErr = bSet;
    }

    //Returns true if standard output is enabled.
    public static boolean getLoggingToOut()
    {
        return m_bOutputOut; 
    }

    //Sets enabling for logging to standard out destination.
    public static void setLoggingToOut(boolean bSet)
    {
        m_bOutputOut = bSet;
    }

    //Returns a number indicating the logging level.
    public static int getLoggingLevel()
    {
        return m_iLevel; 
    }

    //Sets the logging level for the debug system.
    public static void setLoggingLevel(int iLevel)
    {
        // Accepts any int. Values above LOG_LOW let every standard level through, and values below
        // LOG_HIGH block them all.
        m_iLevel = iLevel;
    }

    //Returns the name of the current logging file.
    public static String getLogFileName()
    {
        if (m_fLog != null)
        { 
            // The path is known once init has run, even when logging is off.
            return m_fLog.getPath();
        }
        else
            return null;
    }

    //Returns the size of the current log file.
    public static long getLogFileSize()
    {
        if (m_fLog != null)
        { 
            // Flushing first makes the reported size include buffered entries, but the flush
            // happens only while logging is on.
            flush();
            return m_fLog.length();
        }
        else
            return 0;
    }
}
