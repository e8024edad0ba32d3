/*
 * Provides an NDS create-tokens panel with tree, context, name, new-password and confirmation
 * fields, indexed 0 to 4 in the order of NDS_CREATE_TOKENS_PANEL_ARGS. isReady adds a
 * password-match check to NdsPanel's check for tree and name.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class NdsCreateTokensPanel extends NdsPanel {
  
  static final String[][] NDS_CREATE_TOKENS_PANEL_ARGS = {
    { "TREE", "TREE_MNEMONIC", "TREE_TOOLTIP" },
    { "CONTEXT", "CONTEXT_MNEMONIC", "CONTEXT_TOOLTIP" },
    { "NAME", "NAME_MNEMONIC", "NAME_TOOLTIP" },
    { "NEW_PASSWORD", "NEW_PASSWORD_MNEMONIC", "NEW_PASSWORD_TOOLTIP" },
    { "CONFIRM_PASSWORD", "CONFIRM_PASSWORD_MNEMONIC", "CONFIRM_PASSWORD_TOOLTIP" }
  }; 
  
	NdsCreateTokensPanel(Identity identity, BasicUserInterface bui) {
		super(identity, bui, "CREATETOKENS_GIF", NDS_CREATE_TOKENS_PANEL_ARGS);
	}
	
	
	// return the last field number
	public int getLastField() {
		return 4; // from 0
	}
	
	// ensure that the required fields are filled in and the passwords match
	public boolean isReady() {
		if (!super.isReady())
			return false;
		// The comparison is exact and case-sensitive, so two empty fields count as matching.
		if (fields[3].getText().equals(fields[4].getText()))
			return true;
		return false;
	}
}
