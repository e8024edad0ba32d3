/*
 * Builds the admin gadget's read-only reports on a portal configuration object (PCO), rendered as
 * XML fragments for the PortalReportAdmin stylesheets. The admin gadget calls getTaskList to learn
 * the tasks, then setObjectInfo and performTask to load the PCO, its settings and its portal
 * groups. After that, processRequest and getData alternate: processRequest reads form buttons and
 * moves currentState between the portal report, gadget users, portal group and user inheritance
 * screens. getData writes the XML for whichever screen is current. Inheritance objects read from
 * the directory are cached by DN in m_htInheritCache, and that cache is recreated on every
 * performTask.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * A management gadget class that provides reporting functionality for the
 * admin gadget.
 */
public class PortalReportAdmin extends BaseGadgetInstance
    implements ManagementGadget
{
    /**
     * Localized strings for task descriptions and error messages. setAdminResourceBundle must have
     * been called before getTaskList, processRequest validation or performTask's failure branch,
     * since all of them read from it.
     */
    private ResourceBundle m_res = null;
    /**
     * Task ID for viewing a Portal report
     * @see    getTaskList()
     */
    public static final int VIEW_REPORT_ID      = 3;
    /**
     * Task ID for the user inheritance report. All three user-object entries built in getTaskList
     * share it.
     */
    public static final int VIEW_USER_REPORT_ID = 4;

    /**
     * DN passed to setObjectInfo. For VIEW_REPORT_ID it is the PCO itself; for VIEW_USER_REPORT_ID
     * it is the user whose inheritance is reported.
     */
    String m_currentObject = null;
    String m_currentType = null;
    int m_currentTaskID = 0;
    String m_currentPCO = null;
    /**
     * Pending message for the user. Only the portal report screen writes it, and it is cleared as
     * soon as it is written, so each message appears once.
     */
    private String m_sError = null;
    private PCO m_pco = null;
    /**
     * Selections made in processRequest that drive the gadget users, portal group and user
     * inheritance screens; each is nulled when its screen is closed.
     */
    private String m_sGadget = null;
    private String m_sGroup = null;
    private String m_sUser = null;
    /**
     * GUID of the loaded PCO, passed to every Inheritance.readAll so settings are read for this
     * portal.
     */
    private String m_sPortalGUID = null;
    /**
     * Inheritance objects keyed by directory DN. It is shared by all report screens of one task,
     * so a DN reached several times (a user under several gadgets, a common parent container) is
     * read only once.
     */
    private Hashtable m_htInheritCache = null;

    /**
     * Owning admin gadget, kept so processRequest can hand control back by changing its management
     * state.
     */
    private LegacyAdmin m_AdminGadget = null;
    
    /**
     * Values for currentState; processRequest chooses among them and getData switches on them.
     */
    private static final int VIEW_REPORT_SCREEN = 4;
    private static final int VIEW_GADGET_USERS_SCREEN = 10;
    private static final int VIEW_PORTAL_GROUP_SCREEN = 11;
    private static final int VIEW_USER_INHERITANCE_SCREEN = 12;
    
    /**
     * Starts on the portal report screen.
     */
    private int currentState = VIEW_REPORT_SCREEN;

    /**
     * This method returns a Vector of Task objects to the caller.  This gadget
     * returns report tasks for portal objects and user objects.
     * @return a Vector of Task objects that this gadget can perform
     */
    public Vector getTaskList(LegacyAdmin ag)
    {
    	// Saved here because getTaskList is the only place this gadget receives its AdminGadget.
    	m_AdminGadget = ag;
    	
        Vector      taskList = new Vector();
        Task        tempTask = null;

        //  Add portal report task.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        // The portal report is offered only on portal objects; the other three tasks are offered
        // on inetOrgPerson users.
        tempTask.setObjectType("bhPortal");
        tempTask.setTaskDescription(m_res.getString("View_Portal_Report"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(VIEW_REPORT_ID);
        taskList.addElement(tempTask);

        //  Add user inheritance report task.
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("View_Inheritance"));
        tempTask.setIsCreationType(false);
        tempTask.setTaskID(VIEW_USER_REPORT_ID);
        taskList.addElement(tempTask);

        //add scheme task
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("View_Inheritance"));
        tempTask.setIsCreationType(false);
        // The scheme and branding scheme entries repeat the user inheritance task with the same ID
        // and differ only in type. performTask does not branch on type, so all three load the same
        // report.
        tempTask.setType(Task.SCHEME_TYPE);
        tempTask.setTaskID(VIEW_USER_REPORT_ID);
        taskList.addElement(tempTask);

        //add branding scheme task
        tempTask = new Task();
        tempTask.setGadgetInstance(this);
        tempTask.setManagementGadget(this);
        tempTask.setObjectType("inetOrgPerson");
        tempTask.setTaskDescription(m_res.getString("View_Inheritance"));
        tempTask.setIsCreationType(false);
        tempTask.setType(Task.BRANDING_SCHEME_TYPE);
        tempTask.setTaskID(VIEW_USER_REPORT_ID);
        taskList.addElement(tempTask);

        return taskList;
    }

    /**
     * Sets the object DN and type on which this gadget instance will do work.  This gadget
     * does not modify the object in any way.
     */
    public void setObjectInfo(String sObject, String sObjectType)
    {
        m_currentObject = sObject;
        m_currentType = sObjectType;
    }

    /**
     * This method will read all the data from the directory that is necessary
     * to allow this gadget instance to perform the selected task on the selected
     * object.
     */
    public void performTask(int taskID, String sPCO, PortalSession session, int type)
        throws CannotPerformTaskException
    {
        // Kept so processRequest can tell, when the inheritance screen closes, which task started
        // the session.
        m_currentTaskID = taskID;
        m_currentPCO = sPCO;

        // Task 0 is the status LegacyAdmin asks of each of its gadgets: a report has none, so no
        // screen is shown for it.
        if (m_currentTaskID == 0)
            currentState = 0;
        else if (m_currentTaskID == VIEW_REPORT_ID)
        {
            // Also resets the screen, so re-running a task always starts on its first screen
            // rather than on whatever screen was left open.
            currentState = VIEW_REPORT_SCREEN;
            //  Read the PCO that the user picked.
            m_htInheritCache = new Hashtable();
            PortalConnection pc = AuthenticationManager.getConnection(session);
            try
            {
                // For the portal report, the selected object is the PCO itself.
                m_pco = new PCO(pc, m_currentObject);
                m_sPortalGUID = m_pco.getGUID();
                // Portal groups are read as well, because the portal group screen and the
                // portal-group step of getUserInheritances both iterate getPortalGroupsList.
                m_pco.readSettings(pc);
                //  We will read the groups too!
                m_pco.readPortalGroups(pc);
            }
            catch (PortalDirectoryException e)
            {
                Debug.log("PortalReportAdmin", Debug.LOG_HIGH, e);
                // A directory failure is recorded, not thrown. The report screen shows it on the
                // next render.
                m_sError = e.toString();
                m_pco = null;
            }
        }
        else if (m_currentTaskID == VIEW_USER_REPORT_ID)
        {
            // The user task opens directly on the inheritance screen, with no portal report first.
            currentState = VIEW_USER_INHERITANCE_SCREEN;
            m_htInheritCache = new Hashtable();

            //  Read the PCO that the user picked.
            PortalConnection pc = AuthenticationManager.getConnection(session);
            try
            {
                // The PCO DN comes from sPCO here, because the selected object is a user, not a
                // portal.
                m_pco = new PCO(pc, m_currentPCO);
                m_sPortalGUID = m_pco.getGUID();
                m_pco.readSettings(pc);
                //  We will read the groups too!
                m_pco.readPortalGroups(pc);
                // Set only after the PCO loads, so on failure m_sUser keeps its previous value.
                m_sUser = m_currentObject;
            }
            catch (PortalDirectoryException e)
            {
                Debug.log("PortalReportAdmin", Debug.LOG_HIGH, e);
                m_sError = e.toString();
                m_pco = null;
                currentState = VIEW_REPORT_SCREEN;
            }
        }
        else
        {
            // An unknown task ID clears all loaded state before throwing, so no stale report can
            // be rendered afterward.
            m_pco = null;
            m_sGadget = null;
            m_sGroup = null;
            m_sUser = null;
            m_sPortalGUID = null;
            m_htInheritCache = null;
            m_sError = null;

            throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the1"));
        }
    }

    /**
     * Render the gadget for the provided task.
     */
    public void getData(HttpServletRequest req, BufferedWriter out, Document domTree)
    {
        String		        sTemp = null;

        try
        {
            //  If on portal report page...
            if (currentState == VIEW_REPORT_SCREEN)
            {
                // Each screen writes one root element whose name the stylesheet matches, e.g.
                // ViewPortalReport for this screen.
                XmlUtil.writeStartTag("ViewPortalReport", out);
                
                //  Print out the error if there was one.
                if (m_sError != null)
                {
                    XmlUtil.writeCDataTag("Error", m_sError, out);
                    m_sError = null;
                }

                if (m_pco == null)
                {
                    XmlUtil.writeEndTag("ViewPortalReport", out);
                    return;
                }

                //  Output the GUID.
                XmlUtil.writeCDataTag("GUID", m_pco.getGUID(), out);

                //  Output the version.
                XmlUtil.writeCDataTag("Version", m_pco.getVersion(), out);

                //  Write out gadget assignments.
                Vector      vDNs = m_pco.getGadgetDNList();
                // Each list is written as a count tag followed by one tag per entry. A null list
                // omits both, so the stylesheet sees no count at all, which differs from a count
                // of 0.
                if (vDNs != null)
                {
                    XmlUtil.writeCDataTag("GadgetCount", Integer.toString(vDNs.size()), out);

                    for (int i = 0; i < vDNs.size(); i++)
                    {
                        sTemp = (String) vDNs.elementAt(i);
                        XmlUtil.writeCDataTag("GadgetDN", sTemp, out);
                    }
                }

                //  Write out portal groups.
                vDNs = m_pco.getGroupDNList();
                if (vDNs != null)
                {
                    XmlUtil.writeCDataTag("GroupCount", Integer.toString(vDNs.size()), out);

                    for (int i = 0; i < vDNs.size(); i++)
                    {
                        sTemp = (String) vDNs.elementAt(i);
                        XmlUtil.writeCDataTag("GroupDN", sTemp, out);
                    }
                }

                //  Write out location.
                vDNs = m_pco.getLocation();
                if (vDNs != null)
                {
                    XmlUtil.writeCDataTag("LocationCount", Integer.toString(vDNs.size()), out);

                    for (int i = 0; i < vDNs.size(); i++)
                    {
                        sTemp = (String) vDNs.elementAt(i);
                        XmlUtil.writeCDataTag("Location", sTemp, out);
                    }
                }

                //  Write out public user.
                sTemp = m_pco.getPublicUserName();
                if (sTemp != null)
                {
                    XmlUtil.writeCDataTag("PublicUser", sTemp, out);
                }

                //  Write out ContainerList.
                vDNs = m_pco.getPortalContainers();
                if (vDNs != null)
                {
                    XmlUtil.writeCDataTag("ContainerCount", Integer.toString(vDNs.size()), out);

                    for (int i = 0; i < vDNs.size(); i++)
                    {
                        sTemp = (String) vDNs.elementAt(i);
                        XmlUtil.writeCDataTag("ContainerDN", sTemp, out);
                    }
                }

                //  Write out login attributes.
                String[]    saAttrs = m_pco.getLoginAttributes();
                if (saAttrs != null)
                {
                    XmlUtil.writeCDataTag("LoginAttributeCount", Integer.toString(saAttrs.length), out);

                    for (int i = 0; i < saAttrs.length; i++)
                    {
                        XmlUtil.writeCDataTag("LoginAttribute", saAttrs[i], out);
                    }
                }

                XmlUtil.writeEndTag("ViewPortalReport", out);
            }
            //  If on gadget users report page...
            else if (currentState == VIEW_GADGET_USERS_SCREEN)
            {
                XmlUtil.writeStartTag("ViewGadgetUsersReport", out);

                XmlUtil.writeCDataTag("GadgetDN", m_sGadget, out);
                // m_sGadget was chosen from the gadgetList form field in processRequest.
                GadgetConfig gc = m_pco.getGadgetConfig(m_sGadget);

                PortalConnection  pc = AuthenticationManager.getConnection(session);

                Inheritance     inherit = null;
                Scheme          sch = null;
                Vector          vSchemes = null;

                // For every user holding the gadget, the user's own inheritance is looked up
                // through the cache. Only schemes that assign this gadget are written, the
                // branding area scheme first and then the object schemes.
                Vector      vDNs = gc.getUserDNList(pc);
                if (vDNs != null)
                {
                    XmlUtil.writeCDataTag("UserCount", Integer.toString(vDNs.size()), out);

                    for (int i = 0; i < vDNs.size(); i++)
                    {
                        sTemp = (String) vDNs.elementAt(i);

                        XmlUtil.writeStartTag("GadgetUser", out);
                        XmlUtil.writeCDataTag("UserDN", sTemp, out);

                        inherit = getInheritance(pc, sTemp);
                        if (inherit != null)
                        {
                            sch = inherit.getBrandingAreaScheme();
                            if (sch != null)
                            {
                                findGadgetAssignments(sch, m_sGadget, out);
                            }

                            vSchemes = inherit.getObjectSchemes();
                            if (vSchemes != null)
                            {
                                for (int j = 0; j < vSchemes.size(); j++)
                                {
                                    sch = (Scheme) vSchemes.elementAt(j);
                                    findGadgetAssignments(sch, m_sGadget, out);
                                }
                            }
                        }

                        XmlUtil.writeEndTag("GadgetUser", out);
                    }
                }

                XmlUtil.writeEndTag("ViewGadgetUsersReport", out);
            }
            //  If on portal group report page...
            else if (currentState == VIEW_PORTAL_GROUP_SCREEN)
            {
                XmlUtil.writeStartTag("ViewPortalGroupReport", out);
                XmlUtil.writeCDataTag("GroupDN", m_sGroup, out);

                PortalGroupConfig   pgc = null;
                Vector              vPGCs = m_pco.getPortalGroupsList();
                // Linear, case-insensitive match on the portal group's DN.
                for (int i = 0; i < vPGCs.size(); i++)
                {
                    pgc = (PortalGroupConfig) vPGCs.elementAt(i);

                    if (m_sGroup.equalsIgnoreCase(pgc.getFDN()))
                    {
                        break;
                    }
                    // Resetting on every miss leaves pgc null when no group matches, so only the
                    // GroupDN header is written.
                    pgc = null;
                }

                // Only the matched group's object schemes are dumped; its branding area scheme is
                // not consulted here.
                if (pgc != null)
                {
                    Scheme      sch = null;
                    Vector      vSchemes = null;
                    
                    Inheritance inherit = null;
                    try { inherit = pgc.getInheritance(AuthenticationManager.getConnection(session)); }
                    catch (PortalDirectoryException pde) { Debug.log("PortalReportAdmin", Debug.LOG_HIGH, pde); }
                    if (inherit != null)
                    {
                        vSchemes = inherit.getObjectSchemes();
                        if (vSchemes != null)
                        {
                            for (int j = 0; j < vSchemes.size(); j++)
                            {
                                sch = (Scheme) vSchemes.elementAt(j);
                                
                                dumpScheme(sch, out);
                            }
                        }
                    }
                }

                XmlUtil.writeEndTag("ViewPortalGroupReport", out);
            }
            //  If on user inheritance report page...
            else if (currentState == VIEW_USER_INHERITANCE_SCREEN)
            {
                PortalConnection  pc = AuthenticationManager.getConnection(session);

                XmlUtil.writeStartTag("ViewUserInheritanceReport", out);
                XmlUtil.writeCDataTag("UserDN", m_sUser, out);

                // The list is ordered: the user, then the parent containers walked upward, then
                // directory groups, then matching portal groups. Each entry becomes one
                // Inheritance element, with its flags and every scheme that has assignments.
                Vector          vUserInherit = getUserInheritances(pc, m_sUser, m_pco);
                Inheritance     inherit = null;
                ConfigData      flags = null;

                Scheme      sch = null;
                Vector      vSchemes = null;
                for (int i = 0; i < vUserInherit.size(); i++)
                {
                    inherit = (Inheritance) vUserInherit.elementAt(i);

                    sTemp = inherit.getBaseDirectoryObject();

                    XmlUtil.writeStartTag("Inheritance", out);

                    XmlUtil.writeCDataTag("InheritanceObject", sTemp, out);
                    flags = inherit.getDirectoryConfig();
                    // dumpFlags writes nothing when the object has no directory configuration.
                    dumpFlags(flags, out);

                    sch = inherit.getBrandingAreaScheme();
                    if (sch != null)
                    {
                        dumpScheme(sch, out);
                    }

                    vSchemes = inherit.getObjectSchemes();
                    if (vSchemes != null)
                    {
                        for (int j = 0; j < vSchemes.size(); j++)
                        {
                            sch = (Scheme) vSchemes.elementAt(j);
                            
                            dumpScheme(sch, out);
                        }
                    }

                    XmlUtil.writeEndTag("Inheritance", out);
                }

                XmlUtil.writeEndTag("ViewUserInheritanceReport", out);
            }
        }
        catch(IOException io)
        {
            Debug.log("PortalGroupAdmin", io);
        }
    }

    /**
     * Update the gadget's state with the provided request.
     */
    public void processRequest(HttpServletRequest req) throws GadgetInstanceException
    {
        // pgaction names the form that was submitted, so each branch handles only that screen's
        // buttons.
        String pgaction = req.getParameter("pgaction");
        if (pgaction != null)
        {
            if (pgaction.equalsIgnoreCase("ViewPortalReportAction"))
            {
                // Back and Close leave this gadget through the admin gadget's management state and
                // do not change currentState.
                if (getParam(req, "Back") != null)
                {
                	m_AdminGadget.setManagementState(LegacyAdmin.STATE_SELECT_OPERATION);
                }
                else if (getParam(req, "Close") != null)
                {
                    m_AdminGadget.setManagementState(LegacyAdmin.STATE_CONFIGURE_LEGACY_SCHEMES);
                }
                else if (getParam(req, "viewGadgetAssignmentsButton") != null)
                {
                    //  User wants to view gadget assignment list for one of
                    //  the gadgets associated with this PCO.
                    String sTemp = req.getParameter("gadgetList");

                    // A missing selection sets an error and leaves currentState on the report
                    // screen, where the message is shown.
                    if (sTemp == null)
                    {
                        m_sError = m_res.getString("You_must_select_a");
                    }
                    else
                    {
                        m_sGadget = sTemp;
                        currentState = VIEW_GADGET_USERS_SCREEN;
                    }
                }
                else if (getParam(req, "viewGroupGadgetAssignmentsButton") != null)
                {
                    //  User wants to view gadget assignment list for one of
                    //  the portal groups associated with this PCO.
                    String sTemp = req.getParameter("groupList");

                    if (sTemp == null)
                    {
                        m_sError = m_res.getString("You_must_select_a1");
                    }
                    else
                    {
                        m_sGroup = sTemp;
                        currentState = VIEW_PORTAL_GROUP_SCREEN;
                    }
                }
                else if (getParam(req, "getUserInheritanceButton") != null)
                {
                    //  User was searching for an inheritance.
                    //  normalize the objectDN for later searching.
                    String sTemp = req.getParameter("getUserDN");

                    // An empty DN is rejected as well as an absent one.
                    if ((sTemp == null) || (sTemp.length() == 0))
                    {
                        m_sError = m_res.getString("You_must_enter_a_user");
                    }
                    else
                    {
                        PortalConnection  pc = AuthenticationManager.getConnection(session);

                        try
                        {
                            // The typed DN is normalized through the directory before use, so
                            // later cache keys and parent walks use its canonical form. If
                            // normalization fails, the message is kept and the screen stays the
                            // same.
                            m_sUser = pc.normalizeObjectDN(sTemp);
                            currentState = VIEW_USER_INHERITANCE_SCREEN;
                        }
                        catch(PortalDirectoryException ex)
                        {
                            m_sError = ex.getLocalizedMessage();
                        }
                    }
                }
            }
            else if (pgaction.equalsIgnoreCase("ViewGadgetUsersReportAction"))
            {
                //  If user was on gadget users report page...
                if (getParam(req, "closeButton") != null)
                {
                    //  Back to regular report.
                    m_sGadget = null;
                    // Closing a detail screen clears its selection and returns to the portal
                    // report.
                    currentState = VIEW_REPORT_SCREEN;
                }
                //  No other action here.
            }
            else if (pgaction.equalsIgnoreCase("ViewPortalGroupReportAction"))
            {
                //  If user was on portal group report page...
                if (getParam(req, "closeButton") != null)
                {
                    //  Back to regular report.
                    m_sGroup = null;
                    currentState = VIEW_REPORT_SCREEN;
                }
                //  No other action here.
            }
            else if (pgaction.equalsIgnoreCase("ViewUserInheritanceReportAction"))
            {
                //  If user was on user inheritance report page...
                if (getParam(req, "closeButton") != null)
                {
                    //  Back to regular report.
                    m_sUser = null;
                    // A user report task never had a portal report of its own, so closing its
                    // inheritance screen goes back to operation selection.
                    if (m_currentTaskID == VIEW_USER_REPORT_ID)
                    {
                    	//refresh the list
                    	m_AdminGadget.setManagementState(LegacyAdmin.STATE_SELECT_OPERATION);
                    }
                    currentState = VIEW_REPORT_SCREEN;
                }
                //  No other action here.
            }
        }
    }

    /**
     * Required method.  A portal gadget can contain many other gadget instances.
     * This method indicates to the portal server what stylesheets which stylesheets the 
     * gadget instance uses.  The resource manager will ensure that the stylesheets
     * returned by this method get deployed to client browsers as needed. 
     */
    public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
    {
        // A new set is built on each call, containing both the layout stylesheet and its language
        // stylesheet.
        HashSet containedGadgetInstanceStylesheets = new HashSet();
        containedGadgetInstanceStylesheets.add("PortalReportAdmin.xsl");
        containedGadgetInstanceStylesheets.add("PortalReportAdmin_lang.xsl");

        return containedGadgetInstanceStylesheets;
    }

    /**
     * Method to return an Inheritance object from our cache.
     */
    private Inheritance getInheritance(PortalConnection pc, String sDN)
    {
        // Looks the DN up in m_htInheritCache first. On a miss it creates an Inheritance, reads it
        // for m_sPortalGUID and stores it, so as shown it never returns null. m_htInheritCache
        // must already exist, which only performTask ensures.
        Inheritance     inherit = null;

        //  Read this object's Inheritance object.
        inherit = (Inheritance) m_htInheritCache.get(sDN);

        if (inherit == null)
        {
            inherit = new Inheritance();
            inherit.setBaseDirectoryObject(sDN);
            inherit.readAll(pc, m_sPortalGUID, true, false, true);

            //  Now store it in the cache.
            m_htInheritCache.put(sDN, inherit);
        }

        return inherit;
    }

    /**
     * Method to do dump a Vector of GadgetAssignment instances to an XML stream.
     */
    private void dumpGadgetAssignments(Vector vDumpGAs, BufferedWriter out)
        throws IOException
    {
        GadgetAssignment    ga = null;
        String              sTemp = null;

        // Writes one GadgetAssignment element per entry, with its name, gadget DN, location and
        // priority.
        for (int j = 0; j < vDumpGAs.size(); j++)
        {
            ga = (GadgetAssignment) vDumpGAs.elementAt(j);

            XmlUtil.writeStartTag("GadgetAssignment", out);
            XmlUtil.writeCDataTag("Name", ga.getAssignmentName(), out);
            XmlUtil.writeCDataTag("DN", ga.getGadgetDN(), out);

            sTemp = ga.getLocation();
            // For body placements the column is reported in place of the location. For example, a
            // location of "Body" is written as the assignment's column value, while any other
            // location is written as is.
            if (sTemp.equalsIgnoreCase("Body"))
            {
                sTemp = ga.getColumn();
            }
            XmlUtil.writeCDataTag("Location", sTemp, out);

            sTemp = ga.getPriority();
            XmlUtil.writeCDataTag("Priority", sTemp, out);

            XmlUtil.writeEndTag("GadgetAssignment", out);
        }
    }

    /**
     * Method to dump a Scheme object's GadgetAssignment objects for the given
     * gadget to an XML stream.
     */
    private void findGadgetAssignments(Scheme sch, String sGadget, BufferedWriter out)
        throws IOException
    {
        GadgetAssignment    ga = null;

        Vector      vGAs = sch.getGadgetAssignments();
        Vector      vDumpGAs = new Vector();
        // Keeps only the assignments whose gadget DN matches case-insensitively.
        for (int j = 0; j < vGAs.size(); j++)
        {
            ga = (GadgetAssignment) vGAs.elementAt(j);

            if (sGadget.equalsIgnoreCase(ga.getGadgetDN()))
            {
                vDumpGAs.add(ga);
            }
        }

        // A scheme with no matching assignment writes nothing, so users see only the schemes that
        // actually place the gadget.
        if (vDumpGAs.size() > 0)
        {
            XmlUtil.writeStartTag("Scheme", out);

            ConfigData schemeSettings = sch.getSettings();
            String sName = schemeSettings.getSingleSetting("Name");
            XmlUtil.writeCDataTag("SchemeName", sName, out);

            dumpGadgetAssignments(vDumpGAs, out);

            XmlUtil.writeEndTag("Scheme", out);
        }
    }

    /**
     * Writes a scheme with its name, priority, type and all of its assignments. A scheme with no
     * assignments is skipped entirely.
     */
    private void dumpScheme(Scheme sch, BufferedWriter out)
        throws IOException
    {
        GadgetAssignment    ga = null;

        Vector      vGAs = sch.getGadgetAssignments();
        if (vGAs.size() > 0)
        {
            XmlUtil.writeStartTag("Scheme", out);

            ConfigData schemeSettings = sch.getSettings();
            String sName = schemeSettings.getSingleSetting("Name");
            XmlUtil.writeCDataTag("SchemeName", sName, out);
            
            // Priority and type are written as decimal strings.
            int iPriority = schemeSettings.getSingleIntSetting("Scheme Priority");
            XmlUtil.writeCDataTag("SchemePriority", Integer.toString(iPriority), out);

            XmlUtil.writeCDataTag("SchemeType", Integer.toString(sch.getSchemeType()), out);

            dumpGadgetAssignments(vGAs, out);

            XmlUtil.writeEndTag("Scheme", out);
        }
    }

    /**
     * Writes whichever of the three inheritance flags are present. Missing or empty values are
     * omitted rather than written as blank tags.
     */
    private void dumpFlags(ConfigData flags, BufferedWriter out)
        throws IOException
    {
        if (flags == null)
        {
            return;
        }

        XmlUtil.writeStartTag("Flags", out);

        String sReadParents = flags.getSingleSetting("Read Parent Schemes");
        if ((sReadParents != null) && (sReadParents.length() != 0))
        {
            XmlUtil.writeCDataTag("ReadParents", sReadParents, out);
        }

        String sReadGroups = flags.getSingleSetting("Read Groups");
        if ((sReadGroups != null) && (sReadGroups.length() != 0))
        {
            XmlUtil.writeCDataTag("ReadGroups", sReadGroups, out);
        }

        String sReadPortalGroups = flags.getSingleSetting("Read Portal Groups");
        if ((sReadPortalGroups != null) && (sReadPortalGroups.length() != 0))
        {
            XmlUtil.writeCDataTag("ReadPortalGroups", sReadPortalGroups, out);
        }

        XmlUtil.writeEndTag("Flags", out);
    }

    /**
     * Collects the Inheritance objects that apply to sUser, ordered from the user up through
     * parent containers, then directory groups, then member portal groups. Each object's
     * configuration flags decide which of the later stages still run. Portal groups come from
     * m_pco, not from the pco argument.
     */
    private Vector getUserInheritances(PortalConnection pc, String sUser, PCO pco)
    {
        Vector      vInherit = new Vector();
        Inheritance inherit = null;
        ConfigData  cfgData = null;

        // Every stage is on by default and is turned off only by an explicit 0 setting.
        boolean     bReadParents = true;
        boolean     bReadGroups = true;
        boolean     bReadPortalGroups = true;

        //  Read the user's Inheritance object.
        inherit = getInheritance(pc, sUser);
        if (inherit != null)
        {
            //  Add user inheritance to list.
            vInherit.add(inherit);

            //  Check the user's Directory Configuration object's flags.
            cfgData = inherit.getDirectoryConfig();
            if (cfgData != null)
            {
                // The default of 1 means an unset flag keeps reading; only 0 disables a stage.
                if (cfgData.getSingleIntSetting("Read Parent Schemes", 1) == 0)
                {
                    bReadParents = false;
                }
                if (cfgData.getSingleIntSetting("Read Groups", 1) == 0)
                {
                    bReadGroups = false;
                }
                if (cfgData.getSingleIntSetting("Read Portal Groups", 1) == 0)
                {
                    bReadPortalGroups = false;
                }
            }
        }

        // Parents are found by stripping the leading component of the DN text, with no directory
        // lookup.
        String      sObject = sUser;

        //  Walk up the parent objects as long as they should be read.
        while (bReadParents)
        {
            //  Find next object upstream.
            int index = sObject.indexOf(',');
            // No comma left means the last component has been reached, so the walk ends.
            if (index == -1)
            {
                break;
            }
            // For example, "cn=a,ou=b,o=c" becomes "ou=b,o=c" and then "o=c". The next pass finds
            // no comma and stops.
            sObject = sObject.substring(index + 1);

            //  Read this object's Inheritance object.

            inherit = getInheritance(pc, sObject);
            if (inherit != null)
            {
                //  Add object inheritance to list.
                vInherit.add(inherit);

                //  Check the object's Directory Configuration object's flags.
                cfgData = inherit.getDirectoryConfig();
                if (cfgData != null)
                {
                    // A 0 here stops the walk after this object, but this object's own inheritance
                    // is already in the list.
                    if (cfgData.getSingleIntSetting("Read Parent Schemes", 1) == 0)
                    {
                        bReadParents = false;
                    }
                    // Once groups are disabled at any level they stay disabled; a parent can only
                    // turn them off. The portal-groups flag below follows the same rule.
                    if ((bReadGroups == false) ||
                        (cfgData.getSingleIntSetting("Read Groups", 1) == 0))
                    {
                        bReadGroups = false;
                    }
                    else
                    {
                        bReadGroups = true;
                    }
                    if ((bReadPortalGroups == false) ||
                        (cfgData.getSingleIntSetting("Read Portal Groups", 1) == 0))
                    {
                        bReadPortalGroups = false;
                    }
                    else
                    {
                        bReadPortalGroups = true;
                    }
                }
            }
        }

        //  If groups should be read...
        if (bReadGroups)
        {
            Vector      vGroups = null;
            try
            {
                // A read failure is ignored and leaves vGroups null, so no group inheritances are
                // added.
                vGroups = pc.readMultiStringAttribute(sUser, "groupMembership");
            }
            catch(PortalDirectoryException ex)
            {
            }

            String      sGroup = null;
            Enumeration e = null;
            if (vGroups != null)
            {
                e = vGroups.elements();
                while (e.hasMoreElements())
                {
                    sGroup = (String) e.nextElement();

                    //  Read this group's Inheritance object.
                    inherit = getInheritance(pc, sGroup);
                    if (inherit != null)
                    {
                        //  Add group inheritance to list.
                        vInherit.add(inherit);
                    }
                }
            }
        }

        //  If portal groups should be read...
        if (bReadPortalGroups)
        {
            PortalGroupConfig   pgc = null;

            //  Read the PCO's portal groups.
            Vector vPGCs = m_pco.getPortalGroupsList();

            //  Test each portal group to see if user is a member.
            //  If it is...add its inheritance to the list.
            for (Enumeration en = vPGCs.elements(); en.hasMoreElements();)
            {
                //  Read next portal group and check membership.
                pgc = (PortalGroupConfig) en.nextElement();
                // Membership is tested against the directory for each portal group of the PCO, and
                // matching groups are added in list order.
                boolean bMember = pgc.testMembership(pc, sUser);

                if (bMember)
                {
                    //  User is a member of this portal group.
                    //  Add its inheritance to the list.
                    try { vInherit.add(pgc.getInheritance(pc)); }
                    catch (PortalDirectoryException pde) { Debug.log("PortalReportAdmin", Debug.LOG_HIGH, pde); }
                }
            }
        }

        return vInherit;
    }

	/**
	 * Must be called before any method that reads m_res.
	 */
	public void setAdminResourceBundle(ResourceBundle res) 
	{
		m_res = res;
	}            
}
