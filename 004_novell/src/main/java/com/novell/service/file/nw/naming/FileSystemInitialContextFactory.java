/*
 * Creates the initial context of the NetWare file system from a provider URL. The URL's host
 * selects the server and its path is looked up from that server's root. A second method builds the
 * context through a reference and the JNDI object factory mechanism instead.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.URLParser;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.naming.Reference;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

public class FileSystemInitialContextFactory implements InitialContextFactory
{
//---------------------------------------------------------------------------
    public Context getInitialContext(Hashtable environment)
                throws NamingException
    {
		String host = null;

        // Fails with NoInitialContextException if no host is given; a missing path means the
        // server's root, the empty name.
        URLParser parser = new URLParser((String)environment.get(Context.PROVIDER_URL));
        host = parser.getHost();
        String path = parser.getPath();

        if (host == null)
        	throw new NoInitialContextException();

        if (path == null)
        	path = "";

		try
		{
        	// Any failure during creation or lookup, including a result that is not a Context,
        	// becomes a NoInitialContextException with the cause attached.
        	return (Context)(new FileSystemInitialDirContext(host, environment)).lookup(path);
        }
        catch (Exception e)
        {
        	NamingException namingException = new NoInitialContextException();
        	namingException.setRootCause(e);
        	throw namingException;
        }
	}

//---------------------------------------------------------------------------
	public Context originalGetInitialContext(Hashtable environment)
                throws NamingException
    {
    	// Builds a reference from the environment and lets NamingManager resolve it into a
    	// context. Any exception, or a null result, ends in a NoInitialContextException with no
    	// root cause.
    	ReferenceFactoryImpl factory = new ReferenceFactoryImpl();
    	Reference reference = factory.createReference(environment);

     	Context ctx = null;

    	try
    	{
    		ctx = (Context)NamingManager.getObjectInstance(
                                                  reference,
                                                  null,
                                                  null,
                                                  environment);
    	}
    	catch(ClassCastException e)
    	{
    		throw new NoInitialContextException();
    	}
    	catch(Exception e)
    	{
    		throw new NoInitialContextException();
    	}

    	if (ctx == null)
    		throw new NoInitialContextException();

    	return ctx;
	}
}
