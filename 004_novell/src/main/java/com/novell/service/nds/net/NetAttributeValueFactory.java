/*
 * Converts between raw syntax-tagged bytes, generic NDS attribute values and their
 * byte-serializable Net forms. The six-argument createValue picks a Net class by numeric syntax id
 * and lets that class's constructor decode the bytes. The single-argument createValue reads the id
 * from an existing value and wraps it in the matching Net class. getValueInstance accepts either
 * kind and returns a NetAttributeValue. Both switches cover ids 0 through 27 in the same order, so
 * a new syntax needs a case in each, and any other id raises NSIException.
 */
package com.novell.service.nds.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.jncpv2.net.NetService;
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
import com.novell.service.session.Session;

public final class NetAttributeValueFactory {

    public static NdsAttributeValue createValue(int syntax,
                                                byte[] b)
    throws NSIException {
        return null;
    }
    /**
     * Syntax 21 is the only case that ignores b: its value is built from the session, service,
     * stream name and object name, while every other case uses only b and ignores those four.
     */
    public static NdsAttributeValue createValue(int syntax,
                                                byte[] b,
                                                Session session,
                                                NetService service,
                                                String streamName,
                                                String objectName) throws NSIException {
        // Each id maps to one Net class; for example, 8 gives a NetInteger decoded from b, and 7
        // gives a NetBoolean that reads an int and treats 0 as false.
        switch(syntax) {
             case 0 :
                 return new NetUnknown(b);
             case 1 :
                 return new NetDistinguishedName(b);
             case 2 :
                 return new NetCaseExactString(b);
             case 3 :
                 return new NetCaseIgnoreString(b);
             case 4 :
                 return new NetPrintableString(b);
             case 5 :
                 return new NetNumericString(b);
             case 6 :
                 return new NetCaseIgnoreList(b);
             case 7 :
                 return new NetBoolean(b);
             case 8 :
                 return new NetInteger(b);
             case 9 :
                 return new NetOctetString(b);
             case 10 :
                 return new NetTelephoneNumber(b);
             case 11 :
                 return new NetFAXNumber(b);
             case 12 :
                 return new NetNetAddress(b);
             case 13 :
                 return new NetOctetList(b);
             case 14 :
                 return new NetEMailAddress(b);
             case 15 :
                 return new NetPath(b);
             case 16 :
                 return new NetReplicaPointer(b);
             case 17 :
                 return new NetObjectACL(b);
             case 18 :
                 return new NetPostalAddress(b);
             case 19 :
                 return new NetTimestamp(b);
             case 20 :
                 return new NetClassName(b);
             case 21 :
                 return new NetStream(session, service, streamName, objectName);
             case 22 :
                 return new NetCounter(b);
             case 23 :
                 return new NetBackLink(b);
             case 24 :
                 return new NetTime(b);
             case 25 :
                 return new NetTypedName(b);
             case 26 :
                 return new NetHold(b);
             case 27 :
                 return new NetInterval(b);
             default:
                 // Ids outside 0 through 27, negatives included, raise NSIException with no
                 // message or cause.
                 throw new NSIException();
        }
    }


    /**
     * Precondition: the value's reported syntax id must match its runtime type, because each case
     * casts; a value reporting 8 that is not an NdsInteger fails with ClassCastException.
     */
    public static NetAttributeValue createValue(NdsAttributeValue value) throws NSIException {

        int syntax = value.getNdsSyntaxId();
        switch (syntax) {
             case 0 :
                 return new NetUnknown((NdsUnknown)value);
             case 1 :
                 return new NetDistinguishedName((NdsDistinguishedName)value);
             case 2 :
                 return new NetCaseExactString((NdsCaseExactString)value);
             case 3 :
                 return new NetCaseIgnoreString((NdsCaseIgnoreString)value);
             case 4 :
                 return new NetPrintableString((NdsPrintableString)value);
             case 5 :
                 return new NetNumericString((NdsNumericString)value);
             case 6 :
                 return new NetCaseIgnoreList((NdsCaseIgnoreList)value);
             case 7 :
                 return new NetBoolean((NdsBoolean)value);
             case 8 :
                 return new NetInteger((NdsInteger)value);
             case 9 :
                 return new NetOctetString((NdsOctetString)value);
             case 10 :
                 return new NetTelephoneNumber((NdsTelephoneNumber)value);
             case 11 :
                 return new NetFAXNumber((NdsFAXNumber)value);
             case 12 :
                 return new NetNetAddress((NdsNetAddress)value);
             case 13 :
                 return new NetOctetList((NdsOctetList)value);
             case 14 :
                 return new NetEMailAddress((NdsEMailAddress)value);
             case 15 :
                 return new NetPath((NdsPath)value);
             case 16 :
                 return new NetReplicaPointer((NdsReplicaPointer)value);
             case 17 :
                 return new NetObjectACL((NdsObjectACL)value);
             case 18 :
                 return new NetPostalAddress((NdsPostalAddress)value);
             case 19 :
                 return new NetTimestamp((NdsTimestamp)value);
             case 20 :
                 return new NetClassName((NdsClassName)value);
             case 21 :
                 // Unlike the byte path, the stream here is built from the existing NdsStream
                 // alone, without a session, service or names.
                 return new NetStream((NdsStream)value);
             case 22 :
                 return new NetCounter((NdsCounter)value);
             case 23 :
                 return new NetBackLink((NdsBackLink)value);
             case 24 :
                 return new NetTime((NdsTime)value);
             case 25 :
                 return new NetTypedName((NdsTypedName)value);
             case 26 :
                 return new NetHold((NdsHold)value);
             case 27 :
                 return new NetInterval((NdsInterval)value);
             default:
                 // Same range rule as the byte path: an id outside 0 through 27 raises
                 // NSIException.
                 throw new NSIException();
        }
    }

    /**
     * An instance method, unlike the static overloads. A value already in Net form is returned as
     * the same object, an NdsAttributeValue is wrapped according to its syntax id, and anything
     * else, null included, raises NSIException because instanceof is false for null.
     */
    public NetAttributeValue getValueInstance(Object value) throws NSIException {
        if (value instanceof NetAttributeValue) {
            return (NetAttributeValue)value;
        } else if (value instanceof NdsAttributeValue) {
            return NetAttributeValueFactory.createValue((NdsAttributeValue)value);
        } else {
            throw new NSIException();
        }
    }

}
