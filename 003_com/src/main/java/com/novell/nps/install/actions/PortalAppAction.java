package com.novell.nps.install.actions;

import com.installshield.product.wizardbeans.LicensePanel;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.awt.ImagePanel;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.novell.nps.install.panels.ExtendedWelcomePanel;
import com.novell.nps.serviceProviders.UnZipPortalApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ResourceBundle;

public class PortalAppAction extends WizardAction {
	public static final String BEAN_ID = "PortalAppAction_beanId";
private static final String DISPLAY_NAME = "Pre Install Action";

	public static final String PORTAL_APP_FILE_EXTENSION = ".npa";
	public static final String LICENSE_PANEL_BEANID = "LicensePanel";
	/**
	 * The Unicode byte order mark; the UTF8 reader in execute keeps it as the first character, so
	 * it is stripped before the license text is set.
	 */
	public static final String UTF_8_MARKER = "\uFEFF";
	
	private UnZipPortalApp p_portalApp = null;
	static ResourceBundle resourceBundle = ResourceBundle.getBundle((PortalAppAction.portalAppActionBundleClass == null ? (PortalAppAction.portalAppActionBundleClass = classForName("com.novell.nps.install.actions.PortalAppActionBundle")) : PortalAppAction.portalAppActionBundleClass).getName());


public PortalAppAction() {
	setDisplayName(DISPLAY_NAME);
}
	public UnZipPortalApp getPortalApp() { return p_portalApp; }
	public void setPortalApp(UnZipPortalApp app) { p_portalApp = app; }
	/**
	 * Any Throwable from opening the archive is caught here, leaving p_portalApp at its previous
	 * value.
	 */
	public void setPortalApp(File pFile) {
		try {
			setPortalApp(new UnZipPortalApp(pFile, null));
		} catch (Throwable t) {
		}
	}

public void execute(WizardBeanEvent event) {
	getState().setStatusDescription(resourceBundle.getString("PortalAppAction_description"));
	
	// If there is a portal application file
	if( loadPortalApp() ) {
		// retrieve the wizard user interface component
		AWTWizardUI theUI = (AWTWizardUI) getWizard().getUI();
		// retrieve the portal application title and update wizard page title
		String title = getPortalApp().getText(1);
		if (null != title) {
			getWizard().setTitle(title);
		}
		// retrieve the portal application logo and update the wizard window
		Image logo = getPortalApp().getImage(1);
		if (null != logo) {
			getImagePanel(theUI.getFrame()).setImage(logo);
		}
		// retrieve the portal application icon and update the wizard window
		Image icon = getPortalApp().getImage(0);
		if (null != icon) {
			theUI.getFrame().setIconImage(icon);
		}
		
		// Update the welcome panel with appropriate data

		ExtendedWelcomePanel panel = (ExtendedWelcomePanel) getWizardTree().getBean("ExtendedWelcomePanel_beanId");
		if (null != panel) {
			String temp = getPortalApp().getText(2);
			if (null != temp) {
				panel.setDescription(temp);
			}
			temp = getPortalApp().getText(3);
			if (null != temp) {
				panel.setURL(temp);
			}
			temp = getPortalApp().getText(4);
			if (null != temp) {
				panel.setCopyright(temp);
			}
		}
		
		// Update the license panel with appropriate data, if any
		LicensePanel myText = (LicensePanel) getWizardTree().getBean(LICENSE_PANEL_BEANID);
		if (null != myText) {
			InputStream theStream = getPortalApp().getStream(0);
			if (null != theStream) {
				try {
					// Reads the whole stream as UTF-8 in 4096-char chunks, appending each one
					// until read returns -1; any failure leaves the license panel's text as it
					// was.
					InputStreamReader temp = new InputStreamReader(theStream, "UTF8");
					String theData = "";
					char[] theBuffer = new char[4096];
					int read = temp.read(theBuffer);
					while (-1 != read) {
						theData += new String(theBuffer, 0, read);
						read = temp.read(theBuffer);
					}
					// strip a leading byte order mark
					if (theData.startsWith(UTF_8_MARKER)) {
						theData = theData.substring(UTF_8_MARKER.length());
					}
					myText.setTextSource(1);
					myText.setText(theData);
				} catch (Throwable t) {
				}
			}
		}				
	}
} 

/**
 * Depth-first search for the first ImagePanel: children are checked in order and a child Container
 * is searched before its later siblings. For a frame holding [Label, Panel[ImagePanel]], the
 * nested ImagePanel is returned; null means none was found.
 */
private static ImagePanel getImagePanel(Container theComp) {
	ImagePanel theRet = null;
	
	Component temp[] = theComp.getComponents();
	for (int i = 0; i < temp.length; ++i) {
		if (temp[i] instanceof ImagePanel) {
			theRet = (ImagePanel) temp[i];
			break;
		} else
		if (temp[i] instanceof Container) {
			theRet = getImagePanel((Container) temp[i]);
			if (null != theRet) {
				break;
			}
		}
	}
	
	return theRet;
}

public boolean loadPortalApp() {
	boolean found = false;
	File theLocation = new File(".");
	String temp[] = theLocation.list(new NPAFilter());
	// If the portal application file was found in the current directory
	if (0 < temp.length) {
		found = true;
	} else {
		// The current directory didn't have it, get directory from classpath
		String classPath = System.getProperty("java.class.path");
		if (0 < classPath.length()) {
			String sep = "/";
			try {
				FileService temp2 = (FileService) getService("fileService");
				sep = temp2.getSeparator();
			} catch (ServiceException e) {
				logEvent(this, "wrn", e);
				logEvent(this, "wrn", "Couldn't get separator. Using default");
				
			}
			
			int i = classPath.lastIndexOf(sep);
			if (0 > i) {
				i = classPath.lastIndexOf('/');
			}
			// An index of 0 counts as no separator; for a class path "lib/setup.jar" with
			// separator "/", i is 3 and the search moves to "lib".
			if (0 < i) {
				theLocation = new File(classPath.substring(0, i));
				temp = theLocation.list(new NPAFilter());
				// list gives null where the class path holds several entries and so names no folder
				if (null != temp && 0 < temp.length) {
					found = true;
				} // if there were data files to load
			} // if there were path characters
		} // if there was a class path to parse
	}
	if (found) {
		// With several matches, the first name File.list returned is taken, and File.list does not
		// guarantee any order.
		setPortalApp((UnZipPortalApp) null);
		setPortalApp(new File(theLocation, temp[0]));
		found = (null != getPortalApp());
	}
	return (found);
}

public String getSummary(int type) {
	return null;
}

public void build(WizardBuilderSupport support) {
	super.build(support);
	try {
		support.putClass(getClass().getName());
		support.putResourceBundles((portalAppActionBundleClass == null ? (portalAppActionBundleClass = classForName("com.novell.nps.install.actions.PortalAppActionBundle")) : portalAppActionBundleClass).getName());
			support.putClass((npaFilterClass == null ? (npaFilterClass = classForName("com.novell.nps.install.actions.PortalAppAction$NPAFilter")) : npaFilterClass).getName());
			// loadPortalApp asks for fileService, so the service is declared required here.
			support.putRequiredService("fileService");
	}
	catch (Exception e) {
		support.logEvent(this, "err", "Unable to build " + getClass().getName());
	}
}

static Class classForName(String realClassName) {
	try {
		return Class.forName(realClassName);
	} catch (ClassNotFoundException e) {
		throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
}
	// Fields
		static Class npaFilterClass;
		static Class portalAppActionBundleClass;
	/**
	 * Matches by a case-sensitive suffix test, so "app.NPA" is rejected; its binary name
	 * PortalAppAction$NPAFilter is the one build registers.
	 */
	public class NPAFilter implements FilenameFilter {
		public boolean accept(File theDir, String theName) {
			boolean theRet =
				(theName.endsWith(PortalAppAction.PORTAL_APP_FILE_EXTENSION));
			return theRet;
		}
	}

}
