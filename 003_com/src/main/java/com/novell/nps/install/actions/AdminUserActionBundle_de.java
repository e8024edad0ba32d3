/*
 * Serves as the German variant of AdminUserActionBundle, chosen by ResourceBundle.getBundle for
 * German locales; its scheme and gadget assignment names are what AdminUserAction stores in the
 * directory when installing under that locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle_de extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","Admin-Benutzer konfigurieren"},
                {"AdminUserAction_description","Admin-Benutzer wird konfiguriert..."},
                {"S_PREINSTALL_SUMMARY", "Schema für Admin-Benutzer konfigurieren"},
                {"S_POSTINSTALL_SUMMARY", "Schema für Admin-Benutzer wurde konfiguriert."},
                {"S_ADMIN_SCHEME_NAME", "Portalverwaltung"},
                {"S_ADMIN_GADGET_ASSIGNMENT_NAME", "Admin-Service"},
        };
}
