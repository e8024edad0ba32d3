/*
 * Yields, as strings, the names of the partitions a server holds, read in batches from the network
 * service. The constructor opens an iteration handle for the list-partitions verb and a reply
 * buffer sized by the environment's batch size, then fetches the first batch; entriesLeft counts
 * names still unread in the buffer. nextElement refills the buffer with another call when the
 * count reaches zero and the handle reports more iterations, then reads one name. Failures become
 * NSIException in the constructor and NoSuchElementException during enumeration.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.session.SessionException;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;

/**
 * Enumerates the names of the partitions held by a server.
 */
class NetReplicaEnumerator
        implements Enumeration {
    /**
     * Constructs an enumeration of the partition names held by a server.
     *
     * @param objName String   The name of the server.
     * @param netEnv NetEnvironment   The NDS environment.
     * @exception NSIException An error occurred while listing the partitions.
     */
    public NetReplicaEnumerator(String objName, NetEnvironment netEnv) throws NSIException {
        try {
            server = objName;
            service = netEnv.getService();
            // 22 is the list partitions verb
            iterationHandle = new NetIterationHandle(service, 22);
            partitions = new com.novell.service.jncpv2.net.NetBuffer(service, netEnv.getBatchSize());
            listPartitions();
        } catch (NamingException ne) {
            // A NamingException from getService or buffer setup is replaced by a new NSIException
            // without the original attached as its cause.
            throw new NSIException();
        }
    }


    /**
     * Tests if there is another partition name in the enumeration.
     *
     * @return    True if there are more partition names in the enumeration; a false value otherwise.
     */
    public boolean hasMoreElements() {
        // Finished only when the buffer is drained and the handle reports no more iterations; with
        // 0 entries left but more iterations, this returns true and nextElement fetches the next
        // batch.
        if ((entriesLeft == 0) && (!iterationHandle.moreIterations())) {
            return false;
        }
        return true;
    }


    /**
     * Performs a list partitions call with the server name and the
     * Iteration handle.
     *
     * @see NetIterationHandle
     */
    private void listPartitions()
            throws NSIException {
        try {
            com.novell.java.lang.IntegerBuffer user = new com.novell.java.lang.IntegerBuffer();
            // Each call reuses the same handle and reply buffer, so a new batch replaces the
            // buffer's contents; nextElement calls it only when entriesLeft is zero, so no unread
            // name is overwritten.
            service.listPartitions(iterationHandle, server, partitions.getHandle());
            // The batch's entry count is read into an IntegerBuffer through getServerName and
            // becomes entriesLeft.
            partitions.getServerName(user);
            entriesLeft = user.intValue();
        } catch (SessionException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
    }


    /**
     * Returns the next partition name in the enumeration.
     *
     * @return The next partition name in the enumeration.
     * @exception NoSuchElementException If the end of the enumeration has been reached.
     */
    public Object nextElement() {
        if (hasMoreElements() == false) {
            throw new NoSuchElementException();
        }
        try {
            StringBuffer objName = new StringBuffer();
            com.novell.java.lang.IntegerBuffer objFlags = new com.novell.java.lang.IntegerBuffer();

            // Refills the buffer when the current batch is used up, relying on hasMoreElements
            // having confirmed more iterations exist.
            if (entriesLeft == 0)
                listPartitions();
            partitions.getPartitionInfo(objName, objFlags);
            // Decrementing after each read keeps entriesLeft equal to the names still unread in
            // the buffer.
            entriesLeft--;
            return new String(objName);
        } catch (NSIException nsie) {
            // A failed refill ends the enumeration for the caller as NoSuchElementException, since
            // nextElement cannot throw checked exceptions.
            throw new NoSuchElementException();
        }
    }

    private NetService service;
    private NetIterationHandle iterationHandle;
    private NetBuffer partitions;
    private int entriesLeft;
    private String server;
}
