/*
 * Supplies Italian text for the gadgets install panel, which ResourceBundle.getBundle chooses from
 * the _it suffix, falling back to GadgetsPanelBundle for any key not present here.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle_it extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle_it()
	{
		// getBundle needs a public no-argument constructor to create this bundle by reflection.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // Returns the static table as is; ListResourceBundle turns it into its key map on the
        // first lookup.
        return contents;
    }

    /**
     * Rows follow the key order of the base table, though ListResourceBundle stores them in a map,
     * so order has no effect on lookup. A key ending in _TITLE pairs by name with the same key
     * without that ending, under an S_ or SF_ prefix, for example S_ERROR_LOGOUT_TITLE with
     * S_ERROR_LOGOUT.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"Aggiungi gadget di sistema alla Directory"},
		{"GadgetsPanel_description",
						 			"Immettere i nomi oggetto e il contesto nella Directory per gli oggetti " +
						 			"Gadget di sistema:\n"},
		{"S_LABEL_CONTEXT",			"Contesto di Directory per i gadget"},
		{"S_GADGET_LABEL",			"Gadget:"},
		{"S_DN_LABEL",			    "Nome oggetto:"},
		{"S_BUTTON_BROWSE",	    	"..."},
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"Contesto non valido"},
		{"SF_ERROR_INVALID_CONTEXT","Il contesto \"{0}\" non esiste."},
		{"S_ERROR_EMPTY_DN_TITLE",	"Errore"},
		{"SF_ERROR_EMPTY_DN",	    "Nome oggetto vuoto per il gadget \"{0}\""},
		{"S_ERROR_WRONG_PCO_DN_TITLE","Errore"},
		{"SF_ERROR_WRONG_PCO_DN",	"Il DN \"{0}\" \u00E8 utilizzato da un gadget di un altro Portale"},
		{"S_ERROR_DN_WRONG_TYPE_TITLE","Errore"},
		{"SF_ERROR_DN_WRONG_TYPE",	"Nome oggetto utilizzato da un oggetto diverso per il gadget \"{0}\""},
		{"S_ERROR_DN_IN_USE_TITLE",	"Errore"},
		{"SF_ERROR_DN_IN_USE",	    "Nome oggetto \"{0}\" utilizzato da un altro gadget"},
		{"S_QUERY_USE_GADGET_TITLE","Aggiornare?"},
		{"SF_QUERY_USE_GADGET",		"L''oggetto per il gadget \"{0}\" esiste gi\u00e0 nella Directory.\nSi desidera aggiornare l''oggetto Gadget esistente?"},
		{"S_ERROR_LOGIN_TITLE",		"Errore critico."},
		{"S_ERROR_LOGIN",			"Impossibile accedere alla Directory.\n \nEseguire di nuovo il programma di installazione."},
		{"S_ERROR_LOGOUT_TITLE",	"Errore critico."},
		{"S_ERROR_LOGOUT",			"Errore durante il logout dalla Directory.\n \nEseguire di nuovo il programma di installazione."},
		{"S_UPDATE_ALL",			"Aggiorna tutto"},
		{"S_YES",					"S\u00ec"},
		{"S_NO",					"No"},
		{"S_OK",					"OK"},
	};
}
