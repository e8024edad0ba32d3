/*
 * Turns arbitrary Java objects into stored secrets. It serializes them, passes the bytes through a
 * CryptSS layer keyed by the session's password and optionally by a caller tag, and hands them to
 * a StoreSS keyed by gadget ID and URL; reads undo those steps in reverse. initializeAuthMgr must
 * run first for a session: it loads the lowercased password into the crypt layer, records the auth
 * flags, and checks a sentinel secret to prove the store decodes with that password. Shared
 * secrets use the same path under the fixed gadget ID "SharedSecrets". The connection-based
 * overloads skip the session layer and target a named directory object, while syncStorage and
 * unlockSecrets rewrite every stored record when the password changes.
 */
package com.novell.nps.authentication.sso;

import com.novell.nps.authentication.BasicCredentials;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.debug.Debug;
import com.novell.nps.sessionManager.PortalSession;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PortalSecretStoreImpl implements AuthSSProvider {

	public PortalSecretStoreImpl() {
		cryptSS = new XORCrypt();
    	storeSS = new CMStore();
    	// MAXSIZE is static, so each new instance overwrites it with its store's limit, which is
    	// 64000 bytes for CMStore.
    	MAXSIZE = storeSS.getMaxSupportedSize();
	}

	public void initializeAuthMgr(PortalSession session, Object data, int authFlags)
			throws com.novell.nps.authentication.sso.SSException {
		String dataString = (String) data;
		// The password is lowercased here and again in syncStorage, so any mix of letter case
		// yields the same crypt key.
		dataString = dataString.toLowerCase();
		String isValid = null;
		cryptSS.insertPass(session, dataString);
		setAuthFlags(session, authFlags);
		try {
			// A sentinel record under gadget ID "ssID" and URL "ssURL" holds the string
			// "SSValidity"; reading it back intact shows the current password matches the stored
			// data.
			isValid = (String) getCredentials(session, ssID, ssURL);
		} catch (SSException ss) {
			if (ss.getMessage().equals(SSException.SS_CREDENTIAL_NOT_FOUND)) {
				// With no sentinel yet, it is written and then read back. If the read-back still
				// finds nothing, the log names missing rights on the user object and a generic
				// error is thrown.
				setCredentials(session, ssID, ssURL, validity);
				try {
					isValid = (String) getCredentials(session, ssID, ssURL);
				} catch (SSException ss1) {
					if (ss1.getMessage().equals(SSException.SS_CREDENTIAL_NOT_FOUND)) {
						Debug.log(ssip, Debug.LOG_HIGH, "The PCO object needs rights to the user object");
						throw new SSException(SSException.SS_ERROR_UNKNOWN);
					}
					else {
						throw ss1;
					}
				}
			} else {
				throw new SSException(SSException.SS_ERROR_UNKNOWN);
			}
		}
		// If the stored bytes were encoded under another password, deserialization fails and
		// getCredentials returns null. That null does not equal "SSValidity", so
		// SS_STORE_OUT_OF_SYNC is thrown.
		if (!(validity.equals(isValid))) {
			throw new SSException(SSException.SS_STORE_OUT_OF_SYNC);
		}
	}

	public void logoutAuthMgr(PortalSession session) {
		storeSS.logout(session);
	}

	public Object getCredentials(PortalSession session, String gadgetID,
			String URL, Object tag) throws com.novell.nps.authentication.sso.SSException {
		//	holds the credentials read from the store
		byte[] byteCredentials = null;
		byte[] newCredentials = null;
		//	end user's object
		Object newObject = null;
		newCredentials = storeSS.getCredentials(session, gadgetID, URL);
		if (newCredentials != null) {
			// Decryption works in place, so it runs on a copy and the array the store returned
			// stays untouched.
			byteCredentials = newCredentials.clone();
			// The layers come off in the reverse order setCredentials put them on: the session
			// layer first, then the tag layer.
			cryptSS.decryptCredentials(session, byteCredentials);
			//	if the tag string is provided, the secret stored is considered
			//	private
			if (tag != null)
				cryptSS.decryptCredentials(tag, byteCredentials);
			//	read the credentials from the store and deserialize them
			//	into user's object
			try {
				ByteArrayInputStream istream = new ByteArrayInputStream(byteCredentials);
				ObjectInputStream objectIn = new ObjectInputStream(istream);
				newObject = objectIn.readObject();
				objectIn.close();
				istream.close();
			}
			catch (Exception e) {
				// A decode or deserialization failure is only logged, and the method then returns
				// null instead of throwing; initializeAuthMgr relies on that null to detect a
				// wrong password.
				Debug.log(ssip, Debug.LOG_HIGH, e);
			}
			if (newObject != null)
				return newObject;
		}
		else {
			// Only a missing record throws here; data that is present but unreadable returns null.
			throw new SSException (SSException.SS_CREDENTIAL_NOT_FOUND);
		}
		return null;
	}

	public Object getCredentials(PortalSession session, String gadgetID,
			String URL) throws com.novell.nps.authentication.sso.SSException {
		return getCredentials(session, gadgetID, URL, null);
	}
	public void setCredentials(PortalSession session, String gadgetID,
			String URL, Object credentials) throws com.novell.nps.authentication.sso.SSException {
		setCredentials(session, gadgetID, URL, credentials, null);
        return;
    }

	public void setCredentials(PortalSession session, String gadgetID,
			String URL, Object credentials, Object tag)
			throws com.novell.nps.authentication.sso.SSException
	{
		byte[] byteCredentials = null;
		try {
			// A value that cannot be serialized raises an IOException here, which becomes
			// SS_OBJECT_NOT_SERIALIZABLE.
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(ostream);
			objectOut.writeObject(credentials);
			byteCredentials = ostream.toByteArray();
			objectOut.flush();
			ostream.close();
			//	If the object is larger than MAXSIZE, we will throw an exception
			//	right now.
			if (byteCredentials.length > MAXSIZE) {
				//	error
	      		throw new SSException(SSException.SS_OBJECT_TOO_BIG);
			}
		} catch (IOException e) {
			//	error
			throw new SSException(SSException.SS_OBJECT_NOT_SERIALIZABLE) ;
		}
		//	if the tag string is provided, the secret stored is considered
		//	private
		if (tag != null)
			cryptSS.encryptCredentials(tag, byteCredentials);
		// Any tag layer goes on first and the session layer last, so getCredentials must strip
		// them in the opposite order.
		cryptSS.encryptCredentials(session, byteCredentials);
		// The store also needs the session, because CMStore uses it to pick the per-session or
		// public config object.
		storeSS.putCredentials(session, gadgetID, URL, byteCredentials);
        return;
	}

	public void removeSecretStore(PortalSession session, String gadgetID,
			String URL) {
		storeSS.removeCredentials(session, gadgetID, URL);
	}

	public BasicCredentials getSharedCredentials(PortalSession session, String id,
			String key) throws SSException {
		// Shared secrets live under gadget ID "SharedSecrets", with the caller's id as URL and key
		// as the private tag. The cast throws ClassCastException if a different type was stored
		// there.
		return (BasicCredentials) getCredentials(session, sharedID, id, key);
	}

	public void setSharedCredentials(PortalSession session, String id,
			BasicCredentials credentials, String key) throws SSException {
		setCredentials(session, sharedID, id, credentials, key);
	}

	public void removeSharedSecretStore(PortalSession session, String id) {
		removeSecretStore(session, sharedID, id);
	}

	public Object getCredentials(PortalConnection conn, String uid, String id,
			String key, String type) throws SSException, PortalDirectoryException {
		// uid names the directory object and id and key form the record key. No session layer is
		// applied, so these bytes carry only the optional type layer.
		byte[] byteCredentials = storeSS.getCredentials(conn, uid, id, key);
		if (byteCredentials == null)
			throw new SSException(SSException.SS_CREDENTIAL_NOT_FOUND);
		byteCredentials = byteCredentials.clone();
		if (type != null)
			cryptSS.decryptCredentials(type, byteCredentials);
		try {
			ObjectInputStream objectIn = new ObjectInputStream(new ByteArrayInputStream(byteCredentials));
			Object newObject = objectIn.readObject();
			objectIn.close();
			return newObject;
		}
		catch (Exception e) {
			Debug.log(ssip, Debug.LOG_HIGH, e);
			// Unlike the session variant, this one reports an unreadable value as SS_ERROR_UNKNOWN
			// instead of returning null.
			throw new SSException(SSException.SS_ERROR_UNKNOWN);
		}
	}

	public void setCredentials(PortalConnection conn, String uid, String id,
			String key, Object value, String type) throws SSException, PortalDirectoryException {
		byte[] byteCredentials = null;
		try {
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			ObjectOutputStream objectOut = new ObjectOutputStream(ostream);
			objectOut.writeObject(value);
			// Closing the ObjectOutputStream before toByteArray flushes its buffer, so the byte
			// array is complete.
			objectOut.close();
			byteCredentials = ostream.toByteArray();
		} catch (IOException e) {
			throw new SSException(SSException.SS_OBJECT_NOT_SERIALIZABLE);
		}
		// The limit applies to the serialized length, which is only known after writeObject.
		if (byteCredentials.length > MAXSIZE)
			throw new SSException(SSException.SS_OBJECT_TOO_BIG);
		if (type != null)
			cryptSS.encryptCredentials(type, byteCredentials);
		storeSS.putCredentials(conn, uid, id, key, byteCredentials);
	}

	public void removeCredentials(PortalConnection conn, String uid, String id,
			String key) throws PortalDirectoryException {
		storeSS.removeCredentials(conn, uid, id, key);
	}

	public void deleteSS(PortalSession session) {
		// Walks every record in the session's store and removes each one; the loop ends when
		// getNextElement returns null.
		storeSS.startEnumeration(session);
        StoreEnumObject currentObject = storeSS.getNextElement(session);
        while (currentObject != null) {
            storeSS.removeElement(session, currentObject);
            currentObject = storeSS.getNextElement(session);
        }
	}

	/*
	 *  Resync the storage with the new password, lowercased as initializeAuthMgr keys it.
	 */
	public void syncStorage(PortalSession session, String oldPassword, String newPassword) {
		// The old password goes in first so unlockSecrets can strip the session layer still on the
		// stored bytes. The new password is installed only afterwards, for later reads and writes.
		cryptSS.insertPass(session, oldPassword.toLowerCase());
		unlockSecrets(session, newPassword.toLowerCase());
		cryptSS.insertPass(session, newPassword.toLowerCase());
	}

	public int getAuthFlags(PortalSession session) {
		Integer flags = (Integer) session.getAttribute(flagsTag);
		// Throws NullPointerException if no flags were stored, so setAuthFlags or
		// initializeAuthMgr must have run on this session first.
		return flags.intValue();
	}

	public void setAuthFlags(PortalSession session, int authFlags) {
		Integer flags = new Integer(authFlags);
		session.setAttribute(flagsTag, flags);
	}
	public void unlockSecrets(PortalSession session, Object key) {
		StoreEnumObject currentObject;
		byte[] theObject;
		storeSS.startEnumeration(session);
        currentObject = storeSS.getNextElement(session);
        while (currentObject != null) {
        	theObject = currentObject.getStoreObject();
    		// The array from getStoreObject is decoded with the password currently in cryptSS and
    		// re-encoded with key, both in place. It is then handed back through setData and
    		// written with updateElement.
    		cryptSS.decryptCredentials(session, theObject);
    		cryptSS.encryptCredentials(key, theObject);
    		currentObject.setData(theObject);
			storeSS.updateElement(session, currentObject);
        	currentObject = storeSS.getNextElement(session);
        }
	}
	/*
	 * Private data
	 */
	private CryptSS cryptSS;
	private StoreSS storeSS;
	/**
	 * Session attribute name under which the auth flags Integer is kept.
	 */
	private static final String flagsTag = new String("SSFlags");
	private static final String validity = new String("SSValidity");
	private static final String ssID = new String("ssID");
	private static final String ssURL = new String("ssURL");
	private static final String sharedID = "SharedSecrets";
    /**
     * Shared by all instances and 0 until the first constructor runs.
     */
    private static int MAXSIZE = 0;
	/**
	 * Source name passed to Debug.log.
	 */
	private static transient final String ssip = "PortalSecretStoreImpl";
}
