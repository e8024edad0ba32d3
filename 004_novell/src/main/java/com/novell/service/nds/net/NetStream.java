/*
 * Gives stream-style access to a stream attribute of a directory object. It holds a session, a
 * NetService, an object name, an attribute name and a buffer size. openStream asks the service for
 * a handle and wraps it in a NativeDeviceAccessor. If the attribute is missing,
 * createStreamAttribute first adds it through modifyObject and then reopens it. The initialized
 * flag gates openStream: it is set when connection details arrive through a constructor or through
 * initialize. transferStreamToWriteBytes copies any pending streamToWrite into the attribute
 * through a RandomAccess over this object.
 */
package com.novell.service.nds.net;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.NInputStream;
import com.novell.java.io.NoSubordinateAccessException;
import com.novell.java.io.RandomAccess;
import com.novell.java.io.spi.DataAccessor;
import com.novell.service.file.nw.calls.NativeDeviceAccessor;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetMemory;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsStream;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
*  This class stores data and make conversions between JND data and JNCP bytes with byte data for this class.
*/

public final class NetStream
extends NdsStream
implements NetAttributeValue, DataAccessable, Serializable
{
	private final static String serviceKey = "com.novell.service.jncpv2.net.BasicNetService.1039844522";
	/**
	 * openStream refuses to run while this is false. It becomes true only when session, service
	 * and names have been supplied.
	 */
	protected boolean initialized = false;
	protected String objectName;
	protected String attrName;
	protected Session session;
	protected NetService service;
	protected int bufferSize = 4096;	/* default buffer size for streaming that is used when nothing else specified */

	/**
	*  This constructor is used to create a representation that will allow ways for data transfer.
	*
	* @param session The creating session.
	* @param service The creating service.
	* @param obj_name The name of the object with the attribute.
	* @param attr_name The name of the subject attribute that we would like to get stream access.
	* @exception com.novell.service.jncp.NSIException Thrown if unsuccessful
	*/
	protected NetStream(Session session, NetService service, String obj_name, String attr_name)
	throws NSIException {
		// Passes null as the source stream, so transferStreamToWriteBytes returns at once for
		// instances built this way.
		this(session, service, obj_name, attr_name, null);
	}


	/**
	*  This constructor is used to create a representation that will allow ways for data transfer.
	*
	* @param session The creating session.
	* @param service The creating service.
	* @param obj_name The name of the object with the attribute.
	* @param attr_name The name of the subject attribute that we would like to get stream access.
	* @param in_stream The data stream that we would like to write to the connection.
	* @exception com.novell.service.jncp.NSIException Thrown if unsuccessful
	*/
	private NetStream(Session session, NetService service, String obj_name, String attr_name, InputStream in_stream)
	throws NSIException {
		// bufferSize keeps its 4096 default on this path.
		initialized = true;
		this.session = session;
		this.service = service;
		objectName = obj_name;
		attrName = attr_name;
		streamToWrite = in_stream;
	}

	
	/**
	*  This constructor copies another stream; connection details are only taken over from a NetStream.
	*
	* @param data The stream to copy.
	* @exception com.novell.service.jncp.NSIException Thrown if unsuccessful
	*/
	protected NetStream(NdsStream data) throws NSIException {
		super(data);
		if (data instanceof NetStream) {
			initialized = true;
			NetStream net_stream = (NetStream) data;
			session = net_stream.session;
			service = net_stream.service;
			objectName = net_stream.objectName;
			attrName = net_stream.attrName;
			// The buffer size is carried over as well, so a copy transfers data in chunks of the
			// same size.
			bufferSize = net_stream.bufferSize;
		}
		else {
			// A plain NdsStream brings no connection, so openStream throws until initialize
			// supplies one.
			initialized = false;
		}
	}


	/**
	*  This initializes the Stream object.
	*
	* @param session The creating session.
	* @param service The creating service.
	* @param obj_name The name of the object with the attribute.
	* @param attr_name The name of the subject attribute that we would like to get stream access.
	* @param bufferSize The buffer size used for streaming.
	* @exception com.novell.service.jncp.NSIException Thrown if unsuccessful
	*/
	public void initialize(Session session, NetService service, String obj_name, String attr_name, int bufferSize)
	throws NSIException {
		// Replaces every connection detail, including on an instance that is already initialized,
		// and also overrides the default buffer size.
		initialized = true;
		this.session = session;
		this.service = service;
		objectName = obj_name;
		attrName = attr_name;
		this.bufferSize = bufferSize;
	}

	
	/**
	*  This is not supported.
	*
	* @return null.
	*/
	public NetMemory toCStruct() {
		return null;
	}

	
	/**
	*  This is not supported.
	*
	* @return null;
	*/
	public byte [] toByte() throws NSIException {
		return null;
	}

	
	/**
	*  Creates a copy of this stream.
	*
	* @return A clone of the data.
	*/
	public Object clone() {
		// Goes through the copy constructor, so the clone keeps the same session and service
		// objects and stays initialized.
		return new NetStream(this);
	}

	
	
	/**
	*  This opens a stream for a purposes as indicated by the type argument.
	*	If the attribute does not exist on the object yet, it is created first.
	*
	* @param type The way the stream is going to be used.
	* @return DataAccessor for streaming.
	* @exception com.novell.service.jncp.NSIException  Thrown if unsuccessful
	*/
	public DataAccessor openStream(int type)
	throws NSIException {
		// Fails before touching the service when no connection details are present.
		if (!initialized) throw new NSIException();
		NWInteger rhandle = new NWInteger(0);
		// Types 1, 2 and 3 pass through unchanged, and any other value falls back to 1. For
		// example, type 7 opens with access type 1.
		int access_type = 1;
		if (type == 1) access_type = 1;
		if (type == 2) access_type = 2;
		if (type == 3) access_type = 3;

		try {
			service.openStream(objectName, attrName, access_type, rhandle);
			// rhandle now holds the handle filled in by the service, and the flag argument is true
			// only for access type 1.
			return new NativeDeviceAccessor(rhandle.getValue(), session, (access_type==1));
		}
		catch (NSIException jx) {
			try {
				// -602: the attribute is not present on the object yet
				if (jx.getCCode() == -602) {
					// Creates the attribute and reopens it, which refills rhandle, so the accessor
					// below receives the new handle.
					createStreamAttribute(access_type, rhandle);
					return new NativeDeviceAccessor(rhandle.getValue(), session, (access_type==1));
				}
				// Any other completion code is passed to the caller unchanged.
				throw jx;
			}
			catch (IOException io) {
				// An IOException raised while building the accessor after the attribute was
				// created is wrapped like the others.
				NSIException x = new NSIException();
				x.setRootCause(io);
				throw x;
			}
		}
		catch (SessionException jsx) {
			// Session failures are reported as NSIException with the SessionException as the root
			// cause.
			NSIException x = new NSIException();
			x.setRootCause(jsx);
			throw x;
		}
		catch (IOException io) {
			NSIException x = new NSIException();
			x.setRootCause(io);
			throw x;
		}
	}

	/**
	 * Adds the attribute to the object as a change holding an empty stream value, then opens it
	 * and leaves the new handle in rhandle for the caller.
	 */
	private void createStreamAttribute(int access_type, NWInteger rhandle) throws NSIException {
		// ADD THIS STREAM ATTRIBUTE
		NetBuffer atts = new NetBuffer(service);
		atts.initBuf(9);
		atts.putChange(2,attrName);
		atts.putAttributeValue(getNdsSyntaxId(),null); /*Stream 0 len */
		NetIterationHandle iter = new NetIterationHandle(service, 9);
		try {
					// The open must come after the modify, because the attribute does not exist on
					// the object until modifyObject has succeeded.
					service.modifyObject(objectName, iter, false, atts.getHandle());
					service.openStream(objectName, attrName, access_type, rhandle);
		}
		catch (SessionException jsx) {
			NSIException x = new NSIException();
			x.setRootCause(jsx);
			throw x;
		}
	}

	public DataAccessor openStream(int type, Object subType)
	throws NSIException {
		// Only an Integer subtype is accepted, and its value is used as the open type. For
		// example, openStream(5, Integer.valueOf(2)) opens with type 2, and the first argument is
		// not used.
		if (subType instanceof Integer)
			return openStream(((Integer) subType).intValue());
		else
			throw new NSIException();
	}

	
	public DataAccessor openStream(String subStreamName, int type)
	throws IOException {
		// Named subordinate streams are not offered, so both named overloads always throw.
		throw new NoSubordinateAccessException();
	}

	
	public DataAccessor openStream(String subStreamName, int type, Object subType)
	throws IOException {
		throw new NoSubordinateAccessException();
	}

	
	public InputStream getInputStream()
	throws IOException {
		// The input stream is given this whole object rather than an accessor that is already
		// open.
		return new NInputStream(this);
	}

	
	/**
	 * These flags agree with the methods above: subordinate access is refused by the named
	 * openStream overloads.
	 */
	public boolean supportsRandomAccess()	{ return true; }
	public boolean supportsSubordinateRandomAccess()	{ return false; }
	public boolean supportsInputStream()	{ return true; }
	public boolean supportsOutputStream()	{ return true; }
	public boolean supportsSubordinateInputStream()	{ return false; }
	public boolean supportsSubordinateOutputStream()	{ return false; }

	public void transferStreamToWriteBytes()
	throws IOException {
		// Nothing is done when no source stream was supplied, as with the four-argument
		// constructor.
		if (streamToWrite == null) return;
		boolean exception_thrown = false;
		InputStream in = null;
		RandomAccess ra = null;
		try {
			in = streamToWrite;
			ra = new RandomAccess(this);
			byte [] byte_buffer = new byte[bufferSize];
			// Truncates first so that the stored value becomes exactly the bytes read. For
			// example, an old 10000-byte value followed by a 3000-byte source leaves 3000 bytes,
			// not the old tail.
			ra.setLength(0L);
			while (true) {
				// Reads at most bufferSize bytes each time, and a result of -1 marks the end of
				// the source.
				int i = in.read(byte_buffer);
				if (i == -1) break;
				ra.write(byte_buffer, 0, i);
			}
		}
		catch (IOException ex) {
			// Records the failure so that a later close error cannot replace it.
			exception_thrown = true;
			throw ex;
		}
		finally {
			// Both streams are closed whether the copy succeeds or fails, which also closes the
			// caller's source stream.
			try {
				try {
					if (in != null) in.close();
				}
				finally {
					if (ra != null) ra.close();
				}
			}
			catch (IOException ex) {
				// A close failure is rethrown only when the copy itself succeeded, so it never
				// hides the exception from the copy.
				if (!exception_thrown) {
					throw ex;
				}
			}
		}
	}
}
