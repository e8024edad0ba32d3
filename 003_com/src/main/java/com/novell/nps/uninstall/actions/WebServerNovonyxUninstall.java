/*
 * Uninstall wizard action that edits three configuration files in place so that a removed portal
 * is no longer served. execute reads directories and server types from the product bean. Depending
 * on the application-server type, it then rewrites obj.conf, prefixing one line with '#', or
 * initial_setup.config, wrapping one line in an XML comment. In every case it then rewrites
 * dbswitch.conf without the portal's publish lines. Each rewrite loads the whole file into memory,
 * reopens it for writing and copies it back line by line, changing only the lines the matcher
 * methods select. The obj.conf path also rotates up to nine backups through the file service.
 */
package com.novell.nps.uninstall.actions;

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
import java.util.ResourceBundle;

/**
 * Uninstall action that comments out the pfx2dir mapping following the default object in
 * obj.conf (Tomcat) or the config-file entry in initial_setup.config (WebSphere), and removes
 * the publish entry of the portal from dbswitch.conf.
 */
public class WebServerNovonyxUninstall extends WizardAction
{
	//### CONSTANTS ###
	/** The summary that depicts this action being performed before uninstallation. */
	final static String S_PREUNINSTALL_SUMMARY = "S_PREUNINSTALL_SUMMARY";

	/** The summary that depicts this action being performed after uninstallation. */
	final static String S_POSTUNINSTALL_SUMMARY = "S_POSTUNINSTALL_SUMMARY";

	/** The bean id of this action. */
	public static final String BEAN_ID = "WebServerNovonyxUninstall_beanId";

	/** The custom display name for this action. */
	private static final String DISPLAY_NAME = "Web Server Novonyx Action";

	/** The token used to find the ObjectName while parsing a file. */
	private static final String OBJECT_NAME_TOKEN = "<Object name";

	/** The ObjectName to identify while parsing a file. */
	private static final String OBJECT_NAME = "default";

	/** End of file character. */
	private static final char EOF = (char)-1;

	/** The prefix of a published portal entry in dbswitch.conf. */
	private static final String PUBLISH_TEXT = "default:PUBLIC ";
	
	/** The name of the backup directory where the obj.conf file is copied to. */
	private static final String OBJ_CONF_BACKUP_DIR = "Conf_bk";
	
	/** The WebSphere configuration file. */
	private static final String WEBSPHERE_CONFIG = "initial_setup.config";
	
	/** The name of the web.xml file. */
	private static final String NPS_XML = "web.xml";
	
	/** Indicates whether the initial-setup section has been found in the WebSphere configuration. */
	boolean m_bFoundSection = false;
	
	/** Indicates whether the config-file line has been found in the WebSphere configuration. */
	boolean m_bFoundPreviously = false;

	/** The helper object responsible for accessing the custom action bundle. */
	static ResourceBundle resourceBundle = ResourceBundle.getBundle(
		WebServerNovonyxUninstallBundle.class.getName() );

	/**
	 * Default constructor.
	 */
	public WebServerNovonyxUninstall()
	{
		// The display name is a fixed English string; it is not taken from the resource bundle.
		setDisplayName( DISPLAY_NAME );
	}
	
	/**
	 * Runs the uninstall edits. An exception that reaches this method is logged rather than
	 * rethrown, so it stops the remaining steps but never aborts the wizard.
	 */
	public void execute(WizardBeanEvent event) {
		getState().setStatusDescription(resourceBundle.getString("WebServerNovonyxUninstall_description"));
		// '/' is the fallback if the file service cannot be obtained; otherwise it is replaced by
		// the first character of the service's separator.
		int fileSeparator = '/';
		FileService fSvc = null;
		try {
			fSvc = (FileService) getService("fileService");
			fileSeparator = fSvc.getSeparator().charAt(0);
		}
		catch (ServiceException ex1) {
			logEvent(this, "wrn", ex1);
			logEvent(this, "wrn", "Failed to distinguish separators. Using defaults.");
		}
		try {
			/**
			 * Retrieve the following properties in order to configure obj.conf or
			 * initial_setup.config, and dbswitch.conf:
			 * 		1)"configDir" -	the directory where obj.conf or initial_setup.config is found
			 * 		2)"publishDir" - the directory where dbswitch.conf is found
			 * 		3)"publishAlias" - the alias tag for the portal name used in dbswitch.conf
			 * 		4)"PortalDirectory" - the portal directory
			 * 		5)"WASType" - determines if Tomcat or WebSphere is being used (0,1,or 2)
			 */
			ProductService pSvc = ( ProductService ) getService( "productService" );
			// Every property is read from the bean ProductKeyProductAction_beanId in /product.xml,
			// so these names must match that bean's properties.
			String sConfigDir = ( String ) pSvc.getProductBeanProperty(
				"/product.xml", "ProductKeyProductAction_beanId",
				"configDir" );			
			String sPublishDir = ( String ) pSvc.getProductBeanProperty(
				"/product.xml", "ProductKeyProductAction_beanId",
				"publishDir" );
			String sPublishAlias = ( String ) pSvc.getProductBeanProperty(
					"/product.xml", "ProductKeyProductAction_beanId",
					"publishAlias" );
			String sPortalDirectory = ( String ) pSvc.getProductBeanProperty(
					"/product.xml", "ProductKeyProductAction_beanId",
					"PortalDirectory");
			// WASType must be an Integer; a null or another type throws here and is caught below,
			// which also skips the dbswitch.conf edit.
			int appServ = ((Integer)pSvc.getProductBeanProperty(
				"/product.xml", "ProductKeyProductAction_beanId",
				"WASType")).intValue();
			String sInstallDir = ProductKeyProductAction.getInstallDirectory(pSvc, 1);
		
			/**
			 * Comment out the matching entries in the application server configuration.
			 */
			if (2 == appServ) {
				// Only types 2 and 1 touch an application-server file; any other value, such as 0,
				// goes straight to the dbswitch.conf edit.
				configureWebSphere(sConfigDir,sInstallDir,sPublishAlias,sPortalDirectory);
			} else if (1 == appServ) {
				configureTomcat(sConfigDir,sInstallDir,sPublishAlias,sPortalDirectory);
			}
			/**
			 * Remove the publish entry of the portal from dbswitch.conf.
			 */ 
			unpublishPortalDirectory(sPublishDir,sPublishAlias);
			
		} catch ( Exception cfgEx ) {
			// Logged at error level only, so the wizard goes on with its next bean.
			logEvent(this, "err", cfgEx);
		}
	}

	/**
	 * Comments out the pfx2dir NameTrans line that directly follows the <Object name="default">
	 * line in configDir/obj.conf, then stores the result in the backup rotation.
	 */
	private void configureTomcat(String configDir,String installDir,String publishAlias, String portalDir)
	{

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		File inFile = new File(configDir,"obj.conf");
		FileInputStream fis;
		try {
			fis = new FileInputStream(inFile);

			//Read the data into a ByteArrayOutputStream object.
			char ch;
			// fis.read() returns -1 at end of stream, which casts to the same char as EOF
			// (0xFFFF); a real byte casts to 0x0000–0x00FF, so the loop ends only at end of file.
			while (EOF != ( ch = ( char ) fis.read() ) )
				baos.write( ch );
			fis.close();
		
			// Re-read the buffered contents line by line while rewriting the file.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			try {
				baos.close();
			} catch(IOException ioEx) {
				logEvent(this, "wrn", ioEx);
			}
			InputStreamReader isr = new InputStreamReader(bais);
			BufferedReader br = new BufferedReader(isr);
			// Opening the FileWriter truncates obj.conf, which is why the content was buffered
			// first. The file is written back with the platform default encoding and line
			// separator.
			FileWriter fw = new FileWriter(inFile);
			BufferedWriter bw = new BufferedWriter(fw);
			
			// Cycle thru each line of this file.
			boolean bTrueNextLine = false;
			// bTrueNextLine holds the result for the previous line only. It is recomputed after
			// every line, so at most the single line right after a matching Object line can be
			// commented.
			String currentLine = new String();
			String nextLine = br.readLine();
			while (null != nextLine) {
				currentLine = nextLine;
				// The prefix test is on the untrimmed line and is case-sensitive. For example,
				// after <Object name="default">, the line NameTrans fn="pfx2dir" from="/nps"
				// dir="x" becomes #NameTrans fn="pfx2dir" from="/nps" dir="x".
				if (bTrueNextLine && (currentLine.startsWith("NameTrans fn=\"pfx2dir\" from=\"/"))) {
					String temp = currentLine.toString();
					currentLine = new StringBuffer().append("#").append(temp).toString(); //comment out the line
				}
				bw.write(currentLine);
				bw.newLine();
				// The test runs on the line as written. A line that was just prefixed with '#'
				// cannot start with <Object name, so one match never leads to a second.
				if ( foundTomcatLine(currentLine) ) 
					bTrueNextLine = true;
				else {
					bTrueNextLine = false;
				}
				nextLine = br.readLine();
			} //while
			
			bw.flush();
			bw.close();
			
			try {
				/**
				 * Backup obj.conf. There will be 9 backups.
				 */
				FileService fSvc = ( FileService ) getService( "fileService" );
				String sFS = fSvc.getSeparator();
				// Backups live in a Conf_bk directory beside configDir: with configDir /web/config
				// and separator "/", sConfBK becomes /web/Conf_bk.
				int idx = configDir.lastIndexOf(sFS);
				String filePortion = configDir.substring(0,idx);
				String sConfBK = new StringBuffer().append(filePortion)
					.append(sFS)
					.append(OBJ_CONF_BACKUP_DIR)
					.toString();
				
				// Shift the existing backups up by one.
				final int MAX_BACKUPS = 9;
				// Shifting runs from 9 down to 2 so that each backup is copied up before it is
				// overwritten: .8 goes to .9 first, then .7 to .8, and the old .9 is lost. The
				// digit is (char)(i + '0'), so only values 1 to 9 give a digit.
				for ( int i = MAX_BACKUPS; i > 1; i-- ) {
					// Only the file name is upper case; the backup directory keeps its own case.
					String sToFile =
						new StringBuffer().append(sConfBK)
							.append(sFS)
							.append("OBJ.CONF")
							.append(".")
							.append( (char)(i + '0') )
							.toString();
					String sFromFile = 
						new StringBuffer().append( sConfBK )
							.append( sFS )
							.append( "OBJ.CONF" )
							.append( "." )
							.append( ( char )( ( i - 1 ) + '0' ) )
							.toString();
					try {
						// Copy failures, such as a slot that does not exist yet, are ignored so
						// that the rotation continues.
						fSvc.copyFile( sFromFile, sToFile, true );
					} catch ( ServiceException se ) {}
				}

				// Backup first the initial obj.conf...
				String sFromFile = 
					new StringBuffer().append(sConfBK)
						.append(sFS)
						.append("OBJ.CONF")
						.toString();
				String sToFile = 
					new StringBuffer().append(sConfBK)
						.append(sFS)
						.append("OBJ.CONF")
						.append(".")
						.append('1')
						.toString();
				// Moves the previous stored copy into slot 1. Unlike the shifts, a failure here
				// jumps to the catch below and skips storing the new file.
				fSvc.copyFile( sFromFile, sToFile, true );
					
				// ..then copy in the new obj.conf file.								
				sFromFile = 
					new StringBuffer().append( configDir )
						.append( sFS )
						.append( "obj.conf" )
						.toString();
				sToFile = 
					new StringBuffer().append( sConfBK )
						.append( sFS )
						.append( "OBJ.CONF" )
						.toString();
				// The file stored now is the freshly rewritten obj.conf, so after a successful run
				// OBJ.CONF in Conf_bk holds the latest edit and slot 1 the one before.
				fSvc.copyFile( sFromFile, sToFile, true );
				
			} catch(ServiceException se) {
				logEvent(this, "err", se);
			}
                        
			try {
				bais.close();
			} catch(IOException ioEx) {
				logEvent(this, "wrn", ioEx);
			}
        
		}
		catch(FileNotFoundException fnfEx) {
			logEvent(this, "err", fnfEx);
		}
		catch(IOException ioEx) {
			logEvent(this, "err", ioEx);
		}
	}

	/**
	 * Wraps in <!-- --> the nps.xml config-file line that follows the first <config-file line of
	 * the <initial-setup section in configDir/initial_setup.config. The file is read, truncated
	 * and rewritten as in configureTomcat, but no backup is made.
	 */
	private void configureWebSphere(String configDir,String installDir,String publishAlias, String portalDir) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		File inFile = new File(configDir,WEBSPHERE_CONFIG);
		try {
			FileInputStream fis = new FileInputStream(inFile);
			//Read the data into a ByteArrayOutputStream object.
			 char ch;
			 while (EOF != ( ch = ( char ) fis.read() ) )
				 baos.write( ch );
                        fis.close();
		
			// Re-read the buffered contents line by line while rewriting the file.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			
			try {
				baos.close();
			} catch(IOException ioEx) {
				logEvent(this, "wrn", ioEx);
			}
			InputStreamReader isr = new InputStreamReader(bais);
			BufferedReader br = new BufferedReader(isr);
			FileWriter fw = new FileWriter(inFile);
			BufferedWriter bw = new BufferedWriter(fw);
			boolean bTrueNextLine = false;
			String nextLine = br.readLine();
			while (null != nextLine) {
				String currentLine = nextLine;
				// readLine() strips the line terminator, so match the line content only.
				if (bTrueNextLine && currentLine.endsWith("nps.xml</config-file>")) { 
					currentLine = new StringBuffer().append("<!-- ").append(currentLine).append("-->").toString(); //comment out the line
				}
				
				bw.write(currentLine);
				bw.newLine();
				// foundWebSphereLine keeps state in m_bFoundSection and m_bFoundPreviously and
				// returns true at most once per instance. The flags are never reset, so a second
				// call on the same object changes nothing.
				if ( foundWebSphereLine(currentLine) ) 
					bTrueNextLine = true;
				else
					bTrueNextLine = false;
				nextLine = br.readLine();
			} //while
			
			bw.flush();
			bw.close();
                        
			return;
        
		}
		catch(FileNotFoundException fnfEx) {
			logEvent(this, "err", fnfEx);
		}
		catch(IOException ioEx) {
			logEvent(this, "err", ioEx);
		}
                
	}
        
	/**
	 * Returns true when the trimmed line has the form <Object name="default">, ignoring case and
	 * spaces around '=' and inside the quotes. Trace for <Object name = "Default">: the token
	 * matches, and dropping the token and the last char leaves = "Default". The '=' and the quotes
	 * are then stripped, and Default equals default ignoring case.
	 */
	private boolean foundTomcatLine( String currentLine ) {
		boolean bTrueNextLine = false;
		// Checks whether this line is the one with ObjectName=OBJECT_NAME, after which the
		// next line is to be changed.
		String tempStr = currentLine.trim(); 
		String sObjectNameToken = OBJECT_NAME_TOKEN;
		int lengthToMatch = sObjectNameToken.length();
		boolean startsWithToken = tempStr.regionMatches( true, 0, sObjectNameToken, 0, lengthToMatch );
		if ( startsWithToken ) {
			// If the current line starts with OBJECT_NAME_TOKEN and equals OBJECT_NAME then we want to change
			// the next line. It will be in the form <Object name=OBJECT_NAME> therefore verify that it
			// contains OBJECT_NAME.
			int tempIdx = tempStr.length();
			// The last character is dropped as the closing '>'. An Object line with further
			// attributes after the name, such as ppath="x", leaves text after the closing quote,
			// so it does not match.
			String sObjectToken = tempStr.substring( lengthToMatch, tempIdx - 1 ).trim();
			char ch1 = sObjectToken.charAt( 0 );
			if ( ch1 == '=' ) {
				// Strip the leading '=' character and continue. This will vary, either a space
				// or nothing at all.
				String sObjectName = sObjectToken.substring( 1 ).trim();
				// Make sure the first and last chars are quote chars.
				int lastIndex = sObjectName.length() - 1;
				char ch2 = sObjectName.charAt( 0 );
				char ch3 = sObjectName.charAt( lastIndex );
				if ( ch2 == '"' && ch3 == '"' ) {
					// Strip the first and last '"' character.
					sObjectName = sObjectName.substring( 1, lastIndex );
					// Remove any trailing whitespace.
					sObjectName = sObjectName.trim();
					// Finally, if the object names match then continue processing.
					if ( sObjectName.equalsIgnoreCase( OBJECT_NAME ) ) {
						bTrueNextLine = true;
					}
				}
			}
		}
		return bTrueNextLine;
	}
	
	/**
	 * Scans successive lines in two stages. First, a line starting at column 0 with <initial-setup
	 * opens the section and returns false. Then the first line whose trimmed text starts with
	 * <config-file is reported, only once.
	 */
	private boolean foundWebSphereLine(String currentLine) {
		// <initial-setup must start at index 0 of the untrimmed line, while <config-file is
		// matched after trimming.
		if ((0 == currentLine.indexOf("<initial-setup")) && (!m_bFoundPreviously) && (!m_bFoundSection)) {
			m_bFoundSection = true;
			return false;
		}
		else if (m_bFoundSection && !m_bFoundPreviously) {
			String tempStr = currentLine.trim();
			if (tempStr.startsWith("<config-file")) {
				m_bFoundPreviously = true;
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the publish entry of the portal from dbswitch.conf by dropping the lines
	 * that start with it.
	 * 
	 * @param  publishDir The directory containing the dbswitch.conf file.
	 * @param  publishAlias The string containing the publish alias for the removed portal.
	 */
	private void unpublishPortalDirectory(String publishDir, String publishAlias) {
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		File inFile = new File(publishDir,"dbswitch.conf");
		FileInputStream fis;
		try {
			fis = new FileInputStream(inFile);

			//Read the data into a ByteArrayOutputStream object.
			char ch;
			while (EOF != ( ch = ( char ) fis.read() ) )
				baos.write( ch );
			fis.close();
		
			// Re-read the buffered contents line by line while rewriting the file.
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			try {
				baos.close();
			} catch(IOException ioEx) {
				logEvent(this, "wrn", ioEx);
			}
			InputStreamReader isr = new InputStreamReader(bais);
			BufferedReader br = new BufferedReader(isr);
			// As in the other rewrites, this truncates dbswitch.conf, which is why the content was
			// buffered first.
			FileWriter fw = new FileWriter(inFile);
			BufferedWriter bw = new BufferedWriter(fw);
			String currentLine;
			String nextLine = br.readLine();
			while (null != nextLine) {
				currentLine = nextLine;
				boolean bIgnoreLine = false;
	
				String tempStr = currentLine; 
				// A line is dropped when it starts, case-sensitively, with "default:PUBLIC " plus
				// the alias, followed by whitespace or the line end. For alias nps, the line
				// default:PUBLIC nps /x is removed. Every
				// matching line goes, not just the first.
				String sUnpublishedPortal = new StringBuffer().append(PUBLISH_TEXT).append(publishAlias).toString();
				boolean ignoreLine = tempStr.startsWith(sUnpublishedPortal)
					&& (tempStr.length() == sUnpublishedPortal.length()
						|| Character.isWhitespace(tempStr.charAt(sUnpublishedPortal.length())));
				if (ignoreLine) //don't copy this line to dbswitch.conf
					bIgnoreLine = true;
	
				if (!bIgnoreLine) {
					bw.write(currentLine);
					bw.newLine();
				}
				nextLine = br.readLine();
			} // while
	
			bw.flush();
			bw.close();
        	
			return;
        
		}
		catch(FileNotFoundException fnfEx) {
			logEvent(this, "err", fnfEx);
		}
		catch(IOException ioEx) {
			logEvent(this, "err", ioEx);
		}
	}

	/**
	 * Returns the summary for the given uninstall phase, or null if there is none.
	 */
	public String getSummary( int phase )
	{
		// Stays null when the conditions fail, for phases other than 3 and 4, or when a lookup
		// throws.
		String retString = null;
		try {
			ProductService pSvc = ( ProductService ) getService( "productService" );
			
			// WSType and WASType must both be set as Integers; otherwise the cast or intValue
			// throws and null is returned.
			int wsType = ( ( Integer ) pSvc.getProductBeanProperty(
				"/product.xml", "ProductKeyProductAction_beanId",
				"WSType" ) ).intValue();
			int wasType = ( ( Integer ) pSvc.getProductBeanProperty(
				"/product.xml", "ProductKeyProductAction_beanId",
				"WASType" ) ).intValue();
			String productKeyFile = ( ( String ) pSvc.getProductBeanProperty(
				"/product.xml", "ProductKeyProductAction_beanId",
					"productKeyFile" ) );

			/**
			 * A summary is only given for web server type 1 with an application server
			 * in use and no product key file.
			 */
			if ( wsType == _SystemPanel.GPV_SERVER_TYPE_NOVONYX && wasType != _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER &&
				( null == productKeyFile || 0 >= productKeyFile.length() ) ) {
				// For example, WSType 1, WASType 2 and an empty productKeyFile give the
				// pre-uninstall text for phase 3, the post-uninstall text for phase 4, and null
				// for phase 5.
				switch ( phase ) {
					case 3:
						retString = resourceBundle.getString( S_PREUNINSTALL_SUMMARY );
						break;
					case 4:
						retString = resourceBundle.getString( S_POSTUNINSTALL_SUMMARY );
						break;
				}
			}
		} catch ( Exception e ) {
			logEvent( this, "err", e );
		}
		return retString;
	}	

	
	/**
	 * Overrides the standard build method to add this class, its resource bundle,
	 * the file service and the system panel to the build. 
	 *  
	 * @param builder The builder.  
	 */ 
	public void build( WizardBuilderSupport builder )
	{
		// Adds this class, its bundle, the file service used for separators and backups, and
		// _SystemPanel to the built installer.
		super.build(builder);
		try {
			builder.putClass(getClass().getName());
			// The base bundle is registered, not the class actually loaded for the default locale at
			// build time, which may be a locale subclass such as WebServerNovonyxUninstallBundle_de.
			builder.putResourceBundles( resourceBundle.getBaseBundleName() );
			builder.putRequiredService( "fileService" );
			builder.putClass( _SystemPanel.class.getName() );
		} catch(Exception e) {				
			// A failing put call is only logged through the builder; registrations made before it
			// stay in place.
			builder.logEvent(this, "err", 
				new StringBuffer().append("Unable to build ")
					.append(getClass().getName()).toString() );
		}
	}
	
}
