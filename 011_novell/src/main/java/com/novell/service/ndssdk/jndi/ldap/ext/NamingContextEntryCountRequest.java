/*
 * Builds the extended request that asks how many entries a naming context holds, carrying only
 * that context's DN. After JNDI sends the encoded DN, createExtendedResponse checks the response
 * OID and returns a NamingContextEntryCountResponse, from which getEntryCount reads the number.
 * The DN can be changed through setNamingContextDN and is read afresh each time the request is
 * encoded.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Return the entry count in a naming context.
 * 
 * This extended request will tell the caller how many objects are in the partition.
 * 
 * <br>
 * To use this request in java, use the following to instantiate.
 * 
 * <pre>
 * javax.naming.ldap.ExtendedRequest req = new NamingContextEntryCountRequest(baseDN)
 * </pre>
 */
public class NamingContextEntryCountRequest implements ExtendedRequest {

  /**
   * Naming context entry count extended operation OID.
   */
  public static final String NAMING_CONTEXT_ENTRY_COUNT_REQUEST =
      "2.16.840.1.113719.1.27.100.13";

  /**
   * The only parameter sent; it is null after the empty constructor until a setter or the other
   * constructor fills it.
   */
  private String namingContextDN;

  /**
   * Create an empty naming context entry count extended request.
   */
  public NamingContextEntryCountRequest() {
  }

  /**
   * Create a naming context entry count request.
   */
  public NamingContextEntryCountRequest(String name) {
    namingContextDN = name;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return NAMING_CONTEXT_ENTRY_COUNT_REQUEST;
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
      // The request value is this single octet string, with no sequence around it.
      ber.encodeString(namingContextDN, true);
    }
    catch (IOException e) {
      // getEncodedValue cannot declare IOException, so an encoder failure surfaces as an unchecked
      // IllegalStateException that keeps the original message text.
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
    if (!id.equals("2.16.840.1.113719.1.27.100.14")) {
      // Rejecting a mismatched OID here stops a NamingContextEntryCountResponse from being built
      // over another operation's reply.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    // The BER bytes are only stored at this point; parsing waits until getEntryCount is called.
    NamingContextEntryCountResponse extendedResponse =
        new NamingContextEntryCountResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the partition DN to get the count for.
   */
  public String getNamingContextDN() {
    return (namingContextDN);
  }

  /**
   * Set the partition DN to get the count for.
   */
  public void setNamingContextDN(String name) {
    namingContextDN = name;
  }

}
