/*
 * Time value of the time syntax, stored in the inherited NdsInteger value as whole seconds since
 * the Unix epoch. It is converted to a Date or a UTC calendar on demand. Ordering and equality use
 * the integer value, and only other NdsTime objects can be compared.
 */
package com.novell.service.nds;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class NdsTime extends NdsInteger implements NdsAttributeValue, Cloneable, Serializable {

        // bit mask of the matching rules this syntax supports
        private static final int matchingRules = 5;

        public NdsTime(long time) {
                super(time);
        }

        public NdsTime(Date date) {
                // Converts milliseconds to seconds and drops the remainder, so 1500 ms stores 1.
                super(date.getTime()/1000);
        }

        protected NdsTime() {
        }

	private NdsTime(String name, long value) {
		super(name, value);
	}

        protected NdsTime(NdsTime count) {
		this.value = count.value;
		this.name = count.name;
	}

        // Value methods

        public int compareTo(Object value) throws Exception {
                if (value instanceof NdsTime) {
			// Compares the unsigned times from getTime(). A non-NdsTime argument throws
			// IllegalArgumentException instead of giving a result.
			long val = ((NdsTime)value).getTime();

			if (getTime() > val) {
				return 1;
			}
			else if (getTime() < val) {
				return -1;
			}
			else {
				return 0;
			}
		}
                throw new IllegalArgumentException();
        }

        public boolean equals(Object value) {
                if ((value == null) || !(value instanceof NdsTime)) {
                        return false;
                }
                NdsTime time = (NdsTime)value;
                if (super.value != time.intValue()) {
                        return false;
                }
                return true;
        }

        // Schema Value methods

        public String getSyntaxId() {
                return NdsSyntaxId.TIME;
        }

        // NdsAttributeValue methods

        public int getNdsSyntaxId() {
                return NdsSyntaxId.TIME_ID;
        }

        public boolean supportsMatchingRules(int rules) {
                // Mask 5 has bits 1 and 4 set: rules 1, 4 or 5 give true, and rules 2 gives false.
                if ((matchingRules & rules) == rules) {
                        return true;
                }
                return false;
        }

        public Object clone() {
                // Clone the member variables from NdsInteger
                return (NdsTime)super.clone();
        }

        // Local methods

	public long getTime() {
                // Keeps only the low 32 bits, read as unsigned, so a stored -1 returns 4294967295.
                return value & 0xffffffffl;
	}

	public Date getDate() {
                Date date = new Date();
                // Widens to long before multiplying so the milliseconds do not overflow int. It
                // uses the stored value as is, without getTime's unsigned masking. Example: 60
                // gives 60000 ms.
                date.setTime((long)value * 1000);
                return date;
	}

	public GregorianCalendar getGregorianCalendar() {
                GregorianCalendar calendar = 
                        new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                calendar.setTime(getDate());
                return calendar;
	}

}
