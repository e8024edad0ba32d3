/*
 * Holds a network address as a type code plus a byte array, built from raw bytes, an InetAddress
 * or a text form such as "tcp = 0 80". Every constructor passes its input to one of the setAddress
 * methods. setAddress(int, byte[]) copies its input and getAddress returns a copy. toString turns
 * the pair back into text, hex for IPX and for unknown types and dotted decimal otherwise. All
 * accessors are synchronized on the instance.
 */
package com.novell.service.session.xplat;

import com.novell.service.toolkit.jcl.NWLong;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * This class represents an NetWare address. It abstracts away the underlying
 * protocol so that it can be used to refer to any server or client regardless
 * of the underlying protocol.
 */
public class Address
    implements Serializable
{
    private static final boolean DEBUG = false;     // True to enable debug dump
    private static final boolean S_DEBUG = false;   // True to enable method dump		
    /**
     * Not final; it chooses what setAddress(InetAddress) stores: reordered bytes written into a
     * new six-byte array when true, the raw byte array when false.
     */
    private static boolean NT_PORT_KLUDGE = true;

    public final static int TYPE_NONE = 0;   // No address
    public final static int TYPE_IPX = 1;    // IPX address
    public final static int TYPE_DDP = 3;    // DDP address
    public final static int TYPE_ASP = 4;    // ASP address
    public final static int TYPE_UDP = 8;    // UDP address
    public final static int TYPE_TCP = 9;    // TCP address
    public final static int TYPE_UDP6 = 10;    // UDP6 address
    public final static int TYPE_TCP6 = 11;    // TCP6 address
    public final static int TYPE_WILD = 32768;   // Wildcard address

    /**
     * Becomes null when setAddress(int, byte[]) gets a null array with a type other than IPX, TCP
     * or UDP; getAddress and toString both handle that case.
     */
    private byte[] address;     // NetWare address
    private int type;           // NetWare address type

    /**
     * Create an address with the given contents.
     * @param type Network address type.
     * @param address Byte array representing the address.
     */
    public Address(int type, byte[] address)
    {
        setAddress( type, address );
    }

    /**
     * Create an address given an InetAddress.
     * @param address An InetAddress.
     */
    public Address(InetAddress address)
    {
        setAddress( address );
    }

    /**
     * Create an address given a String representation.
     * @param address String representation of the address. An example for an NT
     * difs server is <code>tcp = 203 0 113 1 0 57 209 220 2 9 0 0 0 0 0</code>.
     * For a NetWare difs server it would be <code>tcp = 203 0 113 64 0 0 0 0 0 0</code> where "libdifs" is loaded on the server.
     */
    public Address(String address)
    {
        // Spaces and '=' both separate tokens, so "tcp = 0 80" and "tcp 0 80" parse the same: the
        // first token names the type and every later token becomes one byte.
        StringTokenizer st = new StringTokenizer( address, " =" );

        // TYPE_WILD stays when the string is empty or its first token matches none of the
        // lowercase names below, which are compared case-sensitively; an empty string also leaves
        // a zero-length array.
        int newType = TYPE_WILD;
        byte[] newAddress = new byte[0];
        int radix = 10;

        if (st.hasMoreTokens())
        {
            String typeString = st.nextToken();
            if (typeString.equals( "ipx" ))
            {
                newType = TYPE_IPX;
                // Only IPX bytes are read as hexadecimal; every other type, known or not, is read
                // as decimal.
                radix = 16;
            }
            else if (typeString.equals( "ddp" ))
            {
                newType = TYPE_DDP;
            }
            else if (typeString.equals( "asp" ))
            {
                newType = TYPE_ASP;
            }
            else if (typeString.equals( "udp" ))
            {
                newType = TYPE_UDP;
            }
            else if (typeString.equals( "tcp" ))
            {
                newType = TYPE_TCP;
            }
            else if (typeString.equals( "udp6" ))
            {
                newType = TYPE_UDP6;
            }
            else if (typeString.equals( "tcp6" ))
            {
                newType = TYPE_TCP6;
            }
            // Sized from the tokens still left after the type token was taken.
            newAddress = new byte[st.countTokens()];
            int i = 0;
            while (st.hasMoreTokens())
            {
                // Each token is parsed as a short and then narrowed, so "255" (or "ff" for IPX)
                // becomes the byte -1, while a token outside the short range or not a number
                // throws NumberFormatException.
                newAddress[i++] = (byte)Short.parseShort( st.nextToken(), radix );
            }
        }
        setAddress( newType, newAddress );
    }

    /**
     * Get the addres.
     * @return Byte array containing the contents of the address.
     */
    public synchronized byte[] getAddress()
    {
        // A null array is returned as null, so callers must check for it.
        if (this.address == null)
            return (null);

        // Clone the array before returning it
        byte[] newAddress = new byte[this.address.length];
        for (int i = 0; i < this.address.length; i++)
            newAddress[i] = this.address[i];
        return newAddress;
    }

    /**
     * Get the network address type.
     * @return Network address type. The type will be one of<br>
     * <ul>
     * <li>Address.TYPE_NONE</li>
     * <li>Address.TYPE_IPX</li>
     * <li>Address.TYPE_DDP</li>
     * <li>Address.TYPE_ASP</li>
     * <li>Address.TYPE_UDP</li>
     * <li>Address.TYPE_UDP6</li>
     * <li>Address.TYPE_TCP</li>
     * <li>Address.TYPE_TCP6</li>
     * <li>Address.TYPE_WILD</li>
     * </ul>
     */
    public synchronized int getType()
    {
        return (this.type);
    }

    /**
     * Set the address type and contents
     * @param type Network address type. The type should be one of<br>
     * <ul>
     * <li>Address.TYPE_NONE</li>
     * <li>Address.TYPE_IPX</li>
     * <li>Address.TYPE_DDP</li>
     * <li>Address.TYPE_ASP</li>
     * <li>Address.TYPE_UDP</li>
     * <li>Address.TYPE_UDP6</li>
     * <li>Address.TYPE_TCP</li>
     * <li>Address.TYPE_TCP6</li>
     * <li>Address.TYPE_WILD</li>
     * </ul>
     * @param address New contents of the address.
     */
    public synchronized void setAddress(int type, byte[] address)
    {
        this.type = type;

        if (address == null)
        {
            // With a null array, IPX gets 12 zero bytes, TCP and UDP get 6, and any other type
            // gets no array; the type is stored in every case.
            if (this.type == TYPE_IPX)
            {
                this.address = new byte[12];
            }
            else if (this.type == TYPE_TCP)
            {
                this.address = new byte[6];
            }
            else if (this.type == TYPE_UDP)
            {
                this.address = new byte[6];
            }
            else
            {
                this.address = null;
                return;
            }
        }
        else
        {
            // A non-null array is always copied, even a zero-length one, so later changes to the
            // caller's array do not reach this address.
            this.address = new byte[address.length];
        }

        if (address != null)
        {
            for (int i = 0; i < address.length; i++)
                this.address[i] = address[i];
        }
    }

    /**
     * Set the address type and contents
     * @param address InetAddress.
     */
    public synchronized void setAddress(InetAddress address)
    {
        // A null InetAddress is rejected before the type is changed.
        if (address == null)
            throw new NullPointerException( "newAddress" );

        // The type is always set to UDP here, whatever family the InetAddress belongs to.
        this.type = TYPE_UDP;

        byte[] tempAddress = address.getAddress();

        if (NT_PORT_KLUDGE)
        {
            // Writes into a new six-byte array: raw bytes 4 and 5, when present, become the first
            // two bytes (left zero otherwise) and raw bytes 0 to 3 become the next four.
            this.address = new byte[6];
            if (tempAddress.length > 5)
            {
                this.address[0] = tempAddress[4];   // Port
                this.address[1] = tempAddress[5];
            }

            this.address[2] = tempAddress[0];   // IP
            this.address[3] = tempAddress[1];
            this.address[4] = tempAddress[2];
            this.address[5] = tempAddress[3];
        }
        else
        {
            // Stores the array returned by getAddress itself, without copying it into a new one.
            this.address = tempAddress;
        }
    }

    /**
     * String representation of the address.
     * @return String representation of the address.
     */
    public synchronized String toString()
    {
        StringBuffer delimitedAddress = new StringBuffer();
        int radix = 10;

        // IPX prints each byte as two hex digits after zero padding, with a colon after the 4th
        // and 10th bytes, so twelve bytes print as groups of 4, 6 and 2 bytes; a null array prints
        // only "IPX = ".
        if (type == TYPE_IPX)
        {
            delimitedAddress.append( "IPX = " );
            if (address != null)
            {
                for (int i = 0; i < address.length; i++)
                {
                    String addressString = Long.toString( NWLong.byteToLong( address[i] ), 16 );
                    delimitedAddress.append( padWithZero( addressString, 2 ) );
                    if ((i == 3) || (i == 9))
                    {
                        delimitedAddress.append( ':' );
                    }
                }
            }
        }
        else
        {
            // Each other known type prints its name; any other code, including TYPE_NONE and
            // TYPE_WILD, prints as "UNKNOWN(0) " or "UNKNOWN(32768) " and switches the bytes to
            // hex.
            switch (type)
            {
                case TYPE_DDP:
                    delimitedAddress.append( "DDP " );
                    break;
                case TYPE_ASP:
                    delimitedAddress.append( "ASP " );
                    break;
                case TYPE_UDP:
                    delimitedAddress.append( "UDP " );
                    break;
                case TYPE_UDP6:
                    delimitedAddress.append( "UDP6 " );
                    break;
                case TYPE_TCP:
                    delimitedAddress.append( "TCP " );
                    break;
                case TYPE_TCP6:
                    delimitedAddress.append( "TCP6 " );
                    break;
                default:
                    delimitedAddress.append( "UNKNOWN(" + Integer.toString( type ) + ") " );
                    radix = 16;
            }
            if (address != null)
            {
                for (int i = 0; i < address.length; i++)
                {
                    long value = NWLong.byteToLong( address[i] );
                    // Bytes are separated by '.', with none before the first.
                    if (i > 0)
                        delimitedAddress.append( '.' );
                    delimitedAddress.append( Long.toString( value, radix ) );
                }
            }
            else
            {
                // A null array prints as "(null)" after the type label, which the IPX branch never
                // does.
                delimitedAddress.append( "(null)" );
            }
        }

        return new String( delimitedAddress );
    }


    /**
     * Left-pads orig with '0' up to length characters; a string that is already that long or
     * longer comes back unchanged.
     */
    private String padWithZero(String orig, int length)
    {
        StringBuffer retVal = new StringBuffer();

        for (int i = 0; i < length - orig.length(); i++)
            retVal.append( '0' );
        retVal.append( orig );
        return new String( retVal );
    }

}  // Address
