/*
 * Holds an NDS Typed Name as an object name plus two unsigned 32-bit numbers, level and interval.
 * Both numbers are kept in signed int fields, and the getters widen them back through a 32-bit
 * mask. The static compositeIds table drives the schema composite view: count, getValueIds,
 * getValue and getValues all read it in one fixed order, wrapping each field in a fresh NdsString
 * or NdsInteger.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Maps the NDS_TYPED_NAME schema syntax to
 * a class in the object model.
 * 
 */
public class NdsTypedName
	implements NdsAttributeValue, SchemaComposite, Cloneable, Serializable
{

	/**
	 * Bit set of supported matching rules; supportsMatchingRules is true only when every requested
	 * bit is present here, so requests of 0 and 1 pass while 2 and 3 fail.
	 */
	private final static int matchingRules = 1;
	/**
	 * Component ids in composite order; the index of each entry decides which field getValue and
	 * getValues wrap.
	 */
	private static String[] compositeIds = new String[3];
	static
	{
		compositeIds[0] = "objectName";
		compositeIds[1] = "level";
		compositeIds[2] = "interval";
	}
	protected String objectName;
	protected int level;
	protected int interval;
	private String name;
	
	/**
	 * Creates a NDS Typed Name.
	 * <p>
	 * @param objectName The object name.
	 * @param level The level.
	 * @param interval The interval.
	 */
	public NdsTypedName(String objectName,long level,long interval)
	{
		super();
		this.objectName=objectName;
		// Keeps only the low 32 bits: 4294967295L is stored as -1, and getLevel masks it back to
		// 4294967295.
		this.level=(int)(level&0x00000000FFFFFFFFL);
		this.interval=(int)(interval&0x00000000FFFFFFFFL);
	}

	/**
	 * Both counters start at -1, which the getters report as 4294967295; objectName and name stay
	 * null.
	 */
	protected NdsTypedName()
	{
		this.level=-1;
		this.interval=-1;
	}

	private NdsTypedName(String name, String objectName, int level, int interval)
	{

		this.name=name;
		this.objectName=objectName;
		this.level=level;
		this.interval=interval;
	}

	/**
	 * Copies all four fields, sharing the two String references with that.
	 */
	protected NdsTypedName(NdsTypedName that)
	{
		this.objectName=that.objectName;
		this.level=that.level;
		this.interval=that.interval;
		this.name=that.name;

	}

	public int compareTo(Object obj) throws Exception
	{
		throw new Exception();
	}

	public boolean equals( Object obj )
	{
		if(obj==null
		   || !(obj instanceof NdsTypedName))
		{
			return false;
		}

		NdsTypedName that=(NdsTypedName)obj;

		// A null objectName on this instance throws NullPointerException here; the name field
		// takes no part in equality.
		if(this.objectName.equals(that.objectName)==false)
		{
			return false;
		}

		if(this.level!=that.level)
		{
			return false;
		}

		if(this.interval!=that.interval)
		{
			return false;
		}

		return true;
	}

	public int hashCode()
	{
		int rc=(this.objectName==null)?0:this.objectName.hashCode();
		rc=31*rc+this.level;
		rc=31*rc+this.interval;
		return rc;
	}

	public String getName()
	{
		return this.name;
	}

	public String getSyntaxId()
	{
		return "Typed Name";
	}

	public int count()
	{
		return compositeIds.length;
	}

	/**
	 * Matching ignores case, so an id of LEVEL finds the level; an unknown id returns null and a
	 * null id throws NullPointerException.
	 */
	public SchemaValue getValue(String id)
	{
		if(id.equalsIgnoreCase(compositeIds[0]))
		{
			return new NdsString(compositeIds[0],this.objectName);
		}
		else if(id.equalsIgnoreCase(compositeIds[1]))
		{
			return new NdsInteger(compositeIds[1],this.level);
		}
		else if(id.equalsIgnoreCase(compositeIds[2]))
		{
			return new NdsInteger(compositeIds[2],this.interval);
		}
		else
		{
			return null;
		}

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
		rc.addElement(new NdsString(compositeIds[0],this.objectName));
		rc.addElement(new NdsInteger(compositeIds[1],this.level));
		rc.addElement(new NdsInteger(compositeIds[2],this.interval));
		return rc.elements();
	}

	public boolean approximate(Object obj) throws Exception
	{
		throw new Exception();
	}

	public int getNdsSyntaxId()
	{
		// Syntax number 25 is the key LdapAttributeValueFactory maps to LdapTypedName.
		return 25;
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

	/**
	 * Object.clone already copies every field, and the assignments set the same values, so the
	 * clone shares objectName.
	 */
	public Object clone()
	{
		try{
			NdsTypedName rc=(NdsTypedName)super.clone();
			rc.objectName=this.objectName;
			rc.level=this.level;
			rc.interval=this.interval;
			rc.name=this.name;
			return rc;
		}catch(CloneNotSupportedException e){
			throw new InternalError();
		}

	}

	public String toString()
	{
		// Prints level and interval as signed ints, so a level read as 4294967295 by getLevel
		// appears here as name;-1;5.
		return new StringBuffer()
		.append(this.objectName).append(";")
		.append(String.valueOf(this.level))
		.append(";")
		.append(String.valueOf(this.interval)).toString();
	}
	/**
	 * Returns the Object name.
	 * <p>
	 * @return The Object name.
	 */
	public String getObjectName() { return this.objectName; }

	/**
	 * Returns the level.
	 * <p>
	 * @return The level.
	 */
	public long getLevel() { return (((long)this.level)&0x00000000FFFFFFFFL); }

	/**
	 * Returns the interval.
	 * <p>
	 * @return The interval.
	 */
	public long getInterval() { return (((long)this.interval)&0x00000000FFFFFFFFL); }

}
