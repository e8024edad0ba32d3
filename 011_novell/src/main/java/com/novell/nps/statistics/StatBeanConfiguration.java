package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The older saved configuration of a stat bean: its class name and a list of
 * StatConfigStat. It is read from saved settings and converted to a BeanConfiguration.
 */
public class StatBeanConfiguration implements Serializable
{
	public String getStatBeanName()
	{
		return statBeanName;
	}

	public ArrayList getStats()
	{
		return stats;
	}

	private String statBeanName;

	private ArrayList stats;
}
