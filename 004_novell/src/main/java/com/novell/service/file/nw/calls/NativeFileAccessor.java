/*
 * Specialises the device accessor for files opened with a mode bit mask, which decides both
 * whether flushes reach the service and whether closing must record a compressed size. It keeps
 * its own CallsService, looked up from the session with the same key suffix scheme as the base
 * class, next to the base class's device service. Closing runs the file-specific step and then
 * hands over to the base close.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

import java.io.IOException;

public class NativeFileAccessor extends NativeDeviceAccessor {

	// the CallsService
	private CallsService service;
	// mode of file access; such as the access node of a file
	private int mode;

	/**
	 * Mode 0x102, for example, enables flushing and marks the file as compressed for close.
	 */
	public NativeFileAccessor(int con, int mode, Session session) 
		throws IOException {

		// flushing is only done when mode bit 0x2 is set
		super(con, session, ((mode & 2) == 0));
		try {
			this.mode = mode;
			String serviceKey = 
				CallsService.class.getName() + ".4461766964";
			service = (CallsService)session.getService(serviceKey);
		} catch (SessionException e) {
			throw new IOException(e.getMessage());
		}
	}

	public synchronized void close() throws IOException {
		if (closed)
			return;

		// Flushing here and in length must happen while the handle is open; the size is recorded
		// before super.close releases the handle.
		flush();
		// mode bit 0x100 marks a compressed file
		try {
		if ((mode & 0x100) != 0) {
			try {
				int[] errorCode = new int[1]; // not used
				// The size passed is the length reported after flushing, narrowed to int.
				service.setCompressedFileSize(handle, (int) length(), errorCode);
			} catch (SessionException e) {
				throw new IOException(e.getMessage());
			}
		}
		} finally {
			super.close();
		}
	}
}
