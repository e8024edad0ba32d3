/*
 * Builds the starting QMS context by turning the caller's environment into a reference and letting
 * NamingManager resolve it to an object; any failure or null result is reported as
 * NameNotFoundException.
 */
package com.novell.service.qms.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

/**
   An implementation provider for InitialContextFactory that creates
   a QMS queue context from the given environment.
*/
public class QueueInitialContextFactory implements InitialContextFactory {
    /**
     * Creates an initial context inheriting the QMS environment. 
     *
     * @param env java.util.Hashtable containing the environment 
     *			  information for QMS
     *
     * @exception NamingException The context could not be created.
     * @return initial Context for the directory service context.
     *
     * @see javax.naming.spi.InitialContextFactory#getInitialContext(Hashtable)
     *
     */
    public Context getInitialContext(Hashtable env) 
	throws NamingException 
    {

        Reference ref;
	Context ctx;

        try {
            ref = (new ReferenceFactoryImpl()).createReference(env);
            // A result that is not a Context, or a null one, is raised inside the try, so it
            // reaches the catch and is rewrapped with the original as root cause.
            ctx = (Context)NamingManager.getObjectInstance(ref,null, null, env);

            if (ctx == null)
                throw new NameNotFoundException();

            return ctx;
        }
        catch (Exception ex) {
            NamingException nex = new NameNotFoundException();
            nex.setRootCause(ex);
            throw nex;
        }
    }
}
