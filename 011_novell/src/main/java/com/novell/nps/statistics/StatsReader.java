package com.novell.nps.statistics;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;

/**
 * The statistics of a portal server, read over RMI by the statistics gadget.
 */
public interface StatsReader extends Remote
{
	Object getCurrentStatValue(String statName) throws RemoteException;

	Collection getLoggedInUsers() throws RemoteException;
}
