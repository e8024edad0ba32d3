package com.novell.nps.rendering;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xsl.util.Timer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class JaxpRendererImpl implements Renderer {
	// Array pointers
	private final static int TIMES_SOURCE_PARSE = 0;
	private final static int TIMES_XSL_PARSE = 1;
	private final static int TIMES_COMPILE = 2;
	private final static int TIMES_PROCESS = 3;
	private final static int TIMES_TOTAL = 4;
	private final static int TIMES_ARRAY_SIZE = 5;

	// Corresponding property name in the portal settings
	private static final String DONT_CACHE_STYLESHEETS = "System.renderer.DontCacheStylesheets";
	private static final String DT = "Renderer";

	// Whether or not to keep compiled stylesheets in cache
	private boolean dontCacheStylesheets = false;

	/**
	 * Rereads the current state from the
	 * <code>ConfigManager</code>
	 */
	public void resetCacheStylesheets() {
		dontCacheStylesheets = "true".equalsIgnoreCase(ConfigManager.getPortalSetting(DONT_CACHE_STYLESHEETS, "false"));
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
		synchronized (stylesheets) {
			stylesheets.clear();
		}
	}

	/**
	 * Get the transformer pool associated with this stylesheet
	 *
	 * @param fileName
	 *            name of the style sheet file
	 * @param baseURI
	 *            base portion of the URI the style sheet resides
	 * @return pool of transformers for the compiled stylesheet
	 */
	public TransformerPool getTransformerPool(String fileName, String baseURI) throws IOException, TransformerConfigurationException {
		TransformerPool result;
		synchronized (stylesheets) {
			result = (TransformerPool) stylesheets.get(fileName);
		}

		if (null == result) {
			result = constructTransformerPool(fileName, baseURI);
		}

		return result;
	}

	class TransformerPool {
		Stack pool = new Stack();
		Templates templates;
		int total;
		int max;

		TransformerPool(Templates templates, int initialSize, int maxSize) throws TransformerConfigurationException {
			this.templates = templates;
			this.max = maxSize;

			for (int i = 0; i < initialSize; i++) {
				pool.push(templates.newTransformer());
				total++;
			}
		}

		Transformer getTransformer() throws TransformerConfigurationException {
			Transformer t = null;

			while (null == t) {
				if (!pool.isEmpty()) {
					try {
						t = (Transformer) pool.pop();
					} catch (EmptyStackException e) {
						continue; // try again
					}
				} else {
					// Maybe we should enforce a maximum.
					// This would block and notify on a pool.
					t = templates.newTransformer();
					total++;
				}
			}

			return t;
		}

		void releaseTransformer(Transformer t) {
			pool.push(t);
		}
	}

	/**
	 * Run a transformation.
	 *
	 * @param xml
	 *            string containing XML data
	 * @param inFile
	 *            name of the file with the stylesheet without path information
	 * @param baseURI
	 *            base portion of the URI the style sheet resides
	 * @param out
	 *            output stream the result is written to
	 * @param session
	 * @param req
	 */
	public void applyStyleSheet(String xml, String inFile, String baseURI, OutputStream out, PortalSession session, HttpServletRequest req) {
		String xslFileName = new StringBuffer().append(baseURI).append(inFile).toString();

		try {
			alreadyStripped = false;

			// Initialize the timer.
			if (printTimes) {
				for (int i = 0; i < times.length; i++) {
					times[i] = 0;
				}

				timer = new Timer();
			}

			TransformerPool pool = getTransformerPool(inFile, baseURI);
			Transformer aTransformer = pool.getTransformer();
			if (printTimes) {
				times[TIMES_COMPILE] = timer.getLapTime();
			}

			// Parse the source XML.
			StringReader sourceReader = new StringReader(xml);
			StreamSource source = new StreamSource(sourceReader);
			StreamResult result = new StreamResult(out);
			if (printTimes) {
				times[TIMES_SOURCE_PARSE] = timer.getLapTime();
			}

			// Run the transformation.
			aTransformer.transform(source, result);
			pool.releaseTransformer(aTransformer);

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
			Debug.log(DT, Debug.LOG_HIGH, ioe);
		} catch (TransformerException se) {
			Debug.log(DT, Debug.LOG_HIGH, se);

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
	 * hash to hold the cached stylesheets
	 */
	static HashMap stylesheets = new HashMap();

	/**
	 * Compile stylesheet and create a pool of transformers for it
	 *
	 * @param fileName
	 *            name of the style sheet file
	 * @param baseURI
	 *            base portion of the URI the style sheet resides
	 * @return pool of transformers for the compiled stylesheet
	 */

	private synchronized TransformerPool constructTransformerPool(String fileName, String baseURI) throws IOException, TransformerConfigurationException {

		Object tries = null;
		TransformerPool result = null;

		synchronized (stylesheets) {
			result = (TransformerPool) stylesheets.get(fileName);
		}

		if (null == result) {
			String fullXslFileName = new StringBuffer().append(baseURI).append(fileName).toString();

			StreamSource ssource = new StreamSource(fullXslFileName);
			TransformerFactory factory = TransformerFactory.newInstance();
			Templates templates = factory.newTemplates(ssource);

			if (printTimes) {
				times[TIMES_XSL_PARSE] = timer.getLapTime();
			}

			result = new TransformerPool(templates, 10, 20);

			// If flagged for caching (true by default), put the transformer
			// pool in the cache.
			if (!dontCacheStylesheets) {
				synchronized (stylesheets) {
					stylesheets.put(fileName, result);
				}
			}
		}

		return result;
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
		ResourceBundle bundle = java.util.ResourceBundle.getBundle("com.novell.xsl.nxsl_messages");
		String message;

		try {
			message = bundle.getString(messageName);
		} catch (MissingResourceException e) {
			return messageName;
		}

		return (messageExtra == null) ? message : MessageFormat.format(message, messageExtra);
	}

}
