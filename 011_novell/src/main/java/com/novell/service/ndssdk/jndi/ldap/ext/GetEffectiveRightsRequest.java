package com.novell.service.ndssdk.jndi.ldap.ext;

import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * Ask the rights that a trustee has on an object, or on one attribute of it.
 * 
 * <pre>
 * javax.naming.ldap.ExtendedRequest req = new GetEffectiveRightsRequest(objectDN, trusteeDN, attrName)
 * </pre>
 */
public class GetEffectiveRightsRequest implements ExtendedRequest {

  /**
   * Get effective rights extended operation OID.
   */
  public static final String GET_EFFECTIVE_RIGHTS_REQUEST = "2.16.840.1.113719.1.27.100.33";

  /**
   * Get effective rights response OID.
   */
  public static final String GET_EFFECTIVE_RIGHTS_RESPONSE = "2.16.840.1.113719.1.27.100.34";

  private String objectDN;

  private String trusteeDN;

  /**
   * The attribute name; null asks the rights on the object itself.
   */
  private String attrName;

  public GetEffectiveRightsRequest(String objectDN, String trusteeDN, String attrName) {
    this.objectDN = objectDN;
    this.trusteeDN = trusteeDN;
    this.attrName = attrName;
  }

  public String getID() {
    return GET_EFFECTIVE_RIGHTS_REQUEST;
  }

  public byte[] getEncodedValue() {
    BerEncoder ber = new BerEncoder();

    // Encode the input parameters in a sequence: object, trustee, then attribute, each as an
    // octet string; the entry rights are asked under the name [Entry Rights].
    try {
      ber.beginSeq(0x30);
      ber.encodeString(objectDN, true);
      ber.encodeString(trusteeDN, true);
      ber.encodeString(attrName != null ? attrName : "[Entry Rights]", true);
      ber.endSeq();
    }
    catch (IOException e) {
      throw (new IllegalStateException("BerEncoder error:" + e.toString()));
    }

    return (ber.getTrimmedBuf());
  }

  public ExtendedResponse createExtendedResponse(String id, byte[] berValue, int offset, int length)
      throws NamingException {
    if (!GET_EFFECTIVE_RIGHTS_RESPONSE.equals(id)) {
      throw (new NamingException("Request and response OIDs do not match."));
    }

    return (new GetEffectiveRightsResponse(id, berValue, offset, length));
  }
}
