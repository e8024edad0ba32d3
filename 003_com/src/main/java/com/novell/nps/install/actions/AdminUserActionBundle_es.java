/*
 * Serves as the Spanish variant of AdminUserActionBundle, chosen by ResourceBundle.getBundle for
 * Spanish locales; its scheme and gadget assignment names are what AdminUserAction stores in the
 * directory when installing under that locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle_es extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","Configurar usuario Admin"},
                {"AdminUserAction_description","Configurando usuario Admin..."},
                {"S_PREINSTALL_SUMMARY", "Configurar esquema de usuario Admin."},
                {"S_POSTINSTALL_SUMMARY", "Esquema del usuario Admin configurado."},
                {"S_ADMIN_SCHEME_NAME", "Administración del portal"},
                {"S_ADMIN_GADGET_ASSIGNMENT_NAME", "Servicio de administración"},
        };
}
