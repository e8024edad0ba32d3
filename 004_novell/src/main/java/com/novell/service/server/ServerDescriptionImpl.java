/*
 * Holds the four ServerDescription strings for one session and loads them lazily. The first getter
 * or setter call runs getFileServerDescription, which asks CallsService to fill four StringBuffers
 * and then copies them into the fields. The empty flag makes that load happen at most once per
 * instance, unless it fails. As a static attribute value the object wraps itself in a
 * BasicAttribute, refuses attribute edits, and answers presence and equality filters by comparing
 * all four strings null-safely.
 */
package com.novell.service.server;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.NSIExceptionBuilder;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.Session;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.BasicAttribute;

public class ServerDescriptionImpl
    implements StaticAttributeValue, ServerDescription
{
    private String companyName;
    private String revision;
    private String revisionDate;
    private String copyrightNotice;
    /**
     * Null with the public constructor; the load then returns at once and all four strings stay
     * null unless set.
     */
    private Session session;
    /**
     * Cleared at the start of the load, so a missing session leaves it false and the load is not
     * retried; a failed call sets it again so the next call retries.
     */
    private boolean empty = true;


    public ServerDescriptionImpl()
    {
    }

    protected ServerDescriptionImpl(Session session)
    {
        this.session = session;
    }

    /*
    * Attribute values -------------------------------------------------------
    */

    public String getCompanyName()
        throws NSIException
    {
        if (empty) getFileServerDescription();
        return companyName;
    }

    public String getRevision()
        throws NSIException
    {
        if (empty) getFileServerDescription();
        return revision;
    }

    public String getRevisionDate()
        throws NSIException
    {
        if (empty) getFileServerDescription();
        return revisionDate;
    }

    public String getCopyrightNotice()
        throws NSIException
    {
        if (empty) getFileServerDescription();
        return copyrightNotice;
    }

    public void setCompanyName(String arg)
        throws NSIException
    {
        // Loading first keeps a later lazy load from overwriting this new value.
        if (empty) getFileServerDescription();
        companyName = arg;
    }

    public void setRevision(String arg)
        throws NSIException
    {
        if (empty) getFileServerDescription();
        revision = arg;
    }

    public void setRevisionDate(String arg)
        throws NSIException
    {
        if (empty) getFileServerDescription();
        revisionDate = arg;
    }

    public void setCopyrightNotice(String arg)
        throws NSIException
    {
        if (empty) getFileServerDescription();
        copyrightNotice = arg;
    }


    /*
    * Methods ----------------------------------------------------------------
    */


    private void getFileServerDescription()
        throws NSIException
    {
        empty = false;

        if (session == null) return;

        // Fresh buffers for the service call to write into. After a successful call each field
        // holds the buffer's text, which may be empty but is never null.
        StringBuffer companyName = new StringBuffer();
        StringBuffer revision = new StringBuffer();
        StringBuffer revisionDate = new StringBuffer();
        StringBuffer copyrightNotice = new StringBuffer();

        try {
            // A failure from the lookup, the cast or the call surfaces as the NSIException built
            // by NSIExceptionBuilder, and the assignments below are skipped.
            CallsService calls = (CallsService)session.getService("com.novell.service.session.xplat.CallsService.4461766964");
            calls.getFileServerDescription(companyName,revision,revisionDate,copyrightNotice);
        }
        catch(Exception exc)
        {
            empty = true;
            throw NSIExceptionBuilder.build(exc);
        }

        // The fields are assigned only after the call returns, so a failed call never leaves a
        // partial set of values.
        this.companyName = companyName.toString();
        this.revision = revision.toString();
        this.revisionDate = revisionDate.toString();
        this.copyrightNotice = copyrightNotice.toString();
    }

    /*
    * DirObject methods ------------------------------------------------------
    */

    public Attribute buildAttribute()
        throws NamingException
    {
        // The attribute's single value is this live object, so later loads and setter changes show
        // through it.
        return new BasicAttribute(ATTR_ID, this);
    }

    public String getID()
    {
        return ATTR_ID;
    }

    public boolean compare(SearchStringComponent ssc)
        throws NamingException
    {
        int type = ssc.getOperationType();
        // 4: presence filter, 0: equality filter
        if ( type == SearchStringComponent.PRESENT )
            return true;
        if ( type == SearchStringComponent.EQUALS )
            return equals(ssc.getReplacementObject());
        // Any operation type other than 4 or 0 fails the match.
        return false;
    }

    public boolean equals(Object obj)
    {
        if ( obj == null || !(obj instanceof ServerDescriptionImpl))
            return false;

        ServerDescriptionImpl impl = (ServerDescriptionImpl)obj;
        if ( impl == this )
            return true;

        try
        {
            // Only this side is loaded directly; the other instance loads through its own getters.
            // An NSIException from either side ends in false.
            if( empty ) getFileServerDescription();

            if( sameString(companyName, impl.getCompanyName()) &&
                sameString(revision, impl.getRevision()) &&
                sameString(revisionDate, impl.getRevisionDate()) &&
                sameString(copyrightNotice, impl.getCopyrightNotice()))
                return true;
            return false;
        }
        catch(NSIException e)
        {
            // ignore, return false
        }

        return false;
    }

    // null-safe string value comparison
    private static boolean sameString(String a, String b)
    {
        // Two nulls count as equal. For example, two instances built with the no-argument
        // constructor hold four nulls each and so compare equal.
        return a == null ? b == null : a.equals(b);
    }

    public void addAttribute(Attribute attribute)
        throws NamingException
    {
        // Edits through the attribute API are always refused; only the typed setters change
        // values.
        throw new AttributeModificationException();
    }

    public void deleteAttribute(Attribute attribute)
        throws NamingException
    {
        throw new AttributeModificationException();
    }

    public void modifyAttribute(Attribute attribute)
        throws NamingException
    {
        throw new AttributeModificationException();
    }

    /**
     * Reports no elements; nextElement always throws NoSuchElementException.
     */
    public boolean hasMoreElements()
    {
        return false;
    }

    public Object nextElement()
    {
        throw new NoSuchElementException();
    }

    /**
     * Returns this object itself as its typed ServerDescription view.
     */
    public Object getStaticInterface()
    {
        return this;
    }
}
