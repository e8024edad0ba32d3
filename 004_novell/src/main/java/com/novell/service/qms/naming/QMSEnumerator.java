/*
 * Takes one snapshot of a queue's job numbers when it is constructed, then hands them out one at a
 * time as QueueJobDirContext objects inside that queue. The list is never refreshed, so jobs added
 * or removed later are not seen. A failed list request, or a listed job that can no longer be read,
 * is reported as an unchecked exception.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSJob;
import com.novell.service.qms.QueueJobListReply;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;

/**
 * Implements the enumeration for QueueJob list
 *
 * Implementation Notes:
 * #1 Call CallsService.getQueueJobList2 to obtain the QueueJob numbers list
 * #2 Return an enumeration of {@link QueueJobDirContext} objects in the list
 *
*/

class QMSEnumerator implements Enumeration {

        private QueueDirContext queue;
        private int currentIndex = 0;
    private int numberOfJobs;
        private boolean moreItems = false;
        private int[] jobNumberList;

    /**
     * Asks the calls service for the job list of queue.getID(), with 0 as the second argument. Any
     * exception from that call is rethrown as an unchecked exception that carries it as the cause.
     */
    protected QMSEnumerator(QueueDirContext queue) {
                // Implementation Notes:
                // #1 Call CallsService.getQueueJobList2() to obtain the QueueJob list
                QueueJobListReply qjlReply = new QueueJobListReply();

        this.queue = queue;

        try {
                queue.environment.getCallsService().getQueueJobList2(queue.getID(), 0, qjlReply);
        } catch (Exception e){
                throw new RuntimeException(e);
        }

                // The job array is read only when the count is positive. Otherwise jobNumberList
                // stays null, and moreItems stays false so it is never indexed.
                numberOfJobs = qjlReply.getReplyQueueJobNumbers();

        if (this.numberOfJobs > 0) {
            moreItems = true;
                        jobNumberList = qjlReply.getJobNumberList();
        }
    }

    public boolean hasMoreElements() {
        return moreItems;
    }

    public Object nextElement() {
        return (Object) next();
    }

    public QMSJob next() {
                // Implementation Notes:
                // #2 Return an Enumeration of QueueJob objects in the list
                QueueJobDirContext thisJob = null;
                NamingException failure = null;

        if (!moreItems) {
                throw new NoSuchElementException();
        } else {
                // Enumerates through all QueueJob's obatained on construction
            try {
                // If the job context cannot be built, the index still advances and the failure
                // is then thrown unchecked, carrying it as the cause.
                thisJob = new QueueJobDirContext(queue, jobNumberList[currentIndex]);
            } catch (NamingException ne) {
                failure = ne;
            }
        }

        currentIndex++;
        // The enumeration ends after the last index. With 3 jobs it returns indices 0, 1 and 2;
        // after the third, currentIndex is 3, so moreItems turns false and the index resets to 0.
        if (currentIndex >= numberOfJobs) {
                moreItems = false;
                currentIndex = 0;
        }

        if (failure != null) {
                throw new RuntimeException(failure);
        }
        return (QMSJob) thisJob;
    }

    public void close() throws NamingException {
        // Nothing to release
    }
}
