/*
 * An input filter that feeds every byte it returns into a MessageDigest while digesting is on, so
 * the digest reflects exactly the data a caller has read. Both read methods first read from the
 * wrapped stream and then update the digest with what came back. The on flag and the digest can be
 * changed between reads, and the caller finishes with digest() on the MessageDigest.
 */
package com.novell.java.security;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A transparent stream that updates the associated message digest using
 * the bits going through the stream.
 *
 * <p>To complete the message digest computation, call one of the
 * <code>digest()</code> methods on the associated message digest
 * after your calls to one of the <code>read()</code> methods on this
 * data input stream.
 *
 * <p>It is possible to turn this stream on or off (see
 * <code>on(boolean)</code>). When it is on, a call to one of the
 * <code>read()</code> methods results in the data being read also
 * being applied to the digest via the <code>update</code> method
 * on the associated message digest. When it is off, reading data from
 * the stream does not affect the digest. By default, it is on.
 *
 * @see MessageDigest
 *
 */
public class DigestInputStream extends FilterInputStream {

	/**
	 * Message Digest
	 */
	protected MessageDigest digest;

	/**
	 * Whether digesting is on.
	 */
	private boolean on = true;

	/**
	 * Create a new digesting input stream.
	 *
	 * @param in		the underlying input stream.
	 * @param digest	the associated digest.
	 *
	 * @see MessageDigest
	 */
	public DigestInputStream(InputStream in, MessageDigest digest) {
		super (in);
		setMessageDigest (digest);
	}

	/**
	 * Return the current message digest variable.
	 *
	 * @return	The associated digest.
	 *
	 * @see MessageDigest
	 */
	public MessageDigest getMessageDigest() {
		return digest;
	}

	/**
	 * Set the current message digest variable.
	 *
	 * @param digest	The new digest value.
	 *
	 * @see MessageDigest
	 */
	public void setMessageDigest(MessageDigest digest) {
		this.digest = digest;
	}

	/**
	 * Read a byte.
	 *
	 * @exception IOException	If an error occurs.
	 */
	public int read() throws IOException {
		int data = in.read ();
		// End of stream (-1) is returned without touching the digest. While digesting is on, the
		// digest must be non-null or this throws NullPointerException.
		if (on && data != -1) {
			digest.update ((byte)data);
		}
		return data;
	}

	/**
	 * Read a block of bytes.
	 *
	 * @exception IOException	If read fails.
	 */
	public int read(byte data[], int offset, int length) throws IOException {
		// FilterInputStream.read(byte[]) calls this method, so whole-array reads are digested too.
		// skip() goes straight to the wrapped stream, and the bytes it passes over are never
		// digested.
		int stat = in.read (data, offset, length);
		if (on && stat != -1) {
			// Only the stat bytes actually read are digested. For example, asking for 100 bytes
			// and getting 40 updates the digest with data[offset] through data[offset+39].
			digest.update (data, offset, stat);
		}
		return stat;
	}

	/**
	 * Turn this stream on or off. This method will cause this stream to
	 * either update the digest, or not when any of the read() methods are
     * called.
     *
	 * @param on	<code>true</code> to turn digesting on, <code>false</code>
	 * 				to turn digesting off.
	 */
	public void on(boolean on) {
		this.on = on;
	}

	/**
	 * Converts this stream to a string. The message digest value is included in the result.
	 *
	 * @return	A string representation of the digest.
	 *
	 * @see MessageDigest
	 */
	public String toString() {
		return
			new StringBuffer ("[Digest Input Stream] ")
						.append (digest.toString()).toString ();
	}
}
