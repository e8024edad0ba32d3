package com.novell.nps;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Kept in each portal session (attribute "System.SessionLock"), so that the
 * service servlets run the requests of one session one at a time.
 */
public class ServiceSyncLock extends ReentrantLock
{
}
