/*
 * Chooses and instantiates the context factory for the NDS transport protocol named in the
 * environment. The lowercased protocol is looked up in a static table, unknown keys fall back to
 * the default factory, and the class is created through its public no-argument constructor.
 * Reflection failures yield null rather than an exception.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.Environment;
import com.novell.utility.naming.spi.ContextFactory;
import com.novell.utility.naming.spi.ContextFactoryBuilder;

import java.util.Hashtable;
import java.util.Properties;

import javax.naming.NamingException;
import javax.naming.spi.ObjectFactory;

public class TransportContextFactoryBuilder implements ContextFactoryBuilder {

    private static String defaultFactory ="com.novell.service.nds.naming.net.NetContextFactory";

    private static Properties protocolFactories = new Properties();

    static {
        protocolFactories.put("ncp","com.novell.service.nds.naming.net.NetContextFactory" );
        protocolFactories.put("ldap", "com.novell.service.nds.naming.ldap.LdapContextFactory");
    }

    /**
     * A NamingException from converting the Hashtable is discarded, so callers see null both for a
     * bad environment and for a factory that could not be created.
     */
    public ObjectFactory createObjectFactory (Object o, Hashtable t ) {
        try {
            NdsEnvironment  env = new NdsEnvironment ( t);
            return createContextFactory( o, env);
        } catch (NamingException ne) {}
        return  null ;
    }

    public ContextFactory createContextFactory(Object o, Environment env) throws NamingException {

        NdsEnvironment ndsEnv = getEnvironmentInstance(env);
		String protocol = ndsEnv.getNdsTransportProtocol();

        try {
			String name = getClassName(protocol);
            Class rc = Class.forName ( name );
            return (ContextFactory) rc.newInstance();
        } catch (ClassNotFoundException ne) {
            return null;
        } catch (InstantiationException ne) {
            return null;
        } catch (IllegalAccessException ne) {
            return null;
        }
    }

    public String getClassName( String transport) {
		// Lowercasing makes the lookup case-insensitive: "LDAP" selects the LDAP factory, while
		// "ipx" has no entry and gets the default; a null transport throws NullPointerException
		// here.
		transport = transport.toLowerCase();
		return protocolFactories.getProperty(transport, defaultFactory);
	}

	private NdsEnvironment getEnvironmentInstance(Environment env) throws NamingException
	{
        NdsEnvironment ndsEnv = null;
        if ( env instanceof NdsEnvironment)
            ndsEnv =(NdsEnvironment) env;
		else
			ndsEnv = new NdsEnvironment(env);

		return ndsEnv;
	}

}
