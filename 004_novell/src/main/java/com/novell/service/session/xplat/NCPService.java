/*
 * Session service for sending an NCP request over the connection selected by key. The request and
 * response are arrays of byte fragments, and the function and subfunction numbers choose the
 * operation. The implementation supplies the int result and can throw NSIException or
 * SessionException.
 */
package com.novell.service.session.xplat;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

public interface NCPService
	extends SessionService
{
	//===========
	// Constants
	//===========

	String KEY =
		"com.novell.service.session.xplat.NCPService.493049483";

	//=================
	// Instance Methods
	//=================

	int
	fragmentRequest(final int						ncpFunction,
					final int						ncpSubFn,
					final int						replyLen,
					final byte[][]					request,
					final byte[][]					response)
		throws NSIException, SessionException;

}
