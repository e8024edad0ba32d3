package com.novell.nps.statistics;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The saved configuration of one bean: its class name and its
 * ConfigurableBeanEntity list.
 */
public class BeanConfiguration implements Serializable
{
	public BeanConfiguration(String name, ArrayList configurableBeanEntities)
	{
		this.name = name;
		this.configurableBeanEntities = configurableBeanEntities;
	}

	public String getName()
	{
		return name;
	}

	public ArrayList getConfigurableBeanEntities()
	{
		return configurableBeanEntities;
	}

	public String name;

	public ArrayList configurableBeanEntities;
}
