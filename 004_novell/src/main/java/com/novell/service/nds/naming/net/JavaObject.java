/*
 * Stores Java objects as directory entries in the way RFC 2713 describes, with directory value
 * types: a Serializable object as its serialized bytes (javaSerializedData), a Reference (or a
 * Referenceable's reference) as its class, factory, factory location and addresses
 * (javaReferenceAddress values "<separator>position<separator>type<separator>content"); both carry
 * javaClassName and the java object classes. decodeObject turns such attributes back into the
 * object or the Reference.
 */
package com.novell.service.nds.naming.net;

import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsClassName;
import com.novell.service.nds.NdsOctetString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;

/**
 * Holds only static helpers. encodeObject and decodeObject share the attribute IDs below and the
 * address value format.
 */
class JavaObject
{
	/**
	 * Each stored object gets javaContainer and javaObject here, plus javaNamingReference or
	 * javaSerializedObject.
	 */
	static final String OBJECT_CLASS = "Object Class";
	static final String CLASS_NAME = "javaClassName";
	static final String SERIALIZED_DATA = "javaSerializedData";
	static final String FACTORY = "javaFactory";
	static final String CODEBASE = "javaCodebase";
	static final String REFERENCE_ADDRESS = "javaReferenceAddress";

	/**
	 * Adds the attributes that store obj to attrs (to a copy of it unless cloned is true).
	 */
	static Attributes encodeObject(char separator, Object obj, Attributes attrs, boolean cloned)
		throws NamingException
	{
		// Unless the caller says attrs is already a copy, the puts below go to a clone, so the
		// caller's set is left as it was.
		if (!cloned)
			attrs = (Attributes)attrs.clone();
		// A Referenceable is stored as its Reference, so decodeObject gives back the Reference,
		// not the original object.
		if (obj instanceof Referenceable)
			obj = ((Referenceable)obj).getReference();
		Attribute objectClass = new BasicAttribute(OBJECT_CLASS);
		objectClass.add(new NdsClassName("javaContainer"));
		objectClass.add(new NdsClassName("javaObject"));
		// Reference is tested before Serializable because Reference is itself Serializable; this
		// order stores references as readable attributes instead of bytes.
		if (obj instanceof Reference)
		{
			Reference ref = (Reference)obj;
			objectClass.add(new NdsClassName("javaNamingReference"));
			attrs.put(CLASS_NAME, new NdsCaseIgnoreString(ref.getClassName()));
			// A null factory or codebase leaves that attribute out; decodeObject then reads it
			// back as null.
			if (ref.getFactoryClassName() != null)
				attrs.put(FACTORY, new NdsCaseIgnoreString(ref.getFactoryClassName()));
			if (ref.getFactoryClassLocation() != null)
				attrs.put(CODEBASE, new NdsCaseIgnoreString(ref.getFactoryClassLocation()));
			if (ref.size() > 0)
			{
				Attribute addresses = new BasicAttribute(REFERENCE_ADDRESS);
				for (int i = 0; i < ref.size(); i++)
				{
					RefAddr addr = ref.get(i);
					// Only string contents survive being stored as text. Any other address type
					// fails the whole encode before the object classes are put.
					if (!(addr instanceof StringRefAddr))
						throw new NamingException("only string addresses can be stored: " + addr.getType());
					// With separator '#', address 0 of type "url" and content "x" gives
					// "#0#url#x". The leading position lets decode restore the order, because
					// attribute values carry none.
					addresses.add(new NdsCaseIgnoreString("" + separator + i + separator
						+ addr.getType() + separator + addr.getContent()));
				}
				attrs.put(addresses);
			}
		}
		else if (obj instanceof Serializable)
		{
			objectClass.add(new NdsClassName("javaSerializedObject"));
			attrs.put(CLASS_NAME, new NdsCaseIgnoreString(obj.getClass().getName()));
			try
			{
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(obj);
				out.close();
				attrs.put(SERIALIZED_DATA, new NdsOctetString(bytes.toByteArray()));
			}
			catch (IOException e)
			{
				NamingException ne = new NamingException("can't serialize " + obj.getClass().getName());
				ne.setRootCause(e);
				throw ne;
			}
		}
		else
		{
			// A null obj also lands here, with the message "can't store null".
			throw new NamingException("can't store " + (obj == null ? null : obj.getClass().getName()));
		}
		// Object classes are added only after the encoding above succeeded.
		attrs.put(objectClass);
		return attrs;
	}

	/**
	 * Returns the text of attribute id's first value, or null when attrs lacks that attribute.
	 */
	private static String string(Attributes attrs, String id) throws NamingException
	{
		Attribute attr = attrs.get(id);
		return attr == null ? null : String.valueOf(attr.get());
	}

	/**
	 * The object or Reference that attrs store, or null when they store none.
	 */
	static Object decodeObject(Attributes attrs) throws NamingException
	{
		// Serialized data takes precedence: when it is present, the class name and address
		// attributes are never consulted.
		Attribute data = attrs.get(SERIALIZED_DATA);
		if (data != null)
		{
			Object value = data.get();
			// Accepts the NdsOctetString that encodeObject writes or a raw byte array; any other
			// value type fails the cast.
			byte[] bytes = value instanceof NdsOctetString ? ((NdsOctetString)value).getOctetString() : (byte[])value;
			try
			{
				// Any failure, such as a class that can't be found or bad bytes, is rethrown as a
				// NamingException with the cause attached.
				return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
			}
			catch (Exception e)
			{
				NamingException ne = new NamingException("can't deserialize");
				ne.setRootCause(e);
				throw ne;
			}
		}
		String className = string(attrs, CLASS_NAME);
		Attribute addresses = attrs.get(REFERENCE_ADDRESS);
		// A Reference needs a class name and either addresses or a factory. Otherwise the
		// attributes hold no stored object and the result is null.
		if (className == null || (addresses == null && attrs.get(FACTORY) == null))
			return null;
		Reference ref = new Reference(className, string(attrs, FACTORY), string(attrs, CODEBASE));
		if (addresses != null)
		{
			RefAddr[] ordered = new RefAddr[addresses.size()];
			for (NamingEnumeration e = addresses.getAll(); e.hasMore();)
			{
				String value = String.valueOf(e.next());
				// The separator is taken from the first character, so decoding doesn't need the
				// one used to encode. For "#0#url#x", second=2 and third=6, giving position 0,
				// type "url" and content "x".
				char separator = value.charAt(0);
				int second = value.indexOf(separator, 1);
				int third = value.indexOf(separator, second + 1);
				int position = Integer.parseInt(value.substring(1, second));
				// Positions index an array sized by the number of values, so they must run from 0
				// to size-1 as encode writes them. A larger position throws
				// ArrayIndexOutOfBoundsException.
				ordered[position] = new StringRefAddr(value.substring(second + 1, third), value.substring(third + 1));
			}
			// Adds the addresses in position order, restoring the order encodeObject saw.
			for (int i = 0; i < ordered.length; i++)
				ref.add(ordered[i]);
		}
		return ref;
	}
}
