/*
 * Collects queue-job attributes into an NAttributes set. Each identifier becomes a
 * QMSQueueJobAttribute whose value is read from the job at construction time.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSJob;
import com.novell.utility.naming.directory.NAttributes;

import javax.naming.NamingException;

/**
 * Implementation of QMS queue job Attributes objects
 *
 * Implementation Notes:
 * #0 The constructor returns a QueueJobAttributes object
 * #1 QueueJobAttributes are constructed from a list of attribute identifiers
 * #2 If no list is supplied, all attributes in the attrNames array are loaded
 *
 *
 */

public class QMSQueueJobAttributes
        extends NAttributes {

  private QMSJob queueJob;
  /**
   * Lists all eleven job identifiers that QMSQueueJobAttribute accepts, so a null request yields
   * every supported attribute.
   */
  private static String[] attrNames = {
            QMSStrings.QUEUE_JOB_ATTRID_CLIENTSTATION,
            QMSStrings.QUEUE_JOB_ATTRID_CLIENTTASK,
            QMSStrings.QUEUE_JOB_ATTRID_CLIENTID,
            QMSStrings.QUEUE_JOB_ATTRID_TARGETSERVERID,
            QMSStrings.QUEUE_JOB_ATTRID_TARGETEXECUTIONTIME,
            QMSStrings.QUEUE_JOB_ATTRID_ENTRYTIME,
            QMSStrings.QUEUE_JOB_ATTRID_ID,
            QMSStrings.QUEUE_JOB_ATTRID_TYPE,
            QMSStrings.QUEUE_JOB_ATTRID_POSITION,
            QMSStrings.QUEUE_JOB_ATTRID_CONTROLFLAGS,
            QMSStrings.QUEUE_JOB_ATTRID_DESCRIPTION
        };

  protected QMSQueueJobAttributes(QMSJob queueJob, String[] attrIDs)
      throws NamingException
  {
        // Implementation Notes:
        // #0 Constructor returns a QueueJobAttributes object

        this.queueJob = queueJob;

        // A null array loads every default attribute, while an empty array loads none. An unknown
        // identifier throws from QMSQueueJobAttribute and stops construction at that entry.
        if (attrIDs !=  null)
    {
            // Implementation Notes:
            // #1 QueueJobAttributes Object is constructed from a list of attribute identifiers
            for (int i = 0; i < attrIDs.length; i++)
                put(new QMSQueueJobAttribute(attrIDs[i], queueJob));
        } else
        {
            // Implementation Notes:
            // #2 If no list is supplied, load all attributes in the attrNames array
            for (int i = 0; i < attrNames.length; i++)
                put(new QMSQueueJobAttribute(attrNames[i], queueJob));
        }
    }
}
