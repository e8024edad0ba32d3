/*
 * Unchecked AuthenticatorException for a failure while reading the authenticator's configuration (scopes, identities, channels, protocols). The default
 * message is the localized CONFIGURATION text.
 */
package com.novell.java.security;

public class ConfigurationException extends AuthenticatorException {

	public ConfigurationException() {
		super(I2L.getString("CONFIGURATION"));
	}

	public ConfigurationException(String msg) {
		super(msg);
	}

	public ConfigurationException(String msg, Throwable t) {
		super(msg, t);
	}

	public ConfigurationException(Throwable t) {
		this(I2L.getString("CONFIGURATION"), t);
	}
}
