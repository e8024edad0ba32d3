/*
 * Mutable holder for a single context info value of any type, read and replaced through getValue
 * and setValue.
 */
package com.novell.service.session.xplat;

public class NDSContextInfo
{
	//==================
	// Instance Members
	//==================

	Object value;

	//===========
	// Accessors
	//===========

	public Object getValue ()
	{
		return value;
	}

	public void setValue (Object value)
	{
		this.value = value;
	}

}
