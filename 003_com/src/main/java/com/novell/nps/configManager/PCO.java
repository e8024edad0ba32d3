/*
 * Caches one portal configuration entry read from the portal directory, and writes it back. The
 * main constructor reads the base attributes in one batch, then the settings record, then every
 * gadget config. Pages, themes, page sets, communities, groups and inherited public services are
 * loaded later by their read methods, or lazily by the getters that take a connection. All lookups
 * share a set of FDN vectors and GUID-keyed or lowercase-FDN-keyed hashtables, which the refresh
 * methods patch one entry at a time for admin changes at run time. The write methods and
 * createObject push the in-memory state back as attributes, group links and trustee grants, and
 * static helpers split raw object lists and build the required service assignments.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.nps.debug.Debug;
import com.novell.nps.rmi.RMIBroker;
import com.novell.nps.sessionManager.PortalSession;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * <p>The portal configuration object (PCO) class is used hold and manage the 
 * data that makes up the portal configuration. It keeps track of all the 
 * settings for the portal as well as the names of the pages, page sets, 
 * gadgets, and portal groups that are used in this portal.</p>
 */
public class PCO implements Serializable {

   /**
    * Tag passed as the first argument of every Debug.log call in this class, so log lines from
    * here can be told apart from other sources.
    */
   private static final String DT = "PCO";

   // object attributes that act as default names
   private static final String PUBLIC_USER = "PublicUser";
   /**
    * Setting key for the public user's password. getPublicUserPassword reads it, and
    * getAllAvailableConfigSettings offers it first, as the only required setting, single-valued
    * with a range of 0 to 256. The private PUBLIC_USER key above is the matching setting consulted
    * for the public user's name when the object list does not provide one.
    */
   public static final String PUBLIC_PASSWORD = "PublicPassword";

   // list of available config options for the PCO
   public static final String SERVICE_PROVIDERS = "ServiceProviders";
   /**
    * Key of the advanced setting that getAllAvailableConfigSettings offers with a range of 1 to
    * 1000000.
    */
   public static final String GADGET_GET_DATA_ASYNCH_THRESHOLD = "System.GadgetGetDataAsynchThreshold";
   public static final String CONTEXTLESS_LOGIN = "Contextless Login";
   /**
    * Multi-valued setting read by getLoginAttributes. In writePortalDNList, each value names an
    * attribute that the public user is granted on every portal container, and cn is used when the
    * setting is empty or missing.
    */
   public static final String CONTEXTLESS_LOGIN_ATTRS = "Contextless Login Attributes";
   public static final String SHOW_EXTENDED_AUTH_ERROR = "Show Extended Authentication Errors";
   public static final String SCHEME_CACHE_TIMEOUT = "Scheme Cache Timeout";
   /**
    * Only this minutes key, not SCHEME_CACHE_TIMEOUT, is offered by getAllAvailableConfigSettings,
    * where its default value is 23 * 60 = 1380.
    */
   public static final String SCHEME_CACHE_TIMEOUT_MINUTES = "Scheme Cache Timeout Minutes";
   public static final String COMMUNITY_STORE = "Community Store";
   public static final String LDAP_UPDATE_TIME = "LDAP Automatic Refresh Update Time";
   /**
    * The available and selected bean keys come in pairs. The available list is offered as a
    * multi-valued type 0 setting and the selected list as a multi-valued type 6 setting, and the
    * logger and snmp beans below follow the same pattern.
    */
   public static final String AVAILABLE_STAT_BEANS = "Available statBeans";
   public static final String STAT_BEANS = "statBeans";
   public static final String AVAILABLE_LOGGER_BEANS = "Available loggerBeans";
   public static final String LOGGER_BEANS = "loggerBeans";
   public static final String AVAILABLE_SNMP_BEANS = "Available snmpBeans";
   public static final String SNMP_BEANS = "snmpBeans";
   public static final String PROXY_SERVER = "ProxyServer";
   /**
    * Integer setting read in writePortalDNList with DEFAULT_COMMUNITY_CREATION as its fallback.
    * Its value decides whether each portal container is made trustee of its own naming and mail
    * attributes.
    */
   public static final String COMMUNITY_CREATION = "Community Creation";
   public static final String COMMUNITY_FILE_DELETE = "Community File Delete";
   public static final String COMMUNITY_PAGE_NAME = "Community Page Name";
   public static final String COMMUNITY_PAGE_MACRO_NAME = "communitypagename";
   public static final String LANGUAGES_FOR_TRANSLATION = "LanguagesForTranslation";
   /**
    * Seven language codes kept as a default translation list. getAllAvailableConfigSettings
    * attaches no preset values to the LANGUAGES_FOR_TRANSLATION setting itself.
    */
   public static final String LANGUAGES_FOR_TRANSLATION_DEFAULT[] = { "de",
         "en", "es", "fr", "it", "ja", "pt" };
   /**
    * Built once at class load from Locale.getISOLanguages, so it holds the ISO 639 two-letter
    * codes known to the running JVM.
    */
   public static final String ALL_LANGUAGES_FOR_TRANSLATION[] = Locale
         .getISOLanguages();

   // values for community creation
   public static final int DEFAULT_COMMUNITY_CREATION = 0;
   /**
    * Default value for the COMMUNITY_FILE_DELETE setting. writePortalDNList also compares the
    * COMMUNITY_CREATION value against this 1 to decide on container self-rights, so with the
    * creation default of 0 those rights are not granted.
    */
   public static final int DEFAULT_COMMUNITY_FILE_DELETE = 1;

   /**
    * Integer setting offered with a range of 0 to 10000. In writePortalDNList, the encrypted
    * password attribute is granted to the public user only when both this setting and
    * ENCRYPTED_PASSWORD_ATTRIBUTE have a value.
    */
   public static final String COOKIE_AGE = "Cookie Expire Time";
   /**
    * The value of this setting is itself a directory attribute name, which writePortalDNList
    * passes to addTrustee so the public user can read that attribute on each portal container.
    */
   public static final String ENCRYPTED_PASSWORD_ATTRIBUTE = "Encrypted Password Attribute";
   /**
    * Offered by getAllAvailableConfigSettings as a single-valued advanced text setting. It is not
    * read anywhere else in this class.
    */
   public static final String COOKIE_NAME = "Cookie Name";

   /**
    * <p>Constant indicating a given boolean property as "false".</p>
    */
   public static final String FALSE_SETTING = "false";

   /**
    * <p>Constant indicating a given boolean property as "true".</p>
    */
   public static final String TRUE_SETTING = "true";
   
   /**
    * <p>Configuration settings for the PCO object.</p>
    */
   private ConfigSettings m_settings = null;

   /**
    * <p>Globally Unique IDentifier (GUID) of this PCO object.</p>
    */
   private String m_sGUID = null;

   /**
    * <p>Fully Distinguished Name (FDN) of this PCO object.</p>
    */
   private String m_sFDN = null;
   
   /**
    * <p>A Hashtable containing references to all the {@link GadgetConfig} objects 
    * that have been loaded by this PCO, keyed by the lower case gadget FDN.</p>
    */
   private Hashtable m_htGadgets = null;

   /**
    * <p>Vector of all the fully distinguished names (FDNs) to all the gadgets 
    * that are used by this PCO.</p>
    */
   private Vector m_vGadgetDNList = null;

   /**
    * <p>Vector of all the fully distinguished names (FDNs) to all the portal 
    * groups and dynamic groups for this portal.</p>
    */
   private Vector m_vGroupDNList = null;

   /**
    * <p>Vector of all the portal group objects for this portal.</p>
    */
   private Vector m_vPortalGroupList = null;

   /**
    * <p>Hashtable of all the portal group and dynamic group objects by FDN. Note 
    * that this is only filled and referenced within the 
    * {@link #refreshPortalGroup} method.</p>
    */
   private Hashtable m_htPortalGroupList = null;

   /**
    * <p>This is the base version of this portal that is stored in the 
    * PortalDirectory.</p> 
    */
   private String m_sVersion = null;

   /**
    * <p>If this PCO replicated to more than one location, this vector contains 
    * the locations.</p>
    */
   private Vector m_vLocation = null;

   /**
    * <p>Vector of object configuration record that are used to reload 
    * the PCO settings if the settings have not been needed yet.</p>
    */
   private Vector m_vCachedRecords = null;

   /**
    * <p>This is the fully distinguished name (FDN) of the public user object
    * for this portal.</p>
    */
   private String m_sPublicUser = null;
   
   /**
    * <p>This is the portal container list. These are the containers that a 
    * PCO object has access to. In other words if the PCO object has rights to 
    * the users contained in an ou, then that ou object FDN will be in this 
    * vector.</p> 
    */
   private Vector m_vPortalContainerList = null;

   /**
    * <p>This is the list of all the page fully distinguished names (FDNs)
    * that are in use by this PCO.</p>
    */
   private Vector m_vPageDNList = null;

   /**
    * <p>This is the list of all the theme scheme fully distinguished names 
    * (FDNs) that are in use by this PCO.</p>
    * 
    * @see #m_vPageDNList 
    */
   private Vector m_vThemeDNList = null;

   /**
    * <p>This is the list of all the page set fully distinguished names (FDNs)
    * that are in use by this PCO.</p>
    * 
    * @see #m_vPageDNList 
    */
   private Vector m_vPageSetDNList = null;

   /**
    * <p>A Hashtable containing all the page, theme and page set config objects 
    * for this portal, keyed by GUID.</p>
    * 
    * @see #m_vPageDNList
    */
   private Hashtable m_htSchemeConfigList = null;

   /**
    * <p>Vector list of all the fully distinguished names (FDNs) to all the 
    * communities used by this portal.</p>
    */
   private Vector m_vCommunityDNList = null;

   /**
    * <p>A Hashtable containing all the {@link CommunityConfig} objects for this portal,
    * where the GUIDs of the communities are the keys.</p>
    */
   private Hashtable m_htCommunityConfigList = null;

   /**
    * <p>This is the community container for the portal.</p>
    */
   private String m_sCommunityContainer = null;

   /**
    * <p>A Hashtable of the installed {@link ModuleConfig} objects, where the module IDs are the keys.</p>
    */
   private Hashtable m_htModules = new Hashtable();

   /**
    * <p>This is class holds all the inheritance information for the given PCO object.
    * The inheritance tells you all the containers that this PCO inherits from as the 
    * PCO is read from the directory.</p>
    * 
    * <p>This is used to determine that portal gadget should be rendered in this portal 
    * by default.</p>
    */
   private Inheritance m_inheritance = null;

   /**
    * <p>This is the scheme that holds the assignments for all the gadgets that 
    * are assigned to the portal container, but that no one else has specifically 
    * assigned.</p>
    */
   private Scheme m_servicesScheme = null;

    /**
     * <p>This is the main constructor used to instantiate a PCO.</p>
     *
     * <p>The reading of the PCO is lazy. Only the items that must be read are 
     * read. Others, which are more expensive, are only read when needeed.</p>
     *
     * @param connection The connection to the PortalDirectory.
     * @param fdn The fully distinguished name (FDN) of the PCO object to load.
     *
     * @throws PortalDirectoryException Thrown when there is a problem connecting 
     * to the PortalDirectory or when the config cannot be loaded
     */
   public PCO(PortalConnection connection, String fdn)
      throws PortalDirectoryException {

      // The FDN must be set first, because each read below addresses the directory entry by it.
      m_sFDN = fdn;

      // Order matters here. readParameters creates the gadget list, the gadget table and the
      // cached bhConfig records. readSettings consumes those cached records instead of reading the
      // attribute again. readGadgetConfig then walks the gadget list, which is null until
      // readParameters has run.
      readParameters(connection);
      readSettings(connection);
      // Gadget read failures are logged inside readGadgetConfig and do not stop construction,
      // while directory errors from the two reads above propagate out of the constructor.
      readGadgetConfig(connection);

   }

   /**
    * <p>Default constructor; nothing is read.</p>
    */
   public PCO() {
      // Leaves every list and table null, so the getters without a connection return null or empty
      // results until the caller sets data or reads it. createObject and the setters expect to
      // start from this state.
      m_sFDN = null;
   }
   
   /**
    * <p>Constructor that only sets the FDN of the PCO object.</p>
    * 
    * @param fdn The fully distinguished name (FDN) of the PCO object.
    */
   public PCO (String fdn) {
      // Only the FDN is known, so the getters that take a connection can load each part lazily on
      // first use.
      m_sFDN = fdn;
   }

   /**
    * <p>This reads all the PCO parameters, which includes the version, location, 
    * object list, etc. The config records are cached for later use.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    *
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the
    * PortalDirectory or if the PCO has no objects in its list.
    */
   public void readParameters(PortalConnection connection)
      throws PortalDirectoryException {

      // initialize the structures
      Vector vObjectList = null;
      // Every cache this method owns is replaced with a fresh empty structure first, so calling it
      // again discards the gadgets, schemes and communities loaded before. The group lists,
      // settings and inheritance are not touched here.
      m_vGadgetDNList = new Vector();
      m_vPortalContainerList = new Vector();
      m_htGadgets = new Hashtable();
      m_vPageDNList = new Vector();
      m_vThemeDNList = new Vector();
      m_vPageSetDNList = new Vector();
      m_htSchemeConfigList = new Hashtable();
      m_vCommunityDNList = new Vector();
      m_htCommunityConfigList = new Hashtable();
      ResourceBundle msgResources;
      Vector vConfig = null;

      // read the basic parameters
      Vector vAttributes = new Vector();
      // One batched readAttributes call fetches all six attributes. Each PortalObjectAttribute is
      // filled in place, and the loop below reads its values back by name. The numeric second
      // argument is handed to the PortalObjectAttribute constructor as given.
      vAttributes.add(new PortalObjectAttribute("bhObjectGUID", 3));
      vAttributes.add(new PortalObjectAttribute("bhObjectList", 2));
      vAttributes.add(new PortalObjectAttribute("bhVersion", 1));
      vAttributes.add(new PortalObjectAttribute("bhLocation", 2));
      vAttributes.add(new PortalObjectAttribute("bhCommunityContainer", 1));
      vAttributes.add(new PortalObjectAttribute("bhConfig", 4));

      // execute the search in the protal directory
      connection.readAttributes(m_sFDN, vAttributes);

      // process attribute values
      Vector vValues = null;
      byte[] byteArray = null;
      PortalObjectAttribute poa = null;
      String sAttribute = null;
      // Attributes missing from the entry come back with null data and are skipped, so the
      // matching field keeps whatever value it held before this call.
      for (int i = 0; i < vAttributes.size(); i++) {

         // get the data
         poa = (PortalObjectAttribute) vAttributes.elementAt(i);
         vValues = poa.getData();
         if (vValues == null)
            continue;

         // get the name of the current attribute
         sAttribute = poa.getName();

         if (sAttribute.equalsIgnoreCase("bhObjectGUID")) {
            // GUID of the PCO
            if (vValues.size() > 0) {
               // The GUID arrives as raw bytes and is turned into a String with the platform
               // default charset. createObject stores it with getBytes, which uses the same
               // charset, so the round trip matches on one platform.
               m_sGUID = new String((byte[]) vValues.elementAt(0));
            }
         } else if (sAttribute.equalsIgnoreCase("bhObjectList")) {
            // list of portal objects
            vObjectList = vValues;
         } else if (sAttribute.equalsIgnoreCase("bhVersion")) {
            // PCO version
            if (vValues.size() > 0)
               m_sVersion = (String) vValues.elementAt(0);
         } else if (sAttribute.equalsIgnoreCase("bhLocation")) {
            // PCO locations
            m_vLocation = vValues;
         } else if (sAttribute.equalsIgnoreCase("bhCommunityContainer")) {
            // get the community containers
            m_sCommunityContainer = poa.getStringValue();
         } else if (sAttribute.equalsIgnoreCase("bhConfig")) {
            // config list records
            m_vCachedRecords = vValues;
         }
      } // for

      // check for GUID -- if no GUID, the PCO does not exist
      if (m_sGUID == null) {
         // Without a GUID the entry is treated as absent: the lists stay empty, the object list is
         // not split, and m_sPublicUser keeps its old value. The constructor still goes on to
         // readSettings, whose getGUID call then asks the directory for the GUID directly.
         return;
      }

      // process additional information from the data
      if (vObjectList == null || vObjectList.size() == 0) {
         // An object list that is missing or empty is an error. The localized pattern
         // No_gadgets_found_on_0 receives the PCO FDN as its {0} argument.
         msgResources = ConfigManager.getResourceBundle();
         MessageFormat form = new MessageFormat(msgResources
               .getString("No_gadgets_found_on_0"));
         throw new PortalDirectoryException(
               form.format(new Object[] { m_sFDN }));
      }

      // filter out the portal objects and containers
      String sPublicUser = PCO.filterPortalDNList(connection,
               vObjectList, m_vGadgetDNList, m_vPortalContainerList);
      // filterPortalDNList has filled the two fresh vectors created above. The last user-class
      // entry in the list becomes the public user, or null is stored if there is none.
      m_sPublicUser = sPublicUser;

   }

   /**
    * <p>Read the configuration settings for this PCO. These include the 
    * general settings required by the Portal Server in order to provide 
    * the basic portal.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    *
    * @throws PortalDirectoryException Thrown if a problem occurred when connecting to the 
    * PortalDirectory or this PCO cannot be found.
    */
   public void readSettings(PortalConnection connection)
      throws PortalDirectoryException {

      // The config object is addressed by the PCO GUID, the FDN and the bhConfig attribute.
      // getGUID(connection) costs a directory lookup only when readParameters found no GUID.
      ObjectConfig oConfig = new ObjectConfig(getGUID(connection), m_sFDN, "bhConfig");

      // use the cached records if there are any, otherwise read them
      if (m_vCachedRecords != null) {
         // Records cached by readParameters are used once and then dropped. A later call, such as
         // one after a settings change, therefore reads bhConfig from the directory again.
         oConfig.read(m_vCachedRecords);
         m_vCachedRecords = null;
      } else {
         oConfig.read(connection);
      }

      Enumeration EnumRecords = null;
      Vector vConfig;
      ObjectConfigRecord oRecord = null;
      ConfigSettings settings = null;

      // get a list of records to process
      vConfig = oConfig.getRecords(0);
      if ((vConfig != null) && !vConfig.isEmpty()) {
         EnumRecords = vConfig.elements();
      }

      // With no record, an empty ConfigSettings is still installed. m_settings is therefore
      // non-null after this method, and getConfigSettings(connection) will not read again.
      if ((EnumRecords == null) || !EnumRecords.hasMoreElements()) {
         // create a record for use later
         m_settings = new ConfigSettings();
      } else {

         // get the record
         oRecord = (ObjectConfigRecord) EnumRecords.nextElement();
         settings = null;
         // The new settings are fully read into a local object before being assigned, so if
         // reading throws, the previous m_settings stays in place.
         settings = new ConfigSettings(oRecord);
         settings.readSettings();
         m_settings = settings;

      }

   }

   /**
    * <p>Read the portal group and dynamic group objects from a PortalDirectory 
    * object and read their config data.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    *
    * @throws PortalDirectoryException Thrown when there is a problem connecting 
    * to the PortalDirectory.
    */
   public void readPortalGroups(PortalConnection connection)
      throws PortalDirectoryException {

      // init local variables
      String sFDN = null;
      String sType = null;
      PortalGroupConfig pgConfig = null;
      DynamicGroupConfig dgConfig = null;

      // get a listing of portal groups
      m_vGroupDNList = connection.readMultiStringAttribute(m_sFDN,
            "bhGroupList");

      // initialize the vector
      m_vPortalGroupList = new Vector();
      // The FDN index used by refreshPortalGroup is discarded here, so it is rebuilt from the new
      // vector on the next refresh instead of pointing at the replaced objects.
      m_htPortalGroupList = null;

      // process the groups
      for (int i = 0; i < m_vGroupDNList.size(); i++) {

         // get the object
         sFDN = (String) m_vGroupDNList.elementAt(i);
         // Types are compared case-sensitively here. An FDN of any other type stays in
         // m_vGroupDNList but gets no config object in m_vPortalGroupList.
         sType = connection.getObjectType(sFDN);

         if (sType.equals("bhPortalGroup")) {
            // create a new group
            pgConfig = new PortalGroupConfig(connection,sFDN, m_sGUID);
            // The group receives the cached m_sGUID in its constructor and the looked-up PCO GUID
            // for readConfig. Both are the same value once the GUID is known.
            pgConfig.readConfig(connection, getGUID(connection));

            // add to the vector
            m_vPortalGroupList.add(pgConfig);
         } else if (sType.equals("dynamicGroup")) {
            // create a new group
            dgConfig = new DynamicGroupConfig(connection, sFDN, m_sGUID);
            dgConfig.readConfig(connection, getGUID(connection));

            // add to the vector
            m_vPortalGroupList.add(dgConfig);
         } // if .. else

      } // for

   }

   /**
    * <p>Reload a single portal group or dynamic group config object. This
    * method is targeted at admin processing only.</p>
    *
    * <p>The admin sub system uses this to update the portal groups for the
    * running system. It is not automatic.</p>
    *
    * @param connection The connection to the PortalDirectory.
    * @param portalGroupFDN The FDN of the group to refresh.
    *
    * @throws PortalDirectoryException Thrown if a problem occurs when 
    * accessing the PortalDirectory.
    */
   public void refreshPortalGroup (PortalConnection connection, String portalGroupFDN)
      throws PortalDirectoryException {

      // init local variables
      Object oGroup = null;
      Object oOldGroup = null;
      String sFDN = null;
      String sType = null;
      PortalGroupConfig pgConfig = null;
      DynamicGroupConfig dgConfig = null;

      // get a listing of portal groups
      Vector groupList = connection.readMultiStringAttribute(m_sFDN,
            "bhGroupList");

      // load the groups first if they have not been read yet
      if (m_vPortalGroupList == null) {
         readPortalGroups(connection);
      }

      // initialize the hashtable
      if (m_htPortalGroupList == null) {
         // The lowercase-FDN index is built lazily from m_vPortalGroupList on the first refresh
         // after readPortalGroups, so later lookups by FDN ignore case. For example, a group
         // stored as cn=Staff,o=Org is indexed as cn=staff,o=org.
         m_htPortalGroupList = new Hashtable();
         if (m_vPortalGroupList != null) {
            for (int i = 0; i < m_vPortalGroupList.size(); i++) {

               oOldGroup = m_vPortalGroupList.elementAt(i);
               if (oOldGroup instanceof PortalGroupConfig) {
                  PortalGroupConfig pgCfg = (PortalGroupConfig) m_vPortalGroupList.elementAt(i);
                  m_htPortalGroupList.put(pgCfg.getFDN().toLowerCase(), pgCfg);
               } else if (oOldGroup instanceof DynamicGroupConfig) {
                  DynamicGroupConfig dgCfg = (DynamicGroupConfig) m_vPortalGroupList.elementAt(i);
                  m_htPortalGroupList.put(dgCfg.getFDN().toLowerCase(), dgCfg);
               }

            }
         }
      }

      // is the object in the list
      String groupDN = PortalConnection.containsString(groupList, portalGroupFDN);

      // check the object
      if (groupDN != null) {

         // get the type -- portal or dynamic
         sType = connection.getObjectType(portalGroupFDN);
         // The directory type decides which config class is built. Any other type leaves oGroup
         // null, and nothing below changes.
         oOldGroup = null;
         if (sType.equals("bhPortalGroup")) {
            // create the new portal group
            pgConfig = new PortalGroupConfig(connection, portalGroupFDN, m_sGUID);
            pgConfig.readConfig(connection, getGUID(connection));
            oGroup = pgConfig;
         } else if (sType.equals("dynamicGroup")) {
            // create the new dynamic group
            dgConfig = new DynamicGroupConfig(connection, portalGroupFDN, m_sGUID);
            dgConfig.readConfig(connection, getGUID(connection));
            oGroup = dgConfig;
         }

         // check the object that was created and add it to the local struct
         if (oGroup != null) {

            // find the old object
            oOldGroup = m_htPortalGroupList.get(portalGroupFDN.toLowerCase());
            // The old instance is taken out of both the vector and the index before the new one
            // goes in, so neither holds two objects for one FDN. The refreshed group moves to the
            // end of the vector.
            if (oOldGroup != null) {
               // remove old vector object and the hashtable object
               m_vPortalGroupList.remove(oOldGroup);
               m_htPortalGroupList.remove(portalGroupFDN.toLowerCase());
            }

            // add the new portal group to the vector
            m_vPortalGroupList.add(oGroup);
            m_htPortalGroupList.put(portalGroupFDN.toLowerCase(), oGroup);

            // if not in the group list add it
            if (PortalConnection.containsString(m_vGroupDNList, portalGroupFDN) == null) {
               // The FDN list gains the group only if it is not already listed, which keeps
               // m_vGroupDNList free of duplicate entries.
               m_vGroupDNList.add(portalGroupFDN);
            }

         }

      } else {

         // is the object in the list still
         String sFoundDN = PortalConnection.containsString(m_vGroupDNList, portalGroupFDN);
         // The group is no longer in the directory list, so both its FDN and its loaded config
         // object are dropped from the caches.
         if (sFoundDN != null) {
            // remove the object
            m_vGroupDNList.remove(sFoundDN);
         }

         // get the old object
         oOldGroup = null;
         oOldGroup = m_htPortalGroupList.get(portalGroupFDN.toLowerCase());
         if (oOldGroup != null) {
            m_vPortalGroupList.remove(oOldGroup);
            m_htPortalGroupList.remove(portalGroupFDN.toLowerCase());
         }

      }

   }

   /**
    * <p>Read the page, theme, and page set schemes for this PCO. The schemes 
    * are stored in a hashtable by GUID.</p>
    * 
    * <p>In addition to portal schemes, communities are read in as well. 
    * These are not schemes, but are used for portal, so they were added 
    * with this function for simplicity.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    *
    * @throws PortalDirectoryException Thrown if a problem occurred when connecting 
    * to the PortalDirectory.
    */
   public void readPortalSchemes(PortalConnection connection)
      throws PortalDirectoryException {

      // init local variables
      String sFDN = null;
      PageConfig pageConfig = null;
      ThemeConfig themeConfig = null;
      PageSetConfig pageSetConfig = null;
      // Schemes are gathered in a local table and swapped in at the end. m_htSchemeConfigList is
      // therefore replaced as a whole, and a read that throws partway leaves the previous table in
      // place.
      Hashtable htSchemes = new Hashtable();

      // read pages
      m_vPageDNList = connection.readMultiStringAttribute(m_sFDN, "bhPageList");

      // process the page objects
      for (int i = 0; i < m_vPageDNList.size(); i++) {

         sFDN = (String) m_vPageDNList.elementAt(i);

         // The debug message is built only when level 3 is loggable, which avoids string work on
         // the normal path.
         if (Debug.isLoggable(3)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Reading page: ");
            buffer.append(sFDN);
            Debug.log(DT, Debug.LOG_LOW, buffer.toString());
         }
         
         // create the page config
         pageConfig = new PageConfig(connection, sFDN);
         // A page whose GUID cannot be found is logged and skipped, but its FDN stays in
         // m_vPageDNList. refreshPortalScheme will therefore treat it as a known page.
         if (pageConfig.getGUID() != null) {
            pageConfig.readConfig(connection, getGUID(connection));
            htSchemes.put(pageConfig.getGUID(), pageConfig);
         } else {
            if (Debug.isLoggable(3)) {
               StringBuffer buffer = new StringBuffer();
               buffer.append("Invalid page: ");
               buffer.append(sFDN);
               Debug.log(DT, Debug.LOG_LOW, buffer.toString());
            }
         }

      }

      // read in themes
      m_vThemeDNList = connection.readMultiStringAttribute(m_sFDN,
            "bhThemeList");

      // process the theme objects
      for (int i = 0; i < m_vThemeDNList.size(); i++) {

         sFDN = (String) m_vThemeDNList.elementAt(i);
         
         if (Debug.isLoggable(3)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Reading theme: ");
            buffer.append(sFDN);
            Debug.log(DT, Debug.LOG_LOW, buffer.toString());
         }
         
         // create the theme config
         themeConfig = new ThemeConfig(connection, sFDN);
         // Themes follow the same rule as pages: only those with a GUID are read and stored, keyed
         // by that GUID.
         if (themeConfig.getGUID() != null) { 
            themeConfig.readConfig(connection, getGUID(connection));
            htSchemes.put(themeConfig.getGUID(), themeConfig);
         } else {
            if (Debug.isLoggable(3)) {
               StringBuffer buffer = new StringBuffer();
               buffer.append("Invalid theme: ");
               buffer.append(sFDN);
               Debug.log(DT, Debug.LOG_LOW, buffer.toString());
            }
         }

      }

      // get a listing of page set configs
      m_vPageSetDNList = connection.readMultiStringAttribute(m_sFDN,
            "bhPageSetList");

      // process the set objects
      for (int i = 0; i < m_vPageSetDNList.size(); i++) {

         // create the page set config
         sFDN = (String) m_vPageSetDNList.elementAt(i);
         
         if (Debug.isLoggable(3)) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Reading page set: ");
            buffer.append(sFDN);
            Debug.log(DT, Debug.LOG_LOW, buffer.toString());
         }
         
         // Page sets are stored straight from their constructor. Unlike pages and themes, they get
         // no readConfig call, either here or in refreshPortalScheme.
         pageSetConfig = new PageSetConfig(connection, sFDN);
         if (pageSetConfig.getGUID() != null) {
            htSchemes.put(pageSetConfig.getGUID(), pageSetConfig);
         }

      }

      // This single assignment publishes the pages, themes and page sets together.
      m_htSchemeConfigList = htSchemes;

      // read in any community objects
      CommunityConfig config = null;
      // Communities are collected the same way into their own GUID-keyed table. readCommunity
      // returns null for entries that are neither communities nor projects, and those are left
      // out.
      Hashtable htCommunities = new Hashtable();
      m_vCommunityDNList = connection.readMultiStringAttribute(m_sFDN,
            "bhCommunityList");
      for (int i = 0; i < m_vCommunityDNList.size(); i++) {

         config = readCommunity(connection, (String) m_vCommunityDNList.elementAt(i));
         if ((config != null) && (config.getGUID() != null)) {
            htCommunities.put(config.getGUID(), config);
         }

      }

      // set the list of community config objects
      m_htCommunityConfigList = htCommunities;

   }

   /**
    * <p>Read the given community object and add it to the list.</p>
    * 
    * <p>This is used for admin processing only. This reloads a new
    * community from the PortalDirectory and adds it to the local 
    * cache.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param communityFDN The fully distinguished name (FDN) of the community object to read.
    * 
    * @throws PortalDirectoryException Thrown if a problem occurred when connecting to the 
    * PortalDirectory.
    */
   public void refreshPortalCommunity (PortalConnection connection, String communityFDN)
      throws PortalDirectoryException {

      // get a listing of community configs
      Vector vCommunityList = connection.readMultiStringAttribute(m_sFDN,
            "bhCommunityList");

      // read in any community objects
      CommunityConfig config = null;

      // check the object is in the list
      if (PortalConnection.containsString(vCommunityList, communityFDN) != null) {

         // create (or re-create) the community
         config = readCommunity(connection, communityFDN);

         // A null result means the FDN is neither a community nor a project, and a null GUID means
         // the object could not be identified. In both cases the table is left unchanged.
         if ((config != null) && (config.getGUID() != null)) {
            // add it to the list, replacing any entry with the same GUID
            m_htCommunityConfigList.put(config.getGUID(), config);
         }

         // if not in the community list add it
         if (PortalConnection.containsString(m_vCommunityDNList, communityFDN) == null) {
            // m_vCommunityDNList must already exist, as readParameters or readPortalSchemes create
            // it, and the FDN is added only once.
            m_vCommunityDNList.add(communityFDN);
         }

      }

   }

   /**
    * <p>Read all the public services using the scheme inheritance mechanism.
    * This will read in the inheritance for the current portal.</p>
    * 
    * <p>The services scheme is not instantiated until the scheme is 
    * asked for.</p> 
    */
   public void readPublicServices(PortalConnection connection) {

      // create a new inheritance call
      m_inheritance = new Inheritance();
      // The inheritance walk starts at this PCO entry and reads with the PCO GUID; the three flags
      // are passed to readAll as given. m_servicesScheme is then cleared, so the next
      // getServiceAssignmentsScheme call takes its scheme from this new inheritance.
      m_inheritance.setBaseDirectoryObject(m_sFDN);

      // read all the inheritance (and schemes)
      m_inheritance.readAll(connection, m_sGUID, true, false, true);

      // clear the list of available public services
      m_servicesScheme = null;

   }

   /**
    * <p>Retrieve the given portal scheme.</p>
    * 
    * @param sGUID GUID of the scheme to retrieve.
    *
    * @return The scheme that was found
    */
   public Object lookupPortalScheme(String sGUID) {
      
      // Null only for a PCO created without readParameters or readPortalSchemes, since
      // readParameters installs an empty table.
      if (m_htSchemeConfigList == null) {
         return null;
      }
      return m_htSchemeConfigList.get(sGUID);
      
   }

   /**
    * <p>Retrieve the given community.</p>
    * 
    * @param sGUID GUID of the community to load.
    * 
    * @return The community config object that matches the given GUID.
    */
   public CommunityConfig lookupPortalCommunity(String sGUID) {
      
      // The same null rule as lookupPortalScheme applies. An unknown GUID simply yields null from
      // the table.
      if (m_htCommunityConfigList == null) {
         return null;
      }
      return (CommunityConfig) m_htCommunityConfigList.get(sGUID);
      
   }

   /**
    * <p>Reload the given portal scheme.</p>
    * 
    * <p>This is for admin processing at run time only and it updates the 
    * portal scheme so that the running system will get the new changes.</p> 
    * 
    * @param connection The connection to the PortalDirectory.
    * @param sFDN FDN to the page, theme, or page set of interest.
    * 
    * @throws PortalDirectoryException Thrown if a problem occurs when 
    * connecting to the PortalDirectory.
    */
   public void refreshPortalScheme(PortalConnection connection, String sFDN)
      throws PortalDirectoryException {

      // init local variables
      String sFoundFDN = null;
      // Which in-memory list holds the FDN decides the branch below. Pages are checked first, then
      // themes, then page sets, and vFDNList remembers the matching list for the removal case.
      Vector vFDNList = null;
      String sExistingDN = null;

      // check the page list
      sFoundFDN = PortalConnection.containsString(m_vPageDNList, sFDN);
      if (sFoundFDN == null) {
         // check theme list
         sFoundFDN = PortalConnection.containsString(m_vThemeDNList, sFDN);
         if (sFoundFDN == null) {
            // check the page set list
            sFoundFDN = PortalConnection.containsString(m_vPageSetDNList, sFDN);
            if (sFoundFDN != null) {
               vFDNList = m_vPageSetDNList;
            }
         } else {
            vFDNList = m_vThemeDNList;
         }
      } else {
         vFDNList = m_vPageDNList;
      }

      // check the sFoundFDN
      if (sFoundFDN == null) {
         // -- totally new scheme --
         
         // get a listing of page configs
         Vector vPageList = connection.readMultiStringAttribute(m_sFDN,"bhPageList");
         // An unknown FDN means a scheme was added. Instead of reading only that FDN, all three
         // directory lists are compared with the in-memory ones, and every FDN not yet known is
         // read and added, so several additions are picked up at once. Example: directory pages
         // [P1, P2, P3] against known [P1, P2] reads and adds only P3.
         for (int h = 0; h < vPageList.size(); h++) {
            String sPageDN = (String) vPageList.elementAt(h);
            sExistingDN = PortalConnection.containsString(m_vPageDNList, sPageDN);
            if (sExistingDN == null) {
               PageConfig pageConfig = new PageConfig(connection, sPageDN);
               // A new page is added to the DN list even when its GUID is null. It then has no
               // table entry, which matches how readPortalSchemes treats such pages.
               pageConfig.readConfig(connection, getGUID(connection));
               if (pageConfig.getGUID() != null) {
                  m_htSchemeConfigList.put(pageConfig.getGUID(), pageConfig);
               }
               m_vPageDNList.add(sPageDN);
            }
         }

         // get a listing of theme configs
         Vector vThemeList = connection.readMultiStringAttribute(m_sFDN,
               "bhThemeList");
         for (int h = 0; h < vThemeList.size(); h++) {
            String sThemeDN = (String) vThemeList.elementAt(h);
            sExistingDN = PortalConnection.containsString(m_vThemeDNList, sThemeDN);
            if (sExistingDN == null) {
               ThemeConfig themeConfig = new ThemeConfig(connection,sThemeDN);
               themeConfig.readConfig(connection, getGUID(connection));
               if (themeConfig.getGUID() != null) {
                  m_htSchemeConfigList.put(themeConfig.getGUID(), themeConfig);
               }
               m_vThemeDNList.add(sThemeDN);
            }
         }

         // get a listing of page set configs
         Vector vPageSetList = connection.readMultiStringAttribute(m_sFDN,"bhPageSetList");
         for (int h = 0; h < vPageSetList.size(); h++) {
            String sPageSetDN = (String) vPageSetList.elementAt(h);
            sExistingDN = PortalConnection.containsString(m_vPageSetDNList, sPageSetDN);
            if (sExistingDN == null) {
               PageSetConfig pageSetConfig = new PageSetConfig(connection, sPageSetDN);
               if (pageSetConfig.getGUID() != null) {
                  m_htSchemeConfigList.put(pageSetConfig.getGUID(), pageSetConfig);
               }
               m_vPageSetDNList.add(sPageSetDN);
            }
         }

        // nothing further
        return;

      }

      // check to see that this still exists
      String sGUID = null;
      // Any directory error while fetching the GUID is taken to mean the object was deleted.
      boolean bExists = false;
      try {
         sGUID = connection.getObjectGUID(sFDN);
         bExists = true;
      } catch (PortalDirectoryException ex1) {
         bExists = false;
      }

      // was it removed?
      if (!bExists) {
         // remove this from the list
         vFDNList.remove(sFoundFDN);
         
         // find the item in the hashtable and remove it
         Enumeration en = m_htSchemeConfigList.elements();
         // The scheme table is keyed by GUID, and the deleted object's GUID can no longer be read.
         // Every entry is therefore scanned, and entries whose FDN matches, ignoring case, are
         // removed by their cached GUID.
         Object obj = null;
         PageConfig pageCfg = null;
         ThemeConfig themeCfg = null;
         PageSetConfig pageSetCfg = null;
         while (en.hasMoreElements()) {
            obj = en.nextElement();
            if (obj instanceof PageConfig) {
               pageCfg = (PageConfig) obj;
               if (pageCfg.getFDN().equalsIgnoreCase(sFoundFDN)) {
                  m_htSchemeConfigList.remove(pageCfg.getGUID());
               }
               continue;
            } else if (obj instanceof ThemeConfig) {
               themeCfg = (ThemeConfig) obj;
               if (themeCfg.getFDN().equalsIgnoreCase(sFoundFDN)) {
                  m_htSchemeConfigList.remove(themeCfg.getGUID());
               }
               continue;
            } else if (obj instanceof PageSetConfig) {
               pageSetCfg = (PageSetConfig) obj;
               if (pageSetCfg.getFDN().equalsIgnoreCase(sFoundFDN)) {
                  m_htSchemeConfigList.remove(pageSetCfg.getGUID());
               }
               continue;
            }
         }
         
         return;
         
      }

      // does it exist in the cache?
      Object objScheme = m_htSchemeConfigList.get(sGUID);

      // The entry cached under the GUID just read decides the scheme type. When nothing is cached
      // under that GUID, nothing is reloaded.
      if (objScheme instanceof PageConfig) {
         // reload config
         PageConfig pageCfg = new PageConfig(connection, sFDN);
         pageCfg.readConfig(connection, getGUID(connection));
         // The entry is removed under the GUID just read and put back under the GUID of the newly
         // built config. A config whose GUID comes back null is dropped from the table.
         m_htSchemeConfigList.remove(sGUID);
         if (pageCfg.getGUID() != null) {
            m_htSchemeConfigList.put(pageCfg.getGUID(), pageCfg);
         }
      } else if (objScheme instanceof ThemeConfig) {
         // reload config
         ThemeConfig themeCfg = new ThemeConfig(connection, sFDN);
         themeCfg.readConfig(connection, getGUID(connection));
         m_htSchemeConfigList.remove(sGUID);
         if (themeCfg.getGUID() != null) {
            m_htSchemeConfigList.put(themeCfg.getGUID(), themeCfg);
         }
      } else if (objScheme instanceof PageSetConfig) {
         // reload config
         PageSetConfig pageSetCfg = new PageSetConfig(connection, sFDN);
         m_htSchemeConfigList.remove(sGUID);
         if (pageSetCfg.getGUID() != null) {
            m_htSchemeConfigList.put(pageSetCfg.getGUID(), pageSetCfg);
         }
      }

   }

   /**
    * <p>Return a hashtable that contains the pages, themes, and page sets 
    * loaded for this PCO.</p>
    * 
    * <p>NOTE: DO NOT MODIFY THIS HASHTABLE. If this action needs to performed, 
    * then this this call must be modified to created a copy and return that 
    * copy of the values.</p>
    * 
    * @return The hashtable of schemes by GUID; empty if there are no schemes in 
    * the portal.
    * 
    * @see #readPortalSchemes
    */
   public Hashtable getSchemeConfigList() {
      // The live table is returned, not a copy, so callers holding it see later refreshes and
      // reloads.
      return m_htSchemeConfigList;
   }

   /**
    * <p>Return a list of all the pages (vector of PageConfig objects) for 
    * this PCO object that have no user filter.</p>
    * 
    * @return An empty vector if there are no such pages.
    */
   public Vector getUserPageList() {
      // Null selects only pages whose user filter is null or empty.
      return getUserPageList (null);
   }

   /**
    * <p>Return a list of all the pages (vector of PageConfig objects) for 
    * this PCO object whose user filter matches the given filter. With no 
    * filter, only pages without a user filter are returned.</p>
    * 
    * @param filter Filter that contains the portal filters. Null is an option.
    * 
    * @return An empty vector if there are no matching pages.
    */
   public Vector getUserPageList (String filter) {
      
      Object objScheme = null;
      Vector vPageList = new Vector();
      PageConfig pageCfg = null;
      String sPageFilter = null;
      
      // check in this case
      if (m_htSchemeConfigList == null) {
         // An empty vector, never null, is returned before any schemes are loaded.
         return vPageList;
      }

      // enumarate thru the list
      Enumeration en = m_htSchemeConfigList.elements();
      while (en.hasMoreElements()) {
         objScheme = en.nextElement();
         
         // cast to PageConfig object
         if (objScheme instanceof PageConfig) {
            pageCfg = (PageConfig) objScheme;
         } else {
            continue;
         }
         
         // With no filter, a page qualifies only if it has no user filter. With a filter, the
         // page's filter must equal it ignoring case, so "sales" matches a page filter of "Sales"
         // but never a page without one. Result order follows the Hashtable enumeration and is not
         // defined.
         sPageFilter = pageCfg.getUserFilterString();
         if (filter == null || filter.length() == 0) {
            // no filter to check
            if (sPageFilter == null || sPageFilter.length() == 0) { 
               vPageList.add(objScheme);
            }
         } else {
            // is a filter to check
            if (filter.equalsIgnoreCase(sPageFilter)) {
               vPageList.add(objScheme);
            }
         }
         
      }         
      
      return vPageList;
      
   }
   
   /**
    * <p>Return a vector of all the pages for this PCO object vs. themes or 
    * or page sets that have no admin filter.</p>
    * 
    * <p>Note that if there are no pages, then the vector will be empty vs. null.</p>
    * 
    * @return An empty vector if there are no such pages.
    */
   public Vector getPageList() {
      // Null selects only pages with no admin filter; themes and page sets in the same table are
      // never returned.
      return getPageList (null);
   }
   
   /**
    * <p>Return a vector of all the pages for this PCO object vs. themes or 
    * or page sets whose admin filter matches the given filter. With no 
    * filter, only pages without an admin filter are returned.</p>
    * 
    * <p>Note that if there are no pages, then the vector will be empty vs. null.</p>
    * 
    * @param filter Filter that contains the portal filters. Null is an option.
    * 
    * @return An empty vector if there are no matching pages.
    */
   public Vector getPageList (String filter) {
      
      Object objScheme = null;
      Vector vPageList = new Vector();
      PageConfig pageCfg = null;
      String sAdminFilterString = null;
      
      // check in this case
      if (m_htSchemeConfigList == null) {
         return vPageList;
      }
      
      // enumarate thru the list
      Enumeration en = m_htSchemeConfigList.elements();
      while (en.hasMoreElements()) {
         objScheme = en.nextElement();
         
         // cast to PageConfig object
         if (objScheme instanceof PageConfig) {
            pageCfg = (PageConfig) objScheme;
         } else {
            continue;
         }
         
         // Applies the same matching rule as getUserPageList, but to the admin filter string
         // instead of the user filter.
         sAdminFilterString = pageCfg.getAdminFilterString();
         if (filter == null || filter.length() == 0) {
            // no filter to check
            if (sAdminFilterString == null || sAdminFilterString.length() == 0) { 
               vPageList.add(objScheme);
            }
         } else {
            // is a filter to check
            if (filter.equalsIgnoreCase(sAdminFilterString)) {
               vPageList.add(objScheme);
            }
         }
         
      }         
      
      return vPageList;
      
   }
   
   /**
    * <p>Return a vector of all the themes for this PCO object that have no 
    * admin filter.</p>
    * 
    * <p>Note that if there are not themes, then the vector will be empty vs. null.</p>
    * 
    * @return An empty vector if there are no such themes.
    */
   public Vector getThemeList() {
      // Null selects only themes whose admin filter is null or empty.
      return getThemeList (null);
   }
   
   /**
    * <p>Return a vector of all the themes for this PCO object whose admin 
    * filter matches the given filter. With no filter, only themes without an 
    * admin filter are returned.</p>
    * 
    * <p>Note that if there are not themes, then the vector will be empty vs. null.</p>
    * 
    * @param filter Filter that contains the portal filters. Null is an option.
    * 
    * @return An empty vector if there are no matching themes.
    */
   public Vector getThemeList (String filter) {
      
      Object objScheme = null;
      Vector vList = new Vector();
      ThemeConfig themeCfg = null;
      String sAdminFilterString;
      
      // check in this case
      if (m_htSchemeConfigList == null) {
         return vList;
      }
      
      // enumarate thru the list
      Enumeration en = m_htSchemeConfigList.elements();
      while (en.hasMoreElements()) {
         objScheme = en.nextElement();
         
         // cast to ThemeConfig object
         if (objScheme instanceof ThemeConfig) {
            themeCfg = (ThemeConfig) objScheme;
         } else {
            continue;
         }
         
         // Applies the same admin filter matching as getPageList, restricted to ThemeConfig
         // entries.
         sAdminFilterString = themeCfg.getAdminFilterString();
         if (filter == null || filter.length() == 0) {
            // no filter to check
            if (sAdminFilterString == null || sAdminFilterString.length() == 0) { 
               vList.add(objScheme);
            }
         } else {
            // is a filter to check
            if (filter.equalsIgnoreCase(sAdminFilterString)) {
               vList.add(objScheme);
            }
         }
         
      }         
      
      return vList;
      
   }
   
   /**
    * <p>Return a vector of all the page sets for this PCO object that have no 
    * admin filter.</p>
    * 
    * <p>Note that if there are not page sets, then the vector will be empty vs. null.</p>
    * 
    * @return An empty vector if there are no such page sets.
    */
   public Vector getPageSetList () {
      // Null selects only page sets whose admin filter is null or empty.
      return getPageSetList (null);
   }

   /**
    * <p>Return a vector of all the page sets for this PCO object whose admin 
    * filter matches the given filter. With no filter, only page sets without 
    * an admin filter are returned.</p>
    * 
    * <p>Note that if there are not page sets, then the vector will be empty vs. null.</p>
    * 
    * @param filter Filter that contains the portal filters. Null is an option.
    * 
    * @return An empty vector if there are no matching page sets.
    */
   public Vector getPageSetList (String filter) {
      
      Object objScheme = null;
      Vector vList = new Vector();
      PageSetConfig pageCfg = null;
      String sAdminFilterString;
      
      // check in this case
      if (m_htSchemeConfigList == null) {
         return vList;
      }
      
      // enumarate thru the list
      Enumeration en = m_htSchemeConfigList.elements();
      while (en.hasMoreElements()) {
         objScheme = en.nextElement();
         
         // cast to PageSetConfig object
         if (objScheme instanceof PageSetConfig) {
            pageCfg = (PageSetConfig) objScheme;
         } else {
            continue;
         }
         
         // Applies the same admin filter matching as getPageList, restricted to PageSetConfig
         // entries.
         sAdminFilterString = pageCfg.getAdminFilterString();
         if (filter == null || filter.length() == 0) {
            // no filter to check
            if (sAdminFilterString == null || sAdminFilterString.length() == 0) { 
               vList.add(objScheme);
            }
         } else {
            // is a filter to check
            if (filter.equalsIgnoreCase(sAdminFilterString)) {
               vList.add(objScheme);
            }
         }
         
      }         
      
      return vList;
      
   }

   /**
    * <p>Return a vector of all the communities for this PCO object. This lets 
    * one enumerate thru the communities without having to track GUIDs. The 
    * communities are read first if they have not been read yet.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @return Vector of all the community config objects found. However, the vector will be 
    * empty if there are no communities.
    * 
    * @throws PortalDirectoryException Thrown when there is a problem connecting 
    * to the PortalDirectory.
    */
   public Vector getCommunityList(PortalConnection connection) 
      throws PortalDirectoryException {
      
      // The lazy read happens only when the community table is null. After readParameters it is an
      // empty table, so an empty result here does not trigger readPortalSchemes.
      if (m_htCommunityConfigList == null) {
         readPortalSchemes(connection);
      }

      return getCommunityList();
      
   }

   /**
    * <p>Return a vector of all the communities for this PCO object. This lets 
    * one enumerate thru the communities without having to track GUIDs.</p>
    * 
    * <p>NOTE: If there are no communities, an empty vector is returned.</p>
    * 
    * @return Vector of all the community config objects found. However, the vector will be 
    * empty if there are no communities.
    */
   public Vector getCommunityList() {
      
      Vector vCommunityList = null;
      
      if (m_htCommunityConfigList == null)
         return new Vector();

      // A new vector is filled from the table on every call, so callers may change it freely. The
      // order is that of the Hashtable enumeration.
      vCommunityList = new Vector();
      Enumeration EnumCommunities = m_htCommunityConfigList.elements();
      while (EnumCommunities.hasMoreElements()) {
         vCommunityList.add(EnumCommunities.nextElement());
      }         
      
      return vCommunityList;
      
   }

   /**
    * <p>Return a vector of all the community GUIDs for this PCO object. 
    * The GUIDs each have a community object linked to them that is stored 
    * locally.</p>
    * 
    * <p>NOTE: If there are no communities, an empty vector is returned.</p>
    * 
    * @return A vector of all the GUIDs or an empty vector if there are no 
    * communities.
    */
   public Vector getCommunityGUIDList() {
      
      Vector vCommunityGUIDList = null;
      
      if (m_htCommunityConfigList == null) {
         return new Vector();
      }
      vCommunityGUIDList = new Vector();
      // Keys are the community GUIDs, as stored by readPortalSchemes and refreshPortalCommunity.
      Enumeration en = m_htCommunityConfigList.keys();
      while (en.hasMoreElements()) {
         vCommunityGUIDList.add((String) en.nextElement());
      }         
      
      return vCommunityGUIDList;
      
   }
   
   /**
    * <p>Return the settings for this PCO. This will load all the config 
    * settings if this has not be done yet.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @return Returns the ConfigSettings object for this PCO (maybe an empty object 
    * if there are not records to read.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the
    * PortalDirectory.
    */
   public ConfigSettings getConfigSettings(PortalConnection connection) 
      throws PortalDirectoryException {

      // Only a null m_settings triggers a read. readSettings always installs an object, so this
      // reads at most once until the settings are replaced.
      if (m_settings == null) {
         readSettings(connection);
      }

      return m_settings;
      
   }
   
   /**
    * <p>Return the settings loaded for this PCO. This function will not cause the 
    * settings to get loaded if they has not been loaded yet.</p>
    * 
    * @return Returns the loaded ConfigSettings object for this PCO or null 
    * if none.
    */
   public ConfigSettings getConfigSettings() {
      
      // Does not touch the directory, so it returns null for a PCO built without the main
      // constructor until settings are read or set.
      return m_settings;
      
   }
   
   /**
    * <p>Return the GUID for this PCO.</p>
    * 
    * @param connection The connection to the PortalDirectory if needed.
    * 
    * @return The GUID of this PCO.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the
    * PortalDirectory or if the PCO object could not be found.
    */
   public String getGUID(PortalConnection connection) throws PortalDirectoryException {
      
      // The GUID is fetched from the directory at most once and then cached. A directory error
      // propagates and leaves the field null.
      if (m_sGUID == null) {
         m_sGUID = connection.getObjectGUID(m_sFDN);
      }
      return m_sGUID;
      
   }

   /**
    * <p>Return the PCO GUID. This is used in cases where the GUID should
    * already exist, which is most places.</p>
    * 
    * @return Returns the GUID for this PCO or null if this does not exist.
    */
   public String getGUID() {
      // Does not consult the directory, so it returns null for a PCO whose entry had no GUID or
      // that has not been read.
      return  m_sGUID;
   }
   
   /**
    * <p>Set the GUID for this PCO.</p>
    * 
    * @param guid The GUID to set for this PCO.
    */
   public void setGUID(String guid) {
      // createObject generates a GUID only when none is set, so calling this first fixes the GUID
      // the new entry receives.
      m_sGUID = guid;
   }
   
   /**
    * <p>Return the FDN of this PCO.</p>
    * 
    * @return The FDN of this PCO.
    */
   public String getFDN() {
      // Null for a PCO built with the default constructor until createObject stores the new FDN.
      return m_sFDN;
   }
   
   /**
    * <p>Return the list of available gadget FDNs for this PCO, reading the 
    * object list if needed.</p>
    * 
    * @param connection The connection to the PortalDirectory if needed.
    * 
    * @return The vector of all the fully distinguished names (gadgets) for this PCO.
    * 
    * @throws PortalDirectoryException Thrown when there is a problem connecting to the 
    * PortalDirectory.
    */
   public Vector getGadgetDNList(PortalConnection connection) throws PortalDirectoryException {
      
      // Only a null list triggers readObjectList. After readParameters the list is non-null even
      // when empty.
      if (m_vGadgetDNList == null) {
         readObjectList(connection);
      }
      
      return m_vGadgetDNList;
      
   }
   
   /**
    * <p>Return the list of available gadget FDNs for this PCO. If the 
    * object list has not been read yet, then null is returned.</p>
    * 
    * @return The vector of all the fully distinguished names (gadgets) for this PCO or null.
    */
   public Vector getGadgetDNList() {
      // Null until readParameters, readObjectList or a lazy getter has built the list.
      return m_vGadgetDNList;
   }

   /**
    * <p>Return the installed module with the given module ID, or null.</p>
    */
   public ModuleConfig getModule(String sModuleID) {
      return (sModuleID == null) ? null : (ModuleConfig) m_htModules.get(sModuleID);
   }

   /**
    * <p>Read the module object again and keep it by its module ID.</p>
    */
   public void refreshModule(PortalConnection connection, String sModuleDN) throws PortalDirectoryException {
      ModuleConfig moduleConfig = new ModuleConfig(connection, sModuleDN, getGUID(connection));
      if (moduleConfig.getID() != null) {
         m_htModules.put(moduleConfig.getID(), moduleConfig);
      }
   }
   
   /**
    * <p>Set the list of available gadgets.</p>
    * 
    * @param hashtable of all the GadgetConfig objects read in by this PCO.
    */
   public void setGadgetConfigList(Hashtable hashtable) {
      // Lookups lowercase the FDN before reading this table, so a table supplied here must use
      // lowercase FDN keys for its entries to be found.
      m_htGadgets = hashtable;
   }
   
   /**
    * <p>Return a vector of portal group FDNs associated with this portal. 
    * If this list has not been read yet, then it will read first.</p>
    * 
    * @param connection The connection to the PortalDirectory if needed.
    * 
    * @return Vector of fully distinguished names (strings) for the portal group objects.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory or a portal group object could not be found.
    */
   public Vector getGroupDNList(PortalConnection connection) throws PortalDirectoryException {
      
      // A null FDN list means readPortalGroups has not run. That method fills both this list and
      // the vector of group config objects.
      if (m_vGroupDNList == null) {
         readPortalGroups(connection);
      }
      
      return m_vGroupDNList;
      
   }
   
   /**
    * <p>Return a vector of portal group FDNs associated with this portal.</p>
    * 
    * <p>The vector must be setup and the contents of the vector must be inserted 
    * externally.</p>
    * 
    * @return Vector of fully distinguished names (strings) for the portal group objects.
    */
   public Vector getGroupDNList() {
      // Returns the live vector, which refreshPortalGroup and writeParameters also use, so changes
      // made by callers affect what gets linked on the next write.
      return m_vGroupDNList;
   }
   
   /**
    * <p>Set the portal group object list.</p>
    * 
    * @param vector to use for the group object list.
    */
   public void setGroupDNList(Vector vector) {
      // writeParameters compares this vector against the directory's bhGroupList, linking entries
      // added here and unlinking entries removed.
      m_vGroupDNList = vector;
   }
   
   /**
    * <p>Return a vector of the portal groups ({@link PortalGroupConfig}) 
    * associated with this portal. If this list has not been read yet 
    * then it will be read first.</p>
    * 
    * @param connection The connection to the PortalDirectory if needed.
    * 
    * @return Vector of portal group objects.
    * 
    * @throws PortalDirectoryException Thrown when a problem occurred in connecting to the PortalDirectory, 
    * or a portal group could not be found.
    */
   public Vector getPortalGroupsList(PortalConnection connection)
      throws PortalDirectoryException {

      // Both this method and getDynamicGroupsList load all groups through readPortalGroups, then
      // filter one shared vector by class.
      if (m_vPortalGroupList == null) {
         readPortalGroups(connection);
      }
      
      return getPortalGroupsList();
      
   }

   /**
    * <p>Return a vector of the dynamic groups ({@link DynamicGroupConfig}) 
    * associated with this portal. If this list has not been read yet 
    * then it will be read first.</p>
    * 
    * @param connection The connection to the PortalDirectory if needed.
    * 
    * @return Vector of dynamic group objects.
    * 
    * @throws PortalDirectoryException Thrown when a problem occurred in connecting to the PortalDirectory, 
    * or a portal group could not be found.
    */
   public Vector getDynamicGroupsList(PortalConnection connection)
      throws PortalDirectoryException {

      if (m_vPortalGroupList == null) {
         readPortalGroups(connection);
      }
      
      return getDynamicGroupsList();
      
   }

   /**
    * <p>Return a vector of the portal groups ({@link PortalGroupConfig}) 
    * associated with this portal. If this list has not been read yet 
    * then an empty vector will be returned.</p>
    * 
    * @return Vector of portal group objects or an empty vector if this list has not 
    * been read.
    */
   public Vector getPortalGroupsList() {
      
      Vector vGroupList = null;
      
      // A new vector is built on each call holding only the PortalGroupConfig entries. Dynamic
      // groups in the same vector are skipped.
      if (m_vPortalGroupList != null) {
         vGroupList = new Vector();
         for (int i = 0; i < m_vPortalGroupList.size(); i++) {
            Object obj = m_vPortalGroupList.elementAt(i);
            if (obj instanceof PortalGroupConfig) {
               vGroupList.add(obj);
            }
         }
      } else {
         return new Vector();
      }
      
      return vGroupList;
      
   }
   
   /**
    * <p>Return a vector of the dynamic groups ({@link DynamicGroupConfig}) 
    * associated with this portal. If this list has not been read yet 
    * then an empty vector will be returned.</p>
    * 
    * @return Vector of dynamic group objects or an empty vector if this list has not 
    * been read.
    */
   public Vector getDynamicGroupsList() {
      
      Vector vGroupList = null;
      
      // Mirrors getPortalGroupsList, keeping only the DynamicGroupConfig entries from the shared
      // vector.
      if (m_vPortalGroupList != null) {
         vGroupList = new Vector();
         for (int i = 0; i < m_vPortalGroupList.size(); i++) {
            Object obj = m_vPortalGroupList.elementAt(i);
            if (obj instanceof DynamicGroupConfig) {
               vGroupList.add(obj);
            }
         }
      } else {
         return new Vector();
      }
      
      return vGroupList;
      
   }
   
   /**
    * <p>Return a vector of the page FDNs associated with this portal.</p>
    * 
    * @return Vector of page FDNs.
    */
   public Vector getPageDNList() {
      // readParameters sets this to an empty vector and readPortalSchemes replaces it with the
      // directory list. It is null only for PCOs built without either.
      return m_vPageDNList;
   }
   
   /**
    * <p>Return a vector of the theme FDNs associated with this portal.</p>
    * 
    * @return Vector of theme FDNs.
    */
   public Vector getThemeDNList() {
      return m_vThemeDNList;
   }
   
   /**
    * <p>Return a vector of the page set FDNs associated with this portal.</p>
    * 
    * @return Vector of page set FDNs.
    */
   public Vector getPageSetDNList() {
      return m_vPageSetDNList;
   }
   
   /**
    * <p>Return a vector of all the community FDNs used by this portal.</p>
    * 
    * @return Vector of fully distinguished names (strings) to community objects.
    */
   public Vector getCommunityDNList() {
      // Like the page list, this is empty after readParameters and replaced by readPortalSchemes.
      // refreshPortalCommunity appends to it.
      return m_vCommunityDNList;
   }
   
   /**
    * <p>Reads the list of gadgets, the public user, and containers that 
    * this PCO is associated with from the directory.</p>
    * 
    * @param connection The connection to the PortalDirectory
    * 
    * @throws PortalDirectoryException Thrown if there is a problem connecting to the 
    * PortalDirectory or this PCO could not be found.
    */
   private void readObjectList(PortalConnection connection)
      throws PortalDirectoryException {

      // The FDN list is read again and split into new vectors, which replace the old ones
      // wholesale, so callers holding the previous vectors keep stale copies. m_sPublicUser
      // becomes null when the list has no user-class entry.
      Vector vObjectList = connection.readMultiStringAttribute(m_sFDN,
            "bhObjectList");

      Vector vGadgets = new Vector();
      Vector vPortalContainers = new Vector();

      String sPublicUser = PCO.filterPortalDNList(connection,
             vObjectList, vGadgets, vPortalContainers);
      m_sPublicUser = sPublicUser;

      m_vGadgetDNList = vGadgets;
      m_vPortalContainerList = vPortalContainers;

   }

   /**
    * <p>Refresh the basic parameters of this PCO: the object list, version, 
    * locations and community container.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory.
    */
   public void refreshParameters(PortalConnection connection)
      throws PortalDirectoryException {

      // obtain a new list of objects
      readObjectList(connection);

      // reload the strings
      m_sVersion = null;
      // Each field is cleared before its read, so if a read throws, that field is left null rather
      // than holding its old value.
      m_sVersion = connection.readStringAttribute(m_sFDN, "bhVersion");

      m_vLocation = null;
      m_vLocation = connection.readMultiStringAttribute(m_sFDN, "bhLocation");

      m_sCommunityContainer = null;
      m_sCommunityContainer = connection.readStringAttribute(m_sFDN,
            "bhCommunityContainer");

   }

   /**
    * <p>Refresh the gadget config objects associated with this PCO. This method 
    * should be called whan gadget objects are modified by using the admin.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory.
    */
   public void refreshGadgetConfig(PortalConnection connection)
      throws PortalDirectoryException {

      // obtain a new list of gadgets
      readObjectList(connection);

      // reload the gadget config objects in the list
      readGadgetConfig(connection);

      // now remove any gadgets that were removed
      String sGadgetDN = null;
      // Keys to drop are gathered first and removed afterwards, so the table is not changed while
      // its key enumeration is in use.
      Enumeration EnumGadgets = m_htGadgets.keys();
      Vector vRemoveList = new Vector();

      // find the gadgets to remove
      while (EnumGadgets.hasMoreElements()) {

         // retrieve the gadget and try to find it in the list
         sGadgetDN = (String) EnumGadgets.nextElement();
         if (PortalConnection.containsString(m_vGadgetDNList, sGadgetDN) == null) {
            // add to the delete vector
            vRemoveList.add(sGadgetDN);
         }
      }

      // delete the gadgets in the vector
      EnumGadgets = null;
      EnumGadgets = vRemoveList.elements();
      while (EnumGadgets.hasMoreElements()) {
         // remove gadget
         sGadgetDN = (String) EnumGadgets.nextElement();
         // Only cached configs are removed here; the gadget list was already replaced by
         // readObjectList above.
         m_htGadgets.remove(sGadgetDN);
      }

   }

   /**
    * <p>Refresh a single gadget config object associated with this PCO. This method 
    * should be called whan gadget objects are modified by using the admin.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param gadgetConfigFDN The DN of the gadget object to refresh.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory.
    */
   public void refreshGadgetConfig(PortalConnection connection, String gadgetConfigFDN)
      throws PortalDirectoryException {

      // obtain a new list of gadgets
      readObjectList(connection);

      // check the object is in the list
      if (PortalConnection.containsString(m_vGadgetDNList, gadgetConfigFDN) != null) {

         // create the new gadget assuming it could be read
         GadgetConfig gadgetTemp = null;
         // The cached entry is removed before the read. If the new GadgetConfig cannot be built,
         // the gadget is absent from the table rather than left stale, and the error is only
         // logged at level 1.
         String sGadgetFDN = gadgetConfigFDN.toLowerCase();
         gadgetTemp = (GadgetConfig) m_htGadgets.get(sGadgetFDN);
         if (gadgetTemp != null) {
            // remove the old hashtable object
            m_htGadgets.remove(sGadgetFDN);
         }

         try {
            if (Debug.isLoggable(3)) {
               StringBuffer buffer = new StringBuffer();
               buffer.append("Reading Gadget Config: ");
               buffer.append(gadgetConfigFDN);
               Debug.log(DT, Debug.LOG_LOW, buffer.toString());
            }
            
            // read in the new gadget
            gadgetTemp = null;
            gadgetTemp = new GadgetConfig(connection, gadgetConfigFDN, getGUID(connection));
            m_htGadgets.put(sGadgetFDN, gadgetTemp);
         } catch (PortalDirectoryException ex) {
            if (Debug.isLoggable(1)) {
               Debug.log(DT, Debug.LOG_HIGH, ex);
            }
         }

      } else {
         
         // is the object in the list still
         String sFoundDN = PortalConnection.containsString(m_vGadgetDNList, gadgetConfigFDN);
         // The FDN is not in the freshly read list, so any cached config for it is removed by its
         // lowercase key.
         if (sFoundDN != null) {
            // remove the object
            m_vGadgetDNList.remove(sFoundDN);
         }

         // remove the old object
         m_htGadgets.remove(gadgetConfigFDN.toLowerCase());
         
      }

   }

   /**
    * <p>Read in the gadget configurations for all the gadgets that this PCO is 
    * associated with, replacing any that were read before. Gadgets that 
    * cannot be read are logged and skipped.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @see GadgetConfig
    */
   private void readGadgetConfig(PortalConnection connection) {

      // read in all the the gadget configurations
      String sGadget = null;
      String sGadgetFDN = null;
      Object obj = null;

      // loop thru the list of gadgets
      for (int i = 0; i < m_vGadgetDNList.size(); i++) {

         // retrieve the gadget and try to find it in the list
         sGadget = (String) m_vGadgetDNList.elementAt(i);
         // Keys are lowercase FDNs, so lookups ignore case. For example, CN=News,O=Org is stored
         // as cn=news,o=org.
         sGadgetFDN = sGadget.toLowerCase();
         obj = m_htGadgets.get(sGadgetFDN);
         if (obj != null) {
            // The previous entry is dropped before the read. A gadget whose read fails is then
            // missing from the table instead of keeping old data, and the loop moves on to the
            // next gadget.
            m_htGadgets.remove(sGadgetFDN);
         }

         // create the new gadget assuming it can be read
         GadgetConfig gadgetConfig = null;
         try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("Reading Gadget Config: ");
            buffer.append(sGadget);
            if (Debug.isLoggable(3)) {
               Debug.log(DT, Debug.LOG_LOW, buffer.toString());
            }
            
            gadgetConfig = null;
            gadgetConfig = new GadgetConfig(connection, sGadget, getGUID(connection));
            m_htGadgets.put(sGadgetFDN, gadgetConfig);
         } catch (PortalDirectoryException ex) {
            if (Debug.isLoggable(1)) {
               Debug.log(DT, Debug.LOG_HIGH, ex);
            }
         }

      }
   }

   /**
    * <p>Function for looking up the given gadget config by DN in the gadgets 
    * already loaded by this PCO. Nothing is read from the directory.</p>
    * 
    * @param gadgetDN Fully distinguished name (FDN) of the gadget to obtain.
    * 
    * @return The gadget configuration that was located from this gadget table, or null.
    * 
    * @see #readGadgetConfig
    */
   public GadgetConfig getGadgetConfig(String gadgetDN) {
         
      // Only the loaded table is consulted. The result is null before any gadgets are loaded or
      // when the FDN is unknown.
      if (m_htGadgets == null) {
         return null;
      }
      String sGadgetDN = gadgetDN.toLowerCase();
      return (GadgetConfig) m_htGadgets.get(sGadgetDN);
      
   }

   /**
    * <p>Function for looking up the given gadget config by DN. If the gadget is 
    * not loaded but belongs to this PCO, then it is read directly from the 
    * directory.</p>
    * 
    * @param connection The connection to the PortalDirectory if needed
    * 
    * @param gadgetDN Fully distinguished name (FDN) of the gadget to obtain.
    * 
    * @return The gadget configuration that was located from this gadget table.
    * 
    * @see #readGadgetConfig
    */
   public GadgetConfig getGadgetConfig(PortalConnection connection, String gadgetDN)
      throws PortalDirectoryException {
      
      // check the cache, if it has not been loaded, create it and load the cache 
      if (m_vGadgetDNList == null) {
         // Loads the gadget DN list on first use and creates an empty table if needed. A missing
         // gadget is then read from the directory only when its FDN belongs to this PCO, and
         // unlike readGadgetConfig, a read failure is thrown to the caller. An FDN not in the list
         // yields null.
         getGadgetDNList(connection);
      }
         
      if (m_htGadgets == null) {
         m_htGadgets = new Hashtable();
      }
      String sGadgetDN = gadgetDN.toLowerCase();
      GadgetConfig gadget = (GadgetConfig) m_htGadgets.get(sGadgetDN);
      if ((gadget == null) && (PortalConnection.containsString(m_vGadgetDNList, gadgetDN) != null)) {
         gadget = new GadgetConfig(connection, gadgetDN, getGUID(connection));
         m_htGadgets.put(sGadgetDN, gadget);
      }         
      
      return gadget;
      
   }
   
   /**
    * <p>Set the configuration settings object for this PCO. This should be used only 
    * when creating a new PCO object. Adding or removing settings from an existing 
    * object should be done by using the ConfigSettings object.</p>
    * 
    * @param settings ConfigSettings for this PCO
    */
   public void setConfigSettings(ConfigSettings settings) {
      // The object is kept as given, not copied, so later changes to it show up in
      // writeConfigSettings.
      m_settings = settings;
   }

   /**
    * <p>Write the configuration settings of this PCO, if any, to the 
    * bhConfig attribute of the PCO object.</p>
    * 
    * @param connection The connection to the PortalDirectory
    * 
    * @throws PortalDirectoryException Thrown when there is a problem connecting to the 
    * PortalDirectory.
    */
   public void writeConfigSettings(PortalConnection connection)
      throws PortalDirectoryException {

      // Nothing is written when m_settings is null. getGUID is called several times below but
      // reads the directory at most once.
      if (m_settings != null) {
         // The settings are wrapped in a record with gadget, scheme and type set to 0. The object
         // and PCO GUID are both this PCO's GUID, and convertDOMtoXML runs before the record is
         // handed to writeRecord.
         ObjectConfigRecord oRecord = new ObjectConfigRecord(m_settings);
         oRecord.setGadgetID(0);
         oRecord.setObjectGUID(getGUID(connection));
         oRecord.setPCO(getGUID(connection));
         oRecord.setSchemeID(0);
         oRecord.setType(0);
         oRecord.convertDOMtoXML();

         ObjectConfig oConfig = new ObjectConfig(getGUID(connection), m_sFDN, "bhConfig");
         oConfig.writeRecord(connection, oRecord);
      }

   }

   /**
    * <p>Write the parameters to the Portal Directory. Note that the 
    * settings are NOT written as part of this method. This writes the 
    * version, locations, community container and group list, and then 
    * the object list.</p>
    * 
    * @param connection The connection to the PortalDirectory
    * 
    * @throws PortalDirectoryException Thrown when there is a problem connecting to the 
    * PortalDirectory.
    */
   public void writeParameters (PortalConnection connection)
      throws PortalDirectoryException {

      // give the PCO rights to its own attributes
      connection.addTrustee(m_sFDN, m_sFDN, "[All Attributes Rights]",
            4 | 2,
            false, false);

      // write basic parameters
      if (m_sVersion != null) {
         // Only fields that are set are written, so a null version, location list or community
         // container leaves the directory value as it is.
         connection.writeStringAttribute(m_sFDN, "bhVersion", m_sVersion);
      }

      // write any locstions
      if (m_vLocation != null) {
         String[] locations = new String[m_vLocation.size()];
         m_vLocation.toArray(locations);
         connection.writeMultiStringAttribute(m_sFDN,
                  "bhLocation", locations,true);
      }

      // write the communityContainer
      if (m_sCommunityContainer != null) {
         connection.writeStringAttribute(m_sFDN,
               "bhCommunityContainer", m_sCommunityContainer);
         // An empty container name is still written, but gets no trustee grants.
         if (m_sCommunityContainer.length() > 0) {
            // add entry and attribute rights on the community container
            // so that this PCO will be able to create communities
            connection.addTrustee(m_sCommunityContainer, m_sFDN,
                  "[Entry Rights]", 3,
                  false, false);
            connection.addTrustee(m_sCommunityContainer, m_sFDN,
                     "[All Attributes Rights]", 6,
                     true, false);
         }
      }
      
      // update the group list      
      if ((m_vGroupDNList != null)) {

         // get the current list
         Vector vCurrent = connection.readMultiStringAttribute(m_sFDN, "bhGroupList");

         // figure out what is to be added and what deleted
         Vector vOrigList = (Vector) m_vGroupDNList.clone();
         
         // The clone is diffed against the directory: each current directory value found in the
         // clone is taken out of it, and values not found go to the delete list, leaving only
         // additions in the clone. Example: directory [A, B] and memory [B, C] unlink A and link
         // C, while B is untouched.
         Vector vDeleteList = new Vector();
         
         String sDN = null;
         Enumeration EnumCurrent = vCurrent.elements();
         String sFindObject = null;
         int iIndex = -1;
         while (EnumCurrent.hasMoreElements()) {
            // find this object in the list
            sDN = (String) EnumCurrent.nextElement();
            sFindObject = PortalConnection.containsString(vOrigList, sDN);
            if (sFindObject != null) {
               // found it, remove from the list
               vOrigList.remove(sFindObject);
            } else {
               // add to the delete list
               vDeleteList.add(sDN);
            }
         }
         
         // now the orig list should contain just things to add and the delete 
         // list is the list of things to delete
         
         // unlink the deleted objects
         EnumCurrent = vDeleteList.elements();
         while(EnumCurrent.hasMoreElements()){
            sDN = (String) EnumCurrent.nextElement();
            // Membership is changed through unlinkObjects and linkObjects, which take the
            // bhGroupList attribute name for each of the two entries, rather than by rewriting the
            // attribute wholesale.
            connection.unlinkObjects(m_sFDN,"bhGroupList", sDN, "bhGroupList");
         }
         
         // link in the new objects
         EnumCurrent = vOrigList.elements();
         while(EnumCurrent.hasMoreElements()){
            sDN = (String) EnumCurrent.nextElement();
            connection.linkObjects(m_sFDN,"bhGroupList", sDN, "bhGroupList", true);
         }
         
      }
      
      // write the portal dn list
      writePortalDNList(connection);
      
   }
   
   /**
    * <p>Writes the bhObjectList and ACLs for the portal. The ACLs include granting 
    * the public user read access to the login attributes and assigning the portal 
    * containers the required ACLs. This is how a portal objects gains access to users 
    * and configuration data.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @throws PortalDirectoryException Thrown when there is a problem connecting 
    * to the PortalDirectory.
    */
   public void writePortalDNList(PortalConnection connection)
         throws PortalDirectoryException {

      // get the object list      
      Vector vAttributeValues = connection.readMultiStringAttribute(m_sFDN, "bhObjectList");

      // filter out the gadgets, public user and containers
      String sPublicUser = null;
      // The stored object list is split to learn which public user and containers are currently in
      // the directory. Its gadget entries are later written back unchanged.
      Vector vGadgets = new Vector();
      Vector vPortalContainers = new Vector();

      // check the portal containers
      if (m_vPortalContainerList == null) { 
         // The in-memory container list is the target state. A null list counts as no containers,
         // so every stored container loses its grants below.
         m_vPortalContainerList = new Vector();
      }
      sPublicUser = PCO.filterPortalDNList(connection,
              vAttributeValues, vGadgets, vPortalContainers);

      // if there was a change in the public user then remove the ACLs of the 
      // old public user from the containers
      if (m_sPublicUser == null && m_settings != null) {
         // load the public user from the settings
         m_sPublicUser = m_settings.getSingleSetting(PUBLIC_USER, null);
      }
      // When the directory's public user differs from the in-memory one, ignoring case, the old
      // user is removed as trustee from every container stored in the directory. If m_sPublicUser
      // was null, it was first taken from the PUBLIC_USER setting.
      if ((sPublicUser != null) && (m_sPublicUser != null)) {
         if (!sPublicUser.equalsIgnoreCase(m_sPublicUser)) {
            // clean up the old public user
            for (int i=0; i < vPortalContainers.size(); i++) {
               connection.removeTrustee((String) vPortalContainers.elementAt(i), sPublicUser, true);
            }
         }
      }

      // check to see if any of the containers were removed
      String sContainer = null;
      Vector vRemove = new Vector();

      // Containers stored in the directory but absent from the in-memory list lose both the stored
      // public user's trustee entry and this PCO's.
      for (int i=0; i < vPortalContainers.size(); i++) {

         // check each stored container to see if it was removed
         // from the container list of this PCO
         sContainer = (String) vPortalContainers.elementAt(i);
         if (PortalConnection.containsString(m_vPortalContainerList, sContainer) == null) {
            // remove from ACL of public user
            if (sPublicUser != null) {
               connection.removeTrustee(sContainer, sPublicUser, true);
            }
            // remove from trustee list of portal object
            connection.removeTrustee(sContainer, m_sFDN, true);
            
         }
         
      }
      
      // add the container ACLs
      String sCookieAge = null;
      String sEncryptedPassword = null;
      int iCommunityCreation = 0;

      // get the attributes to give the public user access to
      String[] loginAttributes = getLoginAttributes();

      // Without settings, the cookie age and password attribute stay null and community creation
      // stays 0, so only the base grants are made below.
      if (m_settings != null) {
         sCookieAge = m_settings.getSingleSetting(COOKIE_AGE);
         sEncryptedPassword = m_settings.getSingleSetting(ENCRYPTED_PASSWORD_ATTRIBUTE);            
         iCommunityCreation = m_settings.getSingleIntSetting (COMMUNITY_CREATION, DEFAULT_COMMUNITY_CREATION);
      }
      
      String sContainer2 = null;
      // Each target container grants this PCO access to its ACL, objectClass and bhObjectGUID
      // attributes and the five community list attributes, all with the same combined value 2 | 4.
      for (int i=0; i < m_vPortalContainerList.size(); i++) {

         sContainer2 = (String) m_vPortalContainerList.elementAt(i);
      
         // add trustees so that the portal object can access objects in the container
         connection.addTrustee(sContainer2, m_sFDN, "ACL", 
               2 | 4, true, false);
         connection.addTrustee(sContainer2, m_sFDN, "objectClass", 
               2 | 4, true, false);
         connection.addTrustee(sContainer2, m_sFDN, "bhObjectGUID", 
               2 | 4, true, false);

         // add special mailer lists for communities
         connection.addTrustee(sContainer2, m_sFDN, "bhCmAcceptList", 
               2 | 4, true, false);
         connection.addTrustee(sContainer2, m_sFDN, "bhCmApprovedList", 
               2 | 4, true, false);
         connection.addTrustee(sContainer2, m_sFDN, "bhCmAssignList", 
               2 | 4, true, false);
         connection.addTrustee(sContainer2, m_sFDN, "bhCmDeniedList", 
               2 | 4, true, false);
         connection.addTrustee(sContainer2, m_sFDN, "bhCmInviteList", 
               2 | 4, true, false);
         
         // check for an existing publicuser and
         // assign the appropriate attributes to that account
         if (m_sPublicUser != null && m_sPublicUser.length() > 0) {

            // add trustee so that the PublicUser object can access all
            // attributes required for portal authentication
            for (int h=0; h < loginAttributes.length; h++) {
               // The public user gets each attribute returned by getLoginAttributes, which falls
               // back to cn, with value 2 on every container.
               connection.addTrustee(sContainer2, m_sPublicUser, 
                        loginAttributes[h], 2, true, false);               
            }
            
            // Both settings must have a value before the attribute named by the encrypted password
            // setting is granted.
            if (sCookieAge != null && sEncryptedPassword != null) {
               // grant the encrypted password attribute
               connection.addTrustee(sContainer2, m_sPublicUser, 
                      sEncryptedPassword, 2, true, false);
            }
           
         }

         // when community creation is on, give the container rights to the 
         // name and mail attributes of its objects
         if (iCommunityCreation == DEFAULT_COMMUNITY_FILE_DELETE) {
            // Only when the COMMUNITY_CREATION value is 1 does the container become trustee of its
            // own cn, sn, givenName, fullName and mail attributes. The default of 0 skips this.
            connection.addTrustee(sContainer2, sContainer2, "cn", 
                  2, true, false);
            connection.addTrustee(sContainer2, sContainer2, "sn", 
                  2, true, false);
            connection.addTrustee(sContainer2, sContainer2, "givenName", 
                  2, true, false);
            connection.addTrustee(sContainer2, sContainer2, "fullName", 
                  2, true, false);
            connection.addTrustee(sContainer2, sContainer2, "mail", 
                  2, true, false);
            
         }

      }

      // add the public user to the vector that contains the gadget objects
      if (m_sPublicUser != null && m_sPublicUser.length() > 0) {
         // The object list is rebuilt as the gadget FDNs read from the directory, then the
         // in-memory public user, then the in-memory containers, and any other entries are
         // dropped. Example: stored [G1, oldUser, OU1] with in-memory user newUser and containers
         // [OU2] becomes [G1, newUser, OU2].
         vGadgets.add(m_sPublicUser);
      }
   
      // add in the containers
      vGadgets.addAll(m_vPortalContainerList);

      // write the attribute to the portal object
      String[] portalObjects = new String[vGadgets.size()];
      vGadgets.toArray(portalObjects);
      connection.writeMultiStringAttribute(m_sFDN,
            "bhObjectList", portalObjects,true);
      
   }

   /**
    * <p>Returns the service gadget assignments of this PCO. A default services 
    * scheme is created if there is none, and the required services are added 
    * to it when missing.</p>
    * 
    * @return The vector of service gadget assignments.
    */
   public Vector getServiceAssignments() {

      // check if the settings have been read already
      Scheme scheme = getServiceAssignmentsScheme();
      // When neither an explicit scheme nor an inherited one exists, a default services scheme is
      // built. Its FDN and IDs come from ConfigManager, and it gets a fresh scheme ID.
      if (scheme == null) {
         // create a default scheme
         scheme = new Scheme();
         scheme.setFDN(ConfigManager.getPCOFDN());
         scheme.setObjectID(ConfigManager.getPCOID());
         scheme.setPortalID(ConfigManager.getPCOID());
         scheme.setSchemeID(ConfigManager.getGUIDAsInt());
         scheme.setSchemeType(1);

         // write a default set of settings
         ConfigData configData = new ConfigSettings();
         // The default scheme gets priority Integer.MAX_VALUE, and its service name and name take
         // the form objectID:schemeID, for example 12:345 for object 12 and scheme 345.
         configData.setSetting("Scheme Type", "3 Column");
         configData.setIntSetting("Scheme Priority", Integer.MAX_VALUE);
         configData.setSetting("ServiceName", 
                  new StringBuffer().append(scheme.getObjectID()).append(":").append(scheme.getSchemeID()).toString());
         configData.setSetting("Name", 
                  new StringBuffer().append(scheme.getObjectID()).append(":").append(scheme.getSchemeID()).toString());
         scheme.setSettings(configData);
      }

      // make sure scheme has services
      Vector vServices = scheme.getGadgetAssignments();
      if (vServices == null) {
         vServices = new Vector();
      }

      // make sure the required services are setup
      Vector vRequired = getRequiredServiceAssignments();         
      // Each required service is looked up by service name, ignoring case. Missing ones are
      // appended and pointed at this scheme, while existing assignments keep their own settings.
      if (vRequired != null) {
         // check if they are assigned yet
         boolean bFound = false;
         GadgetAssignment ga = null;
         Enumeration en = vRequired.elements();
         Enumeration en2 = null;
         GadgetAssignment ga2 = null; 
         while (en.hasMoreElements()) {
            ga = (GadgetAssignment) en.nextElement();
            bFound = false;
            en2 = vServices.elements();
            while (en2.hasMoreElements()) {
               ga2 = (GadgetAssignment) en2.nextElement();
               if (ga.getServiceName().equalsIgnoreCase(ga2.getServiceName())) {
                  // found it, get out of the loop
                  bFound = true;
                  break;
               }
            }
            
            // was the gadget found
            if (!bFound) {
               // add the service 
               vServices.add(ga);
               ga.setScheme(scheme);
            }
            
         }
         
      }
      
      // store the service assignments for this PCO
      scheme.setGadgetAssignments(vServices);
      // The scheme is stored as this PCO's services scheme, so later calls reuse it and only add
      // required services that are still missing.
      setServiceAssignmentsScheme(scheme);
      
      return scheme.getGadgetAssignments();
      
   }

   /**
    * <p>Return a scheme object that holds all the public services for the 
    * current portal, taken from the inheritance if not set yet.</p>
    * 
    * @return The scheme that has all the services for this protal, or null.
    */
   public Scheme getServiceAssignmentsScheme() {

      Scheme scheme = null;

      // get it if already loaded
      if (m_servicesScheme != null) {
         // A scheme set explicitly, or one adopted earlier, is returned without consulting the
         // inheritance.
         return m_servicesScheme;
      }

      // get the scheme from the inheritance if possible
      if (m_inheritance != null) {
         // The first scheme of the inheritance is adopted and remembered. When the inheritance has
         // none, null is returned and the next call tries again.
         Vector schemes = m_inheritance.getObjectSchemes();
         if (schemes != null && schemes.size() > 0) {
            // use the first one from the public set
            scheme = (Scheme) schemes.elementAt(0);
            
            // remember this public object
            m_servicesScheme = scheme;
         }
      }

      return m_servicesScheme;
   }

   /**
    * <p>Set the scheme object that contain the services available for this PCO.</p>
    * 
    * @param scheme Scheme object the PCO.
    */
   public void setServiceAssignmentsScheme(Scheme scheme) {
      m_servicesScheme = scheme;
   }

   /**
    * <p>Returns a vector of the gadget assignments for the services that 
    * every portal requires.</p>
    * 
    * @return The vector of required service assignments.
    */
   public static Vector getRequiredServiceAssignments() {

      // Builds new assignment objects on every call, each with a fresh ID from
      // ConfigManager.getGUIDAsInt, so callers may attach them to a scheme. All have an empty
      // gadget DN, no frame, the Body location and Column 1, and are marked as service
      // assignments.
      Vector vServices = new Vector();
   
      // first create the authenticator service
      GadgetAssignment gadgetAssignment = new GadgetAssignment();
      gadgetAssignment.setGadgetDN("");
      gadgetAssignment.setAssignmentName("AuthenticationService");
      gadgetAssignment.setServiceName("AuthenticationService");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
      gadgetAssignment.setGadgetInstanceClass("com.novell.nps.authentication.Authenticator");
      gadgetAssignment.setHasFrame(false);
      gadgetAssignment.setLocation("Body");
      gadgetAssignment.setColumn("Column 1");
      // Priorities are strings that follow the order in which services are added: authentication
      // 1, transform 2, admin 3, remote admin 4, event 6 and error 7.
      gadgetAssignment.setPriority("1");
      gadgetAssignment.setIsServiceAssignment(true);
      vServices.add(gadgetAssignment);

      // next create the tranformation service
      gadgetAssignment = new GadgetAssignment();
      gadgetAssignment.setGadgetDN("");
      gadgetAssignment.setAssignmentName("TransformService");
      gadgetAssignment.setServiceName("TransformService");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
      gadgetAssignment.setGadgetInstanceClass("com.novell.nps.rendering.TransformService");
      gadgetAssignment.setHasFrame(false);
      gadgetAssignment.setLocation("Body");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setPriority("2");
      gadgetAssignment.setIsServiceAssignment(true);
      vServices.add(gadgetAssignment);

      // add the admin gadget service assignment
      gadgetAssignment = new GadgetAssignment();
      gadgetAssignment.setGadgetDN("");
      gadgetAssignment.setAssignmentName("PortalAdminService");
      gadgetAssignment.setServiceName("PortalAdminService");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
      gadgetAssignment.setGadgetInstanceClass("com.novell.nps.gadgets.admin.AdminGadget");
      gadgetAssignment.setHasFrame(false);
      gadgetAssignment.setLocation("Body");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setPriority("3");
      gadgetAssignment.setIsServiceAssignment(true);
      // The admin gadget is the only service given configuration, namely the sub-admin list from
      // getDefaultSubAdminGadgets.
      gadgetAssignment.setGadgetConfig(PCO.getDefaultSubAdminGadgets());
      vServices.add(gadgetAssignment);

      // add the remote admin service assignment
      gadgetAssignment = new GadgetAssignment();
      gadgetAssignment.setGadgetDN("");
      gadgetAssignment.setAssignmentName("RemoteAdminService");
      gadgetAssignment.setServiceName("RemoteAdminService");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
      gadgetAssignment.setGadgetInstanceClass("com.novell.nps.gadgets.remoteadmin.RemoteAdmin");
      gadgetAssignment.setHasFrame(false);
      gadgetAssignment.setLocation("Body");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setPriority("4");
      gadgetAssignment.setIsServiceAssignment(true);
      vServices.add(gadgetAssignment);

      // add the portal message event listener 
      gadgetAssignment = new GadgetAssignment();
      gadgetAssignment.setGadgetDN("");
      gadgetAssignment.setAssignmentName("PortalEventGadgetService");
      gadgetAssignment.setServiceName("PortalEventGadgetService");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
      gadgetAssignment.setGadgetInstanceClass("com.novell.nps.event.PortalEventGadgetService");
      gadgetAssignment.setHasFrame(false);
      gadgetAssignment.setLocation("Body");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setPriority("6");
      gadgetAssignment.setIsServiceAssignment(true);
      vServices.add(gadgetAssignment);

      // add the error service
      gadgetAssignment = new GadgetAssignment();
      gadgetAssignment.setGadgetDN("");
      gadgetAssignment.setAssignmentName("ErrorService");
      gadgetAssignment.setServiceName("ErrorService");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
      gadgetAssignment.setGadgetInstanceClass("com.novell.nps.gadgetManager.ErrorGadget");
      gadgetAssignment.setHasFrame(false);
      gadgetAssignment.setLocation("Body");
      gadgetAssignment.setColumn("Column 1");
      gadgetAssignment.setPriority("7");
      gadgetAssignment.setIsServiceAssignment(true);
      vServices.add(gadgetAssignment);

      return vServices;
      
   }
   
   /**
    * <p>This method returns true if this instance of gadgetAssignment is an instance 
    * of a core gadget assignment that should be on every portal.</p>
    * 
    * @param gadgetAssignment GadgetAssignment to test for inclusion in the service schemes.
    */
   public static boolean isRequiredService (GadgetAssignment gadgetAssignment) {
      
      // The whole required list is rebuilt for each check, including the admin gadget lookup, so
      // every call repeats that work. Matching is by service name, ignoring case.
      Vector vRequired = PCO.getRequiredServiceAssignments();
      GadgetAssignment ga = null;
      Enumeration en = vRequired.elements();
      boolean bFound = false;
      while (en.hasMoreElements()) {
         ga = (GadgetAssignment) en.nextElement();
         if (ga.getServiceName().equalsIgnoreCase(gadgetAssignment.getServiceName())) {
            // found it, get out of the loop
            bFound = true;
            break;
         }
      }
      
      return bFound;
      
   }
   
   /**
    * <p>This method return a data structure that holds the array of subadmin assignments for 
    * the admin gadget.</p>
    * 
    * @return The configuration data for the default subadmin gadgets for the admin gadget.
    */
   static public ConfigData getDefaultSubAdminGadgets () {
      
      // first get the admin gadget config object
      ConfigData gadgetConfig = null;
      // The installed admin gadget's settings win when they hold at least one AdminGadgets value.
      // That config object itself is returned, not a copy.
      GadgetConfig gadget = ConfigManager.lookupGadget("com.novell.nps.gadgets.admin.AdminGadget");
      if (gadget != null) {
         gadgetConfig = gadget.getConfigSettings();
         if (gadgetConfig != null) {
            String[] sValues = gadgetConfig.getSetting("AdminGadgets");
            if ((sValues != null) && (sValues.length > 0)) {
               // good -- return default admin gadget config settings for the portal
               return gadgetConfig;
            }
         }
      }
      
      // create new config settings object and return it with defaults
      gadgetConfig = new ConfigSettings();
      // Otherwise ten defaults are built. AdminGadgets lists the labels in display order, and each
      // label is a setting naming its class; Themes uses the same class as Pages.
      String[] sValues = new String[] {"Pages",
                                       "Page Sets",
                                       "Communities",
                                       "Portal Groups",
                                       "Dynamic Groups",
                                       "Themes",
                                       "Gadgets",
                                       "Portal",
                                       "AdvancedProperties",
                                       "Legacy Schemes"};
      gadgetConfig.setSetting("AdminGadgets", sValues);    
      gadgetConfig.setSetting("Pages", "com.novell.nps.gadgets.admin.PageAdmin");    
      gadgetConfig.setSetting("Page Sets", "com.novell.nps.gadgets.admin.PageSetAdmin");    
      gadgetConfig.setSetting("Communities", "com.novell.nps.gadgets.cmAdmin.CmAdminGadget");    
      gadgetConfig.setSetting("Portal Groups", "com.novell.nps.gadgets.admin.PortalGroupAdmin");    
      gadgetConfig.setSetting("Dynamic Groups", "com.novell.nps.gadgets.admin.DynamicGroupAdmin");    
      gadgetConfig.setSetting("Themes", "com.novell.nps.gadgets.admin.PageAdmin");    
      gadgetConfig.setSetting("Gadgets", "com.novell.nps.gadgets.admin.GadgetAdmin");    
      gadgetConfig.setSetting("Portal", "com.novell.nps.gadgets.admin.PCOAdmin");    
      gadgetConfig.setSetting("AdvancedProperties", "com.novell.nps.gadgets.advAdmin.AdvancedAdminGadget");    
      gadgetConfig.setSetting("Legacy Schemes", "com.novell.nps.gadgets.admin.LegacyAdmin");    
      
      return gadgetConfig;
      
   }
   
   /**
    * <p>Return the name of the public user for this PCO. This will read the public 
    * user from the directory if needed. If there is no public user configured for this 
    * portal, then an empty string is returned.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @return The public user's name set for this portal.
    * 
    * @throws PortalDirectoryException Thrown if an error occurs in connecting to the PortalDirectory.
    */
   public String getPublicUserName(PortalConnection connection)
      throws PortalDirectoryException {

      // A null name triggers one read of the object list. If that list has no user entry, the name
      // stays null and the settings fallback applies.
      if (m_sPublicUser == null) {
         readObjectList(connection);
      }
      
      return getPublicUserName();
      
   }
   
   /**
    * <p>Return the name of the public user for this PCO. If it is not known, 
    * the public user setting is used; if there are no settings, an empty 
    * string is returned.</p>
    * 
    * @return The public user's name set for this portal.
    */
   public String getPublicUserName() {
      
      // return what we hold first
      if (m_sPublicUser != null) {
         // Fallback order is the known public user first, then the PUBLIC_USER setting, then the
         // empty string.
         return m_sPublicUser;
      }
      
      // else pull it from the settings
      if (m_settings != null) {
         return m_settings.getSingleSetting(PUBLIC_USER, "");
      } 

      return "";
      
   }

   /**
    * <p>Set the name setting for the public user.</p>
    * 
    * @param sDN The name of the public user.
    */
   public void setPublicUserName(String sDN) {
      m_sPublicUser = sDN;
   }

   /**
    * <p>Return the password for the public user for this PCO.</p>
    * 
    * @return The public user's password set for this portal.
    */
   public String getPublicUserPassword() {
      // Without settings the empty string is returned, and the empty string is also the default
      // passed for a missing setting.
      if (m_settings != null) {
         return m_settings.getSingleSetting(PUBLIC_PASSWORD, "");      
      }
      
      return "";
      
   }

   /**
    * <p>Set the name of the community container for this PCO.</p>
    * 
    * @param container The name of the community container.
    */
   public void setCommunityContainer (String container) {
      // Only the field changes. writeParameters or createObject must run to store it and grant
      // this PCO rights on the container.
      m_sCommunityContainer = container;
   }

   /**
    * <p>Return the community container for this portal.</p>
    * 
    * @return The community container for this portal.
    */
   public String getCommunityContainer () {
      return m_sCommunityContainer;
   }

   /**
    * <p>Return a list of the unique containers that this PCO has access to. 
    * This vector should contain all the containers, organizations, and other 
    * organization units. This will read the container list if it has not been 
    * read yet.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @return A vector of all the containers for this portal.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the PortalDirectory.
    */
   public Vector getPortalContainers(PortalConnection connection) 
      throws PortalDirectoryException {
      
      // Only a null list triggers readObjectList, which also refreshes the gadget list and the
      // public user.
      if (m_vPortalContainerList == null) {
         readObjectList(connection);
      }
      
      return m_vPortalContainerList;
      
   }
   
   /**
    * <p>Return a list of the unique containers that this PCO has access to. 
    * This vector should contain all the containers, organizations, and other 
    * organization units. This is null if the list has not been read or set.</p>
    * 
    * @return A vector of all the containers for this portal.
    */
   public Vector getPortalContainers() {
      return m_vPortalContainerList;
   }
   
   /**
    * <p>Set the portal container list in case it is loaded prior to the 
    * call to {@link #getPortalContainers}.</p>
    * 
    * @param containers Vector of contains that will be used by this PCO.
    */
   public void setPortalContainers(Vector containers) {
      // writePortalDNList treats this list as the target set of containers, so entries removed
      // here lose their grants on the next write.
      m_vPortalContainerList = containers;
   }
   
   /**
    * <p>This retrieves the login attributes for this PCO.</p>
    * 
    * @return The list of login attributes for this PCO.
    */
   public String[] getLoginAttributes () {
      
      String[] loginAttributes = null;
      
      // Values come from the CONTEXTLESS_LOGIN_ATTRS setting. With no settings or no values, the
      // result is the one-element array {cn}.
      if (m_settings != null) {
         loginAttributes = m_settings.getSetting(CONTEXTLESS_LOGIN_ATTRS);
      }
      
      // if nothing is set use cn as a default
      if ((loginAttributes == null) || (loginAttributes.length == 0)) {
         loginAttributes = new String[1];
         loginAttributes[0] = "cn";
      }
      
      return loginAttributes;
      
   }

   /**
    * <p>The list of DNs for a PCO is actially a mix of gadgets, users, and 
    * container objects. This method extracts the pieces out of the list for 
    * a given PCO.</p>
    * 
    * <p>There is no validation done to ensure that the user is valid.</p>
    * 
    * <p>This method filters the object DN list into gadgets and 
    * portal containers.  It also finds the public user 
    * within the object list and returns it.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param rawObjectList This is the vector of all the objects read from 
    * the bhObjectList directory attribute.
    * @param gadgetList reference to the array that will have all the gadgets 
    * added to it.
    * @param portalContainerList reference to the array that will have all the 
    * containers added to it.
    * 
    * @return The fully distinguished name (FDN) to the public user.
    * 
    * @throws PortalDirectoryException Thrown when a problem occurs in connecting to the 
    * PortalDirectory.
    */
   public static String filterPortalDNList(
      PortalConnection connection, 
      Vector rawObjectList, 
      Vector gadgetList, 
      Vector portalContainerList) 
      throws PortalDirectoryException {
         
      String sObjectDN = null;
      String sPublicUser = null;
      String sType = null;
      // Each entry costs one getObjectType lookup. The gadget class and the container classes are
      // matched ignoring case, and either output vector may be null to discard that kind. Example:
      // [G1 of class bhGadget, U1 of the user class, OU1 of class organizationalUnit] adds G1 to
      // the gadgets, adds OU1 to the containers and returns U1.
      for (int i = 0; i < rawObjectList.size(); i++) {
         
         // get the object class for this entry
         sObjectDN = (String) rawObjectList.elementAt(i);
         sType = connection.getObjectType(sObjectDN);

         if (sType.equalsIgnoreCase("bhGadget")) {
            
            // gadget object
            if (gadgetList != null) {
               gadgetList.add(sObjectDN);
            }
            
         } else if (sType.equalsIgnoreCase(PortalConnection.getUserClass())) {
            
            // portal user -- assume
            sPublicUser = sObjectDN;
            
         } else if (sType.equalsIgnoreCase("country") ||
               sType.equalsIgnoreCase("locality") ||
               sType.equalsIgnoreCase("organization") ||
               sType.equalsIgnoreCase("organizationalUnit")) {
         
            // container object
            if (portalContainerList != null) {
               portalContainerList.add(sObjectDN);
            }
            
         }
         
      }
   
      // If several user-class entries appear, the last one wins. Entries of other classes are
      // ignored.
      return sPublicUser;
      
   }       
   
   /**
    * <p>Add administration to the given object.</p>
    * 
    * @param connection The connection to the PortalEDirectory.
    * @param adminDN The admin object to give privileges to 
    * @param objectDN The object to give admin access to
    * 
    * @throws PortalDirectoryException Error generally generated if privileges are not properly 
    * setup.
    */
   public static void addAdminAccess(PortalConnection connection, 
         String adminDN, String objectDN) throws PortalDirectoryException {

      // Adds an all-attributes trustee entry on adminDN for objectDN with value 2, the same bit
      // that getAdminAccess and getAdminList test.
      connection.addTrustee(adminDN, objectDN, "[All Attributes Rights]", 
         2, false, false);
      
   }

   /**
    * <p>Remove administration that granted above.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param adminDN The admin object to take privileges from.
    * @param objectDN The object to take admin access away from.
    * 
    * @throws PortalDirectoryException If a problem occurs in connecting to the PortalDirectory.
    */
   public static void removeAdminAccess(PortalConnection connection, 
         String adminDN, String objectDN) throws PortalDirectoryException {

      // Removes the all-attributes trustee entry of objectDN on adminDN that addAdminAccess
      // created.
      connection.removeTrustee(adminDN, objectDN,"[All Attributes Rights]", false);
      
   }

   /**
    * <p>Returns a vector of users with administration to the given object.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param objectDN The object to check for admin access.
    * 
    * @return The list of users (full distinguished names) that have admin 
    * access to the given object.
    * 
    * @throws PortalDirectoryException Error generally generated if privileges are not properly 
    * setup.
    */
   public static Vector getAdminList(PortalConnection connection, 
         String objectDN) throws PortalDirectoryException {

      // create a vector of users
      Vector vectorOfUsers = new Vector();
      Vector vectorAttributes = null;
      String user = null;
      String aceString = null;
      String className = null;
      
      // Each ACL value of the object is parsed. A trustee is listed only when the entry covers all
      // attributes, the trustee's class is the user class, and bit 2 is set in its rights.
      // Example: rights 6 qualify because 6 & 2 = 2, while rights 4 do not.
      vectorAttributes = connection.readMultiStringAttribute(objectDN, "ACL");
      
      ACL acl = null;
      for (int i = 0; i < vectorAttributes.size(); i++){
         // get acl string
         aceString = (String) vectorAttributes.elementAt(i);
         
         // get trustee object dn
         acl = new ACL(aceString);
         
         // match all attributes
         if (acl.getAttribute().equals("[All Attributes Rights]")) {
            
            // grab dn of user
            user = acl.getObjectName();
            
            // only users with the admin right are added
            className = connection.getObjectType(user);
            if (className.equals(PortalConnection.getUserClass())) {
               if ((acl.getRights() & 2) == 2) {
                  
                  // add user to vector for return
                  vectorOfUsers.add(user);
               }
            }
         }
      }
      
      return vectorOfUsers;
      
   }

   /**
    * <p>This method verifies if an object has administration rights.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param adminDN The DN of the object the admin rights are on.
    * @param objectDN The user object to verify admin access.
    * 
    * @return <code>true</code> if the user has admin rights for this object.
    * <code>false</code> if not.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory.
    */
   public static boolean getAdminAccess(PortalConnection connection, 
         String adminDN, String objectDN) throws PortalDirectoryException {
      
      boolean hasAccess = false;
      
      // read the ace on all attributes for the given user
      int ace = connection.readTrustee(adminDN, objectDN, "[All Attributes Rights]", false);
      // A trustee value of 6 gives 6 & 2 = 2 and returns true, while 4 gives 0 and returns false.
      if ((ace & 2) == 2) {
         hasAccess = true;
      }
      
      return hasAccess;
      
   }

   /**
    * <p>This deletes the given page scheme from the PortalDirectory.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param sGUID GUID of the page scheme to delete.
    * 
    * @throws PortalDirectoryException Thrown in a problem connecting to the PortalDirectory.
    */
   public void removePortalScheme(PortalConnection connection, String sGUID)
      throws PortalDirectoryException {
      
      // init local variables
      PageConfig pageConfig = null;
      ThemeConfig themeConfig = null;
      PageSetConfig pageSetConfig = null;
      String sFDN = null;
      String sFoundFDN = null;

      // get the scheme
      Object objScheme = lookupPortalScheme(sGUID);
      // The directory entry is deleted before the caches change, so if deleteObject throws, the
      // scheme stays cached and listed. After the delete, the GUID entry and the FDN in the
      // matching list are removed. An unknown GUID, or any GUID before schemes are loaded, changes
      // nothing.
      if (objScheme instanceof PageConfig) {
         pageConfig = (PageConfig) objScheme;
         sFDN = pageConfig.getFDN();

         // delete the object from the directory
         connection.deleteObject(sFDN);
   
         // remove from the hashtable
         m_htSchemeConfigList.remove(sGUID);         
         
         // adjust the PCO's objectlist 
         sFoundFDN = PortalConnection.containsString(m_vPageDNList, sFDN);
         if (sFoundFDN!= null) {
            m_vPageDNList.remove(sFoundFDN);
         }
         
      } else if (objScheme instanceof ThemeConfig) {
         themeConfig = (ThemeConfig) objScheme;
         sFDN = themeConfig.getFDN();

         // delete the object from the directory
         connection.deleteObject(sFDN);
   
         // remove from the hashtable
         m_htSchemeConfigList.remove(sGUID);         

         // adjust the PCO's objectlist 
         sFoundFDN = PortalConnection.containsString(m_vThemeDNList, sFDN);
         if (sFoundFDN!= null) {
            m_vThemeDNList.remove(sFoundFDN);
         }
         
      } else if (objScheme instanceof PageSetConfig) {
         pageSetConfig = (PageSetConfig) objScheme;
         sFDN = pageSetConfig.getFDN();

         // delete the object from the directory
         connection.deleteObject(sFDN);
   
         // remove from the hashtable
         m_htSchemeConfigList.remove(sGUID);         
 
         // adjust the PCO's objectlist 
         sFoundFDN = PortalConnection.containsString(m_vPageSetDNList, sFDN);
         if (sFoundFDN!= null) {
            m_vPageSetDNList.remove(sFoundFDN);
         }
         
      } else {
         // unknown or missing scheme
         return;
      }

   }
   
   /**
    * <p>This deletes the given community from the PortalDirectory.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param sGUID GUID of the community to delete.
    * 
    * @throws PortalDirectoryException Thrown in a problem connecting to the PortalDirectory.
    */
   public void removePortalCommunity(PortalConnection connection, String sGUID)
      throws PortalDirectoryException {
      
      // init local variables
      CommunityConfig communityConfig = null;
      String sFDN = null;

      // get and delete the object from the directory
      communityConfig = lookupPortalCommunity(sGUID);
      // The directory delete happens first, and the cached community is removed only after it
      // succeeds.
      sFDN = communityConfig.getFDN();
      connection.deleteObject(sFDN);

      // remove from the hashtable
      m_htCommunityConfigList.remove(sGUID);         
   
   }
   
   /**
    * <p>Create the PCO object in the PortalDirectory.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param sFDN FDN that points to the new object to be created.
    * @param sPublicPassword The password to set on the new object.
    * 
    * @throws PortalDirectoryException Thrown if there as problem connecting to the PortalDirectory.
    */
   public void createObject(PortalConnection connection, String sFDN, String sPublicPassword)
      throws PortalDirectoryException {
      
      // create attributes for new object
      PortalObjectAttribute attr = null;
      Vector vAttributes = new Vector();
      Vector vValues = null;
      int iPos = -1;
      
      // set the GUID for this PCO
      byte[] byteArray = null;
      // A GUID is generated only when none was set with setGUID. It is then stored as bytes with
      // the platform charset, matching how readParameters decodes it.
      if (m_sGUID == null) {
         GUID guid = new GUID();
         m_sGUID = guid.toString();
      }
      vValues = new Vector();
      byteArray = m_sGUID.getBytes();
      vValues.add(byteArray);
      vAttributes.add(new PortalObjectAttribute("bhObjectGUID", 
         3, vValues));

      // parse to get the CN -- up to the first comma
      String sCN = null;
      // The cn is the value of the first RDN: the text before the first comma, then the part after
      // the first equals sign. Example: cn=Portal1,ou=Web gives Portal1, and an FDN with neither
      // character is used whole.
      iPos = sFDN.indexOf(',');
      if (iPos != -1) {
         sCN = sFDN.substring(0,iPos);
      } else {
         sCN = sFDN;
      }
      
      // fill in the value 
      iPos = sCN.indexOf('=');
      if (iPos != -1) {
         sCN = sCN.substring(iPos+1);
      }
      
      vValues = new Vector();
      vValues.add(sCN);
      vAttributes.add(new PortalObjectAttribute("cn", 
            1, vValues));

      // setup the version if set
      if ((m_sVersion != null) && (m_sVersion.length() > 0)) {
         vValues = new Vector();
         vValues.add(m_sVersion);
         vAttributes.add(new PortalObjectAttribute("bhVersion", 
            1, vValues));
      }

      // setup the location if set
      if ((m_vLocation != null) && (m_vLocation.size() > 0)) {
         vAttributes.add(new PortalObjectAttribute("bhLocation", 
            2, m_vLocation));
      }

      // setup the community container
      if ((m_sCommunityContainer != null) && (m_sCommunityContainer.length() > 0)) {
         vValues = new Vector();
         vValues.add(m_sCommunityContainer);
         vAttributes.add(new PortalObjectAttribute("bhCommunityContainer",
                 1, vValues));
      }
      
      // write the object list
      vValues = new Vector();
      // The initial object list holds only the public user and the containers; gadgets are not
      // written here. The list attribute is omitted when both are absent.
      if ((m_sPublicUser != null) && (m_sPublicUser.length() > 0)) {
         vValues.add(m_sPublicUser);
      }
      if ((m_vPortalContainerList != null) && (m_vPortalContainerList.size() > 0)) {
         vValues.addAll(m_vPortalContainerList);
      }
      if (vValues.size() > 0) {
         vAttributes.add(new PortalObjectAttribute("bhObjectList",
                 2, vValues));
      }
      
      // create the eDirectory object
      connection.createObject(sFDN, "bhPortal", vAttributes);
      
      // save the new FDN
      m_sFDN = sFDN;
      
      // set the password for this PCO its not blank
      if (sPublicPassword != null && sPublicPassword.length() > 0) {
         // The password is set only when non-empty, after the entry exists and m_sFDN points at
         // it.
         connection.setPassword(m_sFDN, null, sPublicPassword, m_sGUID);
      }
      
      // give the PCO rights to its own attributes
      connection.addTrustee (m_sFDN, m_sFDN,
            "[All Attributes Rights]",
            4 | 2,
            false, false);
      
      // give the PCO rights on the community container
      if ((m_sCommunityContainer != null) && (m_sCommunityContainer.length() > 0)) {
         // These are the same community-container grants that writeParameters makes, so a new
         // portal can create communities there.
         connection.addTrustee(m_sCommunityContainer, m_sFDN,
            "[Entry Rights]", 3,
            false, false);
         // After the grants, the settings are written and writePortalDNList reads back the object
         // list just created to place the container and public user grants.
         connection.addTrustee(m_sCommunityContainer, m_sFDN,
               "[All Attributes Rights]", 6,
               true, false);
      }
            
      // write the settings
      writeConfigSettings(connection);
      
      // now access the new object and write ACLs
      writePortalDNList(connection);

   }

   /**
    * <p>Returns class attribute for a PCO object.</p>
    * 
    * @return The PCO's directory class.
    */
   static public String getDirectoryClass () {
      // The same class name that createObject passes to connection.createObject.
      return "bhPortal";
   }

   /**
    * <p>Returns the list of all PCO config options that this portal allows.</p>
    * 
    * @param session The session in which to obtain localized values.
    * 
    * @return The complete set of options available in a NPS PCO.
    */
   public ConfigSettings getAllAvailableConfigSettings(PortalSession session) {

      // init local variables
      int iOrder = 1;
      // Builds a fresh set of setting definitions on each call, with display text from the
      // session's resource bundle. iOrder numbers them in the order they are added, from 1 for the
      // public password to 42 for the portal group categories.
      ConfigSettings mergedSettings = new ConfigSettings();
      Vector vValues = null;
      Setting setting = null;
      SettingValue settingValue = null;
      ResourceBundle msgResources = ConfigManager.getUserResourceBundle(session);

      // public user settings
      setting = new Setting();
      setting.setName(PUBLIC_PASSWORD);
      setting.setDisplayName(msgResources.getString("Public_password_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("The_password_for_the"));
      setting.setRangeDescription(msgResources.getString("256_characters"));
      setting.setMaximumRange(256);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING_PASSWORD);
      setting.setRequired(true);
      setting.setOrder(iOrder++);
      mergedSettings.setSingleSettingObject(setting);

      // login information settings
      setting = new Setting();
      setting.setName(CONTEXTLESS_LOGIN);
      setting.setDisplayName(msgResources.getString("Contextless_login_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Allow_users_to_login"));
      setting.setRangeDescription(msgResources.getString("On_or_Off"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_ON_OFF);
      setting.setOrder(iOrder++);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName(CONTEXTLESS_LOGIN_ATTRS);
      setting.setDisplayName(msgResources.getString("Contextless_login_attrs_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Select_the_attributes"));
      setting.setRangeDescription("");
      setting.setMaximumRange(65);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD);
      setting.setOrder(iOrder++);
      mergedSettings.setSingleSettingObject(setting);

      // community creation settings
      vValues = new Vector();
      // Community creation is preset to DEFAULT_COMMUNITY_CREATION, which is 0, and is not
      // overwriteable, like the community store and file delete settings further down.
      settingValue = new SettingValue(Integer.toString(DEFAULT_COMMUNITY_CREATION));
      vValues.add(settingValue);
      
      setting = new Setting();
      setting.setValues(vValues);
      setting.setName(COMMUNITY_CREATION);
      setting.setDisplayName(msgResources.getString("Community_Creation_Display_Name"));
      setting.setOverwriteable(false);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Allow_users_to_create_communities"));
      setting.setRangeDescription(msgResources.getString("On_or_Off"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_ON_OFF);
      setting.setOrder(iOrder++);
      mergedSettings.setSingleSettingObject(setting);
      
      // community page name settings
      setting = new Setting();
      setting.setName(COMMUNITY_PAGE_NAME);
      setting.setDisplayName(msgResources.getString("Community_Page_Name_Display_Name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Community_Page_Name_Desc"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      // Marked as having translatable values, like the category settings at the end.
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);
      
      // scheme cache timeout settings
      vValues = new Vector();
      // The default is 23 * 60 = 1380, stored as text and described by a minutes range key.
      settingValue = new SettingValue(Long.toString(23 * 60));
      vValues.add(settingValue);
      
      setting = new Setting();
      setting.setValues(vValues);
      setting.setName(SCHEME_CACHE_TIMEOUT_MINUTES);
      setting.setDisplayName(msgResources.getString("Scheme_cache_timeout_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("The_number_of_minutes"));
      setting.setRangeDescription(msgResources.getString("0to_unlimited_minutes"));
      setting.setMaximumRange(Integer.MAX_VALUE);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_INT);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      // connection timeout settings
      // default is 5 seconds
      vValues = new Vector();
      // The default is 5, and the minimum of 1 differs from the other numeric settings here, which
      // allow 0.
      settingValue = new SettingValue(Long.toString(5L));
      vValues.add(settingValue);
      
      setting = new Setting();
      setting.setValues(vValues);
      setting.setName("Connection Timeout");
      setting.setDisplayName(msgResources.getString("Connection_timeout_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Connection_Timeout_Description"));
      setting.setRangeDescription(msgResources.getString("1to_unlimited_seconds"));
      setting.setMaximumRange(Integer.MAX_VALUE);
      setting.setMinimumRange(1);
      setting.setType(Setting.TYPE_INT);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      // community store settings
      setting = new Setting();
      setting.setName(COMMUNITY_STORE);
      setting.setDisplayName(msgResources.getString("Community_Store_Display_Name"));
      setting.setOverwriteable(false);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Community_Store_Description"));
      setting.setRangeDescription(msgResources.getString("Community_Store_Range_Description"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      // community file delete settings
      vValues = new Vector();
      // Preset to DEFAULT_COMMUNITY_FILE_DELETE, which is 1.
      settingValue = new SettingValue(Integer.toString(DEFAULT_COMMUNITY_FILE_DELETE));
      vValues.add(settingValue);
      setting = new Setting();
      setting.setValues(vValues);
      setting.setName(COMMUNITY_FILE_DELETE);
      setting.setDisplayName(msgResources.getString("Community_File_Delete_Display_Name"));
      setting.setOverwriteable(false);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Community_File_Delete_Description"));
      setting.setRangeDescription(msgResources.getString("On_or_Off"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_ON_OFF);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
            
      // statBeans settings
      setting = new Setting();
      setting.setName(AVAILABLE_STAT_BEANS);
      setting.setDisplayName(msgResources.getString("Available_stat_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("The_list_of_all"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName(STAT_BEANS);
      setting.setDisplayName(msgResources.getString("Stat_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Use_the_Wizard_to"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      // loggerBeans settings
      setting = new Setting();
      setting.setName(AVAILABLE_LOGGER_BEANS);
      setting.setDisplayName(msgResources.getString("Available_logger_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("The_list_of_all1"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName(LOGGER_BEANS);
      setting.setDisplayName(msgResources.getString("Logger_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Use_the_Wizard_to1"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName("LoggerBeansLogFile");
      setting.setDisplayName(msgResources.getString("Logfile_for_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Log_events_file"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      // snmpBeans settings
      setting = new Setting();
      setting.setName(AVAILABLE_SNMP_BEANS);
      setting.setDisplayName(msgResources.getString("Available_snmp_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("The_list_of_all2"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName(SNMP_BEANS);
      setting.setDisplayName(msgResources.getString("Snmp_beans_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Use_the_Wizard_to2"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName(SHOW_EXTENDED_AUTH_ERROR);
      vValues = new Vector();
      // Preset to the text 0, as a single non-multiple value.
      settingValue = new SettingValue("0");
      vValues.add(settingValue);
      setting.setValues(vValues);
      setting.setDisplayName(msgResources.getString("Show_extended_authentication_errors_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("To_see_extended_LDAP"));
      setting.setRangeDescription(msgResources.getString("true_or_false"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_BOOLEAN);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName(LDAP_UPDATE_TIME);
      setting.setDisplayName(msgResources.getString("Ldap_update_time_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("The_number_of_seconds"));
      setting.setRangeDescription(msgResources.getString("0to_unlimited_seconds"));
      setting.setMaximumRange(Integer.MAX_VALUE);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_INT);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);      
      
      // the number of gadgets to execute on a single thread. If over this number then asynch processing starts
      setting = new Setting();
      setting.setName(PCO.GADGET_GET_DATA_ASYNCH_THRESHOLD);
      setting.setDisplayName(msgResources.getString("Gadget_get_data_asynch_threashold_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("The_number_of"));
      setting.setRangeDescription(msgResources.getString("1to_1000000"));
      setting.setMaximumRange(1000000);
      setting.setMinimumRange(1);
      setting.setType(Setting.TYPE_INT);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);      
      mergedSettings.setSingleSettingObject(setting);      
      
      // device settings
      setting = new Setting();
      setting.setName("Devices");
      setting.setDisplayName(msgResources.getString("Devices_setting_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Devices_setting_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName("SingleGadgetDevices");
      setting.setDisplayName(msgResources.getString("Single_gadget_device_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Single_gadget_device_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName("SpecialStylesheetDevices");
      setting.setDisplayName(msgResources.getString("Special_stylesheet_device_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Special_stylesheet_device_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);

      setting = new Setting();
      setting.setName(PROXY_SERVER);
      setting.setDisplayName(msgResources.getString("Reverse_proxy_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Reverse_proxy_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName(COOKIE_AGE);
      setting.setDisplayName(msgResources.getString("Cookie_Age_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Cookie_Age_description"));
      setting.setRangeDescription(msgResources.getString("Cookie_Age_range"));
      // The range is 0 to 10000. Together with ENCRYPTED_PASSWORD_ATTRIBUTE, this setting decides
      // the public user grant in writePortalDNList.
      setting.setMaximumRange(10000);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_INT);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName(ENCRYPTED_PASSWORD_ATTRIBUTE);
      setting.setDisplayName(msgResources.getString("Encyrpted_Password_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Encyrpted_Password_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName(COOKIE_NAME);
      setting.setDisplayName(msgResources.getString("Cookie_Name_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Cookie_Name_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName("Gadget Timeout");
      setting.setDisplayName(msgResources.getString("Gadget_timeout_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Gadget_timeout_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(Integer.MAX_VALUE);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_INT); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);                              

      setting = new Setting();
      setting.setName("Custom Session Data");
      setting.setDisplayName(msgResources.getString("Custom_session_data_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Custom_session_data_description"));
      setting.setRangeDescription(msgResources.getString("Custom_session_data_range_description"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);                              

      setting = new Setting();
      setting.setName("Locale Lookup");
      setting.setDisplayName(msgResources.getString("Locale_lookup_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Locale_lookup_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);                              

      setting = new Setting();
      setting.setName("Locale Config");
      setting.setDisplayName(msgResources.getString("Locale_config_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Locale_config_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);                              
      
      setting = new Setting();
      setting.setName("Custom Backend Renderer Portal Location");
      setting.setDisplayName(msgResources.getString("Custom_backend_renderer_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Custom_backend_renderer_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_STRING); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      // The key comes from RMIBroker.STATS_RMI_PORT, so both classes use the same setting name.
      // The range is 0 to Integer.MAX_VALUE.
      setting.setName(RMIBroker.STATS_RMI_PORT);
      setting.setDisplayName(msgResources.getString("RMI_port_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("RMI_port_description"));
      setting.setRangeDescription(msgResources.getString("0to_2_147_483_647"));
      setting.setMaximumRange(Integer.MAX_VALUE);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_INT); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);        

      // display rendering times setting
      vValues= new Vector();
      // Preset to the text true.
      settingValue = new SettingValue("true");
      vValues.add(settingValue);
      
      setting = new Setting();
      setting.setName("Display Rendering Times");
      setting.setValues(vValues);
      setting.setDisplayName(msgResources.getString("Display_renderer_times_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Display_renderer_times_description"));
      setting.setRangeDescription(msgResources.getString("true_or_false"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_BOOLEAN); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      setting = new Setting();
      setting.setName("ChatHostPort");
      setting.setDisplayName(msgResources.getString("Chat_Host_Port_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(false);
      setting.setDescription(msgResources.getString("Chat_Host_Port_description"));
      setting.setRangeDescription(msgResources.getString("1to65535"));
      // The only setting here bounded to 1 through 65535.
      setting.setMaximumRange(65535);
      setting.setMinimumRange(1);
      setting.setType(Setting.TYPE_INT); 
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);        

      // languages offered for translation
      setting = new Setting();
      setting.setName(LANGUAGES_FOR_TRANSLATION);
      setting.setDisplayName(msgResources.getString("Languages_for_translation_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Languages_for_translation_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setMaximumRange(0);
      setting.setMinimumRange(0);
      setting.setType(Setting.TYPE_WIZARD);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      mergedSettings.setSingleSettingObject(setting);
      
      // translatable community categories
      setting = new Setting();
      // The six category settings share one shape: multi-valued, type 0, advanced and
      // translatable, with no range set on them.
      setting.setName("CommunityCategories");
      setting.setDisplayName(msgResources.getString("Community_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Community_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // translatable gadget categories
      setting = new Setting();
      setting.setName("GadgetCategories");
      setting.setDisplayName(msgResources.getString("Gadget_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Gadget_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // translatable page categories
      setting = new Setting();
      setting.setName("PageCategories");
      setting.setDisplayName(msgResources.getString("Page_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Page_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // translatable theme categories
      setting = new Setting();
      setting.setName("ThemeCategories");
      setting.setDisplayName(msgResources.getString("Theme_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Theme_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // translatable page set categories
      setting = new Setting();
      setting.setName("PageSetCategories");
      setting.setDisplayName(msgResources.getString("Page_set_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Page_set_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // translatable dynamic group categories
      setting = new Setting();
      setting.setName("DynamicGroupCategories");
      setting.setDisplayName(msgResources.getString("Dynamic_group_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Dynamic_group_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // translatable portal group categories
      setting = new Setting();
      setting.setName("PortalGroupCategories");
      setting.setDisplayName(msgResources.getString("Portal_group_categories_display_name"));
      setting.setOverwriteable(true);
      setting.setAllowMultipleValues(true);
      setting.setDescription(msgResources.getString("Portal_group_categories_description"));
      setting.setRangeDescription(msgResources.getString("Unlimited1"));
      setting.setType(Setting.TYPE_STRING);
      setting.setOrder(iOrder++);
      setting.setAdvanced(true);
      setting.setTranslatableValues(true);
      mergedSettings.setSingleSettingObject(setting);

      // Each definition was stored with setSingleSettingObject under its name, carrying the order
      // number assigned above.
      return mergedSettings;
      
   }
   
   /**
    * <p>Set the version for this PCO.</p>
    * 
    * @param version PCO version to write.
    */
   public void setVersion(String version) {
      m_sVersion = version;
   }
   
   /**
    * <p>Return the version set in this PCO.</p>
    * 
    * @return The PCO version that was set.
    */
   public String getVersion() {
      // Filled by readParameters or refreshParameters, or set with setVersion. createObject writes
      // it only when non-empty.
      return m_sVersion;
   }
   
   /**
    * <p>Set the location within this PCO object. This must contain strings, 
    * where each string is one of the locations for this PCO.</p>
    * 
    * @param vector Vector of location strings.
    */
   public void setLocation(Vector vector) {
      // A vector of strings. writeParameters writes it as bhLocation whenever it is non-null, and
      // createObject includes it only when non-empty.
      m_vLocation = vector;
   }
   
   /**
    * <p>Return the location strings in this PCO object.</p>
    * 
    * @return The PCO object's location strings within the directory.
    */
   public Vector getLocation() {
      return m_vLocation;
   }

   /**
    * <p>Read the community or project object with the given FDN.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * @param sFDN FDN of the community object.
    * 
    * @return The community config, or null if the object is neither a 
    * community nor a project.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory.
    */
   private CommunityConfig readCommunity(PortalConnection connection, String sFDN)
      throws PortalDirectoryException {

      // Class names are matched case-sensitively. A bhCommunity becomes a CommunityConfig and an
      // nwsProject a ProjectConfig, both read fully before returning, and any other class gives
      // null.
      String sType = connection.getObjectType(sFDN);
      if (sType.equals("bhCommunity")) {
         CommunityConfig communityConfig = new CommunityConfig(connection, sFDN);
         communityConfig.readSettings(connection);
         return communityConfig;
      }
      if (sType.equals("nwsProject")) {
         ProjectConfig projectConfig = new ProjectConfig(connection, sFDN);
         projectConfig.readSettings(connection);
         return projectConfig;
      }
      return null;

   }

   /**
    * <p>Give this PCO read and write rights to the attributes of all its 
    * gadgets.</p>
    * 
    * @param connection The connection to the PortalDirectory.
    * 
    * @throws PortalDirectoryException Thrown if there was a problem connecting to the 
    * PortalDirectory.
    */
   public void grantGadgetRights(PortalConnection connection)
      throws PortalDirectoryException {

      // Each gadget in the current list gets this PCO as trustee of all its attributes with value
      // 4 | 2. Nothing happens before the gadget list is read.
      if (m_vGadgetDNList != null) {
         for (int i = 0; i < m_vGadgetDNList.size(); i++) {
            connection.addTrustee((String) m_vGadgetDNList.elementAt(i), m_sFDN,
                  "[All Attributes Rights]", 4 | 2, false, false);
         }
      }

   }

}
