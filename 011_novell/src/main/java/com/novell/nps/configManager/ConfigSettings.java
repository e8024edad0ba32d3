package com.novell.nps.configManager;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.gadgetManager.XmlUtil;
import com.novell.nps.sessionManager.PortalSession;
import com.novell.xml.dom.DocumentFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Manages access to the config settings section of a configuration .xml file.
 * 
 */

public class ConfigSettings implements ConfigData, Cloneable, Serializable
{
	public static final String CONFIG = "config";
	public static final String DIRECTORY_CONFIG = "directory_config";
	public static final String SETTING = "setting";
	public static final String OBJECT_STRING_START = "ACED00057372";

	/**
	 * Classes a stored object value may hold: the portal's own and the java.lang and java.util
	 * values they carry.
	 */
	static final ObjectInputFilter OBJECT_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.novell.nps.**;!*");
	
	private HashMap m_hmSettings = null;
	private ObjectConfigRecord m_ocr = null;
	private String m_searchElement = null;
	private String m_creationElement = null;
	private String m_sPath = null;

	/**
	 * Constructor
	 */
	public ConfigSettings()
	{
		m_hmSettings = new HashMap();
		m_ocr = null;
        StringBuffer buf = new StringBuffer();
        buf.append(CONFIG);
        buf.append("\\");
        buf.append(SETTING);
		m_searchElement = buf.toString();
		m_creationElement = CONFIG;
	}

	/**
	 * Constructor
	 * @param settings A list of settings as a Hashtable
	 */
	public ConfigSettings(Hashtable settings)
	{
		this();
		m_hmSettings = new HashMap(settings);
	}

	/**
	 * ConfigSettings assumes that if an ObjectConfigRecord has been passed in then the Config settings exist in the
	 * default location. This means under a "config" entry with entries below config being "setting" entries. If the
	 * ConfigSettings exist in a different location then a different constructor should be called.
	 * @param ocr
	 */
	public ConfigSettings(ObjectConfigRecord ocr)
	{
		m_hmSettings = new HashMap();
		m_ocr = ocr;
        StringBuffer buf = new StringBuffer();
        buf.append(CONFIG);
        buf.append("\\");
        buf.append(SETTING);
		m_searchElement = buf.toString();
		m_creationElement = CONFIG;
	}

	/**
	 * This constructor should be called if the Config Settings are not stored under "config/setting" within the
	 * .xml config file and is instead store in "config/creationElement/setting".
	 * @param ocr
	 * @param creationElement The xml structure should be "config\<creationElement>\setting". An example of where this
	 *            constructor would be called is for the AdminConfigSettings which are stored under
	 *            "config\directory_config\setting".
	 */
	public ConfigSettings(ObjectConfigRecord ocr, String creationElement)
	{
		m_hmSettings = new HashMap();
		m_ocr = ocr;

        StringBuffer buf = new StringBuffer();
		if ((creationElement == null) || (creationElement.length() == 0))
		{
	        buf.append(CONFIG);
	        buf.append("\\");
	        buf.append(SETTING);
			m_searchElement = buf.toString();
			m_creationElement = CONFIG;
		}
		else
		{

            buf.append(CONFIG);
            buf.append("\\");
            buf.append(creationElement);
            buf.append("\\");
            buf.append(SETTING);
			m_searchElement = buf.toString();
			m_creationElement = creationElement;
		}
	}

	/**
	 * @param path The file system path the settings are written to
	 */
	public void setFileSystemPath(String path)
	{
		m_sPath = path;
	}

	/**
	 * @return The file system path the settings are written to, or null if none is set
	 */
	public String getFileSystemPath()
	{
		return m_sPath;
	}

	/**
	 * @return Returns a list of available settings as a String array, returns null if no settings exist.
	 */
	public String[] getSettingNames()
	{
		if (m_hmSettings == null)
		{
			return null;
		}

		String[] toReturn = null;
		synchronized (m_hmSettings)
		{
			Set set = m_hmSettings.keySet();
			if (set != null)
			{
				toReturn = new String[set.size()];
				set.toArray(toReturn);
			}
		}

		return toReturn;
	}

	/**
	 * @param sSettingName
	 * @return Returns the setting's data as a String array, otherwise if the setting name doesn't exist returns null
	 */
	public String[] getSetting(String sSettingName)
	{
		if (sSettingName == null)
		{
			return null;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			Vector v = setting.getValues();
			if ((v != null) && (v.size() != 0))
			{
				String toReturn[] = new String[v.size()];
				SettingValue sv = null;
				Enumeration e = v.elements();
				int iVal = 0;
				while (e.hasMoreElements())
				{
					sv = (SettingValue) e.nextElement();
					toReturn[iVal++] = sv.getValue();
				}

				return toReturn;
			}
		}

		return null;
	}

	/**
	 * @param sSettingName
	 * @return Return an object (null if none found) which was serialized into the config file.
	 */
	public Object[] getObjectSetting(String sSettingName)
	{
		Object[] x = null;
		Object o = null;

		if (sSettingName == null)
		{
			return null;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			Vector v = setting.getValues();
			if ((v != null) && (v.size() != 0))
			{
				Object[] toReturn = new Object[v.size()];
				SettingValue sv;
				int iList = 0;
				for (int iCount = 0; iCount < v.size(); iCount++)
				{
					sv = (SettingValue) v.elementAt(iCount);
					o = sv.getObjectValue();
					if (o == null)
					{
						if (Debug.isLoggable(3) == true)
						{
							Debug.log(Debug.LOG_LOW, "ConfigSettings",
								"Deserialized Object not found in cache.");
						}
						String str = sv.getValue();
						if (str != null)
						{
							byte[] buf = GUID.HexStringAsByte(str);
							if (buf != null && buf.length != 0)
							{
								ByteArrayInputStream bs = new ByteArrayInputStream(buf);
								try
								{
									ObjectInputStream is = new ObjectInputStream(bs);
									is.setObjectInputFilter(OBJECT_FILTER);
									o = is.readObject();
									sv.setObjectValue(o);
									toReturn[iList++] = o;
								} catch (IOException ioe)
								{
									// Error deserializing this object
									if (Debug.isLoggable(3) == true)
									{
										Debug.log("ConfigSettings", Debug.LOG_LOW, ioe);
									}
								} catch (ClassNotFoundException cnfe)
								{
									if (Debug.isLoggable(3) == true)
									{
										Debug.log("ConfigSettings", Debug.LOG_LOW, cnfe);
									}
								}
							}
						}
					} else
					{
						toReturn[iList++] = o;
					}
				}

				return toReturn;
			}
		}

		return x;
	}

	/**
	 * @param sSettingName
	 * @return Returns the first item in the setting's data, otherwise if the setting name doesn't exist returns null
	 */
	public String getSingleSetting(String sSettingName)
	{
		return getSingleSetting(sSettingName, null);
	}

	/**
	 * @param sSettingName
	 * @param sDefault
	 * @return Returns the first item in the setting's data, otherwise if the setting name doesn't exist returns the
	 *         default value
	 */
	public String getSingleSetting(String sSettingName, String sDefault)
	{
		if (sSettingName == null)
		{
			return sDefault;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			Vector v = setting.getValues();
			if ((v != null) && (v.size() != 0))
			{
				return ((SettingValue) v.elementAt(0)).getValue();
			}
		}

		return sDefault;
	}

	/**
	 * getSingleSettingDisplayValue returns the first item in the setting's list of values. If there are multiple
	 * Display Values then one is choosen based upon the users selected language. If there is also no applicable value
	 * for that language then the Value (data stored within the config settings) value is returned as is.
	 * @param sSettingName
	 * @param session
	 * @return Returns the first item in the setting's data, otherwise if the setting name doesn't exist returns null
	 */
	public String getSingleSettingDisplayValue(String sSettingName, PortalSession session)
	{
		String sValue = null;
		SettingValue sv = null;

		if ((sSettingName == null) || (sSettingName.length() == 0))
		{
			return null;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			Vector v = setting.getValues();
			if ((v != null) && (v.size() != 0))
			{
				sv = (SettingValue) v.elementAt(0);
				sValue = sv.getDisplayValue(session);
				if ((sValue == null) || (sValue.length() == 0))
				{
					sValue = sv.getValue();
				}
			}
		}

		return sValue;
	}

	/**
	 * getSettingValueDisplayValue returns the Display Value if it exist for the given Value. If there are multiple
	 * Display Values then one is choosen based upon the users selected language. If there is also no applicable value
	 * for that language then the Value (data stored within the config settings) value is returned as is.
	 * @param sSettingName
	 * @param sValue
	 * @param session
	 * @return Returns the display value for the given value, otherwise if the setting name doesn't exist returns the
	 *         given value
	 */
	public String getSettingValueDisplayValue(String sSettingName, String sValue, PortalSession session)
	{
		String sDisplayValue = sValue;
		SettingValue sv = null;
		Setting setting = null;

		if ((sSettingName == null) || (sSettingName.length() == 0) || (sValue == null) || (sValue.length() == 0))
		{
			return sDisplayValue;
		}

		setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			sDisplayValue = setting.getSettingValueDisplayValue(sValue, session);
		}

		return sDisplayValue;
	}

	/**
	 * @param sSettingName
	 * @return Returns a Vector containing all setting values
	 */
	public Vector getSettingValues(String sSettingName)
	{
		if (sSettingName == null)
		{
			return null;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			return setting.getValues();
		}

		return null;
	}

	/**
	 * @param sSettingName
	 * @return Returns an int if it could be parsed from the setting's data, otherwise returns 0
	 */
	public int getSingleIntSetting(String sSettingName)
	{
		return getSingleIntSetting(sSettingName, 0);
	}

	/**
	 * @param sSettingName
	 * @param iDefault
	 * @return Returns an int if it could be parsed from the setting's data, otherwise returns default value
	 */
	public int getSingleIntSetting(String sSettingName, int iDefault)
	{
		int iValue = iDefault;
		String sValue = null;

		if (sSettingName == null)
		{
			return iDefault;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			Vector v = setting.getValues();
			if ((v != null) && (v.size() != 0))
			{
				sValue = ((SettingValue) v.elementAt(0)).getValue();

				if (sValue != null)
				{
					try
					{
						iValue = Integer.parseInt(sValue);
					} catch (NumberFormatException e)
					{
						return iDefault;
					}
				}

				return iValue;
			}
		}

		return iDefault;
	}

	/**
	 * @param sSettingName
	 * @return An Object with the first Object setting.  This is deserialized representation of the string value if one exist.
	 * The object is cached within the settings.
	 */
	public Object getSingleObjectSetting(String sSettingName)
	{
		return getSingleObjectSetting(sSettingName, null);
	}

	/**
	 * @param sSettingName
	 * @param oDefault
	 * @return An Object with the first Object setting.  This is deserialized representation of the string value if one exist.
	 * The object is cached within the settings.
	 */
	public Object getSingleObjectSetting(String sSettingName, Object oDefault)
	{
		Object o = null;
		Object oValue = oDefault;

		if (sSettingName == null)
		{
			return oDefault;
		}

		Setting setting = (Setting) m_hmSettings.get(sSettingName);
		if (setting != null)
		{
			Vector v = setting.getValues();
			if ((v != null) && (v.size() != 0))
			{
				SettingValue sv = (SettingValue) v.elementAt(0);
				o = sv.getObjectValue();
				if (o == null)
				{
					if (Debug.isLoggable(3) == true)
					{
						Debug.log(Debug.LOG_LOW, "ConfigSettings",
							"Deserialized Object not found in cache.");
					}

					String str = sv.getValue();
					if (str != null)
					{
						byte[] buf = GUID.HexStringAsByte(str);
						if (buf != null && buf.length != 0)
						{
							ByteArrayInputStream bs = new ByteArrayInputStream(buf);
							try
							{
								ObjectInputStream is = new ObjectInputStream(bs);
								is.setObjectInputFilter(OBJECT_FILTER);
								oValue = is.readObject();
							} catch (IOException ioe)
							{
								// Error deserializing this object
								if (Debug.isLoggable(3) == true)
								{
									Debug.log("ConfigSettings", Debug.LOG_LOW, ioe);
								}

								return oDefault;
							} catch (ClassNotFoundException cnfe)
							{
								if (Debug.isLoggable(3) == true)
								{
									Debug.log("ConfigSettings", Debug.LOG_LOW, cnfe);
								}

								return oDefault;
							}
						}
					}
				} else
				{
					oValue = o;
				}

				return oValue;
			}
		}

		return oDefault;
	}

	/**
	 * Empties the requested setting
	 * @param sSettingName
	 */
	public void emptySetting(String sSettingName)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			s.setValues(new Vector());
		}
	}

	/**
	 * Changes the value of the requested setting, if the setting doesn't exist then it addes the new setting. The old
	 * string array is overwritten completely. Duplicate values are removed.
	 * @param sSettingName
	 * @param values
	 */
	public void setSetting(String sSettingName, String[] values)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		// to filter out duplicates
		Hashtable htCheckDuplicates = new Hashtable();
		if (s != null)
		{
			v = new Vector();
			for (int iCount = 0; iCount < values.length; iCount++)
			{
				if (htCheckDuplicates.get(values[iCount]) == null)
				{
					v.addElement(new SettingValue(values[iCount]));
					htCheckDuplicates.put(values[iCount], values[iCount]);
				}
			}

			s.setValues(v);
		} else
		{
			// Add a brand new setting
			v = new Vector();
			for (int iCount = 0; iCount < values.length; iCount++)
			{
				if (htCheckDuplicates.get(values[iCount]) == null)
				{
					v.addElement(new SettingValue(values[iCount]));
					htCheckDuplicates.put(values[iCount], values[iCount]);
				}
			}

			addNewSetting(sSettingName, v, false, false);
		}
	}

	/**
	 * Changes the single value of the requested setting, if the setting doesn't exist then it addes the new setting. The
	 * old string array is overwritten completely.
	 * @param sSettingName
	 * @param value
	 */
	public void setSetting(String sSettingName, String value)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			v = new Vector();
			v.addElement(new SettingValue(value));
			s.setValues(v);
		} else
		{
			// Add a brand new setting
			v = new Vector();
			v.addElement(new SettingValue(value));
			addNewSetting(sSettingName, v, false, false);
		}
	}

	/**
	 * Changes the value of the requested setting, if the setting doesn't exist then it addes the new setting. The old
	 * string array is overwritten completely. Duplicate values are removed.
	 * @param sSettingName
	 * @param iValues
	 */
	public void setIntSetting(String sSettingName, int[] iValues)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		// use this for filtering out duplicates
		Hashtable htCheckDuplicates = new Hashtable();
		if (s != null)
		{
			v = new Vector();
			for (int iCount = 0; iCount < iValues.length; iCount++)
			{
				if (htCheckDuplicates.get(String.valueOf(iValues[iCount])) == null)
				{
					v.addElement(new SettingValue(String.valueOf(iValues[iCount])));
					htCheckDuplicates.put(String.valueOf(iValues[iCount]), String
						.valueOf(iValues[iCount]));
				}
			}

			s.setValues(v);
		} else
		{
			// Add a brand new setting
			v = new Vector();
			for (int iCount = 0; iCount < iValues.length; iCount++)
			{
				if (htCheckDuplicates.get(String.valueOf(iValues[iCount])) == null)
				{
					v.addElement(new SettingValue(String.valueOf(iValues[iCount])));
					htCheckDuplicates.put(String.valueOf(iValues[iCount]), String
						.valueOf(iValues[iCount]));
				}
			}

			addNewSetting(sSettingName, v, false, false);
		}
	}

	/**
	 * Changes the single value of the requested setting, if the setting doesn't exist then it addes the new setting. The
	 * old string array is overwritten completely.
	 * @param sSettingName
	 * @param iValue
	 */
	public void setIntSetting(String sSettingName, int iValue)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			v = new Vector();
			v.addElement(new SettingValue(String.valueOf(iValue)));
			s.setValues(v);
		} else
		{
			// Add a brand new setting
			v = new Vector();
			v.addElement(new SettingValue(String.valueOf(iValue)));
			addNewSetting(sSettingName, v, false, false);
		}
	}

	/**
	 * Serializes the object into a hex string value and stores it as the only value of the setting.
	 * @param sSettingName
	 * @param oValue
	 */
	public void setObjectSetting(String sSettingName, Object oValue)
	{
		if (sSettingName == null)
		{
			return;
		}

		// Any existing values of the setting are replaced.
		Vector v = null;
		v = new Vector();
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		try
		{
			ObjectOutputStream os = new ObjectOutputStream(bs);
			os.writeObject(oValue);
			os.flush();
		} catch (IOException ioe)
		{
			// Some error occurred with this object. We will log this and ignore.
			if (Debug.isLoggable(3) == true)
			{
				Debug.log("ConfigSettings", Debug.LOG_LOW, ioe);
			}
			
			return;
		}

		byte[] buffer = bs.toByteArray();
        StringBuffer b = new StringBuffer();
		for (int i = 0; i < buffer.length; i++)
		{
			b.append(GUID.byteAsHexString(buffer[i]));
		}

		SettingValue sv = new SettingValue(b.toString());
		sv.setObjectValue(oValue);
		v.addElement(sv);

		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			s.setValues(v);
		} else
		{
			// Add a brand new setting
			addNewSetting(sSettingName, v, false, false);
		}
	}

	/**
	 * Serializes each object into a hex string value and stores them as the values of the setting. Objects that
	 * cannot be serialized are skipped.
	 * @param sSettingName
	 * @param oValue
	 */
	public void setObjectSetting(String sSettingName, Object[] oValue)
	{
		if (sSettingName == null)
		{
			return;
		}

		if (oValue == null)
		{
			return;
		}

		// Any existing values of the setting are replaced.
		Vector v = null;
		v = new Vector();
		for (int i = 0; i < oValue.length; i++)
		{
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			try
			{
				ObjectOutputStream os = new ObjectOutputStream(bs);
				os.writeObject(oValue[i]);
				os.flush();
			} catch (IOException ioe)
			{
				if (Debug.isLoggable(3) == true)
				{
					Debug.log("ConfigSettings", Debug.LOG_LOW, ioe);
				}

				continue;
			}

			byte[] buffer = bs.toByteArray();
            StringBuffer b = new StringBuffer();
			for (int x = 0; x < buffer.length; x++)
			{
				b.append(GUID.byteAsHexString(buffer[x]));
			}

			SettingValue sv = new SettingValue(b.toString());
			sv.setObjectValue(oValue[i]);
			v.addElement(sv);
		}

		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			s.setValues(v);
		} else
		{
			// Add a brand new setting
			addNewSetting(sSettingName, v, false, false);
		}
	}

	/**
	 * Adds a new value to the string array. Duplicates are not added
	 * @param sSettingName
	 * @param value
	 */
	public void addSettingValue(String sSettingName, String value)
	{
		if ((sSettingName == null) || (value == null))
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			v = s.getValues();
			if (v != null)
			{
				// Make sure that we only have unique values
				// We can't use the Vector.contains here since
				// that does case sensitve checking.
				Enumeration e = v.elements();
				SettingValue sv = null;
				while (e.hasMoreElements())
				{
					sv = (SettingValue) e.nextElement();
					if (sv.getValue().equalsIgnoreCase(value))
					{
						// We have a duplicate. We will not add this value
						// because it already exist in the list. We will
						// simply return.
						return;
					}
				}

				v.add(new SettingValue(value));
				s.setValues(v);
			}
		} else
		{
			// Add a brand new setting
			setSetting(sSettingName, value);
		}
	}

	/**
	 * Adds a new int value to the int[] array. Duplicates are not added
	 * @param sSettingName
	 * @param iValue
	 */
	public void addSettingIntValue(String sSettingName, int iValue)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			v = s.getValues();
			if (v != null)
			{
				// Make sure that we only have unique values
				String str = String.valueOf(iValue);
				Enumeration e = v.elements();
				SettingValue sv = null;
				while (e.hasMoreElements())
				{
					sv = (SettingValue) e.nextElement();
					if (sv.getValue().equalsIgnoreCase(str))
					{
						// We have a duplicate. We will not add this value
						// because it already exist in the list. We will
						// simply return.
						return;
					}
				}

				v.add(new SettingValue(str));
				s.setValues(v);
			}
		} else
		{
			// Add a brand new setting
			setIntSetting(sSettingName, iValue);
		}
	}

	/**
	 * @param sSettingName
	 */
	public void removeSetting(String sSettingName)
	{
		if (sSettingName == null)
		{
			return;
		}
		
		synchronized (m_hmSettings)
		{
			m_hmSettings.remove(sSettingName);
		}
	}

	/**
	 * Removes the given value from the setting, if one exists. Only the first matching value is removed.
	 * @param sSettingName
	 * @param value
	 */
	public void removeSettingValue(String sSettingName, String value)
	{
		if ((sSettingName == null) || (value == null))
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			v = s.getValues();
			if (v != null)
			{
				Enumeration e = v.elements();
				SettingValue sv = null;
				while (e.hasMoreElements())
				{
					sv = (SettingValue) e.nextElement();
					if (sv.getValue().equalsIgnoreCase(value))
					{
						v.removeElement(sv);
						s.setValues(v);

						return;
					}
				}
			}
		}
	}

	/**
	 * Removes the given value from the setting, if one exists. Only the first matching value is removed.
	 * @param sSettingName
	 * @param iValue
	 */
	public void removeSettingIntValue(String sSettingName, int iValue)
	{
		if (sSettingName == null)
		{
			return;
		}

		Vector v = null;
		Setting s = (Setting) m_hmSettings.get(sSettingName);
		if (s != null)
		{
			v = s.getValues();
			if (v != null)
			{
				String str = String.valueOf(iValue);
				Enumeration e = v.elements();
				SettingValue sv = null;
				while (e.hasMoreElements())
				{
					sv = (SettingValue) e.nextElement();
					if (sv.getValue().equalsIgnoreCase(str))
					{
						v.removeElement(sv);
						s.setValues(v);

						return;
					}
				}
			}
		}
	}

	/**
	 * Merges two ConfigSettings class, the merged data is saved into this instance.
	 * @param incoming
	 * @param skipNew
	 * @param overwrite
	 */
	public void mergeConfig(ConfigData incoming, boolean skipNew, boolean overwrite)
	{
		if (incoming != null)
		{
			if (incoming.getFileSystemPath() != null)
			{
				m_sPath = incoming.getFileSystemPath();
			}
		}

		if ((incoming == null) || (incoming.isEmpty() == true))
		{
			// There is no update data
			return;
		}

		if (m_hmSettings == null || m_hmSettings.isEmpty() == true)
		{
			// We don't have any data so just add all the incoming data
			if (m_hmSettings == null)
			{
				m_hmSettings = new HashMap();
			}

			synchronized (m_hmSettings)
			{
				HashMap hmUpdateData = incoming.getSettingsHashMap();
				if (hmUpdateData != null)
				{
					m_hmSettings.putAll(hmUpdateData);
				}
			}
		} else
		{
			// We have local data and update data so we need to merge.
			// Step 1: Merge in all of the updated setting values if they are not already
			// within the local data and overwrite the local if overwrite is specified or
			// the local is overwriteable
			// Step 2: Merge any local cumulative values that are different but for setting
			// names that are in both sets.
			HashMap hmUpdateData = incoming.getSettingsHashMap();
            Iterator iNames = hmUpdateData.keySet().iterator();
			String sName = null;
			Setting sLocal = null;
			Setting sUpdate = null;
			Vector vValues = null;
			Vector vUpdateValues = null;
			Enumeration eValues = null;
			Hashtable htValues = null;
			SettingValue sv = null;
			while (iNames.hasNext())
			{
				sName = (String) iNames.next();
				sUpdate = (Setting) hmUpdateData.get(sName);
				sLocal = (Setting) m_hmSettings.get(sName);
				if (sLocal == null)
				{
					if (skipNew == false)
					{
						synchronized (m_hmSettings)
						{
							m_hmSettings.put(sName, sUpdate);
						}
					}
				} else
				{
					if (sLocal.getCumulative() == true && overwrite == false)
					{
						// We are doing a merge of all values
						vValues = sLocal.getValues();
						if (vValues == null)
						{
							vValues = new Vector();
						}
						// Let's put all sLocal's value into a Hashtable for easy search
						htValues = new Hashtable();
						eValues = vValues.elements();
						while (eValues.hasMoreElements())
						{
							sv = (SettingValue) eValues.nextElement();
							htValues.put(sv.getValue(), sv);
						}

						// Now merge in all the unique values
						vUpdateValues = sUpdate.getValues();
						if (vUpdateValues != null)
						{
							eValues = vUpdateValues.elements();
							while (eValues.hasMoreElements())
							{
								sv = (SettingValue) eValues.nextElement();
								if (htValues.get(sv.getValue()) == null)
								{
									// This is a unique value
									vValues.add(sv);
									htValues.put(sv.getValue(), sv);
								}
							}
						}

						sLocal.setValues(vValues);
						sLocal.setCumulative(sUpdate.getCumulative());
						sLocal.setOverwriteable(sUpdate.getOverwriteable());
						synchronized (m_hmSettings)
						{
							m_hmSettings.put(sName, sLocal);
						}
					} else
					{
						if ((overwrite == true) || sLocal.getOverwriteable())
						{
							// Ok we can replace this setting
							sLocal.setValues(sUpdate.getValues());
							sLocal.setCumulative(sUpdate.getCumulative());
							sLocal.setOverwriteable(sUpdate.getOverwriteable());
							synchronized (m_hmSettings)
							{
								m_hmSettings.put(sName, sLocal);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the setting type and parse macros flag from the gadget's available configuration settings onto the
	 * matching settings within this instance.
	 * @param gc
	 * @param session
	 */
	public void setAvailableSettingsTypes(GadgetConfig gc, PortalSession session)
	{
		if (gc == null)
		{
			return;
		}

		ConfigSettings available = gc.getAvailableConfigSettings(session);
		if (available == null)
		{
			return;
		}

		HashMap allConfiguredSettings = null;
		Setting availableSetting = null;
		Setting configuredSetting = null;

		allConfiguredSettings = available.getSettingsHashMap();
        Iterator iNames = allConfiguredSettings.keySet().iterator();
		String sName = null;
		while (iNames.hasNext())
		{
			sName = (String) iNames.next();
			availableSetting = (Setting) allConfiguredSettings.get(sName);
			configuredSetting = (Setting) m_hmSettings.get(sName);
			if (configuredSetting != null)
			{
				configuredSetting.setType(availableSetting.getType());
				configuredSetting.setParseMacros(availableSetting.getParseMacros());
                synchronized (m_hmSettings)
				{
					m_hmSettings.put(sName, configuredSetting);
				}
			}
		}
	}

	/**
	 * @return Returns the settings hashtable
	 */
	public Hashtable getSettingsHash()
	{
		synchronized (m_hmSettings)
		{
			return new Hashtable(m_hmSettings);
		}
	}

	/**
	 * @return Returns the settings hashamp
	 */
	public HashMap getSettingsHashMap()
	{
		synchronized (m_hmSettings)
		{
			return new HashMap(m_hmSettings);
		}
	}

	/**
	 * @return true if there are no setting within this class
	 */
	public boolean isEmpty()
	{
		boolean fEmpty = false;

		if (m_hmSettings.size() == 0)
		{
			fEmpty = true;
		}

		return fEmpty;
	}

	/**
	 * @return Returns the collection of values within the hashmap. This should really be used sparingly.
	 */
	public Collection getSettingsCollection()
	{
		synchronized (m_hmSettings)
		{
			return m_hmSettings.values();
		}
	}

	/**
	 * Replaces all settings with the contents of the given table.
	 * @param hashTable
	 */
	public void setSettingsHash(Hashtable hashTable)
	{
		synchronized (m_hmSettings)
		{
			m_hmSettings.clear();
			m_hmSettings.putAll(hashTable);
		}
	}

	/**
	 * Will return null if the setting doesn't exist.
	 * @param sSettingName
	 * @return Returns a setting object, or null if one doesn't exist.
	 */
	public Setting getSingleSettingObject(String sSettingName)
	{
		if (sSettingName == null)
		{
			return null;
		}

		return (Setting) m_hmSettings.get(sSettingName);
	}

	/**
	 * If the setting name doesn't exist, then a new setting is added otherwise this replaces the existing setting.
	 * @param setting
	 */
	public void setSingleSettingObject(Setting setting)
	{
		if ((setting == null) || (setting.getName() == null) || (setting.getName().length() == 0))
		{
			return;
		}

		synchronized (m_hmSettings)
		{
			m_hmSettings.put(setting.getName(), setting);
		}
	}

	/**
	 * This will find the first top node of whatever we searching for based on the m_searchElement. It then calls
	 * readSettings(Node nSettings) to do the actual reading.
	 */
	public void readSettings()
	{
		Node nSettings = null;

		if (m_ocr == null)
		{
			return;
		}

		nSettings = m_ocr.findFirstElement(m_searchElement);
		readSettings(nSettings);
	}

	/**
	 * Replaces all settings with those read from the given node and its following sibling elements.
	 * @param nSettings
	 */
	public void readSettings(Node nSettings)
	{
		Setting setting = null;
		String sValue = null;

		emptyData();
		if (m_ocr == null)
		{
			return;
		}

		if (nSettings == null)
		{
			return;
		}

		boolean oWriteable = false;
		boolean cumulative = false;
		Vector v = null;
		boolean fDefaultOverwriteable = true;
		boolean fAllowMultiple = true;
		boolean fDefaultAdminConfigurable = true;
		boolean fDefaultAdvanced = false;
		boolean fDefaultRequired = false;
		boolean fDefaultUserConfigurable = true;
		boolean fDefaultHideFromUser = false;
		boolean fDefaultHideFromAdmin = false;
		boolean fDefaultTranslatableValues = false;
		boolean fDefaultParseMacros = true;
		int iValue = 0;
		Hashtable nodeSettings = null;

		while (nSettings != null)
		{
			nodeSettings = ObjectConfigRecord.getNodeSettingsTable(nSettings);
			v = (Vector) nodeSettings.get("name");
			if (v == null)
			{
				// The name is a required field, so this entry is skipped.
				nSettings = ObjectConfigRecord.findNextElement(nSettings);
				continue;
			} else if (v.size() == 0)
			{
				// The name is a required field, so this entry is skipped.
				nSettings = ObjectConfigRecord.findNextElement(nSettings);
				continue;
			}

			setting = new Setting();
			sValue = (String) v.elementAt(0);
			setting.setName(sValue);

			v = getSettingValues(nSettings, "value");
			if (v != null && v.size() != 0)
			{
				setting.setValues(v);
			}

			oWriteable = false;
			v = (Vector) nodeSettings.get("overwriteable");
			if (v != null)
			{
				sValue = (String) v.elementAt(0);
				if (sValue != null)
				{
					try
					{
						iValue = Integer.parseInt(sValue);
					} catch (NumberFormatException e)
					{
						iValue = 0;
					}

					if (iValue != 0)
					{
						oWriteable = true;
					} else
					{
						oWriteable = false;
					}
				}
			}

			setting.setOverwriteable(oWriteable);

			cumulative = false;
			v = (Vector) nodeSettings.get("cumulative");
			if (v != null)
			{
				sValue = (String) v.elementAt(0);
				if (sValue != null)
				{
					try
					{
						iValue = Integer.parseInt(sValue);
					} catch (NumberFormatException e)
					{
						iValue = 0;
					}

					if (iValue != 0)
					{
						cumulative = true;
					} else
					{
						cumulative = false;
					}
				}
			}

			setting.setCumulative(cumulative);

			if (m_ocr.getType() == 6)
			{
				v = (Vector) nodeSettings.get("displayname");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					setting.setDisplayName(sValue);
				}

				v = getSettingValues(nSettings, "availablevalue");
				if (v != null && v.size() != 0)
				{
					setting.setAvailableValues(v);
				}

				v = (Vector) nodeSettings.get("description");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					setting.setDescription(sValue);
				}

				v = (Vector) nodeSettings.get("rangedescription");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					setting.setRangeDescription(sValue);
				}

				v = (Vector) nodeSettings.get("minimumrange");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null && sValue.length() != 0)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
						}
						setting.setMinimumRange(iValue);
					} else
					{
						setting.setMinimumRange(0);
					}
				}

				v = (Vector) nodeSettings.get("maximumrange");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null && sValue.length() != 0)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
						}
						setting.setMaximumRange(iValue);
					} else
					{
						setting.setMaximumRange(0);
					}
				}

				v = (Vector) nodeSettings.get("type");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null && sValue.length() != 0)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
						}
						setting.setType(iValue);
					} else
					{
						setting.setType(0);
					}
				}

				v = (Vector) nodeSettings.get("order");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null && sValue.length() != 0)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
						}
						setting.setOrder(iValue);
					} else
					{
						setting.setOrder(0);
					}
				}

				fAllowMultiple = true;
				v = (Vector) nodeSettings.get("allowmultiplevalues");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 1;
							fAllowMultiple = true;
						}

						if (iValue != 0)
						{
							fAllowMultiple = true;
						} else
						{
							fAllowMultiple = false;
						}
					}
				}

				setting.setAllowMultipleValues(fAllowMultiple);

				fDefaultAdvanced = false;
				v = (Vector) nodeSettings.get("advanced");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
							fDefaultAdvanced = false;
						}

						if (iValue != 0)
						{
							fDefaultAdvanced = true;
						} else
						{
							fDefaultAdvanced = false;
						}
					}
				}

				setting.setAdvanced(fDefaultAdvanced);

				fDefaultRequired = false;
				v = (Vector) nodeSettings.get("required");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
							fDefaultRequired = false;
						}

						if (iValue != 0)
						{
							fDefaultRequired = true;
						} else
						{
							fDefaultRequired = false;
						}
					}
				}

				setting.setRequired(fDefaultRequired);

				fDefaultUserConfigurable = true;
				v = (Vector) nodeSettings.get("userconfigurable");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 1;
							fDefaultUserConfigurable = true;
						}

						if (iValue != 0)
						{
							fDefaultUserConfigurable = true;
						} else
						{
							fDefaultUserConfigurable = false;
						}
					}
				}

				setting.setUserConfigurable(fDefaultUserConfigurable);

				fDefaultAdminConfigurable = true;
				v = (Vector) nodeSettings.get("adminconfigurable");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 1;
							fDefaultAdminConfigurable = true;
						}

						if (iValue != 0)
						{
							fDefaultAdminConfigurable = true;
						} else
						{
							fDefaultAdminConfigurable = false;
						}
					}
				}

				setting.setAdminConfigurable(fDefaultAdminConfigurable);

				fDefaultHideFromUser = false;
				v = (Vector) nodeSettings.get("hidefromuser");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
							fDefaultHideFromUser = false;
						}

						if (iValue != 0)
						{
							fDefaultHideFromUser = true;
						} else
						{
							fDefaultHideFromUser = false;
						}
					}
				}

				setting.setHideFromUser(fDefaultHideFromUser);

				fDefaultHideFromAdmin = false;
				v = (Vector) nodeSettings.get("hidefromadmin");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
							fDefaultHideFromAdmin = false;
						}

						if (iValue != 0)
						{
							fDefaultHideFromAdmin = true;
						} else
						{
							fDefaultHideFromAdmin = false;
						}
					}
				}

				setting.setHideFromAdmin(fDefaultHideFromAdmin);

				fDefaultParseMacros = true;
				v = (Vector) nodeSettings.get("parsemacros");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 1;
							fDefaultParseMacros = true;
						}

						if (iValue != 0)
						{
							fDefaultParseMacros = true;
						} else
						{
							fDefaultParseMacros = false;
						}
					}
				}

				setting.setParseMacros(fDefaultParseMacros);

				fDefaultTranslatableValues = false;
				v = (Vector) nodeSettings.get("translatablevalues");
				if (v != null)
				{
					sValue = (String) v.elementAt(0);
					if (sValue != null)
					{
						try
						{
							iValue = Integer.parseInt(sValue);
						} catch (NumberFormatException e)
						{
							iValue = 0;
							fDefaultTranslatableValues = false;
						}

						if (iValue != 0)
						{
							fDefaultTranslatableValues = true;
						} else
						{
							fDefaultTranslatableValues = false;
						}
					}
				}

				setting.setTranslatableValues(fDefaultTranslatableValues);
			}

			synchronized (m_hmSettings)
			{
				m_hmSettings.put(setting.getName(), setting);
			}

			nSettings = ObjectConfigRecord.findNextElement(nSettings);
		}
	}

	/**
	 * @return Returns a copy of this structure.
	 */
	public ConfigData copy()
	{
		Setting original = null;
		ConfigData copySettings = null;

		if (m_creationElement.equalsIgnoreCase(CONFIG))
		{
			copySettings = new ConfigSettings(m_ocr);
		} else
		{
			copySettings = new ConfigSettings(m_ocr, m_creationElement);
		}

		if (m_hmSettings != null)
		{
			synchronized (m_hmSettings)
			{
				Collection settings = m_hmSettings.values();
				if (settings != null)
				{
					Iterator i = settings.iterator();
					while (i.hasNext())
					{
						original = (Setting) i.next();
						copySettings.setSingleSettingObject(original.copy());
					}
				}
			}
		}

		if (m_sPath != null)
		{
			((ConfigSettings) copySettings).setFileSystemPath(m_sPath);
		}

		return copySettings;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	protected Object clone() throws CloneNotSupportedException
	{
		return copy();
	}

	/**
	 * @param sSettingName
	 * @return Returns true if the setting is overwritable
	 */
	public boolean isSettingOverwriteable(String sSettingName)
	{
		boolean fOverwritable = true;
		Setting s = getSingleSettingObject(sSettingName);
		if (s != null)
		{
			fOverwritable = s.getOverwriteable();
		}

		return fOverwritable;
	}

	/**
	 * Writes the settings to the file system path if one is set, otherwise writes the user's settings through the
	 * gadget assignment.
	 * @param config
	 * @param session
	 */
	public void writeSettings(GadgetAssignment config, PortalSession session)
	{
		if (m_sPath == null)
		{
			PortalConnection pc = AuthenticationManager.getConnection(session);
			try
			{
				config.writeUserRWConfigSettings(pc, session.getUserName(), session);
			} catch (PortalDirectoryException e)
			{
				if (Debug.isLoggable(3) == true)
				{
					Debug.log("ConfigSettings", Debug.LOG_LOW, e);
				}
			}
		} else
		{
			ObjectConfigRecord ocr = new ObjectConfigRecord(this);
			try
			{
				ocr.writeDomData(new File(m_sPath));
			} catch (IOException e)
			{
				if (Debug.isLoggable(3) == true)
				{
					Debug.log("ConfigSettings", Debug.LOG_LOW, e);
				}

				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * @param sSettingName
	 * @param v
	 * @param oWriteable
	 * @param cumulative
	 */
	public void addNewSetting(String sSettingName, Vector v, boolean oWriteable, boolean cumulative)
	{
		Setting setting = getSingleSettingObject(sSettingName);
		if (setting == null)
		{
			setting = new Setting();
			setting.setName(sSettingName);
			setting.setValues(v);
			setting.setOverwriteable(oWriteable);
			setting.setCumulative(cumulative);
		} else
		{
			Vector values = setting.getValues();
			if (values == null || values.size() == 0)
			{
				setting.setValues(v);
			} else
			{
				if (setting.getAllowMultipleValues() == true)
				{
					if (v != null)
					{
						values.addAll(v);
					}
				}
			}
		}

		synchronized (m_hmSettings)
		{
			m_hmSettings.put(sSettingName, setting);
		}
	}

	/**
	 * Removes all settings.
	 */
	public void emptyData()
	{
		synchronized (m_hmSettings)
		{
			m_hmSettings.clear();
		}
	}

	/**
	 * @return The ObjectConfigRecord the settings are read from
	 */
	public ObjectConfigRecord getOCR()
	{
		return m_ocr;
	}

	/**
	 * @param ocr
	 */
	public void setOCR(ObjectConfigRecord ocr)
	{
		m_ocr = ocr;
	}

	/**
	 * This will not corrupt the Document housed in m_ocr. getDOM() will return and entirely new document and the caller
	 * is free to corrupt without any side affects.
	 * @return Returns a new XML document representing this instance's settings
	 */
	public Document getDOM()
	{
		Document doc = DocumentFactory.newDocument();
		Element nConfig = doc.createElement(CONFIG);
		doc.appendChild(nConfig);

		synchronized (m_hmSettings)
		{
			Collection settings = m_hmSettings.values();
			if (settings != null)
			{
				Setting[] sValues = new Setting[settings.size()];
				settings.toArray(sValues);
				for (int iSetting = 0; iSetting < sValues.length; iSetting++)
				{
					addSettingNode(doc, nConfig, sValues[iSetting]);
				}
			}
		}

		return doc;
	}

	/**
	 * Add all settings to the Document housed within m_ocr. This does update the Document.
	 */
	public void addSettingsToDOM()
	{
		Element nCreationElement = null;

		Node nConfig = m_ocr.findFirstElement(CONFIG);
		if (nConfig != null)
		{
			Document doc = m_ocr.getDOM();
			nCreationElement = doc.createElement(m_creationElement);
			nConfig.appendChild(nCreationElement);

			synchronized (m_hmSettings)
			{
				Collection settings = m_hmSettings.values();
				if (settings != null)
				{
					Setting[] sValues = new Setting[settings.size()];
					settings.toArray(sValues);
					for (int iSetting = 0; iSetting < sValues.length; iSetting++)
					{
						addSettingNode(doc, nCreationElement, sValues[iSetting]);
					}
				}
			}
		}
	}

	/**
	 * This method addes all of the setting data into the Node passed in. Nothing within the node is first removed.
	 * Settings without values are skipped.
	 * @param doc The Document which the nSettings is apart of.
	 * @param nSettings
	 * @param setting
	 */
	private void addSettingNode(Document doc, Element nSettings, Setting setting)
	{
		String sName = setting.getName();
		Vector valuesV = setting.getValues();
		
		if ((valuesV == null) || (valuesV.isEmpty() == true))
		{
			return;
		}
		
		boolean oWriteable = true;
		boolean cumulative = false;
		oWriteable = setting.getOverwriteable();
		cumulative = setting.getCumulative();

		Element nSetting = doc.createElement(SETTING);
		nSettings.appendChild(nSetting);

		Element nName = null;
		Element nValue = null;
		Element nActualValue = null;
		Element nDisplayValue = null;
		Element nCumulative = null;
		Element nOverwriteable = null;
		Text nText = null;
		Text nValueText = null;
		SettingValue sv = null;
		Iterator iSettingNames = null;
		String sDisplayValueName = null;
		String sDisplayValue = null;
		HashMap hmDisplayValues = null;

		nName = doc.createElement("name");
		nText = doc.createCDATASection(sName);
		nName.appendChild(nText);
		nSetting.appendChild(nName);

		for (int i = 0; i < valuesV.size(); i++)
		{
			nValue = doc.createElement("value");
			nSetting.appendChild(nValue);

			sv = (SettingValue) valuesV.elementAt(i);
			if (sv.areDisplayValuesPresent() == true)
			{
				nActualValue = doc.createElement("actualvalue");
				nValue.appendChild(nActualValue);
				nText = doc.createCDATASection(sv.getValue());
				nActualValue.appendChild(nText);
				hmDisplayValues = sv.getDisplayValueMap();
				if (hmDisplayValues == null || hmDisplayValues.size() == 0)
				{
					// No per-language display values, write the default display value
					sDisplayValue = sv.getDisplayValue(null);
					if (sDisplayValue != null && sDisplayValue.length() != 0)
					{
						nDisplayValue = doc.createElement("displayvalue");
						nValue.appendChild(nDisplayValue);
						nValueText = doc.createCDATASection(sDisplayValue);
						nDisplayValue.appendChild(nValueText);
					}
				} else
				{
					iSettingNames = hmDisplayValues.keySet().iterator();
					while (iSettingNames.hasNext())
					{
						sDisplayValueName = (String) iSettingNames.next();
						if ((hmDisplayValues.size() == 1) || (sDisplayValueName != null && sDisplayValueName.length() != 0))
						{
							sDisplayValue = (String) hmDisplayValues.get(sDisplayValueName);
							if (sDisplayValue != null && sDisplayValue.length() != 0)
							{
								nDisplayValue = doc.createElement("displayvalue");
								nValue.appendChild(nDisplayValue);
								nValueText = doc.createCDATASection(sDisplayValue);
								nDisplayValue.appendChild(nValueText);
								if ((sDisplayValueName != null) && (sDisplayValueName.length() != 0))
								{
									nDisplayValue.setAttribute("language", sDisplayValueName);
								}
							}
						}
					}
				}
			} else
			{
				nText = doc.createCDATASection(sv.getValue());
				nValue.appendChild(nText);
			}
		}

		nCumulative = doc.createElement("cumulative");
		nSetting.appendChild(nCumulative);
		if (cumulative == true)
		{
			nText = doc.createTextNode("1");
		} else
		{
			nText = doc.createTextNode("0");
		}

		nCumulative.appendChild(nText);

		nOverwriteable = doc.createElement("overwriteable");
		nSetting.appendChild(nOverwriteable);
		if (oWriteable == true)
		{
			nText = doc.createTextNode("1");
		} else
		{
			nText = doc.createTextNode("0");
		}

		nOverwriteable.appendChild(nText);
	}

	/**
	 * Mark all settings within this instance as overwriteable=1.
	 */
	public void markAllSettingsOverwriteable()
	{
		if (m_hmSettings == null)
		{
			return;
		}

		synchronized (m_hmSettings)
		{
			Collection settings = m_hmSettings.values();
			if (settings != null)
			{
				Setting[] sValues = new Setting[settings.size()];
				settings.toArray(sValues);
				for (int iSetting = 0; iSetting < sValues.length; iSetting++)
				{
					sValues[iSetting].setOverwriteable(true);
				}
			}
		}
	}

	/**
	 * Copies the user and admin configurable flags from the gadget's available configuration settings onto the
	 * matching settings within this instance.
	 * @param gadgetName
	 * @param session
	 */
	public void markConfigurableFlags(String gadgetName, PortalSession session)
	{
		if ((gadgetName == null) || (gadgetName.length() == 0))
		{
			return;
		}

		ConfigData availableSettings = null;

		GadgetConfig gc = ConfigManager.getGadget(gadgetName);
		if (gc != null)
		{
			availableSettings = gc.getAvailableConfigSettings(session);
		}

		if (availableSettings == null)
		{
			return;
		}

		HashMap hmSetting = availableSettings.getSettingsHashMap();
		if (hmSetting == null || hmSetting.size() == 0)
		{
			return;
		}

		Collection settings = hmSetting.values();
		Setting setting = null;
		Setting overrideSetting = null;
		Setting availableSetting = null;
		Iterator i = settings.iterator();
		while (i.hasNext())
		{
			setting = (Setting) i.next();
			overrideSetting = getSingleSettingObject(setting.getName());
			if (overrideSetting != null)
			{
				// This means that we have an override setting for this config settings
				// ok, now we need to mark the configurable flags
				overrideSetting.setUserConfigurable(setting.getUserConfigurable());
				overrideSetting.setAdminConfigurable(setting.getAdminConfigurable());
			}
		}
	}
	
	/**
	 * Reads the values of all child elements of the given node with the given name. Values that look like serialized
	 * objects are also deserialized and cached.
	 * @param nSettings
	 * @param sNodeName
	 * @return Returns a Vector of SettingValue objects
	 */
	public Vector getSettingValues(Node nSettings, String sNodeName)
	{
		SettingValue sv = null;
        StringBuffer b = null;
		NodeList nlSettings = nSettings.getChildNodes();
		NodeList nlValues = null;
		NodeList nlText = null;
		byte[] str = null;
		byte[] byteArray = null;
		Vector v = new Vector();
		String sValue = null;
		String sDisplayValue = null;
		HashMap hmDisplayValues = new HashMap();

		if (nlSettings != null)
		{
			int iCount = nlSettings.getLength();

			Node node = null;
			Node nValue = null;
			String sNodeValue = null;
			for (int i = 0; i < iCount; i++)
			{
				node = nlSettings.item(i);
				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					if (node.getNodeName().equalsIgnoreCase(sNodeName))
					{
						// Now lets get the value for this new node
						nlValues = node.getChildNodes();
						if (nlValues != null && nlValues.getLength() > 0)
						{
							hmDisplayValues.clear();
							sValue = null;

							int iValuesCount = nlValues.getLength();
							for (int j = 0; j < iValuesCount; j++)
							{
								nValue = nlValues.item(j);
								if (nValue.getNodeType() == Node.ELEMENT_NODE)
								{
									sNodeValue = nValue.getNodeName();
									if (sNodeValue.equalsIgnoreCase("actualvalue") && (sValue == null || sValue.length() == 0))
									{
										nlText = nValue.getChildNodes();
										if (nlText != null && nlText.getLength() > 0)
										{
											nValue = nlText.item(0);
											sValue = nValue.getNodeValue();
										}
									} else
									{
										if (sNodeValue.equalsIgnoreCase("displayvalue"))
										{
											String sLang = XmlUtil.getNodeAttributeValue(nValue, "language");
											nlText = nValue.getChildNodes();
											if (nlText != null && nlText.getLength() > 0)
											{
												nValue = nlText.item(0);
												sDisplayValue = nValue.getNodeValue();
											}
											hmDisplayValues.put(sLang, sDisplayValue);
										}
									}
								}
							}

							if (sValue == null || sValue.length() == 0)
							{
								// The normal case is that we will not have an
								// actual value
								nlText = node.getChildNodes();
								if (nlText != null && nlText.getLength() > 0)
								{
									nValue = nlText.item(0);
									sValue = nValue.getNodeValue();
								}
							}

							if (sValue != null && sValue.length() != 0)
							{
								if (hmDisplayValues.size() == 0)
								{
									sv = new SettingValue(sValue);
									v.add(sv);
								} else
								{
									if (hmDisplayValues.size() == 1)
									{
										Iterator iOnlyValue = hmDisplayValues.values()
											.iterator();
										sv = new SettingValue(sValue, (String) iOnlyValue.next());
										v.add(sv);
									} else
									{
										sv = new SettingValue(sValue, (HashMap) hmDisplayValues
											.clone());
										v.add(sv);
									}
								}

								if (sValue != null && sValue.startsWith(OBJECT_STRING_START) == true)
								{
									byteArray = GUID.HexStringAsByte(sValue);
									if (byteArray != null && byteArray.length != 0)
									{
										ByteArrayInputStream bis = new ByteArrayInputStream(
											byteArray);
										ObjectInputStream ois;
										try
										{
											ois = new ObjectInputStream(bis);
											ois.setObjectInputFilter(OBJECT_FILTER);
											sv.setObjectValue(ois.readObject());
										} catch (IOException e)
										{
											if (Debug.isLoggable(3) == true)
											{
												Debug.log("ConfigSettings", Debug.LOG_LOW, e);
											}

											sv.setObjectValue(null);
										} catch (ClassNotFoundException e)
										{
											if (Debug.isLoggable(3) == true)
											{
												Debug.log("ConfigSettings", Debug.LOG_LOW, e);
											}

											sv.setObjectValue(null);
										} 
									}
								}
							}
						}
					}
				}
			}

			return v;
		}

		return v;
	}
}
