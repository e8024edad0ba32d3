package com.novell.nps.authentication.sso;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.sessionManager.PortalSession;

/**
 * Keeps the encrypted secret store entries of a user, each under a gadget ID and a tag.
 */
public interface StoreSS
{
	void putCredentials(PortalSession session, String gadgetID, String tag, byte[] data);

	byte[] getCredentials(PortalSession session, String gadgetID, String tag);

	void removeCredentials(PortalSession session, String gadgetID, String tag);

	/** Starts a walk over all entries of the session's store. */
	void startEnumeration(PortalSession session);

	/** @return the next entry of the walk, or null at its end. */
	StoreEnumObject getNextElement(PortalSession session);

	void updateElement(PortalSession session, StoreEnumObject newObject);

	void removeElement(PortalSession session, StoreEnumObject newObject);

	/** The entries kept on the directory object dn, over the given connection. */
	void putCredentials(PortalConnection pc, String dn, String gadgetID, String tag, byte[] data)
		throws PortalDirectoryException;

	byte[] getCredentials(PortalConnection pc, String dn, String gadgetID, String tag)
		throws PortalDirectoryException;

	void removeCredentials(PortalConnection pc, String dn, String gadgetID, String tag)
		throws PortalDirectoryException;

	int getMaxSupportedSize();

	void logout(PortalSession session);
}
