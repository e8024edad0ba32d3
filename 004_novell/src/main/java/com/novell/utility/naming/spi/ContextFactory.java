/*
 * Makes contexts for a provider: from a distinguished name in an environment (optionally with
 * provider information), or by wrapping an accessor object; getClassName names the context class
 * that serves an object.
 */
package com.novell.utility.naming.spi;

import com.novell.utility.naming.Environment;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

public interface ContextFactory extends ObjectFactory
{
    Context getContextInstance(String name, Environment environment)
        throws NamingException;

    Context getContextInstance(String name, Object info, Environment environment)
        throws NamingException;

    Context getContextInstance(Object accessor)
        throws NamingException;

    String getClassName(Object object)
        throws NamingException;
}
