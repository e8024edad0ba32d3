/*
 * A JNDI SearchResult that also carries an NdsObjectInfo for the matched object. Each constructor
 * hands the name, the optional class name, the bound object, the attributes and the optional
 * relative flag to the matching SearchResult constructor, then stores the info. setObjectInfo can
 * replace the info later. toString appends the info to the SearchResult text. Because the class is
 * final, this pairing cannot be changed by subclassing.
 */
package com.novell.service.nds;

import java.io.Serializable;

import javax.naming.directory.Attributes;
import javax.naming.directory.SearchResult;

/**
 * Contains an object having a name and serves also as the basis for the
 * class SearchResult within an iterator structure.
 *
 * SearchResult is a subclass of Binding and is the base class for all elements
 * of the NamingEnumeration result of a directory search operation.
 * An iterator contains a list of search results.
 *
 * SearchResult contains the name of the object that matched the search filter,
 * and a set of attributes that are supplied with the object.
 *
 * SearchResult adds to its Binding superclass an Attributes object.
 * SearchResult's getAttributes() method returns the contents of this attribute.
 * SearchResult objects are created as the result of a search operation
 * (InitialDirContext.search or DirContext.search)
 */
public final class NdsIteratorResult extends SearchResult implements Serializable
{
    /**
     * Stores the NDS object specific information for this instance.
     */
    private NdsObjectInfo info;

    /**
     * Constructs a search result using the specified information.
     *
     * Note that while attrs cannot be null, the contents of attrs can be null.
     * A null value for attrs indicates that there is a problem with the object
     * and the attribute set cannot be retrieved.
     *
     * If the name is relative, i.e. relative to the target context of the search,
     * super should be called with relative set to true.
     * If the name is a URL string, it must be properly escaped
     * according to the rules specified in the class Name description.
     * Characters outside the US-ASCII character set must not be used.
     *
     * @param name - An attribute type representing the name of the object
     * @param modinfo - An attribute type representing some arbitrary value associated with the object
     * @param attrs - An attribute type representing the attribute set that belongs to the object. Cannot be null.
     * @param objInfo - The NDS object specific information
     */
    public NdsIteratorResult(String name,
                             Object modinfo,
                             Attributes attrs,
                             NdsObjectInfo objInfo)
    {
        // With no relative flag given, SearchResult treats the name as relative to the search
        // context.
        super(name, modinfo, attrs);
        // objInfo is stored as given and may be null; getObjectInfo then returns null and toString
        // prints "null" for it.
        this.info = objInfo;
    }

    /**
     * Constructs a search result using the specified information.
     *
     * Note that while attrs cannot be null, the contents of attrs can be null.
     * A null value for attrs indicates that there is a problem with the object
     * and the attribute set cannot be retrieved.
     *
     * If the name is relative, i.e. relative to the target context of the search,
     * super should be called with relative set to true.
     * If the name is a URL string, it must be properly escaped
     * according to the rules specified in the class Name description.
     * Characters outside the US-ASCII character set must not be used.
     *
     * @param name - An attribute type representing the name of the object
     * @param modinfo - An attribute type representing some arbitrary value associated with the object
     * @param attrs - An attribute type representing the attribute set that belongs to the object. Cannot be null.
     * @param objInfo - The NDS object specific information
     * @param relative - An attribute type. true means name is relative to the target context of the search; otherwise, false.
     */
    public NdsIteratorResult(
        String name,
        Object modinfo,
        Attributes attrs,
        NdsObjectInfo objInfo,
        boolean relative)
    {
        // relative is passed on unchanged; false marks name as a full name rather than one
        // relative to the search context.
        super(name, modinfo, attrs, relative);
        this.info = objInfo;
    }

    /**
     * NdsIteratorResult
     * Constructs a search result using the specified information.
     *
     * Note that while attrs cannot be null, the contents of attrs can be null.
     * A null value for attrs indicates that there is a problem with the object
     * and the attribute set cannot be retrieved.
     *
     * If the name is relative, i.e. relative to the target context of the search,
     * super should be called with relative set to true.
     * If the name is a URL string, it must be properly escaped
     * according to the rules specified in the class Name description.
     * Characters outside the US-ASCII character set must not be used.
     *
     * @param name - An attribute type representing the name of the object
     * @param classname - The class name of the object
     * @param modinfo - An attribute type representing some arbitrary value associated with the object
     * @param attrs - An attribute type representing the attribute set that belongs to the object. Cannot be null.
     * @param objInfo - The NDS object specific information
     */
    public NdsIteratorResult(
        String name,
        String classname,
        Object modinfo,
        Attributes attrs,
        NdsObjectInfo objInfo)
    {
        // The class name goes to SearchResult; when it is null, getClassName falls back to the
        // class of modinfo, if modinfo is not null.
        super(name, classname, modinfo, attrs);
        this.info = objInfo;
    }



    /**
     * Takes every SearchResult argument plus objInfo, passing name, class name, bound object,
     * attributes and the relative flag in that order.
     */
    public NdsIteratorResult(
        String name,
        String classname,
        Object modinfo,
        Attributes attrs,
        NdsObjectInfo objInfo,
        boolean relative)
    {
        super(name, classname, modinfo, attrs, relative);
        this.info = objInfo;
    }

    /**
     * @return the NDS object specific information for this instance.
     */
    public NdsObjectInfo getObjectInfo()
    {
        // Returns whatever the constructor or the latest setObjectInfo stored, which may be null.
        return this.info;
    }

    /**
     * @param info the NDS object specific information for this instance.
     */
    public void setObjectInfo(NdsObjectInfo info)
    {
        // Replaces only the info; the name, object and attributes held by SearchResult stay
        // unchanged.
        this.info = info;
    }

    /**
     * Returns NdsIteratorResult as a string
     *
     * @return NdsIteratorResult as a string
     */
    public String toString()
    {
        // Joins the SearchResult text and the info's own toString with a colon; string
        // concatenation turns a null info into "null" instead of throwing.
        return super.toString() + ":" + this.getObjectInfo();
    }
}
