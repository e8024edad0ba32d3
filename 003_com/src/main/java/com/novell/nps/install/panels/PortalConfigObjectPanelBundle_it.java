/*
 * Carries the Italian strings for the portal configuration object panel, served through
 * ListResourceBundle. getBundle maps an it locale to this class, reads getContents once, and
 * resolves later keys from that table, with unmatched keys falling back to the parent bundle. The
 * SF_ rows contain a {0} argument slot, and several rows write apostrophes doubled, which matters
 * only if that text goes through java.text.MessageFormat.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Picked by the _it suffix. For an it_CH locale, getBundle tries an _it_CH class, then this class,
 * then the base bundle.
 */
public class PortalConfigObjectPanelBundle_it extends ListResourceBundle {
    /**
     * Gives out the same static table every time; the superclass turns it into its lookup map on
     * first use.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Rows that hold {0} write an apostrophe as two, as in "L''oggetto". If the text is passed
     * through java.text.MessageFormat, that prints as one apostrophe, whereas a single apostrophe
     * would open a quoted run and leave the {0} unreplaced. Rows without a slot, such as
     * S_ERROR_BLANK_PCO, keep single apostrophes and are printed as written when shown without
     * formatting.
     */
    static final Object[][] contents = {

        { "PortalConfigObjectPanel_title",       "Crea oggetto Configurazione portale"},
        { "PortalConfigObjectPanel_description", "Immettere i dati per la creazione dell'oggetto Portal nella Directory:\n"},
        { "S_LABEL_PCO_DN",                      "Nome distinto (DN):"},
        { "S_LABEL_PCO_DN_EXAMPLE",              "(ad es. cn=Portale,ou=Dipartimento,o=Società)"},
        { "S_LABEL_PCO_PASSWORD",                "Parola d'ordine di base:"},
        { "S_ERROR_BLANK_PCO_TITLE",             "Errore"},
        { "S_ERROR_BLANK_PCO",                   "Il nome distinto (DN) dell'oggetto Portale e la parola d'ordine non possono essere vuoti."},
        { "S_QUERY_UPGRADE_EXISTING_PCO_TITLE",  "Eseguire l'upgrade?"},
        { "SF_QUERY_UPGRADE_EXISTING_PCO",       "L''oggetto Portale \"{0}\" è per una versione precedente di Novell Portal Services.\nEseguire l''upgrade dell''oggetto Portale esistente?\n\nAVVISO: ciò può causare un funzionamento errato dei server Web associati a questo oggetto Portale su cui è in esecuzione una versione precedente di Novell Portal Services."},
        { "S_QUERY_USE_EXISTING_PCO_TITLE",      "Utilizzare?"},
        { "SF_QUERY_USE_GREATER_EXISTING_PCO",   "L''oggetto Portale \"{0}\" è per una versione più recente di Novell Portal Services.\nUtilizzare comunque l''oggetto Portale esistente?\n\nAVVISO: ciò può causare un funzionamento errato dell''installazione di Novell Portal Services."},
        { "SF_QUERY_USE_EXISTING_PCO",           "L''oggetto Portale \"{0}\" esiste già.\nCollegarsi a esso?"},            
        { "S_ERROR_WEBACCESS_PCO_TITLE",         "Errore"},
        { "SF_ERROR_WEBACCESS_PCO",              "L''oggetto Portale \"{0}\" è già utilizzato da WebAccess."},
        { "S_ERROR_BAD_PCO_PASSWORD_TITLE",      "Errore"},
        { "S_ERROR_BAD_PCO_PASSWORD",            "La parola d'ordine fornita è errata per l'oggetto Portale esistente specificato."},
        { "S_ERROR_BAD_PCO_CONTEXT_TITLE",       "Errore"},
        { "SF_ERROR_BAD_PCO_CONTEXT",            "Il contesto \"{0}\" non è valido."},
        { "S_ERROR_BAD_PCO_FORMAT_TITLE",        "Errore"},
        { "S_ERROR_BAD_PCO_FORMAT",              "Il nome distinto (DN) dell'oggetto portale specificato utilizza un formato non valido.\nUtilizzare il formato LDAP.\n(esempio: cn=Portale, ou=Dipartimento, o=Società)"},
        { "S_ERROR_LOGIN_TITLE",                 "Errore critico."},
        { "S_ERROR_LOGIN",                       "Impossibile accedere alla Directory.\n \nEseguire di nuovo il programma di installazione."},
        { "S_ERROR_LOGOUT_TITLE",                "Errore critico."},
        { "S_ERROR_LOGOUT",                      "Errore durante il logout dalla Directory.\n \nEseguire di nuovo il programma di installazione."},
        { "S_OK",                                "OK"},
        { "S_YES",                               "Sì"},
        { "S_NO",                                "No"}
    };
}

// eof
