/*
 * Defines the numeric ids and display names of the directory syntaxes, plus a lookup from id to
 * name. Each syntax has an int constant, numbered 0 to 27 without gaps, and a String constant. The
 * static initializer pairs them in a table that mapIdToString reads. Attribute value classes
 * return one of each from getNdsSyntaxId and getSyntaxId. Adding a syntax takes a new id, a new
 * name and a put in the initializer, and ID_COUNT must change if the id goes past INTERVAL_ID.
 */
package com.novell.service.nds;

import java.util.Hashtable;

public class NdsSyntaxId {

        // ensure only subclasses can instatiate this base class
        protected NdsSyntaxId() {
        }

        /**
         * Keys are Integer-boxed ids and values are the matching name constants. The static
         * initializer fills it once and it is only read afterwards, so all callers share one
         * table.
         */
        private static Hashtable syntaxes;

        /**
         * Ids run without gaps from 0, so every value from 0 to ID_COUNT - 1 has a table entry.
         */
        public static final int      UNKNOWN_ID             = 0;
        public static final int      DISTINGUISHED_NAME_ID  = 1;
        public static final int      CASE_EXACT_STRING_ID   = 2;
        public static final int      CASE_IGNORE_STRING_ID  = 3;
        public static final int      PRINTABLE_STRING_ID    = 4;
        public static final int      NUMERIC_STRING_ID      = 5;
        public static final int      CASE_IGNORE_LIST_ID    = 6;
        public static final int      BOOLEAN_ID             = 7;
        public static final int      INTEGER_ID             = 8;
        public static final int      OCTET_STRING_ID        = 9;
        public static final int      TELEPHONE_NUMBER_ID    = 10;
        public static final int      FAX_NUMBER_ID          = 11;
        public static final int      NET_ADDRESS_ID         = 12;
        public static final int      OCTET_LIST_ID          = 13;
        public static final int      EMAIL_ADDRESS_ID       = 14;
        public static final int      PATH_ID                = 15;
        public static final int      REPLICA_POINTER_ID     = 16;
        public static final int      OBJECT_ACL_ID          = 17;
        public static final int      POSTAL_ADDRESS_ID      = 18;
        public static final int      TIMESTAMP_ID           = 19;
        public static final int      CLASS_NAME_ID          = 20;
        public static final int      STREAM_ID              = 21;
        public static final int      COUNTER_ID             = 22;
        public static final int      BACK_LINK_ID           = 23;
        public static final int      TIME_ID                = 24;
        public static final int      TYPED_NAME_ID          = 25;
        public static final int      HOLD_ID                = 26;
        public static final int      INTERVAL_ID            = 27;
        /**
         * One past the highest id, so 28, which fits as an array size or loop bound over all ids.
         * It is derived from INTERVAL_ID and must change if a later id is added.
         */
        public static final int      ID_COUNT               = INTERVAL_ID + 1;

        // NDS defines
        public static final String  UNKNOWN               = "Unknown";
        /**
         * Display names returned by getSyntaxId; some differ from their constant names, for
         * example FAX_NUMBER maps to "Facsimile Telephone Number".
         */
        public static final String  DISTINGUISHED_NAME    = "Distinguished Name";
        public static final String  CASE_EXACT_STRING     = "Case Exact String";
        public static final String  CASE_IGNORE_STRING    = "Case Ignore String";
        public static final String  PRINTABLE_STRING      = "Printable String";
        public static final String  NUMERIC_STRING        = "Numeric String";
        public static final String  CASE_IGNORE_LIST      = "Case Ignore List";
        public static final String  BOOLEAN               = "Boolean";
        public static final String  INTEGER               = "Integer";
        public static final String  OCTET_STRING          = "Octet String";
        public static final String  TELEPHONE_NUMBER      = "Telephone Number";
        public static final String  FAX_NUMBER            = "Facsimile Telephone Number";
        public static final String  NET_ADDRESS           = "Network Address";
        public static final String  OCTET_LIST            = "Octet List";
        public static final String  EMAIL_ADDRESS         = "EMail Address";
        public static final String  PATH                  = "Path";
        public static final String  REPLICA_POINTER       = "Replica Pointer";
        public static final String  OBJECT_ACL            = "Object ACL";
        public static final String  POSTAL_ADDRESS        = "Postal Address";
        public static final String  TIMESTAMP             = "Timestamp";
        public static final String  CLASS_NAME            = "Class Name";
        public static final String  STREAM                = "Stream";
        public static final String  COUNTER               = "Counter";
        public static final String  BACK_LINK             = "Back Link";
        public static final String  TIME                  = "Time";
        public static final String  TYPED_NAME            = "Typed Name";
        public static final String  HOLD                  = "Hold";
        public static final String  INTERVAL              = "Interval";

        static {
                // Runs once when the class loads, before any mapIdToString call can read the
                // table. Every id constant needs a put here, or looking it up returns null.
                syntaxes = new Hashtable();
                syntaxes.put(new Integer( UNKNOWN_ID), UNKNOWN);
                syntaxes.put(new Integer( DISTINGUISHED_NAME_ID), DISTINGUISHED_NAME);
                syntaxes.put(new Integer( CASE_EXACT_STRING_ID), CASE_EXACT_STRING);
                syntaxes.put(new Integer( CASE_IGNORE_STRING_ID), CASE_IGNORE_STRING);
                syntaxes.put(new Integer( PRINTABLE_STRING_ID), PRINTABLE_STRING);
                syntaxes.put(new Integer( NUMERIC_STRING_ID), NUMERIC_STRING);
                syntaxes.put(new Integer( CASE_IGNORE_LIST_ID), CASE_IGNORE_LIST);
                syntaxes.put(new Integer( BOOLEAN_ID), BOOLEAN);
                syntaxes.put(new Integer( INTEGER_ID), INTEGER);
                syntaxes.put(new Integer( OCTET_STRING_ID), OCTET_STRING);
                syntaxes.put(new Integer( TELEPHONE_NUMBER_ID), TELEPHONE_NUMBER);
                syntaxes.put(new Integer( FAX_NUMBER_ID), FAX_NUMBER);
                syntaxes.put(new Integer( NET_ADDRESS_ID), NET_ADDRESS);
                syntaxes.put(new Integer( OCTET_LIST_ID), OCTET_LIST);
                syntaxes.put(new Integer( EMAIL_ADDRESS_ID), EMAIL_ADDRESS);
                syntaxes.put(new Integer( PATH_ID), PATH);
                syntaxes.put(new Integer( REPLICA_POINTER_ID), REPLICA_POINTER);
                syntaxes.put(new Integer( OBJECT_ACL_ID), OBJECT_ACL);
                syntaxes.put(new Integer( POSTAL_ADDRESS_ID), POSTAL_ADDRESS);
                syntaxes.put(new Integer( TIMESTAMP_ID), TIMESTAMP);
                syntaxes.put(new Integer( CLASS_NAME_ID), CLASS_NAME);
                syntaxes.put(new Integer( STREAM_ID), STREAM);
                syntaxes.put(new Integer( COUNTER_ID), COUNTER);
                syntaxes.put(new Integer( BACK_LINK_ID), BACK_LINK);
                syntaxes.put(new Integer( TIME_ID), TIME);
                syntaxes.put(new Integer( TYPED_NAME_ID), TYPED_NAME);
                syntaxes.put(new Integer( HOLD_ID), HOLD);
                syntaxes.put(new Integer( INTERVAL_ID), INTERVAL);
        }

	public static String mapIdToString(int id) {
                // Boxes the id to match the table keys, which compare by value. 16 returns
                // "Replica Pointer", while an unmapped id such as 28 or -1 returns null.
                return (String)syntaxes.get(new Integer(id));
        }

}
