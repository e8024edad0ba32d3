package com.novell.ondemand.util;

import com.novell.nps.authentication.PortalConnection;
import com.novell.nps.authentication.PortalDirectoryException;
import com.novell.nps.authentication.PortalObjectAttribute;
import com.novell.ondemand.command.OnDemandException;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * PortalUtils, contains methods commonly used with portal directory attributes.
 */

public class PortalUtils {

	/*
	 * Parses an LDAP time string starting with yyyyMMddHHmmss, read as GMT.
	 */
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

	/**
	 * Convert a Date to an LDAP time string.
	 */
	protected static String convertDateToLdapString(Date TheDate) {
		DateFormat dateFormat =
			new SimpleDateFormat("yyyyMMddHHmmss'Z'",Locale.getDefault());
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		return dateFormat.format(TheDate);
	}

	/**
	 * getDate method to extract Date object from a LDAP field of type
	 * time/date 
	 */
	public static Date getDate(Vector values) {
		// Is there a date time value to parse
		if (values == null || values.size() == 0)
			return new Date(0);
		try {
			return convertLdapStringToDate((String) values.elementAt(0));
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

	public static Hashtable convertVectorToHashtable(Vector vec) {
		Hashtable hashTalbe = new Hashtable();
		for (int i = 0; i < vec.size(); i++) {
			PortalObjectAttribute objAttr =
				(PortalObjectAttribute) vec.elementAt(i);
			hashTalbe.put(objAttr.getName(), objAttr);
		}
		return hashTalbe;
	}

	public static boolean getBoolean(String attribute) {
		if (attribute == null)
			return false;

		if (attribute.compareToIgnoreCase("true") == 0)
			return true;

		return false;
	}

	public static boolean getBoolean(Vector vec) {
		if (vec == null || vec.size() == 0)
			return false;
		if (((String) vec.elementAt(0)).compareToIgnoreCase("true") == 0)
			return true;
		return false;
	}

	public static int getInteger(Vector value) {
		if (value == null || value.size() == 0)
			return 0;
		return Integer.parseInt((String) value.elementAt(0));
	}

	public static Vector getAttributes(
		PortalConnection objConn,
		String strObjectDN,
		PortalObjectAttribute[] ObjAttrs)
		throws OnDemandException {
		int iNoOfAttrs;

		iNoOfAttrs = ObjAttrs.length;
		Vector ObjAttrVector = new Vector(iNoOfAttrs);
		for (int iIdx = 0; iIdx < iNoOfAttrs; iIdx++) {
			ObjAttrVector.add(ObjAttrs[iIdx]);
		}

		try {
			objConn.readAttributes(strObjectDN, ObjAttrVector);
		} catch (PortalDirectoryException e) {
			String strMsg =
				"Utils.getAttributes : "
					+ strObjectDN
					+ " "
					+ e.toString();
			throw new OnDemandException(strMsg);
		}
		return ObjAttrVector;
	}

	public static String getString(Vector value) {
		if (value == null || value.size() == 0)
			return null;
		return (String) value.elementAt(0);
	}

	public static String[] getStrings(Vector value) {
		if (value == null || value.size() == 0)
			return null;
		String[] sValues = null;
		int dimension = value.size();
		if (dimension > 0) {
			sValues = new String[dimension];
			value.toArray(sValues);
		}
		for (int i = 0; i < dimension; i++) {
		}
		return sValues;
	}

	public static byte[] getByteValue(Vector value) {
		if (value == null || value.size() == 0)
			return null;
		return (byte[]) value.elementAt(0);
	}

	public static byte[][] getByteValues(Vector value) {
		if (value == null || value.size() == 0)
			return null;
		byte[][] bValues = new byte[value.size()][];
		value.toArray(bValues);
		for (int i = 0; i < value.size(); i++) {
		}
		return bValues;
	}
}
