/*
 * Supplies the Authenticator's message texts as a ListResourceBundle. Each public String constant
 * is a lookup key, and the contents table pairs that key with its English text. Callers pass a
 * constant to ResourceBundle.getString and get the text back, so what must match a row's key is
 * the constant's value, not its Java name: ANOTHER_IDENTITY_IS_AUTHENTICATED, for example, looks
 * up the row keyed ANOTHER_AUTHENTICATED. ResourceBundle.getBundle looks first for locale-suffixed
 * classes with the same base name and falls back to this one, so a translated bundle has to reuse
 * these exact key strings.
 */
package com.novell.java.security;

import java.util.ListResourceBundle;

/**
 * Resource bundle holding the Authenticator's message texts.
 */

public class XMsg extends ListResourceBundle
{
// Property keys activated from within the code.
/**
 * Key for indicating that an identity has already been authenticated
 * to a resource.
 */
public static final java.lang.String ALREADY_AUTHENTICATED =
    "ALREADY_AUTHENTICATED";                                             

/**
 * Key for indicating that another identity has been authenticated to a
 * resource.
 */
public static final java.lang.String ANOTHER_IDENTITY_IS_AUTHENTICATED =
    "ANOTHER_AUTHENTICATED"; 

/** Key for indicating a general Authenticator exception. */
public static final java.lang.String AUTHENTICATOR = "AUTHENTICATOR"; 

/** Key for indicating a general AuthenticatorChannel exception. */
public static final java.lang.String AUTHENTICATOR_CHANNEL =
    "AUTHENTICATOR_CHANNEL";

/** Key for indicating a general AuthenticatorProtocol exception. */
public static final java.lang.String AUTHENTICATOR_PROTOCOL =
    "AUTHENTICATOR_PROTOCOL";

/** Key for indicating a general Authenticator configuration error. */
public static final java.lang.String CONFIGURATION = "CONFIGURATION";

/** Key for indicating an error parsing channels. */
public static final java.lang.String CHANNEL_PARSING = "CHANNEL_PARSING";

/** Key for indicating an attempt to create tokens failed. */
public static final java.lang.String CREATE_TOKENS = "CREATE_TOKENS";

/** Key for indicating an attempt to create tokens cancelled. */
public static final java.lang.String CREATE_TOKENS_CANCELLED =
    "CREATE_TOKENS_CANCELLED";

/** Key for indicating an attempt to get authenticated identities failed. */
public static final java.lang.String GET_IDENTITIES = "GET_IDENTITIES";

/** Key for indicating an error parsing identities. */
public static final java.lang.String IDENTITY_PARSING = "IDENTITY_PARSING";

/** Key for indicating invalid authentication channel. */
public static final java.lang.String INVALID_AUTHENTICATOR_CHANNEL =
    "INVALID_AUTHENTICATOR_CHANNEL";

/** Key for indicating invalid authentication protocol. */
public static final java.lang.String INVALID_AUTHENTICATOR_PROTOCOL =
    "INVALID_AUTHENTICATOR_PROTOCOL";

/** Key for indicating a JFC is required. */
public static final java.lang.String JFC_IS_REQUIRED = "JFC_IS_REQUIRED";

/** Key for indicating a login failure. */
public static final java.lang.String LOGIN = "LOGIN";

/** Key for indicating a cancelled login. */
public static final java.lang.String LOGIN_CANCELLED = "LOGIN_CANCELLED";

/** Key for indicating a logout failure. */
public static final java.lang.String LOGOUT = "LOGOUT";

/** Key for indicating a cancelled logout. */
public static final java.lang.String LOGOUT_CANCELLED = "LOGOUT_CANCELLED";

/** Key for indicating a modified token failure. */
public static final java.lang.String MODIFY_TOKENS = "MODIFY_TOKENS";

/** Key for indicating a cancelled modified token. */
public static final java.lang.String MODIFY_TOKENS_CANCELLED =
    "MODIFY_TOKENS_CANCELLED";

/** Key for indicating no authenticator channel service exists. */
public static final java.lang.String NO_AUTHENTICATOR_CHANNEL_SERVICE =
    "NO_AUTHENTICATOR_CHANNEL_SERVICE";

/**
 * Key for indicating no authentication protocol service exists.
 */
public static final java.lang.String NO_AUTHENTICATOR_PROTOCOL_SERVICE =
    "NO_AUTHENTICATOR_PROTOCOL_SERVICE";

/** Key for indicating no associated scope exists for an identity. */
public static final java.lang.String NO_ASSOCIATED_SCOPE = "NO_ASSOCIATED_SCOPE";

/** Key for indicating no default identity exists. */
public static final java.lang.String NO_DEFAULT_IDENTITY_EXISTS =
    "NO_DEFAULT_IDENTITY_EXISTS";

/** Key for indicating no default identity scope exists. */
public static final java.lang.String NO_DEFAULT_SCOPE_EXISTS =
    "NO_DEFAULT_SCOPE_EXISTS";

/** Key for indicating no identity scope exists. */
public static final java.lang.String NO_SCOPE_EXISTS = "NO_SCOPE_EXISTS";

/** Key for indicating an error with the properties property file. */
public static final java.lang.String PROPERTY_FILE = "PROPERTY_FILE";

/**
 * Key for indicating an error parsing protocols.
 */
public static final java.lang.String PROTOCOL_PARSING = "PROTOCOL_PARSING";

/**
 * Key for indicating an error parsing identity scopes.
 */
public static final java.lang.String SCOPE_PARSING = "SCOPE_PARSING";

/** Key for indicating that a target authentication channel does not
 * support platforms.
 */
public static final java.lang.String SERVICE_AUTH_PLATFORM_UNSUPPORTED =
    "SERVICE_AUTH_PLATFORM_UNSUPPORTED";

/** Key for indicating that a target authentication channel does not
 * support platform independent tokens.
 */
public static final java.lang.String SERVICE_AUTH_TOKENS_UNSUPPORTED =
    "SERVICE_AUTH_TOKENS_UNSUPPORTED";

/** Key for indicating that a login or token has expired. */
public static final java.lang.String TOKENS_HAVE_EXPIRED = "TOKENS_HAVE_EXPIRED";

/** Key for indicating that a login or token has expired,
 * but is still in its grace period.
 */
public static final java.lang.String TOKENS_HAVE_EXPIRED_WITH_GRACE =
    "TOKENS_HAVE_EXPIRED_WITH_GRACE";

/** Key for indicating an attempt to verify tokens failed. */
public static final java.lang.String VERIFY_TOKENS = "VERIFY_TOKENS";

/** Key for indicating an attempt to verify tokens cancelled. */
public static final java.lang.String VERIFY_TOKENS_CANCELLED =
    "VERIFY_TOKENS_CANCELLED";

//-------------------------------------------------------------
//
// CONTENTS DATA STRUCTURE
// 
//-------------------------------------------------------------
static final private Object[][] contents = {

    { ALREADY_AUTHENTICATED, 
	  "Identity already authenticated to resource." },
    { ANOTHER_IDENTITY_IS_AUTHENTICATED, 
	  "Another identity is authenticated to resource." },
    { AUTHENTICATOR, 
	  "General Authenticator exception." },
    { AUTHENTICATOR_CHANNEL, 
	  "General AuthenticatorChannel exception." },
    { AUTHENTICATOR_PROTOCOL, 
	  "General AuthenticatorProtocol exception." },
    { CONFIGURATION, 
	  "General Authenticator configuration error." },
    { CHANNEL_PARSING, 
	  "Error parsing channels." },
    { CREATE_TOKENS, 
	  "Attempt to create tokens failed." },
    { CREATE_TOKENS_CANCELLED, 
	  "Attempt to create tokens cancelled by user." },
    { GET_IDENTITIES, 
	  "Attempt to get authenticated identities failed." }, 
    { IDENTITY_PARSING, 
	  "Error parsing identities." },
    { INVALID_AUTHENTICATOR_CHANNEL, 
	  "Invalid authentication channel." },
    { INVALID_AUTHENTICATOR_PROTOCOL, 
	  "Invalid authentication protocol." },
    { JFC_IS_REQUIRED, 
	  "JFC 1.0 or better is required." },
    { LOGIN, 
	  "Login failed." },
    { LOGIN_CANCELLED, 
	  "Login cancelled by user." },
    { LOGOUT, 
	  "Logout failed." },
    { LOGOUT_CANCELLED, 
	  "Logout cancelled by user." },
    { MODIFY_TOKENS, 
	  "Attempt to modify tokens failed." },
    { MODIFY_TOKENS_CANCELLED, 
	  "Attempt to modify tokens cancelled by user." },
    { NO_AUTHENTICATOR_CHANNEL_SERVICE, 
	  "No authentication channel service exists." },
    { NO_AUTHENTICATOR_PROTOCOL_SERVICE, 
	  "No authentication protocol service exists." },
    { NO_ASSOCIATED_SCOPE, 
	  "No associated scope exists for identity." },
    { NO_DEFAULT_IDENTITY_EXISTS, 
	  "No default identity exists." },
    { NO_DEFAULT_SCOPE_EXISTS, 
	  "No default identity scope exists." },
    { NO_SCOPE_EXISTS, 
	  "No identity scope exists." },
    { PROPERTY_FILE,
	  "Error occurred opening the Authenticator's property configuration file." },
    { PROTOCOL_PARSING,
	  "Error parsing protocols." },
    { SCOPE_PARSING,
	  "Error parsing identity scopes." },
    { SERVICE_AUTH_PLATFORM_UNSUPPORTED,
	  "Target authentication channel does not support platforms." },
    { SERVICE_AUTH_TOKENS_UNSUPPORTED,
	  "Target authentication channel does not support platform independent tokens." },
    { TOKENS_HAVE_EXPIRED,
	  "Tokens have expired." },
    { TOKENS_HAVE_EXPIRED_WITH_GRACE,
	  "Tokens have expired with a grace period." },
    { VERIFY_TOKENS, 
	  "Attempt to verify tokens failed." },
    { VERIFY_TOKENS_CANCELLED,  
	  "Attempt to verify tokens cancelled by user." }
};

/**
 * ListResourceBundle calls this to build its own key-to-text lookup table from these rows, and
 * getString and getKeys then work from that table, not from this array. Every row must be a
 * two-element array whose first element is the String key and whose second is the value returned
 * for it. Row order has no effect on lookups, so new messages can go anywhere in the table as long
 * as each has its own key constant.
 */
public Object[][] getContents() {
    // Returns the shared static array itself, not a copy, and the array is never rebuilt. Every
    // instance of this bundle therefore reads the same rows, and any code that wrote into the
    // returned array would change the rows that every later reader sees.
    return contents;
}
}
