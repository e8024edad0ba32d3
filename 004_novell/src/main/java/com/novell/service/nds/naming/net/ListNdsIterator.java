/*
 * Lists directory entries under a base name that match a filter, with positioning, counting and
 * batched reads over a NetIterator. Reads go through three inner enumerators (current, next and
 * previous), each with its own iteration handle and buffer over the one shared iterator. Each
 * enumerator fetches a batch, turns buffered entries into SearchObjects one at a time, and folds
 * consecutive entries that equalsApproximate reports equal into one result by merging their
 * attributes. The returning-object flag and the empty-at-start flag, both fixed in the
 * constructor, decide whether results carry a Context and whether hasPrevious can be true.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetIterationHandle;
import com.novell.service.jncpv2.net.NetIterator;
import com.novell.service.jncpv2.net.NetService;
import com.novell.service.nds.NdsIterator;
import com.novell.service.nds.NdsIteratorControls;
import com.novell.service.nds.NdsIteratorInfo;
import com.novell.service.nds.NdsIteratorResult;
import com.novell.service.nds.naming.NdsNameParser;
import com.novell.service.nds.naming.NdsNamingExceptionFactory;
import com.novell.utility.naming.spi.ContextFactory;

import java.util.NoSuchElementException;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

public class ListNdsIterator implements NdsIterator, Cloneable 
{

    /**
     * Shared by every instance; it builds the Context that a result carries when the
     * returning-object flag is set.
     */
    private static ContextFactory factory = new NetContextFactory();

    private static NdsNamingExceptionFactory exceptionFactory =
        new NdsNamingExceptionFactory();

    private static NameParser nameParser = new NdsNameParser();
    /**
     * The one underlying iterator for this instance. Every enumerator reads through it, so reading
     * from one enumerator moves the position seen by the others and by hasNext and hasPrevious.
     */
    protected NetIterator iterator;
    /**
     * A clone of the constructor's environment. It sizes each enumerator's buffer and is handed to
     * every SearchObject and Context built from results.
     */
    private NetEnvironment environment;
    private NetService service;
    /**
     * When false, results carry a null object in place of a Context.
     */
    private boolean retObj = false;
    /**
     * Set once, after the iterator is created, from atEOF. While true, hasPrevious reports false
     * even if the iterator is later moved.
     */
    private boolean empty;

    /**
     * Reads from the iterator's current position without passing an entry count or timeout. Its
     * first entry is prefetched in the constructor, so hasMore only checks for null.
     */
    class CurrentEnumerator implements NamingEnumeration
    {
        private int entries = 1;
        private int timeout = 0;

        private NetIterationHandle iteration;
        private NetBuffer objectInfo;
        private int objectCount;
        private SearchObject nextSearchObject;

        public CurrentEnumerator() 
        {
            // The handle links the successive fetches of this enumeration into one iteration and
            // is released by close().
            iteration = new NetIterationHandle(service, 6);
            // One buffer, sized by the environment's batch size, is refilled by each fetch.
            objectInfo = new NetBuffer(service, environment.getBatchSize());
            // Prefetching here makes construction itself hit the iterator. The constructor
            // declares no exceptions, so NSIException must be unchecked and reaches whoever
            // created the enumerator.
            nextSearchObject = getFirstSearchObject();
        }

        public boolean hasMore() 
        {
            // Needs no server call: the next result is already held, or null marks the end.
            if (nextSearchObject == null) 
            {
                return false;
            }
            return true;
        }

        public boolean hasMoreElements() 
        {
            return hasMore();
        }

        private int updateObjectInfo() throws NSIException 
        {
            iterator.getCurrent(iteration, objectInfo);
            return objectInfo.getObjectCount();
        }

        /**
         * objectCount tracks buffered entries not yet turned into SearchObjects. For a batch of 3,
         * this call leaves 2, and the third later call finds 0 and refills. An empty first batch
         * ends the enumeration at once.
         */
        private SearchObject getFirstSearchObject() throws NSIException 
        {
            try 
            {
                objectCount = updateObjectInfo();

                if (objectCount == 0) 
                {
                    return null;
                }
                --objectCount;
                return new SearchObject(objectInfo, environment);
            }
            catch (NamingException e) 
            {
                // The NamingException from building a SearchObject is replaced by an NSIException
                // that does not keep it as root cause.
                throw new NSIException();
            }
        }

        private SearchObject getNextSearchObject() throws NSIException 
        {
            try 
            {
                // This is a loop, not a single check, because a refill can return zero entries
                // while the handle still reports more iterations. It keeps fetching until entries
                // arrive or the iteration ends.
                while (objectCount == 0) 
                {
                    if (!iteration.moreIterations()) 
                    {
                        return null;
                    }
                    else 
                    {
                        objectCount = updateObjectInfo();
                    }
                }
                --objectCount;
                return new SearchObject(objectInfo, environment);
            }
            catch (NamingException e) 
            {
                throw new NSIException();
            }
        }

        public Object nextElement() 
        {
            try 
            {
                return next();
            }
            catch (NamingException e) 
            {
                throw new NoSuchElementException();
            }
        }

        /**
         * Returns the prefetched object and prefetches the one after it. While the following
         * object is approximately equal, its attributes are merged in and the prefetch advances
         * again. For example, two consecutive objects for one entry, one holding attribute x and
         * one holding y, give a single result with both x and y.
         */
        public Object next() throws NamingException 
        {
            if (!hasMoreElements()) 
            {
                // An exhausted enumeration throws NoSuchElementException, not a NamingException.
                throw new NoSuchElementException();
            }
            try 
            {
                SearchObject currentSearchObject = nextSearchObject;
                nextSearchObject = getNextSearchObject();
                while (currentSearchObject.equalsApproximate(nextSearchObject)) 
                {
                    currentSearchObject.mergeAttributes(nextSearchObject.getAttributes());
                    nextSearchObject = getNextSearchObject();
                }

                // The Context is built whether or not the flag is set, and it is returned only
                // when retObj is true.
                Context obj = factory.getContextInstance(
                    currentSearchObject.getName(),
                    currentSearchObject.getNdsObjectInfo(),
                    environment);

                // The result's name is the component at index size-1 of the parsed full name. For
                // a three-component name, that is index 2.
                Name name = nameParser.parse(currentSearchObject.getName());
                return new NdsIteratorResult(
                    name.get(name.size() - 1),
                    retObj ? obj : null,
                    currentSearchObject.getAttributes(),
                    currentSearchObject.getNdsObjectInfo(),
                    true);
            }
            catch (NSIException e) 
            {
                // Failures while fetching or building results reach the caller as NamingException,
                // through the exception factory.
                throw exceptionFactory.getNamingException(e);
            }
        }

        public void close() throws NamingException 
        {
            try 
            {
                // Releases only this enumeration's handle. The shared iterator stays open until
                // ListNdsIterator.close.
                iteration.closeIteration();
            }
            catch (NSIException e) 
            {
                throw exceptionFactory.getNamingException(e);
            }

        }

    }

    /**
     * Same flow as CurrentEnumerator, but each fetch moves forward by up to the given entry count
     * with the given timeout. The Context is built only when results are to carry it.
     */
    class NextEnumerator implements NamingEnumeration 
    {
        private int entries;
        private int timeout;

        private NetIterationHandle iteration;
        private NetBuffer objectInfo;
        private int objectCount;
        private SearchObject nextSearchObject;

        public NextEnumerator(int entries, int timeout) 
        {
            this.entries = entries;
            this.timeout = timeout;

            iteration = new NetIterationHandle(service, 6);
            objectInfo = new NetBuffer(service, environment.getBatchSize());
            nextSearchObject = getFirstSearchObject();
        }

        public boolean hasMore() 
        {

            if (nextSearchObject == null) 
            {
                return false;
            }
            return true;
        }

        public boolean hasMoreElements() 
        {
            return hasMore();
        }


        private int updateObjectInfo() throws NSIException {
            // The caller's entry count and timeout are passed again on every refill, not only on
            // the first fetch.
            iterator.getNext(entries, timeout, iteration, objectInfo);
            return objectInfo.getObjectCount();
        }

        private SearchObject getFirstSearchObject() throws NSIException 
        {
            try 
            {
                objectCount = updateObjectInfo();

                if (objectCount == 0) 
                {
                    return null;
                }
                --objectCount;
                return new SearchObject(objectInfo, environment); 
            }
            catch (NamingException e) 
            {
                throw new NSIException();
            }
        }

        private SearchObject getNextSearchObject() throws NSIException 
        {
            try 
            {
                while (objectCount == 0) 
                {
                    if (!iteration.moreIterations()) 
                    {
                        return null;
                    }
                    else 
                    {
                        objectCount = updateObjectInfo();
                    }
                }
                --objectCount;
                return new SearchObject(objectInfo, environment);
            }
            catch (NamingException e) 
            {
                throw new NSIException();
            }
        }

        public Object nextElement() 
        {
            try 
            {
                return next();
            }
            catch (NamingException e) 
            {
                throw new NoSuchElementException();
            }
        }

        public Object next() throws NamingException 
        {
            if (!hasMore()) 
            {
                throw new NoSuchElementException();
            }
            try 
            {
                Context obj = null;

                SearchObject currentSearchObject = nextSearchObject;
                nextSearchObject = getNextSearchObject();
                // Folds consecutive approximately-equal objects into one result by merging their
                // attributes into the current one.
                while (currentSearchObject.equalsApproximate(nextSearchObject)) 
                {
                    currentSearchObject.mergeAttributes(nextSearchObject.getAttributes());
                    nextSearchObject = getNextSearchObject();
                }
                // Skips building a Context when the caller does not want objects back.
                if (retObj)
                {
                    obj = factory.getContextInstance(
                    currentSearchObject.getName(),
                    currentSearchObject.getNdsObjectInfo(),
                    environment);
                }

                Name name = nameParser.parse(currentSearchObject.getName());
                return new NdsIteratorResult(
                    name.get(name.size() - 1),
                    obj,
                    currentSearchObject.getAttributes(),
                    currentSearchObject.getNdsObjectInfo(),
                    true);
            }
            catch (NSIException e) 
            {
                throw exceptionFactory.getNamingException(e);
            }
        }

        public void close() throws NamingException 
        {
            try 
            {
                iteration.closeIteration();
            }
            catch (NSIException e) 
            {
                throw exceptionFactory.getNamingException(e);
            }
        }

    }

    /**
     * Same flow as NextEnumerator, but each fetch moves backward with getPrev. As in
     * CurrentEnumerator, the Context is always built and is returned only when retObj is set.
     */
    class PreviousEnumerator implements NamingEnumeration 
    {
        private int entries;
        private int timeout;

        private NetIterationHandle iteration;
        private NetBuffer objectInfo;
        private int objectCount;
        private SearchObject nextSearchObject;

        public PreviousEnumerator(int entries, int timeout) 
        {
            this.entries = entries;
            this.timeout = timeout;

            iteration = new NetIterationHandle(service, 6);
            objectInfo = new NetBuffer(service, environment.getBatchSize());
            nextSearchObject = getFirstSearchObject();
        }

        public boolean hasMore() 
        {
            if (nextSearchObject == null) 
            {
                return false;
            }
            return true;
        }

        public boolean hasMoreElements() 
        {
            return hasMore();
        }

        private int updateObjectInfo() throws NSIException 
        {
            // The caller's entry count and timeout are passed again on every backward refill.
            iterator.getPrev(entries, timeout, iteration, objectInfo);
            return objectInfo.getObjectCount();
        }

        private SearchObject getFirstSearchObject() throws NSIException 
        {
            try 
            {
                objectCount = updateObjectInfo();

                if (objectCount == 0) 
                {
                    return null;
                }
                --objectCount;
                return new SearchObject(objectInfo, environment); 
            }
            catch (NamingException e) 
            {
                throw new NSIException();
            }
        }

        private SearchObject getNextSearchObject() throws NSIException 
        {
            try 
            {
                while (objectCount == 0) 
                {
                    if (!iteration.moreIterations()) 
                    {
                        return null;
                    }
                    else 
                    {
                        objectCount = updateObjectInfo();
                    }
                }
                --objectCount;
                return new SearchObject(objectInfo, environment);
            }
            catch (NamingException e) 
            {
                throw new NSIException();
            }
        }

        public Object nextElement() 
        {
            try 
            {
                return next();
            }
            catch (NamingException e) 
            {
                throw new NoSuchElementException();
            }
        }

        public Object next() throws NamingException 
        {
            if (!hasMoreElements()) 
            {
                throw new NoSuchElementException();
            }
            try 
            {
                SearchObject currentSearchObject = nextSearchObject;
                nextSearchObject = getNextSearchObject();
                // Merges the attributes of consecutive approximately-equal objects read backward
                // into one result.
                while (currentSearchObject.equalsApproximate(nextSearchObject)) 
                {
                    currentSearchObject.mergeAttributes(nextSearchObject.getAttributes());
                    nextSearchObject = getNextSearchObject();
                }

                Context obj = factory.getContextInstance(
                    currentSearchObject.getName(),
                    currentSearchObject.getNdsObjectInfo(),
                    environment);

                Name name = nameParser.parse(currentSearchObject.getName());
                return new NdsIteratorResult(
                    name.get(name.size() - 1),
                    retObj ? obj : null,
                    currentSearchObject.getAttributes(),
                    currentSearchObject.getNdsObjectInfo(),
                    true);
            }
            catch (NSIException e) 
            {
                throw exceptionFactory.getNamingException(e);
            }
        }

        public void close() throws NamingException 
        {
            try 
            {
                iteration.closeIteration();
            }
            catch (NSIException e) 
            {
                throw exceptionFactory.getNamingException(e);
            }
        }

    }

    /**
     * retObj is read and the environment cloned before the iterator exists. The service comes from
     * the argument environment, not from the clone. A NamingException from getting the service or
     * creating the iterator is wrapped as NSIException with that exception as root cause.
     */
    public ListNdsIterator(
        String baseType,
        NetEnvironment env,
        String baseName,
        String filter,
        NdsIteratorControls controls)
        throws NSIException {
            environment = (NetEnvironment) env.clone();
            retObj = controls.getReturningObjFlag();
            try {
                service = env.getService();
                iterator =
                    new NetIterator(
                        service,
                        baseType,
                        baseName,
                        filter,
                        controls.getScalability(),
                        controls.getTimeLimit());
            }
            catch (NamingException e) {
                NSIException ex = new NSIException();
                ex.setRootCause(e);
                throw ex;
            }
            // Records whether the listing had no entries at creation, which hasPrevious relies on.
            empty = iterator.atEOF();
    }

    public NdsIteratorInfo getInfo() throws NSIException {
        return iterator.getInfo();
    }

    public int getPosition(int whence) throws NSIException {
        return iterator.getPosition(whence);
    }

    public void setPosition(int whence, int offset) throws NSIException {
        iterator.setPosition(whence, offset);
    }

    public void setPosition(NdsIterator bookmark, int offset) throws NSIException {
        // The bookmark must be a ListNdsIterator, or the cast throws ClassCastException.
        // Positioning is relative to the bookmark's underlying iterator.
        iterator.setPosition(((ListNdsIterator) bookmark).iterator, offset);
    }

    public void setPosition(String attrID, String attrValue, int offset)
        throws NSIException {
            // "Name" is positioned by the relative distinguished name
            if (attrID.equalsIgnoreCase("Name")) {
                // The match is case-insensitive, so "name" and "NAME" are also redirected.
                iterator.setPosition("_RDN", attrValue, offset);
            }
            else {
                iterator.setPosition(attrID, attrValue, offset);
            }
    }

    public int skip(int objectCount, int offset) throws NSIException {
        return iterator.skip(objectCount, offset);
    }

    public boolean hasNext() throws NSIException {
        // Reflects only the iterator's end-of-data state, not whether a next batch would pass any
        // filter.
        if (iterator.atEOF()) 
        {
            return false;
        }
        else 
        {
            return true;
        }
    }

    public NamingEnumeration next(int objectCount, int filterFlags)
        throws NSIException 
    {
        // The second argument becomes the enumerator's timeout. The first batch is fetched while
        // the enumeration is created, before any call to hasMore.
        return new NextEnumerator(objectCount, filterFlags);
    }

    public boolean hasPrevious() throws NSIException 
    {
        // Two conditions must both hold: the iterator is not at its first entry, and the listing
        // was not empty at creation.
        if (!iterator.atFirst() && !empty) 
        {
            return true;
        }
        else 
        {
            return false;
        }
    }

    public NamingEnumeration previous(int objectCount, int filterFlags)
        throws NSIException 
    {
        return new PreviousEnumerator(objectCount, filterFlags);
    }

    public Object current() throws NSIException 
    {
        try 
        {
            // Builds a one-off enumeration and returns its first merged result. If there is no
            // current entry, NoSuchElementException propagates rather than NSIException. Only
            // NamingException is wrapped, keeping its root cause.
            return new CurrentEnumerator().next();
        }
        catch (NamingException e) 
        {
            NSIException ex = new NSIException();
            ex.setRootCause(e);
            throw ex;
        }
    }

    public int count(int searchDirection, int objectCount, boolean bypassIterationBoundaries)
        throws NSIException 
    {
            return iterator.count(searchDirection, objectCount, bypassIterationBoundaries);
    }

    public void close() throws NSIException 
    {
        // Destroys the shared iterator. Handles held by enumerators are released only through
        // their own close.
        iterator.destroy();
    }

    /**
     * super.clone copies every field shallowly, including empty. The iterator and environment are
     * then replaced by clones, so the copy can be positioned on its own, and the service is
     * re-read from the cloned environment.
     */
    public Object clone() 
    {
        try 
        {
            ListNdsIterator listNdsIterator = (ListNdsIterator) super.clone();

            listNdsIterator.iterator = (NetIterator) iterator.clone();
            listNdsIterator.environment = (NetEnvironment) environment.clone();
            listNdsIterator.service = listNdsIterator.environment.getService();
            listNdsIterator.retObj = retObj;
            return listNdsIterator;
        }
        catch (CloneNotSupportedException e) 
        {
            // Cannot occur while the class implements Cloneable.
            throw new InternalError();
        }
        catch (NamingException e) 
        {
            // A NamingException from getService is wrapped as NSIException with it as root cause.
            NSIException ex = new NSIException();
            ex.setRootCause(e);
            throw ex;
        }
    }
}
