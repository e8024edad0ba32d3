/*
 * Turns a '$'-separated list of directory language names into an array of Locale objects in the
 * same order. convertNWDirLangsToISOLocales splits the list and convertNWtoISO maps each name to
 * an ISO language code. PortalLang.convertISOStringToLocale then builds a Locale with an empty
 * country, and vectorToLocales copies the results into an array. Unrecognized names are dropped,
 * so the array can be shorter than the list or empty.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.sessionManager.PortalSession;

import java.util.Locale;
import java.util.Vector;

/**
 * NetwareLang converts Novell Directory Server Preferred Language attributes into arrays of <code>Locale</code> objects.
 * 
 * @see Locale
 */

public class NetwareLang implements DirLanguage{

	/**
	 * From a directory specific String, calculate the Portal Language settings (represented by a 
	 * String telling the locale") and return it.  For Novell, this is a "$" delimited list of
	 * Novell language names like "ENGLISH$DEUTSCH".  
	 * @param String indicating the user preferred language(s), Portal session
	 * @returns A Locale array representing the front end languages the portal should use
	 * for display.
	 * 
	 */

	public Locale[] convertDirLangsToISOLocales(String dirLangs, PortalSession session){
		Vector newLocales = convertNWDirLangsToISOLocales(dirLangs);
		
		return vectorToLocales(newLocales);
	}
	
	/**
	 * Converts Novell language names to representations of ISO languages.  
	 */

	private static String convertNWtoISO(String currentLang){
		// Matching is exact and case sensitive. CHINESES and CHINESET both map to "zh", so they
		// yield equal Locales.
		if( currentLang.equals("ENGLISH")){
			return "en";
		}
		else if( currentLang.equals("DEUTSCH")){
			return "de";
		}
		else if ( currentLang.equals("ESPANOL")){
			return "es";
		}
		else if (currentLang.equals("FRANCAIS")){
			return "fr";
		}
		else if ( currentLang.equals("NIHONGO")){
			return "ja";
		}
		else if( currentLang.equals("DANSK")){
			return "da";
		}
		else if ( currentLang.equals("NEDERLAN")){
			return "nl";
		}
		else if( currentLang.equals("CHINESES")){
			return "zh";
		}
		else if( currentLang.equals("CHINESET")){
			return "zh";
		}
		else if ( currentLang.equals("SUOMI")){
			return "fi";
		}
		else if ( currentLang.equals("HANGUL")){
			return "ko";
		}
		else if ( currentLang.equals("NORSK")){
			return "no";
		}
		else if ( currentLang.equals("PORTUGUE")){
			return "pt";
		}
		else if ( currentLang.equals("RUSSKI")){
			return "ru";
		}
		else if ( currentLang.equals("SVENSKA")){
			return "sv";
		}
		return null;
	}
	
	/**
	 * @param String of NDS list like "ENGLISH$DEUTSCH" or "" or null 
	 * @returns Vector of the recognized languages as Locale objects
	 */

	private static Vector convertNWDirLangsToISOLocales(String dirLangs){
		Vector localeVec = new Vector();
		// Each pass takes the text before the first '$' and keeps the rest; when no '$' remains,
		// the last token is taken and the loop ends. For example, "ESPANOL$ENGLISH" gives
		// "ESPANOL" then "ENGLISH", producing [es, en]. An empty string or a trailing '$' gives an
		// empty token, which maps to null and is skipped. Duplicates are kept.
		while( dirLangs != null) {	
			// Directory languages are seperated by "$" delimeter 
			//  In NDS, Spanish, English = ESPANOL$ENGLISH 
			int index = -1;
			String currentLang = null;
			
			index = dirLangs.indexOf("$");
			if(index != -1){
				currentLang = dirLangs.substring(0,index);
				dirLangs = dirLangs.substring(index+1);
			}else{
				// this is the last one
				currentLang = dirLangs;
				dirLangs = null;
			}
			
			String isoLang = convertNWtoISO(currentLang);
			String newLang = null; 
			
			Locale newLocale = null;
			if(isoLang != null){
				newLocale = PortalLang.convertISOStringToLocale(isoLang);
				localeVec.add(newLocale);
			}
		}
		return localeVec;
	}
	
	private static void addLocalesToVector(Locale[] locales, Vector currentVec){
		for(int i = 0; i < locales.length; i++){
			currentVec.add(locales[i]);
		}
	}
	
	/**
	 * Keeps the Vector's order, so the first preferred language stays first.
	 */
	private static Locale[] vectorToLocales( Vector localeVec){
		Locale[] isoLocales = new Locale[localeVec.size()];
			
		for( int i = 0; i < localeVec.size(); i++){
			isoLocales[i] = (Locale)localeVec.get(i); 
		}
		return isoLocales;
	}
}
