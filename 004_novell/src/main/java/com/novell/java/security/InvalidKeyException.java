/*
 * A KeyException for keys that are not valid, with an optional detail message.
 */
package com.novell.java.security;

/*
 * This is the generic Key exception.
 * It is thrown when a key is not valid.
 *
 * @see KeyException
 */
public class InvalidKeyException extends KeyException {

	public InvalidKeyException() {}

	public InvalidKeyException(String msg) {
		super(msg);
	}
}
