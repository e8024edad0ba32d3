/*
 * Declares the settings store that portal objects and gadgets share. Settings can be added, set,
 * read as strings, ints or objects, merged, copied and emptied, and are also reachable as a DOM
 * document, a collection and hash tables. CommunityConfig builds a ConfigSettings from a directory
 * record, calls readSettings on it and then reads values by name, such as CmName and CmType.
 */
package com.novell.nps.configManager;

import com.novell.nps.sessionManager.PortalSession;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;
import org.w3c.dom.Document;

/**
 * The configuration data of a portal object or gadget: named settings, each with one or more
 * values, read from and written to the directory. ConfigSettings implements it.
 */
public interface ConfigData {

	/**
	 * Along with its values, each new setting takes a writeable flag and a cumulative flag.
	 */
	public void addNewSetting(String sSettingName, Vector v, boolean oWriteable, boolean cumulative);

	public void addSettingIntValue(String sSettingName, int iValue);

	public void addSettingValue(String sSettingName, String value);

	public ConfigData copy();

	public void emptySetting(String sSettingName);

	public String getFileSystemPath();

	public Document getDOM();

	public Object[] getObjectSetting(String sSettingName);

	public String[] getSetting(String sSettingName);

	public String[] getSettingNames();

	public Collection getSettingsCollection();

	public Hashtable getSettingsHash();

	public HashMap getSettingsHashMap();

	public void setSettingsHash(Hashtable hashTable);

	public int getSingleIntSetting(String sSettingName);

	/**
	 * The default form spares callers a missing-value check: CommunityConfig.getType asks for
	 * CmType with a default of 1.
	 */
	public int getSingleIntSetting(String sSettingName, int iDefault);

	public Object getSingleObjectSetting(String sSettingName);

	public String getSingleSetting(String sSettingName);

	public String getSingleSetting(String sSettingName, String sDefault);

	public String getSingleSettingDisplayValue(String sSettingName, PortalSession session);

	public Setting getSingleSettingObject(String sSettingName);

	public boolean isEmpty();

	public boolean isSettingOverwriteable(String sSettingName);

	public void markAllSettingsOverwriteable();

	public void mergeConfig(ConfigData incoming, boolean skipNew, boolean overwrite);

	public void readSettings();

	public void removeSetting(String sSettingName);

	public void setIntSetting(String sSettingName, int iValue);

	public void setObjectSetting(String sSettingName, Object oValue);

	public void setObjectSetting(String sSettingName, Object[] oValue);

	public void setSetting(String sSettingName, String value);

	public void setSetting(String sSettingName, String[] values);

	public void setSingleSettingObject(Setting setting);

	/**
	 * Writing needs a GadgetAssignment and the session, while readSettings takes no arguments at
	 * all.
	 */
	public void writeSettings(GadgetAssignment config, PortalSession session);
}
