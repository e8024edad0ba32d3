package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerDecoder;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

/**
 * The reply to an extended request: its OID and the BER value the server sent.
 * Subclasses read the value through getBerValue.
 */
public class LDAPExtendedResponse implements ExtendedResponse {

  private String id;

  private byte[] value;

  /**
   * Create an extended response from the bytes of the reply.
   */
  public LDAPExtendedResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
    this.id = id;
    if (berValue != null) {
      value = new byte[length];
      System.arraycopy(berValue, offset, value, 0, length);
    }
  }

  public String getID() {
    return (id);
  }

  public byte[] getEncodedValue() {
    return (value);
  }

  /**
   * Get a BerDecoder positioned at the start of the response value.
   */
  protected BerDecoder getBerValue() {
    byte[] buf = (value != null) ? value : new byte[0];
    return (new BerDecoder(buf, 0, buf.length));
  }
}
