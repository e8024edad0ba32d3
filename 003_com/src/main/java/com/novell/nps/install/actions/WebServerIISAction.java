/*
 * Installer wizard action that points an IIS front end at the portal. execute reads settings from
 * the product bean through ProductService. It either overwrites iisproxy.ini with WebLogic plug-in
 * settings when WASType is 6, or rewrites uriworkermap.properties in place. In that rewrite it
 * prefixes lines with "#" once the portal BEGIN marker appears and inserts a fresh marker block
 * after the second short line. getSummary picks a localized message from the shared static
 * resourceBundle, and build registers this class, that bundle and three panel classes, whose Class
 * objects are cached in static fields filled through loadClass.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.install.panels._SystemPanel;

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

public class WebServerIISAction extends WizardAction 
{
	static final String S_PREINSTALL_SUMMARY="S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY="S_POSTINSTALL_SUMMARY";

	public static final String BEAN_ID = "WebServerIISAction_beanId";
	private static final String DISPLAY_NAME = "Web Server IIS Action";
	/**
	 * Port written to iisproxy.ini when portal SSL is off; WEBLOGIC_PORT_SSL is used when it is
	 * on.
	 */
	private static final String WEBLOGIC_PORT = "7001";
	private static final String WEBLOGIC_PORT_SSL = "7002";

	/**
	 * FileInputStream.read returns 0 to 255 or -1, and only -1 cast to char gives 0xFFFF, so
	 * comparing against this value detects end of stream.
	 */
	private static final char EOF = (char)-1;
	/**
	 * Counts short lines seen during one rewrite of uriworkermap.properties; it is reset to zero
	 * at the start of each rewrite.
	 */
	static int iFoundCount = 0;
	
	/** UI message data */
	static ResourceBundle resourceBundle =  ResourceBundle.getBundle( ( WebServerIISAction.webServerIISActionBundleClass == null ?
						( WebServerIISAction.webServerIISActionBundleClass = loadClass("com.novell.nps.install.actions.WebServerIISActionBundle") ) : WebServerIISAction.webServerIISActionBundleClass ).getName());

	/**
	 * Creates the action and sets its display name.
	 */
	public WebServerIISAction() 
	{
		setDisplayName("Web Server IIS Action");
	}

	/**
	 * Any exception, including a NullPointerException from a missing WASType or portalSSL property
	 * when it is unboxed, is caught below and only logged, so the wizard continues.
	 */
	public void execute(WizardBeanEvent event) 
	{
		getState().setStatusDescription(resourceBundle.getString("WebServerIISAction_description")); 

		try 
		{
			ProductService productService = (ProductService) getService( "productService" );
			
			// Get the Name/Values we need
			String strConfigDir = (String) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "configDir" );
			String strPublishAlias = (String) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "publishAlias" );
			String strPortalDirectory = (String) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory" );
			Integer integerWASType = (Integer)productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WASType" );
			int iWASType = integerWASType.intValue();
			Boolean booleanPortalSSL = (Boolean) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "portalSSL" );
			boolean bSSL = booleanPortalSSL.booleanValue();
			String strWSAddress = (String) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WSAddress");

			if( _SystemPanel.GPV_WEB_APP_SERVER_TYPE_WEBLOGIC == iWASType )
			{	// Web Logic
				writeiisproxyini( strConfigDir, strWSAddress, strPortalDirectory, bSSL );
			}
			else
			{
				configureURIWorkerMapProperties( strConfigDir, strPortalDirectory, iWASType );
				
				publishAlias( strConfigDir, strPublishAlias );
			}
		}
		catch( Exception e )
		{
			logEvent( this, "err", e );
		}
	}

	/**
	 * The whole file is buffered in memory first because the FileWriter below truncates the same
	 * file before the rewritten lines are written.
	 */
	private void configureURIWorkerMapProperties( String strConfigDir, String strPortalDirectory, int iWASType )
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		File fileName = new File( strConfigDir, "uriworkermap.properties" );

		try
		{
			// Read the old file into a byte array
			FileInputStream fis = new FileInputStream( fileName );
			char cBuffer;

			while( EOF != ( cBuffer = (char) fis.read() ) )
				baos.write( cBuffer );

			fis.close();
			
			ByteArrayInputStream byteInput = new ByteArrayInputStream( baos.toByteArray() );
			try
			{
				baos.close();
			}
			catch( IOException e )
			{
				logEvent( this, "wrn", e );	
			}
			
			InputStreamReader reader = new InputStreamReader( byteInput );
			BufferedReader input = new BufferedReader( reader );

			// The old file is opened for writing only here, after its bytes are already held in
			// byteInput, so no content is lost to the truncation.
			FileWriter fileOutput = new FileWriter( fileName );
			BufferedWriter output = new BufferedWriter( fileOutput );
			String strLine;
			boolean bInBlock = false;
			iFoundCount = 0;

			do
			{
				strLine = input.readLine();
				if( null != strLine )
				{
					if( strLine.startsWith( "# NOVELL PORTAL SERVICES BEGIN #" ) )
					{
						bInBlock = true;
					}

					if( bInBlock )
						strLine = "#" + strLine;

					if( strLine.startsWith( "#" + "# NOVELL PORTAL SERVICES END   #" ) )
					{
						bInBlock = false;
					}
					output.write( strLine );
					output.newLine();

					// The check runs after the current line is written, so the new block lands
					// just below the second line of two characters or fewer, for example the
					// second blank line.
					if( foundLine( strLine ) )  
						insertNDSPortalLine( output, strPortalDirectory, iWASType );
				}
			} while( null != strLine );
			
			output.flush();
			output.close();

			try
			{
				byteInput.close();
			}
			catch( IOException e )
			{
				logEvent( this, "wrn", e );
			}
		}
		catch( FileNotFoundException e )
		{
			logEvent( this, "err", e );
		}
		catch( IOException e )
		{
			logEvent( this, "err", e );
		}
	}

	/**
	 * Returns true for exactly one line per rewrite, namely the second line of length 0 to 2;
	 * for example, the short lines "", "#" and "" give false, true and false.
	 */
	private boolean foundLine( String strLine )
	{
		boolean bFound = false;

		if( 2 >= strLine.length() )
		{
			if( 1 == iFoundCount )
				bFound = true;

			iFoundCount ++;
		}

		return bFound;
	}

	/**
	 * The BEGIN marker text written here is the one configureURIWorkerMapProperties looks for, so
	 * a later rewrite prefixes this block with "#" before adding a new one.
	 */
	private void insertNDSPortalLine( BufferedWriter output, String strPortalDirectory, int iWASType ) throws IOException
	{
		output.write( "###################" );
		output.newLine();
		output.write( "# NOVELL PORTAL SERVICES BEGIN #" );
		output.newLine();
		output.write( "###################" );
		output.newLine();

		if( _SystemPanel.GPV_WEB_APP_SERVER_TYPE_TOMCAT == iWASType )
		{
			output.write( "/" + strPortalDirectory + "/" + "*.jsp=ajp12" );
			output.newLine();
			output.write( "/" + strPortalDirectory + "/servlet/" + "*=ajp12" );
			output.newLine();
		}
		else if( _SystemPanel.GPV_WEB_APP_SERVER_TYPE_TOMCAT_33 == iWASType )
		{
			output.write( "/" + strPortalDirectory + "/" + "*.jsp=ajp13" );
			output.newLine();
			output.write( "/" + strPortalDirectory + "/servlet/" + "*=ajp13" );
			output.newLine();
		}
		else
		{
			output.write("# Insert NPS config here." );
			output.newLine();
		}
		
		output.write( "###################" );
		output.newLine();
		output.write( "# NOVELL PORTAL SERVICES END   #" );
		output.newLine();
		output.write( "###################" );
		output.newLine();
		output.newLine();
	}

	/**
	 * Recreates iisproxy.ini from scratch on every call, so any edits made to the existing file
	 * are replaced.
	 */
	private void writeiisproxyini( String strConfigDir, String strWSAddress, String strPortalDirectory, boolean bSSL )
	{
		try
		{
			File iisproxyini = new File( strConfigDir, "iisproxy.ini" );
			FileWriter FW = new FileWriter( iisproxyini );
			BufferedWriter BW = new BufferedWriter( FW );
			
			BW.write( "# This file contains initialization name/value pairs" );
			BW.newLine();
			BW.write( "# for the IIS/WebLogic plug-in" );
			BW.newLine();
			BW.newLine();

			BW.write( "WebLogicHost=localhost" );
			BW.newLine();

			if( bSSL )
				BW.write( "WebLogicPort=" +  WEBLOGIC_PORT_SSL);
			else
				BW.write( "WebLogicPort=" +  WEBLOGIC_PORT );
			
			BW.newLine();
			BW.write("ConnectTimeoutSecs=20");
			BW.newLine();
			BW.write("ConnectRetrySecs=2");
			BW.newLine();
			// For example, a portal directory "nps" gives "WlForwardPath=/nps/servlet".
			BW.write( "WlForwardPath=/" + strPortalDirectory + "/servlet" );
			BW.newLine();
			BW.newLine();

			BW.write( "# These are optional Dubug type parameters" );
			BW.newLine();
			BW.newLine();

			BW.write( "# Debug can be OFF, ON, ALL" );
			BW.newLine();
			BW.write( "#Debug=ALL" );
			BW.newLine();
			BW.newLine();

			BW.write( "# DebugConfigInfo can be OFF or ON.  Allows the use of the query string: ?__WebLogicBridgeConfig" );
			BW.newLine();
			BW.write( "#DebugConfigInfo=ON" );
			BW.newLine();

			BW.flush();
			BW.close();
		}
		catch( Exception e )
		{
			logEvent( this, "err", "Error writing iisproxy.ini file" );
			logEvent( this, "err", e );
		}
	}
	
	private void publishAlias( String strConfigDir, String strPublishAlias )
	{

	}

	/**
	 * Returns null unless WSType is 3, WASType is nonzero and no upgrade key file is set, and also
	 * when iType is neither 1 nor 2 or when reading a property fails.
	 */
	public String getSummary( int iType ) 
	{
		String strReturn = null;

		try
		{
			ProductService productService = (ProductService) getService( "productService" );

			Integer integerWSType = (Integer)productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WSType" );
			int iWSType = integerWSType.intValue();
			Integer integerWASType = (Integer)productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "WASType" );
			int iWASType = integerWASType.intValue();
			String strUpgradeKeyFile = (String) productService.getProductBeanProperty( "/product.xml", "ProductKeyProductAction_beanId", "upgradeKeyFile" );

			// IIS
			if( _SystemPanel.GPV_SERVER_TYPE_IIS == iWSType 
				&& _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER != iWASType	// Not Tomcat
				&& ( null == strUpgradeKeyFile || 0 >= strUpgradeKeyFile.length() ))	// Not an Upgrade
			{
	
				switch( iType )
				{
					case 1:		// pre-install summary
						strReturn = resourceBundle.getString( "S_PREINSTALL_SUMMARY" );
						break; 
	
					case 2:		// post-install summary
						strReturn = resourceBundle.getString( "S_POSTINSTALL_SUMMARY" );
						break; 
				}
			}
		}
		catch( Exception e )
		{
			logEvent( this, "err", e );
		}

		return( strReturn );
	}

	/**
	 * Writes the descriptor of this object to WizardBuilderSupport object
	 * so that it can construct the actual WizardAction object
	 * on the target system.
	 */
	public void build( WizardBuilderSupport support ) 
	{
		super.build(support);
		
		try
		{
			support.putClass( this.getClass().getName());

			// Registers the base bundle, not the variant that getBundle chose for the default
			// locale when this class was initialized.
			support.putResourceBundles( resourceBundle.getBaseBundleName() );
			
			support.putClass( ( webServerIISPanelClass == null ?
							webServerIISPanelClass = loadClass("com.novell.nps.install.panels.WebServerIISPanel") : webServerIISPanelClass ).getName());
			support.putClass( ( extendedDestinationPanelClass == null ?
						extendedDestinationPanelClass = loadClass("com.novell.nps.install.panels.ExtendedDestinationPanel") : extendedDestinationPanelClass ).getName());
			support.putClass( ( systemPanelClass == null ?
						systemPanelClass = loadClass("com.novell.nps.install.panels._SystemPanel") : systemPanelClass ).getName());
		}
		catch( Exception e )
		{
			support.logEvent( this, "err", "Unable to build " + this.getClass().getName());
		}
	}

	static Class webServerIISPanelClass;

	static Class extendedDestinationPanelClass;

	static Class systemPanelClass;

	static Class webServerIISActionBundleClass;

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, which the
	 * catch (Exception) blocks in this class do not intercept.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
}
