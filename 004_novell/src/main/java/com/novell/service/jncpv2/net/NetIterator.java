/*
 * Wraps one server-side directory iterator, known by an int handle, behind Java methods that each
 * pass that handle to a NetService call. A constructor asks the service to create either a search
 * iterator or a list iterator, and keeps the handle the service writes into a one-element array.
 * The positioning, counting and reading methods then pass that handle back, and the reading
 * methods fill a NetBuffer supplied by the caller. Every SessionException from the service is
 * rethrown as an NSIException with the original as root cause. destroy or finalization releases
 * the server iterator and sets the handle to 0, and clone asks the server for a separate iterator
 * instead of sharing the handle.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsIteratorInfo;
import com.novell.service.session.SessionException;

/**
 * This class <b>NetIterator</b> provides methods for retrieving
 * objects from the DS database.
 * <p>
 * Note: Iterator APIs do not work when the entry name starts with (begins with) a dot.
 */

public final
class NetIterator implements Cloneable {
    public static final int DS_ITR_INVALID                    = 0;
    public static final int DS_ITR_INVALID_HANDLE             = -399;
    public static final int DS_ITR_INVALID_POSITION           = -398;
    public static final int DS_ITR_INVALID_SEARCH_DATA        = -397;
    public static final int DS_ITR_INVALID_SCOPE              = -395;
    public static final int ERR_BOF_HIT                       = -764;
    public static final int ERR_EOF_HIT                       = -765;

    /**
     * Service that owns the server-side iterator; every call on this object goes through it, and
     * clones keep the same service.
     */
    private NetService  service;
    /**
     * Server iterator handle set by a constructor or by clone; it is 0 once destroy or finalize
     * has released the iterator.
     */
    private int         handle;

    /**
     * Construct a NetIterator for querying.
     * @param service The NetService instance performing the query.
     * @param context A string indicating the parent of the search (not the context to search).
     * @param scope   An scope specifier for this search (NdsConsts.SCOPE_*).
     * @param flag    If true, set the database to "continuous and current" mode.
     * @param handle  The buffer handle that receives the requested information.
     * @exception NSIException Any failure to create the network iterator on the server.
     */
    public
    NetIterator(NetService service, String context, int scope, boolean flag, int handle)
        throws NSIException
    {
        // Fills in the search defaults for the longer constructor: fset true, mobjectID 0, dir 1,
        // empty filter and fixed-attribute strings, and zero for both bounds.
        this(service, context, 1, true, scope, 0, 1, flag, handle, "", "", 0, 0);
    }

    /**
     * Construct a NetIterator for querying.
     * @param service     The NetService instance performing the query.
     * @param context     A string indicating the parent of the search (not the context to search).
     * @param scope       An scope specifier for this search (NdsConsts.SCOPE_*).
     * @param fset        If true, filter on the set of objects returned.
     * @param atomByName  The attribute by which to sort the objects.
     * @param mobjectID   An optional object ID for a mobile object which indicates
     *                    the position at which to start the search.
     * @param dir         The direction flag to decide the starting position of the search.
     * @param flag        If true, set the database to "continuous and current" mode.
     * @param handle      The buffer handle that receives the requested information.
     * @param filterTree  The filter string to limit objects returned.
     * @param fixedAttr   The name of the "fixed" attribute used to limit the position
     *                    at which the search begins.
     * @param fixedAttrLowerBound The offset from the beginning of the search at which to begin.
     * @param fixedAttrUpperBound The offset from the beginning of the search at which to finish.
     * @exception NSIException Any failure to create the network iterator on the server.
     */
    public
    NetIterator(NetService service, String context, int scope, boolean fset, int atomByName, int mobjectID,
                int dir, boolean flag, int handle, String filterTree, String fixedAttr,
                int fixedAttrLowerBound, int fixedAttrUpperBound)
        throws NSIException
    {
        this.service = service;
        try {
            // The service returns the new iterator's handle through slot 0 of this array, because
            // Java has no out-parameters.
            int[] itrHandle = new int[1];
            service.itrCreateSearch(context, scope, fset, atomByName, mobjectID, dir, flag, handle,
                                    filterTree, fixedAttr, fixedAttrLowerBound, fixedAttrUpperBound, itrHandle);
            // Reached only when creation succeeded, so a constructed object always holds the
            // handle the service produced.
            this.handle = itrHandle[0];
        } catch(SessionException see) {
            // Turns the session failure into the package's NSIException and keeps the original as
            // root cause; every method below wraps failures the same way.
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Construct a NetIterator for listing.
     * @param service         The NetService instance performing the query.
     * @param fullObjectName  The name of the object to list.
     * @param name            The name passed along with the list request.
     * @param fixedAttr       The name of the "fixed" attribute used to limit the position
     *                        at which the search begins.
     * @param fixedAttrLowerBound The offset from the beginning of the search at which to begin.
     * @param fixedAttrUpperBound The offset from the beginning of the search at which to finish.
     * @exception NSIException Any failure to create the network iterator on the server.
     */
    public
    NetIterator(NetService service, String fullObjectName, String name, String fixedAttr,
                int fixedAttrLowerBound, int fixedAttrUpperBound)
        throws NSIException
    {
        this.service = service;
        try {
            int[] itrHandle = new int[1];
            // Same creation path as the search constructor, but for listing; no scope, sort,
            // direction or filter arguments are sent.
            service.itrCreateList(fullObjectName, name, fixedAttr, fixedAttrLowerBound, fixedAttrUpperBound,
                                  itrHandle);
            this.handle = itrHandle[0];
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Frees any resources associated with the NetIterator.
     * @exception NSIException Any failure to destroy the network iterator on the server.
     */
    public
    void finalize() {
        try {
            // A handle of 0 means destroy has already released the iterator, so finalization after
            // an explicit destroy does not release it a second time.
            if (handle == 0) return;

            service.itrDestroy(handle);
            // Cleared only after itrDestroy returns, so if the release throws, the handle stays
            // set.
            handle = 0;
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Frees any resources associated with the NetIterator.
     * @exception NSIException Any failure to destroy the network iterator on the server.
     */
    public
    void destroy() throws NSIException {
        try {
            // Releasing the iterator here and zeroing the handle below lets a later finalize
            // return early instead of releasing again.
            service.itrDestroy(handle);
            handle = 0;
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Query whether the iterator has been set to the first position.
     * @return True if the iterator has been set to the first position.
     * @exception NSIException Any failure to process the network iterator the server.
     */
    public
    boolean atFirst() throws NSIException {
        try {
            // Asked of the server on every call; nothing is cached on this object.
            return service.itrAtFirst(handle);
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Query whether the iterator has been set past the end of the list.
     * @return True if the iterator has been set past the end of the list.
     * @exception NSIException Any failure to process the network iterator the server.
     */
    public
    boolean atEOF() throws NSIException {
        try {
            return service.itrAtEOF(handle);
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Returns information about the NetIterator.
     * @return A NetIterator information object.
     * @exception NSIException Any failure to retrieve the network iterator information.
     */
    public
    NdsIteratorInfo getInfo() throws NSIException {
        // These one-element arrays receive the two capability flags from itrGetInfo.
        boolean[] scalable = new boolean[1];
        boolean[] positionable = new boolean[1];
        try {
            service.itrGetInfo(handle, scalable, positionable);
            // Info copies the flags at this moment; later changes on the server do not show up in
            // the returned object.
            return new Info(scalable[0], positionable[0]);
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Query the current position of the iterator.
     * @param atomByName  Sort the objects for this attribute.
     * @return an integer indicating the current position of the iterator.
     * @exception NSIException Any failure to return the current position of the iterator on the server.
     */
    public
    int getPosition(int atomByName) throws NSIException {
        try {
            // The service writes the position into slot 0; atomByName selects the sort order that
            // the position is measured in.
            int[] position = new int[1];
            service.itrGetPosition(handle, position, atomByName);
            return position[0];
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Set the position of the iterator.
     * @param position An integer to indicate the position of the iterator.
     * @param atomByName Sort the objects for this attribute.
     * @exception NSIException Any failure to set the position of the iterator on the server.
     */
    public
    void setPosition(int position, int atomByName)
        throws NSIException
    {
        try {
            // Absolute move; the server reads position together with the atomByName sort order.
            service.itrSetPosition(handle, position, atomByName);
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Set the position of this iterator from the position of another iterator.
     * @exception NSIException Any failure to set the position of the iterator on the server.
     */
    public
    void setPosition(NetIterator iterator, int atomByName)
        throws NSIException
    {
        try {
            // Reads the other iterator's handle directly. A null iterator throws
            // NullPointerException here, outside the SessionException handler, and a destroyed one
            // passes handle 0 to the service.
            service.itrSetPositionFromIterator(handle, iterator.handle, atomByName);
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Set the position of the NetIterator by value. This is in the form TypedValue.
     */
    public void setPosition(String name, String values, int typeFlag)
        throws NSIException
    {
        try {
            // Moves by typed value through itrTypeDown instead of by numeric position; name,
            // values and typeFlag reach the service unchanged.
            service.itrTypeDown(handle, name, values, typeFlag);
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Skip the iterator ahead by specified number of objects.
     * @param countToSkip The number of objects to skip forward.
     * @param atomByName Sort the objects for this attribute.
     * @return The number of object actually skipped.
     * @exception NSIException Any failure to set the position of the iterator on the server.
     */
    public
    int skip(int countToSkip, int atomByName) throws NSIException {
        try {
            int[] countSkipped = new int[1];
            // The service reports how many objects it actually passed over, and this number can
            // differ from countToSkip.
            service.itrSkip(handle, countToSkip, atomByName, countSkipped);
            return countSkipped[0];
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Query the the forward direction of the iterator.
     * @param countRequested   The number of entries requested.
     * @param atomByName       Sort the objects for this attribute.
     * @param ih               Information handle that defines what will be returned.
     * @param buffer           The buffer that receives the requested information.
     * @exception NSIException Any failure to return the information from the iterator on the server.
     */
    public
    void getNext(int countRequested, int atomByName, NetIterationHandle ih,
                 NetBuffer buffer)
        throws NSIException
    {
        try {
            // Only the buffer's int handle reaches the service, so results are written to the
            // storage that handle names, with ih deciding what is returned. A null buffer throws
            // NullPointerException before the call.
            service.itrGetNext(handle, countRequested, atomByName, ih, buffer.getHandle());
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Query the the backward direction of the iterator.
     * @param countRequested   The number of entries requested.
     * @param atomByName       Sort the objects for this attribute.
     * @param ih               Information handle that defines what will be returned.
     * @param buffer           The buffer that receives the requested information.
     * @exception NSIException Any failure to return the information from the iterator on the server.
     */
    public
    void getPrev(int countRequested, int atomByName, NetIterationHandle ih,
                 NetBuffer buffer)
        throws NSIException
    {
        try {
            // Mirror of getNext that moves backward, with the same buffer and information-handle
            // rules.
            service.itrGetPrev(handle, countRequested, atomByName, ih, buffer.getHandle());
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Query the information from the current position of the iterator.
     * @param ih               Information handle that defines what will be returned.
     * @param buffer           The buffer that receives the requested information.
     * @exception NSIException Any failure to get the current iterator information on the server.
     */
    public
    void getCurrent(NetIterationHandle ih, NetBuffer buffer)
        throws NSIException
    {
        try {
            // Reads the entry at the current position into the buffer; no count or sort argument
            // is sent.
            service.itrGetCurrent(handle, ih, buffer.getHandle());
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Returns the count of the number of entries reachable from the current position
     * of the iterator in the indicated direction.
     * @param countRequested, which is the maximum number of entries to cover when counting.
     * @param flblock, which is passed to the count request.
     * @param direction, which is the direction in which to count.
     */
    public
    int count(int countRequested, int flblock, boolean direction)
        throws NSIException
    {
        try {
            int[] count = new int[1];
            // flblock and direction reach the service unchanged; the count comes back in slot 0
            // and is limited by countRequested.
            service.itrCount(handle, countRequested, flblock, direction, count);
            return count[0];
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Returns a copy of this object that holds its own clone of the network iterator.
     * @return A copy of this object.
     */
    public
    Object clone() {
        try {
            // super.clone copies both fields, including the handle, so the handle is replaced
            // below to keep the two objects from sharing one server iterator.
            NetIterator clone = (NetIterator)super.clone();
            int[] itrHandle = new int[1];
            // The server makes a second iterator, so destroy on either object releases only its
            // own handle.
            service.itrClone(handle, itrHandle);
            clone.service = service;
            clone.handle = itrHandle[0];
            return clone;
        } catch(CloneNotSupportedException cnse) {
            // Cannot be reached because the class implements Cloneable; the error marks that path.
            throw new InternalError();
        } catch(SessionException see) {
            NSIException nsie = new NSIException();
            nsie.setRootCause(see);
            throw nsie;
        }
    }

    /**
     * Snapshot of the two capability flags returned by getInfo. As an inner class, each instance
     * also holds a reference to the NetIterator that created it.
     */
    class Info
        implements NdsIteratorInfo
    {
        boolean scalable;
        boolean positionable;

        Info(boolean scalable, boolean positionable) {
            this.scalable = scalable;
            this.positionable = positionable;
        }

        public
        boolean isScalable() {
            return scalable;
        }

        public
        boolean isPositionable() {
            return positionable;
        }
    }
}
