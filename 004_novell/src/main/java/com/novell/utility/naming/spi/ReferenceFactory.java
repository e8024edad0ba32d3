/*
 * Makes the JNDI Reference of a provider's root context from an environment; callers load the
 * provider's ReferenceFactoryImpl by name and hand the reference to NamingManager.
 */
package com.novell.utility.naming.spi;

import java.util.Hashtable;

import javax.naming.NamingException;
import javax.naming.Reference;

public interface ReferenceFactory
{
    Reference createReference(Hashtable environment)
        throws NamingException;
}
