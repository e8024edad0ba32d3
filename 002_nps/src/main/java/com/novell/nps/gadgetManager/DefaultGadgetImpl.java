/*
 * Builds a ready-to-use gadget instance for one assignment. It first settles on a class name and
 * argument list: normally these come from the assignment, but for three reserved DNs the class,
 * and for two of them the arguments, come from system settings instead. The class is then loaded
 * and instantiated by reflection. The new instance gets the assignment and the session, then a
 * locale chosen from the session's locales, then init with the arguments. If loading fails, the
 * error is logged and a failure event is posted, and null is returned.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.GadgetAssignment;
import com.novell.nps.configManager.GadgetConfig;
import com.novell.nps.debug.Debug;
import com.novell.nps.event.GadgetCreateFailureClassNotFoundEvent;
import com.novell.nps.event.GadgetCreateFailureIllegalAccessEvent;
import com.novell.nps.event.GadgetCreateFailureInstantiationEvent;
import com.novell.nps.event.PortalEventManager;
import com.novell.nps.i18n.ResourceFileMap;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Collection;
import java.util.Locale;

/**
 * This class contains the default implementation for a gadget.
 */
public class DefaultGadgetImpl implements Gadget
{
	/**
	 * This method creates a new GadgetInstance object using the Class and Args specififed in the
	 * GadgetAssignment parameter; or, for some system gadgets whose class is not specified there,
	 * using the Class and Args found in the system settings.
	 *
	 * @param 	gadgetAssign	Specifies the assignment for which to create the GadgetInstance object.
     * @param 	session     	Specifies the PortalSession that this gadget assignment is for.
	 *
	 * @return The new GadgetInstance object.
	 *
	 */
	public GadgetInstance createGadgetInstance(GadgetAssignment gadgetAssign, PortalSession session)
	{
		GadgetInstance gadgetInstance = null;
		String gadgetInstanceClass = gadgetAssign.getGadgetInstanceClass();
		String gadgetInstanceArgs[] = gadgetAssign.getGadgetInstanceArgs();

		String dn = gadgetAssign.getGadgetDN();

		// System settings are consulted only when the assignment names no class; an assignment
		// that does name one always wins, even for a reserved DN.
		if (gadgetInstanceClass == null)
		{
			if (dn != null)
			{

				//
				// Some of the system gadgets do not get their InstanceClass or InstanceArgs from the
				// GadgetAssignment object. So if this is a system gadget, we need to pull
				// those settings from the system settings.
				//
				if (dn.equals("System.GadgetManagerMainPageGadgetInstanceClass"))
				{
					gadgetInstanceClass = ConfigManager.getSingleSetting("System.GadgetManagerMainPageGadgetInstanceClass",
					                                                     "com.novell.nps.gadgetManager.BrandingAreaGadget");
					gadgetInstanceArgs = ConfigManager.getSetting("System.GadgetManagerMainPageGadgetInstanceArgs");
				}
				else
				if (dn.equals("System.GadgetManagerInheritableAreaGadgetInstanceClass"))
				{
					gadgetInstanceClass = ConfigManager.getSingleSetting("System.GadgetManagerInheritableAreaGadgetInstanceClass",
					                                                     "com.novell.nps.gadgetManager.InheritableAreaGadget");
					gadgetInstanceArgs = ConfigManager.getSetting("System.GadgetManagerInheritableAreaGadgetInstanceArgs");
				}
				else
				if (dn.equals("System.ObjectSchemeGadgetInstanceClass"))
				{
					gadgetInstanceClass = ConfigManager.getSingleSetting("System.ObjectSchemeGadgetInstanceClass",
					                                                     "com.novell.nps.gadgetManager.ObjectSchemeGadget");
					// For this reserved DN only the class comes from settings; the arguments stay
					// those of the assignment.
					gadgetInstanceArgs = gadgetAssign.getGadgetInstanceArgs();
				}
				else
				{
					// These branches re-read the assignment, so the class name normally stays null
					// and nothing is created below.
					gadgetInstanceClass = gadgetAssign.getGadgetInstanceClass();
					gadgetInstanceArgs = gadgetAssign.getGadgetInstanceArgs();
				}
			}
			else
			{
				gadgetInstanceClass = gadgetAssign.getGadgetInstanceClass();
				gadgetInstanceArgs = gadgetAssign.getGadgetInstanceArgs();
			}
		}

		// With no class name, no instance is built and null is returned without logging or posting
		// any event.
		if (gadgetInstanceClass != null)
		{
			try
			{
				gadgetInstance = createGadgetInstance(gadgetInstanceClass);

				if (gadgetInstance != null)
				{
					// The session must be set before setupLocale, because setupLocale reads it
					// back from the instance to get the user's locales.
					gadgetInstance.setGadgetAssignment(gadgetAssign);
					gadgetInstance.setSession(session);
					setupLocale(gadgetInstance);

					// init runs only after the assignment, session and locale are in place, so the
					// gadget can use all three while initialising.
					gadgetInstance.init(gadgetInstanceArgs);
					// The instance is registered as the listener for its own Configurable,
					// ShowUserConfig and UserConfigComplete actions.
					gadgetInstance.addActionListener(gadgetInstance,
						"Configurable");
					gadgetInstance.addActionListener(gadgetInstance,
					                                 "ShowUserConfig");
					gadgetInstance.addActionListener(gadgetInstance,
					                                 "UserConfigComplete");
				}
			} catch (ClassNotFoundException e) {
				// Each failure is logged at level 1 and posted as an event carrying the DN, which
				// is null for an assignment with no DN.
				Debug.log(Debug.LOG_HIGH, "DefaultGadgetImpl", e.getLocalizedMessage());
				PortalEventManager.postEvent(new GadgetCreateFailureClassNotFoundEvent(dn));
			} catch (InstantiationException e) {
				Debug.log(Debug.LOG_HIGH, "DefaultGadgetImpl", e.getLocalizedMessage());
				PortalEventManager.postEvent(new GadgetCreateFailureInstantiationEvent(dn));
			} catch (IllegalAccessException e) {
				Debug.log(Debug.LOG_HIGH, "DefaultGadgetImpl", e.getLocalizedMessage());
				PortalEventManager.postEvent(new GadgetCreateFailureIllegalAccessEvent(dn));
			}
		}

		// Null here means either that no class could be determined or that loading or
		// instantiating it failed.
		return gadgetInstance;
	}

	/**
	 * Takes the user's locales in session order and uses the first one the gadget's resource map
	 * offers, trying an exact match and then the same language without a country. For example,
	 * with user locales [fr_CA, en_US] and available {fr, en_US}, fr_CA has no exact match, so fr
	 * is tried and chosen. If nothing matches, or there is no session, no locale list or no map,
	 * en_US is used.
	 */
	private void setupLocale(GadgetInstance gadgetInstance)
	{
		boolean bLocaleSet = false;

		if (gadgetInstance != null)
		{
			PortalSession session = gadgetInstance.getSession();
			if (session != null)
			{
				Locale [] userLocales = session.getLocales();
				if (userLocales != null && userLocales.length > 0)
				{
					// Get the current Gadget Resource File Map
					ResourceFileMap rfm = GadgetManager.getGadgetResourceFileMap(gadgetInstance);
					if (rfm != null)
					{
						// get the list of all available locales
						Collection availableLocales = rfm.getAvailableLocales();

						for (int i = 0; i < userLocales.length; i++)
						{
							// An earlier user locale's language-only match wins over an exact
							// match for a later one, because the loop breaks on the first hit of
							// either kind.
							if (availableLocales.contains(userLocales[i]))
							{
								gadgetInstance.setLocale(userLocales[i]);
								bLocaleSet = true;
								break;
							}
							else
							{
								// see if user locale is with country specified, if so try with out the country
								String countryStr = userLocales[i].getCountry();
								if (countryStr != null && countryStr.length() > 0)
								{
									// The empty country gives a language-only locale, which
									// matches an available locale only if that one has no country
									// either.
									Locale tempLocale = new Locale(userLocales[i].getLanguage(), "");
									if (availableLocales.contains(tempLocale))
									{
										gadgetInstance.setLocale(tempLocale);
										bLocaleSet = true;
										break;
									}
								}
							}
						}
					}
				}
			}
		}

		//
		// Fall back to English (US).
		//
		if (!bLocaleSet)
			gadgetInstance.setLocale(new Locale("en", "US"));
	}

	/**
	 * Initializes the gadget from its config. The default implementation does nothing.
	 *
	 * @param 	gadgetConfig	A reference to the gadget config object that has all
	 * 							the information about the gadget class.
	 */
	public void init(GadgetConfig gadgetConfig)
	{
	}

	/**
	 * This method gets the DN of the gadget associated with this implementation object
	 *
	 * @return  the DN of the gadget.
	 */
	public String getGadgetDN()
	{
		// This is null until setGadgetDN is called; creating instances never reads or writes it.
		return theGadgetDN;
	}

	/**
	 * This method sets the DN of the gadget associated with this implementation object
	 *
	 * @param gadgetDN	the DN of the gadget
	 */
	public void setGadgetDN(String gadgetDN)
	{
		theGadgetDN = gadgetDN;
	}

	// This method creates a GadgetInstance object using Class.forName() and Class.newInstance()
	private static GadgetInstance createGadgetInstance(String gadgetInstanceClass)
	                                                   throws IllegalAccessException, InstantiationException,
	                                                          ClassNotFoundException
	{
		// Class.forName resolves the name through this class's loader, and newInstance needs an
		// accessible no-argument constructor. A loaded class that does not implement
		// GadgetInstance makes the cast throw ClassCastException, which the caller does not catch.
		Class newClass = Class.forName(gadgetInstanceClass);
		return (GadgetInstance) newClass.newInstance();
	}

	private String theGadgetDN = null;
}
