package com.novell.service.ndssdk.jndi.ldap.ext;

import com.novell.service.nds.NdsRights;
import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.NamingException;

/**
 * The reply to a GetEffectiveRightsRequest: the rights bit mask, one BER integer in a sequence.
 */
public class GetEffectiveRightsResponse extends LDAPExtendedResponse {

  GetEffectiveRightsResponse(String id, byte[] berValue, int offset, int length) throws NamingException {
    super(id, berValue, offset, length);
  }

  /**
   * Get the effective rights from the response.
   */
  public NdsRights getRights() throws IOException {
    BerDecoder ber = getBerValue();
    final int mask;

    try {
      ber.parseSeq(null);
      mask = ber.parseInt();
    }
    catch (IOException e) {
      throw (new IOException("BerDecoder error: " + e.toString()));
    }
    return (new NdsRights() {
      {
        rights = mask;
      }
    });
  }
}
