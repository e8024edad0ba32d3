/*
 * Walks every bindery object by repeated wildcard scans, turning each into a Binding named
 * "{name}+{hex type}" whose object comes from BinderyDirContext.createObject. One binding is
 * fetched ahead, so nextElement returns the stored one and fetches the next; the constructor's
 * call only primes it.
 */
package com.novell.service.bindery;

import com.novell.java.lang.IntegerBuffer;
import com.novell.service.jncp.NSIException;
import com.novell.service.jncp.ServerErrors;

import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

class BinderyObjectBEnumerator implements NamingEnumeration
{

	private BinderyDirContext bContext;
	private IntegerBuffer objID;
	/**
	 * Becomes false when the scan reports the end or any error occurs.
	 */
	private boolean moreElements;
	private Binding nextBinding;

	public BinderyObjectBEnumerator(BinderyDirContext context)
	{
		bContext = context;
		moreElements = true;
		// -1 is the starting value; after each scanObject the buffer holds the found object's ID
		// and is passed unchanged into the next scan.
		objID = new IntegerBuffer(-1);
		nextElement();
	}

	private Binding getNextBinding()
			throws NSIException, NamingException
	{
		IntegerBuffer objectType, objFlags, objSecurity;
		IntegerBuffer objHasProp;

		StringBuffer objectName = new StringBuffer(48);
		objectType = new IntegerBuffer(0);
		objFlags = new IntegerBuffer(0);
		objSecurity = new IntegerBuffer(0);
		objHasProp = new IntegerBuffer(0);

		try
		{
			bContext.environment.getCallsService().scanObject("*", -1, objID, objectName, objectType, objFlags, objSecurity, objHasProp);
		}
		catch (NSIException nsi)
		{
			// Both the end and an error stop the enumeration; only an error throws.
			if (nsi.getCCode() == ServerErrors.NWE_BIND_NO_SUCH_OBJ) // 35324 = end of objects
			{
				moreElements = false;
				return null;
			}
			else
			{
				moreElements = false;
				NamingException n = new NameNotFoundException();
				n.setRootCause(nsi);
				throw n;
			}
		}
		catch (Exception e)
		{
			moreElements = false;
			NamingException n = new NamingException();
			n.setRootCause(e);
			throw n;
		}
		int type = BinderyUtil.byteswapID(objectType.intValue());

		BinderyObjectDirContext objectContext = bContext.createObject(objectName.toString(), type, objID.intValue(), objFlags.intValue(), objHasProp.intValue(), objSecurity.intValue());
		// "FS1" of type 4 becomes "FS1+4", the form a_lookup parses.
		return new Binding(new StringBuffer(objectName.toString()).append("+").append(Integer.toHexString(type)).toString(), objectContext);
	}

	public Object nextElement()
	{
		if (!moreElements)
			throw new NoSuchElementException();

		Binding result = nextBinding;
		try
		{
			nextBinding = getNextBinding();
		}
		catch (NSIException nsi)
		{
			// Scan errors surface as NoSuchElementException carrying the exception's text, because
			// nextElement cannot throw checked exceptions.
			throw new NoSuchElementException(nsi.toString());
		}
		catch (NamingException nse)
		{
			throw new NoSuchElementException(nse.toString());
		}
		return result;
	}

	public boolean hasMoreElements()
	{
		return moreElements;
	}

	public void close()
			throws NamingException
	{
	}

	public boolean hasMore()
	{
		return moreElements;
	}

	public Object next()
	{
		return nextElement();
	}
}
