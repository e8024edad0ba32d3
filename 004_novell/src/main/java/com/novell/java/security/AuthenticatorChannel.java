package com.novell.java.security;

import java.util.Properties;

/*
 * Defines the relationship between an AuthenticatorChannel, and the
 * authenticator protocols that communicate through it.
 * <P>
 * A channel is configured with configure(), initialized with the
 * protocols that use it through init(), and then used by the protocols
 * through calls to beginProtocol(), read(), write(), writeRead() and
 * endProtocol().
 *
 * @see AuthenticatorProtocol
 * @see Authenticator
 */
public interface AuthenticatorChannel extends Runnable {

	/**
	* This method configures an AuthenticatorChannel.
	* 
	* @param config A configuration bag.
	*
	* @param channel_name The name of the channel instance.
	*
	* @exception ConfigurationException Thrown if AuthenticatorChannel is misconfigured.
	*/
	void configure(Properties config, String channel_name)
		throws ConfigurationException;

	/**
	* This method initializes an AuthenticatorChannel.
	*
	* @param protocols The protocols that use this channel.
	* 
	* @exception InvalidAuthenticatorProtocolException
	*/
	void init(AuthenticatorProtocol protocols[])
		throws InvalidAuthenticatorProtocolException;

	/*
	* Returns the protocols that this channel was initialized with.
	*/
	AuthenticatorProtocol [] getProtocols();

	/**
	* Indicates to a channel that a protocol is about to be started.
	*
	* @exception AuthenticatorChannelException
	*/
	void beginProtocol(AuthenticatorProtocol protocol) throws AuthenticatorChannelException;

	/**
	* Reads data from the channel into the given buffer.
	*
	* @param buffer - The buffer to receive the data.
	*
	* @return int - the number of bytes read.
	*
	* @exception AuthenticatorChannelException
	*/
	int read (byte[] buffer) throws AuthenticatorChannelException;

	/**
	* Reads at most len bytes from the channel into the buffer, starting at offset.
	*
	* @return int - the number of bytes read.
	*
	* @exception AuthenticatorChannelException
	*/
	int read (byte[] buffer, int offset, int len) throws AuthenticatorChannelException;

	/**
	* This performs a write/read operation.
	*
	* @param request The request message.
	*
	* @param response The buffer to receive the response message.
	*
	* @exception AuthenticatorChannelException
	*/
	int writeRead (byte[] request, byte[] response) throws AuthenticatorChannelException;

	/**
	* This writes data to the channel.
	*
	* @param buffer The data to write out to the channel.
	*
	* @exception AuthenticatorChannelException
	*/
	void write (byte[] buffer) throws AuthenticatorChannelException;

	/**
	* This indicates that a protocol has finished with this channel.
	*
	* @exception AuthenticatorChannelException
	*/
	void endProtocol(AuthenticatorProtocol protocol) throws AuthenticatorChannelException;
}
