/*
 * Lazily enumerates the raw byte values of one attribute of one object, reading them from the
 * server in batches through service.read and an iteration handle. valueCount holds how many values
 * remain in the current rawValues buffer, and syntaxId holds the syntax passed when each value is
 * extracted; getRawValues fills both from the buffer header. hasMoreElements and nextElement
 * refill only when valueCount reaches zero, and moreValues stops further reads once the handle
 * reports no more iterations. closeIteration ends the server iteration.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;

public class NetAttributeValueEnumerator implements Enumeration { 

	private String objectName;
	private String attrName;
	private NetService service;
	private NetIterationHandle iterationHandle;
	private NetBuffer rawValues;
	private NWInteger valueCount;
	private NWInteger syntaxId;
	private boolean moreValues;

	private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();


	public NetAttributeValueEnumerator(NetService service, String objectName, String attr) throws NSIException {
		this.service = service;
		this.objectName = objectName;
		this.attrName = attr;

		iterationHandle = new NetIterationHandle(service, 3);
		rawValues = new NetBuffer(service);
		valueCount = new NWInteger(0);
		syntaxId = new NWInteger(0);
		moreValues = true;
	}
    
	private void getRawValues() throws NSIException {
		if (!moreValues) 
			return;

		// A new selection buffer naming only this attribute is built for every batch, with a fixed
		// 4096 size rather than the environment batch size.
		NetBuffer selectionBuffer = new NetBuffer(service, 3, 4096);  

		selectionBuffer.putAttributeName(attrName);   

		try {
			service.read(objectName, 1, false, selectionBuffer.getHandle(), iterationHandle, rawValues.getHandle());
		} catch (SessionException se) {
			NSIException nsie;

			nsie = new NSIException();
			nsie.setRootCause(se);
			throw nsie;
		}

		// Read the attribute count before the attribute name and value count.
		rawValues.getAttrCount();

		StringBuffer dummyAttrName = new StringBuffer();
		// The value count and syntax id are written into the shared NWIntegers used by the rest of
		// the class; the returned name itself is discarded.
		rawValues.getAttrName(dummyAttrName, valueCount, syntaxId); 

		// This is recorded after the read so the last batch is still consumed. Once it is false,
		// getRawValues does nothing and a zero valueCount means the end.
		moreValues = iterationHandle.moreIterations();
	}

	public boolean hasMoreElements() {
		try {
			if (valueCount.getValue() == 0) { 
				getRawValues();
			}
		} catch (NSIException nsie) {
			// A read failure is swallowed and reported as no more elements, whereas nextElement
			// turns the same failure into NoSuchElementException carrying its message.
			valueCount.setValue(0);
		}
		
		if (valueCount.getValue() == 0)
			return false;
		else
			return true;

	}


	public Object nextElement() throws NoSuchElementException {
		byte[] raw = null;

		try {
			if (valueCount.getValue() == 0) { 
				// Fetch the next batch of values.
				getRawValues();
			}
		} catch (NSIException nsie) {
			throw new NoSuchElementException(nsie.getMessage());
		}
			
		if (valueCount.getValue() == 0) { 
			// The raw values have been used up. 
			throw new NoSuchElementException();
		} else { 
			Object nextVal = null; 
			try {
				raw = rawValues.getAttributeValue(syntaxId.getValue()); 
			} catch (NSIException nsie) {
				throw new NoSuchElementException(nsie.getMessage());
			}
			// One value is consumed per call. For example, a batch of 2 serves two calls, and the
			// third call triggers a refill or ends.
			valueCount.setValue(valueCount.getValue()-1); 
			return raw;		
		}	
	}


	public void closeIteration() throws NamingException { 
		try {
			iterationHandle.closeIteration();
		} catch (NSIException nsie) {
			throw exceptionFactory.getNamingException(nsie);
		}
	}
    
}
