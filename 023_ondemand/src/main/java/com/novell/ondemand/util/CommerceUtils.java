package com.novell.ondemand.util;

import com.novell.ecb.ldap.LdapConnection;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * CommerceUtils 
 * 
 * 
 */
public class CommerceUtils {

	/*******************************************************************************
	 * Methods
	 ******************************************************************************/

	/**
	 * getContainer()
	 */
	public static String getContainer(String distinguishedName) {
		// Check for null parameter
		if (distinguishedName == null) {
			return new String();
		}

		// Check for the first instance of a comma
		int comma = distinguishedName.indexOf(',');

		// Nothing left outside the container
		if (comma == -1) {
			return new String();
		}

		// The comma is the last character in the name
		if (comma == distinguishedName.length() - 1) {
			return new String();
		}

		// There is Container value - return it
		return distinguishedName.substring(comma + 1);
	}

	/**
	 * getObject()
	 */
	public static String getObject(String fullName) {
		// Make sure that the input parameters are valid
		if (fullName == null) {
			return new String();
		}

		// If there is no container - return the entire full name
		if (fullName.indexOf(",") == -1) {
			return fullName;
		}

		return fullName.substring(fullName.indexOf("=") + 1, fullName.indexOf(","));
	}

	/**
	 * getFullName()
	 */
	public static String getFullName(String object, String containerDN) {
		// Make sure that the input parameters are valid
		if ((object == null) || (containerDN == null)) {
			return new String();
		}

		return new StringBuffer(60)
			.append("cn=")
			.append(object)
			.append(",")
			.append(containerDN)
			.toString();
	}

	/**
	 * isNameValid Determines if a name has valid characters. Invalid characters
	 * are: + = " and a backslash that does not precede , < > ; /
	 * 
	 * @param name
	 *            The name to validate
	 * @return True if it is valid and false otherwise.
	 */
	public static boolean isNameValid(String name) {
		char invalidChars[] = {};

		if (name == null)
			return true;

		for (int i = 0; i < invalidChars.length; i++) {
			for (int position = name.indexOf(invalidChars[i]);
				position != -1;
				position = name.indexOf(invalidChars[i], position + 1)) {

				// Test for a backslash in front of the character (escaped character)
				if (position == 0 || name.charAt(position - 1) != '\\') {
					return false;
				}
			}
		}

		if (name.indexOf('+') != -1)
			return false;

		if (name.indexOf('=') != -1)
			return false;

		if (name.indexOf('"') != -1)
			return false;

		// Check for a backslash (invalid unless it precedes a valid DN
		// separator)
		for (int position = name.indexOf('\\');
			position != -1;
			position = name.indexOf('\\', position + 1)) {

			// A trailing backslash escapes nothing
			if (position + 1 >= name.length())
				return false;

			char nextChar = name.charAt(position + 1);

			if (nextChar != ',' &&
			nextChar != '<' && nextChar != '>' && nextChar != ';' && nextChar != '/') {
				return false;
			}
		}

		return true;
	}

	/**
	 * Convert a LDAP name, to a NDS name that is distinguishedName with no type
	 */
	public static String LdapToNDSTypeless(String ldapName) {
		int scan;
		int end;

		if (ldapName == null) {
			return ldapName;
		}

		StringBuffer ndsName = new StringBuffer(ldapName.toLowerCase());

		end = ldapName.lastIndexOf('.');

		while (end > 0) {
			ndsName.replace(end, end + 1, "\\.");
			ldapName = ndsName.substring(0, end);

			end = ldapName.lastIndexOf('.');
		}

		if (ldapName.startsWith("")) {
			ndsName.delete(0, 3);
			ldapName = ndsName.toString();
		}

		scan = ldapName.indexOf("");

		while (scan > 0) {
			ndsName.replace(scan, scan + 4, ".");
			ldapName = ndsName.toString();
			scan = ldapName.indexOf("");
		}

		scan = ldapName.indexOf("");

		if (scan > 0) {
			ndsName.replace(scan, scan + 3, ".");
			ldapName = ndsName.toString();
		}

		scan = ldapName.indexOf("");

		if (scan > 0) {
			ndsName.replace(scan, scan + 3, ".");
			ldapName = ndsName.toString();
		}

		scan = ldapName.indexOf("");

		if (scan > 0) {
			ndsName.replace(scan, scan + 3, ".");
			ldapName = ndsName.toString();
		}

		scan = ldapName.indexOf("");

		if (scan > 0) {
			ndsName.replace(scan, scan + 4, ".");
			ldapName = ndsName.toString();
		}

		return ndsName.toString();
	}

	/**
	 *  Method tells LDAP that this attribute is binary
	 */
	public static void registerBinaryAttribute(
		LdapConnection ldapConn,
		String attrName)
		throws Exception {
		Object objBinary =
			ldapConn.getEnvironment().get("java.naming.ldap.attributes.binary");
		String strBinary;

		if (objBinary == null) {
			strBinary = "";
		} else {
			strBinary = (String) objBinary;
		}

		/**
		 * Only add the attribute name if it is not already in the list
		 */
		if (strBinary.indexOf(attrName) != -1)
			return;

		ldapConn.addToEnvironment(
			"java.naming.ldap.attributes.binary",
			new StringBuffer(strBinary).append(" ").append(attrName).toString());
	}

	/**
	 * is the label active?
	 */
	public static boolean isActive(Date now, Date from, Date to) {
		// if from time or to time are the start of time then change
		// them to null for simpler logic
		if (from != null)
			if (from.getTime() == 0)
				from = null;
		if (to != null)
			if (to.getTime() == 0)
				to = null;
		if (now == null)
			now = new Date();
		if ((from != null && (from == null || now.getTime() < from.getTime()))
			|| (to != null && (to == null || now.getTime() >= to.getTime())))
			// we're not active
			return false;
		else
			// we're active
			return true;
	}

	/**
	 * formatCostString(long value, int decimal)
	 * @param value
	 * @param decimal
	 * @return The formatted string
	*/
	public static String formatCostString(long value, int decimal) {
		return formatCostString(value, decimal, Locale.getDefault());
	}

	/**
	 * formatCostString(long lngAmount, int lngDecimals, Locale locale)
	 * @param lngAmount
	 * @param lngDecimals
	 * @param locale
	 * @return The formatted string
	 */
	public static String formatCostString(long lngAmount, int lngDecimals, Locale locale) {
		int divisor = (int) Math.pow(10, lngDecimals);
		NumberFormat formatter = NumberFormat.getNumberInstance(locale);

		formatter.setMaximumFractionDigits(lngDecimals);
		formatter.setMinimumFractionDigits(lngDecimals);

		return formatter.format( (double) (lngAmount) / divisor);
	}

	//////////////////////////////////////////////////////////////
	// Date time conversion methods
	//////////////////////////////////////////////////////////////

	private static Date convertLdapStringToDate(String strLDAPTime) {
		int year = Integer.parseInt(strLDAPTime.substring(0, 4));
		int month = Integer.parseInt(strLDAPTime.substring(4, 6)) - 1;
		// zero based
		int day = Integer.parseInt(strLDAPTime.substring(6, 8));
		int hour = Integer.parseInt(strLDAPTime.substring(8, 10));
		int minute = Integer.parseInt(strLDAPTime.substring(10, 12));
		int second = Integer.parseInt(strLDAPTime.substring(12, 14));

		Calendar dnTime =
			Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		dnTime.clear();
		dnTime.set(year, month, day, hour, minute, second);
		return dnTime.getTime();
	}

	public static String convertDateToLdapString(Date TheDate) {
		DateFormat dateFormat =
			new SimpleDateFormat("yyyyMMddHHmmss'Z'",Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

		return dateFormat.format(TheDate);
	}

	/**
	 * getDate method to extract Date object from a LDAP field of type
	 * time/date 
	 */
	public static Date getDate(Attribute attribute) {
		// Is there a date time value to parse
		if (attribute == null)
			return new Date(0);
		try {
			return convertLdapStringToDate((String) attribute.get());
		} catch (Exception e) {
		}
		return new Date(0);
	}

	// Expects a LdapTime formatted string
	public static Date getDate(String time) {
		// Is there a date time value to parse
		if (time == null || time.length() == 0)
			return new Date(0);

		try {
			return convertLdapStringToDate(time);
		} catch (Exception e) {
		}
		return new Date(0);
	}

	public static int getInteger(Attribute attribute) {
		if (attribute == null)
			return 0;
		try {
			return Integer.parseInt((String) attribute.get());
		} catch (NamingException ne) {
		}
		return 0;
	}

	public static String getString(Attribute attribute) {
		if (attribute == null)
			return new String();

		try {
			return (String) attribute.get();
		} catch (NamingException ne) {
		}
		return new String();
	}

	public static String[] getStrings(Attribute attribute) {
		if (attribute == null)
			return new String[0];

		try {
			ArrayList list = new ArrayList();
			for (NamingEnumeration e = attribute.getAll();
				e.hasMore();
				list.add((String) e.next()))
				;
			String strAry[] = new String[list.size()];
			list.toArray(strAry);
			return strAry;
		} catch (NamingException ne) {
		}
		return new String[0];
	}

	public static byte[] getByteArray(Attribute attribute) {
		if (attribute == null)
			return null;

		try {
			return (byte[]) attribute.get();
		} catch (NamingException ne) {
		}
		return null;
	}

	public static byte[][] getByteArrays(Attribute attribute) {
		if (attribute == null)
			return null;

		try {
			ArrayList list = new ArrayList();
			for (NamingEnumeration e = attribute.getAll();
				e.hasMore();
				list.add((byte[]) e.next()))
				;
			byte byteAry[][] = new byte[list.size()][];
			list.toArray(byteAry);
			return byteAry;
		} catch (NamingException ne) {
		}
		return null;
	}

	public static String[] convertByteArrayToStringArray(byte[][] byteAry) {
		// Uses the platform default encoding
		if (byteAry != null) {
			String[] strAry = new String[byteAry.length];
			for (int i = 0; i < byteAry.length; i++) {
				strAry[i] = new String(byteAry[i]);
			}
			return strAry;
		}
		return new String[0];
	}

	public static boolean getBoolean(Attribute attribute) {
		if (attribute == null)
			return false;

		try {
			if (((String) attribute.get()).compareToIgnoreCase("true") == 0)
				return true;
		} catch (NamingException ne) {
		}

		return false;
	}
}
