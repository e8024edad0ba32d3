/*
 * Provides the Italian strings shown by the public user object panel: its title, description,
 * field labels, error and confirmation messages and Yes, No and OK captions. The _it suffix lets
 * ResourceBundle.getBundle pick this class for an Italian locale, and ListResourceBundle serves
 * each value by key after reading getContents.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

/**
 * Italian ResourceBundle for the public user object panel
 */

public class PublicUserObjectPanelBundle_it extends ListResourceBundle {
  
  /**
   * A public no-argument constructor, which ResourceBundle.getBundle requires to create the bundle
   * reflectively.
   */
  public PublicUserObjectPanelBundle_it() {}

  /**
   * ListResourceBundle calls this once, lazily, and caches the keys and values it returns.
   */
  public Object[][] getContents() {
    return contents;
  }

  /**
   * Each inner array holds a key and its Italian value; the key column has to stay identical to
   * the other locale bundles. Texts with {0} expect one argument filled in when the message is
   * formatted, such as the user or context being reported.
   */
  static final Object[][] contents = {
    {"PublicUserObjectPanel_title", "Connetti all'oggetto Utente pubblico"},
    {"PublicUserObjectPanel_description", "Specificare l''oggetto Public User nella Directory che deve essere utilizzato dal portale:\n"},

    /* labels */
    {"S_LABEL_PUBLIC_USER_DN", "Nome distinto (DN):"},
    {"S_LABEL_PUBLIC_USER_EXAMPLE", "(esempio: cn=UtentePubblico,ou=Dipartimento,o=Società)"},
    {"S_LABEL_PUBLIC_USER_PASSWORD", "Parola d'ordine:"},

    {"S_ERROR_BLANK_PUBLIC_USER_TITLE", "Errore"},
    {"S_ERROR_BLANK_PUBLIC_USER", "Il nome distinto (DN) dell'utente pubblico e la parola d'ordine non possono essere vuoti."},

    {"S_ERROR_BAD_PUBLIC_USER_TITLE", "Errore"},
    {"S_ERROR_BAD_PUBLIC_USER", "Impossibile accedere all'utente pubblico specificato. Verificare il nome distinto (DN) e la parola d'ordine e riprovare."},

    {"S_ERROR_CONFLICT_PUBLIC_USER_TITLE", "Errore"},
    {"S_ERROR_CONFLICT_PUBLIC_USER", "Il nome distinto (DN) dell'utente pubblico è in conflitto con un altro oggetto della directory"},

    {"S_QUERY_CREATE_PUBLIC_USER_TITLE", "Creare?"},
    {"SF_QUERY_CREATE_PUBLIC_USER", "L''utente pubblico \"{0}\" non esiste.\nCrearlo?"},

    {"S_ERROR_BAD_PUBLIC_USER_CONTEXT_TITLE", "Errore"},
    {"SF_ERROR_BAD_PUBLIC_USER_CONTEXT", "Il contesto \"{0}\" non è valido."},

    {"S_ERROR_LOGIN_TITLE", "Errore critico."},
    {"S_ERROR_LOGIN", "Impossibile accedere alla Directory.\n \nEseguire di nuovo il programma di installazione."},

    {"S_ERROR_LOGOUT_TITLE", "Errore critico."},
    {"S_ERROR_LOGOUT", "Errore durante il logout dalla Directory.\n \nEseguire di nuovo il programma di installazione."},

    {"S_ERROR_CREATING_PUBLIC_USER_TITLE", "Errore"},
    {"S_ERROR_CREATING_PUBLIC_USER", "Errore durante la creazione dell''utente pubblico \"{0}\". Verificare il nome distinto (DN) e la parola d''ordine e riprovare."},

    {"S_OK", "OK"},
    {"S_YES", "Sì"},
    {"S_NO", "No"}

  };
  
}
