/*
 * Base for the bindery forms. The constructor prefills row 0 with the domain and row 1 with a
 * dotted name derived from the identity's scope chain. Every accessor reads a fixed row index, so
 * subclass argument tables must keep server, name, password and new password in that order.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;
import com.novell.service.security.Password;

class BinderyPanel extends BasePanel {

    BinderyPanel(Identity identity, BasicUserInterface bui, String resourceName, String resourceArgs[][]) {
	super(bui, resourceName, resourceArgs);
	//domain
	fields[0].setText(BasePanel.parseDomain(identity));  // enclosing type
	fields[1].setText(parseName(identity));              // name
    }

    /**
     * No scope gives an empty string. One level gives the name, unless the parent is
     * administrative, which gives an empty string. Two levels append the parent's name, unless the
     * grandparent is administrative. Deeper chains recurse, so U under O under T under an
     * administrative A gives U.O.
     */
    String parseName(Identity identity) {
	Identity scope = identity.getScope();
	if (scope == null) {  // empty
	    return "";
	}
	else {
	    Identity grandparentScope = scope.getScope();
	    if (grandparentScope == null) {  // parentName
		String scopeName = scope.getName();
		if (isAdministrativeDomain(scopeName)) {
		    return "";
		}
		else {
		    return identity.getName();
		}
	    }
	    else {  // parentType, parentName
		Identity greatGrandParentScope = grandparentScope.getScope();
		if (greatGrandParentScope == null) {  // parentType, parentName
		    if (isAdministrativeDomain(grandparentScope.getName())) {
			return identity.getName();
		    }
		    else {
			return new StringBuffer(String.valueOf(identity.getName())).append(".").append(scope.getName()).toString();
		    }

		}
		else {  // xplatIdentityName, parentType, parentName
		    return new StringBuffer(String.valueOf(identity.getName())).append(".").append(parseName(scope)).toString();
		}
	    }
	}
    }

    public String getName() {
	return fields[1].getText();
    }

    public String getDomain() {
	return fields[0].getText();
    }

    public Password getPassword() {
	// Both passwords are upper-cased before wrapping, so the case as typed is not preserved.
	return new Password(fields[2].getText().toUpperCase());
    }

    public Password getNewPassword() {
	return new Password(fields[3].getText().toUpperCase());
    }

    /**
     * Base readiness checks only server and name; passwords are not checked here.
     */
    public boolean isReady() {
	if (fields[0].getText().length() != 0 && 
	    fields[1].getText().length() != 0) {
	    return true;
	}
	return false;
    }

    public int getLastField() {
	return 1;
    }
}
