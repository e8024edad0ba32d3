/*
 * French variant, chosen through the _fr suffix, again using Unicode escapes for accents. Both
 * summary keys carry the same sentence, so getSummary shows it for types 1 and 2.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PCOVersionActionBundle_fr extends ListResourceBundle {

public Object[][] getContents() {
	return contents;
}

static final Object[][] contents = {
	{"PCOVersionAction_title", "D\u00E9finir la version de l'objet Configuration du portail"},
	{"PCOVersionAction_description", "D\u00E9finition de la version de l'objet Configuration du portail..."},
	{"S_PREINSTALL_SUMMARY", "D\u00E9finir la version de l'objet Configuration du portail dans l'Annuaire."},
	{"S_POSTINSTALL_SUMMARY", "D\u00E9finir la version de l'objet Configuration du portail dans l'Annuaire."}
};

}
