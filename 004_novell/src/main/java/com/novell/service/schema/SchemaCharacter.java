package com.novell.service.schema;

/**
 * This interface provides the methods for managing character values in a
 * schema.
 *
 * 
 */

public interface SchemaCharacter extends SchemaValue
{
   /**
    * Returns the character value represented by this instance.
    *
    * @return  The character value represented by this instance.
    */
   public char charValue();
}
