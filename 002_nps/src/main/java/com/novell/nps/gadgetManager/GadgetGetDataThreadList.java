/*
 * Tracks a batch of gadget data threads and hands them to one consumer as they finish. Threads are
 * registered with addWaiting and report through changeToReady, which moves them onto a ready list
 * and notifies on that list's monitor. The consumer calls getNextReady until isFinished is true,
 * then drains the threads still waiting through hasMoreTimedOut and getNextTimedOut. A single
 * time-out applies to the whole batch, counted from the moment the list is constructed.
 */
package com.novell.nps.gadgetManager;

import com.novell.nps.configManager.ConfigManager;
import com.novell.nps.debug.Debug;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * GadgetGetDataThreadList is a list of GadgetGetDataThreads.
 */
public class GadgetGetDataThreadList
{
    /**
     * Adds a thread to the waiting set, raising the list's time-out to the thread's if larger.
     */
    public void addWaiting(GadgetGetDataThread ggdThread)
    {
        // The batch time-out only grows. For example, with the portal default of 2000 ms and a
        // gadget set to 5000, the list waits up to 5000 ms in total. Add a thread before starting
        // it, since changeToReady removes it from the waiting set by name.
        long gadgetTimeOut = ggdThread.getTimeOut();
	if(gadgetTimeOut > timeOut)
	    timeOut = gadgetTimeOut;
	waitingSet.put(ggdThread.getName(), ggdThread);
	// The count of added threads is what isFinished compares against the number handed out.
	totalThreads++;
    }

    /**
     * Moves a finished thread from the waiting set to the ready list.
     */
    public void changeToReady(GadgetGetDataThread ggdThread)
    {
        waitingSet.remove(ggdThread.getName());
        synchronized(readyList)
        {
            readyList.addElement(ggdThread);
            // notify wakes the consumer blocked in getNextReady, which waits on this same monitor.
            readyList.notify();
        }
    }

    /**
     * Returns the next ready thread, waiting until one is ready or the list times out.
     */
    public GadgetGetDataThread getNextReady()
    {
        synchronized(readyList)
        {
            if(currentReadyIndex >= readyList.size())
            {
                try
                {
                    // The wait is whatever is left of the batch time-out; for example, a 2000 ms
                    // time-out with 1500 ms already gone waits at most 500 ms.
                    long timeout = timeOut -
                                (System.currentTimeMillis() - startTime);
                    if(timeout <= 0)
                        return null;
                    readyList.wait(timeout);
                    if(isTimedOut())
                        return null;
                } catch (InterruptedException e) {
                    Debug.log("GadgetGetDataThreadList", 1, e);
                    return null;
                } /* end try */
            }
            // A wake-up that adds nothing to the list returns null without meaning the batch is
            // over, so callers should loop on isFinished.
            if(currentReadyIndex >= readyList.size())
                return null;
            // Ready threads stay in the vector; the index only advances, so each one is returned
            // exactly once.
            return (GadgetGetDataThread)readyList.elementAt(currentReadyIndex++);
        }
    }

    /**
     * Checks to see if all of the threads have finished or the list has timed out.
     */
    public boolean isFinished()
    {
        // The list is finished once every added thread has been handed out, or once the batch
        // time-out has passed, whichever comes first.
        return isTimedOut() || currentReadyIndex >= totalThreads;
    }

    /**
     * Checks to see if the time-out has passed.
     */
    public boolean isTimedOut()
    {
        if(!timedOut)
        {
            // Once true, the flag latches and time is no longer checked.
            timedOut = (System.currentTimeMillis() - startTime) > timeOut;
        }
	if (timedOut && timedOutList == null)
	    timedOutList = new Vector(waitingSet.values()).iterator();
        return timedOut;
    }

    /**
     * Specifies that the threads in the ready list must be read.
     */
    public void forceRead(boolean forceRead)
    {
	this.forceRead = forceRead;
    }

    /**
     * Checks whether there are more timed-out threads.
     */
    public boolean hasMoreTimedOut()
    {
	if (timedOutList == null)
		return false;
	return timedOutList.hasNext();
    }

    /**
     * Returns the next timed-out thread.
     */
    public GadgetGetDataThread getNextTimedOut()
    {
	// Call this only after hasMoreTimedOut returns true; otherwise next() throws, or the iterator
	// is still null.
	return (GadgetGetDataThread) timedOutList.next();
    }

    private Hashtable waitingSet = new Hashtable();
    private Vector readyList = new Vector();
    private Iterator timedOutList;
    private int currentReadyIndex = 0;
    private int totalThreads = 0;
    private long startTime = System.currentTimeMillis();
    /**
     * This is the portal-wide default in milliseconds, which addWaiting may raise for slower
     * gadgets.
     */
    private long timeOut = ConfigManager.getIntPortalSetting(
               "Gadget Timeout", 2000);
    private boolean timedOut = false;
    private boolean forceRead = false;
}
