/*
 * Marks an NDS attribute value that can also be turned into the raw bytes exchanged with the
 * service.
 */
package com.novell.service.nds.net;

import com.novell.service.jncp.NSIException;
import com.novell.service.nds.NdsAttributeValue;

public interface NetAttributeValue extends NdsAttributeValue {

    /**
     * Converts the NdsAttributeValue to a byte array
     * @return The byte array that represents the object
     */
   public byte[] toByte() throws NSIException;
}
