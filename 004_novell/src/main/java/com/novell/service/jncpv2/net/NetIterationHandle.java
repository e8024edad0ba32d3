/*
 * Tracks an iteration held by the service for one operation code, using its integer handle. The
 * handle starts at NO_MORE_ITERATIONS (-1) until setValue stores a real one. Finalization closes
 * the iteration through the service only while the handle differs from -1, whereas closeIteration
 * calls the service unconditionally.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;

import java.io.Serializable;

public final class NetIterationHandle implements Serializable {
	public static final int NO_MORE_ITERATIONS = -1;

	private NetService service;

	private int operation;

	private int handle;

	public NetIterationHandle(NetService service, int operation) {
		this.service = service;
		this.operation = operation;
		handle = NetIterationHandle.NO_MORE_ITERATIONS;
	}

	public void finalize() throws SessionException {
		try {
			if (!moreIterations())
				return;
			service.closeIteration(handle, operation);
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public void closeIteration() throws NSIException {
		try {
			service.closeIteration(handle, operation);
			handle = NetIterationHandle.NO_MORE_ITERATIONS;
		} catch (SessionException e) {
			NSIException e1 = new NSIException();
			e1.setRootCause(e);
			throw e1;
		}
	}

	public void setValue(int handle) {
		this.handle = handle;
	}

	public int getValue() {
		return handle;
	}

	/**
	 * True for any handle other than -1, including 0.
	 */
	public boolean moreIterations() {
		if (handle == NetIterationHandle.NO_MORE_ITERATIONS)
			return false;
		else
			return true;
	}
}
