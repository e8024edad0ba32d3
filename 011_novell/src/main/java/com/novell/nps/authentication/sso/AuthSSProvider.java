/*
 * Declares the secret store operations the portal uses. These cover setup and teardown for each
 * session, reading, writing and removing gadget credentials keyed by gadget ID and URL, the same
 * work on a directory object over a PortalConnection, shared secrets, and keeping the store in
 * step with a password change. Most calls fail with SSException, and the calls that take a
 * connection or work on shared secrets can also throw PortalDirectoryException.
 */
package com.novell.nps.authentication.sso;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.sessionManager.PortalSession;

/**
 * The secret store that the AuthenticationManager hands a user's gadget
 * credentials to. The class is named by the AuthSSProvider setting.
 */
public interface AuthSSProvider
{
	void initializeAuthMgr(PortalSession session, Object data, int authFlags) throws SSException;

	void logoutAuthMgr(PortalSession session);

	Object getCredentials(PortalSession session, String gadgetID, String URL) throws SSException;

	Object getCredentials(PortalSession session, String gadgetID, String URL, Object tag) throws SSException;

	void setCredentials(PortalSession session, String gadgetID, String URL, Object credentials) throws SSException;

	void setCredentials(PortalSession session, String gadgetID, String URL, Object credentials, Object tag)
		throws SSException;

	void removeSecretStore(PortalSession session, String gadgetID, String URL) throws SSException;

	/** Credentials kept on the directory object uid, read over the given connection. */
	Object getCredentials(PortalConnection conn, String uid, String id, String key, String type)
		throws SSException, PortalDirectoryException;

	void setCredentials(PortalConnection conn, String uid, String id, String key, Object value, String type)
		throws SSException, PortalDirectoryException;

	/**
	 * Unlike its get and set partners, removeCredentials declares only PortalDirectoryException
	 * and never SSException.
	 */
	void removeCredentials(PortalConnection conn, String uid, String id, String key)
		throws PortalDirectoryException;

	/** Credentials that all gadgets naming the same shared secret use. */
	BasicCredentials getSharedCredentials(PortalSession session, String id, String key)
		throws SSException, PortalDirectoryException;

	void setSharedCredentials(PortalSession session, String id, BasicCredentials credentials, String key)
		throws SSException, PortalDirectoryException;

	void removeSharedSecretStore(PortalSession session, String id) throws SSException;

	void deleteSS(PortalSession session) throws SSException;

	/**
	 * Both the old and the new password are passed, so the store can be carried over to the new
	 * password.
	 */
	void syncStorage(PortalSession session, String oldPassword, String newPassword) throws SSException;

	int getAuthFlags(PortalSession session);

	void setAuthFlags(PortalSession session, int authFlags);

	/**
	 * The key is typed as a plain Object, the same key type that CryptSS takes for encrypting and
	 * decrypting.
	 */
	void unlockSecrets(PortalSession session, Object key) throws SSException;
}
