/*
 * Signals a refused login because a different identity is already authenticated in a session that
 * allows only one. Constructors without a message take the localized ANOTHER_AUTHENTICATED text
 * from I2L. The cause-only form delegates to the message-and-cause constructor.
 */
package com.novell.java.security;

/*
 * Certain Authenticator Clients maybe limited to a single identity that
 * can be authenticated for a single session. In this case, attempting to
 * authenticate another Identity would fail with an instance of
 * AnotherIdentityIsAuthenticatedException.
 * 
 * @see Authenticator
 * @see LoginException
 * @see Identity
 * @see Principal
 */
public class AnotherIdentityIsAuthenticatedException extends LoginException {

  public AnotherIdentityIsAuthenticatedException() {
    super(I2L.getString("ANOTHER_AUTHENTICATED"));
  }

  public AnotherIdentityIsAuthenticatedException(String msg) {
    super(msg);
  }

  public AnotherIdentityIsAuthenticatedException(String msg, Throwable t) {
    super(msg, t);
  }

  public AnotherIdentityIsAuthenticatedException(Throwable t) {
    this(I2L.getString("ANOTHER_AUTHENTICATED"), t);
  }
  
}
