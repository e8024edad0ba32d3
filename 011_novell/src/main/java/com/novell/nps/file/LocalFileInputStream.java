/*
 * Opens a FileInputStream on the resource's local File and reads through the
 * NPSFileResourceInputStream filter.
 */
package com.novell.nps.file;

import java.io.FileInputStream;
import java.io.IOException;

/** Reads a LocalFileResource. */
class LocalFileInputStream extends NPSFileResourceInputStream {

    LocalFileInputStream(LocalFileResource resource) throws IOException {
        super(new FileInputStream(resource.getFile()));
    }
}
