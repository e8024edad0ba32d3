package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/**
 * This class is thrown when a logout has failed
 *
 */
public class LogoutException extends PortalException {
	/**
	 * Constructor
	 */
	public LogoutException() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public LogoutException(String message) {
		super(message);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	private int errorCode;
	
}
