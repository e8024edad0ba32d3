/*
 * Opens a jCIFS write stream on the resource's SmbFile; the one-argument constructor delegates
 * with append false.
 */
package com.novell.nps.file;

import java.io.IOException;

import jcifs.smb.SmbFileOutputStream;

/** Writes a CIFSFileResource. */
class CIFSFileOutputStream extends NPSFileResourceOutputStream {

    CIFSFileOutputStream(CIFSFileResource resource) throws IOException {
        this(resource, false);
    }

    /**
     * With append true, writes go after the existing content of the share file.
     */
    CIFSFileOutputStream(CIFSFileResource resource, boolean append) throws IOException {
        super(new SmbFileOutputStream(resource.getSmbFile(), append));
    }
}
