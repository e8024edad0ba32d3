/*
 * Holds the reply to a list replicas request and decodes its value into replica names only when
 * asked. The constructor just hands the raw BER bytes to LDAPExtendedResponse. getReplicas later
 * walks those bytes with the BerDecoder from getBerValue, using decodeOctetString to copy each
 * octet string's bytes.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * List Replicas response.
 * 
 * The response contains a list of all the replicas that a server hosts.
 */
public class ListReplicasResponse extends LDAPExtendedResponse {
  /**
   * Holds the names from the latest getReplicas call and is returned directly rather than as a copy.
   */
  private Vector replicas = new Vector(1, 1);

  /**
   * Create a ListReplicas extended response.
   */
  ListReplicasResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
    super(id, berValue, offset, length);
  }

  /**
   * Decode a byte array from a BER value.
   */
  private byte[] decodeOctetString(BerDecoder ber, int[] length) throws IOException {
    byte[] octetString = new byte[length[0]];

    for (int i = 0; i < length[0]; i++) {
      octetString[i] = (byte) ber.parseByte();
    }

    return (octetString);
  }

  /**
   * Get the list of replicas from the response
   */
  public Vector getReplicas() throws IOException {
    int[] ival = new int[1];
    String value = null;
    byte[] octetString;

    // Get a BerDecoder for the extended response.
    BerDecoder ber = getBerValue();
    replicas = new Vector(1, 1);

    try {
      // 0x20 is the ASN.1 constructed bit, so decoding happens only when the value starts with a
      // constructed type such as a sequence; otherwise the list is returned as it stands.
      if ((ber.peekByte() & 0x20) != 0) {
        ber.parseSeq(ival);

        while (ber.bytesLeft() > 0) {
          // parseSeq returns the element's tag and leaves its length in ival[0], which
          // decodeOctetString then uses as the number of bytes to read.
          int type = ber.parseSeq(ival);

          if (type == BerDecoder.ASN_OCTET_STR) {
            octetString = decodeOctetString(ber, ival);

            // Zero-length strings are skipped, so an empty name is never added to the list.
            if (ival[0] != 0) {
              // The bytes are turned into text as UTF-8.
              value = new String(octetString, 0, ival[0], "UTF-8");

              replicas.addElement(value);
            }
          }
        }
      }
    }
    catch (IOException e) {
      throw (new IOException("BerDecoder error: " + e.toString()));
    }

    return (replicas);
  }
}
