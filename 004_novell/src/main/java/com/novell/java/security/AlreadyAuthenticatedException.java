/*
 * Signals a refused login because an identity is already authenticated in a session that allows
 * only one. Constructors without a message use the localized ALREADY_AUTHENTICATED text from I2L.
 * The cause-only form delegates to the message-and-cause constructor, so the cause is kept.
 */
package com.novell.java.security;

/*
 * Certain Authenticator Clients maybe limited to a single identity that
 * can be authenticated for a single session. In this case, attempting to
 * authenticate again would fail with an instance of
 * AlreadyAuthenticatedException.
 * 
 * @see Authenticator
 * @see LoginException
 * @see Identity
 * @see Principal
 */
public class AlreadyAuthenticatedException extends LoginException {

  public AlreadyAuthenticatedException() {
    super(I2L.getString("ALREADY_AUTHENTICATED"));
  }

  public AlreadyAuthenticatedException(String msg) {
    super(msg);
  }

  public AlreadyAuthenticatedException(String msg, Throwable t) {
    super(msg, t);
  }

  public AlreadyAuthenticatedException(Throwable t) {
    this(I2L.getString("ALREADY_AUTHENTICATED"), t);
  }
  
}
