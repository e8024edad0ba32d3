/*
 * Enumerates an attribute's values by passing each call straight through to a
 * StaticAttributeValue, so advancing this enumerator consumes that same source.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.Enumeration;

class FSAttributeValueEnumerator implements Enumeration
{
	private StaticAttributeValue attributeValue;

//---------------------------------------------------------------------------
	FSAttributeValueEnumerator(StaticAttributeValue attributeValue)
	{
		this.attributeValue = attributeValue;
	}

//---------------------------------------------------------------------------
	public boolean hasMoreElements()
	{
		return attributeValue.hasMoreElements();
	}

//---------------------------------------------------------------------------
	public Object nextElement()
	{
		return attributeValue.nextElement();
	}
}
