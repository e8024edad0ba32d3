/*
 * Enumerates the extended attributes of one file system entry, and also serves as the JNDI
 * "Extended Attribute" value of that entry. Instances made with alloc true hold a native EA handle
 * and a find structure. hasMoreElements walks them with findFirstEA and then findNextEA, and each
 * call leaves the found name in eaName. next then reads that attribute's bytes through
 * NFileInputStream on the directory context. The flags foundFirst, foundLast and nextOk keep
 * repeated hasMoreElements calls from moving ahead before next consumes the entry. The
 * attribute-side methods build fresh allocated enumerators for cache loading and substring search,
 * and write values through NFileOutputStream.
 */
package com.novell.service.file.nw.calls;

import com.novell.service.file.nw.EAEnumerator;
import com.novell.service.file.nw.ExtendedAttribute;
import com.novell.service.file.nw.NFileInputStream;
import com.novell.service.file.nw.NFileOutputStream;
import com.novell.service.file.nw.NameSpace;
import com.novell.service.file.nw.naming.DirEntryDirContext;
import com.novell.service.file.nw.naming.ExtendedAttributeLock;
import com.novell.service.file.nw.naming.FSAttribute;
import com.novell.service.file.nw.naming.FSEnvironment;
import com.novell.service.file.nw.naming.SchemaAttrDef;
import com.novell.service.file.nw.naming.SchemaSyntaxDef;
import com.novell.service.jncp.NSIException;
import com.novell.service.rfc1960.SearchStringComponent;
import com.novell.service.session.SessionException;
import com.novell.service.session.xplat.CallsService;
import com.novell.utility.naming.directory.StaticAttributeValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.InvalidSearchFilterException;

/**
 * This class provides programming access into the filesystem for NetWare Servers.
 * <p>
 * The class implements the CallService service to access a NetWare Server and
 * the necessary system codes/actions to return an enumeration of objects which
 * represent the extended attribute information available for a file or
 * directory object.
 * @see ExtendedAttribute
 */

public class EAEnumeratorImpl
    implements StaticAttributeValue, EAEnumerator
{

    /**
     * <i>environment</i> implements the environment for
     * this class.
     * 
     * @see FSEnvironment
     */
    private FSEnvironment environment;

    /**
     * <i>fullNodeName</i> its value is the full path/file name
     * for the file system object. It can be a DIR_HANDLE.path/filename, for
     * ncp access, or the normal path/filename for ncp2 access.
     */
    private String fullNodeName;

    /**
     * <i>fullUrlName</i> same as fullNodeName except, for NCP access the path is the volume:path notation.
     */
    private String fullUrlName;

    /**
     * <i>nameSpace</i> its value is the namespace for the fie.
     */
    private String nameSpace;

    /**
     * . <i>callsService </i> This object explicitly provides the field for
     * the calls service interface.
     * 
     * @see CallsService
     */
    private CallsService callsService;

    /**
     * <i>dataAccessable</i> the directory context the extended attributes
     * are read from and written to.
     */
    private DirEntryDirContext dataAccessable;

    /**
     * <i>eaHandle </i> this object explicitly provides the field for the
     * native extended attribute handle used for enumeration.
     * 
     * @see CallsService
     */
    private int eaHandle;

    /**
     * <i>eaName </i> this object explicitly provides the field for the
     * extended attribute name that was last found by an <code>findFirst</code> or <code>findnext</code> call.
     * 
     * @see CallsService
     */
    private StringBuffer eaName;

    /**
     * <i>eaFFStruct </i> this object explicitly provides the field for the
     * extended attribute find structure that was last built by a
     * <code>findFirst</code> call.
     * 
     * @see CallsService
     */
    private int eaFFStruct;

    /**
     * <i>foundFirst</i> true if the first extended attribute has been found.
     */
    private boolean foundFirst = false;

    /**
     * <i>foundLast</i> true if the last extended attribute has been found.
     */
    private boolean foundLast = false;

    /**
     * <i>nextOk</i> true if there are more extended attributes to be enumerated.
     * Set true by hasMoreElements, set false by next().
     */
    private boolean nextOk = false;

    /** 
     * <i>attributeValue</i> is not used.
     */
    private EAEnumeratorImpl attributeValue;

    /**
     * <i>EAEnumeratorImpl</i> the constructor for the class. This constructor
     * accepts the FSEnvironment, the directory context and whether the native
     * extended attribute handle and find structure are to be allocated.
     * 
     * @see FSEnvironment
     * @see CallsService
     * @exception NSIException
     *                thrown when an error in operation results.
     */
    public EAEnumeratorImpl(FSEnvironment environment, DirEntryDirContext dataAccessable, boolean alloc)
        throws NSIException
    {
        // Path, URL name and namespace are copied once here, so the instance stays bound to the
        // entry the environment named at construction.
        this.environment = environment;
        this.fullNodeName = environment.getFullNodeName();
        this.fullUrlName = environment.getFullUrlName();
        this.nameSpace = environment.getNameSpace();
        this.dataAccessable = dataAccessable;

        try
        {
            // Both failure paths end as NSIException, the naming failure here and the session
            // failure below, so callers handle a single exception type.
            this.callsService = environment.getCallsService();
        }
        catch (javax.naming.NamingException ne)
        {
            throw new NSIException(String.valueOf(ne), ne);
        }
        try
        {
            // Without alloc, both native handles stay 0; such an instance can still read and write
            // named values but cannot enumerate, and finalize frees nothing.
            if (alloc)
            {
               // Obtain a handle from the service
               this.eaHandle = callsService.allocEAHandle();
               this.eaFFStruct = callsService.allocEAFFStruct();
               // A zero from either allocation is reported as OutOfMemoryError rather than an
               // NSIException.
               if ( (this.eaHandle == 0) || (this.eaFFStruct == 0) )
               {
                  throw new OutOfMemoryError();
               }
            }
        }
        catch(SessionException se)
        {
           NSIException e = new NSIException();
           e.setRootCause(se);
           throw e;
        }
    }

    public EAEnumeratorImpl(FSEnvironment environment, DirEntryDirContext dataAccessable)
        throws NSIException
    {
        // The two-argument form skips native allocation; buildAttribute, equals and
        // getStaticInterface make allocated copies when they need to enumerate.
        this(environment, dataAccessable, false);
    }

    /**
     * <i>finalize</i> this is the destructor of the class.
     */
    public void finalize()
    {
        try
        {
            // Each handle is zeroed after it is freed, so calling finalize again, as the error
            // paths and buildAttribute do, never frees the same pointer twice; failures to free
            // are ignored.
            if (eaHandle != 0)
            {
                callsService.freePtr(eaHandle);
                eaHandle = 0;
            }
        }
        catch(SessionException se)
        {
        }

        try
        {
            if (eaFFStruct != 0)
            {
                callsService.freePtr(eaFFStruct);
                eaFFStruct = 0;
            }
        }
        catch(SessionException se)
        {
        }
    }

    /**
     * <i>hasMoreElements</i> is required by java.util.Enumerator and delegator. 
     * Returns true if there are more extended attribute structures to be enumerated.
     * Side effects: the next ea value is located (findFirst or findNext).
     * @see #hasMore
     * @see #nextElement
     * @see #next
     */
    public boolean hasMoreElements()
    {
        // A name already found and not yet consumed by next is reported again without another
        // native call, so hasMoreElements may be called any number of times.
        if (nextOk) 
        {
          return true;
        }
        if (foundLast)
        {
          return false;
        }
        //Create a buffer for the returned name.
        eaName = new StringBuffer();
        // foundFirst is set before the call, so even if findFirstEA fails, later calls take the
        // findNextEA branch or stop on foundLast.
        if (!foundFirst)
        {
            foundFirst = true;
            try
            {
            // The native find fills eaName with the first attribute's name and stores its position
            // in eaFFStruct and eaHandle for later findNextEA calls.
            callsService.findFirstEA(0,
                                     fullNodeName,
                                     NameSpace.nameToNumber(nameSpace),
                                     eaFFStruct,
                                     eaHandle,
                                     eaName);
            }
            catch (NSIException nse)
            {
              // Native handles are released at once on any failure, so an enumeration that fails
              // or finds nothing holds no native memory.
              finalize();
              int ccode = nse.getCCode();
              // these codes mean there is no extended attribute to enumerate
              if (ccode == 1 || 
                  ccode == 35212)
              {
                foundLast = true;
              }
              else
              {
                throw nse;
              }
            }
            catch(SessionException se)
            {
                finalize();
                throw new NSIException(se.getMessage(), 0, se);
            }

        }
        else
        {
            try
            {
                // Find the next EA
                callsService.findNextEA(eaFFStruct,
                                        eaHandle,
                                        eaName);
            }
            catch (NSIException nse)
            {
              // Any completion code from findNextEA is treated as the end of the list rather than
              // passed to the caller.
              foundLast = true;
              finalize();
            }
            catch(SessionException se)
            {
                // Session failures are wrapped with completion code 0 after the handles are freed.
                finalize();
                throw new NSIException(se.getMessage(), 0, se);
            }
        }
        if (foundLast)
        {
          return false;
        }
        else
        {
          // nextOk marks eaName as holding a found name not yet consumed, and next clears it.
          nextOk = true;
          return true;
        }
    }

    /**
     * <i>hasMore</i> returns true if there are more extended attribute structures to be enumerated.
     * @see #hasMoreElements
     * @see #nextElement
     * @see #next
     */
    public boolean hasMore()
    {
        return hasMoreElements();
    }

    /**
     * <i>nextElement</i> is required by java.util.Enumerator delegator. 
     * Returns the next extended attribute object to be enumerated.
     * It is cast as an Object to meet the interface defination above.
     * @see EAEnumerator
     * @see #hasMore
     * @see #hasMoreElements
     * @see #next
     */
    public Object nextElement()
    {
        return next();
    }

    /**
     * <i>next</i> Returns the next extended attribute object to be enumerated.
     * @see #hasMore
     * @see #hasMoreElements
     * @see #nextElement
     */
    public ExtendedAttribute next()
    {
        // next works without a prior hasMoreElements call, because it runs the search itself and
        // throws NoSuchElementException when nothing is left.
        if (!nextOk)
        {
          if(!hasMoreElements())
          {
            throw new NoSuchElementException();
          }
        }
        if (foundLast)
        {
          throw new NoSuchElementException();
        }

        // The value is read by the name now in eaName, through a stream opened on dataAccessable,
        // so each element costs a separate server read.
        byte[] buf = readExtendedAttribute();
        String name = eaName.toString();
        ExtendedAttribute ea = new ExtendedAttribute(name, buf);
        nextOk = false; // Set up for the next hasMoreElements
        return(ea);
    }

    /**
     * <i>buildAttribute</i> this implementation of buildAttribute 
     * builds an FSAttribute for entry into 
     * the user's local directory database.
     * 
     * @return <i>Attribute</i> the attribute for the cache
     * 
     * @exception NamingException
     *                thrown when an error in operation results.
     * 
     * @see Attribute
     */
    public Attribute buildAttribute()
        throws NamingException
    {
        FSAttribute attr = null;

        EAEnumeratorImpl EAEnumEntry;
        try
        {
            // A new allocated enumerator backs the attribute, so the cached FSAttribute enumerates
            // from the first EA no matter how far this instance has gone.
            EAEnumEntry = new EAEnumeratorImpl(
                environment, dataAccessable, true);
        }
        catch(NSIException nse)
        {
            NamingException ne = new NamingException();
            ne.setRootCause(nse);
            throw ne;
        }
        // The lock object is shared per fullUrlName and "__JNDIReferences", and is always handed
        // back in the finally block.
        Object lock = ExtendedAttributeLock.getInstance(fullUrlName, "__JNDIReferences");
        synchronized(lock)
        {
            try
            {
                // Building the attribute is followed by finalize on this instance, which frees its
                // own native handles; the new enumerator keeps its own.
                attr = new FSAttribute("Extended Attribute", EAEnumEntry,
                    new SchemaAttrDef(SchemaAttrDef.EA_ATTRDEF,
                        environment), new SchemaSyntaxDef(
                        1,
                        environment));
                // Cleanup for GC
                finalize();
            }
            catch(Exception e)
            {
                NamingException ne = new NamingException(String.valueOf(e));
                ne.setRootCause(e);
                throw ne;
            }
            finally
            {
                ExtendedAttributeLock.releaseInstance(lock);
            }
        }
        return attr;
    }

    /**
     * <i>addAttribute</i>
     * 
     * Writes the extended attributes held by the attribute.
     * 
     * @param attribute
     *            the Attribute representing the new value
     * 
     * @exception NamingException
     *                thrown when an error in operation results.
     * 
     * @see Attribute
     */
    public void addAttribute(Attribute attribute)
        throws NamingException
    {
        // Adding and modifying both write every value, which creates or replaces the named
        // extended attributes.
        modifyAttribute(attribute);
    }

    /**
     * <i>deleteAttribute</i> is not supported and always throws an
     * AttributeModificationException.
     * 
     * @param attribute
     *            the Attribute index representing the value to delete
     * 
     * @exception NamingException
     *                always thrown.
     */
    public void deleteAttribute(Attribute attribute)
        throws NamingException
    {
        AttributeModificationException ne;

        ne = new AttributeModificationException();
        // Extended attributes can't be removed through this attribute.
        throw ne;
    }

    /**
     * <i>modifyAttribute</i> modifies the value of this attribute.
     * 
     * @param attribute
     *            the Attribute representing the new Extended Attribute value to
     *            add
     * 
     * @exception NamingException
     *                thrown when an error in operation results.
     * 
     * @see Attribute
     */
    public void modifyAttribute(Attribute attribute)
        throws NamingException
    {
        // Each value of the attribute must be an ExtendedAttribute, otherwise the cast fails with
        // ClassCastException; values are written in enumeration order, and a failed write stops
        // the rest.
        for (Enumeration enumer = attribute.getAll(); enumer.hasMoreElements();)
        {
            ExtendedAttribute ea = (ExtendedAttribute) enumer.nextElement();
            // The value is locked while its name and data are taken, so the name and bytes written
            // come from the same state.
            synchronized (ea)
            {
                writeExtendedAttribute(ea.getName(), ea.getData());
            }
        }
        return;
    }

    /**
     * <i>ID</i> Returns the string representation of this attribute type. This
     * string is used to dereference the extended attribute from the established
     * Root attribute.
     * 
     * @return String attribute type
     */
    public String getID()
    {
        final String ns = "Extended Attribute";
        return ns;
    }

    /**
     * <i>compare</i> compares the SearchStringComponent to this attribute. This
     * is equivalent to <i>equals</i>.
     * 
     * @param comp
     *            the SearchStringComponent component to check
     * 
     * @return <i>boolean</i> true if the operation passes and false if not.
     * 
     * @exception NamingException
     *                thrown when an error in operation results.
     */
    public boolean compare(SearchStringComponent comp)
        throws NamingException
    {
        try
        {
            // An IllegalArgumentException from equals, raised when the filter names a replacement
            // object that is null, is reported as InvalidSearchFilterException.
            return equals(comp);
        }
        catch (IllegalArgumentException iae)
        {
            InvalidSearchFilterException isfe =
                new InvalidSearchFilterException();
            isfe.setRootCause(iae);
            throw isfe;
        }
    }

    /**
     * <i>equals</i> compares the SearchStringComponent to this attribute.
     * 
     * @param comp
     *            the SearchStringComponent component to check
     * 
     * @return <i>boolean</i> true if the operation passes and false if not.
     * 
     * @see SearchStringComponent
     */
    public boolean equals(SearchStringComponent comp)
    {
        // Operation 4 matches any entry, operations 0 and 5 compare by name, and every other
        // operation type returns false.
        if (comp == null)
        {
            return false;
        }

        // Determine the operation to be performed: 4 presence, 0 equality, 5 substring.
        int op = comp.getOperationType();
        if (op == SearchStringComponent.PRESENT)
        {
            return true;
        }
        else if (op == SearchStringComponent.EQUALS
            || op == SearchStringComponent.SUBSTRING)
        {
            // Get the extended attribute object
            boolean EAEnumEntry = true;
            ExtendedAttribute eEA;
            // With a replacement object the filter carries a full ExtendedAttribute, so name and
            // data are both compared; with a plain operand only the name is known and EAEnumEntry
            // stays true.
            if (comp.operandReplacement())
            {
                eEA = (ExtendedAttribute) comp
                    .getReplacementObject();
                if (eEA != null)
                    EAEnumEntry = false;
                else
                {
                    throw new IllegalArgumentException(comp.getOperation());
                }
            }
            else
            {
                eEA = new ExtendedAttribute(comp.getOperand());
            }
            boolean result = false;
            byte[] bResults = null;
            if (op == SearchStringComponent.EQUALS)
            {
                // Comparing equality of EA name strings only
                synchronized (eEA)
                {
                    // The name goes into the same eaName field the enumeration fills, because
                    // readExtendedAttribute always reads the attribute named there.
                    eaName = new StringBuffer(eEA.getName());
                }
                try
                {
                    bResults = readExtendedAttribute();
                }
                catch (NSIException nse)
                {
                    // A failed read, for example when no attribute of that name exists, counts as
                    // no match instead of an error.
                    return false;
                }
                // For a plain-name filter, being able to read the attribute is the whole test.
                if (EAEnumEntry)
                {
                    return true; // User wants to know if this EA exists
                }

                // Compare the EA we read with the EA passed in
                try
                {
                    synchronized (eEA)
                    {
                        // The replacement object decides equality by comparing its own data with
                        // the bytes just read.
                        result = eEA.equals(bResults);
                    }
                }
                catch (Exception e)
                {
                    return false;
                }
                return result;
            }
            else if (op == SearchStringComponent.SUBSTRING)
            {
                result = false;
                // A substring filter walks every extended attribute of the entry with a new
                // allocated enumerator, and stops at the first name that matches the pattern.
                EAEnumeratorImpl EAEnum = new EAEnumeratorImpl(environment,
                    dataAccessable, true);
                while (EAEnum.hasMoreElements())
                {
                    ExtendedAttribute eEAvalue = EAEnum
                        .next();
                    synchronized (eEA)
                    {
                        // The filter's name is passed as the pattern and the enumerated name as
                        // the value, with true as the third argument to compareSubString.
                        if (SearchStringComponent.compareSubString(eEA
                            .getName(), eEAvalue.getName(), true))
                        {
                            result = true;
                            EAEnum.finalize();
                            break;
                        }
                        else
                        {
                            continue;
                        }
                    }
                }
                return result;
            }
        }
        return false;
    }

    /**
     * <i>getStaticInterface</i> .
     * 
     * @return <i>Object</i> the static interface for this class.
     * 
     * @see StaticAttributeValue
     */
    public Object getStaticInterface()
    {
        // A new allocated enumerator is made so the snapshot starts at the first extended
        // attribute.
        EAEnumeratorImpl eEA = new EAEnumeratorImpl(environment,
            dataAccessable, true);
        Object lock = ExtendedAttributeLock.getInstance(fullUrlName, "__JNDIReferences");
        synchronized(lock)
        {
            try
            {
                // LoadedEAEnumerator reads every name and value into memory inside the lock, so
                // the returned object needs no further native calls.
                return new LoadedEAEnumerator(eEA);
            }
            catch(RuntimeException e)
            {
                throw e;
            }
            finally
            {
                // The lock is released in finally even when loading throws, and the
                // RuntimeException is thrown on unchanged.
                ExtendedAttributeLock.releaseInstance(lock);
            }
        }
    }

    /**
     * <i>writeExtendedAttribute</i> writes an extended attribute name/value.
     * @param name the extended atribute name.
     * @param data the extended attribute value.
     * 
     * @exception NamingException thrown when an error in operation results.
     * 
     * @see Attribute
     */
    private void writeExtendedAttribute(String name, byte[] data)
        throws NamingException
    {
        OutputStream oStream = null;
        boolean cleanup = false;

        // The output stream is opened by attribute name on dataAccessable, with the arguments 0
        // and 255, and the whole value goes out in one write.
        try
        {
           // Start up an output stream to write the extended attribute
           oStream = new NFileOutputStream(name,
                                        dataAccessable,
                                        0,
                                        255);
           // cleanup is true only while the stream is open and not yet closed, so the error path
           // closes it only when that is needed.
           cleanup = true;
           oStream.write(data);
           oStream.close();
           cleanup = false;
        }
        catch(IOException ioe)
        {
            // A failure while closing during cleanup is ignored, so the first IOException is the
            // one reported.
            if (cleanup)
            {
              try
              {
                  oStream.close();
              }
              catch(IOException ioe2)
              {
              }
            }
            throw new NSIException(ioe.getMessage(), ioe);
        }
    }

    /**
     * <i>readExtendedAttribute</i> reads an extended attribute value.
     * @return <i>byte[]</i> the data formatted for the data accessor stream.
     * 
     * @exception NSIException thrown when reading the extended attribute fails.
     * 
     * @see NFileInputStream
     */
    private byte[] readExtendedAttribute()
    {
        InputStream iStream = null;
        boolean cleanup = false;
        int dataLength = 0;
        // Values arrive through a 4096-byte buffer and are collected into bigEAData.
        byte[] bytes = new byte[4096];
        byte[] bigEAData = null;
        try
        {
            // Start up a NFileInputStream, attribute flag set
            iStream = new NFileInputStream(eaName.toString(), // this is the extended attribute name
                                            dataAccessable,
                                            0,
                                            255);
            cleanup = true;
            while (true)
            {
                // Read the attribute value.
                int readLen = iStream.read(bytes);
                // For a 100-byte value, one read returns 100, which is kept in dataLength, and the
                // next returns -1. If reads return 4096 and then 904 for a 5000-byte value, the
                // first starts bigEAData and the second grows it to 5000.
                if (readLen != -1)
                {
                    // A full first read starts the growing copy; every later read is appended by
                    // making a new array and copying the old contents across.
                    if (readLen == bytes.length && bigEAData == null)
                    {
                        bigEAData = new byte[bytes.length];
                        for (int i = 0; i < bytes.length; i++)
                        {
                            bigEAData[i] = bytes[i];
                        }
                    }
                    else if (bigEAData != null)
                    {
                        // copy this in current buffer
                        byte[] eaData = bigEAData;
                        bigEAData = new byte[eaData.length + readLen];
                        for (int i = 0; i < eaData.length; i++)
                        {
                            bigEAData[i] = eaData[i];
                        }
                        for (int i = 0; i < readLen; i++)
                        {
                            bigEAData[eaData.length + i] = bytes[i];
                        }
                    }
                    else
                    {
                        // Small first read, kept in its own array so later reads are appended.
                        dataLength = readLen;
                        bigEAData = new byte[readLen];
                        for (int i = 0; i < readLen; i++)
                        {
                            bigEAData[i] = bytes[i];
                        }
                    }
                }
                else
                {
                    // Only end of stream, a read of -1, ends the loop; the stream is then closed
                    // before the result is built.
                    break;
                }
            }
            iStream.close();
            cleanup = false;
        }
        catch (IOException ioe)
        {
            if (cleanup)
            {
               try
               {
                   iStream.close();
               }
               catch(IOException ioe2)
               {
               }
            }
            throw new NSIException(ioe.getMessage(), ioe);
        }

        // Values are returned from the grown array; when nothing was read, an array of exactly
        // dataLength bytes is built, so the caller never sees buffer padding.
        if (bigEAData != null)
        {
            return bigEAData;
        }
        else
        {
            //Construct a right sized buffer
            byte[] temp = new byte[dataLength];
            for (int i = 0; i < dataLength; i++)
            {
              temp[i] = bytes[i];
            }
            return temp;
        }
    }

}
