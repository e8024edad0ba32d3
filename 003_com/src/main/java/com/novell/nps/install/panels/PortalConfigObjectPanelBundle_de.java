/*
 * Supplies the German text for the portal configuration object panel through the standard
 * ListResourceBundle mechanism. ResourceBundle.getBundle chooses this class when the requested
 * locale's language is de, calls getContents once, and answers every later getString from the
 * table it builds. Each row pairs a key with its text. Keys starting with SF_ hold a {0} slot for
 * a value filled in at display time, and each _TITLE key sits beside the message of the same stem
 * that it heads.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * For a de_DE locale the lookup tries a de_DE class first, then this class, then the unsuffixed
 * base bundle. A key missing here is therefore answered by the base bundle, and a key found in
 * none of them makes getObject throw MissingResourceException.
 */
public class PortalConfigObjectPanelBundle_de extends ListResourceBundle {
    /**
     * Returns the single static array itself rather than a copy; ListResourceBundle reads it into
     * its own key table on the first lookup and does not call this again for that bundle instance.
     */
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Every row must be exactly a String key followed by its value, and a null in either place
     * makes ListResourceBundle throw NullPointerException while loading. In S_ERROR_LOGIN and
     * S_ERROR_LOGOUT, the sequence "\n \n" puts a line holding one space between the two
     * sentences.
     */
    static final Object[][] contents = {

        { "PortalConfigObjectPanel_title",       "Portalkonfigurationsobjekt erstellen"},
        { "PortalConfigObjectPanel_description", "Eingabedaten zum Erstellen des Portalobjekts im Verzeichnis:\n"},
        { "S_LABEL_PCO_DN",                      "Eindeutiger Name (DN):"},
        { "S_LABEL_PCO_DN_EXAMPLE",              "(z.B. cn=Portal,ou=MeineAbteilung,o=MeineFirma)"},
        { "S_LABEL_PCO_PASSWORD",                "Passwortkern:"},
        { "S_ERROR_BLANK_PCO_TITLE",             "Fehler"},
        { "S_ERROR_BLANK_PCO",                   "Der eindeutige Name (DN) des Portalobjekts und das Passwort dürfen nicht leer sein."},
        { "S_QUERY_UPGRADE_EXISTING_PCO_TITLE",  "Aufrüsten?"},
        { "SF_QUERY_UPGRADE_EXISTING_PCO",       "Das Portalobjekt \"{0}\" gehört zu einer älteren Version von Novell Portal Services.\nSoll das vorhandene Portalobjekt aufgerüstet werden?\n\nACHTUNG: Dadurch können Funktionsfehler bei Webservern auftreten, die mit diesem Portalobjekt verbunden sind, aber eine ältere Version von Novell Portal Services ausführen."},
        { "S_QUERY_USE_EXISTING_PCO_TITLE",      "Verwenden?"},
        { "SF_QUERY_USE_GREATER_EXISTING_PCO",   "Das Portalobjekt \"{0}\" gehört zu einer neueren Version von Novell Portal Services.\nSoll das vorhandene Portalobjekt trotzdem verwendet werden?\n\nACHTUNG: Dies kann zu Funktionsfehlern in dieser Installation von Novell Portal Services führen."},
        { "SF_QUERY_USE_EXISTING_PCO",           "Das Portalobjekt \"{0}\" ist bereits vorhanden.\nSoll eine Verbindung hergestellt werden?"},       
        { "S_ERROR_WEBACCESS_PCO_TITLE",         "Fehler"},
        { "SF_ERROR_WEBACCESS_PCO",              "Portalobjekt \"{0}\" wird bereits von WebAccess verwendet."},
        { "S_ERROR_BAD_PCO_PASSWORD_TITLE",      "Fehler"},
        { "S_ERROR_BAD_PCO_PASSWORD",            "Das angegebene Passwort ist für das gewählte Portalobjekt falsch."},
        { "S_ERROR_BAD_PCO_CONTEXT_TITLE",       "Fehler"},
        { "SF_ERROR_BAD_PCO_CONTEXT",            "Der Kontext \"{0}\" ist ungültig."},
        { "S_ERROR_BAD_PCO_FORMAT_TITLE",        "Fehler"},
        { "S_ERROR_BAD_PCO_FORMAT",              "Der eindeutige Name (DN) des Portalobjekts hat ein ungültiges Format.\nVerwenden Sie das LDAP-Format.\n(z.B. cn=MeinPortal, ou=MeineAbteilung, o=MeineFirma)"},
        { "S_ERROR_LOGIN_TITLE",                 "Kritischer Fehler!"},
        { "S_ERROR_LOGIN",                       "Zugriff auf Verzeichnis nicht möglich!\n \nFühren Sie das Setup-Programm erneut aus."},
        { "S_ERROR_LOGOUT_TITLE",                "Kritischer Fehler!"},
        { "S_ERROR_LOGOUT",                       "Fehler beim Abmelden vom Verzeichnis!\n \nFühren Sie das Setup-Programm erneut aus."},
        { "S_OK",                                "OK"},
        { "S_YES",                               "Ja"},
        { "S_NO",                                "Nein"}
    };
}

// eof
