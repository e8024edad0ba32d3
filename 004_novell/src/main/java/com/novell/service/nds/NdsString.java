/*
 * String-valued schema value with an optional name, used directly as a composite sub-value and as
 * a base for string syntaxes. Equality and ordering look only at the string value. The name shows
 * up only in getName and toString.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaString;

import java.io.Serializable;

public class NdsString implements SchemaString, Serializable {

        protected String value;
        protected String name;

        protected NdsString() {
                value = null;
        }

        protected NdsString(String name, String value) {
                this.name = name;
                this.value = value;
        }

        // Value methods

        public int compareTo(Object value) throws Exception {
                // A non-NdsString argument throws ClassCastException, and a null value in this
                // object throws NullPointerException.
                NdsString str = (NdsString)value;
                return ((this.value).compareTo(str.value));
        }

        public boolean equals(Object value) {
                if ((value == null) || !(value instanceof NdsString)) {
                        return false;
                }
                NdsString ndsStr = (NdsString)value;
                // Names are ignored: two values with different names but the same text are equal.
                if (!(this.value).equals(ndsStr.value)) {
                        return false;
                }
                return true;
        }

        public int hashCode() {
                return (value == null) ? 0 : value.hashCode();
        }

        // Schema Value methods

        public String getName() {
                return name;
        }

        public String getSyntaxId() {
                return "String";
        }


        // Schema String methods

	public String stringValue() {
		return value;
	}

        // Local methods

        public Object clone() {
                try {
                        NdsString copy = (NdsString)super.clone();
                        copy.value = value;
                        copy.name = name;
                        return copy;
                }
                catch (CloneNotSupportedException e) {
                        // Can't happen
                        throw new InternalError();
                }
        }

        /**
         * The prefix comes from getSyntaxId, so subclasses print their own syntax. An unnamed
         * value "x" gives "String x", and one named n gives "String n = x".
         */
        public String toString() {
                if (name == null) {
                        return getSyntaxId() + " " + value;
                }
                else {
                        return getSyntaxId() + " " + name + " = " + value;
                }
        }

}
