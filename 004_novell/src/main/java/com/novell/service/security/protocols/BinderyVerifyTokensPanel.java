/*
 * Three-row bindery form (server, name, password) for checking a password; it adds only index 2,
 * the password, as the fallback focus.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class BinderyVerifyTokensPanel extends BinderyPanel {

	static final String BINDERY_VERIFY_TOKENS_PANEL_ARGS[][] = {
		{"SERVER","SERVER_MNEMONIC","SERVER_TOOLTIP"},
		{"NAME","NAME_MNEMONIC","NAME_TOOLTIP"},
		{"PASSWORD","PASSWORD_MNEMONIC","PASSWORD_TOOLTIP"}
				};

    BinderyVerifyTokensPanel(Identity identity, BasicUserInterface bui) {
	super(identity, bui, "VERIFYTOKENS_GIF", BINDERY_VERIFY_TOKENS_PANEL_ARGS);
    }

    public int getLastField() {
	return 2;
    }
}
