/*
 * Builds each session's ordered list of preferred locales from up to three sources, and keeps the
 * portal-wide settings in static fields. The class initializer calls setupPortalLang, which reads
 * the 'Locale Config' and 'Locale Lookup' portal settings into portalLocales and portalLookupOrder
 * while holding portalRefreshSynch. setupBrowserLocales stores the browser's locales on the
 * session as BROWSER_LOCALES. setupLang then walks portalLookupOrder, gathers directory and
 * browser locales, appends the admin locales and drops duplicates. It saves the result on the
 * session, along with a weighted language string. Calling setupPortalLang again later replaces
 * both static fields for every later setupLang call.
 */
package com.novell.nps.serviceProviders;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Sets up the portal's language environment as well as the user's language environment.
 */
public class PortalLang {
    /**
     * Directory attribute used for storing the user's languages.
     */
    private static final String NW_LANG_ATTRIBUTE = new String("Language");
    /**
     * the 'Locale Lookup' portal property.
     */
    public static final String Locale_Lookup = "Locale Lookup";
    /**
     * the 'Locale Config' portal property.
     */
    public static final String Locale_Config = "Locale Config";
    /**
     * Looks up the locale from the user directory.
     */
    private static final int USE_DIRECTORY_LOCALE       = 2;
    /**
     * Looks up the locale from the browser.
     */
    private static final int USE_BROWSER_LOCALE     = 3;
    /**
     * Looks up the locale from the user directory.
     */
    public static final String USE_DIRECTORY_LOCALE_STRING = "USE_DIRECTORY_LOCALE";
    /**
     * Looks up the locale from the browser.
     */
    public static final String USE_BROWSER_LOCALE_STRING   = "USE_BROWSER_LOCALE";
    /**
     * default ordering for portal locale lookups.
     */
    private static final int[] DEFAULT_LOCALE_LOOKUP_INTS = {
        USE_DIRECTORY_LOCALE, USE_BROWSER_LOCALE
    };
    /**
     * converts default ordering for portal locale lookups in the strings the user sees and enters.
     */
    public static final String[] DEFAULT_LOCALE_LOOKUP_STRINGS = {
        USE_DIRECTORY_LOCALE_STRING, USE_BROWSER_LOCALE_STRING
    };
    /**
     * Used for synchronization.
     */
    private static Object portalRefreshSynch  = new Object();
    /**
     * The portal locales.
     */
    static Locale[]  portalLocales;
    /**
     * The portal language lookup.
     */
    static int[]     portalLookupOrder;
    
    /**
     * Sets up the portal language settings when the class is loaded.
     */
    static {            
        // Running here means portalLookupOrder and portalLocales are non-null before any setupLang
        // call, because getLookupOrder and setupPortalLocales never leave them null.
        setupPortalLang();    
    }
    
    
    /**
     * Adds the locales to the vector
     * @param locales locales to be added
     * @param locale vector to add locales to.
     */
    private static void addLocalesToVector(Locale[] locales, Vector locale) 
    {        
        // A null array adds nothing; otherwise the given vector is extended in place, whether it
        // starts empty or already filled.
        if (null == locales)
            return;
        
        for (int i = 0; i < locales.length; i++)
        {
            if (null != locales[i])
            {
                // Vector.contains compares with Locale.equals, so the first occurrence of a locale
                // keeps its position and later repeats from lower-priority sources are dropped.
                // For example, directory [fr_FR] followed by browser [en_US, fr_FR] gives [fr_FR,
                // en_US].
                if (locale.contains(locales[i]) == false)
                {
                    locale.add(locales[i]);
                }
                else
                {
                    Debug.log("PortalLang", Debug.LOG_LOW, locales[i] + ": Already found in set");
                }
            }
            else
            {
                // Null elements are logged and skipped rather than added, so the vector never
                // holds null.
                Debug.log("PortalLang", Debug.LOG_MED, 
                    new Exception("Element at index: " + i + "is null in locales array"));    
            }
        }
    }
    
    
    /**
     * Converts an array of locale objects into a readable string
     * @param locales The array of locales objects.
     * @return A readable String representation of all the locales.
     */
    private static String localesToString(Locale[] locales)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < locales.length; i++)
        {
            if (i != 0)
                sb.append(",");
                
            sb.append(locales[i].getLanguage() + "-" + locales[i].getCountry());
        }
        
        return sb.toString();
    }
    
    
    
    /**
     * Sets the locales and localeString in the portal session.
     * @param session portal session containing browsers locales
     */
    public static void setupLang(PortalSession session)
    {
        /* Find the associated directory locales for this user */
        Vector newLocaleVector = new Vector();
        // setLocales is declared outside the loop, so when an id matches no case it keeps the
        // previous pass's array; the duplicate check in addLocalesToVector keeps that from adding
        // anything twice.
        Locale[] setLocales = null;
        
        /* Use whatever the portal 'Locale Lookup' has setup as its locale search order. */
        int[] languageLookup = null;
        synchronized (portalRefreshSynch)
        {
            // Only the reference is copied. setupPortalLang assigns a new array rather than
            // changing the old one, so the loop below works on a stable snapshot even if a refresh
            // runs meanwhile.
            languageLookup = portalLookupOrder;
        }
        
        for (int i = 0; i < languageLookup.length; i++)
        {
            /* get the locale for language id = languageLookup[i] */
            int tmplangid = languageLookup[i];
            Debug.log("PortalLang", Debug.LOG_LOW, "languageLookup=" + tmplangid);
            switch (languageLookup[i]) 
            {
                case USE_DIRECTORY_LOCALE: {
                    
                    Debug.log("PortalLang", Debug.LOG_LOW, "Language: Adding user locales from directory (NWLANGUAGE)");
                                        
                    // The user's own directory entry is read through the connection tied to this
                    // session.
                    PortalConnection pConn = AuthenticationManager.getConnection(session);
                    String locale = null;                      
                    try
                    {
                        // A directory failure is logged and locale stays null; the null is still
                        // passed on to convertDirLangsToISOLocales below.
                        locale = pConn.readStringAttribute(pConn.getUsername(), NW_LANG_ATTRIBUTE);                                
                    }                                
                    catch (PortalDirectoryException de)
                    {
                        Debug.log("PortalLang", Debug.LOG_HIGH, de);
                    }

                    NetwareLang nwl = new NetwareLang();
                    setLocales = nwl.convertDirLangsToISOLocales(locale, session);
                break;
                }
        
                case USE_BROWSER_LOCALE: {
                    Debug.log("PortalLang", Debug.LOG_LOW, "Language: Adding user locales from browser");
                
                    // Reads the array that setupBrowserLocales stores under the same attribute
                    // name, so the browser source contributes only after that method has run for
                    // this session.
                    setLocales = (Locale[])session.getAttribute("BROWSER_LOCALES");
                break;
                }
        
                // Ids other than 2 and 3, such as the 0 that getLookupOrder leaves for an
                // unrecognized setting, select no source.
                default:
                break;
            }
            
            if (setLocales != null)
            {
                // The log text is built only when level 3 logging is enabled, so the loop costs
                // nothing otherwise.
                if (Debug.isLoggable(3))
                {
                    StringBuffer st = new StringBuffer();
                    for (int j = 0; j < setLocales.length; j++)
                    {
                        st.append(setLocales[j]);
                        st.append(",");
                    }
                    
                    Debug.log("PortalLang", Debug.LOG_LOW, "Adding user locales from " + tmplangid + ": " +  st);
                }
                
                /* add each 'setLocale' to the locale vector */
                addLocalesToVector(setLocales, newLocaleVector);         
            }
        }
        
        /* add the portal locales that the admin has specified */
        synchronized (portalRefreshSynch)
        {
            // Admin-configured locales are appended last, so they act as fallbacks behind the
            // user's own choices and are dropped wherever they repeat one.
            addLocalesToVector(portalLocales, newLocaleVector);
        }
        
        /* put all locales into an array */
        Locale[] tArray = new Locale[0];
        // Passing a zero-length Locale array makes toArray return a Locale[] of the right size, so
        // the cast holds; an empty vector gives an empty array.
        Locale[] finalLocale = (Locale[])newLocaleVector.toArray(tArray);
        
        /* save the portal locales in the PORTAL_LOCALES session attribute */
        session.setAttribute("PORTAL_LOCALES", finalLocale);
        
        /* add Locale String */
        String s = convertLocalesToISOString(finalLocale);
        if (s != null)
            session.setAttribute("BROWSER_LOCALES_STRING", s);
    }
    
    
    /**
     * Sets the portal locales and portal lookup for where to find portal
     * locales for a user.
     */
    public static void setupPortalLang()
    {
        // Both fields are replaced while holding the same lock that setupLang uses for its reads.
        synchronized (portalRefreshSynch)
        {
            setupPortalLocales();
            portalLookupOrder = getLookupOrder();
        }
    }
    
    
    /**
     * Sets the portal locales to what the portal property 'Locale Config' is set to.
     */
    static void setupPortalLocales()
    {   
        String[] locales = ConfigManager.getPortalSettings(Locale_Config);
        // A missing or empty 'Locale Config' setting gives an empty array, not null, so
        // setupLang's final addLocalesToVector simply adds nothing.
        if (locales != null && locales.length > 0)
        {
            portalLocales = convertISOStringsToLocales(locales);
        }
        else
        {
            portalLocales = new Locale[0];
        }
    }
    
    
    /**
     * Used to set the lookup order for the portal to find locale property.
     * @return The order of number type locations to look for the locale.
     */
    private static int[] getLookupOrder()
    {   
        int[]    locale;
        String[] portalLookup = ConfigManager.getPortalSettings(Locale_Lookup);
            
        if (portalLookup != null)
        {
            // Each setting string maps to the slot at the same position, so the configured order
            // becomes the search order. For example, {"USE_BROWSER_LOCALE",
            // "USE_DIRECTORY_LOCALE"} gives {3, 2}. A string matching neither constant leaves its
            // slot at the int default 0.
            locale = new int[portalLookup.length];
            
            for (int i = 0; i < portalLookup.length; i++)
            {
                if (portalLookup[i].equals(USE_DIRECTORY_LOCALE_STRING))
                {
                    locale[i] = USE_DIRECTORY_LOCALE;
                }
                else if (portalLookup[i].equals(USE_BROWSER_LOCALE_STRING))
                {
                    locale[i] = USE_BROWSER_LOCALE;
                }
            }
            Debug.log("PortalLang", Debug.LOG_LOW, "Using Locale Lookup: " + Arrays.asList(portalLookup));
        }
        else
        {
            Debug.log("PortalLang", Debug.LOG_MED, 
                "Locale Lookup setting not set using default:  USE_PORTAL_LOCALE,USE_DIRECTORY_LOCAL,USE_BROWSER_LOCALE");
            // Without the setting, directory locales are searched before browser locales.
            locale = DEFAULT_LOCALE_LOOKUP_INTS;
        }
        return locale;
    }
    
    
    /**
     * Converts an ISO locale list to an array of locale objects.
     * For example the list [en, fr] would convert into
     * 2 locale objects: [language:en, country:EN] and [language:fr, country:FR]
     * @param iStr A String in the format of an ISO standard list of locales
     * @return A Vector of locale objects
     */
    private static Vector convertISOStringToLocales(String iStr)
    {  
        String language = null;
        String country  = null;
        Vector locales = new Vector();
        
        while (iStr != null)
        {
            int next_loc = iStr.indexOf(",");
            String singleLocale = null;
            if (next_loc != -1)
            {
                singleLocale = iStr.substring(0, next_loc);
                iStr = iStr.substring(next_loc + 1);
            }
            else
            {
                singleLocale = iStr;
                iStr = null;
            }
            
            /* Get rid of the preferred number */
            next_loc = singleLocale.indexOf(";");
            
            if (next_loc != -1)
                singleLocale = singleLocale.substring(0, next_loc);
                        
            next_loc = singleLocale.indexOf("_");
            language = null;
            country  = null;
            if (next_loc != -1)
            {
                language = singleLocale.substring(0, next_loc);
                country  = singleLocale.substring(next_loc + 1);
            }
            else
            {
                language = singleLocale;
                country = singleLocale.toUpperCase();
            }

            Locale lc = new Locale(language, country);
            locales.add(lc);            
        }
        return locales;
    }

    
    /**
     * Converts an array of Strings to an array of Locale objects
     * @param iStr An array of Strings
     * @return An array of Locale objects
     */
    private static Locale[] convertISOStringsToLocales(String[] iStr)
    {
        Locale[] setLocale = new Locale[iStr.length];
        for (int i = 0; i < iStr.length; i++)
        {
            // convertISOStringToLocale always returns a new Locale, so every slot is filled and
            // the array keeps the settings' order.
            Locale l = convertISOStringToLocale(iStr[i]);
            if (l != null)
            {
                setLocale[i] = l;
            }
        }
        return setLocale;
    }
    
    
    /**
     * Converts a rfc1766 spec String to a Locale object.  
     * This only look for a locale as in the category en_EN,
     * and not any desired preferences such as 
     *  'fi, en-gb;q=0.7, en;q=0.3'
     * where there is a q factor.
     * @param iStr A String in the format of a rfc1766 locale.
     * @return A locale based on an ISO string.
     */
    static Locale convertISOStringToLocale(String iStr)
    {
        String language = null;
        String country  = null;
    
        // Splits at the first underscore: "en_US" gives language "en" and country "US", while "fr"
        // gives language "fr" with an empty country. Everything after the first underscore,
        // including any further underscores, becomes the country.
        int next_loc = iStr.indexOf("_");
        if (next_loc != -1)
        {
            language = iStr.substring(0, next_loc);
            country  = iStr.substring(next_loc + 1);
        }
        else
        {
            language = iStr;
            country = "";
        }
        
        return (new Locale(language, country));    
    }
    
    
    /**
     * Converts a portal stored locale as an array of Locale objects to a
     * rfc1766 locale String.
     * @param locales array of Locale objects to convert to a String
     * @return the rfc1766 String representation of the array
     */
    private static String convertLocalesToISOString(Locale[] locales)
    {
        // Builds a comma-separated list in which the first locale carries no weight and locale i
        // gets 1 - i/n, formatted to one decimal. For en_US, fr_FR and de_DE, i=1 gives 1 - 1/3 ≈
        // 0.667 → "0.7" and i=2 gives 0.333 → "0.3". The result is "en-US,fr-FR;0.7,de-DE;0.3". An
        // empty array gives "".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < locales.length; i++)
        {
            sb.append(locales[i].getLanguage());
            String country = locales[i].getCountry();
            if (country != null && country.length() > 0)
            {
                sb.append('-');
                sb.append(country);
            }
            if (i > 0)
            {
                sb.append(';');
                float f = 1 - (float) i / locales.length;
                sb.append(new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US)).format(f));
            }
            // Commas go only between entries, never after the last one.
            if (i < (locales.length - 1))
            {
                sb.append(',');
            }
        }
        return sb.toString();
    }
    
    
    /**
     * Sets the 'BROWSER_LOCALES' session attribute.
     * @param session the http session.
     * @param header The browser header enumeration containing the 'ACCEPT_LANGUAGE' and
     * corresponding 'qi' weighted rfc1766 locales.
     */
    public static void setupBrowserLocales(HttpSession session, Enumeration header)
    {
        Vector v = new Vector();
        Locale l;
        // Each element is cast to Locale, so the enumeration must hold only Locale objects; their
        // order is kept, and setupLang later treats it as the browser's preference order.
        while (header.hasMoreElements())
        {
            l = (Locale)header.nextElement();
            v.add(l);
        }
        
        // Stored as a Locale[] sized to the vector, which is the type setupLang casts
        // BROWSER_LOCALES back to.
        session.setAttribute("BROWSER_LOCALES", (Locale[])v.toArray( new Locale[v.size()]));
    }
}
