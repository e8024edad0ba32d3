/*
 * Runs one wizard step that lets a user pick or upload a XAR archive (a zip file ending in .xar),
 * shows its license text, and deploys it into the resource folder. getData decides what to do from
 * the request parameters. A license request returns the license text. NEXT with an ACTION selects
 * the archive, accepts the license or polls a running deployment. Any other request scans a list
 * of folders for archives and returns the selection page. Multipart posts are parsed by
 * RequestHandler, which saves uploaded files as temp files and uses their paths as parameter
 * values. The selected path m_sXAR, m_sError, m_saXAR and m_deployThread carry state between
 * requests, so a selection must be stored before the license is fetched or a deployment starts.
 */
package com.novell.nps.configManager.directoryConfig;

import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.resourceSet.ResourceSet;
import com.novell.nps.resourceSet.ResourceSetClassLoader;
import com.novell.nps.utils.Log;
import com.novell.nps.utils.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

public class DirectoryConfigXAR implements DirectoryConfigInterface
	{
	/**
	 * Wraps one request so that parameters come either from the servlet's own parsing or, for
	 * multipart bodies, from a map that is filled once at construction by reading the whole input
	 * stream.
	 */
	private class RequestHandler
		{
		private static final String TAG_TYPE_MULTIPART_FORM = "multipart/form-data";
		private static final String TAG_MULTIPART_FORM_DATA_BOUNDARY = "boundary=";
		private static final String TAG_ENTRY_NAME = "name=\"";
		private static final String TAG_FILE_NAME = "filename=\"";

		private HttpServletRequest m_request = null;
		private HashMap m_mapParameters = null;

		RequestHandler(HttpServletRequest request)
			{
			Log.log(DT, 3, "Creating RequestHandler");

			m_request = request;
			// Parsing happens here, before any getParameter call, because the body stream can be
			// read only once.
			if (isMultiPart())
				{
				Log.log(DT, 3, "\tIs Multipart");
				getMultiPartParameters();
				}
			}

		/**
		 * Once a multipart map exists, only the map is consulted, so a key absent from the form
		 * yields null even if the servlet could supply it.
		 */
		public String getParameter(String sKey)
			{
			String sRet = null;

			if (null != m_mapParameters)
				{
				sRet = (String)m_mapParameters.get(sKey);
				}
			else
				{
				sRet = m_request.getParameter(sKey);
				}
			return sRet;
			}

		private boolean isMultiPart()
			{
			boolean bRet = false;

			String sContentType = m_request.getContentType();
			if (null != sContentType)
				{
				// The prefix check ignores case, so "Multipart/Form-Data; boundary=AbC" also
				// counts as multipart.
				if (sContentType.toLowerCase().startsWith(TAG_TYPE_MULTIPART_FORM))
					{
					bRet = true;
					}
				}
			return bRet;
			}

		private void getMultiPartParameters()
			{
			String sBoundary = getMultiPartParameterBoundary();

			try
				{
      			// The map is created before any reading, so even a body that fails part way leaves
      			// getParameter using the partial map rather than the request.
      			m_mapParameters = new HashMap();
				ServletInputStream inputStream = m_request.getInputStream();
				byte[] baBuff = new byte[4096];

				// Read first boundary marker
				inputStream.readLine(baBuff, 0, baBuff.length);
				while (getEntry(inputStream, sBoundary));
				}
		      catch(Exception e)
		      	{
				Log.log(DT, 3, "Done reading entries in Multipart parameters request.");
		      	}
			return;
			}

		/**
		 * Each part delimiter in the body is two hyphens plus the boundary value. For example,
		 * "multipart/form-data; boundary=AbC" yields "--AbC".
		 */
		private String getMultiPartParameterBoundary()
			{
			String sRet;

			String sContentType = m_request.getContentType();
			sRet = "--" + sContentType.substring(sContentType.indexOf(TAG_MULTIPART_FORM_DATA_BOUNDARY) + TAG_MULTIPART_FORM_DATA_BOUNDARY.length());

			return sRet;
			}

		/**
		 * Reads one part: its Content-Disposition line, its name, then either the text value up to
		 * the next boundary line or the uploaded file contents. It returns false when the outer
		 * block throws. At the end of the body the header read holds no name marker, so the name
		 * extraction throws and the loop in getMultiPartParameters stops. Failures inside the
		 * inner block are logged, the key is not stored, and parsing continues.
		 */
		private boolean getEntry(ServletInputStream inputStream, String sBoundary)
			{
			byte[] baBuff;
			String sDescription;
			String sKey;
			boolean bRet = true;
			int i;
			StringBuffer sbData;
			int iIndex;
			String sFile;
			String sLine;
			int iIndexEntryName;

			try
				{
				String sEnc = null;
				ServletContext context = ResourceSetClassLoader.getClassLoader().getServletContext();
				int iMajorVersion = context.getMajorVersion();
				int iMinorVersion = context.getMinorVersion();

				// Containers at servlet API 2.3 or later get UTF-8 decoding; earlier ones use the
				// platform charset. For example, 2.2 gives null, while 2.3 and 3.0 give UTF-8.
				if (2 < iMajorVersion || (2 == iMajorVersion && 3 <= iMinorVersion))
					{
					sEnc = "UTF-8";
					}
				// Read Content-Disposition
				baBuff = new byte[4096];
				i = inputStream.readLine(baBuff, 0, baBuff.length);
				if (null == sEnc)
					{
					sDescription  = new String(baBuff);
					}
				else
					{
					sDescription  = new String(baBuff, sEnc);
					}

				// For a header like form-data; name="PARAMETER_XAR_FILE", the key is the text
				// between name=" and the next quote: PARAMETER_XAR_FILE.
				iIndexEntryName = sDescription.indexOf(TAG_ENTRY_NAME);
				sKey = sDescription.substring(iIndexEntryName + TAG_ENTRY_NAME.length(),
									sDescription.indexOf('\"', sDescription.indexOf(TAG_ENTRY_NAME) + TAG_ENTRY_NAME.length()));
				try
					{
		      		sbData = new StringBuffer();
					iIndex = sDescription.indexOf(TAG_FILE_NAME);
					if (-1 == iIndex)
						{
						// Read first line (the blank separator line ends up empty and is dropped)
						i = inputStream.readLine(baBuff, 0, baBuff.length);
						if (null == sEnc)
							{
							sLine = new String(baBuff, 0, i);
							}
						else
							{
							sLine = new String(baBuff, 0, i, sEnc);
							}
						// Line breaks are stripped and the remaining pieces are joined, so a
						// multi-line value "a\r\nb" is stored as "ab".
						while (!sLine.startsWith(sBoundary))
							{
							if (sLine.endsWith("\r\n"))
								{
								sLine = sLine.substring(0, sLine.length() - 2);
								}
							else if (sLine.endsWith("\r") || sLine.endsWith("\n"))
								{
								sLine = sLine.substring(0, sLine.length() - 1);
								}
								
							if (0 < sLine.length())
								{
								sbData.append(sLine);
								}
							// Read next line of value
							i = inputStream.readLine(baBuff, 0, baBuff.length);
							if (null == sEnc)
								{
								sLine = new String (baBuff, 0, i);
								}
							else
								{
								sLine = new String(baBuff, 0, i, sEnc);
								}
							}
						}
					else
						{
						// The filename is cut out the same way as the name. uploadFile later keeps
						// only its last path segment.
						sFile = sDescription.substring(sDescription.indexOf(TAG_FILE_NAME) + TAG_FILE_NAME.length(),
													sDescription.indexOf('\"', sDescription.indexOf(TAG_FILE_NAME) + TAG_FILE_NAME.length()));
						// The upload is stored in a temp file, and the parameter's value becomes
						// that file's absolute server path. Later steps can then treat an upload
						// exactly like a typed local path.
						if (0 < sFile.length())
							{
							File fXar = uploadFile(sFile, inputStream, sEnc);
							sbData.append(fXar.getAbsolutePath());
							}
						else
							{
							// No file given - skip everything up to the next boundary
							i = inputStream.readLine(baBuff, 0, baBuff.length);
							if (null == sEnc)
								{
								sLine = new String(baBuff, 0, i);
								}
							else
								{
								sLine = new String(baBuff, 0, i, sEnc);
								}
							while (!sLine.startsWith(sBoundary))
								{
								// Read next line of value
								i = inputStream.readLine(baBuff, 0, baBuff.length);
								if (null == sEnc)
									{
									sLine = new String (baBuff, 0, i);
									}
								else
									{
									sLine = new String(baBuff, 0, i, sEnc);
									}
								}
							}
						}
				// An empty value is stored as "". If two parts share a name, the later one
				// replaces the earlier in the map.
				m_mapParameters.put(sKey, sbData.toString());
					}
				catch (Exception e)
					{
					Log.log(DT, 1, e);
					}
				}
		      catch(Exception e)
		      	{
				bRet = false;
		      	}
			return bRet;
			}

		/**
		 * Picks a temp file name from the client's name, copies the part body up to the boundary,
		 * and returns the file marked for deletion at JVM exit.
		 */
		private File uploadFile(String sFile, ServletInputStream inputStream, String sEnc)
			throws IOException
			{
			File fRet = null;
			int iIndex;
			byte[] baBuff;
			String sSuffix;
			String sPrefix;
			File fXar = null;
			OutputStream outputStream;

			// Only the server's separator is stripped. For example, where it is '/', "dir/pkg.xar"
			// becomes "pkg.xar".
			String sFileName = sFile.substring(sFile.lastIndexOf(File.separatorChar) + 1);
			iIndex = sFileName.lastIndexOf('.');
			// Keeping the suffix from the last dot preserves ".xar", so the temp file still passes
			// the extension check in validateParameters. For example, "pkg.xar" has the dot at
			// index 3, giving suffix ".xar" and prefix "pkg".
			if (0 < iIndex)
				{
				sSuffix = sFileName.substring(iIndex);
				}
			else
				{
				sSuffix = "";
				}
			// File.createTempFile rejects prefixes shorter than three characters, so a name like
			// "ab.xar" (dot at index 2) falls back to "dex".
			if (3 <= iIndex)
				{
				sPrefix = sFileName.substring(0, iIndex);
				}
			else
				{
				sPrefix = "dex";
				}

			// If the derived prefix or suffix is rejected, the code retries with "dex" plus the
			// suffix, then with "dex" and ".tmp". An exception from the last attempt propagates to
			// the caller after the log line.
			try
				{
				fXar = File.createTempFile(sPrefix, sSuffix);
				}
			catch (Exception e)
				{
				Log.log(DT, 2, "Couldn't create temp file: " + sPrefix + sSuffix + " (Try something else).");
				try
					{
					fXar = File.createTempFile("dex", sSuffix);
					}
				catch (Exception e2)
					{
					Log.log(DT, 2, "Couldn't create temp file: dex*" + sSuffix + " (Try something else).");
					try
						{
						fXar = File.createTempFile("dex", ".tmp");
						}
					finally
						{
						if (null == fXar)
							{
							Log.log(DT, 2, "Couldn't create temp file: dex*.tmp (Giving up).");
							}
						}
					}
				}

			outputStream = new FileOutputStream(fXar);
			try
				{
			String sBoundary = getMultiPartParameterBoundary();
			baBuff = new byte[1024 * 64];
			// These two reads drop the part's remaining header line and the blank separator, so
			// the next line read is the first line of file data.
			inputStream.readLine(baBuff, 0, baBuff.length);		// Skip MIME-type line
			inputStream.readLine(baBuff, 0, baBuff.length);		// Skip blank line
			int iLineLength;
			int iLastLineLength = 0;
			while (-1 != (iLineLength = inputStream.readLine(baBuff, 0, baBuff.length)))
				{
				// A line is decoded and compared with the boundary only when it starts with "--"
				// and is longer than two bytes. Other binary lines are never turned into strings.
				if (2 < iLineLength
						&& '-' == baBuff[0]
						&& '-' == baBuff[1])
					{
					String sCheck = "";
					if (null == sEnc)
						{
						sCheck = new String(baBuff, 0, iLineLength);
						}
					else
						{
						sCheck = new String(baBuff, 0, iLineLength, sEnc);
						}
					if (sCheck.startsWith(sBoundary))
						{
						break;
						}
					}

				// The line break before the boundary belongs to the boundary, so write it only when more data follows
				if (0 < iLastLineLength)
					{
					outputStream.write('\r');
					outputStream.write('\n');
					iLastLineLength = 0;
					}

				// The trailing CRLF is held back and written only if another data line follows.
				// For example, "AB\r\nCD\r\n--AbC" writes "AB", then CRLF and "CD", and the file
				// ends as "AB\r\nCD". Lines ending in a bare '\n' are written as they are.
				if (2 <= iLineLength
						&& '\r' == baBuff[iLineLength - 2]
						&& '\n' == baBuff[iLineLength - 1])
					{
					iLineLength = iLineLength - 2;
					iLastLineLength = 2;
					}
				outputStream.write(baBuff, 0, iLineLength);
				}
			outputStream.flush();
				}
			finally
				{
				outputStream.close();
				}
			try
				{
				// The uploaded archive lasts only until the JVM exits.
				fXar.deleteOnExit();
				}
			catch (Exception e)
				{
				Log.log(DT, 2, e);
				}
			fRet = fXar;
			return fRet;
			}
		}

	// Parameter
	private static final String KEY_VERSION = "Version";
	
	/**
	 * The form field whose value (SelectXAR, AcceptEULA or WAIT) tells getData which step a NEXT
	 * submission belongs to.
	 */
	private static final String PARAMETER_ACTION = "ACTION";
	/**
	 * Package-visible so other classes can match it against the single name returned by
	 * getActionNames.
	 */
	static final String ACTION = "XAR";
	private static final String ACTION_SELECT_XAR = "SelectXAR";
	private static final String ACTION_ACCEPT_EULA = "AcceptEULA";
	private static final String ACTION_WAIT = "WAIT";

	private static final String PARAMETER_WEB_APP_SERVER_CONTEXT_PATH = "PARAMETER_WEB_APP_SERVER_CONTEXT_PATH";

	/**
	 * The stylesheet referenced in every page that getXML and getDeployingXML build.
	 */
	private static final String XSL_FILE = "/portal/services/com.novell.nps.configManager.directoryConfig.DirectoryConfigWizard"
							+ "/skins/default/devices/default/DirectoryConfigXAR.xsl";

	private static final String SUBMIT_NEXT = "NEXT";

	// Servlet parameters
	private static final String PARAMETER_SERVLET_CONTEXT = "PARAMETER_SERVLET_CONTEXT";

	// XAR selection parameters
	private static final String PARAMETER_XAR = "PARAMETER_XAR";
	private static final String PARAMETER_XAR_FILE = "PARAMETER_XAR_FILE";
	private static final String PARAMETER_XAR_DESCRIPTION = "PARAMETER_XAR_DESCRIPTION";
	private static final String PARAMETER_XAR_TARGET = "PARAMETER_XAR_TARGET";

	// EULA
	private static final String PARAMETER_EULA = "EULA";
	private static final String PARAMETER_ACCEPT = "ACCEPT";

	// XML
	private static final String XML_TAG_ERROR = "ERROR";
	/**
	 * Stored in m_sError to mean "ask the user to accept the license" rather than an error. getXML
	 * switches its layout on this value.
	 */
	private static final String QUERY_ACCEPT_EULA = "QUERY_ACCEPT_EULA";
	private static final String ERROR_NO_SELECTION = "ERROR_NO_SELECTION";
	private static final String ERROR_FILE_DOESNT_EXIST = "ERROR_FILE_DOESNT_EXIST";
	private static final String ERROR_INVALID_XAR_FILE = "ERROR_INVALID_XAR_FILE";
	private static final String ERROR_CANNOT_READ = "ERROR_CANNOT_READ";
	private static final String XML_TAG_XAR_PATHS = "XML_TAG_XAR_PATHS";
	private static final String XML_TAG_XAR_PATH = "XML_TAG_XAR_PATH";

	private static final String FILE_EXT_XAR = ".xar";
	private static final String FILE_NAME_EULA = "EULA/EULA.html";

	// System Parameter
	private static final String SYS_PARAMETER_USER_HOME = "user.home";
	private static final String SYS_PARAMETER_USER_DIR = "user.dir";
	private static final String SYS_PARAMETER_PATH_CLASS = "java.class.path";
	private static final String SYS_PARAMETER_PATH_LIB = "java.library.path";
	
	private static final String DT = "DirectoryConfigXAR";

	/**
	 * The last validation outcome, or the license query. getXML reads it, and each new selection
	 * or a declined license resets it.
	 */
	private String m_sError = null;
	private String m_sEULA = null;
	/**
	 * Canonical archive paths found by findXARs on the initial visit and listed on the selection
	 * page.
	 */
	private String[] m_saXAR = null;

	// Settings (selected parameters)
	private String m_sXAR = null;
	
	// Current version
	private NPSVersion m_verExisting = null;
	
	/**
	 * The most recent deployment. getDeployingXML polls it to choose between the wait page and
	 * null.
	 */
	private DeployThread m_deployThread = null;
	
	public DirectoryConfigXAR()
		{
		}

	/**
	 * Gets the names of the action / sub tab INSIDE this object.
	 * 
  	* @return	String[]		List of action names.
	 */
	public String[] getActionNames()
		{
		String[] saRet = { ACTION };

		return saRet;
		}

	/**
	 * Gets the content of the subtab.
	 * 
  	* @param HttpServletRequest request
  	* @param Hashtable htParameters
  	* @return	String			The XML / HTML content.
	 */
	public String getData(HttpServletRequest request, Hashtable htParameters)
		{
		String sRet = null;

		// The locale is kept in a static field shared by all instances and later used for the
		// version label in getDescription.
		if (null != request)
			{
			m_locale = request.getLocale();
			}
		m_sError = null;
		// A null request means a synchronous deployment into the install folder taken from
		// htParameters, and the method returns null.
		if (null == request)
			{
			// Called from DirectoryConfigWizard
			// 		- setup
			// 		- Don't use the Resource Set class loader, it isn't instantiated yet
			DeployThread.deployXAR(m_sXAR, DirectoryConfigWizard.getInstallPath(htParameters));
			}
		else
			{
			RequestHandler requestHandler = new RequestHandler(request);

			// A license request takes priority over everything else and returns the license text
			// of the archive chosen earlier in m_sXAR, not a wizard page.
			if (null != requestHandler.getParameter(PARAMETER_EULA))
				{
				sRet = getEULA(request);
				}
			else if (null != requestHandler.getParameter(SUBMIT_NEXT))
				{
				String sAction = requestHandler.getParameter(PARAMETER_ACTION);
				if (ACTION_ACCEPT_EULA.equals(sAction))
					{
					boolean bAccept = false;
					String sAccept = request.getParameter(PARAMETER_ACCEPT);
					if (null != sAccept)
						{
						// Boolean.valueOf is true only for "true" in any case. Any other value
						// counts as declining, which clears the errors and shows the selection
						// page again.
						bAccept = Boolean.valueOf(sAccept).booleanValue();
						}
					if (bAccept)
						{
						setSettings(htParameters);
						asyncDeployXAR();
						sRet = getDeployingXML(request);
						}
					else
						{
						m_sError = null;
						m_sEULA = null;
						sRet = getXML(request);
						}
					}
				else if (ACTION_SELECT_XAR.equals(sAction))
					{
					// Determine which was chosen - text field or selection
					if (null == requestHandler.getParameter(PARAMETER_XAR)
							|| 0 < (requestHandler.getParameter(PARAMETER_XAR)).length()
							|| (null != requestHandler.getParameter(PARAMETER_XAR_FILE)
								&& 0 < requestHandler.getParameter(PARAMETER_XAR_FILE).trim().length()))
						{
						getParameters(requestHandler);
						// When validation fails, getXML re-renders with m_sError. If m_sError is
						// QUERY_ACCEPT_EULA, the page carries the license prompt instead of an
						// error, and acceptance then comes back as ACTION_ACCEPT_EULA.
						if (validateParameters(request))
							{
							setSettings(htParameters);
							asyncDeployXAR();
							sRet = getDeployingXML(request);
							}
						else
							{
							// Validation failed - return and ask for correct data
							sRet = getXML(request);
							}
						}
					else
						{
						// No files were chosen or selected
						m_sError = ERROR_INVALID_XAR_FILE;
						sRet = getXML(request);
						}
					}
				else if (ACTION_WAIT.equals(sAction))
					{
					// Polling returns the wait page while the deployment runs, and null once it
					// has finished or if none was started.
					sRet = getDeployingXML(request);
					}
				}
			else
				{
				// Populate the list of XAR files
				m_verExisting = new NPSVersion(ResourceSetClassLoader.getClassLoader().getResourceSetVersion());
				findXARs();
				// Return page for XAR selection data collection
				sRet = getXML(request);
				}
			}
		return sRet;
		}

	public SummaryItem doConfig(Hashtable htParameters)
		{
		// No summary item is produced; the selection reaches later steps through htParameters via
		// setSettings.
		return null;
		}

	/**
	 * Progress is not reported by this tab.
	 * 
  	* @return	String			Always null.
	 */
	public String getProgress()
		{
		return null;
		}

	/**
	 * Takes the selected XAR from the stored parameters.
	 * 
  	* @param Hashtable htParameters
	 */
	public void reset(Hashtable htParameters)
		{
		// Restores the selection from the shared parameters; a missing key clears it.
		String sTemp = (String)htParameters.get(PARAMETER_XAR);
		if (null != sTemp)
			{
			if (!sTemp.equals(m_sXAR))
				{
				m_sXAR = sTemp;
				}
			}
		else
			{
			m_sXAR = null;
			}
		}

	private void getParameters(RequestHandler requestHandler)
		{
		// An empty selection value means the default entry, so the typed path is used, even if it
		// is null or blank.
		String sXAR = requestHandler.getParameter(PARAMETER_XAR);
		if (sXAR == null)
			{
			// No combo box value, set to null
			m_sXAR = null;
			}
		else if (0 == sXAR.length())
			{
			// Combo box is the default 'select' entry so get the text file entry
			m_sXAR = requestHandler.getParameter(PARAMETER_XAR_FILE);
			}
		else
			{
			// Combo box selection
			m_sXAR = sXAR;
			}
		}

	/**
	 * Checks run in this order: no selection, missing file, directory or a name not ending in
	 * ".xar" (case-sensitive, so "A.XAR" fails), unreadable file, then opening it as a zip. A
	 * readable zip with a license entry sets QUERY_ACCEPT_EULA. A zip without one, or a file that
	 * is not a zip, is reported as invalid.
	 */
	private boolean validateParameters(HttpServletRequest request)
		{
		boolean bRet = false;

		m_sError = null;
		m_sEULA = null;
		if (null == m_sXAR)
			{
			m_sError = ERROR_NO_SELECTION;
			}
		else
			{
			File fXAR = new File(m_sXAR);
			if (!fXAR.exists())
				{
				m_sError = ERROR_FILE_DOESNT_EXIST;
				}
			else
				{
				if (fXAR.isDirectory()
					|| !fXAR.getName().endsWith(FILE_EXT_XAR))
					{
					m_sError = ERROR_INVALID_XAR_FILE;
					}
				else
					{
					if (!fXAR.canRead())
						{
						m_sError = ERROR_CANNOT_READ;
						}
					else
						{
						try
							{
							// Opening the file as a zip doubles as the format check: an
							// IOException here marks the file as an invalid archive.
							ZipFile zipXAR = new ZipFile(fXAR);
							try
								{
								if (null != getEULA(zipXAR, request.getLocale()))
									{
									m_sError = QUERY_ACCEPT_EULA;
									}
								else
									{
									m_sError = ERROR_INVALID_XAR_FILE;
									}
								}
		      				     catch (Exception e)
		      				     	{
								Log.log(DT, 1, e);
		      				     	}
							zipXAR.close();
							}
						catch (IOException e)
							{
							Log.log(DT, 1, e);
							m_sError = ERROR_INVALID_XAR_FILE;
							}
						}
					}
				}
			}
		return bRet;
		}

	private void setSettings(Hashtable htParameters)
		{
		// Publishes the selection under the same key that reset reads back.
		htParameters.put(PARAMETER_XAR, m_sXAR);

		return;
		}

	private String getXML(HttpServletRequest request)
		{
		String sXML = null;

		// The context path and target folder are inserted without CDATA, while the error, archive
		// entries and license are wrapped in CDATA.
		sXML = "<?xml version=\"1.0\"?>"
			+ "<?xml-stylesheet type=\"text/xsl\" href=\"" + XSL_FILE + "\"?>"
			+ "<XAR>"
				+ "<" + PARAMETER_SERVLET_CONTEXT + ">" + request.getContextPath() + "</" + PARAMETER_SERVLET_CONTEXT + ">"
				+ "<" + PARAMETER_XAR_TARGET + ">" +
					(ResourceSetClassLoader.getClassLoader().getResourceSetFolder()).getAbsolutePath()
					+ "</" + PARAMETER_XAR_TARGET + ">";
		// During the license query only the license element is emitted. The error, archive list
		// and search paths are left out.
		if (!QUERY_ACCEPT_EULA.equals(m_sError))
			{
			if (null != m_sError)
				{
				sXML += "<" + XML_TAG_ERROR + ">" + "<![CDATA[" + m_sError + "]]>" + "</" + XML_TAG_ERROR + ">";
				}

			if (null != m_saXAR)
				{
				for (int i = 0; i < m_saXAR.length; i++)
					{
					sXML += "<" + PARAMETER_XAR + ">"
							+ "<" + PARAMETER_XAR_FILE + ">" +  "<![CDATA[" +  m_saXAR[i] + "]]>" + "</" + PARAMETER_XAR_FILE + ">"
							+ "<" + PARAMETER_XAR_DESCRIPTION + ">"  + "<![CDATA[" +  getDescription(m_saXAR[i]) + "]]>" + "</" + PARAMETER_XAR_DESCRIPTION + ">"
							+ "</" + PARAMETER_XAR + ">";
					}
				}
				
			// The search folders are recomputed on every render, while the archive list is
			// refreshed only on the initial visit.
			String[] saXARPaths = findXARPaths();
			
			sXML += "<" + XML_TAG_XAR_PATHS	+ ">";
			for (int i = 0; i < saXARPaths.length; i++)
				{
				sXML += "<" + XML_TAG_XAR_PATH	+ ">" + "<![CDATA[" +  saXARPaths[i] + "]]>" + "</" + XML_TAG_XAR_PATH + ">";
				}
			sXML += "</" + XML_TAG_XAR_PATHS	+ ">";
			}
		else
			{
			sXML += "<" + PARAMETER_EULA + ">" + "<![CDATA[" + m_sEULA + "]]>" + "</" + PARAMETER_EULA + ">";
			}
		sXML += "</XAR>";
		
		return sXML;
		}

	private String getDeployingXML(HttpServletRequest request)
		{
		String sXML = null;
		
		if (null != m_deployThread)
			{
			if (!m_deployThread.isDone())
				{
				sXML = "<?xml version=\"1.0\"?>"
					+ "<?xml-stylesheet type=\"text/xsl\" href=\"" + XSL_FILE + "\"?>"
					+ "<XAR>"
						+ "<WAIT/>"
						+ "<" + PARAMETER_WEB_APP_SERVER_CONTEXT_PATH + ">" + request.getContextPath() + "</" + PARAMETER_WEB_APP_SERVER_CONTEXT_PATH + ">"
					+ "</XAR>";
				}
			}
		return sXML;
		}

	/**
	 * Returns two spaces when the archive is unreadable, has no license entry, or fails to open. A
	 * null m_sXAR also ends there, because new File(null) throws and the exception is caught.
	 */
	private String getEULA(HttpServletRequest request)
		{
		String sRet = "  ";
		ZipEntry entryEULA;
		File fZip;

		try
			{
			fZip = new File(m_sXAR);
			if (fZip.canRead())
				{
				ZipFile zipXAR = new ZipFile(fZip);
				try
					{
				entryEULA = getEULA(zipXAR, request.getLocale());
				if (null != entryEULA)
					{
					sRet = ZipUtils.readEntry(zipXAR, entryEULA);
					}
					}
				finally
					{
					zipXAR.close();
					}
				}
			}
		catch (Exception e)
			{
			Log.log(DT, 1, e);
			}

		return sRet;
		}

	private ZipEntry getEULA(ZipFile zipXAR, Locale locale)
		{
		ZipEntry entryEULA;
		// Splits "EULA/EULA.html" at its first dot into the base "EULA/EULA" and the extension
		// ".html".
		String sFileBase = FILE_NAME_EULA.substring(0, FILE_NAME_EULA.indexOf('.'));
		String sFileExt = FILE_NAME_EULA.substring(FILE_NAME_EULA.indexOf('.'));

		// Find a country specific EULA
		entryEULA = zipXAR.getEntry(sFileBase + "_" + locale.toString() + sFileExt);
		if (null == entryEULA)
			{
			// Look for a language specific EULA
			entryEULA = zipXAR.getEntry(sFileBase + "_" + locale.getLanguage() + sFileExt);
			if (null == entryEULA)
				{
				// default to original file.
				entryEULA = zipXAR.getEntry(FILE_NAME_EULA);
				}
			}
		return entryEULA;
		}

	private boolean foundXAR(String sXAR, Vector vXARs)
		{
		boolean bRet = false;

		Enumeration enumXARs = vXARs.elements();
		while (enumXARs.hasMoreElements())
			{
			// The comparison ignores case, so "/a/X.xar" and "/a/x.xar" count as the same archive.
			if (((String)enumXARs.nextElement()).equalsIgnoreCase(sXAR))
				{
				bRet = true;
				break;
				}
			}
		return bRet;
		}

	/**
	 * Appends only unseen paths, so the first folder that yields an archive decides its place in
	 * the list.
	 */
	private void addXARs(String[] saXARs, Vector vXARs)
		{
		if (null != saXARs)
			{
			for (int i = 0; i < saXARs.length; i++)
				{
				if (!foundXAR(saXARs[i], vXARs))
					{
					vXARs.add(saXARs[i]);
					}
				}
			}
		}

	/**
	 * Fills m_saXAR from every search path and returns whether any archive was found.
	 */
	private boolean findXARs()
		{
		Vector vXARs = new Vector();
		String[] saXARPaths = findXARPaths();;
		
		for (int i = 0; i < saXARPaths.length; i++)
			{
			addXARs(find(saXARPaths[i], m_verExisting), vXARs);
			}
		m_saXAR = (String[])vXARs.toArray(new String[0]);

		return (0 < m_saXAR.length);
		}

	private String[] findXARPaths()
		{
		Vector vXARPaths = new Vector();
		String sPath = null;
		
		ServletContext context = ResourceSetClassLoader.getClassLoader().getServletContext();
		// getRealPath returns null when the web application is not available as a real folder, so
		// the application root and its parent are skipped.
		if (null != context.getRealPath("/"))
			{
			String sPathWebapp  = context.getRealPath("/");
			vXARPaths.add(sPathWebapp);
			String sPathWebapps  = new File(sPathWebapp).getParent();
			vXARPaths.add(sPathWebapps);
			}
		// new File(".").getAbsolutePath() keeps the trailing dot, so "/srv/." is not a duplicate
		// of a user.dir value of "/srv". Both are scanned.
		sPath = new File(".").getAbsolutePath();
		if (!duplicateEntry(vXARPaths, sPath))
			{
			vXARPaths.add(sPath);
			}
		sPath = System.getProperty(SYS_PARAMETER_USER_HOME);
		if (!duplicateEntry(vXARPaths, sPath))
			{
			vXARPaths.add(sPath);
			}
		sPath = System.getProperty(SYS_PARAMETER_USER_DIR);
		if (!duplicateEntry(vXARPaths, sPath))
			{
			vXARPaths.add(sPath);
			}
		// The class path and library path are whole path lists; find splits them into separate
		// folders.
		sPath = System.getProperty(SYS_PARAMETER_PATH_CLASS);
		if (!duplicateEntry(vXARPaths, sPath))
			{
			vXARPaths.add(sPath);
			}
		sPath = System.getProperty(SYS_PARAMETER_PATH_LIB);
		if (!duplicateEntry(vXARPaths, sPath))
			{
			vXARPaths.add(sPath);
			}
		return (String[])vXARPaths.toArray(new String[0]);
		}

	/**
	 * Exact, case-sensitive string equality, unlike foundXAR.
	 */
	private boolean duplicateEntry(Vector vector, String sEntry)
		{
		boolean bRet = false;
		
		Enumeration enumeration = vector.elements();
		while (enumeration.hasMoreElements())
			{
			if (enumeration.nextElement().toString().equals(sEntry))
				{
				bRet = true;
				break;
				}
			}
		return bRet;
		}

	private void asyncDeployXAR()
		{
		// Starting a new thread replaces the reference to any earlier one, so getDeployingXML
		// follows only the latest deployment.
		m_deployThread = new DeployThread(m_sXAR);
		m_deployThread.start();
		return;
		}
	
	public static String getDescription(ZipFile zipFileXAR)
		{
		String sRet = "";
		
		try
			{
			// For example, the result looks like "pkg.xar- <label>: <version>", where the label
			// comes from the resource bundle key "Version". Any failure leaves "" because sRet is
			// assigned only after the whole expression succeeds.
			sRet = new File(zipFileXAR.getName()).getName()
					+ "- " + getResourceString(KEY_VERSION)
					+ ": " + (new NPSVersion(zipFileXAR)).toString();
			}
      	catch (Exception e)
      		{
			Log.log(DT, 1, e);
      		}
		
      	return sRet;
		}
	
	public static String getDescription(File fXAR)
		{
		String sRet = "";
		
		try
			{
			// An unreadable file yields "" without an attempt to open it.
			if (fXAR.canRead())
				{
				ZipFile zipXAR = new ZipFile(fXAR);
				sRet = getDescription(zipXAR);
				zipXAR.close();
				}
			}
      	catch (Exception e)
      		{
			Log.log(DT, 1, e);
      		}
		
      	return sRet;
		}
	
	public static String getDescription(String sXAR)
		{
		return getDescription(new File(sXAR));
		}

	public static String[] find(String sPath, NPSVersion verMin)
		{
		String[] saRet = null;
		
		// Both ';' and the platform path separator split the list, so on Unix "a;b" and "a:b" each
		// give two folders.
		StringTokenizer parser = new StringTokenizer(sPath, ";" + File.pathSeparator);
		while (parser.hasMoreTokens())
			{
			String[] saXARs = find(new File(parser.nextToken()), verMin);
			if (null != saXARs)
				{
				if (null == saRet)
					{
					saRet = saXARs;
					}
				else
					{
					// Later folders' results are appended to the earlier ones. The result stays
					// null when no folder yields an archive.
					String[] saTemp = new String[saRet.length + saXARs.length];
					System.arraycopy(saRet, 0, saTemp, 0, saRet.length);
					System.arraycopy(saXARs, 0, saTemp, saRet.length, saXARs.length);
					saRet = saTemp;
					}
				}
			}
		return saRet;
		}
	
	/**
	 * Only existing directories are scanned, so archive or file entries in a path list are
	 * ignored. Each match is reported by canonical path, or by absolute path when the canonical
	 * form cannot be resolved.
	 */
	public static String[] find(File fPath, NPSVersion verMin)
		{
		String[] saRet = null;

		if (fPath.exists())
			{
			if (fPath.isDirectory())
				{
				File[] faXARs = fPath.listFiles(new ResourceSet.XARFilenameFilter(verMin.toString()));
				if (0 < faXARs.length)
					{
					saRet = new String[faXARs.length];
					for (int i = 0; i < faXARs.length; i++)
						{
						try
	        					{
	        					saRet[i] = faXARs[i].getCanonicalPath();
	        					}
	        				catch (Throwable t)
	        					{
	        					saRet[i] = faXARs[i].getAbsolutePath();
	        					}
	         				}
					}
				}
			}
		return saRet;
		}

  	// Locale and Resource Bundle resources
	private static Locale m_locale = null;
	/**
	 * Loads the bundle named after this class's full name. A missing key throws, which
	 * getDescription catches and logs.
	 */
	private static String getResourceString(String sKey)
		{
		if (null == m_locale)
			{
			m_locale = Locale.getDefault();
			}
		return ResourceBundle.getBundle(DirectoryConfigXAR.class.getName(), m_locale).getString(sKey);
		}
	
	/**
	 * Runs one deployment off the request thread so the wizard can show a wait page and poll
	 * isDone.
	 */
	private static class DeployThread extends Thread
		{
		private String m_sXAR;
		private boolean m_bIsDone = false;

		DeployThread(String sXAR)
			{
			m_sXAR = sXAR;
			}

		public void run()
			{
			m_bIsDone = false;
			deployXAR(m_sXAR);
			// Set after deployXAR returns, including after a logged failure, since deployXAR
			// catches every Throwable.
			m_bIsDone = true;
			}

		public boolean isDone()
			{
			return m_bIsDone;
			}
			
		private static void deployXAR(String sXAR)
			{
			deployXAR(sXAR, null);
			}

		/**
		 * With a folder, the archive is deployed into that folder; with null, it is added to the
		 * class loader set up at startup. The zip is closed in every case, and an unreadable file
		 * is skipped without a log entry.
		 */
		static void deployXAR(String sXAR, String sResourceFolder)
			{
			File fZip;
			ZipFile zipXAR;

			try
				{
				if (null != sXAR)
					{
					fZip = new File(sXAR);
					if (fZip.canRead())
						{
						zipXAR = new ZipFile(fZip);
						try
							{
							// Add to ...
							if (null != sResourceFolder)
								{
								// 	... the given resource folder
								ResourceSet.deploy(new File(sResourceFolder), zipXAR);
								}
							else
								{
								// 	... the repository set up when the Resource Loader was set up
								ResourceSetClassLoader.getClassLoader().update(zipXAR);
								}
							}
						catch (Exception e)
							{
							Log.log(DT, 1, e);
							}
						finally
							{
							zipXAR.close();
							}
						}
					}
				else
					{
					Log.log(DT, 3, "No .xar file was specified for deployment.");
					}
				}
			catch (Throwable t)
				{
				Log.log(DT, 1, t);
				}
			}
		}
	}
