/*
 * Supplies the default English text for the gadgets install panel as key/value pairs read through
 * java.util.ResourceBundle. getBundle returns this class when no language-suffixed
 * GadgetsPanelBundle_xx class matches the locale, and it is also the parent of each of those, so a
 * key missing from a translated table falls back to the English value here.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle()
	{
		// Must stay public and argument-free because ResourceBundle.getBundle creates the bundle
		// by reflection; super() adds nothing beyond the implicit call.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // ListResourceBundle calls this lazily, on the first lookup, and loads the rows into its
        // own map.
        return contents;
    }

    /**
     * Rows are {String key, non-null value}, and a null makes the map build throw
     * NullPointerException; SF_ values carry a {0} slot for one argument, such as a context or
     * object name.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"Add System Gadgets to Directory"},
		{"GadgetsPanel_description",
						 			"Enter the Object Names and Context in the Directory " +
						 			"for the system gadget objects:\n"},
		{"S_LABEL_CONTEXT",			"Directory Context for gadgets "},
		{"S_GADGET_LABEL",			"Gadget:"},
		{"S_DN_LABEL",			    "Object Name:"},
		{"S_BUTTON_BROWSE",	    	"..."},
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"Invalid context"},
		{"SF_ERROR_INVALID_CONTEXT","The context \"{0}\" does not exist"},
		{"S_ERROR_EMPTY_DN_TITLE",	"Error"},
		{"SF_ERROR_EMPTY_DN",	    "The Object Name is empty for the Gadget \"{0}\""},
		{"S_ERROR_WRONG_PCO_DN_TITLE", "Error"},
		{"SF_ERROR_WRONG_PCO_DN",	"The DN \"{0}\" is being used by a gadget from different Portal"},
		{"S_ERROR_DN_WRONG_TYPE_TITLE","Error"},
		{"SF_ERROR_DN_WRONG_TYPE",	"The Object Name is in use by a different object for the Gadget \"{0}\""},
		{"S_ERROR_DN_IN_USE_TITLE",	"Error"},
		{"SF_ERROR_DN_IN_USE",	    "The Object Name \"{0}\" is in use by another Gadget"},
		{"S_QUERY_USE_GADGET_TITLE","Update?"},
		{"SF_QUERY_USE_GADGET",		"The object the Gadget \"{0}\" already exists in the Directory.\nDo you wish to update this existing Gadget object?"},
		{"S_ERROR_LOGIN_TITLE",		"Critical Error!"},
		{"S_ERROR_LOGIN",			"Cannot access Directory!\n \nPlease re-run setup program."},
		{"S_ERROR_LOGOUT_TITLE",	"Critical Error!"},
		{"S_ERROR_LOGOUT",			"Error logging out of Directory!\n \nPlease re-run setup program."},
		{"S_UPDATE_ALL",			"Update All"},
		{"S_YES",					"Yes"},
		{"S_NO",					"No"},
		{"S_OK",					"OK"},
	};
}
