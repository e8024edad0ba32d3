package com.novell.service.schema;

import java.util.Enumeration;

/**
 * This interface provides the methods for managing composite values in a
 * schema.
 * 
 * 
 */

public interface SchemaComposite extends SchemaValue
{
    /**
     * Returns the number of values in the composite.
     * 
     * @return  The number of values in the composite.
     */
    public int count();
    
    /**
     * Returns an enumeration of the value IDs in the composite.
     * 
     * @return An enumeration of the value IDs (as strings) in the composite.
     */
    public Enumeration getValueIds();
    
    /**
     * Returns the SchemaValue object that has the specified value ID.
     * 
     * @param   id  The value ID string of the value object to return.
     * @return      A SchemaValue object.
     */
    public SchemaValue getValue(String id);
    
    /**
     * Returns an enumeration of the individual SchemaValue objects
     * in the composite.
     * 
     * @return An enumeration of the SchemaValue objects within the composite.
     */
    public Enumeration getValues();
}
