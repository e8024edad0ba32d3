/*
 * Provides an NDS login panel with tree, context, name and password fields, indexed 0 to 3. It
 * keeps NdsPanel's isReady, so only tree and name are required.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class NdsLoginPanel extends NdsPanel {

  static final String[][] NDS_LOGIN_PANEL_ARGS = {
    { "TREE", "TREE_MNEMONIC", "TREE_TOOLTIP" },
    { "CONTEXT", "CONTEXT_MNEMONIC", "CONTEXT_TOOLTIP" },
    { "NAME", "NAME_MNEMONIC", "NAME_TOOLTIP" },
    { "PASSWORD", "PASSWORD_MNEMONIC", "PASSWORD_TOOLTIP" }
  }; 

	NdsLoginPanel(Identity identity, BasicUserInterface bui) {
		super(identity, bui, "LOGIN_GIF", NDS_LOGIN_PANEL_ARGS);
	}
	
	
	// return the last field number
	public int getLastField() {
		return 2; // from 0
	}
}
