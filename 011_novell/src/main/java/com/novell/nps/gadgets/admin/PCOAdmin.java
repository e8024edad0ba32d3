/*
 * Drives a multi-page administration screen for the portal configuration object held in the
 * directory, covering its properties, settings, public services, cache refresh, password seed,
 * logging and administrator list. Each request goes through processRequest, which reads
 * portal_action and the pressed button, changes the in-memory PCO or service assignment, writes to
 * the directory where needed and moves m_state to the next page. getData then renders XML for
 * whatever m_state names, and getBreadcrumbs adds the navigation path. Settings pages are handed
 * to a Configuration object, which calls back configureComplete or configureCancel. All page data
 * lives in instance fields between requests, so the order of actions decides what those fields
 * hold.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ACL;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.DynamicGroupConfig;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.PortalGroupConfig;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.html.HTMLGadget;
import com.novell.nps.gadgets.registration.RegistrationGadget;
import com.novell.nps.logging.LoggingManager;
import com.novell.nps.snmp.SnmpTrapManager;
import com.novell.nps.statistics.StatBroker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Document;

/**
 * Admin gadget for the portal configuration object.
 */
public class PCOAdmin extends BaseGadgetInstance implements ConfigurationComplete, SubAdminGadget
{
  /**
   * Tag passed as the first argument to every Debug.log call in this class, so all directory
   * failures logged here share one module name.
   */
  public static final String DT = "PCOAdmin";

  /**
   * Each new instance starts on the top-level portal menu, so the first getData renders the
   * EditPortalConfigurationObject block and needs no PCO read from the directory.
   */
  public PCOAdmin()
  {
    // exitAdmin later sets this field to null instead, so the constructor is the only place that
    // sets the start state without a request.
    m_state = STATE_EDIT_PCO;
  }


  /**
   * The arguments are ignored. Every error text and breadcrumb label is read from m_res, so init
   * has to run before getData, processRequest or getBreadcrumbs.
   */
  public void init( String[] arguments)
  {

    // The bundle follows the instance locale, so messages match the language of the page that the
    // stylesheets render.
    m_res = ResourceBundle.getBundle( "com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());

  }


  /**
   * Renders the current page: opens the GADGET_TAG element, writes one block named after m_state,
   * then any pending error, then breadcrumbs, and closes the element. Most blocks start with GI_ID
   * and the PCO FDN, which the page sends back with its forms. An IOException from the writer
   * stops output at the point it is thrown and is not passed on.
   */
  public void getData( HttpServletRequest request, BufferedWriter out, Document gadgetInfo) throws
    GadgetInstanceException
  {

    // Get connection to portal
    PortalConnection conn = AuthenticationManager.getConnection( session);

    // Reused for element attributes by the properties block and the public services block, and
    // assigned afresh in each before use.
    Properties attributes = null;

    try
    {

      // The outer element is opened before the access check so that even the not-administrator
      // reply is a well-formed gadget element.
      XmlUtil.writeStartTag( GADGET_TAG, out);

      // Get data per state
      if (!AdminAPI.hasAdminAccess( session) && !m_state.equalsIgnoreCase( STATE_EDIT_PORTAL_ADMINISTRATORS) && !m_state.equalsIgnoreCase( STATE_ADD_PORTAL_ADMINISTRATOR) && !m_state.equalsIgnoreCase( STATE_REMOVE_PORTAL_ADMINISTRATOR))
      {
        // Reached when the session has no admin access and the page is not one of the three
        // administrator pages, which stay exempt from this check. writeError clears the message it
        // just set, and the early return skips the state block and the breadcrumbs.
        setError( m_res.getString( "Not_portal_administrator"));
        writeError( out);

        XmlUtil.writeStartTag( "NotAdministrator", out);

        // Cookie value
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);

        // End not administrator state
        XmlUtil.writeEndTag( "NotAdministrator", out);

        // End gadget
        XmlUtil.writeEndTag( GADGET_TAG, out);

        return;
      }

      // States are matched case-insensitively against m_state, which processRequest copies
      // straight from the portal_action parameter. A value that matches no branch writes no state
      // block, only any error and the breadcrumbs.
      if (m_state.equalsIgnoreCase( STATE_EDIT_PCO))
      {
        // Edit portal configuration object state
        XmlUtil.writeStartTag( STATE_EDIT_PCO, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        // The FDN comes from ConfigManager, not from m_currentPCOConfig, so this block works
        // before any PCO has been read.
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // End edit portal configuration object state
        XmlUtil.writeEndTag( STATE_EDIT_PCO, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_EDIT_PCO_PROPERTIES))
      {
        // Data for edit PCO properties state
        if ((m_bShowingDescriptions) || (m_bShowingAdvanced))
        {
          // Update state attributes
          attributes = new Properties();
          // Attributes are built only when a view flag is on; with both off the plain start tag is
          // written with no attributes.
          if (m_bShowingDescriptions)
            attributes.setProperty( "ShowDescriptions", "true");
          if (m_bShowingAdvanced)
            attributes.setProperty( "advanced", "true");

          // Begin edit PCO properties state
          XmlUtil.writeStartTag( STATE_EDIT_PCO_PROPERTIES, attributes, out);
        }
        else
        {
          // Begin edit PCO properties state
          XmlUtil.writeStartTag( STATE_EDIT_PCO_PROPERTIES, out);
        }

        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Write portal GUID
        String sGUID = m_currentPCOConfig.getGUID();
        // m_currentPCOConfig is the PCO loaded by the EditProperties action. Optional values such
        // as the GUID are written only when non-empty.
        if ((sGUID != null) && (sGUID.length() != 0))
          XmlUtil.writeCDataTag( "GUID", sGUID, out);

        // Write gadget DNs
        Vector gadgets = m_currentPCOConfig.getGadgetDNList();
        // Each gadget DN becomes one AssignedObject element; a null or empty list writes nothing.
        if ((gadgets != null) && (!gadgets.isEmpty()))
        {
          Enumeration gadgetEnum = gadgets.elements();
          String gadget = null;
          while (gadgetEnum.hasMoreElements())
          {
            gadget = (String)gadgetEnum.nextElement();
            XmlUtil.writeCDataTag( "AssignedObject", gadget, out);
          }
        }

        // Group DNs are written under PORTAL_GROUP_OBJECT. DeletePortalLink later removes one of
        // them by the exact string the form sends back.
        Vector groups = m_currentPCOConfig.getGroupDNList();
        if ((groups != null) && (!groups.isEmpty()))
        {
          Enumeration groupEnum = groups.elements();
          String group = null;
          while (groupEnum.hasMoreElements())
          {
            group = (String)groupEnum.nextElement();
            XmlUtil.writeCDataTag( PORTAL_GROUP_OBJECT, group, out);
          }
        }

        // Container DNs go under PORTAL_CONTAINER_OBJECT. DeletePortalContainer refuses to remove
        // the last remaining one.
        Vector containers = m_currentPCOConfig.getPortalContainers();
        if ((containers != null) && (!containers.isEmpty()))
        {
          Enumeration containerEnum = containers.elements();
          String container = null;
          while (containerEnum.hasMoreElements())
          {
            container = (String)containerEnum.nextElement();
            XmlUtil.writeCDataTag( PORTAL_CONTAINER_OBJECT, container, out);
          }
        }

        // The name variable is reused for the community container below; both elements are left
        // out when the value is null or empty.
        String name = m_currentPCOConfig.getPublicUserName();
        if ((name != null) && (name.length() != 0))
          XmlUtil.writeCDataTag( PUBLIC_USER, name, out);

        name = m_currentPCOConfig.getCommunityContainer();
        if ((name != null) && (name.length() != 0))
          XmlUtil.writeCDataTag( COMMUNITY_CONTAINER, name, out);

        // The version is written only when set. The properties post clears it to an empty string
        // when the field is blank.
        String sVersion = m_currentPCOConfig.getVersion();
        if ((sVersion != null) && (sVersion.length() != 0))
        {
          XmlUtil.writeCDataTag( PORTAL_VERSION, sVersion, out);
        }

        // Portal Location
        XmlUtil.writeStartTag( PORTAL_LOCATION, out);

        // Counts the location rows filled from stored data, starting at 1 for the Value row. It
        // decides how many empty padding rows follow.
        int iRealLocations = 1;
        Vector portalLocations = m_currentPCOConfig.getLocation();
        // The first stored location is the Value row and the rest are ExtraValue rows. Example: 2
        // stored locations and a recorded count of 4 give Value, one filled ExtraValue,
        // iRealLocations 2, then 4 - 2 = 2 empty ExtraValue rows, for 4 rows in total.
        if ((portalLocations != null) && (portalLocations.size() != 0))
        {
          // Output value
          XmlUtil.writeCDataTag( "Value", (String) portalLocations.elementAt( 0), out);

          // Write remaining locations
          for (int i = 1; i < portalLocations.size(); i++)
          {
            XmlUtil.writeCDataTag( "ExtraValue", (String) portalLocations.elementAt(i), out);

            // After the loop this equals portalLocations.size(), because every stored location
            // after the first adds one.
            iRealLocations++;
          }

          // Add extra sets of locations if necessary
          Integer numRepetitions = (Integer) m_numEntries.get( PORTAL_LOCATION);
          // The first render after EditProperties, which clears m_numEntries, records the stored
          // count. NewPortalLocation then adds one to it: 3 stored locations record 3, and one
          // click makes 4. If the recorded count is below the stored count, the padding loop runs
          // zero times.
          if (numRepetitions == null)
          {
            // Record number of repetitions displayed
            numRepetitions = new Integer( portalLocations.size());
            m_numEntries.put( PORTAL_LOCATION, numRepetitions);
          }

          // Write empty displays
          for (int i = 0; i < (numRepetitions.intValue() - iRealLocations); i++)
            XmlUtil.writeCDataTag( "ExtraValue", "", out);
        }
        else
        {
          // Always write empty location
          XmlUtil.writeCDataTag( "Value", "", out);

          // Write repetitions if any there
          Integer numRepetitions = (Integer) m_numEntries.get( PORTAL_LOCATION);
          // With no stored locations the empty Value row counts as the first row, so padding
          // starts at 1. A count of 3 gives Value plus two empty ExtraValue rows; with no count
          // recorded only the Value row appears. No count is recorded in this case, so the first
          // NewPortalLocation click sets it to 2.
          if (numRepetitions != null)
          {
            // Starts at 1 because the empty Value row above already fills the first of the counted
            // rows.
            for (int i = 1; i < numRepetitions.intValue(); i++)
            {
              XmlUtil.writeCDataTag( "ExtraValue", "", out);
            }
          }
        }

        // End Portal Location
        XmlUtil.writeEndTag( PORTAL_LOCATION, out);

        // End edit PCO properties
        XmlUtil.writeEndTag( STATE_EDIT_PCO_PROPERTIES, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_LINK))
      {
        // Data for AddPortalLink state
        XmlUtil.writeStartTag( STATE_ADD_PORTAL_LINK, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Query directory for portal groups
        String filter = "(|(objectClass=bhPortalGroup)(objectClass=dynamicGroup))";
        // Stays null when the directory search fails, so the page lists no groups and the failure
        // appears only in the debug log, not as a page error.
        Vector groupDNs = null;
        try
        {
          // Searches from the tree root for both static portal groups and dynamic groups. The
          // third argument is the same flag that getSearchData fills from its scope setting.
          groupDNs = conn.searchDirectory( "", filter, true);
        }
        catch (PortalDirectoryException pde)
        {
          if (Debug.isLoggable( 1))
            Debug.log( DT, Debug.LOG_HIGH, pde);
        } 

        // Output groups
        if (groupDNs != null)
        {
          Enumeration groupEnum = groupDNs.elements();
          String groupDN = null;
          while (groupEnum.hasMoreElements())
          {
            groupDN = (String)groupEnum.nextElement();
            XmlUtil.writeCDataTag( "PortalGroupDN", groupDN, out);
          }
        }

        // End add portal link state
        XmlUtil.writeEndTag( STATE_ADD_PORTAL_LINK, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_CONTAINER))
      {
        // Data for AddPortalContainer state
        XmlUtil.writeStartTag( STATE_ADD_PORTAL_CONTAINER, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Query directory for portal containers
        String filter = "(|(objectClass=country)(objectClass=locality)(objectClass=organization)(objectClass=organizationalUnit))";
        // The result is a Hashtable; only its keys, the container DNs, are written to the page.
        Hashtable containers = null;
        try
        {
          // Lists containers one level below m_sBrowseBase, which EditProperties resets to the
          // root and the Browse button moves. A failure is only logged, and the page still shows
          // the base and the parent entry.
          containers  = conn.searchDirectory( m_sBrowseBase, filter, PortalConnection.SEARCH_SCOPE_ONE, new Vector(), 1000, 0);
        }
        catch (PortalDirectoryException pde)
        {
          if (Debug.isLoggable( 1))
            Debug.log( DT, Debug.LOG_HIGH, pde);
        } 

        // Write current base
        XmlUtil.writeCDataTag( "Base", m_sBrowseBase, out);

        // The ".." entry is offered only below the root. Choosing it with Browse moves the base to
        // ConfigManager.getObjectParent of the current base.
        if (m_sBrowseBase.length() > 0)
          XmlUtil.writeCDataTag( "PortalContainerDN", PARENT_CONTAINER, out);

        // Output containers
        if (containers != null)
        {
          // Hashtable key order is unspecified, so containers are not listed in directory or
          // alphabetical order.
          Enumeration keys= containers.keys();
          String key = null;
          while (keys.hasMoreElements())
          {
            key = (String)keys.nextElement();
            XmlUtil.writeCDataTag( "PortalContainerDN", key, out);
          }
        }

        // End add portal container state
        XmlUtil.writeEndTag( STATE_ADD_PORTAL_CONTAINER, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_EDIT_PCO_CONFIGURATION))
      {
        // Built lazily when this state is reached without the EditConfiguration action, for
        // example through a breadcrumb link. setupPCOConfiguration reads m_currentPCOConfig.
        if (m_configuration == null)
          setupPCOConfiguration();

        // The two tests choose between bare wizard output and output wrapped in the state element.
        // Both write the same configurables, through the same call with the same flags.
        if (m_configuration.getUsingWizard() == true)
          m_configuration.writeConfigDataXML( request, out, false, false);

        // Data for edit PCO configuration state
        if (m_configuration.getUsingWizard() == false)
        {
          XmlUtil.writeStartTag( STATE_EDIT_PCO_CONFIGURATION, out);
          XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
          XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

          // Write portal configurables
          m_configuration.writeConfigDataXML( request, out, false, false);

          // End edit portal configuration state
          XmlUtil.writeEndTag( STATE_EDIT_PCO_CONFIGURATION, out);
        }
      }
      else if (m_state.equalsIgnoreCase( STATE_SAVED_PCO))
      {
        // Data for saved PCO state
        XmlUtil.writeStartTag( STATE_SAVED_PCO, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // End saved portal configuration object state
        XmlUtil.writeEndTag( STATE_SAVED_PCO, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_VIEW_PUBLIC_SERVICES))
      {
        // Data for view public services state
        XmlUtil.writeStartTag( STATE_VIEW_PUBLIC_SERVICES, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Write public service assignments
        Vector services = m_currentPCOConfig.getServiceAssignments();
        // Each assignment becomes an empty PublicService element whose id is the assignment ID.
        // Edit and Remove parse that id back with Long.parseLong to find the assignment in the
        // scheme.
        if ((services != null) && (services.size() != 0))
        {
          Enumeration serviceEnum = services.elements();
          GadgetAssignment assignment = null;
          String name = null;
          while (serviceEnum.hasMoreElements())
          {
            assignment = (GadgetAssignment)serviceEnum.nextElement();

            name = assignment.getServiceName();

            attributes = new Properties();
            // String.valueOf turns the long ID into its decimal text, the form that Long.parseLong
            // accepts in processRequest.
            attributes.setProperty( "id", String.valueOf( assignment.getGadgetAssignmentID()));
            attributes.setProperty( "name", name);
            XmlUtil.writeTag( "PublicService", attributes, null, out, true);
          }
        }

        // End view public services state
        XmlUtil.writeEndTag( STATE_VIEW_PUBLIC_SERVICES, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_ADD_PUBLIC_SERVICE))
      {
        // Data for add public service state
        XmlUtil.writeStartTag( STATE_ADD_PUBLIC_SERVICE, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // The first visit defaults to showing every category. The go button replaces the value
        // with the CategoryList choice.
        if (m_sGadgetCategory == null)
          m_sGadgetCategory = CATEGORY_SHOW_ALL;

        // Write categories list
        AdminAPI.writeAvailableCategories( out, buildGadgetCategoryList(), m_sGadgetCategory);

        // Write available gadgets
        Vector categories = null;
        // Show-all passes null categories, unclassified passes an empty Vector, and any named
        // category passes a one-element Vector. Example: "-" gives an empty Vector and "*" gives
        // null.
        if (!m_sGadgetCategory.equals( CATEGORY_SHOW_ALL))
        {
          categories = new Vector();
          if (!m_sGadgetCategory.equals( CATEGORY_UNCLASSIFIED))
            categories.add( m_sGadgetCategory);
        }
        // The third argument is null, so no gadget is marked as selected in the list.
        AdminAPI.writeAvailableGadgets( out, AdminAPI.getAvailableGadgets( categories), null);

        // End add public service state
        XmlUtil.writeEndTag( STATE_ADD_PUBLIC_SERVICE, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_EDIT_PUBLIC_SERVICE))
      {
        // Set up gadget configuration
        if (m_configuration == null)
          setupGadgetConfig();

        // Mirrors the PCO configuration branch but passes true for both flags. setupGadgetConfig
        // works from m_currentAssignment, which Add, Edit or Select set earlier.
        if (m_configuration.getUsingWizard() == true)
          m_configuration.writeConfigDataXML( request, out, true, true);

        // Data for edit public service state
        if (m_configuration.getUsingWizard() == false)
        {
          XmlUtil.writeStartTag( STATE_EDIT_PUBLIC_SERVICE, out);
          XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
          XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

          // Write assignment data
          m_currentPCOConfig.getServiceAssignmentsScheme();
          // Required services get a Required marker; processRequest also refuses to rename or
          // remove them. The gadget DN is empty when the service was set up from a typed instance
          // class.
          if (m_currentAssignment != null)
          {
            // Write required indicator
            if (PCO.isRequiredService( m_currentAssignment))
              XmlUtil.writeCDataTag( "Required", "true", out);

            // Write gadget DN
            XmlUtil.writeCDataTag( "GadgetDN", m_currentAssignment.getGadgetDN(), out);

            // Write gadget instance class
            XmlUtil.writeCDataTag( "GadgetInstanceClass", m_currentAssignment.getGadgetInstanceClass(), out);

            // Write name
            if ((m_currentAssignment.getServiceName() != null) && (m_currentAssignment.getServiceName().length() != 0))
              XmlUtil.writeCDataTag( "ServiceName", m_currentAssignment.getServiceName(), out);

            // Write GUID
            if ((m_currentAssignment.getGadgetID() != null) && (m_currentAssignment.getGadgetID().length() != 0))
              XmlUtil.writeCDataTag( "GadgetID", m_currentAssignment.getGadgetID(), out);
          }

          // Write portal configurables
          m_configuration.writeConfigDataXML( request, out, true, true);

          // End edit public service state
          XmlUtil.writeEndTag( STATE_EDIT_PUBLIC_SERVICE, out);
        }
      }
      else if (m_state.equalsIgnoreCase( STATE_REMOVE_PUBLIC_SERVICE))
      {
        // Data for remove public service state
        XmlUtil.writeStartTag( STATE_REMOVE_PUBLIC_SERVICE, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Shows the name of the assignment chosen with Remove on the services list, for
        // confirmation before anything is deleted.
        if (m_currentAssignment != null)
          XmlUtil.writeCDataTag( "ServiceName", m_currentAssignment.getServiceName(), out);

        // End remove public service state
        XmlUtil.writeEndTag( STATE_REMOVE_PUBLIC_SERVICE, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_REFRESH_PORTAL))
      {
        // Data for refresh portal state
        XmlUtil.writeStartTag( STATE_REFRESH_PORTAL, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        XmlUtil.writeEndTag( STATE_REFRESH_PORTAL, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_REFRESH_PORTAL_COMPLETED))
      {
        // Data for refresh portal completed state
        XmlUtil.writeStartTag( STATE_REFRESH_PORTAL_COMPLETED, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        XmlUtil.writeEndTag( STATE_REFRESH_PORTAL_COMPLETED, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD))
      {
        // Data for change PCO password state
        XmlUtil.writeStartTag( STATE_CHANGE_PCO_PASSWORD, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        XmlUtil.writeEndTag( STATE_CHANGE_PCO_PASSWORD, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD_COMPLETED))
      {
        // Data for change PCO password completed state
        XmlUtil.writeStartTag( STATE_CHANGE_PCO_PASSWORD_COMPLETED, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        XmlUtil.writeEndTag( STATE_CHANGE_PCO_PASSWORD_COMPLETED, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_VIEW_LOG_SETTINGS))
      {
        // Data for view log settings state
        XmlUtil.writeStartTag( STATE_VIEW_LOG_SETTINGS, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // A snapshot of the live Debug settings; each boolean is written as the text "true" or
        // "false".
        boolean bEnabled = Debug.getLoggingFlag();
        XmlUtil.writeCDataTag( "Logging", new Boolean( bEnabled).toString(), out);
        XmlUtil.writeCDataTag( "LoggingLevel", Integer.toString( Debug.getLoggingLevel()), out);
        bEnabled = Debug.getLoggingToErr();
        XmlUtil.writeCDataTag( "LoggingToErr", new Boolean( bEnabled).toString(), out);
        bEnabled = Debug.getLoggingToOut();
        XmlUtil.writeCDataTag( "LoggingToOut", new Boolean( bEnabled).toString(), out);
        bEnabled = Debug.getLoggingToFile();
        XmlUtil.writeCDataTag( "LoggingToFile", new Boolean( bEnabled).toString(), out);
        XmlUtil.writeCDataTag( "LoggingFile", Debug.getLogFileName(), out);
        XmlUtil.writeCDataTag( "LoggingFileSize", Long.toString( Debug.getLogFileSize()), out);

        HashMap modules = Debug.getLoggingModules();
        // Module names are joined with commas and no trailing comma, so keys A and B give "A,B".
        // HashMap order is unspecified, and the save action splits the list again on commas or
        // spaces.
        if ((modules != null) && (modules.size() > 0))
        {
          StringBuffer moduleList = new StringBuffer();
          Iterator iter = modules.keySet().iterator();
          while (iter.hasNext())
          {
            moduleList.append( (String)iter.next());

            // Testing hasNext after taking a key adds the separator between names only, never
            // after the last one.
            if (iter.hasNext())
              moduleList.append(",");
          }

          XmlUtil.writeCDataTag( "LoggingModules", moduleList.toString(), out);
        }

        XmlUtil.writeEndTag( STATE_VIEW_LOG_SETTINGS, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_SAVED_LOG_SETTINGS))
      {
        // Data for saved log settings state
        XmlUtil.writeStartTag( STATE_SAVED_LOG_SETTINGS, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        XmlUtil.writeEndTag( STATE_SAVED_LOG_SETTINGS, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_VIEW_LOG_FILE))
      {
        // Data for view log file state
        XmlUtil.writeStartTag( STATE_VIEW_LOG_FILE, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Logging is stopped while the file is read and started again afterwards, even when
        // reading fails. Lines are copied into the output as they are, without CDATA, and those
        // starting with "<?xml" are dropped.
        String fileName = Debug.getLogFileName();
        String buffer = null;
        if ((fileName != null) && (fileName.length() != 0))
        {
          // Stop logging so we don't have any buffer issues with the Debug logging file.
          Debug.stop();

          FileInputStream fis = null;
          try
          {
            boolean bSubsequentLine = false;
            fis = new FileInputStream( fileName);
            // The file is decoded as UTF-8 whatever the platform default encoding is.
            BufferedReader rdr = new BufferedReader( new InputStreamReader( fis, "UTF8"));
            while ((buffer = rdr.readLine()) != null)
            {
              // Skip XML declaration lines
              if (!buffer.startsWith( "<?xml"))
              {
                out.write( buffer);

                // The closing </log> is written only when at least one line was copied; an empty
                // file writes nothing.
                bSubsequentLine = true;
              }
            }

            // Close our output tag
            if (bSubsequentLine == true)
              out.write( "</log>");
          }
          catch (IOException ioe)
          {
            // Unreadable log file is ignored
          }
          finally
          {
            // The stream is closed in finally so a read error does not leave the file open while
            // logging restarts; errors on close are ignored.
            if (fis != null)
            {
              try
              {
                fis.close();
              }
              catch (IOException ioe)
              {
              }
            }
          }

          // Start logging again
          Debug.start();
        }

        XmlUtil.writeEndTag( STATE_VIEW_LOG_FILE, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_CLEAR_LOG_FILE))
      {
        // Data for clear log file state
        XmlUtil.writeStartTag( STATE_CLEAR_LOG_FILE, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Shows the file name and size so the admin can confirm before Clear deletes the file.
        XmlUtil.writeCDataTag( "LoggingFile", Debug.getLogFileName(), out);
        XmlUtil.writeCDataTag( "LoggingFileSize", Long.toString( Debug.getLogFileSize()), out);

        XmlUtil.writeEndTag( STATE_CLEAR_LOG_FILE, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_EDIT_PORTAL_ADMINISTRATORS))
      {
        // Data for edit portal administrators state
        XmlUtil.writeStartTag( STATE_EDIT_PORTAL_ADMINISTRATORS, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        try
        {
          // Query portal to see what users have admin access
          Object atCobj = null;
          String userName = null;
          String attribInfo = null;
          int iRights = 0;
          String ACLDn = null;
          ACL aclData = null;

          // Reads every entry of the PCO's multi-valued ACL attribute. A directory error goes to
          // the page error, and any users already written stay in the list.
          Vector myAttribs = conn.readMultiStringAttribute( ConfigManager.getPCOFDN(), "ACL");

          for (int i = 0; i < myAttribs.size(); i++)
          {
            attribInfo = (String)myAttribs.elementAt(i);

            aclData = new ACL( attribInfo);

            // Only assigned at the object
            ACLDn = aclData.getAttribute();

            // Only rights given on the whole object count; entries for single attributes are
            // skipped.
            if (ACLDn.equals( "[All Attributes Rights]"))
            {
              // Get object
              userName = aclData.getObjectName();

              // Check if object is a user
              atCobj = conn.getObjectType( userName);
              // Only objects of the directory's user class are listed. Then bit value 2 of the
              // rights mask is tested: rights 6 give 6 & 2 = 2, so the user is listed, while
              // rights 4 give 0 and the user is skipped.
              if (((String) atCobj).equals( PortalConnection.getUserClass()))
              {

                // Get rights
                iRights = aclData.getRights();

                // Check if admin rights to PCO
                if ((iRights & 2) == 2)
                {
                  // What to return
                  XmlUtil.writeCDataTag( "PortalUser", userName, out);
                }
              }
            }
          }
        }
        catch (PortalDirectoryException pde)
        {
          // The error is written after the state block ends, through the shared writeError step
          // near the end of getData.
          setError( pde);
        } 

        XmlUtil.writeEndTag( STATE_EDIT_PORTAL_ADMINISTRATORS, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_ADMINISTRATOR))
      {
        // Data for add portal administrator state
        XmlUtil.writeStartTag( STATE_ADD_PORTAL_ADMINISTRATOR, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // Basic and advanced modes render the search form and any results, and browse mode renders
        // the container list. Search mode needs m_vSearchClasses, which initSearchGadget sets when
        // Add is pressed on the administrator list.
        if ((m_iSearchState == SEARCH_BASIC) || (m_iSearchState == SEARCH_ADVANCED))
          getSearchData( request, out);

        if (m_iSearchState == SEARCH_BROWSE)
          getBrowseData( request, out);

        // Write search mode
        if (m_iSearchState == SEARCH_BASIC)
        {
          XmlUtil.writeCDataTag( "SearchMode", "Basic", out);
        }
        else if (m_iSearchState == SEARCH_ADVANCED)
        {
          XmlUtil.writeCDataTag( "SearchMode", "Advanced", out);
        }
        else if (m_iSearchState == SEARCH_BROWSE)
        {
          XmlUtil.writeCDataTag( "SearchMode", "Browse", out);
        }

        // End add portal administrator state
        XmlUtil.writeEndTag( STATE_ADD_PORTAL_ADMINISTRATOR, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_REMOVE_PORTAL_ADMINISTRATOR))
      {
        // Data for remove portal administrator state
        XmlUtil.writeStartTag( STATE_REMOVE_PORTAL_ADMINISTRATOR, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // m_sCurrentObject holds the DN chosen with Remove on the administrator list; the confirm
        // step deletes that same value.
        if (m_sCurrentObject != null)
          XmlUtil.writeCDataTag( "PortalAdmin", m_sCurrentObject, out);

        // End remove portal administrator state
        XmlUtil.writeEndTag( STATE_REMOVE_PORTAL_ADMINISTRATOR, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_PORTAL_REPORT))
      {
        // Data for portal report state
        XmlUtil.writeStartTag( STATE_PORTAL_REPORT, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        // The report reads m_currentPCOConfig, loaded by the PortalReport action with parameters,
        // settings, groups, services and schemes. Each list writes its count and then one element
        // per item, and a null list writes neither.
        XmlUtil.writeCDataTag( "GUID", ConfigManager.getPCOID(), out);

        XmlUtil.writeCDataTag( "Version", m_currentPCOConfig.getVersion(), out);

        // GadgetCount is the size of the DN list, so a count and its item elements always agree.
        Vector gadgetDNList = m_currentPCOConfig.getGadgetDNList();
        if (gadgetDNList != null)
        {
          XmlUtil.writeCDataTag( "GadgetCount", Integer.toString( gadgetDNList.size()), out);

          for (int i = 0; i < gadgetDNList.size(); i++)
            XmlUtil.writeCDataTag( "GadgetDN", (String)gadgetDNList.elementAt(i), out);
        }

        Vector portalGroups = m_currentPCOConfig.getPortalGroupsList();
        if (portalGroups != null)
        {
          XmlUtil.writeCDataTag( "PortalGroupCount", Integer.toString( portalGroups.size()), out);

          PortalGroupConfig group = null;
          for (int i = 0; i < portalGroups.size(); i++)
          {
            group = (PortalGroupConfig)portalGroups.elementAt(i);
            XmlUtil.writeCDataTag( "PortalGroup", group.getFDN(), out);
          }
        }

        Vector portalLocation = m_currentPCOConfig.getLocation();
        if (portalLocation != null)
        {
          XmlUtil.writeCDataTag( "LocationCount", Integer.toString( portalLocation.size()), out);

          for (int i = 0; i < portalLocation.size(); i++)
          {
            XmlUtil.writeCDataTag( "Location", (String)portalLocation.elementAt(i), out);
          }
        }

        String strValue = m_currentPCOConfig.getPublicUserName();
        if (strValue != null)
          XmlUtil.writeCDataTag( PUBLIC_USER, strValue, out);

        Vector containerDNList = m_currentPCOConfig.getPortalContainers();
        if (containerDNList != null)
        {
          XmlUtil.writeCDataTag( "ContainerCount", Integer.toString( containerDNList.size()), out);

          for (int i = 0; i < containerDNList.size(); i++)
            XmlUtil.writeCDataTag( "ContainerDN", (String)containerDNList.elementAt(i), out);
        }

        String loginAttributes[] = m_currentPCOConfig.getLoginAttributes();
        if (loginAttributes != null)
        {
          XmlUtil.writeCDataTag( "LoginAttributeCount", Integer.toString( loginAttributes.length), out);

          for (int i = 0; i < loginAttributes.length; i++)
            XmlUtil.writeCDataTag( "LoginAttribute", loginAttributes[i], out);
        }

        Vector publicServices = m_currentPCOConfig.getServiceAssignments();
        if (publicServices != null)
        {
          XmlUtil.writeCDataTag( "PublicServicesCount", Integer.toString( publicServices.size()), out);

          GadgetAssignment service = null;
          for (int i = 0; i < publicServices.size(); i++)
          {
            service = (GadgetAssignment)publicServices.elementAt(i);
            XmlUtil.writeCDataTag( "PublicService", service.getServiceName(), out);
          }
        }

        Vector groups = m_currentPCOConfig.getDynamicGroupsList();
        if (groups != null)
        {
          XmlUtil.writeCDataTag( "DynamicGroupCount", Integer.toString( groups.size()), out);

          DynamicGroupConfig group = null;
          for (int i = 0; i < groups.size(); i++)
          {
            group = (DynamicGroupConfig)groups.elementAt(i);
            XmlUtil.writeCDataTag( "DynamicGroup", group.getFDN(), out);
          }
        }

        Vector pageDNList = m_currentPCOConfig.getPageDNList();
        if (pageDNList != null)
        {
          XmlUtil.writeCDataTag( "PageCount", Integer.toString( pageDNList.size()), out);

          for (int i = 0; i < pageDNList.size(); i++)
            XmlUtil.writeCDataTag( "Page", (String)pageDNList.elementAt(i), out);
        }

        Vector themeDNList = m_currentPCOConfig.getThemeDNList();
        if (themeDNList != null)
        {
          XmlUtil.writeCDataTag( "ThemeCount", Integer.toString( themeDNList.size()), out);

          for (int i = 0; i < themeDNList.size(); i++)
            XmlUtil.writeCDataTag( "Theme", (String)themeDNList.elementAt(i), out);
        }

        Vector pageSetDNList = m_currentPCOConfig.getPageSetDNList();
        if (pageSetDNList != null)
        {
          XmlUtil.writeCDataTag( "PageSetCount", Integer.toString( pageSetDNList.size()), out);

          for (int i = 0; i < pageSetDNList.size(); i++)
            XmlUtil.writeCDataTag( "PageSet", (String)pageSetDNList.elementAt(i), out);
        }

        Vector communityDNList = m_currentPCOConfig.getCommunityDNList();
        if (communityDNList != null)
        {
          XmlUtil.writeCDataTag( "CommunityCount", Integer.toString( communityDNList.size()), out);

          for (int i = 0; i < communityDNList.size(); i++)
            XmlUtil.writeCDataTag( "Community", (String)communityDNList.elementAt(i), out);
        }

        XmlUtil.writeEndTag( STATE_PORTAL_REPORT, out);
      }
      else if (m_state.equalsIgnoreCase( STATE_IMPORT_SERVICE_CONFIG))
      {
        // Data for import service config state
        XmlUtil.writeStartTag( STATE_IMPORT_SERVICE_CONFIG, out);
        XmlUtil.writeCDataTag( "GI_ID", getGadgetInstanceID(), out);
        XmlUtil.writeCDataTag( "FDN", ConfigManager.getPCOFDN(), out);

        XmlUtil.writeEndTag( STATE_IMPORT_SERVICE_CONFIG, out);
      }


      // Write out any error that may have occurred
      if (m_sSystemErrorMsg != null)
        writeError( out);

      // Should we write out breadcrumbs
      if (!m_bActingAsSubAdminGadget)
      {
        // Get breadcrumbs
        Vector crumbs = getBreadcrumbs();
        // Breadcrumbs are left out when running as a sub-admin gadget, and when there is only the
        // first crumb, as on the top menu.
        if ((crumbs != null) && (crumbs.size() > 1))
        {
          Breadcrumb crumb = null;

          Enumeration crumbEnum = crumbs.elements();
          while (crumbEnum.hasMoreElements())
          {
            crumb = (Breadcrumb) crumbEnum.nextElement();

            // hasMoreElements is checked after nextElement, so it is false only for the current
            // last crumb. Three crumbs give two Breadcrumb elements and one LastBreadcrumb.
            if (crumbEnum.hasMoreElements())
              XmlUtil.writeStartTag( "Breadcrumb", out);
            else
              XmlUtil.writeStartTag( "LastBreadcrumb", out);

            // Breadcrumb name to display
            XmlUtil.writeCDataTag( "DisplayName", crumb.getDisplayName(), out);

            // Breadcrumb link
            XmlUtil.writeCDataTag( "Link", crumb.getLink(), out);

            // Instance ID
            XmlUtil.writeCDataTag( "GI_ID", crumb.getInstanceID(), out);

            // Nothing is consumed between the two checks, so the end tag always matches the start
            // tag opened above.
            if (crumbEnum.hasMoreElements())
              XmlUtil.writeEndTag( "Breadcrumb", out);
            else
              XmlUtil.writeEndTag( "LastBreadcrumb", out);
          }
        }
      }

      // End gadget
      XmlUtil.writeEndTag( GADGET_TAG, out);
    }
    catch ( IOException e )
    {
    }
  }


  /**
   * Every call sets an error. The message key is The_Portal.
   */
  public void onConfigurableAction( HttpServletRequest request) throws GadgetInstanceException
  {
    // There aren't any configurables for this tag
    setError( m_res.getString("The_Portal"));
  }


  /**
   * The user-config display hooks reuse the main renderer, so those views show the same state
   * pages.
   */
  public void getShowUserConfigData( HttpServletRequest request, BufferedWriter out, Document gadgetInfo)
    throws GadgetInstanceException
  {
    // Same as get gadget data
    getData( request, out, gadgetInfo);
  }


  /**
   * The single-argument processRequest is the main dispatcher, so user-config actions follow the
   * same state transitions.
   */
  public void onShowUserConfigAction( HttpServletRequest request) throws GadgetInstanceException
  {
    // Same as process request
    processRequest( request);
  }


  /**
   * Same delegation as getShowUserConfigData.
   */
  public void getUserConfigCompleteData( HttpServletRequest request, BufferedWriter out, Document gadgetInfo)
    throws GadgetInstanceException
  {
    // Same as get gadget data
    getData( request, out, gadgetInfo);
  }


  /**
   * Same delegation as onShowUserConfigAction.
   */
  public void onUserConfigCompleteAction( HttpServletRequest request) throws GadgetInstanceException
  {
    // Same as process request
    processRequest( request);
  }

  /**
   * Forwards the request to the active configuration only while the wizard flag is set and a
   * Configuration exists. A failure becomes the page error, and m_state is never changed here.
   */
  public void processRequest( HttpServletRequest request, HttpServletResponse response) throws GadgetInstanceException
  {
    // m_bUsingWizard is set by both setup methods and cleared by configureCancel, exitAdmin and
    // the end of configureComplete.
    if ((m_bUsingWizard == true) && (m_configuration != null))
    {
      try
      {
        m_configuration.processRequest( request, response);
      }
      catch( GadgetInstanceException exp)
      {
        setError( exp.getLocalizedMessage());

        return;
      }
    }
  }

  /**
   * Main dispatcher. portal_action first overwrites m_state, then an active wizard Configuration
   * sees the request, and then the branch for that action checks which button parameter is
   * present. A branch that matches no button leaves m_state equal to portal_action, so the same
   * page is drawn again.
   */
  public void processRequest( HttpServletRequest request) throws GadgetInstanceException
  {
    String portal_action = null;

    // Get connection
    PortalConnection conn = null;

    // Conditional variables
    Vector data = null;

    String strValue = null;
    String strExtraValues[] = null;
    Enumeration paramNames = null;
    String enumName = null;

    // Check if gadget configuration failed
    boolean bGadgetConfigFailed = false;

    // Get the portal action
    portal_action = request.getParameter( "portal_action");
    // The raw request value becomes the state, and getData compares it case-insensitively with the
    // state names.
    if (portal_action != null)
      m_state = portal_action;

    // The Configuration sees each request before the buttons are handled, so its errors can stop
    // the rest of the processing.
    if (m_bUsingWizard && (m_configuration != null ) )
    {
      try
      {
        m_configuration.processRequest( request);
      }
      catch( ConfigurationException exp )
      {
        setError( exp.getLocalizedMessage());

        // If the service config state check for Cancel and Import. Otherwise return
        if (STATE_EDIT_PUBLIC_SERVICE.equalsIgnoreCase( portal_action))
        {
          // In the service editor a configuration error does not stop processing, so Cancel and
          // Import still work and the service name field is still read; the flag then stops any
          // save further down.
          bGadgetConfigFailed = true;
        }
        else
        {
          return;
        }
      }
    }

    // Without portal_action only the Configuration processing above runs.
    if (portal_action != null)
    {
      // User Selected to configure configurable attributes
      if (portal_action.equalsIgnoreCase( STATE_EDIT_PCO))
      {
        // Get connection
        conn = AuthenticationManager.getConnection( session);

        // EditProperties clears the location row counts so the next render recounts them, and
        // rereads parameters, groups and settings from the directory. On a read error the page
        // still moves on, showing whatever was read before the failure.
        if (getParam( request, "EditProperties") != null)
        {
          // Clear number of repetitions
          m_numEntries.clear();

          try
          {
            // A new PCO object replaces any edits left over from an earlier visit.
            m_currentPCOConfig = new PCO( ConfigManager.getPCOFDN());
            m_currentPCOConfig.readParameters( conn);

            // Read portal group links
            m_currentPCOConfig.readPortalGroups( conn);

            // Read device configuration parameters
            m_currentPCOConfig.readSettings( conn);
          }
          catch (PortalDirectoryException pde)
          {
            if (Debug.isLoggable(1))
              Debug.log( DT, Debug.LOG_HIGH, pde);
            setError( pde);
          }

          m_state = STATE_EDIT_PCO_PROPERTIES;

          // Container browsing restarts at the tree root every time the properties page is opened.
          m_sBrowseBase = "";

          return;
        }
        else if (getParam( request, "EditConfiguration") != null)
        {
          // Reads only parameters and settings, which is what setupPCOConfiguration and
          // configureComplete use.
          try
          {
            m_currentPCOConfig = new PCO( ConfigManager.getPCOFDN());
            m_currentPCOConfig.readParameters( conn);

            // Read device configuration parameters
            m_currentPCOConfig.readSettings( conn);
          }
          catch (PortalDirectoryException pde)
          {
            if (Debug.isLoggable(1))
              Debug.log( DT, Debug.LOG_HIGH, pde);
            setError( pde);
          }

          // Set up gadget configuration
          setupPCOConfiguration();

          m_state = STATE_EDIT_PCO_CONFIGURATION;

          return;
        }
        else if (getParam( request, "ViewPublicServices") != null)
        {
          // Loads only parameters and public service assignments, which the services list and Add,
          // Edit and Remove use.
          try
          {
            m_currentPCOConfig = new PCO( ConfigManager.getPCOFDN());
            m_currentPCOConfig.readParameters( conn);

            // Read device assignments from directory
            m_currentPCOConfig.readPublicServices( conn);
          }
          catch (PortalDirectoryException pde)
          {
            if (Debug.isLoggable(1))
              Debug.log( DT, Debug.LOG_HIGH, pde);
            setError( pde);
          }

          m_state = STATE_VIEW_PUBLIC_SERVICES;

          return;
        }
        else if (getParam( request, "RefreshPortal") != null)
        {
          // These buttons only change the page; any data they need is read in getData or when
          // their own form is posted.
          m_state = STATE_REFRESH_PORTAL;

          return;
        }
        else if (getParam( request, "ChangePCOPassword") != null)
        {
          m_state = STATE_CHANGE_PCO_PASSWORD;

          return;
        }
        else if (getParam( request, "ConfigureLogging") != null)
        {
          m_state = STATE_VIEW_LOG_SETTINGS;

          return;
        }
        else if (getParam( request, "PortalAdministrators") != null)
        {
          m_state = STATE_EDIT_PORTAL_ADMINISTRATORS;

          return;
        }
        else if (getParam( request, "PortalReport") != null)
        {
          // The report needs every part of the PCO, so all five reads run. A failure stops the
          // later reads, and the report shows whatever was loaded before it.
          try
          {
            m_currentPCOConfig = new PCO( ConfigManager.getPCOFDN());
            m_currentPCOConfig.readParameters( conn);
            m_currentPCOConfig.readSettings( conn);
            m_currentPCOConfig.readPortalGroups( conn);
            m_currentPCOConfig.readPublicServices( conn);

            // Read in portal schemes information from directory
            m_currentPCOConfig.readPortalSchemes( conn);

          }
          catch (PortalDirectoryException pde)
          {
            if (Debug.isLoggable(1))
              Debug.log( DT, Debug.LOG_HIGH, pde);
            setError( pde);
          }

          m_state = STATE_PORTAL_REPORT;

          return;
        }
      }
      // Edit PCO properties state
      else if (portal_action.equalsIgnoreCase( STATE_EDIT_PCO_PROPERTIES))
      {
        // Cancel leaves the edited PCO in memory unsaved; the next EditProperties reads a new one
        // from the directory.
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
        else
        {
          // Parse out param values
          paramNames = request.getParameterNames();
          // Every properties post passes through this loop before its button is handled, so values
          // typed into the fields are kept across NewPortalLocation, add, delete and view-toggle
          // clicks. A field whose parameter is missing entirely is left unchanged.
          while (paramNames.hasMoreElements())
          {
            enumName = (String)paramNames.nextElement();

            /**
             * Check if its Portal Version
             */
            if (enumName.equalsIgnoreCase( PORTAL_VERSION))
            {
              String portalVersion[] = request.getParameterValues( enumName);

              // Only the first value is used; a missing or blank value clears the version.
              if ((portalVersion == null) || (portalVersion.length == 0) || (portalVersion[0].length() == 0))
                m_currentPCOConfig.setVersion( "");
              else
                m_currentPCOConfig.setVersion( portalVersion[0].toString());
            }
            /**
             * Build portal locations vector
            */
            else if (enumName.equalsIgnoreCase( PORTAL_LOCATION))
            {
              // Blank location fields are dropped, so values "x", "", "y" store two locations. All
              // blank stores an empty list.
              Vector locations = new Vector();

              strExtraValues = request.getParameterValues( enumName);

              if ((strExtraValues != null) && (strExtraValues.length != 0))
              {
                for (int i = 0; i < strExtraValues.length; i++)
                {
                  if (strExtraValues[i].length() != 0)
                    locations.add( strExtraValues[i]);
                }
              }

              // Set location
              m_currentPCOConfig.setLocation( locations);
            }
            // Check if public user
            else if (enumName.equalsIgnoreCase( PUBLIC_USER))
            {
              conn = AuthenticationManager.getConnection( session);
              String userName = request.getParameter( PUBLIC_USER);
              // A name is normalized and must be of the directory user class. A failed lookup or
              // the wrong type shows an error with the entered name and returns at once, skipping
              // the remaining fields and the button handling. A blank field clears the public
              // user.
              if ((userName != null) && (userName.length() > 0))
              {
                try
                {
                  userName = conn.normalizeObjectDN( userName);

                  if (conn.getObjectType( userName).equalsIgnoreCase( PortalConnection.getUserClass()))
                  {
                    m_currentPCOConfig.setPublicUserName( userName);
                  }
                  else
                  {
                    throw new PortalDirectoryException( m_res.getString("Object_is_not_a_user"));
                  }
                }
                catch (PortalDirectoryException pde)
                {
                  String strMsg = new MessageFormat( m_res.getString( "Invalid_public_user")).format(
                          new Object[] {userName, ""});

                  // setError keeps the directory message as the system text and shows the
                  // formatted message to the user.
                  setError( pde, strMsg);

                  return;
                }
              }
              else
              {
                m_currentPCOConfig.setPublicUserName( "");
              }
            }
            // Check if community container
            else if (enumName.equalsIgnoreCase( COMMUNITY_CONTAINER))
            {
              conn = AuthenticationManager.getConnection( session);
              String containerDN = request.getParameter( COMMUNITY_CONTAINER);
              if ((containerDN != null) && (containerDN.length() > 0))
              {
                try
                {
                  containerDN = conn.normalizeObjectDN( containerDN);

                  String objectType = conn.getObjectType( containerDN);
                  // Only organization, organizationalUnit or country objects are accepted; any
                  // other type raises the exception handled below, which returns before the
                  // buttons are checked.
                  if (objectType.equalsIgnoreCase( "organization") ||
                      objectType.equalsIgnoreCase( "organizationalUnit") ||
                      objectType.equalsIgnoreCase( "country"))
                  {
                    m_currentPCOConfig.setCommunityContainer( containerDN);
                  }
                  else
                  {
                    throw new PortalDirectoryException( m_res.getString("Object_is_not_a_container"));
                  }
                }
                catch (PortalDirectoryException pde)
                {
                  String strMsg = new MessageFormat( m_res.getString( "Invalid_community_container")).format(
                          new Object[] {containerDN, ""});

                  setError( pde, strMsg);

                  return;
                }
              }
              else
              {
                m_currentPCOConfig.setCommunityContainer( "");
              }
            }
          }

          // Check for extra values
          if (getParam( request, NEW_PORTAL_LOCATION) != null)
          {
            // Adds one blank location row: with no recorded count the form goes to 2 rows (Value
            // plus one ExtraValue), otherwise count + 1, so 3 becomes 4. The state does not
            // change, so the page is drawn again.
            Integer numLocationEntries = (Integer) m_numEntries.get( PORTAL_LOCATION);

            // A null count here means getData found no stored locations, so it showed one row and
            // the new total is two.
            if (numLocationEntries == null)
              numLocationEntries = new Integer( 2);
            else
              numLocationEntries = new Integer( (numLocationEntries.intValue()) + 1);

            m_numEntries.put( PORTAL_LOCATION, numLocationEntries);

            return;
          }
          else if (getParam( request, ADD_PORTAL_LINK) != null)
          {
            m_state = STATE_ADD_PORTAL_LINK;

            return;
          }
          else if (getParam( request, DELETE_PORTAL_LINK) != null)
          {
            // Get portal group to delete
            strValue = request.getParameter( "PortalGroupObjects");
            if (strValue != null)
            {
              // Removes the first element equal to the posted DN from the in-memory list; the
              // directory changes only when Save is pressed.
              Vector groupDNs = m_currentPCOConfig.getGroupDNList();
              groupDNs.remove( strValue);
              m_currentPCOConfig.setGroupDNList( groupDNs);
            }

            return;
          }
          else if (getParam( request, ADD_PORTAL_CONTAINER) != null)
          {
            m_state = STATE_ADD_PORTAL_CONTAINER;

            return;
          }
          else if (getParam( request, DELETE_PORTAL_CONTAINER) != null)
          {
            // Container to delete
            strValue = request.getParameter( "PortalContainerObjects");
            if (strValue != null)
            {
              Vector containers = m_currentPCOConfig.getPortalContainers();
              // A list with one container cannot be emptied; a DN not in the list removes nothing
              // and raises no error.
              if (containers.size() > 1)
              {
                containers.remove( strValue);
              }
              else
              {
                setError( m_res.getString("Not_Allowed_To_Remove_Last_Portal_Container"));

                return;
              }
            }

            return;
          }
          else if (getParam( request, "showdescriptions") != null)
          {
            // The four view toggles only change the attributes on the properties element and
            // return without touching the directory.
            m_bShowingDescriptions = true;

            return;
          }
          else if (getParam( request, "hidedescriptions") != null)
          {
            m_bShowingDescriptions = false;

            return;
          }
          else if (getParam( request, "advanced") != null)
          {
            m_bShowingAdvanced = true;

            return;
          }
          else if (getParam( request, "basic") != null)
          {
            m_bShowingAdvanced = false;

            return;
          }
          else if (getParam( request, "Save") != null)
          {
            // Get connection
            conn = AuthenticationManager.getConnection( session);

            // Writes the edited parameters, then refreshes the cached portal settings so the
            // running portal picks them up. On failure the page stays on properties with the error
            // shown.
            try
            {
              // Store parameters
              m_currentPCOConfig.writeParameters( conn);

              // Refresh saved settings
              ConfigManager.refreshPortalSettings();
            }
            catch (PortalDirectoryException pde)
            {
              if (Debug.isLoggable(1))
                Debug.log( DT, Debug.LOG_HIGH, pde);
              setError( pde);

              return;
            }

            // Reached only after both the write and the refresh succeed.
            m_state = STATE_SAVED_PCO;
            return;
          }
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_ADD_PORTAL_LINK))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PCO_PROPERTIES;

          return;
        }
        else if (getParam( request, "Add") != null)
        {
          // Adds the chosen group only if it is not already listed, creating the list when the PCO
          // has none, and always returns to the properties page, even with no selection.
          strValue = request.getParameter( "PortalGroupList");
          if (strValue != null)
          {
            data = m_currentPCOConfig.getGroupDNList();
            if (data == null)
              data = new Vector();

            // Add group
            if (data.indexOf( strValue) == -1)
              data.add( strValue);

            // Update
            m_currentPCOConfig.setGroupDNList( data);
          }

          m_state = STATE_EDIT_PCO_PROPERTIES;
          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_ADD_PORTAL_CONTAINER))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PCO_PROPERTIES;

          return;
        }
        else if (getParam( request, "Browse") != null)
        {
          strValue = request.getParameter( "PortalContainerList");
          if (strValue != null)
          {
            // ".." moves the base up one level; any other choice becomes the new base. The state
            // is unchanged, so getData lists the children of the new base.
            if (strValue.equals( PARENT_CONTAINER))
            {
              m_sBrowseBase = ConfigManager.getObjectParent( m_sBrowseBase);
            }
            else
            {
              m_sBrowseBase = strValue;
            }
          }

          return;
        }
        else if (getParam( request, "Add") != null)
        {
          strValue = request.getParameter( "PortalContainerList");
          if (strValue == null)
          {
            // With no selection the container being browsed is added, except at the root where the
            // base is empty and nothing is added.
            if (m_sBrowseBase.length() > 0)
              strValue = m_sBrowseBase;
          }

          // The ".." marker is never added, and a DN already present is skipped.
          if ((strValue != null) && (!strValue.equals( PARENT_CONTAINER)))
          {
            data = m_currentPCOConfig.getPortalContainers();
            if (data == null)
              data = new Vector();

            // Add container
            if (data.indexOf( strValue) == -1)
              data.add( strValue);
          }

          m_state = STATE_EDIT_PCO_PROPERTIES;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_EDIT_PCO_CONFIGURATION))
      {
        if (getParam( request, "Cancel") != null)
        {
          // configureCancel drops the Configuration and clears the wizard flag before the return
          // to the menu.
          configureCancel();

          m_state = STATE_EDIT_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_SAVED_PCO))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_VIEW_PUBLIC_SERVICES))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
        else if (getParam( request, "Add") != null)
        {
          // Get scheme data
          Vector gadgetAssignments = m_currentPCOConfig.getServiceAssignments();
          // The GUID uniqueness check below scans this list, and an empty one is used when the PCO
          // has none.
          if (gadgetAssignments == null)
            gadgetAssignments = new Vector();

          // Check if scheme can be found
          Scheme scheme = m_currentPCOConfig.getServiceAssignmentsScheme();
          // When the PCO has no service-assignment scheme, a new one is built for the PCO ID with
          // a fresh scheme ID. The scheme is held in memory only until a service is saved.
          if (scheme == null)
          {
            // No scheme so create new one
            scheme = new Scheme();

            // Set basic information
            scheme.setFDN( ConfigManager.getPCOFDN());
            scheme.setObjectID( ConfigManager.getPCOID());
            scheme.setPortalID( ConfigManager.getPCOID());
            scheme.setSchemeID( ConfigManager.getGUIDAsInt());
            scheme.setSchemeType( 1);

            // Set up configuration data
            ConfigData schemeInfo = new ConfigSettings();
            schemeInfo.setSetting( "Scheme Type", "3 Column");
            schemeInfo.setIntSetting( "Scheme Priority", Integer.MAX_VALUE);
            // Name and ServiceName are both "<objectID>:<schemeID>", which gives the new scheme a
            // distinct name.
            schemeInfo.setSetting( "ServiceName", scheme.getObjectID() + ":" + scheme.getSchemeID());

            // Assign the scheme a name thats unique
            schemeInfo.setSetting( "Name", scheme.getObjectID() + ":" + scheme.getSchemeID());

            // Add default configuration data
            scheme.setSettings( schemeInfo);

            // Save as portal scheme
            m_currentPCOConfig.setServiceAssignmentsScheme( scheme);
          }

          // Make sure GUID isn't already in use
          long GUID = ConfigManager.getGUIDAsInt();
          // Draws GUIDs until one matches no existing assignment ID; each clash draws again and
          // rescans the whole list.
          boolean bUnique = true;

          do
          {
            // The flag is reset at the start of each pass so that a clash in an earlier pass does
            // not leave it false.
            bUnique = true;

            Enumeration assignmentEnum = gadgetAssignments.elements();
            GadgetAssignment next = null;
            while (assignmentEnum.hasMoreElements())
            {
              next = (GadgetAssignment)assignmentEnum.nextElement();

              if (GUID == next.getGadgetAssignmentID())
              {
                bUnique = false;
                break;
              }
            }

            // Get new GUID
            if (bUnique == false)
              GUID = ConfigManager.getGUIDAsInt();
          }
          while (bUnique == false);

          // Set up gadget assignment
          m_currentAssignment = new GadgetAssignment();
          // The new assignment is not saved here; ConfigurableSubmit in the service editor puts it
          // into the scheme and writes the scheme.
          m_currentAssignment.setGadgetAssignmentID( GUID);

          // Add assignment to scheme
          m_currentAssignment.setScheme( scheme);

          // Set basic default settings
          m_currentAssignment.setColumn( "Column 1");
          m_currentAssignment.setLocation( "Body");
          m_currentAssignment.setIntPriority( 1);
          m_currentAssignment.setHasFrame( true);

          // Position gadget at the bottom
          Vector colGadgets = AdminAPI.getGadgetsInSameLocation( scheme, m_currentAssignment, true);
          // Places the new assignment after the others sharing its location in the scheme, using
          // the column, location and priority set just above.
          AdminAPI.putGadgetAtBottom( colGadgets, m_currentAssignment);

          // Set state
          m_state = STATE_ADD_PUBLIC_SERVICE;

          return;
        }
        else if ((getParam( request, "Edit") != null) || (getParam( request, "Remove") != null))
        {
          // Edit and Remove share one lookup: a missing id, a non-numeric id, no scheme or no
          // match each stop with an error.
          strValue = getParam( request, "PublicService");
          if ((strValue == null) || (strValue.length() == 0))
          {
            setError( m_res.getString("No_public_service_selected"));
            return;
          }
          else
          {
            // Assignment ID
            long id = 0;

            try
            {
              // The id is the decimal assignment ID that getData wrote into the services list.
              id = Long.parseLong( strValue);
            }
            catch (NumberFormatException exp)
            {
              setError( m_res.getString("Cannot_find_matching_public_service"));
              return;
            }

            // Get selected device assignment
            Scheme scheme = null;
            scheme = m_currentPCOConfig.getServiceAssignmentsScheme();
            if (scheme == null)
            {
              setError( m_res.getString("Cannot_find_matching_public_service"));
              return;
            }

            // The match is looked up in the scheme, not in the flat services list.
            m_currentAssignment = AdminAPI.getSelectedGadgetAssignment( scheme, id);
            if (m_currentAssignment == null)
            {
              setError( m_res.getString("Cannot_find_matching_public_service"));
              return;
            }

            // Edit continues with copy() of the match found in the scheme, then builds its
            // configuration; if that fails the page stays on the list with the error shown.
            if (getParam( request, "Edit") != null)
            {
              // Edit assignment information
              m_currentAssignment = m_currentAssignment.copy();

              // Set up gadget configuration
              if (setupGadgetConfig() == false)
                return;

              m_state = STATE_EDIT_PUBLIC_SERVICE;

              return;
            }
            else if (getParam( request, "Remove") != null)
            {
              // Required services are refused before the confirm page; the confirm step checks
              // again.
              if (PCO.isRequiredService( m_currentAssignment))
              {
                setError( m_res.getString("Service_is_required"));
                return;
              }

              m_state = STATE_REMOVE_PUBLIC_SERVICE;

              return;
            }
          }
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_ADD_PUBLIC_SERVICE))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_VIEW_PUBLIC_SERVICES;

          return;
        }
        else if (getParam( request, "go") != null)
        {
          // Category
          strValue = getParam( request, "CategoryList");
          // A blank category choice keeps the current filter, and the page is drawn again with the
          // new filter.
          if ((strValue != null) && (strValue.length() > 0))
            m_sGadgetCategory = strValue;

          return;
        }
        else
        {
          conn = AuthenticationManager.getConnection( session);

          // Check if Select was pressed
          if (getParam( request, "Select") != null)
          {
            // Check if gadget was chosen from a list or entered in manually
            strValue = request.getParameter( "GadgetFDN");
            // A gadget is chosen either by its FDN from the list or by a typed instance class. The
            // typed class is used as both the service name and the class, with an empty DN.
            if ((strValue == null) || (strValue.length() == 0))
            {
              strValue = request.getParameter( "GadgetInstanceClass");
              if ((strValue == null) || (strValue.length() == 0))
              {
                setError( m_res.getString("No_gadget_selected_or_class_entered"));
                return;
              }

              m_currentAssignment.setServiceName( strValue);
              m_currentAssignment.setGadgetDN( "");
              m_currentAssignment.setGadgetInstanceClass( strValue);
            }
            else
            {
              // Set DN
              m_currentAssignment.setGadgetDN( strValue);

              // Make sure GUID exists
              String gadgetGUID = AdminAPI.getGuidIfValidGadget( strValue);
              // An FDN counts only if it resolves to a non-empty gadget GUID; otherwise the DN is
              // named in the error and nothing else is set.
              if ((gadgetGUID == null) || (gadgetGUID.length() == 0))
              {
                setError( new MessageFormat( m_res.getString( "Gadget_DN_0_is_not_a")).format( new Object[] {
                        m_currentAssignment.getGadgetDN()}));

                return;
              }

              // Set name
              String name = AdminAPI.getDNFromFDN( strValue);
              // The service name falls back to the FDN when no DN can be derived from it.
              if ((name == null) || (name.length() == 0))
              {
                // Sometimes gadgets have no name...use DN
                name = strValue;
              }
              m_currentAssignment.setServiceName( name);

              // Set GUID
              m_currentAssignment.setGadgetID( gadgetGUID);

              // Get gadget instance class
              m_currentAssignment.setGadgetInstanceClass( ConfigManager.getGadgetInstanceClass( strValue));
            }

            // Set location for gadget in case it is positioned in missing locations.
            m_currentAssignment.setLocation( "Body");
            // Services go in Body and Column 1 without a frame and are marked as service
            // assignments before the configuration is built.
            m_currentAssignment.setColumn( "Column 1");

            // Services are NOT displayed with a frame
            m_currentAssignment.setHasFrame( false);

            // Set this gadget as a service assignment
            m_currentAssignment.setIsServiceAssignment( true);

            // Set up gadget configuration
            if (setupGadgetConfig() == false)
              return;

            // Reached only when setupGadgetConfig succeeds; on failure the page stays on Add with
            // the error shown.
            m_state = STATE_EDIT_PUBLIC_SERVICE;

            return;
          }
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_EDIT_PUBLIC_SERVICE))
      {
        // Cancel returns to the list without saving. Import clears any earlier file name and opens
        // the upload page. Any other post stores the typed name on non-required services, then
        // saves only when ConfigurableSubmit is present and the configuration step did not fail.
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_VIEW_PUBLIC_SERVICES;

          return;
        }
        else if (getParam( request, "Import") != null)
        {
            // Only the file name is cleared here; the upload parsing fills m_baSettings again.
            m_sSettingsFileName = null;

            m_state = STATE_IMPORT_SERVICE_CONFIG;

            return;
        }
        else
        {
          // Get connection
          conn = AuthenticationManager.getConnection( session);

          // Get new service name(can't edit names on required services)
          if (PCO.isRequiredService( m_currentAssignment) == false)
            m_currentAssignment.setServiceName( request.getParameter( "ServiceName"));

          // Redisplay this state if setup gadget configuration failed
          if (bGadgetConfigFailed == true)
            return;

          // Submit configurable data
          if (getParam( request, "ConfigurableSubmit") != null)
          {
            // Checks run in order: name present, no unsupported characters, then no other
            // assignment with the same name. Only when all pass is the name also set as the
            // assignment name.
            strValue = request.getParameter( "ServiceName");
            if ((strValue == null) || (strValue.length() == 0))
            {
              setError( m_res.getString("You_must_specify_a_service_name"));
              return;
            }

            // Check if it has any unsupported characters
            if (AdminAPI.checkForUnsupportedCharacters( strValue))
            {
              setError( m_res.getString("You_have_entered_invalid_service_name"));
              return;
            }

            // Save new service name
            m_currentAssignment.setAssignmentName( strValue);

            // Check if a duplicate of this service already exists.
            Vector assignments = m_currentPCOConfig.getServiceAssignments();
            if ((assignments != null) && (assignments.size() != 0))
            {
              Enumeration assignmentEnum = assignments.elements();
              GadgetAssignment assignment = null;
              while (assignmentEnum.hasMoreElements())
              {
                assignment = (GadgetAssignment)assignmentEnum.nextElement();

                // Names are compared case-insensitively and the assignment being edited is skipped
                // by ID. Example: an existing "Mail" with ID 5 blocks "mail" on ID 7, but allows
                // "MAIL" on ID 5 itself.
                if ((strValue.equalsIgnoreCase( assignment.getServiceName())) &&
                    (assignment.getGadgetAssignmentID() != m_currentAssignment.getGadgetAssignmentID()))
                {
                  setError( m_res.getString("Another_service_with_same_name"));
                  return;
                }
              }
            }

            // Add assignment to service assignment scheme
            AdminAPI.putGadgetAssignmentIntoScheme( m_currentPCOConfig.getServiceAssignmentsScheme(), m_currentAssignment);

            // Save scheme
            try
            {
              // Writes the scheme holding the new or edited assignment and then refreshes the
              // cached portal settings; a failure keeps the editor open with the error shown.
              AdminAPI.saveScheme( conn, m_currentPCOConfig.getServiceAssignmentsScheme(), 1, null, false);

              // Refresh saved data
              ConfigManager.refreshPortalSettings();
            }
            catch (PortalDirectoryException pde)
            {
              if (Debug.isLoggable(1))
                Debug.log( DT, Debug.LOG_HIGH, pde);
              setError( pde);

              return;
            }

            // Dropping the configuration makes the next edit build a new one from the saved
            // assignment.
            m_configuration = null;

            m_state = STATE_SAVED_PCO;

            return;
          }
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_REMOVE_PUBLIC_SERVICE))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_VIEW_PUBLIC_SERVICES;

          return;
        }
        else if (getParam( request, "Remove") != null)
        {
          // Checked again here because a remove confirm can be posted directly with portal_action.
          if (PCO.isRequiredService( m_currentAssignment) == true)
          {
            setError( m_res.getString("Service_is_required"));
            return;
          }

          // Get connection
          conn = AuthenticationManager.getConnection( session);

          // Get the scheme data
          Scheme scheme = m_currentPCOConfig.getServiceAssignmentsScheme();

          // Get list of original gadget assignments
          Vector originalAssignments = new Vector();
          // The removed assignment is passed to saveScheme in a separate list, next to the scheme
          // that no longer holds it.
          originalAssignments.add( m_currentAssignment);

          // Remove from scheme
          Vector origins = scheme.getGadgetAssignments();
          // Vector.remove uses equals and removes only the first match.
          origins.remove( m_currentAssignment);
          scheme.setGadgetAssignments( origins);

          // Write out scheme
          try
          {
            // A write failure keeps the confirm page, with the error shown.
            AdminAPI.saveScheme( conn, scheme, 1, originalAssignments, false);
          }
          catch (PortalDirectoryException pde)
          {
            if (Debug.isLoggable(1))
              Debug.log( DT, Debug.LOG_HIGH, pde);
            setError( pde);

            return;
          }

          m_state = STATE_SAVED_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_REFRESH_PORTAL))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
        else if ((getParam( request, "RefreshSelected") != null) || (getParam( request, "RefreshAll") != null))
        {
          // RefreshAll forces every section, while RefreshSelected runs only the boxes that are
          // checked. Each section runs on its own: a failed one records an error and the rest
          // still run, so a later error replaces an earlier one.
          boolean bRefreshAll = false;
          if (getParam( request, "RefreshAll") != null) bRefreshAll = true;

          // Refresh scheme objects
          if ((getParam( request, "RefreshPortalSchemes") != null) || (bRefreshAll == true))
          {
            // ConfigManager refresh errors become page errors, while the HTML and registration
            // refreshes below ignore any exception.
            try
            {
              ConfigManager.refreshPortalSchemes();
            }
            catch( PortalDirectoryException exp )
            {
              setError( exp);
            }
          }

          // Refresh inheritance information
          if ((getParam( request, "RefreshInheritanceCache") != null) || (bRefreshAll == true))
          {
            // The inheritance cache, stylesheet cache, resource files, statistics broker, SNMP
            // manager and logging manager refreshes have no error handling in this method.
            ConfigManager.clearInheritCache();
          }

          // Refresh stylesheet cache
          if ((getParam( request, "RefreshStylesheetCache") != null) || (bRefreshAll == true))
          {
            GadgetManager.getRenderer().clearStylesheetCache();
          }

          // Refresh file resource sets
          if ((getParam( request, "RefreshSkinCache") != null) || (bRefreshAll == true))
          {
            GadgetManager.rebuildResourceFileMaps();
          }

          // Refresh HTML Gadget cache
          if ((getParam( request, "RefreshHTMLCache") != null) || (bRefreshAll == true))
          {
            try
            {
              // Any exception from the flush is discarded, so a failure here shows no error.
              HTMLGadget.flushURLCache();
            }
            catch (Exception exp)
            {
            }
          }

          // Refresh registration information
          if ((getParam( request, "RefreshRegistrationCache") != null) || (bRefreshAll == true))
          {
            try
            {
              RegistrationGadget.refreshQueryInfos();
            }
            catch (Exception exp)
            {
            }
          }

          // Refresh gadget objects
          if ((getParam( request, "RefreshPortalGadgets") != null) || (bRefreshAll == true))
          {
            try
            {
              ConfigManager.refreshPortalGadgets();
            }
            catch( PortalDirectoryException exp )
            {
              setError( exp);
            }
          }

          // Refresh portal properties
          if ((getParam( request, "RefreshPortalProperties") != null) || (bRefreshAll == true))
          {
            try
            {
              ConfigManager.refreshPortalSettings();
            }
            catch( PortalDirectoryException exp )
            {
              setError( exp);
            }
          }

          // Refresh portal groups
          if ((getParam( request, "RefreshPortalGroups") != null) || (bRefreshAll == true))
          {
            try
            {
              ConfigManager.refreshPortalGroups();
            }
            catch( PortalDirectoryException exp)
            {
              setError( exp);
            }
          }

          // Refresh portal statistics broker
          if ((getParam( request, "RefreshStatsBroker") != null) || (bRefreshAll == true))
          {
            StatBroker.refresh();
          }

          // Refresh portal SNMP trap manager
          if ((getParam( request, "RefreshSnmpManager") != null) || (bRefreshAll == true))
          {
            SnmpTrapManager.refresh();
          }

          // Refresh portal logging manager
          if ((getParam( request, "RefreshLoggingManager") != null) || (bRefreshAll == true))
          {
            LoggingManager.refresh();
          }

          // The completed page is shown even when some sections failed; the recorded error is
          // written with it.
          m_state = STATE_REFRESH_PORTAL_COMPLETED;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_REFRESH_PORTAL_COMPLETED))
      {
        if (getParam(  request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
        else if (getParam( request, "SetPassword") != null)
        {
          String pass1 = request.getParameter( "newPassword1");
          String pass2 = request.getParameter( "newPassword2");

          // Both fields must be non-empty and identical before the directory is touched.
          if ((pass1 == null) || (pass1.length() == 0) || (pass2 == null) || (pass2.length() == 0))
          {
            setError( m_res.getString("You_must_specify_a_password_seed"));
            return;
          }

          // Compared exactly, so the two entries must match character for character.
          if (!pass1.equals( pass2))
          {
            setError( m_res.getString("New_passwords_do_not"));
            return;
          }

          // Get connection
          conn = AuthenticationManager.getConnection( session);

          // Sets the PCO object's password seed with null as the old password, passing the PCO ID.
          // A failure is recorded, but the page still moves to the completed state, where the
          // error is shown.
          try
          {
            // Set PCO password
            conn.setPassword( ConfigManager.getPCOFDN(), null, pass1, ConfigManager.getPCOID());
          }
          catch (PortalDirectoryException pde)
          {
            setError( pde);
          }

          m_state = STATE_CHANGE_PCO_PASSWORD_COMPLETED;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD_COMPLETED))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_VIEW_LOG_SETTINGS))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
        else if (getParam( request, "View") != null)
        {
          m_state = STATE_VIEW_LOG_FILE;

          return;
        }
        else if (getParam( request, "Clear") != null)
        {
          m_state = STATE_CLEAR_LOG_FILE;

          return;
        }
        else if (getParam( request, "Save") != null)
        {
          // The check in getData only decides what is drawn, so saving log settings tests admin
          // access again.
          if (!AdminAPI.hasAdminAccess( session))
          {
            setError( m_res.getString( "Not_portal_administrator"));
            return;
          }

          // Unchecked boxes are missing from the post, so each flag defaults to false. The level
          // stays 1 unless the posted text parses as an integer, so "abc" keeps 1.
          boolean bLogging = false;
          int logLevel = 1;
          boolean bLogToErrorStream = false;
          boolean bLogToOutputStream = false;
          boolean bLogToFile = false;
          HashMap mapModules = null;

          if (request.getParameter( "Logging") != null)
            bLogging = true;

          // A parse failure keeps the default level of 1 and records no error.
          strValue = request.getParameter( "LoggingLevel");
          if (strValue != null)
          {
            try
            {
              logLevel = Integer.parseInt( strValue);
            }
            catch (NumberFormatException nfe)
            {
              // Keep default log level
            }
          }

          if (request.getParameter( "LoggingToErr") != null)
            bLogToErrorStream = true;

          if (request.getParameter( "LoggingToOut") != null)
            bLogToOutputStream = true;

          if (request.getParameter( "LoggingToFile") != null)
            bLogToFile = true;

          // Set modules
          strValue = request.getParameter( "LoggingModules");
          if (strValue != null)
          {
            mapModules = new HashMap();
            // The list is split on commas and spaces, and each token is both key and value, so "a,
            // b" gives {a, b}. A missing parameter passes a null map; an empty one passes an empty
            // map.
            StringTokenizer tokizer = new StringTokenizer( strValue, ", ");
            while (tokizer.hasMoreTokens())
            {
              strValue = tokizer.nextToken();
              mapModules.put( strValue, strValue);
            }
          }

          // All settings change while logging is stopped, then logging restarts with them.
          Debug.stop();

          Debug.setLoggingFlag( bLogging);
          Debug.setLoggingLevel( logLevel);
          Debug.setLoggingToErr( bLogToErrorStream);
          Debug.setLoggingToOut( bLogToOutputStream);
          Debug.setLoggingToFile( bLogToFile);
          Debug.setLoggingModules( mapModules);

          Debug.start();

          m_state = STATE_SAVED_LOG_SETTINGS;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_SAVED_LOG_SETTINGS))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_VIEW_LOG_FILE))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_VIEW_LOG_SETTINGS;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_CLEAR_LOG_FILE))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_VIEW_LOG_SETTINGS;

          return;
        }
        else if (getParam( request, "Clear") != null)
        {
          // Also tests admin access again, as with saving settings. The file is deleted while
          // logging is stopped, so logging starts again with a new file.
          if (!AdminAPI.hasAdminAccess( session))
          {
            setError( m_res.getString( "Not_portal_administrator"));
            return;
          }

          String fileName = Debug.getLogFileName();

          // Stop logging
          Debug.stop();

          // Delete log file
          if ((fileName != null) && (fileName.length() != 0))
          {
            File f = new File( fileName);
            // A failed delete is not reported, and the page returns to the settings view either
            // way.
            f.delete();
          }

          // Start logging
          Debug.start();

          m_state = STATE_VIEW_LOG_SETTINGS;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_EDIT_PORTAL_ADMINISTRATORS))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;
        
          return;
        }
        else if (getParam( request, "Add") != null)
        {
          // Init search gadget
          data = new Vector();
          // The administrator search offers only the user class, which is also the selected
          // default.
          data.add( AdminAPI.USER_CLASS);
          initSearchGadget( data, AdminAPI.USER_CLASS);

          m_state = STATE_ADD_PORTAL_ADMINISTRATOR;

          return;
        }
        else if (getParam( request, "Remove") != null)
        {
          // A missing selection stops with an error before the confirm page.
          m_sCurrentObject = request.getParameter( "UserList");
          if (m_sCurrentObject == null)
          {
            setError( m_res.getString("No_portal_administrator_selected"));
            return;
          }

          m_state = STATE_REMOVE_PORTAL_ADMINISTRATOR;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_ADD_PORTAL_ADMINISTRATOR))
      {
        // Basic and advanced searches
        if ((m_iSearchState == SEARCH_ADVANCED) || (m_iSearchState == SEARCH_BASIC))
        {
          // In basic and advanced mode the form fields are read on every post before the buttons,
          // so the criteria persist across Search, Browse and toggles.
          String adminClass = request.getParameter( "Class");

          strValue = request.getParameter( "NameFilter");
          if ((strValue == null) || (strValue.length() == 0))
            strValue = DEFAULT_FILTER;

          // Basic search always searches from the root with scope on; advanced mode uses the
          // posted base and treats any non-empty Scope value as on.
          if (m_iSearchState == SEARCH_BASIC)
          {
            // Scope needs to default to true for all basic searches
            m_bSearchScope = true;

            // Force search base to start off at the root of the tree
            m_sSearchBase = "";
          }
          else
          {
            // Get base information
            String base = request.getParameter( "Base");
            if (base == null)
              base = "";
            m_sSearchBase = base;

            // Get scope information
            String scope = request.getParameter( "Scope");
            if ((scope == null) || (scope.length() == 0))
              m_bSearchScope = false;
            else
              m_bSearchScope = true;
          }

          // A missing or blank class falls back to the default set by initSearchGadget.
          if ((adminClass == null) || (adminClass.length() == 0))
            m_iSearchClass = m_iDefaultSearchClass;
          else
            m_iSearchClass = new Integer( adminClass);

          m_sSearchNameFilter = strValue;
        }

        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PORTAL_ADMINISTRATORS;

          return;
        }
        else if (getParam( request, "Search") != null)
        {
          // Sets only the flag; getSearchData runs the query when the page is drawn.
          m_bSearchActive = true;
        }
        else if (getParam( request, "SearchAdvanced") != null)
        {
          // Toggles between basic and advanced and hides old results until the next Search.
          if (m_iSearchState == SEARCH_ADVANCED)
            m_iSearchState = SEARCH_BASIC;
          else
            m_iSearchState = SEARCH_ADVANCED;

          m_bSearchActive = false;
        }
        else if (getParam( request, "Browse") != null)
        {
          m_iSearchState = SEARCH_BROWSE;
        }
        else if (getParam( request, "BrowseInto") != null)
        {
          // What to browse to
          String base = request.getParameter( "nameList");
          // No selection copies the browse base into the search base without moving. ".." strips
          // the first comma-separated part: "ou=a,o=b" becomes "o=b", and "o=b" becomes the root
          // "".
          if (base == null)
          {
            m_sSearchBase = m_sBrowseBase;
          }
          else if (base.equals( PARENT_CONTAINER))
          {
            // Get parent information
            int position = m_sBrowseBase.indexOf( ',');
            // Split on the first comma only, with no handling of escaped commas inside a name.
            if (position != -1)
            {
              m_sBrowseBase = m_sBrowseBase.substring( position + 1);
            }
            else
            {
              m_sBrowseBase = "";
            }
          }
          else
          {
            m_sBrowseBase = base;
          }
        }
        else if (getParam( request, "BrowseSave") != null)
        {
          String base = request.getParameter( "nameList");
          // The chosen container, or the current base for no selection or "..", becomes the search
          // base, and advanced mode returns.
          if ((base == null) || (base.equals( PARENT_CONTAINER)))
          {
            m_sSearchBase = m_sBrowseBase;
          }
          else
          {
            m_sSearchBase = base;
          }

          m_iSearchState = SEARCH_ADVANCED;
        }
        else if (getParam( request, "BrowseCancel") != null)
        {
          m_iSearchState = SEARCH_ADVANCED;
        }
        else
        {
          m_bSearchActive = false;

          // Check if an object was entered in manually
          strValue = request.getParameter( OBJECT_NAME);
          // A typed name takes priority over a list pick; both blank stops with an error.
          if ((strValue == null) || (strValue.length() == 0))
          {
            // Check if one was picked
            strValue = request.getParameter( "nameList");
            if ((strValue == null) || (strValue.length() == 0))
            {
              setError( m_res.getString("No_object_is"));
              return;
            }
          }

          // Check if object is a user
          conn = AuthenticationManager.getConnection( session);

          // Get class of the object
          String theClass = null;
          try
          {
            // Lookup failure and wrong class give separate errors, and only a user-class object
            // reaches the ACL change.
            theClass = conn.getObjectType( strValue);
          }
          catch (PortalDirectoryException pde)
          {
            setError( m_res.getString("Object_does_not_exist4"));
            return;
          }

          // Make sure this is a user
          if (!theClass.equals( PortalConnection.getUserClass()))
          {
            strValue = new MessageFormat( m_res.getString( "_0_is_not_a_User")).format( new Object[] {strValue});

            setError( strValue);

            return;
          }

          // Assign admin access at the root
          try
          {
            // Grants admin access on the PCO to the chosen user; after success the cached
            // admin-access result for the session is cleared, so the next check reads the
            // directory again.
            PCO.addAdminAccess( conn, ConfigManager.getPCOFDN(), strValue);
          }
          catch (PortalDirectoryException pde)
          {
            setError( m_res.getString("You_do_not_have"));
            return;
          }

          // Clear cached information
          AdminAPI.clearCachedHasAdminAccess( session);

          m_state = STATE_EDIT_PORTAL_ADMINISTRATORS;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_REMOVE_PORTAL_ADMINISTRATOR))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PORTAL_ADMINISTRATORS;

          return;
        }
        else
        {
          request.getParameter( "UserList");

          if (getParam( request, "Remove") != null)
          {
            // Get connection
            conn = AuthenticationManager.getConnection( session);

            // Removes access for the DN saved by the list's Remove button, not for any value in
            // this post, then clears the cached access result.
            try
            {
              // Remove admin access to the PCO at the root
              PCO.removeAdminAccess( conn, ConfigManager.getPCOFDN(), m_sCurrentObject);
            }
            catch (PortalDirectoryException pde)
            {
              setError( pde);
              return;
            }

            // Clear cached admin access right
            AdminAPI.clearCachedHasAdminAccess( session);

            m_state = STATE_EDIT_PORTAL_ADMINISTRATORS;

            return;
          }
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_PORTAL_REPORT))
      {
        if (getParam( request, "OK") != null)
        {
          m_state = STATE_EDIT_PCO;

          return;
        }
      }
      else if (portal_action.equalsIgnoreCase( STATE_IMPORT_SERVICE_CONFIG))
      {
        if (getParam( request, "Cancel") != null)
        {
          m_state = STATE_EDIT_PUBLIC_SERVICE;

          return;
        }
        else
        {
          // Set defaults
          m_sCommand = null;

          // Extract information from HTTP stream
          String contentType = request.getContentType();
          // Only multipart posts are parsed. Any other post, or one without the Import field,
          // stays on the upload page.
          if ((contentType != null) && contentType.toLowerCase().startsWith( "multipart/form-data"))
          {
            try
            {
              // extractInfo fills m_sCommand and m_baSettings from the upload; a parse error,
              // including a missing file name, stops with its message.
              extractInfo( request);
            }
            catch ( Exception exp )
            {
              setError( exp.getLocalizedMessage());

              return;
            }

            // m_sCommand is cleared above before parsing, so only an Import field in this upload
            // starts an import.
            if ( (m_sCommand != null) && m_sCommand.equalsIgnoreCase( "Import" ) )
            {
              // Without settings bytes the page still returns to the service editor with the
              // settings unchanged.
              if (m_baSettings != null)
              {
                // Create an InputStream from the settings data.
                ByteArrayInputStream bais = new ByteArrayInputStream( m_baSettings);
                BufferedInputStream bis = new BufferedInputStream( bais);

                // Create a Config Object Record
                ObjectConfigRecord configSettingsRecord = new ObjectConfigRecord( bis);

                // Read in the settings
                ConfigData settings = new ConfigSettings( configSettingsRecord);
                // The uploaded bytes are read as a config record, and the settings replace those
                // on the current assignment.
                settings.readSettings();

                // setupGadgetConfig then rebuilds the Configuration with these settings as its
                // current values, which the editor shows.
                m_currentAssignment.setGadgetConfig( settings);

                // Force configuration settings to re-read from the setting file
                setupGadgetConfig();
              }

              m_state = STATE_EDIT_PUBLIC_SERVICE;

              return;
            }
          }
        }
      }
    }
  }


  public void getStylesheetAndResourceSets( HttpServletRequest request, StylesheetSetMap xssMap,
                                            ResourceSetMap rdbMap)
  {
    // The stylesheet set is keyed by the class name and holds the page stylesheet and its language
    // stylesheet.
    StylesheetSet xslSS = new StylesheetSet( getClass().getName());
    xslSS.add( "pcoadmin.xsl");
    xslSS.add( "pcoadmin_lang.xsl");
    xssMap.put( xslSS);

    // Check if we want to add any other stylesheets for configurable attributes
    if (m_configuration != null)
      m_configuration.getStylesheetAndResourceSets( request, xssMap, rdbMap);

  }


  /**
   * Called back by the Configuration when a wizard finishes. On the PCO configuration page it
   * stores the settings and the portal DN list, refreshes the portal and moves to the saved page;
   * a write failure returns early and leaves the wizard flag set. On the service page it only
   * attaches the settings; any other state just clears the wizard flag.
   */
  public void configureComplete( ConfigData data)
  {
    // Get connection
    PortalConnection conn = AuthenticationManager.getConnection( session);

    // Handle each state
    if (m_state.equalsIgnoreCase( STATE_EDIT_PCO_CONFIGURATION))
    {
      // The cast requires the Configuration to hand back ConfigSettings for the PCO.
      m_currentPCOConfig.setConfigSettings( (ConfigSettings)data);

      try
      {
        // Store configuration settings
        m_currentPCOConfig.writeConfigSettings( conn);

        // Store any new links
        m_currentPCOConfig.writePortalDNList( conn);

        // Refresh portal settings
        ConfigManager.refreshPortalSettings();
      }
      catch (PortalDirectoryException pde)
      {
        if (Debug.isLoggable(1))
          Debug.log( DT, Debug.LOG_HIGH, pde);
        setError( pde);
        return;
      }

      // Dropping the Configuration makes the next EditConfiguration build a new one.
      m_state = STATE_SAVED_PCO;
      m_configuration = null;
    }
    else if (m_state.equalsIgnoreCase( STATE_EDIT_PUBLIC_SERVICE))
    {
      // The settings are only attached to the service; the wizard flag stays set, so a post
      // that the service's checks refuse is read again through the configuration.
      m_currentAssignment.setGadgetConfig( data);
      return;
    }


    // Reached only after a successful PCO save or in a state with no branch above.
    m_bUsingWizard = false;
  }


  /**
   * Dropping both the Configuration and the flag stops processRequest from forwarding further
   * posts to a wizard.
   */
  public void configureCancel()
  {
    m_configuration = null;

    m_bUsingWizard = false;
  }


  /**
   * Needs m_currentPCOConfig to be loaded. Uses the settings available for the session as the
   * choices and copy() of the current settings as the values, or null when none exist, and always
   * builds a wizard-mode Configuration with a fixed wizard class.
   */
  private void setupPCOConfiguration()
  {
    // Get available settings
    ConfigData netBeansData = null;
    ConfigData deviceData = null;

    // Get all available configurable device settings
    netBeansData = m_currentPCOConfig.getAllAvailableConfigSettings( session);
    // Passing copy() output lets the wizard work on that object; the PCO receives the result only
    // through configureComplete.
    deviceData = m_currentPCOConfig.getConfigSettings();
    if (deviceData != null)
      deviceData = deviceData.copy();


    // Both flags are set, so processRequest forwards later posts to this Configuration.
    m_bWizardConfig = true;
    m_bUsingWizard = true;

    m_configuration = new Configuration( this, netBeansData, deviceData, true,
        getGadgetInstanceID(), "com.novell.nps.gadgets.admin.PCOWizard", session);
  }


  /**
   * Builds the Configuration for the current service assignment and returns false, with an error
   * set, when the gadget cannot be identified. The available settings are the gadget's own plus
   * timeout and has-help settings, and the current values come from the assignment's stored
   * settings.
   */
  private boolean setupGadgetConfig()
  {
    // Get available settings
    ConfigData services = null;

    // Check for gadget DN
    String gadgetDN = m_currentAssignment.getGadgetDN();
    String className = null;
    GadgetConfig gadget = null;
    // Without a DN the instance class alone has to identify the gadget; a blank class fails.
    if ((gadgetDN == null) || (gadgetDN.length() == 0))
    {
      // No gadget DN so we must be dealing with a gadget instance class.
      className = m_currentAssignment.getGadgetInstanceClass();
      if ((className == null) || (className.length() == 0))
      {
        // Basically there's no real way to know what the management tag is for this gadget
        // so we'll flag an error
        setError( new MessageFormat( m_res.getString( "Gadget_DN_0_is_not_a")).format(
            new Object[] { m_currentAssignment.getGadgetDN()}));
        return false;
      }

      // Create a gadget config object just to store the instance class
      gadget = new GadgetConfig();
      gadget.setGadgetInstanceClass( className);
    }
    else
    {
      // Gadget DN exists so use the GUID for reading in configuration information
      gadget = ConfigManager.getGadget( m_currentAssignment.getGadgetDN());
      // With a DN the gadget record has to exist and carry a non-empty GUID, otherwise the DN is
      // named in the error.
      if ((gadget == null))
      {
        // Couldn't find any config data so flag error and return
        setError( new MessageFormat( m_res.getString( "Gadget_DN_0_is_not_a")).format(
            new Object[] { m_currentAssignment.getGadgetDN()}));
        return false;
      }

      if ((gadget.getGUID() == null) || (gadget.getGUID().length() == 0))
      {
        // Couldn't find any GUID data so flag error and return
        setError( new MessageFormat( m_res.getString( "Gadget_DN_0_is_not_a")).format(
            new Object[] { m_currentAssignment.getGadgetDN()}));
        return false;
      }

      className = gadget.getGadgetInstanceClass();
    }

    // Get all available configurable device settings
    services = gadget.getAvailableConfigSettings( session);
    // With no available settings an empty set is used, so the timeout and help settings can still
    // be added.
    if (services == null)
    {
      // make an empty settings just to add the extra settings to
      services = new ConfigSettings();
    }
    else
    {
      services = services.copy();
    }

    // Add extra settings like timeout and ability to hide its own help
    services.setSingleSettingObject( ConfigManager.getGadgetTimeoutAvailableSetting( session));
    // These two are added to every service configuration whatever the gadget defines.
    services.setSingleSettingObject( ConfigManager.getHasHelpAvailableSetting( session));

    // Start with user configuration wizard off
    m_bWizardConfig = false;

    // Do we have any wizard settings
    Collection settings = services.getSettingsCollection();
    Iterator iter = settings.iterator();

    Setting setting = null;
    while (iter.hasNext())
    {
      setting = (Setting)iter.next();
      // A setting of type 6 switches on the wizard form of Configuration, which also takes the
      // instance class name; the scan stops at the first one.
      if (setting.getType() == 6)
      {
        m_bWizardConfig = true;

        // We found one so break out of the loop.
        break;
      }
    }

    // We always want to show the user configuration wizard
    m_bUsingWizard = true;

    ConfigData configuredSettings = null;
    // Values from an earlier edit or import are passed through copy(); a new assignment passes
    // null.
    if (m_currentAssignment.getGadgetConfig() != null)
      configuredSettings = m_currentAssignment.getGadgetConfig().copy();


    // m_bWizardConfig only chooses the constructor; m_bUsingWizard is true for both.
    if (m_bWizardConfig == true)
    {
      m_configuration = new Configuration( this, services, configuredSettings, true,
          getGadgetInstanceID(), className, session);
    }
    else
    {
      m_configuration = new Configuration( this, services, configuredSettings, true, session);
    }

    return true;
  }


  /**
   * Only the Portal entry point has a label; any other name returns null.
   */
  public String getEntryString( String entryPointName)
  {
    if (entryPointName.equalsIgnoreCase( PORTAL_ENTRY_POINT))
      return m_res.getString("Portal_Entry_Point");

    return null;
  }


  /**
   * Any entry-point call marks the instance as a sub-admin gadget, which stops getData from
   * writing breadcrumbs; only the Portal name also resets the page.
   */
  public void entryPointCalled( String entryPointName)
  {
    // Choose which entry point was called
    if (entryPointName.equalsIgnoreCase( PORTAL_ENTRY_POINT))
      m_state = STATE_EDIT_PCO;

    // Stays set until exitAdmin clears it.
    m_bActingAsSubAdminGadget = true;
  }


  /**
   * Builds the navigation path for m_state, always starting with the portal menu crumb. Every link
   * is "portal_action=<state>", so clicking a crumb goes through processRequest. Example:
   * ImportServiceConfig gives four crumbs: portal, public services, edit service and import.
   */
  public Vector getBreadcrumbs()
  {
    Vector crumbs = new Vector();

    // First breadcrumb is always for editing PCO
    if (m_bcPCO == null)
      m_bcPCO = new Breadcrumb( m_res.getString("Edit_portal"), "portal_action=" + STATE_EDIT_PCO,
          getGadgetInstanceID());
    // The first crumb is created once and cached in m_bcPCO until exitAdmin clears it.
    crumbs.add( m_bcPCO);

    // Check for more than one breadcrumb.
    if (m_state.equalsIgnoreCase( STATE_EDIT_PCO))
    {
      // The menu alone gives one crumb, which getData does not draw.
      return crumbs;
    }
    else if ((m_state.equalsIgnoreCase( STATE_EDIT_PCO_PROPERTIES)) ||
             (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_LINK)) ||
             (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_CONTAINER)))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Portal_properties"),
                                  "portal_action=" + STATE_EDIT_PCO_PROPERTIES,
                                  getGadgetInstanceID()));

      if (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_LINK))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Add_portal_group"), "portal_action=" +
                                    STATE_ADD_PORTAL_LINK, getGadgetInstanceID()));
      }
      else if (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_CONTAINER))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Add_portal_container"), "portal_action=" +
                                    STATE_ADD_PORTAL_CONTAINER, getGadgetInstanceID()));
      }
    }
    else if (m_state.equalsIgnoreCase( STATE_EDIT_PCO_CONFIGURATION))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Portal_configuration"),
                                  "portal_action=" + STATE_EDIT_PCO_CONFIGURATION,
                                  getGadgetInstanceID()));
    }
    else if (m_state.equalsIgnoreCase( STATE_SAVED_PCO))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Portal_saved"), "portal_action=" +
                                  STATE_SAVED_PCO, getGadgetInstanceID()));
    }
    else if ((m_state.equalsIgnoreCase( STATE_VIEW_PUBLIC_SERVICES)) ||
             (m_state.equalsIgnoreCase( STATE_ADD_PUBLIC_SERVICE)) ||
             (m_state.equalsIgnoreCase( STATE_EDIT_PUBLIC_SERVICE)) ||
             (m_state.equalsIgnoreCase( STATE_REMOVE_PUBLIC_SERVICE)) ||
             (m_state.equalsIgnoreCase( STATE_IMPORT_SERVICE_CONFIG)))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Public_services"),
                                  "portal_action=" + STATE_VIEW_PUBLIC_SERVICES,
                                  getGadgetInstanceID()));

      if (m_state.equalsIgnoreCase( STATE_ADD_PUBLIC_SERVICE))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Add_public_service"), "portal_action=" +
                                    STATE_ADD_PUBLIC_SERVICE, getGadgetInstanceID()));
      }
      else if ((m_state.equalsIgnoreCase( STATE_EDIT_PUBLIC_SERVICE)) ||
               (m_state.equalsIgnoreCase( STATE_IMPORT_SERVICE_CONFIG)))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Edit_public_service"), "portal_action=" +
                                    STATE_EDIT_PUBLIC_SERVICE, getGadgetInstanceID()));

        if (m_state.equalsIgnoreCase( STATE_IMPORT_SERVICE_CONFIG))
        {
          crumbs.add( new Breadcrumb( m_res.getString("Import_service_config"), "portal_action=" +
                                      STATE_IMPORT_SERVICE_CONFIG, getGadgetInstanceID()));
        }
      }
      else if (m_state.equalsIgnoreCase( STATE_REMOVE_PUBLIC_SERVICE))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Remove_public_service"), "portal_action=" +
                                    STATE_REMOVE_PUBLIC_SERVICE, getGadgetInstanceID()));
      }
    }
    else if ((m_state.equalsIgnoreCase( STATE_REFRESH_PORTAL)) ||
             (m_state.equalsIgnoreCase( STATE_REFRESH_PORTAL_COMPLETED)))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Refresh_portal"), "portal_action=" +
                                  STATE_REFRESH_PORTAL, getGadgetInstanceID()));

      if (m_state.equalsIgnoreCase( STATE_REFRESH_PORTAL_COMPLETED))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Portal_refreshed"), "portal_action=" +
                                    STATE_REFRESH_PORTAL_COMPLETED, getGadgetInstanceID()));
      }
    }
    else if ((m_state.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD)) ||
             (m_state.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD_COMPLETED)))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Change_portal_password_seed"),
                                  "portal_action=" + STATE_CHANGE_PCO_PASSWORD,
                                  getGadgetInstanceID()));

      if (m_state.equalsIgnoreCase( STATE_CHANGE_PCO_PASSWORD_COMPLETED))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Password_seed_changed"),
                                    "portal_action=" + STATE_CHANGE_PCO_PASSWORD_COMPLETED,
                                    getGadgetInstanceID()));
      }
    }
    else if ((m_state.equalsIgnoreCase( STATE_VIEW_LOG_SETTINGS)) ||
             (m_state.equalsIgnoreCase( STATE_SAVED_LOG_SETTINGS)) ||
             (m_state.equalsIgnoreCase( STATE_VIEW_LOG_FILE)) ||
             (m_state.equalsIgnoreCase( STATE_CLEAR_LOG_FILE)))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Configure_logging"),
                                  "portal_action=" + STATE_VIEW_LOG_SETTINGS,
                                  getGadgetInstanceID()));

      if (m_state.equalsIgnoreCase( STATE_SAVED_LOG_SETTINGS))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Saved_logging_settings"),
                                    "portal_action=" + STATE_SAVED_LOG_SETTINGS,
                                    getGadgetInstanceID()));
      }
      else if (m_state.equalsIgnoreCase( STATE_VIEW_LOG_FILE))
      {
        crumbs.add( new Breadcrumb( m_res.getString("View_logging_file"), "portal_action=" +
                                    STATE_VIEW_LOG_FILE, getGadgetInstanceID()));
      }
      else if (m_state.equalsIgnoreCase( STATE_CLEAR_LOG_FILE))
      {
        crumbs.add( new Breadcrumb( m_res.getString("Clear_logging_file"), "portal_action=" +
                                    STATE_CLEAR_LOG_FILE, getGadgetInstanceID()));
      }
    }
    else if ((m_state.equalsIgnoreCase( STATE_EDIT_PORTAL_ADMINISTRATORS)) ||
             (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_ADMINISTRATOR)) ||
             (m_state.equalsIgnoreCase( STATE_REMOVE_PORTAL_ADMINISTRATOR)))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Edit_portal_administrators"),
                                  "portal_action=" + STATE_EDIT_PORTAL_ADMINISTRATORS,
                                  getGadgetInstanceID()));

      if (m_state.equalsIgnoreCase( STATE_ADD_PORTAL_ADMINISTRATOR))
      {
        // Add portal administrator state
        crumbs.add( new Breadcrumb( m_res.getString("Add_portal_administrator"), "portal_action=" +
                                    STATE_ADD_PORTAL_ADMINISTRATOR, getGadgetInstanceID()));
      }
      else
      {
        if (m_state.equalsIgnoreCase( STATE_REMOVE_PORTAL_ADMINISTRATOR))
        {
          // Remove portal administrator state
          crumbs.add( new Breadcrumb( m_res.getString("Remove_portal_administrator"), "portal_action=" +
                                      STATE_REMOVE_PORTAL_ADMINISTRATOR, getGadgetInstanceID()));
        }
      }
    }
    else if (m_state.equalsIgnoreCase( STATE_PORTAL_REPORT))
    {
      crumbs.add( new Breadcrumb( m_res.getString("Portal_report"), "portal_action=" +
                                  STATE_PORTAL_REPORT, getGadgetInstanceID()));
    }


    // A state with no branch above returns only the menu crumb.
    return crumbs;
  }


  /**
   * Resets every field to its starting value. m_state becomes null instead of the constructor's
   * start state, so entryPointCalled or a portal_action has to set a state before getData or
   * getBreadcrumbs runs.
   */
  public void exitAdmin()
  {
    // State and error
    m_state = null;
    // Errors are cleared too, so a message from a closed session is not shown on the next visit.
    m_sSystemErrorMsg = null;
    m_sUserErrorMsg = null;

    // Configurables
    m_configuration = null;
    m_bUsingWizard = false;
    m_bWizardConfig = false;

    // PCO
    m_sCurrentObject = null;
    m_currentPCOConfig = null;
    m_bActingAsSubAdminGadget = false;
    m_numEntries = new Hashtable();
    m_bShowingDescriptions = false;
    m_bShowingAdvanced = false;

    // View public service
    m_currentAssignment = null;

    // Settings file
    m_sSettingsFileName = null;
    m_sCommand = null;
    m_baSettings = null;

    // Search Gadget
    m_bSearchActive = false;
    m_iSearchState = SEARCH_BASIC;
    m_sSearchBase = "";
    m_sBrowseBase = "";
    m_bSearchScope = true;
    m_iDefaultSearchClass = DEFAULT_CLASS;
    m_iSearchClass = DEFAULT_CLASS;
    m_sSearchNameFilter = DEFAULT_FILTER;
    m_vSearchClasses = null;

    // Gadget category
    m_sGadgetCategory = null;

    // Breadcrumbs
    m_bcPCO = null;
  }


  /**
   * Writes the search form and, when a search is active, runs it. The LDAP filter is
   * (&(|(objectClass=...)...)(|(attr=value)...)) with the value escaped. Example: class 2 with
   * filter "smi*" gives (&(|(objectClass=<user class>))(|(cn=smi*))).
   */
  private void getSearchData(HttpServletRequest request, BufferedWriter out) throws GadgetInstanceException, IOException
  {
    // Begin search criteria
    XmlUtil.writeStartTag( "SearchCriteria", out);

    // Write search base
    XmlUtil.writeCDataTag( "Base", m_sSearchBase, out);

    // Write scope
    XmlUtil.writeCDataTag( "Scope", (new Boolean( m_bSearchScope)).toString(), out);

    // Write the different classes
    Integer theClass = null;
    // m_vSearchClasses must have been set by initSearchGadget; the current class gets
    // Selected="true".
    Enumeration classEnum = m_vSearchClasses.elements();
    Properties attributes = null;
    while (classEnum.hasMoreElements())
    {
      theClass = (Integer)classEnum.nextElement();

      // Integer.equals compares values, so a class parsed from the form matches the listed entry.
      if (theClass.equals( m_iSearchClass))
      {
        attributes = new Properties();
        attributes.put( "Selected", "true");

        XmlUtil.writeTag( "Class", attributes, theClass.toString(), out, true);
      }
      else
      {
        // We don't need an attribute
        XmlUtil.writeCDataTag( "Class", theClass.toString(), out);
      }
    }

    // Write name filter
    XmlUtil.writeCDataTag( "NameFilter", m_sSearchNameFilter, out);

    // Close search criteria
    XmlUtil.writeEndTag( "SearchCriteria", out);


    // Check if we've done search
    if (m_bSearchActive != true)
      return;


    // Select scope
    boolean valueExists = false;
    // The scope flag is passed as the third searchDirectory argument.
    if (m_bSearchScope == true)
      valueExists = true;

    // Select object classes and naming attributes to search
    String classes[] = null;
    String attribs[] = null;
    // Maps the class number to object classes and naming attributes; any number outside 0 to 5
    // falls back to the user class, the same as class 2.
    switch (m_iSearchClass)
    {
      case 0:
        classes = new String[1];
        classes[0] = "bhPortal";
        attribs = new String[1];
        attribs[0] = "cn";
        break;

      case 1:
        classes = new String[1];
        classes[0] = "bhGadget";
        attribs = new String[1];
        attribs[0] = "cn";
        break;

      case 2:
        classes = new String[1];
        classes[0] = PortalConnection.getUserClass();
        attribs = new String[1];
        attribs[0] = "cn";
        break;

      case 3:
        classes = new String[1];
        classes[0] = "groupOfNames";
        attribs = new String[1];
        attribs[0] = "cn";
        break;

      case 4:
        classes = new String[4];
        classes[0] = "organization";
        classes[1] = "organizationalUnit";
        classes[2] = "country";
        classes[3] = "locality";

        // Example: filter "*" (length 1) searches l, o, ou and c, while "abc" searches only l, o
        // and ou; the array is sized to match.
        if (m_sSearchNameFilter.length() <= 2)
          attribs = new String[4];
        else
          attribs = new String[3];

        attribs[0] = "l";
        attribs[1] = "o";
        attribs[2] = "ou";

        // Country names are at most two characters long
        if (m_sSearchNameFilter.length() <= 2)
          attribs[3] = "c";

        break;

      case 5:
        classes = new String[1];
        classes[0] = "bhPortalGroup";
        attribs = new String[1];
        attribs[0] = "cn";
        break;

      // Same as case 2, so an unknown class still searches users.
      default:
        classes = new String[1];
        classes[0] = PortalConnection.getUserClass();
        attribs = new String[1];
        attribs[0] = "cn";
        break;
    }

    // Get connection
    PortalConnection conn = AuthenticationManager.getConnection( session);

    // Build LDAP search filter
    String filter = null;

    // Builds the filter as text; the parentheses added in each step must balance for the directory
    // to accept it.
    StringBuffer keepHopeAlive = new StringBuffer();

    keepHopeAlive.append("(&"); // Start AND

    // Start OR(OBJECT CLASS)
    keepHopeAlive.append("(|");

    for (int i = 0; i < classes.length; i++)
    {
      // OBJECT CLASS
      keepHopeAlive.append("(objectClass=");
      keepHopeAlive.append(classes[i]);
      keepHopeAlive.append(")");
    }

    // End OR(OBJECT CLASS)
    keepHopeAlive.append(")");

    // Start OR(ATTRIBS)
    keepHopeAlive.append("(|");

    // One equality test per naming attribute, all joined by OR, so a match on any attribute
    // counts.
    for (int i = 0; i < attribs.length; i++)
    {
      keepHopeAlive.append("(");
      // ATTRIBUTE
      keepHopeAlive.append(attribs[i]);
      keepHopeAlive.append("=");

      // Escaping stops a typed parenthesis or backslash from changing the filter's structure,
      // while '*' keeps working as a wildcard.
      keepHopeAlive.append(escapeFilterValue( m_sSearchNameFilter));

      // ATTRIBUTE
      keepHopeAlive.append(")");
    }

    // End OR(ATTRIBS)
    keepHopeAlive.append(")");


    keepHopeAlive.append(")"); // End AND

    filter = keepHopeAlive.toString();


    // Query directory for information
    Vector data=null;
    try
    {

      // A null result is treated as no matches. A failure writes SearchError and turns the search
      // off, so the next draw shows only the form.
      data=conn.searchDirectory(m_sSearchBase, filter, valueExists);
      if (data==null)
      {
        data= new Vector();
      }
    }
    catch (PortalDirectoryException pde)
    {
      XmlUtil.writeStartTag( "SearchError", out);
      XmlUtil.writeCDataTag( "Message", pde.getLocalizedMessage(), out);
      XmlUtil.writeEndTag( "SearchError", out);

      m_bSearchActive = false;
      return;
    }

    // Check if any results came back.
    if (data.size() ==0)
    {
      // An empty result writes a message but leaves the search active, so the message shows again
      // on the next draw.
      XmlUtil.writeStartTag( "SearchError", out);
      XmlUtil.writeCDataTag( "Message", m_res.getString("Your_search_did_not"), out);
      XmlUtil.writeEndTag( "SearchError", out);

      return;
    }

    // Pump back search results
    String resultEntry = null;
    Enumeration resultEnum = data.elements();
    while (resultEnum.hasMoreElements())
    {
      resultEntry = (String)resultEnum.nextElement();

      // Element begin
      XmlUtil.writeStartTag( "SearchResult", out);

      // Entry data
      XmlUtil.writeCDataTag( "Name", resultEntry, out);

      // Element end
      XmlUtil.writeEndTag( "SearchResult", out);
    }
  }


  // Escapes LDAP filter special characters, keeping '*' as a wildcard
  private static String escapeFilterValue( String value)
  {
    // Replaces backslash, parentheses and NUL with their hex escapes in one pass and passes
    // everything else through. Example: "a(b)*" becomes "a\28b\29*".
    StringBuffer escaped = new StringBuffer();
    // A single pass means the backslashes it adds are never escaped again: "\(" becomes "\5c\28".
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt( i);
      switch (c)
      {
        case '\\':
          escaped.append( "\\5c");
          break;
        case '(':
          escaped.append( "\\28");
          break;
        case ')':
          escaped.append( "\\29");
          break;
        case '\0':
          escaped.append( "\\00");
          break;
        default:
          escaped.append( c);
          break;
      }
    }
    return escaped.toString();
  }


  /**
   * Writes the browse base, then a ".." entry and the current base, then the containers found
   * under the base. A failure writes BrowseError and also clears m_bSearchActive.
   */
  private void getBrowseData(HttpServletRequest request, BufferedWriter out)
    throws GadgetInstanceException, IOException
  {
    // Get connection
    PortalConnection conn = AuthenticationManager.getConnection( session);


    // Begin browse criteria
    XmlUtil.writeStartTag( "BrowseCriteria", out);

    // Write browse base
    XmlUtil.writeCDataTag( "Base", m_sBrowseBase, out);

    // End browse criteria
    XmlUtil.writeEndTag( "BrowseCriteria", out);


    // Always write a parent for going back up
    XmlUtil.writeStartTag( "BrowseResult", out);
    // These two entries are written even when the base is the root or the search fails; BrowseInto
    // and BrowseSave recognize the ".." marker.
    XmlUtil.writeCDataTag( "Name", PARENT_CONTAINER, out);
    XmlUtil.writeEndTag( "BrowseResult", out);


    // Always write placeholder for current container
    XmlUtil.writeStartTag( "BrowseResult", out);
    // The current base is offered as a choice so BrowseSave can pick it.
    XmlUtil.writeCDataTag( "Name", m_sBrowseBase, out);
    XmlUtil.writeEndTag( "BrowseResult", out);


    // Query directory for information
    Vector data = null;

    // Build OR'ed filter for search
    String orFilter = "(|(objectClass=organization)(objectClass=organizationalUnit)(objectClass=country)(objectClass=locality))";

    try
    {
      // Passes false as the third argument, where getSearchData passes the scope setting, and
      // searches for the same container classes as the properties container browse.
      data = conn.searchDirectory( m_sBrowseBase, orFilter, false);
      if (data == null)
      {
        data = new Vector();
      }
    }
    catch (PortalDirectoryException pde)
    {
      XmlUtil.writeStartTag( "BrowseError", out);
      XmlUtil.writeCDataTag( "Message", pde.getLocalizedMessage(), out);
      XmlUtil.writeEndTag( "BrowseError", out);

      // Clears the search flag as the search path does, so a later return to advanced mode shows
      // no old results.
      m_bSearchActive = false;
      return;
    }

    // Pump back search results
    String resultEntry = null;
    Enumeration resultEnum = data.elements();
    while (resultEnum.hasMoreElements())
    {
      resultEntry = (String)resultEnum.nextElement();

      // Element begin
      XmlUtil.writeStartTag( "BrowseResult", out);

      // Entry data
      XmlUtil.writeCDataTag( "Name", resultEntry, out);

      // Element end
      XmlUtil.writeEndTag( "BrowseResult", out);
    }
  }


  /**
   * Resets the search to basic mode at the root with the default "*" filter; the given class list
   * is kept by reference and the default class becomes the current class.
   */
  public void initSearchGadget( Vector searchClasses, Integer defaultClass)
  {
    // Set defaults
    m_bSearchActive = false;
    m_iSearchState = SEARCH_BASIC;
    m_sSearchBase = "";
    m_sBrowseBase = "";
    m_bSearchScope = true;
    m_sSearchNameFilter = DEFAULT_FILTER;
    m_iDefaultSearchClass = defaultClass;
    m_iSearchClass = defaultClass;
    // getSearchData reads this list to draw the class choices, so it must not be null when search
    // mode is drawn.
    m_vSearchClasses = searchClasses;
  }


  /**
   * Parses the multipart upload body part by part until extractEntry reports the end; the results
   * land in m_sCommand, m_sSettingsFileName and m_baSettings.
   */
  private void extractInfo( HttpServletRequest request) throws IOException
  {
    // Set up multipart/form-data handler
    NPSMultipartStreamHandler mph = new NPSMultipartStreamHandler( request.getInputStream(), getLocale());

    // Get boundary associated with this request
    String boundary = mph.getBoundary( request);

    // Extract entries from HTTP stream
    while (extractEntry( mph, boundary));
  }


  /**
   * Reads one part header and hands it to fillInValue. A boundary line is skipped first. It
   * returns false at the end of the stream or on a blank line where a header should be, which ends
   * the loop in extractInfo.
   */
  private boolean extractEntry( NPSMultipartStreamHandler mph, String boundary) throws IOException
  {
    // UTILITY VARIABLES
    String line = null;


    // Read next line
    line = mph.readLine();

    // Check if this line was valid
    if (line != null)
    {
      // Check if the data is valid
      if (line.indexOf( boundary) != -1)
      {
        // Skip to next line
        line = mph.readLine();
      }

      // A blank line here, such as after the closing boundary, ends the parse.
      if ((line == null) || (line.length() == 0))
      {
        return false;
      }

      // Process entry
      fillInValue( line, mph, boundary);
    }
    else
    {
      // End of stream also ends the loop.
      return false;
    }

    return true;
  }


  /**
   * Handles one part from its header line. Import or Import.x, the name an image button sends,
   * sets the import command. GadgetSettings reads the file into m_baSettings. Any other part reads
   * and discards one more line after the line read below.
   */
  private void fillInValue( String line, NPSMultipartStreamHandler mph, String boundary) throws IOException
  {
    // Get name value pair
    String name = mph.getName( line);
    String nextLine = mph.readLine();

    // For Import, the line read below is the blank separator and the extra read takes in the
    // field's value line.
    if (name.equals( "Import") || name.equals( "Import.x"))
    {
      m_sCommand = "Import";

      mph.readLine();
    }
    else if (name.equals( "GadgetSettings"))
    {
      // A non-empty next line is a content-type line, so one more line, the blank separator, is
      // read before the file data.
      if (nextLine.length() > 0 )
      {
        mph.readLine();      // read blank line
      }

      // The file name comes from the part header; it is used only to check that a file was chosen.
      m_sSettingsFileName = mph.getFileName( line);

      if ((m_sSettingsFileName != null) && (m_sSettingsFileName.length() != 0))
      {
        WebappUtil.getRealPath( "/");

        // Reads the file data up to the next boundary into memory.
        m_baSettings = mph.readAndSaveFileToBuffer( boundary);
      }
      else
      {
        // The caller shows this message as the page error.
        throw new IOException( m_res.getString("No_gadget_settings"));
      }
    }
    else
    {
      // Skip to next line
      mph.readLine();
    }
  }


  /**
   * Returns a value-to-label map of gadget categories. The show-all and unclassified entries are
   * always there, then each value of the GadgetCategories setting. A setting value equal to "*" or
   * "-" would replace the fixed label, since Hashtable.put overwrites.
   */
  private Hashtable buildGadgetCategoryList()
  {
    // Always put in show all and unclassified highlights
    Hashtable list = new Hashtable();
    list.put( CATEGORY_SHOW_ALL, m_res.getString("Category_Show_All"));
    list.put( CATEGORY_UNCLASSIFIED, m_res.getString("Category_Unclassified"));

    // With no GadgetCategories setting only the two fixed entries are offered.
    Setting categories = ConfigManager.getSingleSettingObject( "GadgetCategories");
    if (categories != null)
    {
      Vector values = null;
      SettingValue entry = null;

      values = categories.getValues();
      if ((values != null) && (values.size() != 0))
      {
        Enumeration valueEnum = values.elements();
        while (valueEnum.hasMoreElements())
        {
          entry = (SettingValue)valueEnum.nextElement();

          String name = entry.getDisplayValue( session);
          list.put( entry.getValue(), name == null ? entry.getValue() : name); // a category without a display name shows its name
        }
      }
    }

    return list;
  }


  /**
   * The system message and code are always replaced, while the user message changes only when one
   * is given, so setError("x") keeps any earlier user message until writeError clears it.
   */
  private void setError( String systemMsg, int errorCode, String userMsg)
  {
    m_sSystemErrorMsg = systemMsg;
    m_iErrorCode = errorCode;

    // A null user message leaves the earlier one in place rather than clearing it.
    if (userMsg != null)
      m_sUserErrorMsg = userMsg;
  }


  /**
   * Plain messages use error code 0.
   */
  private void setError( String strMsg)
  {
    setError( strMsg, 0, null);
  }


  /**
   * The exception's localized message and directory error code become the system part; the user
   * part is optional.
   */
  private void setError( PortalDirectoryException pdException, String userMsg)
  {
    setError( pdException.getLocalizedMessage(), pdException.getErrorCode(), userMsg);
  }


  private void setError( PortalDirectoryException pdException)
  {
    setError( pdException, null);
  }


  /**
   * Writes the pending error, then clears all three parts so each error is shown once.
   */
  private void writeError( BufferedWriter out) throws IOException
  {
    // Write out error
    AdminAPI.writeErrorData( out, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);

    // Clear error
    m_sSystemErrorMsg = null;
    // The user message and code are cleared along with the system message, so they cannot appear
    // with a later error.
    m_sUserErrorMsg = null;
    m_iErrorCode = 0;
  }


  // Constants
  private static final String GADGET_TAG = "com.novell.nps.gadgets.admin.PCOAdmin";
  /**
   * PORTAL_VERSION, PUBLIC_USER and COMMUNITY_CONTAINER name both the posted form fields and the
   * XML elements getData writes for them.
   */
  private static final String PORTAL_VERSION = "PortalVersion";
  private static final String PUBLIC_USER = "PublicUser";
  /**
   * Also the only key used in m_numEntries, where the number of location rows to draw is stored.
   */
  private static final String PORTAL_LOCATION = "PortalLocation";
  /**
   * Button name only; its presence in a properties post adds a location row.
   */
  private static final String NEW_PORTAL_LOCATION = "NewPortalLocation";
  private static final String PORTAL_GROUP_OBJECT = "PortalGroupObject";
  private static final String PORTAL_CONTAINER_OBJECT = "PortalContainerObject";
  /**
   * ADD_PORTAL_LINK and ADD_PORTAL_CONTAINER hold the same text as the matching state names, so
   * the button name and the state value are the same string.
   */
  private static final String ADD_PORTAL_LINK = "AddPortalLink";
  private static final String DELETE_PORTAL_LINK = "DeletePortalLink";
  private static final String ADD_PORTAL_CONTAINER = "AddPortalContainer";
  private static final String DELETE_PORTAL_CONTAINER = "DeletePortalContainer";
  private static final String COMMUNITY_CONTAINER = "CommunityContainer";
  /**
   * Public so callers can pass it to getEntryString and entryPointCalled; it is compared
   * case-insensitively.
   */
  public static final String PORTAL_ENTRY_POINT = "Portal";

  // States
  private static final String STATE_EDIT_PCO = "EditPortalConfigurationObject";
  /**
   * State names serve as portal_action values, XML element names in getData and breadcrumb link
   * targets, so changing one changes what the page sends and expects.
   */
  private static final String STATE_EDIT_PCO_PROPERTIES = "EditPCOProperties";
  private static final String STATE_ADD_PORTAL_LINK = "AddPortalLink";
  private static final String STATE_ADD_PORTAL_CONTAINER = "AddPortalContainer";
  private static final String STATE_EDIT_PCO_CONFIGURATION = "EditPCOConfiguration";
  private static final String STATE_SAVED_PCO = "SavedPortalConfigurationObject";
  private static final String STATE_VIEW_PUBLIC_SERVICES = "ViewPublicServices";
  private static final String STATE_ADD_PUBLIC_SERVICE = "AddPublicService";
  private static final String STATE_EDIT_PUBLIC_SERVICE = "EditPublicService";
  private static final String STATE_REMOVE_PUBLIC_SERVICE = "RemovePublicService";
  private static final String STATE_REFRESH_PORTAL = "RefreshPortal";
  private static final String STATE_REFRESH_PORTAL_COMPLETED = "RefreshPortalCompleted";
  private static final String STATE_CHANGE_PCO_PASSWORD = "ChangePCOPassword";
  private static final String STATE_CHANGE_PCO_PASSWORD_COMPLETED = "ChangePCOPasswordCompleted";
  private static final String STATE_VIEW_LOG_SETTINGS = "ViewLogSettings";
  private static final String STATE_SAVED_LOG_SETTINGS = "SavedLogSettings";
  private static final String STATE_VIEW_LOG_FILE = "ViewLogFile";
  private static final String STATE_CLEAR_LOG_FILE = "ClearLogFile";
  private static final String STATE_EDIT_PORTAL_ADMINISTRATORS = "EditPortalAdministrators";
  private static final String STATE_ADD_PORTAL_ADMINISTRATOR = "AddPortalAdministrator";
  private static final String STATE_REMOVE_PORTAL_ADMINISTRATOR = "RemovePortalAdministrator";
  private static final String STATE_PORTAL_REPORT = "PortalReport";
  private static final String STATE_IMPORT_SERVICE_CONFIG = "ImportServiceConfig";

  /**
   * Form field for a typed administrator name, checked before the nameList selection.
   */
  private static final String OBJECT_NAME = "ObjectName";

  // Search defaults
  private static final String DEFAULT_BASE = "";
  private static final boolean DEFAULT_SCOPE = true;
  /**
   * Class 2 selects the directory user class in getSearchData's switch.
   */
  private static final Integer DEFAULT_CLASS = new Integer( 2);
  /**
   * The "*" wildcard matches any value of the searched attributes.
   */
  private static final String DEFAULT_FILTER = "*";
  /**
   * Marker for moving up one level, used in container browsing and admin browsing; it is never
   * stored as a DN.
   */
  private static final String PARENT_CONTAINER = "..";
  /**
   * Search modes: 1 and 2 draw the search form, and 3 draws the container browser.
   */
  private static final int SEARCH_BASIC = 1;
  private static final int SEARCH_ADVANCED = 2;
  private static final int SEARCH_BROWSE = 3;

  // Gadget category constants
  private static final String CATEGORY_SHOW_ALL = "*";
  /**
   * "*" means no category filter and "-" means unclassified; both are also keys in
   * buildGadgetCategoryList.
   */
  private static final String CATEGORY_UNCLASSIFIED = "-";

  // State variables
  private String m_state = null;

  // Error
  private ResourceBundle m_res = null;
  /**
   * A pending error waits here until getData writes and clears it.
   */
  private String m_sSystemErrorMsg = null;
  private String m_sUserErrorMsg = null;
  private int m_iErrorCode = 0;

  // Configurables
  private Configuration m_configuration = null;
  /**
   * m_bUsingWizard controls whether processRequest forwards posts to the Configuration;
   * m_bWizardConfig records whether the service Configuration was built in wizard form.
   */
  private boolean m_bUsingWizard = false;
  /**
   * Set by the setup methods and cleared by exitAdmin and configureCancel.
   */
  private boolean m_bWizardConfig = false;

  // PCO
  private String m_sCurrentObject = null;
  /**
   * Replaced with a new PCO read from the directory by each menu action that needs it; the
   * properties page edits it in place until Save.
   */
  private PCO m_currentPCOConfig = null;
  private boolean m_bActingAsSubAdminGadget = false;
  /**
   * Holds only the location row count; EditProperties and exitAdmin clear it.
   */
  private Hashtable m_numEntries = new Hashtable();
  private boolean m_bShowingDescriptions = false;
  private boolean m_bShowingAdvanced = false;

  // View public service
  private GadgetAssignment m_currentAssignment = null;

  // Settings file data
  private String m_sSettingsFileName = null;
  /**
   * Set only by the upload parser, and cleared before each import post is parsed.
   */
  private String m_sCommand = null;
  /**
   * Raw settings from the last upload; read by the import step and cleared only by exitAdmin.
   */
  private byte[] m_baSettings = null;

  // Search gadget
  private boolean m_bSearchActive = false;
  /**
   * Search state for adding administrators, reset by initSearchGadget and exitAdmin.
   */
  private int m_iSearchState = SEARCH_BASIC;
  private String m_sSearchBase = "";
  /**
   * Shared by the properties container browser and the administrator browser; EditProperties and
   * initSearchGadget each reset it to the root.
   */
  private String m_sBrowseBase = "";
  private boolean m_bSearchScope = DEFAULT_SCOPE;
  private Integer m_iDefaultSearchClass = DEFAULT_CLASS;
  private Integer m_iSearchClass = DEFAULT_CLASS;
  /**
   * Always holds a non-null filter, since blank input falls back to the default, so getSearchData
   * can read its length.
   */
  private String m_sSearchNameFilter = DEFAULT_FILTER;
  /**
   * Null until initSearchGadget runs, and set back to null by exitAdmin.
   */
  private Vector m_vSearchClasses = null;

  // Selected gadget category
  private String m_sGadgetCategory = null;

  // Breadcrumbs
  private Breadcrumb m_bcPCO = null;
}
