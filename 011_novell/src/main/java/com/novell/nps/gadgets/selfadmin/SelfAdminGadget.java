/*
 * Serves a portal gadget that lets a signed-in user view and change their own directory
 * attributes, laid out in pages by an XML layout file. Each request first goes through
 * processRequest, which reads ADMIN_STATE and the posted fields and moves a small state machine
 * (browse, attribute page, multi-value editor, DN editor, time editor, close). getData then
 * renders XML for whatever state results. The inner GadgetConfig is built on the first render from
 * the gadget settings and also chooses the directory connection held in m_pc. processSaveAttrs
 * writes modified attributes through that connection and records results in m_vChangesSuccess and
 * m_vChangesError, which getData shows once and sendEmailUpdate can mail as a report.
 */
package com.novell.nps.gadgets.selfadmin;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgets.ldapAdmin.LdapAdminEventListener;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.parser.SAXParserImpl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

/**
 * The self administration gadget which allows users to edit their own attributes.
 */

public class SelfAdminGadget extends ShortcutableInstance implements AuthenticationEventListener
{
    /**
     * Localized strings for this gadget, loaded in init with the gadget locale. GadgetConfig reads
     * its default caption from this bundle as soon as it is built, so init has to run before the
     * first getData call creates the configuration.
     */
    private ResourceBundle m_res = null;

    /**
     * Starting value for the browse and group contexts. The DN editor treats a zero-length context
     * as the top of the tree, so it offers no back entry there and joins relative names without a
     * trailing comma.
     */
    public final static String DEFAULT_BASE = "";

    /**
     * Membership-style attributes that processSaveAttrs saves value by value, with an add or
     * remove per changed value followed by back-link writes on the referenced objects, instead of
     * writing the whole value list at once.
     */
    public final static String A_GROUP_MEMBERSHIP = "Group Membership";
    public final static String A_ETM = "Equivalent To Me";
    public final static String A_ET = "Security Equals";

    /**
     * Page states kept in m_state. The number is sent to the client as ADMIN_STATE_VALUE and comes
     * back as the ADMIN_STATE request parameter, which processRequest parses into m_state before
     * it does anything else.
     */
    public final static int ADMIN_BROWSER = 0;
    public final static int ADMIN_EDIT_ATTRS = 1;
    public final static int ADMIN_ADD_OBJECT = 2;
    public final static int ADMIN_REMOVE_OBJECT = 3;
    public final static int ADMIN_CLOSE = 4;

    /**
     * Sub-editor states entered from the attribute page when an attribute's On<tag> button is
     * pressed. Each one returns to the state saved with setParentState when the user applies or
     * cancels.
     */
    public static final int ADMIN_EDIT_ATTRS_MULTI = 100;
    public static final int ADMIN_EDIT_ATTRS_DN = 101;
    public static final int ADMIN_EDIT_ATTRS_TIME = 102;

    /**
     * Setting and display names shared with the layout. DISPLAY_COLOR is also the configuration
     * key that GadgetConfig reads for the page background colour.
     */
    public static final String DISPLAY_OPTIONS = "DisplayOptions";
    public static final String DISPLAY_COLOR = "DisplayColor";
    public static final String DISPLAY_TABLE = "DisplayTable";
    public static final String EDIT_USER_PAGES = "EditUserPages";

    /**
     * Current page of the state machine. processRequest overwrites it from each posted form, and
     * getData branches on it to pick which XML block to write.
     */
    public int m_state = ADMIN_BROWSER;

    /**
     * Built the first time getData runs, from the gadget settings. m_bConfigUpdated is set at the
     * same moment and nothing in this class clears it, so the settings are read once per gadget
     * instance.
     */
    GadgetConfig config = null;
    boolean m_bConfigUpdated = false;

    /**
     * Relative name and container of the entry being edited. Every read and write targets
     * m_objectName + "," + m_sBrowseBase. For example, "cn=jdoe" and "ou=staff,o=acme" give
     * "cn=jdoe,ou=staff,o=acme". A null base leaves the name alone.
     */
    public String m_objectName = null;
    public String m_objectType = null;
    /**
     * One-shot messages. The attribute page writes each one as AdminError or AdminInfo and then
     * nulls it, so a message appears on only one rendered page.
     */
    public String m_error = null;
    public String m_info = null;

    /**
     * Directory connection used for all reads and writes. m_bAlternatePC is true only while the
     * connection was opened by this gadget, either with the configured AuthDN or by the re-login
     * after a password change. Only such a connection is logged out here.
     */
    public PortalConnection m_pc = null;
    boolean m_bAlternatePC = false;

    /**
     * Container of the edited entry. It is set from the configured context when editing starts and
     * is part of every DN this gadget reads or writes.
     */
    public String m_sBrowseBase = DEFAULT_BASE;
    /**
     * Index into m_userGroups of the page being shown. It comes from the EDIT_PAGE or GROUP_ID
     * request parameters, and getData uses it to pick the attributes to render and to mark the
     * current page tab.
     */
    private int m_groupID = 0;
    /**
     * Attribute pages parsed from the layout: a Vector of Vectors of SelfAdminAttr, with one inner
     * Vector per LDAPAttrGroup in document order. It stays null until a layout file has been read,
     * and getData reads the layout while it is null.
     */
    Vector m_userGroups = null;
    /**
     * Cached objectClass values of the user. They are read on the first save that needs an
     * auxiliary class, and the class is appended here after it has been added, so later saves do
     * not read them again.
     */
    Vector m_vClasses = null;
    /**
     * Report lines from the last save or password change. getData prints them and then swaps in
     * fresh Vectors, and sendEmailUpdate mails them when either one is non-empty.
     */
    Vector m_vChangesSuccess = new Vector();
    Vector m_vChangesError = new Vector();

    /**
     * Attribute opened in a sub-editor. processRequest sets it when an On<tag> button is pressed,
     * and the multi-value, DN and time states read and change it until they return to the page.
     */
    SelfAdminAttr m_attrUnderEdit = null;
    /**
     * Container the DN editor is currently listing. It starts at the user's context and is moved
     * by Up, ChangeContext and SetContext. Relative object names picked in the editor are turned
     * into full DNs against it.
     */
    private String m_sGroupBase = DEFAULT_BASE;

    /**
     * English month names used until init replaces each entry with its localized string. The time
     * editor shows these names and maps a posted name back to its 0-based index by position, so
     * their order must match Calendar.MONTH.
     */
    String[] m_sMonths = { "January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

    /**
     * No work is done on login; the connection is chosen when GadgetConfig is built.
     */
    public void loginEvent(PortalSession session) {
    };

    /**
     * Before the session logs out, closes a connection this gadget opened for itself. The shared
     * session connection is left untouched. Logout errors are ignored, and the ownership flag is
     * cleared either way.
     */
    public void preLogoutEvent(PortalSession session) {
        if (m_bAlternatePC) {
            try {
                m_pc.logout();
            } catch (LogoutException e) {
            }
            m_bAlternatePC = false;
        }
    };

    public void postLogoutEvent(PortalSession session) {
    };

    /**
     * Loads the bundle for the gadget locale and overwrites all twelve month names. It must run
     * before getData, because GadgetConfig reads a string from m_res while it is built.
     */
    public void init(String[] args) {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.selfadmin.SelfAdminGadgetRes", getLocale());

        m_sMonths[0] = m_res.getString("January");
        m_sMonths[1] = m_res.getString("February");
        m_sMonths[2] = m_res.getString("March");
        m_sMonths[3] = m_res.getString("April");
        m_sMonths[4] = m_res.getString("May");
        m_sMonths[5] = m_res.getString("June");
        m_sMonths[6] = m_res.getString("July");
        m_sMonths[7] = m_res.getString("August");
        m_sMonths[8] = m_res.getString("September");
        m_sMonths[9] = m_res.getString("October");
        m_sMonths[10] = m_res.getString("November");
        m_sMonths[11] = m_res.getString("December");
    }

    /**
     * Settings of one gadget instance, read when it is built. Its constructor also sets the
     * enclosing m_pc and m_bAlternatePC, so building a new config can replace the current
     * directory connection.
     */
    private class GadgetConfig
    {
        boolean bPersonalAdmin = true;
        String sUser = null;
        String sContext = "";
        /**
         * Defaults that stay in place when a setting is absent or empty. The table border, entry
         * button and link flags change only when the setting is exactly "1".
         */
        String sDisplayColor = "#D8D8D8";
        String sUseTableBorder = "0";
        String sAttrConfig = "DefaultLdapLayout.xml";
        boolean bUseEntry = false;
        boolean bUseLink = false;
        boolean bNewWindow = true;
        /**
         * Field initializer that reads m_res, so the bundle must already have been loaded by init.
         */
        String sCaption = m_res.getString("DefaultCaption");
        /**
         * SMTP settings for the change report. sendEmailUpdate does nothing while sEmailServer is
         * null, and the other fields are applied only when they are non-empty.
         */
        String sEmailServer = null;
        String sEmailUsername = null;
        String sEmailPassword = null;
        String sEmailTo = null;
        String sEmailFrom = null;
        String sEmailSubject = null;
        String sEmailMessageLocation = null;
        /**
         * Set when the gadget is assigned to the "Hidden" location. Such a gadget always asks for
         * the branding full-page mode and shows a Finish control on the attribute page.
         */
        boolean bService = false;
        /**
         * Optional hook that is told about password, multi-value, single-value and deleted-value
         * changes. It is instantiated by class name from AdminEventClass, and every call to it
         * swallows exceptions.
         */
        LdapAdminEventListener eventListener = null;
        String sLdapAdminEventClass = null;

        /**
         * Reads the settings, chooses the connection and splits the user name into name and
         * context. An exception while reading the settings leaves the remaining fields at their
         * defaults instead of failing the render.
         */
        public GadgetConfig(PortalSession session)
        {
            Object obj = null;

            String authDN = null;
            String authPassword = null;
            try {
                // Reading either setting can throw. In that case both may stay null, and the
                // session connection is used.
                authDN = getConfigSetting("AuthDN");
                authPassword = getConfigSetting("AuthPassword");
            } catch (Exception e) {
            }

            // A dedicated connection needs both a non-empty AuthDN and a non-null AuthPassword.
            // For example, AuthDN set but no AuthPassword falls back to the session's own
            // connection, which the gadget does not own.
            if ((authDN == null || (authDN.length() <= 0)) || (authPassword == null)) {
                m_pc = AuthenticationManager.getConnection(session);
                m_bAlternatePC = false;
            } else {
                obj = new PortalConnection(com.novell.nps.configManager.ConfigManager.getPortalDirectory(),
                                           authDN,
                                           authPassword,
                                           com.novell.nps.configManager.ConfigManager.useDirectorySSL());
                try {
                    ((PortalConnection) obj).login();
                    // Only a successful login makes the dedicated connection current and marks it
                    // as owned, so preLogoutEvent logs it out later.
                    m_pc = ((PortalConnection) obj);
                    m_bAlternatePC = true;
                } catch (LoginException e) {
                    // A rejected login falls back to the session connection without reporting
                    // anything to the user.
                    m_pc = AuthenticationManager.getConnection(session);
                    m_bAlternatePC = false;
                }
            }

            if ("Hidden".equalsIgnoreCase((getGadgetAssignment()).getLocation()))
                bService = true;


            try {
                String param;

                // The layout file name is relative to the gadget resource path; ReadXMLLayout
                // resolves it and falls back to DefaultLdapLayout.xml.
                param = getConfigSetting("AttributeConfig");
                if (param != null && param.length() > 0) sAttrConfig = param;

                param = getConfigSetting(DISPLAY_COLOR);
                if (param != null && param.length() > 0) sDisplayColor = param;

                param = getConfigSetting("UseTableBorder");
                if (param != null && param.equals("1")) sUseTableBorder = "1";

                param = getConfigSetting("UseEntryButton");
                if (param != null && param.equals("1")) bUseEntry = true;

                param = getConfigSetting("UseLink");
                if (param != null && param.equals("1")) bUseLink = true;


                // NewWindow defaults to true and is turned off only by the exact value "0"; any
                // other value keeps it on.
                param = getConfigSetting("NewWindow");
                if (param != null && param.equals("0")) {
                    bNewWindow = false;
                }

                param = getConfigSetting("Caption");
                if (param != null && param.length() > 0) sCaption = param;

                param = getConfigSetting("SMTPServer");
                if (param != null && param.length() > 0) sEmailServer = param;

                param = getConfigSetting("SMTPUser");
                if (param != null && param.length() > 0) sEmailUsername = param;

                param = getConfigSetting("SMTPPassword");
                if (param != null && param.length() > 0) sEmailPassword = param;

                param = getConfigSetting("SMTPAddress");
                if (param != null && param.length() > 0) sEmailTo = param;

                param = getConfigSetting("SenderAddress");
                if (param != null && param.length() > 0) sEmailFrom = param;

                param = getConfigSetting("Subject");
                if (param != null && param.length() > 0) sEmailSubject = param;

                param = getConfigSetting("MESSAGE_LOCATION");
                if (param != null && param.length() > 0) sEmailMessageLocation = param;

                param = getConfigSetting("AdminEventClass");
                if (param != null && param.length() > 0) sLdapAdminEventClass = param;
            } catch (Exception e) {
            }

            // The listener class must be loadable and have an accessible no-argument constructor.
            // If loading, creating or casting fails, the error is logged and no listener is used.
            if (sLdapAdminEventClass != null && eventListener == null) {
                try {
                    eventListener = (LdapAdminEventListener)Class.forName(sLdapAdminEventClass).newInstance();
                } catch (Exception e) {
                    Debug.log("SelfAdminGadget",
                              Debug.LOG_HIGH,
                              "Ldap Admin Event Listener Class could not be found or instantiated for " + e.getMessage());
                }
            }

            try {
                // Splits the user name at its first comma into user and context. For example,
                // "cn=jdoe,ou=staff,o=acme" gives sUser "cn=jdoe" and sContext "ou=staff,o=acme".
                String currentUser = getSession().getUserName();

                // see if there is a context here
                int i = currentUser.indexOf(",");
                if (i == -1) {
                    sUser = currentUser;
                } else {
                    // A name whose second component starts with "DC=" (any case) is kept whole as
                    // sUser, with an empty context. For example, "cn=jdoe,dc=example,dc=com" stays
                    // as it is. Any exception here leaves sUser null.
                    if (currentUser.substring(i + 1, i + 4).equalsIgnoreCase("DC=")) {
                        sUser = currentUser;
                    } else {
                        sUser = currentUser.substring(0, i);
                        sContext = currentUser.substring(i + 1);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Callback that hands back an error and an info message and returns to the browse state. When
     * there is no entry button, the next getData moves straight to the attribute page, which shows
     * both messages.
     */
    public void objectSnapinComplete(String error, String info) {
        m_error = error;
        m_info = info;
        m_state = ADMIN_BROWSER;
    }

    /**
     * m_forceFullPage is set when a request asks for FULLPAGE=branding and stays set until Finish
     * or Cancel sets m_fullPageEnd. The next getData then clears both flags.
     */
    boolean m_forceFullPage = false;
    boolean m_fullPageEnd = false;
    /**
     * Returns "branding" to ask for the full-page layout while editing with an entry button in a
     * new window, and always for a hidden service gadget. Otherwise it returns null for the normal
     * layout.
     */
    public String getFullPageMode(HttpServletRequest request)
    {
        String ret = null;

        if (m_state != ADMIN_BROWSER && config.bUseEntry && config.bNewWindow)
            ret = "branding";
        else if (config != null && config.bService)
            ret = "branding";

        return ret;
    }


    /**
     * Renders XML for the current state. On the first call it builds config and resets to browse.
     * Without an entry button it then moves straight from browse to the user's own attribute page,
     * so the browse block is only written when bUseEntry is set.
     */
    public void getData(HttpServletRequest request, BufferedWriter out, org.w3c.dom.Document d)
    {
        String reqString = "";
        try {
            // Building the configuration also resets the page to browse. The first render always
            // starts from the entry view or the user's own page.
            if (config == null || !m_bConfigUpdated) {
                config = new GadgetConfig(session);
                m_bConfigUpdated = true;
                m_state = ADMIN_BROWSER;
            }

            // A pending end of full-page mode is handled first. Otherwise the mode is switched on
            // by a FULLPAGE=branding request and then kept for the following requests without
            // reading the parameter again.
            if (m_fullPageEnd) {
                m_fullPageEnd = false;
                m_forceFullPage = false;
            } else if (!m_forceFullPage) {
                reqString = request.getParameter("FULLPAGE");
                if (reqString != null && reqString.equalsIgnoreCase("branding")) {
                    m_forceFullPage = true;
                }
            }

            // With no entry button there is nothing to browse. The editor targets the signed-in
            // user and starts the DN editor's context at the user's container.
            if (!config.bUseEntry && m_state == ADMIN_BROWSER) {
                m_sBrowseBase = config.sContext;
                m_objectName = config.sUser;
                m_sGroupBase = m_sBrowseBase;
                m_state = ADMIN_EDIT_ATTRS;
            }

            // Same DN rule as processRequest and processSaveAttrs. For example, name "cn=jdoe" and
            // base "o=acme" give "cn=jdoe,o=acme".
            String sUserDN;
            if (m_sBrowseBase == null) {
                sUserDN = m_objectName;
            } else {
                sUserDN = m_objectName + "," + m_sBrowseBase;
            }

            // Entry view: a caption and the flags the stylesheet needs to open the editor, in a
            // new window or as a link.
            if (m_state == ADMIN_BROWSER) {
                XmlUtil.writeStartTag("SELFADMIN", out);

                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                XmlUtil.writeCDataTag("AdminCaption", config.sCaption, out);
                if (config.bNewWindow)
                    XmlUtil.writeCDataTag("NewWindow", "true", out);

                if (config.bUseLink)
                    XmlUtil.writeCDataTag("UseLink", "true", out);

                XmlUtil.writeEndTag("SELFADMIN", out);
            } else if (m_state == ADMIN_EDIT_ATTRS) {
                // The layout is parsed only while m_userGroups is null. If it cannot be loaded, no
                // tabs or attributes are written and the next render tries again.
                if (m_userGroups == null)
                    ReadXMLLayout();

                XmlUtil.writeStartTag("EditObjectAttrs", out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);

                XmlUtil.writeCDataTag("UserDN", sUserDN, out);

                XmlUtil.writeCDataTag("BACKGROUND_COLOR", config.sDisplayColor, out);
                XmlUtil.writeCDataTag("DISPLAY_TABLE", config.sUseTableBorder, out);

                // Messages are written once and then dropped, so reloading the page does not
                // repeat them.
                if (m_info != null) {
                    XmlUtil.writeCDataTag("AdminInfo", m_info, out);
                    m_info = null;
                }

                // Save results are printed and then replaced by an empty Vector, so they appear on
                // the first page after the save and not after it.
                if (!m_vChangesSuccess.isEmpty()) {
                    Enumeration e = m_vChangesSuccess.elements();
                    while (e.hasMoreElements()) {
                        XmlUtil.writeCDataTag("AdminInfo", (String)e.nextElement(), out);
                    }
                    m_vChangesSuccess = new Vector();
                }

                if (m_error != null) {
                    XmlUtil.writeCDataTag("AdminError", m_error, out);
                    m_error = null;
                }

                if (!m_vChangesError.isEmpty()) {
                    Enumeration e = m_vChangesError.elements();
                    while (e.hasMoreElements()) {
                        XmlUtil.writeCDataTag("AdminError", (String)e.nextElement(), out);
                    }
                    m_vChangesError = new Vector();
                }

                // A Finish control is offered whenever the editor may be in its own window or full
                // page: with an entry button, a forced full page or a hidden service gadget.
                if (config.bUseEntry || m_forceFullPage || config.bService)
                    XmlUtil.writeCDataTag("DisplayFinish", "true", out);

                // Page tabs are written only when there are two or more pages. Each tab carries
                // its index as "page", and the current one gets state="max". The label is the
                // group name stored in the page's first attribute.
                if (m_userGroups != null && m_userGroups.size() > 1) {
                    String value = null;
                    Vector vGroup = null;

                    for (int i = 0; i < m_userGroups.size(); i++) {
                        vGroup = (Vector)m_userGroups.elementAt(i);
                        SelfAdminAttr attr = (SelfAdminAttr)vGroup.elementAt(0);
                        value = attr.m_group;

                        Properties props = new Properties();
                        props.setProperty("page", Integer.toString(i));
                        if (m_groupID == i)
                            props.setProperty("state", "max");

                        XmlUtil.writeTag("EditPageName", props, value, out, true);
                    }
                }
                // Only the current page's attributes are rendered, read against the same DN shown
                // in UserDN.
                if (m_userGroups != null) {
                    getDataAttrs(out, (Vector)m_userGroups.elementAt(m_groupID), sUserDN);
                }
                XmlUtil.writeEndTag("EditObjectAttrs", out);
            } else if (m_state == ADMIN_EDIT_ATTRS_MULTI && m_attrUnderEdit != null) {
                // Multi-value editor. Each existing value gets a row named AttrValue<i> with a
                // matching AttrDelete<i> button, and processRequest reads both back by the same
                // index i.
                XmlUtil.writeStartTag("EditMultiString", out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);

                XmlUtil.writeCDataTag("UserDN", sUserDN, out);
                XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);
                int maxSize = m_attrUnderEdit.getMaxSize();
                int editLength = 0;
                String[] values = null;

                // Edit field width is fixed at 40 characters; the maximum length comes from the
                // attribute's maxSize.
                editLength = 40;
                values = m_attrUnderEdit.getMultiStringValue();

                if (values != null) {
                    boolean bAlternateColor = false;
                    boolean bDisplayAlternateColor = false;
                    Properties props = null;
                    // Rows are shaded only when there are more than four values. The second,
                    // fourth and later even rows are then marked AlternateColor, because the
                    // toggle starts false and flips after each row.
                    if (values.length > 4) {
                        bAlternateColor = true;
                    }
                    for (int i = 0; i < values.length; i++) {
                        props = new Properties();
                        if (bAlternateColor && bDisplayAlternateColor) {
                            props.setProperty("AlternateColor", "true");
                        }
                        bDisplayAlternateColor = bDisplayAlternateColor ? false : true;

                        XmlUtil.writeStartTag("AttrSet", out);

                        XmlUtil.writeCDataTag("AttrName", "AttrValue" + i, out);
                        XmlUtil.writeCDataTag("AttrValue", values[i], out);
                        XmlUtil.writeCDataTag("AttrDelete", "AttrDelete" + i, out);
                        XmlUtil.writeCDataTag("EditLength", Integer.toString(editLength), out);
                        XmlUtil.writeCDataTag("MaxValueLength", Integer.toString(maxSize), out);
                        XmlUtil.writeEndTag("AttrSet", out);
                    }
                }
                XmlUtil.writeEndTag("EditMultiString", out);
            } else if (m_state == ADMIN_EDIT_ATTRS_DN && m_attrUnderEdit != null) {
                // DN editor: lists the current values, the sub-containers of m_sGroupBase, and the
                // objects there that match the attribute's search filter.
                String[] values = null;
                Vector vContainers = null;
                String ctx = null;
                String formatObj = null;
                // Container classes the editor can descend into; only entries directly below the
                // current context are searched.
                String filter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";
                String sSearchFilter = null;
                Vector vObjects = null;

                values = m_attrUnderEdit.getMultiStringValue();

                XmlUtil.writeStartTag("EditDNAttr", out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                XmlUtil.writeCDataTag("UserDN", sUserDN, out);
                XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);
                // A zero-length context is shown with the localized top-of-tree label instead of
                // an empty string.
                if (m_sGroupBase != null && m_sGroupBase.length() > 0)
                    XmlUtil.writeCDataTag("CurrentContext", m_sGroupBase, out);
                else
                    XmlUtil.writeCDataTag("CurrentContext", m_res.getString("Context__"), out);

                if (values != null) {
                    for (int i = 0; i < values.length; i++) {
                        XmlUtil.writeCDataTag("MemberName", values[i], out);
                    }
                }

                int iRows = 0;
                // write the "back" entry when not at the top of the tree
                if (m_sGroupBase.length() > 0) {
                    // The back entry is the localized "_back_" label. ChangeContext recognises it
                    // by comparing with the same string and moves up one level.
                    XmlUtil.writeCDataTag("ContainerName", m_res.getString("_back_"), out);
                    iRows++;
                }

                // A failed container search is treated as having no sub-containers, so the editor
                // still renders.
                try {
                    vContainers = m_pc.searchDirectory(m_sGroupBase, filter, PortalConnection.SEARCH_SCOPE_ONE);
                } catch (Exception e) {
                }
                if (vContainers == null) vContainers = new Vector();
                Enumeration e = vContainers.elements();
                while (e.hasMoreElements()) {
                    ctx = (String)e.nextElement();
                    // Containers are listed by their first name component. For example,
                    // "ou=sales,o=acme" shows as "ou=sales", and ChangeContext later puts the
                    // chosen name in front of m_sGroupBase.
                    formatObj = relativeDN(ctx);
                    XmlUtil.writeCDataTag("ContainerName", formatObj, out);
                    iRows++;
                }

                // The container list height is clamped to 3..5 rows. For example, 7 entries give 5
                // and 1 entry gives 3.
                if (iRows > 5) {
                    iRows = 5;
                } else if (iRows < 3) {
                    iRows = 3;
                }

                XmlUtil.writeCDataTag("ContainerRows", Integer.toString(iRows), out);

                // The attribute's layout searchFilter decides which objects can be picked as
                // values.
                sSearchFilter = m_attrUnderEdit.getSearchFilter();

                try {
                    vObjects = m_pc.searchDirectory(m_sGroupBase, sSearchFilter, PortalConnection.SEARCH_SCOPE_ONE);
                } catch (Exception e1) {
                }
                if (vObjects == null) vObjects = new Vector();
                e = vObjects.elements();
                iRows = 0;
                while (e.hasMoreElements()) {
                    formatObj = relativeDN((String)e.nextElement());
                    // The full DN is rebuilt so objects that are already values, compared ignoring
                    // case, are left out of the pick list.
                    if (m_sGroupBase.length() > 0)
                        ctx = formatObj + "," + m_sGroupBase;
                    else
                        ctx = formatObj;

                    if (!ContainsStringIgnoreCase(values, ctx)) {
                        XmlUtil.writeCDataTag("ObjectName", formatObj, out);
                        iRows++;
                    }
                    formatObj = null;
                }

                // The object list height is clamped to 2..8 rows, counting only objects that were
                // actually listed.
                if (iRows > 8) {
                    iRows = 8;
                } else if (iRows < 2) {
                    iRows = 2;
                }

                XmlUtil.writeCDataTag("ObjectRows", Integer.toString(iRows), out);
                // The member list reuses the clamped object count, not the number of current
                // members.
                XmlUtil.writeCDataTag("MembersRows", Integer.toString(iRows), out);

                XmlUtil.writeEndTag("EditDNAttr", out);
            } else if (m_state == ADMIN_EDIT_ATTRS_TIME && m_attrUnderEdit != null) {
                // Time editor: shows the attribute's first value as local month, day, year and
                // 12-hour time.
                XmlUtil.writeStartTag("EditTimeAttr", out);
                XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                XmlUtil.writeCDataTag("UserDN", sUserDN, out);
                XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);

                // With no value, or a value that is not a 15-character UTC string ending in 'Z',
                // only the header is closed and no date fields are written.
                if (m_attrUnderEdit.m_attrStrings == null || m_attrUnderEdit.m_attrStrings[0] == null) {
                    XmlUtil.writeEndTag("EditTimeAttr", out);
                    return;
                }

                GregorianCalendar gcThen = UTCToLocalCalendar(m_attrUnderEdit.m_attrStrings[0]);
                if (gcThen == null) {
                    XmlUtil.writeEndTag("EditTimeAttr", out);
                    return;
                }

                Properties props = null;
                // Every month name is written, and the one matching the value's 0-based MONTH is
                // marked Selected.
                for (int i = 0; i < m_sMonths.length; i++) {
                    if (i == gcThen.get(Calendar.MONTH)) {
                        props = new Properties();
                        props.setProperty("Selected", "true");
                        XmlUtil.writeTag("MONTH_VALUE", props, m_sMonths[i], out, true);
                    } else {
                        XmlUtil.writeCDataTag("MONTH_VALUE", m_sMonths[i], out);
                    }
                }

                XmlUtil.writeCDataTag("DAY_VALUE", Integer.toString(gcThen.get(Calendar.DAY_OF_MONTH)), out);
                XmlUtil.writeCDataTag("YEAR_VALUE", Integer.toString(gcThen.get(Calendar.YEAR)), out);

                // Converts to a 12-hour clock. Hour 0 shows as 12 AM, 13 as 1 PM and 12 as 12 PM.
                // AM and PM are always written in that order, with exactly one marked Selected.
                int iHour = gcThen.get(Calendar.HOUR_OF_DAY);
                props = new Properties();
                props.setProperty("Selected", "true");
                if (iHour >= 12) {
                    iHour = iHour - 12;
                    XmlUtil.writeCDataTag("AMPM_VALUE", m_res.getString("AM"), out);
                    XmlUtil.writeTag("AMPM_VALUE", props, m_res.getString("PM"), out, true);
                } else {
                    XmlUtil.writeTag("AMPM_VALUE", props, m_res.getString("AM"), out, true);
                    XmlUtil.writeCDataTag("AMPM_VALUE", m_res.getString("PM"), out);
                }

                if (iHour == 0) iHour = 12;
                XmlUtil.writeCDataTag("HOUR_VALUE", Integer.toString(iHour), out);
                XmlUtil.writeCDataTag("MINUTE_VALUE", Integer.toString(gcThen.get(Calendar.MINUTE)), out);
                XmlUtil.writeCDataTag("SECOND_VALUE", Integer.toString(gcThen.get(Calendar.SECOND)), out);

                XmlUtil.writeEndTag("EditTimeAttr", out);
            } else if (m_state == ADMIN_CLOSE) {
                XmlUtil.writeStartTag("SelfAdminGadgetClose", out);
                XmlUtil.writeEndTag("SelfAdminGadgetClose", out);
                // The close marker is written once; the state goes back to browse so the next
                // render shows the entry view.
                m_state = ADMIN_BROWSER;
            }
        } catch (IOException e) {
            // can't do much if we can't write to our output stream
        }
    }

    /**
     * Applies one posted form to the state machine. Requests without ADMIN_STATE are ignored. The
     * posted state replaces m_state first, so the branch taken is the one for the page the form
     * came from. An EDIT_PAGE switch only changes m_groupID and ignores the rest of the form.
     */
    public void processRequest(HttpServletRequest request)
    {
        String reqString = request.getParameter("ADMIN_STATE");
        if (reqString == null) return;
        m_state = Integer.valueOf(reqString).intValue();

        reqString = request.getParameter("EDIT_PAGE");
        if (reqString != null) {
            m_groupID = Integer.valueOf(reqString).intValue();
            return;
        }

        // Entry view: PersonalAdmin opens the signed-in user's own entry on its first page.
        if (m_state == ADMIN_BROWSER) {
            if (getParam(request, "PersonalAdmin") != null) {
                m_state = ADMIN_EDIT_ATTRS;
                m_sBrowseBase = config.sContext;
                m_objectName = config.sUser;
                m_groupID = 0;
            }
            return;
        } else if (m_state == ADMIN_EDIT_ATTRS) {
            // GROUP_ID names the page whose fields were posted. Without it nothing on the page is
            // applied, and no buttons are handled.
            reqString = request.getParameter("GROUP_ID");
            if (reqString == null) return;
            m_groupID = Integer.valueOf(reqString).intValue();

            String formatObj = null;
            Vector vGroup = null;
            SelfAdminAttr tempAttr = null;
            String[] tempValue = null;
            vGroup = (Vector)m_userGroups.elementAt(m_groupID);

            // Copies posted text into the page's attributes, matched by tag label. Attributes
            // whose field is missing are skipped, and so are time attributes, which change only
            // through the time editor.
            for (int i = 0; i < vGroup.size(); i++) {
                tempAttr = (SelfAdminAttr)vGroup.elementAt(i);
                tempValue = tempAttr.getMultiStringValue();
                formatObj = request.getParameter(tempAttr.getTagLabel());
                if (formatObj == null) {
                    continue;
                }

                if (!tempAttr.m_time) {
                    // inDays fields are entered in days and stored in seconds, so "3" becomes
                    // "259200". Text that is not a whole number is stored as typed.
                    if (tempAttr.m_inDays) {
                        try {
                            int days = Integer.valueOf(formatObj).intValue();
                            formatObj = String.valueOf(days * 86400);
                        } catch (NumberFormatException e) {
                        }
                    }
                    // Only attributes holding exactly one value, or none, take the posted text,
                    // and only a real change marks them modified. An empty attribute is set only
                    // for non-empty text, so a blank field never creates a value.
                    if (tempValue != null && tempValue.length == 1) {
                        if (!formatObj.equals(tempValue[0])) {
                            tempValue[0] = formatObj;
                            tempAttr.setModified();
                        }
                    } else if (tempValue == null && formatObj.length() > 0) {
                        tempAttr.setValue(formatObj);
                        tempAttr.setModified();
                    }
                }
            }
            // Handles at most one On<tag> button per request. The first pressed attribute becomes
            // m_attrUnderEdit and decides the next state. Its values are then backed up so Cancel
            // in a sub-editor can restore them.
            for (int i = 0; i < vGroup.size(); i++) {
                tempAttr = (SelfAdminAttr)vGroup.elementAt(i);
                if (getParam(request, "On" + tempAttr.getTagLabel()) == null) continue;
                tempAttr.setParentState(m_state);

                m_attrUnderEdit = tempAttr;
                // Checks run in the order DN, time, boolean, password, and anything else goes to
                // the multi-value editor. An attribute that is both DN and boolean opens the DN
                // editor.
                if (tempAttr.isDN()) {
                    m_state = ADMIN_EDIT_ATTRS_DN;
                } else if (tempAttr.m_time) {
                    m_state = ADMIN_EDIT_ATTRS_TIME;
                } else if (tempAttr.isBoolean()) {
                    tempValue = tempAttr.getMultiStringValue();
                    if (tempValue == null || tempValue[0] == null) {
                        String[] values = new String[1];
                        values[0] = "TRUE";
                        tempAttr.setValue(values);
                    } else if (tempValue[0].equals("TRUE")) {
                        tempValue[0] = "FALSE";
                    } else {
                        tempValue[0] = "TRUE";
                    }
                    tempAttr.setModified();
                } else if (tempAttr.m_userPassword) {
                    // Password button path: the new password, its confirmation and the old
                    // password come from the fields named <tag>, <tag>2 and <tag>3, which
                    // getDataAttrs writes as EditName, EditName2 and EditName3.
                    String sBox = request.getParameter(tempAttr.getTagLabel());
                    String sBox2 = request.getParameter(tempAttr.getTagLabel() + "2");
                    String sOldPasswd = request.getParameter(tempAttr.getTagLabel() + "3");

                    if (!sBox.equals(sBox2)) {
                        m_vChangesError.add(m_res.getString("Password_change_failed") + ":" + m_res.getString("The_two_passwords_did"));
                    } else {
                        String sUserDN = null;
                        if (m_sBrowseBase == null) {
                            sUserDN = m_objectName;
                        } else {
                            sUserDN = m_objectName + "," + m_sBrowseBase;
                        }

                        try {
                            // The order matters. The directory password is changed first, then
                            // AuthenticationManager.unlockSS is given the old and new passwords,
                            // then the connection's stored password is updated. If setPassword
                            // throws, none of the later steps run.
                            m_pc.setPassword(sUserDN, sOldPasswd, sBox);
                            session.setAttribute("PASSWORD_CHANGED", "true");
                            if (sOldPasswd != null)
                                AuthenticationManager.unlockSS(sOldPasswd, sBox, session);
                            m_pc.setConnectionPassword(sBox);
                            if (config != null && config.eventListener != null) {
                                try {
                                    config.eventListener.passwordChange(m_pc, sUserDN, sOldPasswd, sBox);
                                } catch (Exception e) {
                                }
                            }

                            m_vChangesSuccess.add(m_res.getString("Password_change_was"));
                            // After a successful change, an owned connection is logged out and a
                            // new one is opened as the session user with the new password. If that
                            // login fails and the old connection was owned, the old one is logged
                            // back in.
                            if (m_bAlternatePC) {
                                try {
                                    m_pc.logout();
                                } catch (LogoutException e) {
                                }
                            }
                            PortalConnection pc = new PortalConnection(com.novell.nps.configManager.ConfigManager.getPortalDirectory(),
                                                                   session.getUserName(),
                                                                   sBox,
                                                                   com.novell.nps.configManager.ConfigManager.useDirectorySSL());
                            try {
                                pc.login();
                                m_pc = pc;
                                m_bAlternatePC = true;
                            } catch (LoginException ex) {
                                if (m_bAlternatePC) {
                                    try {
                                        m_pc.login();
                                    } catch (LoginException e1) {
                                    }
                                }
                            }
                        } catch (PortalDirectoryException e) {
                            m_vChangesError.add(m_res.getString("Password_change_failed") + ":" + e.getLocalizedMessage());
                        }
                    }
                    // Sends the report as soon as the password attempt has produced a success or
                    // an error, without waiting for Apply or Finish.
                    if (!m_vChangesSuccess.isEmpty() || !m_vChangesError.isEmpty()) {
                        sendEmailUpdate();
                    }
                } else {
                    // Any other attribute opens the multi-value editor, including single-valued
                    // text attributes.
                    m_state = ADMIN_EDIT_ATTRS_MULTI;
                }
                // The backup is taken for every button handled here, including boolean toggles and
                // password changes, so a later sub-editor Cancel restores these values.
                tempAttr.BackupValues();

                break;
            }

            // Apply saves and stays on the page. Finish saves and Cancel discards, and both then
            // leave the editor and end full-page mode on the next render.
            if (getParam(request, "Apply") != null) {
                processSaveAttrs(request);
                return;
            } else if (getParam(request, "Finish") != null) {
                processSaveAttrs(request);
                m_state = ADMIN_BROWSER;
                m_fullPageEnd = true;
                // When the editor runs in its own window (new window plus entry button, forced
                // full page or hidden service), Finish and Cancel go to ADMIN_CLOSE so getData
                // writes the close marker instead of the entry view.
                if (config.bNewWindow && (config.bUseEntry || m_forceFullPage || config.bService))
                    m_state = ADMIN_CLOSE;

                return;
            } else if (getParam(request, "Cancel") != null) {
                processCancelAttrs(request);
                m_state = ADMIN_BROWSER;
                m_fullPageEnd = true;
                if (config.bNewWindow && (config.bUseEntry || m_forceFullPage || config.bService))
                    m_state = ADMIN_CLOSE;

                return;
            }
        } else if (m_state == ADMIN_EDIT_ATTRS_MULTI) {
            // Multi-value editor. Posted AttrValue<i> fields first overwrite the current values by
            // index, so edits typed before pressing Add, Apply or a delete button are kept.
            String value = null;
            String[] tempValue = null;
            String[] tempVals = null;
            String szDelete = null;
            int iNumValues = 0;

            tempValue = m_attrUnderEdit.getMultiStringValue();

            if (tempValue != null) {
                iNumValues = tempValue.length;
                for (int i = 0; i < tempValue.length; i++) {
                    value = request.getParameter("AttrValue" + i);
                    if (!value.equals(tempValue[i])) {
                        tempValue[i] = value;
                        m_attrUnderEdit.setModified();
                    }
                }
            }
            value = null;

            int iSize = iNumValues;

            // Cancel restores the backup taken when the editor was opened and returns to the page.
            if (getParam(request, "Cancel") != null) {
                m_attrUnderEdit.RestoreValues();
                m_state = m_attrUnderEdit.getParentState();
            } else if (getParam(request, "OnAddNewAttrValue") != null || getParam(request, "Apply") != null) {
                // Add and Apply both append a non-empty NewAttrValue. For example, ["a","b"] plus
                // "c" gives ["a","b","c"]. Add stays in the editor and Apply returns to the page.
                value = request.getParameter("NewAttrValue");
                if (value != null && value.length() != 0) {
                    if (tempValue != null) {
                        tempVals = new String[iNumValues + 1];
                        for (int i = 0; i < iNumValues; i++) tempVals[i] = tempValue[i];

                        tempVals[iNumValues] = value;
                        m_attrUnderEdit.setValue(tempVals);
                        m_attrUnderEdit.setModified();
                    } else {
                        tempVals = new String[1];
                        tempVals[0] = value;
                        m_attrUnderEdit.setValue(tempVals);
                        m_attrUnderEdit.setModified();
                    }
                }
                value = null;

                if (getParam(request, "Apply") != null) {
                    m_state = m_attrUnderEdit.getParentState();
                    return;
                }
            } else {
                // remove the first value whose delete button was pressed
                for (int i = 0; i < iSize; i++) {
                    // Any other submit is treated as a delete: the first AttrDelete<i> present
                    // removes value i. For example, deleting index 1 of ["a","b","c"] leaves
                    // ["a","c"], and deleting the only value sets it to null.
                    szDelete = "AttrDelete" + i;
                    if (getParam(request, szDelete) == null) {
                        continue;
                    }
                    tempVals = null;
                    if (iSize > 1) {
                        tempVals = new String[iSize - 1];
                        int y = 0;
                        for (int ind = 0; ind < iSize; ind++) {
                            if (ind != i) {
                                tempVals[y] = tempValue[ind];
                                y++;
                            }
                        }
                    }
                    m_attrUnderEdit.setValue(tempVals);
                    m_attrUnderEdit.setModified();
                    return;
                }
            }
        } else if (m_state == ADMIN_EDIT_ATTRS_DN) {
            // DN editor: tempValue holds the values as they were before this request's button.
            int index = 0;
            String[] tempValue = null;
            tempValue = m_attrUnderEdit.getMultiStringValue();

            if (getParam(request, "Cancel") != null) {
                m_attrUnderEdit.RestoreValues();
                m_state = m_attrUnderEdit.getParentState();
            } else if (getParam(request, "Apply") != null) {
                // Apply keeps the edited member list and returns to the page; the save itself
                // happens later with Apply or Finish there.
                m_state = m_attrUnderEdit.getParentState();
            } else if (getParam(request, "Up") != null) {
                m_sGroupBase = upTree(m_sGroupBase);
            } else if (getParam(request, "ChangeContext") != null) {
                // The first selected container is either the back entry, which moves up one level,
                // or a relative name put in front of the context. For example, "ou=sales" under
                // "o=acme" gives "ou=sales,o=acme".
                String[] tempVals = request.getParameterValues("Containers");
                if (tempVals == null || tempVals.length == 0 || tempVals[0].length() == 0) return;
                if (tempVals[0].equals(m_res.getString("_back_"))) {
                    m_sGroupBase = upTree(m_sGroupBase);
                } else {
                    if (m_sGroupBase.length() == 0)
                        m_sGroupBase = tempVals[0].toString();
                    else
                        m_sGroupBase = tempVals[0].toString() + "," + m_sGroupBase;
                }
            } else if (getParam(request, "SetContext") != null) {
                String[] tempVals = request.getParameterValues("NewContext");
                if (tempVals == null || tempVals.length == 0 || tempVals[0].length() == 0) return;

                // A typed context is accepted only if a base-scope search on it succeeds. A
                // directory error keeps the old context and shows the localized invalid-context
                // message.
                try {
                    m_pc.searchDirectory(tempVals[0], "objectClass=organizationalUnit", PortalConnection.SEARCH_SCOPE_BASE);
                    m_sGroupBase = tempVals[0];
                } catch (PortalDirectoryException e) {
                    MessageFormat format = new MessageFormat(m_res.getString("Context_0_is_invalid_"));
                    m_error = format.format(new Object[] {tempVals[0]});
                }
            } else if (getParam(request, "RemoveMembers") != null) {
                String[] tempVals;
                // Each selected member clears the first exactly equal value. The remaining values
                // are compacted in their order. For example, ["a","b","c"] minus ["b"] leaves i2
                // at 2 and gives ["a","c"]. Removing every value sets the attribute to null.
                tempVals = request.getParameterValues("Members");
                if (tempVals == null || tempVals.length == 0 || tempVals[0].length() == 0) return;

                int iNumValues = 0;
                if (tempValue != null) {
                    iNumValues = tempValue.length;
                }
                int i2 = iNumValues;
                for (int i1 = 0; i1 < tempVals.length; i1++) {
                    for (int ind = 0; ind < tempValue.length; ind++) {
                        if (tempValue[ind] == null) continue;
                        if (tempValue[ind].equals(tempVals[i1])) {
                            tempValue[ind] = null;
                            i2--;
                            break;
                        }
                    }
                }

                if (i2 == 0) {
                    m_attrUnderEdit.setValue((String)null);
                    m_attrUnderEdit.setModified();
                } else {
                    tempVals = new String[i2];
                    int y = 0;
                    for (int z = 0; z < tempValue.length; z++) {
                        if (tempValue[z] != null) {
                            tempVals[y] = tempValue[z];
                            y++;
                        }
                    }
                    m_attrUnderEdit.setValue(tempVals);
                    m_attrUnderEdit.setModified();
                }

            } else if (getParam(request, "AddMembers") != null) {
                String[] tempVals;
                // Selected objects are relative names from the object list. They become full DNs
                // by appending m_sGroupBase, e.g. "cn=admins" under "o=acme" becomes
                // "cn=admins,o=acme".
                if (tempValue != null) index = tempValue.length;

                tempVals = request.getParameterValues("Objects");
                if (tempVals == null || tempVals.length == 0 || tempVals[0].length() == 0) return;

                // Sized for the existing values plus every selection; only multi-valued attributes
                // fill it.
                String[] valuesDN = new String[index + tempVals.length];
                String value = null;
                int i = 0;

                // Multi-valued attributes append every selection after the existing values.
                // Single-valued ones take only the first selection and replace any value.
                if (m_attrUnderEdit.isMultiValue()) {
                    if (tempValue != null) {
                        for (i = 0; i < tempValue.length; i++)
                            valuesDN[i] = tempValue[i];
                    }
                    for (int z = 0; z < tempVals.length; z++) {
                        if (m_sGroupBase.length() > 0)
                            value = tempVals[z] + "," + m_sGroupBase;
                        else
                            value = tempVals[z];

                        valuesDN[i] = value;
                        i++;
                    }
                    m_attrUnderEdit.setValue(valuesDN);
                    m_attrUnderEdit.setModified();
                } else {
                    if (m_sGroupBase.length() > 0)
                        value = tempVals[0] + "," + m_sGroupBase;
                    else
                        value = tempVals[0];
                    m_attrUnderEdit.setValue(value);
                    m_attrUnderEdit.setModified();
                }
            }
        } else if (m_state == ADMIN_EDIT_ATTRS_TIME) {
            // Time editor: Cancel restores the backup, and DisableTime clears the value while
            // staying in the editor.
            if (getParam(request, "Cancel") != null) {
                m_attrUnderEdit.RestoreValues();
                m_state = m_attrUnderEdit.getParentState();
            } else if (getParam(request, "DisableTime") != null) {
                m_attrUnderEdit.setValue((String)null);
                m_attrUnderEdit.setModified();
            } else if (getParam(request, "EnableTime") != null) {
                // EnableTime uses the current moment when there is no backed-up value, and
                // otherwise restores the backup.
                if (m_attrUnderEdit.m_attrStringsBackup == null || m_attrUnderEdit.m_attrStringsBackup[0] == null) {
                    String utc = null;
                    GregorianCalendar gcNow = new GregorianCalendar();
                    gcNow.setTimeZone(TimeZone.getTimeZone("UTC"));
                    gcNow.setTime(new Date());
                    // Re-reading the time forces the fields to be recomputed in UTC before
                    // CalToUTCString reads them.
                    gcNow.setTime(gcNow.getTime());
                    utc = CalToUTCString(gcNow);
                    m_attrUnderEdit.setValue(utc);
                    m_attrUnderEdit.setModified();
                } else {
                    m_attrUnderEdit.RestoreValues();
                }
            } else if (getParam(request, "Apply") != null) {
                String szMonth = request.getParameter("Months");
                String szDay = request.getParameter("Day");
                String szYear = request.getParameter("Year");
                String szHour = request.getParameter("Hour");
                String szMinute = request.getParameter("Minute");
                String szSecond = request.getParameter("Second");
                String szAMPM = request.getParameter("AMPM");

                // A form without a month selector clears the time and returns to the page.
                if (szMonth == null) {
                    m_attrUnderEdit.setValue((String)null);
                    m_attrUnderEdit.setModified();
                    m_state = m_attrUnderEdit.getParentState();
                    return;
                }

                // The posted month is a localized name and is replaced by its 0-based index, so
                // the third entry becomes "2". A name not found stays as it is and fails the
                // number parse below.
                for (int i = 0; i < m_sMonths.length; i++) {
                    if (m_sMonths[i].equals(szMonth)) {
                        szMonth = String.valueOf(i);
                        break;
                    }
                }
                try {
                    int year = Integer.valueOf(szYear).intValue();
                    int month = Integer.valueOf(szMonth).intValue();
                    int day = Integer.valueOf(szDay).intValue();
                    int hour = Integer.valueOf(szHour).intValue();
                    int minute = Integer.valueOf(szMinute).intValue();
                    int second = Integer.valueOf(szSecond).intValue();
                    // 12-hour to 24-hour conversion: 12 AM gives 0, 12 PM gives 12, and 3 PM gives
                    // 15.
                    if (hour == 12) hour = 0;
                    if (szAMPM.equals(m_res.getString("PM"))) {
                        hour = hour + 12;
                    }

                    // The fields are local time. getTime resolves them in the default zone, and
                    // the calendar is then switched to UTC and re-read. For example, 09:00 at
                    // UTC+2 is stored with hour "07" and a trailing "Z".
                    GregorianCalendar gcNow = new GregorianCalendar();
                    gcNow.set(year, month, day, hour, minute, second);
                    gcNow.setTimeZone(TimeZone.getDefault());
                    java.util.Date date = gcNow.getTime();
                    gcNow.setTimeZone(TimeZone.getTimeZone("UTC"));
                    gcNow.setTime(date);
                    gcNow.setTime(gcNow.getTime());
                    String utc = CalToUTCString(gcNow);
                    m_attrUnderEdit.setValue(utc);
                    m_attrUnderEdit.setModified();
                } catch (NumberFormatException e) {
                    // A non-numeric field keeps the old value and shows the parse error, and the
                    // editor still returns to the page.
                    m_error = e.getLocalizedMessage();
                }

                m_state = m_attrUnderEdit.getParentState();
                return;
            }
        }
    }

    // Read the attribute definitions out of the XML layout file
    void ReadXMLLayout()
    {
        // Makes up to four attempts and stops at the first one that fills m_userGroups: the
        // configured file as a "file:" path, then as a plain path, then the same two for
        // DefaultLdapLayout.xml. Parse errors are kept only on the last attempt, so m_error
        // describes the final fallback.
        String sAttrConfig = getResourcePathBase() + File.separator + config.sAttrConfig;
        String configPath = WebappUtil.getRealPath(sAttrConfig);

        // try the configured layout first, falling back to DefaultLdapLayout.xml
        ReadXMLLayoutFromPath("file:" + configPath, false);
        if (m_userGroups != null) return;

        ReadXMLLayoutFromPath(configPath, config.sAttrConfig.equals("DefaultLdapLayout.xml"));

        if (m_userGroups == null && !config.sAttrConfig.equals("DefaultLdapLayout.xml")) {
            sAttrConfig = getResourcePathBase() + File.separator + "DefaultLdapLayout.xml";
            configPath = WebappUtil.getRealPath(sAttrConfig);
            ReadXMLLayoutFromPath("file:" + configPath, false);
            if (m_userGroups != null) return;

            ReadXMLLayoutFromPath(configPath, true);
        }
    }

    private String getLayoutLanguageFile(boolean bServerSide)
    {
        // Builds a "file:" path to the localized LdapLayout.dtd of this gadget under the webapp
        // root. It returns null when the resource map or the localized path is missing, and the
        // layout then keeps no DOCTYPE.
        ResourceFileMap rfm = GadgetManager.getGadgetResourceFileMap("com.novell.nps.gadgets.selfadmin.SelfAdminGadget");
        if (rfm == null) return null;

        StringBuffer sb = null;
        Locale locale = session.getCurrentLocale();
        String szFile = rfm.getLocalizedPath("LdapLayout.dtd", session, locale);

        if (szFile == null || szFile.length() == 0) return null;

        sb = new StringBuffer();
        sb.append("file:");
        sb.append(WebappUtil.getRealPath("/"));
        // A leading slash or backslash is dropped so it does not follow the root path twice. For
        // example, "/res/LdapLayout.dtd" adds "res/LdapLayout.dtd".
        if (szFile.charAt(0) != '/' && szFile.charAt(0) != '\\') {
            sb.append(szFile);
        } else {
            sb.append(szFile.substring(1));
        }

        return sb.toString();
    }


    // Reads and parses the layout file at the given path; errors are reported only when bDisplayError is set
    void ReadXMLLayoutFromPath(String szPath, boolean bDisplayError)
    {
        // Reads one layout file into m_userGroups. It rewrites the DOCTYPE to point at the
        // localized DTD, parses the text with the bundled SAX parser and walks the elements.
        // Failures become localized messages, which are stored in m_error only when bDisplayError
        // is set.
        SAXParserImpl sp = new SAXParserImpl();
        StringBuffer sb = null;

        try {
            File f = new File(szPath);
            // The whole file goes into one buffer sized from File.length and is decoded as UTF-8.
            int iFileLen = (int)f.length();
            byte[] buffer = new byte[iFileLen];

            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream is = new BufferedInputStream(fis);
            is.read(buffer);
            is.close();

            String szBuffer = new String(buffer, "UTF8");
            sb = new StringBuffer(szBuffer);

            int iEnd = -1;
            // Any existing DOCTYPE is cut out up to its first '>' so it can be replaced by one
            // that names the localized DTD.
            int iStart = szBuffer.indexOf("<!DOCTYPE");
            if (iStart != -1) {
                iEnd = szBuffer.indexOf(">", iStart);
                if (iEnd > iStart) {
                    sb.delete(iStart, iEnd + 1);
                }
            }

            boolean bServerSide = false;
            if (szPath.startsWith("file:")) {
                bServerSide = true;
            }

            String langFile = getLayoutLanguageFile(bServerSide);
            if (langFile != null && langFile.length() != 0) {
                iEnd = -1;
                iStart = -1;
                String data = sb.toString();
                // The new DOCTYPE goes right after the XML declaration. A file without "<?xml
                // version" or its closing "?>" is logged and abandoned, leaving m_userGroups
                // unchanged so the caller tries the next path.
                iStart = data.indexOf("<?xml version");
                if (iStart == -1) {
                    if (Debug.isLoggable(3)) {
                        Debug.log("SELFADMIN",
                            Debug.LOG_LOW, "Malformed AvailableSettings.xml file for com.novell.nps.gadgets.selfadmin.SelfAdminGadget");
                    }
                    return;
                }
                iEnd = data.indexOf("?>", iStart);
                if (iEnd <= iStart) {
                    if (Debug.isLoggable(3)) {
                        Debug.log("SELFADMIN",
                            Debug.LOG_LOW, "Malformed LdapLayout.xml file for com.novell.nps.gadgets.selfadmin.SelfAdminGadget");
                    }
                    return;
                }
                StringBuffer doctype = new StringBuffer();
                doctype.append("<!DOCTYPE config SYSTEM \"");
                doctype.append(langFile);
                doctype.append("\">");

                // iEnd + 2 skips past "?>". For example, "<?xml version=\"1.0\"?><LDAPLayout>"
                // gets the DOCTYPE between "?>" and "<LDAPLayout>".
                sb.insert(iEnd+2, doctype.toString());

                String temp = sb.toString();
            }

        } catch (Exception e) {
            // absorb
        }
        // sb stays null when the file could not be read; then nothing is parsed and no error is
        // recorded.
        if (sb == null) return;

        try {
            org.w3c.dom.Document d = null;
            d = sp.parse(new StringReader(sb.toString()));

            // The parser returns null on failure, and its own message is shown only when errors
            // are wanted.
            if (d == null) {
                if (bDisplayError) {
                    m_error = sp.getErrorMsgString();
                }
                return;
            }
            org.w3c.dom.Node n = d.getDocumentElement();
            if (n == null)
                return;

            Vector vGroup = null;
            // The root element must be LDAPLayout in any case. Any other name throws a localized
            // IOException that the catch below reports.
            if (!n.getNodeName().equalsIgnoreCase("LDAPLayout"))
                throw new IOException(m_res.getString("XML_document_does_not"));

            // From here on m_userGroups is non-null, and ReadXMLLayout takes that as success even
            // if a later element throws.
            m_userGroups = new Vector();

            org.w3c.dom.NodeList applicationNl;
            org.w3c.dom.Node applicationNode;
            org.w3c.dom.NodeList classNl;
            org.w3c.dom.Node classNode;
            org.w3c.dom.NodeList galNl;
            org.w3c.dom.Node galNode;

            int iGroupCount = 0;

            // Expected nesting is LDAPLayout > LDAPObject > LDAPAttrGroup > LDAPAttr. Non-element
            // children such as whitespace are skipped, and any other element name stops parsing
            // with a localized error.
            applicationNl = n.getChildNodes();
            if (applicationNl != null && applicationNl.getLength() > 0) {
                for (int i = 0; i < applicationNl.getLength(); i++) {
                    applicationNode = applicationNl.item(i);
                    if (applicationNode == null || applicationNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
                    	continue;

                    String nodeName = applicationNode.getNodeName();
                    if (!nodeName.equalsIgnoreCase("LDAPObject")) {
                        MessageFormat format = new MessageFormat(m_res.getString("Expected_LDAPObject"));
                        Object[] objs = {nodeName};
			            throw new IOException(format.format(objs));
                    }

                    classNl = applicationNode.getChildNodes();
                    if (classNl == null || classNl.getLength() <= 0)
                    	continue;

                    for (int j = 0; j < classNl.getLength(); j++) {
                        classNode = classNl.item(j);
                        if (classNode == null || classNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
                        	continue;

                        String nodeName2 = classNode.getNodeName();
                        if (!nodeName2.equalsIgnoreCase("LDAPAttrGroup")) {
                            MessageFormat format = new MessageFormat(m_res.getString("Expected"));
                            Object[] objs = {nodeName2};
			                throw new IOException(format.format(objs));

                        }

                        // Each LDAPAttrGroup becomes one page even when it has no attributes.
                        // iGroupCount numbers pages from 1 across all LDAPObject elements, while
                        // m_groupID indexes them from 0.
                        String groupName = getAttribute(classNode, "name");
                        iGroupCount++;
                        vGroup = new Vector();
                        m_userGroups.add(vGroup);

                        galNl = classNode.getChildNodes();
                        if (galNl == null || galNl.getLength() <= 0)
                        	continue;
                        for (int k = 0; k < galNl.getLength(); k++) {
                            galNode = galNl.item(k);
                            if (galNode == null || (galNode.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE))
                            	continue;

                            String galNodeName = galNode.getNodeName();
                            if (!galNodeName.equalsIgnoreCase("LDAPAttr")) {
                                MessageFormat format = new MessageFormat(m_res.getString("Expected_LDAPAttr_got"));
                                Object[] objs = {galNodeName};
			                    throw new IOException(format.format(objs));
                            }

                            String attrName = getAttribute(galNode, "name");

                            String attrDescription = getAttribute(galNode, "prompt");
                            String promptWhenTrue = getAttribute(galNode, "promptWhenTrue");
                            String ldapName = getAttribute(galNode, "ldapName");
                            String attrType = getAttribute(galNode, "ldapAttrType");
                            String maxSize = getAttribute(galNode, "maxSize");
                            String ldapOffset = getAttribute(galNode, "ldapOffset");
                            String rows = getAttribute(galNode, "rows");
                            String attrSyntax = getAttribute(galNode, "ldapSyntax");
                            String searchFilter = getAttribute(galNode, "searchFilter");
                            String auxClass = getAttribute(galNode, "ldapAuxClass");
                            String addRights = getAttribute(galNode, "addRights");
                            String def = getAttribute(galNode, "default");
                            String dependsOn = getAttribute(galNode, "dependsOn");
                            String dependsOnValue = getAttribute(galNode, "dependsOnValue");
                            String inDays = getAttribute(galNode, "inDays");
                            String attrReadOnly = getAttribute(galNode, "readOnly");
                            String changePasswordButton = getAttribute(galNode, "changePasswordButton");

                            // maxSize defaults to 32 when it is missing or not a number.
                            int iMaxSize = 32;
                            if (maxSize != null) {
                                try {
                                    iMaxSize = Integer.valueOf(maxSize).intValue();
                                } catch (NumberFormatException e) {
                                }
                            }

                            // flag bits interpreted by SelfAdminAttr
                            int zFlags = SelfAdminAttr.ATTR_TYPE_STRING;
                            // Only a missing ldapAttrType or the type "Dropdown" adds
                            // ATTR_TYPE_SINGLE.
                            if (attrType == null || attrType.equalsIgnoreCase("Dropdown")) {
                                zFlags |= SelfAdminAttr.ATTR_TYPE_SINGLE;
                            }

                            // At most one syntax flag is added. A syntax other than the three
                            // named ones adds the 0x20 bit only for Dropdown attributes.
                            if (attrSyntax != null) {
                                if (attrSyntax.equalsIgnoreCase("Distinguished Name")) {
                                    zFlags |= SelfAdminAttr.ATTR_TYPE_DN;
                                } else if (attrSyntax.equalsIgnoreCase("Boolean")) {
                                    zFlags |= SelfAdminAttr.ATTR_TYPE_BOOLEAN;
                                } else if (attrSyntax.equalsIgnoreCase("Time")) {
                                    zFlags |= SelfAdminAttr.ATTR_TYPE_TIME;
                                } else {
                                    if (attrType != null && attrType.equalsIgnoreCase("Dropdown")) {
                                        zFlags |= 0x20;
                                    }
                                }
                            }

                            // A rows value greater than 1 makes the attribute a text box. The raw
                            // rows string is also handed to the constructor for the EditRows
                            // output.
                            int iRows = 1;
                            if (rows != null) {
                                try {
                                    iRows = Integer.valueOf(rows).intValue();
                                } catch (NumberFormatException e) {
                                }
                            }

                            if (iRows > 1) {
                                zFlags |= SelfAdminAttr.ATTR_TYPE_TEXTBOX;
                            }

                            // addRights is on only for the exact value "true", ignoring case; the
                            // same rule applies to the other boolean options below.
                            boolean bAddSupport = false;
                            if (addRights != null && (addRights.equalsIgnoreCase("true"))) {
                                bAddSupport = true;
                            }

                            // ldapOffset is the number of leading directory values that
                            // getDataAttrs skips; non-numeric text means 0.
                            int iOffset = 0;
                            if (ldapOffset != null) {
                                try {
                                    iOffset = Integer.valueOf(ldapOffset).intValue();
                                } catch (NumberFormatException e) {
                                }
                            }

                            String attrNameAlias = null;
                            // The fifth argument joins the 1-based page number and the layout
                            // name, so page 2 attribute "phone" gives "2:phone". Labels stay
                            // distinct across pages even when names repeat.
                            SelfAdminAttr tempAttr = new SelfAdminAttr(ldapName,
                                                                   attrDescription,
                                                                   zFlags,
                                                                   iMaxSize,
                                                                   Integer.toString(iGroupCount) + ":" + attrName,
                                                                   0,
                                                                   groupName,
                                                                   bAddSupport,
                                                                   iOffset,
                                                                   rows,
                                                                   searchFilter,
                                                                   auxClass);
                            vGroup.add(tempAttr);
                            // m_state records the attribute's position within its page.
                            tempAttr.m_state = vGroup.lastIndexOf(tempAttr);
                            attrNameAlias = getAttribute(galNode, "userPassword");
                            if (attrNameAlias != null && (attrNameAlias.equalsIgnoreCase("true"))) {
                                tempAttr.m_userPassword = true;
                            }

                            if (promptWhenTrue != null && promptWhenTrue.length() > 0)
                                tempAttr.m_descriptionWhenTrue = promptWhenTrue;

                            if (def != null && def.length() > 0)
                                tempAttr.m_defaultValue = def;

                            if (dependsOn != null && dependsOn.length() > 0)
                                tempAttr.m_dependsOn = dependsOn;

                            if (dependsOnValue != null && dependsOnValue.length() > 0)
                                tempAttr.m_dependsOnValue = dependsOnValue;

                            if (inDays != null && (inDays.equalsIgnoreCase("true"))) {
                                tempAttr.m_inDays = true;
                            }

                            if (attrReadOnly != null && (attrReadOnly.equalsIgnoreCase("true"))) {
                                tempAttr.m_isReadOnly = true;
                            }

                            if (changePasswordButton != null && (changePasswordButton.equalsIgnoreCase("true"))) {
                                tempAttr.m_changePasswordButton = true;
                            }

                            // Dropdown choices come from Sel1, Sel2 and so on, stopping at the
                            // first missing number. For example, Sel1, Sel2 and Sel4 collect only
                            // two choices.
                            if (attrType != null && attrType.equalsIgnoreCase("Dropdown")) {
                                tempAttr.m_selections = new Vector();
                                String sel;
                                for (int count = 1; true; count ++) {
                                    sel = getAttribute(galNode, "Sel" + count);
                                    if (sel == null) {
                                    	break;
                                    }
                                    tempAttr.m_selections.add(sel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e1) {
            // Every failure is turned into a localized message, which reaches m_error only when
            // bDisplayError is set.
            MessageFormat format = new MessageFormat(m_res.getString("FileNotFound_0_"));
            Object[] objs = {e1.getMessage()};
            if (bDisplayError) {
            	m_error = format.format(objs);
            }
        } catch (MalformedURLException e) {
            MessageFormat format = new MessageFormat(m_res.getString("MalformedURL_0_"));
            Object[] objs = {e.getMessage()};
            if (bDisplayError) {
            	m_error = format.format(objs);
            }
        } catch (IOException e) {
            MessageFormat format = new MessageFormat(m_res.getString("IOException_0_"));
            Object[] objs = {e.getMessage()};
            if (bDisplayError) {
            	m_error = format.format(objs);
            }
        } catch (Exception e) {
            MessageFormat format = new MessageFormat(m_res.getString("Exception_0_"));
            Object[] objs = {e.getMessage()};
            if (bDisplayError) {
            	m_error = format.format(objs);
            }
        }
    }

    // Returns the value of the named XML attribute of a node, or null.
    private String getAttribute(org.w3c.dom.Node n, String attName)
    {
        // Returns the value of the attribute's first child node, or null when the node has no such
        // attribute or the attribute has no child.
        String value = null;
        org.w3c.dom.Node n2 = null;
        org.w3c.dom.Node n3 = null;
        org.w3c.dom.NamedNodeMap classNnm = null;

        classNnm = n.getAttributes();
        if (classNnm != null) {
            n2 = classNnm.getNamedItem(attName);
            if (n2 != null) {
                n3 = n2.getFirstChild();
                if (n3 != null) {
                    value = n3.getNodeValue();
                }
            }
        }
        return value;
    }

    private String ConvertToDays(String seconds) {
        // Whole days by integer division: "259200" gives "3" and "100000" gives "1". Text that is
        // not a number is returned unchanged.
        String days = seconds;
        try {
            int value = Integer.valueOf(seconds).intValue();
            value /= 86400;
            days = String.valueOf(value);
        } catch (NumberFormatException e) {
        }

        return (days);
    }

    private String CalToUTCString(GregorianCalendar gcNow) {
        // Writes the fields in the calendar's current zone as year, month, day, hour, minute and
        // second followed by "Z", so callers switch the calendar to UTC first.
        StringBuffer buffer = new StringBuffer();
        int iValue = 0;
        String szValue = null;

        // The year is not padded; a year with fewer than four digits makes the string shorter than
        // the 15 characters UTCToLocalCalendar accepts.
        iValue = gcNow.get(Calendar.YEAR);
        szValue = String.valueOf(iValue);
        buffer.append(szValue);

        // MONTH counts from 0, so one is added. Single-digit fields are zero-padded, so month
        // index 2 is written as "03".
        iValue = gcNow.get(Calendar.MONTH) + 1;
        szValue = String.valueOf(iValue);
        if (szValue.length() == 1)
            buffer.append("0");
        buffer.append(szValue);

        iValue = gcNow.get(Calendar.DAY_OF_MONTH);
        szValue = String.valueOf(iValue);
        if (szValue.length() == 1)
            buffer.append("0");
        buffer.append(szValue);

        iValue = gcNow.get(Calendar.HOUR_OF_DAY);
        szValue = String.valueOf(iValue);
        if (szValue.length() == 1)
            buffer.append("0");
        buffer.append(szValue);

        iValue = gcNow.get(Calendar.MINUTE);
        szValue = String.valueOf(iValue);
        if (szValue.length() == 1)
            buffer.append("0");
        buffer.append(szValue);

        iValue = gcNow.get(Calendar.SECOND);
        szValue = String.valueOf(iValue);
        if (szValue.length() == 1)
            buffer.append("0");
        buffer.append(szValue + "Z");

        return (buffer.toString());
    }

    private GregorianCalendar UTCToLocalCalendar(String value) {
        // Parses a 15-character value ending in 'Z' into a calendar in the default zone. It
        // returns null for any other length or ending, and when a part is not numeric.
        GregorianCalendar gcThen = null;
        int iYear = 0;
        int iMonth = 0;
        int iDay = 0;
        int iHour = 0;
        int iMinute = 0;
        int iSecond = 0;
        String szYear = null;
        String szMonth = null;
        String szDay = null;
        String szHour = null;
        String szMinute = null;
        String szSecond = null;

        if (value.length() != 15) {
            return null;
        }

        if (value.charAt(14) != 'Z') {
            return null;
        }

        // Fixed positions: characters 0-3 are the year, then two characters each for month, day,
        // hour, minute and second.
        szYear = value.substring(0, 4);
        szMonth = value.substring(4, 6);
        szDay = value.substring(6, 8);
        szHour = value.substring(8, 10);
        szMinute = value.substring(10, 12);
        szSecond = value.substring(12, 14);

        try {
            iYear = Integer.valueOf(szYear).intValue();
            iMonth = Integer.valueOf(szMonth).intValue() - 1;
            iDay = Integer.valueOf(szDay).intValue();
            iHour = Integer.valueOf(szHour).intValue();
            iMinute = Integer.valueOf(szMinute).intValue();
            iSecond = Integer.valueOf(szSecond).intValue();

            gcThen = new GregorianCalendar();
            // The fields are set first and the zone is switched to UTC before getTime, so they are
            // read as UTC. The instant is then re-expressed in the default zone; for example, hour
            // "12" at UTC+2 gives HOUR_OF_DAY 14.
            gcThen.set(iYear, iMonth, iDay, iHour, iMinute, iSecond);
            gcThen.setTimeZone(TimeZone.getTimeZone("UTC"));
            java.util.Date d = gcThen.getTime();
            gcThen.setTimeZone(TimeZone.getDefault());
            gcThen.setTime(d);
        } catch (NumberFormatException e) {
            gcThen = null;
        }

        return (gcThen);
    }

    private String ConvertToLocalTime(String value) {
        // Formats a UTC value as a full date and time in the default locale. Values that do not
        // parse are returned unchanged.
        String localizedTime = value;
        GregorianCalendar gcThen = null;

        gcThen = UTCToLocalCalendar(value);
        if (gcThen != null) {
            java.util.Date d = gcThen.getTime();
            localizedTime = (DateFormat.getDateTimeInstance(DateFormat.FULL,
                                                            DateFormat.FULL,
                                                            Locale.getDefault())).format(d);
        }
        return (localizedTime);
    }

    private void getDataAttrs(BufferedWriter out, Vector vGroup, String szUserDN) throws IOException {
        // Writes one AttrSet per visible attribute of a page, reading each value from the
        // directory the first time it is shown. The XML element and property names here must match
        // what processRequest reads back and what the stylesheets expect.
        SelfAdminAttr tempAttr = null;
        String[] values = null;
        Enumeration e = null;
        String sAttrName = "";
        String formatObj = null;
        StringBuffer sbMulti = null;

        Vector vTempVector = null;
        boolean bAlternateColor = false;
        boolean bDisplayAlternateColor = false;
        Properties props = null;
        // Shading alternates only on pages with more than four attributes. Hidden dependent
        // attributes do not advance the toggle, because they are skipped before it flips.
        if (vGroup.size() > 4) {
            bAlternateColor = true;
        }
        for (int k = 0; k < vGroup.size(); k++) {

            tempAttr = (SelfAdminAttr)vGroup.elementAt(k);
            sAttrName = tempAttr.getAttrName();
            formatObj = null;

            // Each attribute is read once. Cancel and failed saves clear m_attrHasBeenRead, which
            // forces a fresh read on the next render.
            if (!tempAttr.m_attrHasBeenRead) {
                try {
                    // The layout default is applied first and counts as unmodified; a value read
                    // from the directory then replaces it.
                    if (tempAttr.m_defaultValue != null) {
                        tempAttr.setValue(tempAttr.m_defaultValue);
                        tempAttr.clearModified();
                    }

                    if (tempAttr.isMultiValue()) {
                        vTempVector = null;
                        values = null;
                        boolean bRead = true;
                        // A failed multi-value read sets the value to null and skips the rest of
                        // the read.
                        try {
                            vTempVector = m_pc.readMultiStringAttribute(szUserDN, sAttrName);
                        } catch (Exception e1) {
                            bRead = false;
                            tempAttr.setValue(values);
                        }
                        if (bRead == true) {
                            e = vTempVector.elements();
                            int x = vTempVector.size();
                            // The offset skips leading values. With 5 values, offset 2 keeps
                            // values 3 to 5 (x = 3). Offset 6 keeps none, and an offset equal to
                            // the count also gives x = 0.
                            if (tempAttr.m_offset > 0 && x > 0) {
                                if (tempAttr.m_offset > x) {
                                    x = 0;
                                } else {
                                    x -= tempAttr.m_offset;
                                }
                            }

                            if (x > 0) {
                                values = new String[x];
                                int y = 0;
                                if (tempAttr.m_offset > 0) {
                                    for (int i = 0; i < tempAttr.m_offset; i++) {
                                        e.nextElement();
                                    }
                                }
                                while (e.hasMoreElements()) {
                                    formatObj = (String)e.nextElement();
                                    values[y] = formatObj;
                                    y++;
                                }
                            }
                            // A result whose first entry is null or empty counts as no value.
                            if (values != null && values.length > 0 && values[0] != null && values[0].length() > 0) {
                                tempAttr.setValue(values);
                                // Membership values are copied as the original list so
                                // processSaveAttrs can later compare and add or remove single
                                // values.
                                if (sAttrName.equals(A_GROUP_MEMBERSHIP) || sAttrName.equals(A_ET)) {
                                    if (values != null) {
                                        String[] values2 = new String[values.length];
                                        System.arraycopy(values, 0, values2, 0, values.length);
                                        tempAttr.setOriginalValue(values2);
                                    }
                                }
                            } else {
                                tempAttr.setValue((String)null);
                            }
                        }
                    } else {
                        // Single-valued read: a null or empty result keeps the default or the
                        // earlier value.
                        String szString = m_pc.readStringAttribute(szUserDN, sAttrName);

                        if (szString != null && szString.length() > 0) {
                            tempAttr.setValue(szString);
                        }
                    }
                    tempAttr.m_attrHasBeenRead = true;
                } catch (Exception e2) {
                    // A read error is shown, but m_attrHasBeenRead stays false, so the read is
                    // retried on the next render. The modified flag is cleared either way.
                    m_error = e2.getMessage();
                }
                tempAttr.clearModified();
            }

            String changeEditButtonName = null;
            props = new Properties();
            values = tempAttr.getMultiStringValue();
            String attrValue = "";

            // check for a controller
            if (tempAttr.m_dependsOn != null) {
                // The controlling attribute is looked up by name across all pages, and the first
                // match ends that page's search. If no loaded value is found, the value is read
                // from the directory for the same DN.
                String controllingValue = null;
                Vector vMultiGroup;
                SelfAdminAttr parentAttr;

                for (int y = 0; y < m_userGroups.size(); y++) {
                    vMultiGroup = (Vector)m_userGroups.elementAt(y);
                    for (int z = 0; z < vMultiGroup.size(); z++) {
                        parentAttr = (SelfAdminAttr)vMultiGroup.elementAt(z);
                        if (parentAttr.m_attrName.equalsIgnoreCase(tempAttr.m_dependsOn)) {
                            if (parentAttr.m_attrStrings != null && parentAttr.m_attrStrings[0] != null) {
                                controllingValue = parentAttr.m_attrStrings[0];
                            }
                            break;
                        }
                    }
                    if (controllingValue != null )
                        break;
                }
                if (controllingValue == null) {
                    try {
                        controllingValue = m_pc.readStringAttribute(szUserDN, tempAttr.m_dependsOn);
                    } catch (Exception ee) {
                        m_error = ee.getMessage();
                    }
                }

                // A dependent attribute is hidden unless the controlling value equals
                // dependsOnValue, ignoring case.
                if (controllingValue == null || !controllingValue.equalsIgnoreCase(tempAttr.m_dependsOnValue))
                    continue;
            }

            if (tempAttr.m_isReadOnly) {
                props.setProperty("isReadOnly", "true");
            }

            // The branches are checked in the order boolean, password, time, multi-valued and
            // single-valued. Each one sets the display properties and, where the attribute is
            // edited with a button, the On<tag> button name that processRequest looks for.
            if (tempAttr.isBoolean()) {
                props.setProperty("isboolean", "true");
                changeEditButtonName = "On" + tempAttr.getTagLabel();
            } else if (tempAttr.m_userPassword) {
                props.setProperty("isUserPassword", "true");
                if (tempAttr.m_changePasswordButton) {
                    changeEditButtonName = "On" + tempAttr.getTagLabel();
                    props.setProperty("changePasswordButton", "true");
                }
            } else if (tempAttr.m_time) {
                // Time values are shown as localized full date and time, and the button opens the
                // time editor.
                if (values != null && values[0] != null)
                    attrValue = ConvertToLocalTime(values[0]);
                changeEditButtonName = "On" + tempAttr.getTagLabel();
                props.setProperty("time", "true");
            } else if (tempAttr.isMultiValue()) {
                // Several values are joined with ";" or, for DN text boxes, with newlines. For
                // example, ["a","b"] shows as "a;b", with count 2.
                if (values != null && values.length > 1) {
                    props.setProperty("multi", "true");
                    props.setProperty("count", Integer.toString(values.length));
                    sbMulti = new StringBuffer("");
                    for (int i = 0; i < values.length; i++) {
                        sbMulti.append(values[i]);
                        if (i + 1 < values.length) {
                            if (tempAttr.isDN() && tempAttr.isTextBox())
                                sbMulti.append("\n");

                            else
                                sbMulti.append(";");
                        }
                    }
                    attrValue = sbMulti.toString();
                    sbMulti = null;
                } else {
                    props.setProperty("multi", "true");
                    props.setProperty("count", "1");
                    if (values != null && values[0] != null) {
                        attrValue = values[0];
                    }
                    // A single value in days is shown converted from seconds; processRequest
                    // converts it back on the way in.
                    if (tempAttr.m_inDays)
                        attrValue = ConvertToDays(attrValue);
                    if (tempAttr.m_time)
                        attrValue = ConvertToLocalTime(attrValue);
                }
                changeEditButtonName = "On" + tempAttr.getTagLabel();

                if (tempAttr.isTextBox()) {
                    props.setProperty("multiline", "true");
                } else
                    props.setProperty("singleline", "true");

                if (tempAttr.isDN())
                    props.setProperty("isDN", "true");
            } else {
                // Single-valued attributes show a dropdown when they have choices, and a
                // single-line field otherwise.
                if (tempAttr.m_selections != null) {
                    props.setProperty("dropdown", "true");
                } else {
                    props.setProperty("singleline", "true");
                }
                props.setProperty("multi", "false");
                props.setProperty("count", "1");

                if (values != null && values[0] != null) {
                    attrValue = values[0];
                }

                // Single-valued DN attributes still get a button so they can be picked in the DN
                // editor.
                if (tempAttr.isDN()) {
                    changeEditButtonName = "On" + tempAttr.getTagLabel();
                    props.setProperty("isDN", "true");
                }
                if (tempAttr.m_inDays)
                    attrValue = ConvertToDays(attrValue);
            }

            // Every second shaded attribute is marked, starting with the second, because the
            // toggle starts false.
            if (bAlternateColor)
                if (bDisplayAlternateColor)
                    props.setProperty("AlternateColor", "true");

            bDisplayAlternateColor = bDisplayAlternateColor ? false : true;

            XmlUtil.writeStartTag("AttrSet", props, out);
            if (changeEditButtonName != null) {
                XmlUtil.writeCDataTag("EditButtonName", changeEditButtonName, out);
                changeEditButtonName = null;
            }

            int maxSize = tempAttr.getMaxSize();
            int editLength = 0;


            editLength = 40;

            XmlUtil.writeCDataTag("EditName", tempAttr.getTagLabel(), out);
            // The extra field names match the confirmation and old-password fields read by
            // processRequest and processSaveAttrs.
            if (tempAttr.m_userPassword) {
                XmlUtil.writeCDataTag("EditName2", tempAttr.getTagLabel() + "2", out);
                XmlUtil.writeCDataTag("EditName3", tempAttr.getTagLabel() + "3", out);
            }
            // A boolean holding "TRUE" uses its promptWhenTrue text instead of the normal prompt.
            if (tempAttr.isBoolean() && values != null && values[0] != null && values[0].equals("TRUE"))
                XmlUtil.writeCDataTag("AttrDescription", tempAttr.getDescriptionWhenTrue(), out);
            else
                XmlUtil.writeCDataTag("AttrDescription", tempAttr.getDescription(), out);

            if (tempAttr.m_selections != null) {
                Enumeration en = tempAttr.m_selections.elements();
                int iTilde;
                while (en.hasMoreElements()) {
                    formatObj = (String)en.nextElement();
                    // Choices look like "label~value", and the part after '~' is what is stored.
                    // For example, a stored "sales" matches "Sales Dept~sales", which then becomes
                    // the shown value. Choices without '~', or ending in it, never match.
                    iTilde = formatObj.indexOf('~');
                    if (iTilde != -1 && iTilde < formatObj.length()-1) {
                        // see if any of these are the matching selection
                        String show = formatObj.substring(iTilde + 1);
                        if (attrValue.equalsIgnoreCase(show)) {
                            attrValue = formatObj;
                            break;
                        }
                    }
                }
            }

            // The current value is written first, followed by every other choice, so the first
            // AttrValue is the selected one.
            XmlUtil.writeCDataTag("AttrValue", attrValue, out);
            if (tempAttr.m_selections != null) {
                Enumeration en = tempAttr.m_selections.elements();
                while (en.hasMoreElements()) {
                    formatObj = (String)en.nextElement();
                    if (!formatObj.equals(attrValue)) {
                        XmlUtil.writeCDataTag("AttrValue", formatObj, out);
                    }
                }
            }

            XmlUtil.writeCDataTag("EditLength", Integer.toString(editLength), out);
            XmlUtil.writeCDataTag("MaxValueLength", Integer.toString(maxSize), out);
            // Text boxes also send their row count from the layout.
            if (tempAttr.isTextBox()) {
                XmlUtil.writeCDataTag("EditRows", tempAttr.getTextRows(), out);
            }
        XmlUtil.writeEndTag("AttrSet", out);
        values = null;
        }
    }

    private void processCancelAttrs(HttpServletRequest request)
    {
        // Discards unsaved edits on every page: each modified attribute is cleared and marked
        // unread, so the next render reloads it from the directory. Unmodified attributes keep
        // their cached values.
        SelfAdminAttr tempAttr = null;
        Vector vGroup = null;

        for (int i = 0; i < m_userGroups.size(); i++) {
            vGroup = (Vector)m_userGroups.elementAt(i);
            for (int k = 0; k < vGroup.size(); k++) {
                tempAttr = (SelfAdminAttr)vGroup.elementAt(k);
                String groupName = tempAttr.getAttrName();
                if (tempAttr.isModified()) {
                    tempAttr.clearModified();
                    tempAttr.setValue((String)null);
                    tempAttr.m_attrHasBeenRead = false;
                }
            }
        }
    }

    private void processSaveAttrs(HttpServletRequest request)
    {
        // Writes each modified attribute on every page to the user's entry. Errors are gathered as
        // localized lines instead of stopping at the first failure, and the report is mailed when
        // anything happened. The modified flag is cleared whether or not a write succeeded; failed
        // writes also mark the attribute unread so it is reloaded.
        Vector vGroup = null;
        SelfAdminAttr tempAttr = null;
        String[] values = null;
        String groupName = "";
        String auxClass = null;
        String sUserDN = null;
        String pass1 = null;
        String pass2 = null;

        // The report starts empty, so it describes only this save.
        m_vChangesSuccess = new Vector();
        m_vChangesError = new Vector();
        if (m_sBrowseBase == null) {
            sUserDN = m_objectName;
        } else {
            sUserDN = m_objectName + "," + m_sBrowseBase;
        }

        for (int i = 0; i < m_userGroups.size(); i++) {
            vGroup = (Vector)m_userGroups.elementAt(i);
            for (int k = 0; k < vGroup.size(); k++) {
                tempAttr = (SelfAdminAttr)vGroup.elementAt(k);
                groupName = tempAttr.getAttrName();
                if (tempAttr.isModified()) {
                    values = tempAttr.getMultiStringValue();
                    if (tempAttr.m_userPassword) {
                        // Password fields without a change button are handled here. When the
                        // attribute has a button, the change already happened in processRequest
                        // and only the flag is cleared.
                        if (!tempAttr.m_changePasswordButton) {
                            pass1 = request.getParameter(tempAttr.getTagLabel());
                            pass2 = request.getParameter(tempAttr.getTagLabel() + "2");
                            String sOldPasswd = null;
                            sOldPasswd = request.getParameter(tempAttr.getTagLabel() + "3");

                            // A change is attempted only when all three fields were posted and at
                            // least one is non-empty, so an untouched password section is ignored.
                            if (pass1 != null && pass2 != null && sOldPasswd != null && (!(pass1.length() == 0 && pass2.length() == 0 && sOldPasswd.length() == 0))) {
                                if (!pass1.equals(pass2)) {
                                    m_vChangesError.add(m_res.getString("Password_change_failed") + ":" + m_res.getString("The_two_passwords_did"));
                                } else {
                                    try {
                                        m_pc.setPassword(sUserDN, sOldPasswd, pass1);
                                        session.setAttribute("PASSWORD_CHANGED", "true");
                                        if (sOldPasswd != null)
                                            AuthenticationManager.unlockSS(sOldPasswd, pass1, session);
                                        m_pc.setConnectionPassword(pass1);

                                        if (config != null && config.eventListener != null) {
                                            try {
                                                config.eventListener.passwordChange(m_pc, sUserDN, sOldPasswd, pass1);
                                            } catch (Exception e) {
                                            }
                                        }

                                        m_vChangesSuccess.add(m_res.getString("Password_change_was"));
                                        if (m_bAlternatePC) {
                                            try {
                                                m_pc.logout();
                                            } catch (LogoutException e) {
                                            }
                                        }
                                        PortalConnection pc = new PortalConnection(com.novell.nps.configManager.ConfigManager.getPortalDirectory(),
                                                                                   session.getUserName(),
                                                                                   pass1,
                                                                                   com.novell.nps.configManager.ConfigManager.useDirectorySSL());
                                        try {
                                            pc.login();
                                            m_pc = pc;
                                            m_bAlternatePC = true;
                                        } catch (LoginException ex) {
                                            if (m_bAlternatePC) {
                                                try {
                                                    m_pc.login();
                                                } catch (LoginException e1) {
                                                }
                                            }
                                        }
                                    } catch (PortalDirectoryException e) {
                                        m_vChangesError.add(m_res.getString("Password_change_failed") + ":" + e.getLocalizedMessage());
                                    }
                                }
                            }
                        }
                        tempAttr.clearModified();
                    } else {
                        // Membership attributes are compared against the originals, ignoring case.
                        // Each new value is added alone; after that succeeds, the back-links are
                        // written: Member on the group (only for Group Membership) and Equivalent
                        // To Me on the referenced object, both holding the user's DN.
                        if (groupName.equals(A_GROUP_MEMBERSHIP) || groupName.equals(A_ET)) {
                            String[] memberValues = null;
                            String[] originalValues = tempAttr.getMultiStringOriginalValue();
                            memberValues = new String[1];

                            boolean bFound = false;
                            if (values != null) {
                                for (int z = 0; z < values.length; z++) {
                                    bFound = false;
                                    if (values[z] == null)
                                        continue;

                                    if (originalValues != null) {
                                        for (int y = 0; y < originalValues.length; y++) {
                                            if (originalValues[y] == null)
                                                continue;

                                            if (originalValues[y].equalsIgnoreCase(values[z])) {
                                                bFound = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (values[z] != null && !bFound) {
                                        bFound = true;
                                        try {
                                            memberValues[0] = values[z];
                                            m_pc.writeMultiStringAttribute(sUserDN, tempAttr.getAttrName(), memberValues, false);
                                            if (config != null && config.eventListener != null) {
                                                try {
                                                    config.eventListener.attributeMultiChange(m_pc, sUserDN, tempAttr.getAttrName(), memberValues, false);
                                                } catch (Exception e) {
                                                }
                                            }

                                            m_vChangesSuccess.add(groupName);
                                        } catch (Exception e) {
                                            bFound = false;
                                            tempAttr.m_attrHasBeenRead = false;
                                            String formatObj = m_res.getString("Attribute") + groupName + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                            m_vChangesError.add(formatObj);
                                        }

                                        // Back-links are written only after the user's own value
                                        // was added, because a failure resets bFound.
                                        if (bFound) {
                                            // If modifying group membership
                                            memberValues[0] = sUserDN;
                                            if (groupName.equals(A_GROUP_MEMBERSHIP)) {
                                                try {
                                                    m_pc.writeMultiStringAttribute(values[z], "Member", memberValues, false);
                                                    if (config != null && config.eventListener != null) {
                                                        try {
                                                            config.eventListener.attributeMultiChange(m_pc, values[z], "Member", memberValues, false);
                                                        } catch (Exception e) {
                                                        }
                                                    }

                                                    m_vChangesSuccess.add("Member");
                                                } catch (Exception e) {
                                                    String formatObj = m_res.getString("Attribute") + "Member" + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                                    m_vChangesError.add(formatObj);
                                                }
                                            }
                                            try {
                                                m_pc.writeMultiStringAttribute(values[z], A_ETM, memberValues, false);
                                                if (config != null && config.eventListener != null) {
                                                    try {
                                                        config.eventListener.attributeMultiChange(m_pc, values[z], A_ETM, memberValues, false);
                                                    } catch (Exception e) {
                                                    }
                                                }

                                                m_vChangesSuccess.add(A_ETM);
                                            } catch (Exception e) {
                                                String formatObj = m_res.getString("Attribute") + A_ETM + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                                m_vChangesError.add(formatObj);
                                            }
                                        }
                                    }
                                }
                            }

                            // Second pass: each original value missing from the current list is
                            // removed from the user, and only then are the matching back-links
                            // removed from the referenced object.
                            if (originalValues != null) {
                                for (int y = 0; y < originalValues.length; y++) {
                                    if (originalValues[y] == null)
                                        continue;

                                    bFound = false;
                                    if (values != null) {
                                        for (int z = 0; z < values.length; z++) {
                                            if (values[z] == null)
                                                continue;

                                            if (values[z].equalsIgnoreCase(originalValues[y])) {
                                                bFound = true;
                                                break;
                                            }
                                        }
                                    }

                                    if (originalValues[y] != null && !bFound) {
                                        bFound = true;
                                        try {
                                            m_pc.removeStringAttribute(sUserDN, tempAttr.getAttrName(), originalValues[y]);
                                            m_vChangesSuccess.add(groupName);
                                        } catch (Exception e) {
                                            bFound = false;
                                            tempAttr.m_attrHasBeenRead = false;
                                            String formatObj = m_res.getString("AttributeRemoved") + groupName + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                            m_vChangesError.add(formatObj);
                                        }

                                        if (bFound) {
                                            // If modifying group membership
                                            if (groupName.equals(A_GROUP_MEMBERSHIP)) {
                                                try {
                                                    m_pc.removeStringAttribute(originalValues[y], "Member", sUserDN);
                                                    m_vChangesSuccess.add("Member");
                                                } catch (Exception e) {
                                                    String formatObj = m_res.getString("AttributeRemoved") + "Member - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                                    m_vChangesError.add(formatObj);
                                                }
                                            }
                                            try {
                                                m_pc.removeStringAttribute(originalValues[y], A_ETM, sUserDN);
                                                m_vChangesSuccess.add(A_ETM);
                                            } catch (Exception e) {
                                                String formatObj = m_res.getString("AttributeRemoved") + A_ETM + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                                m_vChangesError.add(formatObj);
                                            }
                                        }
                                    }
                                }
                            }
                            // The saved list becomes the new baseline so the next save compares
                            // against what was just written.
                            tempAttr.setOriginalValue(values != null ? values.clone() : new String[0]);
                        } else {
                            // An auxiliary class is added to objectClass only when the cached
                            // class list lacks it. A failure is reported, but the attribute write
                            // below is still attempted.
                            auxClass = tempAttr.getAuxClass();
                            if (auxClass != null) {
                                String[] oc = new String[1];
                                oc[0] = auxClass;
                                try {
                                    if (m_vClasses == null)
                                        m_vClasses = m_pc.readMultiStringAttribute(sUserDN, "objectClass");

                                    if (!containsString(m_vClasses, auxClass)) {
                                        m_pc.writeMultiStringAttribute(sUserDN, "objectClass", oc, false);
                                        m_vClasses.addElement(auxClass);
                                        if (config != null && config.eventListener != null) {
                                            try {
                                                config.eventListener.attributeMultiChange(m_pc, sUserDN, "objectClass", oc, false);
                                            } catch (Exception e3) {
                                            }
                                        }

                                        m_vChangesSuccess.add(auxClass);
                                    }
                                } catch (Exception e) {
                                    String formatObj = m_res.getString("AuxAdded") + auxClass + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                    m_vChangesError.add(formatObj);
                                }
                            }

                            // No value, or a single empty value, means every directory value of
                            // the attribute is deleted one by one, with the listener told about
                            // each value.
                            if (values == null || (values.length == 1 && values[0].length() == 0)) {
                                Vector vLocalTempVector = null;
                                try {
                                    vLocalTempVector = m_pc.readMultiStringAttribute(sUserDN, tempAttr.getAttrName());
                                    Enumeration e2 = vLocalTempVector.elements();
                                    // For CN, the first value read is skipped and kept, so only
                                    // the extra values are deleted. For example, ["a","b"] loses
                                    // only "b".
                                    if (groupName.equals("CN")) {
                                        if (e2.hasMoreElements()) e2.nextElement();
                                    }
                                    String formatObj = null;
                                    while (e2.hasMoreElements()) {
                                       formatObj = (String)e2.nextElement();
                                       m_pc.deleteStringAttributeValue(sUserDN, tempAttr.getAttrName(), formatObj);

                                       if (config != null && config.eventListener != null) {
                                           try {
                                               config.eventListener.attributeDeleteValue(m_pc, sUserDN, tempAttr.getAttrName(), formatObj);
                                           } catch (Exception e3) {
                                           }
                                       }
                                    }
                                    formatObj = null;
                                    m_vChangesSuccess.add(groupName);
                                } catch (Exception e) {
                                    tempAttr.m_attrHasBeenRead = false;
                                    String formatObj = m_res.getString("AttributeRemoved") + groupName + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                    m_vChangesError.add(formatObj);
                                }
                            } else {
                                try {
                                    // Multi-valued CN first deletes every value but the first and
                                    // then writes the new list with the flag false. Other
                                    // multi-valued attributes are written in one call with the
                                    // flag true, and the listener gets the same flag.
                                    if (tempAttr.isMultiValue()) {
                                        if (groupName.equals("CN")) {
                                            Vector v = m_pc.readMultiStringAttribute(sUserDN, tempAttr.getAttrName());
                                            Enumeration e3 = v.elements();
                                            if (e3.hasMoreElements())
                                                e3.nextElement();

                                            while (e3.hasMoreElements()) {
                                                String sOldValue = (String)e3.nextElement();
                                                m_pc.deleteStringAttributeValue(sUserDN, tempAttr.getAttrName(), sOldValue);
                                                if (config != null && config.eventListener != null) {
                                                    try {
                                                        config.eventListener.attributeDeleteValue(m_pc, sUserDN, tempAttr.getAttrName(), sOldValue);
                                                    } catch (Exception e4) {
                                                    }
                                                }
                                            }
                                            m_pc.writeMultiStringAttribute(sUserDN, tempAttr.getAttrName(), values, false);
                                        } else
                                            m_pc.writeMultiStringAttribute(sUserDN, tempAttr.getAttrName(), values, true);

                                        if (config != null && config.eventListener != null) {
                                            try {
                                                config.eventListener.attributeMultiChange(m_pc, sUserDN, tempAttr.getAttrName(), values, groupName.equals("CN") ? false : true);
                                            } catch (Exception e4) {
                                            }
                                        }
                                    } else {
                                        // Single-valued dropdowns store only the part after '~'.
                                        // For example, "Sales Dept~sales" is written as "sales",
                                        // while "x~" is written whole.
                                        String sVal = values[0];
                                        if (tempAttr.m_selections != null) {
                                            int iTilde = sVal.indexOf('~');
                                            if (iTilde != -1  && iTilde < sVal.length()-1) {
                                                // store only the part after the '~'
                                                sVal = sVal.substring(iTilde + 1);
                                            }
                                        }
                                        m_pc.writeStringAttribute(sUserDN, tempAttr.getAttrName(), sVal);
                                        if (config != null && config.eventListener != null) {
                                            try {
                                                config.eventListener.attributeSingleChange(m_pc, sUserDN, tempAttr.getAttrName(), sVal);
                                            } catch (Exception e4) {
                                            }
                                        }
                                    }
                                    m_vChangesSuccess.add(groupName);
                                } catch (Exception e) {
                                    tempAttr.m_attrHasBeenRead = false;
                                    String formatObj = m_res.getString("Attribute") + groupName + " - " + m_res.getString("error") + ":" + e.getLocalizedMessage();
                                    m_vChangesError.add(formatObj);
                                }
                            }
                        }
                        tempAttr.clearModified();
                    }
                }
            }
        }
        // One report is mailed per save, covering successes and errors alike.
        if (!m_vChangesSuccess.isEmpty() || !m_vChangesError.isEmpty()) {
            sendEmailUpdate();
        }
    }

    private String relativeDN(String dn) {
        // Returns the first name component unless the next component starts with "DC=". For
        // example, "ou=a,o=b" gives "ou=a", while "o=a,dc=x,dc=com" is returned whole.
        int iComma = dn.indexOf(",");
        if (iComma != -1) {
            if (dn.substring(iComma + 1, iComma + 4).equalsIgnoreCase("DC=")) {
            } else {
                dn = dn.substring(0, iComma);
            }
        }
        return dn;
    }

    private boolean ContainsStringIgnoreCase(String[] array, String value) {
        // Case-insensitive membership test; a null array gives false and null entries are skipped.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) continue;
                if (value.equalsIgnoreCase(array[i])) return true;
            }
            return false;
        } else
            return false;
    }

    private boolean containsString(Vector v, String oc)
    {
        // Case-insensitive search of objectClass values, used to avoid adding an auxiliary class
        // twice.
        boolean bContains = false;
        Enumeration e = null;
        String objectClass = null;
        e = v.elements();
        if (e != null) {
            while (e.hasMoreElements()) {
                objectClass = (String)e.nextElement();
                if (objectClass.equalsIgnoreCase(oc)) {
                    bContains = true;
                    break;
                }
            }
        }
        return (bContains);
    }

    private String upTree(String szContext)
    {
        // Drops the first name component but never stops at a comma that is followed by a "DC="
        // part. For example, "ou=a,ou=b,o=c" gives "ou=b,o=c", "ou=a" gives "", and
        // "ou=a,dc=x,dc=com" gives "".
        String upContext = "";
        int iComma = szContext.indexOf(",");
        while (iComma != -1) {
            if (szContext.substring(iComma + 1, iComma + 4).equalsIgnoreCase("DC=")) {
                iComma = szContext.indexOf(",", iComma + 1);
                continue;
            } else {
                upContext = szContext.substring(iComma + 1);
                break;
            }
        }
        return (upContext);
    }

    public String getStyleSheetName(HttpServletRequest req)
    {
        // Null means no stylesheet of its own is named; the contained sheets are listed by
        // getContainedGadgetInstanceStylesheets.
        return (null);
    }

    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req) {
        // Stylesheets the framework loads for this gadget instance.
        HashSet styleSheetNames = new HashSet();
        styleSheetNames.add("main.xsl");
        styleSheetNames.add("main_lang.xsl");
        return styleSheetNames;
    }

    void sendEmailUpdate() {
        // Sends the change report by SMTP, but only when SMTPServer is configured. Sender, subject
        // and the single To address are set only when configured. The body is the message template
        // with session macros expanded, then the localized heading, every success line and every
        // error line. Any failure is logged and not reported to the user.
        Session s = null;
        MimeMessage msg = null;

        if (config.sEmailServer == null) {
            return;
        }

        try {
            Properties props = System.getProperties();
            s = Session.getDefaultInstance(props, null);
            msg = new MimeMessage(s);

            if (config.sEmailFrom != null && config.sEmailFrom.length() > 0)
                msg.setFrom(new InternetAddress(config.sEmailFrom));

            if (config.sEmailSubject != null && config.sEmailSubject.length() > 0)
                msg.setSubject(config.sEmailSubject);

            if (config.sEmailTo != null && config.sEmailTo.length() > 0)
                msg.setRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(config.sEmailTo));

            String messageBody = getMessageBody();
            StringBuffer bodyBuffer = null;
            if (messageBody != null) {
                bodyBuffer = new StringBuffer(NPSMacroParser.parseMacroString(messageBody, session, true));
            } else {
                bodyBuffer = new StringBuffer();
            }

            bodyBuffer.append("\n");
            bodyBuffer.append(m_res.getString("AttributeReport"));
            bodyBuffer.append("\n");

            Enumeration en = m_vChangesSuccess.elements();
            while (en.hasMoreElements()) {
                bodyBuffer.append((String)en.nextElement());
                bodyBuffer.append("\n");
            }
            en = m_vChangesError.elements();
            while (en.hasMoreElements()) {
                bodyBuffer.append((String)en.nextElement());
                bodyBuffer.append("\n");
            }

            msg.setText(bodyBuffer.toString());
            // Logs in with the configured SMTP user and password and sends to the message's
            // recipients. The transport is closed even when sending throws.
            Transport transport = s.getTransport("smtp");
            try {
                transport.connect(config.sEmailServer, config.sEmailUsername, config.sEmailPassword);
                transport.sendMessage(msg, msg.getAllRecipients());
            } finally {
                transport.close();
            }
        } catch (Exception e) {
            Debug.log("SELFADMIN", e);
        }
    }

    private String getMessageBody() {
        // Loads the template named by MESSAGE_LOCATION and rejoins its lines with "\n". Values
        // starting with "http" are fetched through the portal URL, values with ':' after the first
        // character are file paths, and anything else is resolved under the gadget resource path.
        // Any failure is logged and null is returned, so the mail carries only the report.
        StringBuffer buffer = new StringBuffer();
        String messageBody = config.sEmailMessageLocation;
        if (messageBody != null) {
            if (messageBody.startsWith("http")) {
                try {
                    PortalURL url = new PortalURL(session, messageBody);
                    HttpURLConnection httpget = (HttpURLConnection)url.openConnection();
                    try {
                        InputStream in = httpget.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        String line = null;

                        try {
                            while ((line = reader.readLine()) != null) {
                                buffer.append(line);
                                buffer.append("\n");
                            }
                        } finally {
                            reader.close();
                        }

                        return buffer.toString();
                    } finally {
                        httpget.disconnect();
                    }
                } catch (Exception e) {
                    Debug.log("SELFADMIN", e);
                }
            } else {
                String pathName = null;
                // A ':' after the first character, as in "C:\\mail.txt", marks a full path;
                // "body.txt" is looked up under the resource path.
                if (messageBody.indexOf(":") > 0) {
                    pathName = messageBody;
                } else {
                    pathName = WebappUtil.getRealPath(getResourcePathBase()+"/"+messageBody);
                }
                try {
                    File nfile = new File(pathName);
                    FileReader fin = new FileReader(nfile);
                    BufferedReader in = new BufferedReader(fin);

                    String line = null;
                    while ((line = in.readLine()) != null) {
                        buffer.append(line);
                        buffer.append("\n");
                    }

                    fin.close();

                    return buffer.toString();
                } catch (Exception e) {
                    Debug.log("SELFADMIN", e);
                }
            }
        }

        return null;
    }

}
