// Stand-in for the admin console's directory namespace API (com.novell.admin.ns.StreamValue): a binary value.
package com.novell.admin.ns;

import com.novell.admin.common.exceptions.SPIException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class StreamValue implements ValueComponent {
    private final byte[] bytes;

    public StreamValue(byte[] bytes) {
        this.bytes = bytes;
    }

    public InputStream getValue() throws SPIException {
        return new ByteArrayInputStream(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }
}
