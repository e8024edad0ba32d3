package com.novell.nps.rendering;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;
import com.novell.xsl.DefaultErrorHandler;
import com.novell.xsl.DefaultMessageHandler;
import com.novell.xsl.Stylesheet;
import com.novell.xsl.XSLException;
import com.novell.xsl.util.Timer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * This class implements the Renderer interface to integrate the NXSL processor into the NPS.
 *
 */
public class NxslRendererImpl implements Renderer {
	// Array pointers
	private final static int TIMES_SOURCE_PARSE = 0;
	private final static int TIMES_XSL_PARSE = 1;
	private final static int TIMES_COMPILE = 2;
	private final static int TIMES_PROCESS = 3;
	private final static int TIMES_TOTAL = 4;
	private final static int TIMES_ARRAY_SIZE = 5;

	// Corresponding property name in the configuration
	private static final String DONT_CACHE_STYLESHEETS = "System.renderer.DontCacheStylesheets";

	// Whether or not to keep compiled stylesheets in cache
	private boolean dontCacheStylesheets = false;

	/**
	 * Rereads the current state from the
	 * <code>ConfigManager</code>
	 */
	public void resetCacheStylesheets() {
		dontCacheStylesheets = "true".equalsIgnoreCase(ConfigManager.getProperty(DONT_CACHE_STYLESHEETS, "false"));
	}

	// Messages to be displayed are passed by reference to the resources bundle with these keys.
	// The beginning of the string corresponds to the message type, with "e" for error and "tm"
	// for timings.  Message arguments appear as "{0}", "{1}", etc. and are replaced by strings
	// provided by the object initializing the renderer.
	// Error messages
	private static final String STYLESHEET_REQUIRED = "e1";
	private static final String PARSE_ERRORS = "e2";

	// These string constants also are language neutral and act as pointers into the resource
	// bundle where their text is located.  The values below are case sensitive and include
	// formatting argument placeholders.
	// Timing statistics messages
	private static final String TIMER_HEADER = "tm1";
	private static final String TIMER_PARSE = "tm2";
	private static final String TIMER_COMPILE = "tm3";
	private static final String TIMER_PROCESS = "tm4";
	private static final String TIMER_TOTAL = "tm5";

	// Parsers themselves are instantiated only once when the class is loaded and are shared.
	private static XMLParser xmlParser = new SAXParserImpl();
	private static XMLParser xmlStylesheetParser = new SAXParserImpl();

	// Timing statistics display is enabled by default
	long[] times = new long[TIMES_ARRAY_SIZE];
	Timer timer;
	boolean printTimes = true;
	boolean alreadyStripped = false;

	/**
	 * Flag for displaying timing statistics.
	 *
	 * @param theFlag
	 *            set true to display timing statistics
	 */
	public void setPrintTimes(boolean theFlag) {
		this.printTimes = theFlag;
	}

	/**
	 * Remove all compiled stylesheets from cache.
	 */
	public void clearStylesheetCache() {
		stylesheets.clear();
	}

	/**
	 * Get the compiled stylesheet from the cache
	 *
	 * @param fileName
	 *            name of the style sheet file
	 * @param baseURI
	 *            base portion of the URI the style sheet resides
	 * @return compiled stylesheet
	 */
	public Stylesheet getStylesheet(String fileName, String baseURI) throws XSLException, IOException {
		Stylesheet result;

		if (null == (result = (Stylesheet) stylesheets.get(fileName))) {
			result = constructStylesheet(fileName, baseURI);
		}

		return result;
	}

	/**
	 * Run a transformation.
	 *
	 * @param xml
	 *            string containing XML data
	 * @param theFile
	 *            name of the file with the stylesheet without path information
	 * @param baseURI
	 *            base portion of the URI the style sheet resides
	 * @param out
	 *            output stream the result is written to
	 * @param theSession
	 * @param req
	 */
	public void applyStyleSheet(String xml, String theFile, String baseURI, OutputStream out, PortalSession theSession, HttpServletRequest req) {
		String xslFileName = new StringBuffer().append(baseURI).append(theFile).toString();

		try {
			alreadyStripped = false;

			// Initialize the timer.
			if (printTimes) {
				for (int i = 0; i < times.length; i++) {
					times[i] = 0;
				}

				timer = new Timer();
			}

			Stylesheet docStylesheet = getStylesheet(theFile, baseURI);
			StringReader sourceReader = new StringReader(xml);
			Document source;

			synchronized (xmlParser) {
				source = xmlParser.parse(sourceReader);

			if (printTimes) {
				times[TIMES_SOURCE_PARSE] = timer.getLapTime();
			}

			if (xmlParser.anyErrors()) {
				showError(PARSE_ERRORS, "XML Data Stream");
				xmlParser.reportErrorMsgs(System.err);
			}
			}

			// Run the transformation.
			synchronized (docStylesheet) {
				docStylesheet.setSerializerStream(out);
				docStylesheet.process(source, new URL(xslFileName), alreadyStripped);
			}

			if (printTimes) {
				times[TIMES_PROCESS] = timer.getLapTime();
				times[TIMES_TOTAL] = timer.getTotalTime();

				// Print timing information.
				showMessage(TIMER_HEADER, null);
				showMessage(TIMER_PARSE, new String[] { timer.millisToString(times[TIMES_SOURCE_PARSE]), "XML data Stream" });
				showMessage(TIMER_PARSE, new String[] { timer.millisToString(times[TIMES_XSL_PARSE]), "XSL file: " + xslFileName });
				showMessage(TIMER_COMPILE, new String[] { timer.millisToString(times[TIMES_COMPILE]) });
				showMessage(TIMER_PROCESS, new String[] { timer.millisToString(times[TIMES_PROCESS]) });
				showMessage(TIMER_TOTAL, new String[] { timer.millisToString(times[TIMES_TOTAL]) });
			}
		} catch (IOException ioe) {
			Debug.log("Rendering IO Error:", Debug.LOG_HIGH, ioe);
		} catch (XSLException se) {
			Debug.log("Rendering XSL Error:", Debug.LOG_HIGH, se);
		}
	}

	/**
	 * Apply stylesheet to input XML data stream.
	 *
	 * @param in
	 *            reader the XML data is read from
	 * @param styleSheetIn
	 *            reader the stylesheet is read from
	 * @param out
	 *            writer the result should be sent to
	 */
	public void applyStyleSheet(Reader in, Reader styleSheetIn, Writer out) {
		// TODO: implement ApplyStyleSheet
	}

	/**
	 * Hashtable to hold the cached stylesheets
	 */
	static Hashtable stylesheets = new Hashtable();

	/**
	 * Parse and compile the stylesheet and put it in the cache
	 *
	 * @param fileName
	 *            name of the style sheet file
	 * @param baseURI
	 *            base portion of the URI the style sheet resides
	 * @return compiled stylesheet
	 */
	private synchronized Stylesheet constructStylesheet(String fileName, String baseURI) throws XSLException, IOException {
		// Compiled stylesheets held here.
		Stylesheet xStylesheet;

		// If not in cache, compile and add to cache.
		if (null == (xStylesheet = (Stylesheet) stylesheets.get(fileName))) {

			String fullXslFileName = new StringBuffer().append(baseURI).append(fileName).toString();
			Document xslXMLDoc;
			synchronized (xmlStylesheetParser) {
			xslXMLDoc = xmlStylesheetParser.parse(fullXslFileName);

			if (printTimes) {
				times[TIMES_XSL_PARSE] = timer.getLapTime();
			}

			if (xmlStylesheetParser.anyErrors()) {
				showError(PARSE_ERRORS, fileName);
				xmlStylesheetParser.reportErrorMsgs(System.out);
			}
			}
			if (xslXMLDoc == null) {
				throw new IOException("Stylesheet could not be parsed: " + fullXslFileName);
			}

			DefaultErrorHandler helper = new DefaultErrorHandler();
			helper.setLogErrors(true);
			helper.setLogWarnings(true);
			DefaultMessageHandler msgHelper = new DefaultMessageHandler();
			xStylesheet = new Stylesheet();
			xStylesheet.setErrorHandler(helper);
			xStylesheet.setMessageHandler(msgHelper);

			if (xslXMLDoc != null) {
				xStylesheet.setBaseURI(new StringBuffer().append(baseURI).append(fileName).toString());
				xStylesheet.load(xslXMLDoc);

				// If flagged for caching (true by default), put the stylesheet
				// in the hashtable.
				if (!dontCacheStylesheets) {
					stylesheets.put(fileName, xStylesheet);
				}
			}
			if (printTimes) {
				times[TIMES_COMPILE] = timer.getLapTime();
			}
		}
		return xStylesheet;
	}

	// Static functions to format and display error messages.
	public static void showError(String messageName) {
		System.err.println(constructMessage(messageName, null));
	}

	public static void showError(String messageName, String messageExtra) {
		System.err.println(constructMessage(messageName, new String[] { messageExtra }));
	}

	public static void showMessage(String messageName, Object[] messageExtra) {
		Debug.log("Renderer", Debug.LOG_LOW, constructMessage(messageName, messageExtra));
	}

	// Builds an error message with resolved, formatted arguments.
	public static String constructMessage(String messageName, Object[] messageExtra) {
		String message;
		ResourceBundle bundle = java.util.ResourceBundle.getBundle("com.novell.xsl.nxsl_messages");

		try {
			message = bundle.getString(messageName);
		} catch (MissingResourceException e) {
			return messageName;
		}

		return (messageExtra == null) ? message : MessageFormat.format(message, messageExtra);
	}

}
