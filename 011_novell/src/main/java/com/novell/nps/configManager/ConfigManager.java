/*
 * Holds the portal's configuration in static state: a map read from the properties file, the
 * portal configuration object (PCO) read over a portal directory connection, and caches of
 * resolved Inheritance. Callers run setProperties first, then init(), which logs in as the PCO DN,
 * reads the PCO, its schemes and groups, sets the cache timeout and resolves this server's
 * location. buildMyPage gives each session its Inheritance from a session attribute, a shared
 * public-user cache or generateUserPage. generateUserPage merges the user, parent containers,
 * groups and communities through getCachedInheritance. The refresh methods reread PCO parts, drop
 * affected caches and post events; instances only listen for login and logout.
 */
package com.novell.nps.configManager;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationEventListener;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.LoginException;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.sso.SSException;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.event.PortalInitLoginFailedEvent;
import com.novell.nps.file.NPSFile;
import com.novell.nps.gadgetManager.GadgetInstaller;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.serviceProviders.NPSMacroParser;
import com.novell.nps.serviceProviders.PortalLang;
import com.novell.nps.serviceProviders.ServiceManager;
import com.novell.nps.sessionManager.DefaultPortalRequest;
import com.novell.nps.sessionManager.PortalSession;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The ConfigManager maintains the information related to the configuration
 * of the portal.
 *
 * The portal uses the ConfigManager to describe how it works, both for the
 * system level configurations - the ones that are stored in the property file,
 * as well as the portal specific configurations, the configurations stored
 * in LDAP.
 *
 * There are 3 types of configuration settings:
 *   - System settings - things that need to be set for the portal to get up
 *                       and running.  These settings are stored in the
 *                       properties file.  At a minimum the
 *                       following settings need to be specified:
 *                          System.PortalConfigurationObjectDN
 *                          System.GUID
 *                          System.Password
 *                          System.DirectoryAddress
 *   - Portal settings - things that describe the function of the portal.
 *                       These settings are stored in the Portal
 *                       Configuration Object.
 *   - User specific settings - things that describe other things about the
 *                              way the portal should function, these settings
 *                              are stored in LDAP attributes on the user.
 *
 * The system parameter handling functions work with the parameters in the
 * properties file.  The methods getPortalSettings and
 * getPortalSetting work with the Portal Settings.  Finally the
 * PortalConnection can be used to read the user specific settings.
 */
public class ConfigManager
    implements AuthenticationEventListener, Serializable
{
    /**
     * Loaded at class initialization with the JVM default locale; init() and initGadgetTest()
     * replace it with a bundle for getSystemLocale(), and getUserResourceBundle() falls back to it
     * when the session has no usable locale.
     */
    static ResourceBundle m_res = ResourceBundle.getBundle(
        "com.novell.nps.configManager.ConfigManagerRes");

    /**
     * Category tag passed as the first argument of every Debug.log call in this class, so its
     * messages can be told apart from those of other components.
     */
    public static final String DT = "ConfigManager";

    /**
     * Prefix of session attribute names that hold a resolved Inheritance; buildMyPage uses it
     * alone for an empty filter or appends a dot and the filter, and removeSavedInheritance drops
     * every attribute starting with it, covering all filter variants at once.
     */
    private static final String INHERITANCE =
        "ConfigManager.Inheritance";
    /**
     * Used as the map key wherever the user filter string is null or empty, so the unfiltered
     * entry has one fixed key in both inherit caches and in the page tree cache keys.
     */
    private static final String NULL_FILTER_STRING =
        "ConfigManager.Inheritance.NullFilterString";

    /**
     * Passing this to getCommunityGUIDList or getCommunityList leaves their category vector null,
     * which is what they hand to isCategoryMatch for the show-all case.
     */
    public static final String CATEGORY_SHOW_ALL = "*";
    /**
     * Passing this yields an empty category vector, the form getCommunityGUIDList and
     * getCommunityList use when asking for communities with no category.
     */
    public static final String CATEGORY_UNCLASSIFIED = "-";

    /**
     * The properties setting that identifies the PCODN.
     */
    public static final String SYSTEM_DN = "System.PortalConfigurationObjectDN";
    /**
     * The properties setting with the PCOID.
     */
    public static final String SYSTEM_GUID = "System.GUID";

    /**
     * The properties setting with the password.
     */
    public static final String SYSTEM_PASSWORD = "System.Password";

    /**
     * The properties setting with the list of portal servers.
     */
    public static final String SYSTEM_PORTAL_SERVERS = "System.PortalServers";

    /**
     * The properties setting to turn off the scheme cache.
     */
    private static final String DISABLE_SCHEME_CACHE = "System.DisableSchemeCache";

    /**
     * The properties setting to switch to decode the request.
     */
    public static String SYSTEM_DECODE_REQUEST = "System.DecodeRequest";

    /**
     * The properties setting to specify the character set used
     * to decode the request.
     */
    public static String SYSTEM_DECODE_CHARSET = "System.DecodeCharset";

    /**
     * The properties setting to specify the user class.
     */
    public static String SYSTEM_USER_CLASS = "System.UserClass";

    /**
     * The resource bundle setting that identifies the name of the resource
     * bundle.
     */
    private static final String CONFIG_MANAGER_RESOURCE_BUNDLE =
        "ConfigManager.ResourceBundle";

    /**
     * The map that holds the properties from the property file.
     */
    private static HashMap m_hmProps = new HashMap();

    /**
     * The name of the properties file.
     */
    private static String m_sPropFileName = null;

    /**
     * The PCO that describes this portal.
     */
    private static PCO m_pco = null;

    /**
     * The portal connection.  Other code can use this connection or
     * create a new one as needed.
     */
    private static PortalConnection m_portalConnection = null;

    /**
     * Hashmap to cache inheritance information.
     */
    private static HashMap m_hmInheritCache = null;

    /**
     * An object to synchronize updates to the inherit cache.
     */
    private static Object m_hmInheritCacheSync = new Object();

    /**
     * Hashmap to cache public user inheritance information.
     */
    private static HashMap m_hmPublicInheritCache = new HashMap();

    /**
     * Object to synchronize updates to the public inherit cache.
     */
    private static Object m_hmPublicSync = new Object();

    /**
     * The default timeout for cacheing inheritance information
     */
    public final static long DEFAULT_CACHE_TIMEOUT = 82800000L; // Use 23 hours
    
    /**
     * Maximum age in milliseconds of a cached Inheritance before getCachedInheritance rechecks it
     * against the directory; readInheritCacheTimeout overwrites it during init and on every
     * settings refresh, and it keeps the default until then.
     */
    private static long m_lInheritCacheTimeout = DEFAULT_CACHE_TIMEOUT;

    /**
     * The gadget setting that indicates if the gadget opts into the OnHelp
     * interface or not.
     */
    public static final String GADGET_HAS_HELP = "Has Help";

    /**
     * The gadget setting default that indicates the default setting for the
     * "Has Help" setting.
     */
    public static final String GADGET_HAS_HELP_DEFAULT = "false";

    /**
     * A private constant that can be used by other APIs to convert from
     * milliseconds to minutes.
     */
    private static final long MILLIS_TO_MINUTES = 60000;
    /**
     * A private constant that can be used by other APIs to convert from
     * milliseconds to seconds.
     */
    private static final long MILLIS_TO_SECONDS = 1000;

    /**
     * Registering with AuthenticationManager is what makes loginEvent and postLogoutEvent fire for
     * this instance; everything else in the class is static and needs no instance.
     */
    public ConfigManager()
    {
        AuthenticationManager.addAuthenticationListener(this);
    }

    /**
     * Outer lock for building public-user cache entries in buildMyPage; it stays null until init()
     * or initGadgetTest() runs, and synchronizing on a null reference throws NullPointerException,
     * so one of them must run before a public page is built.
     */
    static Object m_syncPublic = null;

    /**
     * Cached portal Locale; getSystemLocale keeps this same object while the configured language
     * and country stay the same and replaces it only when either one changes.
     */
    private static Locale m_locPortal = Locale.getDefault();

    /**
     * Page trees built by getCompletePageHierarchy, keyed by filter string and categories; created
     * lazily there and set back to null by the scheme refresh methods so the next call rebuilds
     * every tree from current schemes.
     */
    private static Hashtable m_htTreeRoots = null;

    /**
     * Assigned at the end of init() once the configuration is loaded; no other method in this
     * class reads it.
     */
    private static ConfigUpdateListener m_configUpdateListener = null;

    /**
     * Per-Locale cache of resource bundles for getUserResourceBundle, filled under its own lock so
     * each Locale is loaded at most once.
     */
    private static HashMap m_hmUserResourceBundle = new HashMap();

    /**
     * Light setup without a directory login: sets the bundle, the public lock and, unless
     * disabled, the inherit cache, leaving the PCO and connection untouched. Any exception is
     * swallowed, so a half-done setup only shows up when those values are used later.
     */
    public static void initGadgetTest()
    {
        try
        {
            // No PCO is loaded at this point, so getSystemLocale can only see properties-file
            // values (keys with underscores) or its own defaults, because the PCO fallback in
            // getPortalSetting returns null without a PCO.
            m_res = ResourceBundle.getBundle(
                    "com.novell.nps.configManager.ConfigManagerRes"
                    ,getSystemLocale()
                    );

            m_syncPublic = new Object();

            // Initialize the debugger with the portal SystemName
            Debug.log(DT, Debug.LOG_LOW, "Low");
            Debug.log(DT, Debug.LOG_MED, "Med");
            Debug.log(DT, Debug.LOG_HIGH, "High");

            // The inherit cache is on unless the property equals true ignoring case; a missing
            // value, false or any other text all create the map, while leaving it null makes
            // getCachedInheritance bypass caching entirely.
            String isCacheDisabled = getProperty(DISABLE_SCHEME_CACHE);
            if ((isCacheDisabled == null ) ||
                (! isCacheDisabled.equalsIgnoreCase("true"))
               )
            {
                // Schemes will be cached.
                m_hmInheritCache = new HashMap();
            }
        }
        catch (Exception e)
        {
            // Anything goes wrong here, punt and let the code figure it
            // out later when the parameters get used.
        }
    }

    /**
     * Initialize the ConfigManager for the install.
     *
     * Logs in with a copy of the given connection's properties and
     * reads the portal configuration object.
     */
    public static void installInit(PortalConnection pc, String pcoDN)
        throws PortalDirectoryException
    {
        // A separate PortalConnection is built from the caller's properties and logged in on its
        // own; that one becomes m_portalConnection, which the refresh, group, community and
        // credential methods later use.
        m_portalConnection = new PortalConnection();
        m_portalConnection.setProperties( pc.getProperties() );
        try
        {
            m_portalConnection.login();
        }
        catch (LoginException e)
        {
            // Only the localized message of the LoginException is carried into the
            // PortalDirectoryException; the original exception is not attached as a cause.
            throw new PortalDirectoryException( e.getLocalizedMessage() );
        }

        // The PCO is read through the caller's connection, not the one just logged in, and unlike
        // init() no schemes, groups or public services are read here.
        m_pco = new PCO( pc, pcoDN );
    }

    /**
     * Sets only the PCO; the portal connection, caches, public lock and location lists keep
     * whatever state they had, so methods that use them still depend on init() or installInit()
     * having run.
     */
    public static void init(PCO pco)
    {
        m_pco = pco;
    }

    /**
     * Initialize the ConfigManager.
     *
     * This will read in all the information about the portal.  It will
     * also read in basic information about the scheming, the specification
     * of which portal configuration object this portal is using and the
     * user that portal will use to login.
     */
    public static void init()
        throws ServletException
    {
        // Loaded first from properties-only settings so the missing-setting messages below are
        // localized; it is loaded again after the PCO is read, when the PCO's language settings
        // become visible.
        m_res = ResourceBundle.getBundle(
            "com.novell.nps.configManager.ConfigManagerRes"
            ,getSystemLocale()
            );

        // Created fresh on every init(), so a re-init replaces the lock object that buildMyPage
        // synchronizes on for public cache generation.
        m_syncPublic = new Object();

        MessageFormat _msg;

        // Initialize the debugger with the portal SystemName
        Debug.log(DT, Debug.LOG_LOW, "Low");
        Debug.log(DT, Debug.LOG_MED, "Med");
        Debug.log(DT, Debug.LOG_HIGH, "High");

        String isCacheDisabled = getProperty(DISABLE_SCHEME_CACHE);
        if ((isCacheDisabled == null ) ||
            (! isCacheDisabled.equalsIgnoreCase("true"))
            )
        {
            // Schemes will be cached.
            m_hmInheritCache = new HashMap();
        }

        // Only a non-empty value changes the class PortalConnection uses for users, and it is set
        // before the portal connection below is created and logged in.
        String userClass = getProperty(SYSTEM_USER_CLASS);
        if ((userClass != null)&&(userClass.length() > 0))
        {
            Debug.log(DT, Debug.LOG_HIGH
                ,new StringBuffer().append("*** Using [")
                                   .append(userClass)
                                   .append("] as the user class ***")
                                   .toString()
                );
            PortalConnection.setUserClass(userClass);
        }

        // Collects the connection properties Directory, Username, Password, GUID and, with SSL,
        // UseSSL; the PCO DN serves as the login name, so the portal binds to the directory as its
        // own configuration object.
        Properties props = new Properties();
        // getPortalDirectory supplies a built-in default when System.DirectoryAddress is missing,
        // so this branch sets Directory whenever that default applies too.
        String d = getPortalDirectory();
        if (d != null)
        {
            if (Debug.isLoggable(3)){
                StringBuffer sb = new StringBuffer();
                sb.append("Portal directory is:");
                sb.append(d);
                Debug.log(DT, Debug.LOG_LOW, sb.toString());
            }
            props.setProperty("Directory", d);
        }

        // The SSL provider is set up before any connection exists, and the same useDirectorySSL
        // test later adds UseSSL to the connection properties.
        if (useDirectorySSL()) {
            // Setup SSL provider for SSL connections to the directory.
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, "Portal directory will use SSL");
            }
            PortalConnection.initSSLProvider();
        }

        String portalDN = getProperty(SYSTEM_DN);
        // Each required setting missing from the properties file aborts init with a localized
        // ServletException naming the property; nothing after it runs, so the PCO, caches and
        // location keep their earlier state.
        if (null == portalDN)
        {
            _msg = new MessageFormat(m_res.getString("Missing_setting_0_"));
            ServletException e = new ServletException(_msg.format(new Object []{
                SYSTEM_DN}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            throw e;
        }
        if (Debug.isLoggable(3)){
            StringBuffer sb = new StringBuffer();
            sb.append("Portal DN is:");
            sb.append(portalDN);
            Debug.log(DT, Debug.LOG_LOW, sb.toString());
        }
        props.setProperty("Username", portalDN);

        String password = getProperty(SYSTEM_PASSWORD);
        if (null == password)
        {
            _msg = new MessageFormat(m_res.getString("Missing_setting_0_"));
            ServletException e = new ServletException(_msg.format(new Object []{
                SYSTEM_PASSWORD}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            throw e;
        }

        String guid = getProperty(SYSTEM_GUID);
        if (null == guid)
        {
            _msg = new MessageFormat(m_res.getString("Missing_setting_0_"));
            ServletException e = new ServletException(_msg.format(new Object []{
                SYSTEM_GUID}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            throw e;
        }
        // The GUID must also be valid according to GUID.isValid; the object exists only for this
        // check and is dropped right after.
        GUID guidGUID = new GUID(guid);
        if (!guidGUID.isValid())
        {
            _msg = new MessageFormat(m_res.getString("Invalid_0_setting_1_"));
            ServletException e = new ServletException(_msg.format(new Object []{
                SYSTEM_GUID, guid}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            throw e;
        }
        guidGUID = null;

        props.setProperty("Password", password);
        props.setProperty("GUID", guid);
        if (useDirectorySSL())
        {
            props.setProperty("UseSSL", "true");
        }
        // Replaces any connection left from an earlier init or installInit; from here on all
        // portal-level directory work goes through this one.
        m_portalConnection = new PortalConnection();
        m_portalConnection.setProperties( props );
        // Login as portal user
        if (Debug.isLoggable(1)){
            StringBuffer sb = new StringBuffer();
            sb.append("Login as PORTAL: [");
            sb.append(portalDN);
            sb.append("]");
            Debug.log(DT, Debug.LOG_HIGH, sb.toString());
        }
        try
        {
            m_portalConnection.login();
        }
        catch (LoginException e)
        {
            // A failed portal login is announced with PortalInitLoginFailedEvent before init
            // aborts, so event listeners learn of it even though the ServletException ends
            // startup.
            PortalInitLoginFailedEvent event = new PortalInitLoginFailedEvent();

            PortalEventManager.postEvent( event );

            _msg = new MessageFormat(m_res.getString("The_portal_is_unable"));
            ServletException e1 = new ServletException(
                _msg.format(new Object []{e.getLocalizedMessage()}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e1);
            }
            throw e1;
        }
        if (Debug.isLoggable(1)){
            Debug.log(DT, Debug.LOG_HIGH, "  Done!");
        }

        // Read the portal configuration object.
        try {
            // The DN is normalized through the live connection before the PCO is read, and the
            // normalized form is what the later error messages report.
            portalDN = m_portalConnection.normalizeObjectDN(portalDN);

            m_pco = new PCO(m_portalConnection, portalDN);
        }
        catch (PortalDirectoryException e)
        {
            _msg = new MessageFormat(m_res.getString("Unable_to_read_portal"));
            ServletException e1 = new ServletException(_msg.format(new Object []{
                portalDN, e.getLocalizedMessage()}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e1);
            }
            throw e1;
        }

        // Reloaded now that getPortalSetting can fall back to the PCO for Portal Language and
        // Portal Country.
        m_res = ResourceBundle.getBundle(
            "com.novell.nps.configManager.ConfigManagerRes"
            ,getSystemLocale()
            );

        // A PCO without a GUID aborts init; getPCOID returns this value, and every readAll and
        // getCachedInheritance call in page generation passes it.
        if (m_pco.getGUID() == null)
        {
            _msg = new MessageFormat(m_res.getString("Unable_to_read_GUID"));
            ServletException e = new ServletException(_msg.format(new Object []{
                portalDN}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e);
            }
            throw e;
        }

        // Read the public services assignments
        // Store them in the PCO and provide a getter to access the list.
        m_pco.readPublicServices( m_portalConnection );

        // load scheming
        try
        {
            m_pco.readPortalSchemes( m_portalConnection );
        }
        catch (PortalDirectoryException e)
        {
            _msg = new MessageFormat(m_res.getString("Unable_to_read_portal"));
            ServletException e1 = new ServletException(_msg.format(new Object []{
                portalDN}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e1);
            }
            throw e1;
        }

        // load the portal groups
        try
        {
            m_pco.readPortalGroups( m_portalConnection );
        }
        catch (PortalDirectoryException e)
        {
            _msg = new MessageFormat(m_res.getString("Unable_to_read_Portal"));
            ServletException e1 = new ServletException(_msg.format(new Object []{
                portalDN}));
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, e1);
            }
            throw e1;
        }

        //
        // Set the scheme cache timeout value.
        //
        readInheritCacheTimeout();

        //
        // Reload basic services.
        //
        ServiceManager.init();

        // Install any updated gadgets.
        for (Enumeration e = getGadgetDNList().elements(); e.hasMoreElements();)
        {
            // Every gadget DN listed by the PCO is checked for an update through the portal
            // connection; the boolean result is not used here.
            GadgetInstaller.isGadgetUpdated((String) e.nextElement(), m_portalConnection);
        }

        // Clean up deleted gadgets
        GadgetInstaller.CleanupDeletedGadgets(m_portalConnection);

        // Created only after schemes, groups, services and gadgets have been loaded.
        m_configUpdateListener = new ConfigUpdateListener();

        // Initialize the DefaultPortalRequest class.
        DefaultPortalRequest.init();

        // Location resolution runs last because it reads the PCO location list; with no request
        // available it may set needToResolveLocationUsingRequest so the first request finishes the
        // job.
        updateLocalPortalLocation();
    }

    /**
     * Hook for a gadget to get portal configuration information.
     * The implementation is empty.
     *
     * @param gi GadgetInstance
     * @param portalRequest PortalSession
     */
    public static void setGadgetConfiguration( GadgetInstance gi, PortalSession portalRequest ){}

    /**
     * Set the properties used for the portal.
     */
    public static void setProperties(String file)
        throws IOException
    {
        // The file is read whole, decoded as UTF-8 into a String, and that String is handed to
        // Properties.load through a reader for key=value parsing.
        Properties props = new Properties();

        FileInputStream fis = new FileInputStream(file);
        try {
        int len = fis.available();
        byte[] buffer = new byte[len];
        fis.read(buffer, 0, len);
        String properties = new String(buffer, 0, len, "UTF8");
        buffer = null;
        props.load( new StringReader(properties) );
        properties = null;
        } finally {
            fis.close();
        }

        // The new map is filled completely before it replaces m_hmProps in one assignment, so
        // getProperty callers on other threads see either the old or the new settings, never a
        // half-loaded map.
        HashMap hm = new HashMap();
        hm.putAll( props );

        m_hmProps = hm;

        // Remember the file name in case we need to refresh the properties.
        m_sPropFileName = file;
    }

    /**
     * Re-read the properties file.
     */
    public static void refreshProperties()
    {
        try
        {
            // Any IOException is ignored; because setProperties assigns m_hmProps only after a
            // complete load, the previous settings stay in effect when the file cannot be read.
            setProperties( m_sPropFileName );
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Get a Portal setting.
     *
     * The setting is looked up in the properties file (spaces replaced
     * by underscores) and then in the portal configuration object.
     */
    public static String getPortalSetting(String key)
    {
        String value = null;
        // String.replace swaps every space at once, so the loop body runs at most once; the
        // underscored key, such as Portal_Language for Portal Language, is used for the properties
        // lookup only: the PCO keeps the setting under the name as given.
        String pcoKey = key;
        int index = key.indexOf(" "); //Gets rid of spaces
        while (index > -1) {
                key = key.replace(' ', '_');
                index = key.indexOf(" ");
        }
        value = getProperty( key );

        if (value == null)
        {
            // The PCO is consulted only when the properties file lacks the key, so a properties
            // value always wins; without a PCO the result is null.
            value = getSingleSetting( pcoKey );
        }

        return value;
    }

    /**
     * Get a Portal setting.
     *
     * The setting is looked up in the properties file (spaces replaced
     * by underscores) and then in the portal configuration object.
     *
     * If the setting is not found the String passed for the
     * default will be returned.
     */
    public static String getPortalSetting(String key, String defaultValue_)
    {
        String value = null;
        String pcoKey = key;
        int index = key.indexOf(" "); //Gets rid of spaces
        while (index > -1) {
                key = key.replace(' ', '_');
                index = key.indexOf(" ");
        }

        value = getProperty( key );

        if (value == null)
        {
            value = getSingleSetting( pcoKey );
        }

        // The default applies only when both sources return null; an empty string from either
        // source is returned as a found value.
        if (value == null)
        {
            value = defaultValue_;
        }

        return value;
    }

    /**
     * Get an array of Portal settings from the property file.
     * The file uses a comma to separate the values.
     */
    public static String[] getPortalSettings(String key)
    {
        String[] list = null;
        String pcoKey = key;
        int index = key.indexOf(" "); //Gets rid of spaces
        while (index > -1) {
                key = key.replace(' ', '_');
                index = key.indexOf(" ");
        }
        // A comma list from the properties file wins; otherwise the PCO's multi-valued setting under
        // the name as given is returned, or null when neither source has it.
        list = getProperties(key);

        if (list == null)
        {
            list = getSetting(pcoKey);
        }

        return list;
    }

    /**
     * Get an integer Portal setting.
     *
     * The property file value is used if it is a non-negative integer,
     * otherwise the portal configuration object setting (or the
     * default) is returned.
     */
    public static int getIntPortalSetting(String key, int defaultValue_)
    {
        int value = -1;
        String pcoKey = key;
        int index = key.indexOf(" "); //Gets rid of spaces
        while (index > -1) {
                key = key.replace(' ', '_');
                index = key.indexOf(" ");
        }
        // getIntProperty returns -1 for a missing or non-numeric value, so any negative result,
        // including a real negative number in the file, falls through to the PCO. Example:
        // Read_Groups=abc and Read_Groups=-5 both lead to getSingleIntSetting, which yields
        // defaultValue_ when the PCO lacks the key.
        value = getIntProperty( key );

        if (value < 0)
        {
            value = getSingleIntSetting( pcoKey, defaultValue_ );
        }

        return value;
    }

    /**
     * Get a setting read from the properties file.
     */
    public static String getProperty(String key)
    {
        // Exact, case-sensitive lookup in the current map; keys are stored as Properties parsed
        // them, so callers with spaced names must convert them first, as getPortalSetting does.
        return (String)m_hmProps.get( key );
    }

    /**
     * Get a setting read from the properties file.
     *
     * If the setting is not found the String passed for the
     * default will be returned.
     */
    public static String getProperty(String key, String defaultValue_)
    {
        String value = null;

        value = getProperty( key );

        if (value == null)
        {
            value = defaultValue_;
        }

        return value;
    }

    /**
     * Get an integer setting read from the properties file.
     *
     * The string will be converted to an integer. If
     * the string is missing or cannot be converted -1 is returned.
     */
    public static int getIntProperty(String key)
    {
        // -1 stands for both missing and unparseable, so a stored -1 cannot be told apart from an
        // absent setting; getIntPortalSetting treats every negative result as missing.
        int value = -1;

        String s = getProperty( key );

        if ((null != s)&&(s != null))
        {
            try
            {
                value = Integer.parseInt( s );
            }
            catch (NumberFormatException e)
            {
                value = -1;
            }
        }

        return value;
    }

    /**
     * Get an integer setting read from the properties file.
     *
     * The default is returned if the setting is missing. If
     * the string cannot be converted -1 is returned.
     */
    public static int getIntProperty(String key, int defaultValue_)
    {
        // Only a missing key yields the default; a present but non-numeric value yields -1.
        // Example: with the key absent and default 5 the result is 5, with the value abc it is -1.
        int value = defaultValue_;

        String s = getProperty( key );

        if (null != s)
        {
            try
            {
                value = Integer.parseInt( s );
            }
            catch (NumberFormatException e)
            {
                value = -1;
            }
        }

        return value;
    }

    /**
     * Get a list of settings from the properties file.
     *
     * Some settings are a comma delimited list.
     * This helper will parse out the comma delimited list and
     * return the list of values in an array of strings.
     */
    public static String[] getProperties(String key)
    {
        Vector list = new Vector();

        String s;

        s = getProperty( key );

        if (s != null)
        {
            // StringTokenizer drops empty tokens and does not trim, so the value a,,b followed by
            // a space gives two elements, a and b with the trailing space kept.
            StringTokenizer st = new StringTokenizer( s, "," );
            while (st.hasMoreTokens())
            {
                list.addElement( st.nextToken() );
            }
        }

        s = null;

        String[] l = null;

        // Returns null rather than an empty array when the key is missing or holds only commas,
        // which getPortalSettings relies on to fall back to the PCO.
        if (list.size() > 0)
        {
            l = new String[ list.size() ];
            list.toArray( l );
        }

        return l;
    }

    /**
     * Private method to get the cached inheritance info for an user.
     * The cache will be updated if there is data in the cache, but
     * it is aged beyond the timeout value.
     */
    private static Inheritance getCachedInheritance(
        PortalSession ps_, PortalConnection pc_, String pcoID_, String userDN_,
        String userFilterString_)
    {
        // Two-level cache: the lowercased DN maps to a HashMap from filter string (or
        // NULL_FILTER_STRING) to Inheritance. Fresh entries are returned as copies; stale ones are
        // rechecked by size and record count and fully reread only when those differ; missing ones
        // are built with readAll and addPortalSchemes and stored only when isValid. Returns null
        // when nothing valid could be read and nothing was cached.
        Inheritance ih = null;
        HashMap hm = null;

        // Lowercasing makes DNs that differ only in case share one cache entry;
        // clearInheritCache(String) lowercases the same way to find it.
        String userDNKey = userDN_.toLowerCase();

        //
        // Get the cache for the user.
        //
        if (m_hmInheritCache != null)
        {
            hm = (HashMap)m_hmInheritCache.get( userDNKey );

            if (hm == null)
            {
                // Double-checked creation: the unlocked get handles the common case, and the
                // recheck under m_hmInheritCacheSync keeps two threads from each installing their
                // own per-DN map and losing one map's entries.
                synchronized (m_hmInheritCacheSync)
                {
                    hm = (HashMap)m_hmInheritCache.get( userDNKey );
                    if (hm == null)
                    {
                        hm = new HashMap();
                        m_hmInheritCache.put( userDNKey, hm );
                    }
                }
            }

            if ((userFilterString_ == null)||(userFilterString_.length() == 0))
            {
                ih = (Inheritance)hm.get( NULL_FILTER_STRING );
            }
            else
            {
                ih = (Inheritance)hm.get( userFilterString_ );
            }

            //
            // Did we find anything in the cache?
            //
            if (ih != null)
            {
                // Check the age.
                long curTime = System.currentTimeMillis();

                // Age is measured against m_lInheritCacheTimeout. Example: with the 23-hour
                // default, an entry last read 24 hours ago is stale and rechecked, while one read
                // 22 hours ago is returned as a copy.
                if ((curTime - ih.getLastReadTime()) > m_lInheritCacheTimeout)
                {
                    // The data in the cache is too old.  Sync on the object
                    // and re-check the age so that only one thread does the
                    // expensive check to see if the data has changed.
                    synchronized (ih)
                    {
                        // The recheck uses curTime taken before waiting for the lock; if another
                        // thread has already reset the time, curTime minus that newer time is
                        // small or negative, so this thread returns a copy instead of checking a
                        // second time.
                        if ((curTime - ih.getLastReadTime()) > m_lInheritCacheTimeout)
                        {
                            // Mark the entry as fresh so other threads keep
                            // using it while this one checks the data.
                            ih.setLastReadTime( System.currentTimeMillis() );
                        }
                        else
                        {
                            // Another thread must have just finished updating
                            // the cache, return this version to the caller.
                            return ih.copy();
                        }
                    }

                    // Definite that the data is old, lets see if it is
                    // new data or the same.
                    int oldHc = ih.getDataSize();
                    // Only the object's own config is reread into checkIH, which is cheaper than
                    // readAll; an equal data size and an equal record count are taken to mean the
                    // cached data has not changed.
                    int oldRc = ih.getRecordCount();
                    
                    Inheritance checkIH = new Inheritance();
                    checkIH.setBaseDirectoryObject( userDN_ );
                    // When size or count differ, checkIH replaces ih and execution continues past
                    // this block to the full readAll below; the new-object branch is skipped
                    // because ih is already set, so a rebuilt entry is fully read before it is
                    // cached.
                    checkIH.readObjectConfig( pc_, pcoID_, true );
                    // Check the size and record count.
                    if ((oldHc != checkIH.getDataSize())||
                        (oldRc != checkIH.getRecordCount())
                       )                            
                    {
                        // Replace the info in the cache with this
                        // new structure.
                        ih = checkIH;
                    }
                    else
                    {
                        // Info is up to date, update the time stamp.
                        ih.setLastReadTime( System.currentTimeMillis() );
                        // Unchanged data keeps the cached object, now with a new timestamp, and
                        // the caller gets a copy of it.
                        return ih.copy();
                    }
                }
                else
                {
                    // The cache is not stale, just return it.
                    return ih.copy();
                }
            }
        }

        //
        // Didn't find the data in the cache (or there was a need to bypass
        // the cache), so we'll build for the first time.
        //
        if (ih == null)
        {
            ih = new Inheritance();
            if (Debug.isLoggable(3))
            {
                StringBuffer sb = new StringBuffer();
                sb.append("Reading inheritance for "); sb.append(userDN_);
                Debug.log(DT, Debug.LOG_LOW, sb.toString());
            }
            ih.setBaseDirectoryObject( userDN_ );
        }

        // Read all for the container.
        ih.readAll( pc_, pcoID_, true, true, true );

        // Add Inheritance info cached with Portal Schemes which can no longer
        // be cached with LDAP schemes
        try {
            // A failure to add the portal schemes is ignored, so the entry may be cached with only
            // its directory data.
            ih.addPortalSchemes(ps_, pc_, userFilterString_);
        } catch (PortalDirectoryException pde) {
            // Do nothing
        }

        //
        // Before updating the cache, did we really get any information?  If
        // we did then update the cache.
        //
        if (ih.isValid())
        {
            //
            // Now cache the schemes for the user (if enabled on the portal configuration object)
            //
            if (m_hmInheritCache != null)
            {
                // Only an isValid result gets here, so an empty read never overwrites a good
                // cached entry. The per-DN map is fetched again and the put happens under that
                // map's own lock, which refreshLocalPortalScheme and clearInheritCache also take.
                hm = (HashMap)m_hmInheritCache.get( userDNKey );
                synchronized (hm)
                {
                    if ((userFilterString_ == null)||(userFilterString_.length() == 0))
                    {
                        hm.put( NULL_FILTER_STRING, ih );
                    }
                    else
                    {
                        hm.put( userFilterString_, ih );
                    }
                }
                // Re-putting the map under the global lock leaves the DN mapped to it even if the
                // entry was removed after it was fetched above.
                synchronized (m_hmInheritCacheSync)
                {
                    m_hmInheritCache.put( userDNKey, hm );
                }
            }

            return ih.copy();
        }

        //
        // If nothing was read then look in the cache 1 more time just incase
        // the give user had a recent change to their scheming and was not
        // in scope for the current client transaction.
        //
        Inheritance savedIH = null;

        // Last resort when the fresh read came back invalid: a copy of whatever was cached before
        // is returned, however old, or null if there was nothing.
        if (m_hmInheritCache != null)
        {
            hm = (HashMap)m_hmInheritCache.get( userDNKey );

            if (hm != null)
            {
                if ((userFilterString_ == null)||(userFilterString_.length() == 0))
                {
                    savedIH = (Inheritance)hm.get( NULL_FILTER_STRING );
                }
                else
                {
                    savedIH = (Inheritance)hm.get( userFilterString_ );
                }

                if (savedIH != null)
                {
                    savedIH = savedIH.copy();
                }
            }
        }

        return savedIH;
    }

    /**
     * Setup the scheme cache timeout value.
     */
    private static void readInheritCacheTimeout()
    {
        // Precedence: Scheme Cache Timeout in milliseconds, else Scheme Cache Timeout Minutes,
        // else the default; both go through getPortalSetting, so the underscored properties keys
        // win over the PCO. Example: minutes set to 30 gives 30 × 60 × 1000 = 1,800,000 ms.
        long cacheTimeout = DEFAULT_CACHE_TIMEOUT;

        // Check to see if the timeout is set in milliseconds.
        String timeoutString = getPortalSetting( "Scheme Cache Timeout" );

        if (timeoutString != null)
        {
            try
            {
                cacheTimeout = Long.parseLong( timeoutString );
            }
            catch (NumberFormatException e)
            {
                cacheTimeout = DEFAULT_CACHE_TIMEOUT;
            }
        }
        else
        {
            // Try getting the timeout value from the Portal configuration
            // object in minutes.
            timeoutString = getPortalSetting( "Scheme Cache Timeout Minutes" );

            if (timeoutString != null)
            {
                try
                {
                    cacheTimeout = Long.parseLong( timeoutString ) * MILLIS_TO_MINUTES;
                }
                catch (NumberFormatException e)
                {
                    cacheTimeout = DEFAULT_CACHE_TIMEOUT;
                }
            }
            else
            {
                // No cache timeout specified from the Portal Configuration
                // object, let's use the default timeout.
                cacheTimeout = DEFAULT_CACHE_TIMEOUT;
            }
        }

        // Check for silly entries like a negative cache timeout value.
        if (cacheTimeout < 0)
        {
            // Non-numeric and negative values both end at the default; zero is kept, which makes
            // almost every cached entry count as stale on its next use and forces the size check
            // each time.
            cacheTimeout = DEFAULT_CACHE_TIMEOUT;
        }

        // Remember the timeout value to use.
        m_lInheritCacheTimeout = cacheTimeout;

        // Log the millisecond timeout limit.
        if (Debug.isLoggable(1))
        {
            Debug.log(DT, Debug.LOG_HIGH,
                new StringBuffer().append("Scheme Cache Timeout is set to: [")
                                  .append(m_lInheritCacheTimeout)
                                  .append("]")
                                  .toString()
                );
        }
    }

    /**
     * Return an Inheritance structure for the portal Request.
     */
    public static Inheritance buildMyPage( PortalSession ps )
    {
        // Unfiltered variant; equivalent to passing a null filter string.
        return buildMyPage( ps, null );
    }

    /**
     * Lookup order: the session attribute for this filter, checked against the LDAP Automatic
     * Refresh Update Time setting; for the public user, the shared public cache; otherwise
     * generateUserPage. The result is stored in the session under the INHERITANCE-based key, and
     * the whole lookup runs while holding the session's monitor.
     */
    public static Inheritance buildMyPage( PortalSession ps, String userFilterString )
    {
        Inheritance ih = null;
        String userName = null;
        // Filled from the session's own connection, which every directory read during page
        // generation uses.
        PortalConnection pc = null;

        // Get the connection for the session.
        pc = AuthenticationManager.getConnection( ps );

        // Timing is measured only when level 3 logging is on; otherwise cacheStartTime stays 0 and
        // the timing branches below are skipped.
        long cacheStartTime = 0;
        long timeoutValue = 0;

        //Check to see if the perfomance statistics are being captured.
        if (Debug.isLoggable(3))
        {
            // Start capturing the life of the build my page process.
            cacheStartTime = System.currentTimeMillis();
        }

        String tmpStr = null;
        if ((userFilterString == null)||(userFilterString.length() == 0))
        {
            // Example: no filter gives the key ConfigManager.Inheritance, and the filter mobile
            // gives ConfigManager.Inheritance.mobile, so each filter keeps its own session entry.
            tmpStr = INHERITANCE;
        }
        else
        {
            StringBuffer sb_ = new StringBuffer();
            sb_.append(INHERITANCE);
            sb_.append(".");
            sb_.append(userFilterString);
            tmpStr = sb_.toString();
            sb_ = null;
        }

        // Let's get a lock on the session to keep concurrent threads from 
        // causing race condition problems with our saved inheritance 
        // data on in in the session
        synchronized(ps){
            // The enclosing lock on the session keeps two requests of the same session from
            // generating and storing pages at the same time.
            if (null == ps)
            {
                userName = getPublicUserName();
            }
            else
            {
                userName = ps.getUserName();
    
                // An empty or missing user name is treated as the public user.
                if ((userName == null)||(userName.length() == 0))
                {
                    userName = getPublicUserName();
                }
    
                ih = (Inheritance)ps.getAttribute( tmpStr );
            }

            if (ih == null)
            {
                // Only the public user shares cached pages across sessions; any other user without
                // a session entry falls through to generateUserPage at the end of this block.
                if (userName.equalsIgnoreCase(getPublicUserName()))
                {
                    //
                    // This is the public user, use the cache if in place.
                    //
                    Inheritance mih = null;

                    if ((userFilterString == null)||(userFilterString.length() == 0))
                    {
                        mih = (Inheritance)m_hmPublicInheritCache.get( NULL_FILTER_STRING );
                    }
                    else
                    {
                        mih = (Inheritance)m_hmPublicInheritCache.get( userFilterString );
                    }

                    if (mih != null)
                    {
                        // The shared public Inheritance object itself is stored in the session,
                        // not a copy, so all public sessions hold the same instance.
                        if (null != ps) { ps.setAttribute( tmpStr, mih ); }
                    }
                    else
                    {
                        //
                        // No cache entry found, we'll have to generate the
                        // cache entry.  This should only happen 1 time.
                        //
                        synchronized (m_syncPublic)
                        {
                            // Generation for the public cache is nested inside m_syncPublic and
                            // m_hmPublicSync, each rechecking the map, so it runs once per filter;
                            // clearInheritCache clears under m_hmPublicSync, so a clear cannot
                            // interleave with the put.
                            if ((userFilterString == null)
                                ||(userFilterString.length() == 0)
                               )
                            {
                                mih = (Inheritance)m_hmPublicInheritCache.get(
                                                    NULL_FILTER_STRING
                                                   );
                            }
                            else
                            {
                                mih = (Inheritance)m_hmPublicInheritCache.get(
                                                    userFilterString
                                                   );
                            }

                            if (mih == null)
                            {
                                synchronized (m_hmPublicSync)
                                {
                                    if ((userFilterString == null)
                                        ||(userFilterString.length() == 0))
                                    {
                                        mih = (Inheritance)m_hmPublicInheritCache.get(
                                                                                NULL_FILTER_STRING
                                                                               );
                                    }
                                    else
                                    {
                                        mih = (Inheritance)m_hmPublicInheritCache.get(
                                                                                userFilterString
                                                                               );
                                    }

                                    if (mih == null)
                                    {
                                        // Generation runs while both public locks are held, so
                                        // other public requests for any filter wait until it
                                        // finishes.
                                        mih = generateUserPage(userName, pc, ps, userFilterString);

                                        if ((userFilterString == null)
                                            ||(userFilterString.length()==0))
                                        {
                                            m_hmPublicInheritCache.put(
                                                NULL_FILTER_STRING, mih
                                                );
                                        }
                                        else
                                        {
                                            m_hmPublicInheritCache.put(
                                                userFilterString, mih
                                                );
                                        }
                                    }
                                }
                            }
                        }

                        if (null != ps) { ps.setAttribute( tmpStr, mih ); }

                        //Check to see if the performance statistics are being captured.
                        if (Debug.isLoggable(3))
                        {
                            // Remember the time taken so far. Log for debugging.
                            timeoutValue = System.currentTimeMillis() - cacheStartTime;
                            if (timeoutValue > 0)
                            {
                               Debug.log(DT, Debug.LOG_LOW, "Finished buildMyPage (public cached) with total time (in ms): " + timeoutValue);
                            }
                        }

                    }
                    // The public path returns here and never checks the refresh interval, so a
                    // public page changes only when clearInheritCache empties the public cache.
                    return mih;
                }
            }
            else
            {
                // We have a saved page for this user in the session,
                // check its age against the refresh interval.
                long refreshInterval = getIntPortalSetting(
                                            "LDAP Automatic Refresh Update Time",
                                            0
                                           );
                // Zero, the default, means a saved session page never expires; getIntPortalSetting
                // reads LDAP_Automatic_Refresh_Update_Time from the properties file before the
                // PCO.
                if (refreshInterval == 0)
                {
                    if (Debug.isLoggable(3))
                    {
                        // Remember the time taken so far. Log for debugging.
                        timeoutValue = System.currentTimeMillis() - cacheStartTime;
                        if (timeoutValue > 0)
                        {
                            Debug.log(DT, Debug.LOG_LOW, "Finished buildMyPage (session cached) with total time (in ms): " + timeoutValue);
                        }
                    }
                    return ih;                    // Saved Page hierarchy is valid.
                }
                else
                {
                    // Convert millisec to sec by dividing by MILLIS_TO_SECONDS
                    long elapsedTime = (System.currentTimeMillis() - ih.getLastReadTime()) / MILLIS_TO_SECONDS;

                    // The elapsed time is in whole seconds since the page was generated. Example:
                    // generated 90,500 ms ago gives 90, so with the setting at 60 the page is
                    // rebuilt and at 120 it is reused.
                    if (elapsedTime < refreshInterval)
                    {
                        if (Debug.isLoggable(3))
                        {
                            // Remember the time taken so far. Log for debugging.
                            timeoutValue = System.currentTimeMillis() - cacheStartTime;
                            if (timeoutValue > 0)
                            {
                                Debug.log(DT, Debug.LOG_LOW, "Finished buildMyPage (session cached) with total time (in ms): " + timeoutValue);
                            }
                        }
                        return ih;                    // Saved Page hierarchy is valid.
                    }
                    else
                    {
                        // Print out debug message if the time has expired. (Page
                        // Hierarchy has to be rebuilt.)
                        if (Debug.isLoggable(1))
                        {
                            StringBuffer sb = new StringBuffer();
                            sb.append("Passed "); sb.append("LDAP Automatic Refresh Update Time");
                            sb.append(" setting of "); sb.append(refreshInterval); sb.append(" minutes.");
                            Debug.log(DT, Debug.LOG_HIGH, sb.toString());
                            Debug.log(DT, Debug.LOG_HIGH, "Re-reading from LDAP for "+userName);
                        }
                    }
                }

                // Remove the old attribute from the session.
                ps.removeAttribute( tmpStr );
            } // if (ih == null) else.

            // Generate a new Page for this user.
            ih = generateUserPage(userName, pc, ps, userFilterString);
            // Reached for a non-public user with no saved page or with an expired one; the stale
            // attribute was removed just before regenerating, so if generation throws the session
            // holds no outdated page and the next call rebuilds.
            if (null != ps) { ps.setAttribute( tmpStr, ih ); }
        }

        //Checks to see if the performance statistics are being captured.
        if (Debug.isLoggable(3))
        {
            // Remember the total time it took to build the page. Log for debugging.
            long finalTime = System.currentTimeMillis();
            StringBuffer sb2 = new StringBuffer();
            sb2.append("Finished buildMyPage with total time (in ms): "); sb2.append((finalTime-cacheStartTime));
            Debug.log(DT, Debug.LOG_LOW, sb2.toString());
            timeoutValue = finalTime - cacheStartTime;
        }

        return ih;
    }

/**
 * This method reads information and resolves the inheritance for the page
 * that the user will see.
 */
    private static Inheritance generateUserPage(
        String userName, PortalConnection pc, PortalSession pr, String userFilterString )
    {
        // Merges, in order, the user's own schemes, each parent container up to the root, portal
        // and dynamic groups, communities and directory groups, each step gated by Read flags.
        // Then scheme overrides are applied from the user, parents and groups, then the no-parent
        // overrides; gadget definition settings are merged into every assignment, gadget config
        // overrides follow the same order, settings are marked and macro-parsed, and the no-parent
        // gadget overrides come last.
        Inheritance ih = new Inheritance();

        // Setup a place for the page hierarchy to be saved.
        ih.setupPageHierarchyDOM();

        Inheritance baseObjectConfig = null;
        ConfigData cd = null;

        // Setup the inheritance structure.
        Vector oih = new Vector();
        Vector groupOih = new Vector();
        Vector tempVector = null;

        // All Read flags start true and can only be turned off: first by the user's own directory
        // config, then by any ancestor's, never back on.
        boolean readParent = true;
        boolean readParentSchemes = true;
        boolean readGroups = true;
        boolean readPortalGroups = true;
        boolean readCommunities = true;

        if (Debug.isLoggable(1)){
            StringBuffer sb = new StringBuffer();
            sb.append("Building Page for:"); sb.append(userName);
            Debug.log(DT, Debug.LOG_HIGH, sb.toString());
        }

        // With no user name, not even a public user, the page holds just a default branding area
        // and no directory reads are made.
        if ((userName == null) || (userName.length() == 0))
        {
            // We have a serious problem, no public user?
            if (Debug.isLoggable(1)){
                Debug.log(DT, Debug.LOG_HIGH, "No public username found");
                Debug.log(DT, Debug.LOG_HIGH, "  Building a default Branding Area");
            }
            ih.addBrandingAreaScheme( createDefaultBrandingArea( userName, userFilterString ) , userFilterString);
            ih.setLastReadTime( System.currentTimeMillis() );

            //Create the tree structure for this Inheritance object
            ih.getHierarchyXML();

            // Finished building the page hierarchy, return that page.
            return ih;
        }

        // Read the user's hierarchy information so that portal context can
        // be setup correctly.
        baseObjectConfig = new Inheritance();
        baseObjectConfig.setBaseDirectoryObject( userName );
        // The user's own objects are read with readAll; getPCOID returns null when no PCO is
        // loaded.
        baseObjectConfig.readAll( pc, getPCOID(), true, true, true );

        // Add Inheritance info cached with Portal Schemes which can no longer
        // be cached with LDAP schemes
        try {
            baseObjectConfig.addPortalSchemes(pr, pc, userFilterString);
        } catch (PortalDirectoryException pde) {
            // Do nothing
        }

        // The user's own branding, object schemes and directory config go into the result first,
        // ahead of any container or group contributions.
        Vector bas = baseObjectConfig.getBrandingAreaSchemes();
        if (bas != null)
        {
            ih.addBrandingAreaSchemes( bas, userFilterString );
        }
        if (baseObjectConfig.getObjectSchemes() != null)
        {
            ih.addObjectSchemes( pr, baseObjectConfig.getObjectSchemes(), userFilterString );
        }
        if (baseObjectConfig.getDirectoryConfig() != null)
        {
            ih.setDirectoryConfig(baseObjectConfig.getDirectoryConfig());
        }
        ih.addObjectGUIDs( baseObjectConfig.getObjectGUIDs() );

        // Now read the scheming for the user that will be in scope when
        // considering "No Parent" type configurations.
        Inheritance niInheritance = new Inheritance();
        niInheritance.setBaseDirectoryObject( userName );
        // niInheritance reads the same user with readAll's last flag false; its scheme and gadget
        // overrides are applied last with the true flag, and its branding scheme can become the
        // default theme.
        niInheritance.readAll( pc, getPCOID(), true, true, false );

        // check flags
        cd = baseObjectConfig.getDirectoryConfig();
        // Each flag stays on unless the user's config holds 0 for it, the setting defaulting to 1.
        // Example: Read Parent Schemes = 0 turns off both readParentSchemes and readParent, so the
        // container walk below never starts.
        if (cd != null)
        {
            // Read supersede Parent Schemes
            if (cd.getSingleIntSetting("Read Parent Schemes", 1) != 0)
            {
                readParentSchemes = true;
            } else {
                readParentSchemes = false;
            }

            // If Read Parent Schemes is false then Read Parent is not needed
            if (!readParentSchemes)
                readParent = false;

            // Read supersede Groups
            if (cd.getSingleIntSetting("Read Groups", 1) != 0)
            {
                readGroups = true;
            } else {
                readGroups = false;
            }

            // Read supersede Portal Groups
            if (cd.getSingleIntSetting("Read Portal Groups", 1) != 0)
            {
                readPortalGroups = true;
            } else {
                readPortalGroups = false;
            }

            // Read supersede Communities
            if (cd.getSingleIntSetting("Read Communities", 1) != 0)
            {
                readCommunities = true;
            } else {
                readCommunities = false;
            }
        } else {
            // With no directory config on the user, parents are read with every flag left on.
            readParent = true;
        }

        //
        // Setup to read the setting from all the containers in scope and
        // combine that info as well.
        //
        boolean canReadParent = readParent;
        String myDN = userName;
        Inheritance ci = null;
        cd = null;

        // Read settings from parents
        while(canReadParent)
        {
            // Walks up one RDN at a time. Example: cn=u,ou=a,o=b reads ou=a,o=b, then o=b, and
            // stops when getObjectParent returns the empty string.
            String parentDN = getObjectParent( myDN );

            // Are we done with the read (i.e. hitting the Root)
            if ((null == parentDN)||(parentDN.length() == 0))
            {
                canReadParent = false;
            }
            else
            {
                // Get the next parent DN in the tree for reading.
                myDN = parentDN;

                // Get the settings for this container.
                ci = getCachedInheritance(pr, pc, getPCOID(), myDN, userFilterString);

                // Add the info to the DOM hierachy
                if (ci != null)
                {
                    // Containers come from getCachedInheritance, so users under one container
                    // share a cached entry per filter, and a null result skips the container.
                    // readParentSchemes decides whether the ancestor's schemes and GUIDs are
                    // merged, but its directory config is always added and the ancestor is kept in
                    // oih for the override passes.
                    if (readParentSchemes)
                    {
                        Vector tbas = ci.getBrandingAreaSchemes();

                        if (tbas != null)
                        {
                            ih.addBrandingAreaSchemes( tbas, userFilterString );
                        }

                        if (ci.getObjectSchemes() != null)
                        {
                            ih.addObjectSchemes( pr, ci.getObjectSchemes(), userFilterString );
                        }

                        // Save the GUIDs for the portal request.
                        ih.addObjectGUIDs( ci.getObjectGUIDs() );
                    }

                    if (ci.getDirectoryConfig() != null)
                    {
                        ih.addDirectoryConfig(ci.getDirectoryConfig());
                    }
                    // Add the inheritance structure for the parent to the
                    // vector of other parent Inheritance objects.
                    oih.add( ci );

                    //
                    // setup to read the next parent.
                    //

                    // check flags
                    cd = ci.getDirectoryConfig();
                    // An ancestor can only switch flags off. When one sets Read Parent Schemes to
                    // 0, its own schemes were already merged above, and the walk stops after it.
                    if (cd != null)
                    {
                        // Is read parent schemes still true?
                        if ((readParentSchemes)
                            &&(cd.getSingleIntSetting("Read Parent Schemes", 1) == 0))
                        {
                            readParentSchemes = false;
                        }

                        // If Read Parent Schemes is false then Read Parent is not needed
                        if (!readParentSchemes)
                            canReadParent = false;

                        // Is read group still true?
                        if ((readGroups)
                            &&(cd.getSingleIntSetting("Read Groups", 1) == 0))
                        {
                                readGroups = false;
                        }

                        // Is read portal group still true?
                        if ((readPortalGroups)
                            &&(cd.getSingleIntSetting("Read Portal Groups", 1) == 0))
                        {
                                readPortalGroups = false;
                        }
                        // Is read communities still true?
                        if ((readCommunities)
                            &&(cd.getSingleIntSetting("Read Communities", 1) == 0))
                        {
                                readCommunities = false;
                        }
                    }
                }
            } // Have we hit the Root of the tree.
        } // While (reading parents).
        ci = null;
        cd = null;

        // Read settings from Portal Groups
        if (readPortalGroups)
        {
            // Portal group Inheritances are kept in groupOih so their overrides apply later; a
            // directory error gives an empty list and no group contributions.
            try
            {
                // Check the portal groups for membership.
                groupOih = getUserPortalGroups(userName, userFilterString);
            }
            catch (PortalDirectoryException e)
            {
                groupOih = new Vector();
            }
            ci = null;

            // Now we have the parent settings, add the group settings for
            // instances.
            for (Enumeration e = groupOih.elements(); e.hasMoreElements();)
            {
                Inheritance groupInheritance = (Inheritance)e.nextElement();
                Vector tbas = groupInheritance.getBrandingAreaSchemes();
                if (tbas != null)
                {
                    ih.addBrandingAreaSchemes( tbas, userFilterString );
                }
                if (groupInheritance.getObjectSchemes() != null)
                {
                    ih.addObjectSchemes( pr, groupInheritance.getObjectSchemes(), userFilterString );
                }

                ih.addObjectGUIDs( groupInheritance.getObjectGUIDs() );

            }

        }
        else
        {
            if (Debug.isLoggable(3))
            {
                Debug.log(DT, Debug.LOG_LOW, "Not reading portal groups.");
            }
        }

        // Check for Communities
        if (readCommunities)
        {
            ci = null;
            try
            {
                // Communities come from the user's accept and assign lists; their schemes and
                // GUIDs are merged, but they are not added to oih or groupOih, so no overrides
                // come from them. An exception stops the remaining communities.
                tempVector = getObjectPortalCommunities(pc, userName);

                // Add the community settings.
                for (Enumeration e = tempVector.elements(); e.hasMoreElements();)
                {
                    Inheritance groupInheritance = (Inheritance)e.nextElement();

                    Vector tbas = groupInheritance.getBrandingAreaSchemes();

                    if (tbas != null)
                    {
                        ih.addBrandingAreaSchemes( tbas, userFilterString );
                    }

                    if (groupInheritance.getObjectSchemes() != null)
                    {
                        ih.addObjectSchemes( pr, groupInheritance.getObjectSchemes(), userFilterString );
                    }

                    ih.addObjectGUIDs( groupInheritance.getObjectGUIDs() );
                }
            }
            catch (PortalDirectoryException e)
            {
                // Just continue
            }
        }
        else
        {
            if (Debug.isLoggable(3))
            {
                Debug.log(DT, Debug.LOG_LOW, "Not reading communities.");
            }
        }
        tempVector = null;

        if (readGroups)
        {
            Vector groups = null;
            // Read groups
            try
            {
                // A read error or a null result turns readGroups off, so a directory without this
                // attribute simply contributes no group schemes.
                groups = pc.readMultiStringAttribute(
                                userName, "groupMembership" );
            }
            catch (PortalDirectoryException lde)
            {
                // Assume LDAP does not support Group Membership.
                groups = null;
            }

            if (groups == null)
            {
                readGroups = false;
            }

            ci = null;

            if (readGroups)
            {
                // Walk the groups.
                for (Enumeration e = groups.elements(); e.hasMoreElements();)
                {
                    // Directory groups are read through the same per-DN cache as containers and
                    // appended to groupOih after the portal groups, which fixes their place in the
                    // override passes.
                    String groupDN = (String)e.nextElement();
                    if (Debug.isLoggable(3))
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append("Reading config from group "); sb.append(groupDN);
                        Debug.log(DT, Debug.LOG_LOW, sb.toString());
                    }

                    // Get the settings for this container.
                    ci = getCachedInheritance(pr, pc, getPCOID(), groupDN, userFilterString);

                    // Add the info to the hierachy.
                    if (ci != null)
                    {
                        // Add the groups schemes.
                        Vector tbas = ci.getBrandingAreaSchemes();

                        if (tbas != null)
                        {
                            ih.addBrandingAreaSchemes( tbas, userFilterString );
                        }

                        if (ci.getObjectSchemes() != null)
                        {
                            ih.addObjectSchemes( pr, ci.getObjectSchemes(), userFilterString );
                        }

                        // Save the GUIDs for the portal request.
                        ih.addObjectGUIDs( ci.getObjectGUIDs() );

                        // Save the group inheritance.
                        groupOih.add( ci );
                    }
                }
             } // If we can read groups (LDAP support Group Membership attribute)
        }
        else
        {
            if (Debug.isLoggable(3))
            {
                Debug.log(DT, Debug.LOG_LOW, "Not reading groups.");
            }
        }


        // Always have 1 branding area, at least a default, so that the
        // page displays something.
        if (ih.getBrandingAreaScheme() == null)
        {
            // A page always gets a branding area; the default is built only when none of the user,
            // containers, groups or communities supplied one.
            if (Debug.isLoggable(1))
            {
                Debug.log(DT, Debug.LOG_HIGH, "No Branding Area found in any config - Building a default Branding Area");
            }
            ih.addBrandingAreaScheme( createDefaultBrandingArea( userName, userFilterString ), userFilterString );
        }

        // previously saved user specific overrides in the last step of readAll
        tempVector = baseObjectConfig.getSchemeOverrides();

        // Override order: the user's own first, then containers nearest first, then portal groups
        // and directory groups, all with false; the no-parent overrides come last with true.
        if (tempVector != null)
        {
            ih.overrideObjectSchemes( tempVector, false );
        }

        if ((oih != null)&&(oih.size() != 0)) {
            for (Enumeration e = oih.elements(); e.hasMoreElements();)
            {
                tempVector = ((Inheritance)e.nextElement()).getSchemeOverrides();
                if (tempVector != null)
                {
                    ih.overrideObjectSchemes( tempVector, false );
                }
            }
        }

        if ((groupOih != null)&&(groupOih.size() != 0)) {
            for (Enumeration e = groupOih.elements(); e.hasMoreElements();)
            {
                tempVector = ((Inheritance)e.nextElement()).getSchemeOverrides();
                if (tempVector != null)
                {
                    ih.overrideObjectSchemes( tempVector, false );
                }
            }
        }

        tempVector = niInheritance.getSchemeOverrides();

        if (tempVector != null)
        {
            ih.overrideObjectSchemes( tempVector, true );
        }
        tempVector = null;

        // Need to set the defaultTheme here if it is defined
        tempVector = niInheritance.getBrandingAreaSchemes();

        if (tempVector != null && tempVector.size() != 0)
        {
            // check to make sure allow themes are set, if not, just leave the default set so users
            // will not see the "NO Theme" choice
            ConfigData tcd = ih.getDirectoryConfig();
            // The default theme is taken from niInheritance when there is no directory config or
            // its Allow Users to Select Themes setting is 1, which is also the default.
            if (tcd == null || ((tcd != null) && (tcd.getSingleIntSetting("Allow Users to Select Themes", 1) == 1 ? true : false))) {
                ih.setDefaultBrandingAreaScheme( niInheritance.getBrandingAreaScheme() );
            }
        }
        tempVector = null;

        //
        // Now merge the gadget definition settings into the resolved
        // gadget assignments.
        //
        if (ih.getObjectSchemes() != null)
        {
            Scheme curScheme = null;
            for (Enumeration e = ih.getObjectSchemes().elements();
                 e.hasMoreElements();
                )
            {
                curScheme = (Scheme)e.nextElement();

                // For each object scheme assignment, a copy of the gadget definition's settings is
                // merged in, and setAvailableSettingsTypes records which settings can be changed
                // for this session.
                Vector gas = curScheme.getGadgetAssignments();
                
                if (gas != null)
                {
                    GadgetAssignment ga = null;
                    ConfigSettings tcs = null;
                    ConfigData gcd = null;
                    GadgetConfig gadgetDef = null;
                    for (Enumeration ge = gas.elements(); ge.hasMoreElements();)
                    {
                        ga = (GadgetAssignment)ge.nextElement();
                        tcs = (ConfigSettings)ga.getGadgetConfig();

                        // Need to merge in the settings that have been defined for the gadget.
                        gadgetDef = ConfigManager.getGadget( ga.getGadgetDN() );
                        if (gadgetDef != null)
                        {
                            gcd = gadgetDef.getConfigSettings();
                            if (gcd != null)
                            {
                                tcs.mergeConfig( gcd.copy(), false, false );
                            }

                            // Need to know what settings can be configured by the administrator and/or the user
                            tcs.setAvailableSettingsTypes( gadgetDef, pr );
                            ga.setGadgetConfig( tcs );
                        }
                    }
                }
            }
        }

        if (ih.getBrandingAreaScheme() != null)
        {
            Scheme curScheme = null;
            GadgetAssignment ga = null;
            ConfigData tcd = null;
            ConfigData gcd = null;
            Vector gas = null;
            GadgetConfig gadgetDef = null;

            curScheme = ih.getBrandingAreaScheme();

            // Branding area assignments get the same definition merge, but
            // setAvailableSettingsTypes is not called for them, and setGadgetConfig runs only when
            // the definition has settings.
            gas = curScheme.getGadgetAssignments();

            if (gas != null)
            {
                for (Enumeration ge = gas.elements(); ge.hasMoreElements();)
                {
                    ga = (GadgetAssignment)ge.nextElement();
                    tcd = ga.getGadgetConfig();
                    // Need to merge in the settings that have been defined for the gadget.
                    gadgetDef = ConfigManager.getGadget( ga.getGadgetDN() );
                    if (gadgetDef != null)
                    {
                        gcd = gadgetDef.getConfigSettings();
                        if (gcd != null)
                        {
                            tcd.mergeConfig( gcd.copy(), false, false );
                            ga.setGadgetConfig( tcd );
                        }
                    }
                }
            }
        }

        // Gadget config overrides follow the same order as the scheme overrides: user, containers,
        // then groups.
        tempVector = baseObjectConfig.getGadgetConfigOverrides();

        if (tempVector != null)
        {
            ih.overrideGadgetConfig( tempVector, false, pr );
        }

        if (oih != null) {
            for (Enumeration e = oih.elements(); e.hasMoreElements();)
            {
                tempVector = ((Inheritance)e.nextElement()).getGadgetConfigOverrides();
                if (tempVector != null)
                {
                    ih.overrideGadgetConfig( tempVector, false, pr );
                }
            }
            oih = null;
        }

        if (groupOih != null) {
            for (Enumeration e = groupOih.elements(); e.hasMoreElements();)
            {
                tempVector = ((Inheritance)e.nextElement()).getGadgetConfigOverrides();
                if (tempVector != null)
                {
                    ih.overrideGadgetConfig( tempVector, false, pr );
                }
            }
            groupOih = null;
        }
        tempVector = null;

        //
        // Resolve the available settings.
        //
        Vector assignments = ih.getGadgetAssignments();
        Vector bgAssignments = ih.getBrandingGadgetAssignments();
        // Object scheme and branding assignments are combined so one pass handles both; null lists
        // are skipped.
        Vector allAssignments = new Vector();

        if (assignments != null) { allAssignments.addAll( assignments ); }
        if (bgAssignments != null) { allAssignments.addAll( bgAssignments ); }

        if (!allAssignments.isEmpty()) // Test for empty
        {
            ConfigData cd_ = null;
            Setting s = null;
            GadgetAssignment ga = null;
            for (Enumeration e = allAssignments.elements(); e.hasMoreElements();)
            {
                ga = (GadgetAssignment)e.nextElement();
                cd_ = ga.getGadgetConfig();
                if ((cd_ != null)&&(!cd_.isEmpty())) // Test for null and empty
                {
                    for (Object setting : cd_.getSettingsCollection())
                    {
                        // Every setting is marked as coming from a parent and has its portal
                        // macros expanded for this session; the no-parent gadget overrides applied
                        // afterwards are not part of this pass.
                        s = (Setting)setting;
                        // Set this to true initially, setAvailableSettingsTypes will change some to false.
                        s.setFromParent( true );
                        s.parsePortalMacros(pr);
                    }
                }
            }
        }
        assignments = null;
        bgAssignments = null;

        if (niInheritance.getGadgetConfigOverrides() != null)
        {
            ih.overrideGadgetConfig( niInheritance.getGadgetConfigOverrides(), true, pr );
        }

        niInheritance = null;
        // This read time is what buildMyPage compares with LDAP Automatic Refresh Update Time, and
        // the base object is reset to the user.
        ih.setLastReadTime( System.currentTimeMillis() );
        ih.setBaseDirectoryObject( userName );

        // Get the hierarchy structure as a string
        ih.getHierarchyXML();
        return ih;
    }

    /**
     * Create an default Branding Area that can be added to the browser
     * window.
     */
    public static Scheme createDefaultBrandingArea( String userDN, String userFilterString )
    {
        ConfigData cd = null;
        Scheme s = null;

        s = new Scheme();

        s.setObjectID( "1234" ); // Need something to provide to the service provides.
        // getGUIDAsInt hashes a new GUID string, so each call gives a fresh ID that may be
        // negative.
        s.setSchemeID( ConfigManager.getGUIDAsInt() );

        cd = new ConfigSettings();

        cd.addSettingValue( "Scheme Type", "3 Column" );
        // The standard top level theme used by the portal
        cd.setSetting("Skin Name", "default");

        if ((userFilterString != null)&&(userFilterString.length() != 0))
        {
            cd.setSetting("User Filter String", userFilterString);
        }

        //
        // Branding Area information
        //
        if ((userDN == null) || (userDN.length() == 0)
             ||(userDN.equalsIgnoreCase(ConfigManager.getPublicUserName()))
           )
        {
            // The public or an anonymous user gets a 3 Column inherited area; the else branch
            // gives Paged to an authenticated user.
            cd.addSettingValue( "Inherited Area Scheme Type","3 Column" );
        }
        else
        {
            cd.addSettingValue( "Inherited Area Scheme Type","Paged" );
        }

        cd.addSettingValue( "Inherited Area Scheme Position", "Column 1" );
        cd.addSettingIntValue( "Inherited Area Priority", 1 );
        // The title and gadget names come from m_res, the bundle for the portal's system locale,
        // not the user's locale.
        cd.addSettingValue( "Portal Title", m_res.getString( "Novell_Portal" ) );
        s.setSettings( cd );

        Vector gadgetAssignments = new Vector();

        GadgetAssignment ga = null;

        ga = new GadgetAssignment();
        // With an empty gadget DN, getGadgetClass and getGadgetInstanceArgs return null for this
        // assignment, so the instance class is set directly instead.
        ga.setGadgetDN( "" ); // No DN for the gadget
        ga.setAssignmentName( m_res.getString( "Authenticator" ) );
        ga.setColumn( "Column 1" );
        ga.setGadgetAssignmentID( ConfigManager.getGUIDAsInt() );
        ga.setGadgetInstanceClass( "com.novell.nps.authentication.Authenticator" );
        ga.setHasFrame( false );
        // The authenticator goes in the Header for an authenticated user and in the Body for the
        // public or anonymous user.
        if ((userDN != null)&&(userDN.length() != 0)
             &&(!userDN.equalsIgnoreCase(ConfigManager.getPublicUserName()))
           )
        {
            ga.setLocation( "Header" );
        }
        else
        {
            ga.setLocation( "Body" );
        }
        ga.setPriority( "2" );

        ga.setScheme( s );

        gadgetAssignments.add( ga );
        ga = null;

        s.setGadgetAssignments( gadgetAssignments );


        //
        // Always add the Customize Gadget if the user is in session.
        //
        if ((userDN != null)&&(userDN.length() != 0)
             &&(!userDN.equalsIgnoreCase(ConfigManager.getPublicUserName()))
           )
        {
            // Authenticated user, add the customize option.
            ga = new GadgetAssignment();
            // Added to the same gadgetAssignments vector that was passed to setGadgetAssignments
            // above.
            ga.setGadgetDN( "" ); // No DN for the gadget
            ga.setAssignmentName( m_res.getString( "Customize" ) );
            ga.setColumn( "Column 1" );
            ga.setGadgetAssignmentID( ConfigManager.getGUIDAsInt() );
            ga.setGadgetInstanceClass( "com.novell.nps.gadgets.customize.CustomizeGadget" );
            ga.setHasFrame( false );
            ga.setLocation( "Header" );
            ga.setPriority( "3" );

            ga.setScheme( s );

            gadgetAssignments.add( ga );
            ga = null;
        }

        cd = null;

        return s;
    }

    /**
     * Returns the parent of the specified object.  If
     * the object is at the top of the tree "root" and has
     * no parent then an empty string is returned.
     */
    public static String getObjectParent( String objectDN )
    {
        // Returns everything after the first comma. Example: cn=u,ou=a,o=b gives ou=a,o=b, and o=b
        // gives the empty string, which ends generateUserPage's container walk.
        String parentDN = "";
        int period = -1;

        period = objectDN.indexOf( ',' );

        if (period == -1)
        {
            // The object is at the top of the tree
            return parentDN;
        }
        parentDN = objectDN.substring( period+1 );

        return parentDN;
    }


    /**
     * Returns a Vector containing the list of gadgets managed
     * by the PCO.
     */
    public static Vector getGadgetDNList()
    {
        // Without a PCO a fresh one-element vector holding SDKGadget is returned;
        // getGadgetInstanceClass maps that name through the GADGETCODE setting.
        if (m_pco != null)
        {
            return m_pco.getGadgetDNList();
        }

        // When the portal is being configured there will be no pco,
        // but we'll still need some information about the supervise
        // gadget.
        String dn = "SDKGadget";
        Vector v = new Vector(); v.add( dn );
        return v;
    }

    /**
     * Returns the gadget configration settings.  NULL if
     * there are not any.
     */
    public static GadgetConfig getGadget(String gadgetDN)
    {
        // Null when no PCO is loaded or the PCO has no entry for the DN.
        if (m_pco != null)
        {
            return m_pco.getGadgetConfig(gadgetDN);
        }
        return null;
    }

    /**
     * Look for the GadgetInstance class as one of the gadgets used by
     * the portal.  If found the gadget configuration will be returned.
     * NULL is returned if the class was not found.
     */
    public static GadgetConfig lookupGadget( String gadgetClass )
    {
        // Loop through the gadgets for the portal.
        Vector dns = getGadgetDNList();

        String curDN = null;

        String gc = null;

        GadgetConfig g = null;
        GadgetConfig rc = null;
        boolean done = false;

        // Linear scan in PCO order; the done flag stops it at the first gadget whose instance
        // class equals gadgetClass exactly.
        for (int cur = 0; (!done)&&(cur < dns.size()); cur++)
        {
            curDN = (String)dns.elementAt(cur);

            g = getGadget( curDN );

            gc = (g != null) ? g.getGadgetInstanceClass() : null;

            if (gadgetClass.equals(gc))
            {
                rc = g;
                done = true;
            }
            gc = null;
            g = null;
            curDN = null;
        }

        dns = null;
        gc = null;
        g = null;
        curDN = null;

        return rc;

    }

    /**
     * Returns the list of locations that define this portal.
     */
    public static Vector getLocationList()
    {
        // An empty vector without a PCO leaves location matching with nothing to compare.
        if (m_pco != null) { return m_pco.getLocation(); }
        return new Vector();
    }

    /**
     * A boolean value indicating whether this location was resolved as a
     * member of the list of known locations.
     * If not then the static initialization code is told by the
     * needToResolveLocationUsingRequest variable, that it should attempt to
     * verify this location using an inbound request.
     *
     * Note: the PCObject may not be completely initialized, and/or available
     * during the initialization of this class, therefore it may take several
     * iterations to figure this out.
     */
    static boolean myLocationFoundInList = false;
    /**
     * A boolean value indicating whether this location should be resolved
     * again using an inbound request.
     *
     * Note: the PCObject may not be completely initialized, and/or available
     * during the initialization of this class, therefore it may take several
     * iterations to figure this out.
     */
    static boolean needToResolveLocationUsingRequest = false;
    /**
     * the cached copy of all the portal locations minus the local location if it
     * was found in the list of portal locations.
     * {myLocation, locationsWithoutMyLocation} = {locationsWithMyLocation} - {myLocation}
     * Note: the PCObject may not be completely initialized, and/or available
     * during the initialization of this class, therefore it may take several
     * iterations to figure this out.
     */
    static String[] locationsWithoutMyLocation;
    /**
     * the cached copy of all the portal locations including the local location even if it
     * is not found in the list of portal locations.
     * {myLocation, locationsWithoutMyLocation} = {locationsWithMyLocation} - {myLocation}
     * Note: the PCObject may not be completely initialized, and/or available
     * during the initialization of this class, therefore it may take several
     * iterations to figure this out.
     */
    static String[] locationsWithMyLocation;
    /**
     * the cached copy of this portal location
     * Note: the PCObject may not be completely initialized, and/or available
     * during the initialization of this class, therefore it may take several
     * iterations to figure this out.
     */
    static String myLocation;

    /**
     * call this method to obtain a list of portal locations minus the local location.
     * @param myLocationIncluded whether to include this portal's location in the list returned
     * or not.
     * @param req, optional argument to use if
     * this portal has not been resolved to it's location yet.
     */
    public static String[] getPortalLocations(boolean myLocationIncluded, HttpServletRequest req)
    {
        // When an earlier resolution was ambiguous or unmatched, the first call carrying a request
        // resolves again and clears the flag. The arrays stay null until a resolution has
        // succeeded.
        if (needToResolveLocationUsingRequest && req != null)
        {
            resolveLocation(req);
            needToResolveLocationUsingRequest = false;
        }
        if (myLocationIncluded)
        {
            return locationsWithMyLocation;
        
        }
        else
        {
            return locationsWithoutMyLocation;
        }
    }
    /**
     * Call this method when someone needs to know about a specific
     * instance of this portal.
     * @param req, optional argument to use when the location of this
     * instance of the portal has not been resolved.
     */
    public static String getMyLocation(HttpServletRequest req){
        // Same lazy re-resolution as getPortalLocations; returns null until a resolution has
        // succeeded.
        if(needToResolveLocationUsingRequest && null != req){
            resolveLocation(req);
            needToResolveLocationUsingRequest = false;
        }
        return myLocation;
    }
    /**
     * Will attempt to resolve this portal's location by looking at the PCOObject for
     * Location() attribute values and comparing them to one or more of the network
     * interfaces on this server
     */
    public static void updateLocalPortalLocation(){
        // With no request, the request-based branch of resolveLocation is skipped and only local
        // interfaces are compared.
        resolveLocation(null);
    }
    /**
     * Will attempt to resolve this portal's location using either
     * the network interfaces on this server, or using the
     * information found within the HttpServletRequest.
     * @param req, optional argument to use the port in the request
     * in the resolution (together with the network interfaces), in case
     * one of the network interfaces is matched to one of the locations.
     * if req is null, then the code will choose the first one matched,
     * even if more than one matches exist.
     */
    static void resolveLocation(HttpServletRequest req){
        // The java property can override the interfaces found on this machine
        String instanceAddress = System.getProperty("com.novell.nps.instanceIPAddress");
        // Picks this server's entry in the PCO location list by comparing local addresses and port
        // with each location URL, stores it in myLocation and rebuilds the cached lists. With no
        // unique match it sets needToResolveLocationUsingRequest so a later request can retry.
        String defaultPort = "http";
        String directPort = null;
        // Starts as the context path plus /servlet/portal and is used as the URL file part when no
        // location matches.
        String location =
                       new StringBuffer().append(WebappUtil.getContext()).
                       append("/servlet/portal").toString();
        InetAddress[] localInetAddresses = null;
        // Need to get the localInterfaces
        try{
            // Without the instanceIPAddress system property, every address of the local host name
            // is compared; with it, only that one address.
            if(null == instanceAddress)
            {
                localInetAddresses = InetAddress.getAllByName(
                    java.net.InetAddress.getLocalHost().getHostName()
                    );
            }
            else
            {
                localInetAddresses = new InetAddress[]{
                        InetAddress.getByName(
                        instanceAddress
                        )};
            }
            // The directHttpPort system property, when set, takes priority over the request's
            // port.
            directPort = System.getProperty("com.novell.nps.directHttpPort");
            String port = directPort;

            // When req is not null, trust the resolution using the request
            if(needToResolveLocationUsingRequest && null != req){
                // With a request, the host name the client used replaces the local addresses, and
                // the request's port fills in when directHttpPort is absent; a mismatch with
                // directHttpPort is only logged.
                localInetAddresses = new InetAddress[]{InetAddress.getByName(req.getServerName())};
                if(null == port)port = String.valueOf(req.getServerPort()); else if(!port.equalsIgnoreCase(String.valueOf(req.getServerPort()))){
                    Debug.log(DT, Debug.LOG_HIGH, "Ports on request and in directHttpPort don't match.  Using directHttpPort:"+directPort);
                }
                // defaultPort holds the protocol for any URL built below: http at first, the
                // request's scheme here.
                defaultPort = req.getScheme();
            }

            String[] matches = getMatchingURLs(localInetAddresses, port);

            // Several matches: the first is used and counted as found, and the flag asks the next
            // request to narrow it down.
            if(matches.length > 1)
            {
                StringBuffer sb = new StringBuffer(matches[0]);
                for(int i = 1; i < matches.length; i++)
                {
                    sb.append("; ");
                    sb.append(matches[i]);
                }
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().append("The server(")
                    .append(localInetAddresses[0])
                    .append(":")
                    .append(port)
                    .append(") resolved to multiple locations in the location list:  ")
                    .append(sb.toString())
                    .toString());

                // The instance is not deterministic, resolve it again
                // using the next request.
                needToResolveLocationUsingRequest = true;
                myLocationFoundInList = true;
                location = matches[0];
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().append("Using Location: ").append(location).toString());
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().append("To specify more clearly which location corresponds to this instance set java properties com.novell.nps.directHttpPort, and/or com.novell.nps.instanceIPAddress.  See documentation for more information.").toString());
            }
            else if(matches.length < 1)
            {
                // No match: myLocation becomes a URL built from the protocol, the first local
                // address, the known port if any, and the context path, and setupLocationLists
                // adds it as an extra entry.
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().append("no matching locations were found in the location list.").toString());
                myLocationFoundInList = false;
                needToResolveLocationUsingRequest = true;
                if(null == port){
                    if(null == directPort){
                        location = new URL(defaultPort, localInetAddresses[0].getHostAddress(),
                            location).toString();
                    }else{
                        location = new URL(defaultPort,
                                        localInetAddresses[0].getHostAddress(),
                                        Integer.valueOf(directPort).intValue(),
                                        location).toString();
                    }
                }else{
                    location = new URL(defaultPort,
                                localInetAddresses[0].getHostAddress(),
                                Integer.valueOf(port).intValue(),
                                location).toString();
                }
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer()
                    .append("Using ")
                    .append(location)
                    .append(" as the location for this server.")
                    .toString());
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().append("To specify more clearly which location corresponds to this instance set java properties com.novell.nps.directHttpPort, and/or com.novell.nps.instanceIPAddress.  See documentation for more information.").toString());
            }
            else{
                myLocationFoundInList = true;
                location = matches[0];
            }
            // Reached only when no exception occurred, so on an UnknownHostException or
            // MalformedURLException myLocation and the lists keep their previous values.
            myLocation = location;
            setupLocationLists();
        }catch(java.net.UnknownHostException uhe){
            Debug.log(DT, Debug.LOG_HIGH, uhe.getLocalizedMessage());
            Debug.log(DT, Debug.LOG_MED, uhe);
        }catch(MalformedURLException me){
            Debug.log(DT, Debug.LOG_HIGH, me.getLocalizedMessage());
            Debug.log(DT, Debug.LOG_MED, me);
        }
    }
    /**
     * prepares the cached copies of the locations lists optimizing for speed by removing
     * this instance of the portal from the list when applicable.
     */
    static void setupLocationLists(){
        Vector tLocations = getLocationList();
        if(myLocationFoundInList){
            // Collections.binarySearch needs tLocations in ascending String order to locate
            // myLocation.
            int index = Collections.binarySearch(tLocations, myLocation);
            if(index >=0 ){
                locationsWithMyLocation = (String[])tLocations.toArray(new String[tLocations.size()]);
                // This array keeps the full length; the slot at myLocation's index stays null and
                // every other entry keeps its position, so readers must allow for one null
                // element.
                locationsWithoutMyLocation = new String[tLocations.size()];
                for(int i = 0; i < tLocations.size(); i++){
                    if(i != index){
                        locationsWithoutMyLocation[i] = (String)tLocations.elementAt(i);
                    }
                }
            }else{
                Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().
                      append("Error locating url(").
                      append(myLocation).
                      append(") in locations list.").toString());
                // If myLocation is not found, the flag is cleared and the method runs once more
                // through the not-found branch, which appends myLocation instead.
                myLocationFoundInList = false;
                setupLocationLists();
            }
        }else{
            // Example: locations [A, B] with myLocation C give locationsWithoutMyLocation [A, B]
            // and locationsWithMyLocation [A, B, C].
            locationsWithoutMyLocation = (String[])tLocations.toArray(new String[tLocations.size()]);
            // toArray into an array one longer than the list leaves the last slot for myLocation,
            // which the next line fills.
            locationsWithMyLocation = (String[])tLocations.toArray(new String[tLocations.size()+1]);
            locationsWithMyLocation[tLocations.size()] = myLocation;
        }
    }
    /**
     * Returns the locations from the location list that match one or more of the
     * lists of IP interfaces on this server.
     */
    static String[] getMatchingURLs(InetAddress[] localInetAddresses, String port){
        // init the return value
        String[] matchingLocations = null;
        // Parse the location URLs.
        Vector locations = getLocationList();
        // A location that fails to parse leaves a null slot, which the matching loop below skips.
        URL[] urls = new URL[locations.size()];
        for(int i = 0; i < urls.length; i++){
        	try{
        		urls[i] = new URL((String)locations.elementAt(i));
        	}catch(MalformedURLException mue){
        		Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().
                      append("Malformed URL:").
                      append(locations.elementAt(i)).toString());
                	Debug.log(DT, Debug.LOG_MED,mue);
        	}
        }
        // use a temp variable to manage the matches,
        // will convert it to an array later...
        Vector tempMatches = new Vector();
        // find the number of matches for this server
        for(int i = 0; i < localInetAddresses.length; i++){
            for(int j = 0; j < urls.length; j++){
                if(null != urls[j]){
                    try
                    {
                        InetAddress[] matchingAddresses;
                        // Each location host is resolved through DNS once per local address being
                        // compared; a host that cannot be resolved is logged and skipped.
                        matchingAddresses = InetAddress.getAllByName(urls[j].getHost());
                        for(int k = 0; k < matchingAddresses.length; k++){
                            Debug.log(DT, Debug.LOG_LOW,new StringBuffer().
                                  append("Comparing ").
                                  append(localInetAddresses[i]).
                                  append(" and  ").
                                  append(matchingAddresses[k]).
                                  append(" for location:").
                                  append(locations.elementAt(j)).toString());
                            if(localInetAddresses[i].equals(matchingAddresses[k])){
                                // URL.getPort returns -1 when a location names no explicit port,
                                // so such a location matches only when no port is known. Example:
                                // port 8080 matches a location written with :8080 but not one
                                // relying on the protocol's default port.
                                if(null != port){
                                    int tPort = Integer.valueOf(port).intValue();
                                    Debug.log(DT, Debug.LOG_LOW,new StringBuffer().
                                        append("comparing ports: ").
                                        append(port).
                                        append(" to ").
                                        append(urls[j].getPort()).toString());
                                    if(tPort == urls[j].getPort()){
                                        Debug.log(DT, Debug.LOG_LOW, "Match found!");
                                        tempMatches.add(locations.elementAt(j));
                                    }
                                }else{
                                    Debug.log(DT, Debug.LOG_LOW, "Port unavailable for comparison");
                                    Debug.log(DT, Debug.LOG_LOW, "Considered a match!");
                                    tempMatches.add(locations.elementAt(j));
                                }
                                // Stops comparing this location's addresses after the first equal
                                // one; the same location can still be added again for another
                                // local address, which counts toward the multiple-match case in
                                // resolveLocation.
                                break;
                            }
                        }
                    }catch(java.net.UnknownHostException uhe)
                    {
                        Debug.log(DT, Debug.LOG_HIGH,new StringBuffer().
                              append("Unable to getHost for: ").
                              append(urls[j]).
                              append(" from location: ").
                              append(locations.elementAt(j)).toString());
                        Debug.log(DT, Debug.LOG_HIGH, uhe.getLocalizedMessage());
                        Debug.log(DT, Debug.LOG_MED, uhe);
                    }
                }
            }
        }
        // init the return value, and convert tempMatches to an array
        matchingLocations = (String[])tempMatches.toArray(new String[tempMatches.size()]);
        return matchingLocations;
    }

    /**
     * Convenience method to get the value of an object setting from the PCO.
     */
    public static Object[] getObjectSetting(String key)
    {
        // These PCO getters return null, 0 or the given default until a PCO is loaded, and they
        // never consult the properties file; getPortalSetting is the variant that does.
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getObjectSetting(key);
        }
        return null;
    }

    /**
     * Convenience method to get the value of an object setting from the PCO.
     */
    public static Object getSingleObjectSetting(String key)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleObjectSetting(key);
        }
        return null;
    }

    /**
     * Convenience method to get the value of a setting from the PCO.
     */
    public static String[] getSetting(String key)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSetting(key);
        }
        return null;
    }

    /**
     * Convenience method to get the value of a setting from the PCO.
     */
    public static String getSingleSetting(String key)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleSetting(key);
        }
        return null;
    }

    /**
     * Convenience method to get the display value of a single setting
     * from the PCO.
     */
    public static String getSingleSettingDisplayValue(String key, PortalSession session)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleSettingDisplayValue(key, session);
        }
        return null;
    }

    /**
     * Convenience method to get the display value of a single setting
     * from the PCO.
     */
    public static String getSettingValueDisplayValue(String key, String value, PortalSession session)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSettingValueDisplayValue(key, value, session);
        }
        return null;
    }

    /**
     * Convenience method to get the value of an integer setting from the PCO.
     */
    public static int getSingleIntSetting(String key)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleIntSetting(key);
        }
        return 0;
    }

    /**
     * Convenience method to get the value of an integer setting from the PCO.
     */
    public static int getSingleIntSetting(String key, int default_)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleIntSetting(key, default_);
        }
        return default_;
    }

    /**
     * Convenience method to get the value of a single setting from the PCO.
     */
    public static String getSingleSetting(String key, String default_)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleSetting(key, default_);
        }
        return default_;
    }

    /**
     * Return the Setting object for the key in the global settings for 
     * the system.
     */
    public static Setting getSingleSettingObject(String key)
    {
        if (m_pco != null)
        {
            return m_pco.getConfigSettings().getSingleSettingObject(key);
        }
        return null;
    }
    /**
     * Return the GUID that corresponds to the system.
     */
    public static String getPCOID()
    {
        // Null before init; generateUserPage passes it straight to readAll and
        // getCachedInheritance.
        if (m_pco != null)
        {
            return m_pco.getGUID();
        }
        return null;
    }

    /**
     * Return the FDN for the PCO.
     */
    public static String getPCOFDN()
    {
        if (m_pco != null)
        {
            return m_pco.getFDN();
        }
        return null;
    }

    /**
     * Return the Portal's directory.
     */
    public static String getPortalDirectory()
    {
        // Falls back to a built-in default when System.DirectoryAddress is missing, so it never
        // returns null.
        return getProperty("System.DirectoryAddress","203.0.113.10:389");
    }

    /**
     * Return the gadget class for the gadget DN.
     */
    public static String getGadgetClass(String dn)
    {
        String gc = null;
        GadgetConfig g = null;
        // Null or empty DNs return null without consulting the PCO; the default branding gadgets
        // use an empty DN.
        if ((dn == null)||(dn.length() == 0)) { return gc; }
        g = getGadget(dn);
        if (g!= null){ gc = g.getGadgetClass(); }
        g = null;
        return gc;
    }
    /**
     * Return the gadget arguments for the gadget DN.
     */
    public static String[] getGadgetArgs(String dn)
    {
        String[] arg = null;
        GadgetConfig g = null;
        if ((dn == null)||(dn.length() == 0)) { return arg; }
        g = getGadget(dn);
        if (g!= null){ arg = g.getGadgetArgs(); }
        g = null;
        return arg;
    }
    /**
     * Return the gadget instance class for the gadget DN.
     */
    public static String getGadgetInstanceClass(String dn)
    {
        String gc = null;
        GadgetConfig g = null;
        // Only this lookup handles a missing PCO: SDKGadget is then the one known DN and maps to
        // the GADGETCODE setting with HelloWorld as default, and any other DN gives null.
        if (m_pco != null)
        {
            if ((dn == null)||(dn.length() == 0)) { return gc; }
            g = getGadget(dn);
            if (g!= null){ gc = g.getGadgetInstanceClass(); }
            g = null;
        }
        else
        {
            // No PCO, maybe the supervise PCO.
            if (dn != null)
            {
                if (dn.equals("SDKGadget"))
                {
                    gc = getPortalSetting("GADGETCODE", "HelloWorld");
                }
            }
        }
        return gc;
    }
    /**
     * Return the gadget instance arguments for the gadget DN.
     */
    public static String[] getGadgetInstanceArgs(String dn)
    {
        String[] arg = null;
        GadgetConfig g = null;
        if ((dn == null)||(dn.length() == 0)) { return arg; }
        g = getGadget(dn);
        if (g!= null){ arg = g.getGadgetInstanceArgs(); }
        g = null;
        return arg;
    }

    /**
     * Get a notification after a login event.
     */
    public void loginEvent(PortalSession session)
    {
        // This event forces the portal revert to reading from the
        // configurations from the LDAP store
        removeSavedInheritance(session);
    }

    /**
     * Get a notification before a logout event.
     */
    public void preLogoutEvent(PortalSession session){}

    /**
     * Get a notification after a logout event.
     */
    public void postLogoutEvent(PortalSession session)
    {
        // This event forces the portal revert to reading from the
        // configurations from the LDAP store
        removeSavedInheritance(session);
    }

    /**
     * Add portal configuration properties to the specifed user.
     */
    public static void fixUpUser(String userName)
        throws PortalDirectoryException
    {
        // Does nothing until a portal connection exists, that is before init or installInit has
        // run.
        if (m_portalConnection == null) return;

        String[] auxClasses = { "bhConfigRW", "bhConfigSecretStore", "bhConfig" };
        m_portalConnection.addAuxClasses(userName, auxClasses);

    // The five arrays are parallel: position i names the trustee t[i] and attribute a[i] on
    // userName, with the values at the same position in am, ip and sr; here the user becomes
    // trustee of its own portal attributes.
    String[] t, a;
    int[] am;
    boolean[] ip, sr;

    // Fill out the data needed to grant the user trustee privileges over
    // the portal configuration attributes "on itself".
    t = new String[]{
                     userName,
                     userName,
                     userName,
                     userName,
                     userName };
    a = new String[]{
                     "bhConfigRW",
                     "bhConfigSecretStore",
                     "bhConfig",
                     "bhObjectGUID",
                     "bhGUIDList"
                    };
    am = new int[]{
                   6,
                   6,
                   2,
                   2,
                   2
                  };
    ip = new boolean[]{
                       false, false, false, false, false
                      };
    sr = new boolean[]{
                       false, false, false, false, false
                      };
    m_portalConnection.addTrustees(userName, t, a, am, ip, sr);

    m_portalConnection.setObjectGUID( userName );

        // The extra trustee on the encrypted password attribute is added only when the PCO's
        // Cookie Expire Time is positive and an attribute name is configured; the former is read
        // from the PCO only, the latter from properties first.
        if (getSingleIntSetting("Cookie Expire Time", 0) > 0)
        {
            String encAttr = getPortalSetting("Encrypted Password Attribute");
            if (encAttr != null)
            {
                m_portalConnection.addTrustee(userName, userName, encAttr, 6, false, false);
            }
        }
    }

    public static Vector getUserPortalGroups( String userDN, String userFilterString )
        throws PortalDirectoryException
    {
        // Tests every static portal group, then every dynamic group, for the user's membership and
        // returns the Inheritance of each match built for the filter string, static groups first.
        // Without a portal connection the list is empty.
        Vector memberships = new Vector();
        PortalGroupConfig pg = null;
        DynamicGroupConfig dg = null;

        if (m_portalConnection == null) return memberships;

        // Check all of the static groups.
        Vector list = null;

        list = m_pco.getPortalGroupsList();

        for (Enumeration e = list.elements(); e.hasMoreElements();)
        {
            pg = (PortalGroupConfig)e.nextElement();
            if (pg.testMembership( m_portalConnection, userDN ))
            {
                memberships.add( pg.getInheritance( m_portalConnection, userFilterString ) );
            }
        }

        pg = null;

        // Look for membership in the Dynamic Groups
        list = m_pco.getDynamicGroupsList();

        for (Enumeration e = list.elements(); e.hasMoreElements();)
        {
            dg = (DynamicGroupConfig)e.nextElement();
            if (dg.testMembership( m_portalConnection, userDN ))
            {
                memberships.add( dg.getInheritance( m_portalConnection, userFilterString ) );
            }
        }

        return memberships;
    }

    /**
     * Re-reads the portal groups.
     */
    public static void refreshPortalGroups()
        throws PortalDirectoryException
    {
        // Rereads all portal groups through the portal connection; does nothing without a PCO.
        if (m_pco != null) { m_pco.readPortalGroups(m_portalConnection); }
    }

    public static void refreshPortalGroup(String portalGroupDN)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshPortalGroup");
        }

        // Local refresh first, then a RefreshPortalGroupEvent carrying the DN is posted;
        // refreshLocalPortalGroup is the variant that posts no event.
        refreshLocalPortalGroup(portalGroupDN);
        PortalEventManager.postEvent(new RefreshPortalGroupEvent(portalGroupDN), true);
    }

    public static void refreshLocalPortalGroup(String portalGroupDN)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshLocalPortalGroup");
        }

        if (m_pco != null)
        {
            m_pco.refreshPortalGroup(m_portalConnection, portalGroupDN);
        }
    }

    public static void refreshDynamicGroup(String dynamicGroupDN)
        throws PortalDirectoryException
    {
        // Dynamic groups go through the same portal group refresh and event.
        refreshPortalGroup( dynamicGroupDN );
    }

    public static void refreshPortalCommunity(String communityGUID)
        throws PortalDirectoryException
    {
        long timeoutValue = 0;

        //Checks to see if the performance statistics are being captured.
        if (Debug.isLoggable(3))
        {
            // Remember the start time. Log for debugging.
            timeoutValue = System.currentTimeMillis();
            Debug.log(DT, Debug.LOG_LOW, "refreshPortalCommunity::Start");
        }
        // Local refresh first, then a RefreshCommunityEvent, with the total time logged at debug
        // level 3.
        refreshLocalPortalCommunity(communityGUID);
        PortalEventManager.postEvent(new RefreshCommunityEvent(communityGUID), true);
        if (Debug.isLoggable(3))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("refreshPortalCommunity::End ");
            sb.append((System.currentTimeMillis()-timeoutValue))
            .append("ms");
            Debug.log(DT, Debug.LOG_LOW, sb.toString());
            sb.append(System.currentTimeMillis()-timeoutValue);
        }
    }

    public static void refreshLocalPortalCommunity(String communityGUID)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshLocalPortalCommunity");
        }

        if (m_pco != null)
        {
            m_pco.refreshPortalCommunity(m_portalConnection, communityGUID);
        }
    }

    public static Vector getObjectPortalSchemes(
        PortalConnection pc, String objectDN )
        throws PortalDirectoryException
    {
        return getObjectPortalSchemes( pc, objectDN, null, null );
    }

    /**
     * Reads the object's bhGUIDList and returns the Inheritance of every portal scheme it names
     * that passes the filter test; GUIDs the PCO cannot resolve are skipped. When guids_ is given,
     * each accepted GUID is recorded as both key and value.
     */
    public static Vector getObjectPortalSchemes(
        PortalConnection pc, String objectDN, String userFilterString, Hashtable guids_ )
        throws PortalDirectoryException
    {
        Vector ih = new Vector();
        Inheritance inheritance = null;
        PageConfig pc_ = null;
        PageSetConfig psc = null;
        ThemeConfig th = null;
        boolean add = false;

        Vector guidList = pc.readMultiStringAttribute( objectDN, "bhGUIDList" );
        for (int i = 0; i < guidList.size(); i++)
        {
            add = false;
            String guid = (String)guidList.elementAt( i );

            Object o = lookupPortalScheme(guid);

            if (o != null)
            {
                if (o instanceof PageConfig)
                {
                    pc_ = ((PageConfig)o);
                    // Filter rule: if either the caller's filter or the scheme's filter is
                    // non-empty, they must be equal ignoring case; only when both are empty is the
                    // scheme taken unconditionally. Example: caller null with scheme mobile fails,
                    // caller Mobile with scheme mobile passes, both empty passes.
                    String fsf = pc_.getUserFilterString();

                    // Now test the user filter string for match
                    if (((userFilterString != null)&&(userFilterString.length() != 0))
                        ||((fsf != null)&&(fsf.length() != 0)))
                    {
                        // Null strings fail.
                        if ((userFilterString != null)&&(userFilterString.equalsIgnoreCase(fsf)))
                        {
                            inheritance = pc_.getInheritance();
                            add = true;
                        }
                    } else {
                        inheritance = pc_.getInheritance();
                        add = true;
                    }


                    if (add)
                    {
                        ih.add( inheritance );
                        if (guids_ != null) { guids_.put( guid, guid ); }
                        inheritance = null;
                        pc_ = null;
                        o = null;
                        guid = null;
                    }
                }
                else if (o instanceof ThemeConfig)
                {
                    th = ((ThemeConfig)o);
                    String fsf = th.getUserFilterString();

                    // Now test the user filter string for match
                    if (((userFilterString != null)&&(userFilterString.length() != 0))
                        ||((fsf != null)&&(fsf.length() != 0)))
                    {
                        // Null strings fail.
                        if ((userFilterString != null)&&(userFilterString.equalsIgnoreCase(fsf)))
                        {
                            inheritance = th.getInheritance();
                            add = true;
                        }
                    } else {
                        inheritance = th.getInheritance();
                        add = true;
                    }

                    if (add)
                    {
                        ih.add( inheritance );
                        if (guids_ != null) { guids_.put( guid, guid ); }
                        inheritance = null;
                        th = null;
                        o = null;
                        guid = null;
                    }
                }
                else if (o instanceof PageSetConfig)
                {
                    psc = (PageSetConfig)o;

                    String fsf = psc.getUserFilterString();

                    // Now test the user filter string for match
                    if (((userFilterString != null)&&(userFilterString.length() != 0))
                        ||((fsf != null)&&(fsf.length() != 0)))
                    {
                        // Null strings fail.
                        if ((userFilterString != null)&&(userFilterString.equalsIgnoreCase(fsf)))
                        {
                            // A page set contributes all of its Inheritances rather than a single
                            // one.
                            Vector inheritances = psc.getInheritances();
                            if (inheritances != null)
                            {
                                ih.addAll(inheritances);
                            }
                            inheritances = null;
                            add = true;
                        }
                    } else {
                        Vector inheritances = psc.getInheritances();
                        if (inheritances != null)
                        {
                            ih.addAll(inheritances);
                        }
                        inheritances = null;
                        add = true;
                    }

                    if (add)
                    {
                        if (guids_ != null) { guids_.put( guid, guid ); }
                        psc = null;
                        o = null;
                        guid = null;
                    }
                }
            }
        }
        return ih;
    }

    /**
     * Returns the object that has been saved for scheme
     * using the guid provided.
     */
    public static Object lookupPortalScheme(String guid)
    {
        if (m_pco != null)
        {
            return m_pco.lookupPortalScheme(guid);
        }
        return null;
    }

    /**
     * Returns the community of the portal with the given guid, or null.
     */
    public static CommunityConfig lookupPortalCommunity(String guid)
    {
        if (m_pco != null)
        {
            return m_pco.lookupPortalCommunity(guid);
        }
        return null;
    }

    /**
     * Rereads every scheme and drops the page trees; the inherit caches are left as they are.
     */
    public static void refreshPortalSchemes()
        throws PortalDirectoryException
    {
        if (m_pco != null)
        {
            m_pco.readPortalSchemes(m_portalConnection);
        }
        m_htTreeRoots = null;   // Force the regeneration of the hierarchy.
    }

    public static void refreshPortalScheme(String fdn, String guid)
        throws PortalDirectoryException
    {
        long timeoutValue = 0;

        //Checks to see if the performance statistics are being captured.
        if (Debug.isLoggable(3))
        {
            // Remember the start time. Log for debugging.
            timeoutValue = System.currentTimeMillis();
            Debug.log(DT, Debug.LOG_LOW, "refreshPortalScheme::Start");
        }
        // Local refresh first, then a RefreshPortalSchemeEvent carrying both the FDN and the GUID.
        refreshLocalPortalScheme(fdn, guid);
        PortalEventManager.postEvent(new RefreshPortalSchemeEvent(fdn, guid), true);
        if (Debug.isLoggable(3))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("refreshPortalScheme::End ");
            sb.append((System.currentTimeMillis()-timeoutValue))
            .append("ms");
            Debug.log(DT, Debug.LOG_LOW, sb.toString());
            sb.append(System.currentTimeMillis()-timeoutValue);
        }
    }

    /**
     * Refresh a specific portal scheme read from LDAP.  After the
     * scheme is read in make sure that any cached inheritance and
     * Portal Group using the scheme are also refreshed.
     */
    public static void refreshLocalPortalScheme(String fdn, String guid)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshLocalPortalScheme");
        }
        PortalGroupConfig pg = null;
        DynamicGroupConfig dg = null;

        // After reading the new/updated portal scheme drop the cached
        // inheritance of every object using it and refresh the
        // portal groups that use the scheme.
        if (m_pco != null)
        {
            // After rereading the scheme, every DN whose cached Inheritance lists the GUID is
            // dropped from m_hmInheritCache, and every portal and dynamic group whose Inheritance
            // lists it is refreshed, which posts events too. The public cache and session copies
            // are not touched. A null GUID or a disabled cache skips all of that.
            m_pco.refreshPortalScheme(m_portalConnection, fdn);

            // Do we need to force the refresh on the scheme?
            if ((guid != null)&&(m_hmInheritCache != null))
            {
                // Clear the inherit cache for any user that is using the
                // scheme.
                Vector removeVect = null;
                Set keySet = null;
                String userKey = null;
                Inheritance userInheritance = null;
                HashMap schemeCache = null;

                // Build list of cache keys to remove
                removeVect = new Vector();

                // Cycle through the master cache to find all users with the same guid in cache
                synchronized (m_hmInheritCacheSync) {

                    // Keys are only collected while iterating under the global lock and each
                    // per-DN map's lock; removal happens in a second pass, so the key set is not
                    // modified while it is being iterated.
                    keySet = m_hmInheritCache.keySet();

                    if (keySet != null) {
                        for (Iterator keyEnum = keySet.iterator(); keyEnum.hasNext();) {
                            userKey = (String) keyEnum.next();

                            // Get the user's scheme cache
                            schemeCache = (HashMap)m_hmInheritCache.get(userKey);

                            if (schemeCache != null) {
                                synchronized (schemeCache) {

                                    // Get all scheme cache keys
                                    Set schemeKeySet = schemeCache.keySet();
                                    String schemeKey = null;

                                    if (schemeKeySet != null) {
                                        for (Iterator schemeKeyEnum = schemeKeySet.iterator(); schemeKeyEnum.hasNext();) {
                                            schemeKey = (String) schemeKeyEnum.next();

                                            userInheritance = (Inheritance) schemeCache.get(schemeKey);

                                            if (userInheritance != null) {
                                                Hashtable ht = userInheritance.getObjectGUIDs();

                                                if ((ht != null)&&(ht.get(guid) != null)) {
                                                    // The scheme guid was found in this user's inheritance object
                                                    // so we have to remove it from the cache.
                                                    removeVect.add(userKey);
                                                    // One matching filter entry is enough to drop the
                                                    // whole DN, so the loop over that DN's entries
                                                    // stops.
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

                // Time to remove the entries from the cache.
                Enumeration removeEnum = removeVect.elements();

                while( removeEnum.hasMoreElements() )
                {
                    userKey = (String) removeEnum.nextElement();

                    // Each removal takes the global lock again, the same lock the writers in
                    // getCachedInheritance use.
                    synchronized (m_hmInheritCacheSync)
                    {
                        m_hmInheritCache.remove( userKey );
                    }
                }

                // Find the Portal Groups that are using the new scheme.
                Vector dns = new Vector();

                Vector portalGroups = m_pco.getPortalGroupsList();

                Enumeration e = portalGroups.elements();

                while( e.hasMoreElements() )
                {
                    pg = (PortalGroupConfig)e.nextElement();

                    // The group's Inheritance is fetched here only to inspect its GUID table.
                    userInheritance = pg.getInheritance( m_portalConnection, getPCOID() );

                    if (userInheritance != null)
                    {
                        Hashtable ht = userInheritance.getObjectGUIDs();

                        if ((ht != null)&&(ht.get(guid) != null))
                        {
                            // The group uses the scheme, refresh it.
                            dns.add( pg.getFDN() );
                        }
                    }
                }

                // DNs are gathered first and refreshed after the enumeration, so the refresh,
                // which goes back into the PCO, does not run while the group list is being walked.
                e = dns.elements();

                while( e.hasMoreElements() )
                {
                    refreshPortalGroup( (String)e.nextElement() );
                }

                // Now find and refresh the dynamic groups.
                Vector dynamicGroups = m_pco.getDynamicGroupsList();

                Vector dnds = new Vector();

                e = dynamicGroups.elements();

                while( e.hasMoreElements() )
                {
                    dg = (DynamicGroupConfig)e.nextElement();

                    userInheritance = dg.getInheritance( m_portalConnection, getPCOID() );
                    if (userInheritance != null)
                    {
                        Hashtable ht = userInheritance.getObjectGUIDs();

                        if ((ht != null)&&(ht.get(guid) != null))
                        {
                            // The group uses the scheme, refresh it.
                            dnds.add( dg.getFDN() );
                        }
                    }
                }

                e = dnds.elements();

                while( e.hasMoreElements() )
                {
                    refreshDynamicGroup( (String)e.nextElement() );
                }

                pg = null;
                dg = null;

            }   // guid != null.
        }   // m_pco != null.
        // The page trees are dropped even when nothing else changed, so the next
        // getCompletePageHierarchy call rebuilds from the current schemes.
        m_htTreeRoots = null;   // Force the regeneration of the hierarchy.
    }

    public static void refreshPortalGadgets()
        throws PortalDirectoryException
    {
        if (m_pco != null)
        {
            m_pco.refreshGadgetConfig(m_portalConnection);
        }
    }

    public static void refreshPortalGadget(String gadgetDN)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshPortalGadget");
        }

        // Local gadget refresh first, then a RefreshPortalGadgetEvent carrying the DN.
        refreshLocalPortalGadget(gadgetDN);
        PortalEventManager.postEvent(new RefreshPortalGadgetEvent(gadgetDN), true);
    }

    public static void refreshLocalPortalGadget(String gadgetDN)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshLocalPortalGadget");
        }

        if (m_pco != null)
        {
            m_pco.refreshGadgetConfig(m_portalConnection, gadgetDN);
        }
    }

    public static void refreshPortalSettings()
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshPortalSettings");
        }

        // Local refresh first, then a RefreshPortalSettingsEvent.
        refreshLocalPortalSettings();
        PortalEventManager.postEvent(new RefreshPortalSettingsEvent(), true);
    }

    public static void refreshLocalPortalSettings()
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "refreshLocalPortalSettings");
        }

        if (m_pco != null)
        {
            // The PCO parameters, settings and public services are reread first and the properties
            // file after them; the cache timeout is recomputed only once both are current, since
            // it reads from either source. Location resolution comes last because the location
            // list may have changed.
            m_pco.refreshParameters(m_portalConnection);
            m_pco.readSettings(m_portalConnection);
            m_pco.readPublicServices( m_portalConnection );
        }
        refreshProperties();
        readInheritCacheTimeout();
        PortalLang.setupPortalLang();
        // Update the gadget settings that depend on portal settings.
        GadgetManager.refreshPortalSettingDependencies();
        DefaultPortalRequest.init();
        updateLocalPortalLocation();
    }

    /**
     * Clear the cache for scheming.  All the cached scheming information
     * is dropped.
     */
    public static void clearInheritCache()
    {
        // The per-user cache exists only when caching is enabled; the public cache is always
        // cleared, so the next public request regenerates its page.
        if (m_hmInheritCache != null)
        {
            synchronized (m_hmInheritCacheSync)
            {
                m_hmInheritCache.clear();
            }
        }

        synchronized (m_hmPublicSync)
        {
            m_hmPublicInheritCache.clear();
        }
    }

    /**
     * Clears the cached schemes and constraints for the specify object.
     */
    public static void clearInheritCache(String objectDN)
    {
        // Lowercased the same way as in getCachedInheritance. The DN's map is emptied under its
        // own lock but stays registered, and the public cache and session copies are untouched.
        String userKey = objectDN.toLowerCase();
        HashMap schemeCache = null;

        if (m_hmInheritCache != null)
        {
            schemeCache = (HashMap)m_hmInheritCache.get( userKey );

            if (schemeCache != null)
            {
                synchronized (schemeCache)
                {
                    schemeCache.clear();
                }
            }
        }
    }

    /**
     * Gets a GUID as an integer value (the hash code of a new GUID's
     * string form).
     */
    public static int getGUIDAsInt()
    {
        // Each call hashes a new GUID's String, so values are 32-bit, may be negative and can,
        // rarely, repeat.
        return new GUID().toString().hashCode();
    }

    /**
     * Removes the saved Inheritance structure from the Portal Session.
     */
    public static void removeSavedInheritance(PortalSession ps)
    {
        if (Debug.isLoggable(1))
        {
            Debug.log(DT, Debug.LOG_HIGH,
                "Removing saved config from the session to force rereading from LDAP.");
        }

        // Matching names are collected first and removed in a second loop, so the session's
        // attribute enumeration is not modified while it is walked; every filter variant of the
        // saved page is removed.
        Vector removeKeys = new Vector();
        String key = null;

        for (Enumeration e = ps.getAttributeNames(); e.hasMoreElements();)
        {
            key = (String)e.nextElement();
            if (key.startsWith(INHERITANCE))
            {
                removeKeys.add( key );
            }
        }
        for (Enumeration e = removeKeys.elements(); e.hasMoreElements();)
        {
            key = (String)e.nextElement();

            ps.removeAttribute( key );
        }
        removeKeys = null;
        key = null;
        // The cached admin-access answer is dropped together with the pages, so the next check
        // reflects the new login state.
        AdminAPI.clearCachedHasAdminAccess(ps);
    }

    /**
     * Create an object in the directory based on the GadgetInstance gi
     * asking for the object to be created.
     */
    public static void createNewUser( GadgetInstance gi, String newUserDN, Vector bindAttributes )
        throws PortalDirectoryException
    {
        // The object is created through the portal connection with PortalConnection's configured
        // user class, not through the gadget's own connection.
        m_portalConnection.createObject(newUserDN, PortalConnection.getUserClass(), bindAttributes);
    }

    /**
     * Return a boolean value to indicate if SSL should be used for
     * the portal directory connections.  This handles the configuration
     * setting used to indicate the portal will use SSL.
     */
    public static boolean useDirectorySSL()
    {
        boolean answer = false;

        // Any value other than true, ignoring case, including a missing one, means no SSL.
        String tmp = getProperty( "System.DirectorySSL", "false" );

        if (tmp.equalsIgnoreCase("true"))
        {
            answer = true;
        }

        tmp = null;

        return answer;
    }

    /**
     * Return the public service assignments.
     */
    public static Vector getServiceAssignments()
    {
        // An empty vector without a PCO.
        if (m_pco != null)
        {
            return m_pco.getServiceAssignments();
        }
        return new Vector();
    }

    public static String getPublicUserName()
    {
        // Empty without a PCO; buildMyPage and createDefaultBrandingArea compare user names with
        // this value ignoring case.
        String publicUserName = "";
        if (m_pco != null)
        {
            publicUserName = m_pco.getPublicUserName();
        }
        return publicUserName;
    }

    public static String getPublicUserPassword()
    {
        String publicUserPassword = "";
        if (m_pco != null)
        {
            publicUserPassword = m_pco.getPublicUserPassword();
        }
        return publicUserPassword;
    }

    public static Vector getPortalContainers()
    {
        if (m_pco != null)
        {
            return m_pco.getPortalContainers();
        }
        return null;
    }

    public static String[] getLoginAttributes()
    {
        return m_pco.getLoginAttributes();
    }

    public static Locale getSystemLocale()
    {
        // Read through getPortalSetting, so the properties keys Portal_Language and Portal_Country
        // win over the PCO. Example: language fr with no country creates a new Locale only if the
        // cached one differs; otherwise the same object is returned.
        String language = getPortalSetting("Portal Language", "en");
        String country = getPortalSetting("Portal Country", "");

        if(!language.equals(m_locPortal.getLanguage()) ||
           !country.equals(m_locPortal.getCountry()))
        {
            m_locPortal = new Locale(language, country);
        }

        return m_locPortal;
    }

    /**
     * Returns the ResourceBundle (text human readable strings) for the
     * ConfigManager.
     *
     *
     * @return ResourceBundle object with the strings for the
     * ConfigManager.
     */
    public static ResourceBundle getResourceBundle ()
    {
        return m_res;
    }

    public static ResourceBundle getUserResourceBundle(PortalSession ps)
    {
        ResourceBundle rb = null;

        // Only the first Locale in the session's PORTAL_LOCALES attribute is used; a missing or
        // empty array falls back to m_res.
        Locale[] userLocales = (Locale[])ps.getAttribute("PORTAL_LOCALES");

        if ((userLocales != null)&&(userLocales.length > 0))
        {
            // Using only the top choice.
            rb = (ResourceBundle)m_hmUserResourceBundle.get(userLocales[0]);

            if (rb == null)
            {
                // Double-checked under the map's lock, so concurrent sessions with the same Locale
                // load the bundle only once.
                synchronized (m_hmUserResourceBundle)
                {
                    rb = (ResourceBundle)m_hmUserResourceBundle.get(userLocales[0]);
                    if (rb == null)
                    {
                        rb = ResourceBundle.getBundle(
                            "com.novell.nps.configManager.ConfigManagerRes",
                            userLocales[0]);

                        if (rb != null)
                        {
                            m_hmUserResourceBundle.put(userLocales[0], rb);
                        }
                    }
                }
            }
        }

        if (rb == null)
        {
            rb = m_res;
        }

        return rb;
    }

    public static Vector getObjectPortalCommunities(
        PortalConnection pc, String objectDN )
        throws PortalDirectoryException
    {
        Vector communities = new Vector();
        Vector tempCommunities = null;

        // Accept list first, then assign list; a community named in both contributes its schemes
        // twice.
        tempCommunities = getCommunitiesInheritances(pc, objectDN, "bhCmAcceptList");
        if (tempCommunities != null)
        {
            communities.addAll(tempCommunities);
        }
        tempCommunities = null;

        tempCommunities = getCommunitiesInheritances(pc, objectDN, "bhCmAssignList");
        if (tempCommunities != null)
        {
            communities.addAll(tempCommunities);
        }
        tempCommunities = null;

        return communities;
    }

    private static Vector getCommunitiesInheritances(
        PortalConnection pc, String objectDN, String community )
        throws PortalDirectoryException
    {
        Vector communityDNs;
        CommunityConfig cc = null;
        String curDN = null;
        Vector schemeList = null;
        String guid = null;
        Vector inheritances = new Vector();
        Object o = null;

        // Each community DN in the given attribute is resolved through the PCO, projects and
        // unknown entries are skipped, and the Inheritance of each PageConfig or ThemeConfig in
        // the community's GUID list is collected; page sets are not included and no filter string
        // is applied.
        communityDNs = pc.readMultiStringAttribute( objectDN, community );
        for (int i = 0; i < communityDNs.size(); i++)
        {
            curDN = (String)communityDNs.elementAt( i );

            cc = m_pco.lookupPortalCommunity(curDN);
            if ((cc != null)&&(!(cc instanceof ProjectConfig)))
            {
                schemeList = cc.getGUIDList();
                if (schemeList != null)
                {
                    for (int s = 0; s < schemeList.size(); s++)
                    {
                        guid = (String)schemeList.elementAt( s );

                        o = m_pco.lookupPortalScheme(guid);
                        if (o != null)
                        {
                            if (o instanceof PageConfig)
                            {
                                inheritances.add( ((PageConfig)o).getInheritance() );
                            }
                            else if (o instanceof ThemeConfig)
                            {
                                inheritances.add( ((ThemeConfig)o).getInheritance() );
                            }
                        }
                    }
                }
            }
        }

        communityDNs = null;
        cc = null;
        curDN = null;
        schemeList = null;
        guid = null;
        o = null;

        return inheritances;
    }

    public static Vector getCommunitiesOwned(PortalSession ps)
    {
        Vector members = new Vector();
        CommunityConfig cc = null;
        PortalConnection pc = AuthenticationManager.getConnection(ps);

        // An unauthenticated session gets an empty list; otherwise the result holds the GUIDs of
        // non-project communities that list this user as owner.
        if (!pc.isAuthenticated()) { return members; }

        Vector communities = m_pco.getCommunityList();

        for (int i = 0; i < communities.size(); i++)
        {
            cc = (CommunityConfig)communities.elementAt(i);

            if ((!(cc instanceof ProjectConfig))
                &&(cc.isOwner(pc.getUsername())))
            {
                members.add(cc.getGUID());
            }
        }

        return members;
    }

    public static Vector getProjectsOwned(PortalSession ps)
    {
        Vector members = new Vector();
        CommunityConfig cc = null;
        ProjectConfig ccp = null;
        PortalConnection pc = AuthenticationManager.getConnection(ps);

        // Same rule as getCommunitiesOwned, but only ProjectConfig entries are listed.
        if (!pc.isAuthenticated()) { return members; }

        Vector communities = m_pco.getCommunityList();

        for (int i = 0; i < communities.size(); i++)
        {
            cc = (CommunityConfig)communities.elementAt(i);

            if (cc instanceof ProjectConfig)
            {
                ccp = (ProjectConfig)cc;

                if (ccp.isOwner(pc.getUsername()))
                {
                        members.add(ccp.getGUID());
                }
                ccp = null;
            }
        }

        return members;
    }

    public static Vector getCommunityGUIDList()
    {
        Vector guids = m_pco.getCommunityGUIDList();

        String guid = null;
        Vector list = new Vector();

        CommunityConfig cc = null;

        for (int i = 0; i < guids.size(); i++)
        {
            guid = (String)guids.elementAt(i);

            cc = m_pco.lookupPortalCommunity(guid);

            // Excludes projects, GUIDs the PCO cannot resolve, and communities whose getType() is
            // 3.
            if ((cc != null)&&(!(cc instanceof ProjectConfig))&&(cc.getType() != 3))
            {
                list.add(guid);
            }
        }

        guid = null;
        guids = null;
        cc = null;
        return list;
    }

    /**
     * Returns Vector of Strings representing GUIDs for Communities within
     * a certain category. Note: "-" gets all communities with no category (unclassifieds).
     * "*" gets all communities in every matching category.
     * A normal String category will cause the return of all communities who match
     * the provided category in their Category attribute.
     */
    public static Vector getCommunityGUIDList(String category) throws PortalDirectoryException
    {
        Vector list = new Vector();

        Vector communities = m_pco.getCommunityList();

        Vector comp = null;

        // The category is turned into the form isCategoryMatch takes: null for *, an empty vector
        // for -, or a one-element vector otherwise.
        if (!category.equals(CATEGORY_SHOW_ALL))
        {
            // Not showing all categories.
            comp = new Vector();
            if (!category.equals(CATEGORY_UNCLASSIFIED))
            {
                // Only interested in specified category, not the Unclassifieds.
                comp.add(category);
            }
        }

        if (communities != null)
        {
            CommunityConfig cc = null;
            for (int i = 0; i < communities.size(); i++)
            {
                cc = (CommunityConfig)communities.elementAt(i);
                if ((!(cc instanceof ProjectConfig))&&(cc.isCategoryMatch(comp))&&(cc.getType() != 3))
                {
                    list.add(cc.getGUID());
                }
            }
        }

        return list;
    }

    /**
     * Returns Vector of CommunityConfig objects for Communities within
     * a certain category. Note: "-" gets all communities with no category (unclassifieds).
     * "*" gets all communities in every matching category.
     * A normal String category will cause the return of all communities who match
     * the provided category in their Category attribute.
     */
    public static Vector getCommunityList(String category)
    {
        Vector list = new Vector();

        Vector communities = m_pco.getCommunityList();

        Vector comp = null;

        if (!category.equals(CATEGORY_SHOW_ALL))
        {
            // Not showing all categories.
            comp = new Vector();
            if (!category.equals(CATEGORY_UNCLASSIFIED))
            {
                // Only interested in specified category, not the Unclassifieds.
                comp.add(category);
            }
        }

        if (communities != null)
        {
            CommunityConfig cc = null;
            for (int i = 0; i < communities.size(); i++)
            {
                cc = (CommunityConfig)communities.elementAt(i);
                // Unlike getCommunityGUIDList(String), this keeps communities whose getType() is 3
                // and returns the configs themselves.
                if ((!(cc instanceof ProjectConfig))&&(cc.isCategoryMatch(comp)))
                {
                    list.add(cc);
                }
            }
        }

        return list;
    }

    public static Vector getProjectGUIDList()
    {
        Vector guids = m_pco.getCommunityGUIDList();

        String guid = null;
        Vector list = new Vector();

        CommunityConfig cc = null;

        for (int i = 0; i < guids.size(); i++)
        {
            guid = (String)guids.elementAt(i);

            cc = m_pco.lookupPortalCommunity(guid);

            // Only projects are listed, and those whose getType() is 3 are excluded.
            if ((cc != null)
                &&(cc instanceof ProjectConfig)
                &&(((ProjectConfig)cc).getType() != 3))
            {
                list.add(guid);
            }
        }

        guid = null;
        guids = null;
        cc = null;
        return list;
    }

    public static CmConfigManager getCommunity(String guid)
    {
        CmConfigManager cm = null;

        CommunityConfig cc = m_pco.lookupPortalCommunity(guid);

        if ((cc != null)&&(!(cc instanceof ProjectConfig)))
        {
            // A new manager is built on every call and works through the portal connection, not
            // the caller's.
            cm = new CmConfigManager(m_portalConnection, cc);
        }

        cc = null;

        return cm;
    }

    public static ProjConfigManager getProject(String guid)
    {
        ProjConfigManager pm = null;

        CommunityConfig cc = m_pco.lookupPortalCommunity(guid);

        if ((cc != null)&&(cc instanceof ProjectConfig))
        {
            pm = new ProjConfigManager(m_portalConnection, (ProjectConfig)cc );
        }

        cc = null;

        return pm;
    }

    /**
     * Create a new community.  The user making the request must be authenticated.
     */
    public static void createCommunity(PortalSession pr, CommunityConfig cc)
        throws PortalDirectoryException
    {
        PortalConnection pc = AuthenticationManager.getConnection( pr );

        // An unauthenticated session returns silently without creating anything; creation also
        // requires the PCO's Community Creation setting to be nonzero, and it defaults to off.
        if (!pc.isAuthenticated()) { return; }

        // Check to see if community creation is disabled.
        if (getSingleIntSetting("Community Creation", 0) == 0)
        {
            // Communities creation is turned off.
            throw new PortalDirectoryException(m_res.getString("Create_Comm_Disabled"));
        }

        Vector owners = new Vector();
        owners.add(pc.getUsername());
        // The requester becomes the sole owner before the object is written, and the write itself
        // goes through the portal connection.
        cc.setOwnerList(owners);

        createCommunity(m_portalConnection, cc);

        CmConfigManager cm = getCommunity(cc.getGUID());

        // The creator joins the new community right away when the PCO can find it by GUID.
        if (cm != null)
        {
                // Join this community if we just created it
            cm.join(pr);
        }
        else
        {
            if (Debug.isLoggable(3))
            {
                Debug.log(DT, Debug.LOG_LOW, "Community not found after being created.");
            }
        }
    }

    /**
     * Create a new community.  This API is for programatic access to add a community you must pass in a connection,
     * which should be the NPS portal connection!  The user must also have previously made the portal an owner of the
     * Community Config object.
     */
    public static void createCommunity(PortalConnection pc, CommunityConfig cc)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "createCommunity");
        }

        // A missing community container also means creation is disabled.
        String container = m_pco.getCommunityContainer();

        // Check to see if community creation is disabled.
        if ((container == null)||(container.length() == 0))
        {
            // Communities creation is turned off, no container.
            throw new PortalDirectoryException(m_res.getString("Create_Comm_Disabled"));
        }

        // Get a unique name for the new community.
        String communityName = pc.getUniqueDN(cc.getName(), container);

        cc.createObject(pc, communityName, getPCOFDN());

        cc.writeConfigSettings(pc);

        // Passes the new DN and posts a RefreshCommunityEvent through refreshPortalCommunity.
        refreshPortalCommunity(communityName);
    }

    public static void createProject(PortalSession pr, ProjectConfig pp)
        throws PortalDirectoryException
    {
        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "createProject");
        }

        // Same checks as createCommunity, but everything is written with the portal connection,
        // the requester is added as owner after creation, and only the local PCO is refreshed,
        // with no event posted.
        PortalConnection pc = AuthenticationManager.getConnection( pr );

        if (!pc.isAuthenticated()) { return; }

        // Check to see if community creation is disabled.
        if (getSingleIntSetting("Community Creation", 0) == 0)
        {
            // Communities creation is turned off.
            throw new PortalDirectoryException(m_res.getString("Create_Comm_Disabled"));
        }

        String container = m_pco.getCommunityContainer();

        if ((container == null)||(container.length() == 0))
        {
            // Communities creation is turned off, no container.
            throw new PortalDirectoryException(m_res.getString("Create_Comm_Disabled"));
        }

        // Get a unique name for the new project.
        String projectName = pp.getName();
        String uniqueDN = m_portalConnection.getUniqueDN(projectName, container);

        pp.createObject(m_portalConnection,uniqueDN, getPCOFDN());

        pp.writeConfigSettings(m_portalConnection);

        pp.addOwner(m_portalConnection, pc.getUsername());

        m_pco.refreshPortalCommunity(m_portalConnection, uniqueDN);

        ProjConfigManager cm = getProject(pp.getGUID());

        // The creator joins the new project when the PCO can find it by GUID.
        if (cm != null) { cm.join(pr); }
    }

    public static void removeProject(PortalSession pr, String communityGUID)
        throws PortalDirectoryException
    {
        removeCommunity(pr, communityGUID);
    }

    /**
     * Remove a community.  The user making the request must be the community owner.
     */
    public static void removeCommunity(PortalSession pr, String communityGUID)
        throws PortalDirectoryException
    {
        PortalConnection pc = AuthenticationManager.getConnection( pr );

        if (!pc.isAuthenticated()) { return; }

        // Unknown GUIDs are ignored; a known community can be removed only by one of its owners,
        // and the deletion then runs with the portal connection.
        CommunityConfig cc = m_pco.lookupPortalCommunity( communityGUID );

        if (cc != null)
        {
            // Only the owner can delete the community if it is already created.
            if (!cc.isOwner(pc.getUsername()))
            {
                throw new PortalDirectoryException(m_res.getString("Not_Community_Owner"));
            }
            else
            {
                removeCommunity(m_portalConnection, communityGUID);
            }
        }
        return;
    }

    /**
     * Removes the specified community from the directory.  The pc used
     * for the operation must have the rights to delete the community.
     * The schemes of the community are removed and refreshed and the
     * references to the community are removed from the user objects.
     */
    public static void removeCommunity(PortalConnection pc, String communityGUID)
        throws PortalDirectoryException
    {
        CommunityConfig cc = null;

        if (Debug.isLoggable(3))
        {
            Debug.log(DT, Debug.LOG_LOW, "removeCommunity");
        }

        cc = m_pco.lookupPortalCommunity( communityGUID );

        // Files are deleted unless Community File Delete is set to something other than 1; the
        // setting is read from properties first, then the PCO.
        if (cc != null)
        {
                // Remove files?
            if (getIntPortalSetting("Community File Delete", 1) == 1)
            {
                // Deletes all corresponding files on the community/project
                NPSFile.deleteAllCmFiles(cc.getConfigSettings(), communityGUID);
            }

            PageConfig pc_ = null;
            Vector pages = null;

            PageSetConfig psc = null;
            Vector pagesets = null;

            ThemeConfig tc = null;
            Vector themes = null;

            //
            // Remove all the Portal Schemes (Pages, Themes, and PageSets)
            //

            // Remove Pages
            pages = cc.getPageList();
            // Each page, theme and page set is removed from the PCO and then refreshed through
            // refreshPortalScheme, which drops cached Inheritance using its GUID, refreshes
            // affected groups and posts an event.
            for (int i = 0; i < pages.size(); i++)
            {
                pc_ = (PageConfig)pages.elementAt(i);
                m_pco.removePortalScheme(pc, pc_.getGUID());
                refreshPortalScheme(pc_.getFDN(), pc_.getGUID());
            }

            // Remove Themes
            themes = cc.getThemeList();
            for (int i = 0; i < themes.size(); i++)
            {
                tc = (ThemeConfig)themes.elementAt(i);
                m_pco.removePortalScheme(pc, tc.getGUID());
                refreshPortalScheme(tc.getFDN(), tc.getGUID());
            }

            // Remove PageSets
            pagesets = cc.getPageSetList();
            for (int i = 0; i < pagesets.size(); i++)
            {
                psc = (PageSetConfig)pagesets.elementAt(i);
                m_pco.removePortalScheme(pc, psc.getGUID());
                refreshPortalScheme(psc.getFDN(), psc.getGUID());
            }

            // Remove the community so it can not be used for subsequent searches.
            m_pco.removePortalCommunity(pc, communityGUID);

            // Remove any references in the user objects.
            Vector users = new Vector();
            StringBuffer sb = new StringBuffer();
            // Builds one OR filter across the five list attributes. Example: GUID g gives
            // (|(bhCmAcceptList=g)(bhCmAssignList=g)(bhCmInviteList=g)(bhCmApprovedList=g)(bhCmDeniedList=g)).
            sb.append("(|");
            sb.append("(");
            sb.append("bhCmAcceptList");
            sb.append("=");
            sb.append(communityGUID);
            sb.append(")");
            sb.append("(");
            sb.append("bhCmAssignList");
            sb.append("=");
            sb.append(communityGUID);
            sb.append(")");
            sb.append("(");
            sb.append("bhCmInviteList");
            sb.append("=");
            sb.append(communityGUID);
            sb.append(")");
            sb.append("(");
            sb.append("bhCmApprovedList");
            sb.append("=");
            sb.append(communityGUID);
            sb.append(")");
            sb.append("(");
            sb.append("bhCmDeniedList");
            sb.append("=");
            sb.append(communityGUID);
            sb.append(")");
            sb.append(")");

            String query = sb.toString();
            Vector containers = getPortalContainers();
            // Results from all portal containers are appended without removing duplicates.
            for (int i = 0; i < containers.size(); i++)
            {
                Vector reqs = null;
                reqs = pc.searchDirectory(
                    (String)containers.elementAt(i),
                    query, PortalConnection.SEARCH_SCOPE_SUB );
                if (reqs != null)
                {
                    users.addAll( reqs );
                }
            }

            String userDN = null;

            for (int i = 0; i < users.size(); i++)
            {
                // Each matching user has the GUID removed from all five lists, whichever of them
                // actually held it.
                userDN = (String)users.elementAt(i);

                // Remove the community from the members requests lists.
                pc.removeStringAttribute(
                    userDN, "bhCmAcceptList", communityGUID);
                pc.removeStringAttribute(
                    userDN, "bhCmAssignList", communityGUID);
                pc.removeStringAttribute(
                    userDN, "bhCmInviteList", communityGUID);
                pc.removeStringAttribute(
                    userDN, "bhCmApprovedList", communityGUID);
                pc.removeStringAttribute(
                    userDN, "bhCmDeniedList", communityGUID);
            }
        }// If the community is found.
        return;
    } // removeCommunity

    public static void removeCommunityInvitation(PortalSession pr, String communityGUID)
        throws PortalDirectoryException
    {
        PortalConnection pc = AuthenticationManager.getConnection( pr );
        // Removes the GUID from the session user's invite list through the portal connection.
        m_portalConnection.removeStringAttribute(pc.getUsername(), "bhCmInviteList", communityGUID);
    }

    public static void removeCommunityMembership(PortalSession pr, String communityGUID)
        throws PortalDirectoryException
    {
        PortalConnection pc = AuthenticationManager.getConnection( pr );
        m_portalConnection.removeStringAttribute(pc.getUsername(), "bhCmAcceptList", communityGUID);

        // The accept list feeds getObjectPortalCommunities, so the session's saved pages are
        // dropped to be rebuilt without this community.
        removeSavedInheritance(pr);
    }


    public static void removeCommunityAssignment(PortalSession pr, String communityGUID)
        throws PortalDirectoryException
    {
        if (!isValidCommunityGUID(communityGUID))
        {
            PortalConnection pc = AuthenticationManager.getConnection( pr );
            m_portalConnection.removeStringAttribute(pc.getUsername(), "bhCmAssignList", communityGUID);

            // The assign list also feeds getObjectPortalCommunities, so the saved pages are
            // dropped here too.
            removeSavedInheritance(pr);
        }
    }

    public static void removeCommunityProcessedRequest(PortalSession pr, String communityGUID, boolean processTypeApproved)
        throws PortalDirectoryException
    {
        PortalConnection pc = AuthenticationManager.getConnection( pr );

        if (!pc.isAuthenticated()) { return; }

        String attr = null;

        // The flag selects the approved list or the denied list.
        if (processTypeApproved) attr = "bhCmApprovedList"; else attr = "bhCmDeniedList";

        m_portalConnection.removeStringAttribute(pc.getUsername(), attr, communityGUID);
    }


    public static String getCommunityContainer()
    {
        if (m_pco != null)
        {
            return m_pco.getCommunityContainer();
        }
        return null;
    }

    public static String getSchemeContainer()
    {
        // Schemes live in the PCO's parent container. Example: a PCO at cn=pco,ou=portal,o=x gives
        // ou=portal,o=x.
        return getObjectParent(getPCOFDN());
    }

    public static void setCredentials(PortalConnection pc, String type, String realm, Object creds, String realmName)
        throws SSException, PortalDirectoryException
    {
        // Credentials are stored against the PCO's FDN using the caller's connection;
        // getCredentials reads them with the portal connection, and removeCredentials again uses
        // the caller's.
        AuthenticationManager.setCredentials(pc, getPCOFDN(), type, realm, creds, realmName);
    }

    public static Object getCredentials(String type, String realm, String realmName)
        throws SSException, PortalDirectoryException
    {
        return AuthenticationManager.getCredentials(m_portalConnection, getPCOFDN(), type, realm, realmName);
    }

    public static void removeCredentials(PortalConnection pc, String type, String realm)
        throws PortalDirectoryException
    {
        AuthenticationManager.removeCredentials(pc, getPCOFDN(), type, realm);
    }

    public static Vector getCompleteUserPageList()
    {
        return getCompleteUserPageList(null);
    }

    public static Vector getCompleteUserPageList(String userFilterString)
    {
        // Delegates straight to the PCO with no access check.
        return m_pco.getUserPageList(userFilterString);
    }

    public static Vector getPageList(PortalSession pr) {
        return getPageList(pr, null);
    }
    // Provides list of pages associated with a filter string user scheme
    public static Vector getPageList(PortalSession pr, String userFilterString)
    {
        // Admins get the PCO's full page list; everyone else gets only the pages they own, and
        // nothing when the session is not authenticated.
        if (AdminAPI.hasAdminAccess(pr))
        {
            // Return the complete list of schemes.
            return m_pco.getPageList(userFilterString);
        }

        Vector list = new Vector();
        PageConfig pc = null;

        Vector pages = m_pco.getPageList(userFilterString);

        if ((pages == null)||(pages.size() == 0)) { return list; }

        for (Enumeration e = pages.elements(); e.hasMoreElements();)
        {
            pc = (PageConfig)e.nextElement();
            PortalConnection pcc = AuthenticationManager.getConnection( pr );
            if ((pcc.isAuthenticated())&&(pc.isOwner(pcc.getUsername())))
            {
                list.add(pc);
            }
        }

        return list;
    }

    public static Vector getThemeList(PortalSession pr){ return getThemeList(pr,null); }
    public static Vector getThemeList(PortalSession pr, String userFilterString)
    {
        // Same rule as getPageList, applied to themes.
        if (AdminAPI.hasAdminAccess(pr))
        {
            // Return the complete list of schemes.
            return m_pco.getThemeList(userFilterString);
        }

        // Return only the schemes that this user owns.
        Vector list = new Vector();
        ThemeConfig tc = null;

        Vector themes = m_pco.getThemeList(userFilterString);
        if ((themes == null)||(themes.size() == 0)) { return list; }

        for (Enumeration e = themes.elements(); e.hasMoreElements();)
        {
            tc = (ThemeConfig)e.nextElement();
            PortalConnection pcc = AuthenticationManager.getConnection( pr );
            if ((pcc.isAuthenticated())&&(tc.isOwner(pcc.getUsername())))
            {
                list.add(tc);
            }
        }
        return list;
    }
    public static Vector getPageSetList(){ return getPageSetList(null); }
    public static Vector getPageSetList(String userFilterString)
    {
        return m_pco.getPageSetList(userFilterString);
    }

    public static Vector getPortalGroupsList()
    {
        return m_pco.getPortalGroupsList();
    }

    public static Vector getDynamicGroupsList()
    {
        return m_pco.getDynamicGroupsList();
    }

    public static boolean isValidCommunityGUID(String guid)
    {
        boolean valid = false;
        // True only when the PCO resolves the GUID, so a loaded PCO is required.
        if (m_pco.lookupPortalCommunity(guid) != null)
        {
            valid = true;
        }

        return valid;
    }

    /**
     * Returns the "Gadget Timeout" setting configutation.
     */
    public static Setting getGadgetTimeoutAvailableSetting(PortalSession ps)
    {
            // A new Setting is built on each call with texts from the session user's bundle; it is
            // admin-configurable only and hidden from users.
            Setting s = new Setting();

        // Find out what locale the user has set
        ResourceBundle rb = ConfigManager.getUserResourceBundle(ps);

        s.setName( "Gadget Timeout" );
        s.setDescription( rb.getString( "Gadget_timeout_description" ) );
        s.setRangeDescription( rb.getString( "Unlimited1" ) );
        s.setOverwriteable( false );
        s.setCumulative( false );
        s.setAdvanced( true );
        s.setAdminConfigurable( true );
        s.setUserConfigurable( false );
        s.setHideFromAdmin( false );
        s.setHideFromUser( true );
        s.setAllowMultipleValues( false );
        s.setOrder( 100 );
        s.setDisplayName( rb.getString( "Gadget_timeout_display_name" ) );
        s.setType( Setting.TYPE_INT );

        return s;
    }

    /**
     * Returns the "Has Help" setting configutation.
     */
    public static Setting getHasHelpAvailableSetting(PortalSession ps)
    {
        // Differs from the timeout setting in carrying GADGET_HAS_HELP_DEFAULT as its value and in
        // being overwriteable.
        Setting s = new Setting();
        Vector vect = null;

        // Find out what locale the user has set
        ResourceBundle rb = ConfigManager.getUserResourceBundle(ps);

        s.setName( GADGET_HAS_HELP );
        s.setDescription( rb.getString( "Gadget_has_help_description" ) );
        s.setRangeDescription( rb.getString( "true_or_false" ) );
        vect = new Vector();
        vect.add( new SettingValue( GADGET_HAS_HELP_DEFAULT ) );
        s.setValues( vect );
        s.setOverwriteable( true );
        s.setCumulative( false );
        s.setAdvanced( true );
        s.setAdminConfigurable( true );
        s.setUserConfigurable( false );
        s.setHideFromAdmin( false );
        s.setHideFromUser( true );
        s.setAllowMultipleValues( false );
        s.setOrder( 101 );
        s.setDisplayName( rb.getString( "Gadget_has_help_display_name" ) );
        s.setType( Setting.TYPE_BOOLEAN );

        return s;
    }

    public static DefaultMutableTreeNode getCompletePageHierarchy(String userFilterString)
    {
        return getCompletePageHierarchy(userFilterString,null);
    }

    public static DefaultMutableTreeNode getCompletePageHierarchy()
    {
        return getCompletePageHierarchy(null);
    }

    // Provide access to the complete hierarchy including admin and user schemes.
    public static DefaultMutableTreeNode getCompletePageHierarchy(String userFilterString, Vector filterCategories)
    {
        // Trees are cached per filter and category combination until a scheme refresh resets
        // m_htTreeRoots; when the filter has no pages the result is null and the cache is not
        // touched.
        DefaultMutableTreeNode treeRoot = null;

        // Find all pages from the complete list of known schemes
        PageConfig pc = null;
        Vector list = m_pco.getPageList(userFilterString);

        if ((list == null) || (list.size() == 0)) { return null; }

        // We will be maintaining multiple trees for different userFilterStrings
        // so we need to key the tree references with the different filter
        // stings that we use
        if (m_htTreeRoots == null) {
            m_htTreeRoots = new Hashtable();
        }

        String p = null;

        // Key examples: no filter and no categories give the null-filter marker twice joined by
        // ::; filter mobile with categories news and sports gives mobile::news::sports; an empty
        // category vector gives mobile::0.
        StringBuffer fsb = new StringBuffer();
        if ((userFilterString == null)||(userFilterString.length() == 0)) {
            fsb.append(NULL_FILTER_STRING);
        }
        else
        {
            // Append the user filter string to the key
            fsb.append(userFilterString);
        }

        if (filterCategories == null) {
            fsb.append("::"); fsb.append(NULL_FILTER_STRING); // Append category on filter string                
        } else if (filterCategories.size() != 0) {
            for (int i = 0; i < filterCategories.size(); i++) {
                fsb.append("::"); fsb.append((String)filterCategories.elementAt(i));
            }
        } else {
            fsb.append("::"); fsb.append("0");
        }

        p = fsb.toString();
        fsb = null;

        treeRoot = (DefaultMutableTreeNode) m_htTreeRoots.get(p);

        if (treeRoot == null) {
            // No tree root in the hashtable for our filter yet, add it here
            // create the tree
            treeRoot = new DefaultMutableTreeNode();

            pc = null;

            // Loop through the list of pages and build up the tree from the root
            for (Enumeration e = list.elements(); e.hasMoreElements();)
            {
                // Page overlays never appear in the tree, and categories are filtered through
                // isCategoryMatch.
                pc = (PageConfig)e.nextElement();
                // Add if the page is not an overlay and
                // matches the category requirement.
                if ( (!pc.isPageOverlay()) && (pc.isCategoryMatch(filterCategories)) ) {
                    AdminAPI.addPageToHierarchy(treeRoot, pc);
                }
            }

            // Add current tree to treeRoots collection
            m_htTreeRoots.put(p, treeRoot);
        }

        return treeRoot;
    }

    public static DefaultMutableTreeNode getPageHierarchy( PortalSession pr)
    {
        return getPageHierarchy(pr, null);
    }

    public static DefaultMutableTreeNode getPageHierarchy(PortalSession pr, String userFilterString)
    {
        return getPageHierarchy(pr, userFilterString, null);
    }

    public static DefaultMutableTreeNode getPageHierarchy( PortalSession pr, String userFilterString, Vector filterCategories)
    {
        // Admins share the cached complete tree; other users get a fresh, uncached tree of the
        // pages they own.
        if (AdminAPI.hasAdminAccess(pr))
        {
            return getCompletePageHierarchy(userFilterString, filterCategories);
        }

        PageConfig pc = null;
        Vector pages = getPageList(pr, userFilterString);
        if ((pages == null)||(pages.size() == 0)) { return null; }

        DefaultMutableTreeNode treeRoot = null;

        // Loop through the list of pages and build up the tree from the root
        treeRoot = new DefaultMutableTreeNode();
        pc = null;
        for (Enumeration e = pages.elements(); e.hasMoreElements();)
        {
            pc = (PageConfig)e.nextElement();
            // Add if the page is not an overlay and
            // matches the category requirement.
            if ( (!pc.isPageOverlay()) && (pc.isCategoryMatch(filterCategories)) ) {
                AdminAPI.addPageToHierarchy(treeRoot, pc);
            }
        }

        return treeRoot;
    }

    public static String getCommunityPageName(PortalSession ps)
    {
        // A missing or empty name becomes the empty string before macros are expanded for this
        // session.
        String name = getSingleSettingDisplayValue("Community Page Name", ps);
        if ((name == null)||(name.length() == 0)) { name = ""; }
        return NPSMacroParser.parseMacroString(name, ps, false);
    }


    /**
     * Method for getting the language name in a locale.
     *
     *@param language locale
     *@param lang_short two letter string for language
     *@return language name in the specified locale as a string
     */
    public static String getLanguageString(Locale language, String lang_short)
    {
        // Example: passing Locale.FRENCH and de returns the name of German as written in French,
        // taken from the JDK's locale data.
        Locale temp = new Locale(lang_short, "");
        return temp.getDisplayLanguage(language);
    }

    /**
     * Returns the two letter language code for a Locale.  If the first two
     * letters of the Locale's language are not a known ISO language code,
     * an empty string will be returned.  Returns null for a null Locale.
     */
    public static String getLanguageCode(Locale loc)
    {
        // Example: a three-letter language code such as deu is cut to de and kept because de is an
        // ISO 639 code; one whose first two letters are not an ISO code gives the empty string.
        if (loc == null) { return null; }
        String lang_short = "";
        String lang = loc.getLanguage();
        if (lang != null)
        {
            if (lang.length() > 2)
            {
                lang = lang.substring(0,2);
            }
            if (Arrays.asList(Locale.getISOLanguages()).contains(lang))
            {
                lang_short = lang;
            }
        }
        return lang_short;
    }
}
