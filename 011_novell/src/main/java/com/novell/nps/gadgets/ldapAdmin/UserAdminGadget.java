/*
 * Runs a portal gadget that browses an LDAP directory and creates, deletes and edits its objects,
 * using an XML layout file that groups each object type's attributes into tabs. Each form post
 * goes to processRequest, which reads the ADMIN_STATE field, acts on the pressed button, writes
 * changes through m_pc and sets m_state to the next page. getData then renders XML for that page,
 * which the gadget stylesheets display. The selected object, browse contexts, layout and attribute
 * or trustee under edit persist in instance fields between requests. getData must run first,
 * because it builds the configuration and layout that processRequest reads.
 */
package com.novell.nps.gadgets.ldapAdmin;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.LogoutException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.ShortcutableInstance;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.serviceProviders.web.PortalURL;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.parser.SAXParserImpl;
import com.novell.xml.parser.XMLParser;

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
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *
 * <p>User Admin Gadget Instance</p>
 *
 */
public class UserAdminGadget
    extends ShortcutableInstance
    implements AuthenticationEventListener
{
    /**
     * Localized text for every message, label and month name written by this gadget. It is loaded
     * in init, so any code path that formats a message expects init to have run for the gadget's
     * locale.
     */
    private ResourceBundle m_res = null;

    /**
     * An empty base stands for the directory root. Browse and group bases start here until getData
     * replaces them with the configured context, and an empty context makes getData print the
     * localized root label instead of a DN.
     */
    public static final String DEFAULT_BASE = "";

    /**
     * Attribute names that processSaveAttrs treats specially. When one of Group Membership,
     * uniqueMember or Security Equals changes on an object, the matching back-link (member list or
     * Equivalent To Me) is written on the other object too, and getDataAttrs keeps an original
     * copy of these attributes so only the differences are written.
     */
    public static final String A_GROUP_MEMBERSHIP = "Group Membership";
    public static final String A_MEMBER = "uniqueMember";
    public static final String A_ETM = "Equivalent To Me";
    public static final String A_ET = "Security Equals";

    /**
     * Page identifiers kept in m_state and echoed by each page in the ADMIN_STATE form field.
     * Values from 100 up are sub-editors for one attribute; before entering one, the code stores
     * the calling state on the attribute with setParentState so Cancel and Apply can return
     * through getParentState.
     */
    public static final int ADMIN_BROWSER = 0;
    public static final int ADMIN_EDIT_ATTRS = 1;
    public static final int ADMIN_ADD_OBJECT = 2;
    public static final int ADMIN_REMOVE_OBJECT = 3;
    public static final int ADMIN_ADD_TRUSTEE = 4;
    public static final int ADMIN_EDIT_TRUSTEE = 5;
    public static final int ADMIN_EDIT_PROPERTY = 6;
    public static final int ADMIN_EDIT_OBJECT_NOT_SELECTED = 11;
    public static final int ADMIN_EDIT_OBJECT_NOT_SUPPORTED = 12;
    public static final int ADMIN_EDIT_ATTRS_MULTI = 100;
    public static final int ADMIN_EDIT_ATTRS_DN = 101;
    public static final int ADMIN_EDIT_ATTRS_TIME = 102;

    public static final String DISPLAY_OPTIONS = "DisplayOptions";
    public static final String DISPLAY_COLOR = "DisplayColor";
    public static final String DISPLAY_TABLE = "DisplayTable";
    public static final String EDIT_USER_PAGES = "EditUserPages";

    /**
     * Pseudo-trustees offered on the add-trustee page alongside directory objects. AddTrustee uses
     * them verbatim, while a picked directory object has its "[class] " prefix stripped and the
     * group base appended.
     */
    public static final String TRUSTEE_PUBLIC = "[Public]";
    public static final String TRUSTEE_ROOT = "[Root]";
    public static final String TRUSTEE_INHERITANCE_MASK = "[Inheritance Mask]";

    /**
     * Property names that appear as the fourth field of an ACL value. getData decodes the rights
     * field with the ENTRY_RIGHTS table when the property is [Entry Rights] and with the
     * ATTR_RIGHTS table for every other property, including [All Attributes Rights].
     */
    public static final String PROTECTED_ALL_ATTRIBUTES_RIGHTS = "[All Attributes Rights]";
    public static final String PROTECTED_ENTRY_RIGHTS = "[Entry Rights]";

    /**
     * Bit values ORed into the first field of an ACL value "rights#scope#trustee#property". For
     * example 3 is compare plus read, the value AddTrustee gives a new trustee's [All Attributes
     * Rights] entry, and getData prints it as " C Rd".
     */
    public static final int ATTR_RIGHTS_COMPARE = 1;
    public static final int ATTR_RIGHTS_READ = 2;
    public static final int ATTR_RIGHTS_WRITE = 4;
    public static final int ATTR_RIGHTS_SELF = 8;
    public static final int ATTR_RIGHTS_SUPERVISOR = 32;
    public static final int ATTR_RIGHTS_INHERIT = 64;

    /**
     * Bit values for the rights field when the property is [Entry Rights]; 1 is browse, the value
     * AddTrustee writes for a new trustee. The supervisor bit here is 16 while the attribute table
     * uses 32, so the property page checks both and the Supervisor checkbox picks the bit by
     * property name.
     */
    public static final int ENTRY_RIGHTS_BROWSE = 1;
    public static final int ENTRY_RIGHTS_ADD = 2;
    public static final int ENTRY_RIGHTS_DELETE = 4;
    public static final int ENTRY_RIGHTS_RENAME = 8;
    public static final int ENTRY_RIGHTS_SUPERVISOR = 16;

    /**
     * Current page. processRequest overwrites it with the posted ADMIN_STATE before dispatching,
     * branches may move it on, and getData renders whatever value it holds afterwards.
     */
    int             m_state             = 0;
    /**
     * Settings and connection for this gadget instance, built on demand by getData. processRequest
     * and sendEmailUpdate read it without building it, so they depend on an earlier getData call.
     */
    GadgetConfig    config              = null;
    /**
     * Set once getData has built config, which stops the configuration, context and page from
     * being reset on later renders.
     */
    boolean         m_bConfigUpdated    = false;
    /**
     * Relative name of the selected object as listed in the browser, such as "cn=User1". Joined
     * with m_sBrowseBase it gives the DN that edits and saves use: "cn=User1" and "ou=IT,o=Org"
     * give "cn=User1,ou=IT,o=Org".
     */
    String          m_objectName        = null;
    /**
     * Layout object name (element 0 of the object's header vector) chosen for edit or create, or
     * the literal "[Other]" for objects that match no layout type.
     */
    String          m_objectType        = null;
    /**
     * Full DNs picked for removal; the RemoveUser action builds them from the list text and the
     * current context, and the confirmation page and the Remove action both use them.
     */
    String[]        m_objectNames       = null;

    /**
     * One-shot messages. WriteTemplateHeaders writes each as an AdminError or AdminInfo tag and
     * then clears it, so a message shows on exactly one rendered page.
     */
    String          m_error             = null;
    String          m_info              = null;
    /**
     * Per-request change reports. Directory writes add to these, processRequest mails them at its
     * end when either is non-empty, and WriteTemplateHeaders prints and then replaces both lists.
     */
    Vector          m_vChangesSuccess   = new Vector();
    Vector          m_vChangesError     = new Vector();

    /**
     * Directory connection used for every read and write. GadgetConfig sets it either to a
     * separate login with the configured AuthDN or to the session's own connection.
     */
    PortalConnection    m_pc            = null;
    /**
     * True only when GadgetConfig logged in with its own credentials; preLogoutEvent uses it to
     * log out just that connection and never the session's.
     */
    boolean             m_bAlternatePC  = false;
    /**
     * Container of the object being edited or created. It is fixed to m_context when an object is
     * chosen, so later browsing of m_context does not change the DN of the object under edit.
     */
    String              m_sBrowseBase   = DEFAULT_BASE;
    /**
     * Container the browser lists; an empty string means the root. ChangeContext, Up and
     * SetContext change it one request at a time.
     */
    String              m_context       = "";
    /**
     * Upper bound on the list height in the browser, taken from the MaxRows setting.
     */
    int                 m_rows          = 15;


    /**
     * Index in m_attrGroups of the tab being shown and edited. It starts at 1 because element 0
     * holds the object header, not attributes.
     */
    private int     m_groupID           = 1;
    /**
     * Parsed layout, one entry per LDAPObject element. Each entry is a Vector whose element 0 is
     * the header Vector (name, ldapName, isContainer, passwordSupported, namingType, maxSize,
     * canCreate) and whose following elements are Vectors of UserAdminAttr, one per LDAPAttrGroup.
     * It is null until a layout file parses.
     */
    Vector          m_objects           = null;
    /**
     * The m_objects entry for the type being edited or created. It holds the same UserAdminAttr
     * objects as m_objects, so values entered stay on those objects until the next Edit or
     * CreateObject resets them.
     */
    Vector          m_attrGroups        = null;
    /**
     * objectClass values of the edited object, read once per processSaveAttrs and extended as
     * auxiliary classes are added, so each class is added at most once per save.
     */
    Vector          m_vClasses          = null;
    /**
     * Attribute open in a sub-editor page (multi-value, DN, time, trustee or property).
     */
    UserAdminAttr   m_attrUnderEdit     = null;
    /**
     * Trustee DN or pseudo-name whose ACL values the trustee and property pages show; it matches
     * the third field of an ACL value exactly.
     */
    String          m_trusteeUnderEdit  = null;
    /**
     * Property (fourth ACL field) open on the property page; null when a new property is being
     * added.
     */
    String          m_propertyUnderEdit = null;
    /**
     * True while a just-added trustee's ACL values exist only in memory. Property Apply then skips
     * the directory write, trustee Apply writes them, and trustee Cancel deletes them from memory.
     */
    boolean         m_bAddingTrustee    = false;
    /**
     * Rights bits shown and edited on the property page; AddProperty seeds it with 3 (read plus
     * compare).
     */
    int             m_iRights           = 0;
    /**
     * Scope shown on the property page: 1 for "subtree", 0 for "entry".
     */
    int             m_iScope            = 0;
    /**
     * Chooses the property list on the property page: every schema class's attributes when true,
     * otherwise only the edited object's class and its superclasses.
     */
    boolean         m_allAttrs          = false;
    /**
     * objectClass value used to filter the add-trustee list; "*" lists every class and is sent to
     * the directory unescaped.
     */
    String          m_classMask         = "*";
    /**
     * Container browsed by the DN-member and add-trustee pickers, kept apart from m_context so
     * picking members does not move the main browser.
     */
    private String  m_sGroupBase        = DEFAULT_BASE;

    /**
     * Month names whose index equals the Calendar.MONTH value. init replaces the English defaults
     * with localized names, and the time editor both writes these names and maps a posted name
     * back to its index by exact match.
     */
    String[]        m_sMonths           = { "January", "February", "March", "April","May", "June", "July",
                                                "August", "September", "October", "November", "December" };

    /**
     * Login needs no action; the connection is chosen lazily when getData builds the
     * configuration.
     */
    public void loginEvent(PortalSession ps)
    {
    }

    /**
     * Before the session logs out, closes the connection this gadget opened itself. A failed
     * logout is ignored and the flag is cleared anyway, so the logout is not attempted twice.
     */
    public void preLogoutEvent(PortalSession ps)
    {
        if (m_bAlternatePC)
        {
            try
            {
                m_pc.logout();
            }
            catch (LogoutException logex)
            {
            }
            m_bAlternatePC = false;
        }
    }

    /**
     * No cleanup is needed after logout.
     */
    public void postLogoutEvent(PortalSession ps)
    {
    }

    /**
     * Loads the localized resources for the gadget's locale and overwrites the month table.
     * ResourceBundle.getString throws MissingResourceException if a month key is absent, which
     * would abort init.
     */
    public void init(String[] args)
    {
        m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.ldapAdmin.UserAdminGadgetRes", getLocale());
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
     * Reads the gadget settings once and chooses the directory connection. Besides its own fields,
     * the constructor sets the enclosing m_pc and m_bAlternatePC, so building one replaces the
     * connection the gadget uses.
     */
    private class GadgetConfig
    {
        /**
         * Defaults used when a setting is absent or empty. sUser and sContext come from the
         * session user name at the end of the constructor.
         */
        boolean bPersonalAdmin = true;
        String  sUser = null;
        String  sContext = DEFAULT_BASE;
        String  sDisplayColor = "#D8D8D8";
        String  sUseTableBorder = "0";
        String  sAttrConfig = "DefaultLdapLayout.xml";
        String  sSingleContainer = null;
        int     iRows = 15;
        /**
         * Optional plug-in notified after password and attribute writes; it stays null when
         * AdminEventClass is unset or cannot be instantiated.
         */
        LdapAdminEventListener eventListener = null;
        String  sLdapAdminEventClass = null;
        /**
         * Mail settings for change reports; sendEmailUpdate does nothing while sEmailServer is
         * null, and the other fields are used only when non-empty.
         */
        String  sEmailServer = null;
        String  sEmailUsername = null;
        String  sEmailPassword = null;
        String  sEmailTo = null;
        String  sEmailFrom = null;
        String  sEmailSubject = null;
        String  sEmailMessageLocation = null;

        /**
         * Runs three phases in order: connection, optional settings, then the user name split. The
         * listener is created after the settings because its class name comes from them.
         */
        public GadgetConfig(PortalSession ps)
        {
            // Credentials for a separate admin login; both stay null when the settings are absent
            // or reading them throws, which selects the session connection.
            String sAuthDN = null;
            String sAuthPwd = null;

            // Get the connection to use
            try
            {
                 sAuthDN = getConfigSetting("AuthDN");
                 sAuthPwd = getConfigSetting("AuthPassword");
            }
            catch (Exception e)
            {
            }

            // A separate login needs a non-empty DN and a non-null password; an empty password
            // still attempts the login.
            if ((sAuthDN != null) && (sAuthDN.length() > 0) && (sAuthPwd != null))
            {
                // Try to login with the specified credentials
                PortalConnection pc = new PortalConnection(
                                        ConfigManager.getPortalDirectory(),
                                        sAuthDN, sAuthPwd, ConfigManager.useDirectorySSL() );
                try
                {
                    // On success the new connection replaces the session one for every directory
                    // call this gadget makes.
                    pc.login();

                    m_pc = pc;
                    m_bAlternatePC = true;
                }
                catch (LoginException loginex)
                {
                    // Fall back to the session connection
                    m_pc = AuthenticationManager.getConnection(ps);
                    m_bAlternatePC = false;
                }
            }
            else
            {
                // Get the current connection
                m_pc = AuthenticationManager.getConnection(ps);
                m_bAlternatePC = false;
            }

            // Each setting replaces its default only when present and non-empty. Any exception
            // from getConfigSetting skips every setting after it, leaving those at their defaults.
            String sVal = null;
            try
            {
                 // Other config settings
                sVal = getConfigSetting("AttributeConfig");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sAttrConfig = sVal;
                }

                sVal = getConfigSetting("DisplayColor");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sDisplayColor = sVal;
                }

                sVal = getConfigSetting("UseTableBorder");
                // Only the exact value "1" turns the table border on; anything else keeps "0".
                if ( (sVal != null) && sVal.equals("1") )
                {
                    sUseTableBorder = "1";
                }

                sVal = getConfigSetting("SingleContainer");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sSingleContainer = sVal;
                }

                sVal = getConfigSetting("MaxRows");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    try
                    {
                        // A non-numeric MaxRows value leaves the default of 15 rows.
                        iRows = Integer.valueOf(sVal);
                    }
                    catch (NumberFormatException nfe)
                    {
                    }
                }

                sVal = getConfigSetting("AdminEventClass");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sLdapAdminEventClass = sVal;
                }

                sVal = getConfigSetting("SMTPServer");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailServer = sVal;
                }

                sVal = getConfigSetting("SMTPUser");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailUsername = sVal;
                }

                sVal = getConfigSetting("SMTPPassword");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailPassword = sVal;
                }

                sVal = getConfigSetting("SMTPAddress");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailTo = sVal;
                }

                sVal = getConfigSetting("SenderAddress");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailFrom = sVal;
                }

                sVal = getConfigSetting("Subject");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailSubject = sVal;
                }

                sVal = getConfigSetting("MESSAGE_LOCATION");
                if ( (sVal != null) && (sVal.length() > 0) )
                {
                    sEmailMessageLocation = sVal;
                }
            }
            catch (Exception e)
            {
            }

            // The listener class is loaded by name and created with its no-argument constructor;
            // any failure is logged and notifications are then skipped.
            if ( (sLdapAdminEventClass != null) && (eventListener == null) )
            {
                // Instantiate event listener
                try
                {
                    eventListener = (LdapAdminEventListener) Class.forName(sLdapAdminEventClass).newInstance();
                }
                catch (Exception e)
                {
                    Debug.log("UserAdminGadget", Debug.LOG_HIGH, "Ldap Admin Event Listener Class could not be found or instantiated for " + e.getMessage());
                }
            }

            // Get user name
            try
            {
                // Splits the logged-in name. No comma means a bare user ID. Otherwise, if the text
                // after the first comma starts with "DC=", the whole name is kept and the context
                // stays empty. Otherwise "cn=admin,ou=IT,o=Org" becomes user "cn=admin" and
                // context "ou=IT,o=Org". Fewer than three characters after the comma make
                // substring throw, which the catch below absorbs, leaving sUser null.
                String sUserName = getSession().getUserName();
                int idx = sUserName.indexOf(",");
                if (idx == -1)
                {
                    // Just a userID
                    sUser = sUserName;
                }
                else
                {
                    String sDC = sUserName.substring(idx + 1, idx + 4);
                    if (sDC.equalsIgnoreCase("DC="))
                    {
                        // DN with no context
                        sUser = sUserName;
                    }
                    else
                    {
                        // DN context
                        sUser = sUserName.substring(0, idx);
                        sContext = sUserName.substring(idx + 1);
                    }
                }

            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Called when a separate object editor finishes: stores its messages for the next page and
     * returns to the browser, where WriteTemplateHeaders shows and clears them.
     */
    public void objectSnapinComplete(String sError, String sSuccess)
    {
        m_error = sError;
        m_info = sSuccess;

        // Change state to browser
        m_state = ADMIN_BROWSER;
    }

    // *********************************************************************************************
    //  GetData
    // *********************************************************************************************

    public void getData(HttpServletRequest req, BufferedWriter out, Document querySpec)
    {
        // Writes the XML for the page in m_state. On the first call it builds the configuration
        // and browse context; it reads the layout until one parses. Sub-editor pages write nothing
        // when no attribute is under edit, and an IOException from the writer ends output
        // silently.
        String          sName = "";

        try
        {
            // Runs only until m_bConfigUpdated is set, so the context, row limit and page are
            // reset to configured values once per gadget instance.
            if ( (config == null) || (m_bConfigUpdated == false) )
            {
                config = new GadgetConfig(session);

                // With SingleContainer set, the context is fixed to that container and the
                // container list is hidden. The search only checks that the container can be
                // searched; a failure adds an error to the page but keeps the context.
                if (config.sSingleContainer != null)
                {
                    // Setup context
                    m_context = config.sSingleContainer;

                    // Verify the single container
                    try
                    {
                        m_pc.searchDirectory(m_context, "(objectClass=organization)", PortalConnection.SEARCH_SCOPE_ONE);
                    }
                    catch(PortalDirectoryException pde)
                    {
                        m_error = m_res.getString("InvalidInitialContext");
                    }
                }
                else if ( (config.sContext != null) && (config.sContext.length() > 0) )
                {
                    // Setup context
                    m_context = config.sContext;
                }

                // The object and picker bases start at the initial context, so an object chosen
                // right away resolves under it.
                m_sBrowseBase = m_context;
                m_sGroupBase = m_context;
                m_rows = config.iRows;

                m_bConfigUpdated = true;
                m_state = ADMIN_BROWSER;
            }

            // DN of the selected object, e.g. name "cn=User1" and base "o=Org" give
            // "cn=User1,o=Org"; with an empty base the name alone is used.
            String dn;
            if ( (m_sBrowseBase != null) && (m_sBrowseBase.length() != 0) )
            {
                dn = m_objectName + "," + m_sBrowseBase;
            }
            else
            {
                dn = m_objectName;
            }

            // Read the Xml layout once
            if (m_objects == null)
            {
                // ReadXMLLayout fills m_objects only when a layout parses, so a failed read is
                // tried again on the next render.
                ReadXMLLayout();
            }

            // Browser page: current context, its child containers, the creatable types, and every
            // object in the context labelled with its type.
            if (m_state == ADMIN_BROWSER)
            {
                XmlUtil.writeStartTag("LdapBrowser", out);

                WriteTemplateHeaders(out, dn);

                if ( (m_context != null) && (m_context.length() > 0) )
                {
                    // A real context is shown as is; the root shows a localized label instead of
                    // an empty string.
                    XmlUtil.writeCDataTag("CurrentContext", m_context, out);
                }
                else
                {
                    XmlUtil.writeCDataTag("CurrentContext", m_res.getString("Context__"), out);
                }

                Vector vDomains = null;
                Vector vValues = null;
                String sKey = "";
                // Containers are any of the four container classes one level below the context.
                String sContFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";
                String sObjFilter = null;

                int containerCount = 0;
                int maxObjectCount = 0;

                Vector vContainers;
                Enumeration eContainers;

                // containerCount stays 0 in single-container mode, so only the object count sizes
                // the lists.
                if (config.sSingleContainer == null)
                {
                    // List the containers in the current context
                    try
                    {
                        // The back entry is a localized string, not a DN; processRequest
                        // recognizes it by comparing with the same resource text.
                        if (m_context.length() > 0)
                        {
                            // add a back link
                            XmlUtil.writeCDataTag("ContainerName", m_res.getString("_back_"), out);
                            containerCount++;
                        }

                        // Each child container is shown by its first name component from
                        // relativeDN, which ChangeContext later joins back onto the context.
                        vContainers = m_pc.searchDirectory(m_context, sContFilter, PortalConnection.SEARCH_SCOPE_ONE);
                        if (vContainers == null)
                        {
                            vContainers = new Vector();
                        }

                        eContainers = vContainers.elements();
                        while (eContainers.hasMoreElements())
                        {
                            sKey = (String)eContainers.nextElement();
                            sName = relativeDN(sKey);
                            XmlUtil.writeCDataTag("ContainerName", sName, out);
                            containerCount++;
                        }
                    }
                    catch(PortalDirectoryException portalEx)
                    {
                        XmlUtil.writeCDataTag("AdminError", portalEx.getLocalizedMessage(), out);
                        vContainers = new Vector();
                    }
                }

                // For each layout type the type name goes into the create list, and every object
                // of its LDAP class is listed as "[type] name". htClasses remembers listed names
                // so the final catch-all search adds only the rest as "[Other]".
                if (m_objects != null)
                {
                    String sObjectClass = null;
                    Hashtable htClasses = new Hashtable();
                    String sCanCreate;

                    Vector temp;
                    Enumeration eObjects = m_objects.elements();
                    while (eObjects.hasMoreElements())
                    {
                        temp = (Vector)eObjects.nextElement();
                        vValues = (Vector)temp.elementAt(0);

                        sKey = (String)vValues.elementAt(0);
                        sObjectClass = (String)vValues.elementAt(1);

                        sName = (String)vValues.elementAt(2);
                        // Index 6 of the header is canCreate; a missing attribute (null) counts as
                        // creatable and only "false" in any case hides the type.
                        sCanCreate = (String)vValues.elementAt(6);
                        if ( (sCanCreate == null) || (sCanCreate.equalsIgnoreCase("false") == false) )
                        {
                            XmlUtil.writeCDataTag("ObjectTypes", sKey, out);
                        }

                        // search all objects within domain of this type
                        try
                        {
                            // Index 1 of the header is the LDAP class, used unescaped in the
                            // filter.
                            sObjFilter = "(objectClass=" + sObjectClass + ")";

                            vDomains = m_pc.searchDirectory(m_context, sObjFilter, PortalConnection.SEARCH_SCOPE_ONE);
                            if (vDomains == null)
                            {
                                vDomains = new Vector();
                            }

                            Enumeration ed = vDomains.elements();
                            while (ed.hasMoreElements())
                            {
                                sKey = (String)ed.nextElement();
                                sName = relativeDN(sKey);
                                // The "[type] " prefix is what the Edit and RemoveUser actions
                                // strip by locating "]".
                                XmlUtil.writeCDataTag("ObjectName", "[" + (String)vValues.elementAt(0) + "] " + sName, out);
                                // Keys are relative names only, so an object listed under one type
                                // is suppressed from "[Other]" by name alone; an object matching
                                // two types is listed under both.
                                htClasses.put(sName, "1");
                                maxObjectCount++;
                            }
                        }
                        catch(PortalDirectoryException portalEx)
                        {
                            XmlUtil.writeCDataTag("AdminError", portalEx.getLocalizedMessage(), out);
                        }
                    }

                    // Get all other objects that are not included above
                    try
                    {
                        // Lists every child object, then skips those already shown under a layout
                        // type.
                        vDomains = m_pc.searchDirectory(m_context, "(objectClass=*)", PortalConnection.SEARCH_SCOPE_ONE);
                        if (vDomains == null)
                        {
                            vDomains = new Vector();
                        }

                        Enumeration ed = vDomains.elements();
                        while (ed.hasMoreElements())
                        {
                            sKey = (String)ed.nextElement();
                            sName = relativeDN(sKey);
                            if (htClasses.containsKey(sName) == false)
                            {
                                XmlUtil.writeCDataTag("ObjectName", "[Other] " + sName, out);
                                maxObjectCount++;
                            }
                        }
                    }
                    catch(PortalDirectoryException portalEx)
                    {
                        XmlUtil.writeCDataTag("AdminError", portalEx.getLocalizedMessage(), out);
                    }
                }

                //  Determine correct number of rows to show
                if (containerCount > maxObjectCount)
                {
                    maxObjectCount = containerCount;
                }
                // Both list boxes get the larger of the container and object counts, capped at
                // m_rows and at least 2. With 3 containers, 20 objects and m_rows 15 the height is
                // 15; with 0 and 1 it is 2.
                if (maxObjectCount > m_rows)
                {
                    maxObjectCount = m_rows;
                }
                else if (maxObjectCount < 2)
                {
                    maxObjectCount = 2;
                }
                XmlUtil.writeCDataTag("ContainerRows", String.valueOf(maxObjectCount), out);
                XmlUtil.writeCDataTag("ObjectRows", String.valueOf(maxObjectCount), out);

                XmlUtil.writeEndTag("LdapBrowser", out);
            }
            else if (m_state == ADMIN_ADD_OBJECT)
            {
                // Without a chosen type, the state moves to not-selected so the next submission
                // returns to the browser.
                if (m_objectType == null)
                {
                    m_state = ADMIN_EDIT_OBJECT_NOT_SELECTED;

                    XmlUtil.writeStartTag("UserAdminAddNotSelected", out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                    XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                    XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                    XmlUtil.writeEndTag("UserAdminAddNotSelected", out);
                }
                else
                {
                    // Lists the MUST attributes of the chosen type for entry; the object is
                    // created later by the Create action.
                    XmlUtil.writeStartTag("AddObjectAttrs", out);
                    WriteTemplateHeaders(out, m_objectType);

                    // Add new object
                    getDataCreateAttrs(out, dn);
                    XmlUtil.writeEndTag("AddObjectAttrs", out);
                }
            }
            else if (m_state == ADMIN_REMOVE_OBJECT)
            {
                // An empty selection gets a notice instead of a confirmation, and the state
                // changes so the next post returns to the browser.
                if ((m_objectNames == null) || (m_objectNames.length == 0))
                {
                    m_state = ADMIN_EDIT_OBJECT_NOT_SELECTED;

                    XmlUtil.writeStartTag("UserAdminRemoveNotSelected", out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                    XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                    XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                    XmlUtil.writeEndTag("UserAdminRemoveNotSelected", out);

                    return;
                }
                else
                {
                    // Confirmation page naming every DN to be deleted; the actual deletion happens
                    // when the Remove button posts in ADMIN_REMOVE_OBJECT.
                    XmlUtil.writeStartTag("UserAdminRemoveUser", out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                    XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                    XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < m_objectNames.length; i++)
                    {
                        sb.append(m_objectNames[i]);
                        // A separator follows every name except the last, giving "dn1, dn2".
                        if ((m_objectNames.length > 1) && (i < m_objectNames.length - 1))
                        {
                            sb.append(", ");
                        }
                    }
                    XmlUtil.writeCDataTag("UserDN", sb.toString(), out);
                    XmlUtil.writeEndTag("UserAdminRemoveUser", out);

                    return;
                }
            }
            else if (m_state == ADMIN_EDIT_ATTRS)
            {
                // Objects listed as [Other] have no layout, so no attribute tabs exist for them; a
                // notice page is shown instead.
                if ( (m_objectType != null) && m_objectType.equals("[Other]") )
                {
                    // Objects of type [Other] cannot be edited

                    m_state = ADMIN_EDIT_OBJECT_NOT_SELECTED;

                    XmlUtil.writeStartTag("UserAdminNoEdit", out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                    XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                    XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                    XmlUtil.writeEndTag("UserAdminNoEdit", out);
                }
                else if ( (m_objectName != null) && (m_objectType != null) )
                {
                    // Edit existing object
                    XmlUtil.writeStartTag("EditObjectAttrs", out);
                    // The tab bar, the current tab's attributes and the Finish button are written
                    // for the selected object.
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("DisplayFinish", "true", out);

                    Vector vTemp = null;

                    // One tab per attribute group, numbered from 1 to match m_attrGroups. The
                    // number comes back in EDIT_PAGE, the current tab is flagged "max", and each
                    // tab is labelled with the group name stored on its first attribute.
                    if ( (m_attrGroups != null) && (m_attrGroups.size() > 1) )
                    {
                        Properties prop = null;

                        for (int i = 1; i < m_attrGroups.size(); i++)
                        {
                            vTemp = (Vector)m_attrGroups.elementAt(i);
                            UserAdminAttr objAttr = (UserAdminAttr)vTemp.elementAt(0);

                            prop = new Properties();
                            prop.setProperty("page", Integer.toString(i));
                            if (m_groupID == i)
                            {
                                prop.setProperty("state", "max");
                            }
                            XmlUtil.writeTag("EditPageName", prop, objAttr.m_group, out, true);
                        }
                    }

                    // Only the current tab's attributes are read and rendered; other tabs keep
                    // whatever they last held.
                    vTemp = (Vector)m_attrGroups.elementAt(m_groupID);
                    getDataAttrs(out, vTemp, dn);

                    XmlUtil.writeEndTag("EditObjectAttrs", out);
                }
                else
                {
                    // Without both a name and a type there is nothing to edit, so the not-selected
                    // notice is shown.
                    m_state = ADMIN_EDIT_OBJECT_NOT_SELECTED;

                    XmlUtil.writeStartTag("UserAdminRemoveNotSelected", out);
                    XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
                    XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
                    XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
                    XmlUtil.writeEndTag("UserAdminRemoveNotSelected", out);
                }
            }
            else if (m_state == ADMIN_EDIT_ATTRS_MULTI)
            {
                // Multi-value editor: each existing value becomes a field named AttrValue plus its
                // index with a matching AttrDelete button, the names processRequest reads back.
                if (m_attrUnderEdit != null)
                {
                    XmlUtil.writeStartTag("EditMultiString", out);
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);

                    // Fields are 40 wide; the input limit is the attribute's configured size.
                    int maxlen = m_attrUnderEdit.getMaxSize();
                    int editlen = 40;
                    String[] values = null;

                    values = m_attrUnderEdit.getMultiStringValue();
                    if (values != null)
                    {
                        // Alternate color rows
                        boolean bAlternateRow = false;
                        // Rows alternate colour only when there are more than four values,
                        // starting with the second row.
                        boolean bAlternate = values.length > 4 ? true : false;

                        for (int i = 0; i < values.length; i++)
                        {
                            Properties prop = new Properties();
                            if (bAlternate && bAlternateRow)
                            {
                                prop.setProperty("AlternateColor", "true");
                            }
                            bAlternateRow = !bAlternateRow;

                            XmlUtil.writeStartTag("AttrSet", prop, out);

                            XmlUtil.writeCDataTag("AttrName", "AttrValue" + i, out);
                            XmlUtil.writeCDataTag("AttrValue", values[i], out);
                            XmlUtil.writeCDataTag("AttrDelete", "AttrDelete" + i, out);
                            XmlUtil.writeCDataTag("EditLength", Integer.toString(editlen), out);
                            XmlUtil.writeCDataTag("MaxValueLength", Integer.toString(maxlen), out);

                            XmlUtil.writeEndTag("AttrSet", out);
                        }
                    }

                    XmlUtil.writeEndTag("EditMultiString", out);
                }
            }
            else if (m_state == ADMIN_EDIT_ATTRS_DN)
            {
                // DN picker: current values, child containers of m_sGroupBase, and objects there
                // that match the attribute's search filter and are not already values.
                if (m_attrUnderEdit != null)
                {
                    Vector vDomains = null;
                    String sKey = "";
                    Vector vContainers = null;
                    String sContainerFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";

                    String[] values = null;

                    values = m_attrUnderEdit.getMultiStringValue();

                    XmlUtil.writeStartTag("EditDNAttr", out);
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);

                    // Shows the picker's own base, not the browser's context.
                    if ( (m_sGroupBase != null) && (m_sGroupBase.length() > 0) )
                    {
                        XmlUtil.writeCDataTag("CurrentContext", m_sGroupBase, out);
                    }
                    else
                    {
                        XmlUtil.writeCDataTag("CurrentContext", m_res.getString("Context__"), out);
                    }

                    //  Enumerate current members
                    if (values != null)
                    {
                        // Current values are listed as full DNs exactly as stored.
                        for (int i = 0; i < values.length; i++)
                        {
                            XmlUtil.writeCDataTag("MemberName", values[i], out);
                        }
                    }

                    int rows = 0;
                    sName = "";

                    // Create container list of all containers at this level
                    if (config.sSingleContainer == null)
                    {
                        // The back entry appears only below the root; ChangeContext in the DN
                        // branch recognizes it by the same resource string.
                        if (m_sGroupBase.length() > 0)
                        {
                            // add a back link
                            XmlUtil.writeCDataTag("ContainerName", m_res.getString("_back_"), out);
                            rows++;
                        }

                        try
                        {
                            // Search errors are ignored here and leave an empty list.
                            vContainers = m_pc.searchDirectory(m_sGroupBase, sContainerFilter, PortalConnection.SEARCH_SCOPE_ONE);
                        }
                        catch (Exception ex)
                        {
                        }
                        if (vContainers == null)
                        {
                            vContainers = new Vector();
                        }

                        Enumeration eContainers = vContainers.elements();
                        while (eContainers.hasMoreElements())
                        {
                            sKey = (String)eContainers.nextElement();
                            sName = relativeDN(sKey);
                            XmlUtil.writeCDataTag("ContainerName", sName, out);
                            rows++;
                        }
                    }

                    // Container list height is held between 3 and 5 rows.
                    if (rows > 5)
                    {
                        rows = 5;
                    }
                    else if (rows < 3)
                    {
                        rows = 3;
                    }
                    XmlUtil.writeCDataTag("ContainerRows", Integer.toString(rows), out);

                    // Create vector of all members at this level
                    vDomains = null;
                    try
                    {
                        // Candidate objects come from the attribute's own filter, one level below
                        // the picker base.
                        vDomains = m_pc.searchDirectory(m_sGroupBase, m_attrUnderEdit.getSearchFilter(), PortalConnection.SEARCH_SCOPE_ONE);
                    }
                    catch (Exception ex)
                    {
                    }
                    if (vDomains == null)
                    {
                        vDomains = new Vector();
                    }

                    rows = 0;

                    String sNameValue = "";

                    Enumeration ed = vDomains.elements();
                    while (ed.hasMoreElements())
                    {
                        sKey = (String)ed.nextElement();
                        sName = relativeDN(sKey);

                        // The candidate's full DN is rebuilt so it can be compared with stored
                        // values: "cn=G1" under "ou=Groups,o=Org" becomes "cn=G1,ou=Groups,o=Org".
                        sNameValue = sName;
                        if (m_sGroupBase.length() > 0)
                        {
                            sNameValue = sName + "," + m_sGroupBase;
                        }

                        // Do not include any members listed above
                        if (ContainsStringIgnoreCase(values, sNameValue) == false)
                        {
                            // Only objects not already among the values are offered; the
                            // comparison ignores case.
                            XmlUtil.writeCDataTag("ObjectName", sName, out);
                            rows++;
                        }
                    }

                    // Candidate list height is held between 2 and 8 rows, and the members list
                    // uses the same figure.
                    if (rows > 8)
                    {
                        rows = 8;
                    }
                    else if (rows < 2)
                    {
                        rows = 2;
                    }
                    XmlUtil.writeCDataTag("ObjectRows", Integer.toString(rows), out);
                    XmlUtil.writeCDataTag("MembersRows", Integer.toString(rows), out);

                    XmlUtil.writeEndTag("EditDNAttr", out);
                }
            }
            else if (m_state == ADMIN_ADD_TRUSTEE)
            {
                // Trustee picker: containers under m_sGroupBase, the three pseudo-trustees,
                // objects of the chosen class, and the class chooser.
                if (m_attrUnderEdit != null)
                {
                    Vector vDomains = null;
                    String sKey = "";
                    Vector vContainers = null;
                    String sContainerFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";

                    m_attrUnderEdit.getMultiStringValue();

                    XmlUtil.writeStartTag("AddTrustee", out);
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);

                    // Shows the picker's own base, or the root label when it is empty.
                    if ( (m_sGroupBase != null) && (m_sGroupBase.length() > 0) )
                    {
                        XmlUtil.writeCDataTag("CurrentContext", m_sGroupBase, out);
                    }
                    else
                    {
                        XmlUtil.writeCDataTag("CurrentContext", m_res.getString("Context__"), out);
                    }

                    int rows = 0;
                    sName = "";

                    // Create container list of all containers at this level
                    if (config.sSingleContainer == null)
                    {
                        // Same container list as the DN picker, including the back entry below the
                        // root.
                        if (m_sGroupBase.length() > 0)
                        {
                            // add a back link
                            XmlUtil.writeCDataTag("ContainerName", m_res.getString("_back_"), out);
                            rows++;
                        }

                        try
                        {
                            vContainers = m_pc.searchDirectory(m_sGroupBase, sContainerFilter, PortalConnection.SEARCH_SCOPE_ONE);
                        }
                        catch (Exception ex)
                        {
                        }
                        if (vContainers == null)
                        {
                            vContainers = new Vector();
                        }

                        Enumeration eContainers = vContainers.elements();
                        while (eContainers.hasMoreElements())
                        {
                            sKey = (String)eContainers.nextElement();
                            sName = relativeDN(sKey);
                            XmlUtil.writeCDataTag("ContainerName", sName, out);
                            rows++;
                        }
                    }

                    if (rows > 5)
                    {
                        rows = 5;
                    }
                    else if (rows < 3)
                    {
                        rows = 3;
                    }
                    XmlUtil.writeCDataTag("ContainerRows", Integer.toString(rows), out);

                    // Create vector of all objects at this level
                    Vector vTrustees = ReturnACLTrustees(m_attrUnderEdit);

                    // Candidates are one level below the picker base, filtered by the class mask.
                    vDomains = null;
                    try
                    {
                        // A specific class is escaped so characters such as parentheses cannot
                        // change the filter; "a(b" becomes "a\28b". "*" is left raw so it matches
                        // every object.
                        String sClassValue = m_classMask.equals("*") ? "*" : escapeFilterValue(m_classMask);
                        vDomains = m_pc.searchDirectory(m_sGroupBase, "(objectClass=" + sClassValue + ")", PortalConnection.SEARCH_SCOPE_ONE);
                    }
                    catch (Exception ex)
                    {
                    }
                    if (vDomains == null)
                    {
                        vDomains = new Vector();
                    }

                    rows = 0;

                    String sKey2 = "";
                    String sNameValue = "";

                    // Add special names
                    if (vTrustees.contains(TRUSTEE_PUBLIC) == false)
                    {
                        // Pseudo-trustees are listed without a class prefix, and only when the ACL
                        // does not already name them.
                        XmlUtil.writeCDataTag("ObjectName", TRUSTEE_PUBLIC, out);
                        rows++;
                    }
                    if (vTrustees.contains(TRUSTEE_ROOT) == false)
                    {
                        XmlUtil.writeCDataTag("ObjectName", TRUSTEE_ROOT, out);
                        rows++;
                    }
                    if (vTrustees.contains(TRUSTEE_INHERITANCE_MASK) == false)
                    {
                        XmlUtil.writeCDataTag("ObjectName", TRUSTEE_INHERITANCE_MASK, out);
                        rows++;
                    }

                    Enumeration ed = vDomains.elements();
                    while (ed.hasMoreElements())
                    {
                        sKey = (String)ed.nextElement();
                        sName = relativeDN(sKey);

                        sKey2 = "";
                        // Full DN rebuilt from the listed name and base, used both to skip
                        // existing trustees and to look up the object type.
                        sNameValue = sName;
                        if (m_sGroupBase.length() > 0)
                        {
                            sNameValue = sName + "," + m_sGroupBase;
                        }

                        // Do not include any trustees listed above
                        if (ContainsStringIgnoreCase(vTrustees, sNameValue) == false)
                        {
                            // One extra directory call per candidate fetches its type for the
                            // "[type] " label; a failure labels it "Unknown".
                            try
                            {
                                sKey2 = m_pc.getObjectType(sNameValue);
                            }
                            catch (Exception e)
                            {
                                sKey2 = "Unknown";
                            }

                            XmlUtil.writeCDataTag("ObjectName", "[" + sKey2 + "] " + sName, out);
                            rows++;
                        }
                    }

                    // Object list height is held between 2 and 8 rows.
                    if (rows > 8)
                    {
                        rows = 8;
                    }
                    else if (rows < 2)
                    {
                        rows = 2;
                    }

                    XmlUtil.writeCDataTag("ObjectRows", Integer.toString(rows), out);

                    // Add class choice
                    if (m_classMask.equals("*"))
                    {
                        // The current mask goes first so it appears selected; "All Classes" is the
                        // label processRequest turns back into "*".
                        XmlUtil.writeCDataTag("ObjectClass", "All Classes", out);
                    }
                    else
                    {
                        XmlUtil.writeCDataTag("ObjectClass", m_classMask, out);
                    }

                    // Schema class names follow, skipping the current mask so it is not listed
                    // twice.
                    Vector vClasses = GetAvailableClasses();
                    Enumeration ec = vClasses.elements();
                    while (ec.hasMoreElements())
                    {
                        String sClass = (String)ec.nextElement();
                        if (sClass.equals(m_classMask) == false)
                        {
                            XmlUtil.writeCDataTag("ObjectClass", sClass, out);
                        }
                    }

                    XmlUtil.writeEndTag("AddTrustee", out);
                }
            }
            else if (m_state == ADMIN_EDIT_TRUSTEE)
            {
                // Trustee page: one line per ACL value of this trustee, formatted as "property
                // scope:X rights: ...". DeleteProperty and EditProperty parse this same text back.
                if ( (m_attrUnderEdit != null) && (m_trusteeUnderEdit != null) )
                {
                    String sKey = "";
                    String sKey2 = "";
                    String sKey3 = "";

                    XmlUtil.writeStartTag("EditTrustee", out);
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("Trustee", m_trusteeUnderEdit, out);

                    int inheritance = 0;
                    Integer temp;
                    String value = null;
                    // Walks every ACL value held on the attribute, not only this trustee's, and
                    // prints the ones whose trustee field matches.
                    for (int i = 0; i < m_attrUnderEdit.m_attrStrings.length; i++)
                    {
                        value = m_attrUnderEdit.m_attrStrings[i];

                        int iStart = 0;
                        // An ACL value is "rights#scope#trustee#property"; for
                        // "3#subtree#cn=U1,o=Org#[All Attributes Rights]" the rights are 3, scope
                        // "subtree", trustee "cn=U1,o=Org". The property is everything after the
                        // third '#'.
                        int iEnd = value.indexOf('#');
                        if (iEnd != -1)
                        {
                            // Rights
                            sKey = value.substring(iStart, iEnd);
                            // The rights field must be a decimal number for Integer.valueOf.
                            temp = Integer.valueOf(sKey);
                            inheritance = temp.intValue();

                            iStart = iEnd + 1;
                            iEnd = value.indexOf('#', iStart);
                            if (iEnd != -1)
                            {
                                // Scope
                                sKey = value.substring(iStart, iEnd);

                                iStart = iEnd + 1;
                                iEnd = value.indexOf('#', iStart);
                                if (iEnd != -1)
                                {
                                    // Trustee
                                    sKey2 = value.substring(iStart, iEnd);

                                    // Property
                                    sKey3 = value.substring(iEnd + 1);

                                    // The trustee must match exactly, including case.
                                    if (sKey2.equals(m_trusteeUnderEdit))
                                    {
                                        // Produces text such as "[All Attributes Rights]
                                        // scope:subtree rights: C Rd" for rights 3.
                                        StringBuffer sb = new StringBuffer(sKey3 + " scope:" + sKey + " rights:");

                                        // Entry rights use their own letters; rights 3 on [Entry
                                        // Rights] print " B A".
                                        if (sKey3.equals(PROTECTED_ENTRY_RIGHTS))
                                        {
                                            if ((inheritance & ENTRY_RIGHTS_BROWSE) == ENTRY_RIGHTS_BROWSE) sb.append(" B");
                                            if ((inheritance & ENTRY_RIGHTS_ADD) == ENTRY_RIGHTS_ADD) sb.append(" A");
                                            if ((inheritance & ENTRY_RIGHTS_DELETE) == ENTRY_RIGHTS_DELETE) sb.append(" D");
                                            if ((inheritance & ENTRY_RIGHTS_RENAME) == ENTRY_RIGHTS_RENAME) sb.append(" Rn");
                                            if ((inheritance & ENTRY_RIGHTS_SUPERVISOR) == ENTRY_RIGHTS_SUPERVISOR) sb.append(" Su");
                                        }
                                        else
                                        {
                                            // Attribute rights table; the inherit bit is not
                                            // printed.
                                            if ((inheritance & ATTR_RIGHTS_COMPARE) == ATTR_RIGHTS_COMPARE) sb.append(" C");
                                            if ((inheritance & ATTR_RIGHTS_READ) == ATTR_RIGHTS_READ) sb.append(" Rd");
                                            if ((inheritance & ATTR_RIGHTS_WRITE) == ATTR_RIGHTS_WRITE) sb.append(" W");
                                            if ((inheritance & ATTR_RIGHTS_SELF) == ATTR_RIGHTS_SELF) sb.append(" Se");
                                            if ((inheritance & ATTR_RIGHTS_SUPERVISOR) == ATTR_RIGHTS_SUPERVISOR) sb.append(" Su");
                                        }

                                        XmlUtil.writeCDataTag("PropertyName", sb.toString(), out);
                                    }
                                }
                            }
                        }
                    }

                    // Tells the page the trustee is new and still held only in memory.
                    if (m_bAddingTrustee)
                    {
                        XmlUtil.writeCDataTag("AddingTrustee", "true", out);
                    }

                    XmlUtil.writeEndTag("EditTrustee", out);
                }
            }
            else if (m_state == ADMIN_EDIT_PROPERTY)
            {
                // Property page: the choosable properties, the all-attributes toggle, the scope
                // and the rights checkboxes from m_iRights.
                if ( (m_attrUnderEdit != null) && (m_trusteeUnderEdit != null) )
                {
                    Vector vValues = null;

                    XmlUtil.writeStartTag("EditProperty", out);
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("Trustee", m_trusteeUnderEdit, out);

                    // Get available list of properties

                    vValues = GetAvailableProperties();

                    // GetAvailableProperties puts the property under edit first so it appears
                    // selected.
                    Enumeration ep = vValues.elements();
                    while (ep.hasMoreElements())
                    {
                        XmlUtil.writeCDataTag("PropertyName", (String)ep.nextElement(), out);
                    }

                    if (m_allAttrs)
                    {
                        XmlUtil.writeCDataTag("AllAttrs", "true", out);
                    }

                    // Scope is sent as 1 for subtree or 0 for entry.
                    XmlUtil.writeCDataTag("ScopeSubtree", String.valueOf(m_iScope), out);

                    if ((m_iRights & ATTR_RIGHTS_COMPARE) == ATTR_RIGHTS_COMPARE) XmlUtil.writeCDataTag("IsCompare", "true", out);
                    if ((m_iRights & ATTR_RIGHTS_READ) == ATTR_RIGHTS_READ) XmlUtil.writeCDataTag("IsRead", "true", out);
                    if ((m_iRights & ATTR_RIGHTS_WRITE) == ATTR_RIGHTS_WRITE) XmlUtil.writeCDataTag("IsWrite", "true", out);
                    if ((m_iRights & ATTR_RIGHTS_SELF) == ATTR_RIGHTS_SELF) XmlUtil.writeCDataTag("IsSelf", "true", out);

                    // Either supervisor bit ticks the box, because which bit applies depends on
                    // whether the property is [Entry Rights].
                    if (  ((m_iRights & ATTR_RIGHTS_SUPERVISOR) == ATTR_RIGHTS_SUPERVISOR) ||
                          ((m_iRights & ENTRY_RIGHTS_SUPERVISOR) == ENTRY_RIGHTS_SUPERVISOR) )
                    {
                        XmlUtil.writeCDataTag("IsSupervisor", "true", out);
                    }

                    XmlUtil.writeEndTag("EditProperty", out);
                }
            }
            else if (m_state == ADMIN_EDIT_ATTRS_TIME)
            {
                // Time editor: the stored value is converted from UTC to the server's local time
                // and split into month, day, year and 12-hour clock fields.
                if (m_attrUnderEdit != null)
                {
                    XmlUtil.writeStartTag("EditTimeAttr", out);
                    WriteTemplateHeaders(out, dn);

                    XmlUtil.writeCDataTag("UserAttribute", m_attrUnderEdit.getAttrName(), out);

                    // Only the first value is shown. A value UTCToLocalCalendar cannot parse
                    // yields just the attribute name, with no date fields.
                    if ( (m_attrUnderEdit.m_attrStrings != null) && (m_attrUnderEdit.m_attrStrings[0] != null) )
                    {
                        GregorianCalendar cal = UTCToLocalCalendar(m_attrUnderEdit.m_attrStrings[0]);
                        if (cal != null)
                        {
                            // Standard items
                            Properties prop = null;
                            // The month whose index equals Calendar.MONTH is flagged Selected; the
                            // others are plain options.
                            for (int ii = 0; ii < m_sMonths.length; ii++)
                            {
                                if (ii == cal.get(Calendar.MONTH))
                                {
                                    prop = new Properties();
                                    prop.setProperty("Selected", "true");
                                    XmlUtil.writeTag("MONTH_VALUE", prop, m_sMonths[ii], out, true);
                                }
                                else
                                {
                                    XmlUtil.writeCDataTag("MONTH_VALUE", m_sMonths[ii], out);
                                }
                            }
                            XmlUtil.writeCDataTag("DAY_VALUE", Integer.toString(cal.get(Calendar.DAY_OF_MONTH)), out);
                            XmlUtil.writeCDataTag("YEAR_VALUE", Integer.toString(cal.get(Calendar.YEAR)), out);

                            // Converts to a 12-hour clock: hour 0 shows 12 AM, 12 shows 12 PM, 13
                            // shows 1 PM. The selected AM/PM option is written with a Selected
                            // flag.
                            int iHour = cal.get(Calendar.HOUR_OF_DAY);

                            prop = new Properties();
                            prop.setProperty("Selected", "true");
                            if (iHour >= 12)
                            {
                                if (iHour > 12) iHour -= 12;
                                XmlUtil.writeCDataTag("AMPM_VALUE", m_res.getString("AM"), out);
                                XmlUtil.writeTag("AMPM_VALUE", prop, m_res.getString("PM"), out, true);
                            }
                            else
                            {
                                if (iHour == 0) iHour = 12;
                                XmlUtil.writeTag("AMPM_VALUE", prop, m_res.getString("AM"), out, true);
                                XmlUtil.writeCDataTag("AMPM_VALUE", m_res.getString("PM"), out);
                            }

                            // Minutes and seconds are written without zero padding; the Apply
                            // handler parses them as integers.
                            XmlUtil.writeCDataTag("HOUR_VALUE", Integer.toString(iHour), out);
                            XmlUtil.writeCDataTag("MINUTE_VALUE", Integer.toString(cal.get(Calendar.MINUTE)), out);
                            XmlUtil.writeCDataTag("SECOND_VALUE", Integer.toString(cal.get(Calendar.SECOND)), out);
                        }
                    }

                    XmlUtil.writeEndTag("EditTimeAttr", out);
                }
            }
        }
        catch (IOException e)
        {
        }
    }

    // *********************************************************************************************
    //  Process
    // *********************************************************************************************

    public void processRequest(HttpServletRequest req)
    {
        // Applies one form post. It reads ADMIN_STATE, handles the pressed button for that page,
        // and mails the change report if anything was recorded. Browser actions, tab switches and
        // a few other paths return early and send no mail.
        String sTemp = null;

        // DN of the object before this request; branches that change the selection later in the
        // call do not update it, and the Create action builds its own.
        String dn;
        if ( (m_sBrowseBase != null) && (m_sBrowseBase.length() != 0) )
        {
            dn = m_objectName + "," + m_sBrowseBase;
        }
        else
        {
            dn = m_objectName;
        }

        // A post without ADMIN_STATE did not come from one of this gadget's pages and changes
        // nothing.
        String state = req.getParameter("ADMIN_STATE");
        if (state == null)
        {
            return;
        }

        // The state value will be sent back on any form submission.
        m_state = Integer.valueOf(state).intValue();

        // An edit page submission only selects the page
        String groupStr = req.getParameter("EDIT_PAGE");
        // A tab click only switches m_groupID and returns, so values typed on the previous tab are
        // not read from this post.
        if ( groupStr != null )
        {
            m_groupID = Integer.valueOf(groupStr).intValue();
            return;
        }

        // Browser buttons are told apart by which submit parameter getParam finds; only the first
        // one checked that is present is handled.
        if (m_state == ADMIN_BROWSER)
        {
            if (getParam(req, "ChangeContext") != null)
            {
                // A picked container is joined onto the context, unless it already ends with
                // ",context" (ignoring case) and is therefore a full DN. With context "o=Org",
                // picking "ou=IT" gives "ou=IT,o=Org"; at the root, "o=Org" becomes the context.
                String domain = req.getParameter("Containers");
                if ( (domain != null) && (domain.length() != 0) )
                {
                    // The back entry drops everything up to the first comma: "ou=IT,o=Org" becomes
                    // "o=Org" and "o=Org" becomes the root.
                    if (domain.equals(m_res.getString("_back_")))
                    {
                        // remove the lowest level
                        int iPos = m_context.indexOf(",");
                        if (iPos == -1)
                        {
                            m_context = "";
                        }
                        else
                        {
                            m_context = m_context.substring(iPos+1);
                        }
                    }
                    else
                    {
                        if (m_context.length() == 0 || domain.toLowerCase().endsWith("," + m_context.toLowerCase()))
                        {
                            m_context = domain;
                        }
                        else
                        {
                            m_context = domain + "," + m_context;
                        }
                    }
                }
            }
            else if (getParam(req, "Up") != null)
            {
                // remove the lowest level
                int iPos = m_context.indexOf(",");
                // Up removes the first component in the same way; unlike upTree it does not skip
                // over "DC=" components.
                if (iPos == -1)
                {
                    m_context = "";
                }
                else
                {
                    m_context = m_context.substring(iPos+1);
                }
            }
            else if (getParam(req, "Edit") != null)
            {
                String text = req.getParameter("Objects");
                // Nothing selected, or an [Other] object, still moves to the edit page, where
                // getData shows a notice instead of attributes.
                if ( (text == null) || (text.length() == 0) || text.startsWith("[Other]") )
                {
                    m_state = ADMIN_EDIT_ATTRS;
                    if ( (text != null) && text.startsWith("[Other]") )
                    {
                        m_objectName = null;
                        m_objectType = "[Other]";
                    }
                    else
                    {
                        m_objectType = null;
                        m_objectName = null;
                    }

                    return;
                }

                // object has been selected,
                // format is
                // "[objectType] objectName"

                Vector vValues = null;

                // List entries read "[type] name": substring(1, ]) drops the bracket and ]+2 skips
                // "] ". "[User] cn=U1" gives type "User" and name "cn=U1".
                int iPos = text.indexOf("]");
                if (iPos == -1)
                {
                    m_objectType = null;
                    m_objectName = null;
                }
                else
                {
                    m_objectType = text.substring(1, iPos);
                    m_objectName = text.substring(iPos+2);
                }

                Vector vTemp = null;
                // Finds the layout entry for the type and resets every attribute so getDataAttrs
                // reads this object's values fresh and nothing left from a previous object is
                // marked for saving.
                Enumeration eos = m_objects.elements();
                while (eos.hasMoreElements())
                {
                    vTemp = (Vector)eos.nextElement();
                    vValues = (Vector)vTemp.elementAt(0);

                    // If no layout type matches, the state stays on the browser with the parsed
                    // name and type kept.
                    if ( ((String)vValues.elementAt(0)).equals(m_objectType))
                    {
                        for (int i = 1; i < vTemp.size(); i++)
                        {
                            vValues = (Vector)vTemp.elementAt(i);
                            for (int ii = 0; ii < vValues.size(); ii++)
                            {
                                UserAdminAttr objAttr = (UserAdminAttr)vValues.elementAt(ii);
                                objAttr.setValue((String)null);
                                objAttr.m_attrHasBeenRead = false;
                                objAttr.clearModified();
                            }
                        }

                        // Found object
                        m_state = ADMIN_EDIT_ATTRS;

                        // Initial location for editing
                        m_sBrowseBase = m_context;

                        // Group ID of the screen or tab index
                        m_groupID = 1;

                        // for on the group of attributes
                        m_attrGroups = vTemp;

                        return;
                    }
                }
            }
            else if (getParam(req, "RemoveUser") != null)
            {
                // remove selected object
                m_state = ADMIN_REMOVE_OBJECT;

                // Initial location for editing
                m_sBrowseBase = m_context;

                // Object was selected for removal

                m_objectNames = req.getParameterValues("Objects");
                // Removal allows several selections; each entry is turned into a full DN under the
                // current context.
                if (m_objectNames != null)
                {
                    String sObjectBase = "";
                    // An empty context adds no suffix, so the names stay relative to the root.
                    if ( (m_sBrowseBase != null) && (m_sBrowseBase.length() > 0) )
                    {
                        sObjectBase = ("," + m_sBrowseBase);
                    }

                    for (int i = 0; i < m_objectNames.length; i++)
                    {
                        // Remove the [type] information
                        int iPos = m_objectNames[i].indexOf("]");
                        // Entries without a "]" are kept unchanged, with no base added.
                        if (iPos != -1)
                        {
                            // "[User] cn=U1" in context "o=Org" becomes "cn=U1,o=Org".
                            m_objectNames[i] = m_objectNames[i].substring(iPos+2) + sObjectBase;
                        }
                    }
                }
            }
            else if (getParam(req, "SetContext") != null)
            {
                // A typed context is accepted only if a base-scope search on it succeeds;
                // otherwise the old context stays and a formatted message names the rejected
                // value.
                String domain = req.getParameter("NewContext");
                if (domain != null)
                {
                    try
                    {
                        m_pc.searchDirectory(domain, "objectClass=organizationalUnit", PortalConnection.SEARCH_SCOPE_BASE);
                        m_context = domain;
                    }
                    catch(PortalDirectoryException pe)
                    {
                        MessageFormat mf = new MessageFormat(m_res.getString("Context_0_is_invalid_"));
                        Object[] principalFormatArgs = { domain };
                        m_error = mf.format(principalFormatArgs);
                    }
                }
            }
            else if (getParam(req, "CreateObject") != null)
            {
                // Starts creation of an object of the picked type, reusing that type's attribute
                // objects.
                m_state = ADMIN_ADD_OBJECT;

                String text = req.getParameter("ObjectType");
                if ( (text == null) || (text.length() == 0) )
                {
                    m_objectName = null;
                    m_objectType = null;
                }
                else
                {
                    // object type has been selected

                    m_objectType = text;
                    // An empty name makes the create page's name field start blank.
                    m_objectName = "";

                    Vector vValues = null;

                    Vector vTemp = null;
                    Enumeration eos = m_objects.elements();
                    while (eos.hasMoreElements())
                    {
                        vTemp = (Vector)eos.nextElement();
                        vValues = (Vector)vTemp.elementAt(0);

                        if ( ((String)vValues.elementAt(0)).equals(m_objectType))
                        {
                            for (int i = 1; i < vTemp.size(); i++)
                            {
                                vValues = (Vector)vTemp.elementAt(i);
                                for (int ii = 0; ii < vValues.size(); ii++)
                                {
                                    UserAdminAttr objAttr = (UserAdminAttr)vValues.elementAt(ii);
                                    // Values are cleared and marked unread so the create page
                                    // starts from defaults.
                                    objAttr.setValue((String)null);
                                    objAttr.m_attrHasBeenRead = false;
                                }
                            }

                            // Initial location for editing
                            m_sBrowseBase = m_context;

                            // for loop of attributes
                            m_attrGroups = vTemp;

                            return;
                        }
                    }
                }
            }

            // Browser actions never send an update mail
            return;
        }
        else if (m_state == ADMIN_EDIT_ATTRS)
        {
            // GROUP_ID says which tab's fields this post carries; without it nothing is read and
            // no button is handled.
            String id = req.getParameter("GROUP_ID");
            if (id == null)
            {
                return;
            }

            // Change the currentScreenIndex
            m_groupID = Integer.valueOf(id).intValue();

            UserAdminAttr objAttr = null;

            // First pass: copies posted field values, named by each attribute's tag label, into
            // the attributes of this tab. Time attributes are skipped because their own page edits
            // them.
            Vector vTemp = (Vector)m_attrGroups.elementAt(m_groupID);
            for (int i = 0; i < vTemp.size(); i++)
            {
                objAttr = (UserAdminAttr)vTemp.elementAt(i);
                String[] temp = objAttr.getMultiStringValue();
                String value = req.getParameter(objAttr.getTagLabel());
                if ( (value != null) && (objAttr.m_time == false) )
                {
                    // Day-valued fields are stored in seconds: 7 becomes 604800. A non-number is
                    // stored as typed.
                    if (objAttr.m_inDays)
                    {
                        try
                        {
                            value = String.valueOf(Integer.valueOf(value).intValue() * 86400);
                        }
                        catch(NumberFormatException nfe)
                        {
                        }
                    }

                    // A single stored value is replaced and flagged only when it differs.
                    // Attributes with several values are not changed here; they use their own
                    // editor.
                    if ( (temp != null) && (temp.length == 1) )
                    {
                        if (value.equals(temp[0]) == false)
                        {
                            temp[0] = value;
                            objAttr.setModified();
                        }
                    }
                    else if ( (temp == null) && (value.length() > 0) )
                    {
                        // An attribute without a value gets one only when the field is not empty,
                        // so a blank field leaves it unset.
                        objAttr.setValue(value);
                        objAttr.setModified();
                    }
                }
            }

            // For acl types, changes will update immediately and
            // do not need an apply
            for (int i = 0; i < vTemp.size(); i++)
            {
                // Second pass finds the one attribute button pressed; the loop stops at the first
                // match.
                objAttr = (UserAdminAttr)vTemp.elementAt(i);
                if (objAttr.m_isACL)
                {
                    // ACL attributes carry three buttons, named by getDataAttrs with suffixes 1
                    // (add trustee), 2 (remove trustee) and 3 (edit trustee).
                    if (getParam(req, "On" + objAttr.getTagLabel() + "1") != null)
                    {
                        // The add-trustee page returns to this page, and its picker starts in the
                        // edited object's container.
                        objAttr.setParentState(m_state);
                        m_state = ADMIN_ADD_TRUSTEE;
                        m_attrUnderEdit = objAttr;
                        m_sGroupBase = m_sBrowseBase;
                        break;
                    }
                    else if (getParam(req, "On" + objAttr.getTagLabel() + "2") != null)
                    {
                        // Remove trustee: the attribute's field holds the selected trustee, and
                        // every ACL value naming it is removed from the directory at once, each
                        // result recorded.
                        String sFilter = req.getParameter(objAttr.getTagLabel());
                        String value = null;

                        if ( (sFilter != null) && (sFilter.length() > 0) )
                        {
                            int iStart = 0;
                            int iEnd = 0;
                            for (int ii = 0; ii < objAttr.m_attrStrings.length; ii++)
                            {
                                value = objAttr.m_attrStrings[ii];
                                iEnd = value.indexOf('#');
                                if (iEnd != -1)
                                {
                                    // Rights
                                    iStart = iEnd + 1;
                                    iEnd = value.indexOf('#', iStart);
                                    if (iEnd != -1)
                                    {
                                        // Scope
                                        iStart = iEnd + 1;
                                        iEnd = value.indexOf('#', iStart);
                                        if (iEnd != -1)
                                        {
                                            // Trustee
                                            sTemp =  value.substring(iStart, iEnd);
                                            if (sTemp.equals(sFilter))
                                            {
                                                // Remove this trustee
                                                try
                                                {
                                                    // Removal is immediate, without waiting for Apply or
                                                    // Finish.
                                                    m_pc.removeStringAttribute(dn, "ACL", objAttr.m_attrStrings[ii]);
                                                    m_vChangesSuccess.add("ACL:" + objAttr.m_attrStrings[ii] + " " + m_res.getString("removed_successfully"));
                                                }
                                                catch(Exception e)
                                                {
                                                    m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " ACL:" + objAttr.m_attrStrings[ii]);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Force the attribute to be read again
                            objAttr.m_attrHasBeenRead = false;
                        }

                        break;
                    }
                    else if (getParam(req, "On" + objAttr.getTagLabel() + "3") != null)
                    {
                        // Edit trustee opens the trustee page for the selected name; with nothing
                        // selected the post only stops the scan.
                        String sFilter = req.getParameter(objAttr.getTagLabel());
                        if ( (sFilter != null) && (sFilter.length() > 0) )
                        {
                            m_trusteeUnderEdit = sFilter;
                            objAttr.setParentState(m_state);
                            m_state = ADMIN_EDIT_TRUSTEE;
                            m_bAddingTrustee = false;
                            m_attrUnderEdit = objAttr;
                        }

                        break;
                    }
                }
                else if (getParam(req, "On" + objAttr.getTagLabel()) != null)
                {
                    // Edit multi string
                    objAttr.setParentState(m_state);
                    // Other attributes have a single button; what it does depends on the
                    // attribute's type.
                    m_attrUnderEdit = objAttr;

                    if (objAttr.isDN())
                    {
                        m_state = ADMIN_EDIT_ATTRS_DN;
                    }
                    else if (objAttr.m_time == true)
                    {
                        m_state = ADMIN_EDIT_ATTRS_TIME;
                    }
                    else if (objAttr.isBoolean())
                    {
                        // A boolean toggles without another page: "TRUE" becomes "FALSE", anything
                        // else becomes "TRUE", and an unset value becomes "TRUE".
                        String[] temp = objAttr.getMultiStringValue();
                        if ( (temp != null) && (temp[0] != null) )
                        {
                            if (temp[0].equals("TRUE"))
                            {
                                temp[0] = "FALSE";
                            }
                            else
                            {
                                temp[0] = "TRUE";
                            }
                        }
                        else
                        {
                            temp = new String[1];
                            temp[0] = "TRUE";
                            objAttr.setValue(temp);
                        }

                        objAttr.setModified();
                    }
                    else if (objAttr.m_userPassword)
                    {
                        // Get password and confirm
                        String sPwd1 = req.getParameter(objAttr.getTagLabel());
                        // The confirmation field is named with the tag label plus "2", as written
                        // by getDataAttrs.
                        String sPwd2 = req.getParameter(objAttr.getTagLabel() + "2");

                        // Matching passwords are set right away with no old password; the listener
                        // is told and the result recorded.
                        if (sPwd1.equals(sPwd2))
                        {
                            try
                            {
                                m_pc.setPassword(dn, null, sPwd1);
                                if ( (config != null) && (config.eventListener != null) )
                                {
                                    try
                                    {
                                        config.eventListener.passwordChange(m_pc, dn, null, sPwd1);
                                    }
                                    catch(Exception eventex)
                                    {
                                    }
                                }
                                m_vChangesSuccess.add(m_res.getString("Password_change_was"));
                            }
                            catch(PortalDirectoryException ex)
                            {
                                m_vChangesError.add(ex.getLocalizedMessage());
                            }
                        }
                        else
                        {
                            m_vChangesError.add(m_res.getString("The_two_passwords_did"));
                        }

                    }
                    else
                    {
                        m_state = ADMIN_EDIT_ATTRS_MULTI;
                    }

                    // Saves the current value before any sub-editor opens, so its Cancel can put
                    // it back with RestoreValues.
                    objAttr.BackupValues();
                    break;
                }
            }
            // Apply saves and stays on the tab, Finish saves and returns to the browser, and
            // Cancel returns without writing anything.
            if (getParam(req, "Apply") != null)
            {
                // Apply the changes and stay in edit mode
                processSaveAttrs(req);
            }
            else if (getParam(req, "Finish") != null)
            {
                processSaveAttrs(req);

                m_state = ADMIN_BROWSER;
            }
            else if (getParam(req, "Cancel") != null)
            {
                // No changes made

                m_state = ADMIN_BROWSER;
            }
        }
        else if (m_state == ADMIN_ADD_OBJECT)
        {
            // Create page post: reads the name and the values of MUST attributes, handles any
            // attribute button, and creates the object only when Create is pressed.
            UserAdminAttr objAttr = null;
            Vector vValues = null;
            Vector vTemp = null;
            String[] temp = null;
            String value = null;

            // Save data

            value = req.getParameter("CommonName");
            // The typed name is kept so the page keeps it when redrawn after a button press.
            if (value != null)
            {
                // Update
                m_objectName = value;
            }

            // Only MUST attributes appear on the create page, so only they are read here.
            for (int ii = 1; ii < m_attrGroups.size(); ii++)
            {
                vTemp = (Vector)m_attrGroups.elementAt(ii);
                for (int i = 0; i < vTemp.size(); i++)
                {
                    objAttr = (UserAdminAttr)vTemp.elementAt(i);
                    if (objAttr.m_mustContain)
                    {
                        // Edit multi string
                        if (getParam(req, "On" + objAttr.getTagLabel()) != null)
                        {
                            // Same per-type buttons as the edit page; the sub-editor returns to
                            // the create page.
                            objAttr.setParentState(m_state);
                            m_attrUnderEdit = objAttr;

                            if (objAttr.isDN())
                            {
                                m_state = ADMIN_EDIT_ATTRS_DN;
                            }
                            else if (objAttr.m_time == true)
                            {
                                m_state = ADMIN_EDIT_ATTRS_TIME;
                            }
                            else if (objAttr.isBoolean())
                            {
                                temp = objAttr.getMultiStringValue();
                                if ( (temp != null) && (temp[0] != null) )
                                {
                                    if (temp[0].equals("TRUE"))
                                    {
                                        temp[0] = "FALSE";
                                    }
                                    else
                                    {
                                        temp[0] = "TRUE";
                                    }
                                }
                                else
                                {
                                    temp = new String[1];
                                    temp[0] = "TRUE";
                                    objAttr.setValue(temp);
                                }

                                objAttr.setModified();
                            }
                            else
                            {
                                // Edit multi string
                                m_state = ADMIN_EDIT_ATTRS_MULTI;
                            }
                        }

                        // Field values are copied even when a button was pressed, using the same
                        // rules as the edit page.
                        temp = objAttr.getMultiStringValue();
                        value = req.getParameter(objAttr.getTagLabel());
                        if ( (value != null) && (objAttr.m_time == false) )
                        {
                            if (objAttr.m_inDays)
                            {
                                try
                                {
                                    value = String.valueOf(Integer.valueOf(value).intValue() * 86400);
                                }
                                catch(NumberFormatException nfe)
                                {
                                }
                            }

                            if ( (temp != null) && (temp.length == 1) )
                            {
                                if (value.equals(temp[0]) == false)
                                {
                                    temp[0] = value;
                                    objAttr.setModified();
                                }
                            }
                            else if ( (temp == null) && (value.length() > 0) )
                            {
                                objAttr.setValue(value);
                                objAttr.setModified();
                            }
                        }
                    }
                }
            }

            // Create builds the DN from the naming attribute, sends the MUST values in one create
            // call, then sets the password and adds auxiliary classes.
            if (getParam(req, "Create") != null)
            {
                // Create the object
                String sName = req.getParameter("CommonName");

                String sPwd1 = req.getParameter("PasswordName1");
                String sPwd2 = req.getParameter("PasswordName2");

                String sNamingAttr = null;

                // Mismatched passwords stop creation before anything is written and keep the
                // create page. The report is mailed here because this return skips the mail step
                // at the end.
                if ( (sPwd1 != null) && (sPwd2 != null) )
                {
                    if (sPwd1.equals(sPwd2) == false)
                    {
                        m_vChangesError.add(m_res.getString("The_two_passwords_did"));
                        m_state = ADMIN_ADD_OBJECT;

                        if ( !m_vChangesSuccess.isEmpty() ||
                             !m_vChangesError.isEmpty() )
                        {
                            sendEmailUpdate();
                        }

                        return;
                    }
                }

                dn = null;
                String sClasses = null;

                // The object is created in the browser's current context.
                String sBase = m_context;

                Vector vAttrs = new Vector();

                // Find NamingAttr and ObjectClass names
                vTemp = (Vector)m_attrGroups.elementAt(0);
                // Header index 1 is the LDAP class used as the object's class; index 4 is the
                // naming attribute.
                sClasses = (String)vTemp.elementAt(1);
                sNamingAttr = (String)vTemp.elementAt(4);

                // With naming attribute "cn", name "User1" and context "o=Org" the DN is
                // "cn=User1,o=Org"; at the root it is "cn=User1".
                if ( (sBase == null) || (sBase.length() == 0) )
                {
                    dn = sNamingAttr + "=" + sName;
                }
                else
                {
                    dn = sNamingAttr + "=" + sName + "," + sBase;
                }

                // The naming attribute is always sent with the typed name as its only value.
                vValues = new Vector();
                vValues.add(sName);
                vAttrs.add(new PortalObjectAttribute(sNamingAttr, 1, vValues));

                for (int ii = 1; ii < m_attrGroups.size(); ii++)
                {
                    vTemp = (Vector)m_attrGroups.elementAt(ii);
                    for (int i = 0; i < vTemp.size(); i++)
                    {
                        objAttr = (UserAdminAttr)vTemp.elementAt(i);
                        // MUST attributes without an auxiliary class go into the create call.
                        // Other attributes only contribute their createDefault, and MUST
                        // attributes with an auxiliary class are written after creation, once
                        // their class is on the object.
                        if ( (objAttr.m_mustContain) && (objAttr.getAuxClass() == null) )
                        {
                            String attrName = objAttr.getAttrName();
                            temp = objAttr.getMultiStringValue();
                            if ( (temp != null) && (temp.length > 0) )
                            {
                                // Found a valid value
                                vValues = new Vector();
                                for (int iii = 0; iii < temp.length; iii++)
                                {
                                    vValues.add(temp[iii]);
                                }

                                // The second constructor argument is 2 when more than one value is
                                // sent and 1 otherwise, the same 1 used for single values
                                // elsewhere in this method.
                                vAttrs.add(new PortalObjectAttribute(attrName, (temp.length > 1) ? 2 : 1, vValues));
                            }
                        }
                        else
                        {
                            if ( (objAttr.m_createDefault != null) && (objAttr.m_createDefault.length() > 0) )
                            {
                                // Found a valid value
                                String attrName = objAttr.getAttrName();
                                vValues = new Vector();
                                vValues.add(objAttr.m_createDefault);

                                vAttrs.add(new PortalObjectAttribute(attrName, 1, vValues));
                            }
                        }
                    }
                }

                try
                {
                    // Success goes into m_info; a failure sets m_error, which stops the password
                    // step below.
                    m_pc.createObject(dn, sClasses, vAttrs);
                    m_info = dn + " " + m_res.getString("CreateSuccessMsg");
                }
                catch(PortalDirectoryException pe)
                {
                    m_error = pe.getLocalizedMessage();
                }

                // set password
                sPwd1 = req.getParameter("PasswordName1");
                sPwd2 = req.getParameter("PasswordName2");
                // The password is set only after a successful create and only when both fields
                // were posted.
                if ( (m_error == null) && (sPwd1 != null) && (sPwd2 != null) )
                {
                    if (sPwd1.equals(sPwd2) )
                    {
                        try
                        {
                            m_pc.setPassword(dn, null, sPwd1);
                            if ( (config != null) && (config.eventListener != null) )
                            {
                                try
                                {
                                    config.eventListener.passwordChange(m_pc, dn, null, sPwd1);
                                }
                                catch(Exception eventex)
                                {
                                }
                            }
                            m_vChangesSuccess.add(m_res.getString("Password_change_was"));
                        }
                        catch(PortalDirectoryException ex)
                        {
                            m_vChangesError.add(ex.getLocalizedMessage());
                        }
                    }
                    else
                    {
                        m_vChangesError.add(m_res.getString("The_two_passwords_did"));
                    }
                }

                // add aux class
                for (int ii = 1; ii < m_attrGroups.size(); ii++)
                {
                    // Adds each MUST attribute's auxiliary class to the new object, reading its
                    // objectClass first so a class already there is not added twice, then writes
                    // the attribute values.
                    vTemp = (Vector)m_attrGroups.elementAt(ii);
                    for (int i = 0; i < vTemp.size(); i++)
                    {
                        objAttr = (UserAdminAttr)vTemp.elementAt(i);
                        if ( (objAttr.m_mustContain) && (objAttr.getAuxClass() != null))
                        {
                            String[] sValue = new String[1];
                            sValue[0] = objAttr.getAuxClass();

                            String attrName = objAttr.getAttrName();
                            temp = objAttr.getMultiStringValue();

                            try
                            {
                                // Add item to object class list
                                vValues = m_pc.readMultiStringAttribute(dn, "objectClass");
                                if (!containsString(vValues, sValue[0]))
                                {
                                    m_pc.writeMultiStringAttribute(dn, "objectClass", sValue, false);
                                }

                                // Write out attributes
                                temp = objAttr.getMultiStringValue();
                                m_pc.writeMultiStringAttribute(dn, attrName, temp, false);
                            }
                            catch(Exception e)
                            {
                                // Each failure is recorded with the attribute name and the loop
                                // moves on to the next one.
                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + attrName);
                            }
                        }
                    }
                }


                // return to browser mode
                m_state = ADMIN_BROWSER;
            }
            else if (getParam(req, "Cancel") != null)
            {
                // No changes made

                m_state = ADMIN_BROWSER;
            }
        }
        else if (m_state == ADMIN_EDIT_ATTRS_MULTI)
        {
            // Modify list
            int lastIndex = 0;
            String sLabel;
            String newValue;

            // First updates each existing value from its AttrValue field; every index shown on the
            // page is expected in the post.
            String[] value = m_attrUnderEdit.getMultiStringValue();
            if (value != null)
            {
                lastIndex = value.length;

                for (int i = 0; i < value.length; i++)
                {
                    sLabel = "AttrValue" + i;
                    newValue = req.getParameter(sLabel);
                    if (newValue.equals(value[i]) == false)
                    {
                        value[i] = newValue;
                        m_attrUnderEdit.setModified();
                    }
                }
            }

            // Cancel restores the value saved by BackupValues and returns to the calling page.
            if (getParam(req, "Cancel") != null)
            {
                m_attrUnderEdit.RestoreValues();
                m_state = m_attrUnderEdit.getParentState();
            }
            else if ( (getParam(req, "OnAddNewAttrValue") != null) || (getParam(req, "Apply") != null) )
            {
                // A non-empty new value is appended: ["a","b"] plus "c" gives ["a","b","c"].
                // OnAddNewAttrValue stays on this page; Apply also adds it and then returns.
                String text = req.getParameter("NewAttrValue");
                if ( (text != null) && (text.length() != 0) )
                {
                    // Add to the current list
                    String[] temp;
                    if (value != null)
                    {
                        temp = new String[lastIndex + 1];
                        int i = 0;
                        for (i = 0; i < lastIndex; i++)
                        {
                            temp[i] = value[i];
                        }
                        temp[i] = text;

                        m_attrUnderEdit.setValue(temp);
                        m_attrUnderEdit.setModified();
                    }
                    else
                    {
                        temp = new String[1];
                        temp[0] = text;

                        m_attrUnderEdit.setValue(temp);
                        m_attrUnderEdit.setModified();
                    }
                }

                if (getParam(req, "Apply") != null)
                {
                    m_state = m_attrUnderEdit.getParentState();
                }
            }
            else
            {
                // Otherwise looks for a pressed AttrDelete button; only the first one found is
                // handled.
                for (int i = 0; i < lastIndex; i++)
                {
                    // Remove this index
                    if (getParam(req, "AttrDelete" + i) != null)
                    {
                        String[] temp = null;
                        // The value at the pressed index is dropped: deleting index 1 of
                        // ["a","b","c"] gives ["a","c"]. Deleting the only value leaves the
                        // attribute with no value.
                        if (lastIndex > 1)
                        {
                            temp = new String[lastIndex - 1];
                            int ii = 0;
                            int iii = 0;

                            for (ii = 0; ii < lastIndex; ii++)
                            {
                                if (i != ii)
                                {
                                    temp[iii] = value[ii];
                                    iii++;
                                }
                            }
                        }

                        m_attrUnderEdit.setValue(temp);
                        m_attrUnderEdit.setModified();
                        break;
                    }
                }
            }
        }
        else if (m_state == ADMIN_EDIT_ATTRS_DN)
        {
            // Modify list
            int lastIndex = 0;

            // Member changes here only alter the in-memory value; the edit page's Apply or Finish
            // writes them.
            String[] value = m_attrUnderEdit.getMultiStringValue();
            if ( getParam(req, "Cancel") != null )
            {
                m_attrUnderEdit.RestoreValues();
                m_state = m_attrUnderEdit.getParentState();
            }
            else if ( getParam(req, "Apply") != null )
            {
                // Apply keeps the members as picked and returns to the calling page.
                m_state = m_attrUnderEdit.getParentState();
            }
            else if ( getParam(req, "Up") != null )
            {
                // Go up this tree one level
                m_sGroupBase = upTree(m_sGroupBase);
            }
            else if ( getParam(req, "ChangeContext") != null )
            {
                // The first selected container is joined onto the picker base with the same rule
                // as the browser; the back entry moves up with upTree.
                String values2[] = req.getParameterValues("Containers");
                if ( (values2 != null) && (values2.length != 0) && (values2[0].length() != 0) )
                {
                    if (values2[0].equals(m_res.getString("_back_")))
                    {
                        // Go back up this tree one level
                        m_sGroupBase = upTree(m_sGroupBase);
                    }
                    else
                    {
                        if (m_sGroupBase.length() == 0 || values2[0].toLowerCase().endsWith("," + m_sGroupBase.toLowerCase()))
                        {
                            m_sGroupBase = values2[0].toString();
                        }
                        else
                        {
                            m_sGroupBase = values2[0].toString() + "," + m_sGroupBase;
                        }
                    }
                }
            }
            else if (getParam(req, "SetContext") != null)
            {
                // A typed base is kept only if a base-scope search on it succeeds.
                String domain[] = req.getParameterValues("NewContext");
                if ( (domain != null) && (domain.length != 0) )
                {
                    try
                    {
                        m_pc.searchDirectory(domain[0], "objectClass=organizationalUnit", PortalConnection.SEARCH_SCOPE_BASE);
                        m_sGroupBase = domain[0];
                    }
                    catch(PortalDirectoryException pe)
                    {
                        MessageFormat mf = new MessageFormat(m_res.getString("Context_0_is_invalid_"));
                        Object[] principalFormatArgs = { domain[0] };
                        m_error = mf.format(principalFormatArgs);
                    }
                }
            }
            else if (getParam(req, "RemoveMembers") != null)
            {
                // Selected members are matched exactly against current values; each selection
                // clears its first match and lowers the count.
                String values2[] = req.getParameterValues("Members");
                if ( (values2 != null) && (values2.length != 0) && (values2[0].length() != 0) )
                {
                    // Starts from the current count; with ["A","B","C"] and "B" removed the count
                    // drops to 2 and the result is ["A","C"].
                    int newlen = value.length;

                    for (int ii = 0; ii < values2.length; ii++)
                    {
                        for (int i = 0; i < value.length; i++)
                        {
                            if ( (value[i] != null) && (value[i].equals(values2[ii])) )
                            {
                                //  Set entries to null
                                value[i] = null;
                                newlen--;
                                break;
                            }
                        }
                    }

                    // Create new string array without null entries
                    if (newlen == 0)
                    {
                        m_attrUnderEdit.setValue((String)null);
                        m_attrUnderEdit.setModified();
                    }
                    else
                    {
                        // Non-null entries are copied in order to remove the gaps; removing every
                        // member clears the value instead.
                        String[] temp = new String[newlen];
                        int iii = 0;
                        for (int i = 0; i < value.length; i++)
                        {
                            if (value[i] != null)
                            {
                                temp[iii] = value[i];
                                iii++;
                            }
                        }
                        m_attrUnderEdit.setValue(temp);
                        m_attrUnderEdit.setModified();
                    }
                }
            }
            else if (getParam(req, "AddMembers") != null)
            {
                // Selected names are made full DNs with the picker base. Multi-valued attributes
                // append them after current values; single-valued ones take only the first
                // selection.
                if (value != null)
                {
                    lastIndex = value.length;
                }
                String values2[] = req.getParameterValues("Objects");
                if ( (values2 != null) && (values2.length != 0) && (values2[0].length() != 0) )
                {
                    //  Increase length to hold other names using the current base
                    String[] temp = new String[lastIndex + values2.length];

                    int i = 0;
                    int ii = 0;
                    String sNameValue;

                    // getData hid names that are already members, so additions normally do not
                    // duplicate values.
                    if (m_attrUnderEdit.isMultiValue())
                    {
                        // First the current values
                        if (value != null)
                        {
                            for (i = 0; i < value.length; i++)
                            {
                                temp[i] = value[i];
                            }
                        }

                        // Next the new values, after the current ones
                        for (ii = 0; ii < values2.length; ii++, i++)
                        {
                            // "cn=G2" with base "o=Org" is stored as "cn=G2,o=Org".
                            sNameValue = values2[ii];
                            if (m_sGroupBase.length() > 0)
                            {
                                sNameValue += "," + m_sGroupBase;
                            }
                            temp[i] = sNameValue;
                        }

                        m_attrUnderEdit.setValue(temp);
                        m_attrUnderEdit.setModified();
                    }
                    else
                    {
                        sNameValue = values2[0];
                        if (m_sGroupBase.length() > 0)
                        {
                            sNameValue += "," + m_sGroupBase;
                        }

                        m_attrUnderEdit.setValue(sNameValue);
                        m_attrUnderEdit.setModified();
                    }
                }
            }
        }
        else if (m_state == ADMIN_ADD_TRUSTEE)
        {
            String newValue;
            String[] values2;

            // Cancel returns straight to the edit page.
            if ( getParam(req, "Cancel") != null )
            {
                m_state = ADMIN_EDIT_ATTRS;
            }
            else if ( getParam(req, "AddTrustee") != null )
            {
                // Adds a trustee in memory with two default values and opens the trustee page for
                // it.
                String sObject = req.getParameter("Objects");
                if ( (sObject != null) && (sObject.length() > 0) )
                {
                    String sNameValue = sObject;
                    // Pseudo-trustees are stored verbatim; any other selection loses its "[class]
                    // " prefix and gains the picker base.
                    if ( !sObject.equals(TRUSTEE_PUBLIC) &&
                         !sObject.equals(TRUSTEE_ROOT) &&
                         !sObject.equals(TRUSTEE_INHERITANCE_MASK) )
                    {
                        int iPos = sObject.indexOf(']');
                        if (iPos != -1)
                        {
                            sNameValue = sObject.substring(iPos+2);
                            if ( (m_sGroupBase != null) && (m_sGroupBase.length() > 0) )
                            {
                                sNameValue += "," + m_sGroupBase;
                            }
                        }
                    }

                    // The defaults are rights 1 (browse) on [Entry Rights] and 3 (compare plus
                    // read) on [All Attributes Rights], both with subtree scope.
                    String text = "1#subtree#" + sNameValue + "#" + PROTECTED_ENTRY_RIGHTS;
                    m_attrUnderEdit.addValue(text);
                    text = "3#subtree#" + sNameValue + "#" + PROTECTED_ALL_ATTRIBUTES_RIGHTS;
                    m_attrUnderEdit.addValue(text);

                    // m_bAddingTrustee tells the trustee page these values are not yet in the
                    // directory; its Cancel and Apply return to this add-trustee page.
                    m_trusteeUnderEdit = sNameValue;
                    m_attrUnderEdit.setParentState(m_state);
                    m_state = ADMIN_EDIT_TRUSTEE;
                    m_bAddingTrustee = true;
                }
            }
            else if ( getParam(req, "Up") != null )
            {
                // Go up this tree one level
                m_sGroupBase = upTree(m_sGroupBase);
            }
            else if ( getParam(req, "ChangeContext") != null )
            {
                values2 = req.getParameterValues("Containers");
                if ( (values2 != null) && (values2.length != 0) && (values2[0].length() != 0) )
                {
                    if (values2[0].equals(m_res.getString("_back_")))
                    {
                        // Go back up this tree one level
                        m_sGroupBase = upTree(m_sGroupBase);
                    }
                    else
                    {
                        if (m_sGroupBase.length() == 0 || values2[0].toLowerCase().endsWith("," + m_sGroupBase.toLowerCase()))
                        {
                            m_sGroupBase = values2[0].toString();
                        }
                        else
                        {
                            m_sGroupBase = values2[0].toString() + "," + m_sGroupBase;
                        }
                    }
                }
            }
            else if (getParam(req, "SetContext") != null)
            {
                String domain[] = req.getParameterValues("NewContext");
                if ( (domain != null) && (domain.length != 0) )
                {
                    try
                    {
                        m_pc.searchDirectory(domain[0], "objectClass=organizationalUnit", PortalConnection.SEARCH_SCOPE_BASE);
                        m_sGroupBase = domain[0];
                    }
                    catch(PortalDirectoryException pe)
                    {
                        MessageFormat mf = new MessageFormat(m_res.getString("Context_0_is_invalid_"));
                        Object[] principalFormatArgs = { domain[0] };
                        m_error = mf.format(principalFormatArgs);
                    }
                }
            }
            // The class chooser is read on every post, whichever button was pressed; "All Classes"
            // maps back to "*" and an empty value keeps the current mask.
            if ((newValue = getParam(req, "ClassMask")) != null)
            {
                if ( (newValue != null) && (newValue.length() > 0) )
                {
                    if (newValue.equals("All Classes"))
                    {
                        m_classMask = "*";
                    }
                    else
                    {
                        m_classMask = newValue;
                    }
                }
            }
        }
        else if (m_state == ADMIN_EDIT_TRUSTEE)
        {
            String[] values2;

            // Cancel on a newly added trustee deletes its in-memory values. The loop runs
            // backwards so deleting by index does not skip the next value.
            if ( getParam(req, "Cancel") != null )
            {
                if (m_bAddingTrustee)
                {
                    // Delete this trustee
                    int iStart = 0;
                    int iEnd = 0;
                    String sKey = "";

                    for (int i = m_attrUnderEdit.m_attrStrings.length - 1; i >= 0; i--)
                    {
                        String sEvaluate = m_attrUnderEdit.m_attrStrings[i];
                        iEnd = sEvaluate.indexOf('#');
                        if (iEnd != -1)
                        {
                            // Rights
                            iStart = iEnd + 1;
                            iEnd = sEvaluate.indexOf('#', iStart);
                            if (iEnd != -1)
                            {
                                // Scope
                                iStart = iEnd + 1;
                                iEnd = sEvaluate.indexOf('#', iStart);
                                if (iEnd != -1)
                                {
                                    // Trustee
                                    sKey =  sEvaluate.substring(iStart, iEnd);
                                    if (sKey.equals(m_trusteeUnderEdit))
                                    {
                                        m_attrUnderEdit.deleteValue(i);
                                    }
                                }
                            }
                        }
                    }
                }

                // Return to previous mode
                m_state = m_attrUnderEdit.getParentState();
            }
            else if ( getParam(req, "AddProperty") != null )
            {
                // A new property starts with compare and read (3) and subtree scope; a null
                // property means no existing one is shown first.
                m_propertyUnderEdit = null;
                m_iRights = ATTR_RIGHTS_READ + ATTR_RIGHTS_COMPARE;
                m_iScope = 1;
                m_attrUnderEdit.setParentState(m_state);
                m_state = ADMIN_EDIT_PROPERTY;
            }
            else if ( getParam(req, "DeleteProperty") != null )
            {
                // Parses the page text "property scope:X rights:..." back into property and scope,
                // then removes the first ACL value of this trustee with that property and scope,
                // both from the directory and from memory.
                String sValue = req.getParameter("Property");
                // The scope defaults to subtree when " rights:" is not found in the text.
                String sScope = "subtree";
                if ( (sValue != null) && (sValue.length() > 0) )
                {
                    String sKey = "";
                    String sKey2 = "";
                    String sKey3 = "";

                    int iStart = 0;
                    int iEnd = 0;

                    // Text with no " scope:", or with it at the start, is ignored.
                    iEnd = sValue.indexOf(" scope:");
                    if (iEnd > 0)
                    {
                        sKey3 = sValue.substring(0, iEnd);
                        // Seven characters skip " scope:"; "[Entry Rights] scope:subtree rights:
                        // B" gives property "[Entry Rights]" and scope "subtree".
                        iStart = iEnd + 7;
                        iEnd = sValue.indexOf(" rights:", iStart);
                        if (iEnd != -1)
                        {
                            sScope =  sValue.substring(iStart, iEnd);
                        }

                        // Remove this property
                        for (int i = 0; i < m_attrUnderEdit.m_attrStrings.length; i++)
                        {
                            String sEvaluate = m_attrUnderEdit.m_attrStrings[i];
                            iEnd = sEvaluate.indexOf('#');
                            if (iEnd != -1)
                            {
                                // Rights
                                iStart = iEnd + 1;
                                iEnd = sEvaluate.indexOf('#', iStart);
                                if (iEnd != -1)
                                {
                                    // Scope comparison
                                    sKey = sEvaluate.substring(iStart, iEnd);
                                    if (sKey.equals(sScope))
                                    {
                                        // Trustee
                                        iStart = iEnd + 1;
                                        iEnd = sEvaluate.indexOf('#', iStart);
                                        if (iEnd != -1)
                                        {
                                            sKey = sEvaluate.substring(iStart, iEnd);
                                            sKey2 = sEvaluate.substring(iEnd + 1);

                                            if ( sKey.equals(m_trusteeUnderEdit) &&
                                                 sKey2.equals(sKey3) )
                                            {
                                                try
                                                {
                                                    //  Delete the found value
                                                    m_pc.removeStringAttribute(dn, "ACL", m_attrUnderEdit.m_attrStrings[i]);
                                                    m_vChangesSuccess.add("ACL:" + m_attrUnderEdit.m_attrStrings[i] + " " + m_res.getString("removed_successfully"));

                                                    // The in-memory value goes only after the directory
                                                    // removal succeeds; on failure it stays and an error
                                                    // is recorded.
                                                    m_attrUnderEdit.deleteValue(i);
                                                }
                                                catch(Exception e)
                                                {
                                                    m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " ACL:" + m_attrUnderEdit.m_attrStrings[i]);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else if ( getParam(req, "EditProperty") != null )
            {
                // Loads the selected property's rights and scope into the property page; if it
                // cannot be found, the previous values are kept.
                values2 = req.getParameterValues("Property");
                if ( (values2 != null) && (values2.length > 0) )
                {
                    String sPrompt = values2[0];
                    String sKey = "";
                    String sKey2 = "";

                    int iStart = 0;
                    int iEnd = 0;
                    String sValue = "";
                    String sValue2 = "";

                    // see if this property is already set
                    iEnd = sPrompt.indexOf(" scope:");
                    if (iEnd > 0)
                    {
                        // The property name is the page text before " scope:".
                        m_propertyUnderEdit = sPrompt.substring(0, iEnd);
                        String sEvaluate = null;
                        for (int i = 0; i < m_attrUnderEdit.m_attrStrings.length; i++)
                        {
                            sEvaluate = m_attrUnderEdit.m_attrStrings[i];
                            iEnd = sEvaluate.indexOf('#');
                            if (iEnd != -1)
                            {
                                // Rights
                                sValue2 = sEvaluate.substring(0, iEnd);
                                // The rights field must be numeric for Integer.valueOf.
                                int iRights = Integer.valueOf(sValue2).intValue();

                                iStart = iEnd + 1;
                                iEnd = sEvaluate.indexOf('#', iStart);
                                if (iEnd != -1)
                                {
                                    // Scope
                                    sValue = sEvaluate.substring(iStart, iEnd);
                                    iStart = iEnd + 1;
                                    iEnd = sEvaluate.indexOf('#', iStart);
                                    if (iEnd != -1)
                                    {
                                        // Trustee
                                        sKey =  sEvaluate.substring(iStart, iEnd);
                                        if (sKey.equals(m_trusteeUnderEdit))
                                        {
                                            // Property
                                            sKey2 = sEvaluate.substring(iEnd + 1);
                                            if (sKey2.equals(m_propertyUnderEdit))
                                            {
                                                m_iRights = iRights;
                                                m_iScope = 0;
                                                // Only "subtree" sets scope 1; any other scope text
                                                // counts as entry.
                                                if (sValue.equals("subtree")) m_iScope = 1;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // The property page returns to this trustee page.
                        m_attrUnderEdit.setParentState(m_state);
                        m_state = ADMIN_EDIT_PROPERTY;
                    }
                }
            }
            else if ( getParam(req, "Apply") != null )
            {
                // Write this trustee's ACL values to the directory

                String sKey = "";
                // Writes every value of this trustee to the ACL, adding rather than replacing;
                // values of other trustees are left alone.
                String sKey2 = "";

                // Marks each value that fails to write so it can be dropped from memory after the
                // loop.
                boolean aok[] = new boolean[m_attrUnderEdit.m_attrStrings.length];
                for (int i = 0; i < m_attrUnderEdit.m_attrStrings.length; i++)
                {
                    aok[i] = true;
                    String value = m_attrUnderEdit.m_attrStrings[i];
                    int iStart = 0;
                    int iEnd = value.indexOf('#');
                    if (iEnd != -1)
                    {
                        // Rights
                        iStart = iEnd + 1;
                        iEnd = value.indexOf('#', iStart);

                        if (iEnd != -1)
                        {
                            // Scope
                            iStart = iEnd + 1;
                            iEnd = value.indexOf('#', iStart);

                            if (iEnd != -1)
                            {
                                // Trustee
                                sKey =  value.substring(iStart, iEnd);
                                if (sKey.equals(m_trusteeUnderEdit))
                                {
                                    // Property
                                    sKey2 = value.substring(iEnd + 1);

                                    try
                                    {
                                        String[] temp = new String[1];
                                        temp[0] = m_attrUnderEdit.m_attrStrings[i];

                                        m_pc.writeMultiStringAttribute(dn, "ACL", temp, false);
                                        if ( (config != null) && (config.eventListener != null) )
                                        {
                                            try
                                            {
                                                config.eventListener.attributeMultiChange(m_pc, dn, "ACL", temp, false);
                                            }
                                            catch(Exception eventex)
                                            {
                                            }
                                        }
                                        m_vChangesSuccess.add("ACL:" + temp[0] + " " + m_res.getString("written_successfully"));
                                        // Marks the attribute unread so the next render reloads
                                        // the ACL from the directory.
                                        m_attrUnderEdit.m_attrHasBeenRead = false;
                                    }
                                    catch(Exception e)
                                    {
                                        m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " ACL:" + m_attrUnderEdit.m_attrStrings[i]);
                                        aok[i] = false;
                                    }
                                }
                            }
                        }
                    }
                }

                int count = 0;
                // Values that failed are deleted from memory working backwards, so earlier indexes
                // stay valid.
                for (int i = m_attrUnderEdit.m_attrStrings.length - 1; i >= 0; i--)
                {
                    if (aok[i] == false)
                    {
                        m_attrUnderEdit.deleteValue(i);
                    }
                    else
                    {
                        count++;
                    }
                }

                // Back to editing one attribute
                m_state = m_attrUnderEdit.getParentState();
            }
        }
        else if (m_state == ADMIN_EDIT_PROPERTY)
        {
            // Cancel returns to the trustee page and points that page's exits back to the edit
            // page.
            if ( getParam(req, "Cancel") != null )
            {
                m_state = m_attrUnderEdit.getParentState();
                m_attrUnderEdit.setParentState(ADMIN_EDIT_ATTRS);
            }
            else
            {
                // Every post rebuilds scope and rights from the form, so toggling all attributes
                // keeps the boxes as ticked.
                String sPrompt = req.getParameter("Property");
                if ( (sPrompt != null) && (sPrompt.length() > 0) )
                {
                    m_propertyUnderEdit = sPrompt;
                    m_iScope = 0;
                    m_iRights = 0;
                    // Scope "1" means subtree; a missing or other value means entry.
                    if ( (sPrompt = getParam(req, "Scope")) != null )
                    {
                        if ( sPrompt.equals("1") )
                        {
                            m_iScope = 1;
                        }
                    }

                    if ( (sPrompt = getParam(req, "Compare")) != null )
                    {
                        if ( sPrompt.equals("on") )
                        {
                            m_iRights |= ATTR_RIGHTS_COMPARE;
                        }
                    }
                    if ( (sPrompt = getParam(req, "Read")) != null )
                    {
                        if ( sPrompt.equals("on") )
                        {
                            m_iRights |= ATTR_RIGHTS_READ;
                        }
                    }
                    if ( (sPrompt = getParam(req, "Write")) != null )
                    {
                        if ( sPrompt.equals("on") )
                        {
                            m_iRights |= ATTR_RIGHTS_WRITE;
                        }
                    }
                    if ( (sPrompt = getParam(req, "Self")) != null )
                    {
                        if ( sPrompt.equals("on") )
                        {
                            m_iRights |= ATTR_RIGHTS_SELF;
                        }
                    }
                    // Supervisor sets 16 for [Entry Rights] and 32 for any other property.
                    if ( (sPrompt = getParam(req, "Supervisor")) != null )
                    {
                        if ( sPrompt.equals("on") )
                        {
                            if (m_propertyUnderEdit.equals(PROTECTED_ENTRY_RIGHTS))
                            {
                                m_iRights |= ENTRY_RIGHTS_SUPERVISOR;
                            }
                            else
                            {
                                m_iRights |= ATTR_RIGHTS_SUPERVISOR;
                            }
                        }
                    }

                    // Switches the property list between all schema attributes and the object's
                    // own; the page redraws with the other list.
                    if ( getParam(req, "AllAttrsToggle") != null )
                    {
                        m_allAttrs = !m_allAttrs;
                    }

                    // Apply builds one ACL value and adds it or replaces the matching one.
                    if ( getParam(req, "Apply") != null )
                    {
                        StringBuffer sb = new StringBuffer();
                        String[] temp = new String[1];

                        // Rights 6, subtree, trustee "cn=U1,o=Org" and property "title" give
                        // "6#subtree#cn=U1,o=Org#title".
                        sb.append(m_iRights);
                        sb.append("#");
                        if (m_iScope == 0)
                        {
                            sb.append("entry");
                        }
                        else
                        {
                            sb.append("subtree");
                        }
                        sb.append("#");
                        sb.append(m_trusteeUnderEdit);
                        sb.append("#");
                        sb.append(m_propertyUnderEdit);
                        temp[0] = sb.toString();

                        try
                        {
                            int iStart = 0;
                            int iEnd = 0;
                            String sValue = "entry";
                            String sKey = "";
                            String sKey2 = "";

                            int i = 0;
                            // Looks for an existing value with the same scope, trustee and
                            // property; i stops at the match or at the length when none matches.
                            for (i = 0; i < m_attrUnderEdit.m_attrStrings.length; i++)
                            {
                                sValue = m_attrUnderEdit.m_attrStrings[i];

                                // find the trustee entry
                                iStart = 0;
                                iEnd = sValue.indexOf('#');
                                if (iEnd == -1)
                                {
                                    continue;
                                }

                                // Rights
                                iStart = iEnd + 1;
                                String sScope = "entry";
                                iEnd = sValue.indexOf('#', iStart);
                                if (iEnd == -1)
                                {
                                    continue;
                                }
                                else
                                {
                                    // Scope
                                    sScope = sValue.substring(iStart, iEnd);
                                    // A value with the other scope is never replaced, so one
                                    // property can hold an entry and a subtree value side by side.
                                    if ( (sScope.equals("entry") && (m_iScope != 0)) ||
                                         (sScope.equals("subtree") && (m_iScope != 1)) )
                                    {
                                        continue;
                                    }
                                }

                                // check for the trustee
                                iStart = iEnd + 1;
                                iEnd = sValue.indexOf('#', iStart);
                                if (iEnd != -1)
                                {
                                    // Trustee
                                    sKey =  sValue.substring(iStart, iEnd);
                                    if (sKey.equals(m_trusteeUnderEdit))
                                    {
                                        // found the trustee, now check the property
                                        // Property
                                        sKey2 = sValue.substring(iEnd + 1);

                                        if (sKey2.equals(m_propertyUnderEdit))
                                        {
                                            // trustee and property found, replace value
                                            break;
                                        }
                                    }
                                }
                            }

                            // With no match the value is added to the directory, unless the
                            // trustee is still new, and then to memory.
                            if (i == m_attrUnderEdit.m_attrStrings.length)
                            {
                                // No value found, write this as a new value
                                if (m_bAddingTrustee == false)
                                {
                                    // Write to db
                                    m_pc.writeMultiStringAttribute(dn, "ACL", temp, false);
                                    if ( (config != null) && (config.eventListener != null) )
                                    {
                                        try
                                        {
                                            config.eventListener.attributeMultiChange(m_pc, dn, "ACL", temp, false);
                                        }
                                        catch(Exception eventex)
                                        {
                                        }
                                    }
                                    m_vChangesSuccess.add("ACL:" + temp[0] + " " + m_res.getString("written_successfully"));
                                }
                                m_attrUnderEdit.addValue(temp[0]);
                            }
                            else
                            {
                                // value to replace found, delete the original and write this as a new value
                                if (m_bAddingTrustee == false)
                                {
                                    // Delete value from db
                                    m_pc.removeStringAttribute(dn, "ACL", m_attrUnderEdit.m_attrStrings[i]);

                                    // Write new value to db
                                    m_pc.writeMultiStringAttribute(dn, "ACL", temp, false);
                                    if ( (config != null) && (config.eventListener != null) )
                                    {
                                        try
                                        {
                                            config.eventListener.attributeMultiChange(m_pc, dn, "ACL", temp, false);
                                        }
                                        catch(Exception eventex)
                                        {
                                        }
                                    }

                                    m_vChangesSuccess.add("ACL:" + temp[0] + " " + m_res.getString("written_successfully"));
                                }
                                // With a match the old value is removed and the new one written to
                                // the directory (skipped for a new trustee), then replaced in
                                // memory.
                                m_attrUnderEdit.m_attrStrings[i] = temp[0];
                            }
                        }
                        catch(Exception e)
                        {
                            // Any failure stops the rest of this value's steps and is recorded
                            // with the value text.
                            m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " ACL:" + temp[0]);
                        }

                        // Back to editing trustees
                        m_state = m_attrUnderEdit.getParentState();
                        // Returns to the trustee page, whose exits then lead back to the edit
                        // page.
                        m_attrUnderEdit.setParentState(ADMIN_EDIT_ATTRS);
                    }
                }
            }
        }
        else if (m_state == ADMIN_EDIT_ATTRS_TIME)
        {
            // Cancel puts back the value saved before opening this page.
            if (getParam(req, "Cancel") != null)
            {
                m_attrUnderEdit.RestoreValues();
                m_state = m_attrUnderEdit.getParentState();
            }
            else if (getParam(req, "DisableTime") != null)
            {
                // Disabling clears the value, so saving removes the attribute's values.
                m_attrUnderEdit.setValue((String)null);
                m_attrUnderEdit.setModified();
            }
            else if (getParam(req, "EnableTime") != null)
            {
                // Enabling brings back the saved value if there was one, otherwise sets the
                // current time.
                if ( (m_attrUnderEdit.m_attrStringsBackup != null) && (m_attrUnderEdit.m_attrStringsBackup[0] != null) )
                {
                    // Restore the current value
                    m_attrUnderEdit.RestoreValues();
                }
                else
                {
                    // Create value if none exists
                    GregorianCalendar cal = null;

                    // create time
                    cal = new GregorianCalendar();
                    // The calendar is set to UTC so CalToUTCString reads UTC fields.
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.setTime(new Date());
                    cal.setTime(cal.getTime());
                    String sTime = CalToUTCString(cal);

                    m_attrUnderEdit.setValue(sTime);
                    m_attrUnderEdit.setModified();
                }
            }
            else if (getParam(req, "Apply") != null)
            {
                // Rebuilds the stored value from the posted fields; without a month the value is
                // cleared and the page closes.
                String sDateValue = req.getParameter("Months");
                String sDay = req.getParameter("Day");
                String sYear = req.getParameter("Year");

                String sHour = req.getParameter("Hour");
                String sMinute = req.getParameter("Minute");
                String sSecond = req.getParameter("Second");
                String sAMPM = req.getParameter("AMPM");

                if (sDateValue == null)
                {
                    m_attrUnderEdit.setValue((String)null);
                    m_attrUnderEdit.setModified();

                    m_state = m_attrUnderEdit.getParentState();
                    return;
                }

                // find the month number
                for (int ii = 0; ii < m_sMonths.length; ii++)
                {
                    // A posted name is mapped to its index in m_sMonths; an unknown name stays
                    // text and makes the parse below fail with an error message.
                    if (m_sMonths[ii].equals(sDateValue))
                    {
                        sDateValue = (String.valueOf(ii));
                        break;
                    }
                }

                try
                {
                    int iYear = Integer.valueOf(sYear).intValue();
                    int iMonth = Integer.valueOf(sDateValue).intValue();
                    int iDay = Integer.valueOf(sDay).intValue();

                    int iHour = Integer.valueOf(sHour).intValue();
                    int iMinute = Integer.valueOf(sMinute).intValue();
                    int iSecond = Integer.valueOf(sSecond).intValue();

                    // Converts to 24 hours: 3 PM gives 15, 12 PM stays 12, 12 AM gives 0.
                    if (sAMPM.equals(m_res.getString("PM")))
                    {
                        if (iHour < 12)
                        {
                            iHour = iHour + 12;
                        }
                    }
                    else if (iHour == 12)
                    {
                        iHour = 0;
                    }

                    GregorianCalendar cal = null;

                    // Create default calendar and set to constructed date/time
                    cal = new GregorianCalendar();
                    // The fields are set in the server's default zone, turned into an instant,
                    // then reread in UTC: 10:00 local on a UTC+2 server is stored with hour 08.
                    cal.set(iYear, iMonth, iDay, iHour, iMinute, iSecond);
                    cal.setTimeZone(TimeZone.getDefault());
                    Date localDate = cal.getTime();

                    // Set calender in UTC time zone
                    cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                    cal.setTime(localDate);

                    // Set the final time for writing to eDirectory
                    cal.setTime(cal.getTime());
                    String sTime = CalToUTCString(cal);

                    m_attrUnderEdit.setValue(sTime);
                    m_attrUnderEdit.setModified();
                }
                catch(NumberFormatException nfe)
                {
                    // Any non-numeric field keeps the old value and shows the parse error; the
                    // page closes either way.
                    m_error = nfe.getLocalizedMessage();
                }

                m_state = m_attrUnderEdit.getParentState();
            }
        }
        else if ( (m_state == ADMIN_EDIT_OBJECT_NOT_SELECTED) ||
                  (m_state == ADMIN_EDIT_OBJECT_NOT_SUPPORTED) )
        {
            // The notice pages only need a post to return to the browser.
            m_state = ADMIN_BROWSER;
        }
        else if (m_state == ADMIN_REMOVE_OBJECT)
        {
            // Deletes each chosen DN only after the Remove button; each result is recorded and the
            // browser is shown next, whatever was pressed.
            if ((getParam(req, "Remove") != null) && (m_objectNames != null) && (m_objectNames.length > 0))
            {
                for (int i = 0; i < m_objectNames.length; i++)
                {
                    try
                    {
                        m_pc.deleteObject(m_objectNames[i]);
                        m_vChangesSuccess.add(m_objectNames[i] + " " + m_res.getString("DeletedMsg"));
                    }
                    catch (PortalDirectoryException pe)
                    {
                        m_vChangesError.add(pe.getLocalizedMessage());
                    }
                }
            }

            // returning to browser mode
            m_state = ADMIN_BROWSER;
        }

        // Mails the report when any change was recorded; the lists are emptied later, when the
        // next page header is written.
        if ( !m_vChangesSuccess.isEmpty() ||
             !m_vChangesError.isEmpty() )
        {
            sendEmailUpdate();
        }
    }

    // Write the header tags common to every template
    void WriteTemplateHeaders(BufferedWriter out, String dn)
            throws IOException
        {
            // Writes the tags every page needs (instance ID, state, tab, DN, colours) and then
            // drains the one-shot messages and change lists.
            int i = 0;

        XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag("ADMIN_STATE_VALUE", Integer.toString(m_state), out);
        XmlUtil.writeCDataTag("GROUP_ID_VALUE", Integer.toString(m_groupID), out);
        XmlUtil.writeCDataTag("UserDN", dn, out);

        // Context of the logged in user
        String context = session.getUserDN();
        // The user's container is the DN after its first comma; a DN without a comma is used
        // whole.
        i = context.indexOf(',');
        if (i != -1)
        {
            context = context.substring(i+1);
        }
        XmlUtil.writeCDataTag("UserContext", context, out);

        // Colours and the border setting come from the configuration built by getData.
        XmlUtil.writeCDataTag("BACKGROUND_COLOR", config.sDisplayColor, out);
        XmlUtil.writeCDataTag("DISPLAY_TABLE", config.sUseTableBorder, out);

        // This tells the UI to display any text content
        if (m_info != null)
        {
            // Each message is cleared once written, so it shows on one page only.
            XmlUtil.writeCDataTag("AdminInfo", m_info, out);
            m_info = null;
        }

        if (!m_vChangesSuccess.isEmpty())
        {
            Enumeration enumeration = m_vChangesSuccess.elements();
            while (enumeration.hasMoreElements())
            {
                XmlUtil.writeCDataTag("AdminInfo",
                    (String)enumeration.nextElement(), out);
            }
            // Fresh lists replace the drained ones, which also resets what the next mail will
            // report.
            m_vChangesSuccess = new Vector();
        }

        if (m_error != null)
        {
            XmlUtil.writeCDataTag("AdminError", m_error, out);
            m_error = null;
        }

        if (!m_vChangesError.isEmpty())
        {
            Enumeration enumeration = m_vChangesError.elements();
            while (enumeration.hasMoreElements())
            {
                XmlUtil.writeCDataTag("AdminError",
                    (String)enumeration.nextElement(), out);
            }
            m_vChangesError = new Vector();
        }
    }

    void ReadXMLLayout()
    {
        // Tries the configured layout, then the default one, each first with a "file:" prefix and
        // then as a plain path.
        String sConfigFile;

        sConfigFile = getResourcePathBase() + File.separator + config.sAttrConfig;
        String sUrl = "file:" + WebappUtil.getRealPath(sConfigFile);

        // Success is detected by m_attrGroups becoming non-null, which only happens once a parsed
        // document has an LDAPLayout root.
        ReadXMLLayoutFromPath(sUrl, false);

        if (m_attrGroups != null)
        {
            return;
        }

        // URL did not work, try a file path
        String sPath = null;
        sPath = WebappUtil.getRealPath(sConfigFile);
        // Errors are reported here only when the configured file is the default, because no
        // further attempt follows.
        ReadXMLLayoutFromPath(sPath, config.sAttrConfig.equals("DefaultLdapLayout.xml"));

        // Stops when this worked, or when the configured file already was the default.
        if ( (m_attrGroups != null) || config.sAttrConfig.equals("DefaultLdapLayout.xml") )
        {
            return;
        }

        // Fail so far, try DefaultLdapLayout.xml
        sConfigFile = getResourcePathBase() + File.separator + "DefaultLdapLayout.xml";

        // Try URL format first

        sUrl = "file:" + WebappUtil.getRealPath(sConfigFile);
        // The default layout is tried quietly by URL first, and then by path with errors shown.
        ReadXMLLayoutFromPath(sUrl, false);

        // If either worked we can stop here
        if (m_attrGroups != null)
        {
            return;
        }

        // URL did not work, try file path
        sPath = WebappUtil.getRealPath(sConfigFile);
        ReadXMLLayoutFromPath(sPath, true);
    }

    // *********************************************************************************************
    //  Read in language based XML file file
    // *********************************************************************************************

    private String getLayoutLanguageFile(boolean isFileUrl)
        {
        // Get mapping file
        ResourceFileMap map = GadgetManager.getGadgetResourceFileMap("com.novell.nps.gadgets.ldapAdmin.UserAdminGadget");
        // Asks the gadget's resource map for the localized "LdapLayout.dtd" path for the session
        // locale; with no map or no path it returns null.
        if (map == null)
            {
            return null;
            }

        Locale browserLocale = session.getCurrentLocale();
        String langfile = map.getLocalizedPath("LdapLayout.dtd", session, browserLocale);

        if ( (langfile == null) ||
             (langfile.length() == 0) )
            {
            // No match found
            return null;
            }
        else
            {
            // Lang file name
                StringBuffer sLangUrl = new StringBuffer();

                // Builds a "file:" URL from the web application root plus the localized path,
                // without doubling the separator.
                sLangUrl.append("file:");
                sLangUrl.append(WebappUtil.getRealPath("/"));

            if ((langfile.charAt(0) == '/') || (langfile.charAt(0) == '\\'))
            {
                        sLangUrl.append(langfile.substring(1));
            }
            else
            {
                        sLangUrl.append(langfile);
            }

            return sLangUrl.toString();
            }
        }

    void ReadXMLLayoutFromPath(String sFilePath, boolean showThrow)
    {
        // Reads one layout file, points its DOCTYPE at the localized DTD, parses it and rebuilds
        // m_objects. showThrow decides whether failures are shown to the user.
        XMLParser parser = new SAXParserImpl();
        StringBuffer sb = null;
        String buffer = null;

        // Read the layout file
        try
            {
            byte[] xmlbytes = null;
            File dtdFile = new File(sFilePath);
            // The whole file is read into one buffer sized from its length and decoded as UTF-8.
            xmlbytes = new byte[(int) dtdFile.length()];
            FileInputStream fileInStream = new FileInputStream(dtdFile);
            BufferedInputStream bufferedin = new BufferedInputStream(fileInStream);
            bufferedin.read(xmlbytes);
            bufferedin.close();
            buffer = new String(xmlbytes, "UTF8");
            sb = new StringBuffer(buffer);

            // Remove any DOCTYPE declaration
            int spos = buffer.indexOf("<!DOCTYPE");
            // Removes the first DOCTYPE declaration up to its first '>', so only the localized one
            // inserted below is used.
            if (spos != -1)
                {
                int epos = buffer.indexOf(">", spos);
                if (epos > spos)
                    {
                    sb.delete(spos, epos + 1);
                    }
                }

            // Get language file name
            boolean isFileUrl = false;
            if (sFilePath.startsWith("file:"))
            {
                isFileUrl = true;
            }
            String DTD4Galileo = getLayoutLanguageFile(isFileUrl);

            // With a localized DTD, the new DOCTYPE goes right after the XML declaration; a file
            // without one is abandoned here.
            if ((DTD4Galileo != null) && (DTD4Galileo.length() != 0))
                {
                String text = sb.toString();
                int spos2 = text.indexOf("<?xml version");
                if (spos2 == -1)
                    {
                    if (Debug.isLoggable(3))
                        {
                        Debug.log("USERADMIN", Debug.LOG_LOW, "Malformed AvailableSettings.xml file for com.novell.nps.gadgets.ldapAdmin.UserAdminGadget");
                        }
                    return;
                    }
                int epos2 = text.indexOf("?>", spos2);
                if (epos2 <= spos2)
                    {
                    if (Debug.isLoggable(3))
                        {
                        Debug.log("USERADMIN", Debug.LOG_LOW, "Malformed LdapLayout.xml file for com.novell.nps.gadgets.ldapAdmin.UserAdminGadget");
                        }
                    return;
                    }
                String s = "<!DOCTYPE config SYSTEM \"" + DTD4Galileo + "\">";
                // Inserts just past the "?>" that ends the XML declaration.
                sb.insert(epos2+2, s);
                }
            }
        catch (Exception exx)
            {
            // Ignore exceptions
            }

        // A file that could not be read leaves the buffer null and ends the attempt silently.
        if (sb == null)
            {
            return;
            }

        try
            {
            String sLine = null;

            Vector vValues = null;
            Vector vTemp = null;

            // The parser returns null on a parse error; its message is shown only when showThrow
            // is set.
            Document doc = parser.parse(new StringReader(sb.toString()));
            if (doc == null)
            {
                if (showThrow)
                {
                    m_error = parser.getErrorMsgString();
                }
                return;
            }

            //get the root element
            Node root = doc.getDocumentElement();
            if (root != null)
            {
                //LDAPObject
                String sRootName = root.getNodeName();
                // The root element must be LDAPLayout in any case; otherwise an IOException
                // carries a localized message.
                if (!sRootName.equalsIgnoreCase("LDAPLayout"))
                {
                    throw new IOException(m_res.getString("XML_document_does_not"));
                }

                // Initialize the top level object list
                m_objects = new Vector();
                // Both lists are replaced here, before the children are checked.
                m_attrGroups = new Vector();

                Node rootChild = null;
                NodeList rootChildren = null;
                NodeList children = null;
                Node child = null;

                String sObjectName = null;
                String sLdapName = null;

                String sContainer = "false";
                String sPassword = "false";
                String sMaxSize = "false";
                String sCanCreate = "true";
                String sNaming = "cn";
                String sGroupName = null;
                String sAttrName = null;
                String sPrompt = null;
                String sPromptWhenTrue = null;
                String sLdapAttrName = null;
                String sAttrType = null;
                String sLdapAttrMaxSize = null;
                String sLdapOffset = null;
                String sLdapAttrRows = null;
                String sLdapSyntax = null;
                String sSearchFilter = null;
                String sLdapAuxClass = null;
                String sAddRights = null;
                String sLdapAttrDefault = null;
                String sLdapAttrDependsOn = null;
                String sLdapAttrDependsOnValue = null;
                String sInSeconds = null;
                String sReadOnly = null;
                String sAttrId = null;
                String sCreateDefault = null;

                // Attribute defaults: 32 characters, no extra rights, string style, one row, no
                // offset.
                int iMaxSize = 32;
                boolean bAddRights = false;
                int iStyle = 0;
                int iRows = 1;
                int iOffset = 0;

                // Children of the root are LDAPObject nodes
                if ( root.hasChildNodes() )
                {
                    NodeList List = root.getChildNodes();

                    if ( List != null )
                    {
                        if ( List.getLength() > 0 )
                        {
                            for (int i = 0; i < List.getLength(); i++)
                            {
                                Node nodetemp = List.item(i);
                                // Whitespace and comment nodes between elements are skipped; any
                                // other element name aborts the read.
                                if ( (nodetemp != null) && (nodetemp.getNodeType()==Node.ELEMENT_NODE) )
                                {
                                    sRootName = nodetemp.getNodeName();
                                    if (!sRootName.equalsIgnoreCase("LDAPObject"))
                                    {
                                        // Unmanaged object found
                                        MessageFormat mf = new MessageFormat(m_res.getString("Expected_LDAPObject"));
                                        Object[] principalFormatArgs = { sRootName };
                                        throw new IOException(mf.format(principalFormatArgs));
                                    }

                                    // Create vector to hold object details
                                    vTemp = new Vector();
                                    m_objects.add(vTemp);

                                    // Get object attributes
                                    sObjectName = getAttribute(nodetemp, "name");
                                    sLdapName = getAttribute(nodetemp, "ldapName");
                                    // inetOrgPerson in the layout is replaced by the portal's
                                    // configured user class.
                                    if (sLdapName.equalsIgnoreCase("inetOrgPerson"))
                                    {
                                        sLdapName = PortalConnection.getUserClass();
                                    }
                                    sContainer = getAttribute(nodetemp, "isContainer");
                                    sPassword = getAttribute(nodetemp, "passwordSupported");
                                    sNaming = getAttribute(nodetemp, "namingType");
                                    sMaxSize = getAttribute(nodetemp, "maxSize");
                                    sCanCreate = getAttribute(nodetemp, "canCreate");

                                    // Setup initial group counter
                                    int iGroupCount = 0;

                                    // Create vectors to hold object details and attributes
                                    vValues = new Vector();
                                    // Header order matters: other methods read index 1 (class), 3
                                    // (passwordSupported), 4 (namingType), 5 (maxSize) and 6
                                    // (canCreate).
                                    vValues.add(sObjectName);
                                    vValues.add(sLdapName);
                                    vValues.add(sContainer);
                                    vValues.add(sPassword);
                                    vValues.add(sNaming);
                                    vValues.add(sMaxSize);
                                    vValues.add(sCanCreate);
                                    vTemp.add(vValues);

                                    // 'rootChildren' = group 'name=xxxx' nodes
                                    rootChildren = nodetemp.getChildNodes();
                                    if ( rootChildren != null )
                                    {
                                        if ( rootChildren.getLength() > 0 )
                                        {
                                            for ( int i2 = 0; i2 < rootChildren.getLength(); i2++ )
                                            {
                                                rootChild = rootChildren.item(i2);
                                                if ( (rootChild != null) && (rootChild.getNodeType()==Node.ELEMENT_NODE) )
                                                {
                                                    String sNodeName = rootChild.getNodeName();
                                                    if (!sNodeName.equalsIgnoreCase("LDAPAttrGroup"))
                                                    {
                                                        // Unmanaged object found
                                                        MessageFormat mf = new MessageFormat(m_res.getString("Expected"));
                                                        Object[] principalFormatArgs = { sNodeName };
                                                        throw new IOException(mf.format(principalFormatArgs));
                                                    }

                                                    // Each LDAPAttrGroup becomes the next vector after
                                                    // the header, so its position equals iGroupCount and
                                                    // matches the tab numbers.
                                                    sGroupName = getAttribute(rootChild, "name");

                                                    // Increase group counter
                                                    iGroupCount++;

                                                    // Create vector to hold the attributes of this group
                                                    vValues = new Vector();
                                                    vTemp.add(vValues);

                                                    // 'children' = LDAPAttr nodes
                                                    children = rootChild.getChildNodes();
                                                    if ( children != null )
                                                    {
                                                        if ( children.getLength() > 0 )
                                                        {
                                                            for ( int i3 = 0; i3 < children.getLength(); i3++ )
                                                            {
                                                                child = children.item(i3);
                                                                if ( (child != null) && (child.getNodeType()==Node.ELEMENT_NODE) )
                                                                {
                                                                    sNodeName = child.getNodeName();
                                                                    if (!sNodeName.equalsIgnoreCase("LDAPAttr"))
                                                                    {
                                                                        // Unmanaged object found
                                                                        MessageFormat mf = new MessageFormat(m_res.getString("Expected_LDAPAttr_got"));
                                                                        Object[] principalFormatArgs = { sNodeName };
                                                                        throw new IOException(mf.format(principalFormatArgs));
                                                                    }

                                                                    // Get attribute name and prompt
                                                                    sAttrName = getAttribute(child, "name");
                                                                    // Layout attributes that are absent come back null.
                                                                    sPrompt = getAttribute(child, "prompt");
                                                                    sPromptWhenTrue = getAttribute(child, "promptWhenTrue");
                                                                    sLdapAttrName = getAttribute(child, "ldapName");
                                                                    sAttrType = getAttribute(child, "ldapAttrType");
                                                                    sLdapAttrMaxSize = getAttribute(child, "maxSize");
                                                                    sLdapOffset = getAttribute(child, "ldapOffset");
                                                                    sLdapAttrRows = getAttribute(child, "rows");
                                                                    sLdapSyntax = getAttribute(child, "ldapSyntax");
                                                                    sSearchFilter = getAttribute(child, "searchFilter");
                                                                    sLdapAuxClass = getAttribute(child, "ldapAuxClass");
                                                                    sAddRights = getAttribute(child, "addRights");
                                                                    sLdapAttrDefault = getAttribute(child, "default");
                                                                    sLdapAttrDependsOn = getAttribute(child, "dependsOn");
                                                                    sLdapAttrDependsOnValue = getAttribute(child, "dependsOnValue");
                                                                    sInSeconds = getAttribute(child, "inDays");
                                                                    sReadOnly = getAttribute(child, "readOnly");
                                                                    sAttrId = getAttribute(child, "AttrID");
                                                                    sCreateDefault = getAttribute(child, "createDefault");

                                                                    // Determine the size of the data type
                                                                    iMaxSize = 32;
                                                                        // A missing or non-numeric maxSize keeps 32.
                                                                        if (sLdapAttrMaxSize != null)
                                                                    {
                                                                        try
                                                                        {
                                                                            iMaxSize = Integer.valueOf(sLdapAttrMaxSize);
                                                                        }
                                                                        catch(NumberFormatException nfe)
                                                                        {
                                                                            iMaxSize = 32;
                                                                        }
                                                                        }

                                                                    // Style bits for UserAdminAttr
                                                                    iStyle = UserAdminAttr.ATTR_TYPE_STRING;
                                                                    // Attributes are single-valued when ldapAttrType is
                                                                    // absent or "Dropdown"; any other type makes them
                                                                    // multi-valued.
                                                                    if ( (sAttrType == null) || sAttrType.equalsIgnoreCase("Dropdown") )
                                                                    {
                                                                        iStyle |= UserAdminAttr.ATTR_TYPE_SINGLE;
                                                                    }

                                                                    // ldapSyntax adds the DN, boolean, time or ACL
                                                                    // style; with another syntax a Dropdown type adds
                                                                    // the dropdown style.
                                                                    if (sLdapSyntax != null)
                                                                    {
                                                                        if (sLdapSyntax.equalsIgnoreCase("Distinguished Name"))
                                                                        {
                                                                            iStyle |= UserAdminAttr.ATTR_TYPE_DN;
                                                                        }
                                                                        else if (sLdapSyntax.equalsIgnoreCase("Boolean"))
                                                                        {
                                                                            iStyle |= UserAdminAttr.ATTR_TYPE_BOOLEAN;
                                                                        }
                                                                        else if (sLdapSyntax.equalsIgnoreCase("Time"))
                                                                        {
                                                                            iStyle |= UserAdminAttr.ATTR_TYPE_TIME;
                                                                        }
                                                                        else if (sLdapSyntax.equalsIgnoreCase("ACL"))
                                                                        {
                                                                            iStyle |= UserAdminAttr.ATTR_TYPE_ACL;
                                                                        }
                                                                        else if (sAttrType != null)
                                                                        {
                                                                            if (sAttrType.equalsIgnoreCase("Dropdown"))
                                                                            {
                                                                                iStyle |= UserAdminAttr.ATTR_TYPE_DROPDOWN;
                                                                            }
                                                                        }
                                                                            }

                                                                    iRows = 1;
                                                                    if (sLdapAttrRows != null)
                                                                            {
                                                                        try
                                                                                {
                                                                            iRows = Integer.valueOf(sLdapAttrRows);
                                                                                }
                                                                        catch(NumberFormatException nfe)
                                                                                {
                                                                        iRows = 1;
                                                                                }
                                                                            }

                                                                    // More than one row makes the attribute a text box.
                                                                    if (iRows > 1)
                                                                            {
                                                                        iStyle |= UserAdminAttr.ATTR_TYPE_TEXTBOX;
                                                                            }

                                                                    bAddRights = false;
                                                                    if ( (sAddRights != null) && (sAddRights.equalsIgnoreCase("true")) )
                                                                        {
                                                                        bAddRights = true;
                                                                        }

                                                                    // The UserAdminAttr built below receives the label
                                                                    // "groupIndex:name", for example "2:Phone", after
                                                                    // the offset and rows are parsed.
                                                                    iOffset = 0;
                                                                    if (sLdapOffset != null)
                                                                        {
                                                                        try
                                                                            {
                                                                            iOffset = Integer.valueOf(sLdapOffset);
                                                                            }
                                                                        catch(NumberFormatException nfe)
                                                                            {
                                                                        iOffset = 0;
                                                                            }
                                                                        }

                                                                    // Found attribute
                                                                    UserAdminAttr objAttr = new UserAdminAttr(sLdapAttrName, sPrompt, iStyle, iMaxSize, Integer.toString(iGroupCount) + ":" + sAttrName,
                                                                                                                0, sGroupName, bAddRights, iOffset, sLdapAttrRows, sSearchFilter, sLdapAuxClass);

                                                                    // Add the item to the group vector
                                                                    vValues.add(objAttr);

                                                                    // Set the state of this attribute
                                                                    objAttr.m_state = vValues.lastIndexOf(objAttr);

                                                                    // Check password special
                                                                    sLine = getAttribute(child, "userPassword");
                                                                    // Only the exact text "true" in any case enables
                                                                    // each flag below.
                                                                    if ( (sLine != null) && sLine.equalsIgnoreCase("true") )
                                                                    {
                                                                        objAttr.m_userPassword = true;
                                                                    }

                                                                    // Check prompt for boolean when true
                                                                    if ( (sPromptWhenTrue != null) && (sPromptWhenTrue.length() > 0) )
                                                                    {
                                                                        objAttr.m_descriptionWhenTrue = sPromptWhenTrue;
                                                                    }

                                                                    // Check default
                                                                    if ( (sLdapAttrDefault != null) && (sLdapAttrDefault.length() > 0) )
                                                                    {
                                                                        objAttr.m_defaultValue = sLdapAttrDefault;
                                                                    }

                                                                    // Check depends on
                                                                    if ( (sLdapAttrDependsOn != null) && (sLdapAttrDependsOn.length() > 0) )
                                                                    {
                                                                        objAttr.m_dependsOn = sLdapAttrDependsOn;
                                                                    }

                                                                    // Check depends value
                                                                    if ( (sLdapAttrDependsOnValue != null) && (sLdapAttrDependsOnValue.length() > 0) )
                                                                    {
                                                                        objAttr.m_dependsOnValue = sLdapAttrDependsOnValue;
                                                                    }

                                                                    // Check in days
                                                                    if ( (sInSeconds != null) && (sInSeconds.equalsIgnoreCase("true")) )
                                                                    {
                                                                        objAttr.m_inDays = true;
                                                                    }

                                                                    // Check read only
                                                                    if ( (sReadOnly != null) && (sReadOnly.equalsIgnoreCase("true")) )
                                                                    {
                                                                        objAttr.m_isReadOnly = true;
                                                                    }

                                                                    // Check attribute ID
                                                                    if ( (sAttrId != null) && (sAttrId.equalsIgnoreCase("MUST")) )
                                                                    {
                                                                        // AttrID "MUST" marks the attribute as required,
                                                                        // which puts it on the create page and into the
                                                                        // create call.
                                                                        objAttr.m_mustContain = true;
                                                                    }

                                                                    // Check for selections
                                                                    if ( (sAttrType != null) && (sAttrType.equalsIgnoreCase("Dropdown")) )
                                                                    {
                                                                        // Dropdown choices come from Sel1, Sel2 and so on
                                                                        // until the first missing one. An entry may read
                                                                        // "label~value"; the value after '~' is what gets
                                                                        // stored.
                                                                        objAttr.m_selections = new Vector();
                                                                        String sNewLdapAttrName = null;
                                                                        int iSel = 1;
                                                                        do
                                                                        {
                                                                            sNewLdapAttrName = getAttribute(child, "Sel" + iSel);
                                                                            if (sNewLdapAttrName == null)
                                                                            {
                                                                                break;
                                                                            }
                                                                                objAttr.m_selections.add(sNewLdapAttrName);

                                                                            iSel++;
                                                                        }
                                                                        while (true);
                                                                    }

                                                                    // Check create default
                                                                    if ( (sCreateDefault != null) && (sCreateDefault.length() > 0) )
                                                                    {
                                                                        objAttr.m_createDefault = sCreateDefault;
                                                                    }
                                                                } // if ( (child != null) && (child.getNodeType()==Node.ELEMENT_NODE) )
                                                            } // for ( int i3 = 0; i3 < children.getLength(); i3++ )
                                                        } // if ( children.getLength() > 0 )
                                                    } // if ( children != null )
                                                } // if ( (rootChild != null) && (rootChild.getNodeType()==Node.ELEMENT_NODE) )
                                            } // for ( int i2 = 0; i2 < rootChildren.getLength(); i2++ )
                                        } // if ( rootChildren.getLength() > 0 )
                                    } // if ( rootChildren != null )
                                } // if ( (nodetemp != null) && (nodetemp.getNodeType()==Node.ELEMENT_NODE) )
                            } // for (int i = 0; i < List.getLength(); i++)
                        } // if ( List.getLength() > 0 )
                    } // if ( List != null )
                } // if ( root.hasChildNodes() )
            }
            }
        catch (FileNotFoundException fnfe)
            {
            // Each failure type gets its own localized message, shown only on the attempt that
            // reports errors.
            MessageFormat mf = new MessageFormat(m_res.getString("FileNotFound_0_"));
            if (showThrow)
            {
                m_error = mf.format(new Object[] {fnfe.getLocalizedMessage()});
            }
            }
        catch (MalformedURLException urle)
            {
            MessageFormat mf = new MessageFormat(m_res.getString("MalformedURL_0_"));
            if (showThrow)
            {
                m_error = mf.format(new Object[] { urle.getLocalizedMessage() });
            }
            }
        catch (IOException ioe)
            {
            MessageFormat mf = new MessageFormat(m_res.getString("IOException_0_"));
            if (showThrow)
            {
                m_error = mf.format(new Object[] { ioe.getLocalizedMessage() });
            }
            }
        catch (Exception e)
            {
            MessageFormat mf = new MessageFormat(m_res.getString("Exception_0_"));
            if (showThrow)
            {
                m_error = mf.format(new Object[] { e.getLocalizedMessage() });
            }
            }
        }

    private String getAttribute(Node nodetemp, String sTag)
    {
        NamedNodeMap attrs = null;
        Node value = null;
            String value2 = null;

        // Returns the text of the named attribute's first child; an absent attribute or one
        // without a child node gives null.
        attrs = nodetemp.getAttributes();
        if (attrs != null)
        {
            value = attrs.getNamedItem(sTag);
            if (value != null)
            {
                value = value.getFirstChild();
                if (value != null)
                {
                    value2 = value.getNodeValue();
                }
            }
        }

        return value2;
            }

    private String ConvertToDays(String sTimeValue)
    {
        String rc = sTimeValue;

        try
        {
            // Whole days from seconds, rounded down: 604800 gives "7" and 100000 gives "1". A
            // non-number is returned unchanged.
            int iValue = Integer.valueOf(sTimeValue).intValue();
            // The following constant is the number of seconds in a day
            iValue = iValue / 86400;
            rc = String.valueOf(iValue);
        }
        catch(NumberFormatException nfe)
        {
        }

        return rc;
}

    private String CalToUTCString(GregorianCalendar cal)
    {
        // Builds the 15-character form YYYYMMDDhhmmssZ from the calendar's fields, padding each to
        // two digits; month index 0 becomes "01".
        StringBuffer sb = new StringBuffer();

        sb.append(String.valueOf(cal.get(Calendar.YEAR)));

        String sTemp = String.valueOf(cal.get(Calendar.MONTH) + 1);
        if (sTemp.length() == 1) sb.append("0");
        sb.append(sTemp);

        sTemp = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        if (sTemp.length() == 1) sb.append("0");
        sb.append(sTemp);

        sTemp = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
        if (sTemp.length() == 1) sb.append("0");
        sb.append(sTemp);

        sTemp = String.valueOf(cal.get(Calendar.MINUTE));
        if (sTemp.length() == 1) sb.append("0");
        sb.append(sTemp);

        sTemp = String.valueOf(cal.get(Calendar.SECOND));
        if (sTemp.length() == 1) sb.append("0");
        sb.append(sTemp);
        sb.append("Z");

        return sb.toString();
    }

    private GregorianCalendar UTCToLocalCalendar(String sTime)
    {
        GregorianCalendar cal = null;
        String sTemp1 = null;
        String sTemp2 = null;
        String sTemp3 = null;
        String sTemp4 = null;
        String sTemp5 = null;
        String sTemp6 = null;
        Date localDate = null;

        // Accepts only the 15-character form ending in 'Z' that CalToUTCString writes; anything
        // else gives null.
        if (sTime.length() != 15) return null;
        if (sTime.charAt(14) != 'Z')
        {
            return null;
        }
        sTemp1 = sTime.substring(0, 4);
        sTemp2 = sTime.substring(4, 6);
        sTemp3 = sTime.substring(6, 8);

        sTemp4 = sTime.substring(8, 10);
        sTemp5 = sTime.substring(10, 12);
        sTemp6 = sTime.substring(12, 14);

        int iYear = 0;

        try
        {
            iYear = Integer.valueOf(sTemp1).intValue();
            // Calendar months start at 0, so "03" becomes index 2.
            int iMonth = Integer.valueOf(sTemp2).intValue() - 1;
            int iDay = Integer.valueOf(sTemp3).intValue();

            int iHour = Integer.valueOf(sTemp4).intValue();
            int iMin = Integer.valueOf(sTemp5).intValue();
            int iSec = Integer.valueOf(sTemp6).intValue();

            cal = new GregorianCalendar();
            // The fields are set first and the zone changed to UTC before the time is computed, so
            // they count as UTC.
            cal.set(iYear, iMonth, iDay, iHour, iMin, iSec);
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));

            localDate = cal.getTime();
            // The same instant is then shown in the server's default zone.
            cal.setTimeZone(TimeZone.getDefault());
            cal.setTime(localDate);
        }
        catch(NumberFormatException nfe)
        {
            cal = null;
        }

        return cal;
    }

    private String ConvertToLocalTime(String sTime)
    {
        String rc = sTime;
        Date localDate = null;

        // Formats a stored UTC time as a full date and time in the server's default locale and
        // zone; an unparsable value is returned unchanged.
        GregorianCalendar cal = UTCToLocalCalendar(sTime);
        if (cal != null)
        {
            localDate = cal.getTime();

            DateFormat df;
            df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, Locale.getDefault());

            rc = df.format(localDate);
        }

        return rc;
    }

    private void getDataAttrs(BufferedWriter out, Vector vTemp, String dn)
        throws IOException
    {
        // Writes one AttrSet per attribute of a tab, reading each from the directory the first
        // time and leaving out attributes whose dependsOn condition fails.
        UserAdminAttr objAttr = null;

        String sTag = "";
        String value = null;
        String sName = null;

        int maxlen = 0;
        int len = 0;
        int editlen = 40;

        // Alternate color rows
        boolean bAlternateRow = false;
        // Rows alternate colour when the tab has more than four attributes, starting from the
        // second row.
        boolean bAlternate = vTemp.size() > 4 ? true : false;

        String[] values2 = null;

        for (int ii = 0; ii < vTemp.size(); ii++)
        {
            objAttr = (UserAdminAttr)vTemp.elementAt(ii);
            String sAttrName = objAttr.getAttrName();

            values2 = null;

            if (objAttr.m_attrHasBeenRead == false)
            {
                 // Try to get data

                try
                {
                    // The default is set first so a directory value overrides it, while an empty
                    // directory attribute keeps the default.
                    if (objAttr.m_defaultValue != null)
                    {
                        objAttr.setValue(objAttr.m_defaultValue);
                        objAttr.clearModified();
                    }

                    if (objAttr.isMultiValue())
                {
                    values2 = null;
                        Vector vValues2 = m_pc.readMultiStringAttribute(dn,sAttrName);
                        Enumeration empfv = vValues2.elements();
                        int iItems = vValues2.size();
                        int iCount = 0;

                        // The first m_offset values are skipped: 10 values with offset 4 show 6,
                        // and an offset larger than the count shows none.
                        if ( (objAttr.m_offset > 0) && (iItems > 0) )
                        {
                            if (objAttr.m_offset > iItems)
                            {
                                iItems = 0;
                            }
                            else
                            {
                                iItems -= objAttr.m_offset;
                            }
                        }

                    if (iItems > 0)
                        {
                        values2 = new String[iItems];

                            if (objAttr.m_offset > 0)
                            {
                                // Skip first 'm_offset' items
                                 for (iCount = 0; iCount < objAttr.m_offset; iCount++)
                                 {
                                     empfv.nextElement();
                                 }
                            }

                            iCount = 0;

                        while(empfv.hasMoreElements())
                        {
                                values2[iCount] = (String)empfv.nextElement();

                            iCount++;
                        }
                        }

                        // Check for empty list that contains a null
                        if (  (values2 != null) &&
                              (values2.length > 0) &&
                              (values2[0] != null) )
                        {
                            // A list whose first element is null or empty is treated as no value.
                            if (values2[0].length() > 0)
                            {
                                // We set a value
                                objAttr.setValue(values2);

                                // Membership attributes keep a copy of the read values, which
                                // processSaveAttrs compares against to write only added and
                                // removed members.
                                if ( (sAttrName.equals(A_GROUP_MEMBERSHIP) ||
                                      sAttrName.equals(A_ET) ||
                                      sAttrName.equals(A_MEMBER))
                                     && values2 != null )
                                {
                                    String[] temp2 = new String[values2.length];
                                    System.arraycopy(values2, 0, temp2, 0, values2.length);
                                    objAttr.setOriginalValue(temp2);
                                }
                            }
                        }
                    }
                    else
                    {
                        sTag = m_pc.readStringAttribute(dn,sAttrName);
                        if ( (sTag != null) && (sTag.length() > 0) )
                        {
                            // Set value
                            objAttr.setValue(sTag);
                        }
                    }

                    // A read error is shown and the attribute stays unread, so the next render
                    // tries again.
                    objAttr.m_attrHasBeenRead = true;
                }
                catch(Exception e)
                {
                    m_error = e.getLocalizedMessage();
                }

                    // Values just read or defaulted are not treated as edits.
                    objAttr.clearModified();
            }

            // Write out
            Properties prop = new Properties();

            value = "";
            values2 = objAttr.getMultiStringValue();
            sTag = null;

            // Check for depends on
            if (objAttr.m_dependsOn != null)
            {
                // A dependent attribute is shown only when the named attribute's first value
                // equals dependsOnValue, ignoring case. The value is taken from any tab in memory,
                // else read from the directory.
                String sDependsValue = null;

                Vector vRead = null;

                // Get value from vector
                for (int i = 1; i < m_attrGroups.size(); i++)
                {
                    vRead = (Vector)m_attrGroups.elementAt(i);
                    for (int iii = 0; iii < vRead.size(); iii++)
                    {
                        UserAdminAttr obj = (UserAdminAttr)vRead.elementAt(iii);

                        if (obj.m_attrName.equalsIgnoreCase(objAttr.m_dependsOn))
                        {
                            if (obj.m_attrStrings != null)
                            {
                                if (obj.m_attrStrings[0] != null)
                                {
                                    sDependsValue = obj.m_attrStrings[0];
                                }
                            }
                            break;
                        }
                    }

                    if (sDependsValue != null)
                    {
                        break;
                    }
                }

                // Get value from directory if not already set
                if (sDependsValue == null)
                {
                    try
                    {
                        sDependsValue = m_pc.readStringAttribute(dn, objAttr.m_dependsOn);
                    }
                    catch(Exception eread)
                    {
                        m_error = eread.getLocalizedMessage();
                    }
                }

                // A missing value hides the attribute, just like a different value.
                if ( (sDependsValue == null) ||
                     !sDependsValue.equalsIgnoreCase(objAttr.m_dependsOnValue) )
                {
                    // Don't write out this item
                    continue;
                }
            }

            if( objAttr.m_isReadOnly )
            {
                prop.setProperty("isReadOnly", "true");
            }

            // The button name "On" plus the tag label marks which attribute processRequest
            // handles. Booleans, passwords, time, multi-valued and DN attributes get one; ACLs get
            // three numbered ones instead.
            if (objAttr.isBoolean())
            {
                prop.setProperty("isboolean", "true");
                sName = "On" + objAttr.getTagLabel();
            }
            else if(objAttr.m_userPassword)
            {
                prop.setProperty("isUserPassword", "true");
                sName = "On" + objAttr.getTagLabel();
            }
            else if(objAttr.m_time)
            {
                if ( (values2 != null) && (values2[0] != null) )
                {
                    // Change to local time
                    value = ConvertToLocalTime(values2[0]);
                }

                sName = "On" + objAttr.getTagLabel();
                prop.setProperty("time", "true");
            }
            else if (objAttr.m_isACL)
            {
                prop.setProperty("acl", "true");
            }
            else if (objAttr.isMultiValue())
            {
                // Several values are shown as one text joined by ';', or by newlines for DN text
                // boxes: ["a","b"] gives "a;b".
                if ( (values2 != null) && (values2.length > 1) )
                {
                    prop.setProperty("multi", "true");
                    prop.setProperty("count", Integer.toString(values2.length));

                    StringBuffer sb = new StringBuffer("");
                    for (int iCount = 0; iCount < values2.length; iCount++)
                    {
                        sb.append(values2[iCount]);
                        if (iCount+1 < values2.length)
                        {
                            if (objAttr.isDN() && objAttr.isTextBox())
                            {
                                sb.append("\n");
                            }
                            else
                            {
                                sb.append(";");
                            }
                        }
                    }
                    value = sb.toString();
                }
                else
                {
                    // Only one value
                    prop.setProperty("multi", "true");
                    prop.setProperty("count", "1");
                    if ( (values2 != null) && (values2[0] != null) )
                    {
                        value = values2[0];
                    }

                    // Day-valued attributes are shown in days and converted back to seconds on
                    // save.
                    if (objAttr.m_inDays)
                    {
                        value = ConvertToDays(value);
                    }
                    if (objAttr.m_time)
                    {
                        value = ConvertToLocalTime(value);
                    }
                }

                sName = "On" + objAttr.getTagLabel();

                if (objAttr.isTextBox())
                {
                    prop.setProperty("multiline", "true");
                }
                else
                {
                    prop.setProperty("singleline", "true");
                }

                if (objAttr.isDN())
                {
                    prop.setProperty("isDN", "true");
                }
            }
            else
            {
                if (objAttr.m_selections != null)
                {
                    prop.setProperty("dropdown", "true");
                }
                else
                {
                    prop.setProperty("singleline", "true");
                }
                prop.setProperty("multi", "false");
                prop.setProperty("count", "1");
                if ( (values2 != null) && (values2[0] != null) )
                {
                    value = values2[0];
                }

                if( objAttr.isDN() )
                {
                    sName = "On" + objAttr.getTagLabel();
                    prop.setProperty("isDN", "true");
                }

                if (objAttr.m_inDays)
                {
                    value = ConvertToDays(value);
                }
            }

            if (bAlternate && bAlternateRow)
            {
                prop.setProperty("AlternateColor", "true");
            }
            bAlternateRow = !bAlternateRow;

            XmlUtil.writeStartTag("AttrSet", prop, out);

            if (sName != null)
            {
                XmlUtil.writeCDataTag("EditButtonName", sName, out);
                sName = null;
            }

            maxlen = objAttr.getMaxSize();
            len = 0;
            editlen = 40;

            XmlUtil.writeCDataTag("EditName", objAttr.getTagLabel(), out);

            // The second password field uses the tag label plus "2", which the password handler
            // reads.
            if (objAttr.m_userPassword)
            {
                XmlUtil.writeCDataTag("EditName2", objAttr.getTagLabel() + "2", out);
            }

            // True booleans use the alternate description when one is configured.
            if (objAttr.isBoolean() && ((values2 != null) && (values2[0] != null) && values2[0].equals("TRUE")))
            {
                XmlUtil.writeCDataTag("AttrDescription", objAttr.getDescriptionWhenTrue(), out);
            }
            else
            {
                XmlUtil.writeCDataTag("AttrDescription", objAttr.getDescription(), out);
            }

            if (objAttr.m_isACL)
            {
                // Write out any trustees

                Vector vTrustees = null;
                // ACL attributes list their distinct trustees instead of raw values.
                vTrustees = ReturnACLTrustees(objAttr);

                Enumeration eTrustees = vTrustees.elements();
                while(eTrustees.hasMoreElements())
                {
                    XmlUtil.writeCDataTag("AttrValue", (String)eTrustees.nextElement(), out);
                }

                XmlUtil.writeCDataTag("EditButtonName1", "On" + objAttr.getTagLabel() + "1", out);
                XmlUtil.writeCDataTag("EditButtonName2", "On" + objAttr.getTagLabel() + "2", out);
                XmlUtil.writeCDataTag("EditButtonName3", "On" + objAttr.getTagLabel() + "3", out);
            }
            else
            {
                if (objAttr.m_selections != null)
                {
                    // Add the selected value identified by the '~' character
                    String sTemp = null;

                    Enumeration en = objAttr.m_selections.elements();
                    while (en.hasMoreElements())
                    {
                        sTemp = (String)en.nextElement();

                        // Finds the choice whose part after '~' equals the value, ignoring case,
                        // and shows that full entry so the dropdown selects it; entries without
                        // '~' are skipped.
                        int iTilde = sTemp.indexOf('~');
                        if (iTilde == -1)
                        {
                            continue;
                        }
                        if (iTilde < sTemp.length() - 1)
                        {
                            // Fancy value found
                            String sTemp2 = sTemp.substring(iTilde + 1);
                            if (value.equalsIgnoreCase(sTemp2))
                            {
                                // Match, update value
                                value = sTemp;
                                break;
                            }
                        }
                    }
                }

                XmlUtil.writeCDataTag("AttrValue", value, out);
            }

            // If there is a selection list then create entries for each
            if (objAttr.m_selections != null)
            {
                String sTemp = null;

                // The remaining choices follow the selected one, which is not repeated.
                Enumeration en = objAttr.m_selections.elements();
                while (en.hasMoreElements())
                {
                    sTemp = (String)en.nextElement();
                    if (!sTemp.equals(value))
                    {
                        XmlUtil.writeCDataTag("AttrValue", sTemp, out);
                    }
                }
            }

            XmlUtil.writeCDataTag("EditLength", Integer.toString(editlen), out);
            XmlUtil.writeCDataTag("MaxValueLength", Integer.toString(maxlen), out);

            if (objAttr.isTextBox())
            {
                XmlUtil.writeCDataTag("EditRows", objAttr.getTextRows(), out);
            }

            XmlUtil.writeEndTag("AttrSet", out);
        }
    }

    private Vector ReturnACLTrustees(UserAdminAttr objAttr)
    {
        // Collects the distinct trustees of an ACL attribute in ascending, case-sensitive order;
        // values with fewer than three '#' are skipped.
        Vector vTrustees = new Vector();

        String value = null;
        int iStart = 0;
        int iEnd = 0;

        if (objAttr.m_attrStrings == null)
        {
            return vTrustees;
        }

        for (int i = 0; i < objAttr.m_attrStrings.length; i++)
        {
            value = objAttr.m_attrStrings[i];

            // Rights
            iEnd = value.indexOf('#');
            if (iEnd == -1)
            {
                continue;
            }

            // Scope
            iStart = iEnd + 1;
            iEnd = value.indexOf('#', iStart);
            if (iEnd == -1)
            {
                continue;
            }

            // Trustee
            iStart = iEnd + 1;
            iEnd = value.indexOf('#', iStart);
            if (iEnd == -1)
            {
                continue;
            }

            // found the trustee
            String sName = value.substring(iStart, iEnd);
            // Each new name goes before the first larger one, so ["b","a","b"] gives ["a","b"].
            if (!vTrustees.contains(sName))
            {
                int iii = 0;
                for (iii = 0; iii < vTrustees.size(); iii++)
                {
                    if (sName.compareTo((String)vTrustees.elementAt(iii)) < 0)
                    {
                        vTrustees.insertElementAt(sName, iii);
                        break;
                    }
                }

                if (iii == vTrustees.size())
                {
                    vTrustees.add(sName);
                }
            }
        }

        return vTrustees;
    }

    private void getDataCreateAttrs(BufferedWriter out, String dn)
        throws IOException
    {
        // Writes the create page: the name field, then one row per MUST attribute, and an optional
        // password row.
        Vector vTemp = null;
        UserAdminAttr objAttr = null;

        String sTag = "";
        String value = null;
        String sName = null;

        int maxlen = 0;
        int len = 0;
        int editlen = 40;

        int rows = 1;

        String[] values2 = null;

        String sOptionalAttrs = "";

        // Header index 5 is the layout maxSize, used as the name field's maximum length.
        value = (String)((Vector)m_attrGroups.elementAt(0)).elementAt(5);
        sName = value;

        // Find items to count rows for alternate color calculation
        for (int ii = 1; ii < m_attrGroups.size(); ii++)
        {
            // Counts required rows plus the name row to decide whether colours alternate.
            vTemp = (Vector)m_attrGroups.elementAt(ii);
            for (int i = 0; i < vTemp.size(); i++)
            {
                objAttr = (UserAdminAttr)vTemp.elementAt(i);

                if (objAttr.m_mustContain)
                {
                    rows++;
                }
            }
        }
        // Header index 3 is passwordSupported; "optional" adds a password row.
        sOptionalAttrs = (String)((Vector)m_attrGroups.elementAt(0)).elementAt(3);
        if ( (sOptionalAttrs != null) && (sOptionalAttrs.equalsIgnoreCase("optional")) )
        {
            rows++;
        }

        // Colours alternate only above four rows, and here the first row is coloured.
        boolean bAlternateRow = true;
        boolean bAlternate = rows > 4 ? true : false;

        try
        {
            Integer.valueOf(sName).intValue();
        }
        catch(NumberFormatException nfe)
        {
        }
        sTag = "40";

        // The typed name is written back so it survives a redraw after a button press.
        XmlUtil.writeCDataTag("CommonNameValue", m_objectName, out);
        XmlUtil.writeCDataTag("CommonNameSize", sTag, out);
        XmlUtil.writeCDataTag("CommonNameMaxLength", sName, out);

        // Button name of the current row
        sName = null;

        // Find items to add to list
        for (int ii = 1; ii < m_attrGroups.size(); ii++)
        {
            vTemp = (Vector)m_attrGroups.elementAt(ii);
            for (int i = 0; i < vTemp.size(); i++)
            {
                objAttr = (UserAdminAttr)vTemp.elementAt(i);
                values2 = null;

                // Get the basic data required to create a profile...cn and dn

                if (objAttr.m_mustContain)
                {
                    // The default fills in only until the user changes the value, so edits survive
                    // a redraw.
                    if ( (objAttr.m_defaultValue != null) && (objAttr.m_attrModified == false) )
                    {
                        objAttr.setValue(objAttr.m_defaultValue);
                        objAttr.clearModified();
                    }

                    // Write out
                    values2 = objAttr.getMultiStringValue();
                    value = "";
                    sTag = null;
                    Properties prop = new Properties();

                    // Same type rules as the edit page, except there are no password or ACL rows.
                    if (objAttr.isBoolean())
                    {
                        prop.setProperty("isboolean", "true");
                        sName = "On" + objAttr.getTagLabel();
                    }
                    else if(objAttr.m_time)
                    {
                        if ( (values2 != null) && (values2[0] != null) )
                        {
                            // Change to local time
                            value = ConvertToLocalTime(values2[0]);
                        }

                        sName = "On" + objAttr.getTagLabel();
                        prop.setProperty("time", "true");
                    }
                    else if (objAttr.isMultiValue())
                    {
                        if ( (values2 != null) && (values2.length > 1) )
                        {
                            prop.setProperty("multi", "true");
                            prop.setProperty("count", Integer.toString(values2.length));

                            StringBuffer sb = new StringBuffer();
                            for (int iCount = 0; iCount < values2.length; iCount++)
                            {
                                sb.append(values2[iCount]);
                                if (iCount+1 < values2.length)
                                {
                                    if (objAttr.isDN() && objAttr.isTextBox())
                                    {
                                        sb.append("\n");
                                    }
                                    else
                                    {
                                        sb.append(";");
                                    }
                                }
                            }
                            value = sb.toString();
                        }
                        else
                        {
                            // Only one value
                            prop.setProperty("multi", "true");
                            prop.setProperty("count", "1");
                            if ( (values2 != null) && (values2[0] != null) )
                            {
                                value = values2[0];
                            }
                            if (objAttr.m_inDays)
                            {
                                value = ConvertToDays(value);
                            }
                            if (objAttr.m_time)
                            {
                                value = ConvertToLocalTime(value);
                            }
                        }

                        sName = "On" + objAttr.getTagLabel();

                        if (objAttr.isTextBox())
                        {
                            prop.setProperty("multiline", "true");
                        }
                        else
                        {
                            prop.setProperty("singleline", "true");
                        }

                        if (objAttr.isDN())
                        {
                            prop.setProperty("isDN", "true");
                        }
                    }
                    else
                    {
                        prop.setProperty("multi", "false");
                        prop.setProperty("count", "1");
                        if ( (values2 != null) && (values2[0] != null) )
                        {
                            value = values2[0];
                        }

                        prop.setProperty("singleline", "true");
                        if ( objAttr.isDN() )
                        {
                            sName = "On" + objAttr.getTagLabel();
                            prop.setProperty("isDN", "true");
                        }

                        if (objAttr.m_inDays)
                        {
                            value = ConvertToDays(value);
                        }
                    }

                    if (bAlternate && bAlternateRow)
                    {
                        prop.setProperty("AlternateColor", "true");
                    }
                    bAlternateRow = !bAlternateRow;

                    XmlUtil.writeStartTag("AttrSet", prop, out);

                    if (sName != null)
                    {
                        XmlUtil.writeCDataTag("EditButtonName", sName, out);
                        sName = null;
                    }

                    maxlen = objAttr.getMaxSize();
                    len = 0;
                    editlen = 40;

                    XmlUtil.writeCDataTag("EditName", objAttr.getTagLabel(), out);

                    if (objAttr.isBoolean() && ((values2 != null) && (values2[0] != null) && values2[0].equals("TRUE")))
                    {
                        XmlUtil.writeCDataTag("AttrDescription", objAttr.getDescriptionWhenTrue(), out);
                    }
                    else
                    {
                        XmlUtil.writeCDataTag("AttrDescription", objAttr.getDescription(), out);
                    }

                    // Values here are written as they are; no dropdown handling applies on this
                    // page.
                    XmlUtil.writeCDataTag("AttrValue", value, out);
                    XmlUtil.writeCDataTag("EditLength", Integer.toString(editlen), out);
                    XmlUtil.writeCDataTag("MaxValueLength", Integer.toString(maxlen), out);

                    if (objAttr.isTextBox())
                    {
                        XmlUtil.writeCDataTag("EditRows", objAttr.getTextRows(), out);
                    }

                    XmlUtil.writeEndTag("AttrSet", out);
                }
            }
        }

        // Password fields PasswordName1 and PasswordName2 are what the Create handler checks and
        // sets.
        if ( (sOptionalAttrs != null) && (sOptionalAttrs.equalsIgnoreCase("optional")) )
        {
            Properties prop = new Properties();

            if (bAlternate && bAlternateRow)
            {
                prop.setProperty("AlternateColor", "true");
            }
            bAlternateRow = !bAlternateRow;
            prop.setProperty("isUserPassword", "true");
            sName = "On" + objAttr.getTagLabel();
            XmlUtil.writeStartTag("AttrSet", prop, out);

            XmlUtil.writeCDataTag("EditName", "PasswordName1", out);
            XmlUtil.writeCDataTag("EditName2", "PasswordName2", out);

            XmlUtil.writeEndTag("AttrSet", out);
        }
    }

    private void processSaveAttrs(HttpServletRequest req)
    {
        // Save data
        m_vClasses = null;
        // Writes each modified attribute on every tab to the object. Membership attributes are
        // diffed and mirrored on the other object, others go by auxiliary class, blank,
        // multi-valued or single-valued rules.
        UserAdminAttr objAttr = null;
        Vector vTemp = null;
        String[] temp = null;
        String value = null;

        // Same DN rule as the rest of the gadget: the relative name joined to the browse base.
        String dn;
        if ( (m_sBrowseBase != null) && (m_sBrowseBase.length() != 0) )
        {
            dn = m_objectName + "," + m_sBrowseBase;
        }
        else
        {
            dn = m_objectName;
        }

        for (int ii = 1; ii < m_attrGroups.size(); ii++)
        {
            vTemp = (Vector)m_attrGroups.elementAt(ii);
            for (int i = 0; i < vTemp.size(); i++)
            {
                objAttr = (UserAdminAttr)vTemp.elementAt(i);
                String attrName = objAttr.getAttrName();

                // Unmodified attributes are skipped, so tabs never touched cost no writes.
                if (objAttr.isModified())
                {
                    temp = objAttr.getMultiStringValue();

                    // Membership values are compared with the original copy ignoring case; only
                    // added and removed values are written, each with its back-link.
                    if ( attrName.equals(A_GROUP_MEMBERSHIP) ||
                         attrName.equals(A_ET) ||
                         attrName.equals(A_MEMBER) )
                    {
                        // Set up original value for comparison

                        boolean bSet = false;

                        String[] valueBackup = objAttr.getMultiStringOriginalValue();
                        // One-element arrays reused for each single value written.
                        String[] values2 = new String[1];
                        String[] sSubContainer = new String[1];

                        // Write new values to dir
                        if (temp != null)
                        {
                            for (int i2 = 0; i2 < temp.length; i2++)
                            {
                                bSet = false;
                                // A value already in the original copy counts as present and is
                                // not written again.
                                if ( (temp[i2] != null) && (valueBackup != null) )
                                {
                                    for (int iii = 0; iii < valueBackup.length; iii++)
                                    {
                                        if ( (valueBackup[iii] != null) && valueBackup[iii].equalsIgnoreCase(temp[i2]) )
                                        {
                                            bSet = true;
                                            break;
                                        }
                                    }
                                }

                                if ( (temp[i2] != null) && (bSet == false) )
                                {
                                    values2[0] = temp[i2];

                                    bSet = true;
                                    try
                                    {
                                        m_pc.writeMultiStringAttribute(dn, attrName, values2, false);
                                        if ( (config != null) && (config.eventListener != null) )
                                        {
                                            try
                                            {
                                                config.eventListener.attributeMultiChange(m_pc, dn, attrName, values2, false);
                                            }
                                            catch(Exception eventex)
                                            {
                                            }
                                        }
                                        m_vChangesSuccess.add(objAttr.m_description + "(" + attrName + ") " + m_res.getString("written_successfully"));
                                    }
                                    catch(Exception e)
                                    {
                                        m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + attrName);
                                        bSet = false;
                                    }

                                    sSubContainer[0] = dn;
                                    // Back-links are written only when the value was added to this
                                    // object.
                                    if (bSet)
                                    {
                                        // Adding a group to Group Membership also adds this object
                                        // to the group's uniqueMember and Equivalent To Me.
                                        if (attrName.equals(A_GROUP_MEMBERSHIP))
                                        {
                                            try
                                            {
                                                // Write out to member list
                                                m_pc.writeMultiStringAttribute(temp[i2], A_MEMBER , sSubContainer, false);
                                                if ( (config != null) && (config.eventListener != null) )
                                                {
                                                    try
                                                    {
                                                        config.eventListener.attributeMultiChange(m_pc, temp[i2], A_MEMBER, sSubContainer, false);
                                                    }
                                                    catch(Exception eventex)
                                                    {
                                                    }
                                                }
                                                m_vChangesSuccess.add(A_MEMBER + " " + m_res.getString("written_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + A_MEMBER);
                                            }

                                            try
                                            {
                                                // Write out to member list
                                                m_pc.writeMultiStringAttribute(temp[i2], A_ETM, sSubContainer, false);
                                                if ( (config != null) && (config.eventListener != null) )
                                                {
                                                    try
                                                    {
                                                        config.eventListener.attributeMultiChange(m_pc, temp[i2], A_ETM, sSubContainer, false);
                                                    }
                                                    catch(Exception eventex)
                                                    {
                                                    }
                                                }
                                                m_vChangesSuccess.add(A_ETM + " " + m_res.getString("written_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + A_ETM);
                                            }
                                        }
                                        else if (attrName.equals(A_MEMBER))
                                        {
                                            // Adding a member also adds this group to the member's
                                            // Group Membership, and the member to this group's
                                            // Equivalent To Me.
                                            try
                                            {
                                                // Write out to member list
                                                m_pc.writeMultiStringAttribute(temp[i2], A_GROUP_MEMBERSHIP, sSubContainer, false);
                                                if ( (config != null) && (config.eventListener != null) )
                                                {
                                                    try
                                                    {
                                                        config.eventListener.attributeMultiChange(m_pc, temp[i2], A_GROUP_MEMBERSHIP, sSubContainer, false);
                                                    }
                                                    catch(Exception eventex)
                                                    {
                                                    }
                                                }
                                                m_vChangesSuccess.add(A_GROUP_MEMBERSHIP + " " + m_res.getString("written_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + A_GROUP_MEMBERSHIP);
                                            }

                                            try
                                            {
                                                // Write out to member list
                                                m_pc.writeMultiStringAttribute(dn, A_ETM, values2, false);
                                                if ( (config != null) && (config.eventListener != null) )
                                                {
                                                    try
                                                    {
                                                        config.eventListener.attributeMultiChange(m_pc, dn, A_ETM, values2, false);
                                                    }
                                                    catch(Exception eventex)
                                                    {
                                                    }
                                                }
                                                m_vChangesSuccess.add(A_ETM + " " + m_res.getString("written_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + A_ETM);
                                            }

                                            // Equivalent To Me on this object changed on the
                                            // server, so its cached copy is dropped and reread.
                                            InvalidateAttr(m_attrGroups, A_ETM);
                                        }
                                        else if (attrName.equals(A_ET))
                                        {
                                            // Adding a Security Equals target adds this object to
                                            // that target's Equivalent To Me.
                                            try
                                            {
                                                // Write out to member list
                                                m_pc.writeMultiStringAttribute(temp[i2], A_ETM, sSubContainer, false);
                                                if ( (config != null) && (config.eventListener != null) )
                                                {
                                                    try
                                                    {
                                                        config.eventListener.attributeMultiChange(m_pc, temp[i2], A_ETM, sSubContainer, false);
                                                    }
                                                    catch(Exception eventex)
                                                    {
                                                    }
                                                }
                                                m_vChangesSuccess.add(A_ETM + " " + m_res.getString("written_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + A_ETM);
                                            }
                                        }
                                    }
                                } // if ( (temp[i2] != null) && (bSet == false) )
                            } // for (int i2 = 0; i2 < temp.length; i2++)
                        } // if (temp != null)

                            // Delete old values not in list

                        if (valueBackup != null)
                        {
                            // Original values no longer present are removed, with their back-links
                            // removed the same way.
                            for (int iii = 0; iii < valueBackup.length; iii++)
                            {
                                bSet = false;
                                if ( (valueBackup[iii] != null) && (temp != null) )
                                {
                                    for (int i3 = 0; i3 < temp.length; i3++)
                                    {
                                        if ( (temp[i3] != null) && temp[i3].equalsIgnoreCase(valueBackup[iii]) )
                                        {
                                            bSet = true;
                                            break;
                                        }
                                    }
                                }

                                if ( (valueBackup[iii] != null) && (bSet == false) )
                                {
                                    bSet = true;
                                    try
                                    {
                                        m_pc.removeStringAttribute(dn, attrName, valueBackup[iii]);
                                        m_vChangesSuccess.add(objAttr.m_description + "(" + attrName + ") " + m_res.getString("removed_successfully"));
                                    }
                                    catch(Exception e)
                                    {
                                        m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + attrName);
                                        bSet = false;
                                    }

                                    if (bSet)
                                    {
                                        if (attrName.equals(A_GROUP_MEMBERSHIP))
                                        {
                                            try
                                            {
                                                // Remove from member list
                                                m_pc.removeStringAttribute(valueBackup[iii], A_MEMBER, dn);
                                                m_vChangesSuccess.add(A_MEMBER + " " + m_res.getString("removed_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + A_MEMBER);
                                            }

                                            try
                                            {
                                                // Remove from member list
                                                m_pc.removeStringAttribute(valueBackup[iii], A_ETM, dn);
                                                m_vChangesSuccess.add(A_ETM + " " + m_res.getString("removed_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + A_ETM);
                                            }
                                        }
                                        else if (attrName.equals(A_MEMBER))
                                        {
                                            try
                                            {
                                                // Remove from member list
                                                m_pc.removeStringAttribute(valueBackup[iii], A_GROUP_MEMBERSHIP, dn);
                                                m_vChangesSuccess.add(A_GROUP_MEMBERSHIP + " " + m_res.getString("removed_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + A_GROUP_MEMBERSHIP);
                                            }

                                            try
                                            {
                                                m_pc.removeStringAttribute(dn, A_ETM, valueBackup[iii]);
                                                m_vChangesSuccess.add(A_ETM + " " + m_res.getString("removed_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + A_ETM);
                                            }

                                            InvalidateAttr(m_attrGroups, A_ETM);
                                        }
                                        else if (attrName.equals(A_ET))
                                        {
                                            try
                                            {
                                                // Remove from member list
                                                m_pc.removeStringAttribute(valueBackup[iii], A_ETM, dn);
                                                m_vChangesSuccess.add(A_ETM + " " + m_res.getString("removed_successfully"));
                                            }
                                            catch(Exception e)
                                            {
                                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + A_ETM);
                                            }
                                        }
                                    }
                                } // if ( (valueBackup[iii] != null) && (bSet == false) )
                            } // for (int iii = 0; iii < valueBackup.length; iii++)
                        } // if (valueBackup != null)
                    } // (attrName.equals(A_GROUP_MEMBERSHIP) ... )
                    else
                    {
                        temp = objAttr.getMultiStringValue();

                        // An attribute with an auxiliary class first adds that class to the object
                        // if it is not there yet; failures here are ignored.
                        String sContainer = objAttr.getAuxClass();
                        if (sContainer != null)
                        {
                            String[] sValue = new String[1];
                            sValue[0] = sContainer;
                            sContainer = null;

                            try
                            {
                                // Add item to object class list
                                if (m_vClasses == null)
                                {
                                    m_vClasses = m_pc.readMultiStringAttribute(dn, "objectClass");
                                }
                                if (containsString(m_vClasses, sValue[0]) == false)
                                {
                                    m_pc.writeMultiStringAttribute(dn, "objectClass", sValue, false);
                                    if ( (config != null) && (config.eventListener != null) )
                                    {
                                        try
                                        {
                                            config.eventListener.attributeMultiChange(m_pc, dn, "objectClass", sValue, false);
                                        }
                                        catch(Exception eventex)
                                        {
                                        }
                                    }
                                    m_vClasses.addElement(sValue[0]);
                                    m_vChangesSuccess.add(m_res.getString("aux_class") + sValue[0] + m_res.getString("CreateSuccessMsg"));
                                }
                            }
                            catch(Exception e)
                            {

                            }
                        }

                        // No value, or a single empty string, removes the stored values after the
                        // offset one at a time.
                        if ( (temp == null) || ((temp.length == 1) && (temp[0].length() == 0)) )
                        {
                            try
                            {
                                // Special handling to delete attribute if it is blank
                                Vector vOld = m_pc.readMultiStringAttribute(dn, attrName);
                                Enumeration eo = vOld.elements();

                                if (objAttr.m_offset > 0)
                                {
                                    // Skip first 'm_offset' items in list
                                     for (int iCount = 0; iCount < objAttr.m_offset; iCount++)
                                     {
                                         if (eo.hasMoreElements())
                                         {
                                             eo.nextElement();
                                         }
                                     }
                                }

                                while (eo.hasMoreElements())
                                {
                                    String sOld = (String)eo.nextElement();
                                    m_pc.deleteStringAttributeValue(dn, attrName, sOld);
                                    if ( (config != null) && (config.eventListener != null) )
                                    {
                                        try
                                                {
                                            config.eventListener.attributeDeleteValue(m_pc, dn, attrName, sOld);
                                                }
                                                catch(Exception eventex)
                                                {
                                                }
                                    }
                                    m_vChangesSuccess.add(objAttr.m_description + "(" + attrName + ") " + m_res.getString("removed_successfully"));
                                }
                            }
                            catch(Exception e)
                            {
                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("removing") + " " + attrName);
                            }
                        }
                        else if (objAttr.isMultiValue())
                        {
                            try
                            {
                                // With an offset, every value after the offset is deleted and the
                                // whole new list written, so the skipped leading values stay.
                                if (objAttr.m_offset > 0)
                                {
                                    // Partial update to large list, delete everything first
                                    Vector vOld = m_pc.readMultiStringAttribute(dn, attrName);
                                    Enumeration eo = vOld.elements();

                                    // Skip first 'm_offset' items in list
                                     for (int iCount = 0; iCount < objAttr.m_offset; iCount++)
                                     {
                                         if (eo.hasMoreElements())
                                         {
                                             eo.nextElement();
                                         }
                                     }

                                    // Delete the rest of the elements
                                    while (eo.hasMoreElements())
                                    {
                                        String sOld = (String)eo.nextElement();
                                        m_pc.deleteStringAttributeValue(dn, attrName, sOld);
                                        if ( (config != null) && (config.eventListener != null) )
                                        {
                                            try
                                            {
                                                config.eventListener.attributeDeleteValue(m_pc, dn, attrName, sOld);
                                            }
                                            catch(Exception eventex)
                                            {
                                            }
                                        }
                                    }

                                    // Add new elements to list
                                    m_pc.writeMultiStringAttribute(dn, attrName, temp, false);
                                    if ( (config != null) && (config.eventListener != null) )
                                    {
                                        try
                                        {
                                            config.eventListener.attributeMultiChange(m_pc, dn, attrName, temp, false);
                                        }
                                        catch(Exception eventex)
                                        {
                                        }
                                    }
                                }
                                else
                                {
                                    // add new elements to list that are not
                                    // already in the original list
                                    m_pc.writeMultiStringAttribute(dn, attrName, temp, true);
                                    // Without an offset the list is written in one call with the
                                    // flag set to true, and the listener gets the same flag.
                                    if ( (config != null) && (config.eventListener != null) )
                                    {
                                        try
                                        {
                                            config.eventListener.attributeMultiChange(m_pc, dn, attrName, temp, true);
                                        }
                                        catch(Exception eventex)
                                        {
                                        }
                                    }
                                }
                                m_vChangesSuccess.add(objAttr.m_description + "(" + attrName + ") " + m_res.getString("written_successfully"));
                            }
                            catch(Exception e)
                            {
                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + attrName);
                            }
                        }
                        else
                        {
                            try
                            {
                                // Single values use the first element only.
                                value = temp[0];

                                if (objAttr.m_selections != null)
                                {
                                    // Strip out the "fancy" value from the string
                                    int iTilde = value.indexOf('~');
                                    // A dropdown entry "label~value" is stored as its value:
                                    // "Yes~TRUE" gives "TRUE".
                                    if ( (iTilde != -1) && (iTilde < value.length() - 1) )
                                    {
                                        // Fancy value found
                                        value = value.substring(iTilde + 1);
                                    }
                                }

                                m_pc.writeStringAttribute(dn, attrName, value);
                                if ( (config != null) && (config.eventListener != null) )
                                {
                                    try
                                    {
                                        config.eventListener.attributeSingleChange(m_pc, dn, attrName, value);
                                    }
                                    catch(Exception eventex)
                                    {
                                    }
                                }
                                m_vChangesSuccess.add(objAttr.m_description + "(" + attrName + ") " + m_res.getString("written_successfully"));
                            }
                            catch(Exception e)
                            {
                                m_vChangesError.add(e.getLocalizedMessage() + " " + m_res.getString("writing") + " " + attrName);
                            }
                        }
                    }
                }
            }
        }
    }

    void InvalidateAttr(Vector vList, String sName)
    {
        // Clears the first attribute of that name, ignoring case, on any tab and marks it unread,
        // so the next render reloads it.
        UserAdminAttr objAttr = null;
        Vector vTemp = null;
        String sAttrName = null;

        for (int ii = 1; ii < vList.size(); ii++)
        {
            vTemp = (Vector)vList.elementAt(ii);

            for (int i = 0; i < vTemp.size(); i++)
            {
                objAttr = (UserAdminAttr)vTemp.elementAt(i);
                sAttrName = objAttr.getAttrName();
                if (sName.equalsIgnoreCase(sAttrName))
                {
                    objAttr.setValue((String)null);
                    objAttr.m_attrHasBeenRead = false;
                    return;
                }
            }
        }
    }

    private String relativeDN(String sKey)
    {
        // Returns the first name component, unless the next one starts with "DC=":
        // "cn=U1,ou=IT,o=Org" gives "cn=U1", while "cn=U1,dc=d1,dc=d2" is kept whole.
        String sRelative = sKey;

        int iPos = sKey.indexOf(",");
        if (iPos == -1)
        {
            sRelative = sKey;
        }
        else
        {
            String sDC = sKey.substring(iPos + 1, iPos + 4);
            if (sDC.equalsIgnoreCase("DC="))
            {
                sRelative = sKey;
            }
            else
            {
                sRelative = sKey.substring(0, iPos);
            }
        }

        return sRelative;
    }

    private boolean ContainsStringIgnoreCase(String[] values, String sValue)
    {
        // A null array or null entries never match, and case is ignored.
        String sTemp = null;

        if (values != null)
        {
            for (int i = 0; i < values.length; i++)
            {
                sTemp = values[i];
                if ((sTemp != null) && sValue.equalsIgnoreCase(sTemp))
                {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    private boolean ContainsStringIgnoreCase(Vector vValues, String sValue)
    {
        // Case is ignored; every entry must be a non-null string.
        String sTemp = null;

        Enumeration en = vValues.elements();
        while (en.hasMoreElements())
        {
            sTemp = (String)en.nextElement();
            if ( sTemp.equalsIgnoreCase(sValue) )
            {
                return true;
            }
        }

        return false;
    }

    private boolean containsString(Vector v, String s)
    {
        // Compares ignoring case, despite the name.
        boolean rc = false;
        String temp = null;
        Enumeration en = v.elements();

        if (en != null)
        {
            while (en.hasMoreElements())
            {
                temp = (String)en.nextElement();
                if (temp.equalsIgnoreCase(s))
                {
                    rc = true;
                    break;
                }
            }
        }

        return rc;
    }

    private String escapeFilterValue(String sValue)
    {
        // Escapes the characters that have meaning in an LDAP filter as a backslash and two hex
        // digits, so "a*b" becomes "a\2ab".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sValue.length(); i++)
        {
            char c = sValue.charAt(i);
            switch (c)
            {
                case '\\': sb.append("\\5c"); break;
                case '*':  sb.append("\\2a"); break;
                case '(':  sb.append("\\28"); break;
                case ')':  sb.append("\\29"); break;
                case '\0': sb.append("\\00"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    private String upTree(String sTree)
    {
        // Moves one level up, skipping commas that start a "DC=" component. "ou=IT,o=Org" gives
        // "o=Org", and "o=Org" or "ou=IT,dc=d1,dc=d2" give the root.
        String rc = DEFAULT_BASE;
        int iStart = 0;
        int iEnd = sTree.indexOf(",");
        while (iEnd != -1)
        {
            String sDC = sTree.substring(iEnd + 1, iEnd + 4);
            if (sDC.equalsIgnoreCase("DC="))
            {
                iStart = iEnd + 1;
                iEnd = sTree.indexOf(",", iStart);
            }
            else
            {
                rc = sTree.substring(iEnd+1);
                break;
            }
        }

        return rc;
}

    /**
     * Returning null lets the gadget use its default stylesheet.
     */
    public String getStyleSheetName(HttpServletRequest req)
    {
        // Use default in resource location
        return null;
    }

    public HashSet getContainedGadgetInstanceStylesheets(
        HttpServletRequest request)
    {
        // These two stylesheets are included in rendering this gadget's XML.
        HashSet stylesheets = new HashSet();

        stylesheets.add("main.xsl");
        stylesheets.add("main_lang.xsl");

        return stylesheets;
    }

    /**
     * Inserts before the first larger entry from the offset on, or appends, keeping that part in
     * order; duplicates are allowed. Offset 1 on ["cur","a","c"] with "b" gives
     * ["cur","a","b","c"].
     */
    private void AddAlpha(Vector vTotal, String sName, int offset)
    {
        String sTemp = null;
        int i = 0;

        for (i = offset; i < vTotal.size(); i++)
        {
            sTemp = (String)vTotal.elementAt(i);
            if (sName.compareTo(sTemp) < 0)
            {
                vTotal.insertElementAt(sName, i);
                break;
            }
        }

        if (i == vTotal.size())
        {
            vTotal.add(sName);
        }
    }

    /**
     * Lists the SUP names from the schema lookup of "*" in sorted order; a directory error returns
     * what was gathered.
     */
    private Vector GetAvailableClasses()
    {
        Vector vTotal = new Vector();

        try
        {
            Vector v = new Vector();
            Hashtable results = m_pc.getSchemaClassDefinition("*");

            if (results != null)
            {
                v = (Vector)results.get("SUP");
                if (v != null)
                {
                    int count = 0;
                    for (int i = 0; i < v.size(); i++)
                    {
                        AddAlpha(vTotal, (String)v.elementAt(i), count);
                    }
                }
            }
        }
        catch(PortalDirectoryException pe)
        {
                }

        return vTotal;
            }

    /**
     * Builds the property page list: the current property first, the two special rights names if
     * the trustee lacks them, then schema attributes the trustee has no value for yet.
     */
    private Vector GetAvailableProperties()
    {
        Vector vTotal = new Vector();
        Vector vExisting = new Vector();
        String sValue = null;
        String sTemp = null;
        int     iStart = 0;
        int iEnd = 0;

        // Collects the properties this trustee already has, so they are not offered again.
        for (int i = 0; i < m_attrUnderEdit.m_attrStrings.length; i++)
        {
            sValue = m_attrUnderEdit.m_attrStrings[i];

            // Rights
            iStart = 0;
            iEnd = sValue.indexOf('#');
            if (iEnd != -1)
            {
                // Rights
                int iRights = Integer.valueOf(sValue.substring(iStart, iEnd)).intValue();

                iStart = iEnd + 1;
                iEnd = sValue.indexOf('#', iStart);
                if (iEnd != -1)
                {
                    // Scope
                    String sScope = sValue.substring(iStart, iEnd);

                    iStart = iEnd + 1;
                    iEnd = sValue.indexOf('#', iStart);
                    if (iEnd != -1)
                    {
                        // Trustee
                        String sTrustee =  sValue.substring(iStart, iEnd);
                        String sProperty = sValue.substring(iEnd + 1);

                        if (sTrustee.equals(m_trusteeUnderEdit))
                        {
                            vExisting.add(sProperty);
                        }
                    }
                }
            }
        }

        // Start offset for alphabetical insertion, keeps the current property first
        int iOffSetStart;
        // Sorting starts after the current property so it stays first and selected.
        if (m_propertyUnderEdit != null)
        {
            vTotal.add(m_propertyUnderEdit);
            iOffSetStart = 1;
        }
        else
        {
            iOffSetStart = 0;
        }

        if (!containsString(vExisting, PROTECTED_ALL_ATTRIBUTES_RIGHTS))
        {
            vTotal.add(PROTECTED_ALL_ATTRIBUTES_RIGHTS);
        }

        if (!containsString(vExisting, PROTECTED_ENTRY_RIGHTS))
        {
            vTotal.add(PROTECTED_ENTRY_RIGHTS);
        }

        try
        {
            Vector v = null;
            Hashtable results;

            // Classes to browse and attributes already seen
            Vector vClasses = new Vector();
            Vector vAttrs = new Vector();

            // With the toggle on, every class from the "*" lookup contributes its MAY and MUST
            // attributes.
            if (m_allAttrs)
            {
                results = m_pc.getSchemaClassDefinition("*");
                if (results != null)
                {
                    v = (Vector)results.get("SUP");
                    if (v != null)
                    {
                        for (int i = 0; i < v.size(); i++)
                        {
                            sValue = (String)v.elementAt(i);
                            if (vClasses.indexOf(sValue) == -1)
                            {
                                vClasses.add(sValue);
                            }
                        }
                    }
                }

                for (int ii = 0; ii < vClasses.size(); ii++)
                {
                    sValue = (String)vClasses.elementAt(ii);
                    results = m_pc.getSchemaClassDefinition(sValue);
                    if (results != null)
                    {
                        v = (Vector)results.get("MAY");
                        if (v != null)
                        {
                            for (int i = 0; i < v.size(); i++)
                            {
                                sTemp = (String)v.elementAt(i);
                                // vAttrs stops an attribute from being listed twice when several
                                // classes share it.
                                if (vAttrs.indexOf(sTemp) == -1)
                                {
                                    vAttrs.add(sTemp);
                                    if (!vExisting.contains(sTemp))
                                    {
                                        AddAlpha(vTotal, sTemp, iOffSetStart);
                                    }
                                }
                            }
                        }

                        v = (Vector)results.get("MUST");
                        if (v != null)
                        {
                            for (int i = 0; i < v.size(); i++)
                            {
                                sTemp = (String)v.elementAt(i);
                                if (vAttrs.indexOf(sTemp) == -1)
                                {
                                    vAttrs.add(sTemp);
                                    if (!vExisting.contains(sTemp))
                                    {
                                        AddAlpha(vTotal, sTemp, iOffSetStart);
                                    }
                                }
                            }
                        }
                    }
                }

                return vTotal;
            }

            String dn;
            if ( (m_sBrowseBase != null) && (m_sBrowseBase.length() != 0) )
            {
                dn = m_objectName + "," + m_sBrowseBase;
            }
            else
            {
                dn = m_objectName;
            }

            // Otherwise starts from the edited object's type and follows its superclasses.
            sValue = m_pc.getObjectType(dn);

            // Create class vector to browse
            vClasses.add(sValue);
            // The list grows while it is walked; the contains check stops a class being visited
            // twice, so the loop ends.
            for (int i = 0; i < vClasses.size(); i++)
            {
                sValue = (String)vClasses.elementAt(i);
                results = m_pc.getSchemaClassDefinition(sValue);
                if (results != null)
                {
                    v = (Vector)results.get("SUP");
                    if (v != null)
                    {
                        for (int ii = 0; ii < v.size(); ii++)
                        {
                            String sTopClass = (String)v.elementAt(ii);
                            if (vClasses.contains(sTopClass) == false)
                            {
                                vClasses.add(sTopClass);
                            }
                        }
                    }

                    v = (Vector)results.get("MAY");
                    if (v != null)
                    {
                        for (int ii = 0; ii < v.size(); ii++)
                        {
                            sTemp = (String)v.elementAt(ii);

                            if (vAttrs.contains(sTemp) == false)
                            {
                                vAttrs.add(sTemp);
                                if (vExisting.contains(sTemp) == false)
                                {
                                    AddAlpha(vTotal, sTemp, iOffSetStart);
                                }
                            }
                        }
                    }

                    v = (Vector)results.get("MUST");
                    if (v != null)
                    {
                        for (int ii = 0; ii < v.size(); ii++)
                        {
                            sTemp = (String)v.elementAt(ii);
                            if (vAttrs.contains(sTemp) == false)
                            {
                                vAttrs.add(sTemp);
                                if (vExisting.contains(sTemp) == false)
                                {
                                    AddAlpha(vTotal, sTemp, iOffSetStart);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch(PortalDirectoryException pe)
        {
                }

        return vTotal;
            }

    void sendEmailUpdate()
    {
        // No server configured means no mail.
        String sHost = config.sEmailServer;
        if (sHost == null)
        {
            return;
        }
        String sUsername = config.sEmailUsername;
        String sPassword = config.sEmailPassword;

        String sTo = config.sEmailTo;
        String sFrom = config.sEmailFrom;
        String sSubject = config.sEmailSubject;

        try
        {
            Properties props = System.getProperties();
            // Uses JavaMail's shared default session from the system properties.
            Session objSession = Session.getDefaultInstance(props, null);
            MimeMessage objMessage = new MimeMessage(objSession);

            // Sender, subject and recipient are set only when configured and non-empty.
            if ( (sFrom != null) && (sFrom.length() > 0) )
    {
                objMessage.setFrom(new InternetAddress(sFrom));
            }
            if ( (sSubject != null) && (sSubject.length() > 0) )
    {
                objMessage.setSubject(sSubject);
    }
            if ( (sTo != null) && (sTo.length() > 0) )
    {
                objMessage.setRecipient(Message.RecipientType.TO, new InternetAddress(sTo));
            }

            // Get message
            StringBuffer sb;
            // A configured message body has its portal macros expanded before the report is added.
            String sBody = getMessageBody();
            if (sBody != null)
                {
                sb = new StringBuffer(NPSMacroParser.parseMacroString(sBody, session, true));
                }
            else
                {
                sb = new StringBuffer();
                }

            // Add attr out
            sb.append("\n");
            // The report lists all successes, then all errors, one per line.
            sb.append(m_res.getString("AttributeReport"));
            sb.append("\n");

            Enumeration en = m_vChangesSuccess.elements();
            while (en.hasMoreElements())
            {
                sb.append((String)en.nextElement());
                sb.append("\n");
            }

            en = m_vChangesError.elements();
            while (en.hasMoreElements())
            {
                sb.append((String)en.nextElement());
                sb.append("\n");
            }

            objMessage.setText(sb.toString());

            Transport transport = objSession.getTransport("smtp");
            try
            {
                // Logs in with the configured user and password; the transport is closed even when
                // sending fails, and any error is only logged.
                transport.connect(sHost, sUsername, sPassword);
                transport.sendMessage(objMessage, objMessage.getAllRecipients());
            }
            finally
            {
                transport.close();
            }
        }
        catch (Exception pe)
        {
            Debug.log("UserAdminGadget",pe);
        }
    }

    private String getMessageBody()
        {
        // Returns the configured message text, or null when none is configured or it cannot be
        // read.
        StringBuffer sb = new StringBuffer();

        // Get message
        String sBody = config.sEmailMessageLocation;
        if (sBody == null)
            {
            // Use the default header
            return null;
            }

        // A location starting with "http" is fetched as a URL through the portal.
        if (sBody.startsWith("http"))
            {
            // URL format
            try
                {
                PortalURL url = new PortalURL(session, sBody);
                HttpURLConnection conn= (HttpURLConnection)url.openConnection();
                InputStream in = conn.getInputStream();
                BufferedReader breader = new BufferedReader(new InputStreamReader(in));
                String line = null;

                // Read message from URL
                while ((line = breader.readLine()) != null)
                    {
                    sb.append(line);
                    sb.append("\n");
                    }
                conn.disconnect();
                return sb.toString();
                }
            catch (Exception e2)
                {
                Debug.log("UserAdminGadget",e2);
                }
            }
        else
            {
            String sFilePath;
            // A ':' after the first character marks a full path; anything else is relative to the
            // gadget's resource folder.
            if (sBody.indexOf(":") > 0)
                {
                // path to file
                sFilePath = sBody;
                }
            else
                {
                // Make the file path mapped from the gadget resource dir
                sFilePath = WebappUtil.getRealPath(
                getResourcePathBase() + "/" + sBody );
                }

            try
                {
                File        dtdFile = new File(sFilePath);
                FileReader  dtdin = new FileReader(dtdFile);
                BufferedReader breader = new BufferedReader(dtdin);
                String line = null;

                // Read message from file
                while ((line = breader.readLine()) != null)
                    {
                    sb.append(line);
                    sb.append("\n");
                    }
                // Lines are joined with newlines; a read failure is logged and gives null.
                dtdin.close();
                return sb.toString();
                }
            catch (Exception exx) {
                Debug.log("UserAdminGadget",exx);
            }
            }

        return null;
    }
}
