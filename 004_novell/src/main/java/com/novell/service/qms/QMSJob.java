/*
 * Declares the operations on one job in a queue. submit() hands back an output stream for the
 * job's data and cancel() cancels the job. Getters cover the job's fields, and setters cover those
 * a client may change.
 */
package com.novell.service.qms;

import com.novell.service.jncp.NSIException;

import java.io.IOException;
import java.util.Date;

public interface QMSJob {
	/* Job control flags */
	
	public final static int QF_AUTO_START = 0x8;
	/** If the client dies while servicing, keep the job */
	public final static int QF_ENTRY_RESTART = 0x10;
	/** Do not allow additional queue clients to access the file */
	public final static int QF_ENTRY_OPEN = 0x20;
	/** User specified job hold */
	public final static int QF_USER_HOLD = 0x40;
	/** Operator specified job hold */
	public final static int QF_OPERATOR_HOLD = 0x80;
	
	/** Error code indicating that the job file is already open. */
	public final static int JOB_ALREADY_OPEN = 0x882b;
	
	/**
	 * This is declared to throw IOException as well as NSIException. The returned QMSOutputStream
	 * can abort the data being written.
	 */
	public QMSOutputStream submit()
		throws IOException, NSIException;
	
	public void cancel()
		throws IOException, NSIException;
	
	public int getClientStation();
	
	public int getClientTask();
	
	public int getClientID();
	
	public int getTargetServerID();
	
	public Date getTargetExecutionTime();
	
	public Date getEntryTime();
	
	public int getID();
	
	public int getType();
	
	/**
	 * Unlike the other getters, reading the position is declared to throw NSIException.
	 */
	public int getPosition()
		throws NSIException;
	
	public int getControlFlags();
	
	public byte[] getFileName();
	
	public int getServicingServerStation();
	
	public int getServicingServerTask();
	
	public int getServicingServerID();
	
	public String getDescription();
	
	public byte[] getClientRecordArea();

		
	/**
	 * Every setter is declared to throw NSIException.
	 */
	public void setTargetServerID(int targetServerID)
		throws NSIException;
	
    public void setTargetExecutionTime(Date targetExecutionTime)
        throws NSIException;
    
	public void setType(int jobType)
		throws NSIException;
	
    public void setPosition(int jobPosition)
        throws NSIException;
    
	public void setControlFlags(int jobControlFlags)
		throws NSIException;
	
	public void setDescription(String jobDescription)
		throws NSIException;
	
	public void setClientRecordArea(byte clientRecordArea[])
		throws NSIException;

}
