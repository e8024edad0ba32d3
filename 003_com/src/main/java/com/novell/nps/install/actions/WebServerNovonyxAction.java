/*
 * Rewrites one web server configuration file and appends a publish entry, as a wizard action run
 * during install. execute reads install settings from the product bean properties. By WASType it
 * then rewrites obj.conf through configureTomcat or initial_setup.config through
 * configureWebSphere, and always calls publishPortalDirectory afterwards. Each configure method
 * loads the whole file into memory, truncates it, and writes it back line by line; a matcher
 * method decides where an insert method writes the marked block. The matcher for
 * initial_setup.config keeps its progress in two instance fields. getSummary and build serve the
 * wizard framework outside execute.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.install.panels._SystemPanel;
import com.novell.nps.install.product_actions.ProductKeyProductAction;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ResourceBundle;

/**
 *	This class updates the Novonyx web server configuration: obj.conf for
 *  Tomcat, initial_setup.config for WebSphere. It also publishes the
 *  portal alias in dbswitch.conf.
 */
public class WebServerNovonyxAction extends WizardAction 
{
	/**
	 * Keys looked up in the resource bundle by getSummary; every bundle below defines text for
	 * both.
	 */
	final static String S_PREINSTALL_SUMMARY  = "S_PREINSTALL_SUMMARY";
	final static String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";

	// unique identifier
	public static final String BEAN_ID = "WebServerNovonyxAction_beanId";

	// the display name to present to the user (in the Install Set Builder)
	private static final String DISPLAY_NAME = "Web Server Novonyx Action";

	/**
	 * Prefix and object name that foundTomcatLine requires, compared without regard to case, e.g.
	 * <Object name="default">.
	 */
	private static final String OBJECT_NAME_TOKEN = "<Object name";
	private static final String OBJECT_NAME = "default";
	/**
	 * read() returns -1 at end of stream and (char) -1 is 0xFFFF, so comparing the cast result
	 * with this value ends the copy loops; a data byte is 0 to 255 and never equals it.
	 */
	private static final char	EOF=(char) 0xFFFF;
	/**
	 * Prefix of the line publishPortalDirectory appends; alias nps gives default:PUBLIC nps.
	 */
	private static final String PUBLISH_TEXT = "default:PUBLIC ";
	/**
	 * Backup folder name, placed beside the config directory: for /a/b/conf it becomes
	 * /a/b/Conf_bk.
	 */
	private static final String OBJ_CONF_BACKUP_DIR =  "Conf_bk";
	private static final String WEBSPHERE_CONFIG = "initial_setup.config";
	/**
	 * Match state for foundWebSphereLine: the first is set once the <initial-setup line is seen,
	 * the second once the block has been placed; neither is reset in this class.
	 */
	boolean m_bFoundSection = false;
	boolean m_bFoundPreviously = false;

	/**
	 * Cached by the initializer below, which resolves the bundle by class name; getBundle then
	 * picks a locale variant such as WebServerNovonyxActionBundle_de, and a missing base bundle
	 * makes class initialization fail.
	 */
	static Class bundleClass;

	// a resource bundle, for internalization & language-specific data
	static ResourceBundle resourceBundle = 
		ResourceBundle.getBundle(
			(bundleClass != null ? 
				bundleClass 
				: 
				( bundleClass= loadClass("com.novell.nps.install.actions.WebServerNovonyxActionBundle") ))
				.getName() );

	public WebServerNovonyxAction() 
	{
		setDisplayName( DISPLAY_NAME );
	}

	/**
	 * Any exception escaping the property reads or a configure call is logged at err, and the rest
	 * of the try block is skipped.
	 */
	public void execute( WizardBeanEvent event ) 
	{
		// set the status descripton
		getState().setStatusDescription(resourceBundle.getString("WebServerNovonyxAction_description"));
	    FileService fs=null;
	    char separator=0;
	    ProductService ps;
			try {
		    	fs=(FileService)getService( "fileService" );
		    	separator=fs.getSeparator().charAt(0);	        
			} catch ( ServiceException se ) {
		    	logEvent(this, "wrn", se);
	        	logEvent( this, "wrn", "Failed to distinguish separators. Using defaults.");
		    	separator='/';
	    	}
		    try {
				ps =(ProductService)getService( "productService" );
		    	String strConfigDirectory   = 
					(String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "configDir");
		    	String strPublishDirectory   = 
					(String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishDir");
		    	String strPublishAlias  = 
					(String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias");
		    	String strPortalDirectory  = 
					(String)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory");
		    	// The Integer cast throws if WASType is missing, which lands in the catch below
		    	// and skips both configuration and publishing.
		    	int nWASType   =((Integer)ps.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WASType")).intValue();
		    	String strInstallDirectory = ProductKeyProductAction.getInstallDirectory( ps, 1);
				// WASType 2 is WebSphere, 1 is Tomcat
	 			if ( _SystemPanel.GPV_WEB_APP_SERVER_TYPE_WEBSPHERE == nWASType ) {
		    		// The install directory is the second argument, so it fills
		    		// strPortalDirectory, while PortalDirectory fills strPublishedAliasDirectory;
		    		// the same order applies to configureTomcat.
		    		configureWebSphere(strConfigDirectory, strInstallDirectory, strPublishAlias, strPortalDirectory);
	 			} else if ( _SystemPanel.GPV_WEB_APP_SERVER_TYPE_TOMCAT == nWASType ) {
		    		configureTomcat(strConfigDirectory, strInstallDirectory, strPublishAlias, strPortalDirectory);
	 			}
		    	// Runs for any WASType, including values other than 1 and 2, and also after a
		    	// configure method has logged an I/O failure.
		    	publishPortalDirectory(strPublishDirectory, strPublishAlias);
		    }	        
	    	catch ( Exception ioe ) {
	        	logEvent( this, "err", ioe );
	    	}
		}

	private void configureTomcat(String strConfigDirectory,
								String strPortalDirectory,
								String strPublishAlias,
								String strPublishedAliasDirectory)
	{
		// The whole file is buffered first because the FileWriter below truncates it on open;
		// reading after that point would see an empty file.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    File f	= new File(strConfigDirectory, "obj.conf");
	    try
	    {
		    FileInputStream oFIS = new FileInputStream(f);
		    char ch = EOF;
		    while (EOF != (ch = (char) oFIS.read())) 
		    {
				// write(int) keeps the low byte, so each byte goes back unchanged.
				bytes.write(ch);
			}
			oFIS.close();
	        ByteArrayInputStream iStream = new ByteArrayInputStream(bytes.toByteArray());
			try { bytes.close(); } catch (IOException ioe1) { logEvent( this, "wrn", ioe1 ); }
			boolean bPredefinedObjectFound = false;
			// Both this reader and the FileWriter below use the platform default encoding, for
			// decoding and re-encoding alike.
			InputStreamReader inFile = new InputStreamReader(iStream);
			BufferedReader in = new BufferedReader(inFile);
			FileWriter oFW	= new FileWriter(f);
			BufferedWriter out = new BufferedWriter(oFW);
			
			// This block of code starts by reading the obj.conf line by line.  
			// We look for where to enter the custom entries to the Object named 
			// 'default'. A pfx2dir line directly following the inserted entries
			// is commented out.
			// The function foundTomcatLine() checks these conditions and assists us
			// with the logic.
			
			String strLine = new String();
			// Each line read is written back first, then foundTomcatLine decides whether the block
			// goes after it; bPredefinedObjectFound stays true for exactly one following line, so
			// only the line directly after an inserted block can be commented out.
			boolean bTomcatConfigInserted = false;
			do
			{
				strLine = in.readLine();
				// Example: right after the block, NameTrans fn="pfx2dir" from="/docs" becomes
				// #NameTrans fn="pfx2dir" from="/docs"; the same line anywhere else is kept as is.
				if (bPredefinedObjectFound && null != strLine &&
					strLine.startsWith("NameTrans fn=\"pfx2dir\" from=\"/"))
				{
					strLine = strLine.toString();
					strLine = "#" + strLine;
				}
				if (null != strLine)
				{
					out.write(strLine);
					out.newLine();
				}
				// readLine returns null at end of file and foundTomcatLine returns true for null,
				// so the block is written as the last lines only when no default object line
				// received it.
				if ( foundTomcatLine(strLine) && !(null == strLine && bTomcatConfigInserted) ) 
				{
					insertTomcatConfig(	out, strPortalDirectory, strPublishAlias, strPublishedAliasDirectory );
					bTomcatConfigInserted = true;
					bPredefinedObjectFound = true;
				}
				else
					bPredefinedObjectFound = false;
			} while (null != strLine);
			// The file is complete here; backup errors below leave the rewrite in place.
			out.flush(); out.close();
			
			// An attempt is made to back up the obj.conf file.
			try
			{
				FileService fs = (FileService) getService("fileService");
				String separator = fs.getSeparator();
				// Parent of strConfigDirectory plus Conf_bk, e.g. /a/b/conf gives /a/b/Conf_bk;
				// with no separator in the path, lastIndexOf gives -1 and substring throws, which
				// only execute's catch handles.
				String strBackupObjConf = strConfigDirectory.substring(0, strConfigDirectory.lastIndexOf(separator)) + separator + OBJ_CONF_BACKUP_DIR;
				String strReName;
				String strTo;
				// Rotates numbered copies starting from the oldest so none is overwritten before
				// it is moved: i = 9 copies obj.conf.8 onto obj.conf.9, down to i = 2 copying .1
				// onto .2; a missing copy raises a ServiceException that is ignored.
				for (int i = 9; i > 1; i-- )
				{
					// Only the file name is upper case, e.g. /a/b/Conf_bk/OBJ.CONF.9.
					strReName = strBackupObjConf + separator + "OBJ.CONF" + "." + (char) ('0' + i) ;
					strTo = strBackupObjConf + separator + "OBJ.CONF" + "." + (char) ('0' + (i-1));
					try
					{
						fs.copyFile(strTo, strReName, true);
					}
					catch(ServiceException se) 
					{
						// ignored
					}
				}
				// Moves the previous backup to .1, then copies the current obj.conf in; this runs
				// after the rewrite, so the newest backup holds the edited file, and a failure
				// here skips the following copy and is logged.
				fs.copyFile (strBackupObjConf + separator + "OBJ.CONF", strBackupObjConf + separator + "OBJ.CONF" + ".1", true);
				fs.copyFile (strConfigDirectory + separator + "obj.conf", strBackupObjConf + separator + "OBJ.CONF", true);
			}
			catch (ServiceException se)
			{
				logEvent(this, "err", se);
			}
			// Reached only when nothing above threw an IOException.
			try { iStream.close(); } catch (IOException ioe) { logEvent( this, "wrn", ioe ); }
		}
		catch (FileNotFoundException fnfe)
		{
			logEvent( this, "err", fnfe );
		}
		catch (IOException ioe)
		{
			logEvent( this, "err", ioe );
		}
	}

	/**
	 * Same buffer-then-rewrite pattern as configureTomcat, applied to initial_setup.config, with
	 * no backup step.
	 */
	private void configureWebSphere(String strConfigDirectory,
								String strPortalDirectory,
								String strPublishAlias,
								String strPublishedAliasDirectory)
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    File f	= new File(strConfigDirectory, WEBSPHERE_CONFIG);
	    try
	    {
		    FileInputStream oFIS = new FileInputStream(f);
		    char ch = EOF;
		    while (EOF != (ch = (char) oFIS.read())) 
		    {
				bytes.write(ch);
			}
			oFIS.close();
	        ByteArrayInputStream iStream = new ByteArrayInputStream(bytes.toByteArray());
			try { bytes.close(); } catch (IOException ioe1) { logEvent( this, "wrn", ioe1 ); }
			boolean bPredefinedObjectFound = false;
			InputStreamReader inFile = new InputStreamReader(iStream);
			BufferedReader in = new BufferedReader(inFile);
			FileWriter oFW	= new FileWriter(f);
			BufferedWriter out = new BufferedWriter(oFW);
			
			// This block of code starts by reading the initial_setup.config line by line.  
			// We look for the first <config-file> entry inside the <initial-setup> 
			// section and insert the portal entry there. An nps.xml config-file line
			// directly following the inserted entry is commented out.
			// The function foundWebSphereLine() checks these conditions and assists us
			// with the logic.
			
			String strLine = new String();
			// The inserted <config-file> line is written by insertWebSphereConfig rather than
			// read, so it is never commented out; only an nps.xml entry read directly after the
			// block is.
			do
			{
				strLine = in.readLine();
				if (null != strLine)
				{
					if ( bPredefinedObjectFound && null != strLine &&
						strLine.endsWith("nps.xml</config-file>"))
					{
						// Example: <config-file>/old/support/nps.xml</config-file> becomes <!--
						// <config-file>/old/support/nps.xml</config-file>-->.
						strLine = "<!-- "+strLine+"-->";
					}
					out.write(strLine);
					out.newLine();
				}
				// foundWebSphereLine returns true at most once per instance, so the block lands
				// either after the first matching <config-file line or, if none matched, at end of
				// file.
				if ( foundWebSphereLine(strLine) ) 
				{
					insertWebSphereConfig(	out, strPortalDirectory, strPublishAlias, strPublishedAliasDirectory );
					bPredefinedObjectFound = true;
				}
				else
					bPredefinedObjectFound = false;
			} while (null != strLine);
			out.flush(); out.close();
		}
		catch (FileNotFoundException fnfe)
		{
			logEvent( this, "err", fnfe );
		}
		catch (IOException ioe)
		{
			logEvent( this, "err", ioe );
		}
	}
	
	/** This function returns true for the <Object name="default"> line of 
	 * the obj.conf file, and at end of file.
	 */

	private boolean foundTomcatLine(String strLine)
	{
		boolean bSuccess = false;
		
		if (null != strLine)
		{
			strLine = strLine.trim();
			int nStart = 0;
			// first match the line to OBJECT_NAME_TOKEN
			if (strLine.regionMatches( true, nStart, OBJECT_NAME_TOKEN, 0, OBJECT_NAME_TOKEN.length()))
			{
				// nEnd drops the last character, expected to be >, so <Object name = "Default" >
				// still matches after the trims and the case-insensitive compare.
				int nEnd = strLine.length()-1;
				String strEnd = 
					strLine.substring(OBJECT_NAME_TOKEN.length() ,nEnd).trim();
				// Now we look for an obvious equality sign (=)
				if ('=' == strEnd.charAt(0)) {
					strEnd = strEnd.substring(1).trim();
					nEnd = strEnd.length()-1;
					// Now we make sure we are between quotes 
					if ('"' == strEnd.charAt(0) && '"' == strEnd.charAt(nEnd)) {
						strEnd = strEnd.substring(1,nEnd).trim();
						// Now we judge that we have the correct section
						if (strEnd.equalsIgnoreCase(OBJECT_NAME))
							bSuccess = true;
					}
				}
			}
		}
		else
			bSuccess = true;	// true at end of file
		return bSuccess;
	}

	/** This function returns true, only once, for the first <config-file line 
	 * after the <initial-setup line of initial_setup.config, or at end of file.
	 */

	private boolean foundWebSphereLine(String strLine)
	{
		// Lines before one that starts, untrimmed, with <initial-setup only set m_bFoundSection,
		// and that line itself returns false; after it, the first line whose trimmed text starts
		// with <config-file returns true and sets m_bFoundPreviously, after which every call, end
		// of file included, returns false.
		boolean bSuccess = false;
		
		if ( !m_bFoundPreviously ) {
			if ( null != strLine ) {
				if ( m_bFoundSection ) {
					strLine = strLine.trim();
					if ( strLine.startsWith("<config-file") ) {
						bSuccess = true;
						m_bFoundPreviously = true;
					}
				} 
				else {
					if ( strLine.startsWith("<initial-setup") ) {
						m_bFoundSection = true;
					}
				}
			} else {
				bSuccess = true;	// true at end of file
			}
		}
		return bSuccess;
	}
	
	/** This function will insert the portal entries into the obj.conf file. 
	*/

	private void insertTomcatConfig(BufferedWriter out, String strPortalDirectory, String strPublishAlias, String strPublishedAliasDirectory)
		throws IOException
	{
			out.write("###################");		out.newLine();
			out.write("# NOVELL PORTAL SERVICES BEGIN #");		out.newLine();
			out.write("###################");		out.newLine();
			out.write("NameTrans fn=\"assign-name\" from=" + "\"" + "/" + strPublishAlias + "/" + "servlet/" + "*\"" + " name=\"servlet\"");																out.newLine();
			out.write("NameTrans fn=\"assign-name\" from=" + "\"" + "/" + strPublishAlias + "/" + "*.jsp\"" + " name=\"servlet\"");																out.newLine();
			// pfx2dir maps /alias to strPortalDirectory; the two PathCheck lines deny WEB-INF and
			// META-INF paths under strPublishedAliasDirectory.
			out.write("NameTrans fn=\"pfx2dir\" from=" + "\"" + "/" + strPublishAlias + "\"" + " dir=" + "\"" + strPortalDirectory + "\"");										out.newLine();
			out.write("PathCheck fn=\"deny-existence\" " + "path=" + "\"" + "*/" + strPublishedAliasDirectory + "/" + "WEB-INF/" + "*\"");														out.newLine();
			out.write("PathCheck fn=\"deny-existence\" " + "path=" + "\"" + "*/" + strPublishedAliasDirectory + "/" + "META-INF/" + "*\"");														out.newLine();
			out.write("###################");		out.newLine();
			out.write("# NOVELL PORTAL SERVICES END   #");		out.newLine();
			out.write("###################");		out.newLine();
	}
	private void insertWebSphereConfig(BufferedWriter out, String strPortalDirectory, String strPublishAlias, String strPublishedAliasDirectory)
		throws IOException
	{
			// Markers are XML comments here, unlike the # lines in obj.conf; with
			// strPortalDirectory /x the entry is <config-file>/x/support/nps.xml</config-file>.
			out.write("<!--###################");		out.newLine();
			out.write("    # NOVELL PORTAL SERVICES BEGIN #");		out.newLine();
			out.write("    ###################-->");		out.newLine();
			out.write("<config-file>" + strPortalDirectory + "/support/nps.xml</config-file>" );																out.newLine();
			out.write("<!--###################");		out.newLine();
			out.write("    # NOVELL PORTAL SERVICES END   #");		out.newLine();
			out.write("    ###################-->");		out.newLine();
	}

	/** This function appends the publish alias to the dbswitch.conf file 
	* in the publish directory.
	*/

	private void publishPortalDirectory(String strPublishDirectory, String strPublishAlias)
	{
	    File oFile 			   = new File( strPublishDirectory, "dbswitch.conf");
	    RandomAccessFile	oFW = null;
	    try
	    {
			// Mode rw creates dbswitch.conf if it is absent, and seeking to its length makes the
			// write an append.
			oFW = new RandomAccessFile( oFile, "rw" );
			oFW.seek(oFW.length());
			// writeBytes keeps only the low byte of each char; CR LF comes before the entry, so
			// each run adds one more line, e.g. alias nps adds default:PUBLIC nps, even if that
			// line already exists.
			oFW.writeBytes( "\r\n" + PUBLISH_TEXT + strPublishAlias);
			oFW.close();
		}
		catch (IOException ioe)
		{
			logEvent( this, "err", ioe );
		}
	}

	/** This function returns the pre- or post-install summary text, or null
	* when this action does not apply.
	*/
	public String getSummary(int whichSummary)
	{
		// Text is returned only when WSType is 1, WASType is nonzero and upgradeKeyFile is null or
		// empty; whichSummary 1 gives the pre-install text, 2 the post-install text, any other
		// value null, and a missing or non-Integer property is logged and also yields null.
		String	strSummary  = null;
		String strSrcPath   = "/product.xml";
		ProductService ps =null;
		int nWSType=0;
		try 
		{
			ps =(ProductService)getService("productService");
			Object objectReturned = ps.getProductBeanProperty(strSrcPath, "ProductKeyProductAction_beanId", "WSType");
			 nWSType =((Integer)objectReturned).intValue();
			 objectReturned = ps.getProductBeanProperty(strSrcPath, "ProductKeyProductAction_beanId", "WASType");
			 int nWASType 	  =((Integer)objectReturned).intValue();
			 String strUpgradeKeyFile 	  =(String)ps.getProductBeanProperty(strSrcPath, "ProductKeyProductAction_beanId", "upgradeKeyFile");
			if ((	nWSType == _SystemPanel.GPV_SERVER_TYPE_NOVONYX ) &&
					(nWASType != _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER)
					 &&
					 ( (null == strUpgradeKeyFile) || ( 0 >= strUpgradeKeyFile.length() )) )
			{
				switch(whichSummary) {
					case 1:
						strSummary = resourceBundle.getString(S_PREINSTALL_SUMMARY);
						break;
					case 2:
						strSummary = resourceBundle.getString(S_POSTINSTALL_SUMMARY);
				}
			}
		}
		catch (Exception e)
		{
			logEvent(this, "err", e);
		}
		return strSummary;
	}

	/**
	 *  The Install Set Builder invokes this method when it needs to capture
	 *  all the data associated with a Bean. The Builder calls the put methods
	 *  to move the necessary data into the Install Set.
	 */
	public void build( WizardBuilderSupport builder ) 
	{

		// Adds the superclass's build data before this bean's own classes.
		super.build( builder );

		try {

			// add the classes and resources needed to run this bean in the Runtime Environment
			builder.putClass ( getClass().getName());
			// Names the base bundle, not the class getBundle picked for the default locale, which may
			// be a language variant.
			builder.putResourceBundles (resourceBundle.getBaseBundleName());
			builder.putRequiredService("fileService");
			// Each panel class is loaded once and cached in the static fields below; a missing
			// class makes loadClass throw NoClassDefFoundError, an Error that this catch does not
			// intercept.
			builder.putClass((webServerNovonyxPanelClass!=null?webServerNovonyxPanelClass:
     	  		(webServerNovonyxPanelClass=loadClass("com.novell.nps.install.panels.WebServerNovonyxPanel"))).getName());
			builder.putClass((extendedDestinationPanelClass!=null?extendedDestinationPanelClass:
     	  		(extendedDestinationPanelClass=loadClass("com.novell.nps.install.panels.ExtendedDestinationPanel"))).getName());
			builder.putClass((systemPanelClass!=null?systemPanelClass:
     	  		(systemPanelClass=loadClass("com.novell.nps.install.panels._SystemPanel"))).getName());
		} catch ( Exception e ) {
			builder.logEvent( this, "err", "Unable to build " + getClass().getName() );
		}
	}
	static Class webServerNovonyxPanelClass;
	static Class extendedDestinationPanelClass;
	static Class systemPanelClass;
	/**
	 * Wraps the checked ClassNotFoundException in an unchecked NoClassDefFoundError so callers
	 * such as the static initializer above need no checked handling.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
