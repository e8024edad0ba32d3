/*
 * Holds a 16-byte identifier and converts it to and from the braced text form
 * {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}. The no-argument constructor builds the bytes from a
 * random int, the current time and the local host address, while the other constructors take text
 * or a ready array. isValid gates equals, and toString and toShortString render the bytes as
 * upper-case hex pairs through byteAsHexString. Text that does not parse leaves bytes null, which
 * isValid reports as false and toString prints as "{}".
 */
package com.novell.nps.configManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Random;

public class GUID
{
    private byte[] bytes;
    /**
     * Created on first use and then shared by all instances.
     */
    private static Random m_randomNumber = null;

    public GUID()
    {
        ByteArrayOutputStream theBytes = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(theBytes);
        try
        {
            if ( m_randomNumber == null )
            {
                m_randomNumber = new Random();
            }
            // The layout is 4 random bytes, 8 bytes of milliseconds since the epoch, then 4
            // address bytes, giving the 16 that isValid requires.
            data.writeInt(m_randomNumber.nextInt());

            Date currentTime = new java.util.Date();
            currentTime.getTime();
            data.writeLong(currentTime.getTime());

            try
            {
                InetAddress netAddress = InetAddress.getLocalHost();
                byte[] addr = netAddress.getAddress();
                // Takes the last four bytes of the address, so IPv4 and IPv6 hosts both contribute
                // exactly four.
                data.write(addr, addr.length - 4, 4);
            }
            catch(UnknownHostException ex)
            {
                // Without a host address, another random int fills the final four bytes.
                data.writeInt(m_randomNumber.nextInt());
            }

            // Any exception skips this line and leaves bytes null, so the GUID is invalid.
            bytes = theBytes.toByteArray();
        }
        catch(Exception e)
        {
        }
    }

    public GUID(String text)
    {
        bytes = StringToGUIDData(text);
    }

    public GUID(byte[] values)
    {
        // Keeps the given array itself, so later changes to that array change this GUID.
        bytes = values;
    }

    public boolean isValid()
    {
        return ( bytes != null && bytes.length == 16 );
    }

    public static GUID StringToGUID(String str)
    {
        return new GUID(str);
    }

    public byte [] bytes()
    {
        // Returns the internal array, not a copy.
        return bytes;
    }

    private static byte CharToByte(char theChar)
    {
        byte theByte;
        // Gives the value of a hex digit in either case; any other character silently becomes 0.
        switch(Character.toUpperCase(theChar))
        {
            case '0':
                theByte = (byte) 0;
                break;

            case '1':
                theByte = (byte) 1;
                break;

            case '2':
                theByte = (byte) 2;
                break;

            case '3':
                theByte = (byte) 3;
                break;

            case '4':
                theByte = (byte) 4;
                break;

            case '5':
                theByte = (byte) 5;
                break;

            case '6':
                theByte = (byte) 6;
                break;

            case '7':
                theByte = (byte) 7;
                break;

            case '8':
                theByte = (byte) 8;
                break;

            case '9':
                theByte = (byte) 9;
                break;

            case 'A':
                theByte = (byte) 10;
                break;

            case 'B':
                theByte = (byte) 11;
                break;

            case 'C':
                theByte = (byte) 12;
                break;

            case 'D':
                theByte = (byte) 13;
                break;

            case 'E':
                theByte = (byte) 14;
                break;

            case 'F':
                theByte = (byte) 15;
                break;

            default:
                theByte = (byte) 0;
                break;
        }

        return theByte;
    }

    private static byte[] StringToGUIDData(String s)
    {
        byte byteSet[];

        // Only the 38-character braced form is accepted; anything else returns null and yields an
        // invalid GUID.
        if(s.length() != 38)
        {
            return null;
        }

        if(s.charAt(0) != '{' || s.charAt(37) != '}')
        {
            return null;
        }

        byteSet = new byte[16];
        int theCount = 0;
        for(int i = 1; i < 9; i++)
        {
            // Each pass reads a pair of digits, with the inner ++i consuming the second, so the
            // loop steps by two and positions 1 to 8 give bytes 0 to 3.
            byteSet[theCount] = (byte)(16 * CharToByte(s.charAt(i)) + CharToByte(s.charAt(++i)));
            theCount++;
        }

        // The start indices skip the dash positions 9, 14, 19 and 24 without checking them, and
        // the groups give 2, 2, 2 and 6 bytes for 16 in all. For
        // "{00112233-4455-6677-8899-AABBCCDDEEFF}" the array runs 0x00, 0x11 through 0xFF.
        for(int i = 10; i < 14; i++)
        {
            byteSet[theCount] = (byte)(16 * CharToByte(s.charAt(i)) + CharToByte(s.charAt(++i)));
            theCount++;
        }

        for(int i = 15; i < 19; i++)
        {
            byteSet[theCount] = (byte)(16 * CharToByte(s.charAt(i)) + CharToByte(s.charAt(++i)));
            theCount++;
        }

        for(int i = 20; i < 24; i++)
        {
            byteSet[theCount] = (byte)(16 * CharToByte(s.charAt(i)) + CharToByte(s.charAt(++i)));
            theCount++;
        }

        for(int i = 25; i < 37; i++)
        {
            byteSet[theCount] = (byte)(16 * CharToByte(s.charAt(i)) + CharToByte(s.charAt(++i)));
            theCount++;
        }

        return byteSet;
    }

    private String dwordAsHexString(int dword)
    {
        long unsignedValue;

        if (dword < 0)
        {
            // Reads the int as unsigned 32-bit, so -1 becomes 0xffffffff and prints as "ffffffff";
            // output is lower-case and zero-padded to eight digits.
            unsignedValue = 0x100000000L + dword;
        }
        else
        {
            unsignedValue = dword;
        }
        String x = Long.toString(unsignedValue, 16);
        return "00000000".substring(0, 8 - x.length()) + x;
    }

    private String wordAsHexString(int word)
    {
        long unsignedValue;

        if (word < 0)
        {
            // Expects a 16-bit value: -1 becomes 0xffff and prints as "ffff". A value needing more
            // than four digits makes the padding substring throw.
            unsignedValue = 0x10000 + word;
        }
        else
        {
            unsignedValue = word;
        }
        String x = Long.toString(unsignedValue,16);
        return "0000".substring(0, 4 - x.length()) + x;
    }

    public static String byteAsHexString(int bt)
    {
        String s;
        long unsignedValue;

        // Returns two upper-case digits; negative bytes are shifted by 256, so -1 gives "FF" and
        // 10 gives "0A".
        if (bt == 0)
        {
            return "00";
        }

        if (bt < 0)
        {
            unsignedValue = 0x100 + bt;
        }
        else
        {
            unsignedValue = bt;
        }
        s = Long.toString(unsignedValue, 16).toUpperCase();
        if (s.length() == 1)
        {
            s = "0" + s;
        }
        return s;
    }

    /*
     * Following routine expects the given HexString to be
     * even in length. The routine does not do tolerance check
     */
    public static byte[] HexStringAsByte(String hex)
    {
        // Each digit pair becomes one byte, so "0aFF" gives {0x0A, (byte)0xFF}; an odd length
        // makes the final charAt throw.
        byte byteSet[] = new byte[hex.length()/2];
        int theCount = 0;

        for (int i = 0; i < hex.length(); i++)
        {
            byteSet[theCount] = (byte)(16 * CharToByte(hex.charAt(i)) + CharToByte(hex.charAt(++i)));
            theCount++;
        }
        return byteSet;
    }

    /**
     * This overloads rather than overrides Object.equals, so collections and equals(Object) calls
     * still compare by identity. Two invalid GUIDs are never equal, and a null g throws
     * NullPointerException.
     */
    public boolean equals( GUID g )
    {
        if ( !isValid() || !g.isValid() )
        {
            return false;
        }

        for ( int j=0; j<bytes.length; j++ )
        {
            if ( bytes[j] != g.bytes()[j] )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * @return the bytes as hex digits alone, without braces or dashes.
     */
    public String toShortString()
    {
        StringBuffer sb = new StringBuffer();
        // A null array gives the empty string.
        for (int i = 0; bytes != null && i < bytes.length; i++)
        {
            sb.append(byteAsHexString(bytes[i]));
        }
        return sb.toString();
    }

    public String toString()
    {
        // The byte count is not checked against 16; a shorter array still gets all the dashes but
        // fewer digits.
        if ( bytes == null )
        {
            return new String("{}");
        }

    // The groups run 4, 2, 2, 2 and 6 bytes, the layout StringToGUIDData parses, so toString
    // output can be fed back into GUID(String).
    StringBuffer sb = new StringBuffer("{");

        int i;
        for(i = 0; (i < 4) && (i < bytes.length); i++)
        {
            sb.append(byteAsHexString(bytes[i]));
        }

        sb.append("-");
        for(i = 4; (i < 6) && (i < bytes.length); i++)
        {
            sb.append(byteAsHexString(bytes[i]));
        }

        sb.append("-");
        for(i = 6; (i < 8) && (i < bytes.length); i++)
        {
            sb.append(byteAsHexString(bytes[i]));
        }

        sb.append("-");
        for(i = 8; (i < 16) && (i < bytes.length); i++)
        {
            sb.append(byteAsHexString(bytes[i]));

            // the last group is split after its first two bytes
            if(i == 9)
            {
                sb.append("-");
            }
        }

        sb.append("}");

        // byteAsHexString already returns upper case, and the braces and dashes have no case, so
        // this call changes nothing visible.
        return sb.toString().toUpperCase();
    }
}
