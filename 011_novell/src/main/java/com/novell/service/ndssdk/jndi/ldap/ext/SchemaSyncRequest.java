/*
 * Builds the extended request that asks a server to synchronize its schema after a delay.
 * getEncodedValue writes the server DN and then the delay, as an octet string followed by an
 * integer. A reply is accepted only under the matching response OID and is then wrapped in a
 * generic LDAPExtendedResponse. Both values can be changed through setters up to the moment of
 * encoding.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Schema sync request.
 */
public class SchemaSyncRequest implements ExtendedRequest {
  /**
   * Schema sync request OID.
   */
  public static final String SCHEMA_SYNC_REQUEST = "2.16.840.1.113719.1.27.100.27";

  private String serverDN;
  /**
   * Sent as a BER integer without range checks; it stays 0 after the empty constructor.
   */
  private int delay;

  /**
   * Create an empty SchemaSync extended request.
   */
  public SchemaSyncRequest() {
  }

  /**
   * Create a SchemaSync request.
   */
  public SchemaSyncRequest(String server, int delayTime) {
    serverDN = server;
    delay = delayTime;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return SCHEMA_SYNC_REQUEST;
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
      // The string comes before the integer, the reverse of the flag-first layout used by the
      // merge and remove replica requests.
      ber.encodeString(serverDN, true);
      ber.encodeInt(delay);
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
    if (!id.equals("2.16.840.1.113719.1.27.100.28")) {
      // Any other response OID stops construction with a NamingException.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the DN of the server to synchronize the schema on.
   */
  public String getServerDN() {
    return (serverDN);
  }

  /**
   * Set the DN of the server to synchronize the schema on.
   */
  public void setServerDN(String name) {
    serverDN = name;
  }

  /**
   * Get the delay before the schema synchronization.
   */
  public int getDelay() {
    return (delay);
  }

  /**
   * Set the delay before the schema synchronization.
   */
  public void setDelay(int i) {
    delay = i;
  }
}
