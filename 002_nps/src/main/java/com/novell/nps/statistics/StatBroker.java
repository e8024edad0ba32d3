/*
 * Keeps a process-wide registry of statistics beans that are loaded by class name, and exposes
 * each bean's readable properties as named stats. manageStatBeans reads the "statBeans" setting
 * from ConfigManager and turns older StatBeanConfiguration entries into BeanConfiguration. It then
 * registers new bean classes through addStatBeanConfig, pushes configured properties into each
 * stat through updateStatBeanConfig, and removes classes that are no longer configured. Three
 * static tables hold the shared state and are changed together under the class lock. Lookups such
 * as getCurrentStatValue and getStatList only read statBeanStatTable, so they see a stat only
 * after its bean has been registered.
 */
package com.novell.nps.statistics;

import com.novell.nps.PortalBean;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
* This class is responsible for the "bookkeeping" (management) of the stats 
*
*/
public class StatBroker
{	
	/**
	 * Initial capacity shared by the three registry tables and by the property tables built during
	 * conversion; 30 is their load factor.
	 */
	protected static int hashTableSize = 20;
	protected static float hashTableGrowThreshold = .75f;
	/**
	 * Key is a bare stat (property) name and value is a StatBeanStat; because the key carries no
	 * class name, a later bean with the same property name replaces the earlier entry.
	 */
	protected static Hashtable statBeanStatTable = new Hashtable(hashTableSize, hashTableGrowThreshold);
	/**
	 * Written only after every property of a class has been read, so a class whose getter failed
	 * during registration has no entry here.
	 */
	protected static Hashtable statBeanClassNameAndStatNameTable = new Hashtable(hashTableSize, hashTableGrowThreshold); // key = stat bean class name (string); value = arraylist - all of the stat bean class stats (strings)
	/**
	 * Holds getClass().getName() of each instantiated bean; checking it before adding keeps a
	 * class from being instantiated again on later calls.
	 */
	protected static HashSet statBeanClassesSet = new HashSet(hashTableSize, hashTableGrowThreshold); 

    /**
    * Instantiates (if needed) the stat beans named in the list and returns their current configurations
    */
	public static synchronized Vector CreateStatBeanInstances(List statBeanList)
									throws CannotInstantiateBeanException

	{
		// Reused for each name; a null result from getCurrentStatBeanConfig means the class has no
		// stat name list registered.
		BeanConfiguration newStatBeanConfig = null;
		
		// A null or empty list yields null rather than an empty Vector, so callers must check for
		// null.
		if (statBeanList == null || statBeanList.size() == 0)
		{
			return null;
		}
				
		Vector statBeanConfigObjectsVector = new Vector(statBeanList.size());
				
		// Configurations come back in the order of the input list; the first bean that cannot be
		// described throws, and the configurations gathered so far are discarded.
		for (int i=0; i < statBeanList.size(); i++)
		{
 			// add/update the stat bean class, stats and configuration
			if (!statBeanClassesSet.contains(statBeanList.get(i))) // is the stat bean in the hashset?
			{
	
				// Throws for a missing class or a failed constructor; after an introspection or
				// getter failure it returns without storing a name list, which makes the lookup
				// below return null and leads to the exception.
				addStatBeanConfig((String)statBeanList.get(i)); // no, add it
			}
			
			// gather all of the information for this stat bean  - the current set of stats (and their configuration)
			newStatBeanConfig = getCurrentStatBeanConfig((String)statBeanList.get(i));
			if (newStatBeanConfig == null)
			{
				// stat bean instantiation error occurred!
				Debug.log("StatBroker", Debug.LOG_MED, "\nStat Bean instantiation error occured for " + statBeanList.get(i) );
				
				// The localized pattern gets the bean name as its single argument.
				ResourceBundle res = ConfigManager.getResourceBundle();
				MessageFormat mf = new MessageFormat(res.getString("Unable_instantiate_statistics_bean"));
				throw new CannotInstantiateBeanException(mf.format(new Object[] { statBeanList.get(i) } ));
			}
			statBeanConfigObjectsVector.add(newStatBeanConfig);
		}
		return (statBeanConfigObjectsVector);
	}

    /**
	* refresh() - forces the handler to re-read the config file, and act accordingly.
    */
	public static void refresh()
	{
		// Static entry point that does the same work as init but does not call
		// StatsReaderImpl.init.
		manageStatBeans();
 	} 
	
    /**
	* init() - init for ConfigManager
    */
	public void init()
	{
		// Runs before StatsReaderImpl.init, so the stat tables are already filled when that call
		// is made.
		manageStatBeans();
		StatsReaderImpl.init();
	}

	/**
	* Manages the stat beans
	*/
	public static synchronized void manageStatBeans() 
	{
		// read the configured stat bean settings
		Object statBeanConfigList[] = ConfigManager.getObjectSetting("statBeans");
	
		// A missing or empty setting unregisters every class, and each PortalBean among them is
		// shut down through removeStatBeanConfig.
		if (statBeanConfigList == null || statBeanConfigList.length < 1)
		{
 			Debug.log("StatBroker", Debug.LOG_LOW, "\n No entries in the Stat Configuration List to invoke.");
 	 		// no entries in set -make sure map is empty
			if (statBeanClassNameAndStatNameTable != null && statBeanClassNameAndStatNameTable.size() > 0)
			{
				//remove all entries
				for (Enumeration e = statBeanClassNameAndStatNameTable.keys(); e.hasMoreElements(); )
				{
					removeStatBeanConfig((String)e.nextElement());
				}
			}
 	 		return;
		}
 
		// convert any obsolete bean configurations objects if necessary
		for (int index = 0; index < statBeanConfigList.length; index++)
		{
			// Converted in place first, so the loops below only cast to BeanConfiguration; null
			// entries stay null and are skipped.
			statBeanConfigList[index] = convertToNewestBeanConfigurationClass(statBeanConfigList[index]);
		}
		
		// read the entire list - and add/update each bean configuration setting
		for (int i=0; i < statBeanConfigList.length; i++)
		{
			// do not try to evaluate 'null' Configuration objects!
			if (statBeanConfigList[i] != null && !(statBeanConfigList[i] instanceof StatBeanConfiguration))
			{

				// is this a stat bean that has already been instantiated?
				if( statBeanClassesSet.contains( ((BeanConfiguration)statBeanConfigList[i]).name ))
				{
					// yes, update configuration
					updateStatBeanConfig((BeanConfiguration)statBeanConfigList[i]);
				}
				else // not yet added - might not be in the ClassPath correctly - so 
					 // add it to the list of stat beans (if possible)
					 // -- Note: addStatBeanConfig() is the routine that actually 
					 //          instantiates and adds the stat bean to the list
				{
					// If addStatBeanConfig throws, updateStatBeanConfig is skipped and the class
					// stays out of statBeanClassesSet, so the next refresh tries it again; after
					// an introspection failure the update still runs and logs every stat as not
					// found.
					try
					{
						addStatBeanConfig(((BeanConfiguration)statBeanConfigList[i]).name);
						updateStatBeanConfig((BeanConfiguration)statBeanConfigList[i]);
					}
					catch(CannotInstantiateBeanException c)
					{
						// catch and eat this. The addStatBeanConfig method has already logged
						// the error message
					}
				}
			} 
		}
	
		// read the stat bean class-stat list set and verify that all stat bean entries still exist
		Enumeration e = statBeanClassNameAndStatNameTable.keys(); // the registered stat entry
		// Pruning pass: a registered class is kept only if some current configuration has an equal
		// name (compareTo is 0). For example, if {A, B} are registered and the setting lists only
		// A, then B is removed.
		if (e != null)
		{	
			while(e.hasMoreElements())
			{	
				// Reset for each registered class; it becomes true on the first matching
				// configuration.
				boolean inCurrentBeanList = false;
				String currRunningClassName = (String)e.nextElement();
				for (int i=0; i < statBeanConfigList.length; i++) // loop through the current in-use configuration settings
				{
					if (statBeanConfigList[i] == null || (statBeanConfigList[i] instanceof StatBeanConfiguration))
					{
						continue;
					}
					if( ((BeanConfiguration)statBeanConfigList[i]).name.compareTo(currRunningClassName)== 0)
					{
						inCurrentBeanList = true;
						break;
					}
				}
				if (!inCurrentBeanList) 
				{
					// not present in the current set - remove this stat with its stat names from the collection
					removeStatBeanConfig(currRunningClassName);
				}
			}
		}
	}
	
	/**
	 * Calls the bean's getter again on each request, so the returned value reflects the bean's
	 * current Stat and not the object captured at registration; getter failures are logged and
	 * give null.
	 */
	static Object getStat(StatBeanStat statBeanEntry)
	{
		Object readArgs[] = new Object[0];
		Object readValue = null;
		
		try
		{
			readValue = statBeanEntry.statGetMethod.invoke(statBeanEntry.statBeanInstance, readArgs);
 		}
		catch (IllegalAccessException illegAccessExcep)
		{
			Debug.log("StatBroker", Debug.LOG_MED, illegAccessExcep);
			Debug.log("StatBroker", Debug.LOG_MED, "\nThe 'getMethod' " + statBeanEntry.statGetMethod.toString() + ": " + "IllegalAccessException error occurred.");
			return null;
		} 
		catch (InvocationTargetException invocTargExcep)
		{
			Debug.log("StatBroker", Debug.LOG_MED, invocTargExcep);
			Debug.log("StatBroker", Debug.LOG_MED, "\nThe 'getMethod' " + statBeanEntry.statGetMethod.toString() + ": " + "InvocationTargetException error occurred.");
			return null;
		}
		// The getter's result is cast to Stat, and only its value field reaches callers.
		return ((Stat)readValue).value;
	}

	/**
	*  return the current value of the named stat
	*/
	public static Object getCurrentStatValue(String statName)
	{
		Object statValue;
		
		// find this stat-method pair
		StatBeanStat statBeanEntry = (StatBeanStat)statBeanStatTable.get(statName);
		// An unregistered stat name gives null, the same result as a failed getter call in
		// getStat.
		if (statBeanEntry == null)
		{
			return null;
		}
		statValue = getStat(statBeanEntry);			
		
		return statValue;
	}

    /**
	* return the list of available statistics by name(s)
    */
	public static synchronized String[] getStatList()
	{
		// With no stats registered this returns null, not an empty array.
		if (statBeanStatTable.size() == 0)
		{
			return null;
		}
		int i=0;
		// The array is sized from the table and filled in Hashtable enumeration order, which is
		// not sorted.
		String statList[] = new String[statBeanStatTable.size()];
 		for (Enumeration e = statBeanStatTable.keys(); e.hasMoreElements(); )
		{
			statList[i] = (String)e.nextElement();
			i++;
		}
		return statList;
	}
	
	
	
	
	
	
	/**
	 * Loads the class by name, builds it with its no-argument constructor, and introspects its
	 * properties. It calls each property's getter once to capture the Stat object that
	 * getCurrentStatBeanConfig reads and updateStatBeanConfig changes later. Only a missing class
	 * or a failed construction throws; later failures are logged and the method returns.
	 */
	protected static void addStatBeanConfig(String statBeanName) throws CannotInstantiateBeanException
	{		    
		Class statBeanToBeInvoked;
		
		//create an instance of the statBean by using introspection
		Object statBeanObject = null;
		BeanInfo statBeanInfo;
	    	    
		try
		{
		  	// Loaded through Class.forName, so the name must be a fully qualified name that the
		  	// caller's class loader can see.
		  	statBeanToBeInvoked = Class.forName(statBeanName);
		}
		catch (ClassNotFoundException dcE)
		{
			Debug.log("StatBroker", Debug.LOG_MED, dcE);
			Debug.log("StatBroker", Debug.LOG_MED, "\nThe class " + statBeanName + " does not exist.");
 			ResourceBundle res = ConfigManager.getResourceBundle();
			MessageFormat mf = new MessageFormat(res.getString("Unable_find_statistics_bean"));
			throw new CannotInstantiateBeanException(mf.format(new Object[] { statBeanName } ));
		}
	    	    
		try // create new instance!
		{
			statBeanObject = statBeanToBeInvoked.newInstance();
			statBeanInfo = null;
		}
		catch (InstantiationException e1)
		{
			Debug.log("StatBroker", Debug.LOG_MED, e1);
			Debug.log("StatBroker", Debug.LOG_MED, "\nstatBean instantiation error occurred for " + statBeanName);
 			ResourceBundle res = ConfigManager.getResourceBundle();
			MessageFormat mf = new MessageFormat(res.getString("Unable_instantiate_statistics_bean"));
			throw new CannotInstantiateBeanException(mf.format(new Object[] { statBeanName } ));		// this is a localized message
		}
		catch (IllegalAccessException e2)
		{
			Debug.log("StatBroker", Debug.LOG_MED, e2);
			Debug.log("StatBroker", Debug.LOG_MED, "\nstatBean IllegalAccessException error occurred for " + statBeanName);
 			ResourceBundle res = ConfigManager.getResourceBundle();
			MessageFormat mf = new MessageFormat(res.getString("Illegal_access_statistics_bean"));
			throw new CannotInstantiateBeanException(mf.format(new Object[] { statBeanName } ));		// this is a localized message
		}
	 	    	    
		try
		{
			// Passing Object as the stop class leaves out properties inherited from Object, such
			// as getClass; objectClass is loaded once and then cached.
			statBeanInfo = Introspector.getBeanInfo(statBeanObject.getClass(), objectClass == null ? (objectClass = loadClass("java.lang.Object")) : objectClass);
		}
		catch (IntrospectionException e)
		{
			// error occured - could not get information about stat bean
			Debug.log("StatBroker", Debug.LOG_MED, e);
			Debug.log("StatBroker", Debug.LOG_MED, "\nThe introspection for class " + statBeanObject.getClass().getName() + " failed.");
			// Returns before statBeanClassesSet is touched, so the class is not registered in any
			// table and a later manageStatBeans tries it again.
			return; // return - do nothing
		}
		
		// other information not necessary - just need property list!
		statBeanInfo.getBeanDescriptor();
	
		// Added before any getter runs, so a getter failure further on leaves the class marked as
		// instantiated.
		statBeanClassesSet.add(statBeanObject.getClass().getName()); // add this to the list of stat beans class
				
		// gather StatBean information
		PropertyDescriptor statBeanPropDesc[] = statBeanInfo.getPropertyDescriptors();
	 	// Collects property names in descriptor order; this becomes the class's entry in
	 	// statBeanClassNameAndStatNameTable.
	 	ArrayList statBeanStatNamesList = new ArrayList();
		for (int j=0; j < statBeanPropDesc.length; j++)
		{
			statBeanPropDesc[j].getPropertyType();
	 		Method statGetMethod = statBeanPropDesc[j].getReadMethod(); 
			String statName = statBeanPropDesc[j].getName(); 	
					
			// add this StatBean name to Stat list for this Stat Bean class
			statBeanStatNamesList.add(statName);
				
			Object readArgs[] = new Object[0];
			Object statObject= null;
				
			try // this is just for first instance of StatBean stat list of this class - old instance
			{
				// Runs only at registration; the Stat captured here is the one that gets
				// reconfigured, while getStat reads fresh values through the getter.
				statObject = statGetMethod.invoke(statBeanObject, readArgs);
			}
			catch (IllegalAccessException illegAccessExcep)
			{
				Debug.log("StatBroker", Debug.LOG_MED, illegAccessExcep);
				Debug.log("StatBroker", Debug.LOG_MED, "\nThe 'getMethod' " + statGetMethod.toString() + ": " + "IllegalAccessException error occurred.");
				// Returning here skips storing the name list for this class; stats put for earlier
				// properties stay in statBeanStatTable.
				return;
			} 
			catch (InvocationTargetException invocTargExcep)
			{
				Debug.log("StatBroker", Debug.LOG_MED, invocTargExcep);
				Debug.log("StatBroker", Debug.LOG_MED, "\nThe 'getMethod' " + statGetMethod.toString() + ": " + "InvocationTargetException error occurred.");
				return;
			}
	
			// add this to the stat list
			StatBeanStat statBeanElement = new StatBeanStat(statBeanObject, statObject, statGetMethod);
		    
			// All stats of one class share the same statBeanObject, which removeStatBeanConfig
			// relies on to call shutdown only once.
			statBeanStatTable.put(statName, statBeanElement);
		}
				    
		// Stored under the requested name, which may differ from the getName() value added to
		// statBeanClassesSet.
		statBeanClassNameAndStatNameTable.put(statBeanName, statBeanStatNamesList);

	}

	/**
	 * Builds a BeanConfiguration listing, for each stat of the class, its name and its current
	 * statConfigs; returns null when the class has no registered name list.
	 */
	protected static BeanConfiguration getCurrentStatBeanConfig(String statBeanName)
	{	

		ArrayList statBeanStatConfigurations = new ArrayList();
			
		ArrayList statBeanStatNamesList = (ArrayList)statBeanClassNameAndStatNameTable.get(statBeanName);
		if (statBeanStatNamesList == null)
		{
			// the stat bean could not be registered
			return null;
		}
		for (int i = 0; i < (statBeanStatNamesList.size()); i++)
		{
			// Reads the Stat captured at registration, not a fresh getter result, so this reflects
			// the most recent updateStatBeanConfig.
			Stat statObj = (Stat)(((StatBeanStat)statBeanStatTable.get(statBeanStatNamesList.get(i))).statObject);
			ConfigurableBeanEntity statConfiguration =  new ConfigurableBeanEntity(statObj.name, statObj.statConfigs);
			statBeanStatConfigurations.add(statConfiguration);
		}

		
		// add the bean config object to be returned
		return new BeanConfiguration(statBeanName, statBeanStatConfigurations);
	}

	/**
	 * Removes a class and all its stats, calling PortalBean.shutdown on the shared instance at
	 * most once; a class with no name list is still removed from the name table and the class set.
	 */
	protected static void removeStatBeanConfig(String statBeanClassName)
	{
		// find the stat bean class in the name and stat list to get its stat list
		ArrayList statNameList = (ArrayList)statBeanClassNameAndStatNameTable.get(statBeanClassName);
		
		// no stats in list for this stat bean class - just remove stat bean from hashtable
		if (statNameList != null)
		{		
			// Set to true after shutdown so that later stats of the same instance do not trigger a
			// second shutdown.
			boolean statBeanObjShutDown = false;
			for (int i = 0; i < statNameList.size(); i++)
			{
				// found the stat list for this specific stat bean class
				if ((statNameList.get(i) != null) && (statBeanObjShutDown == false))
				{
					// first time going through with a non-null stat name entry - is this a PortalBean object - then we need to clean it all up with the shutdown method
					// to achieve this, we go into the stat bean stat table, find the first stat entry and get its object - then see if it is a PortalBean instance
					
					// from there, do a shutdown and set the 'statBeanObjShutDown' variable to true
					
					// assumption: Portal beans must be static inner classes or top level classes (to be properly 
					// shut down using the stat bean/stats hash tables)
				
					Object statBeanObject =  statBeanStatTable.get(statNameList.get(i));
					// If the first stat's instance is not a PortalBean, the flag stays false and
					// each later non-null stat is checked the same way.
					if (((StatBeanStat)statBeanObject).statBeanInstance instanceof PortalBean)
					{
						PortalBean bean = (PortalBean)((StatBeanStat)statBeanObject).statBeanInstance;
						bean.shutdown();
						statBeanObjShutDown = true;
						
					}
					
				}
				// Removed whether or not a shutdown happened, so every stat of the class
				// disappears from lookups.
				statBeanStatTable.remove(statNameList.get(i));
			}
		}
		
		// now delete the stat bean class from the stat bean class list and the stat bean class/list hash table
		statBeanClassNameAndStatNameTable.remove(statBeanClassName);
		statBeanClassesSet.remove(statBeanClassName);
   	}
    
	// configure existing stat bean
	protected static void updateStatBeanConfig(BeanConfiguration statBeanConfig)
	{

		Object statBeanToReconfig;
		for (int i = 0; i <statBeanConfig.configurableBeanEntities.size(); i++)
		{
			String statName = ((ConfigurableBeanEntity)statBeanConfig.configurableBeanEntities.get(i)).name;
			statBeanToReconfig = statBeanStatTable.get(statName); // this should be the particular stat object stored in the Stat Bean Stat object instance
				
			if (statBeanToReconfig == null)
			{
				// didn't find the stat to reconfigure!
				Debug.log("StatBroker", Debug.LOG_MED, "\nThe stat to reconfigure" + statName + " not found in the Stat Bean Stat Table.");
					
				// continue with the rest of the stats in this list
					
				continue;
			}
	
			// create the new stat configuration
			Hashtable newStatConfiguration = ((ConfigurableBeanEntity)statBeanConfig.configurableBeanEntities.get(i)).properties;
				
			// re-configure the old stat (related to stat by name!)			
			((Stat)((StatBeanStat)statBeanToReconfig).statObject).statConfigs = newStatConfiguration;
		}
	}

	// utility to convert obsolete object configurations
	public static Object convertToNewestBeanConfigurationClass(Object beanConfigToConvert)
	{
		// check for obsolete configuration object - convert it if necessary
		// basically if this configuration class is a 'StatBeanConfiguration' object then convert it!
		if (beanConfigToConvert instanceof StatBeanConfiguration)
		{
			StatBeanConfiguration oldConfigObj = (StatBeanConfiguration)beanConfigToConvert;
			
			// conversion algorithm
			// Old Bean Configuration: StatBeanConfiguration(oldStatBeanName, ArrayList<StatConfigStats>) where
			// StatConfigStats contain "statName/Hashtable<String, Object>" pairs
			// 
			// New Bean Configuration: BeanConfiguration(oldStatBeanName, ArrayList<ConfigurableBeanEntities>) where
			// ConfigurableBeanEntities contain <String, Hashtable<String, EntityProperty>>
			// where the old StatConfigStats Hashtable objects contain EntityProperties where
			// only the value is taken over (the range and description get default localized texts)
			
			// convert each Stat Config to a Configurable Bean Entity (Stat names)
			// convert the Hashtable<String, Object> --> Hashtable<String, EntityProperty> (values are defaulted)
			
			ResourceBundle res = ConfigManager.getResourceBundle();
			
			ArrayList oldStatsList = oldConfigObj.getStats();
			
			ArrayList newEntityList = new ArrayList();
			
			// loop through old stats - copying to the entity list
			for (int index2 = 0; index2 < oldStatsList.size(); index2++)
			{
				// used for each 'Hashtable<String, Object>' entry in the Old Stats (Entity property element)
				String sClass = null;
				
				// used for each new 'Hashtable<String, EntityProperty>' entry (Entity property element)
				EntityProperty property;
				
				// used for each new 'Hashtable<String, EntityProperty>' entity list (Entity property element)
				Hashtable oldStatCfg = ((StatConfigStat)(oldStatsList.get(index2))).getStatConfigs();
				// Uses the same initial sizing as the registry tables.
				Hashtable newProps = new Hashtable(hashTableSize, hashTableGrowThreshold);
				
				
				for ( Enumeration e = oldStatCfg.keys(); e.hasMoreElements() ; ) 
				{
					sClass = (String)e.nextElement();
					// The key becomes both the map key and the property's name, and the old value
					// is kept unchanged.
					property = new EntityProperty(sClass, oldStatCfg.get(sClass), null, res.getString("No_range_available"), res.getString("No_description_available"));
					newProps.put(sClass, property);
				}
				
				// set the map of new entity in the new list
				newEntityList.add(new ConfigurableBeanEntity(((StatConfigStat)(oldStatsList.get(index2))).getName(), newProps));
			}
			
			// The bean name carries over unchanged, so registry lookups by name behave the same
			// after conversion.
			return new BeanConfiguration(oldConfigObj.getStatBeanName(), newEntityList);
		}
		return beanConfigToConvert;
	}
		
	/**
	 * Prints the name, value and value class of each registered stat; it reads the static tables
	 * as they stand and does not call init or manageStatBeans itself.
	 */
	public static void main(String args[])
	{
		StatBroker me = new StatBroker();
		String myStatList[];
		Object statValue;
		
		myStatList = me.getStatList();
		if (myStatList == null)
		{
			Debug.log("StatBroker", Debug.LOG_MED, "\n Stat List is empty (no stats being tracked)!");
			return;
		}
		for (int i=0; i < myStatList.length; i++)
		{
			System.out.println("\n Stat name = " + myStatList[i]);
			statValue = getCurrentStatValue(myStatList[i]);
			if (statValue == null)
			{
				System.out.println("\nERROR: stat is null!");
			}
			else
			{
				if (statValue != null)
				{
					System.out.println("\nCurrent Stat Value: " + statValue);
				}
				else
				{
					System.out.println("\nERROR: Current Stat Value is null!");
				}
				if (statValue != null)
				{
					System.out.println("\nCurrent Stat type is: " + statValue.getClass().getName());
				}
				else
				{
					System.out.println("\nERROR: Current Stat Type is null!");
				}
			}
		}
 	}
		
    /**
     * One registry entry per stat: the bean instance shared by all stats of the class, the Stat
     * captured at registration, and the getter used for fresh reads.
     */
    protected static class StatBeanStat
	{
		protected Method statGetMethod;
		protected Object statBeanInstance;
		protected Object statObject;
			
		StatBeanStat(Object statBeanObject, Object statObj, Method getMethod)
		{	
			statBeanInstance = statBeanObject;
			statObject = statObj;
			statGetMethod = getMethod;
 		}
	}		
	
	/**
	 * Cached Class for java.lang.Object, filled on first use as the introspection stop class.
	 */
	static Class objectClass;

	/**
	 * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so it can be called
	 * inside an expression without a try block.
	 */
	static Class loadClass(String s_) 
	{
		try 
		{
			return Class.forName(s_);
		} 
		catch(ClassNotFoundException classnotfoundexception_) 
		{
			throw new NoClassDefFoundError(classnotfoundexception_.getMessage());
		}
	}
}
