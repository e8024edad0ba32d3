package com.novell.nps.gadgetManager;

/**
 * One resource of a ResourceSet. Its type tells how GadgetManager writes it:
 * 0 a resource of another type (see getOtherType), 1 a script file, 2 a style
 * sheet file, any other a text resource. The value is the file name or the text.
 */
public class ResourceEntry
{
	private int type;
	private String value;
	private int priority;
	private String otherType;

	public ResourceEntry(int type, String value, int priority, String otherType)
	{
		this.type = type;
		this.value = value;
		this.priority = priority;
		this.otherType = otherType;
	}

	public int getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public int getPriority()
	{
		return priority;
	}

	public String getOtherType()
	{
		return otherType;
	}
}
