/*
 * Session service for working with an open device by integer handle: querying and setting its
 * length and position, reading, writing, flushing and closing. Every call can throw
 * SessionException.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

public interface DeviceAccessService
		extends SessionService
{
	/**
	 * Allowed values for howToMove in setPosition, in the manner of C seek origins: from the
	 * start, from the current position, or from the end.
	 */
	static final int SEEK_SET = 0;
	static final int SEEK_CUR = 1;
	static final int SEEK_END = 2;

		/**
		 * String that identifies this service.
		 */
		static final String KEY =
		"com.novell.service.session.xplat.DeviceAccessService.4461766964";


	//
	// DeviceAccess Service Interface
	//

	void		close				(int handle)
		throws SessionException;

	void		flush				(int handle)
		throws SessionException;

	int			getLength			(int handle)
		throws SessionException;

	void		setLength			(int handle, int length)
		throws SessionException;

	int			getPosition			(int handle)
		throws SessionException;

	void		setPosition			(int handle, int position, int howToMove)
		throws SessionException;

	byte[]		read				(int handle, int count)
		throws SessionException;

	void		write				(int handle, byte[] buff)
		throws SessionException;

}
