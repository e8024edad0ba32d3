/*
 * Parses names of the queue contexts: components separated by "/", left to right (a job of a
 * queue is named by its job number).
 */
package com.novell.service.qms.naming;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

class QMSNameParser implements NameParser
{
    private static final Properties syntax = new Properties();

    static
    {
        syntax.put("jndi.syntax.direction", "left_to_right");
        syntax.put("jndi.syntax.separator", "/");
    }

    public Name parse(String name) throws NamingException
    {
        return new CompoundName(name, syntax);
    }
}
