/*
 * Holds one queue job's fields as plain values and converts its two timestamps to and from six
 * bytes. The bytes are the year since 1900, the month counted from 1, the day, hour, minute and
 * second. A target execution time equal to the entry time means no target and is written as six
 * 0xff bytes; reading six 0xff bytes puts the target back to the entry time. Byte-array fields
 * have fixed sizes, setters copy into them up to that size, and getters hand out copies, as they
 * do for the dates and the description.
 */
package com.novell.service.qms;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NWQueueJob {
	public NWQueueJob() {
		// Field initializers run before this body, so jobEntryTime already holds the creation
		// time. The target starts as an equal copy, which means no target time.
		this.targetExecutionTime = new Date(jobEntryTime.getTime());
		jobNumber = 0;
		jobType = 0;
		jobPosition = 0;
		jobControlFlags = 0;
		jobFileName = new byte[14];
		jobFileHandle = 0;
		servicingServerStation = 0;
		servicingServerTask = 0;
		jobDescription = new String();
		clientRecordArea = new byte[152];
	}
	
    private int clientStation = 0;
    private int clientTask = 0;
    private int clientID = 0;
    private int targetServerID = -1;
    private Date targetExecutionTime;
    private Date jobEntryTime = new Date();
    private int jobNumber;
    private int jobType;
    private int jobPosition;
    private int jobControlFlags;
    private byte []jobFileName;
    private int jobFileHandle;
    private int servicingServerStation;
    private int servicingServerTask;
    private int servicingServerID;
    private String jobDescription;
    private byte []clientRecordArea;
    
    public void setClientStation(int clientStation)
    {
		this.clientStation = clientStation;
    }
    
    public void setClientTask(int clientTask)
    {
		this.clientTask = clientTask;
    }
    
    public void setClientID(int clientID)
    {
		this.clientID = clientID;
    }
    
    public void setTargetServerID(int targetServerID)
    {
		this.targetServerID = targetServerID;
    }
    
    public void setTargetExecutionTime(byte date[])
    {
		// Six 0xff bytes mean no target. The target becomes a new copy of the entry time so the
		// two compare equal again.
		if (date[0] == (byte)0xff && date[1] == (byte)0xff &&
			date[2] == (byte)0xff && date[3] == (byte)0xff &&
			date[4] == (byte)0xff && date[5] == (byte)0xff)
		{
		    this.targetExecutionTime = new Date(this.jobEntryTime.getTime());
		}
		else {
		    GregorianCalendar gc;
	
		    // The year byte is read unsigned and the month made zero-based. For example, {99, 12,
		    // 31, 23, 59, 0} becomes 31 December 1999 23:59:00 in the default time zone.
		    gc = new GregorianCalendar(
		        1900 + (date[0] & 0xff), date[1] - 1, date[2], date[3], date[4], date[5]);
	
		    this.targetExecutionTime = gc.getTime();
		}
    }
    
    public void setTargetExecutionTime(Date date)
    {
        // The caller's Date object itself is kept, so changing it later changes this job's target.
        this.targetExecutionTime = date;
    }
    
    public void setJobEntryTime(byte date[])
    {
		GregorianCalendar gc;
	
		// This uses the same decoding as the target time, with no 0xff special case.
		gc = new GregorianCalendar(
		    1900 + (date[0] & 0xff), date[1] - 1, date[2], date[3], date[4], date[5]);
	
		this.jobEntryTime = gc.getTime();
    }
    
    public void setJobEntryTime(Date date)
    {
        this.jobEntryTime = date;
	}
    
    public void setJobNumber(int jobNumber)
    {
		this.jobNumber = jobNumber;
    }
    
    public void setJobType(int jobType)
    {
		this.jobType = jobType;
    }
    
    public void setJobPosition(int jobPosition)
    {
		this.jobPosition = jobPosition;
    }
    
    public void setJobControlFlags(int jobControlFlags)
    {
		this.jobControlFlags = jobControlFlags;
    }
    
    public void setJobFileName(byte filename[]) {
    	int len;
    	// At most 14 bytes are copied. A shorter name overwrites only its own length, so bytes
    	// left from an earlier, longer name remain.
    	if(filename.length < this.jobFileName.length) {
    		len = filename.length;
    	} else {
    		len = this.jobFileName.length;
    	}
    	System.arraycopy(filename, 0, this.jobFileName, 0, len);
    }
    
    public void setJobFileHandle(int jobFileHandle)
    {
		this.jobFileHandle = jobFileHandle;
    }
    
    public void setServicingServerStation(int servicingServerStation)
    {
		this.servicingServerStation = servicingServerStation;
    }
    
    public void setServicingServerTask(int servicingServerTask)
    {
		this.servicingServerTask = servicingServerTask;
    }
    
    public void setServicingServerID(int servicingServerID)
    {
		this.servicingServerID = servicingServerID;
    }
    
    public void setJobDescription(String description)
    {
		// Descriptions longer than 50 characters are cut to their first 50.
		if (description.length() > 50) {
		    this.jobDescription = description.substring(0, 50);
		}
		else {
	        this.jobDescription = new String(description);
		}
    }
    
    public void setClientRecordArea(byte[] recordArea) {
    	int len;
    	// At most 152 bytes are copied; bytes beyond a shorter input keep their earlier values.
    	if(recordArea.length < this.clientRecordArea.length) {
    		len = recordArea.length;
    	} else {
    		len = this.clientRecordArea.length;
    	}
    	System.arraycopy(recordArea, 0, this.clientRecordArea, 0, len);
    }
    
    public int getClientStation() {
    	return this.clientStation;
    }
    
    public int getClientTask() {
    	return this.clientTask;
    }
    
    public int getClientID() {
    	return this.clientID;
    }
    
    public int getTargetServerID() {
    	return this.targetServerID;
    }
    
    public byte[] getTargetExecutionTimeBytes() {
		byte dt[] = { (byte)0xff, (byte)0xff, (byte)0xff,
			      (byte)0xff, (byte)0xff, (byte)0xff };
		// Dates compare by millisecond value, so a target that differs even slightly from the
		// entry time is written in full, dropping milliseconds.
		if (!this.targetExecutionTime.equals(this.jobEntryTime)) {
		    GregorianCalendar cal = new GregorianCalendar();
		    cal.setTime(this.targetExecutionTime);
		    // The year offset is cut to a byte, e.g. 2020 gives 120. The setters read it back
		    // unsigned, so offsets up to 255 round-trip; the month returns to one-based.
		    dt[0] = (byte)(cal.get(Calendar.YEAR) - 1900);
	        dt[1] = (byte)(cal.get(Calendar.MONTH) + 1);
		    dt[2] = (byte)cal.get(Calendar.DATE);
		    dt[3] = (byte)cal.get(Calendar.HOUR_OF_DAY);
		    dt[4] = (byte)cal.get(Calendar.MINUTE);
		    dt[5] = (byte)cal.get(Calendar.SECOND);
		}
		return dt;
    }
    
    public Date getTargetExecutionTime() {
    	return new Date(this.targetExecutionTime.getTime());
    }
    
    /**
     * The entry time is always encoded, so every 0xff placed here first is overwritten.
     */
    public byte[] getJobEntryTimeBytes() {
		byte dt[] = { (byte)0xff, (byte)0xff, (byte)0xff,
			      (byte)0xff, (byte)0xff, (byte)0xff };
	    GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(this.jobEntryTime);
	    dt[0] = (byte)(cal.get(Calendar.YEAR) - 1900);
	    dt[1] = (byte)(cal.get(Calendar.MONTH) + 1);
	    dt[2] = (byte)cal.get(Calendar.DATE);
	    dt[3] = (byte)cal.get(Calendar.HOUR_OF_DAY);
	    dt[4] = (byte)cal.get(Calendar.MINUTE);
	    dt[5] = (byte)cal.get(Calendar.SECOND);

		return dt;
    }
    
    public Date getJobEntryTime() {
    	return new Date(this.jobEntryTime.getTime());
    }
    
    public int getJobNumber() {
    	return this.jobNumber;
    }
    
    public int getJobType() {
    	return this.jobType;
    }
    
    public int getJobPosition() {
    	return this.jobPosition;
    }
    
    public int getJobControlFlags() {
    	return this.jobControlFlags;
    }
    
    public byte[] getJobFileName() {
    	byte ret[] = new byte[this.jobFileName.length];
    	System.arraycopy(this.jobFileName, 0, ret, 0, ret.length);
    	return ret;
    }
    
    public int getJobFileHandle() {
    	return this.jobFileHandle;
    }
    
    public int getServicingServerStation() {
    	return this.servicingServerStation;
    }
    
    public int getServicingServerTask() {
    	return this.servicingServerTask;
    }
    
    public int getServicingServerID() {
    	return this.servicingServerID;
    }
    
    public String getJobDescription() {
    	return new String(this.jobDescription);
    }
        
    public byte[] getClientRecordArea() {
    	byte ret[] = new byte[this.clientRecordArea.length];
    	System.arraycopy(this.clientRecordArea, 0, ret, 0, ret.length);
    	return ret;
    }
    
}
