/*
 * Wraps a full 64-bit signed long with an attribute name, and offers the SchemaNumber conversions
 * and a "Long" toString. Only the protected constructor creates instances. Unlike the 32-bit
 * wrappers, it keeps the whole long, so comparison and equality use all 64 bits.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaNumber;

import java.io.Serializable;

public class NdsLong implements SchemaNumber, Serializable {
    protected long value;
    protected String name;

    
    protected NdsLong(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public int compareTo(Object anObject) throws Exception {
        if( anObject instanceof NdsLong ) {
            // Reads the other object's field directly and compares signed values; an argument that
            // is not an NdsLong, or is null, throws IllegalArgumentException.
            long thatValue = ((NdsLong)anObject).value;
            if ( value > thatValue )
                return 1;
            else if ( value < thatValue )
                return -1;
            else
                return 0;
        }
        else
            throw new IllegalArgumentException();
    }

    public boolean equals( Object object ) {
        if( object == null || !(object instanceof NdsLong) )
            return false;
        if( value != ((NdsLong)object).value )
            return false;

        return true;
    }

    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    public String getName() {
        return name;
    }

    public String getSyntaxId() {
        return "Long";
    }

    public int intValue() {
        // Keeps the low 32 bits, so 4294967296L gives 0.
        return (int)value;
    }

    public long longValue() {
        return value;
    }

    public float floatValue() {
        return (float)value;
    }

    public double doubleValue() {
        return (double)value;
    }

    public byte byteValue() {
        return (byte)value;
    }

    public short shortValue() {
        return (short)value;
    }

    public String toString() {
        String valStr = String.valueOf(value);
        String buff;

        // A null name gives "Long 7"; a named value gives "Long size = 7".
        if ( name == null )
            buff = getSyntaxId() + " " + valStr;
        else
            buff = getSyntaxId() + " " + name + " = " + valStr;

        return buff;
    }
}
