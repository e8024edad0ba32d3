/*
 * Owns a block of native memory known only by an int handle and a size, allocated through native
 * methods and freed when the object is finalized. The three constructors allocate a fresh block,
 * adopt an existing handle, or allocate a block and copy a byte array into it, and all three mark
 * the handle valid. Callers pass getHandle to native operations and can read the contents back
 * with getByteArray.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.jncp.NSIException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * The <b>NetMemory</b> class provides methods to allocate a memory for a native side operation.
 */
public final
class NetMemory
    implements Serializable
{
    private int     size;
    private int     handle;
    private boolean validHandle;

    /**
     * Constructor. Calls native side allocMemory to allocate memory of size of sz.
     *
     * @param sz    The number of elements to be allocated as a NetMemory buffer.
     */
    public
    NetMemory(int sz) {
        size = sz;
        handle = allocMemory(sz);
        validHandle = true;
    }

    /**
     * Constructor. Creates a netMemory buffer using a handle to a native side
     * of JNCP memory allocation.
     *
     * @param h     The handle to specify the native side allocation.
     * @param sz    The size of the NetMemory buffer.
     */
    public
    NetMemory(int h, int sz) {
        size = sz;
        // finalize frees this handle just as it frees allocated blocks, so ownership of the native
        // memory passes to this object.
        handle = h;
        validHandle = true;
    }

    /**
     * Constructor. Creates a netMemory buffer using a byte array.
     * Allocates memory in the native side same length as the incoming array.
     * Copies the incoming array to the newly allocated memory.
     *
     * @param arr   The byte array to be used in a NetMemory buffer.
     */
    public
    NetMemory(byte[] arr) throws NSIException {
        // The size follows the array: a 16-byte array gives getSize 16. A null array throws
        // NullPointerException before any native allocation.
        size = arr.length;
        handle = allocByteArray(arr);
        validHandle = true;
    }

    /**
     * Free NetMemory buffer if valid.
     */
    public
    void finalize() {
        if(validHandle == true) {
            // Releases the native block once the collector finalizes the object.
            freeMemory(handle);
        }
    }

    /**
     * A deserialized copy does not own the native block of the original.
     */
    private
    void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        validHandle = false;
    }

    /**
     * Returns the handle to an active NetMemory buffer.
     */
    public
    int getHandle() {
        return handle;
    }

    /**
     * Returns the size of the active NetMemory buffer.
     */
    public
    int getSize() {
        return size;
    }

    /**
     * Returns an byte array copy of the active NetMemory buffer.
     */
    public native
    byte[] getByteArray();

    native
    private void freeMemory(int h);

    native
    private int allocMemory(int sz);

    native
    private int allocByteArray(byte[] arr);
}
