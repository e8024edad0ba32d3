/*
 * Builds the extended request that asks a server's replica of a naming context to start
 * synchronizing after a delay. It holds the server DN, the context DN and the delay, and encodes
 * them in that fixed order. On a reply, it checks the response OID before returning a plain
 * LDAPExtendedResponse. The constructor's parameter order (server, partition, delay) matches the
 * encoding order, even though its body assigns the fields in a different order.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Naming context synchronize request.
 * 
 * This request will request the replica on the indicated server to start a synchronization cycle with
 * the other replicas for that partition.
 * 
 * <br>
 * <i>DelayTime</i>: The amount of time before resynchronization takes place.
 */
public class NamingContextSyncRequest implements ExtendedRequest {
  /**
   * Naming context synchronize request OID.
   */
  public static final String NAMING_CONTEXT_SYNC_REQUEST = "2.16.840.1.113719.1.27.100.25";

  private String serverDN;
  private String namingContextDN;
  /**
   * Sent as a BER integer; the shown code sets no unit or range, and negative values pass through
   * unchanged.
   */
  private int delay;

  /**
   * Create an empty NamingContextSync extended request.
   */
  public NamingContextSyncRequest() {
  }

  /**
   * Create a NamingContextSync request.
   */
  public NamingContextSyncRequest(String server, String partition, int delayTime) {
    namingContextDN = partition;
    serverDN = server;
    delay = delayTime;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.naming.ldap.ExtendedRequest#getID()
   */
  public String getID() {
    return NAMING_CONTEXT_SYNC_REQUEST;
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
      // The value is three top-level elements in this order: server DN, naming context DN, delay.
      // Reordering these lines changes what the server reads in each position.
      ber.encodeString(serverDN, true);
      ber.encodeString(namingContextDN, true);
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
    if (!id.equals("2.16.840.1.113719.1.27.100.26")) {
      // Any other response OID means the reply does not belong to this request, so the
      // NamingException stops construction.
      throw (new NamingException("Request and response OIDs do not match."));
    }

    // No operation-specific decoding is done, so callers receive the generic response type.
    LDAPExtendedResponse extendedResponse = new LDAPExtendedResponse(id, berValue, offset, length);

    return (extendedResponse);
  }

  /**
   * Get the DN of the replica to force synchronization.
   */
  public String getServerDN() {
    return (serverDN);
  }

  /**
   * Set the DN of the replica to force synchronization.
   */
  public void setServerDN(String name) {
    serverDN = name;
  }

  /**
   * Get the DN of the partition to be synchronized.
   */
  public String getNamingContextDN() {
    return (namingContextDN);
  }

  /**
   * Set the DN of the partition to be synchronized.
   */
  public void setNamingContextDN(String name) {
    namingContextDN = name;
  }

  /**
   * Get the amount of time before resynchronization takes place.
   */
  public int getDelay() {
    return (delay);
  }

  /**
   * Set the amount of time before resynchronization takes place.
   */
  public void setDelay(int i) {
    delay = i;
  }
}
