// Stand-in for the SNMP library's variable base type (outside code): BER encoding of the values the portal sends.
package Snmp2;

import java.io.ByteArrayOutputStream;

public abstract class SnmpVar
{
    /** The value as a BER tag-length-value. */
    abstract byte[] encode();

    static byte[] tlv(int tag, byte[]... parts)
    {
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        for (byte[] part : parts)
            value.write(part, 0, part.length);
        int length = value.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 128)
            out.write(length);
        else
        {
            out.write(0x82);
            out.write(length >> 8);
            out.write(length);
        }
        out.write(value.toByteArray(), 0, length);
        return out.toByteArray();
    }

    /** A two's complement integer in the fewest bytes. */
    static byte[] integer(long v)
    {
        int n = 8;
        while (n > 1 && ((v >> (8 * (n - 1) - 1)) == 0 || (v >> (8 * (n - 1) - 1)) == -1))
            n--;
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++)
            b[i] = (byte) (v >> (8 * (n - 1 - i)));
        return b;
    }
}
