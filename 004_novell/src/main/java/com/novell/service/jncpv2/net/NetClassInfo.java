/*
 * Holds one class definition, either built from flags and an ASN.1 id or parsed from a
 * little-endian reply stream. The parsing constructor reads fields in a fixed order, aligning to
 * 32 bits before each group, and stops early according to type. Type 0 keeps only the name, type 3
 * adds the flags and id bytes, and types 1 and 2 also read five string lists. Getters return the
 * stored arrays and values directly.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.io.EndianInputStream;
import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsClassDefinitionInfo;

import java.io.IOException;
import java.io.Serializable;

public final class NetClassInfo implements NdsClassDefinitionInfo, Serializable {
	private int type;

	private String className;

	private int classFlags;

	/**
	 * Raw id bytes read from the stream. getASN1ID returns these, while getAsn1ID returns the
	 * separate asn1ID object.
	 */
	private byte[] id;

	private String[] superClasses;

	private String[] containmentClasses;

	private String[] namingAttributes;

	private String[] mandatoryAttributes;

	private String[] optionalAttributes;

	/**
	 * Set only by the two-argument constructor or setFlags; the stream constructor stores its
	 * flags in classFlags instead.
	 */
	private int flags;

	private NetAsn1ID asn1ID;

	public NetClassInfo() {
		asn1ID = new NetAsn1ID();
	}

	public NetClassInfo(int flags, NetAsn1ID newAsn1ID) {
		this.flags = flags;
		asn1ID = newAsn1ID;
	}

	/**
	 * Each string is preceded by an int that is read and discarded before readLoHiChars. Any
	 * IOException becomes an NSIException.
	 */
	public NetClassInfo(EndianInputStream input, int type) throws NSIException {
		this.type = type;
		try {
			int numElements;
			input.align32();
			input.readLoHiInt();
			className = input.readLoHiChars();

			// type 0: class name only
			if (type == 0) {
				return;
			}

			input.align32();
			classFlags = input.readLoHiInt();

			int idLength = input.readLoHiInt();
			// Rejects negative or oversized lengths before allocating; for example, a length of
			// 70000 exceeds 0xfc00 and throws.
			if (idLength < 0 || idLength > NetBuffer.MAX_MESSAGE_LEN) {
				throw new NSIException();
			}
			id = new byte[idLength];
			input.readFully(id);

			// type 3: name, flags and ASN.1 id only
			if (type == 3) {
				return;
			}

			input.align32();
			// A count of zero or less leaves the array null, so the getters can return null rather
			// than an empty array.
			if ((numElements = readElementCount(input)) > 0) {
				superClasses = new String[numElements];
				for (int i = 0; i < numElements; i++) {
					input.align32();
					input.readLoHiInt();
					superClasses[i] = input.readLoHiChars();
				}
			}

			input.align32();
			if ((numElements = readElementCount(input)) > 0) {
				containmentClasses = new String[numElements];
				for (int i = 0; i < numElements; i++) {
					input.align32();
					input.readLoHiInt();
					containmentClasses[i] = input.readLoHiChars();
				}
			}

			input.align32();
			if ((numElements = readElementCount(input)) > 0) {
				namingAttributes = new String[numElements];
				for (int i = 0; i < numElements; i++) {
					input.align32();
					input.readLoHiInt();
					namingAttributes[i] = input.readLoHiChars();
				}
			}

			input.align32();
			if ((numElements = readElementCount(input)) > 0) {
				mandatoryAttributes = new String[numElements];
				for (int i = 0; i < numElements; i++) {
					input.align32();
					input.readLoHiInt();
					mandatoryAttributes[i] = input.readLoHiChars();
				}
			}

			input.align32();
			if ((numElements = readElementCount(input)) > 0) {
				optionalAttributes = new String[numElements];
				for (int i = 0; i < numElements; i++) {
					input.align32();
					input.readLoHiInt();
					optionalAttributes[i] = input.readLoHiChars();
				}
			}

			// Any type other than 0, 1, 2 or 3 is rejected, but only after the whole definition
			// has been read.
			if (type != 1 && type != 2) {
				throw new NSIException();
			}

		} catch (IOException ioe) {
			throw new NSIException();
		}
	}

	/**
	 * Reads a list length and rejects values above MAX_MESSAGE_LEN; callers treat zero or a
	 * negative value as an empty list.
	 */
	private static int readElementCount(EndianInputStream input)
			throws IOException {
		int count = input.readLoHiInt();
		if (count > NetBuffer.MAX_MESSAGE_LEN) {
			throw new NSIException();
		}
		return count;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return className;
	}

	public int getFlags() {
		return flags;
	}

	public int getClassFlags() {
		return classFlags;
	}

	public byte[] getASN1ID() {
		return id;
	}

	public String[] getSuperClasses() {
		return superClasses;
	}

	public String[] getContainmentClasses() {
		return containmentClasses;
	}

	public String[] getNamingAttributes() {
		return namingAttributes;
	}

	public String[] getMandatoryAttributes() {
		return mandatoryAttributes;
	}

	public String[] getOptionalAttributes() {
		return optionalAttributes;
	}

	/**
	 * The stream constructor never assigns this field, so it is null for instances parsed from a
	 * stream.
	 */
	public NetAsn1ID getAsn1ID() {
		return asn1ID;
	}

	protected void setFlags(int flags) {
		this.flags = flags;
	}

	protected void setAsn1IDData(byte[] id) {
		asn1ID.setData(id);
	}
}
