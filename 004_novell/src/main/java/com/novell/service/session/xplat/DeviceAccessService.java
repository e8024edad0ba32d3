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

	void		close				(int key)
		throws SessionException;

	void		flush				(int key)
		throws SessionException;

	int			getLength			(int key)
		throws SessionException;

	void		setLength			(int key, int value)
		throws SessionException;

	int			getPosition			(int key)
		throws SessionException;

	void		setPosition			(int key, int position, int howToMove)
		throws SessionException;

	byte[]		read				(int key, int count)
		throws SessionException;

	void		write				(int key, byte[] buff)
		throws SessionException;

}
