/*
 * French texts for the portal configuration step. ResourceBundle uses them when the default locale
 * is French and falls back to the default bundle for any key not listed.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class PortalConfigObjectActionBundle_fr extends ListResourceBundle {
    public Object[][] getContents() {
      return contents;
    }

    /**
     * Keys must match the default bundle exactly, or a lookup silently falls back to the English
     * text.
     */
    static final Object[][] contents = {
        {"PortalConfigObjectAction_title","Créer l'objet Configuration du portail"},
        {"PortalConfigObjectAction_description", "Création de l'objet Configuration du portail..."},
        {"S_PREINSTALL_SUMMARY_CREATE","Créer l'objet Configuration du portail dans l'Annuaire."},
        {"S_PREINSTALL_SUMMARY_UPGRADE","Mettre à niveau l'objet Configuration du portail dans l'Annuaire."},
        {"S_POSTINSTALL_SUMMARY_CREATE","Créé l'objet Configuration du portail dans l'Annuaire."},
        {"S_POSTINSTALL_SUMMARY_UPGRADE","Mis à niveau l'objet Configuration du portail dans l'Annuaire."}
    };
}
