/*
 * Opens the resource's SmbFile through jCIFS and passes reads through the
 * NPSFileResourceInputStream filter.
 */
package com.novell.nps.file;

import java.io.IOException;

import jcifs.smb.SmbFileInputStream;

/** Reads a CIFSFileResource. */
class CIFSFileInputStream extends NPSFileResourceInputStream {

    CIFSFileInputStream(CIFSFileResource resource) throws IOException {
        super(new SmbFileInputStream(resource.getSmbFile()));
    }
}
