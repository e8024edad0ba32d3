/*
 * A schema value that is a number, readable as each of the primitive numeric types.
 */
package com.novell.service.schema;

public interface SchemaNumber extends SchemaValue
{
    public int intValue();

    public long longValue();

    public float floatValue();

    public double doubleValue();

    public byte byteValue();

    public short shortValue();
}
