/*
 * Holds one hold attribute value: an object name and an amount kept as an unsigned 32-bit quantity
 * inside an int. The public constructor passes an empty name to a private one that masks the
 * amount, and getAmount masks it back to a non-negative long. As a composite, it exposes the
 * object name as an NdsString and the amount as an NdsInteger, using the ids in compositeIds.
 * Ordering and approximate matching are not supported and throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class NdsHold implements NdsAttributeValue,
                                SchemaComposite,
                                Cloneable,
                                Serializable
{


    /**
     * Mask of supported matching rules; only masks made of bit 1 alone, or 0, pass
     * supportsMatchingRules.
     */
    private static final int matchingRules = 1;

    /**
     * Part ids shared by all instances and filled once by the static block; getValue and
     * getValueIds both rely on this order.
     */
    private static String[] compositeIds = new String[2];

    static
    {
        compositeIds[0] = "objectName";
        compositeIds[1] = "amount";
    }



    private String name;

    protected String objectName;
    protected int amount;
    
    // Constructors for class NdsHold
    public NdsHold(String objectName,
                        long amount)
    {
       this( "", objectName, amount);
    }


    /**
     * Leaves every field in a placeholder state. equals called on such an object throws
     * NullPointerException because objectName is null.
     */
    protected NdsHold()
    {
        this.objectName = null;
        this.amount = -1;
        name = null;
    }


    private NdsHold(String name, 
                         String objectName, 
                         long amount)
    {
        this.objectName = objectName;
        // Keeps the low 32 bits, so 3000000000L is stored as -1294967296 and getAmount returns
        // 3000000000 again.
        this.amount = (int)(amount & 0xffffffffL);
        this.name = name;

    }

    protected NdsHold(NdsHold hold)
    {
        this.objectName = hold.objectName;
        this.amount = hold.amount;
        this.name = hold.name;
    }


// SchemaValue Overides
    public int compareTo (Object o) throws Exception
    {
        throw new Exception();
    }

    public boolean equals(Object o)
    {
        if (o == null || !(o instanceof NdsHold)) {
            return false;
        }

        NdsHold hold = (NdsHold)o;
	// objectName must be non-null on this side. The name field takes no part in equality.
	if (!objectName.equals(hold.objectName)) {
		return false;
	}

	if (amount != hold.amount) {
		return false;
	}
	return true;
    }

    public int hashCode()
    {
        return 31 * ((objectName == null) ? 0 : objectName.hashCode()) + amount;
    }

    public String getName()
    {
        return name;
    }


    public String getSyntaxId()
    {
        return "Hold";
    }


// Interface SchemaComposite Overides
    public int count()
    {
        return NdsHold.compositeIds.length;
    }

    public SchemaValue getValue(String id)
    {
        SchemaValue value = null;
        // Match ignores case. A null id throws NullPointerException, and an unknown id returns
        // null.
        if ( id.equalsIgnoreCase(compositeIds[0]))
        {
            value = new NdsString( NdsHold.compositeIds[0], objectName );
        }
        else if ( id.equalsIgnoreCase(compositeIds[1]))
        {
            value = new NdsInteger( NdsHold.compositeIds[1], amount );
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
        valuesVector.addElement( new NdsString( NdsHold.compositeIds[0], objectName ) );
        // Passes the signed int amount; NdsInteger masks it back to the same 32 bits, so no
        // information is lost.
        valuesVector.addElement( new NdsInteger( NdsHold.compositeIds[1], amount ) );

        return valuesVector.elements();
    }

// Local class NdsHold Overides

    public boolean approximate(Object o) throws Exception
    {
        throw new Exception();
    }

    public int getNdsSyntaxId()
    {
        return 26;
    }

    public boolean supportsMatchingRules( int ruleMask )
    {
        // True only when ruleMask has no bit beyond matchingRules.
        if ( ( ruleMask & NdsHold.matchingRules) == ruleMask )
            return true;
        else
            return false;
    }

    public Object clone()
    {
        try
        {
            // A shallow copy from Object.clone is enough, since the fields are a String and ints;
            // the assignments below repeat what it already copied.
            NdsHold hold = (NdsHold)super.clone();
            hold.objectName = objectName;
	    hold.amount = amount;
            hold.name = name;
            return hold;
        }
        catch( CloneNotSupportedException e )
        {
            throw new InternalError();
        }
    }

    public String toString()
    {
        // Gives "name;amount" with the signed amount and no trailing separator, for example
        // "queue;10".
        return objectName + ";" + String.valueOf(amount);
    }

    public String getObjectName()
    {
        return objectName;
    }

    public long getAmount()
    {
        return (amount & 0xffffffffL);
    }
}
