/*
 * Runs a multi-step page customization dialog as a small state machine whose current step lives in
 * m_state. processRequest reads the posted "action" and button parameters, changes the state, and
 * writes the user's scheme, assignment and theme data to the directory. getData then renders XML
 * for whatever state it finds. Both entry points lazily build the user's Inheritance from the
 * session and share it through m_inheritance, while edits work on scheme and assignment objects
 * kept in m_currentScheme and m_currentAssignment. Messages pass from processRequest to the next
 * getData call through m_error and m_pwdError, and each is cleared once it has been written.
 */
package com.novell.nps.gadgets.customize;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.configManager.Scheme;
import com.novell.nps.gadgetManager.BaseGadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetManager;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.gadgets.admin.ManagementComplete;
import com.novell.nps.gadgets.admin.SchemeAdmin;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * Lets the user customize the portal page.  The interaction begins in the
 * "EnterCustomizeMode" state.  From here the user can make changes
 * or undo changes to various preferences.  The preferences show up on a
 * menu called tasklist.
 * <br><br>
 * Here is a list of the available tasks that can be completed.
 * <ul>
 * <li> Move existing gadgets around on screen
 * <li> Restore a page to its default settings
 * <li> Select Theme if the directory settings allow users to select themes
 * <li> Add content to the screen if the scheme allows users to add gadgets.
 * <li> Remove content the user has added to the screen.
 * <li> Change the users password.
 * </ul>
 * <br><br>
 * When the user's layout is merged into a scheme, only gadget assignments marked as
 * "AssignmentOverwriteable" take the user's new position.
 * <br><br>
 * States this gadget can go through.
 * <ul>
 * <li><b>EnterCustomizeMode</b> -  The button to enter customize mode is shown.
 * <li><b>CustomizeTasks</b> - A menu where the user can select a task from the menu.
 * <li><b>EditScheme</b> - The user changes the position of gadgets on the screen.
 * <li><b>AddContent</b> - The user wants to add content to the screen.  This only shows in
 * certain cases.
 * <li><b>RemoveContent</b> - The user wants to remove content they added to the screen.
 * <li><b>ChangePassword</b> - This is what gets shown when the user wants to change their password
 * <li><b>SelectTheme</b> - This is what gets shown when the user wants to select a theme.
 * <li><b>UpdatedCustomization</b> - A message telling the user that the change was saved.
 * <li><b>RestorePage</b> - Restores a page back to its default state.
 * </ul>
 */
public class CustomizeGadget extends BaseGadgetInstance implements ManagementComplete
{

  /**
   * creates an empty gadget instance
   */
  public CustomizeGadget()
  {
    // Starting here means the first render shows only the button that enters customize mode.
    // getData also falls back to this state when a request targets a different gadget instance.
    m_state = STATE_ENTER_CUSTOMIZE_MODE;
  }

  /**
   * Loads the resource bundle for the current locale.
   */
  public void init(String[] parms)
    {
        // Every user-facing message below is read from this bundle through m_res.getString. init
        // must therefore run before getData or processRequest, or those lookups have no bundle.
        // The bundle is chosen for the locale returned by getLocale.
        m_res = java.util.ResourceBundle.getBundle("com.novell.nps.gadgets.customize.CustomizeGadgetRes",
                                                   getLocale());
    }

    /**
   * Writes the XML data for the current state of this gadget to the writer.
   */
  public void getData(HttpServletRequest request,
                      BufferedWriter writer,
                      Document doc)
      throws GadgetInstanceException
  {
    // The same lazy build appears at the start of processRequest, so whichever call reaches a
    // fresh instance first builds the page. The reset branch at the end of this method sets
    // m_inheritance back to null, which makes the next call rebuild it from the session.
    if(m_inheritance == null)
    {
      m_inheritance = ConfigManager.buildMyPage(session);

      Vector vecGA = m_inheritance.getGadgetAssignments();
      if(vecGA != null && !vecGA.isEmpty())
      {
        GadgetAssignment ga = null;
        // The table is keyed by gadget name. An assignment whose gadget DN resolves to no
        // GadgetConfig is skipped. If two assignments name the same gadget, the later one replaces
        // the earlier entry.
        m_htAvailableGadgets = new Hashtable();
        GadgetConfig gc = null;
        for(Enumeration e= vecGA.elements(); e.hasMoreElements();)
        {
          ga = (GadgetAssignment) e.nextElement();
          gc = ConfigManager.getGadget(ga.getGadgetDN());
          if(gc != null)
          {
            m_htAvailableGadgets.put(gc.getGadgetName(), gc);
          }

        }

      }

    }


    // reset the m_state when the request was aimed at another gadget instance
    String strGI_ID = GadgetManager.getGadgetInstanceID(request);
    // A null instance ID counts as a request for another instance. Example: this instance "A" sits
    // in EditScheme and a request arrives for instance "B"; A drops back to EnterCustomizeMode, so
    // an open dialog in one gadget closes when the user works in another.
    if((strGI_ID == null ||
        !strGI_ID.equalsIgnoreCase(getGadgetInstanceID())) && (m_state != null &&
               !m_state.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
        )
    {
      m_state = STATE_ENTER_CUSTOMIZE_MODE;
    }


    if(m_state == null)
    {
      m_state = STATE_ENTER_CUSTOMIZE_MODE;
    }

    try
    {
      // Every state's output is wrapped in this outer element. Just before it closes, a pending
      // m_error is written as an ERROR element.
      XmlUtil.writeStartTag(CUSTOMIZE_GADGET_TAG,writer);

      // Each branch writes one element named after its state constant, and the stylesheet matches
      // on that element.
      if(m_state == STATE_CUSTOMIZE_TASKS)
      {

        // for each task where only a link appears put the ability to enable or disable here.
        // if false is sent to the stylesheet no link will be shown on the screen.
        // Which tasks show is based on the settings of this gadget's config.
        Properties props = new Properties();
        // Each task link is controlled by an integer setting in this gadget's config, defaulting
        // to 1. A missing setting therefore shows the link, and only a value other than 1 hides
        // it. Example: "Show Change Your Password" set to 0 writes ShowChangeYourPassword="false".
        // With no config at all, every link is shown.
        ConfigData configData = getConfig();
        if(configData != null )
        {
           if( configData.getSingleIntSetting( SHOW_CHANGE_PAGE_LAYOUT, 1) == 1)
           {
              props.setProperty(ATTRIB_SHOW_CHANGE_PAGE_LAYOUT,"true");
           }
           else
           {
              props.setProperty(ATTRIB_SHOW_CHANGE_PAGE_LAYOUT,"false");
           }

           if( configData.getSingleIntSetting(SHOW_RESTORE_PAGE_TO_DEFAULT, 1) == 1)
           {
              props.setProperty(ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT,"true");
           }
           else
           {
              props.setProperty(ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT,"false");
           }

           if( configData.getSingleIntSetting(SHOW_CHANGE_YOUR_PASSWORD, 1) == 1)
           {
              props.setProperty(ATTRIB_SHOW_CHANGE_YOUR_PASSWORD,"true");
           }
           else
           {
              props.setProperty(ATTRIB_SHOW_CHANGE_YOUR_PASSWORD,"false");
           }

           if( configData.getSingleIntSetting(SHOW_ADD_CONTENT_TO_A_PAGE, 1) == 1)
           {
              props.setProperty(ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE,"true");
           }
           else
           {
              props.setProperty(ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE, "false");
           }

           if( configData.getSingleIntSetting(SHOW_REMOVE_CONTEXT_FROM_A_PAGE, 1) == 1)
           {
              props.setProperty(ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE,"true");
           }
           else
           {
              props.setProperty(ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE,"false");
           }

           if( configData.getSingleIntSetting(SHOW_SELECT_THEME, 1) == 1)
           {
              // Theme selection also depends on the directory-level setting "Allow Users to Select
              // Themes". When a directory config exists and that setting is not 1, the link is
              // hidden even though this gadget's own flag allows it. Otherwise the link is shown.
              ConfigData directoryConfig = m_inheritance.getDirectoryConfig();
              // if the directory level is available and the "Allow Users to Select Themes" is set to false
              // then don't show the theme selection
              if( directoryConfig != null &&
                  (directoryConfig == null ||
                    directoryConfig.getSingleIntSetting("Allow Users to Select Themes", 1) != 1)
              )
              {
                props.setProperty(ATTRIB_SHOW_SELECT_THEME,"false");
              }
              else
              {
                props.setProperty(ATTRIB_SHOW_SELECT_THEME,"true");
              }
           }
           else
           {
              props.setProperty(ATTRIB_SHOW_SELECT_THEME,"false");
           }

        }
        else
        {
          // set all to available;
          props.setProperty(ATTRIB_SHOW_CHANGE_PAGE_LAYOUT,"true");
          props.setProperty(ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT,"true");
          props.setProperty(ATTRIB_SHOW_CHANGE_YOUR_PASSWORD,"true");
          props.setProperty(ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE,"true");
          props.setProperty(ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE,"true");
          props.setProperty(ATTRIB_SHOW_SELECT_THEME,"true");
        }

        // The task flags become attributes of the CustomizeTasks element. The GI_ID child lets the
        // posted form identify this instance, which the reset check at the top relies on.
        XmlUtil.writeStartTag(STATE_CUSTOMIZE_TASKS,props,writer);

        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);
        XmlUtil.writeEndTag(STATE_CUSTOMIZE_TASKS,writer);
      }
      else if(m_state == STATE_EDIT_SCHEME)
      {
        // show the rearrangeable layout of the current scheme.
        XmlUtil.writeStartTag(STATE_EDIT_SCHEME,writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);

        // The selector lists every named object scheme (userCanAdd is false). If no scheme is
        // chosen yet, it also fills m_currentScheme, which the next statements read.
        Vector vecSchemes = m_inheritance.getObjectSchemes();
        displaySchemeSelector(vecSchemes,writer,false);

        ConfigData cd = null;
        Vector vecGadgetAssignments = null;
        GadgetAssignment ga = null;

        // m_currentScheme is read after displaySchemeSelector because the selector assigns it when
        // it is still null.
        cd = m_currentScheme.getSettings();
        if(cd != null )
        {
          Properties props = new Properties();
          // "Scheme Type" defaults to "3 Column" when unset. ChangeType tells the stylesheet
          // whether the stored settings let the user change the type; writeSchemeToUserRW applies
          // the same overwrite check when saving.
          props.setProperty("Type", cd.getSingleSetting("Scheme Type","3 Column") );
          if(cd.isSettingOverwriteable("Scheme Type"))
          {
            props.setProperty("ChangeType","true");
          }
          else
          {
            props.setProperty("ChangeType","false");
          }

          // The raw "Users Can Add Gadgets" string is passed through unchanged, with "false" used
          // when the setting is unset.
          props.setProperty("AddGadgets",cd.getSingleSetting("Users Can Add Gadgets","false") );

          XmlUtil.writeStartTag("CurrentScheme",props,writer);

          vecGadgetAssignments = m_currentScheme.getGadgetAssignments();
          if(vecGadgetAssignments != null)
          {
            for(Enumeration e = vecGadgetAssignments.elements(); e.hasMoreElements();)
            {
              ga = (GadgetAssignment) e.nextElement();
              props = new Properties();
              if(ga.isAssignmentOverwriteable())
              {
                props.setProperty("Overwriteable","true");
              }
              else
              {
                props.setProperty("Overwriteable","false");
              }

              // Position is Header, Footer, Hidden, or one of three body columns. A Body
              // assignment in any other column, or an assignment with an unrecognized location,
              // gets no Position attribute at all.
              if("Header".equalsIgnoreCase(ga.getLocation()))
              {
                 props.setProperty("Position", "Header");
              }
              else if("Footer".equalsIgnoreCase(ga.getLocation()))
              {
                 props.setProperty("Position", "Footer");
              }
              else if("Hidden".equalsIgnoreCase(ga.getLocation()))
              {
                 props.setProperty("Position", "Hidden");
              }
              else if("Body".equalsIgnoreCase(ga.getLocation()))
              {
                if("Column 1".equalsIgnoreCase(ga.getColumn()))
                {
                  props.setProperty("Position", "Column 1");
                }
                else if("Column 2".equalsIgnoreCase(ga.getColumn()))
                {
                  props.setProperty("Position", "Column 2");
                }
                else if("Column 3".equalsIgnoreCase(ga.getColumn()))
                {
                  props.setProperty("Position", "Column 3");
                }
              }

              // Priority is written as its string form. The MoveUp and MoveDown handlers change it
              // through the integer accessors.
              props.setProperty("priority", ga.getPriority());

              if(m_currentAssignment != null)
              {
                // Selected marks the assignment the user last picked in processRequest, matched by
                // assignment ID, so the highlight survives each move and re-render.
                if(m_currentAssignment.getGadgetAssignmentID() == ga.getGadgetAssignmentID())
                {
                  props.setProperty("Selected","true");
                }
              }

              XmlUtil.writeStartTag("GadgetAssignment",props,writer);

              // AssignmentName is written only when it is non-empty. GadgetDN and the numeric
              // AssignmentID are always written, and the form posts that ID back as the
              // "Assignment" parameter.
              if(ga.getAssignmentName() != null && ga.getAssignmentName().length() !=0)
              {
                XmlUtil.writeCDataTag("AssignmentName",ga.getAssignmentName(),writer);
              }
              XmlUtil.writeCDataTag("GadgetDN",ga.getGadgetDN(),writer);
              XmlUtil.writeTag("AssignmentID", Long.toString(ga.getGadgetAssignmentID()),writer);

              XmlUtil.writeEndTag("GadgetAssignment",writer);
            }
          }

          XmlUtil.writeEndTag("CurrentScheme",writer);

        }

        XmlUtil.writeEndTag(STATE_EDIT_SCHEME,writer);
      }
      else if(m_state.equalsIgnoreCase(STATE_ADD_CONTENT))
      {
        XmlUtil.writeStartTag(STATE_ADD_CONTENT,writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);

        // show the content to be added to the page
        Vector vecSchemes = m_inheritance.getObjectSchemes();
        displaySchemeSelector(vecSchemes,writer,true);

        // Candidates come from all assignments in the built page, not only the current scheme,
        // because the chosen ones are copied into the scheme picked in the selector.
        Vector vecGadgetAssignments = m_inheritance.getGadgetAssignments();
        GadgetAssignment ga = null;

        if(vecGadgetAssignments != null && !vecGadgetAssignments.isEmpty())
        {
          ga = null;
          // Duplicates are removed by assignment name: the first assignment with a given name is
          // listed and later ones with the same name are skipped.
          Hashtable used = new Hashtable();
          String key = null;

          for(Enumeration e = vecGadgetAssignments.elements(); e.hasMoreElements(); )
          {
            ga = (GadgetAssignment) e.nextElement();

            // in case there is two of the same assignment.
            if(ga.getAssignmentName() != null && used.get(ga.getAssignmentName()) != null)
            {
              continue;
            }

            if(ga.getAssignmentName() != null)
              used.put(ga.getAssignmentName(),ga);
            XmlUtil.writeStartTag("AvailableContent",writer);
            key = ga.getAssignmentName();
            // An unnamed assignment is labelled "assignmentID:gadgetDN". Example: ID 42 with DN
            // "cn=News" shows as "42:cn=News".
            if(key == null || key.length() == 0)
            {
              key = new StringBuffer().append(ga.getGadgetAssignmentID()).append(":").append(ga.getGadgetDN()).toString();
            }
            XmlUtil.writeCDataTag("Name", key ,writer);
            // The form posts the chosen values back as AvailableContent. getSelectedAssignment
            // parses each value as three colon-separated parts.
            XmlUtil.writeTag("ID",ga.getUniqueID(),writer);
            XmlUtil.writeEndTag("AvailableContent",writer);

          }
        }

        XmlUtil.writeEndTag(STATE_ADD_CONTENT,writer);
      }
      else if(m_state.equalsIgnoreCase(STATE_REMOVE_CONTENT))
      {
        XmlUtil.writeStartTag(STATE_REMOVE_CONTENT,writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);

        // show the content to be removed from the page
        Vector vecSchemes = m_inheritance.getObjectSchemes();
        // Passing true limits the selector to schemes whose "Users Can Add Gadgets" is "true",
        // because removal only applies to user-added content.
        displaySchemeSelector(vecSchemes,writer,true);

        // The list comes from the selected scheme only, so choosing another scheme with
        // SelectScheme changes what can be removed.
        Vector vecGadgetAssignments = m_currentScheme.getGadgetAssignments();
        GadgetAssignment ga = null;

        if(vecGadgetAssignments != null && !vecGadgetAssignments.isEmpty())
        {
          ga = null;
          for(Enumeration e = vecGadgetAssignments.elements();e.hasMoreElements();)
          {
            ga = (GadgetAssignment) e.nextElement();

            // Only assignments flagged as added by the user are offered. Assignments placed by the
            // administrator never appear here.
            if( ga.getGadgetAddedByUser() )
            {
              XmlUtil.writeStartTag("AvailableContent",writer);
              String key = ga.getAssignmentName();
              if(key == null || key.length() == 0)
              {
                key = new StringBuffer().append(ga.getGadgetAssignmentID()).append(":").append(ga.getGadgetDN()).toString();
              }
              XmlUtil.writeCDataTag("Name", key ,writer);
              XmlUtil.writeTag("ID",ga.getUniqueID(),writer);
              XmlUtil.writeEndTag("AvailableContent",writer);
            }
          }
        }

        XmlUtil.writeEndTag(STATE_REMOVE_CONTENT,writer);


      }
      else if(m_state.equalsIgnoreCase(STATE_CHANGE_PASSWORD))
      {
        // show the change password panel
        XmlUtil.writeStartTag(STATE_CHANGE_PASSWORD,writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);
        // The password error is shown once and cleared here, separately from m_error, so it
        // appears only inside the ChangePassword panel.
        if(m_pwdError != null )
        {
          XmlUtil.writeCDataTag("Error", m_pwdError , writer);
          m_pwdError  = null;
        }
        XmlUtil.writeEndTag(STATE_CHANGE_PASSWORD,writer);
      }
      else if(m_state.equalsIgnoreCase(STATE_RESTORE_PAGE))
      {
        // show the menu to restore the page.

        // show the list of schemes the user can restore from
        XmlUtil.writeStartTag(STATE_RESTORE_PAGE,writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);

        // The restore panel lists every named object scheme. The choice is posted as PickScheme in
        // "objectID:schemeID" form.
        Vector vecSchemes = m_inheritance.getObjectSchemes();
        displaySchemeSelector(vecSchemes,writer,false);

        XmlUtil.writeEndTag(STATE_RESTORE_PAGE, writer);

      }
      else if(m_state.equalsIgnoreCase(STATE_SELECT_THEME))
      {

        //show the list of themes available to the user.
        XmlUtil.writeStartTag(STATE_SELECT_THEME, writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);

        // The theme in effect is marked Selected when its unique ID equals the listed scheme's
        // unique ID. Branding schemes without settings are not listed.
        Scheme currentTheme = m_inheritance.getBrandingAreaScheme();
        Vector brandingAreaVec = m_inheritance.getBrandingAreaSchemes();
        Enumeration e = null;
        Scheme scheme = null;
        Properties props = null;
        ConfigData configData = null;
        String name = null;
        String id = null;

        if(brandingAreaVec != null && !brandingAreaVec.isEmpty())
        {
          for(e = brandingAreaVec.elements(); e.hasMoreElements();)
          {
            scheme = (Scheme) e.nextElement();
            configData = scheme.getSettings();
            if(configData != null)
            {
              // look and see if it is the current theme
              if(currentTheme.getUniqueID().equals(scheme.getUniqueID()))
              {
                props = new Properties();
                props.setProperty("Selected","true");
                XmlUtil.writeStartTag("Theme",props, writer);
              }
              else
              {
                XmlUtil.writeStartTag("Theme",writer);
              }
              // add skin name to the properties
              name = configData.getSingleSetting("Name");
              // The display name falls back in order: the "Name" setting, then the scheme FDN,
              // then the localized "Default" text.
              if(name == null || name.length() == 0)
              {
                name = scheme.getFDN();

                if(name == null || name.length() == 0)
                {
                  name = m_res.getString("Default");
                }
              }

              XmlUtil.writeCDataTag("Name",name,writer);
              // The theme ID is "objectID:schemeID", for example "obj7:3". getSelectedTheme splits
              // the posted PickTheme value on its first colon to find the theme again.
              id = new StringBuffer().append(scheme.getObjectID()).append(":").append(String.valueOf(scheme.getSchemeID())).toString();
              XmlUtil.writeTag("ID",id,writer);
              XmlUtil.writeCDataTag("Skin",configData.getSingleSetting("Skin Name"),writer);
              XmlUtil.writeEndTag("Theme",writer);
            }
          }
        }


        XmlUtil.writeEndTag(STATE_SELECT_THEME, writer);
      }
      else if(m_state.equalsIgnoreCase(STATE_UPDATED_CUSTOMIZATION))
      {
        String strMessage = null;

        //show the screen saying that the user updated their look.
        if(m_previousState.equalsIgnoreCase(STATE_EDIT_SCHEME))
        {
          strMessage = m_res.getString("Successfully_saved");
        }
        else if(m_previousState.equalsIgnoreCase(STATE_REMOVE_CONTENT))
        {
          strMessage = m_res.getString("Successfully_removed");
        }
        else if(m_previousState.equalsIgnoreCase(STATE_CHANGE_PASSWORD))
        {
          strMessage = m_res.getString("Successfully_changed");
        }
        else if(m_previousState.equalsIgnoreCase(STATE_RESTORE_PAGE))
        {
          strMessage = m_res.getString("Successfully_restored");
        }
        else if(m_previousState.equalsIgnoreCase(STATE_SELECT_THEME))
        {
          strMessage = m_res.getString("Successfully_saved_theme");
        }

        XmlUtil.writeCDataTag(STATE_UPDATED_CUSTOMIZATION, strMessage ,writer);

      }
      else
      {
        // Any other state, including EnterCustomizeMode and null, resets the dialog. It drops the
        // cached inheritance, scheme and assignment so the next request rebuilds them from the
        // session.
        m_state = STATE_ENTER_CUSTOMIZE_MODE;
        m_inheritance = null;
        m_currentScheme = null;
        m_currentAssignment = null;

        XmlUtil.writeStartTag(m_state,writer);
        XmlUtil.writeTag("GI_ID",getGadgetInstanceID(),writer);
        XmlUtil.writeEndTag(m_state,writer);

      }


      if(m_error != null)
      {
        XmlUtil.writeCDataTag("ERROR", m_error,writer);
      }
      XmlUtil.writeEndTag(CUSTOMIZE_GADGET_TAG,writer);
      // Clearing m_error after writing it means each error appears on exactly one render.
      m_error = null;
    }
    catch (IOException e) { }

  }


  /**
   * Handles the action posted for the current customize state.
   *
   * @param request The servlet request object.
   */
  public void processRequest(HttpServletRequest request)
      throws GadgetInstanceException
  {
    // A connection is fetched only in the branches that read from or write to the directory.
    PortalConnection connection = null;

    if(m_inheritance == null)
    {
      m_inheritance = ConfigManager.buildMyPage(session);

      Vector vecGA = m_inheritance.getGadgetAssignments();
      if(vecGA != null && !vecGA.isEmpty())
      {
        GadgetAssignment ga = null;
        m_htAvailableGadgets = new Hashtable();
        GadgetConfig gc = null;
        for(Enumeration e= vecGA.elements(); e.hasMoreElements();)
        {
          ga = (GadgetAssignment) e.nextElement();
          gc = ConfigManager.getGadget(ga.getGadgetDN());
          if(gc != null)
          {
            m_htAvailableGadgets.put(gc.getGadgetName(), gc);
          }

        }

      }

    }

    String stateAction = null;

    // "action" names the state whose form was posted, and the button parameters choose the
    // operation within it. A request without an action leaves the state unchanged.
    stateAction = request.getParameter("action");

    if(stateAction!=null)
    {
      // The user has entered customizing mode, they want to see the tasklist, from here
      // they can move existing gadgets around on screen or if enabled they can
      // add or delete content from their own private page.
      if(stateAction.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
      {
        // Submit or Personalize opens the task list. An optional CurrentScheme value names a
        // scheme by its "Name" setting, compared ignoring case. The first match's copy() becomes
        // m_currentScheme, so edits apply to that object until they are saved.
        if( getParam(request, "Submit") != null ||
            getParam(request, "Personalize") != null)
        {
          String strFDN = getParam(request, "CurrentScheme");
          if(strFDN != null && strFDN.length() != 0)
          {
            Enumeration enumSchemes = null;
            Vector objectSchemes = m_inheritance.getObjectSchemes();

            if(objectSchemes != null && !objectSchemes.isEmpty())
            {
              Scheme scheme = null;
              ConfigData configData = null;
              String nameFound = null;

              for(enumSchemes = objectSchemes.elements();
                  enumSchemes.hasMoreElements(); )
              {
                  scheme = (Scheme) enumSchemes.nextElement();
                  configData = scheme.getSettings();
                  if(configData != null)
                  {
                    nameFound = configData.getSingleSetting("Name");
                    if(strFDN.equalsIgnoreCase(nameFound))
                    {
                      // we found the scheme they are talking about!
                      m_currentScheme = scheme.copy();
                      break;
                    }

                  }

              }

            }
          }
          // The task list opens whether or not a scheme name matched.
          m_state = STATE_CUSTOMIZE_TASKS;
        }
      }
      else if(stateAction.equalsIgnoreCase(STATE_CUSTOMIZE_TASKS))
      {
        // First the easy choices.
        if( getParam(request, "Cancel") != null )
        {
          // Cancel and ChangePassword are checked before the data check below, so both work even
          // when the user has no schemes or assignments.
          m_state = STATE_ENTER_CUSTOMIZE_MODE;
          return;
        }
        else if( getParam(request, "ChangePassword") != null )
        {
          m_state = STATE_CHANGE_PASSWORD;
          return;
        }
        Vector vecGA = m_inheritance.getGadgetAssignments();
        Vector oscheme = m_inheritance.getObjectSchemes();
        // Every other task needs at least one object scheme and one gadget assignment. Without
        // them an error is set and the state stays at CustomizeTasks.
        if(oscheme == null || oscheme.isEmpty() ||
           vecGA == null || vecGA.isEmpty())
        {
           m_error = m_res.getString("There_is_no_available");
           return;
        }
        else if( getParam(request, "MoveContent") != null )
        {
          m_state = STATE_EDIT_SCHEME;
          return;
        }
        else if( getParam(request, "RestorePage") != null )
        {
          m_state = STATE_RESTORE_PAGE;
          return;
        }
        else if( getParam(request, "SelectTheme") != null )
        {
          m_state = STATE_SELECT_THEME;
          return;
        }
        else if( getParam(request, "AddContent") != null )
        {
          // Adding content requires at least one object scheme whose "Users Can Add Gadgets" is
          // "true".
          if(!canUserAddAndRemoveContent())
          {
            m_error = m_res.getString("There_are_no_pages");
            return;
          }
          m_state = STATE_ADD_CONTENT;
          return;
        }
        else if( getParam(request, "RemoveContent") != null )
        {
          if(!canUserAddAndRemoveContent())
          {
            m_error = m_res.getString("There_are_no_pages");
            return;
          }

          if(connection == null)
          {
            connection = AuthenticationManager.getConnection(session);
          }

          // For removal, the user's own stored configuration is read into a separate Inheritance.
          // If it holds no scheme overrides, the user has stored nothing of their own, and an
          // error is shown.
          m_userRWInher = new Inheritance();
          m_userRWInher.setBaseDirectoryObject(session.getUserName());
          m_userRWInher.readAll(connection,ConfigManager.getPCOID(),true,false,false);

          Vector vecSchemeOverrides = m_userRWInher.getSchemeOverrides();
          if(vecSchemeOverrides == null || vecSchemeOverrides.isEmpty())
          {
            m_error =  m_res.getString("You_have_not_added");
            return;
          }

          // first we need to determine if the user has added any gadgets
          Enumeration e = null;
          Vector vecGAs = null;
          boolean bAddContent = false;
          GadgetAssignment ga = null;
          // At least one assignment in the built page must also be flagged as user-added before
          // the RemoveContent panel opens.
          vecGAs = m_inheritance.getGadgetAssignments();
          for(e = vecGAs.elements(); e.hasMoreElements();)
          {
            ga = (GadgetAssignment) e.nextElement();
            if(ga.getGadgetAddedByUser())
            {
              bAddContent = true;
              break;
            }

          }

          if(bAddContent)
          {
            m_state = STATE_REMOVE_CONTENT;
          }
          else
          {
              m_error =  m_res.getString("You_have_not_added");
          }
          return;
        }

        // This is reached when none of the recognized task buttons was posted.
        m_error = m_res.getString("Operation_currently");
      }
      else if(stateAction.equalsIgnoreCase(STATE_EDIT_SCHEME))
      {
        if( getParam(request, "Submit") != null )
        {
          // Submit with no selected scheme does nothing: no message is set and the state stays at
          // EditScheme.
          if(m_currentScheme == null)
          {
            // Problem no scheme has actually been selected and we can't add anything
            // to the user.
            return;
          }

          // This is where moves made in EditScheme are saved. Moves only change m_currentScheme in
          // memory until Submit. m_previousState records EditScheme so getData shows the save
          // message.
          writeSchemeToUserRW(m_currentScheme);
          if(m_error != null)
            return;

          m_previousState = m_state;
          m_state = STATE_UPDATED_CUSTOMIZATION;
          return;

        }
        else if( getParam(request, "Cancel") != null )
        {
          m_state = STATE_CUSTOMIZE_TASKS;
          return;

        }
        else if( getParam(request, "SelectScheme") != null )
        {
          // PickScheme carries "objectID:schemeID" as written by displaySchemeSelector. A failed
          // lookup leaves m_currentScheme null and sets an error.
          String schemeName = getParam(request, "PickScheme");
          m_currentScheme = getSelectedScheme(schemeName);

          if(m_currentScheme == null )
          {
            m_error = m_res.getString("No_matching_scheme");
          }
          return;
        }
        else
        {
          // Any other post is a move. "Assignment" carries the numeric ID written in the
          // EditScheme XML, and the matching assignment in the current scheme becomes
          // m_currentAssignment for the highlight and for the move below.
          String assignmentID = getParam(request, "Assignment");
          if(assignmentID == null || assignmentID.length() == 0)
          {
            m_error = m_res.getString("No_assignment_is");
            return;
          }

          Vector vecGAs = m_currentScheme.getGadgetAssignments();
          Enumeration e = vecGAs.elements();
          GadgetAssignment ga = null;
          Integer assID = null;
          boolean bFound = false;
          for(; e.hasMoreElements();)
          {
            ga = (GadgetAssignment) e.nextElement();
            assID = new Integer(assignmentID);
            if(ga.getGadgetAssignmentID() == assID.intValue())
            {
              // we found our actual assignment.
              m_currentAssignment = ga;
              bFound = true;
              break;
            }
          }

          if(!bFound)
          {
            m_error = m_res.getString("No_matching");
            return;
          }

          Vector vecSameColumnGas = null;

          // Moving to Header, Footer or a body column first un-minimizes a hidden assignment, then
          // sets the new location. SchemeAdmin then places it after the assignments already in
          // that spot. The state stays at EditScheme.
          if( getParam(request, "ToHeader") != null )
          {
            // move the currently selected assignment to the header
            // append the assignment to the end of the list.
            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_currentAssignment.setMinimized(false);
            }
            m_currentAssignment.setLocation("Header");
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,true);
            SchemeAdmin.putGadgetAtBottom(vecSameColumnGas,m_currentAssignment);
          }
          else if( getParam(request, "ToColumn1") != null )
          {
            // move the currently selected assignment to the column 1

            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_currentAssignment.setMinimized(false);
            }
            m_currentAssignment.setLocation("Body");
            m_currentAssignment.setColumn("Column 1");
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,true);
            SchemeAdmin.putGadgetAtBottom(vecSameColumnGas,m_currentAssignment);
          }
          else if( getParam(request, "ToColumn2") != null )
          {
            // move the currently selected assignment to the column 2

            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_currentAssignment.setMinimized(false);
            }
            m_currentAssignment.setLocation("Body");
            m_currentAssignment.setColumn("Column 2");
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,true);
            SchemeAdmin.putGadgetAtBottom(vecSameColumnGas,m_currentAssignment);
          }
          else if( getParam(request, "ToColumn3") != null )
          {
            // move the currently selected assignment to the column3
            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_currentAssignment.setMinimized(false);
            }
            m_currentAssignment.setLocation("Body");
            m_currentAssignment.setColumn("Column 3");
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,true);
            SchemeAdmin.putGadgetAtBottom(vecSameColumnGas,m_currentAssignment);
          }
          else if( getParam(request, "ToFooter") != null )
          {
            // move the currently selected assignment to the footer
            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_currentAssignment.setMinimized(false);
            }
            m_currentAssignment.setLocation("Footer");
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,true);
            SchemeAdmin.putGadgetAtBottom(vecSameColumnGas,m_currentAssignment);
          }
          else if( getParam(request, "Hide") != null )
          {
            // move the currently selected assignment to the hidden area
            m_currentAssignment.setLocation("Hidden");
            // Hiding also minimizes the assignment and returns without reordering, because hidden
            // assignments have no position.
            m_currentAssignment.setMinimized(true);
            return;
          }
          else if(getParam(request, "MoveUp") != null)
          {

            // hidden gadgets have no position to move in
            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_error = m_res.getString("Cannot_move_hidden");
              return;
            }

            // Hidden assignments are refused before this point, so the list always belongs to a
            // visible location.
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,false);

            if(vecSameColumnGas.isEmpty())
            {
              return;
            }

            // find the gadget in the same location with the closest
            // priority at or below the currently selected one

            e = vecSameColumnGas.elements();
            ga = null;
            GadgetAssignment gaPrevious = null;
            // Finds the nearest priority at or below the current one and swaps with it. Example:
            // current 5, others 2, 4 and 7; the nearest is 4, so the current becomes 4 and the
            // other becomes 5. If the nearest equals 5, the current drops to 4 instead, or, when
            // it is already 0, the other rises to 1.
            int curPriority = m_currentAssignment.getIntPriority();
            int foundPriority = 0;
            int tempPriority = 0;

            while(e.hasMoreElements())
            {
              ga = (GadgetAssignment) e.nextElement();
              tempPriority = ga.getIntPriority();
              if(tempPriority <= curPriority)
              {
                if(gaPrevious == null )
                {
                  gaPrevious = ga;
                  foundPriority = tempPriority;
                  continue;
                }

                if( foundPriority < tempPriority)
                {
                  // remember this value, its closer to what we are looking for
                  gaPrevious = ga;
                  foundPriority = tempPriority;
                }

              }

            }

            if(gaPrevious != null)
            {
              // if the found priority matches the current priority then we know
              // we are trying to switch with are current priority.
              if(foundPriority == curPriority)
              {
                // Zero is the floor here. At 0 the other assignment is raised instead, so the
                // current priority never goes negative.
                if(curPriority != 0)
                {
                  m_currentAssignment.setIntPriority(curPriority - 1);
                }
                else
                {
                  gaPrevious.setIntPriority(foundPriority + 1);
                }
              }
              else
              {
                m_currentAssignment.setIntPriority(foundPriority);
                gaPrevious.setIntPriority(curPriority);
              }

            }

            return;
          }
          else if(getParam(request, "MoveDown") != null)
          {
            // move the currently selected assignment down a priority
            // find the gadget in the same location with the closest
            // priority at or above the currently selected one
            if("Hidden".equalsIgnoreCase(m_currentAssignment.getLocation()))
            {
              m_error = m_res.getString("Cannot_move_hidden");
              return;
            }

            // MoveDown mirrors MoveUp and also refuses hidden assignments first.
            vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,false);


            if(vecSameColumnGas.isEmpty())
            {
              return;
            }

            e = vecSameColumnGas.elements();
            ga = null;
            GadgetAssignment gaAfter=null;
            // Finds the nearest priority at or above the current one and swaps with it. Example:
            // current 3, others 1, 6 and 9; the nearest is 6, so the current becomes 6 and the
            // other becomes 3. If the nearest equals 3, the current rises to 4.
            int curPriority = m_currentAssignment.getIntPriority();
            int foundPriority = 0;
            int tempPriority = 0;

            while(e.hasMoreElements())
            {
              ga = (GadgetAssignment) e.nextElement();
              tempPriority = ga.getIntPriority();
              if(tempPriority >= curPriority)
              {
                if( gaAfter== null )
                {
                  gaAfter = ga;
                  foundPriority = tempPriority;
                  continue;
                }

                if( foundPriority > tempPriority)
                {
                  gaAfter = ga;
                  foundPriority = tempPriority;
                }
              }

            }

            if(gaAfter != null)
            {
              if(foundPriority == curPriority)
              {
                // At Integer.MAX_VALUE the other assignment is lowered instead, so adding 1 to the
                // current priority cannot overflow.
                if(curPriority == Integer.MAX_VALUE)
                {
                  gaAfter.setIntPriority(foundPriority - 1);
                }
               else
               {
                 m_currentAssignment.setIntPriority(curPriority + 1);
               }
              }
              else
              {
                m_currentAssignment.setIntPriority(foundPriority);
                gaAfter.setIntPriority(curPriority);
              }
            }
            return;
          }
          else
          {
            // Reached when an assignment ID was posted but no move button was recognized.
            m_error = m_res.getString("Operation_currently1");
          }

        }
      }
      else if(stateAction.equalsIgnoreCase(STATE_ADD_CONTENT))
      {
        if( getParam(request, "Submit") != null )
        {
          // The target scheme comes from PickScheme and replaces m_currentScheme. The new content
          // is appended to this copy.
          String strScheme = getParam(request, "PickScheme");
          m_currentScheme = getSelectedScheme(strScheme);

          if(m_currentScheme == null )
          {
            // Problem no scheme has actually been selected and we can't add anything
            // to the user.
            m_error = m_res.getString("No_matching_scheme");
            return;
          }

          String[] assignmentChoices = null;
          // AvailableContent may carry several values, and each resolved value adds one
          // assignment.
          assignmentChoices = request.getParameterValues("AvailableContent");
          if(assignmentChoices != null && assignmentChoices.length != 0)
          {
            Vector vecGAs =null;
            long guid = 0L;

            if(connection == null)
            {
               connection = AuthenticationManager.getConnection(session);
            }

            vecGAs = m_currentScheme.getGadgetAssignments();
            if(vecGAs == null)
            {
              vecGAs = new Vector();
              m_currentScheme.setGadgetAssignments(vecGAs);
            }
            for(int i = 0; i < assignmentChoices.length ; i++)
            {
              // A fresh ID is drawn for each choice so the added assignment never reuses an ID
              // already present in the scheme's assignments.
              guid = getNewAssignmentID(m_currentScheme);
              // getSelectedAssignment returns a copy() of the chosen assignment from the built
              // page. A choice that cannot be resolved is skipped without an error.
              m_currentAssignment = getSelectedAssignment(assignmentChoices[i]);
              if(m_currentAssignment != null )
              {
                // The copy is reset to Body, Column 1, priority 1, overwriteable and user-added.
                // The merge in writeSchemeToUserRW then accepts its position, and RemoveContent
                // will list it later. Its service name becomes its unique ID.
                m_currentAssignment.setGadgetAssignmentID(guid);
                m_currentAssignment.setScheme(m_currentScheme);
                m_currentAssignment.setColumn("Column 1");
                m_currentAssignment.setLocation("Body");
                m_currentAssignment.setIntPriority(1);
                m_currentAssignment.setIsAssignmentOverwriteable(true);
                m_currentAssignment.setGadgetAddedByUser(true);
                m_currentAssignment.setServiceName(m_currentAssignment.getUniqueID());

                vecGAs.add(m_currentAssignment);

                // we have to update all the priorities that equal this added control
                Vector vecSameColumnGas = SchemeAdmin.getGadgetsInSameLocation(m_currentScheme,m_currentAssignment,true);
                // The new assignment is placed after the assignments already in Column 1.
                SchemeAdmin.putGadgetAtBottom(vecSameColumnGas,m_currentAssignment);

                try
                {
                  // Each added assignment's user settings are written before the scheme itself. A
                  // directory error stops the loop, sets m_error and returns, so the scheme is not
                  // written for that request.
                  m_currentAssignment.writeUserRWConfigSettings(connection,
                                                                session.getUserName(),
                                                                session );
                }
                catch (PortalDirectoryException e)
                {
                  m_error = new StringBuffer()
                              .append(m_res.getString("Error_writing_user"))
                              .append(e.getLocalizedMessage()).toString();

                  return;
                }

              }

            }

            writeSchemeToUserRW(m_currentScheme);

            // After adding, the user goes to EditScheme to position the new content rather than to
            // the confirmation screen.
            m_state = STATE_EDIT_SCHEME;
            return;
          }
          else
          {
            //No content is selected point out
            m_error = m_res.getString("No_content_is");
            return;
          }

        }
        else if( null != getParam(request, "Cancel") )
        {
          m_state = STATE_CUSTOMIZE_TASKS;
          return;
        }

      }
      else if(stateAction.equalsIgnoreCase(STATE_REMOVE_CONTENT))
      {

        // Picking a scheme here changes which user-added assignments getData lists for removal.
        if( getParam(request, "SelectScheme") != null )
        {
          String schemeName = getParam(request, "PickScheme");
          m_currentScheme = getSelectedScheme(schemeName);

          if(m_currentScheme == null)
          {
            m_error = m_res.getString("No_matching_scheme");
          }
          return;
        }
        else if( getParam(request, "Submit") != null )
        {
          String[] assignmentChoices = null;
          assignmentChoices = request.getParameterValues("AvailableContent");
          if(assignmentChoices != null && assignmentChoices.length != 0)
          {
            Vector vecGA = m_currentScheme.getGadgetAssignments();
            for(int i = 0; i < assignmentChoices.length ; i++)
            {
              // Each choice is resolved, removed from the current scheme's list, and has its
              // per-user settings deleted. An unresolved choice or a directory error stops the
              // loop with the earlier removals already applied.
              m_currentAssignment = getSelectedAssignment(assignmentChoices[i]);

              if(m_currentAssignment == null)
              {
                m_error = m_res.getString("Cannot_find_selected");
                return;
              }
              // remove this assignment from current scheme
              vecGA.remove(m_currentAssignment);

              connection = AuthenticationManager.getConnection(session);

              try
              {
                m_currentAssignment.deleteUserRWConfigSettings(connection,session.getUserName());
              }
              catch (PortalDirectoryException e)
              {
                m_error = new StringBuffer()
                            .append(m_res.getString("Error_deleting_user"))
                            .append(e.getLocalizedMessage()).toString();
                return;
              }

            }

            // The scheme is written after all deletions. The saved inheritance for the session is
            // then discarded in ConfigManager.
            writeSchemeToUserRW(m_currentScheme);
            if(m_error != null)
              return;

            ConfigManager.removeSavedInheritance(session);
            m_previousState = m_state;
            m_state = STATE_UPDATED_CUSTOMIZATION;

            return;
          }
          else
          {
            m_error = m_res.getString("No_content_is");
            return;
          }
        }
        else if( getParam(request, "Cancel") != null )
        {
          m_state = STATE_CUSTOMIZE_TASKS;
          return;
        }

      }
      else if(stateAction.equalsIgnoreCase(STATE_CHANGE_PASSWORD))
      {
        if( getParam(request, "Cancel") != null )
        {
          m_state = STATE_CUSTOMIZE_TASKS;
          return;
        }
        else if( getParam(request, "Change") != null )
        {
          String oldPassword = getParam(request, "oldPassword");
          String password1 = getParam(request, "newPassword1");
          String password2 = getParam(request, "newPassword2");

          // An empty old password is treated as none. setPassword then receives null, and unLockSS
          // below does nothing.
          if(oldPassword != null && oldPassword.length() == 0)
          {
            oldPassword = null;
          }

          // The checks run in order: both new fields present, then equal, then non-empty. Each
          // failure sets m_pwdError and keeps the ChangePassword panel open.
          if(password1 == null || password2 == null)
          {
            m_pwdError = m_res.getString("You_must_enter_a_new1");
            return;
          }

          if(!password1.equals(password2))
          {
            m_pwdError = m_res.getString("You_must_enter_the");
            return;
          }

          // Make sure a new password was entered
          if(password1.length() <= 0)
          {
              m_pwdError = m_res.getString("You_must_enter_a_new");
              return;
          }

          if(connection == null)
          {
             connection = AuthenticationManager.getConnection(session);
          }

          try
          {
            // The directory change happens first. Only after it succeeds are the old and new
            // passwords passed on through unLockSS and the connection's stored password updated. A
            // failure leaves both untouched and shows the exception's message.
            connection.setPassword(connection.getUsername(),oldPassword, password1);

            // If an old password was sent, pass the password change on to the
            // authentication manager.
            unLockSS(oldPassword, password1);
            connection.setConnectionPassword(password1);
            m_previousState = m_state;
            m_state = STATE_UPDATED_CUSTOMIZATION;
          }
          catch (PortalDirectoryException e)
          {
            m_pwdError = e.getLocalizedMessage();
            return;
          }

        }
      }
      else if(stateAction.equalsIgnoreCase(STATE_UPDATED_CUSTOMIZATION))
      {
        // Close returns to the task list and forgets which state produced the message.
        if( getParam(request, "Close") != null )
        {
          m_previousState = null;
          m_state = STATE_CUSTOMIZE_TASKS;
          return;
        }
      }
      else if(stateAction.equalsIgnoreCase(STATE_RESTORE_PAGE))
      {
        if( getParam(request, "Submit") != null )
        {
          String strScheme = getParam(request, "PickScheme");
          // The scheme to restore comes from PickScheme in "objectID:schemeID" form.
          m_currentScheme = getSelectedScheme(strScheme);

          if(m_currentScheme == null)
          {
            m_error = m_res.getString("No_matching_scheme");
            return;
          }

          // delete all the assignments and the scheme
          if(connection == null)
          {
            connection = AuthenticationManager.getConnection(session);
          }

          try
          {
            // Restoring deletes the user's stored data for the chosen scheme through deleteScheme.
            // The saved inheritance for the session is then discarded in ConfigManager.
            m_currentScheme.deleteScheme(connection,ConfigManager.getPCOID(),session.getUserName(),5,"bhConfigRW");
          }
          catch (PortalDirectoryException e)
          {
            m_error = new StringBuffer()
                        .append(m_res.getString("Error_deleting_user"))
                        .append(e.getLocalizedMessage()).toString();
            return;
          }

          ConfigManager.removeSavedInheritance(session);
          m_previousState = m_state;
          m_state = STATE_UPDATED_CUSTOMIZATION;
          return;

        }
        if( getParam(request, "Cancel") != null )
        {
          m_state = STATE_CUSTOMIZE_TASKS;
          return;
        }

      }
      else if(stateAction.equalsIgnoreCase(STATE_SELECT_THEME))
      {
        if( getParam(request, "Submit") != null )
        {
          String strScheme = getParam(request, "PickTheme");
          // PickTheme carries "objectID:schemeID" from the SelectTheme XML and is resolved against
          // the branding schemes in m_inheritance.
          Scheme selectedTheme = getSelectedTheme(strScheme);

          if(selectedTheme == null)
          {
            m_error = m_res.getString("No_matching_theme");
            return;
          }

          if(connection == null)
          {
            connection = AuthenticationManager.getConnection(session);
          }

          // The user's own configuration is read fresh to find branding schemes already stored for
          // the user. All of them are deleted before the new theme is written, so the choice
          // replaces them rather than adding another.
          Inheritance userInfo = new Inheritance();
          userInfo.setBaseDirectoryObject(session.getUserName());
          userInfo.readAll(connection,ConfigManager.getPCOID(),true,true,false);

          Vector brandingAreaVec = userInfo.getBrandingAreaSchemes();

          if(brandingAreaVec != null && brandingAreaVec.size() != 0)
          {
            Enumeration e = brandingAreaVec.elements();
            Scheme scheme = null;
            while(e.hasMoreElements())
            {
              scheme = (Scheme) e.nextElement();
              // Delete the existing user config info
              try
              {
                scheme.deleteScheme(connection,ConfigManager.getPCOID(),session.getUserName(), 2, "bhConfigRW");
              }
              catch (PortalDirectoryException e1)
              {
                m_error = new StringBuffer().append("Error deleting existing theme ")
                                  .append(e1.getLocalizedMessage()).toString();
                return;
              }

            }
          }

          try
          {
            // The theme is written only after every deletion succeeded. Any earlier failure
            // returns with m_error set.
            selectedTheme.writeUserRWSchemeSettings(connection,session.getUserName(), 2);
          }
          catch (PortalDirectoryException e2)
          {
            m_error = new StringBuffer()
                        .append(m_res.getString("Error_saving_theme"))
                        .append(e2.getLocalizedMessage()).toString();
            return;
          }

          //update the current in memory scheme
          m_inheritance.setDefaultBrandingAreaScheme(selectedTheme);
          ConfigManager.removeSavedInheritance(session);
          m_previousState = m_state;
          m_state = STATE_UPDATED_CUSTOMIZATION;
          return;

        }
        else if( getParam(request, "Cancel") != null )
        {
          m_state = STATE_CUSTOMIZE_TASKS;
          return;
        }
        else if(getParam(request, "Revert") != null)
        {
          // Revert deletes the stored themes exactly as Submit does, but writes none. It then sets
          // the default branding scheme in the cached inheritance to null.
          if(connection == null)
          {
            connection = AuthenticationManager.getConnection(session);
          }

          // revert to default settings.
          Inheritance userInfo = new Inheritance();
          userInfo.setBaseDirectoryObject(session.getUserName());
          userInfo.readAll(connection,ConfigManager.getPCOID(),true,true,false);

          Vector brandingAreaVec = userInfo.getBrandingAreaSchemes();

          if(brandingAreaVec != null && brandingAreaVec.size() != 0)
          {
            Enumeration e = brandingAreaVec.elements();
            Scheme scheme = null;
            while(e.hasMoreElements())
            {
              scheme = (Scheme) e.nextElement();
              // Delete the existing user config info
              try
              {
                scheme.deleteScheme(connection,ConfigManager.getPCOID(),session.getUserName(), 2, "bhConfigRW");
              }
              catch (PortalDirectoryException e1)
              {
                m_error = new StringBuffer().append("Error deleting existing theme ")
                                  .append(e1.getLocalizedMessage()).toString();
                return;
              }

            }
          }

          //update the current in memory scheme
          m_inheritance.setDefaultBrandingAreaScheme(null);
          m_previousState = m_state;
          m_state = STATE_UPDATED_CUSTOMIZATION;

        }

      }
      else
      {
        // an action this gadget does not handle clears the state
        m_state = null;
      }
    }
  }



  /*
   * Returns the set of style sheet names used by this gadget.
   */
  public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest request)
  {
     // A new set is built on every call and always holds the same three stylesheet names.
     HashSet set = null;

     set = new HashSet();
     set.add("Customize.xsl");
     set.add("Customize_lang.xsl");
     set.add("EnterCustomizeMode.xsl");


     return set;

  }

  /**
   * Resolves "objectID:schemeID" to a copy() of the matching object scheme. The object ID is
   * compared ignoring case and the scheme ID as a number. Example: "obj7:3" splits at the first
   * colon into "obj7" and 3. Returns null for a null or empty input, for input without a colon, or
   * when no scheme matches.
   */
  private Scheme getSelectedScheme(String strScheme)
  {
    Scheme scheme = null;
    String strSchemeFDN = null;
    String strObjectID = null;
    long lSchemeID = 0;
    Vector objectSchemes = null;
    Scheme theScheme = null;


    if(strScheme != null && strScheme.length() != 0)
    {
      int colon = strScheme.indexOf(':');
      if( colon == -1 )
      {
        return null;
      }

      try
      {
        strObjectID = strScheme.substring(0,colon);
        strSchemeFDN = strScheme.substring(colon + 1);
      }
      catch (StringIndexOutOfBoundsException e)
      {
        return null;
      }

      if( strObjectID != null &&
          strSchemeFDN != null)
      {
        lSchemeID = Long.parseLong(strSchemeFDN);

        // Only object schemes in m_inheritance are searched. Branding schemes are looked up
        // separately by getSelectedTheme.
        objectSchemes = m_inheritance.getObjectSchemes();
        if(objectSchemes != null && !objectSchemes.isEmpty())
        {
          for(Enumeration enumSchemes = objectSchemes.elements();
              enumSchemes.hasMoreElements();)
          {
            theScheme = (Scheme) enumSchemes.nextElement();
            if(strObjectID.equalsIgnoreCase(theScheme.getObjectID()) &&
               lSchemeID == theScheme.getSchemeID())
            {
               scheme = theScheme;
               scheme = scheme.copy();
               break;
            }
          }
        }
      }
    }
    return scheme;
  }

  /**
   * Same parsing as getSelectedScheme, but matches against the branding-area schemes used as
   * themes. The accepted format is the theme ID written in the SelectTheme XML.
   */
  private Scheme getSelectedTheme(String strScheme)
  {
    Scheme scheme = null;
    String strSchemeFDN = null;
    String strObjectID = null;
    long lSchemeID = 0;
    Vector brandingAreaVec = null;
    Scheme theScheme = null;

    if(strScheme != null && strScheme.length() != 0)
    {
      int colon = strScheme.indexOf(':');
      if( colon == -1 )
      {
        return null;
      }

      try
      {
        strObjectID = strScheme.substring(0,colon);
        strSchemeFDN = strScheme.substring(colon + 1);
      }
      catch (StringIndexOutOfBoundsException e)
      {
        return null;
      }

      if( strObjectID != null &&
          strSchemeFDN != null)
      {
        lSchemeID = Long.parseLong(strSchemeFDN);

        brandingAreaVec = m_inheritance.getBrandingAreaSchemes();
        if(brandingAreaVec != null && !brandingAreaVec.isEmpty())
        {
          for(Enumeration enumSchemes = brandingAreaVec.elements();
              enumSchemes.hasMoreElements(); )
          {
            theScheme = (Scheme) enumSchemes.nextElement();
            if( strObjectID.equalsIgnoreCase(theScheme.getObjectID()) &&
                lSchemeID == theScheme.getSchemeID())
            {
               scheme = theScheme;
               scheme = scheme.copy();
               break;
            }
          }
        }
      }
    }
    return scheme;
  }

  /**
   * Draws values from ConfigManager.getGUIDAsInt until one matches no assignment ID in the scheme,
   * so the loop ends only after an unused value is drawn. With a null or empty list the first
   * value is accepted.
   */
  private long getNewAssignmentID(Scheme currentScheme)
  {

    Vector vecGAs = currentScheme.getGadgetAssignments();
    if( vecGAs == null )
    {
      vecGAs = new Vector();
    }

    long guid = ConfigManager.getGUIDAsInt();
    GadgetAssignment ga = null;
    boolean found = false;

    // draw new ids until one is not used by any assignment of the scheme
    do
    {
      found = true;
      for(Enumeration e = vecGAs.elements();e.hasMoreElements();)
      {
        ga = (GadgetAssignment) e.nextElement();
        if( guid == ga.getGadgetAssignmentID())
        {
          found = false;
          break;
        }

      }

      if(!found)
      {
        guid = ConfigManager.getGUIDAsInt();
      }
    }while(!found);


    return guid;
  }

  /**
   * Parses "objectID:schemeID:assignmentID" and returns a copy() of the matching assignment from
   * the built page, or null. Example: "obj7:3:42" gives "obj7", scheme 3 and assignment 42.
   * Everything after the second colon forms the assignment part. The owning scheme's object ID and
   * scheme ID must both match as well.
   */
  private GadgetAssignment getSelectedAssignment(String assignmentChoice)
  {
    GadgetAssignment ga = null;
    String strSchemeFDN = null;
    String strObjectID = null;
    String strAssignID = null;
    long lSchemeID = 0;
    long lAssignID = 0;
    int type = 0;
    Vector vecGAs = null;
    GadgetAssignment theAssignment = null;
    Scheme scheme = null;
    int colon = 0;

    // the choice has the form objectID:schemeID:assignmentID
    if(assignmentChoice != null && assignmentChoice.length() != 0)
    {

      colon = assignmentChoice.indexOf(':');
      if( colon == -1 )
      {
        return null;
      }

      try
      {
        strObjectID = assignmentChoice.substring(type,colon);
      }
      catch (StringIndexOutOfBoundsException e)
      {
        return null;
      }

      // type holds the start index of the next part, just past the colon that was found.
      type = colon + 1;
      colon = assignmentChoice.indexOf(':',type);
      if( colon == -1 )
      {
        return null;
      }

      try
      {
        strSchemeFDN = assignmentChoice.substring(type,colon);
        type = colon + 1;
      }
      catch (StringIndexOutOfBoundsException e)
      {
        return null;
      }

      try
      {
        strAssignID = assignmentChoice.substring(type);
      }
      catch (StringIndexOutOfBoundsException e)
      {
        return null;
      }

      if( strObjectID != null &&
          strSchemeFDN != null &&
          strAssignID != null )
      {
        lSchemeID = Long.parseLong(strSchemeFDN);
        lAssignID = Long.parseLong(strAssignID);

        // The search covers all assignments in the built page. Each assignment is matched through
        // the scheme returned by its getScheme.
        vecGAs = m_inheritance.getGadgetAssignments();
        if( vecGAs != null && !vecGAs.isEmpty())
        {
          for(Enumeration e = vecGAs.elements();e.hasMoreElements();)
          {
            theAssignment = (GadgetAssignment) e.nextElement();
            scheme = theAssignment.getScheme();
            if(strObjectID.equalsIgnoreCase(scheme.getObjectID()) &&
               lSchemeID == scheme.getSchemeID() &&
               lAssignID == theAssignment.getGadgetAssignmentID() )
            {
              ga = theAssignment;
              ga = ga.copy();
              break;
            }
          }
        }
      }
    }
    return ga;
  }

  /**
   * Writes the scheme's user settings, then merges the change into m_inheritance so this session
   * sees it without re-reading the directory. A write failure sets m_error and returns before any
   * merge.
   */
  private void writeSchemeToUserRW(Scheme currentScheme)
  {
    PortalConnection connection = AuthenticationManager.getConnection(session);
    ConfigManager.getPCOID();
    // We now have new assignments to the scheme and we have to merge these settings
    // with the user's current config settings and save them back to
    // their userRW.

    try
    {
       currentScheme.writeUserRWSchemeSettings(connection,
                                               session.getUserName(),
                                               5);

    }
    catch (PortalDirectoryException e)
    {
      m_error = new StringBuffer().append(m_res.getString("Error_writing_user"))
                  .append(e.getLocalizedMessage()).toString();
      return;
    }

    Vector objectSchemes = m_inheritance.getObjectSchemes();


    // The merge target is every cached object scheme whose "Name" setting, scheme ID and FDN all
    // equal the current scheme's. Name and FDN are compared ignoring case.
    if(objectSchemes != null )
    {
      // we have information already saved in the user
      // that we need to merge with the information saved.

      // first find the scheme we are talking about
      Enumeration schemeEnum = objectSchemes.elements();
      ConfigData cd = null;
      String strName = null;

      strName = currentScheme.getSettings().getSingleSetting("Name");
      cd = null;

      // now look and see if we have any assignments in common
      Vector oldVecGAs = null;
      Enumeration e = null;
      Enumeration enumOld = null;
      Scheme schemeOld = null;
      GadgetAssignment ga = null;
      GadgetAssignment gaOld = null;
      Vector curVecGAs = null;
      boolean bFound = false;

      while(schemeEnum.hasMoreElements())
      {
        schemeOld = (Scheme) schemeEnum.nextElement();
        cd = schemeOld.getSettings();

        if( cd != null )
        {
          if( (strName == null ? cd.getSingleSetting("Name") == null
                               : strName.equalsIgnoreCase(cd.getSingleSetting("Name"))) &&
              currentScheme.getSchemeID() == schemeOld.getSchemeID() &&
              currentScheme.getFDN().equalsIgnoreCase(schemeOld.getFDN()))
          {
            // Only settings that are overwritable should be updated from the current
            // scheme into the old scheme

            // In a personalized scheme only changes to the layout can be done
            // we want to mergeConfigs between the scheme settings but we only
            // take specific settings from this new scheme (currenScheme).

            ConfigSettings newSettings = (ConfigSettings)currentScheme.getSettings();
            if(newSettings == null)
            {
              newSettings = new ConfigSettings();
            }

            ConfigSettings oldSettings = (ConfigSettings) schemeOld.getSettings();
            if(oldSettings == null)
            {
              oldSettings = new ConfigSettings();
            }

            // The user's "Scheme Type" replaces the stored one only when the stored settings allow
            // it to be overwritten.
            if( oldSettings.isSettingOverwriteable("Scheme Type") )
            {
              oldSettings.setSetting("Scheme Type",newSettings.getSetting("Scheme Type"));
              schemeOld.setSettings(oldSettings);
            }

            // we then need to add the assignments that the user requested.
            oldVecGAs = schemeOld.getGadgetAssignments();
            if(oldVecGAs == null)
            {
              oldVecGAs = new Vector();
            }

            curVecGAs = currentScheme.getGadgetAssignments();
            e = null;
            ga = null;
            gaOld = null;
            bFound = false;

            // Only the positions of assignments the administrator marked as
            // overwriteable are taken from the user's scheme.

            for(e = curVecGAs.elements(); e.hasMoreElements();)
            {
              bFound = false;
              ga = (GadgetAssignment) e.nextElement();

              for(enumOld = oldVecGAs.elements(); enumOld.hasMoreElements();)
              {
                gaOld = (GadgetAssignment) enumOld.nextElement();
                // For each assignment in the user's scheme, a cached assignment with the same ID
                // takes its column, location and priority only when that cached assignment is
                // overwriteable. Example: the user moved assignment 42 to Column 2; if the cached
                // 42 is not overwriteable, it keeps its old position.
                if( ga.getGadgetAssignmentID() == gaOld.getGadgetAssignmentID() )
                {
                  bFound =true;
                  if(gaOld.isAssignmentOverwriteable())
                  {
                    // change the visual positioning of the gadget
                    // but do not allow the user to pick a setting if the
                    // administrator does not allow it.

                    gaOld.setColumn(ga.getColumn());
                    gaOld.setLocation(ga.getLocation());
                    gaOld.setIntPriority(ga.getIntPriority());
                  }
                  break;
                }
              }

              // An assignment with no ID match counts as new. It is appended only when the cached
              // scheme's "Users Can Add Gadgets" is "true", defaulting to "false".
              if(!bFound)
              {
                // if we are here we have a new assignment from the merge deal with it.
                // but only if the user can even add new content
                if(oldSettings.getSingleSetting("Users Can Add Gadgets","false").equalsIgnoreCase("true"))
                {
                  oldVecGAs.addElement(ga);
                }
              }
            }
          }
        }
      }
    }
    else
    {
      // this is the first time the user has modified this scheme so let's just keep the scheme
      // that was passed in.
      objectSchemes = new Vector();
      // With no cached object schemes, the written scheme becomes the only one.
      objectSchemes.addElement(currentScheme);
      m_inheritance.setObjectSchemes(objectSchemes);
    }

    // The change time is stamped after every successful write, whether or not a merge happened.
    m_inheritance.setLastChangedTime(System.currentTimeMillis());

  }

  /**
   * Replaces the dialog state directly, outside the transitions in processRequest. The next
   * getData call renders from the state set here.
   */
  public void setManagementState(String strState)
  {
    m_state = strState;
  }

  /**
   * Returns true as soon as one object scheme's "Users Can Add Gadgets" equals "true", ignoring
   * case. Schemes without settings are skipped.
   */
  private boolean canUserAddAndRemoveContent()
  {
    boolean bAddContent = false;
    Vector vecSchemes = m_inheritance.getObjectSchemes();

    Scheme scheme = null;
    ConfigData cd = null;
    for(Enumeration e = vecSchemes.elements();e.hasMoreElements();)
    {
      scheme = (Scheme) e.nextElement();
      cd = scheme.getSettings();
      if(cd != null)
      {
        if(cd.getSingleSetting("Users Can Add Gadgets") != null &&
           cd.getSingleSetting("Users Can Add Gadgets").equalsIgnoreCase("true"))
        {
          bAddContent = true;
          break;
        }
      }
    }

    return bAddContent;

  }

  /**
   * Writes one Scheme element per named object scheme, with an ID in the "objectID:schemeID" form
   * that getSelectedScheme parses. With userCanAdd set, only schemes that allow user-added gadgets
   * are listed. The scheme whose ID and FDN equal m_currentScheme's is marked Selected.
   */
  private void displaySchemeSelector(Vector vecSchemes, BufferedWriter writer,
                                     boolean userCanAdd)
  {
    try
    {
      if(vecSchemes != null && ! vecSchemes.isEmpty())
      {
        Enumeration e = vecSchemes.elements();

        Scheme scheme = null;
        ConfigData cd = null;
        String name = null;
        String addGadgets = null;
        String id = null;
        Properties props = null;

        while(e.hasMoreElements())
        {
          scheme = (Scheme) e.nextElement();
          cd = scheme.getSettings();
          if( cd != null )
          {
            addGadgets = cd.getSingleSetting("Users Can Add Gadgets","false");
            if(userCanAdd)
            {
              // only if this flag is enabled can we even show the
              // scheme to the user.
              if(!addGadgets.equalsIgnoreCase("true"))
              {
                continue;
              }
            }

            // The current scheme is filled in before the name check, so an unnamed scheme can
            // become current even though it is never listed.
            if(m_currentScheme == null)
            {
              m_currentScheme = scheme.copy();
            }

            name = cd.getSingleSetting("Name");
            if(name == null || name.length() == 0 )
            {
              // schemes without a name are not shown
              continue;
            }

            if( m_currentScheme.getSchemeID() == scheme.getSchemeID() &&
                m_currentScheme.getFDN().equalsIgnoreCase(scheme.getFDN()))
            {
              props = new Properties();
              props.setProperty("Selected","true");
              XmlUtil.writeStartTag("Scheme",props, writer);
            }
            else
            {
              XmlUtil.writeStartTag("Scheme",writer);
            }

            XmlUtil.writeCDataTag("Name", name ,writer);

            id = new StringBuffer().append(scheme.getObjectID()).append(":").append(String.valueOf(scheme.getSchemeID())).toString();
            XmlUtil.writeTag("ID",id,writer);
            XmlUtil.writeEndTag("Scheme",writer);
          }
        }
      }
    }
    catch (IOException e)
    {
    }
  }

  /**
   * Returns the full page mode. The branding area mode is used when the gadget
   * state is <b>ShowUserConfig</b>, or when <code>m_state</code> is set and the
   * user has gone past <b>EnterCustomizeMode</b>.
   *
   * @return <code>branding</code> or <code>null</code>.
   */
  public String getFullPageMode(HttpServletRequest request)
  {
    // Branding mode is used when the base instance's state is ShowUserConfig or when the dialog
    // has moved past its starting state. Otherwise null is returned.
    if(getState() != null && getState().equalsIgnoreCase("ShowUserConfig"))
    {
      return "branding";

    }
    else if(m_state != null && !m_state.equalsIgnoreCase(STATE_ENTER_CUSTOMIZE_MODE))
    {
      return "branding";
    }

    return null;
  }

  /**
   * The passwords are forwarded to AuthenticationManager only when an authentication password was
   * supplied.
   */
  private void unLockSS (String authenticationPasswd, String newPassword)
  {
    if (authenticationPasswd != null)
    {
      AuthenticationManager.unlockSS(authenticationPasswd, newPassword, session);
    }
  }

  /**
   * Loaded by init for the gadget's locale and used for every message.
   */
  private ResourceBundle m_res = null;
   // a state used to keep track of the options this gadget has
  private String m_state = null;
  /**
   * A one-shot message set by processRequest, written and then cleared by getData.
   */
  private String m_error = null;
  /**
   * The user's built page, created lazily from the session and set to null when the dialog returns
   * to its start.
   */
  private Inheritance m_inheritance = null;
  /**
   * The scheme being edited, taken from copy() results. Changes reach the directory only through
   * writeSchemeToUserRW or the per-assignment writes.
   */
  private Scheme m_currentScheme = null;
  /**
   * The assignment last picked or added. getData marks it Selected by matching its assignment ID.
   */
  private GadgetAssignment m_currentAssignment = null;
  private Hashtable m_htAvailableGadgets = null;
  private ConfigSettings m_mergedConfig = null;
  /**
   * Holds the user's own stored configuration, read when the RemoveContent task is chosen.
   */
  private Inheritance m_userRWInher = null;
  /**
   * Kept apart from m_error so it is shown only inside the ChangePassword panel.
   */
  private String m_pwdError = null;
  /**
   * The state that produced the last success, read when rendering UpdatedCustomization.
   */
  private String m_previousState = null;

  private static final String CUSTOMIZE_GADGET_NAME = "Customize";
  private static final String CUSTOMIZE_GADGET_TITLE = "Customize Blackhawk";
  /**
   * The outer XML element name, built from the package prefix and the gadget name.
   */
  private static final String CUSTOMIZE_GADGET_TAG = "com.novell.nps" + "." + CUSTOMIZE_GADGET_NAME;

  /**
   * Names of this gadget's own config settings, read with getSingleIntSetting to show or hide each
   * task link.
   */
  private static final String SHOW_CHANGE_PAGE_LAYOUT = "Show Change Page Layout";
  private static final String SHOW_RESTORE_PAGE_TO_DEFAULT = "Show Restore Page to Default";
  private static final String SHOW_CHANGE_YOUR_PASSWORD = "Show Change Your Password";
  private static final String SHOW_ADD_CONTENT_TO_A_PAGE = "Show Add Content To a Page";
  private static final String SHOW_REMOVE_CONTEXT_FROM_A_PAGE = "Show Remove Content From a Page";
  private static final String SHOW_SELECT_THEME = "Show Select Theme";


  /**
   * Attribute names written on the CustomizeTasks element for the stylesheet.
   */
  private static final String ATTRIB_SHOW_CHANGE_PAGE_LAYOUT = "ShowChangePageLayout";
  private static final String ATTRIB_SHOW_RESTORE_PAGE_TO_DEFAULT = "ShowRestorePage";
  private static final String ATTRIB_SHOW_CHANGE_YOUR_PASSWORD = "ShowChangeYourPassword";
  private static final String ATTRIB_SHOW_ADD_CONTENT_TO_A_PAGE = "ShowAddContent";
  private static final String ATTRIB_SHOW_REMOVE_CONTEXT_FROM_A_PAGE = "ShowRemoveContent";
  private static final String ATTRIB_SHOW_SELECT_THEME = "ShowSelectTheme";


  /**
   * Each state name is used both as the posted "action" value and as the XML element name that
   * getData writes.
   */
  private static final String STATE_ENTER_CUSTOMIZE_MODE = "EnterCustomizeMode";
  private static final String STATE_CUSTOMIZE_TASKS = "CustomizeTasks";
  private static final String STATE_EDIT_SCHEME = "EditScheme";
  private static final String STATE_ADD_CONTENT = "AddContent";
  private static final String STATE_REMOVE_CONTENT = "RemoveContent";
  private static final String STATE_CHANGE_PASSWORD = "ChangePassword";
  private static final String STATE_SELECT_THEME = "SelectTheme";
  private static final String STATE_UPDATED_CUSTOMIZATION = "UpdatedCustomization";
  private static final String STATE_RESTORE_PAGE = "RestorePage";

  private static final String STATE_NONE = "";
}
