// Stand-in for the SNMP library's OBJECT IDENTIFIER value (outside code), made from dotted text such as ".1.3.6.1".
package Snmp2;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

public class SnmpOID extends SnmpVar
{
    private final long[] arcs;

    public SnmpOID(String oid)
    {
        StringTokenizer st = new StringTokenizer(oid, ".");
        arcs = new long[st.countTokens()];
        for (int i = 0; i < arcs.length; i++)
            arcs[i] = Long.parseLong(st.nextToken());
    }

    byte[] encode()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 1; i < arcs.length; i++)
        {
            // the first two arcs share one subidentifier; each is written base 128, high bit set on all but the last byte
            long arc = (i == 1) ? arcs[0] * 40 + arcs[1] : arcs[i];
            for (int group = (70 - Long.numberOfLeadingZeros(arc | 1)) / 7 - 1; group > 0; group--)
                out.write((int) ((arc >> (7 * group)) & 0x7f) | 0x80);
            out.write((int) (arc & 0x7f));
        }
        return tlv(0x06, out.toByteArray());
    }
}
