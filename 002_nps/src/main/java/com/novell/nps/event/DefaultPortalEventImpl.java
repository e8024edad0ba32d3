/*
 * Holds the time stamp a portal event is given when it is queued, for PortalEvent implementations
 * to build on; its trap method does nothing.
 */
package com.novell.nps.event;

/**
 * Default implementation of a portal event.
 */
public class DefaultPortalEventImpl implements PortalEvent {
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Set the time stamp when the event is placed into a queue for processing on to deliver to listeners
     * @param time The time stamp when the event is queued for processing
     */
    public void setTimeStamp(final long time) {
        timeStamp = time;
    }

    /**
     * Send a portal event trap to the targetAddress
     * This method has not been implemented yet
     * @param targetAddress internet address of destination machine
     */
    public void SendTrap(final String targetAddress) {
    }

    /**
     * Milliseconds since the epoch once postEvent stamps it; stays 0 until setTimeStamp is called.
     */
    long timeStamp = 0;
}
