/*
 * Builds and maintains a table of active logging beans, keyed by class name, from the objects in
 * the "loggerBeans" configuration setting. The constructor records a start time and then calls
 * invokeLogBeans. invokeLogBeans stores each configured object and calls init on it if it is a
 * PortalBean. refresh brings the table in line with the current setting: it shuts down and drops
 * beans that are no longer listed, adds new ones, and refreshes the settings of known
 * PortalLogBean instances. CreateLoggingBeanInstances instead loads beans from a list of class
 * names. The uptime methods measure from the start time that the constructor recorded.
 */
package com.novell.nps.logging;

import com.novell.nps.PortalBean;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.logging.logBeans.PortalLogBean;
import com.novell.nps.statistics.CannotInstantiateBeanException;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * This class initiates the logging beans that are configured through the PCO setting "loggerBeans".
 * The active logBean objects are stored in the hashtable logBeanTable, keyed by their class name.
 * Any errors related to the instantiation of logBeans are written to the Debug class.
 */

public class LoggingManager
{ 
  
   /**
    * Stays 0 until a LoggingManager is constructed, and every later construction resets it;
    * getPortalUptime subtracts it from the current time.
    */
   private static long portalStartupTime = 0;
    
    
   /**
    * Initial capacity and load factor passed to the Hashtable constructor for logBeanTable.
    */
   protected static int hashTableSize = 20;
   protected static float hashTableGrowThreshold = 0.75f;

   //The hashtable interators shall be accessed from various locations. Therefore, 
    //synchronize access is required.
   protected static Hashtable logBeanTable = new Hashtable(hashTableSize,
                                                                                           hashTableGrowThreshold);
    
   /**
    * The start time is set before the beans are invoked, so uptime counts from this construction;
    * the invocation is an instance-synchronized call, so it locks only this manager.
    */
   public LoggingManager()
   {
      portalStartupTime = System.currentTimeMillis();

      invokeLogBeans();
   }
    
   /**
    * Returns whether an instance of the same class as the given logger bean is in the list.
    * @param    logBeanInstances    the configured logger bean instances
    * @param    loggerBeanInstance  the logger bean to look for
    * @return   boolean true if an instance of the same class was found
    */
   private static boolean foundInList(Object[] logBeanInstances, Object loggerBeanInstance)
   {
      // Matches by class name, so any configured object of the same class counts as present; an
      // empty array returns false.
      for (int i = 0; i < logBeanInstances.length; i++)
      {
         if (logBeanInstances[i].getClass().getName().equals(
             loggerBeanInstance.getClass().getName()))
         {
            return true;
         }
      }
    
      return false;
   }
    
   /**
    * Upon a refresh event, this method checks to determine which logbeans were added or removed.  The logbeans that
    * were added are put into the table, the ones already known get their settings refreshed.  Logbeans that have
    * been removed will be shutdown and deallocated.
    */
    public static void refresh()
    {
       Object[] logBeanInstances = ConfigManager.getObjectSetting("loggerBeans");
       // A null or empty setting falls through to the else branch, which removes every bean in the
       // table.
       if ( (logBeanInstances != null) && (logBeanInstances.length != 0) )
       {            
          LogBean beanElement = null;
         
          /**
           * Check for removed log beans
           */
        
          Enumeration e = logBeanTable.elements();
          // First pass: drop table entries whose class no longer appears among the configured
          // objects.
          while (e.hasMoreElements()) 
          {
             beanElement = (LogBean)e.nextElement();

          
             if( (beanElement != null) &&
                  (!foundInList(logBeanInstances, beanElement.logBeanInstance)) )
             {
                // Only PortalBean entries are shut down and removed; other entries stay in the
                // table.
                shutdownAndRemoveLogBean(beanElement.logBeanInstance);
             }
          }
            
          /**
           * Check for new log beans
           */
            
          for (int i = 0; i < logBeanInstances.length; i++)
          {
             // Second pass: a class name not yet in the table is added, otherwise a PortalLogBean
             // gets its settings refreshed; the refresh goes to the configured object, not to the
             // instance held in the table.
             if ( (logBeanInstances[i] != null) && 
                   (!logBeanTable.containsKey(logBeanInstances[i].getClass().getName())) )
             {
             
                 // New entries are initialized before they are stored, as in invokeLogBeans, and
                 // only for PortalBean instances.
                 if (logBeanInstances[i] instanceof PortalBean) {
                    ((PortalBean) logBeanInstances[i]).init();
                 }
                 LogBean logBeanElement = new LogBean(logBeanInstances[i].getClass().getName(),
                                                             logBeanInstances[i]);
                 logBeanTable.put(logBeanInstances[i].getClass().getName(), logBeanElement);
             
                   
             }
             else if (logBeanInstances[i] instanceof PortalLogBean) {
                PortalLogBean bean = (PortalLogBean)logBeanInstances[i];
                bean.refreshSettings();
             }
          }
       }
       else
       {
             // No log beans, so we must remove any existing ones.
          LogBean beanElement = null;
        
          // Every entry is handed to shutdownAndRemoveLogBean, so only PortalBean entries actually
          // leave the table.
          Enumeration e = logBeanTable.elements();
          while (e.hasMoreElements()) 
          {
             beanElement = (LogBean)e.nextElement();
             
             // Remove this bean
             if( (beanElement != null) ) {
                shutdownAndRemoveLogBean(beanElement.logBeanInstance);
             }
          }
       }
    
       return;
    }    
    
    /**
     * Shuts down a log bean and removes its reference from the hashtable, if it is a PortalBean.
     * @param      logBeanToBeRemoved    The logging bean that was removed from the set of log beans
     */
    protected static void shutdownAndRemoveLogBean(Object logBeanToBeRemoved)
    {
       // Objects that are not PortalBeans are neither shut down nor removed.
       if (logBeanToBeRemoved instanceof PortalBean) {
          PortalBean bean = (PortalBean)logBeanToBeRemoved;
          bean.shutdown();
          // Removal is by class name, so it drops whichever entry is stored under that class.
          logBeanTable.remove(logBeanToBeRemoved.getClass().getName());
       }
       return;
    }

    /**
     * This method instantiates the logBeans whose class names are given in the list.  The instances are placed
     * within the hashtable and returned in a Vector, or null if the list is null or empty.
     */
    public static synchronized Vector CreateLoggingBeanInstances(List availableLogBeans) throws CannotInstantiateBeanException 
    {
       Vector beanObjectVector = null;
       Class logBeanToBeInvoked = null;
       Object logObject = null;
       
       // Returns null rather than an empty Vector, so callers must check for null.
       if (availableLogBeans == null || availableLogBeans.size() == 0)
          return null;
          
       beanObjectVector = new Vector(availableLogBeans.size());

       for (int i = 0; i < availableLogBeans.size(); i++)
       {
          try
          {
             // Each list element must be a String class name, otherwise the cast throws
             // ClassCastException.
             logBeanToBeInvoked = Class.forName((String)availableLogBeans.get(i));
          }
          
           catch (ClassNotFoundException classNotFoundEx)
           {
              // Logs at level 2 and then throws a localized message formatted with the class name.
              // Beans created for earlier names stay in the table: for the list [a.B, a.C] with
              // a.C missing, a.B is stored and the exception is thrown.
              Debug.log("logManager", Debug.LOG_MED,
                       classNotFoundEx);
              Debug.log("logManager", Debug.LOG_MED,
                       "\nThe class " + availableLogBeans.get(i) +" does not exist.");
              ResourceBundle res = ConfigManager.getResourceBundle();
              MessageFormat mf = new MessageFormat(res.getString("Unable_to_find_the"));
              throw new CannotInstantiateBeanException(mf.format(new Object[]{availableLogBeans.get(i)}));
           }
           
          try
          {
             // Needs an accessible no-argument constructor; when it is missing or not accessible,
             // one of the catch blocks below is reached.
             logObject= logBeanToBeInvoked.newInstance();        
              LogBean logBeanElement = new LogBean(logObject.getClass().getName(), logObject);
              // Hashtable.put replaces any entry already held under the same class name.
              logBeanTable.put(logObject.getClass().getName(), logBeanElement);
          }
           catch (InstantiationException instantiationEx)
           {
              Debug.log("logManager", Debug.LOG_MED,
                       instantiationEx);
              Debug.log("logManager", Debug.LOG_MED,
                                  "\nlogBean instantiation error occurred for " + logBeanToBeInvoked.toString());
              ResourceBundle res = ConfigManager.getResourceBundle();
              MessageFormat mf = new MessageFormat(res.getString("Unable_to_instantiate"));
              throw new CannotInstantiateBeanException(mf.format(new Object[]{availableLogBeans.get(i)}));
           }
           catch (IllegalAccessException illegalAccessEx)
           {
              Debug.log("logManager", Debug.LOG_MED,
                                  illegalAccessEx);
              Debug.log("logManager", Debug.LOG_MED,
                                  "\nlogBean IllegalAccessException error occurred for " + logBeanToBeInvoked.toString());
                                     
              ResourceBundle res = ConfigManager.getResourceBundle();
              MessageFormat mf = new MessageFormat(res.getString("Illegal_access_when"));
              throw new CannotInstantiateBeanException(mf.format(new Object[]{availableLogBeans.get(i)}));
              
           }
           
           // The Vector keeps the order of the input list.
           beanObjectVector.add(logObject);
       }    
       
       return beanObjectVector;
    }
    
    /**
    * Returns the portal uptime: the milliseconds elapsed since portalStartupTime, divided by 10.
    *
    *@return a long value representing the portal uptime since its initiation.
    */
   public static long getPortalUptime()
   {
      // Elapsed milliseconds divided by 10: with a start time of 1,000,000 and a current time of
      // 1,360,000 the result is 36,000.
      return (((System.currentTimeMillis()) - portalStartupTime) / 10);
   }
    
   /**
    * Returns the portal uptime as a string in the form days:hours:minutes:seconds, based on getPortalUptime().
    *
    *@return a string representing day:hour:minute:seconds
    */
   public static String getPortalUptimeString()
   {
      long days = 0;
      long hours = 0;
      long minutes = 0;
      long seconds = 0;
        
      long tempUptime = getPortalUptime();
        
      // Each field divides the same total, in hundredths of a second, step by step. For 9,006,100
      // that gives 90,061 seconds, 1,501 minutes and 25 hours, hence days 1, hours 25 % 24 = 1,
      // minutes 1,501 % 60 = 1 and seconds 90,061 % 60 = 1, or "01:01:01:01".
      days = (tempUptime/100/60/60/24);
      hours = (tempUptime/100/60/60) % 24;
      minutes = (tempUptime/100/60) % 60;
      seconds = (tempUptime/100) % 60;
        
      String sDay = String.valueOf(days);
      String sHour = String.valueOf(hours);
      String sMinute = String.valueOf(minutes);
      String sSecond = String.valueOf(seconds);
      
      // Only single-digit values are zero-padded; a 123-day count stays "123".
      if (sDay.length() == 1)
         sDay = "0" + sDay;

      if (sHour.length() == 1)
         sHour = "0" + sHour;

      if (sMinute.length() == 1)
         sMinute = "0" + sMinute;

      if (sSecond.length() == 1)
         sSecond = "0" + sSecond;

      StringBuffer sb = new StringBuffer();
      sb.append(sDay);
      sb.append(":");
      sb.append(sHour);
      sb.append(":");
      sb.append(sMinute);
      sb.append(":");
      sb.append(sSecond);
      
      return sb.toString();
   }

    /**
     * A container object class to store the name of the logbean and the reference to the object instance.
     */
    protected static class LogBean
    {
       /**
        * Holds the class name, which is also the table key.
        */
       protected String logName;
       protected Object logBeanInstance;
    
       LogBean(String logNam, Object logObject)
       {
          logName = logNam;
          logBeanInstance = logObject;
       }
    }
    
    /**
     * Takes the configured LogBean instances, initializes the ones not yet in the hashtable and stores them there.
     */
    public synchronized void invokeLogBeans()
    {
        
       Object[] beanObjectVector = null;
    
       // Each call reads the current setting again, so configuration changes are picked up.
       beanObjectVector = ConfigManager.getObjectSetting("loggerBeans");

       // No logging beans, so we can't really go on. Log a message and return.
       if ( (beanObjectVector == null) || (beanObjectVector.length == 0) )
       {
          Debug.log("logBroker", Debug.LOG_LOW,
                    "\n No entries in the log Bean List to invoke.");  
          return;
       }
    
       for (int i = 0; i < beanObjectVector.length; i++)
       {
          Object beanObj = beanObjectVector[i];
          if (beanObj != null)
          {
             Class cls = beanObj.getClass();
             if (cls != null)
             {
                String key = cls.getName();
                // One entry per class name: a second object of the same class in the array is
                // ignored, and classes already in the table are not initialized again.
                if ( (beanObjectVector[i] != null) &&
                    !(logBeanTable.containsKey(key)))
                {
                   // init runs before the bean is stored, and only for PortalBean instances.
                   if (beanObjectVector[i] instanceof PortalBean) {
                      PortalBean bean = (PortalBean) beanObjectVector[i];
                      bean.init();
                   }
                   LogBean logBeanElement = new LogBean(key, beanObjectVector[i]);
                   logBeanTable.put(key, logBeanElement);
                }
             }
          }
       }
    }
}
