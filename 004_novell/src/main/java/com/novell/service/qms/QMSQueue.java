/*
 * Declares a queue's operations: reading and setting its state, giving its ID, listing its jobs
 * and creating jobs with or without a priority.
 */
package com.novell.service.qms;

import com.novell.service.jncp.NSIException;

import java.util.Enumeration;

public interface QMSQueue {
	
	/* QueueState */
	/** Do not allow this queue to add jobs */
	public final static int QS_CANT_ADD_JOBS = 0x1; /* This queue cannot accept jobs */
	/** Do not allow any servers to attach to this queue */
	public final static int QS_SERVERS_CANT_ATTACH = 0x2; /* Servers cannot attach to this queue */
	/** Do not allow any of the servers attached to service jobs */
	public final static int QS_CANT_SERVICE_JOBS = 0x4; /* Servers currently attached cannot service jobs */
	
	
	
	/**
	 * These object type codes are separate values, not bits to combine.
	 */
	public final static int OT_PRINT_QUEUE = 0x3; /* Print Queue */
	public final static int OT_ARCHIVE_QUEUE = 0x8; /* Archive Server Print Queue */
	public final static int OT_JOB_QUEUE = 0xa; /* File Write Queue */
	                                           
	/**
	 * The state is a combination of QS_ bit flags, e.g. QS_CANT_ADD_JOBS | QS_CANT_SERVICE_JOBS is
	 * 0x5.
	 */
	public int getState()
		throws NSIException;
	
	public void setState(int state)
		throws NSIException;
	
	public int getID();
	
	public Enumeration listJobs();
	
	public QMSJob createJob();
	
	public QMSJob createJob(int priority);

}
