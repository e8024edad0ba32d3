/*
 * Builds a JNDI Reference from a naming environment. The PROVIDER_URL string is parsed and its
 * host part becomes a StringRefAddr under the same key. The Reference names ServerDirContext as
 * its class and ServerObjectFactory as its factory, with an empty factory location. A URL with no
 * host part is rejected.
 */
package com.novell.service.server;

import com.novell.utility.naming.URLParser;
import com.novell.utility.naming.spi.ReferenceFactory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

public class ReferenceFactoryImpl
    implements ReferenceFactory
{
    public Reference createReference(Hashtable environment)
        throws NamingException
    {
        String url = (String)environment.get(Context.PROVIDER_URL);
        URLParser parser = new URLParser(url);
        String tree = parser.getHost();
        if (tree != null)
        {
            RefAddr refAddr = new StringRefAddr(Context.PROVIDER_URL, tree);
            Reference ref = new Reference("com.novell.service.server.ServerDirContext",
                                          refAddr,
                                          "com.novell.service.server.ServerObjectFactory",
                                          "");
            return ref;
        }
        else
        {
            // Reached when the parsed URL has no host part; the exception carries no message.
            throw new InvalidNameException();
        }
    }
}
