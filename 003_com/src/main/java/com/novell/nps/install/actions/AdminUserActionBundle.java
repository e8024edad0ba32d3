/*
 * Holds the default English text for AdminUserAction: the status line shown while execute runs,
 * the pre- and post-install summaries, and the names written into the directory for the created
 * scheme and its gadget assignment. Locale variants fall back here for any key they lack.
 */
package com.novell.nps.install.actions;

import java.util.ListResourceBundle;

public class AdminUserActionBundle extends ListResourceBundle {
        public Object[][] getContents() {
                return( contents );
        }

        static final Object[][] contents = {
                {"AdminUserAction_title","Configure Admin User"},
                {"AdminUserAction_description","Configuring Admin User..."},
                {"S_PREINSTALL_SUMMARY", "Configure Admin User scheme."},
                {"S_POSTINSTALL_SUMMARY", "Configured Admin User scheme."},
                // Admin Gadget Scheme Name
                { "S_ADMIN_SCHEME_NAME", "Portal Administration"},
                // Admin Gadget Assignment Name
                { "S_ADMIN_GADGET_ASSIGNMENT_NAME", "AdminService"},
        };
}
