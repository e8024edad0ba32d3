/*
 * The stream of a new queue job: writes go to the job's queue file; close hands the file to the
 * queue and starts the job, abort drops the file and the job.
 */
package com.novell.service.qms;

import com.novell.service.file.nw.calls.NativeDeviceAccessor;
import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

import java.io.IOException;

/**
 * One queue job per stream. Either close or abort ends the job, and after that the closed flag
 * turns any later close or abort into an immediate return.
 */
public class QMSAccessor extends NativeDeviceAccessor
{
    private CallsService callsService;
    /**
     * Together with jobNumber, this names the job on the server; both go unchanged to the start or
     * abort call.
     */
    private int queueID;
    private int jobNumber;

    public QMSAccessor(int handle, Session session, int queueID, int jobNumber)
        throws IOException
    {
        super(handle, session, false);
        this.queueID = queueID;
        this.jobNumber = jobNumber;
        try
        {
            // The calls service is looked up once, at construction. A session that cannot supply
            // it fails the constructor with an IOException that carries only the message.
            callsService = (CallsService) session.getService(CallsService.KEY);
        }
        catch (SessionException e)
        {
            throw new IOException(e.getMessage());
        }
    }

    public synchronized void close() throws IOException
    {
        if (closed)
            return;
        // The flush comes before the queue call closes the handle, so pending writes reach the job
        // file before the job starts.
        flush();
        try
        {
            callsService.closeFileAndStartQueueJob2(queueID, jobNumber, handle);
        }
        catch (SessionException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            // This runs in finally, so a failed start still marks the stream closed; a second
            // close or abort then does nothing rather than retrying.
            closed = true;
        }
    }

    public synchronized void abort() throws IOException
    {
        // Unlike close, abort calls no flush before it hands the handle to the abort call.
        if (closed)
            return;
        try
        {
            callsService.closeFileAndAbortQueueJob2(queueID, jobNumber, handle);
        }
        catch (SessionException e)
        {
            throw new IOException(e.getMessage());
        }
        finally
        {
            closed = true;
        }
    }
}
