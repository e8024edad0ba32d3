/*
 * Holds a table of named settings, each a list of string values, and moves it between the XML of
 * an ObjectConfigRecord, a new DOM, a file or the directory. readSettings walks the setting
 * elements found at the search path built by the constructors and fills the table; getDOM,
 * addSettingsToDOM and writeSettings go the other way and emit the name, the values and the
 * cumulative and overwriteable flags. Typed getters and setters store ints as decimal strings and
 * objects as hex of their Java serialization, caching each decoded object on its SettingValue so
 * later reads skip the filtered deserialization. mergeConfig and copy combine or clone tables,
 * honouring the per-setting cumulative and overwriteable flags. The table, the record, the search
 * and creation element names and an optional file path are shared state: readSettings(Node)
 * empties the table before filling it, and addSettingsToDOM needs a record set first.
 */
package com.novell.nps.configManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.dom.DocumentFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * The {@code ConfigSettings} class implements the {@code ConfigData} interface for storing Setting objects.
 * 
 */
public class ConfigSettings implements ConfigData
{
	/**
	 * Used with ObjectConfigRecord.findFirstElement(CONFIG + "\" + SETTING);
	 */
	public static final String CONFIG = "config";

	/**
	 * Used with ObjectConfigRecord.findFirstElement(DIRECTORY_CONFIG + "\" + SETTING);
	 */
	public static final String DIRECTORY_CONFIG = "directory_config";

	/**
	 * Element name of a single setting.
	 */
	public static final String SETTING = "setting";

	/**
	 * Hex prefix of a serialized Java object.
	 */
	public static final String OBJECT_STRING_START = "ACED00057372";

	/**
	 * Classes a stored object value may hold: the portal's own and the java.lang and java.util
	 * values they carry.
	 */
	static final ObjectInputFilter OBJECT_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.novell.nps.**;!*");

	/**
	 * Constructor
	 * Create an empty ConfigSettings.
     */
        public ConfigSettings()
	{
		// Every constructor starts with an empty table; getters on an unread object return null or
		// their default for any name.
		this.m_settings = new Hashtable<String, Setting>();
		this.m_ocr = null;
                // The path segments are joined with a backslash, the separator passed to
                // findFirstElement, giving "config\setting".
                StringBuffer sb = new StringBuffer();
                sb.append(ConfigSettings.CONFIG).append("\\").append(ConfigSettings.SETTING);
		this.m_searchElement = sb.toString();
		// The creation element is the name of the node addSettingsToDOM creates and the one copy
		// checks to pick a constructor.
		this.m_creationElement = ConfigSettings.CONFIG;
	}

	/**
	 * Constructor
	 * Create an ConfigSettings associated with an ObjectConfigRecord.
	 * @param ocr	the ObjectConfigRecord.
     */
    public ConfigSettings(ObjectConfigRecord ocr)
	{
		this.m_settings = new Hashtable<String, Setting>();
		// The record is kept but not read here; readSettings() must be called to load its
		// settings.
		this.m_ocr = ocr;
                StringBuffer sb = new StringBuffer();
                sb.append(ConfigSettings.CONFIG).append("\\").append(ConfigSettings.SETTING);
		this.m_searchElement = sb.toString();
                this.m_creationElement = ConfigSettings.CONFIG;
	}

	/**
	 * Constructor
	 * Create an ConfigSettings associated with an ObjectConfigRecord.
	 * @param ocr	the ObjectConfigRecord
	 * @param sSearchElement 	the searchElement.
     */
	public ConfigSettings(ObjectConfigRecord ocr, String sSearchElement)
	{
                StringBuffer sb = new StringBuffer();
		this.m_settings = new Hashtable<String, Setting>();
		this.m_ocr = ocr;
		// A null or empty name falls back to the same paths as the one-argument constructor.
		if (sSearchElement == null || sSearchElement.length() == 0)
		{
                    sb.append(ConfigSettings.CONFIG).append("\\").append(ConfigSettings.SETTING);
                    this.m_searchElement = sb.toString();
                    this.m_creationElement = ConfigSettings.CONFIG;
		}
		else
		{
                    // For example "prefs" gives the search path "config\prefs\setting" and the
                    // creation element "prefs".
                    sb.append(ConfigSettings.CONFIG).append("\\").append(sSearchElement).append("\\").append(ConfigSettings.SETTING);
                    this.m_searchElement = sb.toString();
                    this.m_creationElement = sSearchElement;
	        }
	}

	/** Set a file system path for this settings object. This path
     * can be used to store the resulting gadget config settings object into a file.
     * @param sPath The file system path to this settings object.
     */
    public void setFileSystemPath(String sPath)
    {
        // A non-null path makes writeSettings write a file instead of writing to the directory,
        // and mergeConfig can replace it.
        this.m_sPath = sPath;
    }

    /**
     * @return the file system path to this settings object.
     */
    public String getFileSystemPath()
    {
        return this.m_sPath;
    }

	/**
	 * Get all Setting Names.
	 * @return the setting names.
	 */
	public String[] getSettingNames()
	{
		// The table is only null if setSettingsHash was given null; an empty table yields a
		// zero-length array instead.
		if(this.m_settings == null)
		{
			return null;
		}
		// Names come out in the Hashtable's enumeration order, which is not the insertion order.
		Enumeration e = this.m_settings.keys();
		String[] keyNames = new String[this.m_settings.size()];
		String tempString = null;
		for(int i = 0; e.hasMoreElements(); i++)
		{
			tempString = (String)e.nextElement();
			keyNames[i] = tempString;
		}
		return keyNames;
	}

	/**
	 * get a setting by name.
	 * @param setting the setting name.
	 * @return the array of string values.
	 */
	public String[] getSetting(String setting)
	{
		String[] tempStringArray;
		// A null name, an unknown name and a setting with no values all give null, never an empty
		// array.
		if(setting == null)
			return null;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			// Values are returned as stored, so object settings come back as their hex strings and
			// a value emptied by emptySetting comes back as a null element.
			Vector values = tempSetting.getValues();
			if(values == null || values.size() == 0)
				return null;
			tempStringArray = new String[values.size()];
			SettingValue tempSV = null;
			Enumeration e = values.elements();
			for(int i = 0; e.hasMoreElements(); i++)
			{
				tempSV = (SettingValue)e.nextElement();
				tempStringArray[i] = tempSV.getValue();
			}
			return tempStringArray;
		}
		return null;
	}


	/**
	 * get the object setting.
	 * @param setting the searched setting name.
	 * @return the object array.
	 */
	public Object[] getObjectSetting(String setting)
	{
		// Stays null when the name is unknown, so callers get null rather than an empty array.
		Object[] objValues = null;
		Object tempObj = null;
		if(setting == null)
			return null;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector values = tempSetting.getValues();
			if(values == null || values.size() == 0)
				return null;
			objValues = new Object[values.size()];
			SettingValue tempSV = null;
			String tempString = null;
			byte[] ba = null;
			ByteArrayInputStream bais = null;
			ObjectInputStream ois = null;
			// valcount walks every stored value while readvalcount only advances on success, so
			// decoded objects are packed at the front; with three values where the second fails to
			// decode the result is [first, third, null].
			for(int valcount = 0, readvalcount = 0 ; valcount < values.size(); valcount++)
			{
				tempSV = (SettingValue)values.elementAt(valcount);
				// A value set through setObjectSetting, or decoded earlier, already carries its
				// object and is used without deserializing.
				tempObj = tempSV.getObjectValue();
				if(tempObj == null)
				{
					Debug.log(3, "ConfigSettings", "Deserialized Object not found in cache.");
					tempString = tempSV.getValue();
					if(tempString != null)
					{
						// The stored string is hex of the serialized bytes; an empty decode leaves
						// that slot unfilled.
						ba = GUID.HexStringAsByte(tempString);
						if(ba != null && ba.length != 0)
						{
							bais = new ByteArrayInputStream(ba);
							try
							{
								ois = new ObjectInputStream(bais);
								// The filter limits the classes the stream will build; a class it
								// rejects raises InvalidClassException, an IOException, so it is
								// logged and skipped like any other failure.
								ois.setObjectInputFilter(OBJECT_FILTER);
								objValues[readvalcount] = ois.readObject();
								// Caching the result on the SettingValue means the next call for
								// this setting takes the else branch instead of decoding again.
								tempSV.setObjectValue(objValues[readvalcount]);
                                readvalcount++;
							}
							catch(IOException ioe)
							{
								Debug.log("ConfigSettings", ioe);
							}
							catch(ClassNotFoundException cnfe)
							{
								Debug.log("ConfigSettings", cnfe);
							}
						}
					}
				}
				else
				{
                    objValues[readvalcount] = tempObj;
                    readvalcount++;
				}
			}
		}
		return objValues;
	}

    /**
     * get a single setting by name.
     * @param setting the setting name.
     * @return the string value.
     */
    public String getSingleSetting(String setting)
	{
		// Returns null when the setting is missing or has no values.
		return(getSingleSetting(setting, null));
	}

    /**
     * get a single setting by name.
     * @param setting the setting name.
     * @param defaultValue the default value if value is not set.
     * @return the string value.
     */
    public String getSingleSetting(String setting, String defaultValue)
	{
		// Only the first stored value is read; any further values are ignored.
		if(setting == null)
			return defaultValue;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector values = tempSetting.getValues();
			if(values == null || values.size() == 0)
				return defaultValue;
			SettingValue tempSV = (SettingValue)values.elementAt(0);
			String tempString = tempSV.getValue();
			// Returns the stored value even when it is null, so after emptySetting this yields
			// null rather than defaultValue.
			return tempString;
		}
		return defaultValue;
	}

	/**
	 * get a single setting by name.
	 * @param setting the setting name.
	 * @return the setting value.
	 */
	public int getSingleIntSetting(String setting)
	{
		// A missing or unparsable setting reads as 0 through this overload.
		return(getSingleIntSetting(setting, 0));
	}

	/**
	 * get a single setting by name.
	 * @param setting the setting name.
	 * @param defaultValue the default value.
	 * @return the setting value.
	 */
    public int getSingleIntSetting(String setting, int defaultValue)
	{
		// Starting from the default means a null stored value also returns the default.
		int value = defaultValue;
		if(setting == null)
			return defaultValue;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector values = tempSetting.getValues();
			if(values == null || values.size() == 0)
				return defaultValue;
			SettingValue tempSV = (SettingValue)values.elementAt(0);
			String tempString = tempSV.getValue();
			if(tempString != null)
			{
				try
				{
					// For example "42" gives 42, while "abc" or " 42" fails to parse and gives the
					// default.
					value = Integer.parseInt(tempString);
				}
				catch(NumberFormatException nfe)
				{
					value = defaultValue;
				}
			}
			return value;
		}
		return defaultValue;
	}

	/**
	 * get a single object setting by name.
	 * @param setting the setting name.
	 * @return the Object value.
	 */
	public Object getSingleObjectSetting(String setting)
	{
		return(getSingleObjectSetting(setting, null));
	}

    /**
     * get a single object setting by name.
     * @param setting the setting name.
     * @param defaultValue the default value.
     * @return the Object value.
     */
    public Object getSingleObjectSetting(String setting, Object defaultValue)
	{
		// value starts as the default, so a null string or an empty hex decode leads straight to
		// returning the default.
		Object value = defaultValue;
		Object tempObj = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		byte[] ba = null;
		if(setting == null)
			return defaultValue;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector values = tempSetting.getValues();
			if(values == null || values.size() == 0)
				return defaultValue;
			SettingValue tempSV = (SettingValue)values.elementAt(0);
			// Only the first value is considered, matching getSingleSetting.
			tempObj = tempSV.getObjectValue();
			if(tempObj == null)
			{
				Debug.log(3, "ConfigSettings", "Deserialized Object not found in cache.");
				String tempString = tempSV.getValue();
				if(tempString != null)
				{
					ba = GUID.HexStringAsByte(tempString);
					if(ba != null && ba.length != 0)
					{
						bais = new ByteArrayInputStream(ba);
						try
						{
							ois = new ObjectInputStream(bais);
							ois.setObjectInputFilter(OBJECT_FILTER);
							// The decoded object is returned but not stored on the SettingValue,
							// so each call for an uncached value decodes it again.
							value = ois.readObject();
						}
						catch(IOException ioe)
						{
							Debug.log("ConfigSettings", ioe);
							// A decode failure, including a class refused by the filter, returns
							// the caller's default rather than a partial result.
							return defaultValue;
						}
						catch(ClassNotFoundException cnfe)
						{
							Debug.log("ConfigSettings", cnfe);
							return defaultValue;
						}
					}
				}
			}
			else
			{
				value = tempSV.getObjectValue();
			}
			return value;
		}
		return defaultValue;
	}

	/**
	 * empty a setting.
	 * @param setting the setting name.
	 */
	public void emptySetting(String setting)
	{
		// Unknown names are ignored; this never creates a setting.
		if(setting == null)
			return;
		SettingValue tempSV = null;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector valuesVector = new Vector();
			// The values become a single entry holding null rather than an empty list, so the
			// setting keeps one value and addSettingNode still writes a value element for it.
			tempSV = new SettingValue(null);
			valuesVector.addElement(tempSV);
			tempSetting.setValues(valuesVector);
		}
	}

	/**
	 * set a setting.
	 * @param setting the setting name.
	 * @param values the string array of values.
	 */
	public void setSetting(String setting, String[] values)
	{
		if(setting == null)
			return;
		SettingValue tempSV = null;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		// ht tracks values already added, so duplicates are dropped case-sensitively while the
		// first occurrence keeps its place: ["a","b","a"] becomes [a, b] but ["a","A"] keeps both.
		Hashtable ht = new Hashtable();
		if(tempSetting != null)
		{
			Vector valuesVector = new Vector();
			for(int i = 0; i < values.length; i++)
			{
				if(ht.get(values[i]) == null)
				{
					tempSV = new SettingValue(values[i]);
					valuesVector.addElement(tempSV);
					ht.put(values[i], values[i]);
				}
			}
			// The whole value list is replaced; the setting's flags are left as they were.
			tempSetting.setValues(valuesVector);
		}
		else
		{
			Vector valuesVector = new Vector();
			for(int i = 0; i < values.length; i++)
			{
				if(ht.get(values[i]) == null)
				{
					tempSV = new SettingValue(values[i]);
					valuesVector.addElement(tempSV);
					ht.put(values[i], values[i]);
				}
			}
			// A new setting is created neither overwriteable nor cumulative.
			addNewSetting(setting, valuesVector, false, false);
		}
	}

	/**
	 * set a setting value.
	 * @param setting the setting name.
	 * @param value the value.
	 */
	public void setSetting(String setting, String value)
	{
		// Replaces all existing values with this one value, which may be null.
		if(setting == null)
			return;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector valuesVector = new Vector();
			SettingValue tempSV = new SettingValue(value);
			valuesVector.addElement(tempSV);
			tempSetting.setValues(valuesVector);
		}
		else
		{
			Vector valuesVector = new Vector();
			SettingValue tempSV = new SettingValue(value);
			valuesVector.addElement(tempSV);
			addNewSetting(setting, valuesVector, false, false);
		}
	}

	/**
	 * set one int setting.
	 * @param setting the setting name.
	 * @param values the value array.
	 */
	public void setIntSetting(String setting, int[] values)
	{
		if(setting == null)
			return;
		SettingValue tempSV = null;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		// Duplicates are detected on the decimal string form, so [3, 5, 3] is stored as "3" and
		// "5".
		Hashtable ht = new Hashtable();
		if(tempSetting != null)
		{
			Vector valuesVector = new Vector();
			for(int i = 0; i < values.length; i++)
			{
				if(ht.get(String.valueOf(values[i])) == null)
				{
					tempSV = new SettingValue(String.valueOf(values[i]));
					valuesVector.addElement(tempSV);
					ht.put(String.valueOf(values[i]), String.valueOf(values[i]));
				}
			}
			tempSetting.setValues(valuesVector);
		}
		else
		{
			Vector valuesVector = new Vector();
			for(int i = 0; i < values.length; i++)
			{
				if(ht.get(String.valueOf(values[i])) == null)
				{
					tempSV = new SettingValue(String.valueOf(values[i]));
					valuesVector.addElement(tempSV);
					ht.put(String.valueOf(values[i]), String.valueOf(values[i]));
				}
			}
			addNewSetting(setting, valuesVector, false, false);
		}
	}

	/**
	 * set one int setting.
	 * @param setting the setting name.
	 * @param value the value.
	 */
       public void setIntSetting(String setting, int value)
	{
		// Stores the value as its decimal string, so -7 becomes "-7" and reads back through
		// getSingleIntSetting.
		if(setting == null)
			return;
		SettingValue tempSV = null;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector valuesVector = new Vector();
			tempSV = new SettingValue(String.valueOf(value));
			valuesVector.addElement(tempSV);
			tempSetting.setValues(valuesVector);
		}
		else
		{
			Vector valuesVector = new Vector();
			tempSV = new SettingValue(String.valueOf(value));
			valuesVector.addElement(tempSV);
			addNewSetting(setting, valuesVector, false, false);
		}
	}

	/**
	 * set one object setting.
	 * @param setting the setting name.
	 * @param value the value.
	 */
       public void setObjectSetting(String setting, Object value)
	{
		// The object is serialized whole with Java serialization; a write failure logs and
		// returns, leaving any existing values untouched.
		if(setting == null)
			return;
		Vector valuesVector = new Vector();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] ba = null;
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeObject(value);
			oos.flush();
		}
		catch(IOException ioe)
		{
			Debug.log("ConfigSettings", ioe);
			return;
		}
		ba = baos.toByteArray();
		StringBuffer sb = new StringBuffer();
		// Each byte becomes its hex text through GUID.byteAsHexString, the form the getters turn
		// back with GUID.HexStringAsByte.
		for(int i = 0; i < ba.length; i++)
			sb.append(GUID.byteAsHexString(ba[i]));
		SettingValue tempSV = new SettingValue(sb.toString());
		// Caching the original object lets the getters return it without deserializing until the
		// values are reread from XML.
		tempSV.setObjectValue(value);
		valuesVector.addElement(tempSV);
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			tempSetting.setValues(valuesVector);
		}
		else
		{
			addNewSetting(setting, valuesVector, false, false);
		}
	}

	/**
	 * set one object setting value.
	 * @param setting the setting name.
	 * @param values the value.
	 */
	public void setObjectSetting(String setting, Object[] values)
	{
		// Unlike the String[] setter, a null array is ignored instead of being looped over, and no
		// duplicates are removed.
		if(setting == null)
			return;
		if(values == null)
			return;
		SettingValue tempSV = null;
		Vector valuesVector = new Vector();
		for(int valcounter = 0; valcounter < values.length; valcounter++)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] ba = null;
			ObjectOutputStream oos = null;
			try
			{
				oos = new ObjectOutputStream(baos);
				oos.writeObject(values[valcounter]);
				oos.flush();
			}
			catch(IOException ioe)
			{
				Debug.log("ConfigSettings", ioe);
				// An element that fails to serialize is skipped, so the stored list can be shorter
				// than the input array.
				continue;
			}
			ba = baos.toByteArray();
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < ba.length; i++)
			{
				sb.append(GUID.byteAsHexString(ba[i]));
			}
			tempSV = new SettingValue(sb.toString());
			tempSV.setObjectValue(values[valcounter]);
			valuesVector.addElement(tempSV);
		}
		// The table lookup happens after serializing, so a setting is only replaced once its new
		// values are built.
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			tempSetting.setValues(valuesVector);
		}
		else
		{
			addNewSetting(setting, valuesVector, false, false);
		}
	}

	/**
	 * add a value to an existing setting.
	 * @param setting the setting name.
	 * @param value the value.
	 */
    public void addSettingValue(String setting, String value)
	{
		// A null value is ignored rather than stored.
		if(setting == null || value == null)
			return;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			// The existing vector is changed in place and handed back to setValues.
			Vector valuesVector = tempSetting.getValues();
			if(valuesVector == null)
				return;
			Enumeration e = valuesVector.elements();
			SettingValue tempSV = null;
			while(e.hasMoreElements())
			{
				tempSV = (SettingValue)e.nextElement();
				// Matching ignores case, so adding "ABC" to a setting holding "abc" changes
				// nothing.
				if(value.
						equalsIgnoreCase(
						tempSV.getValue()))
					return;
			}
			tempSV = new SettingValue(value);
			valuesVector.add(tempSV);
			tempSetting.setValues(valuesVector);
		}
		else
		{
			// A missing setting is created with this value as its only entry.
			setSetting(setting, value);
		}
	}

	/**
	 * add int value to an existing setting.
	 * @param setting the setting name.
	 * @param value the value.
	 */
        public void addSettingIntValue(String setting, int value)
	{
		if(setting == null)
			return;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector valuesVector = tempSetting.getValues();
			// A setting whose value list is null is left alone; no value is added.
			if(valuesVector != null)
			{
				String tempString = String.valueOf(value);
				Enumeration e = valuesVector.elements();
				SettingValue tempSV = null;
				while(e.hasMoreElements())
				{
					tempSV = (SettingValue)e.nextElement();
					// The int is compared as its decimal string, so adding 5 to a setting holding
					// "5" changes nothing.
					if(tempString.
							equalsIgnoreCase(
							tempSV.getValue()))
						return;
				}
				tempSV = new SettingValue(tempString);
				valuesVector.add(tempSV);
				tempSetting.setValues(valuesVector);
			}
		}
		else
		{
			// A missing setting is created holding just this value.
			setIntSetting(setting, value);
		}
	}

	/**
	 * remove an existing setting.
     * @param setting the setting name.
     */
    public void removeSetting(String setting)
	{
	   if(setting == null)
	      return;
	   // Removing an unknown name has no effect.
	   this.m_settings.remove(setting);
	}

	/**
	 * remove an old setting value.
     * @param setting the setting name.
     * @param value the value.
     */
    public void removeSettingValue(String setting, String value)
	{
		if(setting == null || value == null)
			return;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector valuesVector = tempSetting.getValues();
			if(valuesVector != null)
			{
				Enumeration e = valuesVector.elements();
				SettingValue tempSV = null;
				while(e.hasMoreElements())
				{
					tempSV = (SettingValue)e.nextElement();
					// Matching ignores case, and only the first matching value is removed before
					// returning.
					if(value.
							equalsIgnoreCase(
							tempSV.getValue()))
					{
						// Returning right after removeElement keeps the enumeration from being
						// used after the vector changed.
						valuesVector.removeElement(tempSV);
						tempSetting.setValues(valuesVector);
						return;
					}
				}
			}
		}
	}

	/**
	 * remove an int value.
     * @param setting the setting name.
     * @param value the value.
     */
    public void removeSettingIntValue(String setting, int value)
	{
		if(setting == null)
			return;
		Setting tempSetting = (Setting)this.m_settings.get(setting);
		if(tempSetting != null)
		{
			Vector valuesVector = tempSetting.getValues();
			if(valuesVector != null)
			{
				// The int is compared through its decimal string, so removing 5 removes a stored
				// "5".
				String tempString = String.valueOf(value);
				Enumeration e = valuesVector.elements();
				SettingValue tempSV = null;
				while(e.hasMoreElements())
				{
					tempSV = (SettingValue)e.nextElement();
					if(tempSV.
							getValue().
							equalsIgnoreCase(tempString))
					{
						valuesVector.removeElement(tempSV);
						tempSetting.setValues(valuesVector);
						return;
					}
				}
			}
		}
	}

	/**
	 * merge a new config data object into this ConfigSetting object merging settings.
	 * @param newConfig  the new config data object.
	 * @param bSettingMustExist only merge settings that already exist.
	 * @param bAlwaysOverwrite overwrite even settings that are not overwriteable.
	 */
        public void mergeConfig(ConfigData newConfig, boolean bSettingMustExist, boolean bAlwaysOverwrite)
	{
		// The incoming path wins whenever it is set, even if nothing else is merged.
		if(newConfig != null && newConfig.getFileSystemPath() != null)
			this.m_sPath = newConfig.getFileSystemPath();

		// Nothing is merged from a null or empty source.
		if(newConfig == null || newConfig.getSettingsHash() == null || newConfig.getSettingsHash().isEmpty())
			return;
		if(this.m_settings == null || this.m_settings.isEmpty())
		{
			// An empty target adopts the source's Hashtable object itself, so both objects then
			// share one table and later changes through either show in both.
			this.m_settings = newConfig.getSettingsHash();
			return;
		}
		Hashtable newSettingHash = newConfig.getSettingsHash();
		Setting newSetting = null;
		Setting oldSetting = null;
		String sKey = null;
		Enumeration e = newSettingHash.keys();
		while(e.hasMoreElements())
		{
			sKey = (String) e.nextElement();
			newSetting = (Setting) newSettingHash.get(sKey);
			oldSetting = (Setting) this.m_settings.get(sKey);
			// Settings only in the source are added unless bSettingMustExist asks to update
			// existing ones only.
			if(oldSetting == null)
			{
				if(!bSettingMustExist)
					this.m_settings.put(sKey, newSetting);
			}
			else
			{
				// A cumulative existing setting gains the new values instead of losing its own,
				// unless bAlwaysOverwrite forces replacement.
				if(oldSetting.getCumulative() && !bAlwaysOverwrite)
				{
					Vector tempVector = oldSetting.getValues();
					if(tempVector == null)
						tempVector = new Vector();
					// merge them if not matching.
					SettingValue tempSV2 = null;
					// ht holds the values already present so each new value is added only once;
					// matching is case-sensitive.
					Hashtable ht = new Hashtable();
					for(Enumeration hte = tempVector.elements(); hte.hasMoreElements();)
					{
						tempSV2 = (SettingValue)hte.nextElement();
						ht.put(tempSV2.getValue(), tempSV2);
					}
					Vector newConfigVector = newSetting.getValues();
					if(newConfigVector != null)
					{
						for(Enumeration hte = newConfigVector.elements(); hte.hasMoreElements();)
						{
							tempSV2 = (SettingValue)hte.nextElement();
							if(ht.get(tempSV2.getValue()) == null)
							{
								// Example: existing values [a, b] merged with [b, c] give [a, b,
								// c].
								tempVector.add(tempSV2);
								ht.put(tempSV2.getValue(), tempSV2);
							}
						}
					}
					oldSetting.setValues(tempVector);
					// After merging, the flags follow the incoming setting, so a later merge may
					// treat this setting differently.
					oldSetting.setCumulative(newSetting.getCumulative());
					oldSetting.setOverwriteable(newSetting.getOverwriteable());
					this.m_settings.put(sKey, oldSetting);
				}
				else
				{
					// A non-overwriteable, non-cumulative setting keeps its values unless
					// bAlwaysOverwrite is set.
					if(!bAlwaysOverwrite && !oldSetting.getOverwriteable())
					{
						//not overwriteable, move on
						continue;
					}
					// The incoming value vector is shared with the source setting rather than
					// rebuilt.
					oldSetting.setValues(newSetting.getValues());
					oldSetting.setCumulative(newSetting.getCumulative());
					oldSetting.setOverwriteable(newSetting.getOverwriteable());
					this.m_settings.put(sKey, oldSetting);
				}
			}
		}
	}


	/**
	 * get the Settings Hashtable.
	 *
	 * @return  the Settings hash.
	 */
	public Hashtable getSettingsHash()
	{
		// The live table is returned, so callers that change it change this object.
		return this.m_settings;
	}

	/*
	 * set the Settings Hash.
	 */
	public void setSettingsHash(Hashtable settings)
	{
		// The table is taken as given; a null table makes most other methods fail, while
		// getSettingNames and mergeConfig check for it.
		this.m_settings = settings;
	}


	/**
	 * get a Setting object by name.
	 * @param setting settin name.
	 * @return the setting.
	 */
	public Setting getSingleSettingObject(String setting)
	{
		if(setting == null)
			return null;

		// Returns the stored Setting itself, so changes to it affect this object.
		return (Setting)this.m_settings.get(setting);
	}

	/**
	 * store a Setting object under its name.
	 * @param tempSetting the setting.
	 */
	public void setSingleSettingObject(Setting tempSetting)
	{
		// Settings without a name are ignored; a setting with an existing name replaces the old
		// one.
		if(tempSetting == null || tempSetting.getName() == null || tempSetting.getName().length() == 0)
			return;
		this.m_settings.put(tempSetting.getName(), tempSetting);
	}

	/**
	 * Reads in this object from the ObjectConfigRecord according to the elements.
	 * using findFirstElement(this.m_searchElement)
	 */
	public void readSettings()
	{
		// Without a record this returns early and, unlike readSettings(Node), leaves the table as
		// it is.
		if(this.m_ocr == null)
			return;
		// Starts from the first element at the search path; the overload then walks its following
		// siblings.
		this.readSettings(this.m_ocr.findFirstElement(this.m_searchElement));
	}

	/**
	 * Reads in this object from the ObjectConfigRecord according to the elements.
	 * @param tempNode the node to search for it.
	 */
	public void readSettings(Node tempNode)
	{
		// The table is cleared before the record checks, so a call without a record or node still
		// leaves it empty.
		this.emptyData();
		if(this.m_ocr == null)
			return;

		if(tempNode == null)
			return;

		// The flag variables below are reset for each setting, so one element's values never carry
		// over to the next.
		Setting tempSetting = null;
		String tempString = null;
		Vector vSettingValues = null;
		Hashtable htSettings = null;
		Vector vStr = null;
		boolean bOverwriteable = false;
		boolean bCumulative = false;
		boolean bAllowMultipleValues = true;
		boolean bAdvanced = false;
		boolean bRequired = false;
		boolean bUserConfigurable = true;
		boolean bAdminConfigurable = true;
		boolean bHideFromUser = false;
		boolean bHideFromAdmin = false;
		int value = 0;
		while(tempNode != null)
		{
			// Each child element becomes a vector of its text values keyed by element name; only
			// the first entry of each is used for single-valued fields.
			htSettings = ObjectConfigRecord.getNodeSettingsTable(tempNode);
			vStr = (Vector)htSettings.get("name");
			// Elements without a name child are skipped entirely.
			if(vStr != null)
			{
				// create a new Setting, populate it and then add it to the list.
				tempSetting = new Setting();
				tempSetting.setName((String)vStr.elementAt(0));
				vStr = (Vector)htSettings.get("value");
				// Every value child is kept in order; hex strings starting with the
				// serialized-object prefix are decoded as they are read.
				vSettingValues = this.getSettingValuesVectorFromStringVector(vStr);
				tempSetting.setValues(vSettingValues);
				bOverwriteable = false;
				vStr = (Vector)htSettings.get("overwriteable");
				if(vStr != null)
				{
					tempString = (String)vStr.elementAt(0);
					if(tempString != null)
					{
						try
						{
							// Any non-zero number counts as true, so "2" is overwriteable and "0"
							// or "yes" is not.
							value = Integer.parseInt(tempString);
							if(value != 0)
								bOverwriteable = true;
							else
								bOverwriteable = false;
						}
						catch(NumberFormatException nfe)
						{
							bOverwriteable = false;
						}
					}
				}
				tempSetting.setOverwriteable(bOverwriteable);
				bCumulative = false;
				vStr = (Vector)htSettings.get("cumulative");
				if(vStr != null)
				{
					tempString = (String)vStr.elementAt(0);
					if(tempString != null)
					{
						try
						{
							value = Integer.parseInt(tempString);
							if(value != 0)
								bCumulative = true;
							else
								bCumulative = false;
						}
						catch(NumberFormatException nfe)
						{
							bCumulative = false;
						}
					}
				}
				tempSetting.setCumulative(bCumulative);

				// Only records of type 6 carry the display metadata below; for other types those
				// fields keep whatever defaults Setting has.
				if(this.m_ocr.getType() == 6)
				{
					// get and set the full set of metadata fields.
					vStr = (Vector)htSettings.get("displayname");
					if(vStr != null)
						tempSetting.setDisplayName((String)vStr.elementAt(0));
					vStr = (Vector)htSettings.get("availablevalue");
					vSettingValues = this.getSettingValuesVectorFromStringVector(vStr);
					tempSetting.setAvailableValues(vSettingValues);
					vStr = (Vector)htSettings.get("description");
					if(vStr != null)
						tempSetting.setDescription((String)vStr.elementAt(0));
					vStr = (Vector)htSettings.get("rangedescription");
					if(vStr != null)
						tempSetting.setRangeDescription((String)vStr.elementAt(0));
					vStr = (Vector)htSettings.get("minimumrange");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						// An empty, missing or unparsable range reads as 0.
						if(tempString != null && tempString.length() != 0)
						{
							try
							{
								value = Integer.parseInt(tempString);
							}
							catch(NumberFormatException nfe)
							{
								value = 0;
							}
							tempSetting.setMinimumRange(value);
						}
						else
							tempSetting.setMinimumRange(0);
					}
					vStr = (Vector)htSettings.get("maximumrange");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null && tempString.length() != 0)
						{
							try
							{
								value = Integer.parseInt(tempString);
							}
							catch(NumberFormatException nfe)
							{
								value = 0;
							}
							tempSetting.setMaximumRange(value);
						}
						else
							tempSetting.setMaximumRange(0);
					}
					vStr = (Vector)htSettings.get("type");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null && tempString.length() != 0)
						{
							try
							{
								value = Integer.parseInt(tempString);
							}
							catch(NumberFormatException nfe)
							{
								value = 0;
							}
							tempSetting.setType(value);
						}
						else
							tempSetting.setType(0);
					}
					vStr = (Vector)htSettings.get("order");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null && tempString.length() != 0)
						{
							try
							{
								value = Integer.parseInt(tempString);
							}
							catch(NumberFormatException nfe)
							{
								value = 0;
							}
							tempSetting.setOrder(value);
						}
						else
							tempSetting.setOrder(0);
					}
					// Unlike most flags, allowmultiplevalues defaults to true and stays true when
					// the text does not parse.
					bAllowMultipleValues = true;
					vStr = (Vector)htSettings.get("allowmultiplevalues");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bAllowMultipleValues = true;
								else
									bAllowMultipleValues = false;
							}
							catch(NumberFormatException nfe)
						{
							bAllowMultipleValues = true;
						}
					}
					}
					tempSetting.setAllowMultipleValues(bAllowMultipleValues);
					bAdvanced = false;
					vStr = (Vector)htSettings.get("advanced");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bAdvanced = true;
								else
									bAdvanced = false;
							}
							catch(NumberFormatException nfe)
							{
								bAdvanced = false;
							}
						}
					}
					tempSetting.setAdvanced(bAdvanced);
					bRequired = false;
					vStr = (Vector)htSettings.get("required");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bRequired = true;
								else
									bRequired = false;
							}
							catch(NumberFormatException nfe)
							{
								bRequired = false;
							}
						}
					}
					tempSetting.setRequired(bRequired);

					// userconfigurable and adminconfigurable also default to true when absent or
					// unparsable, while the hide flags default to false.
					bUserConfigurable = true;
					vStr = (Vector)htSettings.get("userconfigurable");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bUserConfigurable = true;
								else
									bUserConfigurable = false;
							}
							catch(NumberFormatException nfe)
							{
								bUserConfigurable = true;
							}
						}
					}
					tempSetting.setUserConfigurable(bUserConfigurable);

					bAdminConfigurable = true;
					vStr = (Vector)htSettings.get("adminconfigurable");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bAdminConfigurable = true;
								else
									bAdminConfigurable = false;
							}
							catch(NumberFormatException nfe)
							{
								bAdminConfigurable = true;
							}
						}
					}
					tempSetting.setAdminConfigurable(bAdminConfigurable);

					bHideFromUser = false;
					vStr = (Vector)htSettings.get("hidefromuser");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bHideFromUser = true;
								else
									bHideFromUser = false;
							}
							catch(NumberFormatException nfe)
							{
								bHideFromUser = false;
							}
						}
					}
					tempSetting.setHideFromUser(bHideFromUser);

					bHideFromAdmin = false;
					vStr = (Vector)htSettings.get("hidefromadmin");
					if(vStr != null)
					{
						tempString = (String)vStr.elementAt(0);
						if(tempString != null)
						{
							try
							{
								value = Integer.parseInt(tempString);
								if(value != 0)
									bHideFromAdmin = true;
								else
									bHideFromAdmin = false;
							}
							catch(NumberFormatException nfe)
							{
								bHideFromAdmin = false;
							}
						}
					}
					tempSetting.setHideFromAdmin(bHideFromAdmin);
				}
				// A later element with the same name replaces an earlier one.
				this.m_settings.put(tempSetting.getName(), tempSetting);
			}
			// Moves to the next sibling element, ending the loop when there is none.
			tempNode = ObjectConfigRecord.findNextElement(tempNode);
		}
	}

	/**
	 * copy the full object and return a new object.
	 * @return the settings.
	 */
    public ConfigData copy()
	{
		ConfigData newSettings = null;
		// A copy made from the default creation element uses the same search path as this object;
		// any other name rebuilds "config\name\setting".
		if(this.m_creationElement.equalsIgnoreCase(ConfigSettings.CONFIG))
		{
			// The record itself is shared with the copy, not cloned.
			newSettings = new ConfigSettings(this.m_ocr);
		}
		else
		{
			newSettings = new ConfigSettings(this.m_ocr, this.m_creationElement);
		}
		if(this.m_settings != null)
		{
			Setting oldSetting = null;
			Setting copySetting = null;
			Enumeration e = this.m_settings.elements();
			Hashtable ht = newSettings.getSettingsHash();
			while(e.hasMoreElements())
			{
				oldSetting = (Setting)e.nextElement();
				// Each Setting is copied through Setting.copy and keyed by the copy's name, so the
				// two tables can be changed independently.
				copySetting = oldSetting.copy();
				ht.put(copySetting.getName(), copySetting);
			}
		}
		if(this.m_sPath != null)
		{
			((ConfigSettings) newSettings).setFileSystemPath(this.m_sPath);
		}
		return newSettings;
	}


	/**
	 * get if an existing Setting is overwriteable. If the Setting does not yet exist,
	 * returns true.
     * @param name the setting name.
     * @return true if the setting is over writable.
     */
    public boolean isSettingOverwriteable(String name)
	{
		// A missing setting reports true, so callers may treat new names as free to write.
		boolean bReturn = true;
		Setting setting = this.getSingleSettingObject(name);
		if(setting != null)
			bReturn = setting.getOverwriteable();
		return bReturn;
	}


	/**
	 * write out this object to the config file.
     * @param gadgetAssignment contains gadget configs that reference this settings.
     * @param session the portal session that contains the connection to the directory.
     */
    public void writeSettings(com.novell.nps.configManager.GadgetAssignment gadgetAssignment, PortalSession session)
	{
		// Without a file path the settings are written through the gadget assignment using the
		// session's directory connection and user name.
		if(this.m_sPath == null)
		{
		    PortalConnection pc = AuthenticationManager.getConnection(session);
		    try
		    {
		        gadgetAssignment.writeUserRWConfigSettings(pc, session.getUserName());
            }
            catch (PortalDirectoryException pde)
            {
                // Write failures are only logged; callers get no signal that nothing was saved.
                Debug.log("ConfigSettings", pde);
            }
		}
		else
		{
		    // With a path, a record is built from this object and its DOM is written to that file.
		    ObjectConfigRecord ocr = new ObjectConfigRecord(this);
		    try
		    {
	            ocr.writeDomData(new File(this.m_sPath));
		    }
		    catch (IOException ioe)
		    {
		        Debug.log("ConfigSettings", ioe);
		    }
		}


	}


	/**
	 * Adds a new setting under the given name, replacing any setting with the same name.
     * @param name  the setting name.
     * @param valuesVector the values vector.
     * @param bOverwrite the overwrite flag.
     * @param bCumulative the cumulative flag.
     */
    public void addNewSetting(String name, Vector valuesVector, boolean bOverwrite, boolean bCumulative)
	{
		// Setting starts fresh, so any display metadata from an earlier setting of the same name
		// is lost.
		Setting tempSetting = new Setting();
		tempSetting.setName(name);
		tempSetting.setValues(valuesVector);
		tempSetting.setOverwriteable(bOverwrite);
		tempSetting.setCumulative(bCumulative);
		this.m_settings.put(name, tempSetting);
	}


	/**
	 * empty the data.
	 */
	public void emptyData()
	{
		// Clears the table in place, which also empties any object sharing it after mergeConfig.
		this.m_settings.clear();
	}

	/**
	 * get the ObjectConfigRecord associated with this object.
     * @return the object config record.
     */
    public ObjectConfigRecord getOCR()
	{
		return this.m_ocr;
	}

	/**
	 * set the ObjectConfigRecord associated with this object.
     * @param ocr the object config record.
     */
    public void setOCR(ObjectConfigRecord ocr)
	{
		this.m_ocr = ocr;
	}

	/**
	 * get the contents of this object as a Document.
     * @return the document object model.
     */
     public Document getDOM()
     {
    	 // Builds a standalone document whose root is a config element holding one setting element
    	 // per stored setting, in table enumeration order.
    	 Document dom = DocumentFactory.newDocument();
    	 Element eRoot = dom.createElement(ConfigSettings.CONFIG);
    	 dom.appendChild(eRoot);
    	 Enumeration e = this.m_settings.elements();
    	 while(e.hasMoreElements())
    	 {
    		Setting setting = (Setting)e.nextElement();
    		addSettingNode(dom, eRoot, setting);
    	 }
    	 return dom;
    }

    /**
	 * Fill out this.m_ocr, an instance of an ObjectConfigRecord, with this ConfigSetting's information
	 * and then append its node to this.m_creationElement.
     */
    public void addSettingsToDOM()
	{
		// Needs a record set; settings are appended under a new creation element beneath the
		// record's first config element, and nothing happens if that is absent.
		Node eConfig = this.m_ocr.findFirstElement(ConfigSettings.CONFIG);
		if(eConfig != null)
		{
			Document dom = this.m_ocr.getDOM();
			Element eCreationNode = dom.createElement(this.m_creationElement);
			eConfig.appendChild(eCreationNode);
			Enumeration e = this.m_settings.elements();
			while(e.hasMoreElements())
			{
				Setting setting = (Setting)e.nextElement();
				addSettingNode(dom, eCreationNode, setting);
			}
		}
	}

	/**
	 * Writes name, values, cumulative and overwriteable only; the display metadata read for type 6
	 * records is not written back here.
	 */
	private void addSettingNode(Document dom, Element eRoot, Setting setting)
	{
		String sName = setting.getName();
		Vector vValues = setting.getValues();
		// A setting with no values produces no element at all, so it vanishes when the document is
		// read back.
		if(vValues == null || vValues.isEmpty())
			return;
		SettingValue tempSV = null;
		String sValue = null;
		boolean bCum = setting.getCumulative();
		boolean bOver = setting.getOverwriteable();
		Element eSetting = dom.createElement(ConfigSettings.SETTING);
		eRoot.appendChild(eSetting);
		Text nText = null;
		CDATASection nCData = null;
		Element eNode = null;
		eNode = dom.createElement("name");
		// Name and values go in CDATA sections so their text is kept as written, including
		// characters markup would treat specially.
		nCData = dom.createCDATASection(sName);
		eNode.appendChild(nCData);
		eSetting.appendChild(eNode);
		for(int i = 0; i < vValues.size(); i++)
		{
			// Each value gets its own value element in list order, which readSettings reads back
			// as the same ordered list.
			eNode = dom.createElement("value");
			eSetting.appendChild(eNode);
			tempSV = (SettingValue)vValues.elementAt(i);
			sValue = tempSV.getValue();
			nCData = dom.createCDATASection(sValue);
			eNode.appendChild(nCData);
		}
		eNode = dom.createElement("cumulative");
		eSetting.appendChild(eNode);
		// Flags are written as "1" or "0", which readSettings turns back into true or false by the
		// non-zero test.
		if(bCum)
			nText = dom.createTextNode("1");
		else
			nText = dom.createTextNode("0");
		eNode.appendChild(nText);
		eNode = dom.createElement("overwriteable");
		eSetting.appendChild(eNode);
		if(bOver)
			nText = dom.createTextNode("1");
		else
		    nText = dom.createTextNode("0");
		 eNode.appendChild(nText);
	}

	/**
	 * Turns raw value strings into SettingValue entries; a null input gives null rather than an
	 * empty vector.
	 */
	public Vector getSettingValuesVectorFromStringVector(Vector vStr)
	{
		Vector vSettingValues = null;
		SettingValue tempSV = null;
		String tempStr = null;
		Object tempObj = null;
		byte[] ba = null;
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		if(vStr != null)
		{
			vSettingValues = new Vector();
			Enumeration e = vStr.elements();
			while(e.hasMoreElements())
			{
				tempStr = (String)e.nextElement();
				tempSV = new SettingValue(tempStr);
				// Only strings starting with the serialized-object hex prefix are decoded; other
				// strings are kept as plain values.
				if(tempStr != null && tempStr.startsWith(ConfigSettings.OBJECT_STRING_START) == true)
				{
					ba = GUID.HexStringAsByte(tempStr);
					if(ba != null && ba.length != 0)
					{
						bais = new ByteArrayInputStream(ba);
						try
						{
							ois = new ObjectInputStream(bais);
							// The same class filter as the getters applies here, so a refused
							// class is caught as an IOException.
							ois.setObjectInputFilter(OBJECT_FILTER);
							tempObj = ois.readObject();
							tempSV.setObjectValue(tempObj);
						}
						catch(IOException ioe)
						{
							Debug.log("ConfigSettings", ioe);
							tempObj = null;
							// On failure the raw string is still kept and the cache left null, so
							// getObjectSetting tries decoding again later.
							tempSV.setObjectValue(tempObj);
						}
						catch(ClassNotFoundException cnfe)
						{
							Debug.log("ConfigSettings", cnfe);
							tempObj = null;
							tempSV.setObjectValue(tempObj);
						}
					}
				}
				// Every input string yields one entry, whether or not it decoded.
				vSettingValues.add(tempSV);
			}
		}
		return vSettingValues;
	}

	/**
	 * The inverse of the method above: it returns each value's raw string in order, with hex text
	 * for object settings, and null for a null input.
	 */
	public Vector getStringVectorFromSettingValuesVector(Vector vSettingValues)
	{
		Vector vStr = null;
		SettingValue tempSV = null;
		String tempStr = null;
		if(vSettingValues != null)
		{
			vStr = new Vector();
			Enumeration e = vSettingValues.elements();
			while(e.hasMoreElements())
			{
				tempSV = (SettingValue)e.nextElement();
				tempStr = tempSV.getValue();
				vStr.add(tempStr);
			}
		}
		return vStr;
	}

	/**
	 * Sets the flag on every stored setting so a later mergeConfig may replace any non-cumulative
	 * one.
	 */
	public void markAllSettingsOverwriteable()
	{
		if(this.m_settings == null)
			return;
		Enumeration e = this.m_settings.elements();
		Setting tempSetting = null;
		while(e.hasMoreElements())
		{
			tempSetting = (Setting)e.nextElement();
			tempSetting.setOverwriteable(true);
		}
	}

	/**
	 * Copies the user and admin configurable flags from the named gadget's available settings onto
	 * settings of the same name here.
	 */
	public void markConfigurableFlags(String sGadgetDN)
	{
		if(sGadgetDN == null || sGadgetDN.length() == 0)
			return;

		GadgetConfig tempGCObject = null;
		ConfigData availcd = null;
		// An unknown gadget, or one without available settings, leaves every flag unchanged.
		tempGCObject = ConfigManager.getGadget(sGadgetDN);
		if(tempGCObject != null)
			availcd = tempGCObject.getAvailableConfigSettings();
		if(availcd == null)
			return;
		Hashtable ht = availcd.getSettingsHash();
		if(ht == null || ht.size() == 0)
			return;

		Enumeration availe = ht.elements();
		Setting tempSetting = null;
		Setting existSetting = null;
		while(availe.hasMoreElements())
		{
			tempSetting = (Setting)availe.nextElement();
			existSetting = this.getSingleSettingObject(tempSetting.getName());
			// Available settings with no counterpart here are ignored; none are added.
			if(existSetting != null)
			{
				existSetting.setUserConfigurable(tempSetting.getUserConfigurable());
				existSetting.setAdminConfigurable(tempSetting.getAdminConfigurable());
			}
		}
	}

	/**
	 * Maps each setting name to its Setting; every getter and setter reads or changes this table.
	 */
	private Hashtable m_settings = null;
	/**
	 * Source of the XML that readSettings reads and addSettingsToDOM writes into; may be null.
	 */
	private ObjectConfigRecord m_ocr = null;
	/**
	 * Backslash-separated path passed to findFirstElement to locate the first setting element.
	 */
	private String m_searchElement = null;
	/**
	 * Name of the element addSettingsToDOM creates, and the element copy uses to choose a
	 * constructor.
	 */
	private String m_creationElement = null;
	/**
	 * When non-null, writeSettings saves to this file instead of the directory.
	 */
	private String m_sPath = null;
}
