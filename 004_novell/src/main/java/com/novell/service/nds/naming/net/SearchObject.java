/*
 * Reads one search-result entry from a NetBuffer. getObjectName supplies the entry name, its
 * attribute count and the NetObjectInfo, and then one NetAttribute per counted attribute is built
 * from the same buffer, so these reads must run in that order. Further attributes can be folded in
 * with mergeAttributes, and entries are matched by name alone.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.jncpv2.net.NetBuffer;
import com.novell.service.jncpv2.net.NetObjectInfo;
import com.novell.service.toolkit.jcl.NWInteger;

import java.util.Vector;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

// Holds one search result entry: its name, object info and attributes.
//
class SearchObject
{
	private String objectName;
	private NetObjectInfo ndsObjectInfo = new NetObjectInfo();
	private Vector attrIds = new Vector();
	private Attributes attrs;

	public SearchObject(NetBuffer buf, NetEnvironment env)
		throws NamingException
	{

		StringBuffer objName = new StringBuffer();
		NWInteger numOfAttrs = new NWInteger();

		// Parse entry object names from buffer.
		// The NetObjectInfo container filled out by getObjectName().
		buf.getObjectName(objName, numOfAttrs, ndsObjectInfo);
		objectName = objName.toString();

		int num = numOfAttrs.getValue();
		attrs = new BasicAttributes();
		// A count of zero, or a negative one, builds an empty attribute set.
		while(num-- > 0)
		{
			attrs.put(new NetAttribute(objectName, env, buf));
		}
	}

	public Attributes getAttributes()
	{
		return attrs;
	}

	public void mergeAttributes( Attributes newAttrs )
		throws NamingException
	{
		NamingEnumeration allAttrs = newAttrs.getAll();
		while( allAttrs.hasMoreElements() )
		{
			Attribute newAttr = (Attribute)allAttrs.next();
			Attribute origAttr = attrs.get( newAttr.getID() );

			// An attribute whose ID is new is added whole; for an ID already held, each new value
			// is added to the existing attribute, whose own add rules decide what happens with
			// duplicates.
			if( origAttr == null )
			{
				attrs.put( newAttr );
			}
			else
			{
				NamingEnumeration ae = newAttr.getAll();
				while( ae.hasMoreElements() )
				{
					origAttr.add( ae.next() );
				}
			}
		}
	}

	protected boolean equalsApproximate(Object obj)
	{
		if ((obj == null) || !(obj instanceof SearchObject))
			return false;

		SearchObject sobj = (SearchObject)obj;
		if (objectName.equals(sobj.getName())) {
			return true;
		}
		return false;
	}

	public String getName()
	{
		return objectName;
	}

	public NetObjectInfo getNdsObjectInfo()
	{
		return ndsObjectInfo;
	}
}
