/*
 * Provides an NDS logout panel with only tree, context and name fields, indexed 0 to 2. NdsPanel
 * prefills all three and requires tree and name.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;

class NdsLogoutPanel extends NdsPanel {

  static final String[][] NDS_LOGOUT_PANEL_ARGS = {
    { "TREE", "TREE_MNEMONIC", "TREE_TOOLTIP" },
    { "CONTEXT", "CONTEXT_MNEMONIC", "CONTEXT_TOOLTIP" },
    { "NAME", "NAME_MNEMONIC", "NAME_TOOLTIP" }
  }; 
  
	NdsLogoutPanel(Identity identity, BasicUserInterface bui) {
		super(identity, bui, "LOGOUT_GIF", NDS_LOGOUT_PANEL_ARGS);
	}
	
	
	// return the last field number
	public int getLastField() {
		return 2; // from 0
	}
}
