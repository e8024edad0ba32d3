package com.novell.nps.file;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the content of an NPSFileResource through the stream of its storage.
 */
public abstract class NPSFileResourceOutputStream extends FilterOutputStream {

    protected NPSFileResourceOutputStream(OutputStream out) {
        super(out);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
    }
}
