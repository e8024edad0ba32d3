/*
 * Serves as the base panel for NDS credential dialogs whose first three fields are tree, context
 * and name. BasePanel builds the fields from indexArgs. The constructor then prefills them from
 * the identity's scope chain: the tree from BasePanel.parseDomain, the context from parseContext
 * and the name from parseName. getName joins name and context with a dot for the protocol calls,
 * and isReady requires tree and name.
 */
package com.novell.service.security.protocols;

import com.novell.java.security.Identity;
import com.novell.service.security.Password;

class NdsPanel extends BasePanel {

	Identity identity;
	
	
  NdsPanel(Identity identity, BasicUserInterface bui, String gifBaseName, String[][] indexArgs) {
    super(bui, gifBaseName, indexArgs);
    this.identity = identity;
    // fields must already exist, which is why this runs after super.
    fields[0].setText(com.novell.service.security.protocols.BasePanel.parseDomain(identity));
    fields[1].setText(parseContext(identity));
    fields[2].setText(parseName(identity));
  }

  
	// return the last field number
	public int getLastField() {
		return 2; // from 0
	}

	
	/**
	 * The name is returned only when the identity has at least two levels of scope. It is blanked
	 * when the grandparent is top-level and an administrative domain.
	 */
	String parseName(Identity identity) {
		Identity scope = identity.getScope();
		if (scope == null)
			return "";
		Identity domain = scope.getScope();
		if (domain == null)
			return "";
		if (domain.getScope() == null) {
			if (com.novell.service.security.protocols.BasePanel.isAdministrativeDomain(domain.getName()))
				return "";
		}
		return identity.getName();
		
	}

	
	/**
	 * Set to false by the first call that climbs a level and never reset in this class.
	 */
	boolean firstTime = true;
	
	/**
	 * Worked example: bob in sales, under tree, under an administrative domain. The first call
	 * sees that tree is not administrative, so it recurses on sales. There the top-level
	 * administrative parent of tree yields the context "sales".
	 */
	String parseContext(Identity identity) {
		if (firstTime) {
			Identity scope = identity.getScope();
			if (scope == null || scope.getScope() == null
					|| com.novell.service.security.protocols.BasePanel.isAdministrativeDomain(scope.getScope().getName())) {   
				// continue
			} else {
				firstTime = false;
				return parseContext(scope);
			}
		}
		// username.domain
		Identity scope = identity.getScope();
		if (scope == null)
			return "";
		Identity domain = scope.getScope();
		if (domain == null) {
			if (com.novell.service.security.protocols.BasePanel.isAdministrativeDomain(scope.getName()))
				return "";
			else
				return identity.getName();
		}
		Identity domainScope = domain.getScope();
		if (domainScope == null) {
			if (com.novell.service.security.protocols.BasePanel.isAdministrativeDomain(domain.getName()))
				return identity.getName();
			else
				return identity.getName() + "." + scope.getName();
		}
		Identity domainScopeScope = domainScope.getScope();
		if (domainScopeScope == null) {
			if (com.novell.service.security.protocols.BasePanel.isAdministrativeDomain(domainScope.getName()))
				return identity.getName() + "." + scope.getName();
			else
				return identity.getName() + "." + scope.getName() + "." + domain.getName();
		}
		// username.context.domain
		return identity.getName() + "." + parseContext(scope);
	}

  
  // return the entry name (including the context)
	public String getName() {
		String ctx = fields[1].getText();
		// A leading dot in the context is kept without adding another. Name bob with context
		// .sales or sales gives bob.sales, and an empty context gives bob.
		if (ctx.length() > 0) {
			if (ctx.charAt(0) == '.')
				return fields[2].getText() + ctx;
			else
				return fields[2].getText() + "." + ctx;
		}
		return fields[2].getText();
	}

  
  // return the domain name
	public String getDomain() {
		return fields[0].getText();
	}

  
  // return the password
	public Password getPassword() {
		return new Password(fields[3].getText());
	}

  
  // return the new password
	public Password getNewPassword() {
		return new Password(fields[4].getText());
	}

  
  // ensure that the tree and name fields are filled in
	public boolean isReady() {
		// Only tree and name are checked; the context and password fields may be empty.
		if (fields[0].getText().length() == 0 || fields[2].getText().length() == 0)
			return false;
		return true;
	}
}
