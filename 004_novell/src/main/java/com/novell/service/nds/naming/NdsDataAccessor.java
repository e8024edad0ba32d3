package com.novell.service.nds.naming;

import com.novell.service.jncp.NSIException;
import com.novell.utility.naming.Environment;

import javax.naming.NamingException;

/**
 * NDS data accessor interface.
 */
public interface NdsDataAccessor {

  /**
   * Returns the base class of an NDS object.
   *
   * @exception com.novell.service.jncp.NSIException an NDS exception occurred.
   * @return the base class.
   */
  public String getBaseClass() throws NSIException;

  /**
   * Returns the environment instance.
   *
   * @exception javax.naming.NamingException a standard JNDI exception occurred.
   * @return the environment instance.
   */
  public Environment getEnvironmentInstance() throws NamingException;
}
