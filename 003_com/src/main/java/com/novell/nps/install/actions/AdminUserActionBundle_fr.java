/*
 * Serves as the French variant of AdminUserActionBundle, chosen by ResourceBundle.getBundle for
 * French locales; its scheme and gadget assignment names are what AdminUserAction stores in the
 * directory when installing under that locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle_fr extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","Configurer l'utilisateur Admin"},
                {"AdminUserAction_description","Configuration de l'utilisateur Admin..."},
                {"S_PREINSTALL_SUMMARY", "Configurer le modèle Utilisateur Admin."},
                {"S_POSTINSTALL_SUMMARY", "Configuré le modèle Utilisateur Admin."},
                {"S_ADMIN_SCHEME_NAME", "Administration du portail"},
                {"S_ADMIN_GADGET_ASSIGNMENT_NAME", "AdminService"},
        };
}
