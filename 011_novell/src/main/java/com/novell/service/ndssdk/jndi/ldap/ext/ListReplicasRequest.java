/*
 * Builds the LDAP extended request that asks a server for the replicas it hosts, identified by the
 * server's DN. JNDI calls getID and getEncodedValue to send the request, then calls
 * createExtendedResponse with the reply. That method checks the reply against the expected
 * response OID and wraps it in a ListReplicasResponse, whose getReplicas decodes the list. The
 * server DN is the only state, and it may be set through the constructor or setServerDN before
 * encoding.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * List Replicas Request
 * 
 * A list replicas request will return a list of all replicas hosted on a particular server.
 */
public class ListReplicasRequest implements ExtendedRequest {
  /**
   * List Replicas extended operation OID.
   */
  public static final String LIST_REPLICAS_REQUEST = "2.16.840.1.113719.1.27.100.19";

  /**
   * Null after the empty constructor; getEncodedValue reads it on every call, so a change made
   * after construction is what gets sent.
   */
  private String serverDN;

  /**
   * Create an empty ListReplicas extended request.
   */
  public ListReplicasRequest() {
  }

  /**
   * Create a ListReplicas extended request with a servers distinguished name.
   */
  public ListReplicasRequest(String name) {
    serverDN = name;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return LIST_REPLICAS_REQUEST;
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
      // The whole request value is one octet string holding the server DN, with no enclosing
      // sequence; the true flag asks BerEncoder to write the text as UTF-8.
      ber.encodeString(serverDN, true);
    }
    catch (IOException e) {
      // The exception is wrapped as unchecked because ExtendedRequest.getEncodedValue declares no
      // checked exceptions; the original message text is kept.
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
    if (!id.equals("2.16.840.1.113719.1.27.100.20")) {
      throw (new NamingException("Request and response OIDs do not match."));
    }

    ListReplicasResponse extendedResponse = new ListReplicasResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * @return Returns the serverDN.
   */
  public String getServerDN() {
    return serverDN;
  }

  /**
   * @param serverDN The serverDN to set.
   */
  public void setServerDN(String serverDN) {
    this.serverDN = serverDN;
  }
}
