package com.novell.java.security;

import java.io.Serializable;

/**
 * This represents a key.
 */
public interface Key extends Serializable {

	/**
	 * Returns the algorithm for this key.
	 *
	 * @return The name of the key's algorithm.
	 */
	public String getAlgorithm();

	/**
	 * Returns the format.
	 *
	 * @return The name of the format.
	 */
	public String getFormat();

	/**
	 * Returns the encoded form.
	 *
	 * @return The encoded key bytes.
	 */
	public byte[] getEncoded();
}
