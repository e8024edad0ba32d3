/*
 * A mutable holder that lets a UsageManager reference travel as an out or inout argument. _read
 * and _write delegate to UsageManagerHelper, and _type reports the helper's cached TypeCode.
 */
package com.novell.commerce.usage;

/**
 * Holder to the UsageManager class.
 */
public final class UsageManagerHolder implements org.omg.CORBA.portable.Streamable {

	public com.novell.commerce.usage.UsageManager value;
	public UsageManagerHolder() {
	}

	public UsageManagerHolder (com.novell.commerce.usage.UsageManager initial) {
		this.value = initial;
	}

	public void _read(org.omg.CORBA.portable.InputStream _is) {
		value = com.novell.commerce.usage.UsageManagerHelper.read(_is);
	}

	public void _write(org.omg.CORBA.portable.OutputStream _os) {
		com.novell.commerce.usage.UsageManagerHelper.write(_os, value);
	}

	/**
	 * Get type.
	 */
	public org.omg.CORBA.TypeCode _type() {
		return com.novell.commerce.usage.UsageManagerHelper.type();
	}
}
