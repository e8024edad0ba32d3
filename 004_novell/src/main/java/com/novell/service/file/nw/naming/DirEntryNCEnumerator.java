/*
 * Lists the entries of a directory that match the environment's list filter, returning each as a
 * name and a file or directory class name. The scan runs in two passes, one for each value in
 * scanAttrs (first 23, then 7). A pass ends when the server reports 0x89ff, and the next pass
 * restarts from the top of the directory. One entry is always prefetched into save, so hasMore
 * only checks the finished flag, and next returns the held entry and fetches the one after it.
 */
package com.novell.service.file.nw.naming;

import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.calls.DirectoryEntryInfoImpl;
import com.novell.service.jncp.NSIException;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;

import java.util.NoSuchElementException;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
Enumerates the names and classes of the entries in a directory.
*/
class DirEntryNCEnumerator implements NamingEnumeration
{
    /** Definition of a file. */
    public static final String fileClass = "com.novell.service.file.nw.naming.FileDirContext";

    /** Definition of a directory. */
    public static final String dirClass = "com.novell.service.file.nw.naming.DirectoryDirContext";

    /** Full node pattern. */
    private String fullNodePattern;

    /** Name space in which to search. */
    private int nameSpaceNumber;

    /**
    Temporarily cache a NameClassPair.
    */
    private NameClassPair save;

    /** Whether we have finished. */
    private boolean finished = false;

    /**
    Search attributes to scan, one pass each.
    */
    private int scanAttrs[] = {23, 7};

    /**
    Currently scanning attributes.
    */
    private int currAttr = -1;

    /** Temporary volume number. */
    private int[] volNumber = new int[1];

    /** Temporary directory number. */
    private int[] dirNumber = new int[1];

    /** Search directory number. */
    private int[] searchDirNumber = new int[1];

    /** Directory entry information. */
    private DirectoryEntryInfoImpl info = null;

    /**
    Handle on CallsService.
    
    @see com.novell.service.session.xplat.CallsService
    */
    private CallsService callsService = null;


    /**
    Constructor.

    @param ctx File system directory context.
    @param env FSEnvironment properties.

    @exception com.novell.service.jncp.NSIException
    Thrown by methods call which generate a server error.
    */
    public DirEntryNCEnumerator(DirectoryDirContext ctx, FSEnvironment env)
        throws NSIException
    {
        /* Get the parameter and fully qualify it. */
        String pattern = env.getListFilter();

        /* Change to ns. */
        nameSpaceNumber = NameSpace.nameToNumber(env.getNameSpace());

        /* Upper case if not a long name space. */
        if (nameSpaceNumber == 0)
        {
            // For name space 0 the filter is uppercased before it is sent to the server.
            pattern = pattern.toUpperCase();
        }

        /* Save. */
        fullNodePattern = ctx.addPath(pattern);

        /* Get a new DirectoryEntryInfo. */
        info = new DirectoryEntryInfoImpl(env);

        /* Get the calls service used for scanning. */
        try
        {
            // Failing to get the calls service is reported as an unchecked NSIException that
            // carries the NamingException.
            callsService = env.getCallsService();
        }
        catch (NamingException ne)
        {
            throw new NSIException(String.valueOf(ne), ne);
        }

        /* Scan the next file attributes state. */
        scanNextAttr();

        /* Prefetch the next entry. */
        save = scanNextDirEntry();

        /* Finished? */
        if (save == null)
        {
            // If nothing matches in either pass, the enumeration is empty from the start.
            finished = true;
        }
    }

    /**
    Returns whether we have more elements.

    @return Whether we have more elements.
    */
    public boolean hasMoreElements()
    {
        // Because one entry is always prefetched, more elements remain exactly while finished is
        // false.
        if (finished)
        {
            return false;
        }

        return true;
    }

    /**
    Returns whether we have more elements.

    @return Whether we have more elements.

    @see #hasMoreElements()

    @exception javax.naming.NamingException Thrown by methods call which
    generate a naming error.
    */
    public boolean hasMore() throws NamingException
    {
        if (finished)
        {
            return false;
        }

        return true;
    }

    public Object nextElement()
    {
        try
        {
            // A NamingException is converted the same way as in the binding enumerator:
            // NSIException causes are rethrown, and anything else becomes a RuntimeException.
            return next();
        }
        catch (NamingException ne)
        {
            Throwable nsie = ne.getRootCause();

            if (nsie instanceof NSIException)
            {
                throw (NSIException)nsie;
            }

            throw new RuntimeException(ne.getMessage());
        }
    }

    public Object next() throws NamingException
    {
        if (finished)
        {
            throw new NoSuchElementException();
        }

        // The entry returned is the one prefetched on the previous call or in the constructor.
        NameClassPair ret = save;

        /* Prefetch the next entry. */
        try
        {
            save = scanNextDirEntry();
        }
        catch (NSIException nsie)
        {
            // If the prefetch fails, save keeps its old value, so the next call would return the
            // same entry again.
            NamingException ne = new NamingException(nsie.getMessage());
            ne.setRootCause(nsie);
            throw ne;
        }

        if (save == null)
        {
            // A null prefetch means both passes are exhausted, so this call returns the last
            // entry.
            finished = true;
        }

        /* Return the previous entry. */
        return ret;
    }

    /*
    Return the next DirEntry value. Null if there are none.
    */
    private NameClassPair scanNextDirEntry() throws NSIException
    {
        try
        {
            // searchDirNumber carries the server's position between calls; -1 starts a new scan,
            // and the server updates it so each call returns the next match. volNumber and
            // dirNumber are filled in by the call.
            callsService.scanNSEntryInfo(
                0,                          /* Caches. */
                nameSpaceNumber,            /* Target name space. */
                scanAttrs[currAttr],        /* Search attribute. */
                volNumber,                  /* Volume number from search. */
                dirNumber,                  /* Directory searched. */
                searchDirNumber,            /* Search directory handle. */
                fullNodePattern,            /* Pattern to match. */
                5,                          /* Return info mask. */
                info);                      /* Write entry info here. */
        }
        catch (NSIException nsie)
        {
            /* 0x89ff: no more entries for the current search attribute. */
            if (nsie.getCCode() != 0x89ff)
            {
                // Any completion code other than end-of-pass is passed on to the caller.
                throw nsie;
            }

            // At the end of a pass, the scan moves to the next search attribute and resets the
            // position.
            if (!scanNextAttr())
            {
                // When both passes are done, null ends the enumeration.
                return null;
            }

            /* We reset, try again. */
            return scanNextDirEntry();
        }
        catch (SessionException se)
        {
            // Session failures become NSIException with code 0.
            throw new NSIException(se.getMessage(), 0, se);
        }

        /* 0x10 is the subdirectory attribute. */
        return new NameClassPair (info.getEntryName(),((
            (info.getAttributes() &
            0x10) != 0) ?
            dirClass : fileClass), true);
    }

    /*
    Returns whether we have more attributes to scan. This method
    will also reset the directory handle such that we search from the top
    again.
    */
    private boolean scanNextAttr()
    {
        // currAttr starts at -1: the first call sets it to 0 (23), the second to 1 (7), and the
        // third finds 1 + 1 >= 2 and returns false without changing anything.
        if ((currAttr + 1) >= scanAttrs.length)
        {
            return false;
        }

        /* Reset directory number to default. */
        searchDirNumber[0] = -1;

        /* Go to next scanAttrs range. */
        currAttr++;

        /* Indicate success. */
        return true;
    }
    
    /**
     * The scan holds nothing that needs releasing, so close does nothing.
     */
    public void close() throws NamingException
    {
    }
}
