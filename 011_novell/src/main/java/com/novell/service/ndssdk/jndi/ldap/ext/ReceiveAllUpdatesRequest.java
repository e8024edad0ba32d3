/*
 * Builds the extended request that has the replica on one server receive all updates for a
 * partition from a replica on another server. It holds three DNs: the partition, the receiving
 * server and the source server. getEncodedValue writes them in that order as consecutive octet
 * strings. The reply is accepted only under its matching OID and is returned as a generic
 * LDAPExtendedResponse.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Receive all replica updates from.
 * 
 * This extended request will request the replica on the indicated server to synchronize at this time.
 * The partition and naming context for both the requested replica and the source replicas must be
 * specified.
 * 
 */
public class ReceiveAllUpdatesRequest implements ExtendedRequest {
  /**
   * Receive all replica updates from extended operation OID
   */
  public static final String RECEIVE_ALL_UPDATES_REQUEST = "2.16.840.1.113719.1.27.100.21";

  private String partitionDN;
  /**
   * The server whose replica receives the updates; set from the constructor's second argument.
   */
  private String toServerDN;
  /**
   * The server whose replica supplies the updates; set from the constructor's third argument.
   * Swapping to and from reverses the direction of the transfer.
   */
  private String fromServerDN;

  /**
   * Create an empty ReceiveAllUpdates extended request.
   */
  public ReceiveAllUpdatesRequest() {
  }

  /**
   * Create a ReceiveAllUpdates extended request.
   */
  public ReceiveAllUpdatesRequest(String partition, String to, String from) {
    partitionDN = partition;
    toServerDN = to;
    fromServerDN = from;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return RECEIVE_ALL_UPDATES_REQUEST;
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
      // The order is partition, to, from, matching the constructor's arguments. With no enclosing
      // sequence, the receiver can tell the three strings apart only by position.
      ber.encodeString(partitionDN, true);
      ber.encodeString(toServerDN, true);
      ber.encodeString(fromServerDN, true);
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
    if (!id.equals("2.16.840.1.113719.1.27.100.22")) {
      // A reply under any other OID is refused before it is wrapped.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the partition that will be updated.
   */
  public String getPartitionDN() {
    return (partitionDN);
  }

  /**
   * Set the partition that will be updated.
   */
  public void setPartitionDN(String name) {
    partitionDN = name;
  }

  /**
   * Return the server containing the replica to update.
   */
  public String getToServerDN() {
    return (toServerDN);
  }

  /**
   * Set the server containing the replica to update.
   */
  public void setToServerDN(String name) {
    toServerDN = name;
  }

  /**
   * Get the server containing the replica to synchronize with.
   */
  public String getFromServerDN() {
    return (fromServerDN);
  }

  /**
   * Set the server containing the replica to synchronize with.
   */
  public void setFromServerDN(String name) {
    fromServerDN = name;
  }
}
