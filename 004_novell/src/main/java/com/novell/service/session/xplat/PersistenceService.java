/*
 * Session service with a single operation, persist, which throws SessionException on failure; KEY
 * identifies the service.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

public interface PersistenceService
		extends SessionService
{
	//===========
	// Constants
	//===========

	static final String KEY =
			"com.novell.service.session.xplat.PersistenceService.5065726379";

	//=================
	// Interface Methods
	//=================

	void
	persist()
			throws SessionException;

}
