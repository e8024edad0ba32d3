package com.novell.service.schema;

/**
 * The interfce that all values, both simple and complex, must implement
 * to become part of a schema.
 * 
 * 
 */

public interface SchemaValue
{
   /**
    * Indicates whether some other schema element is equal to this one.
    *
    * @param   obj    The object with which to compare this schema element.
    *
    * @return  True if this schema element is equal to the passed schema element.
    * Otherwise, False is returned.
    */
   public boolean equals(Object obj);
   
   /**
    * Returns the schema syntax ID of this schema element.
    *
    * @return  The schema syntax ID of this schema element.
    */
   public String getSyntaxId();
   
   /**
    * Returns the value name or null if the value is nameless.
    *
    * @return  The value name or null if the value is nameless.
    */
   public String getName();
   
   /**
    * Compares this object with the specified object for order an returns a
    * negative integer, zero, or a positive integer as this object is less than,
    * equal to, or greater than the passed object.  The throws keyword indicates
    * the entered object may not be an appropriate object to be compared with
    * this object.
    *
    * @param   other  The Object to be compared with this object.
    *
    * @return  a negative integer, zero, or a positive integer as this object
    * is less than, equal to, or greater than the passed object.
    *
    * @throws Exception if the entered object may not be an appropriate object to be compared with
    * this object.
    */
   public int compareTo(Object other) throws Exception;
}
