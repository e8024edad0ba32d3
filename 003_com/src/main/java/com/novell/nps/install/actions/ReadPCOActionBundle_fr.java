/*
 * French variant of the ReadPCOAction strings, chosen by ResourceBundle.getBundle under a French
 * default locale; it keeps the same keys.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class ReadPCOActionBundle_fr extends ListResourceBundle
{
	public Object[][] getContents() { return contents; }

    static final Object[][] contents =
    {
		{"ReadPCOAction_title", "Lire les paramètres depuis l'objet Configuration du portail... "},
		{"ReadPCOAction_description", "Lecture des param. de l'objet Config du portail dans l'Annuaire"}
    };        
}
