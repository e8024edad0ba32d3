/*
 * A container of the tree's schema (attribute, class or syntax definitions): its children are the
 * definitions, listed and made or removed by the subclass; the container itself can't be bound,
 * renamed or modified and has no attributes of its own.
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

/**
 * Base for the schema containers. Every change made by name to a child (bind, rebind, unbind,
 * rename, and subcontext creation without attributes) and every attribute change to the container
 * is refused here; listing, exists, and creating or destroying with attributes are left to
 * subclasses, as NetSyntaxDefinitionsDirContext shows.
 */
public abstract class NetSchemaContainerDirContext extends NetSchemaDirContext
{
    protected NetSchemaContainerDirContext(String name, String baseClass, NetEnvironment environment)
        throws NamingException
    {
        super(name, baseClass, environment);
    }

    /**
     * Whether the container holds a definition of this name.
     */
    protected abstract boolean exists(String name);

    /**
     * A fresh, empty table: reading the container's attributes succeeds with none instead of
     * failing.
     */
    protected Hashtable getAttrItems()
        throws NamingException
    {
        return new Hashtable();
    }

    protected void schema_bind(String name, Object obj, Continuation cont)
        throws NamingException
    {
        // setError marks this context and the name as the point where resolution stopped, so
        // fillInException can add that detail before the throw; nothing is sent to the service.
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
        // The old name is recorded as the failing component, because it is the child that would
        // have been renamed.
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

    protected void schema_modifyAttributes(int mod_op, Attributes attrs, Continuation cont)
        throws NamingException
    {
        // An empty name is recorded because the change targets the container itself, not a child.
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected void schema_modifyAttributes(ModificationItem[] mods, Continuation cont)
        throws NamingException
    {
        // The ModificationItem form is refused the same way, so neither modifyAttributes path can
        // alter the container.
        cont.setError(this, "");
        throw cont.fillInException(new OperationNotSupportedException());
    }
}
