/*
 * Five-row bindery form for changing a password: server, name, current password, new password and
 * confirmation.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class BinderyModifyTokensPanel extends BinderyPanel {

	static final String BINDERY_MODIFY_TOKENS_PANEL_ARGS[][] = {
		{"SERVER","SERVER_MNEMONIC","SERVER_TOOLTIP"},
		{"NAME","NAME_MNEMONIC","NAME_TOOLTIP"},
		{"PASSWORD","PASSWORD_MNEMONIC","PASSWORD_TOOLTIP"},
		{"NEW_PASSWORD","NEW_PASSWORD_MNEMONIC","NEW_PASSWORD_TOOLTIP"},
		{"CONFIRM_PASSWORD","CONFIRM_PASSWORD_MNEMONIC","CONFIRM_PASSWORD_TOOLTIP"}
				};

    BinderyModifyTokensPanel(Identity identity, BasicUserInterface bui) {
	super(identity, bui, "MODIFYTOKENS_GIF", BINDERY_MODIFY_TOKENS_PANEL_ARGS);
    }

    public int getLastField() {
	return 4;
    }

    public boolean isReady() {
	// Also requires the new password and confirmation (indexes 3 and 4) to match exactly; the
	// current password at index 2 may still be empty.
	if (super.isReady() && fields[3].getText().equals(fields[4].getText())) {
	    return true;
	}
	return false;
    }
}
