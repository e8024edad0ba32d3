package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The older saved configuration of one Stat: its name and its settings by name.
 */
public class StatConfigStat implements Serializable
{
	public String getName()
	{
		return name;
	}

	public Hashtable getStatConfigs()
	{
		return statConfigs;
	}

	private String name;

	private Hashtable statConfigs;
}
