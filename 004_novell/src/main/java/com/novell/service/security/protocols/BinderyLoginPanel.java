/*
 * Three-row bindery login form (server, name, password) that BinderyPanel prefills from the
 * identity; index 2, the password, is the fallback focus.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class BinderyLoginPanel extends BinderyPanel {

	static final String BINDERY_LOGIN_PANEL_ARGS[][] = {
		{"SERVER","SERVER_MNEMONIC","SERVER_TOOLTIP"},
		{"NAME","NAME_MNEMONIC","NAME_TOOLTIP"},
		{"PASSWORD","PASSWORD_MNEMONIC","PASSWORD_TOOLTIP"}
				};

    BinderyLoginPanel(Identity identity, BasicUserInterface bui) {
	super(identity, bui, "LOGIN_GIF",BINDERY_LOGIN_PANEL_ARGS);
    }

    public int getLastField() {
	return 2;
    }
}
