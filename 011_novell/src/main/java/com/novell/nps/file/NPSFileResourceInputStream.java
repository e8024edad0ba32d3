package com.novell.nps.file;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Reads the content of an NPSFileResource through the stream of its storage.
 */
public abstract class NPSFileResourceInputStream extends FilterInputStream {

    protected NPSFileResourceInputStream(InputStream in) {
        super(in);
    }
}
