/*
 * Supplies the German texts for the gadget packages install panel as a ListResourceBundle.
 * ResourceBundle.getBundle picks this class for a German locale by its _de suffix, and each title,
 * label and error message is then looked up by the string key in the left column of each pair.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class GadgetPackagesPanelBundle_de extends ListResourceBundle {
	/**
	 * Hands the shared static array to ListResourceBundle, which reads it on the first lookup and
	 * builds its key map from it. A key absent here is looked up in the parent bundle instead, and
	 * MissingResourceException follows if no bundle in the chain has it.
	 */
	public Object[][] getContents() {
        return contents;
    }

	static final Object[][] contents = {
        {"GadgetPackagesPanel_title", "Gadget-Pakete installieren"},
        {"GadgetPackagesPanel_description", "Geben Sie die Objektnamen für die optionalen Gadget-Objekte im Verzeichnis ein:\n"},
        {"S_GADGET_LABEL", "Gadgets"},
        {"S_DN_LABEL", "Objektname"},
        {"S_NO_GADGETS_LABEL", "Keine optionalen Gadgets gefunden. Klicken Sie auf 'Weiter', um fortzufahren."},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "Fehler"},
        {"SF_ERROR_WRONG_PCO_DN", "Der DN \"{0}\" wird von einem Gadget eines anderen Portals verwendet."},
        {"S_ERROR_EMPTY_DN_TITLE", "Fehler"},
        {"SF_ERROR_EMPTY_DN", "Der Objektname für das Gadget \"{0}\" ist leer "},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "Fehler"},
        {"SF_ERROR_DN_WRONG_TYPE", "Der Objektname wird von einem anderen Objekt für das Gadget \"{0}\" verwendet"},
        {"S_ERROR_DN_IN_USE_TITLE", "Fehler"},
        {"SF_ERROR_DN_IN_USE", "Der Objektname \"{0}\" wird von einem anderen Gadget verwendet"},
        {"S_ERROR_LOGIN_TITLE", "Kritischer Fehler!"},
        {"S_ERROR_LOGIN", "Zugriff auf Verzeichnis nicht möglich!\n \nFühren Sie das Setup-Programm erneut aus."},
        {"S_ERROR_LOGOUT_TITLE", "Kritischer Fehler!"},
        {"S_ERROR_LOGOUT", "Fehler beim Abmelden vom Verzeichnis!\n \nFühren Sie das Setup-Programm erneut aus."},
        {"S_OK", "OK"}
    };
}
