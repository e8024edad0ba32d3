/*
 * Builds the extended request that asks the originating server's replica to send all of its
 * updates for a partition to the other replicas. getEncodedValue writes the partition DN and then
 * the originating server DN as two octet strings. The reply must carry the matching response OID
 * before it is wrapped in a generic LDAPExtendedResponse. Both DNs can be set by the constructor
 * or by setters before encoding.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Send all replica updates to.
 * 
 * This extended request will request the replica on the indicated server to synchronize the replica with
 * this replica. The partition for the replica must be specified.
 * 
 */
public class SendAllUpdatesRequest implements ExtendedRequest {
  /**
   * Send all replica updates to extended operation OID
   */
  public static final String SEND_ALL_UPDATES_REQUEST = "2.16.840.1.113719.1.27.100.23";

  private String partitionDN;
  /**
   * The server the updates come from; set from the constructor's second argument.
   */
  private String originatingServerDN;

  /**
   * Create an empty SendAllUpdates extended request.
   */
  public SendAllUpdatesRequest() {
  }

  /**
   * Create a SendAllUpdates request.
   */
  public SendAllUpdatesRequest(String partition, String server) {
    partitionDN = partition;
    originatingServerDN = server;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return SEND_ALL_UPDATES_REQUEST;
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
      // Partition first, then originating server, matching the constructor; this is the reverse of
      // RemoveOrphanNamingContextRequest, which puts the server first.
      ber.encodeString(partitionDN, true);
      ber.encodeString(originatingServerDN, true);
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
    if (!id.equals("2.16.840.1.113719.1.27.100.24")) {
      // A reply with a different OID is rejected before any wrapping.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the partition that will be synchronized on the remote server.
   */
  public String getPartitionDN() {
    return (partitionDN);
  }

  /**
   * Set the partition that will be synchronized on the remote server.
   */
  public void setPartitionDN(String name) {
    partitionDN = name;
  }

  /**
   * Return the originating server of the updates.
   */
  public String getOriginatingServerDN() {
    return (originatingServerDN);
  }

  /**
   * Set the originating server of the updates.
   */
  public void setOriginatingServerDN(String name) {
    originatingServerDN = name;
  }
}
