/*
 * Caches MessageFolder objects per folder name and keeps a per-name reference count, stored as a
 * decimal string. Callers fetch folders through getMessageFolder, call add when they start using a
 * forum and call release when they finish. When a count reaches zero, release destroys and evicts
 * every cached folder whose key begins with that name, and destroy tears down everything.
 */
package com.novell.nps.gadgets.cmDiscussion;

import com.novell.nps.debug.Debug;
import com.novell.nps.file.NPSFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Factory for storing forum information
 * 
 * The class keeps instances of MessageFolder and the number of references
 * on each forum.
 */
public class ForumFactory {

	private static Hashtable mForumList = new Hashtable();
	private static Hashtable mMessageFolderList = new Hashtable();
	private static Hashtable mReferenceList = new Hashtable();
	private static String DT = "cmDiscussion-ForumFactory:";

	/**
	 * Returns the cached message folder for the given name, creating it
	 * on first use
	 */
	synchronized public static MessageFolder getMessageFolder(String folderName, NPSFile file)
			throws IOException {
		// Only the first call for a name uses file; later calls return the cached folder and
		// ignore the argument.
		MessageFolder mf = (MessageFolder) mMessageFolderList.get(folderName);
		if (mf == null) {
			mf = new MessageFolder(folderName, file);
			mMessageFolderList.put(folderName, mf);
		}
		return mf;
	}
	
	synchronized public static void add(String folderName) {
		String v = (String) mReferenceList.get(folderName);
		if (v == null) {
			if (Debug.isLoggable(3))
				Debug.log(DT, Debug.LOG_LOW, folderName
					+ "Creating first reference");
			mReferenceList.put(folderName, "1");
		} else {
			// If the stored string fails to parse, the count falls back to 2; otherwise "3"
			// becomes 4.
			int refCounter = 2;
			try {
				refCounter = Integer.valueOf(v).intValue();
				++refCounter;
			} catch (Exception e) {
			}
			v = Integer.toString(refCounter);
			mReferenceList.put(folderName, v);
			if (Debug.isLoggable(3))
				Debug.log(DT, Debug.LOG_LOW, folderName
						+ " Bumping reference to " + v);
		}
	}

	synchronized public static void release(String folderName) {
		String v = (String) mReferenceList.get(folderName);
		if (v == null) {
			return;
		}
		// An unparseable value keeps 1 and is rewritten as "1", while a stored "1" parses to 0 and
		// falls through to teardown.
		int refCounter = 1;
		try {
			refCounter = Integer.valueOf(v).intValue();
			--refCounter;
		} catch (Exception e) {
		}
		if (refCounter > 0) {
			v = Integer.toString(refCounter);
			mReferenceList.put(folderName, v);
			if (Debug.isLoggable(3))
				Debug.log(DT, Debug.LOG_LOW, folderName
						+ " Decrementing reference to " + v);
			return;
		}
		// last reference gone: destroy every folder whose key starts with this name
		Enumeration e = mMessageFolderList.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			// Prefix match: releasing "forum" also destroys "forum2" or "forum/x".
			if (key.startsWith(folderName)) {
				if (Debug.isLoggable(3))
					Debug.log(DT, Debug.LOG_LOW, " Destroying " + key);
				((MessageFolder)mMessageFolderList.get(key)).destroy();
				mMessageFolderList.remove(key);
			}
		}
		mReferenceList.remove(folderName);
	}
	
	public static void destroy() {
		Enumeration e = mMessageFolderList.elements();
		while (e.hasMoreElements()) {
			((MessageFolder)e.nextElement()).destroy();
		}
		// Both maps are replaced with empty ones, so a later add starts again at "1".
		mMessageFolderList = new Hashtable();
		mReferenceList = new Hashtable();
	}}
