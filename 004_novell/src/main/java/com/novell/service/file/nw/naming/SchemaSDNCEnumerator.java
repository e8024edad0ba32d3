/*
 * Enumerates the attribute-syntax definition names as NameClassPairs that all report the
 * SchemaSyntaxDef class name, without building any definition object. It also owns names, the
 * table that SchemaClassDef reads for its attribute definition values and that
 * SchemaSDBindingEnumerator walks by position. Iteration uses the same index and lastHit cursor as
 * that binding enumerator.
 */
package com.novell.service.file.nw.naming;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**

  Each element of the enumeration is a NameClassPair naming a SyntaxDef (SchemaSyntaxDef) object.
*/
class SchemaSDNCEnumerator implements NamingEnumeration    {
    private final String classDef = "com.novell.service.file.nw.naming.SchemaSyntaxDef";

    /**
     * Positions here are significant: SchemaClassDef picks entries by fixed index, and
     * SchemaSDBindingEnumerator passes each index to SchemaSyntaxDef, so inserting or reordering
     * entries shifts those pairings. setNextIndex skips any empty entry.
     */
    public final static String[] names = {
        "Entry Information Definition",
        "Extended Attribute Definition",
        "Trustee Definition",
        "Directory Space Information Definition",
        "Volume Information Definition",
        "Volume Utilization Definition",
        "Volume Restriction Definition",
        "Effective Rights Definition"
    };

    private int index;
    private boolean moreElements = true;
    private boolean lastHit = false;


    public SchemaSDNCEnumerator()    {
        setNextIndex();
    }


    public boolean hasMoreElements()    {
        return moreElements;
    }


    // Return an NameClassPair (NameClassPair)object containing name/classname
    // pairs, in the naming enumeration.
    public Object nextElement()    {
        try    {
            return next();
        } catch (NamingException ne)  {
            // Adapts next to the Enumeration contract by rethrowing any NamingException as an
            // unchecked RuntimeException that carries only the message.
            throw new RuntimeException(ne.getMessage());
        }
    }


    public boolean hasMore() throws NamingException    {
        return moreElements;
    }


    // Return an NameClassPair object containing
    // name/class name pairs in the naming enumeration.
    public Object next() throws NamingException    {
        // Past the end this throws the unchecked NoSuchElementException rather than a
        // NamingException, so callers should check hasMore first.
        if (moreElements == false)
            throw new NoSuchElementException();

        NameClassPair result = new NameClassPair(names[index],
                                                 classDef,
                                                 true);
        setNextIndex();
        return result;
    }


    // Advance the index to the next non-empty name; clear moreElements
    // when no name is left.
    private void setNextIndex()    {
        // Steps past the entry just returned; the constructor's first call has lastHit false, so
        // it starts at 0. Eight non-empty names yield indexes 0 to 7, then index 8 ends the scan.
        if (lastHit)   {
            index++;
            lastHit = false;
        }

        int i = index;

        while (i < names.length)  {
            if (names[i].length() > 0)    {
                index = i;
                lastHit = true;
                return;
            }
            i++;
        }

        moreElements = false;
    }


    // Allow this because we don't hold anything longer than needed.
    public void close() throws NamingException    {
    }
}
