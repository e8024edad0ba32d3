/*
 * Adapts an open device handle to the DataAccessor stream interface by forwarding every read,
 * write, seek and length call to a DeviceAccessService looked up from the session. Every public
 * operation except the mark methods first checks the closed flag and throws IOException once the
 * accessor is closed, and every SessionException from the service is rethrown as an IOException
 * carrying the same message. Positions are kept by the service, not by this object, so relative
 * moves are computed from values it reports. All state-touching methods are synchronized on the
 * accessor, so calls on one instance never interleave.
 */
package com.novell.service.file.nw.calls;

import com.novell.java.io.spi.DataAccessor;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.DeviceAccessService;

import java.io.IOException;

public class NativeDeviceAccessor implements DataAccessor {
	/**
	 * Handle passed in as con; every service call names the open device by this value, and it is
	 * never changed after construction.
	 */
	protected int handle;
	// the DeviceAccessService
	private DeviceAccessService service;
	protected boolean closed;
	/**
	 * When true, flush returns without calling the service, which also makes the flush steps
	 * inside close and length do nothing.
	 */
	private boolean doNotFlush;

	/**
	 * Origin codes handed to service.setPosition: SEEK_SET positions from the start, SEEK_CUR
	 * relative to the current position.
	 */
	private static final int SEEK_SET = 0;
	private static final int SEEK_CUR = 1;
	private static final int SEEK_END = 2;

	/**
	 * Only looks up the service and stores the handle; the handle is not checked here, so a bad
	 * handle shows up on the first service call.
	 */
	public NativeDeviceAccessor(int con, Session session, boolean doNotFlush)
			throws IOException {
		try {
			closed = false;
			String serviceKey = 
				DeviceAccessService.class.getName() + ".4461766964";
			service = (DeviceAccessService)session.getService(serviceKey);
			handle = con;
			this.doNotFlush = doNotFlush;
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Releases the handle on garbage collection if the owner never called close; any IOException
	 * thrown here is ignored by the garbage collector.
	 */
	protected synchronized void finalize() throws IOException {
		if (!closed)
			close();
	}

	public synchronized int available() throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::available-closed");
		}
		try {
			// Remaining bytes are the reported length minus the reported position, e.g. length 100
			// at position 30 gives 70.
			int s = service.getLength(handle);
			int c = service.getPosition(handle);
			return s - c;
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * A second close is a no-op, but pending data is flushed before the service close so it is
	 * written while the handle is still open.
	 */
	public synchronized void close() throws IOException {
		if (closed) {
			return;
		}
		flush();
		try {
			service.close(handle);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		} finally {
			// Marked closed even when the service close fails, so a retry returns at once; a
			// failing flush above leaves the accessor open.
			closed = true;
		}
	}

	public synchronized void flush() throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::flush-closed");
		}
		if (doNotFlush) {
			return;
		}

		try {
			service.flush(handle);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public boolean markSupported() {
		return false;
	}

	public void mark(int readLimit) {
		return;
	}

	public synchronized int read() throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::read-closed");
		}

		try {
			byte[] b = service.read(handle, 1);

			// An empty reply from the service is the end-of-data signal, mapped to the stream
			// convention of -1.
			if (b.length == 0) {
				return -1;
			}
			// Masking keeps the result in 0..255, e.g. the byte -1 is returned as 255 rather than
			// -1.
			return b[0] & 0xff;
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public synchronized int read(byte[] b, int off, int len) throws IOException {

		if (closed) {
			throw new IOException("NativeDeviceAccessor::read-closed");
		}
		// A zero or negative length returns 0 without contacting the service.
		if (len <= 0)
			return 0;
		try {
			// The service may return fewer bytes than asked for; only the returned count is
			// copied, into b starting at off, and that count is the result.
			byte[] tb = service.read(handle, len);
			System.arraycopy(tb, 0, b, off, tb.length);
			if (tb.length == 0)
				return -1;
			return tb.length;
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized void write(int b) throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::write-closed");
		}

		try {
			byte[] buf = new byte[1];
			buf[0] = (byte) b;
			service.write(handle, buf);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public synchronized void write(byte[] b, int off, int len)
			throws IOException {

		if (closed) {
			throw new IOException("NativeDeviceAccessor::write-closed");
		}

		try {
			// The service takes a whole array, so the requested slice is copied out first, e.g.
			// off 2 and len 3 sends b[2], b[3] and b[4].
			byte[] buf = new byte[len];
			System.arraycopy(b, off, buf, 0, len);
			service.write(handle, buf);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized void reset() throws IOException {
		// Always fails, matching markSupported returning false and mark doing nothing.
		throw new IOException();
	}

	public synchronized long skip(long n) throws IOException {
		long i = 0;

		if (closed) {
			throw new IOException("NativeDeviceAccessor::skip-closed");
		}
		try {
			int nBytes = 0;

			// The result is the distance the position actually moved as reported by the service,
			// not n; e.g. position 10 moved to 15 returns 5.
			i = service.getPosition(handle);
			service.setPosition(handle, SEEK_CUR, (int) n);
			nBytes = service.getPosition(handle) - (int) i;
			i = nBytes;
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
		return i;
	}

	public synchronized long length() throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::length-closed");
		}

		// Flushing first lets pending writes count toward the reported length.
		flush();
		try {
			return service.getLength(handle);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized long seek(long pos) throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::seek-closed");
		}
		try {
			// The absolute target is narrowed to int before it reaches the service, and the method
			// returns pos as given, not a position read back from the service.
			service.setPosition(handle, SEEK_SET, (int) pos);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
		return pos;
	}

	public synchronized void setLength(long len) throws IOException {
		if (closed) {
			throw new IOException("NativeDeviceAccessor::setLength-closed");
		}

		try {
			// As with seek, the new length is narrowed to int before it is passed on.
			service.setLength(handle, (int) len);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}
}
