/*
 * Drives a multi-page configuration wizard for a Citrix gadget that edits one packed string
 * setting, CITRIXPARAMS, made of key=value pairs joined by "~". CitrixConfigureSetting must run
 * first: it unpacks the string into the working settings object m_citrixParams and derives the
 * page flags. After that, CitrixGetConfigData and CitrixOnConfigAction take turns. The first
 * renders the page for m_state as XML with localized text. The second stores the posted fields and
 * uses GetNextWizardState and m_prevStates to move forward or back. On the final submit, values
 * are converted back to their stored forms, re-packed into CITRIXPARAMS on the real configuration,
 * and the completion callback is notified.
 */
package com.novell.nps.gadgets.citrix;

import com.novell.nps.configManager.ConfigData;
import com.novell.nps.configManager.ConfigSettings;
import com.novell.nps.configManager.ConfigurationComplete;
import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;
import com.novell.nps.gadgetManager.GadgetInstanceException;

import java.io.BufferedWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;

/**
 * All wizard progress lives in instance fields between requests, so the object that rendered a
 * page must also be the one that receives its post.
 */
public class CitrixGadgetWizard
{
	/**
	 * Every label, range and description written into the XML is looked up here by key.
	 * ResourceBundle.getString throws MissingResourceException for an absent key, so a page fails
	 * as soon as one of its keys is missing for the locale.
	 */
	private ResourceBundle m_res = null;

	// Maximum number of printers that can be mapped.
	private static final int MAX_PRINTERS = 12;

	// Constants for wizard states
	private static final int STATE_INIT = 0;
	/**
	 * The transition code compares states with "<", so these values must stay in page order. A new
	 * page needs a number in sequence, and STATE_TOTAL must remain one past the highest value.
	 */
	private static final int STATE_ADDRESS = 1;
	private static final int STATE_CREDENTIALS = 2;
	private static final int STATE_PRINTER1 = 3;
	private static final int STATE_PRINTER2 = 4;
	private static final int STATE_KEYBOARD = 5;
	private static final int STATE_PERFORMANCE = 6;
	/**
	 * Sizes m_prevStates and bounds the WIZARD_STATE value accepted from a post. Any posted number
	 * at or above it is ignored.
	 */
	private static final int STATE_TOTAL = 7; // one more than the highest state

	// Constants used in generating XML output
	private static final String PROP_CITRIXPARAMS = "CITRIXPARAMS";
	private static final String PROP_WIDTH = "WIDTH";
	private static final String PROP_HEIGHT = "HEIGHT";
	private static final String PROP_CODEBASE = "CITRIXCODEBASE";

	/**
	 * The colour page offers three text choices. The packed string holds "3" or "4", or no entry
	 * at all, which shows as 256 colours. On submit, the chosen text is mapped back: for example,
	 * "Thousands Colors" becomes "3".
	 */
	private static final String PROP_COLOR = "DesiredColor";
	private static final String VALUE_COLOR_256 = "256 Colors";
	private static final String VALUE_COLOR_THOUSANDS = "Thousands Colors";
	private static final String VALUE_COLOR_MILLIONS = "Millions Colors";
 
	/**
	 * Loading turns a missing or "manual" value into "0" and anything else into "1" for the on/off
	 * control. On submit, "1" is written as "auto" and "0" removes the key.
	 */
	private static final String PROP_START = "Start";
 
	/**
	 * Loading maps a missing or "off" value to "0" and anything else to "1". On submit, "1" is
	 * written as "on" and "0" removes the key.
	 */
	private static final String PROP_CLIENTAUDIO = "ClientAudio";

	/**
	 * These four names are page-only switches. They are never written into the packed string;
	 * posting them only sets the boolean flags that decide which later pages appear and what gets
	 * removed on submit.
	 */
	private static final String PROP_PUBLISHEDAPP = "PUBLISHED_APP";
	private static final String PROP_PRINTERMAPPING = "CONFIG_PRINTERMAPPING";
	private static final String PROP_KEYBOARDMAPPING = "CONFIG_KEYBOARDMAPPING";
	private static final String PROP_PERFORMANCE = "CONFIG_PERFORMANCE";

	/**
	 * Unlike the other fields, the login method is kept in m_configDataCopy and is written to the
	 * real configuration as its own setting. The value "Configured" is what makes the credentials
	 * page appear.
	 */
	private static final String PROP_LOGINMETHOD = "LOGINMETHOD";
	private static final String VALUE_SECRETSTORE = "Secret Store";
	private static final String VALUE_PORTAL = "Portal";
	private static final String VALUE_CONFIGURED = "Configured";
	private static final String VALUE_NONE = "None";

	/**
	 * Credentials are kept in the packed string only while the login method is "Configured". The
	 * final submit removes all three otherwise.
	 */
	private static final String PROP_USERNAME = "Username";
	private static final String PROP_PASSWORD = "Password";
	private static final String PROP_DOMAIN = "Domain";

	/**
	 * For a published application, submit copies InitialProgram into Address and prefixes
	 * InitialProgram with "#". Whether InitialProgram exists at load time is what marks a
	 * configuration as a published application.
	 */
	private static final String PROP_ADDRESS = "Address";
	private static final String PROP_INITIALPROGRAM = "InitialProgram";
	private static final String PROP_TCPBROWSERADDRESS = "TCPBrowserAddress";
	private static final String PROP_WORKINGDIRECTORY = "WorkDirectory";
 
	/**
	 * Only a missing value or exactly "0" counts as off. Any other stored value, such as "1" or
	 * "yes", turns the alternate address on.
	 */
	private static final String PROP_USEALTERNATEADDRESS = "user.wfclient.UseAlternateAddress";

	/**
	 * Page-only field. The printer count is never stored directly; it is recovered by counting the
	 * comma-separated names in the local client printer list.
	 */
	private static final String PROP_PRINTERS = "NumberOfPrinters";
	/**
	 * Holds a comma-separated list. Submit writes it as "Printer1,Printer2,…" up to the chosen
	 * count, so the count can be rebuilt as commas plus one.
	 */
	private static final String PROP_LOCALPRINTERS = "user.localclientprinters";
	/**
	 * Per-printer keys are built as prefix + number + suffix. For example, printer 3 gets
	 * "user.Printer3.port" and "user.Printer3.driver".
	 */
	private static final String PROP_PRINTERPREFIX = "user.Printer";
	private static final String PROP_PRINTERPORT = ".port";
	private static final String PROP_PRINTERDRIVER = ".driver";
 
	/**
	 * Same key text as PROP_LOCALPRINTERS. Only the load step uses this name, to decide whether
	 * printer mapping starts switched on.
	 */
	private static final String PROP_LOCALCLIENTPRINTERS = "user.localclientprinters";
	private static final String PROP_KEYLAYOUT = "system.wfclient.keyboardlayout";
	private static final String PROP_KEYTYPE = "system.wfclient.keyboardtype";
	/**
	 * Used with startsWith so that every posted hotkey field, shift or char, is routed to
	 * StoreHotKey.
	 */
	private static final String PROP_HOTKEYPREFIX = "user.wfclient.hotkey";
	private static final String PROP_HOTKEY2SHIFT = "user.wfclient.hotkey2shift";
	private static final String PROP_HOTKEY2CHAR = "user.wfclient.hotkey2char";
	private static final String PROP_HOTKEY4SHIFT = "user.wfclient.hotkey4shift";
	private static final String PROP_HOTKEY4CHAR = "user.wfclient.hotkey4char";
	private static final String PROP_HOTKEY5SHIFT = "user.wfclient.hotkey5shift";
	private static final String PROP_HOTKEY5CHAR = "user.wfclient.hotkey5char";
	private static final String PROP_HOTKEY6SHIFT = "user.wfclient.hotkey6shift";
	private static final String PROP_HOTKEY6CHAR = "user.wfclient.hotkey6char";
	private static final String PROP_HOTKEY7SHIFT = "user.wfclient.hotkey7shift";
	private static final String PROP_HOTKEY7CHAR = "user.wfclient.hotkey7char";
	private static final String PROP_HOTKEY8SHIFT = "user.wfclient.hotkey8shift";
	private static final String PROP_HOTKEY8CHAR = "user.wfclient.hotkey8char";
	private static final String PROP_HOTKEY9SHIFT = "user.wfclient.hotkey9shift";
	private static final String PROP_HOTKEY9CHAR = "user.wfclient.hotkey9char";
 
	/**
	 * The four performance keys. The two compress flags travel as "0"/"1" on the page. The two
	 * mode keys appear on the page as "0", "1" or auto and are stored as "0", "1" or removed.
	 */
	private static final String PROP_COMPRESS = "compress";
	private static final String PROP_MAXCOMPRESS = "maximumcompression";
	private static final String PROP_MOUSEMODE = "ZLMouseMode";
	private static final String PROP_KEYBOARDMODE = "ZLKeyboardMode";
	/**
	 * These words are both the values shown and posted for the mode selectors and the resource
	 * keys of their localized display names.
	 */
	private static final String VALUE_OFF = "off";
	private static final String VALUE_ON = "on";
	private static final String VALUE_AUTO = "auto";

	/**
	 * Drives two things. If any of these keys is present at load time, keyboard mapping starts
	 * switched on. When keyboard mapping is off at submit, every one of them is removed from the
	 * packed string.
	 */
	String[] keyboardNames =
	{
		PROP_KEYLAYOUT, PROP_KEYTYPE, PROP_HOTKEY2SHIFT, PROP_HOTKEY2CHAR, PROP_HOTKEY4SHIFT,
		PROP_HOTKEY4CHAR, PROP_HOTKEY5SHIFT, PROP_HOTKEY5CHAR, PROP_HOTKEY6SHIFT, PROP_HOTKEY6CHAR,
		PROP_HOTKEY7SHIFT, PROP_HOTKEY7CHAR, PROP_HOTKEY8SHIFT, PROP_HOTKEY8CHAR, PROP_HOTKEY9SHIFT,
		PROP_HOTKEY9CHAR
	};

	/**
	 * Used like keyboardNames. The presence of any one key switches the performance page on at
	 * load, and submit removes all four when that page is switched off.
	 */
	String[] performanceNames =
	{
		PROP_COMPRESS, PROP_MAXCOMPRESS, PROP_MOUSEMODE, PROP_KEYBOARDMODE
	};

	/**
	 * Array indexed by state. Contains the previous state of the wizard.
	 */
	int[] m_prevStates = new int[STATE_TOTAL];

	/**
	 * The real configuration. It is written only during the final submit, and only where admin
	 * mode or isSettingOverwriteable allows it. Afterwards it is passed to m_configComplete.
	 */
	ConfigData m_configData = null;
	ConfigurationComplete m_configComplete = null;
	/**
	 * When true, writes to the real configuration skip the isSettingOverwriteable check.
	 */
	boolean m_bAdminConfig = false;

	/**
	 * Holds LOGINMETHOD edits while pages are in progress. Page transitions and the final submit
	 * both read the login method from here, not from m_configData.
	 */
	ConfigData m_configDataCopy = null;
	/**
	 * The unpacked key/value pairs that every page reads and edits. It is packed back into a
	 * single string only on the final submit.
	 */
	ConfigData m_citrixParams = null;
	/**
	 * Used here only to write the gadget instance ID into every page.
	 */
	CitrixGadget m_gadgetInstance = null;

	/**
	 * The current state of the wizard
	 */
	int m_state = STATE_INIT;

	/**
	 * The number of printers as specified in the Citrix wizard
	 */
	int m_numberOfPrinters = 1;

	/**
	 * Whether or not we are configuring a Published Application
	 */
	boolean m_publishedApp = false;

	/**
	 * Whether to assign the TCPBrowserAddress property to the Address property
	 */
	boolean m_useAlternateAddress = false;

	/**
	 * Whether printers will be mapped in the client
	 */
	boolean m_printerMapping = false;

	/**
	 * Whether client keyboard mappings will be configured
	 */
	boolean m_keyboardMapping = false;

	/**
	 * Whether performance configurations are made
	 */
	boolean m_configPerformance = false;

	/**
	 * Loads only the resource bundle. The configuration fields stay null until
	 * CitrixConfigureSetting runs, so pages cannot be rendered before that call.
	 */
	public CitrixGadgetWizard(CitrixGadget gadgetInstance, Locale locale)
	{
		// ResourceBundle.getBundle throws MissingResourceException if no bundle of this base name
		// can be found for the locale or its fallbacks.
		m_res = ResourceBundle.getBundle("com.novell.nps.gadgets.citrix.CitrixGadgetRes",
											locale);

		m_gadgetInstance = gadgetInstance;
	}

	/**
	 * Called to start the Citrix configuration wizard
	 *
	 * @param settingName The setting being configured
	 * @param configData The configuration data to configure
	 * @param bAdminConfig Whether this is an admin configuration
	 * @param configComplete Notified when the configuration is complete
	 */
	public void CitrixConfigureSetting(String settingName,
										ConfigData configData,
										boolean bAdminConfig,
										ConfigurationComplete configComplete)
	{
		// The posted pages later depend on these references, and the final submit writes through
		// m_configData and notifies m_configComplete.
		m_configData = configData;
		m_configComplete = configComplete;
		m_bAdminConfig = bAdminConfig;
		
		// Get a drivable copy of the configuration data
		m_configDataCopy = m_configData.copy();

		// Create a custom parms config data we can separate values out of as
		// well   
		m_citrixParams = new ConfigSettings();

		// Unpacks the string pair by pair, shrinking settingValue as it goes. For example,
		// "Address=srv~ClientAudio=on" gives ("Address","srv") with "ClientAudio=on" left over,
		// then ("ClientAudio","on"), after which settingValue becomes null and the loop ends.
		String settingValue = m_configData.getSingleSetting(PROP_CITRIXPARAMS);
		while (settingValue != null)
		{
			// Get the next key, value pair in the parm string
			String key = null;
			String value = null;

			// The key runs up to the first "=". A later "=" in the same segment stays part of the
			// value. If a segment has no "=", the key stays null and the whole segment is read as
			// the value.
			int index = settingValue.indexOf("=");
			if (index != -1)
			{
				key = settingValue.substring(0, index);

				// A segment ending in "=", such as "Domain=", leaves an empty remainder. The "~"
				// search then fails and the value is stored as "".
				if (index + 1 < settingValue.length())
				{
					settingValue = settingValue.substring(index + 1);
				}
				else
				{
					settingValue = "";
				}
			}

			// The value runs up to the next "~", so a "~" can never be part of a stored value.
			index = settingValue.indexOf("~");
			if (index != -1)
			{
				value = settingValue.substring(0, index);

				if (index + 1 < settingValue.length())
				{
					settingValue = settingValue.substring(index + 1);
				}
				else
				{
					// A trailing "~" ends the loop instead of starting an empty pair.
					settingValue = null;
				}
			}
			else
			{
				value = settingValue;
				settingValue = null;
			}

			// Pairs are written in the order they appear in the string.
			m_citrixParams.setSetting(key, value);
		}

		// Determine if we are configuring a Published Application
		if (m_citrixParams.getSingleSetting(PROP_INITIALPROGRAM) == null)
		{
			m_publishedApp = false;
		}
		else
		{
			m_publishedApp = true;
		}

		// Determine if we are assigning TCPBrowserAddress to Address
		String useAltAddress = m_citrixParams.getSingleSetting(PROP_USEALTERNATEADDRESS);
		if (useAltAddress == null || useAltAddress.equals("0"))
		{
			m_useAlternateAddress = false;
		}
		else
		{
			m_useAlternateAddress = true;
		}

		// Converts the stored word into the "0"/"1" form used by the on/off control, ignoring
		// case. For example, "on" becomes "1", and "OFF" or a missing value becomes "0".
		String value = m_citrixParams.getSingleSetting(PROP_CLIENTAUDIO);
		if (value == null || value.equalsIgnoreCase(VALUE_OFF))
		{
			m_citrixParams.setSetting(PROP_CLIENTAUDIO, "0");
		}
		else
		{
			m_citrixParams.setSetting(PROP_CLIENTAUDIO, "1");
		}

		// A missing value or "manual" (any case) becomes "0". Anything else, such as "auto",
		// becomes "1".
		String strValue = m_citrixParams.getSingleSetting(PROP_START);
		if (strValue == null || strValue.equalsIgnoreCase("manual"))
		{
			m_citrixParams.setSetting(PROP_START, "0");
		}
		else
		{
			m_citrixParams.setSetting(PROP_START, "1");
		}
		
		// Determine if printer mapping is configured
		if (m_citrixParams.getSingleSetting(PROP_LOCALCLIENTPRINTERS) == null)
		{
			// Mapping is inferred only from whether the printer list exists, whatever its content.
			m_printerMapping = false;
		}
		else
		{
			m_printerMapping = true;
		}

		// Determine if keyboard mapping is configured
		m_keyboardMapping = false;

		// The first key found is enough to switch keyboard mapping on.
		for (int i = 0; i < keyboardNames.length; i++)
		{
			if (m_citrixParams.getSingleSetting(keyboardNames[i]) != null)
			{
				m_keyboardMapping = true;
				break;
			}
		}

		// Determine if performance settings are included
		m_configPerformance = false;

		// The compress flags are turned into "0"/"1" only when at least one performance key
		// exists. The break stops after the first hit, so this happens at most once. Without any
		// performance key, both flags stay absent and the page later shows them as "0".
		for (int i = 0; i < performanceNames.length; i++)
		{
			if (m_citrixParams.getSingleSetting(performanceNames[i]) != null)
			{
				m_configPerformance = true;

				String val = m_citrixParams.getSingleSetting(PROP_COMPRESS);
				if (val == null || val.equalsIgnoreCase(VALUE_OFF))
				{
					m_citrixParams.setSetting(PROP_COMPRESS, "0");
				}
				else
				{
					m_citrixParams.setSetting(PROP_COMPRESS, "1");
				}

				val = m_citrixParams.getSingleSetting(PROP_MAXCOMPRESS);
				if (val == null || val.equalsIgnoreCase(VALUE_OFF))
				{
					m_citrixParams.setSetting(PROP_MAXCOMPRESS, "0");
				}
				else
				{
					m_citrixParams.setSetting(PROP_MAXCOMPRESS, "1");
				}

				break;
			}
		}
	}

	/**
	 * Called to get the textual representation of the specified setting;
	 * the CITRIXWIZARD setting is represented by an empty string.
	 *
	 * @param settingName The setting to return a textual representation for
	 * @param configData The configuration data to read the setting from
	 * @param descriptive Not used
	 */
	public String CitrixGetTextualRepresentationOfSetting(String settingName,
															ConfigData configData,
															boolean descriptive)
	{
		// The wizard's own setting is shown as an empty string. Any other name returns its first
		// stored value as it is, which for CITRIXPARAMS is the whole packed string. The
		// descriptive flag is ignored.
		if (settingName.equals("CITRIXWIZARD"))
		{
			return "";
		}

		return configData.getSingleSetting(settingName);
	}

	/**
	 * Called to get the Citrix configuration gadget data
	 *
	 * @param request The servlet request
	 * @param bufWriter The writer to write to
	 * @param document The XML document
	 */
	public void CitrixGetConfigData(HttpServletRequest request,
									BufferedWriter bufWriter,
									Document document) throws GadgetInstanceException
	{
		// Output goes straight to bufWriter. This method never flushes or closes it; that is left
		// to the caller.
		PrintWriter writer = new PrintWriter(bufWriter);
		String description = null;
		String value = null;

		// STATE_INIT is tested first, so the first page is always marked "first", even when
		// IsLastPage would also report nothing after it.
		if (m_state == STATE_INIT)
		{
			writer.println("	<CitrixWizard page=\"first\">");
		}
		else if (this.IsLastPage())
		{
			writer.println("	<CitrixWizard page=\"last\">");
		}
		else
		{
			writer.println("	<CitrixWizard>");
		}

		// Write out the gadget instance ID
		writer.println( "<GI_ID>" + m_gadgetInstance.getGadgetInstanceID() + "</GI_ID>" );

		// Write out the current wizard state
		writer.println("<WIZARD_STATE_VALUE>" + m_state + "</WIZARD_STATE_VALUE>");

		// Each state writes one ConfigData block, except STATE_PRINTER2, which writes one block
		// per printer. An unlisted state writes only the wrapper and its header elements.
		if (m_state == STATE_INIT)
		{
			description = m_res.getString("Citrix_Wizard_Initial");
			writer.println("	<PageDescription>" + description + "</PageDescription>");

			writer.println("	<ConfigData ShowDescriptions=\"true\">");

			// Display DesiredColor
			writer.println("	<Property advanced=\"false\" Select=\"true\">");
			writer.println("/t/t<Name>" + PROP_COLOR + "</Name>");
			description = m_res.getString(PROP_COLOR);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("256_Thousands_or");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_Enter_the");
			writer.println("/t/t<Description>" + description + "</Description>");

			// Determine the selected color
			value = m_citrixParams.getSingleSetting(PROP_COLOR);
			// A missing value defaults to "2". That is neither "3" nor "4", so it selects 256
			// colours, as does any other unexpected stored value.
			if (value == null)
			{
				value = "2";
			}

			if (value.equals("4"))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_256 + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_256") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_THOUSANDS + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_THOUSANDS") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_MILLIONS + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_MILLIONS") + "</DisplayValue>");
				writer.println("</Value>");
			}
			else if (value.equals("3"))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_256 + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_256") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_THOUSANDS	+ "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_THOUSANDS") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_MILLIONS + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_MILLIONS") + "</DisplayValue>");
				writer.println("</Value>");
			}
			else
			{
				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_256 + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_256") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_THOUSANDS + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_THOUSANDS") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_COLOR_MILLIONS + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("VALUE_COLOR_MILLIONS") + "</DisplayValue>");
				writer.println("</Value>");
			}

			writer.println("	</Property>");

			// Display Start
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_START + "</Name>");
			description = m_res.getString(PROP_START);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_automatically");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Whether_to");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// Normally already "0" or "1" from CitrixConfigureSetting. If a blank post removed it,
			// "0" is both shown and stored again.
			String start = m_citrixParams.getSingleSetting(PROP_START);
			if (start == null)
			{
				start = "0";
				m_citrixParams.setSetting(PROP_START, start);
			}

			writer.println("/t/t<Value>" + start + "</Value>");

			writer.println("	</Property>");

			// Display Client audio
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_CLIENTAUDIO + "</Name>");
			description = m_res.getString(PROP_CLIENTAUDIO);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_Enable_Client");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Enables");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// Unlike Start, this value gets no default here. It relies on CitrixConfigureSetting
			// having set it to "0" or "1".
			String clientaudio = m_citrixParams.getSingleSetting(PROP_CLIENTAUDIO);
			writer.println("/t/t<Value>" + clientaudio + "</Value>");

			writer.println("	</Property>");
			
			// Display LOGINMETHOD
			writer.println("	<Property advanced=\"false\" Select=\"true\">");
			writer.println("/t/t<Name>" + PROP_LOGINMETHOD + "</Name>");
			description = m_res.getString(PROP_LOGINMETHOD);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("_b_Secret_Store_b_Use");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Method_of_Citrix");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// Determine the selected method
			value = m_configDataCopy.getSingleSetting(PROP_LOGINMETHOD);
			if (value == null)
			{
				value = VALUE_SECRETSTORE;
			}

			// Four options are always listed in a fixed order, and only the match is marked
			// Selected. A value that is none of None, Configured or Portal falls through to Secret
			// Store.
			if (value.equals(VALUE_NONE))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_SECRETSTORE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Secret_Store") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_PORTAL + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Portal") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_CONFIGURED + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Configured") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_NONE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("None") + "</DisplayValue>");
				writer.println("</Value>");
			}
			else if (value.equals(VALUE_CONFIGURED))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_SECRETSTORE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Secret_Store") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_PORTAL + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Portal") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_CONFIGURED + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Configured") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_NONE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("None") + "</DisplayValue>");
				writer.println("</Value>");
			}
			else if (value.equals(VALUE_PORTAL))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_SECRETSTORE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Secret_Store") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_PORTAL + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Portal") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_CONFIGURED + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Configured") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_NONE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("None") + "</DisplayValue>");
				writer.println("</Value>");
			}
			else
			{
				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_SECRETSTORE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Secret_Store") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_PORTAL + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Portal") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_CONFIGURED + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("Configured") + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_NONE + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString("None") + "</DisplayValue>");
				writer.println("</Value>");
			}

			writer.println("	</Property>");
			
			// Display Published Application
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_PUBLISHEDAPP + "</Name>");
			description = m_res.getString(PROP_PUBLISHEDAPP);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_connect_to_a");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Whether_to_connect_to");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// Reflects the flag, which may have been changed by a post. It does not reflect the
			// packed string directly.
			String publishedApp = "0";
			if (m_publishedApp)
			{
				publishedApp = "1";
			}

			writer.println("/t/t<Value>" + publishedApp + "</Value>");

			writer.println("	</Property>");
			
			// Display user.wfclient.UseAlternateAddress
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_USEALTERNATEADDRESS + "</Name>");
			description = m_res.getString(PROP_USEALTERNATEADDRESS);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_Citrix_server_is");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Enable_this_setting");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// Comes from m_useAlternateAddress, which is set at load time and updated whenever
			// that field is posted.
			String pctl2 = "0";
			if (m_useAlternateAddress)
			{
				pctl2 = "1";
			}
			
			writer.println("/t/t<Value>" + pctl2 + "</Value>");

			writer.println("	</Property>");
			
			// Display printer mapping
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_PRINTERMAPPING + "</Name>");
			description = m_res.getString(PROP_PRINTERMAPPING);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_enable_client");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Whether_to1");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// The on/off values of this and the next two switches come from the flags derived at
			// load time or from the latest post. None of them is stored in the packed string.
			String printerMapping = "0";
			if (m_printerMapping)
			{
				printerMapping = "1";
			}
			
			writer.println("/t/t<Value>" + printerMapping + "</Value>");

			writer.println("	</Property>");
			
			// Display keyboard mapping
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_KEYBOARDMAPPING + "</Name>");
			description = m_res.getString(PROP_KEYBOARDMAPPING);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_configure_keyboard");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Whether_to2");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			String keyboardMapping = "0";
			if (m_keyboardMapping)
			{
				keyboardMapping = "1";
			}
			
			writer.println("/t/t<Value>" + keyboardMapping + "</Value>");

			writer.println("	</Property>");

			// Display performance configurations
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_PERFORMANCE + "</Name>");
			description = m_res.getString(PROP_PERFORMANCE);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_configure_ICA_Java");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Whether_to3");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			String performance = "0";

			if (m_configPerformance)
			{
				performance = "1";
			}

			writer.println("/t/t<Value>" + performance + "</Value>");

			writer.println("	</Property>");

			writer.println("	</ConfigData>");
		}

		else if (m_state == STATE_CREDENTIALS)
		{
			// The credentials page. It is entered only when the login method in the copy is
			// "Configured".
			description = m_res.getString("Citrix_Wizard");
			writer.println("	<PageDescription>" + description + "</PageDescription>");

			writer.println("	<ConfigData ShowDescriptions=\"true\">");

			// Display username
			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + PROP_USERNAME + "</Name>");
			description = m_res.getString(PROP_USERNAME);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Mandatory_The");
			writer.println("/t/t<Description>" + description + "</Description>");

			// Each missing credential is both shown and stored as an empty string.
			String username = m_citrixParams.getSingleSetting(PROP_USERNAME);
			if (username == null)
			{
				username = "";
				m_citrixParams.setSetting(PROP_USERNAME, username);
			}

			writer.println("/t/t<Value><![CDATA[" + username + "]]></Value>");

			writer.println("	</Property>");

			// Display password
			writer.println("	<Property advanced=\"false\" Password=\"true\">");
			writer.println("/t/t<Name>" + PROP_PASSWORD + "</Name>");
			description = m_res.getString(PROP_PASSWORD);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_password");
			writer.println("/t/t<Description>" + description + "</Description>");

			// The stored password is written back into the page inside CDATA, as it is.
			String password = m_citrixParams.getSingleSetting(PROP_PASSWORD);
			if (password == null)
			{
				password = "";
				m_citrixParams.setSetting(PROP_PASSWORD, password);
			}

			writer.println("/t/t<Value><![CDATA[" + password + "]]></Value>");

			writer.println("	</Property>");

			// Display domain
			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + PROP_DOMAIN + "</Name>");
			description = m_res.getString(PROP_DOMAIN);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_name_of");
			writer.println("/t/t<Description>" + description + "</Description>");

			String domain = m_citrixParams.getSingleSetting(PROP_DOMAIN);
			if (domain == null)
			{
				domain = "";
				m_citrixParams.setSetting(PROP_DOMAIN, domain);
			}

			writer.println("/t/t<Value><![CDATA[" + domain + "]]></Value>");

			writer.println("	</Property>");

			writer.println("	</ConfigData>");
		}
		else if (m_state == STATE_ADDRESS)
		{
			// The published-application layout shows the browser address, the initial program and
			// the working directory. The direct-connect layout below shows only Address, plus the
			// browser address when the alternate address is on.
			if (m_publishedApp)
			{
				description = m_res.getString("Citrix_Wizard1");
				writer.println("	<PageDescription>" + description + "</PageDescription>");

				writer.println("	<ConfigData ShowDescriptions=\"true\">");

				// For published application, the TCPBrowserAddress is mandatory
				writer.println("	<Property advanced=\"false\">");
				writer.println("/t/t<Name>" + PROP_TCPBROWSERADDRESS + "</Name>");
				description = m_res.getString(PROP_TCPBROWSERADDRESS);

				writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

				description = m_res.getString("Unlimited");
				writer.println("/t/t<Range>" + description + "</Range>");

				// The description text depends on the alternate-address flag; the property itself
				// is the same in both cases.
				if (m_useAlternateAddress)
				{
					description = m_res.getString("Mandatory_The_gadget");
					writer.println("/t/t<Description>" + description + "</Description>");
				}
				else
				{
					description = m_res.getString("Mandatory_The_name_of");
					writer.println("/t/t<Description>" + description + "</Description>");
				}

				String tcpBrowserAddress = null;

				// When a direct-connect setup is switched to a published application, there is no
				// InitialProgram yet. The old Address is then moved into TCPBrowserAddress. For
				// example, Address=srv1 is shown and stored as TCPBrowserAddress=srv1.
				String initialProgram = m_citrixParams.getSingleSetting(PROP_INITIALPROGRAM);
				if (initialProgram == null)
				{
					// Could not find the initial program setting, so retrieve
					// the direct connect address
					tcpBrowserAddress = m_citrixParams.getSingleSetting(PROP_ADDRESS);
					if (tcpBrowserAddress == null)
					{
						tcpBrowserAddress = "";
					}

					// Copy the address to the TCPBrowserAddress property
					m_citrixParams.setSetting(PROP_TCPBROWSERADDRESS, tcpBrowserAddress);
				}
				else
				{
					tcpBrowserAddress = m_citrixParams.getSingleSetting(PROP_TCPBROWSERADDRESS);
					if (tcpBrowserAddress == null)
					{
						tcpBrowserAddress = "";
						m_citrixParams.setSetting(PROP_TCPBROWSERADDRESS, tcpBrowserAddress);
					}
				}

				writer.println("/t/t<Value><![CDATA[" + tcpBrowserAddress + "]]></Value>");

				writer.println("	</Property>");

				// Display initial program
				writer.println("	<Property advanced=\"false\">");
				writer.println("/t/t<Name>" + PROP_INITIALPROGRAM + "</Name>");
				description = m_res.getString(PROP_INITIALPROGRAM);
				writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

				description = m_res.getString("Unlimited");
				writer.println("/t/t<Range>" + description + "</Range>");
				description = m_res.getString("Mandatory_The_name_of1");
				writer.println("/t/t<Description>" + description + "</Description>");

				String propAddress = null;

				// The initial-program field shows Address, not InitialProgram. Submit copies the
				// bare program name into Address and adds the "#" only to InitialProgram, so
				// reloading shows "Notepad" rather than "#Notepad". For a new published
				// application, Address is cleared to "".
				initialProgram = m_citrixParams.getSingleSetting(PROP_INITIALPROGRAM);
				if (initialProgram == null)
				{
					// Could not find the initial program setting, so clear
					// the address property
					propAddress = "";
					m_citrixParams.setSetting(PROP_ADDRESS, propAddress);
				}
				else
				{
					propAddress = m_citrixParams.getSingleSetting(PROP_ADDRESS);
					if (propAddress == null)
					{
						propAddress = "";
						m_citrixParams.setSetting(PROP_ADDRESS, propAddress);
					}
				}

				writer.println("/t/t<Value><![CDATA[" + propAddress + "]]></Value>");

				writer.println("	</Property>");

				// Display working directory
				writer.println("	<Property advanced=\"false\">");
				writer.println("/t/t<Name>" + PROP_WORKINGDIRECTORY + "</Name>");
				description = m_res.getString(PROP_WORKINGDIRECTORY);
				writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

				description = m_res.getString("Unlimited");
				writer.println("/t/t<Range>" + description + "</Range>");
				description = m_res.getString("Optional_The_path_of");
				writer.println("/t/t<Description>" + description + "</Description>");

				// Shown and stored as "" when missing, like the other text fields.
				String workingDirectory = m_citrixParams.getSingleSetting(PROP_WORKINGDIRECTORY);
				if (workingDirectory == null)
				{
					workingDirectory = "";
					m_citrixParams.setSetting(PROP_WORKINGDIRECTORY, workingDirectory);
				}

				writer.println("/t/t<Value><![CDATA[" + workingDirectory + "]]></Value>");

				writer.println("	</Property>");

				writer.println("	</ConfigData>");
			}
			else
			{
				// Direct-connect layout. It is used whenever m_publishedApp is false at render
				// time.
				description = m_res.getString("Citrix_Wizard_Citrix");
				writer.println("	<PageDescription>" + description + "</PageDescription>");

				writer.println("	<ConfigData ShowDescriptions=\"true\">");

				// Display address
				writer.println("	<Property advanced=\"false\">");
				writer.println("/t/t<Name>" + PROP_ADDRESS + "</Name>");
				description = m_res.getString(PROP_ADDRESS);
				writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

				description = m_res.getString("Unlimited");
				writer.println("/t/t<Range>" + description + "</Range>");

				if (m_useAlternateAddress)
				{
					description = m_res.getString("Mandatory_The_gadget1");
					writer.println("/t/t<Description>" + description + "</Description>");
				}
				else
				{
					description = m_res.getString("Mandatory_The_name_of");
					writer.println("/t/t<Description>" + description + "</Description>");
				}

				String address = null;

				// When switching back from a published application with the alternate address off,
				// the browser address replaces Address. For example, TCPBrowserAddress=brw1 sets
				// Address=brw1. With the alternate address on, Address is kept and the browser
				// address gets its own field below.
				String tcpbrowseraddr = m_citrixParams.getSingleSetting(PROP_TCPBROWSERADDRESS);
				if (tcpbrowseraddr == null || m_useAlternateAddress)
				{
					address = m_citrixParams.getSingleSetting(PROP_ADDRESS);
					if (address == null)
					{
						address = "";
						m_citrixParams.setSetting(PROP_ADDRESS, address);
					}
				}
				else
				{
					m_citrixParams.setSetting(PROP_ADDRESS, tcpbrowseraddr);
					address = tcpbrowseraddr;
				}

				writer.println("/t/t<Value><![CDATA[" + address + "]]></Value>");
				writer.println("	</Property>");

				// If we are making the TCPBrowserAddress the default, add it
				// here as mandatory
				if (m_useAlternateAddress)
				{
					// Display TCPBrowserAddress
					writer.println("	<Property advanced=\"false\">");
					writer.println("/t/t<Name>" + PROP_TCPBROWSERADDRESS + "</Name>");

					description = m_res.getString(PROP_TCPBROWSERADDRESS);
					writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

					description = m_res.getString("Unlimited");
					writer.println("/t/t<Range>" + description + "</Range>");

					description = m_res.getString("Mandatory_The_gadget");
					writer.println("/t/t<Description>" + description + "</Description>");

					// Unlike most fields, a missing browser address is shown as "" but not stored
					// back.
					tcpbrowseraddr = m_citrixParams.getSingleSetting(PROP_TCPBROWSERADDRESS);
					if (tcpbrowseraddr == null)
					{
						tcpbrowseraddr = "";
					}

					writer.println("/t/t<Value><![CDATA[" + tcpbrowseraddr + "]]></Value>");
					writer.println("	</Property>");
				}

				writer.println("	</ConfigData>");
			}
		}
		else if (m_state == STATE_PRINTER1)
		{
			// First printer page. It only chooses how many printers the second page will list.
			description = m_res.getString("Citrix_Wizard_Number");
			writer.println("	<PageDescription>" + description + "</PageDescription>");

			writer.println("	<ConfigData ShowDescriptions=\"true\">");

			writer.println("	<Property advanced=\"false\" Select=\"true\" >");
			writer.println("/t/t<Name>" + PROP_PRINTERS + "</Name>");
			description = m_res.getString(PROP_PRINTERS);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("1to_0_");
			// The range text is a MessageFormat pattern whose first argument receives MAX_PRINTERS
			// as a string, which is "12" here.
			MessageFormat format = new MessageFormat(description);

			String range = format.format(new Object[]
			{
				String.valueOf(MAX_PRINTERS)
			});

			writer.println("/t/t<Range>" + range + "</Range>");
			description = m_res.getString("The_number_of");
			writer.println("/t/t<Description>" + description + "</Description>");

			// Counts the commas in the stored list and adds one. "Printer1,Printer2,Printer3"
			// gives 3, an empty list gives 1, and any count above 12 is capped to 12. With no list
			// at all, the count resets to 1.
			String printers = m_citrixParams.getSingleSetting(PROP_LOCALPRINTERS);
			if (printers != null)
			{
				// Find the number of printers in the setting
				int index = -1;

				m_numberOfPrinters = 1;
				while (printers != null)
				{
					index = printers.indexOf(",");
					if (index != -1)
					{
						printers = printers.substring(index + 1);
						m_numberOfPrinters++;
					}
					else
					{
						printers = null;
					}
				}

				// No more than MAX_PRINTERS printers can be selected
				if (m_numberOfPrinters > MAX_PRINTERS)
				{
					m_numberOfPrinters = MAX_PRINTERS;
				}
			}
			else
			{
				m_numberOfPrinters = 1;
			}

			// Build list of possible number of printers
			for (int i = 1; i <= MAX_PRINTERS; i++)
			{
				// Emits the choices 1 to MAX_PRINTERS and marks the one equal to
				// m_numberOfPrinters as Selected.
				writer.print("<Value");

				if (i == m_numberOfPrinters)
				{
					writer.print(" Selected=\"true\"");
				}

				writer.println(">");
				writer.println("<ActualValue><![CDATA[" + String.valueOf(i) + "]]></ActualValue>");
				writer.println("<DisplayValue><![CDATA[" + String.valueOf(i) + "]]></DisplayValue>");
				writer.println("</Value>");
			}

			writer.println("	</Property>");

			writer.println("	</ConfigData>");
		}
		else if (m_state == STATE_PRINTER2)
		{
			// Second printer page. It lists a port and a driver field for each printer chosen on
			// the first printer page.
			String propName = null;
			String name = null;
			String portValue = null;
			String portDesc = null;
			String driverValue = null;
			String driverDesc = null;

			int index = -1;
			int i = 1;

			int printers = 0;      

			description = m_res.getString("Citrix_Wizard_Printer");
			writer.println("	<PageDescription>" + description + "</PageDescription>");

			// Determine the number of configured printers
			String printer = m_citrixParams.getSingleSetting(PROP_LOCALPRINTERS);
			// printers is the number of printers in the stored list, capped by the chosen count.
			// For example, a stored list of 3 with 5 chosen gives 3, so printers 4 and 5 show
			// blank even if old values for them exist. Without a list, printers stays 0 and every
			// field is blank.
			if (printer != null)
			{
				index = -1;
				i = 1;
				while (printer != null)
				{
					index = printer.indexOf(",");
					if (index != -1)
					{
						printer = printer.substring(index + 1);
						i++;
					}
					else
					{
						printer = null;
					}
				}

				printers = i;

				if (printers > this.m_numberOfPrinters)
				{
					printers = this.m_numberOfPrinters;
				}
			}

			// m_numberOfPrinters comes from the preceding post of the count page, or from the
			// count computed when that page was rendered. Each printer gets its own ConfigData
			// block.
			for (int printerNo = 1; printerNo <= m_numberOfPrinters; printerNo++)
			{
				propName = PROP_PRINTERPREFIX + printerNo + PROP_PRINTERPORT;

				name = m_res.getString("user.Printer");

				// The display name is the localized prefix, the number and the localized port
				// word, separated by spaces.
				portDesc = name + " " + printerNo + " " + m_res.getString(".port");

				writer.println("	<ConfigData ShowDescriptions=\"true\">");

				writer.println("	<Property advanced=\"false\">");
				writer.println("/t/t<Name>" + propName + "</Name>");
				writer.println("/t/t<DisplayName>" + portDesc + "</DisplayName>");

				description = m_res.getString("Unlimited");
				writer.println("/t/t<Range>" + description + "</Range>");

				description = m_res.getString("The_local_printer");
				// The description pattern receives the printer number as its first argument.
				MessageFormat format = new MessageFormat(description);

				description = format.format(new Object[] { Integer.toString(printerNo)});

				writer.println("/t/t<Description>" + description + "</Description>");

				portValue = m_citrixParams.getSingleSetting(propName);

				// If the property does not exist or the printer number is
				// greater than the number of configured printers, use an
				// empty value
				if (printerNo > printers || portValue == null)
				{
					portValue = "";
				}

				writer.println("/t/t<Value><![CDATA[" + portValue + "]]></Value>");
				writer.println("	</Property>");

				// The driver key follows the same scheme; printer 2 gets "user.Printer2.driver".
				propName = PROP_PRINTERPREFIX + printerNo + PROP_PRINTERDRIVER;

				name = m_res.getString("user.Printer");

				driverDesc = name + " " + printerNo + " " + m_res.getString(".driver");

				writer.println("	<Property advanced=\"false\">");
				writer.println("/t/t<Name>" + propName + "</Name>");
				writer.println("/t/t<DisplayName>" + driverDesc + "</DisplayName>");

				description = m_res.getString("Unlimited");
				writer.println("/t/t<Range>" + description + "</Range>");

				description = m_res.getString("Specify_the_printer");
				format = new MessageFormat(description);
				description = format.format(new Object[] { Integer.toString(printerNo)});
				writer.println("/t/t<Description>" + description + "</Description>");

				// The same blanking rule as for the port applies: values beyond the stored printer
				// count are shown as "".
				driverValue = m_citrixParams.getSingleSetting(propName);

				// If the property does not exist or the printer number is
				// greater than the number of configured printers, use an
				// empty value
				if (printerNo > printers || driverValue == null)
				{
					driverValue = "";
				}

				writer.println("/t/t<Value><![CDATA[" + driverValue + "]]></Value>");
				writer.println("	</Property>");

				writer.println("	</ConfigData>");
			}
		}
		else if (m_state == STATE_KEYBOARD)
		{
			String propName = null;
			String propValue = null;

			// The keyboard page. Layout and type default to "", and each hotkey has a fixed
			// default. Defaults are stored as well as shown.
			description = m_res.getString("Citrix_Wizard2");
			writer.println("	<PageDescription>" + description + "</PageDescription>");

			writer.println("	<ConfigData ShowDescriptions=\"true\">");

			propName = PROP_KEYLAYOUT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("system.wfclient.keyboardlayout");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_keyboard");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_KEYTYPE;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("system.wfclient.keyboardtype");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_keyboard1");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY2SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey2shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT");
			writer.println("/t/t<Description>" + description + "</Description>");

			// These per-key defaults (SHIFT/F3, CTRL/F1, CTRL/F2, ALT/F2, ALT/PLUS, ALT/MINUS,
			// CTRL/F4) must match the values StoreHotKey compares against. A posted default is
			// then dropped from the packed string instead of being stored.
			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "SHIFT";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY2CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey2char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "F3";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY4SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey4shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT1");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "CTRL";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY4CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey4char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The1");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "F1";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY5SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey5shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT2");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "CTRL";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY5CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey5char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The2");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "F2";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY6SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey6shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT3");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "ALT";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY6CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey6char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The3");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "F2";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY7SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey7shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT4");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "ALT";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY7CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey7char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The4");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "PLUS";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY8SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey8shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT5");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "ALT";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY8CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey8char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The5");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "MINUS";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY9SHIFT;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey9shift");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The_SHIFT6");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "CTRL";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			propName = PROP_HOTKEY9CHAR;

			writer.println("	<Property advanced=\"false\">");
			writer.println("/t/t<Name>" + propName + "</Name>");
			description = m_res.getString("user.wfclient.hotkey9char");
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Unlimited");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_The6");
			writer.println("/t/t<Description>" + description + "</Description>");

			propValue = m_citrixParams.getSingleSetting(propName);
			if (propValue == null)
			{
				propValue = "F4";
				m_citrixParams.setSetting(propName, propValue);
			}

			writer.println("/t/t<Value><![CDATA[" + propValue + "]]></Value>");
			writer.println("	</Property>");

			writer.println("	</ConfigData>");
		}
		else if (m_state == STATE_PERFORMANCE)
		{
			// The performance page. It is entered only when m_configPerformance is set.
			description = m_res.getString("Citrix_Wizard3");
			writer.println("	<PageDescription>" + description + "</PageDescription>");

			writer.println("	<ConfigData ShowDescriptions=\"true\">");

			// Display compression
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_COMPRESS + "</Name>");
			description = m_res.getString(PROP_COMPRESS);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_Enable_data");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Enables_data");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			// A missing flag shows as "0" but is not stored back.
			String comp = m_citrixParams.getSingleSetting(PROP_COMPRESS);
			if (comp == null)
			{
				comp = "0";
			}

			writer.println("/t/t<Value>" + comp + "</Value>");

			writer.println("	</Property>");
			
			// Display maximum compression
			writer.println("	<Property advanced=\"false\" OnOff=\"true\">");
			writer.println("/t/t<Name>" + PROP_MAXCOMPRESS + "</Name>");
			description = m_res.getString(PROP_MAXCOMPRESS);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("on_Enable_maximum");
			writer.println("/t/t<Range><![CDATA[" + description + "]]></Range>");
			description = m_res.getString("Optional_Enables1");
			writer.println("/t/t<Description><![CDATA[" + description + "]]></Description>");

			String maxComp = m_citrixParams.getSingleSetting(PROP_MAXCOMPRESS);
			if (maxComp == null)
			{
				maxComp = "0";
			}

			writer.println("/t/t<Value>" + maxComp + "</Value>");

			writer.println("	</Property>");

			// Display mouse mode
			writer.println("	<Property advanced=\"false\" Select=\"true\">");
			writer.println("/t/t<Name>" + PROP_MOUSEMODE + "</Name>");
			description = m_res.getString(PROP_MOUSEMODE);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Off_On_or_Auto");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_Mouse");
			writer.println("/t/t<Description>" + description + "</Description>");

			// Determine the selected mode
			String mouseMode = m_citrixParams.getSingleSetting(PROP_MOUSEMODE);
			// Stored "0" selects off and "1" selects on. Anything else, including a missing value,
			// selects auto.
			if (mouseMode == null)
			{
				mouseMode = "2";
			}

			if (mouseMode.equals("0"))
			{
				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_OFF + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_OFF) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_ON + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_ON) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_AUTO + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_AUTO) + "</DisplayValue>");
				writer.println("</Value>");
			}
			else if (mouseMode.equals("1"))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_OFF + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_OFF) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_ON + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_ON) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_AUTO + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_AUTO) + "</DisplayValue>");
				writer.println("</Value>");
			}
			else
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_OFF + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_OFF) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_ON + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_ON) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_AUTO + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_AUTO) + "</DisplayValue>");
				writer.println("</Value>");
			}

			writer.println("	</Property>");

			// Display keyboard mode
			writer.println("	<Property advanced=\"false\" Select=\"true\">");
			writer.println("/t/t<Name>" + PROP_KEYBOARDMODE + "</Name>");
			description = m_res.getString(PROP_KEYBOARDMODE);
			writer.println("/t/t<DisplayName>" + description + "</DisplayName>");

			description = m_res.getString("Off_On_or_Auto");
			writer.println("/t/t<Range>" + description + "</Range>");
			description = m_res.getString("Optional_Keyboard");
			writer.println("/t/t<Description>" + description + "</Description>");

			// Determine the selected keyboard mode
			String keyMode = m_citrixParams.getSingleSetting(PROP_KEYBOARDMODE);
			// Mapped the same way as the mouse mode: "0" selects off, "1" selects on, and any
			// other value selects auto.
			if (keyMode == null)
			{
				keyMode = "2";
			}

			if (keyMode.equals("0"))
			{
				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_OFF + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_OFF) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_ON + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_ON) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_AUTO + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_AUTO) + "</DisplayValue>");
				writer.println("</Value>");
			}
			else if (keyMode.equals("1"))
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_OFF + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_OFF) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_ON + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_ON) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_AUTO + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_AUTO) + "</DisplayValue>");
				writer.println("</Value>");
			}
			else
			{
				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_OFF + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_OFF) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value>");
				writer.println("/t/t<ActualValue>" + VALUE_ON + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_ON) + "</DisplayValue>");
				writer.println("</Value>");

				writer.println("<Value Selected=\"true\">");
				writer.println("/t/t<ActualValue>" + VALUE_AUTO + "</ActualValue>");
				writer.println("/t/t<DisplayValue>" + m_res.getString(VALUE_AUTO) + "</DisplayValue>");
				writer.println("</Value>");
			}

			writer.println("	</Property>");

			writer.println("	</ConfigData>");
		}

		// Closes the wrapper element, which every state writes.
		writer.println("	</CitrixWizard>");
	}

	/**
	 * Stores a setting specified in the specified parameter into the copied
	 * Config Data
	 */
	private void StoreIntoConfigData(HttpServletRequest request, String parameter)
	{
		// A missing or blank first value leaves the copy untouched rather than removing the
		// setting, so an earlier login method is kept. Otherwise all posted values are stored.
		String[] values = null;

		// Get the property value from the request
		values = request.getParameterValues(parameter);
		if (values == null || values.length == 0 || values[0].length() == 0)
		{
			return;
		}

		// Write to the config data
		m_configDataCopy.setSetting(parameter, values);
	}

	/**
	 * Stores a setting specified in the specified parameter into the
	 * CitrixParms config data
	 */
	private void StoreIntoCitrixParams(HttpServletRequest request, String parameter)
	{
		// A missing or blank first value removes the key, so clearing a field deletes it from the
		// packed string on submit. Otherwise all posted values are stored.
		String[] values = null;

		// Get the property value from the request
		values = request.getParameterValues(parameter);
		if (values == null || values.length == 0 || values[0].length() == 0)
		{
			// Remove the property
			m_citrixParams.removeSetting(parameter);
			return;
		}

		// Write to the config data
		m_citrixParams.setSetting(parameter, values);
	}

	/**
	 * Keeps a hotkey only when it differs from its default, ignoring case. For example,
	 * hotkey2char posted as "f3" is removed, while "F5" is stored. A blank value, or a hotkey name
	 * not among the fourteen checked, is removed as well.
	 */
	private void StoreHotKey(HttpServletRequest request, String parameter)
	{
		String[] values = null;

		// Get the property value from the request
		values = request.getParameterValues(parameter);

		if (values == null || values.length == 0 || values[0].length() == 0)
		{
			// Remove the property
			m_citrixParams.removeSetting(parameter);
			return;
		}
		else
		{
			// Only store settings that are different from the defaults
			if ((parameter.equals(PROP_HOTKEY2SHIFT) && !values[0].equalsIgnoreCase("SHIFT"))
				|| (parameter.equals(PROP_HOTKEY2CHAR) && !values[0].equalsIgnoreCase("F3"))
				|| (parameter.equals(PROP_HOTKEY4SHIFT) && !values[0].equalsIgnoreCase("CTRL"))
				|| (parameter.equals(PROP_HOTKEY4CHAR) && !values[0].equalsIgnoreCase("F1"))
				|| (parameter.equals(PROP_HOTKEY5SHIFT) && !values[0].equalsIgnoreCase("CTRL"))
				|| (parameter.equals(PROP_HOTKEY5CHAR) && !values[0].equalsIgnoreCase("F2"))
				|| (parameter.equals(PROP_HOTKEY6SHIFT) && !values[0].equalsIgnoreCase("ALT"))
				|| (parameter.equals(PROP_HOTKEY6CHAR) && !values[0].equalsIgnoreCase("F2"))
				|| (parameter.equals(PROP_HOTKEY7SHIFT) && !values[0].equalsIgnoreCase("ALT"))
				|| (parameter.equals(PROP_HOTKEY7CHAR) && !values[0].equalsIgnoreCase("PLUS"))
				|| (parameter.equals(PROP_HOTKEY8SHIFT) && !values[0].equalsIgnoreCase("ALT"))
				|| (parameter.equals(PROP_HOTKEY8CHAR) && !values[0].equalsIgnoreCase("MINUS"))
				|| (parameter.equals(PROP_HOTKEY9SHIFT) && !values[0].equalsIgnoreCase("CTRL"))
				|| (parameter.equals(PROP_HOTKEY9CHAR) && !values[0].equalsIgnoreCase("F4")))
			{
				m_citrixParams.setSetting(parameter, values);
			}
			else
			{
				m_citrixParams.removeSetting(parameter);
			}
		}
	}

	/**
	 * Determines the next state of the wizard
	 *
	 * @return Returns true if the last page has just been processed, false
	 *	if there are more pages to a wizard; if true is returned, m_state
	 *	is not changed
	 */
	private boolean GetNextWizardState()
	{
		// Checks the pages after the current one in order: address, credentials, printer count,
		// printer details, keyboard, performance. It enters the first one that applies and records
		// where it came from for the back button. For example, leaving the address page with
		// Portal login and printer mapping on skips credentials and goes to STATE_PRINTER1, with
		// m_prevStates[STATE_PRINTER1] set to STATE_ADDRESS.
		String property = null;
		String[] values = null;

		// The address page always follows the first page, whatever the flags.
		if (m_state == STATE_INIT)
		{
			m_prevStates[STATE_ADDRESS] = m_state;
			m_state = STATE_ADDRESS;

			return false;
		}

		if (m_state < STATE_CREDENTIALS)
		{
			// If the user is getting the credentials from the configuration
			// page, go to the credentials page
			property = PROP_LOGINMETHOD;
			// Expects the copy to hold at least one LOGINMETHOD value at this point.
			values = m_configDataCopy.getSetting(property);
			
			if (values[0].equals(VALUE_CONFIGURED))
			{
				m_prevStates[STATE_CREDENTIALS] = m_state;
				m_state = STATE_CREDENTIALS;
				return false;
			}
		}

		if (m_state < STATE_PRINTER1)
		{
			// If we will be mapping printers, go to the printer config
			// page
			if (this.m_printerMapping)
			{
				m_prevStates[STATE_PRINTER1] = m_state;
				m_state = STATE_PRINTER1;
				return false;
			}
		}

		if (m_state < STATE_PRINTER2)
		{
			// If we will be mapping printers, go to the printer config
			// page
			if (this.m_printerMapping)
			{
				m_prevStates[STATE_PRINTER2] = m_state;
				m_state = STATE_PRINTER2;
				return false;
			}
		}

		if (m_state < STATE_KEYBOARD)
		{
			// If we are configuring the client keyboard, go to
			// the keyboard page
			if (this.m_keyboardMapping)
			{
				m_prevStates[STATE_KEYBOARD] = m_state;
				m_state = STATE_KEYBOARD;
				return false;
			}
		}

		if (m_state < STATE_PERFORMANCE)
		{
			// If we are configuring performance settings, go to
			// the performance page
			if (this.m_configPerformance)
			{
				m_prevStates[STATE_PERFORMANCE] = m_state;
				m_state = STATE_PERFORMANCE;
				return false;
			}
		}

		return true;
	}

	/**
	 * Determines whether the current state is the last state
	 *
	 * @return Returns true if no further wizard page follows the current one
	 */
	private boolean IsLastPage()
	{
		// Repeats the checks of GetNextWizardState without changing any state, so the two must be
		// kept in step. There is no address step here: from STATE_INIT, the answer depends only on
		// the later pages.
		String property = null;
		String[] values = null;

		if (m_state < STATE_CREDENTIALS)
		{
			// A credentials page follows if the credentials are configured
			property = PROP_LOGINMETHOD;
			// Reads the copy, so a login method posted earlier in the session decides whether the
			// credentials page counts as a following page.
			values = m_configDataCopy.getSetting(property);

			if (values[0].equals(VALUE_CONFIGURED))
			{
				return false;
			}
		}

		if (m_state < STATE_PRINTER1)
		{
			// A printer config page follows if printers are mapped
			if (this.m_printerMapping)
			{
				return false;
			}
		}

		if (m_state < STATE_PRINTER2)
		{
			// A printer config page follows if printers are mapped
			if (this.m_printerMapping)
			{
				return false;
			}
		}

		if (m_state < STATE_KEYBOARD)
		{
			// A keyboard page follows if the client keyboard is configured
			if (this.m_keyboardMapping)
			{
				return false;
			}
		}

		if (m_state < STATE_PERFORMANCE)
		{
			// A performance page follows if performance settings are configured
			if (this.m_configPerformance)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Called when a Citrix configuration page is posted
	 *
	 * @param request The servlet request with the posted information
	 */
	public void CitrixOnConfigAction(HttpServletRequest request)
		throws GadgetInstanceException
	{
		// Stores every recognised posted field, then either steps back, moves to the next page, or
		// finishes. Finishing includes converting values, re-packing CITRIXPARAMS, and notifying
		// the completion callback.
		Enumeration enumeration = null;
		String parameter = null;
		String property = null;
		String[] values = null;
		String value = null;
		int nTemp;

		// Get this page's state
		value = request.getParameter("WIZARD_STATE");

		// A post without a wizard state is ignored entirely; the state is unchanged and no
		// completion is signalled.
		if (value == null)
		{
			// If the state wasn't set, there is nothing to do
			return;
		}

		// Integer.valueOf throws NumberFormatException for non-numeric text. A numeric value
		// outside the state range is ignored.
		int state = (Integer.valueOf(value)).intValue();
		if (state < STATE_INIT || state >= STATE_TOTAL)
		{
			// Not a state of this wizard, so there is nothing to do
			return;
		}

		// The posted page number, not the remembered state, decides the transition. A resubmitted
		// or stale page therefore moves on from the page it came from.
		m_state = state;

		// Store parameters in the configuration and citrix parms as
		// appropriate; iterate over each parameter received; as fields
		// are absent, remove them
		enumeration = request.getParameterNames();
		// Fields are handled in the order the request enumerates them. A name matching none of the
		// cases below is ignored.
		while (enumeration.hasMoreElements())
		{
			parameter = (String)enumeration.nextElement();

			// The login method goes to the copy. The real configuration only receives it on the
			// final submit.
			if (parameter.equals(PROP_LOGINMETHOD))
			{
				// Write this parameter to a copied configuration; we will
				// validate it before updating the real configuration
				StoreIntoConfigData(request, parameter);
			}
			else if (parameter.equals(PROP_COLOR) ||
					 parameter.equals(PROP_START) ||
					 parameter.equals(PROP_CLIENTAUDIO) ||
					 parameter.equals(PROP_USEALTERNATEADDRESS))
			{
				StoreIntoCitrixParams(request, parameter);

				if (parameter.equals(PROP_USEALTERNATEADDRESS))
				{
					// The flag is reset first and then set only when the posted first value is
					// exactly "1".
					m_useAlternateAddress = false;

					// Determine if we will assign TCPBrowser to address
					values = request.getParameterValues(PROP_USEALTERNATEADDRESS);
					if (values[0].equals("1"))
					{
						m_useAlternateAddress = true;
					}
				}
			}
			else if (parameter.equals( PROP_PUBLISHEDAPP))
			{
				// Determine if we are configuring a published application
				m_publishedApp = false;

				// Page-only switches like this one are not stored as settings; they only update
				// their flag for the page flow and for the clean-up on submit.
				values = request.getParameterValues(PROP_PUBLISHEDAPP);
				if (values[0].equals("1"))
				{
					m_publishedApp = true;
				}
			}
			else if (parameter.equals( PROP_PRINTERMAPPING))
			{
				// Determine if we are mapping printers
				m_printerMapping = false;

				values = request.getParameterValues(parameter);
				if (values[0].equals("1"))
				{
					m_printerMapping = true;
				}
			}
			else if (parameter.equals( PROP_KEYBOARDMAPPING))
			{
				// Determine if we are mapping clients keyboard
				m_keyboardMapping = false;

				values = request.getParameterValues(parameter);
				if (values[0].equals("1"))
				{
					m_keyboardMapping = true;
				}
			}
			else if (parameter.equals(PROP_PERFORMANCE))
			{
				// Determine if we are configuring performance
				m_configPerformance = false;

				values = request.getParameterValues(parameter);
				if (values[0].equals("1"))
				{
					m_configPerformance = true;
				}
			}
			else if (parameter.equals(PROP_USERNAME) ||
					 parameter.equals(PROP_PASSWORD) ||
					 parameter.equals(PROP_DOMAIN))
			{
				StoreIntoCitrixParams(request, parameter);
			}
			else if (parameter.equals(PROP_ADDRESS) ||
					 parameter.equals(PROP_INITIALPROGRAM) ||
					 parameter.equals(PROP_TCPBROWSERADDRESS) ||
					 parameter.equals(PROP_WORKINGDIRECTORY))
			{
				StoreIntoCitrixParams(request, parameter);
			}
			else if (parameter.equals(PROP_PRINTERS))
			{
				// Update the number of printers
				values = request.getParameterValues(PROP_PRINTERS);
				// Clamped to between 1 and MAX_PRINTERS. For example, "0" becomes 1 and "20"
				// becomes 12.
				m_numberOfPrinters = Integer.valueOf(values[0]);

				// At least one printer must be selected
				if (this.m_numberOfPrinters < 1)
				{
					this.m_numberOfPrinters = 1;
				}

				// No more than MAX_PRINTERS printers can be selected
				if (m_numberOfPrinters > MAX_PRINTERS)
				{
					m_numberOfPrinters = MAX_PRINTERS;
				}
			}
			else if (parameter.startsWith(PROP_PRINTERPREFIX))
			{
				// Covers the port and driver fields of any printer number.
				StoreIntoCitrixParams(request, parameter);
			}
			else if (parameter.equals(PROP_KEYLAYOUT) ||
					 parameter.equals(PROP_KEYTYPE))
			{
				StoreIntoCitrixParams(request, parameter);
			}
			else if (parameter.startsWith(PROP_HOTKEYPREFIX))
			{
				StoreHotKey(request, parameter);
			}
			else if (parameter.equals(PROP_COMPRESS) ||
					 parameter.equals(PROP_MAXCOMPRESS) ||
					 parameter.equals(PROP_MOUSEMODE) ||
					 parameter.equals(PROP_KEYBOARDMODE))
			{
				StoreIntoCitrixParams(request, parameter);
			}
		}

		// See if the back button was hit; the name is "back" or "back.x"
		if (request.getParameter("back") != null || request.getParameter("back.x") != null)
		{
			// The fields from this post have already been stored. The wizard returns to the page
			// recorded when the current one was entered; for STATE_INIT the entry is 0, so it
			// stays on the first page.
			m_state = m_prevStates[m_state];
			return;
		}

		// Determine the next wizard state
		boolean done = this.GetNextWizardState();

		// See if the Submit button was clicked; the name is "Submit" or
		// "Submit.x"
		if (request.getParameter("Submit") != null || (request.getParameter("Submit.x") != null && m_configComplete != null))
		{
			// Only update the configuration once the last page has been processed
			if (done)
			{
				// Update the real configuration
				property = PROP_LOGINMETHOD;
				// The whole conversion below runs only when GetNextWizardState found no further
				// page. Each write to the real configuration needs admin mode or permission to
				// overwrite the setting.
				String[] loginMethod = m_configDataCopy.getSetting(property);
				if (m_bAdminConfig || m_configData.isSettingOverwriteable(property))
					m_configData.setSetting(property, loginMethod);

				// If the configured method is not selected, remove any
				// credentials previously gathered
				if (!loginMethod[0].equals(VALUE_CONFIGURED))
				{
					// If the login method is not "Configured", credentials entered earlier in the
					// session are removed so they are not packed.
					if (m_citrixParams.getSingleSetting(PROP_USERNAME) != null)
					{
						m_citrixParams.removeSetting(PROP_USERNAME);
					}

					if (m_citrixParams.getSingleSetting(PROP_PASSWORD) != null)
					{
						m_citrixParams.removeSetting(PROP_PASSWORD);
					}

					if (m_citrixParams.getSingleSetting(PROP_DOMAIN) != null)
					{
						m_citrixParams.removeSetting(PROP_DOMAIN);
					}
				}

				// Make some adjustments for published applications
				if (m_publishedApp)
				{
					// Copy the InitialProgram value to Address
					String address = m_citrixParams.getSingleSetting(PROP_INITIALPROGRAM);
					// Example: InitialProgram "Notepad" becomes Address "Notepad" and
					// InitialProgram "#Notepad".
					m_citrixParams.setSetting(PROP_ADDRESS, address);

					// Put a leading pound on the initial program
					m_citrixParams.setSetting(PROP_INITIALPROGRAM, "#" + address);
				}

				// Convert the selected number of colors into a numeric value
				value = m_citrixParams.getSingleSetting(PROP_COLOR);
				// "Thousands Colors" becomes "3" and "Millions Colors" becomes "4". 256 colours,
				// or no choice, removes the key.
				if (null != value && value.equals(VALUE_COLOR_THOUSANDS))
				{
					m_citrixParams.setSetting(PROP_COLOR, "3");
				}
				else if (null != value && value.equals(VALUE_COLOR_MILLIONS))
				{
					m_citrixParams.setSetting(PROP_COLOR, "4");
				}
				else
				{
					// Just remove the setting
					m_citrixParams.removeSetting(PROP_COLOR);
				}

				// Convert 1 here to auto
				value = m_citrixParams.getSingleSetting(PROP_START);
				// "1" becomes "auto"; "0" or no value removes the key.
				if (value == null || value.equals("0"))
				{
					m_citrixParams.removeSetting(PROP_START);
				}
				else
				{
					m_citrixParams.setSetting(PROP_START, "auto");
				}

				// Convert 1 here to on
				value = m_citrixParams.getSingleSetting(PROP_CLIENTAUDIO);
				// "1" becomes "on"; "0" or no value removes the key.
				if (value == null || value.equals("0"))
				{
					m_citrixParams.removeSetting(PROP_CLIENTAUDIO);
				}
				else
				{
					m_citrixParams.setSetting(PROP_CLIENTAUDIO, VALUE_ON);
				}

				// Convert 1 here to 1
				value = m_citrixParams.getSingleSetting(PROP_USEALTERNATEADDRESS);
				// Any value other than "0" is normalised to "1". "0" or no value removes the key.
				if (value == null || value.equals("0"))
				{
					m_citrixParams.removeSetting(PROP_USEALTERNATEADDRESS);
				}
				else
				{
					m_citrixParams.setSetting(PROP_USEALTERNATEADDRESS, "1");
				}

				// Remove existing published application data if not
				// publishing an application
				if (!m_publishedApp)
				{
					// Remove existing initial program
					if (m_citrixParams.getSingleSetting(PROP_INITIALPROGRAM) != null)
					{
						// For a direct connection, the published-application keys are removed. The
						// browser address is kept only when the alternate address is on.
						m_citrixParams.removeSetting(PROP_INITIALPROGRAM);
					}

					// Remove existing TCPBrowserAddress
					if (!m_useAlternateAddress && m_citrixParams.getSingleSetting(PROP_TCPBROWSERADDRESS) != null)
					{
						m_citrixParams.removeSetting(PROP_TCPBROWSERADDRESS);
					}

					// Remove existing working directory
					if (m_citrixParams.getSingleSetting(PROP_WORKINGDIRECTORY) != null)
					{
						m_citrixParams.removeSetting(PROP_WORKINGDIRECTORY);
					}
				}

				// Update the number of mapped printers
				int i = 1;
				// i is shared with the clean-up loop below. After building the list it is one past
				// the last mapped printer; without mapping it stays 1. For example, 3 printers
				// give "Printer1,Printer2,Printer3", and clean-up then runs from 4 to 12.
				if (m_printerMapping)
				{
					// Build the Printer names
					StringBuffer printerNames = new StringBuffer();
					for (i = 1; i <= m_numberOfPrinters; i++)
					{
						// The list always uses generic names Printer1…PrinterN; no printer name is
						// taken from the post.
						printerNames.append("Printer" + i);
						if (i < m_numberOfPrinters)
						{
							printerNames.append(",");
						}
					}

					m_citrixParams.setSetting(PROP_LOCALPRINTERS, printerNames.toString());
				}
				else
				{
					if (m_citrixParams.getSingleSetting(PROP_LOCALPRINTERS) != null)
					{
						m_citrixParams.removeSetting(PROP_LOCALPRINTERS);
					}
				}

				// Remove the properties of printers that are not mapped
				for (; i <= MAX_PRINTERS; i++)
				{
					// Removes both per-printer keys of every unmapped slot up to MAX_PRINTERS, so
					// earlier values for these slots are not packed.
					property = PROP_PRINTERPREFIX + i + PROP_PRINTERPORT;
					if (m_citrixParams.getSingleSetting(property) != null)
					{
						m_citrixParams.removeSetting(property);
					}

					property = PROP_PRINTERPREFIX + i + PROP_PRINTERDRIVER;
					if (m_citrixParams.getSingleSetting(property) != null)
					{
						m_citrixParams.removeSetting(property);
					}
				}

				// If we will not be mapping keyboards, remove all hotkey configurations
				nTemp = 0;
				// Removes every key in keyboardNames when keyboard mapping is off. Otherwise the
				// posted values, already filtered by StoreHotKey, are kept as they are.
				if (!this.m_keyboardMapping)
				{
					for (nTemp = 0; nTemp < keyboardNames.length; nTemp++)
					{
						if (m_citrixParams.getSingleSetting(keyboardNames[nTemp]) != null)
						{
							m_citrixParams.removeSetting(keyboardNames[nTemp]);
						}
					}
				}

				// If we will not be configuring performance, remove all performance configurations
				nTemp = 0;
				// With performance off, all four keys are removed. With it on, the compress flags
				// "1" become "on" and "0" removes them. Each mode becomes "1" for on, "0" for any
				// other word except auto, and auto or no value removes the key; for example "off"
				// becomes "0".
				if (!this.m_configPerformance)
				{
					for (nTemp = 0; nTemp < performanceNames.length; nTemp++)
					{
						if (m_citrixParams.getSingleSetting(performanceNames[nTemp]) != null)
						{
							m_citrixParams.removeSetting(performanceNames[nTemp]);
						}
					}
				}
				else
				{
					// Compression
					value = m_citrixParams.getSingleSetting(PROP_COMPRESS);
					if (value == null || value.equals("0"))
					{
						m_citrixParams.removeSetting(PROP_COMPRESS);
					}
					else
					{
						m_citrixParams.setSetting(PROP_COMPRESS, "on");
					}

					// Maximum Compression
					value = m_citrixParams.getSingleSetting(PROP_MAXCOMPRESS);
					if (value == null || value.equals("0"))
					{
						m_citrixParams.removeSetting(PROP_MAXCOMPRESS);
					}
					else
					{
						m_citrixParams.setSetting(PROP_MAXCOMPRESS, "on");
					}

					// Mouse mode
					value = m_citrixParams.getSingleSetting(PROP_MOUSEMODE);
					if (value == null || value.equals(VALUE_AUTO))
					{
						m_citrixParams.removeSetting(PROP_MOUSEMODE);
					}
					else if (value.equals("on"))
					{
						m_citrixParams.setSetting(PROP_MOUSEMODE, "1");
					}
					else
					{
						m_citrixParams.setSetting(PROP_MOUSEMODE, "0");
					}

					// Keyboard mode
					value = m_citrixParams.getSingleSetting(PROP_KEYBOARDMODE);
					if (value == null || value.equals(VALUE_AUTO))
					{
						m_citrixParams.removeSetting(PROP_KEYBOARDMODE);
					}
					else if (value.equals("on"))
					{
						m_citrixParams.setSetting(PROP_KEYBOARDMODE, "1");
					}
					else
					{
						m_citrixParams.setSetting(PROP_KEYBOARDMODE, "0");
					}
				}

				StringBuffer parms = null;
				Setting varSetting = null;
				Vector vecValues = null;
				String s1 = null;
				
				// Combine the citrix parms
				parms = new StringBuffer();
				// Packs the settings back into "name=value~name=value". Only the first value of
				// each setting is used, and a setting without values is written as "name=". The
				// pair order is whatever this enumeration yields, so it can differ from the loaded
				// string.
				enumeration = m_citrixParams.getSettingsHash().elements();
				while (enumeration.hasMoreElements())
				{
					varSetting = (Setting)enumeration.nextElement();
					parms.append(varSetting.getName() + "=");
					vecValues = varSetting.getValues();
					if (vecValues != null && !vecValues.isEmpty())
					{
						s1 = ((SettingValue)vecValues.firstElement()).getValue();
						parms.append(s1);
					}

					// The separator is added only between pairs, so there is never a trailing "~".
					if (enumeration.hasMoreElements())
					{
						parms.append("~");
					}
				}

				// If the config data does not have a citrix parms entry, add one
				if (this.m_configData.getSingleSettingObject(PROP_CITRIXPARAMS) == null)
				{
					// When CITRIXPARAMS does not exist yet, it is created with the packed string
					// as its single value, subject to the same admin-or-overwrite rule.
					vecValues = new Vector();
					vecValues.addElement(new SettingValue(parms.toString()));
					if (m_bAdminConfig || m_configData.isSettingOverwriteable(PROP_CITRIXPARAMS))
						m_configData.addNewSetting(PROP_CITRIXPARAMS, vecValues, true, false);
				}
				else
				{
					// An existing CITRIXPARAMS is replaced with the new packed string when admin
					// mode or overwrite permission allows it.
					if (m_bAdminConfig || m_configData.isSettingOverwriteable(PROP_CITRIXPARAMS))
						m_configData.setSetting(PROP_CITRIXPARAMS, parms.toString());
				}
			}
			else
			{
				// A Submit on a page that is not the last one returns here. m_state has already
				// been advanced, so the next render shows the following page.
				return;
			}
		}

		// Reached after the final submit, and also when a post carries no Submit field. The wizard
		// resets to the first page and the callback receives the real configuration, with or
		// without updates.
		m_state = STATE_INIT;
		m_configComplete.configureComplete(m_configData);
	}
}
