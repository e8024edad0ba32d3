/*
 * Represents one NetWare file as a directory context. It opens data streams on the file through
 * its parent directory context and serves attribute reads and changes from the static attribute
 * value arrays. Names with further components are handed to the next context through the
 * continuation. Batch modifications stop at the first failure and report the items that were not
 * run.
 */
package com.novell.service.file.nw.naming;

import com.novell.java.io.DataAccessable;
import com.novell.java.io.RandomAccessNotSupportedException;
import com.novell.java.io.spi.DataAccessor;
import com.novell.service.file.nw.DataAccessableParameters;
import com.novell.service.file.nw.NetwareFile;
import com.novell.service.jncp.NSIException;
import com.novell.utility.naming.directory.NAttributes;
import com.novell.utility.naming.directory.StaticAttributeValue;
import com.sun.jndi.toolkit.ctx.Continuation;

import java.io.IOException;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.AttributeModificationException;
import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

public class FileDirContext extends DirEntryDirContext implements NetwareFile
{
	/**
	 * The parent directory context, which opens streams for a named entry.
	 */
	private DataAccessable streamOpener;

	/**
	 * Separate from the base class's array of the same name; getSubsAttributeValue looks here
	 * first.
	 */
	private StaticAttributeValue[] attributeValues;

//---------------------------------------------------------------------------
    public FileDirContext(DirectoryDirContext streamOpener,
					   		String name,
							FSEnvironment environment) throws NamingException
    {
    	super(streamOpener, name, environment);

		this.streamOpener = streamOpener;

		try
		{
			// NSIException from the attribute setup is rethrown as a NamingException with the
			// original exception as its root cause.
			setupDirEntryStaticAttributeValues();
		}
		catch (NSIException e)
		{
			NamingException namingException = new NamingException();
			namingException.setRootCause(e);
			throw namingException;
		}
	}

//---------------------------------------------------------------------------
	public DataAccessor openStream(int openMode) throws IOException {
        // Only modes 1, 2 and 3 are accepted; any other mode throws IOException with the mode
        // number as its message. For example, 4 gives "4".
        int mode;
        if (openMode == 1)
            mode = 1;
        else if (openMode == 2)
            mode = 2;
        else if (openMode == 3)
            mode = 3;
        else
            throw new IOException(Integer.toString(openMode));

		return openStream(
			openMode,
			new DataAccessableParameters(mode, -1));
	}

//---------------------------------------------------------------------------
   public DataAccessor openStream(int openMode, Object parameter)
            throws IOException {
		// Opens the stream through the parent directory by this file's own name.
		return streamOpener.openStream(getName(), openMode, parameter);
	}

//---------------------------------------------------------------------------
	public DataAccessor openStream(String name, int openMode) throws IOException {
        // Subordinate streams reject random access mode 3, in line with
        // supportsSubordinateRandomAccess returning false.
        int mode;
        if (openMode == 1)
            mode = 1;
        else if (openMode == 2)
            mode = 2;
        else if (openMode == 3)
            throw new RandomAccessNotSupportedException();
        else
            throw new IOException(Integer.toString(openMode));

		return openStream(name,
					   openMode,
					   new DataAccessableParameters(mode, 255));
	}

//---------------------------------------------------------------------------
	public DataAccessor openStream(String name, int openMode, Object parameter) throws IOException
	{
		// The parameter must be a DataAccessableParameters, otherwise the cast throws
		// ClassCastException. checkParameters may return a changed name for this file's name
		// space.
		DataAccessableParameters fsParameters = (DataAccessableParameters)parameter;
		name = fsParameters.checkParameters(name, getNameSpace());
		DataAccessor file = super.openStream(name, openMode, parameter);
		// A null accessor from the base class is turned into an IOException.
		if (file != null)
			return file;
		throw new IOException();
	}

//---------------------------------------------------------------------------
	public boolean supportsInputStream()
	{
		return true;
	}

//---------------------------------------------------------------------------
	public boolean supportsOutputStream()
	{
		return true;
	}

//---------------------------------------------------------------------------
	public boolean supportsRandomAccess()
	{
		return true;
	}

//---------------------------------------------------------------------------
	public boolean supportsSubordinateInputStream()
	{
		return true;
	}

//---------------------------------------------------------------------------
	public boolean supportsSubordinateOutputStream()
	{
		return true;
	}

//---------------------------------------------------------------------------
	public boolean supportsSubordinateRandomAccess()
	{
		return false;
	}

//---------------------------------------------------------------------------
	protected Attributes c_getAttributes(Name name, String[] attrIds, Continuation cont)
							throws NamingException
	{
		// A non-empty name addresses something beyond this file, so resolution moves on through
		// the continuation and no attributes are returned here.
		if (!name.isEmpty())
		{
			resolveNext(name, cont);
			return null;
		}

		NAttributes attributes = new NAttributes(true);

		addAttributes(attributes, attrIds, super.attributeValues);

		cont.setSuccess();
		return attributes;
	}

//---------------------------------------------------------------------------
	protected void c_modifyAttributes(Name name, int modOp, Attributes attributes, Continuation cont)
							throws NamingException
	{
		if (!name.isEmpty())
		{
			resolveNext(name, cont);
			return;
		}

		NamingEnumeration namingEnumeration = attributes.getAll();
		if (namingEnumeration == null)
			return;

		// Attributes are applied in order; when one fails, the ones before it stay applied and the
		// exception names the failing attribute's ID.
		while (namingEnumeration.hasMoreElements())
		{
			Attribute attribute = (Attribute)namingEnumeration.next();

			if (!modifyAttributes(attribute, modOp, super.attributeValues, name, cont))
			{
				cont.setError(this, name);
				throw cont.fillInException(new AttributeModificationException(attribute.getID()));
			}
		}

		cont.setSuccess();
	}

//---------------------------------------------------------------------------
	protected void c_modifyAttributes(Name name, ModificationItem[] attributeMods, Continuation cont)
							throws NamingException
	{
		if (!name.isEmpty())
		{
			resolveNext(name, cont);
			return;
		}

		if (attributeMods == null)
			return;

		Attribute attribute = null;
		int length = attributeMods.length;
		// Counts the items applied so far; it is the index of the failing item when the loop
		// stops.
		int processedModifications = 0;

		try
		{
			for (processedModifications = 0; processedModifications < length; processedModifications++)
			{
				ModificationItem modificationItem = attributeMods[processedModifications];
				attribute = modificationItem.getAttribute();

				if (!modifyAttributes(attribute, modificationItem.getModificationOp(), super.attributeValues, name, cont))
				{
					cont.setError(this, name);
					// This exception is caught by the handler below and replaced by one that lists
					// the items not run.
					throw cont.fillInException(new AttributeModificationException(attribute.getID()));
				}
			}
		}
		catch (AttributeModificationException e)
		{
			AttributeModificationException attributeModificationException = new AttributeModificationException();
			// The failing item and all items after it are reported. For example, with 5 items
			// where index 2 fails, the array holds 3 items, indexes 2 to 4.
			ModificationItem[] unexecutedModifications = new ModificationItem[attributeMods.length - processedModifications];

			int j = 0;
			for (int i = processedModifications; i < length; i++)
				unexecutedModifications[j++] = attributeMods[i];

			attributeModificationException.setUnexecutedModifications(unexecutedModifications);
			cont.setError(this, name);
			throw cont.fillInException(attributeModificationException);
		}

		cont.setSuccess();
	}

//---------------------------------------------------------------------------
	protected StaticAttributeValue getSubsAttributeValue(String id)
	{
		// The file's own values take priority; the base class's array is searched only when the
		// file's own array gives null.
		StaticAttributeValue attributeValue = getAttributeValue(id, attributeValues);

		if (attributeValue == null)
			attributeValue = getAttributeValue(id, super.attributeValues);

		return attributeValue;
	}
}
