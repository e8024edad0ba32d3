/*
 * Supplies Japanese text for the gadgets install panel, which ResourceBundle.getBundle uses for
 * Japanese locales, with the English GadgetsPanelBundle as parent for any key not found here.
 * Every non-ASCII character is spelled as a Unicode escape, which keeps the source pure ASCII. The
 * keys and the {0} argument slots match the base table, so only the values are localized.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle_ja extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle_ja()
	{
		// ResourceBundle.getBundle creates the bundle reflectively and needs this public
		// no-argument constructor; super() is what the compiler would add anyway.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // Returns the shared table without copying; ListResourceBundle builds its own lookup map
        // from it once, on the first key request, and later reads go to that map.
        return contents;
    }

    /**
     * Unicode escapes are turned into characters by the compiler before the source is parsed, so
     * at run time these values are ordinary strings as long as their decoded text, not their
     * escaped form. The braces of each {0} are written as plain ASCII outside the escapes, so a
     * text search for {0} still finds every argument slot. The newline, space, newline separator
     * in the login and logout messages follows the base table, and the two joined literals of the
     * description become one compile-time constant.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"\u30B7\u30B9\u30C6\u30E0\u30AC\u30B8\u30A7\u30C3\u30C8\u306E\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u3078\u306E\u8FFD\u52A0"},
		{"GadgetsPanel_description",
						 			"\u30B7\u30B9\u30C6\u30E0\u30AC\u30B8\u30A7\u30C3\u30C8\u306E\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u306B\u3064\u3044\u3066\u3001\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u306B\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u540D\u3068\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8" +
						 			"\u3092\u5165\u529B\u3057\u3066\u304F\u3060\u3055\u3044:\n"},
		{"S_LABEL_CONTEXT",			"\u30AC\u30B8\u30A7\u30C3\u30C8\u306E\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8"},
		{"S_GADGET_LABEL",			"\u30AC\u30B8\u30A7\u30C3\u30C8:"},
		{"S_DN_LABEL",			    "\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u540D:"},
		{"S_BUTTON_BROWSE",	    	"..."},
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"\u7121\u52B9\u306A\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8"},
		{"SF_ERROR_INVALID_CONTEXT","\u30B3\u30F3\u30C6\u30AD\u30B9\u30C8\u300C{0}\u300D\u306F\u5B58\u5728\u3057\u307E\u305B\u3093"},
		{"S_ERROR_EMPTY_DN_TITLE",	"\u30A8\u30E9\u30FC"},
		{"SF_ERROR_EMPTY_DN",	    "\u30AC\u30B8\u30A7\u30C3\u30C8\"{0}\"\u306E\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u540D\u304C\u7A7A\u767D\u3067\u3059"},
		{"S_ERROR_WRONG_PCO_DN_TITLE","\u30A8\u30E9\u30FC"},
		{"SF_ERROR_WRONG_PCO_DN",	"\u6307\u5B9A\u3055\u308C\u305FDN\"{0}\"\u306F\u5225\u306E\u30DD\u30FC\u30BF\u30EB\u306E\u30AC\u30B8\u30A7\u30C3\u30C8\u306B\u3088\u308A\u4F7F\u7528\u3055\u308C\u3066\u3044\u307E\u3059\u3002"},
		{"S_ERROR_DN_WRONG_TYPE_TITLE","\u30A8\u30E9\u30FC"},
		{"SF_ERROR_DN_WRONG_TYPE",	"\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u540D\u306F\u30AC\u30B8\u30A7\u30C3\u30C8\u300C{0}\u300D\u306B\u5BFE\u3057\u3066\u7570\u306A\u308B\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u3067\u4F7F\u7528\u4E2D\u3067\u3059\u3002"},
		{"S_ERROR_DN_IN_USE_TITLE",	"\u30A8\u30E9\u30FC"},
		{"SF_ERROR_DN_IN_USE",	    "\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u540D\u300C{0}\u300D\u306F\u5225\u306E\u30AC\u30B8\u30A7\u30C3\u30C8\u3067\u4F7F\u7528\u4E2D\u3067\u3059\u3002"},
		{"S_QUERY_USE_GADGET_TITLE","\u66F4\u65B0\u3057\u307E\u3059\u304B?"},
		{"SF_QUERY_USE_GADGET",		"\u30AC\u30B8\u30A7\u30C3\u30C8\u306E\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8 \"{0}\"\u306F\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u306B\u3059\u3067\u306B\u5B58\u5728\u3057\u3066\u3044\u307E\u3059\u3002\n\u65E2\u5B58\u306E\u30AC\u30B8\u30A7\u30C3\u30C8\u30AA\u30D6\u30B8\u30A7\u30AF\u30C8\u3092\u66F4\u65B0\u3057\u307E\u3059\u304B\uFF1F"},
		{"S_ERROR_LOGIN_TITLE",		"\u81F4\u547D\u7684\u30A8\u30E9\u30FC!"},
		{"S_ERROR_LOGIN",			"\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u306B\u30A2\u30AF\u30BB\u30B9\u3067\u304D\u307E\u305B\u3093\u3002\n \n\u30BB\u30C3\u30C8\u30A2\u30C3\u30D7\u30D7\u30ED\u30B0\u30E9\u30E0\u3092\u518D\u3073\u5B9F\u884C\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
		{"S_ERROR_LOGOUT_TITLE",	"\u81F4\u547D\u7684\u30A8\u30E9\u30FC!"},
		{"S_ERROR_LOGOUT",			"\u30C7\u30A3\u30EC\u30AF\u30C8\u30EA\u304B\u3089\u306E\u30ED\u30B0\u30A2\u30A6\u30C8\u4E2D\u306B\u30A8\u30E9\u30FC\u304C\u767A\u751F\u3057\u307E\u3057\u305F\u3002\n \n\u30BB\u30C3\u30C8\u30A2\u30C3\u30D7\u30D7\u30ED\u30B0\u30E9\u30E0\u3092\u518D\u3073\u5B9F\u884C\u3057\u3066\u304F\u3060\u3055\u3044\u3002"},
		{"S_UPDATE_ALL",			"\u3059\u3079\u3066\u66F4\u65B0"},
		{"S_YES",					"\u306F\u3044"},
		{"S_NO",					"\u3044\u3044\u3048"},
		{"S_OK",					"OK"},
	};
}
