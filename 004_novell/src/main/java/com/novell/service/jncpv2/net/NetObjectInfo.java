/*
 * Plain holder, returned through the NdsObjectInfo interface, for a directory object's flags,
 * subordinate count, modification time, base class name and management-root marker. Values come
 * from the four-argument constructor or from the protected setters. Because the class is final,
 * those setters can only be reached from within this package.
 */
package com.novell.service.jncpv2.net;

import com.novell.service.nds.NdsObjectInfo;

import java.io.Serializable;

/**
 * This class <b>NetObjectInfo</b> contains information about an DS object.
 */

public final
class NetObjectInfo
    implements NdsObjectInfo, Serializable
{
    private int     _objectFlags;
    private int     _subordinateCount;
    private int     _modificationTime;
    /**
     * These defaults keep getBaseClass from returning null and keep isManagementRoot false for
     * objects built with the no-argument constructor.
     */
    private String  _baseClass = "";
    private boolean _managementRoot = false;

    /**
     * Constructs a NetObjectInfo object.
     */
    public
    NetObjectInfo() { }

    /**
     * Constructs a NetObjectInfo object using the supplied values.
     *
     * @param                   objectFlags Object flags of the object.
     * @param                   subordinateCount The subordinate count of an object.
     * @param                   modificationTime The time of last modification.
     * @param                   baseClass The base object class that this object is an instance of.
     */
    public
    NetObjectInfo(int objectFlags, int subordinateCount,
                          int modificationTime, String baseClass)

    {
        _objectFlags = objectFlags;
        _subordinateCount = subordinateCount;
        _modificationTime = modificationTime;
        // managementRoot is not a constructor argument, so it stays false until setManagementRoot
        // is called; baseClass is stored as given, even when it is null.
        _baseClass = baseClass;
    }

    /**
     * Gets the object flags.
     *
     * @return Returns the object flags.
     */
    public
    int getObjectFlags() {
        return _objectFlags;
    }

    /**
     * Gets the subordinate count of object.
     */
    public
    int getSubordinateCount() {
        return _subordinateCount;
    }

    /**
     * Gets the time this object has been modified.
     */
    public
    int getModificationTime() {
        // Returned as the raw int passed in; no time conversion happens here.
        return _modificationTime;
    }

    /**
     * Gets the base object class name that this object is an instance of.
     * @return Returns the base object class name.
     */
    public
    String getBaseClass() {
        return _baseClass;
    }

    /**
     * Tells if this object is a management root.
     * @return Returns true if management root.
     */
    public
    boolean isManagementRoot() {
        return _managementRoot;
    }

    protected
    void setObjectFlags(int objectFlags ) {
        _objectFlags = objectFlags ;
    }

    protected
    void setSubordinateCount(int subordinateCount) {
        _subordinateCount = subordinateCount;
    }

    protected
    void setModificationTime(int modificationTime) {
        _modificationTime = modificationTime;
    }

    protected
    void setBaseClass(String baseClass) {
        _baseClass = baseClass;
    }

    /**
     * Sets the identity of the object as management root (true) or not (false).
     */
    public
    void setManagementRoot( boolean newRoot ) {
        // Unlike the other setters, this one is public, so code outside the package can change the
        // marker after construction.
        _managementRoot = newRoot;
    }

}
