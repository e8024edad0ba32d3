/*
 * Splits an XLIFF document into its top-level file elements. Each element goes through one
 * compiled XSL stylesheet held in a static field, and the result is written under a base directory
 * to the path in that element's original attribute. setupStylesheet must succeed before
 * convertXliffToNative; until then each file element is skipped and nothing is written. Parsing is
 * serialized on the shared parser, and each transform-and-write is serialized on the stylesheet.
 */
package com.novell.nps.i18n;

import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;
import com.novell.xsl.DefaultErrorHandler;
import com.novell.xsl.DefaultMessageHandler;
import com.novell.xsl.Stylesheet;
import com.novell.xsl.parser.XSLTParserException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XliffUtil {

	/**
	 * Shared by every getDOM call, which locks it because errors are read back from the parser's
	 * state after a parse.
	 */
	private static XMLParser xmlParser = new SAXParserImpl();
	private static XMLParser xmlXslParser = new SAXParserImpl();
	private static final String XLIFF_FILE_NODE = "file";
	private static final String XLIFF_FILE_ORIGINAL_ATTRIB = "original";

	/**
	 * Null until setupStylesheet succeeds; performXliffTransform does nothing while it is null.
	 */
	private static Stylesheet xliffToNativeStylesheet = null;

	/*
	 * Message keys
	 */
	private final static String STYLESHEET_REQUIRED = "e1";
	private final static String PARSE_ERRORS = "e2";
	private final static String TIMER_HEADER = "tm1";
	private final static String TIMER_PARSE = "tm2";
	private final static String TIMER_COMPILE = "tm3";
	private final static String TIMER_PROCESS = "tm4";
	private final static String TIMER_TOTAL = "tm5";

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		// The XLIFF file and stylesheet are required; without them main prints usage and exits
		// with -1.
		if (args.length < 2)
		{
			System.err.println("\n\nUsage: XliffUtil <XLIFF File> <XSL Transform> [Optional Base Path]");
			System.err.println("\nTypically, specify the root of Novell Portal Services' Webapp for");
			System.err.println("the output path.  Otherwise, the output files will be created in the");
			System.err.println("current directory.");
			System.exit(-1);
		}

		try
		{
			// The stylesheet is compiled first because the conversion below depends on it.
			setupStylesheet(args[1]);

			File xliffFile = new File(args[0]);
			if (xliffFile != null)
			{
				String basePath = "./";
				// A base path is taken only when exactly three arguments are given; otherwise
				// output goes below the current directory.
				if (args.length == 3)
					basePath = args[2];

				convertXliffToNative(xliffFile.getAbsolutePath(), basePath);
			}

		}
		catch (Exception e)
		{
			// Any failure is printed as its message only, and the process still ends normally.
			System.err.println(e.getLocalizedMessage());
		}
	}

	/**
	 * setupStylesheet
	 * @param xslPath
	 */
	public static void setupStylesheet(String xslPath) throws Exception
	{
		if (xslPath != null)
		{
			// Get a DOM from the input file path
			Document d = getDOM(xslPath);
			if (d != null)
			{
				DefaultErrorHandler et = new DefaultErrorHandler();
				et.setLogErrors(true);
				et.setLogWarnings(true);
				DefaultMessageHandler ms = new DefaultMessageHandler();

				// Create a stylesheet object...
				xliffToNativeStylesheet = new Stylesheet();

				// Attach the error and message handlers.
				xliffToNativeStylesheet.setErrorHandler(et);
				xliffToNativeStylesheet.setMessageHandler(ms);
				if (xliffToNativeStylesheet != null)
				{
					try
					{
						/*
						 * There are certain XSL elements that require an input path
						 * Set the base URI if you are in file mode and require certain elements...
						 */
						xliffToNativeStylesheet.setBaseURI("file://" + new File(xslPath).getAbsolutePath());

						xliffToNativeStylesheet.load(d);
					}
					catch (XSLTParserException pe)
					{
						// The parser exception is wrapped as a plain Exception carrying only its
						// message.
						throw new Exception(pe.getLocalizedMessage());
					}
					catch (Exception e)
					{
						throw new Exception(e.getLocalizedMessage());
					}
				}
			}
		}
	}

	/**
	 * convertXliffToNative
	 * @param inputXliffFilePath
	 * @param portalBasePath
	 * @throws Exception
	 */
	public static void convertXliffToNative(String inputXliffFilePath, String portalBasePath) throws Exception
	{
		Document xmlDOM = getDOM(inputXliffFilePath);
		if (xmlDOM != null)
		{
			Element docElement = xmlDOM.getDocumentElement();
			if (docElement != null)
			{
				NodeList nodes = docElement.getChildNodes();
				if (nodes != null)
				{
					// Only direct children of the root element are examined, and each file element
					// is transformed and written separately.
					for (int i = 0; i < nodes.getLength(); i++)
					{
						Node node = nodes.item(i);
						if (isFileNode(node))
						{
							performXliffTransform(node, portalBasePath);
						}
					}
				}
			}
		}
	}

	/**
	 * isFileNode
	 * @param node
	 * @return true if the node is a &lt;file&gt; element
	 */
	private static boolean isFileNode(Node node)
	{
		boolean bFileNode = false;
		if (node != null)
		{
			if (node.getNodeType() == Node.ELEMENT_NODE)
			{
				// Matching uses the full node name in any case, so "FILE" matches but a prefixed
				// name such as "x:file" does not.
				if (XLIFF_FILE_NODE.equalsIgnoreCase(node.getNodeName()))
				{
					bFileNode = true;
				}
			}
		}

		return bFileNode;
	}

	/**
	 * getPathFromFileNode
	 * @param fileNode
	 * @return
	 */
	private static String getPathFromFileNode(Node fileNode)
	{
		String path = null;

		NamedNodeMap attribs = fileNode.getAttributes();
		if (attribs != null)
		{
			// Returns null when the file element has no original attribute.
			Node fileURINode = attribs.getNamedItem(XLIFF_FILE_ORIGINAL_ATTRIB);
			if (fileURINode != null)
			{
				path = fileURINode.getNodeValue();
			}
		}

		return path;
	}

	/**
	 * performXliffTransform
	 * 
	 * @param fileNode
	 * @param gadgetBasePath
	 * @throws Exception
	 */
	private static void performXliffTransform(Node fileNode, String gadgetBasePath) throws Exception
	{
		if (xliffToNativeStylesheet != null)
		{
			// The lock covers setting the serializer stream and running process, since both use
			// the one shared stylesheet.
			synchronized (xliffToNativeStylesheet)
			{
				// Create a stream for the serialization of the output
				ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
				BufferedOutputStream bout = new BufferedOutputStream(byteArrayOut);
				// The transform output is collected in memory and reaches disk only in
				// writeOutputToFile.
				xliffToNativeStylesheet.setSerializerStream(bout);

				//	Create a new document fragment from node (file), which
				//	will in turn be passed to the XLIFF transform.
				DocumentFragment docFrag = fileNode.getOwnerDocument().createDocumentFragment();
				// A copy of the element goes into the fragment, so the transform sees only this
				// file element and the caller's list of the root's children stays as it is.
				docFrag.appendChild(fileNode.cloneNode(true));

				// Process the stylesheet.
				try
				{
					xliffToNativeStylesheet.process(docFrag, xliffToNativeStylesheet.getBaseURI(), false);
				}
				catch (IllegalAccessError e)
				{
					throw new Exception("Stylesheet.process error: " + e.getLocalizedMessage());
				}

				// Now that we've processed a file node, let's output the result
				// of the transform into the appropriate file...
				writeOutputToFile(fileNode, gadgetBasePath, byteArrayOut);
			}
		}
	}

	/**
	 * writeOutputToFile
	 * 
	 * @param fileNode
	 * @param gadgetBasePath
	 * @param byteArrayOut
	 * @throws Exception
	 */
	private static void writeOutputToFile(Node fileNode, String gadgetBasePath, ByteArrayOutputStream byteArrayOut)
		throws Exception
	{
		String fileURI = getPathFromFileNode(fileNode);
		if (fileURI == null)
		{
			throw new Exception("The < file> tag has no \"" + XLIFF_FILE_ORIGINAL_ATTRIB + "\" attribute.");
		}

		String newFilePath = null;
		try
		{
			// With base "webapp" and original "gadget/a.xsl" the path becomes
			// "webapp/gadget/a.xsl"; a trailing slash on the base avoids a doubled separator.
			newFilePath = fileURI;
			if (gadgetBasePath != null)
			{
				if (gadgetBasePath.endsWith("/"))
				{
					newFilePath = gadgetBasePath + fileURI;
				}
				else
				{
					newFilePath = gadgetBasePath + "/" + fileURI;
				}
			}

			File newFile = new File(newFilePath);
			if (gadgetBasePath != null)
			{
				// Outputs whose path resolves above the base, such as an original of "../a.xsl",
				// are rejected with an exception before anything is created.
				File baseDir = new File(gadgetBasePath.endsWith("/") ? gadgetBasePath : gadgetBasePath + "/");
				if (!isInsideDirectory(baseDir, newFile))
				{
					throw new Exception(
						"The output file \""
							+ newFilePath
							+ "\" specified in the < file> tag is outside of the base path \""
							+ gadgetBasePath
							+ "\".");
				}
			}
			File parentDir = newFile.getParentFile();
			if (parentDir != null)
			{
				// The mkdirs result is not checked; a directory that could not be made shows up as
				// a FileNotFoundException when the file is opened.
				parentDir.mkdirs();
			}

			BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(newFile));
			if (bout != null)
			{
				try
				{
					// Grab the generated byte array...
					byteArrayOut.writeTo(bout);
				}
				finally
				{
					bout.close();
				}
			}
		}
		catch (FileNotFoundException e)
		{
			// I/O failures are rethrown as plain Exceptions that name the target path.
			throw new Exception(
				"Could not create the output file \""
					+ newFilePath
					+ "\" specified in the < file> tag "
					+ e.getLocalizedMessage());
		}
		catch (IOException e)
		{
			throw new Exception(
				"Could not create the output file \""
					+ newFilePath
					+ "\". "
					+ e.getLocalizedMessage());
		}

	}

	/**
	 * isInsideDirectory
	 * 
	 * @param dir
	 * @param file
	 * @return true if file resolves to a location below dir
	 * @throws IOException
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		// Canonical paths resolve ".." segments and symbolic links. The trailing separator stops
		// "/base2/x" from counting as inside "/base".
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		if (!dirPath.endsWith(File.separator))
		{
			dirPath = dirPath + File.separator;
		}
		return filePath.startsWith(dirPath);
	}

	/**
	 * getDOM
	 * 
	 * @param xmlFilePath
	 * @return
	 * @throws Exception
	 */
	private static Document getDOM(String xmlFilePath) throws Exception
	{
		Document doc = null;
		if (xmlFilePath != null)
		{
			synchronized (xmlParser)
			{
				doc = xmlParser.parse(xmlFilePath);

				// Errors are taken from the parser after the parse, so the lock must cover both
				// steps.
				if (xmlParser.anyErrors())
				{
					throw new Exception(xmlParser.getErrorMsgString());
				}
			}
		}

		return doc;
	}

	/**
	 * showError
	 * 
	 * @param key
	 * @param parm0
	 */
	public static void showError(String key, String parm0)
	{
		// Wraps the single parameter into the array that constructMessage expects.
		System.err.println(constructMessage(key, new String[] { parm0 }));
	}

	/*
	 * Lookup the message and substitute valid parameters
	 */
	public static String constructMessage(String key, Object[] parms)
	{
		ResourceBundle bundle = ResourceBundle.getBundle("com.novell.xsl.nxsl_messages");
		try
		{
			// If the key is not in the bundle, the key itself is returned unformatted. The bundle
			// lookup sits outside the try.
			key = bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			// Fall back to the key itself
			return key;
		}

		if (parms == null)
		{
			return key;
		}
		else
		{
			// Substitutes by position; for example the pattern "Cannot open {0}" with { "a.xsl" }
			// gives "Cannot open a.xsl".
			return MessageFormat.format(key, parms);
		}
	}
}
