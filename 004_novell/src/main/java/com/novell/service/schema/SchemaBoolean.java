package com.novell.service.schema;

/**
 * This interface provides the methods for managing boolean values in a
 * schema.
 * 
 * 
 */

public interface SchemaBoolean extends SchemaValue
{
    /**
     * Returns the boolean value represented by this instance.
     *  
     * @return  The boolean value represented by this instance.
     */
    public boolean booleanValue();
}
