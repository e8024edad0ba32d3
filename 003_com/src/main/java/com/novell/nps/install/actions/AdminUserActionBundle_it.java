/*
 * Serves as the Italian variant of AdminUserActionBundle, chosen by ResourceBundle.getBundle for
 * Italian locales; its scheme and gadget assignment names are what AdminUserAction stores in the
 * directory when installing under that locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle_it extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","Configura utente Admin"},
                {"AdminUserAction_description","Configurazione utente Admin in corso..."},
                {"S_PREINSTALL_SUMMARY", "Configura schema dell'utente Admin."},
                {"S_POSTINSTALL_SUMMARY", "Schema dell'utente Admin configurato."},
                {"S_ADMIN_SCHEME_NAME", "Amministrazione portale"},
                {"S_ADMIN_GADGET_ASSIGNMENT_NAME", "Servizio ammin"},
        };
}
