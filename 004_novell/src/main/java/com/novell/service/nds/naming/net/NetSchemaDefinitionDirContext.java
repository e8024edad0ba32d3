/*
 * One definition of the tree's schema (an attribute or class definition): a leaf whose attributes
 * the subclass gives; it has no children, and nothing can be bound below it.
 */
package com.novell.service.nds.naming.net;

import com.sun.jndi.toolkit.ctx.Continuation;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import com.novell.utility.naming.EmptyNamingEnumerator;

/**
 * Base for a single schema definition. Listing succeeds and is always empty, and every name-based
 * change below it is refused, including subcontext creation and destruction, which containers
 * leave to their subclasses. Attribute reads and changes are not overridden here, so they come
 * from NetSchemaDirContext or the subclass.
 */
public abstract class NetSchemaDefinitionDirContext extends NetSchemaDirContext
{
    protected NetSchemaDefinitionDirContext(String name, String baseClass, NetEnvironment environment)
        throws NamingException
    {
        super(name, baseClass, environment);
    }

    protected NamingEnumeration schema_list(Continuation cont)
        throws NamingException
    {
        // Marks success before returning, so listing a leaf gives an empty result instead of an
        // error, and a walk of the schema tree can treat leaves like containers.
        cont.setSuccess();
        return new EmptyNamingEnumerator();
    }

    protected NamingEnumeration schema_listBindings(Continuation cont)
        throws NamingException
    {
        // Same as schema_list: the bindings of a definition are always empty, never an error.
        cont.setSuccess();
        return new EmptyNamingEnumerator();
    }

    protected void schema_bind(String name, Object obj, Continuation cont)
        throws NamingException
    {
        // Refused with OperationNotSupportedException after the continuation is marked at name; a
        // definition has no children to bind.
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_rebind(String name, Object obj, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_unbind(String name, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_rename(String old, Name newName, Continuation cont)
        throws NamingException
    {
        // The old name is recorded as the component that failed to resolve.
        cont.setError(this, old);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected Context schema_createSubcontext(String name, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_bind(String name, Object obj, Attributes attrs, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_rebind(String name, Object obj, Attributes attrs, Continuation cont)
        throws NamingException
    {
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_destroySubcontext(String name, Continuation cont)
        throws NamingException
    {
        // Unlike the containers, a definition refuses destroySubcontext itself, because no child
        // ever exists below it.
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected DirContext schema_createSubcontext(String name, Attributes attrs, Continuation cont)
        throws NamingException
    {
        // Creation with attributes is refused too, so nothing at all can be created under a
        // definition.
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }
}
