/*
 * Static helpers that clean up name strings. strip cuts a name to 32 characters and then drops
 * trailing underscores. stripUnderscores drops trailing underscores without any length limit.
 * stripQualifiers returns the first dot-separated component without its "type=" prefix. stripTypes
 * removes "type=" prefixes while copying the components. All of them return null for null input.
 */
package com.novell.service.session.xplat;

public class DomainName {
	//===========
	// Constants
	//===========

	private static final boolean DEBUG = false;

	public static final int MAX_DOMAIN_NAME_CHARS = 32;

	//=================
	// Instance Methods
	//=================

	public static String strip(String domain)
	{
		if (domain == null) return null;
		StringBuffer s = new StringBuffer(domain);
		// Truncation comes before the trim, so underscores are removed from the 32-character
		// result. For example, "ACME___" becomes "ACME", and a 40-character name keeps its first
		// 32 characters and then loses any trailing underscores.
		if (s.length() > MAX_DOMAIN_NAME_CHARS) s.setLength(MAX_DOMAIN_NAME_CHARS);
		int len = s.length();
		while (len > 0 && s.charAt(len-1) == '_') {
			len--;
		}
		s.setLength(len);
		return s.toString();
	}

	public static String stripUnderscores(String domain)
	{
		if (domain == null) return null;
		StringBuffer s = new StringBuffer(domain);
		int len = s.length();
		while (len > 0 && s.charAt(len-1) == '_') {
			len--;
		}
		s.setLength(len);
		return s.toString();
	}

	public static String stripQualifiers(String fullName) {
		if (fullName == null) return null;
		int start, end, equals;
		String name;

		// strip leading periods
		for (start = 0; start < fullName.length() && '.' == fullName.charAt(start); start++) {
			;
		}

		// find end of first name component
		end = fullName.indexOf('.', start);
		if (end != -1) {
			name = fullName.substring(start, end); // sans trailing period
		} else {
			// last name component
			name = fullName.substring(start);
		}

		// find equals for partial name
		// equals==-1 means there was no partial name
		equals = name.indexOf('=');
		if (equals != -1) {
			// omits leading equals (i.e. partial name)
			return name.substring(equals+1);
		} else {
			// complete name
			return name;
		}
	}

	public static String stripTypes(String fullName)
	{
		if (fullName == null) return null;
		int begin = 0,end = 0;
		StringBuffer dn = new StringBuffer();

		// strip leading periods
		for (begin = 0; begin < fullName.length() && '.' == fullName.charAt(begin); begin++) {
			;
		}

		end = begin;
		// A period flushes the pending text from begin, period included, and the next segment
		// starts after it. An equals sign moves begin past itself, which drops everything since the last
		// flush. For example, "CN=Admin" sets begin to 3 at the equals sign and yields "Admin".
		while (end < fullName.length()) {
			if (fullName.charAt(end) == '.') {
				dn.append(fullName.substring(begin, end + 1));
				begin = end + 1;
				end++;  // step over
			} else if (fullName.charAt(end) == '=') {
				end++;  // step over
				begin = end;
			} else {
				end++;
			}
		}

		if (end >= begin) {
			dn.append(fullName.substring(begin, end));
		}
		return dn.toString();
	}



}
