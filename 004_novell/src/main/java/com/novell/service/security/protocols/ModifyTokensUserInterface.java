/*
 * Shows a modify-tokens dialog built on BasicUserInterface. tabPanels adds one NDS or Bindery
 * panel according to the identity type. The OK and cancel handlers leave their outcome in the
 * inherited isReady and exception fields before they dispose the dialog. On OK, the selected panel
 * must pass isReady before its name, domain, password and new password go to
 * XplatProtocolProxy.performModifyTokens. Otherwise an error dialog opens and the main dialog
 * stays open.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;
import com.novell.java.security.ModifyTokensCancelledException;
import com.novell.java.security.ModifyTokensException;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.protocols.nls.I2L;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

class ModifyTokensUserInterface extends BasicUserInterface {

	/*******************************************************************************
	 * PUBLIC/PROTECTED/PACKAGE METHODS
	 *******************************************************************************/

	
	public ModifyTokensUserInterface(Identity id, JFrame frame) {
		super(id, frame, I2L.getString("MODIFYTOKENS_DIALOG_TITLE"));
	}
	
	
	void tabPanels(Identity identity) {
		// An identity that is neither NDS nor Bindery gets no tab, and helpId is not set here.
		if (identity instanceof NdsIdentity) {
			tabPane.addTab(I2L.getString("NDS_NAME"), null, new NdsModifyTokensPanel(identity, this));
			helpId = "modifyndstokens";
		} else if (identity instanceof BinderyIdentity) {
			tabPane.addTab(I2L.getString("BINDERY_NAME"), null, new BinderyModifyTokensPanel(identity, this));
			helpId = "modifybinderytokens";
		}
	}
	
	
	void okayPressed() {
		try {
			// Every tab is cast to NameDomainPasswordReady; a ClassCastException falls into the
			// catch below and becomes a ModifyTokensException.
			NameDomainPasswordReady panel = (NameDomainPasswordReady)tabPane.getSelectedComponent();
			if (panel.isReady()) {
				XplatProtocolProxy.performModifyTokens(identity, getName(), getDomain(), getPassword(), getNewPassword(), currentThread);
				removeDialog = true;
			} else {
				// Keep the dialog open and show an error about the incomplete credential info
				isReady = true;
				// Clearing exception and setting removeDialog to false keeps the finally block
				// from disposing the dialog, so the user can fix the fields.
				exception = null;
				removeDialog = false;
				Point point = getLocation();
				Dimension dim = getPreferredSize();
				// Adds half the preferred size to the location; e.g. location (100,50) with size
				// 400x300 places the error dialog at (300,200).
				point.x += dim.width / 2;
				point.y += dim.height / 2;
				ErrorOkDialog errDialog = new ErrorOkDialog(this, frame, I2L.getString("CREDENTIAL_INFO_ERROR_TITLE"), I2L.getString("CREDENTIAL_INFO_ERROR"), point) {
					// The error dialog's OK closes only itself, not the dialog behind it.
					void okayPressed() {
						dispose();
					}
				};
				errDialog.pack();
				errDialog.show();
			}
		} catch (Exception ex) {
			// Any failure, including one from the proxy, is wrapped and the dialog is closed.
			isReady = false;
  			exception = new ModifyTokensException(ex);
  			removeDialog = true;
		} finally {
			if (removeDialog)
				dispose();
		}
	}
	
	
	void cancelPressed() {
		isReady = false;
		exception = new ModifyTokensCancelledException();
		dispose();
	}
	
}
