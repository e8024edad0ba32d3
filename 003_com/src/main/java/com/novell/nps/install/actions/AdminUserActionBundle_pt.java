/*
 * Serves as the Portuguese variant of AdminUserActionBundle, chosen by ResourceBundle.getBundle
 * for Portuguese locales; its scheme and gadget assignment names are what AdminUserAction stores
 * in the directory when installing under that locale.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle_pt extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","Configurar Usuário Admin"},
                {"AdminUserAction_description","Configurando Usuário Admin..."},
                {"S_PREINSTALL_SUMMARY", "Configurar Esquema do Usuário Admin."},
                {"S_POSTINSTALL_SUMMARY", "Esquema do Usuário Admin configurado."},
                {"S_ADMIN_SCHEME_NAME", "Administração do Portal"},
                {"S_ADMIN_GADGET_ASSIGNMENT_NAME", "Serviço Admin"},
        };
}
