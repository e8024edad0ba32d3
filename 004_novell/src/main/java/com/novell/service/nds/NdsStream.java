/*
 * Wraps an InputStream as an attribute value of the stream syntax, but supports no comparison,
 * naming or reading. compareTo, approximate and getInputStream always throw, equals is always
 * false, and clone drops the stream.
 */
package com.novell.service.nds;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public class NdsStream implements NdsAttributeValue, Cloneable, Serializable {

        // bit mask of the matching rules this syntax supports
        private static final int matchingRules = 0;

        /**
         * Held only by reference; no method here reads or closes it.
         */
        protected InputStream streamToWrite;

        public NdsStream() {
                streamToWrite = null;
        }

        public NdsStream(InputStream streamToWrite) {
                this.streamToWrite = streamToWrite;
        }

        protected NdsStream(NdsStream ptr) {
                streamToWrite = ptr.streamToWrite;
        }

        // Value methods

        public int compareTo(Object value) throws Exception {
		throw new Exception();
        }

        public boolean equals(Object value) {
                return false;
        }

        // Schema Value methods

        public String getName() {
                return null;  // these stream types can never be named
        }

        public String getSyntaxId() {
                return NdsSyntaxId.STREAM;
        }

        public boolean approximate(Object value) throws Exception {
		throw new Exception();
        }

        // NdsAttributeValue methods

        public int getNdsSyntaxId() {
                return NdsSyntaxId.STREAM_ID;
        }

        public boolean supportsMatchingRules(int rules) {
                // Tests exact equality with a mask of 0, so only rules == 0 returns true and any
                // requested rule bit gives false.
                if (matchingRules == rules) {
                        return true;
                }
                return false;
        }

	/**
	 * The copy's stream is always null, whatever the original holds.
	 */
	public Object clone() {
		// No copy
		return new NdsStream();
	}

        // Local methods

        public InputStream getInputStream() throws IOException {
		throw new IOException();
	}
}
