/*
 * Decodes, encodes and evaluates an LDAP substrings filter item. Its initial, any and final pieces
 * become one case-insensitive regular expression, which is matched against the values of one
 * attribute.
 */
package com.novell.nps.sdk.ldap;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class SubstringFilter extends ldapBase {
    private ldapString type;
    private Vector substrings = new Vector();
    private Vector kinds = new Vector();

/*
   SubstringFilter ::= SEQUENCE {
        type            AttributeDescription,
        substrings      SEQUENCE OF CHOICE {
                initial [0] LDAPString,
                any     [1] LDAPString,
                final   [2] LDAPString } }
*/

    public int parse(BerDecoder berd) throws Exception {
        berd.parseByte();
        int len = berd.parseLength();
        type = new ldapString(berd.parseOctetString(0x04, null));
        int[] l = new int[1];
        // parseSeq leaves the inner sequence's content length in l[0], which bounds the loop
        // below.
        berd.parseSeq(l);
        int startpos = berd.getParsePosition();
        while (berd.getParsePosition() - startpos < l[0]) {
            // The low five bits of the context tag give the kind (0 initial, 1 any, 2 final), and
            // the pieces keep their wire order.
            int kind = berd.peekByte() & 0x1f;
            substrings.addElement(new ldapString(berd.parseOctetString(berd.peekByte(), null)));
            kinds.addElement(Integer.valueOf(kind));
        }
        return len;
    }

    public boolean apply(ldapString dn) {
        StringBuffer regex = new StringBuffer();
        for (int i = 0; i < substrings.size(); i++) {
            int kind = ((Integer) kinds.elementAt(i)).intValue();
            // Only an initial piece is anchored at the start, and the pattern must match the whole
            // value. For example, initial "ab", any "cd" and final "ef" build
            // \Qab\E.*\Qcd\E.*\Qef\E.
            if (kind != 0)
                regex.append(".*");
            regex.append(Pattern.quote(substrings.elementAt(i).toString()));
        }
        // Without a final piece the pattern may run on, so a lone any "x" becomes .*\Qx\E.*. With
        // no pieces the pattern is .*, which accepts any value the attribute has.
        if (kinds.isEmpty() || ((Integer) kinds.lastElement()).intValue() != 2)
            regex.append(".*");
        Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        List values = getServer().myTree.getValues(dn.toString(), type.toString());
        for (int i = 0; i < values.size(); i++) {
            if (p.matcher((String) values.get(i)).matches())
                return true;
        }
        return false;
    }

    public void encode(BerEncoder bere) throws Exception {
        bere.encodeOctetString(type.getBytes(), 0x04);
        bere.beginSeq(0x30);
        for (int i = 0; i < substrings.size(); i++)
            bere.encodeOctetString(((ldapString) substrings.elementAt(i)).getBytes(),
                    0x80 | ((Integer) kinds.elementAt(i)).intValue());
        bere.endSeq();
    }

    public String toString() {
        return type + " substrings " + substrings;
    }
}
