/*
 * Turns generic CORBA references into UsageManager and carries them through the ORB's streams and
 * Any containers. narrow accepts local instances as they are. Otherwise it tests the repository id
 * and wraps the remote delegate in a _st_UsageManager. bind resolves a server object by id, with
 * an optional name, host and options. insert and extract round-trip through an output stream and
 * check against the lazily cached TypeCode.
 */
package com.novell.commerce.usage;

/**
 * Helper to the UsageManager class.
 */
public abstract class UsageManagerHelper 
{
	/**
	 * Stays null until the first type() call, then holds the interface TypeCode for every later
	 * insert, extract and holder _type call.
	 */
	private static org.omg.CORBA.TypeCode _type;
	
	/**
	 * Narrow the object.
	 */
	public static com.novell.commerce.usage.UsageManager narrow(org.omg.CORBA.Object o) {
		return narrow(o, false);
	}

	/**
	 * The flag lets bind and read skip the _is_a query, since in those cases the type is already
	 * implied by the source.
	 */
	private static com.novell.commerce.usage.UsageManager narrow(org.omg.CORBA.Object o, boolean is_a) {
		if (o == null) {
			return null;
		}
		if (o instanceof com.novell.commerce.usage.UsageManager) {
			return (com.novell.commerce.usage.UsageManager)o;
		}
		// An object whose _is_a does not match the UsageManager id yields null to the caller.
		if (!is_a && !o._is_a(id())) {
			return null;
		}
		com.novell.commerce.usage._st_UsageManager i = new com.novell.commerce.usage._st_UsageManager();
		// The wrapper and its _this() result get the same delegate, so invocations on the returned
		// reference go to the original remote object.
		i._set_delegate(((org.omg.CORBA.portable.ObjectImpl)o)._get_delegate());
		((org.omg.CORBA.portable.ObjectImpl)i._this())._set_delegate(((org.omg.CORBA.portable.ObjectImpl)o)._get_delegate());
		return i._this();
	}

	public static com.novell.commerce.usage.UsageManager bind( org.omg.CORBA.ORB orb ) {
		return bind( orb, null, null, null );
	}

	public static com.novell.commerce.usage.UsageManager bind( org.omg.CORBA.ORB orb,
                                                               String name ) {
		return bind( orb, name, null, null );
	}

	public static com.novell.commerce.usage.UsageManager bind( org.omg.CORBA.ORB orb,
                                                               String name,
                                                               String host,
                                                               org.omg.CORBA.BindOptions options ) {
		// The one-argument bind passes null for name, host and options, leaving the choice of
		// object to the ORB.
		return narrow(orb.bind(id(), name, host, options), true);
	}

	static private org.omg.CORBA.ORB _orb()
	{
		return org.omg.CORBA.ORB.init();
	}

	/**
	 * Read the object.
	 */
	public static com.novell.commerce.usage.UsageManager read(org.omg.CORBA.portable.InputStream _is) {
		return narrow(_is.read_Object(), true);
	}

	/**
	 * Write the object.
	 */
	public static void write(org.omg.CORBA.portable.OutputStream _os, com.novell.commerce.usage.UsageManager obj) {
		_os.write_Object(obj);
	}

	/**
	 * Insert the object.
	 */
	public static void insert(org.omg.CORBA.Any any, com.novell.commerce.usage.UsageManager obj) {
		org.omg.CORBA.portable.OutputStream os = any.create_output_stream();
		write(os, obj);
		any.read_value(os.create_input_stream(), type());
	}

	/**
	 * Extract the object.
	 */
	public static com.novell.commerce.usage.UsageManager extract(org.omg.CORBA.Any any) {
		// The TypeCodes are compared before decoding, so an Any of another interface type raises
		// BAD_TYPECODE rather than being read.
		if (!any.type().equal(type())) {
			throw new org.omg.CORBA.BAD_TYPECODE();
		}
		return read(any.create_input_stream());
	}

	/**
	 * Get the type.
	 */
	public static org.omg.CORBA.TypeCode type()
	{
		if (_type == null) {
			_type = _orb().create_interface_tc(id(), "UsageManager");
		}
		return _type;
	}

	/**
	 * Get the id
	 */
	public static String id()
	{
		return "IDL:com/novell/commerce/usage/UsageManager:1.0";
	}
}
