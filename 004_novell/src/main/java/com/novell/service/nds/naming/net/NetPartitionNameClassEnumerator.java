/*
 * Adapts NetPartitionEnumerator to NamingEnumeration by wrapping each partition name in a
 * NameClassPair. NSIException raised while creating or closing the enumerator is turned into
 * NamingException through the shared factory.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class NetPartitionNameClassEnumerator
    implements NamingEnumeration
{
    private NetPartitionEnumerator partEnum;

    private static NdsNamingExceptionFactory exceptionFactory =
        new NdsNamingExceptionFactory();

    public NetPartitionNameClassEnumerator(NetService service,String startObject)
    	throws NamingException
    {
        try {
            partEnum = new NetPartitionEnumerator(service,startObject);
        }
        catch (NSIException e) {
            throw exceptionFactory.getNamingException(e);
        }
    }

    public boolean hasMoreElements() {
        return partEnum.hasMoreElements();
    }

    public Object nextElement() throws NoSuchElementException
    {
        // Every entry carries the same class name string, whatever the partition.
        return new NameClassPair((String)partEnum.nextElement(),"NdsPartitionDirContext");
    }

    public boolean hasMore()
    {
        return hasMoreElements();
    }

    public Object next() throws NamingException
    {
        // Failures surface as NoSuchElementException from nextElement, not as NamingException.
        return nextElement();
    }

    public void close()
        	throws NamingException
    {
        partEnum.closeIteration();
    }

}
