package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * A configurable part of a bean, such as one Stat: its name and its
 * EntityProperty settings by name.
 */
public class ConfigurableBeanEntity implements Serializable
{
	public ConfigurableBeanEntity(String name, Hashtable properties)
	{
		this.name = name;
		this.properties = properties;
	}

	public String getName()
	{
		return name;
	}

	public Hashtable getProperties()
	{
		return properties;
	}

	public void setProperties(Hashtable properties)
	{
		this.properties = properties;
	}

	public String name;

	public Hashtable properties;
}
