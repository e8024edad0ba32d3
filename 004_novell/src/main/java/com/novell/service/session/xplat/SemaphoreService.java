/*
 * Session service for named semaphores referenced by integer handle. openSemaphore takes a name
 * and an initial count and returns the handle and an open count through int[] out-parameters.
 * examineSemaphore returns the current count and the number of waiters the same way.
 * waitOnSemaphore takes a timeout, and signalSemaphore and closeSemaphore take only the handle,
 * which must first come from openSemaphore.
 */
package com.novell.service.session.xplat;

import com.novell.service.session.SessionException;
import com.novell.service.session.SessionService;

public interface SemaphoreService
        extends SessionService
{
    //===========
    // Constants
    //===========

    String KEY =
            "com.novell.service.session.xplat.SemaphoreService.991456662A";

    //=================
    // Interface Methods
    //=================
    void openSemaphore(final String name, final int initialCount, final int[] semaphoreHandle,
                       final int[] openCount)
            throws SessionException;

    void examineSemaphore(final int semaphoreHandle,
                          final int[] semaphoreCount, final int[] waitCount)
            throws SessionException;

    void waitOnSemaphore(final int semaphoreHandle, final int semaphoreTimeOut)
            throws SessionException;

    void signalSemaphore(final int semaphoreHandle)
            throws SessionException;

    void closeSemaphore(final int semaphoreHandle)
            throws SessionException;
}
