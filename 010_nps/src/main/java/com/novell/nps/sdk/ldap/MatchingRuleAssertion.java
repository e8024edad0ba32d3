/*
 * Decodes, encodes and evaluates an LDAP extensible-match filter item whose members are
 * context-tagged fields. Evaluation tests one attribute of an entry in the server's tree, or every
 * attribute when no type is given.
 */
package com.novell.nps.sdk.ldap;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import java.util.List;

public class MatchingRuleAssertion extends ldapBase {
    private ldapString matchingRule = null;
    private ldapString type = null;
    private ldapString matchValue = null;
    private boolean dnAttributes = false;

/*
   MatchingRuleAssertion ::= SEQUENCE {
        matchingRule    [1] MatchingRuleId OPTIONAL,
        type            [2] AttributeDescription OPTIONAL,
        matchValue      [3] AssertionValue,
        dnAttributes    [4] BOOLEAN DEFAULT FALSE }
*/

    public int parse(BerDecoder berd) throws Exception {
        berd.parseByte();
        int len = berd.parseLength();
        int startpos = berd.getParsePosition();
        // Fields may come in any order until len content bytes are consumed; absent optional
        // fields keep their null or false defaults.
        while (berd.getParsePosition() - startpos < len) {
            int tag = berd.peekByte();
            // The [4] BOOLEAN is read by hand: tag, length, then one content byte in which any
            // nonzero value means true.
            if (tag == 0x84) {
                berd.parseByte();
                berd.parseLength();
                dnAttributes = berd.parseByte() != 0;
                continue;
            }
            // Tags 0x81 and 0x82 fill matchingRule and type; any other tag, normally 0x83, is
            // taken as matchValue.
            ldapString s = new ldapString(berd.parseOctetString(tag, null));
            if (tag == 0x81)
                matchingRule = s;
            else if (tag == 0x82)
                type = s;
            else
                matchValue = s;
        }
        return len;
    }

    public boolean apply(ldapString dn) {
        pTree tree = getServer().myTree;
        // Without a type, every attribute name of the entry is searched; an unknown DN yields no
        // names and so false.
        List names = (type != null) ? java.util.Collections.singletonList(type.toString())
                : tree.getAttributeNames(dn.toString());
        for (int n = 0; n < names.size(); n++) {
            List values = tree.getValues(dn.toString(), (String) names.get(n));
            for (int i = 0; i < values.size(); i++) {
                // A value matches only when it equals matchValue ignoring case.
                if (((String) values.get(i)).equalsIgnoreCase(matchValue.toString()))
                    return true;
            }
        }
        return false;
    }

    public void encode(BerEncoder bere) throws Exception {
        if (matchingRule != null)
            bere.encodeOctetString(matchingRule.getBytes(), 0x81);
        if (type != null)
            bere.encodeOctetString(type.getBytes(), 0x82);
        bere.encodeOctetString(matchValue.getBytes(), 0x83);
        if (dnAttributes)
            bere.encodeBoolean(true, 0x84);
    }

    /**
     * Absent optional members print as null.
     */
    public String toString() {
        return matchingRule + ":" + type + ":=" + matchValue;
    }
}
