package com.novell.nps.statistics;

import java.io.Serializable;

/**
 * One setting of a configurable bean entity, with its default value and the
 * range and description shown to the administrator.
 */
public class EntityProperty implements Serializable
{
	public EntityProperty(String name, Object value, Object defaultValue, String range, String description)
	{
		this.name = name;
		this.value = value;
		this.defaultValue = defaultValue;
		this.range = range;
		this.description = description;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public String getRange()
	{
		return range;
	}

	public String getDescription()
	{
		return description;
	}

	private String name;

	private Object value;

	private Object defaultValue;

	private String range;

	private String description;
}
