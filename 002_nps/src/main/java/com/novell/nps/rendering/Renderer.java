package com.novell.nps.rendering;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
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

import org.w3c.dom.Document;

/**
 * The Renderer Utility class provides general services needed by rendering
 * gadget providers.  Foremost is a wrapper of the Novell XSL processor.<br><br>
 */
 
public class Renderer
 {
	// Indices into the times array:
	private static final int TIMES_SOURCE_PARSE = 0;
	private static final int TIMES_XSL_PARSE = 1;
	private static final int TIMES_COMPILE = 2;
	private static final int TIMES_PROCESS = 3;
	private static final int TIMES_TOTAL = 4;
	private static final int TIMES_ARRAY_SIZE = 5;
	private static final String DONT_CACHE_STYLESHEETS = "System.renderer.DontCacheStylesheets";
	private boolean dontCacheStylesheets = false;

	public void resetCacheStylesheets()
	{
		String dontCacheStylesheetsSetting = ConfigManager.getProperty(DONT_CACHE_STYLESHEETS,
                                                          "false");
		dontCacheStylesheets = ("true".equalsIgnoreCase(dontCacheStylesheetsSetting));		
	}
	// Message keys:
	private static final String STYLESHEET_REQUIRED = "e1";
	private static final String PARSE_ERRORS = "e2";

	private static final String TIMER_HEADER = "tm1";
	private static final String TIMER_PARSE = "tm2";
	private static final String TIMER_COMPILE = "tm3";
	private static final String TIMER_PROCESS = "tm4";
	private static final String TIMER_TOTAL = "tm5";

	private static XMLParser xmlParser = new SAXParserImpl();
	private static XMLParser xmlStylesheetParser = new SAXParserImpl();

	long[] times = new long[5];
	Timer timer;
	boolean printTimes = true;
	boolean alreadyStripped = false;

	/**
	 * Specifies whether or not the rendering times should be logged.
	 * <br><br>
	 * @param showTimings set the printTimes member to this value.
	 */
	public void setPrintTimes(boolean showTimings)
	{
		this.printTimes = showTimings;
	}

	/**
	 * A method that forces the stylesheet cache to be completely cleared.
	 */
	public static void clearStylesheetCache()
	{
		stylesheets.clear();
	}

	/**
	 * Look up the stylesheet for the given relative path in the cache.
	 * If the stylesheet's already been constructed, return it -
	 * otherwise, construct it.<br><br>
	 * @exception IOException On IO Exceptions.
	 * @exception XSLException On processing exceptions.
	 */

	public Stylesheet getStylesheet(String stylesheetRelPath, String servletContext) throws IOException, XSLException
	{
		Stylesheet ret=null;
		if( (ret = (Stylesheet) stylesheets.get(stylesheetRelPath) ) == null)
			ret = this.constructStylesheet(stylesheetRelPath, servletContext);
		return ret;
	}

	/**
	 * Use the XSLT processor to apply the stylesheet to the start point.  Send the results to the OutputStream out.
	 * @param startPoint a stringified XML tree
	 * @param stylesheetRelPath location relative to the servlet context where the XSL file lives.
	 * @param servletContext current servlet context 
 	 */

	public void applyStyleSheet(String startPoint, String stylesheetRelPath, String servletContext, OutputStream out)
	{
	String stylesheetURI = servletContext + stylesheetRelPath;
		try
		{
			alreadyStripped = false; // no stripping yet.
			if (printTimes)
			{
				// Initialize the times:
				for(int i=0; i<times.length; i++)
					times[i] = 0L;
				timer = new Timer();
			}
			Stylesheet stylesheet = getStylesheet(stylesheetRelPath, servletContext);
			java.io.StringReader stylesheetInputStream = new java.io.StringReader(startPoint);
			Document inDoc;
			synchronized(xmlParser)
			{
				inDoc = xmlParser.parse(stylesheetInputStream);
			if (printTimes)
			{
				times[TIMES_SOURCE_PARSE] = timer.getLapTime();
			}

			if (xmlParser.anyErrors())
			{
				showError(PARSE_ERRORS, "XML Data Stream");

				// print errors from Novell's parser to stderr
				xmlParser.reportErrorMsgs(System.err);
			} 
			}
			
			synchronized(stylesheet)
			{
				stylesheet.setSerializerStream(out);

				// process the document using Novell's XSLT processor

				stylesheet.process(inDoc, new URL(stylesheetURI), alreadyStripped);
			}
			if (printTimes)
			{
				times[TIMES_PROCESS] = timer.getLapTime();
				times[TIMES_TOTAL] = timer.getTotalTime();

				showMessage(TIMER_HEADER, null);
				showMessage(TIMER_PARSE, 
					new String[] {timer.millisToString(times[TIMES_SOURCE_PARSE]), "XML data Stream"});
				showMessage(TIMER_PARSE,
					new String[] {timer.millisToString(times[TIMES_XSL_PARSE]), "XSL file: " + stylesheetURI});
				showMessage(TIMER_COMPILE, 
					new String[] {timer.millisToString(times[TIMES_COMPILE])});
				showMessage(TIMER_PROCESS, 
					new String[] {timer.millisToString(times[TIMES_PROCESS])});
				showMessage(TIMER_TOTAL, 
					new String[] {timer.millisToString(times[TIMES_TOTAL])});
			}
		}
		catch (java.io.IOException e)
		{
			Debug.log("Rendering IO Error:", e);
		}
		catch (XSLException e)
		{
			Debug.log("Rendering XSL Error:", e);
		}		
	}


	/**
	 * Reader-based variant of applyStyleSheet; currently does nothing.
	 * @param xml XML Document Reader
 	 * @param xsl XSL Stylesheet Reader 
 	 * @param out Output for the transformation
 	 */

	public void applyStyleSheet(Reader xml, Reader xsl, Writer out)
	{
	}

	static Hashtable stylesheets = new Hashtable();

	private synchronized Stylesheet constructStylesheet(String stylesheetRelPath, String servletContext) throws IOException, XSLException
	{
		Stylesheet ret;

		if ( (ret = (Stylesheet) stylesheets.get(stylesheetRelPath)) == null)
		{
            Document inDoc;
			synchronized(xmlStylesheetParser)
			{
            inDoc = xmlStylesheetParser.parse(servletContext+stylesheetRelPath);
			if (printTimes)
				times[TIMES_XSL_PARSE] = timer.getLapTime();

			if (xmlStylesheetParser.anyErrors())
			{
				showError(PARSE_ERRORS, stylesheetRelPath);

				// print error messages using Novell's message handler to stdout
				xmlStylesheetParser.reportErrorMsgs(System.out);
			} 
			}
			if (inDoc == null)
				throw new IOException("Stylesheet could not be parsed: " + servletContext + stylesheetRelPath);
	
			// make custom message and error handlers

			DefaultErrorHandler errHandlerImpl = new DefaultErrorHandler();
			errHandlerImpl.setLogErrors(true);
			errHandlerImpl.setLogWarnings(true);
		
			DefaultMessageHandler msgHandlerImpl = new DefaultMessageHandler();

			// compile/load stylesheet
	
			ret = new Stylesheet();
			ret.setErrorHandler(errHandlerImpl);
			ret.setMessageHandler(msgHandlerImpl);
			if (inDoc != null) 
			{
				// need the correct base for includes, imports, etc.
				ret.setBaseURI(servletContext + stylesheetRelPath);
				ret.load(inDoc);
				
				if (!dontCacheStylesheets)
				{
					stylesheets.put(stylesheetRelPath, ret);
				}
			}
			if (printTimes)
				times[TIMES_COMPILE] = timer.getLapTime();
		}
		return ret;
	}

	public static void	showError(String key)
	{
		System.err.println(constructMessage(key, null));
	} 

	public static void	showError(String key, String parm0)
	{
		System.err.println(constructMessage(key, new String[] { parm0 } ));
	} 

	public static void	showMessage(String key, Object [] parms)
	{
		Debug.log("Renderer", 3, constructMessage(key, parms));		
	}

	public static String constructMessage(String key, Object [] parms)
	{
		ResourceBundle messages = ResourceBundle.getBundle("com.novell.xsl.nxsl_messages");
		try
		{
			key = messages.getString(key);
		}
		catch (MissingResourceException e)
		{
			return key;
		}
		return (parms == null) ? key : MessageFormat.format(key, parms);
	}

}
