package com.novell.service.server;

import com.novell.service.jncp.NSIException;

/**
 * In ServerDescriptionImpl a setter first loads all four values if they are not yet loaded, then
 * replaces only the local field. attrID and ATTR_ID hold the same text.
 */
public interface ServerDescription
{
    // Attribute values --------------------------------------------------------

    /**
    * A read only command that returns the name of the company that owns
    * this product.
    *
    * @return The registered company name.
    */
    public String getCompanyName()
        throws NSIException;

    /**
    * A read only command that returns the revision of this product.
    *
    * @return The revision of this product.
    */
    public String getRevision()
        throws NSIException;

    /**
    * A read only command that returns the revision date of this product.
    *
    * @return The revision date of this product.
    */
    public String getRevisionDate()
        throws NSIException;

    /**
    * A read only command that returns the copyright notice of this product.
    *
    * @return The copyright notice for this product.
    */
    public String getCopyrightNotice()
        throws NSIException;

    /**
    * A write only command that sets the name of the company that owns
    * this product.
    *
    * @param arg The registered company name.
    */
    public void setCompanyName(String arg)
        throws NSIException;

    /**
    * A write only command that sets the revision of this product.
    *
    * @param arg The revision of this product.
    */
    public void setRevision(String arg)
        throws NSIException;

    /**
    * A write only command that sets the revision date of this product.
    *
    * @param arg The revision date of this product.
    */
    public void setRevisionDate(String arg)
        throws NSIException;

    /**
    * A write only command that sets the copyright notice of this product.
    *
    * @param arg The copyright notice for this product.
    */
    public void setCopyrightNotice(String arg)
        throws NSIException;

    // End of Attribute values -------------------------------------------------

    /**
        Attribute id
    */
    public static final String attrID = "ServerDescription";

    /**
        Attribute id for reflection
    */
    public static final String ATTR_ID = "ServerDescription";
}
