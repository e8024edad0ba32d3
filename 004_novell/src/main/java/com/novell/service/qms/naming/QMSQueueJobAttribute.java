/*
 * Builds one JNDI attribute for a queue job by matching the identifier against the QMSStrings job
 * IDs and adding the value from the matching QMSJob getter. Integer-valued properties are boxed as
 * Integer. The two time values and the description are added as their getters return them. An
 * unrecognised identifier throws InvalidAttributeIdentifierException.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSJob;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.InvalidAttributeIdentifierException;

/**
 * Implementation of QMS queue job BasicAttribute objects
 *
 * Implementation Notes:
 * #0 If the specified attribute name is found, create this object if it exists
 *
 *
 */

public class QMSQueueJobAttribute extends BasicAttribute {

  public QMSQueueJobAttribute(String attrName, QMSJob queueJob)
      throws NamingException
  {
    super(attrName);

        // Implementation Notes:
        // #0 If the specified attribute name is found, create this object if it exists
    if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_CLIENTSTATION)) {
      add(new Integer(queueJob.getClientStation()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_CLIENTTASK)) {
      add(new Integer(queueJob.getClientTask()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_CLIENTID)) {
             add(new Integer(queueJob.getClientID()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_TARGETSERVERID)) {
             add(new Integer(queueJob.getTargetServerID()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_TARGETEXECUTIONTIME)) {
             // The execution and entry times are stored as returned objects, not as boxed ints
             // like the numeric fields.
             add(queueJob.getTargetExecutionTime());
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_ENTRYTIME)) {
             add(queueJob.getEntryTime());
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_ID)) {
             add(new Integer(queueJob.getID()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_TYPE)) {
             add(new Integer(queueJob.getType()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_POSITION)) {
             add(new Integer(queueJob.getPosition()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_CONTROLFLAGS)) {
             add(new Integer(queueJob.getControlFlags()));
    } else if (attrName.equals(QMSStrings.QUEUE_JOB_ATTRID_DESCRIPTION)) {
             add(queueJob.getDescription());
    } else {
      // This branch is also reached for identifiers that are valid queue attributes such as
      // "State", because only job IDs are matched here.
      throw new InvalidAttributeIdentifierException("Unknown attribute");
    }

  }
}
