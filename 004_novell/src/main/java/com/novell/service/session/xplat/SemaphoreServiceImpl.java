/*
 * Wraps the native semaphore calls for one server connection. The constructor stores the
 * connection's integer handle, and every method passes that handle and the caller's arguments to
 * the matching CalJNI call. Any nonzero return code becomes an exception built by
 * NSIExceptionBuilder, so a method that returns normally has succeeded. The int array arguments go
 * straight to the native call. A handle obtained through openSemaphore is the one that the
 * examine, wait, signal and close methods take.
 */
package com.novell.service.session.xplat;

import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.jncpv2.cal.CalJNI;
import com.novell.service.session.SessionException;

public class SemaphoreServiceImpl implements SemaphoreService
{
    private static final boolean S_DEBUG = false;
    private static final boolean DEBUG = false;

    Connection conn;
    int connection;

    public SemaphoreServiceImpl(Connection conn) throws SessionException
    {
	this.conn = conn;
	// The handle is read once here, and every method uses this stored copy rather than asking conn
	// again.
	this.connection = this.conn.getHandle();
    }

    public void openSemaphore(String semaphoreName, int initValue, int[] semaphoreHandle, int[] openCount)
	throws SessionException
    {
	int rcode = CalJNI.NWOpenSemaphore(connection, semaphoreName, initValue, semaphoreHandle, openCount);
	// Zero is the only success code, and success returns nothing further; any other value is
	// rethrown as a SessionException.
	if (rcode != 0)
	{
	    throw NSIExceptionBuilder.build(rcode);
	}
    }

    public void examineSemaphore(int semaphoreHandle, int[] semaphoreValue, int[] openCount)
	throws SessionException
    {
	int rcode = CalJNI.NWExamineSemaphore(connection, semaphoreHandle, semaphoreValue, openCount);
	if (rcode != 0)
	{
	    throw NSIExceptionBuilder.build(rcode);
	}
    }

    public void waitOnSemaphore(int semaphoreHandle, int timeOutValue)
	throws SessionException
    {
	int rcode = CalJNI.NWWaitOnSemaphore(connection, semaphoreHandle, timeOutValue);
	if (rcode != 0)
	{
	    throw NSIExceptionBuilder.build(rcode);
	}
    }

    public void signalSemaphore(int semaphoreHandle)
	throws SessionException
    {
	int rcode = CalJNI.NWSignalSemaphore(connection, semaphoreHandle);
	if (rcode != 0)
	{
	    throw NSIExceptionBuilder.build(rcode);
	}
    }

    public void closeSemaphore(int semaphoreHandle)
	throws SessionException
    {
	int rcode = CalJNI.NWCloseSemaphore(connection, semaphoreHandle);
	if (rcode != 0)
	{
	    throw NSIExceptionBuilder.build(rcode);
	}
    }

}
