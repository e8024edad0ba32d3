/*
 * Two-row bindery logout form with only server and name, so it has no password field; index 1, the
 * name, is the fallback focus.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class BinderyLogoutPanel extends BinderyPanel {

	static final String BINDERY_LOGOUT_PANEL_ARGS[][] = {
		{"SERVER","SERVER_MNEMONIC","SERVER_TOOLTIP"},
		{"NAME","NAME_MNEMONIC","NAME_TOOLTIP"}
				};

    BinderyLogoutPanel(Identity identity, BasicUserInterface bui) {
	super(identity, bui, "LOGOUT_GIF", BINDERY_LOGOUT_PANEL_ARGS);
    }

    public int getLastField() {
	return 1;
    }
}
