/*
 * Final OnDemandException subtype that callers can catch separately; both constructors require a
 * message.
 */
package com.novell.ondemand.command;

public final class OnDemandWarningException extends OnDemandException{

	public OnDemandWarningException(String message) {
		super(message);
	}

	public OnDemandWarningException( String message, Throwable  t) {
		super( message, t );
	}
}
