/*
 * Carries the Italian wording for the gadget packages install panel. ResourceBundle.getBundle
 * loads it for an Italian locale by the _it suffix, and the panel obtains its title, column
 * labels, error dialog titles and messages by key.
 */
package com.novell.nps.install.panels;

import java.util.ListResourceBundle;

public class GadgetPackagesPanelBundle_it extends ListResourceBundle {

  /**
   * Returns the static table unchanged; ListResourceBundle builds its lookup map from these rows
   * the first time any key is requested.
   */
  public Object[][] getContents() {
        return contents;
    }

    /**
     * Keys must match those of the other language bundles exactly, since a key spelled differently
     * here would not be found and lookup would fall through to the parent bundle. A key repeated
     * within this array would leave only one of its values visible.
     */
    static final Object[][] contents = {

        {"GadgetPackagesPanel_title", "Installa pacchetti gadget"},
        {"GadgetPackagesPanel_description", "Immettere i nomi oggetto nella Directory per gli oggetti Gadget facoltativi:\n"},
        {"S_GADGET_LABEL", "Gadget"},
        {"S_DN_LABEL", "Nome oggetto"},
        {"S_NO_GADGETS_LABEL", "Gadget facoltativi non trovati. Scegliere Avanti per continuare."},
        {"S_ERROR_WRONG_PCO_DN_TITLE", "Errore"},
        {"SF_ERROR_WRONG_PCO_DN", "Il DN \"{0}\" è utilizzato da un gadget di un altro Portale"},
        {"S_ERROR_EMPTY_DN_TITLE", "Errore"},
        {"SF_ERROR_EMPTY_DN", "Nome oggetto vuoto per il gadget \"{0}\""},
        {"S_ERROR_DN_WRONG_TYPE_TITLE", "Errore"},
        {"SF_ERROR_DN_WRONG_TYPE", "Nome oggetto utilizzato da un oggetto diverso per il gadget \"{0}\""},
        {"S_ERROR_DN_IN_USE_TITLE", "Errore"},
        {"SF_ERROR_DN_IN_USE", "Nome oggetto \"{0}\" utilizzato da un altro gadget"},
        {"S_ERROR_LOGIN_TITLE", "Errore critico."},
        {"S_ERROR_LOGIN", "Impossibile accedere alla Directory.\n \nEseguire di nuovo il programma di installazione."},
        {"S_ERROR_LOGOUT_TITLE", "Errore critico."},
        {"S_ERROR_LOGOUT", "Errore durante il logout dalla Directory.\n \nEseguire di nuovo il programma di installazione."},
        {"S_OK", "OK"}

    };
}
