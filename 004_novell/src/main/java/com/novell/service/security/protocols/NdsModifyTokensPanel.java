/*
 * Provides an NDS modify-tokens panel with six fields, indexed 0 to 5: tree, context, name,
 * password, new password and confirmation. NdsPanel's getters read field 3 for getPassword and
 * field 4 for getNewPassword. isReady also requires fields 4 and 5 to match.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class NdsModifyTokensPanel extends NdsPanel {
  
  static final String[][] NDS_MODIFY_TOKENS_PANEL_ARGS = {
    { "TREE", "TREE_MNEMONIC", "TREE_TOOLTIP" },
    { "CONTEXT", "CONTEXT_MNEMONIC", "CONTEXT_TOOLTIP" },
    { "NAME", "NAME_MNEMONIC", "NAME_TOOLTIP" },
    { "PASSWORD", "PASSWORD_MNEMONIC", "PASSWORD_TOOLTIP" },
    { "NEW_PASSWORD", "NEW_PASSWORD_MNEMONIC", "NEW_PASSWORD_TOOLTIP" },
    { "CONFIRM_PASSWORD", "CONFIRM_PASSWORD_MNEMONIC", "CONFIRM_PASSWORD_TOOLTIP" }
  }; 

  NdsModifyTokensPanel(Identity identity, BasicUserInterface bui) {
		super(identity, bui, "MODIFYTOKENS_GIF", NDS_MODIFY_TOKENS_PANEL_ARGS);
	}


	// return the last field number
	public int getLastField() {
		return 5; // from 0
	}
	
	// ensure that the required fields are filled in and the new passwords match
	public boolean isReady() {
		if (!super.isReady())
			return false;
		// The comparison is exact, so empty new and confirm fields still count as matching.
		if (fields[4].getText().equals(fields[5].getText()))
			return true;
		return false;
	}
}
