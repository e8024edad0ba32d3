/*
 * A fixed, read-only schema tree held in memory: a named context whose children (bindings of a
 * name, a class name and an object, often further StaticSchemaContexts) are set once. Lookups and
 * listings walk the tree; every change is refused.
 */
package com.novell.utility.naming.directory;

import com.novell.utility.naming.FlatNameParser;
import com.novell.utility.naming.NamingEnumerator;

import java.util.Hashtable;
import java.util.Vector;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

public class StaticSchemaContext implements DirContext
{
    /**
     * One flat parser shared by all instances; getNameParser returns it whatever name is passed.
     */
    private static final NameParser parser = new FlatNameParser();

    /**
     * Returned as is by getNameInNamespace; lookups never compare against it.
     */
    protected String name;
    /**
     * Children in order; empty at first, so a context built with only a name finds and lists
     * nothing. The array passed to the second constructor is held, not copied.
     */
    protected Binding[] bindings = new Binding[0];

    public StaticSchemaContext(String name)
    {
        this.name = name;
    }

    public StaticSchemaContext(String name, Binding[] bindings)
    {
        this.name = name;
        this.bindings = bindings;
    }

    public void initBindingsAndPairs(String[] names, String[] classNames, Object[] objects)
    {
        // Replaces all children at once; the three arrays are read in step by index, so classNames
        // and objects need at least names.length entries, else ArrayIndexOutOfBoundsException
        // leaves the new array only partly filled.
        bindings = new Binding[names.length];
        for (int i = 0; i < names.length; i++)
            bindings[i] = new Binding(names[i], classNames[i], objects[i]);
    }

    public Object lookup(String name) throws NamingException
    {
        return lookup(new CompositeName(name));
    }

    public Object lookup(Name name) throws NamingException
    {
        // An empty name means this context itself; list and listBindings rely on this when they
        // pass "" to the target they found.
        if (name.isEmpty())
            return this;
        // Only the first component is matched here, ignoring case, and the first matching binding
        // wins; for "classes/User" a binding named "CLASSES" matches and "User" is passed on to
        // its object.
        String first = name.get(0);
        for (int i = 0; i < bindings.length; i++)
        {
            if (bindings[i].getName().equalsIgnoreCase(first))
            {
                Object obj = bindings[i].getObject();
                if (name.size() == 1)
                    return obj;
                // A deeper name needs a Context child; a leaf object with components still left
                // gives NotContextException naming the matched component.
                if (!(obj instanceof Context))
                    throw new NotContextException(first);
                // The child resolves the rest itself, so the walk goes one level down per
                // component.
                return ((Context) obj).lookup(name.getSuffix(1));
            }
        }
        // No binding matched the first component; the exception names the whole name asked for.
        throw new NameNotFoundException(name.toString());
    }

    public NamingEnumeration list(String name) throws NamingException
    {
        return list(new CompositeName(name));
    }

    public NamingEnumeration list(Name name) throws NamingException
    {
        // A non-empty name is resolved first, and the target lists itself with "", so the result
        // comes from that child's own list.
        if (!name.isEmpty())
            return target(name).list("");
        // Each binding becomes a name and class-name pair; the objects are left out.
        Vector pairs = new Vector(bindings.length);
        for (int i = 0; i < bindings.length; i++)
            pairs.addElement(new NameClassPair(bindings[i].getName(), bindings[i].getClassName()));
        return new NamingEnumerator(pairs);
    }

    public NamingEnumeration listBindings(String name) throws NamingException
    {
        return listBindings(new CompositeName(name));
    }

    public NamingEnumeration listBindings(Name name) throws NamingException
    {
        if (!name.isEmpty())
            return target(name).listBindings("");
        // The Binding objects themselves are handed out, so callers get the same objects the tree
        // holds.
        Vector list = new Vector(bindings.length);
        for (int i = 0; i < bindings.length; i++)
            list.addElement(bindings[i]);
        return new NamingEnumerator(list);
    }

    private Context target(Name name) throws NamingException
    {
        // Any result that is not a Context, a leaf object included, gives NotContextException for
        // the whole name.
        Object obj = lookup(name);
        if (!(obj instanceof Context))
            throw new NotContextException(name.toString());
        return (Context) obj;
    }

    public Attributes getAttributes(String name) throws NamingException
    {
        // A null attrIds asks for all attributes.
        return getAttributes(new CompositeName(name), null);
    }

    public Attributes getAttributes(Name name) throws NamingException
    {
        return getAttributes(name, null);
    }

    public Attributes getAttributes(String name, String[] attrIds) throws NamingException
    {
        return getAttributes(new CompositeName(name), attrIds);
    }

    public Attributes getAttributes(Name name, String[] attrIds) throws NamingException
    {
        if (!name.isEmpty())
        {
            // A named child answers for itself when it is a DirContext; a child that is only a
            // Context, or a plain object, gives OperationNotSupportedException.
            Object obj = lookup(name);
            if (obj instanceof DirContext)
                return ((DirContext) obj).getAttributes("", attrIds);
            throw new OperationNotSupportedException();
        }
        // For this context itself a new NAttributes made with no arguments is returned, whatever
        // attrIds asks for.
        return new NAttributes();
    }

    public NameParser getNameParser(String name) throws NamingException
    {
        return parser;
    }

    public NameParser getNameParser(Name name) throws NamingException
    {
        return parser;
    }

    public String getNameInNamespace() throws NamingException
    {
        // Returns the name given at construction, not a path built from parent contexts.
        return name;
    }

    public Name composeName(Name name, Name prefix) throws NamingException
    {
        // The prefix is cloned before adding, so the caller's prefix is left unchanged; prefix a/b
        // with name c gives a/b/c.
        return ((Name) prefix.clone()).addAll(name);
    }

    public String composeName(String name, String prefix) throws NamingException
    {
        // Both strings are parsed as composite names, joined as above and turned back into a
        // string.
        return composeName(new CompositeName(name), new CompositeName(prefix)).toString();
    }

    public Hashtable getEnvironment() throws NamingException
    {
        // Each call returns a fresh empty table; changes made to it are not kept anywhere.
        return new Hashtable();
    }

    public Object addToEnvironment(String propName, Object propVal) throws NamingException
    {
        // The environment is fixed: both adding and removing throw OperationNotSupportedException.
        throw new OperationNotSupportedException();
    }

    public Object removeFromEnvironment(String propName) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    /**
     * Nothing to release; the tree stays usable after close.
     */
    public void close() throws NamingException
    {
    }

    public Object lookupLink(String name) throws NamingException
    {
        // Link names get no special handling: lookupLink resolves exactly as lookup does.
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException
    {
        return lookup(name);
    }

    public DirContext getSchema(String name) throws NamingException
    {
        // Neither getSchema form is offered; both throw OperationNotSupportedException, as do both
        // getSchemaClassDefinition forms.
        throw new OperationNotSupportedException();
    }

    public DirContext getSchema(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public DirContext getSchemaClassDefinition(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public DirContext getSchemaClassDefinition(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes) throws NamingException
    {
        // No search is offered: every search overload throws OperationNotSupportedException
        // whatever its arguments.
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(String name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(Name name, Attributes matchingAttributes, String[] attributesToReturn) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(String name, String filter, SearchControls cons) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(Name name, String filter, SearchControls cons) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(String name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration search(Name name, String filterExpr, Object[] filterArgs, SearchControls cons) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void bind(String name, Object obj) throws NamingException
    {
        // The tree is read-only: every form of bind, rebind, unbind, rename, createSubcontext and
        // destroySubcontext throws OperationNotSupportedException.
        throw new OperationNotSupportedException();
    }

    public void bind(Name name, Object obj) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void bind(String name, Object obj, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void bind(Name name, Object obj, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rebind(String name, Object obj) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rebind(Name name, Object obj) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rebind(String name, Object obj, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rebind(Name name, Object obj, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void unbind(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void unbind(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rename(String oldName, String newName) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void rename(Name oldName, Name newName) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void destroySubcontext(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void destroySubcontext(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public Context createSubcontext(String name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public Context createSubcontext(Name name) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public DirContext createSubcontext(String name, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public DirContext createSubcontext(Name name, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    /**
     * Attribute changes are refused too; the children change only through initBindingsAndPairs or
     * the protected bindings field.
     */
    public void modifyAttributes(String name, int modOp, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void modifyAttributes(Name name, int modOp, Attributes attrs) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void modifyAttributes(String name, ModificationItem[] mods) throws NamingException
    {
        throw new OperationNotSupportedException();
    }

    public void modifyAttributes(Name name, ModificationItem[] mods) throws NamingException
    {
        throw new OperationNotSupportedException();
    }
}
