/*
 * Shows a verify-tokens dialog. tabPanels adds an NDS or Bindery verify panel according to the
 * identity type, and OK sends the name, domain and password to
 * XplatProtocolProxy.performVerifyTokens. Unlike the modify dialog, OK never checks the panel's
 * isReady and always disposes the dialog. Failure and cancel are recorded in the inherited isReady
 * and exception fields.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;
import com.novell.java.security.VerifyTokensCancelledException;
import com.novell.java.security.VerifyTokensException;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.protocols.nls.I2L;

import javax.swing.JFrame;

class VerifyTokensUserInterface extends BasicUserInterface {

	/*******************************************************************************
	 * PUBLIC/PROTECTED/PACKAGE METHODS
	 *******************************************************************************/

	
	public VerifyTokensUserInterface(Identity id, JFrame frame) {
		super(id, frame, I2L.getString("VERIFYTOKENS_DIALOG_TITLE"));
	}
	
	
	void tabPanels(Identity identity) {
		if (identity instanceof NdsIdentity) {
			tabPane.addTab(I2L.getString("NDS_NAME"), null, new NdsVerifyTokensPanel(identity, this));
			helpId = "verifyndstokens";
		} else if (identity instanceof BinderyIdentity) {
			tabPane.addTab(I2L.getString("BINDERY_NAME"), null, new BinderyVerifyTokensPanel(identity, this));
			helpId = "verifybinderytokens";
		}
	}
	
	
	void okayPressed() {
		try {
			XplatProtocolProxy.performVerifyTokens(identity, getName(), getDomain(), getPassword(), currentThread);
		} catch (Exception ex) {
			// On success, isReady and exception are left as they were before OK.
			isReady = false;
  			exception = new VerifyTokensException(ex);
		} finally {
			// Disposes on every path, so a failed verification cannot be retried in the same
			// dialog.
			dispose();
		}
	}
	
	
	void cancelPressed() {
		isReady = false;
		exception = new VerifyTokensCancelledException();
		dispose();
	}
	
}
