/*
 * Unchecked base for the authenticator exceptions. It keeps an optional root cause of its own,
 * returns it through getRootCause, and adds it to the printStackTrace and toString output.
 * Subclasses pass the cause in through the two-argument constructor.
 */
package com.novell.java.security;

import java.io.Serializable;

/*
 * The <I>AuthenticatorException</I> class and its subclasses are a
 * form of <I>Exception</I> that indicate conditions that a reasonable
 * application might want to catch. An AuthenticatorException may wrap
 * the exception that caused it.
 *
 * @see AuthenticatorChannelException
 * @see AuthenticatorProtocolException
 * @see LoginException
 * @see AlreadyAuthenticatedException
 * @see AnotherIdentityIsAuthenticatedException
 * @see InvalidAuthenticatorProtocolException
 * @see InvalidAuthenticatorChannelException
 *
 * @see Authenticator
 * @see AuthenticatorChannel
 * @see AuthenticatorProtocol
 */
public class AuthenticatorException extends RuntimeException 
	implements Serializable, com.novell.java.lang.HasRootCause {

	// Encapsulated exception
	protected Throwable rootException = null;

	public AuthenticatorException() {
		super (I2L.getString ("AUTHENTICATOR"));
	}

	public AuthenticatorException(String msg) {
		super(msg);
	}

	public AuthenticatorException(String msg, Throwable t) {
		// The cause is stored only in rootException and is not given to the RuntimeException
		// constructor, so getRootCause is where callers read it.
		super(msg);
		rootException = t;
	}

	public Throwable getRootCause() {
		return rootException;
	}
	
	public void printStackTrace ()
	{
		super.printStackTrace ();
		if (rootException != null)
			rootException.printStackTrace ();
	}
	
	public String toString()
	{
		if (rootException == null)
			return super.toString ();

		// Example: a root IOException with message x gives [Root exception is java.io.IOException:
		// x], followed directly by this exception's class name and message.
		return "[Root exception is " + rootException.toString () + "]" + super.toString ();
	}
}
