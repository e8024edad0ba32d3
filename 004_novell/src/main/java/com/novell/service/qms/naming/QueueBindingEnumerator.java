/*
 * Turns the job enumeration from QueueDirContext.listJobs into JNDI Binding objects. Each job is
 * named by its decimal ID and bound to the object the context returns when that ID is looked up,
 * so every step costs one lookup.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSJob;

import java.util.Enumeration;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Implements the enumeration for Queue bindings list
 *
 * Implementation Notes:
 * #1 Calls {@link QueueDirContext#listJobs()} to obtain the {@link QMSJob} Jobs list
 * #2 Return an enumeration of {@link Binding} objects named by job ID,
 *    bound to the object looked up for that ID
 *
 *
*/

class QueueBindingEnumerator implements NamingEnumeration  {

    private Enumeration jobs;
    private QueueDirContext ctx;

    public QueueBindingEnumerator(QueueDirContext ctx) {
        this.ctx = ctx;
        // The job list is taken once, at construction, and this enumerator only moves forward over
        // it.
        jobs = ctx.listJobs();
    }

    public boolean hasMoreElements() {
        return jobs.hasMoreElements();
    }

    public boolean hasMore() {
        return hasMoreElements();
    }

    /**
     * The Enumeration interface cannot throw checked exceptions, so a NamingException is rethrown
     * unchecked, keeping only its message.
     */
    public Object nextElement() {
        try {
            return next();
        } catch (NamingException ne) {
                throw new RuntimeException(ne.getMessage());
        }
    }

    public Object next() throws NamingException {
        // The job ID becomes the binding name, so job 42 is named "42" and that same string is
        // passed to ctx.lookup.
        String jobID = String.valueOf(((QMSJob) jobs.nextElement()).getID());

        return new Binding(jobID, ctx.lookup(jobID));

    }

    public void close() throws NamingException {
        // Nothing to release
    }
}
