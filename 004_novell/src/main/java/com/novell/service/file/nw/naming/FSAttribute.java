/*
 * Exposes a file-system attribute whose values come from a StaticAttributeValue source, together
 * with the DirContexts that hold its attribute and syntax definitions. The constructor calls
 * checkState, which moves every value from the source into the inherited value list and then marks
 * the source as used up. Every list operation and clone, equals and toString call checkState
 * first. That gives the object one shared rule: once getValuesLazyEvaluation has handed out an
 * enumerator, all of those operations throw IllegalStateException.
 */
package com.novell.service.file.nw.naming;

import com.novell.utility.naming.directory.StaticAttributeValue;

import java.util.Enumeration;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

public class FSAttribute extends BasicAttribute
{
	/**
	 * Source of the values; checkState drains it once into the base class's list.
	 */
	private StaticAttributeValue attributeValue;
	private DirContext attrDef = null;
	private DirContext syntaxDef = null;
	private Enumeration attributeEnumerator;
	/**
	 * True once the source has been fully drained into the base list; after that, checkState does
	 * nothing unless a lazy enumerator was handed out.
	 */
	private boolean avStripped = false;
	/**
	 * Set when getValuesLazyEvaluation hands out the source; from then on checkState throws on
	 * every guarded call.
	 */
	private boolean lazyAlreadyReturned = false;

//---------------------------------------------------------------------------
	public FSAttribute(String attrId,
				StaticAttributeValue attributeValue,
				DirContext attrDef,
				DirContext syntaxDef)
	{
		super(attrId);

		this.attributeValue = attributeValue;
		this.attrDef = attrDef;
		this.syntaxDef = syntaxDef;
		checkState();
	}

//---------------------------------------------------------------------------
	public Object clone()
	{
		checkState();
		// The cloned fields hold references, so the copy and the original share the same value
		// source and definition contexts.
		FSAttribute shallowCopy = (FSAttribute)super.clone();

		shallowCopy.attributeValue = attributeValue;
		shallowCopy.attrDef = attrDef;
		shallowCopy.syntaxDef = syntaxDef;
		shallowCopy.attributeEnumerator = attributeEnumerator;
		shallowCopy.avStripped = avStripped;
		shallowCopy.lazyAlreadyReturned = lazyAlreadyReturned;

		return shallowCopy;
	}

//---------------------------------------------------------------------------
	public boolean contains(Object attrVal)
	{
		checkState();
		return super.contains(attrVal);
	}

//---------------------------------------------------------------------------
	public boolean equals(Object obj)
	{
		checkState();
		if ((super.equals(obj)) && (obj instanceof FSAttribute))
		{
			FSAttribute attr = (FSAttribute)obj;
			// The definitions are compared by reference, so two attributes with equal values but
			// different definition context objects are not equal.
			if ((attr.getAttributeDefinition() == attrDef) &&
				(attr.getAttributeSyntaxDefinition() == syntaxDef))
				return true;
		}

		return false;
	}

//---------------------------------------------------------------------------
	public DirContext getAttributeDefinition()
	{
		return attrDef;
	}

//---------------------------------------------------------------------------
	public DirContext getAttributeSyntaxDefinition()
	{
		return syntaxDef;
	}

//---------------------------------------------------------------------------
	public int size()
	{
		checkState();
		return super.size();
	}

//---------------------------------------------------------------------------
	public NamingEnumeration getAll() throws NamingException
	{
		checkState();
		return super.getAll();
	}

//---------------------------------------------------------------------------
	public Enumeration getValuesLazyEvaluation()
	{
		if (lazyAlreadyReturned)
			throw new IllegalStateException();

		if (avStripped)
		{
			lazyAlreadyReturned = true;
			return values.elements();
		}

		lazyAlreadyReturned = true;

		return new FSAttributeValueEnumerator(attributeValue);
	}

//---------------------------------------------------------------------------
	public void clear()
	{
		checkState();
		super.clear();
	}

//---------------------------------------------------------------------------
	public boolean remove(Object attrVal)
	{
		checkState();
		return super.remove(attrVal);
	}

//---------------------------------------------------------------------------
	public boolean add(Object attrVal)
	{
		checkState();
		return super.add(attrVal);
	}

//---------------------------------------------------------------------------
	public String toString()
	{
		checkState();
		String superString = super.toString();
		String thisString = attrDef.toString() + ", " + syntaxDef.toString() + ", ";

		return thisString + superString;
	}

//---------------------------------------------------------------------------
	private void checkState()
	{
		if (lazyAlreadyReturned)
			throw new IllegalStateException();

		if (avStripped)
			return;

		while (attributeValue.hasMoreElements())
		{
			super.add(attributeValue.nextElement());
		}

		avStripped = true;
	}
}
