/*
 * Models an LDAP search filter as a tree. parse reads one BER-encoded filter from a decoder,
 * recursing into child Filter objects for and, or and not, and handing the other choices to
 * operand classes. encode writes the same shape back, and apply evaluates the tree against an
 * entry DN. The type field selects the branch in every method, and filters holds either child
 * Filters or a single operand at index 0, so the two must agree before apply, encode or toString
 * is called. Each child created while parsing gets this filter's server, which the present test
 * later uses to query the server's tree.
 */
package com.novell.nps.sdk.ldap;

import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;

import java.util.Vector;

public class Filter extends ldapBase{
    /**
     * Choice tag number, one of the constants below. A value outside 0 to 9 matches no branch, so
     * apply returns false and encode writes nothing.
     */
    private int type;
    /**
     * Holds child Filters for AND and OR and exactly one child for NOT; every other type keeps a
     * single operand at index 0 (AttributeValueAssertion, SubstringFilter, ldapString or
     * MatchingRuleAssertion).
     */
    private Vector filters = new Vector();

    public Filter() {
    }

    /**
     * Values equal the context tag numbers of the CHOICE shown below; parse compares them with the
     * low five bits of the tag byte.
     */
    public static int AND = 0x00;
    public static int OR = 0x01;
    public static int NOT = 0x02;
    public static int EQUALITYMATCH = 0x03;
    public static int SUBSTRINGS = 0x04;
    public static int GREATEROREQUAL = 0x05;
    public static int LESSOREQUAL = 0x06;
    public static int PRESENT = 0x07;
    public static int APPROXMATCH = 0x08;
    public static int EXTENSIBLEMATCH = 0x09;

/*
   Filter ::= CHOICE {
        and             [0] SET OF Filter,
        or              [1] SET OF Filter,
        not             [2] Filter,
        equalityMatch   [3] AttributeValueAssertion,
        substrings      [4] SubstringFilter,
        greaterOrEqual  [5] AttributeValueAssertion,
        lessOrEqual     [6] AttributeValueAssertion,
        present         [7] AttributeDescription,
        approxMatch     [8] AttributeValueAssertion,
        extensibleMatch [9] MatchingRuleAssertion }
*/

    public void setType(int t)
    {
        type = t;
    }
    public int getType()
    {
        return type;
    }
    /**
     * Replaces the child vector; later addFilter and parse calls append to the vector passed in.
     */
    public void setFilters(Vector v)
    {
        filters = v;
    }

    public Vector getFilters()
    {
        return filters;
    }
    public void addFilter(Object f)
    {
        filters.addElement(f);
    }

    public int parse(BerDecoder berd) throws Exception
    {
        int len = 0;
        // Masking with 0x1f drops the class and constructed bits, so tag 0xa0 gives AND and 0x87
        // gives PRESENT. The byte is only peeked, so branches that delegate can read the tag
        // themselves.
        type = berd.peekByte() & 0x1f;
        if ((type == Filter.AND) || (type == Filter.OR))
        {
            // For and/or the tag and length are consumed here, then children are parsed until the
            // decoder has moved len bytes past the content start; an empty set (len 0) adds no
            // children.
            berd.parseByte();
            len = berd.parseLength();

            int startpos = berd.getParsePosition();
            for (int currpos = startpos; (currpos - startpos) < len;
                    currpos = berd.getParsePosition())
            {
                Filter f = new Filter();
                f.setServer(this.getServer());
                f.parse(berd);
                filters.addElement(f);
            }
        }
        if (type == Filter.NOT)
        {
            // Consumes the not header, then parses exactly one nested filter.
            berd.parseByte();
            len = berd.parseLength();

            Filter f = new Filter();
            f.setServer(this.getServer());
            f.parse(berd);
            filters.addElement(f);
        }
        if ((type == Filter.EQUALITYMATCH) || (type == Filter.GREATEROREQUAL)
                || (type == Filter.LESSOREQUAL) || (type == Filter.APPROXMATCH))
        {
            AttributeValueAssertion f = new AttributeValueAssertion();
            f.setServer(this.getServer());
            // For operand types the returned len is whatever the operand's parse returns, while
            // and/or/not return the content length read from the header.
            len = f.parse(berd);
            filters.addElement(f);
        }
        if (type == Filter.SUBSTRINGS)
        {
            SubstringFilter f = new SubstringFilter();
            f.setServer(this.getServer());
            len = f.parse(berd);
            filters.addElement(f);

        }
        if (type == Filter.PRESENT)
        {
            int[] l = new int[1];
            // The present value is a primitive octet string carrying the attribute name; the
            // decoder fills l[0], which is returned as len.
            ldapString f = new ldapString(berd.parseOctetString(berd.peekByte(), l));
            len = l[0];
            filters.addElement(f);
        }
        if (type == Filter.EXTENSIBLEMATCH)
        {
            MatchingRuleAssertion f = new MatchingRuleAssertion();
            f.setServer(this.getServer());
            len = f.parse(berd);
            filters.addElement(f);
        }
        return len;
    }

    public boolean apply(ldapString dn)
    {
        boolean rcode = false;

        if (type == Filter.AND)
        {
            // Starts true, and every child is evaluated without stopping at the first false. An
            // AND with no children is therefore true, and an OR with no children stays false.
            rcode = true;
            //Check if all filters are true
            for (int i = 0; i < filters.size(); i++)
            {
                Filter f = (Filter) filters.elementAt(i);
                if (f.apply(dn) == false)
                    rcode = false;
            }
        }

        if (type == Filter.OR)
        {
            for (int i = 0; i < filters.size(); i++)
            {
                Filter f = (Filter) filters.elementAt(i);
                if (f.apply(dn) == true)
                    rcode = true;
            }
        }

        if (type == Filter.NOT)
        {
            // Only the first child is negated; a NOT with an empty vector throws
            // ArrayIndexOutOfBoundsException.
            Filter f = (Filter) filters.elementAt(0);
            if (f.apply(dn) == false)
                rcode = true;
        }
        if (type == Filter.SUBSTRINGS)
        {
            SubstringFilter sf = (SubstringFilter) filters.elementAt(0);
            rcode = sf.apply(dn);
        }
        if ((type == Filter.EQUALITYMATCH) || (type == Filter.GREATEROREQUAL)
                || (type == Filter.LESSOREQUAL) || (type == Filter.APPROXMATCH))
        {
            AttributeValueAssertion ava = (AttributeValueAssertion) filters.elementAt(0);
            rcode = ava.apply(dn, type);
        }
        if (type == Filter.PRESENT)
        {
            ldapString object = (ldapString) filters.elementAt(0);
            // Presence is answered by the server's tree for this DN and attribute name, so the
            // filter must have a server set.
            rcode = this.getServer().myTree.isAttributePresent(dn.toString(), object.toString());
        }
        if (type == Filter.EXTENSIBLEMATCH)
        {
            MatchingRuleAssertion mra = (MatchingRuleAssertion) filters.elementAt(0);
            rcode = mra.apply(dn);
        }
        return rcode;
    }
    public void encode(BerEncoder bere) throws Exception
    {
        if ((type == Filter.AND) || (type == Filter.OR))
        {
            // Constructed context tag: 0xa0 | type gives 0xa0 for AND, 0xa1 for OR and 0xa3 for
            // equalityMatch.
            bere.beginSeq(0xa0 | type);
            for (int i = 0; i < filters.size(); i++)
            {
                Filter f = (Filter) filters.elementAt(i);
                f.encode(bere);
            }
            bere.endSeq();
        }
        if (type == Filter.NOT)
        {
            bere.beginSeq(0xa0 | type);

            Filter f = (Filter) filters.elementAt(0);
            f.encode(bere);

            bere.endSeq();
        }
        if ((type == Filter.EQUALITYMATCH) || (type == Filter.GREATEROREQUAL)
                || (type == Filter.LESSOREQUAL) || (type == Filter.APPROXMATCH))
        {
            bere.beginSeq(0xa0 | type);

            AttributeValueAssertion ava = (AttributeValueAssertion) filters.elementAt(0);
            ava.encode(bere);

            bere.endSeq();
        }
        if (type == Filter.SUBSTRINGS)
        {
            bere.beginSeq(0xa0 | type);

            SubstringFilter sf = (SubstringFilter) filters.elementAt(0);
            sf.encode(bere);

            bere.endSeq();
        }
        if (type == Filter.PRESENT)
        {
            ldapString object = (ldapString) filters.elementAt(0);
            // Present is encoded as a primitive, 0x80 | 7 = 0x87, holding just the attribute name
            // bytes, which matches how parse reads it.
            bere.encodeOctetString(object.getBytes(), 0x80 | type);
        }
        if (type == Filter.EXTENSIBLEMATCH)
        {
            bere.beginSeq(0xa0 | type);
            MatchingRuleAssertion mra = (MatchingRuleAssertion) filters.elementAt(0);
            mra.encode(bere);
            bere.endSeq();
        }
    }
    public String toString()
    {
        String output = "";
        output = output + "\n    Type = " + type;
        // Present prints only the first element; other types print every element of the vector.
        if (type != PRESENT)
        {
            for (int i = 0; i < filters.size(); i++)
                output = output + "\n    " + filters.elementAt(i).toString();
        }
        else
        {
            output = output + "\n    " + ((ldapString) filters.elementAt(0)).toString();
        }
        return output;
    }
}
