/*
 * Lets the gadget poll a background job for completion, its stored error and its progress.
 */
package com.novell.ondemand.gadgets;

import com.novell.ondemand.command.commerce.Progress;

/**
 * A thread whose completion, errors and progress can be polled.
 */
public interface WaitThread 
{
    public boolean threadIsDone();
    public Exception getExceptions();
    public Progress getProgress();
}
