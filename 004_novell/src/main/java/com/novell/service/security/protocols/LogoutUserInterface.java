/*
 * Logout dialog with one NDS or bindery tab chosen by identity type. OK passes the entered name
 * and domain to performLogout and always closes, recording a LogoutException on failure. Cancel
 * records a LogoutCancelledException.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;
import com.novell.java.security.LogoutCancelledException;
import com.novell.java.security.LogoutException;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.protocols.nls.I2L;

import javax.swing.JFrame;

class LogoutUserInterface extends BasicUserInterface {

    public LogoutUserInterface(Identity identity, JFrame frame) {
	super(identity, frame, I2L.getString("LOGOUT_DIALOG_TITLE"));
    }

    void tabPanels(Identity identity) {
	if (identity instanceof NdsIdentity) {
	    tabPane.addTab(I2L.getString("NDS_NAME"), null, new NdsLogoutPanel(identity, this));
	    helpId = "logoutnds";
	}
	else if (identity instanceof BinderyIdentity) {
	    tabPane.addTab(I2L.getString("BINDERY_NAME"), null, new BinderyLogoutPanel(identity, this));
	    helpId = "logoutbindery";
	}
    }

    void okayPressed() {
	try {
	    XplatProtocolProxy.performLogout(identity, getName(), getDomain(), currentThread);
	}
	catch (Exception e) {
	    isReady = false;
	    exception = new LogoutException(e);
	}
	finally {
	    // Disposes whether logout succeeded or failed; on success isReady and exception are left
	    // as they were.
	    dispose();
	}
    }

    void cancelPressed() {
	isReady = false;
	exception = new LogoutCancelledException();
	dispose();
    }
}
