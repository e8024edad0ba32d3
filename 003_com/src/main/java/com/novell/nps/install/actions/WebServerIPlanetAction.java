/*
 * Installer action that edits an iPlanet Web Server web-apps.xml so that it holds a portal
 * services section. execute reads configDir, PortalDirectory, WASType and the install directory
 * from the product bean and passes them to configureWebAppsXML. That method loads the whole file
 * into memory and then rewrites it line by line. It writes the marker-wrapped section once, after
 * the first line containing "<vs>", or at the end of the file if no line does. getSummary reports
 * the change only for one product configuration, and build packs the panel classes and resource
 * bundle into the installer.
 */
package com.novell.nps.install.actions;

import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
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

public class WebServerIPlanetAction extends WizardAction {
	static final String S_PREINSTALL_SUMMARY = "S_PREINSTALL_SUMMARY";
	static final String S_POSTINSTALL_SUMMARY = "S_POSTINSTALL_SUMMARY";

	public static final String BEAN_ID = "WebServerIPlanetAction_beanId";

	private static final String DISPLAY_NAME = "Web Server IPlanet Action";
	private static final String PORTAL_SECTION_TOKEN = "<vs>";
	private static final char EOF = (char)-1;

	/**
	 * The lookup uses the base name of WebServerIPlanetActionBundle, so ResourceBundle picks the
	 * _de, _es, _fr, _it, _ja or _pt variant that matches the default locale. Static fields start
	 * in textual order, so bundleClass is still null here and loadClass runs.
	 */
	static ResourceBundle resourceBundle =
        ResourceBundle.getBundle( ( WebServerIPlanetAction.bundleClass == null ? ( WebServerIPlanetAction.bundleClass =
            loadClass( "com.novell.nps.install.actions.WebServerIPlanetActionBundle" ) ) :
            WebServerIPlanetAction.bundleClass ).getName() );

	/**
	 * Class objects cached on first use by build and the bundle lookup; null means not yet loaded.
	 */
	static Class webServerIPlanetPanelClass;
	static Class extendedDestinationPanelClass;
	static Class systemPanelClass;
	static Class bundleClass;

	/** Standard constructor. */
	public WebServerIPlanetAction() {
		setDisplayName( DISPLAY_NAME );
	}

	/** Update the iPlanet Web Server web-apps.xml configuration. */
	public void execute( WizardBeanEvent event ) {
        // Shown in the wizard while the action runs.
        getState().setStatusDescription(resourceBundle.getString(
            "WebServerIPlanetAction_description" ) );
        try {
            ProductService ps = (ProductService) getService( "productService" );

            // Web Server configuration directory.
            String configDir = (String)ps.getProductBeanProperty( "/product.xml",
                "ProductKeyProductAction_beanId", "configDir");
            // Alias to publish.
            String publishAlias = (String)ps.getProductBeanProperty( "/product.xml",
                "ProductKeyProductAction_beanId", "publishAlias");
            // NDSPortal Directory
            String portalDirectory = (String)ps.getProductBeanProperty( "/product.xml",
                "ProductKeyProductAction_beanId", "PortalDirectory");
            // WebApps Type.
            int wasType = ((Integer)ps.getProductBeanProperty("/product.xml",
                "ProductKeyProductAction_beanId", "WASType")).intValue();

            // A missing or non-Integer WASType property fails at the cast or intValue before any
            // file is touched; the exception goes to the catch below and only gets logged.
            configureWebAppsXML( configDir, portalDirectory,
                ProductKeyProductAction.getInstallDirectory( ps ), wasType );

            publishAlias( configDir, publishAlias );
        }
        catch ( Exception e ) {
            logEvent( this, "err", e );
        }
	}

    /**
     * Reads the existing web-apps.xml file and adds an NDSPortal config
     * inside entry.
     *
     * @param configDir The directory where the the web-apps.xml file
     * is located.
     *
     * @param portalDirectory The install directory of NDSPortal.
     *
     * @param installDirectory The NPS install directory which contains
     * the config files.
     *
     * @param wasType The type of Web App Server We are installing.
     */
    private void configureWebAppsXML( String configDir, String portalDirectory,
        String installDirectory, int wasType ) {

        ByteArrayOutputStream webAppXMLFile =
            new ByteArrayOutputStream();
        FileInputStream fis = null;
        String currentLine = null;
        boolean sectionInserted = false;
        boolean inPortalServices = false;

        // The file is both read and rewritten in place under configDir.
        File webAppsFile = new File( configDir, "web-apps.xml" );

        try{
            // The whole file must be buffered before the FileWriter below is opened, because
            // opening it truncates web-apps.xml.
            fis = new FileInputStream( webAppsFile );

            char c;
            // Read the file.
            while( ( c = (char)fis.read() ) != EOF ){
                webAppXMLFile.write( c );
            }

            // Now continue to manipulate the WebApps file.
            fis.close();
            ByteArrayInputStream bais =
                new ByteArrayInputStream( webAppXMLFile.toByteArray());
            try {
                webAppXMLFile.close();
            }
            catch( IOException ioe) {
                logEvent( this, "wrn", ioe );
            }
            // Both this reader and the FileWriter use the platform default charset, so bytes are
            // decoded and re-encoded with the same one.
            InputStreamReader isr = new InputStreamReader(bais);
            BufferedReader in = new BufferedReader(isr);

            // From here on the original file is empty on disk until out is flushed and closed; an
            // IOException in between leaves it partly written.
            FileWriter fw = new FileWriter(webAppsFile);
            BufferedWriter out = new BufferedWriter(fw);

            // The loop body runs once more after readLine returns null, so that foundSection(null)
            // can append the section at the end when no "<vs>" line was seen.
            do {
                currentLine = in.readLine();

                if(null != currentLine) {
                    // Comment out the NDSPortal section.
                    if ( currentLine.startsWith(
                        "<!--# NOVELL PORTAL SERVICES BEGIN #-->" )) {
                        // Once a line starting with this begin marker is read, it and the lines
                        // after it are wrapped as XML comments, so an earlier section is disabled
                        // rather than deleted.
                        inPortalServices = true;
                    }
                    if ( inPortalServices == true ) {
                        currentLine = "<!--" + currentLine + "-->";
                    }
                    if ( currentLine.startsWith(
                            "<!--<!--# NOVELL PORTAL SERVICES END   #-->" )) {
                        inPortalServices = false;
                    }

                    // Write the line.
                    out.write(currentLine);
                    // newLine writes the platform line separator, so line endings may change from
                    // the original file.
                    out.newLine();
                }

                // Insert the NDSPortal config after this line.
                if(false == sectionInserted ) {
                    sectionInserted = foundSection(currentLine);
                    if (sectionInserted) {
                        insertNDSPortalLine( out, portalDirectory,
                            installDirectory , wasType );
                    }
                }
            }
            while(null != currentLine);

            // All done rewriting the file, close and flush.
            out.flush();
            out.close();

            try {
                bais.close();
            }
            catch( IOException ioe) {
                logEvent( this, "wrn", ioe );
            }

        } catch ( FileNotFoundException fnfe ) {
            logEvent( this, "err", fnfe );
        } catch ( IOException ioe ) {
            logEvent( this, "err", ioe );
        }
	}

    /**
     * A routine to check if the current line is the token(s) that
     * indicate where the NDSPortal NPS HTML file info should be
     * inserted. The end of the file (null) also counts as found.
     * @param line A line of the existing web-apps.xml config file.
     * @return true = insert; false = don't insert.
     */
    private boolean foundSection( String line ) {
        boolean result = false;
        // A null line means end of input, so the section always gets inserted exactly once, at the
        // latest after the last line.
        if( ( null == line )|| ( -1 != line.indexOf( PORTAL_SECTION_TOKEN ))){
            result = true;
        }
        return result;
    }

    /**
     * Write the NDSPortal config section to the given writer.
     * @param out The BufferedWriter to write.
     * @param alias The URI alias of the web application.
     * @param directory The NDSPortal install directory.
     * @param wasType The Web App Server type; 3 writes a web-app entry,
     * 6 writes nothing between the markers.
     */
    private void insertNDSPortalLine(  BufferedWriter out, String alias,
        String directory, int wasType ) throws IOException {

        // wasType 6 writes only the begin and end markers, with nothing between them.
        final int WebLogicNotWorkingYet = 6;

        out.write( "<!--###################-->" );
        out.newLine();
        out.write( "<!--# NOVELL PORTAL SERVICES BEGIN #-->" );
        out.newLine();
        out.write( "<!--###################-->" );
        out.newLine();
        // For example, with wasType 3, the first argument "nps" and the second argument "D", this
        // writes <web-app uri="/nps" dir = "D"> followed by </web-app>.
        if( _SystemPanel.GPV_WEB_APP_SERVER_TYPE_IPLANET == wasType ) {
            out.write( "<web-app uri=\"/" + alias + "\" dir = \"" +
                directory + "\">" );
            out.newLine();
            out.write( "</web-app>" );
            out.newLine();
        }
        else if ( ! ( WebLogicNotWorkingYet == wasType ) ) {
            out.write( "# Insert NPS config here." );
            out.newLine();
        }
        out.write( "<!--###################-->" );
        out.newLine();
        out.write( "<!--# NOVELL PORTAL SERVICES END   #-->" );
        out.newLine();
        out.write( "<!--###################-->" );
        out.newLine();
    }

    /**
     * Publishing of the alias; currently does nothing.
     * @param destinationDir The iPlanet Web Server configuration directory.
     * @param tomcatSystemAlias The alias to publish.
     */
    private void publishAlias( String destinationDir, String tomcatSystemAlias ) {
    }

    /**
        Returns the panel summary if the web-apps.xml file should be modified.

        @return The panel summary.
    */
    public String getSummary( int type ) {
        // Stays null, so no summary is shown, unless every condition below holds and type is 1 or
        // 2.
        String summary = null;

        try {
            ProductService ps = (ProductService) getService( "productService" );

            int wsType = ((Integer)ps.getProductBeanProperty(
                "/product.xml", "ProductKeyProductAction_beanId",
                "WSType")).intValue();
            int wasType = ((Integer)ps.getProductBeanProperty(
                "/product.xml", "ProductKeyProductAction_beanId",
                "WASType")).intValue();
            String upgradeKeyFile = (String)ps.getProductBeanProperty(
                "/product.xml", "ProductKeyProductAction_beanId",
                "upgradeKeyFile");

            // A summary is given only when WSType is 4, WASType is nonzero, and upgradeKeyFile is
            // null or empty. For example, 4, 3 and "" give a summary, but any non-empty
            // upgradeKeyFile gives null.
            if( ( wsType == _SystemPanel.GPV_SERVER_TYPE_IPLANET ) &&
                ( wasType != _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER ) &&
                (( null == upgradeKeyFile ) || ( 0 >= upgradeKeyFile.length() )) ) {
                // type 1 selects the pre-install text and type 2 the post-install text; any other
                // value leaves summary null.
                switch ( type ) {
                case 1:
                    summary = resourceBundle.getString( S_PREINSTALL_SUMMARY );
                    break;
                case 2:
                    summary = resourceBundle.getString( S_POSTINSTALL_SUMMARY );
                    break;
                default:
                    break;
                }
            }
        }
        catch ( Exception e ) {
            // A missing or non-Integer WSType or WASType lands here, and getSummary returns null.
            logEvent( this, "err", e );
        }
        return summary;
    }


	/** Build support for the action. */
	public void build( WizardBuilderSupport support ) {
		super.build( support );

		try {
			// Puts the classes into the installer.
			support.putClass( getClass().getName() );
			// Passes the base name of the bundle, so the base bundle and all locale variants are included.
			support.putResourceBundles( bundleClass.getName() );
			// Each panel class is loaded once and cached in its static field. A missing class
			// raises NoClassDefFoundError, which is an Error and is not caught by the catch
			// (Exception) below.
			support.putClass( ( webServerIPlanetPanelClass  == null ? ( webServerIPlanetPanelClass  =
                loadClass( "com.novell.nps.install.panels.WebServerIPlanetPanel" ) ) :
                webServerIPlanetPanelClass ).getName() );
			support.putClass( ( extendedDestinationPanelClass  == null ? ( extendedDestinationPanelClass  =
                loadClass( "com.novell.nps.install.panels.ExtendedDestinationPanel" ) ) :
                extendedDestinationPanelClass ).getName() );
			support.putClass( ( systemPanelClass == null ? ( systemPanelClass  =
                loadClass("com.novell.nps.install.panels._SystemPanel" ) ) :
                systemPanelClass ).getName() );
		}
		catch ( Exception e ) {
			support.logEvent(this, "err", "Unable to build "+getClass().getName() );
		}
	}

	// Loads a class by name; a missing class becomes a NoClassDefFoundError.
	static Class loadClass( String className ) {
		try {
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e ) {
			// Turns the checked exception into an unchecked error, so this method can be called
			// inside field initializers and conditional expressions.
			throw new NoClassDefFoundError( e.getMessage() );
        }
	}
}
