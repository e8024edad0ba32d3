/*
 * Reads an XML description of page sets, pages, gadgets and filters and writes matching portal
 * configuration objects through PortalConnection, PCO and AdminAPI. build parses the document and
 * sends each top-level PageSet or Page element to createPageSet or createPage, which in turn
 * handle nested pages, gadget assignments and filters. An element with an id is first matched
 * against a hidden ID setting on existing objects, so running the same XML again updates the
 * children of found objects instead of creating copies. Each step catches every Throwable, so a
 * failing element is dropped silently and processing moves on.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PageConfig;
import com.novell.nps.configManager.PageSetConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class uses an xml file to build one or more objects in the portal config file.
 */
public class PageBuilder
{
    // Node names
    public static final String NODE_NAME_PAGE           = "Page";
    public static final String NODE_NAME_PAGESET        = "PageSet";
    public static final String NODE_NAME_GADGET         = "Gadget";
    public static final String NODE_NAME_FILTER         = "Filter";
    // Node attributes
    public static final String NODE_ATTR_CN             = "cn";
    public static final String NODE_ATTR_NAME           = "name";
    public static final String NODE_ATTR_ID             = "id";
    public static final String NODE_ATTR_CLASS          = "class";
    public static final String NODE_ATTR_ASSIGN_USERS   = "assignUsers";
    public static final String NODE_ATTR_ASSIGN_ADMIN   = "assignAdmin";
    public static final String NODE_ATTR_COLUMN         = "column";
    public static final String NODE_ATTR_HAS_FRAME      = "hasFrame";
    public static final String NODE_ATTR_TYPE            = "type";
    /**
     * Values of the type attribute: the two filter values pick the setting name in setFilter, and
     * the three column values pick the page layout in createPage.
     */
    public static final String NODE_ATTR_TYPE_VAL_USER            = "SCHEME_USER_FILTER_STRING";
    public static final String NODE_ATTR_TYPE_VAL_ADMIN            = "SCHEME_ADMIN_FILTER_STRING";
    public static final String NODE_ATTR_TYPE_VAL_1_COLUMN      = "SCHEME_TYPE_1_COL";
    public static final String NODE_ATTR_TYPE_VAL_2_COLUMN      = "SCHEME_TYPE_2_COL";
    public static final String NODE_ATTR_TYPE_VAL_3_COLUMN      = "SCHEME_TYPE_3_COL";
    public static final String NODE_ATTR_PRIORITY       = "priority";
    public static final String NODE_ATTR_LOCATION       = "location";
    public static final String NODE_ATTR_LOCATION_VAL_BODY       = "LOCATION_BODY";
    public static final String NODE_ATTR_LOCATION_VAL_FOOTER     = "LOCATION_FOOTER";
    public static final String NODE_ATTR_LOCATION_VAL_HEADER     = "LOCATION_HEADER";
    public static final String NODE_ATTR_LOCATION_VAL_HIDDEN     = "LOCATION_HIDDEN";

    // Default Values
    private static final int DEFAULT_PRIORITY_GADGET = 10000;
    /**
     * Defaults for elements that omit the matching attribute or give a value that is not
     * recognized.
     */
    private static final int DEFAULT_PRIORITY_PAGE = 10000;
    private static final int DEFAULT_PRIORITY_PAGESET = 10000;
    private static final String DEFAULT_COLUMN  = "Column 1";
    private static final String DEFAULT_LOCATION = "Body";
    private static final String DEFAULT_SCHEME_TYPE = "1 Column";
    private static final boolean DEFAULT_FRAME = false;
    private static final String DEFAULT_FILTER_TYPE = "User Filter String";
    /**
     * Name of the setting, hidden from both admins and users, that stores an element's XML id and
     * is compared against on later runs.
     */
    private static final String ATTRIBUTE_ID  = "ID";
    /** A reference to the PCO object (e.g. the current portal container). */
    private PCO     m_pco           = null;
    /** A reference to the PortalConnection object */
    private PortalConnection m_portalConn   = null;


    /**
     * m_pco stays null if the PCO cannot be built; build then throws on its first use of it, the
     * throw is caught, and nothing is created.
     */
    public PageBuilder(PortalConnection portalConn, String containerName) {
        try {
            m_pco = new PCO(portalConn, containerName);
        }
        catch (Throwable t) {}
        m_portalConn = portalConn;
    }

    /**
     * Builds the Page from a specified xml file.
     * @param  in      an input stream to read the configuration from.
     */
    public void build(InputStream in) {
        try {
            if (null != in) {
                DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
                // do not resolve external entities
                dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                DocumentBuilder docbuilder = dbfactory.newDocumentBuilder();
                Document document = docbuilder.parse(in);
                // Takes the children of the document's root element, so top-level Page and PageSet
                // elements must sit directly under the root element.
                NodeList baseElements = document.getDocumentElement().getChildNodes();
                if (null != baseElements) {
                    // get this containers root
                    String containerFDN = m_pco.getFDN();
                    // Drops the container DN's first component to get its parent, e.g.
                    // cn=Portal,o=Org becomes o=Org; unique names for new objects are built under
                    // that base.
                    containerFDN = containerFDN.substring(containerFDN.indexOf(",") + 1);
                    // loop through the config file and create the various objects
                    for (int i = 0; i < baseElements.getLength(); i++) {
                        Node item = baseElements.item(i);
                        // Text and comment nodes between elements are skipped.
                        if (Node.ELEMENT_NODE == item.getNodeType()) {
                            if (NODE_NAME_PAGESET.equals(item.getNodeName())) {
                                createPageSet(containerFDN, item);
                            }
                            else if (NODE_NAME_PAGE.equals(item.getNodeName())) {
                                // A top-level page is not added to any page set, and the returned
                                // PageConfig is ignored.
                                createPage(containerFDN, item);
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Creates a page set, or updates the existing one with the same ID.
     * @param  containerFDN    the root of the container to actually create the page in
     * @param  pageSetNode     the node that represents the pageset to be created
     */
    private void createPageSet(String containerFDN, Node pageSetNode) {
        PageSetConfig pageSetConfig = null;
        NamedNodeMap namedNodeMap = pageSetNode.getAttributes();
        boolean pageSetFound = false;
        String id = null;
        // Check if our dom object exists by searching for its ID
        try {
            // Without an id attribute no search is made and a new page set is always created.
            // Otherwise schemes are read again and the first page set whose hidden ID setting
            // equals the id is reused.
            Node item = namedNodeMap.getNamedItem(NODE_ATTR_ID);
            if (null != item)
                id = item.getNodeValue();
            if (null != id) {
                m_pco.readPortalSchemes(m_portalConn);
                Enumeration schemeElements = m_pco.getSchemeConfigList().elements();
                while (schemeElements.hasMoreElements()) {
                    Object portalIterator = schemeElements.nextElement();
                    if (portalIterator instanceof PageSetConfig) {
                        PageSetConfig pageSetIterator = (PageSetConfig)portalIterator;
                        // read the id setting from the page set
                        String containerId = pageSetIterator.getConfigSettings().getSingleSetting(ATTRIBUTE_ID);
                        if (null != containerId) {
                            if (id.equals(containerId)) {
                                pageSetConfig = pageSetIterator;
                                pageSetFound = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t) {}
        // Create the pageset object if it did not exist
        if (!pageSetFound){
            // A new page set gets the hidden ID setting and its Name, and a unique DN from cn
            // under containerFDN, but it is created beneath the container's own DN. name and cn
            // are required; a missing one throws and the catch ends creation at that step.
            pageSetConfig = new PageSetConfig();
            try {
                ConfigSettings settings = new ConfigSettings();
                if (null != id) {
                    Setting idSetting = new Setting();
                    idSetting.setName(ATTRIBUTE_ID);
                    Vector vect = new Vector();
                    vect.add(new SettingValue(id));
                    idSetting.setValues(vect);
                    idSetting.setHideFromAdmin(true);
                    idSetting.setHideFromUser(true);
                    settings.setSingleSettingObject(idSetting);
                }
                settings.setSetting("Name", namedNodeMap.getNamedItem(NODE_ATTR_NAME).getNodeValue());
                pageSetConfig.setConfigSettings(settings);

                String cn = m_portalConn.getUniqueDN(namedNodeMap.getNamedItem(NODE_ATTR_CN).getNodeValue(),containerFDN);
                pageSetConfig.createObject(m_portalConn, cn, m_pco.getFDN());
                pageSetConfig.writeConfigSettings(m_portalConn);
                pageSetConfig.writePageSet(m_portalConn);


                // new Boolean yields true only for the text true in any letter case; any other
                // value leaves the object unassigned.
                Node item = namedNodeMap.getNamedItem(NODE_ATTR_ASSIGN_ADMIN);
                if (null != item) {
                    if (new Boolean(item.getNodeValue()).booleanValue())
                        AdminAPI.assignObject(m_portalConn, m_portalConn.getProperties().getProperty("Username"), pageSetConfig.getGUID());
                }
                item = namedNodeMap.getNamedItem(NODE_ATTR_ASSIGN_USERS);
                if (null != item) {
                    if (new Boolean(item.getNodeValue()).booleanValue()){
                        // Assigning to users means assigning to every portal container the PCO
                        // lists.
                        Enumeration containerList = m_pco.getPortalContainers().elements();
                        while (containerList.hasMoreElements())
                            AdminAPI.assignObject(m_portalConn, containerList.nextElement().toString(), pageSetConfig.getGUID());
                    }
                }
            }
            catch (Throwable t) {}
        }

        // Runs for found and new page sets alike: nested pages are created or matched, Filter
        // children are written into the page set's settings, and both the settings and the page
        // list are written again.
        ConfigSettings pageSetSettings = null;
        try {
            NodeList children = pageSetNode.getChildNodes();
            if (null != children) {
                pageSetSettings = (ConfigSettings)pageSetConfig.getConfigSettings();
                for (int i = 0; i < children.getLength(); i++) {
                    Node item = children.item(i);
                    if (NODE_NAME_PAGE.equals(item.getNodeName())) {
                        PageConfig page = createPage(containerFDN, item);
                        // addPage skips a GUID the page set already lists, so a page that already
                        // existed is linked only once.
                        addPage(pageSetConfig, page);
                    }
                    else if (NODE_NAME_FILTER.equals(item.getNodeName())) {
                        setFilter(pageSetSettings, item);
                    }
                }
                pageSetConfig.writeConfigSettings(m_portalConn);
                pageSetConfig.writePageSet(m_portalConn);
            }
        }
        catch (Throwable t) {}
    }

    /**
     * Creates a page object within the pageSet
     * @param  containerFDN    the root of the container to actually create the page in
     * @param  pageNode     the node that represents the page to be created
     */
    private PageConfig createPage(String containerFDN, Node pageNode) {
        PageConfig page = null;
        NamedNodeMap namedNodeMap = pageNode.getAttributes();
        boolean pageFound = false;
        String id = null;
        // Check if our dom object exists by searching for its ID
        try {
            Node item = namedNodeMap.getNamedItem(NODE_ATTR_ID);
            if (null != item)
                id = item.getNodeValue();
            if (null != id) {
                // Matching compares the id attribute with the hidden ID setting in each page's
                // scheme settings; objects that are not PageConfig are passed over.
                m_pco.readPortalSchemes(m_portalConn);
                Enumeration schemeElements = m_pco.getSchemeConfigList().elements();
                while (schemeElements.hasMoreElements()) {
                    Object schemeIterator = schemeElements.nextElement();
                    // check the scheme type
                    if (schemeIterator instanceof PageConfig) {
                        PageConfig pageIterator = (PageConfig)schemeIterator;
                        Scheme scheme = pageIterator.getScheme();
                        // get the id setting from the scheme
                        String containerId = scheme.getSettings().getSingleSetting(ATTRIBUTE_ID);
                        if (null != containerId) {
                            if (id.equals(containerId)) {
                                page = pageIterator;
                                pageFound = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t) {}
        // Create the page object if it did not exist
        if (!pageFound) {
            // A new page is a scheme of type 1 with a fresh integer ID from ConfigManager, tied to
            // the current portal's GUID.
            page = new PageConfig();
            try {
                Scheme scheme = new Scheme();
                scheme.setSchemeType(1);
                scheme.setSchemeID(ConfigManager.getGUIDAsInt());
                scheme.setPortalID(m_pco.getGUID());
                ConfigSettings settings = new ConfigSettings();
                if (null != id) {
                    Setting idSetting = new Setting();
                    idSetting.setName(ATTRIBUTE_ID);
                    Vector vect = new Vector();
                    vect.add(new SettingValue(id));
                    idSetting.setValues(vect);
                    idSetting.setHideFromAdmin(true);
                    idSetting.setHideFromUser(true);
                    settings.setSingleSettingObject(idSetting);
                }
                settings.setSetting("Name", namedNodeMap.getNamedItem(NODE_ATTR_NAME).getNodeValue());
                // set the page layout
                String schemeType = DEFAULT_SCHEME_TYPE;
                Node item = namedNodeMap.getNamedItem(NODE_ATTR_TYPE);
                if (null != item) {
                    String type = item.getNodeValue();
                    // Any type value other than the three column constants keeps the 1 Column
                    // default.
                    if (type.equals(NODE_ATTR_TYPE_VAL_1_COLUMN))
                        schemeType = "1 Column";
                    else if (type.equals(NODE_ATTR_TYPE_VAL_2_COLUMN))
                        schemeType = "2 Column";
                    else if (type.equals(NODE_ATTR_TYPE_VAL_3_COLUMN))
                        schemeType = "3 Column";
                }
                settings.setSetting("Scheme Type", schemeType);
                // set the priority
                item = namedNodeMap.getNamedItem(NODE_ATTR_PRIORITY);
                // A priority that is not an integer makes parseInt throw, which ends creation
                // before any object is written.
                int intPri = (null == item) ? DEFAULT_PRIORITY_PAGE : Integer.parseInt(item.getNodeValue());
                settings.setIntSetting("Scheme Priority", intPri);

                scheme.setSettings(settings);
                page.setScheme(scheme);
                // Create the scheme and assign it to the container
                String cn = m_portalConn.getUniqueDN(namedNodeMap.getNamedItem(NODE_ATTR_CN).getNodeValue(),containerFDN);
                page.createObject(m_portalConn, cn, m_pco.getFDN());
                // The scheme takes its DN and object ID from the object created above, and only
                // then is it written.
                scheme.setFDN(cn);
                scheme.setObjectID(page.getGUID());
                page.writeScheme(m_portalConn);
                // Now assign to users
                item = namedNodeMap.getNamedItem(NODE_ATTR_ASSIGN_ADMIN);
                if (null != item) {
                    if (new Boolean(item.getNodeValue()).booleanValue())
                        AdminAPI.assignObject(m_portalConn, m_portalConn.getProperties().getProperty("Username"), page.getGUID());
                }
                item = namedNodeMap.getNamedItem(NODE_ATTR_ASSIGN_USERS);
                if (null != item) {
                    if (new Boolean(item.getNodeValue()).booleanValue()){
                        Enumeration containerList = m_pco.getPortalContainers().elements();
                        while (containerList.hasMoreElements())
                            AdminAPI.assignObject(m_portalConn, containerList.nextElement().toString(), page.getGUID());
                    }
                }
            }
            catch (Throwable t) {
                if (null == page.getGUID())
                    page = null;
            }
        }

        // Also runs for found pages; the scheme is saved once, after every gadget and filter child
        // has been applied.
        ConfigSettings pageSettings = null;
        try {
            NodeList children = pageNode.getChildNodes();
            if (null != children) {
                pageSettings = (ConfigSettings)page.getScheme().getSettings();
                for (int i = 0; i < children.getLength(); i++) {
                    Node item = children.item(i);
                    if (NODE_NAME_GADGET.equals(item.getNodeName())){
                        // now stick the gadget assignment into it
                        addGadget(page, item);
                    }
                    else if (NODE_NAME_FILTER.equals(item.getNodeName())) {
                        setFilter(pageSettings, item);
                    }
                }
                // write out the scheme
                AdminAPI.savePortalScheme(m_portalConn, page, 1, null);
            }
        }
        catch (Throwable t) {}
        // null marks a page that could not be created.
        return page;
    }

    /**
     * Adds a filter to the container
     * @param  settings    the parent containers's config settings
     * @param  filterNode     the node that represents the filter to be created
     */
    public void setFilter(ConfigSettings settings, Node filterNode) {
        // The type attribute must be present; a value other than the two filter constants falls
        // back to the user filter string.
        NamedNodeMap namedNodeMap = filterNode.getAttributes();
        String filterId = DEFAULT_FILTER_TYPE;
        String value = namedNodeMap.getNamedItem(NODE_ATTR_TYPE).getNodeValue();
        if (NODE_ATTR_TYPE_VAL_USER.equals(value)) {
            filterId = "User Filter String";
        } else if ((NODE_ATTR_TYPE_VAL_ADMIN).equals(value)) {
            filterId = "Admin Filter String";
        }
        value = "";
        NodeList children = filterNode.getChildNodes();
        if (null != children && children.getLength() > 0) {
            // The filter text is the first child node's value, so the text must come first inside
            // the element.
            value = children.item(0).getNodeValue();
        }
        // Only the in-memory settings change; the caller writes them out.
        settings.setSetting(filterId, value);
    }

    /**
     * Adds a page to the pageset
     * @param  pageSet    the pageSet to add the page to
     * @param  page     the page to be added to the pageset
     */
    private void addPage(PageSetConfig pageSet, PageConfig page) {
        if (null != page) {
            String pageGUID = page.getGUID();
            Vector pageGuids = pageSet.getGUIDList();
            // A page set with no GUID list yet gets a new one; a GUID already in the list is not
            // added again.
            if (null == pageGuids)
                pageGuids = new Vector();
            if (!pageGuids.contains(pageGUID))
                pageGuids.add(pageGUID);
            pageSet.setGUIDList(pageGuids);
        }
    }

    /**
     * adds a gadget to the page
     * @param  page    the page to be modified
     * @param  gadgetNode     the node that represents the gadget to be assigned to the page
     */
    private void addGadget(PageConfig page, Node gadgetNode) {
        NamedNodeMap namedNodeMap = gadgetNode.getAttributes();
        Scheme scheme = page.getScheme();
        // Current assignments are scanned for one whose gadget config holds the same hidden ID; on
        // a match the element is ignored, and none of its attributes are applied.
        Vector tempGadgetAssignments = scheme.getGadgetAssignments();
        if (null == tempGadgetAssignments) {
            tempGadgetAssignments = new Vector();
        }
        boolean alreadyExists = false;
        String nodeId = null;
        try {
            Node item = namedNodeMap.getNamedItem(NODE_ATTR_ID);
            if (null != item)
                nodeId = item.getNodeValue();
            if (null != nodeId) {
                Enumeration gadgetElements = tempGadgetAssignments.elements();
                while (gadgetElements.hasMoreElements()) {
                    GadgetAssignment gadgetIterator = (GadgetAssignment)gadgetElements.nextElement();
                    String gadgetId = gadgetIterator.getGadgetConfig().getSingleSetting(ATTRIBUTE_ID);
                    if (null != gadgetId) {
                        if (nodeId.equals(gadgetId)) {
                            alreadyExists = true;
                            break;
                        }
                    }
                }
            }
        }
        catch (Throwable t) {}

        if (!alreadyExists){
            GadgetAssignment gadget = new GadgetAssignment();
            // A new assignment gets a fresh integer ID and is linked to the page's scheme.
            gadget.setGadgetAssignmentID(ConfigManager.getGUIDAsInt());
            gadget.setScheme(scheme);
            // dn of the gadget object
            String gadgetDN = getGadgetDN(namedNodeMap.getNamedItem(NODE_ATTR_CLASS).getNodeValue());
            if (null == gadgetDN)
                return;
            gadget.setGadgetDN(gadgetDN);
            try {
                gadget.setGadgetID(m_portalConn.getObjectGUID(gadgetDN));
            }
            catch (Throwable t) {}

            if (null != nodeId) {
                Setting idSetting = new Setting();
                idSetting.setName(ATTRIBUTE_ID);
                Vector vect = new Vector();
                vect.add(new SettingValue(nodeId));
                idSetting.setValues(vect);
                idSetting.setHideFromAdmin(true);
                idSetting.setHideFromUser(true);
                gadget.getGadgetConfig().setSingleSettingObject(idSetting);
            }
            gadget.setAssignmentName(namedNodeMap.getNamedItem(NODE_ATTR_NAME).getNodeValue());
            boolean hasFrame = DEFAULT_FRAME;
            Node item = namedNodeMap.getNamedItem(NODE_ATTR_HAS_FRAME);
            if (null != item)
                hasFrame = new Boolean(item.getNodeValue()).booleanValue();
            gadget.setHasFrame(hasFrame);
            // set the column
            String column = DEFAULT_COLUMN;
            item = namedNodeMap.getNamedItem(NODE_ATTR_COLUMN);
            if (null != item) {
                String columnText = item.getNodeValue();
                // Only the texts 1, 2 and 3 map to a column; anything else keeps Column 1.
                if (columnText.equals("1"))
                    column = "Column 1";
                else if (columnText.equals("2"))
                    column = "Column 2";
                else if (columnText.equals("3"))
                    column = "Column 3";
            }
            gadget.setColumn(column);
            // set the location
            String location = DEFAULT_LOCATION;
            item = namedNodeMap.getNamedItem(NODE_ATTR_LOCATION);
            if (null != item) {
                String locationText = item.getNodeValue();
                // Location values are the LOCATION_ constants; unknown ones keep Body.
                if (locationText.equals(NODE_ATTR_LOCATION_VAL_BODY))
                    location = "Body";
                else if (locationText.equals(NODE_ATTR_LOCATION_VAL_FOOTER))
                    location = "Footer";
                else if (locationText.equals(NODE_ATTR_LOCATION_VAL_HEADER))
                    location = "Header";
                else if (locationText.equals(NODE_ATTR_LOCATION_VAL_HIDDEN))
                    location = "Hidden";
            }
            gadget.setLocation(location);
            // Set the priority
            int priority = DEFAULT_PRIORITY_GADGET;
            item = namedNodeMap.getNamedItem(NODE_ATTR_PRIORITY);
            // A non-integer priority is not caught here; it reaches createPage's catch, which then
            // skips the remaining children and the scheme save.
            if (null != item)
                priority = Integer.parseInt(item.getNodeValue());
            gadget.setIntPriority(priority);
            // The vector is set back on the scheme because it may be newly created above; saving
            // is left to createPage.
            tempGadgetAssignments.add(gadget);
            scheme.setGadgetAssignments(tempGadgetAssignments);
        }
    }

    /** looks up a gadget definition from the gadget class name defined in the xml file.  The find
     * is based on the gadget class name that is being passed in compared with the existing gadget
     * list that is accessible via the {@link PCO} class.
     *
     * @param gadgetClassName the name of the gadget class to find
     * @return String the containing the LDAP DN of the matching gadget configuration object, or null if not found
     */
    private String getGadgetDN(String gadgetClassName) {
        String gadgetDN = null;
        // Loads each gadget config from the PCO's DN list and returns the DN of the first whose
        // instance class equals the name exactly; entries that fail to load are skipped, and null
        // means no match.
        Enumeration gadgetList = m_pco.getGadgetDNList().elements();
        while (gadgetList.hasMoreElements()) {
            try {
                GadgetConfig gconfig = m_pco.getGadgetConfig(m_portalConn, gadgetList.nextElement().toString());
                if (gconfig.getGadgetInstanceClass().equals(gadgetClassName)) {
                    gadgetDN = gconfig.getFDN();
                    break;
                }
            }
            catch (Throwable t) {}
        }
        return gadgetDN;
    }

}
