/*
 * Enumerates the schema's syntax definitions as JNDI Binding objects, reading them from the
 * service in batches. The constructor opens an iteration handle, creates a buffer sized by the
 * environment's batch size and reads the first batch. nextElement takes one definition at a time
 * from that buffer and calls getSyntaxDefs again only when entriesLeft is zero and the handle
 * still reports more iterations. Each name read is turned into a child context through the shared
 * static factory. close ends the iteration on the handle.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.jncpv2.net.NetSyntaxInfo;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.utility.naming.spi.ContextFactory;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class SyntaxDefinitionsBindingEnumerator implements NamingEnumeration {
    /**
     * Shared by every instance; builds the context bound to each syntax name returned by
     * nextElement.
     */
    private static ContextFactory factory = new SchemaContextFactory();
    private static NdsNamingExceptionFactory exceptionFactory = new NdsNamingExceptionFactory();
    private NetService service;
    private NetIterationHandle iterationHandle;
    private NetBuffer syntaxDefs;

    /**
     * Definitions still unread in syntaxDefs; set from the buffer after each read and decremented
     * once per successful nextElement.
     */
    private int entriesLeft;
    private NetSyntaxDefinitionsDirContext syntaxDefsContext;

    public SyntaxDefinitionsBindingEnumerator(
        NetSyntaxDefinitionsDirContext syntaxDefsContext) throws NamingException {
        try {
            service = syntaxDefsContext.getService();
            this.syntaxDefsContext = syntaxDefsContext;
            iterationHandle = new NetIterationHandle(service, 40);
            syntaxDefs = new NetBuffer(service, syntaxDefsContext.environment.getBatchSize());
            // The first batch is read here, so a failure to reach the service shows up as a
            // NamingException from the constructor instead of from the first call to nextElement.
            getSyntaxDefs();
        }
        catch (Exception e) {
            // Any failure is wrapped with the original as root cause, including the unchecked
            // NoSuchElementException that getSyntaxDefs throws.
            NamingException ne = new NamingException();
            ne.setRootCause(e);
            throw ne;
        }
    }

    public boolean hasMoreElements() {
        // The enumeration ends only when the buffer is drained and the handle has no further
        // iterations; either one alone keeps it going.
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
        // The buffer is empty but the handle has more, so the next batch is fetched before
        // reading.
        if (entriesLeft == 0) {
            getSyntaxDefs();
        }
        StringBuffer name = new StringBuffer();
        NetSyntaxInfo info = new NetSyntaxInfo();

        try {
            syntaxDefs.getSyntaxDef(name, info);
            // Decremented only after a successful read, so a failed read leaves the count
            // unchanged.
            entriesLeft--;
        }
        catch (NSIException e) {
            throw new NoSuchElementException();
        }
        Context binding = null;

        try {
            // The context name is the syntax name in double quotes, then a dot, then this
            // context's distinguished name; for example, name Integer under a context named Schema
            // gives "Integer".Schema.
            binding = factory.getContextInstance(
                new String("\"" + name + "\".") +
                syntaxDefsContext.getDistinguishedName(),
                syntaxDefsContext.environment);
        }
        catch (NamingException e) {
            // The Enumeration methods cannot throw checked exceptions, so the NamingException is
            // rethrown unchecked and keeps only its message.
            throw new NoSuchElementException(e.getMessage());
        }
        return (new Binding(new String(name), binding));
    }

    public Object next() {
        return nextElement();
    }

    private void getSyntaxDefs() throws NoSuchElementException {
        try {
            // The same iteration handle is passed on every call, and it carries the read position
            // from one batch to the next.
            service.readSyntaxes(0,
                                 true,
                                 0,
                                 iterationHandle,
                                 syntaxDefs.getHandle());
            entriesLeft = syntaxDefs.getSyntaxCount();
        }
        catch (Exception e) {
            // Rethrown unchecked with only the message because nextElement, its caller, cannot
            // declare checked exceptions.
            throw new NoSuchElementException(e.getMessage());
        }
    }

    public void close() throws NamingException {
        try {
            iterationHandle.closeIteration();
        }
        catch (NSIException e) {
            // Service errors are turned into a NamingException by the shared exception factory.
            throw exceptionFactory.getNamingException(e);
        }
    }
}
