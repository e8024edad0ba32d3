/*
 * Holds one fax-number attribute value: a telephone number string, a bit count kept as an unsigned
 * 32-bit quantity inside an int, and the object's own copy of a parameter byte array. The public
 * constructor passes an empty name to a private one, which masks the count and copies the array.
 * getBitCount undoes the mask on the way out. As a composite, it exposes its parts by the ids in
 * compositeIds, wrapping the number in an NdsString and the count in an NdsInteger, but it never
 * hands out the byte parameters through getValue or getValues. Ordering and approximate matching
 * are not supported and throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class NdsFAXNumber implements NdsAttributeValue,
                                     SchemaComposite,
                                     Cloneable,
                                     Serializable
{


    /**
     * Bit set of supported matching rules; supportsMatchingRules accepts a mask only if every bit
     * in that mask is also set here.
     */
    private static final int matchingRules = 1;

    /**
     * Part ids in a fixed order, shared by all instances and filled once by the static block
     * below. getValue matches against them ignoring case, and getValueIds returns them in this
     * order.
     */
    private static String[] compositeIds = new String[3];

    static
    {
        compositeIds[0] = "telephoneNumber";
        compositeIds[1] = "bitCount";
        compositeIds[2] = "parameters";
    }



    private String name;

    protected String telephoneNumber;
    protected int bitCount;
    protected byte[] parameters;
    
    // Constructors for class NdsFAXNumber
    public NdsFAXNumber(String telno,
                        long bitCount,
                        byte[] parms)
    {
       // Uses an empty string, not null, as the attribute name. parms must not be null, because
       // the private constructor reads its length.
       this( "", telno, bitCount, parms);
    }


    protected NdsFAXNumber()
    {
        // Placeholder state for subclasses: getBitCount on it returns 4294967295, and equals and
        // clone throw NullPointerException until telephoneNumber and parameters are set.
        this.telephoneNumber = null;
        this.bitCount = -1;
        this.parameters = null;
    }


    private NdsFAXNumber(String name, 
                         String telno, 
                         long bitCount, 
                         byte[] parms)
    {
        int parmLength = parms.length;
        this.telephoneNumber = telno;
        // Keeps the low 32 bits, so 4294967295L is stored as -1 and 4294967296L as 0; getBitCount
        // masks again to return the unsigned value.
        this.bitCount = (int)(bitCount & 0xffffffffL);
        this.parameters = new byte[parmLength];
        // Copies the array so that later changes to the caller's parms do not reach this object.
        System.arraycopy( parms, 0, this.parameters, 0, parmLength );
        this.name = name;

    }

    protected NdsFAXNumber(NdsFAXNumber num)
    {
        // num.parameters must not be null, or this throws NullPointerException.
        int parmLength = num.parameters.length;
        this.telephoneNumber = num.telephoneNumber;
        this.bitCount = num.bitCount;
        this.parameters = new byte[parmLength];
        System.arraycopy( num.parameters, 0,
                    this.parameters, 0,
                    parmLength );
		this.parameters = num.parameters.clone();
        this.name = num.name;
    }


// SchemaValue Overides
    public int compareTo (Object o) throws Exception
    {
        throw new Exception();
    }

    public boolean equals(Object o)
    {
        // Subclass instances pass this instanceof check as well, and the name takes no part in
        // equality.
        if (o == null || !(o instanceof NdsFAXNumber)) {
            return false;
        }

        NdsFAXNumber dn = (NdsFAXNumber)o;
	// telephoneNumber must be non-null on this side, or this throws NullPointerException.
	if (!telephoneNumber.equals(dn.telephoneNumber)) {
		return false;
	}

	if (getBitCount() != dn.getBitCount()) {
		return false;
	}

	byte[] parmList = dn.getParameters();
	if (parameters.length != parmList.length) {
		return false;
	}
	// Walks this object's parameter array and compares the byte at each index with the other
	// object's.
	for( int i=0; i  < parameters.length; i++) {
		if ( parameters[i] != parmList[i])
			return false;
	}
	return true;
    }

    public int hashCode()
    {
        return 31 * ((telephoneNumber == null) ? 0 : telephoneNumber.hashCode()) + bitCount;
    }

    public String getName()
    {
        return name;
    }


    public String getSyntaxId()
    {
        return "Facsimile Telephone Number";
    }


// Interface SchemaComposite Overides
    public int count()
    {
        return NdsFAXNumber.compositeIds.length;
    }

    public SchemaValue getValue(String id)
    {
        SchemaValue value = null;
        if ( id.equalsIgnoreCase(compositeIds[0]))
        {
            // Lookup ignores case, so "BITCOUNT" also matches. A null id throws
            // NullPointerException.
            value = new NdsString( NdsFAXNumber.compositeIds[0],
                            telephoneNumber );
        }
        else if ( id.equalsIgnoreCase(compositeIds[1]))
        {
            value = new NdsInteger( NdsFAXNumber.compositeIds[1],
                                 bitCount );
        }
        else if ( id.equalsIgnoreCase(compositeIds[2]))
        {
            // Parameters cannot be displayed.  return null.
        }
        // Returns null both for "parameters" and for any id that matches nothing.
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
        // Adds only the telephone number and the bit count, so these entries line up with the
        // first two ids of getValueIds but not with the third.
        Vector valuesVector = new Vector();
        valuesVector.addElement( new NdsString( NdsFAXNumber.compositeIds[0],
                                 telephoneNumber ) );
        valuesVector.addElement( new NdsInteger( NdsFAXNumber.compositeIds[1],
                            bitCount ) );
        // Parameters cannot be displayed.

        return valuesVector.elements();
    }

// Local class NdsFAXNumber Overides

    public boolean approximate(Object o) throws Exception
    {
        throw new Exception();
    }

    public int getNdsSyntaxId()
    {
        return 11;
    }

    public boolean supportsMatchingRules( int ruleMask )
    {
        // True when ruleMask has no bit outside matchingRules: masks 0 and 1 pass, while 2 and 3
        // fail.
        if ( ( ruleMask & NdsFAXNumber.matchingRules) == ruleMask )
            return true;
        else
            return false;
    }

    public Object clone()
    {
        try
        {
            // Object.clone copies the fields shallowly; the parameter array is then cloned so the
            // copy owns its own bytes.
            NdsFAXNumber dn = (NdsFAXNumber)super.clone();
            dn.telephoneNumber = telephoneNumber;
	    dn.bitCount = bitCount;
            dn.parameters = parameters.clone();
            dn.name = name;
            return dn;
        }
        catch( CloneNotSupportedException e )
        {
            // The class implements Cloneable, so this branch is not reached by this class.
            throw new InternalError();
        }
    }

    public String toString()
    {
        // Uses the signed bitCount field: number "123" with count 14400 prints "123;14400;", but a
        // count above 2147483647 prints as negative.
        return (telephoneNumber + ";" + String.valueOf(bitCount) + ";" );
    }

    public String getTelephoneNumber()
    {
        return telephoneNumber;
    }

    public long getBitCount()
    {
        return (bitCount & 0xffffffffL);
    }

    public byte[] getParameters()
    { 
        // Returns the stored array itself, so a caller's writes to it change this value.
        return parameters;
    }
}
