/*
 * Supplies the German text for the gadgets install panel, which ResourceBundle.getBundle picks for
 * German locales from the _de suffix on the class name. Its parent is GadgetsPanelBundle, so a key
 * left out or misspelt here is never found in this table and the English value is shown instead.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle_de extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle_de()
	{
		// Public no-argument constructor required for reflective creation by
		// ResourceBundle.getBundle.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // Hands back the shared static table; ListResourceBundle reads it once and then answers
        // lookups from its own key map.
        return contents;
    }

    /**
     * Non-ASCII letters are written as Unicode escapes, which the compiler resolves before
     * parsing, so the text does not depend on the encoding the source is compiled with. The blank
     * line before the error rows has no effect.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"System-Gadgets zum Verzeichnis hinzuf\u00fcgen"},
		{"GadgetsPanel_description",
						 			"Geben Sie die Objektnamen und den Kontext f\u00fcr die " +
						 			"System-Gadget-Objekte im Verzeichnis ein:\n"},
		{"S_LABEL_CONTEXT",			"Verzeichniskontext f\u00fcr Gadgets"},
		{"S_GADGET_LABEL",			"Gadget:"},
		{"S_DN_LABEL",			    "Objektname:"},
		{"S_BUTTON_BROWSE",	    	"..."},
							  
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"Ung\u00fcltiger Kontext"},
		{"SF_ERROR_INVALID_CONTEXT","Der Kontext \"{0}\" ist nicht vorhanden."},
		{"S_ERROR_EMPTY_DN_TITLE",	"Fehler"},
		{"SF_ERROR_EMPTY_DN",	    "Der Objektname f\u00fcr das Gadget \"{0}\" ist leer"},
		{"S_ERROR_WRONG_PCO_DN_TITLE","Fehler"},
		{"SF_ERROR_WRONG_PCO_DN",	"Der DN \"{0}\" wird von einem Gadget eines anderen Portals verwendet."},
		{"S_ERROR_DN_WRONG_TYPE_TITLE","Fehler"},
		{"SF_ERROR_DN_WRONG_TYPE",	"Der Objektname wird von einem anderen Objekt f\u00fcr das Gadget \"{0}\" verwendet"},
		{"S_ERROR_DN_IN_USE_TITLE",	"Fehler"},
		{"SF_ERROR_DN_IN_USE",	    "Der Objektname \"{0}\" wird von einem anderen Gadget verwendet"},
		{"S_QUERY_USE_GADGET_TITLE","Aktualisieren?"},
		{"SF_QUERY_USE_GADGET",		"Das Objekt f\u00fcr das Gadget \"{0}\" ist bereits im Verzeichnis vorhanden.\nSoll das vorhandene Gadget-Objekt aktualisiert werden?"},
		{"S_ERROR_LOGIN_TITLE",		"Kritischer Fehler!"},
		{"S_ERROR_LOGIN",       	"Zugriff auf Verzeichnis nicht m\u00f6glich!\n \nF\u00fchren Sie das Setup-Programm erneut aus."},
		{"S_ERROR_LOGOUT_TITLE",	"Kritischer Fehler!"},
		{"S_ERROR_LOGOUT",      	"Fehler beim Abmelden vom Verzeichnis!\n \nF\u00fchren Sie das Setup-Programm erneut aus."},
		{"S_UPDATE_ALL",			"Alle aktualisieren"},
		{"S_YES",					"Ja"},
		{"S_NO",					"Nein"},
		{"S_OK",					"OK"},
	};
}
