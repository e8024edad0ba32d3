/*
 * Builds the extended request that removes an orphaned naming context on a given server, naming
 * both the server and the partition by DN. getEncodedValue writes the server DN and then the
 * partition DN as two octet strings. createExtendedResponse checks that the reply carries the
 * matching response OID before wrapping it in a generic LDAPExtendedResponse. Both DNs can be
 * replaced through setters until the request is encoded.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Remove an orphaned naming context.
 * 
 * This extended request will remove an orphaned naming context on the specified server.
 * 
 */
public class RemoveOrphanNamingContextRequest implements ExtendedRequest {

  /**
   * Remove an orphaned naming context extended request OID.
   */
  public static final String REMOVE_ORPHAN_NAMING_CONTEXT_REQUEST =
      "2.16.840.1.113719.1.27.100.41";

  /**
   * A server whose replica list contains the orphaned context; set from the constructor's first
   * argument.
   */
  private String serverDN;
  private String partitionDN;

  /**
   * Create an empty RemoveOrphanNamingContext extended request.
   */
  public RemoveOrphanNamingContextRequest() {
  }

  /**
   * Create a RemoveOrphanNamingContext request.
   */
  public RemoveOrphanNamingContextRequest(String server, String partition) {
    serverDN = server;
    partitionDN = partition;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return REMOVE_ORPHAN_NAMING_CONTEXT_REQUEST;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
   */
  public byte[] getEncodedValue() {
    BerEncoder ber = new BerEncoder();

    // Encode the input parameters.
    try {
      // The server comes before the partition on the wire, the same order as the constructor's
      // arguments but the opposite of the order of the getters below.
      ber.encodeString(serverDN, true);
      ber.encodeString(partitionDN, true);
    }
    catch (IOException e) {
      throw (new IllegalStateException("BerEncoder error:" + e.toString()));
    }

    return (ber.getTrimmedBuf());
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#createExtendedResponse(java.lang.String, byte[], int,
   * int)
   */
  public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length)
      throws NamingException {
    // The response carries its own OID.
    if (!id.equals("2.16.840.1.113719.1.27.100.42")) {
      // A mismatched OID means the reply belongs to some other operation, so it is rejected.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get DN of orphaned partition to be removed.
   */
  public String getPartitionDN() {
    return (partitionDN);
  }

  /**
   * Set DN of orphaned partition to be removed.
   */
  public void setPartitionDN(String name) {
    partitionDN = name;
  }

  /**
   * Get DN of a server whose replica list contains the orphaned naming context.
   */
  public String getServerDN() {
    return (serverDN);
  }

  /**
   * Set DN of a server whose replica list contains the orphaned naming context.
   */
  public void setServerDN(String name) {
    serverDN = name;
  }

}
