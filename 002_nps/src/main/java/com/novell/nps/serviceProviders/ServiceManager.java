/*
 * Maps service names to the provider classes that supply them and hands out per-session provider
 * instances. init must run before any lookup: it reads the configured provider classes and their
 * services into static tables shared by all sessions. A service defaults to a provider only when
 * the service's own setting names that provider, and the first provider listed to claim it keeps
 * it. Instances are built lazily by reflection and cached in the session under
 * "ServiceProvider.<class>" and "Service.<service>".
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServiceManager {

	public static void init() {
		String[] serviceProviderClasses=ConfigManager.getSetting("ServiceProviders");
		if ( serviceProviderClasses!=null) {
			for ( int i=0; i<serviceProviderClasses.length; i++){
				String services[] = ConfigManager.getSetting(serviceProviderClasses[i]);
				serviceProvidersConfig.put(serviceProviderClasses[i],services);
				Vector defaultServicesProvided=new Vector();
				for ( int j=0; j<services.length; j++){
					// Services already assigned are skipped, so a later provider cannot take over
					// a service an earlier one won.
					if ( ! availableServices.containsKey(services[j])){
						String defaultSPName = ConfigManager.getSingleSetting(services[j]);
						if( defaultSPName.equals(serviceProviderClasses[i])){
							availableServices.put(services[j],serviceProviderClasses[i]);
							defaultServicesProvided.addElement(services[j]);
						}
					}					
				}
				defaultServicesProvidedByProvider.put(serviceProviderClasses[i], defaultServicesProvided);
			}
		}
	}

	static ServiceProvider createAndAssignServiceProviderInstance(PortalSession session, String spClassName) {
		Class spClass;
		ServiceProvider sp = null;
		try {
			spClass = Class.forName(spClassName);
			sp = (ServiceProvider)spClass.newInstance();
			// The instance is initialised before it is stored. If init throws, it is returned but
			// not cached, and the next lookup builds a fresh one.
			sp.init(session);
		
			session.setAttribute("ServiceProvider."+spClassName, sp);
			// assign the provider to it's default services
			Vector defaultServicesProvided=(Vector)defaultServicesProvidedByProvider.get(spClassName);
			// Every default service of this provider points at the same instance, so one object
			// serves all its services within a session.
			for( int i=0; i<defaultServicesProvided.size(); i++) {
				String nameOfServiceDefaultingToProvider=(String)defaultServicesProvided.elementAt(i);
				session.setAttribute("Service."+nameOfServiceDefaultingToProvider,sp);
			}

		} catch (Exception e ) {
			// Failures are logged, not rethrown. If the class cannot be loaded, built or cast,
			// null is returned.
			Debug.log("Servicemanager", Debug.LOG_HIGH, e);
		}
		return sp;
	}

	/**
	 * Returns the provider assigned to the service in this session, creating it if needed.
	 * 
	 * @return com.novell.nps.serviceProviders.ServiceProvider
	 */
	public static ServiceProvider getServiceProvider(String serviceName, PortalSession session){
		ServiceProvider sp=(ServiceProvider)session.getAttribute("Service."+serviceName);
		if (sp==null) {
			// For a service with no default provider, spClassName is null, class loading fails,
			// and null is returned.
			String spClassName=(String)availableServices.get(serviceName);
			sp = createAndAssignServiceProviderInstance(session, spClassName);
		}
		return sp;
	}

	public static ServiceProvider getSpecificServiceProvider( String serviceProviderName, PortalSession session) {
		ServiceProvider sp=(ServiceProvider)session.getAttribute("ServiceProvider."+serviceProviderName);
		if ( sp==null) {
			sp = createAndAssignServiceProviderInstance(session,serviceProviderName);	
		}
		return sp;
	}	

	
	/**
	 * @param com.novell.nps.sessionManager.PortalSession
	 * @return Enumeration of com.novell.nps.serviceProviders.ServiceProvider 
	 */
	public static Enumeration getProviders(PortalSession session){
		Vector providers = new Vector();
		Enumeration names = serviceProvidersConfig.keys();
		while (names.hasMoreElements()) {
			Object sp = session.getAttribute("ServiceProvider."+names.nextElement());
			if (sp != null) {
				providers.addElement(sp);
			}
		}
		return(providers.elements());
	}

	private static Hashtable serviceProviders = new Hashtable();
	/**
	 * Written only by init. These tables map each provider class to its configured service names,
	 * each service to its default provider class, and each provider class to the Vector of
	 * services it defaults for.
	 */
	private static Hashtable serviceProvidersConfig = new Hashtable();
	private static Hashtable availableServices = new Hashtable();
	private static Hashtable defaultServicesProvidedByProvider = new Hashtable();

	public static final String DEFAULT_DIRECTORY_PROVIDER="System.DefaultDirectoryProvider";
	public static final String SESSION_DIRECTORY_PROVIDER="System.SessionDirectoryProvider";
}
