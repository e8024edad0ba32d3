/*
 * Enumerates an object's attributes as NetAttribute instances, reading attribute records from the
 * server through NetAttrRecordEnumerator. The constructor prefetches the first record, so hasMore
 * only checks whether a lookahead record is pending. next builds an attribute from that record and
 * keeps absorbing following records that equalsApproximate it, merging consecutive records for the
 * same attribute into one result. NSIExceptions become NamingExceptions through the shared
 * factory.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAttrRecord;
import com.novell.service.jncpv2.net.NetAttrRecordEnumerator;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NetAttributeEnumerator implements NamingEnumeration {
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
	private String objectName;
	private NetEnvironment environment;
	private NetService service;
	private int infoType;
	private boolean allAttributes;
	private NetBuffer attributeBuffer;
	private int attributeCount;
	private NetIterationHandle iterationHandle;
	private NetBuffer objectInfo;
	private Enumeration records;
	private NetAttrRecord nextAttrRecord;
	
	NetAttributeEnumerator(String objectName, NetEnvironment environment, String attributes[]) throws NamingException {
		String infoString;
		int i;
	
		infoString = environment.getObjectAttributeLevel();
		this.objectName = objectName;
		this.environment = environment;
		service = environment.getService();

		try {
			// Only the exact string OBJECT_ATTR_NAMES selects info type 0; any other setting,
			// including an unrecognised one, selects 1.
			if (infoString.equals("OBJECT_ATTR_NAMES")) {
				infoType = 0;
			} else {
				infoType = 1;
			}
			if (attributes != null) {
				allAttributes = false;
				attributeBuffer = new NetBuffer(service, 3, environment.getBatchSize());
				for (i = 0; i < attributes.length; i++) {
					// Null entries are skipped, so an array of only nulls gives an empty selection
					// buffer while allAttributes stays false.
					if (attributes[i] == null) continue;
					attributeBuffer.putAttributeName(attributes[i]);
				}
			} else {
				allAttributes = true;
				// With a null array, allAttributes is set and an empty NetBuffer is passed in
				// place of a selection.
				attributeBuffer = new NetBuffer();
			}
			records = new NetAttrRecordEnumerator(service, objectName, infoType, attributeBuffer, environment.getBatchSize());
			nextAttrRecord = getNextAttrRecord();
		} catch (NSIException nsie) {
			throw exceptionFactory.getNamingException(nsie);
		}
	}
	
	private NetAttrRecord getNextAttrRecord() throws NamingException, NSIException {
		if (records.hasMoreElements()) {
			return (NetAttrRecord)records.nextElement();
		} else {
			return null;
		}
	}

	public boolean hasMoreElements() {
		if (nextAttrRecord == null) return false;
		return true;
	}

	public boolean hasMore() throws NamingException {
		if (nextAttrRecord == null) return false;
		return true;
	}

	/**
	 * Enumeration callers cannot receive NamingException, so the failure is rethrown as
	 * NoSuchElementException and the original cause is dropped.
	 */
	public Object nextElement() {
		try {
			return next();
		} catch (NamingException ne) {
			throw new NoSuchElementException();
		}
	}
	
	public Object next() throws NamingException {
		try {
			NetAttribute attribute = new NetAttribute(objectName, environment, nextAttrRecord);
			
			nextAttrRecord = getNextAttrRecord();
			// Consecutive records are folded into this attribute until equalsApproximate rejects
			// the lookahead; that rejected record stays as nextAttrRecord for the following call.
			while (attribute.equalsApproximate(nextAttrRecord)) {
				attribute.add(nextAttrRecord);
				nextAttrRecord = getNextAttrRecord();
			}
			return attribute;
		} catch (NSIException nsie) {
			throw exceptionFactory.getNamingException(nsie);
		}
	}

	public void close() throws NamingException {
	}
}
