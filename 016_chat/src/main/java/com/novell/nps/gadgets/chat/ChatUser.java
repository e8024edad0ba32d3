/*
 * Holds one chat user's state as public fields: identity, window and authentication flags,
 * community ID, session, and the crypto material used for secure messages. The empty constructor
 * leaves all of it to be filled in by callers.
 */
package com.novell.nps.gadgets.chat;

import com.novell.nps.sessionManager.PortalSession;

import java.security.PublicKey;

import javax.crypto.SecretKey;

public class ChatUser
{
	public String m_dn = "";
	public String m_fullname = "";
	public String m_pwd = "";
	public boolean m_inNewWindow = false;
	public PortalSession m_session = null;
	public String m_status = "";
	public String m_cid = "";
	public boolean m_authenticated = false;
	public boolean m_secureMessages = false;
	public PublicKey m_publicKey = null;
	/**
	 * An 8-byte array allocated up front, so callers fill it rather than assign a new one.
	 */
	public byte[] m_iv = new byte[8];
	public SecretKey m_secretKey = null;	
	public ProcessConnection m_processConnection = null;

	
	public ChatUser()
	{
	
	}


}	// end class ChatUser
