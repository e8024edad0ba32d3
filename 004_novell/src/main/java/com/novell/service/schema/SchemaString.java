package com.novell.service.schema;

/**
 * This interface provides the methods needed for managing string values in
 * a schema.
 * 
 * 
 */

public interface SchemaString extends SchemaValue
{
    /**
     * Returns the string value represented by this instance.
     *  
     * @return  The string value represented by this instance.
     */
    public String stringValue();
}
