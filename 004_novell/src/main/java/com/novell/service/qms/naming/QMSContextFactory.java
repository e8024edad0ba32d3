/*
 * Rebuilds queue and queue-job directory contexts for JNDI, either from a Reference carrying queue
 * addresses or from a job-ID string combined with queue settings in the environment. Before either
 * path, it makes sure the environment holds a session manager, creating and storing one when
 * absent, so later calls on the same environment reuse it. Each path opens a session for the
 * provider URL and then picks a QueueDirContext constructor by name or by numeric ID. Job variants
 * wrap that queue in a QueueJobDirContext. Unusable input and NamingExceptions during construction
 * yield null rather than an exception.
 */
package com.novell.service.qms.naming;

import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

/**
 *  JNDI object factory for the Queue Management Service contexts
*/

public class QMSContextFactory implements ObjectFactory {

  /**
   * The name and nameCtx arguments are not read. The result depends only on the type of reference
   * and on the contents of env.
   */
  @Override
  public Object getObjectInstance(Object reference, Name name, Context nameCtx, Hashtable env) throws Exception {
		// get session manager
		SessionManager sessionManager = (SessionManager)env.get("java.naming.session.manager");
		// The factory list is colon-separated, NDS first and then Bindery. The new manager is put
		// back into env, so this setup runs only once per environment table.
		if (sessionManager == null) {
			SessionEnv authenv = new SessionEnv();
			String services = "com.novell.service.session.nds.NDSInitialSessionFactory"+
				":"+"com.novell.service.session.bindery.BinderyInitialSessionFactory";
			authenv.put("com.novell.service.session.spi.InitialSessionFactory", services);

			sessionManager = SessionManagerFactory.getSessionManager(authenv);
			env.put("java.naming.session.manager", sessionManager);
		}

		// Check if it is a reference
      	if (reference instanceof Reference) {

		// We have a reference. Reconstruct the context

			Reference ref = (Reference)reference;
			String QueueName = null;
			String QueueType = null;
			String QueueID = null;
			String QueueJobID = null;
			// The reference must carry a PROVIDER_URL address. If it is absent, ref.get returns
			// null and the cast-and-read chain throws out of this method.
			String providerURL = (String) (((StringRefAddr)ref.get(Context.PROVIDER_URL)).getContent());
			StringRefAddr tmp;

			// Each queue address is optional. One that is missing stays null, and the checks below
			// choose the constructor from which of them are set.
			if ((tmp = (StringRefAddr) ref.get(QMSEnvironment.QUEUE_NAME)) != null)
				QueueName = (String) tmp.getContent();

			if ((tmp = (StringRefAddr) ref.get(QMSEnvironment.QUEUE_TYPE)) != null)
				QueueType = (String) tmp.getContent();

			if ((tmp = (StringRefAddr) ref.get(QMSEnvironment.QUEUE_ID)) != null)
				QueueID = (String) tmp.getContent();

			if ((tmp = (StringRefAddr) ref.get(QMSEnvironment.QUEUE_JOB_ID)) != null)
				QueueJobID = (String) tmp.getContent();

			// We have all the information we need to reconstruct the context object

			if ((QueueName != null || QueueID != null)) {
				// When a name is present it always wins over an ID, and the ID is ignored. For
				// example, name "Q1" with no type and job "7" takes the else branch: the type
				// becomes "3", the queue is built as ("Q1", 3), and job 7 is opened inside it.
				if (QueueJobID != null) {
					if (QueueName == null) {
						try {
							Session tjSession = sessionManager.getSessionTop(providerURL);
							// The ID strings are parsed as decimal ints, so "12" becomes 12. A
							// non-numeric value throws NumberFormatException, which is not caught
							// here and propagates because the method declares Exception.
							QueueDirContext parentQueue = new QueueDirContext(env, tjSession, (new Integer(QueueID)).intValue());
							return new QueueJobDirContext(parentQueue, (new Integer(QueueJobID)).intValue());
						} catch (NamingException ne) {
							// Only NamingException from the session lookup or the context
							// constructors is turned into a null result.
							return null;
						}
					} else {
						// default queue type
						if (QueueType == null)
							QueueType = String.valueOf(3);

						try {
							Session tjSession = sessionManager.getSessionTop(providerURL);
							QueueDirContext parentQueue = new QueueDirContext(env, tjSession, QueueName, (new Integer(QueueType)).intValue());
							return new QueueJobDirContext(parentQueue, (new Integer(QueueJobID)).intValue());
						} catch (NamingException ne) {
							return null;
						}
					}
				} else {
					if (QueueName == null) {
						try {
							Session tjSession = sessionManager.getSessionTop(providerURL);
							return new QueueDirContext(env, tjSession, (new Integer(QueueID)).intValue());
						} catch (NamingException ne) {
							return null;
						}
					} else {
						// default queue type
						if (QueueType == null)
							QueueType = String.valueOf(3);

						try {
							Session tjSession = sessionManager.getSessionTop(providerURL);
							return new QueueDirContext(env, tjSession, QueueName, (new Integer(QueueType)).intValue());
						} catch (NamingException ne) {
							return null;
						}
					}
				}
			} else {
				// A reference with neither a queue name nor a queue ID cannot identify a queue, so
				// no object is produced.
				return null;
			}
      	} else if (reference instanceof String) {
		// A string is taken as a queue job ID; the queue is described by the environment
			String newQueueJobID = (String)reference;
			String providerURL;
				// For the string form, the provider URL and queue identity come from env, under
				// the same keys the reference path reads as address types.
				if ((providerURL = (String)env.get(Context.PROVIDER_URL)) != null) {
					String QueueName = (String)env.get(QMSEnvironment.QUEUE_NAME);
					String QueueType = (String)env.get(QMSEnvironment.QUEUE_TYPE);
					String QueueID = (String)env.get(QMSEnvironment.QUEUE_ID);
					// As in the reference path, a queue name takes precedence over the queue ID,
					// and the type defaults to 3 when unset.
					if (QueueName == null && QueueID == null)
						return null;
					if (QueueName == null) {
						try {
							Session tjSession = sessionManager.getSessionTop(providerURL);
							QueueDirContext parentQueue = new QueueDirContext(env, tjSession, (new Integer(QueueID)).intValue());
							return new QueueJobDirContext(parentQueue, (new Integer(newQueueJobID)).intValue());
						} catch (NamingException ne) {
							return null;
						}
					} else {
						// default queue type
						if (QueueType == null)
							QueueType = String.valueOf(3);

						try {
							Session tjSession = sessionManager.getSessionTop(providerURL);
							QueueDirContext parentQueue = new QueueDirContext(env, tjSession, QueueName, (new Integer(QueueType)).intValue());
							return new QueueJobDirContext(parentQueue, (new Integer(newQueueJobID)).intValue());
						} catch (NamingException ne) {
							return null;
						}
					}
				} else {
					// With no provider URL in the environment there is no server to open a session
					// against, so null is returned.
					return null;
				}
		} else {
	// other Object(s)
	        return null;
    	}
  }
}
