package com.novell.nps.authentication.sso;

import com.novell.nps.sessionManager.PortalSession;

/**
 * Encrypts and decrypts secret store data in place. A key that is a
 * PortalSession stands for the password inserted for that session.
 */
public interface CryptSS
{
	/** Keeps the password of the session as its key. */
	void insertPass(PortalSession session, String password);

	void encryptCredentials(Object key, byte[] data);

	void decryptCredentials(Object key, byte[] data);
}
