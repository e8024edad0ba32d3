/*
 * Enumerates the schema's syntax definitions as name/class pairs, reading them from the service in
 * batches. It works like the binding enumerator: the constructor opens an iteration handle, sizes
 * a buffer from the environment's batch size and reads the first batch. nextElement then uses one
 * entry at a time and fetches again when entriesLeft is zero while the handle still has
 * iterations. No context is built for each entry, so only the name is taken from each definition.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.jncpv2.net.NetSyntaxInfo;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SyntaxDefinitionsNameClassEnumerator implements NamingEnumeration {
    private NetService service;
    private NetIterationHandle iterationHandle;
    private NetBuffer syntaxDefs;

    /**
     * Definitions still unread in syntaxDefs; set after each read and decremented per successful
     * nextElement.
     */
    private int entriesLeft;
    private NetSyntaxDefinitionsDirContext syntaxDefsContext;
    private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();

    public SyntaxDefinitionsNameClassEnumerator(
        NetSyntaxDefinitionsDirContext syntaxDefsContext) throws NamingException {
        try {
            service = syntaxDefsContext.getService();
            this.syntaxDefsContext = syntaxDefsContext;
            iterationHandle = new NetIterationHandle(service, 40);
            syntaxDefs = new NetBuffer(service, syntaxDefsContext.environment.getBatchSize());
            // Reading the first batch here makes service failures appear as a NamingException from
            // the constructor.
            getSyntaxDefs();
        }
        catch (Exception e) {
            // The unchecked NoSuchElementException from getSyntaxDefs is also caught here and kept
            // as the root cause.
            NamingException ne = new NamingException();
            ne.setRootCause(e);
            throw ne;
        }
    }

    public boolean hasMoreElements() {
        // False only when the buffer is drained and the handle has no further iterations.
        if (entriesLeft == 0 && !iterationHandle.moreIterations()) {
            return false;
        }
        return true;
    }

    public boolean hasMore() {
        return hasMoreElements();
    }

    public Object nextElement() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        // Buffer drained but the handle has more: fetch the next batch before reading.
        if (entriesLeft == 0) {
            getSyntaxDefs();
        }
        StringBuffer name = new StringBuffer();

        try {
            // The read fills info, but only the name is used in the result.
            NetSyntaxInfo info = new NetSyntaxInfo();
            syntaxDefs.getSyntaxDef(name, info);
            entriesLeft--;
        }
        catch (NSIException e) {
            throw new NoSuchElementException();
        }
        // Every pair carries the same fixed class name, whatever the syntax.
        return (new NameClassPair(new String(name), "Schema Syntax"));
    }

    public Object next() {
        return nextElement();
    }

    private void getSyntaxDefs() throws NoSuchElementException {
        try {
            service.readSyntaxes(0,
                                 true,
                                 0,
                                 iterationHandle,
                                 syntaxDefs.getHandle());
            // The count is taken from the buffer after each read and replaces the previous value.
            entriesLeft = syntaxDefs.getSyntaxCount();
        }
        catch (Exception e) {
            // Unchecked with only the message, since nextElement cannot throw checked exceptions.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void close() throws NamingException {
        try {
            iterationHandle.closeIteration();
        }
        catch (NSIException e) {
            // Converted to a NamingException by the shared exception factory.
            throw exceptionFactory.getNamingException(e);
        }
    }

}
