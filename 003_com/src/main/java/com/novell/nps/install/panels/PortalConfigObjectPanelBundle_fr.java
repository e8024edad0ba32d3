/*
 * Provides the French wording for the portal configuration object panel by means of
 * ListResourceBundle. Its rows map fixed keys to translated dialog titles, labels, error and
 * confirmation messages, and button captions. ResourceBundle resolves a French locale to this
 * class and fills its lookup map once from getContents. The SF_ messages each contain a quoted {0}
 * that stands for the portal object name or context to be inserted. Keys missing here resolve
 * through the parent bundle chain.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Chosen for any locale whose language is fr, such as fr_FR or fr_CA, unless a more specific
 * country class exists ahead of it in the lookup order.
 */
public class PortalConfigObjectPanelBundle_fr extends ListResourceBundle {
    /**
     * Returns the class-level array directly; no per-call building is done, so repeated calls cost
     * nothing beyond the reference.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The French text places a space before ":" and "?", so labels such as S_LABEL_PCO_DN end in "
     * :". Any code that trims or splits on the colon sees that extra space. Because each row is
     * read as key then value, swapping a pair's order would register the French sentence as the
     * key and break the lookup for that entry.
     */
    static final Object[][] contents = {

        { "PortalConfigObjectPanel_title",       "Créer l'objet Configuration du portail"},
        { "PortalConfigObjectPanel_description", "Entrez les informations requises pour créer l'objet Portail dans l'Annuaire :\n"},
        { "S_LABEL_PCO_DN",                      "Nom distinctif (DN) :"},
        { "S_LABEL_PCO_DN_EXAMPLE",              "(par exemple, cn=Portail,ou=MonService,o=MaSociété)"},
        { "S_LABEL_PCO_PASSWORD",                "Valeur de départ du mot de passe :"},
        { "S_ERROR_BLANK_PCO_TITLE",             "Erreur"},
        { "S_ERROR_BLANK_PCO",                   "Le nom distinctif (DN) et le mot de passe de l'objet Portail ne peuvent pas être vides."},
        { "S_QUERY_UPGRADE_EXISTING_PCO_TITLE",  "Mettre à niveau ?"},
        { "SF_QUERY_UPGRADE_EXISTING_PCO",       "L''objet Portail \"{0}\" correspond à une version plus ancienne de Novell Portal Services.\nSouhaitez-vous mettre à niveau l''objet Portail existant ?\n\nAVERTISSEMENT : cette mise à jour peut perturber le fonctionnement des serveurs Web associés à cet objet Portail et qui exécutent une version plus ancienne de Novell Portal Services."},
        { "S_QUERY_USE_EXISTING_PCO_TITLE",      "Utiliser ?"},
        { "SF_QUERY_USE_GREATER_EXISTING_PCO",   "L''objet Portail \"{0}\" correspond à une version plus récente de Novell Portal Services.\nSouhaitez-vous quand même utiliser l''objet Portail existant ?\n\nAVERTISSEMENT : ceci risque de perturber le fonctionnement de cette installation de Novell Portal Services."},
        { "SF_QUERY_USE_EXISTING_PCO",           "L''objet Portail \"{0}\" existe déjà.\nSouhaitez-vous vous y connecter ?"},     
        { "S_ERROR_WEBACCESS_PCO_TITLE",         "Erreur"},
        { "SF_ERROR_WEBACCESS_PCO",              "L''objet Portail \"{0}\" est déjà utilisé par WebAccess."},
        { "S_ERROR_BAD_PCO_PASSWORD_TITLE",      "Erreur"},
        { "S_ERROR_BAD_PCO_PASSWORD",            "Le mot de passe fourni est incorrect pour l'objet Portail existant indiqué."},
        { "S_ERROR_BAD_PCO_CONTEXT_TITLE",       "Erreur"},
        { "SF_ERROR_BAD_PCO_CONTEXT",            "Le contexte \"{0}\" n''est pas valide."},
        { "S_ERROR_BAD_PCO_FORMAT_TITLE",        "Erreur"},
        { "S_ERROR_BAD_PCO_FORMAT",              "Le format du nom distinctif (DN) d'objet Portail indiqué n'est pas valide.\nUtilisez le format LDAP.\n(par exemple, cn=MonPortail, ou=MonService, o=MaSociété)"},
        { "S_ERROR_LOGIN_TITLE",                 "Erreur critique !"},
        { "S_ERROR_LOGIN",                       "Impossible d'accéder à l'Annuaire !\n \nRelancez le programme d'installation."},
        { "S_ERROR_LOGOUT_TITLE",                "Erreur critique !"},
        { "S_ERROR_LOGOUT",                      "Erreur lors du logout de l'Annuaire !\n \nRelancez le programme d'installation."},
        { "S_OK",                                "OK"},
        { "S_YES",                               "Oui"},
        { "S_NO",                                "Non"}
    };
}

// eof
