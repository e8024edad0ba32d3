/*
 * Chooses the ContextFactory (for instance by transport protocol) that serves an object in an
 * environment.
 */
package com.novell.utility.naming.spi;

import com.novell.utility.naming.Environment;

import javax.naming.NamingException;
import javax.naming.spi.ObjectFactoryBuilder;

public interface ContextFactoryBuilder extends ObjectFactoryBuilder
{
    ContextFactory createContextFactory(Object obj, Environment environment)
        throws NamingException;
}
