/*
 * Builds a single JNDI attribute from a queue. The only accepted identifier is "State", whose
 * value is the queue's getState() boxed as an Integer. Any other identifier throws
 * InvalidAttributeIdentifierException after the attribute ID has already been set.
 */
package com.novell.service.qms.naming;

import com.novell.service.qms.QMSQueue;

import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.InvalidAttributeIdentifierException;

/**
 * Implementation of QMS BasicAttribute objects
 *
 * Implementation Notes:
 * #0 If the specified attribute name is found, create this object if it exists
 *
 *
 */

public class QMSQueueAttribute extends BasicAttribute {

  public QMSQueueAttribute(String attrName, QMSQueue queue)
      throws NamingException
  {
    super(attrName);
    if (attrName.equals(QMSStrings.QUEUE_ATTRID_STATE)) {
      add(new Integer(queue.getState()));
    } else {
      throw new InvalidAttributeIdentifierException();
    }

  }
}
