/*
 * Builds the extended request that removes a replica from a server, holding the replica's DN, the
 * server's DN and an integer flag. The constructor takes (partition, server, flags), but
 * getEncodedValue writes flag, then server, then replica, so the wire order differs from the
 * argument order. The reply is checked against its response OID and wrapped in a generic
 * LDAPExtendedResponse.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Remove replica.
 * 
 * This extended request will remove a replica on the specified server.
 */
public class RemoveReplicaRequest implements ExtendedRequest {
  /**
   * Remove replica extended operation OID.
   */
  public static final String REMOVE_REPLICA_REQUEST = "2.16.840.1.113719.1.27.100.11";

  private String serverDN;
  /**
   * Set from the constructor's first argument, which is named partition there, and read through
   * getreplicaDN, which is spelled with a lowercase r.
   */
  private String replicaDN;
  /**
   * Sent unchanged as a BER integer; it stays 0 after the empty constructor.
   */
  private int flag;

  /**
   * Create an empty RemoveReplica extended request.
   */
  public RemoveReplicaRequest() {
  }

  /**
   * Create a RemoveReplica extended request.
   */
  public RemoveReplicaRequest(String partition, String server, int flags) {
    replicaDN = partition;
    serverDN = server;
    flag = flags;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return REMOVE_REPLICA_REQUEST;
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
      // The order is flag, then server DN, then replica DN, all at top level; this order, not the
      // constructor's, is what the server reads.
      ber.encodeInt(flag);
      ber.encodeString(serverDN, true);
      ber.encodeString(replicaDN, true);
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
    if (!id.equals("2.16.840.1.113719.1.27.100.12")) {
      // A reply under any other OID is refused before it is wrapped.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the DN of the replica to remove.
   */
  public String getreplicaDN() {
    return (replicaDN);
  }

  /**
   * Set the DN of the replica to remove.
   */
  public void setReplicaDN(String name) {
    replicaDN = name;
  }

  /**
   * Get the DN of the server holding the replica.
   */
  public String getServerDN() {
    return (serverDN);
  }

  /**
   * Set the DN of the server to remove the replica.
   */
  public void setServerDN(String name) {
    serverDN = name;
  }

  /**
   * Get the request flag.
   */
  public int getFlag() {
    return (flag);
  }

  /**
   * Set the request flag.
   */
  public void setFlag(int i) {
    flag = i;
  }
}
