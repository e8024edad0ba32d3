/*
 * Collects queue attributes into an NAttributes set, one QMSQueueAttribute per requested
 * identifier, each holding values read from the given queue when it is constructed.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSQueue;
import com.novell.utility.naming.directory.NAttributes;

import javax.naming.NamingException;

/**
 * Implementation of QMS Attributes objects
 *
 * Implementation Notes:
 * #0 The constructor returns a QueueAttributes object
 * #1 QueueAttributes are constructed from a list of attribute identifiers
 * #2 If no list is supplied, all attributes in the attrNames array are loaded
 *
 *
 */

public class QMSQueueAttributes
        extends NAttributes {

    private QMSQueue queue;
        /**
         * This is the default identifier list used when the caller passes null. It holds only
         * State, which is the one identifier QMSQueueAttribute accepts.
         */
        private static String[] attrNames = {QMSStrings.QUEUE_ATTRID_STATE};

    protected QMSQueueAttributes(QMSQueue queue, String[] attrIDs)
                throws NamingException
        {
                // Implementation Notes:
                // #0 Constructor returns a QueueAttributes object

                this.queue = queue;

                // A null array loads the default State attribute, while an empty array loads
                // nothing. Any unknown identifier in the array throws from QMSQueueAttribute and
                // aborts construction at that entry.
                if (attrIDs !=  null)
                {
                        // Implementation Notes:
                        // #1 QueueAttributes Object is constructed from a list of attribute identifiers
                        for (int i = 0; i < attrIDs.length; i++)
                                put(new QMSQueueAttribute(attrIDs[i], queue));
                } else {
                        // Implementation Notes:
                        // #2 If no list is supplied, load all attributes in the attrNames array
                        put(new QMSQueueAttribute(attrNames[0], queue));
                }
        }
}
