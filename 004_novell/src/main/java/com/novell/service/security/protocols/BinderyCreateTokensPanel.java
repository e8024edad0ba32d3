/*
 * Four-row bindery form (server, name, new password, confirmation) for creating a password.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class BinderyCreateTokensPanel extends BinderyPanel {

	static final String BINDERY_CREATE_TOKENS_PANEL_ARGS[][] = {
		{"SERVER","SERVER_MNEMONIC","SERVER_TOOLTIP"},
		{"NAME","NAME_MNEMONIC","NAME_TOOLTIP"},
		{"NEW_PASSWORD","NEW_PASSWORD_MNEMONIC","NEW_PASSWORD_TOOLTIP"},
		{"CONFIRM_PASSWORD","CONFIRM_PASSWORD_MNEMONIC","CONFIRM_PASSWORD_TOOLTIP"}
				};

    BinderyCreateTokensPanel(Identity identity, BasicUserInterface bui) {
	super(identity, bui, "CREATETOKENS_GIF",BINDERY_CREATE_TOKENS_PANEL_ARGS);
    }

    /**
     * Index 3, the confirmation field, is the fallback focus when every row is filled.
     */
    public int getLastField() {
	return 3;
    }

    public boolean isReady() {
	// Also requires the two password rows to match exactly, case included.
	if (super.isReady() && fields[2].getText().equals(fields[3].getText())) {
	    return true;
	}
	return false;
    }
}
