/*
 * Holds a single name string with case-insensitive equality, and serves as the base type for names
 * that other code resolves to object ids. Cloning and the copy constructor both produce an
 * independent holder that refers to the same immutable string.
 */
package com.novell.service.file.nw.calls;

public class ObjectName implements Cloneable {
    /**
     * The name of this object.
     *
     * @serial
     * @see #getName
     * @see #setName
     */
    private String name;

    /**
     * Creates an empty instance of an ObjectName.
     */
    public ObjectName() {
        name = name;
    }

    /**
     * Creates an ObjectName with the supplied name.
     *
     * @param name The name for the ObjectName.
     */
    public ObjectName(String name) {
	this.name = name;
    }

    /**
     * Copy constructor, creates a new ObjectName with a copy of the existing
     * ObjectName's name.
     *
     * @param n The source ObjectName.
     */
    public ObjectName(ObjectName n) {
	name = n.getName();
    }

    /**
     * Gets the ObjectName name
     *
     * @return The name of this ObjectName.
     */
    public String getName() {
	return name;
    }

    /**
     * Sets the ObjectName name
     *
     * @param name The name of this ObjectName.
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * Gets a string representing this ObjectName.
     *
     * @return The string representing this ObjectName.
     */
    public String toString() {
	// Prefixes the name with a label, e.g. a name of ADMIN prints as "Name: ADMIN"; a null name
	// prints as "Name: null".
	return new String("Name: " + name);
    }

    /**
     * Creates a copy of this ObjectName object.
     *
     * @return A copy of this ObjectName object.
     */
    public Object clone() {
	Object object = null;
	try {
	    object = super.clone();
	} catch (CloneNotSupportedException e) {
	    throw new InternalError();  // should never happen, Object is cloneable
	}
	((ObjectName) object).name = this.name;

	return object;
    }

    /**
     * Compares two ObjectName objects for equality.
     *
     * @return True if the two ObjectName objects are the same.
     */
    public boolean equals(Object object) {
	// Equality ignores case, so "Admin" and "ADMIN" are equal; the name of the argument is the one
	// whose equalsIgnoreCase is called.
	if (object == this)
	    return true;
	if (object instanceof ObjectName == false)
	    return false;
	String otherName = ((ObjectName) object).getName();
	if (otherName == null)
	    return name == null;
	if (otherName.equalsIgnoreCase(name) == false)
	    return false;

	return true;
    }

    /**
     * Returns a hash code consistent with the case-insensitive equals.
     *
     * @return The hash code of this ObjectName.
     */
    public int hashCode() {
	if (name == null)
	    return 0;
	int h = 0;
	for (int i = 0; i < name.length(); i++)
	    h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
	return h;
    }
}
