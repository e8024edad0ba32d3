/*
 * Authenticator channel whose only state is the protocol array stored by init(). The array stays
 * null until init() runs, so getProtocols() returns null before then. init() stores the array and
 * then passes this channel to each protocol's init in array order. Both writeRead overloads and
 * both read overloads end in a form that returns 0 and leaves the buffers untouched. Equality is
 * by identity alone.
 */
package com.novell.service.security.channels;

/**
 * Authenticator channel whose transport operations are stubs: it opens no socket,
 * writes nothing and reads nothing. Its only real work is handing itself to each
 * of its protocols in init().
 */
public class NativeCodeChannelProxy implements com.novell.java.security.AuthenticatorChannel {

	/**
	 * The debug flag to be used during development for additional message output.
	 */
	final static boolean DEBUG = false;

  /**
	 * A reference to the protocols.
	 */
	protected com.novell.java.security.AuthenticatorProtocol [] protocols = null;

  /**
	 * Constructor.
	 * <p> 
	 * Do nothing constructor.
	 */
	public NativeCodeChannelProxy() {
	}

	/**
	 * Configure method
	 * <p> 
     * NOTE: This channel requires no arguments and this method is empty.
	 *
	 */
	public void configure(java.util.Properties settings, String channelName) {
	}	

	/**
	 * Must be called to initialize this channel. This will lead to initialization calls
	 * for each of the protocols.
	 */
	public void init (com.novell.java.security.AuthenticatorProtocol [] protocols) {
		// DEBUG is a final false constant, so this trace and the closing one never print unless
		// the constant itself is changed.
		if (DEBUG) {
			System.out.println("NativeCodeChannelProxy.init() ...");   
		}

		//  Set the internal reference to the protocols for this channel before any necessary
		//    protocol initializations occur.
		this.protocols = protocols;

    //  Initialize each of the protocols. 
		for(int i=0; i<this.protocols.length; i++) {
			//  Each protocol is handed this channel.
			this.protocols[i].init(this);
		}

		if (DEBUG) {
			System.out.println("NativeCodeChannelProxy.init() complete.");          
		}
	}

	/**
	 * Return the list of protocols from this authenticator channel to show the caller
	 * which protocols are supported by this channel.
	 */
	public com.novell.java.security.AuthenticatorProtocol [] getProtocols () {
		// protocols may be null here
		return protocols;
	}

	/**
	 * Do any per protocol initialization before the protocol is used.
	 * <p>
     * NOTE: This method is empty.
	 */
	public void beginProtocol (com.novell.java.security.AuthenticatorProtocol p) {
  }

  /**
	 * Would open the connection; this channel opens none.
	 * <p>
     * NOTE: This method is empty.
	 */
	void open() {
  }

  /**
	 * Write and read a message, reading into the whole of the read buffer.
	 * <p>
	 * This method returns 0 because the NativeCodeChannelProxy class does not open a socket. 
	 */
	public int writeRead(byte[] buffWrite, byte[] buffRead) {
		// Covers the whole read buffer with offset 0 and length buffRead.length; a null buffRead
		// throws NullPointerException here, before the stub is reached.
		return writeRead(buffWrite, buffRead, 0, buffRead.length);
  }

	/**
	 * Write and read a message, reading into part of the read buffer.
	 * <p>
	 * This method returns 0 because the NativeCodeChannelProxy class does not open a socket. 
	 */
	public int writeRead(byte[] buffWrite, byte[] buffRead, int readOff, int readLen) {
		// Returns 0 bytes whatever the arguments, so callers looping until a count is reached
		// would never advance.
		return 0;
  }

  /**
	 * Write a message.
	 * <p>
     * NOTE: This method is empty.
	 */
	public void write(byte[] outBuff) {
	}

	/**
	 * Read a response into the whole buffer.
	 * <p>
	 * This method returns 0 always because the NativeCodeChannelProxy class does not open a socket, and
	 * therefore does not read responses from a socket.
	 */
	public int read(byte[] osAddr) {
    // Same delegation as writeRead, with offset 0 and the full length; a null buffer throws
    // NullPointerException here.
    return read (osAddr, 0, osAddr.length);
  }

	/**
	 * Read a response into part of the buffer.
	 * <p>
	 * This method returns 0 always because the NativeCodeChannelProxy class does not open a socket, and
	 * therefore does not read responses from a socket.
	 */
	public int read(byte[] osAddr, int osOff, int osLen) {
    // Always reports 0 bytes read; osAddr is not written.
    return 0;
  }

  /**
	 * Cleanup after the protocol is complete.
	 * <p>
     * NOTE: This method is empty.
	 */
	public void endProtocol (com.novell.java.security.AuthenticatorProtocol p) {
  }

  /**
	 * Would close the connection; this channel opens none.
	 * <p>
     * NOTE: This method is empty.
	 */
	void close() {
  }

	/**
	 * NOTE: This method is empty.
	 */
  public void run() {
	}

  /**
	 * Override equals
	 *
	 * @return True if channel instances are identical.
	 */
	public boolean equals(Object other) {
		// Only the same instance compares equal, so two separately built proxies differ even
		// though neither holds distinguishing state; this agrees with the inherited identity
		// hashCode.
		if (this == other) {
			return true;
		} else {
			return false;
		}
	}
}
