/*
 * Builds LDAP-flavoured attribute values keyed by NDS syntax number, either by parsing an LDAP
 * string or by wrapping an existing NDS value. Both createValue overloads map the same numbers, 0
 * through 27, to the same Ldap classes. The number an NDS value returns from getNdsSyntaxId
 * therefore picks the Ldap subclass of its own type. Any number outside that range throws a plain
 * Exception.
 */
package com.novell.service.nds.ldap;

import com.novell.service.nds.NdsAttributeValue;
import com.novell.service.nds.NdsBackLink;
import com.novell.service.nds.NdsBoolean;
import com.novell.service.nds.NdsCaseExactString;
import com.novell.service.nds.NdsCaseIgnoreList;
import com.novell.service.nds.NdsCaseIgnoreString;
import com.novell.service.nds.NdsClassName;
import com.novell.service.nds.NdsCounter;
import com.novell.service.nds.NdsDistinguishedName;
import com.novell.service.nds.NdsEMailAddress;
import com.novell.service.nds.NdsFAXNumber;
import com.novell.service.nds.NdsHold;
import com.novell.service.nds.NdsInteger;
import com.novell.service.nds.NdsInterval;
import com.novell.service.nds.NdsNetAddress;
import com.novell.service.nds.NdsNumericString;
import com.novell.service.nds.NdsObjectACL;
import com.novell.service.nds.NdsOctetList;
import com.novell.service.nds.NdsOctetString;
import com.novell.service.nds.NdsPath;
import com.novell.service.nds.NdsPostalAddress;
import com.novell.service.nds.NdsPrintableString;
import com.novell.service.nds.NdsReplicaPointer;
import com.novell.service.nds.NdsStream;
import com.novell.service.nds.NdsTelephoneNumber;
import com.novell.service.nds.NdsTime;
import com.novell.service.nds.NdsTimestamp;
import com.novell.service.nds.NdsTypedName;
import com.novell.service.nds.NdsUnknown;

/**
 * Returns an LdapAttributeValue for a given NDS SyntaxId
 * 
 */
public final class LdapAttributeValueFactory
{
	/**
	 * Parses a string for the given syntax number; for example, 8 yields an LdapInteger through
	 * Integer.parseInt, so 12 as text gives 12 and non-digit text throws NumberFormatException.
	 * The Ldap constructors are protected and are reachable here because the factory shares their
	 * package.
	 */
	public static NdsAttributeValue createValue(int SyntaxId, String value) throws Exception
	{
		switch( SyntaxId )
		{
			// Each case depends on its number matching the syntax id of the class it builds:
			// NdsTypedName reports 25 and NdsUnknown reports 0.
			case 0:		return new LdapUnknown(value);
			case 1:		return new LdapDistinguishedName(value);
			case 2:		return new LdapCaseExactString(value);
			case 3:		return new LdapCaseIgnoreString(value);
			case 4:		return new LdapPrintableString(value);
			case 5:		return new LdapNumericString(value);
			case 6:		return new LdapCaseIgnoreList(value);
			case 7:		return new LdapBoolean(value);
			case 8:		return new LdapInteger(value);
			case 9:		return new LdapOctetString(value);
			case 10:	return new LdapTelephoneNumber(value);
			case 11:	return new LdapFAXNumber(value);
			case 12:	return new LdapNetAddress(value);
			case 13:	return new LdapOctetList(value);
			case 14:	return new LdapEMailAddress(value);
			case 15:	return new LdapPath(value);
			case 16:	return new LdapReplicaPointer(value);
			case 17:	return new LdapObjectACL(value);
			case 18:	return new LdapPostalAddress(value);
			case 19:	return new LdapTimestamp(value);
			case 20:	return new LdapClassName(value);
			case 21:	return new LdapStream(value);
			case 22:	return new LdapCounter(value);
			case 23:	return new LdapBackLink(value);
			case 24:	return new LdapTime(value);
			case 25:	return new LdapTypedName(value);
			case 26:	return new LdapHold(value);
			case 27:	return new LdapInterval(value); 
			// Numbers above 27 and all negative numbers end here.
			default: throw new Exception();
		}
	}

	/**
	 * Wraps an NDS value in the matching Ldap subclass through that subclass's copy constructor; a
	 * null v throws NullPointerException at getNdsSyntaxId.
	 */
	public static LdapAttributeValue createValue( NdsAttributeValue v ) throws Exception
	{
		switch( v.getNdsSyntaxId() )
		{
			// Each cast relies on the runtime class of v agreeing with its syntax number; a value
			// reporting 25 that is not an NdsTypedName throws ClassCastException.
			case 0:		return new LdapUnknown((NdsUnknown)v);
			case 1:		return new LdapDistinguishedName((NdsDistinguishedName)v);
			case 2:		return new LdapCaseExactString((NdsCaseExactString)v);
			case 3:		return new LdapCaseIgnoreString((NdsCaseIgnoreString)v);
			case 4:		return new LdapPrintableString((NdsPrintableString)v);
			case 5:		return new LdapNumericString((NdsNumericString)v);
			case 6:		return new LdapCaseIgnoreList((NdsCaseIgnoreList)v);
			case 7:		return new LdapBoolean((NdsBoolean)v);
			case 8:		return new LdapInteger((NdsInteger)v);
			case 9:		return new LdapOctetString((NdsOctetString)v);
			case 10:	return new LdapTelephoneNumber((NdsTelephoneNumber)v);
			case 11:	return new LdapFAXNumber((NdsFAXNumber)v);
			case 12:	return new LdapNetAddress((NdsNetAddress)v);
			case 13:	return new LdapOctetList((NdsOctetList)v);
			case 14:	return new LdapEMailAddress((NdsEMailAddress)v);
			case 15:	return new LdapPath((NdsPath)v);
			case 16:	return new LdapReplicaPointer((NdsReplicaPointer)v);
			case 17:	return new LdapObjectACL((NdsObjectACL)v);
			case 18:	return new LdapPostalAddress((NdsPostalAddress)v);
			case 19:	return new LdapTimestamp((NdsTimestamp)v);
			case 20:	return new LdapClassName((NdsClassName)v);
			case 21:	return new LdapStream((NdsStream)v);
			case 22:	return new LdapCounter((NdsCounter)v);
			case 23:	return new LdapBackLink((NdsBackLink)v);
			case 24:	return new LdapTime((NdsTime)v);
			case 25:	return new LdapTypedName((NdsTypedName)v);
			case 26:	return new LdapHold((NdsHold)v);
			case 27:	return new LdapInterval((NdsInterval)v); 
			// Unlisted syntax numbers end here, as in the string overload.
			default: throw new Exception();
		}
    }

}
