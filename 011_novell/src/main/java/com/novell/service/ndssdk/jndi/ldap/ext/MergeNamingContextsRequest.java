/*
 * Builds the extended request that merges a subordinate naming context into its parent, carrying
 * the partition DN and an integer flag. getEncodedValue writes the flag followed by the DN.
 * createExtendedResponse accepts the reply only under the matching response OID and returns it as
 * a plain LDAPExtendedResponse, with no operation-specific decoding. Both fields may be set by the
 * constructor or by setters, in any order, before encoding.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Merge naming contexts.
 * 
 * This request will merge a subordinate naming context into its parent naming context.
 */
public class MergeNamingContextsRequest implements ExtendedRequest {
  /**
   * Merge naming contexts extended request OID.
   */
  public static final String MERGE_NAMING_CONTEXTS_REQUEST = "2.16.840.1.113719.1.27.100.5";

  private String partitionDN;
  /**
   * Passed through unchanged, since the shown code gives its values no meaning; it stays 0 after
   * the empty constructor.
   */
  private int flag;

  /**
   * Create an empty MergeNamingContext extended request.
   */
  public MergeNamingContextsRequest() {
  }

  /**
   * Create a MergeNamingContext extended request.
   */
  public MergeNamingContextsRequest(String partition, int flags) {
    partitionDN = partition;
    flag = flags;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return MERGE_NAMING_CONTEXTS_REQUEST;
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
      // Order matters here: the integer comes first and then the DN, both at top level with no
      // enclosing sequence, so swapping these lines changes the wire format.
      ber.encodeInt(flag);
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
    if (!id.equals("2.16.840.1.113719.1.27.100.6")) {
      // A reply with any other OID is rejected before any of its bytes are wrapped or decoded.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the partition that will be merged.
   */
  public String getPartitionDN() {
    return (partitionDN);
  }

  /**
   * Set the partition that will be merged.
   */
  public void setPartitionDN(String name) {
    partitionDN = name;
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
