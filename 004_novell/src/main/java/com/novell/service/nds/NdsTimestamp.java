/*
 * Timestamp value made of whole seconds, a replica number and an event id. It is exposed through
 * getters, a Date or UTC calendar, and a composite view of named sub-values. The static
 * compositeIds table fixes the names and order shared by count, getValue, getValueIds and
 * getValues, and toString uses the same order. Equality compares all three numbers and ignores the
 * name; ordering and approximate matching always throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

public class NdsTimestamp implements NdsAttributeValue, SchemaComposite,
    Cloneable, Serializable {

    // bit mask of the matching rules this syntax supports
    private static final int matchingRules = 5;
    /**
     * Sub-value names that getValue matches ignoring case. Their order is the field order, not the
     * constructor parameter order.
     */
    private static String[] compositeIds = new String[ 3];
    static {
	compositeIds[ 0] = "wholeSeconds";
	compositeIds[ 1] = "replicaNumber";
	compositeIds[ 2] = "eventId";
    }

    protected long             wholeSeconds;
    protected int              replicaNumber;
    protected int              eventId;

    /**
     * Set only by the private constructor and clone; the public and copy constructors leave it
     * null.
     */
    private   String           name;

        /**
         * Parameters come as seconds, event id, replica number, which differs from the field
         * order: new NdsTimestamp(10, 3, 2) has replica number 2 and event id 3.
         */
        public NdsTimestamp(long wholeSeconds, int eventId, int replicaNumber) {
                this.wholeSeconds = wholeSeconds;
                this.replicaNumber = replicaNumber;
                this.eventId = eventId;
        }

        protected NdsTimestamp() {
                wholeSeconds = -1;
                replicaNumber = -1;
                eventId = -1;
        }

        private NdsTimestamp(String name, long wholeSeconds, int eventId, int replicaNumber) {
                this.name = name;
                this.wholeSeconds = wholeSeconds;
                this.replicaNumber = replicaNumber;
                this.eventId = eventId;
        }

        /**
         * Copies the three numbers but not the name, so the copy's getName returns null.
         */
        protected NdsTimestamp(NdsTimestamp ptr) {
                this.wholeSeconds = ptr.wholeSeconds;
                this.replicaNumber = ptr.replicaNumber;
                this.eventId = ptr.eventId;
        }

        // Value methods

        public int compareTo(Object value) throws Exception {
		throw new Exception();
        }

        public boolean equals(Object value) {
                if ((value == null) || !(value instanceof NdsTimestamp)) {
                        return false;
                }
        	NdsTimestamp tmst = (NdsTimestamp) value;

                // check inner place
                if (wholeSeconds != tmst.wholeSeconds) {
                        return false;
                }
                if (replicaNumber != tmst.replicaNumber) {
                        return false;
                }
                if (eventId != tmst.eventId) {
                        return false;
                }
                return true;
        }

        public int hashCode() {
                int h = (int) (wholeSeconds ^ (wholeSeconds >>> 32));
                h = 31 * h + replicaNumber;
                return 31 * h + eventId;
        }

        // Schema Value methods

        public String getName() {
                return name;
        }

        public String getSyntaxId() {
                return NdsSyntaxId.TIMESTAMP;
        }

        // Schema Composite methods

        public int count() {
                return compositeIds.length;
        }

        /**
         * Matching ignores case, so "EVENTID" finds the event id. Seconds come back as NdsLong and
         * the two numbers as NdsInteger, each a new wrapper per call, and unknown ids give null.
         */
        public SchemaValue getValue(String valueId) {
                if (valueId.equalsIgnoreCase(compositeIds[ 0])) {
                        return new NdsLong( compositeIds[ 0], wholeSeconds);
                }
                if (valueId.equalsIgnoreCase(compositeIds[ 1])) {
                        return new NdsInteger( compositeIds[ 1], replicaNumber);
                }
                if (valueId.equalsIgnoreCase(compositeIds[ 2])) {
                        return new NdsInteger( compositeIds[ 2], eventId);
                }
                return null;
        }


        public Enumeration getValueIds() {
                Vector v = new Vector();
                for (int i=0; i < compositeIds.length; i++) {
                        v.addElement(compositeIds[ i]);
                }
                return v.elements();
        }

        public Enumeration getValues() {
                Vector v = new Vector();
                v.addElement(new NdsLong( compositeIds[ 0], wholeSeconds));
                v.addElement(new NdsInteger( compositeIds[ 1], replicaNumber));
                v.addElement(new NdsInteger( compositeIds[ 2], eventId));
                return v.elements();
	}



        public boolean approximate(Object value) throws Exception {
		throw new Exception();
        }

        // NdsAttributeValue methods

        public int getNdsSyntaxId() {
                return NdsSyntaxId.TIMESTAMP_ID;
        }

        public boolean supportsMatchingRules(int rules) {
                // Mask 5 has bits 1 and 4 set: rules 0, 1, 4 or 5 give true, and rules 2 gives
                // false.
                if ((matchingRules & rules) == rules) {
                        return true;
                }
                return false;
        }

	public Object clone() {
            try {
                // Object.clone already copies all fields because this class implements Cloneable.
                // The assignments repeat that and need no deeper copy, since every field is a
                // primitive or a String.
                NdsTimestamp copy = (NdsTimestamp)super.clone();
		copy.wholeSeconds = wholeSeconds;
                copy.replicaNumber = replicaNumber;
                copy.eventId = eventId;
                copy.name = name;
                return copy;
            }
            catch (CloneNotSupportedException e) {
                // Can't happen
                throw new InternalError();
            }
	}

        // Local methods

        public String toString() {
                // Order is seconds, replica, event, so the constructor example above prints
                // "10;2;3".
                return String.valueOf(wholeSeconds) + ";" + String.valueOf(replicaNumber) + ";" + String.valueOf(eventId);
        }

	public long getWholeSeconds() {
                // Keeps only the low 32 bits, read as unsigned, so a stored -1 returns 4294967295;
                // getDate uses the full signed value.
                return wholeSeconds & 0xffffffffl;
	}

	public int getReplicaNumber() {
                return replicaNumber;
	}

	public int getEventId() {
                return eventId;
	}

	public Date getDate() {
                Date date = new Date();
                // Multiplies in long arithmetic, so 60 seconds gives 60000 ms after the epoch.
                date.setTime(wholeSeconds * 1000);
                return date;
	}

	public GregorianCalendar getGregorianCalendar() {
                GregorianCalendar calendar = 
                        new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                calendar.setTime(getDate());
                return calendar;
	}

}
