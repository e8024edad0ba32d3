package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/**
 * This class may be thrown when a problem occurs related to communication with a user's back-end datastore.  A message may be passed to the constructor to specify the specific reason for the Exception.
 *   
 */
public class PortalDirectoryException extends PortalException {
	/**
	 * Constructor
	 */
	public PortalDirectoryException() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param message
	 */	
	public PortalDirectoryException(String message) {
		super(message);
	}

	public PortalDirectoryException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	private int errorCode;
	
}
