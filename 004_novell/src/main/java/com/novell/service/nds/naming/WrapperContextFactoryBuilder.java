/*
 * Picks and builds the context factory for a given NDS transport. The transport from the
 * environment is lowercased and looked up in a static table, falling back to the local factory;
 * the chosen class is then created through its constructor taking an NdsEnvironment, and that same
 * environment object is passed in. Every reflection failure is rethrown as a NamingException
 * carrying the original as root cause.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.Environment;
import com.novell.utility.naming.spi.ContextFactory;
import com.novell.utility.naming.spi.ContextFactoryBuilder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

public class WrapperContextFactoryBuilder implements ContextFactoryBuilder
{
    private static String defaultFactory = "com.novell.service.nds.naming.local.NdsContextFactory";

    private static Properties protocolFactories = new Properties();

    static
    {
        protocolFactories.put("ncp", "com.novell.service.nds.naming.local.NdsContextFactory");
        protocolFactories.put("rmi", "com.novell.service.nds.naming.remote.NdsContextFactory");
    }

    /**
     * The environment argument is not stored; the builder has no instance state, so every choice
     * comes from the environment given to createContextFactory.
     */
    public WrapperContextFactoryBuilder(NdsEnvironment env)
    {
    }

    /**
     * A NamingException while converting the Hashtable is swallowed and null returned; reflection
     * failures from createContextFactory also arrive as NamingException and end the same way.
     */
    public ObjectFactory createObjectFactory(Object obj, Hashtable env)
    {
        try
        {
            NdsEnvironment ndsEnv = new NdsEnvironment(env);
            return this.createContextFactory(obj, ndsEnv);
        }
        catch (NamingException ne)
        {
        }
        return null;
    }

    public ContextFactory createContextFactory(Object s, Environment environment) throws NamingException
    {
        NdsEnvironment env = getEnvironmentInstance(environment);

        Constructor ctor = null;
        Object args[] = new Object[1];
        Class partypes[] = new Class[1];

        try
        {
            String transport = env.getNdsTransportProtocol();
            String className = getClassName(transport);
            Class cls = Class.forName(className);
            partypes[0] = (NdsEnvironment.class);
            // getDeclaredConstructor finds a constructor of exactly (NdsEnvironment) at any access
            // level; a class lacking one fails with NoSuchMethodException, and one this class may
            // not access fails with IllegalAccessException from newInstance.
            ctor = cls.getDeclaredConstructor(partypes);
            args[0] = env;
            return (ContextFactory) ctor.newInstance(args);
        }
        catch (ClassNotFoundException ex)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
        catch (SecurityException ex)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
        catch (NoSuchMethodException ex)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
        catch (InstantiationException ex)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
        catch (IllegalAccessException ex)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
        catch (IllegalArgumentException ex)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
        catch (InvocationTargetException ex)
        {
            // Here the target constructor itself threw; the root cause is the
            // InvocationTargetException wrapper, whose own cause holds the exception thrown.
            NamingException ne = new NamingException();
            ne.setRootCause(ex);
            throw ne;
        }
    }

    public String getClassName(String transport)
    {
        // "RMI" becomes "rmi" and selects the remote factory; "ncp" and any unmapped value get the
        // local default.
        transport = transport.toLowerCase();
        return protocolFactories.getProperty(transport, defaultFactory);
    }

    private NdsEnvironment getEnvironmentInstance(Environment env) throws NamingException
    {
        if (env instanceof NdsEnvironment)
        {
            return (NdsEnvironment) env;
        }
        else
        {
            return new NdsEnvironment(env);
        }
    }

}
