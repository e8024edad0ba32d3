/*
 * Manages SNMP beans and supplies the uptime that PortalSnmpAgent stamps on every trap. It loads
 * the trap target address and port from configuration into PortalSnmpAgent's static defaults, and
 * records the startup time that getPortalUptime counts from. Bean instances are kept in one static
 * Hashtable keyed by their class name, so at most one bean per class is tracked. The constructor
 * instantiates beans named in the properties. refresh and updateSnmpTrapManager reconcile the
 * table against the "snmpBeans" object setting, shutting down beans that are no longer listed and
 * adding or refreshing the rest.
 */
package com.novell.nps.snmp;

import com.novell.nps.PortalBean;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.snmp.snmpBeans.PortalSnmpBean;
import com.novell.nps.statistics.CannotInstantiateBeanException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * All bean state is static and shared across instances. The instance methods only add
 * configuration-driven setup on top of it.
 */
public class SnmpTrapManager {
	public static final String SNMP_TRAP_ADDR_FROM_PROPERTIES = "Snmp.TrapTargetAddress";
	public static final String SNMP_TRAP_PORT_FROM_PROPERTIES = "Snmp.TrapTargetPort";
	public static final String SNMP_TRAP_BEANS_FROM_PROPERTIES = "Snmp.TrapBeans";
	public static final String SNMP_TRAP_ADDR_FROM_PCO = "TrapTargetAddress";
	public static final String SNMP_TRAP_PORT_FROM_PCO = "TrapTargetPort";

	public static String[] trapEvents;

	/**
	 * Stays 0 until an instance is constructed. Until then getPortalUptime counts from the epoch
	 * instead of from startup.
	 */
	private static long portalStartupTime = 0;


	protected static int hashTableSize = 20;
	protected static float hashTableGrowThreshold = (float).75;
	/**
	 * Initial capacity 20 and load factor 0.75. The key is always the bean's class name, and the
	 * value is an SnmpBean wrapping the instance.
	 */
	protected static Hashtable snmpBeanTable = new Hashtable(hashTableSize, hashTableGrowThreshold );

	// class constructor

	public SnmpTrapManager() {

		// get the global snmp trap target address and port

		PortalSnmpAgent.setTargetAddress(ConfigManager.getProperty(SnmpTrapManager.SNMP_TRAP_ADDR_FROM_PROPERTIES,"Localhost"));
		// Both values fall back to the same defaults PortalSnmpAgent uses, "Localhost" and 162.
		PortalSnmpAgent.setTargetPort(ConfigManager.getIntProperty(SnmpTrapManager.SNMP_TRAP_PORT_FROM_PROPERTIES,162));

		// The startup time is written to the static field through the instance. Constructing a
		// second manager resets the uptime to zero.
		this.portalStartupTime = System.currentTimeMillis();
	        String [] snmpBeanListArray = ConfigManager.getProperties(SnmpTrapManager.SNMP_TRAP_BEANS_FROM_PROPERTIES);
		// With no bean list configured, the static defaults and startup time are still set, but no
		// beans are created.
		if (snmpBeanListArray == null) return;
		List snmpBeanList = Arrays.asList (snmpBeanListArray);

		invokeSnmpBeans(snmpBeanList);
	} // end of constructor


	/**
	 * Repeats the target lookup done by refreshGlobalSnmpSettings. Then it shuts down beans named
	 * in the properties and adds beans from the object setting.
	 */
	public void updateSnmpTrapManager() {

		// get the snmp trap target address and port

		String temp = ConfigManager.getProperty(SNMP_TRAP_ADDR_FROM_PROPERTIES);
		// A missing property falls back to the single setting, and then to "localhost".
		if (temp == null)
			temp = ConfigManager.getSingleSetting(SNMP_TRAP_ADDR_FROM_PCO, "localhost");

		PortalSnmpAgent.setTargetAddress(temp);
		int portNum = ConfigManager.getIntProperty(SNMP_TRAP_PORT_FROM_PROPERTIES);
		// A result of -1 is treated as the port being absent, and the port falls back to the
		// single setting or 162.
		if (portNum == -1)
			portNum = ConfigManager.getSingleIntSetting(SNMP_TRAP_PORT_FROM_PCO, 162);
		PortalSnmpAgent.setTargetPort(portNum);

		// get list of snmp bean names specified in the properties

	        String [] snmpBeanListArray = ConfigManager.getProperties(SnmpTrapManager.SNMP_TRAP_BEANS_FROM_PROPERTIES);
		if (snmpBeanListArray != null) {
			List snmpBeanList = Arrays.asList (snmpBeanListArray);
			// Only entries whose table key equals a listed class name are shut down and removed.
			// Names not in the table are ignored.
			shutdownAndRemoveSnmpBeans(snmpBeanList);
		}
		invokeSnmpBeans();


	} // end of method


	/**
	 * Scans the whole array comparing class names of each element and the object. Neither the
	 * array nor any element may be null, because getClass is called on each one. An empty array
	 * returns false.
	 */
	private static boolean foundInList(Object[] list, Object object) {
		for (int i=0; i< list.length; i++) {
			if (list[i].getClass().getName() == object.getClass().getName()) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Re-reads the trap target and port with the same property-then-setting fallbacks used in
	 * updateSnmpTrapManager, without touching the bean table.
	 */
	public static void refreshGlobalSnmpSettings() {
		// get the global snmp trap target address and port
		String temp = ConfigManager.getProperty(SNMP_TRAP_ADDR_FROM_PROPERTIES);
		if (temp == null)
			temp = ConfigManager.getSingleSetting(SNMP_TRAP_ADDR_FROM_PCO, "localhost");
		PortalSnmpAgent.setTargetAddress(temp);
		int portNum = ConfigManager.getIntProperty(SNMP_TRAP_PORT_FROM_PROPERTIES);
		if (portNum == -1)  portNum = ConfigManager.getSingleIntSetting(SNMP_TRAP_PORT_FROM_PCO, 162);
		PortalSnmpAgent.setTargetPort(portNum);
	}

	/**
	* Called by portal when refreshing. Check to see if any beans
	* are removed or added. Take action accordingly, by starting or
	* shutting down the beans.
	*
	*/
	public static void refresh() {

		// The configured bean instances. When the list is empty or missing, every bean being
		// managed is shut down.
		Object[] newBeans = ConfigManager.getObjectSetting("snmpBeans");

		if (newBeans == null || newBeans.length == 0) {	// shutdown any beans we're managing
			SnmpBean bean = null;
			Enumeration beanEnum = snmpBeanTable.elements();
			while (beanEnum.hasMoreElements()) {
				bean = (SnmpBean)beanEnum.nextElement();
				if (bean != null) {
					// Only PortalBean instances are shut down and removed. Any other entry stays
					// in the table.
					shutdownAndRemoveSnmpBean(bean.snmpBeanInstance);
				}
			}

		}
		else {
			refreshGlobalSnmpSettings();
			// look for beans to shutdown
			SnmpBean bean = null;
			Enumeration beanEnum = snmpBeanTable.elements();
			while (beanEnum.hasMoreElements()) {
				bean = (SnmpBean)beanEnum.nextElement();
				// A managed bean is dropped when the new list has no element with a matching class
				// name.
				if (bean != null && !foundInList(newBeans, bean.snmpBeanInstance)) {
					shutdownAndRemoveSnmpBean(bean.snmpBeanInstance);
				}
			}

			// look for new beans
		// add new beans to the list of snmpBeans
			for (int i = 0; i < newBeans.length; i++) {

				if (newBeans[i] == null) {
					continue;
				}
				else if (!snmpBeanTable.containsKey(newBeans[i].getClass().getName())) {
					// started as invokeSnmpBeans starts a bean new to the table
					if (newBeans[i] instanceof PortalBean)
						((PortalBean)newBeans[i]).init();

					SnmpBean snmpBeanElement = new SnmpBean( newBeans[i].getClass().getName(),
							 newBeans[i]
							 );

					snmpBeanTable.put(newBeans[i].getClass().getName(), snmpBeanElement);
				}
				else if (newBeans[i] instanceof PortalSnmpBean) {
					PortalSnmpBean snmpBean1 = (PortalSnmpBean)newBeans[i];
					snmpBean1.refreshSettings();
				}
			}
		}

	}


	/**
	 * Entries are keyed by class name, so this removes whatever entry is stored under the bean's
	 * class, as long as the bean is a PortalBean.
	 */
	protected static void shutdownAndRemoveSnmpBean(Object bean) {
                PortalBean pBean = null;

		if (bean instanceof PortalBean) {
			pBean = (PortalBean)bean;
                        pBean.shutdown();
                        snmpBeanTable.remove(bean.getClass().getName());
		}
	}

	 protected static void  shutdownAndRemoveSnmpBeans(List snmpBeanNames) {

                if (snmpBeanNames == null || snmpBeanNames.size() == 0) {
                        return;
                }

                SnmpBean snmpBean = null;
                PortalBean pBean = null;

                for (int i = 0; i < snmpBeanNames.size(); i++) {

                        snmpBean = (SnmpBean)snmpBeanTable.get(snmpBeanNames.get(i));
                        if (snmpBean != null)
                        {
                              try {
                                        // The cast throws ClassCastException for instances that
                                        // are not PortalBeans, which is caught below. A null
                                        // instance passes the cast but fails the instanceof check,
                                        // so it is left in the table.
                                        pBean = (PortalBean)snmpBean.snmpBeanInstance;
					if (pBean instanceof PortalBean) {
                                       		pBean.shutdown();
						snmpBeanTable.remove(snmpBeanNames.get(i));
					}

                               	}
                               	catch( ClassCastException e) {
                                  	Debug.log("snmpManager", Debug.LOG_MED, e );
                                  	Debug.log("snmpManager", Debug.LOG_MED,
                                        "The class " + snmpBeanNames.get(i) + " could not be cast.");
				}
			}
		}

	}


	/**
	 * Creates one bean per class name and registers each in the table. Unlike
	 * invokeSnmpBeans(List), the first failure throws CannotInstantiateBeanException, and beans
	 * registered before the failure stay in the table. Returns null for a null or empty list.
	 */
	public static synchronized Vector CreateSnmpBeanInstances(List snmpBeanNames) throws CannotInstantiateBeanException {

		Vector beanVector = null;
		Class snmpBeanClassToBeInvoked = null;
		Object snmpObjectSupport = null;
		if (snmpBeanNames == null || snmpBeanNames.size() == 0)
			return null;
		beanVector = new Vector(snmpBeanNames.size());
		for (int i = 0; i < snmpBeanNames.size(); i++) {

			try {
				snmpBeanClassToBeInvoked = Class.forName((String)snmpBeanNames.get(i));
			} catch (ClassNotFoundException cnfe) {
				Debug.log("snmpManager", Debug.LOG_MED, cnfe );
				Debug.log("snmpManager", Debug.LOG_MED,
				"The class " + snmpBeanNames.get(i) + " does not exist." );
				ResourceBundle res = ConfigManager.getResourceBundle();
				MessageFormat mf = new MessageFormat(res.getString("Unable_find_snmp_bean"));
				// The message is read from the configuration resource bundle and filled with the
				// failing class name.
				throw new CannotInstantiateBeanException(mf.format(new Object[] {snmpBeanNames.get(i)}));
			}

			try {
				// Class.newInstance needs an accessible no-argument constructor. Otherwise it
				// reaches the catches below.
				snmpObjectSupport = snmpBeanClassToBeInvoked.newInstance();
				SnmpBean snmpBeanElement = new SnmpBean( snmpObjectSupport.getClass().getName(),
						snmpObjectSupport
						);
				snmpBeanTable.put(snmpObjectSupport.getClass().getName(), snmpBeanElement);
			} catch (InstantiationException ie) {
				Debug.log("snmpManager", Debug.LOG_MED, ie );
				Debug.log("snmpManager", Debug.LOG_MED,
				"snmpBean instantiation error occurred for " + snmpBeanClassToBeInvoked.toString() );
				ResourceBundle res = ConfigManager.getResourceBundle();
				MessageFormat mf = new MessageFormat(res.getString("Unable_find_snmp_bean"));
				throw new CannotInstantiateBeanException(mf.format(new Object[] {snmpBeanNames.get(i)}));
			} catch (IllegalAccessException ile) {
				Debug.log("snmpManager", Debug.LOG_MED, ile );
				Debug.log("snmpManager", Debug.LOG_MED,
				"snmpBean IllegalAccessException error occurred for " + snmpBeanClassToBeInvoked.toString() );
				ResourceBundle res = ConfigManager.getResourceBundle();
				// This failure uses a different resource key than the two not-found cases.
				MessageFormat mf = new MessageFormat(res.getString("Illegal_access_snmp_bean"));
				throw new CannotInstantiateBeanException(mf.format(new Object[] {snmpBeanNames.get(i)}));
			}
			// Only reached on success, so the returned Vector holds the instances in list order.
			beanVector.add(snmpObjectSupport);
		}     		// beanVector a vector of bean instances to be invoked
		return beanVector;

	}



	public static long getPortalUptime() {

		long now = System.currentTimeMillis();
		// Converts milliseconds to hundredths of a second by dividing by 10. For example, 12,345
		// ms since startup gives 1234.
		return ((now - portalStartupTime)/10); // in hundredths of a second

	}

	/**
	 * Builds four colon-separated fields from getPortalUptime. Each field is zero-padded to two
	 * digits, so 5 becomes "05".
	 */
	public static String getPortalUptimeString() {

		long now = getPortalUptime();
		long days = (now/100/60/60/24);
		long hours = (now/100/60/60)%24;
		long minutes = (now/100/60)%60;
		long seconds = (now/100)%60;

		String ds, hs, ms, ss;
		ds = String.valueOf(days);
		hs = String.valueOf(hours);
		ms = String.valueOf(minutes);
		ss = String.valueOf(seconds);
		if (ds.length() == 1)
			ds = "0" + ds;
		if (hs.length() == 1)
			hs = "0" + hs;
		if (ms.length() == 1)
			ms = "0" + ms;
		if (ss.length() == 1)
			ss = "0" + ss;

		StringBuffer output = new StringBuffer();
		output.append(ds);
		output.append(":");
		output.append(hs);
		output.append(":");
		output.append(ms);
		output.append(":");
		output.append(ss);

		return output.toString();
	}




	/**
	* Internal representation of portal snmpBean objects
	*/
	protected static class SnmpBean {

		/**
		 * In every shown put this is the class name of the wrapped instance, the same as the table
		 * key.
		 */
		protected String snmpName;

		protected Object snmpBeanInstance;

		SnmpBean(String snmpNam, Object snmpBeanObject) {

			snmpName = snmpNam;
			snmpBeanInstance = snmpBeanObject;
		}
	}


	/**
	 * Adds configured bean objects whose class is not yet in the table. PortalBean instances get
	 * init() before being stored. Null entries and already-tracked classes are skipped.
	 */
	public synchronized void invokeSnmpBeans() {

		Object [] snmpObjArray = ConfigManager.getObjectSetting("snmpBeans");
		if (snmpObjArray == null || snmpObjArray.length == 0) {
			Debug.log("snmpBroker", Debug.LOG_LOW,
			"\n No entries in the snmp Bean List to invoke.");
			return;
		}

		// add new beans to the list of snmpBeans
		for (int i = 0; i < snmpObjArray.length; i++) {

			if (snmpObjArray[i] == null) {
				continue;
			}
			else if (!snmpBeanTable.containsKey(snmpObjArray[i].getClass().getName())) {
				// init() is called before the bean goes into the table, so it is only ever done
				// for newly added classes.
				if (snmpObjArray[i] instanceof PortalBean) {
					PortalBean snmpBean = (PortalBean)snmpObjArray[i];
					snmpBean.init();
				}
				String beanName = snmpObjArray[i].getClass().getName();
				SnmpBean snmpBeanElement = new SnmpBean( beanName, snmpObjArray[i]);

				snmpBeanTable.put(beanName, snmpBeanElement);
			}
		}


	}



	/**
	 * Creates one instance per class name and stores it under its class name, replacing any
	 * earlier entry for that class. A class that cannot be found or instantiated is logged and
	 * skipped, and the rest of the list is still processed.
	 */
	public synchronized void invokeSnmpBeans(List snmpBeanNames) {

		Class snmpBeanClassToBeInvoked = null;
		Object snmpObjectSupport = null;
		if (snmpBeanNames == null || snmpBeanNames.size() == 0) {
			Debug.log("snmpBroker", Debug.LOG_LOW,
			"\n No entries in the snmp Bean List to invoke.");
			return;
		}
		for (int i = 0; i < snmpBeanNames.size(); i++) {

			try {
				snmpBeanClassToBeInvoked = Class.forName((String)snmpBeanNames.get(i));
			} catch (ClassNotFoundException cnfe) {
				Debug.log("snmpManager", Debug.LOG_MED, cnfe );
				Debug.log("snmpManager", Debug.LOG_MED,
				"\nThe class " + snmpBeanNames.get(i) + " does not exist." );
				continue;
			}

			try {
				// Class.newInstance needs an accessible no-argument constructor. Its failures are
				// the two exceptions caught below.
				snmpObjectSupport = snmpBeanClassToBeInvoked.newInstance();
				SnmpBean snmpBeanElement = new SnmpBean( snmpObjectSupport.getClass().getName(),
						snmpObjectSupport
						);
				// Beans created here are stored without init() being called.
				snmpBeanTable.put(snmpObjectSupport.getClass().getName(), snmpBeanElement);
			} catch (InstantiationException ie) {
				Debug.log("snmpManager", Debug.LOG_MED, ie );
				Debug.log("snmpManager", Debug.LOG_MED,
				"\nsnmpBean instantiation error occurred for " + snmpBeanClassToBeInvoked.toString() );
				continue;
			} catch (IllegalAccessException ile) {
				Debug.log("snmpManager", Debug.LOG_MED, ile );
				Debug.log("snmpManager", Debug.LOG_MED,
				"\nsnmpBean IllegalAccessException error occurred for " + snmpBeanClassToBeInvoked.toString() );
				continue;
			}

			if (snmpBeanNames.get(i) != null && snmpBeanTable.contains(snmpBeanNames.get(i).getClass().getName())) {
			}
		}
	}




} // End of class SnmpTrapManager
