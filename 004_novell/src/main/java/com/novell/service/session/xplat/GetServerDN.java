/*
 * Session service that returns a server's distinguished name as a string; MAX_DN_CHARS sets 256 as
 * the character limit for such names.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

public interface GetServerDN
		extends SessionService
{
	//===========
	// Constants
	//===========

	static final int MAX_DN_CHARS = 256;

	String getServerDN()
		throws SessionException;


}
