package com.novell.nps.authentication;

import com.novell.nps.PortalException;

/**
 * This class is thrown when a login has failed
 *
 */
public class LoginException extends PortalException {
	/**
	 * Constructor
	 */
	public LoginException() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param message
	 */	
	public LoginException(String message) {
		super(message);
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	private int errorCode;
	
}
