/*
 * Edits a gadget's settings through an HTML form. It merges the available settings with the
 * existing ones, writes the merged view to the browser as XML, and reads each form post back. A
 * string state field chooses between the main settings form, a wizard handed to a Configurable
 * gadget, a per-value translation editor and a new-language picker. writeConfigDataXML and
 * processRequest both branch on that state, so each render shows the state left by the post before
 * it. On a save, values are checked (retyped passwords, required settings, integer ranges) before
 * the collected settings go to the ConfigurationComplete callback. Row counts for multi-valued
 * settings persist across requests, and the transient resource bundle is rebuilt after
 * deserialization.
 */
package com.novell.nps.configManager;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.ResourceSetMap;
import com.novell.nps.gadgetManager.StylesheetSetMap;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 ***************************************************************************
 * Configuration
 */
public class Configuration implements ConfigurationComplete, Serializable {
  /**
   ** Debug tag
   */
  public static final String DT = "Configuration";

  /**
   ** Name of form in wizard mode
   */
  private static final String WIZARD = "wizard:";

  /**
   ** Name of form to add new value
   */
  private static final String NEW_TAG = "New:";

  /**
   ** Prefix of the field holding the retyped password
   */
  private static final String RETYPE_TAG = "Retype:";

  /**
   ** Name of form to change language for string
   */
  private static final String LANGUAGES = "Languages:";

  /**
   ** Name of form to add new setting name
   */
  private static final String NEW_SETTING_NAME = "NewSettingName";

  /**
   ** Name of form to add new setting value
   */
  private static final String NEW_SETTING_VALUE = "NewSettingValue";

  /**
   ** Marks that a user, not an admin, is configuring
   */
  private static final String USER_CONFIGURING = "UserConfiguring";

  /**
   ** Checks if the descriptions are displayed
   */
  private static final String SHOW_DESCRIPTIONS = "ShowDescriptions";

  /**
   ** Hides a setting
   */
  private static final String HIDE_SETTING = "HideSetting";

  /**
   ** In case of user config form that it shows columns 
   */
  private static final String SHOW_HEADERS = "ShowColumnHeaders";

  /**
   ** State variable to note that the configuration window is using wizard
   */
  private static final String STATE_WIZARD = "StateWizard";

  /**
   ** State variable to note that the configuration window is using languages
   ** window
   */
  private static final String STATE_LANGUAGES = "StateLanguages";

  /**
   ** State variable to note that the configuration window is using new
   ** language window
   */
  private static final String STATE_NEW_LANGUAGE = "StateNewLanguage";

  /**
   ** Constructor
   */
  public Configuration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData existingSettings, boolean adminConfig, PortalSession session) {
    // No configurable gadget is set here. Wizard-typed settings therefore render no textual value,
    // and pressing their wizard button raises ConfigurationException.
    setupConfiguration(configComplete, availableSettings, existingSettings, adminConfig, session);
  }

  /**
   ** Constructor
   */
  public Configuration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData existingSettings, boolean adminConfig, Configurable configurableGadget, PortalSession session) {
    setupConfiguration(configComplete, availableSettings, existingSettings, adminConfig, session);
    // The gadget supplies the textual form of wizard-typed settings and runs their wizard;
    // setupConfiguration does not touch this field.
    m_configurableGadget = configurableGadget;
  }

  /**
   ** Constructor
   */
  public Configuration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData existingSettings, boolean adminConfig, String id, String configurableGadgetClassName, PortalSession session) {
    // Setup must run first because the gadget created below is given m_session and getLocale(),
    // and getLocale() reads m_configComplete; all of these are set by setupConfiguration.
    setupConfiguration(configComplete, availableSettings, existingSettings, adminConfig, session);
    if (configurableGadgetClassName != null) {
      try {
        // The class is created through its no-argument constructor and must implement Configurable
        // and GadgetInstance, or a ClassCastException is thrown and caught below.
        m_configurableGadget = (Configurable) Class.forName(configurableGadgetClassName).newInstance();
        GadgetInstance gadgetInstance = (GadgetInstance) m_configurableGadget;
        gadgetInstance.setSession(m_session);
        gadgetInstance.setLocale(getLocale());
        gadgetInstance.setGadgetInstanceID(id);
        // The gadget is initialised as a standalone instance with an empty assignment, then put
        // into its "ShowUserConfig" state before any request reaches it.
        gadgetInstance.setGadgetAssignment(new GadgetAssignment());
        gadgetInstance.init(null);
        gadgetInstance.setState("ShowUserConfig");
      }
      catch (ClassNotFoundException e) {
        // Construction goes on after a logged failure. If loading or instantiation failed, the
        // gadget stays null and wizard settings behave as with the first constructor.
        if (Debug.isLoggable(1)) Debug.log(DT, Debug.LOG_HIGH, e);
      }
      catch (InstantiationException e) {
        if (Debug.isLoggable(1)) Debug.log(DT, Debug.LOG_HIGH, e);
      }
      catch (IllegalAccessException e) {
        if (Debug.isLoggable(1)) Debug.log(DT, Debug.LOG_HIGH, e);
      }
      catch (ClassCastException e) {
        if (Debug.isLoggable(1)) Debug.log(DT, Debug.LOG_HIGH, e);
      }
    }
  }

  /**
   ** Initialization method
   */
  private void setupConfiguration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData existingSettings, boolean adminConfig, PortalSession session) {
    // The session must be stored before the next line, because the bundle lookup reads m_session.
    m_session = session;
    // The bundle supplies the localized texts of every ConfigurationException and error thrown by
    // processRequest.
    m_res = ConfigManager.getUserResourceBundle(m_session);

    // save configComplete object for call back.
    m_configComplete = configComplete;

    // A null set of available settings is replaced by an empty ConfigSettings, so the copy and
    // merge below always have an object to work on.
    if (availableSettings == null)
      m_availableSettings = new ConfigSettings();
    else
      m_availableSettings = availableSettings;

    // The merged view starts from a copy of the available settings, and existingSettings are
    // merged on top of it. Rendering, form parsing and validation all work on this merged view.
    m_mergedConfig = m_availableSettings.copy();

    m_mergedConfig.mergeConfig(existingSettings, false, true);
    // The existing settings are kept apart. They are exported on an ExportConfig request and
    // replaced by the parsed form values on each main-form post.
    m_currentConfig = existingSettings;

    // This flag decides which visibility flags filter both rendering and parsing:
    // admin-configurable and hide-from-admin, or user-configurable and hide-from-user.
    m_bAdminConfiguring = adminConfig;
  }

  /**
   ** write configData xml to browser.
   */
  public void writeConfigDataXML(HttpServletRequest request, BufferedWriter writer) throws GadgetInstanceException {
    // Defaults: no overwriteable or cumulative markers, with column headers shown.
    writeConfigDataXML(request, writer, false, false, true);
  }

  /**
   ** write configData xml to browser.
   */
  public void writeConfigDataXML(HttpServletRequest request, BufferedWriter writer, boolean bShowingOverwriteable, boolean bShowingCumulative) throws GadgetInstanceException {
    // Column headers are shown by default in this overload.
    writeConfigDataXML(request, writer, bShowingOverwriteable, bShowingCumulative, true);
  }

  /**
   ** write configData xml to browser.
   */
  public void writeConfigDataXML(HttpServletRequest request, BufferedWriter writer, boolean bShowingOverwriteable, boolean bShowingCumulative, boolean bShowingHeaders) throws GadgetInstanceException {
    // Holds the first current value of a select setting, so the matching option can be marked
    // Selected; it is reset for each select setting.
    String selected = null;
    // Starts true, so the first setting written gets AlternateColor and every second written
    // setting after it gets it too.
    boolean alternateColor = true;

    // These flags are kept in fields because processRequest reads the overwriteable and cumulative
    // ones. It parses "overwriteable:" and "cumulative:" parameters only if the last render showed
    // those columns.
    m_bShowingOverwriteable = bShowingOverwriteable;
    m_bShowingCumulative = bShowingCumulative;
    m_bShowingHeaders = bShowingHeaders;
    try {
      // In wizard state the whole output comes from the gadget. STATE_WIZARD is set only after a
      // non-null gadget was found, so the gadget is present here.
      if (m_state != null && m_state.equals(STATE_WIZARD)) {
        // For an admin, the gadget's XML is wrapped in a Configuration element carrying the gadget
        // instance id; users get the bare output.
        if (m_bAdminConfiguring) {
          GadgetInstance gadgetInstance = (GadgetInstance) m_configurableGadget;
          Properties pro = new Properties();
          pro.put("id", gadgetInstance.getGadgetInstanceID());
          XmlUtil.writeStartTag(DT, pro, writer);
        }
        m_configurableGadget.getConfigData(request, writer, null);
        if (m_bAdminConfiguring)
          XmlUtil.writeEndTag(DT, writer);
        // Returning here keeps the main ConfigData form from being written after the wizard
        // output.
        return;
      }
      // Dump the xml describing the languages.
      else if (m_state != null && m_state.equals(STATE_LANGUAGES)) {
        // This is the translation editor for the copied setting in m_currentSetting. The callback
        // object must be a GadgetInstance, because its instance id is cast out and written as ID.
        XmlUtil.writeStartTag("ConfigDataLanguages", writer);
        XmlUtil.writeCDataTag("ID", ((GadgetInstance) m_configComplete).getGadgetInstanceID(), writer);

        // m_currentSetting was set by a "Languages:" post, which checked that the setting had a
        // non-null first value.
        Vector vValues = m_currentSetting.getValues();
        if (vValues != null && vValues.size() != 0) {
          Enumeration e = vValues.elements();
          while (e.hasMoreElements()) {
            SettingValue sv = (SettingValue) e.nextElement();
            HashMap displayValueMap = sv.getDisplayValueMap();

            XmlUtil.writeStartTag("SettingValue", writer);
            XmlUtil.writeCDataTag("ActualValue", sv.getValue(), writer);

            // Write from most usable translations.
            String[] ALL_LANGUAGES = ConfigManager.getSetting("LanguagesForTranslation");
            if (ALL_LANGUAGES == null || ALL_LANGUAGES.length == 0)
              ALL_LANGUAGES = PCO.LANGUAGES_FOR_TRANSLATION_DEFAULT;

            // This copy of the configured list lets the second pass tell which languages were
            // already written.
            Vector vUtilized = new Vector();
            for (int i = 0; i < ALL_LANGUAGES.length; i++) {
              vUtilized.add(ALL_LANGUAGES[i]);
            }

            // Every configured language gets a DisplayValue, even with no translation, so the form
            // shows an empty field for it. For example, configured {en, de} and map {de:"Hallo",
            // fr:"Salut"} give en with no Value, de with Value "Hallo", and then fr from the
            // second pass.
            Enumeration e2 = vUtilized.elements();
            while (e2.hasMoreElements()) {
              String displayName = (String) e2.nextElement();
              XmlUtil.writeStartTag("DisplayValue", writer);
              XmlUtil.writeCDataTag("LanguageCode", displayName, writer);
              XmlUtil.writeCDataTag("LanguageString", ConfigManager.getLanguageString(getLocale(), displayName), writer);
              if (displayValueMap != null && displayValueMap.size() != 0) { // found.
                if (displayValueMap.get(displayName) != null) {
                  XmlUtil.writeCDataTag("Value", (String) displayValueMap.get(displayName), writer);
                }
              }
              XmlUtil.writeEndTag("DisplayValue", writer);
            }

            // Write from other translations.
            if (displayValueMap != null && displayValueMap.size() != 0) {
              Set s = displayValueMap.keySet();
              Iterator iter = s.iterator();
              while (iter.hasNext()) {
                String displayName = (String) iter.next();
                String sOthers = (String) displayValueMap.get(displayName);
                if (displayName != null && displayName.length() != 0) {
                  if (!vUtilized.contains(displayName)) {
                    XmlUtil.writeStartTag("DisplayValue", writer);
                    XmlUtil.writeCDataTag("LanguageCode", displayName, writer);
                    XmlUtil.writeCDataTag("LanguageString", ConfigManager.getLanguageString(getLocale(), displayName), writer);
                    XmlUtil.writeCDataTag("Value", sOthers, writer);
                    XmlUtil.writeEndTag("DisplayValue", writer);
                  }
                }
                else {
                  // A translation stored under a null or empty language key is written with an
                  // extra="true" attribute, so the form can treat it apart from real languages.
                  Properties propExtra = new Properties();
                  propExtra.put("extra", "true");
                  XmlUtil.writeStartTag("DisplayValue", propExtra, writer);
                  XmlUtil.writeCDataTag("LanguageCode", displayName, writer);
                  XmlUtil.writeCDataTag("LanguageString", ConfigManager.getLanguageString(getLocale(), displayName), writer);
                  XmlUtil.writeCDataTag("Value", sOthers, writer);
                  XmlUtil.writeEndTag("DisplayValue", writer);
                }
              }
            }
            XmlUtil.writeEndTag("SettingValue", writer);
          }
        }
        XmlUtil.writeEndTag("ConfigDataLanguages", writer);
      }
      else if (m_state != null && m_state.equals(STATE_NEW_LANGUAGE)) {
        // The language picker lists every language in PCO.ALL_LANGUAGES_FOR_TRANSLATION with its
        // name localized for this locale. The choice comes back as a ConfigDataNewLanguageForm
        // post.
        XmlUtil.writeStartTag("ConfigDataNewLanguage", writer);
        XmlUtil.writeCDataTag("ID", ((GadgetInstance) m_configComplete).getGadgetInstanceID(), writer);

        String[] ALL_LANGUAGES = PCO.ALL_LANGUAGES_FOR_TRANSLATION;
        for (int i = 0; i < ALL_LANGUAGES.length; i++) {
          XmlUtil.writeStartTag("AllLanguageSource", writer);
          XmlUtil.writeCDataTag("ActualName", ALL_LANGUAGES[i], writer);
          XmlUtil.writeCDataTag("DisplayName", ConfigManager.getLanguageString(getLocale(), ALL_LANGUAGES[i]), writer);
          XmlUtil.writeEndTag("AllLanguageSource", writer);
        }

        XmlUtil.writeEndTag("ConfigDataNewLanguage", writer);
        return;
      }
      else {
        // In the main form, the root ConfigData attributes carry the view flags, so the stylesheet
        // can show or hide columns and the advanced and description buttons.
        Properties propForumItem = new Properties();
        propForumItem.put("InternalConfigData", "true");
        if (m_bShowingOverwriteable) {
          propForumItem.put("overwriteable", "true");
        }
        if (m_bShowingCumulative) {
          propForumItem.put("cumulative", "true");
        }
        if (m_bAdvanced) {
          propForumItem.put("advanced", "true");
        }
        if (!m_bAdminConfiguring) {
          propForumItem.put("UserConfiguring", "true");
        }
        if (m_bShowingDescriptions) {
          propForumItem.put("ShowDescriptions", "true");
        }
        if (m_bShowingHeaders) {
          propForumItem.put(SHOW_HEADERS, "true");
        }

        XmlUtil.writeStartTag("ConfigData", propForumItem, writer);
        // An empty merged configuration yields a ConfigData element with no Property children.
        if (!m_mergedConfig.isEmpty()) {
          int order = 0;
          Collection coll = m_mergedConfig.getSettingsCollection();
          Setting[] settingArr = new Setting[coll.size()];
          coll.toArray(settingArr);
          // A Setting instance is used as the comparator, so rows come out in the order Setting
          // defines and not in the collection's order.
          Arrays.sort(settingArr, new Setting());
          for (int j = 0; j < settingArr.length; j++) {
            Setting setting = settingArr[j];

            // Basic mode drops advanced settings before any other check. Skipped settings do not
            // toggle alternateColor, because the toggle comes after these checks.
            if (!m_bAdvanced && setting.getAdvanced()) {
              continue;
            }

            // These four filters match the ones processRequest applies to posted fields, so only
            // settings shown in this mode can be changed through the form.
            if (!m_bAdminConfiguring && !setting.getUserConfigurable()) {
              continue;
            }

            if (m_bAdminConfiguring && !setting.getAdminConfigurable()) {
              continue;
            }

            if (!m_bAdminConfiguring && setting.getHideFromUser()) {
              continue;
            }

            if (m_bAdminConfiguring && setting.getHideFromAdmin()) {
              continue;
            }

            Properties properties = new Properties();

            // The advanced attribute is written as "true" or "false" for each setting shown,
            // unlike the optional attributes below.
            if (setting.getAdvanced()) {
              properties.put("advanced", "true");
            }
            else {
              properties.put("advanced", "false");
            }

            // toggle.
            if (alternateColor == true) {
              properties.put("AlternateColor", "true");
              alternateColor = false;
            }
            else
              alternateColor = true;

            if (setting.getAllowMultipleValues()) {
              properties.put("Multiple", "true");
            }

            // Length is set only for plain strings and plain string passwords with a non-zero
            // maximum; escaped passwords do not get it here.
            if (setting.getMaximumRange() != 0) {
              // string or password
              if (setting.getType() == Setting.TYPE_STRING || setting.getType() == Setting.TYPE_STRING_PASSWORD) {
                properties.put("Length", String.valueOf(setting.getMaximumRange()));
              }
            }

            // Only the first matching type adds a marker, and both password types produce the same
            // Password attribute.
            if (setting.getType() == Setting.TYPE_STRING_PASSWORD) {
              properties.put("Password", "true");
            }
            else if (setting.getType() == Setting.TYPE_ESCAPED_STRING_PASSWORD) {
              properties.put("Password", "true");
            }
            else if (setting.getType() == Setting.TYPE_SELECT) {
              properties.put("Select", "true");
            }
            else if (setting.getType() == Setting.TYPE_BOOLEAN) {
              properties.put("Boolean", "true");
            }
            else if (setting.getType() == Setting.TYPE_ON_OFF) {
              properties.put("OnOff", "true");
            }
            else if (setting.getType() == Setting.TYPE_WIZARD) {
              properties.put("Wizard", "true");
            }
            else if (setting.getType() == 9) {
              properties.put("MultipleLineString", "true");
            }

            if (setting.getType() == 9) {
              if (setting.getMaximumRange() != 0) {
                properties.put("Length", String.valueOf(setting.getMaximumRange()));
              }
            }

            if (setting.getType() == 9) {
              if (setting.getMinimumRange() != 0) {
                properties.put("Width", String.valueOf(setting.getMinimumRange()));
              }
            }

            if (setting.getTranslatableValues()) {
              properties.put("TranslatableValues", "true");
            }

            // Each Property holds Name and a DisplayName that falls back to Name when empty or
            // null. Range and Description are written only when non-null, and overwriteable and
            // cumulative are written as "true" or "false" in every case.
            XmlUtil.writeStartTag("Property", properties, writer);
            XmlUtil.writeCDataTag("Name", setting.getName(), writer);
            if (setting.getDisplayName() != null && setting.getDisplayName().length() != 0) {
              XmlUtil.writeCDataTag("DisplayName", setting.getDisplayName(), writer);
            }
            else {
              XmlUtil.writeCDataTag("DisplayName", setting.getName(), writer);
            }
            if (setting.getRangeDescription() != null) {
              XmlUtil.writeCDataTag("Range", setting.getRangeDescription(), writer);
            }

            if (setting.getDescription() != null) {
              XmlUtil.writeCDataTag("Description", setting.getDescription(), writer);
            }

            // give information about overwriteable and cumulative
            String value = "false";
            if (setting.getOverwriteable()) {
              value = "true";
            }
            XmlUtil.writeCDataTag("overwriteable", value, writer);

            value = "false";
            if (setting.getCumulative()) {
              value = "true";
            }
            XmlUtil.writeCDataTag("cumulative", value, writer);

            Vector vAvailable = null;
            // For a select, the options written are the available values, and only the first
            // current value is matched to mark Selected. Other types write their current values.
            if (setting.getType() == Setting.TYPE_SELECT) { // select
              selected = null;
              Vector vSelected = setting.getValues();
              if (vSelected != null && !vSelected.isEmpty())
                selected = ((SettingValue) vSelected.firstElement()).getValue();
              vAvailable = setting.getAvailableValues();
            }
            else {
              vAvailable = setting.getValues();
            }

            // The first entry is written as Value and the rest as ExtraValue. indexValue counts
            // every entry written, and the padding below is worked out from it.
            if (vAvailable != null) {
              Enumeration propertyValueList = vAvailable.elements();
              int indexValue = 0;
              if (propertyValueList.hasMoreElements()) {
                SettingValue sValue = (SettingValue) propertyValueList.nextElement();
                String value1 = sValue.getValue();
                // A select option writes ActualValue plus a session-localized DisplayValue, which
                // falls back to the actual value when the localized text is null or empty.
                if (setting.getType() == Setting.TYPE_SELECT) {
                  if (selected != null && selected.equalsIgnoreCase(value1)) {
                    Properties pro = new Properties();
                    pro.put("Selected", "true");
                    XmlUtil.writeStartTag("Value", pro, writer);
                  }
                  else {
                    XmlUtil.writeStartTag("Value", writer);
                  }
                  XmlUtil.writeCDataTag("ActualValue", value1, writer);

                  String str2 = sValue.getDisplayValue(m_session);
                  if (str2 != null && str2.length() != 0) {
                    XmlUtil.writeCDataTag("DisplayValue", str2, writer);
                  }
                  else {
                    XmlUtil.writeCDataTag("DisplayValue", value1, writer);
                  }
                  XmlUtil.writeEndTag("Value", writer);
                }
                else if (setting.getType() == Setting.TYPE_WIZARD) { // wizard
                  // A wizard setting with stored values shows a single Value holding the gadget's
                  // textual representation instead of the raw stored value; with no gadget,
                  // nothing is written.
                  if (m_configurableGadget != null) {
                    String str = m_configurableGadget.getTextualRepresentationOfSetting(setting.getName(), m_mergedConfig, m_bAdminConfiguring);
                    XmlUtil.writeCDataTag("Value", str, writer);
                  }
                }
                else if (setting.getType() == Setting.TYPE_ESCAPED_STRING || setting.getType() == Setting.TYPE_ESCAPED_STRING_PASSWORD) {
                  // In user mode, a value inherited from the parent level is written with
                  // Inherited="true", so the form can tell it from the user's own entries; admins
                  // never see this marker.
                  if (!m_bAdminConfiguring && sValue.getInheritedFromParent()) {
                    Properties pro = new Properties();
                    pro.put("Inherited", "true");
                    XmlUtil.writeTag("Value", pro, value1, writer, true);
                  }
                  else
                    XmlUtil.writeCDataTag("Value", value1, writer);
                }
                else {
                  if (!m_bAdminConfiguring && sValue.getInheritedFromParent()) {
                    Properties pro = new Properties();
                    pro.put("Inherited", "true");
                    XmlUtil.writeTag("Value", pro, value1, writer, true);
                  }
                  else
                    XmlUtil.writeCDataTag("Value", value1, writer);
                }
                indexValue++;
              }

              // Select settings write the remaining options as further Value elements, while other
              // non-wizard types write them as ExtraValue with the same Inherited rule.
              while (propertyValueList.hasMoreElements()) {
                SettingValue sValue = (SettingValue) propertyValueList.nextElement();
                String value2 = sValue.getValue();

                if (setting.getType() == Setting.TYPE_SELECT) {
                  if (selected != null && selected.equalsIgnoreCase(value2)) {
                    Properties pro = new Properties();
                    pro.put("Selected", "true");
                    XmlUtil.writeStartTag("Value", pro, writer);
                  }
                  else {
                    XmlUtil.writeStartTag("Value", writer);
                  }
                  XmlUtil.writeCDataTag("ActualValue", value2, writer);

                  String str3 = sValue.getDisplayValue(m_session);
                  if (str3 != null && str3.length() != 0) {
                    XmlUtil.writeCDataTag("DisplayValue", str3, writer);
                  }
                  else {
                    XmlUtil.writeCDataTag("DisplayValue", value2, writer);
                  }
                  XmlUtil.writeEndTag("Value", writer);
                }
                else if (setting.getType() != Setting.TYPE_WIZARD) { // wizard settings write no extra values
                  String exValue = sValue.getValue();
                  if (setting.getType() == Setting.TYPE_ESCAPED_STRING || setting.getType() == Setting.TYPE_ESCAPED_STRING_PASSWORD) {
                    if (!m_bAdminConfiguring && sValue.getInheritedFromParent()) {
                      Properties pro = new Properties();
                      pro.put("Inherited", "true");
                      XmlUtil.writeTag("ExtraValue", pro, exValue, writer, true);
                    }
                    else
                      XmlUtil.writeCDataTag("ExtraValue", exValue, writer);
                  }
                  else {
                    if (!m_bAdminConfiguring && sValue.getInheritedFromParent()) {
                      Properties pro = new Properties();
                      pro.put("Inherited", "true");
                      XmlUtil.writeTag("ExtraValue", pro, exValue, writer, true);
                    }
                    else
                      XmlUtil.writeCDataTag("ExtraValue", exValue, writer);
                  }
                }
                indexValue++;
              }

              // m_numEntries stores how many rows a multi-valued setting should show. The first
              // render sets it to the number of current values, or to 1 when there are none, and
              // each "New:" post raises it by one.
              if (setting.getAllowMultipleValues()) {
                Integer numberExtraNodes = (Integer) m_numEntries.get(setting.getName());
                if (numberExtraNodes == null) { // not found.
                  // based upon the values...
                  Vector values = setting.getValues();
                  if (values != null && values.size() != 0)
                    numberExtraNodes = new Integer(values.size());
                  else // one extra node the user is able to add.
                    numberExtraNodes = new Integer(1);
                  m_numEntries.put(setting.getName(), numberExtraNodes);
                }

                // Empty ExtraValue elements fill the gap between the stored row count and the
                // entries written. For example, two values and one "New:" click give 3 - 2 = 1
                // blank row; when entries outnumber the count, no blank rows are written.
                for (int k = 0; k < (numberExtraNodes.intValue() - indexValue); k++) {
                  XmlUtil.writeStartTag("ExtraValue", writer);
                  XmlUtil.writeEndTag("ExtraValue", writer);
                }
              }
            }
            else if (setting.getType() == Setting.TYPE_WIZARD && m_configurableGadget != null) {
              // A wizard setting with no values still shows the gadget's text, but only if it is
              // non-empty.
              String str = m_configurableGadget.getTextualRepresentationOfSetting(setting.getName(), m_mergedConfig, m_bAdminConfiguring);
              if (str != null && str.length() != 0) {
                XmlUtil.writeCDataTag("Value", str, writer);
              }
            }
            XmlUtil.writeEndTag("Property", writer);
          }
        }
        XmlUtil.writeEndTag("ConfigData", writer);
      }
    }
    catch (IOException e) {
      // An I/O failure while writing is logged and turned into a GadgetInstanceException carrying
      // the exception text.
      if (Debug.isLoggable(1)) Debug.log(DT, Debug.LOG_HIGH, e);
      throw new GadgetInstanceException(e.toString());
    }
  }

  /**
   ** Exports the current config if asked and forwards the request to the wizard.
   */
  public void processRequest(HttpServletRequest request, HttpServletResponse response) throws GadgetInstanceException {
    // Each button check also accepts the name with ".x", which is what an image submit button
    // sends. The export needs m_currentConfig to be a ConfigSettings, and any failure becomes a
    // localized GadgetInstanceException.
    if (request.getParameter("ExportConfig") != null || request.getParameter("ExportConfig.x") != null) {
      if (m_currentConfig != null) {
        try {
          AdminAPI.exportConfig((ConfigSettings) m_currentConfig, request, response);
        }
        catch (Exception e) {
          if (Debug.isLoggable(1)) Debug.log(DT, Debug.LOG_HIGH, e);
          throw new GadgetInstanceException(m_res.getString("Error_exporting"));
        }
      }
    }
    // This runs after any export, so in wizard state one request can both export and be passed on
    // to a gadget that is a GadgetInstance.
    if (m_state != null && m_state.equals(STATE_WIZARD)) {
      if (m_configurableGadget instanceof GadgetInstance)
        ((GadgetInstance) m_configurableGadget).processRequest(request, response);
    }
  }

  /**
   ** Read user configuration data from the request.
   */
  public void processRequest(HttpServletRequest request) throws GadgetInstanceException, ConfigurationException {
    // Filled only for password settings, from the matching "Retype:<setting name>" parameter.
    String[] confirmPasswordValue = null;
    int confirmedPwsCount = 0;

    // A main-form post clears any translation or wizard state and rebuilds the submitted settings
    // into a fresh ConfigSettings.
    if (request.getParameter("ConfigDataForm") != null) {
      m_state = null; // This is completely new request.
      ConfigSettings configValues = new ConfigSettings();

      // simply take all the values from the form and add to configValues
      Enumeration propertyNames = request.getParameterNames();
      // Parameter names with no matching setting, such as buttons or "overwriteable:" fields, are
      // skipped by the null check below.
      while (propertyNames.hasMoreElements()) {
        String propertyName = (String) propertyNames.nextElement();
        Setting settings = m_mergedConfig.getSingleSettingObject(propertyName);
        if (settings == null)
          continue;

        if (6 == settings.getType()) // wizard
          continue;

        // only settings offered on this form may be changed through it.
        if (!m_bAdminConfiguring && (!settings.getUserConfigurable() || settings.getHideFromUser()))
          continue;

        // Admin posts go through the matching admin filters, so hidden or admin-locked settings
        // cannot be changed through the form.
        if (m_bAdminConfiguring && (!settings.getAdminConfigurable() || settings.getHideFromAdmin()))
          continue;

        Vector vTemp = new Vector();
        String[] valueArray = request.getParameterValues(propertyName);
        if (valueArray != null && valueArray.length != 0) {
          // A single empty field clears the setting: its values become null, but it is still put
          // into configValues so the merge sees that it was cleared.
          if (valueArray.length == 1 && valueArray[0].length() == 0) {
            // empty property value.
            settings.setValues(null);
            configValues.setSingleSettingObject(settings);
            continue;
          }

          // claim confirmPWValue.
          if (settings.getType() == Setting.TYPE_STRING_PASSWORD || settings.getType() == Setting.TYPE_ESCAPED_STRING_PASSWORD) // case of password.
            confirmPasswordValue = request.getParameterValues(RETYPE_TAG + propertyName);
          for (int i = 0; i < valueArray.length; i++) {
            // Empty entries in a multi-valued post are dropped. For example, ["a", "", "b"] keeps
            // two values, and ["", ""] leaves an empty vector instead of null.
            if (valueArray[i] != null && valueArray[i].length() != 0) { // not an empty field.
              // verify the two values match before adding the value.
              if (settings.getType() == Setting.TYPE_STRING_PASSWORD || settings.getType() == Setting.TYPE_ESCAPED_STRING_PASSWORD) // case of password.
              {
                // A password is accepted only when the retype array exists and has the same
                // length, and the entry at the same index is non-empty and equal. Example: values
                // ["x", "y"] with retyped ["x"] fail the length test; every failure throws the
                // same message naming the setting.
                if (confirmPasswordValue == null || confirmPasswordValue.length != valueArray.length) { // make sure their length are same.
                  MessageFormat form = new MessageFormat(m_res.getString("Retyped_password_doesnt_match_for_setting_0"));
                  String displayName = settings.getDisplayName();
                  if (displayName == null || displayName.length() == 0)
                    displayName = settings.getName();
                  throw new ConfigurationException(form.format(new Object[] { displayName }));
                }
                // neither of confirmPWValues can be empty.
                if (confirmPasswordValue[i] == null || confirmPasswordValue[i].length() == 0) { // could have a specific message for this.
                  MessageFormat form = new MessageFormat(m_res.getString("Retyped_password_doesnt_match_for_setting_0"));
                  String displayName = settings.getDisplayName();
                  if (displayName == null || displayName.length() == 0)
                    displayName = settings.getName();
                  throw new ConfigurationException(form.format(new Object[] { displayName }));
                }
                else if (!valueArray[i].equals(confirmPasswordValue[i])) {
                  MessageFormat form = new MessageFormat(m_res.getString("Retyped_password_doesnt_match_for_setting_0"));
                  String displayName = settings.getDisplayName();
                  if (displayName == null || displayName.length() == 0)
                    displayName = settings.getName();
                  throw new ConfigurationException(form.format(new Object[] { displayName }));
                }
              }// end of confirming Password.

              SettingValue sValue = null;
              String tempVal2 = null;

              // these types are stored XML escaped
              if ((settings.getType() == Setting.TYPE_ESCAPED_STRING) || (settings.getType() == Setting.TYPE_ESCAPED_STRING_PASSWORD)) {
                // Escaped types are stored XML-escaped, so the lookup below compares against the
                // escaped form.
                tempVal2 = XMLUtil.escape(valueArray[i]);
              }
              else {
                tempVal2 = valueArray[i];
              }

              // An existing SettingValue with the same text is reused, so the translations it
              // holds survive the post. Only new text gets a fresh SettingValue.
              sValue = settings.getSettingValue(tempVal2);
              if (sValue != null) {
                vTemp.add(sValue);
              }
              else {
                vTemp.add(new SettingValue(tempVal2));
              }
            }
          }

          // The values are replaced only after all password checks pass. A thrown mismatch leaves
          // this setting's values as they were.
          settings.setValues(vTemp);

          // add into the config values.
          configValues.setSingleSettingObject(settings);
        }
      }

      // need to set other config values which are not form.
      Collection coll = m_mergedConfig.getSettingsCollection();
      Iterator iter = coll.iterator();
      while (iter.hasNext()) {
        Setting theSetting = (Setting) iter.next();
        if (theSetting.getType() == Setting.TYPE_WIZARD) {
          configValues.addNewSetting(theSetting.getName(), theSetting.getValues(), theSetting.getOverwriteable(), theSetting.getCumulative());
        }
        else if (!m_bAdminConfiguring) {
          if (theSetting.getUserConfigurable())
            configValues.addNewSetting(theSetting.getName(), theSetting.getValues(), theSetting.getOverwriteable(), theSetting.getCumulative());
        }
        else {
          if (theSetting.getAdminConfigurable())
            configValues.addNewSetting(theSetting.getName(), theSetting.getValues(), theSetting.getOverwriteable(), theSetting.getCumulative());
        }
      }

      // In basic mode the advanced settings, hidden from the form, are added again from the merged
      // view under the same admin or user rule.
      if (!m_bAdvanced) { // put default values.
        iter = coll.iterator();
        while (iter.hasNext()) {
          Setting theSetting = (Setting) iter.next();
          if (!theSetting.getAdvanced())
            continue;

          if (!m_bAdminConfiguring) {
            if (theSetting.getUserConfigurable())
              configValues.addNewSetting(theSetting.getName(), theSetting.getValues(), theSetting.getOverwriteable(), theSetting.getCumulative());
          }
          else {
            if (theSetting.getAdminConfigurable())
              configValues.addNewSetting(theSetting.getName(), theSetting.getValues(), theSetting.getOverwriteable(), theSetting.getCumulative());
          }
        }
      }

      // The prefix is cut at its length plus one for the colon, so "overwriteable:Color" gives
      // "Color". Only the first value counts: "true" in any case sets the flag, any other
      // non-empty value clears it, and an empty value leaves it unchanged.
      if (m_bShowingOverwriteable || m_bShowingCumulative) {
        Enumeration overwriteNames = request.getParameterNames();
        while (overwriteNames.hasMoreElements()) {
          String name = (String) overwriteNames.nextElement();
          if (name.startsWith("overwriteable:")) {
            Setting settingObject = configValues.getSingleSettingObject(name.substring("overwriteable".length() + 1));
            if (settingObject != null) {
              String[] values = request.getParameterValues(name);
              if (values != null && values.length != 0 && values[0].length() != 0) {
                if (values[0].equalsIgnoreCase("true")) {
                  settingObject.setOverwriteable(true);
                }
                else {
                  settingObject.setOverwriteable(false);
                }
              }
            }
          }
          else if (name.startsWith("cumulative:")) {
            Setting settingObject = configValues.getSingleSettingObject(name.substring("cumulative".length() + 1));
            if (settingObject != null) {
              String[] values = request.getParameterValues(name);
              if (values != null && values.length != 0 && values[0].length() != 0) {
                if (values[0].equalsIgnoreCase("true")) {
                  settingObject.setCumulative(true);
                }
                else {
                  settingObject.setCumulative(false);
                }
              }
            }
          }
        }
      }

      // Now update the merged config and current config
      m_mergedConfig.mergeConfig(configValues, true, true);
      // From now on configValues is the current configuration and is what a later export writes.
      m_currentConfig = configValues;

      // Check if the New setting name or its value was edited
      String newSettingName = request.getParameter(NEW_SETTING_NAME);
      String newSettingValue = request.getParameter(NEW_SETTING_VALUE);
      if (newSettingName != null && newSettingName.length() != 0 && newSettingValue != null && newSettingValue.length() != 0) {
        // Add this to m_mergedConfig
        Vector vSettingsValues = new Vector();
        vSettingsValues.add(new SettingValue(newSettingValue));

        m_mergedConfig.addNewSetting(newSettingName, vSettingsValues, true, false);
      }

      // The view buttons act only after the values are stored, so switching to advanced, basic or
      // descriptions keeps the user's edits; the first button matched wins.
      if (request.getParameter("advanced") != null || request.getParameter("advanced.x") != null) {
        m_bAdvanced = true;
        return;
      }
      else if (request.getParameter("basic") != null || request.getParameter("basic.x") != null) {
        m_bAdvanced = false;
        return;
      }
      else if (request.getParameter("showdescriptions") != null || request.getParameter("showdescriptions.x") != null) {
        m_bShowingDescriptions = true;
        return;
      }
      else if (request.getParameter("hidedescriptions") != null || request.getParameter("hidedescriptions.x") != null) {
        m_bShowingDescriptions = false;
        return;
      }
      else if (request.getParameter("ConfigurableSubmit") != null || request.getParameter("ConfigurableSubmit.x") != null
          || request.getParameter("SaveScheme") != null || request.getParameter("SaveScheme.x") != null) {
        // check all of the mandatory values settings.
        Collection col = m_mergedConfig.getSettingsCollection();
        if (col != null) {
          iter = col.iterator();
          while (iter.hasNext()) {
            Setting theSetting = (Setting) iter.next();
            // A required setting needs at least one value, and its first value must be non-null
            // and non-empty.
            if (theSetting.getRequired()) {
              Vector vValues = theSetting.getValues();
              if (vValues == null || vValues.size() == 0) { // value is required.
                MessageFormat form = new MessageFormat(m_res.getString("A_value_is_required_for_setting_0"));
                String displayName = theSetting.getDisplayName();
                if (displayName == null || displayName.length() == 0)
                  displayName = theSetting.getName();
                throw new ConfigurationException(form.format(new Object[] { displayName }));
              }
              else {
                SettingValue sv = (SettingValue) vValues.elementAt(0);
                if (sv == null || sv.getValue() == null || sv.getValue().length() == 0) { // value is required.
                  MessageFormat form = new MessageFormat(m_res.getString("A_value_is_required_for_setting_0"));
                  String displayName = theSetting.getDisplayName();
                  if (displayName == null || displayName.length() == 0)
                    displayName = theSetting.getName();
                  throw new ConfigurationException(form.format(new Object[] { displayName }));
                }
              }
            }

            // Each non-null integer value must parse. The range is checked only when max differs
            // from min, so min = max = 0 turns the check off. Example: min 1 and max 10 reject
            // "12", and the message is given the name, 1 and 10.
            if (theSetting.getType() == Setting.TYPE_INT) { // Now check if everywhere it is a number.
              Vector vValues = theSetting.getValues();
              if (vValues == null || vValues.size() == 0) {
                continue;
              }

              Enumeration e = vValues.elements();
              while (e.hasMoreElements()) {
                SettingValue sValue = (SettingValue) e.nextElement();
                if (sValue.getValue() == null) {
                  continue;
                }

                int number = 0;
                try {
                  number = Integer.parseInt(sValue.getValue());
                }
                catch (NumberFormatException nfe) {
                  MessageFormat form = new MessageFormat(m_res.getString("Invalid_number"));
                  String displayName = theSetting.getDisplayName();
                  if (displayName == null || displayName.length() == 0)
                    displayName = theSetting.getName();
                  throw new ConfigurationException(form.format(new Object[] { displayName }));
                }

                // this number must be within the minimum and maximum range
                int maxInt = theSetting.getMaximumRange();
                int minInt = theSetting.getMinimumRange();
                if (maxInt != minInt) { // represents some number range.
                  if (number < minInt || number > maxInt) {
                    MessageFormat form = new MessageFormat(m_res.getString("Number_out_of_range_for_setting_0"));
                    String displayName = theSetting.getDisplayName();
                    if (displayName == null || displayName.length() == 0)
                      displayName = theSetting.getName();
                    throw new ConfigurationException(form.format(new Object[] { displayName, String.valueOf(minInt), String.valueOf(maxInt) }));
                  }
                }
              }
            }
          }
        }
        // end of check all mandatory setting objects.

        configValues.setFileSystemPath(m_mergedConfig.getFileSystemPath());
        // The callback gets the settings built from this post, not the merged view.
        m_configComplete.configureComplete(configValues);
        return;
      }
      else if (request.getParameter("NewSetting") != null || request.getParameter("NewSetting.x") != null) {
        // Only redraws; the new setting was already stored above.
        return;
      }
      else { // Check all parameter names for NEW, WIZARD, and LANGUAGES tags.
        // Otherwise the parameter names are scanned for a tagged button, the first match in
        // enumeration order acts, and a trailing ".x" from image buttons is removed.
        Enumeration settingNames = request.getParameterNames(); // parameter names.
        while (settingNames.hasMoreElements()) {
          String settingName = (String) settingNames.nextElement();
          if (settingName.startsWith(NEW_TAG)) {
            settingName = settingName.substring(NEW_TAG.length());

            // for submitted using Image button.
            if (settingName.endsWith(".x"))
              settingName = settingName.substring(0, settingName.length() - 2);

            Setting settingObject = m_mergedConfig.getSingleSettingObject(settingName);
            // increment for number of entries.
            if (settingObject != null) {
              // "New:<setting>" adds a blank row: a count missing from the table becomes 2, one
              // stored row plus one blank; otherwise it is raised by one, and the next render pads
              // with empty ExtraValue elements.
              Integer numEntries = (Integer) m_numEntries.get(settingObject.getName());
              Integer numNewEntries;
              if (numEntries == null) { // based upon the number of entries.
                numNewEntries = new Integer(2); // default is 1 + 1
              }
              else
                numNewEntries = new Integer(numEntries.intValue() + 1);
              m_numEntries.put(settingObject.getName(), numNewEntries);
            }
          }
          else if (settingName.startsWith(WIZARD)) {
            settingName = settingName.substring(WIZARD.length());

            // for submitted using Image button.
            if (settingName.endsWith(".x"))
              settingName = settingName.substring(0, settingName.length() - 2);

            // A "wizard:" button for a known setting switches to wizard state and hands the merged
            // view to the gadget, with this object as callback. Its configureComplete and
            // configureCancel clear the state again.
            if (m_mergedConfig.getSingleSettingObject(settingName) != null) {
              if (m_configurableGadget != null) {
                m_state = STATE_WIZARD;
                m_configurableGadget.configureSetting(settingName, m_mergedConfig, m_bAdminConfiguring, this);
                return;
              }
              else {
                throw new ConfigurationException(m_res.getString("Cannot_load_the"));
              }
            }
          }
          else if (settingName.startsWith(LANGUAGES)) {
            settingName = settingName.substring(LANGUAGES.length());

            // for submitted using Image button.
            if (settingName.endsWith(".x"))
              settingName = settingName.substring(0, settingName.length() - 2);

            // A setting can be translated only when its first value is present. The editor works
            // on a copy, so Cancel discards every edit.
            Setting settingObject = m_mergedConfig.getSingleSettingObject(settingName);
            if (settingObject != null) {
              Vector vValues = settingObject.getValues();
              if (vValues == null || vValues.size() == 0 || vValues.elementAt(0) == null) {
                throw new ConfigurationException(m_res.getString("Cannot_translate_without_value"));
              }

              m_currentSetting = settingObject.copy();
              m_state = STATE_LANGUAGES;
              return;
            }
          }
        }
        return;
      }
    }
    else if (request.getParameter("ConfigDataLanaguageForm") != null) {
      if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null) {
        m_state = null;
        m_currentSetting = null;
        return;
      }

      // Each value's translations are rebuilt from the parallel arrays "Languages:<value>" and
      // "DisplayValue:<value>". Example: [en, de] with [Red, Rot] under "red" give {en:Red,
      // de:Rot}. Missing arrays or unequal lengths leave the map as it was, and an empty result
      // becomes null.
      Vector vValues = m_currentSetting.getValues();
      Enumeration enum2 = vValues.elements();
      while (enum2.hasMoreElements()) {
        SettingValue sValue = (SettingValue) enum2.nextElement();
        String str = sValue.getValue();

        String[] sLanguages = request.getParameterValues(LANGUAGES + str);
        String[] sDisplayValues = request.getParameterValues("DisplayValue:" + str);

        if (sLanguages == null || sDisplayValues == null) {
          continue;
        }

        if (sDisplayValues.length != sLanguages.length)
          continue;

        HashMap displayValueMap = new HashMap();
        for (int i = 0, size = sLanguages.length; i < size; i++) {
          if (sLanguages[i] == null || sDisplayValues[i] == null)
            continue;
          displayValueMap.put(sLanguages[i], sDisplayValues[i]);
        }

        if (displayValueMap.size() != 0)
          sValue.setDisplayValueMap(displayValueMap);
        else {
          sValue.setDisplayValueMap(null);
        }
      }

      // These updates run on every post of this form, so edits survive a switch to the language
      // picker. Without OK, a "New:<value>" button opens the picker for that value; otherwise the
      // editor stays open.
      if (request.getParameter("OK") == null && request.getParameter("OK.x") == null) {
        Enumeration settingNames = request.getParameterNames(); // parameter names.
        while (settingNames.hasMoreElements()) {
          String settingName = (String) settingNames.nextElement();
          if (settingName.startsWith(NEW_TAG)) {
            settingName = settingName.substring(NEW_TAG.length());

            // for submitted using Image button.
            if (settingName.endsWith(".x"))
              settingName = settingName.substring(0, settingName.length() - 2);

            SettingValue sValue = m_currentSetting.getSettingValue(settingName);
            if (sValue != null) {
              m_currentSettingValue = sValue;
              m_state = STATE_NEW_LANGUAGE;
              return;
            }
            continue;
          }
        }
        return;
      }

      // OK is pressed... try to save.
      m_mergedConfig.setSingleSettingObject(m_currentSetting);
      m_state = null;
      m_currentSetting = null;
      return;
    }
    else if (request.getParameter("ConfigDataNewLanguageForm") != null) {
      if (request.getParameter("Cancel") != null || request.getParameter("Cancel.x") != null) {
        // Cancel in the picker goes back to the translation editor and leaves the translations
        // unchanged.
        m_state = STATE_LANGUAGES;
        return;
      }

      if (request.getParameter("Add") != null || request.getParameter("Add.x") != null) {
        String tempParam = null;

        // dropdown.
        String newLanguageCodeArr[] = request.getParameterValues("AllLanguageSource");
        // Dropdown choices take precedence. The free-text NewLanguageCode is read only when the
        // dropdown's first entry is missing or empty, and an empty free-text field raises
        // ConfigurationException.
        if (newLanguageCodeArr == null || newLanguageCodeArr.length == 0 || newLanguageCodeArr[0] == null || newLanguageCodeArr[0].length() == 0) {
          tempParam = request.getParameter("NewLanguageCode");
          // verify if not empty.
          if (tempParam == null || tempParam.length() == 0) { // Nothing is selected to add.
            throw new ConfigurationException(m_res.getString("Nothing_is_selected_to_add"));
          }
        }

        // This map belongs to a value of the copied setting, so added languages appear in the
        // editor and are kept only if the user then presses OK.
        HashMap h = m_currentSettingValue.getDisplayValueMap();
        if (tempParam == null) { // from the dropdown list.
          for (int i = 0; i < newLanguageCodeArr.length; i++) {
            if (newLanguageCodeArr[i] == null || newLanguageCodeArr[i].length() == 0)
              continue;

            // A new language is added without a translation, and the editor then shows an empty
            // field for it.
            h.put(newLanguageCodeArr[i], null);
          }
        }
        else { // let's make sure this does not exist then
          // A free-text code already in the map is left unchanged, so its existing translation is
          // kept.
          if (!h.containsKey(tempParam))
            h.put(tempParam, null);
          else { // there is nothing to do... Already there.
          }
        }
        m_state = STATE_LANGUAGES;
        return;
      }
    }
    else if (m_state != null && m_state.equals(STATE_WIZARD)) {
      // Posts that match no form go to the gadget while in wizard state; otherwise they are
      // ignored.
      if (m_configurableGadget != null) {
        m_configurableGadget.onConfigAction(request);
        return;
      }
    }
  }// end of processRequest

  /**
   ** Takes over the config handed back by the wizard.
   */
  public void configureComplete(ConfigData data) {
    // The wizard's result becomes the merged view. m_currentConfig changes only on the next
    // main-form post.
    m_mergedConfig = data;
    m_state = null; // Reset back to normal irrespective of wizard, languages, or newlanguages.
  }

  /**
   ** Called when the wizard is cancelled.
   */
  public void configureCancel() {
    m_state = null;// Reset back to normal irrespective of wizard, languages, or newlanguages.
  }

  /**
   ** Checks whether the current state is wizard, languages or new language.
   */
  public boolean getUsingWizard() {
    // True while any of the three sub-views is open, meaning the main settings form is not shown.
    if (m_state != null && (m_state.equals(STATE_WIZARD) || m_state.equals(STATE_LANGUAGES) || m_state.equals(STATE_NEW_LANGUAGE)))
      return true;
    return false;
  }

  /**
   ** Get style and resource elements from the wizard window.
   */
  public void getStylesheetAndResourceSets(HttpServletRequest req, StylesheetSetMap stylesheetMap, ResourceSetMap resourceMap) {
    // Stylesheets and resources come from the gadget only while its wizard is shown; the gadget
    // must be a GadgetInstance.
    if (m_configurableGadget != null && m_state != null && m_state.equals(STATE_WIZARD)) {
      ((GadgetInstance) m_configurableGadget).getStylesheetAndResourceSets(req, stylesheetMap, resourceMap);
    }
  }

  /**
   ** Returns the locale of the call back object
   */
  public Locale getLocale() {
    // The callback must be set before this is called; the constructors rely on that when they set
    // up the gadget.
    return m_configComplete.getLocale();
  }

  /**
   ** Restores the resource bundle after deserialization
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // The bundle is transient, so it is rebuilt from the restored session after the default fields
    // are read.
    m_res = ConfigManager.getUserResourceBundle(m_session);
  }

  /**
   * Gets the final settings on save; its locale and gadget instance id are used for rendering.
   */
  private ConfigurationComplete m_configComplete = null; // Call back object

  /**
   * Kept after setup; it is the base the merged view was copied from.
   */
  private ConfigData m_availableSettings = null; // Available settings.

  /**
   * The working view that rendering, form parsing and validation use. The wizard's
   * configureComplete or a translation OK can replace it or parts of it.
   */
  private ConfigData m_mergedConfig = null; // merged config of the two config values.

  private ConfigData m_currentConfig = null; // represents the users config.

  private ConfigData m_configValues = null;

  /**
   * Maps a setting name to the Integer count of rows to render. Entries are created on first
   * render or by "New:" posts and are never removed in this class.
   */
  private Hashtable m_numEntries = new Hashtable(); /* number of configuration nodes for corresponding setting name. */

  private Configurable m_configurableGadget = null; // reference to execute wizard.

  /**
   * Set once at construction and chooses the admin or the user visibility filters.
   */
  private boolean m_bAdminConfiguring = false;

  /**
   * Switched by the "advanced" and "basic" buttons, and decides whether advanced settings are
   * rendered.
   */
  private boolean m_bAdvanced = false; // client mode

  /**
   * Set on each render and read by the next post, so both show the same columns.
   */
  private boolean m_bShowingOverwriteable = false;

  private boolean m_bShowingCumulative = false;

  private boolean m_bShowingHeaders = true;

  /**
   * Switched by the "showdescriptions" and "hidedescriptions" buttons and written as a ConfigData
   * attribute.
   */
  private boolean m_bShowingDescriptions = false; // client mode

  private transient ResourceBundle m_res = null;

  private PortalSession m_session = null;

  /**
   * Null means the main form; otherwise it holds one of the STATE_WIZARD, STATE_LANGUAGES or
   * STATE_NEW_LANGUAGE constants.
   */
  private String m_state = null;

  /**
   * The copy being translated. It is set by a "Languages:" post and cleared by OK or Cancel.
   */
  private Setting m_currentSetting = null;

  /**
   * The value whose translation map the language picker adds to.
   */
  private SettingValue m_currentSettingValue = null; // used only in translation.
}// end of Configuration
