/*
 * Wraps a directory attribute value whose syntax has no dedicated class: the attribute name, its
 * numeric syntax id and the raw bytes. It presents these as a schema composite keyed by the static
 * compositeIds table, exposing the bytes only through their length; callers reach the bytes
 * themselves through getValue(). The main constructor copies the incoming array, clone copies it
 * again, and the copy constructor shares it.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Maps the NDS_UNKNOWN schema syntax to
 * a class in the object model.
 * 
 */
public class NdsUnknown
	implements NdsAttributeValue, SchemaComposite, Cloneable, Serializable
{

	/**
	 * No matching-rule bits are set, so supportsMatchingRules is true only for a request of 0.
	 */
	private final static int matchingRules = 0;
	private static String[] compositeIds = new String[4];
	static
	{
		compositeIds[0] = "attributeName";
		compositeIds[1] = "syntaxId";
		compositeIds[2] = "valueLength";
		compositeIds[3] = "value";

	}
	protected String attributeName;
	protected int syntaxId;
	protected byte[] value;
	private String name;

	protected NdsUnknown(String attributeName,int syntaxId, byte[] value)
	{
		// Delegates to the private constructor, which copies the byte array; a null array throws
		// NullPointerException there.
		this("",attributeName,syntaxId,value);
	}

	/**
	 * syntaxId starts at -1 and value stays null, so reads of the length, such as getValueLength,
	 * throw NullPointerException until value is set.
	 */
	protected NdsUnknown()
	{
		this.syntaxId=-1;
	}

	private NdsUnknown(String name,String attributeName,int syntaxId, byte[] value)
	{
		try{
			this.attributeName=attributeName;

			this.syntaxId=syntaxId;
			// Copying means later edits to the caller's array do not reach this object.
			this.value=value.clone();
			this.name=name;
		}catch (Throwable th) {
			throw th;
		}

	}

	protected NdsUnknown(NdsUnknown that)
	{
		this.attributeName=that.attributeName;
		this.syntaxId=that.syntaxId;
		// Shares the array with that, unlike clone, so a change to the bytes of either object
		// shows in both.
		this.value=that.value;
		this.name=that.name;
	}

	public int compareTo(Object obj) throws Exception
	{
		throw new Exception();
	}

	public boolean equals( Object obj )
	{
		return false;
	}

	public String getName()
	{
		// Returns attributeName rather than the name field.
		return this.attributeName;
	}

	public String getSyntaxId()
	{
		return "Unknown";
	}

	public int count()
	{
		return compositeIds.length;
	}

	public SchemaValue getValue(String id)
	{
		if(id.equalsIgnoreCase(compositeIds[0]))
		{
			return new NdsString(compositeIds[0],this.attributeName);
		}
		else
		{
			if(id.equalsIgnoreCase(compositeIds[1]))
			{
				return new NdsInteger(compositeIds[1],this.syntaxId);
			}
			else
			{
				if(id.equalsIgnoreCase(compositeIds[2]))
				{
					// The valueLength component is computed from the array, not stored.
					return new NdsInteger(compositeIds[2],this.value.length);
				}
				else
				{
					if(id.equalsIgnoreCase(compositeIds[2]))
					{
						return null;
					}
				}
			}
		}

		return null;
	}

	public Enumeration getValueIds()
	{
		Vector rc=new Vector();
		for(int i=0;i<compositeIds.length;i++)
		{
			rc.addElement(compositeIds[i]);
		}
		return rc.elements();
	}

	public Enumeration getValues()
	{

		Vector rc=new Vector();
		rc.addElement(new NdsString(compositeIds[0],this.attributeName));
		rc.addElement(new NdsInteger(compositeIds[1],this.syntaxId));
		rc.addElement(new NdsInteger(compositeIds[2],this.value.length));
		return rc.elements();

	}

	public boolean approximate(Object obj) throws Exception
	{
		throw new Exception();
	}

	public int getNdsSyntaxId()
	{
		// Syntax number 0 routes this class to LdapUnknown in LdapAttributeValueFactory.
		return 0;
	}


	public boolean supportsMatchingRules(int rules)
	{

		if((matchingRules&rules)==rules)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public Object clone()
	{
		try{
			NdsUnknown rc=(NdsUnknown)super.clone();
			rc.attributeName=this.attributeName;
			rc.syntaxId=this.syntaxId;
			// The array is cloned so the copy owns its own bytes.
			rc.value=this.value.clone();
			rc.name=this.name;
			return rc;
		}catch(CloneNotSupportedException e){
			throw new InternalError();
		}

	}

	public String toString()
	{
		// Prints attributeName;syntaxId;length; with a trailing separator, for example Attr;9;16;
		// and never prints the bytes themselves.
		return new StringBuffer()
		.append(this.attributeName).append(";")
		.append(String.valueOf(this.syntaxId)).append(";")
		.append(String.valueOf(this.value.length)).append(";").toString();
	}

	/**
	 * Returns the attribute name.
	 * <p>
	 * @return The attribute name.
	 */
	public String getAttributeName() { return this.attributeName; }

	/**
	 * Returns the attribute syntax Id.
	 * <p>
	 * @return The syntax Id.
	 */
	public int getAttributeSyntaxId() { return this.syntaxId; }

	/**
	 * Returns the length of the value.
	 * <p>
	 * @return The lenght of the value.
	 */
	public int getValueLength() { return this.value.length; }


	/**
	 * Returns the byte array value.
	 * <p>
	 * @return The value.
	 */
	public byte[] getValue() { return this.value; }
}
