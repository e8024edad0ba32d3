/*
 * Extends the generic naming Environment with the key strings used to describe a queue and a job,
 * and with lazy accessors for the session and the calls service. QMSContextFactory reads the same
 * four keys both as Reference address types and as environment entries. Both accessors look their
 * value up on first use, cache it in a field, and return the cached object on later calls. A
 * missing session is reported as an AuthenticationException.
 */
package com.novell.service.qms.naming;

import com.novell.service.session.Session;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.Environment;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;

/**
 *  The QMSEnvironment class maintains instances of environment parameters for
 *  the QueueManagementService subcontext.
 *
 *
*/

public class QMSEnvironment
    extends com.novell.utility.naming.Environment
    implements Cloneable, Serializable
{

  /**
   * Queue name
   */
  public static final String QUEUE_NAME = "com.novell.service.qms.naming.queueName";

  /**
   * Queue type
   */
  public static final String QUEUE_TYPE = "com.novell.service.qms.naming.queueType";

  /**
   * Queue ID
   */
  public static final String QUEUE_ID = "com.novell.service.qms.naming.queueID";

  /**
   * Queue job ID
   */
  public static final String QUEUE_JOB_ID = "com.novell.service.qms.naming.queueJobID";

  /**
   * The CallsService object.
   */
  private CallsService callsService;


  /**
   * Construct a QMSEnvironment object with the specified Hashtable.
   *
   * @param hashtable Hashtable containing driver-specific environment
   *                  parameters.
   */
  public QMSEnvironment(Hashtable hashtable) {
    // All parameter storage and lookup are handled by the superclass from this table.
    super(hashtable);
  }

  /**
   * Construct a Environment object with the specified Environment object.
   *
   * @param environment Environment object.
   * @throws NamingException Thrown by the superclass constructor.
   */
  public QMSEnvironment(Environment environment)
    throws NamingException
  {
    // Builds from an existing Environment. Any NamingException comes from the superclass
    // constructor.
    super(environment);
  }

  /**
   * Get the Session object for this Environment object.
   *
   * <dl>
   * <dt><b>Implementation Notes:</b>
   * <dd>The behavior of this method depends on whether the following
   *     parameters have been set:
   *     <ul>
   *     <li>Session</li>
   *     </ul>
   *     <br><br>
   *
   *     <b>Case: Session set</b>
   *     <br>
   *     #1 Look up the Session parameter to see if the Session object
   *        has already been instantiated, if not<br>
   *     1.1 Look up the Session object in the environment and save<br>
   *     <br>
   *     #2 Return the Session object<br>
   *     <br>
   *
   *     <b>Case: Session not set</b>
   *     <br>
   *     #3 Throw an AuthenticationException
   * </dl>
   *
   * @return A valid Session object.
   *
   * @throws NamingException Thrown if a valid Session does not exist for
   *                         this Environment object (AuthenticationException).
   */
  public Session getSession()
      throws NamingException
  {
    try {
      // The session is fetched from the environment table only while the inherited session field
      // is still null. After one success, later calls skip the lookup.
      if (session == null) {
        Object o = environment.get("java.naming.session");

        // The entry under "java.naming.session" must be a Session instance. A missing value or one
        // of another type is treated as not found.
        if (o != null && o instanceof Session) {
          session = (Session) o;
        }
        else {
          // This is thrown only so that the catch below reports it in the same way as any other
          // session failure.
          throw new SessionException("Session not found");
        }
      }

      return session;
    }

    catch (SessionException sE) {
      // Callers see an AuthenticationException, with the original SessionException kept as the
      // root cause.
      NamingException nE = new AuthenticationException();
      nE.setRootCause(sE);
      throw nE;
    }
  }

  /**
   * Get the CallsService instance for this Environment object.
   *
   * <dl>
   * <dt><b>Implementation Notes:</b>
   * <dd>#1 Look up the CallsService parameter to see if the Service object
   *        has already been obtained, if not get it from the environment
   *        and save. <br>
   *     <br>
   *     #2 Return the CallsService object<br>
   * </dl>
   *
   * @return The CallsService object.
   *
   * @throws NamingException Thrown if the service could not be obtained.
   */
  public CallsService getCallsService()
    throws NamingException
  {
    // Implementation Notes:

    // #1 Look up the CallsService parameter to see if the Service object has
    //    been obtained, if not obtain and save.
    if (callsService != null) {
      return callsService;
    }
    else {
      // Obtained through the superclass getService under a fixed service key and cast to
      // CallsService. A null result is not cached, so the next call tries again.
      callsService = (CallsService) getService("com.novell.service.session.xplat.CallsService.4461766964");
    }

    return callsService;
  }

}
