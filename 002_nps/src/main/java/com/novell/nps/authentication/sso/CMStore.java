/*
 * Keeps per-user credential blobs as ObjectConfigRecords in the "bhConfigSecretStore" attribute of
 * a directory object, and keys each record by the hash codes of a gadget ID and a tag.
 * Session-based methods get an ObjectConfig through getConfigMgr, then write or delete through it
 * and re-read to refresh its records. getConfigMgr caches one ObjectConfig per logged-in session
 * and one shared instance for logged-out sessions. Enumeration keeps state in the instance:
 * startEnumeration takes the record list and getNextElement walks it, so one CMStore serves one
 * enumeration at a time. The connection-based overloads build a fresh ObjectConfig for a given DN
 * on each call and let directory errors reach the caller.
 */
package com.novell.nps.authentication.sso;

import com.novell.nps.authentication.AuthenticationManager;
import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.configManager.ObjectConfig;
import com.novell.nps.configManager.ObjectConfigRecord;
import com.novell.nps.sessionManager.PortalSession;

import java.util.Vector;

public class CMStore implements StoreSS {

	public CMStore() {}

	public void putCredentials(PortalSession session,
			String gadgetID, String tag, byte[] data) {
		configMgr = getConfigMgr(session);
		// The gadget ID and tag enter the key only as hashCode values, so two strings with equal
		// hash codes address the same record. Every lookup, write and delete in this class
		// rebuilds the same four-part key.
		ObjectConfigRecord ocr=
				new ObjectConfigRecord(ssID, gadgetID.hashCode(), tag.hashCode(), 0);
		ocr.setRecordData(data);
		PortalConnection pc = AuthenticationManager.getConnection(session);
		try {
			configMgr.writeRecord(pc, ocr);
			// Re-reading after the write refreshes the cached record list, so a later
			// getCredentials on the same session sees the new data. A directory failure in either
			// call is caught and dropped, and the caller gets no signal.
			configMgr.read(pc);
		} catch (PortalDirectoryException e) {
		}
	}

	public byte[] getCredentials(PortalSession session,
			String gadgetID, String tag) {
		configMgr = getConfigMgr(session);
		ObjectConfigRecord ocr=
				new ObjectConfigRecord(ssID, gadgetID.hashCode(),
				tag.hashCode(), 0);
		// Served from the records already loaded into the cached ObjectConfig, with no directory
		// read here; null means no record has this key.
		ObjectConfigRecord result = configMgr.getRecord(ocr);
		if (result != null)
			return result.getRecordData();
		else
			return null;
	}

	public void removeCredentials(PortalSession session,
			String gadgetID, String tag) {
		PortalConnection pc = AuthenticationManager.getConnection(session);
		configMgr = getConfigMgr(session);
		ObjectConfigRecord ocr=
				new ObjectConfigRecord(ssID, gadgetID.hashCode(),
				tag.hashCode(), 0);
		try {
			configMgr.deleteRecord(pc, ocr);
			configMgr.read(pc);
		} catch (PortalDirectoryException e) {
		}
		return;
	}

	public void startEnumeration(PortalSession session) {
		configMgr = getConfigMgr(session);
		// Holds the record Vector for getNextElement; calling startEnumeration again restarts the
		// walk at index 0.
		theRecords = configMgr.getRecords();
		enumCount = 0;
		return;
	}

	public StoreEnumObject getNextElement(PortalSession session) {
		// Null until startEnumeration has run on this instance.
		if (theRecords == null)
			return null;
		if (enumCount < theRecords.size()) {
			ObjectConfigRecord ocr = (ObjectConfigRecord) theRecords.get(enumCount);
			enumCount++;
			return new CMStoreEnum(ocr);
		}
		else
			return null;
	}

	public void updateElement(PortalSession session, StoreEnumObject newObject) {
		CMStoreEnum theData = (CMStoreEnum) newObject;
		PortalConnection pc = AuthenticationManager.getConnection(session);
		configMgr = getConfigMgr(session);
		try {
			// No read follows this write, so the cached records are not refreshed here.
			configMgr.writeRecord(pc, theData.theRecord);
		} catch (PortalDirectoryException e) {
		}
		return;
	}

	public void removeElement(PortalSession session, StoreEnumObject newObject) {
		CMStoreEnum theData = (CMStoreEnum) newObject;
		PortalConnection pc = AuthenticationManager.getConnection(session);
		configMgr = getConfigMgr(session);
		try {
			configMgr.deleteRecord(pc, theData.theRecord);
		} catch (PortalDirectoryException e) {
		}
		return;
	}

	public void putCredentials(PortalConnection pc, String dn,
			String gadgetID, String tag, byte[] data) throws PortalDirectoryException {
		ObjectConfigRecord ocr=
				new ObjectConfigRecord(ssID, gadgetID.hashCode(), tag.hashCode(), 0);
		ocr.setRecordData(data);
		// Each connection-based call targets the object named by dn rather than the session user,
		// and builds its ObjectConfig afresh, so nothing is cached between calls.
		new ObjectConfig(ConfigManager.getPCOID(), dn, ssAttr).writeRecord(pc, ocr);
	}

	public byte[] getCredentials(PortalConnection pc, String dn,
			String gadgetID, String tag) throws PortalDirectoryException {
		ObjectConfig oc = new ObjectConfig(ConfigManager.getPCOID(), dn, ssAttr);
		// The read must come before getRecord, because a fresh ObjectConfig holds no records yet.
		oc.read(pc);
		ObjectConfigRecord result = oc.getRecord(
				new ObjectConfigRecord(ssID, gadgetID.hashCode(), tag.hashCode(), 0));
		return result != null ? result.getRecordData() : null;
	}

	public void removeCredentials(PortalConnection pc, String dn,
			String gadgetID, String tag) throws PortalDirectoryException {
		new ObjectConfig(ConfigManager.getPCOID(), dn, ssAttr).deleteRecord(pc,
				new ObjectConfigRecord(ssID, gadgetID.hashCode(), tag.hashCode(), 0));
	}

	public int getMaxSupportedSize() {
		// PortalSecretStoreImpl rejects any serialized object longer than this many bytes before
		// storing it.
		return 64000;
	}

	public void logout(PortalSession session) {
		// Drops the per-session ObjectConfig that getConfigMgr cached, so the next call on that
		// session reads the directory again.
		session.removeAttribute(ssID);
	}

	public ObjectConfig getConfigMgr(PortalSession session) {
		ObjectConfig configMgr = null;
		String authState = AuthenticationManager.getAuthenticationState(session);
		// All logged-out sessions share m_publicConfigMgr. Locking on the class lets only one
		// thread at a time run the create-and-read.
		if (authState.equals("StateLoggedOut")) {
			// logged-out sessions share one public config manager
			synchronized (CMStore.class) {
				if (m_publicConfigMgr == null) {
					PortalConnection pc = AuthenticationManager.getConnection(session);
					ObjectConfig publicMgr  =
						new ObjectConfig(ConfigManager.getPCOID(), session.getUserName(),
						ssAttr);
					try {
						publicMgr.read(pc);
						m_publicConfigMgr = publicMgr;
					} catch (PortalDirectoryException e) {
						// After a failed read, the unread instance is returned without being
						// cached, so the next call tries the read again.
						return publicMgr;
					}
				}
				configMgr = m_publicConfigMgr;
			}
		}
		else {
			// Logged-in sessions cache their own ObjectConfig under the "SecretStore" session
			// attribute.
			configMgr = (ObjectConfig) session.getAttribute(ssID);
			if (configMgr == null) {
				PortalConnection pc = AuthenticationManager.getConnection(session);
				configMgr  =
					new ObjectConfig(ConfigManager.getPCOID(), session.getUserName(),
					ssAttr);
				try {
					configMgr.read(pc);
					// Stored only after a successful read; on failure the unread instance is
					// returned and the next call retries.
					session.setAttribute(ssID, configMgr);
				} catch (PortalDirectoryException e) {
				}
			}
		}
		return configMgr;
	}

	/**
	 * Shared by every CMStore instance and set by the first successful logged-out read.
	 */
	public static ObjectConfig m_publicConfigMgr = null;
	private static final String ssAttr = "bhConfigSecretStore";
	private static final String ssID = new String("SecretStore");
	/**
	 * The ObjectConfig last fetched for a session; each session-based method reassigns it.
	 */
	private ObjectConfig configMgr = null;
	private Vector theRecords = null;
	private int enumCount = 0;
}
