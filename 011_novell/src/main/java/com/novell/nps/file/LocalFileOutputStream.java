/*
 * Opens a FileOutputStream on the resource's local File; the one-argument constructor passes
 * append false, which truncates an existing file.
 */
package com.novell.nps.file;

import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a LocalFileResource. */
class LocalFileOutputStream extends NPSFileResourceOutputStream {

    LocalFileOutputStream(LocalFileResource resource) throws IOException {
        this(resource, false);
    }

    LocalFileOutputStream(LocalFileResource resource, boolean append) throws IOException {
        super(new FileOutputStream(resource.getFile(), append));
    }
}
