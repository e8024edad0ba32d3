/*
 * Drives an admin gadget for one PCO directory object: editing its properties, changing its
 * password and, when raw configuration is enabled, viewing and changing the debug log. The owning
 * AdminGadget asks getTaskList for tasks, names the target object through setObjectInfo and starts
 * one task with performTask. After that, each posted form goes to processRequest and each page
 * render goes to getData. The two methods share m_state: processRequest moves it from page to
 * page, and getData picks the XML section to write from it. The edit flow also keeps the loaded
 * PCO, a Configuration wizard and a count of location input boxes in fields, so edits pile up
 * across requests until ConfigurableSubmit writes them to the directory. setAdminResourceBundle
 * must run before the task methods, since they read localized text from m_res.
 */
package com.novell.nps.gadgets.admin;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.Configuration;
import com.novell.nps.configManager.ConfigurationException;
import com.novell.nps.configManager.PCO;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Each instance keeps one task's state in fields that outlive a single request. Every page it
 * renders is chosen by the m_state string.
 */
public class PCOAdmin extends BaseGadgetInstance implements ManagementGadget, ManagementComplete
{
   private static final String MY_CLASS_NAME = "com.novell.nps.gadgets.admin.PCOAdmin";

   /**
    * Wraps everything getData writes, so the stylesheet always finds one root element per render.
    */
   private static final String GADGET_TAG = "com.novell.nps.PCOAdmin";
   private static final String NEW_TAG = "New:";

   // Parameter tags
   private static final String NEW_SETTING = "NewSetting";
   private static final String NEW_SETTING_NAME = "NewSettingName";
   private static final String NEW_SETTING_VALUE = "NewSettingValue";
   /**
    * These names serve both as request parameter names read by processRequest and as element names
    * written by getData, so a rename must change both sides to keep the form round trip working.
    */
   private static final String PORTAL_VERSION = "PortalVersion";
   private static final String PUBLIC_USER = "PublicUser";
   private static final String PORTAL_LOCATION = "PortalLocation";
   /**
    * Only the presence of this parameter matters: it adds one blank location box and carries no
    * value of its own.
    */
   private static final String NEW_PORTAL_LOCATION = "NewPortalLocation";
   private static final String PORTAL_GROUP_OBJECT = "PortalGroupObject";
   private static final String PORTAL_CONTAINER_OBJECT = "PortalContainerObject";

   /**
    * Button names tested with getParam in processRequest. The two Add names double as pco_action
    * values for the pick-list pages they lead to.
    */
   private static final String ADD_PORTAL_LINK = "AddPortalLink";
   private static final String DELETE_PORTAL_LINK = "DeletePortalLink";
   private static final String ADD_PORTAL_CONTAINER = "AddPortalContainer";
   private static final String DELETE_PORTAL_CONTAINER = "DeletePortalContainer";

   /**
    * Each state string names both a value of m_state and the element getData writes for it. Most
    * also come back as the pco_action value when that page posts.
    */
   private static final String STATE_SHOW_PCO_DATA = "ShowPCOData";
   private static final String STATE_UPDATED_PCO_DATA = "UpdatedPCOData";
   private static final String STATE_UPDATE_PCO_ERROR = "UpdatePCOError";

   /**
    * These states render directory pick lists. A choice from them is applied under the matching
    * Add action.
    */
   private static final String STATE_ADD_PORTAL_LINK = "StateAddPortalLink";
   private static final String STATE_ADD_PORTAL_CONTAINER = "StateAddPortalContainer";

   /**
    * The password flow goes from confirm to change, then to success or error. No directory call
    * happens before SetPassword.
    */
   private static final String STATE_CONFIRM_PCO_PASSWORD_DATA = "ConfirmPCOPasswordData";
   private static final String STATE_CHANGE_PCO_PASSWORD_DATA = "ChangePCOPasswordData";
   private static final String STATE_CHANGE_PCO_PASSWORD_SUCCESS_DATA = "ChangePCOPasswordSuccessData";
   private static final String STATE_CHANGE_PCO_PASSWORD_ERROR_DATA = "ChangePCOPasswordErrorData";

   /**
    * The logging pages can only be reached through the CONFIG_LOGGING_ID task.
    */
   private static final String STATE_VIEW_LOGGING_SETTINGS = "ViewLoggingSettings";
   private static final String STATE_VIEW_LOGGING_SETTINGS_SUCCESS = "ViewLoggingSettingsSuccess";
   private static final String STATE_VIEW_LOGGING_FILE = "ViewLoggingFile";
   private static final String STATE_CLEAR_LOGGING_FILE = "ClearLoggingFile";

   /**
    * Task IDs handed out by getTaskList and matched in performTask. Any other ID makes performTask
    * throw.
    */
   private static final int EDIT_PCO_PROPERTIES_ID = 2;
   private static final int CHANGE_PCO_PASSWORD_ID = 3;
   private static final int CONFIG_LOGGING_ID = 4;

   public PCOAdmin()
   {
   }

   // ManagementGadget methods
   public Vector getTaskList(AdminGadget ag)
   {
      // The admin gadget is kept for later calls: they read its instance ID and change its
      // management state through it. performTask's edit branch needs it, so this method must run
      // first. Every Task built here points back to this object as both gadget instance and
      // management gadget.
      m_AdminGadget = ag;

      Vector taskList = new Vector();
      Task tempTask = null;
      boolean bShowRaw = false;
      // The logging task is offered only when this setting equals "true", ignoring case. A null
      // value, or any other value, hides it.
      String sTemp = ConfigManager.getPortalSetting("System.EnableRawConfig");

      if (null != sTemp && sTemp.equalsIgnoreCase("true"))
         bShowRaw = true;

      tempTask = new Task();
      tempTask.setGadgetInstance(this);
      tempTask.setManagementGadget(this);
      tempTask.setObjectType("bhPortal");
      tempTask.setTaskDescription(m_res.getString("Edit_Properties"));
      tempTask.setIsCreationType(false);
      tempTask.setTaskID(EDIT_PCO_PROPERTIES_ID);
      taskList.addElement(tempTask);

      tempTask = new Task();
      tempTask.setGadgetInstance(this);
      tempTask.setManagementGadget(this);
      tempTask.setObjectType("bhPortal");
      tempTask.setTaskDescription(m_res.getString("Change_Password"));
      tempTask.setIsCreationType(false);
      tempTask.setTaskID(CHANGE_PCO_PASSWORD_ID);
      taskList.addElement(tempTask);

      if (bShowRaw)
      {
         tempTask = new Task();
         tempTask.setGadgetInstance(this);
         tempTask.setManagementGadget(this);
         tempTask.setObjectType("bhPortal");
         // Unlike the other two tasks, this description is a literal and is not read from m_res.
         tempTask.setTaskDescription("Configure Logging");
         tempTask.setIsCreationType(false);
         tempTask.setTaskID(CONFIG_LOGGING_ID);
         taskList.addElement(tempTask);
      }

      return taskList;
   }

   /**
    * Must run before performTask. The edit branch loads the PCO named by m_currentObject, and the
    * password change later targets the same name.
    */
   public void setObjectInfo(String sObject, String sObjectType)
   {
      m_currentObject = sObject;
      m_currentType = sObjectType;
   }

   /**
    * Resets all task data, records the task ID and picks the first page. Only the edit task
    * touches the directory here; the other two just set m_state.
    */
   public void performTask(int taskID, String sPCO, PortalSession session, int type) throws CannotPerformTaskException
   {
      // Clearing first sets m_PCO to null. If building the PCO then fails, the GUID check below
      // throws, instead of going on with an object left from an earlier task.
      emptyData();

      m_currentTaskID = taskID;

      if (m_currentTaskID == EDIT_PCO_PROPERTIES_ID)
      {
         PortalConnection pc = AuthenticationManager.getConnection(session);

         m_state = STATE_SHOW_PCO_DATA;

         try
         {
            // A directory error here is only logged. The GUID check below decides whether the task
            // can go on.
            m_PCO = new PCO(pc, m_currentObject);
         }
         catch (PortalDirectoryException e)
         {
            Debug.log("PCOAdmin", 1, e);
         }

         // A PCO that was built but has an empty GUID is rejected the same way as a null object.
         if (m_PCO == null || m_PCO.getGUID() == null || m_PCO.getGUID().length() == 0)
            throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the"));

         try
         {
            // A failure to read the group links is logged and editing continues, so the page may
            // show no group links.
            m_PCO.readPortalGroups(pc);
         }
         catch (PortalDirectoryException e)
         {
            Debug.log("PCOAdmin", 1, e);
         }

         // Starting the count afresh makes getData size the location boxes from the stored
         // location list on its first render.
         m_numEntries.clear();

         // m_mergedConfig holds every available setting, and cs holds the object's current
         // settings. Both are handed to the Configuration below, and m_mergedConfig is what
         // ConfigurableSubmit later stores on the PCO.
         m_mergedConfig = m_PCO.getAllAvailableConfigSettings();

         ConfigSettings cs = m_PCO.getConfigSettings();
         // m_bUsingWizard makes processRequest pass every later request to m_configuration before
         // it looks at pco_action.
         m_bWizardConfig = true;
         m_bUsingWizard = true;

         // Create the wizard object
         m_configuration = new Configuration(this,
            m_mergedConfig, cs, true, m_AdminGadget.getGadgetInstanceID(),
            "com.novell.nps.gadgets.admin.PCOWizard", session);
      }
      else if (m_currentTaskID == CHANGE_PCO_PASSWORD_ID)
      {
         // The password task opens on a confirmation page and asks for no password until the admin
         // continues.
         m_state = STATE_CONFIRM_PCO_PASSWORD_DATA;
      }
      else if (m_currentTaskID == CONFIG_LOGGING_ID)
      {
         m_state = STATE_VIEW_LOGGING_SETTINGS;
      }
      else
      {
         // Unknown task IDs throw with the same localized message used when the PCO cannot be
         // loaded.
         throw new CannotPerformTaskException(m_res.getString("Could_not_perform_the"));
      }
   }

   /**
    * Writes the XML for the current m_state inside GADGET_TAG. An optional ERROR element comes
    * first, then at most one state section. States are compared ignoring case, and a value that
    * matches no constant produces only the wrapper.
    */
   public void getData(HttpServletRequest req, BufferedWriter out, Document domTree)
   throws GadgetInstanceException
   {
      try
      {
         XmlUtil.writeStartTag(GADGET_TAG, out);

         // If there was an error, write it out here so it is available.
         if (m_error != null)
         {
            // The error is written once and then cleared, so it shows on a single page.
            // processRequest sets it again if the next post also fails.
            XmlUtil.writeCDataTag("ERROR", m_error, out);
            m_error = null;
         }
         // m_state must not be null here. performTask sets it for every task ID it accepts.
         if (m_state.equalsIgnoreCase(STATE_SHOW_PCO_DATA))
         {
            // get configuration XML data
            if (m_configuration.getUsingWizard())
               m_configuration.writeConfigDataXML(req, out, false, false);

            // PCO settings data
            if (!m_configuration.getUsingWizard())
            {
               // The full edit page carries the object name, GUID, assigned DNs, group links,
               // containers, public user, version and locations, followed by the configuration
               // XML.
               XmlUtil.writeStartTag(STATE_SHOW_PCO_DATA, out);
               XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
               // object name
               XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
   
               // The GUID element is left out when the GUID is empty.
               String sGUID = m_PCO.getGUID();
               if (sGUID != null && sGUID.length() != 0)
                  XmlUtil.writeCDataTag("GUID", sGUID, out);
   
               // assigned objects
               Vector DNList = m_PCO.getGadgetDNList();
               // Each DN list is written as repeated elements in list order. A null or empty list
               // writes none.
               if (DNList != null && !DNList.isEmpty())
               {
                  Enumeration e = DNList.elements();
                  String tempDN = null;
   
                  while (e.hasMoreElements())
                  {
                     tempDN = (String) e.nextElement();
                     XmlUtil.writeCDataTag("AssignedObject", tempDN, out);
                  }
               }
               // add the portal group dns
               DNList = m_PCO.getGroupDNList();
               if (DNList != null && !DNList.isEmpty())
               {
                  Enumeration e = DNList.elements();
                  String tempDN = null;
   
                  while (e.hasMoreElements())
                  {
                     tempDN = (String) e.nextElement();
                     XmlUtil.writeCDataTag("PortalGroupObject", tempDN, out);
                  }
               }
   
               // portal containers
               DNList = m_PCO.getPortalContainers();
               if (DNList != null && !DNList.isEmpty())
               {
                  Enumeration e = DNList.elements();
                  String tempDN = null;
   
                  while (e.hasMoreElements())
                  {
                     tempDN = (String) e.nextElement();
                     XmlUtil.writeCDataTag("PortalContainerObject", tempDN, out);
                  }
               }
   
               String sTemp = m_PCO.getPublicUserName();
               if (sTemp != null && sTemp.length() != 0)
                  XmlUtil.writeCDataTag(PUBLIC_USER, sTemp, out);
   
               sTemp = m_PCO.getVersion();
               if (sTemp != null && sTemp.length() != 0)
                  XmlUtil.writeCDataTag(PORTAL_VERSION, sTemp, out);
   
               // The number of location boxes is kept in m_numEntries, so blank boxes added
               // through NewPortalLocation stay on the page between requests.
               XmlUtil.writeStartTag(PORTAL_LOCATION, out);
               Vector vLocation = m_PCO.getLocation();
   
               if (vLocation == null || vLocation.size() == 0)
               {
                  // If the value is empty, write out an empty Value tag.
                  XmlUtil.writeCDataTag("Value", "", out);
   
                  // With no stored locations, one blank Value is written plus count - 1 blank
                  // ExtraValue boxes. For example, a recorded count of 3 gives one Value and two
                  // blank ExtraValue elements.
                  Integer tempNum = (Integer)m_numEntries.get(PORTAL_LOCATION);
                  if (tempNum != null)
                  {
                     for (int i = 1; i < tempNum.intValue(); i++)
                        XmlUtil.writeCDataTag("ExtraValue", "", out);
                  }
               }
               else
               {
                  // count tracks how many boxes are already filled from stored locations, so the
                  // padding loop below only adds what is missing.
                  int count = 1;
                  sTemp = (String) vLocation.elementAt(0);
                  XmlUtil.writeCDataTag("Value", sTemp, out);
                  for (int i = 1; i < vLocation.size(); i++)
                  {
                     sTemp = (String) vLocation.elementAt(i);
                     XmlUtil.writeCDataTag("ExtraValue", sTemp, out);
                     count++;
                  }
   
                  // The first render records the stored size as the box count. Later renders reuse
                  // the recorded count even after locations were added or removed.
                  Integer tempNum = (Integer)m_numEntries.get(PORTAL_LOCATION);
                  if (tempNum == null)
                  {
                     tempNum = new Integer(vLocation.size());
                     m_numEntries.put(PORTAL_LOCATION, tempNum);
                  }
                  // Pads with blanks up to the recorded count. For example, 2 stored locations and
                  // a count of 3 give Value, one filled ExtraValue and one blank ExtraValue. If
                  // the count is below the stored size, nothing is added.
                  for (int i = 0; i < tempNum.intValue() - count; i++)
                     XmlUtil.writeCDataTag("ExtraValue", "", out);
               }
   
               XmlUtil.writeEndTag(PORTAL_LOCATION, out);
   
               // write out the configure XML data
               m_configuration.writeConfigDataXML(req, out, false, false);
   
               XmlUtil.writeEndTag(STATE_SHOW_PCO_DATA, out);
            }
         }
         // write updated PCO xml tag
         else if (m_state.equalsIgnoreCase(STATE_UPDATED_PCO_DATA))
         {
            // Result page after a successful submit. It carries only the instance ID and object
            // name.
            XmlUtil.writeStartTag(STATE_UPDATED_PCO_DATA, out);
            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
            XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
            XmlUtil.writeEndTag(STATE_UPDATED_PCO_DATA, out);
         }
         // write PCO update error xml tag
         else if (m_state.equalsIgnoreCase(STATE_UPDATE_PCO_ERROR))
         {
            // Failure page after a submit. The directory's message reaches the page through the
            // ERROR element written above.
            XmlUtil.writeStartTag(STATE_UPDATE_PCO_ERROR, out);
            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
            XmlUtil.writeCDataTag("ObjectName", m_currentObject, out);
            XmlUtil.writeEndTag(STATE_UPDATE_PCO_ERROR, out);
         }
         // drop down list box to select group for PCO link
         else if (m_state.equalsIgnoreCase(STATE_ADD_PORTAL_LINK))
         {
            // Offers every bhPortalGroup DN from the directory as a new group link. processRequest
            // reads the choice from PortalGroupList under the AddPortalLink action.
            XmlUtil.writeStartTag("PCOAddLink", out);
            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            PortalConnection pc = AuthenticationManager.getConnection(session);

            Vector vPortalDNs = new Vector();
            try
            {
               // A search failure is only logged here.
               vPortalDNs = pc.searchDirectory("", "(objectClass=bhPortalGroup)", true);
            }
            catch (PortalDirectoryException e)
            {
               Debug.log("PCOAdmin", 1, e);
            }

            Enumeration en = vPortalDNs.elements();
            String sDN = null;

            while (en.hasMoreElements())
            {
               sDN = (String) en.nextElement();

               XmlUtil.writeCDataTag("PortalGroupDN", sDN, out);
            }

            XmlUtil.writeEndTag("PCOAddLink", out);
         }
         // drop down list box to select container for PCO 
         else if (m_state.equalsIgnoreCase(STATE_ADD_PORTAL_CONTAINER))
         {
            // Offers container DNs as choices. processRequest reads the choice from
            // PortalContainerList under the AddPortalContainer action.
            XmlUtil.writeStartTag("PCOAddContainer", out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            PortalConnection pc = AuthenticationManager.getConnection(session);

            // Matches any entry of class country, locality, organization or organizationalUnit.
            String sFilter = "(|(objectClass=country)(objectClass=locality)(objectClass=organization)(objectClass=organizationalUnit))";
            Vector vDNs = new Vector();
            try
            {
               vDNs = pc.searchDirectory("", sFilter, true);
            }
            catch (PortalDirectoryException e)
            {
               Debug.log("PCOAdmin", 1, e);
            }

            Enumeration en = vDNs.elements();
            String sDN = null;

            while (en.hasMoreElements())
            {
               sDN = (String) en.nextElement();

               XmlUtil.writeCDataTag("PortalContainerDN", sDN, out);
            }

            XmlUtil.writeEndTag("PCOAddContainer", out);
         }
         // change PCO password page
         else if (m_state.equalsIgnoreCase(STATE_CHANGE_PCO_PASSWORD_DATA))
         {
            // processRequest reads newPassword1 and newPassword2 from this page's post, under
            // pco_action ChangePassword.
            XmlUtil.writeStartTag("ChangePCOPassword", out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            XmlUtil.writeEndTag("ChangePCOPassword", out);
         }
         // confirm change PCO password page
         else if (m_state.equalsIgnoreCase(STATE_CONFIRM_PCO_PASSWORD_DATA))
         {
            // Confirmation step before any password is asked for. Its post is handled under the
            // ConfirmPassword action.
            XmlUtil.writeStartTag("ConfirmChangePCOPassword", out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            XmlUtil.writeEndTag("ConfirmChangePCOPassword", out);
         }
         // change PCO password success page
         else if (m_state.equalsIgnoreCase(STATE_CHANGE_PCO_PASSWORD_SUCCESS_DATA))
         {
            XmlUtil.writeStartTag("ChangePCOPasswordSuccess", out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            XmlUtil.writeEndTag("ChangePCOPasswordSuccess", out);
         }
         // change PCO password error page
         else if (m_state.equalsIgnoreCase(STATE_CHANGE_PCO_PASSWORD_ERROR_DATA))
         {
            XmlUtil.writeStartTag("ChangePCOPasswordError", out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            XmlUtil.writeEndTag("ChangePCOPasswordError", out);
         }
         // view logging settings 
         else if (m_state.equalsIgnoreCase(STATE_VIEW_LOGGING_SETTINGS))
         {
            // Logging flag, file name and file size are always written. Level and output flags are
            // written only when logging is on.
            XmlUtil.writeStartTag(STATE_VIEW_LOGGING_SETTINGS, out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            boolean bTemp = Debug.getLoggingFlag();
            // Booleans are written as the text "true" or "false".
            XmlUtil.writeCDataTag("Logging", (new Boolean(bTemp)).toString(), out);

            if (bTemp)
            {
               int iTemp = Debug.getLoggingLevel();
               XmlUtil.writeCDataTag("LoggingLevel", Integer.toString(iTemp), out);

               bTemp = Debug.getLoggingToErr();
               XmlUtil.writeCDataTag("LoggingToErr", (new Boolean(bTemp)).toString(), out);
               bTemp = Debug.getLoggingToOut();
               XmlUtil.writeCDataTag("LoggingToOut", (new Boolean(bTemp)).toString(), out);
               bTemp = Debug.getLoggingToFile();
               XmlUtil.writeCDataTag("LoggingToFile", (new Boolean(bTemp)).toString(), out);
            }

            String sTemp = Debug.getLogFileName();
            XmlUtil.writeCDataTag("LoggingFile", sTemp, out);
            // The size is read again on every render, so returning here after a clear shows the
            // new size.
            XmlUtil.writeCDataTag("LoggingFileSize", Long.toString(Debug.getLogFileSize()), out);
            XmlUtil.writeEndTag(STATE_VIEW_LOGGING_SETTINGS, out);
         }
         else if (m_state.equalsIgnoreCase(STATE_VIEW_LOGGING_SETTINGS_SUCCESS))
         {
            XmlUtil.writeStartTag(STATE_VIEW_LOGGING_SETTINGS_SUCCESS, out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            XmlUtil.writeEndTag(STATE_VIEW_LOGGING_SETTINGS_SUCCESS, out);
         }
         // view logging file
         else if (m_state.equalsIgnoreCase(STATE_VIEW_LOGGING_FILE))
         {
            // The log file's text is copied straight into the response, so its content becomes
            // part of this XML instead of being wrapped in CDATA.
            XmlUtil.writeStartTag(STATE_VIEW_LOGGING_FILE, out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);

            String sFile = Debug.getLogFileName();
            FileInputStream fis;
            BufferedReader in = null;
            String sLine = null;

            // Pause writing to the log to prevent problem when
            // viewing log file.
            Debug.stop();

            // If the file cannot be opened or read, the exception is swallowed and the closing log
            // tag is skipped, but the view's own end tag is still written.
            try
            {
               fis = new FileInputStream(sFile);
               in = new BufferedReader(new InputStreamReader(fis, "UTF8"));

               // Lines starting with an XML declaration are dropped, since a declaration is only
               // allowed at the very start of a document. Line breaks are lost too, because
               // readLine strips them and nothing adds them back.
               while ((sLine = in.readLine()) != null)
               {
                  if (!sLine.startsWith("<?xml"))
                     out.write(sLine);
               }

               // A closing log tag is added after the last line of the file.
               out.write("</log>");
            }
            catch (java.io.IOException e)
            {
            }
            finally
            {
               // Closing the reader and restarting the log happen in finally, so logging resumes
               // even when reading fails.
               if (in != null)
               {
                  try
                  {
                     in.close();
                  }
                  catch (IOException e)
                  {
                  }
               }
               Debug.start();
            }
            XmlUtil.writeEndTag(STATE_VIEW_LOGGING_FILE, out);
         }
         // clear logging file
         else if (m_state.equalsIgnoreCase(STATE_CLEAR_LOGGING_FILE))
         {
            // The element name is the m_state string itself, just as it matched here.
            XmlUtil.writeStartTag(m_state, out);

            // Add the GI_ID
            XmlUtil.writeCDataTag("GI_ID", m_AdminGadget.getGadgetInstanceID(), out);
            // Shows which file the Clear post will delete and its current size. Nothing is deleted
            // while rendering.
            String sTemp = Debug.getLogFileName();
            XmlUtil.writeCDataTag("LoggingFile", sTemp, out);
            XmlUtil.writeCDataTag("LoggingFileSize", Long.toString(Debug.getLogFileSize()), out);
            XmlUtil.writeEndTag(m_state, out);
         }

         // Any write failure in the block ends the output at that point, and nothing is reported
         // to the caller.
         XmlUtil.writeEndTag(GADGET_TAG, out);
      }
      catch (IOException e)
      {
      }
   }

   /**
    * Handles one posted form. The wizard gets the first look when it is active. Then pco_action
    * names the page that posted and the buttons, found by a non-null getParam, pick the step. Most
    * steps only move m_state or tell the admin gadget to switch to "SelectOperation" or
    * "CreateOrEdit".
    */
   public void processRequest(HttpServletRequest req)
   throws GadgetInstanceException
   {
      String action = req.getParameter("pco_action");

      // A ConfigurationException stops the request: its message is kept for display and pco_action
      // is ignored.
      if (m_bUsingWizard && m_configuration != null)
      {
         try
         {
            m_configuration.processRequest(req);
         }
         catch (ConfigurationException ce)
         {
            m_error = ce.getMessage();
            return;
         }
      }

      if (action != null)
      {
         // show configuration data
         if (action.equalsIgnoreCase(STATE_SHOW_PCO_DATA))
         {
            // The parameter loop applies the version, location and public user before any button
            // is handled, so Add, Delete and Submit all see the values just typed in.
            String sTemp = null;
            String[] tempValues = null;

            Enumeration e = req.getParameterNames();

            while (e.hasMoreElements())
            {
               sTemp = (String) e.nextElement();

               // Names are compared ignoring case. A missing or empty version is stored as "".
               if (sTemp.equalsIgnoreCase(PORTAL_VERSION))
               {
                  tempValues = req.getParameterValues(sTemp);

                  if (tempValues == null || tempValues.length == 0 || tempValues[0].length() == 0)
                     m_PCO.setVersion("");
                  else
                     m_PCO.setVersion(tempValues[0].toString());
               }
               else if (sTemp.equalsIgnoreCase(PORTAL_LOCATION))
               {
                  // Builds the location list from all values and skips blank ones. For example,
                  // "a", "", "b" gives [a, b], and "", "b" gives [b].
                  Vector vLocation = new Vector();
                  tempValues = req.getParameterValues(sTemp);

                  if (tempValues == null || tempValues.length == 0)
                  {
                  }
                  else
                  {
                     for (int i = 0; i < tempValues.length; i++)
                     {
                        if (tempValues[i].length() != 0)
                           vLocation.add(tempValues[i]);
                     }
                  }

                  m_PCO.setLocation(vLocation);
               }
               else if (sTemp.equalsIgnoreCase(PUBLIC_USER))
               {
                  // The public user must resolve to an inetOrgPerson entry. Any other object type
                  // is reported as an invalid user.
                  PortalConnection pc = AuthenticationManager.getConnection(session);

                  String sUser = req.getParameter(PUBLIC_USER);
                  if (sUser != null && sUser.length() > 0)
                  {
                     try
                     {
                        // The entered name is turned into a DN before the type check, and that
                        // form is what gets stored.
                        sUser = pc.normalizeObjectDN(sUser);

                        sTemp = pc.getObjectType(sUser);

                        if ("inetOrgPerson".equals(sTemp))
                           m_PCO.setPublicUserName(sUser);
                        else
                           throw new PortalDirectoryException(m_res.getString("Object_is_not_a_user"));
                     }
                     catch (PortalDirectoryException ex)
                     {
                        // The message gets the name, converted if that step succeeded, and the
                        // reason. Returning skips all button handling, so a bad public user blocks
                        // a submit. Parameters handled earlier in the loop stay applied, and which
                        // ones came earlier depends on the order getParameterNames returns.
                        MessageFormat mf = new MessageFormat(m_res.getString("Invalid_public_user"));
                        Object[] params = {sUser, ex.getLocalizedMessage() };
                        m_error = mf.format(params);
                        return;
                     }
                  }
                  else
                     m_PCO.setPublicUserName("");
               }
            }

            // Buttons are checked in this order and only the first one present acts. For example,
            // NewPortalLocation with no recorded count sets it to 2, which shows Value plus one
            // blank box; each further press adds one more.
            if (getParam(req, NEW_PORTAL_LOCATION) != null)
            {
               Integer tempNum = (Integer)m_numEntries.get(PORTAL_LOCATION);

               if (tempNum == null)
                  tempNum = new Integer(2);
               else
                  tempNum = new Integer(tempNum.intValue() + 1);

               m_numEntries.put(PORTAL_LOCATION, tempNum);
            }
            // add group link to PCO
            else if (getParam(req, ADD_PORTAL_LINK) != null)
            {
               // Switching state renders the group pick list. Its post comes back under the
               // AddPortalLink action.
               m_state = STATE_ADD_PORTAL_LINK;
            }
            // delete selected group link
            else if (getParam(req, DELETE_PORTAL_LINK) != null)
            {
               // Removes the first group DN equal to the selected value. A value not in the list
               // changes nothing.
               String del = req.getParameter("PortalGroupObjects");
               if (del != null)
               {
                  Vector vDNList = m_PCO.getGroupDNList();
                  vDNList.remove(del);
                  m_PCO.setGroupDNList(vDNList);
               }
            }
            // add container
            else if (getParam(req, ADD_PORTAL_CONTAINER) != null)
            {
               m_state = STATE_ADD_PORTAL_CONTAINER;
            }
            // delete selected container
            else if (getParam(req, DELETE_PORTAL_CONTAINER) != null)
            {
               // Removes the first container DN equal to the selected value from the container
               // list.
               String del = req.getParameter("PortalContainerObjects");
               if (del != null)
               {
                  Vector vDNList = m_PCO.getPortalContainers();
                  vDNList.remove(del);
               }
            }
            else if (getParam(req, "Back") != null)
            {
            	// back to select an operation
               m_AdminGadget.setManagementState("SelectOperation");
            }
            else if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "ConfigurableSubmit") != null)
            {
               // write out the Wizard information
               PortalConnection pc = AuthenticationManager.getConnection(session);
               // Writes the object parameters first and then the merged configuration. If either
               // write fails, the error is logged, the message kept, the error page chosen and the
               // remaining write skipped.
               try
               {
                  m_PCO.writeParameters(pc);
               }
               catch (PortalDirectoryException ex)
               {
                  Debug.log("PCOAdmin", 1, ex);
                  m_error = ex.getLocalizedMessage();
                  m_state = STATE_UPDATE_PCO_ERROR;
                  return;
               }

               // write out the Configuration settings
               m_PCO.setConfigSettings(m_mergedConfig);
               try
               {
                  m_PCO.writeConfigSettings(pc);
               }
               catch (PortalDirectoryException ex)
               {
                  Debug.log("PCOAdmin", 1, ex);
                  m_error = ex.getLocalizedMessage();
                  m_state = STATE_UPDATE_PCO_ERROR;
                  return;
               }

               // Success leaves the form data in m_PCO. The result page offers Close or Continue
               // next.
               m_state = STATE_UPDATED_PCO_DATA;
            }
         }
         // select group DN to add as link
         else if (action.equalsIgnoreCase(ADD_PORTAL_LINK))
         {
            // Every post under this action returns to the edit page. Only SelectPortal with a
            // chosen PortalGroupList value adds a link.
            String sSelectPortal = req.getParameter("SelectPortal");
            String sCancelPortal = req.getParameter("CancelPortal");

            if (sSelectPortal != null)
            {
               String sTemp = req.getParameter("PortalGroupList");
               if (sTemp != null)
               {
                  Vector vDNList = m_PCO.getGroupDNList();
                  vDNList.add(sTemp);
                  m_PCO.setGroupDNList(vDNList);
               }
            }

            m_state = STATE_SHOW_PCO_DATA;
         }
         // select container DN to add as link
         else if (action.equalsIgnoreCase(ADD_PORTAL_CONTAINER))
         {
            // Same flow for containers: a DN is added only when SelectPortal and a
            // PortalContainerList value are both present.
            String sSelectPortal = getParam(req, "SelectPortal");
            String sCancelPortal = getParam(req, "CancelPortal");

            if (sSelectPortal != null)
            {
               String sTemp = req.getParameter("PortalContainerList");
               if (sTemp != null)
               {
                  Vector vDNList = m_PCO.getPortalContainers();
                  vDNList.add(sTemp);
               }
            }

            m_state = STATE_SHOW_PCO_DATA;
         }
         // user selects OK or Close in Updated configuration page
         else if (action.equalsIgnoreCase(STATE_UPDATED_PCO_DATA))
         {
            if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "Continue") != null)
            {
               m_AdminGadget.setManagementState("SelectOperation");
            }
         }
         // user selects OK or Close in update error page
         else if (action.equalsIgnoreCase(STATE_UPDATE_PCO_ERROR))
         {
            if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "Continue") != null)
            {
               m_AdminGadget.setManagementState("SelectOperation");
            }
         }
         // user confirm change PCO password
         else if (action.equalsIgnoreCase("ConfirmPassword"))
         {
            // Continue moves on to the page that asks for the new password. Back and Close leave
            // this gadget's flow.
            if (getParam(req, "Continue") != null)
            {
               m_state = STATE_CHANGE_PCO_PASSWORD_DATA;
            }
            else if (getParam(req, "Back") != null)
            {
            	// back to select an operation
               m_AdminGadget.setManagementState("SelectOperation");
            }
            else if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
         }
         // user change PCO password
         else if (action.equalsIgnoreCase("ChangePassword"))
         {
            if (getParam(req, "Back") != null)
            {
               m_state = STATE_CONFIRM_PCO_PASSWORD_DATA;
            }
            else if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "SetPassword") != null)
            {
               String sNew1 = req.getParameter("newPassword1");
               String sNew2 = req.getParameter("newPassword2");

               // Both entries must be present and equal. On a mismatch only m_error is set and
               // m_state stays, so the change page shows again with the message. Two empty strings
               // count as a match.
               if (sNew1 == null || sNew2 == null || !sNew1.equals(sNew2))
                  m_error = m_res.getString("New_passwords_do_not");
               else
               {
                  PortalConnection pc = AuthenticationManager.getConnection(session);

                  // The GUID returned by setObjectGUID is passed to setPassword with a null second
                  // argument. Success leads to the success page; a directory error leads to the
                  // error page with its message.
                  try
                  {
                     // set the PCO password by using the PCO GUID
                     String sGUID = pc.setObjectGUID(m_currentObject);
                     pc.setPassword(m_currentObject, null, sNew1, sGUID);
                     m_state = STATE_CHANGE_PCO_PASSWORD_SUCCESS_DATA;
                  }
                  catch (PortalDirectoryException ex)
                  {
                     m_error = ex.getLocalizedMessage();
                     m_state = STATE_CHANGE_PCO_PASSWORD_ERROR_DATA;
                  }
               }
            }
         }
         // user selects OK or Close in password success page
         else if (action.equalsIgnoreCase("ChangePasswordSuccess"))
         {
            if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "Continue") != null)
            {
               m_AdminGadget.setManagementState("SelectOperation");
            }
         }
         // user selects OK or Close in password error page
         else if (action.equalsIgnoreCase("ChangePasswordError"))
         {
            if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "Continue") != null)
            {
               m_AdminGadget.setManagementState("SelectOperation");
            }
         }
         // user selects OK or Close in logging settings success page
         else if (action.equalsIgnoreCase("ViewLoggingSettingsSuccess"))
         {
            if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "Continue") != null)
            {
               m_AdminGadget.setManagementState("SelectOperation");
            }
         }
         // user views the logging settings 
         else if (action.equalsIgnoreCase(STATE_VIEW_LOGGING_SETTINGS))
         {
            if (getParam(req, "Back") != null)
            {
            	// back to select an operation
               m_AdminGadget.setManagementState("SelectOperation");
            }
            else if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
            else if (getParam(req, "View") != null)
            {
               m_state = STATE_VIEW_LOGGING_FILE;
            }
            else if (getParam(req, "Clear") != null)
            {
               m_state = STATE_CLEAR_LOGGING_FILE;
            }
            else if (getParam(req, "Save") != null)
            {
               // These defaults apply when a field is missing: every flag off and level 1.
               boolean bLogging = false;
               int iLoggingLevel = 1;
               boolean bLoggingToErr = false;
               boolean bLoggingToOut = false;
               boolean bLoggingToFile = false;

               // read request params
               String sTemp = req.getParameter("Logging");
               // A checkbox field counts as on whenever it is present, whatever its value. For
               // example, "Logging=false" still turns logging on.
               if (sTemp != null)
                  bLogging = true;

               sTemp = req.getParameter("LoggingLevel");
               if (sTemp != null)
               {
                  try
                  {
                     // A level that is not a number keeps the default of 1, so "x" gives 1 and "3"
                     // gives 3. The value is not range-checked.
                     iLoggingLevel = Integer.parseInt(sTemp);
                  }
                  catch (NumberFormatException e)
                  {
                  }
               }

               sTemp = req.getParameter("LoggingToErr");
               if (sTemp != null)
                  bLoggingToErr = true;

               sTemp = req.getParameter("LoggingToOut");
               if (sTemp != null)
                  bLoggingToOut = true;

               sTemp = req.getParameter("LoggingToFile");
               if (sTemp != null)
                  bLoggingToFile = true;

               // Pause writing to the log to prevent problem 
               // when changing log file settings.
               Debug.stop();

               // set new logger values
               Debug.setLoggingFlag(bLogging);
               Debug.setLoggingLevel(iLoggingLevel);
               Debug.setLoggingToErr(bLoggingToErr);
               Debug.setLoggingToOut(bLoggingToOut);
               Debug.setLoggingToFile(bLoggingToFile);

               Debug.start();
               // The success page confirms the save. Its post is handled under the
               // ViewLoggingSettingsSuccess action.
               m_state = STATE_VIEW_LOGGING_SETTINGS_SUCCESS;
            }
         }
         // user views the logging file and backs up 
         else if (action.equalsIgnoreCase(STATE_VIEW_LOGGING_FILE))
         {
            if (getParam(req, "Back") != null)
            {
               m_state = STATE_VIEW_LOGGING_SETTINGS;
            }
            else if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
         }
         // user clears logging files and cancels or clears the logging file 
         else if (action.equalsIgnoreCase(STATE_CLEAR_LOGGING_FILE))
         {
            if (getParam(req, "Back") != null)
            {
               m_state = STATE_VIEW_LOGGING_SETTINGS;
            }
            else if (getParam(req, "Clear") != null)
            {
               // The result of delete is ignored. Logging restarts afterwards, and the settings
               // page then shows the file size as it is now.
               String sFile = Debug.getLogFileName();
               Debug.stop();
               File f = new File(sFile);
               f.delete();
               Debug.start();
               m_state = STATE_VIEW_LOGGING_SETTINGS;
            }
            else if (getParam(req, "Close") != null)
            {
            	// back to display list
               m_AdminGadget.setManagementState("CreateOrEdit");
            }
         }
      }
   }

   /**
    * The set always holds the gadget's two stylesheets, plus any the Configuration reports once
    * performTask has built one. Names already present collapse into one entry.
    */
   public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
   {
      HashSet containedGadgetInstanceStylesheets = new HashSet();
      containedGadgetInstanceStylesheets.add("PCOAdmin.xsl");
      containedGadgetInstanceStylesheets.add("PCOAdmin_lang.xsl");

      if (m_configuration != null)
      {
         HashSet hs = m_configuration.getContainedGadgetInstanceStylesheets(req);
         if (hs != null)
            containedGadgetInstanceStylesheets.addAll(hs);
      }

      return containedGadgetInstanceStylesheets;
   }

   /**
    * Does not reset m_configuration, m_bUsingWizard, m_AdminGadget or m_currentObject, so these
    * carry over into the next task.
    */
   public void emptyData()
   {
      m_currentTaskID = 0;
      m_state = null;
      m_error = null;
      m_PCO = null;

      m_numEntries.clear();

      m_mergedConfig = null;
   }

   /**
    * getData renders a section only when this value matches one of the state constants, ignoring
    * case. Any other string produces just the wrapper and any error.
    */
   public void setManagementState(String sState)
   {
      m_state = sState;
   }

   /**
    * Replaces the merged settings that ConfigurableSubmit stores on the PCO. The argument must be
    * a ConfigSettings, because it is cast to that type.
    */
   public void configureComplete(ConfigData allSettings)
   {
      m_mergedConfig = (ConfigSettings) allSettings;
   }

   /**
    * Must be set before getTaskList or performTask, which read task descriptions and error
    * messages from this bundle.
    */
   public void setAdminResourceBundle(ResourceBundle res)
   {
      m_res = res;
   }

   // Data Area
   // PCOAdmin
   private int m_currentTaskID = 0;
   /**
    * Name of the directory object under edit. It is used to load the PCO and as the target of the
    * password change.
    */
   private String m_currentObject = null;
   private String m_currentType = null;
   /**
    * Page selector shared by processRequest, which writes it, and getData, which reads it.
    */
   private String m_state = STATE_SHOW_PCO_DATA;
   /**
    * Text shown once in the next render's ERROR element, then cleared.
    */
   private String m_error = null;
   /**
    * Loaded PCO that collects form edits until ConfigurableSubmit writes it. It is null outside
    * the edit task.
    */
   private PCO m_PCO = null;

   /**
    * Maps a field name to the number of input boxes to show. Only PORTAL_LOCATION is used, with
    * Integer values.
    */
   private Hashtable m_numEntries = new Hashtable();

   /**
    * Full settings set handed to the Configuration and later written back on submit.
    */
   private ConfigSettings m_mergedConfig = null;
   /**
    * Owning admin gadget, used for its instance ID and to leave this gadget's flow through
    * setManagementState.
    */
   private AdminGadget m_AdminGadget = null;

   // wizard
   private boolean m_bUsingWizard = false;
   private boolean m_bWizardConfig = false;
   /**
    * Wizard built for the edit task. Once built, it also takes part in processRequest and in the
    * stylesheet list.
    */
   private Configuration m_configuration = null;

   /**
    * Localized strings for task names and error messages.
    */
   private ResourceBundle m_res = null;
}
