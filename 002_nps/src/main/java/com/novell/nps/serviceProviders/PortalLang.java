/*
 * Builds a session's ordered list of preferred locales and stores it both as a Locale array and as
 * a weighted language string. setupBrowserLocales must run first to leave the browser's locales
 * under BROWSER_LOCALES. setupLang then walks the configured or default lookup order, adding the
 * user's directory Language attribute and the browser locales. After that it appends the locales
 * listed in the portal configuration. Duplicates are dropped as they are added, so the first
 * source to name a locale fixes its position and its weight.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.Inheritance;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * <code>PortalLang</code> is responsible for leaving relevant language information in session attributtes.
 * It gathers language information from the directory of the currently logged in user, the browser and the Portal configuration.
 */ 

public class PortalLang{
	/**
	 * Attribute read from the user's own directory entry to get the '$'-separated list handled by
	 * NetwareLang.
	 */
	private final static String NW_LANG_ATTRIBUTE = new String("Language");
		
	/**
	 * Configuration keys passed to ConfigManager.getPortalSettings: one for the lookup order, one
	 * for the portal's own locale list.
	 */
	private final static String Locale_Lookup  = "Locale Lookup";
	private final static String Locale_Config = "Locale Config";
	
	/**
	 * Codes stored in the lookup order. The value 0, left for an unrecognized configuration
	 * string, matches none of them.
	 */
	private final static int USE_PORTAL_LOCALE = 1;
	private final static int USE_DIRECTORY_LOCAL = 2;
	private final static int USE_BROWSER_LOCALE = 3;
	
	private final static String USE_PORTAL_LOCALE_STRING = "USE_PORTAL_LOCALE";
	private final static String USE_DIRECTORY_LOCAL_STRING = "USE_DIRECTORY_LOCAL";
	private final static String USE_BROWSER_LOCALE_STRING = "USE_BROWSER_LOCALE";

	private final static int[] DEFAULT_LOCALE_LOOKUP_INTS = { USE_PORTAL_LOCALE, USE_DIRECTORY_LOCAL, USE_BROWSER_LOCALE };
	
	private static void addLocalesToVector(Locale[] locales, Vector currentVec){
		for(int i = 0; i < locales.length; i++){
			// Relies on Locale.equals, so en_US and en are distinct entries; an earlier copy keeps
			// its place.
			if(!currentVec.contains(locales[i])){
				currentVec.add(locales[i]);
			}
		}
	}
	/**
	 * Return comma seperated list of locales. If many locales were passed in the string will look like "en-US,fr-FR".   */

	private static String localesToString(Locale[] locales){
		StringBuffer newISOString = new StringBuffer();
		
		for( int i = 0; i < locales.length; i++){
			if ( i != 0){
				newISOString.append(",");
			}
			newISOString.append(locales[i].getLanguage()+ "-" + locales[i].getCountry());
		}
		return newISOString.toString();
	}

	
	public static void setupLang(PortalSession session){
		Inheritance inh = ConfigManager.buildMyPage(session);
		inh.getLayoutConfig();
		Vector allLocales = new Vector();
		
		Locale[] newLocales = null;
		int[] langLookupOrder = getLookupOrder(session);
		
		// USE_PORTAL_LOCALE and unrecognized codes have no case here, because the portal's locales
		// are appended after the loop instead. newLocales is not reset on each pass, so such a
		// step re-adds the previous source's array, which the duplicate check absorbs.
		for( int i = 0; i < langLookupOrder.length; i++){
			int languageLookup = langLookupOrder[i];

			switch(languageLookup){
				case USE_DIRECTORY_LOCAL:
						Debug.log("Language:  addding User locales from directory");
						PortalConnection pc = AuthenticationManager.getConnection(session);
						String dirLangs = null; 
						try
						{
							dirLangs = pc.readStringAttribute(session.getUserName(), NW_LANG_ATTRIBUTE);
						}
						catch(PortalDirectoryException pe)
						{
							// On a directory error dirLangs stays null and NetwareLang returns an
							// empty array, so this source adds nothing.
							Debug.log("PortalLanguage", 1, pe);
						}
			
						DirLanguage dirLang = new NetwareLang();
							newLocales = dirLang.convertDirLangsToISOLocales(dirLangs, session);
						break;
				case USE_BROWSER_LOCALE:
						// Null if setupBrowserLocales has not run for this session; the null check
						// below then skips it.
						newLocales = (Locale[])session.getAttribute(PortalSession.BROWSER_LOCALES);
						break;
			}
			
			if( newLocales != null){
				addLocalesToVector(newLocales, allLocales); 
			}
		}		
			
		// Now add the langs specified in the config file.
		String[] portalLang = ConfigManager.getPortalSettings(Locale_Config);
		if(portalLang != null && portalLang.length > 0){
			newLocales = (Locale[])convertISOStringsToLocales(portalLang);
			addLocalesToVector(newLocales, allLocales);
		}
		Locale[] allLocalesArray = ( Locale[])allLocales.toArray(new Locale[allLocales.size()]);
		session.setAttribute(PortalSession.PORTAL_LOCALES, allLocalesArray);
		String allLocalesString = convertLocalesToISOString(allLocalesArray);
		if(allLocalesString != null){
			session.setAttribute(PortalSession.BROWSER_LOCALES_STRING, allLocalesString);
		}
	
	}
	
	
	/**
	 * Return the order of lookups specifed in the config file. If no configuration is
	 * defined then the default locale order is returned. 
	 * @param PortalSession
	 */
	
	private static int[] getLookupOrder(PortalSession session){
		int[] returnInts;
		
		String[] lookupStrings = ConfigManager.getPortalSettings(Locale_Lookup);
		// A configured order replaces the default entirely, so a source left out of the setting is
		// never consulted. An empty setting means no lookups at all.
		if( lookupStrings  != null){
			returnInts = new int[lookupStrings.length];
			// Convert the String representation to ints 
			for( int i = 0; i < lookupStrings.length; i++){
				if(lookupStrings[i].equals(USE_PORTAL_LOCALE_STRING)){
					returnInts[i] = USE_PORTAL_LOCALE;
				}
				else if(lookupStrings[i].equals(USE_DIRECTORY_LOCAL_STRING)){
					returnInts[i] = USE_DIRECTORY_LOCAL;
				}
				else if ( lookupStrings[i].equals(USE_BROWSER_LOCALE_STRING)){
					returnInts[i] = USE_BROWSER_LOCALE;
				}
			}
		}
		else{
			returnInts = DEFAULT_LOCALE_LOOKUP_INTS;
		}
		return returnInts;
	} 
	
	/**
	 * Converts a String of comma seperated locales like "en_US;0.7,fr" to arrays of <code>Locale</code> objects
	 * @returns <code>Vector</code> representing locale objects
	 */
	
	private static Vector convertISOStringToLocales( String langs){
		Vector newLocales = new Vector();

		String currentLang = null;
		// Each comma-separated entry has any ';' weight stripped and is then split at '_'. Without
		// '_', the country is the language in upper case, so "en_US;0.7,fr" gives en_US and fr_FR.
		while( langs != null) {	
			int index = -1;
			int subIndex = -1;
			index = langs.indexOf(",");
			if(index != -1){
				currentLang = langs.substring(0,index);
				langs = langs.substring(index+1);
			}else{
				// this is the last one
				currentLang = langs;
				langs = null;
			}
		
			subIndex = currentLang.indexOf(";");
			if( subIndex != -1){
				currentLang = currentLang.substring( 0, subIndex);
			}
			
			String language = null;
			String country = null;
			
			index = currentLang.indexOf("_");
		
			if(index != -1){
				language = currentLang.substring(0,index);
				country = currentLang.substring(index+1);
			}else{
				language = currentLang;
				country = currentLang.toUpperCase();
			}
			Locale newLocale = new Locale(language, country);
			newLocales.add(newLocale);
		}
		return newLocales;
	}

	/**
	 * Converts an array of Strings like [ "en_US", "fr_FR"] to an array of <code>Locale</code> objects
	 * @returns <code>Locale[]</code>
	 */

	private static Locale[] convertISOStringsToLocales( String[] langs){
		// One Locale per entry in input order, with no duplicate removal; setupLang removes
		// duplicates when adding.
		Locale[] newLocales = new Locale[langs.length];
		String currentLang = null;
		for( int i = 0; i < langs.length; i++){
			currentLang = langs[i];
			
			Locale newLocale = convertISOStringToLocale(currentLang);
			newLocales[i] = newLocale;
		}
		return newLocales;
	}

	/**
	 * Takes the ISO String representation of the locale and converts it to a <code>Locale</code> object.  That is "en_US" transforms into Locale("en", "US") and "en" into Locale("en", ""). 
	 * @param String representing a locale  
	 */

	static Locale convertISOStringToLocale( String isoLocale){
		String language = null;
		String country = null;
		
		int index = -1;
		
		// Splits at the first '_' only; everything after it becomes the country.
		index = isoLocale.indexOf("_");
	
		if(index != -1){
			language = isoLocale.substring(0,index);
			country = isoLocale.substring(index+1);
		}else{
			language = isoLocale;
			country = "";
		}
		Locale newLocale = new Locale(language, country);
		return newLocale;
	} 


	/**
	 * Converts an array of <code>Locale</code> objects to a weighted language String 
	 * @param Locales array
	 * @returns String representing the languages listed in <code>Locale</code> objects.  String might look like "en-US,fr-FR;0.5".
	 * Note the first entry has no weighting value.  
	 */
	private static String convertLocalesToISOString( Locale[] locales){
		StringBuffer localesSB = new StringBuffer();
		for( int i = 0; i < locales.length; i++){
			localesSB.append(locales[i].getLanguage() );
			String country = locales[i].getCountry();
			// An empty country is omitted, so Locale("fr","") is written as "fr".
			if( country != null && country.length() > 0){
				localesSB.append( '-' );
				localesSB.append( locales[i].getCountry() );
			}
			if ( i > 0 ){
				localesSB.append( ';' );
				// Weights fall linearly with position and are printed with one decimal. For three
				// locales the first has no weight, the second gets 1 - 1/3 = 0.667 shown as 0.7,
				// and the third 0.333 shown as 0.3, giving "en-US,fr;0.7,de;0.3".
				float priority = 1 - ((float) i / locales.length);
				
				NumberFormat formatter = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
				String priorityString = formatter.format(priority);
				
				localesSB.append(priorityString);
			}
			if( i < (locales.length - 1)){
				localesSB.append( ',' );
			}
		}
		return localesSB.toString();
	}

	/**
	 * Converts a <code>Enumeration</code> of locales to an array and stores the array in the HttpSession.
	 * @param HttpSession session, an <code>Enumeration</code> of locales
	 */	

	public static void setupBrowserLocales(HttpSession session, Enumeration locsEnum) {
		Vector locales = new Vector();
		Locale newLocale;
		// The enumeration's order is kept, so the browser's first choice stays first. An empty
		// enumeration stores a zero-length array.
		while ( locsEnum.hasMoreElements()){
			newLocale = (Locale)locsEnum.nextElement();
			locales.add(newLocale);
		}

		Locale[] newLocales = new Locale[locales.size()];
		newLocales = (Locale[])locales.toArray(newLocales);
		session.setAttribute( PortalSession.BROWSER_LOCALES, newLocales);
	}	
	
}
