/*
 * Lists partition names under a starting object by running a directory search through NetService
 * with the filter Object Class equal to "Partition". Results arrive in blocks: getPartitions fills
 * partInfo with the next block using a single iteration handle, and partCount holds how many names
 * in that block are still unread. hasMoreElements and nextElement both fetch a new block when the
 * count is zero, so either may be called first. closeIteration releases the handle.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetObjectInfo;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.service.session.SessionException;
import com.novell.service.toolkit.jcl.NWInteger;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;

/**
 * Implements enumerator which retrieves a list of partition names
 * from NetworkNDS.
 *
 * This implementation uses calls in the NetService class to
 * get a list of partitions in the Network Directory. The objects
 * in the Directory are not created here; each element is the
 * name of a partition.
 *
 * The caller must handle the nextElement to create a object from the
 * list of information supplied.
 */
public class NetPartitionEnumerator implements Enumeration {

    private String startObject;              //!< name to begin iteration at
    private NetService service;                        //!< hold the connection after login.
    private NetIterationHandle iterationHandle;  //!< the iteration handle used by the lower level NDS.
    private NWInteger partCount;                 //!< the number of entries retrieved for this iteration.
    private NetBuffer partInfo;           //!< the actual buffer of data for this iterator
    private boolean moreParts;              //!< true if more objects to get.

    private static NdsNamingExceptionFactory exceptionFactory =  new NdsNamingExceptionFactory();

    /**
     * NetPartitionEnumerator constructor for a service and a starting object.
     *
     * @param service     the service used to search the directory.
     * @param startObject name of the object the search starts at.
     * @throws NSIException if the iteration handle or buffer cannot be created.
     */
    protected NetPartitionEnumerator(NetService service,String startObject) throws NSIException{
        this.startObject    = startObject;
        this.service        = service;
        // The same handle is passed to every search call, which is how later calls continue from
        // the previous block.
        iterationHandle     = new NetIterationHandle(service,6);
        // A single result buffer is reused for every block.
        partInfo            = new NetBuffer(service);

        // Starting with zero unread names makes the first hasMoreElements or nextElement call
        // fetch the first block.
        partCount           = new NWInteger(0);
        moreParts           = true;
    }

    /**
     * Method getPartitions
     *
     * Use the iteration handle to get a block of information about the next
     * object(s) limited by the specified filter.
     *
     * @exception NSIException if there is a problem getting information from this object
     * handle.
     */
    private void getPartitions() throws NSIException {
        // Once the handle reports no further iterations, no search is issued and the count stays
        // zero, which ends the enumeration.
        if (!moreParts)
            return;

        // separate buffer that holds the search filter
        NetBuffer tmpObjNameBuf = new NetBuffer(service,28,4096);
        NetFilter filter = new NetFilter(service);
        NWInteger unique = new NWInteger(0);
        
        // filter: Object Class == "Partition"
         filter.addFilterToken(14,"Object Class",20);
	 filter.addFilterToken(7);
	 filter.addFilterToken(6,"Partition",20);
	 filter.addFilterToken(0);
        
        filter.putFilter( tmpObjNameBuf);

        try {
            // A SessionException from the search is rethrown as NSIException with the original as
            // its root cause.
            service.search(startObject,2 /*scope*/,false /*includeChildren*/,tmpObjNameBuf.getHandle(),
                            0 /*attribs*/,false /*areTypes*/,0 /*mask*/,iterationHandle,0 /*iterationValue*/,unique,partInfo.getHandle());
        }catch (SessionException e) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(e);
            throw nsie;
        }
        // Both values are read after every search. moreParts decides whether another block may be
        // fetched, and partCount is reset to the number of names in the new block.
        moreParts = iterationHandle.moreIterations();
        partCount.setValue(partInfo.getObjectCount());
    }

    /**
     * Method    hasMoreElements
     * Returns true if this Enumeration object contains more elements;
     * false otherwise.
     */
    public boolean hasMoreElements()  {
        try {
            if (partCount.getValue() == 0)
                getPartitions();
        }catch (NSIException e) {
            // A failed fetch is reported as the end of the enumeration, because hasMoreElements
            // cannot throw.
            partCount.setValue(0);
        }
        if (partCount.getValue() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Method    nextElement
     * Returns the next element in this enumeration.
     */
    public  Object nextElement() throws NoSuchElementException {
        try {
            if (partCount.getValue() == 0)
                getPartitions();
        }catch (NSIException e)  {
                // Unlike hasMoreElements, a failed fetch here surfaces as NoSuchElementException
                // carrying the original message.
                throw new NoSuchElementException(e.getMessage());
        }
        if (partCount.getValue() == 0) {
            throw new NoSuchElementException();
        }

        StringBuffer objNameBuf = new StringBuffer();
        try  {
            NetObjectInfo netObjectInfo = new NetObjectInfo();
            NWInteger nameType = new NWInteger(0);
            // Reads the next name from the buffer; the name type and object info are required by
            // the call but not used.
            partInfo.getObjectName( objNameBuf, nameType, netObjectInfo);
        }  catch (NSIException e)   {
            throw new NoSuchElementException(e.getMessage());
        }
        // Counts this name as read; at zero, the next call fetches another block.
        partCount.setValue(partCount.getValue() - 1);
        return objNameBuf.toString();
    }

    /**
     * Closes the iterator.
     */
    public void closeIteration() throws NamingException {
        // close the iterator
        try {
            iterationHandle.closeIteration();
        }
        catch (NSIException e) {
            throw exceptionFactory.getNamingException(e);
        }
    }

}
