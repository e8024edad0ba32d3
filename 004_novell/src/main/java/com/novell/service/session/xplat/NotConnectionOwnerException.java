/*
 * Session exception subtype whose constructors take a message, a root cause or both and pass them
 * straight to SessionException; it holds no state of its own.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;

public class NotConnectionOwnerException
	extends SessionException
{

	public NotConnectionOwnerException(String s)
	{
		super(s);
	}

	public NotConnectionOwnerException(Throwable rootException)
	{
		super(rootException);
	}

	public NotConnectionOwnerException(String s, Throwable rootException)
	{
		super(s, rootException);
	}

}
