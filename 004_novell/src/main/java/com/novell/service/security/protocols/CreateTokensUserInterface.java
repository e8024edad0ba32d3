/*
 * Dialog that creates a password for an identity on behalf of an administrator identity. tabPanels
 * adds one NDS or bindery tab, and its help topic, by identity type. okayPressed either sends the
 * admin and the entered values to XplatProtocolProxy and closes, or keeps the dialog open behind
 * an error box. The outcome is left in isReady and exception.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.CreateTokensCancelledException;
import com.novell.java.security.CreateTokensException;
import com.novell.java.security.Identity;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.protocols.nls.I2L;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

class CreateTokensUserInterface extends BasicUserInterface {

    /**
     * Passed unchanged to performCreateTokens as the acting identity.
     */
    private Identity admin;

    public CreateTokensUserInterface(Identity admin, Identity identity, JFrame frame) {
	super(identity, frame, I2L.getString("CREATETOKENS_DIALOG_TITLE"));
	this.admin = admin;
    }

    void tabPanels(Identity identity) {
	if (identity instanceof NdsIdentity) {
	    tabPane.addTab(I2L.getString("NDS_NAME"), null, new NdsCreateTokensPanel(identity, this));
	    helpId = "createndstokens";
	}
	else if (identity instanceof BinderyIdentity) {
	    tabPane.addTab(I2L.getString("BINDERY_NAME"), null, new BinderyCreateTokensPanel(identity, this));
	    helpId = "createbinderytokens";		
	}
    }

    void okayPressed() {
	try {
	    NameDomainPasswordReady panel = (NameDomainPasswordReady)tabPane.getSelectedComponent();
	    // Incomplete input resets isReady and exception and clears removeDialog, so the finally
	    // block leaves this dialog open; the error box is placed at its centre.
	    if (panel.isReady()) {
		XplatProtocolProxy.performCreateTokens(admin, getName(), getDomain(), getPassword(), currentThread);
		removeDialog = true;
	    }
	    else {
		isReady = true;
		exception = null;
		removeDialog = false;
		Point point = getLocation();
		Dimension dimension = getPreferredSize();
		point.x += dimension.width / 2;
		point.y += dimension.height / 2;
		ErrorOkDialog errorOkDialog = new ErrorOkDialog(this, frame, I2L.getString("CREDENTIAL_INFO_ERROR_TITLE"), I2L.getString("CREDENTIAL_INFO_ERROR"), point) {
		    void okayPressed() {
			dispose();
		    }
		};
		errorOkDialog.pack();
		errorOkDialog.show();
	    }
	}
	catch (Exception e) {
	    // Any failure from the create call is wrapped and the dialog is closed.
	    isReady = false;
	    exception = new CreateTokensException(e);
	    removeDialog = true;
	}
	finally {
	    if (removeDialog) {
		dispose();
	    }
	}
    }

    /**
     * Cancelling records a cancellation exception rather than null, so callers can tell it apart
     * from success.
     */
    void cancelPressed() {
	isReady = false;
	exception = new CreateTokensCancelledException();
	dispose();
    }
}
