package com.novell.nps.authentication;

/**
 * This class may be thrown when a problem occurs related to communication with a user's back-end datastore.  A message may be passed to the constructor to specify the specific reason for the Exception.
 *   
 */
public class PortalCommunicationException extends PortalDirectoryException {
	/**
	 * Constructor
	 */
	public PortalCommunicationException() {
		super();
	}
	
	/**
	 * Constructor
	 * 
	 * @param message
	 */	
	public PortalCommunicationException(String message) {
		super(message);
	}

	public PortalCommunicationException(String message, int errorCode) {
		super(message, errorCode);
	}
	
}
