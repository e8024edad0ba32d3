/*
 * A portal gadget for administering a directory: users browse containers and add, edit or remove
 * users, groups and organizational units, or, in personal mode, edit only their own entry.
 * processRequest reads the posted USERADMIN_STATE and button names and moves m_state to the next
 * screen, running create and delete operations directly. getData then writes XML for that screen,
 * and getStyleSheetName picks the XSL that renders it. The shared fields carry the selection,
 * browse context, connection and messages between calls. UserAdminBrowser, UserAdminUsers and
 * UserAdminGroups are created lazily and kept for the life of the gadget.
 */
package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Configurable;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

public class UserAdminGadget extends ShortcutableInstance implements ObjectAdminComplete, Configurable, AuthenticationEventListener {

	public static final String DEFAULT_BASE = "";

	public static final String START_CDATA = "<![CDATA[";
	public static final String END_CDATA = "]]>";

	/**
	 * Screen codes posted back as USERADMIN_STATE; add and edit differ by one for users (16/17)
	 * and groups (32/33).
	 */
	public static final int ADMIN_BROWSER = 0;
	public static final int ADMIN_REMOVE_USER = 2;
	public static final int ADMIN_ADD_OU = 4;
	public static final int ADMIN_ADD_USER = 16;
	public static final int ADMIN_EDIT_USER = 17;
	public static final int ADMIN_ADD_GROUP = 32;
	public static final int ADMIN_EDIT_GROUP = 33;

	public static final int ADMIN_EDIT_OBJECT = 10;


	// used to notify user to select an object
	public static final int ADMIN_EDIT_OBJECT_NOT_SELECTED = 11;
	/**
	 * Set when an edit target is selected but is neither a [User] nor a [Group].
	 */
	public static final int ADMIN_EDIT_OBJECT_NOT_SUPPORTED = 12;

	public static final String DISPLAY_OPTIONS = "DisplayOptions";
	public static final String DISPLAY_COLOR = "DisplayColor";
	public static final String DISPLAY_TABLE = "DisplayTable";
	public static final String EDIT_USER_PAGES = "EditUserPages";

	/**
	 * Current screen; processRequest assigns it straight from the request, and one-shot screens
	 * set it back to ADMIN_BROWSER.
	 */
	public int m_state = ADMIN_BROWSER;

	//Define GadgetInstance Configuration
	GadgetConfig config = null;
	/**
	 * False means getData must rebuild config, which also resets the screen to the browser;
	 * onConfigAction clears it after settings change.
	 */
	boolean m_bConfigUpdated = false;

	// Configuration wizard
	UserAdminGadgetWizard configWizard = null;

	/**
	 * Name of the selected object relative to m_sBrowseBase; the two joined with a comma form its
	 * DN.
	 */
	public String m_objectName = null;
	public String m_objectType = null;

	/**
	 * Messages from the last operation; getData hands them to the browser each time it renders.
	 */
	public String m_error = null;
	public String m_info = null;

	// Browser
	UserAdminBrowser m_browser = null;
	UserAdminUsers m_users = null;
	UserAdminGroups m_groups = null;

	/**
	 * Either the session's connection or one this gadget logged in itself; m_bAlternatePC is true
	 * only in the second case.
	 */
	public PortalConnection m_pc = null;
	boolean m_bAlternatePC = false;

	/**
	 * Current container DN; browser navigation and the InitialContext setting replace it, and
	 * personal mode sets it to the user's own context.
	 */
	public String m_sBrowseBase = DEFAULT_BASE;

	public void loginEvent(PortalSession session) {
	}


	/**
	 * Logs out only a connection this gadget opened and ignores logout errors. Clearing the flag
	 * prevents a second logout.
	 */
	public void preLogoutEvent(PortalSession session) {
		if (m_bAlternatePC) {
			try {
				m_pc.logout();
			} catch (LogoutException e) {
			}

			m_bAlternatePC = false;
		}
	}


	public void postLogoutEvent(PortalSession session) {
	}

	/**
	 * All configuration callbacks share one wizard, created on first use with this gadget and its
	 * session.
	 */
	public void configureSetting(String setting, ConfigData allSettings, boolean bUserConfig, ConfigurationComplete ccGadget) {
		if (configWizard == null) {
			configWizard = new UserAdminGadgetWizard(this, session);
		}
		configWizard.configureSetting(setting, allSettings, bUserConfig, ccGadget);
	}

	public String getTextualRepresentationOfSetting(String setting, ConfigData allSettings, boolean bUserConfig) {
		if (configWizard == null) {
			configWizard = new UserAdminGadgetWizard(this, session);
		}
		return configWizard.getTextualRepresentationOfSetting(setting, allSettings, bUserConfig);
	}


	public void getConfigData(HttpServletRequest req, BufferedWriter out, Document domDocument) throws GadgetInstanceException {
		if (configWizard == null) {
			configWizard = new UserAdminGadgetWizard(this, session);
		}
		configWizard.getConfigData(req, out, domDocument);
	}

	public void onConfigAction(HttpServletRequest req) throws GadgetInstanceException {
		if (configWizard == null) {
			configWizard = new UserAdminGadgetWizard(this, session);
		}

		configWizard.onConfigAction(req);

		// Marks config stale so the next getData rebuilds GadgetConfig from the new settings.
		m_bConfigUpdated = false;
	}

	public void init(String[] args) {
	}

	/**
	 * Reads settings once when constructed and also changes the enclosing gadget: it replaces m_pc
	 * and may replace m_sBrowseBase. Settings that cannot be read are swallowed and left null.
	 */
	private class GadgetConfig {
		boolean bPersonalAdmin = false;
		String sUser = null;
		String sContext = DEFAULT_BASE;

		Hashtable m_configDisplay = new Hashtable();

		public GadgetConfig(PortalSession session) {
			String initialContext = null;
			String sTemp = null;
			String sAuthDN = null;
			String sAuthPassword = null;

			try {
				initialContext = getConfigSetting("InitialContext");
			} catch (Exception e) {
			}

			try {
				sAuthDN = getConfigSetting("AuthDN");
				sAuthPassword = getConfigSetting("AuthPassword");
			} catch (Exception e) {
			}

			// Drops a previously opened alternate connection before choosing a new one, so
			// rebuilding config does not leave the old login open.
			if (m_bAlternatePC) {
				try {
					m_pc.logout();
				} catch (LogoutException e) {
				}

				m_bAlternatePC = false;
			}

			// Alternate credentials need a non-empty DN and a non-null password; if their login
			// fails, the session connection is used without reporting an error.
			if ((sAuthDN != null) && (sAuthDN.length() > 0) && (sAuthPassword != null)) {
				PortalConnection pcAlt = new PortalConnection(ConfigManager.getPortalDirectory(),
						sAuthDN, sAuthPassword, ConfigManager.useDirectorySSL());

				try {
					pcAlt.login();
					m_pc = pcAlt;

					m_bAlternatePC = true;
				} catch (LoginException ex) {
					m_pc = AuthenticationManager.getConnection(session);
					m_bAlternatePC = false;
				}
			} else {
				m_pc = AuthenticationManager.getConnection(session);
				m_bAlternatePC = false;
			}

			try {
				String name = null;
				String value = null;
				int currentIndex = 0;
				boolean done = false;

				sTemp = getConfigSetting(DISPLAY_OPTIONS);

				if (sTemp != null) {

					// setting holds name=value pairs separated by '~'
					while (!done) {
						currentIndex = sTemp.indexOf("=");

						name = sTemp.substring(0, currentIndex);
						sTemp = sTemp.substring(currentIndex+1);
						currentIndex = sTemp.indexOf("~");

						if (currentIndex == -1) {
							value = sTemp;
							done = true;
						} else {
							value = sTemp.substring(0, currentIndex);
							sTemp = sTemp.substring(currentIndex+1);
						}

						m_configDisplay.put(name, value);
					}
				}

			} catch (Exception e) {
			}

			try {
				int index = 0;
				String contextType = null;

				sTemp = getConfigSetting("PersonalAdmin");

				// The user name is split at its first comma into an object name and a context. For
				// example, "cn=jdoe,ou=staff,o=acme" gives sUser "cn=jdoe" and sContext
				// "ou=staff,o=acme". If the text after the comma starts with "DC=", the whole name
				// becomes sUser and sContext stays DEFAULT_BASE. If fewer than three characters
				// follow the comma, substring throws and sUser stays null, while bPersonalAdmin is
				// already true.
				if ((sTemp != null) && (sTemp.equals("1"))) {
					bPersonalAdmin = true;

					sTemp = getSession().getUserName();

					index = sTemp.indexOf(",");

					if (index == -1) {
						sUser = sTemp;
					} else {
						contextType = sTemp.substring(index+1, index+4);

						if (!contextType.equalsIgnoreCase("DC=")) {
							sUser = sTemp.substring(0, index);
							sContext = sTemp.substring(index+1);
						} else {
							sUser = sTemp;
						}
					}
				}
			} catch (Exception e) {
			}

			// Runs last, so every rebuild moves browsing back to the configured initial context.
			if (initialContext != null) {
				m_sBrowseBase = initialContext;
			}
		}
	}


	/**
	 * Called by the user and group editors when they finish; it stores their messages and returns
	 * to the browser.
	 */
	public void objectSnapinComplete(String errorMessage, String infoMessage) {
		m_error = errorMessage;
		m_info = infoMessage;

		m_state = ADMIN_BROWSER;
	}


	public void getData (HttpServletRequest req, BufferedWriter out, Document domTree) {
		PrintWriter p = new PrintWriter(out);

		// A rebuild discards the current screen, so the first render and each render after
		// reconfiguration show the browser.
		if ((config == null) || (!m_bConfigUpdated)) {
			config = new GadgetConfig(session);
			m_bConfigUpdated = true;

			m_state = ADMIN_BROWSER;
		}

		if (m_state == ADMIN_BROWSER) {
			// In personal mode the browser screen is only a stub carrying the instance ID and
			// state; there is no directory listing.
			if (config.bPersonalAdmin) {
				p.println("<PERSONALADMIN>");

				p.println(		"<GI_ID>"				+		getGadgetInstanceID()		+		"</GI_ID>");
				p.println(		"<USERADMIN_STATE_VALUE>"			+		m_state					+		 "</USERADMIN_STATE_VALUE>");

				p.println("</PERSONALADMIN>");
			} else {

				if (m_browser == null) {
					m_browser = new UserAdminBrowser();
				}

				m_browser.setErrorMessage(m_error);
				m_browser.setInfoMessage(m_info);

				m_browser.getData(p, m_pc, getGadgetInstanceID(), m_state, m_sBrowseBase);
			}
		} else if ((m_state == ADMIN_ADD_USER) || (m_state == ADMIN_EDIT_USER)) {

			if (m_users == null) {
				m_users = new UserAdminUsers(this);
			}
			m_users.getData(p, m_pc, getGadgetInstanceID(), m_state, m_sBrowseBase, m_objectName, config.m_configDisplay);
		} else if ((m_state == ADMIN_ADD_GROUP) || (m_state == ADMIN_EDIT_GROUP)) {

			if (m_groups == null) {
				m_groups = new UserAdminGroups(this);
			}
			m_groups.getData(p, m_pc, getGadgetInstanceID(), m_state, m_sBrowseBase, m_objectName);
		} else if (m_state == ADMIN_REMOVE_USER) {

			// The confirmation shows the full DN; for example, "cn=jdoe" under "ou=staff,o=acme"
			// gives "cn=jdoe,ou=staff,o=acme".
			if ((m_objectName != null) && (m_objectType != null)) {

				String userDN = null;

				try {
					p.println("<UserAdminRemoveUser>");

					p.println(		"<GI_ID>"				+		getGadgetInstanceID()		+		"</GI_ID>");
					p.println(		"<USERADMIN_STATE_VALUE>"			+		m_state					+		 	"</USERADMIN_STATE_VALUE>");

					if (m_sBrowseBase == null) {
						userDN = m_objectName;
					} else {
						userDN = m_objectName + "," + m_sBrowseBase;
					}

					p.println(		"<UserDN>"								+		userDN					+		"</UserDN>");

					p.println("</UserAdminRemoveUser>");
				} catch (Exception e) {
					System.err.println(e);
				}

			} else {

				try {
					// The page posts back the new state (11), which processRequest treats as a
					// return to the browser.
					m_state = ADMIN_EDIT_OBJECT_NOT_SELECTED;

					p.println("<UserAdminRemoveNotSelected>");

					p.println(		"<GI_ID>"				+		getGadgetInstanceID()		+		"</GI_ID>");
					p.println(		"<USERADMIN_STATE_VALUE>"			+		m_state					+		 "</USERADMIN_STATE_VALUE>");

					p.println("</UserAdminRemoveNotSelected>");
				} catch (Exception e) {
					System.err.println(e);
				}
			}

		} else if (m_state == ADMIN_ADD_OU) {

			try {
				p.println("<UserAdminAddOU>");

				p.println(		"<GI_ID>"				+		getGadgetInstanceID()		+		"</GI_ID>");
				p.println(		"<USERADMIN_STATE_VALUE>"			+		m_state					+		 "</USERADMIN_STATE_VALUE>");
			} catch (Exception e) {
				System.err.println(e);
			}

			try {
				p.println("</UserAdminAddOU>");
			} catch (Exception e) {
				System.err.println(e);
			}
		} else if (m_state == ADMIN_EDIT_OBJECT) {

			// processRequest has already sent user and group selections to their editors, so a
			// selection that reaches here is of another type.
			if ((m_objectName != null) && (m_objectType != null)) {

				try {
					m_state = ADMIN_EDIT_OBJECT_NOT_SUPPORTED;

					p.println("<UserAdminEditNotSupported>");

					p.println(		"<GI_ID>"				+		getGadgetInstanceID()		+		"</GI_ID>");
					p.println(		"<USERADMIN_STATE_VALUE>"			+		m_state					+		 "</USERADMIN_STATE_VALUE>");

					p.println("</UserAdminEditNotSupported>");
				} catch (Exception e) {
					System.err.println(e);
				}

			} else {

				try {
					m_state = ADMIN_EDIT_OBJECT_NOT_SELECTED;

					p.println("<UserAdminEditNotSelected>");

					p.println(		"<GI_ID>"				+		getGadgetInstanceID()		+		"</GI_ID>");
					p.println(		"<USERADMIN_STATE_VALUE>"			+		m_state					+		 "</USERADMIN_STATE_VALUE>");

					p.println("</UserAdminEditNotSelected>");
				} catch (Exception e) {
					System.err.println(e);
				}
			}
		}
	}

	/**
	 * Without USERADMIN_STATE nothing changes. A non-numeric value makes Integer.valueOf throw out
	 * of this method. Config is built here only if absent, so a stale config is rebuilt by
	 * getData, not here.
	 */
	public void processRequest(HttpServletRequest req) {

		String[] tempValues = null;
		String sTemp = null;

		sTemp = req.getParameter("USERADMIN_STATE");

		if (sTemp == null) {
			return;
		}

		m_state = Integer.valueOf(sTemp);

		if (config == null) {
			config = new GadgetConfig(session);
			m_bConfigUpdated = true;
		}

		// Personal mode allows only the browser and editing the logged-in user; EDIT_USER is
		// pinned to the user's own entry, and any other state is turned back to the browser.
		if ((config != null) && config.bPersonalAdmin) {
			// personal administration only covers editing the logged in user
			if (m_state == ADMIN_EDIT_USER) {
				m_sBrowseBase = config.sContext;
				m_objectName = config.sUser;
			} else if (m_state != ADMIN_BROWSER) {
				m_state = ADMIN_BROWSER;
				return;
			}
		}

		if (m_state == ADMIN_BROWSER) {

			if (config.bPersonalAdmin) {

				// Image buttons submit "name.x" instead of "name", so each button is checked under
				// both names.
				if (req.getParameter("PersonalAdmin") != null || req.getParameter("PersonalAdmin.x") != null) {
					m_state = ADMIN_EDIT_USER;

					m_sBrowseBase = config.sContext;
					m_objectName = config.sUser;
				}
			} else {

				if (req.getParameter("AddUser") != null || req.getParameter("AddUser.x") != null) {
					m_state = ADMIN_ADD_USER;
				} else if (req.getParameter("RemoveUser") != null || req.getParameter("RemoveUser.x") != null) {
					m_state = ADMIN_REMOVE_USER;
	
					// Selections look like "[Type] name": the type runs through ']' and one
					// separator character is skipped. For example, "[User] cn=jdoe" gives type
					// "[User]" and name "cn=jdoe". With no object selected, the first container is
					// used as an "[OU]". Only the first selected value is read.
					tempValues = req.getParameterValues("Objects");

					int endOfType;

					if ((tempValues == null) || (tempValues.length == 0) || (tempValues[0].length() == 0)) {
						tempValues = req.getParameterValues("Containers");
	
						if ((tempValues == null) || (tempValues.length == 0) || (tempValues[0].length() == 0)) {
							m_objectType = null;
							m_objectName = null;
						} else {
							m_objectName = tempValues[0];
							m_objectType = "[OU]";
						}
					} else {
						endOfType = tempValues[0].indexOf("]");
	
						if (endOfType == -1) {
							m_objectType = null;
							m_objectName = null;
						} else {
							m_objectType = tempValues[0].substring(0, endOfType+1);
							m_objectName = tempValues[0].substring(endOfType+2);
						}
					}

				} else if (req.getParameter("AddGroup") != null || req.getParameter("AddGroup.x") != null) {

					m_state = ADMIN_ADD_GROUP;
				} else if (req.getParameter("AddOU") != null || req.getParameter("AddOU.x") != null) {

					m_state = ADMIN_ADD_OU;
				} else if (req.getParameter("Edit") != null || req.getParameter("Edit.x") != null) {

					m_state = ADMIN_EDIT_OBJECT;

					tempValues = req.getParameterValues("Objects");

					int endOfType;

					if ((tempValues == null) || (tempValues.length == 0) || (tempValues[0].length() == 0)) {
						m_objectType = null;
						m_objectName = null;
					} else {
						endOfType = tempValues[0].indexOf("]");

						if (endOfType == -1) {
							m_objectType = null;
							m_objectName = null;
						} else {
							m_objectType = tempValues[0].substring(0, endOfType+1);
							m_objectName = tempValues[0].substring(endOfType+2);
						}

						// Users and groups go straight to their editors; other types stay at
						// ADMIN_EDIT_OBJECT, which getData reports as not supported.
						if ("[User]".equals(m_objectType)) {
							m_state = ADMIN_EDIT_USER;
						} else if ("[Group]".equals(m_objectType)) {
							m_state = ADMIN_EDIT_GROUP;
						}
					}
				} else {
					// Any other browser request is treated as navigation. The browser's messages
					// move into this gadget and are cleared in the browser; getData passes them
					// back before rendering.
					if (m_browser == null) {
						m_browser = new UserAdminBrowser();
					}

					m_browser.processRequest(req, m_pc);
	
					m_sBrowseBase = m_browser.getCurrentContext();
	
					m_error = m_browser.getErrorMessage();
					m_info = m_browser.getInfoMessage();
	
					m_browser.setErrorMessage("");
					m_browser.setInfoMessage("");
				}
			}

		} else if ((m_state == ADMIN_ADD_USER) || (m_state == ADMIN_EDIT_USER)) {

			if (m_users == null) {
				m_users = new UserAdminUsers(this);
			}
			m_users.processRequest(req, m_pc, config.m_configDisplay);
		} else if ((m_state == ADMIN_ADD_GROUP) || (m_state == ADMIN_EDIT_GROUP)) {

			if (m_groups == null) {
				m_groups = new UserAdminGroups(this);
			}
			m_groups.processRequest(req, m_pc);
		} else if (m_state == ADMIN_ADD_OU) {

			// For example, OUName "Sales" under base "o=acme" creates "ou=Sales,o=acme" with a
			// single ou value. A missing or empty name leaves ou null and creates nothing.
			if ((req.getParameter("Create") != null) || (req.getParameter("Create.x") != null)) {

				String ou = null;
				Vector vTemp = null;
				PortalObjectAttribute poa = null;
				Vector vAttrs = new Vector();
				String userDN = null;

				tempValues = req.getParameterValues("OUName");

				if ((tempValues != null) && (tempValues.length != 0) && (tempValues[0].length() != 0)) {
					ou = tempValues[0];
				}

				if (m_sBrowseBase == null) {
					userDN = "ou="+ou;
				} else {
					userDN = "ou="+ou+","+m_sBrowseBase;
				}

				vTemp = new Vector();
				vTemp.add(ou);

				poa = new PortalObjectAttribute("ou", 1, vTemp);
				vAttrs.add(poa);

				if (ou != null) {
					try {
						m_pc.createObject(userDN, "organizationalUnit", vAttrs);
						m_info = userDN + " was created successfully!";
					} catch (PortalDirectoryException e) {
						m_error = e.getMessage();
					}
				}
			}


			// Any request from the add-OU screen, whether or not it created anything, returns to
			// the browser.
			m_state = ADMIN_BROWSER;
		} else if (m_state == ADMIN_EDIT_OBJECT ||
					m_state == ADMIN_EDIT_OBJECT_NOT_SUPPORTED ||
					m_state == ADMIN_EDIT_OBJECT_NOT_SELECTED) {

			// These screens only show a message, so any post from them returns to the browser.
			m_state = ADMIN_BROWSER;
		} else if (m_state == ADMIN_REMOVE_USER) {

			String userDN = null;

			// Deletes only when the Remove button was pressed, building the DN the same way as the
			// confirmation page; a failure goes to m_error.
			if ((req.getParameter("Remove") != null) || (req.getParameter("Remove.x") != null)) {
				if (m_sBrowseBase == null) {
					userDN = m_objectName;
				} else {
					userDN = m_objectName+","+m_sBrowseBase;
				}

				try {
					m_pc.deleteObject(userDN);
					m_info = userDN + " was deleted successfully!";
				} catch (PortalDirectoryException e) {
					m_error = e.getMessage();
				}
			}

			m_state = ADMIN_BROWSER;
		}
	}

	public String GetName() {
		return "UserAdminGadget";
	}

	public String getTitle() {
		return "User Administration Gadget";
	}

	/**
	 * The config wizard's state takes precedence; otherwise the user and group editors choose
	 * their own stylesheets, and every other screen uses main.xsl.
	 */
	public String getStyleSheetName(HttpServletRequest req) {
		String state = getState();

		if (state != null && state.equals("ShowUserConfig")) {
			return "wizard.xsl";
		}

		// While config is stale, getData will rebuild it and show the browser, so main.xsl matches
		// whatever m_state holds.
		if ((config == null) || (!m_bConfigUpdated)) {
			return "main.xsl";
		} else {
			if ((m_state == ADMIN_ADD_USER) || (m_state == ADMIN_EDIT_USER)) {

				if (m_users == null) {
					m_users = new UserAdminUsers(this);
				}
				return m_users.getStyleSheetName(req, m_state);
			} else if ((m_state == ADMIN_ADD_GROUP) || (m_state == ADMIN_EDIT_GROUP)) {

				if (m_groups == null) {
					m_groups = new UserAdminGroups(this);
				}
				return m_groups.getStyleSheetName(req, m_state);
			}
		}

		return "main.xsl";
	}
}
