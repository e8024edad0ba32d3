/*
 * Login dialog with one NDS or bindery tab chosen by identity type. okayPressed passes the entered
 * name, domain and password to performLogin, and failures become LoginException. Selected
 * completion codes and AlreadyAuthenticatedException go to alreadyAuthenticated, which keeps the
 * dialog open and shows an OK/cancel prompt naming the identity already logged in. OK there logs
 * out and reruns okayPressed.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Authenticator;
import com.novell.java.security.Identity;
import com.novell.java.security.LoginCancelledException;
import com.novell.java.security.LoginException;
import com.novell.service.jncp.NSIException;
import com.novell.service.security.BinderyIdentity;
import com.novell.service.security.BinderyIdentityScope;
import com.novell.service.security.NdsIdentity;
import com.novell.service.security.NdsIdentityScope;
import com.novell.service.security.XplatIdentity;
import com.novell.service.security.protocols.nls.I2L;
import com.novell.service.session.AlreadyAuthenticatedException;
import com.novell.service.session.SessionException;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JFrame;

class LoginUserInterface extends BasicUserInterface {

    public LoginUserInterface(Identity identity, JFrame frame) {
	super(identity, frame, I2L.getString("LOGIN_DIALOG_TITLE"));
    }

    void tabPanels(Identity identity) {
	if (identity instanceof NdsIdentity) {
	    tabPane.addTab(I2L.getString("NDS_NAME"), null, new NdsLoginPanel(identity, this));
	    helpId = "loginnds";
	}
	else if (identity instanceof BinderyIdentity) {
	    tabPane.addTab(I2L.getString("BINDERY_NAME"), null, new BinderyLoginPanel(identity, this));
	    helpId = "loginbindery";
	}
    }

    void okayPressed() {
	// Set before the attempt so the finally block closes the dialog on success or failure; only
	// alreadyAuthenticated clears it.
	removeDialog = true;
	isReady = true;
	try {
	    XplatProtocolProxy.performLogin(identity, getName(), getDomain(), getPassword(), currentThread);
	}
	catch (NSIException nsie) {
	    // these completion codes are treated as an existing authentication
	    switch (nsie.getCCode()) {
	    case 0x8890:
	    case 0x89ff:
		alreadyAuthenticated();
		break;
	    case 0x8899:
	    case 0x897b:
		alreadyAuthenticated();
		break;
	    // Any other completion code is recorded as a LoginException and the dialog closes.
	    default:
		isReady = false;
		exception = new LoginException(nsie);
		break;
	    }
	}
	catch (AlreadyAuthenticatedException aae) {
	    alreadyAuthenticated();
	}
	catch (SessionException se) {
	    // These branches record failure; removeDialog is still true, so the dialog is disposed.
	    isReady = false;
	    exception = new LoginException(se);
	}
	catch (Exception e) {
	    isReady = false;
	    exception = new LoginException(e);
	}
	finally {
	    if (removeDialog) {
		dispose();
	    }
	}
    }

    void cancelPressed() {
	isReady = false;
	exception = new LoginCancelledException();
	dispose();
    }

    /**
     * Logs out with the same name and domain, then sets isReady and retries okayPressed, which may
     * again reach alreadyAuthenticated. A logout failure only records the exception and sets
     * removeDialog.
     */
    void logoutAndLogin() {
	try {
	    XplatProtocolProxy.performLogout(identity, getName(), getDomain(), currentThread);
	    isReady = true;
	    okayPressed();
	}
	catch (Exception e) {
	    isReady = false;
	    exception = new LoginException(e);
	    removeDialog = true;
	}
    }

    /**
     * Replaces only the first occurrence and returns the source unchanged when it is absent;
     * "a$tb$t" with "$t" to "X" gives "aXb$t".
     */
    private static String substString(String sourceString, String substString, String replaceString) {
	int index = sourceString.indexOf(substString);
	if (index >= 0) {
	    sourceString = sourceString.substring(0, index) + replaceString + sourceString.substring(index + substString.length());
	}
	return sourceString;
    }

    void alreadyAuthenticated() {
	// Records no error and clears removeDialog so the calling okayPressed leaves this dialog open
	// under the prompt.
	isReady = false;
	exception = null;
	removeDialog = false;
	Point point = getLocation();
	Dimension dimension = getPreferredSize();
	point.x += dimension.width / 2;
	point.y += dimension.height / 2;
	String authenticationName = "";
	String domain = getDomain();
	String name = getName();
	String domainPrefix = "";
	if (identity instanceof NdsIdentity) {
	    domainPrefix = NdsIdentityScope.ADMINISTRATIVE_DOMAIN_NAME;
	}
	else if (identity instanceof BinderyIdentity) {
	    domainPrefix = BinderyIdentityScope.ADMINISTRATIVE_DOMAIN_NAME;
	}
	// -- find the name already authenticated in this domain --
	try {
	    // Takes the first authenticated identity whose user and administrative domains both match,
	    // and leaves the loop by setting i past the end. Any failure, including a failed
	    // XplatIdentity cast, is printed and leaves the name empty.
	    Identity[] identities = Authenticator.getIdentities();
	    for (int i = 0; i < identities.length; i++) {
		if (((XplatIdentity)identities[i]).getUserDomain().equals(domain) &&
		    ((XplatIdentity)identities[i]).getAdministrativeDomain().equals(domainPrefix)) {
		    authenticationName = identities[i].getName();
		    i = identities.length;  // exit the loop
		}
	    }
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
	// Despite the variable name, this is the message template: $t becomes the domain, $n the typed
	// name and $c the existing name, each replaced once.
	String okButtonText = I2L.getString("PREVIOUSLY_AUTHENTICATED");
	// compose the message from okButtonText by replacing $t, $n, and $c
	String messageText =
	    substString(
		substString(
		    substString(okButtonText, "$t", domain),
		"$n", name),
	    "$c", authenticationName);
	// OK calls back into the owning login dialog to log out and retry; cancel disposes only the
	// prompt, so the login dialog stays open.
	ErrorOkCancelDialog errorOkCancelDialog = new ErrorOkCancelDialog(this, frame, I2L.getString("PREVIOUSLY_AUTHENTICATED_TITLE"), messageText, point) {
	    void okayPressed() {
		((LoginUserInterface)dialog).logoutAndLogin();
	    }
	    void cancelPressed() {
		dispose();
	    }
	};
	errorOkCancelDialog.pack();
	errorOkCancelDialog.show();
    }
}
