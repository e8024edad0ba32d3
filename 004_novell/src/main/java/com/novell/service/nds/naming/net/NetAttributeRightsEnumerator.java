/*
 * Enumerates a trustee's effective rights on an object's attributes, returning each result as
 * NdsAttributeRights. With a null attribute list it makes a single getEffectiveRights call for the
 * [All Attributes Rights] name and seeds one result. Otherwise it pages through
 * listAttrsEffectiveRights with an iteration handle, and attributeCount tracks how many entries
 * remain unread in the current privilegeInfo buffer. One attribute is always held as lookahead so
 * next can merge consecutive entries that equalsApproximate each other. Errors leave as
 * NSIException, with session and naming failures attached as root cause or replaced.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsAttributeRights;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class NetAttributeRightsEnumerator implements NamingEnumeration {
	private String trusteeName;
	private String objectName;
	private NetEnvironment netEnvironment;
	private NetService service;
	private boolean allAttributes;
	private NetBuffer attributeBuffer;
	private int attributeCount;
	private NetIterationHandle iterationHandle;
	private NetBuffer privilegeInfo;
	private NetAttribute nextAttribute;
	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

	NetAttributeRightsEnumerator(String trusteeName, String objectName, NetEnvironment environment, String atrributes[]) throws NSIException {
		int i;
		
		try {		
			this.trusteeName = trusteeName;
			this.objectName = objectName;
			netEnvironment = environment;
			service = environment.getService();
			iterationHandle = new NetIterationHandle(service, 3);
			// A null array skips the listing entirely and seeds the lookahead with one aggregate
			// rights value.
			if (atrributes == null) {
				NWInteger myRights = new NWInteger(0);

				try {
					service.getEffectiveRights(trusteeName, objectName, "[All Attributes Rights]", myRights);
				} catch (SessionException se) {
					NSIException nsie;

					nsie = new NSIException();
					nsie.setRootCause(se);
					throw nsie;
				}
				nextAttribute = new NetAttribute("[All Attributes Rights]", new NdsInteger(myRights.getValue()));
				attributeCount = 0;
				return;
			}
			// An empty array, unlike a null one, requests all attributes through the listing call
			// with allAttributes set. A non-empty array names each attribute in the selection
			// buffer, and null entries are not skipped here.
			if (atrributes.length != 0) {
				allAttributes = false;
				attributeBuffer = new NetBuffer(service, 3, environment.getBatchSize());
				for (i = 0; i < atrributes.length; i++) {
					attributeBuffer.putAttributeName(atrributes[i]);
				}
			} else {
				allAttributes = true;
				attributeBuffer = new NetBuffer();
			}
			privilegeInfo = new NetBuffer(service, environment.getBatchSize());
			nextAttribute = getFirstAttribute();
		} catch (NamingException ne) {
			NSIException nsie;
			
			nsie = new NSIException();
			nsie.setRootCause(ne);
			throw nsie;
		}
	}

	public boolean hasMoreElements() {
		return hasMore();
	}

	public boolean hasMore() {
		if (nextAttribute == null) return false;
		return true;
	}
	
	private int updatePrivilegeInfo() throws NSIException {
		try {
			service.listAttrsEffectiveRights(objectName, trusteeName, allAttributes, attributeBuffer.getHandle(), iterationHandle, privilegeInfo.getHandle());
			return privilegeInfo.getAttrCount();
		} catch (NSIException nsie) {
			// Completion code -603 is treated as an empty batch, so the enumeration ends instead
			// of failing; any other code propagates.
			if (nsie.getCCode() == -603) return 0;
			throw nsie;
		} catch (SessionException se) {
			NSIException nsie;

			nsie = new NSIException();
			nsie.setRootCause(se);
			throw nsie;
		}
	}
	
	private NetAttribute getFirstAttribute() throws NSIException {
		attributeCount = updatePrivilegeInfo();
		// attributeCount is decremented once for each NetAttribute built from privilegeInfo. For
		// example, a batch of 3 leaves counts of 2, 1 and 0 after the first, second and third
		// entries.
		if (attributeCount == 0) return null;
		attributeCount--;
		try {
			return new NetAttribute(objectName, netEnvironment, privilegeInfo);
		} catch (NamingException ne) {
			throw new NSIException();
		}
	}

	private NetAttribute getNextAttribute() throws NSIException {
		// When the batch is used up, another server call is made only if the iteration handle
		// reports more, and the new count is decremented like the first.
		if (attributeCount == 0) {
			if (iterationHandle.moreIterations() == false) return null;
			attributeCount = updatePrivilegeInfo();
			if (attributeCount == 0) return null;
		}
		attributeCount--;
		try {
			return new NetAttribute(objectName, netEnvironment, privilegeInfo);
		} catch (NamingException ne) {
			throw new NSIException();
		}
	}

	public Object nextElement() throws NSIException {
		return next();
	}
	
	public Object next() throws NSIException {
		if (hasMoreElements() == false) throw new NoSuchElementException();
		NetAttribute currentValue = nextAttribute;
		
		nextAttribute = getNextAttribute();
		try {
			// Values from consecutive entries for the same attribute are copied into currentValue.
			// The first non-matching entry is kept as the lookahead for the next call.
			while (currentValue.equalsApproximate(nextAttribute)) {
				for (Enumeration values = nextAttribute.getAll(); values.hasMoreElements();) {
					currentValue.add(values.nextElement());
				}
				nextAttribute = getNextAttribute();
			}
		} catch (NamingException ne) {
			throw new NSIException();
		}
		return new NdsAttributeRights(currentValue);
	}

	/**
	 * Ends the server-side iteration; only here is NSIException translated to NamingException.
	 */
	public void close() throws NamingException {
		try {
			iterationHandle.closeIteration();
		} catch (NSIException nsie) {
			throw exceptionFactory.getNamingException(nsie);
		}		
	}
}
