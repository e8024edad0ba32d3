/*
 * Decides, while installing, whether the portal already in the install directory may be upgraded,
 * and shows why when it cannot. queryEnter finds WEB-INF/lib/nps.jar under the install directory
 * and loads that jar's own NPSVersion class through a new NPSClassLoader. It then calls the
 * class's static getPortalVersion and getPortalType reflectively, and isUpgradeable combines the
 * min/max range test with the 1.5 edition checks. An upgradeable portal skips the panel; otherwise
 * the installed version goes into the static m_sVersion, which initialize formats with the
 * directory and range into an HTML message. Every check swallows exceptions and reports false.
 */
package com.novell.nps.install.panels;

import com.installshield.archive.AllArchiveFilter;
import com.installshield.product.service.product.ProductService;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizardx.panels.ExtendedWizardPanel;
import com.novell.nps.configManager.NPSVersion;
import com.novell.nps.install.common.JRVUtilities;
import com.novell.nps.install.product_actions.ProductKeyProductAction;
import com.novell.nps.tools.NPSClassLoader;

import java.awt.BorderLayout;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

public class ForceUpgradePanel extends ExtendedWizardPanel
{
	/**
	 * Keys looked up in ForceUpgradePanelBundle; the SF_ patterns take the install directory,
	 * installed version and one or two bounds as {0} to {3}.
	 */
	public static final String S_VERSION_UNKNOWN = "S_VERSION_UNKNOWN";
	public static final String S_ERROR_NOT_UPGRADEABLE_TITLE = "S_ERROR_NOT_UPGRADEABLE_TITLE";
	public static final String SF_ERROR_NOT_UPGRADEABLE_MIN = "SF_ERROR_NOT_UPGRADEABLE_MIN";
	public static final String SF_ERROR_NOT_UPGRADEABLE_MAX = "SF_ERROR_NOT_UPGRADEABLE_MAX";
	public static final String SF_ERROR_NOT_UPGRADEABLE_BOTH = "SF_ERROR_NOT_UPGRADEABLE_BOTH";
	public static final String S_OK = "S_OK";

	public static final String BEAN_ID = "ForceUpgradePanel_beanId";
	private static final String DISPLAY_NAME = "ForceUpgradePanel";

	/**
	 * Resolved against the install directory; inside that jar, the entry named by NPS_JARFILE_NAME
	 * is the one whose CRC version150Eval reads.
	 */
	public static final String NPS_JAR_PATH = "WEB-INF/lib/nps.jar";
	public static final String NPS_JARFILE_NAME = "com/novell/nps/PortalServlet.class";
	/**
	 * Exact version strings that version150SDK matches, which makes full150 reject the portal.
	 */
	public static final String VER_150_JUN_SDK = "1.50.20020422";
	public static final String VER_150_FEB_SDK = "1.50.20020104.Beta";
	/**
	 * CRCs of the PortalServlet class entry that version150Eval matches; the NetWare value counts
	 * only when JRVUtilities.isNetWare() is true.
	 */
	public static final long CRC_150_EVAL = 2551535203l; // Evaluation version
	public static final long CRC_150_EVAL_NETWARE = -1743432093L; // NetWare evaluation version

	/**
	 * Either bound may be null or empty, which leaves that side open in inRange and decides which
	 * message initialize builds.
	 */
	private String p_sMinVersion = null;	// Allowed version range.
	private String p_sMaxVersion = null;	// Allowed version range.

	// Cached values
	private static String m_sVersion = null; // Installed version string

	// Resource bundle
	static ResourceBundle resourceBundle = ResourceBundle.getBundle(ForceUpgradePanelBundle.class.getName());

	/**
	 * resourceKey is the simple class name, so for this class the title becomes
	 * $L(com.novell.nps.install.panels.ForceUpgradePanelBundle, ForceUpgradePanel_title), matching
	 * the bundle's keys.
	 */
	public ForceUpgradePanel()
	{
		String className = getClass().getName();
		String resourceKey = className.substring(className.lastIndexOf('.') + 1);
		this.setBeanId(BEAN_ID);
		this.setDisplayName(DISPLAY_NAME);
		this.setTitle("$L(" + getClass().getName() + "Bundle, " + resourceKey + "_title)");
		setDescription("$L(" + getClass().getName() + "Bundle, " + resourceKey + "_description)");
	}

	// min version.
	public String getMinVersion() {return p_sMinVersion;}
	public void setMinVersion(String sMinVersion) {p_sMinVersion = sMinVersion;}

	// max version.
	public String getMaxVersion() {return p_sMaxVersion;}
	public void setMaxVersion(String sMaxVersion) {p_sMaxVersion = sMaxVersion;}

	/**
	 * Builds the explanation text once and places it in the panel; the message depends on
	 * m_sVersion and on the bounds as they stand when this runs.
	 */
	protected void initialize()
	{
		super.initialize();
		try
		{
			// Get the install directory so we can replace it in the display string.
			ProductService prodSvc = (ProductService)getService("productService");
			String sInstallDirectory = ProductKeyProductAction.getInstallDirectory(prodSvc);

			String sMsg = "";

			// m_sVersion is static, so a version already found by queryEnter is kept; only when
			// none was set does the localized unknown text fill {1}.
			if (null == m_sVersion)
			{
				m_sVersion = resourceBundle.getString(S_VERSION_UNKNOWN);
			}
			// With min "1.50.00" and max empty, the MIN key gets the arguments install directory,
			// version and "1.50.00". resourceBundle.getClass().getName() names the class that
			// getBundle actually loaded, for example ForceUpgradePanelBundle_fr under a French
			// default locale, so $L resolves from that variant.
			if (null != getMinVersion() && 0 < getMinVersion().length())
			{
				if (null != getMaxVersion() && 0 < getMaxVersion().length())
				{
					// Both min and max values were passed.
					sMsg = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_NOT_UPGRADEABLE_BOTH
							+ ", " + sInstallDirectory + ", " + m_sVersion + ", " + getMinVersion() + ", " + getMaxVersion() + ")");
				}
				else
				{
					// Min value was passed, max version is null/empty.
					sMsg = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_NOT_UPGRADEABLE_MIN
							+ ", " + sInstallDirectory + ", " + m_sVersion + ", " + getMinVersion() + ")");
				}
			}
			else
			{
				// Min value is null/empty.
				sMsg = resolveString("$L(" + resourceBundle.getClass().getName() + ", " + SF_ERROR_NOT_UPGRADEABLE_MAX
						+ ", " + sInstallDirectory + ", " + m_sVersion + ", " + getMaxVersion() + ")");
			}

			// Make a HTMLized text pane to write it on.
			JEditorPane htmlPane = new JEditorPane("text/html", "");
			// Read-only, so the displayed HTML message cannot be edited by the user.
			htmlPane.setEditable(false);
			JScrollPane htmlScrollPane = new JScrollPane(htmlPane);
			htmlPane.setText(sMsg);

			getContentPane().add(htmlScrollPane, BorderLayout.CENTER);
		}
		catch (Exception e)
		{
			// Any failure, including the product service or bundle lookup, leaves the panel
			// without its message pane.
			;// If an exception was thrown, quit quietly.
		}
	}

	/**
	 * Returning false makes the wizard skip this panel, so the return value is the inverse of
	 * "upgradeable".
	 */
	public boolean queryEnter(WizardBeanEvent event)
	{
		// Make sure we can upgrade. If we're ok, this wizard panel will be hidden
		// to the user. If not, it is shown.

		boolean bOK = true; // Show the panel unless the portal turns out to be upgradeable.

		try
		{
			// Need the install directory to track the portal path.
			ProductService prodSvc = (ProductService)getService("productService");
			String sInstallDirectory = ProductKeyProductAction.getInstallDirectory(prodSvc);

			// Test the NPS.jar file
			File filePortal = new File(sInstallDirectory, NPS_JAR_PATH);
			// isUpgradeable never throws; any failure inside it counts as not upgradeable, so the
			// panel is shown.
			if (isUpgradeable(filePortal))
			{
				// Upgrade is possible, skip this panel.
				bOK = false;
			}
			else
			{
				// Unable to upgrade; set the m_sVersion string for our message.
				m_sVersion = getPortalVersion(filePortal).toString();
			}
		}
		catch (Exception e)
		{
			// If the directory lookup or getPortalVersion throws, bOK stays true and the panel is
			// shown, while m_sVersion keeps whatever value it held before.
			;
		}

		return bOK;
	}
	/**
	 * Under the AWT wizard UI, moves keyboard focus to the navigation controller's cancel control,
	 * as this panel only reports a blocked upgrade; other UIs are left untouched. It always allows
	 * entry.
	 */
	public boolean entered(WizardBeanEvent events)
	{
		boolean bReturn = true;
		if (events.getUserInterface() instanceof AWTWizardUI)
		{
			AWTWizardUI ui = (AWTWizardUI)(events.getUserInterface());
			ui.getNavigationController().cancel().requestFocus();
		}
		return bReturn;
	}
	/**
	 * Requires the installed version to be in range, plus one of: a full 1.5 edition, or portal
	 * type 1 or 3. Each getPortalType call loads the class again through a new loader.
	 */
	public boolean isUpgradeable(File filePortal)
	{
		// Determine if the destination directory allows upgrade or not.
		boolean bIsUpgradeable = false;

		try
		{
			// Ensure that we're in the correct range and that we want to upgrade this type of portal.
			if (inRange(filePortal) &&
				(full150(filePortal) ||
				(1 == getPortalType(filePortal)) ||
				(3 == getPortalType(filePortal))))
			{
				bIsUpgradeable = true;
			}
		}
		catch (Exception e)
		{
			;
		}

		return bIsUpgradeable;
	}
	/**
	 * Both tests use strict signs: the comparison against min must be negative and against max
	 * positive, which follows NPSVersion.compareTo's sign convention (full150 uses it the same
	 * way). A bound equal to the installed version gives 0 and so fails. Any exception, such as a
	 * jar that cannot be loaded, gives false.
	 */
	boolean inRange(File filePortal)
	{
		// Test the incoming File to see if it is in range.
		boolean bInRange = false;

		try
		{
			// Get Portal's version.
			NPSVersion ver = getPortalVersion(filePortal);

			// Then examine our range variables.
			if (null == getMinVersion() || 0 >= getMinVersion().length() || 0 > ver.compareTo(getMinVersion()))
			{
				if (null == getMaxVersion() || 0 >= getMaxVersion().length() || 0 < ver.compareTo(getMaxVersion()))
				{
					// Either there is no min or max value, or the portal is greater than min and less than max.
					bInRange = true;
				}
			}
		}
		catch (Exception e)
		{
			;
		}

		return bInRange;
	}
	/**
	 * JarEntry.getCrc returns -1 when the CRC is not known, and that case is also treated as an
	 * evaluation copy. A missing class entry leaves portalClass null, and the resulting exception
	 * is caught, giving false.
	 */
	boolean version150Eval(File filePortal)
	{
		// Determine if the destination directory is a 1.5 evaluation version
		boolean bIsEval = false;
		try
		{
			JarFile portalJar = new JarFile(filePortal);
			JarEntry portalClass = portalJar.getJarEntry(NPS_JARFILE_NAME);
			long fileCRC = portalClass.getCrc();
			if ((-1 == fileCRC) || (CRC_150_EVAL == fileCRC) || (JRVUtilities.isNetWare() && (CRC_150_EVAL_NETWARE == fileCRC)))
			{
				bIsEval = true;
			}
		}
		catch (Exception e)
		{
			;
		}
		return bIsEval;
	}
	/**
	 * The two SDK builds carry exact version strings, so equality rather than a range test is
	 * used.
	 */
	boolean version150SDK(File filePortal)
	{
		// Determine if the destination directory is a 1.5 SDK version
		boolean bIsSDK = false;
		try
		{
			// Get Portal's version.
			NPSVersion ver = getPortalVersion(filePortal);
			if (ver.equals(VER_150_FEB_SDK) || ver.equals(VER_150_JUN_SDK))
			{
				// Portal is Feb or June SDK.
				bIsSDK = true;
			}
		}
		catch (Exception e)
		{
			;
		}

		return bIsSDK;
	}
	/**
	 * The window admits versions from 1.50.00 up to but not including 1.51.00, using the same
	 * compareTo sign convention as inRange. The evaluation and SDK tests run first, and the type
	 * must then be 1 for the result to stay true.
	 */
	boolean full150(File filePortal)
	{
		// Determine if the destination directory is a true 1.5 Enterprise version.
		boolean bIsFull150 = false;

		try
		{
			// Get Portal's version.
			NPSVersion ver = getPortalVersion(filePortal);

			if ((0 >= ver.compareTo("1.50.00")) && (0 < ver.compareTo("1.51.00")))
			{
				// Portal is 1.5.x.
				if (!version150Eval(filePortal))
				{
					if (!version150SDK(filePortal))
					{
						// Portal passed all basic 1.5 tests.
						bIsFull150 = true;
						if (1 != getPortalType(filePortal))
						{
							// The portal is not full-on Portal.  Rule this as false.
							bIsFull150 = false;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			;
		}

		return bIsFull150;
	}
	/**
	 * Contributes no summary text.
	 */
	public String getSummary(int i)
	{
		return null;
	}

	// =====
	// Loads NPSVersion class from destination root.
	private Class getNPSVersionClass(File filePortal) throws ClassNotFoundException
	{
		// Use the NPSClassLoader.
		NPSClassLoader npsLoader = new NPSClassLoader(filePortal.getAbsolutePath());
		// Tell the class loader to override everything it finds in the jar with the server JVM instead.
		npsLoader.setOverride(true);
		// Load up the class which will have to execute.
		Class npsVersion = npsLoader.loadClass(NPSVersion.class.getName());

		return npsVersion;
	}
	/**
	 * Each call builds its own loader via getNPSVersionClass, so every check in isUpgradeable
	 * reloads NPSVersion from the jar.
	 */
	private NPSVersion getPortalVersion(File filePortal) throws Exception
	{
		// Load the version class from the Portal archive.
		Class versionClass = getNPSVersionClass(filePortal);
		// Call the static method on the loaded class and return the value it returns.
		return getPortalVersion(versionClass);
	}
	/**
	 * Looks up the public no-argument getPortalVersion and invokes it with a null target, so it
	 * must be static. The toString of its result is passed to this installer's own NPSVersion
	 * constructor, which keeps the returned object apart from the jar's loader.
	 */
	private NPSVersion getPortalVersion(Class portalVersionClass) throws Exception
	{
		// Create an NPSVersion class to return.
		NPSVersion ver = null;
		// Call the method.
		Method mVer = portalVersionClass.getMethod("getPortalVersion", null);
		String sVersion = mVer.invoke(null, null).toString();
		// Load up the NPSVersion Object.
		ver = new NPSVersion(sVersion);

		return ver;
	}
	private int getPortalType(File filePortal) throws Exception
	{
		// Get the Portal type of the installed portal.
		Class versionClass = getNPSVersionClass(filePortal);
		return getPortalType(versionClass);
	}
	/**
	 * Expects getPortalType to return an Integer; any other type throws ClassCastException, which
	 * every caller catches and treats as not upgradeable.
	 */
	private int getPortalType(Class portalVersionClass) throws Exception
	{
		// Call the static getPortalType method reflectively.
		Method mType = portalVersionClass.getMethod("getPortalType", null);
		int iVersion = ((Integer)(mType.invoke(null, null))).intValue();

		return iVersion;
	}
	// =====

	public void build(WizardBuilderSupport builder)
	{
		// Packs this class, the bundle class loaded at build time and each listed archive in full
		// into the built installer, so the reflective version checks can run; a failure is only
		// logged as an "err" event.
		super.build(builder);

		try
		{
			builder.putClass(getClass().getName());
			builder.putResourceBundles(resourceBundle.getBaseBundleName());
			builder.putArchive("nps.jar", new AllArchiveFilter());
			builder.putArchive("collections.jar", new AllArchiveFilter());
			builder.putArchive("nxsl.jar", new AllArchiveFilter());
			builder.putArchive("servlet.jar", new AllArchiveFilter());
			builder.putArchive("xp.jar", new AllArchiveFilter());
			builder.putArchive("jsse.jar", new AllArchiveFilter());
			builder.putArchive("ldapbp.jar", new AllArchiveFilter());
			builder.putArchive("novbp.jar", new AllArchiveFilter());
			builder.putArchive("soap.jar", new AllArchiveFilter());
			builder.putArchive("xerces.jar", new AllArchiveFilter());
		}
		catch (Exception e)
		{
			builder.logEvent(this, "err", "Unable to build " + getClass().getName());
		}
	}
}
