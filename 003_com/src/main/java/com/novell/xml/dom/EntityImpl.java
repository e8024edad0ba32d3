/*
 * Implements a DOM entity node that only holds the public identifier, system identifier and
 * notation name given when it is built. Its name goes to NodeImpl with a null value. The three
 * fields have no setters, so they are fixed once the entity is constructed, and any of them may be
 * null.
 */
package com.novell.xml.dom;

import org.w3c.dom.Entity;

/**
 *  This class supports the Entity and Node interfaces.
 */
public class EntityImpl extends NodeImpl implements Entity
{
    /**
     * Get the short code representation of the type of this node.
     */
    public short getNodeType()
    {
        return ENTITY_NODE;
    }

    /**
     * Get the public identifier.
     */
    public String getPublicId()
    {
        return publicId;
    }

    /**
     * Get the system identifier.
     */
    public String getSystemId()
    {
        return systemId;
    }

    /**
     * Get the notation name.
     */
    public String getNotationName()
    {
        return notationName;
    }

    //
    // Protected Constructors
    //

    /**
     * Construct an entity with a name.
     */
    protected EntityImpl(DocumentImpl document,
                         String name,
                         String publicId, String systemId,
                         String notationName)
    {
        super(document, name, null);
        this.publicId     = publicId;
        this.systemId     = systemId;
        this.notationName = notationName;
    }

   /**
    * Construct an entity with a name and no notation name.
    */
    protected EntityImpl(DocumentImpl document,
                         String name,
                         String publicId, String systemId)
    {
        // This delegates to the full constructor with a null notation name, so getNotationName
        // returns null for entities built this way.
        this(document, name, publicId, systemId, null);
    }

    private String publicId;
    private String systemId;
    private String notationName;
}
