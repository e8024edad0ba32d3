/*
 * Translates an NSIException into a JNDI NamingException by switching on its completion code.
 * Several codes map to the same JNDI class, and every code not listed falls back to a plain
 * NamingException. Whatever class is chosen, the original exception is attached as root cause
 * before returning.
 */
package com.novell.service.nds.naming;

import com.novell.service.jncp.NSIException;

import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.InsufficientResourcesException;
import javax.naming.InvalidNameException;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.InvalidAttributeValueException;
import javax.naming.directory.InvalidAttributesException;

/**
 * A factory class that generates standard JNDI naming exceptions
 * given an NDS exception.
 */
public class NdsNamingExceptionFactory {

  /**
   * Returns a JNDI naming exception. Sets the NDS root cause on the resulting
   * JNDI exception.
   *
   * @param e an NDS exception.
   * @return a JNDI exception that corresponds to an NDS exception code.
   */
  public NamingException getNamingException(NSIException e) {
    NamingException ne;
    // Each listed code selects exactly one exception class, and a fresh exception with no message
    // is created on every call.
    switch (e.getCCode()) {
      case -606:
      case -645:
      case -679:
        ne = new NameAlreadyBoundException();
        break;

      case -625:
      case -622:
        ne = new CommunicationException();
        break;

      case -669:
      case -639:
      case -339:
        ne = new AuthenticationException();
        break;

      case -648:
      case -301:
      case -150:
        ne = new InsufficientResourcesException();
        break;

      case -604:
      case -634:
      case -626:
      case -601:
        ne = new NameNotFoundException();
        break;

      case -629:
        ne = new ContextNotEmptyException();
        break;

      case -612:
      case -613:
        ne = new InvalidAttributeValueException();
        break;

      case -611:
      case -623:
      case -610:
      case -353:
        ne = new InvalidNameException();
        break;

      case -608:
      case -609:
      case -614:
        ne = new InvalidAttributesException();
        break;

      case -649:
        ne = new SizeLimitExceededException();
        break;

      case -672:
        ne = new NoPermissionException();
        break;

      // -255 is listed on its own but gives the same plain NamingException as the default branch.
      case -255:
        ne = new NamingException();
        break;

      case -351:
        ne = new AuthenticationNotSupportedException();
        break;

      default:
        ne = new NamingException();
        break;
    }
    // Attaching the root cause keeps the NDS exception and its code reachable through
    // getRootCause.
    ne.setRootCause(e);
    return ne;
  }
}
