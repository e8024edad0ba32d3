/*
 * Enumerates the attribute-syntax definitions as Bindings. Each name in SchemaSDNCEnumerator.names
 * is paired with a new SchemaSyntaxDef built from that name's position and the environment. The
 * constructor places the cursor on the first non-empty name, and each next call returns that entry
 * and then advances.
 */
package com.novell.service.file.nw.naming;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**

  Each element of the enumeration is a Binding to a SyntaxDef (SchemaSyntaxDef) object.
*/

class SchemaSDBindingEnumerator implements NamingEnumeration {
    private int index;
    private boolean moreElements = true;
    private boolean lastHit = false;
    private FSEnvironment environment;


 public SchemaSDBindingEnumerator(FSEnvironment environment)    {
        this.environment = environment;
        setNextIndex();
    }


    public boolean hasMoreElements()    {
        return moreElements;
    }


    public boolean hasMore() throws NamingException    {
        return moreElements;
    }


    // Return an Binding (Binding)object containing
    // the name-to-object bindings in the naming enumeration.
    public Object nextElement()    {
        try    {
            return next();
        } catch (NamingException ne)  {
            // Enumeration cannot throw checked exceptions, so a NamingException is rethrown
            // unchecked, keeping only its message.
            throw new RuntimeException(ne.getMessage());
        }
    }


    // Return an Binding (Binding) object containing
    // the name-to-object bindings in the naming enumeration.
    public Object next() throws NamingException    {
        if (moreElements == false) throw new NoSuchElementException();

        // The position is both the name index and the SchemaSyntaxDef selector, so the names order
        // decides which definition each name is bound to; true marks the name as relative.
        Binding result = new Binding(SchemaSDNCEnumerator.names[index],
                                     new SchemaSyntaxDef(index, environment),
                                     true);
        setNextIndex();
        return result;
    }


    // Advance the index to the next non-empty name; clear moreElements
    // when no name is left.
    private void setNextIndex()    {
        // lastHit means index still points at the entry just returned, so the cursor steps past it
        // first. On the constructor's call lastHit is false, so the scan starts at 0.
        if (lastHit)   {
            index++;
            lastHit = false;
        }

        int i = index;

        // With all eight names non-empty, successive calls visit 0 through 7. After 7, index
        // becomes 8, the loop is skipped and moreElements turns false.
        while (i < SchemaSDNCEnumerator.names.length)  {
            if (SchemaSDNCEnumerator.names[i].length() > 0)    {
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
