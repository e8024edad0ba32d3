/*
 * Parses one directory entry's information from a little-endian stream, where a leading bit mask
 * says which fields follow. Each bit is tested in ascending order and its field is read in that
 * order, so the test sequence must match the stream layout exactly. Fields whose bit is clear keep
 * their default of 0 or null. The getters only return what was parsed, and getBaseClass chooses
 * between the plain and the dereferenced class using the flag given at construction.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianInputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsObjectInfo;
import com.novell.service.nds.NdsTimestamp;

import java.io.IOException;
import java.io.Serializable;

public final class NetEntryInfo implements NdsObjectInfo, Serializable {
	private int outputFlags;

	private int entryId;

	private int entryFlags;

	private int subordinateCount;

	private int modificationTime;

	private NdsTimestamp modificationTimestamp;

	private NdsTimestamp creationTimestamp;

	private int partitionRootId;

	private int parentId;

	private int revisionCount;

	private int replicaType;

	private String baseClass;

	private String entryRDN;

	private String entryDN;

	private String partitionRootDN;

	private String parentDN;

	private int purgeTime;

	private String dereferenceBaseClass;

	private int replicaNumber;

	private int replicaState;

	private String federationBoundary;

	private String schemaBoundary;

	/**
	 * When true, getBaseClass returns dereferenceBaseClass instead of baseClass.
	 */
	private boolean dereference;

	/**
	 * Parses without dereferencing.
	 */
	public NetEntryInfo(EndianInputStream input) throws NSIException {
		this(input, false);
	}

	public NetEntryInfo(EndianInputStream input, boolean doDereference)
			throws NSIException {
		dereference = doDereference;
		try {
			input.align32();
			// Example: a mask of 0x2002 reads entryId, then aligns, skips a length int and reads
			// entryDN; every other field stays unset.
			outputFlags = input.readLoHiInt();

			if ((outputFlags & 0x2) != 0) {
				entryId = input.readLoHiInt();
			}

			if ((outputFlags & 0x4) != 0) {
				entryFlags = input.readLoHiInt();
			}

			if ((outputFlags & 0x8) != 0) {
				subordinateCount = input.readLoHiInt();
			}

			if ((outputFlags & 0x10) != 0) {
				modificationTime = input.readLoHiInt();
			}

			if ((outputFlags & 0x20) != 0) {
				// A timestamp is one int of whole seconds and two shorts, the replica number and
				// the event id.
				int wholeSeconds = input.readLoHiInt();
				int replicaNumber = input.readLoHiShort();
				modificationTimestamp = new NdsTimestamp(wholeSeconds, input.readLoHiShort(), replicaNumber);
			}

			if ((outputFlags & 0x40) != 0) {
				int wholeSeconds = input.readLoHiInt();
				int replicaNumber = input.readLoHiShort();
				creationTimestamp = new NdsTimestamp(wholeSeconds, input.readLoHiShort(), replicaNumber);
			}

			if ((outputFlags & 0x80) != 0) {
				partitionRootId = input.readLoHiInt();
			}

			if ((outputFlags & 0x100) != 0) {
				parentId = input.readLoHiInt();
			}

			if ((outputFlags & 0x200) != 0) {
				revisionCount = input.readLoHiInt();
			}

			if ((outputFlags & 0x400) != 0) {
				replicaType = input.readLoHiInt();
			}

			// Unlike the later string fields, this one is read without aligning to 32 bits first.
			if ((outputFlags & 0x800) != 0) {
				input.readLoHiInt();
				baseClass = input.readLoHiChars();
			}

			if ((outputFlags & 0x1000) != 0) {
				// Strings are read as a discarded length int followed by the characters.
				input.align32();
				input.readLoHiInt();
				entryRDN = input.readLoHiChars();
			}

			if ((outputFlags & 0x2000) != 0) {
				input.align32();
				input.readLoHiInt();
				entryDN = input.readLoHiChars();
			}

			if ((outputFlags & 0x4000) != 0) {
				input.align32();
				input.readLoHiInt();
				partitionRootDN = input.readLoHiChars();
			}

			if ((outputFlags & 0x8000) != 0) {
				input.align32();
				input.readLoHiInt();
				parentDN = input.readLoHiChars();
			}

			if ((outputFlags & 0x10000) != 0) {
				input.align32();
				purgeTime = input.readLoHiInt();
			}

			if ((outputFlags & 0x20000) != 0) {
				input.align32();
				input.readLoHiInt();
				dereferenceBaseClass = input.readLoHiChars();
			}

			if ((outputFlags & 0x40000) != 0) {
				input.align32();
				replicaNumber = input.readLoHiInt();
			}

			// Aligned to 32 bits first, since it may directly follow a string field.
			if ((outputFlags & 0x80000) != 0) {
				input.align32();
				replicaState = input.readLoHiInt();
			}

			if ((outputFlags & 0x100000) != 0) {
				input.align32();
				input.readLoHiInt();
				federationBoundary = input.readLoHiChars();
			}

			if ((outputFlags & 0x200000) != 0) {
				input.align32();
				input.readLoHiInt();
				schemaBoundary = input.readLoHiChars();
			}

		} catch (IOException e) {
			// A short or malformed stream surfaces as an NSIException with no root cause attached.
			throw new NSIException();
		}
	}

	public int getOutputFlags() {
		return outputFlags;
	}

	public int getEntryId() {
		return entryId;
	}

	public int getEntryFlags() {
		return entryFlags;
	}

	public int getSubordinateCount() {
		return subordinateCount;
	}

	public int getModificationTime() {
		return modificationTime;
	}

	public NdsTimestamp getModificationTimestamp() {
		return modificationTimestamp;
	}

	public NdsTimestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public int getPartitionRootId() {
		return partitionRootId;
	}

	public int getParentId() {
		return parentId;
	}

	public int getRevisionCount() {
		return revisionCount;
	}

	public int getReplicaType() {
		return replicaType;
	}

	/**
	 * Depends on the constructor flag. With dereference set, it returns null if the 0x20000 bit
	 * was absent, even when baseClass was read.
	 */
	public String getBaseClass() {
		if (dereference) {
			return dereferenceBaseClass;
		}
		return baseClass;
	}

	public String getEntryRDN() {
		return entryRDN;
	}

	public String getEntryDN() {
		return entryDN;
	}

	public String getPartitionRootDN() {
		return partitionRootDN;
	}

	public String getParentDN() {
		return parentDN;
	}

	public int getPurgeTime() {
		return purgeTime;
	}

	public String getDereferenceBaseClass() {
		return dereferenceBaseClass;
	}

	public int getReplicaNumber() {
		return replicaNumber;
	}

	public int getReplicaState() {
		return replicaState;
	}

	/**
	 * Returns the same value as getEntryFlags.
	 */
	public int getObjectFlags() {
		return entryFlags;
	}

	public String getFederationBoundary() {
		return federationBoundary;
	}

	public String getSchemaBoundary() {
		return schemaBoundary;
	}

	/**
	 * Always false, whatever was parsed.
	 */
	public boolean isManagementRoot() {
		return false;
	}
}
