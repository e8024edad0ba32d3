/*
 * Serves as the Japanese variant of AdminUserActionBundle, chosen by ResourceBundle.getBundle for
 * Japanese locales; its scheme and assignment names are stored in the directory by
 * AdminUserAction.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle_ja extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","管理者ユーザの設定"},
                {"AdminUserAction_description","管理者ユーザを設定しています..."},
                {"S_PREINSTALL_SUMMARY", "管理者ユーザのスキームを設定します。"},
                {"S_POSTINSTALL_SUMMARY", "管理者ユーザのスキームが設定されました。"},
                {"S_ADMIN_SCHEME_NAME", "ポータルの管理"},
                {"S_ADMIN_GADGET_ASSIGNMENT_NAME", "AdminService"},
        };
}
