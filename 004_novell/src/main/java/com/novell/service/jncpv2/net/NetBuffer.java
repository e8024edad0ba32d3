/*
 * Wraps one buffer that lives inside a NetService and is known only by the integer handle that
 * allocBuf returns. Every method forwards to the service with that handle and turns any
 * SessionException into an NSIException that carries the original as its root cause. The usual
 * order is to construct (which allocates), call initBuf with one of the DSV_ command codes, then
 * use the put methods to fill a request or the get methods to read a reply. The handle is freed in
 * finalize when the object is collected. Results come back either as return values or through
 * caller-supplied StringBuffer, NWInteger and IntegerBuffer objects that the service fills.
 */
package com.novell.service.jncpv2.net;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;

import java.io.Serializable;

public class NetBuffer implements Serializable {
	/**
	 * Upper bound on a buffer size; NetClassInfo also uses it as the ceiling for lengths and
	 * counts read from a reply stream.
	 */
	public static final int MAX_MESSAGE_LEN = 0xfc00;

	/**
	 * Size that the one-argument service constructor allocates.
	 */
	public static final int DEFAULT_MESSAGE_LEN = 0x4000;

	public static final int MIN_MESSAGE_LEN = 0x0800;

	/**
	 * Command codes passed to initBuf, or to the three-argument constructor, to set the buffer up
	 * for one kind of request.
	 */
	public static final int DSV_READ = 0x00000003;

	public static final int DSV_COMPARE = 0x00000004;

	public static final int DSV_LIST = 0x00000005;

	public static final int DSV_SEARCH = 0x00000006;

	public static final int DSV_ADD_ENTRY = 0x00000007;

	public static final int DSV_MODIFY_ENTRY = 0x00000009;

	public static final int DSV_READ_ATTR_DEF = 0x0000000C;

	public static final int DSV_DEFINE_CLASS = 0x0000000E;

	public static final int DSV_READ_CLASS_DEF = 0x0000000F;

	public static final int DSV_MODIFY_CLASS_DEF = 0x00000010;

	public static final int DSV_LIST_CONTAINABLE_CLASSES = 0x00000012;

	public static final int DSV_ADD_PARTITION = 0x00000014;

	/**
	 * Owner of the buffer; every forwarding call and the free in finalize go through it.
	 */
	private NetService service;

	/**
	 * Handle returned by allocBuf; it stays zero when the no-argument constructor is used.
	 */
	private int handle;

	/**
	 * Creates an object with no service and a zero handle; nothing is allocated.
	 */
	public NetBuffer() {
		handle = 0;
	}

	public NetBuffer(NetService service) throws NSIException {
		this(service, DEFAULT_MESSAGE_LEN);
	}

	/**
	 * Allocates a buffer of maxLength in the service. A SessionException from allocBuf is rethrown
	 * as an NSIException with the original as root cause, so callers deal with one exception type.
	 */
	public NetBuffer(NetService service, int maxLength) throws NSIException {
		try {
			this.service = service;
			handle = service.allocBuf(maxLength);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Allocates and then initializes for command in one step. initBuf has to come after allocation
	 * because it needs the handle.
	 */
	public NetBuffer(NetService service, int command, int maxLength)
			throws NSIException {
		this(service, maxLength);

		initBuf(command);
	}

	/**
	 * Prepares the allocated buffer for the given DSV_ command; call it before the put methods
	 * fill the request.
	 */
	public final void initBuf(int command) throws NSIException {
		try {
			service.initBuf(command, handle);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final int getAttrCount() throws NSIException {
		try {
			return service.getAttrCount(handle);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Reads an attribute name into name and fills nameLen and valNum as output parameters.
	 */
	public final void getAttrName(StringBuffer name, NWInteger nameLen,
			NWInteger valNum) throws NSIException {
		try {
			service.getAttrName(handle, name, nameLen, valNum);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Output-parameter form: the size is written into attrValSize rather than returned.
	 */
	public final void computeAttrValSize(int valNum, NWInteger attrValSize)
			throws NSIException {
		try {
			service.computeAttrValSize(handle, valNum, attrValSize);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Makes the same service call as computeAttrValSize, but allocates its own NWInteger and
	 * returns its value. For example, if the service writes 12, the method returns 12.
	 */
	public final int computeAttributeValueSize(int valNum)
			throws NSIException {
		try {
			NWInteger attrValSize = new NWInteger();
			service.computeAttrValSize(handle, valNum, attrValSize);
			return attrValSize.getValue();
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Copies value number valNum into the caller's NetMemory.
	 */
	public final void getAttrVal(int valNum, NetMemory netMemory)
			throws NSIException {
		try {
			service.getAttrVal(handle, valNum, netMemory);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * this.handle identifies the buffer, and syntaxId is passed as the second argument to the
	 * service.
	 */
	public final byte[] getAttributeValue(int syntaxId)
			throws NSIException {
		try {
			return service.getAttributeValue(this.handle, syntaxId);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void getClassDef(StringBuffer className,
			NetClassInfo classInfo) throws NSIException {
		try {
			service.getClassDef(handle, className, classInfo);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * The service writes the count into a fresh IntegerBuffer, whose int value is returned.
	 */
	public final int getClassDefCount() throws NSIException {
		try {
			IntegerBuffer classCount = new IntegerBuffer();
			service.getClassDefCount(handle, classCount);
			return classCount.intValue();
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Collects the item name in a local StringBuffer and returns it as a String.
	 */
	public final String getClassItem() throws NSIException {
		try {
			StringBuffer classItemName = new StringBuffer();
			service.getClassItem(handle, classItemName);
			return classItemName.toString();
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final int getClassItemCount() throws NSIException {
		try {
			IntegerBuffer classCount = new IntegerBuffer();
			service.getClassItemCount(handle, classCount);
			return classCount.intValue();
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Raw handle, for code that calls NetService directly on the same buffer.
	 */
	public final int getHandle() {
		return handle;
	}

	public final int getObjectCount() throws NSIException {
		try {
			NWInteger count = new NWInteger();
			service.getObjectCount(handle, count);
			return count.getValue();
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Fills objectPath, objectNameLen and oAttr as output parameters.
	 */
	public final void getObjectName(StringBuffer objectPath,
			NWInteger objectNameLen, NetObjectInfo oAttr) throws NSIException {
		try {
			service.getObjectName(handle, objectPath, objectNameLen, oAttr);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void getAttrDef(StringBuffer attrName, NetAttributeInfo theDef)
			throws NSIException {
		try {
			service.getAttrDef(handle, attrName, theDef);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void getSyntaxDef(StringBuffer syntaxName,
			NetSyntaxInfo syntaxInfo) throws NSIException {
		try {
			service.getSyntaxDef(handle, syntaxName, syntaxInfo);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final int getSyntaxCount() throws NSIException {
		try {
			NWInteger count = new NWInteger();
			service.getSyntaxCount(handle, count);
			return count.getValue();
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Passes opCode and the text to the service unchanged for this buffer.
	 */
	public final void putChange(int opCode, String attrName) throws NSIException {
		try {
			service.putChange(handle, opCode, attrName);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void putClassItem(String classItemName) throws NSIException {
		try {
			service.putClassItem(handle, classItemName);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void putClassName(String className) throws NSIException {
		try {
			service.putClassName(handle, className);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void putAttributeName(String itemName) throws NSIException {
		try {
			service.putAttrName(handle, itemName);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void putSyntaxName(String syntaxName) throws NSIException {
		try {
			service.putSyntaxName(handle, syntaxName);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * syntaxId and buffer are handed to the service unchanged.
	 */
	public final void putAttributeValue(int syntaxId, byte[] buffer)
			throws NSIException {
		try {
			service.putAttributeValue(handle, syntaxId, buffer);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public final void beginClassItem() throws NSIException {
		try {
			service.beginClassItem(handle);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * objectIdentifier is filled as an output parameter, and the name is returned as a String
	 * built from the filled StringBuffer.
	 */
	public final String getServerName(IntegerBuffer objectIdentifier)
			throws NSIException {
		try {
			StringBuffer serverDn = new StringBuffer();
			service.getServerName(handle, serverDn, objectIdentifier);
			return new String(serverDn);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Both arguments are output parameters filled by the service.
	 */
	public final void getPartitionInfo(StringBuffer partIdInfo,
			IntegerBuffer partitionRoot) throws NSIException {
		try {
			service.getPartitionInfo(handle, partIdInfo, partitionRoot);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	/**
	 * Releases the buffer when the object is collected; a failure is rethrown from the finalizer
	 * as an NSIException with the root cause attached.
	 */
	protected void finalize() {
		try {
			service.freeBuf(handle);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}
}
