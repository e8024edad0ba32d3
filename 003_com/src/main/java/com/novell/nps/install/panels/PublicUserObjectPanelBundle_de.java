/*
 * Supplies the German texts for the public user panel under the same keys as
 * PublicUserObjectPanelBundle. ResourceBundle.getBundle picks this class when the default locale's
 * language is German, and any key missing here falls back to the base bundle through the parent
 * chain.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * German resources for the PublicUserObjectPanel wizard bean panel.
 */
public class PublicUserObjectPanelBundle_de extends ListResourceBundle {
	
	/**
	 * Returns the static table directly; ListResourceBundle builds its key lookup from it on first
	 * use.
	 */
	public Object[][] getContents() {
		return contents;
	}
    
  /**
   * Keys must stay identical to those of the base bundle and the panel's constants, or getString
   * finds the English value or throws. The S_YES value Ja is both the button label and the text
   * verifyInput compares the reply against, so both sides use the same localized string.
   */
  static final Object[][] contents =
	{
		{ "PublicUserObjectPanel_title", "Verbindung mit öffentlichem Benutzerobjekt herstellen" },
		{ "PublicUserObjectPanel_description", 
         "Geben Sie das öffentliche Benutzerobjekt im Verzeichnis an, das das Portal verwenden soll:\n" },
    
    { "S_LABEL_PUBLIC_USER_DN", "Eindeutiger Name (DN):" },
    { "S_LABEL_PUBLIC_USER_EXAMPLE", "(z.B. cn=OeffentlBenutzer,ou=MeineAbteilung,o=MeineFirma)" },
    { "S_LABEL_PUBLIC_USER_PASSWORD", "Passwort:" },
    
    { "S_ERROR_BLANK_PUBLIC_USER_TITLE", "Fehler" },
    { "S_ERROR_BLANK_PUBLIC_USER", 
              "Weder der eindeutige Name (DN) des öffentlichen Benutzers noch das Passwort " + 
              "dürfen leer bleiben." },

    { "S_ERROR_BAD_PUBLIC_USER_TITLE", "Fehler" },
    { "S_ERROR_BAD_PUBLIC_USER", 
              "Zugriff auf angegebenen öffentlichen Benutzer nicht möglich. Prüfen Sie den " +
              "eindeutigen Namen (DN) und das Passwort und versuchen Sie es erneut." },

    { "S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "Fehler" },
    { "S_ERROR_CONFLICT_PUBLIC_USER", 
              "Der eindeutige Name (DN) des öffentlichen Benutzers steht in Konflikt mit " +
              "einem anderen Objekt des Verzeichnisses" },

    { "S_QUERY_CREATE_PUBLIC_USER_TITLE", "Erstellen?" },
    { "SF_QUERY_CREATE_PUBLIC_USER", 
                "Der öffentliche Benutzer \"{0}\" ist nicht vorhanden.\nErstellen?" },

    { "S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "Fehler" },
    { "SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "Der Kontext \"{0}\" ist ungültig." },

    { "S_ERROR_LOGIN_TITLE", "Kritischer Fehler!" },
    { "S_ERROR_LOGIN", 
              "Zugriff auf Verzeichnis nicht möglich!\n \nFühren Sie das Setup-Programm erneut aus." },

    { "S_ERROR_LOGOUT_TITLE", "Kritischer Fehler!" },
    { "S_ERROR_LOGOUT", 
              "Fehler beim Abmelden vom Verzeichnis!\n \nFühren Sie das Setup-Programm erneut aus." },

    { "S_ERROR_CREATING_PUBLIC_USER_TITLE", "Fehler" },
    { "S_ERROR_CREATING_PUBLIC_USER", 
                "Fehler beim Erstellen des öffentlichen Benutzers \"{0}\". Prüfen Sie den " +
                "eindeutigen Namen (DN) und das Passwort und versuchen Sie es erneut." },
    
	  { "S_OK", "OK" },
    { "S_YES", "Ja" },
	  { "S_NO", "Nein" }
	};
}
