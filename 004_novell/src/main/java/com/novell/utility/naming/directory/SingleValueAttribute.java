/*
 * Attribute holding at most one value, with hasValue telling an absent value apart from a stored
 * null. add replaces rather than appends, and index-based operations are unsupported. Schema
 * lookups throw OperationNotSupportedException. getAll returns an inner one-shot enumeration that
 * reads the current value field.
 */
package com.novell.utility.naming.directory;

import java.lang.reflect.Array;
import java.util.NoSuchElementException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

public class SingleValueAttribute implements Attribute
{
	public SingleValueAttribute(String id)
	{
		attrID = id;
		hasValue = false;
		value = null;
	}

	public SingleValueAttribute(String id, Object val)
	{
		attrID = id;
		hasValue = true;
		value = val;
	}

	public NamingEnumeration getAll() throws NamingException
    {
    	return new ValuesEnumImpl();
    }

    public Object get() throws NamingException
    {
    	// An empty attribute throws the unchecked NoSuchElementException rather than a
    	// NamingException.
    	if (hasValue)
    		return value;
    	else
    		throw new NoSuchElementException("Attribute " + getID() + " has no value");
    }

    public int size()
    {
    	if (hasValue)
    		return 1;
    	else
    		return 0;
    }

    public String getID()
    {
    	return attrID;
    }

    public boolean contains(Object attrVal)
    {
    	if (hasValue)
        {
        	// A null argument matches only a stored null, and an empty attribute matches nothing.
        	if (attrVal == null)
            {
            	if (value == null)
                	return true;
                else
                	return false;
            }
            if (value == null)
            	return false;
            return value.equals(attrVal);
        }
        else
        	return false;
    }

    public boolean add(Object attrVal)
    {
    	// Adding a value not already held overwrites the current one: with value x, add(y) leaves
    	// only y and returns true, while add(x) returns false.
    	if (contains(attrVal))
        	return false;
        else
        {
        	value = attrVal;
        	hasValue = true;
            return true;
        }
    }

    public boolean remove(Object attrVal)
    {
    	// Only the held value can be removed; any other argument leaves the attribute unchanged
    	// and returns false.
    	if (contains(attrVal))
        {
        	hasValue = false;
            value = null;
            return true;
        } else
        	return false;
    }

    public void clear()
    {
    	hasValue = false;
        value = null;
    }

    public DirContext getAttributeSyntaxDefinition() throws NamingException
    {
    	throw new OperationNotSupportedException("attribute syntax");
    }

    public DirContext getAttributeDefinition() throws NamingException
    {
    	throw new OperationNotSupportedException("attribute definition");
    }

    public Object clone()
    {
    	// The copy shares the same value object.
    	if (hasValue)
        	return new SingleValueAttribute(attrID, value);
        else
        	return new SingleValueAttribute(attrID);
    }

    public boolean isOrdered()
    {
    	return false;
    }

    public Object get(int index) throws NamingException
    {
    	// No position is valid because the attribute is unordered, so every index form throws.
    	throw new IndexOutOfBoundsException();
    }

    public Object remove(int index)
    {
    	throw new IndexOutOfBoundsException();
    }

    public void add(int index, Object attrVal)
    {
    	throw new IndexOutOfBoundsException();
    }

    public Object set(int index, Object attrVal)
    {
    	throw new IndexOutOfBoundsException();
    }

    public boolean equals(Object obj)
    {
    	if (obj != null && (obj instanceof Attribute))
    	{
    		Attribute attr = (Attribute) obj;
        	if (attrID.equals(attr.getID()))
            	if (size() == attr.size())
                	try
                	{
                    	// After the ID and size match, values are compared as contains does, with
                    	// equals; a NamingException from the other attribute's get counts as unequal.
                    	if (size() == 0)
                    		return true;
                    	if (contains(((Attribute)obj).get()))
                        	return true;
                        else
                        	return false;
                    } catch (NamingException nex)
                    {
                    	return false;
                    }
    	}
        return false;
    }

    public int hashCode()
    {
        int result = attrID.hashCode();
        // Array values hash as the sum of their non-null element hashes, so two distinct arrays
        // with equal elements get the same hash.
        if (value != null)
			if (value.getClass().isArray())
            {
                int n = Array.getLength(value);
                for (int i = 0; i < n; i++)
                {
                    Object elem = Array.get(value, i);
                    if (elem != null)
                        result += elem.hashCode();
                }
            } else
            {
                result += value.hashCode();
            }
        return result;
    }

    public String toString()
    {
        StringBuffer str = new StringBuffer(attrID + ": ");
        // Keeps an absent value apart from a stored null, which prints as null.
        if (!hasValue)
            str.append("No value");
        else
            str.append(value);
        return str.toString();
    }

    protected String attrID;
    protected Object value;
    protected boolean hasValue;

    /**
     * One-shot enumeration: hasMore starts true when a value is held, and the first next or nextElement clears it and
     * returns the outer value as it stands at that call.
     */
    class ValuesEnumImpl implements NamingEnumeration
    {
        public boolean hasMoreElements()
        {
            return hasMore;
        }

        public Object nextElement()
        {
            hasMore = false;
            return value;
        }

        public Object next() throws NamingException
        {
        	hasMore = false;
            return value;
        }

        public boolean hasMore() throws NamingException
        {
            return hasMore;
        }
    
        public void close() throws NamingException
        {
		}

        boolean hasMore;

        ValuesEnumImpl()
        {
            hasMore = hasValue;
        }
    }
}
