/*
 * Holds the property table of an NDS JNDI context and adds NDS-specific key and value constants on
 * top of the generic Environment. Beyond the constants it does two things. It supplies a session
 * manager, creating one with the NDS and Bindery initial session factories when none is set and
 * storing it back into the environment table. It also reads the transport protocol setting,
 * defaulting to ncp. Session failures are reported as AuthenticationException and bad protocol
 * values as NamingException.
 */
package com.novell.service.nds.naming;

import com.novell.service.session.Session;
import com.novell.service.session.SessionEnv;
import com.novell.service.session.SessionException;
import com.novell.service.session.SessionManager;
import com.novell.service.session.SessionManagerFactory;
import com.novell.utility.naming.Environment;

import java.io.Serializable;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * The environment of an NDS (Novell Directory Services&reg;) context.
 */
public class NdsEnvironment extends Environment implements Cloneable, Serializable {

  // Constant strings
  /**
   * Disallow or allow referrals. May be: "true" (disallow) or "false"
   * (allow).
   */
  public static final String DISALLOW_REFERRALS = "java.naming.nds.disallowReferrals";

  /**
   * Reuse the last connection.
   */
  public static final String LAST_CONNECTION = "java.naming.nds.lastConnection";

  /**
   * Confidence level. May be: "NdsEnvironment.DCV_LOW_CONF" (lowest confidence),
   * "NdsEnvironment.DCV_MED_CONF" or "NdsEnvironment.DCV_HIGH_CONF" (highest confidence).
   */
  public static final String CONFIDENCE = "java.naming.nds.confidence";

  /**
   * Depth of the name cache.
   */
  public static final String NAME_CACHE_DEPTH = "java.naming.nds.nameCacheDepth";

  /**
   * Typeless names.
   */
  public static final String TYPELESS_NAMES = "java.naming.nds.typelessNames";

  /**
   * Confidence constants used with the CONFIDENCE property.
   */
  public static final Integer DCV_LOW_CONF = new Integer(0);
  public static final Integer DCV_MED_CONF = new Integer(1);
  public static final Integer DCV_HIGH_CONF = new Integer(2);

  /**
   * Object attribute info keys.
   */
  public static final String OBJECT_ATTRS = "OBJECT_ATTRS";
  /**
   * OBJECT_ATTRS doubles as the default attribute level through DEFAULT_ATTRS below.
   */
  public static final String OBJECT_ATTR_NAMES = "OBJECT_ATTR_NAMES";
  public static final String DSI_OBJECT_ATTRS = "DSI_OBJECT_ATTRS";

  /**
   * Object attribute detail level.
   */
  public static final String OBJECT_ATTRIBUTE_LEVEL = "java.naming.nds.objectAttributeLevel";

  /**
   * Default detail level for attributes.
   */
  public static final String DEFAULT_ATTRS = OBJECT_ATTRS;

  /**
   * Class info keys.
   */
  public static final String CLASS_DEFS = "CLASS_DEFS";
  public static final String EXPANDED_CLASS_DEFS = "EXPANDED_CLASS_DEFS";
  public static final String INFO_CLASS_DEFS = "INFO_CLASS_DEFS";
  public static final String FULL_CLASS_DEFS = "FULL_CLASS_DEFS";

  /**
   * Class detail level.
   */
  public static final String CLASS_ATTRIBUTE_LEVEL = "java.naming.nds.classAttributeLevel";
  /**
   * The default class level is the plain CLASS_DEFS key, in the same way as DEFAULT_ATTRS.
   */
  public static final String DEFAULT_DEFS = CLASS_DEFS;

  /** 
   * The NDS transport protocol, either "ncp" or "ldap".
   **/
  public static final String NDS_TRANSPORT_PROTOCOL = "java.naming.nds.transport.protocol";
  

  /**
   * Constructs an initial NDS environment that uses the specified properties.
   *
   * @param environment the <tt>Hashtable</tt> object containing properties.
   */
  public NdsEnvironment(Hashtable environment) {
    super(environment);
  }

  /**
   * Constructs a copy of an existing NDS environment. This is not a clone.
   *
   * @param environment the existing <tt>Environment</tt> object.
   */
  public NdsEnvironment(Environment environment)
    throws NamingException {
    super(environment);
  }

  // Non-public methods

  /**
   * Returns the session for this context. Do not use.
   *
   * @exception javax.naming.OperationNotSupportedException operation not supported.
   */
  public Session getSession() throws NamingException {
    // Always throws, so no session is ever returned here; code that needs sessions has to go
    // through getSessionManager.
    throw new OperationNotSupportedException();
  }

  /**
   * Returns the session manager for this context.
   *
   * @exception javax.naming.NamingException a JNDI exception occurred.
   * @return a <tt>SessionManager</tt> object.
   */
  public SessionManager getSessionManager() throws NamingException {
    try {
      // A manager already found by the superclass is returned unchanged, and no new one is
      // created.
      SessionManager sm = super.getSessionManager();
      if (sm == null) {
        // Only when none is found is a private SessionEnv built, holding a single property that
        // lists two initial session factory classes joined by a colon, NDS first, then Bindery.
        SessionEnv env = new SessionEnv();

        /*
         * Initial session factory to use if no session manager
         * is specified in the environment.
         */
        env.put(
            "com.novell.service.session.spi.InitialSessionFactory",
            "com.novell.service.session.nds.NDSInitialSessionFactory" +
            ":" +
            "com.novell.service.session.bindery.BinderyInitialSessionFactory");
        sm = SessionManagerFactory.getSessionManager(env);
        // Writes the new manager into the environment table under java.naming.session.manager, so
        // it is held there alongside the caller's properties and not only returned.
        environment.put("java.naming.session.manager", sm);
      }
      return sm;
    }
    catch (SessionException seExc) {
      // Session failures reach callers as an AuthenticationException whose root cause is the
      // original SessionException, so the NDS detail is kept.
      AuthenticationException ae = new AuthenticationException();
      ae.setRootCause(seExc);
      throw ae;
    }
  }

  /**
   * Gets the NDS Transport Protocol used in this Env
   *
   * @return the NDS Transport Protocol.
   */

  public String
    getNdsTransportProtocol() throws NamingException {

    String prot;
    // A missing value selects ncp. A present value must be a String, otherwise the cast throws
    // ClassCastException.
    if ((prot = (String)environment.get(NDS_TRANSPORT_PROTOCOL)) == null) {
       prot = "ncp";
    }else
    {
      // Matching ignores case and the result is normalized to lower case, so LDAP or Ldap both
      // yield ldap.
      String protl = prot.toLowerCase();
      if (protl.equals("ncp")) {
        prot = "ncp";
      }
      else if (protl.equals("ldap")) {
        prot = "ldap";
      }
      else {
        // Any other value, such as tcp, is rejected with a NamingException that carries no
        // message.
        throw new NamingException();
      }
    }
    return prot;
  }
}
