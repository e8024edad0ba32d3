/*
 * Comments out the portal section of the web server's uriworkermap.properties file during
 * uninstall and supplies the progress and summary text for that step. execute reads configDir,
 * publishAlias and PortalDirectory from the product bean, then runs the file rewrite and
 * unpublishAlias in that order. configureURIWorkerMapProperties reads the whole file into memory
 * before reopening it for writing, then copies each line back, prefixing "#" to lines inside the
 * marker block. getSummary shows text only for one web server and app server combination with no
 * product key file. build registers this class, its bundle and three panel classes with the
 * builder.
 */
package com.novell.nps.uninstall.actions;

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

/**
 *   This is the WebServerIISUninstall action class.
 */
public class WebServerIISUninstall extends WizardAction
{

	/**
	 * Pre Uninstall state status summary.
	 */
	static final String S_PREUNINSTALL_SUMMARY = "S_PREUNINSTALL_SUMMARY";

	/**
	 * Post Uninstall state status summary.
	 */
	static final String S_POSTUNINSTALL_SUMMARY = "S_POSTUNINSTALL_SUMMARY";

	/**
     * Bean identifier.
     */
    public static final String BEAN_ID = "WebServerIISUninstall_beanId";

	/**
	 * Display name of the Web Server IIS Action.
	 */
	private static final String DISPLAY_NAME = "Web Server IIS Action";

    /**
     * Value of the end-of-stream result of read() cast to char.
     */
	private static final char EOF = 0xffff;

	/** Resource bundle using the action name */
	static ResourceBundle resourceBundle =
		ResourceBundle.getBundle(
			(WebServerIISUninstall.bundleClass == null ? bundleClass = loadClass("com.novell.nps.uninstall.actions.WebServerIISUninstallBundle") : WebServerIISUninstall.bundleClass).getName());

    /** Cached WebServerIISPanel class. */
	static Class webServerIISPanelClass;

	/** Cached ExtendedDestinationPanel class. */
	static Class extendedDestinationPanelClass;

	/** Cached _SystemPanel class. */
	static Class systemPanelClass;

	/** Cached resource bundle class. */
	static Class bundleClass;


	/**
	 * Constructor.
	 *
	 */
	public WebServerIISUninstall() {
		setDisplayName(DISPLAY_NAME);
	}

	/**
	 * Execute the Configuration action.
	 *
	 * @param evt  Wizard Ui Bean event
	 */
	public void execute(WizardBeanEvent evt) {
		// Display Wizard Ui progress status.
		getState().setStatusDescription(resourceBundle.getString("WebServerIISUninstall_description"));

		// Any exception from the service lookup, the casts or either step is logged here and
		// execute returns normally, so the wizard goes on.
		try {
			// Get a handle to the ProductService
			ProductService productService = (ProductService)getService("productService");

			// Get the store path (configDir) for the web server config file
			String configDir = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "configDir");

			// Get the alias being published to the IIS Web Server
			String publishAlias = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "publishAlias");

			configureURIWorkerMapProperties(configDir,
							(String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "PortalDirectory"));

			unpublishAlias(configDir, publishAlias);

		} catch (Exception e) {
			logEvent(this, "err", e);
		}
	}


	/**
	 * Configure the uriworkermap.properties file for the Web Server.
	 *
	 * @param configDir store path in which the <code>uriworkermap.properties</code> file is located.
	 *
	 * @param portalDir portal install directory (not used).
	 */
	private void configureURIWorkerMapProperties(String configDir, String portalDir) {

		// Holds the entire file in memory, because the file is truncated once it is reopened for
		// writing further down.
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		File uriworkermapFile = new File(configDir, "uriworkermap.properties");

		try {
			// Write the uriworkermap.properties file to an output stream.
			FileInputStream in = new FileInputStream(uriworkermapFile);
			// read() returns -1 at end of stream, and (char)-1 is 0xffff, which equals EOF; data
			// bytes come back as 0 to 255 and so become chars 0x0000 to 0x00FF, which never match.
			char ch = EOF;

			while ( (ch = (char)in.read()) != EOF)
				byteOut.write(ch);
			// Closed before the FileWriter below reopens the same file.
			in.close();

			// Continue with an Input stream
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			// toByteArray has already copied the bytes, and closing a ByteArrayOutputStream has no
			// effect, so a failure here is only a warning.
			try {
				byteOut.close();
			} catch (IOException ioe) {
				logEvent(this, "wrn", ioe);
			}

			// Set up a Reader for the input stream
			InputStreamReader inStream = new InputStreamReader(byteIn);
			// Bytes are decoded with the platform default charset and written back with the same
			// default through FileWriter.
			BufferedReader inBuf  = new BufferedReader(inStream);

			// Now a writer to set up the output stream
			FileWriter outStream = new FileWriter(uriworkermapFile);
			// Opening the FileWriter truncates the file, which is why all of its content was
			// copied to the buffer first.
			BufferedWriter outBuf = new BufferedWriter(outStream);

			String line = null;
			// True from the begin marker until the end marker; if no end marker follows, every
			// later line is prefixed.
			boolean foundBegin = false;

			// Walk this file, look for Portal Services section and comment it out
			for (line = inBuf.readLine(); null != line; line = inBuf.readLine()) {

				// The flag is set before the check below, so the begin marker is itself prefixed
				// and the end marker is not: "A", BEGIN, "x=1", END becomes "A", "#" + BEGIN,
				// "#x=1", END. On a second run the begin line starts with "##", no longer matches,
				// and the block is left as it is.
				if (line.startsWith("# NOVELL PORTAL SERVICES BEGIN #")) {
					foundBegin = true;
		    	}
				else if (line.startsWith("# NOVELL PORTAL SERVICES END   #")) {
					foundBegin = false;
		    	}

				if (foundBegin) {
					line = new StringBuffer().append("#").append(line).toString();
				}

				// Write the line to the output stream
				outBuf.write(line);
				// newLine writes the platform line separator, so original line endings are
				// replaced and a last line without one gains one.
				outBuf.newLine();
			}

			// Ensure that the output is flushed
			outBuf.flush();
			outBuf.close();

			try {
				byteIn.close();
			} catch (IOException ioe) {
				logEvent(this, "wrn", ioe);
			}

		} catch (FileNotFoundException fnf) {
			// Raised by FileInputStream before the FileWriter opens, so a missing file is only
			// logged and not created.
			logEvent(this, "err", fnf);
		} catch (IOException e) {
			// Read or write failures are logged and not rethrown.
			logEvent(this, "err", e);
		}
	}

	/**
	 * Unpublishes the alias from the IIS Web server; currently does nothing.
	 *
	 * @param configDir IIS config (storepath) directory.
	 *
	 * @param publishAlias the alias being published to the IIS Web server.
	 */
	private void unpublishAlias(String configDir, String publishAlias) {
	}

	/**
	 * Gets a description of the actions to be taken in the given state.
	 *
	 * @param state The current state.
	 * @return The action description.
	 */
	public String getSummary(int state) {
		// Stays null, meaning no summary, unless the condition below holds and the state is 3 or
		// 4.
		String status = null;

		try {
			// Get the handle to the ProductService
			ProductService productService = (ProductService)getService("productService");

			// Get the selected Web server and app server
			int woType = ((Integer)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WSType")).intValue();

			// A missing property or a value that is not an Integer throws here; the catch below
			// logs it and null is returned.
			int appSrvType = ((Integer)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "WASType")).intValue();

			// Get the product key file.
			String productKeyFile = (String)productService.getProductBeanProperty("/product.xml", "ProductKeyProductAction_beanId", "productKeyFile");

			// Evaluate if we need to remove IIS Web Server config
			if (_SystemPanel.GPV_SERVER_TYPE_IIS == woType
				&& _SystemPanel.GPV_WEB_APP_SERVER_TYPE_OTHER != appSrvType
				&& (null == productKeyFile || productKeyFile.length() <= 0)) {
				// Find the state we are in (3 = pre-uninstall, 4 = post-uninstall) and display the appropriate message
				switch (state) {
					case 3 :
						status = resourceBundle.getString(S_PREUNINSTALL_SUMMARY);
						break;
					case 4 :
						status = resourceBundle.getString(S_POSTUNINSTALL_SUMMARY);
						break;
					// Any other state leaves status null.
					default :
						break;
				}
			}

		} catch (Exception e) {
			logEvent(this, "err", e);
		}

		return status;
	}

	/**
	 * Describes how to construct this Wizard Bean in a builder.
	 *
	 * @param support The WizardBuilderSupport instance used to build
	 * the Wizard Bean.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			support.putClass(getClass().getName());
			// The base bundle is registered, not the concrete class resolved when this class loaded,
			// which may be a localized subclass, depending on the default locale.
			support.putResourceBundles(resourceBundle.getBaseBundleName());

			// Panels
			support.putClass(
				(webServerIISPanelClass == null
					? webServerIISPanelClass = loadClass("com.novell.nps.install.panels.WebServerIISPanel")
					: webServerIISPanelClass)
				.getName());
			// Each panel class is loaded once and kept in its static field for later builds.
			support.putClass((extendedDestinationPanelClass == null
							? extendedDestinationPanelClass = loadClass("com.novell.nps.install.panels.ExtendedDestinationPanel")
							: extendedDestinationPanelClass).getName());
			support.putClass((systemPanelClass == null
								? systemPanelClass = loadClass("com.novell.nps.install.panels._SystemPanel")
								: systemPanelClass).getName());

		} catch (Exception e) {
			// Only Exception subclasses reach this; the NoClassDefFoundError thrown by loadClass
			// is an Error and passes through.
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}
	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError, so the static field
	 * initializers and the conditional expressions in build can use it without a try block.
	 */
	static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
