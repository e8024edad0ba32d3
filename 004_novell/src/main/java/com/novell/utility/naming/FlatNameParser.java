/*
 * NameParser of a flat name space: each name is one atomic component. The optional id names the
 * name space, so two parsers of the same name space are equal.
 */
package com.novell.utility.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class FlatNameParser implements NameParser
{
    private static final Properties syntax = new Properties();

    static
    {
        syntax.put("jndi.syntax.direction", "flat");
    }

    private String id;

    public FlatNameParser()
    {
        this("");
    }

    public FlatNameParser(String id)
    {
        this.id = id;
    }

    public Name parse(String name) throws NamingException
    {
        return new CompoundName(name, syntax);
    }

    public boolean equals(Object obj)
    {
        return obj instanceof FlatNameParser && ((FlatNameParser) obj).id.equals(id);
    }

    public int hashCode()
    {
        return id.hashCode();
    }
}
