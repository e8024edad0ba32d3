/*
 * Builds the extended request that tells an LDAP server to refresh its configuration and carries
 * no parameters. With no state, getEncodedValue returns the buffer of an empty encoder, and
 * createExtendedResponse only checks the response OID before wrapping the reply.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Refresh LDAP server request.
 * 
 * This extended request will cause the LDAP server to refresh its configuration. The request carries
 * no parameters.
 */
public class RefreshLDAPServerRequest implements ExtendedRequest {
  /**
   * Refresh LDAP server extended operation OID.
   */
  public static final String REFRESH_LDAP_SERVER_REQUEST = "2.16.840.1.113719.1.27.100.9";

  /**
   * Create an empty RefreshLDAPServer extended request.
   */
  public RefreshLDAPServerRequest() {
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return REFRESH_LDAP_SERVER_REQUEST;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getEncodedValue()
   */
  public byte[] getEncodedValue() {
    // Nothing is written, so the trimmed buffer is empty; unlike the other requests, there is no
    // IOException to catch here.
    BerEncoder ber = new BerEncoder();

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
    if (!id.equals("2.16.840.1.113719.1.27.100.10")) {
      // A reply under any OID other than the expected response OID is refused with a
      // NamingException.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

}
