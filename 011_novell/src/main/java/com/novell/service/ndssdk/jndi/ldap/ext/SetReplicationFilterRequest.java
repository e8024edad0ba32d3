/*
 * Builds the extended request that sets a server's replication filter from a server DN and a
 * two-dimensional string array. getEncodedValue turns the array into nested BER sequences and
 * stops at the first null row or entry. createExtendedResponse checks the response OID before
 * wrapping the reply in a generic LDAPExtendedResponse. The array is held by reference, so any
 * change the caller makes to it before encoding appears in the request.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Set replication filter.
 * 
 * This request will set the replication filter on the server to the values supplied in the request.
 */
public class SetReplicationFilterRequest implements ExtendedRequest {
  /**
   * Set replication filter extended operation OID.
   */
  public static final String REPLICATION_FILTER_REQUEST = "2.16.840.1.113719.1.27.100.35";

  private String serverDN;
  /**
   * In each row, element 0 is encoded on its own and elements 1 onward go into an inner sequence;
   * a null row ends the list. The array is stored without copying.
   */
  private String[][] replicationFilter;

  /**
   * Create an empty SetReplicationFilter extended request.
   */
  public SetReplicationFilterRequest() {
  }

  /**
   * Create a SetReplicationFilter extended request.
   */
  public SetReplicationFilterRequest(String server, String[][] filter) {
    serverDN = server;
    replicationFilter = filter;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return REPLICATION_FILTER_REQUEST;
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
      ber.encodeString(serverDN, true);
      // Opens the outer sequence that holds every row; the server DN written before it sits at top
      // level.
      ber.beginSeq(BerEncoder.ASN_SEQUENCE | BerEncoder.ASN_CONSTRUCTOR);
      for (int i = 0; i < replicationFilter.length; i++) {
        // A null row stops encoding, so no row after it is sent; trailing null slots let a caller
        // pass an array larger than the rows it fills.
        if (replicationFilter[i] == null) {
          break;
        }
        ber.beginSeq(BerEncoder.ASN_SEQUENCE | BerEncoder.ASN_CONSTRUCTOR);
        // Element 0 of each row is a plain string inside the row's sequence, ahead of the inner
        // list.
        ber.encodeString(replicationFilter[i][0], true);
        ber.beginSeq(BerEncoder.ASN_SEQUENCE | BerEncoder.ASN_CONSTRUCTOR);
        // Example: the row {"A","b","c"} encodes as SEQUENCE { "A", SEQUENCE { "b", "c" } }, while
        // a row holding only element 0 gives an empty inner sequence.
        for (int j = 1; j < replicationFilter[i].length; j++) {
          if (replicationFilter[i][j] == null) {
            break;
          }
          ber.encodeString(replicationFilter[i][j], true);
        }
        // Closes the inner list and then the row; these two endSeq calls must pair with the two
        // beginSeq calls above, in reverse order.
        ber.endSeq();
        ber.endSeq();
      }
      // Closes the outer sequence opened before the loop, so the buffer is complete before it is
      // trimmed.
      ber.endSeq();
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
    if (!id.equals("2.16.840.1.113719.1.27.100.36")) {
      throw (new NamingException("SetReplicationFilter request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the DN of the server on which the filter will be applied.
   */
  public String getServerDN() {
    return serverDN;
  }

  /**
   * Set the DN of the server on which the filter will be applied.
   */
  public void setServerDN(String serverDN) {
    this.serverDN = serverDN;
  }

  /**
   * Get the replication filter.
   */
  public String[][] getReplicationFilter() {
    return replicationFilter;
  }

  /**
   * Set the replication filter.
   */
  public void setReplicationFilter(String[][] replicationFilter) {
    this.replicationFilter = replicationFilter;
  }
}
