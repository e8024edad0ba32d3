/*
 * Holds one network-address attribute value: an address type code and the raw address bytes. The
 * public constructor passes an empty name to a private one, which masks the type to 32 bits and
 * takes its own copy of the bytes. getAddress hands out a fresh copy on each call. As a composite,
 * it exposes the type and the byte length as NdsInteger parts by the ids in compositeIds, but it
 * never returns the bytes themselves through getValue or getValues. Ordering and approximate
 * matching are not supported and throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class NdsNetAddress implements   NdsAttributeValue,
                                        SchemaComposite,
                                        Cloneable,
                                        Serializable
{
    /**
     * Type codes that callers can pass as type; nothing in this class checks that type is one of
     * them.
     */
    public final static int TYPE_NONE = 0;
    public final static int TYPE_IPX = 1;
    public final static int TYPE_DDP = 3;
    public final static int TYPE_ASP = 4;
    public final static int TYPE_UDP = 8;
    public final static int TYPE_TCP = 9;
    public final static int TYPE_UDP6 = 10;
    public final static int TYPE_TCP6 = 11;
    /**
     * matches any type
     */
    public final static int TYPE_WILD = 0x8000;

    /**
     * Only masks 0 and 1 pass supportsMatchingRules against this value.
     */
    private static final int matchingRules = 1;

    private static String[] compositeIds = new String[3];

    static
    {
        compositeIds[0] = "type";
        compositeIds[1] = "length";
        compositeIds[2] = "address";
    }

    private String name;

    protected int type;
    protected byte[] address;

    
    // Constructors for class NdsNetAddress
    public NdsNetAddress(long type,
                        byte[] address)
    {
       this("", type, address);
    }


    /**
     * Leaves address null, so toString, clone, getLength and getAddress throw NullPointerException
     * until a subclass sets it.
     */
    protected NdsNetAddress()
    {
        this.type = -1;
    }


    private NdsNetAddress(String name, 
                         long type, 
                         byte[] address)
    {
        this.type = (int)(type & 0xffffffffL);
        // address must not be null. The clone keeps later edits to the caller's array out of this
        // object.
        this.address = address.clone();
        this.name = name;

    }

    protected NdsNetAddress(NdsNetAddress value)
    {
        this.type = value.type;
        // Shares the array with value instead of copying it, so a change to the bytes made through
        // one object reaches the other.
        this.address = value.address;
        this.name = value.name;
    }


// SchemaValue Overides
    public int compareTo (Object o) throws Exception
    {
        throw new Exception();
    }

    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof NdsNetAddress)) {
            return false;
        }

        NdsNetAddress dn = (NdsNetAddress)o;
	if (getType() != dn.getType()) {
		return false;
	}

	// A length mismatch returns false before the byte loop runs, so the loop never indexes past
	// the end of the other array.
	if (address.length != dn.getLength()) {
		return false;
	}

	byte[] value = dn.getAddress();
	for( int i=0; i  < address.length; i++) {
		if ( address[i] != value[i])
			return false;
	}
	return true;
    }

    public int hashCode()
    {
        return 31 * type + Arrays.hashCode(address);
    }

    public String getName()
    {
        return name;
    }


    public String getSyntaxId()
    {
        return "Network Address";
    }


// Interface SchemaComposite Overides
    public int count()
    {
        return NdsNetAddress.compositeIds.length;
    }

    public SchemaValue getValue(String id)
    {
        SchemaValue value = null;
        // Match ignores case. A null id throws NullPointerException, while "address" and unknown
        // ids return null.
        if ( id.equalsIgnoreCase(compositeIds[0]))
        {
            value = new NdsInteger( NdsNetAddress.compositeIds[0],
                            type );
        }
        else if ( id.equalsIgnoreCase(compositeIds[1]))
        {
            // Reports the byte count, for example 4 for a four-byte address.
            value = new NdsInteger( NdsNetAddress.compositeIds[1],
                                 address.length );
        }
        else if ( id.equalsIgnoreCase(compositeIds[2]))
        {
            // address cannot be displayed.  return null.
        }
        return value;
    }


    public Enumeration getValueIds()
    {
        Vector keyVector = new Vector();
        for (int i=0; i< compositeIds.length; i++)
            keyVector.addElement( compositeIds[i] );
        return keyVector.elements();

    }

    public Enumeration getValues()
    {
        Vector valuesVector = new Vector();
        // Only the type and the length are added, so this enumeration holds two entries while
        // getValueIds lists three.
        valuesVector.addElement( new NdsInteger( NdsNetAddress.compositeIds[0],
                                 type ) );
        valuesVector.addElement( new NdsInteger( NdsNetAddress.compositeIds[1],
                            address.length ) );
        // address cannot be displayed.

        return valuesVector.elements();
    }

// Local class NdsNetAddress Overides

    public boolean approximate(Object o) throws Exception
    {
        throw new Exception();
    }

    public int getNdsSyntaxId()
    {
        return 12;
    }

    public boolean supportsMatchingRules( int ruleMask )
    {
        if ( ( ruleMask & NdsNetAddress.matchingRules) == ruleMask )
            return true;
        else
            return false;
    }

    public Object clone()
    {
        try
        {
            NdsNetAddress dn = (NdsNetAddress)super.clone();
            dn.type = type;
            // The copy gets its own byte array, so edits to one object's bytes do not reach the
            // other.
            dn.address = address.clone();
            dn.name = name;
            return dn;
        }
        catch( CloneNotSupportedException e )
        {
            throw new InternalError();
        }
    }

    public String toString()
    {
        // Prints the signed type and the byte count, for example "9;4;".
        return (String.valueOf(type) + ";" + address.length + ";");
    }

    public long getType()
    {
        return (type & 0xffffffffL);
    }

    public long getLength()
    {
        // An array length is never negative, so the mask leaves it unchanged.
        return (address.length & 0xffffffffL);
    }

    public byte[] getAddress()
    { 
        // Returns a new copy on each call, so callers cannot change the stored bytes.
        return (address.clone());
    }
}
