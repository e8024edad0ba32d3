/*
 * Telephone number value of the telephone number syntax. It reuses NdsString for storage, naming,
 * cloning and toString, and overrides the syntax ids, ordering, equality and the matching rule
 * mask.
 */
package com.novell.service.nds;

import java.io.Serializable;

public class NdsTelephoneNumber extends NdsString
        implements NdsAttributeValue, Cloneable, Serializable {

        // bit mask of the matching rules this syntax supports
        private static final int matchingRules = 9;

        public NdsTelephoneNumber(String number) {
                super();
                // Sets value directly after the no-argument super call and leaves name null, so
                // toString omits the name.
                value = number;
        }

	protected NdsTelephoneNumber() {
	}

        private NdsTelephoneNumber(String name, String number) {
                super(name, number);
        }

	protected NdsTelephoneNumber(NdsTelephoneNumber num) {
		value = num.value;
		name = num.name;
	}

        // Value methods

        public int compareTo(Object value) throws Exception {
                // The cast requires a telephone number, so a plain NdsString argument throws
                // ClassCastException.
                NdsString num = (NdsTelephoneNumber)value;
                return ((this.value).compareTo(num.value));
        }

        public boolean equals(Object value) {
                // Only another telephone number can be equal here; names are not compared.
                if ((value == null) || !(value instanceof NdsTelephoneNumber)) {
                        return false;
                }
                NdsTelephoneNumber tel = (NdsTelephoneNumber)value;
                if (!super.value.equals(tel.value)) {
                        return false;
                }
		return true;
        }

        // Schema Value methods

        public String getSyntaxId() {
                return NdsSyntaxId.TELEPHONE_NUMBER;
        }


        public boolean approximate(Object value) throws Exception {
		throw new Exception();
	}

        // NdsAttributeValue methods

        public int getNdsSyntaxId() {
                return NdsSyntaxId.TELEPHONE_NUMBER_ID;
        }

        public boolean supportsMatchingRules(int rules) {
                // Mask 9 has bits 1 and 8 set. Rules 1, 8 or 9 return true, while rules 2 gives 9
                // & 2 = 0, not 2, so false.
                if ((matchingRules & rules) == rules) {
                        return true;
                }
                return false;
        }

        public Object clone() {
                // Clone the member variables from NdsString
                return (NdsTelephoneNumber)super.clone();
        }

        // Local methods

	public String getTelephoneNumber() {
		return value;
	}

}
