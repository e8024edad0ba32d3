/*
 * Runs the portal's gadget administration pages as a state machine kept in instance fields.
 * processRequest reads the posted gadget_action and button parameters, changes the directory
 * through PortalConnection, GadgetConfig and ConfigManager, and then sets m_state. getData writes
 * the XML for whichever state is current, using the stylesheets registered in
 * getStylesheetAndResourceSets. Gadget objects can be listed by category, created or updated from
 * an uploaded package, edited (properties, configuration, categories), reported on, and deleted
 * either alone or with every gadget that shares their instance class. Multipart uploads are parsed
 * by extractInfo before the create, update and import branches act on them, and an active
 * Configuration wizard sees each request first and reports back through configureComplete or
 * configureCancel.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.WebappUtil;
import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.AdminAPI;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.configManager.PCO;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstaller;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSet;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.serviceProviders.UnZipGadget;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

import org.w3c.dom.Document;

/**
 * Keeps the whole page flow in its fields between requests, so the order of calls matters:
 * processRequest moves m_state and loads or edits the working objects, and the following getData
 * renders them. ConfigurationComplete supplies the wizard callbacks. SubAdminGadget lets another
 * admin gadget host this one through entryPointCalled, getEntryString, getBreadcrumbs and
 * exitAdmin.
 */
public class GadgetAdmin extends BaseGadgetInstance implements ConfigurationComplete, SubAdminGadget
{
   /**
    * Name of the root element that wraps everything getData writes, on every path including the
    * access-denied one.
    */
   private static final String GADGET_TAG = "com.novell.nps.gadgets.admin.GadgetAdmin";
   /**
    * Category passed to Debug.log when a directory or install failure is logged before it becomes
    * a pending error.
    */
   private static final String DT         = "com.novell.nps.gadgets.admin.GadgetAdmin";

   /**
    * Prefix of request parameter names such as "New:Foo"; the part after the prefix names a
    * setting in m_mergedConfig whose input row count is raised by one.
    */
   private static final String NEW_TAG = "New:";

   // Parameters

   private static final String NEW_SETTING = "NewSetting";

   /**
    * Read only when the NewSetting button is posted; both must be present for the setting to be
    * added to m_mergedConfig.
    */
   private static final String NEW_SETTING_NAME     = "NewSettingName";
   private static final String NEW_SETTING_VALUE    = "NewSettingValue";
   /**
    * Button that adds one empty row to the gadget-args list in the properties form by raising its
    * count in m_numEntries.
    */
   private static final String NEW_GADGET_ARGS      = "NewGadgetArgs";
   /**
    * Same as NEW_GADGET_ARGS, for the instance-args list.
    */
   private static final String NEW_GADGET_INSTANCE_ARGS = "NewGadgetInstanceArgs";
   /**
    * These names serve as request parameters in the properties form and as element names in the
    * XML written by getData; GadgetName and GadgetDescription are also the multipart fields
    * fillInValue reads.
    */
   private static final String GADGET_NAME              = "GadgetName";
   private static final String GADGET_DESCRIPTION       = "GadgetDescription";
   private static final String GADGET_CLASS             = "GadgetClass";
   /**
    * GADGET_ARGS, GADGET_INSTANCE_ARGS and GADGET_LOCATION are also keys into m_numEntries, which
    * counts how many input rows the form shows for each multi-valued field.
    */
   private static final String GADGET_ARGS              = "GadgetArgs";
   private static final String GADGET_INSTANCE_CLASS    = "GadgetInstanceClass";
   private static final String GADGET_INSTANCE_ARGS     = "GadgetInstanceArgs";
   private static final String GADGET_VERSION           = "GadgetVersion";
   private static final String GADGET_PACKAGE_NAME      = "GadgetPackageName";
   private static final String GADGET_LOCATION          = "GadgetLocation";
   /**
    * Button that adds one empty row to the location list.
    */
   private static final String NEW_GADGET_LOCATION      = "NewGadgetLocation";

   // Entry points

   public static final String GADGETS_ENTRY_POINT = "Gadgets";

   // States

   private static final String STATE_CONFIGURE_GADGETS     = "ConfigureGadgets";

   /**
    * Each state name is a value of m_state, the value of the posted gadget_action parameter, and
    * the XML element getData writes for that page; most branches compare ignoring case, but some
    * compare exactly.
    */
   private static final String STATE_CREATE_GADGET         = "CreateGadgetObject";
   private static final String STATE_CREATE_GADGET_SAVED   = "SavedCreatedGadgetObject";
   private static final String STATE_UPDATE_GADGET         = "UpdateGadgetObject";
   private static final String STATE_UPDATE_GADGET_SAVED   = "SavedUpdatedGadgetObject";
   private static final String STATE_EDIT_GADGET           = "EditGadgetObject";
   private static final String STATE_EDIT_GADGET_PROPERTIES = "EditGadgetObjectProperties";
   private static final String STATE_EDIT_GADGET_CONFIGURATION = "EditGadgetObjectConfiguration";
   private static final String STATE_EDIT_CATEGORIES       = "EditCategories";
   private static final String STATE_GADGET_REPORT         = "GadgetReport";
   private static final String STATE_SAVED_GADGET          = "SavedGadgetObject";
   private static final String STATE_DELETE_GADGET         = "DeleteGadgetObject";
   private static final String STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS = "DeleteAllGadgetObjectsWithSameClass";
   private static final String STATE_GADGET_DELETED        = "GadgetObjectDeleted";
   private static final String STATE_ALL_RELATED_GADGETS_DELETED = "AllRelatedGadgetObjectsDeleted";
   /**
    * Page for uploading a settings file that replaces the gadget's configuration settings.
    */
   private static final String STATE_IMPORT_GADGET_CONFIG  = "ImportGadgetConfig";

   /**
    * States of the editor for the portal-wide category list, which is separate from the per-gadget
    * category editor (EditCategories).
    */
   private static final String STATE_CATEGORIES = "Categories";
   private static final String STATE_CATEGORIES_CREATE = "CategoriesCreate";
   private static final String STATE_CATEGORIES_RENAME = "CategoriesRename";
   private static final String STATE_CATEGORIES_SUCCESS = "CategoriesSuccess";

   /**
    * Filter value for no category filter; buildGadgetList turns it into a null class list.
    */
   private static final String CATEGORY_SHOW_ALL = "*";
   /**
    * Filter value for gadgets without a category; buildGadgetList turns it into an empty class
    * list.
    */
   private static final String CATEGORY_UNCLASSIFIED = "-";

   // Categories

   private static final String CATEGORY_TAG = "Category";
   /**
    * Element for every portal category offered in the per-gadget editor, whether or not the gadget
    * already has it.
    */
   private static final String AVAILABLE_CATEGORY_TAG = "AvailableCategory";

   /**
    * Child elements of each category element: the stored value and its localized display text.
    */
   private static final String NAME_TAG = "Name";
   private static final String DISPLAY_NAME_TAG = "DisplayName";

   /**
    * Gadget admin constructor.
    */
   public GadgetAdmin()
   {
      // A new instance starts on the gadget list page.
      m_state = STATE_CONFIGURE_GADGETS;
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#init(java.lang.String[])
    */
   public void init(String[] args)
   {
      // The bundle is loaded only here, so every m_res lookup (errors, breadcrumbs, entry strings)
      // relies on init having run before the first request.
      m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.admin.AdminGadgetRes", getLocale());
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#getData(javax.servlet.http.HttpServletRequest, java.io.BufferedWriter, org.w3c.dom.Document)
    */
   public void getData(HttpServletRequest req, BufferedWriter out, Document doc) throws GadgetInstanceException
   {
      PortalConnection conn = null;
      Vector breadcrumbs = null;
      Breadcrumb breadcrumb;
      Enumeration breadcrumbEnum;
      Properties tag = null;

      try
      {
         // The root element is opened before the access check so that even the error-only output
         // is a complete element.
         XmlUtil.writeStartTag(GADGET_TAG, out);

         // Users without admin access get only an error element, and m_state is left as it is, so
         // the page continues once access is granted.
         if (!AdminAPI.hasAdminAccess(session))
         {
            // Set and written immediately, so the message appears in this same response and is
            // cleared by writeError.
            setError(m_res.getString("Not_portal_administrator"));
            writeError(out);
            XmlUtil.writeEndTag(GADGET_TAG, out);
            return;
         }

         // If there is a pending error, write the error string to the XML document

         if (m_sSystemErrorMsg != null)
            writeError(out);

         //
         // Write breadcrumbs
         //

         if (m_bActingAsSubAdminGadget == false)
         {
            // Breadcrumbs are written only when this gadget runs on its own; when hosted, the host
            // asks getBreadcrumbs itself. A trail holding only the list-page crumb is not written.
            breadcrumbs = getBreadcrumbs();
            if (breadcrumbs != null && breadcrumbs.size() > 1)
            {
               breadcrumb = null;
               for (breadcrumbEnum = breadcrumbs.elements(); breadcrumbEnum.hasMoreElements();)
               {
                  // hasMoreElements is tested after nextElement, so false means this crumb is the
                  // last one; three crumbs give Breadcrumb, Breadcrumb, LastBreadcrumb.
                  breadcrumb = (Breadcrumb)breadcrumbEnum.nextElement();
                  if (breadcrumbEnum.hasMoreElements())
                     XmlUtil.writeStartTag("Breadcrumb", out);
                  else
                     XmlUtil.writeStartTag("LastBreadcrumb", out);
                  XmlUtil.writeCDataTag("DisplayName", breadcrumb.getDisplayName(), out);
                  XmlUtil.writeCDataTag("Link", breadcrumb.getLink(), out);
                  XmlUtil.writeCDataTag("GI_ID", breadcrumb.getInstanceID(), out);
                  // The same test is repeated so the closing tag matches the opening one.
                  if (breadcrumbEnum.hasMoreElements())
                     XmlUtil.writeEndTag("Breadcrumb", out);
                  else
                     XmlUtil.writeEndTag("LastBreadcrumb", out);
               }
            }
         }

         // Returning to the list resets the properties-view toggles, so the next properties edit
         // starts in the basic view without descriptions.
         if (m_state.equalsIgnoreCase(STATE_CONFIGURE_GADGETS))
         {
            m_bShowingDescriptions = false;
            m_bShowingAdvanced = false;

            XmlUtil.writeStartTag(STATE_CONFIGURE_GADGETS, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);

            // The category table and gadget list are built lazily and cached; other branches set
            // them to null to force a rebuild after a filter change, create, save or delete.
            if ( m_htCategories == null )
               buildCategoryList();

            // With no filter chosen yet, every gadget is shown.
            if ( m_sCurrentCategory == null )
               m_sCurrentCategory = CATEGORY_SHOW_ALL;

            AdminAPI.writeAvailableCategories(out,m_htCategories,m_sCurrentCategory);

            if ( m_vGadgets == null )
               buildGadgetList();

            // The last selected gadget DN is passed along with the list.
            AdminAPI.writeAvailableGadgets(out, m_vGadgets, m_sCurrentObject);

            XmlUtil.writeEndTag(STATE_CONFIGURE_GADGETS, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_EDIT_GADGET))
         {
            XmlUtil.writeStartTag(STATE_EDIT_GADGET, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_EDIT_GADGET, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_EDIT_GADGET_PROPERTIES))
         {
            // The properties page works on a copy so that Cancel leaves m_gadgetConfig untouched;
            // the copy is made here if the page is reached without the EditProperties button.
            if (m_gadgetConfigProperties == null)
               m_gadgetConfigProperties = m_gadgetConfig.copy();

            // Attributes are added to the element only when a toggle is on; otherwise the element
            // has no attributes.
            if (m_bShowingDescriptions || m_bShowingAdvanced)
            {
               tag = new Properties();
               if (m_bShowingDescriptions)
                  tag.setProperty("ShowDescriptions", "true");
               if (m_bShowingAdvanced)
                  tag.setProperty("advanced", "true");
               XmlUtil.writeStartTag(STATE_EDIT_GADGET_PROPERTIES, tag, out);
            }
            else
               XmlUtil.writeStartTag(STATE_EDIT_GADGET_PROPERTIES, out);

            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfigProperties, out);

            // Class, instance class, version and package name are written only when non-empty, so
            // empty values are absent rather than empty.
            String sGadgetClass = m_gadgetConfigProperties.getGadgetClass();
            if (sGadgetClass != null && sGadgetClass.length() != 0)
               XmlUtil.writeCDataTag(GADGET_CLASS, sGadgetClass, out);

            String sGadgetInstanceClass = m_gadgetConfigProperties.getGadgetInstanceClass();
            if (sGadgetInstanceClass != null && sGadgetInstanceClass.length() != 0)
               XmlUtil.writeCDataTag(GADGET_INSTANCE_CLASS, sGadgetInstanceClass, out);

            // The first arg is written as Value and the rest as ExtraValue, then empty ExtraValue
            // rows pad up to the row count in m_numEntries. With args {"a","b"} and a count of 4
            // (after two NewGadgetArgs clicks), the output is Value a, ExtraValue b and two empty
            // ExtraValue rows.
            XmlUtil.writeStartTag(GADGET_ARGS, out);
            String[] sArgs = m_gadgetConfigProperties.getGadgetArgs();
            // A first element that is empty counts as no args, which matches the
            // single-empty-string array the properties handler stores.
            if (sArgs != null && sArgs.length != 0 && sArgs[0].length() != 0)
            {
               int iCount = 1;
               XmlUtil.writeCDataTag("Value", sArgs[0], out);
               for (int i = 1; i < sArgs.length; i++)
               {
                  XmlUtil.writeCDataTag("ExtraValue", sArgs[i], out);
                  iCount++;
               }
               // The first render records the stored arg count, so later NewGadgetArgs clicks
               // count up from it rather than from 2.
               Integer numEnties = (Integer)m_numEntries.get(GADGET_ARGS);
               if (numEnties == null)
               {
                  numEnties = new Integer(sArgs.length);
                  m_numEntries.put(GADGET_ARGS, numEnties);
               }
               // When the recorded count is not above the number already written, this loop writes
               // nothing.
               for (int i = 0; i < numEnties.intValue() - iCount; i++)
               {
                  XmlUtil.writeCDataTag("ExtraValue", null, out);
               }
            }
            else
            {
               // With no args, one empty Value is written plus count-1 empty ExtraValue rows; with
               // no recorded count only the single Value appears. The first NewGadgetArgs click
               // records 2, giving one Value and one ExtraValue.
               XmlUtil.writeCDataTag("Value", null, out);
               Integer numEnties =(Integer)m_numEntries.get(GADGET_ARGS);
               if (numEnties != null)
               {
                  for (int i = 1; i < numEnties.intValue(); i++)
                  {
                     XmlUtil.writeCDataTag("ExtraValue", null, out);
                  }
               }
            }
            XmlUtil.writeEndTag(GADGET_ARGS, out);

            // Same layout and padding rules as the gadget-args block, using the GadgetInstanceArgs
            // row count.
            XmlUtil.writeStartTag(GADGET_INSTANCE_ARGS, out);
            sArgs = m_gadgetConfigProperties.getGadgetInstanceArgs();
            if (sArgs != null && sArgs.length != 0 && sArgs[0].length() != 0)
            {
               int iCount = 1;
               XmlUtil.writeCDataTag("Value", sArgs[0], out);
               for (int i = 1; i < sArgs.length; i++)
               {
                  XmlUtil.writeCDataTag("ExtraValue", sArgs[i], out);
                  iCount++;
               }
               Integer numEnties = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
               if (numEnties == null)
               {
                  numEnties = new Integer(sArgs.length);
                  m_numEntries.put(GADGET_INSTANCE_ARGS, numEnties);
               }
               else
               {
                 numEnties = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
               }
               for (int i = 0; i < numEnties.intValue() - iCount; i++)
               {
                  XmlUtil.writeCDataTag("ExtraValue", null, out);
               }
            }
            else
            {
               XmlUtil.writeCDataTag("Value", null, out);
               Integer numEnties =(Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
               if (numEnties != null)
               {
                  for (int i = 1; i < numEnties.intValue(); i++)
                  {
                     XmlUtil.writeCDataTag("ExtraValue", null, out);
                  }
               }
            }
            XmlUtil.writeEndTag(GADGET_INSTANCE_ARGS, out);

            String sVersion = m_gadgetConfigProperties.getVersion();
            if (sVersion != null && sVersion.length() != 0)
               XmlUtil.writeCDataTag(GADGET_VERSION, sVersion, out);

            String sPackageName = m_gadgetConfigProperties.getPackageName();
            if (sPackageName != null && sPackageName.length() != 0)
               XmlUtil.writeCDataTag(GADGET_PACKAGE_NAME, sPackageName, out);

            // Same layout for the location vector, with the empty case handled first; an empty
            // vector here comes from the properties handler dropping empty entries.
            XmlUtil.writeStartTag(GADGET_LOCATION, out);
            Vector vLocation = m_gadgetConfigProperties.getLocation();
            if (vLocation == null || vLocation.size() == 0)
            {
               XmlUtil.writeCDataTag("Value", null, out);
               Integer numEnties = (Integer)m_numEntries.get(GADGET_LOCATION);
               if (numEnties != null)
               {
                  for (int i = 1; i < numEnties.intValue(); i++)
                  {
                     XmlUtil.writeCDataTag("ExtraValue", null, out);
                  }
               }
            }
            else
            {
               int iCount = 1;
               XmlUtil.writeCDataTag("Value", (String)vLocation.elementAt(0), out);
               for (int i = 1; i < vLocation.size(); i++)
               {
                  XmlUtil.writeCDataTag("ExtraValue", (String)vLocation.elementAt(i), out);
                  iCount++;
               }
               // The stored location count becomes the row count on first render, as for the arg
               // lists.
               Integer numEnties = (Integer)m_numEntries.get(GADGET_LOCATION);
               if (numEnties == null)
               {
                  numEnties = new Integer(vLocation.size());
                  m_numEntries.put(GADGET_LOCATION, numEnties);
               }
               for (int i = 0; i < numEnties.intValue() - iCount; i++)
               {
                  XmlUtil.writeCDataTag("ExtraValue", null, out);
               }
            }
            XmlUtil.writeEndTag(GADGET_LOCATION, out);

            // GUID and the assigned-object DNs are written only in the advanced view.
            if (m_bShowingAdvanced)
            {
               String sGUID = m_gadgetConfigProperties.getGUID();
               if (sGUID != null && sGUID.length() != 0)
                  XmlUtil.writeCDataTag("GUID", sGUID, out);

               // Each DN from getDNList is written as an AssignedObject element.
               Vector vDNList = m_gadgetConfigProperties.getDNList();
               if (vDNList != null && vDNList.isEmpty() == false)
               {
                  Enumeration enumDNs = null;
                  String sDN = null;
                  for (enumDNs = vDNList.elements(); enumDNs.hasMoreElements();)
                  {
                     sDN = (String)enumDNs.nextElement();
                     XmlUtil.writeCDataTag("AssignedObject", sDN, out);
                  }
               }
            }

            XmlUtil.writeEndTag(STATE_EDIT_GADGET_PROPERTIES, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_EDIT_GADGET_CONFIGURATION))
         {
            // The Configuration is built lazily when this state is reached without the
            // EditConfiguration button, for example through a breadcrumb link.
            if (m_configuration == null)
               setupGadgetConfiguration();

            // When the wizard is in use it writes its own XML with no surrounding state element;
            // otherwise the output is wrapped with GI_ID, name and description.
            if (m_configuration.getUsingWizard() == true)
               m_configuration.writeConfigDataXML(req, out, true, true);

            if (m_configuration.getUsingWizard() == false)
            {
               XmlUtil.writeStartTag(STATE_EDIT_GADGET_CONFIGURATION, out);
               XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
               writeNameAndDescription(m_gadgetConfig, out);
               m_configuration.writeConfigDataXML(req, out, true, true);
               XmlUtil.writeEndTag(STATE_EDIT_GADGET_CONFIGURATION, out);
            }

         }
         else if (m_state.equals(STATE_EDIT_CATEGORIES))
         {
            // This state is matched with exact case, unlike most of the others.
            XmlUtil.writeStartTag(m_state, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);

            String cat = null;
            String dispCat = null;

            // The categories currently assigned to the gadget come from the working list
            // m_vCurrentList; the display name is looked up in the portal category setting when
            // one exists, otherwise the raw name is shown.
            if (m_vCurrentList != null && m_vCurrentList.size() != 0)
            {
               Enumeration elements = m_vCurrentList.elements();
               while (elements.hasMoreElements())
               {
                  cat = (String)elements.nextElement();
                  XmlUtil.writeStartTag(CATEGORY_TAG, out);
                  XmlUtil.writeCDataTag(NAME_TAG, cat, out);
                  if (m_categorySetting != null)
                     dispCat = m_categorySetting.getSettingValueDisplayValue(cat,session);
                  else
                     dispCat = cat;
                  XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, dispCat, out);
                  XmlUtil.writeEndTag(CATEGORY_TAG, out);
               }
            }

            // Every portal category is written as available, including ones already assigned; a
            // missing or empty category setting writes none.
            if (m_categorySetting != null)
            {
               Vector vSettingValues = m_categorySetting.getValues();
               if (vSettingValues == null || vSettingValues.size() == 0)
               {
                  // No available categories to write
               }
               else
               {
                  SettingValue sv = null;
                  String name = null;
                  String displayName = null;
                  Enumeration eSettingValues = vSettingValues.elements();
                  while (eSettingValues.hasMoreElements())
                  {
                     sv = (SettingValue)eSettingValues.nextElement();
                     name = sv.getValue();
                     displayName = sv.getDisplayValue(session);
                     XmlUtil.writeStartTag(AVAILABLE_CATEGORY_TAG, out);
                     XmlUtil.writeCDataTag(NAME_TAG, name, out);
                     XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, displayName, out);
                     XmlUtil.writeEndTag(AVAILABLE_CATEGORY_TAG, out);
                  }
               }
            }
            XmlUtil.writeEndTag(m_state, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_GADGET_REPORT))
         {
            // The report lists each user DN of the gadget and, under it, every scheme reachable
            // through that user's inheritance that holds an assignment of this gadget.
            XmlUtil.writeStartTag(STATE_GADGET_REPORT, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);

            conn = AuthenticationManager.getConnection(session);

            Inheritance inheritance = null;
            String sObjectDN = null;
            // A null user list is reported as a UserCount of 0 with no user entries.
            Vector vObjectDNs = m_gadgetConfig.getUserDNList(conn);
            if (vObjectDNs != null)
            {
               XmlUtil.writeCDataTag("UserCount", Integer.toString(vObjectDNs.size()), out);
               for (int i = 0; i < vObjectDNs.size(); i++)
               {
                  sObjectDN = (String)vObjectDNs.elementAt(i);
                  XmlUtil.writeStartTag("GadgetUser", out);
                  XmlUtil.writeCDataTag("UserDN", sObjectDN, out);

                  // Inheritance is cached per DN in m_htInheritCache until exitAdmin, so reopening
                  // the report does not read the directory again.
                  inheritance = getInheritance(conn, sObjectDN);
                  if (inheritance != null)
                  {
                     // Object schemes, branding-area schemes and scheme overrides are searched
                     // together in that order; any of them may be null.
                     Vector vSchemes = inheritance.getObjectSchemes();
                     Vector vBrandingSchemes = inheritance.getBrandingAreaSchemes();
                     Vector vOverrideSchemes = inheritance.getSchemeOverrides();
                     if (vSchemes == null)
                        vSchemes = new Vector();
                     if (vBrandingSchemes != null)
                        vSchemes.addAll(vBrandingSchemes);
                     if (vOverrideSchemes != null)
                        vSchemes.addAll(vOverrideSchemes);
                     if (vSchemes.size() != 0)
                     {
                        for (int j = 0; j < vSchemes.size(); j++)
                        {
                           Scheme scheme = (Scheme)vSchemes.elementAt(j);
                           // Each scheme writes a Scheme element only if it has at least one
                           // matching assignment.
                           findGadgetAssignments(scheme, m_gadgetConfig.getFDN(), out);
                        }
                     }
                  }
                  XmlUtil.writeEndTag("GadgetUser", out);
               }
            }
            else
               XmlUtil.writeCDataTag("UserCount", "0", out);

            XmlUtil.writeEndTag(STATE_GADGET_REPORT, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_SAVED_GADGET))
         {
            XmlUtil.writeStartTag(STATE_SAVED_GADGET, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_SAVED_GADGET, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_CREATE_GADGET))
         {
            XmlUtil.writeStartTag(STATE_CREATE_GADGET, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            XmlUtil.writeEndTag(STATE_CREATE_GADGET, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_CREATE_GADGET_SAVED))
         {
            XmlUtil.writeStartTag(STATE_CREATE_GADGET_SAVED, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_CREATE_GADGET_SAVED, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_UPDATE_GADGET))
         {
            XmlUtil.writeStartTag(STATE_UPDATE_GADGET, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_UPDATE_GADGET, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_UPDATE_GADGET_SAVED))
         {
            XmlUtil.writeStartTag(STATE_UPDATE_GADGET_SAVED, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_UPDATE_GADGET_SAVED, out);
         }
         else if (m_state.equals(STATE_DELETE_GADGET))
         {
            // The delete confirmation lists the gadget's user DNs; the list is read here only if
            // processRequest did not already load it.
            conn = AuthenticationManager.getConnection(session);

            XmlUtil.writeStartTag(STATE_DELETE_GADGET, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);

            if (m_vObjectDNs == null)
               m_vObjectDNs = m_gadgetConfig.getUserDNList(conn);

            String sObjectDN = null;
            for (int i = 0; i < m_vObjectDNs.size(); i++)
            {
               sObjectDN = (String)m_vObjectDNs.elementAt(i);
               XmlUtil.writeCDataTag("GadgetUserDN", sObjectDN, out);
            }

            XmlUtil.writeEndTag(STATE_DELETE_GADGET, out);
         }
         else if (m_state.equals(STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS))
         {
            conn = AuthenticationManager.getConnection(session);

            // Besides the gadget's own users, this page shows the instance class being removed and
            // every other gadget with that class, along with their users.
            XmlUtil.writeStartTag(STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);

            if (m_vObjectDNs == null)
               m_vObjectDNs = m_gadgetConfig.getUserDNList(conn);

            String sObjectDN = null;
            for (int i = 0; i < m_vObjectDNs.size(); i++)
            {
               sObjectDN = (String)m_vObjectDNs.elementAt(i);
               XmlUtil.writeCDataTag("GadgetUserDN", sObjectDN, out);
            }

            XmlUtil.writeCDataTag("GadgetClass", m_sDeleteClassName, out);

            // Each linked DN is looked up through ConfigManager.getGadget; DNs that return null
            // are skipped, and the name falls back to the FDN when empty.
            if (m_vLinkedGadgets != null && m_vLinkedGadgets.size() > 0)
            {
               GadgetConfig linkedGadget = null;
               String sGadgetDN = null;
               String sGadgetName = null;
               String sGadgetDescription = null;
               for (int i = 0; i < m_vLinkedGadgets.size(); i++)
               {
                  sGadgetDN = (String)m_vLinkedGadgets.elementAt(i);
                  linkedGadget = ConfigManager.getGadget(sGadgetDN);
                  if (linkedGadget != null)
                  {
                     sGadgetName = linkedGadget.getGadgetName();
                     sGadgetDescription = linkedGadget.getGadgetDescription();
                     XmlUtil.writeStartTag("LinkedGadget", out);
                     XmlUtil.writeCDataTag("FDN", linkedGadget.getFDN(), out);
                     if (sGadgetName != null && sGadgetName.length() != 0)
                        XmlUtil.writeCDataTag("Name", sGadgetName, out);
                     else
                        XmlUtil.writeCDataTag("Name", linkedGadget.getFDN(), out);
                     if (sGadgetDescription != null && sGadgetDescription.length() != 0)
                        XmlUtil.writeCDataTag("Description", sGadgetDescription, out);
                     XmlUtil.writeEndTag("LinkedGadget", out);
                  }
               }

               // Users of the linked gadgets were deduplicated ignoring case when the list was
               // built.
               String sLinkedObjectDN = null;
               for (int i = 0; i < m_vLinkedObjectDNs.size(); i++)
               {
                  sLinkedObjectDN = (String)m_vLinkedObjectDNs.elementAt(i);
                  XmlUtil.writeCDataTag("LinkedGadgetUserDN", sLinkedObjectDN, out);
               }
            }

            XmlUtil.writeEndTag(STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS, out);
         }
         else if (m_state.equals(STATE_GADGET_DELETED))
         {
            XmlUtil.writeStartTag(STATE_GADGET_DELETED, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_GADGET_DELETED, out);
         }
         else if (m_state.equals(STATE_ALL_RELATED_GADGETS_DELETED))
         {
            XmlUtil.writeStartTag(STATE_ALL_RELATED_GADGETS_DELETED, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            // The status is written once and then cleared, so reloading the result page shows no
            // status.
            if (m_sStatus != null)
            {
               XmlUtil.writeCDataTag("Status", m_sStatus, out);
               m_sStatus = null;
            }
            XmlUtil.writeEndTag(STATE_ALL_RELATED_GADGETS_DELETED, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_IMPORT_GADGET_CONFIG))
         {
            XmlUtil.writeStartTag(STATE_IMPORT_GADGET_CONFIG, out);
            XmlUtil.writeCDataTag("GI_ID", getGadgetInstanceID(), out);
            writeNameAndDescription(m_gadgetConfig, out);
            XmlUtil.writeEndTag(STATE_IMPORT_GADGET_CONFIG, out);
         }
         else if (m_state.equals(STATE_CATEGORIES))
         {
            // The portal category editor shows the working copy in m_categorySetting, so unsaved
            // creates, renames and deletes already appear; a null copy gives an empty list.
            XmlUtil.writeStartTag(m_state, out);

            String name = null;
            String displayName = null;
            Vector values = null;
            SettingValue value = null;

            if (m_categorySetting != null)
            {
               values = m_categorySetting.getValues();

               if (values == null || values.size() == 0)
               {
                  // Write an empty list
               }
               else
               {
                  Enumeration enumValues = values.elements();
                  while (enumValues.hasMoreElements())
                  {
                     value = (SettingValue)enumValues.nextElement();
                     name = value.getValue();
                     displayName = value.getDisplayValue(session);

                     XmlUtil.writeStartTag(CATEGORY_TAG, out);
                     XmlUtil.writeCDataTag(NAME_TAG, name, out);
                     XmlUtil.writeCDataTag(DISPLAY_NAME_TAG, displayName, out);
                     XmlUtil.writeEndTag(CATEGORY_TAG, out);
                  }
               }
            }

            XmlUtil.writeEndTag(m_state, out);
         }
         else if (m_state.equals(STATE_CATEGORIES_CREATE))
         {
            // The create page carries no data; the name is typed into the form.
            XmlUtil.writeStartTag(m_state, out);
            XmlUtil.writeEndTag(m_state, out);
         }
         else if (m_state.equals(STATE_CATEGORIES_RENAME))
         {
            XmlUtil.writeStartTag(m_state, out);
            // The rename page shows the stored value of the category being renamed.
            XmlUtil.writeCDataTag(CATEGORY_TAG, m_sEditCategory, out);
            XmlUtil.writeEndTag(m_state, out);
         }
         else if (m_state.equals(STATE_CATEGORIES_SUCCESS))
         {
            XmlUtil.writeStartTag(m_state, out);
            XmlUtil.writeEndTag(m_state, out);
         }

         // An IOException anywhere above is swallowed, so a write failure leaves the output cut
         // short without any error element.
         XmlUtil.writeEndTag(GADGET_TAG, out);
      }
      catch (IOException e)
      {
      }
   }

   /**
    * Write the gadget name and description
    *
    * @param gadgetConfig  GadgetConfig object.
    * @param out           Output writer.
    */
   private void writeNameAndDescription(GadgetConfig gadgetConfig, BufferedWriter out)
   {
      try
      {
         // Name falls back to the FDN when empty so every page has a label; Description is left
         // out when empty. A write failure is swallowed.
         String gadgetName = gadgetConfig.getGadgetName();
         String gadgetDesc = gadgetConfig.getGadgetDescription();
         XmlUtil.writeCDataTag("FDN", gadgetConfig.getFDN(), out);
         if (gadgetName != null && gadgetName.length() != 0)
            XmlUtil.writeCDataTag("Name", gadgetName, out);
         else
            XmlUtil.writeCDataTag("Name", gadgetConfig.getFDN(), out);
         if (gadgetDesc != null && gadgetDesc.length() != 0)
            XmlUtil.writeCDataTag("Description", gadgetDesc, out);
      }
      catch (IOException e)
      {
      }
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#onConfigurableAction(javax.servlet.http.HttpServletRequest)
    */
   public void onConfigurableAction(HttpServletRequest req) throws GadgetInstanceException
   {
      // Configurable actions are not supported; this always sets a localized error, which getData
      // shows on the next render.
      setError(m_res.getString("The_Portal"));
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#getShowUserConfigData(javax.servlet.http.HttpServletRequest, java.io.BufferedWriter, org.w3c.dom.Document)
    */
   public void getShowUserConfigData(HttpServletRequest req, BufferedWriter out, Document doc) throws GadgetInstanceException
   {
      // The show-user-config and user-config-complete pages reuse the normal rendering and request
      // handling.
      getData(req, out, doc);
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#onShowUserConfigAction(javax.servlet.http.HttpServletRequest)
    */
   public void onShowUserConfigAction(HttpServletRequest req) throws GadgetInstanceException
   {
      processRequest(req);
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#getUserConfigCompleteData(javax.servlet.http.HttpServletRequest, java.io.BufferedWriter, org.w3c.dom.Document)
    */
   public void getUserConfigCompleteData(HttpServletRequest req, BufferedWriter out, Document document) throws GadgetInstanceException
   {
      getData(req, out, document);
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#onUserConfigCompleteAction(javax.servlet.http.HttpServletRequest)
    */
   public void onUserConfigCompleteAction(HttpServletRequest req) throws GadgetInstanceException
   {
      processRequest(req);
   }

   /**
    * Process request.
    *
    * @param req - The HttpServletRequest containing user provided parameters.
    * @param res - The HttpServletResponse.
    */
   public void processRequest(HttpServletRequest req, HttpServletResponse res) throws GadgetInstanceException
   {
      //
      // Pass request onto Configuration object for special handling
      //

      if (m_bUsingWizard == true && m_configuration != null)
      {
         // Only forwards to an active wizard; without one this does nothing. A wizard failure
         // becomes a pending error.
         try
         {
            m_configuration.processRequest(req, res);
         }
         catch (GadgetInstanceException e)
         {
            setError(e.getMessage());
            return;
         }
      }
   }

   /**
    * Process requests.
    *
    * @param req - The HttpServletRequest containing user provided parameters.
    */
   public void processRequest(HttpServletRequest req) throws GadgetInstanceException
   {
      // Dispatches on the posted gadget_action. Each branch checks which button parameter is
      // present and either changes m_state, edits the working objects, or writes to the directory.
      String           sValue      = null;
      String           sAction     = null;
      String           sContentType;
      PortalConnection conn        = null;

      // m_state is set to the posted action before any handling, so a branch that changes nothing
      // leaves the user on the page they posted from; a request without gadget_action changes
      // nothing here.
      sAction = req.getParameter("gadget_action");
      if (sAction != null)
         m_state = sAction;

      //
      // Pass request onto Configuration object for special handling
      //

      if (m_bUsingWizard == true && m_configuration != null)
      {
         // An active wizard sees the request first; if it throws, the error is recorded and the
         // button handling below is skipped for this request.
         try
         {
            m_configuration.processRequest(req);
         }
         catch (ConfigurationException e)
         {
            setError(e.getMessage());
            return;
         }
      }

      if (sAction != null)
      {
         // List page: "go" applies the category filter, EditCategories opens the portal category
         // editor, Create opens the upload page, and Delete, Edit and Update act on the selected
         // gadget.
         if (sAction.equalsIgnoreCase(STATE_CONFIGURE_GADGETS))
         {
            //
            // Check for an action
            //

            if (getParam(req, "go") != null)
            {
               // An empty category selection is ignored; a new one drops the cached list so
               // getData rebuilds it with the new filter.
               sValue = getParam(req,"CategoryList");
               if ( sValue != null && sValue.length() > 0 )
               {
                  m_sCurrentCategory = sValue;
                  m_vGadgets = null;
               }
            }
            else if( getParam(req,"EditCategories") != null )
            {
               // The portal editor works on what copy() returns from the stored GadgetCategories
               // setting, and only its save button writes it back.
               m_state = STATE_CATEGORIES;
               m_categorySetting = ConfigManager.getSingleSettingObject("GadgetCategories");
               if (m_categorySetting != null)
                  m_categorySetting = m_categorySetting.copy();
            }
            else if (getParam(req, "Create") != null)
            {
               // Clears any package name left from an earlier upload before the upload page is
               // shown.
               m_sPackageName = null;
               m_state = STATE_CREATE_GADGET;
               return;
            }

            // Delete, Edit and Update all need a selected gadget, which is loaded from the
            // directory with the current PCO id.
            if (getParam(req, "Delete") != null || getParam(req, "Edit") != null || getParam(req, "Update") != null)
            {
               conn = AuthenticationManager.getConnection(session);

               m_sCurrentObject = getParam(req, "SelectedGadget");

               if (m_sCurrentObject == null || m_sCurrentObject.length() == 0)
               {
                  setError(m_res.getString("No_gadget_selected"));
                  return;
               }

               try
               {
                  // A directory failure becomes an error and the state stays on the list page.
                  m_gadgetConfig = new GadgetConfig(conn, m_sCurrentObject, ConfigManager.getPCOID());
               }
               catch (PortalDirectoryException e)
               {
                  if (Debug.isLoggable(1))
                     Debug.log(DT, Debug.LOG_HIGH, e);
                  setError(e);
                  return;
               }

               // An object without a GUID is treated as not being a gadget object, and nothing
               // further happens.
               if (m_gadgetConfig.getGUID() == null || m_gadgetConfig.getGUID().length() == 0)
               {
                  setError(m_res.getString("Invalid_gadget_object"));
                  return;
               }

               // Row counts are reset so the properties form starts from the stored value counts
               // of this gadget.
               m_numEntries.clear();

               if (getParam(req, "Delete") != null)
               {
                  // The user list is read now so the confirmation page and the delete itself use
                  // the same list; this branch does not return but reaches the end of the method.
                  m_vObjectDNs = m_gadgetConfig.getUserDNList(conn);
                  m_state = STATE_DELETE_GADGET;
               }
               else if (getParam(req, "Edit") != null)
               {
                  m_state = STATE_EDIT_GADGET;
                  return;
               }
               else if (getParam(req, "Update") != null)
               {
                  m_state = STATE_UPDATE_GADGET;
                  return;
               }
            }
         } // End processRequest of STATE_CONFIGURE_GADGETS
         else if (sAction.equalsIgnoreCase(STATE_EDIT_GADGET))
         {
            // Gadget edit hub: Save writes everything to the directory, and the other buttons open
            // the properties, configuration, category or report sub-pages.
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }

            // The three write calls run in order and the first exception stops the rest; the state
            // then stays on the edit hub so Save can be repeated.
            if (getParam(req, "Save") != null)
            {
               conn = AuthenticationManager.getConnection(session);

               try
               {
                  m_gadgetConfig.writeGadgetParameters(conn);
                  m_gadgetConfig.writeConfigSettings(conn);
                  m_gadgetConfig.writeGadgetObjectSettings(conn);

                  //
                  // Flush any cached gadget information.
                  //

                  ConfigManager.refreshPortalGadget(m_gadgetConfig.getFDN());
                  // Dropping the cached list makes a changed gadget name appear on the list page.
                  m_vGadgets = null; // make sure the new name will get used.
               }
               catch (PortalDirectoryException e)
               {
                  if (Debug.isLoggable(1))
                     Debug.log(DT, Debug.LOG_HIGH, e);
                  setError(e);
                  return;
               }

               m_state = STATE_SAVED_GADGET;
               return;
            }

            if (getParam(req, "EditProperties") != null)
            {
               // A fresh copy is taken each time, so edits abandoned with Cancel are discarded;
               // row counts are reset with it.
               m_gadgetConfigProperties = m_gadgetConfig.copy();
               m_numEntries.clear();
               m_state = STATE_EDIT_GADGET_PROPERTIES;
               return;
            }

            if (getParam(req, "EditConfiguration") != null)
            {
               // A new Configuration is built on every entry, so an earlier wizard session is
               // replaced.
               setupGadgetConfiguration();
               m_state = STATE_EDIT_GADGET_CONFIGURATION;
               return;
            }

            if (getParam(req,"EditCategories") != null)
            {
               m_state = STATE_EDIT_CATEGORIES;

               // The per-gadget editor pairs a copy of the portal category list with
               // m_vCurrentList, a new Vector seeded from the gadget's categories, so add and
               // remove do not touch the gadget until OK.
               m_categorySetting = ConfigManager.getSingleSettingObject("GadgetCategories");
               if ( m_categorySetting != null )
                  m_categorySetting = m_categorySetting.copy();

               Vector gadgetCats = m_gadgetConfig.getCategoryList();
               m_vCurrentList = new Vector();
               if ( gadgetCats != null )
                  m_vCurrentList.addAll(gadgetCats);
               return;
            }

            if (getParam(req, "GadgetReport") != null)
            {
               m_state = STATE_GADGET_REPORT;
               return;
            }
         } // End processRequest of STATE_EDIT_GADGET
         else if (sAction.equalsIgnoreCase(STATE_EDIT_GADGET_PROPERTIES))
         {
            // The first loop copies every posted field into the working copy whatever button was
            // pressed, so typed values survive the toggle and add-row buttons. For single-valued
            // fields a missing or empty first value is stored as "". Fields that were not posted
            // stay as they were.
            String[] sValues;
            Vector vLocation = null;

            Enumeration parameters = req.getParameterNames();
            String sName = null;
            while (parameters.hasMoreElements())
            {
               sName = (String)parameters.nextElement();
               if (sName.equalsIgnoreCase(GADGET_NAME))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                     m_gadgetConfigProperties.setGadgetName("");
                  else
                     m_gadgetConfigProperties.setGadgetName(sValues[0].toString());
               }
               if (sName.equalsIgnoreCase(GADGET_DESCRIPTION))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                     m_gadgetConfigProperties.setGadgetDescription("");
                  else
                     m_gadgetConfigProperties.setGadgetDescription(sValues[0].toString());
               }
               if (sName.equalsIgnoreCase(GADGET_CLASS))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                     m_gadgetConfigProperties.setGadgetClass("");
                  else
                     m_gadgetConfigProperties.setGadgetClass(sValues[0].toString());
               }
               // Empty entries are dropped and the result is never an empty array. ["a","","b"]
               // becomes ["a","b"], all-empty input becomes [""], and input whose first value is
               // empty becomes [""] whatever follows.
               if (sName.equalsIgnoreCase(GADGET_ARGS))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                  {
                     sValues = new String[1];
                     sValues[0] = "";
                     m_gadgetConfigProperties.setGadgetArgs(sValues);
                  }
                  else
                  {
                     int iCount = 0;
                     for (int i = 0; i < sValues.length; i++)
                     {
                        if (sValues[i].length() != 0)
                           iCount++;
                     }
                     if (iCount != 0)
                     {
                        // Keep only the non-empty values
                        String[] sArgs = new String[iCount];
                        int iItem = 0;
                        for (int i = 0; i < sValues.length; i++)
                        {
                           if (sValues[i].length() != 0)
                           {
                              sArgs[iItem] = sValues[i];
                              iItem++;
                           }
                        }
                        sValues = sArgs;
                     }
                     else
                     {
                        sValues = new String[1];
                        sValues[0] = "";
                     }
                     m_gadgetConfigProperties.setGadgetArgs(sValues);
                  }
               }
               if (sName.equalsIgnoreCase(GADGET_INSTANCE_CLASS))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                     m_gadgetConfigProperties.setGadgetInstanceClass("");
                  else
                     m_gadgetConfigProperties.setGadgetInstanceClass(sValues[0].toString());
               }
               // Same rules as for the gadget args.
               if (sName.equalsIgnoreCase(GADGET_INSTANCE_ARGS))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                  {
                     sValues = new String[1];
                     sValues[0] = "";
                     m_gadgetConfigProperties.setGadgetInstanceArgs(sValues);
                  }
                  else
                  {
                     int iCount = 0;
                     for (int i = 0; i < sValues.length; i++)
                     {
                        if (sValues[i].length() != 0)
                           iCount++;
                     }
                     if (iCount != 0)
                     {
                        // Keep only the non-empty values
                        String[] sArgs = new String[iCount];
                        int iItem = 0;
                        for (int i = 0; i < sValues.length; i++)
                        {
                           if (sValues[i].length() != 0)
                           {
                              sArgs[iItem] = sValues[i];
                              iItem++;
                           }
                        }
                        sValues = sArgs;
                     }
                     else
                     {
                        sValues = new String[1];
                        sValues[0] = "";
                     }
                     m_gadgetConfigProperties.setGadgetInstanceArgs(sValues);
                  }
               }
               if (sName.equalsIgnoreCase(GADGET_VERSION))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                     m_gadgetConfigProperties.setVersion("");
                  else
                     m_gadgetConfigProperties.setVersion(sValues[0].toString());
               }
               if (sName.equalsIgnoreCase(GADGET_PACKAGE_NAME))
               {
                  sValues = req.getParameterValues(sName);
                  if (sValues == null || sValues.length == 0 || sValues[0].length() == 0)
                     m_gadgetConfigProperties.setPackageName("");
                  else
                     m_gadgetConfigProperties.setPackageName(sValues[0].toString());
               }
               // Empty entries are dropped and the vector may end up empty; if the first value is
               // empty none are kept, so ["", "x"] gives an empty vector.
               if (sName.equalsIgnoreCase(GADGET_LOCATION))
               {
                  vLocation = new Vector();
                  sValues = req.getParameterValues(sName);
                  if (sValues != null && sValues.length != 0 && sValues[0].length() != 0)
                  {
                     for (int i = 0; i < sValues.length; i++)
                     {
                        if (sValues[i].length() != 0)
                           vLocation.add(sValues[i]);
                     }
                  }
                  m_gadgetConfigProperties.setLocation(vLocation);
               }
            } // End processing the entries

            // The view toggles only flip a flag and return; the values posted with them are
            // already in the working copy.
            if (getParam(req, "showdescriptions") != null)
            {
               m_bShowingDescriptions = true;
               return;
            }

            if (getParam(req, "hidedescriptions") != null)
            {
               m_bShowingDescriptions = false;
               return;
            }

            if (getParam(req, "advanced") != null)
            {
               m_bShowingAdvanced = true;
               return;
            }

            if (getParam(req, "basic") != null)
            {
               m_bShowingAdvanced = false;
               return;
            }

            // Cancel leaves the working copy in place, but EditProperties replaces it with a fresh
            // copy on the next visit.
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_EDIT_GADGET;
               return;
            }

            if (getParam(req, "Continue") != null)
            {
               // Continue adopts the edited copy as the gadget; nothing reaches the directory
               // until Save on the edit hub.
               m_gadgetConfig = m_gadgetConfigProperties;
               m_gadgetConfigProperties = null;
               m_state = STATE_EDIT_GADGET;
               return;
            }

            // Adds the named setting to m_mergedConfig, which configureComplete fills.
            if (getParam(req, NEW_SETTING) != null)
            {
               String settingName = req.getParameter(NEW_SETTING_NAME);
               String settingValue = req.getParameter(NEW_SETTING_VALUE);

               if (settingName != null && settingValue != null && m_mergedConfig != null)
                  m_mergedConfig.setSetting(settingName, settingValue);

               return;
            }

            if (getParam(req, NEW_GADGET_ARGS) != null)
            {
               // Row count for the args list: 2 when none is recorded (the shown row plus the new
               // one), otherwise one more. A gadget rendered with 3 args has a count of 3, so a
               // click makes it 4.
               Integer numEntries = (Integer)m_numEntries.get(GADGET_ARGS);
               if (numEntries == null)
                  numEntries = new Integer(2);
               else
                  numEntries = new Integer(numEntries.intValue() + 1);
               m_numEntries.put(GADGET_ARGS, numEntries);
               return;
            }

            if (getParam(req, NEW_GADGET_INSTANCE_ARGS) != null)
            {
               Integer numEntries = (Integer)m_numEntries.get(GADGET_INSTANCE_ARGS);
               if (numEntries == null)
                  numEntries = new Integer(2);
               else
                  numEntries = new Integer(numEntries.intValue() + 1);
               m_numEntries.put(GADGET_INSTANCE_ARGS, numEntries);
               return;
            }

            if (getParam(req, NEW_GADGET_LOCATION) != null)
            {
               Integer numEntries = (Integer)m_numEntries.get(GADGET_LOCATION);
               if (numEntries == null)
                  numEntries = new Integer(2);
               else
                  numEntries = new Integer(numEntries.intValue() + 1);
               m_numEntries.put(GADGET_LOCATION, numEntries);
               return;
            }

            // A second pass handles "New:" buttons. "New:Foo" looks up setting Foo in
            // m_mergedConfig and raises the count stored under the setting's name in the same way;
            // names not found are ignored.
            parameters = req.getParameterNames();
            String sKey = new String(NEW_TAG);
            while (parameters.hasMoreElements())
            {
               sName = (String)parameters.nextElement();
               if (sName.startsWith(NEW_TAG))
               {
                  // The prefix length comes from sKey, which holds the same text as NEW_TAG.
                  sValue = sName.substring(sKey.length());
                  Setting setting = m_mergedConfig.getSingleSettingObject(sValue);
                  if (setting != null)
                  {
                     Integer numEntries = (Integer)m_numEntries.get(setting.getName());
                     if (numEntries == null)
                        numEntries = new Integer(2);
                     else
                        numEntries = new Integer(numEntries.intValue() + 1);
                     m_numEntries.put(setting.getName(), numEntries);
                  }
               }
            }
         } // End processing STATE_EDIT_GADGET_PROPERTIES
         else if (sAction.equalsIgnoreCase(STATE_EDIT_GADGET_CONFIGURATION))
         {
            // Only Cancel and Import are handled here; other requests on the configuration page go
            // to the wizard above.
            if (getParam(req, "ConfigurableCancel") != null)
            {
               m_state = STATE_EDIT_GADGET;
               return;
            }

            if (getParam(req, "Import") != null)
            {
               // Clears the previous settings file name before the import page is shown.
               m_sSettingsFileName = null;
               m_state = STATE_IMPORT_GADGET_CONFIG;
               return;
            }
         }
         else if (sAction.equals(STATE_EDIT_CATEGORIES))
         {
            // OK stores the working list in the gadget object settings as the "Categories" array,
            // or removes that setting when the list is empty. This changes only the in-memory
            // gadget; Save on the edit hub writes it.
            if( getParam(req,"OK") != null )
            {
               ConfigSettings settings = m_gadgetConfig.getGadgetObjectSettings();
               if ( settings == null )
                  settings = new ConfigSettings();

               if ( m_vCurrentList != null && m_vCurrentList.size() > 0 )
               {
                  String[] values = new String[m_vCurrentList.size()];
                  m_vCurrentList.toArray(values);
                  settings.setSetting("Categories",values);
               }
               else
               {
                  settings.removeSetting("Categories");
               }

               m_gadgetConfig.setGadgetObjectSettings( settings );
               m_state = STATE_EDIT_GADGET;
            }
            else if( getParam(req,"add") != null )
            {
               // Each selected category is added only when containsString returns null for it, so
               // repeats are not added twice.
               String[] available = req.getParameterValues("AvailableCategoryList");
               if ( available != null )
               {
                  for ( int i = 0; i < available.length; i++ )
                  {
                     if ( PortalConnection.containsString(m_vCurrentList,available[i] ) == null )
                        m_vCurrentList.add(available[i]);
                  }
               }
            }
            else if( getParam(req,"remove") != null )
            {
               String[] currentCats = req.getParameterValues("CurrentCategoryList");
               if ( currentCats != null )
               {
                  for ( int i = 0; i < currentCats.length; i++ )
                  {
                     // Vector.remove(Object) removes the first entry equal to the posted value.
                     if ( PortalConnection.containsString(m_vCurrentList,currentCats[i]) != null )
                        m_vCurrentList.remove(currentCats[i]);
                  }
               }
            }
            else if( getParam(req,"cancel") != null )
            {
               // Cancel discards the working list and leaves the gadget's categories unchanged.
               m_vCurrentList = new Vector();
               m_state = STATE_EDIT_GADGET;
            }
         } // End processing STATE_EDIT_CATEGORIES
         else if (sAction.equalsIgnoreCase(STATE_GADGET_REPORT))
         {
            if (getParam(req, "OK") != null)
            {
               m_state = STATE_EDIT_GADGET;
               return;
            }
         }
         else if (sAction.equalsIgnoreCase(STATE_SAVED_GADGET))
         {
            if (getParam(req, "OK") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }
         } // End processRequest of STATE_SAVED_GADGET
         else if (sAction.equalsIgnoreCase(STATE_CREATE_GADGET))
         {
            // Create: Cancel returns to the list, while a request that is not multipart, such as
            // the first display of the page, only sets the state.
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }

            // Reset so that only a command posted in this upload is acted on.
            m_sCommand = null;

            sContentType = req.getContentType();
            if (sContentType == null || sContentType.toLowerCase().startsWith("multipart/form-data") == false)
               return;

            try
            {
               // extractInfo fills m_sCommand, the name, the description and the package name, and
               // saves the package file; any exception, including a rejected file name, becomes
               // the error.
               extractInfo(req);
            }
            catch (Exception e)
            {
               setError(e.getLocalizedMessage());
               return;
            }

            if (m_sCommand != null && m_sCommand.equalsIgnoreCase("Create"))
            {
               if (m_sGadgetName == null || m_sGadgetName.length() == 0)
               {
                  setError(m_res.getString("You_must_specify_a1"));
                  return;
               }
               else
               {
                  conn = AuthenticationManager.getConnection(session);

                  try
                  {
                     // The new object DN is made unique from the entered name within the scheme
                     // container.
                     m_sCurrentObject = conn.getUniqueDN(m_sGadgetName, ConfigManager.getSchemeContainer());

                     StringBuffer reqBuf = HttpUtils.getRequestURL(req);
                     String  sUrl        = new String(reqBuf);

                     int iEndIndex = sUrl.lastIndexOf(req.getServletPath());
                     int iStartIndex = sUrl.indexOf("://");
                     if (iStartIndex == -1)
                        iStartIndex = 0;
                     String sContextPath = sUrl.substring(iStartIndex+3, iEndIndex);
                     String sFilePath    = WebappUtil.getRealPath("/");

                     // Installs from the package file that extractInfo saved under packages in the
                     // web application root.
                     UnZipGadget gadgetInstaller = new UnZipGadget(sFilePath + "packages" + File.separator + m_sPackageName);
                     gadgetInstaller.installGadget(conn, sFilePath, sContextPath, m_sCurrentObject, ConfigManager.getPCOFDN(), true);

                     m_gadgetConfig = new GadgetConfig(conn, m_sCurrentObject, ConfigManager.getPCOID());
                     if (m_gadgetConfig != null)
                     {
                        // Name and description are applied after the install and written as gadget
                        // object settings.
                        m_gadgetConfig.setGadgetName(m_sGadgetName);
                        m_gadgetConfig.setGadgetDescription(m_sGadgetDescription);

                        m_gadgetConfig.writeGadgetObjectSettings(conn);
                     }
                     // Gadget and portal settings caches are refreshed, and the list and category
                     // table are dropped so the new gadget and any new categories show up.
                     ConfigManager.refreshPortalGadget(m_sCurrentObject);
                     ConfigManager.refreshPortalSettings();
                     m_vGadgets = null;    // make sure the new gadget gets added
                     m_htCategories = null;
                  }
                  catch (Exception e)
                  {
                     if (Debug.isLoggable(1))
                        Debug.log(DT, Debug.LOG_HIGH, e);
                     setError(e.getLocalizedMessage());
                     return;
                  }

                  m_state = STATE_CREATE_GADGET_SAVED;
                  return;
               }
            }
         } // End processRequest of STATE_CREATE_GADGET
         else if (sAction.equalsIgnoreCase(STATE_CREATE_GADGET_SAVED))
         {
            if (getParam(req, "OK") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }
         } // End processRequest of STATE_CREATE_GADGET_SAVED
         else if (sAction.equalsIgnoreCase(STATE_UPDATE_GADGET))
         {
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }

            // Update follows the same upload flow as create, but reinstalls the package over the
            // selected gadget's existing FDN and leaves its name and description unchanged.
            m_sCommand = null;

            sContentType = req.getContentType();
            if (sContentType == null || sContentType.toLowerCase().startsWith("multipart/form-data") == false)
               return;

            try
            {
               extractInfo(req);
            }
            catch (Exception e)
            {
               setError(e.getLocalizedMessage());
               return;
            }

            if (m_sCommand != null && m_sCommand.equalsIgnoreCase("Update"))
            {
               try
               {
                  StringBuffer reqBuf = HttpUtils.getRequestURL(req);
                  String  sUrl        = new String(reqBuf);

                  int iEndIndex = sUrl.lastIndexOf(req.getServletPath());
                  int iStartIndex = sUrl.indexOf("://");
                  if (iStartIndex == -1)
                     iStartIndex = 0;
                  String sContextPath = sUrl.substring(iStartIndex+3, iEndIndex);
                  String sFilePath    = WebappUtil.getRealPath("/");

                  UnZipGadget gadgetInstaller = new UnZipGadget(sFilePath + "packages" + File.separator + m_sPackageName);
                  gadgetInstaller.installGadget(AuthenticationManager.getConnection(session), sFilePath, sContextPath, m_gadgetConfig.getFDN(), ConfigManager.getPCOFDN(), false);

                  //
                  // Flush any cached gadget object environments
                  //

                  ConfigManager.refreshPortalGadget(m_gadgetConfig.getFDN());
                  m_vGadgets = null;
               }
               catch (Exception e)
               {
                  if (Debug.isLoggable(1))
                     Debug.log(DT, Debug.LOG_HIGH, e);
                  setError(e.getLocalizedMessage());
                  return;
               }

               m_state = STATE_UPDATE_GADGET_SAVED;
               return;
            }
         } // End processRequest of STATE_UPDATE_GADGET
         else if (sAction.equalsIgnoreCase(STATE_UPDATE_GADGET_SAVED))
         {
            if (getParam(req, "OK") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }
         } // End processRequest of STATE_UPDATE_GADGET_SAVED
         else if (sAction.equalsIgnoreCase(STATE_DELETE_GADGET))
         {
            // Delete: with the DeleteFiles box checked, this only gathers related gadgets and
            // moves to a second confirmation; without it, the selected object is deleted at once.
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }

            conn = AuthenticationManager.getConnection(session);

            if (getParam(req, "Delete") != null)
            {
               if (req.getParameter("DeleteFiles") != null)
               {
                  Vector vDNList = null;

                  try
                  {
                     String sObjectDN = null;
                     String sODN = null;
                     String sClass = null;

                     // Fresh lists for every pass, so results from an earlier confirmation are not
                     // mixed in.
                     m_vLinkedGadgets = new Vector();
                     m_vLinkedObjectDNs = new Vector();

                     try
                     {
                        // Failing to read the class name aborts, because the related gadgets are
                        // found by matching it.
                        m_sDeleteClassName = conn.readStringAttribute(m_sCurrentObject, "bhInstanceClassName");
                     }
                     catch (PortalDirectoryException e)
                     {
                        if (Debug.isLoggable(1))
                           Debug.log(DT, Debug.LOG_HIGH, e);
                        setError(e);
                        return;
                     }

                     // Every object in the PCO's bhObjectList other than the selected one
                     // (compared ignoring case) is a candidate.
                     Vector vList = conn.readMultiStringAttribute(ConfigManager.getPCOFDN(), "bhObjectList");

                     if (vList != null)
                     {
                        for (int i = 0; i < vList.size(); i++)
                        {
                           sODN = (String)vList.elementAt(i);
                           if (sODN.equalsIgnoreCase(m_sCurrentObject) == false)
                           {
                              sClass = conn.readStringAttribute(sODN, "bhInstanceClassName");
                              // Class names must match exactly; objects without a class name are
                              // skipped.
                              if (sClass != null && sClass.equals(m_sDeleteClassName))
                              {
                                 m_vLinkedGadgets.add(sODN);

                                 GadgetConfig gadget = ConfigManager.getGadget(sODN);
                                 vDNList = (gadget != null) ? gadget.getUserDNList(conn) : null;

                                 if (vDNList != null && vDNList.size() > 0)
                                 {
                                    for (int j = 0; j < vDNList.size(); j++)
                                    {
                                       sObjectDN = (String)vDNList.elementAt(j);
                                       // Users are collected once each, compared ignoring case
                                       // with the private containsString.
                                       if (containsString(m_vLinkedObjectDNs, sObjectDN) == false)
                                          m_vLinkedObjectDNs.add(sObjectDN);
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
                  catch (PortalDirectoryException e)
                  {
                     if (Debug.isLoggable(1))
                        Debug.log(DT, Debug.LOG_HIGH, e);
                     setError(e);
                     return;
                  }

                  m_state = STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS;
                  return;
               }

               //
               // Delete the gadget object
               //

               try
               {
                  // The object is deleted first, then resolveLinks runs for each user DN of the
                  // gadget, then the cached gadget is refreshed.
                  conn.deleteObject(m_sCurrentObject);
                  Vector vDNList = m_gadgetConfig.getUserDNList(conn);
                  String sDN = null;
                  for (int i = 0; i < vDNList.size(); i++)
                  {
                     sDN = (String)vDNList.elementAt(i);
                     ObjectConfig.resolveLinks(conn, sDN);
                  }

                  ConfigManager.refreshPortalGadget(m_sCurrentObject);
                  m_vGadgets = null;
               }
               catch (PortalDirectoryException e)
               {
                  if (Debug.isLoggable(1))
                     Debug.log(DT, Debug.LOG_HIGH, e);
                  setError(e);
                  return;
               }

               m_state = STATE_GADGET_DELETED;
               return;
            }
         } // End processRequest of STATE_DELETE_GADGET
         else if (sAction.equalsIgnoreCase(STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS))
         {
            // Bulk delete: the selected object, then each linked gadget, then resolveLinks for
            // users of both, then the instance class's files, then the stylesheet and gadget
            // caches.
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }

            conn = AuthenticationManager.getConnection(session);

            if (getParam(req, "Delete") != null)
            {
               //
               // Delete the gadget object and all linked gadget objects
               //

               try
               {
                  conn.deleteObject(m_sCurrentObject);
                  for (int i = 0; i < m_vLinkedGadgets.size(); i++)
                     conn.deleteObject((String)m_vLinkedGadgets.elementAt(i));
                  for (int i = 0; i < m_vObjectDNs.size(); i++)
                     ObjectConfig.resolveLinks(conn, (String)m_vObjectDNs.elementAt(i));
                  for (int i = 0; i < m_vLinkedObjectDNs.size(); i++)
                     ObjectConfig.resolveLinks(conn, (String)m_vLinkedObjectDNs.elementAt(i));

                  // The status text depends on whether DeleteGadgetFiles reported success.
                  if (GadgetInstaller.DeleteGadgetFiles(m_sDeleteClassName) == true)
                     m_sStatus = m_res.getString("ALL_Gadgets_and_files");
                  else
                     m_sStatus = m_res.getString("ALL_Gadets_were");

                  GadgetManager.resetStylesheetSet();

                  ConfigManager.refreshPortalGadget(m_sCurrentObject);
                  for (int i = 0; i < m_vLinkedGadgets.size(); i++)
                     ConfigManager.refreshPortalGadget( (String)m_vLinkedGadgets.elementAt(i) );
                  m_vGadgets = null;
               }
               catch (PortalDirectoryException e)
               {
                  if (Debug.isLoggable(1))
                     Debug.log(DT, Debug.LOG_HIGH, e);
                  setError(e);
                  // Unlike the other branches, a directory failure here still moves to the result
                  // page, with an error and a failure status.
                  m_sStatus = m_res.getString("There_was_an_error");
               }

               m_state = STATE_ALL_RELATED_GADGETS_DELETED;
               return;
            }
         } // End processRequest of STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS
         else if (sAction.equalsIgnoreCase(STATE_GADGET_DELETED))
         {
            if (getParam(req, "OK") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }
         } // End processRequest of STATE_GADGET_DELETED
         else if (sAction.equalsIgnoreCase(STATE_ALL_RELATED_GADGETS_DELETED))
         {
            if (getParam(req, "OK") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
               return;
            }
         } // End processRequest of STATE_ALL_RELATED_GADGETS_DELETED
         else if (sAction.equalsIgnoreCase(STATE_IMPORT_GADGET_CONFIG))
         {
            // Cancel returns to the configuration page rather than to the edit hub.
            if (getParam(req, "Cancel") != null)
            {
               m_state = STATE_EDIT_GADGET_CONFIGURATION;
               return;
            }

            m_sCommand = null;

            sContentType = req.getContentType();
            if (sContentType == null || sContentType.toLowerCase().startsWith("multipart/form-data") == false)
               return;

            try
            {
               extractInfo(req);
            }
            catch (Exception e)
            {
               setError(e.getLocalizedMessage());
               return;
            }

            if (m_sCommand != null && m_sCommand.equalsIgnoreCase("Import"))
            {
               // Uploaded settings bytes are parsed into a ConfigSettings, set on the gadget, and
               // the Configuration is rebuilt so it treats them as the existing values. Nothing is
               // written until Save; with no file posted, the branch only returns to the
               // configuration page.
               if (m_baSettings != null)
               {
                  ConfigData objectConfig;
                  ByteArrayInputStream stream = new ByteArrayInputStream(m_baSettings);
                  BufferedInputStream in = new BufferedInputStream(stream);
                  ObjectConfigRecord objectConfigRecord = new ObjectConfigRecord(in);
                  objectConfig = new ConfigSettings(objectConfigRecord);
                  objectConfig.readSettings();
                  m_gadgetConfig.setConfigSettings((ConfigSettings)objectConfig);

                  setupGadgetConfiguration();
               }

               m_state = STATE_EDIT_GADGET_CONFIGURATION;
               return;
            }
         } // End processRequest of STATE_IMPORT_GADGET_CONFIG
         else if (sAction.equals(STATE_CATEGORIES))
         {
            // Portal category editor: create and rename open sub-pages, delete removes the
            // selected values from the working copy, save writes the copy, and cancel drops it.
            if (getParam(req, "create") != null)
            {
               m_state = STATE_CATEGORIES_CREATE;
            }
            else if (getParam(req, "rename") != null)
            {
               sValue = req.getParameter("CategoryList");
               if (sValue != null && sValue.length() > 0)
               {
                  m_sEditCategory = sValue;
                  m_state = STATE_CATEGORIES_RENAME;
               }
            }
            else if (getParam(req, "delete") != null)
            {
               String[] catList = req.getParameterValues("CategoryList");
               if (catList != null && catList.length > 0)
               {
                  for (int i = 0; i < catList.length; i++)
                  {
                     // Empty selections are skipped.
                     if (catList[i] != null && catList[i].length() != 0)
                        m_categorySetting.removeSettingValue(catList[i]);
                  }
               }
            }
            else if (getParam(req, "save") != null)
            {
               // Save reads the PCO's current settings, replaces the GadgetCategories setting with
               // the working copy, writes them back and refreshes portal settings. On failure the
               // state and the copy stay so save can be retried.
               PCO pco = new PCO(ConfigManager.getPCOFDN());
               try
               {
                  conn = AuthenticationManager.getConnection(session);

                  ConfigSettings configSettings = pco.getConfigSettings(conn);

                  configSettings.setSingleSettingObject(m_categorySetting);

                  pco.writeConfigSettings(conn);

                  ConfigManager.refreshPortalSettings();

                  // Both are dropped so the next list render rebuilds the category table from the
                  // saved settings.
                  m_htCategories = null; // force a new hashtable to be constructed when needed.
                  m_categorySetting = null;  // get rid of the copied setting that we don't need anymore.

                  m_state = STATE_CATEGORIES_SUCCESS;
               }
               catch (PortalDirectoryException e)
               {
                  setError(e);
               }
            }
            else if (getParam(req, "cancel") != null)
            {
               m_categorySetting = null;  // get rid of the copied setting that we don't need anymore.
               m_state = STATE_CONFIGURE_GADGETS;
            }
         }
         else if (sAction.equals(STATE_CATEGORIES_SUCCESS))
         {
            if (getParam(req, "ok") != null)
            {
               m_state = STATE_CONFIGURE_GADGETS;
            }
         }
         else if (sAction.equals(STATE_CATEGORIES_CREATE))
         {
            if (getParam(req, "cancel") != null)
               m_state = STATE_CATEGORIES;
            else
            {
               // A new name must be at least two characters: "A" is rejected and "AB" accepted. A
               // request without the field does nothing and the page stays open.
               String name = getParam(req,"category");
               if ( name != null )
               {
                  if ( name.length() > 1 )
                  {
                     // When the portal has no category setting yet, one named GadgetCategories is
                     // created in the working copy.
                     if ( m_categorySetting == null )
                     {
                        m_categorySetting = new Setting();
                        m_categorySetting.setName("GadgetCategories");
                     }
                     // A name that already exists as a value is rejected and the page stays open.
                     if ( m_categorySetting.getSettingValue(name) != null )
                     {
                        setError(m_res.getString("Duplicate_Category_Error"));
                     }
                     else
                     {
                        Vector values = m_categorySetting.getValues();
                        if ( values == null )
                           values = new Vector();
                        // The new value is appended at the end of the list.
                        values.add(new SettingValue(name));
                        m_categorySetting.setValues(values);

                        m_state = STATE_CATEGORIES;
                     }
                  }
                  else
                  {
                     setError(m_res.getString("Category_Too_Short_Error"));
                  }
               }
            }
         }
         else if (sAction.equals(STATE_CATEGORIES_RENAME))
         {
            if (getParam(req, "cancel") != null)
            {
               m_state = STATE_CATEGORIES;
               m_sEditCategory = null;
            }
            else
            {
               // Rename uses the same length and duplicate rules as create. The old value is
               // removed and the new one appended, so renaming B in [A,B,C] gives [A,C,B'].
               String name = getParam(req,"category");
               if ( name != null )
               {
                  if ( name.length() > 1 )
                  {
                     if ( m_categorySetting.getSettingValue(name) != null )
                     {
                        setError(m_res.getString("Duplicate_Category_Error"));
                     }
                     else
                     {
                        SettingValue value;
                        Vector values = m_categorySetting.getValues();
                        if ( values != null )
                        {
                           value = m_categorySetting.getSettingValue(m_sEditCategory);
                           if ( value != null )
                              values.remove(value);

                           value = new SettingValue(name);
                           values.add(value);
                        }

                        m_state = STATE_CATEGORIES;
                        m_sEditCategory = null;
                     }
                  }
                  else
                  {
                     setError(m_res.getString("Category_Too_Short_Error"));
                  }
               }
            }
         }
      } // End if (sAction != null)
   } // End processRequest

   /**
    * Get a configure object for a gadget instance.
    */
   private void setupGadgetConfiguration()
   {
      // Builds the Configuration the configuration page works with from the gadget's available
      // settings plus the portal's timeout and help settings, and the gadget's current values.
      ConfigData configData;
      Setting availableSetting = null;
      Setting setting = null;

      // Available settings are copied, or started empty, so adding the portal settings below
      // leaves the gadget's own object as it was.
      configData = (ConfigData)m_gadgetConfig.getAvailableConfigSettings(session);
      if (configData == null)
         configData = new ConfigSettings();
      else
         configData = configData.copy();

      availableSetting = ConfigManager.getGadgetTimeoutAvailableSetting(session);
      configData.setSingleSettingObject(availableSetting);

      availableSetting = ConfigManager.getHasHelpAvailableSetting(session);
      configData.setSingleSettingObject(availableSetting);

      // A setting of type 6 requires the configuration wizard
      m_bWizardConfig = false;
      // The first setting of type 6 selects the wizard form of the Configuration constructor.
      Iterator itr = null;
      for (itr = configData.getSettingsCollection().iterator(); itr.hasNext();)
      {
         setting = (Setting)itr.next();
         if (setting.getType() == 6)
         {
            m_bWizardConfig = true;
            break;
         }
      }

      // Always set here, so processRequest forwards every following request to the Configuration
      // until configureComplete or configureCancel clears it.
      m_bUsingWizard = true;

      // Existing values are copied, or started empty, and passed alongside the available settings.
      ConfigData existingConfig = (ConfigData)m_gadgetConfig.getConfigSettings();
      if (existingConfig == null)
         existingConfig = new ConfigSettings();
      else
         existingConfig = existingConfig.copy();

      if (m_bWizardConfig == true)
         m_configuration = new Configuration(this, configData, existingConfig, true, getGadgetInstanceID(), m_gadgetConfig.getGadgetInstanceClass(), session);
      else
         m_configuration = new Configuration(this, configData, existingConfig, true, session);
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#getStylesheetAndResourceSets(javax.servlet.http.HttpServletRequest, com.novell.nps.gadgetManager.StylesheetSetMap, com.novell.nps.gadgetManager.ResourceSetMap)
    */
   public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap cssMap, ResourceSetMap resSetMap)
   {
      // Registers the two gadget admin stylesheets under this class name, then lets an active
      // Configuration add its own sets.
      StylesheetSet ss = new StylesheetSet(this.getClass().getName());
      String        sStylesheetFileName = null;

      sStylesheetFileName = "gadgetadmin.xsl";
      ss.add(sStylesheetFileName);

      sStylesheetFileName = "gadgetadmin_lang.xsl";
      ss.add(sStylesheetFileName);

      cssMap.put(ss);

      //
      // Pass request to Configuration object for special handling
      //

      if (m_configuration != null)
         m_configuration.getStylesheetAndResourceSets(req, cssMap, resSetMap);
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgetManager.BaseGadgetInstance#getStyleSheetName(javax.servlet.http.HttpServletRequest)
    */
   public String getStyleSheetName(HttpServletRequest req)
   {
      return "GadgetAdmin.xsl";
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgets.admin.SubAdminGadget#emptyData()
    */
   public void emptyData()
   {
      // Clears the page state, pending errors, row counts and merged config, but keeps the loaded
      // gadget and the cached lists; m_state is null until something sets it again.
      m_state          = null;
      m_sSystemErrorMsg   = null;
      m_sUserErrorMsg  = null;
      m_iErrorCode     = 0;
      m_numEntries.clear();
      m_mergedConfig = null;
   }

   /**
    * This method is called by the configure component when the user has completed the configurable actions.
    *
    * @param config    The ConfigSettings object containing all of the settings and the values that are saved.
    */
   public void configureComplete(ConfigData config)
   {
      // Called by the Configuration: its settings become the gadget's configuration and the wizard
      // is dropped. They reach the directory only when Save is pressed on the edit hub.
      m_mergedConfig = (ConfigSettings)config;
      m_gadgetConfig.setConfigSettings((ConfigSettings)config);
      m_state = STATE_EDIT_GADGET;
      m_bUsingWizard = false;
      m_configuration = null;
   }

   /**
    * This method is called by the configure component when the user has canceled the configuration.
    */
   public void configureCancel()
   {
      // m_state is left as it is; only the wizard is dropped.
      m_bUsingWizard = false;
      m_configuration = null;
   }

   /**
    * Case-insensitive membership test; vList must not be null.
    */
   private boolean containsString(Vector vList, String sTarget)
   {
      boolean bFound = false;
      Enumeration enumValues = null;
      String val = null;
      for (enumValues = vList.elements(); enumValues != null && enumValues.hasMoreElements();)
      {
         val = (String)enumValues.nextElement();
         if (val.equalsIgnoreCase(sTarget))
         {
            bFound = true;
            break;
         }
      }
      return bFound;
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgets.admin.SubAdminGadget#getEntryString(java.lang.String)
    */
   public String getEntryString(String sEntryPoint)
   {
      // Only the Gadgets entry point is recognized, ignoring case; any other returns null.
      if (sEntryPoint.equalsIgnoreCase(GADGETS_ENTRY_POINT))
         return m_res.getString("Gadgets_Entry_Point");
      return null;
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgets.admin.SubAdminGadget#entryPointCalled(java.lang.String)
    */
   public void entryPointCalled(String sEntryPoint)
   {
      // Entering from a host resets to the list page and drops the category caches so changes made
      // elsewhere show up. It also marks the gadget as hosted, so getData stops writing its own
      // breadcrumbs.
      if (sEntryPoint.equalsIgnoreCase(GADGETS_ENTRY_POINT))
         m_state = STATE_CONFIGURE_GADGETS;

      m_htCategories = null;
      m_categorySetting = null;

      m_bActingAsSubAdminGadget = true;
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgets.admin.SubAdminGadget#getBreadcrumbs()
    */
   public Vector getBreadcrumbs()
   {
      // Builds the trail from m_state, starting with a cached crumb for the list page. Each link
      // is a gadget_action parameter naming the state to go back to. EditGadgetObjectConfiguration
      // gives Gadgets, Edit gadget, Gadget configuration, and ImportGadgetConfig adds a fourth
      // crumb.
      Vector vBreadcrumbs = new Vector();

      Breadcrumb breadcrumb = null;

      if (m_bcGadgets == null)
         m_bcGadgets = new Breadcrumb(m_res.getString("Gadgets"), "gadget_action="+STATE_CONFIGURE_GADGETS, getGadgetInstanceID());
      vBreadcrumbs.add(m_bcGadgets);

      // m_state must not be null here; on the list page the trail has one crumb, which getData
      // does not write.
      if (m_state.equalsIgnoreCase(STATE_CONFIGURE_GADGETS))
         return vBreadcrumbs;

      if (m_state.equalsIgnoreCase(STATE_CREATE_GADGET) || m_state.equalsIgnoreCase(STATE_CREATE_GADGET_SAVED))
      {
         breadcrumb = new Breadcrumb(m_res.getString("Create_gadget"), "gadget_action="+STATE_CREATE_GADGET, getGadgetInstanceID());
         vBreadcrumbs.add(breadcrumb);
         if (m_state.equalsIgnoreCase(STATE_CREATE_GADGET_SAVED))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Gadget_saved"), "gadget_action="+STATE_CREATE_GADGET_SAVED, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
         }
      }
      else if (m_state.equalsIgnoreCase(STATE_UPDATE_GADGET) || m_state.equalsIgnoreCase(STATE_UPDATE_GADGET_SAVED))
      {
         breadcrumb = new Breadcrumb(m_res.getString("Update_gadget"), "gadget_action="+STATE_UPDATE_GADGET, getGadgetInstanceID());
         vBreadcrumbs.add(breadcrumb);
         if (m_state.equalsIgnoreCase(STATE_UPDATE_GADGET_SAVED))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Gadget_saved"), "gadget_action="+STATE_UPDATE_GADGET_SAVED, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
         }
      }
      else if (m_state.equalsIgnoreCase(STATE_DELETE_GADGET) || m_state.equalsIgnoreCase(STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS) || m_state.equalsIgnoreCase(STATE_GADGET_DELETED) || m_state.equalsIgnoreCase(STATE_ALL_RELATED_GADGETS_DELETED))
      {
         // Every delete state starts with the Delete gadget crumb; the bulk states add the
         // related-files crumb and then the status crumb.
         breadcrumb = new Breadcrumb(m_res.getString("Delete_gadget"), "gadget_action="+STATE_DELETE_GADGET, getGadgetInstanceID());
         vBreadcrumbs.add(breadcrumb);
         if (m_state.equalsIgnoreCase(STATE_GADGET_DELETED))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Gadget_deleted"), "gadget_action="+STATE_GADGET_DELETED, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
         }
         else if (m_state.equalsIgnoreCase(STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS) || m_state.equalsIgnoreCase(STATE_ALL_RELATED_GADGETS_DELETED))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Delete_gadget_related_files"), "gadget_action="+STATE_DELETE_ALL_GADGETS_WITH_SAME_CLASS, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
            if (m_state.equalsIgnoreCase(STATE_ALL_RELATED_GADGETS_DELETED))
            {
               breadcrumb = new Breadcrumb(m_res.getString("Gadget_delete_status"), "gadget_action="+STATE_ALL_RELATED_GADGETS_DELETED, getGadgetInstanceID());
               vBreadcrumbs.add(breadcrumb);
            }
         }
      }

      else if (m_state.equalsIgnoreCase(STATE_EDIT_GADGET) || m_state.equalsIgnoreCase(STATE_EDIT_GADGET_PROPERTIES) || m_state.equalsIgnoreCase(STATE_EDIT_GADGET_CONFIGURATION) || m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES) || m_state.equalsIgnoreCase(STATE_SAVED_GADGET) || m_state.equalsIgnoreCase(STATE_GADGET_REPORT) || m_state.equalsIgnoreCase(STATE_IMPORT_GADGET_CONFIG))
      {
         // The edit hub and all of its sub-pages share the Edit gadget crumb.
         breadcrumb = new Breadcrumb(m_res.getString("Edit_gadget"), "gadget_action="+STATE_EDIT_GADGET, getGadgetInstanceID());
         vBreadcrumbs.add(breadcrumb);

         if (m_state.equalsIgnoreCase(STATE_EDIT_GADGET_PROPERTIES))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Gadget_properties"), "gadget_action="+STATE_EDIT_GADGET_PROPERTIES, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
         }
         else if (m_state.equalsIgnoreCase(STATE_EDIT_GADGET_CONFIGURATION) || m_state.equalsIgnoreCase(STATE_IMPORT_GADGET_CONFIG))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Gadget_configuration"), "gadget_action="+STATE_EDIT_GADGET_CONFIGURATION, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
            if (m_state.equalsIgnoreCase(STATE_IMPORT_GADGET_CONFIG))
            {
               breadcrumb = new Breadcrumb(m_res.getString("Import_gadget_config"), "gadget_action="+STATE_IMPORT_GADGET_CONFIG, getGadgetInstanceID());
               vBreadcrumbs.add(breadcrumb);
            }
         }
         else if (m_state.equalsIgnoreCase(STATE_SAVED_GADGET))
         {
            breadcrumb = new Breadcrumb(m_res.getString("Gadget_saved"), "gadget_action="+STATE_SAVED_GADGET, getGadgetInstanceID());
            vBreadcrumbs.add(breadcrumb);
         }
         else if (m_state.equalsIgnoreCase(STATE_GADGET_REPORT))
         {
            breadcrumb = new Breadcrumb(m_res.getString("View_gadget_assignments"), "gadget_action=" + STATE_GADGET_REPORT, getGadgetInstanceID() );
            vBreadcrumbs.add(breadcrumb);
         }
         else if (m_state.equalsIgnoreCase(STATE_EDIT_CATEGORIES) )
         {
            StringBuffer sb = new StringBuffer("gadget_action=");
            sb.append(STATE_EDIT_CATEGORIES);
            breadcrumb = new Breadcrumb(m_res.getString("Edit_Categories_Title"), sb.toString(), getGadgetInstanceID() );
            vBreadcrumbs.add(breadcrumb);
         }
      }
      else if ( m_state.startsWith(STATE_CATEGORIES))
      {
         // startsWith catches Categories, CategoriesCreate, CategoriesRename and
         // CategoriesSuccess; success shows only the editor crumb. EditCategories was handled in
         // the branch above.
         StringBuffer sb = new StringBuffer("gadget_action=");
         sb.append(STATE_CATEGORIES);
         breadcrumb = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Title"), sb.toString(), getGadgetInstanceID() );
         vBreadcrumbs.add(breadcrumb);

         if ( m_state.equals(STATE_CATEGORIES_CREATE) )
         {
            sb = new StringBuffer("gadget_action=");
            sb.append(STATE_CATEGORIES_CREATE);
            breadcrumb = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Create_Title"), sb.toString(), getGadgetInstanceID() );
            vBreadcrumbs.add(breadcrumb);
         }
         else if ( m_state.equals(STATE_CATEGORIES_RENAME) )
         {
            sb = new StringBuffer("gadget_action=");
            sb.append(STATE_CATEGORIES_RENAME);
            breadcrumb = new Breadcrumb(m_res.getString("Edit_Portal_Categories_Rename_Title"), sb.toString(), getGadgetInstanceID() );
            vBreadcrumbs.add(breadcrumb);
         }
      }

      return vBreadcrumbs;
   }

   /* (non-Javadoc)
    *
    * @see com.novell.nps.gadgets.admin.SubAdminGadget#exitAdmin()
    */
   public void exitAdmin()
   {
      // Returns every field to its starting value except m_res, m_sGadgetName and
      // m_sGadgetDescription; the hashtables are replaced rather than cleared.
      m_sCurrentObject    = null;
      m_state          = STATE_CONFIGURE_GADGETS;
      m_sSystemErrorMsg   = null;
      m_sUserErrorMsg  = null;
      m_gadgetConfig   = null;
      m_gadgetConfigProperties = null;
      m_numEntries     = new Hashtable();
      m_mergedConfig = null;
      m_bUsingWizard = false;
      m_bWizardConfig = false;
      m_configuration = null;
      m_vObjectDNs = null;
      m_vLinkedGadgets = null;
      m_vLinkedObjectDNs = null;
      m_sDeleteClassName = null;
      m_sStatus = null;
      m_bShowingDescriptions = false;
      m_bShowingAdvanced = false;
      m_bActingAsSubAdminGadget = false;
      m_sPackageName     = null;
      m_sCommand         = null;
      m_htInheritCache = new Hashtable();
      m_sSettingsFileName = null;
      m_baSettings = null;
      m_bcGadgets = null;
      m_vGadgets = null;
      m_sCurrentCategory = null;
      m_sEditCategory = null;
      m_htCategories = null;
      m_categorySetting = null;
      m_vCurrentList = null;
   }

   /**
    * Extract information from form data.
    *
    * @param      req
    * @exception  IOException
    */
   private void extractInfo(HttpServletRequest req) throws IOException
   {
      // Reads the whole multipart body field by field until extractEntry reports that no more
      // entries follow.
      NPSMultipartStreamHandler npsMultipart = new NPSMultipartStreamHandler(req.getInputStream(), getLocale());
      String sBoundary = npsMultipart.getBoundary(req);
      while (extractEntry(npsMultipart, sBoundary) == true)
      {
      }
   }

   /**
    * Extract entries from the input using the multi-part boundary.
    *
    * @param      npsMultipart  Input stream.
    * @param      sBoundary     Multi-part boundary.
    * @return     True if an entry was fetched, false otherwise.
    * @exception  IOException
    */
   private boolean extractEntry(NPSMultipartStreamHandler npsMultipart, String sBoundary) throws IOException
   {
      // Skips the boundary line, if present, to reach the part's header line; a null or empty line
      // where a header is expected ends the loop.
      String sLine = npsMultipart.readLine();
      if (sLine != null)
      {
         if (sLine.indexOf(sBoundary) != -1)
            sLine = npsMultipart.readLine();
      }
      else
         return false;
      if (sLine == null || sLine.length() == 0)
         return false;
      fillInValue(sLine, npsMultipart, sBoundary);
      return true;
   }

   /**
    * Fill in a variable from the multi-part entry.
    *
    * @param      sLine         Header line of the multi-part entry.
    * @param      npsMultipart  The mutli-part stream.
    * @param      sBoundary     The multi-part boundary.
    * @exception  IOException
    */
   private void fillInValue(String sLine, NPSMultipartStreamHandler npsMultipart, String sBoundary) throws IOException
   {
      // The line after the header is blank for plain fields and a Content-Type line for file
      // fields. Plain values are read as a single line, so a multi-line description keeps only its
      // first line.
      String sName  = npsMultipart.getName(sLine);
      String sValue = npsMultipart.readLine();

      if (sName.equals(GADGET_NAME))
      {
         m_sGadgetName = npsMultipart.readLine();
         return;
      }

      if (sName.equals(GADGET_DESCRIPTION))
      {
         m_sGadgetDescription = npsMultipart.readLine();
         return;
      }

      // The ".x" names come from image buttons, which post click coordinates; the value line is
      // consumed and ignored.
      if (sName.equals("Create") || sName.equals("Create.x"))
      {
         m_sCommand = "Create";
         npsMultipart.readLine();
         return;
      }

      if (sName.equals("Update") || sName.equals("Update.x"))
      {
         m_sCommand = "Update";
         npsMultipart.readLine();
         return;
      }

      if (sName.equals("GadgetPackage"))
      {
         String sFilePath = null;

         // A non-empty line after the header is the Content-Type, so one more line, the blank
         // separator, is skipped before the file data.
         if (sValue.length() > 0)
         {
            npsMultipart.readLine();
         }

         // The file name comes from the part header; an empty name is rejected.
         m_sPackageName = npsMultipart.getFileName(sLine);
         if (m_sPackageName == null || m_sPackageName.length() == 0)
            throw new IOException(m_res.getString("No_gadget_package"));

         // Read in the gadget package and save it
         sFilePath = WebappUtil.getRealPath("/");
         File packageDir = new File(sFilePath + "packages");
         File packageFile = new File(packageDir, m_sPackageName);
         // The package must resolve directly inside the packages directory, so names like
         // "../a.zip" or "sub/a.zip" are rejected and the package name is cleared.
         if (!packageDir.getCanonicalFile().equals(packageFile.getCanonicalFile().getParentFile()))
         {
            m_sPackageName = null;
            throw new IOException(m_res.getString("No_gadget_package"));
         }
         readAndSaveFile(npsMultipart, sBoundary, sFilePath + "packages" + File.separator + m_sPackageName);
         return;
      }

      if (sName.equals("Import") || sName.equals("Import.x"))
      {
         m_sCommand = "Import";
         npsMultipart.readLine();
         return;
      }

      if (sName.equals("GadgetSettings"))
      {
         String sFilePath;

         // Same Content-Type handling as for the package.
         if (sValue.length() > 0)
            npsMultipart.readLine();

         m_sSettingsFileName = npsMultipart.getFileName(sLine);
         if (m_sSettingsFileName == null || m_sSettingsFileName.length() == 0)
            throw new IOException(m_res.getString("No_gadget_settings"));

         // Read in the gadget settings into a buffer
         sFilePath = WebappUtil.getRealPath("/");
         // The settings file is kept in memory for the import branch rather than saved to disk.
         m_baSettings = npsMultipart.readAndSaveFileToBuffer(sBoundary);
         return;
      }

      // Any other field has its single value line skipped.
      npsMultipart.readLine();
   }

   /**
    * Read a file from the stream and save it.
    *
    * @param sBoundary      The content-type boundary string.
    * @param sFullFileName  The fully qualified file name.
    * @exception IOException
    */
   private void readAndSaveFile(NPSMultipartStreamHandler npsMultipart, String sBoundary, String sFullFileName) throws IOException
   {
      //
      // Open input and output files
      //

      String  sFileName   = sFullFileName + ".tmp";
      // The upload is first written to a ".tmp" file beside the target.
      File   file         = new File(sFileName);
      FileOutputStream fileStream = new FileOutputStream(file);
      BufferedOutputStream out        = new BufferedOutputStream(fileStream, 8 * 1024);

      //
      // Read binary input and write it to file output
      //

      byte[] ba = new byte[100 * 1024];
      int    iCnt;
      boolean bLastToken = false;
      boolean bSaved = false;
      try
      {
      // readLine returns one line at a time, at most 100 KB, so longer lines arrive in pieces; -1
      // means the end of the stream.
      while ((iCnt = npsMultipart.readLine(ba, 0, ba.length)) != -1)
      {
         // A line whose first two bytes are '-' and whose text begins with sBoundary ends the
         // file.
         if (iCnt > 2 && ba[0] == '-' && ba[1] == '-' && (new String(ba, 0, iCnt, "UTF-8")).startsWith(sBoundary))
            break;

         //
         // Don't write out the trailing line break until the next line is known not to be the boundary
         //

         if (bLastToken)
         {
            // A line's trailing CRLF is written only once the next line is known not to be the
            // boundary, because the CRLF before the boundary belongs to the delimiter. For data
            // "AB\r\nCD", lines "AB\r\n" and "CD\r\n" followed by the boundary produce exactly
            // "AB\r\nCD".
            out.write('\r');
            out.write('\n');
            bLastToken = false;
         }

         if (iCnt >= 2 && ba[iCnt - 2] == '\r' && ba[iCnt - 1] == '\n')
         {
            out.write(ba, 0, iCnt - 2);
            bLastToken = true;
         }
         else
         {
            // Lines that do not end in CRLF, such as pieces of an over-long line, are written
            // whole.
            out.write(ba, 0, iCnt);
         }
      }

      //
      // Clean up
      //

      out.flush();
      out.close();
      fileStream.close();
      bSaved = true;
      }
      finally
      {
         if (!bSaved)
         {
            try { fileStream.close(); }   catch (IOException e) {}
            file.delete();
         }
      }

      //
      // Move the file to its proper location
      //

      FileInputStream inStream = null;
      FileOutputStream outStream = null;
      File fullFile = new File(sFullFileName);
      // Any existing target is deleted, the temp file is copied over it, and the temp file is
      // always removed in the finally block.
      fullFile.delete();
      try
      {
         inStream = new FileInputStream(file);
         outStream = new FileOutputStream(fullFile);
         while ((iCnt = inStream.read(ba)) != -1)
            outStream.write(ba, 0, iCnt);
      }
      finally
      {
         if (inStream != null)
         {
            try { inStream.close(); }           catch (IOException e) {}
         }
         if (outStream != null)
         {
            try { outStream.flush(); outStream.close(); }   catch (IOException e) {}
         }
         file.delete();
      }
   }

   /**
    * Get the (cached) Inheritance object for an object.
    *
    * @param conn        A portal directory connection.
    * @param sObjectDN   The object DN.
    * @return An Inheritance object.
    */
   private Inheritance getInheritance(PortalConnection conn, String sObjectDN)
   {
      Inheritance inheritance = null;

      // One Inheritance per DN, read on first use and reused until exitAdmin replaces the cache.
      inheritance = (Inheritance)m_htInheritCache.get(sObjectDN);
      if (inheritance == null)
      {
         inheritance = new Inheritance();
         inheritance.setBaseDirectoryObject(sObjectDN);
         inheritance.readAll(conn, ConfigManager.getPCOID(), true, false, true);

         m_htInheritCache.put(sObjectDN, inheritance);
      }

      return inheritance;
   }

   /**
    * Try to find the Gadget Assignments that reference the gadget object DN.
    *
    * @param scheme   A scheme.
    * @param sGadgetDN  The DN of the Gadget object.
    * @param out      The output writer.
    * @exception IOException
    */
   private void findGadgetAssignments(Scheme scheme, String sGadgetDN, BufferedWriter out) throws IOException
   {
      Vector vAssignments = null;
      Vector vMatches = null;
      GadgetAssignment assignment;

      //
      // Look for matching gadget assignments
      //

      vAssignments = scheme.getGadgetAssignments();
      // Keeps only assignments whose gadget DN equals sGadgetDN ignoring case; schemes with no
      // match write nothing.
      vMatches = new Vector();

      for (int i = 0; i < vAssignments.size(); i++)
      {
         assignment = (GadgetAssignment)vAssignments.elementAt(i);
         if (sGadgetDN.equalsIgnoreCase(assignment.getGadgetDN()))
            vMatches.add(assignment);
      }

      //
      // Output the Scheme for found assignments
      //

      if (vMatches.size() > 0)
      {
         XmlUtil.writeStartTag("Scheme", out);

         // SchemeName is written only when the scheme has a Name setting.
         String sTemp = scheme.getSettings().getSingleSetting("Name");
         if (sTemp != null)
            XmlUtil.writeCDataTag("SchemeName", sTemp, out);

         dumpGadgetAssignments(vMatches, out);
         XmlUtil.writeEndTag("Scheme", out);
      }
   }

   /**
    * Dump gadget assignments.
    *
    * @param vGadgetAssignments  List of GadgetAssignment objects.
    * @param out                 Output writer.
    * @exception IOException
    */
   private void dumpGadgetAssignments(Vector vGadgetAssignments, BufferedWriter out) throws IOException
   {
      GadgetAssignment assignment = null;
      String sLocation = null;
      for (int i = 0; i < vGadgetAssignments.size(); i++)
      {
         assignment = (GadgetAssignment)vGadgetAssignments.elementAt(i);
         XmlUtil.writeStartTag("GadgetAssignment", out);
         XmlUtil.writeCDataTag("Name", assignment.getAssignmentName(), out);
         XmlUtil.writeCDataTag("DN", assignment.getGadgetDN(), out);
         sLocation = assignment.getLocation();
         // An assignment in the Body location is reported by its column value instead of the word
         // Body.
         if (sLocation.equalsIgnoreCase("Body"))
            sLocation = assignment.getColumn();
         XmlUtil.writeCDataTag("Location", sLocation, out);
         XmlUtil.writeCDataTag("Priority", assignment.getPriority(), out);
         XmlUtil.writeEndTag("GadgetAssignment", out);
      }
   }

   /**
    * buildGadgetList()
    *
    * This method builds the m_vGadgets object
    */
   private void buildGadgetList()
   {
      Vector gadgetClasses = null;

      // If it is not showing all categories we must build a categories list

      if ( ! m_sCurrentCategory.equals(CATEGORY_SHOW_ALL) )
      {
         // A named category is passed as a one-element class list, the unclassified value as an
         // empty list, and show-all as null.
         gadgetClasses = new Vector();
         if (!m_sCurrentCategory.equals(CATEGORY_UNCLASSIFIED))
            gadgetClasses.add(m_sCurrentCategory);
      }

      m_vGadgets = AdminAPI.getAvailableGadgets(gadgetClasses);
   }

   /**
    * buildCategoryList()
    *
    * This method builds the m_htCategories object.
    */
   private void buildCategoryList()
   {
      // The two filter choices come first, followed by each portal category keyed by its value
      // with its display text for this session; a portal value equal to "*" or "-" would replace
      // that entry.
      m_htCategories = new Hashtable();

      m_htCategories.put(CATEGORY_SHOW_ALL, m_res.getString("Category_Show_All"));               // Add Show All Option
      m_htCategories.put(CATEGORY_UNCLASSIFIED, m_res.getString("Category_Unclassified"));            // Add Unclassified option
      Setting categoriesSetting = ConfigManager.getSingleSettingObject("GadgetCategories");

      if ( categoriesSetting != null)
      {
         String key = null;
         String value = null;
         Vector vValues;
         Enumeration eValues;
         SettingValue sv = null;

         vValues = categoriesSetting.getValues();
         // Without portal categories the table holds only the two filter choices.
         if (vValues == null || vValues.size() == 0)
            return;

         eValues = vValues.elements();
         while (eValues.hasMoreElements())
         {
            sv = (SettingValue)eValues.nextElement();
            key = sv.getValue();
            value = sv.getDisplayValue(session);
            m_htCategories.put(key, value == null ? key : value); // a category without a display name shows its name
         }
      }
   }

   /**
    * Set error.
    *
    * @param sMsg      Error message.
    * @param iCode     Error code
    * @param sFrontMsg Front error message
    */
   private void setError(String sMsg, int iCode, String sFrontMsg)
   {
      // Message and code are always replaced, but the user message only when one is given, so an
      // earlier one stays until writeError clears it.
      m_sSystemErrorMsg = sMsg;
      m_iErrorCode      = iCode;
      if (sFrontMsg != null)
          m_sUserErrorMsg = sFrontMsg;
   }

   /**
    * Set error.
    *
    * @param sMsg      Error message.
    */
   private void setError(String sMsg)
   {
      // Plain messages carry error code 0 and no user message.
      setError(sMsg, 0, null);
   }

   /**
    * Set error.
    *
    * @param e         PortalDirectoryException.
    * @param sFrontMsg Front error message.
    */
   private void setError(PortalDirectoryException e, String sFrontMsg)
   {
      // Directory errors carry the exception's own code and localized text.
      setError(e.getLocalizedMessage(), e.getErrorCode(), sFrontMsg);
   }

   /**
    * Set error.
    *
    * @param e         PortalDirectoryException.
    */
   private void setError(PortalDirectoryException e)
   {
      setError(e, null);
   }

   /**
    * Write error.
    *
    * @param out
    * @exception IOException
    */
   private void writeError(BufferedWriter out) throws IOException
   {
      // Writes the pending error and clears it, so each error appears in exactly one response.
      AdminAPI.writeErrorData(out, m_sSystemErrorMsg, m_sUserErrorMsg, m_iErrorCode);
      m_sSystemErrorMsg  = null;
      m_sUserErrorMsg = null;
      m_iErrorCode    = 0;
   }

   /** The current object DN */
   private String          m_sCurrentObject = null;

   /** The current state */
   private String          m_state          = STATE_CONFIGURE_GADGETS;

   /** The error message string */
   private String          m_sSystemErrorMsg   = null;

   /** The error message string */
   private String          m_sUserErrorMsg  = null;

   /** The error code */
   private int             m_iErrorCode     = 0;

   /** The gadget configuration object */
   private GadgetConfig    m_gadgetConfig   = null;

   /** The gadget properties configuration object */
   private GadgetConfig    m_gadgetConfigProperties = null;

   /** The hash table of entries */
   private Hashtable       m_numEntries     = new Hashtable();

   /** The merged gadget configuration object */
   private ConfigSettings  m_mergedConfig = null;

   /** True if using the configuration wizard */
   private boolean         m_bUsingWizard = false;

   /** True if configuration requires a wizard */
   private boolean         m_bWizardConfig = false;

   /** The configuration object used when configuring a gadget */
   private Configuration   m_configuration = null;

   /** Vector of user object DNs */
   private Vector          m_vObjectDNs = null;

   /** A list of linked gadget objects */
   private Vector          m_vLinkedGadgets = null;

   /** A list of linked gadget user object DNs */
   private Vector          m_vLinkedObjectDNs = null;

   /** The class name that is going to be deleted */
   private String          m_sDeleteClassName = null;

   /** Status message */
   private String          m_sStatus = null;

   /** True if showing descriptions in the properties view */
   private boolean         m_bShowingDescriptions = false;

   /** True if showing advanced properties */
   private boolean         m_bShowingAdvanced = false;

   /** The resource bundle */
   private ResourceBundle  m_res = null;

   /** True if acting as a sub admin gadget */
   private boolean         m_bActingAsSubAdminGadget = false;

   /** The package name */
   private String          m_sPackageName     = null;

   /** The command */
   private String          m_sCommand         = null;

   /** The hash table of cached inheritance objects */
   private Hashtable       m_htInheritCache   = new Hashtable();

   /** The filename of the settings file */
   private String          m_sSettingsFileName  = null;

   /** The byte array of bytes that represents the settings file */
   private byte[]          m_baSettings = null;

   /**
    * Filled by fillInValue from the GadgetName and GadgetDescription multipart fields and used
    * only by the create branch; an upload without these fields leaves the earlier values in place.
    */
   private String          m_sGadgetName        = null;
   private String          m_sGadgetDescription = null;

   /** The current set of categories being displayed to the user */
   private String m_sCurrentCategory = null;

   /** The category that is being edited */
   private String m_sEditCategory = null;

   /** The current list of categories associated with the gadget */
   private Vector m_vCurrentList = null;

   /** The list of categories available in the portal */
   private Setting m_categorySetting = null;

   /** The table of available categories <Name,DisplayName> */
   private Hashtable m_htCategories = null;

   /** The current gadget list being displayed to the user */
   private Vector m_vGadgets = null;

   /** Breadcrumbs */
   private Breadcrumb m_bcGadgets = null;
};
