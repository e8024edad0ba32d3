/*
 * A Streamable box for a Usage reference, so one can be passed as an out or inout parameter. _read
 * and _write hand marshalling to UsageHelper, and value stays null until it is set or read.
 */
package com.novell.commerce.usage;

/**
 * Holder to the Usage class.
 */
public final class UsageHolder implements org.omg.CORBA.portable.Streamable {

	public com.novell.commerce.usage.Usage value;
	public UsageHolder() {
	}

	public UsageHolder (com.novell.commerce.usage.Usage initial) {
		this.value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream _is) {
		value = com.novell.commerce.usage.UsageHelper.read(_is);
	}

	public void _write(org.omg.CORBA.portable.OutputStream _os) {
		com.novell.commerce.usage.UsageHelper.write(_os, value);
	}

	/**
	 * Get type.
	 */
	public org.omg.CORBA.TypeCode _type() {
		return com.novell.commerce.usage.UsageHelper.type();
	}
}
