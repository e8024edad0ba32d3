/*
 * Lists the replicas of a partition as name-class pairs: the server name of each replica in the
 * partition's Replica ring, with the class NetReplicaDirContext.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsReplicaPointer;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.nds.net.NetAttributeValueFactory;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public final class NetReplicaNameClassEnumerator
        implements NamingEnumeration {
    /**
     * Constructs an enumeration of name-class pairs from the list of replicas
     * defined for a specified partition.
     *
     * @param env The NDS environment.
     * @param partnName The name of the partition whose replicas are enumerated.
     * @exception NamingException An error occurred while trying to enumerate.
     */
    public NetReplicaNameClassEnumerator(NetEnvironment env, String partnName) throws NamingException {

        try {
            // Opening the enumeration can fail with an NSIException, which the shared factory
            // turns into a NamingException for the caller.
            replicaRing = new NetAttributeValueEnumerator(env.getService(), partnName, "Replica");
        } catch (NSIException nsie) {
            throw exceptionFactory.getNamingException(nsie);
        }
        this.partnName = partnName;
        netEnv = env;
    }

    //------------------------------------------------------------------- Enumeration methods

    /**
     * Returns a true value if there are more elements in the enumeration.
     *
     * @return true if there are more elements in the enumeration; a false value otherwise.
     */
    public boolean hasMoreElements() {
        return replicaRing.hasMoreElements();
    }

    /**
     * Returns the next name-class pair in the enumeration.
     *
     * @return    The next element in the enumeration.
     * @exception NoSuchElementException If the end of the enumeration has been
     *            reached.
     */
    public Object nextElement() throws NoSuchElementException {
        NdsReplicaPointer replica = null;

        // Each raw value is a byte array; the cast to NdsReplicaPointer relies on the factory
        // decoding it with the replica pointer syntax.
        try {
            // 16 is the replica pointer syntax
            replica = (NdsReplicaPointer) NetAttributeValueFactory.
                    createValue(16, (byte[]) replicaRing.nextElement(),
                                null, null, partnName, "Replica");
        } catch (NSIException nsie) {
            throw new NoSuchElementException(nsie.getMessage());
        }

        // The server name serves both as the binding name and as the replica name for
        // NetReplicaDirContext, whose constructor fails unless it names a replica of the
        // partition.
        String replicaObjName = replica.getServerName();
        return new NameClassPair(replicaObjName, NetReplicaDirContext.class.getName());
    }

    //------------------------------------------------------------------- NamingEnumeration methods

    public boolean hasMore() {
        return hasMoreElements();
    }

    /**
     * Delegates to nextElement, so a failure leaves as an unchecked NoSuchElementException rather
     * than a NamingException.
     */
    public Object next() throws NamingException {
        return nextElement();
    }

    /**
     * Closes this enumeration.
     *
     * @exception NamingException An error occurred while closing the iteration.
     */
    public void close() throws NamingException {
        // Ends the server-side iteration held by the value enumeration; the binding contexts
        // already returned are not affected.
        replicaRing.closeIteration();
    }

    private NetEnvironment netEnv;
    private String partnName;
    protected NetAttributeValueEnumerator replicaRing;

    private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
}
