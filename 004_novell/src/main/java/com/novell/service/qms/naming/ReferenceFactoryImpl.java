/*
 * Turns JNDI environment settings into a javax.naming.Reference that names either a queue context
 * class or a queue job context class, both to be built by QMSContextFactory. createReference takes
 * the host out of Context.PROVIDER_URL and then reads the queue name, type, ID and job ID entries
 * from the same table. When the host or both queue identifiers are missing, it returns null rather
 * than throwing, so callers must check the result. In a returned reference the addresses always
 * come in this order: the server host, then the job ID when present, then either the queue ID or
 * the queue name with its optional type.
 */
package com.novell.service.qms.naming;

import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

/**
 * Builds a Reference to a QMS queue or queue job context from the settings
 * found in an environment.
 */
public class ReferenceFactoryImpl implements ReferenceFactory
{
    
    /** Creates a new instance of ReferenceFactoryImpl */
    public ReferenceFactoryImpl()
    {
    }
    
    /**
     * A null env throws NullPointerException at the first get, and any entry that is not a String
     * fails its cast with ClassCastException.
     */
    public Reference createReference(Hashtable env) throws NamingException
    {

        // Stays null on every path that gives up, and the method then returns it unchanged.
        Reference ref = null;
        
        // get the server URL
        String url = (String)env.get(Context.PROVIDER_URL);
        // get the host from the server URL
        String host = new URLParser(url).getHost();
        
        // The address holds only what getHost returned, not the full URL string, and it is stored
        // under the Context.PROVIDER_URL type.
        if( host != null )
        {
            // Build a reference from a URL
            StringRefAddr serverAddress = new StringRefAddr(
                Context.PROVIDER_URL, host);
            
            // get the info used to connect to the service
            // if the queueID is set then use it otherwise use the queueName
            String queueName = (String)env.get("com.novell.service.qms.naming.queueName");
            String queueType = (String)env.get("com.novell.service.qms.naming.queueType");
            String queueID = (String)env.get("com.novell.service.qms.naming.queueID");
            String qJobID = (String)env.get("com.novell.service.qms.naming.queueJobID");
          
            // make sure we get either a queue name or ID
            if ( queueName == null && queueID == null )
            {
                // ref is still null here, so a host with no queue identifier yields null.
                return ref;
            }

            // if the qJobID is supplied we will assume that any client request
            // will actually take place on the job.
            if ( qJobID == null )
            {
                // With no job ID the reference targets QueueDirContext, and the factory location
                // is passed as an empty string.
                ref = new Reference(
                    // Class name
                    "com.novell.service.qms.naming.QueueDirContext",
                    // Address for the reference
                    serverAddress,
                    // Factory for the object
                    "com.novell.service.qms.naming.QMSContextFactory",
                    // No class location specified
                    "");
            }
            else // assume a queue job
            {
                // With a job ID the target becomes QueueJobDirContext, and the queue ID or name is
                // still added below, so the reference carries both the queue and the job.
                ref = new Reference(
                    // Class name
                    "com.novell.service.qms.naming.QueueJobDirContext",
                    // Address for the reference
                    serverAddress,
                    // Factory for the object
                    "com.novell.service.qms.naming.QMSContextFactory",
                    // No class location specified
                    "");
                ref.add( new StringRefAddr("com.novell.service.qms.naming.queueJobID",
                    qJobID ));
            }
            
            // if the queueID is supplied then add it to the reference
            // instead of the queue name and queue type.
            if( queueID != null )
            {
                // For example, an env with both queueID "5" and queueName "Q" yields only a
                // queueID address after the server one.
                ref.add( new StringRefAddr(
                    "com.novell.service.qms.naming.queueID",
                    queueID ));
            }
            else    // use the queue name and type
            {
                ref.add(new StringRefAddr(
                    "com.novell.service.qms.naming.queueName",
                    queueName));

                // queueName is non-null here because the earlier check returned when both name and
                // ID were null; a missing type is simply left out.
                if ( queueType != null )
                {
                    // Add the queue type
                    ref.add(new StringRefAddr(
                    "com.novell.service.qms.naming.queueType",
                    queueType));
                }
            }

        }
            
        return ref;
    }
    
}
