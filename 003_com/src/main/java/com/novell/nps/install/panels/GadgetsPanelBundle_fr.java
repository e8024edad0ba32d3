/*
 * Supplies French text for the gadgets install panel, found by ResourceBundle.getBundle for French
 * locales and backed by GadgetsPanelBundle as parent for any key not listed here. Only the values
 * differ from the base table; the keys are the same.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * This is the ListResourceBundle for GadgetsPanel class.
 */
public class GadgetsPanelBundle_fr extends ListResourceBundle 
{

	/**
	 * Constructor
	 */
	public GadgetsPanelBundle_fr()
	{
		// Kept public with no parameters so getBundle can create the bundle reflectively.
		super();
	}

	/**
	 * Return the object containing the resource <key, value>pairs.
     * @return resources array
     */
    public Object[][] getContents()
    {
        // Read by ListResourceBundle on the first key lookup to fill its internal map.
        return contents;
    }

    /**
     * The {0} placeholders sit in the same SF_ keys as in the base table, so each translated
     * message keeps its one argument slot. The description here is a single literal rather than
     * two joined ones, which yields the same kind of constant string.
     */
    static final Object[][] contents =
    {
		{"GadgetsPanel_title", 		"Ajouter des gadgets syst\u00E8me \u00E0 l'Annuaire"},
		{"GadgetsPanel_description",
						 			"Entrez les noms d'objet et le contexte des objets Gadget syst\u00E8me :\n"},
		{"S_LABEL_CONTEXT",			"Contexte Annuaire des gadgets"},
		{"S_GADGET_LABEL",			"Gadget :"},
		{"S_DN_LABEL",			    "Nom de l'objet :"},
		{"S_BUTTON_BROWSE",	    	"..."},
		{"S_ERROR_INVALID_CONTEXT_TITLE",
									"Contexte non valide"},
		{"SF_ERROR_INVALID_CONTEXT","Le contexte \"{0}\" n''existe pas"},
		{"S_ERROR_EMPTY_DN_TITLE",	"Erreur"},
		{"SF_ERROR_EMPTY_DN",	    "Le nom d''objet est vide pour le gadget \"{0}\""},
		{"S_ERROR_WRONG_PCO_DN_TITLE",	"Erreur"},
		{"SF_ERROR_WRONG_PCO_DN",	"Le DN \"{0}\" est utilis\u00E9 par un gadget d''un autre portail"},
		{"S_ERROR_DN_WRONG_TYPE_TITLE",	"Erreur"},
		{"SF_ERROR_DN_WRONG_TYPE",	"Ce nom d''objet est utilis\u00E9 par un autre objet pour le gadget \"{0}\""},
		{"S_ERROR_DN_IN_USE_TITLE",	"Erreur"},
		{"SF_ERROR_DN_IN_USE",	    "Le nom d''objet \"{0}\" est utilis\u00E9 par un autre gadget"},
		{"S_QUERY_USE_GADGET_TITLE","Mettre \u00E0 jour ?"},
		{"SF_QUERY_USE_GADGET",		"L''objet Gadget \"{0}\" existe d\u00E9j\u00E0 dans l''Annuaire.\nVoulez-vous le mettre \u00E0 jour ?"},
		{"S_ERROR_LOGIN_TITLE",		"Erreur critique !"},
		{"S_ERROR_LOGIN",			"Impossible d'acc\u00E9der \u00E0 l'Annuaire !\n \nRelancez le programme d'installation."},
		{"S_ERROR_LOGOUT_TITLE",	"Erreur critique !"},
		{"S_ERROR_LOGOUT",			"Erreur lors du logout de l'Annuaire !\n \nRelancez le programme d'installation."},
		{"S_UPDATE_ALL",			"Tout mettre \u00E0 jour"},
		{"S_YES",					"Oui"},
		{"S_NO",					"Non"},
		{"S_OK",					"OK"}		
	};
}
