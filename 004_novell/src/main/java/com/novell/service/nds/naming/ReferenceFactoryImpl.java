/*
 * Builds JNDI References to NDS directory contexts: the provider URL from the environment becomes
 * an "ndsaddr" address, and the factory class is whichever one WrapperContextFactoryBuilder picks
 * for the transport.
 */
package com.novell.service.nds.naming;

import com.novell.utility.naming.spi.ContextFactory;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class ReferenceFactoryImpl implements ReferenceFactory
{

    public Reference createReference(Hashtable props) throws NamingException
    {
        NdsEnvironment env = new NdsEnvironment(props);
        return createReference(
            "com.novell.service.nds.naming.NdsDirContext", env.getProviderURL(), env);
    }

    static Reference createReference(String type, String ndsAddr, NdsEnvironment env) throws NamingException
    {
        // The factory is built only to learn its class name; any failure to build it propagates as
        // a NamingException.
        ContextFactory contextFactory = new WrapperContextFactoryBuilder(env).createContextFactory(ndsAddr, env);
        return new Reference(type, new StringRefAddr("ndsaddr", ndsAddr), contextFactory.getClass().getName(), "");
    }
}
