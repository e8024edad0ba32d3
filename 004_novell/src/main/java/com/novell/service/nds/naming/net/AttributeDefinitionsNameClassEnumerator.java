/*
 * Enumerates the schema's attribute definitions as name/class pairs, reading them from the directory
 * service in batches of the environment's batch size.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetAttrInfo;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetReadAttrDefBuffer;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Uses the same batched reading as the binding enumerator, but yields name/class pairs and builds
 * no contexts. The server is contacted only to fetch the next batch.
 */
class AttributeDefinitionsNameClassEnumerator implements NamingEnumeration {
    private NetService service;
    private NetIterationHandle iterationHandle;
    private NetReadAttrDefBuffer attrDefs;
    private Enumeration entries;
    private NetAttributeDefinitionsDirContext attrDefsContext;
    /**
     * Shared by all instances; it only maps an NSIException from close.
     */
    private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

    public AttributeDefinitionsNameClassEnumerator(
        NetAttributeDefinitionsDirContext attrDefsContext) throws NamingException {
        try {
            this.attrDefsContext = attrDefsContext;
            service = attrDefsContext.getService();
            // Carries the server's position across reads; moreIterations decides whether to
            // refill.
            iterationHandle = new NetIterationHandle(service, NetService.DSV_READ_ATTR_DEF);
            // Reused for every batch and sized from the environment's batch size.
            attrDefs = new NetReadAttrDefBuffer(service, 1, attrDefsContext.environment.getBatchSize());
            // Fills entries before any caller can test it; any failure is wrapped as the root
            // cause of a NamingException.
            getAttrDefs();
        }
        catch (Exception e) {
            NamingException ne = new NamingException();
            ne.setRootCause(e);
            throw ne;
        }
    }

    public boolean hasMoreElements() {
        // Refills only when the current batch is empty and the server has more; at most one refill
        // happens per call.
        if (!entries.hasMoreElements() && iterationHandle.moreIterations()) {
            getAttrDefs();
        }
        return entries.hasMoreElements();
    }

    public boolean hasMore() {
        return hasMoreElements();
    }

    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        NetAttrInfo info = (NetAttrInfo)entries.nextElement();
        // Every pair carries the fixed class name "Schema Attribute", the same string the
        // attribute definition contexts are created with.
        return new NameClassPair(info.getName(), "Schema Attribute");
    }

    public Object next() {
        return nextElement();
    }

    private void getAttrDefs() throws NoSuchElementException {
        try {
            // Overwrites the buffer with the next batch and replaces entries with its contents.
            service.readAttrDef(1, true, 0, iterationHandle, attrDefs);
            entries = attrDefs.getEntries();
        }
        catch (Exception e) {
            // Turned into an unchecked NoSuchElementException, because its callers implement
            // Enumeration.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void close() throws NamingException {
        try {
            // Ends the iteration on the server; an NSIException is mapped to a NamingException.
            iterationHandle.closeIteration();
        }
        catch (NSIException e) {
            throw exceptionFactory.getNamingException(e);
        }
    }
}
