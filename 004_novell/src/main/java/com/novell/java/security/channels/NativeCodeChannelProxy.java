/*
 * Gives an AuthenticatorChannel whose transport methods do nothing by default. Its only state is
 * the protocols array: init stores it and hands this channel to each protocol's init in array
 * order, and getProtocols later returns that same array. The short writeRead and read overloads
 * forward to their offset-and-length forms with offset 0 and the whole buffer length. Those forms
 * always return 0 here, so every exchange reports that no bytes moved. Equality is by reference
 * only.
 */
package com.novell.java.security.channels;

import com.novell.java.security.AuthenticatorChannel;
import com.novell.java.security.AuthenticatorProtocol;

import java.util.Properties;

/**
 * The NativeCodeChannelProxy is a class to be used with native implementations
 * of channels.
 *
 * This class is an AuthenticatorChannel which can then have the appropriate protocols
 * specified. Its default implementation performs no transmission: reads and
 * writes transfer no data.
 *
 * @see com.novell.java.security.AuthenticatorProtocol
 */
public class NativeCodeChannelProxy
    implements AuthenticatorChannel
{
	final static /* true for debugging */ boolean DEBUG = false;

    /**
     *
     * Creates a channel proxy with no protocols.
     * 
     */
    public NativeCodeChannelProxy()
    {

    }    
 
    /**
     * Configures this channel.
     * The default implementation is empty.
     *
     * @param properties the configuration properties.
     * @param name the configuration name.
     */
    public void configure(Properties properties, String name)
    {

    }
     
    /**
     * Initializes this authenticator channel.
     * The default implementation of this method 
     * stores the protocols and then initializes
     * each of them with this channel.
     *
     * @param protocols the protocols which
     * will be used by this channel.
     */
    public void init(AuthenticatorProtocol[] protocols)
    {
    	// The caller's array itself is kept, not copied, so later changes to its elements show
    	// through getProtocols; a null array makes the loop below throw NullPointerException after
    	// the field has already been set.
    	this.protocols = protocols;
        // Protocols are initialised in array order and each receives this channel; an empty array
        // initialises nothing, and a null element throws NullPointerException at that index after
        // the earlier ones have been initialised.
        for (int i = 0; i < this.protocols.length; i++)
        {
        	this.protocols[i].init(this);
        }
    }

    /**
     * Gets the AuthenticatorProtocols that are being used
     * by this channel.
     *
     * @return The object array of the protocols.
     */
    public AuthenticatorProtocol[] getProtocols()
    {
    	// Returns the field itself, so it is null until init has run and otherwise the very array
    	// passed to init.
    	return this.protocols;
    }

    /**
     * Performs protocol specific actions 
	 * when a protocol is starting.
     * The default implementation is empty.
     *
     * @param protocol the protocol that is
     * being started.
     */
    public void beginProtocol(AuthenticatorProtocol protocol)
    {

    }

    /**
     * Open the transmission channel.  
     * The default implementation is empty.
     */
    void open()
    {

    }    
    
    /**
     * Writes data to the transmission
     * channel and reads the response.
     * This is a convenience method for
     * <code> writeRead( outBuffer, inBuffer, 0, inBuffer.length ) </code>.
     * 
     * @param outBuffer the data we 
     * are writing to the server.
     * @param inBuffer the buffer in which
     * we will place the response from the server.
     *
     * @return  the number of bytes read
     * from the server.
     */
    public int writeRead(byte[] outBuffer, byte[] inBuffer)
    {
    	// With a 16-byte inBuffer this becomes writeRead(outBuffer, inBuffer, 0, 16); a null
    	// inBuffer throws NullPointerException here before the four-argument form runs. A subclass
    	// that overrides only the four-argument form changes both overloads.
    	return writeRead( outBuffer, inBuffer, 0, inBuffer.length );
    }
    
    /**
     * Writes data to the transmission
     * channel and reads the response.
     * The default implementation transfers no data.
     * 
     * @param outBuffer the data we 
     * are writing to the server.
     * @param inBuffer the buffer in which
     * we will place the response from the server.
     * @param offset the offset at which to place the read data into the inBuffer.
     * @param maxLength the maximum number of bytes we will read.
     *
     * @return  the number of bytes read
     * from the server, always 0 in the default implementation.
     */
    public int writeRead(byte[] outBuffer, byte[] inBuffer, int offset, int maxLength)
    {
    	// Ignores all arguments, so no bounds are checked and neither buffer is touched; callers
    	// that loop until a byte count is reached get 0 every time.
    	return 0;
    }

    /**
     * Writes data to the transmission
     * channel and returns immediately.
     * The default implementation is empty.
     * 
     * @param data the data we 
     * are writing to the server.
     */
    public void write(byte[] data)
    {
    
    }

    /**
     * Reads data from the channel.
     * This is a convenience method for
     * <code> read(buffer, 0, buffer.length) </code>.
     * 
     * @param buffer the buffer into which
     * we will place the response from the server.
     *
     * @return  the number of bytes read
     * from the server.
     */
    public int read( byte[] buffer )
    {
    	// Forwards like writeRead, with offset 0 and the full buffer length, so overriding the
    	// three-argument read covers this overload too; a null buffer throws here.
    	return read( buffer, 0, buffer.length);
    }
    
    /**
     * Reads data from the channel.
     * The default implementation reads no data.
     * 
     * @param buffer the buffer into which
     * we will place the response from the server.
     * @param offset the offset at which to place the read data into the buffer.
     * @param maxLength the maximum number of bytes we will read.
     *
     * @return  the number of bytes read
     * from the server, always 0 in the default implementation.
     */
    public int read( byte[] buffer, int offset, int maxLength )
    {
    	// Returns 0 for any arguments and leaves the buffer unchanged.
    	return 0;
    }
    
    /**
     * Performs protocol specific actions when the 
	 * protocol is ending.
     * The default implementation is empty.
     *
     * @param protocol the protocol that is 
	 * ending.
     */
    public void endProtocol(AuthenticatorProtocol protocol)
    {
    }

    /**
     * Close the channel. 
     * The default implementation is empty.
     */ 
    void close()
    {
    }            
    
    /** 
     * Do any work necessary during a timeout.
     * The default implementation is empty.
     */
    public void run()
    {
    }

	/**
	 * Check the equality of two <code>NativeCodeChannelProxy</code> objects
	 * by comparing the references.
	 *
	 * @param  o  value to compare this object against
	 *
	 * @return  <code>true</code> if the objects are the same;
	 *  <code>false</code> otherwise
	 */
	public boolean equals(Object o) {
		// Simply compare addresses
		if (this == o)
			return true;
		else
			return false;
	}

    /**
     * This field is used to reference the protocol 
     * objects
     */
    protected AuthenticatorProtocol[] protocols;
}
