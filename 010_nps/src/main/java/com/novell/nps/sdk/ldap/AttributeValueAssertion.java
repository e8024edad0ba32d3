/*
 * Decodes, encodes and evaluates an LDAP AttributeValueAssertion, the two strings behind equality,
 * greater-or-equal and less-or-equal filter items, checking them against the entries of the
 * server's tree.
 */
package com.novell.nps.sdk.ldap;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import java.util.List;

public class AttributeValueAssertion extends ldapBase {
    private ldapString attributeDesc;
    private ldapString assertionValue;

/*
   AttributeValueAssertion ::= SEQUENCE {
        attributeDesc   AttributeDescription,
        assertionValue  AssertionValue }
*/

    public int parse(BerDecoder berd) throws Exception {
        // Skips the filter item's own tag; the len returned is its content length, without the tag
        // and length bytes.
        berd.parseByte();
        int len = berd.parseLength();
        attributeDesc = new ldapString(berd.parseOctetString(0x04, null));
        assertionValue = new ldapString(berd.parseOctetString(0x04, null));
        return len;
    }

    public boolean apply(ldapString dn, int type) {
        List values = getServer().myTree.getValues(dn.toString(), attributeDesc.toString());
        String v = assertionValue.toString();
        for (int i = 0; i < values.size(); i++) {
            int c = ((String) values.get(i)).compareToIgnoreCase(v);
            // The comparison is lexical and ignores case: "Smith" against "smi" gives c > 0, so it
            // passes GREATEROREQUAL but not equality. One matching value is enough.
            if ((type == Filter.GREATEROREQUAL) ? c >= 0 : (type == Filter.LESSOREQUAL) ? c <= 0 : c == 0)
                return true;
        }
        return false;
    }

    public void encode(BerEncoder bere) throws Exception {
        bere.encodeOctetString(attributeDesc.getBytes(), 0x04);
        bere.encodeOctetString(assertionValue.getBytes(), 0x04);
    }

    public String toString() {
        return attributeDesc + "=" + assertionValue;
    }
}
