/*
 * The engine side of MessageDigest: a digest algorithm implements the engine methods.
 */
package com.novell.java.security;

public abstract class MessageDigestSpi {

	/**
	 * The digest length in bytes, or 0 when the engine can't tell in advance.
	 */
	protected int engineGetDigestLength() {
		return 0;
	}

	protected abstract void engineUpdate(byte input);

	protected abstract void engineUpdate(byte input[], int offset, int len);

	protected abstract byte[] engineDigest();

	/**
	 * Completes the digest into buffer at offset; fails if len can't hold it.
	 */
	protected int engineDigest(byte buffer[], int offset, int len) throws DigestException {
		byte digest[] = engineDigest();
		if (len < digest.length)
			throw new DigestException("partial digests not returned");
		System.arraycopy(digest, 0, buffer, offset, digest.length);
		return digest.length;
	}

	protected abstract void engineReset();

	public Object clone() throws CloneNotSupportedException {
		if (this instanceof Cloneable)
			return super.clone();
		throw new CloneNotSupportedException();
	}
}
