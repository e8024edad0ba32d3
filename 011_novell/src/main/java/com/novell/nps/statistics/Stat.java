package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One statistic of a stat bean: its name, its current value and its settings.
 * The StatBroker reads the value through the bean's getter, and puts new
 * settings (EntityProperty objects by name) into statConfigs.
 */
public class Stat implements Serializable
{
	public Stat(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String name;

	public Object value;

	public Hashtable statConfigs = new Hashtable();

	/** the value, as callers print a stat */
	public String toString()
	{
		return String.valueOf(value);
	}
}
