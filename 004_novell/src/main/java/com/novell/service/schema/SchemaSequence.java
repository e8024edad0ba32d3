package com.novell.service.schema;

import java.util.Enumeration;

/**
 * This interface provides the methods needed for managing sequence values in
 * a schema.
 * 
 * 
 */

public interface SchemaSequence extends SchemaValue
{
    /**
     * Returns the number of values in the sequence.
     * 
     * @return  The number of values in the sequence.
     */
    public int count();
    
    /**
     * Returns an enumeration of the individual SchemaValue objects
     * in the sequence.
     * 
     * @return An enumeration of the SchemaValue objects within the sequence.
     */
    public Enumeration getValues();
}
