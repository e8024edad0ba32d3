/*
 * The syntax container of the tree's schema: lists the syntax definitions the server reports.
 * Syntaxes are fixed by the server, so none can be made or removed.
 */
package com.novell.service.nds.naming.net;

import com.sun.jndi.toolkit.ctx.Continuation;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

/**
 * The syntax container: list and listBindings enumerate what the server reports, and creating or
 * destroying a syntax is always refused.
 */
public class NetSyntaxDefinitionsDirContext extends NetSchemaContainerDirContext
{
    protected NetSyntaxDefinitionsDirContext(String name, String baseClass, NetEnvironment environment)
        throws NamingException
    {
        super(name, baseClass, environment);
    }

    protected NamingEnumeration schema_list(Continuation cont)
        throws NamingException
    {
        // The enumerator is built first and success is marked only afterwards, so a failure in its
        // construction leaves the continuation unmarked.
        NamingEnumeration list = new SyntaxDefinitionsNameClassEnumerator(this);
        cont.setSuccess();
        return list;
    }

    protected NamingEnumeration schema_listBindings(Continuation cont)
        throws NamingException
    {
        NamingEnumeration list = new SyntaxDefinitionsBindingEnumerator(this);
        cont.setSuccess();
        return list;
    }

    protected boolean exists(String name)
    {
        try
        {
            // Scans the whole list on every call, comparing names without case; a failure while
            // listing is treated as not found, so this returns false and never throws.
            for (NamingEnumeration e = new SyntaxDefinitionsNameClassEnumerator(this); e.hasMore();)
                if (((NameClassPair)e.next()).getName().equalsIgnoreCase(name))
                    return true;
        }
        catch (NamingException ne)
        {
        }
        return false;
    }

    protected void schema_destroySubcontext(String name, Continuation cont)
        throws NamingException
    {
        // Syntaxes are fixed by the server, so removal is refused for any name, even one that
        // exists.
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }

    protected DirContext schema_createSubcontext(String name, Attributes attrs, Continuation cont)
        throws NamingException
    {
        // Likewise, no syntax can be created, whatever attributes are given.
        cont.setError(this, name);
        throw cont.fillInException(new OperationNotSupportedException());
    }
}
