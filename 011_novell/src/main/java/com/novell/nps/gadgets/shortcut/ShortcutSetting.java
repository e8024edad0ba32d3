/*
 * Holds a Serializable copy of a configManager Setting, storing each attribute as a wrapper object
 * and each value list as plain values instead of SettingValue objects. The constructor flattens a
 * Setting into these fields. convertToSetting does the reverse: it builds a new Setting from the
 * same attributes and wraps each value back into a new SettingValue.
 */
package com.novell.nps.gadgets.shortcut;

import com.novell.nps.configManager.Setting;
import com.novell.nps.configManager.SettingValue;

import java.io.Serializable;
import java.util.Vector;

public class ShortcutSetting implements Serializable
{
	Boolean adminConfigurable = new Boolean(false);
	Boolean advanced = new Boolean(false);
	Boolean allowMultipleValues = new Boolean(false);
	/**
	 * The defaults hold only until the constructor overwrites them. The two Vectors keep their
	 * empty defaults when the source Setting returns null for them.
	 */
	Vector availableValues = new Vector();
	Boolean cumulative = new Boolean(false);
	String description = new String("");
	Integer maximumRange = new Integer(0);
	Integer minimumRange = new Integer(0);
	String name = new String("");
	Integer order = new Integer(0);
	Boolean overwriteable = new Boolean(false);
	String rangeDescription = new String("");
	Boolean required = new Boolean(false);
	Integer type = new Integer(0);
	Boolean userChanged = new Boolean(false);
	Boolean userConfigurable = new Boolean(false);
	Vector values = new Vector();


	public ShortcutSetting(Setting s)
	{
		adminConfigurable = new Boolean(s.getAdminConfigurable());
		advanced = new Boolean(s.getAdvanced());
		allowMultipleValues = new Boolean(s.getAllowMultipleValues());

		// Keeps only getValue() of each SettingValue; a null list leaves availableValues empty.
		Vector av1 = s.getAvailableValues();
		if(av1!=null)
		{
			Vector j = new Vector();
			for (int i = 0; i < av1.size(); i++)
			{
				j.add(((SettingValue)av1.get(i)).getValue());
			}
			availableValues = j;
		}

		cumulative = new Boolean(s.getCumulative());		
		description = s.getDescription();
		maximumRange = new Integer(s.getMaximumRange());
		minimumRange = new Integer(s.getMinimumRange());
		name = s.getName();
		order = new Integer(s.getOrder());
		overwriteable = new Boolean(s.getOverwriteable());
		rangeDescription = s.getRangeDescription();
		required = new Boolean(s.getRequired());
		type = new Integer(s.getType());
		userChanged = new Boolean(s.getUserChanged());
		userConfigurable = new Boolean(s.getUserConfigurable());

		Vector v1 = s.getValues();
		if(v1!=null)
		{
			Vector v2 = new Vector();
			for (int i = 0; i < v1.size(); i++)
			{
				v2.add(((SettingValue)v1.get(i)).getValue());
			}
			values = v2;
		}
	}

	/**
	 * Wraps each element, which must be a String, in a new SettingValue. A null input yields an
	 * empty Vector, so convertToSetting never passes null value lists.
	 */
	private Vector stringToSettingValue (Vector v)
	{
		Vector v1 = new Vector();
		if (v != null)
		{
			for (int i = 0; i < v.size(); i++)
			{
				String firstString = (String)v.get(i);
				v1.add(new SettingValue(firstString));
			}
		}
	
		return v1;
	}

	public Setting convertToSetting()
	{
		Setting s = new Setting();

		s.setAdminConfigurable(adminConfigurable);
		s.setAdvanced(advanced);		
		s.setAllowMultipleValues(allowMultipleValues);
		s.setAvailableValues(stringToSettingValue(availableValues)); 		
		s.setCumulative(cumulative);		
		s.setDescription(description);
		s.setMaximumRange(maximumRange);
		s.setMinimumRange(minimumRange);
		s.setName(name);
		s.setOrder(order);
		s.setOverwriteable(overwriteable);
		s.setRangeDescription(rangeDescription);
		s.setRequired(required);
		s.setType(type);
		s.setUserChanged(userChanged);
		s.setUserConfigurable(userConfigurable);
		s.setValues(stringToSettingValue(values));		

		return s;
	}
}
