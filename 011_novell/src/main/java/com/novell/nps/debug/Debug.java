package com.novell.nps.debug;

import com.novell.nps.WebappUtil;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.event.PortalEvent;
import com.novell.nps.event.PortalEventListener;
import com.novell.nps.event.PortalEventManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

/**
 * This class is used to log debug messages.
 *
 * Logging is enabled through the configuration properties:
 * System.Logging - true to turn logging on
 * System.Logging.Priority - logging level Low, Medium, or High
 * System.Logging.Output - methods of outputting log. Can be a combination
 *   of the three with each token separated by a comma.
 *   Options: file  - output to the log file
 *            err   - output to the system error stream
 *            out   - output to the system output stream
 *
 * If "file" is one of the logging methods enabled, add the property
 * "System.Logging.File" to designate the name of the log file.
 * If the above is not included, the log file will be debug.xml.
 *
 * If it is desired to only write a few of the modules to the debug
 * log, then add the list of module tags to the configuration.
 * Messages whose tag is not on the list are not written.
 *
 * System.Logging.Modules - comma delimited list of the module tags to log.
 *
 * @see         javax.servlet.ServletContext
 */
public class Debug implements PortalEventListener
{
	/** System Logging switch. */
	private static final String LOGGING = "System.Logging";
	/** System Logging Priority switch. */
	private static final String LOGGING_PRIORITY = "System.Logging.Priority";
	/** System Logging File switch. */
	private static final String LOGGING_FILE = "System.Logging.File";
	/** System Logging Output switch. */
	private static final String LOGGING_OUTPUT = "System.Logging.Output";
	/** System Logging Modules switch. */
	private static final String LOGGING_MODULES = "System.Logging.Modules";

	/** High priority logging. */
	public static final int LOG_HIGH = 1;
	/** Medium priority logging. */
	public static final int LOG_MED = 2;
	/** Low priority logging. */
	public static final int LOG_LOW = 3;
	/** Default log file name. */
	private static final String DEFAULT_LOGGING_FILE = "debug.xml";
	/** Default logging destination. */
	private static final String DEFAULT_LOGGING_OUTPUT = "file";
	/** Default TAG passed to Debug.log when no TAG is provided. */
	private static final String DEFAULT_TAG = "Unknown";

	/** Switch to enable Debug thread events. */
	private static boolean m_bLog = false;
	/** Switch to enable logging to file. */
	private static boolean m_bOutputFile = false;
	/** Switch to enable logging to err. */
	private static boolean m_bOutputErr = false;
	/** Switch to enable logging to out. */
	private static boolean m_bOutputOut = true;
	/** Save the logging priority. */
	private static int m_iLevel = LOG_HIGH;
	/** Name of the debug event file. */
	private static String m_sFile = DEFAULT_LOGGING_FILE;
	/** File object of the debug event file. */
	private static File m_fLog = null;
	/** PrintWriter object used for writing the debug event file. */
	private static PrintWriter m_p = null;
	/** Stores HashMap of TAGS that should be written to debug file. */
	private static HashMap m_hmModules = null;
	/** Keeps a reference to the Debug object registered as event listener. */
	private static Debug theDebugInstance = null;

	/**
	 * This method initializes the debug tool for logging messages,
	 * reading its settings from the configuration.
	 */
	public static void init()
	{
		String sTemp = null;

		if ( theDebugInstance == null ){
			theDebugInstance = new Debug();
			PortalEventManager.registerEventListener(theDebugInstance, DebugLogEvent.class.getName());
		}
		// Find the File Name
		sTemp = ConfigManager.getProperty(LOGGING_FILE);
		if (sTemp != null) {
			m_sFile = sTemp;
		}

		// Place the log file under WEB-INF when running in a servlet container.
		ServletContext sctx = null;
		String sLogFile = null;

		sctx = WebappUtil.getStaticServletContext();
		if (sctx != null) {
			sLogFile = WebappUtil.getRealPath("/WEB-INF") + "/" + m_sFile;
		} else
			sLogFile = m_sFile;

		// Set up the file
		m_fLog = new File(sLogFile);

		// Find modules list to log
		sTemp = ConfigManager.getProperty(LOGGING_MODULES);
		if (sTemp  != null){
			StringTokenizer st = null;
			String sModule = null;
			HashMap hmModules = new HashMap();
			st = new StringTokenizer(sTemp, ", ");
			while(st.hasMoreTokens()){
				sModule = st.nextToken();
				hmModules.put(sModule,sModule);
			}
			Debug.setLoggingModules(hmModules);
		}

		// Check for Debug
		sTemp = ConfigManager.getProperty(LOGGING, "false");
		if (sTemp.equalsIgnoreCase("true")) {

			m_bLog = true;

			// Check for priority
			sTemp = ConfigManager.getProperty(LOGGING_PRIORITY);
			if (sTemp != null) {
				if (sTemp.equalsIgnoreCase("low"))
					m_iLevel = LOG_LOW;
				else if (sTemp.equalsIgnoreCase("medium"))
					m_iLevel = LOG_MED;
				else if (sTemp.equalsIgnoreCase("med"))
					m_iLevel = LOG_MED;
				else if (sTemp.equalsIgnoreCase("high"))
					m_iLevel = LOG_HIGH;
			}

			// Find where we should write the debug
			sTemp = ConfigManager.getProperty(LOGGING_OUTPUT);
			if (sTemp == null)
				sTemp = DEFAULT_LOGGING_OUTPUT;

			if (sTemp.indexOf("file") != -1)
				m_bOutputFile = true;
			else
				m_bOutputFile = false;

			if (sTemp.indexOf("err") != -1)
				m_bOutputErr = true;
			else
				m_bOutputErr = false;

			if (sTemp.indexOf("out") != -1)
				m_bOutputOut = true;
			else
				m_bOutputOut = false;

			// Check to see if we need to zero the file
			if (m_bOutputFile)
				m_fLog.delete();

			start();
		}
	}

	/**
	 * This method posts an exception to the debug log with priority
	 * <code>Debug.LOG_LOW</code>.
	 * The tag name defines the identifying source of the message.
	 * If <code>System.Logging</code> is not "true", then no message is logged.
	 *
	 * @param sTag - identifies who is calling this debug operation
	 * @param e - exception to log
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void log(String sTag, Exception e)
	{
		if (m_bLog)
			PortalEventManager.postEvent(new DebugLogEvent(Debug.LOG_LOW, sTag, null, e));
	}

	public static void log(String sTag, Throwable t)
	{
		log(sTag, (t instanceof Exception) ? (Exception)t : new Exception(t));
	}

	/**
	 * This method posts a string message to the debug log with priority
	 * <code>Debug.LOG_LOW</code>.
	 * The tag name defines the identifying source of the message.
	 * If <code>System.Logging</code> is not "true", then no message is logged.
	 *
	 * @param sTag - identifies who is calling this debug operation
	 * @param v - string to log
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void log(String sTag, String v)
	{
		if (m_bLog)
			PortalEventManager.postEvent(new DebugLogEvent(Debug.LOG_LOW, sTag, v, null));
	}

	/**
	 * This method posts a string message to the debug log with priority
	 * <code>Debug.LOG_LOW</code>.
	 * The tag name defaults to a value of "Unknown".
	 * If <code>System.Logging</code> is not "true", then no message is logged.
	 *
	 * @param v - string to log
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void log( String v )
	{
		if (m_bLog)
			PortalEventManager.postEvent(new DebugLogEvent(Debug.LOG_LOW, DEFAULT_TAG, v, null));
	}

	/**
	 * This method posts a string message to the debug log.
	 * The tag name defines the identifying source of the message.
	 * If <code>System.Logging</code> is not "true", then no message is logged.
	 * If <code>System.Logging.Priority</code> is lower than the desired
	 * priority, then that message is not logged.
	 *
	 * @param sTag - identifies who is calling this debug operation
	 * @param iLevel - priority level for this message
	 * @param sMessage - string to log
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void log( String sTag, int iLevel, String sMessage )
	{
		if (m_bLog)
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, sMessage, null));
	}

	/**
	 * This method posts a string message to the debug log.
	 * The tag name defines the identifying source of the message.
	 * If <code>System.Logging</code> is not "true", then no message is logged.
	 * If <code>System.Logging.Priority</code> is lower than the desired
	 * priority, then that message is not logged.
	 *
	 * @param iLevel - priority level for this message
	 * @param sTag - identifies who is calling this debug operation
	 * @param sMessage - string to log
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void log( int iLevel, String sTag, String sMessage )
	{
		if (m_bLog)
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, sMessage, null));
	}

	/**
	 * This method posts an exception to the debug log.
	 * The tag name defines the identifying source of the message.
	 * If <code>System.Logging</code> is not "true", then no message is logged.
	 * If <code>System.Logging.Priority</code> is lower than the desired
	 * priority, then that message is not logged.
	 *
	 * @param sTag - identifies who is calling this debug operation
	 * @param iLevel - priority level for this message
	 * @param e - exception to log
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void log( String sTag, int iLevel, Exception e )
	{
		if (m_bLog)
			PortalEventManager.postEvent(new DebugLogEvent(iLevel, sTag, null, e));
	}

	/**
	 * This method handles outputting debug events to the appropriate destinations.
	 * @param e a debug event.
	 */
	protected void writeDebugLogEvent(DebugLogEvent e){
		if (Debug.isLoggable(e.getDebugLevel())){
			String sTag = e.getSourceTag();
			String sMessage = e.toString();

			if (m_hmModules != null && m_hmModules.size() > 0) {
				if (m_hmModules.get(sTag) == null)
					return;
			}

			if (m_bOutputFile && m_p != null) {
				StringBuffer sb = new StringBuffer();
				sb.append("<entry src=\"");
				sb.append(sTag);
				sb.append("\"><![CDATA[");
				sb.append(sMessage);
				sb.append("]]></entry>");
				m_p.println(sb.toString());
				Exception ex = e.getException();
				if (ex != null) {
					StringBuffer s = new StringBuffer();
					s.append("<entry src=\"");
					s.append(sTag);
					s.append("\"><![CDATA[");
					m_p.print(s.toString());
					ex.printStackTrace(m_p);
					m_p.println("]]></entry>");
				}
			}

			if (m_bOutputErr) {
				StringBuffer sb = new StringBuffer();
				sb.append(sTag);
				sb.append("::");
				sb.append(sMessage);
				System.err.println(sb.toString());
				Exception ex = e.getException();
				if (ex != null)
					ex.printStackTrace(System.err);
			}

			if (m_bOutputOut) {
				StringBuffer sb = new StringBuffer();
				sb.append(sTag);
				sb.append("::");
				sb.append(sMessage);
				System.out.println(sb.toString());
				Exception ex = e.getException();
				if (ex != null)
					ex.printStackTrace(System.out);
			}
		}
	}

	/**
	 * This method starts the execution of the debug operations.
	 * It will also create the PrintWriter object to write to the file.
	 * It is called by the <code>init()</code> method.
	 *
	 * @see #init
	 */
	public static void start()
	{
		if (m_bOutputFile) {
			try {
				if (m_p != null)
					m_p.close();
				FileOutputStream fos = new FileOutputStream(m_fLog.getPath(),
																		true);
				m_p = new PrintWriter(new OutputStreamWriter(fos,
																			"UTF8"));

				// Make this file a valid XML file
				if (m_fLog.length() == 0) {
					m_p.println("<?xml version=\"1.0\"?>");
					m_p.println("<!--  To view this file with Internet Explorer, add the closing");
					m_p.println("      </log> tag at the end of the file and then open it.  You");
					m_p.println("      must have the MSXML Parser installed for the browser to");
					m_p.println("      perform an XSLT transform. -->");
					m_p.println("<?xml-stylesheet type=\"text/xsl\" href=\"debug.xsl\"?>");
					m_p.println("<log>");
				}
			}

			catch (IOException e) {
				m_bOutputFile = false;
				System.err.println("Unable to open logging file:");
				System.err.print(e.toString());
			}
		}
	}

	/**
	 * This method stops the execution of the debug operations.
	 * It will also flush and close the PrintWriter object.
	 */
	public static void stop()
	{
		if (m_p != null){
			m_p.flush();
			m_p.close();
			m_p = null;
		}
	}

	/**
	 * This method flushes the debug file.
	 * Use this call to immediately flush any debug messages to disk,
	 * usually after a series of debug log calls have been made.
	 */
	public static void flush()
	{
		if (m_bLog && m_p != null){
			m_p.flush();
		}
	}

	/**
	 * This method deinitializes the debug tool after logging is
	 * finished.  Logging is turned off after this call.
	 * @see #stop()
	 */
	public static void deinit(){
		stop();
		m_bLog = false;
	}

	/**
	 * Returns the <code>Boolean</code> value indicating whether logging is enabled.
	 *
	 * @return true if logging is enabled
	 */
	public static boolean getLoggingFlag()
	{
		return m_bLog;
	}

	/**
	 * Returns a boolean value of true if the desired priority is
	 * recognized as loggable.
	 *
	 * @return  true if message is loggable.
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	*/
	public static boolean isLoggable(int priority){
		boolean bLoggable = false;
		if ( m_bLog ){
			if ( priority <= m_iLevel )
				bLoggable = true;
		}
		return bLoggable;
	}

	/**
	 * Sets (turns on/off) logging.
	 *
	 * @param bNewFlag - true to turn logging on.
	 */
	public static void setLoggingFlag(boolean bNewFlag)
	{
		m_bLog = bNewFlag;
	}

	/**
	 * Returns the <code>Boolean</code> value indicating whether logging to file is enabled.
	 * If logging is not enabled, then this value is ignored.
	 *
	 * @return true if logging to file is enabled
	 */
	public static boolean getLoggingToFile()
	{
		return m_bOutputFile;
	}

	/**
	 * Sets (turns on/off) logging to file.
	 * If logging is not enabled, then this value is ignored.
	 *
	 * @param bNewFlag - true to turn logging to file on.
	 */
	public static void setLoggingToFile(boolean bNewFlag)
	{
		m_bOutputFile = bNewFlag;
	}

	/**
	 * Returns the <code>Boolean</code> value indicating whether logging to the
	 * error stream is enabled.
	 * If logging is not enabled, then this value is ignored.
	 *
	 * @return true if logging to the error stream is enabled
	 */
	public static boolean getLoggingToErr()
	{
		return m_bOutputErr;
	}

	/**
	 * Sets (turns on/off) logging to the error stream.
	 * If logging is not enabled, then this value is ignored.
	 *
	 * @param bNewFlag - true to turn logging to the error stream on.
	 */
	public static void setLoggingToErr(boolean bNewFlag)
	{
		m_bOutputErr = bNewFlag;
	}

	/**
	 * Returns the <code>Boolean</code> value indicating whether logging to the
	 * output stream is enabled.
	 * If logging is not enabled, then this value is ignored.
	 *
	 * @return true if logging to the output stream is enabled
	 */
	public static boolean getLoggingToOut()
	{
		return m_bOutputOut;
	}

	/**
	 * Sets (turns on/off) logging to the output stream.
	 * If logging is not enabled, then this value is ignored.
	 *
	 * @param bNewFlag - true to turn logging to the output stream on.
	 */
	public static void setLoggingToOut(boolean bNewFlag)
	{
		m_bOutputOut = bNewFlag;
	}

	/**
	 * Returns the priority level of this Debug module.
	 *
	 * @return  the priority level of this Debug module.
	 * @see #setLoggingLevel(int)
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static int getLoggingLevel()
	{
		return m_iLevel;
	}

	/**
	 * Sets the priority level of this Debug module.
	 *
	 * @see #getLoggingLevel()
	 * @see #LOG_HIGH
	 * @see #LOG_MED
	 * @see #LOG_LOW
	 */
	public static void setLoggingLevel( int iNewLevel )
	{
		m_iLevel = iNewLevel;
	}

	/**
	 * Returns the path of the log file.
	 *
	 * @return  the path of the log file.
	 */
	public static String getLogFileName()
	{
		String strRet = null;

		if (m_fLog != null)
			strRet = m_fLog.getPath();

		return strRet;
	}

	/**
	 * Returns the size of the log file.
	 * This method will first flush the output stream, then return the file size.
	 *
	 * @return  the size of the log file.
	 * @see #flush()
	 */
	public static long getLogFileSize()
	{
		long lRet = 0;

		if (m_fLog != null){
			Debug.flush();
			lRet = m_fLog.length();
		}

		return lRet;
	}

	/**
	 * Returns the list of the modules that should be logged.
	 *
	 * @return  The list of the modules that should be logged.
	 */
	public static HashMap getLoggingModules(){
		HashMap hmRet = null;
		if (m_hmModules != null)
			hmRet = new HashMap( m_hmModules );
		return hmRet;
	}

	/**
	 * Sets the list of the modules that should be logged.
	 * Only entries on this list will be written to the debug log.
	 * Pass an empty or null list to log all entries to the debug log.
	 * The most recent call replaces any previously set list of modules,
	 * including the list read by the init() method.
	 */
	public static void setLoggingModules( HashMap hmNewModules ){

		if (hmNewModules != null && hmNewModules.size() > 0 ){
			m_hmModules = null;
			m_hmModules = new HashMap( hmNewModules );
		}
		else if (m_hmModules != null)
			m_hmModules = null;
	}

	/**
	 * Method called by framework when a portal event is received.
	 * This is a callback method from the implemented PortalEventListener. It
	 * should not be called directly from code.
	 * @see com.novell.nps.event.PortalEventListener
	 * @param portalEvent A PortalEvent Object.
	 */
	public void onPortalEvent(PortalEvent portalEvent)
	{
		writeDebugLogEvent((DebugLogEvent)portalEvent);
	}
}
