/*
 * Wraps the reply to an entry count request and reads the count from it on demand: getEntryCount
 * takes a BerDecoder from the inherited getBerValue and parses a single BER integer.
 */
package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.NamingException;

/**
 * Get the naming context entry count response.
 */
public class NamingContextEntryCountResponse extends LDAPExtendedResponse {

  /**
   * Create a naming context entry count extended response.
   */
  NamingContextEntryCountResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
    super(id, berValue, offset, length);
  }

  /**
   * Get the entry count from the response
   * 
   * This method will return the count of the total number of objects in the partition.
   */
  public int getEntryCount() throws IOException {
    // Get a BerDecoder for the extended response.
    BerDecoder ber = getBerValue();

    try {
      // The value is read as exactly one integer; any decoding failure is rethrown as an
      // IOException whose message adds a prefix to the original text.
      return (ber.parseInt());
    }
    catch (IOException e) {
      throw (new IOException("BerDecoder error: " + e.toString()));
    }
  }
}
