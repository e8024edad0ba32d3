/*
 * Installer wizard action that logs into the directory as the admin, reads the gadget DN list of
 * the portal configuration object, and pairs each gadget DN with its instance class name. execute
 * stores that list, and the instance findGadget then searches it by class name, so execute must
 * run first. The static helpers need no stored state: they list .npg package files in a folder,
 * pull the gadget class name out of a package's GadgetSetup.xml, and find the portal object DN in
 * a gadget's object list. build registers the classes, bundle and archives the action needs at
 * install time.
 */
package com.novell.nps.install.actions;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.PCO;
import com.novell.nps.install.panels.CommunitiesPanel;
import com.novell.nps.install.panels.GadgetsPanel;
import com.novell.nps.install.panels.LDAPPanel;
import com.novell.nps.install.panels.PortalConfigObjectPanel;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the DNs and class names of the gadgets that already exist in the
 * Portal Configuration Object
 *
 */
public class ReadGadgetsAction extends WizardAction {
	public static final String	BEAN_ID	= "ReadGadgetsAction_beanId";

	private static final String DISPLAY_NAME = "Read Gadgets Action";
	private static final String FILENAME_GADGET_SETUP = "GadgetSetup.xml";
	/**
	 * Text between the first of these tags and the first closing tag in GadgetSetup.xml is taken
	 * as the package's gadget class name.
	 */
	private static final String TAG_OPEN_GADGET_CLASS_NAME = "<GADGETCODE>";
	private static final String TAG_CLOSE_GADGET_CLASS_NAME = "</GADGETCODE>";

	public static final String PATH_GADGETS = "packages";
	public static final String PACKAGE_FILE_EXTENSION = ".npg";

	/**
	 * Positions within each two-element gadget entry: the DN comes first, then the instance class
	 * name.
	 */
	public static final int INDEX_DN = 0;
	public static final int INDEX_CLASSNAME = 1;

	/**
	 * Null until execute runs, and still null if the directory read failed before the list was
	 * built.
	 */
	String[][] p_saaExistingGadgets = null;

	public ReadGadgetsAction() {
	}

	// Resource Bundle for internationalization
	//
	static ResourceBundle resourceBundle = ResourceBundle
			.getBundle(ReadGadgetsActionBundle.class.getName());

	public String[][] getExistingGadgets() {
		return p_saaExistingGadgets;
	}

	public void setExistingGadgets(String[][] saaExistingGadgets) {
		this.p_saaExistingGadgets = saaExistingGadgets;
	}

	/**
	 * Method "execute" is called with the installer wizard. The event object is
	 * not used.
	 */
	public void execute(WizardBeanEvent evt) {
		setExistingGadgets(readGadgetDNs());
	}

	// Returns an array of 2-element arrays.
	//
	private String[][] readGadgetDNs() {
		String[][] saaExistingGadgets = null;

		// The admin credentials are resolved from the LDAP panel bean's properties.
		String adminDn = resolveString("$W(LDAPPanel_beanId.adminDN)");
		String adminPassword = resolveString("$W(LDAPPanel_beanId.adminPassword)");

		try {
			ProductService ps = (ProductService) getService("productService");
			String strServer = (String) ps.getProductBeanProperty("/product.xml",
					"ProductKeyProductAction_beanId", "LDAPDirectory");
			String strPort = (String) ps.getProductBeanProperty("/product.xml",
					"ProductKeyProductAction_beanId", "LDAPInstallPort");
			boolean isSSL = ((Boolean) ps.getProductBeanProperty("/product.xml",
					"ProductKeyProductAction_beanId", "InstallSSL")).booleanValue();

			// Server and port are joined as host:port, so a port of 636 gives "server:636";
			// whether SSL is used follows the product's InstallSSL flag.
			PortalConnection pdirContext = new PortalConnection(strServer + ":"
					+ strPort, adminDn, adminPassword, isSSL);
			pdirContext.login();
			try {
			String sPCODN = (String) ps.getProductBeanProperty("/product.xml",
					"ProductKeyProductAction_beanId", "PCODN");
			PCO objPCO = new PCO(pdirContext, sPCODN);

			Enumeration gadgetEnumeration = objPCO.getGadgetDNList().elements();
			Vector vGadgetDNs = new Vector();
			while (gadgetEnumeration.hasMoreElements()) {
				String dn = (String) gadgetEnumeration.nextElement();
				String classname;

				// A gadget whose class-name attribute can't be read is dropped, so the result may
				// be shorter than the PCO's DN list.
				try {
					classname = pdirContext.readStringAttribute(dn, "bhInstanceClassName");
					vGadgetDNs.add(new String[] { dn, classname });
				} catch (Exception e) {
					// no instance class name for this gadget, so skip this entry in the list
				}
			}
			
			// Copies the collected pairs into a fixed array; when no gadget is readable, the
			// result is a zero-length array rather than null.
			saaExistingGadgets = new String[vGadgetDNs.size()][];
				
			// loop through to convert each vector element into a String[]
			for(int j=0; j<saaExistingGadgets.length; j++)
				saaExistingGadgets[j] = (String[]) vGadgetDNs.elementAt(j);
			
						
			} finally {
				pdirContext.logout();
			}
		} catch (Exception ignore) {}

		// Any exception before the array is built, such as a failed login or a missing product
		// property, leaves the result null.
		return saaExistingGadgets;
	}

	/** returns the gadget class name found in the package's GadgetSetup.xml */
	public static String getPackageClassName(String filePath) {
		String className = null;
		ZipFile inputZip = null;
		try {
			inputZip = new ZipFile(filePath);

			ZipEntry anEntry = inputZip.getEntry(FILENAME_GADGET_SETUP);
			// getEntry returns null when the package has no GadgetSetup.xml; the exception that
			// follows is caught, and null is returned.
			InputStream is = inputZip.getInputStream(anEntry);

			int bufSize = 4096;
			int bytesRead;
			byte[] buf = new byte[bufSize];
			String content = "";

			for (bytesRead = is.read(buf); bytesRead != -1; bytesRead = is
					.read(buf)) {
				content += (new String(buf, 0, bytesRead));
			}

			// Takes the text between the tags: for "<GADGETCODE>a.B</GADGETCODE>" the start is
			// 0+12 and the end is 15, giving "a.B". A missing closing tag makes the end -1, so
			// substring throws and null is returned.
			className = content.substring(content
					.indexOf(TAG_OPEN_GADGET_CLASS_NAME)
					+ TAG_OPEN_GADGET_CLASS_NAME.length(), content
					.indexOf(TAG_CLOSE_GADGET_CLASS_NAME));

		} catch (Exception ignore) {
		} finally {
			if (inputZip != null) {
				try {
					inputZip.close();
				} catch (Exception ignore) {
				}
			}
		}
		return className;
	}

	/**
	 * Linear search that returns the first entry whose class name equals className, or null when
	 * none does; the list itself must be non-null.
	 */
	public static String[] findGadget(String[][] saaGadgetsInDirectory, String className) {
		String[] gadget = null;
		
		for(int i=0; i<saaGadgetsInDirectory.length; i++)
			if (saaGadgetsInDirectory[i][INDEX_CLASSNAME].equals(className))
			{
				gadget = saaGadgetsInDirectory[i];
				break;
			}
		
		return gadget;
	}


	/**
	 * Searches the list stored by execute, so execute must already have stored a non-null list.
	 */
	public String[] findGadget(String className) {
		
		return findGadget(getExistingGadgets(), className);
		
	}


	/**
	 * Returns bare .npg file names from the folder, not full paths; File.list gives null when the
	 * path is not a readable directory.
	 */
	public static String[] findGadgetPackages(String pathPackages) {

		File dir = new File(pathPackages);
		
		return dir.list(new NPGFilter());
	}
	
	
	public static class NPGFilter implements FilenameFilter {
		

		public boolean accept(File dir, String name) {
	    boolean accept = false;
			
			// Directories named like packages are rejected, and the extension check is
			// case-sensitive.
			if (name.endsWith(PACKAGE_FILE_EXTENSION) && (!new File(dir, name).isDirectory()))
	        accept = true;

	    return accept;
	  }
	}
	
	/**
	 * Scans the gadget's multi-valued bhObjectList and returns the first DN whose object type is
	 * bhPortal. Entries whose type can't be read are skipped, and null means that none matched or
	 * that the attribute couldn't be read.
	 */
	public static String getGadgetPCODN(PortalConnection pdirContext, String gadgetDN) {
		String PCODN = null;
		
		try {
			Vector gadget = pdirContext.readMultiStringAttribute(gadgetDN, "bhObjectList");
			
			Enumeration enumGadget = gadget.elements();
			
			while (enumGadget.hasMoreElements()) {
				try {
					String tempDN = (String) enumGadget.nextElement();
					String tempObjectType = pdirContext.getObjectType(tempDN);
					 
				  if (tempObjectType.equals("bhPortal"))
				  {
				  	PCODN = tempDN;
				  	break;
				  }
				
				} catch(Exception ignore) {
				}
			}
		} catch (Exception ignore) {
		}
		
		return PCODN;
	}

	/**
	 * Registers this class, its bundle, the filter class, the wizard panels and the listed
	 * archives with the builder so they are packaged with the installer; any failure is only
	 * logged.
	 */
	public void build(WizardBuilderSupport support) {
		super.build(support);
		try {
			support.putClass(getClass().getName());
			support.putResourceBundles(resourceBundle.getBaseBundleName());
			support.putClass(ReadGadgetsAction.NPGFilter.class.getName());
			
			support.putClass(LDAPPanel.class.getName());

			support.putClass(PortalConfigObjectPanel.class.getName());
			support.putClass(GadgetsPanel.class.getName());
			support.putClass(CommunitiesPanel.class.getName());


			// Add archives that are needed when this action is called
			//
			support.putArchive("nps.jar", new AllArchiveFilter());
			support.putArchive("collections.jar", new AllArchiveFilter());
			support.putArchive("nxsl.jar", new AllArchiveFilter());
			support.putArchive("servlet.jar", new AllArchiveFilter());
			support.putArchive("xp.jar", new AllArchiveFilter());
			support.putArchive("jsse.jar", new AllArchiveFilter());
			support.putArchive("ldapbp.jar", new AllArchiveFilter());
			support.putArchive("novbp.jar", new AllArchiveFilter());
			support.putArchive("soap.jar", new AllArchiveFilter());
			support.putArchive("xerces.jar", new AllArchiveFilter());

		} catch (Exception e) {
			support.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}
}
