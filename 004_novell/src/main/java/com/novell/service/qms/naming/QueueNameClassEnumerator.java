/*
 * Turns the queue's job enumeration into a JNDI listing. Each QMSJob becomes a NameClassPair whose
 * name is the job's ID as a decimal string and whose class name is QueueJobDirContext. The jobs
 * are fetched once at construction, and close does nothing.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSJob;

import java.util.Enumeration;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * Queue name class pair NamingEnumeration, used for listing jobs of a queue.
 */

class QueueNameClassEnumerator implements NamingEnumeration
{
	private Enumeration jobs;

	public QueueNameClassEnumerator (QueueDirContext queue)
	{
		jobs = queue.listJobs();
	}

	public boolean hasMoreElements()
	{
		return jobs.hasMoreElements();
	}

	public boolean hasMore()
	{
		return hasMoreElements();
	}

	public Object nextElement()
	{
		return next();
	}

	public Object next()
	{
		String id = String.valueOf (((QMSJob)jobs.nextElement()).getID());
		return new NameClassPair (id, "com.novell.service.qms.naming.QueueJobDirContext");
	}

	public void close() throws NamingException {}
}
