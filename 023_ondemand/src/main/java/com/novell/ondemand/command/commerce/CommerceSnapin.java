package com.novell.ondemand.command.commerce;

import com.novell.ecb.ldap.LdapConnection;
import com.novell.ondemand.command.OnDemandException;

/** This interface is implemented by various commerce snapins
 */
public interface CommerceSnapin {

  /** Creates the snapin. */
  public void executeCreate (String packageDN, String item, LdapConnection connection)
    throws OnDemandException;
  
  /** Starts the snapin. */
  public void executeStart (String packageDN, String item, LdapConnection connection)
    throws OnDemandException;

  /** Stops the snapin. */
  public void executeStop  (String packageDN, String item, LdapConnection connection)
    throws OnDemandException;

  /** Expires the snapin. */
  public void executeExpire (String packageDN, String item, LdapConnection connection)
    throws OnDemandException;
}
