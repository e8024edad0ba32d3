/*
 * Holds one replica pointer value: a server name, a replica type and number, and an array of
 * network address hints. It exposes them through typed getters and also as a composite of named
 * sub-values. The static compositeIds table supplies the sub-value names used by count, getValue,
 * getValueIds and getValues, so those methods agree on names and order. The hint array is copied
 * on the way in and on the way out, except in the protected copy constructor, which shares it.
 * Ordering and approximate matching are not supported and always throw.
 */
package com.novell.service.nds;

import com.novell.service.schema.SchemaComposite;
import com.novell.service.schema.SchemaValue;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class NdsReplicaPointer implements NdsAttributeValue, SchemaComposite,
    Cloneable, Serializable {

    // bit mask of the matching rules this syntax supports
    private static final int matchingRules = 1;
    /**
     * Sub-value names in fixed order, which getValue matches ignoring case. count reports this
     * array's length, 5, although getValues yields only the first four.
     */
    private static String[] compositeIds = new String[ 5];
    static {
	compositeIds[ 0] = "serverName";
	compositeIds[ 1] = "replicaType";
	compositeIds[ 2] = "replicaNumber";
	compositeIds[ 3] = "count";
	compositeIds[ 4] = "replicaAddressHint";
    }

    protected String           serverName;
    protected int              replicaType;
    protected int              replicaNumber;
    protected NdsNetAddress[]  replicaAddressHint;

    /**
     * Name this value carries as a schema value. The public constructor passes an empty name
     * through, clone and the copy constructor carry it over, and only the protected no-argument
     * constructor leaves it null.
     */
    private   String           name;

        public NdsReplicaPointer(String serverName, int replicaType, int replicaNumber, NdsNetAddress[] replicaAddressHint) {
            // A null hint array fails here with NullPointerException, because the delegated
            // constructor clones it.
            this("", serverName, replicaType, replicaNumber, replicaAddressHint);
        }

        /**
         * Sets both numbers to -1 and leaves the hint array null. Until a subclass fills the array
         * in, getCount, toString, equals and the composite getters throw NullPointerException.
         */
        protected NdsReplicaPointer() {
                serverName = null;
                replicaType = -1;
                replicaNumber = -1;
                replicaAddressHint = null;
        }

        private NdsReplicaPointer(String name, String serverName, int replicaType, int replicaNumber, NdsNetAddress[] replicaAddressHint) {
                this.serverName = serverName;
                this.replicaType = replicaType;
                this.replicaNumber = replicaNumber;
                // Cloning keeps later changes to the caller's array from reaching this object; the
                // NdsNetAddress elements themselves are shared.
                this.replicaAddressHint = replicaAddressHint.clone();
                this.name = name;
        }

        protected NdsReplicaPointer(NdsReplicaPointer ptr) {
                serverName = ptr.serverName;
                replicaType = ptr.replicaType;
                replicaNumber = ptr.replicaNumber;
                // Unlike the other constructors and clone, this shares the source's hint array, so
                // a write to an element through either object shows in both.
                replicaAddressHint = ptr.replicaAddressHint;
                name = ptr.name;
        }

        // Value methods

        public int compareTo(Object value) throws Exception {
		throw new Exception();
        }

        public boolean equals(Object value) {
                if ((value == null) || !(value instanceof NdsReplicaPointer)) {
                        return false;
                }
        	NdsReplicaPointer ptr = (NdsReplicaPointer) value;

                // check inner places
                if (!serverName.equals(ptr.serverName)) {
                        return false;
                }
                if (replicaType != ptr.replicaType) {
                        return false;
                }
                if (replicaNumber != ptr.replicaNumber) {
                        return false;
                }
                // Only the hint counts are compared, not the addresses, so two pointers whose
                // different addresses have the same count are equal here.
                if (replicaAddressHint.length != ptr.replicaAddressHint.length) {
                        return false;
                }
                return true;
        }

        public int hashCode() {
                int h = (serverName == null) ? 0 : serverName.hashCode();
                h = 31 * h + replicaType;
                h = 31 * h + replicaNumber;
                h = 31 * h + replicaAddressHint.length;
                return h;
        }

        // Schema Value methods

        public String getName() {
                return name;
        }

        public String getSyntaxId() {
                return NdsSyntaxId.REPLICA_POINTER;
        }

        // Schema Composite methods

        public int count() {
                return compositeIds.length;
        }

        /**
         * Matching ignores case, so "ServerName" finds the server name. "count" is derived from
         * the hint array length, and any other id, including "replicaAddressHint", yields null.
         * Each call builds a new wrapper.
         */
        public SchemaValue getValue(String valueId) {
                if (valueId.equalsIgnoreCase(compositeIds[ 0])) {
                        return new NdsString( compositeIds[ 0], serverName);
                }
                if (valueId.equalsIgnoreCase(compositeIds[ 1])) {
                        return new NdsInteger( compositeIds[ 1], replicaType);
                }
                if (valueId.equalsIgnoreCase(compositeIds[ 2])) {
                        return new NdsInteger( compositeIds[ 2], replicaNumber);
                }
                if (valueId.equalsIgnoreCase(compositeIds[ 3])) {
                        return new NdsInteger( compositeIds[ 3], replicaAddressHint.length);
                }
                if (valueId.equalsIgnoreCase(compositeIds[ 1])) {
                        return null;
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

        /**
         * Builds fresh NdsString and NdsInteger wrappers on each call, in compositeIds order; the
         * hint addresses themselves are not included.
         */
        public Enumeration getValues() {
                Vector v = new Vector();
                v.addElement(new NdsString( compositeIds[ 0], serverName));
                v.addElement(new NdsInteger( compositeIds[ 1], replicaType));
                v.addElement(new NdsInteger( compositeIds[ 2], replicaNumber));
                v.addElement(new NdsInteger( compositeIds[ 3], replicaAddressHint.length));
                return v.elements();
	}

        public boolean approximate(Object value) throws Exception {
		throw new Exception();
        }

        // NdsAttributeValue methods

        public int getNdsSyntaxId() {
                return NdsSyntaxId.REPLICA_POINTER_ID;
        }

        public boolean supportsMatchingRules(int rules) {
                // True only when every requested bit is in the mask. With mask 1, rules 1 or 0
                // give true, while rules 3 gives 1 & 3 = 1, not 3, so false.
                if ((matchingRules & rules) == rules) {
                        return true;
                }
                return false;
        }

	public Object clone() {
            try {
                // super.clone already copies every field; the assignments repeat that, and only
                // the hint array gets a new copy.
                NdsReplicaPointer copy = (NdsReplicaPointer)super.clone();
		copy.serverName = serverName;
                copy.replicaType = replicaType;
                copy.replicaNumber = replicaNumber;
                copy.replicaAddressHint = replicaAddressHint.clone();
                copy.name = name;
                return copy;
            }
            catch (CloneNotSupportedException e) {
                // Can't happen
                throw new InternalError();
            }
	}

        // Local Methods

        public String toString() {
                // Example: server "S", type 1, number 2 and three hints give "S;1;2;3;".
                return serverName + ";" + replicaType + ";" + replicaNumber + ";" + replicaAddressHint.length + ";";
        }

        public String getServerName() {
                return serverName;
        }

        public int getReplicaType() {
                return replicaType;
        }

        public int getReplicaNumber() {
                return replicaNumber;
        }

        public int getCount() {
                return replicaAddressHint.length;
        }

        public NdsNetAddress[] getReplicaAddressHint() {
                // Returns a copy, so callers cannot replace entries in this object's array.
                return replicaAddressHint.clone();
        }

}
