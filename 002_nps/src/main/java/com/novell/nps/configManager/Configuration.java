package com.novell.nps.configManager;

import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.GadgetInstance;
import com.novell.nps.gadgetManager.GadgetInstanceException;
import com.novell.nps.gadgetManager.GadgetInstanceProxy;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.util.XMLUtil;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Configuration class is used by a gadget to allow
 * administrators or users some degree of configuration
 * ability.<BR><BR>
 *
 * It merges the available setting definitions with the current
 * setting values, renders them as XML and processes the submitted
 * configuration form. When the configuration is saved, the
 * ConfigurationComplete delegate is notified.
 */
public class Configuration implements ConfigurationComplete, GadgetInstanceProxy
{
	
	public static final String DT = "Configuration";	// Debug Tag
	private static final String WIZARD = "wizard";
	private static final String NEW_TAG = "New:";
	private static final String NEW_SETTING = "NewSetting";
	private static final String NEW_SETTING_NAME = "NewSettingName";
	private static final String NEW_SETTING_VALUE = "NewSettingValue";
	private static final String USER_CONFIGURING = "UserConfiguring";
	private static final String SHOW_DESCRIPTIONS = "ShowDescriptions";
	private static final String HIDE_SETTING = "HideSetting";

	/** 
	 *
	 * Construct a Configuration object which is populated with the
	 * given ConfigData definitions, and the ConfigData values,
	 * and filled in with the user values
	 *
	 * @param configComplete the delegate which is notified of configuration settings
	 * @param availableSettings the ConfigSettings definitions of available settings
	 * @param currentSettings the current values of settings
	 * @param bAdminConfiguring true if an administrator is configuring; false otherwise
	 */
	public Configuration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData currentSettings, boolean bAdminConfiguring)
	{
		setupConfiguration(configComplete, availableSettings, currentSettings, bAdminConfiguring);
	}

	/** 
	 *
	 * Construct a Configuration object which is populated with the
	 * given ConfigData definitions, and the ConfigData values,
	 * and filled in with the user values. In addition, tell the
	 * configuration which gadget it is for.
	 * This will allow the gadgets to have some control over
	 * their configuration parameters, like defining what
	 * the textual representation is for the settings.
	 *
	 * @param configComplete the delegate which is notified of configuration settings
	 * @param availableSettings the ConfigSettings definitions of available settings
	 * @param currentSettings the current values of settings
	 * @param bAdminConfiguring true if an administrator is configuring; false otherwise
	 * @param configurableGadget a reference to the object which needs to be configured
	 */
	public Configuration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData currentSettings, boolean bAdminConfiguring, Configurable configurableGadget)
	{
		setupConfiguration(configComplete, availableSettings, currentSettings, bAdminConfiguring);
		m_configurableGadget = configurableGadget;
	}

	/**
	 * Construct a Configuration object which is populated with the
	 * given ConfigData definitions, and the ConfigData values,
	 * and filled in with the user values. In addition, create the
	 * gadget instance this configuration is for.
	 * This will allow the gadgets to have some control over
	 * their configuration parameters, like defining what
	 * the textual representation is for the settings.
	 *
	 * @param configComplete the delegate which is notified of configuration settings
	 * @param availableSettings the ConfigSettings definitions of available settings
	 * @param currentSettings the current values of settings
	 * @param bAdminConfiguring true if an administrator is configuring; false otherwise
	 * @param sFormInstanceID the gadget instanceID of the gadget this config is for
	 * @param gadgetInstanceClass string name of the gadget instance class
	 * @param session a reference to the PortalSession object for this request
	 */
	public Configuration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData currentSettings, boolean bAdminConfiguring, String sFormInstanceID, String gadgetInstanceClass, PortalSession session)
	{
		setupConfiguration(configComplete, availableSettings, currentSettings, bAdminConfiguring);
		if (gadgetInstanceClass != null) {
			Class newClass = null;
			try {
				newClass = Class.forName(gadgetInstanceClass);
				m_configurableGadget = (Configurable) newClass.newInstance();
				GadgetInstance gi = (GadgetInstance) m_configurableGadget;
				gi.setSession(session);
				gi.setGadgetInstanceID(sFormInstanceID);
				GadgetAssignment tempGA = new GadgetAssignment();
				gi.setGadgetAssignment(tempGA);
				gi.init(null);
				gi.setState("ShowUserConfig");
			}
			catch (ClassNotFoundException cnfe) {
				Debug.log(DT, 1, cnfe);
			}
			catch (InstantiationException ie) {
				Debug.log(DT, 1, ie);
			}
			catch (IllegalAccessException iae) {
				Debug.log(DT, 1, iae);
			}
			catch (ClassCastException cce) {
				Debug.log(DT, 1, cce);
			}
		}
	}

	/**
	 * This setupConfiguration() method is a shared constructor method.
	 *
	 */
	private void setupConfiguration(ConfigurationComplete configComplete, ConfigData availableSettings, ConfigData currentSettings, boolean bAdminConfiguring)
	{
		m_configComplete = configComplete;
		if (availableSettings == null) m_availableSettings = new ConfigSettings();
		else m_availableSettings = availableSettings;
		m_mergedConfig = m_availableSettings.copy();
		m_mergedConfig.mergeConfig(currentSettings, false, true);
		m_bAdminConfiguring = bAdminConfiguring;
		return;
	}

	/** 
	 *
	 * Write out the sections dynamically based on the
	 * ConfigSettings and the stored values in the ConfigData.
	 *
	 * @param req valid HttpServletRequest, if this is being displayed from scratch, set to null
	 * @param out valid BufferedWriter to output XML to
	 * @exception GadgetInstanceException if we need to render a wizard, and this exception occurs
	 *
	 */
	public void writeConfigDataXML(HttpServletRequest req, BufferedWriter out) throws GadgetInstanceException {
		writeConfigDataXML(req, out, false, false);
	}

	/** 
	 *
	 * Write out the sections dynamically based on the
	 * ConfigSettings and the stored values in the ConfigData.
	 *
	 * @param req valid HttpServletRequest, if this is being displayed from scratch, set to null
	 * @param out valid BufferedWriter to output XML to
	 * @param bOverwriteable true if the configuration should show the overwriteable property
	 * @param bCumulative true if the configuration should show the cumulative property
	 * @exception GadgetInstanceException if we need to render a wizard, and this exception occurs
	 *
	 */
	public void writeConfigDataXML(HttpServletRequest req, BufferedWriter out, boolean bOverwriteable, boolean bCumulative) throws GadgetInstanceException
	{
		
		PrintWriter p = new PrintWriter(out);
		StringBuffer sBuffer = null;
		Setting tempSetting = null;
		Vector settingVector = null;
		SettingValue tempSV = null;
		Enumeration se = null;
		String property = null;
		String sTemp = null;
		Integer tempNum = null;
		String selectedValue = null;
		boolean bAlternateColor = true; // the first property gets the alternate color
		
		m_bShowingOverwriteable = bOverwriteable;
		m_bShowingCumulative = bCumulative;

		if (m_bUsingWizard == true) {
			// so we are using a wizard then, insert our tags and such into the data and return
			// add the appropriate tags, then return data up the stack
			if (m_bAdminConfiguring == true) {
				sBuffer = new StringBuffer();
				GadgetInstance gi = (GadgetInstance) m_configurableGadget;
				sBuffer.append("\t<Configuration id=\"" + gi.getGadgetInstanceID() + "\"");
				sBuffer.append(">");
				p.println(sBuffer.toString());
			}
			// forward this out to the wizard
			m_configurableGadget.getConfigData(req, out, null);
			// close the XML tags here
			if (m_bAdminConfiguring == true) {
				p.println("\t</Configuration>");
			}
			return;
		}

		Hashtable ht = m_mergedConfig.getSettingsHash();
		if (ht != null && ht.isEmpty() == false) {
			// start to split out the XML here
			sBuffer = new StringBuffer();
			sBuffer.append("\t<ConfigData");
			if (m_bShowingOverwriteable == true) {
				sBuffer.append(" overwriteable=\"true\"");
			}
			if (m_bShowingCumulative == true) {
				sBuffer.append(" cumulative=\"true\"");
			}
			if (m_bAdvanced == true) {
				// show that the values displayed below are advanced parameters
				sBuffer.append(" advanced=\"true\"");
			}
			if (m_bAdminConfiguring == false) {
				// show that this is a user configuring
				sBuffer.append(" " + USER_CONFIGURING + "=\"true\"");
			}
			if (m_bShowingDescriptions == true) {
				// show that the values displayed below should show descriptions
				sBuffer.append(" " + SHOW_DESCRIPTIONS + "=\"true\"");
			}
			sBuffer.append(">");
			p.println(sBuffer.toString());
			
			// sort the settings for display
			Setting[] ordered = new Setting[ht.size()];
			Setting orderedSetting = null;
			int i = 0;
			Enumeration e = ht.elements();
			while (e.hasMoreElements()) {
				tempSetting = (Setting) e.nextElement();
				ordered[i] = tempSetting;
				i++;
			}
			Comparator comparatorSetting = new Setting();
			Arrays.sort(ordered, comparatorSetting);

			// now as we iterate through the sorted list, display the stuff
			for (i = 0; i < ordered.length; i++) {
				tempSetting = ordered[i];
				if ((m_bAdvanced == true || tempSetting.getAdvanced() == false) && // only show advanced when advanced is flipped on
					(m_bAdminConfiguring == true || tempSetting.getUserConfigurable() == true) && // only show user configurable stuff to the user
					(m_bAdminConfiguring == false || tempSetting.getAdminConfigurable() == true) && // only show admin configurable stuff to the admin
					(m_bAdminConfiguring == true || tempSetting.getHideFromUser() == false) && // hide settings hidden from the user
					(m_bAdminConfiguring == false || tempSetting.getHideFromAdmin() == false)) { // hide settings hidden from the admin
					sBuffer = new StringBuffer();
					sBuffer.append("\t<Property");
					if (tempSetting.getAdvanced() == true) {
						// this setting should only be shown if they are advanced
						sBuffer.append(" advanced=\"true\"");
					}
					else {
						sBuffer.append(" advanced=\"false\"");
					}
					// toggle the alternate color for this property
					if (bAlternateColor == true) {
						sBuffer.append(" AlternateColor=\"true\"");
						bAlternateColor = false;
					}
					else {
						// turn the property on for the next one
						bAlternateColor = true;
					}
					if (tempSetting.getAllowMultipleValues() == true) {
						sBuffer.append(" Multiple=\"true\"");
					}
					// only types 0 and 1 carry a maximum length
					if (tempSetting.getMaximumRange() != 0 && (tempSetting.getType() == 0 || tempSetting.getType() == 1)) {
						sBuffer.append(" Length=\"" + tempSetting.getMaximumRange() + "\"");
					}
					if (tempSetting.getType() == 1) {
						sBuffer.append(" Password=\"true\"");
					}
					else if (tempSetting.getType() == 8) {
						sBuffer.append(" Password=\"true\"");
					}
					else if (tempSetting.getType() == 5) {
						sBuffer.append(" Select=\"true\"");
					}
					else if (tempSetting.getType() == 3) {
						sBuffer.append(" Boolean=\"true\"");
					}
					else if (tempSetting.getType() == 4) {
						sBuffer.append(" OnOff=\"true\"");
					}
					else if (tempSetting.getType() == 6) {
						sBuffer.append(" Wizard=\"true\"");
					}
					sBuffer.append(">");
					p.println(sBuffer.toString());
					
					p.println("\t\t<Name><![CDATA[" + cdataContent(tempSetting.getName()) + "]]></Name>");
					if (tempSetting.getDisplayName() != null && tempSetting.getDisplayName().length() != 0) {
						p.println("\t\t<DisplayName><![CDATA[" + cdataContent(tempSetting.getDisplayName()) + "]]></DisplayName>");
					}
					else {
						p.println("\t\t<DisplayName><![CDATA[" + cdataContent(tempSetting.getName()) + "]]></DisplayName>");
					}
					if (tempSetting.getRangeDescription() != null) {
						p.println("\t\t<Range><![CDATA[" + tempSetting.getRangeDescription() + "]]></Range>");
					}
					if (tempSetting.getDescription() != null) {
						p.println("\t\t<Description><![CDATA[" + tempSetting.getDescription() + "]]></Description>");
					}
					// always render the overwriteable tag
					if (tempSetting.getOverwriteable() == true) sTemp = "true";
					else sTemp = "false";
					p.println("\t\t<overwriteable>" + sTemp + "</overwriteable>");
					// show cumulative
					if (tempSetting.getCumulative() == true) sTemp = "true";
					else sTemp = "false";
					p.println("\t\t<cumulative>" + sTemp + "</cumulative>");
					// first property should be output with <Value>
					// subsequent values should be <ExtraValue>
					if (tempSetting.getType() == 5) {
						// disambiguate here between select items
						selectedValue = null;
						settingVector = tempSetting.getValues();
						if (settingVector != null && settingVector.isEmpty() == false) {
							// the first value is the selected one
							tempSV = (SettingValue) settingVector.firstElement();
							selectedValue = tempSV.getValue();
						}
						settingVector = tempSetting.getAvailableValues();
					}
					else {
						settingVector = tempSetting.getValues();
					}
					if (settingVector != null) {
						se = settingVector.elements();
						int count = 0; // keep track of how many elements we have
						if (se.hasMoreElements()) {
							// this is our first value here, we always want to show it
							tempSV = (SettingValue) se.nextElement();
							property = tempSV.getValue();
							if (tempSetting.getType() == 5) {
								// handle rendering select items here
								if (selectedValue != null && selectedValue.equalsIgnoreCase(property) == true) {
									p.println("\t\t<Value Selected=\"true\"><![CDATA[" + cdataContent(property) + "]]></Value>");
								}
								else {
									p.println("\t\t<Value><![CDATA[" + cdataContent(property) + "]]></Value>");
								}
							}
							else if (tempSetting.getType() == 6) {
								// the wizard's text comes from the configurable gadget
								if (m_configurableGadget != null) {
									String sOutput = m_configurableGadget.getTextualRepresentationOfSetting(tempSetting.getName(), m_mergedConfig, m_bAdminConfiguring);
									p.println("\t\t<Value><![CDATA[" + cdataContent(sOutput) + "]]></Value>");
								}
							}
							else if (tempSetting.getType() == 7 ||
									 tempSetting.getType() == 8) {
								// these values were escaped on input, so they are written without CDATA
								if (m_bAdminConfiguring == false && tempSV.getInheritedFromParent() == true) {
									// if this is being viewed by a user and this is inherited, make sure to show that
									p.println("\t\t<Value Inherited=\"true\">" + property + "</Value>");
								}
								else {
									p.println("\t\t<Value>" + property + "</Value>");
								}
							}
							else {
								if (m_bAdminConfiguring == false && tempSV.getInheritedFromParent() == true) {
									// if this is being viewed by a user and this is inherited, make sure to show that
									p.println("\t\t<Value Inherited=\"true\"><![CDATA[" + cdataContent(property) + "]]></Value>");
								}
								else {
									p.println("\t\t<Value><![CDATA[" + cdataContent(property) + "]]></Value>");
								}
							}
							count++; // increment for the first value
						}
						while (se.hasMoreElements()) {
							tempSV = (SettingValue) se.nextElement();
							property = tempSV.getValue();
							if (tempSetting.getType() == 5) {
								// handle rendering select items here
								if (selectedValue != null && selectedValue.equalsIgnoreCase(property) == true) {
									p.println("\t\t<Value Selected=\"true\"><![CDATA[" + cdataContent(property) + "]]></Value>");
								}
								else {
									p.println("\t\t<Value><![CDATA[" + cdataContent(property) + "]]></Value>");
								}
							}
							else if (tempSetting.getType() == 6) {
								// do nothing here, because wizards
								// can not have multiple entries displayed
							}
							else if (tempSetting.getType() == 7 ||
									 tempSetting.getType() == 8) {
								// these values were escaped on input, so they are written without CDATA
								if (m_bAdminConfiguring == false && tempSV.getInheritedFromParent() == true) {
									// if this is being viewed by a user and this is inherited, make sure to show that
									p.println("\t\t<ExtraValue Inherited=\"true\">" + property + "</ExtraValue>");
								}
								else {
									p.println("\t\t<ExtraValue>" + property + "</ExtraValue>");
								}
							}
							else {
								if (m_bAdminConfiguring == false && tempSV.getInheritedFromParent() == true) {
									// if this is being viewed by a user and this is inherited, make sure to show that
									p.println("\t\t<ExtraValue Inherited=\"true\"><![CDATA[" + cdataContent(property) + "]]></ExtraValue>");
								}
								else {
									p.println("\t\t<ExtraValue><![CDATA[" + cdataContent(property) + "]]></ExtraValue>");
								}
							}
							count++;
						}
						
						// pad multi-value settings with empty entries
						if (tempSetting.getAllowMultipleValues() == true) {
							// we want to keep track of how many entries we are showing for this setting
							tempNum = (Integer) m_numEntries.get(tempSetting.getName());
							if (tempNum == null) {
								// start with the number of current values, using the name as the unique identifier
								settingVector = tempSetting.getValues();
								if (settingVector == null || settingVector.size() == 0) {
									// no values, so show a single entry
									tempNum = new Integer(1);
								}
								else {
									tempNum = new Integer(settingVector.size());
								}
								m_numEntries.put(tempSetting.getName(), tempNum);
							}
							
							// so just output enough values to get up to our Integer
							for (int j = 0; j < tempNum.intValue() - count; j++) {
								// add enough extra strings
								p.println("\t\t<ExtraValue></ExtraValue>");
							}
						}
					}
					else {
						if (tempSetting.getType() == 6) {
							// a wizard can render a valid value in the absence of any values,
							// so ask the configurable gadget for its textual representation
							if (m_configurableGadget != null) {
								String sOutput = m_configurableGadget.getTextualRepresentationOfSetting(tempSetting.getName(), m_mergedConfig, m_bAdminConfiguring);
								if (sOutput != null && sOutput.length() != 0) {
									p.println("\t\t<Value><![CDATA[" + cdataContent(sOutput) + "]]></Value>");
								}
							}
						}
					}
					p.println("\t</Property>");
				}
			}

			p.println("\t</ConfigData>");
		}
	}

	/** 
	 * 
	 * Forward the request to the configurable gadget while a
	 * configuration wizard is in progress.
	 *
	 * @param req valid HttpServletRequest for the rendered form
	 * @param resp for any responses
	 * @exception GadgetInstanceException if we are forwarding to a wizard, and this exception occurs
	 *
	 */
	public void processRequest(HttpServletRequest req, HttpServletResponse resp) throws GadgetInstanceException
	{
		if (m_bUsingWizard == true && m_configurableGadget instanceof GadgetInstance) {
			GadgetInstance gi = (GadgetInstance) m_configurableGadget;
			gi.processRequest(req, resp);
		}
		return;
	}

	/** 
	 * 
	 * Parse out the current form values to see what we should
	 * do next.
	 *
	 * When this form comes back, check what was submitted in the
	 * posted form, pack the submitted values into a
	 * ConfigSettings and merge them into the current configuration.
	 *
	 * Available Functions:<BR>
	 * - Adding extra string fields for the user<BR>
	 * - Going into a wizard<BR>
	 * - Advanced versus Basic settings<BR>
	 * - Saving the configuration<BR>
	 *
	 * @param req valid HttpServletRequest for the rendered form
	 * @exception ConfigurationException if there is a problem configuring
	 * @exception GadgetInstanceException if we try to forward to a wizard, and this exception occurs
	 *
	 */
	public void processRequest(HttpServletRequest req) throws ConfigurationException, GadgetInstanceException
	{
		String sTemp = null;
		String values[] = null;
		Integer tempNum = null;
		int tempInt = 0;
		
		if (m_bUsingWizard == true) {
			// let the wizard handle the action
			m_configurableGadget.onConfigAction(req);
			return;
		}

		ConfigSettings cs = new ConfigSettings();
		Setting tempSetting = null;
		Vector vNewValues = null; // these tend to be reset for each setting
		
		Enumeration e = req.getParameterNames();
		while (e.hasMoreElements()) {
			sTemp = (String) e.nextElement();
			// so we have a setting called sTemp
			// We look through the calling ConfigData for this information
			tempSetting = m_mergedConfig.getSingleSettingObject(sTemp);
			if (tempSetting != null && 6 != tempSetting.getType() &&
				(m_bAdminConfiguring == true || tempSetting.getUserConfigurable() == true) &&
				(m_bAdminConfiguring == false || tempSetting.getAdminConfigurable() == true)) {
				vNewValues = new Vector();
				values = req.getParameterValues(sTemp);
				if (values == null || values.length == 0) {
					// no values submitted for this setting
					continue;
				}
				if (values.length == 1 && values[0].length() == 0) {
					// this means that we need to set this setting to be null
					tempSetting.setValues(null);
					// add the setting
					cs.setSingleSettingObject(tempSetting);
					continue; // go to next setting because this one has nil
				}
				SettingValue tempSV = null;
				// we have a setting here, adjust it accordingly to what is defined here
				for (int i = 0; i < values.length; i++) {
					if (values[i] != null && values[i].length() != 0) {
						if (tempSetting.getType() == 2) {
							// need to try to parse the data out
							try {
								tempInt = Integer.parseInt(values[i]);
							}
							catch (NumberFormatException nfe) {
								ResourceBundle res = ConfigManager.getResourceBundle();
								MessageFormat mf = new MessageFormat(res.getString("Invalid_number"));
								throw new ConfigurationException(mf.format(new Object[] { tempSetting.getName() } ));
							}
						}
						String sSettingValue = null;
						if ((tempSetting.getType() == 7) ||
							(tempSetting.getType() == 8)) {
							// these types have their input escaped
							sSettingValue = XMLUtil.escape(values[i]);
						}
						else {
							sSettingValue = values[i];
						}
						tempSV = tempSetting.getSettingValue(sSettingValue);
						if (tempSV != null) {
							// then the setting value existed, so keep all of its other characteristics
							vNewValues.add(tempSV);
						}
						else {
							tempSV = new SettingValue(sSettingValue);
							vNewValues.add(tempSV);
						}
					}
				}
				tempSetting.setValues(vNewValues);
				// now that we have built up the data for this request, and that this data is valid,
				// we want to add the setting
				cs.setSingleSettingObject(tempSetting);
			}
		}

		// add the settings that were not part of the submitted form
		Enumeration wse = m_mergedConfig.getSettingsHash().elements();
		while (wse.hasMoreElements()) {
			tempSetting = (Setting) wse.nextElement();
			if (tempSetting.getType() == 6) {
				// always add wizard settings
				cs.addNewSetting(tempSetting.getName(), tempSetting.getValues(), tempSetting.getOverwriteable(), tempSetting.getCumulative());
			}
			else if (m_bAdminConfiguring == false && tempSetting.getUserConfigurable() == true) {
				cs.addNewSetting(tempSetting.getName(), tempSetting.getValues(), tempSetting.getOverwriteable(), tempSetting.getCumulative());
			}
			else if (m_bAdminConfiguring == true && tempSetting.getAdminConfigurable() == true) {
				cs.addNewSetting(tempSetting.getName(), tempSetting.getValues(), tempSetting.getOverwriteable(), tempSetting.getCumulative());
			}
		}

		// when not in advanced mode, keep the advanced settings as they are
		if (m_bAdvanced == false) {
			Enumeration ase = m_mergedConfig.getSettingsHash().elements();
			while (ase.hasMoreElements()) {
				tempSetting = (Setting) ase.nextElement();
				if (tempSetting.getAdvanced() == true) {
					if (m_bAdminConfiguring == false && tempSetting.getUserConfigurable() == true) {
						// then add it
						cs.addNewSetting(tempSetting.getName(), tempSetting.getValues(), tempSetting.getOverwriteable(), tempSetting.getCumulative());
					}
					else if (m_bAdminConfiguring == true && tempSetting.getAdminConfigurable() == true) {
						// then add it
						cs.addNewSetting(tempSetting.getName(), tempSetting.getValues(), tempSetting.getOverwriteable(), tempSetting.getCumulative());
					}
				}
			}
		}

		Enumeration oe = null;
		String sSetting = null;
		String sValue = null;
		if (m_bShowingOverwriteable == true || m_bShowingCumulative == true) {
			// then we want to have a look to see if parameters were submitted identifying overwriteable
			// or cumulative status
			oe = req.getParameterNames();
			while (oe.hasMoreElements()) {
				sTemp = (String) oe.nextElement();
				if (sTemp.startsWith("overwriteable:") == true) {
					sSetting = sTemp.substring(("overwriteable").length() + 1); // 1 for :
					// lookup this setting, then set it up here
					tempSetting = cs.getSingleSettingObject(sSetting);
					if (tempSetting != null) {
						values = req.getParameterValues(sTemp);
						if (values != null && values.length != 0 && values[0].length() != 0) {
							sValue = values[0]; // only want to get the overwriteable bit here
							if (sValue.equalsIgnoreCase("true") == true) {
								tempSetting.setOverwriteable(true);
							}
							else {
								// just mark it as false here
								tempSetting.setOverwriteable(false);
							}
						}
					}
				}
				else if (sTemp.startsWith("cumulative:") == true) {
					sSetting = sTemp.substring(("cumulative").length() + 1); // 1 for :
					// lookup this setting, then set it up here
					tempSetting = cs.getSingleSettingObject(sSetting);
					if (tempSetting != null) {
						values = req.getParameterValues(sTemp);
						if (values != null && values.length != 0 && values[0].length() != 0) {
							sValue = values[0]; // only want to get the cumulative bit here
							if (sValue.equalsIgnoreCase("true") == true) {
								tempSetting.setCumulative(true);
							}
							else {
								// just mark it as false here
								tempSetting.setCumulative(false);
							}
						}
					}
				}
			}
		}

		// merge the submitted settings into the current configuration
		m_mergedConfig.mergeConfig(cs, true, true);

		// now see if a wizard setting is trying to be configured
		Enumeration we = req.getParameterNames();
		while (we.hasMoreElements()) {
			sTemp = (String) we.nextElement();
			if (sTemp.startsWith(WIZARD + ":") == true) {
				// then we are getting this entry
				sSetting = sTemp.substring((WIZARD).length() + 1); // 1 for :
				// hand the setting over to the wizard
				if (m_configurableGadget != null) {
					m_bUsingWizard = true;
					m_configurableGadget.configureSetting(sSetting, m_mergedConfig, m_bAdminConfiguring, this);
					return;
				}
				else {
					ResourceBundle res = ConfigManager.getResourceBundle();
					throw new ConfigurationException(res.getString("Cannot_load_the"));
				}
			}
		}

		// see which button was pressed; image buttons submit name.x
		if (req.getParameter("advanced") != null || // goto Advanced
			req.getParameter("advanced.x") != null) {
			// see if we are going to advanced mode
			m_bAdvanced = true;
		}
		else if (req.getParameter("basic") != null || // goto Basic
				 req.getParameter("basic.x") != null) {
			// see if we are going to basic mode
			m_bAdvanced = false;
		}
		else if (req.getParameter("showdescriptions") != null || // goto ShowDescriptions
				 req.getParameter("showdescriptions.x") != null) {
			m_bShowingDescriptions = true;
		}
		else if (req.getParameter("hidedescriptions") != null || // goto HideDescriptions
				 req.getParameter("hidedescriptions.x") != null) {
			m_bShowingDescriptions = false;
		}
		else if (req.getParameter("ConfigurableSubmit") != null || // SUBMIT version of button
				 req.getParameter("ConfigurableSubmit.x") != null ||
				 req.getParameter("SaveScheme") != null || // SAVE version
				 req.getParameter("SaveScheme.x") != null) {
			// configuration is complete, go back to the delegate who started it up
			cs.setFileSystemPath(m_mergedConfig.getFileSystemPath());
			m_configComplete.configureComplete(cs);
			return;
		}
		else if (req.getParameter(NEW_SETTING) != null) {
			// then let's try to get both of these, and insert the new setting
			String sNewSetting = req.getParameter(NEW_SETTING_NAME); // should be the name of the new setting
			String sNewSettingValue = req.getParameter(NEW_SETTING_VALUE); // should be the value of the new setting
			if (sNewSetting != null && sNewSettingValue != null) {
				Vector vValues = new Vector();
				SettingValue tempSV = new SettingValue(sNewSettingValue);
				vValues.add(tempSV);
				// then add a new setting to the list
				m_mergedConfig.addNewSetting(sNewSetting, vValues, true, false);
			}
		}
		else {
			// for each key value, see if its name begins with "New:"
			// if it does, pull out its value, and try to find it in the
			// merged config, then increment it
			Enumeration pe = req.getParameterNames();
			sSetting = null;
			String sNew = new String(NEW_TAG);
			while (pe.hasMoreElements()) {
				sTemp = (String) pe.nextElement();
				if (sTemp.startsWith(NEW_TAG) == true) {
					// then get the setting name
					sSetting = sTemp.substring(sNew.length());
					// lookup the setting here, if we don't have it, just discard it
					tempSetting = m_mergedConfig.getSingleSettingObject(sSetting);
					if (tempSetting != null) {
						tempNum = (Integer) m_numEntries.get(tempSetting.getName());
						if (tempNum == null) {
							tempNum = new Integer(2); 
						}
						else {
							// show one more entry
							tempNum = new Integer(tempNum.intValue() + 1);
						}
						m_numEntries.put(tempSetting.getName(), tempNum);
					}
				}
			}
		}

		return;
	}

	/**
	 * When the user is done configuring this item, this method is used
	 * to get the information that was configured
	 *
	 * @param allSettings a ConfigData object that contains all of the information for the configuration
	 */
	public void configureComplete(ConfigData allSettings)
	{
		m_mergedConfig = allSettings;
		m_bUsingWizard = false;
		return;
	}

	/** The user pressed cancel or back
	 *
	 */
	public void configureCancel()
	{
		m_bUsingWizard = false;
		return;
	}

    /**
     * return whether the configuration is currently in the middle of a
     * complex configuration wizard
     */
	public boolean getUsingWizard()
	{
		return m_bUsingWizard;
	}

	/**
	 * Get the stylesheets contained by this configurable gadget.
	 *
	 * @param req the servlet request for the current request
	 * @return a hashset containing String names of the stylesheets
	 */
	public HashSet getContainedGadgetInstanceStylesheets(HttpServletRequest req)
	{
		HashSet containedGadgetInstanceStylesheets = new HashSet();

		if (m_configurableGadget != null && m_bUsingWizard == true) {
			containedGadgetInstanceStylesheets = ((GadgetInstance) m_configurableGadget).getContainedGadgetInstanceStylesheets(req);
		}

		return containedGadgetInstanceStylesheets;
	}

	/**
	 * Get the active proxied gadgets for this GadgetInstance.
	 *
	 * @return a collection containing the active proxied gadget instances, or null if there are none.
	 */
	public Collection getActiveProxiedGadgetInstances()
	{
		Collection cReturn = null;
		if (m_configurableGadget != null && m_bUsingWizard == true && m_bProxyingDifferentClasspathGadget == true) {
			cReturn = new Vector();
			cReturn.add((GadgetInstance) m_configurableGadget);
		}
		return cReturn;
	}

	/**
	 * Get all of the proxied gadgets for this GadgetInstance.
	 *
	 * @return always null
	 */
	public Collection getAllProxiedGadgetInstances()
	{
		return null;
	}

    /**
     * return whether we are using the proxy gadget that is in a different
     * classpath than this gadget.
     */
	public boolean getProxingDifferentClasspathGadget()
	{
		return m_bProxyingDifferentClasspathGadget;
	}

	/**
	 * set whether we are using the proxy gadget that is in a different
	 * classpath than this gadget.
	 *
	 * @param bProxy a boolean indicating whether we are proxying a different classpath gadget.
	 */
	public void setProxingDifferentClasspathGadget(boolean bProxy)
	{
		m_bProxyingDifferentClasspathGadget = bProxy;
	}

	/**
	 * Split any CDATA end marker so the text stays inside the CDATA section.
	 */
	private static String cdataContent(String s)
	{
		if (s == null) return s;
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int idx = s.indexOf("]]>");
		while (idx != -1) {
			sb.append(s.substring(start, idx));
			sb.append("]]]]><![CDATA[>");
			start = idx + 3;
			idx = s.indexOf("]]>", start);
		}
		sb.append(s.substring(start));
		return sb.toString();
	}

	/// attributes of the configuration component
	private ConfigurationComplete m_configComplete = null;
	private ConfigData m_availableSettings = null;
	private ConfigData m_mergedConfig = null;
	private ConfigData m_configValues = null;
	private Hashtable m_numEntries = new Hashtable();
	private boolean m_bUsingWizard = false;
	private Configurable m_configurableGadget = null;
	private boolean m_bAdminConfiguring = false;
	private boolean m_bAdvanced = false;
	private boolean m_bShowingOverwriteable = false;
	private boolean m_bShowingCumulative = false;
	private boolean m_bShowingDescriptions = false;
	private boolean m_bProxyingDifferentClasspathGadget = false;
	
}
